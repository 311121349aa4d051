/*
 * Fills the compiled funcaosaude report with the beans from RptFuncaoDiretaSaude and checks that
 * the seeded subfunction line and the heading of linked subfunctions reach the printout. Functions
 * 10 and 301 are seeded under fixed ids, and the year global is set to 1915 and restored in
 * finally.
 */
package relatorio.siops;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptFuncaoDiretaSaudeTest {

    @Test
    void subfuncaoDasLinhasChegaAoRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Deleting the ids first lets the inserts run again when an earlier run left these rows.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (991501, 991502)");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (?, ?, ?, ?, ?)",
                991501, "10", "SAUDE DO TESTE", 0, 1);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (?, ?, ?, ?, ?)",
                991502, "301", "ATENCAO BASICA DO TESTE", 991501, 2);
        int exercicio = Global.exercicio;
        Global.exercicio = 1915;
        try {
            // The organ and function lists go in quoted for SQL, and the dates as dd/MM/yyyy.
            RptFuncaoDiretaSaude rpt = new RptFuncaoDiretaSaude(null, acesso, "'991501'", true, "'991501'", "01/01/1915", "31/12/1915", false);
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/funcaosaude.jasper"),
                    new HashMap(), new JRBeanCollectionDataSource(rpt.getDados()));

            String textos = textos(impressao);
            // The bars around the text make it match a whole cell; on failure the message shows
            // every printed text.
            assertTrue(textos.contains("|301 - ATENCAO BASICA DO TESTE|"), textos);
            assertTrue(textos.contains("|002 - SUBFUNÇÕES VINCULADAS|"), textos);
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
