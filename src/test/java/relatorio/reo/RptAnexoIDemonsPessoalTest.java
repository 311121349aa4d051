/*
 * Checks the values that getValoresRelatorio of the personnel expense statement puts into its
 * parameter map. A helper writes, under one shared id, an expense element, a 1952 commitment for
 * órgão 995201 and a matching liquidation that is not annulled. The test creates two such
 * liquidations on different subelements and calls the method with a fixed 1000000.0 figure. It
 * then checks the previous-years line, the linked-resource pensions line and both limits.
 * Afterwards the report's progress dialog is disposed through reflection, and the after-each hook
 * deletes the rows in reverse order of insertion.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Demonstrativo da despesa com pessoal (RO): the values that getValoresRelatorio hands out per line. */
class RptAnexoIDemonsPessoalTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO BETWEEN 995201 AND 995202");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO BETWEEN 995201 AND 995202");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 995201 AND 995202");
    }

    /** One liquidation of the given subelement for organ 995201 on the given date. */
    private static void liquidacao(int id, String despesa, String data, double valor) throws Exception {
        // The same id serves as expense key, commitment key, subelement and liquidation key, so
        // each call builds one self-contained chain.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, 'DESPESA DO TESTE')", id, despesa);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (?, 1, 0, 1952, '995201', ?, 'EMO', ?, ?)", id, id, Date.valueOf(data), valor);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (?, ?, '995201', '0', 'N', ?, ?)",
                id, id, Date.valueOf(data), valor);
    }

    /** Previous-years expense, linked-resource pensions and the two limits each go to their own line's key. */
    @Test
    void cadaLinhaRecebeOProprioValor() throws Exception {
        // 100 on subelement 31909201 in March is expected under aExercAnteriores.
        liquidacao(995201, "31909201", "1952-03-10", 100);
        // 250 on subelement 31909416 in April is expected under aInatPensRecurVinc.
        liquidacao(995202, "31909416", "1952-04-10", 250);
        int exercicio = Global.exercicio;
        Global.exercicio = 1952;
        RptAnexoIDemonsPessoal rpt = null;
        try {
            rpt = new RptAnexoIDemonsPessoal(null, BaseDadosTeste.acesso(), false, "6", "'995201'", "6", 1000000.0, 1, 1, 6);
            Map param = new HashMap();
            rpt.getValoresRelatorio(param);
            // The values are compared as strings, so the exact format counts: "100.00" has two
            // decimals while "250.0" has one.
            assertEquals("100.00", param.get("aExercAnteriores"), param.toString());
            assertEquals("250.0", param.get("aInatPensRecurVinc"), param.toString());
            // 60000.00 equals 6% of the 1000000.0 passed to the constructor, and 57000.00 is 95%
            // of 60000.00.
            assertEquals("60000.00", param.get("LIMAXIMO"), param.toString());
            assertEquals("57000.00", param.get("LIPRUDENCIAL"), param.toString());
        } finally {
            Global.exercicio = exercicio;
            if (rpt != null) {
                // The report keeps a private progress dialog; it is read by reflection and
                // disposed so that it does not stay open after the test.
                Field f = RptAnexoIDemonsPessoal.class.getDeclaredField("progress");
                f.setAccessible(true);
                ((JDialog) f.get(rpt)).dispose();
            }
        }
    }
}
