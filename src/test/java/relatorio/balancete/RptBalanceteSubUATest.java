/*
 * Runs the sub-unit balancete twice, once with the seven-argument constructor and once with the
 * extra true flag. Each run must open a report, and no connection opened after the baseline may
 * stay open. First a single signature row for exercise 2062 and órgão 883000 replaces any earlier
 * one. The Global exercise and órgão are set for the runs and restored afterwards.
 */
package relatorio.balancete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalanceteSubUATest {

    /** Checks that the balancete by sub-unit, through either constructor, leaves no database connection of its own open. */
    @Test
    void balanceteSubUnidadeNaoDeixaConexaoAberta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = 2062 AND ID_ORGAO = '883000'");
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (2062, '883000', 'CONTADOR')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2062;
        Global.Orgao.id = "883000";
        try (Dialogos d = new Dialogos()) {
            // The baseline is taken before both runs, so the final count covers connections left
            // by either one.
            int ultima = BaseDadosTeste.ultimaConexao();
            new RptBalanceteSubUA(null, acesso, true, 1, "2062", "JANEIRO", "'883000'").exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            new RptBalanceteSubUA(null, acesso, true, 1, "2062", "JANEIRO", "'883000'", true).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            assertEquals(0, BaseDadosTeste.conexoesAbertasDepoisDe(ultima));
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

}
