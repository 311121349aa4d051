/*
 * Drives the event list and its embedded edit form against rows of exercise 1933, which the
 * AfterEach method deletes along with plan accounts 99301 and 99302. The first test opens a seeded
 * event, ticks a requirement and checks the saved flags. The second builds a new event's items
 * through the grid's label buttons, including one refused save. The third makes the save fail by
 * letting a second transaction commit a competing event during Salvar & Fechar. Each test sets
 * Global.exercicio to 1933 for the screens, restores it in finally, and checks the database
 * directly afterwards.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyConnection;

import eddydata.sql.Valor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Manutenção > Eventos contábeis: an event with its items opens from the list and saves its requirements; a new one saves its items. */
class EventoContabilCadTest {

    /**
     * One access object serves both the screens and the direct SQL checks.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Items are removed through their event ids before the events themselves, since an item's
        // exercise is only known via CONTABIL_EVENTO.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO IN (SELECT ID_EVENTO FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = 1933)");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = 1933");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 99301 AND 99302");
    }

    @Test
    void abreEventoESalvaExigencias() throws Exception {
        // Two level-6 accounts: 99301 is the event's own account and the item's credit, and 99302
        // is the item's debit.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99301, 1933, '99301000000', 6, 'CAIXA', 'P')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99302, 1933, '99302000000', 6, 'BANCOS', 'P')");
        // Seeded with REQUER_APLICACAO_DEBITO 'S' and REQUER_PROCESSO 'N'. This lets the test see
        // that the form loads the first flag and saves a change to the second without losing
        // either.
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, NOME, ATIVO, REQUER_APLICACAO_DEBITO, REQUER_PROCESSO, TIPO_CONTA_CONTABIL)"
                + " VALUES (99301, 'ARR', 1933, 99301, 'EVENTO DO TESTE', 'S', 'S', 'N', 0)");
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (99301, 99301, 'ARR', 99302, 99301)");
        int exercicio = Global.exercicio;
        Global.exercicio = 1933;
        try (Dialogos dialogos = new Dialogos()) {
            EventoContabil lista = new EventoContabil(acesso, () -> { }, false, "Eventos Contabeis");
            JTable grade = achar(lista, JTable.class).get(0);
            // The list is expected to show only the one 1933 event seeded here.
            assertEquals(1, grade.getRowCount());
            grade.setRowSelectionInterval(0, 0);
            clicar(lista.lblAlterar);
            // The edit form opens inside the list component, so it is searched for among the
            // list's children.
            EventoContabilCad cad = achar(lista, EventoContabilCad.class).get(0);
            assertEquals(1, achar(cad, JTable.class).get(0).getRowCount(), "o item do evento");
            assertTrue(marca(cad, "Aplicação débito").isSelected());
            marca(cad, "Processo").setSelected(true);
            botao(cad, "Salvar & Fechar").doClick();
            // An empty list means no validation or error dialog appeared during the save.
            assertEquals("[]", dialogos.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT REQUER_APLICACAO_DEBITO, REQUER_PROCESSO, TIPO_CONTA_CONTABIL FROM CONTABIL_EVENTO WHERE ID_EVENTO = 99301")) {
            assertTrue(rs.next());
            // The expected value is S|S|0: the debit requirement is kept, Processo is now
            // required, and TIPO_CONTA_CONTABIL is still 0.
            assertEquals("S|S|0", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getInt(3));
        }
    }

    /** A refused item, Cancelar, then Inserir clicked while the new row is pending: refused as the Insert key is; two items save. */
    @Test
    void inserirComLinhaPendenteERecusadoEDoisItensGravam() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99301, 1933, '99301000000', 6, 'CAIXA', 'P')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99302, 1933, '99302000000', 6, 'BANCOS', 'P')");
        int exercicio = Global.exercicio;
        Global.exercicio = 1933;
        try (Dialogos dialogos = new Dialogos()) {
            EventoContabil lista = new EventoContabil(acesso, () -> { }, false, "Eventos Contabeis");
            clicar(lista.lblIncluir);
            EventoContabilCad cad = achar(lista, EventoContabilCad.class).get(0);
            // Calls the form's focus-gained listeners directly, with the form as the event source,
            // to run what they do when the form gets focus.
            for (FocusListener l : cad.getFocusListeners()) {
                l.focusGained(new FocusEvent(cad, FocusEvent.FOCUS_GAINED));
            }
            JComboBox tipo = achar(cad, JComboBox.class, "TIPO_EVENTO");
            for (int i = 0; i < tipo.getItemCount(); i++) {
                // Matches on the Valor's value rather than its display text, and the last matching
                // index wins.
                if ("ARR".equals(((Valor) tipo.getItemAt(i)).getValor())) {
                    tipo.setSelectedIndex(i);
                }
            }
            // The event's account is typed in masked form. The digits of 9.9.3.0.1.00.0000 are
            // 99301000000, the ID_PLANO of account 99301.
            Field codigo = EventoContabilCad.class.getDeclaredField("txtCodigo");
            codigo.setAccessible(true);
            ((JTextField) codigo.get(cad)).setText("9.9.3.0.1.00.0000");
            JTable itens = achar(cad, JTable.class).get(0);
            // This first item has only a debit in column 0, so the Salvar below is refused with
            // the credit message asserted at the end. Cancelar then follows it.
            clicar(rotulo(cad, "Inserir"));
            itens.setValueAt("9.9.3.0.2.00.0000", 0, 0);
            clicar(rotulo(cad, "Salvar"));
            clicar(rotulo(cad, "Cancelar"));
            clicar(rotulo(cad, "Inserir"));
            // Whatever the refused row and Cancelar left behind, Inserir must end with exactly one
            // pending row, not two.
            assertEquals(1, itens.getRowCount(), "one pending row");
            // Column 0 is the debit and column 2 the credit, as the stored pairs show: row 0 gives
            // 99302>99301 and row 1 gives 99301>99302. Each Salvar commits its row and the next
            // Inserir opens another, so the loop ends with an empty third row pending.
            for (int i = 0; i < 2; i++) {
                itens.setValueAt(i == 0 ? "9.9.3.0.2.00.0000" : "9.9.3.0.1.00.0000", i, 0);
                itens.setValueAt(i == 0 ? "9.9.3.0.1.00.0000" : "9.9.3.0.2.00.0000", i, 2);
                clicar(rotulo(cad, "Salvar"));
                clicar(rotulo(cad, "Inserir"));
            }
            // Drops that empty pending row before Salvar & Fechar.
            clicar(rotulo(cad, "Cancelar"));
            botao(cad, "Salvar & Fechar").doClick();
            // Exactly one message appears in the whole run: the refusal from the first Salvar. The
            // two completed items raised none.
            assertEquals("[É necessário digitar um plano de contas de crédito!]", dialogos.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery("SELECT I.ID_DEBITO, I.ID_CREDITO FROM CONTABIL_EVENTO_ITEM I "
                + "INNER JOIN CONTABIL_EVENTO E ON E.ID_EVENTO = I.ID_EVENTO WHERE E.ID_EXERCICIO = 1933 ORDER BY I.ID_ITEM")) {
            String gravados = "";
            while (rs.next()) {
                gravados += rs.getInt(1) + ">" + rs.getInt(2) + " ";
            }
            // Ordered by ID_ITEM, the expected string lists the pairs in the order the rows were
            // saved, each followed by a space.
            assertEquals("99302>99301 99301>99302 ", gravados);
        }
    }

    /** Another user saves a new event at the same time and takes its key: the save fails and the form stays as typed. */
    @Test
    void salvarQueFalhaMantemOFormulario() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99301, 1933, '99301000000', 6, 'CAIXA', 'P')");
        int exercicio = Global.exercicio;
        Global.exercicio = 1933;
        // A second transaction on the same database, used as the other user.
        EddyConnection outro = acesso.novaTransacao();
        try (Dialogos dialogos = new Dialogos()) {
            EventoContabil lista = new EventoContabil(acesso, () -> { }, false, "Eventos Contabeis");
            clicar(lista.lblIncluir);
            EventoContabilCad cad = achar(lista, EventoContabilCad.class).get(0);
            for (FocusListener l : cad.getFocusListeners()) {
                l.focusGained(new FocusEvent(cad, FocusEvent.FOCUS_GAINED));
            }
            JComboBox tipo = achar(cad, JComboBox.class, "TIPO_EVENTO");
            for (int i = 0; i < tipo.getItemCount(); i++) {
                if ("ARR".equals(((Valor) tipo.getItemAt(i)).getValor())) {
                    tipo.setSelectedIndex(i);
                }
            }
            Field codigo = EventoContabilCad.class.getDeclaredField("txtCodigo");
            codigo.setAccessible(true);
            ((JTextField) codigo.get(cad)).setText("9.9.3.0.1.00.0000");
            marca(cad, "Processo").setSelected(true);
            // Takes the next ID_EVENTO (4 if the highest is 3) without committing. The form's own
            // insert for a new event therefore meets a key that this open transaction holds.
            executar(outro, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME) "
                    + "SELECT COALESCE(MAX(ID_EVENTO), 0) + 1, 'ARR', 1933, 'DO OUTRO' FROM CONTABIL_EVENTO");
            // Commits one second later from another thread, while Salvar & Fechar is running on
            // this one.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    outro.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }).start();
            botao(cad, "Salvar & Fechar").doClick();
            // Waits up to 10 seconds for one dialog and compares only its first line.
            assertEquals("Falha ao salvar registro.", dialogos.aguardar(1, 10000).get(0).split("\n")[0]);
            // The form is still inside the list and Processo is still ticked, so the failed save
            // neither closed nor reset the form.
            assertEquals(lista, cad.getParent());
            assertTrue(marca(cad, "Processo").isSelected());
        } finally {
            // Closed in finally, so the other transaction is released even if the commit thread
            // failed.
            outro.close();
            Global.exercicio = exercicio;
        }
    }

    /**
     * Returns the first label with exactly this text. orElseThrow fails the test with
     * NoSuchElementException when there is none.
     */
    private static JLabel rotulo(EventoContabilCad cad, String texto) {
        return achar(cad, JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().orElseThrow();
    }

    /**
     * The same lookup for check boxes, by their visible text.
     */
    private static JCheckBox marca(EventoContabilCad cad, String texto) {
        return achar(cad, JCheckBox.class).stream().filter(c -> texto.equals(c.getText())).findFirst().orElseThrow();
    }
}
