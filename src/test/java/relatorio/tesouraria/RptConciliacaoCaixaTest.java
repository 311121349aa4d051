/*
 * Fills the compiled cash-reconciliation report from a one-row query on EXERCICIO plus text
 * parameters. It checks that the year from the row and both parameter values appear in the
 * printout.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptConciliacaoCaixaTest {

    @Test
    void exercicioDaConsultaEValoresChegamAoRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Delete then insert, so year 1902 exists exactly once.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1902");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 1902);
        // a fonte de uma linha de RptConciliacaoCaixa.exibirRelatorio; os valores vão nos parâmetros
        ResultSet qry = acesso.getQuery("SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = 1902");
        Map parametros = new HashMap();
        // The values go in already formatted as text, so the printout must show them exactly as
        // given.
        parametros.put("receita", "1.234,56");
        parametros.put("saldo_total", "99,00");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/conciliacaocaixa.jasper"),
                parametros, new JRResultSetDataSource(qry));
        // The statement is closed only after the fill has read the result set.
        qry.getStatement().close();

        String textos = textos(impressao);
        assertTrue(textos.indexOf("|1902|") >= 0, textos);
        assertTrue(textos.indexOf("|1.234,56|") >= 0, textos);
        assertTrue(textos.indexOf("|99,00|") >= 0, textos);
    }
}
