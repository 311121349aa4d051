/*
 * Lists the unpaid balance, liquidated minus paid, of each commitment record returned by the
 * caller's SQL. Amounts are limited to one month or to a date range. For every row, getRelatorio
 * asks getLiquidado and getPago for sums keyed by ID_REGEMPENHO and keeps only rows with a
 * positive difference. For those it fetches the latest liquidation date and the due date through
 * getData. exibirRelatorio chooses one of three templates by the relatorio code and fills it with
 * the resulting beans. The constructor opens the progress dialog and exibirRelatorio disposes it,
 * so the two are meant to run in that order.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptContaPagar {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private Boolean ver_tela = true;
  private String titulo = "";
  private String subtitulo = "";
  /**
   * Template selector: 1 picks the supplier layout, 4 the resource layout, and any other value the
   * ficha layout.
   */
  private int relatorio;
  private int mes;
  /**
   * When true, both sums are filtered by the month number in mes alone, with no year condition.
   * Otherwise they are filtered by data1 to data2, which are concatenated into the SQL unchanged
   * and so must already be valid SQL date literals.
   */
  private boolean mensal;
  private String data1;
  private String data2;
  /**
   * SQL column expression placed both in the SELECT list and in the GROUP BY of getData.
   */
  private String campo_vencimento;
  /**
   * When true, liquidations are filtered by VENCIMENTO instead of DATA; payments are always
   * filtered by DATA.
   */
  private boolean vencto_liquida;

  public RptContaPagar(Acesso conexao, Boolean visualizar, String sql, String titulo, String subtitulo, boolean mensal,
      String data1, String data2, int mes, int relatorio, String campo_vencimento, boolean vencto_liquida) {
    acesso = conexao;
    ver_tela = visualizar;
    cmd = sql;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
    this.relatorio = relatorio;
    this.mensal = mensal;
    this.mes = mes;
    this.data1 = data1;
    this.data2 = data2;
    this.campo_vencimento = campo_vencimento;
    this.vencto_liquida = vencto_liquida;
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relat\u00F3rio...");
    progress.setMinProgress(0);
    progress.setVisible(true);
  }

  public void exibirRelatorio() {
    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;

    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
        + Util.quotarStr(Global.Orgao.id);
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

    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("titulo", titulo);
    parametros.put("subtitulo", subtitulo);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));

    JasperPrint impressao = null;
    try {
      InputStream input;
      // The same exception handler covers template loading, filling and display or printing.
      if (relatorio == 1) {
        input = this.getClass().getResourceAsStream("/rpt/contapagarfornece.jasper");
      } else if (relatorio == 4){
        input = this.getClass().getResourceAsStream("/rpt/contapagarrecurso.jasper");
      } else {
        input = this.getClass().getResourceAsStream("/rpt/contapagarficha.jasper");
      }
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00F3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    progress.dispose();

  }

  public List getRelatorio() {
    List lista = new ArrayList();
    EddyDataSource.Query qry = acesso.newQuery(cmd);
    progress.setMaxProgress(qry.getRowCount());
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      String[] data = new String[2];
      // Two extra queries run per row. Example: 500 liquidated and 200 paid in the period give
      // 300, which is listed. A fully paid record gives 0 and a payment above the liquidations
      // gives a negative value, and both are skipped.
      double valor = getLiquidado(qry.getString("ID_REGEMPENHO")) - getPago(qry.getString("ID_REGEMPENHO"));
      if (valor > 0) {
        Tabela tab = new Tabela();
        // An empty ID_REGEMPENHO never gets here, because both sums return 0 for it, so getData's
        // null return is not dereferenced. If getData finds no row, both dates stay null.
        data = getData(qry.getString("ID_REGEMPENHO"));
        tab.setData(data[0]);
        tab.setVencto(data[1]);
        // Same numbering rule as the running-balance report: the commitment id under "0000", plus
        // "/" and NUMERO under "000" when NUMERO is positive.
        if (qry.getInt("NUMERO") > 0) {
          tab.setEmpenho(Util.formatar("0000", Integer.valueOf(qry.getInt("ID_EMPENHO"))) + "/"
              + (Util.formatar("000", Integer.valueOf(qry.getInt("NUMERO")))));
        } else {
          tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO") ));
        }
        // The unit code is formatted with the "##.##.##" mask.
        tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")));
        tab.setFornecedor(qry.getString("NOME"));
        tab.setRecurso(qry.getString("ID_APLICACAO") + " " + qry.getString("RECURSO"));
        tab.setId_ficha(qry.getString("ID_FICHA"));
        tab.setValor(valor);
        lista.add(tab);
      }
      // Counts every query row, listed or skipped, so progress follows the query and not the
      // report lines.
      i++;
    }
    return lista;
  }

  /**
   * Returns null for an empty id, and otherwise a two-slot array. Grouping by campo_vencimento
   * yields one MAX(L.DATA) per distinct due value, and only the first group returned is used. A
   * null or empty due value becomes "".
   */
  private String[] getData(String id) {
    String[] out = new String[2];
    if (id.length() == 0)
      return null;
    String sql = "SELECT MAX(L.DATA), "+campo_vencimento+""
        + " FROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
        + "WHERE L.ID_REGEMPENHO = " + id +"\n"
        + "GROUP BY " + campo_vencimento;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (qry.next()) {
      out[0] = Util.parseSqlToBrDate(qry.getString(1));
      if (qry.getString(2) != null && !qry.getString(2).equals(""))
        out[1] = Util.parseSqlToBrDate(qry.getString(2));
      else
        out[1] = "";
    }
    return out;
  }

  /**
   * An empty id returns 0 without querying. Example: with mensal true, mes 3 and vencto_liquida
   * false, the query gets " AND EXTRACT(MONTH FROM DATA) = 3". With no matching row, the method
   * returns 0.
   */
  private double getLiquidado(String id) {
    String where = "";
    if (id.length() == 0)
      return 0;
    if (mensal) {
      if (vencto_liquida == false)
        where = " AND EXTRACT(MONTH FROM DATA) = " + mes;
      else
        where = " AND EXTRACT(MONTH FROM VENCIMENTO) = " + mes;
    } else {
      if (vencto_liquida == false)
        where = " AND DATA BETWEEN " + data1 + " AND " + data2 + "\n";
      else
        where = " AND VENCIMENTO BETWEEN " + data1 + " AND " + data2;
    }

    String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id + where;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    return qry.next() ? qry.getDouble("TOTAL") : 0;
  }

  /**
   * Mirrors getLiquidado, but the period filter always uses the payment DATA column regardless of
   * vencto_liquida.
   */
  private double getPago(String id) {
    String where = "";
    if (id.length() == 0)
      return 0;
    if (mensal) {
      where = " AND EXTRACT(MONTH FROM DATA) = " + mes;
    } else {
      where = " AND DATA BETWEEN " + data1 + " AND " + data2 + "\n";
    }
    String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id + where;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    return qry.next() ? qry.getDouble("TOTAL") : 0;
  }

  /**
   * Row bean for the three templates; its getters supply the field values the templates read.
   */
  public class Tabela {
    private String data;
    private String vencto;
    private String empenho;
    private String id_ficha;
    private String unidade;
    private String fornecedor;
    private String recurso;
    private double valor;

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    public String getEmpenho() {
      return empenho;
    }

    public void setEmpenho(String empenho) {
      this.empenho = empenho;
    }

    public String getUnidade() {
      return unidade;
    }

    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }

    public String getFornecedor() {
      return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }

    public double getValor() {
      return valor;
    }

    public void setValor(double valor) {
      this.valor = valor;
    }

    public String getId_ficha() {
      return id_ficha;
    }

    public void setId_ficha(String id_ficha) {
      this.id_ficha = id_ficha;
    }

    public String getVencto() {
      return vencto;
    }

    public void setVencto(String vencto) {
      this.vencto = vencto;
    }

    public String getRecurso() {
      return recurso;
    }

    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }

  }
}
