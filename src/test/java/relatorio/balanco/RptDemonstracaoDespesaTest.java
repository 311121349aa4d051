/*
 * Builds one expense ficha with a supplementary credit, a commitment and its annulment, a
 * liquidation and a payment in organ '991710', then checks that the row RptAnexoXI prints for the
 * ficha carries each total.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDemonstracaoDespesaTest {

    @Test
    void execucaoDaFichaSomaCreditosAnulacoesLiquidacoesEPagamentos() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Dependent tables come before CONTABIL_FICHA_DESPESA in the list, so rows pointing at a
        // ficha or commitment are deleted first.
        for (String t : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_CREDITO", "CONTABIL_FICHA_DESPESA"}) {
            executar("DELETE FROM " + t + " WHERE ID_ORGAO = '991710'");
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 991710");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (991710, '33903900', 'SERVICOS DE TERCEIROS')");
        // Budgeted 1000 plus the credit of 200 gives the authorized 1.200,00.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA) VALUES (3, 1917, '991710', 991710, 1000)");
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (991710, 3, 1917, '991710', ?, 200)",
                java.sql.Date.valueOf("1917-02-01"));
        java.sql.Date data = java.sql.Date.valueOf("1917-03-01");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (991710, 1, 0, 1917, '991710', 3, 'EMO', ?, 300)", data);
        // The annulment row stores -100 as a negative value, so summing both commitment rows gives
        // 300 - 100 = 200.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (991711, 1, 0, 1917, '991710', 3, 'EOA', ?, -100)", data);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR) VALUES (991710, 991710, '991710', ?, 150)", data);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR) VALUES (991710, 991710, '991710', ?, 50)", data);

        // The whole report is filled through getImpressao and its text is searched for the ficha's
        // row.
        String textos = textos(new RptAnexoXI(null, acesso, "'991710'", false, 1917).getImpressao());
        // orçada, créditos, autorizada, empenhada (less the annulment), liquidada, paga
        assertTrue(textos.contains("|33903900 - SERVICOS DE TERCEIROS|1.000,00|200,00|1.200,00|200,00|150,00|50,00|"), textos);
    }
}
