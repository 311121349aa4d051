/*
 * Builds the chain from a plan account through a syriria group, a stock group and a material to
 * one tombamento with SITUACAO 'B', DT_BAIXA in month 3 of 2061 and value 3000. It also adds a
 * depreciation record of 150 for that month. The private valorBaixado(995701, 2061, 3) is called
 * by reflection and must return the month's 150, not the item's value of 3000. Global.exercicio is
 * set to 2061 and restored in finally.
 */
package contabil.variacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.lang.reflect.Method;
import java.sql.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Variação > Depreciação automática: the amount written off in the month. */
class DlgDepreciacaoAutomaticaTest {

    @AfterEach
    void limpar() throws Exception {
        // The deletes run from the depreciation record up to the plan account, so each row goes
        // before the row it references.
        executar("DELETE FROM PATRIMONIO_DEPRECIACAO WHERE ID_DEPRECIACAO = 995701");
        executar("DELETE FROM PATRIMONIO_TOMBAMENTO WHERE ID_TOMBAMENTO = 995701");
        executar("DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = 'DP5MAT'");
        executar("DELETE FROM ESTOQUE_GRUPO WHERE ID_GRUPO = 'DP5GRP'");
        executar("DELETE FROM ESTOQUE_GRUPO_SYRIRIA WHERE GRUPO_SYRIRIA = 995701");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 995701");
    }

    /** A good written off in March has its March depreciation deducted for March. */
    @Test
    void baixaDoMesEscolhidoEDescontada() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (995701, '123810101', 2061, 'DEPRECIACAO ACUMULADA')");
        // The syriria group links exercise 2061 to plan account 995701.
        executar("INSERT INTO ESTOQUE_GRUPO_SYRIRIA (GRUPO_SYRIRIA, ID_EXERCICIO, ID_REGPLANO) VALUES (995701, 2061, 995701)");
        // GRUPO_SYRIRIA_PATRIMONIO holds the same group id, written as text.
        executar("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, GRUPO_SYRIRIA, GRUPO_SYRIRIA_PATRIMONIO) VALUES ('DP5GRP', 995701, '995701')");
        executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, ID_GRUPO) VALUES ('DP5MAT', 'DP5GRP')");
        // The write-off date falls in month 3 of 2061, the month passed to valorBaixado below.
        executar("INSERT INTO PATRIMONIO_TOMBAMENTO (ID_TOMBAMENTO, ID_MATERIAL, SITUACAO, DT_BAIXA, VALOR) VALUES (995701, 'DP5MAT', 'B', ?, 3000)", Date.valueOf("2061-03-15"));
        // The record for year 2061 and month 3 supplies the 150 the call must return.
        executar("INSERT INTO PATRIMONIO_DEPRECIACAO (ID_DEPRECIACAO, ID_TOMBAMENTO, ANO, MES, VALOR_DEPRECIADO) VALUES (995701, 995701, 2061, 3, 150)");
        int exercicio = Global.exercicio;
        Global.exercicio = 2061;
        try {
            DlgDepreciacaoAutomatica dlg = new DlgDepreciacaoAutomatica(null, BaseDadosTeste.acesso());
            Method m = DlgDepreciacaoAutomatica.class.getDeclaredMethod("valorBaixado", int.class, int.class, int.class);
            m.setAccessible(true);
            assertEquals(150.0, (Double) m.invoke(dlg, 995701, 2061, 3), 0.001);
            // dispose sits inside the try, so a failed assertion skips it but still restores the
            // exercise.
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
