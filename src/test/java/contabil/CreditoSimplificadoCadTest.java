/*
 * Opens the credit form against a fixed órgão, exercise and competence, with one expense ficha, a
 * credit type and a law seeded in setup. It checks the ficha combo box, and the message shown when
 * Save is pressed with an empty decree mask. Dialogos gathers the messages the form shows so they
 * can be compared as a list.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import componente.Acesso;
import componente.CampoValor;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Crédito simplificado (the empenho screen's "Créditos adicionais"): the form opens with the órgão's fichas and refuses a blank decree. */
class CreditoSimplificadoCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    /**
     * Deletes by the same fixed keys before inserting, so rows left by an earlier run cannot clash
     * with the new ones.
     */
    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2094;
        Global.Orgao.id = "CS76";
        Global.gAcesso = acesso;
        Global.Competencia.ano = 2094;
        // March 2094 is the competence; the date typed later, 10/03/2094, falls in it.
        Global.Competencia.mes = 3;
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = 'CS76'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 997601");
        executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = 997601");
        executar("DELETE FROM CONTABIL_LEI WHERE ID_LEI = '99762094'");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (997601, '33903000', 'MATERIAL DE CONSUMO', 2094)");
        // Ficha 7 of órgão CS76 points at expense 33903000, the one the combo box must show.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (7, 2094, 'CS76', 997601)");
        executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME, ANULACAO) VALUES (997601, 'SUPERAVIT', 'N')");
        executar("INSERT INTO CONTABIL_LEI (ID_LEI, ID_EXERCICIO, ID_ORGAO) VALUES ('99762094', 2094, 'CS76')");
    }

    @Test
    void fichaDoOrgaoApareceNoFormulario() {
        CreditoSimplificadoCad cad = new CreditoSimplificadoCad(acesso, null);
        assertTrue(achar(cad, JComboBox.class).stream().anyMatch(c -> c.getItemCount() == 1
                && ((CampoValor) c.getItemAt(0)).toString().startsWith("007 - 3.3.90.30")));
    }

    @Test
    void decretoEmBrancoPedeODecreto() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            CreditoSimplificadoCad cad = new CreditoSimplificadoCad(acesso, null);
            campo(cad, "DATA").setText("10/03/2094");
            Telas.selecionar(cad, "ID_TIPOCRED", "997601");
            Telas.selecionar(cad, "ID_LEI", "99762094");
            campo(cad, "ID_DECRETO").setText("     /    "); // the field as it stands once the user has passed through it
            botao(cad, "Salvar & Fechar").doClick();
            // Exactly one message, so no other check fires before the decree check.
            assertEquals(List.of("Digite um Decreto!"), dialogos.mensagens());
        }
    }
}
