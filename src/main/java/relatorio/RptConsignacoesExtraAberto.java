/*
 * Builds the open consignments report. Each row of the caller's query gets a balance equal to its
 * 'EME'/'EEA' commitment total minus payments up to a given date. Rows with a positive balance go
 * to one of two lists, depending on whether ORIGEM and EXERCICIO are filled. Rows with an origin
 * become the main data source, and rows without one are passed as the "subreport1" parameter, so
 * the caller's query runs twice. The progress dialog opened by the constructor is reused by both
 * passes and disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptConsignacoesExtraAberto {
  private Acesso acesso;

  private DlgProgresso progress;

  private String cmd = "";

  private Boolean ver_tela = true;

  /**
   * Appended to the payment SQL unchanged, so the caller must pass it already in SQL literal form.
   */
  private String data;
  
  private String titulo;

  public RptConsignacoesExtraAberto(Acesso a, Boolean visualizar, String sql, String data, String titulo, Dialog dlg) {
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
    this.data = data;
    this.titulo = titulo;
  }

  public void exibirRelatorio() {
    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;
    // Flag 1 is the first pass, keeping only rows that have an origin and exercise.
    List lista = getRelatorio(1);

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " 
      + "FROM CONTABIL_ORGAO " 
      + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    //imagem
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("titulo", titulo);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    // This shows today's date, not the cutoff held in the data field.
    parametros.put("data", "DATA: " + Util.hoje());
    
    List listaSemOrigem = new ArrayList();
    // Flag 2 is the second full pass over cmd, keeping rows without an origin; each pass resets
    // the progress maximum to the row count.
    listaSemOrigem = getRelatorio(2);
    progress.setProgress(2);
    parametros.put("subreport1", listaSemOrigem);
    
    JasperPrint impressao = null;
    try {
      InputStream input = getClass().getResourceAsStream("/rpt/consignacoes_em_aberto.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (ver_tela == true) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    progress.dispose();
  }

  /**
   * Every row costs two getValor queries whatever the flag, because the flag is checked only after
   * the balance is computed.
   */
  public List getRelatorio(Integer flag) {
    List lista = new ArrayList();
    EddyDataSource.Query qry = acesso.newQuery(cmd);
    int i = 0;
    progress.setMaxProgress(qry.getRowCount());
    while(qry.next()){
      progress.setProgress(i);
      Tabela tab = new Tabela();
      // A row counts as having an origin only when neither ORIGEM nor EXERCICIO equals ""; a null
      // value is not equal to "" and so counts as filled.
      if(!"".equals(qry.getString("ORIGEM")) && !"".equals(qry.getString("EXERCICIO"))){
        // Extra id and supplier are concatenated with no separator.
        tab.setFichaFornecedor(qry.getString("ID_EXTRA") + qry.getString("FORNECEDOR"));
        tab.setFicha(qry.getString("ID_EXTRA"));
        tab.setData(Util.parseSqlToBrDate(qry.getString("DATA_EMPENHO")));
        tab.setEmpenho(qry.getString("ID_EMPENHO"));
        tab.setConta(qry.getString("ID_PLANO"));
        tab.setFornecedor(qry.getString("FORNECEDOR"));
        // Displayed as origin and exercise joined by " / ".
        tab.setOrigem(qry.getString("ORIGEM") + " / " + qry.getString("EXERCICIO"));
        double valor = getValor(qry.getInt("ID_EMPENHO"));
        tab.setValor(valor);
        tab.setTotal(0);
        // A balance of 150 is kept on the flag 1 pass; a zero or negative balance is dropped on
        // both passes.
        if(valor > 0 && flag == 1) lista.add(tab);
      }else{
        tab.setFichaFornecedor(qry.getString("ID_EXTRA") + qry.getString("FORNECEDOR"));
        tab.setFicha(qry.getString("ID_EXTRA"));
        tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA_EMPENHO")));
        tab.setEmpenho(qry.getString("ID_EMPENHO"));
        tab.setConta(qry.getString("ID_PLANO"));
        tab.setFornecedor(qry.getString("FORNECEDOR"));
        tab.setOrigem("");
        double valor = getValor(qry.getInt("ID_EMPENHO"));
        tab.setValor(valor);
        tab.setTotal(0);
        if(valor > 0 && flag == 2) lista.add(tab);
      }
      i++;
    }
    return lista;
  }
  
  /**
   * Commitments of types EME and EEA in the current exercise, minus payments up to data on types
   * EME, EEA, SEE and SEA. For example, 1000 committed and 400 paid returns 600. Each query reads
   * column 1 of its single aggregate row.
   */
  private double getValor(int id_empenho){
    String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = "+id_empenho+" and ID_EXERCICIO = "+Global.exercicio+" and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and TIPO_DESPESA in ('EME', 'EEA')";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    qry.next();
    double vl_empenho = qry.getDouble(1);
    
    sql = "select sum(P.VALOR)\n"
      + "from CONTABIL_PAGAMENTO P\n"
      + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      + "where E.ID_EMPENHO = "+id_empenho+"\n"
      + "and E.ID_EXERCICIO = "+Global.exercicio+"\n"
      + "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
      + "and E.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.DATA <= "+data;
    qry = acesso.newQuery(sql);
    qry.next();
    double vl_pago = qry.getDouble(1);
    return vl_empenho - vl_pago;
  }

  /**
   * Row bean read by property getters through JRBeanCollectionDataSource; total is always set to 0
   * by getRelatorio.
   */
  public class Tabela {
    private String ficha;
    private String empenho;
    private String conta;
    private String fornecedor;
    private String origem;
    private String data;
    private double valor;
    private double total;
    private String fichaFornecedor;
    
    public String getEmpenho() {
      return empenho;
    }

    public void setEmpenho(String empenho) {
      this.empenho = empenho;
    }

    public String getFornecedor() {
      return fornecedor;
    }
    
    public String getFicha() {
      return ficha;
    }

    public void setFicha(String ficha) {
      this.ficha = ficha;
    }

    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }

    public String getConta() {
      return conta;
    }

    public void setConta(String conta) {
      this.conta = conta;
    }

    public String getOrigem() {
      return origem;
    }

    public void setOrigem(String origem) {
      this.origem = origem;
    }

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    public double getValor() {
      return valor;
    }

    public void setValor(double valor) {
      this.valor = valor;
    }

    public double getTotal() {
      return total;
    }

    public void setTotal(double total) {
      this.total = total;
    }

    public String getFichaFornecedor() {
      return fichaFornecedor;
    }

    public void setFichaFornecedor(String fichaFornecedor) {
      this.fichaFornecedor = fichaFornecedor;
    }
  }
}
