package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Pagamento > Pagamento extra-orçamentário: the form left empty (no date) answers with its own messages. */
class PagtoExtraCadTest {

    @Test
    void formularioVazioMostraSuasMensagens() throws Exception {
        Global.entidade = "PREFEITURA MUNICIPAL DE TESTE";
        Global.Orgao.id = "PX1957";
        Global.exercicio = 1957;
        try (Dialogos dialogos = new Dialogos()) {
            PagtoExtraCad cad = new PagtoExtraCad(BaseDadosTeste.acesso(), null);
            assertFalse(cad.salvar());
            assertEquals(List.of("É necessário informar o n± do empenho!", "Pagamento deve ser no mesmo exercício que está logado."), dialogos.mensagens());
        }
    }
}
