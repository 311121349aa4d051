/*
 * Builds a fiscal annex report with JasperReports: it reads the current organ's header data, fills
 * a parameter map with revenue and expense totals, and then shows or prints a compiled report. The
 * constructor stores the month range bim1 to bim2 and an SQL fragment of organ IDs, opens a
 * database transaction and shows a progress dialog. exibirRelatorio then runs getQuadro1 and
 * getQuadro2, which call the single-value query helpers on that shared transaction, and builds a
 * one-row data source from getRelatorio. Each parameter key is a letter a to d followed by a code,
 * and the report reads the values under those names.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFED_AnexoX {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private EddyConnection transacao;
    private Boolean ver_tela = true;
    private int bim1;
    private int bim2;
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    /**
     * Raw SQL text placed inside every "ID_ORGAO IN (...)" clause below, so it must be a valid
     * comma-separated list of organ IDs.
     */
    private String where = "";
    private String bimestre = "";

    /**
     * Opens the transaction that all quadro queries use and shows the progress dialog right away,
     * so exibirRelatorio must be called afterwards to fill the report and dispose the dialog; bim1
     * and bim2 are the first and last month numbers of the period.
     */
    public RptFED_AnexoX(java.awt.Dialog dlg, Acesso acessoSistema, boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {

        acesso = acessoSistema;
        ver_tela = visualizar;
        this.exercicio = exercicio;
        // First month of the period; used only in the BETWEEN filters of bimester-only sums.
        this.bim1 = bim1;
        // Last month; both the bimester sums (BETWEEN bim1 AND bim2) and the cumulative sums
        // (month <= bim2) stop here.
        this.bim2 = bim2;
        this.where = condicao;
        this.bimestre = bimestre;

        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting straight away lets the dialog appear before the long queries block the calling
        // thread.
        progress.update(progress.getGraphics());

    }

    /**
     * Runs the whole report: header lookup, both quadros, data source, fill, then view or print.
     * getQuadro1 and getQuadro2 run before the try block, and getQuadro1 turns SQL failures into a
     * RuntimeException, so such a failure leaves this method before the error dialog and before
     * progress.dispose.
     */
    public void exibirRelatorio() {
        java.io.InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // The result of next() is not checked; if no organ row exists, the getString calls
            // throw, the catch prints the error, and the name, city and state stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        // Without stored bytes the icon keeps no image, so "logo" receives whatever getImage
        // returns for an empty ImageIcon.
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        java.util.Map parametros = new java.util.HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        // Title is the period label passed to the constructor plus the year, for example "2º
        // Bimestre/2024" when bimestre is "2º Bimestre" and the year is 2024.
        parametros.put("titulo", this.bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Both quadros write their values into parametros under prefixed keys, so they must run
        // before fillReport reads the map.
        getQuadro1(parametros);
        getQuadro2(parametros);

        JasperPrint impressao = null;
        try {
            List lista=new ArrayList();
            lista = getRelatorio();
            // The data source walks the Tabela rows, and its "anexo2" field feeds the nested
            // TabelaSub list to a subreport.
            AnexoDataSource ds = new AnexoDataSource(lista);            
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoX-1.jasper"), parametros, ds);

            // In view mode the viewer is opened without exit-on-close; in print mode the progress
            // dialog is hidden first and printing skips the print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

            // Closed here, after the report is filled, because the quadro queries and helpers
            // depend on this transaction being open.
            transacao.close();
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on success and on caught failure; the dialog is released once this call ends.
        progress.dispose();
    }

    /**
     * Yields one Tabela per EXERCICIO row matching the current year, which is usually a single
     * row. Every Tabela shares the same listaSub, so with several rows each one would list the
     * TabelaSub entries of all rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        ArrayList listaSub = new ArrayList();
        String sql;
        ResultSet qry;
        int i;
        
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        
        qry = acesso.getQuery(sql);
        i = 0;
        try {
            while (qry.next()) {
                // i stays 0 because the loop never increments it.
                progress.setProgress(i);
                Tabela tab = new Tabela();
                tab.setId_exercicio(qry.getString("ID_EXERCICIO")); 
                
                TabelaSub tabSub = new TabelaSub();
                tabSub.setId_exercicio(qry.getString("ID_EXERCICIO"));
                listaSub.add(tabSub);                
                
                tab.setTabelaSub(listaSub);
                lista.add(tab);
            }
            qry.close();
            
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return lista;
    }

    /**
     * Row bean for the main report; getTabelaSub and setTabelaSub read and write the field anexo2,
     * which the data source exposes under that name.
     */
    public class Tabela {

        private String id_exercicio;
        private ArrayList anexo2;

        public String getId_exercicio() {
          return id_exercicio;
        }

        public void setId_exercicio(String id_exercicio) {
          this.id_exercicio = id_exercicio;
        }

        public ArrayList getTabelaSub() {
            return anexo2;
        }

        public void setTabelaSub(ArrayList val) {
            anexo2 = val;
        }
    }

    /**
     * Bean read by the subreport through JRBeanCollectionDataSource, which finds id_exercicio by
     * its getter.
     */
    public class TabelaSub {

        private String id_exercicio;
        public String getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(String id_exercicio) {
            this.id_exercicio = id_exercicio;
        }        
    }
    
    /**
     * Cursor-style data source over a list of Tabela. The index starts at -1, so the first next()
     * moves to element 0; for a list of 1 the calls return true, then false.
     */
    public class AnexoDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public AnexoDataSource(List arrayitens) {
            itens = arrayitens;
        }

        /**
         * JasperReports calls this before reading any field, so getFieldValue only ever sees an
         * index inside the list.
         */
        public boolean next() throws net.sf.jasperreports.engine.JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Elements must be Tabela or the cast fails. Field names other than id_exercicio and
         * anexo2 return null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Tabela pg = (Tabela) itens.get(i);
            if ("id_exercicio".equals(campo.getName())) {
                return pg.getId_exercicio();
            } else if ("anexo2".equals(campo.getName())) {
                // A new bean data source is created on each call, so every subreport fill starts
                // again from the first TabelaSub.
                return new JRBeanCollectionDataSource(pg.getTabelaSub());
            }
            
            return null;
        }

    }

    /**
     * Fills revenue keys in three passes, grouping budgeted revenue by the first 6, 8 or 9
     * characters of a revenue code. The 6-character pass takes codes from the grandparent level
     * (alias A) and the other two from the parent level (alias S) of the ficha's revenue. For each
     * code found: a and b = budgeted sum, c = collected in the bimester, d = collected from
     * January through bim2. A code not returned by its query gets no key at all.
     */
    public void getQuadro1(Map param) {
        int i = 0;
        try {
            // D is the ficha's own revenue, S its parent and A the parent of S, so a ficha is
            // counted only when its revenue has two ancestor levels.
            String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                    + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN \n"
                    + "('111202', '191138', '191311', '193111', '111208', '191139', '191312', '172136',\n"
                    + " '111305', '191140', '191313', '193113', '111204', '191102', '191302', '193101',\n"
                    + " '176302', '211401', '172401', '172402')\n"
                    + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            progress.setMaxProgress(5);
            while (qry.next()) {
                // Key is the letter plus the code itself, for example "a111202" for the
                // 6-character code 111202.
                param.put("a" + qry.getString(1), qry.getDouble(2));
                param.put("b" + qry.getString(1), qry.getDouble(2));
                // The alias and length passed here must match the query above, so that
                // getArrecadada filters collections by the same level and prefix the budget was
                // grouped by.
                double valor = this.getArrecadada(qry.getString(1), true, "A", 6);
                param.put("c" + qry.getString(1), valor);
                valor = this.getArrecadada(qry.getString(1), false, "A", 6);
                param.put("d" + qry.getString(1), valor);
                progress.setProgress(i++);
            }
            // Closing through getStatement releases the statement created by createEddyStatement
            // and not only the result set.
            qry.getStatement().close();
            sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN \n"
                    + "('17210102', '17220101', '17220104', '17210105', '17220102', '17210132',\n"
                    + " '17213501', '17213502')\n"
                    + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
            qry = transacao.createEddyStatement().executeQuery(sql);
            progress.setMaxProgress(5);
            while (qry.next()) {
                param.put("a" + qry.getString(1), qry.getDouble(2));
                param.put("b" + qry.getString(1), qry.getDouble(2));
                double valor = this.getArrecadada(qry.getString(1), true, "S", 8);
                param.put("c" + qry.getString(1), valor);
                valor = this.getArrecadada(qry.getString(1), false, "S", 8);

                param.put("d" + qry.getString(1), valor);
                progress.setProgress(i++);
            }
            qry.getStatement().close();

            sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 9), SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 9) IN \n"
                    + "('917210102', '917220101', '917213600', '917220104', '917210105', '917220102',\n"
                    + " '17213501', '17213502')\n"
                    + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 9)";
            qry = transacao.createEddyStatement().executeQuery(sql);
            progress.setMaxProgress(5);
            while (qry.next()) {
                param.put("a" + qry.getString(1), qry.getDouble(2));
                param.put("b" + qry.getString(1), qry.getDouble(2));
                double valor = this.getArrecadada(qry.getString(1), true, "S", 9);
                param.put("c" + qry.getString(1), valor);
                valor = this.getArrecadada(qry.getString(1), false, "S", 9);
                param.put("d" + qry.getString(1), valor);
                progress.setProgress(i++);
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // Any failure, SQL or otherwise, is rethrown unchecked and stops the report before any
            // key from later queries is added.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums revenue entries of types REO and ROA whose revenue at level alias starts with id, where
     * quant is the prefix length. With bim true only the months bim1 to bim2 count; otherwise
     * every month up to bim2 counts. For example, with bim1 = 3 and bim2 = 4, true gives
     * March–April and false gives January–April.
     */
    public double getArrecadada(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        double out = 0;
        // The alias must be A or S, since the query below joins the revenue tree under exactly
        // those names; the code is quoted with Util.quotarStr while the organ list is inserted as
        // raw text.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\nAND FH.ID_ORGAO IN (" + where + ")";
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // SUM over no rows gives SQL NULL, and JDBC getDouble returns 0 for NULL, so a code
            // with no entries yields 0.0.
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (SQLException ex) {
            // On SQL failure the error is printed and 0 is returned, so the report shows zero and
            // does not stop.
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Fills expense keys per row: a = budgeted amount, b = credits through bim2 plus the budgeted
     * amount, c = liquidated in the bimester, d = liquidated from January through bim2. Each row
     * filters by function codes and by resources whose third to fifth characters are 251 or 261.
     */
    public void getQuadro2(Map param) {
        double vl_orcada = this.getOrcada("'365'", "'251', '261'", true);
        param.put("aS365R20701R21010", vl_orcada);
        // Every getDotacao call here passes bim false, so the b value adds all credits from
        // January through bim2 to the budgeted amount, for example 1000 budgeted plus 250 of
        // credits gives 1250.
        param.put("bS365R20701R21010", this.getDotacao("'365'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS365R20701R21010", this.getLiquidada("'365'", "'251', '261'", true, true));
        param.put("dS365R20701R21010", this.getLiquidada("'365'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'361'", "'251', '261'", true);
        param.put("aS361R20701R21010", vl_orcada);
        param.put("bS361R20701R21010", this.getDotacao("'361'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS361R20701R21010", this.getLiquidada("'361'", "'251', '261'", true, true));
        param.put("dS361R20701R21010", this.getLiquidada("'361'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'365'", "'251', '261'", true);
        param.put("aS365R20702R21020", vl_orcada);
        param.put("bS365R20702R21020", this.getDotacao("'365'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS365R20702R21020", this.getLiquidada("'365'", "'251', '261'", true, true));
        param.put("dS365R20702R21020", this.getLiquidada("'365'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'361'", "'251', '261'", true);
        param.put("aS361R20702R21020", vl_orcada);
        param.put("bS361R20702R21020", this.getDotacao("'361'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS361R20702R21020", this.getLiquidada("'361'", "'251', '261'", true, true));
        param.put("dS361R20702R21020", this.getLiquidada("'361'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'365'", "'251', '261'", true);
        // The four puts here write the a, b, c and d keys of this row.
        param.put("aS365R2070R2100", vl_orcada);
        param.put("bS365R2070R2100", this.getDotacao("'365'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS365R2070R2100", this.getLiquidada("'365'", "'251', '261'", true, true));
        param.put("dS365R2070R2100", this.getLiquidada("'365'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'365'", "'251', '261'", true);
        param.put("aS365R2060R1102", vl_orcada);
        param.put("bS365R2060R1102", this.getDotacao("'365'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS365R2060R1102", this.getLiquidada("'365'", "'251', '261'", true, true));
        param.put("dS365R2060R1102", this.getLiquidada("'365'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'365'", "'251', '261'", true);
        // This block writes the same keys with the same arguments as the block above, so the map
        // ends with identical values.
        param.put("aS365R2060R1102", vl_orcada);
        param.put("bS365R2060R1102", this.getDotacao("'365'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS365R2060R1102", this.getLiquidada("'365'", "'251', '261'", true, true));
        param.put("dS365R2060R1102", this.getLiquidada("'365'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'361'", "'251', '261'", true);
        param.put("aS361R2060R1102", vl_orcada);
        param.put("bS361R2060R1102", this.getDotacao("'361'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS361R2060R1102", this.getLiquidada("'361'", "'251', '261'", true, true));
        param.put("dS361R2060R1102", this.getLiquidada("'361'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'362'", "'251', '261'", true);
        param.put("aS362R2060R1102", vl_orcada);
        param.put("bS362R2060R1102", this.getDotacao("'362'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS362R2060R1102", this.getLiquidada("'362'", "'251', '261'", true, true));
        param.put("dS362R2060R1102", this.getLiquidada("'362'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'364'", "'251', '261'", true);
        param.put("aS364R2060R1102", vl_orcada);
        param.put("bS364R2060R1102", this.getDotacao("'364'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS364R2060R1102", this.getLiquidada("'364'", "'251', '261'", true, true));
        param.put("dS364R2060R1102", this.getLiquidada("'364'", "'251', '261'", false, true));

        vl_orcada = this.getOrcada("'363'", "'251', '261'", true);
        param.put("aS363R2060R1102", vl_orcada);
        param.put("bS363R2060R1102", this.getDotacao("'363'", "'251', '261'", false, true) + vl_orcada);
        param.put("cS363R2060R1102", this.getLiquidada("'363'", "'251', '261'", true, true));
        param.put("dS363R2060R1102", this.getLiquidada("'363'", "'251', '261'", false, true));

        // With contem false the helpers match every function except 361 to 365, which gives the
        // remaining spending on the same resources.
        vl_orcada = this.getOrcada("'361', '362', '363', '364', '365'", "'251', '261'", false);
        param.put("aR2060R1102NS361NS362NS363NS364NS365", vl_orcada);
        param.put("bR2060R1102NS361NS362NS363NS364NS365", this.getDotacao("'361', '362', '363', '364', '365'", "'251', '261'", false, false) + vl_orcada);
        param.put("cR2060R1102NS361NS362NS363NS364NS365", this.getLiquidada("'361', '362', '363', '364', '365'", "'251', '261'", true, false));
        param.put("dR2060R1102NS361NS362NS363NS364NS365", this.getLiquidada("'361', '362', '363', '364', '365'", "'251', '261'", false, false));
    }

    /**
     * Budgeted expense (VL_ORCADA) for fichas whose function is in, or with contem false not in,
     * the list funcao, and whose resource code has id at characters 3 to 5. Both arguments are
     * pasted in as SQL text, so they must already be quoted lists such as "'361', '362'".
     */
    public double getOrcada(String funcao, String id, boolean contem) {
        String condicao = "";
        double out = 0;

        if (contem) {
            condicao = "\nAND S.ID_FUNCAO IN (" + funcao + ")";
        } else {
            condicao = "\nAND S.ID_FUNCAO NOT IN (" + funcao + ")";
        }
        // SUBSTRING FROM 3 FOR 3 takes characters 3 to 5, so a resource ID whose characters 3 to 5
        // are 251 matches the list '251', '261'.
        condicao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" + id + ")";
        String sql = "SELECT SUM(FH.VL_ORCADA) \n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of types O, S, E or X under the same function and
     * resource rules as getOrcada, limited by credit month: bim1 to bim2 when bim is true,
     * otherwise January through bim2. The year is taken from the credit row, and the join ties it
     * to the ficha of the same year and organ.
     */
    public double getDotacao(String funcao, String id, boolean bim, boolean contem) {
        String condicao = "";
        double out = 0;
        if (contem) {
            condicao = "\nAND S.ID_FUNCAO IN (" + funcao + ")";
        } else {
            condicao = "\nAND S.ID_FUNCAO NOT IN (" + funcao + ")";
        }
        condicao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" + id + ")";
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM C.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM C.DATA) <= " + this.bim2;
        }
        String sql = "SELECT SUM(C.VALOR) \n"
                + "FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND C.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Sums liquidations reached through their commitment's ficha, using the same function and
     * resource rules as getOrcada and the month filter on the liquidation date, so c and d in
     * getQuadro2 differ only in the start month.
     */
    public double getLiquidada(String funcao, String id, boolean bim, boolean contem) {
        String condicao = "";
        double out = 0;
        if (contem) {
            condicao = "\nAND S.ID_FUNCAO IN (" + funcao + ")";
        } else {
            condicao = "\nAND S.ID_FUNCAO NOT IN (" + funcao + ")";
        }
        condicao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" + id + ")";
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + condicao;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // As in the other helpers, no matching rows gives 0, and an SQL error is printed and
            // also returns 0.
            out = qry.getDouble(1);
            qry.getStatement().close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

}
