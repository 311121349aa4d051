/*
 * Seeds a two-level function tree (function 12 with child 361), one expense element, one resource
 * and one budget ficha that links them with an orçado value of 1000 and has no payment. It then
 * opens the SISTN functions report through its F7 button and checks that the printed text holds
 * the child function's name. The shared Global exercise, órgão and access are swapped in for the
 * test and put back in the finally block. The @AfterEach deletes the seeded rows by their fixed
 * ids.
 */
package contabil.sistn;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > SISTN > Despesas por função - SISTN. */
class DlgFuncaoSISTNTest {

    /**
     * The inserts, the Global setup and the cleanup all use this órgão and exercise, so every
     * seeded row can be found and deleted by them.
     */
    private static final String ORGAO = "SN5001";
    private static final int EXERCICIO = 2061;

    @AfterEach
    void limpar() throws Exception {
        // The ficha rows are deleted first because they reference the function, expense and
        // resource rows removed below.
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (995501, 995502)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 995501");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = 'SN5REC'");
    }

    /** A ficha of the exercise with no payment yet still gives its function a row. */
    @Test
    void fichaSemPagamentoApareceNoRelatorio() throws Exception {
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (995501, '12', 0, 'EDUCACAO')");
        // The child sits at level 1 and points to 995501 through ID_PARENTE, so the report has a
        // parent row to group it under.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (995502, '361', 995501, 1, 'ENSINO FUNDAMENTAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (995501, '3390300001', 6, 'GENEROS ALIMENTICIOS', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('SN5REC', 'PROPRIOS', 2)");
        // Ficha 1 ties the órgão, expense 995501, function 995502 and resource SN5REC together,
        // with VL_ORCADA 1000 and no payment entry.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_UNIDADE, TIPO_FICHA, ID_APLICACAO, VL_ORCADA)"
                + " VALUES (1, ?, ?, 995501, 995502, '020101', 'O', 'SN5REC', 1000)", EXERCICIO, ORGAO);
        // The old values are kept so the finally block can restore the static Global for later
        // tests, even when an assertion fails.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgFuncaoSISTN dlg = new DlgFuncaoSISTN(BaseDadosTeste.acesso(), "DESPESAS POR FUNÇÃO - SISTN", 1);
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // If no report was produced, the failure message lists the messages the dialogs
            // showed.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("ENSINO FUNDAMENTAL"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
