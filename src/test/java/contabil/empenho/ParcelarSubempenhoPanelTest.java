/*
 * Saves one parcela through ParcelarSubempenhoPanel and checks the row that save writes. preparar
 * sets the static Global fields and inserts a parent empenho row (ID_REGEMPENHO -n, type EMR). The
 * test then fills row 0 of the panel's parcela model, clicks Salvar, and looks the new row up by
 * the id the model shows afterwards. That lookup runs on the panel's own connection, taken by
 * reflection, and limpar removes the parent by ID_EMPENHO.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableModel;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** A parcel saved on the panel is a sub-empenho (SER) of the parcelled empenho, under the id its row shows. */
class ParcelarSubempenhoPanelTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Varies between runs. For a non-negative nanoTime it lies in 100000..899999: for example,
     * 1234567 % 800000 = 434567 gives 534567. n serves as ID_EMPENHO, ficha and fornecedor, and -n
     * as the parent's ID_REGEMPENHO.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "T5";
        Global.Usuario.login = "TESTE";
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL)"
                + " VALUES (?, ?, 0, 'EMR', 2023, 'T5', ?, ?, ?, 1000, 1000)", -n, n, n, n, java.sql.Date.valueOf("2023-03-01"));
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5'", n);
    }

    private static Object campo(Object o, String nome) throws Exception {
        Field f = ParcelarSubempenhoPanel.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void parcelaSalvaTemOIdMostradoNaLinha() throws Exception {
        // -n is the ID_REGEMPENHO of the row inserted in preparar. The saved parcela must point
        // back to it through ID_REGEMPENHO_ANULA.
        ParcelarSubempenhoPanel pnl = new ParcelarSubempenhoPanel(() -> { }, acesso, -n, 300, java.sql.Date.valueOf("2024-04-01"));
        pnl.setVencto("2024-04-30");
        EddyTableModel mdl = (EddyTableModel) campo(pnl, "mdlParcela");
        // The lookup reads through the panel's connection, so it sees the save's work even before
        // any commit. The finally block rolls that work back.
        EddyConnection con = (EddyConnection) campo(pnl, "con");
        try (Dialogos dialogos = new Dialogos()) {
            // Column 0 takes the date and column 1 the value in Brazilian format, so "100,00" is
            // the 100.0 checked below.
            mdl.getRow(0).setCellData(0, "10/04/2024");
            mdl.getRow(0).setCellData(1, "100,00");
            clicar(pnl.lblSalvar);
            assertEquals(List.of(), dialogos.mensagens());
            // Column 2 of the row holds the id the save assigned.
            Object id = mdl.getRow(0).getCell(2).getData();
            try (PreparedStatement ps = con.prepareStatement("SELECT TIPO_DESPESA, NUMERO, VALOR, ID_REGEMPENHO_ANULA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?")) {
                ps.setObject(1, id);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next(), "sem sub-empenho " + id);
                assertEquals("SER", rs.getString(1));
                assertEquals(1, rs.getInt(2));
                assertEquals(100.0, rs.getDouble(3), 0.001);
                assertEquals(-n, rs.getInt(4));
            }
        } finally {
            // Undoes whatever this connection holds uncommitted before closing it, since limpar
            // only deletes the parent by ID_EMPENHO.
            con.rollback();
            con.close();
        }
    }
}
