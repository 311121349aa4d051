/*
 * Seeds a seven-level revenue chain, a revenue ficha with ENSINO 25 on its lowest row, one REO
 * revenue entry of 1000 on the fifth day of month 3, and one saved decendio row of 250 for
 * transfer 996641. 1000 × 25 / 100 = 250, the same value as the saved row. The dialog is opened
 * for that transfer, and inserirDescendio then salvarTodos are called while every confirmation is
 * answered NO. The test asserts that the transfer still has exactly one decendio row.
 */
package contabil.transf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Transferência bancária > Decêndio: saved rows of a decendio against the recomputed ones. */
class DlgTransfDescendioTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // The cleanup also runs first, so leftovers from an earlier run do not break the fixed-id
        // inserts.
        limpar();
        Global.exercicio = 2086;
        Global.Orgao.id = "TD6";
        Global.gAcesso = acesso;
        // D (996641) and its six ancestors, as the decendio query walks them
        for (int id = 996641; id <= 996647; id++) {
            // Ids 996641 to 996646 each point to the next id as parent. 996647 gets a null parent
            // and ends the chain.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, NOME) VALUES (?, ?, '1', 'RECEITA')",
                    id, id < 996647 ? id + 1 : null);
        }
        // The ficha's ENSINO 25 and its link to the lowest row 996641 are what the recomputation
        // reads.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ENSINO, ID_REGRECEITA) VALUES (996641, 2086, 'TD6', 25, 996641)");
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) "
                + "VALUES ('REO', 996641, 996641, 2086, 'TD6', DATE '2086-03-05', 1000)");
        executar("INSERT INTO CONTABIL_TRANSF_DESCENDIAL (ID_DESCENDIAL, ID_TRANSFERE, TIPO, VALOR, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DT_LANCTO) "
                + "VALUES (996641, 996641, '1', 250, 'TD6', 2086, 996641, DATE '2086-03-05')");
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_TRANSF_DESCENDIAL WHERE ID_TRANSFERE = 996641");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_LANCTO = 996641");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = 'TD6'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 996641 AND 996647");
    }

    @Test
    void recusarARemocaoNaoDuplicaODecendio() throws Exception {
        // Every option dialog shown in this block gets NO_OPTION as its answer, which refuses the
        // removal.
        try (Dialogos dialogos = new Dialogos().responder(JOptionPane.NO_OPTION)) {
            DlgTransfDescendio dlg = new DlgTransfDescendio(acesso, 996641, 250.0, false);
            Field mes = DlgTransfDescendio.class.getDeclaredField("comboMes");
            mes.setAccessible(true);
            ((JComboBox) mes.get(dlg)).setSelectedIndex(3);
            // inserirDescendio must run before salvarTodos, because saving works on the rows the
            // insert produced.
            for (String metodo : new String[]{"inserirDescendio", "salvarTodos"}) {
                Method m = DlgTransfDescendio.class.getDeclaredMethod(metodo);
                m.setAccessible(true);
                m.invoke(dlg);
            }
            dlg.dispose();
        }
        // One row means refusing the removal neither deleted the saved row nor added the
        // recomputed one next to it.
        assertEquals(1, acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_TRANSF_DESCENDIAL WHERE ID_TRANSFERE = 996641"));
    }
}
