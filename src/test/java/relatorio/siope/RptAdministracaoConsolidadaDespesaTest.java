/*
 * Exercises the consolidated SIOPE expense report built directly, without its dialog. One test
 * calls the private getCredito by reflection to check that only credits inside the given dates
 * count. The other two build órgão 780000 with one SIOPE ficha through fichaSiope, run
 * exibirRelatorio and search the JasperPrint text. Each test swaps Global.gAcesso, and
 * Global.exercicio where needed, for test values and restores them. Each test also removes the
 * rows it added.
 */
package relatorio.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptAdministracaoConsolidadaDespesaTest {

    /**
     * Worked case: ficha 1 has credits of 100 on 10 March and 7 on 10 August 1962, and the report
     * is built for 1 to 31 March. getCredito must therefore return 100, not 107.
     */
    @Test
    void creditoPorPeriodoDeDatas() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Cleans up before seeding as well as in finally, so rows left by a broken run cannot add
        // to the sum.
        apagar();
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, ?, ?)", 196201, "33903000", 1962);
        // Órgão 196200 serves only as a key; no CONTABIL_ORGAO row is inserted for it.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (?, ?, ?, ?)", 1, 1962, "196200", 196201);
        executar("INSERT INTO CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, ?, ?, ?, ?)",
                1962, "196200", 1, java.sql.Date.valueOf("1962-03-10"), 100);
        executar("INSERT INTO CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, ?, ?, ?, ?)",
                1962, "196200", 1, java.sql.Date.valueOf("1962-08-10"), 7);
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            RptAdministracaoConsolidadaDespesa rpt = new RptAdministracaoConsolidadaDespesa(null, acesso, "'196200'", true, 1, 2,
                    f.parse("1962-03-01"), f.parse("1962-03-31"), true, "Todas", "Próprios", false, 1);
            // getCredito is private, so it is found by its two String parameters and opened with
            // setAccessible. Renaming it or changing its parameters breaks this lookup before the
            // assertion runs.
            Method credito = RptAdministracaoConsolidadaDespesa.class.getDeclaredMethod("getCredito", String.class, String.class);
            credito.setAccessible(true);
            // '3390' matches the start of the seeded element 33903000, and the 0.001 tolerance
            // absorbs floating-point rounding of the Double.
            assertEquals(100.0, (Double) credito.invoke(rpt, "", "3390"), 0.001, d.mensagens().toString());
        } finally {
            Global.gAcesso = gAcesso;
            apagar();
        }
    }

    /** Built without subfunção and source, the report shows every subfunção's elements, grouped by subfunção. */
    @Test
    void semSubfuncaoERecursoMostraTodasAsSubfuncoes() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // fichaSiope wipes and reseeds the 780000 fixture for 2165, which is also set as the
        // global exercise below.
        fichaSiope("0110000");
        int exercicio = Global.exercicio;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2165;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            // Órgãos are passed as an already quoted SQL list, here '780000' in single quotes, and
            // both dates are null.
            new RptAdministracaoConsolidadaDespesa(null, acesso, "'780000'", true, 1, 2, null, null, false).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|Quadro Consolidado da Despesa SIOPE - Agrupado por Subfunção|") && textos.contains("|33903000|MATERIAL|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.gAcesso = gAcesso;
            apagarFicha();
        }
    }

    /** With "Todos" as the source, a ficha of FUNDEB money (aplicação 05 261) is in the report, not only the own-source ones. */
    @Test
    void todosOsRecursosIncluemOFundeb() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        fichaSiope("0526100");
        int exercicio = Global.exercicio;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2165;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            new RptAdministracaoConsolidadaDespesa(null, acesso, "'780000'", true, 1, 2, null, null, false, "Todas", "Todos", false, 1).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|Recurso Todos|") && textos.contains("|33903000|MATERIAL|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.gAcesso = gAcesso;
            apagarFicha();
        }
    }

    /** Órgão 780000 with one SIOPE ficha of 2165 (subfunção 361, element 33903000, 5.000 budgeted) of that aplicação. */
    private static void fichaSiope(String aplicacao) throws Exception {
        // Begins with apagarFicha so that a rerun can insert the same fixed ids again.
        apagarFicha();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('780000', 'FUNDO SIOPE')");
        // apagarFicha removes this row by its name 'ENSINO FUNDAMENTAL 2165', not by code 361.
        executar("INSERT INTO CONTABIL_SUBFUNCAO_SIOPE (ID_SUBFUNCAO_SIOPE, NOME) VALUES ('361', 'ENSINO FUNDAMENTAL 2165')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (216501, '12', 'EDUCACAO')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME) VALUES (216502, '361', 216501, 'ENSINO FUNDAMENTAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (216501, '33903000', 2165, 'MATERIAL')");
        // The ficha is flagged IS_SIOPE 'S' with SIOPE subfunction '361'; the aplicação passed in
        // is the only thing that varies.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_APLICACAO, IS_SIOPE, ID_SUBFUNCAO_SIOPE, VL_ORCADA) "
                + "VALUES (1, 2165, '780000', 216501, 216502, ?, 'S', '361', 5000)", aplicacao);
    }

    /**
     * Removes everything fichaSiope inserts, the ficha first and the órgão last, each by the fixed
     * ids, year or name it used.
     */
    private static void apagarFicha() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2165 AND ID_ORGAO = '780000'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 216501");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (216501, 216502)");
        executar("DELETE FROM CONTABIL_SUBFUNCAO_SIOPE WHERE NOME = 'ENSINO FUNDAMENTAL 2165'");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '780000'");
    }

    /**
     * Removes the 1962 fixture of creditoPorPeriodoDeDatas: the credits, then the ficha, then the
     * expense element.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_CREDITO WHERE ID_EXERCICIO = 1962 AND ID_ORGAO = '196200'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1962 AND ID_ORGAO = '196200'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 196201");
    }
}
