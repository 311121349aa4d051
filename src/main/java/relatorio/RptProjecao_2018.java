/*
 * Builds a twelve-month revenue and expenditure projection report for the organ in Global.Orgao
 * and the year in Global.exercicio, using ledger figures up to month mes and projections for the
 * months after it. parametrosRelatorio fills the header parameters. Through Receita it also fills
 * per-month revenue values and growth per cents for three revenue groups, and it loads the
 * previous year's retained FUNDEB per month. obterFonteDados then builds one Tabela bean per month
 * with commitment, liquidation and FUNDEB columns. It reads percentualEstado, percentualUniao,
 * estadoAnterior and uniaoAnterior, which parametrosRelatorio fills, so parametrosRelatorio must
 * run first. obterFonteDados also closes the shared connection at its end, so every query helper
 * needs to run before that.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptProjecao_2018 extends ModeloAbstratoRelatorio {

    /**
     * Shared connection used by every query helper; obterFonteDados closes it after the twelfth
     * row is built.
     */
    private final EddyConnection transacao;
    /**
     * Last month treated as actual: revenue queries take months up to it, expense rows with x <=
     * mes use real figures, and later months are projected from averages and growth per cents.
     */
    private final int mes;
    private final String titulo;
    /**
     * Running sum of every current-year revenue value that the three Receita calls place in the
     * parameters, actual and projected months alike; it is published only after all three calls.
     */
    private double total_receita = 0d;
    /**
     * Per cent applied in December to the average monthly 3190 liquidation to give column vl4 of
     * the projected December row.
     */
    private final double percentual;
    /**
     * Per cent added on top of the previous year's vacation liquidation in the projected December
     * row; it is also printed in the observation text.
     */
    private final double percentualFerias;
    /**
     * Indexed by month 1..12, with index 0 never written. Receita fills percentualEstado for the
     * "estado" group (per3_) and percentualUniao for "uniao" (per2_) with each month's cumulative
     * growth per cent. Projected months get the last per cent computed.
     */
    private final double[] percentualEstado = new double[13], percentualUniao = new double[13];
    /**
     * Projected retained FUNDEB for each month after mes. Each value is last year's amount raised
     * by the growth per cent. obterFonteDados refills these maps on every projected row and reads
     * the entry for the row's month.
     */
    private final Map<Integer, Double> projecaoEstado = new LinkedHashMap<>();
    private final Map<Integer, Double> projecaoUniao = new LinkedHashMap<>();
    /**
     * Previous year's retained FUNDEB per month 1..12, copied from the
     * fundeb_estado_/fundeb_uniao_ parameters. obterFonteDados unboxes these entries, so they must
     * exist before it runs.
     */
    private final Map<Integer, Double> estadoAnterior = new LinkedHashMap<>();
    private final Map<Integer, Double> uniaoAnterior = new LinkedHashMap<>();

    /**
     * Only stores the arguments; no query runs here. The super call passes 18 and the path of the
     * Jasper template the report is filled into.
     */
    public RptProjecao_2018(EddyConnection transacao, boolean visualizar, int mes, String titulo, double percentual, double percentualFerias) {
        super(18, "/rpt/projecao_receita_despesa.jasper", null);
        this.transacao = transacao;
        this.mes = mes;
        this.titulo = titulo;
        this.percentual = percentual;
        this.percentualFerias = percentualFerias;
    }

    /**
     * Fills every report parameter: the organ header, current- and previous-year revenue per group
     * with growth per cents, reservation and obligation totals, last year's monthly retained
     * FUNDEB and the vacation note. Any SQLException is rethrown as RuntimeException.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String setor = null;
            // Header data for the current organ: name, coat of arms bytes, city and state. The id
            // is quoted straight into the SQL text.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // Only the first row is read; the organ id is expected to match one row.
            qry.next();
            String orgao = qry.getString(1);
            String cidade = qry.getString(3);
            String estado = qry.getString(4);
            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();

            // With no stored coat of arms the ImageIcon keeps no image, so the logo parameter
            // receives null from getImage.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Footer text: user name, " - ", then today's date as formatted by
            // Util.parseSqlToBrDate.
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
            // ano1 and ano2 label the previous- and current-year columns, matching the "1_" and
            // "2_" key suffixes that Receita writes.
            parametros.put("ano1", String.valueOf(Global.exercicio - 1));
            parametros.put("ano2", String.valueOf(Global.exercicio));
            parametros.put("titulo_receita", "PROJEÇÃO RECEITA: " + titulo + "/" + Global.exercicio);
            parametros.put("titulo", "PROJEÇÃO DESPESA: " + titulo + "/" + Global.exercicio);

            // Each call writes its own keys: "proprio1_/2_" with per1_, "uniao1_/2_" with per2_,
            // and "estado1_/2_" with per3_. Only the uniao and estado calls also fill
            // percentualUniao and percentualEstado, which the FUNDEB projection in obterFonteDados
            // needs.
            Receita(parametros, "proprio", "per1_");
            Receita(parametros, "uniao", "per2_");
            Receita(parametros, "estado", "per3_");
            // Put only after the three Receita calls, so it holds the combined actual and
            // projected revenue of all groups.
            parametros.put("total_receita", total_receita);

            // prov3190 receives the open prior-year obligations through mes from
            // getRestosPagarAberto. prov3390 and prov4490 are active reservations through mes for
            // expense codes starting with 3390 and with 4.
            parametros.put("prov3190", getRestosPagarAberto(mes));
            parametros.put("prov3390", getProvisionado("3390", 4, mes));
            parametros.put("prov4490", getProvisionado("4", 1, mes));
            parametros.put("pagtoresto", getPagtoResto(mes));
            parametros.put("rendimento", getRendimento(mes));
            // The code list passed to getFundebRetido depends on the previous year, with breaks at
            // 2017/2018 and 2021/2022. For example, with exercicio 2020 the previous year 2019
            // takes the middle branch.
            for (int i = 1; i <= 12; i++) {
                if ((Global.exercicio - 1) <= 2017) {
                    parametros.put("fundeb_estado_" + i, getFundebRetido("'17220101','17220102', '17220104'", i, Global.exercicio - 1));
                    parametros.put("fundeb_uniao_" + i, getFundebRetido("'17210102','17210105', '17213600'", i, Global.exercicio - 1));
                } else if ((Global.exercicio - 1) > 2017 && (Global.exercicio - 1) < 2022) {
                    parametros.put("fundeb_estado_" + i, getFundebRetido("'17280111', '17280121', '17280131'", i, Global.exercicio - 1));
                    parametros.put("fundeb_uniao_" + i, getFundebRetido("'17180121', '17180151', '17115201', '17195101'", i, Global.exercicio - 1));
                } else {
                    parametros.put("fundeb_estado_" + i, getFundebRetido("'17215001','17215101', '17215201'", i, Global.exercicio - 1));
                    parametros.put("fundeb_uniao_" + i, getFundebRetido("'17115201', '17115111'", i, Global.exercicio - 1));
                }
                // The Double cast works because put autoboxed the double from getFundebRetido. The
                // same values feed estadoAnterior and uniaoAnterior for the projection in
                // obterFonteDados.
                estadoAnterior.put(i, (Double) parametros.get("fundeb_estado_" + i));
                uniaoAnterior.put(i, (Double) parametros.get("fundeb_uniao_" + i));
            }
            
            // Previous year's liquidation through December for group 3190 without element
            // 31901143, limited to expense codes flagged for vacation projection. obterFonteDados
            // runs the same call again for December.
            double feriasAnoAnterior = getLiquidada("3190", 4, "31901143", 8, 12, true);
            String observacao;

            // A total of zero or less, which includes no matching flagged expense, falls through
            // to the not-found note.
            if (feriasAnoAnterior > 0) {
                observacao = "* Projeção de férias: R$ " + Util.parseSqlToBrFloat(feriasAnoAnterior)
                        + " * " + Util.parseSqlToBrFloat(percentualFerias) + "%";
            } else {
                observacao = "* Não encontrado desdobramento para projeção de férias";
            }

            parametros.put("observacao", observacao);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles one revenue group. It loads current-year monthly sums up to mes and previous-year
     * sums for all months, then computes a cumulative growth per cent for each actual month. The
     * remaining months are projected from last year's values at the final per cent. It writes
     * campo+"2_"+month (current, actual or projected), campo+"1_"+month (previous) and
     * campo_per+month (per cent), and adds every current value to total_receita.
     */
    private void Receita(Map parametros, String campo, String campo_per) {
        try {
            String where_sql_ano_anterior;
            String where_sql;

            // "proprio" filters on the code of the parent revenue s, while the other groups filter
            // on the ledger revenue r itself. For uniao and estado, a previous year before 2022
            // uses different prefixes from the current-year list; from 2022 on it uses the same
            // ones.
            if (campo.equals("proprio")) {
                where_sql_ano_anterior = "\n and substring(s.ID_RECEITA, 1, 4) in ('1112', '1113', '1118')";
                where_sql = "\n and (substring(s.ID_RECEITA, 1, 4) in ('1112', '1113') or substring(s.ID_RECEITA, 1, 7) in ('1114511'))";
            } else {
                if (campo.equals("uniao")) {
                    where_sql_ano_anterior = (Global.exercicio - 1) >= 2022
                            ? "\nand substring(r.ID_RECEITA from 1 for 6) in ('171151', '171152', '171951')"
                            : "\nand substring(r.ID_RECEITA from 1 for 6) in ('171801', '171806')";
                    where_sql = "\nand substring(r.ID_RECEITA from 1 for 6) in ('171151', '171152', '171951')";
                } else {
                    where_sql_ano_anterior = (Global.exercicio - 1) >= 2022
                            ? "\nand substring(r.ID_RECEITA, 1, 6) in ('172150', '172151', '172152') "
                            : "\nand (substring(r.ID_RECEITA, 1, 6) = '172801' "
                            + "\nand substring(r.ID_RECEITA, 7, 2) not in ('41', '51'))";
                    where_sql = "\nand substring(r.ID_RECEITA, 1, 6) in ('172150', '172151', '172152') ";
                }
            }

            // Current-year query: monthly sums up to mes, leaving out fichas flagged
            // REDUTOR_FUNDEB = 'S'. mes is concatenated into the text while organ and year are
            // bound. Rows arrive ordered by month.
            String sql = "select month(l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = ru.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "where month(l.DATA) <= " + mes + "\n"
                    + "and l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ? " + where_sql + "\n"
                    + "and (f.REDUTOR_FUNDEB = 'N' or f.REDUTOR_FUNDEB is null)\n"
                    + "group by month(l.DATA) order by 1";
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            // If the current year returns no rows, y stays 0. The growth loop then does nothing,
            // per stays 0, and months 1..12 are all projected at last year's values unchanged.
            int y = 0;
            Map<Integer, Double> vl2 = new LinkedHashMap<>();

            while (rs.next()) {
                y = rs.getInt(1);
                double vl_ano2 = rs.getDouble(2);
                // The same value is reported, kept in vl2 for the growth calculation and added to
                // total_receita.
                parametros.put(campo + "2_" + y, vl_ano2);
                vl2.put(y, rs.getDouble(2));
                total_receita += vl_ano2;
            }
            // y ends as the last month returned this year, and the comparison loop below
            // runs only to that month. The query filters on month <= mes, so y is at most mes.

            rs.getStatement().close();
            Map<Integer, Double> vl1 = new LinkedHashMap<>();
            int ano_anterior = Global.exercicio - 1;
            String condicao;

            // Deduction filter for the previous year. Up to 2017, deductions are recognised by the
            // code of grandparent a, with prefix 95 before 2015 and 97 from 2015; later years use
            // the ficha's REDUTOR_FUNDEB flag. The "proprio" group gets no filter at all.
            if (ano_anterior <= 2017) {
                condicao = "\nAND SUBSTRING(A.ID_RECEITA, 1, 2) not in (" + (ano_anterior < 2015 ? "95" : "97") + ")";
            } else {
                condicao = "\nand (f.REDUTOR_FUNDEB = 'N' or f.REDUTOR_FUNDEB is null)";
            }

            if (campo.equals("proprio")) {
                condicao = " ";
            }

            // The previous-year query has no month limit, so vl1 can hold all twelve months needed
            // for the projection.
            sql = "select month(l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = ru.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "where l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ? " + where_sql_ano_anterior + condicao + "\n"
                    + "group by month(l.DATA) order by 1";
            System.out.println(sql);
            ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, ano_anterior);
            rs = ps.executeQuery();
            while (rs.next()) {
                int i = rs.getInt(1);
                double vl_ano1 = rs.getDouble(2);
                parametros.put(campo + "1_" + i, vl_ano1);
                vl1.put(i, rs.getDouble(2));
            }
            rs.getStatement().close();
            // per keeps its value between iterations and after the loop. When the loop ends it is
            // the cumulative growth up to month y, and that value is reused for every projected
            // month.
            double total1 = 0, total2 = 0, per = 0;

            for (int x = 1; x <= y; x++) {
                if (vl1.size() > 0) {
                    // vl1 and vl2 are keyed by calendar month. A month with no entries counts as
                    // zero.
                    double valor1 = vl1.containsKey(x) ? vl1.get(x) : 0d;
                    if (vl2.size() > 0) {
                        double valor2 = vl2.containsKey(x) ? vl2.get(x) : 0d;
                        total1 += valor1;
                        total2 += valor2;
                        // Growth is cumulative from January to x, not month against month.
                        // Example: last year 100 and 120, this year 110 and 150; after month 2,
                        // per = (260 / 220) * 100 - 100 ≈ 18.18.
                        per = (total2 / total1) * 100 - 100;
                        parametros.put(campo_per + x, per);
                        if (campo_per.equals("per3_")) {
                            percentualEstado[x] = per;
                        }
                        if (campo_per.equals("per2_")) {
                            percentualUniao[x] = per;
                        }
                    }
                }
            }

            // Projection starts the month after the last actual month returned.
            y++;
            for (int x = y; x <= 12; x++) {
                // A month missing from last year counts as zero.
                if (vl1.size() > 0) {
                    double valor = vl1.containsKey(x) ? vl1.get(x) : 0d;
                    // Example: last year's month 200 at per 10 gives 20, so 220 is reported and
                    // added to total_receita. If vl1 is empty, nothing is projected or reported
                    // for these months.
                    double vl_projecao = (valor * per) / 100;
                    parametros.put(campo + "2_" + x, valor + vl_projecao);
                    parametros.put(campo_per + x, per);
                    if (campo_per.equals("per3_")) {
                        percentualEstado[x] = per;
                    }
                    if (campo_per.equals("per2_")) {
                        percentualUniao[x] = per;
                    }
                    total_receita += (valor + vl_projecao);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One report row per month, read by JRBeanCollectionDataSource through its getters.
     * obterFonteDados sets every field.
     */
    public class Tabela {

        private String meses;
        /**
         * As filled by obterFonteDados: vl1/vl2 are committed/liquidated 3190 without 31901143,
         * vl3/vl4 element 31901143, vl5/vl6 group 3350, vl7/vl8 3390 plus 3391, and vl9/vl10 group
         * 4. vl11 is retained FUNDEB, vl12 the committed total and vl13 the liquidated total.
         */
        private double vl1, vl2, vl3, vl4, vl5, vl6, vl7, vl8, vl9, vl10, vl11, vl12, vl13;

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

        public double getVl11() {
            return vl11;
        }

        public void setVl11(double vl11) {
            this.vl11 = vl11;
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
     * Builds the twelve Tabela rows. Months up to mes take committed and liquidated figures per
     * expense group from the ledger. Later months take averages of the actual months, the December
     * vacation and vl4 additions, and FUNDEB retention projected from last year, then the
     * connection is closed.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        List<Tabela> saida = new ArrayList<>();
        try {
            // Progress is sized for twelve rows, with one increment per row.
            super.setQuantidadeRegistro(12);
            // Running sums over actual months only: liquidated 3190, liquidated 3390 plus 3391,
            // and liquidated and committed 3350. The projected rows divide or compare these.
            double vl_3190 = 0d, vl_3390 = 0d, vl_3350 = 0d, vl_3350_empenho = 0d;

            for (int x = 1; x <= 12; x++) {

                Tabela t = new Tabela();
                String strMes = Util.getNomeMes((byte) x);

                // The asterisk on December ties the row to the vacation note in the observacao
                // parameter.
                if (x == 12) {
                    t.setMeses(strMes + " *");
                } else {
                    t.setMeses(strMes);
                }

                if (x <= mes) {
                    // The 3190 columns leave out element 31901143, which gets its own columns
                    // vl3/vl4 with its own aplicacao filter.
                    t.setVl1(getEmpenhada("3190", 4, "31901143", 8, x));
                    t.setVl2(getLiquidada("3190", 4, "31901143", 8, x, false));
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
                    // The code lists follow the current exercicio with the same year ranges as in
                    // parametrosRelatorio. Order inside an SQL IN list does not matter, so the
                    // reordered 2022 union list matches the same codes.
                    double vlRetidoEstado = getFundebRetido(Global.exercicio <= 2017 ? "'17220101','17220102', '17220104'"
                            : Global.exercicio < 2022 ? "'17280111', '17280121', '17280131'"
                            : "'17215001','17215101', '17215201'", x, Global.exercicio);
                    double vlRetidoUniao = getFundebRetido(Global.exercicio <= 2017 ? "'17210102','17210105', '17213600'"
                            : Global.exercicio < 2022 ? "'17180121', '17180151', '17115201', '17195101'"
                            : "'17115111','17115201'", x, Global.exercicio);
                    // Retained FUNDEB counts in both totals, vl12 and vl13.
                    t.setVl11(vlRetidoUniao + vlRetidoEstado);
                    if (x == 12 && mes != 12 && vl_3350_empenho > vl_3350) {
                        double v = vl_3350_empenho - vl_3350;
                        t.setVl6(v);
                    }
                    // vl12 sums the committed columns and vl13 the liquidated ones; vl9 and vl10
                    // are set only on actual rows.
                    t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9() + t.getVl11());
                    t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10() + t.getVl11());
                } else {
                    t.setVl1(0);
                    // Average monthly 3190 liquidation over the actual months. For example, 600000
                    // over mes = 6 gives 100000 for each projected month.
                    double liquidada3190 = vl_3190 / mes;
                    // Same query as in parametrosRelatorio; it is repeated on every projected row,
                    // though only December adds the result.
                    double feriasAnoAnterior = getLiquidada("3190", 4, "31901143", 8, 12, true);

                    if (x == 12) {
                        // December adds last year's vacation liquidation plus percentualFerias per
                        // cent of it. With 50000 and 10 per cent, 100000 + 55000 = 155000.
                        liquidada3190 += (feriasAnoAnterior + ((feriasAnoAnterior * percentualFerias) / 100));
                    }

                    t.setVl2(liquidada3190);
                    t.setVl3(0);
                    // Only the projected December row gets vl4: the average 3190 liquidation times
                    // percentual per cent. For example, 100000 at 8.33 gives 8330; other projected
                    // months get 0.
                    t.setVl4((x == 12) ? (vl_3190 / mes) * percentual / 100 : 0);
                    t.setVl5(0);
                    t.setVl6(0);
                    t.setVl7(0);
                    // Average monthly 3390 plus 3391 liquidation. vl9 and vl10 keep the bean
                    // default of 0 on projected rows.
                    t.setVl8(vl_3390 / mes);
                    // These maps hold current-year retention from mes to 12; the loops below only
                    // test whether they are empty.
                    Map<Integer, Double> vlEstado = new LinkedHashMap<>();
                    Map<Integer, Double> vlUniao = new LinkedHashMap<>();

                    for (int i = mes; i <= 12; i++) {
                        if (Global.exercicio <= 2017) {
                            vlEstado.put(i, getFundebRetido("'17220101','17220102', '17220104'", i, Global.exercicio));
                            vlUniao.put(i, getFundebRetido("'17210102','17210105', '17213600'", i, Global.exercicio));
                        } else if (Global.exercicio > 2017 && Global.exercicio < 2022) {
                            vlEstado.put(i, getFundebRetido("'17280111', '17280121', '17280131'", i, Global.exercicio));
                            vlUniao.put(i, getFundebRetido("'17180121', '17180151', '17115201', '17195101'", i, Global.exercicio));
                        } else {
                            vlEstado.put(i, getFundebRetido("'17215001','17215101', '17215201'", i, Global.exercicio));
                            vlUniao.put(i, getFundebRetido("'17115201', '17115111'", i, Global.exercicio));
                        }
                    }

                    Double percentual_estado = 1d, percentual_uniao = 1d;

                    // For each month i after mes, the projection is last year's retained value for
                    // i raised by the per cent of the row's month x. In Receita every month after
                    // mes received the same final per cent, so all projected months use one rate.
                    // Month mes itself is read but not stored.
                    for (int i = mes; i <= 12; i++) {
                        if (vlEstado.size() > 0) {
                            // The per cent is percentualEstado[x] plus 0.005, passed through
                            // Util.truncarValor with 2; the uniao branch below does the same with
                            // percentualUniao.
                            percentual_estado = Util.truncarValor(percentualEstado[x] + 0.005, 2);
                            double valor = estadoAnterior.get(i);
                            // Example: last year's retained 1000 at 5 per cent gives 50, so 1050
                            // is stored for month i.
                            double vl_projecao = (valor * percentual_estado) / 100;
                            if (i > mes) {
                                projecaoEstado.put(i, valor + vl_projecao);
                            }
                        }
                        if (vlUniao.size() > 0) {
                            percentual_uniao = Util.truncarValor(percentualUniao[x] + 0.005, 2);
                            double valor = uniaoAnterior.get(i);
                            double vl_projecao = (valor * percentual_uniao) / 100;
                            if (i > mes) {
                                projecaoUniao.put(i, valor + vl_projecao);
                            }
                        }
                    }

                    // In the projected December row, the liquidated 3350 column shows the 3350
                    // amount committed but not liquidated through mes. For example, 80000
                    // committed and 60000 liquidated gives 20000.
                    if (x == 12 && vl_3350_empenho > vl_3350) {
                        double v = vl_3350_empenho - vl_3350;
                        t.setVl6(v);
                    }

                    // Entry x exists because the loop above just stored every month after mes, and
                    // x > mes here. That loop needs estadoAnterior and uniaoAnterior from
                    // parametrosRelatorio.
                    t.setVl11(projecaoEstado.get(x) + projecaoUniao.get(x));
                    t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9() + t.getVl11());
                    t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10() + t.getVl11());
                }
                saida.add(t);
                super.incrementarProgresso();
            }
            // The connection is closed after the last row, so no query helper can run on this
            // report afterwards.
            transacao.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
        return ds;
    }

    /**
     * Sums commitments of type EMO or EOA dated in month referencia of the current exercicio. They
     * are limited to aplicacao prefixes 01/03/04 with listed following digits, and to function 12
     * with listed subfunctions. The expense matches on its first tam characters, so tam 1 with "4"
     * takes every code starting with 4.
     */
    private double getEmpenhada(String id_despesa, int tam, int referencia) {
        try {
            String sql = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241', '212', '213') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same sum as the overload above, minus expense codes whose first tam2 characters equal
     * notIdDespesa. "3190" with "31901143" takes group 3190 without that element.
     */
    private double getEmpenhada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia) {
        try {
            String sql = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241', '212', '213') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa) + "\n"
                    + "and substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums active reservations (ATIVO = 'S') cumulative through month referencia of the current
     * exercicio. They are limited to three five-character aplicacao prefixes and to expense codes
     * whose first tam characters equal id_despesa.
     */
    private double getProvisionado(String id_despesa, int tam, int referencia) {
        try {
            String sql = "select sum(r.VALOR)\n"
                    + "from CONTABIL_RESERVA r\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = r.ID_FICHA and f.ID_EXERCICIO = r.ID_EXERCICIO and f.ID_ORGAO = r.ID_ORGAO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = f.ID_REGDESPESA\n"
                    + "where extract(month from r.DATA) <= ? \n"
                    + "and substring(f.ID_APLICACAO from 1 for 5) in ('01210', '01220', '01240')\n"
                    + "and r.ID_ORGAO = ? and r.ID_EXERCICIO = ? \n"
                    + "and r.ATIVO = 'S'\n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Committed amount for element 31901143 in month referencia. The aplicacao is matched as whole
     * five- or seven-character prefixes, so the set of sources differs from getEmpenhada.
     */
    private double getEmpenhada31901143(int referencia) {
        try {
            String sql = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01220', '03220', '04220', "
                    + "'01210', '03210', '04210', '01240', '03240', '04240', '01212', '01213')\n"
                    + "or substring(f.ID_APLICACAO from 1 for 7) in ('0122100', '0322100', '0422100', '0121100', '0321100', '0421100', '0124100', '0324100', '0424100'))\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for 8) = '31901143'";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidations whose own date falls in month referencia of the current exercicio.
     * Commitment types SEO and SOA also count, unlike in getEmpenhada.
     */
    private double getLiquidada(String id_despesa, int tam, int referencia) {
        try {
            String sql = "select sum(l.VALOR)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241', '212', '213') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from l.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Two modes. Without ferias, it gives the month's liquidations for the current year, like the
     * overload above but excluding notIdDespesa. With ferias, it gives previous-year liquidations
     * cumulative through referencia, limited to expense codes flagged projecao_ferias = 'S' and
     * using other aplicacao and subfunction lists.
     */
    private double getLiquidada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia, boolean ferias) {
        try {
            int anoAtual = Global.exercicio;
            int anoAnterior = Global.exercicio - 1;
            String despesasDePara = "", condicao3;
            String sql;

            if (ferias) {
                // Previous-year expense codes recorded in CONTABIL_DESPESA_ANTERIOR for the
                // current exercicio under the same prefix rules. These are added to the match set
                // below.
                sql = "SELECT ID_DESPESA_ANTERIOR\n"
                        + "FROM CONTABIL_DESPESA_ANTERIOR\n"
                        + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND SUBSTRING(ID_DESPESA_ANTERIOR, 1, " + tam + ") = " + Util.quotarStr(id_despesa) + "\n"
                        + "AND SUBSTRING(ID_DESPESA_ANTERIOR, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
                ResultSet rsAnterior = transacao.createEddyStatement().executeQuery(sql);

                while (rsAnterior.next()) {
                    // Each quoted code is followed by a comma; two rows give two quoted codes with
                    // a trailing comma, which the next block removes so the IN list stays valid.
                    despesasDePara += Util.quotarStr(rsAnterior.getString(1)) + ",";
                }

                if (!despesasDePara.trim().isEmpty()) {
                    despesasDePara = despesasDePara.substring(0, despesasDePara.length() - 1);
                }

                String condicao1 = "\nleft join CONTABIL_DESPESA de on "
                        + "(de.ID_DESPESA = d.id_despesa) -- Despesa ano atual (flag projecao_ferias marcada)";
                String condicao2 = "\nand de.projecao_ferias = 'S'";

                // Without such codes, only previous-year expenses that also exist flagged in the
                // current year count. With them, previous-year rows listed there also count.
                if (despesasDePara.trim().isEmpty()) {
                    condicao3 = "\nand d.id_exercicio = " + anoAnterior
                            + "\nand de.id_exercicio = " + anoAtual;
                } else {
                    condicao3 = "\nand d.id_exercicio = " + anoAnterior + "\n"
                            + "and (de.id_exercicio = " + anoAtual + "\n"  // Condição para considerar despesa que está no ano atual e anterior
                            + "or (de.id_despesa in (" + despesasDePara + ")\n" // Condição para considerar despesa que está no ano anterior de/para
                            + "and de.id_exercicio = " + anoAnterior + "))";
                }

                // The filter de.projecao_ferias = 'S' in WHERE removes rows where the left join
                // found no match, so only flagged expenses are summed.
                sql = "select sum(l.VALOR)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA "
                        + "and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" + condicao1 + "\n"
                        + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                        + "AND SUBSTRING(F.ID_APLICACAO, 1, 2) IN ('01', '02', '05')\n"
                        + "AND SUBSTRING(F.ID_APLICACAO, 3, 3) NOT IN ('260', '261', '262', '263')\n"
                        + "AND SUBSTRING(FU.ID_FUNCAO, 1, 2) = '12'\n"
                        + "AND SUBSTRING(SU.ID_FUNCAO, 1, 3) IN ('361', '363', '364', '365', '366', '367', '368')\n"
                        + "and month(l.DATA) <= ? \n"
                        + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                        + "and substring(d.id_despesa, 1, " + tam + ") = " + Util.quotarStr(id_despesa) + "\n"
                        + "and substring(d.id_despesa, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa)
                        + condicao2
                        + condicao3;
            } else {
                sql = "select sum(l.VALOR)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                        + "and substring(f.ID_APLICACAO, 1, 2) in ('01', '03', '04') \n"
                        + "and (substring(f.ID_APLICACAO, 3, 3) in ('200', '220', '221', '210', '211', '240', '241', '212', '213') \n"
                        + "or substring(f.ID_APLICACAO, 3, 7) in ('2210000', '2410000', '2110000')) \n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO, 1, 3) in ('361', '365', '366', '367', '122') \n"
                        + "and month(l.DATA) = ? \n"
                        + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                        + "and substring(d.id_despesa, 1, " + tam + ") = " + Util.quotarStr(id_despesa) + "\n"
                        + "and substring(d.id_despesa, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
            }

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            // In ferias mode the bound year is the previous one, matching the d.id_exercicio =
            // anoAnterior condition.
            ps.setInt(3, ferias ? anoAnterior : anoAtual);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private double getLiquidada31901143(int referencia) {
        try {
            String sql = "select sum(l.VALOR)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01210', '03210', '04210', "
                    + "'01240', '03240', '04240', '01200', '03200', '04200', '01220', '03220', '04220', '01212', '01213')\n"
                    + "or substring(f.ID_APLICACAO from 1 for 7) in ('0121100', '0321100', '0421100', '0124100', '0324100', '0424100'))\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from l.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for 8) = '31901143'";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Negated sum of revenue entries in month referencia of the current exercicio. It takes codes
     * 172201 (except sub-codes 13 and 99) or 1721 followed by 01 or 36, whose ancestor ru starts
     * with 95 or 97.
     */
    private double getFundeb(int referencia) {
        try {
            String sql = "select sum(l.VALOR) * -1 \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where (substring(r.ID_RECEITA from 1 for 6) = '172201'\n"
                    + "and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99') or\n"
                    + " substring(r.ID_RECEITA from 1 for 4) = '1721'\n"
                    + "and substring(r.ID_RECEITA from 5 for 2) in ('01', '36'))\n"
                    + "and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n"
                    + "and extract(month from l.DATA) = " + referencia + "\n"
                    + "and l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ?";
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Payments of prior-year obligations (EMR or SER) from February through month referencia of
     * the current exercicio. The resource must start with 9120 to 9129 or with 012; January is
     * left out.
     */
    private double getPagtoResto(int referencia) {
        try {
            String sql = "select sum(p.VALOR)\n"
                    + " from CONTABIL_PAGAMENTO p\n"
                    + " inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + " inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + " inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + " where E.TIPO_DESPESA IN ('EMR', 'SER')\n"
                    + " and (substring(p.ID_RECURSO ,1 , 4) between '9120' and '9129'\n"
                    + " or substring(p.ID_RECURSO, 1, 3) = '012')\n"
                    + " and month (p.DATA) >= 2 and month (p.DATA) <= ?\n"
                    + " and p.ID_ORGAO = ? and p.ID_EXERCICIO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, referencia);
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Open prior-year obligations for resource 012. Each prior-year EMR commitment is listed,
     * getEmpenhado minus getPago is computed for it through month referencia, and the results are
     * summed. Each listed commitment costs two more queries.
     */
    private double getRestosPagarAberto(int referencia) {
        double empenho = 0d, pago = 0d;
        try {
            String conta;

            if (Global.exercicio >= 2017) {
                // From 2017 on, the account list comes from Funcao.getListaContaCorrente; earlier
                // years use a fixed pair of accounts.
                conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);

            } else {
                conta = "'631990000', '632910100'";
            }

            String sql = "SELECT E.ID_EMPENHO AS EMPENHO, (COALESCE( E.VALOR, 0.00) -\n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + Global.exercicio + "), 0.00) -\n"
                    + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                    + "     FROM CONTABIL_VARIACAO V \n"
                    + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                    + "     WHERE  (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 50, 53, 54))\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.ID_EXERCICIO < " + Global.exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO AS EXERCICIO, E.TIPO_DESPESA AS DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO < " + Global.exercicio + " \n"
                    + " and E.TIPO_DESPESA IN ('EMR')\n"
                    + "and (cast(R.ID_RECURSO as integer) between 012000000 and 012999999\nor cast(E.ID_RECURSO as integer) between 012000000 and 012999999) \n"
                    + "ORDER BY R.ID_RECURSO, E.DATA";
            Statement s = transacao.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);

            while (rs.next()) {
                pago += getPago(Util.extrairInteiro(rs.getString("EMPENHO")), Util.extrairInteiro(rs.getString("EXERCICIO")), rs.getString("DESPESA"),
                        referencia);
                empenho += getEmpenhado(Util.extrairInteiro(rs.getString("EMPENHO")), Util.extrairInteiro(rs.getString("EXERCICIO")),
                        rs.getString("DESPESA"), referencia);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return empenho - pago;
    }

    /**
     * Cumulative revenue through month referencia of the current exercicio. It takes codes
     * starting with 1321 or 1325 under aplicacao '012110000'.
     */
    private double getRendimento(int referencia) {
        try {
            String sql = "select sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru on ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = ru.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "where l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ?\n"
                    + "and month(l.DATA) <= ?\n"
                    + "and ((r.ID_RECEITA like '1321%' or r.ID_RECEITA like '1325%') and f.id_aplicacao = '012110000')";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ps.setInt(3, referencia);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Negated sum of retained FUNDEB entries (types REO, ROA) in month referencia of the given
     * exercicio, which may be the previous year. id_receita must be a ready SQL list of quoted
     * eight-character codes.
     */
    private double getFundebRetido(String id_receita, int referencia, int exercicio) {
        String condicao;

        // Up to 2017, retention entries are recognised by grandparent code prefix 95 (before 2015)
        // or 97; later years use the ficha flag REDUTOR_FUNDEB = 'S'.
        if (exercicio <= 2017) {
            condicao = "\nAND SUBSTRING(A.ID_RECEITA, 1, 2) = " + ((exercicio < 2015) ? "95" : "97");
        } else {
            condicao = "\nand FH.REDUTOR_FUNDEB = 'S'";
        }

        String sql = "SELECT SUM(L.VALOR) * -1 FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA, 1, 8) IN (" + id_receita + ")"
                + condicao + "\n"
                + "AND  month(L.DATA) = " + referencia;
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Remaining value of one obligation up to the end of month referencia of the current
     * exercicio. It is the commitment's EMR amount minus the negated sum of its CONTABIL_VARIACAO
     * rows that pass Global.condVariacao and belong to year id_exercicio.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa, int referencia) {
        double vl_cancelado = 0, aux = 0;

        try {
            String whereSql = Global.condVariacao;
            String sql = "SELECT SUM(V.VALOR) AS VALOR \n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE " + whereSql
                    + " AND V.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.DATA <=  '" + Global.exercicio + "-" + referencia + "-"
                    + Funcao.getUltimoDiaMes(Global.exercicio, referencia) + "' AND V.ANO = " + id_exercicio;
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            rs.next();
            vl_cancelado = Util.extrairDouble(rs.getDouble(1) * -1);
            sql = "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA IN ('EMR') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
            PreparedStatement ps1 = transacao.prepareStatement(sql);
            ResultSet rs1 = ps1.executeQuery();
            rs1.next();
            aux = rs1.getDouble(1);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return aux - vl_cancelado;
    }

    /**
     * Payments on one obligation (types EMR, ERA, SER, SRA) with date up to the same end-of-month
     * literal as getEmpenhado. A NULL sum gives 0.
     */
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa, int referencia) {
        double valor = 0;
        try {
            String sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= '" + Global.exercicio + "-" + referencia + "-"
                    + Funcao.getUltimoDiaMes(Global.exercicio, referencia) + "'";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            rs.next();
            valor = rs.getDouble(1);
            return valor;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
