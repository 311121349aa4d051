/*
 * Checks that RptBalancoVariacaoPCASP, filled for exercise 1936, takes its previous-exercise cells
 * from 1935 diary lines: every 1935 and 1936 diary and razão row of organ '993501' is cleared and
 * only 1935 entries are written, so a nonzero d65 or d67 can only come from the earlier year.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptBalancoVariacaoPCASPTest {

    @Test
    void colunaAnteriorLeODiarioDoExercicioAnterior() throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (993501, 993502)");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993501, '622130400')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993502, '621200000')");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993501");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993501, '46907100', 'AMORTIZACAO DO TESTE')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1935 AND ID_ORGAO = '993501'");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, 1935, '993501', 993501)");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO IN (1935, 1936) AND ID_ORGAO = '993501'");
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_EXERCICIO IN (1935, 1936) AND ID_ORGAO = '993501'");
        // In the previous exercise only: a debt amortization paid and a capital revenue realized.
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_CREDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) "
                + "VALUES (1935, '993501', 993501, 1, 1935, 5, 300)");
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_CREDORA, ID_RECEITA, MES, VALOR) "
                + "VALUES (1935, '993501', 993502, '22130000', 5, 200)");
        Map param = new HashMap();
        // Month 12 of 1936; d65 must be 300 and d67 200, compared with a 0.001 tolerance because
        // the map holds doubles.
        new RptBalancoVariacaoPCASP(BaseDadosTeste.acesso(), 12, "'993501'", 1936).preenchimento1(param);
        assertEquals(300.0, (Double) param.get("d65"), 0.001);
        assertEquals(200.0, (Double) param.get("d67"), 0.001);
    }
}
