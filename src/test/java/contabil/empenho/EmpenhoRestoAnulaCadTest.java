package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** A cancellation of a sub-empenho of restos a pagar, when edited, may reach the balance plus its own amount, and no more. */
class EmpenhoRestoAnulaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "T5";
        Global.Usuario.login = "TESTE";
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T5', 'FORNECEDOR TESTE', 'S')", n);
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL)"
                + " VALUES (?, ?, ?, ?, 2023, 'T5', ?, ?, ?, ?, ?)";
        executar(empenho, -n, n, 0, "EMR", n, n, java.sql.Date.valueOf("2023-03-01"), 1000, 1000);
        executar(empenho, -n - 1, n, 1, "SER", n, n, java.sql.Date.valueOf("2023-03-01"), 400, 400);
        executar(empenho, -n - 2, n, 1, "SRA", n, n, java.sql.Date.valueOf("2024-04-10"), -100, -100);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5'", n);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T5'", n);
    }

    @Test
    void alteracaoAlemDoSaldoMaisOValorAnuladoNaoSalva() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoRestoAnulaCad cad = new EmpenhoRestoAnulaCad(acesso, new String[]{String.valueOf(-n - 2)});
            Field f = EmpenhoRestoAnulaCad.class.getDeclaredField("txtVl");
            f.setAccessible(true);
            // Balance 300 (400 less the 100 already cancelled) plus the 100 of this cancellation.
            ((EddyNumericField) f.get(cad)).setText("450,00");
            assertFalse(cad.salvar());
            assertEquals(List.of("O valor da anulação não pode ser maior que o valor do empenho!"), dialogos.mensagens());
        }
    }
}
