/*
 * Drives the precatório registration form through two saves that must fail. Each time it checks
 * the first line of the message shown, that the close callback never ran, and that the typed
 * history is still in its field. Every test works under órgão 991201, and its rows are deleted
 * after each test. salvar swaps the global exercise and órgão for the call and puts them back in
 * its finally block, so a failed assertion does not carry them into later tests.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Precatório: saving a precatório that cannot be saved keeps the form and says why. */
class PrecatorioCadTest {

    /**
     * Órgão id written on every inserted row; the cleanup deletes by it.
     */
    private static final String ORGAO = "991201";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void historicoLongoDemaisMantemOFormulario() throws Exception {
        // the column holds 1000 characters: the insert fails
        String historico = new String(new char[1001]).replace('\0', 'X');
        // The action number is typed as bare digits, and only the first line of the dialog text is
        // compared.
        assertEquals("Falha ao salvar registro.", salvar("00012345620264010001", historico));
    }

    @Test
    void acaoSemMascaraDeUmPrecatorioExistenteEhRecusada() throws Exception {
        // The stored row keeps the action number with its mask, while the save below types the
        // same digits without it. The duplicate check must treat both as one number for this
        // message to appear.
        executar("INSERT INTO CONTABIL_PRECATORIO (NUM_ACAO, NUM_PRECATORIO, ID_ORGAO, HISTORICO) VALUES (?, ?, ?, ?)",
            "0001234-56.2026.4.01.0001", "7", ORGAO, "PRIMEIRO");
        assertEquals("O precatório digitado já existe.", salvar("00012345620264010001", "SEGUNDO"));
    }

    /** Types a precatório 7 of 2026 and presses Salvar & Fechar: the form stays as typed; answers the first message. */
    private static String salvar(String numAcao, String historico) throws Exception {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2026;
        Global.Orgao.id = ORGAO;
        // A one-element array lets the lambda count callback calls; a count of 0 after the click
        // means the form did not close.
        int[] fechou = {0};
        try (Dialogos d = new Dialogos()) {
            PrecatorioCad cad = new PrecatorioCad(BaseDadosTeste.acesso(), null);
            cad.setCallback(() -> fechou[0]++);
            campo(cad, "NUM_ACAO").setText(numAcao);
            campo(cad, "NUM_PRECATORIO").setText("7");
            campo(cad, "DT_APRESENTACAO").setText("15/01/2026");
            campo(cad, "HISTORICO").setText(historico);
            campo(cad, "BENEFICIARIO").setText("JOSE DO PRECATORIO");
            botao(cad, "Salvar & Fechar").doClick();
            // Waits up to 5000 ms for one dialog and keeps only the text before the first line
            // break.
            String mensagem = d.aguardar(1, 5000).get(0).split("\n")[0];
            assertEquals(0, fechou[0]);
            // The history field still holds what was typed, the 1001 characters included.
            assertEquals(historico, campo(cad, "HISTORICO").getText());
            return mensagem;
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
