/*
 * Builds, in exercise 2063, a creditor, an extra ficha and two empenhos of 100: an EME with número
 * 0 and an SEE with número 1, plus a payment of 30 on the SEE. It then opens the import dialog
 * from 2064, marks the first listed row and clicks Importar. The dialog loads and imports away
 * from the test thread, so the test polls the table and the button and waits for the completion
 * message before disposing. The imported SEE of 2064 must carry 100 − 30 = 70.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Importação de empenhos extras of 2063 into 2064: a sub-empenho paid in part carries over its open balance. */
class DlgImportarEmpenhoExtraAnteriorTest {

    @Test
    void subEmpenhoPagoEmParteEntraPeloSaldo() throws Exception {
        // The payment goes first because its ID_REGEMPENHO points at an empenho removed by the
        // next delete.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 963801");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '020000' AND ID_EXERCICIO IN (2063, 2064) AND TIPO_DESPESA IN ('EME', 'SEE')");
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '020000' AND ID_EXERCICIO = 2063 AND ID_EXTRA = 9638");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 963801");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (963801, '020000', 'CREDOR EXTRA')");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME) VALUES (2063, '020000', 9638, 'E', 'RETENCAO')");
        // With numero 0 the row gets ID_REGEMPENHO 963801 and type EME; with numero 1 it gets
        // 963802 and type SEE, so the payment below lands on the sub-empenho.
        for (int numero = 0; numero < 2; numero++) {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, TIPO_FICHA, ID_EXTRA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, VL_ORIGINAL, ID_ORIGEM_EXTRA)"
                    + " VALUES (?, 41, ?, ?, 'E', 9638, 963801, '020000', 2063, ?, 100, 100, 963801)",
                    963801 + numero, numero, numero == 0 ? "EME" : "SEE", java.sql.Date.valueOf("2063-03-10"));
        }
        // Pays 30 of the 100 of sub-empenho 963802, dated inside 2063.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, ID_EXERCICIO, ID_ORGAO) VALUES (963801, 963802, ?, 30, 'N', 2063, '020000')",
                java.sql.Date.valueOf("2063-05-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2064;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgImportarEmpenhoExtraAnterior dlg = new DlgImportarEmpenhoExtraAnterior(BaseDadosTeste.acesso(), null);
            // invokeLater shows the dialog on the event thread and leaves the test thread free to
            // poll.
            SwingUtilities.invokeLater(() -> dlg.setVisible(true));
            JTable tabela = Telas.achar(dlg, JTable.class).get(0);
            // Polls up to 200 × 50 ms = 10 s until rows are listed and Importar is enabled.
            for (int i = 0; i < 200 && (tabela.getRowCount() == 0 || !botao(dlg, "Importar").isEnabled()); i++) {
                Thread.sleep(50);
            }
            // Column 0 takes a Boolean mark; setting it on the event thread keeps it in step with
            // the dialog's own updates.
            SwingUtilities.invokeAndWait(() -> tabela.getModel().setValueAt(true, 0, 0));
            SwingUtilities.invokeLater(botao(dlg, "Importar")::doClick);
            // The first message collected by aguardar, with 30000 as its wait limit, must be the
            // completion notice.
            assertEquals("Importação concluída!", d.aguardar(1, 30000).get(0));
            // Waits up to 100 × 50 ms = 5 s for isVerifica to turn true before the dialog is
            // disposed.
            for (int i = 0; i < 100 && !dlg.isVerifica(); i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(dlg::dispose);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        try (Statement st = BaseDadosTeste.acesso().getEddyConexao().createStatement();
                ResultSet rs = st.executeQuery("SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '020000' AND ID_EXERCICIO = 2064 AND TIPO_DESPESA = 'SEE'")) {
            rs.next();
            // 70 is the SEE's 100 minus the 30 paid; the delta of 0.001 absorbs floating-point
            // rounding.
            assertEquals(70.0, rs.getDouble(1), 0.001);
        }
    }
}
