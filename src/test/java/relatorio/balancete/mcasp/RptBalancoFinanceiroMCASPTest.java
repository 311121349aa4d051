/*
 * Checks the MCASP financial balance built with the constructor that takes the exercise. The
 * report must open, and cell f43 must hold 250, the journal debit on an RPPS investment account,
 * without the 1000 on the cash account. diario inserts journal rows, while the account rows come
 * from the RptBalancoPatrimonialMCASPTest helpers and are removed by its limpar.
 */
package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalancoFinanceiroMCASPTest {

    /**
     * Writes one journal row with only the debit account set. No delete precedes it, so the test
     * clears the organ's journal first.
     */
    static void diario(int exercicio, String orgao, int devedora, int mes, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, MES, VALOR) VALUES (?, ?, ?, ?, ?)",
                exercicio, orgao, devedora, mes, valor);
    }

    /**
     * Built with the exercise constructor, the report opens; f43 takes the RPPS investments
     * (1141109 to 1141114) only, as c43 does, and leaves the cash out.
     */
    @Test
    void f43LevaSoAsAplicacoesDoRppsComOConstrutorDoExercicio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // These account ids are the ones the finally block hands to limpar.
        int[] contas = {995901, 995902};
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        try (Dialogos d = new Dialogos()) {
            // Setup sits inside the try, so finally also cleans up after a setup that fails
            // halfway.
            RptPatrimonialPCASPTest.exercicio(1959, "995901");
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = '995901'");
            RptBalancoPatrimonialMCASPTest.conta(995901, 1959, "114110900");
            RptBalancoPatrimonialMCASPTest.conta(995902, 1959, "111110100");
            diario(1959, "995901", 995901, 1, 250);
            diario(1959, "995901", 995902, 1, 1000);
            Global.exercicio = 1959;
            Global.Orgao.id = "995901";
            new RptBalancoFinanceiroMCASP(acesso, 1, "'995901'", 1959, "A13_MCASP").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // f43 must show 250 alone; 1000 or 1250 there would mean the cash account was counted.
            assertTrue(textos.contains(RptBalancoPatrimonialMCASPTest.celula("f43", 250)), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = '995901'");
            RptBalancoPatrimonialMCASPTest.limpar(contas, "995901");
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1959");
        }
    }
}
