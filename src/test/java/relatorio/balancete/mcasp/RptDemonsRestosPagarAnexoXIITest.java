package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDemonsRestosPagarAnexoXIITest {

    /** The annual (month 12) run of the 2018 annexes XII-1 and XII-2, as DlgAnexo opens them, gives a report. */
    @Test
    void anexosDe2018SaemNoMesDoze() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // The exercise is created before the globals are saved. The finally block restores the
        // globals and then deletes it.
        exercicio(1946, "994601");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1946;
        Global.Orgao.id = "994601";
        try (Dialogos d = new Dialogos()) {
            // Both annexes use month 12 and the same single-organ filter. Each print is taken
            // right after its own run.
            new RptDemonsRestosPagarAnexoXII_1_MCASP_2018(acesso, 12, "'994601'", "A12_1_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            new RptDemonsRestosPagarAnexoXII_2_MCASP_2018(acesso, 12, "'994601'", "A12_2_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagarExercicio(1946, "994601");
        }
    }
}
