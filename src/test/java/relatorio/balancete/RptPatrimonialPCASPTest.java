/*
 * Holds the shared database helpers for the balance sheet tests, plus its own check of the PCASP
 * patrimonial balance. exercicio recreates the exercise, the organ and one signature and empties
 * the ledger for that pair. conta replaces one chart-of-accounts row, and razao adds one monthly
 * debit and credit. The test places a 1234.56 debit on a cash account in 1931 and expects both the
 * amount and the signer's name in the opened report.
 */
package relatorio.balancete;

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

/**
 * The class and its helpers are public so that tests in relatorio.balancete.mcasp can reuse the
 * setup.
 */
public class RptPatrimonialPCASPTest {

    /** Prepares exercise, organ and signatures that the balance reports of the test read. */
    public static void exercicio(int exercicio, String orgao) throws Exception {
        // Each delete comes before its insert, so the helper can run again for the same exercise
        // and organ without duplicate keys.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", exercicio);
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", exercicio);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", orgao, "ORGAO DO TESTE");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", exercicio, orgao);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (?, ?, ?)", exercicio, orgao, "CONTADOR DO TESTE");
        // Empties the ledger of that exercise and organ, so razao rows from an earlier run do not
        // add to the new ones.
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", exercicio, orgao);
    }

    /** Removes the signatures, organ and exercise that {@link #exercicio} prepared. */
    public static void apagarExercicio(int exercicio, String orgao) throws Exception {
        // Signatures go first, since they are keyed by both the exercise and the organ.
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", exercicio, orgao);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", exercicio);
    }

    /**
     * Replaces the account with that register id and leaves it in place; callers delete it when
     * they are done.
     */
    public static void conta(int regplano, String plano, String nome) throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", regplano);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (?, ?, ?)", regplano, plano, nome);
    }

    /**
     * Inserts without deleting first; the exercicio helper is what clears the ledger beforehand.
     */
    public static void razao(int exercicio, String orgao, int regplano, int mes, double debito, double credito) throws Exception {
        executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (?, ?, ?, ?, ?, ?)",
                exercicio, orgao, regplano, mes, debito, credito);
    }

    @Test
    void saldoDoCaixaChegaAoBalancoPeloResultSet() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        exercicio(1931, "993101");
        conta(993101, "111110100", "CAIXA DO TESTE");
        razao(1931, "993101", 993101, 1, 1234.56, 0);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1931;
        Global.Orgao.id = "993101";
        try (Dialogos d = new Dialogos()) {
            new RptPatrimonialPCASP(acesso, true, 1, "'993101'").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|" + new DecimalFormat("#,##0.00").format(1234.56) + "|"), textos);
            // The signer comes from the CONTABIL_ASSINATURAS row that exercicio inserted.
            assertTrue(textos.contains("|CONTADOR DO TESTE|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
