/*
 * Checks that the exercise year and the ofício text given to RptTermoCaixa reach the printed term
 * through the compiled termocaixa.jasper. The report is filled directly with JasperFillManager,
 * using the inner certidaoDataSource over getDados(), and the texts of the print are searched.
 * Global.exercicio is set to 1913 and restored in finally.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptTermoCaixaTest {

    @Test
    void oficioChegaPeloSubRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Delete-then-insert leaves the exercise row present once, whatever a previous run left
        // behind.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1913");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 1913);
        int exercicio = Global.exercicio;
        Global.exercicio = 1913;
        try {
            RptTermoCaixa rpt = new RptTermoCaixa(null, acesso, true, "OFICIO DO TESTE");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/termocaixa.jasper"),
                    new HashMap(), rpt.new certidaoDataSource(rpt.getDados()));

            String textos = textos(impressao);
            // Bars on both sides make the search match 1913 as a whole text rather than inside a
            // longer one.
            assertTrue(textos.contains("|1913|"), textos);
            assertTrue(textos.contains("|OFICIO DO TESTE|"), textos);
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
