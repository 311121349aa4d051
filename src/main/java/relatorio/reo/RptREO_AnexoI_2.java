/*
 * Builds a JasperReports report from organization data and a bean collection, then shows it in a
 * viewer or sends it straight to the printer. The constructor stores the report selection and
 * opens a progress dialog. It must run before exibirRelatorio, because getRelatorio updates that
 * dialog and exibirRelatorio disposes of it. exibirRelatorio picks a compiled template, reads the
 * organization header from CONTABIL_ORGAO and builds the parameter map. It then fills the template
 * with Tabela rows from getRelatorio, each carrying its own TabelaSubRel data source from
 * getSubRel. Both inner classes are JavaBeans whose getters JasperReports reads by property name.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoI_2 {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer window; when false it is printed directly
     * without a print dialog.
     */
    private Boolean ver_tela = true;
    private int bim1,  bim2;
    private String bimestre;
    private String where;
    private String relatorio;
    /**
     * A value of 0 selects the REO template, or its variant when publica is true; any other value
     * selects the FED template.
     */
    private int tipo;
    private boolean publica;
    private String vlPublicacao;
    /**
     * Classpath path of the compiled sub-report; it is opened as a stream and passed as a
     * parameter so the main template can load it.
     */
    String nomeDoSubRelatorio = "/rpt/FED_anexoI_2_sub.jasper";
    
    
    

    /**
     * Stores the selection and shows the progress dialog immediately; callers then invoke
     * exibirRelatorio, which disposes of that dialog on every path.
     */
    public RptREO_AnexoI_2(Component parent,Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, int tipo) {
        acesso = a;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        where = condicao;
        this.tipo = tipo;
        
        // cria o dialogo de progresso (se possivel, ele tera a mesma janela pai do relatorio)
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog)parent,0,0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long work that follows runs
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    /**
     *  Faz todo o trabalho de geração dos dados
     */
    public void exibirRelatorio() {
        if(tipo == 0){
            if(publica){
                relatorio = "/rpt/anexoI_publica.jasper";
            }else
                relatorio = "/rpt/REO_anexoI.jasper";    
        }else{
            relatorio = "/rpt/FED_anexoI_2.jasper";
        }
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String nome_bim = "";
        
        // obtem os dados do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                     "FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Reads only the first row. If there is no row or a column read fails, the exception is
        // printed and the report is still built with null organization fields and no crest.
        ResultSet qry= acesso.getQuery(sql);
        byte [] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);                 
            brasao_bytes = qry.getBytes(2);    
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        } 
        // The crest image is decoded from the stored bytes; the logo parameter is set only when
        // bytes exist, so the template sees no logo key otherwise.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // prepara os dados do cabecalho
        String usuario_data = Global.Usuario.nome + " - ";
        // The header text is the user name, " - ", then the current date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        
        // define os parametros do relatorio
        Map parametros = new HashMap();
        parametros.put("municipio",cidade);
        if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
        // The label must match exactly. For example, "3º BIMESTRE" yields the cumulative period
        // January to June of Global.exercicio plus the May–June bimester. Any other label leaves
        // periodo as the empty string.
        if(bimestre.equals("1º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + 
                        "/BIMESTRE JANEIRO-FEVEREIRO";
        else if(bimestre.equals("2º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + 
                        "/BIMESTRE MARÇO-ABRIL";
        else if(bimestre.equals("3º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + 
                        "/BIMESTRE MAIO-JUNHO";
        else if(bimestre.equals("4º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + 
                        "/BIMESTRE JULHO-AGOSTO";
        else if(bimestre.equals("5º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + 
                        "/BIMESTRE SETEMBRO-OUTUBRO";
        else if(bimestre.equals("6º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + 
                        "/BIMESTRE NOVEMBRO-DEZEMBRO";
        parametros.put("cnpj", "****************");
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("periodo", nome_bim);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // A new stream is opened on every call, so each fill gets an unread stream.
        parametros.put("nomeDoSubRelatorio", getClass().getResourceAsStream(nomeDoSubRelatorio));
        
        if (brasao_bytes != null) parametros.put("img", gif_data);
        
        JasperPrint impressao = null;

        // obtem os dados do relatorio
        
        try {
            // getRelatorio runs inside the try, so failures while building rows are reported by
            // the same catch as failures during the fill.
            JRBeanCollectionDataSource jrRS = new JRBeanCollectionDataSource(getRelatorio());
            impressao = JasperFillManager.fillReport(
                this.getClass().getResourceAsStream(relatorio), parametros,jrRS);

            
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application. The
                // progress dialog stays up until the dispose below.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);                
            } else {                
                // The dialog is hidden before printing so it does not stay on top while the print
                // job runs.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {            
            // Any failure while building, filling, viewing or printing produces this generic
            // message plus a console log line.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both success and a caught failure, because the catch does not return.
        progress.dispose();
    }

    

    /**
     * Produces one Tabela per row of the query, with empty text and zero amounts. The dialog's
     * maximum is set to the row count, and the position advances once per row. Each row also
     * triggers one getSubRel query, so N main rows cost N+1 queries.
     */
    public List getRelatorio(){        
        List lista = new ArrayList();
        String sql = 	
        	        
             "select * from fornecedor where id_fornecedor = 1";

            System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()){
            // The position is set before incrementing, so with 5 rows it goes 0, 1, 2, 3, 4.
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setCampoR("");
            tab.setReceita("");
            tab.setPrevInicial(0);
            tab.setPrevAtualizada(0);
            tab.setAteBim(0);
            tab.setNoBim(0);
            // Each row gets its own data source because a JRBeanCollectionDataSource is consumed
            // as it is iterated and cannot be shared between sub-report instances.
            tab.setSubRelatorioDS(new JRBeanCollectionDataSource(getSubRel()));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Builds the sub-report rows with one TabelaSubRel per result row, all text empty and all
     * amounts zero. An empty result gives an empty list, and the sub-report then has no detail
     * rows.
     */
    public List getSubRel(){
        List lista = new ArrayList();
        String sql = "select * from fornecedor where id_fornecedor = 1";

            System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        while (qry.next()){
            TabelaSubRel tab = new TabelaSubRel();
            tab.setCampoD("");
            tab.setDespesa("");
            tab.setDotacaoInicial(0);
            tab.setCreditoAdicional(0);
            tab.setDotacaoAtualizada(0);
            tab.setNoBim(0);
            tab.setAteBim(0);
            tab.setLiquiNoBim(0);
            tab.setLiquiAteBim(0);
            tab.setH(0);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean for one main-report row. The template reads each field through its getter by property
     * name, so renaming a getter breaks the matching template field.
     */
    public class Tabela{
        private String campoR;
        private String receita;
        private double prevInicial;
        private double prevAtualizada;
        private double noBim;
        private double ateBim;
        /**
         * Data source handed to the sub-report for this row, filled by getRelatorio from
         * getSubRel.
         */
        private JRBeanCollectionDataSource subRelatorioDS;
        public double getAteBim() {
            return ateBim;
        }
        public void setAteBim(double ateBim) {
            this.ateBim = ateBim;
        }
        public String getCampoR() {
            return campoR;
        }
        public void setCampoR(String campoR) {
            this.campoR = campoR;
        }
        public double getNoBim() {
            return noBim;
        }
        public void setNoBim(double noBim) {
            this.noBim = noBim;
        }
        public double getPrevAtualizada() {
            return prevAtualizada;
        }
        public void setPrevAtualizada(double prevAtualizada) {
            this.prevAtualizada = prevAtualizada;
        }
        public double getPrevInicial() {
            return prevInicial;
        }
        public void setPrevInicial(double prevInicial) {
            this.prevInicial = prevInicial;
        }
        public String getReceita() {
            return receita;
        }
        public void setReceita(String receita) {
            this.receita = receita;
        }
        public JRBeanCollectionDataSource getSubRelatorioDS() {
            return subRelatorioDS;
        }
        public void setSubRelatorioDS(JRBeanCollectionDataSource subRelatorioDS) {
            this.subRelatorioDS = subRelatorioDS;
        }
        

    }
    /**
     * Bean for one sub-report row. As with Tabela, the template binds its fields to these getter
     * names.
     */
    public class TabelaSubRel{
        private String campoD;
        private String despesa;
        private double dotacaoInicial;
        private double creditoAdicional;
        private double dotacaoAtualizada;
        private double noBim;
        private double ateBim;
        private double liquiNoBim;
        private double liquiAteBim;
        private double h;
        public double getAteBim() {
            return ateBim;
        }
        public void setAteBim(double ateBim) {
            this.ateBim = ateBim;
        }
        public String getCampoD() {
            return campoD;
        }
        public void setCampoD(String campoD) {
            this.campoD = campoD;
        }
        public double getCreditoAdicional() {
            return creditoAdicional;
        }
        public void setCreditoAdicional(double creditoAdicional) {
            this.creditoAdicional = creditoAdicional;
        }
        public double getDotacaoAtualizada() {
            return dotacaoAtualizada;
        }
        public void setDotacaoAtualizada(double dotacaoAtualizada) {
            this.dotacaoAtualizada = dotacaoAtualizada;
        }
        public double getDotacaoInicial() {
            return dotacaoInicial;
        }
        public void setDotacaoInicial(double dotacaoInicial) {
            this.dotacaoInicial = dotacaoInicial;
        }
        public double getH() {
            return h;
        }
        public void setH(double h) {
            this.h = h;
        }
        public double getLiquiAteBim() {
            return liquiAteBim;
        }
        public void setLiquiAteBim(double liquiAteBim) {
            this.liquiAteBim = liquiAteBim;
        }
        public double getLiquiNoBim() {
            return liquiNoBim;
        }
        public void setLiquiNoBim(double liquiNoBim) {
            this.liquiNoBim = liquiNoBim;
        }
        public double getNoBim() {
            return noBim;
        }
        public void setNoBim(double noBim) {
            this.noBim = noBim;
        }
        public String getDespesa() {
            return despesa;
        }
        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        
    }




}
