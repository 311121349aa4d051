/*
 * Drives the faturamento de obra screens through the main window's menus and checks what they
 * store and print. abrir seeds a cliente, an obra, two materials and the banco, conta and ficha
 * records under orgão A2TEST and exercise 2082, then opens the main window. faturamento() adds a
 * stored faturamento with three parcelas for tests that start from one. Screen work runs on the
 * event thread through invokeAndWait, Dialogos collects the messages shown, and linhas reads
 * results back as pipe-joined strings. fechar disposes the window and deletes the rows by orgão or
 * by the run's ids, child tables first.
 */
package contabil.faturamento.obra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;

import contabil.Global;
import contabil.menuprincipal.FrmPrincipal;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Faturamento de obra: the faturamento, its receipt, Dívida clientes and the boletos, from the main window's menus. */
class FaturamentoObraTest {

    /**
     * Every orgão-scoped row the tests write uses this id, which is what fechar and linhas filter
     * on.
     */
    private static final String ORGAO = "A2TEST";
    /**
     * Its digits also appear in the obra code, where '00012082' is typed on screen as 0001/2082.
     */
    private static final int EXERCICIO = 2082;
    /** A name that wraps in the boleto's and the nota fiscal's boxes. */
    private static final String CLIENTE = "CONSTRUTORA ALFA ENGENHARIA, COMERCIO E INCORPORACAO DE OBRAS PUBLICAS E PRIVADAS DO INTERIOR LTDA";
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * For a non-negative nanoTime, id lies in -1000000..-1: for example, 5000123 % 1000000 = 123
     * gives -124. id, id - 1 and id - 2 key the faturamentos and items, and "R" + id keys the
     * recurso.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME, ENDERECO, NUMERO, BAIRRO, CIDADE, ESTADO, CEP, CPF_CNPJ) "
                + "VALUES (1, ?, ?, 'RUA DAS OBRAS', 100, 'CENTRO', 'SAO PAULO', 'SP', '01001-000', '11222333000181')", ORGAO, CLIENTE);
        // Stored as '00012082' while the screens take it as 0001/2082. Its VALOR 5000 equals the
        // two items of faturamento(), 3000 + 2000.
        executar("INSERT INTO CONTABIL_OBRA (ID_OBRA, ID_ORGAO, ID_EXERCICIO, DESC_SUCINTA, VALOR) VALUES ('00012082', ?, ?, 'PONTE DO RIO', 5000)", ORGAO, EXERCICIO);
        // Materials 9820001 and 9820002 are typed on the item grid as 982.0001 and 982.0002.
        executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) VALUES ('9820001', 'CONCRETO USINADO', 'M3')");
        executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) VALUES ('9820002', 'MONTAGEM', 'UN')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'TESOURO', 1)", "R" + id);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME, BOLETO) VALUES (?, 'SANTANDER', 'SANTANDER BANESPA')", id);
        // Conta 5 links the banco and recurso seeded with id, and is the conta the receipt test
        // expects on its revenue rows.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, ID_RECURSO, NOME, NUMERO, DIGITO_CONTA, AGENCIA, DIGITO_AGENCIA, ATIVO, CAIXA, "
                + "BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO, BOLETO_LOCAL_PAGTO1) VALUES (5, ?, ?, ?, 'MOVIMENTO', '13000456', '7', '0123', '4', 'S', 'N', '102', 'DM', 'EM QUALQUER BANCO')",
                ORGAO, id, "R" + id);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '1699001100', 'OUTROS SERVICOS', 6, ?)", id, EXERCICIO);
        // Ficha 7 is the receita ficha expected on the receipt's revenue rows.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, TIPO_FICHA) VALUES (7, ?, ?, ?, 'O')", ORGAO, EXERCICIO, id);
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        // Placed after Principal.abrir, so the stock rows use whatever Global.id_estoque holds
        // once the main window is open.
        executar("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (?, '9820001')", Global.id_estoque);
        executar("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (?, '9820002')", Global.id_estoque);
    }

    @AfterEach
    void fechar() throws Exception {
        principal.dispose();
        // Items and parcelas have no orgão filter here, so they are found through their
        // faturamento. They must go before CONTABIL_FATURAMENTO is emptied below.
        for (String tabela : new String[]{"CONTABIL_FATURAMENTO_ITEM", "CONTABIL_FATURAMENTO_PARCELA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_FATURAMENTO IN (SELECT ID_FATURAMENTO FROM CONTABIL_FATURAMENTO WHERE ID_ORGAO = ?)", ORGAO);
        }
        for (String tabela : new String[]{"CONTABIL_FATURAMENTO_RETENCAO", "CONTABIL_FATURAMENTO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_CAIXA", "CONTABIL_CLIENTE",
            "CONTABIL_OBRA", "CONTABIL_CONTA", "CONTABIL_FICHA_RECEITA", "CONTABIL_FICHA_EXTRA", "CONTABIL_ASSINATURAS", "CONTABIL_PARAMETRO", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Stock rows are deleted before the materials, the reverse of the order they were inserted
        // in.
        executar("DELETE FROM ESTOQUE_SALDO WHERE ID_MATERIAL IN ('9820001', '9820002')");
        executar("DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL IN ('9820001', '9820002')");
        // Rows not scoped by orgão are removed by the fixed material codes and by the run's id.
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", id);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", id);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "R" + id);
    }

    /**
     * Builds a faturamento entirely on screen. A first Salvar & Fechar with no obra must show only
     * the obra warning and leave the form open. Then two items, two generated parcelas and a final
     * save must store one faturamento with its items and parcelas.
     */
    @Test
    void faturamentoDoMenuCadastroGravaItensEParcelas() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Cadastro", "Faturamento de Obra").doClick());
            Faturamento tela = achar(principal.getContentPane(), Faturamento.class).get(0);
            SwingUtilities.invokeAndWait(() -> clicar(tela.lblIncluir));
            FaturamentoCad cad = achar(tela, FaturamentoCad.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                campo(cad, "DATA").setText("10/03/" + EXERCICIO);
                // Saving before the obra is chosen yields the single message asserted after this
                // block.
                botao(cad, "Salvar & Fechar").doClick();
                // The obra code typed here is stored as '00012082', as the first query below
                // checks.
                soltar(campo(cad, "ID_OBRA"), "0001/2082");
                soltar(cliente(cad), "1");
            });
            assertEquals(List.of("É necessário selecionar uma obra!"), dialogos.mensagens());
            // Two items, quantity times unit value: 2 x 1.500,00 and 1 x 2.000,00.
            JTable itens = achar(cad, JTable.class).get(0);
            // Each entry holds quantity, material code and unit value, written to grid columns 0,
            // 1 and 6 of a freshly inserted row.
            for (String[] item : new String[][]{{"2", "982.0001", "1.500,00"}, {"1", "982.0002", "2.000,00"}}) {
                SwingUtilities.invokeAndWait(() -> {
                    // Inserir must be enabled for every item; if it is not, the failure message
                    // lists the dialogs seen so far.
                    assertTrue(cad.lblInserir.isEnabled(), dialogos.mensagens().toString());
                    clicar(cad.lblInserir);
                    // The test takes the inserted row to be the grid's last.
                    int linha = itens.getRowCount() - 1;
                    itens.setValueAt(item[0], linha, 0);
                    itens.setValueAt(item[1], linha, 1);
                    itens.setValueAt(item[2], linha, 6);
                    clicar(cad.lblSalvar);
                });
            }
            // F5 - Parcelas: two monthly parcelas from 10/04.
            SwingUtilities.invokeLater(() -> botao(cad, "F5 - Parcelas").doClick());
            // The button was pressed with invokeLater, so if the Parcelas dialog blocks the event
            // thread while open, the test thread is not held. dialogo then polls for the window by
            // title.
            JDialog parcelas = dialogo("Parcelas");
            SwingUtilities.invokeAndWait(() -> {
                // The first numeric field takes the count and the first formatted field the first
                // due date.
                achar(parcelas, EddyNumericField.class).get(0).setText("2");
                achar(parcelas, EddyFormattedTextField.class).get(0).setText("10/04/" + EXERCICIO);
                botao(parcelas, "Gerar Parcelas").doClick();
                botao(parcelas, "F12 - Fechar").doClick();
            });
            SwingUtilities.invokeAndWait(() -> botao(cad, "Salvar & Fechar").doClick());
            // The form having closed shows that the save went through. If it did not, the message
            // lists the dialogs collected.
            assertTrue(achar(tela, FaturamentoCad.class).isEmpty(), "o formulário fechou: " + dialogos.mensagens());
            assertEquals(1, achar(tela, JTable.class).get(0).getRowCount(), "a grade mostra o faturamento");
        }
        // Dates come back through getString in ISO form, hence 2082-03-10.
        assertEquals(List.of("00012082|1|" + EXERCICIO + "-03-10"), linhas("SELECT ID_OBRA, ID_CLIENTE, DATA FROM CONTABIL_FATURAMENTO WHERE ID_ORGAO = ?"));
        // 2 x 1.500,00 gives the 3000.00 stored for the first material, and 1 x 2.000,00 the
        // 2000.00 for the second.
        assertEquals(List.of("9820001|3000.00", "9820002|2000.00"), linhas("SELECT I.ID_MATERIAL, I.VALOR FROM CONTABIL_FATURAMENTO_ITEM I "
                + "JOIN CONTABIL_FATURAMENTO F ON F.ID_FATURAMENTO = I.ID_FATURAMENTO WHERE F.ID_ORGAO = ? ORDER BY I.ID_ITEM"));
        // The 5000.00 total over two parcelas gives 2500.00 each with proportion 0.5, due 10/04
        // and 10/05.
        assertEquals(List.of("1|" + EXERCICIO + "-04-10|2500.00|0.5", "2|" + EXERCICIO + "-05-10|2500.00|0.5"), linhas("SELECT P.ID_PARCELA, P.VENCIMENTO, P.VALOR, P.VL_PROPORCAO "
                + "FROM CONTABIL_FATURAMENTO_PARCELA P JOIN CONTABIL_FATURAMENTO F ON F.ID_FATURAMENTO = P.ID_FATURAMENTO WHERE F.ID_ORGAO = ? ORDER BY 1"));
    }

    /**
     * A new faturamento that Parcelas has already written must still end as one row after Salvar &
     * Fechar, with no messages shown.
     */
    @Test
    void faturamentoNovoGravadoPelasParcelasEFechadoFicaNumaLinha() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Cadastro", "Faturamento de Obra").doClick());
            Faturamento tela = achar(principal.getContentPane(), Faturamento.class).get(0);
            SwingUtilities.invokeAndWait(() -> clicar(tela.lblIncluir));
            FaturamentoCad cad = achar(tela, FaturamentoCad.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                campo(cad, "DATA").setText("10/03/" + EXERCICIO);
                soltar(campo(cad, "ID_OBRA"), "0001/2082");
                soltar(cliente(cad), "1");
            });
            // F5 - Parcelas saves the new faturamento before the parcelas open.
            SwingUtilities.invokeLater(() -> botao(cad, "F5 - Parcelas").doClick());
            JDialog parcelas = dialogo("Parcelas");
            SwingUtilities.invokeAndWait(() -> botao(parcelas, "F12 - Fechar").doClick());
            SwingUtilities.invokeAndWait(() -> botao(cad, "Salvar & Fechar").doClick());
            assertEquals(List.of(), dialogos.mensagens());
        }
        // Expects a list of exactly one row; a second insert on the final save would add another.
        assertEquals(List.of("00012082|1|" + EXERCICIO + "-03-10"), linhas("SELECT ID_OBRA, ID_CLIENTE, DATA FROM CONTABIL_FATURAMENTO WHERE ID_ORGAO = ?"));
    }

    @Test
    void parcelasMensaisQuePassamDeDezembroVencemEmJaneiroDoAnoSeguinte() throws Exception {
        faturamento();
        // Removes the seeded parcelas so the dialog generates the only ones stored.
        executar("DELETE FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = ?", id);
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Cadastro", "Faturamento de Obra").doClick());
            Faturamento tela = achar(principal.getContentPane(), Faturamento.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // Row 0 is the faturamento seeded above, opened with Alterar.
                achar(tela, JTable.class).get(0).setRowSelectionInterval(0, 0);
                clicar(tela.lblAlterar);
            });
            FaturamentoCad cad = achar(tela, FaturamentoCad.class).get(0);
            // F5 - Parcelas: three monthly parcelas from 10/11.
            SwingUtilities.invokeLater(() -> botao(cad, "F5 - Parcelas").doClick());
            JDialog parcelas = dialogo("Parcelas");
            try {
                SwingUtilities.invokeAndWait(() -> {
                    achar(parcelas, EddyNumericField.class).get(0).setText("3");
                    achar(parcelas, EddyFormattedTextField.class).get(0).setText("10/11/" + EXERCICIO);
                    botao(parcelas, "Gerar Parcelas").doClick();
                });
            } finally {
                // Closed and saved even when the generation fails, so the form's transaction ends.
                SwingUtilities.invokeAndWait(() -> {
                    botao(parcelas, "F12 - Fechar").doClick();
                    botao(cad, "Salvar & Fechar").doClick();
                });
            }
            assertEquals(List.of(), dialogos.mensagens());
        }
        // Three months from 10/11/2082 give 10/11, 10/12 and then 10/01 of EXERCICIO + 1, that is
        // 2083.
        assertEquals(List.of("1|" + EXERCICIO + "-11-10", "2|" + EXERCICIO + "-12-10", "3|" + (EXERCICIO + 1) + "-01-10"), linhas("SELECT P.ID_PARCELA, P.VENCIMENTO "
                + "FROM CONTABIL_FATURAMENTO_PARCELA P JOIN CONTABIL_FATURAMENTO F ON F.ID_FATURAMENTO = P.ID_FATURAMENTO WHERE F.ID_ORGAO = ? ORDER BY 1"));
    }

    @Test
    void retencaoDeUmFaturamentoGravadoVoltaAoReabrirEAltera() throws Exception {
        faturamento();
        // Seeds the one extra ficha for the orgão. Index 0 of the combo below is expected to be
        // it, as the reopened row shows ISS RETIDO.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO) VALUES (?, ?, 1, 'E', 'ISS RETIDO', 2)", EXERCICIO, ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Cadastro", "Faturamento de Obra").doClick());
            Faturamento tela = achar(principal.getContentPane(), Faturamento.class).get(0);
            JTable retencoes = retencoes(tela);
            SwingUtilities.invokeAndWait(() -> {
                // The last row of the Retenções grid is the one filled in.
                int linha = retencoes.getRowCount() - 1;
                // Putting the cell in edit mode lets the editor component, read from the column,
                // take the value set next.
                retencoes.editCellAt(linha, 1);
                ((JComboBox) ((DefaultCellEditor) retencoes.getColumnModel().getColumn(1).getCellEditor()).getComponent()).setSelectedIndex(0);
                retencoes.editCellAt(linha, 3);
                ((JTextComponent) ((DefaultCellEditor) retencoes.getColumnModel().getColumn(3).getCellEditor()).getComponent()).setText("250,00");
                // Stopping the edit writes the editor's text back into the table before the key
                // event and the save.
                retencoes.getCellEditor().stopCellEditing();
                tecla(retencoes, KeyEvent.VK_UP);
                botao(achar(tela, FaturamentoCad.class).get(0), "Salvar & Fechar").doClick();
            });
            // Opened again, the retenção is there and takes a new value.
            JTable relida = retencoes(tela);
            SwingUtilities.invokeAndWait(() -> {
                // Column 1 shows the ficha's name and column 3 the value in Brazilian format.
                assertEquals("ISS RETIDO|250,00", relida.getValueAt(0, 1) + "|" + relida.getValueAt(0, 3));
                // F2 reaches the grid's key listeners before the value cell is edited again.
                tecla(relida, KeyEvent.VK_F2);
                relida.editCellAt(0, 3);
                ((JTextComponent) ((DefaultCellEditor) relida.getColumnModel().getColumn(3).getCellEditor()).getComponent()).setText("300,00");
                relida.getCellEditor().stopCellEditing();
                tecla(relida, KeyEvent.VK_UP);
                // Cancelar ends the form's transaction, which holds its row.
                botao(achar(tela, FaturamentoCad.class).get(0), "Cancelar").doClick();
            });
            assertEquals(List.of(), dialogos.mensagens());
        }
        // Expects a single retenção row carrying the 300.00 entered after reopening, although the
        // form then closed with Cancelar.
        assertEquals(List.of(id + "|1|E|300.00"), linhas("SELECT ID_FATURAMENTO, ID_EXTRA, TIPO_FICHA, VALOR FROM CONTABIL_FATURAMENTO_RETENCAO WHERE ID_ORGAO = ?"));
    }

    @Test
    void recebimentoDoMenuMovimentoQuitaAParcelaEmDividaClientes() throws Exception {
        faturamento();
        // Caixa 0 is dated 20/03, the same date typed on the receipt screen.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, ?, ?, ?)", EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-20"));
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Movimento", "Receita", "Recebimento de fatura de obra").doClick());
            Recebimento tela = achar(principal.getContentPane(), Recebimento.class).get(0);
            JTable itens = achar(tela, JTable.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                sair(campo(tela, "ID_OBRA"), "0001/2082");
                // The editable numeric field with no name is taken as the parcela number, and
                // parcela 1 is chosen.
                achar(tela, EddyNumericField.class).stream().filter(f -> f.isEditable() && f.getName() == null).findFirst().get().setText("1");
                botao(tela, "Selecionar").doClick();
                campo(tela, "DOCUMENTO").setText("NF 1");
                campo(tela, "DATA").setText("20/03/" + EXERCICIO);
                // Index 0 is expected to be conta 5, the one seeded for the orgão.
                achar(tela, JComboBox.class, "ID_CONTA").setSelectedIndex(0);
                // Column 4's combo supplies the ficha. Every item row gets its first entry, which
                // the check below expects to be ficha 7.
                JComboBox fichas = (JComboBox) ((DefaultCellEditor) itens.getColumnModel().getColumn(4).getCellEditor()).getComponent();
                for (int i = 0; i < itens.getRowCount(); i++) {
                    itens.setValueAt(fichas.getItemAt(0), i, 4);
                }
                botao(tela, "Gerar receitas").doClick();
            });
            // The confirmation prompt and the success notice are the only two dialogs expected.
            assertEquals(List.of("Deseja gerar lançamentos de receita para essa fatura?", "Receitas geradas com sucesso!"), dialogos.mensagens());
        }
        // One revenue row a material, each the item's third of the faturamento, under a key of its own.
        assertEquals(List.of("9820001|7|5|1000.00|1|NF 1", "9820002|7|5|666.67|1|NF 1"), linhas("SELECT ID_MATERIAL, ID_FICHA, ID_CONTA, VALOR, ID_PARCELA, DOCUMENTO "
                + "FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'REO' ORDER BY ID_MATERIAL"));
        // Two distinct ID_LANCTO values, one for each material row.
        assertEquals(List.of("2"), linhas("SELECT COUNT(DISTINCT ID_LANCTO) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?"));

        // Consulta > Dívida clientes: parcela 1 is paid, 2 and 3 are still due.
        SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Consulta", "Dívida clientes").doClick());
        PesquisarDividaCliente divida = achar(principal.getContentPane(), PesquisarDividaCliente.class).get(0);
        JTable grade = achar(divida, JTable.class).get(0);
        // Leaving the code field with 1 loads cliente 1's parcelas into the grid.
        SwingUtilities.invokeAndWait(() -> sair(achar(divida, EddyNumericField.class).stream().filter(f -> f.isEditable()).findFirst().get(), "1"));
        assertEquals(List.of("2|1.666,67|0,00", "3|1.666,67|0,00"), parcelas(grade));
        // Ticking the check box adds the paid parcela 1, with its 1.666,67 in column 5.
        SwingUtilities.invokeAndWait(() -> achar(divida, JCheckBox.class).get(0).doClick());
        assertEquals(List.of("1|1.666,67|1.666,67", "2|1.666,67|0,00", "3|1.666,67|0,00"), parcelas(grade));
    }

    @Test
    void recebimentoDeOutraObraNaoUsaAParcelaDaObraAnterior() throws Exception {
        faturamento();
        executar("INSERT INTO CONTABIL_OBRA (ID_OBRA, ID_ORGAO, ID_EXERCICIO, DESC_SUCINTA, VALOR) VALUES ('00022082', ?, ?, 'ESCOLA NOVA', 900)", ORGAO, EXERCICIO);
        // A second obra with a faturamento but no parcela. id - 2 keeps it clear of id and of the
        // item id - 1.
        executar("INSERT INTO CONTABIL_FATURAMENTO (ID_FATURAMENTO, DATA, ID_CLIENTE, ID_EXERCICIO, ID_OBRA, ID_ORGAO) VALUES (?, ?, 1, ?, '00022082', ?)",
                id - 2, Date.valueOf(EXERCICIO + "-03-10"), EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_ITEM, ID_FATURAMENTO, ID_MATERIAL, QUANTIDADE, DESCRICAO, VL_UNITARIO, VALOR) VALUES (?, ?, '9820001', 1, 'CONCRETO USINADO', 900, 900)", id - 2, id - 2);
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, ?, ?, ?)", EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-20"));
        try (Dialogos dialogos = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Movimento", "Receita", "Recebimento de fatura de obra").doClick());
            Recebimento tela = achar(principal.getContentPane(), Recebimento.class).get(0);
            JTable itens = achar(tela, JTable.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // Parcela 1 of obra 0001/2082, then obra 0002/2082, which has no parcela.
                sair(campo(tela, "ID_OBRA"), "0001/2082");
                achar(tela, EddyNumericField.class).stream().filter(f -> f.isEditable() && f.getName() == null).findFirst().get().setText("1");
                botao(tela, "Selecionar").doClick();
                // Switching to another obra after choosing a parcela of the first must leave no
                // parcela selected.
                sair(campo(tela, "ID_OBRA"), "0002/2082");
                campo(tela, "DOCUMENTO").setText("NF 2");
                campo(tela, "DATA").setText("20/03/" + EXERCICIO);
                achar(tela, JComboBox.class, "ID_CONTA").setSelectedIndex(0);
                JComboBox fichas = (JComboBox) ((DefaultCellEditor) itens.getColumnModel().getColumn(4).getCellEditor()).getComponent();
                for (int i = 0; i < itens.getRowCount(); i++) {
                    itens.setValueAt(fichas.getItemAt(0), i, 4);
                }
                botao(tela, "Gerar receitas").doClick();
            });
            // The only message is about the missing parcela, and no revenue row may be written.
            assertEquals(List.of("Selecione uma parcela!"), dialogos.mensagens());
        }
        assertEquals(List.of("0"), linhas("SELECT COUNT(*) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?"));
    }

    @Test
    void dividaDeUmClienteSemFaturamentoNaoMostraOsTotaisDoAnterior() throws Exception {
        faturamento();
        SwingUtilities.invokeAndWait(() -> Principal.item(principal, "Consulta", "Dívida clientes").doClick());
        PesquisarDividaCliente divida = achar(principal.getContentPane(), PesquisarDividaCliente.class).get(0);
        List<EddyNumericField> campos = achar(divida, EddyNumericField.class);
        // The first editable numeric field is the cliente code; the non-editable ones are read as
        // the totals.
        JTextComponent codigo = campos.stream().filter(f -> f.isEditable()).findFirst().get();
        List<String> totais = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            sair(codigo, "1");
            campos.stream().filter(f -> !f.isEditable()).forEach(f -> totais.add(componente.Util.parseSqlToBrFloat(componente.Util.parseBrStrToDouble(f.getText()))));
            // Cliente 2 does not exist: the grid and both totals are emptied.
            sair(codigo, "2");
            campos.stream().filter(f -> !f.isEditable()).forEach(f -> totais.add(componente.Util.parseSqlToBrFloat(componente.Util.parseBrStrToDouble(f.getText()))));
        });
        // Cliente 1's first total is 3 x 1666.67 = 5000.01. The last two values come from cliente
        // 2, after the fields were emptied.
        assertEquals(List.of("5.000,01", "0,00", "0,00", "0,00"), totais);
        assertEquals(0, achar(divida, JTable.class).get(0).getRowCount());
    }

    @Test
    void boletoDoMenuRelatorioMostraAParcelaPedida() throws Exception {
        faturamento();
        try (Dialogos dialogos = new Dialogos()) {
            DlgEmissaoBoleto dlg = Principal.janela(DlgEmissaoBoleto.class, Principal.item(principal, "Relatório", "Faturamento de obras", "Emissão de boletos"));
            SwingUtilities.invokeAndWait(() -> {
                // Visualizar with no obra chosen yet yields the one message asserted after the
                // block.
                botao(dlg, "F7 - Visualizar").doClick();
                sair(achar(dlg.getContentPane(), EddyFormattedTextField.class).get(0), "0001/2082");
                List<EddyNumericField> parcelas = achar(dlg.getContentPane(), EddyNumericField.class);
                // Leaving the obra field fills the range with the faturamento's first and last
                // parcela, 1 and 3.
                assertEquals("1 a 3", parcelas.get(0).getText() + " a " + parcelas.get(1).getText());
                // Narrows the range to parcela 2 alone.
                parcelas.get(0).setText("2");
                parcelas.get(1).setText("2");
                botao(dlg, "F7 - Visualizar").doClick();
            });
            assertEquals(List.of("Selecione uma obra para a emissão de boletos!"), dialogos.mensagens());
        }
        JasperPrint boleto = RelatorioAberto.tomar();
        String textos = RelatorioAberto.textos(boleto);
        // Parcela 2 of faturamento() is due on the 10th of month 3 + 2, so 10/05/2082. 10/04/2082
        // belongs to parcela 1 and must not appear, while the full client name must appear as one
        // text.
        assertTrue(textos.contains("|Vencimento|10/05/2082|") && textos.contains("|Parcela|2/3|") && textos.contains("|Valor do documento|1.666,67|")
                && textos.contains("|Sacado|" + CLIENTE + "|") && !textos.contains("10/04/2082"), textos);
        // Any pair of non-blank texts whose boxes overlap on a page would be listed here.
        assertEquals(List.of(), sobrepostos(boleto), "o nome quebrado não se imprime sobre o endereço");
    }

    @Test
    void notaFiscalDoMenuRelatorioMostraOClienteDoFaturamento() throws Exception {
        faturamento();
        DlgEmissaoNotaFiscal dlg = Principal.janela(DlgEmissaoNotaFiscal.class, Principal.item(principal, "Relatório", "Faturamento de obras", "Emissão de nota fiscal"));
        SwingUtilities.invokeAndWait(() -> {
            sair(achar(dlg.getContentPane(), EddyFormattedTextField.class).get(0), "0001/2082");
            botao(dlg, "F7 - Visualizar").doClick();
        });
        JasperPrint nota = RelatorioAberto.tomar();
        String textos = RelatorioAberto.textos(nota);
        // vl_nota 5.000,00 is the sum of the two items, 3000 + 2000, not the 5000.01 of the three
        // parcelas.
        assertTrue(textos.contains("|razao_social|" + CLIENTE + "|") && textos.contains("|municipio|SAO PAULO|") && textos.contains("|vl_nota|5.000,00|"), textos);
        assertEquals(List.of(), sobrepostos(nota), "o nome quebrado não se imprime sobre o CPF/CNPJ");
    }

    /** A faturamento of obra 0001/2082 for cliente 1: two items (3.000,00 and 2.000,00) in three parcelas. */
    private void faturamento() throws Exception {
        executar("INSERT INTO CONTABIL_FATURAMENTO (ID_FATURAMENTO, DATA, ID_CLIENTE, ID_EXERCICIO, ID_OBRA, ID_ORGAO) VALUES (?, ?, 1, ?, '00012082', ?)",
                id, Date.valueOf(EXERCICIO + "-03-10"), EXERCICIO, ORGAO);
        // Item ids id and id - 1 keep the two items apart within the run.
        executar("INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_ITEM, ID_FATURAMENTO, ID_MATERIAL, QUANTIDADE, DESCRICAO, VL_UNITARIO, VALOR) VALUES (?, ?, '9820001', 2, 'CONCRETO USINADO', 1500, 3000)", id, id);
        executar("INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_ITEM, ID_FATURAMENTO, ID_MATERIAL, QUANTIDADE, DESCRICAO, VL_UNITARIO, VALOR) VALUES (?, ?, '9820002', 1, 'MONTAGEM', 2000, 2000)", id - 1, id);
        // Months come from "-0" + (3 + p), giving 04, 05 and 06, a form that holds only while 3 +
        // p stays a single digit. At 1666.67 each, the three parcelas total 5000.01, one cent
        // above the items.
        for (int p = 1; p <= 3; p++) {
            executar("INSERT INTO CONTABIL_FATURAMENTO_PARCELA (ID_FATURAMENTO, ID_PARCELA, VENCIMENTO, VALOR, VL_PROPORCAO) VALUES (?, ?, ?, 1666.67, ?)",
                    id, p, Date.valueOf(EXERCICIO + "-0" + (3 + p) + "-10"), 1.0 / 3);
        }
    }

    /** The texts of the report printed over one another: 'a' x 'b' for each pair whose boxes meet. */
    private static List<String> sobrepostos(JasperPrint impressao) {
        List<String> out = new ArrayList<>();
        for (JRPrintPage pagina : impressao.getPages()) {
            List<String> textos = new ArrayList<>();
            List<Rectangle> caixas = new ArrayList<>();
            caixas(pagina.getElements(), 0, 0, textos, caixas);
            // Each pair i < j is compared once, and only within one page. Because textos and
            // caixas share indexes, the pair names the texts whose boxes overlap.
            for (int i = 0; i < caixas.size(); i++) {
                for (int j = i + 1; j < caixas.size(); j++) {
                    // Rectangle.intersects is false for boxes that only touch at an edge, so
                    // adjacent boxes are not reported.
                    if (caixas.get(i).intersects(caixas.get(j))) {
                        out.add("'" + textos.get(i) + "' x '" + textos.get(j) + "'");
                    }
                }
            }
        }
        return out;
    }

    /** The texts that print (a frame's included) and their boxes on the page. */
    private static void caixas(List<JRPrintElement> elementos, int x, int y, List<String> textos, List<Rectangle> caixas) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintFrame) {
                // A frame adds its own offset to the one passed in. For example, a text at (5, 7)
                // inside a frame at (100, 200) gets a box at (105, 207).
                caixas(((JRPrintFrame) e).getElements(), x + e.getX(), y + e.getY(), textos, caixas);
            } else if (e instanceof JRPrintText && !((JRPrintText) e).getFullText().isBlank()) {
                // Only non-blank texts reach here; other elements add no box. textos and caixas
                // grow together, keeping one index for a text and its box.
                textos.add(((JRPrintText) e).getFullText());
                caixas.add(new Rectangle(x + e.getX(), y + e.getY(), e.getWidth(), e.getHeight()));
            }
        }
    }

    /** The retenções of the faturamento, opened with Alterar on its Retenções page. */
    private static JTable retencoes(Faturamento tela) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            achar(tela, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(tela.lblAlterar);
        });
        // The second JTable of the reopened form is the Retenções grid; the first is the item
        // grid.
        return achar(achar(tela, FaturamentoCad.class).get(0), JTable.class).get(1);
    }

    private static JTextComponent cliente(FaturamentoCad cad) {
        // get() throws NoSuchElementException if no editable ID_CLIENTE field is found.
        return achar(cad, EddyNumericField.class).stream().filter(f -> "ID_CLIENTE".equals(f.getName()) && f.isEditable()).findFirst().get();
    }

    private static List<String> parcelas(JTable grade) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grade.getRowCount(); i++) {
            // Takes columns 3, 4 and 5 of each row, pipe-joined, as the Dívida clientes assertions
            // compare them.
            out.add(grade.getValueAt(i, 3) + "|" + grade.getValueAt(i, 4) + "|" + grade.getValueAt(i, 5));
        }
        return out;
    }

    private List<String> linhas(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            // Only the first parameter is bound, to ORGAO; every query passed here has at most
            // one.
            if (sql.contains("?")) {
                ps.setString(1, ORGAO);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Values go through getString, so a date reads as 2082-03-10, numbers come as
                    // the driver formats them, and a null becomes the text null.
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                out.add(sb.toString());
            }
        }
        return out;
    }

    private static JDialog dialogo(String titulo) throws Exception {
        // Polls every 50 ms for up to 10 seconds from the test thread, looking for a showing
        // JDialog with exactly this title.
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && titulo.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
        }
        // Reached only when no such dialog showed up in time.
        throw new AssertionError(titulo + " não abriu");
    }

    /** Types the text as the form reads it on each key released. */
    private static void soltar(JTextComponent campo, String texto) {
        // The event is handed to each listener directly rather than posted, so the listeners run
        // at once on the calling thread. An empty text would fail at charAt(0).
        campo.setText(texto);
        for (KeyListener l : campo.getKeyListeners()) {
            l.keyReleased(new KeyEvent(campo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, texto.charAt(0)));
        }
    }

    /** Types the text and leaves the field, as the screen reads it on focus lost. */
    private static void sair(JTextComponent campo, String texto) {
        // As in soltar, focusLost is called on each listener directly; the field never actually
        // gains or loses focus.
        campo.setText(texto);
        for (FocusListener l : campo.getFocusListeners()) {
            l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
        }
    }

    private static void tecla(JTable tabela, int tecla) {
        // Selecting row 0 first means the key reaches the listeners with that row selected.
        tabela.setRowSelectionInterval(0, 0);
        for (KeyListener l : tabela.getKeyListeners()) {
            l.keyPressed(new KeyEvent(tabela, KeyEvent.KEY_PRESSED, 0, 0, tecla, KeyEvent.CHAR_UNDEFINED));
        }
    }
}
