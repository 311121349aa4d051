/*
 * Tests DlgImportarGastoTxt for the fixed-expense import. They do not read a TXT file: private
 * fields (dt_str, listaEmpenho_, despesas) are set by reflection, and then either the private
 * EmpenhoValido check or the public importar is called. Both tests first fill the static Global
 * fields with exercise, body, competence and access, and they share that state with every other
 * test in the run. After each test, limpar deletes every row tagged with ORGAO, children before
 * parents.
 */
package contabil.gastofixo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import eddydata.modelo.janela.DlgLista;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Importação de gastos fixos (TXT): the check that the listed empenhos cover an expense, and the import. */
class DlgImportarGastoTxtTest {

    /**
     * Every inserted row carries this body code, and limpar deletes by it. EXERCICIO sets the
     * exercise in Global, in the empenho dates and in dt_str, so all of them fall in the same
     * year.
     */
    private static final String ORGAO = "GTX062";
    private static final int EXERCICIO = 2086;

    /**
     * Liquidations go first because their subquery finds the body's empenhos; if the empenhos were
     * deleted first, the subquery would match nothing and the liquidations would stay behind.
     */
    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
    }

    /** An expense of 0,90 covered by empenhos with balances of 0,30 and 0,60 is not blocked. */
    @Test
    void despesaCobertaPorDoisEmpenhosNaoEhBloqueada() throws Exception {
        // Global is static and shared, so each test sets the fields it needs itself before the
        // dialog is built, rather than relying on values left by another test.
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.gAcesso = acesso;
        // The two empenhos of this test take the keys emp and emp + 1.
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        ArrayList<DespesaEmpenho> lista = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // i = 0 inserts empenho 41 with 0.30 and i = 1 inserts empenho 42 with 0.60, so
            // together they cover 0.90 exactly; both are dated 01/03, inside competence month 3.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA) VALUES (?, ?, 0, ?, ?, 'EMO', ?, ?)",
                    emp + i, 41 + i, EXERCICIO, ORGAO, i == 0 ? 0.30 : 0.60, java.sql.Date.valueOf(EXERCICIO + "-03-01"));
            // Each DespesaEmpenho carries only the empenho number and its ID_REGEMPENHO, which is
            // all the check receives to find the balance in the database.
            DespesaEmpenho de = new DespesaEmpenho();
            de.setId_empenho(41 + i);
            de.setId_regempenho(emp + i);
            lista.add(de);
        }
        DlgImportarGastoTxt dlg = new DlgImportarGastoTxt(acesso);
        // The private date string is set in dd/MM/yyyy form, here 15/03 of the exercise, after
        // both empenho dates.
        Field data = DlgImportarGastoTxt.class.getDeclaredField("dt_str");
        data.setAccessible(true);
        data.set(dlg, "15/03/" + EXERCICIO);
        // As choosing a file does, the empenhos start with nothing taken by earlier rows.
        Field usados = DlgImportarGastoTxt.class.getDeclaredField("listaEmpenho_");
        usados.setAccessible(true);
        usados.set(dlg, new ArrayList<>());
        // EmpenhoValido is looked up by its exact parameter types (ArrayList, double, int), so a
        // change to its signature breaks this lookup with NoSuchMethodException.
        Method validar = DlgImportarGastoTxt.class.getDeclaredMethod("EmpenhoValido", ArrayList.class, double.class, int.class);
        validar.setAccessible(true);
        // Each empenho used appears as its number followed by ", ", so "41, 42, " means that both
        // balances were needed to reach 0.90.
        assertEquals("41, 42, ", validar.invoke(dlg, lista, 0.90, 1));
        // The private bloqueado flag stays false when the listed empenhos cover the amount.
        Field bloqueado = DlgImportarGastoTxt.class.getDeclaredField("bloqueado");
        bloqueado.setAccessible(true);
        assertEquals(false, bloqueado.get(dlg));
        // The dialog is disposed so that its window does not remain among Window.getWindows() for
        // later tests.
        dlg.dispose();
    }

    /**
     * An expense of 40,00 on an empenho of 100,00 whose ficha has no budget: the import stops on
     * "Fichas sem saldo" and leaves no sub-empenho behind.
     */
    @Test
    void fichaSemSaldoNaoDeixaSubempenho() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.Usuario.login = "TESTE";
        Global.gAcesso = acesso;
        // A key below the generator's range, which the import uses for its sub-empenhos.
        int emp = -2001;
        // Supplier 9 matches d.setId_fornecedor(9) and is inserted with AUTORIZADO 'S'.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, AUTORIZADO) VALUES (9, ?, 'S')", ORGAO);
        // Empenho 43 of 100 names ficha 7, the same ficha as the expense. No budget row for ficha
        // 7 is inserted, which produces the "Fichas sem saldo" case.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, VALOR, DATA) VALUES (?, 43, 0, ?, ?, 'EMO', 7, 100, ?)",
                emp, EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-01"));
        DespesaEmpenho de = new DespesaEmpenho();
        de.setId_empenho(43);
        de.setId_regempenho(emp);
        de.setModalidade(1);
        de.setLicitacao("");
        de.setContrato("");
        // A 40 expense marked as an empenho, so importar works on its list of empenhos; -1 is
        // passed as the subelement.
        Despesa d = new Despesa();
        d.setEmpenho(true);
        d.setVl(40);
        d.setId_ficha(7);
        d.setId_fornecedor(9);
        d.setId_subelemento(-1);
        d.setDespesa_documento("NF 1");
        d.setHistorico("GASTO FIXO");
        d.setProcesso("1");
        d.setDespesaEmpenho(new ArrayList<>(List.of(de)));
        DlgImportarGastoTxt dlg = new DlgImportarGastoTxt(acesso);
        Field data = DlgImportarGastoTxt.class.getDeclaredField("dt_str");
        data.setAccessible(true);
        data.set(dlg, "15/03/" + EXERCICIO);
        // The private despesas list is replaced by this single expense, so importar processes
        // exactly one row and reads no file.
        Field despesas = DlgImportarGastoTxt.class.getDeclaredField("despesas");
        despesas.setAccessible(true);
        despesas.set(dlg, new ArrayList<>(List.of(d)));
        // As the Importar button does: one transaction, rolled back when importar answers false.
        EddyConnection c = acesso.novaTransacao();
        // The list of fichas without balance is closed as its OK button would.
        Timer ok = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgLista && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        ok.start();
        try (Dialogos dialogos = new Dialogos()) {
            assertEquals(false, dlg.importar(c));
            // The rollback undoes anything importar wrote on c before the count below is read
            // through another connection.
            c.rollback();
        } finally {
            ok.stop();
            c.close();
            dlg.dispose();
        }
        // After the rollback, no row of type 'SEO' may remain for the body; a count of 0 shows
        // that the sub-empenho was not left behind.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND TIPO_DESPESA = 'SEO'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
