/*
 * Checks that the budgetary payment annulment form gives the same VL_LIQUIDO for an edited
 * annulment as the stored row holds. The test seeds a supplier, a commitment of 100, a payment of
 * 100 and an annulment of -40, all on one commitment. It then opens the form on the annulment and
 * reads the extra fields it would save. limpar runs after each test and removes the rows by N and
 * ORGAO.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.CampoValor;

import contabil.Global;

import java.sql.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Pagamento > Anulação de pagamento orçamentário, editing a stored annulment. */
class PagtoOrcamentarioAnulaCadTest {

    private static final String ORGAO = "PG6403";
    /**
     * N keys the commitment and the payment; the annulment uses N - 1.
     */
    private static final int N = -640301;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = ?", N);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", N);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
    }

    /** Paid 100,00 and annulled 40,00: the edited annulment keeps the net value -40,00 that insertion stores. */
    @Test
    void alterarGuardaLiquidoDaAnulacao() throws Exception {
        Date data = Date.valueOf("1866-03-02");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR PG64')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR) VALUES (?, 7, 0, 1866, ?, 'EMO', 1, 100)", N, ORGAO);
        // The payment has no retention, so its net equals its value, 100.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR, VL_RETENCAO, VL_LIQUIDO) VALUES (?, ?, ?, 'N', ?, 100, 0, 100)", N, N, ORGAO, data);
        // The annulment is stored negative: VALOR -40, retention 0, net -40. DATA_REFERENCIA is
        // the payment's date.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, DATA_REFERENCIA, VALOR, VL_RETENCAO, VL_LIQUIDO) VALUES (?, ?, ?, 'S', ?, ?, -40, 0, -40)",
                N - 1, N, ORGAO, data, data);
        Global.entidade = "PREFEITURA MUNICIPAL DE TESTE";
        Global.Orgao.id = ORGAO;
        Global.exercicio = 1866;
        Global.gAcesso = BaseDadosTeste.acesso();
        try (Dialogos dialogos = new Dialogos()) {
            // The form is opened on the annulment's key, N - 1, not on the payment's key.
            PagtoOrcamentarioAnulaCad cad = new PagtoOrcamentarioAnulaCad(BaseDadosTeste.acesso(), new String[]{String.valueOf(N - 1)});
            CampoValor[] campos = cad.camposExtrasSalvar();
            // Index 1 of camposExtrasSalvar is asserted to be VL_LIQUIDO, and its value is
            // formatted with a comma decimal, as -40,00.
            assertEquals("VL_LIQUIDO -40,00", campos[1].getCampo() + " " + campos[1].getValor());
        }
    }
}
