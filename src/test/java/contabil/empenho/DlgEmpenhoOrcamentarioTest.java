/*
 * Builds an órgão, an expense, a ficha, a supplier and two rows for empenho 11: the original of
 * 750 and its annulment of -250. It then runs the general listing with only annulments selected
 * and reads the report text. A clock-derived id keys the expense and both empenho rows. The global
 * connection, exercise and órgão are swapped for the run and restored in finally.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;

import javax.swing.JRadioButton;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Empenhos orçamentários > Listagem geral de empenhos. */
class DlgEmpenhoOrcamentarioTest {

    private static final String ORGAO = "J85EO";
    private static final int EXERCICIO = 2091;
    /**
     * Used as ID_REGDESPESA, as ID_SUBELEMENTO and, with id - 1, as the two registration ids. For
     * example, a nanoTime ending in 123456 gives -123457 and -123458.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        // Each table is cleared by órgão in turn; the expense has no órgão column and is deleted
        // by its id.
        for (String tabela : new String[]{"CONTABIL_ORGAO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_EMPENHO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", id);
    }

    /** "Somente as anulações" lists the partial annulment of commitment 11 as 250,00 not settled. */
    @Test
    void somenteAnulacoesListaAAnulacao() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES (?, 'PREFEITURA J85', 'SP', 'P')", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, '3390300001', 6, 'GENEROS ALIMENTICIOS', ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE, ID_RECURSO, TIPO_FICHA) VALUES (7, ?, ?, ?, '020101', '01', 'O')",
                EXERCICIO, ORGAO, id);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (1, ?, 'PAPELARIA CENTRAL LTDA', '11222333000181', 1)", ORGAO);
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL, TIPO_DESPESA)"
                + " VALUES (?, 11, 0, ?, ?, 7, ?, 1, ?, ?, ?, ?)";
        // One statement inserts both rows: the original EMO of 750 on 12 February, and then the
        // EOA annulment of -250 on the 13th.
        executar(empenho, id, EXERCICIO, ORGAO, id, Date.valueOf(EXERCICIO + "-02-12"), 750, 750, "EMO");
        executar(empenho, id - 1, EXERCICIO, ORGAO, id, Date.valueOf(EXERCICIO + "-02-13"), -250, -250, "EOA");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgEmpenhoOrcamentario dlg = new DlgEmpenhoOrcamentario(BaseDadosTeste.acesso(), "EMPENHOS ORÇAMENTÁRIOS", "EMO", "EOA");
            // Picks the radio button by its exact label; get() throws if none has that label.
            achar(dlg, JRadioButton.class).stream().filter(r -> "Somente as anulações".equals(r.getText())).findFirst().get().setSelected(true);
            // The label is matched exactly as the button shows it.
            botao(dlg, "F7 - Vizualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // If no report was opened, the failure message lists the dialog messages captured.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The annulment must appear as 250,00 in comma-decimal format, along with the
            // supplier's name.
            assertTrue(textos.contains("PAPELARIA CENTRAL LTDA") && textos.contains("250,00"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
