/*
 * Builds the bank-account list through RptContaBancaria from the account dialog's SQL, fills the
 * compiled contabancaria report with its beans, and checks that the account name, bank name and
 * account type reach the printout. Bank 9901 and account 9901 of organ 990101 are seeded after any
 * leftovers are removed.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptContaBancariaTest {

    @Test
    void contaDoBancoChegaAoRelatorioDeBeans() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // The account refers to the bank, so it is deleted first.
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA = 9901");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 9901");
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, ?)", 9901, "BANCO DO TESTE");
        // CAIXA 'N' matches the query's filter; TIPO_CONTA 'M' is expected to print as MOVIMENTO.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, ID_BANCO, NUMERO, TIPO_CONTA, CAIXA, ATIVO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 9901, "990101", "CONTA DO TESTE", 9901, "12345-6", "M", "N", "S");
        // a consulta de DlgContaBancaria.ok
        String sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO, C.TIPO_CONTA, C.DIGITO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.CAIXA = 'N' AND C.ID_ORGAO = '990101'\nORDER BY C.ID_CONTA";
        // The subtitle given here is passed again as a report parameter below.
        List lista = new RptContaBancaria(acesso, true, sql, "LISTAGEM GERAL DE CONTAS BANCÁRIA").getRelatorio();

        Map parametros = new HashMap();
        parametros.put("subtitulo", "LISTAGEM GERAL DE CONTAS BANCÁRIA");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/contabancaria.jasper"),
                parametros, new JRBeanCollectionDataSource(lista));

        String textos = textos(impressao);
        assertTrue(textos.contains("|CONTA DO TESTE|"), textos);
        // The type letter M must come out as the word MOVIMENTO.
        assertTrue(textos.contains("|MOVIMENTO|"), textos);
        assertTrue(textos.contains("|BANCO DO TESTE|"), textos);
    }
}
