/*
 * Exercises the extra-budgetary empenho form for organ T4 against real tables. preparar seeds an
 * 'E' ficha and a supplier, both numbered n. novo fills a new form with them. The first test saves
 * and then edits on the same form instance. The second adds a retention ficha linked to an
 * account, gives the supplier a GPS code and an active CEI, and drives the form's listeners and
 * retention table as a user would. It then checks that the saved retention carries that GPS code
 * and CEI. limpar removes every row keyed by n, n + 1 or -n.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyLinkLabel;

import contabil.Global;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The extra-budgetary empenho: a new one is saved and then changed on the same form. */
class EmpenhoExtraCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * With a non-negative nanoTime, n falls between 100000 and 899999. n + 1 is the retention
     * ficha and -n the account, so the three never collide.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.Orgao.id = "T4";
        Global.gAcesso = acesso;
        Global.Usuario.login = "TESTE";
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_TITULO, NOME) VALUES (2024, 'T4', ?, 'E', 2, 'CONSIGNACOES TESTE')", n);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T4', 'FORNECEDOR TESTE', 'S')", n);
    }

    @AfterEach
    void limpar() throws Exception {
        // The retention rows use ficha n + 1 and are cleared before the fichas themselves.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4'", n + 1);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA IN (?, ?) AND ID_ORGAO = 'T4'", n, n + 1);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", -n);
        executar("DELETE FROM FORNECEDOR_CEI WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T4'", n);
    }

    /**
     * Builds a form with dates, ficha, supplier, value and history filled but not saved. The ficha
     * is chosen through the combo, since escolherFicha needs the combo items.
     */
    private EmpenhoExtraCad novo() {
        EmpenhoExtraCad cad = new EmpenhoExtraCad(acesso, null);
        campo(cad, "DATA").setText("10/04/2024");
        campo(cad, "VENCIMENTO").setText("20/04/2024");
        escolherFicha(cad);
        campo(cad, "ID_FORNECEDOR").setText(String.valueOf(n));
        campo(cad, "VALOR").setText("500,00");
        campo(cad, "HISTORICO").setText("CONSIGNACAO DE ABRIL");
        return cad;
    }

    /**
     * Scans every combo on the form for a CampoValor whose first multi-id equals n and selects the
     * first match. Items that are not CampoValor, or have no multi-id, are skipped. If none
     * matches, it fails with an AssertionError rather than saving without a ficha.
     */
    private void escolherFicha(EmpenhoExtraCad cad) {
        for (JComboBox combo : achar(cad, JComboBox.class)) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                if (item instanceof CampoValor && ((CampoValor) item).getMultId() != null
                        && String.valueOf(n).equals(((CampoValor) item).getMultId()[0])) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
        throw new AssertionError("sem a ficha " + n);
    }

    @Test
    void alteracaoAposInserirGravaNoMesmoRegistro() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoExtraCad cad = novo();
            // The first aplicar inserts. The second, after changing only the history, must write
            // to the same EME row.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            campo(cad, "HISTORICO").setText("CONSIGNACAO DE ABRIL CORRIGIDA");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            cad.finalizarTransacao();
        }
        // The row is found by ficha n and type EME, and must hold the corrected history.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT HISTORICO FROM CONTABIL_EMPENHO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4' AND TIPO_DESPESA = 'EME'")) {
            ps.setInt(1, n);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("CONSIGNACAO DE ABRIL CORRIGIDA", rs.getString(1));
        }
    }

    @Test
    void retencaoGravaOCeiSugeridoDoFornecedor() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (?, '211110100', 2024, 'INSS')", -n);
        // Type 'R' marks the retention ficha, linked to account -n ('211110100').
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_TITULO, NOME, ID_REGPLANO) VALUES (2024, 'T4', ?, 'R', 2, 'INSS TESTE', ?)", n + 1, -n);
        executar("UPDATE FORNECEDOR SET COD_GPS = 2682 WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T4'", n);
        // The CEI row gets id n, the value expected later in CONTABIL_RETENCAO.ID_CEI.
        executar("INSERT INTO FORNECEDOR_CEI (ID_CEI, CEI, ID_FORNECEDOR, ID_ORGAO, ATIVO) VALUES (?, '123456789012', ?, 'T4', 'S')", n, n);
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoExtraCad cad = novo();
            campo(cad, "DT_RETENCAO").setText("10/04/2024");
            JTextComponent fornecedor = campo(cad, "ID_FORNECEDOR");
            // Each key listener on the supplier field receives a key release of '0', as if a digit
            // had been typed, so the form reacts to the supplier already set.
            for (KeyListener l : fornecedor.getKeyListeners()) {
                l.keyReleased(new KeyEvent(fornecedor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
            JTextComponent valor = campo(cad, "VALOR");
            // Losing focus on the value field runs its focus listeners, as leaving the field by
            // hand would.
            for (FocusListener l : valor.getFocusListeners()) {
                l.focusLost(new FocusEvent(valor, FocusEvent.FOCUS_LOST));
            }
            JTable tabela = achar(cad, JTable.class).get(0);
            // Column 1 of the retention table edits through a combo of fichas. Selecting n + 1 and
            // calling stopCellEditing commits the choice to the table model.
            DefaultCellEditor editor = (DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor();
            JComboBox fichas = (JComboBox) editor.getComponent();
            for (int i = 0; i < fichas.getItemCount(); i++) {
                if (String.valueOf(n + 1).equals(((CampoValor) fichas.getItemAt(i)).getMultId()[0])) {
                    fichas.setSelectedIndex(i);
                }
            }
            editor.stopCellEditing();
            // The retention value 100,00 goes straight into column 3 of the model's first row.
            tabela.getModel().setValueAt("100,00", 0, 3);
            // Saving goes through the link labelled "Salvar" instead of aplicar, so the retention
            // rows are written by the same path a user takes.
            clicar(achar(cad, EddyLinkLabel.class).stream().filter(l -> "Salvar".equals(l.getToolTipText())).findFirst().get());
            cad.finalizarTransacao();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT COD_GPS, ID_CEI FROM CONTABIL_RETENCAO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4'")) {
            ps.setInt(1, n + 1);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // Expects the GPS code 2682 from the supplier and the CEI id n.
            assertEquals(2682, rs.getInt(1));
            assertEquals(n, rs.getInt(2));
        }
    }
}
