/*
 * Builds a FUNDEB revenue and expense projection report from the accounting database for the
 * current organ (Global.Orgao.id) and year (Global.exercicio), through the report template passed
 * to the superclass. parametrosRelatorio reads the organ header from CONTABIL_ORGAO, then calls
 * Receita three times to fill per-month revenue parameters and the two running totals, and finally
 * adds reserve sums from getProvisionado. obterFonteDados builds twelve Tabela rows of per-month
 * expense sums from the getEmpenhada and getLiquidada query helpers, real up to mes and averaged
 * or zero after it. Both paths share the one transacao connection, which obterFonteDados closes
 * once its rows are built.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptProjecaoFundeb extends ModeloAbstratoRelatorio {

  /**
   * Connection used by every query here; obterFonteDados closes it after building its twelve rows.
   */
  private EddyConnection transacao;
  /**
   * Last month with real data; months 1..mes are queried and later months are projected from them.
   */
  private int mes;
  private String titulo;
  /**
   * Running totals that start at 0 and are only added to: total_receita only by Receita's "uniao"
   * series, total_rendimento only by its "estado" series.
   */
  private double total_receita = 0;
  private double total_rendimento = 0;
  private boolean visualizar;
  /**
   * Percent applied to the monthly 3190 average to fill December's vl4 in obterFonteDados.
   */
  private double percentual;
  
  public RptProjecaoFundeb(EddyConnection transacao, boolean visualizar, int mes, String titulo, double percentual) {
    super(0, "/rpt/projecao_receita_despesa1.jasper");
    this.transacao = transacao;
    this.mes = mes;
    this.titulo = titulo;
    this.visualizar = visualizar;
    this.percentual = percentual;
  }

  
  @Override
  protected void parametrosRelatorio(Map parametros) {
    try {
      String cidade = null;
      String setor = null;
      String estado = null;
      String orgao = null;

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
              + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      // Reads only the first row, so the organ id is expected to match exactly one CONTABIL_ORGAO
      // row.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);

      byte[] brasao_bytes = qry.getBytes(2);
      ImageIcon brasao = new ImageIcon();
      // With no stored image the icon stays empty, and the "logo" parameter gets whatever getImage
      // returns for an empty ImageIcon.
      if (brasao_bytes != null) {
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      // Footer text: the user name, " - ", then today's date formatted by Util.parseSqlToBrDate.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("setor", setor);
      parametros.put("municipio", cidade);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      // ano1 is the previous year and ano2 the current one, matching the "1_" and "2_" infixes of
      // the keys that Receita writes.
      parametros.put("ano1", String.valueOf(Global.exercicio - 1));
      parametros.put("ano2", String.valueOf(Global.exercicio));
      parametros.put("titulo_receita", "PROJEÇÃO RECEITA FUNDEB: " + titulo + "/" + Global.exercicio);
      parametros.put("titulo", "PROJEÇÃO DESPESA FUNDEB: " + titulo + "/" + Global.exercicio);

      // Each series writes keys under its own campo name and its own percent prefix, so per1_,
      // per2_ and per3_ hold the variations of proprio, uniao and estado.
      Receita(parametros, "proprio", "per1_");
      Receita(parametros, "uniao", "per2_");
      Receita(parametros, "estado", "per3_");

      parametros.put("total_receita", total_receita);
      parametros.put("rendimento", total_rendimento);
      // Reserve sums are cumulative from January to mes; "4" is matched on one character, the
      // other two prefixes on four.
      parametros.put("prov3190", getProvisionado("3190", 4, mes));
      parametros.put("prov3390", getProvisionado("3390", 4, mes));
      parametros.put("prov4490", getProvisionado("4", 1, mes));
      

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }  
  
  /**
   * Fills one revenue series: campo picks the WHERE filter and names the value keys (campo + "2_"
   * + month for this year, campo + "1_" + month for last year), and campo_per prefixes the monthly
   * variation keys. Months after the last realized one are projected from last year's value. For
   * example, campo "uniao" with month 3 writes "uniao2_3", "uniao1_3" and "per2_3".
   */
  private void Receita(Map parametros, String campo, String campo_per) {    
    try {
    
        // The two-character prefix excluded from ru's ID_RECEITA is "95" for years before 2015 and
        // "97" from 2015 on; the "estado" branch does not apply this exclusion.
        String condicao = Global.exercicio < 2015 ? "95" : "97";

        String where_sql = "";
        
        if (campo.equals("proprio")) {
            // Any campo other than "proprio" or "uniao" falls to the last branch, so only the
            // literal "estado" feeds total_rendimento.
            where_sql = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('" + condicao + "') " +
                        "\nand substring(f.ID_APLICACAO from 1 for 2) in ('99', '99') " +
                        "and substring(r.ID_RECEITA from 1 for 8) = '13250102' ";
        } else if (campo.equals("uniao")) {
            where_sql = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('" + condicao + "') " +
                        "\nand substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') " +
                        "\nand (substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') " +
                        "or substring(r.ID_RECEITA from 1 for 8) = '13250102') ";
        } else {
            where_sql = "\nand substring(f.ID_aplicacao from 1 for 9) in ('022630000', '052630000', '022730000', '052730000') " +
                        "and substring (r.ID_RECEITA from 1 for 2) = '13' ";
        }
                        
        // The four chained CONTABIL_RECEITA joins climb from the ficha's revenue (r) through two
        // parents to ru, whose ID_RECEITA prefix is tested; rows whose chain is shorter are
        // dropped by the inner joins. This year's query stops at month mes.
        String sql = "select extract(month from l.DATA), sum(l.VALOR) " +
                     "\nfrom CONTABIL_LANCTO_RECEITA l" +
                     "\ninner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO" +
                     "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA" +
                     "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE" +
                     "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE" + 
                     "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE" + 
                     "\nwhere extract(month from l.DATA) <= " + mes + "\n" +
                     "and l.ID_ORGAO = ?\n" +
                     "and l.ID_EXERCICIO = ? " + where_sql +
                     "\ngroup by extract(month from l.DATA) order by 1";

        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        // The year parameter is the current exercicio here; the second query binds the previous
        // year instead.
        ps.setInt(2, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        
        // y takes the calendar month of each row, so both queries are paired by month.
        int y = 0;
        // Insertion-ordered month-to-sum map; the query's order by 1 makes it ascending by month.
        Map<Integer, Double> vl2 = new LinkedHashMap<Integer, Double>();
        while (rs.next()) {
            y = rs.getInt(1);
            double vl_ano2 = rs.getDouble(2);
            parametros.put(campo + "2_" + y, vl_ano2);
            vl2.put(y, rs.getDouble(2));
            
            // The "proprio" series adds its values to neither running total.
            if (campo.equals("estado")) {
                total_rendimento += vl_ano2;
            } else {
                if (campo.equals("uniao")) {
                    total_receita += vl_ano2;
                }
            }
        }
        // y now equals the last realized month with real data. It stays 0 when the query returns
        // nothing.
        rs.getStatement().close();
        
        Map<Integer, Double> vl1 = new LinkedHashMap<Integer, Double>();
        int ano_anterior = Global.exercicio - 1;
        // Same joins and filter as the first query but for the previous year and with no month
        // limit, so all twelve months can serve as a base for projection.
        sql = "select extract(month from l.DATA), sum(l.VALOR) " +
              "\nfrom CONTABIL_LANCTO_RECEITA l" +
              "\ninner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO" +
              "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA" +
              "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE" +
              "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE" + 
              "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE" + 
              "\nwhere l.ID_ORGAO = ?\n" +
              "and l.ID_EXERCICIO = ? " +  where_sql + 
              "\ngroup by extract(month from l.DATA) order by 1";
        
        System.out.println(sql);
        ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, ano_anterior);
        rs = ps.executeQuery();
        
        // Previous-year values, keyed by calendar month as vl2 is.
        while (rs.next()) {
            int i = rs.getInt(1);
            double vl_ano1 = rs.getDouble(2);
            parametros.put(campo + "1_" + i, vl_ano1);
            vl1.put(i, rs.getDouble(2));
        }
        rs.getStatement().close();
        
        // total1 and total2 accumulate last year's and this year's values from January to the
        // current month, so per is the year-to-date variation and not that month's alone.
        double total1 = 0;
        double total2 = 0; 
        double per = 0;
        double per1 = 0;
        // Runs only over realized months; a month missing from either year counts as 0.
        for (int x = 1; x <= y; x++) {
            double valor1 = vl1.containsKey(x) ? vl1.get(x) : 0;
            double valor2 = vl2.containsKey(x) ? vl2.get(x) : 0;
            total1 += valor1;
            total2 += valor2;
            // Example: last year 100, 100, 100 and this year 110, 120, 100 give totals 300 and 330
            // after month 3, so per = 330/300*100 - 100 = 10 and per2_3 (for "uniao") is 10.
            per = (((total2 / total1) * 100) - 100);
            per1 = total2 / total1;
            parametros.put(campo_per + x, per);
        }

        // remaining months are projected from the previous year using the accumulated variation
        y++;
        for (int x = y; x <= 12; x++) {
            
            // With no previous-year rows nothing is projected, so months after y get no value or
            // percent key at all.
            if (vl1.size() > 0) {
                double valor = vl1.containsKey(x) ? vl1.get(x) : 0;
                // Continuing the example with per = 10, a last-year value of 200 for month 4
                // projects 200 + 200*10/100 = 220, and per2_4 repeats 10.
                double vl_projecao = (valor * per) / 100;
                parametros.put(campo + "2_" + x, (valor + vl_projecao));                
                parametros.put(campo_per + x, per);
                
                // Projected values join the same running totals as real ones, so total_receita and
                // rendimento cover all twelve months.
                if (campo.equals("estado")) {
                    total_rendimento += (valor + vl_projecao);
                } else {
                    if (campo.equals("uniao")) {
                        total_receita += (valor + vl_projecao);
                    }
                }
            }
        }
  
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
  }

  /**
   * Bean for one report row, one per month, read through its getters by the
   * JRBeanCollectionDataSource. As obterFonteDados fills it: vl1/vl2 hold 3190 sums without
   * 31901143, vl3/vl4 the 31901143 sums, vl5/vl6 3350, vl7/vl8 3390 plus 3391, vl9/vl10 prefix
   * "4", vl12 the sum of the odd fields and vl13 the sum of the even fields. Odd fields come from
   * getEmpenhada and even fields from getLiquidada.
   */
  public class Tabela {

    private String meses;
    private double vl1;
    private double vl2;
    private double vl3;
    private double vl4;
    private double vl5;
    private double vl6;
    private double vl7;
    private double vl8;
    private double vl9;
    private double vl10;
    private double vl12;
    private double vl13;

    public String getMeses() {
      return meses;
    }

    public void setMeses(String meses) {
      this.meses = meses;
    }

    public double getVl1() {
      return vl1;
    }

    public void setVl1(double vl1) {
      this.vl1 = vl1;
    }

    public double getVl10() {
      return vl10;
    }

    public void setVl10(double vl10) {
      this.vl10 = vl10;
    }

    public double getVl2() {
      return vl2;
    }

    public void setVl2(double vl2) {
      this.vl2 = vl2;
    }

    public double getVl3() {
      return vl3;
    }

    public void setVl3(double vl3) {
      this.vl3 = vl3;
    }

    public double getVl4() {
      return vl4;
    }

    public void setVl4(double vl4) {
      this.vl4 = vl4;
    }

    public double getVl5() {
      return vl5;
    }

    public void setVl5(double vl5) {
      this.vl5 = vl5;
    }

    public double getVl6() {
      return vl6;
    }

    public void setVl6(double vl6) {
      this.vl6 = vl6;
    }

    public double getVl7() {
      return vl7;
    }

    public void setVl7(double vl7) {
      this.vl7 = vl7;
    }

    public double getVl8() {
      return vl8;
    }

    public void setVl8(double vl8) {
      this.vl8 = vl8;
    }

    public double getVl9() {
      return vl9;
    }

    public void setVl9(double vl9) {
      this.vl9 = vl9;
    }

    public double getVl12() {
      return vl12;
    }

    public void setVl12(double vl12) {
      this.vl12 = vl12;
    }

    public double getVl13() {
      return vl13;
    }

    public void setVl13(double vl13) {
      this.vl13 = vl13;
    }

  }

  /**
   * Builds the twelve month rows; the running sums of realized 3190, 3390 and 3350 values drive
   * the figures of the months after mes and of December.
   */
  protected JRDataSource obterFonteDados() {
    List saida = new ArrayList();
    try {

      // Twelve matches the one incrementarProgresso call made per pass of the loop.
      super.setQuantidadeRegistro(12);
      double vl_3190 = 0;
      double vl_3390 = 0;
      double vl_3350 = 0;
      double vl_3350_empenho = 0;
      
      for (int x = 1; x <= 12; x++) {

        Tabela t = new Tabela();
        t.setMeses(Util.getNomeMes((byte) x));

        if (x <= mes) {

          // The five-argument overloads keep the 3190 prefix but exclude the 31901143 element,
          // which gets its own columns vl3 and vl4.
          t.setVl1(getEmpenhada("3190", 4, "31901143", 8, x));
          t.setVl2(getLiquidada("3190", 4, "31901143", 8, x));
          
          vl_3190 += t.getVl2();
  
          t.setVl3(getEmpenhada31901143(x));
          t.setVl4(getLiquidada31901143(x));          
          t.setVl5(getEmpenhada("3350", 4, x));
          vl_3350_empenho += t.getVl5();
          
          t.setVl6(getLiquidada("3350", 4, x));
          vl_3350 += t.getVl6();

          t.setVl7(getEmpenhada("3390", 4, x) + getEmpenhada("3391", 4, x));
          t.setVl8(getLiquidada("3390", 4, x) + getLiquidada("3391", 4, x));
          
          vl_3390 += t.getVl8();

          t.setVl9(getEmpenhada("4", 1, x));
          t.setVl10(getLiquidada("4", 1, x));

          // vl12 and vl13 are summed here, before any December override below, so a later change
          // to vl6 is not reflected in vl13.
          t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9());
          t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10());
          System.out.println(Util.parseSqlToBrFloat(Double.valueOf(t.getVl12())));
          
        } else {
          
          t.setVl1(0);
          // Future months get the average monthly realized 3190 value, e.g. 600 over mes = 3 gives
          // 200; vl9 and vl10 are never set on this path and stay 0.
          t.setVl2(vl_3190 / mes);
          t.setVl3(0);
          // Only December gets vl4, as the same average times percentual / 100, e.g. 200 with
          // percentual 50 gives 100.
          t.setVl4(x == 12 ? (vl_3190 / mes) * percentual / 100 : 0);          
          t.setVl5(0);
          t.setVl6(0);
          t.setVl7(0);
          t.setVl8(vl_3390 / mes);

          // Every odd field is 0 on this path, so vl12 is 0 and vl13 is vl2 + vl4 + vl8.
          t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9());
          t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10());
          
        }
        
        // In December, when the realized 3350 vl5 total exceeds the realized vl6 total, vl6 is
        // replaced by the gap, e.g. 500 - 300 = 200. This holds whether December is realized or
        // projected.
        if (x == 12 && vl_3350_empenho > vl_3350) {
            double v = vl_3350_empenho - vl_3350;
            t.setVl6(v);
        }

        saida.add(t);

        super.incrementarProgresso();
      }
      // Closed only on the normal path; a SQLException from the loop is rethrown before this line
      // runs.
      transacao.close();

    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
    return ds;
  }
  
  /**
   * Sums active (ATIVO = 'S') CONTABIL_RESERVA values from January to month referencia whose
   * despesa id starts with the first tam characters given; tam is pasted into the SQL text. A SUM
   * over no rows is SQL NULL, which getDouble returns as 0.
   */
  private double getProvisionado(String id_despesa, int tam, int referencia) {
      try {

        String sql = "select sum(r.VALOR)\n" +
                     "from CONTABIL_RESERVA r\n" +
                     "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = r.ID_FICHA and f.ID_EXERCICIO = r.ID_EXERCICIO and f.ID_ORGAO = r.ID_ORGAO\n" +
                     "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = f.ID_REGDESPESA\n" +
                     "where extract(month from r.DATA) <= ? \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '02262', '02264', '02265', '02273')\n" +
                     "and r.ID_ORGAO = ? and r.ID_EXERCICIO = ? \n" +
                     "and r.ATIVO = 'S'\n" + 
                     "and substring(d.id_despesa from 1 for " + tam + ") = " + 
                     Util.quotarStr(id_despesa);
         
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  /**
   * Sums CONTABIL_EMPENHO values of types EMO and EOA dated in month referencia of the current
   * year, filtered by aplicação prefix, function prefix '12', subfunction prefixes and the first
   * tam characters of the despesa id. The 31901143 element is always left out. No matching rows
   * give 0.
   */
  private double getEmpenhada(String id_despesa, int tam, int referencia) {

    try {

        String sql = "select sum(e.VALOR)\n" +
                     "from CONTABIL_EMPENHO e\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and substring(d.id_despesa from 1 for 8) <> '31901143'\n" +
                     "and extract(month from e.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }
  
  /**
   * Same query as the three-argument getEmpenhada, plus a condition that the first tam2 characters
   * of the despesa id differ from notIdDespesa.
   */
  private double getEmpenhada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia) {

    try {

        String sql = "select sum(e.VALOR)\n" +
                     "from CONTABIL_EMPENHO e\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and substring(d.id_despesa from 1 for 8) <> '31901143'\n" +
                     "and extract(month from e.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa) +
                     "\nand substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  /**
   * Same filters as getEmpenhada but limited to the 31901143 element, which the other two
   * overloads exclude; its results go to vl3.
   */
  private double getEmpenhada31901143(int referencia) {

    try {

        String sql = "select sum(e.VALOR)\n" +
                     "from CONTABIL_EMPENHO e\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and extract(month from e.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for 8) = '31901143'";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  /**
   * Sums CONTABIL_LIQUIDACAO values by the month of the liquidação date, not the empenho date,
   * taking empenhos of types EMO, EOA, SEO and SOA; organ and year are read from the joined
   * empenho. Unlike getEmpenhada, no element is excluded, so only the prefix and tam restrict the
   * despesa id.
   */
  private double getLiquidada(String id_despesa, int tam, int referencia) {

    try {

        String sql = "select sum(l.VALOR)\n" +
                     "from CONTABIL_LIQUIDACAO l\n" +
                     "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and extract(month from l.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  /**
   * Adds to getLiquidada the condition that the first tam2 characters of the despesa id differ
   * from notIdDespesa, which obterFonteDados uses to keep 31901143 out of vl2.
   */
  private double getLiquidada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia) {

    try {

        String sql = "select sum(l.VALOR)\n" +
                     "from CONTABIL_LIQUIDACAO l\n" +
                     "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and extract(month from l.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa) +
                     "\nand substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  /**
   * Liquidações of the 31901143 element only, with the same month, type and classification filters
   * as getLiquidada; the result fills vl4 for realized months.
   */
  private double getLiquidada31901143(int referencia) {

    try {

        String sql = "select sum(l.VALOR)\n" +
                     "from CONTABIL_LIQUIDACAO l\n" +
                     "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                     "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
                     "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                     "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
                     "and extract(month from l.DATA) = ? \n" +
                     "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
                     "and substring(d.id_despesa from 1 for 8) = '31901143'";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, referencia);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getDouble(1);


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }
}
