/*
 * Builds RptGrupoEstoque directly, with a SQL that selects fixed asset rows from RDB$DATABASE. The
 * ledger balance and the difference therefore come only from CONTABIL_RAZAO rows inserted for
 * órgão 994611 and account 994611. The constructor's years and months (1946 to 1947, months 1 to
 * 3, in the first test) set the period, and getRelatorio returns the rows as
 * RptGrupoEstoque.Tabela. Each test switches Global.Orgao.id and restores it, and disposes of the
 * report's private progress window through reflection.
 */
package patrimonio.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Patrimônio > Bens por grupo, by stock group: the ledger balance of the group's account and its difference to the assets. */
class RptGrupoEstoqueTest {

    @AfterEach
    void limpar() throws Exception {
        // Ledger rows are deleted before the plan account they refer to.
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '994611'");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 994611");
    }

    /** From 01/01/1946 to 31/03/1947 the ledger takes August 1946 and February 1947, not September 1947. */
    @Test
    void saldoContabilTomaOsMesesDoAnoAnterior() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (994611, '994611001', 'BENS DO TESTE')");
        // Credits are zero, so each row adds its VL_DEBITO to the balance.
        String razao = "INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (?, '994611', 994611, ?, ?, 0)";
        executar(razao, 1946, 8, 500);
        executar(razao, 1947, 2, 300);
        // September 1947 lies after the period's end in March 1947, so 500 + 300 = 800 is
        // expected, not 1800.
        executar(razao, 1947, 9, 1000);
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "994611";
        try {
            // RDB$DATABASE is Firebird's one-row system table, so this yields a single asset
            // without inserting one.
            String sql = "SELECT 994611 AS ID_TOMBAMENTO, 100 AS VALOR_INICIAL, 1 AS COD_GRUPO, '994611001' AS ID_SYRIRIA, "
                    + "'BENS DO TESTE' AS NOME, 'GRUPO DO TESTE' AS NOME_GRUPO FROM RDB$DATABASE";
            RptGrupoEstoque rpt = new RptGrupoEstoque(BaseDadosTeste.acesso(), true, sql, "", "", "/rpt/grupo_syriria_estoque.jasper",
                    1946, 1947, 1, 3, "", "", null);
            List lista = rpt.getRelatorio();
            assertEquals(1, lista.size());
            assertEquals(800.0, ((RptGrupoEstoque.Tabela) lista.get(0)).getVl_contabil(), 0.001);
            // progress is private, so reflection reaches it; the window is disposed so it does not
            // stay open after the test.
            Field progresso = RptGrupoEstoque.class.getDeclaredField("progress");
            progresso.setAccessible(true);
            ((Window) progresso.get(rpt)).dispose();
        } finally {
            Global.Orgao.id = orgao;
        }
    }

    /** Two assets of 100 and 250 under a ledger balance of 500: the group's last row shows a difference of 150. */
    @Test
    void diferencaDescontaOsBensDoGrupo() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (994611, '994611001', 'BENS DO TESTE')");
        // A ledger balance of 500, debited in January 1947.
        executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (1947, '994611', 994611, 1, 500, 0)");
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "994611";
        try {
            String bem = "SELECT %d AS ID_TOMBAMENTO, %d AS VALOR_INICIAL, 1 AS COD_GRUPO, '994611001' AS ID_SYRIRIA, "
                    + "'BENS DO TESTE' AS NOME, 'GRUPO DO TESTE' AS NOME_GRUPO FROM RDB$DATABASE";
            // UNION ALL gives two asset rows in the same group and account.
            String sql = String.format(bem, 994621, 100) + " UNION ALL " + String.format(bem, 994622, 250);
            RptGrupoEstoque rpt = new RptGrupoEstoque(BaseDadosTeste.acesso(), true, sql, "", "", "/rpt/grupo_syriria_estoque.jasper",
                    1947, 1947, 1, 3, "", "", null);
            List lista = rpt.getRelatorio();
            assertEquals(2, lista.size());
            // The difference sits on the group's last row, index 1: 500 - (100 + 250) = 150.
            assertEquals(150.0, ((RptGrupoEstoque.Tabela) lista.get(1)).getDiferenca(), 0.001);
            Field progresso = RptGrupoEstoque.class.getDeclaredField("progress");
            progresso.setAccessible(true);
            ((Window) progresso.get(rpt)).dispose();
        } finally {
            Global.Orgao.id = orgao;
        }
    }
}
