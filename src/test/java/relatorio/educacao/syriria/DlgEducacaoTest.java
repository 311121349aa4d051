/*
 * Checks that the education expense dialog (type E3) reports the spending of the órgão the user
 * checks in its list rather than that of the logged órgão. The test clears and reseeds a small
 * 2018 chart: two órgãos, a function with one subfunction, two expense elements, two resources,
 * one expense record and one commitment of 100. It then points the globals at 2018, at the other
 * órgão and at the test connection. It drives the dialog through its list and its F7 button, and
 * reads the resulting report's texts. All three globals are restored in finally.
 */
package relatorio.educacao.syriria;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;

import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Educação > Despesa com educação (tipo E3). */
class DlgEducacaoTest {

    /** The list shows the órgãos, and the one the user checks (here not the logged one) is the one whose spending is reported. */
    @Test
    void orgaoMarcadoEOQueADespesaMostra() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Removes rows left by an earlier run, so that the fixed keys inserted below do not
        // collide.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (998501, 998502)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (998501, 998502)");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('98850100', '98850200')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '850000'");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '850000'");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('850000', '860000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('850000', 'SECRETARIA DE EDUCACAO')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('860000', 'PREFEITURA')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (998501, '12', 'EDUCACAO')");
        // Subfunction 361 is stored as a child of function 12 through ID_PARENTE, so the spending
        // hangs under the education function.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME) VALUES (998502, '361', 998501, 'FUNDAMENTAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (998501, '33903000', 2018, 'MATERIAL')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (998502, '33903007', 2018, 'GENEROS')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('98850100', 'TESOURO')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('98850200', 'ENSINO')");
        // The only expense record belongs to órgão 850000 and ties together the element, the
        // subfunction and both resources, so every reported value must come through it.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_RECURSO, ID_APLICACAO, TIPO_FICHA) "
                + "VALUES (1, 2018, '850000', 998501, 998502, '98850100', '98850200', 'O')");
        // A single 100 commitment dated 10 Feb 2018 is the one figure the report is expected to
        // show.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (998501, 2018, '850000', 1, 998502, 'EMO', ?, 100)", Date.valueOf("2018-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2018;
        // The logged órgão 860000 has no expense records, so a 100 in the report can only come
        // from the órgão checked in the list.
        Global.Orgao.id = "860000";
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            DlgEducacao dlg = new DlgEducacao(acesso, "E3");
            // Checks the list entry written "85.00.00", the entry the test uses for órgão 850000.
            marcar(achar(dlg, JList.class).get(0), "85.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // 100,00 is the 100 commitment written with a comma as the decimal mark; the bars
            // around it keep a longer number such as 1.100,00 from matching.
            assertTrue(textos.contains("|100,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
