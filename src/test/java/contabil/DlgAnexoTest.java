/*
 * Seeds exercise 2081 for órgão 020000 with one level-7 account credited 5432.1 in month 3, then
 * drives DlgAnexo through its combos and the F7 button and checks the report that RelatorioAberto
 * captured. Global.exercicio and Global.Orgao.id are shared static state, so they are saved first
 * and put back in the finally block whatever the outcome.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Balanços de encerramento for the prefeitura (órgão 020000), whose EXERCICIO row carries its ID_ORGAO as README's first login makes it. */
class DlgAnexoTest {

    @Test
    void listaOAnoDaPrefeituraEAbreAsVariacoesDoMes() throws Exception {
        // Each DELETE comes before its INSERT, so a rerun starts with only the rows seeded here.
        // The razão rows are removed before the plan account they point at.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2081");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO) VALUES (2081, '020000')");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES ('020000', 'PREFEITURA DO TESTE', 'SP', 'P')");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = 2081");
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (2081, '020000', '1')");
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_EXERCICIO = 2081");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 992081");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (992081, '411210100', 2081, 7, 'IPTU')");
        executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (2081, '020000', 992081, 3, 0, 5432.1)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2081;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgAnexo dlg = new DlgAnexo(BaseDadosTeste.acesso(), "A15_4320");
            // Finds the year combo as the first one whose model lists "2081". The lookup does not
            // depend on the order in which achar returns the combos.
            JComboBox ano = achar(dlg, JComboBox.class).stream().filter(c -> ((DefaultComboBoxModel) c.getModel()).getIndexOf("2081") >= 0)
                    .findFirst().orElseThrow(() -> new AssertionError("o exercício 2081 da prefeitura não é listado"));
            ano.setSelectedItem("2081");
            // Picks the first combo that holds exactly 14 entries and selects its index 3. The
            // assertion below expects the March 2081 figures that follow from this choice.
            achar(dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 14).findFirst().get().setSelectedIndex(3);
            // The logged órgão 020000 comes ticked in the list ("02.00.00 PREFEITURA DO TESTE").
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            JasperPrint impressao = RelatorioAberto.tomar();
            // A null printout means no report was opened, and the messages caught by the Dialogos
            // collector become the failure text.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // 5432.1 is printed in Brazilian format as 5.432,10. Both values are matched as whole
            // cells between the pipe separators of the report text.
            assertTrue(textos.contains("|MARÇO/2081|") && textos.contains("|5.432,10|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
