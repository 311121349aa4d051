/*
 * Checks the deduction line of the REO Anexo III (RCL). The test seeds a receipt account chain
 * under 90000000 for órgão 995501, a 1955 receipt record budgeted at -100 and one realized entry
 * of -50 in March. It calls getDeducao and expects both e29 and the annual total s9 to be -50.
 * Because no transfer is collected, s9 can only be the sum of the monthly figures. Cleanup mirrors
 * the other REO tests: globals are restored, the progress dialog is disposed and the after-each
 * hook deletes the rows.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Anexo III (RCL) of the REO: the deduction line. */
class RptREO_AnexoIII__Test {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '995501'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '995501'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 995501 AND 995507");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '995501'");
    }

    /** A deduction of -50 in March with no transfer collected: the annual total s9 is the sum of the monthly figures, -50. */
    @Test
    void totalDaDeducaoSomaOsValoresDosMeses() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES ('995501', 'PREFEITURA 1955', 'SP', 'P')");
        // As in the federal test, each account's parent is the one before it, so the leaf 97110101
        // rolls up to 90000000; the fourth and fifth codes are the same.
        String[] codigos = {"90000000", "97000000", "97100000", "97110000", "97110000", "97110100", "97110101"};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, 'X')", 995501 + i, codigos[i], i == 0 ? 0 : 995500 + i);
        }
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (1, '995501', 1955, 995507, -100)");
        // A single -50 entry on 10 Mar 1955 is the only realized value for the deduction.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', 995501, '995501', 1955, 1, ?, -50)",
                java.sql.Date.valueOf("1955-03-10"));
        int exercicio = Global.exercicio;
        Global.exercicio = 1955;
        RptREO_AnexoIII__ rpt = null;
        try {
            rpt = new RptREO_AnexoIII__(BaseDadosTeste.acesso(), false, "1", "'X'", "'P'", "'X'", "'X'");
            Map param = new HashMap();
            rpt.getDeducao(param);
            assertEquals(-50.0, param.get("e29"), param.toString());
            // Only one month is non-zero, so the sum of the months is -50, the same as the entry.
            assertEquals(-50.0, param.get("s9"), param.toString());
        } finally {
            Global.exercicio = exercicio;
            if (rpt != null) {
                Field f = RptREO_AnexoIII__.class.getDeclaredField("progress");
                f.setAccessible(true);
                ((JDialog) f.get(rpt)).dispose();
            }
        }
    }
}
