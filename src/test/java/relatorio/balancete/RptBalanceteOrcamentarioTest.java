/*
 * Checks the percentage of committed over fixed expense on the budget balance sheet for organ
 * 994701 in 1947. The data is one ficha with 1000 budgeted and one 250 commitment in January.
 * limpar runs before the setup and after the report, and Global is set to the test exercise and
 * organ and then restored. The report's texts must hold 250.00 and 25.00 but not 100.00.
 */
package relatorio.balancete;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalanceteOrcamentarioTest {

    /**
     * Removes only this test's commitment and the organ's 1947 fichas. The exercise, organ and
     * signatures stay until the next call to RptPatrimonialPCASPTest.exercicio.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", 9947001);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1947, "994701");
    }

    @Test
    void percentualDaDespesaEmpenhadaSobreAFixada() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1947, "994701");
        limpar();
        // TIPO_FICHA 'O' with VL_ORCADA 1000 gives the fixed amount the percentage is taken over.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                1, 1947, "994701", "O", 1000.0);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, TIPO_DESPESA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                9947001, 1, 1947, "994701", 1, Date.valueOf("1947-01-10"), "EMO", 250.0);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1947;
        Global.Orgao.id = "994701";
        try (Dialogos d = new Dialogos()) {
            new RptBalanceteOrcamentario(null, acesso, true, 1, "'994701'").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            DecimalFormat f = new DecimalFormat("#,##0.00");
            assertTrue(textos.contains("|" + f.format(250) + "|"), textos);
            // 250 committed of 1,000 fixed: 25%, on the line and in the total
            assertTrue(textos.contains("|" + f.format(25) + "|"), textos);
            // No cell may read 100.00, so a percentage of 100 anywhere in the report fails the
            // test.
            assertFalse(textos.contains("|" + f.format(100) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
