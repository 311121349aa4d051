/*
 * Fills the compiled FED_anexoX-1 Jasper template with the rows of RptFED_AnexoX for exercise
 * 1915, then checks the printed text. The exercise must appear in both the detail and the
 * subreport, and a value passed only through the parameter map must appear formatted.
 * Global.exercicio is set for the run and restored in finally.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptFED_AnexoXTest {

    @Test
    void exercicioChegaPeloSubRelatorioEQuadroPelosParametros() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1915");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 1915);
        int exercicio = Global.exercicio;
        Global.exercicio = 1915;
        try {
            RptFED_AnexoX rpt = new RptFED_AnexoX(null, acesso, true, 1, 1, 2, "1º BIMESTRE", "'991501'");
            Map parametros = new HashMap();
            // The template reads this parameter key directly. The expected printed form of 1234.56
            // is 1.234,56, with a dot for thousands and a comma for decimals.
            parametros.put("aS365R20701R21010", 1234.56);
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoX-1.jasper"),
                    parametros, rpt.new AnexoDataSource(rpt.getRelatorio()));

            String textos = textos(impressao);
            // id_exercicio once in the detail and once in the subreport over the field anexo2
            assertEquals(2, textos.split("\\|1915\\|", -1).length - 1, textos);
            assertTrue(textos.contains("|1.234,56|"), textos);
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
