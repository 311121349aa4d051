/*
 * Checks how RptLanctoEmpenho splits an annulment into settled and unsettled amounts when a
 * commitment with the same number exists in an earlier exercise. The test inserts commitment 5 in
 * 1948 and again in 1949, an EOA annulment of -40 in 1949, and a settlement of 100 tied only to
 * the 1948 register. With exercise 1949 in the globals, it runs getRelatorio on a query that
 * selects just the annulment row. It expects one Tabela row whose unsettled value is 40 and whose
 * settled value is zero, and it finally disposes the report's private progress window by
 * reflection.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.awt.Window;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Listagem de empenhos orçamentários anulados: the settled and unsettled columns of each annulment. */
class RptLanctoEmpenhoTest {

    private static final String ORGAO = "994631";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 994631");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
    }

    /** Commitment 5 of 1948 was settled; the annulment of commitment 5 of 1949, never settled, is unsettled. */
    @Test
    void liquidacaoDeOutroExercicioNaoContaNaAnulacao() throws Exception {
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR) VALUES (?, 5, ?, ?, ?, ?, ?)";
        executar(empenho, 994631, 1948, ORGAO, "EMO", Date.valueOf("1948-03-01"), 100);
        executar(empenho, 994632, 1949, ORGAO, "EMO", Date.valueOf("1949-03-01"), 100);
        executar(empenho, 994633, 1949, ORGAO, "EOA", Date.valueOf("1949-04-01"), -40);
        // The settlement points at register 994631, the 1948 commitment, not at the 1949
        // commitment that the annulment belongs to.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (994631, 994631, ?, 'S', ?, 100)",
                ORGAO, Date.valueOf("1948-05-01"));
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        Global.Orgao.id = ORGAO;
        Global.exercicio = 1949;
        RptLanctoEmpenho rpt = new RptLanctoEmpenho(null, BaseDadosTeste.acesso(), true, "", "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ", "", "EMO");
        try {
            List lista = rpt.getRelatorio("SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, '', '', '', 0, E.VALOR, 0, 0, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = 994633");
            assertEquals(1, lista.size());
            RptLanctoEmpenho.Tabela tab = (RptLanctoEmpenho.Tabela) lista.get(0);
            // compareTo is used instead of equals so that a scale difference such as 40 against
            // 40.00 does not fail; the actual value is the failure message.
            assertEquals(0, new BigDecimal(40).compareTo(tab.getNLIQUIDADO()), String.valueOf(tab.getNLIQUIDADO()));
            assertEquals(0, BigDecimal.ZERO.compareTo(tab.getLIQUIDADO()), String.valueOf(tab.getLIQUIDADO()));
        } finally {
            Global.Orgao.id = orgao;
            Global.exercicio = exercicio;
            // The progress window is a private field, so it is reached by reflection; nothing else
            // in the test closes it.
            Field progresso = RptLanctoEmpenho.class.getDeclaredField("progress");
            progresso.setAccessible(true);
            ((Window) progresso.get(rpt)).dispose();
        }
    }
}
