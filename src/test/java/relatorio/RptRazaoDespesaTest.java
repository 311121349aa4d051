/*
 * Checks the expense ledger for a group that has activity before the requested period of March
 * 1937 but none inside it. ficha builds group 33903000 with one child element and a ficha with
 * 1000 budgeted. The test adds a 300 commitment and a 120 payment, both in January, and sets
 * Global's access, exercise and organ. It then reads the single row returned by getRelatorio.
 * limpar is package-visible and runs both during setup and in finally.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptRazaoDespesaTest {

    /** Expense group 33903000 of organ 993707 in 1937: ficha 7 with 1000.00 budgeted. */
    static void ficha() throws Exception {
        // Clearing first means rows left by an interrupted run cannot collide with the inserts
        // below.
        limpar();
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (993707, '993707', 'FORNECEDOR DO RAZAO')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993707, '33903000', 'MATERIAL DE CONSUMO')");
        // The ficha points to the child 993708, whose parent is the group 993707; the report is
        // then asked for the 339030 prefix.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_PARENTE) VALUES (993708, '339030000001', 'GENEROS', 993707)");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA) VALUES (7, 1937, '993707', 993708, 1000)");
    }

    /**
     * Deletes payments and commitments before the ficha, expense and supplier rows they refer to.
     */
    static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (993707, 993708)");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 993707");
    }

    @Test
    void grupoSemMovimentoMostraSaldoEDividaAnteriores() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        ficha();
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (993707, 1, 0, 1937, '993707', 7, 993707, 'EMO', ?, 300)", Date.valueOf("1937-01-10"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) "
                + "VALUES (993707, 993707, 1937, '993707', ?, 120, 'N')", Date.valueOf("1937-01-20"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        // Global.gAcesso is replaced as well as passed in. All three globals are saved here and
        // put back in finally.
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = acesso;
        Global.exercicio = 1937;
        Global.Orgao.id = "993707";
        try {
            // The 01/03 to 31/03 period excludes both January entries, so they can only show as
            // carried-over values. The saldo is 1000 - 300 = 700, and the divida is 300 committed
            // - 120 paid = 180.
            List lista = new RptRazaoDespesa(null, acesso, true, "01/03/1937", "31/03/1937", "339030", "339030").getRelatorio(new HashMap());
            // Exactly one row is expected: the placeholder line for a group with no movement in
            // the period.
            assertEquals(1, lista.size());
            RptRazaoDespesa.Tabela tab = (RptRazaoDespesa.Tabela) lista.get(0);
            assertEquals("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO", tab.getHistorico());
            assertEquals(700.0, tab.getSaldo(), 0.001);
            assertEquals(180.0, tab.getDivida(), 0.001);
            assertEquals(300.0, tab.getVl_total_empenho(), 0.001);
            assertEquals(700.0, tab.getVl_total_saldo(), 0.001);
            assertEquals(120.0, tab.getVl_total_pagto(), 0.001);
            assertEquals(1000.0, tab.getVl_total_dotacao(), 0.001);
        } finally {
            Global.gAcesso = gAcesso;
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
