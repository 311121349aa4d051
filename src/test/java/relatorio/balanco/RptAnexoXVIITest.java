/*
 * Builds one commitment of 100 in organ '992701', liquidated in two parts and partly paid, then
 * checks the unpaid balance RptAnexoXVII.restoPagar leaves in the parameter map.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;
import testes.BaseDadosTeste;

class RptAnexoXVIITest {

    @Test
    void pagamentoDeEmpenhoComDuasLiquidacoesSaiUmaVezDaInscricao() throws Exception {
        RptPatrimonialPCASPTest.exercicio(1927, "992701");
        // Payments and liquidations are deleted before the commitment they point to through
        // ID_REGEMPENHO.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 992701");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 992701");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 992701");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (992701, 27, 0, 1927, '992701', 'EMR', ?, 100)", Date.valueOf("1927-03-01"));
        // Two liquidations of 60 and 40 add up to the whole commitment of 100.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR) VALUES (992701, 992701, '992701', ?, 60)",
                Date.valueOf("1927-03-02"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR) VALUES (992702, 992701, '992701', ?, 40)",
                Date.valueOf("1927-03-03"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES (992701, 992701, '992701', 1927, ?, 30)",
                Date.valueOf("1927-03-04"));
        Map param = new HashMap();
        // Repeating the 30 payment for each of the two liquidation rows would give 100 - 60 = 40
        // instead of 70.
        new RptAnexoXVII(null, BaseDadosTeste.acesso(), false, "'992701'", 1927).restoPagar(param);
        // Liquidated 100, paid 30: the payment is taken once, not once per liquidation.
        assertEquals(70.0, param.get("r23"));
    }
}
