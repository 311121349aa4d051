/*
 * Checks that a payable account (212110000) with a 300 credit enters the liabilities of the 1949
 * patrimonial balance sheet once. 300.00 must be printed, and 600.00, the amount of a double
 * entry, must not appear. Setup uses the RptPatrimonialPCASPTest helpers, and finally restores
 * Global and deletes the ledger rows and the account.
 */
package relatorio.balancete;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalancetePatrimonialTest {

    @Test
    void exigivelEntraUmaVezNoPassivo() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1949, "994901");
        RptPatrimonialPCASPTest.conta(994901, "212110000", "CONSIGNACAO DO TESTE");
        RptPatrimonialPCASPTest.razao(1949, "994901", 994901, 1, 0, 300);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1949;
        Global.Orgao.id = "994901";
        try (Dialogos d = new Dialogos()) {
            // This constructor takes the access first and the exercise 1949 as its last argument.
            new RptBalancetePatrimonial(acesso, true, 1, "'994901'", null, 1949).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            DecimalFormat f = new DecimalFormat("#,##0.00");
            assertTrue(textos.contains("|" + f.format(300) + "|"), textos);
            assertFalse(textos.contains("|" + f.format(600) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // The exercise, organ and signatures are left in place; the next
            // RptPatrimonialPCASPTest.exercicio call for them replaces them.
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1949, "994901");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", 994901);
        }
    }
}
