/*
 * Checks that paying an investment commitment in 1963 lands in cell c27 of the cash-flow annex.
 * The test creates expense 44405100, an 'O' ficha on it, a 4321.09 commitment in January and a
 * payment of the same value. It runs the annex with Global pointed at the test exercise and organ
 * and expects the label and amount as adjacent texts. Everything inserted here is deleted in
 * finally, except the exercise, organ and signatures.
 */
package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptAnexoXVIIITest {

    /** A payment of an investment (444) commitment shows in c27 of the cash flow report. */
    @Test
    void pagamentoDeInvestimentoEntraNaLinha27() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1963, "996301");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (996301, '44405100')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, TIPO_FICHA) VALUES (1963, '996301', 996301, 996301, 'O')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR) VALUES (996301, 1963, '996301', 996301, 'EMO', ?, 4321.09)",
                java.sql.Date.valueOf("1963-01-10"));
        // The payment equals the commitment, so the full 4321.09 is paid within the exercise.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (996301, 996301, 1963, '996301', ?, 4321.09)",
                java.sql.Date.valueOf("1963-01-20"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1963;
        Global.Orgao.id = "996301";
        try (Dialogos d = new Dialogos()) {
            new RptAnexoXVIII(null, acesso, true, 1, "'996301'", true, "A18_MCASP", 1963).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The label c27 must come right before the value, which ties the amount to that cell
            // rather than to any other line showing 4321.09.
            assertTrue(textos.contains("|c27|" + new DecimalFormat("#,##0.00").format(4321.09) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // Deletes follow the reverse of the reference chain: payment, commitment, ficha, then
            // expense.
            executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 996301");
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 996301");
            executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1963 AND ID_ORGAO = '996301'");
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 996301");
        }
    }
}
