/*
 * Checks getOrcada of RptREO_AnexoI_2018 for intra-budget revenue of exercise 1941 and organ
 * 994101. receita seeds one revenue code with its ficha and one excess dated 15 January. The test
 * adds two origins starting with 7 and expects c_intra to be both budgets plus each excess counted
 * once. limpar deletes the excess and ficha rows before the revenues.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptREO_AnexoI_2018Test {

    static final int EXERCICIO = 1941;
    static final String ORGAO = "994101";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EXCESSO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (994101, 994102)");
    }

    /**
     * reg serves as revenue id, ficha id and excess id at once, so each call needs a distinct reg.
     */
    static void receita(int reg, String codigo, double orcada, double excesso) throws Exception {
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA) VALUES (?, ?)", reg, codigo);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                EXERCICIO, ORGAO, reg, reg, orcada);
        executar("INSERT INTO CONTABIL_EXCESSO (ID_EXCESSO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?)",
                reg, EXERCICIO, ORGAO, reg, java.sql.Date.valueOf(EXERCICIO + "-01-15"), excesso);
    }

    /** Two intra origins with the same first digit add their own excess once each. */
    @Test
    void orcadaAtualizadaIntraSomaOExcessoUmaVez() throws Exception {
        receita(994101, "71000000", 100, 10);
        receita(994102, "72000000", 100, 20);
        RptREO_AnexoI_2018 rpt = new RptREO_AnexoI_2018(null, BaseDadosTeste.acesso(), true, 1, 1, 2, "1º BIMESTRE",
                "'" + ORGAO + "'", new ArrayList<String>(), 0, EXERCICIO, false, null);
        Map param = new HashMap();
        // Budgets 100 + 100 plus excesses 10 + 20 give the expected 230 in c_intra. Counting an
        // excess once per matching origin would give more.
        rpt.getOrcada(param, "'11'", "'7','8'", "'" + ORGAO + "'", true);
        assertEquals(230.0, param.get("c_intra"), param.toString());
    }
}
