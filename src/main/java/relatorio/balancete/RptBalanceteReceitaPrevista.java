/*
 * Builds a revenue-forecast balance report with one line per budgeted revenue ficha of the
 * selected organs in a fiscal year, showing budgeted value and the excess entries accumulated up
 * to a chosen month, and sends it to a file, a viewer or the printer. The constructor stores the
 * options and opens a progress dialog. exibirRelatorio first calls getRelatorio, which loads the
 * fichas as Tabela beans and calls getExcesso once per ficha while advancing the shared dialog. It
 * then adds header and signature data of the current organ and fills the compiled template
 * /rpt/balancetereceitaprevisao.jasper. The dialog is disposed at its end, so each instance serves
 * one exibirRelatorio call.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.Receita;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteReceitaPrevista {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Month number; getExcesso sums entries from January through this month, getPrevista only this
     * month.
     */
    private int mes;
    /**
     * Inserted into SQL without quotes, so it must hold the numeric year text.
     */
    private String exercicio;
    private String titulo;
    private String orgao;
    /**
     * Pasted inside IN (...) of the ficha query, so it must be a comma-separated list of SQL
     * literals of organ ids.
     */
    private String where;
    private Boolean ver_tela=true;
    /**
     * When true the report is exported and ver_tela is ignored.
     */
    private Boolean exportar;
    /**
     * 1 selects PDF export; any other value selects HTML.
     */
    private int opcao;
    private Object outFileName;

    public RptBalanceteReceitaPrevista(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where, boolean exportar, Object outFileName, int opcao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        this.exportar = exportar;
        this.opcao = opcao;
        this.outFileName = outFileName;
        
        // Starts with a 0..0 range; getRelatorio sets the real maximum once the row count is
        // known.
        this.progress = new DlgProgresso(dlg, 0, 0);
        
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Forces an immediate repaint so the dialog is drawn before the blocking queries begin.
        this.progress.update(progress.getGraphics());
      
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Runs before the header queries, so the progress dialog advances during the slow
        // per-ficha work.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Header data always comes from the organ in Global.Orgao, even when where lists other
        // organs.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        // Column order follows the SELECT: 1 name, 2 coat-of-arms bytes, 3 city, 4 state; any
        // failure here propagates unchecked.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The image is decoded only when bytes exist; otherwise no logo parameter is put, so the
        // template sees it as absent.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome;
        // The current date is appended to the user name only when the organ name contains the text
        // checked here.
        if (Global.Orgao.nome.contains("FRANCA")) {
            usuario_data = usuario_data + " - " + Util.parseSqlToBrDate(new Date());
        }

        Map parametros = new HashMap();
        // For example titulo "MARÇO" gives "REFERÊNCIA: MARÇO/" followed by the exercicio field.
        parametros.put("subtitulo", "REFERÊNCIA: "+ this.titulo +"/" + this.exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Takes the year from Global.exercicio, while the data queries use the exercicio field.
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        
        // Signatures are per year and current organ; only the first row read is used for the six
        // parameters.
        sql  = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE "+
          "ID_EXERCICIO = "+ Global.exercicio +" AND "+
          "ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);


        EddyDataSource.Query qry_as = this.acesso.newQuery(sql);
        qry_as.next();
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        
        parametros.put("assinatura1",assinal);
        parametros.put("cargo_assina1",cargo_assinal); 
        parametros.put("assinatura2",assina2);
        parametros.put("cargo_assina2",cargo_assina2); 
        parametros.put("assinatura3",assina3);
        parametros.put("cargo_assina3",cargo_assina3);      
        
        
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        if (exportar) {
      
            // Both exporters share the JRExporter interface, so the parameters below are set the
            // same way for either format.
            JRExporter exportador;
            
            try {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetereceitaprevisao.jasper"), parametros, ds);
                
                if (opcao == 1) {
                    exportador = new JRPdfExporter();
                } else {
                    exportador = new JRHtmlExporter();
                }
                
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                // These HTML exporter parameters are set even when the PDF exporter was chosen.
                exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();
                
            } catch (Exception e) {
                // Errors are shown through Util.erro and not rethrown, so the dialog is still
                // disposed below.
                Util.erro("Falha ao gerar relatório.", e);
            }

        } else {
            try {
                InputStream input = getClass().getResourceAsStream("/rpt/balancetereceitaprevisao.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);

                if (ver_tela) {
                    // The false flag keeps closing the viewer from exiting the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // Hidden before printing; printReport with false prints without showing a
                    // print dialog.
                    this.progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }
        }
         this.progress.dispose();
    }

    /**
     * Returns Tabela beans ordered by organ, top-level revenue code, ficha revenue code and ficha;
     * when no ficha matches, it returns one placeholder row reading "NÃO HÁ MOVIMENTOS" so the
     * template still renders.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // Sobe a hierarquia da receita (D -> S -> A -> R -> F -> C) até a subcategoria
        String sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n" +
"FROM CONTABIL_FICHA_RECEITA FH\n" +
"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n" +
"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
"WHERE FH.ID_EXERCICIO = "+ this.exercicio +" AND FH.ID_ORGAO IN ("+ this.where +")\n" +
"ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";

   // Writes the full SQL to standard output on every run.
   System.out.print(sql);
        Vector qry = acesso.getMatrizPura(sql);

        // Maximum is size-1 because setProgress below receives zero-based indexes; the last row
        // reaches it exactly.
        this.progress.setMaxProgress(qry.size()-1);

        if (qry.isEmpty()) {

            Tabela tab = new Tabela();

            tab.setId_orgao(null);
            tab.setFicha(0);
            tab.setSubcategoria("NÃO HÁ MOVIMENTOS");
            tab.setReceita(null);
            tab.setOrcada(0);
            tab.setMes(0.00);
            tab.setAjuste(0.00);
            tab.setDiferenca(0.00);
            

            lista.add(tab);
            return lista;
        }

        for (int i = 0; i < qry.size(); i++) {

            this.progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);

            Tabela tab = new Tabela();

            // Organ column: the id formatted with the ##.##.## mask, a space, then the organ name.
            tab.setId_orgao(Util.mascarar("##.##.##", Util.extrairStr(itm[6])) +"" + " "+ Util.extrairStr(itm[7]));
            tab.setFicha(Util.extrairInteiro(itm[0]));
            
            // Indexes 1 and 2 are the code and name of the C alias, the top ancestor reached by
            // the join chain.
            tab.setSubcategoria(Util.mascarar(Receita.mascara, Util.extrairStr(itm[1])) + " " + Util.extrairStr(itm[2]));
            // Indexes 3 and 4 are the revenue record the ficha points to directly.
            tab.setReceita(Util.mascarar(Receita.mascara, Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            
            tab.setOrcada(Util.extrairDouble(itm[5]));

            // The month column is always zero in this report.
            tab.setMes(0.00d);

            // One extra query per ficha, so run time grows with the number of rows.
            double vl_excesso = getExcesso(Util.extrairStr(itm[0]), Util.extrairStr(itm[6]));
            // For example orcada 1000.00 and excess 250.00 give ajuste 250.00 and diferenca
            // 1250.00.
            double vl_diferenca = tab.getOrcada() + vl_excesso;

            tab.setAjuste(vl_excesso);
            
            tab.setDiferenca(vl_diferenca);

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums the forecast of exactly the month in mes for one ficha and organ; organ is quoted,
     * ficha and year are inserted as bare numbers.
     */
    public double getPrevista(String idFicha, String idOrgao) {

        String condicao = "";

        condicao = " AND MES = " + this.mes;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + this.exercicio + " AND " + "ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY returns one row, so index 0 exists even when nothing
        // matches.
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums excess entries dated from January through mes, e.g. mes 3 takes months 1, 2 and 3 of
     * the year.
     */
    public double getExcesso(String idFicha, String idOrgao) {
        String condicao = "";

        condicao = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EXCESSO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + this.exercicio + " AND " + "ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so getter names must match the
     * template field names; acumulada and anterior are never set by getRelatorio and stay 0.0.
     */
    public class Tabela {

        private int ficha;
        private String receita;
        private String subcategoria;
        private double orcada;
        private double mes;
        private double acumulada;
        private double anterior;
        /**
         * Budgeted value plus accumulated excess, as computed in getRelatorio.
         */
        private double diferenca;
        /**
         * Accumulated excess alone, the amount added to orcada to form diferenca.
         */
        private double ajuste;
        /**
         * Holds the formatted organ code and name, not the raw id.
         */
        private String id_orgao;


        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMes() {
            return mes;
        }

        public void setMes(double mes) {
            this.mes = mes;
        }

        public double getAcumulada() {
            return acumulada;
        }

        public void setAcumulada(double acumulada) {
            this.acumulada = acumulada;
        }

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public String getId_orgao() {
            return id_orgao;
        }

        public void setId_orgao(String id_orgao) {
            this.id_orgao = id_orgao;
        }

        public double getAjuste() {
            return ajuste;
        }

        public void setAjuste(double ajuste) {
            this.ajuste = ajuste;
        }
    }
}
