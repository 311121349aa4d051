/*
 * Seeds razão lines for exercise 1926 of organ '992601' and calls single fill methods of
 * RptAnexoXIV on a plain parameter map, checking the value each leaves under its key.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;
import testes.BaseDadosTeste;

class RptAnexoXIVTest {

    /**
     * Creates the plan account and posts one razão line of the given month; further lines on the
     * same account call razao directly.
     */
    static void lancar(int regplano, String plano, int mes, double debito, double credito) throws Exception {
        RptPatrimonialPCASPTest.conta(regplano, plano, "CONTA DO TESTE");
        RptPatrimonialPCASPTest.razao(1926, "992601", regplano, mes, debito, credito);
    }

    @Test
    void saldoDoBancoAcumulaOsMesesAnteriores() throws Exception {
        RptPatrimonialPCASPTest.exercicio(1926, "992601");
        lancar(992601, "111120100", 1, 100, 0);
        RptPatrimonialPCASPTest.razao(1926, "992601", 992601, 2, 50, 0);
        Map param = new HashMap();
        // Worked: 100 debit in January plus 50 in February gives 150 for month 2.
        new RptAnexoXIV(BaseDadosTeste.acesso(), false, 2, "'992601'", null, 1926).saldoBanco(param);
        // The bank balance of February holds January's movement too.
        assertEquals(150.0, param.get("c13"));
    }

    @Test
    void restosAPagarDoFlutuanteSaoOsCreditosMenosOsDebitos() throws Exception {
        RptPatrimonialPCASPTest.exercicio(1926, "992601");
        lancar(992602, "212160201", 1, 100, 400);
        Map param = new HashMap();
        // Worked: 400 credit minus 100 debit on the same account gives 300.
        new RptAnexoXIV(BaseDadosTeste.acesso(), false, 1, "'992601'", null, 1926).totalFlutuante(param);
        assertEquals(300.0, param.get("g11"));
    }
}
