/*
 * Seeds in órgão H8CHEQ a bank, an account, a creditor and an EMR empenho of 2084 paid by a cheque
 * dated 2085-03-25. It opens the cheque listing from 2085 with the four-item combo on its last
 * item and runs eventoF6, expecting no messages and the creditor in the report. limpar runs at the
 * start of the test, to clear leftovers, and again after it as the @AfterEach method; the globals
 * are swapped in and restored in finally.
 */
package contabil.cheque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import contabil.Global;

import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Listagem de cheques. */
class DlgListaChequeTest {

    private static final String ORGAO = "H8CHEQ";
    private static final int EXERCICIO = 2085;

    @AfterEach
    void limpar() throws Exception {
        // Cheques go before empenhos and the account, and those before creditors and the órgão,
        // following the references among the seeded rows; the bank has no órgão and is removed by
        // its key.
        for (String tabela : new String[]{"CONTABIL_CHEQUE", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_CONTA", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '99858'");
    }

    /** The type "Resto a pagar" lists the cheques of empenhos from earlier exercises. */
    @Test
    void restoAPagarListaOChequeDoEmpenhoDeExercicioAnterior() throws Exception {
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO CHEQUES')", ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('99858', 'BANCO CHEQUES')");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA) VALUES (998581, ?, '99858', 'MOVIMENTO', '998581', 'S', 'N')", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (998581, ?, 'FORNECEDOR DO RESTO')", ORGAO);
        // The empenho is of EXERCICIO − 1 = 2084 while its cheque is of 2085.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (-998581, 7, 0, 'EMR', ?, ?, 998581, ?, 500)", EXERCICIO - 1, ORGAO, Date.valueOf((EXERCICIO - 1) + "-10-01"));
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_REGEMPENHO, ID_CONTA, ID_ORGAO, NUMERO, DATA, VALOR, VL_RETENCAO) VALUES (-998581, -998581, 998581, ?, '998581', ?, 500, 0)",
                ORGAO, Date.valueOf(EXERCICIO + "-03-25"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            // invokeAndWait builds and drives the dialog on the event thread and returns only
            // after eventoF6 has returned.
            SwingUtilities.invokeAndWait(() -> {
                DlgListaCheque dlg = new DlgListaCheque(null, BaseDadosTeste.acesso(), 1);
                // The type combo is recognised as the one with four items; index 3 is its last.
                achar(dlg.getContentPane(), JComboBox.class).stream().filter(c -> c.getItemCount() == 4).findFirst().get().setSelectedIndex(3);
                dlg.eventoF6();
            });
            // An empty list means eventoF6 raised no message dialog.
            assertEquals(List.of(), d.mensagens());
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            assertTrue(textos.contains("FORNECEDOR DO RESTO"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
