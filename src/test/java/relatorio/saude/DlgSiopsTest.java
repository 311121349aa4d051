/*
 * Checks that the per-block financial execution report fills a SIOPS line with the ticked órgão's
 * figures. It builds a SIOPS block with one line and ties ficha 1 to that line. Each of two órgãos
 * gets a budget, an ordinary commitment, a paid EMR commitment and realized revenue, and 740000
 * also gets a paid SER entry. The test logs in as 740000, ticks 730000, presses F7 and matches one
 * full row of the report text. The globals are restored in finally.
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

import javax.swing.JComboBox;
import javax.swing.JList;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Saúde / SIOPS > Execução financeira - por blocos. */
class DlgSiopsTest {

    /** The órgão the user checks, here not the logged one, is the one whose appropriation, revenue, commitments and paid restos a pagar the line shows. */
    @Test
    void orgaoMarcadoEOQueORelatorioSoma() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2077");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2077");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 976101");
        // Payments go before commitments and commitments before fichas, and each delete is bound
        // to this test's ids or to exercise 2077.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO IN (976103, 976104, 976105)");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2077");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2077");
        executar("DELETE FROM CONTABIL_FICHA_SIOPS WHERE ID_SIOPS = 976101");
        executar("DELETE FROM CONTABIL_SIOPS WHERE ID_SIOPS IN (976100, 976101)");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        executar("INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, NIVEL, DESCRICAO) VALUES (976100, 2077, -1, 0, 'BLOCO 2077')");
        executar("INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, NIVEL, DESCRICAO) VALUES (976101, 2077, 976100, 1, 'LINHA 2077')");
        executar("INSERT INTO CONTABIL_FICHA_SIOPS (ID_FICHA_DESPESA, ID_SIOPS) VALUES (1, 976101)");
        String ficha = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, VL_ORCADA) VALUES (1, 2077, ?, 'O', ?)";
        executar(ficha, "730000", 5000);
        executar(ficha, "740000", 700);
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) "
                + "VALUES (?, 1, 2077, ?, 1, 'EMO', ?, ?, 976101)";
        executar(empenho, 976101, "730000", 1000, Date.valueOf("2077-03-10"));
        executar(empenho, 976102, "740000", 300, Date.valueOf("2077-03-10"));
        // EMR commitments of 60 and 90 are dated on the first day of the exercise and paid in full
        // below. The row's leading 60,00 is the amount paid for 730000 only.
        String resto = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) "
                + "VALUES (?, 7, 2077, ?, 1, 'EMR', ?, ?, 976101)";
        executar(resto, 976103, "730000", 60, Date.valueOf("2077-01-01"));
        executar(resto, 976104, "740000", 90, Date.valueOf("2077-01-01"));
        // This SER entry has no ID_SIOPS and belongs to 740000, so its payment of 5 must not show
        // on the 730000 line.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA) VALUES (976105, 7, 2077, '740000', 1, 'SER', 5, ?)",
                Date.valueOf("2077-02-01"));
        String pagamento = "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, VALOR, DATA) VALUES (?, ?, 2077, ?, ?, ?)";
        executar(pagamento, 976103, 976103, "730000", 60, Date.valueOf("2077-03-10"));
        executar(pagamento, 976104, 976104, "740000", 90, Date.valueOf("2077-03-10"));
        executar(pagamento, 976105, 976105, "740000", 5, Date.valueOf("2077-03-10"));
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (976101, '1718000177', 0, 'SUS 2077', 2077)");
        String fichaReceita = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_APLICACAO) VALUES (1, ?, 2077, 976101, '0530000')";
        executar(fichaReceita, "730000");
        executar(fichaReceita, "740000");
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR, ID_SIOPS) VALUES ('REO', ?, ?, 2077, 1, ?, ?, 976101)";
        // Worked row for ticked 730000: 800 realized revenue, 1.000 committed, 60 paid EMR and
        // 5.000 budgeted. The 80, 300, 90 and 700 of 740000 must stay out.
        executar(lancto, 976101, "730000", Date.valueOf("2077-03-10"), 800);
        executar(lancto, 976102, "740000", Date.valueOf("2077-03-10"), 80);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2077;
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgSiops dlg = new DlgSiops(BaseDadosTeste.acesso());
            // Sixth item of the first combo box; the expected row depends on this choice.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(5);
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The whole row is compared as one string, so an added or moved column fails this test
            // even with correct totals.
            assertTrue(textos.contains("|60,00|BLOCO 2077|LINHA 2077|0,00|0,00|800,00|0,00|0,00|0,00|0,00|1.000,00|0,00|0,00|0,00|5.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
