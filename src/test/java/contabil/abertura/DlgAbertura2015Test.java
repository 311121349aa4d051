/*
 * Seeds two despesas in one exercise and only the first of them in the next. It runs the opening
 * dialog for the next exercise with the option for despesas not imported checked. After the
 * completion message it counts code 31000000 in each exercise and expects one row in each.
 * Global's exercise and órgão are saved and restored around the dialog run.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Abertura of 2068: the despesas of 2067 that 2068 lacks are copied into 2068. */
class DlgAbertura2015Test {

    @Test
    void despesaNaoImportadaEntraNoExercicioAtual() throws Exception {
        // Both exercises are cleared first, so the final counts see only these seeds and what the
        // import adds.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO IN (2067, 2068)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ATIVO, ID_EXERCICIO) VALUES (974001, '30000000', 0, 'DESPESAS CORRENTES', 'S', 2067)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ATIVO, ID_EXERCICIO) VALUES (974002, '31000000', 1, 'PESSOAL', 'S', 2067)");
        // The target exercise already holds 30000000, which leaves 31000000 as the only missing
        // code.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ATIVO, ID_EXERCICIO) VALUES (974003, '30000000', 0, 'DESPESAS CORRENTES', 'S', 2068)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2068;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgAbertura2015 dlg = new DlgAbertura2015(null, BaseDadosTeste.acesso());
            // setVisible is posted to the event thread, leaving this thread free to drive the
            // dialog.
            SwingUtilities.invokeLater(() -> dlg.setVisible(true));
            JCheckBox naoImportadas = Telas.achar(dlg, JCheckBox.class).stream()
                    .filter(c -> c.getText().startsWith("Importar Despesas não importadas")).findFirst().get();
            // The check box is set and waited for on the event thread. The Importar click is
            // posted without waiting, and the test then waits up to 30 seconds for the first
            // message.
            SwingUtilities.invokeAndWait(() -> naoImportadas.setSelected(true));
            SwingUtilities.invokeLater(botao(dlg, "Importar")::doClick);
            assertEquals("Abertura Concluída!", d.aguardar(1, 30000).get(0));
            JCheckBox realizada = Telas.achar(dlg, JCheckBox.class).stream().filter(c -> c.getText().equals("Abertura Realizada")).findFirst().get();
            // The Abertura Realizada box is polled for up to 5 seconds, 100 times 50 ms, before
            // the dialog is disposed.
            for (int i = 0; i < 100 && !realizada.isSelected(); i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(dlg::dispose);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        try (Statement st = BaseDadosTeste.acesso().getEddyConexao().createStatement();
                ResultSet rs = st.executeQuery("SELECT ID_EXERCICIO, COUNT(*) FROM CONTABIL_DESPESA WHERE ID_DESPESA = '31000000' AND ID_EXERCICIO IN (2067, 2068) GROUP BY 1 ORDER BY 1")) {
            // Rows come one per exercise in order, giving "2067=1 2068=1 " with a trailing space.
            // A duplicated copy would read 2068=2.
            StringBuilder contagem = new StringBuilder();
            while (rs.next()) {
                contagem.append(rs.getInt(1)).append('=').append(rs.getInt(2)).append(' ');
            }
            assertEquals("2067=1 2068=1 ", contagem.toString());
        }
    }
}
