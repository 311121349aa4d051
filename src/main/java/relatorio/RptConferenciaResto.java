/*
 * Builds a Jasper report from a query supplied by the caller. Each row gets liquidated, paid,
 * retained and cancelled amounts from separate SQL sums, cut off at the last day of the current
 * exercise. Only rows whose outstanding balance is nonzero are kept, and options 3 and 4 further
 * filter on whether an 'EMR' liquidation total exists. The constructor opens a progress dialog
 * that getRelatorio advances and exibirRelatorio disposes, so exibirRelatorio must follow
 * construction for the dialog to close. exibirRelatorio adds the organ name, state and crest from
 * CONTABIL_ORGAO as header parameters, then either opens a preview or prints directly.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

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

public class RptConferenciaResto {
  private Acesso acesso;

  private DlgProgresso progress;

  /**
   * SQL run by getRelatorio; its result columns are read by position, so the caller's SELECT must
   * keep the column order that getRelatorio indexes.
   */
  private String cmd = "";

  private String titulo = "";

  private String subtitulo = "";

  /**
   * Set to "SER" in the constructor and read only into a local inside getRelatorio.
   */
  private String tipo_sub = "";

  private Boolean ver_tela = true;

  /**
   * Quoted date literal used as the upper bound in the payment, liquidation and cancellation
   * queries; it is built month first.
   */
  private String data2;

  /**
   * 3 keeps rows with no 'EMR' liquidation total, 4 keeps rows with a positive one, and any other
   * value keeps every row with a nonzero balance.
   */
  private int opcao = 0;

  public RptConferenciaResto(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, int opcao) {
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
    // For exercise N this is the quoted string '12/31/N', the last day of that exercise.
    data2 = Util.quotarStr("12/31/" + Global.exercicio);
    this.opcao = opcao;
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Forces the dialog to paint before the long-running queries start on the same thread.
    progress.update(progress.getGraphics());
    tipo_sub = "SER";
  }

  public synchronized void exibirRelatorio() {
    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;
    // Rows are built first, so the progress dialog tracks row processing before the header query
    // runs.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    String sql = "SELECT " + "NOME, " + "BRASAO, " + "CIDADE, " + "ESTADO " + "FROM CONTABIL_ORGAO " + "WHERE " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // Only the first CONTABIL_ORGAO row is read; any failure leaves orgao, estado and the crest
      // null and is only logged.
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
    // Without crest bytes the icon stays uninitialised, so the "logo" parameter receives a null
    // image.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo);
    parametros.put("subtitulo", subtitulo);
    JasperPrint impressao = null;
    try {
      // The compiled template is loaded from the classpath, and its field names must match the
      // Tabela getters.
      InputStream input = getClass().getResourceAsStream("/rpt/liquidacaorecurso.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      // The preview keeps the progress dialog up until dispose below, while the print path hides
      // it first; printReport with false prints without showing a print dialog.
      if (ver_tela == true) {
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
    // Reached after both paths and after a fill or print failure, because the catch above swallows
    // the exception.
    progress.dispose();
  }

  /**
   * Column map of each row: 0 date, 1 empenho id, 2 number, 3 ficha, 4 supplier, 5 expense code, 6
   * and 8 resource id and description, 7 unit, 9 liquidation id used for retention, 12 exercise
   * year, 13 due date.
   */
  public List getRelatorio() {
    List lista = new ArrayList();
    Vector qry = acesso.getVector(cmd);
    // Progress indexes run from 0, so the maximum is size minus one, matching the last i in the
    // loop.
    progress.setMaxProgress(qry.size() - 1);
    for (int i = 0; i < qry.size(); i++) {
      progress.setProgress(i);
      Object[] itm = (Object[]) qry.get(i);
      Tabela tab = new Tabela();
      tab.setData(Util.parseSqlToBrDate(itm[0]));
      tab.setVencto(Util.parseSqlToBrDate(itm[13]));
      // A positive number shows as id (pattern 0000) and number (pattern 000) joined by "/";
      // number 0 shows the id alone.
      if (Util.extrairInteiro(itm[2]) > 0) {
        tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
        String tipo_emp = tipo_sub;
      } else {
        tab.setId_empenho(Util.formatar("0000", itm[1]));
        String tipo_emp = "EMR";
      }
      tab.setId_ficha(Util.extrairInteiro(itm[3]));
      tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
      tab.setFornecedor(Util.extrairStr(itm[4]));
      tab.setRecurso(Util.extrairStr(itm[6]) + " " + Util.extrairStr(itm[8])); //id, descricao
      tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
      double vl_cancelado = 0;
      double vl_retido = Util.extrairDouble(Funcao.getRetencaoPorLiquidacao(acesso, Util.extrairInteiro(itm[9])));
      double vl_liquidado = getLiquidacao(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[12]));
      double vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[12]));
      // Cancellations apply only when the number is 0. If getLiquidacao returns 1000 and
      // getCancelamento returns 200, liquidated becomes 800.
      if (Util.extrairInteiro(itm[2]) == 0) {
        vl_cancelado = getCancelamento(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]));
        vl_liquidado = vl_liquidado - vl_cancelado;
      }
      tab.setRetido(vl_retido);
      tab.setLiquidado(vl_liquidado);
      tab.setPago(vl_pago);
      // Balance is liquidated minus paid, for example 800 - 500 = 300; a row whose balance is
      // exactly 0 is skipped under every option.
      double vl_divida = vl_liquidado - vl_pago;
      tab.setDivida(vl_divida);
      double vl_global = 0;
      if (vl_divida != 0) {
        // Options 3 and 4 run an extra query per row, but only for rows with a nonzero balance.
        if (opcao == 3) {
          vl_global = getLiquidaGlobal(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]),Util.extrairInteiro(itm[12]));
          if (vl_global == 0) {
            lista.add(tab);
          }
        } else {
          if (opcao == 4) {
            vl_global = getLiquidaGlobal(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]),Util.extrairInteiro(itm[12]));
            if (vl_global > 0) {
              lista.add(tab);
            }
          } else {
            lista.add(tab);
          }
        }
      }
    }

    return lista;
  }
  /**
   * Sums CONTABIL_VARIACAO values for the empenho and year up to the cutoff, negated by the "* -1"
   * in the SELECT. Global.condVariacao is pasted in raw right after WHERE, so it must be a
   * complete boolean SQL expression. The first column of the single aggregate row is returned.
   */
  private double getCancelamento(int id_empenho,int ano) {
    String whereSql = Global.condVariacao;
    String sql = "SELECT SUM(V.VALOR) * -1 \n" + "FROM CONTABIL_VARIACAO V\n\n" 
      + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
      + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" 
      + "WHERE " 
      + whereSql
      + " AND V.ID_EMPENHO = " 
      + id_empenho 
      + "\n" 
      + "AND V.ID_ORGAO = " 
      + Util.quotarStr(Global.Orgao.id) 
      + "\n" 
      + "AND V.DATA <= " 
      + data2
      + " AND V.ANO = " 
      + ano;
    Vector v = acesso.getVector(sql);
    double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
    return total;
  }

  /**
   * Sums payments dated up to the cutoff for the empenho matched by id, number, organ and
   * exercise, counting only types EMR, SER and SRA.
   */
  public double getPago(int id_empenho, int numero, int ano) {
    String where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";
    String sql = "SELECT SUM(P.VALOR) " + "FROM CONTABIL_PAGAMENTO P\n" + "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
        + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero + " "
        + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+" "
        + "AND E.ID_EXERCICIO = " + ano + " AND P.DATA <= " + data2
        + where_sql;
    Vector v = acesso.getVector(sql);
    return Util.extrairDouble(((Object[]) v.get(0))[0]);
  }
  /**
   * Same matching and cutoff as getPago, applied to CONTABIL_LIQUIDACAO.
   */
  public double getLiquidacao(int id_empenho, int numero, int ano) {
    String where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";
    String sql = "SELECT SUM(L.VALOR) " + "FROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero 
        + " " + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
        + "AND E.ID_EXERCICIO = " + ano + " AND L.DATA <= " + data2
        + where_sql;
    Vector v = acesso.getVector(sql);
    return Util.extrairDouble(((Object[]) v.get(0))[0]);
  }
  /**
   * Unlike getLiquidacao, this has no date cutoff and counts only type 'EMR'; it drives the
   * filters for options 3 and 4.
   */
  public double getLiquidaGlobal(int id_empenho,int numero,int ano) {
    String where_sql = "\nAND E.TIPO_DESPESA = 'EMR'" ;
    String sql = "SELECT SUM(L.VALOR) " +
                 "FROM CONTABIL_LIQUIDACAO L\n" +
                 "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                 "WHERE E.ID_EMPENHO = " + id_empenho +
                 " AND E.NUMERO = "+numero+" " 
                 + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                 + "AND E.ID_EXERCICIO = " + ano 
                 + where_sql;
    Vector v = acesso.getVector(sql);
    return Util.extrairDouble(((Object[]) v.get(0))[0]);
  }

  /**
   * Row bean for the report. JRBeanCollectionDataSource reads fields through these getters by
   * property name, so renaming a getter changes what the template sees.
   */
  public class Tabela {
    private String data;

    private String vencto;

    private String id_empenho;

    private String fornecedor;

    private String despesa;

    private String recurso;

    private String unidade;

    private int id_ficha;

    private double retido;

    private double liquidado;

    private double pago;

    private double divida;

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    public String getId_empenho() {
      return id_empenho;
    }

    public void setId_empenho(String id_empenho) {
      this.id_empenho = id_empenho;
    }

    public String getFornecedor() {
      return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }

    public String getDespesa() {
      return despesa;
    }

    public void setDespesa(String despesa) {
      this.despesa = despesa;
    }

    public String getRecurso() {
      return recurso;
    }

    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }

    public String getUnidade() {
      return unidade;
    }

    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }

    public double getRetido() {
      return retido;
    }

    public void setRetido(double retido) {
      this.retido = retido;
    }

    public double getLiquidado() {
      return liquidado;
    }

    public void setLiquidado(double liquidado) {
      this.liquidado = liquidado;
    }

    public double getPago() {
      return pago;
    }

    public void setPago(double pago) {
      this.pago = pago;
    }

    public double getDivida() {
      return divida;
    }

    public void setDivida(double divida) {
      this.divida = divida;
    }

    public int getId_ficha() {
      return id_ficha;
    }

    public void setId_ficha(int id_ficha) {
      this.id_ficha = id_ficha;
    }

    public String getVencto() {
      return vencto;
    }

    public void setVencto(String vencto) {
      this.vencto = vencto;
    }
  }

}
