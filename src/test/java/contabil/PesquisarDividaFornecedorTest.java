/*
 * Seeds one supplier, one expense ficha with application 01.110, and one open commitment of that
 * supplier on that ficha. It then drives the supplier debt search by typing the supplier code and
 * firing focus-lost. The grid must show one row with the application in its fifth column. After
 * the code is cleared and ckExibirPago is toggled the grid must be empty, and retyping the code
 * must bring the row back.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The supplier debt search lists the supplier's open commitments with their resource. */
class PesquisarDividaFornecedorTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    /**
     * Reads the screen's private field by reflection. getDeclaredField sees only fields declared
     * on the screen's own class, not on its superclasses.
     */
    private static Object campo(Object tela, String nome) throws Exception {
        Field f = tela.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(tela);
    }

    /**
     * Each registered focus listener receives a synthetic FOCUS_LOST event, which stands in for
     * the user leaving the field after typing.
     */
    private static void digitarCodigo(EddyNumericField cod, String texto) {
        cod.setText(texto);
        for (FocusListener l : cod.getFocusListeners()) {
            l.focusLost(new FocusEvent(cod, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    void listaOEmpenhoEmAbertoComORecursoEAceitaOCodigoApagado() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 991801");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '991801'");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 991801");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (991801, '991801', 'FORNECEDOR DA DIVIDA')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO) VALUES (8, 1918, '991801', '01.110')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (991801, 18, 0, 1918, '991801', 8, 991801, 'EMO', ?, 300)", java.sql.Date.valueOf("1918-03-05"));
        Global.exercicio = 1918;
        Global.Orgao.id = "991801";

        PesquisarDividaFornecedor tela = new PesquisarDividaFornecedor(null, acesso);
        EddyNumericField cod = (EddyNumericField) campo(tela, "txtCodFornecedor");
        EddyTableModel grade = (EddyTableModel) ((JTable) campo(tela, "tblPrincipal")).getModel();
        digitarCodigo(cod, "991801");
        // Exactly one row: the seeded commitment of value 300.
        assertEquals(1, grade.getRowCount());
        assertEquals("01.110", grade.getCellAt(0, 4).getData());

        // An empty code and the toggled paid filter must leave zero rows, and typing the code
        // afterwards must still search.
        digitarCodigo(cod, "");
        ((JCheckBox) campo(tela, "ckExibirPago")).doClick();
        assertEquals(0, grade.getRowCount());
        digitarCodigo(cod, "991801");
        assertEquals(1, grade.getRowCount());
    }
}
