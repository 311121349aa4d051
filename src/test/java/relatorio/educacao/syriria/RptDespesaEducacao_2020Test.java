/*
 * Runs the 2020 education expense report from start to finish for exercise 2062 and órgão 883000.
 * It checks that a report opens and that no connection opened during the run is still open
 * afterwards. The three globals it changes are restored in finally.
 */
package relatorio.educacao.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDespesaEducacao_2020Test {

    /** Checks that producing the education expense report leaves no database connection of its own open. */
    @Test
    void despesaEducacaoNaoDeixaConexaoAberta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2062;
        Global.Orgao.id = "883000";
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            // Records the newest connection before the run, so only connections opened by the
            // report itself are counted afterwards.
            int ultima = BaseDadosTeste.ultimaConexao();
            new RptDespesaEducacao_2020(null, acesso, true, 1, 3, false, "", "", false, "").exibirRelatorio();
            // The captured dialog messages become the failure text, which shows why no report was
            // produced.
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            assertEquals(0, BaseDadosTeste.conexoesAbertasDepoisDe(ultima));
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }

}
