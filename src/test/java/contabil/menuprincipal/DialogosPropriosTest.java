/*
 * Drives four report and export dialogs reached from the main frame's menus against one March of
 * bookkeeping inserted straight into the database. abrir builds the chart of accounts, the expense
 * and revenue trees, the fichas and a supplier. It then adds the month's commitment, liquidation,
 * payment, two revenue entries and the ledger lines, and opens the main frame. Each test finds its
 * dialog through a menu item, fills fields on the Swing event thread, clicks a button and reads
 * the opened report's text or the written file. Rows share keys derived from id and the constant
 * órgão and exercício, and fechar removes them after each test.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.DlgEmpenhoLiquidadoPorPlano;
import contabil.DlgPublicaOrganica;
import contabil.DlgRecursoRA;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

import txt.manad.FrmExportarManad;

/**
 * The reports and the export that get a small dialog of their own (Relatório > Liquidações, Empenhos
 * restos a pagar, RREO / RGF; Movimento > Exportação), over a March of commitments, liquidations,
 * payments, revenue and a retention as the program writes them.
 */
class DialogosPropriosTest {

    /**
     * Every inserted row is tied to this órgão, to this exercício or to a key built from id, which
     * is how fechar finds the rows again.
     */
    private static final String ORGAO = "B4TEST";
    private static final int EXERCICIO = 2088;
    private static final String RECURSO = "B4100000";
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Base key for this instance's rows; related rows take small offsets below it (id - 1 to id -
     * 6), so the offsets used within one table must stay distinct. It changes with the clock on
     * each test instance.
     */
    private final int id = -1000 - (int) (System.nanoTime() % 1000000);
    private FrmPrincipal principal;

    /**
     * Turns month-day text into a SQL date in EXERCICIO, e.g. "03-25" becomes the 25th of March of
     * that year; Date.valueOf throws IllegalArgumentException for any other shape.
     */
    private static Date dia(String mesDia) {
        return Date.valueOf(EXERCICIO + "-" + mesDia);
    }

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ) VALUES (?, 'PREFEITURA B4', '46.523.000/0001-10')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA, CONTADOR) VALUES (?, ?, '1', 'ANA CONTADORA')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO B4')", id);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'GERAL B4', 1)", RECURSO);
        // Plan accounts get ID_REGPLANO id minus their index: the bank account is id, the
        // liability id - 1, the commitment-to-liquidate account id - 2 and available credit id -
        // 3; the ledger lines below refer to them by these keys.
        String[][] plano = {{"0", "111111901", "BANCO CONTA MOVIMENTO"}, {"1", "212110100", "PESSOAL A PAGAR"}, {"2", "622130100", "EMPENHADO A LIQUIDAR"},
            {"3", "622110000", "CREDITO DISPONIVEL"}};
        for (String[] p : plano) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, 7, ?)", id - Integer.parseInt(p[0]), p[1], p[2], EXERCICIO);
        }
        // The bank account points at plan row id, so ledger lines that debit or credit id move
        // this account's balance.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, NUMERO, ATIVO, CAIXA, ID_RECURSO, ID_REGPLANO) VALUES (?, ?, ?, 'MOVIMENTO', '0123', '45678', 'S', 'N', ?, ?)",
                id, ORGAO, id, RECURSO, id);
        executar("INSERT INTO CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO) VALUES (?, ?, ?)", id, ORGAO, RECURSO);
        // Expense: categoria, grupo (the publication's rows), modalidade, elemento's parent, elemento of the ficha, sub-elemento.
        String[][] despesa = {{"30000000", "DESPESAS CORRENTES", "0"}, {"31000000", "PESSOAL E ENCARGOS SOCIAIS", "1"}, {"31900000", "APLICACOES DIRETAS", "2"},
            {"319011", "VENCIMENTOS", "3"}, {"31901100", "VENCIMENTOS E VANTAGENS FIXAS", "4"}, {"3190110001", "VENCIMENTOS", "6"}};
        // Each expense row takes id - i and hangs under the row before it (id - i + 1), making one
        // chain; the expense ficha uses id - 4 and the commitment's sub-element is id - 5.
        for (int i = 0; i < despesa.length; i++) {
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?)",
                    id - i, despesa[i][0], i == 0 ? null : id - i + 1, despesa[i][1], Integer.valueOf(despesa[i][2]), EXERCICIO);
        }
        // Revenue, seven levels down to the ficha's (as the publication climbs them).
        String[] receita = {"1000000000", "1100000000", "1110000000", "1112000000", "1112500000", "1112500100", "1112500101"};
        // Same chain as the expense tree: level i is id - i under id - i + 1, and the revenue
        // ficha sits on the deepest row, id - 6.
        for (int i = 0; i < receita.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?)",
                    id - i, receita[i], i == 0 ? null : id - i + 1, i == 0 ? "RECEITAS CORRENTES" : "IPTU", i, EXERCICIO);
        }
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '04', 0, 'ADMINISTRACAO')", id);
        // The subfunction id - 1 under function id is the one the program row and the expense
        // ficha point at.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '122', ?, 1, 'ADMINISTRACAO GERAL')", id - 1, id);
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, '0001', ?, 'GESTAO')", EXERCICIO, id - 1);
        executar("INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (?, ?, '2001', 'MANUTENCAO')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, NOME, TIPO_UNIDADE) VALUES (?, ?, '020100', 'GABINETE', 'E')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_REGFUNCAO, ID_PROGRAMA, ID_PROJETO, ID_REGDESPESA, ID_RECURSO, ID_APLICACAO, VL_ORCADA, TIPO_FICHA) "
                + "VALUES (1, ?, ?, '020100', ?, '0001', '2001', ?, 'B4', ?, 60000, 'O')", EXERCICIO, ORGAO, id - 1, id - 4, RECURSO);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_APLICACAO, VL_ORCADA, TIPO_FICHA) VALUES (1, ?, ?, ?, ?, 120000, 'O')",
                EXERCICIO, ORGAO, id - 6, RECURSO);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, VL_ANTERIOR) VALUES (?, ?, 1, 'E', 'INSS RETIDO', 0)", EXERCICIO, ORGAO);
        executar("INSERT INTO FORNECEDOR_TIPO (ID_TIPO, NOME) VALUES (?, 'JURIDICA')", id);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (1, ?, 'FOLHA DE PAGAMENTO', '11.222.333/0001-81', ?)", ORGAO, id);
        // A prior-year transfer dated the first day of the year, which the resources report shows
        // as the 5.000,00 opening balance.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ESPECIE, VALOR, TRANSF_ANTERIOR) VALUES (?, ?, ?, ?, ?, 'TRS', 'D', 5000, 'S')",
                id, id, ORGAO, EXERCICIO, dia("01-01"));
        // March: the payroll committed (20.000), liquidated by Liquidação automática on its liability account, paid in part (18.000),
        // the retention (2.000) collected as extra revenue; IPTU collected (12.500).
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA, HISTORICO) "
                + "VALUES (?, 1, 0, ?, ?, 1, ?, 1, ?, 20000, 'EMO', 'FOLHA DE MARCO')", id, EXERCICIO, ORGAO, id - 5, dia("03-02"));
        // 19.500,00 of the 20.000,00 commitment is liquidated; ID_APLICACAO carries id - 1 as
        // text, the PESSOAL A PAGAR plan row that the first test expects in its report.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, HISTORICO, ID_APLICACAO) VALUES (?, ?, ?, ?, ?, 19500, 'N', 'FOLHA DE MARCO', ?)",
                id, id, EXERCICIO, ORGAO, dia("03-25"), String.valueOf(id - 1));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, ID_CONTA, ID_RECURSO) VALUES (?, ?, ?, ?, ?, 18000, 'N', ?, ?)",
                id, id, EXERCICIO, ORGAO, dia("03-30"), id, RECURSO);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_FICHA, TIPO_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ID_CONTA) VALUES (?, 'REO', 1, 'O', ?, ?, ?, 12500, ?)",
                id, EXERCICIO, ORGAO, dia("03-12"), id);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXTRA, TIPO_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ID_CONTA, RETENCAO) VALUES (?, 'REE', 1, 'E', ?, ?, ?, 2000, ?, 'S')",
                id - 1, EXERCICIO, ORGAO, dia("03-30"), id);
        // The month's ledger: the bank account and the commitment to liquidate.
        diario(0, "03-12", id, null, 12500);
        diario(1, "03-30", null, id, 18000);
        // The commitment credits the to-liquidate account with 20.000 and the liquidation debits
        // it with 19.500, leaving 500 there, the amount the publication shows as committed but not
        // liquidated.
        diario(2, "03-02", id - 3, id - 2, 20000);
        diario(3, "03-25", id - 2, null, 19500);
        // The main frame is opened only after all rows exist; each test reaches its dialog through
        // this frame's menus.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    /**
     * Writes one ledger line with MES fixed at 3, so every entry here belongs to March whatever
     * its date text.
     */
    private void diario(int n, String data, Integer devedora, Integer credora, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, DATA, MES, ID_DEVEDORA, ID_CREDORA, VALOR) VALUES (?, ?, ?, ?, 3, ?, ?, ?)",
                id - n, EXERCICIO, ORGAO, dia(data), devedora, credora, valor);
    }

    @AfterEach
    void fechar() throws Exception {
        // The main frame goes first; rows are then deleted child before parent, movements before
        // fichas, fichas and accounts before the órgão, which goes last.
        principal.dispose();
        for (String tabela : new String[]{"CONTABIL_DIARIO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO",
            "CONTABIL_MOVIMENTO_BANCO", "FORNECEDOR", "CONTABIL_FICHA_EXTRA", "CONTABIL_FICHA_RECEITA", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE",
            "CONTABIL_PROJETO", "CONTABIL_CONTA_RECURSO", "CONTABIL_CONTA", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // These tables are cleared by EXERCICIO, so every row of that year in them goes, not only
        // this test's.
        for (String tabela : new String[]{"CONTABIL_PROGRAMA", "CONTABIL_RECEITA", "CONTABIL_DESPESA", "CONTABIL_PLANO_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_EXERCICIO = ?", EXERCICIO);
        }
        // Rows keyed only by id offsets are removed by those keys.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", id, id - 1);
        executar("DELETE FROM FORNECEDOR_TIPO WHERE ID_TIPO = ?", id);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", id);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
    }

    /**
     * Sets the first two text fields of the list, taken as start and end of the period, on the
     * event thread and waits, so a click right after sees both values.
     */
    private static void periodo(List<JTextField> campos, String data1, String data2) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            campos.get(0).setText(data1);
            campos.get(1).setText(data2);
        });
    }

    @Test
    void listagemDeEmpenhoLiquidadoPorPlanoDeContasRecusaOPeriodoVazioEMostraALiquidacaoNaSuaConta() throws Exception {
        DlgEmpenhoLiquidadoPorPlano dlg = Principal.janela(DlgEmpenhoLiquidadoPorPlano.class,
                Principal.item(principal, "Relatório", "Liquidações", "Listagem de empenho liquidado por plano de contas"));
        List<JTextField> campos = achar(dlg.getContentPane(), JTextField.class);
        try (Dialogos dialogos = new Dialogos()) {
            // An empty start date must raise exactly this one message and open no report; the
            // valid March period set next yields the report taken after the dialog closes.
            periodo(campos, "", "31/03/" + EXERCICIO);
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of("Informe um período válido!"), dialogos.aguardar(1, 5000));
            assertNull(RelatorioAberto.tomar());
            periodo(campos, "01/03/" + EXERCICIO, "31/03/" + EXERCICIO);
            botao(dlg, "F7 - Visualizar").doClick();
        }
        SwingUtilities.invokeAndWait(dlg::dispose);
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // The row holds the commitment date, its number over the year, the supplier, 19.500,00
        // liquidated, 18.000,00 paid and the plan account of the liquidation.
        assertTrue(textos.contains("|02/03/" + EXERCICIO + "|1/" + EXERCICIO + "|1|FOLHA DE PAGAMENTO|19.500,00|18.000,00|212110100 - PESSOAL A PAGAR|"), textos);
    }

    @Test
    void recursosRestosAPagarMostraAContaComSeuRecurso() throws Exception {
        DlgRecursoRA dlg = Principal.janela(DlgRecursoRA.class, Principal.item(principal, "Relatório", "Empenhos restos a pagar", "Recursos - restos a pagar"));
        periodo(achar(dlg.getContentPane(), JTextField.class), "01/03/" + EXERCICIO, "31/03/" + EXERCICIO);
        SwingUtilities.invokeAndWait(() -> achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1));
        try (Dialogos dialogos = new Dialogos()) {
            botao(dlg, "F7 - Visualizar").doClick();
            // No message may be raised; the report is read only after the dialog is disposed.
            assertEquals(List.of(), dialogos.mensagens());
        }
        SwingUtilities.invokeAndWait(dlg::dispose);
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // Opening balance, collected, ..., paid, balance over payments, committed.
        assertTrue(textos.contains("|" + RECURSO + " GERAL B4|5.000,00|12.500,00|0,00|0,00|0,00|0,00|12.500,00|0,00|18.000,00|-5.500,00|20.000,00|"), textos);
    }

    @Test
    void publicacaoLeiOrganicaMostraOMesPorGrupoEOEmpenhadoNaoLiquidadoDoDiario() throws Exception {
        DlgPublicaOrganica dlg = Principal.janela(DlgPublicaOrganica.class, Principal.item(principal, "Relatório", "RREO / RGF", "Publicação - Lei Orgânica"));
        // The month box must already show March, the month of all the movement, before anything is
        // touched.
        assertEquals("MARÇO", achar(dlg.getContentPane(), JComboBox.class).get(0).getSelectedItem());
        SwingUtilities.invokeAndWait(() -> achar(dlg.getContentPane(), JTextField.class).get(0).setText("350,00"));
        try (Dialogos dialogos = new Dialogos()) {
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // Personnel shows the 18.000,00 paid, not the 20.000,00 committed or the 19.500,00
        // liquidated; 500,00 is what the ledger leaves in the to-liquidate account.
        assertTrue(textos.contains("|1 RECEITAS CORRENTES|12.500,00|12.500,00|") && textos.contains("|PESSOAL E ENCARGOS SOCIAIS|18.000,00|18.000,00|")
                && textos.contains("|DESPESA EMPENHADA NÃO LIQUIDADA/PROCESSADA (II)*|500,00|"), textos);
    }

    @Test
    void exportarManadEscreveUmArquivoComAsLiquidacoesDoExercicio() throws Exception {
        FrmExportarManad frm = Principal.janela(FrmExportarManad.class, Principal.item(principal, "Movimento", "Exportação", "Exportar MANAD"));
        // A fresh temporary folder, so the single-file assertion below counts only this export's
        // output.
        File pasta = Files.createTempDirectory("manad").toFile();
        SwingUtilities.invokeAndWait(() -> {
            // The form's fields are private, so campo reaches them by name through reflection.
            campo(frm, "txtCaminho").setText(pasta.getPath());
            campo(frm, "txtIbge").setText("3550308");
            campo(frm, "ctNome").setText("ANA CONTADORA");
        });
        try (Dialogos dialogos = new Dialogos()) {
            botao(frm, "F6 - Exportar").doClick();
            // The export is given up to 20 seconds to raise its one message.
            assertEquals(List.of("Arquivo Exportado"), dialogos.aguardar(1, 20000));
        }
        SwingUtilities.invokeAndWait(frm::dispose);
        File[] arquivos = pasta.listFiles();
        assertEquals(1, arquivos.length);
        // The file name carries the órgão's CNPJ with its punctuation dropped, followed by the
        // exercise year.
        assertEquals("manad_46523000000110_" + EXERCICIO + ".txt", arquivos[0].getName());
        // Read as ISO-8859-1 so each byte of the file decodes to one character, accented ones
        // included.
        List<String> linhas = Files.readAllLines(arquivos[0].toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(linhas.get(0).startsWith("0000|PREFEITURA B4|"), linhas.get(0));
        // L100 line of the liquidation: its day written ddMMyyyy, 19500,00 with a decimal comma
        // and no thousands mark, and its history.
        assertTrue(linhas.contains("L100|1|012|2503" + EXERCICIO + "|19500,00|D|FOLHA DE MARCO"), linhas.toString());
        // The closing 9999 line gives the file's total line count, itself included.
        assertEquals("9999|" + linhas.size(), linhas.get(linhas.size() - 1));
    }

    /**
     * getDeclaredField looks only at the window's own class, not its superclasses; a missing field
     * becomes IllegalStateException and a field of another type a ClassCastException.
     */
    private static JTextField campo(Object janela, String nome) {
        try {
            Field f = janela.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (JTextField) f.get(janela);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
