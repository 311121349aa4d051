/*
 * Checks that the report of cancelled restos a pagar spent on health counts paid and liquidated
 * amounts once per commitment, even with several liquidations or payments under several resources.
 * Each test seeds an EMO commitment with helpers shared from RptDespesaRestosPagarInscritosTest,
 * builds the report for one organ and year, and reads totals for element 3390 and a quoted
 * resource list.
 */
package relatorio.saude;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.apagar;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.despesaSaude;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.liquidacao;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.pagamento;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDespesasCusteadasRestosPagarCanceladosTest {

    /** A commitment of 1973 with two liquidations (60 and 40) and one payment of 100 in 1973. */
    @Test
    void pagoDeEmpenhoComDuasLiquidacoesContaUmaVez() throws Exception {
        BaseDadosTeste.acesso();
        // Clears rows from an earlier failed run so the totals start from zero; the finally block
        // clears them again.
        apagar();
        try {
            despesaSaude(1973, 970701, "EMO", "9707000");
            liquidacao(970701, 970701, "1973-05-10", 60);
            liquidacao(970702, 970701, "1973-06-10", 40);
            pagamento(970701, 970701, 1973, "1973-07-10", "9707000", 100);

            // The organ goes in quoted, as one item of an SQL list.
            RptDespesasCusteadasRestosPagarCancelados rpt = new RptDespesasCusteadasRestosPagarCancelados(null, BaseDadosTeste.acesso(),
                    "'" + RptDespesaRestosPagarInscritosTest.ORGAO + "'", true, 1973);
            // Expects 100, the single payment, and not the 200 that one copy per liquidation (60
            // and 40) would give.
            assertEquals(100.0, rpt.getPago("3390", "'9707'"), 0.001);
            assertEquals(100.0, rpt.getLiquidado("3390", "'9707'"), 0.001);
        } finally {
            apagar();
        }
    }

    /** A commitment of 1976 liquidated 100, paid 60 under resource 9707 and 40 under 9708, both listed. */
    @Test
    void liquidadoDeEmpenhoPagoEmDoisRecursosContaUmaVez() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        try {
            despesaSaude(1976, 970721, "EMO", "9707000");
            liquidacao(970721, 970721, "1976-05-10", 100);
            pagamento(970721, 970721, 1976, "1976-07-10", "9707000", 60);
            pagamento(970722, 970721, 1976, "1976-07-11", "9708000", 40);

            RptDespesasCusteadasRestosPagarCancelados rpt = new RptDespesasCusteadasRestosPagarCancelados(null, BaseDadosTeste.acesso(),
                    "'" + RptDespesaRestosPagarInscritosTest.ORGAO + "'", true, 1976);
            // Both resources are listed, so the payments of 60 and 40 add to 100, while liquidated
            // stays at 100 rather than 200 from one copy per payment.
            assertEquals(100.0, rpt.getPago("3390", "'9707', '9708'"), 0.001);
            assertEquals(100.0, rpt.getLiquidado("3390", "'9707', '9708'"), 0.001);
        } finally {
            apagar();
        }
    }
}
