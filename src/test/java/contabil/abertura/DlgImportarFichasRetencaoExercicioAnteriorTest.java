/*
 * Creates exercise 2070 with an 'O' ficha 9742 tied to plan account 974201, and the same plan code
 * in 2071 under 974202. It then picks 2070 in the dialog opened from 2071 and clicks Importar. The
 * copied ficha in 2071 must point at 974202, the account with the same ID_PLANO in the target
 * exercise, and not at the source account.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Importação de fichas de retenção of 2070 into 2071: a listed 'O' ficha is copied with its account of 2071. */
class DlgImportarFichasRetencaoExercicioAnteriorTest {

    @Test
    void fichaListadaEImportada() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '020000' AND ID_EXERCICIO IN (2070, 2071)");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (974201, 974202)");
        // The EXERCICIO row for 2070 is deleted and inserted again, so it exists whatever earlier
        // runs left.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2070");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2070)");
        // Both accounts share ID_PLANO '218810199' and differ only in exercise and ID_REGPLANO.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (974201, '218810199', 2070, 6, 'INSS RETIDO')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (974202, '218810199', 2071, 6, 'INSS RETIDO')");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO, ID_REGPLANO) VALUES (2070, '020000', 9742, 'O', 'INSS', 2, 974201)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2071;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgImportarFichasRetencaoExercicioAnterior dlg = new DlgImportarFichasRetencaoExercicioAnterior(BaseDadosTeste.acesso(), null);
            // setSelectedItem matches with equals, so the autoboxed Integer 2070 is chosen only if
            // the list holds that Integer.
            Telas.achar(dlg, JComboBox.class).get(0).setSelectedItem(2070);
            // doClick fires the button's listeners on this thread, before dispose and the message
            // check.
            botao(dlg, "Importar").doClick();
            dlg.dispose();
            assertEquals("[Importação concluída!]", d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        try (Statement st = BaseDadosTeste.acesso().getEddyConexao().createStatement();
                ResultSet rs = st.executeQuery("SELECT ID_REGPLANO FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '020000' AND ID_EXERCICIO = 2071 AND ID_EXTRA = 9742 AND TIPO_FICHA = 'O'")) {
            rs.next();
            // 974202 is the 2071 ID_REGPLANO seeded above.
            assertEquals(974202, rs.getInt(1));
        }
    }
}
