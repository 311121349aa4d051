/*
 * Seeds a supplier, an expense, ficha 9 and commitment 41 of 250.50 from May 1917 for organ
 * 991709. It then prints the commitment note from the dialog's own query narrowed by a WHERE
 * clause. The check is that the title, the supplier name, the expense name and the value appear in
 * the printed text.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;
import contabil.empenho.DlgEmissaoEmpenho;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptEmissaoEmpenhoTest {

    @Test
    void empenhoDaConsultaDoDialogoChegaANota() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Rows are deleted first so that a repeated run inserts into empty keys and the query
        // finds a single commitment.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 991709");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '991709'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 991709");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 991709");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (991709, '991709', 'FORNECEDOR DA NOTA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (991709, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (9, 1917, '991709', 991709)");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (991709, 41, 0, 1917, '991709', 9, 991709, 'EMO', ?, 250.5)", java.sql.Date.valueOf("1917-05-02"));
        // The organ is switched to the seeded one before the report is built.
        Global.Orgao.id = "991709";

        // The WHERE clause is appended directly to the dialog's query text, so that text must end
        // where a WHERE can follow; the trailing newline separates it from anything else the
        // report adds.
        String textos = textos(new RptEmissaoEmpenho(null, acesso, false, DlgEmissaoEmpenho.sql_emissao_empenho
                + "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = '991709' AND E.ID_EXERCICIO = 1917\n", "", "", "").getImpressao());
        assertTrue(textos.contains("|NOTA DE EMPENHO|"), textos);
        assertTrue(textos.contains("|FORNECEDOR DA NOTA|"), textos);
        assertTrue(textos.contains("|MATERIAL DE CONSUMO|"), textos);
        // The expected value is written with a comma as the decimal separator.
        assertTrue(textos.contains("|250,50|"), textos);
    }
}
