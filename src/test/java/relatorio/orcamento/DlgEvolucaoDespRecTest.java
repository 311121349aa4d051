package relatorio.orcamento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Evolução da despesa e receita: printing needs a ticked órgão. */
class DlgEvolucaoDespRecTest {

    /** With no órgão ticked, printing alerts the user in place of failing on the filter. */
    @Test
    void semOrgaoAvisa() throws Exception {
        DlgEvolucaoDespRec dlg = new DlgEvolucaoDespRec(BaseDadosTeste.acesso());
        try (Dialogos d = new Dialogos()) {
            // The button is found by its label, so renaming it breaks this test.
            Telas.botao(dlg.getContentPane(), "F6 - Imprimir").doClick();
            // The click must raise this one alert and nothing else.
            assertEquals(List.of("SELECIONE UM ÓRGÃO"), d.aguardar(1, 2000));
        } finally {
            // Disposed in finally, so the window is closed even when the assertion fails.
            dlg.dispose();
        }
    }
}
