package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The 2014 posting engine (and, through diarioAposDeletePrevisaoReceita, its yearly twins). */
class ContabilizacaoNucleo2014Test {

    /** Deleting the revenue forecasts of March keeps the receipts, the other months and the other órgãos. */
    @Test
    void deletePrevisaoReceitaApagaSoAsPrevisoesDoMesEDoOrgao() throws Exception {
        String orgao = "Q" + (System.nanoTime() % 9999);
        int ex = 3000 + (int) (System.nanoTime() % 900);
        assertEquals("PAR 4|PIR 3 outro|REO 3|", diarioAposDeletePrevisaoReceita(new ContabilizacaoNucleo2014(ex, orgao, false, false, true, null), orgao, ex));
    }

    /**
     * Posts, for the exercise: a revenue forecast of March of the órgão (the one to delete), a revenue
     * receipt of March, a forecast of April and a forecast of March of another órgão; runs the
     * engine's deletePrevisaoReceita for March and answers the rows left as "TIPO MES [outro]|".
     */
    static String diarioAposDeletePrevisaoReceita(Object nucleo, String orgao, int ex) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, MES, DATA, TIPO, ID_CONTA, HISTORICO, ID_RECEITA, PREVISAO_ESPECIE, VALOR) "
                + "VALUES (?, 1, ?, ?, ?, ?, ?, 1, 'PREVISAO', '11120000', ?, 100)";
        int id = (int) (System.nanoTime() % 100000000) + 1500000000;
        executar(sql, id + 1, orgao, ex, 3, Date.valueOf(ex + "-03-01"), "PIR", "I");
        executar(sql, id + 2, orgao, ex, 3, Date.valueOf(ex + "-03-01"), "REO", null);
        executar(sql, id + 3, orgao, ex, 4, Date.valueOf(ex + "-04-01"), "PAR", "A");
        executar(sql, id + 4, "O" + orgao, ex, 3, Date.valueOf(ex + "-03-01"), "PIR", "I");
        EddyConnection c = acesso.novaTransacao();
        try (Dialogos d = new Dialogos()) {
            nucleo.getClass().getMethod("deletePrevisaoReceita", EddyConnection.class, int.class, int.class).invoke(nucleo, c, ex, 3);
        } finally {
            c.close();
        }
        StringBuilder sb = new StringBuilder();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT TIPO, MES, ID_ORGAO FROM CONTABIL_DIARIO WHERE ID_DIARIO BETWEEN ? AND ? ORDER BY TIPO, MES")) {
            ps.setInt(1, id + 1);
            ps.setInt(2, id + 4);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                sb.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(orgao.equals(rs.getString(3)) ? "" : " outro").append('|');
            }
        }
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO BETWEEN ? AND ?", id + 1, id + 4);
        return sb.toString();
    }
}
