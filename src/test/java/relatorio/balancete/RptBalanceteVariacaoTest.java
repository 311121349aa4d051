/*
 * Checks that a 777.77 debit on account 523210100 in the 1948 patrimonial variations balance sheet
 * reaches the account line, its subtotal and the result. The test counts how often the formatted
 * value appears between bars in the report's texts and expects exactly three. The count fails both
 * when one place is missing and when the value is printed more often.
 */
package relatorio.balancete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalanceteVariacaoTest {

    @Test
    void ajustePassivoDaPrimeiraContaChegaAoSubtotalEAoResultado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1948, "994801");
        RptPatrimonialPCASPTest.conta(994801, "523210100", "AJUSTE DO TESTE");
        RptPatrimonialPCASPTest.razao(1948, "994801", 994801, 1, 777.77, 0);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1948;
        Global.Orgao.id = "994801";
        try (Dialogos d = new Dialogos()) {
            new RptBalanceteVariacao(acesso, true, 1, "'994801'", null, 1948).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            String valor = "|" + new DecimalFormat("#,##0.00").format(777.77) + "|";
            // the account's line g40, the subtotal h43 and the balancing value
            int vezes = 0;
            // Each search restarts one character past the last match, so every occurrence is
            // counted once. The loop ends when indexOf returns -1.
            for (int i = textos.indexOf(valor); i >= 0; i = textos.indexOf(valor, i + 1)) {
                vezes++;
            }
            assertEquals(3, vezes, textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // Only the ledger rows and the account are removed. The exercise, organ and signatures
            // remain for the next setup to replace.
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1948, "994801");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", 994801);
        }
    }
}
