/*
 * Checks that the SIOPS total-expense-by-subfunction report adds the commitments of every organ in
 * its organ list, not only the logged one. Function 10 with subfunction 301 is seeded once, then
 * one ficha and one commitment of 100 per organ; the year and organ globals are set to 1978 and
 * 997801 and put back in finally.
 */
package relatorio.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptDespesaTotalSbFunTest {

    /** Two ticked organs with a SIOPS commitment of 100 each in 1978, the logged organ being the first. */
    @Test
    void empenhadoSomaOsDoisOrgaosMarcados() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        // Global values are shared with other tests, so they are saved here and restored in
        // finally.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1978;
        Global.Orgao.id = "997801";
        try {
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (997801, '10', 'SAUDE', 0, 1)");
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (997802, '301', 'ATENCAO BASICA', 997801, 2)");
            // Organ 99780i gets ficha and commitment 99780i, both under subfunction 997802 and
            // dated 10/03/1978.
            for (int i = 1; i <= 2; i++) {
                executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGFUNCAO) VALUES (?, 1978, ?, 997802)", 997800 + i, "99780" + i);
                executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) VALUES (?, ?, 1978, ?, ?, 'EMO', 100, ?, 1)",
                        997800 + i, 997800 + i, "99780" + i, 997800 + i, java.sql.Date.valueOf("1978-03-10"));
            }

            List dados = new RptDespesaTotalSbFun(null, BaseDadosTeste.acesso(), "'997801','997802'", true, "", "", 12, false).getDados();
            // Both commitments fall under subfunction 301, so one row holds 100 + 100 = 200.
            assertEquals(1, dados.size());
            assertEquals(200.0, ((RptDespesaTotalSbFun.Despesa) dados.get(0)).getEmpenhada(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /**
     * Children go before parents: commitments, then fichas, then functions.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO IN ('997801', '997802')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO IN ('997801', '997802')");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (997801, 997802)");
    }
}
