/*
 * Seeds a supplier, an expense, a resource, ficha 7, a commitment of 100 in March 1937 and two
 * liquidations of 60 and 40 that fall due on 10 and 20 March. Then it runs the chronological
 * report for March 1937 and checks that the lines carry 60 and 40 in that order. The Global organ
 * and access are switched to the test's values during the report and restored in finally, where
 * apagar removes the rows again.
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

class RptCronologicoTest {

    /**
     * Payments and liquidations are deleted before their commitment, and the commitment before the
     * ficha, expense, resource and supplier it refers to. The same method runs before and after
     * the test.
     */
    static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 993707");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 993707");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 993707");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993707");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '993707'");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 993707");
    }

    @Test
    void cadaLiquidacaoMostraOProprioValor() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (993707, '993707', 'FORNECEDOR DO TESTE', '12345678901')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993707, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('993707', 'RECURSO DO TESTE')");
        // The ficha ties exercise 1937 and organ 993707 to expense 993707, and its ID_APLICACAO
        // holds the same text as the resource id.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_APLICACAO) VALUES (7, 1937, '993707', 993707, '993707')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, "
                + "TIPO_DESPESA, ID_MODALIDADE, ID_PROCESSO, DATA, VALOR) VALUES (993707, 37, 0, 1937, '993707', 7, 993707, 993707, 'EMO', 3, '5', ?, 100)",
                Date.valueOf("1937-03-01"));
        // Both due dates fall inside the 1 to 31 March period, so each liquidation is expected to
        // make its own line.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VENCIMENTO, VALOR) VALUES (993707, 993707, '993707', 'N', ?, ?, 60)",
                Date.valueOf("1937-03-02"), Date.valueOf("1937-03-10"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VENCIMENTO, VALOR) VALUES (993708, 993707, '993707', 'N', ?, ?, 40)",
                Date.valueOf("1937-03-03"), Date.valueOf("1937-03-20"));
        // The Global organ and access are saved here so finally can restore them whether or not
        // the assertion holds.
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.Orgao.id = "993707";
        Global.gAcesso = acesso;
        try {
            List<Double> valores = new ArrayList<>();
            // The period is given as dd/MM/yyyy strings; each returned object is cast to
            // RptCronologico.Tabela to read its value.
            for (Object t : new RptCronologico(null, acesso, true, "01/03/1937", "31/03/1937").getRelatorio(null)) {
                valores.add(((RptCronologico.Tabela) t).getValor());
            }
            // Two liquidations due in the month: each line shows its own value, and they add up to 100.
            assertEquals(List.of(60.0, 40.0), valores);
        } finally {
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            apagar();
        }
    }
}
