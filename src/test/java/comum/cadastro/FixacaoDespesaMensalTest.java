/*
 * Walks the main window like a user: opens the Planejamento panel, enters an Anulação of 2.500,00
 * for January on a ficha whose initial forecast is 55.000,00, then opens the updated monthly
 * forecast report and checks the line of the parent expense element. Data goes in under the fixed
 * orgao CR4500 and exercise 2045 through BaseDadosTeste.executar, and after the test the window is
 * disposed and the rows deleted. The helpers find labels by exact text and fail with
 * NoSuchElementException when none matches.
 */
package comum.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.EddyMenuLabel;

import contabil.menuprincipal.FrmPrincipal;

import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Planejamento > Cronograma da despesa > Alteração do cronograma da despesa: an Anulação lowers the month of the updated forecast. */
class FixacaoDespesaMensalTest {

    private static final String ORGAO = "CR4500";
    private static final int EXERCICIO = 2045;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @AfterEach
    void limpar() throws Exception {
        // principal stays null when the test fails before Principal.abrir.
        if (principal != null) {
            principal.dispose();
        }
        for (String tabela : new String[]{"CONTABIL_PREVISAO_DESPESA", "CONTABIL_FICHA_DESPESA", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    /** A click on the label of the given text in the main window (the first one, where two have it). */
    private void link(String texto) {
        // findFirst takes the first match; get() throws if no label has that text, failing the
        // test there.
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().get());
    }

    /** The link of the Planejamento panel, opened from the main window's body. */
    private void planejamento(String texto) {
        // The click goes to the label's parent, the panel holding the Planejamento label.
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> "Planejamento".equals(l.getText())).findFirst().get().getParent());
        link(texto);
    }

    @Test
    void anulacaoDigitadaPositivaBaixaAPrevisaoAtualizada() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO I45')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        // Parent element 33900000 and its child 33903000; the ficha points at the child, and the
        // report line checked is the parent's.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (-4501, '33900000', 'APLICACOES DIRETAS', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, ID_PARENTE) VALUES (-4502, '33903000', 'MATERIAL DE CONSUMO', ?, -4501)", EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA) VALUES (1, ?, ?, -4502, 55000)", EXERCICIO, ORGAO);
        // Initial forecast of kind 'I' for month 1 equal to the whole 55.000,00 budget.
        executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (1, 'FOD', 'I', ?, ?, 1, 1, 55000)",
                EXERCICIO, ORGAO);
        // MouseEvent loaded before the window shows: loaded by the first click while X sends the window's first crossing event, the two threads wait on each other.
        Class.forName("java.awt.event.MouseEvent");
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        planejamento("Cronograma da despesa");
        link("Alteração do cronograma da despesa");
        FixacaoDespesaMensal tela = achar(principal.getContentPane(), FixacaoDespesaMensal.class).get(0);
        try (Dialogos dialogos = new Dialogos()) {
            clicar(tela.lblIncluir);
            CadastroPadrao cad = achar(tela, CadastroPadrao.class).get(0);
            selecionar(cad, "ID_FICHA", "1");
            campo(cad, "DATA").setText("15/01/" + EXERCICIO);
            selecionar(cad, "MES", "1");
            // 'E' is the Anulação kind; the value is typed positive in Brazilian number format.
            selecionar(cad, "ESPECIE", "E");
            campo(cad, "VALOR").setText("2.500,00");
            cad.btnSalvar.doClick();
            // Saving must raise no dialog.
            assertEquals(List.of(), dialogos.mensagens());
        }
        // The Sair label leaves the open screen before the Planejamento panel is opened again.
        clicar(achar(principal.getContentPane(), EddyMenuLabel.class).stream().filter(l -> "Sair".equals(l.getText())).findFirst().get());
        planejamento("Demonstração da previsão mensal da despesa (atualizada)");
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.contains("|3.3.90.00 APLICACOES DIRETAS|52.500,00|0,00|"), textos);
    }
}
