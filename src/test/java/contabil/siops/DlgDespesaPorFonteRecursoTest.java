/*
 * Checks that the Despesa por fonte de recursos report covers the órgão ticked in the dialog's
 * list, while its header shows the logged órgão. The test clears and inserts two órgãos, a
 * function with a subfunction, an expense element and one budget ficha of 5000 for órgão 810000.
 * It then logs into 820000, ticks '81.00.00', clicks F7 - Visualizar and searches the report's
 * texts. The previous Global values are restored in finally.
 */
package contabil.siops;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import contabil.Global;

import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Saúde / SIOPS > Despesa por fonte de recursos. */
class DlgDespesaPorFonteRecursoTest {

    /** The órgão the user checks, here not the logged one, is the one the report covers, under the logged órgão's header. */
    @Test
    void orgaoMarcadoEOQueORelatorioMostra() throws Exception {
        // Rows are cleared before the inserts, so leftovers from an earlier run do not clash with
        // these keys; the rows stay in the database after the test.
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '810000'");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (998101, 998102)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 998101");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('810000', '820000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('810000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('820000', 'PREFEITURA')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (998101, '10', 'SAUDE')");
        // Subfunction 998102 sits under function 998101 through ID_PARENTE, and the ficha below
        // uses the subfunction.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME) VALUES (998102, '301', 998101, 'ATENCAO BASICA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (998101, '33903000', 2081, 'MATERIAL')");
        // The only ficha belongs to órgão 810000, with VL_ORCADA 5000, which the report must show
        // as 5.000,00.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, FONTE_RECURSO_DALLELIX, TIPO_FICHA, VL_ORCADA) "
                + "VALUES (1, 2081, '810000', 998101, 998102, '0211000', 'O', 5000)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2081;
        // The logged órgão is 820000, which holds no ficha.
        Global.Orgao.id = "820000";
        try (Dialogos d = new Dialogos()) {
            DlgDespesaPorFonteRecurso dlg = new DlgDespesaPorFonteRecurso(BaseDadosTeste.acesso());
            // Órgão 810000 is ticked by its label '81.00.00', its six digits split in pairs.
            marcar(achar(dlg, JList.class).get(0), "81.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            // If no report was opened, the assertion shows the messages collected by Dialogos.
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Each expected piece is bounded by '|': the logged órgão's name in the header, and
            // the fonte line carrying the ficha's 5000.
            assertTrue(textos.contains("|PREFEITURA|") && textos.contains("|211 Receitas de Impostos e de Transferência de Impostos - Saúde - Recursos do Exercício Corrente|5.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
