/*
 * Seeds exercise 2078 for órgão 020000 with a two-level unit tree and a ficha in the child unit.
 * It adds an empenho of 500 dated 20 January and its unpaid liquidation of 5 March, due 30 March.
 * It then runs DlgContaPagar for one month and checks that the supplier and the amount appear. The
 * static exercise and órgão are swapped in for the dialog and restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import javax.swing.JComboBox;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Contas a pagar of exercise 2078: an empenho of January liquidated in March and not paid. */
class DlgContaPagarTest {

    @Test
    void mensalListaOEmpenhoLiquidadoNoMes() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 973801");
        // All 2078 empenhos of the órgão are cleared as well, so only the one inserted here can
        // reach the report.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 973801 OR (ID_ORGAO = '020000' AND ID_EXERCICIO = 2078)");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = 973801");
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_EXERCICIO = 2078 AND ID_UNIDADE IN ('020100', '020101')");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9738'");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 973801");
        // Unit 020100 is the parent (TIPO_UNIDADE 'U'), and 020101 hangs from it through
        // ID_PARENTE. The ficha below uses the child.
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE, NOME, TIPO_UNIDADE) VALUES ('020100', 2078, '020000', NULL, 'SECRETARIA', 'U')");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE, NOME, TIPO_UNIDADE) VALUES ('020101', 2078, '020000', '020100', 'DEPARTAMENTO', 'E')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('9738', 'RECURSO DO TESTE')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, ID_UNIDADE) VALUES (973801, 2078, '020000', '9738', '020101')");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (973801, '020000', 'FORNECEDOR A PAGAR')");
        // No CONTABIL_PAGAMENTO row is written, so the 500 liquidated stays entirely unpaid.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR, VALOR, DATA)"
                + " VALUES (973801, 51, 0, 'EMO', '020000', 2078, 973801, 973801, 500, ?)", java.sql.Date.valueOf("2078-01-20"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (973801, 973801, ?, ?, 500, 'N')",
                java.sql.Date.valueOf("2078-03-05"), java.sql.Date.valueOf("2078-03-30"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2078;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgContaPagar dlg = new DlgContaPagar(BaseDadosTeste.acesso());
            // Selects index 2 of the combo with exactly twelve entries, which is the choice the
            // test pairs with the March liquidation. Nothing else in the dialog is changed.
            achar(dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 12).findFirst().get().setSelectedIndex(2);
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // No printout means the dialog produced no report, and its messages become the failure
            // text.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // 500 prints as 500,00, and both cells are looked for between pipe separators.
            assertTrue(textos.contains("|FORNECEDOR A PAGAR|") && textos.contains("|500,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
