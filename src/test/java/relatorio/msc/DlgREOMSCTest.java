package relatorio.msc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Relatório > MSC > RREO - Anexo VII - Restos a pagar. */
class DlgREOMSCTest {

    private static Object campo(Object dlg, String nome) throws Exception {
        Field f = DlgREOMSC.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dlg);
    }

    /** In the period combo, entry k after the first gives the k-th bimester, as in the bimester combo: 4 gives 7-8, 5 gives 9-10, 6 gives 11-12. */
    @Test
    void quartoAoSextoPeriodoDaoSeuBimestre() throws Exception {
        DlgREOMSC dlg = new DlgREOMSC(BaseDadosTeste.acesso(), "RREO - ANEXO VII", "A7");
        try {
            JComboBox combo = (JComboBox) campo(dlg, "comboMes");
            for (int k = 4; k <= 6; k++) {
                combo.setSelectedIndex(k);
                assertEquals((2 * k - 1) + "-" + (2 * k), campo(dlg, "bim1") + "-" + campo(dlg, "bim2"), "entrada " + k);
            }
        } finally {
            dlg.dispose();
        }
    }
}
