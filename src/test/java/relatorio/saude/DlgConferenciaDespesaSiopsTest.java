/*
 * Checks that the SIOPS expense conference lists commitments for every órgão ticked in the dialog.
 * It wipes and reseeds two órgãos, a SIOPS item, an expense element, suppliers, fichas and
 * commitments. It then switches the global exercise and logged órgão, drives the dialog's controls
 * and F7 button, and searches the text of the resulting JasperPrint. The globals are put back in a
 * finally block whatever the outcome.
 */
package relatorio.saude;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import contabil.Global;

import java.sql.Date;

import javax.swing.JComboBox;
import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Saúde / SIOPS > Conferência do SIOPS - despesa. */
class DlgConferenciaDespesaSiopsTest {

    /** Both checked órgãos, not only the logged one, have their commitments listed, each once with its own supplier, without the previous exercise's. */
    @Test
    void orgaosMarcadosSaoOsQueORelatorioLista() throws Exception {
        // Rows that point at others are deleted first. Each delete is narrowed to this test's
        // órgãos, years or ids, so a rerun after a failure starts from the same state.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO IN (2072, 2073)");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO IN (2072, 2073)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 973301");
        executar("DELETE FROM CONTABIL_SIOPS WHERE ID_SIOPS = 973301");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 973301");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        executar("INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, DESCRICAO) VALUES (973301, 2073, -1, 'ATENCAO BASICA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (973301, '33903073', 2073, 'MATERIAL')");
        // Both suppliers share id 973301 and differ only by órgão, and every commitment uses that
        // id. The report must therefore match the supplier by órgão too; matching on id alone
        // would pair each commitment with both names.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (973301, '730000', 'FORNECEDOR DO FUNDO')");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (973301, '740000', 'FORNECEDOR DA PREFEITURA')");
        // Ficha 1 exists three times, told apart only by exercise and órgão, so finding it by
        // number alone would mix years or órgãos.
        String ficha = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, ?, ?, 973301)";
        executar(ficha, 2072, "730000");
        executar(ficha, 2073, "730000");
        executar(ficha, 2073, "740000");
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) "
                + "VALUES (?, ?, ?, ?, 1, 973301, 'EMO', ?, ?, 973301)";
        // Worked case: 7301 (1.000 for 730000) and 7401 (300 for 740000) are in 2073 and must
        // appear, while 7201 (50, in 2072) must not.
        executar(empenho, 973301, 7301, 2073, "730000", 1000, Date.valueOf("2073-03-10"));
        executar(empenho, 973302, 7401, 2073, "740000", 300, Date.valueOf("2073-03-10"));
        executar(empenho, 973303, 7201, 2072, "730000", 50, Date.valueOf("2072-03-10"));
        // Global keeps the exercise and logged órgão as static state shared by all tests, so both
        // are saved here and restored in finally.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2073;
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgConferenciaDespesaSiops dlg = new DlgConferenciaDespesaSiops(BaseDadosTeste.acesso());
            // Picks the sixth item of the first combo box; the expected rows depend on this
            // choice.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(5);
            // The list labels órgãos in dotted form, so 730000 is ticked as 73.00.00.
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            marcar(achar(dlg, JList.class).get(0), "74.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // When no report comes out, the messages gathered by Dialogos become the failure text.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|7301|3.3.90.30|FORNECEDOR DO FUNDO|10/03/2073|1.000,00|")
                    && textos.contains("|7401|3.3.90.30|FORNECEDOR DA PREFEITURA|10/03/2073|300,00|"), textos);
            assertFalse(textos.contains("|7301|3.3.90.30|FORNECEDOR DA PREFEITURA|") || textos.contains("|7401|3.3.90.30|FORNECEDOR DO FUNDO|")
                    || textos.contains("|7201|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
