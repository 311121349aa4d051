/*
 * Inserts three remuneration rows for one CPF in a dedicated organ, calls
 * RemuneracaoAgentePolitico.remover with the id of a single row, and counts what is left. Global
 * exercise and organ are pointed at the rows during the call and restored afterwards.
 */
package syriria.contasanuais.rap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

class RemuneracaoAgentePoliticoTest {

    static final String ORGAO = "974043";
    static final int EXERCICIO = 2043;

    /** Removing the row of one cargo of a person who holds two leaves the other cargo's months. */
    @Test
    void removerApagaSoOCargoSelecionado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Clears rows left by an earlier run first, so both counts start from the three rows
        // inserted here.
        executar("DELETE FROM CONTABIL_SYRIRIA_RAP WHERE ID_ORGAO = ?", ORGAO);
        String sql = "INSERT INTO CONTABIL_SYRIRIA_RAP (ID_REMUNERACAO, CPF, CARGO, ID_EXERCICIO, ID_ORGAO, MES) VALUES (?, '97404300043', ?, ?, ?, ?)";
        executar(sql, 974043, "1", EXERCICIO, ORGAO, 1);
        executar(sql, 974044, "1", EXERCICIO, ORGAO, 2);
        // Cargo 1 has months 1 and 2, and cargo 2 has only month 1. Ids 974043 and 974044 belong
        // to cargo 1.
        executar(sql, 974045, "2", EXERCICIO, ORGAO, 1);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            new RemuneracaoAgentePolitico(acesso, null).remover(new String[]{"974043"});
            // Removing row 974043 must take both cargo-1 months. The total of 1 is the cargo-2 row
            // alone, whereas removing only the selected row would leave 2.
            assertEquals(Integer.valueOf(1), acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                    "select count(*) from CONTABIL_SYRIRIA_RAP where ID_ORGAO = '974043' and CARGO = '2'"));
            assertEquals(Integer.valueOf(1), acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                    "select count(*) from CONTABIL_SYRIRIA_RAP where ID_ORGAO = '974043'"));
        } finally {
            // Restored in finally so that a failing assertion still leaves Global as it was before
            // the test.
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_SYRIRIA_RAP WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
