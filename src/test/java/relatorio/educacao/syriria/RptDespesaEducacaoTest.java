/*
 * Checks that a 2018 commitment on an education expense and its payment come out on one row of the
 * education expense report. It builds function 12 with child 361, expense 33903000 with subelement
 * 33903007, a ficha of organ 996601 using resource 99660100 and application 99660200, a commitment
 * of 100 on 10 February and a payment of 40 on 10 March. With the static year, organ and access
 * switched, getReport returns a list of maps and the single row must hold 100 in valor3 and 40 in
 * valor5. The globals are restored in finally.
 */
package relatorio.educacao.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDespesaEducacaoTest {

    @Test
    void umEmpenhoDe2018ComSeuPagamentoSaiNaLinhaDoGrupo() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Child rows such as payments are deleted after the rows they point to, and all deletes
        // are bounded to this test's ids and organ.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (996601, 996602)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (996601, 996602)");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('99660100', '99660200')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '996601'");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '996601'");
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '996601'");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (996601, '12', 'EDUCACAO')");
        // Function 361 is a child of 12 through ID_PARENTE.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME) VALUES (996602, '361', 996601, 'FUNDAMENTAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (996601, '33903000', 2018, 'MATERIAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (996602, '33903007', 2018, 'GENEROS')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99660100', 'TESOURO')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99660200', 'ENSINO')");
        // The ficha names the expense 996601 and function 996602, with the two resources as
        // ID_RECURSO and ID_APLICACAO.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_RECURSO, ID_APLICACAO, TIPO_FICHA) "
                + "VALUES (1, 2018, '996601', 996601, 996602, '99660100', '99660200', 'O')");
        // ID_SUBELEMENTO 996602 points at expense 33903007, the group the row must show.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (996601, 2018, '996601', 1, 996602, 'EMO', ?, 100)", Date.valueOf("2018-02-10"));
        // The payment refers to the commitment through ID_REGEMPENHO 996601, and its 40 is less
        // than the 100 committed.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, VALOR) VALUES (996601, 2018, '996601', 996601, ?, 40)",
                Date.valueOf("2018-03-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2018;
        Global.Orgao.id = "996601";
        Global.gAcesso = acesso;
        try {
            // The constructor receives 1 and 3; the commitment in February and the payment in
            // March both fall within January to March.
            RptDespesaEducacao rpt = new RptDespesaEducacao(null, acesso, true, 1, 3, false, "", "", false, "");
            // getReport takes an empty parameter map and returns one map per printed row.
            List<Map> linhas = rpt.getReport(new HashMap());
            // the row query of 2017 on must run, and the group 33903007 is paid from the ficha's aplicacao
            assertEquals(1, linhas.size(), linhas.toString());
            assertEquals(100.0, (Double) linhas.get(0).get("valor3"), 0.001);
            // valor5 carries the 40 paid, not the 100 committed.
            assertEquals(40.0, (Double) linhas.get(0).get("valor5"), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // gAcesso is put back with the year and organ.
            Global.gAcesso = gAcesso;
        }
    }
}
