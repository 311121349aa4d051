/*
 * Checks that a debt account with a 500 credit in month 1 of 1932 shows on the funded-debt balance
 * sheet with both its name and its amount. Setup reuses the RptPatrimonialPCASPTest helpers for
 * the exercise, the account and the ledger row. Global is pointed at the test exercise and organ
 * and restored in finally.
 */
package relatorio.balancete;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.Acesso;

import contabil.Global;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalanceteDividaFundadaTest {

    @Test
    void contaDaDividaChegaAoBalancetePelasLinhasDaLista() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1932, "993201");
        RptPatrimonialPCASPTest.conta(993201, "222110100", "DIVIDA DO TESTE");
        RptPatrimonialPCASPTest.razao(1932, "993201", 993201, 1, 0, 500);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1932;
        Global.Orgao.id = "993201";
        try (Dialogos d = new Dialogos()) {
            // The organ is passed wrapped in single quotes, the same form every balance report in
            // these tests receives.
            new RptBalanceteDividaFundada(null, acesso, true, 1, "'993201'").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("DIVIDA DO TESTE|"), textos);
            // The amount is formatted with DecimalFormat under the default locale, so the expected
            // text follows the machine's separators; e.g. 500 gives "500.00" in an English locale.
            assertTrue(textos.contains("|" + new DecimalFormat("#,##0.00").format(500) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
