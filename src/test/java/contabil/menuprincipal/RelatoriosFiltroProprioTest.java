/*
 * Sets up a revenue tree, one revenue ficha and the main frame for an organ in 2085, then opens
 * reports that read their own filters and checks their pipe-joined texts. Each test inserts the
 * forecasts, balances or entries its reports need before clicking. The Planejamento reports are
 * reached through planejamento, which clicks the panel and one of its links. The two Contabilidade
 * reports open straight from menu items, and the Receitas one goes through its dialog and F7.
 * fechar disposes the frame, deletes by organ, then deletes the revenue, expense and plan tables
 * by exercise.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.receita.DlgReceitaFonteRecurso;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** The reports that read their own filters, opened from their items: Planejamento, Relatório > Contabilidade, Relatório > Receitas. */
class RelatoriosFiltroProprioTest {

    private static final String ORGAO = "B1TEST";
    private static final int EXERCICIO = 2085;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO B1')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        // IPTU (1112.02.00) six levels under the revenue category, as the cronograma climbs them.
        Object[][] receitas = {{-8501, "1000000000", null}, {-8502, "1100000000", -8501}, {-8503, "1110000000", -8502}, {-8504, "1112000000", -8503},
            {-8505, "1112020000", -8504}, {-8506, "1112020001", -8505}};
        for (Object[] r : receitas) {
            // Each row's parent is the one before, from 1000000000 down to the ficha's 1112020001.
            // All rows have the same name, so the reports' lines differ only by their codes.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_EXERCICIO, ID_PARENTE) VALUES (?, ?, 'IPTU PRINCIPAL', ?, ?)", r[0], r[1], EXERCICIO, r[2]);
        }
        // The only revenue ficha sits on the leaf -8506; the forecasts and the revenue entry of
        // the tests all use ficha 1.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA) VALUES (1, ?, ?, -8506)", EXERCICIO, ORGAO);
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        principal.dispose();
        // Covers the rows any test adds, so deleting by organ is enough whichever test ran.
        for (String tabela : new String[]{"CONTABIL_PREVISAO_RECEITA", "CONTABIL_PREVISAO_DESPESA", "CONTABIL_FICHA_RECEITA", "CONTABIL_FICHA_DESPESA",
            "CONTABIL_FICHA_EXTRA", "CONTABIL_ABERTURA", "CONTABIL_LANCTO_RECEITA", "CONTABIL_ASSINATURAS", "CONTABIL_PARAMETRO", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        for (String tabela : new String[]{"CONTABIL_RECEITA", "CONTABIL_DESPESA", "CONTABIL_PLANO_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_EXERCICIO = ?", EXERCICIO);
        }
    }

    /** The report that a click on the link of the Planejamento panel opened, as its texts. */
    private String planejamento(String link) throws Exception {
        // Clicks the container of the Planejamento label, then the label with the link's text. The
        // labels are searched again after the first click, and findFirst().get() throws when a
        // label is missing, which fails the test.
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> "Planejamento".equals(l.getText())).findFirst().get().getParent());
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> link.equals(l.getText())).findFirst().get());
        return RelatorioAberto.textos(RelatorioAberto.tomar());
    }

    @Test
    void planejamentoMostraOsMesesDaPrevisaoEDoCronograma() throws Exception {
        // Initial forecasts on ficha 1: 10.000 in January and February, 20.000 in March and 80.000
        // in December.
        int[][] receita = {{1, 10000}, {2, 10000}, {3, 20000}, {12, 80000}};
        for (int i = 0; i < receita.length; i++) {
            executar("INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (?, 'PIR', 'I', ?, ?, 1, ?, ?)",
                    i + 1, EXERCICIO, ORGAO, receita[i][0], receita[i][1]);
        }
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (-8501, '33900000', 'APLICACOES DIRETAS', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, ID_PARENTE) VALUES (-8502, '33903000', 'MATERIAL DE CONSUMO', ?, -8501)", EXERCICIO);
        // The expense ficha sits on 33903000, while the assertions expect its parent's line,
        // 3.3.90.00.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, ?, ?, -8502)", EXERCICIO, ORGAO);
        // The initial schedule (January, July) and an addition of April, which only the updated forecast holds.
        Object[][] despesa = {{"I", 1, 5000}, {"I", 7, 50000}, {"A", 4, 5000}};
        for (int i = 0; i < despesa.length; i++) {
            executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (?, 'FOD', ?, ?, ?, 1, ?, ?)",
                    i + 1, despesa[i][0], EXERCICIO, ORGAO, despesa[i][1], despesa[i][2]);
        }
        String textos = planejamento("Cronograma da receita (metas bimestrais)");
        // Bimesters sum two months: 10.000 + 10.000 = 20.000, then March and April 20.000 + 0,
        // three empty bimesters, and November and December 0 + 80.000.
        assertTrue(textos.contains("|20.000,00|20.000,00|0,00|0,00|0,00|80.000,00|IPTU|"), textos);
        textos = planejamento("Demonstração da previsão mensal da receita");
        // Month by month, the same values: 20.000 in March and 80.000 in December.
        assertTrue(textos.contains("|1112.02.00 IPTU PRINCIPAL|10.000,00|10.000,00|20.000,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|80.000,00|"), textos);
        textos = planejamento("Demonstração da previsão mensal da despesa (inicial)");
        // The initial forecast has 5.000 in January, 50.000 in July, and 0 in April.
        assertTrue(textos.contains("|3.3.90.00 APLICACOES DIRETAS|5.000,00|0,00|0,00|0,00|0,00|0,00|50.000,00|"), textos);
        textos = planejamento("Demonstração da previsão mensal da despesa (atualizada)");
        // The updated forecast also shows the April 5.000 in the fourth column.
        assertTrue(textos.contains("|3.3.90.00 APLICACOES DIRETAS|5.000,00|0,00|0,00|5.000,00|0,00|0,00|50.000,00|"), textos);
    }

    @Test
    void contabilidadeMostraOsSaldosDeAberturaDoExercicio() throws Exception {
        // Two plan chains, 19 > 191 > 1911 > 191110000 and 21 > 218 > 2188 > 218810101. The
        // reports print each leaf with its two top ancestors.
        Object[][] contas = {{-8501, "19", null, "COMPENSADO"}, {-8502, "191", -8501, "EXECUCAO DA RECEITA"}, {-8503, "1911", -8502, "PREVISAO DA RECEITA"},
            {-8504, "191110000", -8503, "RECEITA A REALIZAR"}, {-8505, "21", null, "CIRCULANTE"}, {-8506, "218", -8505, "CONSIGNACOES"},
            {-8507, "2188", -8506, "RETENCOES"}, {-8508, "218810101", -8507, "INSS RETIDO"}};
        for (Object[] c : contas) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)", c[0], c[1], c[2], c[3], EXERCICIO);
        }
        // Opening balance ABE of 7.250 on the debit side (D) of 191110000, which the first report
        // prints as DEBITO.
        executar("INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_EXERCICIO, ID_ORGAO, ESPECIE, ID_REGPLANO, VALOR) VALUES (1, 'ABE', ?, ?, 'D', -8504, 7250)",
                EXERCICIO, ORGAO);
        // Extra ficha 3 on 218810101, with a previous balance of 1.234,56.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_REGPLANO, VL_ANTERIOR) VALUES (?, ?, 3, 'E', 'INSS RETIDO', -8508, 1234.56)",
                EXERCICIO, ORGAO);
        // These items open their reports without a dialog, so a doClick is enough.
        Principal.item(principal, "Relatório", "Contabilidade", "Abertura do exercício - saldo extra-orçamentário").doClick();
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.contains("|191110000|RECEITA A REALIZAR|DEBITO|19 COMPENSADO|191 EXECUCAO DA RECEITA|7.250,00|"), textos);
        Principal.item(principal, "Relatório", "Contabilidade", "Abertura do exercício (fichas extras)").doClick();
        textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.contains("|218810101|INSS RETIDO|3|21 CIRCULANTE|218 CONSIGNACOES|1.234,56|"), textos);
    }

    @Test
    void receitasMostraAReceitaDoMesEscolhido() throws Exception {
        // Records 3.500 received on 10/03 on ficha 1.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', -8501, ?, ?, 1, ?, 3500)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        try (Dialogos dialogos = new Dialogos()) {
            DlgReceitaFonteRecurso dlg = Principal.janela(DlgReceitaFonteRecurso.class, Principal.item(principal, "Relatório", "Receitas", "Demonstração mensal da receita"));
            // The working month, March, as Receita por fonte de recurso offers it.
            assertEquals("MARÇO", achar(dlg.getContentPane(), JComboBox.class).get(0).getSelectedItem());
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // The title names March, and the IPTU line carries the 3.500 between zero months.
        assertTrue(textos.contains("|DEMONSTRAÇÃO MENSAL DA RECEITA||Março|") && textos.contains("|1112.02.00 IPTU PRINCIPAL|0,00|0,00|3.500,00|0,00|"), textos);
    }
}
