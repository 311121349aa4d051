/*
 * Checks that the restos-a-pagar liquidation search lists a commitment that has no sub-element.
 * The test seeds a supplier, an expense, a unit and a ficha in the year before the exercise, then
 * a commitment and its liquidation. It sets the exercise, órgão and access in the static Global
 * fields, opens the screen and clicks Filtrar. It then expects no dialog and a single grid row.
 * limpar removes every seeded row after each test.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Liquidação > Pesquisar liquidação de restos: the listing of earlier exercises. */
class PesquisarLiquidacaoRestoTest {

    /**
     * Every seeded row carries this órgão, so limpar can delete them all by it.
     */
    private static final String ORGAO = "LIQ362";
    private static final int EXERCICIO = 2084;

    @AfterEach
    void limpar() throws Exception {
        // Liquidations go first, because the subquery finds them through CONTABIL_EMPENHO and
        // would match nothing once those commitments are deleted.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", ORGAO);
        // The expense row has no órgão column in its insert, so it is removed by its fixed key.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -6203");
    }

    /** A commitment with no sub-element is listed with the others. */
    @Test
    void empenhoSemSubelementoEhListado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // The screen reads these static fields, so they must be set before it is built.
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        // Commitments, unit and ficha belong to the year before (2084 - 1 = 2083), while the
        // liquidation is dated 2084-03-05.
        int ano = EXERCICIO - 1;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DO RESTO')", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (-6203, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('020101', ?, ?, 'GABINETE')", ano, ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE, ID_APLICACAO, VL_ORCADA) VALUES (1, ?, ?, -6203, '020101', '01100000', 5000)",
                ano, ORGAO);
        // The insert has no ID_SUBELEMENTO column, which is the case under test.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, ID_FICHA) "
                + "VALUES (?, 31, 0, ?, ?, 'EMR', 1, 800, 1)", emp, ano, ORGAO);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 800, 'N')",
                liq, emp, java.sql.Date.valueOf(EXERCICIO + "-03-05"));
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarLiquidacaoResto pesquisa = new PesquisarLiquidacaoResto(null, acesso);
            botao(pesquisa, "Filtrar").doClick();
            // An empty message list means Filtrar raised no dialog.
            assertEquals("[]", dialogos.mensagens().toString());
            JTable grade = achar(pesquisa, JTable.class).get(0);
            assertEquals(1, grade.getRowCount());
            // Column 8 holds the liquidated 800 with a comma as decimal mark.
            assertEquals("800,00", grade.getValueAt(0, 8));
        }
    }
}
