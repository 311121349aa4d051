/*
 * Drives the Baixa de transferência screen end to end against the test database. abrir seeds an
 * orgão with its signatures, a bank with two accounts, a bank movement, an open caixa, a supplier
 * and a commitment, and then opens the main window for that orgão and year. The test adds a
 * transfer numbered 1 in this orgão and in a second one, and links the commitment to this orgão's
 * transfer only. It then types that number into the screen, settles it, and reads BAIXADO back for
 * both orgãos. fechar disposes the window and deletes the seeded rows by orgão, and the bank by
 * its key, so each test starts from the same rows.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;

/** Movimento > Tesouraria > Baixa de transferência: transfer 1 of the orgão, typed and settled. */
class BaixaTransferenciaTest {

    private static final String ORGAO = "BT6600";
    /**
     * Holds only a transfer that has the same number and year as ORGAO's; fechar deletes its rows
     * as well as ORGAO's.
     */
    private static final String OUTRO_ORGAO = "BT6601";
    /**
     * Year of every seeded row; dia prefixes it to each month-day string.
     */
    private static final int EXERCICIO = 2066;
    /** Keys of the shared tables (banco, empenho, movimento), out of the other tests' ranges. */
    private static final int N = -66000000;
    /**
     * Opens the main window and, through getEddyConexao, reads BAIXADO back after the settlement.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Set by abrir and disposed by fechar, so each test gets a new window.
     */
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO BT66')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO BT66')", N);
        // Account 1 (MOVIMENTO) is the origin and account 2 (FUNDO) is the destination of the
        // transfers that the test inserts, and both belong to bank N.
        for (int conta = 1; conta <= 2; conta++) {
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, AGENCIA, ATIVO, CAIXA) VALUES (?, ?, ?, ?, '12345', '0001', 'S', 'N')",
                    conta, ORGAO, N, conta == 1 ? "MOVIMENTO" : "FUNDO");
        }
        // Bank movement of 5000 on account 1, dated before the transfers and keyed by N; fechar
        // deletes it by orgão.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 5000, 'S')", N, EXERCICIO, ORGAO, dia("01-01"), N);
        // Caixa 1 is open (FECHADO 'N') on the same day as the transfers that the test inserts.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, dia("03-10"));
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'AUTO POSTO BT66')", ORGAO);
        // Commitment 7/0 of 800 for supplier 1; the transfer item inserted by the test points at
        // its key N.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, 1, ?, 800)", N, EXERCICIO, ORGAO, dia("03-05"));
        // Opened only after every row it may load already exists.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        principal.dispose();
        for (String orgao : new String[]{ORGAO, OUTRO_ORGAO}) {
            // Items are deleted before their transfers, and the orgão is deleted last, after every
            // row that carries its ID_ORGAO.
            for (String tabela : new String[]{"CONTABIL_TRANSF_BANCARIA", "CONTABIL_TRANSF_RECURSO_ITEM", "CONTABIL_TRANSF_RECURSO", "CONTABIL_MOVIMENTO_BANCO",
                "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_CAIXA", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_CONTA", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
                executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", orgao);
            }
        }
        // The bank row has no orgão, so it is removed by its key.
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", N);
    }

    /** Another orgão's transfer 1 of the year stays unsettled when this orgão's transfer 1 is settled. */
    @Test
    void baixaSoDaTransferenciaDoOrgao() throws Exception {
        // Both orgãos get ID_TRANSFERE 1 with the same year and date, so only ID_ORGAO tells the
        // two rows apart; origin and destination orgão are the row's own.
        for (String orgao : new String[]{ORGAO, OUTRO_ORGAO}) {
            executar("INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, BAIXADO, DATA, ID_ORDEM, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) "
                    + "VALUES (1, ?, ?, 'N', ?, 1, ?, 1, ?, 2)", EXERCICIO, orgao, dia("03-10"), orgao, orgao);
        }
        // Only ORGAO's transfer gets an item: commitment N for 800.
        executar("INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) VALUES (?, ?, ?, 1, 800, 800)",
                N, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Tesouraria", "Baixa de transferência").doClick();
            BaixaTransferencia baixa = achar(principal.getContentPane(), BaixaTransferencia.class).get(0);
            botao(baixa, "F3- Nova baixa").doClick();
            // txtNumero is private, so reflection reads it in order to type the transfer number.
            Field f = BaixaTransferencia.class.getDeclaredField("txtNumero");
            f.setAccessible(true);
            JTextComponent numero = (JTextComponent) f.get(baixa);
            // setText does not fire focus listeners, so each focusLost is called by hand on the
            // event thread to run what the screen does when the number field is left.
            SwingUtilities.invokeAndWait(() -> {
                numero.setText("1");
                for (FocusListener l : numero.getFocusListeners()) {
                    l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
                }
            });
            // Queued on the event thread after the focus handling above, so the click sees the
            // loaded transfer.
            SwingUtilities.invokeAndWait(() -> botao(baixa, "F6-Fazer Transferência").doClick());
            // On failure, the assertion message lists every message collected.
            assertTrue(dialogos.aguardar(1, 5000).contains("Baixa efetuada com sucesso!"), dialogos.mensagens().toString());
        }
        StringBuilder baixados = new StringBuilder();
        // ORDER BY ID_ORGAO puts ORGAO before OUTRO_ORGAO, which fixes the order of the expected
        // string.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_ORGAO, BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO IN (?, ?) ORDER BY ID_ORGAO")) {
            ps.setString(1, ORGAO);
            ps.setString(2, OUTRO_ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                baixados.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ');
            }
        }
        // Each row appends "orgão flag " with a trailing space; only ORGAO's transfer may be 'S'.
        assertEquals(ORGAO + " S " + OUTRO_ORGAO + " N ", baixados.toString());
    }

    /**
     * Joins EXERCICIO and a month-day string such as "03-10" with hyphens; Date.valueOf throws
     * IllegalArgumentException on any other form.
     */
    private static Date dia(String mesDia) {
        return Date.valueOf(EXERCICIO + "-" + mesDia);
    }
}
