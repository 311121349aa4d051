/*
 * Checks that the direct-administration revenue report shows the forecast and realized revenue of
 * the órgão ticked in the dialog. It reseeds a three-level revenue tree for 2074, one ficha per
 * órgão with its own budget, and one realized entry each. It then logs in as the other órgão,
 * presses F7 and searches the report text for the expected row. The globals are restored in
 * finally.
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

/** Relatório > Saúde / SIOPS > Receita da administração direta. */
class DlgReceitaAdmDiretaTest {

    /** The órgão the user ticks, here not the logged one, is the one whose forecast and revenue the report shows. */
    @Test
    void orgaoMarcadoEOQueORelatorioSoma() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2074");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2074");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (973401, 973402, 973403)");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        // The leaf 1110000174 hangs under 11100000 and 11000000 through ID_PARENTE; the fichas use
        // only the leaf.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, 2074)";
        executar(receita, 973401, "11000000", 0, "IMPOSTOS");
        executar(receita, 973402, "11100000", 973401, "PATRIMONIO");
        executar(receita, 973403, "1110000174", 973402, "IPTU 2074");
        // Here the budget is the ficha's own VL_ORCADA, not a row in a forecast table, and the
        // entries carry no ID_SIOPS.
        String ficha = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (1, ?, 2074, 973403, ?)";
        executar(ficha, "730000", 5000);
        executar(ficha, "740000", 700);
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, ?, 2074, 1, ?, ?)";
        // Worked numbers: 730000 has 5.000 budgeted and 1.000 realized, and 740000 has 700 and
        // 300. The expected row for ticked 730000 holds 5.000,00 and 1.000,00, while 5.700 or
        // 1.300 would mean both órgãos were added.
        executar(lancto, 973401, "730000", Date.valueOf("2074-02-10"), 1000);
        executar(lancto, 973402, "740000", Date.valueOf("2074-02-10"), 300);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2074;
        // The logged órgão differs from the ticked one, so reading the login instead of the tick
        // would show 700 and 300.
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgReceitaAdmDireta dlg = new DlgReceitaAdmDireta(BaseDadosTeste.acesso());
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|1110000174|IPTU 2074|0,00|5.000,00|0,00|0,00|1.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
