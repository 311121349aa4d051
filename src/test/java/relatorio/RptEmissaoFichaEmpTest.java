/*
 * Seeds commitment 1/1937 of 100 with one liquidation and two payments, 60 and 40, made from two
 * different bank accounts of organ 993707. preenchimentoMovimentacao fills a plain list with the
 * movements. The test checks the order of their histories, EMPENHO, LIQUIDAÇÃO and two PAGAMENTO,
 * and that the two payments add up to 100. The Global organ is switched during the call and
 * restored in finally.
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

class RptEmissaoFichaEmpTest {

    /**
     * Payments, commitments and accounts are removed by organ, and liquidations by commitment id,
     * because the liquidation row is inserted without an organ.
     */
    static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 993707");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 993707");
    }

    /** Commitment 1/1937 of 100.00, liquidated once and paid from two bank accounts. */
    @Test
    void movimentosListamEmpenhoLiquidacaoEOsDoisPagamentos() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (993707, '993707', 'FORNECEDOR DA FICHA')");
        // Two accounts with different numbers let the two payments come from different ID_CONTA
        // values.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA) VALUES (993707, '993707', 'MOVIMENTO', '111', '01')");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA) VALUES (993708, '993707', 'APLICACAO', '222', '01')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (993707, 1, 0, 1937, '993707', 7, 993707, 'EMO', ?, 100)", Date.valueOf("1937-02-01"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (993707, 993707, ?, 100, 'N')",
                Date.valueOf("1937-02-05"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, VALOR, ANULACAO) "
                + "VALUES (993707, 993707, 1937, '993707', 993707, ?, 60, 'N')", Date.valueOf("1937-02-10"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, VALOR, ANULACAO) "
                + "VALUES (993708, 993707, 1937, '993707', 993708, ?, 40, 'N')", Date.valueOf("1937-02-20"));
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "993707";
        try {
            List lista = new ArrayList();
            // The "1" and "1937" match the commitment's number and exercise; the list passed in is
            // filled in place.
            new RptEmissaoFichaEmp(null, acesso, true, "", "1", "1937").preenchimentoMovimentacao(lista);
            List<String> historicos = new ArrayList<>();
            double pago = 0;
            for (Object o : lista) {
                RptEmissaoFichaEmp.Movimentacao mov = (RptEmissaoFichaEmp.Movimentacao) o;
                historicos.add(mov.getHistorico());
                // Only the PAGAMENTO lines are summed: 60 + 40 = 100, so each payment appears once
                // with its own value.
                if ("PAGAMENTO".equals(mov.getHistorico())) {
                    pago += mov.getValor();
                }
            }
            // Both payments must appear as separate lines after the commitment and the
            // liquidation.
            assertEquals(List.of("EMPENHO", "LIQUIDAÇÃO", "PAGAMENTO", "PAGAMENTO"), historicos);
            assertEquals(100.0, pago, 0.001);
        } finally {
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
