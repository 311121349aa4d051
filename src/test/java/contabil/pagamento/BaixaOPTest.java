/*
 * Posts payment order 1 through the Baixa de OP screen and checks the diary entry it writes. abrir
 * sets up a bank account with an opening movement, an open cash day, plan accounts and a supplier,
 * then opens the main frame. Each test adds a commitment and its events, creates the order with
 * ordem1, and has baixaDaOrdem1 load it into the screen. After Baixar OP, sossegar waits for
 * dialogs to close, and lancamentos reads the organ's CONTABIL_DIARIO rows as one string. fechar
 * deletes the rows of both organs, then the shared rows by key, exercise or code.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;

/** Movimento > Pagamento > Baixa de OP: order 1 of the orgão, typed and posted. */
class BaixaOPTest {

    private static final String ORGAO = "BX6700";
    /**
     * A second organ, used only for the order already posted in the first test; fechar clears it
     * like the main one.
     */
    private static final String OUTRO_ORGAO = "BX6701";
    private static final int EXERCICIO = 2067;
    private static final String RECURSO = "67000000";
    /** Keys of the shared tables (banco, plano, despesa, empenho, evento, movimento), out of the other tests' ranges. */
    private static final int N = -67000000;
    /** The plan account of the extra ficha: positive, as the event lookup by account wants. */
    private static final int CONSIGNACOES = 67000004;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO BX67')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'TESOURO BX67', 1)", RECURSO);
        // Bank N holds account 1 on the test's resource, and the movement gives account 1 a debit
        // of 5.000 on 01/01.
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO BX67')", N);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, AGENCIA, ATIVO, CAIXA, ID_RECURSO) "
                + "VALUES (1, ?, ?, 'MOVIMENTO', '12345', '0001', 'S', 'N', ?)", ORGAO, N, RECURSO);
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 5000, 'S')", N, EXERCICIO, ORGAO, dia("01-01"), N);
        // Cash day 1, not closed, on 10/03, the same date as the order.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, dia("03-10"));
        // Plan accounts N - 1 BANCOS, N - 2 FORNECEDORES, N - 3 COMBUSTIVEIS and CONSIGNACOES, all
        // at level 7, for the events to debit and credit.
        for (Object[] p : new Object[][]{{N - 1, "111110601", "BANCOS"}, {N - 2, "213110101", "FORNECEDORES"}, {N - 3, "333903001", "COMBUSTIVEIS"},
            {CONSIGNACOES, "218810101", "CONSIGNACOES"}}) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, 7, ?)", p[0], p[1], p[2], EXERCICIO);
        }
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'AUTO POSTO BX67')", ORGAO);
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        principal.dispose();
        for (String orgao : new String[]{ORGAO, OUTRO_ORGAO}) {
            for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CAIXA",
                "CONTABIL_ORDEM_ITEM", "CONTABIL_ORDEM_PAGTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_FICHA_EXTRA",
                "FORNECEDOR", "CONTABIL_CONTA", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
                executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", orgao);
            }
        }
        // Event items are deleted by the three event keys the tests use: N, N - 1 and N - 2.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO IN (?, ?, ?)", N, N - 1, N - 2);
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", N);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }

    /** Order 1 of another orgão, with the same number and year, is already posted: this orgão's order 1 is still posted. */
    @Test
    void ordemDeMesmoNumeroBaixadaEmOutroOrgaoNaoImpedeABaixa() throws Exception {
        // Element 33903000 for the ficha, with subelement 33903001 under it tied to plan account N
        // - 3.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 5, ?)", N - 1, EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ID_REGPLANO) VALUES (?, ?, '33903001', 'COMBUSTIVEIS', 6, ?, ?)",
                N - 2, N - 1, EXERCICIO, N - 3);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, TIPO_FICHA, ID_RECURSO) VALUES (1, ?, ?, ?, 'O', ?)", EXERCICIO, ORGAO, N - 1, RECURSO);
        // Commitment 7 of 800 on 05/03 for ficha 1, supplier 1 and subelement N - 2, liquidated in
        // full on 06/03.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, ?, 1, ?, 800)", N, EXERCICIO, ORGAO, N - 2, dia("03-05"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 800, 'N')",
                N, N, EXERCICIO, ORGAO, dia("03-06"));
        // PGO event on plan account N - 3, whose item debits N - 2 (FORNECEDORES) and credits N -
        // 1 (BANCOS).
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'PGO', ?, ?, 'N')", N, EXERCICIO, N - 3);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'PGO', ?, ?)", N, N, N - 2, N - 1);
        // The other organ's order 1, in the same exercise, already BAIXADO 'S'.
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, ID_RECURSO, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, ?, 1, ?, 'S', 'N')",
                EXERCICIO, OUTRO_ORGAO, dia("03-01"), RECURSO);
        ordem1(N, 800);
        try (Dialogos dialogos = new Dialogos()) {
            BaixaOP baixa = baixaDaOrdem1();
            // Posts the loaded order; the success message must be among those recorded.
            botao(baixa, "Baixar OP").doClick();
            assertTrue(dialogos.mensagens().contains("Baixa efetuada com sucesso!"), dialogos.mensagens().toString());
            sossegar();
        }
        // One PGO entry: debit -67000002 is N - 2, credit -67000001 is N - 1, and the value is
        // 800.00 as getBigDecimal gives it.
        assertEquals("PGO -67000002 -67000001 800.00", lancamentos());
    }

    /** An extra-budget commitment is paid by the PGE event of its extra ficha's plan account, not by the first PGE event. */
    @Test
    void pagamentoExtraOrcamentarioUsaOEventoDaContaDaFichaExtra() throws Exception {
        // Extra ficha 5 on plan account CONSIGNACOES.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_REGPLANO, ID_RECURSO) VALUES (?, ?, 5, 'E', 'CONSIGNACOES BX67', ?, ?)",
                EXERCICIO, ORGAO, CONSIGNACOES, RECURSO);
        // Extra-budget commitment 8 of 300 (EME, TIPO_FICHA 'E') on extra ficha 5, with no budget
        // ficha and no liquidation.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, TIPO_FICHA, ID_EXTRA, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 8, 0, ?, ?, 'EME', 'E', 5, 1, ?, 300)", N, EXERCICIO, ORGAO, dia("03-05"));
        // Two PGE events: the one of another plan account comes first.
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'PGE', ?, ?, 'N')", N - 2, EXERCICIO, N - 3);
        // This first event's item debits N - 2.
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'PGE', ?, ?)", N - 2, N - 2, N - 2, N - 1);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'PGE', ?, ?, 'N')", N - 1, EXERCICIO, CONSIGNACOES);
        // The CONSIGNACOES event debits 67000004 itself and credits N - 1.
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'PGE', ?, ?)", N - 1, N - 1, CONSIGNACOES, N - 1);
        ordem1(N, 300);
        try (Dialogos dialogos = new Dialogos()) {
            BaixaOP baixa = baixaDaOrdem1();
            botao(baixa, "Baixar OP").doClick();
            assertTrue(dialogos.mensagens().contains("Baixa efetuada com sucesso!"), dialogos.mensagens().toString());
            sossegar();
        }
        // A debit of 67000004 shows the second event was used; the first event would have given
        // -67000002.
        assertEquals("PGE 67000004 -67000001 300.00", lancamentos());
    }

    /** Order 1 of 10/03 on account 1 with the commitment as its only item. */
    private void ordem1(int id_regempenho, int valor) throws Exception {
        // Unposted order, dated 10/03 like the open cash day, on account 1 and the test's
        // resource.
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, ID_RECURSO, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, ?, 1, ?, 'N', 'N')",
                EXERCICIO, ORGAO, dia("03-10"), RECURSO);
        // The item's VALOR and VL_RETENCAO both take valor, on the given commitment.
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES (?, ?, ?, 1, ?, ?, ?)",
                id_regempenho, ORGAO, EXERCICIO, valor, valor, RECURSO);
    }

    /** Baixa de OP with order 1 typed and loaded. */
    private BaixaOP baixaDaOrdem1() throws Exception {
        // The item opens BaixaOP inside the frame's content pane, where achar finds it.
        Principal.item(principal, "Movimento", "Pagamento", "Baixa de OP").doClick();
        BaixaOP baixa = achar(principal.getContentPane(), BaixaOP.class).get(0);
        botao(baixa, "Nova baixa").doClick();
        // txtNumero is private, so reflection reads it.
        Field f = BaixaOP.class.getDeclaredField("txtNumero");
        f.setAccessible(true);
        JTextComponent numero = (JTextComponent) f.get(baixa);
        // Runs on the event thread: types the number, then calls every focusLost listener
        // directly, as leaving the field would. The table must then hold the order's item.
        SwingUtilities.invokeAndWait(() -> {
            numero.setText("1");
            for (FocusListener l : numero.getFocusListeners()) {
                l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
            }
        });
        // Exactly one row, the single item that ordem1 wrote.
        assertEquals(1, achar(baixa, JTable.class).get(0).getRowCount());
        return baixa;
    }

    /** The diary entries of the orgão: type, debit and credit accounts, value. */
    private String lancamentos() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads the organ's diary rows in ID_DIARIO order and joins them with " | ". An empty
        // string means no entry was written.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT TIPO, ID_DEVEDORA, ID_CREDORA, VALOR FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? ORDER BY ID_DIARIO")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Reads the accounts as int and the value as BigDecimal, so 800 prints with its
                // scale, as in 800.00.
                sb.append(sb.length() > 0 ? " | " : "").append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ').append(rs.getInt(3)).append(' ').append(rs.getBigDecimal(4));
            }
        }
        return sb.toString();
    }

    /**
     * Builds a date in the exercise from "MM-DD": "03-10" gives 2067-03-10.
     */
    private static Date dia(String mesDia) {
        return Date.valueOf(EXERCICIO + "-" + mesDia);
    }

    /** Waits until no dialog is left open. */
    private static void sossegar() throws Exception {
        // Pauses a fixed 500 ms, then polls every 50 ms while any JDialog is showing, for up to 10
        // s. At the deadline it returns even if a dialog is still open, without failing.
        Thread.sleep(500);
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim
                && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()); Thread.sleep(50)) {
        }
    }
}
