/*
 * Checks that the SIOPS revenue estimate and execution report, run for a bimester, covers revenue
 * from 1 January to that bimester's end for the órgão ticked in the list, with the logged órgão's
 * name in the header. The test clears and inserts two órgãos, one revenue whose ficha estimates
 * 12000, and two REO entries: 5000 on 10 March and 700 on 4 May. It then logs into 840000, picks
 * the second item of the first combo, ticks '83.00.00' and opens the report with F7. The previous
 * Global values are restored in finally.
 */
package contabil.siops;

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

/** Relatório > Saúde / SIOPS > Previsão e execução da receita orçamentária. */
class DlgPrevisaoExecucaoReceitaOrcamentariaTest {

    /**
     * For a bimester the statement runs from 1 January to the bimester's last day: the estimate and the revenue collected up to it,
     * of the órgão the user checks (here not the logged one), under the logged órgão's header.
     */
    @Test
    void bimestreMostraPrevisaoEArrecadacaoAteOBimestre() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '830000'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '830000'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 993183");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('830000', '840000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('830000', 'ORGAO SIOPS')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('840000', 'PREFEITURA SIOPS')");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (993183, '11125001', 'IPTU DO TESTE')");
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA, REDUTOR, REDUTOR_FUNDEB) "
                + "VALUES (1, '830000', 2083, 993183, 12000, 'N', 'N')");
        // Both entries go to ficha 1 of órgão 830000; only id, date and value change between them.
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, 'REO', 2083, '830000', 1, ?, ?)";
        executar(lancto, 993183, java.sql.Date.valueOf("2083-03-10"), 5000);
        // This 4 May entry falls after the January-to-April period, so its 700 must stay out of
        // the amount collected.
        executar(lancto, 993184, java.sql.Date.valueOf("2083-05-04"), 700);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2083;
        Global.Orgao.id = "840000";
        try (Dialogos d = new Dialogos()) {
            DlgPrevisaoExecucaoReceitaOrcamentaria dlg = new DlgPrevisaoExecucaoReceitaOrcamentaria(BaseDadosTeste.acesso());
            // Item 1 of the first combo must yield the period 'JANEIRO A ABRIL 2083' asserted
            // below.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(1);
            // Órgão 830000 is ticked by its dotted label, while the session stays on 840000.
            marcar(achar(dlg, JList.class).get(0), "83.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The revenue line must show the stored '11125001' as '11.12.50.01.00', only the March
            // 5000 as 5.000,00, and the ficha's 12000 as 12.000,00.
            assertTrue(textos.contains("|PREFEITURA SIOPS|") && textos.contains("|JANEIRO A ABRIL 2083|") && textos.contains("|IPTU DO TESTE|11.12.50.01.00|5.000,00|0,00|12.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
