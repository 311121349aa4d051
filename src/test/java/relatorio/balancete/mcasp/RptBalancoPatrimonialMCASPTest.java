/*
 * Seeds plan accounts and razão lines for throwaway exercises and organs, points the static Global
 * exercise and organ at them, fills a patrimonial balance report through exibirRelatorio and
 * checks named cells in the text of the JasperPrint taken from RelatorioAberto. Each test saves
 * Global.exercicio and Global.Orgao.id first and restores them in finally, then deletes the rows
 * it made, so later tests see the original globals and no leftover entries.
 */
package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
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

class RptBalancoPatrimonialMCASPTest {

    /**
     * Replaces any plan account with this ID_REGPLANO by one of the given exercise and plan code
     * with ESCRITURACAO 'S'; because the row carries its exercise, the same plan code needs one
     * ID_REGPLANO per exercise, as the second test shows.
     */
    static void conta(int regplano, int exercicio, String plano) throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", regplano);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME, ESCRITURACAO) VALUES (?, ?, ?, ?, 'S')",
                regplano, exercicio, plano, "CONTA DO TESTE");
    }

    /**
     * Deletes razão, signature and organ rows per organ first, then each plan account, so ledger
     * lines go before the accounts they name.
     */
    static void limpar(int[] regplanos, String... orgaos) throws Exception {
        for (String orgao : orgaos) {
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        }
        for (int regplano : regplanos) {
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", regplano);
        }
    }

    /**
     * Builds the delimited cell text the assertions search for: celula("c16", 3766) gives
     * "|c16|3.766,00|" when the default locale groups with dots and uses a decimal comma, since
     * DecimalFormat takes its symbols from the JVM locale and must agree with the report's own
     * formatting.
     */
    static String celula(String nome, double valor) {
        return "|" + nome + "|" + new DecimalFormat("#,##0.00").format(valor) + "|";
    }

    /**
     * c16 (account 1124) is the organ's own balance up to the month: a credit in the month lowers
     * it, and another organ's entries stay out.
     */
    @Test
    void creditoDoMesReduzC16EOutroOrgaoFicaDeFora() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int[] contas = {995701};
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        try (Dialogos d = new Dialogos()) {
            exercicio(1957, "995701");
            // Both organs' ledger lines are cleared so only the three lines below feed the report.
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO IN ('995701', '995702')");
            conta(995701, 1957, "112410100");
            razao(1957, "995701", 995701, 1, 5000, 0);
            razao(1957, "995701", 995701, 2, 0, 1234);
            // Worked: organ 995701 has 5000 debit in month 1 and 1234 credit in month 2, so 5000 -
            // 1234 = 3766; counting the 777 debit of organ 995702 as well would give 4543.
            razao(1957, "995702", 995701, 2, 777, 0);
            Global.exercicio = 1957;
            Global.Orgao.id = "995701";
            // Month 2 and the organ list "'995701'", quoted as a string literal, limit the report
            // to that organ's balance up to February.
            new RptBalancoPatrimonialMCASP(acesso, true, 2, "'995701'", "A14_MCASP", 1957).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains(celula("c16", 3766)), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar(contas, "995701", "995702");
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1957");
        }
    }

    /**
     * In the consolidated 2018 balance for an ordinary month, the earlier column (d65a, g13) shows
     * the previous exercise, not the current one again.
     */
    @Test
    void colunaAnteriorDoConsolidadoLeOExercicioAnterior() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int[] contas = {995801, 995802, 995803, 995804};
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        try (Dialogos d = new Dialogos()) {
            exercicio(1958, "995801");
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '995801'");
            // Plan account rows are per exercise: 995801 and 995803 belong to 1957, 995802 and
            // 995804 to 1958, sharing two plan codes.
            conta(995801, 1957, "122219900");
            conta(995802, 1958, "122219900");
            conta(995803, 1957, "211210100");
            conta(995804, 1958, "211210100");
            // Previous-exercise amounts (111 debit, 222 credit) differ from current ones (888,
            // 999), so each expected cell can only come from one exercise.
            razao(1957, "995801", 995801, 1, 111, 0);
            razao(1958, "995801", 995802, 1, 888, 0);
            razao(1957, "995801", 995803, 1, 0, 222);
            razao(1958, "995801", 995804, 1, 0, 999);
            Global.exercicio = 1958;
            Global.Orgao.id = "995801";
            // The consolidated report runs for month 1 of 1958; c65a and f13 must carry the 1958
            // amounts and d65a and g13 the 1957 ones.
            new RptBalancoPatrimonialMCASP_Cons_2018(acesso, true, 1, "'995801'", 1958).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains(celula("c65a", 888)), textos);
            assertTrue(textos.contains(celula("d65a", 111)), textos);
            assertTrue(textos.contains(celula("f13", 999)), textos);
            assertTrue(textos.contains(celula("g13", 222)), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar(contas, "995801");
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO IN (1957, 1958)");
        }
    }
}
