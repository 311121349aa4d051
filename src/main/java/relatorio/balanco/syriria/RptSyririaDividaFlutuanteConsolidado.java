/*
 * Builds and shows or prints a consolidated floating-debt report from the monthly trial-balance
 * XML files stored per órgão in CONTABIL_TRIBUNAL_ARQUIVO. The constructor opens a progress
 * dialog. exibirRelatorio reads the header data of the current órgão, fills the órgão list, then
 * calls the January aggregation (keys c1–c6) and the cumulative aggregation (keys d1–d6 and
 * e1–e6), both writing into the same parameter map. It then fills the Jasper template with a
 * one-row DividaDataSource. preencherOrgao must run before either aggregation method because both
 * iterate the orgaos field, and both reuse the balancete__ field as scratch space.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class RptSyririaDividaFlutuanteConsolidado {
    
    /**
     * Supplies both the plain queries and the separate transactions that read the stored balance
     * files.
     */
    private Acesso                  acesso;
    /**
     * Opened in the constructor and disposed at the end of exibirRelatorio, so one instance should
     * produce a single report.
     */
    private DlgProgresso            progress;
    private BalanceteContabilGeral_ balancete__;//Declaração para gerar o Balancete(XML) da TAG compilado
    private String                  cmd = "";
    private int                     mes;//Mês do XML
    private String                  orgao;//Orgão do XML
    private Boolean                 ver_tela = true;//Ver visualização na tela
    /**
     * Appended to every query on CONTABIL_TRIBUNAL_ARQUIVO; it starts with a newline and "and", so
     * it must follow an existing WHERE clause.
     */
    private String                  where_sql;
    private List<MovimentoMensal_>  contasContabeis;//Contas Contabeis no formato XML
    private ArrayList               lstContabil = new ArrayList();
    /**
     * Filled by preencherOrgao and read by both aggregation methods; it stays null until
     * preencherOrgao runs.
     */
    private List<String>            orgaos;
        
    public RptSyririaDividaFlutuanteConsolidado(Acesso acesso, Boolean visualizar){
     this.acesso = acesso;
     ver_tela = visualizar;
     
      //buscar dados sql
        where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        
         // The dialog is shown right away, so it stays visible while exibirRelatorio runs its
         // queries and XML parsing.
         progress = new DlgProgresso(null);
         progress.getLabel().setText("Preparando relatório...");
         progress.setMinProgress(0);
         progress.setVisible(true);
         // Paints the dialog synchronously so the label appears before the blocking work that
         // follows.
         progress.update(progress.getGraphics());
         
         
    }
    
    /**
     * Gathers header parameters, computes the debt totals and fills the template. The dialog is
     * disposed whether filling succeeds or fails, but is hidden first only on the print path.
     */
    public void exibirRelatorio(){
        
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // The result of next() is not checked; if the órgão row is missing, the getter throws,
            // the message is printed, and name, city, state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        }catch(Exception e){System.out.println("Falha ao obter orgao. " + e);}

        //prepara brasao
        ImageIcon brasao = new ImageIcon();
         // Turns the stored crest bytes into an AWT image; "logo" is only put in the map when
         // bytes exist, so the template must handle its absence.
         if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));


         // Produces a footer text of the form "<user name> - <date>", with the date formatted by
         // Util.parseSqlToBrDate.
         String usuario_data = Global.Usuario.nome + " - ";
         usuario_data += Util.parseSqlToBrDate(new Date());

         Map parametros = new HashMap();//parametros do relatorio
         parametros.put("municipio", cidade);
         if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
         parametros.put("orgao", nome_orgao);
         parametros.put("empresa", Global.getRodape());
         parametros.put("usuario_data", usuario_data);
         parametros.put("estado", estado);
         parametros.put("setor", setor);
         parametros.put("exercicio", String.valueOf(Global.exercicio));

         if(brasao_bytes != null) parametros.put("img", (Object) gif_data);
          // Must come before the two aggregation calls, which loop over the list it fills.
          preencherOrgao();
        
          // Both calls add their totals to parametros, so the map passed to fillReport carries
          // c1–c6, d1–d6 and e1–e6 alongside the header keys.
          getBalancoSyririaJaneiro(parametros);
          getBalancoSyriria14(parametros);
          
        // Returns at most one row, the current exercise, which becomes the nested "listar"
        // collection.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();
        
        
        JasperPrint impressao = null;
            
        try {
            
            
            ArrayList<HashMap> listaExercicios = new ArrayList<HashMap>();
                        
            
            while (qry.next()) {
                      
                HashMap exercicioFields = new HashMap();

                exercicioFields.put("exercicio",qry.getString(1));
                
                listaExercicios.add(exercicioFields);
                
            }
                
                // The single fields map is the only row the data source exposes to the template.
                fields.put("listar",listaExercicios);
                
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            
            lst.add(fields);
              
            DividaDataSource ds = new DividaDataSource(lst);
            
            //carrega tela
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_divida_flutuante.jasper"),parametros,ds);
            if ( ver_tela ){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                // Prints without showing the printer dialog.
                JasperPrintManager.printReport(impressao, false);
            }
                        
         }catch(Exception e){
             JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
             System.out.println("Falha ao gerar relatorio. " + e);}
         progress.dispose();
        }
        
    /**
     * Lists every órgão id except '080000', in ascending order, replacing any earlier list.
     */
    private void preencherOrgao(){        
        orgaos = new ArrayList<String>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
                "WHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }
        
    /**
     * Sums, across all órgãos and every stored file up to month 13, the credit movement (d1–d6)
     * and debit movement (e1–e6) of six account groups selected by code prefix. For example, one
     * file with a 211000000… account holding credit 500 and debit 200, plus another with credit
     * 300 and debit 0, gives d1 = 800 and e1 = 200.
     */
    public void getBalancoSyriria14(Map param) {
        double total_d1 = 0.0;
        double total_d2 = 0.0;
        double total_d3 = 0.0;
        double total_d4 = 0.0;
        double total_d5 = 0.0;
        double total_d6 = 0.0;
        double total_e1 = 0.0;
        double total_e2 = 0.0;
        double total_e3 = 0.0;
        double total_e4 = 0.0;
        double total_e5 = 0.0;
        double total_e6 = 0.0;
        
       for (String org : orgaos) {
           // lstContabil guarda os arquivos XML do órgão atual, que são somados no laço seguinte.
           lstContabil.clear();
        try {
            // Every matching file of the exercise with reference month up to 13 is read, so a
            // month stored more than once is counted more than once.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA <= 13"
                    + where_sql;
            
            EddyConnection c = null;
            
            try {
                
                String xml = null;
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                while (rs.next()) {
                        
                    // A COMPACTADO value of "S" marks a compressed document; any other value is
                    // decoded as raw bytes with the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        
                        xml = new String(rs.getBytes(2));
                        
                    }
                    //---------------------------------------------------------------------------------------------JOGA OS ARQUIVOS PARA A LISTA
                    try {
                        // The replacer keeps underscores in element names literal instead of
                        // XStream's default doubled form, matching classes whose names end in "_";
                        // the catch retries with default escaping.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                    lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    } catch (Exception ex) {
                        XStream x = new XStream(); // xml malformado... Tenta com o driver padrão.
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    }
                    
                }
                // The statement is closed here on success; the finally block then closes the
                // connection in either case.
                rs.getStatement().close();
            } finally {
                c.close();
                System.gc();
            }
            
        } catch (Exception ex) {
            // The error is reported, and the balances already parsed for this órgão are still
            // summed below.
            Util.erro("Falha ao juntar arquivos.", ex);
        }
        //--------------------------------------------------------------------------------------
        
        for (int i = 0; i < lstContabil.size(); i++){
        //Pega XML da lista percorrendo o arquivo filho
        balancete__ = (BalanceteContabilGeral_) lstContabil.get(i);//Recebe o balancete da lista
        // The maximum is reset to the current órgão's file count, so the bar restarts for each
        // órgão.
        progress.setMaxProgress(lstContabil.size());
        progress.setProgress(i);            
        //Executa as contas do Balancete do mês
        for (MovimentoMensal_ mm : balancete__.getMovimentoContabil()) {
            // An account is counted only when its opening or closing balance is positive; an
            // account with movement but zero balances at both ends adds nothing.
            if ( (mm.getMovimentoContabil().getSaldoInicialDbl() > 0) || (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) ){          
                String conta = mm.getCodigoContabil().getContaContabil();
                 // The six prefixes differ in their third digit, so an account code matches at
                 // most one group.
                 if ( conta.startsWith("211000000") ){
                    total_d1 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e1 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                 }
                 if ( conta.startsWith("212000000") ){
                    total_d2 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e2 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                 }
                 if ( conta.startsWith("213000000") ){
                    total_d3 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e3 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                 }
                 if ( conta.startsWith("214000000") ){
                    total_d4 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e4 += mm.getMovimentoContabil().getMovimentoDebitoDbl();

                 }
                 if ( conta.startsWith("217000000") ){
                    total_d5 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e5 += mm.getMovimentoContabil().getMovimentoDebitoDbl();

                 }
                 if ( conta.startsWith("218000000") ){
                    total_d6 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e6 += mm.getMovimentoContabil().getMovimentoDebitoDbl();

                 }
                   
                 }
                }
              }
          }       
             // Totals are stored as boxed Doubles under fixed keys that the template reads as
             // parameters.
             param.put("d1", total_d1);
             param.put("d2", total_d2);
             param.put("d3", total_d3);
             param.put("d4", total_d4);
             param.put("d5", total_d5);
             param.put("d6", total_d6);
             param.put("e1", total_e1);
             param.put("e2", total_e2);
             param.put("e3", total_e3);
             param.put("e4", total_e4);
             param.put("e5", total_e5);
             param.put("e6", total_e6);            
            }
    
    /**
     * Sums, across all órgãos, the positive opening balances in the month-1 file for the same six
     * prefixes into c1–c6. For example, órgão A with 1000 and órgão B with 250 on 211000000…
     * accounts give c1 = 1250.
     */
    public void getBalancoSyririaJaneiro(Map param) {      
    double total_c1 = 0.0;
    double total_c2 = 0.0;
    double total_c3 = 0.0;
    double total_c4 = 0.0;
    double total_c5 = 0.0;
    double total_c6 = 0.0;          
            
    for (String org : orgaos) {
    //----juntar arquivo    
       String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
       + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
       + "and ID_EXERCICIO = " + Global.exercicio + "\n"
       + "and MES_REFERENCIA = 1"
       + where_sql;
        // Declared outside the try so the finally block can close it even when parsing fails.
        EddyConnection c = null;
        //---------------------------------------------------------------------------------------------
        try {
            String xml = null;                
            try {
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // Only the first month-1 row is read. If an órgão has no such row, the exception
                // is caught below and parsing is retried with a null xml; if that fails too, the
                // órgão is skipped.
                rs.next();                        
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                        // The statement is closed before parsing, so a parse failure does not
                        // leave it open.
                        rs.getStatement().close();
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
                        //Seto o Balancete carregado do XML em uma variavel
                        } catch (Exception ex) {
                            // The fallback uses XStream's default name escaping; if it also fails,
                            // the exception reaches the outer catch and the órgão is skipped.
                            XStream x = new XStream(new XppDriver());
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);//Seto o Balancete carregado do XML em uma variavel
                        }
               } catch (Exception ex) {
                         Util.erro("Falha ao juntar arquivos.", ex);
                         // Skips to the next órgão, after the finally block closes the connection,
                         // so a failed file adds nothing to the totals.
                         continue;
               } finally {
                         try {
                             if (c != null) c.close();
                         } catch (Exception e) {
                             Logger.getLogger(RptSyririaDividaFlutuanteConsolidado.class.getName()).log(Level.SEVERE, null, e);
                         }
                         System.gc();
                   }
           
        //-------------------------------------------------------------------
        EddyConnection con = acesso.novaTransacao();        
        int i = 0; 
            try {

                //Executa as contas do Balancete do mês
                for (MovimentoMensal_ mm : balancete__.getMovimentoContabil()) {
                    //-----------------------------------------------------------------------------------------------------------------------------            
                    if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0 ) {
                          String conta = mm.getCodigoContabil().getContaContabil();       
                          if ( conta.startsWith("211000000") ){
                                total_c1 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          if ( conta.startsWith("212000000") ){
                                total_c2 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          if ( conta.startsWith("213000000") ){
                                total_c3 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          if ( conta.startsWith("214000000") ){
                                total_c4 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          if ( conta.startsWith("217000000") ){
                                total_c5 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          if ( conta.startsWith("218000000") ){
                                total_c6 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                    }
                    //------------------------------------------------------------------------------------------------------------------------------    
                }
                con.close();
            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaDividaFlutuanteConsolidado.class.getName()).log(Level.SEVERE, null, ex);
            }
        }  
    // Keys c1–c6 hold the opening-balance counterparts of the d and e groups set by
    // getBalancoSyriria14.
    param.put("c1", total_c1);
    param.put("c2", total_c2);
    param.put("c3", total_c3);
    param.put("c4", total_c4);
    param.put("c5", total_c5);
    param.put("c6", total_c6);
    }
      
    /**
     * Serves the list given to the constructor as rows to the template; exibirRelatorio passes a
     * list with one map, so the report has exactly one main row.
     */
    public class DividaDataSource implements JRDataSource{

        private List itens;
        /**
         * Starts before the first row; the first next() call moves it to index 0.
         */
        private int i = -1;

        public DividaDataSource(List arrayitens){
            itens = arrayitens;
        }

        /**
         * Returns true once for each list element, and false every time after that, since the
         * index keeps growing.
         */
        public boolean next() throws JRException {
           i++;
           if( i < itens.size()) return true;
           else return false;

        }

        public Object getFieldValue(JRField campo) throws JRException {

           // Every call creates a new bean collection over the same constructor list, whatever the
           // current row, so a nested report can iterate it from the start. Every other field name
           // yields null.
           if("listar".equals(campo.getName())){
                   return new JRBeanCollectionDataSource(itens);
           }
           else
               return null;
        }
    }
    
    
}
