/*
 * Checks the sub-element filter of the liquidation search for the 2012 exercise. It seeds a
 * supplier, a sub-element expense, a ficha, and a commitment pointing to that sub-element with one
 * liquidation of 800. The test picks the filter option at index 8 of the first combo, types the
 * first eight digits of the sub-element code and clicks Filtrar. It expects no dialog and exactly
 * the commitment 0021. limpar deletes the seeded rows by órgão and expense key.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Liquidação > Pesquisar liquidação (exercises up to 2013): the search by sub-element. */
class PesquisarLiquidacaoTest {

    private static final String ORGAO = "LIQ262";
    /**
     * A year up to 2013, to match the search screen under test.
     */
    private static final int EXERCICIO = 2012;

    @AfterEach
    void limpar() throws Exception {
        // Liquidations must go before the commitments their subquery looks through.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -6202");
    }

    /** The sub-element filter lists the liquidation of the commitment with that sub-element. */
    @Test
    void filtroPorSubelementoListaALiquidacao() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA PESQUISA')", ORGAO);
        // The twelve-digit code '339030010000' is the one the filter text must reach.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (-6202, '339030010000', 'GENEROS DE ALIMENTACAO')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, VL_ORCADA) VALUES (1, ?, ?, '01100000', 5000)", EXERCICIO, ORGAO);
        // ID_SUBELEMENTO -6202 ties the commitment to the expense above.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, ID_FICHA, ID_SUBELEMENTO) "
                + "VALUES (?, 21, 0, ?, ?, 'EMO', 1, 800, 1, -6202)", emp, EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 800, 'N')",
                liq, emp, java.sql.Date.valueOf(EXERCICIO + "-03-05"));
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarLiquidacao pesquisa = new PesquisarLiquidacao(null, acesso);
            // The filter option comes from its position in the first combo, so reordering that
            // combo's items changes what this test filters on.
            achar(pesquisa, JComboBox.class).get(0).setSelectedIndex(8);
            // "33903001" is the first eight digits of the sub-element code 339030010000.
            achar(pesquisa, JTextField.class).get(0).setText("33903001");
            botao(pesquisa, "Filtrar").doClick();
            assertEquals("[]", dialogos.mensagens().toString());
            JTable grade = achar(pesquisa, JTable.class).get(0);
            assertEquals(1, grade.getRowCount());
            // Commitment 21 is shown padded to four digits.
            assertEquals("0021", grade.getValueAt(0, 0));
        }
    }
}
