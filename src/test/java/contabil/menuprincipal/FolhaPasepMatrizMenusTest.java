/*
 * Opens five screens through the main frame's menus, drives them on the Swing event thread and
 * checks the rows, reports or files they produce. abrir first calls limpar, then inserts the
 * órgão, a function and subfunction, an expense element with its sub-element, ficha 1 and supplier
 * 1, and opens the main frame. fechar disposes every open window and calls limpar again. Tests add
 * what they need through empenhosPagos, receita and guardar. Helpers answer modal dialogs from the
 * test thread by polling the open windows.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.CampoValor;

import contabil.DlgContaCorrente;
import contabil.DlgFluxoRecurso;
import contabil.folha.DlgImportarFolhaTxt;
import contabil.pasep.DlgPasep;

import galronex.DlgGalroNex;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/**
 * The screens joined to the menus: the payroll TXT import, Conta
 * corrente, Fluxo de caixa por recurso, Cálculos de PASEPs with its DARF and the balance-matrix
 * export, each opened through its item and followed to its rows, report or file.
 */
class FolhaPasepMatrizMenusTest {

    /**
     * limpar deletes by these values, so any rows carrying this órgão, this exercício or this
     * resource are removed.
     */
    private static final String ORGAO = "A4TEST";
    private static final int EX = 2084;
    private static final String RECURSO = "084100000";
    private final Acesso acesso = BaseDadosTeste.acesso();
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        // Clearing first means the fixed keys inserted below cannot meet rows that already carry
        // them.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, CODIGO_PO_DALLELIX) VALUES (?, 'CAMARA A4', '46523015000135', '10131')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL) VALUES (840001, '10', NULL, 1)");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL) VALUES (840002, '301', 840001, 2)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (840010, '31901100', ?, 5, 'VENCIMENTOS')", EX);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME, ID_PARENTE) VALUES (840011, '31901101', ?, 6, 'SALARIOS', 840010)", EX);
        // Ficha 1 sits on element 840010 and subfunction 840002; its unidade is the órgão's first
        // two characters plus 0101, here A40101, and its aplicação is RECURSO.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_PROJETO, ID_UNIDADE, ID_APLICACAO, VL_ORCADA, TIPO_FICHA) "
                + "VALUES (1, ?, ?, 840010, 840002, '2001', ?, ?, 100000, 'O')", EX, ORGAO, ORGAO.substring(0, 2) + "0101", RECURSO);
        // Supplier 1's CNPJ is the one written into the payroll TXT lines, which is how the import
        // matches those lines to it.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, AUTORIZADO) VALUES (1, ?, 'SERVIDORES A4', '12345678000195', 'S')", ORGAO);
        principal = Principal.abrir(acesso, ORGAO, EX);
    }

    @AfterEach
    void fechar() throws Exception {
        // Any window still displayable is closed, dialogs a failed test left open included, before
        // the rows are deleted.
        for (Window w : Window.getWindows()) {
            if (w.isDisplayable()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
        limpar();
    }

    private void limpar() throws Exception {
        // Liquidations are found through their commitments' órgão, so they must go before
        // CONTABIL_EMPENHO is emptied, or the subquery would match nothing.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "COMPRA_ITEM", "COMPRA", "CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA",
            "CONTABIL_FICHA_DESPESA", "CONTABIL_PASEP", "CONTABIL_GRUPO_RECEITA", "CONTABIL_TRIBUNAL_ARQUIVO", "FORNECEDOR", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Group items carry no órgão; they are removed by the group key the PASEP test uses.
        executar("DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS WHERE ID_GRUPO_RECEITA = 840001");
        for (String tabela : new String[]{"CONTABIL_RECEITA", "CONTABIL_DESPESA", "CONTABIL_LAYOUT_MSC", "CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA", "CONTABIL_PLANO_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_EXERCICIO = ?", EX);
        }
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (840001, 840002)");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }

    /** Two commitments of supplier 1 on ficha 1 (16/03), the second annulled in part, the first paid in part. */
    private void empenhosPagos() throws Exception {
        // Commitment -840001 is number 1 for 10.000,00 and -840002 is number 2 for 2.500,50.
        for (int i = 1; i <= 2; i++) {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                    + "VALUES (?, ?, 0, 'EMO', ?, ?, 1, 840011, 1, ?, ?)", -840000 - i, i, EX, ORGAO, Date.valueOf(EX + "-03-16"), i == 1 ? 10000 : 2500.5);
        }
        // An EOA row on number 2 for -500,50 is the partial annulment; the 6.000,00 payment below
        // goes to number 1.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (-840003, 2, 0, 'EOA', ?, ?, 1, 840011, 1, ?, -500.5)", EX, ORGAO, Date.valueOf(EX + "-03-18"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO, DOCUMENTO) VALUES (-840001, -840001, ?, ?, ?, 6000, 'N', 'OP 1')",
                ORGAO, EX, Date.valueOf(EX + "-03-20"));
    }

    /** Revenue of March on ficha 1 (item 1118 of group 11): 50.000,00 collected, 1.000,00 annulled. */
    private void receita() throws Exception {
        // IPTU sits under IMPOSTOS and ficha 1 uses the child, so a group built on the parent
        // still takes in this collection.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NIVEL, NOME) VALUES (840100, '11000000', ?, 2, 'IMPOSTOS')", EX);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NIVEL, NOME, ID_PARENTE) VALUES (840101, '11180000', ?, 6, 'IPTU', 840100)", EX);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_APLICACAO) VALUES (1, ?, ?, 840101, ?)", EX, ORGAO, RECURSO);
        // Collected 50.000,00, then annulled 1.000,00, so the period's net is 49.000,00, the base
        // for the PASEP and cash-flow totals.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', -840001, ?, ?, 1, ?, 50000)",
                ORGAO, EX, Date.valueOf(EX + "-03-10"));
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('ROA', -840001, ?, ?, 1, ?, -1000)",
                ORGAO, EX, Date.valueOf(EX + "-03-12"));
    }

    /** Clicks the button on the event thread and answers the report the viewer shows. */
    private static String relatorio(Window janela, String botao) throws Exception {
        // invokeAndWait returns only after the click handler has run, so the report is asked for
        // only then.
        SwingUtilities.invokeAndWait(botao(janela, botao)::doClick);
        return RelatorioAberto.textos(RelatorioAberto.tomar());
    }

    private static void escolherArquivo(Window janela, File arquivo) throws Exception {
        // Queued with invokeLater because the chooser the click opens blocks that click; this
        // thread then polls up to 200 times, 50 ms apart (about ten seconds), for a showing dialog
        // that holds a JFileChooser.
        SwingUtilities.invokeLater(botao(janela, "Navegar")::doClick);
        JFileChooser escolha = null;
        for (int i = 0; i < 200 && escolha == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !achar(w, JFileChooser.class).isEmpty()) {
                    escolha = achar(w, JFileChooser.class).get(0);
                }
            }
        }
        JFileChooser seletor = escolha;
        // Selecting and approving on the event thread closes the chooser as if the user had picked
        // the file.
        SwingUtilities.invokeAndWait(() -> {
            seletor.setSelectedFile(arquivo);
            seletor.approveSelection();
        });
    }

    private static String campo(String texto, int tamanho) {
        // Left-justifies, pads with spaces, then cuts to exactly tamanho characters:
        // campo("10301", 9) gives 10301 followed by four spaces, and longer text is truncated.
        return String.format("%-" + tamanho + "s", texto).substring(0, tamanho);
    }

    /** A commitment line ('2') of the payroll TXT, in the columns ConverterTxt reads. */
    private static String linhaEmpenho(String valor, String historico) {
        // Columns in order: record type 2, the sub-element code in 11 characters, the resource, a
        // space, the value right-aligned in 15, supplier 1's CNPJ, a ddMMyyyy date, the history in
        // 105 characters and fixed trailing fields.
        return "2" + campo("31901101", 11) + RECURSO + " " + String.format("%15s", valor) + "12345678000195" + "3103" + EX + campo(historico, 105)
                + "07" + "00000000" + "0000000000" + "00000000";
    }

    @Test
    void importacaoDaFolhaTxtDoMenuGravaOsEmpenhosELiquidacoes(@TempDir File dir) throws Exception {
        File txt = new File(dir, "folha.txt");
        Files.write(txt.toPath(), Arrays.asList("1" + "2001" + campo("10301", 9) + "0101" + "SECRETARIA DE SAUDE",
                linhaEmpenho("10000,00", "FOLHA MARCO - QUADRO"), linhaEmpenho("2500,50", "FOLHA MARCO - COMISSIONADOS")));
        // the date the import asks for (DlgData.lerData), typed before the dialog is answered
        Timer data = new Timer(10, e -> {
            for (Window w : Window.getWindows()) {
                for (JOptionPane p : w.isShowing() ? achar(w, JOptionPane.class) : new ArrayList<JOptionPane>()) {
                    if (p.getMessage() instanceof JFormattedTextField) {
                        ((JFormattedTextField) p.getMessage()).setText("16/03/" + EX);
                    }
                }
            }
        });
        data.start();
        // the lines fall due more than 40 days ahead: the import asks whether to omit them, answered no
        try (Dialogos dialogos = new Dialogos().responder(JOptionPane.NO_OPTION)) {
            DlgImportarFolhaTxt dlg = Principal.janela(DlgImportarFolhaTxt.class, Principal.item(principal, "Movimento", "Empenho", "Importação da folha de pagamento (TXT)"));
            escolherArquivo(dlg, txt);
            JTable grade = achar(dlg, JTable.class).get(0);
            // Waits up to ten seconds for the loaded file to enable Importar.
            for (int i = 0; i < 200 && !botao(dlg, "Importar").isEnabled(); i++) {
                Thread.sleep(50);
            }
            // Dialogs raised from here on are answered yes instead of no.
            dialogos.responder(JOptionPane.YES_OPTION);
            assertEquals(2, grade.getRowCount());
            // Column 4 shows the supplier found from the line's CNPJ.
            assertEquals("1 - SERVIDORES A4", grade.getValueAt(0, 4));
            // invokeLater leaves this thread free to poll for the success message, up to 400
            // checks 50 ms apart, about twenty seconds.
            SwingUtilities.invokeLater(botao(dlg, "Importar")::doClick);
            for (int i = 0; i < 400 && !dialogos.mensagens().contains("Arquivo importado com sucesso!"); i++) {
                Thread.sleep(50);
            }
            assertTrue(dialogos.mensagens().contains("Arquivo importado com sucesso!"), dialogos.mensagens().toString());
        } finally {
            // Stopped in finally so the timer does not keep filling prompts after this test.
            data.stop();
        }
        List<String> linhas = new ArrayList<>();
        // The LEFT JOIN keeps a commitment that has no liquidation; it would show null liquidation
        // columns and fail the comparison below.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT E.ID_EMPENHO, E.TIPO_DESPESA, E.ID_FICHA, E.ID_SUBELEMENTO, E.ID_FORNECEDOR, E.VALOR, E.DATA, "
                + "E.ORIGEM, L.VALOR, L.DATA FROM CONTABIL_EMPENHO E LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = ? AND E.ID_EXERCICIO = ? ORDER BY E.ID_EMPENHO")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EX);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getBigDecimal(6) + " " + rs.getDate(7)
                        + " " + rs.getString(8) + " " + rs.getBigDecimal(9) + " " + rs.getDate(10));
            }
        }
        // Each line became an EMO commitment on ficha 1, sub-element 840011 (the code the lines
        // carry) and supplier 1, dated the typed day, marked FOLHATXT and liquidated in full on
        // that same day.
        assertEquals(List.of("1 EMO 1 840011 1 10000.00 " + EX + "-03-16 FOLHATXT 10000.00 " + EX + "-03-16",
                "2 EMO 1 840011 1 2500.50 " + EX + "-03-16 FOLHATXT 2500.50 " + EX + "-03-16"), linhas);
    }

    @Test
    void contaCorrenteDoMenuMostraEmpenhosAnulacaoEPagamentoDoFornecedor() throws Exception {
        empenhosPagos();
        try (Dialogos dialogos = new Dialogos()) {
            DlgContaCorrente dlg = Principal.janela(DlgContaCorrente.class, Principal.item(principal, "Relatório", "Empenhos orçamentários", "Conta corrente"));
            JTextComponent codigo = testes.Telas.campo(dlg, "ID_FORNECEDOR");
            SwingUtilities.invokeAndWait(() -> {
                codigo.setText("1");
                // setText fires no key events, so a KEY_RELEASED for '1' is dispatched by hand for
                // listeners that react to typing in the code field.
                codigo.dispatchEvent(new KeyEvent(codigo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
            });
            String textos = relatorio(dlg, "F7 - Visualizar");
            assertTrue(textos.contains("|RAZÃO SOCIAL: SERVIDORES A4|"), textos);
            // Running balance of the supplier: 10.000,00 plus 2.500,50 committed, less the 500,50
            // annulled, gives 12.000,00; the 6.000,00 payment then leaves 6.000,00.
            assertTrue(textos.contains("|0002|001|DESPESA ANULADA NESTA DATA|18/03/" + EX + "|-500,50|0,00|12.000,00|"), textos);
            assertTrue(textos.contains("|0001|001|PAGAMENTO EFETUADO NESTA DATA|20/03/" + EX + "|0,00|6.000,00|6.000,00|"), textos);
            assertEquals(List.of(), dialogos.mensagens());
        }
    }

    @Test
    void fluxoDeCaixaPorRecursoDoMenuMostraReceitaEPagamentosDoRecurso() throws Exception {
        // The resource row is inserted only here; limpar removes it by RECURSO.
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'RECURSO A4', 1)", RECURSO);
        empenhosPagos();
        receita();
        try (Dialogos dialogos = new Dialogos()) {
            DlgFluxoRecurso dlg = Principal.janela(DlgFluxoRecurso.class, Principal.item(principal, "Relatório", "Tesouraria", "Fluxo de caixa por recurso"));
            SwingUtilities.invokeAndWait(() -> {
                List<JTextComponent> datas = achar(dlg, JTextComponent.class);
                datas.get(0).setText("01/03/" + EX);
                datas.get(1).setText("31/03/" + EX);
                JComboBox recursos = achar(dlg, JComboBox.class).get(0);
                // The entry is chosen by its CampoValor id rather than by a fixed index, since
                // other resources may be listed too.
                for (int i = 0; i < recursos.getItemCount(); i++) {
                    if (RECURSO.equals(((CampoValor) recursos.getItemAt(i)).getId())) {
                        recursos.setSelectedIndex(i);
                    }
                }
                // findFirst().get() fails the test if no radio button has that text.
                achar(dlg, JRadioButton.class).stream().filter(r -> r.getText().equals("Paga")).findFirst().get().setSelected(true);
            });
            String textos = relatorio(dlg, "F7 - Visualizar");
            // 50.000,00 is the collection and 6.000,00 the payment; the totals show 49.000,00, the
            // collection less the 1.000,00 annulment.
            assertTrue(textos.contains("|10/03/" + EX + "|20/03/" + EX + "|IPTU|SERVIDORES A4|1|1|1|50.000,00|6.000,00|"), textos);
            assertTrue(textos.contains("|49.000,00|6.000,00|"), textos);
            assertEquals(List.of(), dialogos.mensagens());
        }
    }

    @Test
    void calculosDePasepsDoMenuMostramOPasepEODarfDaGuia() throws Exception {
        receita();
        executar("INSERT INTO CONTABIL_GRUPO_RECEITA (ID_GRUPO_RECEITA, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (840001, ?, ?, 'CORRENTES')", EX, ORGAO);
        executar("INSERT INTO CONTABIL_GRUPO_RECEITA_ITENS (ID_GRUPO_RECEITA, ID_REGRECEITA, NIVEL) VALUES (840001, 840100, 2)");
        executar("INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, COMPOE_GUIA) VALUES (-840001, 'PASEP DA GUIA', '_CORRENTES_ * 0.01', ?, ?, 1, 1)",
                EX, ORGAO);
        executar("INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, COMPOE_GUIA) VALUES (-840002, 'FORA DA GUIA', '_CORRENTES_ * 0.02', ?, ?, 1, 0)",
                EX, ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            DlgPasep dlg = Principal.janela(DlgPasep.class, Principal.item(principal, "Cadastro", "Pasep", "Cálculos de PASEPs"));
            SwingUtilities.invokeAndWait(() -> {
                achar(dlg, JCheckBox.class).forEach(c -> c.setSelected(true));
                List<JTextComponent> datas = achar(dlg, JTextComponent.class);
                datas.get(0).setText("01/03/" + EX);
                datas.get(1).setText("31/03/" + EX);
            });
            // The click opens two reports, taken in order: the PASEP listing first, then the DARF.
            SwingUtilities.invokeAndWait(botao(dlg, "F7 - Visualizar")::doClick);
            String pasep = RelatorioAberto.textos(RelatorioAberto.tomar());
            String darf = RelatorioAberto.textos(RelatorioAberto.tomar());
            // the group's revenue of the period is 49.000,00
            assertTrue(pasep.contains("|490,00|PASEP DA GUIA|001 - 3.1.90.11 VENCIMENTOS|_CORRENTES_ * 0.01|"), pasep);
            // 490,00 is 49.000,00 times 0.01 and 980,00 is 49.000,00 times 0.02; both rows are
            // listed.
            assertTrue(pasep.contains("|980,00|FORA DA GUIA|"), pasep);
            // Only the row with COMPOE_GUIA 1 enters the DARF, so its total is 490,00.
            assertTrue(darf.contains("|3703|46523015000135|31/03/" + EX + "|RECOLHIMENTO PASEP|CAMARA A4|490,00|25/04/" + EX + "|"), darf);
            assertEquals(List.of(), dialogos.mensagens());
        }
    }

    private static void guardar(String descricao, String xml, int mes) throws Exception {
        // Stores the XML compressed with FrmBalancetesExportados.compactar and flagged COMPACTADO
        // and ARMAZENADO, under the given reference month and the current time.
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO) "
                + "VALUES (?, ?, ?, ?, ?, ?, 'S', 'S')", new Timestamp(System.currentTimeMillis()), descricao, FrmBalancetesExportados.compactar(xml.getBytes()), ORGAO, EX, mes);
    }

    @Test
    void exportarMatrizDoMenuGravaOArquivoDoMes(@TempDir File dir) throws Exception {
        String conta = "111110200";
        // The layout's PO and FP and the plano's SUPERAVIT F are the values the CSV line carries
        // for this account.
        executar("INSERT INTO CONTABIL_LAYOUT_MSC (CONTA, ID_EXERCICIO, TIPO1, TIPO2) VALUES (?, ?, 'PO', 'FP')", conta, EX);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, SUPERAVIT) VALUES (840500, ?, ?, 6, 'F')", conta, EX);
        executar("INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA (ID_PLANO_DALLELIX, ID_REGPLANO_SYRIRIA, ID_EXERCICIO) VALUES (?, 840500, ?)", conta, EX);
        // the Syriria files kept for the posted months (the Syriria classes build them in their last supported layout)
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, EX);
        for (int mes = 1; mes <= 3; mes++) {
            // An empty conta-corrente file for each of months 1 to 3; only month 3 gets the
            // balance file that holds the account's movement.
            guardar("SYRIRIA - CONTA CORRENTE ISOL", x.toXML(new DetalheMovimentoMensal_(2023, "A")), mes);
        }
        BalanceteContabilGeral_ b = new BalanceteContabilGeral_(2023, "A");
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil(conta);
        // March movement of the account: 0 D opening, 49.000 debit, 6.000 credit and 43.000 D
        // closing, which is 0 + 49.000 - 6.000.
        m.getMovimentoContabil().setSaldoInicial(0);
        m.getMovimentoContabil().setNatInicial("D");
        m.getMovimentoContabil().setMovimentoDebito(49000);
        m.getMovimentoContabil().setMovimentoCredito(6000);
        m.getMovimentoContabil().setSaldoFinal(43000);
        m.getMovimentoContabil().setNatFinal("D");
        b.setMovimentoContabil(new ArrayList<>(Arrays.asList(m)));
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, EX);
        guardar("SYRIRIA - CONTA CONTABIL ISOL", x.toXML(b), 3);
        // the file is named after the prefeitura's IBGE code (GalroNex reads órgão 020000 for it)
        String ibge = null;
        boolean prefeitura;
        // The current ID_IBGE of órgão 020000 is saved and overwritten, or the row is inserted if
        // absent; finally puts the saved value back or deletes the inserted row, so the shared row
        // is left as found.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_IBGE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'")) {
            ResultSet rs = ps.executeQuery();
            prefeitura = rs.next();
            if (prefeitura) {
                ibge = rs.getString(1);
                executar("UPDATE CONTABIL_ORGAO SET ID_IBGE = '3550308' WHERE ID_ORGAO = '020000'");
            } else {
                executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_IBGE) VALUES ('020000', 'PREFEITURA A4', '3550308')");
            }
        }
        try (Dialogos dialogos = new Dialogos()) {
            DlgGalroNex dlg = Principal.janela(DlgGalroNex.class, Principal.item(principal, "Movimento", "Exportação", "Exportar Matriz de Saldo Contábil"));
            SwingUtilities.invokeAndWait(() -> {
                achar(dlg, JComboBox.class).get(0).setSelectedIndex(2);
                achar(dlg, JTextField.class).get(0).setText(dir.getPath());
                achar(dlg, JCheckBox.class).stream().filter(c -> c.getText().equals("Todos os órgãos")).findFirst().get().setSelected(false);
            });
            SwingUtilities.invokeAndWait(botao(dlg, "Exportar")::doClick);
            // The success message may arrive after the click returns, so it is polled up to 400
            // times at 50 ms.
            for (int i = 0; i < 400 && !dialogos.mensagens().contains("Matriz de Saldo Contábil gerada com sucesso!"); i++) {
                Thread.sleep(50);
            }
            assertTrue(dialogos.mensagens().contains("Matriz de Saldo Contábil gerada com sucesso!"), dialogos.mensagens().toString());
        } finally {
            if (prefeitura) {
                executar("UPDATE CONTABIL_ORGAO SET ID_IBGE = ? WHERE ID_ORGAO = '020000'", ibge);
            } else {
                executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'");
            }
        }
        File[] csv = dir.listFiles();
        assertEquals(1, csv.length);
        // The name carries the code set on órgão 020000, A4, the month 03 with the year, and
        // twelve more digits.
        assertTrue(csv[0].getName().matches("msc_3550308_A4_03" + EX + "_\\d{12}\\.csv"), csv[0].getName());
        // Only lines of this account are compared, so other accounts in the file do not affect the
        // result.
        List<String> linhas = Files.readAllLines(csv[0].toPath()).stream().filter(l -> l.startsWith(conta + ";")).collect(Collectors.toList());
        // 10131 is the órgão code inserted in abrir; PO and FP come from the layout's TIPO1 and
        // TIPO2, and F from the plano's SUPERAVIT.
        String ic = conta + ";10131;PO;F;FP;;;;;;;;;";
        // Four lines for the account: the 0 D opening, the 49000 debit and 6000 credit as period
        // changes, and the 43000 D ending balance.
        assertEquals(Arrays.asList(ic + "0;beginning_balance;D", ic + "49000;period_change;D", ic + "6000;period_change;C", ic + "43000;ending_balance;D"), linhas);
    }
}
