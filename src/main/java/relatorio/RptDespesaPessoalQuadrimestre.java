/*
 * Builds a personnel-expense report split into three four-month periods for the current organ and
 * fiscal year. parametrosRelatorio loads the organ's name, crest, city and state and picks a title
 * from tipo_valor. obterFonteDados lists each budget element code under 3190, plus 339036 when
 * isServico is set, and asks getVlQuadrimestre for each period's sum, storing the three totals in
 * a Tabela bean for Jasper. Every query runs on the constructor's connection, which
 * obterFonteDados closes at the end.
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

public class RptDespesaPessoalQuadrimestre extends ModeloAbstratoRelatorio {

    private EddyConnection transacao;
    /**
     * 1 sums commitments, 2 liquidations, and any other value sums payments. A title is set only
     * for 1, 2 and 3.
     */
    private int tipo_valor;
    /**
     * When set, the 339036 prefix is ORed in as a literal, so placeholder indexes do not change.
     */
    private boolean isServico;

    public RptDespesaPessoalQuadrimestre(EddyConnection transacao, int tipo_valor, boolean isServico) {
        super(0, "/rpt/despesapessoal_quadrimestre.jasper");
        this.transacao = transacao;
        this.tipo_valor = tipo_valor;
        this.isServico = isServico;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = this.transacao.createEddyStatement().executeQuery(sql);
            // Assumes the organ row exists; otherwise the reads below throw and are rethrown
            // unchecked.
            qry.next();
            orgao = qry.getString(1);

            cidade = qry.getString(3);
            estado = qry.getString(4);

            byte brasao_bytes[] = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            // With no crest stored, "logo" receives null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            // Unlike the monthly report, the city is passed too, as "municipio".
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("municipio", cidade);
            parametros.put("estado", estado);

            // Here "exercicio" holds only the year; the measure goes into "titulo" instead.
            parametros.put("exercicio", String.valueOf(Global.exercicio));

            if (this.tipo_valor == 1) {
                parametros.put("titulo", "DEMONSTRATIVO DA DESPESA EMPENHADA NO QUADRIMESTRE COM PESSOAL - " + String.valueOf(Global.exercicio));

            } else if (this.tipo_valor == 2) {
                parametros.put("titulo", "DEMONSTRATIVO DA DESPESA LIQUIDADA NO QUADRIMESTRE COM PESSOAL - " + String.valueOf(Global.exercicio));

            } else if (this.tipo_valor == 3) {
                parametros.put("titulo", "DEMONSTRATIVO DA DESPESA PAGA NO QUADRIMESTRE COM PESSOAL - " + String.valueOf(Global.exercicio));
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Sums one measure for the given period (1 to 3) and one element code. The code is compared
     * with the budget line's own code, not its parent. A period with no movement yields NULL,
     * which getDouble reads as 0.
     */
    private double getVlQuadrimestre(int quadrimestre, String idDespesa) throws SQLException {
        String sql = "";

        // Each branch filters by the date of its own record: commitment, liquidation or payment.
        // The month must fall between the period's first and last month inclusive.
        if (this.tipo_valor == 1) {
            sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E\n"
                    + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) between ? and ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";
        } else if (this.tipo_valor == 2) {
            sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and extract(month from L.DATA) between ? and ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";
        } else {
            sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and extract(month from P.DATA) between ? and ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";
        }

        PreparedStatement ps = this.transacao.prepareStatement(sql);
        // first and last month of each four-month period
        int inicio[] = {1, 5, 9};
        int fim[] = {4, 8, 12};

        // Converts the 1-based period to an array index. For example, 3 becomes index 2, giving
        // months 9 to 12; any value outside 1 to 3 throws ArrayIndexOutOfBoundsException.
        quadrimestre--;

        ps.setInt(1, inicio[quadrimestre]);
        ps.setInt(2, fim[quadrimestre]);
        // Binding order matches the SQL: months, organ, year, then element code.
        ps.setString(3, Global.Orgao.id);
        ps.setInt(4, Global.exercicio);
        ps.setString(5, idDespesa);

        ResultSet rs = ps.executeQuery();
        rs.next();
        double s = rs.getDouble(1);
        rs.getStatement().close();

        return s;
    }

    /**
     * Row bean read by Jasper through its getters: despesa and vl_q1 to vl_q3.
     */
    public class Tabela {

        private String despesa;
        private double vl_q1;
        private double vl_q2;
        private double vl_q3;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getVl_q1() {
            return vl_q1;
        }

        public void setVl_q1(double vl_q1) {
            this.vl_q1 = vl_q1;
        }

        public double getVl_q2() {
            return vl_q2;
        }

        public void setVl_q2(double vl_q2) {
            this.vl_q2 = vl_q2;
        }

        public double getVl_q3() {
            return vl_q3;
        }

        public void setVl_q3(double vl_q3) {
            this.vl_q3 = vl_q3;
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        List saida = new ArrayList();

        try {
            // Result is used only as the progress total for the rows listed next.
            String sql = "select distinct count(*) from CONTABIL_FICHA_DESPESA FD\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
            if (this.isServico) {
                sql += "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else {
                sql += "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            }

            PreparedStatement ps = this.transacao.prepareStatement(sql);
            // Base prefix 3190 matches every element code starting with those digits.
            ps.setString(1, "3190%");
            ps.setInt(2, Global.exercicio);
            ps.setString(3, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            rs.next();
            super.setQuantidadeRegistro(rs.getInt(1));

            ps.close();

            // DISTINCT on code and name lists each budget element once, even if several budget
            // lines share it.
            sql = "select distinct D.ID_DESPESA, D.NOME from CONTABIL_FICHA_DESPESA FD\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
            if (this.isServico) {
                sql += "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else {
                sql += "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            }

            System.out.println(sql);
            ps = this.transacao.prepareStatement(sql);
            ps.setString(1, "3190%");
            ps.setInt(2, Global.exercicio);
            ps.setString(3, Global.Orgao.id);
            rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                // Label is the element code, " - ", then its name.
                t.setDespesa(rs.getString("ID_DESPESA") + " - " + rs.getString("NOME"));
                // Three queries per element, one per four-month period.
                t.setVl_q1(getVlQuadrimestre(1, rs.getString("ID_DESPESA")));
                t.setVl_q2(getVlQuadrimestre(2, rs.getString("ID_DESPESA")));
                t.setVl_q3(getVlQuadrimestre(3, rs.getString("ID_DESPESA")));

                saida.add(t);
                super.incrementarProgresso();
            }

            // Closes the shared connection; nothing in this class queries after this point.
            this.transacao.close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        // Wraps the beans so Jasper can read their properties row by row.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);

        return ds;
    }
}
