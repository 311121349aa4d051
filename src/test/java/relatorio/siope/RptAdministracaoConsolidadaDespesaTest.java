package relatorio.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

class RptAdministracaoConsolidadaDespesaTest {

    @Test
    void creditoPorPeriodoDeDatas() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, ?, ?)", 196201, "33903000", 1962);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (?, ?, ?, ?)", 1, 1962, "196200", 196201);
        executar("INSERT INTO CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, ?, ?, ?, ?)",
                1962, "196200", 1, java.sql.Date.valueOf("1962-03-10"), 100);
        executar("INSERT INTO CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, ?, ?, ?, ?)",
                1962, "196200", 1, java.sql.Date.valueOf("1962-08-10"), 7);
        // Global.gAcesso is pointed at the test database for the report and restored in finally.
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            // The period is March 1962, so only the credit of 10 March (100) counts and the 7 of
            // August stays out.
            RptAdministracaoConsolidadaDespesa rpt = new RptAdministracaoConsolidadaDespesa(null, acesso, "'196200'", true, 1, 2,
                    f.parse("1962-03-01"), f.parse("1962-03-31"), true, "Todas", "Próprios", false, 1);
            // getCredito is private and is reached by reflection, so renaming it or changing its
            // parameter types breaks this lookup.
            Method credito = RptAdministracaoConsolidadaDespesa.class.getDeclaredMethod("getCredito", String.class, String.class);
            credito.setAccessible(true);
            assertEquals(100.0, (Double) credito.invoke(rpt, "", "3390"), 0.001, d.mensagens().toString());
        } finally {
            Global.gAcesso = gAcesso;
            apagar();
        }
    }

    /**
     * Children are deleted before the rows they point to: credits first, then fichas, then the
     * expense.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_CREDITO WHERE ID_EXERCICIO = 1962 AND ID_ORGAO = '196200'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1962 AND ID_ORGAO = '196200'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 196201");
    }
}
