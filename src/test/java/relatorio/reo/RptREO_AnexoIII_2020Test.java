/*
 * Checks two sections of RptREO_AnexoIII_2020 that read evolution rows of the previous year:
 * getCompensacao for fund organ 994500 with exercise 1946, and getOutrosTributarios for organ
 * 998101 with exercise 1986. Each test seeds an organ of type P, a chain of revenue codes and
 * evolution or collection rows. secao then builds the report with referencia 3, overwrites its
 * private where_orgao with 'P' and runs one section with Global.lancto_reo on. limpar clears
 * evolution and collection rows before fichas, revenues and organs.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import contabil.Global;
import testes.BaseDadosTeste;

class RptREO_AnexoIII_2020Test {

    static final String ORGAO = "994500";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_ORGAO IN (?, '998101')", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 998101 AND 998108");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '998101'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 994501 AND 994508");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /** The report of the year with referencia 3 for the 'P' organs: runs one section with Global.lancto_reo set and returns its parameters. */
    private static Map secao(int ano, BiConsumer<RptREO_AnexoIII_2020, Map> metodo) throws Exception {
        RptREO_AnexoIII_2020 rpt = new RptREO_AnexoIII_2020(null, BaseDadosTeste.acesso(), false, "3", "'X'", "'P'", "'X'", "'X'", false, ano);
        // where_orgao is overwritten through reflection with the same 'P' passed in the
        // constructor's organ-type position, and the section runs with that value.
        Field where = RptREO_AnexoIII_2020.class.getDeclaredField("where_orgao");
        where.setAccessible(true);
        where.set(rpt, "'P'");
        boolean antes = Global.lancto_reo;
        Global.lancto_reo = true;
        Map param = new HashMap();
        try {
            metodo.accept(rpt, param);
        } finally {
            Global.lancto_reo = antes;
        }
        return param;
    }

    /** With referencia 3, the typed December of 1945 goes to slot 8 (12/1945) and slot 11 (03/1946) keeps its posting. */
    @Test
    void evolucaoDoAnoAnteriorVaiParaAsColunasDoAnoAnterior() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO, FUNCAO) VALUES (?, 'FUNDO 1945', 'SP', 'P', 'F')", ORGAO);
        // Eight rows from 994501 to 994508. Each row's parent is the next id and the last has
        // none, so the ficha's code 19221001 chains up to the root 1.
        String[] codigos = {"19221001", "19221000", "19221000", "1922", "192", "19", "1", "1"};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (?, ?, ?)", 994501 + i, codigos[i], i < 7 ? 994502 + i : null);
        }
        // The ficha and its collection are of 1946 while the evolution row below is of 1945, so
        // the two expected slots draw on different tables.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (1946, ?, 994501, 994501, 1)", ORGAO);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', 994501, 1946, ?, 994501, ?, 30)",
                ORGAO, java.sql.Date.valueOf("1946-03-10"));
        // With referencia 3, VL_DEZ 500 of 1945 is expected in slot 8 (12/1945). Slot 11 (03/1946)
        // must hold the 30 collected in March 1946, not the 70 typed as VL_MAR of 1945.
        executar("INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_MAR, VL_DEZ) VALUES (994501, 1945, ?, 994501, 70, 500)", ORGAO);
        Map param = secao(1946, RptREO_AnexoIII_2020::getCompensacao);
        assertEquals(500.0, param.get("p8192210"), param.toString());
        assertEquals(30.0, param.get("p11192210"), param.toString());
    }

    /** Two other-tributary evolution rows of 1985 both reach d8 (12/1985) with referencia 3: 500 + 70. */
    @Test
    void evolucaoDeOutrosTributariosSomaAsLinhas() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO, FUNCAO) VALUES ('998101', 'PREFEITURA 1986', 'SP', 'P', 'F')");
        String[] codigos = {"11250011", "11250012", "1125001", "112500", "11250", "1125", "112", "11"};
        // Both leaves have parent 998103, and each row after them points to the next id up to the
        // root 11, which has none.
        Integer[] pais = {998103, 998103, 998104, 998105, 998106, 998107, 998108, null};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (?, ?, ?)", 998101 + i, codigos[i], pais[i]);
        }
        executar("INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_DEZ) VALUES (998101, 1985, '998101', 998101, 500)");
        executar("INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_DEZ) VALUES (998102, 1985, '998101', 998102, 70)");
        Map param = secao(1986, RptREO_AnexoIII_2020::getOutrosTributarios);
        // The two December values of 1985, 500 and 70, add up to 570 in d8.
        assertEquals(570.0, param.get("d8"), param.toString());
    }
}
