/*
 * Drives the revenue, annulment and cash-book screens against a test database the way a user
 * would, then reads the resulting rows back with SQL. preparar sets the Global organ, exercise and
 * competence month, and inserts a fixed fixture: a resource, a revenue tree, a revenue ficha and
 * an extra ficha, a bank, accounts 2 and 0, cash days on 10 and 11 March, two revenues dated 10/03
 * and three events. limpar deletes that fixture after each test by organ, exercise or the
 * fixture's negative ids. The helpers anular, digitar and escolher fill the forms: digitar also
 * fires focusLost, and escolher picks a combo item by its text. Tests that open FrmPrincipal
 * dispose of it in a finally block, and Dialogos collects the messages the screens show so that
 * the tests can assert on them.
 */
package contabil.receita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.Global;
import contabil.MovimentoBancarioCad;
import contabil.menuprincipal.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;

/** Revenue and the treasury: the day's cash book, and the bank movement of revenue annulments. */
class ReceitaTesourariaTest {

    /**
     * Every fixture row carries this organ or this exercise, and limpar deletes by them, so each
     * test starts from the same rows.
     */
    private static final String ORGAO = "TES028";
    private static final int EXERCICIO = 2087;
    /**
     * The same Acesso serves both the screens under test and the SQL checks, so the checks read
     * what the screens saved through that connection.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // The screens read this Global state when they are built, so it must be set before any
        // screen is constructed. Competência month 3 matches the March dates that every test
        // types.
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.gAcesso = acesso;
        // Resource 28000000 is used as the ficha's aplicação and as ID_RECURSO of both accounts.
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('28000000', 'TESOURO 28', 1)");
        // Each r is {ID_REGRECEITA, ID_RECEITA, NOME, ID_PARENTE}. For example, IPTU -2803 sits
        // under IMPOSTOS -2802, which sits under CORRENTES -2801, whose null parent makes it the
        // root. All three rows use plan -2803.
        for (Object[] r : new Object[][]{{-2801, "10000000", "CORRENTES", null}, {-2802, "11000000", "IMPOSTOS", -2801}, {-2803, "11180111", "IPTU", -2802}}) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_EXERCICIO, ID_PARENTE, ID_REGPLANO) VALUES (?, ?, ?, ?, ?, -2803)",
                    r[0], r[1], r[2], EXERCICIO, r[3]);
        }
        // Revenue ficha 1 points to the IPTU leaf -2803 with REDUTOR 'N'. It is the item that
        // escolher(…, "IPTU") finds in the forms.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_APLICACAO, REDUTOR) VALUES (1, ?, ?, -2803, '28000000', 'N')",
                EXERCICIO, ORGAO);
        // Extra ficha 1, of type 'E', is named INSS RETIDO, so "INSS" selects it. Its plan -2804
        // is the credit side of every fixture event item.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_REGPLANO, ID_TITULO) VALUES (?, ?, 1, 'E', 'INSS RETIDO', -2804, 2)",
                EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (-2801, 'BANCO 28')");
        // Account 2 (MOVIMENTO, CAIXA 'N') is the one every escolher(…, "MOVIMENTO") picks and the
        // one the movement queries filter on.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA, ID_RECURSO) VALUES (2, ?, -2801, 'MOVIMENTO', '55501', 'S', 'N', '28000000')", ORGAO);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, ID_RECURSO) VALUES (0, ?, -2801, 'TESOURARIA', '0', 'S', '28000000')", ORGAO);
        // Inserts one cash-book row per day with all balances at 0, using the day number as
        // ID_CAIXA. For example, day 10 gives ID_CAIXA 10 and the date 2087-03-10.
        for (int dia = 10; dia <= 11; dia++) {
            executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR, SALDO_BANCO) "
                    + "VALUES (?, ?, ?, ?, 0, 0, 0, 0)", dia, EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-" + dia));
        }
        // The revenues of 10/03 that the annulments name, and the events that post the revenue and both annulments.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR) VALUES ('REO', -2801, ?, ?, 2, 1, ?, 500)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        // The extra revenue REE -2802 of 40 in account 2 is the "- 40.00" item that the extra
        // annulments name, and the row that receitaExtraSemMovimento deletes.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_EXTRA, TIPO_FICHA, DATA, VALOR) VALUES ('REE', -2802, ?, ?, 2, 1, 'E', ?, 40)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        // Each e is {ID_EVENTO, TIPO_EVENTO, ID_REGPLANO}: ROA and REO use plan -2803, and REA
        // uses -2804. Each event gets one item with the event's own id as ID_ITEM, debiting -2803
        // and crediting -2804.
        for (Object[] e : new Object[][]{{-2801, "ROA", -2803}, {-2802, "REA", -2804}, {-2803, "REO", -2803}}) {
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, ?, ?, ?, 'N')", e[0], e[1], EXERCICIO, e[2]);
            executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, ?, -2803, -2804)", e[0], e[0], e[1]);
        }
    }

    @AfterEach
    void limpar() throws Exception {
        // The list also covers tables that preparar does not fill but some tests insert into, such
        // as CONTABIL_MOVIMENTO_BANCO, CONTABIL_DIARIO and CONTABIL_ASSINATURAS.
        for (String tabela : new String[]{"CONTABIL_MOVIMENTO_BANCO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_CAIXA",
            "CONTABIL_CONTA", "CONTABIL_ASSINATURAS", "CONTABIL_FICHA_EXTRA", "CONTABIL_FICHA_RECEITA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Items are deleted by id before the events are deleted by exercise. The exercise filter
        // also removes event -2804, whose item receitaExtraSemFornecedor deletes itself.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO IN (-2801, -2802, -2803)");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '28000000'");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = -2801");
    }

    @Test
    void caixaDoDiaTemAReceitaDoCaixaODepositoEARetirada() throws Exception {
        // Dialogos is open only while the screens run, so its mensagens() covers the saves and not
        // the checking queries.
        try (Dialogos dialogos = new Dialogos()) {
            // Receita orçamentária of 200,00 on "0000 - CAIXA", the account 0 of the treasury.
            LanctoReceita receitas = new LanctoReceita(acesso, null);
            // Incluir opens a LanctoReceitaCad inside the browse screen, and achar returns it as
            // the first such panel.
            clicar(receitas.lblIncluir);
            JPanel receita = achar(receitas, LanctoReceitaCad.class).get(0);
            digitar(receita, "DATA", "10/03/" + EXERCICIO);
            escolher(receita, "IPTU");
            // escolher takes the first combo item whose text contains the search text. "0000 -
            // CAIXA" therefore lands on account 0 rather than on MOVIMENTO.
            escolher(receita, "0000 - CAIXA");
            digitar(receita, "VALOR", "200,00");
            campo(receita, "HISTORICO").setText("IPTU NO CAIXA");
            botao(receita, "Salvar & Fechar").doClick();
            // A deposit of 30,00 from the cash into the bank and a withdrawal of 12,00, as Movimento caixa opens its form.
            for (String[] m : new String[][]{{"DEPÓSITO", "30,00"}, {"RETIRADA", "12,00"}}) {
                // Each movement gets a fresh MovimentoBancarioCad with no browse screen behind it.
                // The combo picks DEPÓSITO or RETIRADA, then account MOVIMENTO.
                MovimentoBancarioCad movimento = new MovimentoBancarioCad(acesso, null);
                digitar(movimento, "DATA", "10/03/" + EXERCICIO);
                escolher(movimento, m[0]);
                escolher(movimento, "MOVIMENTO");
                digitar(movimento, "VALOR", m[1]);
                campo(movimento, "HISTORICO").setText(m[0] + " DO DIA");
                botao(movimento, "Salvar & Fechar").doClick();
            }
            // An empty list means no error or warning was shown during the three saves.
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT VL_RECEITA, VL_DEPOSITO, VL_RETIRADA, SALDO_ATUAL, SALDO_BANCO "
                + "FROM CONTABIL_CAIXA WHERE ID_ORGAO = ? AND DATA = ?")) {
            ps.setString(1, ORGAO);
            ps.setDate(2, java.sql.Date.valueOf(EXERCICIO + "-03-11"));
            ResultSet rs = ps.executeQuery();
            // The result of next() is not checked, so a missing day row makes the getDouble calls
            // fail instead of the assertion.
            rs.next();
            // The next day carries the balances: cash 200 - 30 + 12, bank 30 - 12.
            assertEquals("0.0 0.0 0.0 182.0 18.0", rs.getDouble(1) + " " + rs.getDouble(2) + " " + rs.getDouble(3) + " " + rs.getDouble(4) + " " + rs.getDouble(5));
            // The 10th holds that day's own totals (200 received, 30 deposited, 12 withdrawn) and
            // closes on the same 182 and 18 that the 11th carries. The fixture revenues in account
            // 2 are not among these totals.
            ps.setDate(2, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
            rs = ps.executeQuery();
            rs.next();
            // Joining the five doubles into one string makes a single assertion report every
            // column at once, in the form "200.0".
            assertEquals("200.0 30.0 12.0 182.0 18.0", rs.getDouble(1) + " " + rs.getDouble(2) + " " + rs.getDouble(3) + " " + rs.getDouble(4) + " " + rs.getDouble(5));
        }
    }

    @Test
    void anulacaoDeReceitaEDeReceitaExtraSaemDaConta() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // The value is typed negative. The last argument picks the annulled revenue by the
            // text "- 500.00", which its combo item shows.
            anular(new LanctoReceitaAnula(acesso, null), LanctoReceitaAnulaCad.class, "IPTU", "-50,00", "- 500.00");
            anular(new LanctoReceitaExtraAnula(acesso, null), LanctoReceitaExtraAnulaCad.class, "INSS", "-10,00", "- 40.00");
            assertEquals(List.of(), dialogos.mensagens());
        }
        // Each annulment is a withdrawal (R) of its value from the account it names.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT TIPO, ESPECIE, VALOR FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = ? AND ID_CONTA = 2 ORDER BY VALOR DESC")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            StringBuilder movimentos = new StringBuilder();
            while (rs.next()) {
                movimentos.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getDouble(3)).append(';');
            }
            // Both annulments show up as positive withdrawals (species R) in account 2, keeping
            // their own TIPO, ROA or REA.
            assertEquals("ROA R 50.0;REA R 10.0;", movimentos.toString());
        }
    }

    /** A revenue whose posting fails is not saved and its form stays open (the failure was shown, the revenue committed unposted and the form closed). */
    @Test
    void receitaSemEventoNaoESalva() throws Exception {
        // Removing the REO event, and its item first, leaves the new revenue with no event to post
        // with.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = -2803");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = -2803");
        try (Dialogos dialogos = new Dialogos()) {
            LanctoReceita receitas = new LanctoReceita(acesso, null);
            clicar(receitas.lblIncluir);
            JPanel receita = achar(receitas, LanctoReceitaCad.class).get(0);
            digitar(receita, "DATA", "10/03/" + EXERCICIO);
            escolher(receita, "IPTU");
            escolher(receita, "0000 - CAIXA");
            digitar(receita, "VALOR", "200,00");
            campo(receita, "HISTORICO").setText("IPTU SEM EVENTO");
            botao(receita, "Salvar & Fechar").doClick();
            // The form still being found inside the browse screen is what "stayed open" means
            // here.
            assertEquals(1, achar(receitas, LanctoReceitaCad.class).size(), "o formulário ficou aberto");
        }
        // The revenue's id is not known, so the row is looked up by the history typed above. A
        // count of 0 means nothing was committed.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND HISTORICO = 'IPTU SEM EVENTO'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /** An annulment of a FUNDEB reducer ficha chosen in the list keeps its positive value (the reducer flag was read only when the code field lost focus: the value was saved negative). */
    @Test
    void anulacaoDeFichaRedutoraFundebSalvaPositiva() throws Exception {
        // Marks every revenue ficha of the organ as a FUNDEB reducer, which here is only ficha 1.
        executar("UPDATE CONTABIL_FICHA_RECEITA SET REDUTOR_FUNDEB = 'S' WHERE ID_ORGAO = ?", ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            // Unlike the other annulments, the value here is typed positive, "50,00", and the
            // stored value must stay 50.0.
            anular(new LanctoReceitaAnula(acesso, null), LanctoReceitaAnulaCad.class, "IPTU", "50,00", "- 500.00");
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT VALOR FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'ROA'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(50.0, rs.getDouble(1));
        }
    }

    /** Excluir of an extra revenue with no bank movement reverses its posting (the reversal was rolled back, the diary kept the entry of a deleted revenue). */
    @Test
    void receitaExtraSemMovimentoExcluidaEstornaODiario() throws Exception {
        // A diário entry for the extra revenue REE -2802 (debit -2803, credit -2804, value 40) is
        // inserted by hand. No bank movement exists for that revenue in this test.
        executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_ORGAO, ID_EXERCICIO, TIPO, ID_LANCTO, MES, ID_CREDORA, ID_DEVEDORA, VALOR) "
                + "VALUES (-2801, ?, ?, 'REE', -2802, 3, -2804, -2803, 40)", ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            LanctoReceitaExtra receitas = new LanctoReceitaExtra(acesso, null);
            // Row 0 is selected before Excluir. The confirmation is the only message expected, and
            // a diário count of 0 afterwards shows that the entry went with the deletion.
            achar(receitas, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(receitas.lblExcluir);
            assertEquals(List.of("Confirma a exclusão do registro selecionado?"), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /** An annulment opened with Alterar saves its new history and closes (the hidden revenue form of the same key held its row locked: the save waited for good). */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anulacaoDeReceitaAlteradaSalvaEFecha() throws Exception {
        alterarAnulacao(new LanctoReceitaAnula(acesso, null), false);
    }

    /** Movimento > Receita > Anulação de receita: Alterar, Cancelar, Alterar again opens the form and saves (the hidden revenue form of the cancelled opening kept the row locked: the second opening waited for good). */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anulacaoDoMenuAlteradaCanceladaEAlteradaDeNovoSalva() throws Exception {
        // Each test that opens FrmPrincipal first inserts a signature row for the organ and
        // exercise, and limpar deletes it by organ.
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try {
            Principal.item(principal, "Movimento", "Receita", "Anulação de receita").doClick();
            // The menu click places the annulment browse screen in the main frame's content pane,
            // where achar finds it. true makes alterarAnulacao cancel the first Alterar.
            alterarAnulacao(achar(principal.getContentPane(), LanctoReceitaAnula.class).get(0), true);
        } finally {
            // Disposing in finally closes the main frame even when an assertion fails.
            principal.dispose();
        }
    }

    /** Movimento > Receita > Anulação de receita extra: Alterar to a new value closes the form and leaves one withdrawal of the new value (the form stayed open, the withdrawal kept the old value). */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anulacaoExtraDoMenuAlteradaFechaComUmaRetirada() throws Exception {
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        // The deposit of the extra revenue of 40,00, the balance the annulment takes from.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR) "
                + "VALUES (-2801, ?, ?, ?, 'REE', -2802, 2, 'D', 40)", EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-10"));
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Receita", "Anulação de receita extra").doClick();
            LanctoReceitaExtraAnula anulacoes = achar(principal.getContentPane(), LanctoReceitaExtraAnula.class).get(0);
            // This creates the annulment REA of -10 against the 40 extra revenue, the same way the
            // non-menu test does, before it is changed.
            anular(anulacoes, LanctoReceitaExtraAnulaCad.class, "INSS", "-10,00", "- 40.00");
            achar(anulacoes, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(anulacoes.lblAlterar);
            LanctoReceitaExtraAnulaCad cad = achar(anulacoes, LanctoReceitaExtraAnulaCad.class).get(0);
            // The new value -15,00 replaces -10,00. The movement check below then expects a single
            // withdrawal of 15.
            digitar(cad, "VALOR", "-15,00");
            campo(cad, "HISTORICO").setText("ANULACAO EXTRA CORRIGIDA");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
            // An empty list of forms inside the browse screen means Salvar & Fechar closed the
            // form.
            assertTrue(achar(anulacoes, LanctoReceitaExtraAnulaCad.class).isEmpty(), "o formulário fechou");
        } finally {
            principal.dispose();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ESPECIE, VALOR, HISTORICO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ? AND TIPO = 'REA'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            StringBuilder retiradas = new StringBuilder();
            while (rs.next()) {
                retiradas.append(rs.getString(1)).append(' ').append(rs.getDouble(2)).append(' ').append(rs.getString(3)).append(';');
            }
            // Exactly one REA row must exist, carrying the new value and history, so the 10
            // withdrawal must not remain beside it.
            assertEquals("R 15.0 ANULACAO EXTRA CORRIGIDA;", retiradas.toString());
        }
    }

    /** Anulação de receita extra: Excluir in a closed month refuses, and the annulment stays (it was deleted). */
    @Test
    void anulacaoExtraNaoSaiEmMesEncerrado() throws Exception {
        // The annulment REA -2803 of -10, dated 11/03, is inserted directly, so no form has to
        // save it.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_EXTRA, TIPO_FICHA, DATA, VALOR) VALUES ('REA', -2803, ?, ?, 2, 1, 'E', ?, -10)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-11"));
        // MES_FECHADO holds one flag per month, starting with January. The 'S' in third place
        // closes March, the month of the annulment.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (?, ?, 'NNSNNNNNNNNN')", EXERCICIO, ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            LanctoReceitaExtraAnula anulacoes = new LanctoReceitaExtraAnula(acesso, null);
            achar(anulacoes, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(anulacoes.lblExcluir);
            assertEquals(List.of("Confirma a exclusão do registro selecionado?", "Mês encerrado!"), dialogos.mensagens());
        } finally {
            // CONTABIL_PARAMETRO is not among the tables limpar clears, so its row is deleted here
            // even when the test fails.
            executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'REA'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // A count of 1 means the refused Excluir left the annulment in place.
            assertEquals(1, rs.getInt(1));
        }
    }

    /** Receita extra: Salvar & Novo with a supplier, then one without, stores no supplier on the second (it kept the first one's). */
    @Test
    void receitaExtraSemFornecedorAposOutraComFornecedor() throws Exception {
        // The fixture has no REE event, so one is added here (-2804 with its item) for the two
        // extra revenues to post with.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (-2801, ?, 'FORNECEDOR 28')", ORGAO);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (-2804, 'REE', ?, -2804, 'N')", EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (-2804, -2804, 'REE', -2803, -2804)");
        try (Dialogos dialogos = new Dialogos()) {
            LanctoReceitaExtraCad cad = new LanctoReceitaExtraCad(acesso, null);
            // The supplier code field is reached by reflection on the private field
            // txtCodFornecedor.
            java.lang.reflect.Field f = LanctoReceitaExtraCad.class.getDeclaredField("txtCodFornecedor");
            f.setAccessible(true);
            JTextComponent fornecedor = (JTextComponent) f.get(cad);
            // The same form is filled twice, the second time after Salvar & Novo: first with
            // supplier -2801, then with an empty code.
            for (String cod : new String[]{"-2801", ""}) {
                digitar(cad, "DATA", "10/03/" + EXERCICIO);
                escolher(cad, "INSS");
                escolher(cad, "MOVIMENTO");
                digitar(cad, "VALOR", "20,00");
                fornecedor.setText(cod);
                // setText raises no key event, so the form's key listeners run only through this
                // explicit keyReleased call.
                for (java.awt.event.KeyListener l : fornecedor.getKeyListeners()) {
                    l.keyReleased(new java.awt.event.KeyEvent(fornecedor, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_1, '1'));
                }
                botao(cad, "Salvar & Novo").doClick();
            }
            assertEquals(List.of(), dialogos.mensagens());
        }
        // ID_LANCTO > 0 leaves out the fixture revenue -2802. The second row's null ID_FORNECEDOR
        // is appended as "null".
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_FORNECEDOR FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'REE' AND ID_LANCTO > 0 ORDER BY ID_LANCTO")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            StringBuilder fornecedores = new StringBuilder();
            while (rs.next()) {
                fornecedores.append(rs.getString(1)).append(';');
            }
            assertEquals("-2801;null;", fornecedores.toString());
        } finally {
            // The supplier and the event item are deleted here. The event -2804 itself goes in
            // limpar, by exercise.
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = -2804");
        }
    }

    /** Annuls 50,00 of the revenue, opens the annulment with Alterar (first cancelled, if asked), changes its history and saves it with Salvar & Fechar. */
    private void alterarAnulacao(LanctoReceitaAnula anulacoes, boolean cancelarAntes) throws Exception {
        // The revenue's plan account (level 6), whose ficha resource the change posts with.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) VALUES (-2803, '411120201', 'IPTU 28', 6)");
        try (Dialogos dialogos = new Dialogos()) {
            // The annulment of -50,00 is made first, so row 0 of the grid has something for
            // Alterar to open.
            anular(anulacoes, LanctoReceitaAnulaCad.class, "IPTU", "-50,00", "- 500.00");
            JTable grade = achar(anulacoes, JTable.class).get(0);
            grade.setRowSelectionInterval(0, 0);
            clicar(anulacoes.lblAlterar);
            // When asked, Cancelar closes the first opening. Row 0 is selected again and Alterar
            // is clicked a second time before editing.
            if (cancelarAntes) {
                botao(achar(anulacoes, LanctoReceitaAnulaCad.class).get(0), "Cancelar").doClick();
                grade.setRowSelectionInterval(0, 0);
                clicar(anulacoes.lblAlterar);
            }
            LanctoReceitaAnulaCad cad = achar(anulacoes, LanctoReceitaAnulaCad.class).get(0);
            campo(cad, "HISTORICO").setText("ANULACAO CORRIGIDA");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
            // The form is gone from the browse screen after a save that completed.
            assertTrue(achar(anulacoes, LanctoReceitaAnulaCad.class).isEmpty(), "o formulário fechou");
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT HISTORICO, VALOR FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'ROA'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // Only the history was edited, so the value must still read -50.0.
            assertEquals("ANULACAO CORRIGIDA -50.0", rs.getString(1) + " " + rs.getDouble(2));
        } finally {
            // CONTABIL_PLANO_CONTA is not cleared by limpar, so the level-6 plan account inserted
            // above is deleted here.
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = -2803");
        }
    }

    /** Incluir on the browse screen, the form filled as a user does (fields left by Tab), Salvar & Fechar. */
    private void anular(ModeloAbstratoBusca busca, Class<? extends JPanel> tipo, String ficha, String valor, String anulada) throws Exception {
        // The annulment is dated 11/03 and refers to revenues of 10/03. The annulled revenue is
        // then picked by the value text its item shows, such as "- 500.00".
        clicar(busca.lblIncluir);
        JPanel cad = achar(busca, tipo).get(0);
        digitar(cad, "DATA", "11/03/" + EXERCICIO);
        escolher(cad, ficha);
        escolher(cad, "MOVIMENTO");
        digitar(cad, "VALOR", valor);
        digitar(cad, "DT_REFERENCIA", "10/03/" + EXERCICIO);
        campo(cad, "HISTORICO").setText("ANULACAO " + ficha);
        escolher(cad, anulada);
        botao(cad, "Salvar & Fechar").doClick();
    }

    /**
     * Calling focusLost on every focus listener after setText stands in for the user leaving the
     * field with Tab. setText alone fires no focus event, so the forms' leave-field code would
     * otherwise not run.
     */
    private static void digitar(Container c, String nome, String texto) {
        JTextComponent t = campo(c, nome);
        t.setText(texto);
        for (FocusListener l : t.getFocusListeners()) {
            l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
        }
    }

    /** Chooses, in the combo that offers it, the item whose text holds the given one. */
    private static void escolher(Container c, String texto) {
        // Combos are searched in achar's order and their items from index 0, and the first match
        // wins. String.valueOf turns a null item into "null" instead of throwing.
        for (JComboBox combo : achar(c, JComboBox.class)) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (String.valueOf(combo.getItemAt(i)).contains(texto)) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
        // When no combo offers the text, the test fails with the text that was looked for.
        throw new AssertionError("nenhuma lista oferece " + texto);
    }

    /** Movimento > Receita > Anulação de receita: Alterar, another menu item without Cancelar, back, Alterar the same row opens it and saves (the dropped form's hidden revenue form kept the row locked: the opening waited for good). */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anulacaoAlteradaDeixadaPeloMenuAbreDeNovoESalva() throws Exception {
        // The signature row and the level-6 plan account are inserted before the main frame opens.
        // The finally block below deletes the plan account.
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) VALUES (-2803, '411120201', 'IPTU 28', 6)");
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            Principal.item(principal, "Movimento", "Receita", "Anulação de receita").doClick();
            LanctoReceitaAnula anulacoes = achar(principal.getContentPane(), LanctoReceitaAnula.class).get(0);
            anular(anulacoes, LanctoReceitaAnulaCad.class, "IPTU", "-50,00", "- 500.00");
            achar(anulacoes, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(anulacoes.lblAlterar);
            // Another screen from the menu, the form left open, and back.
            Principal.item(principal, "Movimento", "Receita", "Receita orçamentária").doClick();
            Principal.item(principal, "Movimento", "Receita", "Anulação de receita").doClick();
            // The annulment screen is looked up again after coming back, instead of reusing the
            // earlier reference.
            anulacoes = achar(principal.getContentPane(), LanctoReceitaAnula.class).get(0);
            achar(anulacoes, JTable.class).get(0).setRowSelectionInterval(0, 0);
            clicar(anulacoes.lblAlterar);
            LanctoReceitaAnulaCad cad = achar(anulacoes, LanctoReceitaAnulaCad.class).get(0);
            // The reopened form must show the saved history and the value typed in anular,
            // "-50,00".
            assertEquals("ANULACAO IPTU -50,00", campo(cad, "HISTORICO").getText() + " " + campo(cad, "VALOR").getText());
            campo(cad, "HISTORICO").setText("ANULACAO REABERTA");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        } finally {
            principal.dispose();
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = -2803");
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT HISTORICO, VALOR FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND TIPO = 'ROA'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // The value stays -50.0, and only the history changes to the one typed after
            // reopening.
            assertEquals("ANULACAO REABERTA -50.0", rs.getString(1) + " " + rs.getDouble(2));
        }
    }
}
