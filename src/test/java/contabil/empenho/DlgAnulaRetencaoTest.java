/*
 * Seeds an empenho of 1000,00 in organ B3ANRT with a liquidation, its anulação and a retention of
 * 100,00 stored without a CEI, then saves the retention anulação dialog and checks the reversal
 * row written for the anulação. limpar deletes the organ's rows from the four seeded tables after
 * the test.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The retentions that the anulação of an empenho's liquidation reverses. */
class DlgAnulaRetencaoTest {

    private static final String ORGAO = "B3ANRT";
    private static final int EXERCICIO = 2088;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        for (String tabela : new String[]{"CONTABIL_FICHA_EXTRA", "CONTABIL_EMPENHO", "CONTABIL_LIQUIDACAO", "CONTABIL_RETENCAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    /** A retention kept with no CEI is reversed with no CEI, not with CEI 0. */
    @Test
    void retencaoSemCeiEAnuladaSemCei() throws Exception {
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME) VALUES (?, ?, 1, 'E', 'INSS RETIDO')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (?, 7, 0, ?, ?, 1, ?, 1000, 'EMO')", id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-10"));
        // The original liquidation, ANULACAO N, which holds the retention.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 1000, 'N')",
                id, id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-15"));
        // The anulação of that liquidation, ANULACAO S, keyed id - 1; the reversal is expected on
        // it.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 1000, 'S')",
                id - 1, id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-20"));
        // ID_CEI is left out of the insert, so the retention has no CEI.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_LIQUIDACAO) VALUES (?, ?, ?, ?, 1, 100, 'E', ?)",
                id, id, EXERCICIO, ORGAO, id);
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            // Receives the anulação key id - 1, then id, which also keys the empenho and original
            // liquidation, with the amounts -100 and 100.
            DlgAnulaRetencao dlg = new DlgAnulaRetencao(acesso, id - 1, id, -100.0, 100.0, -100.0, -100.0);
            botao(dlg, "F6 - Salvar").doClick();
            dlg.dispose();
            // Saving must raise no message at all.
            assertEquals(List.of(), d.mensagens());
        } finally {
            Global.Orgao.id = orgao;
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT VALOR, ID_CEI FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ? AND ID_LIQUIDACAO = ?")) {
            ps.setString(1, ORGAO);
            // The reversal is looked up by the anulação liquidation.
            ps.setInt(2, id - 1);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // The reversal equals the whole retention with its sign flipped: -100.
                assertEquals(-100.0, rs.getDouble(1), 0.001);
                // getObject gives null only for SQL NULL, so a CEI of 0 would fail here.
                assertNull(rs.getObject(2));
            }
        }
    }
}
