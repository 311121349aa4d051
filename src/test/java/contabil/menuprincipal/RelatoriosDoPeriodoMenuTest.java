/*
 * Seeds one January of accounting data for an organ in exercise 2086, opens the main frame on it,
 * then runs report items of the Relatório menu and checks the pipe-joined texts of each report
 * that opens. preparar inserts the classification trees, the fichas, two commitments with their
 * liquidation, payment and revenue, and a credit with its law and decree, all before
 * Principal.abrir, so the frame opens on complete data. limpar disposes the frame and deletes the
 * same rows. Most tests go through relatorio, which presses F7 on the period dialog as it opens.
 * The razão test fills its own dialog's fields, and the empty-period test clears a date and
 * expects a refusal.
 */
package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.ModeloImprimirData;

import contabil.DlgFichaControle;

import java.sql.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/**
 * The reports of a period joined to the Relatório menu (credits by law and decree, chronological order of payments,
 * the Lei 4.320 annexes I, II, VII and VIII, the razão da despesa) over a January of input: the budget, two
 * commitments liquidated and paid, revenue, a supplementary credit with its decree.
 */
class RelatoriosDoPeriodoMenuTest {

    private static final String ORGAO = "B2TEST";
    private static final int EX = 2086;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Per-run base key, in steps of 40 below -2086000000. Each run uses offsets from id down to id
     * - 36, so runs with different remainders never share keys. For example, a remainder of 3
     * gives id = -2086000120 and keys down to -2086000156, and a remainder of 4 starts at
     * -2086000160. The remainder is below 100000 in size, so id moves at most 3999960 from the
     * base and stays within int range.
     */
    private final int id = -2086000000 - (int) (System.nanoTime() % 100000) * 40;
    /**
     * The resource codes and the law id carry id, so they are as unique per run as the keys, and
     * limpar deletes exactly them.
     */
    private final String proprio = "01B2" + id, vinculado = "02B2" + id, lei = "B2" + id;
    private FrmPrincipal principal;

    /**
     * Builds a date in the exercise from "MM-DD": "01-15" gives 2086-01-15.
     */
    private static Date dia(String mesDia) {
        return Date.valueOf(EX + "-" + mesDia);
    }

    @BeforeEach
    void preparar() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DO PERIODO')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        // Two function and subfunction pairs, 04 > 122 for ficha 1 and 12 > 361 for ficha 2. Each
        // subfunction points at its function through ID_PARENTE.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '04', 0, 'ADMINISTRAÇÃO')", id);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '122', ?, 1, 'ADMINISTRAÇÃO GERAL')", id - 1, id);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '12', 0, 'EDUCAÇÃO')", id - 2);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '361', ?, 1, 'ENSINO FUNDAMENTAL')", id - 3, id - 2);
        executar("INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (?, ?, '2001', 'MANUTENÇÃO DA ADMINISTRAÇÃO')", EX, ORGAO);
        executar("INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (?, ?, '1001', 'CONSTRUÇÃO DE ESCOLA')", EX, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NIVEL, NOME) VALUES (?, 1, 'GERAL')", proprio);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NIVEL, NOME) VALUES (?, 1, 'EDUCAÇÃO - CONVÊNIO')", vinculado);
        // Expense classification down to the fichas' element (4) and the commitments' subelement (5); revenue down to level 6.
        String[] despesa = {"3", "33", "3390", "33903000", "33903000", "33903001", "4", "44", "4490", "44905100", "44905100", "44905101"};
        // Builds two chains of six rows. i % 6 is the level and restarts at i = 6, where the
        // parent is null; every other row's parent, id - 9 - i, is the previous row's key. Ficha 1
        // takes id - 14 (i = 4, 33903000 at level 4) and commitment 1 takes id - 15 (i = 5,
        // 33903001). Ficha 2 and commitment 2 take id - 20 and id - 21 in the 4490 chain.
        for (int i = 0; i < despesa.length; i++) {
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?)",
                    id - 10 - i, despesa[i], i % 6, i % 6 == 0 ? null : id - 9 - i, i < 6 ? "CORRENTE " + i : "CAPITAL " + i, EX);
        }
        String[] receita = {"1", "11", "111", "1112", "111250", "1112500", "11125001"};
        // One chain of seven levels, each row the child of the one before. The revenue ficha takes
        // the last row, id - 36, which is 11125001.
        for (int i = 0; i < receita.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?)",
                    id - 30 - i, receita[i], i, i == 0 ? null : id - 29 - i, i == 0 ? "RECEITAS CORRENTES" : "IPTU " + i, EX);
        }
        // The only revenue ficha, so every revenue entry below goes to ficha 1 of the proprio
        // resource.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_RECURSO, ID_APLICACAO, VL_ORCADA) VALUES (1, ?, ?, ?, ?, ?, 120000)",
                EX, ORGAO, id - 36, proprio, proprio);
        // Ficha 1 is element 33903000, project 2001, subfunction 122, proprio resource, with
        // 60.000 budgeted; the razão test starts from this dotação.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_PROJETO, ID_REGFUNCAO, ID_RECURSO, ID_APLICACAO, VL_ORCADA, TIPO_FICHA) "
                + "VALUES (1, ?, ?, ?, '2001', ?, ?, ?, 60000, 'O')", EX, ORGAO, id - 14, id - 1, proprio, proprio);
        // Ficha 2 is capital element 44905100, project 1001, subfunction 361, vinculado resource,
        // with 36.000 budgeted.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_PROJETO, ID_REGFUNCAO, ID_RECURSO, ID_APLICACAO, VL_ORCADA, TIPO_FICHA) "
                + "VALUES (2, ?, ?, ?, '1001', ?, ?, ?, 36000, 'O')", EX, ORGAO, id - 20, id - 3, vinculado, vinculado);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (1, ?, 'POSTO B2 LTDA', '11222333000181')", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (2, ?, 'CONSTRUTORA B2 LTDA', '11444777000161')", ORGAO);
        // January: commitment 1 (pregão) of 2.500 and 2 (convite) of 20.000, liquidated and paid; revenue of 45.000.
        Object[][] empenhos = {{1, 1, 15, 2500, 7, "12", "01-10", "01-20", "01-30", 2500, "01-28"}, {2, 2, 21, 20000, 4, "3", "01-15", "01-25", "01-31", 10000, "01-31"}};
        // Columns as read below: 0 is the number; 2 is the subelement's offset from id; 3 is the
        // commitment value; 4 and 5 are modality and process; 6, 7 and 8 are the commitment,
        // liquidation and due dates; 9 is the value liquidated and paid; 10 is the payment date.
        // Commitment 2 is committed at 20.000 but liquidated and paid for only 10.000.
        for (Object[] e : empenhos) {
            int n = (Integer) e[0];
            // n serves as ID_EMPENHO, ficha and supplier at once. Commitment 1 therefore falls on
            // ficha 1 with POSTO B2, and commitment 2 on ficha 2 with CONSTRUTORA B2.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, ID_MODALIDADE, ID_PROCESSO) "
                    + "VALUES (?, ?, 0, ?, ?, 'EMO', ?, ?, ?, ?, ?, ?, ?)", id - n, n, EX, ORGAO, n, id - (Integer) e[2], n, dia((String) e[6]), e[3], e[4], e[5]);
            // Liquidation and payment share the commitment's key id - n, and the payment takes
            // e[9] as both gross and net value.
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, ?, ?, 'N')",
                    id - n, id - n, EX, ORGAO, dia((String) e[7]), dia((String) e[8]), e[9]);
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, VL_LIQUIDO, ANULACAO) VALUES (?, ?, ?, ?, ?, ?, ?, 'N')",
                    id - n, id - n, ORGAO, EX, dia((String) e[10]), e[9], e[9]);
            // One revenue entry per commitment, dated like it: 15.000 on 10/01 and 30.000 on
            // 15/01, which make the 45.000 the annex tests expect.
            executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, ?, ?, 1, ?, ?)",
                    id - n, EX, ORGAO, dia((String) e[6]), n * 15000);
        }
        // A supplementary credit of 5.000 on ficha 1 with its annulment on ficha 2 (decree 0001/2086), as CreditoCad writes them.
        executar("INSERT INTO CONTABIL_LEI (ID_LEI, DATA, ID_EXERCICIO, ID_ORGAO) VALUES (?, ?, ?, ?)", lei, Date.valueOf((EX - 1) + "-12-10"), EX, ORGAO);
        executar("INSERT INTO CONTABIL_DECRETO (ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, OBSERVACAO) "
                + "VALUES (12086, ?, ?, ?, 1, 1, ?, 'SUPLEMENTAÇÃO DE MATERIAL')", EX, ORGAO, lei, dia("01-15"));
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) "
                + "VALUES (?, 12086, ?, ?, 1, 5000, ?, 1, 1, ?)", id, EX, ORGAO, dia("01-15"), lei);
        // The annulment takes 5.000 from ficha 2 and points at the credit through ID_PARENTE. Only
        // the +5.000 on ficha 1 falls inside the razão's element range.
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, ID_PARENTE) "
                + "VALUES (?, 12086, ?, ?, 2, -5000, ?, 1, 1, ?, ?)", id - 1, EX, ORGAO, dia("01-15"), lei, id);
        // Opened after every insert, on the organ and exercise of the data.
        principal = Principal.abrir(acesso, ORGAO, EX);
    }

    @AfterEach
    void limpar() throws Exception {
        principal.dispose();
        // Deletes the organ's rows table by table, then the shared classification rows by
        // exercise, key range or code.
        for (String tabela : new String[]{"CONTABIL_CREDITO", "CONTABIL_DECRETO", "CONTABIL_LEI", "CONTABIL_LANCTO_RECEITA", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO",
            "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_FICHA_DESPESA", "CONTABIL_FICHA_RECEITA", "CONTABIL_PROJETO", "CONTABIL_PARAMETRO", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", EX);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", EX);
        // The range id - 3 to id covers the four function rows of this run and no row of another
        // run, whose id differs by at least 40.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO BETWEEN ? AND ?", id - 3, id);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN (?, ?)", proprio, vinculado);
    }

    /** Opens the item (the period dialog), asks the exercise's whole period and answers the texts of the report shown. */
    private String relatorio(String... caminho) throws Exception {
        // Principal.item finds the menu item by its path, and Principal.janela returns the
        // ModeloImprimirData it opens, with the period it presets.
        ModeloImprimirData dlg = Principal.janela(ModeloImprimirData.class, Principal.item(principal, caminho));
        // Dialogos records the messages shown while it is open, so the empty list means F7 raised
        // no warning.
        try (Dialogos dialogos = new Dialogos()) {
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            // Disposes on the event thread and in finally, so a failed assertion does not leave
            // the dialog open.
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        // The assertions below match runs of these texts between | marks.
        return RelatorioAberto.textos(RelatorioAberto.tomar());
    }

    @Test
    void creditosAdicionaisPorLeiEDecretoMostraOCreditoESeuDecreto() throws Exception {
        String textos = relatorio("Relatório", "Contabilidade", "Créditos adicionais - por lei e decreto");
        // Checks the decree date, the law date, decree 12086, the law id, the credit type and the
        // decree's note, then 0,00 and the 5.000 of the credit.
        assertTrue(textos.contains("|15/01/2086|10/12/2085|12086|" + lei + "|Créditos Suplementares|SUPLEMENTAÇÃO DE MATERIAL|0,00|5.000,00|"), textos);
    }

    @Test
    void ordemCronologicaDePagamentosMostraAsLiquidacoesPagas() throws Exception {
        String textos = relatorio("Relatório", "Pagamentos", "Ordem cronológica de pagamentos");
        // Checks commitment 1: modality and process, supplier and CNPJ, number 00001, date 10/01,
        // 2.500, due 30/01, paid 28/01.
        assertTrue(textos.contains("|PR 12|POSTO B2 LTDA|11222333000181||00001|10/01/2086|2.500,00|30/01/2086|28/01/2086|"), textos);
    }

    @Test
    void anexosDaLei4320DoPeriodoMostramOLancado() throws Exception {
        // The last entry is overwritten before each call, so one array serves the four annex
        // paths.
        String[] menu = {"Relatório", "Prestação de contas", "Balancetes mensais", ""};
        menu[3] = "Anexo I - receita e despesa segundo as categorias econômicas";
        String textos = relatorio(menu);
        // 45.000 of revenue against 2.500 current and 20.000 capital expense gives the superávit
        // 45.000 - 2.500 - 20.000 = 22.500. Commitment 2 counts at 20.000 here, although only
        // 10.000 of it was paid.
        assertTrue(textos.contains("|1 RECEITAS CORRENTES|0,00|45.000,00|3 CORRENTE 0|0,00|2.500,00|") && textos.contains("|22.500,00|SUPERÁVIT NO EXERCÍCIO|"), textos);
        menu[3] = "Anexo II - receita";
        textos = relatorio(menu);
        assertTrue(textos.contains("|45.000,00|45.000,00|45.000,00|45.000,00|45.000,00|45.000,00|1 - RECEITAS CORRENTES|"), textos);
        menu[3] = "Anexo VII";
        textos = relatorio(menu);
        // Project 1001 under subfunction 361 shows the 20.000 of commitment 2.
        assertTrue(textos.contains("|EDUCAÇÃO|ENSINO FUNDAMENTAL|12|361|0,00|20.000,00|0,00|20.000,00|1001|"), textos);
        menu[3] = "Anexo VIII";
        textos = relatorio(menu);
        // By function and subfunction, 04/122 has 2.500 and 12/361 has 20.000, each followed by
        // its total.
        assertTrue(textos.contains("|ADMINISTRAÇÃO|ADMINISTRAÇÃO GERAL|04|122|2.500,00|0,00|2.500,00|EDUCAÇÃO|ENSINO FUNDAMENTAL|12|361|0,00|20.000,00|20.000,00|"), textos);
    }

    @Test
    void razaoDaDespesaDosLivrosFiscaisMostraEmpenhoCreditoEPagamento() throws Exception {
        // This item opens DlgFichaControle rather than the period dialog, so its fields are filled
        // by hand.
        DlgFichaControle dlg = Principal.janela(DlgFichaControle.class, Principal.item(principal, "Relatório", "Prestação de contas", "Livros fiscais", "Razão da despesa"));
        try (Dialogos dialogos = new Dialogos()) {
            List<EddyNumericField> elementos = achar(dlg.getContentPane(), EddyNumericField.class);
            // The range 339030 to 339039 takes ficha 1's element and leaves out the 4490 chain of
            // ficha 2; the assertion that no CAPITAL text appears checks this.
            elementos.get(0).setText("339030");
            elementos.get(1).setText("339039");
            List<EddyFormattedTextField> datas = achar(dlg.getContentPane(), EddyFormattedTextField.class);
            // January only, typed as dd/MM/yyyy.
            datas.get(0).setText("01/01/2086");
            datas.get(1).setText("31/01/2086");
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        // Element 3.3.90.30.00: dotação 60.000, the commitment of 2.500, the credit of 5.000, the payment of 2.500.
        String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
        // The balance runs 60.000 - 2.500 = 57.500 after the commitment, then 57.500 + 5.000 =
        // 62.500 after the credit.
        assertTrue(textos.contains("|EMPENHO No. 0001 POSTO B2 LTDA|0,00|2.500,00|2.500,00|57.500,00|") && textos.contains("|CREDITO/ANULACAO|5.000,00|0,00|0,00|62.500,00|")
                && textos.contains("|PAGO EMPENHO No. 0001 POSTO B2 LTDA|") && !textos.contains("CAPITAL"), textos);
    }

    @Test
    void periodoVazioERecusadoPeloDialogo() throws Exception {
        ModeloImprimirData dlg = Principal.janela(ModeloImprimirData.class, Principal.item(principal, "Relatório", "Pagamentos", "Ordem cronológica de pagamentos"));
        try (Dialogos dialogos = new Dialogos()) {
            // Clearing the second date field leaves the period incomplete.
            achar(dlg.getContentPane(), EddyFormattedTextField.class).get(1).setText("");
            botao(dlg, "F7 - Visualizar").doClick();
            assertEquals(List.of("Informe um período válido!"), dialogos.mensagens());
            // After the warning the dialog is still showing.
            assertTrue(dlg.isShowing());
        } finally {
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        // No report opened, so tomar gives null.
        assertNull(RelatorioAberto.tomar());
    }
}
