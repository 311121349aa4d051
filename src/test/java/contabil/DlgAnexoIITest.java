/*
 * Seeds a chamber órgão, points the global órgão at it and opens the despesa Anexo II dialog with
 * a first-quarter 2026 period, once to preview and once to print. Afterwards the caller's órgão is
 * restored and the seeded row is removed.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import java.lang.reflect.Field;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Anexo II (despesa) of the logged órgão, ticked in the list. */
class DlgAnexoIITest {

    /** F7 previews the report; F6 sends it to the printer and opens no preview. */
    @Test
    void imprimirNaoAbreAVisualizacao() throws Exception {
        // Kept so that finally can put back the órgão that other tests expect.
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "980000";
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '980000'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES ('980000', 'CAMARA DO TESTE', 'SP', 'C')");
        try (Dialogos d = new Dialogos()) {
            botao(dialogo(), "F7 - Visualizar").doClick();
            // When no preview opened, the messages shown become the failure text.
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            botao(dialogo(), "F6 - Imprimir").doClick();
            // Null here means the print opened no preview.
            assertNull(RelatorioAberto.tomar());
        } finally {
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '980000'");
        }
    }

    /**
     * Each call builds a fresh dialog and fills its private date fields by reflection, from
     * 01/01/2026 to 31/03/2026.
     */
    private static DlgAnexoII dialogo() throws Exception {
        DlgAnexoII dlg = new DlgAnexoII(BaseDadosTeste.acesso(), "DESPESA");
        for (String[] c : new String[][]{{"txtData1", "01/01/2026"}, {"txtData2", "31/03/2026"}}) {
            Field f = DlgAnexoII.class.getDeclaredField(c[0]);
            f.setAccessible(true);
            ((JTextComponent) f.get(dlg)).setText(c[1]);
        }
        return dlg;
    }
}
