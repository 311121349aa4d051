/*
 * Seeds a paid empenho of 1000,00 in organ B3ANRC with a retention of 100,00 and a reversal of
 * 30,00 on its liquidation, opens the revenue anulação dialog under that organ and tries to
 * reverse more than remains. limpar deletes the organ's rows from the five seeded tables after the
 * test, and id gives per-run negative keys.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The retention revenues that the anulação of a payment reverses. */
class DlgAnulaReceitaTest {

    private static final String ORGAO = "B3ANRC";
    private static final int EXERCICIO = 2088;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * For a non-negative nanoTime it falls between -1000000 and -1; id - 1 keys the second
     * retention.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        for (String tabela : new String[]{"CONTABIL_FICHA_EXTRA", "CONTABIL_EMPENHO", "CONTABIL_LIQUIDACAO", "CONTABIL_PAGAMENTO", "CONTABIL_RETENCAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    /** Of a retention of 100,00 with 30,00 already reversed, only 70,00 is left: 80,00 is refused. */
    @Test
    void anulacaoAlemDoSaldoRestanteERecusada() throws Exception {
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME) VALUES (?, ?, 1, 'E', 'INSS RETIDO')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (?, 7, 0, ?, ?, 1, ?, 1000, 'EMO')", id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-10"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 1000, 'N')",
                id, id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-15"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, ?, 1000, 'N')",
                id, id, id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-20"));
        // Retention of 100 on extra fiche 1 against the liquidation.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_LIQUIDACAO) VALUES (?, ?, ?, ?, 1, 100, 'E', ?)",
                id, id, EXERCICIO, ORGAO, id);
        // Reversal of 30 on the same liquidation, stored negative; with the 100 above it leaves
        // 70.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_LIQUIDACAO) VALUES (?, ?, ?, ?, 1, -30, 'E', ?)",
                id - 1, id, EXERCICIO, ORGAO, id);
        String orgao = Global.Orgao.id;
        // Organ switched for the dialog and restored in finally.
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgAnulaReceita dlg = new DlgAnulaReceita(acesso, id, id, 80.0, 100.0, "25/03/" + EXERCICIO);
            JTable tabela = achar(dlg.getContentPane(), JTable.class).get(0);
            // Column 5 of the first row shows the remaining balance as a negative amount: -(100 -
            // 30) = -70,00.
            assertEquals("-70,00", tabela.getModel().getValueAt(0, 5));
            tabela.setRowSelectionInterval(0, 0);
            // Labels act as the dialog's buttons, so they are found by text and clicked.
            clicar(rotulo(dlg, "Alterar"));
            // -80,00 asks to reverse 80, above the 70 left.
            tabela.getModel().setValueAt("-80,00", 0, 5);
            clicar(rotulo(dlg, "Salvar"));
            dlg.dispose();
            // aguardar(1, 2000) collects one message within its bound, and it must be the
            // insufficient-balance refusal.
            assertEquals(List.of("Não há saldo suficiente para esta anulação!"), d.aguardar(1, 2000));
        } finally {
            Global.Orgao.id = orgao;
        }
    }

    private static JLabel rotulo(DlgAnulaReceita dlg, String texto) {
        // Throws an AssertionError reading "sem" and the text when no label matches, so a renamed
        // label fails plainly.
        return achar(dlg.getContentPane(), JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().orElseThrow(() -> new AssertionError("sem " + texto));
    }
}
