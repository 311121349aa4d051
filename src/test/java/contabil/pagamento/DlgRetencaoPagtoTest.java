/*
 * Seeds one extra ficha and three retentions, of 100, 200 and 300, on commitment N, and sets the
 * static Global year, orgão and access before the dialog is built. The test opens DlgRetencaoPagto
 * for that commitment and removes two grid rows in turn through its private removerRetencao. The
 * table must end with only the 200 retention, so the second removal has to delete the row selected
 * at that moment.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The retentions of a commitment in the payment (parcelamento): removing rows one after another. */
class DlgRetencaoPagtoTest {

    private static final String ORGAO = "RP6500";
    private static final int EXERCICIO = 2065;
    /** The commitment and retention keys, out of the other tests' ranges. */
    private static final int N = -65000000;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO) VALUES (?, ?, 1, 'E', 'INSS RP65', 2)", EXERCICIO, ORGAO);
        for (int i = 1; i <= 3; i++) {
            // Key N - i with VALOR 100 * i: i=1 gives N-1 and 100, i=3 gives N-3 and 300, and all
            // three belong to commitment N with ficha 1.
            executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_EXTRA, TIPO_FICHA, VALOR) VALUES (?, ?, ?, ?, 1, 'E', ?)",
                    N - i, N, ORGAO, EXERCICIO, 100 * i);
        }
        // Globals are static and shared across tests, so they are set again before each one.
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
    }

    @AfterEach
    void fechar() throws Exception {
        // Retentions are deleted before the ficha they use through ID_EXTRA 1.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** After the retention of 100,00 is removed, removing the one of 300,00 leaves the one of 200,00. */
    @Test
    void remocaoDepoisDeOutraApagaARetencaoDaLinha() throws Exception {
        DlgRetencaoPagto dlg = new DlgRetencaoPagto(acesso, null, N, 1000, 600);
        // The first JTable in the dialog is the retention grid that remover searches.
        JTable grade = achar(dlg.getContentPane(), JTable.class).get(0);
        try (Dialogos dialogos = new Dialogos()) {
            remover(dlg, grade, "100,00");
            remover(dlg, grade, "300,00");
        } finally {
            // Disposed on the event thread even when a removal throws.
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        StringBuilder valores = new StringBuilder();
        // Sorted by VALOR so the result does not depend on the order in which rows are stored.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT VALOR FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ? ORDER BY VALOR")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                valores.append(rs.getBigDecimal(1)).append(' ');
            }
        }
        // getBigDecimal keeps the column's scale and prints with a dot (200.00), unlike the grid's
        // text 200,00.
        assertEquals("200.00 ", valores.toString());
    }

    /** Selects the grid row of the value and removes it, as the Remover link does. */
    private static void remover(DlgRetencaoPagto dlg, JTable grade, String valor) throws Exception {
        // Selection and removal run in one event-thread task, so nothing changes the grid between
        // them.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < grade.getRowCount(); i++) {
                // Column 3 holds the value as formatted text. When several rows match, the last
                // one stays selected because each match resets the selection; when none match, the
                // previous selection is left as it was.
                if (valor.equals(String.valueOf(grade.getValueAt(i, 3)))) {
                    grade.setRowSelectionInterval(i, i);
                }
            }
            try {
                Method m = DlgRetencaoPagto.class.getDeclaredMethod("removerRetencao");
                m.setAccessible(true);
                m.invoke(dlg);
            } catch (ReflectiveOperationException ex) {
                // Wrapped unchecked so it can leave the Runnable; invokeAndWait then rethrows it
                // inside an InvocationTargetException.
                throw new IllegalStateException(ex);
            }
        });
    }
}
