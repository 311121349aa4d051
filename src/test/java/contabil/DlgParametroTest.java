/*
 * Seeds two CONTABIL user profiles for different órgãos, with only the profile of 997702 marked as
 * default. It opens DlgParametro logged as 997701, picks its single profile, confirms with Ok and
 * reads back both EH_DEFAULT flags. The static exercise and órgão are restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.sql.ResultSet;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Arquivo > Parâmetros: the default user profile of the logged órgão. */
class DlgParametroTest {

    /** Choosing the órgão's default profile leaves the default profile of another órgão as it was. */
    @Test
    void perfilPadraoNaoDesmarcaOPerfilDeOutroOrgao() throws Exception {
        executar("DELETE FROM USUARIO_PERFIL WHERE ID_ORGAO IN ('997701', '997702')");
        // Removes any parameter row of 2077, so the dialog opens on that exercise without earlier
        // values.
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = 2077");
        executar("INSERT INTO USUARIO_PERFIL (ID_PERFIL, NOME, ID_ORGAO, ID_SISTEMA, EH_DEFAULT) VALUES (997701, 'CONTADOR', '997701', 'CONTABIL', 0)");
        executar("INSERT INTO USUARIO_PERFIL (ID_PERFIL, NOME, ID_ORGAO, ID_SISTEMA, EH_DEFAULT) VALUES (997702, 'TESOUREIRO', '997702', 'CONTABIL', 1)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2077;
        Global.Orgao.id = "997701";
        try (Dialogos d = new Dialogos()) {
            DlgParametro dlg = new DlgParametro(BaseDadosTeste.acesso());
            // Finds the combo by its content: exactly one item, CONTADOR, the only profile of
            // 997701. If no combo matches, the lookup fails with the assertion message.
            JComboBox perfis = achar(dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 1 && "CONTADOR".equals(c.getItemAt(0).toString()))
                    .findFirst().orElseThrow(() -> new AssertionError("sem o perfil do órgão"));
            perfis.setSelectedIndex(0);
            botao(dlg, "Ok").doClick();
            dlg.dispose();
            ResultSet rs = BaseDadosTeste.acesso().getEddyConexao().createStatement()
                    .executeQuery("SELECT ID_PERFIL, EH_DEFAULT FROM USUARIO_PERFIL WHERE ID_ORGAO IN ('997701', '997702') ORDER BY ID_PERFIL");
            StringBuilder perfisGravados = new StringBuilder();
            while (rs.next()) {
                // Builds "id=flag " for each row in ID_PERFIL order, so the expected text is
                // fixed: 997701 has become default (1) and 997702 keeps its 1.
                perfisGravados.append(rs.getInt(1)).append('=').append(rs.getInt(2)).append(' ');
            }
            assertEquals("997701=1 997702=1 ", perfisGravados.toString(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
