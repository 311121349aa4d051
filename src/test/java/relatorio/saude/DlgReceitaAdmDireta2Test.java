/*
 * Checks that model 2 of the direct-administration revenue report sums deductions and the updated
 * forecast for the órgão ticked in the dialog. It reseeds a three-level revenue tree for 2075,
 * with one ficha, one realized entry and one forecast per órgão. It then logs in as the other
 * órgão, presses F7 and looks for a single expected line in the report text. The globals are
 * restored afterwards.
 */
package relatorio.saude;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.marcar;

import contabil.Global;

import java.sql.Date;

import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Saúde / SIOPS > Receita da administração direta - modelo 2. */
class DlgReceitaAdmDireta2Test {

    /** The órgão the user checks, here not the logged one, is the one whose deductions and updated forecast the report shows. */
    @Test
    void orgaoMarcadoEOQueORelatorioSoma() throws Exception {
        executar("DELETE FROM CONTABIL_PREVISAO_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2075");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2075");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2075");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (973501, 973502, 973503)");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        // Each revenue points at its parent through ID_PARENTE, from 91000000 at the root down to
        // the leaf 9110000175 that the fichas use.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, 2075)";
        executar(receita, 973501, "91000000", 0, "DEDUCOES");
        executar(receita, 973502, "91100000", 973501, "DEDUCOES PATRIMONIO");
        executar(receita, 973503, "9110000175", 973502, "DEDUCAO IPTU 2075");
        // Both órgãos get ficha 1 on the same revenue, so only the órgão filter keeps their
        // figures apart.
        String ficha = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (1, ?, 2075, 973503)";
        executar(ficha, "730000");
        executar(ficha, "740000");
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR, ID_SIOPS) VALUES ('REO', ?, ?, 2075, 1, ?, ?, 973501)";
        executar(lancto, 973501, "730000", Date.valueOf("2075-02-10"), 1000);
        executar(lancto, 973502, "740000", Date.valueOf("2075-02-10"), 300);
        String previsao = "INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, VALOR) VALUES (?, ?, 2075, 1, ?)";
        // Worked numbers: 730000 has 1.000 realized and 5.000 forecast, and 740000 has 300 and
        // 700. Ticking 730000 must give 5.000,00 and 1.000,00. Seeing 5.700 and 1.300 would mean
        // both órgãos were summed; seeing 700 and 300 would mean the logged one was used.
        executar(previsao, 973501, "730000", 5000);
        executar(previsao, 973502, "740000", 700);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2075;
        // The logged órgão is 740000 while only 73.00.00 gets ticked, so the two choices lead to
        // different totals.
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgReceitaAdmDireta2 dlg = new DlgReceitaAdmDireta2(BaseDadosTeste.acesso());
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The whole row is matched as one string, so a change in column order breaks this
            // assertion even when the sums are right.
            assertTrue(textos.contains("|9110000175|DEDUCAO IPTU 2075|0,00|0,00|5.000,00|1.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
