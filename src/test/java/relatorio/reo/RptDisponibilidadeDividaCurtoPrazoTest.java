/*
 * Checks getDividaExtra of RptDisponibilidadeDividaCurtoPrazo. An extra-budgetary ficha of
 * exercise 1960, with resource 019600000 and a previous balance of 500, must be found when the
 * report is asked for the five-character key 01960. The test seeds a resource, a plan account and
 * the ficha, then swaps the Global exercise, organ and access for the run. It restores them and
 * deletes the rows in finally, and apagar also runs first to clear rows left by an earlier failed
 * run.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDisponibilidadeDividaCurtoPrazoTest {

    @Test
    void dividaExtraDoRecursoPelaChaveDeCincoCaracteres() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        // The resource and the plan account are inserted before the ficha that references them,
        // and apagar removes the three in reverse order.
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NIVEL) VALUES (?, ?)", "019600000", 1);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL) VALUES (?, ?, ?, ?)",
                196001, 1960, "211100000", 5);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_RECURSO, ID_REGPLANO, ID_TITULO, VL_ANTERIOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 1960, "196000", 1, "E", "019600000", 196001, 2, 500);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 1960;
        Global.Orgao.id = "196000";
        Global.gAcesso = acesso;
        try {
            // The period runs from 1 January to 29 February 1960, which is a valid date because
            // 1960 is a leap year.
            RptDisponibilidadeDividaCurtoPrazo rpt = new RptDisponibilidadeDividaCurtoPrazo(acesso, "'196000'", 1, "1960-01-01", "1960-02-29");
            // the report's key is the 5-character "01960"; the sheet's resource is "019600000"
            assertEquals(500.0, rpt.getDividaExtra("01960", 0), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            apagar();
        }
    }

    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXERCICIO = 1960");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 196001");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '019600000'");
    }
}
