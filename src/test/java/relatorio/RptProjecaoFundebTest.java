/*
 * Checks that the FUNDEB projection report is still produced for February 1947 when the previous
 * exercise has receipts in fewer months than the current one. The test builds a four-level revenue
 * chain, one revenue ficha for each of 1946 and 1947, and three receipts. It then points Global at
 * the test exercise and organ, emits the report and expects an opened report. limpar runs before
 * the setup and again in finally, where the saved globals are also put back.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptProjecaoFundebTest {

    private static final String ORGAO = "994701";

    /**
     * Deletes children before parents: receipts, then fichas, then the revenue chain 994701 to
     * 994704, then the organ. Each run therefore starts and ends without the test rows.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 994701 AND 994704");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * Inserts one 'REO' receipt on ficha 994701 of the test organ. data must be in the yyyy-mm-dd
     * form that Date.valueOf parses, e.g. "1946-01-10".
     */
    private static void receita(int lancto, int exercicio, String data, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, ?, ?, 994701, ?, ?)",
                lancto, ORGAO, exercicio, java.sql.Date.valueOf(data), valor);
    }

    /** Last year has a FUNDEB receipt in January only, this year in January and February: the report still comes out. */
    @Test
    void anoAnteriorComMenosMesesNaoDerrubaAProjecao() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "ORGAO DO TESTE");
        // Parents go in first. 994704 ('1') is the root, and each next row names the previous one
        // as ID_PARENTE, down to 13990000, which the fichas point to.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (994704, '1', NULL)");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (994703, '13', 994704)");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (994702, '139', 994703)");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (994701, '13990000', 994702)");
        for (int exercicio = 1946; exercicio <= 1947; exercicio++) {
            executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_APLICACAO) VALUES (994701, ?, ?, 994701, '022630000')",
                    ORGAO, exercicio);
        }
        receita(99470101, 1946, "1946-01-10", 100);
        receita(99470102, 1947, "1947-01-10", 110);
        receita(99470103, 1947, "1947-02-10", 120);
        // Saved so that finally can restore the shared globals that other tests read.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1947;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            new RptProjecaoFundeb(acesso.getEddyConexao(), true, 2, "FEVEREIRO", 0).emitir(true);
            // The failure message is the text collected by Dialogos, so a report that never opens
            // shows what was reported instead.
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
    }
}
