/*
 * Builds a monthly personnel-expense report for the current organ and fiscal year, filled by
 * Jasper from a list of Tabela beans. parametrosRelatorio reads the organ's name, crest and state
 * and sets the header parameters. obterFonteDados lists the parent elements of every budget line
 * whose code matches the chosen prefixes, then calls getValorMes twelve times per element to sum
 * committed, processed or paid amounts month by month. Every query runs on the connection given to
 * the constructor, which obterFonteDados closes when it finishes, and every query takes the organ
 * id and year from Global.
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
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Report model bound to one Jasper layout. The constructor flags widen the element filter beyond
 * the fixed 319 prefix, and tipo_valor picks which money movement is summed.
 */
public class RptDespesaPessoal extends ModeloAbstratoRelatorio {

    /**
     * Connection shared by every query in this class; obterFonteDados closes it as its last step.
     */
    private EddyConnection transacao;
    /**
     * 1 sums commitments, 2 sums liquidations, and any other value sums payments in getValorMes.
     * The header label in parametrosRelatorio is set only for 1, 2 and 3.
     */
    private int tipo_valor;
    /**
     * Each of these three flags ORs one extra element prefix into the filter: 339036, 339047 and
     * 339034 respectively.
     */
    private boolean isServico;
    private boolean isPasep;
    private boolean is339034;

    public RptDespesaPessoal(EddyConnection transacao, int tipo_valor, boolean isServico, boolean isPasep, boolean is339034) {
        super(0, "/rpt/despesapessoal.jasper");
        this.transacao = transacao;
        this.tipo_valor = tipo_valor;
        this.isServico = isServico;
        this.isPasep = isPasep;
        this.is339034 = is339034;
    }



    @Override
    protected void parametrosRelatorio(Map parametros) {
        // Any failure here, SQL or image, is rethrown unchecked so the caller sees it as a
        // RuntimeException.
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            // The organ id is quoted into the SQL text rather than bound as a parameter.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = this.transacao.createEddyStatement().executeQuery(sql);
            // A matching organ row is assumed; if there is none, the getString calls throw and the
            // error surfaces as a RuntimeException.
            qry.next();
            orgao = qry.getString(1);

            cidade = qry.getString(3);
            estado = qry.getString(4);

            // With no crest stored, the icon keeps no image, so the "logo" parameter receives
            // null.
            byte brasao_bytes[] = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            // Footer text is the user name, " - ", then today's date formatted by Util in the
            // Brazilian style.
            usuario_data += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // secretaria and setor are never assigned, so these parameters are always null.
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);

            // The label names the measure followed by the year; for example, tipo_valor 3 gives
            // "PAGA - " plus Global.exercicio. For any other value no "exercicio" key is put.
            if (this.tipo_valor == 1) {
                parametros.put("exercicio", "EMPENHADA - " + String.valueOf(Global.exercicio));

            } else if (this.tipo_valor == 2) {
                parametros.put("exercicio", "PROCESSADA - " + String.valueOf(Global.exercicio));

            } else if (this.tipo_valor == 3) {
                parametros.put("exercicio", "PAGA - " + String.valueOf(Global.exercicio));
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    protected JRDataSource obterFonteDados() {
    List saida = new ArrayList();

        
            try {
                // The count only sets the progress total; it counts the matching budget lines, not
                // the rows listed later.
                String sql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n"
                        + "\n"
                        + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

                sql += "where ";

                // With no flag the filter is a single LIKE. Otherwise the alternatives are wrapped
                // in parentheses so the ORs do not escape the AND on year and organ appended
                // below.
                if (!(this.isServico || this.isPasep || this.is339034)) {
                    sql += " D.ID_DESPESA like ?";
                } else {
                    sql += "( D.ID_DESPESA like ?";

                    if (this.isServico) {
                        // Extra prefixes are inlined as literals, so the placeholder indexes stay
                        // 1 to 3 whatever flags are set.
                        sql += " or D.ID_DESPESA like '339036%'";
                    }

                    if (this.isPasep) {
                        sql += " or D.ID_DESPESA like '339047%'";
                    }

                    if (this.is339034) {
                        sql += " or D.ID_DESPESA like '339034%'";
                    }


                    sql += " )";
                }


                sql += " and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";

                PreparedStatement ps = this.transacao.prepareStatement(sql);

                // Placeholder 1 is the base prefix: every element code starting with 319.
                ps.setString(1, "319%");
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                ResultSet rs = ps.executeQuery();
                rs.next();
                super.setQuantidadeRegistro(rs.getInt(1));

                ps.close();

                // E is the parent of the matched budget element D, and DISTINCT collapses lines
                // sharing a parent. Each row is therefore one parent element, labelled as its
                // code, a space and its name.
                sql = "select distinct E.ID_DESPESA, E.ID_DESPESA||' '||E.NOME AS DESPESA from CONTABIL_FICHA_DESPESA FD\n"
                        + "\n"
                        + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "\n"
                        + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n";

                sql += "where ";

                if (!(this.isServico || this.isPasep || this.is339034)) {
                    sql += " D.ID_DESPESA like ?";
                } else {
                    sql += "( D.ID_DESPESA like ?";

                    if (this.isServico) {
                        // For the service flag the parent's code is tested. The other two extra
                        // prefixes test the budget line's own code.
                        sql += " or E.ID_DESPESA like '339036%'";
                    }

                    if (this.isPasep) {
                        sql += " or D.ID_DESPESA like '339047%'";
                    }

                    if (this.is339034) {
                        sql += " or D.ID_DESPESA like '339034%'";
                    }


                    sql += " )";
                }


                sql += " and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";

                System.out.println(sql);

                ps = this.transacao.prepareStatement(sql);

                ps.setString(1, "319%");
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                rs = ps.executeQuery();


                // Each listed element costs twelve further queries, one per month, all on the same
                // connection.
                while (rs.next()) {
                    Tabela t = new Tabela();


                    t.setDespesa(rs.getString("DESPESA"));
                    // Month numbers 1 to 12 are compared against extract(month) of the movement's
                    // date inside getValorMes.
                    t.setVl_jan(getValorMes(1, rs.getString("ID_DESPESA")));
                    t.setVl_fev(getValorMes(2, rs.getString("ID_DESPESA")));
                    t.setVl_mar(getValorMes(3, rs.getString("ID_DESPESA")));
                    t.setVl_abr(getValorMes(4, rs.getString("ID_DESPESA")));
                    t.setVl_mai(getValorMes(5, rs.getString("ID_DESPESA")));
                    t.setVl_jun(getValorMes(6, rs.getString("ID_DESPESA")));
                    t.setVl_jul(getValorMes(7, rs.getString("ID_DESPESA")));
                    t.setVl_ago(getValorMes(8, rs.getString("ID_DESPESA")));
                    t.setVl_set(getValorMes(9, rs.getString("ID_DESPESA")));
                    t.setVl_out(getValorMes(10, rs.getString("ID_DESPESA")));
                    t.setVl_nov(getValorMes(11, rs.getString("ID_DESPESA")));
                    t.setVl_dez(getValorMes(12, rs.getString("ID_DESPESA")));
                    saida.add(t);
                    // Progress advances once per listed element.
                    super.incrementarProgresso();
                }
            
            // Closes the shared connection; after this no query of this class can use it.
            this.transacao.close();

        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked.
            throw new RuntimeException(ex);
        }

        // Jasper reads each bean through its getters, so report fields must be named despesa and
        // vl_jan through vl_dez.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);

        return ds;

        
    }

    /**
     * Returns the total for one month and one parent element code. The SQL is built from
     * tipo_valor, and the element filter comes from where_sql. When no movement matches, SUM
     * yields SQL NULL and getDouble turns it into 0.
     */
    private double getValorMes(int mes, String id_despesa) throws SQLException {
        String sql = "";
        String where_sql = "";

        // element 33904700 is filtered by its sub-element (33904712) instead of by element
        if (id_despesa.equals("33904700")) {
            where_sql = "and S.ID_DESPESA = ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?";
        } else {
            // EL is the parent of the budget line, the same level obterFonteDados lists, so the
            // code passed in compares against it.
            where_sql = "and EL.ID_DESPESA = ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?";
        }

        // Commitments are limited to types EMO and EOA and dated by the commitment. Liquidations
        // and payments accept EMO, SEO, EOA and SOA and are dated by their own record. Any
        // tipo_valor other than 1 or 2 falls into the payment branch.
        if (this.tipo_valor == 1) {
            sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) = ? " + where_sql;
        } else if (this.tipo_valor == 2) {
            sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from L.DATA) = ? " + where_sql;
        } else {
            sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from P.DATA) = ? " + where_sql;
        }

        // Placeholder order is month, element code, organ, year, matching the order of the
        // conditions in where_sql.
        PreparedStatement ps = this.transacao.prepareStatement(sql);
        ps.setInt(1, mes);

        // Binds the sub-element code 33904712 whenever where_sql filters on S, so the bound value
        // always matches the column chosen above.
        if (id_despesa.equals("33904700")) {
            ps.setString(2, "33904712");
        } else {
            ps.setString(2, id_despesa);
        }

        ps.setString(3, Global.Orgao.id);
        ps.setInt(4, Global.exercicio);

        ResultSet rs = ps.executeQuery();
        rs.next();
        // A NULL sum reads as 0.0, so months without movement show zero instead of failing.
        double s = rs.getDouble(1);
        rs.getStatement().close();

        return s;
    }

    /**
     * One report row: the element label plus twelve monthly totals, filled by obterFonteDados.
     */
    public class Tabela {

        private String despesa;
        private int ficha;
        /**
         * Each vl_ field holds the getValorMes sum for the month its suffix names.
         */
        private double vl_jan;
        private double vl_fev;
        private double vl_mar;
        private double vl_abr;
        private double vl_mai;
        private double vl_jun;
        private double vl_jul;
        private double vl_ago;
        private double vl_set;
        private double vl_out;
        private double vl_nov;
        private double vl_dez;
                

        public double getVl_jan() {
            return vl_jan;
        }

        public void setVl_jan(double vl_jan) {
            this.vl_jan = vl_jan;
        }

        public double getVl_fev() {
            return vl_fev;
        }

        public void setVl_fev(double vl_fev) {
            this.vl_fev = vl_fev;
        }

        public double getVl_mar() {
            return vl_mar;
        }

        public void setVl_mar(double vl_mar) {
            this.vl_mar = vl_mar;
        }

        public double getVl_abr() {
            return vl_abr;
        }

        public void setVl_abr(double vl_abr) {
            this.vl_abr = vl_abr;
        }

        public double getVl_mai() {
            return vl_mai;
        }

        public void setVl_mai(double vl_mai) {
            this.vl_mai = vl_mai;
        }

        public double getVl_jun() {
            return vl_jun;
        }

        public void setVl_jun(double vl_jun) {
            this.vl_jun = vl_jun;
        }

        public double getVl_jul() {
            return vl_jul;
        }

        public void setVl_jul(double vl_jul) {
            this.vl_jul = vl_jul;
        }

        public double getVl_ago() {
            return vl_ago;
        }

        public void setVl_ago(double vl_ago) {
            this.vl_ago = vl_ago;
        }

        public double getVl_set() {
            return vl_set;
        }

        public void setVl_set(double vl_set) {
            this.vl_set = vl_set;
        }

        public double getVl_out() {
            return vl_out;
        }

        public void setVl_out(double vl_out) {
            this.vl_out = vl_out;
        }

        public double getVl_nov() {
            return vl_nov;
        }

        public void setVl_nov(double vl_nov) {
            this.vl_nov = vl_nov;
        }

        public double getVl_dez() {
            return vl_dez;
        }

        public void setVl_dez(double vl_dez) {
            this.vl_dez = vl_dez;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }
    }
}
