/*
 * Checks the SIOPS direct-administration health report through its dialog. The first test gives
 * two órgãos the same expense record and SIOPS item with commitments of 1000 and 300, logs in as
 * the 300 órgão and checks the 1000 one. The report must show 1.000,00, which proves that it sums
 * only the checked órgão. The second test places commitments in January and February, each with a
 * liquidation, and reads the first bimester's line. February must be included and liquidations
 * must be placed by their own dates. Each test first clears its own exercise's rows and restores
 * the globals in finally.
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

/** Relatório > Saúde / SIOPS > Administração direta saúde. */
class DlgAdmDiretaSiopsTest {

    /** The órgão the user checks, here not the logged one, is the one whose commitments the report sums. */
    @Test
    void orgaoMarcadoEOQueORelatorioSoma() throws Exception {
        // Deletes are limited to exercise 2071, so rows of other exercises for the same órgãos are
        // left alone.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2071");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO IN ('730000', '740000') AND ID_EXERCICIO = 2071");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 973101");
        executar("DELETE FROM CONTABIL_SIOPS WHERE ID_SIOPS = 973101");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('730000', '740000')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('730000', 'FUNDO DE SAUDE')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        // ID_PARENTE -1 makes the SIOPS item a top-level entry.
        executar("INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, DESCRICAO) VALUES (973101, 2071, -1, 'ATENCAO BASICA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (973101, '33903071', 2071, 'MATERIAL 2071')");
        // Both órgãos get expense record 1 for the same element, so they differ only in the órgão,
        // which isolates the órgão filter.
        String ficha = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, 2071, ?, 973101)";
        executar(ficha, "730000");
        executar(ficha, "740000");
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) "
                + "VALUES (?, ?, 2071, ?, 1, 'EMO', ?, ?, 973101)";
        // 1000 for órgão 730000 and 300 for 740000, both dated 10 Mar 2071 and both tagged with
        // SIOPS item 973101.
        executar(empenho, 973101, 1, "730000", 1000, Date.valueOf("2071-03-10"));
        executar(empenho, 973102, 1, "740000", 300, Date.valueOf("2071-03-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2071;
        // The logged órgão is the 300 one, so 300,00 or 1.300,00 in the report would show that it
        // did not filter by the checked órgão.
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgAdmDiretaSiops dlg = new DlgAdmDiretaSiops(BaseDadosTeste.acesso());
            // Chooses the combo's sixth entry; the assertion relies on that period covering the 10
            // March commitments.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(5);
            marcar(achar(dlg, JList.class).get(0), "73.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The element code, its name and 1.000,00 must appear together, so only órgão 730000's
            // commitment is summed.
            assertTrue(textos.contains("|33903071|MATERIAL 2071|1.000,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    /** The 1st bimester takes February's commitment, and settlements by their own date: January's commitment settled in May is not settled yet. */
    @Test
    void bimestreIncluiSeuUltimoMesELiquidacaoPelaSuaData() throws Exception {
        // Liquidations are removed before the commitments and the órgão that they reference.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO IN (973201, 973202)");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '740000' AND ID_EXERCICIO = 2072");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '740000' AND ID_EXERCICIO = 2072");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 973201");
        executar("DELETE FROM CONTABIL_SIOPS WHERE ID_SIOPS = 973201");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '740000'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('740000', 'PREFEITURA')");
        executar("INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, DESCRICAO) VALUES (973201, 2072, -1, 'ATENCAO BASICA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (973201, '33903072', 2072, 'MATERIAL 2072')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, 2072, '740000', 973201)");
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA, ID_SIOPS) "
                + "VALUES (?, ?, 2072, '740000', 1, 'EMO', ?, ?, 973201)";
        // A January commitment of 200 and a February commitment of 500 together give 700 committed
        // in the bimester.
        executar(empenho, 973201, 1, 200, Date.valueOf("2072-01-10"));
        executar(empenho, 973202, 2, 500, Date.valueOf("2072-02-15"));
        String liquidacao = "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, VALOR, DATA) VALUES (?, ?, 2072, '740000', ?, ?)";
        // The January commitment is liquidated on 10 May, outside the bimester, while the February
        // one is liquidated on 20 Feb, inside it.
        executar(liquidacao, 973201, 973201, 200, Date.valueOf("2072-05-10"));
        executar(liquidacao, 973202, 973202, 500, Date.valueOf("2072-02-20"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2072;
        Global.Orgao.id = "740000";
        try (Dialogos d = new Dialogos()) {
            DlgAdmDiretaSiops dlg = new DlgAdmDiretaSiops(BaseDadosTeste.acesso());
            // The first entry is the 1st bimester named in the test's description.
            achar(dlg, JComboBox.class).get(0).setSelectedIndex(0);
            marcar(achar(dlg, JList.class).get(0), "74.00.00");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // 700,00 committed takes in the last month, February; 500,00 liquidated leaves out the
            // May liquidation even though its commitment is from January; the next column is
            // expected at 0,00.
            assertTrue(textos.contains("|33903072|MATERIAL 2072|700,00|500,00|0,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
