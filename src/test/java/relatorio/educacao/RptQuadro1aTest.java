/*
 * Checks that the Quadro 1a figures reach the printed page through report parameters. It inserts
 * exercise 1915, a three-level revenue chain (11000000, 11120000, 11120200) and a ficha of organ
 * 991501 with a budgeted 1234.56 on the deepest level. With the static year, organ and database
 * access switched, getQuadro1 fills a parameter map, and quadro1a.jasper is filled from that map
 * over a one-row query on EXERCICIO. The printed texts must hold the year and the formatted
 * amount; all three globals are restored in finally.
 */
package relatorio.educacao;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptQuadro1aTest {

    @Test
    void orcadaDaFichaChegaPeloParametroSobreALinhaDoExercicio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Deleting before inserting lets the test run again without a duplicate exercise row.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1915");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 1915);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (991501, 991502, 991503)");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '991501'");
        // Each revenue row names the one before it as parent, and the first has parent 0.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, ?)";
        executar(receita, 991501, "11000000", 0, "IMPOSTOS");
        executar(receita, 991502, "11120000", 991501, "PATRIMONIO");
        executar(receita, 991503, "11120200", 991502, "IPTU");
        // 1234.56 is the figure expected in the print as 1.234,56.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                1, "991501", 1915, 991503, 1234.56);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 1915;
        Global.Orgao.id = "991501";
        Global.gAcesso = acesso;
        try {
            RptQuadro1a rpt = new RptQuadro1a(acesso, true, 0, "1915", "01/01/1915", "31/12/1915");
            Map parametros = new HashMap();
            rpt.getQuadro1(parametros);
            // the one-row source of exibirRelatorio; the figures travel as parameters
            ResultSet qry = acesso.getQuery("SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio);
            // The template comes from the classpath and its single row comes from qry.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro1a.jasper"),
                    parametros, new JRResultSetDataSource(qry));
            // The statement behind the query is closed once the fill has read its row.
            qry.getStatement().close();

            String textos = textos(impressao);
            assertTrue(textos.contains("|1915|"), textos);
            // Pipes around the value mean it must be the whole text of one element, formatted with
            // a dot for thousands and a comma for decimals.
            assertTrue(textos.contains("|1.234,56|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // gAcesso is restored with the year and organ, so later tests see the access they had
            // before.
            Global.gAcesso = gAcesso;
        }
    }
}
