/*
 * Checks the executed percentage in the pre-2013 annex XII budget report. The test builds exercise
 * 1914 for a test órgão, adds one ordinary ficha budgeted at 1,000 and one commitment of 250 on
 * it, and points the Global exercise and órgão there. It then runs RptAnexoXII and searches the
 * report text for 25 in fields k14 and k23. Rows are removed before the inserts and again in
 * finally.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;
import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Anexo XII (balanço orçamentário before 2013), as DlgAnexo opens it. */
class RptAnexoXIITest {

    /**
     * Deletes the test commitment by register and every ficha of the test exercise and órgão, so
     * it can run both before and after the test.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", 9914001);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1914, "991401");
    }

    /** 250 committed on a ficha of 1,000 fixed is 25% executed, on the line and in the total. */
    @Test
    void percentualDaDespesaEmpenhadaSobreAFixada() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        RptPatrimonialPCASPTest.exercicio(1914, "991401");
        limpar();
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                1, 1914, "991401", "O", 1000.0);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, TIPO_DESPESA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                9914001, 1, 1914, "991401", 1, Date.valueOf("1914-01-10"), "EMO", 250.0);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1914;
        Global.Orgao.id = "991401";
        try (Dialogos d = new Dialogos()) {
            new RptAnexoXII(acesso, true, "'991401'", 1914).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Formatted with the default locale, as the report text is expected to show it. 250 /
            // 1000 × 100 gives 25, which prints as 25.00 or 25,00.
            DecimalFormat f = new DecimalFormat("#,##0.00");
            assertTrue(textos.contains("|k14|" + f.format(25) + "|") && textos.contains("|k23|" + f.format(25) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
