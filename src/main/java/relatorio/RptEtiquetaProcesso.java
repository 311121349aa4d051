/*
 * Builds a label report for advance records and opens it in a viewer. The constructor stores the
 * filter and the label offsets and shows a progress dialog. exibirRelatorio reads the XML template
 * from the classpath, writes the top and left offsets into it, compiles it with JasperReports and
 * fills it with beans from getRelatorio. getRelatorio runs a query joining the advance,
 * commitment, expense sheet, executing unit, parent unit and supplier tables, then maps each row
 * to a Tabela bean. The constructor opens the dialog, getRelatorio advances it and exibirRelatorio
 * disposes it, so the object must be constructed before exibirRelatorio is called.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEtiquetaProcesso {
  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String where;
  private int left;
  private int top;
  private String orgao;
  private Boolean ver_tela = true;
  
  /**
   * where is appended verbatim after the last JOIN line, so it must be a valid continuation of the
   * query, such as a WHERE clause with an optional ORDER BY. The dialog is painted at once through
   * update(getGraphics()) so its label is drawn before the report work starts.
   */
  public RptEtiquetaProcesso(Acesso a, Boolean visualizar, String where, int top, int left) {    
    acesso = a;
    ver_tela = visualizar;
    this.where = where;    
    this.top = top;
    this.left = left;
        
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());    
  }

  /**
   * Declares IOException because Util.lerTxt can throw it while reading the template. JRException
   * from compiling or filling is caught and reported through Util.erro.
   */
  public void exibirRelatorio() throws IOException {        
    //carrega XML na memoria
    String xml = Util.lerTxt("/rpt/etiquetaprocesso.xml", getClass());
    //substitui os campos da etiqueta
    xml = xml.replace("**top**", top+"");
    xml = xml.replace("**left**", left+"");
    
    //cria fluxo para jasper ler XML
    final String xml_ = xml;
    // Serves the finished XML to the compiler one byte at a time. pos starts at -1, so the first
    // read returns index 0, and any read past the last byte returns -1 as end of stream. The &
    // 0xFF turns signed bytes into the 0 to 255 range that InputStream.read must return. getBytes
    // uses the platform default charset.
    InputStream dis = new InputStream() {
      private int pos = -1;
      @Override
      public int read() throws IOException {
        pos++;
        if(pos >= xml_.getBytes().length) return -1;
        return xml_.getBytes()[pos] & 0xFF;
      }
    };

    //compila o XML    
    JasperReport jr = null; 
    try {
      jr = JasperCompileManager.compileReport(dis);
    } catch (JRException ex) {
      Util.erro("Falha ao compilar relatório.", ex.getMessage());
    }

    try {
      //cria mapa de parametros
      Map parametros = new HashMap();
      //processa o relatorio
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
      // The parameter map is empty, so every field in the template is read from a Tabela getter by
      // the bean data source.
      JasperPrint jp = JasperFillManager.fillReport(jr, parametros, ds);
      //exibe tela
      JasperViewer viewer = new JasperViewer(jp, false);
      viewer.setVisible(true);
    } catch (JRException ex) {
      Util.erro("Falha ao gerar relatório.", ex.getMessage());
    }		    
    progress.dispose();
  }  

  /**
   * Each result row becomes one Tabela bean, in query order. An empty result gives an empty list.
   */
  public List getRelatorio() {
    List lista = new ArrayList();    
    
    String sql = 
      "SELECT A.ID_ADIANTAMENTO, F.NOME, A.DATA, A.DT_VENCIMENTO, A.DT_TERMINO, E.ID_EMPENHO, FH.ID_FICHA, A.CONTA_NUMERO, A.MOTIVO, A.VALOR, U.ID_UNIDADE, U.NOME AS UNIDADE, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA\n"+
      "FROM CONTABIL_ADIANTAMENTO A\n"+
      "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
      "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
      "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"+
      "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"+
      where;
    
    System.out.println(sql);
    
    EddyDataSource.Query qry = acesso.newQuery(sql);
    // The maximum is the row count, and i starts at 0, so the last value set is one less than the
    // count.
    progress.setMaxProgress(qry.getRowCount());

    int i = 0;
    while(qry.next()) {
      progress.setProgress(i++);      
      
      Tabela tab = new Tabela();            
      tab.setProcesso(Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
      tab.setResponsavel(qry.getString("NOME"));
      tab.setEmpenho(qry.getString("ID_EMPENHO"));
      // Code and name are joined with a single space, so "02" and "SAUDE" give "02 SAUDE".
      tab.setUnidade(qry.getString("ID_UNIDADE") + " " + qry.getString("UNIDADE"));
      tab.setExecutora(qry.getString("ID_EXECUTORA") + " " + qry.getString("EXECUTORA"));
      tab.setFicha(qry.getString("ID_FICHA"));
      tab.setConta_numero(qry.getString("CONTA_NUMERO"));
      tab.setAssunto(qry.getString("MOTIVO"));
      tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString("DATA")));
      
      //os campos DT_PAGTO e DT_VENCTO podem estar zerados
      //caso estejam, vão emitir uma data incorreta
      //então deixa esses campos em branco, em caso do valor estar zerado
      //caso contrário, prenche normalmente... 
      
      if(qry.getString("DT_TERMINO").length() > 0) {
        // The DT_TERMINO column feeds the dt_pagto property, so the label's payment date is the
        // advance's end date.
        tab.setDt_pagto(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
      } else tab.setDt_pagto("");
      
      if(qry.getString("DT_VENCIMENTO").length() > 0) {
        tab.setDt_vencto(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
      } else tab.setDt_vencto("");
      
      // The value stays a double here, so formatting it is left to the template.
      tab.setValor(qry.getDouble("VALOR"));      
      lista.add(tab);      
    }              
    return lista;    
  }
  
  /**
   * A non-static bean for one label. The bean data source reads it through its getters, so each
   * property name must match a field name in the template.
   */
  public class Tabela {
    private String processo;
    private String responsavel;
    private String empenho;
    private String ficha;
    private String unidade;
    private String executora;
    private String assunto;
    private String dt_vencto;
    private String dt_inicio;
    private String dt_pagto;
    private String conta_numero;
    private double valor;

    public String getProcesso() { return processo; }
    public void setProcesso(String processo) { this.processo = processo; }

    public String getResponsavel() { return responsavel; }
    public void setResponsavel(String responsavel) { this.responsavel = responsavel; }

    public String getEmpenho() { return empenho; }
    public void setEmpenho(String empenho) { this.empenho = empenho; }

    public String getFicha() { return ficha; }
    public void setFicha(String ficha) { this.ficha = ficha; }

    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }

    public String getExecutora() { return executora; }
    public void setExecutora(String executora) { this.executora = executora; }

    public String getAssunto() { return assunto; }
    public void setAssunto(String assunto) { this.assunto = assunto; }

    public String getDt_vencto() { return dt_vencto; }
    public void setDt_vencto(String dt_vencto) { this.dt_vencto = dt_vencto; }

    public String getDt_inicio() { return dt_inicio; }
    public void setDt_inicio(String dt_inicio) { this.dt_inicio = dt_inicio; }

    public String getDt_pagto() { return dt_pagto; }
    public void setDt_pagto(String dt_pagto) { this.dt_pagto = dt_pagto; }

    public String getConta_numero() { return conta_numero; }
    public void setConta_numero(String conta_numero) { this.conta_numero = conta_numero; }

    public double getValor() { return valor; }
    public void setValor(double valor) { this.valor = valor; }
  }
}
