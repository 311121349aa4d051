/*
 * Checks that the liquidation search shows each commitment with the liquidated total of that
 * commitment only. It seeds one supplier and one ficha, then two commitments of 800 with one
 * liquidation each, of 500 and 300. It opens the screen with the Global fields set, clicks Filtrar
 * and reads the number and value columns of both rows. limpar deletes by the test órgão after each
 * test.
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

/** Movimento > Liquidação > Pesquisar liquidação: the search lists each commitment with its settled total. */
class PesquisarLiquidacaoSyririaTest {

    private static final String ORGAO = "LIQ062";
    private static final int EXERCICIO = 2081;

    @AfterEach
    void limpar() throws Exception {
        // Liquidations are deleted before their commitments, since the subquery reaches them
        // through CONTABIL_EMPENHO.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** With two commitments, each row shows the liquidated value of its own commitment. */
    @Test
    void doisEmpenhosMostramCadaUmSeuLiquidado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA PESQUISA')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, VL_ORCADA) VALUES (1, ?, ?, '01100000', 5000)", EXERCICIO, ORGAO);
        // With i = 0 and 1 this gives commitments emp and emp+1, numbered 11 and 12. Their
        // liquidations liq and liq+1 are worth 500 - 0 = 500 and 500 - 200 = 300.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, ID_FICHA) "
                    + "VALUES (?, ?, 0, ?, ?, 'EMO', 1, 800, 1)", emp + i, 11 + i, EXERCICIO, ORGAO);
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, 'N')",
                    liq + i, emp + i, java.sql.Date.valueOf(EXERCICIO + "-03-05"), 500 - 200 * i);
        }
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarLiquidacaoSyriria pesquisa = new PesquisarLiquidacaoSyriria(null, acesso);
            botao(pesquisa, "Filtrar").doClick();
            // No dialog may appear while filtering.
            assertEquals("[]", dialogos.mensagens().toString());
            JTable grade = achar(pesquisa, JTable.class).get(0);
            // Row 0 must be commitment 0011 with 500,00 and row 1 commitment 0012 with 300,00.
            // That rules out a total shared between the rows and fixes the row order.
            assertEquals("0011 500,00 0012 300,00", grade.getValueAt(0, 0) + " " + grade.getValueAt(0, 6) + " " + grade.getValueAt(1, 0) + " " + grade.getValueAt(1, 6));
        }
    }
}
