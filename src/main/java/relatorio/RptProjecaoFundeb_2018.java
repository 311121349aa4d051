/*
 * Builds a two-part projection report. parametrosRelatorio fills the report parameters: the
 * organization header, monthly revenue for the current and prior year from three revenue groups
 * with cumulative growth percentages and projections up to December, sums of provisioned reserves,
 * and a projected total for magistério-tagged expense. obterFonteDados builds twelve month rows of
 * committed and liquidated expense, with actual values up to the reference month and average-based
 * projections after it. Both methods share the fields mes, porMes, dataInicial and dataFinal. In
 * date-range mode the two dates must be set through the setters before the report runs, because
 * both methods parse them.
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

/**
 * The only state carried between the two overrides is mes, which parametrosRelatorio may
 * overwrite, and the two revenue totals that Receita adds to. Every other value is queried again
 * on each use.
 */
public class RptProjecaoFundeb_2018 extends ModeloAbstratoRelatorio {

    /**
     * Every query in the class runs on this connection, and obterFonteDados closes it once all
     * twelve rows are built.
     */
    private EddyConnection transacao;
    /**
     * Reference month: months up to and including it are read as actual values, and later months
     * are projected. In date-range mode parametrosRelatorio replaces it with the month of
     * dataFinal.
     */
    private int mes;
    private String titulo;
    /**
     * Receita adds "uniao" amounts to total_receita and "estado" amounts to total_rendimento,
     * projected months included, and "proprio" adds to neither. Nothing resets them, so each
     * further call on the same instance keeps adding.
     */
    private double total_receita = 0;
    private double total_rendimento = 0;
    private boolean visualizar;
    /**
     * Used only for the December projection of vl4 in obterFonteDados, as a percentage of the
     * average monthly 3190 liquidation.
     */
    private double percentual;
    /**
     * Percentage added on top of the prior year's December vacation liquidation, both in the
     * magistério total and in the December vl2 projection.
     */
    private double percentualFerias;
    /**
     * SQL fragment without its outer quotes: callers wrap it as "('" + list + "')", so "251',
     * '261'" becomes ('251', '261'), and lists are joined with "', '" to merge them into one IN
     * list.
     */
    private String aplicacoesMagisterio = "251', '261', '271', '272";
    private String aplicacoesOutros = "252', '262', '273', '274";
    private String aplicacaoesFundefFunbeb = "250', '260";
    /**
     * Date text parsed by dataSql and by Util.extrairDate after single quotes are removed. It is
     * required only when porMes is false.
     */
    private String dataInicial;
    private String dataFinal;
    /**
     * True selects single-month filters (extract(month) = or <= mes). False selects "between
     * dataInicial and dataFinal" in the queries that support it, and starts the month rows at the
     * month of dataInicial.
     */
    private boolean porMes;

    /**
     * Only stores the arguments; no query runs until the report methods are called.
     */
    public RptProjecaoFundeb_2018(EddyConnection transacao, boolean visualizar, int mes, String titulo, double percentual, double percentualFerias, boolean porMes) {
        super(0, "/rpt/projecao_receita_despesa1.jasper");
        this.transacao = transacao;
        this.mes = mes;
        this.titulo = titulo;
        this.visualizar = visualizar;
        this.percentual = percentual;
        this.percentualFerias = percentualFerias;
        this.porMes = porMes;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            // In date-range mode mes is derived from dataFinal before anything else reads it, so
            // Receita's month cutoff and the magistério average both use the last month of the
            // range.
            if (!porMes) {
                mes = Util.getMes(Util.extrairDate(dataFinal.replace("'", ""), transacao.getSgbd()));
            }
            String cidade = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            String observacao = null;
            double magisterio = 0;

            /**
             * PARAMETROS DO RELATORIO
             */
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // The result of qry.next() is not checked, so if no organization row exists the
            // getString calls throw, and the outer catch rethrows that as a RuntimeException.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            byte brasao_bytes[] = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            // With null bytes the ImageIcon stays empty, so the "logo" parameter receives a null
            // image.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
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
            parametros.put("ano1", String.valueOf(Global.exercicio - 1));
            parametros.put("ano2", String.valueOf(Global.exercicio));
            // The "/exercício" suffix is added only in month mode; in date-range mode the caller's
            // titulo stands alone.
            parametros.put("titulo_receita", "PROJEÇÃO RECEITA FUNDEB: " + titulo + (porMes ? "/" + Global.exercicio : ""));
            parametros.put("titulo", "PROJEÇÃO DESPESA FUNDEB: " + titulo + (porMes ? "/" + Global.exercicio : ""));

            // Each call adds keys named <campo>1_<month> and <campo>2_<month>, plus
            // <prefix><month> for growth, such as uniao2_3 and per2_3. The "proprio" values are
            // written as 0.0.
            Receita(parametros, "proprio", "per1_");
            Receita(parametros, "uniao", "per2_");
            Receita(parametros, "estado", "per3_");

            // These are read only after all three Receita calls, because each call also adds its
            // projected months to the totals.
            parametros.put("total_receita", total_receita);
            parametros.put("rendimento", total_rendimento);
            // From exercício 2019 the magistério and "outros" lists are replaced. This only
            // affects the provisioned and magistério queries below, because Receita and
            // obterFonteDados use their own fixed codes.
            if (Global.exercicio >= 2019) {
                aplicacoesMagisterio = "261', '271', '272', '275', '276', '277";
                aplicacoesOutros = "262', '273', '274";
            }
            // The merged list gives an IN clause such as ('261', ..., '262', ..., '250', '260')
            // over characters 3 to 5 of the aplicação code. The expense prefix is matched on its
            // first 4 characters.
            parametros.put("prov3190", getProvisionado("3190", 4, mes, aplicacoesMagisterio + "', '" + aplicacoesOutros + "', '" + aplicacaoesFundefFunbeb));
            parametros.put("prov3390", getProvisionado("3390", 4, mes, aplicacoesMagisterio + "', '" + aplicacoesOutros + "', '" + aplicacaoesFundefFunbeb));
            // Prefix "4" with length 1 matches every expense id whose first character is 4.
            parametros.put("prov4490", getProvisionado("4", 1, mes, aplicacoesMagisterio + "', '" + aplicacoesOutros + "', '" + aplicacaoesFundefFunbeb));

            //Projeção ferias
            double feriasAnoAnterior = getLiquidada("3190", 4, "31901143", 8, 12, true);
            // With referencia 12 and ferias true, the query binds the prior exercício, so this is
            // the prior year's December vacation liquidation for magistério aplicações on expense
            // ids starting with 3190.
            double projecaoMagisterioFeriasAnterior = getLiquidadaFeriasMagisterio("3190", 4, 12, aplicacoesMagisterio, true);

            double projecaoMagisterio = 0;

            //FUNDEB 70%            
            int mes_referencia = mes;
            // Cumulative magistério liquidation for ids beginning "31" or "33": despesas "31',
            // '33" with tamanho 2 yields in ('31', '33'). Month mode takes months up to
            // mes_referencia, and date-range mode takes the whole range.
            projecaoMagisterio = getLiquidadaMagisterio("31', '33", 2, mes_referencia, Global.exercicio, aplicacoesMagisterio);
            // Average per elapsed month. Example: 600 liquidated through June (mes 6) gives a
            // media of 100. A mes of 0 gives Infinity or NaN.
            double media = (projecaoMagisterio / mes_referencia);
            if (!porMes) {
                media = (projecaoMagisterio / Util.getMes(Util.extrairDate(dataFinal.replace("'", ""), transacao.getSgbd())));
                mes_referencia = Util.getMes(Util.extrairDate(dataFinal.replace("'", ""), transacao.getSgbd()));
            }
            // Adds one media for each month from mes_referencia through 11. Example:
            // mes_referencia 6 runs six times, so 600 plus 6 × 100 gives 1200.
            for (int qtd_mes = mes_referencia; qtd_mes < 12; qtd_mes++) {
                projecaoMagisterio += media;
            }

            // Example: a prior December vacation amount of 50 with percentualFerias 10 adds 55, so
            // 1200 becomes 1255.
            projecaoMagisterio += (projecaoMagisterioFeriasAnterior * (1 + (percentualFerias / 100.0)));
            System.out.println("Fundeb 70% = " + projecaoMagisterio);

            // feriasAnoAnterior is used only for this note and its test. It comes from the 3190
            // query that excludes 31901143, not from the magistério-only query added above.
            if (feriasAnoAnterior > 0) {
                observacao = "* Projeção de férias: R$ " + Util.parseSqlToBrFloat(feriasAnoAnterior) + " * " + Util.parseSqlToBrFloat(percentualFerias) + "%";
            } else {
                observacao = "* Não encontrado desdobramento para projeção de férias";
            }
            // A zero or negative projection is reported as 0.
            if (projecaoMagisterio > 0) {
                magisterio = projecaoMagisterio;
            } else {
                magisterio = 0;
            }

            parametros.put("observacao", observacao);
            parametros.put("magisterio", magisterio);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills the revenue parameters for one group ("proprio", "uniao", or any other value, which is
     * treated as "estado"). It runs two grouped-by-month queries, current year up to mes and the
     * full prior year, then derives cumulative growth and projects the months after the last
     * current-year month. campo_per is the key prefix for the growth percentages.
     */
    private void Receita(Map parametros, String campo, String campo_per) {
        try {
            // The code chosen by exercício goes into a "not in" filter on the first two characters
            // of the top ancestor's receita id. It is used only by the two older "uniao" filters.
            String condicao = Global.exercicio < 2015 ? "95" : "97";
            // The joins climb ID_PARENTE from r through s and a to ru, three levels above the
            // receita. Because they are inner joins, entries whose receita has fewer ancestors are
            // dropped.
            String sqlBase = "select extract(month from l.DATA), sum(l.VALOR) "
                    + "\nfrom CONTABIL_LANCTO_RECEITA l"
                    + "\ninner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO"
                    + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA"
                    + "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE";

            String groupBy = "\ngroup by extract(month from l.DATA) order by 1";

            // Only one of the filter fragments below is appended to each query, chosen by campo
            // and by the year being queried.
            String uniaoReceitaAnterior = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('" + condicao + "') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand (substring(r.ID_RECEITA from 1 for 8) in ('17580111', '17580121') or substring(r.ID_RECEITA from 1 for 8) = '13250102') ";

            String uniaoReceitaAnterior2021 = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('" + condicao + "') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(r.ID_RECEITA, 1, 8) in ('17580111')";

            String uniaoReceitaNova = "\nand (f.REDUTOR_FUNDEB = 'N' or f.REDUTOR_FUNDEB is null)"
                    + "\nand substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(r.ID_RECEITA , 1 , 8) in ('17515001')";

            String proprioReceitaAnterior = "\nAND SUBSTRING(R.ID_RECEITA, 1, 4) IN ('1112', '1113', '1118')";
            String proprioReceita = "\nand (substring(s.ID_RECEITA, 1, 4) in ('1112', '1113') or substring(s.ID_RECEITA, 1, 7) in ('1114511'))";
            String estadoReceita = "\nAND SUBSTRING(F.ID_APLICACAO, 1, 5) IN ('02263')"
                    + "\nAND SUBSTRING(R.ID_RECEITA, 1, 4) = '1321'";

            // From 2018 on, two more ancestor levels (t, d) are required by inner joins, which
            // again drops shallower receitas.
            String receita2018;
            if (Global.exercicio < 2018) {
                receita2018 = "";
            } else {
                receita2018 = "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = ru.ID_PARENTE"
                        + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = t.ID_PARENTE";
            }
            String where_sql = "";
            // Any campo other than "proprio" or "uniao" falls through to the "estado" filter.
            if (campo.equals("proprio")) {
                where_sql = proprioReceita;
            } else if (campo.equals("uniao")) {
                if (Global.exercicio < 2018) {
                    where_sql = uniaoReceitaAnterior;
                } else {
                    where_sql = uniaoReceitaNova;
                }
            } else {
                where_sql = estadoReceita;
            }
            // The current-year query stops at month mes, so with mes 5 only January to May are
            // returned, even in date-range mode, because the cutoff is the month of dataFinal.
            String sql = sqlBase + receita2018
                    + "\nwhere extract(month from l.DATA) <= " + mes
                    + "\nand l.ID_ORGAO = ?\nand l.ID_EXERCICIO = ? "
                    + where_sql
                    + groupBy;

            System.out.println(sql);

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            // y takes the calendar month of each returned row, so the keys line up with the prior
            // year's keys even when a month has no entries.
            int y = 0;
            Map<Integer, Double> vl2 = new LinkedHashMap();
            while (rs.next()) {
                y = rs.getInt(1);
                double vl_ano2 = rs.getDouble(2);
                // "proprio" amounts are shown as 0.0 but are still stored in vl2, so they still
                // enter the growth computation below.
                if (campo.equals("proprio")) {
                    parametros.put(campo + "2_" + y, 0.0);
                } else {
                    parametros.put(campo + "2_" + y, vl_ano2);
                }
                vl2.put(y, rs.getDouble(2));
                if (campo.equals("estado")) {
                    total_rendimento += vl_ano2;
                } else if (campo.equals("uniao")) {
                    total_receita += vl_ano2;
                }
            }
            // After the loop y is the last current-year month returned, 0 if none.
            rs.getStatement().close();
            Map<Integer, Double> vl1 = new LinkedHashMap();
            int ano_anterior = Global.exercicio - 1;
            // The prior year's rules follow ano_anterior, not the current exercício. For exercício
            // 2018 the prior-year query uses the pre-2018 joins and the older "uniao" filter.
            if (ano_anterior < 2018) {
                receita2018 = "";
            } else {
                receita2018 = "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = ru.ID_PARENTE"
                        + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = t.ID_PARENTE";
            }
            if (campo.equals("proprio")) {
                where_sql = proprioReceitaAnterior;
            } else if (campo.equals("uniao")) {
                if (ano_anterior < 2018) {
                    where_sql = uniaoReceitaAnterior;
                } else if (ano_anterior == 2021) {
                    where_sql = uniaoReceitaAnterior2021;
                } else {
                    where_sql = uniaoReceitaNova;
                }
            } else {
                where_sql = estadoReceita;
            }
            // The prior-year query has no month cutoff, so every month that has entries is
            // available as a base for projection.
            sql = sqlBase + receita2018
                    + "\nwhere l.ID_ORGAO = ?\nand l.ID_EXERCICIO = ? "
                    + where_sql
                    + groupBy;
            System.out.println(sql);
            ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, ano_anterior);
            rs = ps.executeQuery();
            while (rs.next()) {
                int i = rs.getInt(1);
                double vl_ano1 = rs.getDouble(2);
                if (campo.equals("proprio")) {
                    parametros.put(campo + "1_" + i, 0.0);
                } else {
                    parametros.put(campo + "1_" + i, vl_ano1);
                }
                vl1.put(i, rs.getDouble(2));
            }
            rs.getStatement().close();
            double total1 = 0;
            double total2 = 0;
            double per = 0;
            double per1 = 0;
            // Growth is cumulative year to date. Example: prior 100 and 120, current 110 and 138
            // give totals 220 and 248, so per = 248/220*100 - 100, about 12.7%. A prior total of 0
            // gives Infinity or NaN. A month missing from either map counts as 0. per1 is
            // computed but never used.
            for (int x = 1; x <= y; x++) {
                // A month with no current-year entries counts as 0 but still advances the
                // cumulative totals, so growth can drop for that month.
                double valor1 = vl1.containsKey(x) ? vl1.get(x) : 0.0;
                double valor2 = vl2.containsKey(x) ? vl2.get(x) : 0.0;
                total1 += valor1;
                total2 += valor2;
                per = total2 / total1 * 100 - 100;
                per1 = total2 / total1;
                if (campo.equals("proprio")) {
                    parametros.put(campo_per + x, 0.0);
                } else {
                    parametros.put(campo_per + x, per);
                }
            }
            // Months after the last current-year month are projected as the prior-year value grown
            // by the final cumulative per. Example: prior 130 at 12.7% gives about 146.5. A month
            // missing from the prior year is taken as 0.
            y++;
            // Nothing is written when the prior year returned no rows, so months after y then have
            // no <campo>2_ or growth keys at all.
            for (int x = y; x <= 12; x++) {
                if (vl1.size() > 0) {
                    double valor = vl1.containsKey(x) ? vl1.get(x) : 0.0;
                    double vl_projecao = (valor * per) / 100;
                    if (campo.equals("proprio")) {
                        parametros.put(campo + "2_" + x, 0.0);
                        parametros.put(campo_per + x, 0.0);
                    } else {
                        parametros.put(campo + "2_" + x, valor + vl_projecao);
                        parametros.put(campo_per + x, per);
                    }
                    if (campo.equals("estado")) {
                        total_rendimento += valor + vl_projecao;
                    } else if (campo.equals("uniao")) {
                        total_receita += valor + vl_projecao;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Bean for one month row. JRBeanCollectionDataSource reads it through its getters, so renaming
     * a getter changes the field name the report sees.
     */
    public class Tabela {

        private String meses;
        /**
         * As filled in obterFonteDados, vl1, vl3, vl5, vl7 and vl9 are committed amounts and vl2,
         * vl4, vl6, vl8 and vl10 are liquidated amounts for the matching groups. vl12 sums the
         * committed columns and vl13 sums the liquidated ones.
         */
        private double vl1, vl2, vl3, vl4, vl5, vl6, vl7, vl8, vl9, vl10, vl12, vl13;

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
     * Builds exactly twelve rows, January to December. Months up to mes hold queried values; later
     * months hold projections derived from the running sums of the actual months.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        List saida = new ArrayList();
        try {
            // In date-range mode rows before the month of dataInicial are added with every value
            // left at 0.
            int mesInicial = 1;
            if (!porMes) {
                mesInicial = Util.getMes(Util.extrairDate(dataInicial.replace("'", ""), transacao.getSgbd()));
            }
            // Tells the progress tracker to expect twelve steps; incrementarProgresso is called
            // once per row.
            super.setQuantidadeRegistro(12);
            // Running sums over the actual months: 3190 and 3390 liquidations feed the averages,
            // and the 3350 commitment and liquidation feed the December adjustment.
            double vl_3190 = 0, vl_3390 = 0, vl_3350 = 0, vl_3350_empenho = 0, liquidada3190 = 0;
            String strMes = "";
            for (int x = 1; x <= 12; x++) {
                Tabela t = new Tabela();
                strMes = Util.getNomeMes((byte) x);
                if (x == 12) {
                    t.setMeses(strMes + " *");
                } else {
                    t.setMeses(strMes);
                }

                if (porMes || mesInicial <= x) {
                    if (x <= mes) {
                        // vl1 and vl2 take 3190 amounts that exclude sub-element 31901143, while
                        // vl3 and vl4 take that sub-element alone.
                        t.setVl1(getEmpenhada("3190", 4, "31901143", 8, x));
                        t.setVl2(getLiquidada("3190", 4, "31901143", 8, x, false));
                        vl_3190 += t.getVl2();
                        t.setVl3(getEmpenhada31901143(x));
                        t.setVl4(getLiquidada31901143(x));
                        t.setVl5(getEmpenhada("3350", 4, x));//Apra pagar (empenhada)
                        vl_3350_empenho += t.getVl5();
                        t.setVl6(getLiquidada("3350", 4, x));//Apra pagar (almoxarifado)
                        vl_3350 += t.getVl6();
                        // The 3390 and 3391 groups are combined into one pair of columns.
                        t.setVl7(getEmpenhada("3390", 4, x) + getEmpenhada("3391", 4, x));
                        t.setVl8(getLiquidada("3390", 4, x) + getLiquidada("3391", 4, x));
                        vl_3390 += t.getVl8();
                        t.setVl9(getEmpenhada("4", 1, x));
                        t.setVl10(getLiquidada("4", 1, x));
                        t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9());
                        t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10());
                        System.out.println(Util.parseSqlToBrFloat(t.getVl12()));
                    } else {
                        t.setVl1(0.0);
                        // The value is reassigned, not accumulated, in each projected month.
                        // Example: vl_3190 600 with mes 6 gives 100 per month.
                        liquidada3190 = vl_3190 / mes;
                        // Queried again in every projected month, but the result only changes the
                        // December row.
                        double feriasAnoAnterior = getLiquidada("3190", 4, "31901143", 8, 12, true);
                        if (x == 12) {
                            // Example: an average of 100, prior December vacation of 50 and
                            // percentualFerias 10 give a December vl2 of 100 + 50 + 5 = 155.
                            liquidada3190 += feriasAnoAnterior + ((feriasAnoAnterior * percentualFerias) / 100);
                        }
                        t.setVl2(liquidada3190);
                        //Sub Elemento 3190.11.43
                        t.setVl3(0.0);
                        // Only December gets this value. Example: an average of 100 with
                        // percentual 8 gives 8.
                        t.setVl4((x == 12) ? vl_3190 / mes * percentual / 100 : 0.0);
                        t.setVl5(0.0);
                        //Fim Sub Elemento
                        t.setVl6(0.0);
                        //FOLHA
                        t.setVl7(0.0);
                        // The projected 3390/3391 liquidation is the monthly average of the actual
                        // months, for example 300 over 6 months gives 50.
                        t.setVl8(vl_3390 / mes);
                        // vl9 and vl10 are never set in projected months, so with the committed
                        // columns at 0, vl12 is 0 here and vl13 is vl2 + vl4 + vl8.
                        t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9());
                        t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10());
                    }
                }
                //Obs.: Se o total de empenho do elemento de despesa 3350 for maior que o 
                //total de liquidação, então será jogado (no mês de dezembro) essa diferença 
                //no segundo campo (almoxarifado)
                if (x == 12 && vl_3350_empenho > vl_3350) {
                    // Example: 500 committed and 420 liquidated in 3350 put 80 into December's
                    // vl6, replacing any value set earlier for that row.
                    double v = vl_3350_empenho - vl_3350;
                    t.setVl6(v);
                }
                saida.add(t);
                super.incrementarProgresso();
            }
            // The connection is closed here, after the last row is built.
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
        return ds;
    }

    /**
     * Sums active reserves (ATIVO = 'S') on fichas whose aplicação starts with "02" and whose
     * characters 3 to 5 are in the given list, for expense ids whose first tam characters equal
     * id_despesa. The sum covers one month in month mode or the date range otherwise.
     */
    private double getProvisionado(String id_despesa, int tam, int referencia, String aplicacoes) {
        try {
            String sql = "select sum(r.VALOR)"
                    + "\nfrom CONTABIL_RESERVA r"
                    + "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = r.ID_FICHA and f.ID_EXERCICIO = r.ID_EXERCICIO and f.ID_ORGAO = r.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = f.ID_REGDESPESA"
                    + "\nwhere SUBSTRING(F.ID_APLICACAO FROM 1 FOR 2) in ('02')"
                    + (porMes ? "\nAND extract(month from r.DATA) = " + referencia : "\nAND r.data between ? and ?")
                    + "\nand substring(f.ID_APLICACAO from 3 for 3) in ('" + aplicacoes + "')"
                    + "\nand r.ID_ORGAO = ? and r.ID_EXERCICIO = ? "
                    + "\nand r.ATIVO = 'S'"
                    + "\nand substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            int p = 1;
            // The date placeholders come before the organization and exercício placeholders in the
            // SQL text, so they must be bound first. The counter p shifts the later indexes by two
            // in date-range mode.
            if (!porMes) {
                ps.setDate(p++, dataSql(dataInicial));
                ps.setDate(p++, dataSql(dataFinal));
            }
            ps.setString(p++, Global.Orgao.id);
            ps.setInt(p, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            // An aggregate with no matching rows still returns one row holding NULL, which
            // getDouble reads as 0.
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums current-exercício commitments of types EMO and EOA for month referencia, restricted to
     * the listed aplicação prefixes, function 12 with the listed sub-functions, expense ids with
     * the given prefix, and never sub-element 31901143.
     */
    @Deprecated
    private double getEmpenhada(String id_despesa, int tam, int referencia) {
        try {
            String sql = "select sum(e.VALOR)"
                    + "\nfrom CONTABIL_EMPENHO e"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(d.id_despesa from 1 for 8) <> '31901143'"
                    + "\nand extract(month from e.DATA) = " + referencia
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same filter as the three-argument overload, plus the exclusion of ids whose first tam2
     * characters equal notIdDespesa.
     */
    @Deprecated
    private double getEmpenhada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia) {
        try {
            String sql = "select sum(e.VALOR)"
                    + "\nfrom CONTABIL_EMPENHO e"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(d.id_despesa from 1 for 8) <> '31901143'"
                    + "\nand extract(month from e.DATA) = " + referencia
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa)
                    + "\nand substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums current-exercício commitments for the single sub-element 31901143 in month referencia,
     * under the same aplicação and function filters as getEmpenhada.
     */
    @Deprecated
    private double getEmpenhada31901143(int referencia) {
        try {
            String sql = "select sum(e.VALOR)"
                    + "\nfrom CONTABIL_EMPENHO e"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand extract(month from e.DATA) = " + referencia
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa from 1 for 8) = '31901143'";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidations by liquidation month, allowing commitment types SEO and SOA as well.
     * Unlike getEmpenhada, it does not exclude sub-element 31901143.
     */
    @Deprecated
    private double getLiquidada(String id_despesa, int tam, int referencia) {
        try {
            String sql = "select sum(l.VALOR)"
                    + "\nfrom CONTABIL_LIQUIDACAO l"
                    + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand extract(month from l.DATA) = " + referencia
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidations for month referencia, filtered to ids with the given prefix and without
     * the notIdDespesa prefix. With ferias false it reads the current exercício. With ferias true
     * it reads the prior exercício, keeping only expenses whose matching id is flagged
     * projecao_ferias = 'S' either in the current year or in the prior-year ids mapped through
     * CONTABIL_DESPESA_ANTERIOR.
     */
    @Deprecated
    private double getLiquidada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia, boolean ferias) {
        try {
            String condicao1 = "", condicao2 = "", condicao3 = "";
            int anoAtual = Global.exercicio;
            int anoAnterior = Global.exercicio - 1;

            String despesasDePara = "";
            String sql;
            // The ferias branch also narrows the aplicação and sub-function filters: it uses codes
            // 260 to 263 and 273 under prefixes 02 and 05, and adds sub-function 368.
            if (ferias) {
                sql = "SELECT ID_DESPESA_ANTERIOR"
                        + "\nFROM CONTABIL_DESPESA_ANTERIOR"
                        + "\nWHERE ID_EXERCICIO = " + Global.exercicio
                        + "\nAND SUBSTRING(ID_DESPESA_ANTERIOR, 1, " + tam + ") = " + Util.quotarStr(id_despesa)
                        + "\nAND SUBSTRING(ID_DESPESA_ANTERIOR, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);

                // Collects the prior-year ids that CONTABIL_DESPESA_ANTERIOR lists for the current
                // exercício under the same prefix rules. Each id goes through Util.quotarStr and
                // is followed by a comma.
                ResultSet rsAnterior = transacao.createEddyStatement().executeQuery(sql);
                while (rsAnterior.next()) {
                    despesasDePara += Util.quotarStr(rsAnterior.getString(1)) + ",";
                }
                // Drops the trailing comma, so two ids A and B become the quoted A, a comma, then
                // the quoted B, ready for "in (...)".
                if (!despesasDePara.trim().isEmpty()) {
                    despesasDePara = despesasDePara.substring(0, despesasDePara.length() - 1);
                }

                condicao1 = "\nleft join CONTABIL_DESPESA de on (de.ID_DESPESA = d.id_despesa) -- Despesa ano atual (flag projecao_ferias marcada)";
                condicao2 = "\nand de.projecao_ferias = 'S'";
                // With no mapped ids, only current-year flagged ids count. Otherwise, flagged
                // prior-year ids from the list count as well.
                if (despesasDePara.trim().isEmpty()) {
                    condicao3 = "\nand d.id_exercicio = " + anoAnterior
                            + "\nand de.id_exercicio = " + anoAtual;
                } else {
                    condicao3 = "\nand d.id_exercicio = " + anoAnterior + ""
                            + "\nand (de.id_exercicio = " + anoAtual + ""
                            + "\nor (de.id_despesa in (" + despesasDePara + ")"
                            + "\nand de.id_exercicio = " + anoAnterior + "))";
                }
                sql = "select sum(l.VALOR)"
                        + "\nfrom CONTABIL_LIQUIDACAO l"
                        + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                        + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                        + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                        + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                        + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                        + condicao1
                        + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                        + "\nAND SUBSTRING(F.ID_APLICACAO, 1, 2) IN ('02', '05')"
                        + "\nAND SUBSTRING(F.ID_APLICACAO, 3, 3) IN ('260', '261', '262', '263', '273')"
                        + "\nAND SUBSTRING(FU.ID_FUNCAO, 1, 2) = '12'"
                        + "\nAND SUBSTRING(SU.ID_FUNCAO, 1, 3) IN ('361', '365', '366', '367', '368')"
                        + "\nand month (l.DATA) = " + referencia
                        + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                        + "\nand substring(d.id_despesa, 1, " + tam + ") = " + Util.quotarStr(id_despesa)
                        + "\nand substring(d.id_despesa, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa)
                        + condicao2
                        + condicao3;
            } else {
                sql = "select sum(l.VALOR)"
                        + "\nfrom CONTABIL_LIQUIDACAO l"
                        + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                        + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                        + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                        + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                        + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                        + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                        + "\nand substring(f.ID_APLICACAO, 1, 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' "
                        + "\nand substring(su.ID_FUNCAO, 1, 3) in ('361', '365', '366', '367') "
                        + "\nand month (l.DATA) = " + referencia
                        + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                        + "\nand substring(d.id_despesa, 1, " + tam + ") = " + Util.quotarStr(id_despesa)
                        + "\nand substring(d.id_despesa, 1, " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);
            }
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            // The commitment exercício follows the branch: the prior year for vacation figures,
            // the current year otherwise.
            ps.setInt(2, ferias ? anoAnterior : anoAtual);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidations for expense ids with prefix id_despesa and aplicação characters 3 to 5 in
     * the given list. With ferias true it restricts to the prior exercício and to ids flagged
     * projecao_ferias = 'S' in the current year, with no CONTABIL_DESPESA_ANTERIOR mapping. The
     * month test is equality in month mode and the date range otherwise.
     */
    private double getLiquidadaFeriasMagisterio(String id_despesa, int tam, int referencia, String aplicacoes, boolean ferias) {

        try {
            String condicao1 = "", condicao2 = "", condicao3 = "";
            int anoAtual = Global.exercicio;
            int anoAnterior = Global.exercicio - 1;

            if (ferias) {
                condicao1 = "\nleft join CONTABIL_DESPESA de on (de.ID_DESPESA = d.id_despesa) -- Despesa ano atual (flag projecao_ferias marcada)";
                condicao2 = "\nand de.projecao_ferias = 'S'";
                condicao3 = "\nand d.id_exercicio = " + anoAnterior
                        + "\nand de.id_exercicio = " + anoAtual;
            }
            String sql = "select sum(l.VALOR)"
                    + "\nfrom CONTABIL_LIQUIDACAO l"
                    + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + condicao1
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + "\nand substring(f.ID_APLICACAO, 1, 2) in ('02', '05') "
                    + "\nand substring(f.ID_APLICACAO, 3, 3) in ('" + aplicacoes + "') "
                    + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO, 1, 3) in ('361', '365', '366', '367') "
                    + (porMes ? "\nAND extract(month from l.DATA) = " + referencia : "\nAND l.data between ? and ?")
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa, 1, " + tam + ") IN ('" + id_despesa + "')"
                    + condicao2
                    + condicao3;

            PreparedStatement ps = transacao.prepareStatement(sql);
            int p = 1;
            // Placeholder order matches the SQL text: dates first in date-range mode, then
            // organization and exercício.
            if (!porMes) {
                ps.setDate(p++, dataSql(dataInicial));
                ps.setDate(p++, dataSql(dataFinal));
            }
            ps.setString(p++, Global.Orgao.id);
            ps.setInt(p, ferias ? anoAnterior : anoAtual);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cumulative liquidation for the given expense prefixes and aplicação list: months up to
     * referencia in month mode, or the date range otherwise, for the given exercício.
     */
    private double getLiquidadaMagisterio(String despesas, int tamanho, int referencia, int exercicio, String aplicacoes) {
        double value = 0.0;
        String sql = "select sum(l.VALOR) as VALOR"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand substring(f.ID_APLICACAO , 1 , 2) in ('02', '05') "
                + "\nand substring(f.ID_APLICACAO , 3 , 3) in ('" + aplicacoes + "') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' "
                + "\nand substring(su.ID_FUNCAO , 1 , 3) in ('361', '365', '366', '367') \n"
                + (porMes ? "\nAND extract(month from l.DATA) <= " + referencia : "\nAND l.data between ? and ?")
                + "\nand e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "and e.ID_EXERCICIO = " + exercicio + "\nand substring(d.id_despesa , 1 , " + tamanho + ") in ('" + despesas + "')";
        // The organization and exercício are written into the SQL as literals, so only the two
        // date placeholders are bound, and only in date-range mode.
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            if (!porMes) {
                ps.setDate(1, dataSql(dataInicial));
                ps.setDate(2, dataSql(dataFinal));
            }
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("VALOR");
            }
        } catch (Exception ex) {
            // Any failure prints the stack trace and leaves the result at 0.0, so the magistério
            // projection then starts from zero instead of failing the report.
            ex.printStackTrace();
        }
        return value;

    }

    /**
     * Sums current-exercício liquidations of sub-element 31901143 under the same aplicação and
     * function filters, for month referencia in month mode, or for month referencia within the
     * date range otherwise.
     */
    @Deprecated
    private double getLiquidada31901143(int referencia) {
        try {
            String sql = "select sum(l.VALOR)"
                    + "\nfrom CONTABIL_LIQUIDACAO l"
                    + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                    + "\nleft join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO"
                    + "\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + "\nand substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02271', '05271', '02272', '05272', '02273', '05273', '02274', '05274') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand extract(month from l.DATA) = " + referencia
                    + (porMes ? "\nAND extract(month from l.DATA) = " + referencia : "\nAND l.data between ? and ?")
                    + "\nand e.ID_ORGAO = ? and e.ID_EXERCICIO = ? "
                    + "\nand substring(d.id_despesa from 1 for 8) = '31901143'";
            PreparedStatement ps = transacao.prepareStatement(sql);
            // Date placeholders come first because the range condition comes before the
            // organization condition in the SQL text.
            int p = 1;
            if (!porMes) {
                ps.setDate(p++, dataSql(dataInicial));
                ps.setDate(p++, dataSql(dataFinal));
            }
            ps.setString(p++, Global.Orgao.id);
            ps.setInt(p, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Single quotes are removed before parsing, so dates can be passed in quoted form. Parsing
     * follows the connection's database type, and the result becomes a java.sql.Date for binding.
     */
    private java.sql.Date dataSql(String data) throws Exception {
        return new java.sql.Date(Util.extrairDate(data.replace("'", ""), transacao.getSgbd()).getTime());
    }

    /**
     * @return the dataInicial
     */
    public String getDataInicial() {
        return dataInicial;
    }

    /**
     * @param dataInicial the dataInicial to set
     */
    public void setDataInicial(String dataInicial) {
        this.dataInicial = dataInicial;
    }

    /**
     * @return the dataFinal
     */
    public String getDataFinal() {
        return dataFinal;
    }

    /**
     * @param dataFinal the dataFinal to set
     */
    public void setDataFinal(String dataFinal) {
        this.dataFinal = dataFinal;
    }

}
