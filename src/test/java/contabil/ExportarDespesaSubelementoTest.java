/*
 * Seeds one ficha of órgão 990901 in exercise 2909 with a budget of 5000, an empenho of 300 and a
 * convênio. It then filters ExportarDespesaSubelemento and checks single cells of the one
 * resulting row. filtrar does the seeding, runs the screen with the globals switched and restored,
 * and returns the grid for each test's own column check.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Telas;

/** Despesa orçamentaria por sub-elemento: a ficha budgeted at 5.000,00 with one empenho and one convênio. */
class ExportarDespesaSubelementoTest {

    private static final String ORGAO = "990901";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONVENIO_FICHA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** The grid after Filtrar, once its values are computed. */
    private JTable filtrar() throws Exception {
        // Clears rows left by any earlier run first, so the filter yields exactly one row.
        limpar();
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, VL_ORCADA, TIPO_FICHA) VALUES (1, 2909, ?, 5000, 'O')", ORGAO);
        executar("INSERT INTO CONTABIL_CONVENIO_FICHA (ID_CONVENIO, ID_EXERCICIO, ID_FICHA, ID_ORGAO) VALUES ('12342909', 2909, 1, ?)", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, DATA, VALOR, TIPO_DESPESA) "
                + "VALUES (9909001, 1, 2909, ?, 1, 77, '2909-02-10', 300, 'EMO')", ORGAO);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2909;
        Global.Orgao.id = ORGAO;
        try {
            ExportarDespesaSubelemento tela = new ExportarDespesaSubelemento(null, BaseDadosTeste.acesso());
            // Takes the first table that has columns, skipping any other tables on the screen.
            JTable grade = Telas.achar(tela, JTable.class).stream().filter(t -> t.getColumnCount() > 0).findFirst().get();
            JButton fechar = botao(tela, "F12 - Fechar");
            // The loop below waits at most 500 × 20 ms = 10 s for a row, a non-empty column 20 and
            // Fechar enabled, then the assertions run either way.
            botao(tela, "Filtrar").doClick();
            // the values are computed in the background; Fechar is enabled again when they are done
            for (int i = 0; i < 500 && (grade.getRowCount() == 0 || "".equals(grade.getValueAt(0, 20)) || !fechar.isEnabled()); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, grade.getRowCount());
            // Column 18 carries the empenho's 300 in Brazilian number format.
            assertEquals("300,00", grade.getValueAt(0, 18));
            return grade;
        } finally {
            // The globals are restored before the grid is returned, and the tests only read cells
            // afterwards.
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    @Test
    void orcadaMostraOValorOrcadoDaFicha() throws Exception {
        // Column 14 shows VL_ORCADA 5000 formatted as 5.000,00.
        assertEquals("5.000,00", filtrar().getValueAt(0, 14));
    }

    @Test
    void convenioMostraOConvenioDaFicha() throws Exception {
        JTable grade = filtrar();
        // The convênio cell may still be filling after filtrar returns, so it gets up to 50 × 20
        // ms more. '12342909' is expected to be shown as 1234/2909.
        for (int i = 0; i < 50 && !"1234/2909".equals(grade.getValueAt(0, 21)); i++) {
            Thread.sleep(20);
        }
        assertEquals("1234/2909", grade.getValueAt(0, 21));
    }
}
