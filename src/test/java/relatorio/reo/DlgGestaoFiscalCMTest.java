/*
 * Checks that the Câmara fiscal management dialog adds up net current revenue over the twelve
 * months up to the chosen period. It creates organ 992701, a seven-level revenue chain for 1927
 * ending in 1112020001, a ficha on that last code, and postings of 10 on 15 January and 100 on 15
 * December. With the static organ and year switched, the dialog is opened, its period combo is
 * moved to index 2 and its private txtValor field is read. The globals are restored and the dialog
 * disposed in finally, and @AfterEach deletes the rows.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.EddyNumericField;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Gestão fiscal da Câmara: the net current revenue of the twelve months up to the period. */
class DlgGestaoFiscalCMTest {

    /**
     * Runs after each test even when it fails; postings go before the ficha, then the revenue rows
     * and the organ.
     */
    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '992701'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '992701'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 992701 AND 992707");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '992701'");
    }

    /**
     * Reads a private field of the dialog by name through reflection; renaming the field makes the
     * lookup throw NoSuchFieldException.
     */
    private static Object campo(Object dlg, String nome) throws Exception {
        Field f = DlgGestaoFiscalCM.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dlg);
    }

    /** The 3rd quadrimester of 1927 takes January to December of 1927: 10 + 100, not 10 alone. */
    @Test
    void terceiroQuadrimestreSomaDezembro() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, FUNCAO) VALUES ('992701', 'CAMARA 1927', 'F')");
        // Codes from the top level down; each one extends the one before it.
        String[] codigos = {"1", "11", "111", "1112", "111202", "11120200", "1112020001"};
        for (int i = 0; i < codigos.length; i++) {
            // For i from 0 to 6 the id is 992701 + i, the parent 992700 + i for i of 1 or more, so
            // 992702 points to 992701; the level runs from 1 to 7.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, ID_EXERCICIO, NIVEL) VALUES (?, ?, ?, 1927, ?)",
                    992701 + i, i == 0 ? null : 992700 + i, codigos[i], i + 1);
        }
        // The ficha sits on id 992707, the deepest code 1112020001, with 500 budgeted.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (1, '992701', 1927, 992707, 500)");
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES ('REO', 992701, 1, '992701', 1927, ?, 10)",
                Date.valueOf("1927-01-15"));
        // The December posting of 100 is the one a period ending before December would leave out.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES ('REO', 992702, 1, '992701', 1927, ?, 100)",
                Date.valueOf("1927-12-15"));
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        Global.Orgao.id = "992701";
        Global.exercicio = 1927;
        DlgGestaoFiscalCM dlg = null;
        try {
            dlg = new DlgGestaoFiscalCM(BaseDadosTeste.acesso(), "RCL");
            ((JComboBox) campo(dlg, "comboMes")).setSelectedIndex(2);
            // txtValor is read right after the selection change, with no other call between: 10 +
            // 100 = 110.
            assertEquals(110.0, ((EddyNumericField) campo(dlg, "txtValor")).getDoubleValue(), 0.001);
        } finally {
            Global.Orgao.id = orgao;
            Global.exercicio = exercicio;
            // dlg stays null if the constructor throws, so it is disposed only when it was
            // created.
            if (dlg != null) {
                dlg.dispose();
            }
        }
    }
}
