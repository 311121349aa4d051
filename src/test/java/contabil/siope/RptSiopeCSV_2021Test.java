/*
 * Checks the paid amount that the 2021 SIOPE CSV export computes for an expense element when no
 * payment ledger account is given. The test builds one 2061 expense, ficha 1, a commitment of 900
 * and a payment of 400, then constructs RptSiopeCSV_2021 for the organ and year. It calls the
 * private getDespesaPaga by reflection with the element's first six characters. limpar deletes the
 * rows it made.
 */
package contabil.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.awt.Dialog;
import java.lang.reflect.Method;
import java.sql.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Exportação SIOPE from 2021: the amounts of the expense rows. */
class RptSiopeCSV_2021Test {

    private static final String ORGAO = "SP5001";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 995601");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 995601");
    }

    /** Without a payment ledger account, the paid amount is the payments of the 6-character element. */
    @Test
    void pagoSemContaContabilSomaOsPagamentosDoElemento() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (995601, '3390300001', 6, 'GENEROS ALIMENTICIOS', 2061)");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, TIPO_FICHA) VALUES (1, 2061, ?, 995601, 'O')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (995601, 1, 0, 2061, ?, 1, 995601, ?, 900, 'EMO')", ORGAO, Date.valueOf("2061-03-01"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR) VALUES (995601, 995601, ?, 400)", Date.valueOf("2061-03-10"));
        // The organ is passed already quoted as an SQL literal, and the period as dd/MM/yyyy
        // strings covering all of 2061.
        RptSiopeCSV_2021 rpt = new RptSiopeCSV_2021(BaseDadosTeste.acesso(), "'" + ORGAO + "'", "01/01/2061", "31/12/2061", (Dialog) null, 0, true, false, 0, false);
        Method pago = RptSiopeCSV_2021.class.getDeclaredMethod("getDespesaPaga", String.class, String.class, Integer.class);
        pago.setAccessible(true);
        // "339030" is the first six characters of 3390300001, and "" is the missing ledger
        // account. The expected 400 is the payment, not the 900 commitment, compared within 0.001.
        assertEquals(400.0, (Double) pago.invoke(rpt, "339030", "", 0), 0.001);
    }
}
