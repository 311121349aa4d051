/*
 * Builds an expense report with one row per result of a caller-supplied SQL query and shows it in
 * a viewer or sends it straight to the printer. The constructor stores the query, titles and a
 * date range (defaulting to the whole of Global.exercicio) and opens a progress dialog.
 * exibirRelatorio calls getRelatorio. For each row, getRelatorio runs getEmpenhado, getLiquidado,
 * getPagamento and getResto against that row's expense key and fills one Tabela bean. The beans,
 * together with the organ's name, state and crest read from CONTABIL_ORGAO, fill
 * /rpt/despesasubelementoSISTN.jasper, and the progress dialog is then disposed.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaSubelementoRPSISTN2{
private Acesso acesso;
  private DlgProgresso progress;
  /**
   * Query run by getRelatorio. Each row must have at least five columns: 0 function, 1 expense key
   * for the totals, 2 resource, 3 subcategory, 4 category.
   */
  private String cmd = "";
  private String titulo = "";
  private String subtitulo = "";
  /**
   * True opens the JasperViewer; false prints directly without a print dialog.
   */
  private Boolean ver_tela = true;
  
  /**
   * SQL date literals already formatted for the database by Util.parseSqlDate and concatenated
   * as-is into BETWEEN clauses. The constructor never leaves them null.
   */
  private String data1, data2;
  
  public RptDespesaSubelementoRPSISTN2(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, int modelo){
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
    // A null start date falls back to "01/01/" plus the exercise year, and a null end date to
    // "31/12/" plus that year, covering the whole exercise.
    if(data1==null){ this.data1 = Util.parseSqlDate("01/01/"+Global.exercicio,Global.gAcesso.getSgbd()); }
    else{ this.data1 = data1; }
    if(data2==null){ this.data2 = Util.parseSqlDate("31/12/"+Global.exercicio,Global.gAcesso.getSgbd()); }
    else{ this.data2 = data2; }
    
    // The dialog is shown before any query runs. update(getGraphics()) forces it to paint before
    // the blocking work that follows.
    progress = new DlgProgresso(dlg, 0,0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }
 
  public synchronized void exibirRelatorio(){
    String cidade = null;
    String secretaria = null;
    String setor = null;        
    String estado = null;    
    String orgao = null;
    // Building the data first lets the progress bar track the per-row lookups before the header
    // query runs.
    List lista = getRelatorio();
   
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try{
      // Only the first row is read. If the lookup throws, orgao and estado stay null and the
      // report is still filled with null header values.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);        
      brasao_bytes = qry.getBytes(2);
    }catch(Exception e){
      System.out.println("Falha ao obter orgao. "+e);
    }
    ImageIcon brasao = new ImageIcon();
    // Without crest bytes, the logo parameter is null, because an ImageIcon built with no
    // arguments holds no image.
    if(brasao_bytes!=null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    String usuario_data = Global.Usuario.nome+" - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    // Map keys must match the parameter names declared in the compiled template.
    parametros.put("orgao",orgao);    
    parametros.put("logo",brasao.getImage());
    parametros.put("empresa",Global.getRodape());
    parametros.put("usuario_data",usuario_data);
    parametros.put("secretaria",secretaria);
    parametros.put("setor",setor);        
    parametros.put("estado",estado);
    parametros.put("exercicio",String.valueOf(Global.exercicio));
    parametros.put("titulo",titulo);
    parametros.put("subtitulo",subtitulo);
    
    JasperPrint impressao = null;
    try{
      // The compiled template is loaded from the classpath root.
      InputStream input = getClass().getResourceAsStream("/rpt/despesasubelementoSISTN.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      
      if(ver_tela){
        // Passing false means closing the viewer does not exit the JVM. The progress dialog stays
        // up until the dispose after the try block.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);  
      }else{
        // Hidden before printReport because printing blocks until the job is sent.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }catch(Exception e){
      // Any failure while loading, filling, showing or printing ends here. The progress dialog is
      // disposed on both paths because the dispose follows the catch.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    
    }   progress.dispose();
  }
  
  /**
   * Returns one Tabela per query row, in query order. Each row costs five more queries: one each
   * for committed, liquidated and paid, plus two in getResto. A 10-row result therefore runs 51
   * queries in total.
   */
  public List getRelatorio(){
    List lista = new ArrayList();
    Vector qry = acesso.getVector(cmd);
    // The maximum is size-1 because setProgress receives indices 0..size-1. For example, with 3
    // rows the maximum is 2 and the last step fills the bar.
    progress.setMaxProgress(qry.size()-1);
    
    for(int i=0; i<qry.size(); i++){
        
        progress.setProgress(i);
        Object[] itm = (Object[]) qry.get(i);
        
        Tabela tab = new Tabela();
        tab.setFuncao(Util.extrairStr(itm[0]));
        tab.setRecurso(Util.extrairStr(itm[2]));
        tab.setSubcategoria(Util.extrairStr(itm[3]));
        tab.setCategoria(Util.extrairStr(itm[4]));
        
        // Column 1 is the key for all four lookups and is matched against
        // CONTABIL_DESPESA.ID_DESPESA.
        double vl_empenhado = getEmpenhado(Util.extrairStr(itm[1]));
        double vl_liquidado = getLiquidado(Util.extrairStr(itm[1]));
        double vl_pago = getPagamento(Util.extrairStr(itm[1]));

        tab.setEmpenhado(vl_empenhado);
        tab.setLiquidado(vl_liquidado);
        tab.setPago(vl_pago);
        Double []vetProcessado = getResto(Util.extrairStr(itm[1]));
        // getResto returns [processed, non-processed], so index 1 goes to nprocessado and index 0
        // to processado.
        tab.setNprocessado(vetProcessado[1]);
        tab.setProcessado(vetProcessado[0]);
        
        lista.add(tab);     
        
    }
    return lista;
  }

  
  /**
   * Sums EMO and EOA commitments of the exercise dated within data1..data2 whose subelement
   * belongs to the given expense. The inner joins to CONTABIL_FUNCAO keep only commitments whose
   * ficha's function has a parent function row.
   */
  public double getEmpenhado(String id){
        String condicao = "";
        
        
        condicao = " AND EM.DATA BETWEEN "+data1+" AND "+data2;
        
        
        String sql = ""
                + "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "\n"
                + "WHERE EM.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND D.ID_DESPESA = "+Util.quotarStr(id)+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY yields exactly one row. Its value is SQL NULL when nothing
        // matches and is passed to Util.extrairDouble as is.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
    }
    
    /**
     * The first query sums EMR commitments of the exercise. The second sums liquidations dated in
     * the exercise year on EMR or SER commitments; that sum is "processed", and the remainder of
     * the EMR total is "non-processed". For example, EMR 1000 with 300 liquidated gives [300,
     * 700].
     */
    public Double[] getResto(String id){
        // Left empty, so neither query here is limited to data1..data2, unlike the other three
        // lookups.
        String condicao = "";
        String sql = ""
                + "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "\n"
                + "WHERE EM.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "AND EM.TIPO_DESPESA IN ('EMR')\n"
                + "AND D.ID_DESPESA = "+Util.quotarStr(id)+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double valor_resto = Util.extrairDouble(lin[0]);
        
        sql = ""
                + "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = "+Global.exercicio+"\n"
                + "AND EM.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "AND EM.TIPO_DESPESA IN ('EMR', 'SER')\n"
                + "AND D.ID_DESPESA = "+Util.quotarStr(id)+condicao;
        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double valor_processado = Util.extrairDouble(lin[0]);
        
        double valor_nao_processado = valor_resto - valor_processado;
        
        Double []valor_retorno = new Double[2];
        valor_retorno[0] = valor_processado;
        valor_retorno[1] = valor_nao_processado;
        return valor_retorno;
        
    }
    
    /**
     * Sums liquidations dated within data1..data2 and in the exercise year on EMO, EOA, SEO or SOA
     * commitments. The year is taken from L.DATA, not from the commitment's exercise.
     */
    public double getLiquidado(String id){
        String condicao = "";
        condicao = " AND L.DATA BETWEEN "+data1+" AND "+data2;

        
        String sql = ""
                + "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = "+Global.exercicio+"\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND D.ID_DESPESA = "+Util.quotarStr(id)+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
    }
    
    
    /**
     * Sums payments whose own exercise is Global.exercicio and whose date lies within
     * data1..data2, on commitments of the same four types as getLiquidado.
     */
    public double getPagamento(String id){
      String condicao = "";
        condicao = " AND P.DATA BETWEEN "+data1+" AND "+data2;

        
        String sql = ""
                + "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "WHERE P.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND D.ID_DESPESA = "+Util.quotarStr(id)+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
        
    }
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the field names in the template. As an inner class, it is created from an instance of the
     * report.
     */
    public class Tabela{
        private String recurso;
        private double empenhado;
        private double liquidado;
        private double pago;
        private String funcao;
        private double nprocessado;
        private double processado;
        private String subcategoria;
        private String categoria;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }
        
        public double getNprocessado() {
            return nprocessado;
        }

        public void setNprocessado(double nprocessado) {
            this.nprocessado = nprocessado;
        }
        
        public double getProcessado() {
            return processado;
        }

        public void setProcessado(double processado) {
            this.processado = processado;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        
        
        public String getRecurso(){ return recurso; }
        public void setRecurso(String recurso){  this.recurso = recurso; }
        
        public double getEmpenhado(){ return empenhado; }
        public void setEmpenhado(double empenhado){  this.empenhado = empenhado; }
        
        public double getLiquidado(){ return liquidado; }
        public void setLiquidado(double liquidado){  this.liquidado = liquidado; }
        
        public double getPago(){ return pago; }
        public void setPago(double pago){  this.pago = pago; }
        
      }
  
}
