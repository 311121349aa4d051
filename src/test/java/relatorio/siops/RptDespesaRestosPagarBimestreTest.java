package relatorio.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDespesaRestosPagarBimestreTest {

    static final String ORGAO = "997400";

    /**
     * A resto of 1974 with two liquidations of 1974 (60 and 40), two order items and one payment
     * of 100 in the first bimester of 1975: the paid processed restos of that bimester are 100.
     */
    @Test
    void restoPagoComDuasLiquidacoesEDoisItensDeOrdemContaOPagamentoUmaVez() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        Global.exercicio = 1975;
        try {
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (997401, '10', 'SAUDE', 0, 1)");
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (997402, '301', 'ATENCAO BASICA', 997401, 2)");
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, NIVEL) VALUES (997401, '33903000', 'MATERIAL', 1974, 4)");
            executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('9974000', 'SAUDE')");
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGFUNCAO, ID_REGDESPESA, ID_APLICACAO, FONTE_RECURSO_DALLELIX) VALUES (997401, 1974, ?, 997402, 997401, '9974000', '0211000')", ORGAO);
            executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (997401, ?, 'FORNECEDOR')", ORGAO);
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO) VALUES (997401, ?)", ORGAO);
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, VALOR, DATA) VALUES (997401, 997401, 1974, ?, 997401, 997401, 'EMR', 100, DATE '1974-03-10')", ORGAO);
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (997401, 997401, ?, DATE '1974-05-10', 60, 'N')", ORGAO);
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (997402, 997401, ?, DATE '1974-06-10', 40, 'N')", ORGAO);
            executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR) VALUES (1, 1975, ?, 997401, 60)", ORGAO);
            executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR) VALUES (2, 1975, ?, 997401, 40)", ORGAO);
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA, VALOR, ANULACAO) VALUES (997401, 997401, ?, 1975, 997401, '9974000', DATE '1975-02-10', 100, 'N')", ORGAO);

            RptDespesaRestosPagarBimestre rpt = new RptDespesaRestosPagarBimestre(BaseDadosTeste.acesso(), true, 2, 1, 2, "1º Bimestre", "'" + ORGAO + "'", null, 2, 1975);
            assertEquals(100.0, rpt.getProcessado("211"), 0.001);
            assertEquals(100.0, rpt.getTotalP("211"), 0.001);
        } finally {
            Global.exercicio = exercicio;
            apagar();
        }
    }

    static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9974000'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 997400 AND 997499");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO BETWEEN 997400 AND 997499");
    }
}
