/*
 * Checks that a saldo typed into the dialog's table is stored for the current date even when
 * Salvar is clicked while the cell is still being edited. Before and after each test, the órgão's
 * saldos and accounts are deleted. Before the test, a single active account 997331 is then
 * inserted for that órgão, so the only row the dialog can list for it is that account.
 */
package contabil.tesouraria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Telas;

/** Tesouraria > Saldo das contas bancárias: the saldo typed for an account on the chosen date. */
class DlgInserirContasSaldoTest {

    private static final String ORGAO = "SL33";
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // limpar runs first as well, so rows left by an earlier run that stopped before its
        // cleanup are removed before the insert.
        limpar();
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, AGENCIA, NUMERO, DIGITO_CONTA, ATIVO) "
                + "VALUES (997331, ?, 1, '1234', '5678', '9', 'S')", ORGAO);
    }

    @AfterEach
    void limpar() throws Exception {
        // Saldos are deleted before the accounts they belong to.
        executar("DELETE FROM CONTABIL_CONTA_SALDO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** Alterar, the saldo typed in the cell and Salvar clicked with the cell still in edition. */
    @Test
    void salvarComACelulaEmEdicaoGravaOSaldoDigitado() throws Exception {
        DlgInserirContasSaldo dlg = new DlgInserirContasSaldo(acesso);
        try {
            // invokeAndWait blocks until the whole block, Salvar's click included, has run on the
            // event thread, so the query below runs only after it.
            SwingUtilities.invokeAndWait(() -> {
                JTable tabela = Telas.achar(dlg.getContentPane(), JTable.class).get(0);
                tabela.setRowSelectionInterval(0, 0);
                Telas.clicar(dlg.lblAlterar);
                // Column 3 is taken as the saldo column; editCellAt opens its editor and setText
                // leaves the value uncommitted in it, which is the case under test.
                tabela.editCellAt(0, 3);
                ((JTextComponent) tabela.getEditorComponent()).setText("150,25");
                Telas.clicar(dlg.lblSalvar);
            });
        } finally {
            // The dialog is disposed even when a step above throws, so no window outlives the
            // test.
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT VALOR FROM CONTABIL_CONTA_SALDO WHERE ID_CONTA = 997331 AND ID_ORGAO = ? AND DATA = CURRENT_DATE")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertEquals(true, rs.next(), "saldo não gravado");
            // 150,25 typed with a decimal comma must come back as 150.25; toPlainString gives the
            // decimal as text without an exponent.
            assertEquals("150.25", rs.getBigDecimal(1).toPlainString());
        }
    }
}
