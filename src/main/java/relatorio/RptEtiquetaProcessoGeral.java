/*
 * Prints advance records as sheets of labels laid out two per row. Each Tabela bean holds a left
 * label in the plain fields and a right label in the fields ending in _1. getRelatorio uses
 * etiqueta, the chosen starting position, to add blank beans first and to decide whether the first
 * record goes into the right column. It then fills the beans from the same joined query as the
 * single-label report. exibirRelatorio fills a precompiled .jasper template from the classpath. It
 * then either opens a viewer or sends the report straight to the printer, depending on ver_tela.
 * The progress dialog is opened in the constructor, advanced in getRelatorio and disposed at the
 * end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEtiquetaProcessoGeral {
  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String where;
  private String orgao;
  private Boolean ver_tela = true;
  /**
   * Starting label position on the sheet, numbered row by row with two labels per row. The row is
   * (etiqueta + 1) / 2, odd values start in the left column and even values in the right. For
   * example, 6 means row 3, right column.
   */
  private int etiqueta = 1;
  
  /**
   * visualizar picks between showing the viewer and printing directly. where is appended verbatim
   * to the query.
   */
  public RptEtiquetaProcessoGeral(Acesso a, Boolean visualizar, String where, int etiqueta) {    
    acesso = a;
    ver_tela = visualizar;
    this.where = where;
    this.etiqueta = etiqueta;
            
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());    
  }
  
  /**
   * getRelatorio runs before the try block, so the query and the bean building happen before the
   * template is loaded.
   */
  public void exibirRelatorio() {          
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    Map parametros = new HashMap();
    JasperPrint impressao = null;
    
    try {
      InputStream input = getClass().getResourceAsStream("/rpt/adiantamentoetiqueta.jasper");
      // The parameter map is empty, so every value comes from the Tabela getters.
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if(ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // The progress dialog is hidden before printing. With false as the second argument,
        // printReport prints without showing a print dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }        
    } catch(Exception e) {      
      // Any exception while loading, filling, viewing or printing is reported here. The dialog is
      // still disposed after the catch.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    }
    progress.dispose();
  }  

  /**
   * Returns one bean per printed row of labels. It starts with any blank beans the start position
   * needs, and then each bean takes up to two records in query order.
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
    // The maximum is the number of records, but i counts loop passes. A pass can consume two
    // records, so the bar can stop before the maximum.
    progress.setMaxProgress(qry.getRowCount());
    
    Tabela tab = null;
       
    //insere linhas em branco conforme a etiqueta inicial escolhida
    if(etiqueta == 3 || etiqueta == 4) {
      tab = new Tabela();
      lista.add(tab);      
    } else if(etiqueta == 5 || etiqueta == 6) {
      tab = new Tabela();
      lista.add(tab);
      
      tab = new Tabela();
      lista.add(tab);      
    } else if(etiqueta == 7 || etiqueta == 8) {
      tab = new Tabela();
      lista.add(tab);

      tab = new Tabela();
      lista.add(tab);

      tab = new Tabela();
      lista.add(tab);      
    } else if(etiqueta == 9 || etiqueta == 10) {
      tab = new Tabela();
      lista.add(tab);

      tab = new Tabela();
      lista.add(tab);
      
      tab = new Tabela();
      lista.add(tab);

      tab = new Tabela();
      lista.add(tab);      
    }    
    
    //indica se esta é a primeira etiqueta ou não
    boolean imprimir_primeira = true;

    int i = 0;    
    int x = 1;
        
    while(qry.next()) {
      progress.setProgress(i++);      

      // For an even start, the first record fills only the _1 fields, so the left label of that
      // row stays empty. For example, with etiqueta 2 and five records the rows are (-,r1),
      // (r2,r3), (r4,r5). With etiqueta 1 they are (r1,r2), (r3,r4), (r5,-).
      if(imprimir_primeira && (etiqueta == 2 || etiqueta == 4 || etiqueta == 6 || etiqueta == 8 || etiqueta == 10)) {
        tab = new Tabela();            
        tab.setProcesso_1("ADIANTAMENTO: " + Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
        tab.setResponsavel_1("RESPONSÁVEL: " + qry.getString("NOME"));
        tab.setEmpenho_1("EMPENHO: " + qry.getString("ID_EMPENHO"));
        tab.setUnidade_1("UNIDADE: " + qry.getString("ID_UNIDADE") + " " + qry.getString("UNIDADE"));
        tab.setExecutora_1("COORDENADORIA: " + qry.getString("ID_EXECUTORA") + " " + qry.getString("EXECUTORA"));
        tab.setFicha_1("FICHA: " + qry.getString("ID_FICHA"));
        tab.setConta_numero_1("CONTA: " + qry.getString("CONTA_NUMERO"));
        tab.setAssunto_1("ASSUNTO: " + qry.getString("MOTIVO"));
        tab.setDt_inicio_1("DT INÍCIO: " + Util.parseSqlToBrDate(qry.getString("DATA")));

        //os campos DT_PAGTO e DT_VENCTO podem estar zerados
        //caso estejam, vão emitir uma data incorreta
        //então deixa esses campos em branco, em caso do valor estar zerado
        //caso contrário, prenche normalmente... 
        if(qry.getString("DT_TERMINO").length() > 0) {
          tab.setDt_pagto_1("DT PAGTO: " + Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
        } else tab.setDt_pagto_1("");

        if(qry.getString("DT_VENCIMENTO").length() > 0) {
          tab.setDt_vencto_1("DT VENCTO: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
        } else tab.setDt_vencto_1("");

        tab.setValor_1("VALOR: " + Util.parseSqlToBrFloat(qry.getString("VALOR")));      
        lista.add(tab);
        
        //não imprime a primeira etiqueta a partir de agora, estamos na segunda ou maior...
        imprimir_primeira = false;
        // Skips pairing, so the next record begins a new row in the left column.
        continue;
      }

      // Fills the left label from the current record and then tries to take the next record for
      // the right label. Each pass through the loop can therefore move the cursor twice.
      tab = new Tabela();
      tab.setProcesso("ADIANTAMENTO: " + Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
      tab.setResponsavel("RESPONSÁVEL: " + qry.getString("NOME"));
      tab.setEmpenho("EMPENHO: " + qry.getString("ID_EMPENHO"));
      tab.setUnidade("UNIDADE: " + qry.getString("ID_UNIDADE") + " " + qry.getString("UNIDADE"));
      tab.setExecutora("COORDENADORIA: " + qry.getString("ID_EXECUTORA") + " " + qry.getString("EXECUTORA"));
      tab.setFicha("FICHA: " + qry.getString("ID_FICHA"));
      tab.setConta_numero("CONTA: " + qry.getString("CONTA_NUMERO"));
      tab.setAssunto("ASSUNTO: " + qry.getString("MOTIVO"));
      tab.setDt_inicio("DT INÍCIO: " + Util.parseSqlToBrDate(qry.getString("DATA")));

      //os campos DT_PAGTO e DT_VENCTO podem estar zerados
      //caso estejam, vão emitir uma data incorreta
      //então deixa esses campos em branco, em caso do valor estar zerado
      //caso contrário, prenche normalmente... 
      if(qry.getString("DT_TERMINO").length() > 0) {
        // Unlike the other dates, the left payment date has no caption prefix, while the right
        // column's version at the matching spot has "DT PAGTO: ".
        tab.setDt_pagto(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
      } else tab.setDt_pagto("");

      if(qry.getString("DT_VENCIMENTO").length() > 0) {
        tab.setDt_vencto("DT VENCTO: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
      } else tab.setDt_vencto("");

      // VALOR is read as text and converted by Util.parseSqlToBrFloat, so this bean holds the
      // value as a captioned string rather than a number.
      tab.setValor("VALOR: " + Util.parseSqlToBrFloat(qry.getString("VALOR")));
      
      //vê se ao menos tem mais um registro... se tiver preenche a segunda coluna
      //senão, vai deixar a segunda etiqueta em branco... pois este foi o ultimo registro
      if(qry.next()) {
        tab.setProcesso_1("ADIANTAMENTO: " + Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
        tab.setResponsavel_1("RESPONSÁVEL: " + qry.getString("NOME"));
        tab.setEmpenho_1("EMPENHO: " + qry.getString("ID_EMPENHO"));
        tab.setUnidade_1("UNIDADE: " + qry.getString("ID_UNIDADE") + " " + qry.getString("UNIDADE"));
        tab.setExecutora_1("COORDENADORIA: " + qry.getString("ID_EXECUTORA") + " " + qry.getString("EXECUTORA"));
        tab.setFicha_1("FICHA: " + qry.getString("ID_FICHA"));
        tab.setConta_numero_1("CONTA: " + qry.getString("CONTA_NUMERO"));
        tab.setAssunto_1("ASSUNTO: " + qry.getString("MOTIVO"));
        tab.setDt_inicio_1("DT INÍCIO: " + Util.parseSqlToBrDate(qry.getString("DATA")));

        if(qry.getString("DT_TERMINO").length() > 0) {
          tab.setDt_pagto_1("DT PAGTO: " + Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
        } else tab.setDt_pagto_1("");

        if(qry.getString("DT_VENCIMENTO").length() > 0) {
          tab.setDt_vencto_1("DT VENCTO: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
        } else tab.setDt_vencto_1("");

        tab.setValor_1("VALOR: " + Util.parseSqlToBrFloat(qry.getString("VALOR")));
      }  
      
      // The bean is added whether or not the right column was filled, so an odd number of paired
      // records still prints its final left label.
      lista.add(tab);
    }                         
    return lista; 
  }
  
  /**
   * A non-static bean for one row of two labels. The plain properties feed the left label and the
   * _1 properties feed the right label, and their names must match the fields of the compiled
   * template. Beans built for blank rows leave every property null.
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
    private String valor;
    
    private String processo_1;
    private String responsavel_1;
    private String empenho_1;
    private String ficha_1;
    private String unidade_1;
    private String executora_1;
    private String assunto_1;
    private String dt_vencto_1;
    private String dt_inicio_1;
    private String dt_pagto_1;
    private String conta_numero_1;
    private String valor_1;
    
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

    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }

    public String getAssunto_1() { return assunto_1; }
    public void setAssunto_1(String assunto_1) { this.assunto_1 = assunto_1; }

    public String getConta_numero_1() { return conta_numero_1; }
    public void setConta_numero_1(String conta_numero_1) { this.conta_numero_1 = conta_numero_1; }

    public String getDt_inicio_1() { return dt_inicio_1; }
    public void setDt_inicio_1(String dt_inicio_1) { this.dt_inicio_1 = dt_inicio_1; }

    public String getDt_pagto_1() { return dt_pagto_1; }
    public void setDt_pagto_1(String dt_pagto_1) { this.dt_pagto_1 = dt_pagto_1; }

    public String getDt_vencto_1() { return dt_vencto_1; }
    public void setDt_vencto_1(String dt_vencto_1) { this.dt_vencto_1 = dt_vencto_1; }

    public String getEmpenho_1() { return empenho_1; }
    public void setEmpenho_1(String empenho_1) { this.empenho_1 = empenho_1; }

    public String getExecutora_1() { return executora_1; }
    public void setExecutora_1(String executora_1) { this.executora_1 = executora_1; }

    public String getFicha_1() { return ficha_1; }
    public void setFicha_1(String ficha_1) { this.ficha_1 = ficha_1; }

    public String getProcesso_1() { return processo_1; }
    public void setProcesso_1(String processo_1) { this.processo_1 = processo_1; }

    public String getResponsavel_1() { return responsavel_1; }
    public void setResponsavel_1(String responsavel_1) { this.responsavel_1 = responsavel_1; }

    public String getUnidade_1() { return unidade_1; }
    public void setUnidade_1(String unidade_1) { this.unidade_1 = unidade_1; }

    public String getValor_1() { return valor_1; }
    public void setValor_1(String valor_1) { this.valor_1 = valor_1; }
  }
}
