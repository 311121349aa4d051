/*
 * Checks that the revenue rate screen AliquotaReceitaCad saves rates typed with a decimal comma
 * exactly as typed. The test fills row 0 of the screen's grid, the month through a combo editor
 * and three rates through digitar, then calls aplicar and reads the header and item tables back.
 * preparar sets the Global exercise 2026 and organ T4 that the screen uses, and limpar deletes the
 * items before their header rows.
 */
package contabil.receita.aliquotas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The month's rates typed in the grid as the screen shows them (15,00) are saved as typed. */
class AliquotaReceitaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() {
        Global.exercicio = 2026;
        Global.Orgao.id = "T4";
    }

    @AfterEach
    void limpar() throws Exception {
        // Items are found through their header's ID_ALIQUOTA, so they must be deleted while the T4
        // headers still exist.
        executar("DELETE FROM CONTABIL_RECEITA_ALIQUOTA_ITENS WHERE ID_ALIQUOTA IN (SELECT ID FROM CONTABIL_RECEITA_ALIQUOTA WHERE ID_ORGAO = 'T4')");
        executar("DELETE FROM CONTABIL_RECEITA_ALIQUOTA WHERE ID_ORGAO = 'T4'");
    }

    /**
     * editCellAt opens row 0's editor and setText fills it. stopCellEditing then commits the text
     * to the table model, which aplicar reads; without it the text would stay in the editor.
     */
    private static void digitar(JTable t, int coluna, String texto) {
        t.editCellAt(0, coluna);
        ((JTextComponent) t.getEditorComponent()).setText(texto);
        t.getCellEditor().stopCellEditing();
    }

    @Test
    void aliquotasDigitadasComVirgulaSaoSalvas() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            AliquotaReceitaCad cad = new AliquotaReceitaCad(acesso, null);
            JTable t = achar(cad, JTable.class).get(0);
            t.editCellAt(0, 1);
            ((JComboBox) t.getEditorComponent()).setSelectedIndex(0); // JANEIRO: choosing ends the edit
            digitar(t, 2, "15,00");
            digitar(t, 3, "25,00");
            digitar(t, 4, "2,50");
            // aplicar returns false on failure, and getUltimaMsgErro supplies the reason as the
            // assertion message.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT I.MES, I.SAUDE, I.EDUCACAO, I.ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA A "
                + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA_ITENS I ON I.ID_ALIQUOTA = A.ID WHERE A.ID_ORGAO = 'T4' AND A.ID_EXERCICIO = 2026")) {
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            // BigDecimal.equals compares scale as well, so "15,00" must come back with two
            // decimals, and "2,50" as 2.50.
            assertEquals(new BigDecimal("15.00"), rs.getBigDecimal(2));
            assertEquals(new BigDecimal("25.00"), rs.getBigDecimal(3));
            assertEquals(new BigDecimal("2.50"), rs.getBigDecimal(4));
            // Only one item row, January (month 1), must have been saved for T4 in 2026.
            assertFalse(rs.next());
        }
    }
}
