/*
 * Checks the current column of account 2211 (field f38) in two versions of the PCASP balance
 * sheet. Ledger entries for one plan account are seeded with 7 in month 1 of 1981, 100 in month 1
 * of 1982 and 40 in month 5 of 1982. Month 2 of the first version must show 100, leaving out both
 * 1981 and month 5. Month 13 of the 2015 version must show 140, taking in all of 1982. Cleanup in
 * finally drops the ledger, plan account and exercise whatever the outcome.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.razao;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalancoPatrimonialPCASPTest {

    /**
     * The current column of a non-current liability (f38, account 2211) holds the ledger of the
     * exercise up to the month: neither the previous exercise nor later months.
     */
    @Test
    void passivoNaoCirculanteAtualLeSoOExercicioAteOMes() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        try (Dialogos d = new Dialogos()) {
            exercicio(1982, "998201");
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '998201'");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 998201");
            // Plan code 221110100 falls under 2211, the account the report puts in f38.
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME) VALUES (998201, 1982, '221110100', 'EMPRESTIMO DO TESTE')");
            razao(1981, "998201", 998201, 1, 0, 7);
            razao(1982, "998201", 998201, 1, 0, 100);
            razao(1982, "998201", 998201, 5, 0, 40);
            Global.exercicio = 1982;
            Global.Orgao.id = "998201";
            // Month 2 lies after the month-1 entry and before the month-5 entry, so only the 100
            // of 1982 qualifies.
            new RptBalancoPatrimonialPCASP(acesso, true, 2, "'998201'", null, 1982).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|f38|" + new DecimalFormat("#,##0.00").format(100) + "|"), textos);

            // Month 13 takes in both 1982 entries, 100 + 40 = 140, while the 7 of 1981 is still
            // left out.
            new RptBalancoPatrimonialPCASP2015(acesso, true, 13, "'998201'", null, 1982).exibirRelatorio();
            impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|f38|" + new DecimalFormat("#,##0.00").format(140) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '998201'");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 998201");
            apagarExercicio(1982, "998201");
        }
    }
}
