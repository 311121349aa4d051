/*
 * Checks that a Receita SIOPE record opened from the list shows its own órgão and exercício in the
 * form's two combos, and that a changed name is saved. The test inserts órgão RE2092, exercício
 * 2092 and one revenue code, and sets the Global session to them. It then selects the row, clicks
 * Alterar, edits NOME, clicks Salvar & Fechar and reads the name back from the table. The previous
 * Global values are restored in finally, and limpar deletes the revenue rows before the exercício
 * and órgão they name.
 */
package contabil.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Receitas SIOPE: editing a record chosen in the list. */
class ReceitaSiopeCadTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_RECEITA_SIOPE WHERE ID_ORGAO = 'RE2092'");
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2092");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = 'RE2092'");
    }

    /** The record opens with its órgão and exercício chosen, and a new name is saved. */
    @Test
    void registroDaListaAbreComOrgaoEExercicioESalvaNovoNome() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('RE2092', 'PREFEITURA RE2092')");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO) VALUES (2092, 'RE2092')");
        executar("INSERT INTO CONTABIL_RECEITA_SIOPE (ID_RECEITA_SIOPE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('1112000000', 'RE2092', 2092, 'IMPOSTOS')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2092;
        Global.Orgao.id = "RE2092";
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos dialogos = new Dialogos()) {
            ReceitaSiope busca = new ReceitaSiope(acesso, null);
            // Row 0 is selected so that Alterar opens that record.
            achar(busca, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(busca.lblAlterar);
            ReceitaSiopeCad cad = achar(busca, ReceitaSiopeCad.class).get(0);
            // The first combo must hold the órgão and the second the exercício; Util.extrairStr
            // turns each selected item into the string compared.
            List<JComboBox> combos = achar(cad, JComboBox.class);
            assertEquals("RE2092", Util.extrairStr(combos.get(0).getSelectedItem()));
            assertEquals("2092", Util.extrairStr(combos.get(1).getSelectedItem()));
            campo(cad, "NOME").setText("IMPOSTOS ALTERADO");
            botao(cad, "Salvar & Fechar").doClick();
            // No message dialog may have been raised while saving.
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        // The key is not edited, so the row is still found by its original code '1112000000'.
        assertEquals("IMPOSTOS ALTERADO", acesso.getPrimeiroValorStr(acesso.getEddyConexao(),
                "SELECT NOME FROM CONTABIL_RECEITA_SIOPE WHERE ID_ORGAO = 'RE2092' AND ID_RECEITA_SIOPE = '1112000000'"));
    }
}
