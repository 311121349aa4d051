/*
 * Drives the main window against the test database to check report screens reached through its
 * menus. Each test starts from rows seeded for one body and year: a budget line, bank accounts, a
 * contract, March commitments and a payment on a commitment from the year before. The test then
 * opens one dialog by its menu path, fills its dates or picks, previews the report and searches
 * the report's text for the expected row. Setup and teardown share the body code, the year and the
 * clock-derived id, so what one test inserts is removed before the next. visualizar is the last
 * step of every dialog test, because it disposes the dialog it previews.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyFormattedTextField;

import comum.consulta.FrmConsultaSaldoContrato;

import contabil.Dlg2nivel;
import contabil.DlgRetencao;
import contabil.empenho.DlgEmpenhoRestoPosicao;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import relatorio.educacao.DlgAplicacaoEnsino;
import relatorio.msc.DlgREOMSC;
import relatorio.reo.DlgREO;
import relatorio.siops.DlgTabelaSIOPS;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;


/**
 * Reports that a dialog or screen already reached opens beside its siblings: each is opened
 * through its menu item and its option there, over a month of the body's input, and shows its
 * figures.
 */
class RelatoriosOpcoesIrmaosTest {

    /**
     * Teardown deletes every listed table's rows under this code, so anything else stored under it
     * is removed too.
     */
    private static final String ORGAO = "B3TEST";
    /**
     * Every date built by data() falls in this year; the restos commitment and one budget line use
     * the year before, 2086.
     */
    private static final int EXERCICIO = 2087;
    private static final String RECURSO = "B3087001";
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Keys for rows that carry no body code. For a clock reading ending in 000123, id is -124, and
     * the rows also take -125 and -126 as id - 1 and id - 2.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        // Rows go in parent first: body and year, then function and expense element with its
        // sub-element pointing back through id, then resource and units, then the budget line that
        // joins them.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES (?, 'PREFEITURA B3', 'SP', 'P')", ORGAO);
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (?, ?, 'JOAO PREFEITO')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '361', 1, 'ENSINO FUNDAMENTAL')", id);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, '33903000', 5, 'MATERIAL DE CONSUMO', ?)", id, EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NIVEL, NOME, ID_EXERCICIO) VALUES (?, '3390300001', ?, 6, 'GENEROS ALIMENTICIOS', ?)",
                id - 1, id, EXERCICIO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, QUADRO, NIVEL) VALUES (?, 'ENSINO FUNDAMENTAL', 3, 1)", RECURSO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, NOME, TIPO_UNIDADE) VALUES (?, ?, '0201', 'SECRETARIA DE EDUCACAO', 'U')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PARENTE, NOME, TIPO_UNIDADE) VALUES (?, ?, '020101', '0201', 'ENSINO FUNDAMENTAL', 'E')",
                EXERCICIO, ORGAO);
        for (int ano : new int[]{EXERCICIO - 1, EXERCICIO}) {
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_PROGRAMA, ID_PROJETO, ID_UNIDADE, ID_APLICACAO,"
                    + " CRIANCA, VL_ORCADA, TIPO_FICHA) VALUES (1, ?, ?, ?, ?, '0010', '2001', '020101', ?, 'S', 100000, 'O')", ano, ORGAO, id, id, RECURSO);
        }
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (1, ?, 'PAPELARIA CENTRAL LTDA', '11222333000181', 1)", ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO B3')", id);
        // Account 1 is tied to RECURSO below and is the account both payments use; account 2 takes
        // only the February movements read by the SIOPS table.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA, FONTE_RECURSO_DALLELIX) VALUES (1, ?, ?, 'FUNDEB', '1234-5', 'S', 'N', '1540000')",
                ORGAO, id);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA, FONTE_RECURSO_DALLELIX) VALUES (2, ?, ?, 'SAUDE ASPS', '9876-0', 'S', 'N', '1211000')",
                ORGAO, id);
        executar("INSERT INTO CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO) VALUES (1, ?, ?)", ORGAO, RECURSO);
        // The 20.000 on account 1 is the only movement flagged 'S' in TRANSF_ANTERIOR; it is the
        // opening balance the restos report shows.
        movimentoBanco(id, 1, "01-02", "D", 20000, "S");
        movimentoBanco(id - 1, 2, "02-10", "D", 8000, "N");
        movimentoBanco(id - 2, 2, "02-20", "R", 2500, "N");
        // The amendment points at the contract through ID_PARENTE and adds 5.000 to its 50.000.
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, VALOR, OBJETO, ID_FORNECEDOR) VALUES ('001/2087', ?, 50000, 'MERENDA ESCOLAR', 1)", ORGAO);
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PARENTE, VALOR, OBJETO) VALUES ('001/2087-1', ?, '001/2087', 5000, 'ADITAMENTO')", ORGAO);
        // March: a commitment on the contract, its liquidation with an INSS retention, the payment
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA, ID_CONTRATO)"
                + " VALUES (?, 1, 0, ?, ?, 1, ?, 1, ?, 12000, 'EMO', '001/2087')", id, EXERCICIO, ORGAO, id - 1, data("03-10"));
        // Liquidated on 03-15 and due 03-31; the Criança row and the retention listing both show
        // these dates.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, DOCUMENTO, VENCIMENTO) VALUES (?, ?, ?, ?, ?, 12000, 'N', 'NF 123', ?)",
                id, id, EXERCICIO, ORGAO, data("03-15"), data("03-31"));
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO) VALUES (?, ?, 1, 'E', 'INSS RETIDO', 2)", EXERCICIO, ORGAO);
        // The 1.320 retention uses extra sheet 1, created just above, and gets no retention
        // payment in setup, so it is the row the retention listing expects.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA) VALUES (?, ?, ?, ?, 1, 1320, 'E')", id, id, EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, ID_CONTA, ID_RECURSO, PAGAMENTO_RETENCAO)"
                + " VALUES (?, ?, ?, ?, ?, ?, 12000, 'N', 1, ?, 'N')", id, id, id, EXERCICIO, ORGAO, data("03-20"), RECURSO);
        // a commitment left as restos a pagar by the year before, partly paid in March
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (?, 50, 0, ?, ?, 1, ?, 1, ?, 3000, 'EMR')", id - 1, EXERCICIO - 1, ORGAO, id - 1, Date.valueOf((EXERCICIO - 1) + "-11-10"));
        // Unlike the March payment, this one has no liquidation; its date and the 2086 commitment
        // number 50 form the row asserted by the restos test.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, ID_CONTA, ID_RECURSO, PAGAMENTO_RETENCAO)"
                + " VALUES (?, ?, ?, ?, ?, 1000, 'N', 1, ?, 'N')", id - 1, id - 1, EXERCICIO, ORGAO, data("03-05"), RECURSO);
        // Opened after every row exists; each test reaches its dialog from this window's menu.
        principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
    }

    @AfterEach
    void fechar() throws Exception {
        // The window goes first, then every row under the body code, then the rows keyed by id or
        // RECURSO, which are inserted without a body code.
        principal.dispose();
        // The MSC file table is listed for the Anexo XI test; the payment order tables are not, so
        // the test that fills them clears them itself.
        for (String tabela : new String[]{"CONTABIL_ORGAO", "EXERCICIO", "CONTABIL_ASSINATURAS", "CONTABIL_UNIDADE", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_CONTA",
            "CONTABIL_CONTA_RECURSO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CONTRATO", "CONTABIL_EMPENHO", "CONTABIL_LIQUIDACAO", "CONTABIL_FICHA_EXTRA", "CONTABIL_RETENCAO",
            "CONTABIL_PAGAMENTO", "CONTABIL_MSC_ARQUIVO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = ?", id);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", id, id - 1);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", id);
    }

    @Test
    void restosAPagarEDisponibilidadesDaPosicaoDoRestos() throws Exception {
        // The menu path names the item, and janela is given the dialog class that item is expected
        // to open.
        DlgEmpenhoRestoPosicao dlg = Principal.janela(DlgEmpenhoRestoPosicao.class, Principal.item(principal, "Relatório", "Empenhos restos a pagar", "Posição do restos a pagar"));
        // The first formatted field takes the position date. The end of March takes in the 03-05
        // payment of 1.000.
        achar(dlg, EddyFormattedTextField.class).get(0).setText("31/03/" + EXERCICIO);
        opcao(dlg, "Restos a pagar e disponibilidades").doClick();
        String textos = visualizar(dlg);
        // saldo vindo do ano anterior 20.000, restos 3.000, pago em março 1.000
        assertTrue(textos.contains("|20.000,00|3.000,00|17.000,00|1.000,00|2.000,00|19.000,00|") && textos.contains("|05/03/2087|50-2086|PAPELARIA CENTRAL LTDA|"), textos);
    }

    @Test
    void orcamentoDaCriancaEmpenhosDoMenuDespesa() throws Exception {
        Dlg2nivel dlg = Principal.janela(Dlg2nivel.class, Principal.item(principal, "Relatório", "Despesa", "Orçamento da criança e do adolescente - empenhos"));
        // A March-only range, holding the 03-10 commitment with its 03-20 payment and 03-15
        // liquidation, in that column order.
        periodo(dlg, "01/03/", "31/03/");
        String textos = visualizar(dlg);
        assertTrue(textos.contains("|10/03/2087|20/03/2087|15/03/2087|3390300001 GENEROS ALIMENTICIOS|1|1|0010|" + RECURSO + "|0201 SECRETARIA DE EDUCACAO|020101 ENSINO FUNDAMENTAL|12.000,00|"),
                textos);
    }

    @Test
    void saldoDeContratosImprimeOsEmpenhosDoContrato() throws Exception {
        FrmConsultaSaldoContrato frm = Principal.janela(FrmConsultaSaldoContrato.class, Principal.item(principal, "Consulta", "Saldo de contratos"));
        try {
            // Imprimir is a label, not a button, so it is found among the labels and clicked
            // rather than pressed; get() fails the test when no such label is shown.
            clicar(achar(frm.getContentPane(), JLabel.class).stream().filter(l -> "Imprimir".equals(l.getText())).findFirst().get());
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            // 50.000 plus the 5.000 amendment, less the 12.000 committed on 03-10, leaves 43.000
            // in both balance columns.
            assertTrue(textos.contains("|001/2087|50.000,00|5.000,00|10/03/2087|1/2087|12.000,00|12.000,00|43.000,00|43.000,00|"), textos);
        } finally {
            frm.dispose();
        }
    }

    @Test
    void quadro3DaAplicacaoNoEnsino() throws Exception {
        DlgAplicacaoEnsino dlg = Principal.janela(DlgAplicacaoEnsino.class, Principal.item(principal, "Relatório", "Educação / SIOPE", "Aplicação no ensino - Quadro 3"));
        // January to March holds the 12.000 commitment, which shows in the first amount column and
        // in the last two.
        periodo(dlg, "01/01/", "31/03/");
        String textos = visualizar(dlg);
        assertTrue(textos.contains("|" + RECURSO + "ENSINO FUNDAMENTAL|3.3.90.30|MATERIAL DE CONSUMO|12.000,00|0,00|0,00|0,00|12.000,00|12.000,00|"), textos);
    }

    @Test
    void anexoXIDaMscLeAMatrizArmazenadaDoBimestre() throws Exception {
        // A header line with the body and year, then four rows on the same account codes that
        // differ only in amount and balance kind.
        String csv = "IdentificadorPoder;Ano\n" + ORGAO + ";" + EXERCICIO + "\n";
        for (String[] l : new String[][]{{"0.00", "beginning_balance"}, {"30000.00", "period_change"}, {"0.00", "period_change"}, {"30000.00", "ending_balance"}}) {
            // The period_change row of 30000.00 and the ending_balance of 30000.00 are what the
            // report is expected to show as 30.000,00.
            csv += "621200000;22110000;NR;19300000;FR;;;;;;;;;" + l[0] + ";" + l[1] + ";C\n";
        }
        // The matrix is stored zipped in a single entry, since its row is marked COMPACTADO 'S'.
        // Closing the stream before toByteArray writes the zip's directory.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("msc.csv"));
            z.write(csv.getBytes("UTF-8"));
        }
        // MES_REFERENCIA 2 is February, the end of the first bimester, so the report picked below
        // reads this matrix and prints "JANEIRO A FEVEREIRO".
        executar("INSERT INTO CONTABIL_MSC_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO) VALUES (?, 'MSC', ?, ?, ?, 2, 'S', 'S')",
                new java.sql.Timestamp(System.currentTimeMillis()), zip.toByteArray(), ORGAO, EXERCICIO);
        DlgREOMSC dlg = Principal.janela(DlgREOMSC.class, Principal.item(principal, "Relatório", "RREO / RGF", "Matriz de saldo contábil (MSC)", "RREO - Anexo XI - Receita de alienação de ativos"));
        escolher(dlg, "1º BIMESTRE");
        String textos = visualizar(dlg);
        assertTrue(textos.contains("|PERÍODO: JANEIRO A FEVEREIRO 2087|") && textos.contains("|e|30.000,00|"), textos);
    }

    @Test
    void anexoXIEIntraOrcamentarioDoReoAbremCadaUmOSeu() throws Exception {
        // Each pair is a menu item and the title its report must carry; a new dialog is opened
        // each round, because visualizar disposes the one it used.
        for (String[] item : new String[][]{{"Anexo XI", "|RREO - ANEXO XI - RECEITA DE ALIENAÇÃO DE ATIVOS|"}, {"Intra-orçamentário", "|RREO - ANEXO I - BALANÇO ORÇAMENTÁRIO INTRA-ORÇAMENTÁRIO|"}}) {
            DlgREO dlg = Principal.janela(DlgREO.class, Principal.item(principal, "Relatório", "Prestação de contas", "Execução orçamentária (REO)", item[0]));
            escolher(dlg, "1º BIMESTRE");
            // The first list of the dialog is clicked before the preview.
            clicar(achar(dlg.getContentPane(), JList.class).get(0));
            String textos = visualizar(dlg);
            assertTrue(textos.contains(item[1]), textos);
        }
    }

    @Test
    void disponibilidadeDeCaixaNasTabelasDoSiops() throws Exception {
        DlgTabelaSIOPS dlg = Principal.janela(DlgTabelaSIOPS.class, Principal.item(principal, "Relatório", "Saúde / SIOPS", "Tabelas do SIOPS"));
        escolher(dlg, "1º BIMESTRE");
        // Both picks go through escolher, which searches every combo, so it does not matter which
        // combo holds which choice.
        escolher(dlg, "Disponibilidade de caixa");
        String textos = visualizar(dlg);
        // depósito de 8.000 e retirada de 2.500 em fevereiro na conta da fonte 211
        assertTrue(textos.contains("|211 Receitas de Impostos e Transferências de Impostos - Saúde|5.500,00|0,00|5.500,00|"), textos);
    }

    @Test
    void retencoesSemPagamentoDaListagemDeRetencoes() throws Exception {
        // a second commitment whose retention a settled payment order paid: left out
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (?, 2, 0, ?, ?, 1, ?, 1, ?, 5000, 'EMO')", id - 2, EXERCICIO, ORGAO, id - 1, data("03-11"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 5000, 'N')",
                id - 2, id - 2, EXERCICIO, ORGAO, data("03-16"));
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA) VALUES (?, ?, ?, ?, 1, 550, 'E')",
                id - 2, id - 2, EXERCICIO, ORGAO);
        // The order is settled ('S') and flagged as a retention payment; its item ties it to the
        // second commitment for the full 550, and a 550 retention payment follows.
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, 'S', 'S')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR) VALUES (1, ?, ?, ?, 550)", EXERCICIO, ORGAO, id - 2);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, PAGAMENTO_RETENCAO) VALUES (?, ?, ?, ?, ?, 550, 'N', 'S')",
                id - 2, id - 2, EXERCICIO, ORGAO, data("03-25"));
        try {
            DlgRetencao dlg = Principal.janela(DlgRetencao.class, Principal.item(principal, "Relatório", "Retenções", "Listagem geral"));
            // Both options are looked up by their exact text; opcao fails with "sem " and the text
            // when the dialog lacks either.
            opcao(dlg, "Retenções sem pagamento").doClick();
            opcao(dlg, "Período:").doClick();
            periodo(dlg, "01/03/", "31/03/");
            String textos = visualizar(dlg);
            assertTrue(textos.contains("|PERIODO DE 01/03/2087 A 31/03/2087  -  |") && textos.contains("|1|0|EMPENHO ORÇAMENTÁRIO|10/03/2087|31/03/2087||1.320,00|"), textos);
            // No 550,00 anywhere in the text shows that the retention paid by the settled order is
            // left out, while the unpaid 1.320 stays.
            assertFalse(textos.contains("550,00"), textos);
        } finally {
            // Runs even when an assertion fails, because fechar does not clear these two tables.
            executar("DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    /**
     * The body and the year are fixed; dia goes through data(), and anterior fills
     * TRANSF_ANTERIOR.
     */
    private void movimentoBanco(int id_regbanco, int conta, String dia, String especie, double valor, String anterior) throws Exception {
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, VALOR, TRANSF_ANTERIOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                id_regbanco, conta, ORGAO, EXERCICIO, data(dia), especie, valor, anterior);
    }

    /**
     * "03-10" gives 2087-03-10; Date.valueOf throws IllegalArgumentException for text not in
     * yyyy-[m]m-[d]d form.
     */
    private static Date data(String mesDia) {
        return Date.valueOf(EXERCICIO + "-" + mesDia);
    }

    private static AbstractButton opcao(Window w, String texto) {
        // Takes the first button in the window whose text matches exactly, radio buttons and check
        // boxes included, since all are AbstractButton.
        return achar(w, AbstractButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().orElseThrow(() -> new AssertionError("sem " + texto));
    }

    private static void periodo(JDialog dlg, String inicio, String fim) {
        // Relies on the order achar returns: the first field is the start, the second the end, so
        // "01/03/" becomes "01/03/2087". Fewer than two fields throws IndexOutOfBoundsException.
        List<EddyFormattedTextField> datas = achar(dlg.getContentPane(), EddyFormattedTextField.class);
        datas.get(0).setText(inicio + EXERCICIO);
        datas.get(1).setText(fim + EXERCICIO);
    }

    /** Chooses, in whichever combo of the dialog holds it, the item of the given text. */
    private static void escolher(JDialog dlg, String texto) {
        // Every combo holding the text gets it selected. When none holds it, nothing changes and
        // no error is raised. Items are compared through String.valueOf, so items that are not
        // strings match by their toString.
        for (JComboBox combo : achar(dlg.getContentPane(), JComboBox.class)) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (texto.equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                }
            }
        }
    }

    /** F7 on the dialog: the texts of the report it shows, with no message on the way. */
    private static String visualizar(JDialog dlg) throws Exception {
        // Dialogos is opened before F7 is pressed, so any message box raised during the preview is
        // recorded. The finally block disposes the dialog even when the assertion fails.
        try (Dialogos dialogos = new Dialogos()) {
            botao(dlg, "F7 - Visualizar").doClick();
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            assertEquals(List.of(), dialogos.mensagens());
            return textos;
        } finally {
            dlg.dispose();
        }
    }
}
