/*
 * Checks that editing a Despesa SIOPE record picked from the list keeps its two flags, and that
 * changing its code also changes the expense element that referred to the old code. The test
 * inserts an órgão, exercício 2094, one SIOPE code with both flags 'S' and one CONTABIL_DESPESA
 * row pointing at that code. It then switches the Global session to that órgão, year and login and
 * puts the previous values back in finally. limpar deletes these rows after the test, the expense
 * row first.
 */
package contabil.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.Global;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastros > Despesa SIOPE: editing a record chosen in the list. */
class DespesaSiopeCadTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -9401");
        executar("DELETE FROM CONTABIL_DESPESA_SIOPE WHERE ID_ORGAO = 'SE9401'");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = 'SE9401'");
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2094");
    }

    /**
     * The record opens with its Orçada and Totalizador flags, órgão and exercício, and a new code
     * is saved and carried to the expense element that used the old one.
     */
    @Test
    void registroDaListaAbreComSuasFlagsESalvaNovoCodigo() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SE9401', 'PREFEITURA SE94')");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO) VALUES (2094, 'SE9401')");
        // Both CALCULAR_ORCADA and TOTALIZADOR are 'S', so every checkbox in the edit form must
        // come up ticked.
        executar("INSERT INTO CONTABIL_DESPESA_SIOPE (ID_DESPESA_SIOPE, ID_ORGAO, ID_EXERCICIO, NOME, CALCULAR_ORCADA, TOTALIZADOR) VALUES ('3390300000', 'SE9401', 2094, 'MATERIAL', 'S', 'S')");
        // This expense element holds the old code; the last assertion checks that it holds the new
        // one after the save.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, ID_DESPESA_SIOPE) VALUES (-9401, 2094, '33903000', '3390300000')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        String login = Global.Usuario.login;
        Global.exercicio = 2094;
        Global.Orgao.id = "SE9401";
        // The login is switched with the órgão and year and restored with them in finally.
        Global.Usuario.login = "SUPERVISOR";
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos dialogos = new Dialogos()) {
            DespesaSiope busca = new DespesaSiope(acesso, null);
            // Row 0 is selected first, so Alterar opens the edit form for that record.
            achar(busca, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(busca.lblAlterar);
            // The edit form is found as a component inside the list screen.
            DespesaSiopeCad cad = achar(busca, DespesaSiopeCad.class).get(0);
            for (JCheckBox flag : achar(cad, JCheckBox.class)) {
                assertTrue(flag.isSelected(), flag.getText());
            }
            // The code is typed with dots; it must be saved as '3390300100', the same digits
            // without them.
            campo(cad, "ID_DESPESA_SIOPE").setText("33.90.30.01.00");
            botao(cad, "Salvar & Fechar").doClick();
            // An empty list means no message dialog was raised during the save.
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.Usuario.login = login;
        }
        // The flags must survive under the new code: 'S S' is CALCULAR_ORCADA and TOTALIZADOR
        // joined by a space.
        assertEquals("S S", acesso.getPrimeiroValorStr(acesso.getEddyConexao(),
                "SELECT CALCULAR_ORCADA || ' ' || TOTALIZADOR FROM CONTABIL_DESPESA_SIOPE WHERE ID_ORGAO = 'SE9401' AND ID_DESPESA_SIOPE = '3390300100'"));
        assertEquals("3390300100", acesso.getPrimeiroValorStr(acesso.getEddyConexao(),
                "SELECT ID_DESPESA_SIOPE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -9401"));
    }
}
