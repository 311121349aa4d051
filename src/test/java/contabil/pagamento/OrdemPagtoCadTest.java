/*
 * Exercises the Ordem de pagamento screens against the test database. dados seeds one orgão with
 * its signatures, a resource, a bank and account 1 tied to that resource, an expense and its
 * ficha, a supplier, and commitment 3/0 of 800 with a liquidation of 800. limpar removes those
 * rows by orgão, then removes the liquidation, expense, bank and resource by their own keys. Two
 * tests type the commitment into a new order through ordemDigitada, one to save it and one to
 * print it. The other two store orders through ordem and open one through ordemAberta. campo
 * reaches the private fields of OrdemPagtoCad by reflection.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Movimento > Pagamento > Ordem de pagamento: a liquidated budget commitment typed in the item grid is looked up and saved in a new order, and printed by Imprimir OP. */
class OrdemPagtoCadTest {

    private static final String ORGAO = "OP4200";
    private static final int EXERCICIO = 2042;
    /**
     * String key shared by account 1, the ficha's ID_APLICACAO and the stored order rows; the
     * saved item must carry it back.
     */
    private static final String RECURSO = "04200000";
    /** Keys of the shared tables (banco, despesa, empenho, liquidação), out of the other tests' ranges. */
    private static final int N = -42000000;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Order items come before orders and transfer items before transfers, and the orgão comes
        // last; every table listed has ID_ORGAO.
        for (String tabela : new String[]{"CONTABIL_TRANSF_RECURSO_ITEM", "CONTABIL_TRANSF_RECURSO", "CONTABIL_RETENCAO", "CONTABIL_ORDEM_ITEM", "CONTABIL_ORDEM_PAGTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_CONTA",
            "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // These four tables are deleted by their own keys, not by orgão.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", N);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", N);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", N);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }

    @BeforeEach
    void dados() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO OP42')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'TESOURO OP42', 1)", RECURSO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO OP42')", N);
        // Account 1 is active and bound to RECURSO; it is the account that ordemDigitada selects
        // as index 0.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, ID_RECURSO) VALUES (1, ?, ?, 'MOVIMENTO', '4242', 'S', ?)", ORGAO, N, RECURSO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', ?)", N, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, TIPO_FICHA, ID_APLICACAO) VALUES (1, ?, ?, ?, 'O', ?)", EXERCICIO, ORGAO, N, RECURSO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'AUTO POSTO OP42')", ORGAO);
        // Commitment 3/0 of 800, dated before its liquidation; ordemDigitada types these numbers
        // into the grid.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 3, 0, ?, ?, 'EMO', 1, 1, ?, 800)", N, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-02"));
        // The liquidation covers the whole 800 and is not an annulment; its VENCIMENTO falls on
        // the same day that ordemDigitada types as the order date.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 800, 'N')",
                N, N, EXERCICIO, Date.valueOf(EXERCICIO + "-03-05"), Date.valueOf(EXERCICIO + "-03-10"));
    }

    @Test
    void ordemDeEmpenhoLiquidadoSalva() throws Exception {
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            OrdemPagtoCad cad = ordemDigitada(principal);
            // Row 0 is read after the commitment typed into columns 2 and 3 has been committed.
            JTable itens = (JTable) campo(cad, "tblItem");
            // Columns 4, 5 and 6 must show the supplier name and 800,00 twice, in the grid's
            // comma-decimal format.
            assertEquals("AUTO POSTO OP42 800,00 800,00", itens.getValueAt(0, 4) + " " + itens.getValueAt(0, 5) + " " + itens.getValueAt(0, 6));
            SwingUtilities.invokeAndWait(() -> botao(cad, "Salvar & Fechar").doClick());
            // An empty list means saving showed no message at all.
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            principal.dispose();
        }
        // Joins each order to its items on order number, orgão and year, and picks the item by
        // commitment key N.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT O.ID_ORDEM, O.DATA, O.ID_CONTA, I.VL_RETENCAO, I.VALOR, I.ID_RECURSO "
                + "FROM CONTABIL_ORDEM_PAGTO O JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO "
                + "WHERE O.ID_ORGAO = ? AND I.ID_REGEMPENHO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, N);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // Expects order 1, the typed order date, account 1, VL_RETENCAO and VALOR of 800.00 at
            // the column scale, and RECURSO.
            assertEquals("1 " + EXERCICIO + "-03-10 1 800.00 800.00 " + RECURSO,
                    rs.getInt(1) + " " + rs.getDate(2) + " " + rs.getInt(3) + " " + rs.getBigDecimal(4) + " " + rs.getBigDecimal(5) + " " + rs.getString(6));
        }
    }

    /** Imprimir OP prints the order with the supplier's whole name, wrapped in its narrow column, and its liquid value apart from the item after it. */
    @Test
    void ordemImpressaMostraFornecedorInteiro() throws Exception {
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            OrdemPagtoCad cad = ordemDigitada(principal);
            // labImprimir5 is private, so it is read through campo and clicked on the event
            // thread.
            SwingUtilities.invokeAndWait(() -> clicar((Component) campo(cad, "labImprimir5")));
            JasperPrint impressao = RelatorioAberto.tomar();
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|AUTO POSTO OP42|"), textos);
            // The liquid value ends where the item's column starts: its text ends before the item's begins ("800,001").
            List<JRPrintText> linha = impressao.getPages().get(0).getElements().stream().filter(JRPrintText.class::isInstance).map(JRPrintText.class::cast).toList();
            // Of the texts equal to "1", the left-aligned one is taken as the item number.
            JRPrintText item = linha.stream().filter(t -> "1".equals(t.getFullText()) && t.getHorizontalTextAlign() == HorizontalTextAlignEnum.LEFT).findFirst().get();
            // The value is the text on the same Y whose right edge equals the item's left edge
            // exactly.
            JRPrintText valor = linha.stream().filter(t -> t.getY() == item.getY() && t.getX() + t.getWidth() == item.getX()).findFirst().get();
            assertEquals("800,00", valor.getFullText());
            // The boxes touch, so the value's right padding is subtracted and the item's left
            // padding is added, and the text areas must still be apart. Example: value at x 100,
            // width 50, right padding 2, and item at x 150, left padding 2, give 148 < 152, which
            // passes.
            assertTrue(valor.getX() + valor.getWidth() - valor.getLineBox().getRightPadding() < item.getX() + item.getLineBox().getLeftPadding(), "800,00 e 1 juntos");
        } finally {
            principal.dispose();
        }
    }

    /** An item removed from order 1 takes its commitment out of order 1's transfer only, not out of order 2's. */
    @Test
    void itemRemovidoSaiSoDaTransferenciaDaOrdem() throws Exception {
        // Orders 1 and 2 each get commitment N as a 400 item, plus a transfer with the same number
        // whose ID_ORDEM points back at the order and whose item is also N.
        for (int ordem = 1; ordem <= 2; ordem++) {
            ordem(ordem, "N");
            executar("INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_ORDEM, DATA, ID_CONTA_ORIGEM) VALUES (?, ?, ?, ?, ?, 1)",
                    ordem, EXERCICIO, ORGAO, ordem, Date.valueOf(EXERCICIO + "-03-10"));
            executar("INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) VALUES (?, ?, ?, ?, 400, 400)",
                    N, ORGAO, EXERCICIO, ordem);
        }
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            OrdemPagtoCad cad = ordemAberta(principal, 1);
            JTable itens = (JTable) campo(cad, "tblItem");
            SwingUtilities.invokeAndWait(() -> {
                // Row 0 is order 1's only item.
                itens.setRowSelectionInterval(0, 0);
                try {
                    // removerItem is private, so it is invoked by reflection inside the same
                    // event-thread task as the selection.
                    Method remover = OrdemPagtoCad.class.getDeclaredMethod("removerItem");
                    remover.setAccessible(true);
                    remover.invoke(cad);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
            // Exactly one message was shown: the removal confirmation.
            assertEquals(List.of("Deseja remover o item selecionado?"), dialogos.mensagens());
        } finally {
            principal.dispose();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_TRANSFERE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_ORGAO = ? ORDER BY ID_TRANSFERE")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            StringBuilder transferencias = new StringBuilder();
            while (rs.next()) {
                transferencias.append(rs.getInt(1)).append(' ');
            }
            // Only transfer 2's item for N may remain.
            assertEquals("2 ", transferencias.toString());
        }
    }

    /** A stored retention order, opened and saved as it is, is saved without the alert of a commitment with no retention. */
    @Test
    void ordemDeRetencaoAbertaSalvaSemAlerta() throws Exception {
        // Stored order 1 with PAGAMENTO_RETENCAO 'S', plus a 400 retention on commitment N.
        ordem(1, "S");
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, ?, ?, ?, 400)", N, N, ORGAO, EXERCICIO);
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            OrdemPagtoCad cad = ordemAberta(principal, 1);
            // The list screen is kept so the test can check afterwards that the form is no longer
            // inside it.
            OrdemPagto ordens = achar(principal.getContentPane(), OrdemPagto.class).get(0);
            SwingUtilities.invokeAndWait(() -> botao(cad, "Salvar & Fechar").doClick());
            assertEquals(List.of(), dialogos.mensagens());
            assertTrue(achar(ordens, OrdemPagtoCad.class).isEmpty(), "o formulário fechou");
        } finally {
            principal.dispose();
        }
    }

    /** Order of 10/03 on account 1 with commitment 3/0 as its item; retencao is its PAGAMENTO_RETENCAO. */
    private void ordem(int ordem, String retencao) throws Exception {
        // Each call stores the same commitment N as the item, with VL_RETENCAO and VALOR both 400,
        // half of the commitment.
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, ID_RECURSO, BAIXADO, PAGAMENTO_RETENCAO) VALUES (?, ?, ?, ?, 1, ?, 'N', ?)",
                ordem, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-10"), RECURSO, retencao);
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES (?, ?, ?, ?, 400, 400, ?)",
                N, ORGAO, EXERCICIO, ordem, RECURSO);
    }

    /** Movimento > Pagamento > Ordem de pagamento, Alterar on the given order. */
    private OrdemPagtoCad ordemAberta(FrmPrincipal principal, int ordem) throws Exception {
        Principal.item(principal, "Movimento", "Pagamento", "Ordem de pagamento").doClick();
        OrdemPagto ordens = achar(principal.getContentPane(), OrdemPagto.class).get(0);
        JTable lista = achar(ordens, JTable.class).get(0);
        // -1 means not found; the last matching row wins, and the assertion below fails when no
        // row matched.
        int linha = -1;
        for (int i = 0; i < lista.getRowCount(); i++) {
            // Column 0 is compared as text after trim, so surrounding spaces do not prevent a
            // match.
            if (String.valueOf(ordem).equals(String.valueOf(lista.getValueAt(i, 0)).trim())) {
                linha = i;
            }
        }
        assertTrue(linha >= 0, "a ordem " + ordem + " está na listagem");
        lista.setRowSelectionInterval(linha, linha);
        // The edit form is then searched for inside the list screen.
        clicar(ordens.lblAlterar);
        return achar(ordens, OrdemPagtoCad.class).get(0);
    }

    /** Movimento > Pagamento > Ordem de pagamento, Incluir: commitment 3/0 typed in the new order's grid. */
    private OrdemPagtoCad ordemDigitada(FrmPrincipal principal) throws Exception {
        Principal.item(principal, "Movimento", "Pagamento", "Ordem de pagamento").doClick();
        OrdemPagto ordens = achar(principal.getContentPane(), OrdemPagto.class).get(0);
        // Incluir opens the new-order form, which is then searched for inside the list screen.
        clicar(ordens.lblIncluir);
        OrdemPagtoCad cad = achar(ordens, OrdemPagtoCad.class).get(0);
        JTable itens = (JTable) campo(cad, "tblItem");
        // Every edit runs in one event-thread task, in order: date, account, budget type, then the
        // commitment cells.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent) campo(cad, "txtData")).setText("10/03/" + EXERCICIO);
            ((JComboBox) campo(cad, "txtConta")).setSelectedIndex(0);
            // Commitment 3/0, orçamentário, typed in the grid's cells.
            itens.editCellAt(0, 0);
            ((JComboBox) campo(cad, "edtCombo")).setSelectedIndex(0);
            // Column 2 takes the commitment number 3 and column 3 the 0; stopCellEditing commits
            // each cell's text before the next cell is edited.
            for (int coluna = 2; coluna <= 3; coluna++) {
                itens.editCellAt(0, coluna);
                ((JTextComponent) itens.getEditorComponent()).setText(coluna == 2 ? "3" : "0");
                itens.getCellEditor().stopCellEditing();
            }
        });
        return cad;
    }

    /**
     * getDeclaredField sees only fields declared in OrdemPagtoCad itself, so a field inherited
     * from a superclass is not found.
     */
    private static Object campo(Object tela, String nome) {
        try {
            Field f = OrdemPagtoCad.class.getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(tela);
        } catch (ReflectiveOperationException ex) {
            // Wrapped unchecked so callers inside lambdas need no checked-exception handling.
            throw new IllegalStateException(ex);
        }
    }
}
