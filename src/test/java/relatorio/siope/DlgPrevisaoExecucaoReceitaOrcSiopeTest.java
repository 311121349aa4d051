/*
 * Checks that the SIOPE revenue forecast-and-execution report takes its figures from the órgão
 * ticked in the dialog. The header, however, is expected to show the logged órgão. It seeds one
 * revenue with one ficha for 730000 and two realized entries in different months, then logs in as
 * 740000. It also swaps Global.gAcesso for the test connection, picks a combo item, ticks 73.00.00
 * and reads the report text. All three globals are restored in finally.
 */
package relatorio.siope;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import componente.Acesso;

import contabil.Global;

import javax.swing.JComboBox;
import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > SIOPE > Previsão e execução da receita orçamentária. */
class DlgPrevisaoExecucaoReceitaOrcSiopeTest {

    /** The figures are those of the órgão the user checks, here not the logged one, under the logged órgão's header. */
    @Test
    void orgaoMarcadoEOQueORelatorioMostra() throws Exception {
        // These two deletes drop every year's entries and fichas of 730000, not only those of
        // 2163.
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '730000'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '730000'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 216301");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO SIOPE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA SIOPE')");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (216301, '11125001', 'IPTU DO TESTE')");
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA, REDUTOR, REDUTOR_FUNDEB) "
                + "VALUES (1, '730000', 2163, 216301, 12000, 'N', 'N')");
        // Worked case: 5.000 on 10 March falls inside January to April, the span the header
        // prints, but 700 on 4 May does not. That is why the row shows 5.000,00 realized, next to
        // the ficha's 12.000 VL_ORCADA.
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, 'REO', 2163, '730000', 1, ?, ?)";
        executar(lancto, 216301, java.sql.Date.valueOf("2163-03-10"), 5000);
        executar(lancto, 216302, java.sql.Date.valueOf("2163-05-04"), 700);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2163;
        Global.Orgao.id = "740000";
        // Global.gAcesso is set to the test connection as well and put back in finally.
        Global.gAcesso = BaseDadosTeste.acesso();
        try (Dialogos d = new Dialogos()) {
            DlgPrevisaoExecucaoReceitaOrcSiope dlg = new DlgPrevisaoExecucaoReceitaOrcSiope(BaseDadosTeste.acesso());
            // Third item of the first combo box; the expected header 'JANEIRO A ABRIL 2163' comes
            // with this choice.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(2);
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // PREFEITURA SIOPE is the logged órgão, whose name goes in the header, while the
            // figures belong to 730000. Revenue 11125001 is expected as 11.12.50.01.00.
            assertTrue(textos.contains("|PREFEITURA SIOPE|") && textos.contains("|JANEIRO A ABRIL 2163|")
                    && textos.contains("|IPTU DO TESTE|11.12.50.01.00|5.000,00|0,00|12.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
