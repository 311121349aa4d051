/*
 * Runs the scheduled accounting job for month 1 of a clock-derived exercise and órgão, and expects
 * the report to show that month being re-posted and marked Ok. Since nanoTime % 900 lies between
 * -899 and 899, the exercise is always above 2100. The global exercise and órgão are restored in
 * finally.
 */
package contabil.agendador;

import static org.junit.jupiter.api.Assertions.assertTrue;

import contabil.Global;

import eddydata.agendador.processos.contabil.xml.Contabilizacao;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Agendador > Contabilização: the scheduled run re-posts the chosen months of an exercise after 2020. */
class ContabilizarTest {

    @Test
    void exercicioDepoisDe2020RecontabilizaOMes() {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 3000 + (int) (System.nanoTime() % 900);
        Contabilizacao config = new Contabilizacao();
        config.setOrgaos(List.of("A" + (System.nanoTime() % 99999)));
        config.setMeses(List.of(1));
        try {
            String relatorio = new Contabilizar(BaseDadosTeste.acesso(), config).executar();
            // The report is HTML, so the check matches the span markup exactly as written, and the
            // full report is shown on failure.
            assertTrue(relatorio.contains("Recontabilizando mes 1... ") && relatorio.contains("<spam style=\"color: blue\">Ok</spam>"), relatorio);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
