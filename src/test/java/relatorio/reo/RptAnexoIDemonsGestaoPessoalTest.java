package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.lang.reflect.Method;
import java.sql.Date;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Demonstrativo da despesa com pessoal (DGP): the twelve months up to the reference month. */
class RptAnexoIDemonsGestaoPessoalTest {

    @AfterEach
    void limpar() throws Exception {
        // Rows are removed in the reverse of the order liquidacao writes them: liquidation, then
        // commitment, then expense.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO BETWEEN 992201 AND 992202");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO BETWEEN 992201 AND 992202");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 992201 AND 992202");
    }

    /** One liquidation of the given subelement, for organ and date. */
    private static void liquidacao(int id, String despesa, String orgao, String data, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, 'DESPESA DO TESTE')", id, despesa);
        // The commitment's exercise is the year of the date, so "1921-07-10" gives 1921.
        // ID_SUBELEMENTO reuses id, which points the commitment at the expense row inserted just
        // above.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (?, 1, 0, ?, ?, ?, 'EMO', ?, ?)", id, Date.valueOf(data).toLocalDate().getYear(), orgao, id, Date.valueOf(data), valor);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (?, ?, ?, '0', 'N', ?, ?)",
                id, id, orgao, Date.valueOf(data), valor);
    }

    /** The twelve-month total ("des_liq") of the given line, for reference month 6 of exercicio. */
    private static double total(String linha, int exercicio, String orgao) throws Exception {
        // The report reads Global.exercicio. It is set for the call and put back in finally.
        int anterior = Global.exercicio;
        Global.exercicio = exercicio;
        try {
            RptAnexoIDemonsGestaoPessoal rpt = new RptAnexoIDemonsGestaoPessoal(null, BaseDadosTeste.acesso(), false, "6", "'" + orgao + "'", "6", 0.0, 1, 1, 6);
            // The line methods are private and found by name with the signature (Map, String,
            // String). A rename or a changed signature fails only at run time.
            Method m = RptAnexoIDemonsGestaoPessoal.class.getDeclaredMethod(linha, java.util.Map.class, String.class, String.class);
            m.setAccessible(true);
            return (Double) m.invoke(rpt, new HashMap(), "", "des_liq");
        } finally {
            Global.exercicio = anterior;
        }
    }

    /** Prior-year expense liquidated in July counts once in the window, not once per month of its four-month block. */
    @Test
    void despesaNaoComputadaContaUmaVezNoMes() throws Exception {
        // With reference month 6 of 1922 the window runs from July 1921 to June 1922, so this July
        // liquidation falls inside it exactly once.
        liquidacao(992201, "31909201", "992201", "1921-07-10", 100);
        assertEquals(100.0, total("getDespNComputada", 1922, "992201"), 0.001);
    }

    /** Salaries of the chosen organ are part of active personnel, not only those of organ 010000. */
    @Test
    void vencimentosDoOrgaoEscolhidoEntramNoPessoalAtivo() throws Exception {
        // March 1923 lies in the window from July 1922 to June 1923.
        liquidacao(992202, "31901101", "992202", "1923-03-10", 250);
        assertEquals(250.0, total("getVenctosDespAtivo", 1923, "992202"), 0.001);
    }
}
