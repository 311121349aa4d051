/*
 * Builds a revenue and expense projection report for the current exercise. parametrosRelatorio
 * fills header parameters and calls Receita three times; each call reads monthly revenue for this
 * year and the previous one and projects the remaining months from a cumulative growth rate.
 * obterFonteDados returns twelve Tabela rows of committed and liquidated expense, queried up to
 * mes and averaged after it. Receita's rates land in percentualEstado and percentualUniao, which
 * obterFonteDados reads for projected FUNDEB, so they stay zero unless Receita ran first on the
 * same instance. Queries filter by Global.Orgao.id and an exercise derived from Global.exercicio.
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

public class RptProjecao extends ModeloAbstratoRelatorio {

    /**
     * Connection behind every query in the class, used through both prepareStatement and
     * createEddyStatement.
     */
    private EddyConnection transacao;
    /**
     * Last month, 1 to 12, treated as real data: revenue is read up to it, expense rows up to it
     * come from queries, and later rows are projected from averages over its months.
     */
    private int mes;
    private String titulo;
    /**
     * Running total of current-year revenue plus projected revenue across all three Receita calls;
     * it starts at zero and nothing resets it, so a second parametrosRelatorio call on the same
     * instance adds on top of the first total.
     */
    private double total_receita = 0.00;
    private boolean visualizar;
    /**
     * Used only for December's vl4 in obterFonteDados: the average monthly 3190 liquidation times
     * this value over 100.
     */
    private double percentual;//percentual projetado
    /**
     * Indexed by month 1 to 12, with slot 0 unused; Receita writes it for the per3_ series and
     * obterFonteDados reads it when projecting the estado FUNDEB retention.
     */
    private double percentualEstado[] = new double[13];
    /**
     * Indexed by month 1 to 12, with slot 0 unused; Receita writes it for the per2_ series and
     * obterFonteDados reads it when projecting the uniao FUNDEB retention.
     */
    private double percentualUniao[] = new double[13];

    /**
     * Only stores its arguments; no query runs until the report methods are called.
     */
    public RptProjecao(EddyConnection transacao, boolean visualizar, int mes, String titulo, double percentual) {
        super(0, "/rpt/projecao_receita_despesa.jasper");
        this.transacao = transacao;
        this.mes = mes;
        this.titulo = titulo;
        this.visualizar = visualizar;
        this.percentual = percentual;
    }

    /**
     * Fills the report header from the orgao row and the user, then adds the revenue series,
     * reserve, payment and yield totals, and the previous year's monthly FUNDEB retentions. Any
     * exception, including one already wrapped by a query helper, leaves as RuntimeException.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            /* DADOS DO ÓRGÃO */
            String cidade = null, setor = null, estado = null, orgao = null;

            // The orgao id is quoted into the SQL text by Util.quotarStr rather than bound as a
            // parameter.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // With no matching row the cursor is not on a row, so the getString calls below throw
            // SQLException, which the catch turns into RuntimeException.
            qry.next();

            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            // Column 2 holds the crest image as bytes; when it is null the ImageIcon gets no
            // image, so the logo parameter can be null.
            byte[] brasao_bytes = qry.getBytes(2);

            ImageIcon brasao = new ImageIcon();

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            // Footer text is the user name, a dash and today's date as formatted by
            // Util.parseSqlToBrDate.
            usuario_data += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("setor", setor);
            parametros.put("municipio", cidade);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            // ano1 and ano2 label the previous and current exercise columns, which Receita fills
            // under its 1_ and 2_ keys.
            parametros.put("ano1", String.valueOf(Global.exercicio-1));
            parametros.put("ano2", String.valueOf(Global.exercicio));
            parametros.put("titulo_receita", "PROJEÇÃO RECEITA: " + titulo + "/" + Global.exercicio);
            parametros.put("titulo", "PROJEÇÃO DESPESA: " + titulo + "/" + Global.exercicio);
            
            // Each call adds keys prefixed by its campo, for instance proprio2_3 for March of the
            // current year, plus percentages under per1_, per2_ or per3_. The uniao and estado
            // calls also store their percentages in percentualUniao and percentualEstado.
            Receita(parametros, "proprio", "per1_");
            Receita(parametros, "uniao", "per2_");
            Receita(parametros, "estado", "per3_");

            // Must follow the three Receita calls, since each one adds its real and projected
            // revenue to total_receita.
            parametros.put("total_receita", total_receita);
            // prov3190 receives the open restos-a-pagar balance from getRestosPagarAberto, not a
            // CONTABIL_RESERVA sum like the other two prov keys.
            parametros.put("prov3190", getRestosPagarAberto(mes));
            // Active reservations through mes whose despesa code starts with 3390; prov4490 takes
            // those starting with 4.
            parametros.put("prov3390", getProvisionado("3390", 4, mes));
            parametros.put("prov4490", getProvisionado("4", 1, mes));
            parametros.put("pagtoresto", getPagtoResto(mes));
            parametros.put("rendimento", getRendimento(mes));

            // Twenty-four queries, one per month for each of the estado and uniao code lists, all
            // on the previous exercise, stored as fundeb_estado_1 to 12 and fundeb_uniao_1 to 12.
            for (int i = 1; i <= 12; i++) {
                parametros.put("fundeb_estado_" + i, getFundebRetido("'17220101','17220102', '17220104'", i, Global.exercicio-1));
                parametros.put("fundeb_uniao_" + i, getFundebRetido("'17210102','17210105', '17213600'", i, Global.exercicio-1));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads monthly revenue for one source in the current year up to mes and for the whole
     * previous year. It derives a cumulative growth percentage month by month and projects the
     * remaining months by applying the last percentage to the previous year's values. campo picks
     * the filter and the key prefix; campo_per gives the prefix for percentages.
     */
    private void Receita(Map parametros, String campo, String campo_per) {
        try {
            // For uniao and estado, the filter below ends with an open not in (' list on ru's
            // first two digits. condicao closes that list with the code for the exercise: 95
            // before 2015, 97 from then on.
            String where_sql = "", condicao = (Global.exercicio < 2015 ? "95  ') " : "97 ') ");
            if (campo.equals("proprio")) {
                where_sql = "\n and (substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113') or\n substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113') or\n "
                        + " (substring(s.ID_RECEITA from 1 for 4) in ('1913', '1911') \n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99'))"
                        + "or (r.id_receita like '199099%' and substring(r.id_receita from 7 for 9) in ('51', '52', '57', '58', '59')))";
                // The proprio filter is complete by itself, so the closing fragment is replaced by
                // a blank.
                condicao = " ";
            } else if (campo.equals("uniao")) {
                where_sql = "\nand substring(r.ID_RECEITA from 1 for 6) in ('172101', '172136')\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in (" + "'";
            } else {
                where_sql = "\nand substring(r.ID_RECEITA from 1 for 6) = '172201' \n"
                        + "and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in (" + "'";
            }

            /* RECUPERA A RECEITA ARRECADADA E O % DE AUMENTO */
            String sql = "select extract(month from l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where extract(month from l.DATA) <= " + mes + "\n"
                    + "and l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ? "
                    + where_sql + condicao
                    + "\ngroup by extract(month from l.DATA) order by 1";
            
            System.out.println(sql);

            // Only orgao and exercise are bound; mes and the filter text are concatenated into the
            // SQL.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            // y takes the calendar month of each current-year row, so both years are paired by
            // month.
            int y = 0;
            // Current-year value per month, kept in month order; months without receipts have no
            // entry.
            Map<Integer, Double> vl2 = new LinkedHashMap();
            while (rs.next()) {
                y = rs.getInt(1);
                double vl_ano2 = rs.getDouble(2);
                parametros.put(campo + "2_" + y, vl_ano2);
                vl2.put(y, rs.getDouble(2));
                // Real receipts count toward the total here; projected months add theirs in the
                // second loop.
                total_receita += vl_ano2;
            }
            // After the loop, y is the last real month. It stays 0 when the current
            // year has no receipts, and then projection starts in January.
            rs.getStatement().close();
            Map<Integer, Double> vl1 = new LinkedHashMap();

            int ano_anterior = Global.exercicio - 1;
            // Recomputed for the previous year, so the 95/97 choice follows ano_anterior. With
            // exercise 2015, for example, the current query uses 97 and this one uses 95.
            condicao = (ano_anterior < 2015 ? "95  ') " : "97 ') ");

            if (campo.equals("proprio")) {
                condicao = " ";
            }

            // Same joins and filter but without the month limit, so all twelve months of the
            // previous year are read.
            sql = "select extract(month from l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ? "
                    + where_sql + condicao
                    + "\ngroup by extract(month from l.DATA) order by 1";
            
            System.out.println(sql);

            ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, ano_anterior);
            rs = ps.executeQuery();
            // Each previous-year month is published as campo1_month and kept in vl1 for the growth
            // calculation.
            while (rs.next()) {
                int i = rs.getInt(1);
                double vl_ano1 = rs.getDouble(2);
                parametros.put(campo + "1_" + i, vl_ano1);
                vl1.put(i, rs.getDouble(2));
            }
            rs.getStatement().close();

            // per carries the cumulative growth through the last real month and becomes the rate
            // for every projected month; it stays 0 when the loop below never runs.
            double total1 = 0.00, total2 = 0.00, per = 0.00, per1 = 0.00;
            // Runs over months 1 to y and treats a month absent from either map as 0, so the
            // percentage compares cumulative totals. Example: January at 100 last year and 110 now
            // gives 10%; adding February at 200 and 190 gives totals of 300 and 300, so per
            // becomes 0%. Nothing runs when vl1 is empty.
            for (int x = 1; x <= y; x++) {
                if (vl1.size() > 0) {
                    double valor1 = vl1.containsKey(x) ? vl1.get(x) : 0.00;
                    if (vl2.size() > 0) {
                        double valor2 = vl2.containsKey(x) ? vl2.get(x) : 0.00;
                        total1 += valor1;
                        total2 += valor2;
                        // When total1 is 0, this double division yields infinity or NaN instead of
                        // throwing.
                        per = ((total2 / total1) * 100) - 100;
                        per1 = (total2 / total1);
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
            // Projection starts at the month after the last real one. If receipts stop at April
            // while mes is 6, May and June are projected as well.
            y++;
            // Each remaining month gets last year's value grown by per: with per at 10 and last
            // November at 200, proprio2_11 becomes 220. Without previous-year rows nothing is
            // projected, and no keys are written for these months.
            for (int x = y; x <= 12; x++) {
                if (vl1.size() > 0) {
                    double valor = vl1.containsKey(x) ? vl1.get(x) : 0.00;
                    double vl_projecao = (valor * per) / 100;
                    parametros.put(campo + "2_" + x, valor + vl_projecao);
                    parametros.put(campo_per + x, per);
                    if (campo_per.equals("per3_")) {
                        percentualEstado[x] = per;
                    }
                    if (campo_per.equals("per2_")) {
                        percentualUniao[x] = per;
                    }
                    // Projected values join total_receita alongside the real ones.
                    total_receita += valor + vl_projecao;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bean for one report row: a month name and thirteen values filled by obterFonteDados.
     * JRBeanCollectionDataSource reads these through the getters, so each getter name is the
     * property name the report sees.
     */
    public class Tabela {

        private String meses;
        /**
         * vl1 to vl10 pair empenhada and liquidada per expense group, vl11 is FUNDEB retention,
         * and vl12 and vl13 are totals built from them.
         */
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
        private double vl11;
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
     * Builds twelve rows, January to December. Months up to mes come from monthly queries; later
     * months come from averages of the real liquidated totals. The rows are then wrapped for the
     * report. Only SQLException is caught here, because the helpers already rethrow theirs as
     * RuntimeException.
     */
    @Override
    protected JRDataSource obterFonteDados() {

        List saida = new ArrayList();
        try {

            // Twelve matches the rows added below, each followed by one incrementarProgresso call.
            super.setQuantidadeRegistro(12);

            // Running sums over real months only. Because x rises from 1, they are complete before
            // the first projected month reads them.
            double vl_3190 = 0.00, vl_3390 = 0.00, vl_3350 = 0.00, vl_3350_empenho = 0.00;
            for (int x = 1; x <= 12; x++) {
                Tabela t = new Tabela();

                t.setMeses(Util.getNomeMes((byte) x));

                // Real branch: each group is queried for month x alone, not cumulatively.
                if (x <= mes) {
                    /* 3190 - Pessoal e Encargos Sociais */
                    t.setVl1(getEmpenhada("3190", 4, "31901143", 8, x));
                    // vl1 and vl2 cover despesa codes starting with 3190 except those starting
                    // with 31901143. Those go to vl3 and vl4 through their own queries, which use
                    // a different aplicacao list.
                    t.setVl2(getLiquidada("3190", 4, "31901143", 8, x));
                    vl_3190 += t.getVl2();
                    
                    /* 31901143 */
                    t.setVl3(getEmpenhada31901143(x));
                    t.setVl4(getLiquidada31901143(x));

                    /* 3350 */
                    t.setVl5(getEmpenhada("3350", 4, x));
                    // Committed 3350 is accumulated so December can carry the part still
                    // unliquidated.
                    vl_3350_empenho += t.getVl5();
                    t.setVl6(getLiquidada("3350", 4, x));
                    vl_3350 += t.getVl6();

                    /* 3390 - Outras Despesas Correntes */
                    t.setVl7(getEmpenhada("3390", 4, x) + getEmpenhada("3391", 4, x));
                    // 3390 and 3391 are queried separately and added, so both prefixes land in vl7
                    // and vl8, and only vl8 feeds the 3390 average.
                    t.setVl8(getLiquidada("3390", 4, x) + getLiquidada("3391", 4, x));
                    vl_3390 += t.getVl8();

                    /* Investimentos - 4 */
                    t.setVl9(getEmpenhada("4", 1, x));
                    // Group 4 uses a one-character prefix and has no projected counterpart, so
                    // later rows keep 0 in vl9 and vl10.
                    t.setVl10(getLiquidada("4", 1, x));

                    /* FUNDEB retido */
                    double vlRetidoEstado = getFundebRetido("'17220101','17220102', '17220104'", x, Global.exercicio);
                    double vlRetidoUniao = getFundebRetido("'17210102','17210105', '17213600'", x, Global.exercicio);
                    // Current-year retentions for month x from both code lists.
                    t.setVl11(vlRetidoUniao + vlRetidoEstado);

                    if (x == 12 && mes != 12 && vl_3350_empenho > vl_3350) {
                        double v = vl_3350_empenho - vl_3350;
                        t.setVl6(v);
                    }
                    
                    // vl12 adds the empenhada columns and vl13 the liquidada ones; both include
                    // the FUNDEB retention in vl11.
                    t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9() + t.getVl11());
                    t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10() + t.getVl11());

                } else { //PROJEÇÃO
                    t.setVl1(0.00);
                    // Average monthly 3190 liquidation over the real months: 600000 over mes 6
                    // gives 100000 for each projected month.
                    t.setVl2(vl_3190 / mes);
                    
                    t.setVl3(0.00);
                    // Only December adds percentual of that average: with 100000 and percentual
                    // 50, vl4 is 50000.
                    t.setVl4(x == 12 ? (((vl_3190 / mes) * percentual) / 100) : 0.00);

                    t.setVl5(0.00);
                    t.setVl6(0.00);

                    t.setVl7(0.00);
                    // Same averaging for 3390 plus 3391, taken from the real vl8 sums.
                    t.setVl8(vl_3390 / mes);

                    // Projected FUNDEB starts from last year's retention in the same month.
                    double vlRetidoEstado = getFundebRetido("'17220101','17220102', '17220104'", x, Global.exercicio-1);
                    // The month's growth rate from Receita gets 0.005 added and goes to
                    // Util.truncarValor with 2 places. The retention is then scaled by 1 plus that
                    // rate over 100, so 1000 at 5.00 becomes 1050.
                    double vlPercentualEstado = Util.truncarValor((percentualEstado[x] + 0.005), 2);
                    double vl1 = (((vlRetidoEstado * vlPercentualEstado) / 100) + vlRetidoEstado);

                    double vlRetidoUniao = getFundebRetido("'17210102','17210105', '17213600'", x, Global.exercicio-1);
                    double vlPercentualUniao = Util.truncarValor((percentualUniao[x] + 0.005), 2);
                    double vl2 = (((vlRetidoUniao * vlPercentualUniao) / 100) + vlRetidoUniao);

                    // December absorbs the gap between committed and liquidated 3350 over the real
                    // months: 50000 committed and 30000 liquidated puts 20000 in vl6.
                    if (x == 12 && vl_3350_empenho > vl_3350) {
                        double v = vl_3350_empenho - vl_3350;
                        t.setVl6(v);
                    }

                    t.setVl11(vl1 + vl2);

                    t.setVl12(t.getVl1() + t.getVl3() + t.getVl5() + t.getVl7() + t.getVl9() + t.getVl11());
                    t.setVl13(t.getVl2() + t.getVl4() + t.getVl6() + t.getVl8() + t.getVl10() + t.getVl11());
                }
                saida.add(t);
                super.incrementarProgresso();
            }
            // Closes transacao after the last row; every query in the class goes through it.
            transacao.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        /* GERAÇÃO DE RELATÓRIO */
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
        // The data source walks the twelve Tabela beans in the order they were added.
        return ds;
    }

    /**
     * Sums empenho values of types EMO and EOA for one month of the current exercise. It keeps
     * only the listed aplicacao codes, function prefix 12, the listed subfunctions, and despesa
     * codes whose first tam characters equal id_despesa. A month with no match yields 0, since
     * getDouble returns 0 for SQL NULL.
     */
    private double getEmpenhada(String id_despesa, int tam, int referencia) {

        try {

            // The WHERE tests on fu and su drop rows with no matching function, so these left
            // joins behave like inner joins.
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
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa);

            // Binds month, orgao and exercise. tam and id_despesa are concatenated, the latter
            // quoted by Util.quotarStr.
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
     * Same as the three-argument form, plus a condition dropping despesa codes whose first tam2
     * characters equal notIdDespesa. With 3190/4 and 31901143/8 it keeps the 3190 codes other than
     * 31901143.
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
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241', '212', '213') "
                    + "\nor substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa)
                    + "\nand substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);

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
     * Sums active CONTABIL_RESERVA amounts (ATIVO 'S') from January through referencia, not a
     * single month. It keeps the three five-character aplicacao prefixes and the despesa prefix of
     * length tam.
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empenhada for despesa code 31901143 in one month, using its own list of five- and
     * seven-character aplicacao prefixes in place of the split used by getEmpenhada.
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
                + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01220', '03220', '04220', '01210', '03210', '04210', '01240', '03240', '04240', '01212', '01213')\n"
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
        }  catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums liquidations by the month of the liquidation date, not the empenho date, over empenhos
     * of types EMO, EOA, SEO and SOA. The aplicacao and function filters are the same as in
     * getEmpenhada.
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Liquidated counterpart of the five-argument getEmpenhada, also excluding codes with the
     * notIdDespesa prefix.
     */
    private double getLiquidada(String id_despesa, int tam, String notIdDespesa, int tam2, int referencia) {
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
                + "and substring(d.id_despesa from 1 for " + tam + ") = " + Util.quotarStr(id_despesa)
                + "\nand substring(d.id_despesa from 1 for " + tam2 + ") <> " + Util.quotarStr(notIdDespesa);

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
     * Liquidated counterpart of getEmpenhada31901143, with a prefix list that differs from the one
     * used there.
     */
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
                + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01210', '03210', '04210', '01240', '03240', '04240', '01200', '03200', '04200', '01220', '03220', '04220', '01212', '01213')\n"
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums payments on empenhos of types EMR and SER from February through referencia of the
     * current exercise. It keeps resources whose first four characters fall between '9120' and
     * '9129' as strings, or whose first three are '012'. With referencia 1 the month range is
     * empty and the result is 0.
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists prior-exercise EMR empenhos whose recurso, read as an integer, lies from 012000000 to
     * 012999999. For each one it adds the committed amount net of cancellations from getEmpenhado
     * and the amount paid from getPago, both as of the end of month referencia, and returns the
     * difference. Example: empenhos netting 1000 and 500, with 700 and 500 paid, give 300.
     */
    private double getRestosPagarAberto(int referencia) {

        double empenho = 0.00, pago = 0.00;

        try {

            String conta = "";
            // From 2017 the account list comes from Funcao.getListaContaCorrente; earlier
            // exercises use two fixed accounts. Either list is spliced into the IN clause as text.
            if (Global.exercicio >= 2017) {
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
                    + "and (cast(R.ID_RECURSO as integer) between 012000000 and 012999999\n"
                    + "or cast(E.ID_RECURSO as integer) between 012000000 and 012999999) \n"
                    + "ORDER BY R.ID_RECURSO, E.DATA";

            Statement s = transacao.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);

            // Each listed empenho costs three more queries: one in getPago and two in
            // getEmpenhado.
            while (rs.next()) {
                pago += getPago(Util.extrairInteiro(rs.getString("EMPENHO")), Util.extrairInteiro(rs.getString("EXERCICIO")), rs.getString("DESPESA"), referencia);
                empenho += getEmpenhado(Util.extrairInteiro(rs.getString("EMPENHO")), Util.extrairInteiro(rs.getString("EXERCICIO")), rs.getString("DESPESA"), referencia);
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return empenho - pago;
    }

    /**
     * Sums current-exercise receipts from January through referencia for two fixed receita codes.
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
                + "where l.ID_ORGAO = ?\n"
                + "and l.ID_EXERCICIO = ?\n"
                + "and extract(month from l.DATA) <= ?\n"
                + "and r.ID_RECEITA in ('13210105001', '13250105001')";
            
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ps.setInt(3, referencia);
            
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums receipts of types REO and ROA for one month of the given exercise. The receita code's
     * first eight characters must be in id_receita, a list of quoted codes inserted as text, and
     * the grandparent code must start with 95 before 2015 or 97 from 2015. The sum is multiplied
     * by -1, inverting its sign; with no rows getDouble returns 0.
     */
    private double getFundebRetido(String id_receita, int referencia, int exercicio) {
        final String condicao = (exercicio < 2015 ? "95" : "97");
        String sql = "SELECT SUM(L.VALOR) * -1 FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN (" + id_receita + ")\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('" + condicao + "')\n"
                + "AND  extract(month from L.DATA) = " + referencia;
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }        
    }
    
    /**
     * Committed amount of one prior-exercise empenho net of variations. It sums CONTABIL_VARIACAO
     * rows matching Global.condVariacao for the empenho up to month referencia of the current
     * exercise, negates that sum as cancellations, then sums the empenho's EMR rows and subtracts.
     * Example: 1000 committed and variations totalling -200 give 800.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa, int referencia) {
        double vl_cancelado = 0.00, aux = 0.00;
        try {
            String whereSql = Global.condVariacao;
            String sql = "";
            // The cut-off date joins exercise, month and the day from Funcao.getUltimoDiaMes with
            // dashes.
            sql = "SELECT SUM(V.VALOR) AS VALOR \n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE " + whereSql + " AND V.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"                            
                    + "AND V.DATA <=  '" + Global.exercicio + "-" + referencia + "-" + (Funcao.getUltimoDiaMes(Global.exercicio, referencia)) + "' AND V.ANO = " + id_exercicio;
            
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            rs.next();
            vl_cancelado = (Util.extrairDouble(rs.getDouble(1) * -1.00));

            sql = "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMR')"
                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
            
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
     * Total paid on the empenho across its EMR, ERA, SER and SRA rows in its exercise, counting
     * payments dated up to the same month-end cut-off that getEmpenhado uses.
     */
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa, int referencia) {
        double valor = 0.00;
        try {
            String sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= '" + Global.exercicio + "-" + referencia + "-" + (Funcao.getUltimoDiaMes(Global.exercicio, referencia)) + "'";
            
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
