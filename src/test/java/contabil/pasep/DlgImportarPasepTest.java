/*
 * Tests that importing PASEP copies a row of exercise 1971 into 1972 for orgão PSP201. Two fichas,
 * 5 in 1971 and 8 in 1972, share the same expense row, aplicação, programa and projeto, and the
 * PASEP row points at ficha 5. The test picks the origin and destination years in the dialog's
 * private combos and clicks the import button. It then expects a 1972 row with ficha 8 and the
 * same name. limpar runs both before and after, so leftover rows do not change the result.
 */
package contabil.pasep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.sql.ResultSet;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Importar PASEP: copies the PASEP rows of one exercise into another. */
class DlgImportarPasepTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PASEP WHERE ID_ORGAO = 'PSP201'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = 'PSP201'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 996402");
        // Only exercise 1972 is inserted by this test, so only that row is deleted.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1972");
    }

    /** On Firebird the PASEP row is copied to the destination exercise, under the equivalent ficha. */
    @Test
    void copiaOPasepParaAFichaEquivalenteDoDestino() throws Exception {
        limpar();
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (1972)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (996402, '31901100', 'VENCIMENTOS')");
        // Ficha 5 in 1971 and ficha 8 in 1972 differ only in number and exercise.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_APLICACAO, ID_PROGRAMA, ID_PROJETO) "
                + "VALUES (5, 1971, 'PSP201', 996402, '1100000', '0001', '2001')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_APLICACAO, ID_PROGRAMA, ID_PROJETO) "
                + "VALUES (8, 1972, 'PSP201', 996402, '1100000', '0001', '2001')");
        // The source row belongs to exercise 1971 under ficha 5.
        executar("INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, COMPOE_GUIA) "
                + "VALUES (-996401, 'PASEP 1%', '1', 'PSP201', 1971, 5, 1)");
        // The orgão is swapped for the test and restored in finally.
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "PSP201";
        try (Dialogos d = new Dialogos()) {
            DlgImportarPasep dlg = new DlgImportarPasep(BaseDadosTeste.acesso(), false);
            // Years are chosen as strings such as 1971, the form the combo items are matched
            // against.
            combo(dlg, "txtExercicioOrigem").setSelectedItem("1971");
            combo(dlg, "txtExercicioDestino").setSelectedItem("1972");
            // The click runs on the calling thread, not through invokeAndWait as in the payment
            // search tests.
            botao(dlg, "F7 - Importar").doClick();
            dlg.dispose();
            ResultSet rs = BaseDadosTeste.acesso().getEddyConexao().createStatement()
                    .executeQuery("SELECT ID_FICHA, NOME FROM CONTABIL_PASEP WHERE ID_ORGAO = 'PSP201' AND ID_EXERCICIO = 1972");
            StringBuilder copiados = new StringBuilder();
            while (rs.next()) {
                copiados.append(rs.getInt(1)).append(' ').append(rs.getString(2));
            }
            // The copy must be under ficha 8, the 1972 ficha with the same fields, and keep the
            // name PASEP 1%.
            assertEquals("8 PASEP 1%", copiados.toString(), d.mensagens().toString());
        } finally {
            Global.Orgao.id = orgao;
        }
    }

    /**
     * Reads a private combo of the dialog by field name, through reflection.
     */
    private static JComboBox combo(DlgImportarPasep dlg, String nome) throws Exception {
        java.lang.reflect.Field f = DlgImportarPasep.class.getDeclaredField(nome);
        f.setAccessible(true);
        return (JComboBox) f.get(dlg);
    }
}
