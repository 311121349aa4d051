/*
 * Opens the main FrmPrincipal window for body MNUTST and exercise 2091, reaches screens through
 * its menu bar (by component names or item texts) or its side panels (by label texts), and drives
 * them with the Telas helpers. Each test then checks rows in the database, the messages captured
 * by Dialogos, or the texts of the report that RelatorioAberto takes. Before each test, abrir
 * inserts signatures, a bank and one active account keyed by id, and opens the window. After each
 * test, fechar disposes the window and deletes rows by ORGAO, by body '930000' and by id. The
 * static Global fields, such as Orgao.id, are shared state that the screens read, and one test
 * changes Orgao.id itself.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

import componente.Acesso;
import componente.EddyNumericField;

import componente.EddyFormattedTextField;

import contabil.Dlg2nivel;
import contabil.DlgBalancete;
import contabil.DlgChequeTransito;
import contabil.DlgDiarioCaixa;
import contabil.DlgImprimirConciliacao;
import contabil.ExportarLiquidacao;
import contabil.Global;
import contabil.cheque.ConciliacaoManual;
import contabil.cheque.ConciliacaoManualCad;
import contabil.consolidacao.DlgExportarContabilidade;
import contabil.consolidacao.DlgImportarContabilidade;
import contabil.pagamento.PagtoOrcamentarioAnula;
import contabil.pagamento.PagtoOrcamentarioAnulaCad;
import contabil.pagamento.PagtoRestoAnula;
import contabil.tesouraria.ContaSaldoMovimento;
import contabil.tesouraria.ContaSaldoMovimentoMnu;

import comum.cadastro.Despesa;
import comum.cadastro.FixacaoDespesaGeral;
import comum.cadastro.PrevisaoReceitaGeral;
import comum.cadastro.fornecedor.Fornecedor;
import comum.cadastro.fornecedor.FornecedorCad;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** The main window's Cadastro, Movimento and Relatório menus open their screens over the test database. */
class FrmPrincipalMenusTest {

    /**
     * The fixed body and exercise on which the main window opens; most inserted rows carry them,
     * and fechar deletes by them.
     */
    private static final String ORGAO = "MNUTST";
    private static final int EXERCICIO = 2091;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * JUnit builds a new instance for each test, so each test draws its own key from the clock;
     * for example, a nanoTime ending in 42 gives -43. It is reused as the key of the bank, the
     * account, and other rows inserted under it, and fechar deletes by it. The value id - 1 serves
     * as a second key where one is needed.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);
    private FrmPrincipal principal;

    /**
     * These rows are shared by several tests: the single account is active (ATIVO 'S') and not a
     * cash account (CAIXA 'N'), and its bank is named so that the cheque report lists "BANCO MENU
     * MOVIMENTO".
     */
    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO MENU')", id);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA) VALUES (?, ?, ?, 'MOVIMENTO', '12345', 'S', 'N')", id, ORGAO, id);
        // MouseEvent loaded before the window shows: loaded by the first click while X sends the window's first crossing event, the two threads wait on each other.
        Class.forName("java.awt.event.MouseEvent");
        // The window is opened only after the seed rows exist.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        // The window is disposed before its rows are deleted.
        principal.dispose();
        executar("DELETE FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", id);
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        // Body '930000' is the one inserted by the trial balance test; listing it here removes its
        // rows together with those of ORGAO.
        for (String tabela : new String[]{"CONTABIL_RAZAO", "CONTABIL_DIARIO", "CONTABIL_PARAMETRO", "CONTABIL_ORGAO", "CONTABIL_FICHA_DESPESA", "CONTABIL_EMPENHO",
            "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CHEQUE", "CONTABIL_CAIXA", "CONTABIL_RETENCAO", "CONTABIL_FICHA_EXTRA", "CONTABIL_ORDEM_PAGTO",
            "CONTABIL_ORDEM_ITEM"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO IN (?, '930000')", ORGAO);
        }
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", id);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", id);
        // id - 1 is the parent function key inserted by the payment and child budget tests.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", id, id - 1);
        executar("DELETE FROM CONTABIL_PROGRAMA WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    @Test
    void fornecedorDoMenuCadastroGravaComSuaConta() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // item walks the menu bar by component names, not by visible texts.
            item("CADASTRO", "CONTABIL_FORNECEDOR").doClick();
            Fornecedor tela = achar(principal.getContentPane(), Fornecedor.class).get(0);
            // The clicked label opens the FornecedorCad form inside the Fornecedor screen, where
            // achar then finds it.
            clicar(tela.lblIncluir);
            FornecedorCad cad = achar(tela, FornecedorCad.class).get(0);
            campo(cad, "NOME").setText("PAPELARIA CENTRAL LTDA");
            campo(cad, "CPF_CNPJ").setText("52998224725");
            // Sets the TIPO_FORNECE selection to "F".
            selecionar(cad, "TIPO_FORNECE", "F");
            botao(cad, "Incluir conta").doClick();
            JTable contas = achar(cad, JTable.class).get(0);
            // The first grid row, created by "Incluir conta", gets three cells; only the third,
            // "98765", is read back as CONTA.
            contas.setValueAt("001", 0, 0);
            contas.setValueAt("1234", 0, 1);
            contas.setValueAt("98765", 0, 2);
            cad.btnSalvar.doClick();
            // An empty message list means the save raised no warning or error.
            assertEquals(List.of(), dialogos.mensagens());
            assertEquals(1, achar(tela, JTable.class).get(0).getRowCount(), "a grade mostra o fornecedor gravado");
        }
        // A LEFT JOIN keeps the supplier row even without an account, so a missing account fails
        // on CONTA rather than on rs.next().
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT F.NOME, F.COMP_CADASTRO, C.CONTA FROM FORNECEDOR F"
                + " LEFT JOIN FORNECEDOR_CONTA C ON C.ID_FORNECEDOR = F.ID_FORNECEDOR AND C.ID_ORGAO = F.ID_ORGAO WHERE F.ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("PAPELARIA CENTRAL LTDA", rs.getString(1));
            // The stored COMP_CADASTRO must equal the current Global competence value.
            assertEquals(Global.Competencia.getValue(), rs.getInt(2));
            assertEquals("98765", rs.getString(3));
        }
    }

    @Test
    void conciliacaoManualDoMenuMovimentoGravaOChequeCompensado() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            item("MOVIMENTO", "TESOURARIA", "CONCILIACAO_MANUAL").doClick();
            ConciliacaoManual tela = achar(principal.getContentPane(), ConciliacaoManual.class).get(0);
            // The label's mouse listeners are called directly on this thread with a built
            // MOUSE_CLICKED event, so the form exists as soon as the loop ends.
            MouseEvent e = new MouseEvent(tela.lblIncluir, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
            for (MouseListener l : tela.lblIncluir.getMouseListeners()) {
                l.mouseClicked(e);
            }
            ConciliacaoManualCad cad = achar(tela, ConciliacaoManualCad.class).get(0);
            Field dia = ConciliacaoManualCad.class.getDeclaredField("txtDia");
            dia.setAccessible(true);
            ((JTextField) dia.get(cad)).setText("15");
            // Index 0 of ID_CONTA is the one account seeded in abrir, so the stored ID_CONTA is
            // id; index 0 of SITUACAO is stored as 1.
            achar(cad, JComboBox.class, "ID_CONTA").setSelectedIndex(0);
            achar(cad, JComboBox.class, "SITUACAO").setSelectedIndex(0);
            achar(cad, JTextField.class, "CHEQUE").setText("987");
            achar(cad, EddyNumericField.class, "VALOR").setValue(150.25);
            botao(cad, "Salvar & Fechar").doClick();

            // The form closing shows that the save succeeded; if it stays open, the captured
            // messages are printed in the failure.
            assertTrue(achar(tela, ConciliacaoManualCad.class).isEmpty(), "o formulário fechou: " + dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT CHEQUE, VALOR, ID_CONTA, DATA, ID_EXERCICIO, SITUACAO FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("987", rs.getString(1));
            assertEquals(150.25, rs.getDouble(2), 0.001);
            assertEquals(id, rs.getInt(3));
            assertEquals(java.sql.Date.valueOf(EXERCICIO + "-03-15"), rs.getDate(4));
            assertEquals(EXERCICIO, rs.getInt(5));
            assertEquals(1, rs.getInt(6));
        }
    }

    @Test
    void saldoEMovimentoDasContasSemSaldoAnteriorMostraOSaldoDoDiaDeCaixaAnterior() throws Exception {
        // The cash day 10/03 and a balance of 800 on that date make 10/03 the last cash day before
        // 11/03.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, ?, ?, ?)", EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        executar("INSERT INTO CONTABIL_CONTA_SALDO (ID_CONTA, ID_ORGAO, DATA, VALOR) VALUES (?, ?, ?, 800)", id, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        try (Dialogos dialogos = new Dialogos()) {
            item("MOVIMENTO", "TESOURARIA", "CONTA_SALDO_MOVIMENTO").doClick();
            ContaSaldoMovimento tela = achar(principal.getContentPane(), ContaSaldoMovimento.class).get(0);
            ContaSaldoMovimentoMnu menu = achar(tela, ContaSaldoMovimentoMnu.class).get(0);
            // Data do saldo, Saldo anterior em (left empty), De, Até.
            List<EddyFormattedTextField> datas = achar(menu, EddyFormattedTextField.class);
            datas.get(0).setText("11/03/" + EXERCICIO);
            datas.get(1).setText("");
            datas.get(2).setText("11/03/" + EXERCICIO);
            datas.get(3).setText("11/03/" + EXERCICIO);
            botao(menu, "Atualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
            // Saldo Final do Dia Anterior: the balance of the last cash day before 11/03.
            assertEquals("800,00", achar(tela, JTable.class).get(0).getValueAt(0, 12));
        } finally {
            // The balance rows are deleted here because fechar does not clear
            // CONTABIL_CONTA_SALDO.
            executar("DELETE FROM CONTABIL_CONTA_SALDO WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    @Test
    void anulacaoDePagamentoDoMenuMovimentoGravaALinhaEOMovimentoBancario() throws Exception {
        // The resource code is built from id, for example "R-43", so fechar and this test's
        // finally block can each find their own rows.
        String recurso = "R" + id;
        // A payment of 500 (commitment 8, ficha 3 with its classification), the POA event and the day's cash.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '04', 0, 'ADMINISTRACAO')", id - 1);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '122', ?, 1, 'GERAL')", id, id - 1);
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, '0010', ?, 'GESTAO')", EXERCICIO, id);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, NOME) VALUES (?, ?, '020100', 'GABINETE')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NIVEL, NOME) VALUES (?, 1, 'TESOURO')", recurso);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '33903001', 'COMBUSTIVEIS', 6, ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE, ID_PROGRAMA, ID_PROJETO, ID_REGFUNCAO, ID_RECURSO, TIPO_FICHA) "
                + "VALUES (3, ?, ?, ?, '020100', '0010', '2001', ?, ?, 'O')", EXERCICIO, ORGAO, id, id, recurso);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (?, ?, 'POSTO MENU')", id, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 8, 0, ?, ?, 'EMO', 3, ?, ?, 500)", id, EXERCICIO, ORGAO, id, id);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 500, 'N')", id, id, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA, VALOR, VL_LIQUIDO, ANULACAO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, 500, 500, 'N')", id, id, ORGAO, EXERCICIO, id, recurso, java.sql.Date.valueOf(EXERCICIO + "-03-12"));
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (?, 'POA', ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'POA', 1, 2)", id, id);
        // The cash day 20/03 is the date typed on the annulment form below.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, ?, ?, ?)", EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-20"));
        try (Dialogos dialogos = new Dialogos()) {
            // The restos annulment screen is opened first, and exactly one instance of it must be
            // in the content pane.
            item("MOVIMENTO", "PAGAMENTO", "PAGTO_RESTO_ANULA").doClick();
            assertEquals(1, achar(principal.getContentPane(), PagtoRestoAnula.class).size());
            item("MOVIMENTO", "PAGAMENTO", "PAGTO_ORCAMENTARIO_ANULA").doClick();
            PagtoOrcamentarioAnula tela = achar(principal.getContentPane(), PagtoOrcamentarioAnula.class).get(0);
            clicar(tela.lblIncluir);
            PagtoOrcamentarioAnulaCad cad = achar(tela, PagtoOrcamentarioAnulaCad.class).get(0);
            Field numero = PagtoOrcamentarioAnulaCad.class.getDeclaredField("txtNumero");
            numero.setAccessible(true);
            // The commitment number 8 is typed and the field left, so the form loads commitment 8
            // on focus lost.
            sair((JTextField) numero.get(cad), "8");
            sair(campo(cad, "DATA"), "20/03/" + EXERCICIO);
            // The fields are filled and the save clicked on the event thread, after the
            // focus-driven loading done by sair.
            SwingUtilities.invokeAndWait(() -> {
                campo(cad, "DOCUMENTO").setText("EST 1");
                // Annulling 300 of a 500 payment is a partial annulment, which triggers the single
                // "ATENÇÃO" warning checked next.
                campo(cad, "VALOR").setText("-300,00");
                botao(cad, "Salvar & Fechar").doClick();
            });
            assertTrue(dialogos.mensagens().size() == 1 && dialogos.mensagens().get(0).startsWith("ATENÇÃO. A anulação a ser efetuada é menor"), dialogos.mensagens().toString());
            // The annulment of the payment and its deposit back into the payment's account.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT P.VALOR, P.ID_ANULACAO, M.TIPO, M.ESPECIE, M.VALOR, M.ID_CONTA "
                    + "FROM CONTABIL_PAGAMENTO P, CONTABIL_MOVIMENTO_BANCO M WHERE P.ID_ORGAO = ? AND P.ANULACAO = 'S' AND M.ID_ORGAO = P.ID_ORGAO")) {
                ps.setString(1, ORGAO);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                // The expected row: the annulment value -300.00, ID_ANULACAO pointing at the
                // original payment id, and a POA movement of kind D, value 300.00, on the
                // payment's account id.
                assertEquals("-300.00|" + id + "|POA|D|300.00|" + id, rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getInt(6));
            }
        } finally {
            // These tables are not cleared by fechar, so this test deletes its own rows here.
            executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", recurso);
            executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = ?", id);
            executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = ?", id);
        }
    }

    /**
     * Types the text into the field and leaves it, as the form reads it on focus lost (on the event thread), then lets
     * the focus moves that the form asks for (requestFocus) run their own listeners.
     */
    private static void sair(JTextComponent campo, String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            campo.setText(texto);
            for (FocusListener l : campo.getFocusListeners()) {
                l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
            }
        });
        // The 300 ms pause lets the focus moves requested by the form take place. The empty
        // invokeAndWait then waits until the event thread has handled everything queued before it.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void chequesEmTransitoDoMenuRelatorioListaOChequeNaoCompensado() throws Exception {
        java.sql.Date dia = java.sql.Date.valueOf(EXERCICIO + "-03-25");
        // The bank movement and the cheque share document number "850001" and the date 25/03, and
        // that number appears in the expected report row.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ESPECIE, VALOR, DOCUMENTO, HISTORICO) "
                + "VALUES (?, ?, ?, ?, ?, 'PGO', 'R', 300, '850001', 'PAGTO')", id, id, ORGAO, EXERCICIO, dia);
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, NUMERO, DATA, VALOR, VL_RETENCAO) VALUES (?, ?, ?, '850001', ?, 300, 0)", id, id, ORGAO, dia);
        // The body row is inserted here and removed by fechar through the CONTABIL_ORGAO entry in
        // its table list.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO MENU')", ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            DlgChequeTransito dlg = abrir(DlgChequeTransito.class, "RELATORIO", "RPT_TESOURARIA", "RPT_CHEQUE_TRANSITO");
            // The account list holds the one active account of the body, as the dialog's query reads it.
            List<String> contas = new ArrayList<>();
            // Every combo box is scanned, and only items containing "Banco:" are kept, so the
            // account list is found without knowing which combo holds it.
            for (JComboBox c : achar(dlg.getContentPane(), JComboBox.class)) {
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (c.getItemAt(i).toString().contains("Banco:")) {
                        contas.add(c.getItemAt(i).toString());
                    }
                }
            }
            assertEquals(List.of(id + " - Banco: BANCO MENU MOVIMENTO - Conta num.: 12345"), contas);
            // Index 2 is selected in the second combo box of the dialog.
            achar(dlg.getContentPane(), JComboBox.class).get(1).setSelectedIndex(2);
            // The count of the accounts is read as an Integer (a BIGINT on Firebird, untouched).
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        // RelatorioAberto.tomar takes the report opened by F7, and textos joins its texts with
        // "|", which the expected fragments are matched against.
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.contains("|25/03/" + EXERCICIO + "||DOCUMENTO:850001 PAGTO|300,00|"), textos);
    }

    @Test
    void diarioDeCaixaDoMenuRelatorioComecaNoMesDeTrabalho() throws Exception {
        DlgDiarioCaixa dlg = abrir(DlgDiarioCaixa.class, "RELATORIO", "RPT_TESOURARIA", "DIARIO_CAIXA");
        List<String> periodo = new ArrayList<>();
        for (EddyFormattedTextField t : achar(dlg.getContentPane(), EddyFormattedTextField.class)) {
            periodo.add(t.getText());
        }
        // With no date typed, the two period fields hold the first and last day of March, the
        // working month.
        assertEquals(List.of("01/03/" + EXERCICIO, "31/03/" + EXERCICIO), periodo);
        // The dialog is disposed on the event thread, since it is a Swing window.
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    @Test
    void conciliacaoDeBancoDoMenuRelatorioMostraOsSaldosDoMes() throws Exception {
        // A receipt (R) of 1000 on 15/03 and a debit (D) of 2000 on 20/03 on the seeded account,
        // with keys id and id - 1; the cheque of 300 is dated 25/03.
        movimento(id, "-03-15", "R", 1000);
        movimento(id - 1, "-03-20", "D", 2000);
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, NUMERO, DATA, VALOR, VL_RETENCAO) VALUES (?, ?, ?, '850001', ?, 300, 0)",
                id, id, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-25"));
        try (Dialogos dialogos = new Dialogos()) {
            DlgImprimirConciliacao dlg = abrir(DlgImprimirConciliacao.class, "RELATORIO", "RPT_TESOURARIA", "conciliacaoBanc");
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        // The bank balance (book balance and the cheque not yet cashed), the cheque, the book balance.
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // 1.300,00 is the book balance of 1.000,00 plus the uncashed 300,00 cheque, which appears
        // between them.
        assertTrue(textos.contains("|03/" + EXERCICIO + "|1.300,00|0,00|300,00|0,00|0,00|1.000,00|"), textos);
    }

    @Test
    void balanceteDeVerificacaoDoMenuRelatorioMostraOSaldoDeCadaConta() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('930000', 'ORGAO VERIFICACAO')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NATUREZA, NIVEL, ID_EXERCICIO) VALUES (?, '111119301', 'BANCOS', 'D', 6, ?)", id, EXERCICIO);
        // March ledger of the account: debit 2000 and credit 750.5, so 2000 - 750.5 = 1249.50,
        // shown as "1.249,50".
        executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (?, '930000', ?, 3, 2000, 750.5)", EXERCICIO, id);
        DlgBalancete dlg = abrir(DlgBalancete.class, "RELATORIO", "RPT_PRESTACAO", "MNU_BALANCETES", "RPT_BALANCETE_VERIFICACAO");
        JList orgaos = achar(dlg.getContentPane(), JList.class).get(0);
        for (int i = 0; i < orgaos.getModel().getSize(); i++) {
            // Each list row whose text starts with "93.00.00" gets a click at x 5, 3 pixels below
            // the top of its cell, to select it.
            if (orgaos.getModel().getElementAt(i).toString().startsWith("93.00.00")) {
                orgaos.dispatchEvent(new MouseEvent(orgaos, MouseEvent.MOUSE_CLICKED, 0, 0, 5, orgaos.getCellBounds(i, i).y + 3, 1, false));
            }
        }
        botao(dlg, "F7 - Visualizar").doClick();
        // The design lists the parameters the code names after the accounts ("c" + ID_PLANO).
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        assertTrue(textos.contains("|c111119301|1.249,50|"), textos);
    }

    @Test
    void contabilidadeExportadaPeloMenuEImportadaPorOutroOrgao() throws Exception {
        // The exporting body's own row, with its SIAFI and tribunal codes, is inserted before the
        // export.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_SIAFI, ID_TRIBUNAL) VALUES (?, 'ORGAO MENU', 91, 92)", ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NATUREZA, NIVEL, ID_EXERCICIO) VALUES (?, '111119302', 'BANCOS', 'D', 6, ?)", id, EXERCICIO);
        // March ledger of debit 500 and credit 120 for ORGAO; these exact values must come back
        // after the import.
        executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (?, ?, ?, 3, 500, 120)", EXERCICIO, ORGAO, id);
        movimento(id, "-03-15", "R", 1000);
        movimento(id - 1, "-03-20", "D", 2000);
        File pasta = Files.createTempDirectory("contabilidade").toFile();
        try (Dialogos dialogos = new Dialogos()) {
            DlgExportarContabilidade exportar = abrir(DlgExportarContabilidade.class, "MOVIMENTO", "ABERTURA", "EXPORTAR_CONTABILIDADE");
            // marcar ticks only these two check boxes and clears all the others.
            marcar(exportar, "Exportação normal", "Exportar o razão e diário");
            achar(exportar.getContentPane(), JTextField.class).get(0).setText(pasta.getPath());
            botao(exportar, "F6 - Exportar").doClick();
            // The temporary folder is new, so the first file listed in it is the one the export
            // wrote.
            File arquivo = pasta.listFiles()[0];

            // Body MNUTS2 reads the file of body MNUTST, whose ledger it brings back.
            executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = ?", ORGAO);
            // Global.Orgao.id is changed so that the import dialog runs as body MNUTS2.
            Global.Orgao.id = "MNUTS2";
            DlgImportarContabilidade importar = abrir(DlgImportarContabilidade.class, "MOVIMENTO", "ABERTURA", "IMPORTAR_CONTABILIDADE");
            marcar(importar, "Importação normal", "Importar o razão e diário");
            achar(importar.getContentPane(), JTextField.class).get(0).setText(arquivo.getPath());
            botao(importar, "F6 - Importar").doClick();
            assertTrue(dialogos.mensagens().contains("Importação realizada com sucesso!"), dialogos.mensagens().toString());
        }
        // The body's ledger was deleted before the import, so a March row for ORGAO with 500 and
        // 120 can only have come from the file.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT VL_DEBITO, VL_CREDITO FROM CONTABIL_RAZAO WHERE ID_ORGAO = ? AND MES = 3")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(500, rs.getDouble(1), 0.001);
            assertEquals(120, rs.getDouble(2), 0.001);
        }
        // The import opens the caixa of each day of movement (ID_CAIXA 0).
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_CAIXA, DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = ? ORDER BY DATA")) {
            ps.setString(1, ORGAO);
            List<String> caixas = new ArrayList<>();
            for (ResultSet rs = ps.executeQuery(); rs.next(); ) {
                caixas.add(rs.getInt(1) + " " + rs.getDate(2));
            }
            assertEquals(List.of("0 " + EXERCICIO + "-03-15", "0 " + EXERCICIO + "-03-20"), caixas);
        }
    }

    /**
     * Inserts a movement of type MBA on the seeded account this.id; the parameter id is the
     * movement key and shadows the field. For example, dia "-03-15" gives the date
     * EXERCICIO-03-15.
     */
    private void movimento(int id, String dia, String especie, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ESPECIE, VALOR) VALUES (?, ?, ?, ?, ?, 'MBA', ?, ?)",
                id, this.id, ORGAO, EXERCICIO, java.sql.Date.valueOf(EXERCICIO + dia), especie, valor);
    }

    @Test
    void retencoesExportadasPeloMenuMovimentoComAsDoMes() throws Exception {
        // The supplier's CNPJ and name are the first two fields matched in the exported line.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, PIS) VALUES (?, ?, 'OBRAS RETIDAS LTDA', '11222333000181', '')", id, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA) VALUES (?, 9, 0, ?, ?, ?, ?, 2000, 'EMO')",
                id, EXERCICIO, ORGAO, id, java.sql.Date.valueOf(EXERCICIO + "-03-02"));
        // The commitment of 2000 and its liquidation of 2000 on 10/03 supply the 2.000,00 in the
        // exported line.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (?, ?, ?, ?, ?, 2000)", id, id, EXERCICIO, ORGAO,
                java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '411210300', 'IRRF', 7, ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (?, ?, 1, 'O', ?)", EXERCICIO, ORGAO, id);
        // A retention of 30 on the commitment, on extra ficha 1, whose plan account is the IRRF
        // one; it supplies the 30,00 in the line.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) VALUES (?, ?, ?, 1, 'O', 30)", id, EXERCICIO, ORGAO);
        File pasta = Files.createTempDirectory("retencao").toFile();
        try (Dialogos dialogos = new Dialogos()) {
            contabil.ExportarRetencaoIRRF dlg = abrir(contabil.ExportarRetencaoIRRF.class, "MOVIMENTO", "EXPORTACAO", "EXPORTAR_RETENCAO");
            achar(dlg, JTextField.class).get(0).setText(pasta.getPath());
            botao(dlg, "F6 - Exportar").doClick();
            // Waits for one message, with 20000 as the limit, and it must be the success text.
            assertEquals(List.of("CONCLUIDO COM SUCESSO"), dialogos.aguardar(1, 20000));
            // The dialog is polled every 20 ms until isExecutando turns false, and only then
            // disposed.
            while (dlg.isExecutando()) {
                Thread.sleep(20);
            }
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        // The file is read only after the export has finished; it must hold two lines, and the
        // second one is the supplier's.
        List<String> linhas = Files.readAllLines(new File(pasta, "retencao.txt").toPath());
        assertEquals(2, linhas.size(), linhas.toString());
        assertTrue(linhas.get(1).matches("11222333000181\\s+OBRAS RETIDAS LTDA\\s+2.000,00\\s+30,00\\s+0,00\\s+3"), linhas.get(1));
    }

    @Test
    void ordensDePagamentoDoMenuRelatorioEmOrdemDeData() throws Exception {
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (?, ?, 'PAGO POR ORDEM', '52998224725')", id, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA) VALUES (?, 9, 0, ?, ?, ?, ?, 900, 'EMO')",
                id, EXERCICIO, ORGAO, id, java.sql.Date.valueOf(EXERCICIO + "-03-02"));
        // ordem 1 gives an order dated 03-11 with an item of 100, and ordem 2 gives an order dated
        // 03-12 with an item of 200.
        for (int ordem = 1; ordem <= 2; ordem++) {
            executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, PAGAMENTO_RETENCAO) VALUES (?, ?, ?, ?, ?, 'N')", ordem, EXERCICIO, ORGAO,
                    java.sql.Date.valueOf(EXERCICIO + "-03-1" + ordem), id);
            executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR, VL_RETENCAO) VALUES (?, ?, ?, ?, ?, 0)", ordem, EXERCICIO, ORGAO, id,
                    ordem * 100);
        }
        try (Dialogos dialogos = new Dialogos()) {
            Window dlg = abrir(contabil.pagamento.DlgEmissaoOrdemPagto.class, "RELATORIO", "RPT_PAGAMENTOS", "RPT_OP");
            // The radio button is matched by its exact on-screen text, "Odem de data", as spelled
            // there.
            achar(dlg, javax.swing.JRadioButton.class).stream().filter(r -> r.getText().equals("Odem de data")).findFirst().get().setSelected(true);
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // In date order, the value 100,00 must appear before order 0001, and 200,00 before order
        // 0002.
        assertTrue(textos.matches(".*\\|100,00\\|.*\\|0001\\|.*\\|200,00\\|.*\\|0002\\|.*"), textos);
    }

    @Test
    void orcamentoDaCriancaPorProgramaDoMenuRelatorioMostraAFicha() throws Exception {
        // Function "08" (key id - 1) is the parent of subfunction "243" (key id), and program
        // "0010" hangs on the subfunction.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '08', 0, 'ASSISTENCIA SOCIAL')", id - 1);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '243', ?, 1, 'CRIANCA')", id, id - 1);
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, '0010', ?, 'INFANCIA')", EXERCICIO, id);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGFUNCAO, ID_PROGRAMA, VL_ORCADA, TIPO_FICHA, CRIANCA) VALUES (1, ?, ?, ?, '0010', 4321, 'O', 'S')",
                EXERCICIO, ORGAO, id);
        Dlg2nivel dlg = abrir(Dlg2nivel.class, "RELATORIO", "RPT_DESPESA", "RPT_2NIVEL_PROGRAMA");
        achar(dlg.getContentPane(), EddyFormattedTextField.class).get(0).setText("01/03/" + EXERCICIO);
        achar(dlg.getContentPane(), EddyFormattedTextField.class).get(1).setText("31/03/" + EXERCICIO);
        botao(dlg, "F7 - Visualizar").doClick();
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // The code "082430010" joins the function "08", the subfunction "243" and the program
        // "0010", and the budget of 4321 prints as "4.321,00".
        assertTrue(textos.contains("|ORÇAMENTO DA CRIANÇA E DO ADOLESCENTE POR PROGRAMA|") && textos.contains("|082430010 INFANCIA|4.321,00|"), textos);
    }

    @Test
    void liquidacoesExportadasEmXlsPeloMenuConsulta() throws Exception {
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (?, ?, 'LIMPEZA XLS LTDA', '11222333000181')", id, ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_EXERCICIO) VALUES (?, '3390390001', 6, ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, TIPO_FICHA) VALUES (2, ?, ?, '110000', 'O')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA) "
                + "VALUES (?, 7, 0, ?, ?, 2, ?, ?, ?, 1500, 'EMO')", id, EXERCICIO, ORGAO, id, id, java.sql.Date.valueOf(EXERCICIO + "-03-05"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 1500, 'N')",
                id, id, EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        File xls = File.createTempFile("liquidacao", ".xls");
        try (Dialogos dialogos = new Dialogos()) {
            // The CONSULTA menu is found by its component name, and its Exportar submenu and the
            // liquidation item by their texts.
            JMenu exportar = (JMenu) itemTexto((JMenu) item("CONSULTA"), "Exportar");
            JMenuItem liquidacao = itemTexto(exportar, "Liquidação de Empenho");
            ExportarLiquidacao dlg = abrir(ExportarLiquidacao.class, liquidacao);
            // The path is written into every plain text field, and the formatted date fields are
            // skipped.
            for (JTextField t : achar(dlg.getContentPane(), JTextField.class)) {
                if (!(t instanceof EddyFormattedTextField)) {
                    t.setText(xls.getPath());
                }
            }
            botao(dlg, "F7 - Exportar").doClick();
            assertEquals(List.of("Exportado com sucesso!"), dialogos.mensagens());
        }
        // The workbook is read back with POI; a numeric cell's toString gives "1500.0", which is
        // why that text is expected.
        try (HSSFWorkbook planilha = new HSSFWorkbook(new FileInputStream(xls))) {
            List<String> celulas = new ArrayList<>();
            planilha.getSheetAt(0).forEach(linha -> linha.forEach(celula -> celulas.add(celula.toString())));
            assertTrue(celulas.contains("LIMPEZA XLS LTDA") && celulas.contains("1500.0"), celulas.toString());
        }
    }

    @Test
    void despesasOrcamentariasDoPainelCadastrosMostraAsDespesas() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 4, ?)", id, EXERCICIO);
        for (String texto : new String[]{"Cadastros", "<html>Despesas Orçamentárias"}) {
            // Each label is matched by its exact text, including the "<html>" prefix, and its
            // parent is clicked rather than the label itself.
            clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().get().getParent());
        }
        JTable grade = achar(achar(principal.getContentPane(), Despesa.class).get(0), JTable.class).get(0);
        // Row 0, column 1 of the Despesa grid holds the name of the inserted expense class.
        assertEquals("MATERIAL DE CONSUMO", grade.getValueAt(0, 1));
    }

    @Test
    void previsaoDaReceitaDoPlanejamentoTomaOLugarDaTelaAnterior() throws Exception {
        // The Planejamento panel is opened by clicking the parent of its label.
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> "Planejamento".equals(l.getText())).findFirst().get().getParent());
        for (String texto : new String[]{"Cronograma da despesa", "Previsão inicial da receita"}) {
            clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().get());
        }
        // Opening the revenue forecast removes the schedule screen, so the two never sit in the
        // content pane together.
        assertEquals(List.of(), achar(principal.getContentPane(), FixacaoDespesaGeral.class));
        assertEquals(1, achar(principal.getContentPane(), PrevisaoReceitaGeral.class).size());
        // The second "Alteração da previsão da receita" is the revenue schedule.
        clicar(achar(principal.getContentPane(), JLabel.class).stream().filter(l -> "Alteração da previsão da receita".equals(l.getText())).skip(1).findFirst().get());
        assertEquals(List.of(), achar(principal.getContentPane(), PrevisaoReceitaGeral.class));
    }

    /** Clicks the menu item and answers the dialog of the given class that it opens. */
    private <T extends Window> T abrir(Class<T> tipo, String... caminho) throws Exception {
        // The path is resolved by item, and the dialog is then taken through the JMenuItem
        // overload.
        return abrir(tipo, item(caminho));
    }

    private <T extends Window> T abrir(Class<T> tipo, JMenuItem itm) throws Exception {
        // Principal.janela clicks the item and answers the window of the requested type.
        return Principal.janela(tipo, itm);
    }

    /** Ticks the check boxes of the given texts alone. */
    private static void marcar(Window w, String... textos) {
        achar(w, JCheckBox.class).forEach(c -> c.setSelected(List.of(textos).contains(c.getText())));
    }

    /**
     * Returns the first item of the menu whose text is exactly texto, and throws an AssertionError
     * naming the text if there is none.
     */
    private static JMenuItem itemTexto(JMenu menu, String texto) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("sem item " + texto);
    }

    /**
     * Walks the menu bar one name per level, matching component names. At each level the last
     * child with that name wins, and assertNotNull fails with the missing name. The search
     * descends only into JMenu children; a plain item found before the end of the path leaves the
     * children unchanged for the next name. The last component found is cast to JMenuItem, which
     * fails if it is something else.
     */
    private JMenuItem item(String... caminho) {
        Component atual = null;
        Component[] filhos = principal.getJMenuBar().getComponents();
        for (String nome : caminho) {
            atual = null;
            for (Component c : filhos) {
                if (nome.equals(c.getName())) {
                    atual = c;
                }
            }
            assertNotNull(atual, nome);
            if (atual instanceof JMenu) {
                filhos = ((JMenu) atual).getMenuComponents();
            }
        }
        return (JMenuItem) atual;
    }
}
