/*
 * Checks that in the federal Anexo III (RCL) the category section does not overwrite keys already
 * filled by the subcategory section. The test seeds a receipt account chain for órgão 995301, a
 * 1953 receipt record of 500 on its leaf and a January evolution entry of 30. It enables
 * lancto_reo and calls getSubCategoria and then getCategoria on the same map. After that, the
 * label a11 and the forecast p11 must still hold the subcategory's values. The globals are
 * restored, the progress dialog is disposed through reflection, and the after-each hook removes
 * the seeded rows.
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

/** Anexo III (RCL) of the federal layout: the keys the category and subcategory sections fill. */
class RptFED_AnexoIIITest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_ORGAO = '995301'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '995301'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 995301 AND 995307");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '995301'");
    }

    /** With evolution entries and reference month 1, the January evolution of category 1 leaves the label a11 and the forecast p11 of subcategory 11 as they were. */
    @Test
    void evolucaoDaCategoriaNaoSobrescreveRotuloNemPrevisao() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES ('995301', 'PREFEITURA 1953', 'SP', 'P')");
        // Each account's parent is the id just before it, so 995307 (11120201) rolls up to
        // category 10000000; the codes at the fourth and fifth positions are the same, 11120000.
        String[] codigos = {"10000000", "11000000", "11100000", "11120000", "11120000", "11120200", "11120201"};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, 'X')", 995301 + i, codigos[i], i == 0 ? 0 : 995300 + i);
        }
        // VL_ORCADA 500 on the leaf is the forecast that p11 must still show at the end.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (1, '995301', 1953, 995307, 500)");
        // VL_JAN 30 is the category evolution for January, the month that reference "1" selects.
        executar("INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_JAN) VALUES (995301, 1953, '995301', 995307, 30)");
        int exercicio = Global.exercicio;
        boolean lanctoReo = Global.lancto_reo;
        Global.exercicio = 1953;
        // lancto_reo is switched on so that the report goes through its evolution entries, the
        // path under test.
        Global.lancto_reo = true;
        RptFED_AnexoIII rpt = null;
        try {
            rpt = new RptFED_AnexoIII(null, BaseDadosTeste.acesso(), true, "1", "'995301'", "1", false);
            Map param = new HashMap();
            // Subcategory first, then category, so that any overwrite by the category section
            // would be visible in the shared map.
            rpt.getSubCategoria(param);
            rpt.getCategoria(param);
            // "12/1953" is the label the subcategory leaves under a11.
            assertEquals("12/1953", param.get("a11"), param.toString());
            assertEquals(500.0, param.get("p11"), param.toString());
        } finally {
            Global.exercicio = exercicio;
            Global.lancto_reo = lanctoReo;
            if (rpt != null) {
                Field f = RptFED_AnexoIII.class.getDeclaredField("progress");
                f.setAccessible(true);
                ((JDialog) f.get(rpt)).dispose();
            }
        }
    }
}
