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

public class RptConferenciaRecurso
{

  private Acesso acesso;

  private DlgProgresso progress;

  private String cmd = "";

  private String subtitulo = "";

  private Boolean ver_tela = true;

  /**
   * When true every row of the query is listed; when false getRelatorio applies the recurso
   * mismatch filter and its extra lookups.
   */
  private boolean todos;
  
  /**
   * Shows the progress dialog immediately and repaints it before any query runs; subtitulo is
   * later passed to the template as the periodo parameter.
   */
  public RptConferenciaRecurso(Dialog dlg, Acesso a, Boolean visualizar, String sql, String subtitulo, boolean todos)
  {
    this.acesso = a;
    this.ver_tela = visualizar;
    this.cmd = sql;
    this.subtitulo = subtitulo;
    this.todos = todos;

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());

  }

  synchronized public void exibirRelatorio()
  {

    String estado = null;

    // List do Relatório
    //
    String orgao = null;
    List lista = getRelatorio();

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Obtem dados Órgão
    //
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;

    // Only the first órgão row is read; on a missing row or a failed query the values stay null
    // and only a console message is written.
    try
      {
        qry.next();
        orgao = qry.getString(1);
        estado = qry.getString(4);
        brasao_bytes = qry.getBytes(2);
      }
    catch (Exception e)
      {
        System.out.println("Falha ao obter orgao. " + e);
      }

    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    
    Map parametros = new HashMap();

    // PASSA VALORES PARA OS PARÂMETROS DO RELATÓRIO
    // ---------------------------------------------------------

    parametros.put("orgao", orgao);
    // The logo parameter is left out entirely when the órgão has no stored image.
    if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
    parametros.put("estado", estado);
    parametros.put("periodo", subtitulo);
    
    // Cria relatório e armezena na JasperPrint
    // -------------------------------------------------------------------------------
    JasperPrint impressao = null;

    try
      {
        InputStream input = getClass().getResourceAsStream("/rpt/conferenciarecurso.jasper");
        impressao = JasperFillManager.fillReport(input, parametros, ds);

        // Cria tela de exibição e imprime ele.
        if (ver_tela)
          {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
          }
        else
          {
            // The progress window is hidden first, and the false argument prints without a print
            // dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);

          }
      }
    catch (Exception e)
      {
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
      }

    // Runs after both the success path and the error dialog.
    progress.dispose();

  }

  /**
   * Expected columns in cmd: 0 date, 1 empenho number, 2 favorecido, 3 cheque, 4, 5 and 6 the
   * recurso of empenho, payment and bank, 7 account, 8 value, 10 aditamento, 11 account id, 12
   * exercise; column 9 is not read.
   */
  public List getRelatorio()
  {
    List lista = new ArrayList();

    Vector qry = acesso.getMatrizPura(cmd);

    // For an empty result the maximum becomes -1 and the loop does not run.
    progress.setMaxProgress(qry.size() - 1);

    for (int i = 0; i < qry.size(); i++)
      {
        progress.setProgress(i);

        Object[] itm = (Object[]) qry.get(i);

        Tabela tab = new Tabela();

        tab.setData(Util.parseSqlToBrDate(itm[0]));
        // A positive aditamento appends a slash and the aditamento formatted with "000" to the
        // empenho number formatted with "0000"; otherwise only the formatted number is used.
        if (Util.extrairInteiro(itm[10]) > 0) // aditamento
          tab.setEmpenho(Util.formatar("0000", itm[1]) + "/" +Util.formatar("000", itm[10]));
        else
          tab.setEmpenho(Util.formatar("0000", itm[1]));
        tab.setFavorecido(Util.extrairStr(itm[2]));
        tab.setCheque(Util.extrairStr(itm[3]));
        tab.setRec_empenho(Util.extrairStr(itm[4]));
        tab.setRec_pagto(Util.extrairStr(itm[5]));
        tab.setRec_banco(Util.extrairStr(itm[6]));
        tab.setConta(Util.extrairStr(itm[7]));
        tab.setValor(Util.extrairDouble(itm[8]));
        
        if (todos)
          lista.add(tab);
        else
        {
          // Recurso codes are compared from their second character on, so codes that differ only
          // in the first character count as equal, and each code needs at least one character.
          // Thanks to short-circuiting, temContraPartida queries only when a mismatch exists, and
          // temTransferencia only when no contrapartida was found. Example: empenho X1234, bank
          // X1234, payment Y1234 all reduce to 1234, so the row is dropped without any extra
          // query.
          if ( (!tab.getRec_empenho().substring(1).equals(tab.getRec_banco().substring(1)) ||
                !tab.getRec_empenho().substring(1).equals(tab.getRec_pagto().substring(1))) &&
              ( !temContraPartida(Util.extrairInteiro(itm[11]), tab.getRec_empenho()) && 
                !temTransferencia(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[10]),Util.extrairInteiro(itm[12])) ) )
           lista.add(tab);   
        }
      }

    return lista;
  }
  
  /**
   * Counts the órgão's accounts with this id that are linked in CONTABIL_CONTA_RECURSO to a
   * recurso whose characters two to nine equal id_recurso minus its first character. An aggregate
   * count without grouping returns exactly one row, so get(0) is read directly.
   */
  private boolean temContraPartida(int id_conta, String id_recurso)
  {
    String sql = "select count(c.ID_CONTA)\n" +
                 "from CONTABIL_CONTA c\n" +
                 "inner join CONTABIL_CONTA_RECURSO r on c.ID_CONTA = r.ID_CONTA and c.ID_ORGAO = r.ID_ORGAO\n" +
                 "where c.ID_CONTA = " + id_conta + "\n" +
                 "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                 "and substring(r.ID_RECURSO from 2 for 8) = " + Util.quotarStr(id_recurso.substring(1)); 
    
    Vector qry = acesso.getVector(sql);
    
    Object[] lin = (Object[]) qry.get(0);
    
    return Util.extrairInteiro(lin[0]) > 0;
  }
  
  /**
   * True when CONTABIL_TRANSF_RECURSO_ITEM has at least one item for the empenho matched by id,
   * number and exercise; getRelatorio passes the aditamento column as numero.
   */
  private boolean temTransferencia(int id_empenho, int numero, int exercicio)
  {
    String sql = "select count(t.ID_REGEMPENHO)\n" +
                 "from CONTABIL_TRANSF_RECURSO_ITEM t\n" +
                 "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = t.ID_REGEMPENHO\n" +
                 "where e.ID_EMPENHO = " + id_empenho + "\n" +
                 "and e.NUMERO = " + numero + "\n" +
                 "and e.ID_EXERCICIO = " + exercicio;
    
    Vector qry = acesso.getVector(sql);
    
    Object[] lin = (Object[]) qry.get(0);
    
    return (Util.extrairInteiro(lin[0]) > 0);
  }

  // Classe que define as linhas
  // ----------------------------------------------------------------------------------------------------------------------------------
  public class Tabela
  {
    /**
     * Bean read by property name through JRBeanCollectionDataSource for the conferenciarecurso
     * template; the filter in getRelatorio also reads the three rec_ getters back.
     */
    private String data;

    private String empenho;

    private String favorecido;

    private String cheque;

    private String rec_empenho;
    
    private String rec_pagto;

    private String rec_banco;

    private String conta;
    
    private double valor;

    public String getCheque()
    {
      return cheque;
    }

    
    public void setCheque(String cheque)
    {
      this.cheque = cheque;
    }

    public String getConta()
    {
      return conta;
    }

    
    public void setConta(String conta)
    {
      this.conta = conta;
    }

    public String getData()
    {
      return data;
    }

    public void setData(String data)
    {
      this.data = data;
    }

    public String getEmpenho()
    {
      return empenho;
    }

    public void setEmpenho(String empenho)
    {
      this.empenho = empenho;
    }

    public String getFavorecido()
    {
      return favorecido;
    }

    
    public void setFavorecido(String favorecido)
    {
      this.favorecido = favorecido;
    }

    public String getRec_banco()
    {
      return rec_banco;
    }

    
    public void setRec_banco(String rec_banco)
    {
      this.rec_banco = rec_banco;
    }

    public String getRec_empenho()
    {
      return rec_empenho;
    }

    
    public void setRec_empenho(String rec_empenho)
    {
      this.rec_empenho = rec_empenho;
    }
    
    public String getRec_pagto()
    {
      return rec_pagto;
    }

    
    public void setRec_pagto(String rec_pagto)
    {
      this.rec_pagto = rec_pagto;
    }

    public double getValor()
    {
      return valor;
    }

    
    public void setValor(double valor)
    {
      this.valor = valor;
    }
  }
}
