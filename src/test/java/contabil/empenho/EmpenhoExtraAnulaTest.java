/*
 * Opens the extra-budgetary annulment list for organ T4 in April 2024. It checks that choosing
 * "Despesa" in the ordering combo is kept as the selection and that no dialog message appears.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.Telas.achar;

import contabil.Global;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The list of extra-budgetary annulments. */
class EmpenhoExtraAnulaTest {

    @Test
    void ordenaPelaDespesa() throws Exception {
        Global.exercicio = 2024;
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.Orgao.id = "T4";
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoExtraAnula tela = new EmpenhoExtraAnula(BaseDadosTeste.acesso(), null, null);
            // Filtrar por, then Ordenar por
            JComboBox ordenar = achar(tela, JComboBox.class).get(1);
            // The combo must hold "Despesa" as an item; otherwise the selection would not change
            // and the next assertion fails.
            ordenar.setSelectedItem("Despesa");
            assertEquals("Despesa", ordenar.getSelectedItem());
            // An empty list means the reordering raised no error or warning dialog.
            assertEquals(List.of(), dialogos.mensagens());
        }
    }
}
