/*
 * Builds the rows for a cover-label report and fills /rpt/EtiquetaCapaProcesso.jasper with them,
 * then shows the result in a viewer or sends it to the printer. The constructor opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which runs the caller's SQL once and turns each
 * row into one Tabela bean. For each row it also runs lookups through buscaAditamento,
 * getFornecedor and buscaAditamentoF, and those lookups filter by Global.Orgao.id. The shared
 * Acesso serves every query, and the progress dialog is shared state: getRelatorio advances it and
 * exibirRelatorio disposes it, so the constructor must run first.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.DlgSelcFornecedor;
import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCapaProcesso {
    
    /**
     * Database access used by the main query and by every lookup, and passed on to the supplier
     * selection dialog.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, advanced in getRelatorio and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Caller-supplied query whose columns getRelatorio reads by position from 0 to 13, so the
     * select list must keep that order and have at least fourteen columns.
     */
    private String sql = "";
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Stores the inputs and shows the progress dialog before any query runs; calling update with
     * the dialog's own Graphics paints the label at once instead of waiting for a later repaint.
     */
    public RptCapaProcesso(Dialog dlg, Acesso acesso, Boolean visualizar, String sql) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sql;
       
        progress = new DlgProgresso(dlg,0,0);
        progress.getLabel().setText("Preparando etiquetas...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Builds the bean list and fills the compiled report with an empty parameter map, so every
     * printed field comes from the beans, then shows or prints it. Any exception from filling,
     * viewing or printing goes to Util.erro, and the progress dialog is disposed on both the
     * success and the failure path.
     */
    public void exibirRelatorio() {

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

       Map parametros
                = new HashMap();
        
        JasperPrint impressao = null;
        
        try {
            InputStream input = null;
                
                input = this.getClass().getResourceAsStream("/rpt/EtiquetaCapaProcesso.jasper");
 
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The second argument false keeps closing the viewer from ending the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing; printReport with false skips the print dialog and prints
                // on the default printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
                
            }
        } catch (Exception e) {
                Util.erro("Falha ao gerar relatorio", e);
            }
            progress.dispose();
        }
    
    /**
     * Turns each row of the caller's query into one Tabela, in query order. Column 5 is the key
     * for all three lookups and is passed unmasked, while only the printed copy is masked.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        Vector vct = acesso.getVector(sql);
        
        // With n rows the bar runs from 0 to n-1, so the last setProgress(i) reaches the maximum
        // exactly.
        progress.setMaxProgress(vct.size() - 1);
        for (int i = 0; i < vct.size(); i++) {
            progress.setProgress(i);
            Object[] lin = (Object[]) vct.get(i);

            Tabela tab = new Tabela();

            //Criando o cabe\u00e7alho
            
        tab.setConcedente(Util.extrairStr(lin[0]));
        tab.setnConvenio(Util.extrairStr(lin[1]));
        tab.setValorTotal(Util.extrairDouble(lin[2]));
        tab.setDtConvenio(Util.parseSqlToBrDate(Util.extrairStr(lin[3])));    
        // The vigência joins the start date in column 4 and the end date in column 13 as "start
        // Até end", with both dates converted by Util.parseSqlToBrDate.
        tab.setVigencia(Util.parseSqlToBrDate(Util.extrairStr(lin[4]))+" At\u00e9 "+Util.parseSqlToBrDate(Util.extrairStr(lin[13])));
        // Only the displayed number gets the ####/#### mask; the lookups below receive the raw
        // column 5.
        tab.setnEddydata(Util.mascarar("####/####", Util.extrairStr(lin[5])));
        tab.setAssunto(Util.extrairStr(lin[6]));
        tab.setVlConvenente(Util.extrairDouble(lin[10]));
        tab.setVlContra(Util.extrairDouble(lin[11]));
        tab.setControleArq(Util.extrairStr(lin[12]));
        if (!Util.extrairStr(lin[9]).isEmpty()){
            tab.setInteressado(Util.extrairStr(lin[9]));
        }else{tab.setInteressado("Todos");}
        
        //Aditivos do convenio (ate cinco)
        tab.setAditivo1("");
        tab.setAditivo2("");
        tab.setAditivo3("");
        tab.setAditivo4("");
        tab.setAditivo5("");
        
        // Aditivos are placed by position: the first goes to slot 1, and so on. The switch has no
        // case past 4, so a sixth or later aditivo is dropped. Example: three rows fill slots 1 to
        // 3, and slots 4 and 5 stay empty.
        ArrayList<String>listaAditivo = buscaAditamento(Util.extrairStr(lin[5]));
        if(listaAditivo.size()>0){
            for (int k = 0; k < listaAditivo.size(); k++) {
                switch(k){
                    case 0:
                        tab.setAditivo1(listaAditivo.get(k));
                        break;
                    case 1:
                        tab.setAditivo2(listaAditivo.get(k));
                        break;
                    case 2:
                        tab.setAditivo3(listaAditivo.get(k));
                        break;        
                    case 3:
                        tab.setAditivo4(listaAditivo.get(k));
                        break;        
                    case 4:
                        tab.setAditivo5(listaAditivo.get(k));
                        break;        
                }
                 
            }
             
        }
        
        //Busca FornecedoR DO CONVENIO PELA COMPRA
     tab.setAditivoF1("");
        tab.setAditivoF2("");
        tab.setAditivoF3("");
        tab.setAditivoF4("");
        tab.setAditivoF5("");
        
    // The footer is built in two steps: first the process number from the supplier lookup, then
    // the resource numbers from columns 7 and 8.
    String rodape="";
    // On its single-row path getFornecedor returns seven display strings in fixed positions:
    // supplier name, contract id, start date, end date, bidding id, process id and value. With no
    // matching row it returns an empty list.
    ArrayList<String>listaFornecedor = getFornecedor(Util.extrairStr(lin[5]));
     // With an empty list the supplier fields of the bean stay null, and the footer starts with
     // the resource part.
     if (listaFornecedor.size() > 0){
         tab.setFornecedor(listaFornecedor.get(0));
         tab.setnContrato(listaFornecedor.get(1));
         tab.setDtFornecedor(listaFornecedor.get(2));
         tab.setDtTermino(listaFornecedor.get(3));
         tab.setnLicitacao(listaFornecedor.get(4));
         rodape += "N\u00b0 Processo: "+listaFornecedor.get(5);
         tab.setValor(listaFornecedor.get(6));
         //Aditivo do fornecedor;
         ArrayList<String>listaAditivoF = buscaAditamentoF(listaFornecedor.get(1));
         if(listaAditivoF.size()>0){
            for (int k = 0; k < listaAditivoF.size(); k++) {
                switch(k){
                    case 0:
                        tab.setAditivoF1(listaAditivoF.get(k));
                        break;
                    case 1:
                        tab.setAditivoF2(listaAditivoF.get(k));
                        break;
                    case 2:
                        tab.setAditivoF3(listaAditivoF.get(k));
                        break;        
                    case 3:
                        tab.setAditivoF4(listaAditivoF.get(k));
                        break;        
                    case 4:
                        tab.setAditivoF5(listaAditivoF.get(k));
                        break;        
                }
                 
            }
          }
    }//fim fornecedor
     
                
        // Each resource number is appended after two spaces. With process 12, resource 7 and an
        // empty column 8, the footer reads "N° Processo: 12  N° Recurso: 7".
        if(!Util.extrairStr(lin[7]).isEmpty()){
            rodape += "  N\u00b0 Recurso: "+ Util.extrairStr(lin[7]);
        }
        if(!Util.extrairStr(lin[8]).isEmpty()){
            rodape += "  N\u00b0 Recurso CP: "+ Util.extrairStr(lin[8]);
        }
        tab.setRodape(rodape);
        lista.add(tab);
        }   
            
        return lista;
    }
    
    /**
     * Lists the aditivos of one key in the current órgão as one formatted string per row, in the
     * order the database returns them. The printed value is VL_CONTRAPARTIDA plus VL_TRANSF, added
     * in SQL. A missing date prints as __/__/__, so a row with no start date reads "De __/__/__
     * Até <final> Valor: R$ <value>". No rows give an empty list.
     */
    private ArrayList buscaAditamento(String idConvenio){
        ArrayList lista = new ArrayList();
        String sql = "SELECT \n" +
                "A.DT_PRAZO_INICIAL, A.DT_PRAZO_FINAL, A.VL_CONTRAPARTIDA+A.VL_TRANSF \n" +
                "FROM  CONTABIL_CONVENIO_ADIT A \n" +
                "WHERE A.ID_CONVENIO = "+Util.quotarStr(idConvenio)+"\n" +
                "AND A.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        Vector qry = acesso.getVector(sql);
        if(!qry.isEmpty())
            for(int i=0;i<qry.size();i++){
                Object[]lin = (Object[]) qry.get(i);
                String dataInicial;
                if(!Util.extrairStr(lin[0]).isEmpty()){
                    dataInicial = Util.parseSqlToBrDate(Util.extrairStr(lin[0]));
                }else{
                    dataInicial ="__/__/__";
                }
                String dataFinal;
                if(!Util.extrairStr(lin[1]).isEmpty()){
                    dataFinal = Util.parseSqlToBrDate(Util.extrairStr(lin[1]));
                }else{
                    dataFinal ="__/__/__";
                }
                
                lista.add("De "+dataInicial+ " At\u00e9 "+dataFinal + " Valor: R$ "+Util.parseSqlToBrFloat(Util.extrairStr(lin[2])));
        }
        return lista;
    }
    /**
     * Formats the CONTABIL_CONTRATO rows whose ID_PARENTE is the given contract id in the same "De
     * ... Até ... Valor: R$ ..." form as buscaAditamento, with the same __/__/__ placeholder for
     * empty dates. Here the value is the VALOR column alone.
     */
    private ArrayList buscaAditamentoF(String id_contrato){
        ArrayList lista = new ArrayList();
        
        String sql = "SELECT A.DT_INICIO, A.DT_TERMINO, A.VALOR \n"
                + "FROM CONTABIL_CONTRATO A\n"
                + "WHERE A.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND A.ID_PARENTE = "+Util.quotarStr(id_contrato);
        
        Vector qry = acesso.getVector(sql);
        if(!qry.isEmpty())
            for(int i=0;i<qry.size();i++){
                Object[]lin = (Object[]) qry.get(i);
                String dataInicial;
                if(!Util.extrairStr(lin[0]).isEmpty()){
                    dataInicial = Util.parseSqlToBrDate(Util.extrairStr(lin[0]));
                }else{
                    dataInicial ="__/__/__";
                }
                String dataFinal;
                if(!Util.extrairStr(lin[1]).isEmpty()){
                    dataFinal = Util.parseSqlToBrDate(Util.extrairStr(lin[1]));
                }else{
                    dataFinal ="__/__/__";
                }
                lista.add("De "+dataInicial+ " At\u00e9 "+dataFinal + " Valor: R$ "+Util.parseSqlToBrFloat(Util.extrairStr(lin[2])));
            }
        return lista;
    }
    
    /**
     * Finds the purchases tied to the key through ID_CONVENIO, keeping only those with a bidding
     * id. The left joins keep a purchase even when its contract, supplier or bidding rows are
     * absent, and distinct collapses identical result rows.
     */
    private ArrayList getFornecedor(String idConvenio){
         ArrayList lista = new ArrayList();
        String sql = "select distinct f.NOME, co.id_contrato, c.DT_INICIO, c.dt_termino, co.id_licitacao, co.id_processo, c.valor\n" +
                     "from compra co\n" +
                     "join contabil_ficha_despesa fh on fh.id_ficha = co.id_ficha and fh.id_orgao = co.id_orgao and fh.id_exercicio = co.id_exercicio\n" +
                     "join contabil_convenio_ficha cf on fh.id_ficha = cf.id_ficha and fh.id_orgao = cf.id_orgao and fh.id_exercicio = cf.id_exercicio\n" +
                     "left join licitacao_processo l on l.id_processo = co.id_licitacao and l.id_orgao = co.id_orgao and l.id_modalidade = co.id_modalidade\n" +
                     "left join licitacao_modalidade m on m.id_modalidade = co.id_modalidade\n" +
                     "left join contabil_contrato c on c.id_contrato = co.id_contrato and c.id_orgao = co.id_orgao\n" +
                     "left join fornecedor f on f.ID_FORNECEDOR = co.ID_FORNECEDOR and f.ID_ORGAO = CO.ID_ORGAO \n" +
                     "where co.ID_LICITACAO is not null and co.ID_CONVENIO = "+Util.quotarStr(idConvenio);
        
        Vector qry = acesso.getVector(sql);
        
        // More than one row means several suppliers. The user is warned and then picks one in a
        // modal dialog; its setVisible call returns only after the dialog closes, so the list is
        // read after the choice is made.
        if(qry.size()>1){
            Util.mensagemAlerta("Esse conv\u00eanio possui possui mais de um fornecedor!");
            DlgSelcFornecedor rl =  new DlgSelcFornecedor(null, acesso, qry);
            
            rl.setModal(true);
            rl.setVisible(true);
            lista = rl.getFornecedor();
            
        }else{
            // Exactly one row: the dates go through parseSqlToBrDate and the value through
            // parseSqlToBrFloat, so every entry is a display string. Zero rows leave the list
            // empty.
            if (!qry.isEmpty()){
                if(qry.size()>=0){
                Object[]lin = (Object[]) qry.get(0);
                lista.add(Util.extrairStr(lin[0]));
                lista.add(Util.extrairStr(lin[1]));
                lista.add (Util.parseSqlToBrDate(Util.extrairStr(lin[2])));
                lista.add (Util.parseSqlToBrDate(Util.extrairStr(lin[3])));
                lista.add(Util.extrairStr(lin[4]));
                lista.add(Util.extrairStr(lin[5]));
                lista.add(Util.parseSqlToBrFloat(Util.extrairStr(lin[6])));
                }
            }
        }
        return lista;
    }
    
   

    /**
     * Bean passed to JRBeanCollectionDataSource. The report reads each value through its getter by
     * property name, so renaming a getter breaks the matching field in
     * EtiquetaCapaProcesso.jasper.
     */
    public class Tabela {

       private String interessado;
       private String concedente;
       /**
        * Numeric total from column 2, kept as Double for the report to format, unlike valor, which
        * arrives already formatted.
        */
       private Double valorTotal;
       private String nConvenio;
       private String dtConvenio;
       private String vigencia;
       private String nEddydata;
       private String nLicitacao;
       private String assunto;
       private String fornecedor;
       /**
        * Contract value, already formatted by parseSqlToBrFloat, or null when no supplier was
        * found.
        */
       private String valor;
       private String nContrato;
       private String dtFornecedor;
       private String dtTermino;
       /**
        * Footer combining the process number and the resource numbers.
        */
       private String rodape;
       /**
        * Slots 1 to 5 for the row's aditivos; an empty string when absent.
        */
       private String aditivo1;
       private String aditivo2;
       private String aditivo3;
       private String aditivo4;
       private String aditivo5;
       /**
        * Slots 1 to 5 for the aditivos of the supplier's contract; an empty string when absent.
        */
       private String aditivoF1;
       private String aditivoF2;
       private String aditivoF3;
       private String aditivoF4;
       private String aditivoF5;
       private Double vlConvenente;
       private Double vlContra;
       private String controleArq;

        public String getControleArq() {
            return controleArq;
        }

        public void setControleArq(String controleArq) {
            this.controleArq = controleArq;
        }

        public Double getVlContra() {
            return vlContra;
        }

        public void setVlContra(Double vlContra) {
            this.vlContra = vlContra;
        }

        public Double getVlConvenente() {
            return vlConvenente;
        }

        public void setVlConvenente(Double vlConvenente) {
            this.vlConvenente = vlConvenente;
        }

        public String getAditivo1() {
            return aditivo1;
        }

        public void setAditivo1(String aditivo1) {
            this.aditivo1 = aditivo1;
        }

        public String getAditivo2() {
            return aditivo2;
        }

        public void setAditivo2(String aditivo2) {
            this.aditivo2 = aditivo2;
        }

        public String getAditivo3() {
            return aditivo3;
        }

        public void setAditivo3(String aditivo3) {
            this.aditivo3 = aditivo3;
        }

        public String getAditivo4() {
            return aditivo4;
        }

        public void setAditivo4(String aditivo4) {
            this.aditivo4 = aditivo4;
        }

        public String getAditivo5() {
            return aditivo5;
        }

        public void setAditivo5(String aditivo5) {
            this.aditivo5 = aditivo5;
        }

        public String getAditivoF1() {
            return aditivoF1;
        }

        public void setAditivoF1(String aditivoF1) {
            this.aditivoF1 = aditivoF1;
        }

        public String getAditivoF2() {
            return aditivoF2;
        }

        public void setAditivoF2(String aditivoF2) {
            this.aditivoF2 = aditivoF2;
        }

        public String getAditivoF3() {
            return aditivoF3;
        }

        public void setAditivoF3(String aditivoF3) {
            this.aditivoF3 = aditivoF3;
        }

        public String getAditivoF4() {
            return aditivoF4;
        }

        public void setAditivoF4(String aditivoF4) {
            this.aditivoF4 = aditivoF4;
        }

        public String getAditivoF5() {
            return aditivoF5;
        }

        public void setAditivoF5(String aditivoF5) {
            this.aditivoF5 = aditivoF5;
        }
        
        
        public String getAssunto() {
            return assunto;
        }

        public void setAssunto(String assunto) {
            this.assunto = assunto;
        }

        public String getConcedente() {
            return concedente;
        }

        public void setConcedente(String concedente) {
            this.concedente = concedente;
        }

        public String getDtConvenio() {
            return dtConvenio;
        }

        public void setDtConvenio(String dtConvenio) {
            this.dtConvenio = dtConvenio;
        }

        public String getDtFornecedor() {
            return dtFornecedor;
        }

        public void setDtFornecedor(String dtFornecedor) {
            this.dtFornecedor = dtFornecedor;
        }

        public String getDtTermino() {
            return dtTermino;
        }

        public void setDtTermino(String dtTermino) {
            this.dtTermino = dtTermino;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getInteressado() {
            return interessado;
        }

        public void setInteressado(String interessado) {
            this.interessado = interessado;
        }

        public String getnContrato() {
            return nContrato;
        }

        public void setnContrato(String nContrato) {
            this.nContrato = nContrato;
        }
        public String getnConvenio() {
            return nConvenio;
        }

        public void setnConvenio(String nConvenio) {
            this.nConvenio = nConvenio;
        }

        public String getnEddydata() {
            return nEddydata;
        }

        public void setnEddydata(String nEddydata) {
            this.nEddydata = nEddydata;
        }

        public String getnLicitacao() {
            return nLicitacao;
        }

        public void setnLicitacao(String nLicitacao) {
            this.nLicitacao = nLicitacao;
        }

        public String getRodape() {
            return rodape;
        }

        public void setRodape(String rodape) {
            this.rodape = rodape;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public Double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(Double valorTotal) {
            this.valorTotal = valorTotal;
        }

        public String getVigencia() {
            return vigencia;
        }

        public void setVigencia(String vigencia) {
            this.vigencia = vigencia;
        }
  }   
}
