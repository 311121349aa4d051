/*
 * Opens FixacaoDespesaGeral on ficha 7, which already has one initial 'FOD' row for March, types
 * January and February, blanks March, saves, and reads back every forecast row of the orgao. The
 * expected rows show the save replacing the ficha's rows: March is gone and the two typed months
 * are new rows numbered from 1, each dated the first day of its month. Fichas and forecasts of the
 * orgao are deleted after the test.
 */
package comum.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import comum.modelo.CadastroPadrao;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cronograma inicial da despesa (FrmPrevisao): the months typed on the ficha's form replace its initial 'FOD' rows, which Refazer contabilização posts. */
class PrevisaoInicialTest {

    private static final String ORGAO = "PVITST";
    private static final int EX = 1961;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void cronogramaDigitadoSubstituiAsLinhasIniciaisDaFicha() throws Exception {
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, VL_ORCADA) VALUES (7, ?, ?, 300)", EX, ORGAO);
        executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (1, 'FOD', 'I', ?, ?, 7, 3, 500)", EX, ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            FixacaoDespesaGeral tela = new FixacaoDespesaGeral(null, acesso, EX, ORGAO);
            // The first grid row is taken as ficha 7, the only ficha inserted for this orgao and
            // exercise.
            achar(tela, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(tela.lblAlterar);
            CadastroPadrao cad = achar(tela, CadastroPadrao.class).get(0);
            // The form loads month 3 from the existing 500 row before any edit.
            assertEquals("500,00", campo(cad, "CRONOGRAMA_3").getText());
            campo(cad, "CRONOGRAMA_1").setText("100,00");
            campo(cad, "CRONOGRAMA_2").setText("200,00");
            // An emptied month must leave no row.
            campo(cad, "CRONOGRAMA_3").setText("");
            cad.btnSalvar.doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_FICHA, MES, VALOR, DATA"
                + " FROM CONTABIL_PREVISAO_DESPESA WHERE ID_ORGAO = ? ORDER BY MES")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each row becomes id|type|kind|exercise|ficha|month|value|date, so one list
                // comparison checks every column.
                linhas.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getInt(4) + "|" + rs.getInt(5) + "|" + rs.getInt(6)
                        + "|" + rs.getString(7) + "|" + rs.getDate(8));
            }
        }
        // IDs 1 and 2 start over, so the old row with ID 1 must be gone; values come back with two
        // decimals.
        assertEquals(List.of("1|FOD|I|1961|7|1|100.00|1961-01-01", "2|FOD|I|1961|7|2|200.00|1961-02-01"), linhas);
    }
}
