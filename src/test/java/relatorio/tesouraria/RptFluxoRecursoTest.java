/*
 * Drives the resource cash-flow dialog end to end. It inserts an org, a resource, one receita
 * ficha and one despesa ficha tied to that resource, three March receipts, and an empenho with a
 * payment of 7. It then fills the dialog's dates, resource and "Paga" option, clicks preview and
 * checks the rendered text. Global.exercicio and Global.Orgao.id are swapped for the test and
 * restored, and apagar runs both before and after.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.CampoValor;

import contabil.DlgFluxoRecurso;
import contabil.Global;

import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Tesouraria > Fluxo de caixa por recurso. */
class RptFluxoRecursoTest {

    private static final String ORGAO = "876700";
    private static final int EXERCICIO = 2091;
    /**
     * The resource id is stored in the fichas' ID_APLICACAO column and used to find the combo
     * item.
     */
    private static final String RECURSO = "87670000";

    /**
     * Three receipts (100, 200, 300) and one payment (7) of the resource print as three rows, a
     * blank row and one totals row of 600 and 7, with no partial totals among the rows.
     */
    @Test
    void totaisSaemUmaVezDepoisDasLinhas() throws Exception {
        // The test clears leftovers before inserting, because the fixed ids would otherwise clash.
        apagar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO FLUXO')", ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'RECURSO FLUXO', 1)", RECURSO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NIVEL, NOME) VALUES (876701, '11180000', ?, 6, 'IPTU')", EXERCICIO);
        // The receita ficha links the receita to the resource through ID_APLICACAO.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_APLICACAO) VALUES (1, ?, ?, 876701, ?)", EXERCICIO, ORGAO, RECURSO);
        // For i from 1 to 3 the loop inserts ids -876701 to -876703, dates 11, 12 and 13 March,
        // and values 100, 200 and 300.
        for (int i = 1; i <= 3; i++) {
            executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, ?, ?, 1, ?, ?)",
                    -876700 - i, ORGAO, EXERCICIO, Date.valueOf(EXERCICIO + "-03-1" + i), 100 * i);
        }
        // The despesa side uses the same resource through its own ficha 1, with an empenho of 7 on
        // 16 March.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (876710, '31901101', ?, 6, 'SALARIOS')", EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_APLICACAO) VALUES (1, ?, ?, 876710, ?)", EXERCICIO, ORGAO, RECURSO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR FLUXO')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (-876701, 5, 0, 'EMO', ?, ?, 1, 876710, 1, ?, 7)", EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-16"));
        // The payment of 7 on 20 March is not an annulment ('N').
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) VALUES (-876701, -876701, ?, ?, ?, 7, 'N')",
                ORGAO, EXERCICIO, Date.valueOf(EXERCICIO + "-03-20"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgFluxoRecurso dlg = new DlgFluxoRecurso(BaseDadosTeste.acesso());
            // The first two text components are taken as the start and end dates.
            List<JTextComponent> datas = achar(dlg.getContentPane(), JTextComponent.class);
            datas.get(0).setText("01/03/" + EXERCICIO);
            datas.get(1).setText("31/03/" + EXERCICIO);
            JComboBox recursos = achar(dlg.getContentPane(), JComboBox.class).get(0);
            // Every item is checked and the one whose CampoValor id is the resource is selected.
            // If none matches, the selection stays unchanged.
            for (int i = 0; i < recursos.getItemCount(); i++) {
                if (RECURSO.equals(((CampoValor) recursos.getItemAt(i)).getId())) {
                    recursos.setSelectedIndex(i);
                }
            }
            // The "Paga" radio button is selected. get() fails the test if no button has that
            // text.
            achar(dlg.getContentPane(), JRadioButton.class).stream().filter(r -> "Paga".equals(r.getText())).findFirst().get().setSelected(true);
            botao(dlg, "F7 - Visualizar").doClick();
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            // Only part of the text is matched: the rows of 12 and 13 March, a row of zeros, and
            // then a single totals row of 600,00 (100+200+300) and 7,00. No totals appear between
            // rows.
            assertTrue(textos.contains("|12/03/" + EXERCICIO + "||IPTU|||1||200,00||0,00|0,00|"
                    + "|13/03/" + EXERCICIO + "||IPTU|||1||300,00||0,00|0,00|"
                    + "||||||||||0,00|0,00|"
                    + "||||||||||600,00|7,00||"), textos);
            // Showing the report must raise no dialog message.
            assertEquals(List.of(), d.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    private static void apagar() throws Exception {
        // Dependent tables are deleted before CONTABIL_ORGAO: payment, empenho, supplier, fichas
        // and launches.
        for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_FICHA_DESPESA", "CONTABIL_LANCTO_RECEITA",
            "CONTABIL_FICHA_RECEITA", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // These rows have no org column, so they are deleted by their fixed ids.
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 876701");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 876710");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }
}
