/*
 * Seeds one despesa ficha of exercise 1920 for órgão 992001 with a mix of S and N flags. It runs
 * ExportarDespesa's filter and reads the screen's private table model by reflection to check how
 * those flags are shown.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import eddydata.modelo.tabela.EddyTableModel;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The expense export grid shows the ficha's flags. */
class ExportarDespesaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @Test
    void fichaDeConvenioSemRecursoMostraGastoFixoEPublicidade() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '992001'");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, VL_ORCADA, CONVENIO, GASTO_FIXO, "
                + "TERCEIRO_SETOR, IS_INSTITUCIONAL, IS_ATOS_OFICIAIS) VALUES (5, 1920, '992001', 1000, 'S', 'S', 'N', 'S', 'S')");
        Global.exercicio = 1920;
        Global.Orgao.id = "992001";

        // The null is cast so that the compiler binds it to the FrmPrincipal parameter.
        ExportarDespesa tela = new ExportarDespesa((contabil.menuprincipal.FrmPrincipal) null, acesso);
        botao(tela, "Filtrar").doClick();
        // eddyModel is private, so it is read through reflection. Renaming the field makes the
        // test fail with NoSuchFieldException.
        Field f = ExportarDespesa.class.getDeclaredField("eddyModel");
        f.setAccessible(true);
        EddyTableModel grade = (EddyTableModel) f.get(tela);
        assertEquals(1, grade.getRowCount());
        // Gasto Fixo, Terceiro Setor, Publicidade Institucional, Publicidade Atos Oficiais
        assertEquals(List.of("Sim", "", "Sim", "Sim"), List.of(grade.getValueAt(0, 26), grade.getValueAt(0, 30),
                grade.getValueAt(0, 31), grade.getValueAt(0, 32)));
    }
}
