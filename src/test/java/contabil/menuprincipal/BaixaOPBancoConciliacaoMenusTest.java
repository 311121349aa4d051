/*
 * Drives the treasury screens from the main frame and checks them against database rows or the
 * text of the report they open. abrir seeds an órgão with signatures, a resource, a bank, account
 * 1, a 5.000 opening balance and an open cash day on 03-10. It then opens the frame for that órgão
 * and exercise. Each test adds its own data through ordemDePagamento or movimentosDeMarco and
 * walks the menus. Dialogs open asynchronously, so janela and sossegar poll Window.getWindows.
 * fechar disposes the frame and deletes by órgão, by the N keys and by the exercise.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.DlgBoletimBanco;
import contabil.DlgImprimirConciliacao;
import contabil.Global;
import contabil.MovimentoBancario;
import contabil.MovimentoBancarioCad;
import contabil.pagamento.BaixaOP;
import contabil.pagamento.DlgBarraBaixaOP;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syriria.contasanuais.conciliacoes.ContaBancariaAjuste;
import syriria.contasanuais.conciliacoes.DlgConciliacao;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Treasury screens of the Movimento menu: Baixa de OP, Movimento bancário (and its print), Ajuste da conciliação bancária. */
class BaixaOPBancoConciliacaoMenusTest {

    /**
     * Rows that have an órgão column are keyed by this one so fechar can remove them by it.
     */
    private static final String ORGAO = "A3TEST";
    private static final int EXERCICIO = 2083;
    /**
     * Resource of the account, the ficha, the order and its item alike.
     */
    private static final String RECURSO = "A3000000";
    /** Keys of the shared tables (banco, plano, despesa, empenho, evento, movimento), out of the other tests' ranges. */
    private static final int N = -83000000;
    /**
     * Each test instance gets its own access, used both by the frame and by the verification
     * queries.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        // The órgão and the bank are inserted before account 1, which refers to both.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO A3')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'TESOURO A3', 1)", RECURSO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO A3')", N);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, AGENCIA, ATIVO, CAIXA, ID_RECURSO) "
                + "VALUES (1, ?, ?, 'MOVIMENTO', '12345', '0001', 'S', 'N', ?)", ORGAO, N, RECURSO);
        // The balance brought from the year before.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 5000, 'S')", N, EXERCICIO, ORGAO, dia("01-01"), N);
        // Cash 1 is open on 03-10, the date of order 1; a payment needs an open cash day on its
        // date.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, dia("03-10"));
        // The frame is opened last so it loads the órgão and exercise already seeded.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        // The frame goes first so no screen is still holding the rows being deleted.
        principal.dispose();
        // Tables are emptied in the listed order, payments and movements before the account, and
        // the account before the órgão.
        for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CAIXA",
            "CONTABIL_ORDEM_ITEM", "CONTABIL_ORDEM_PAGTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR",
            "CONTABIL_SYRIRIA_CONCIL_AJUSTE", "CONTABIL_CONCIL_AJUSTE_EXTRATO", "CONTABIL_CONTA", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // These tables have no órgão column, so they are cleared by the N key, the exercise, or
        // the resource code.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = ?", N);
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", N);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }

    @Test
    void baixaDeOPDigitadaPagaOsEmpenhosEBaixaAOrdem() throws Exception {
        // Order 1 of 800 is seeded, with cash 1 already open on its date.
        ordemDePagamento();
        try (Dialogos dialogos = new Dialogos()) {
            BaixaOP baixa = baixaDaOrdem1();
            botao(baixa, "Baixar OP").doClick();
            assertTrue(dialogos.mensagens().contains("Baixa efetuada com sucesso!"), dialogos.mensagens().toString());
            // Waits for the success message to close before the database is read.
            sossegar();
        }
        // Expected: payment and net value 800.00, document OP 001, account 1; order flag S; bank
        // movement PGO, R, 800.00.
        assertEquals("800.00 800.00 OP 001 1 | S | PGO R 800.00", pagamentoOrdemEMovimento());
    }

    @Test
    void baixaDeOPPeloCodigoDeBarrasSoNumDiaDeCaixaAberto() throws Exception {
        ordemDePagamento();
        // With no open cash day, the first attempt must stop with the message below.
        executar("DELETE FROM CONTABIL_CAIXA WHERE ID_ORGAO = ?", ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            BaixaOP baixa = baixaDaOrdem1();
            botao(baixa, "Baixar OP").doClick();
            assertEquals(List.of("Não exite caixa aberto nesta data!"), dialogos.mensagens());
            // The cash day is reopened so that the barcode attempt can succeed.
            executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, dia("03-10"));
            // The code read: the exercise at 21-25, the order at 29-39.
            JCheckBox barra = achar(baixa, JCheckBox.class).get(0);
            // The click runs later on the event thread because it opens a modal dialog, which
            // janela then waits for.
            SwingUtilities.invokeLater(() -> {
                barra.setSelected(true);
                clicar(barra);
            });
            DlgBarraBaixaOP dlg = janela(DlgBarraBaixaOP.class);
            // The exercise part comes from the constant, so the code always names the seeded year.
            achar(dlg.getContentPane(), JTextField.class).get(0).setText("8170" + "0000000080000" + "0000" + EXERCICIO + "0310" + "0000000001" + "001" + "0098");
            // Confirming may itself show a modal message, so it also runs later on the event
            // thread.
            SwingUtilities.invokeLater(() -> botao(dlg.getContentPane(), "F6 - Confirmar").doClick());
            // The closed-cash message is already the first, so the success is expected among the
            // first two, within ten seconds.
            assertTrue(dialogos.aguardar(2, 10000).contains("Baixa efetuada com sucesso!"), dialogos.mensagens().toString());
            sossegar();
        }
        assertEquals("800.00 800.00 OP 001 1 | S | PGO R 800.00", pagamentoOrdemEMovimento());
    }

    @Test
    void movimentoBancarioAlteradoMudaOSaldoDoBoletimDeBancos() throws Exception {
        movimentosDeMarco();
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Tesouraria", "Movimento bancário").doClick();
            MovimentoBancario tela = achar(principal.getContentPane(), MovimentoBancario.class).get(0);
            JTable grade = achar(tela, JTable.class).get(0);
            // Only the two March movements are expected in the grid.
            assertEquals(2, grade.getRowCount());
            grade.setRowSelectionInterval(1, 1);
            // Only the support logins change a movement.
            clicar(tela.lblAlterar);
            // The default login is refused, with this exact message.
            assertEquals(List.of("Você não tem autorização para acessar esse módulo.\nEntre em contato com o administrador do sistema."), dialogos.mensagens());
            // This static login stays set after the test.
            Global.Usuario.login = "SUPERVISOR";
            clicar(tela.lblAlterar);
            MovimentoBancarioCad cad = achar(tela, MovimentoBancarioCad.class).get(0);
            // Deposits less withdrawals of the account: 5.000 + 1.000 - 300.
            assertEquals("5.700,00", cad.txtSaldo.getText());
            // The 300,00 withdrawal becomes 450,00.
            campo(cad, "VALOR").setText("450,00");
            botao(cad, "Salvar & Fechar").doClick();
            // Saving must produce exactly one message.
            assertEquals(1, dialogos.mensagens().size(), dialogos.mensagens().toString());
        }
        DlgBoletimBanco dlg = Principal.janela(DlgBoletimBanco.class, Principal.item(principal, "Relatório", "Tesouraria", "Boletim de bancos"));
        // The option at index 2 of the first combo is picked by position, and every checkbox is
        // cleared.
        achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
        achar(dlg.getContentPane(), JCheckBox.class).forEach(c -> c.setSelected(false));
        botao(dlg, "F7 - Visualizar").doClick();
        // Before, 5.000,00; in March 1.000,00 in and 450,00 out.
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // 5.000,00 + 1.000,00 - 450,00 = 5.550,00.
        assertTrue(textos.contains("|5.000,00|1.000,00|450,00|5.550,00|"), textos);
    }

    @Test
    void movimentoBancarioImprimeOsMovimentosDoMes() throws Exception {
        movimentosDeMarco();
        Principal.item(principal, "Movimento", "Tesouraria", "Movimento bancário").doClick();
        MovimentoBancario tela = achar(principal.getContentPane(), MovimentoBancario.class).get(0);
        // The print action is the label whose text is "Imprimir".
        clicar(achar(tela, JLabel.class).stream().filter(l -> "Imprimir".equals(l.getText())).findFirst().get());
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // The deposit falls in the first value column and the fee in the second, each with its
        // document.
        assertTrue(textos.contains("|05/03/" + EXERCICIO + "|1 MOVIMENTO 12345|1.000,00|0,00|0|DEP 1|"), textos);
        assertTrue(textos.contains("|12/03/" + EXERCICIO + "|1 MOVIMENTO 12345|0,00|300,00|0|TARIFA|"), textos);
    }

    @Test
    void ajusteDaConciliacaoBancariaSaiNaConciliacaoDeBanco() throws Exception {
        movimentosDeMarco();
        Principal.item(principal, "Movimento", "Tesouraria", "Ajuste da conciliação bancária").doClick();
        ContaBancariaAjuste tela = achar(principal.getContentPane(), ContaBancariaAjuste.class).get(0);
        JTable grade = achar(tela, JTable.class).get(0);
        try (Dialogos dialogos = new Dialogos()) {
            // Ordered by the accounting account ("Conta Contábil"), the accounts are still listed.
            achar(tela, JComboBox.class).get(1).setSelectedIndex(5);
            assertEquals(List.of(), dialogos.mensagens());
            assertEquals(1, grade.getRowCount());
            grade.setRowSelectionInterval(0, 0);
            // Alterar opens a modal DlgConciliacao, so the click runs later on the event thread.
            SwingUtilities.invokeLater(() -> clicar(tela.lblAlterar));
            DlgConciliacao dlg = janela(DlgConciliacao.class);
            List<JTextField> campos = achar(dlg.getContentPane(), JTextField.class);
            // Type index 3, the date, the history and 40,00, in field order.
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(3);
            campos.get(0).setText("20/03/" + EXERCICIO);
            campos.get(1).setText("TARIFA BANCARIA A3");
            campos.get(2).setText("40,00");
            botao(dlg.getContentPane(), "Salvar").doClick();
            botao(dlg.getContentPane(), "Fechar").doClick();
            // Neither Salvar nor Fechar may raise a dialog.
            assertEquals(List.of(), dialogos.mensagens());
        }
        DlgImprimirConciliacao dlg = Principal.janela(DlgImprimirConciliacao.class, Principal.item(principal, "Relatório", "Tesouraria", "Conciliação de banco"));
        achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
        try (Dialogos dialogos = new Dialogos()) {
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        // The dialog is closed on the event thread before the report text is read.
        SwingUtilities.invokeAndWait(dlg::dispose);
        // The bank debit not in the books, beside the book balance of 5.700,00.
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // 5.700,00 = 5.000,00 opening + 1.000,00 - 300,00, since this test does not change the
        // fee.
        assertTrue(textos.contains("|40,00|0,00|5.700,00|03/" + EXERCICIO + "|"), textos);
        assertTrue(textos.contains("|20/03/" + EXERCICIO + "|TARIFA BANCARIA A3|3 - Valores DEBITADOS pelo Banco e não correspondido pela Prefeitura|40,00|"), textos);
    }

    /** A commitment of 800,00 (its plan account, ficha, supplier, liquidation), the payment event and its order 1 of 10/03 on account 1. */
    private void ordemDePagamento() throws Exception {
        // Plan accounts N-1 to N-3 at level 7 of the exercise, used by the expense and the event
        // below.
        for (Object[] p : new Object[][]{{N - 1, "111110601", "BANCOS"}, {N - 2, "213110101", "FORNECEDORES"}, {N - 3, "333903001", "COMBUSTIVEIS"}}) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, 7, ?)", p[0], p[1], p[2], EXERCICIO);
        }
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 5, ?)", N - 1, EXERCICIO);
        // The sub-element N-2 is a child of the element N-1 and points to plan account N-3.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ID_REGPLANO) VALUES (?, ?, '33903001', 'COMBUSTIVEIS', 6, ?, ?)",
                N - 2, N - 1, EXERCICIO, N - 3);
        // Ficha 1 stands on the element N-1 with the test resource.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, TIPO_FICHA, ID_RECURSO) VALUES (1, ?, ?, ?, 'O', ?)", EXERCICIO, ORGAO, N - 1, RECURSO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'AUTO POSTO A3')", ORGAO);
        // Commitment N, number 7 of 800, uses ficha 1, sub-element N-2 and supplier 1.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, ?, 1, ?, 800)", N, EXERCICIO, ORGAO, N - 2, dia("03-05"));
        // A full liquidation of 800 on 03-06, before the order date.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 800, 'N')",
                N, N, EXERCICIO, ORGAO, dia("03-06"));
        // The PGO event for plan N-3 debits N-2 and credits N-1.
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'PGO', ?, ?, 'N')", N, EXERCICIO, N - 3);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'PGO', ?, ?)", N, N, N - 2, N - 1);
        // Order 1 is unpaid (BAIXADO 'N') and dated 03-10 on account 1, the open cash day.
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, ID_RECURSO, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, ?, 1, ?, 'N', 'N')",
                EXERCICIO, ORGAO, dia("03-10"), RECURSO);
        // The item ties commitment N to order 1 for 800.
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES (?, ?, ?, 1, 800, 800, ?)",
                N, ORGAO, EXERCICIO, RECURSO);
    }

    /** Baixa de OP from its item, order 1 typed and loaded. */
    private BaixaOP baixaDaOrdem1() throws Exception {
        Principal.item(principal, "Movimento", "Pagamento", "Baixa de OP").doClick();
        BaixaOP baixa = achar(principal.getContentPane(), BaixaOP.class).get(0);
        // A new baixa is started before the number can be typed.
        botao(baixa, "Nova baixa").doClick();
        // txtNumero is private, so it is reached through reflection.
        Field f = BaixaOP.class.getDeclaredField("txtNumero");
        f.setAccessible(true);
        JTextComponent numero = (JTextComponent) f.get(baixa);
        // No real focus change happens here, so focusLost is fired by hand on the event thread;
        // this loads the order the number names.
        SwingUtilities.invokeAndWait(() -> {
            numero.setText("1");
            for (FocusListener l : numero.getFocusListeners()) {
                l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
            }
        });
        // Order 1 must load exactly one commitment row.
        assertEquals(1, achar(baixa, JTable.class).get(0).getRowCount());
        return baixa;
    }

    /** The payment of the commitment, the order's flag and the bank movement of the payment. */
    private String pagamentoOrdemEMovimento() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Joins the payment of commitment N with order 1 of the same órgão and the PGO movement
        // whose ID_LANCTO is the payment's ID_PAGTO. Each matched row adds one line, and no
        // payment yields an empty string.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT P.VALOR, P.VL_LIQUIDO, P.DOCUMENTO, P.ID_CONTA, O.BAIXADO, M.TIPO, M.ESPECIE, M.VALOR "
                + "FROM CONTABIL_PAGAMENTO P, CONTABIL_ORDEM_PAGTO O, CONTABIL_MOVIMENTO_BANCO M WHERE P.ID_REGEMPENHO = ? AND O.ID_ORGAO = P.ID_ORGAO AND O.ID_ORDEM = 1 "
                + "AND M.ID_ORGAO = P.ID_ORGAO AND M.ID_LANCTO = P.ID_PAGTO AND M.TIPO = 'PGO'")) {
            ps.setInt(1, N);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // BigDecimal values print with a point, as in 800.00, not in the screen format.
                sb.append(rs.getBigDecimal(1)).append(' ').append(rs.getBigDecimal(2)).append(' ').append(rs.getString(3)).append(' ').append(rs.getInt(4))
                        .append(" | ").append(rs.getString(5)).append(" | ").append(rs.getString(6)).append(' ').append(rs.getString(7)).append(' ').append(rs.getBigDecimal(8));
            }
        }
        return sb.toString();
    }

    /** A deposit of 1.000,00 on 05/03 and a withdrawal of 300,00 on 12/03 on account 1, with the day's cash open. */
    private void movimentosDeMarco() throws Exception {
        // Deposit N-1 of 1.000 (D) on 03-05, not carried from the year before.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR, DOCUMENTO, HISTORICO) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 1000, 'N', 'DEP 1', 'DEPOSITO')", N - 1, EXERCICIO, ORGAO, dia("03-05"), N - 1);
        // Fee N-2 of 300 (R) on 03-12.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR, DOCUMENTO, HISTORICO) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'R', 300, 'N', 'TARIFA', 'TARIFA BANCARIA')", N - 2, EXERCICIO, ORGAO, dia("03-12"), N - 2);
        // Cash 2 is open on 03-12, the day of the fee.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (2, ?, ?, ?, 'N')", EXERCICIO, ORGAO, dia("03-12"));
    }

    /**
     * Builds a date in the test exercise: "03-05" gives 2083-03-05.
     */
    private static Date dia(String mesDia) {
        return Date.valueOf(EXERCICIO + "-" + mesDia);
    }

    /** Waits until no dialog is left open: the number field that the form focuses brings its order again when a message takes the focus. */
    private static void sossegar() throws Exception {
        // A first pause lets a pending dialog appear. Then it polls every 50 ms for up to ten
        // seconds while any JDialog shows, and it returns on timeout without failing.
        Thread.sleep(500);
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim
                && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()); Thread.sleep(50)) {
        }
    }

    private static <T extends Window> T janela(Class<T> tipo) throws Exception {
        // Polls every 50 ms for up to ten seconds and returns the first showing window of the
        // type.
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return tipo.cast(w);
                }
            }
        }
        // Fails the test when the window never shows.
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }
}
