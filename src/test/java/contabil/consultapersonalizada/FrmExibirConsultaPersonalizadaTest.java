/*
 * Runs a stored custom query through the display form and checks that its four named parameters
 * are replaced with the exercise, organ, month and user given to the form. The query is inserted
 * under a per-run negative id and deleted after the test.
 */
package contabil.consultapersonalizada;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** A custom query runs with the session's exercise, organ, month and user in place of its parameters. */
class FrmExibirConsultaPersonalizadaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * For a non-negative nanoTime the remainder is 0 to 999999, so the id falls between -1000000
     * and -1; a remainder of 123456 gives -123457.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONSULTA_PERSONALIZADA WHERE ID_CONSULTA = ?", id);
    }

    @Test
    void trocaOsParametrosPelosValoresDaSessao() throws Exception {
        executar("INSERT INTO CONSULTA_PERSONALIZADA (ID_CONSULTA, NOME, ID_APLICATIVO, SQL_CONSULTA) VALUES (?, 'TESTE', 'CONTABIL', ?)", id,
                "SELECT CAST(:exercicio AS INTEGER) AS ANO, CAST(:ORGAO AS VARCHAR(6)) AS ORGAO, CAST(:MES AS INTEGER) AS MES,"
                + " CAST(:USUARIO AS VARCHAR(20)) AS USUARIO FROM RDB$DATABASE");
        try (Dialogos dialogos = new Dialogos()) {
            FrmExibirConsultaPersonalizada frm = new FrmExibirConsultaPersonalizada(null, acesso, id, 2024, "CONTABIL", "JOAO", 7, "", "01");
            // The form's first component is a scroll pane whose view is the result table.
            JTable tabela = (JTable) ((javax.swing.JScrollPane) frm.getContentPane().getComponent(0)).getViewport().getView();
            assertEquals(List.of(), dialogos.mensagens());
            assertEquals(1, tabela.getRowCount());
            // The form arguments map to the cells as 2024 to ANO, "01" to ORGAO, 7 to MES and
            // "JOAO" to USUARIO, and every cell comes back as a string.
            assertEquals("2024", tabela.getValueAt(0, 0));
            assertEquals("01", tabela.getValueAt(0, 1));
            assertEquals("7", tabela.getValueAt(0, 2));
            assertEquals("JOAO", tabela.getValueAt(0, 3));
            frm.dispose();
        }
    }
}
