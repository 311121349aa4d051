/*
 * Tests the bank bulletin report for one bank account of org 971001 in 2071. The fixtures are bank
 * movements and journal entries of type VAR, which are patrimonial variations, on plan account
 * 111111900. Every test deletes the org's rows before and after, and saves and restores
 * Global.exercicio and, where it is changed, Global.Orgao.id. The report is built with the SQL in
 * CONTA as its account list. The tests read the rows from getRelatorio, compare a month against a
 * date period, and check that no connection is left open.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptBoletimBancoTipoTest {

    /**
     * The org id is used for the inserts, the report's account query and the per-org deletes in
     * apagar.
     */
    private static final String ORGAO = "971001";
    /** The report's account list: the test's bank account. */
    private static final String CONTA = "SELECT ID_CONTA, NOME, 0, NUMERO, 0, 0, AGENCIA, 'M' FROM CONTABIL_CONTA WHERE ID_CONTA = 971001 AND ID_ORGAO = '" + ORGAO + "'";

    /**
     * A bank account of 2071 with a deposit of 100 in January and two patrimonial variations of
     * January on its plan account 111111900: 30 on the debit side and 12 on the credit side.
     */
    @Test
    void variacaoPatrimonialSomaODebitoNoDepositoEOCreditoNaRetirada() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2071;
        Global.Orgao.id = ORGAO;
        try {
            // January's fixture is a deposit of 100, a debit VAR of 30 and a credit VAR of 12.
            contaComVariacoesDeJaneiro();
            // The constructor differs from the period test in the month argument 1, the sixth flag
            // set to true and the last flag set to true, which is the switch for the patrimonial
            // variations.
            RptBoletimBancoTipo rpt = new RptBoletimBancoTipo(null, BaseDadosTeste.acesso(), true, CONTA, "", true, "", "", 1, false, false, "", false, true);
            List<RptBoletimBancoTipo.Tabela> lista = rpt.getRelatorio();
            assertEquals(1, lista.size());
            // The deposits column is 130, the deposit of 100 plus the debit variation of 30.
            assertEquals(130.0, lista.get(0).getDeposito(), 0.001);
            // The credit variation of 12 appears as a withdrawal.
            assertEquals(12.0, lista.get(0).getRetirada(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /**
     * With a period in place of a month, deposits and withdrawals sum every day of the period:
     * 100 deposited on 10/01 and 40 withdrawn on 20/01 show for 01/01 to 31/01.
     */
    @Test
    void boletimPorPeriodoSomaOsMovimentosDeTodoOPeriodo() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2071;
        Global.Orgao.id = ORGAO;
        try {
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA, CAIXA) VALUES (971001, ?, 'CONTA DO TESTE', '123', '1', 'N')", ORGAO);
            executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, TRANSF_ANTERIOR, VALOR) VALUES (971001, 971001, ?, 2071, ?, 'D', 'N', 100)",
                    ORGAO, java.sql.Date.valueOf("2071-01-10"));
            executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, TRANSF_ANTERIOR, VALOR) VALUES (971002, 971001, ?, 2071, ?, 'R', 'N', 40)",
                    ORGAO, java.sql.Date.valueOf("2071-01-20"));

            // Empty month dates are replaced by quoted SQL date literals that span all of January,
            // and the last flag turns the variations off.
            RptBoletimBancoTipo rpt = new RptBoletimBancoTipo(null, BaseDadosTeste.acesso(), true, CONTA, "", false, "'2071-01-01'", "'2071-01-31'", 1, false, false, "", false, false);
            List<RptBoletimBancoTipo.Tabela> lista = rpt.getRelatorio();
            assertEquals(1, lista.size());
            assertEquals(100.0, lista.get(0).getDeposito(), 0.001);
            assertEquals(40.0, lista.get(0).getRetirada(), 0.001);
            // With nothing before January, the balance is 100 deposited less 40 withdrawn, which
            // is 60.
            assertEquals(60.0, lista.get(0).getSaldo(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /**
     * With the patrimonial variations on, February's previous balance holds January's: 100
     * deposited plus 30 on the debit side less 12 on the credit side gives 118.
     */
    @Test
    void variacaoPatrimonialDosMesesAnterioresEntraNoSaldoAnterior() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2071;
        Global.Orgao.id = ORGAO;
        try {
            contaComVariacoesDeJaneiro();
            // Month 2 with the variations on, so January's movements feed only the previous
            // balance.
            RptBoletimBancoTipo rpt = new RptBoletimBancoTipo(null, BaseDadosTeste.acesso(), true, CONTA, "", true, "", "", 2, false, false, "", false, true);
            List<RptBoletimBancoTipo.Tabela> lista = rpt.getRelatorio();
            assertEquals(1, lista.size());
            // The previous balance is 118: 100 deposited plus 30 debited less 12 credited.
            assertEquals(118.0, lista.get(0).getAnterior(), 0.001);
            // With no February movements, the closing balance equals the previous balance.
            assertEquals(118.0, lista.get(0).getSaldo(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /** Building the report with the patrimonial variations on leaves no database connection of its own open. */
    @Test
    void variacaoPatrimonialNaoDeixaConexaoAberta() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        Global.exercicio = 2071;
        try {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (971001, '111111900', 6, 2071)");
            // The last connection id recorded here lets the assertion count only connections
            // opened by the report.
            int ultima = BaseDadosTeste.ultimaConexao();
            // The account list is empty, so the test exercises only the variation queries on the
            // one plan account.
            new RptBoletimBancoTipo(null, BaseDadosTeste.acesso(), true, "", "", true, "", "", 1, false, false, "", false, true);
            // The report must have closed every connection it opened.
            assertEquals(0, BaseDadosTeste.conexoesAbertasDepoisDe(ultima));
        } finally {
            Global.exercicio = exercicio;
            apagar();
        }
    }

    /** The bank account with 100 deposited in January and January's variations on 111111900: 30 debited and 12 credited. */
    private static void contaComVariacoesDeJaneiro() throws Exception {
        // ID_REGPLANO 971001 is the id that the journal entries below use in ID_DEVEDORA and
        // ID_CREDORA.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (971001, '111111900', 6, 2071)");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA, CAIXA) VALUES (971001, ?, 'CONTA DO TESTE', '123', '1', 'N')", ORGAO);
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, TRANSF_ANTERIOR, VALOR) VALUES (971001, 971001, ?, 2071, ?, 'D', 'N', 100)",
                ORGAO, java.sql.Date.valueOf("2071-01-10"));
        // This entry puts 30 on the debit side of plan account 971001.
        executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ID_DEVEDORA, VALOR) VALUES (971001, 971001, ?, 2071, ?, 'VAR', 971001, 30)",
                ORGAO, java.sql.Date.valueOf("2071-01-15"));
        // This entry puts 12 on the credit side.
        executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ID_CREDORA, VALOR) VALUES (971002, 971001, ?, 2071, ?, 'VAR', 971001, 12)",
                ORGAO, java.sql.Date.valueOf("2071-01-20"));
    }

    private static void apagar() throws Exception {
        // Journal entries and movements are deleted before the account that they reference. The
        // plan account has no org column here, so it is deleted by its id.
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 971001");
    }
}
