/*
 * Checks the balance of processed expense by application for January 1946. Two fichas of the same
 * application, with 1000 and 2000 budgeted, get commitments of 111.11 and 222.22. Each value must
 * appear on its own and their sum 333.33 must not. A 50 payment dated in the next exercise must
 * not show either. limpar removes the rows before the setup and after the report.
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

class RptBalanceteProcessadaAplicacaoTest {

    /**
     * Deletes the payment first, then the commitments, fichas and application, the reverse of the
     * order in which they are inserted.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", 9946001);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO IN (?, ?)", 9946001, 9946002);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1946, "994601");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "994600001");
    }

    /**
     * ID_EMPENHO reuses the register id. Every commitment is dated 1946-01-10 with type 'EMO' on
     * organ 994601.
     */
    private static void empenho(int regempenho, int ficha, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, TIPO_DESPESA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                regempenho, regempenho, 1946, "994601", ficha, Date.valueOf("1946-01-10"), "EMO", valor);
    }

    @Test
    void cadaFichaDaAplicacaoMostraOsSeusValoresDoExercicio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1946, "994601");
        limpar();
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "994600001", "RECURSO DO TESTE");
        for (int ficha = 1; ficha <= 2; ficha++) {
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, ?, ?, ?, ?)",
                    ficha, 1946, "994601", "994600001", "O", 1000.0 * ficha);
        }
        empenho(9946001, 1, 111.11);
        empenho(9946002, 2, 222.22);
        // paid in January of the next year: no payment of the exercício
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?)",
                9946001, 1947, "994601", 9946001, Date.valueOf("1947-01-20"), 50.0);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1946;
        Global.Orgao.id = "994601";
        try (Dialogos d = new Dialogos()) {
            new RptBalanceteProcessadaAplicacao(null, acesso, true, 1, "1946", "JANEIRO", "'994601'").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            DecimalFormat f = new DecimalFormat("#,##0.00");
            assertTrue(textos.contains("|" + f.format(111.11) + "|"), textos);
            assertTrue(textos.contains("|" + f.format(222.22) + "|"), textos);
            // 333.33 is 111.11 + 222.22, the figure that would appear if both fichas shared one
            // line.
            assertFalse(textos.contains("|" + f.format(333.33) + "|"), textos);
            // The 50 payment is dated 1947-01-20 under exercise 1947, outside the January 1946
            // report, so it must not be printed.
            assertFalse(textos.contains("|" + f.format(50) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
