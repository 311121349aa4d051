/*
 * Drives the principal window through its menus to include, refuse, alter and delete advances,
 * then checks what CONTABIL_ADIANTAMENTO holds and what the general listing report prints. Before
 * each test, abrir clears órgão A1TEST and seeds for exercise 2081 a despesa element with its
 * sub-element, one ficha, two creditors and three advance commitments, then opens the principal
 * window. After each test, fechar disposes it and clears again. Most seeded tables are emptied
 * with one delete per table by ORGAO, and the two despesas by their REG-based keys.
 */
package contabil.adiantamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;

import contabil.menuprincipal.FrmPrincipal;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import relatorio.adiantamento.DlgAdiantaGeral;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Movimento > Pagamento > Adiantamentos keeps the advances that Relatório > Adiantamentos lists. */
class AdiantamentoTest {

    /**
     * Órgão code that scopes the seeded rows of every table cleared by ORGAO in limpar.
     */
    private static final String ORGAO = "A1TEST";
    private static final int EXERCICIO = 2081;
    /**
     * Base of the negative keys: REG is the despesa element, REG − 1 its sub-element, and REG − i
     * the empenho of purchase i, so REG − 1 is used in both tables.
     */
    private static final int REG = -20810000;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        // Clearing before seeding also removes rows left by a run that stopped before fechar.
        limpar();
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '33903900', 'SERVICOS DE TERCEIROS', ?)", REG, EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME, ID_EXERCICIO, ATIVO) VALUES (?, ?, '33903999', 'OUTROS SERVICOS', ?, 'S')", REG - 1, REG, EXERCICIO);
        // Ficha 1 budgets 10000 on the element REG; each empenho names the sub-element REG − 1.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, TIPO_FICHA) VALUES (1, ?, ?, ?, 10000, 'O')", EXERCICIO, ORGAO, REG);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (1, ?, 'JOAO DA SILVA', '52998224725', 2)", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (2, ?, 'MARIA SOUZA', '11144477735', 2)", ORGAO);
        // Three commitments of March whose purchase request is an advance; the second is Maria's.
        for (int i = 1; i <= 3; i++) {
            executar("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ADIANTAMENTO) VALUES (?, ?, ?, 1, 'S')", i, EXERCICIO, ORGAO);
            executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FICHA) VALUES (?, ?, ?, ?, 1)", i, EXERCICIO, ORGAO, i);
            // Empenho i gets key REG − i, date EXERCICIO-03-0(i+1) and value 400 + 100·i, so i = 2
            // gives REG − 2, 2081-03-03 and 600, the row asserted later; the date text stays valid
            // only while i + 1 is one digit.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR,"
                    + " DATA, VALOR, HISTORICO, ID_COMPRA, ADIANTAMENTO) VALUES (?, ?, 0, 'EMO', ?, ?, 1, ?, ?, ?, ?, 'ADIANTAMENTO', ?, 'S')",
                    REG - i, i, EXERCICIO, ORGAO, REG - 1, i == 2 ? 2 : 1, Date.valueOf(EXERCICIO + "-03-0" + (i + 1)), 400 + 100 * i, i);
        }
        // Opens the main window on this órgão and exercise; the tests reach each screen through
        // its menus.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        // The window is closed first, then the rows it showed are removed.
        principal.dispose();
        limpar();
    }

    private void limpar() throws Exception {
        // The order follows the references among the seeded rows: devoluções point at advances,
        // advances at empenhos, empenhos at compras, compras at RCMS, so each table is emptied
        // before the one it points at.
        for (String tabela : new String[]{"CONTABIL_ADIANTAMENTO_DEVOLUCAO", "CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "COMPRA", "RCMS", "FORNECEDOR", "CONTABIL_FICHA_DESPESA", "CONTABIL_ASSINATURAS"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // The despesas were inserted without ID_ORGAO, so they are removed by their keys.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", REG, REG - 1);
    }

    /** Incluir, the advance's number, the commitment's number (its field left, as a user tabs out) and the motive. */
    private static AdiantamentoCad novo(Adiantamento tela, String processo, String empenho, String motivo) {
        // lblIncluir opens an AdiantamentoCad form inside the screen; the first one found is the
        // new form.
        clicar(tela.lblIncluir);
        AdiantamentoCad cad = achar(tela, AdiantamentoCad.class).get(0);
        campo(cad, "id_adiantamento").setText(processo);
        // "Empenho N°": the first editable number field that is not a column of the advance.
        EddyNumericField numero = achar(cad, EddyNumericField.class).stream().filter(f -> "".equals(f.getName()) && f.isEditable() && f.isVisible()).findFirst().get();
        numero.setText(empenho);
        // setText alone fires no focus event, so each focusLost listener is called directly.
        for (FocusListener l : numero.getFocusListeners()) {
            l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
        }
        campo(cad, "MOTIVO").setText(motivo);
        return cad;
    }

    @Test
    void adiantamentosDoMenuMovimentoSaoGravadosAlteradosExcluidosELidosNaListagemGeral() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Pagamento", "Adiantamentos").doClick();
            Adiantamento tela = achar(principal.getContentPane(), Adiantamento.class).get(0);
            botao(novo(tela, "1", "1", "VIAGEM A SAO PAULO"), "Salvar & Fechar").doClick();
            botao(novo(tela, "2", "2", "CURSO DE CAPACITACAO"), "Salvar & Fechar").doClick();
            // The commitment of advance 1 again is refused and nothing is written.
            AdiantamentoCad repetido = novo(tela, "3", "1", "REPETIDO");
            botao(repetido, "Salvar & Fechar").doClick();
            // The refused form is closed with Cancelar, so no edit is left open.
            botao(repetido, "Cancelar").doClick();
            JTable grade = achar(tela, JTable.class).get(0);
            // Two rows: advance 3 was never written.
            assertEquals(2, grade.getRowCount());
            // Row 0 is advance 2, as the motive asserted below shows.
            grade.setRowSelectionInterval(0, 0);
            clicar(tela.lblAlterar);
            AdiantamentoCad alterar = achar(tela, AdiantamentoCad.class).get(0);
            assertEquals("CURSO DE CAPACITACAO", campo(alterar, "MOTIVO").getText());
            campo(alterar, "MOTIVO").setText("CURSO DE CAPACITACAO EM BRASILIA");
            campo(alterar, "DT_TERMINO").setText("20/03/" + EXERCICIO);
            botao(alterar, "Salvar & Fechar").doClick();
            // Row 1 is then advance 1; deleting it leaves only advance 2 in the table checked
            // below.
            grade.setRowSelectionInterval(1, 1);
            clicar(tela.lblExcluir);
            assertEquals(1, grade.getRowCount());
            // The duplicate refusal comes first, then the delete prompt; the grid's drop to one
            // row shows the delete went ahead.
            assertEquals(List.of("Esse empenho já está cadastrado em outro adiantamento!", "Confirma a exclusão do registro selecionado?"), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_ADIANTAMENTO, ID_REGEMPENHO, DATA, VALOR, MOTIVO, DT_TERMINO, SITUACAO FROM CONTABIL_ADIANTAMENTO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getDate(3) + "|" + rs.getBigDecimal(4) + "|" + rs.getString(5) + "|" + rs.getDate(6) + "|" + rs.getString(7));
            }
        }
        // Advance 2 on commitment REG − 2, with the empenho's date 2081-03-03 and value 600.00,
        // the new motive and term, and situação A.
        assertEquals(List.of("2|" + (REG - 2) + "|" + EXERCICIO + "-03-03|600.00|CURSO DE CAPACITACAO EM BRASILIA|" + EXERCICIO + "-03-20|A"), linhas);

        // Opens Listagem geral through the menu and takes the dialog it shows.
        DlgAdiantaGeral dlg = Principal.janela(DlgAdiantaGeral.class, Principal.item(principal, "Relatório", "Adiantamentos", "Listagem geral"));
        List<EddyFormattedTextField> periodo = achar(dlg.getContentPane(), EddyFormattedTextField.class);
        periodo.get(0).setText("01/03/" + EXERCICIO);
        periodo.get(1).setText("31/03/" + EXERCICIO);
        // tomar takes the report opened by Visualizar; the assertions match its texts with '|'
        // between them.
        botao(dlg, "F7 - Visualizar").doClick();
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // CPF 11144477735 is printed as 111.444.777-35 and sub-element 33903999 as 3.3.90.39.99;
        // João's only advance was deleted, so he must not appear.
        assertTrue(textos.contains("|2|MARIA SOUZA|111.444.777-35|3.3.90.39.99|600,00|"), textos);
        assertFalse(textos.contains("JOAO DA SILVA"), textos);
    }

    @Test
    void adiantamentosPorMotivoDaListagemGeralMostramCadaAdiantamentoSobSeuMotivo() throws Exception {
        String sql = "INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, VALOR, MOTIVO, SITUACAO) VALUES (?, ?, ?, ?, ?, ?, ?, 'A')";
        executar(sql, 1, EXERCICIO, ORGAO, REG - 1, Date.valueOf(EXERCICIO + "-03-02"), 500, "VIAGEM A SAO PAULO");
        executar(sql, 2, EXERCICIO, ORGAO, REG - 2, Date.valueOf(EXERCICIO + "-03-03"), 600, "CURSO DE CAPACITACAO");
        executar(sql, 3, EXERCICIO, ORGAO, REG - 3, Date.valueOf(EXERCICIO + "-03-04"), 700, "VIAGEM A SAO PAULO");
        DlgAdiantaGeral dlg = Principal.janela(DlgAdiantaGeral.class, Principal.item(principal, "Relatório", "Adiantamentos", "Listagem geral"));
        List<EddyFormattedTextField> periodo = achar(dlg.getContentPane(), EddyFormattedTextField.class);
        periodo.get(0).setText("01/03/" + EXERCICIO);
        periodo.get(1).setText("31/03/" + EXERCICIO);
        achar(dlg.getContentPane(), JRadioButton.class).stream().filter(r -> "Ordem de Motivo".equals(r.getText())).findFirst().get().setSelected(true);
        botao(dlg, "F7 - Visualizar").doClick();
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.startsWith("|ADIANTAMENTOS POR MOTIVO|"), textos);
        // Each motive heads its advances, the motives in alphabetical order.
        int curso = textos.indexOf("|CURSO DE CAPACITACAO|2|MARIA SOUZA|3.3.90.39.99|600,00|03/03/" + EXERCICIO + "|");
        int viagem = textos.indexOf("|VIAGEM A SAO PAULO|1|JOAO DA SILVA|3.3.90.39.99|500,00|02/03/" + EXERCICIO + "|");
        // Advance 3 is searched without a motive in front and must come after advance 1, inside
        // the same motive.
        int terceiro = textos.indexOf("|3|JOAO DA SILVA|3.3.90.39.99|700,00|04/03/" + EXERCICIO + "|");
        assertTrue(curso >= 0 && viagem > curso && terceiro > viagem, textos);
    }

    @Test
    void devolucaoRemovidaAcertaSoOAdiantamentoDoExercicio() throws Exception {
        // ID_ADIANTAMENTO is fixed at 1 for both rows; the binds give exercise, órgão, empenho,
        // date and VL_DEVOLUCAO.
        String sql = "INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, VALOR, MOTIVO, SITUACAO, VL_DEVOLUCAO) VALUES (1, ?, ?, ?, ?, 500, 'VIAGEM', 'A', ?)";
        executar(sql, EXERCICIO, ORGAO, REG - 1, Date.valueOf(EXERCICIO + "-03-02"), 50);
        // The advance of the same number in the year before, with its own refund.
        executar(sql, EXERCICIO - 1, ORGAO, REG - 1, Date.valueOf((EXERCICIO - 1) + "-03-02"), 80);
        executar("INSERT INTO CONTABIL_ADIANTAMENTO_DEVOLUCAO (ID_ADIANTAMENTO_DEV, DATA, OBSERVACAO, VALOR, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) VALUES (-2081, ?, 'SOBRA', 50, 1, ?, ?)",
                Date.valueOf(EXERCICIO + "-03-10"), ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Pagamento", "Adiantamentos").doClick();
            Adiantamento tela = achar(principal.getContentPane(), Adiantamento.class).get(0);
            achar(tela, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(tela.lblAlterar);
            AdiantamentoCad cad = achar(tela, AdiantamentoCad.class).get(0);
            // The devolução grid is told apart from other tables of the form by its third column
            // heading, Observação.
            JTable devolucao = achar(cad, JTable.class).stream().filter(t -> t.getColumnCount() > 2 && "Observação".equals(t.getColumnName(2))).findFirst().get();
            devolucao.setRowSelectionInterval(0, 0);
            // Sends a VK_DELETE key press to each key listener, as a Delete keystroke would.
            for (KeyListener l : devolucao.getKeyListeners()) {
                l.keyPressed(new KeyEvent(devolucao, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
            // Only the removal prompt appears; the values read below show it was accepted.
            assertEquals(List.of("Deseja remover o item selecionado?"), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_EXERCICIO, VL_DEVOLUCAO FROM CONTABIL_ADIANTAMENTO WHERE ID_ORGAO = ? ORDER BY ID_EXERCICIO")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getInt(1) + "|" + rs.getBigDecimal(2));
            }
        }
        // 2080 keeps its 80.00 while 2081 drops from 50 to 0.00, so the update is bounded by
        // exercise and not only by advance number.
        assertEquals(List.of((EXERCICIO - 1) + "|80.00", EXERCICIO + "|0.00"), linhas);
    }
}
