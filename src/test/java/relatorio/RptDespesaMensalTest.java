/*
 * Builds an organ with a parent and an executing unit, a sub-element under a parent expense, ficha
 * 1, and one commitment of 1000 in February 1946 paid as 300 in March and 700 in April. Three
 * monthly expense reports are then printed in turn with the same arguments. After each one,
 * confere looks for both payments as separate printed fields and for the absence of 2000. Global
 * exercise and organ are switched to the test's values while the reports run and restored in
 * finally, with the rows removed by limpar.
 */
package relatorio;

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

class RptDespesaMensalTest {

    /**
     * These constants are shared by the setup, the cleanup and the Global switch, so all three
     * refer to the same exercise and organ.
     */
    private static final int EXERCICIO = 1946;
    private static final String ORGAO = "994606";

    /** One commitment of 1000.00 (February) paid in two parts: 300.00 in March and 700.00 in April. */
    private static void empenhoPagoEmDuasVezes() throws Exception {
        // Cleanup runs first so that a failed earlier run cannot leave a second commitment or
        // payment behind.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "ORGAO DO TESTE");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('994600', NULL, ?, ?, 'ORGAO')", EXERCICIO, ORGAO);
        // Unit 994601 hangs under 994600, and the ficha below points at the child unit.
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('994601', '994600', ?, ?, 'EXECUTORA')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994601, '33903000', 'MATERIAL DE CONSUMO')");
        // The ficha and the commitment use the child expense 994602 as sub-element, under the
        // parent 994601.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_PARENTE) VALUES (994602, '33903001', 'COMBUSTIVEIS', 994601)");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE) VALUES (1, ?, ?, 994602, '994601')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (994601, 1, 0, ?, ?, 1, 994602, 'EMO', ?, 1000)", EXERCICIO, ORGAO, Date.valueOf("1946-02-10"));
        // The two payments fall in different months, so each month should show only its own part.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ANULACAO, DATA, VALOR) VALUES (994601, 994601, ?, ?, 'N', ?, 300)",
                ORGAO, EXERCICIO, Date.valueOf("1946-03-05"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ANULACAO, DATA, VALOR) VALUES (994602, 994601, ?, ?, 'N', ?, 700)",
                ORGAO, EXERCICIO, Date.valueOf("1946-04-08"));
    }

    /**
     * Payments go before the commitment, and the ficha and units are removed by exercise and organ
     * rather than by id.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 994601");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 994601");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (994601, 994602)");
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void despesaPagaSomaCadaPagamentoNoMesDoPagamento() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        empenhoPagoEmDuasVezes();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        DecimalFormat f = new DecimalFormat("#,##0.00");
        try (Dialogos d = new Dialogos()) {
            // Each report's print is taken by confere before the next report runs, so each check
            // sees only one report.
            new RptDespesaMensal(acesso, true, 12, null, null, null, null, null, null, true).exibirRelatorio();
            confere(RelatorioAberto.tomar(), d, f);
            new RptDespesaFichaMensal(acesso, true, 12, null, null, null, null, null, null, true).exibirRelatorio();
            confere(RelatorioAberto.tomar(), d, f);
            new RptDespesaMensalUnid(acesso, true, 12, null, null, null, null, null, null, true).exibirRelatorio();
            confere(RelatorioAberto.tomar(), d, f);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }

    /**
     * A null print fails with the captured dialog messages as the reason.
     */
    private static void confere(JasperPrint impressao, Dialogos d, DecimalFormat f) {
        assertNotNull(impressao, d.mensagens().toString());
        String textos = RelatorioAberto.textos(impressao);
        assertTrue(textos.contains("|" + f.format(300) + "|"), textos);
        assertTrue(textos.contains("|" + f.format(700) + "|"), textos);
        // 2000 is what the 1000 commitment would give if it were counted once for each of its two
        // payments.
        assertFalse(textos.contains("|" + f.format(2000) + "|"), textos);
    }
}
