/*
 * Checks that the 2018-layout fiscal management report counts the reference month itself in the
 * personnel expense a1. The test seeds one salary element, a 250 commitment for órgão 995401 and
 * its April liquidation in 1954, plus a signature row. It calls getDespesaPessoal with reference
 * month 4 and expects the whole 250 under a1. The globals are restored, the progress dialog is
 * disposed through reflection, and the after-each hook removes the seeded rows.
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

/** Gestão fiscal (2018 layout): the personnel expense of the twelve months up to the reference month. */
class RptPessoalGestao1_2018Test {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 995401");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 995401");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 995401");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = '995401'");
    }

    /** With reference month 4, a salary liquidated in April counts in the personnel expense a1. */
    @Test
    void despesaComPessoalIncluiOMesDeReferencia() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (995401, '31901101', 'VENCIMENTOS DO TESTE')");
        // The commitment on 5 Apr 1954 uses the same id as its subelement, 31901101, which ties it
        // to the salary element.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (995401, 1, 0, 1954, '995401', 995401, 'EMO', ?, 250)", Date.valueOf("1954-04-05"));
        // The liquidation on 10 Apr 1954 lies in the last month of the twelve-month window ending
        // in April, so it is counted only if the window includes its own final month.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_APLICACAO, ANULACAO, DATA, VALOR) VALUES (995401, 995401, '995401', '0', 'N', ?, 250)",
                Date.valueOf("1954-04-10"));
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (1954, '995401', 'PREFEITO DO TESTE')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1954;
        Global.Orgao.id = "995401";
        RptPessoalGestao1_2018 rpt = null;
        try {
            // Reference month 4 with month name "ABRIL" and exercise 1954 places April as the last
            // month of the window.
            rpt = new RptPessoalGestao1_2018(BaseDadosTeste.acesso(), false, 4, "'995401'", "ABRIL", "1", 0.0, 1954);
            Map param = new HashMap();
            rpt.getDespesaPessoal(param);
            // a1 is read as a Double and compared within 0.001, so rounding of the summed
            // liquidations does not fail the check.
            assertEquals(250.0, (Double) param.get("a1"), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            if (rpt != null) {
                Field f = RptPessoalGestao1_2018.class.getDeclaredField("progress");
                f.setAccessible(true);
                ((JDialog) f.get(rpt)).dispose();
            }
        }
    }
}
