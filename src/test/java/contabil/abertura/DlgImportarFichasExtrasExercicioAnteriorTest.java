/*
 * Gives ficha extra 9739 of 2065 a VL_ANTERIOR of 500 and one variação of −100, with two VAR
 * events that both sit on ficha 8, then opens the import dialog from 2066 and reads the balance
 * shown in column 4 of the first row. The expected 400 = 500 − 100 shows the variação counted once
 * although two events share its ficha. Globals are swapped in and restored in finally.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Util;

import contabil.Global;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Importação de fichas extras of 2065 into 2066: the balance of a title-1 ficha. */
class DlgImportarFichasExtrasExercicioAnteriorTest {

    @Test
    void cancelamentoContaUmaVezComDoisEventosDaFicha() throws Exception {
        executar("DELETE FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = 973901");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO IN (973901, 973902) AND TIPO_EVENTO = 'VAR'");
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '020000' AND ID_EXERCICIO = 2065");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO, VL_ANTERIOR) VALUES (2065, '020000', 9739, 'E', 'RESTOS EXTRA', 1, 500)");
        for (int i = 0; i < 2; i++) {
            // Creates events 973901 and 973902, both on ficha 8, the same ID_FICHA the variação
            // below uses.
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA) VALUES (?, 'VAR', 8)", 973901 + i);
        }
        executar("INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_FICHA, ID_EXTRA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES (973901, 8, 9739, '020000', 2065, ?, -100)",
                java.sql.Date.valueOf("2065-04-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2066;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgImportarFichasExtrasExercicioAnterior dlg = new DlgImportarFichasExtrasExercicioAnterior(BaseDadosTeste.acesso(), null);
            SwingUtilities.invokeLater(() -> dlg.setVisible(true));
            JTable tabela = Telas.achar(dlg, JTable.class).get(0);
            // Polls up to 200 × 50 ms = 10 s until the first row exists and its column 4 is
            // filled.
            for (int i = 0; i < 200 && (tabela.getRowCount() == 0 || tabela.getModel().getValueAt(0, 4) == null); i++) {
                Thread.sleep(50);
            }
            Object saldo = tabela.getModel().getValueAt(0, 4);
            SwingUtilities.invokeAndWait(dlg::dispose);
            // The cell holds a Brazilian-format string, so parseBrStrToDouble turns it into a
            // double; the dialog's messages are the failure text.
            assertEquals(400.0, Util.parseBrStrToDouble(String.valueOf(saldo)), 0.001, d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
