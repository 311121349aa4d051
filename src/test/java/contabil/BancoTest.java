/*
 * Runs the bank registry through a full cycle against the database: a standalone BancoCad inserts
 * a bank, the Banco browse lists it, filters it by name, opens it in an embedded BancoCad to
 * rename it, and deletes it after the confirmation. The name carries the nanosecond clock so the
 * rows are the test's own; cleanup and nomeNoBanco match it with STARTING WITH, which also covers
 * the " ALTERADO" rename. A second test checks that a bad bank code is refused by dialog with
 * nothing saved.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import componente.Acesso;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The bank registry: the browse window Banco lists the rows and opens them in the form BancoCad. */
class BancoTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String nome = "BANCO TESTE " + System.nanoTime();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_BANCO WHERE NOME STARTING WITH ?", nome);
    }

    @Test
    void insereListaBuscaAlteraERemove() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            BancoCad cad = new BancoCad(acesso, null);
            campo(cad, "COD_BANCO").setText("1");
            campo(cad, "FEBRABAN").setText("001");
            campo(cad, "NOME").setText(nome);
            // aplicar saves and returns false on failure; its last error becomes the assertion
            // message.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());

            Banco busca = new Banco(acesso, null);
            JTable grade = achar(busca, JTable.class).get(0);
            int linha = linha(grade, nome);
            assertTrue(linha >= 0, "o banco inserido está na listagem");
            // Column 1 holds the FEBRABAN code, column 2 the name that linha searches.
            assertEquals("001", grade.getValueAt(linha, 1));

            // Search by name: only the rows starting with the text typed stay.
            achar(busca, JComboBox.class).get(0).setSelectedIndex(2);
            JTextField busque = achar(busca, JTextField.class).get(0);
            // Lower case still matches, so the search ignores case; postActionEvent fires the
            // field's action listeners as Enter would.
            busque.setText(nome.toLowerCase());
            busque.postActionEvent();
            assertEquals(1, grade.getRowCount());

            grade.setRowSelectionInterval(0, 0);
            clicar(busca.lblAlterar);
            // The edit form opens inside the browse window, not as a separate window.
            BancoCad edicao = achar(busca, BancoCad.class).get(0);
            assertEquals(nome, campo(edicao, "NOME").getText());
            assertEquals("1", campo(edicao, "COD_BANCO").getText());
            campo(edicao, "NOME").setText(nome + " ALTERADO");
            botao(edicao, "Salvar & Fechar").doClick();

            // After Salvar & Fechar the embedded form is gone and the grid shows the new name.
            assertTrue(achar(busca, BancoCad.class).isEmpty(), "o formulário fechou");
            assertEquals(nome + " ALTERADO", nomeNoBanco());
            linha = linha(grade, nome + " ALTERADO");
            assertTrue(linha >= 0, "a listagem mostra a alteração");

            grade.setRowSelectionInterval(linha, linha);
            clicar(busca.lblExcluir);
            // The confirmation must be the only dialog, and the row is gone afterwards.
            assertEquals(List.of("Confirma a exclusão do registro selecionado?"), dialogos.mensagens());
            assertNull(nomeNoBanco());
        }
    }

    @Test
    void codigoInvalidoNaoSalva() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            BancoCad cad = new BancoCad(acesso, null);
            campo(cad, "COD_BANCO").setText("2");
            campo(cad, "NOME").setText(nome);
            // The refusal comes only as a dialog: aplicar gives false while getUltimaMsgErro stays
            // null.
            assertFalse(cad.aplicar());
            assertNull(cad.getUltimaMsgErro());
            assertNull(nomeNoBanco());
            assertEquals(List.of("Código do banco inválido!"), dialogos.mensagens());
        }
    }

    private String nomeNoBanco() throws Exception {
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT NOME FROM CONTABIL_BANCO WHERE NOME STARTING WITH ?")) {
            ps.setString(1, nome);
            ResultSet rs = ps.executeQuery();
            // The first row whose name starts with nome, or null when none exists.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static int linha(JTable grade, String nome) {
        for (int i = 0; i < grade.getRowCount(); i++) {
            if (nome.equals(grade.getValueAt(i, 2))) {
                return i;
            }
        }
        // -1 when no row's column 2 equals nome.
        return -1;
    }

    private static void clicar(JLabel opcao) {
        // Synthetic single click at (1, 1) with no modifiers, handed straight to every listener on
        // the calling thread instead of through the event queue, so its work is done when clicar
        // returns.
        MouseEvent e = new MouseEvent(opcao, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        for (MouseListener l : opcao.getMouseListeners()) {
            l.mouseClicked(e);
        }
    }
}
