/*
 * Builds a Jasper report of commitment entries and either opens it in a viewer or sends it to the
 * printer. The constructor stores the SQL, titles and view flag and opens a progress dialog.
 * exibirRelatorio reads the organ's header data and runs the stored SQL. For the two cancellation
 * titles, getRelatorio turns each row into a Tabela bean, using getSaldoConvenio and liquidado to
 * place its value in the liquidated or unliquidated column, and fills lanctoempenho_2. Every other
 * title feeds the raw result set to lanctoempenho.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptLanctoEmpenho {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by exibirRelatorio and, for the cancellation titles, again by getRelatorio. Its
     * column order must match what getRelatorio reads: 0 date, 1 commitment id, 3 supplier, 4
     * expense, 5 resource, 7 value, 10 year and 11 entry type.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo = "";
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    
    public RptLanctoEmpenho(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        // Opened with no range because the row count is unknown here; getRelatorio sets the
        // maximum once it has fetched its rows.
        progress = new DlgProgresso(dlg, 0, 0);
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so the label is visible before the slow queries in
        // exibirRelatorio start.
        progress.update(progress.getGraphics());
    }
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // Only the first row is read. If the query fails or returns no rows, the error is printed,
        // the header values stay null and the report is still built.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter órgão. " + e);
        }
        // With no coat-of-arms bytes the icon stays empty, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Gives the user name, a dash, then today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so both parameters are passed as null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        JasperPrint impressao = null;
        try {
            // Runs on every path, even when the bean path fetches the same rows again through
            // getVector.
            qry = acesso.getQuery(cmd);
            if (tipo.equals("'EMO', 'SEO'") || tipo.equals("'EOA', 'SOA'")) {
                // The titles are compared exactly, trailing space included; any other wording goes
                // to the result-set report.
                if (titulo.equals("LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ") || titulo.equals("LISTAGEM DE RESTOS A PAGAR ANULADOS ")) {
                    List lista = getRelatorio(cmd);
                    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lanctoempenho_2.jasper"), parametros, ds);
                } else {                
                    JRResultSetDataSource jrRS =  new JRResultSetDataSource(qry);
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lanctoempenho.jasper"), parametros, jrRS);
                }
            } else {
                if (titulo.equals("LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ") || titulo.equals("LISTAGEM DE RESTOS A PAGAR ANULADOS ")) {
                    List lista = getRelatorio(cmd);
                    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lanctoempenho_2.jasper"), parametros, ds);
                } else {
                    JRResultSetDataSource jrRS =  new JRResultSetDataSource(qry);
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lanctoempenho.jasper"), parametros, jrRS);
                }
            }
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);                
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }   
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs whether filling failed or succeeded; an opened viewer stays up on its own after
        // this.
        progress.dispose();
    }
    /**
     * Fetches every row as an Object array and advances the progress bar once per row. Rows of
     * type EOA, ERA or SOA are kept only when the parent's remaining balance plus the row value,
     * truncated to two decimals, is at least zero, and their value has its sign flipped. Rows of
     * any other type keep their sign. Each row's value goes into exactly one of LIQUIDADO or
     * NLIQUIDADO, and the other gets zero.
     */
    public List getRelatorio(String sql) {
        List lista = new ArrayList();
        Vector qry = acesso.getVector(sql);
        // With zero rows the maximum becomes -1 and the loop body never runs.
        progress.setMaxProgress(qry.size()-1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);            
            Tabela tab = new Tabela();
            // Columns 2, 6, 8 and 9 are not read.
            tab.setDATA(Util.parseSqlToBrDate(itm[0])); // 0
            tab.setEXERCICIO(Util.extrairInteiro(itm[10])); // 10
            tab.setID_EMPENHO(Util.extrairInteiro(itm[1])); // 1
            tab.setFORNECEDOR(Util.extrairStr(itm[3])); // 3
            tab.setDESPESA(Util.extrairStr(itm[4])); // 4
            tab.setID_RECURSO(Util.extrairStr(itm[5])); // 5   
            if (Util.extrairStr(itm[11]).equals("EOA") || Util.extrairStr(itm[11]).equals("ERA") || Util.extrairStr(itm[11]).equals("SOA")) {                
                // Worked example: parent 1000, sub-entries 1200, so the balance is -200. A row
                // value of 150 gives -50 and the row is dropped; a row value of 300 gives 100 and
                // the row is kept.
                if (Util.truncarValor(getSaldoConvenio(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[10]),Util.extrairStr(itm[11])) + Util.extrairDouble(itm[7]), 2) >= 0) {                
                    if (liquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[10]), Util.extrairStr(itm[11]))){
                        tab.setNLIQUIDADO(new BigDecimal(0)); 
                        // Sign flipped: a value of -150 in column 7 is stored as 150.
                        tab.setLIQUIDADO(new BigDecimal(Util.extrairDouble(itm[7]) * -1)); 
                    } else {
                        tab.setNLIQUIDADO(new BigDecimal(Util.extrairDouble(itm[7]) * -1));
                        tab.setLIQUIDADO(new BigDecimal(0));
                    }                
                } else {
                    // The dropped row is not added to the list; only its commitment id is printed.
                    System.out.println(Util.extrairInteiro(itm[1])+"");
                    continue;
                }
            } else {
                if (liquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[10]), Util.extrairStr(itm[11]))){
                    tab.setNLIQUIDADO(new BigDecimal(0));                
                    tab.setLIQUIDADO(new BigDecimal(Util.extrairDouble(itm[7]))); 
                } else {
                    tab.setNLIQUIDADO(new BigDecimal(Util.extrairDouble(itm[7])));                
                    tab.setLIQUIDADO(new BigDecimal(0));
                }
            }
            lista.add(tab);
        }
        return lista;
    }
    /**
     * Returns the parent commitment's value minus the sum of its sub-entries. The parent is the
     * EMO entry for EOA and SOA, and the EMR entry otherwise. If no parent row exists, v.get(0)
     * throws, and the exception reaches the catch in exibirRelatorio, so the whole report fails.
     */
    private double getSaldoConvenio(int id_empenho, int ano, String tipo_despesa) {
        String despesa = "";        
        if (tipo_despesa.equals("EOA") || tipo_despesa.equals("SOA")) {
            despesa = "EMO";
        } else {
            despesa = "EMR";
        }        
        String sql = "SELECT E.VALOR "
                + " FROM CONTABIL_EMPENHO E "
                + "WHERE E.ID_EMPENHO = " + id_empenho
                + " AND E.ID_EXERCICIO = " + ano
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA = " + Util.quotarStr(despesa);
        Vector v = acesso.getVector(sql);
        // The parent value is read from the first row only.
        double vl_empenho = Util.extrairDouble(((Object[]) v.get(0))[0]);        
        // EOA and SOA pair with ('SEO','SOA'), matching their EMO parent; other types use
        // ('SER','SRA').
        if (tipo_despesa.equals("EOA") || tipo_despesa.equals("SOA")) {
            despesa = "('SEO', 'SOA')";
        } else {
            despesa = "('SER', 'SRA')";
        }
        sql = "SELECT SUM(E.VALOR) "
                + " FROM CONTABIL_EMPENHO E "
                + "WHERE E.ID_EMPENHO = " + id_empenho
                + " AND E.ID_EXERCICIO = " + ano
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN " + despesa;
        v = acesso.getVector(sql);
        double vl_sub_empenho = Util.extrairDouble(((Object[]) v.get(0))[0]);        
        // For example, a parent of 1000 with sub-entries summing to 400 returns 600.
        return vl_empenho - vl_sub_empenho;
    }
    
    /**
     * Counts liquidations of the commitment flagged ANULACAO = 'S', joined through ID_REGEMPENHO,
     * and returns true when there is at least one.
     */
    private boolean liquidado(int id_empenho, int ano, String tipo_despesa) {
        String sql = "";
        // Both checks are limited to the commitment of the given fiscal year. For ERA and SRA the
        // liquidation may have any date; for the other types it must be dated in a year before
        // the current Global.exercicio.
        if (tipo_despesa.equals("ERA") || tipo_despesa.equals("SRA")) {
            sql = "SELECT COUNT(L.ID_LIQUIDACAO) "
            + "FROM CONTABIL_EMPENHO E "
            + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO "
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + "\nAND E.ID_EXERCICIO = " + ano
            + "\nAND E.ID_EMPENHO = " + id_empenho
            + "\nAND L.ANULACAO = 'S'";            
        } else {
            sql = "SELECT COUNT(L.ID_LIQUIDACAO) "
            + "FROM CONTABIL_EMPENHO E "
            + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO "
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + "\nAND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio                    
            + "\nAND E.ID_EXERCICIO = " + ano
            + "\nAND E.ID_EMPENHO = " + id_empenho
            + "\nAND L.ANULACAO = 'S'";
        }        
        Vector v = acesso.getVector(sql);
        // A COUNT query always returns a single row, so reading index 0 is enough.
        int count_liquidacao = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        return count_liquidacao > 0;
    }

    //CLASSE INTERNA TABELA
    public class Tabela {

        /**
         * JRBeanCollectionDataSource reads these values through the getters, so the property names
         * must match the field names used in lanctoempenho_2.
         */
        private String DATA;
        private int ID_EMPENHO;
        private int EXERCICIO;
        private String FORNECEDOR;
        private String DESPESA;
        private String ID_RECURSO;
        /**
         * getRelatorio fills this field and NLIQUIDADO as a pair for each row, setting one of them
         * to zero.
         */
        private BigDecimal LIQUIDADO;
        private BigDecimal NLIQUIDADO;

        public String getDATA() {
            return DATA;
        }
        public void setDATA(String DATA) {
            this.DATA = DATA;
        }
        public int getID_EMPENHO() {
            return ID_EMPENHO;
        }
        public void setID_EMPENHO(int ID_EMPENHO) {
            this.ID_EMPENHO = ID_EMPENHO;
        }
        public int getEXERCICIO() {
            return EXERCICIO;
        }
        public void setEXERCICIO(int EXERCICIO) {
            this.EXERCICIO = EXERCICIO;
        }
        public String getFORNECEDOR() {
            return FORNECEDOR;
        }
        public void setFORNECEDOR(String FORNECEDOR) {
            this.FORNECEDOR = FORNECEDOR;
        }
        public String getDESPESA() {
            return DESPESA;
        }
        public void setDESPESA(String DESPESA) {
            this.DESPESA = DESPESA;
        }
        public String getID_RECURSO() {
            return ID_RECURSO;
        }
        public void setID_RECURSO(String ID_RECURSO) {
            this.ID_RECURSO = ID_RECURSO;
        }
        public BigDecimal getLIQUIDADO() {
            return LIQUIDADO;
        }
        public void setLIQUIDADO(BigDecimal LIQUIDADO) {
            this.LIQUIDADO = LIQUIDADO;
        }
        public BigDecimal getNLIQUIDADO() {
            return NLIQUIDADO;
        }
        public void setNLIQUIDADO(BigDecimal NLIQUIDADO) {
            this.NLIQUIDADO = NLIQUIDADO;
        }
    }
}
