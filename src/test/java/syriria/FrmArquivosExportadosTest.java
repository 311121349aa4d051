/*
 * Checks that ticking a file as stored in the exported-files window closes months in
 * CONTABIL_PARAMETRO.MES_FECHADO. armazenar seeds one unstored row in the given file table, then
 * builds the window on the Swing event thread with the global exercise and órgão switched. It
 * selects a combo item, ticks column 4 of the single listed row, and reads back MES_FECHADO. Each
 * test passes a type, table, reference month and combo index, and compares the returned flags.
 */
package syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Arquivos exportados (MSC, SIOPE): ticking Armazenado closes the months the file covers. */
class FrmArquivosExportadosTest {

    private static final String ORGAO = "978802";
    private static final int EX = 2048;
    private final Acesso acesso = BaseDadosTeste.acesso();

    /** Ticks Armazenado on the only row listed for the combo item, and gives the months closed after it. */
    private String armazenar(String tipo, String tabela, int mesReferencia, int item) throws Exception {
        // With the parameter rows gone, the value read at the end can only come from the tick;
        // null is returned when no row was written.
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        // DESCRICAO is the type followed by the órgão code, and ARMAZENADO starts as 'N'.
        executar("INSERT INTO " + tabela + " (ARMAZENADO, COMPACTADO, DESCRICAO, HORARIO, ID_EXERCICIO, ID_ORGAO, MES_REFERENCIA) "
                + "VALUES ('N', 'N', ?, '2048-02-10 10:00:00', ?, ?, ?)", tipo + " 978802", EX, ORGAO, mesReferencia);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        FrmArquivosExportados[] frm = new FrmArquivosExportados[1];
        try {
            // invokeAndWait builds and drives the window on the event thread; an assertion error
            // thrown inside comes back wrapped in InvocationTargetException and fails the test.
            SwingUtilities.invokeAndWait(() -> {
                frm[0] = new FrmArquivosExportados(null, acesso, tipo);
                achar(frm[0], JComboBox.class).get(0).setSelectedIndex(item);
                JTable tabela_ = achar(frm[0], JTable.class).get(0);
                assertEquals(1, tabela_.getModel().getRowCount());
                // Setting TRUE in column 4 of row 0 through the table model is what triggers the
                // store and the month closing.
                tabela_.getModel().setValueAt(Boolean.TRUE, 0, 4);
            });
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // The null check covers a constructor that threw before frm[0] was set.
            SwingUtilities.invokeAndWait(() -> {
                if (frm[0] != null) {
                    frm[0].dispose();
                }
            });
        }
        // The query uses ORGAO and EX directly, since the globals are already restored.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EX);
            ResultSet rs = ps.executeQuery();
            // The value holds one S or N per month, January first: "SSSSSSNNNNNN" means months 1
            // to 6 are closed.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A SIOPE file of the 3rd bimester closes January to June. */
    @Test
    void siopeDoTerceiroBimestreEncerraAteJunho() throws Exception {
        // Bimester 3 ends at month 3 × 2 = 6, so six S followed by six N.
        assertEquals("SSSSSSNNNNNN", armazenar("SIOPE", "CONTABIL_SIOPE_ARQUIVO", 3, 2));
    }

    /** The MSC year-end file (month 13) closes the twelve months. */
    @Test
    void mscDeEncerramentoEncerraOsDozeMeses() throws Exception {
        // Reference month 13 stands past month 12, so all twelve flags are S.
        assertEquals("SSSSSSSSSSSS", armazenar("MSC", "CONTABIL_MSC_ARQUIVO", 13, 12));
    }
}
