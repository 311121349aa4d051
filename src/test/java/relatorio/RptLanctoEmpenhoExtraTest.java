/*
 * Seeds an extra-budget commitment of type EME, number 77, with ID_EXTRA 5 and a supplier for
 * organ 991301. It then runs the listing query directly and fills the compiled lanctoempenhoextra
 * report from its result set. The check is that the commitment number, the supplier name and the
 * history reach the printed text.
 */
package relatorio;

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

class RptLanctoEmpenhoExtraTest {

    @Test
    void colunasDaConsultaDoDialogoChegamAoRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Old rows are deleted first so that the query returns only this commitment.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 991301");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 991301");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (?, ?, ?)", 991301, "991301", "FORNECEDOR DO TESTE");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR, HISTORICO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                991301, 77, 1913, "991301", 5, 991301, "EME", java.sql.Date.valueOf("1913-03-04"), 10, "HISTORICO DO TESTE");
        // a consulta de DlgImprimirDespesaExtra, que RptLanctoEmpenhoExtra passa a um JRResultSetDataSource
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_EXTRA AS ID_FICHA, F.NOME AS FORNECEDOR, FH.NOME AS TITULO, E.VALOR, E.HISTORICO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                + "LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = FH.ID_TITULO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_EXERCICIO = 1913 AND E.ID_ORGAO = '991301'\nAND E.TIPO_DESPESA IN ('EME', 'EEA')\nORDER BY E.DATA";
        // No CONTABIL_FICHA_EXTRA row is seeded, so the LEFT JOINs keep the commitment with an
        // empty title instead of dropping it.
        ResultSet qry = acesso.getQuery(sql);
        // The report receives only the title parameter; every other value comes from the query
        // columns.
        Map parametros = new HashMap();
        parametros.put("titulo", "LISTAGEM GERAL DE DESPESA EXTRA ORÇAMENTARIA ");
        // JRResultSetDataSource reads the open result set while the report is filled.
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lanctoempenhoextra.jasper"),
                parametros, new JRResultSetDataSource(qry));
        // The statement is closed only after the fill, because the data source still reads from it
        // until the fill ends.
        qry.getStatement().close();

        String textos = textos(impressao);
        // 77 is the seeded ID_EMPENHO, printed as its own field.
        assertTrue(textos.contains("|77|"), textos);
        assertTrue(textos.contains("|FORNECEDOR DO TESTE|"), textos);
        assertTrue(textos.contains("|HISTORICO DO TESTE|"), textos);
    }
}
