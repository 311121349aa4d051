/*
 * Copies accounting structures from one exercise year into another and repoints dependent rows at
 * the copies. Constructing the modal dialog runs Funcao.inserirBlocosSiopsNoExercicio, then starts
 * a worker that calls Funcao.importarPlanoDeContas and hides the dialog. Static helpers copy
 * revenue, expense, plan-account and event trees, giving each copy a max+1 key and translating
 * plan-account links by code in the target year. Others repoint fichas, RCMS rows and sub-element
 * links, copy parameter tables, and move fichas with their programs, projects and units. Several
 * rely on the static acesso set by the constructor and on the year and body held in
 * contabil.Global.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.abertura.entidades.ficha.FichaDespesa;
import contabil.abertura.entidades.ficha.FichaReceita;
import contabil.abertura.entidades.ficha.Programa;
import contabil.abertura.entidades.ficha.Projeto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A modal dialog that holds only a title label and an indeterminate progress bar; the work is done
 * by the background import started from the constructor and by the static import helpers below.
 */
public class DlgImportarPlanoConta extends javax.swing.JDialog {

    /**
     * Non-null while an import thread exists; importar starts one only when this is null, and the
     * thread sets it back to null when it finishes or is interrupted.
     */
    private Thread threadExportar;
    /**
     * Static although the constructor assigns it, so every static helper that calls isSqlServer,
     * executarSQLDireto or novaTransacao needs a dialog to have been constructed first, or it
     * fails with a NullPointerException; each new dialog replaces the value for all callers.
     */
    private static Acesso acesso;

    /**
     * Being modal (second argument true), the dialog blocks its caller's setVisible(true) until
     * the worker hides it. The worker is started from here, before the caller shows the dialog, so
     * the import may already be finished when the dialog appears.
     */
    public DlgImportarPlanoConta(java.awt.Frame parent, Acesso acesso) throws SQLException {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        pbProgresso.setVisible(false);
        lblTitulo.setText("IMPORTANDO PLANO DE CONTAS ");
        // Runs to completion on the constructing thread before any import thread exists; if it
        // throws, the constructor ends before importar is reached and no import starts.
        Funcao.inserirBlocosSiopsNoExercicio(acesso, contabil.Global.exercicio, false);
        importar();
    }

    /**
     * Starts at most one import at a time: a call made while threadExportar is set does nothing.
     * The anonymous Thread overrides start, run and interrupt so that the progress bar and the
     * threadExportar field follow the thread's life.
     */
    private void importar() {
        if (threadExportar == null) {
            threadExportar = new Thread() {
                @Override
                public void start() {
                    // Shown before super.start so the bar is visible from the moment the worker
                    // exists; start is reached from importar on the constructing thread.
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // Works on the dialog's own connection from acesso and on the year and
                        // body held in contabil.Global at the moment the thread runs.
                        Funcao.importarPlanoDeContas(acesso.getEddyConexao(), contabil.Global.exercicio, contabil.Global.Orgao.id);
                        Util.mensagemInformacao("Importação Concluída!");
                    } catch (Exception ex) {
                        // Failures are only printed to standard error; the finally block still
                        // hides the bar and queues the close, so the caller resumes with no
                        // message on screen.
                        ex.printStackTrace();
                    } finally {
                        pbProgresso.setVisible(false);
                        // Hiding the modal dialog is what releases the caller blocked in its show.
                        // It is queued on the event thread, where the caller builds and shows the
                        // dialog in one event, so it runs after that show even when the import ends
                        // first.
                        java.awt.EventQueue.invokeLater(() -> DlgImportarPlanoConta.this.setVisible(false));
                        // Cleared last, after the close is queued, so a later importar call on
                        // this dialog can start a fresh thread.
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    pbProgresso.setVisible(false);
                    Util.mensagemInformacao("Importação interrompida!");
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Copies the revenue tree of exercicio - 1 into exercicio. The root row, ID_RECEITA '0', is
     * copied on its own with no parent; then each level-0 row of the previous year is copied with
     * all its descendants through inserirReceita, and one commit follows the last recursive call.
     */
    public static void importarReceita(EddyConnection c, int exercicio, String id_orgao) throws SQLException {
        int ano_anterior = exercicio - 1;
        // Any revenue row for the target year, even one left by a partial run, makes the method
        // show a message and return without copying.
        String sql = "select coalesce(count(ID_REGRECEITA), 0) from CONTABIL_RECEITA where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            Util.mensagemInformacao("Receitas já importadas para este exercício!");
            return;
        }
        rs.getStatement().close();
        String sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO, ID_RECEITA_SIOPE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The root row of the old tree; its copy is inserted directly here, and its own children
        // are not followed from it.
        sql = "select * from CONTABIL_RECEITA where ID_RECEITA = '0' and ID_EXERCICIO = " + ano_anterior;
        rs = c.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            // The insert supplies ID_REGRECEITA explicitly, which SQL Server accepts for an
            // identity column only while IDENTITY_INSERT is ON for that table; on other databases
            // no toggle is sent.
            if (acesso.isSqlServer()) {
                acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RECEITA ON", false);
            }
            PreparedStatement ps = c.prepareStatement(sql_insert);
            // Taken just before the insert as max+1 over every year of the table, so the new key
            // follows the highest existing one.
            int novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_RECEITA"));
            ps.setObject(3, null);
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            ps.setString(11, rs.getString("ID_RECEITA_SIOPE"));
            // getInt yields 0 for SQL NULL, so a missing and a zero plan link both become NULL in
            // the copy; a positive key is translated to the matching account of the current year.
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            // The root copy stores the year in both COMPETENCIA and ID_EXERCICIO, whereas
            // inserirReceita writes the string "1" into COMPETENCIA.
            ps.setInt(9, exercicio);
            ps.setInt(10, exercicio);
            ps.executeUpdate();
            if (acesso.isSqlServer()) {
                acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RECEITA OFF", false);
            }
            ps.close();
        }
        rs.getStatement().close();

        rs = c.createEddyStatement().executeQuery(sql);
        rs.getStatement().close();

        // Ordered by code, so the level-0 branches, and the keys generated for them, come out in
        // code order.
        sql = "select * from CONTABIL_RECEITA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_RECEITA";
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            // Level-0 copies get parent 0, not NULL; only the root copy above gets a NULL parent.
            inserirReceita(c, exercicio, 0, rs.getInt("ID_REGRECEITA"));
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * Copies the row keyed parente_anterior with a new key and parent id_parente, then recurses
     * into every row whose ID_PARENTE is parente_anterior, passing the new key as their parent.
     * Example: with a highest key of 500, old row 10 becomes 501 under id_parente; its first
     * returned child becomes 502 under 501, that child's descendants follow, then the next child
     * takes the next key. Recursion depth equals the depth of the old tree.
     */
    private static void inserirReceita(EddyConnection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RECEITA ON", false);
        }
        String sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO, ID_RECEITA_SIOPE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String sql = "select * from CONTABIL_RECEITA where ID_REGRECEITA = " + parente_anterior;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        // Stays null when no row has the key parente_anterior; the method then returns without
        // looking for children.
        Integer novo_reg = null;
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_RECEITA"));
            if (id_parente == null) {
                ps.setObject(3, null);
            } else {
                ps.setInt(3, id_parente);
            }
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            // Non-root copies get the string "1" here regardless of exercicio.
            ps.setString(9, "1");
            ps.setInt(10, exercicio);
            ps.setString(11, rs.getString("ID_RECEITA_SIOPE"));
            ps.executeUpdate();
            ps.close();
        }
        // Switched off before the recursive calls, since each call switches it on again for its
        // own insert.
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RECEITA OFF", false);
        }
        rs.getStatement().close();
        if (novo_reg == null) {
            return;
        }
        // Copies made earlier in this run carry new keys, all above the old ones, as ID_PARENTE,
        // so the old key matches only rows of the source tree.
        sql = "select * from CONTABIL_RECEITA where ID_PARENTE = " + parente_anterior;
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            inserirReceita(c, exercicio, novo_reg, rs.getInt("ID_REGRECEITA"));
        }
        rs.getStatement().close();
    }

    /**
     * Returns one more than the largest value of campo in tabela, or 1 for an empty table; keys 1,
     * 2 and 41 give 42. Each call reads the table afresh, so calling it after each insert on the
     * same connection yields 42, then 43, and so on.
     */
    private static int gerarId(EddyConnection c, String campo, String tabela) throws SQLException {
        String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int novo_id = rs.getInt(1);
        rs.getStatement().close();
        return novo_id;
    }

    /**
     * Translates a plan-account key of an earlier year into the key of a level-6 account of
     * contabil.Global.exercicio, the globally held year rather than the year its caller is
     * importing. It reads the old account's ID_PLANO code and takes the first level-6 account
     * whose code begins with it; for an old code 1234, a current code 123401 would match. A miss
     * in either lookup prints a message, and a miss in the second returns 0.
     */
    private static int getPlanoContaAtual(EddyConnection c, int id) throws SQLException {
        String id_plano_anterior = "";
        int id_plano_atual = 0;
        String sql = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + id;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            id_plano_anterior = rs.getString(1);
        } else {
            System.out.println("PLANO DE CONTAS NÃO FOI ENCONTRADO " + id);
        }
        rs.getStatement().close();

        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = " + contabil.Global.exercicio + " and ID_PLANO like " + Util.quotarStr(id_plano_anterior + "%");
        rs = c.createEddyStatement().executeQuery(sql);
        // The query has no ORDER BY, so when several level-6 accounts share the prefix the
        // database decides which one is taken.
        if (rs.next()) {
            id_plano_atual = rs.getInt(1);
        } else {
            System.out.println("PLANO DE CONTAS NÃO FOI ENCONTRADO " + id);
        }
        return id_plano_atual;
    }

    /**
     * For each revenue ficha of exercicio and the global body, reads the code of the revenue the
     * ficha points at and moves the ficha to the first level-6 revenue of exercicio whose code
     * starts with that code. A ficha with no such revenue keeps its link and raises one alert. All
     * updates are committed together at the end.
     */
    private static void atualizarReceita(EddyConnection c, int exercicio) throws SQLException {
        String sql = "select r.ID_RECEITA, f.ID_FICHA \n"
                + "from CONTABIL_FICHA_RECEITA f\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                + "where f.ID_EXERCICIO = " + exercicio + " and f.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            // Prefix match on the code read from the current link: a code 1112 is matched by a
            // level-6 row 111201, or by 1112 itself when that row is at level 6.
            sql = "select ID_REGRECEITA from CONTABIL_RECEITA where nivel = 6 and ID_EXERCICIO = " + exercicio + " and ID_RECEITA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                // The new key is pasted in as read from the result set; the ficha is identified by
                // year, body and ID_FICHA.
                String sql_update = "UPDATE CONTABIL_FICHA_RECEITA SET ID_REGRECEITA = " + rs1.getString(1)
                        + "\nwhere ID_EXERCICIO = " + exercicio
                        + "\nand ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                        + "\nand ID_FICHA = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println(">> " + rs.getString(1));
                // One dialog per unmatched ficha, so many gaps mean many alerts; the code is also
                // printed to the console.
                Util.mensagemAlerta("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + rs.getString(1));
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * Same flow as importarReceita for the expense tree: stop with a message if exercicio already
     * has expenses, copy the root row ID_DESPESA '0' with no parent, then copy each level-0 row
     * with its descendants through inserirDespesa and commit once. Besides ID_REGPLANO, the
     * ID_CONTRAPARTIDA and ID_VPDADIANTA links are also translated through getPlanoContaAtual.
     */
    public static void importarDespesa(EddyConnection c, int exercicio, String id_orgao) throws SQLException {
        int ano_anterior = (exercicio - 1);
        String sql = "select coalesce(count(ID_REGDESPESA), 0) from CONTABIL_DESPESA where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            Util.mensagemInformacao("Despesas já importadas para este exercício!");
            return;
        }
        rs.getStatement().close();
        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL, ID_DESPESA_SIOPE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        sql = "select * from CONTABIL_DESPESA where ID_DESPESA = '0' and ID_EXERCICIO = " + ano_anterior;
        rs = c.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            if (acesso.isSqlServer()) {
                acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_DESPESA ON", false);
            }
            PreparedStatement ps = c.prepareStatement(sql_insert);
            int novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            ps.setObject(3, null);
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            // Follows the same rule as ID_REGPLANO: a positive key is translated into the current
            // year, while zero or NULL becomes NULL.
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            // ID_PARENTE_2 is copied with the old year's key (0 when NULL); atualizarSubelemento
            // is what moves it onto a row of the new year, as importarDespesasMenor2012 does right
            // after this method.
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.setString(14, rs.getString("ID_DESPESA_SIOPE"));
            ps.executeUpdate();
            if (acesso.isSqlServer()) {
                acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_DESPESA OFF", false);
            }
            ps.close();
        }
        rs.getStatement().close();

        rs = c.createEddyStatement().executeQuery(sql);
        rs.getStatement().close();

        // Level-0 rows of the previous year in code order; each is copied with parent 0.
        sql = "select * from CONTABIL_DESPESA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_DESPESA";
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            inserirDespesa(c, exercicio, 0, rs.getInt("ID_REGDESPESA"));
        }
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_DESPESA OFF", false);
        }
        rs.getStatement().close();
        c.commit();
    }
    
    /**
     * Copies SIOPE links from the previous year onto rows of exercicio that have the same code:
     * expense rows above level 4 first, then revenue rows. A previous-year row with no same-code
     * row in exercicio is passed over silently; an update that changes no row shows an error
     * dialog. Any exception ends the routine with a printed stack trace and is not rethrown.
     */
    private static void ImportarVinculosSIOPE(EddyConnection c, int exercicio, String orgao) throws SQLException {
        //Rotina para importar os vinculos com o SIOPE do exercicio anterior
        String sql_despesa = "SELECT *FROM CONTABIL_DESPESA "
                + "WHERE ID_DESPESA_SIOPE IS NOT NULL "
                + "AND ID_EXERCICIO = " + (exercicio - 1)
                + " AND NIVEL > 4 ORDER BY ID_DESPESA";
        
        // Revenue rows are taken at every level, unlike expenses, which are limited to levels
        // above 4.
        String sql_receita = "SELECT *FROM CONTABIL_RECEITA "
            + "WHERE ID_RECEITA_SIOPE IS NOT NULL "
            + "AND ID_EXERCICIO = " + (exercicio - 1)
            + " ORDER BY ID_RECEITA";
        ResultSet rs;
        String select;
        
        try{
            rs = c.createEddyStatement().executeQuery(sql_despesa, true);
            ResultSet rsExercicioAtual = null;
            // One exact-code query per previous-year row, so only codes present in both years
            // carry their SIOPE link over.
            while (rs.next()){
                select = "SELECT *FROM CONTABIL_DESPESA "
                    + "WHERE ID_DESPESA = " + Util.quotarStr(rs.getString("ID_DESPESA"))
                    + " AND ID_EXERCICIO = " + exercicio;

                rsExercicioAtual = c.createEddyStatement().executeQuery(select);

                if (rsExercicioAtual.next()) {
                    if (rs.getString("ID_DESPESA").startsWith("31901101")){
                        System.out.println("Pause");
                    }
                    String sql_update = "UPDATE CONTABIL_DESPESA SET "
                    + "ID_DESPESA_SIOPE = " + Util.quotarStr(rs.getString("ID_DESPESA_SIOPE"))
                    + "\nWHERE "
                    + "ID_DESPESA = " + Util.quotarStr(rs.getString("ID_DESPESA"))
                    + " AND ID_EXERCICIO = " + exercicio;
                    PreparedStatement ps;
                    
                    ps = c.prepareStatement(sql_update);
                    System.out.println(sql_update);
                    
                    c.commit();
                    
                    // executeUpdate returns the number of rows changed; 0 means no row matched the
                    // code and year, which leads to the error dialog.
                    if (ps.executeUpdate() == 0)
                        Util.mensagemErro("Erro ao atualizar despesa " + rs.getString("ID_DESPESA"));
                    
                    ps.close();
                }
            }
            
            // The revenue pass reuses rs and runs only when the expense pass threw nothing.
            rs = c.createEddyStatement().executeQuery(sql_receita, true);
            rsExercicioAtual = null;
            while (rs.next()){
                String sql_update;
                PreparedStatement ps;
                select = "SELECT *FROM CONTABIL_RECEITA "
                    + "WHERE ID_RECEITA = " + Util.quotarStr(rs.getString("ID_RECEITA"))
                    + " AND ID_EXERCICIO = " + exercicio;

                rsExercicioAtual = c.createEddyStatement().executeQuery(select);

                if (rsExercicioAtual.next()) {
                    if (rs.getString("ID_RECEITA").equals("11210111001")){
                        System.out.println("Pause");
                    }

                    sql_update = "UPDATE CONTABIL_RECEITA SET "
                    + "ID_RECEITA_SIOPE = " + Util.quotarStr(rs.getString("ID_RECEITA_SIOPE"))
                    + "\nWHERE "
                    + "ID_RECEITA = " + Util.quotarStr(rs.getString("ID_RECEITA"))
                    + " AND ID_EXERCICIO = " + exercicio;

                    ps = c.prepareStatement(sql_update);
                    System.out.println(sql_update);
                    
                    c.commit();
                    
                    if (ps.executeUpdate() == 0)
                        Util.mensagemErro("Erro ao atualizar receita " + rs.getString("ID_RECEITA"));
                    
                    ps.close();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Recursive copy of one expense row and its descendants, the expense counterpart of
     * inserirReceita. The row keyed parente_anterior gets a new max+1 key and parent id_parente,
     * its three plan-account links are translated with getPlanoContaAtual when positive or set to
     * NULL, and each old child is then copied under the new key. Returns without recursing when
     * the old key is not found.
     */
    private static void inserirDespesa(EddyConnection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_DESPESA ON", false);
        }
        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL, ID_DESPESA_SIOPE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String sql = "select * from CONTABIL_DESPESA where ID_REGDESPESA = " + parente_anterior;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        Integer novo_reg = null;
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            if (id_parente == null) {
                ps.setObject(3, null);
            } else {
                ps.setInt(3, id_parente);
            }
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            // Copied unchanged from the old row; importarDespesasMenor2012 later brings it into
            // the new year through atualizarSubelemento.
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.setString(14, rs.getString("ID_DESPESA_SIOPE"));
            ps.executeUpdate();
            ps.close();
        }
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_DESPESA OFF", false);
        }
        rs.getStatement().close();
        if (novo_reg == null) {
            return;
        }
        // As in inserirReceita, only rows of the source tree can have the old key as ID_PARENTE,
        // because new copies carry higher keys.
        sql = "select * from CONTABIL_DESPESA where ID_PARENTE = " + parente_anterior;
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            inserirDespesa(c, exercicio, novo_reg, rs.getInt("ID_REGDESPESA"));
        }
        rs.getStatement().close();
    }

    /**
     * Repoints rows of exercicio and the global body onto that year's expenses by code prefix:
     * expense fichas move to the matching level-4 expense, and RCMS rows move ID_SUBELEMENTO to
     * the matching level-6 expense. Unmatched rows keep their link and only a console line is
     * printed.
     */
    private static void atualizarDespesa(EddyConnection c, int exercicio) throws SQLException {
        String id_plano_anterior = "";
        String sql = "select r.ID_DESPESA, f.ID_FICHA \n"
                + "from CONTABIL_FICHA_DESPESA f\n"
                + "inner join CONTABIL_DESPESA r on r.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where f.ID_EXERCICIO = " + exercicio + " and f.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            // Fichas are matched at level 4, while the RCMS rows below are matched at level 6.
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 4 and ID_EXERCICIO = " + exercicio + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = " + rs1.getString(1)
                        + "\nwhere ID_EXERCICIO = " + exercicio
                        + "\nand ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                        + "\nand ID_FICHA = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();

        // RCMS rows point at an expense through ID_SUBELEMENTO; the join reads that expense's code
        // so it can be matched by prefix in exercicio.
        sql = "select r.ID_DESPESA, rc.ID_RCMS \n"
                + "from RCMS rc\n"
                + "inner join CONTABIL_DESPESA r on r.ID_REGDESPESA = rc.ID_SUBELEMENTO\n"
                + "where rc.ID_EXERCICIO = " + exercicio + " and rc.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 6 and ID_EXERCICIO = " + exercicio + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE RCMS SET ID_SUBELEMENTO = " + rs1.getString(1)
                        + "\nwhere ID_EXERCICIO = " + exercicio
                        + "\nand ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                        + "\nand ID_RCMS = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        // Commits the ficha and RCMS updates made so far.
        c.commit();


        sql = "select r.ID_DESPESA, rc.ID_RCMS \n"
                + "from RCMS rc\n"
                + "inner join CONTABIL_DESPESA r on r.ID_REGDESPESA = rc.ID_SUBELEMENTO\n"
                + "where rc.ID_EXERCICIO = " + exercicio + " and rc.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 6 and ID_EXERCICIO = " + exercicio + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE RCMS SET ID_SUBELEMENTO = " + rs1.getString(1)
                        + "\nwhere ID_EXERCICIO = " + exercicio
                        + "\nand ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                        + "\nand ID_RCMS = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * For each expense of exercicio whose ID_PARENTE_2 points at a level-5 expense of any year,
     * finds the first level-5 expense of exercicio whose code starts with that row's code and
     * writes its key into ID_PARENTE_2. Run after importarDespesa, this moves the links copied
     * from the previous year onto rows of the new year. Unmatched rows keep their link; one commit
     * ends the method.
     */
    private static void atualizarSubelemento(EddyConnection c, int exercicio) throws SQLException {
        String id_plano_anterior = "";
        String sql = "select r1.ID_DESPESA, r.ID_REGDESPESA \n"
                + "from CONTABIL_DESPESA r\n"
                + "inner join CONTABIL_DESPESA r1 on r1.ID_REGDESPESA = r.ID_PARENTE_2\n"
                + "where r1.NIVEL = 5 and r.ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            // Example: a sub-element whose old parent has code 3390 is moved to the level-5
            // expense of exercicio coded 3390, or to the first one whose code begins with 3390.
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 5 and ID_EXERCICIO = " + exercicio + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE CONTABIL_DESPESA SET ID_PARENTE_2 = " + rs1.getString(1)
                        + "\nwhere ID_REGDESPESA = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * Moves the CONTABIL_FICHA_EXTRA rows of the global year and body onto level-6 plan accounts
     * of that year, matched by the prefix of the code of the account they currently point at;
     * unmatched rows keep their link. Unlike the static helpers it reads contabil.Global.exercicio
     * directly and needs an instance.
     */
    private void atualizarExtra(EddyConnection c) throws SQLException {
        String id_plano_anterior = "";
        String sql = "select p.ID_PLANO, f.ID_EXTRA \n"
                + "from CONTABIL_FICHA_EXTRA f\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n"
                + "where f.ID_EXERCICIO = " + contabil.Global.exercicio + " and f.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = " + contabil.Global.exercicio + " and ID_PLANO like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE CONTABIL_FICHA_EXTRA SET ID_REGPLANO = " + rs1.getString(1)
                        + "\nwhere ID_EXERCICIO = " + contabil.Global.exercicio
                        + "\nand ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                        + "\nand ID_EXTRA = " + rs.getString(2);
                java.sql.Statement stmt = c.createEddyStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            } else {
                System.out.println("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pbProgresso = new javax.swing.JProgressBar();
        lblTitulo = new javax.swing.JLabel();

        // Closing the window disposes it; disposing does not stop the worker thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação do Plano de Contas");

        // Indeterminate because the import reports no progress; the bar only signals that the
        // worker is running.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblTitulo.setText("IMPORTANDO PLANO DE CONTAS");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                    .addComponent(lblTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                .addComponent(pbProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(54, 54, 54))
        );

        setSize(new java.awt.Dimension(601, 169));
        setLocationRelativeTo(null);
    }// </editor-fold>                        

    /**
     * Builds the plan of accounts for every exercise year before 2012 listed in EXERCICIO, oldest
     * first, each copied from the 2012 plan by importarPlanoDeContasAnterior, which leaves years
     * that already have accounts untouched.
     */
    private void importarPlanoDeContasMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO < 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Criar plano de contas dos exercicios: ");
        // The years are collected and the query closed before any copying, so the inserts do not
        // run while this result set is open on the same connection.
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Criando Plano de contas exercicio " + exercicio);
            importarPlanoDeContasAnterior(c, exercicio, id_orgao);
        }
    }

    /**
     * Copies the 2012 plan of accounts into exercicio. The root account ID_PLANO '0' is copied
     * with no parent, then each 2012 level-0 account is copied with its whole subtree by
     * inserirPlanoDeContas, and one commit follows. Keys come from max+1, so the copies take
     * consecutive keys after the table's highest.
     */
    public static void importarPlanoDeContasAnterior(EddyConnection c, int exercicio, String id_orgao) throws Exception {
        String sql = "select coalesce(count(ID_REGPLANO), 0) \n"
                + "from CONTABIL_PLANO_CONTA \n"
                + "where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        // Any existing account for the year counts as done, so a second run for the same year does
        // nothing.
        if (contador > 0) {
            return;
        }
        rs.getStatement().close();
        String sql_plano_insert = "insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, \n"
                + "NIVEL, SISTEMA, DISCRIMINACAO, TIPO_CONTA, NATUREZA, COMPETENCIA, ID_EXERCICIO) \n"
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The source year is 2012 for every target year.
        sql = "select * from CONTABIL_PLANO_CONTA where ID_PLANO = '0' and ID_EXERCICIO = 2012";
        rs = c.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_plano_insert);
            int novo_regplano = gerarIdRegPlano(c, "ID_REGPLANO", "CONTABIL_PLANO_CONTA");
            ps.setInt(1, novo_regplano);
            ps.setString(2, rs.getString("ID_PLANO"));
            ps.setObject(3, null);
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("SISTEMA"));
            ps.setString(7, rs.getString("DISCRIMINACAO"));
            ps.setString(8, rs.getString("TIPO_CONTA"));
            ps.setString(9, rs.getString("NATUREZA"));
            // COMPETENCIA and ID_EXERCICIO both take the target year, here and in
            // inserirPlanoDeContas.
            ps.setInt(10, exercicio);
            ps.setInt(11, exercicio);
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();

        rs = c.createEddyStatement().executeQuery(sql);
        rs.getStatement().close();

        sql = "select * from CONTABIL_PLANO_CONTA \n"
                + "where NIVEL = 0 and ID_EXERCICIO = 2012 order by id_plano";
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            // Level-0 copies get parent 0 and the root copy NULL, as in importarReceita.
            inserirPlanoDeContas(c, exercicio, 0, rs.getInt("ID_REGPLANO"));
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * Same max+1 rule as gerarId, used here for plan accounts, events and event items; a highest
     * ID_EVENTO of 17 gives 18, and an empty table gives 1.
     */
    private static int gerarIdRegPlano(EddyConnection c, String campo, String tabela) throws Exception {
        String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int returno = rs.getInt(1);
        rs.getStatement().close();
        return returno;
    }

    /**
     * Copies the account keyed parente_anterior under id_parente with a new key, then every
     * account whose ID_PARENTE is parente_anterior under that new key, depth first. With a highest
     * key of 900, the old account becomes 901 and its first returned child 902, that child's
     * descendants following, because each key is read fresh after the previous insert.
     */
    private static void inserirPlanoDeContas(EddyConnection c, int exercicio, Integer id_parente, int parente_anterior) throws Exception {
        String sql_plano_insert = "insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, NIVEL, SISTEMA, DISCRIMINACAO, TIPO_CONTA, NATUREZA, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String sql = "select * from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + parente_anterior;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        Integer novo_regplano = null;
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_plano_insert);
            novo_regplano = gerarIdRegPlano(c, "ID_REGPLANO", "CONTABIL_PLANO_CONTA");
            ps.setInt(1, novo_regplano);
            ps.setString(2, rs.getString("ID_PLANO"));
            if (id_parente == null) {
                ps.setObject(3, null);
            } else {
                ps.setInt(3, id_parente);
            }
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("SISTEMA"));
            ps.setString(7, rs.getString("DISCRIMINACAO"));
            ps.setString(8, rs.getString("TIPO_CONTA"));
            ps.setString(9, rs.getString("NATUREZA"));
            ps.setInt(10, exercicio);
            ps.setInt(11, exercicio);
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();
        if (novo_regplano == null) {
            return;
        }
        // Only accounts of the source tree can carry the old key as parent, since every copy
        // received a higher key.
        sql = "select * from CONTABIL_PLANO_CONTA where ID_PARENTE = " + parente_anterior;
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            inserirPlanoDeContas(c, exercicio, novo_regplano, rs.getInt("ID_REGPLANO"));
        }
        rs.getStatement().close();
    }

    /**
     * Copies the 2012 events into every exercise year before 2012, oldest first; importarEventos
     * leaves years that already have events untouched. Events and items are kept only when their
     * accounts exist by code in the target year, so the result depends on the plan accounts
     * already present in those years.
     */
    public static void importarEventosMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();
        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO < 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Criar Evento dos exercicios: ");
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Criando Evento exercicio " + exercicio);
            importarEventos(c, exercicio, id_orgao);
        }

    }

    /**
     * Copies every 2012 event, with its items, into exercicio unless exercicio already has events.
     * Each event's account is found by exact ID_PLANO at level 6 in exercicio; an event whose
     * account is missing raises an alert and is skipped along with its items. Each item is
     * inserted only when both its debit and credit accounts are found the same way, otherwise an
     * alert names the missing code. One commit follows the loop.
     */
    public static void importarEventos(EddyConnection c, int exercicio, String id_orgao) throws Exception {
        String sql_evento_insert = "insert into CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, NOME, ID_REGPLANO, ID_CREDITO, ID_OCORRENCIA, ID_FICHA, REQUER_CONTRATO_FORNECEDOR, REQUER_FICHA_EXTRA, REQUER_EMPENHO, REQUER_CONTA_CONTABIL, REQUER_RECEITA, REQUER_APLICACAO, TIPO_CONTA_CONTABIL, REQUER_CONVENIO, REQUER_FORNECEDOR, ID_REGDESPESA, ID_REGRECEITA, REQUER_MES, ID_EXERCICIO, REQUER_DOMICILIO, REQUER_REFERENCIA, REQUER_DESPESA, REQUER_CAD_CONTRATO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String sql_evento_item_insert = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (?, ?, ?, ?, ?)";
        // Despite its name this is the fixed source year, used for every target year.
        int ano_anterior = 2012;
        String sql = "select coalesce(count(ID_EVENTO), 0) from CONTABIL_EVENTO where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            return;
        }
        rs.getStatement().close();
        // Events are read with the code of their account so it can be matched in the target year;
        // an event whose account row is missing from the plan table is not read at all.
        sql = "select e.*, p.ID_PLANO from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO where e.ID_EXERCICIO = " + ano_anterior + " order by e.id_evento";
        rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_evento_insert);
            // Taken before the account check, but an event skipped for a missing account inserts
            // nothing, so the next call returns the same key again.
            int novo_evento = gerarIdRegPlano(c, "ID_EVENTO", "CONTABIL_EVENTO");
            ps.setInt(1, novo_evento);
            ps.setString(2, rs.getString("TIPO_EVENTO"));
            String tipo_evento = rs.getString("TIPO_EVENTO");
            ps.setString(3, rs.getString("NOME"));
            // Exact code match, unlike the prefix match of getPlanoContaAtual; the first level-6
            // row returned is taken.
            ResultSet rs1 = c.createEddyStatement().executeQuery("select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 6 and ID_PLANO = " + Util.quotarStr(rs.getString("ID_PLANO")) + " and ID_EXERCICIO = " + exercicio);
            if (rs1.next()) {
                ps.setString(4, rs1.getString("ID_REGPLANO"));
                rs1.getStatement().close();
                ps.setString(5, rs.getString("ID_CREDITO"));
                ps.setString(6, rs.getString("ID_OCORRENCIA"));
                ps.setString(7, rs.getString("ID_FICHA"));
                ps.setString(8, rs.getString("REQUER_CONTRATO_FORNECEDOR"));
                ps.setString(9, rs.getString("REQUER_FICHA_EXTRA"));
                ps.setString(10, rs.getString("REQUER_EMPENHO"));
                ps.setString(11, rs.getString("REQUER_CONTA_CONTABIL"));
                ps.setString(12, rs.getString("REQUER_RECEITA"));
                ps.setString(13, rs.getString("REQUER_APLICACAO"));
                ps.setString(14, rs.getString("TIPO_CONTA_CONTABIL"));
                ps.setString(15, rs.getString("REQUER_CONVENIO"));
                ps.setString(16, rs.getString("REQUER_FORNECEDOR"));
                // The expense and revenue links are copied as the 2012 keys, with NULL becoming 0
                // through getInt; they are not translated into the target year.
                ps.setInt(17, rs.getInt("ID_REGDESPESA"));
                ps.setInt(18, rs.getInt("ID_REGRECEITA"));
                ps.setString(19, rs.getString("REQUER_MES"));
                ps.setInt(20, exercicio);
                ps.setString(21, rs.getString("REQUER_DOMICILIO"));
                ps.setString(22, rs.getString("REQUER_REFERENCIA"));
                ps.setString(23, rs.getString("REQUER_DESPESA"));
                ps.setString(24, rs.getString("REQUER_CAD_CONTRATO"));
                ps.executeUpdate();
                ps.close();
                // The query joins both the debit and the credit account, so an item with either
                // account row missing is not read.
                sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                        + "from CONTABIL_EVENTO_ITEM i \n"
                        + "join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                        + "join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO "
                        + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + " order by i.ID_ITEM";
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                while (rs2.next()) {
                    PreparedStatement ps_item = c.prepareStatement(sql_evento_item_insert);
                    // Item keys follow the same max+1 rule; an item skipped for a missing account
                    // consumes no key.
                    int novo_item = gerarIdRegPlano(c, "ID_ITEM", "CONTABIL_EVENTO_ITEM");
                    ps_item.setInt(1, novo_item);
                    ps_item.setInt(2, novo_evento);
                    // Items take the event type read from their source event.
                    ps_item.setString(3, tipo_evento);
                    // The debit is resolved first; the credit is looked up only when the debit was
                    // found, and the insert needs both.
                    ResultSet rs3 = c.createEddyStatement().executeQuery("select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 6 and ID_PLANO = " + Util.quotarStr(rs2.getString("DEBITO")) + " and ID_EXERCICIO = " + exercicio);
                    if (rs3.next()) {
                        ps_item.setString(4, rs3.getString("ID_REGPLANO"));
                        rs3.getStatement().close();
                        rs3 = c.createEddyStatement().executeQuery("select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 6 and ID_PLANO = " + Util.quotarStr(rs2.getString("CREDITO")) + " and ID_EXERCICIO = " + exercicio);
                        if (rs3.next()) {
                            ps_item.setString(5, rs3.getString("ID_REGPLANO"));
                            rs3.getStatement().close();
                            ps_item.executeUpdate();
                            ps_item.close();
                        } else {
                            Util.mensagemAlerta("Não foi encontrato a conta " + rs2.getString("CREDITO"));
                        }
                    } else {
                        Util.mensagemAlerta("Não foi encontrato a conta " + rs2.getString("DEBITO"));
                    }
                }
                rs2.getStatement().close();
            } else {
                // The event itself is skipped, and none of its items are examined.
                Util.mensagemAlerta("Não foi encontrato a conta " + rs.getString("ID_PLANO"));
            }
        }
        rs.getStatement().close();
        c.commit();
    }

    /**
     * Copies expenses into every exercise year up to and including 2012, oldest first, and after
     * each copy moves ID_PARENTE_2 onto the new year's rows. The ascending order matters because
     * each year copies from the year before: the copy into year N+1 reads the rows just made for
     * year N in the previous iteration.
     */
    public static void importarDespesasMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO <= 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Criar Despesas dos exercicios: ");
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Criando Despesa exercicio " + exercicio);
            importarDespesa(c, exercicio, contabil.Global.Orgao.id);
            // Must follow importarDespesa for the same year, since it moves the ID_PARENTE_2
            // values that method copied unchanged.
            atualizarSubelemento(c, exercicio);
        }
    }

    /**
     * Revenue counterpart for years up to and including 2012, oldest first; each year copies from
     * the one before, so earlier iterations feed later ones, and a year that already holds
     * revenues is left alone with a message.
     */
    public static void importarReceitasMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO <= 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Criar Receita dos exercicios: ");
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Criando Receita exercicio " + exercicio);
            importarReceita(c, exercicio, contabil.Global.Orgao.id);
        }
    }

    /**
     * Repoints the expense fichas and RCMS rows of each year up to and including 2012 onto that
     * year's expenses through atualizarDespesa, oldest first.
     */
    public static void importarFichaDespesasMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO <= 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Atualizando fichas de despesa dos exercicios: ");
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Atualizando fichas despesa exercicio " + exercicio);
            atualizarDespesa(c, exercicio);
        }
    }

    /**
     * Rotina para criar a sequence do RCMS e importar os parametros do exercicio anterior.
     *
     * @param c Conexão com o banco de dados.
     * @param id_orgao Id do orgão que será feita a importação dos parametros dos exercicios anteriores.
     * @throws Exception
     */
    public static void importarParametrosExercAnterior(EddyConnection c, String id_orgao) throws Exception {
        c = acesso.novaTransacao();
        // One sequence per body and global year; the body id is pasted into the object name as it
        // stands.
        String nome_sequence = "SEQUENCE_RCMS_" + id_orgao + "_" + contabil.Global.exercicio;

        try {
            // T-SQL: creates the sequence only when sys.objects has no sequence object (type 'SO')
            // of that name, so running the import again does not fail here.
            String sql = "IF NOT EXISTS(\n"
                    + "SELECT * FROM sys.objects \n"
                    + "WHERE object_id = OBJECT_ID(" + Util.quotarStr(nome_sequence) + ") \n"
                    + "AND type = 'SO'\n"
                    + ")\n"
                    + "CREATE SEQUENCE " + nome_sequence;

            c.createEddyStatement().executeUpdate(sql, false);
            c.commit();

            System.out.println("\nCriando sequence do RCMS");
            System.out.println("\n------------------");
        } catch (Exception ex) {
            // A failure here is printed and the parameter copy below still runs.
            ex.printStackTrace();
        }

        try {
            String columns = "";
            String values = "";
            String nome_col = "";
            String valor = "";
            int tipo = -1;

            // Each table is handled the same way; ID_EXERCICIO and ID_ORGAO, and ID_ESTOQUE for
            // ESTOQUE_PARAMETRO, are never copied as values because they identify the target row.
            String tabelas_parametro[] = new String[]{"COMPRA_PARAMETRO", "CONTABIL_PARAMETRO",
                "CONTABIL_PARAMETRO_EMAIL", "ESTOQUE_PARAMETRO",
                "ORCAMENTO_PARAMETRO", "PATRIMONIO_PARAMETRO",
                "RCMS_PARAMETRO"};

            for (String tabela : tabelas_parametro) {
                String sql_exercicio_atual = "SELECT * FROM " + tabela + " WHERE ID_EXERCICIO = " + contabil.Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet qry_atual = c.createEddyStatement().executeQuery(sql_exercicio_atual);

                String sql_exercicio_anterior = "SELECT * FROM " + tabela + " WHERE ID_EXERCICIO = " + (contabil.Global.exercicio - 1) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet qry_anterior = c.createEddyStatement().executeQuery(sql_exercicio_anterior);

                // The choice between update and insert is made once per table, from whether any
                // current-year row exists for the body, not per previous-year row.
                if (qry_atual.next()) {
                    while (qry_anterior.next()) {
                        ResultSetMetaData rsmd = qry_anterior.getMetaData();
                        columns = "";
                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            // Column names are compared in upper case, the same form used
                            // afterwards to read the value.
                            if (!rsmd.getColumnName(i).toUpperCase().equals("ID_EXERCICIO") && !rsmd.getColumnName(i).toUpperCase().equals("ID_ORGAO") && !(tabela.equals("ESTOQUE_PARAMETRO") && rsmd.getColumnName(i).toUpperCase().equals("ID_ESTOQUE"))) {
                                nome_col = rsmd.getColumnName(i).toUpperCase();

                                //Colunas de arquivo e assinaturas não são copiadas.
                                if (!nome_col.equals("ARQUIVO_TRANSFERENCIA")
                                        && !nome_col.equals("ASSINATURA_SECRETARIO")
                                        && !nome_col.equals("ASSINATURA_TESOUREIRO")
                                        && !nome_col.equals("ASSINATURA_CONTADOR")) {

                                    // Every value is read as text and trimmed, whatever the column
                                    // type.
                                    valor = qry_anterior.getString(nome_col);
                                    if (valor != null) {
                                        valor = valor.trim();
                                    }

                                    tipo = rsmd.getColumnType(i);
                                    if (!columns.equals("")) {
                                        columns = columns + ", ";
                                    }

                                    //Apenas campos de texto recebem aspas.
                                    if (tipo == Types.VARCHAR || tipo == Types.CHAR || tipo == Types.NVARCHAR) {
                                        // Only VARCHAR, CHAR and NVARCHAR values go through
                                        // quotarStr; every other type is pasted unquoted.
                                        columns = columns + nome_col + " = " + Util.quotarStr(valor);
                                    } else {
                                        // A null value concatenates as the word null, so a NULL
                                        // numeric column gives a clause such as VL = null.
                                        columns = columns + nome_col + " = " + valor;
                                    }
                                }
                            }
                        }
                        // Empty only when every column of the table was skipped; no statement is
                        // run for that row then.
                        if (!columns.equals("")) {
                            String insert = "UPDATE " + tabela + " SET " + columns + " WHERE ID_EXERCICIO = " + contabil.Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                            // Restricts the update to the current-year row with the same
                            // ID_ESTOQUE as the previous-year row being copied.
                            if (tabela.equals("ESTOQUE_PARAMETRO")) {
                                insert = insert + " AND ID_ESTOQUE = " + qry_anterior.getInt("ID_ESTOQUE");
                            }

                            // Each statement is committed on its own, so an error in a later table
                            // leaves earlier tables already written.
                            c.createEddyStatement().executeUpdate(insert);
                            c.commit();

                            System.out.println("\nUpdate na tabela de parâmetros: " + tabela);
                            System.out.println("\n------------------");
                        }
                    }
                } else {
                    while (qry_anterior.next()) {
                        ResultSetMetaData rsmd = qry_anterior.getMetaData();
                        // The insert always starts with the key columns, so the target year and
                        // body come from the current context rather than from the copied row.
                        columns = "ID_EXERCICIO, ID_ORGAO";

                        if (tabela.equals("ESTOQUE_PARAMETRO")) {
                            columns = columns + ", ID_ESTOQUE";
                        }

                        // Values follow the same order as the columns; ID_ESTOQUE comes from the
                        // previous-year row, so each stock gets its own parameter row.
                        values = contabil.Global.exercicio + "," + Util.quotarStr(id_orgao);

                        if (tabela.equals("ESTOQUE_PARAMETRO")) {
                            values = values + ", " + qry_anterior.getString("ID_ESTOQUE");
                        }

                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            if (!rsmd.getColumnName(i).toUpperCase().equals("ID_EXERCICIO") && !rsmd.getColumnName(i).toUpperCase().equals("ID_ORGAO") && !(tabela.equals("ESTOQUE_PARAMETRO") && rsmd.getColumnName(i).toUpperCase().equals("ID_ESTOQUE"))) {
                                nome_col = rsmd.getColumnName(i).toUpperCase();

                                //Colunas de arquivo e assinaturas não são copiadas.
                                if (!nome_col.equals("ARQUIVO_TRANSFERENCIA")
                                        && !nome_col.equals("ASSINATURA_SECRETARIO")
                                        && !nome_col.equals("ASSINATURA_TESOUREIRO")
                                        && !nome_col.equals("ASSINATURA_CONTADOR")) {

                                    columns = columns + ", " + nome_col;
                                    valor = qry_anterior.getString(nome_col);
                                    if (valor != null) {
                                        valor = valor.trim();
                                    }

                                    //Apenas campos de texto recebem aspas.
                                    tipo = rsmd.getColumnType(i);
                                    if (tipo == Types.VARCHAR || tipo == Types.CHAR || tipo == Types.NVARCHAR) {
                                        values = values + ", " + Util.quotarStr(valor);
                                    } else {
                                        values = values + ", " + valor;
                                    }
                                }
                            }
                        }

                        if (!columns.equals("")) {
                            // For a table with ID_EXERCICIO, ID_ORGAO and NOME this gives INSERT
                            // INTO t (ID_EXERCICIO, ID_ORGAO, NOME) VALUES (year, quoted body,
                            // quoted name).
                            String insert = "INSERT INTO " + tabela + " (" + columns + ") VALUES (" + values + ")";
                            c.createEddyStatement().executeUpdate(insert);
                            c.commit();

                            System.out.println("\nInsert na tabela de parâmetros: " + tabela);
                            System.out.println("\n------------------");
                        }

                    }
                }
            }
        } catch (Exception ex) {
            // The try encloses the whole table loop, so the first failure stops every remaining
            // table; one alert is shown and the trace printed.
            Util.mensagemAlerta("Não foi possível importar parâmetros!");
            ex.printStackTrace();
        }
    }

    /**
     * Repoints revenue fichas of each year up to and including 2012 onto that year's level-6
     * revenues through atualizarReceita, oldest first.
     */
    public static void importarFichaReceitasMenor2012(EddyConnection c, String id_orgao) throws Exception {
        java.util.ArrayList<Integer> listaExercicio = new java.util.ArrayList();

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM EXERCICIO E\n"
                + "where E.ID_EXERCICIO <= 2012\n"
                + "order by ID_EXERCICIO";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        System.out.println("Atualizando Fichas Receita dos exercicios: ");
        while (rs.next()) {
            listaExercicio.add(rs.getInt("ID_EXERCICIO"));
            System.out.print(rs.getInt("ID_EXERCICIO") + ", ");
        }
        System.out.println("\n------------------");
        rs.getStatement().close();

        for (Integer exercicio : listaExercicio) {
            System.out.println("Criando Ficha Receita exercicio " + exercicio);
            atualizarReceita(c, exercicio);
        }
    }

    /**
     * Reads the previous year's expense fichas of the global body into FichaDespesa objects
     * appended to fichas, stamped with the current global year so importarFichasDespesa writes
     * them into it. Program and project names and both unit levels travel with each ficha so they
     * can be recreated in the new year.
     */
    private void exportarFichaDespesa(java.util.List<FichaDespesa> fichas, EddyConnection transacao) throws SQLException {
        // Inner joins throughout: a ficha missing its program, function, expense, project, unit or
        // parent unit in the previous year is left out of the list.
        String sql = "select "
                + "FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, FD.ID_APLICACAO, FD.VL_ORCADA, FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, U.NOME as NOME_UNIDADE, UP.ID_UNIDADE as ID_UNIDADE_PARENTE, UP.NOME as UNIDADE_PARENTE, U.ATUACAO, U.LEGISLACAO, U.ID_TRIBUNAL "
                + "from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO and FD.ID_EXERCICIO = PR.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UP on UP.ID_UNIDADE = U.ID_PARENTE and UP.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "where FD.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + " and FD.ID_EXERCICIO = " + (contabil.Global.exercicio - 1);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        int i = 0;
        while (rs.next()) {
            Programa programa = new Programa();
            Projeto projeto = new Projeto();
            FichaDespesa ficha = new FichaDespesa();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            programa.setId_funcao(rs.getString("ID_FUNCAO"));
            programa.setId_programa(rs.getString("ID_PROGRAMA"));
            programa.setNome(rs.getString("PROGRAMA"));
            ficha.setPrograma(programa);
            ficha.setId_unidade(rs.getString("ID_UNIDADE"));
            ficha.setUnidade_nome(rs.getString("NOME_UNIDADE"));
            ficha.setId_despesa(rs.getString("ID_DESPESA"));
            projeto.setId_projeto(rs.getString("ID_PROJETO"));
            projeto.setNome(rs.getString("PROJETO"));
            ficha.setProjeto(projeto);
            ficha.setId_aplicacao(rs.getString("ID_APLICACAO"));
            ficha.setId_recurso(rs.getString("ID_RECURSO"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setConvenio(rs.getString("CONVENIO"));
            ficha.setConsorcio(rs.getString("CONSORCIO"));
            ficha.setControlarCota(rs.getString("CONTROLAR_COTA"));
            ficha.setVl_cota(rs.getDouble("VL_COTA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            // The target year, not the year read; importarFichasDespesa uses it for every key it
            // writes.
            ficha.setId_exercicio(contabil.Global.exercicio);
            ficha.setId_unidade_parente(rs.getString("ID_UNIDADE_PARENTE"));
            ficha.setNome_parente(rs.getString("UNIDADE_PARENTE"));
            ficha.setCampo_atuacao(rs.getString("ATUACAO"));
            ficha.setLegislacao(rs.getString("LEGISLACAO"));
            ficha.setId_tribunal(rs.getString("ID_TRIBUNAL"));
            fichas.add(ficha);
        }
        rs.getStatement().close();

    }

    /**
     * For each ficha, writes what it refers to before the ficha itself: program, project, the
     * application and resource codes, and the unit with its parent. It then builds column/value
     * pairs, resolving the expense (level 4) and function (level 1) keys by code, and inserts or
     * updates CONTABIL_FICHA_DESPESA keyed by ficha, body and year. No commit is issued here.
     */
    private void importarFichasDespesa(java.util.List<FichaDespesa> fichas, EddyConnection transacao) throws SQLException {
        for (FichaDespesa f : fichas) {
            importarPrograma(transacao, f, f.getId_exercicio());
            importarProjeto(transacao, f, f.getId_exercicio(), contabil.Global.Orgao.id);
            List dados = new ArrayList(15);
            String val_campo[] = new String[]{"CONSORCIO", Util.parseSqlStr(f.getConsorcio())};
            dados.add(val_campo);
            val_campo = new String[]{"CONTROLAR_COTA", Util.parseSqlStr(f.getControlarCota())};
            dados.add(val_campo);
            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);
            val_campo = new String[]{"ENSINO", Util.parseSqlInt(f.getEnsino())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_aplicacao());
            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(contabil.Global.Orgao.id)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(f.getPrograma().getId_programa())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PROJETO", Util.parseSqlStr(f.getProjeto().getId_projeto())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_recurso());
            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);
            // getDespesa looks the code up at level 4 without a year filter; on no match it calls
            // Util.erro and, if that returns, the key written is -1.
            val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(getDespesa(transacao, f.getId_despesa()))};
            dados.add(val_campo);
            val_campo = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(getFuncao(transacao, f.getPrograma().getId_funcao()))};
            dados.add(val_campo);
            val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(f.getId_unidade())};
            dados.add(val_campo);
            // Writes the parent unit and then the unit itself into the ficha's year before the
            // ficha row that names the unit.
            importarUnidade(transacao, f.getId_unidade(), f.getId_exercicio(), f.getUnidade_nome(),
                    f.getId_unidade_parente(), f.getNome_parente(), f.getCampo_atuacao(),
                    f.getLegislacao(), f.getId_tribunal());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            // The double becomes text by Java string conversion: 1500.5 gives 1500.5, while ten
            // million gives 1.0E7.
            val_campo = new String[]{"VL_COTA", f.getVl_cota() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);
            // Counting existing rows picks insert or update, so running the import twice updates a
            // ficha rather than duplicating it.
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + f.getId_ficha()
                    + " and ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                    + " and ID_EXERCICIO = " + f.getId_exercicio();
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) == 0) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_DESPESA");
            } else {
                String cond = "ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + " and ID_EXERCICIO = " + f.getId_exercicio();
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_DESPESA", cond);
            }
            qry.getStatement().close();
            java.sql.Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Reads the previous year's revenue fichas of the global body into FichaReceita objects,
     * carrying the revenue code instead of its key; a ficha whose revenue row is missing is left
     * out by the inner join.
     */
    private void exportarFichasReceita(java.util.List<FichaReceita> fichas, EddyConnection transacao) throws SQLException {
        String sql = "select FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, REC.ID_RECEITA, FR.VL_ORCADA, FR.ENSINO, FR.SAUDE from CONTABIL_FICHA_RECEITA FR\n"
                + "inner join CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "where FR.ID_EXERCICIO = " + (contabil.Global.exercicio - 1) + " and FR.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            FichaReceita ficha = new FichaReceita();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setId_recurso(rs.getString("RECURSO"));
            ficha.setId_aplicacao(rs.getString("APLICACAO"));
            ficha.setId_receita(rs.getString("ID_RECEITA"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            fichas.add(ficha);
        }
        rs.getStatement().close();
    }

    /**
     * Writes each revenue ficha into the current global year: ensures its application and resource
     * codes exist, resolves the revenue key by code at level 6, then inserts or updates the row
     * keyed by ficha, body and year. A failing statement is printed and its exception rethrown,
     * which ends the loop.
     */
    private void importarFichasReceita(java.util.List<FichaReceita> fichas, EddyConnection transacao) throws SQLException {
        for (FichaReceita f : fichas) {
            List dados = new ArrayList(15);
            String val_campo[] = new String[]{"ENSINO", Util.parseSqlInt(f.getEnsino())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_aplicacao());
            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            // Looked up by code at level 6 in any year; the first row returned is taken.
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
            dados.add(val_campo);
            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_recurso());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(contabil.Global.exercicio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(contabil.Global.Orgao.id)};
            dados.add(val_campo);
            String sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha()
                    + " and ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
                    + " and ID_EXERCICIO = " + contabil.Global.exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) == 0) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else {
                String cond = "ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + " and ID_EXERCICIO = " + contabil.Global.exercicio;
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }
            qry.getStatement().close();
            java.sql.Statement s = transacao.createEddyStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            s.close();
        }
    }

    /**
     * Upserts the ficha's program into id_exercicio, keyed by program code, function key and year.
     */
    private void importarPrograma(EddyConnection transacao, FichaDespesa ficha, int id_exercicio) throws SQLException {
        Programa p = ficha.getPrograma();
        List dados = new ArrayList(3);
        int id_regfuncao;
        // The assignment inside the call keeps the looked-up function key for the count query and
        // the update condition below, so it is fetched once.
        String val_campo[] = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(id_regfuncao = getFuncao(transacao, p.getId_funcao()))};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(p.getId_programa())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(p.getNome())};
        dados.add(val_campo);
        String sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                + " and ID_REGFUNCAO = " + id_regfuncao
                + " and ID_EXERCICIO = " + id_exercicio;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if (qry.getInt(1) == 0) {
            sql = Util.montarInsert(dados, "CONTABIL_PROGRAMA");
        } else {
            String cond = "ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                    + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROGRAMA", cond);
        }
        qry.getStatement().close();
        java.sql.Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts the ficha's project keyed by project code, body and year; on update its name, year
     * and body are written again.
     */
    private void importarProjeto(EddyConnection transacao, FichaDespesa ficha, int id_exercicio, String id_orgao) throws SQLException {
        Projeto p = ficha.getProjeto();
        List dados = new ArrayList(3);
        String val_campo[] = new String[]{"ID_PROJETO", Util.parseSqlStr(p.getId_projeto())};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(p.getNome())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
        dados.add(val_campo);
        String sql = "select count(*) from CONTABIL_PROJETO where ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and ID_EXERCICIO = " + id_exercicio;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if (qry.getInt(1) == 0) {
            sql = Util.montarInsert(dados, "CONTABIL_PROJETO");
        } else {
            String cond = "ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROJETO", cond);
        }
        qry.getStatement().close();
        java.sql.Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Adds a resource code that does not exist yet, named after the global body id; an existing
     * code is left unchanged. The check is not scoped by year or body.
     */
    private void importarRecurso(EddyConnection transacao, String id_recurso) throws SQLException {
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_recurso);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getInt(1) == 0) {
            // COMP_CADASTRO is written unquoted as 01 followed by the digits of the global year.
            sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, COMP_CADASTRO) values ("
                    + Util.quotarStr(id_recurso) + ", " + Util.quotarStr("Importado do órgão " + contabil.Global.Orgao.id) + ", 01" + contabil.Global.exercicio + ")";
            java.sql.Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
        rs.getStatement().close();
    }

    /**
     * Writes two units for id_exercicio: first the parent (ID_UNIDADE = id_parente) under the body
     * as type U, then the unit itself under that parent as type E. The parent goes first so the
     * unit's ID_PARENTE names an existing row. Both are upserted by unit code and year only,
     * without the body.
     */
    private void importarUnidade(EddyConnection transacao, String id_unidade, int id_exercicio, String nome, String id_parente, String nome_parente, String atuacao, String legislacao, String id_tribunal) throws SQLException {
        List dados = new ArrayList(3);
        String val_campo[] = new String[]{"ID_UNIDADE", Util.parseSqlStr(id_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PARENTE", Util.parseSqlStr(contabil.Global.Orgao.id)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(contabil.Global.Orgao.id)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(nome_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_UNIDADE", Util.parseSqlStr("U")};
        dados.add(val_campo);
        val_campo = new String[]{"ATUACAO", Util.parseSqlStr(atuacao)};
        dados.add(val_campo);
        val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(legislacao)};
        dados.add(val_campo);
        int ano_anterior = (id_exercicio - 1);
        // The parent's tribunal code comes from its own row of the previous year and is left out
        // of the values when that row does not exist.
        String sql = "select ID_TRIBUNAL from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_parente) + " and ID_EXERCICIO = " + ano_anterior;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
            val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(qry.getString("ID_TRIBUNAL"))};
            dados.add(val_campo);
        }
        qry.getStatement().close();
        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_parente)
                + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if (qry.getInt(1) == 0) {
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        } else {
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_parente)
                    + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }
        qry.getStatement().close();
        java.sql.Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
        // A fresh list for the child unit; its tribunal code comes from the ficha rather than from
        // the database.
        dados = new ArrayList(3);
        val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(id_unidade)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PARENTE", Util.parseSqlStr(id_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_UNIDADE", Util.parseSqlStr("E")};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(contabil.Global.Orgao.id)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(nome)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(id_tribunal)};
        dados.add(val_campo);
        val_campo = new String[]{"ATUACAO", Util.parseSqlStr(atuacao)};
        dados.add(val_campo);
        val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(legislacao)};
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_unidade)
                + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if (qry.getInt(1) == 0) {
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        } else {
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_unidade) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }
        qry.getStatement().close();
        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Returns the key of the level-4 expense with this code from any year; the statement is closed
     * in finally on both paths. With no match it calls Util.erro and then returns -1 if that call
     * returns.
     */
    private int getDespesa(EddyConnection transacao, String id_despesa) throws SQLException {
        String sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_DESPESA = " + Util.quotarStr(id_despesa) + " and NIVEL = 4";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                Util.erro("Classificação da despesa '" + id_despesa + "' não encontrada. Operação cancelada.", "");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Level-1 function key for the code, with the same not-found handling as getDespesa.
     */
    private int getFuncao(EddyConnection transacao, String id_funcao) throws SQLException {
        String sql = "select ID_REGFUNCAO from CONTABIL_FUNCAO where ID_FUNCAO = " + Util.quotarStr(id_funcao) + " and NIVEL = 1";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                Util.erro("Classificação da função '" + id_funcao + "' não encontrada. Operação cancelada.", "");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Level-6 revenue key for the code, with the same not-found handling as getDespesa.
     */
    private int getReceita(EddyConnection transacao, String id_receita) throws SQLException {
        String sql = "select ID_REGRECEITA from CONTABIL_RECEITA where ID_RECEITA = " + Util.quotarStr(id_receita) + " and NIVEL = 6";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                Util.erro("Classificação da receita '" + id_receita + "' não encontrada. Operação cancelada.", "");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }
    // Variables declaration - do not modify                     
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JProgressBar pbProgresso;
    // End of variables declaration                   
}
