/*
 * Runs the razonete report for exercise 2062, órgão 883000 and month 1. It checks that a report
 * opens and that no connection opened after the recorded baseline is left open. The Global
 * exercise and órgão are set for the run and restored afterwards, and the captured dialog messages
 * serve as the failure text.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptRazoneteTest {

    /** Checks that producing the razonete leaves no database connection of its own open. */
    @Test
    void razoneteNaoDeixaConexaoAberta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2062;
        Global.Orgao.id = "883000";
        try (Dialogos d = new Dialogos()) {
            int ultima = BaseDadosTeste.ultimaConexao();
            new RptRazonete(null, acesso, true, 1, "2062", "JANEIRO", "'883000'", "RZO").exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            assertEquals(0, BaseDadosTeste.conexoesAbertasDepoisDe(ultima));
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

}
