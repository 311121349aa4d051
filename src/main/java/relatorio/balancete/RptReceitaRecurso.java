/*
 * Builds and shows a revenue report listing each revenue ficha of the current órgão and exercício,
 * with monthly amounts for one quarter or one four-month period. The constructor stores the
 * period, builds an optional filter on the third character of the aplicação, and opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which runs one list query and turns each row
 * into a Tabela bean. It fills that bean by calling somaReceita, somaRecurso and somaTotal on one
 * shared connection. Those beans, together with header data read from CONTABIL_ORGAO, fill a
 * Jasper template that opens in a viewer. The progress dialog is then disposed. All queries are
 * scoped by the shared Global.exercicio and Global.Orgao.id.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatorio de receitas por recurso
 */
public class RptReceitaRecurso
{
  private Acesso acesso;
  /**
   * Opened in the constructor, advanced row by row in getRelatorio, and disposed only at the end
   * of exibirRelatorio, so the object is meant for one exibirRelatorio call.
   */
  private DlgProgresso progress;
  /**
   * Empty unless a recurso was given; getRelatorio concatenates it directly after the órgão
   * condition of its WHERE clause, so it must start with " AND".
   */
  private String cmd = "";

  /**
   * Any value above zero selects quarter mode for the labels, the month columns, the month ranges
   * and the template; otherwise quadrimestre decides all of these.
   */
  private int trimestre;
  private int quadrimestre;

  /**
   * id_recurso must not be null, because its length is read; an empty string means no filter.
   */
  public RptReceitaRecurso(Acesso acessoBanco, String id_recurso, int trimestre, int quadrimestre)
  {
    acesso = acessoBanco;
    this.trimestre = trimestre;
    this.quadrimestre = quadrimestre;

    // For example, id_recurso "1" keeps only fichas whose ID_APLICACAO has "1" as its third
    // character, since SQL substring positions start at 1.
    if (id_recurso.length() > 0)
      // filtra pelo terceiro caractere da aplicacao
      cmd = " AND substring(FH.ID_APLICACAO from 3 for 1) = " + Util.quotarStr(id_recurso);

    // The dialog is shown before any query runs; update paints it at once, because the report work
    // that follows blocks the calling thread.
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  public void exibirRelatorio()
  {
    String cidade = null;
    String estado = null;
    String setor = null;

    // All data queries run here, before the header lookup, so the progress bar covers the per-row
    // sums.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // dados do orgao para o cabeçalho
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try
    {
      // The result of next is not checked; if the órgão has no row, the getters throw, the catch
      // prints the error, and cidade, estado and the logo stay null.
      qry.next();
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
      qry.getStatement().close();
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // imagem do brasao
    ImageIcon brasao = new ImageIcon();
    // The logo image is created only when the column has bytes; otherwise the "logo" parameter is
    // never put.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));              

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new java.util.Date());

    // setor is never assigned in this method, so the "setor" parameter is always null.
    Map parametros = new HashMap();
    parametros.put("municipio", cidade);
    if (brasao_bytes != null)
      parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);

    // Quarter n covers months 3n-2 to 3n; a positive trimestre outside 1 to 4 leaves the month and
    // "exercicio" keys unset.
    if (trimestre > 0) {
        if (trimestre == 1) {
            parametros.put("mes1", "JANEIRO");
            parametros.put("mes2", "FEVEREIRO");
            parametros.put("mes3", "MARÇO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: JANEIRO - MARÇO");
        } else if (trimestre == 2) {
            parametros.put("mes1", "ABRIL");
            parametros.put("mes2", "MAIO");
            parametros.put("mes3", "JUNHO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: ABRIL - JUNHO");
        } else if (trimestre == 3) {
            parametros.put("mes1", "JULHO");
            parametros.put("mes2", "AGOSTO");
            parametros.put("mes3", "SETEMBRO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: JULHO - SETEMBRO");
        } else if (trimestre == 4) {
            parametros.put("mes1", "OUTUBRO");
            parametros.put("mes2", "NOVEMBRO");
            parametros.put("mes3", "DEZEMBRO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: OUTUBRO - DEZEMBRO");
        }
    } else {
        // A quadrimestre outside 1 to 3 likewise leaves these keys unset.
        if (quadrimestre == 1) {
            parametros.put("mes1", "JANEIRO");
            parametros.put("mes2", "FEVEREIRO");
            parametros.put("mes3", "MARÇO");
            parametros.put("mes4", "ABRIL");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: JANEIRO - ABRIL");
        } else if (quadrimestre == 2) {
            parametros.put("mes1", "MAIO");
            parametros.put("mes2", "JUNHO");
            parametros.put("mes3", "JULHO");
            parametros.put("mes4", "AGOSTO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: MAIO - AGOSTO");
        } else if (quadrimestre == 3) {
            parametros.put("mes1", "SETEMBRO");
            parametros.put("mes2", "OUTUBRO");
            parametros.put("mes3", "NOVEMBRO");
            parametros.put("mes4", "DEZEMBRO");
            parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio) + " TRIMESTRE: SETEMBRO - DEZEMBRO");
        }
    }

    JasperPrint impressao = null;

    try
    {
        // The quarter template and the four-month template are picked by the same trimestre test
        // used for the data, so the columns of the beans match the template.
        if (trimestre > 0) {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_recurso.jasper"), parametros, ds);
        } else {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_recurso_quad.jasper"), parametros, ds);
        }
      // The false argument keeps the application running when the viewer window closes.
      JasperViewer viewer = new JasperViewer(impressao, false);
      viewer.setVisible(true);
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Reached even when filling fails, because the catch above swallows the exception.
    progress.dispose();
  }


  /**
   * Returns one Tabela per ficha row, in the query order. The month, recurso and total sums are
   * taken from CONTABIL_LANCTO_RECEITA through the private helpers, over one transaction
   * connection.
   */
  public List getRelatorio()
  {
    List lista = new ArrayList();

    // The joins climb five parent levels above the ficha's revenue D, so only fichas whose revenue
    // has all five ancestors and a matching CONTABIL_RECURSO row are listed. The code shown is
    // that of S, the direct parent, while the name is that of D.
    String sql =
"SELECT FH.ID_FICHA, S.ID_RECEITA, D.NOME, FH.ID_APLICACAO, RE.NOME\n" +
"FROM CONTABIL_FICHA_RECEITA FH\n" +
"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + cmd +
"\nORDER BY FH.ID_APLICACAO, D.ID_RECEITA, FH.ID_FICHA";

    // Each element is an Object[] in select order: ficha, parent code, revenue name, aplicação,
    // recurso name.
    Vector qry = acesso.getVector(sql);

    // With no rows the maximum becomes -1 and the loop below does not run.
    progress.setMaxProgress(qry.size() - 1);
    try {
        // One connection serves every sum query of the loop and is closed in finally, even when a
        // query fails.
        EddyConnection c = acesso.novaTransacao();
        try {
            for (int i = 0; i < qry.size(); i++) {
                progress.setProgress(i);
                Object itm[] = (Object[])qry.get(i);

                Tabela tab = new Tabela();

                    // The code and the aplicação are shaped by fixed masks, while the ficha and
                    // the names are kept as extracted.
                    tab.setId_receita(Util.mascarar("#.#.#.#.##.##", Util.extrairStr(itm[1])));
                    tab.setFicha(Util.extrairStr(itm[0]));
                    tab.setId_recurso(Util.mascarar("##.###.####", Util.extrairStr(itm[3])));
                    tab.setRecurso(Util.extrairStr(itm[4]));
                    tab.setNome(Util.extrairStr(itm[2]));

                    double val_acao1 = 0, val_acao2 = 0, val_acao3 = 0, val_acao4 = 0;

                    // Quarter mode takes three months, starting at 3*trimestre-2; for example,
                    // trimestre 2 sums months 4, 5 and 6 for this ficha.
                    if (trimestre > 0) {
                        if (trimestre == 1) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 1);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 2);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 3);
                            tab.setValor3(val_acao3);

                        } else if (trimestre == 2) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 4);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 5);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 6);
                            tab.setValor3(val_acao3);

                        } else if (trimestre == 3) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 7);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 8);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 9);
                            tab.setValor3(val_acao3);

                        } else if (trimestre == 4) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 10);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 11);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 12);
                            tab.setValor3(val_acao3);

                        }

                        // In quarter mode valor4 holds the period total, while valor5 stays 0.
                        tab.setValor4(val_acao1 + val_acao2 + val_acao3);

                        // Sums the row's aplicação over the whole period, so every row with the
                        // same aplicação gets the same value.
                        double total_recurso = somaRecurso(c, trimestre, Util.extrairStr(itm[3]));
                        tab.setTotalrecurso(total_recurso);

                        // This total depends only on the period, so each row repeats the same
                        // query and receives the same number.
                        double total_orcada = somaTotal(c, trimestre);

                        // Example: 300 in the quarter over a period total of 1200 gives 0.25. A
                        // zero total gives Infinity, or NaN when the row is also zero.
                        tab.setPercentual((val_acao1 + val_acao2 + val_acao3)/total_orcada);
                    } else {
                        // Four-month mode starts at 4*quadrimestre-3; for example, quadrimestre 3
                        // sums months 9 to 12 into valor1 to valor4.
                        if (quadrimestre == 1) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 1);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 2);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 3);
                            tab.setValor3(val_acao3);

                            val_acao4 = somaReceita(c, Util.extrairInteiro(itm[0]), 4);
                            tab.setValor4(val_acao4);

                        } else if (quadrimestre == 2) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 5);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 6);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 7);
                            tab.setValor3(val_acao3);

                            val_acao4 = somaReceita(c, Util.extrairInteiro(itm[0]), 8);
                            tab.setValor4(val_acao4);

                        } else if (quadrimestre == 3) {
                            val_acao1 = somaReceita(c, Util.extrairInteiro(itm[0]), 9);
                            tab.setValor1(val_acao1);

                            val_acao2 = somaReceita(c, Util.extrairInteiro(itm[0]), 10);
                            tab.setValor2(val_acao2);

                            val_acao3 = somaReceita(c, Util.extrairInteiro(itm[0]), 11);
                            tab.setValor3(val_acao3);

                            val_acao4 = somaReceita(c, Util.extrairInteiro(itm[0]), 12);
                            tab.setValor4(val_acao4);

                        }

                        // valor5 holds the four-month total here, because valor4 is already used
                        // by the fourth month.
                        tab.setValor5(val_acao1 + val_acao2 + val_acao3 + val_acao4);

                        double total_recurso = somaRecurso(c, quadrimestre, Util.extrairStr(itm[3]));
                        tab.setTotalrecurso(total_recurso);

                        double total_orcada = somaTotal(c, quadrimestre);

                        tab.setPercentual((val_acao1 + val_acao2 + val_acao3 + val_acao4)/total_orcada);
                    }

                lista.add(tab);
            }
        } finally {
            c.close();
        }
    } catch (SQLException ex) {
        // SQLException is checked, so it is wrapped to let the List return type stay unchanged for
        // callers.
        throw new RuntimeException(ex);
    }

    return lista;

  }

  /**
   * Returns the REO sum plus the ROA sum for the órgão and exercício over the months of the given
   * period, across every ficha.
   */
  private double somaTotal(EddyConnection c, int referencia)
           throws SQLException
  {
    // This scalar subquery is placed in the select list, so the single result is the outer REO sum
    // plus the ROA sum; each side is coalesced to 0 when it has no rows.
    String sql_anulacao =
" + (select coalesce(sum(L.VALOR), 0) \n" +
"from CONTABIL_LANCTO_RECEITA L\n" +
"\n" +
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n" +
"\n" +
"where L.TIPO = 'ROA' and extract(month from L.DATA) between ? and ? \n"+
"and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?)";

        String sql = "";
        sql = "select  coalesce(sum(L.VALOR), 0) " + sql_anulacao +
        "\nfrom CONTABIL_LANCTO_RECEITA L\n"+
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
"where L.TIPO = 'REO' and extract(month from L.DATA) between ? and ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?";

    PreparedStatement ps = c.prepareStatement(sql);
    try
    {
                // The table is chosen by the field trimestre, not by referencia, so referencia
                // must be a quarter number in quarter mode and a four-month number otherwise. For
                // example, quadrimestre 2 maps to months 5 to 8.
                int[] inicio, fim;
                if (trimestre > 0) {
                    inicio = new int[]{1, 4, 7, 10};
                    fim = new int[]{3, 6, 9, 12};
                } else {
                    inicio = new int[]{1, 5, 9};
                    fim = new int[]{4, 8, 12};
                }
                // referencia is 1-based; 0, or a value beyond the table length, throws
                // ArrayIndexOutOfBoundsException.
                referencia -= 1;
        // Placeholders are numbered in text order, so positions 1 to 4 feed the ROA subquery in
        // the select list, and 5 to 8 feed the outer REO WHERE clause.
        ps.setInt(1, inicio[referencia]);
        ps.setInt(2, fim[referencia]);
        ps.setString(3, Global.Orgao.id);
        ps.setInt(4, Global.exercicio);
        ps.setInt(5, inicio[referencia]);
        ps.setInt(6, fim[referencia]);
        ps.setString(7, Global.Orgao.id);
        ps.setInt(8, Global.exercicio);


      ResultSet rs = ps.executeQuery();
      // An aggregate without GROUP BY always returns exactly one row, so next is not checked.
      rs.next();
      return rs.getDouble(1);
    }
    finally
    {
      ps.close();
    }
  }

  /**
   * Same sum as somaTotal, limited to fichas whose ID_APLICACAO equals id_recurso.
   */
  private double somaRecurso(EddyConnection c, int referencia, String id_recurso)
           throws SQLException
  {
     String sql_anulacao =
" + (select coalesce(sum(L.VALOR), 0) \n" +
"from CONTABIL_LANCTO_RECEITA L\n" +
"\n" +
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n" +
"\n" +
"where L.TIPO = 'ROA' and extract(month from L.DATA) between ? and ? \n"+
"and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? )";

    String sql = "select coalesce(sum(L.VALOR),0) " + sql_anulacao +
"\nfrom CONTABIL_LANCTO_RECEITA L\n" +
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n" +
"where L.TIPO = 'REO' and extract(month from L.DATA) between ? and ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? ";

    PreparedStatement ps = c.prepareStatement(sql);
    try
    {
                int[] inicio, fim;
                if (trimestre > 0) {
                    inicio = new int[]{1, 4, 7, 10};
                    fim = new int[]{3, 6, 9, 12};
                } else {
                    inicio = new int[]{1, 5, 9};
                    fim = new int[]{4, 8, 12};
                }
                referencia -= 1;
        ps.setInt(1, inicio[referencia]);
        ps.setInt(2, fim[referencia]);
        ps.setString(3, Global.Orgao.id);
        ps.setInt(4, Global.exercicio);
        // id_recurso is the raw ID_APLICACAO from the list query, not the masked text stored in
        // Tabela.
        ps.setString(5, id_recurso);
        ps.setInt(6, inicio[referencia]);
        ps.setInt(7, fim[referencia]);
        ps.setString(8, Global.Orgao.id);
        ps.setInt(9, Global.exercicio);
        ps.setString(10, id_recurso);

      // Exactly one aggregate row comes back, with both parts coalesced, so the value is 0 when
      // nothing matches.
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getDouble(1);
    }
    finally
    {
      ps.close();
    }
  }

  /**
   * Returns the REO sum plus the ROA sum of one ficha for a single calendar month, mes (1 to 12),
   * in the current órgão and exercício.
   */
  private double somaReceita(EddyConnection c, int idFicha, int mes)
          throws SQLException
  {
      String sql_anulacao =
" + (select coalesce(sum(L.VALOR), 0) \n" +
"from CONTABIL_LANCTO_RECEITA L\n" +
"\n" +
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n" +
"\n" +
"where L.TIPO = 'ROA' and extract(month from L.DATA) = ? \n"+
"and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? )";

    String sql = "";
        sql = "select coalesce( sum(L.VALOR),0) " + sql_anulacao +
"\nfrom CONTABIL_LANCTO_RECEITA L\n" +
"inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n" +
"where L.TIPO = 'REO' and extract(month from L.DATA) = ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? ";

    PreparedStatement ps = c.prepareStatement(sql);
    try
    {
        // Positions 1 to 4 bind the ROA subquery and 5 to 8 bind the outer query; both receive the
        // same month, órgão, exercício and ficha.
        ps.setInt(1, mes);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ps.setInt(4, idFicha);
        ps.setInt(5, mes);
        ps.setString(6, Global.Orgao.id);
        ps.setInt(7, Global.exercicio);
        ps.setInt(8, idFicha);
            
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getDouble(1);
    }
    finally
    {
      ps.close();
    }
  }

/**
 * Bean read by JRBeanCollectionDataSource through its getters, so each property name, such as
 * id_receita or totalrecurso, comes from its getter name. It is a non-static inner class, so each
 * instance is created from a report object.
 */
public class Tabela {

    private String id_receita;
    private String ficha;
    private String nome;
    /**
     * valor1 to valor4 hold the monthly sums in period order. In quarter mode valor4 is the
     * quarter total instead; in four-month mode valor5 is the period total.
     */
    private double valor1;
    private double valor2;
    private double valor3;
    private double valor4;
    private double valor5;
    private String recurso;
    private String id_recurso;
    /**
     * totalrecurso is the period sum of the row's aplicação, and percentual is the row's period
     * sum divided by the sum of every ficha, as a fraction rather than scaled by 100.
     */
    private double totalrecurso;
    private double percentual;

    public String getFicha() {
        return ficha;
    }

    public void setFicha(String ficha) {
        this.ficha = ficha;
    }

    public String getId_receita() {
        return id_receita;
    }

    public void setId_receita(String id_receita) {
        this.id_receita = id_receita;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public double getPercentual() {
        return percentual;
    }

    public void setPercentual(double percentual) {
        this.percentual = percentual;
    }

    public String getRecurso() {
        return recurso;
    }

    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }

    public double getTotalrecurso() {
        return totalrecurso;
    }

    public void setTotalrecurso(double totalrecurso) {
        this.totalrecurso = totalrecurso;
    }

    public double getValor1() {
        return valor1;
    }

    public void setValor1(double valor1) {
        this.valor1 = valor1;
    }

    public double getValor2() {
        return valor2;
    }

    public void setValor2(double valor2) {
        this.valor2 = valor2;
    }

    public double getValor3() {
        return valor3;
    }

    public void setValor3(double valor3) {
        this.valor3 = valor3;
    }

    public double getValor4() {
        return valor4;
    }

    public void setValor4(double valor4) {
        this.valor4 = valor4;
    }

    public double getValor5() {
        return valor5;
    }

    public void setValor5(double valor5) {
        this.valor5 = valor5;
    }
    
}

}
