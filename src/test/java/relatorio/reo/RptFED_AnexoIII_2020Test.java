/*
 * Exercises three sections of RptFED_AnexoIII_2020 (getAlinea, getRendimentoAplicacao and
 * getCategoria) against revenue rows of organ 994201, with each test in its own exercise from 1942
 * to 1944. receitas builds the exercise and the shared revenue tree, and each test adds fichas,
 * collection entries or evolution rows. gerar then builds the report for month 12 and calls one
 * section on an empty map, which the test inspects. limpar removes evolution, collection, ficha
 * and revenue rows before the three exercises.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptFED_AnexoIII_2020Test {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_ORGAO = '994201'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '994201'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '994201'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 994201 AND 994217");
        apagarExercicio(1942, "994201");
        apagarExercicio(1943, "994201");
        apagarExercicio(1944, "994201");
    }

    /** The exercise and organ of the year, and seven revenue levels C..D with two items under U '11'; the fichas use D ids 994209 and 994210. */
    private static void receitas(int ano) throws Exception {
        exercicio(ano, "994201");
        // Each row's parent is the id of the level above. The IPTU and ISS branches both hang
        // under 994205, and their detail rows 994209 and 994210 are the ones the fichas point at.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, ?)";
        executar(receita, 994201, "10000000", 0, "C");
        executar(receita, 994202, "11000000", 994201, "U");
        executar(receita, 994203, "11100000", 994202, "F");
        executar(receita, 994204, "11120000", 994203, "R");
        executar(receita, 994205, "11120000", 994204, "A");
        executar(receita, 994206, "11120200", 994205, "IPTU");
        executar(receita, 994207, "11120800", 994205, "ISS");
        executar(receita, 994209, "11120201", 994206, "IPTU D");
        executar(receita, 994210, "11120801", 994207, "ISS D");
    }

    /**
     * Picks the section by name: "alinea", "categoria", or any other string for the rendimento
     * section. Global.lancto_reo is true only for "categoria", and it is restored together with
     * the exercise in finally.
     */
    private static Map gerar(int ano, String metodo) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = Global.exercicio;
        boolean lanctoReo = Global.lancto_reo;
        Global.exercicio = ano;
        Global.lancto_reo = metodo.equals("categoria");
        try {
            RptFED_AnexoIII_2020 rpt = new RptFED_AnexoIII_2020(null, acesso, true, "12", "'994201'", "12", false);
            Map parametros = new HashMap();
            if (metodo.equals("alinea")) {
                rpt.getAlinea(parametros);
            } else if (metodo.equals("categoria")) {
                rpt.getCategoria(parametros);
            } else {
                rpt.getRendimentoAplicacao(parametros);
            }
            return parametros;
        } finally {
            Global.exercicio = exercicio;
            Global.lancto_reo = lanctoReo;
        }
    }

    /** Before 2018 the six-digit codes are already the template keys; each item keeps its own budget. */
    @Test
    void alineaAntesDe2018UsaOProprioCodigo() throws Exception {
        receitas(1942);
        String ficha = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (?, '994201', 1942, ?, ?)";
        // Ficha 1 budgets 100 on IPTU D and ficha 2 budgets 200 on ISS D. They are expected under
        // p111202 and p111208, the first six digits of the parent codes 11120200 and 11120800.
        executar(ficha, 1, 994209, 100.0);
        executar(ficha, 2, 994210, 200.0);
        Map parametros = gerar(1942, "alinea");
        // The whole map is the failure message, so a wrong or missing key shows which keys the
        // section actually wrote.
        assertEquals(100.0, parametros.get("p111202"), parametros.toString());
        assertEquals(200.0, parametros.get("p111208"), parametros.toString());
    }

    /** A ficha with two collection entries still counts its budget once. */
    @Test
    void rendimentoContaOrcadoUmaVezPorFicha() throws Exception {
        receitas(1943);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (1, '994201', 1943, 994209, 500)");
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, '994201', 1943, 1, ?, 10)";
        // Two REO entries of 10 each on the same ficha. ra12 must still equal the budget of 500,
        // not 1000 from adding the budget once per entry.
        executar(lancto, 994201, java.sql.Date.valueOf("1943-03-10"));
        executar(lancto, 994202, java.sql.Date.valueOf("1943-04-10"));
        Map parametros = gerar(1943, "rendimento");
        assertEquals(500.0, parametros.get("ra12"), parametros.toString());
    }

    /** The evolution rows count only under category 1: the 95 branch of category 9 stays out of t0. */
    @Test
    void evolucaoDaCategoriaIgnoraOutrasCategoriasE95() throws Exception {
        receitas(1944);
        // Seven ids from 994211 to 994217 form a chain under category 90000000. The first row has
        // parent 0 and every later row's parent is the previous id, so 994217 is the leaf
        // 95110101.
        String[] codigos = {"90000000", "95000000", "95100000", "95110000", "95110000", "95110100", "95110101"};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, 'X')", 994211 + i, codigos[i], i == 0 ? 0 : 994210 + i);
        }
        String evolucao = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_JAN) VALUES (?, 1944, '994201', ?, ?)";
        // 30 is posted on the category-1 item 994209 and 70 on the leaf of the 95 chain, so t0
        // must be 30 alone.
        executar(evolucao, 994201, 994209, 30.0);
        executar(evolucao, 994202, 994217, 70.0);
        Map parametros = gerar(1944, "categoria");
        assertEquals(30.0, parametros.get("t0"), parametros.toString());
    }
}
