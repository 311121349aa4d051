/*
 * Seeds two goods of one material and organ, each worth 1200. It sets the dialog's private fields
 * by reflection to material 9946111, year 1946 and March, then runs the private monthly
 * depreciation. It checks the depreciation row and the current value of the active good. Goods and
 * depreciation rows are deleted after each test, and the globals are put back in finally.
 */
package patrimonio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Patrimônio > Cálculo de depreciação de bens: the monthly run by material. */
class DlgDepreciacaoCRCTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM PATRIMONIO_DEPRECIACAO WHERE ID_TOMBAMENTO IN (994611, 994612)");
        executar("DELETE FROM PATRIMONIO_TOMBAMENTO WHERE ID_TOMBAMENTO IN (994611, 994612)");
    }

    /**
     * Every good inserted here has VALOR, VALOR_ATUAL and the depreciation base at 1200, nothing
     * depreciated, no residual and VIDA_UTIL 1. Only the key, plate, situation and dates differ,
     * and a null baixa stores DT_BAIXA as null.
     */
    private static void bem(int id, int placa, String situacao, String cadastro, String baixa) throws Exception {
        executar("INSERT INTO PATRIMONIO_TOMBAMENTO (ID_TOMBAMENTO, PLACA, ID_MATERIAL, ID_ORGAO, SITUACAO, DT_CADASTRO, DT_BAIXA, "
                + "VALOR, VALOR_ATUAL, VALOR_DEPRECIADO, VALOR_RESIDUAL, PORC_RESIDUAL, VIDA_UTIL, CONSERVACAO, VL_BASE_DEPRECIACAO) "
                + "VALUES (?, ?, '9946111', '994611', ?, ?, ?, 1200, 1200, 0, 0, 0, 1, 'BOM', 1200)",
                id, placa, situacao, Date.valueOf(cadastro), baixa == null ? null : Date.valueOf(baixa));
    }

    /**
     * Reads a private field of the dialog by name through reflection, so the test can drive
     * widgets that are not exposed.
     */
    private static Object campo(Object dlg, String nome) throws Exception {
        Field f = DlgDepreciacaoCRC.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dlg);
    }

    /**
     * A good incorporated on 05/03/1946 and written off on 12/03/1946 is skipped for March 1946;
     * the next good of the material, incorporated in 1945, still takes a full month: 1200 over
     * 12 months is 100, not the 26 days of the skipped one.
     */
    @Test
    void bemSeguinteAUmBaixadoNoMesTemOMesInteiro() throws Exception {
        bem(994611, 99461101, "B", "1946-03-05", "1946-03-12");
        bem(994612, 99461102, "A", "1945-06-01", null);
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        Global.Orgao.id = "994611";
        Global.exercicio = 1946;
        DlgDepreciacaoCRC dlg = null;
        try (Dialogos d = new Dialogos()) {
            dlg = new DlgDepreciacaoCRC(acesso);
            ((JRadioButton) campo(dlg, "rbMaterial")).setSelected(true);
            ((JTextField) campo(dlg, "txtCodMaterial")).setText("9946111");
            ((JSpinner) campo(dlg, "spiExercicio")).setValue(1946);
            ((JComboBox) campo(dlg, "cbMes")).setSelectedIndex(2);
            Method m = DlgDepreciacaoCRC.class.getDeclaredMethod("depreciacaoMensal");
            m.setAccessible(true);
            m.invoke(dlg);

            EddyDataSource.Query qry = acesso.newQuery("SELECT VALOR_DEPRECIADO FROM PATRIMONIO_DEPRECIACAO WHERE ID_TOMBAMENTO = 994612");
            // With no row, the good was not depreciated, and the collected messages give the
            // reason.
            assertEquals(true, qry.next(), d.mensagens().toString());
            // 1200 over 12 months is 100 for March.
            assertEquals(100.0, qry.getDouble(1), 0.001);
            qry = acesso.newQuery("SELECT VALOR_ATUAL FROM PATRIMONIO_TOMBAMENTO WHERE ID_TOMBAMENTO = 994612");
            qry.next();
            // The current value drops by that month: 1200 − 100 = 1100.
            assertEquals(1100.0, qry.getDouble(1), 0.001);
        } finally {
            Global.Orgao.id = orgao;
            Global.exercicio = exercicio;
            if (dlg != null) {
                // A progress window the dialog kept in its progress field is closed too, if one
                // was created.
                Object progresso = campo(dlg, "progress");
                if (progresso != null) {
                    ((java.awt.Window) progresso).dispose();
                }
                dlg.dispose();
            }
        }
    }
}
