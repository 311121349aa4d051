/*
 * Checks how the budget empenho form numbers and saves an empenho against the balance of its
 * ficha. preparar seeds, for organ T2 in 2024, an expense with one active sub-element, a ficha of
 * 1000, a supplier and a modality, all keyed by n or -n. empenho fills a form with those and a
 * given value. The tests cover saving within the balance, refusal beyond it with and without an
 * active reservation, and moving a saved empenho to a smaller ficha. limpar removes empenhos,
 * reservations and fichas for n and n + 1.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;

import contabil.Global;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The budget empenho is numbered and saved while it fits in the balance of its ficha (less its reservations), and refused beyond it. */
class EmpenhoOrcamentarioCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * With a non-negative nanoTime, n falls between 100000 and 899999. The second ficha uses n +
     * 1, and the expense rows use -n and -n - 1.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "T2";
        Global.Usuario.login = "TESTE";
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 2024)", -n);
        // -n - 1 is the only child of expense -n. It is expected to be the sub-element at index 0
        // of the combo once the ficha is selected.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME, ID_EXERCICIO, ATIVO) VALUES (?, ?, '33903001', 'COMBUSTIVEIS', 2024, 'S')", -n - 1, -n);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, TIPO_FICHA) VALUES (?, 2024, 'T2', ?, 1000, 'O')", n, -n);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T2', 'FORNECEDOR TESTE', 'S')", n);
        executar("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (?, 'DISPENSA TESTE')", n);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_FICHA IN (?, ?) AND ID_ORGAO = 'T2'", n, n + 1);
        executar("DELETE FROM CONTABIL_RESERVA WHERE ID_FICHA = ? AND ID_ORGAO = 'T2'", n);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA IN (?, ?) AND ID_ORGAO = 'T2'", n, n + 1);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", -n, -n - 1);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T2'", n);
        executar("DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", n);
    }

    /**
     * selecionarFicha(true) must follow the ficha number so the sub-element combo is filled before
     * index 0 is chosen. The value is passed in Brazilian format.
     */
    private EmpenhoOrcamentarioCad empenho(String valor) {
        EmpenhoOrcamentarioCad cad = new EmpenhoOrcamentarioCad(acesso, null, false);
        campo(cad, "DATA").setText("10/04/2024");
        campo(cad, "ID_FICHA").setText(String.valueOf(n));
        cad.selecionarFicha(true);
        achar(cad, JComboBox.class, "ID_SUBELEMENTO").setSelectedIndex(0);
        cad.setFornecedor(n);
        campo(cad, "VALOR").setText(valor);
        // The modality combo is set by id n through ModeloCadastro's helper.
        eddydata.modelo.ModeloCadastro.selecionarItemCombo(achar(cad, JComboBox.class, "ID_MODALIDADE"), n);
        campo(cad, "HISTORICO").setText("COMPRA DE COMBUSTIVEL");
        return cad;
    }

    @Test
    void salvaEmpenhoDentroDoSaldoDaFicha() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoOrcamentarioCad cad = empenho("300,00");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            assertEquals(List.of(), dialogos.mensagens());
        }
        // One row is expected for ficha n. Its fields are checked in the order of the SELECT.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT TIPO_DESPESA, NUMERO, VALOR, VL_ORIGINAL, ID_SUBELEMENTO, ID_FORNECEDOR, ID_EMPENHO FROM CONTABIL_EMPENHO WHERE ID_FICHA = ? AND ID_ORGAO = 'T2'")) {
            ps.setInt(1, n);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("EMO", rs.getString(1));
            // NUMERO 0 marks the empenho itself.
            assertEquals(0, rs.getInt(2));
            assertEquals(new BigDecimal("300.00"), rs.getBigDecimal(3));
            assertEquals(new BigDecimal("300.00"), rs.getBigDecimal(4));
            // The sub-element saved is -n - 1, from combo index 0.
            assertEquals(-n - 1, rs.getInt(5));
            assertEquals(n, rs.getInt(6));
            // The new empenho is expected to receive the number 1.
            assertEquals(1, rs.getInt(7));
        }
    }

    @Test
    void empenhoAlemDoSaldoNaoSalva() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // 1.000,01 exceeds the ficha's 1000 by one cent, so it is refused with "Disponível:
            // 1.000,00".
            assertFalse(empenho("1.000,01").aplicar());
            // The active reservations of the ficha are not at the empenho's disposal.
            executar("INSERT INTO CONTABIL_RESERVA (ID_RESERVA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, ATIVO) VALUES (?, 2024, 'T2', ?, '2024-04-01', 300, 'S')", n, n);
            // With an active reservation of 300, the balance is 1000 - 300 = 700. 700,01 is
            // refused with "Disponível: 700,00".
            assertFalse(empenho("700,01").aplicar());
            assertEquals(List.of("Não há saldo na ficha para o empenho! Disponível: 1.000,00", "Não há saldo na ficha para o empenho! Disponível: 700,00"),
                    dialogos.mensagens());
        }
        // Neither refused attempt may leave a row behind.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_FICHA = ? AND ID_ORGAO = 'T2'")) {
            ps.setInt(1, n);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    void trocaDeFichaNaoCreditaOValorAnteriorNaNovaFicha() throws Exception {
        // A second ficha of only 200 under the same expense.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, TIPO_FICHA) VALUES (?, 2024, 'T2', ?, 200, 'O')", n + 1, -n);
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoOrcamentarioCad cad = empenho("300,00");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            String id;
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_FICHA = ? AND ID_ORGAO = 'T2'")) {
                ps.setInt(1, n);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                id = rs.getString(1);
            }
            // Passing the saved ID_REGEMPENHO opens the form on the existing empenho for editing.
            EmpenhoOrcamentarioCad alterar = new EmpenhoOrcamentarioCad(acesso, new String[]{id}, false);
            campo(alterar, "ID_FICHA").setText(String.valueOf(n + 1));
            alterar.selecionarFicha(true);
            achar(alterar, JComboBox.class, "ID_SUBELEMENTO").setSelectedIndex(0);
            // The 300 empenho does not fit the new ficha's 200. The balance shown must be 200, not
            // 200 plus the 300 it already held on the old ficha.
            assertFalse(alterar.aplicar());
            // Ends the form's transaction after the refused change.
            alterar.finalizarTransacao();
            assertEquals(List.of("Não há saldo na ficha para o empenho! Disponível: 200,00"), dialogos.mensagens());
        }
    }
}
