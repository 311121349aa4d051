/*
 * Checks that the consolidated fiscal management report for the first four-month period, reference
 * 202004, puts under key a1 the same total that the consolidated personnel report computes for
 * that reference. The global exercise is set to 2020 for the run and put back afterwards.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

class RptSyririaGestaoFiscalConsolidado_2020Test {

    /** a1, the annual personnel expense, is the consolidated personnel report's total for the same period. */
    @Test
    void a1TrazADespesaComPessoalConsolidada() throws Exception {
        int exercicio = Global.exercicio;
        Global.exercicio = 2020;
        try (Dialogos d = new Dialogos()) {
            Map param = new HashMap();
            new RptSyririaGestaoFiscalConsolidado_2020(BaseDadosTeste.acesso(), false, 1, "1º QUADRIMESTRE", "202004").getBalanco(param);
            RptSyririaPessoalConsolidado pessoal = new RptSyririaPessoalConsolidado(BaseDadosTeste.acesso(), false, 0, 0, null, "202004");
            pessoal.getBalancoSyriria(new HashMap());
            assertEquals(pessoal.getTotalPessoal(), param.get("a1"));
        } finally {
            // Restored in finally so that later tests start from the exercise they expect, even
            // when the assertion fails.
            Global.exercicio = exercicio;
        }
    }
}
