/*
 * Prints the empenho sheet for empenho 88 of exercise 2093 and counts which parent-unit name
 * appears on it. The fixture puts unit 020100 in two órgãos under different names and an executing
 * unit 020101 below it in this órgão only. The dialog is built, filled and clicked on the Swing
 * thread, and the opened report is taken afterwards through RelatorioAberto. limpar deletes by
 * both órgão ids and by modality -88.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.EddyNumericField;

import contabil.Global;

import java.sql.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.RelatorioAberto;

/** Relatórios > Emissão ficha de empenho. */
class DlgEmissaoFichaEmpenhoTest {

    /**
     * Both órgãos share the exercise and the unit code 020100; only the órgão id tells their rows
     * apart.
     */
    private static final String ORGAO = "EFE088";
    private static final String OUTRO_ORGAO = "EFF088";
    private static final int EXERCICIO = 2093;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO IN (?, ?)", ORGAO, OUTRO_ORGAO);
        executar("DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = -88");
    }

    /**
     * The executing unit's parent 02.01.00 exists in this órgão and, under another name, in
     * another órgão of the same year: the sheet is printed once, with this órgão's unit.
     */
    @Test
    void unidadeDeOutroOrgaoComOMesmoCodigoNaoEntraNaFicha() throws Exception {
        executar("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (-88, 'DISPENSA')");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('020100', ?, ?, 'GABINETE DESTE ORGAO')", ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('020100', ?, ?, 'GABINETE DO OUTRO ORGAO')", OUTRO_ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, ID_PARENTE, NOME) VALUES ('020101', ?, ?, '020100', 'EXECUTORA')", ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE) VALUES (88, ?, ?, '020101')", EXERCICIO, ORGAO);
        // The empenho uses registration -8801, number 88, ficha 88 and modality -88, dated in
        // March of the test exercise.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR, ID_MODALIDADE) "
                + "VALUES (-8801, 88, 0, ?, ?, 88, 'EMO', ?, 100, -88)", EXERCICIO, ORGAO, Date.valueOf("2093-03-01"));
        String orgao = Global.Orgao.id;
        String condVariacao = Global.condVariacao;
        Global.Orgao.id = ORGAO;
        // Replaced by a fixed ficha filter for this run; the previous value is put back in
        // finally.
        Global.condVariacao = "V.ID_FICHA IN (8, 50, 53, 54)";
        try {
            // invokeAndWait returns only after the click has run and the dialog is disposed, so
            // the report is already available when it is read below.
            SwingUtilities.invokeAndWait(() -> {
                DlgEmissaoFichaEmpenho dlg = new DlgEmissaoFichaEmpenho(BaseDadosTeste.acesso(), "Emissão ficha de empenho");
                List<EddyNumericField> campos = achar(dlg, EddyNumericField.class);
                // The first numeric field takes the empenho number and the second the exercise, in
                // the order achar returns them.
                campos.get(0).setText("88");
                campos.get(1).setText(String.valueOf(EXERCICIO));
                botao(dlg, "F7 - Visualizar").doClick();
                dlg.dispose();
            });
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
            // number of occurrences. For example, "aGb" split on "G" gives 2 pieces, which is one
            // occurrence. This órgão's name must appear once and the other's never.
            assertEquals(List.of(1, 0), List.of(textos.split("GABINETE DESTE ORGAO", -1).length - 1, textos.split("GABINETE DO OUTRO ORGAO", -1).length - 1));
        } finally {
            Global.Orgao.id = orgao;
            Global.condVariacao = condVariacao;
        }
    }
}
