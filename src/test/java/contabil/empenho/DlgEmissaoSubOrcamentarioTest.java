/*
 * Opens the sub-empenho emission dialog, chooses the by-number option, leaves the number blank and
 * previews, expecting a single prompt for a valid empenho number; no rows are seeded.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Emissão de sub-empenhos orçamentários. */
class DlgEmissaoSubOrcamentarioTest {

    /** "Por número" with no number typed asks for the number instead of failing. */
    @Test
    void porNumeroSemNumeroPedeONumero() throws Exception {
        try (Dialogos d = new Dialogos()) {
            DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(BaseDadosTeste.acesso(), 1);
            // The option is found by its text among the content pane's buttons; orElseThrow fails
            // the test if it is missing.
            achar(dlg.getContentPane(), AbstractButton.class).stream().filter(b -> "Por número:".equals(b.getText())).findFirst().orElseThrow().doClick();
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            // The single message collected within the bound must be the request for a valid
            // number.
            assertEquals(List.of("Informe um número de empenho válido."), d.aguardar(1, 2000));
        }
    }
}
