/*
 * Checks that saving the first item of a new IRRF table stores the exercise typed in the form. The
 * test types 2097, fills the four columns of the grid's first row through its model and clicks
 * Salvar. It then counts EXERCICIO rows for 2097 over the access's connection and expects one. The
 * finally block deletes the IRRF items and the exercise row whether or not the assertion passes.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Tabela de IRRF: a new table saved with its first item. */
class TabelaIRRFCadTest {

    /** Saving the first item of a new table saves the table under the Exercício typed. */
    @Test
    void primeiroItemGravaOExercicioDigitado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos dialogos = new Dialogos()) {
            TabelaIRRFCad cad = new TabelaIRRFCad(acesso, null);
            campo(cad, "ID_EXERCICIO").setText("2097");
            JTable grade = achar(cad, JTable.class).get(0);
            // Values go through the table model, which skips the cell editors; they are the
            // formatted texts the grid shows.
            grade.getModel().setValueAt("0,00", 0, 0);
            grade.getModel().setValueAt("1.903,98", 0, 1);
            grade.getModel().setValueAt("7,50", 0, 2);
            grade.getModel().setValueAt("0", 0, 3);
            // lblSalvar is a label, so it is clicked through the clicar helper and not with
            // doClick.
            clicar(cad.lblSalvar);
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM EXERCICIO WHERE ID_EXERCICIO = 2097")) {
                ResultSet rs = ps.executeQuery();
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        } finally {
            // IRRF items are deleted before the exercise row they name.
            executar("DELETE FROM CONTABIL_RETENCAO_IRRF WHERE ID_EXERCICIO = 2097");
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2097");
        }
    }
}
