/*
 * Builds and shows or prints an accumulated balance-sheet report from ledger totals for one
 * exercise and one or more organs. The entry point is exibirRelatorio. It reads the header organ,
 * the crest and the signatures into a parameter map. saldoAtivo and saldoPassivo then add one
 * balance per report cell to that map, and the map is used to fill the compiled Jasper report.
 * Each balance query filters organs through listaOrgaos, which turns the comma-separated orgao
 * field into a quoted SQL IN list. Every cell gets a pair of values: the opening balance from
 * month 0, and a running total through the chosen month.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalancoPatrimonial_A_PCASP {

    /**
     * Database access shared by every query in this class.
     */
    private Acesso acesso;
    /**
     * Progress dialog; exibirRelatorio disposes it at the end of every run, whichever constructor
     * created it.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    /**
     * When true the filled report opens in a viewer, otherwise it goes straight to the printer;
     * the two constructors without a visualizar flag keep the default true.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Read from Global.exercicio when the object is built, unless a constructor taking exercicio
     * overrides it; it filters every ledger query and the signature lookup.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Uses the current global exercise and a hidden progress dialog; mes is stored as given, with
     * no 13-to-14 mapping.
     */
    public RptBalancoPatrimonial_A_PCASP(Acesso acesso, int mes, String orgao) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Same as the three-argument constructor, but for an explicit exercise instead of
     * Global.exercicio.
     */
    public RptBalancoPatrimonial_A_PCASP(Acesso acesso, int mes, String orgao, int exercicio) {
        this.acesso = acesso;
        this.id_exercicio = exercicio;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog at once and paints it with update so it appears before the long
     * query run starts.
     */
    public RptBalancoPatrimonial_A_PCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        // Month 13 is stored as 14, so the ledger filters R.MES <= mes also take in rows with
        // month 13 or 14, and the header later shows "Anual".
        if (mes == 13) {
            this.mes = 14;
        }
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the dialog constructor above, for an explicit exercise.
     */
    public RptBalancoPatrimonial_A_PCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        if (mes == 13) {
            this.mes = 14;
        }
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Steps run in a fixed order: header data, signatures, organ names, asset balances, liability
     * balances, then fill and output. saldoAtivo and saldoPassivo must run before fillReport
     * because they only write into parametros.
     */
    public void exibirRelatorio() {
        InputStream gif_data;
        gif_data = null;
        String sql;
        String cidade = null ;
        String estado = null ;
        String setor = null ;

        //Obtendo o nome do Poder e do Órgão.
        String nome_orgao = null;
        // The header organ comes from Global.Orgao.id, not from the orgao field, so the title
        // shows the logged-in organ while the balances cover the orgao list.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If the query returns no row, the getters throw; the catch prints the error and
            // leaves the name, city, state and crest null, so the report still renders with
            // blanks.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // The crest is decoded from the stored bytes through the AWT toolkit; with no bytes the
        // "logo" parameter is simply not set.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes)); 

        //Obtendo o usuario que imprimiu a folha
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text is the user name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());        
        // Only "010000", bare or quoted, selects "Legislativo". A list of several organs falls
        // through to "Executivo".
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("referencia", "ACUMULADO");
        // Months 1 to 12 are shown by name; 13 and above print "Anual", which covers the 14 that
        // the dialog constructors store for 13.
        if (mes < 13) {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        } else {
            parametros.put("mes", "Anual");
        }
        
        if(brasao_bytes != null) parametros.put("img", gif_data);

        // Signatures are looked up per exercise and per header organ; the three name/title pairs
        // go unchanged into the assinatura and cargo_assina parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM " +
               "CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        
        // Lists every organ in the orgao field, ordered by id, one per line as the id masked with
        // "##.##.##", " - ", then the name; this text fills the nome_orgao parameter.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + listaOrgaos() + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);
        saldoAtivo(parametros);
        saldoPassivo(parametros);
        
        // Filtering on the exercise id gives one row per matching exercise; each becomes a map
        // with key "exercicio" inside the "listar" list.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try {
            ArrayList<HashMap> lstExercicios = new ArrayList();
            while (qry.next()) {
                HashMap camposExercicio = new HashMap();
                camposExercicio.put("exercicio", qry.getString(1));
                lstExercicios.add(camposExercicio);
            }
            fields.put("listar", lstExercicios);

            // The report gets a single row, the fields map, and that row carries the exercise list
            // under "listar".
            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);

            PatrimonioDataSource ds = new PatrimonioDataSource(lst);
            // The compiled template is loaded from the classpath; a missing resource or fill error
            // lands in the catch below and shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_patrimonial_A.jasper"), parametros, ds);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden before printReport, and
                // printReport's false flag prints without a printer dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after the try/catch, so the progress dialog is released on success and on failure
        // alike.
        progress.dispose();
    }

    /**
     * Splits orgao on commas, trims each item, and removes one surrounding pair of single quotes
     * if present. It then passes each id through Util.quotarStr and joins the results with ", ".
     * For example, "'010000', 020000" yields the two quoted ids 010000 and 020000. Items that are
     * quoted and items that are bare give the same output.
     */
    private String listaOrgaos() {
        StringBuilder lista = new StringBuilder();
        for (String item : orgao.split(",")) {
            String id = item.trim();
            // The length check keeps a lone "'" from being treated as both the opening and the
            // closing quote.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            if (lista.length() > 0) {
                lista.append(", ");
            }
            lista.append(Util.quotarStr(id));
        }
        return lista.toString();
    }

    /**
     * Jasper data source over the report rows; a row is current from the first next() on, and
     * next() returns false once the index passes the list size.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        //Método que percorre a lista
        public boolean next() throws JRException {
            // The index starts at -1, so the first call moves to element 0; with an empty list it
            // returns false at once.
            return ++i < itens.size();
        }

        //Pego os campos de acordo com a lista de intems
        public Object getFieldValue(JRField campo) throws JRException {

            // Only the field "listar" has a value: a new JRBeanCollectionDataSource over the whole
            // row list, built on each call. Any other field name returns null.
            if ("listar".equals(campo.getName())) {

                return new JRBeanCollectionDataSource(itens);
            }

            return null;
        }
    }

    /**
     * Asset cells use debit minus credit. Each d-key holds the month-0 opening total for an
     * account group, and the matching c-key holds the total over months 0 through mes. For any mes
     * of 0 or more, the c-value therefore already includes the d-value. A key is put only when its
     * query returns a row.
     */
    public void saldoAtivo(Map param) {
        // Running total: every ledger row of the exercise up to and including mes, for the organs
        // in listaOrgaos, joined to its plan account.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")";

        //Regra para apuracao do total dos saldos anteriores (mes 0).
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = 0 AND R.ID_ORGAO IN (" + listaOrgaos() + ")";

        // Each group is chosen by a fixed-length prefix of P.ID_PLANO plus SUPERAVIT = 'F', and is
        // appended to both base queries so the d/c pair covers the same accounts.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' AND P.SUPERAVIT = 'F'";
        // The opening query runs first into the d-key; the running query then reuses the same
        // where_sql for the c-key.
        String cmd_sql = sql_anterior + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {                        
            param.put("d11", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", (qry.getDouble("TOTAL")));
        }


        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11321' AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {                        
            param.put("d13", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c13", (qry.getDouble("TOTAL")));
        }

        // An IN list over 5-character prefixes sums several prefixes into one cell, here d14/c14.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11351', '11353', '11354', '11355') AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {                        
            param.put("d14", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", (qry.getDouble("TOTAL")));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11381', '11383', '11384', '11385') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {                        
            param.put("d15", qry.getDouble("TOTAL"));
        } 
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11411' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {                        
            param.put("d16", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11911', '11921', '11931', '11941', '11951', '11961', '11971', '11981') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17", (qry.getDouble("TOTAL")));
        }

        // A 7-character prefix here, so only accounts whose first seven characters match fall into
        // d18/c18.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d18", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c18", (qry.getDouble("TOTAL")));
        }

    }

    /**
     * Liability cells use credit minus debit. Each g-key holds the month-0 opening total, and each
     * f-key holds the total over months 0 through mes. The first two base queries already apply
     * SUPERAVIT = 'F'. The two _superavit variants omit that filter, and sql_restos filters the
     * exercise on the plan row.
     */
    private void saldoPassivo(Map param) {
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE p.SUPERAVIT = 'F' and  R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")";

        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE p.SUPERAVIT = 'F' and  R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = 0 AND R.ID_ORGAO IN (" + listaOrgaos() + ")";

        //Regra para apuracao do total dos saldos anteriores (mes 0), sem filtro de superavit.
        String sql_anterior_superavit = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = 0 AND R.ID_ORGAO IN (" + listaOrgaos() + ")";
        
         String sql_superavit = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")";
         
         // Unlike every other base query, this one filters P.ID_EXERCICIO on the plan table and
         // not R.ID_EXERCICIO; only f30 uses it.
         String sql_restos = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")";

        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' AND P.SUPERAVIT = 'F'";
        String cmd_sql = sql_anterior + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f11", (qry.getDouble("TOTAL")));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2112101' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g12", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", (qry.getDouble("TOTAL")));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2113101' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g13", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", (qry.getDouble("TOTAL")));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21141','21142','21143','21144','21145') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", (qry.getDouble("TOTAL")));
        }

        // g15 is a difference: the total of prefixes 2121 to 2124, minus the total of a fixed list
        // of full account ids. That list is the same one reported on its own as g27/f27. Example:
        // a prefix total of 1000 and a list total of 150 give g15 = 850.
        double valor_2 = 0;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121', '2122', '2123', '2124')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // If this query returns no row, valor_2 stays 0 and the cell becomes minus the list
            // total.
            valor_2 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nAND P.ID_PLANO in ('212110103', '212110203', '212130103', '212130203', '212140103', '212140203', " 
                + "'212150103', '212150203', '212210103', '212210203', '212310300', '212330300', '212340300', '212350300', " 
                + "'212410300', '212510300', '212530300', '212540300', '212550300', '212610300') \nAND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        
        // g15 is written only when the subtrahend query returns a row.
        if (qry.next()) {
            param.put("g15", valor_2 - qry.getDouble("TOTAL"));
        }
        
        // Reset before the running-total pass, so a missing row there cannot reuse the opening
        // value.
        valor_2 = 0;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121', '2122', '2123', '2124')";
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor_2 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nAND P.ID_PLANO in ('212110103', '212110203', '212130103', '212130203', '212140103', '212140203', " 
                + "'212150103', '212150203', '212210103', '212210203', '212310300', '212330300', '212340300', '212350300', " 
                + "'212410300', '212510300', '212530300', '212540300', '212550300', '212610300') \nAND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        
        if (qry.next()) {
            param.put("f15", valor_2 - qry.getDouble("TOTAL"));
        }

        // Combines 7-character prefixes with one 9-character prefix through OR inside parentheses,
        // so SUPERAVIT = 'F' applies to both branches.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131101','2132101') or SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('213110502')) AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g16", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f16", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111103' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g18", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2112103' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g19", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131103', '2131106') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g20", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f20", (qry.getDouble("TOTAL")));
        }
        
        // g21/f21 use the base queries without the superavit filter, so every account with prefix
        // 214 counts whatever its SUPERAVIT flag.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
        cmd_sql = sql_anterior_superavit + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g21", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_superavit + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f21", (qry.getDouble("TOTAL")));
        }
        
        // g22 uses the same subtraction pattern as g15. The listed ids all start with 21891 or
        // 21892, so they lie inside the prefix group; g22 plus g29 therefore equals the group
        // total.
        double valor_1 = 0;
        where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181', '2182', '2183', '2184', '2185') or substring(p.ID_PLANO FROM 1 FOR 5) in ('21881', '21891', '21892', '21893')) " +             
                "\nAND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor_1 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nand P.ID_PLANO in ('218910103', '218910802', '218911102', '218919902', '218920502', '218929902') " + 
                "\nAND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        
        if (qry.next()) {
            param.put("g22", valor_1 - qry.getDouble("TOTAL"));
        }
        
        // Reset before the running pass, for the same reason as valor_2 above.
        valor_1 = 0;
        where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181', '2182', '2183', '2184', '2185') or substring(p.ID_PLANO FROM 1 FOR 5) in ('21881', '21891', '21892', '21893')) " +             
                "\nAND P.SUPERAVIT = 'F'";
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor_1 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nand P.ID_PLANO in ('218910103', '218910802', '218911102', '218919902', '218920502', '218929902') " + 
                "\nAND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        
        if (qry.next()) {
            param.put("f22", valor_1 - qry.getDouble("TOTAL"));
        }
      
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111102') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g24", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f24", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2112102') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g25", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f25", (qry.getDouble("TOTAL")));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2113102') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g26", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f26", (qry.getDouble("TOTAL")));
        }
        
        // The same id list that is subtracted inside g15/f15, reported here as a cell of its own.
        where_sql = "\nand P.ID_PLANO in ('212110103', '212110203', '212130103', '212130203', '212140103', '212140203', '212150103', '212150203', '212210103', '212210203', " +
                "'212310300', '212330300', '212340300', '212350300', '212410300', '212510300', '212530300', '212540300', '212550300','212610300')\n" +
                "AND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g27", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f27", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nand P.ID_PLANO in ('213110200', '213110503', '213210200')\n" +
                     "AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g28", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f28", qry.getDouble("TOTAL"));
        }
        
        // The same id list that is subtracted inside g22/f22, so these two cells add up to that
        // group total.
        where_sql = "\nand P.ID_PLANO in ('218910103', '218910802', '218911102', '218919902', '218920502', '218929902')\n" +                     
                "AND P.SUPERAVIT = 'F'";
        
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g29", qry.getDouble("TOTAL"));
        }
        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f29", qry.getDouble("TOTAL"));
        }
        
        // For exercises before 2015, every account with prefix 6311 is summed; from 2015 on, only
        // the exact 9-character id 631100000.
        if(id_exercicio < 2015){
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 4) in ('6311'))";       
        }else{
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 9) in ('631100000'))"; 
        }
        
        cmd_sql = sql_anterior_superavit + where_sql;        
        qry = acesso.newQuery(cmd_sql);
        // Both values start at 0 and keep it when their query returns no row, so g30 is always
        // set, unlike the other cells.
        double valor1 = 0;
        
        if(qry.next()){
            valor1 = qry.getDouble("TOTAL");
        }
        
        where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 9) in ('218919903'))";
        
        cmd_sql = sql_anterior_superavit + where_sql;        
        qry = acesso.newQuery(cmd_sql);
        double valor2 = 0;
        
        if(qry.next()){
            valor2 = qry.getDouble("TOTAL");
        }
        
        // g30 is the month-0 total of 218919903 minus the month-0 total of the 631 group, both
        // without the superavit filter. Example: 500 and 200 give 300.
        param.put("g30", valor2 - valor1);
        
        // Before 2015 the running value f30 also takes in prefix 6317, which the g30 side does
        // not.
        if(id_exercicio < 2015){
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 4) in ('6311', '6317'))";       
        }else{
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 9) in ('631100000'))"; 
        }
        
        // f30 comes from sql_restos alone, with no 218919903 term, so it is not built the same way
        // as g30.
        cmd_sql = sql_restos + where_sql; 
        qry = acesso.newQuery(cmd_sql);
        
        if(qry.next()){           
            param.put("f30", qry.getDouble("TOTAL"));
        }        
        
    }

}
