/*
 * Tests the health restos a pagar bimester report against a shared database, using fixture helpers
 * from the inscritos report test to create and delete a health despesa, its liquidations, order
 * items and payments. Each test clears the fixture first and again in its finally block. Each test
 * also swaps Global.exercicio for the report year and restores it afterwards. One test reads
 * totals from getters; the other renders the report and searches its text.
 */
package relatorio.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.ORGAO;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.apagar;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.despesaSaude;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.liquidacao;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.ordemItem;
import static relatorio.saude.RptDespesaRestosPagarInscritosTest.pagamento;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDespesaRestosPagarBimestreTest {

    /**
     * A resto of 1974 with two liquidations of 1974 (60 and 40), two order items and one payment
     * of 100 in the first bimester of 1975: the paid processed restos of that bimester are 100.
     */
    @Test
    void restoPagoComDuasLiquidacoesEDoisItensDeOrdemContaOPagamentoUmaVez() throws Exception {
        // Obtaining the access first ensures the connection exists before apagar deletes any
        // leftover fixture rows.
        BaseDadosTeste.acesso();
        apagar();
        // Global.exercicio is saved and replaced because the report reads the current year from
        // it; the finally block restores it even when an assertion fails.
        int exercicio = Global.exercicio;
        Global.exercicio = 1975;
        try {
            despesaSaude(1974, 970721, "EMR", "9707000");
            // The two liquidations of 60 and 40 and the two order items each add up to 100, so a
            // report that joined them with the payment would count it twice and show 200.
            liquidacao(970721, 970721, "1974-05-10", 60);
            liquidacao(970722, 970721, "1974-06-10", 40);
            ordemItem(1, 1975, 970721, 60);
            ordemItem(2, 1975, 970721, 40);
            pagamento(970721, 970721, 1975, "1975-02-10", "9707000", 100);

            RptDespesaRestosPagarBimestre rpt = new RptDespesaRestosPagarBimestre(BaseDadosTeste.acesso(), true, 2, 1, 2, "1º Bimestre", "'" + ORGAO + "'", null, 2, 1975);
            assertEquals(100.0, rpt.getProcessado("211"), 0.001);
            assertEquals(100.0, rpt.getTotalP("211"), 0.001);
        } finally {
            Global.exercicio = exercicio;
            apagar();
        }
    }

    /**
     * Restos inscritos (tipo 3) of 1977 up to the second bimester: of an EMR empenho of 100 (March) with 60 liquidated in March,
     * 60 are processed and 40 not processed.
     */
    @Test
    void inscritosMostraProcessadosENaoProcessados() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        Global.exercicio = 1977;
        // Dialogos collects the messages the report would show, so a failure message can include
        // them.
        try (Dialogos d = new Dialogos()) {
            despesaSaude(1977, 970731, "EMR", "9707000");
            liquidacao(970731, 970731, "1977-03-20", 60);

            // exibirRelatorio opens the report; RelatorioAberto.tomar then takes the printed
            // report it opened, which is null if nothing was shown.
            new RptDespesaRestosPagarBimestre(BaseDadosTeste.acesso(), true, 2, 3, 4, "2º Bimestre", "'" + ORGAO + "'", null, 3, 1977).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|Tabela 4 -  Restos a Pagar Inscritos no ano|")
                    && textos.contains("|211 Receitas de Impostos e de Transferência de Impostos - Saúde|60,00|40,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            apagar();
        }
    }
}
