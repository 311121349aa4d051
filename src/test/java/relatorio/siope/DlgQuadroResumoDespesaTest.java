/*
 * Checks that the SIOPE expense summary covers the fichas of the órgão ticked in the dialog rather
 * than the logged one. It seeds a function-subfunction pair, an expense element and one 2164 ficha
 * for 760000, then logs in as 770000, picks a combo item, ticks 76.00.00 and presses F7. The test
 * passes when the report text holds the subfunction and element of that ficha, and the globals are
 * restored in finally.
 */
package relatorio.siope;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import contabil.Global;

import javax.swing.JComboBox;
import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > SIOPE > Quadro resumo da despesa. */
class DlgQuadroResumoDespesaTest {

    /** The summary covers the fichas of the órgão the user checks, here not the logged one. */
    @Test
    void orgaoMarcadoEOQueORelatorioMostra() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '760000'");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (216401, 216402)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 216401");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('760000', '770000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('760000', 'FUNDO EDUCACAO')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('770000', 'PREFEITURA EDUCACAO')");
        // Function 12 is the parent of subfunction 361 through ID_PARENTE. The ficha points at
        // 216402, the subfunction, which the report prints as '361 - ENSINO FUNDAMENTAL'.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (216401, '12', 'EDUCACAO')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME) VALUES (216402, '361', 216401, 'ENSINO FUNDAMENTAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (216401, '33903000', 2164, 'MATERIAL')");
        // The only ficha belongs to 760000 and the logged 770000 has none, so a report filtered by
        // the login would have no such row.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, TIPO_FICHA, VL_ORCADA) "
                + "VALUES (1, 2164, '760000', 216401, 216402, 'O', 5000)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2164;
        Global.Orgao.id = "770000";
        try (Dialogos d = new Dialogos()) {
            DlgQuadroResumoDespesa dlg = new DlgQuadroResumoDespesa(BaseDadosTeste.acesso());
            // Second item of the first combo box; the expected row depends on this choice.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(1);
            marcar(achar(dlg, JList.class).get(0), "76.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Subfunction and element each appear as code, a dash and the name.
            assertTrue(textos.contains("|361 - ENSINO FUNDAMENTAL|33903000 - MATERIAL|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
