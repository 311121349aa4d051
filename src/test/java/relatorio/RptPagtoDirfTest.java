/*
 * Seeds a supplier, an expense, a commitment of 100 in April 1936, two liquidations of 60 and 40,
 * and one payment of 100. RptPagtoDirf is then run for "1936", and the test expects exactly one
 * line whose payment is 100; 200 would mean the payment was added once for each liquidation. The
 * Global organ is switched during the call and restored in finally, where apagar removes the rows.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptPagtoDirfTest {

    /**
     * The payment and the liquidations are deleted before the commitment, and the expense and
     * supplier last.
     */
    static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 993606");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 993606");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 993606");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993606");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 993606");
    }

    @Test
    void pagamentoDeEmpenhoComDuasLiquidacoesContaUmaVez() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (993606, '993606', 'SERVIDOR DO TESTE', '12345678901')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993606, '33901400', 'DIARIAS')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (993606, 36, 0, 1936, '993606', 993606, 993606, 'EMO', ?, 100)", Date.valueOf("1936-04-01"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (993606, 993606, '993606', 'N', ?, 60)",
                Date.valueOf("1936-04-02"));
        // A second liquidation of the same commitment, so the payment can be joined to two rows.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (993607, 993606, '993606', 'N', ?, 40)",
                Date.valueOf("1936-04-03"));
        // A single payment equal to the whole commitment, made after both liquidations.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (993606, 993606, '993606', 'N', ?, 100)",
                Date.valueOf("1936-04-05"));
        String orgao = Global.Orgao.id;
        // The organ is switched to the seeded one; the previous value is restored in finally.
        Global.Orgao.id = "993606";
        try {
            List<Double> pagos = new ArrayList<>();
            // The exercise is passed as the string "1936", and each returned object is cast to
            // RptPagtoDirf.Tabela to read its payment.
            for (Object t : new RptPagtoDirf(null, acesso, true, "1936").getRelatorio()) {
                pagos.add(((RptPagtoDirf.Tabela) t).getPagamento());
            }
            // The payment of 100 is counted once, not once per liquidation of the commitment.
            assertEquals(List.of(100.0), pagos);
        } finally {
            Global.Orgao.id = orgao;
            apagar();
        }
    }
}
