package contabil;

import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;
import comum.Funcao;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

    private Acesso acesso;

    public interface ProgressoInterface {

        void setMaximum(int maximo);

        int getValue();

        void setIndeterminate(boolean indeterminado);

        void addLogItem(String s, String s1, TipoItemLog tipo_item_log);

        void addLogItem(Object textoscomponente, String s, String s1, TipoItemLog tipoItemLog);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int totalReducao);

    }

    @Override
    public void atualizaGAcessoAgendador(componente.Acesso acesso) {

        // Only the first Acesso is kept; later calls never replace a global already set.
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }

    }

    /**
     * Counts payments of the given empenho that are tied to a liquidação; true means at least one
     * exists. SQL errors are rethrown unchecked.
     */
    private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {

        int pagLiq = 0;
        String sql = "SELECT count(*) FROM contabil_pagamento p \n"
                + "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n"
                + "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n"
                + "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n"
                + "AND p.id_liquidacao IS NOT NULL ";

        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                pagLiq = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return pagLiq > 0;
    }

    private void inserirMapa89551(componente.Acesso acesso) {
        EddyConnection transacao;
        transacao = acesso.novaConexao();
        // Existing 2020 opening rows for account 895510000 are removed first so rerunning this
        // rebuilds them instead of duplicating them; the delete and the inserts share one
        // transaction committed at the end.
        String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n"
                + "where a.id_exercicio = 2020\n"
                + "and pc.id_plano = '895510000')";

        String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, "
                + "ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, "
                + "ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) values ("
                + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        syriria.contascorrentes.AcertoConsignacoes2020 acerto = new syriria.contascorrentes.AcertoConsignacoes2020(acesso);
        try {
            transacao.setAutoCommit(false);
            transacao.createEddyStatement().executeUpdate(delete);
            java.util.Map<String, ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);
            for (Map.Entry cc : mp895510000.entrySet()) {

                ContaCorrente ccAux = (ContaCorrente) cc.getValue();
                PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);
                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                ps.setString(3, "ABE");

                // This lookup does not depend on the entry, so every iteration runs the same query
                // and gets the same id_regplano.
                String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA \n"
                        + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and ID_PLANO = '895510000'\n"
                        + "and NIVEL = 6";

                ResultSet rs__ = transacao.createStatement().executeQuery(sql);
                // When no level-6 row exists, Util.erro is called and execution continues, so the
                // reads below run on a result set with no current row.
                if (!rs__.next()) {
                    Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
                }

                String natureza = rs__.getString(2);
                int id_regplano = rs__.getInt(1);
                rs__.getStatement().close();
                String especie = ccAux.getMovimentoContabil().getNatFinal();

                double valor = ccAux.getMovimentoContabil().getSaldoFinalDbl();
                // The balance is negated only when the movement's nature differs from the plan
                // account's nature; a null nature from the plan row leaves the sign as is.
                if (!especie.equals(natureza) && natureza != null) {
                    valor = valor * -1;
                }
                ps.setString(4, especie);
                ps.setInt(5, id_regplano);
                ps.setDouble(6, valor);

                // Only EmissaoEmpenho__ entries bind parameters 7 to 15; any other ContaCorrente
                // reaches executeUpdate with those parameters unset.
                if (ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
                    AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__) ccAux;

                    sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
                    ps.setObject(7, id_fornecedor);
                    // The recurso id is the fonte followed by seven zeros, while the aplicação id
                    // is the fonte followed by its own aplicação code.
                    ps.setString(8, ee.getFonteRecursos() + "0000000");
                    ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
                    ps.setInt(10, ee.getNumeroEmpenho().getNumero());
                    ps.setInt(11, ee.getNumeroEmpenho().getAno());

                    java.sql.Date dataEmissao = new java.sql.Date((ee.getDataEmissao().getTime()));
                    ps.setDate(12, dataEmissao);

                    ps.setInt(13, ee.getIdFicha());
                    // The ficha's exercise is taken from the empenho's year, the same value bound
                    // as ANO.
                    ps.setInt(14, ee.getNumeroEmpenho().getAno());
                    ps.setString(15, ee.getClassificacaoDespesa());

                }

                ps.executeUpdate();

            }
            transacao.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Resolves the plan account code of idRegPlano in idExercicioLancto, then looks it up first in
     * the previous-exercise plan and then in the current plan at level 6, both keyed by
     * Global.exercicio. Returns 0 when neither has it.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql;
        Statement s;
        ResultSet rs;

        // Tentar obter o id_regplano no plano de contas do exercício anterior
        sql = ""
                + "SELECT pa.id_regplano\n"
                + "FROM contabil_plano_conta_anterior pa\n"
                + "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND pa.id_exercicio = " + Global.exercicio;
        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);
        // A match in the previous-exercise plan takes precedence over the current plan.
        if (rs.next()) {
            return rs.getInt(1);
        }

        // Se não tiver encontrado nenhum correspondente no exercício anterior, retornar o plano de contas do exercício atual
        sql = ""
                + "SELECT p.id_regplano\n"
                + "FROM contabil_plano_conta p\n"
                + "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND p.id_exercicio = " + Global.exercicio + "\n"
                + "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * True only when the event row for this ficha in Global.exercicio has requer_ficha_extra equal
     * to "S"; no row or any other value gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {

        boolean out = false;

        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n"
                + "WHERE id_exercicio = " + Global.exercicio + "\n"
                + "AND id_ficha = " + id_ficha_variacao;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = "S".equals(qry.getString(1));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;

    }

    /**
     * Busca a despesa correspondente à despesa anterior no exercício informado
     *
     * @param transacao
     * @param despAnterior
     * @param exercicio
     * @return id_regdespesa e id_despesa; se nao achar, retorna array de zeros
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao, String despAnterior, int exercicio) {

        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n"
                + "WHERE id_exercicio = " + exercicio + " \n"
                + "AND id_despesa_anterior = " + Util.quotarStr(despAnterior);
        String[] out = null;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The array is built before reading, so a missing mapping yields {"0", "0"} rather
            // than null; a query failure is rethrown unchecked.
            out = new String[2];
            if (qry.next()) {
                out[0] = qry.getString("id_regdespesa");
                out[1] = qry.getString("id_despesa");
            } else {
                out[0] = "0";
                out[1] = "0";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;

    }

}
