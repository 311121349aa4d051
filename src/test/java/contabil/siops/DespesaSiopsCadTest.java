/*
 * Checks the Despesa SIOPS edit form in two ways: opened directly with a key whose code also
 * exists under another órgão, and opened from the list to change a record's code. The first test
 * builds DespesaSiopsCad from a quoted code, órgão and year and reads its private combo and
 * checkbox through the local campo helper. The second selects the record in the list, types a new
 * code, saves, then checks the table and the expense element that held the old code. Each test
 * saves the Global exercício, órgão and login and restores them in finally, and limpar deletes the
 * rows of both tests.
 */
package contabil.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.CampoValor;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastros > Despesa SIOPS: editing a record. */
class DespesaSiopsCadTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DESPESA_SIOPS WHERE ID_ORGAO IN ('SS5001', 'SS5002')");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('SS5001', 'SS5002')");
        // The expense row referring to the SS2090 code is deleted before that code.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -2090");
        executar("DELETE FROM CONTABIL_DESPESA_SIOPS WHERE ID_ORGAO = 'SS2090'");
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2090");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = 'SS2090'");
    }

    /**
     * Reads a private field of DespesaSiopsCad by name through reflection; because this helper is
     * also called campo, the second test calls testes.Telas.campo by its full name.
     */
    private static Object campo(Object o, String nome) throws Exception {
        Field f = DespesaSiopsCad.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A code kept under two órgãos opens with the órgão and flags of the record chosen, not of the session's órgão. */
    @Test
    void codigoEmDoisOrgaosAbreComOrgaoEFlagsDoRegistro() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SS5001', 'PREFEITURA SS5')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SS5002', 'FUNDO SAUDE SS5')");
        // The same code and year are stored under two órgãos and differ only in CALCULAR_ORCADA:
        // 'N' for SS5001 and 'S' for SS5002.
        String insert = "INSERT INTO CONTABIL_DESPESA_SIOPS (ID_DESPESA_SIOPS, ID_ORGAO, ID_EXERCICIO, NOME, CALCULAR_ORCADA) VALUES ('3390300000', ?, 2061, 'MATERIAL', ?)";
        executar(insert, "SS5001", "N");
        executar(insert, "SS5002", "S");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        String login = Global.Usuario.login;
        Global.exercicio = 2061;
        // The session órgão is SS5001, so the form must take SS5002 from the key and not from
        // Global.
        Global.Orgao.id = "SS5001";
        Global.Usuario.login = "SUPERVISOR";
        try (Dialogos d = new Dialogos()) {
            // The key lists code, órgão and exercício, with the first two already in quotes and
            // the year bare.
            DespesaSiopsCad cad = new DespesaSiopsCad(BaseDadosTeste.acesso(), new String[]{"'3390300000'", "'SS5002'", "2061"});
            // The selected item is a CampoValor, and its getValor must be SS5002.
            assertEquals("SS5002", ((CampoValor) ((JComboBox) campo(cad, "cbOrgao")).getSelectedItem()).getValor());
            // The box is ticked only if the flag came from the SS5002 row, whose CALCULAR_ORCADA
            // is 'S'; the SS5001 row would leave it unticked.
            assertTrue(((JCheckBox) campo(cad, "chkOrcada")).isSelected());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.Usuario.login = login;
        }
    }

    /**
     * A record chosen in the list opens with its Orçada and Totalizador flags, órgão and
     * exercício, and a new code is saved and carried to the expense element that used the old one.
     */
    @Test
    void registroDaListaAbreComSuasFlagsESalvaNovoCodigo() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SS2090', 'PREFEITURA SS2090')");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO) VALUES (2090, 'SS2090')");
        // Both flags are 'S', so every checkbox of the form must come up ticked.
        executar("INSERT INTO CONTABIL_DESPESA_SIOPS (ID_DESPESA_SIOPS, ID_ORGAO, ID_EXERCICIO, NOME, CALCULAR_ORCADA, TOTALIZADOR) VALUES ('3390300000', 'SS2090', 2090, 'MATERIAL', 'S', 'S')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, ID_DESPESA_SIOPS) VALUES (-2090, 2090, '33903000', '3390300000')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        String login = Global.Usuario.login;
        Global.exercicio = 2090;
        Global.Orgao.id = "SS2090";
        Global.Usuario.login = "SUPERVISOR";
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos dialogos = new Dialogos()) {
            DespesaSiops busca = new DespesaSiops(acesso, null);
            achar(busca, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(busca.lblAlterar);
            DespesaSiopsCad cad = achar(busca, DespesaSiopsCad.class).get(0);
            for (JCheckBox flag : achar(cad, JCheckBox.class)) {
                assertTrue(flag.isSelected(), flag.getText());
            }
            // Typed with dots as '3.3.90.30.01.00', the code must be saved as '3390300100', its
            // digits alone.
            testes.Telas.campo(cad, "ID_DESPESA_SIOPS").setText("3.3.90.30.01.00");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.Usuario.login = login;
        }
        // 'S S' is CALCULAR_ORCADA and TOTALIZADOR of the row stored under the new code.
        assertEquals("S S", acesso.getPrimeiroValorStr(acesso.getEddyConexao(),
                "SELECT CALCULAR_ORCADA || ' ' || TOTALIZADOR FROM CONTABIL_DESPESA_SIOPS WHERE ID_ORGAO = 'SS2090' AND ID_DESPESA_SIOPS = '3390300100'"));
        // Expense element -2090 must now point at the new code instead of '3390300000'.
        assertEquals("3390300100", acesso.getPrimeiroValorStr(acesso.getEddyConexao(),
                "SELECT ID_DESPESA_SIOPS FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -2090"));
    }
}
