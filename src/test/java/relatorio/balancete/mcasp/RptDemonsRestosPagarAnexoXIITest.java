/*
 * Tests the restos a pagar annex XII reports. The first test builds exercise 1946 for a test órgão
 * with helpers from RptPatrimonialPCASPTest, runs the 2018 XII-1 and XII-2 classes for month 12,
 * expects a report from each, and then drops the exercise. The second test seeds two fichas of
 * exercise 2983 whose month-3 journal entries credit one plan account. It calls preenchimento1 of
 * the journal version for month 5 and checks the values that call puts in the parameter map.
 */
package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDemonsRestosPagarAnexoXIITest {

    /** The annual (month 12) run of the 2018 annexes XII-1 and XII-2, as DlgAnexo opens them, gives a report. */
    @Test
    void anexosDe2018SaemNoMesDoze() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Creates the exercise rows for the reports; apagarExercicio in finally removes them even
        // when an assertion fails.
        exercicio(1946, "994601");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1946;
        Global.Orgao.id = "994601";
        try (Dialogos d = new Dialogos()) {
            new RptDemonsRestosPagarAnexoXII_1_MCASP_2018(acesso, 12, "'994601'", "A12_1_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            new RptDemonsRestosPagarAnexoXII_2_MCASP_2018(acesso, 12, "'994601'", "A12_2_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagarExercicio(1946, "994601");
        }
    }

    /** From 2018, rows E11 and E12 of the journal annex XII-1 for a month before December read the 8962202 account. */
    @Test
    void linhasE11EE12DoDiarioLeemA8962202NoMesComum() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 2983 AND ID_ORGAO = '998301'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2983 AND ID_ORGAO = '998301'");
        // Deleting before inserting lets the test run again after an aborted run has left rows
        // behind.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (998301, 998302)");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 998301");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (998301, '896220201')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (998301, '31900000')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (998302, '32900000')");
        // Ficha 998301 uses expense 31900000 with value 301, and ficha 998302 uses 32900000 with
        // value 302. Each is a credit to plan register 998301 in month 3.
        for (int ficha = 998301; ficha <= 998302; ficha++) {
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA) VALUES (2983, '998301', ?, ?)", ficha, ficha);
            executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_CREDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) VALUES (2983, '998301', 998301, ?, 2983, 3, ?)",
                    ficha, ficha - 998000);
        }
        try {
            Map param = new HashMap();
            // Month 5 is a month before December; the map is checked directly, without building a
            // report.
            new RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(BaseDadosTeste.acesso(), 5, "'998301'", "A12_1_MCASP", 2983).preenchimento1(param);
            // param.get returns Object, so the Object overload compares with equals: the entry
            // must be a Double of exactly 301.0. Ficha 998301's value lands on E11 and 998302's on
            // E12.
            assertEquals(301.0, param.get("E11"), param.toString());
            assertEquals(302.0, param.get("E12"), param.toString());
        } finally {
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 2983 AND ID_ORGAO = '998301'");
            executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2983 AND ID_ORGAO = '998301'");
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (998301, 998302)");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 998301");
        }
    }
}
