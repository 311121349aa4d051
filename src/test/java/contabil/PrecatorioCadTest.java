package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Precatório: a precatório that the database refuses keeps the form and what was typed. */
class PrecatorioCadTest {

    private static final String ORGAO = "991201";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void historicoLongoDemaisMantemOFormulario() throws Exception {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2026;
        Global.Orgao.id = ORGAO;
        int[] fechou = {0};
        // the column holds 1000 characters: the insert fails
        String historico = new String(new char[1001]).replace('\0', 'X');
        try (Dialogos d = new Dialogos()) {
            PrecatorioCad cad = new PrecatorioCad(BaseDadosTeste.acesso(), null);
            cad.setCallback(() -> fechou[0]++);
            campo(cad, "NUM_ACAO").setText("00012345620264010001");
            campo(cad, "NUM_PRECATORIO").setText("7");
            campo(cad, "DT_APRESENTACAO").setText("15/01/2026");
            campo(cad, "HISTORICO").setText(historico);
            campo(cad, "BENEFICIARIO").setText("JOSE DO PRECATORIO");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("Falha ao salvar registro.", d.aguardar(1, 5000).get(0).split("\n")[0]);
            assertEquals(0, fechou[0]);
            assertEquals(historico, campo(cad, "HISTORICO").getText());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
