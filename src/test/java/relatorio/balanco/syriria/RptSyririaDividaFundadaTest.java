/*
 * Runs RptSyririaDividaFundada for exercise 1947 of organ '994701' with no stored SYRIRIA file and
 * checks how often the exercise appears in the filled report.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;

import componente.Acesso;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptSyririaDividaFundadaTest {

    /** With no stored January file, the isolated report, as DlgBalancoSyriria opens it, still comes out and lists its exercise below the header. */
    @Test
    void semArquivoDeJaneiroSaiComOExercicio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        exercicio(1947, "994701");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        // The constructor takes neither exercise nor organ, so both are set in Global here and
        // restored in finally along with the exercise rows.
        Global.exercicio = 1947;
        Global.Orgao.id = "994701";
        try (Dialogos d = new Dialogos()) {
            new RptSyririaDividaFundada(acesso, true, true).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
            // number of "|1947|" matches: "a|1947|b|1947|" gives three pieces, hence 2.
            assertEquals(2, textos.split("\\|1947\\|", -1).length - 1, textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagarExercicio(1947, "994701");
        }
    }
}
