/*
 * Sets up sub-empenho 41/1 of 2075 for 1000 in órgão 020000, liquidated in full on 10 June 2075
 * and paid 100 twice, in February and March 2076. It then opens DlgConferenciaResto for exercise
 * 2076 with the liquidated sub-empenho option and checks that the printout names the sub-empenho
 * and its creditor. Global.exercicio and Global.Orgao.id are switched for the dialog and restored
 * in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import javax.swing.JRadioButton;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Conferência de restos a pagar in exercise 2076, from a sub-empenho of 2075 liquidated in 2075. */
class DlgConferenciaRestoTest {

    @Test
    void opcao5ListaSubEmpenhoComDoisPagamentosNoExercicio() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 973701");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 973701");
        // Besides the test's own empenho, every 2075 empenho of órgão 020000 is removed, so no
        // other row of that year can show up in the report.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 973701 OR (ID_ORGAO = '020000' AND ID_EXERCICIO = 2075)");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = 973701");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 973701");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9737'");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 973701");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 973701");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (973701, '212160202', 2075, 'RESTOS')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('9737', 'RECURSO DO TESTE')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (973701, '33903900', 'SERVICOS')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, ID_UNIDADE) VALUES (973701, 2075, '020000', '9737', '020100')");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (973701, '020000', 'CREDOR DO RESTO')");
        // ID_EMPENHO 41 and NUMERO 1 are what the report prints as 0041/001. ID_FICHA,
        // ID_SUBELEMENTO and ID_FORNECEDOR all reuse 973701 to reach the rows inserted above.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, VALOR)"
                + " VALUES (973701, 41, 1, 'SER', '020000', 2075, 973701, 973701, 973701, 1000)");
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, ID_APLICACAO13) VALUES (973701, 973701, ?, 1000, 'N', 973701)",
                java.sql.Date.valueOf("2075-06-10"));
        // i = 0 and i = 1 give ID_PAGTO 973701 and 973702, dated 2076-02-10 and 2076-03-10.
        // Building the month as "0" + digit works only while 2 + i stays below 10.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, 973701, ?, 100, 'N')",
                    973701 + i, java.sql.Date.valueOf("2076-0" + (2 + i) + "-10"));
        }
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2076;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgConferenciaResto dlg = new DlgConferenciaResto(BaseDadosTeste.acesso());
            // The radio is matched by the start of its label, so text after that prefix can change
            // without breaking the lookup.
            achar(dlg, JRadioButton.class).stream().filter(r -> r.getText().startsWith("Sub-Empenho de restos a pagar processados com liquidação"))
                    .findFirst().get().setSelected(true);
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            JasperPrint impressao = RelatorioAberto.tomar();
            // A null printout means F7 opened no report, and the collected dialog messages explain
            // why in the failure.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The formatted number and the creditor name must each appear as a whole
            // pipe-delimited cell.
            assertTrue(textos.contains("|0041/001|") && textos.contains("|CREDOR DO RESTO|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
