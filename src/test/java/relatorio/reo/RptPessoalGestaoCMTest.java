/*
 * Checks that getDespesaPessoal of RptPessoalGestaoCM counts a salary by its liquidation date. A
 * 500 commitment of December 1920, liquidated on 10 January 1921, must appear in a1 when the
 * report runs with exercise 1921 and month 12. The test seeds an expense, a commitment and a
 * liquidation that share id 992101. limpar deletes them in child-to-parent order.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Despesa com pessoal da Câmara: the twelve months up to the reference month. */
class RptPessoalGestaoCMTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 992101");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 992101");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 992101");
    }

    /** A salary committed in December 1920 and liquidated in January 1921 counts in the 1921 window. */
    @Test
    void vencimentoContaNoMesDaLiquidacao() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (992101, '31901101', 'VENCIMENTOS DO TESTE')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (992101, 1, 0, 1920, '992111', 992101, 'EMO', ?, 500)", Date.valueOf("1920-12-20"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (992101, 992101, '992111', '0', 'N', ?, 500)",
                Date.valueOf("1921-01-10"));
        int exercicio = Global.exercicio;
        // The Global exercise selects the 1921 window and is restored in finally.
        Global.exercicio = 1921;
        RptPessoalGestaoCM rpt = null;
        try {
            // The report holds a JDialog in its private field progress. finally disposes it
            // through reflection, only when construction succeeded, so no window outlives the
            // test.
            rpt = new RptPessoalGestaoCM(BaseDadosTeste.acesso(), false, 12, "'992111'", "DEZEMBRO", "3", 0.0);
            Map param = new HashMap();
            rpt.getDespesaPessoal(param);
            assertEquals(500.0, (Double) param.get("a1"), 0.001);
        } finally {
            Global.exercicio = exercicio;
            if (rpt != null) {
                Field f = RptPessoalGestaoCM.class.getDeclaredField("progress");
                f.setAccessible(true);
                ((JDialog) f.get(rpt)).dispose();
            }
        }
    }
}
