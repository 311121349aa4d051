/*
 * Seeds a commitment of type EMR worth 1000 in exercise 1946, liquidated as 400 and 600 and paid
 * once as 1000 in March. Then it prints the sub-element report for the whole year over a fixed
 * one-row query naming sub-element 33903002. The check is that 1000 appears as a field and 2000
 * does not. It uses the same exercise and organ constants as RptDespesaMensalTest, and both
 * cleanups delete organ 994606.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDespesaSubelementoRPSISTNTest {

    private static final int EXERCICIO = 1946;
    private static final String ORGAO = "994606";

    /**
     * The payment and the liquidations go before the commitment, and the expense, plan account and
     * organ come last; all ids are 994611 except the organ.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 994611");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 994611");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 994611");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 994611");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 994611");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void restoLiquidadoEmDuasVezesTemOPagamentoSomadoUmaVez() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "ORGAO DO TESTE");
        // The plan account row carries id 994611, the same number that the application column of
        // the liquidations holds as text.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (994611, '212160201', 'RESTOS PROCESSADOS')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994611, '33903002', 'GENEROS DE ALIMENTACAO')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (994611, 1, 0, ?, ?, 994611, 'EMR', ?, 1000)", EXERCICIO, ORGAO, Date.valueOf("1946-01-02"));
        // the resto was liquidated in two parts, 400.00 and 600.00, and then paid in full
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (994611, 994611, ?, '994611', 'N', ?, 400)",
                ORGAO, Date.valueOf("1946-01-02"));
        // The second liquidation has the same date as the first, so only the number of
        // liquidations differs from a single 1000 liquidation.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (994612, 994611, ?, '994611', 'N', ?, 600)",
                ORGAO, Date.valueOf("1946-01-02"));
        // A single payment of the full 1000 in March, within the report's date range.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ANULACAO, DATA, VALOR) VALUES (994611, 994611, ?, ?, 'N', ?, 1000)",
                ORGAO, EXERCICIO, Date.valueOf("1946-03-05"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        DecimalFormat f = new DecimalFormat("#,##0.00");
        try (Dialogos d = new Dialogos()) {
            // RDB$DATABASE is a system table with exactly one row, so the literal columns give
            // exactly one sub-element line. The date arguments carry their own SQL quotes.
            new RptDespesaSubelementoRPSISTN(null, acesso, true,
                    "SELECT '3390300', '33903002', 'GENEROS DE ALIMENTACAO', '339', '3' FROM RDB$DATABASE",
                    "RESTOS PAGOS", "", null, "'1946-01-01'", "'1946-12-31'", 0).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|" + f.format(1000) + "|"), textos);
            // 2000 is the 1000 payment added once for each of the two liquidations.
            assertFalse(textos.contains("|" + f.format(2000) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
