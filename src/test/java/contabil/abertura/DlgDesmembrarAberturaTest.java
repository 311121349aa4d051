/*
 * Seeds a parent abertura of 100 marked as split and one child split of 40 that points at it. It
 * then opens the split dialog for the parent under exercise 2069 and órgão 020000, changes the
 * first row's value to 50 through Alterar and Salvar, and reads the child back from the database.
 * The global exercise and órgão are swapped in for the dialog and restored in a finally block, so
 * later code sees the earlier values.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.EddyLinkLabel;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Desmembrar abertura of 2069: altering the value of a split keeps the split's own recurso. */
class DlgDesmembrarAberturaTest {

    @Test
    void alterarSoOValorMantemORecursoDaLinha() throws Exception {
        // Deleting first lets the test run again: rows left by an earlier run would clash with the
        // inserts below.
        executar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ABERTURA IN (974101, 974102) AND TIPO_ABERTURA = 'ABE'");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('99970000', '99980000')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('99970000', 'RECURSO A', 1)");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('99980000', 'RECURSO B', 1)");
        executar("INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_EXERCICIO, ID_ORGAO, ESPECIE, VALOR, DESMEMBRADO) VALUES (974101, 'ABE', 2069, '020000', 'D', 100, 'S')");
        // The child reaches its parent through ID_PARENTE and TIPO_PARENTE; its ID_APLICACAO holds
        // RECURSO B's code, which the final assertion expects to be untouched by the edit.
        executar("INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_EXERCICIO, ID_ORGAO, ESPECIE, VALOR, ID_RECURSO, ID_APLICACAO, ID_PARENTE, TIPO_PARENTE)"
                + " VALUES (974102, 'ABE', 2069, '020000', 'D', 40, '990000000', '99980000', 974101, 'ABE')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2069;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgDesmembrarAbertura dlg = new DlgDesmembrarAbertura(BaseDadosTeste.acesso(), 974101, "ABE", 100);
            JTable tabela = Telas.achar(dlg, JTable.class).get(0);
            // Alterar acts on the selected row, so row 0 is selected first.
            tabela.setRowSelectionInterval(0, 0);
            Telas.clicar(link(dlg, "Alterar"));
            // The value is given as a Brazilian-format string, "50,00", and is read back from the
            // database as 50.0.
            tabela.getModel().setValueAt("50,00", 0, 1);
            Telas.clicar(link(dlg, "Salvar"));
            dlg.dispose();
            // An empty list means Salvar raised no message dialog.
            assertEquals("[]", d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        try (Statement st = BaseDadosTeste.acesso().getEddyConexao().createStatement();
                ResultSet rs = st.executeQuery("SELECT ID_APLICACAO, VALOR FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = 974102 AND TIPO_ABERTURA = 'ABE'")) {
            rs.next();
            // trim removes any padding of a fixed-width column; the expected text pairs the
            // unchanged aplicação with the new value.
            assertEquals("99980000 50.0", rs.getString(1).trim() + " " + rs.getDouble(2));
        }
    }

    /**
     * Finds a link label of the dialog by its tooltip; get throws when none matches, which fails
     * the test.
     */
    private static EddyLinkLabel link(DlgDesmembrarAbertura dlg, String dica) {
        return Telas.achar(dlg, EddyLinkLabel.class).stream().filter(l -> dica.equals(l.getToolTipText())).findFirst().get();
    }
}
