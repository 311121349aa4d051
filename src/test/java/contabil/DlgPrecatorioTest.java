/*
 * Seeds one precatório of type 4 for órgão 997201 in 2072. It opens DlgPrecatorio with no owner
 * frame, confirms at once, and checks that the beneficiary shows in the printout. The static
 * exercise and órgão are swapped in and restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Precatórios. */
class DlgPrecatorioTest {

    /** Opened and confirmed as it comes ("Todos"), the report lists the precatórios of every type. */
    @Test
    void okSemEscolherListaTodosOsTipos() throws Exception {
        executar("DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = '997201'");
        executar("INSERT INTO CONTABIL_PRECATORIO (NUM_ACAO, NUM_PRECATORIO, ID_ORGAO, ID_EXERCICIO, TIPO_PRECATORIO, BENEFICIARIO, VL_ORIGINAL) "
                + "VALUES ('123/2072', '7', '997201', 2072, 4, 'JOSE DO PRECATORIO', 1500)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2072;
        Global.Orgao.id = "997201";
        try (Dialogos d = new Dialogos()) {
            DlgPrecatorio dlg = new DlgPrecatorio(null, BaseDadosTeste.acesso(), "PRECATÓRIOS");
            // No option is changed before F6, so the dialog's default type selection decides which
            // precatórios are listed.
            botao(dlg, "F6 - Ok").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The beneficiary appearing shows that the default selection did not exclude type 4.
            assertTrue(textos.contains("|JOSE DO PRECATORIO|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
