/*
 * Checks that RptDespesaRestosPagarInscritos, for organ 970700, counts a resto payment once even
 * when its commitment has several liquidations or several order items. preparar saves
 * Global.exercicio and clears earlier rows. Each test sets the exercise to the year after the
 * resto, seeds the commitment through the public helpers and asserts the processed and
 * non-processed totals for source 211. limpar then restores the exercise and deletes again.
 */
package relatorio.saude;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

public class RptDespesaRestosPagarInscritosTest {

    public static final String ORGAO = "970700";

    private int exercicio;

    @BeforeEach
    void preparar() throws Exception {
        exercicio = Global.exercicio;
        BaseDadosTeste.acesso();
        apagar();
    }

    @AfterEach
    void limpar() throws Exception {
        Global.exercicio = exercicio;
        apagar();
    }

    /** A resto of 1970 with two liquidations of 1970 (60 and 40) and one payment of 100 in 1971. */
    @Test
    void restoPagoComDuasLiquidacoesContaOPagamentoUmaVez() throws Exception {
        Global.exercicio = 1971;
        // An EMR commitment of 100 in 1970 with resource 9707000. 60 + 40 is liquidated in 1970
        // and 100 is paid in 1971.
        despesaSaude(1970, 970701, "EMR", "9707000");
        liquidacao(970701, 970701, "1970-05-10", 60);
        liquidacao(970702, 970701, "1970-06-10", 40);
        pagamento(970701, 970701, 1971, "1971-02-10", "9707000", 100);

        RptDespesaRestosPagarInscritos rpt = new RptDespesaRestosPagarInscritos(null, BaseDadosTeste.acesso(), "'" + ORGAO + "'", true, 1971, 2);
        // Both totals must equal the single payment of 100, not 200 from counting it once per
        // liquidation.
        assertEquals(100.0, rpt.getProcessado("211"), 0.001);
        assertEquals(100.0, rpt.getNaoProcessado("211"), 0.001);
    }

    /** A resto of 1974 liquidated in 1974, paid 100 in 1975, with two order items. */
    @Test
    void restoPagoComDoisItensDeOrdemContaOPagamentoUmaVez() throws Exception {
        Global.exercicio = 1975;
        despesaSaude(1974, 970711, "EMR", "9707000");
        liquidacao(970711, 970711, "1974-05-10", 100);
        pagamento(970711, 970711, 1975, "1975-02-10", "9707000", 100);
        // Two order items of 60 and 40 in 1975 on the same resto. The 100 paid must still be
        // counted once.
        ordemItem(1, 1975, 970711, 60);
        ordemItem(2, 1975, 970711, 40);

        RptDespesaRestosPagarInscritos rpt = new RptDespesaRestosPagarInscritos(null, BaseDadosTeste.acesso(), "'" + ORGAO + "'", true, 1975, 2);
        assertEquals(100.0, rpt.getProcessado("211"), 0.001);
        assertEquals(100.0, rpt.getNaoProcessado("211"), 0.001);
    }

    /** A ficha of function 10 (subfunction 301), element 33903000, source 211, with one commitment. */
    public static void despesaSaude(int exercicio, int id, String tipoDespesa, String aplicacao) throws Exception {
        // id is reused for the function, ficha, expense, supplier, account and commitment rows,
        // and id + 1 for the subfunction, so ids given to calls in one test must be at least two
        // apart.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (?, '10', 'SAUDE', 0, 1)", id);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (?, '301', 'ATENCAO BASICA', ?, 2)", id + 1, id);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, NIVEL) VALUES (?, '33903000', 'MATERIAL', ?, 4)", id, exercicio);
        // apagar removes only resource 9707000, so the tests pass that code as aplicacao.
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, 'SAUDE')", aplicacao);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGFUNCAO, ID_REGDESPESA, ID_APLICACAO, FONTE_RECURSO_DALLELIX) VALUES (?, ?, ?, ?, ?, ?, '0211000')",
                id, exercicio, ORGAO, id + 1, id, aplicacao);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (?, ?, 'FORNECEDOR')", id, ORGAO);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO) VALUES (?, ?)", id, ORGAO);
        // The commitment value is fixed at 100 and dated 10 March of the given exercise.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, VALOR, DATA) VALUES (?, ?, ?, ?, ?, ?, ?, 100, ?)",
                id, id, exercicio, ORGAO, id, id, tipoDespesa, java.sql.Date.valueOf(exercicio + "-03-10"));
    }

    public static void liquidacao(int id, int regempenho, String data, double valor) throws Exception {
        // Each liquidation is a regular entry (ANULACAO 'N') of ORGAO for the given commitment.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 'N')",
                id, regempenho, ORGAO, java.sql.Date.valueOf(data), valor);
    }

    public static void pagamento(int id, int regempenho, int exercicio, String data, String recurso, double valor) throws Exception {
        // ID_CONTA takes the commitment id, matching the CONTABIL_CONTA row that despesaSaude
        // inserted with the same id.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'N')",
                id, regempenho, ORGAO, exercicio, regempenho, recurso, java.sql.Date.valueOf(data), valor);
    }

    public static void ordemItem(int ordem, int exercicio, int regempenho, double valor) throws Exception {
        // Each order item is keyed by order number and exercise and tied to the commitment.
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR) VALUES (?, ?, ?, ?, ?)", ordem, exercicio, ORGAO, regempenho, valor);
    }

    /** Removes the rows that these tests write: the organ's, and the 9707... resource and 9707xx ids. */
    public static void apagar() throws Exception {
        // Payments, order items and liquidations go before commitments, then accounts, suppliers
        // and fichas, and last the resource, expense and function rows in the 970700 to 970799
        // range.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9707000'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 970700 AND 970799");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO BETWEEN 970700 AND 970799");
    }
}
