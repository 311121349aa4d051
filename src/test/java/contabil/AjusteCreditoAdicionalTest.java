/*
 * Drives the ajuste de crédito adicional panel against the test database without showing it. Each
 * test builds the panel with a null parent, sets the Global fields it relies on, and reaches the
 * panel's private fields and methods by reflection through campo and chamar. Dialogos captures the
 * messages the panel would show. Each test uses a random órgão "A" plus up to four digits so its
 * rows are separate from other data, and deletes those rows at the end.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;

import eddydata.modelo.tabela.EddyTableModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Ajuste de crédito adicional opened from the main window (no credit). */
class AjusteCreditoAdicionalTest {

    /** A new ajuste can be inserted and is saved under the panel's exercício and órgão. */
    @Test
    void incluiAjusteSemCreditoNoExercicioENoOrgao() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        // March is the MES_CONTABIL that the final query sums.
        Global.Competencia.mes = 3;
        String orgao = "A" + (System.nanoTime() % 9999);
        try (Dialogos d = new Dialogos()) {
            AjusteCreditoAdicional pan = new AjusteCreditoAdicional(null, acesso, orgao, 2026, "TESTE");
            // inserir adds the blank row 0 that the setValueAt calls below fill.
            chamar(pan, "inserir");
            EddyTableModel m = (EddyTableModel) campo(pan, "eddyModel");
            // Cells are set by column position: 0 fonte, 1 grupo, 2 tipo, and 4 mês de referência
            // given as CampoValor ids. Column 7 is the value in Brazilian format, "150,00".
            m.setValueAt("01", 0, 0);
            m.setValueAt("3", 0, 1);
            m.setValueAt(new CampoValor("ADICIONAL", "1"), 0, 2);
            m.setValueAt(new CampoValor("MARÇO", "3"), 0, 4);
            m.setValueAt("150,00", 0, 7);
            chamar(pan, "salvar");
            // An empty list means salvar showed no error or warning.
            assertEquals(List.of(), d.mensagens());
        }
        assertEquals(150, acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT SUM(VALOR) FROM CONTABIL_AJUSTE_CREDITO WHERE ID_EXERCICIO = 2026 AND ID_ORGAO = '" + orgao + "' AND MES_CONTABIL = 3"));
        // Because AND binds before OR, this removes the órgão's rows plus rows with no órgão saved
        // by TESTE.
        executar("DELETE FROM CONTABIL_AJUSTE_CREDITO WHERE ID_ORGAO = ? OR ID_ORGAO IS NULL AND USUARIO = 'TESTE'", orgao);
    }


    /** A stored ajuste is listed with its own mês contábil and mês de referência. */
    @Test
    void listaOAjusteComSeusMeses() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        String orgao = "A" + (System.nanoTime() % 9999);
        // The listed row has MES_CONTABIL 3 and MES_REFERENCIA 2. Distinct values show which
        // column each cell is read from.
        executar("INSERT INTO CONTABIL_AJUSTE_CREDITO (ID_AJUSTE, ID_EXERCICIO, ID_ORGAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, MES_CONTABIL, MES_REFERENCIA, VALOR) "
                + "VALUES (1, 2026, ?, '01', '3', 1, 3, 2, 80)", orgao);
        try (Dialogos d = new Dialogos()) {
            AjusteCreditoAdicional pan = new AjusteCreditoAdicional(null, acesso, orgao, 2026, "TESTE");
            ((JComboBox) campo(pan, "txtMes")).setSelectedIndex(3);
            EddyTableModel m = (EddyTableModel) campo(pan, "eddyModel");
            // Column 3 must show mês contábil 3 and column 4 mês de referência 2.
            assertEquals("3|2", ((CampoValor) m.getValueAt(0, 3)).getId() + "|" + ((CampoValor) m.getValueAt(0, 4)).getId());
        } finally {
            executar("DELETE FROM CONTABIL_AJUSTE_CREDITO WHERE ID_ORGAO = ?", orgao);
        }
    }

    /** Another user is changing the ajuste: the removal waits for that change and then fails. */
    @Test
    void exclusaoQueFalhaDeixaALinhaNaGrade() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        // Global is static and shared by other tests, so the previous values are kept and restored
        // in finally.
        int exercicio = Global.exercicio;
        String orgaoGlobal = Global.Orgao.id;
        String orgao = "A" + (System.nanoTime() % 9999);
        // the removal is limited to the global exercício and órgão, which are the panel's here
        Global.exercicio = 2026;
        Global.Orgao.id = orgao;
        executar("INSERT INTO CONTABIL_AJUSTE_CREDITO (ID_AJUSTE, ID_EXERCICIO, ID_ORGAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, MES_CONTABIL, MES_REFERENCIA, VALOR) "
                + "VALUES (1, 2026, ?, '01', '3', 1, 3, 2, 80)", orgao);
        // A second transaction plays the other user.
        EddyConnection outro = acesso.novaTransacao();
        try (Dialogos d = new Dialogos()) {
            AjusteCreditoAdicional pan = new AjusteCreditoAdicional(null, acesso, orgao, 2026, "TESTE");
            ((JComboBox) campo(pan, "txtMes")).setSelectedIndex(3);
            JTable grade = (JTable) campo(pan, "tblPrincipal");
            // The UPDATE is left uncommitted, so this transaction holds the row while the panel
            // tries to delete it.
            executar(outro, "UPDATE CONTABIL_AJUSTE_CREDITO SET VALOR = 90 WHERE ID_ORGAO = ?", orgao);
            // The commit comes a second later on another thread, so the panel's removal first
            // waits on the held row and then fails.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    outro.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }).start();
            grade.setRowSelectionInterval(0, 0);
            chamar(pan, "remover");
            // Waits up to ten seconds for two messages. The first line of the second one must be
            // the failure text.
            assertEquals("Falha ao remover ajuste.", d.aguardar(2, 10000).get(1).split("\n")[0]);
            // After the failed removal the row must still be in the grid.
            assertEquals(1, grade.getRowCount());
        } finally {
            outro.close();
            Global.exercicio = exercicio;
            Global.Orgao.id = orgaoGlobal;
            executar("DELETE FROM CONTABIL_AJUSTE_CREDITO WHERE ID_ORGAO = ?", orgao);
        }
    }

    /**
     * Reads a declared field by name, private ones included. If the field is renamed this throws
     * NoSuchFieldException.
     */
    private static Object campo(AjusteCreditoAdicional pan, String nome) throws Exception {
        Field f = AjusteCreditoAdicional.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(pan);
    }

    /**
     * Invokes a declared method that takes no arguments. An exception thrown inside it arrives
     * wrapped in InvocationTargetException.
     */
    private static void chamar(AjusteCreditoAdicional pan, String nome) throws Exception {
        Method m = AjusteCreditoAdicional.class.getDeclaredMethod(nome);
        m.setAccessible(true);
        m.invoke(pan);
    }
}
