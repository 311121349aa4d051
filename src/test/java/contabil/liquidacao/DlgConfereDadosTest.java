/*
 * Checks that the liquidation's conferência dialog lists a retention recorded on a commitment but
 * not tied to any liquidation. One extra ficha named INSS RETIDO and one retention of 88 on
 * commitment -6201 are stored for a test organ. The dialog is opened on that commitment, and the
 * test expects a single grid row showing the ficha's name. Both tables are cleared by organ after
 * the test.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Movimento > Liquidação > conferência dos dados: the retentions of the liquidation and of its commitment. */
class DlgConfereDadosTest {

    private static final String ORGAO = "LIQ162";
    private static final int EXERCICIO = 2082;

    @AfterEach
    void limpar() throws Exception {
        // Both deletes filter by the test organ, so rows of other organs stay.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** A retention of the commitment not yet tied to a liquidation is listed. */
    @Test
    void retencaoSemLiquidacaoEhListada() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        // The retention's key comes from gerarChave rather than a fixed number.
        int ret = acesso.gerarChave("CONTABIL_RETENCAO", "ID_RETENCAO", "");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (5, ?, ?, 'E', 'INSS RETIDO')", ORGAO, EXERCICIO);
        // The retention points at commitment -6201 and has no liquidation column set, which is the
        // case under test.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, ID_REGEMPENHO, VALOR) VALUES (?, 5, ?, ?, 'E', -6201, 88)",
                ret, ORGAO, EXERCICIO);
        // -6201 is the commitment given to the retention. The test asserts nothing about the other
        // arguments.
        DlgConfereDados dlg = new DlgConfereDados(acesso, "", "EMO", -6202, -6201, "800,00", new String[]{"ID_RETENCAO"});
        JTable grade = achar(dlg.getContentPane(), JTable.class).get(0);
        assertEquals(1, grade.getRowCount());
        // Column 1 shows the name of extra ficha 5, which the retention references through
        // ID_EXTRA.
        assertEquals("INSS RETIDO", grade.getValueAt(0, 1));
        dlg.dispose();
    }
}
