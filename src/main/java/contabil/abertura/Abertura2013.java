/*
 * Runs one-off data migration steps for opening an accounting exercise, each started from a button
 * in this window. Most steps share one pattern. They open a fresh transaction through
 * acesso.novaTransacao (plus a read-only connection to the model database for the imports) and
 * show a DlgProgresso. They then walk a source ResultSet and collect {column, literal} pairs in an
 * ArrayList, which Util.montarInsert or Util.montarUpdate turns into SQL, and finally commit and
 * close in a finally block. Imported rows get new keys from max()+1 and are relinked to the
 * working chart of accounts by matching ID_PLANO codes, so the chart import has to run before the
 * sub-element, event and revenue steps; the run-all button uses that order. Failures print the
 * last SQL text to standard output and open a Util.erro dialog, and any commits already made stay
 * in place.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Window holding one button per migration step. Apart from acesso and its Swing components it
 * keeps no state, so each step works directly against the databases when its button fires.
 */
public class Abertura2013 extends javax.swing.JFrame {
    /**
     * Session access object: it hands out new transactions, reports the SGBD name used when
     * building literals, runs the single-value and vector helper queries, and supplies the
     * connection that the retention-key generator reads from.
     */
    private Acesso acesso;
    /** Creates new form Abertura2013 */
    public Abertura2013(Acesso acesso) {
        // pack() runs at the end of initComponents, so calling setLocationRelativeTo(null)
        // afterwards centres the window using its final size.
        initComponents();
        this.setLocationRelativeTo(null);
        this.acesso = acesso;
    }

    // conexão somente leitura com a base modelo
    private EddyConnection ConnectionModelo() {
        String hostname = "db.example";
        String port = "3751";
        String filename = "modelo2013";
        String all = hostname + ":" + port + "/" + filename;

        // lc_ctype is a Firebird JDBC property that selects the connection character set, here
        // ISO8859_1, so text read from the model database is decoded in that encoding.
        String url = "jdbc:firebirdsql://" + all + "?lc_ctype=ISO8859_1";
        String driver = "org.firebirdsql.jdbc.FBDriver";
        String usuario = "modelo";
        String senha = "CHANGE_ME";
        try {
            // Class.forName registers the Firebird driver with DriverManager before getConnection
            // is asked for the jdbc:firebirdsql URL.
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        try {
            Connection c = DriverManager.getConnection(url, usuario, senha);
            c.setAutoCommit(false);
            c.setReadOnly(true);
            return new EddyConnection(c, acesso.getSgbd());
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Despite its name, returns whatever acesso.novaTransacao gives: a new transaction on the
     * working database. Each step that calls it is responsible for committing and closing the
     * result.
     */
    private EddyConnection ConnectionFirebird() {
        return acesso.novaTransacao();
    }

    /**
     * Copies the level-6 expense rows of the current exercise from the model database into
     * CONTABIL_DESPESA of the working database without reusing model keys. Each row gets
     * max(ID_REGDESPESA)+1, and its parent is found by code among working level-4 rows. Its
     * account and counterpart are found by ID_PLANO among working level-6 accounts, so
     * importarPlanoConta must already have filled the chart. Lookups run on the working
     * connection, so rows inserted earlier in the loop are visible to later ones.
     */
    private void importarSubelemento() {
        String sql = "";
        try {
            EddyConnection connSQL = ConnectionModelo();
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                // The count only sizes the progress bar; the rows actually processed come from the
                // query built below.
                sql = "select count(1) from CONTABIL_DESPESA d inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_REGPLANO " +
                        "inner join CONTABIL_PLANO_CONTA cp on cp.ID_REGPLANO = d.ID_CONTRAPARTIDA where d.nivel = 6";
                int count = this.acesso.getPrimeiroValorInt(connSQL, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Importando subelementos...");
                prog.setVisible(true);
                // One Statement serves every per-row lookup on the working database. Running a new
                // query on a JDBC Statement closes its previous ResultSet, so each lookup is read
                // and closed before the next one starts on the same statement.
                Statement statement = connFire.createEddyStatement();
                sql = "select d.*, p.ID_PLANO, cp.ID_PLANO as ID_CONTRA " +
                        "from CONTABIL_DESPESA d inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_REGPLANO " +
                        "inner join CONTABIL_PLANO_CONTA cp on cp.ID_REGPLANO = d.ID_CONTRAPARTIDA " +
                        "where d.ID_EXERCICIO = " + Global.exercicio + " and d.nivel = 6" +
                        " order by d.ID_REGDESPESA";
                // Main cursor, on the model connection. It joins the row's account and counterpart
                // so their ID_PLANO codes travel with it, and orders by ID_REGDESPESA so inserts
                // follow the model's key order.
                ResultSet rs = connSQL.createEddyStatement().executeQuery(sql);
                while (rs.next()) {
                    // The progress value doubles as the row counter that drives the every-100-rows
                    // commit further down.
                    prog.setProgress(prog.getProgress() + 1);
                    ArrayList dados = new ArrayList(5);
                    // Parent lookup by code: the first six characters of the row's ID_DESPESA
                    // followed by 00 or 01, among working level-4 rows of the exercise. For
                    // ID_DESPESA 33903001 it searches 33903000 or 33903001 and takes the lowest
                    // ID_REGDESPESA if both exist. A code shorter than six characters makes
                    // substring throw StringIndexOutOfBoundsException, which is not an
                    // SQLException and escapes this method's handler.
                    sql = "select * from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 4 and (ID_DESPESA = '" + rs.getString("ID_DESPESA").substring(0, 6) + "00' or ID_DESPESA = '" + rs.getString("ID_DESPESA").substring(0, 6) + "01') order by ID_REGDESPESA";
                    ResultSet rs_temp = statement.executeQuery(sql);
                    // id_parente stays null when no level-4 row matches. The unmatched code is
                    // printed to standard output, and the row is still inserted with that null
                    // passed to Util.parseSqlInt.
                    Integer id_parente = null;
                    if (rs_temp.next()) {
                        id_parente = rs_temp.getInt("ID_REGDESPESA");
                    } else {
                        System.out.println(rs.getString("ID_DESPESA"));
                    }
                    rs_temp.close();
                    // The new key is the current maximum plus one, read inside the same
                    // transaction, so the row inserted on the previous iteration counts. Example:
                    // a max of 1500 gives 1501. On an empty table max returns SQL NULL, getInt
                    // maps it to 0, and the first key is 1.
                    sql = "select max(ID_REGDESPESA) from CONTABIL_DESPESA";
                    rs_temp = statement.executeQuery(sql);
                    rs_temp.next();
                    String[] val_campo = {"ID_REGDESPESA", Util.parseSqlInt(rs_temp.getInt(1) + 1)};
                    dados.add(val_campo);
                    rs_temp.close();
                    val_campo = new String[]{"ID_PARENTE", Util.parseSqlInt(id_parente)};
                    dados.add(val_campo);
                    // NOME and ID_DESPESA are trimmed before quoting, so a null in either makes
                    // trim throw NullPointerException. NIVEL, ATIVO, DISCRIMINACAO and MATERIAL
                    // are copied as the model holds them.
                    val_campo = new String[]{"NOME", Util.parseSqlStr(rs.getString("NOME").trim())};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_DESPESA", Util.parseSqlStr(rs.getString("ID_DESPESA").trim())};
                    dados.add(val_campo);
                    val_campo = new String[]{"NIVEL", Util.parseSqlStr(rs.getString("NIVEL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ATIVO", Util.parseSqlStr(rs.getString("ATIVO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"DISCRIMINACAO", Util.parseSqlStr(rs.getString("DISCRIMINACAO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"MATERIAL", Util.parseSqlStr(rs.getString("MATERIAL"))};
                    dados.add(val_campo);

                    // Resolves the model account code to the working ID_REGPLANO among level-6
                    // accounts of the exercise. When nothing matches, ID_REGPLANO is left out of
                    // the column list rather than set to null, and the code is printed.
                    sql = "select * from CONTABIL_PLANO_CONTA p where NIVEL = 6 and p.ID_EXERCICIO = " + Global.exercicio + " and p.ID_PLANO = " + Util.quotarStr(rs.getString("ID_PLANO"));
                    rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next()) {
                        val_campo = new String[]{"ID_REGPLANO", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                    } else {
                        System.out.println(rs.getString("ID_PLANO"));
                    }
                    rs_temp.close();
                    // Same resolution for the counterpart code carried as ID_CONTRA; a miss again
                    // just omits ID_CONTRAPARTIDA from the insert.
                    sql = "select * from CONTABIL_PLANO_CONTA p where NIVEL = 6 and p.ID_EXERCICIO = " + Global.exercicio + " and p.ID_PLANO = " + Util.quotarStr(rs.getString("ID_CONTRA"));
                    rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next()) {
                        val_campo = new String[]{"ID_CONTRAPARTIDA", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                    } else {
                        System.out.println(rs.getString("ID_CONTRA"));
                    }
                    rs_temp.close();
                    // ID_PARENTE_2 is copied as the model's raw number with no remapping to
                    // working keys, unlike ID_PARENTE above.
                    val_campo = new String[]{"ID_PARENTE_2", Util.parseSqlInt(rs.getString("ID_PARENTE_2"))};
                    dados.add(val_campo);
                    // Util.montarInsert turns the list of {column, literal} pairs into the INSERT
                    // for the named table. Values were already formatted by the parseSql helpers,
                    // so the order of pairs only sets the column order.
                    sql = Util.montarInsert(dados, "CONTABIL_DESPESA");
                    Statement s = connFire.createEddyStatement();
                    s.executeUpdate(sql);
                    s.close();
                    // Commits every 100 rows by progress count. With 250 rows, commits happen
                    // after rows 100 and 200, and the final commit below covers the last 50. Rows
                    // committed before a later failure remain in the working database.
                    if (prog.getProgress() % 100 == 0) {
                        connFire.commit();
                    }
                }
                connFire.commit();
            } finally {
                // Runs whether the loop finished or threw: it disposes the progress dialog and
                // closes both connections. On failure there is no explicit rollback, only close.
                prog.dispose();
                connSQL.close();
                connFire.close();
            }
        } catch (SQLException ex) {
            // Only SQLException lands here; runtime failures such as those raised by
            // ConnectionModelo propagate to the button handler.
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao importar subelemento.", ex);
        }
    }

    /**
     * Replaces the working chart of accounts for the current exercise with the model's chart. It
     * first clears the exercise's events and plan rows, then inserts every model plan row with a
     * new ID_REGPLANO. ID_PARENTE is remapped through the model parent's ID_PLANO and NIVEL.
     */
    private void importarPlanoConta() {
        String sql = "";
        try {
            EddyConnection connSQL = ConnectionModelo();
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                Statement statement = connFire.createEddyStatement();
                // Rows with no exercise are given the fixed earlier exercise written in this
                // statement before any delete runs.
                statement.executeUpdate("update CONTABIL_PLANO_CONTA set ID_EXERCICIO = 2012 where ID_EXERCICIO is null;");
                statement.close();
                statement = connFire.createEddyStatement();
                // The exercise's events are removed first; their ID_REGPLANO values point at the
                // plan rows deleted next.
                statement.executeUpdate("delete from CONTABIL_EVENTO where ID_EXERCICIO = " + Global.exercicio);
                statement.close();
                // Deletes child rows one level at a time from 10 down to 0, so deeper rows go
                // before their parents: level-6 rows are gone before the level-5 rows they hang
                // under. The next statement removes any child rows left at levels outside 0 to 10,
                // and the last one removes the roots, which have no ID_PARENTE.
                for(int i = 10; i >= 0; i--) {
                    statement = connFire.createEddyStatement();
                    statement.executeUpdate("delete from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " AND ID_PARENTE IS NOT NULL AND NIVEL = " + i + ";");
                    statement.close();
                }
                statement = connFire.createEddyStatement();
                statement.executeUpdate("delete from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " AND ID_PARENTE IS NOT NULL;");
                statement.close();
                statement = connFire.createEddyStatement();
                statement.executeUpdate("delete from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " AND ID_PARENTE IS NULL;");
                statement.close();
                // This statement becomes the shared lookup statement for the loop; the max() and
                // parent searches below reuse it.
                statement = connFire.createEddyStatement();
                // The count covers the whole model table, as the unfiltered main query does, and
                // only sizes the progress bar.
                sql = "select count(1) from CONTABIL_PLANO_CONTA";
                int count = this.acesso.getPrimeiroValorInt(connSQL, sql);
                prog.setMaxProgress(count);
                // Ordered by model ID_REGPLANO. A child's parent is searched among rows already
                // inserted in the working database, so a child processed before its parent gets no
                // ID_PARENTE column at all.
                sql = "select * from CONTABIL_PLANO_CONTA order by ID_REGPLANO";
                ResultSet rs = connSQL.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Importando plano de contas...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    ArrayList dados = new ArrayList(5);
                    // Key allocation as in importarSubelemento: the current maximum plus one
                    // inside this transaction, or 1 on an empty table.
                    sql = "select max(ID_REGPLANO) from CONTABIL_PLANO_CONTA";
                    ResultSet rs_temp = statement.executeQuery(sql);
                    rs_temp.next();
                    String[] val_campo = {"ID_REGPLANO", Util.parseSqlInt(rs_temp.getInt(1) + 1)};
                    dados.add(val_campo);
                    // Reads the model parent row on the model connection. A root has a null
                    // ID_PARENTE, so the SQL ends in "= null", which matches no row in SQL. The
                    // else branch then prints null, and the row is inserted without ID_PARENTE.
                    sql = "select * from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + rs.getString("ID_PARENTE");
                    ResultSet rs_par = connSQL.createEddyStatement().executeQuery(sql);
                    if (rs_par.next()) {
                        // Finds the already-inserted working parent by the model parent's ID_PLANO
                        // and NIVEL in the literal target exercise. A key of 0 is treated like no
                        // match, so ID_PARENTE is added only for a real key.
                        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(rs_par.getString("ID_PLANO")) + " and NIVEL = " + rs_par.getString("NIVEL") + " and ID_EXERCICIO = 2013";
                        rs_temp = statement.executeQuery(sql);
                        if (rs_temp.next() && rs_temp.getInt("ID_REGPLANO") != 0) {
                            val_campo = new String[] {"ID_PARENTE", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                            dados.add(val_campo);
                        }
                    } else {
                        System.out.println(rs.getString("ID_PARENTE"));
                    }
                    // Closing the model Statement also closes rs_par. The working rs_temp from the
                    // parent search is closed when the shared statement runs its next query.
                    rs_par.getStatement().close();
                    // ID_EXERCICIO is written as the literal target exercise, not
                    // Global.exercicio, so inserted rows carry that value whichever exercise the
                    // session is on.
                    val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(2013)};
                    dados.add(val_campo);
                    // NOME and ID_PLANO are trimmed; the remaining columns are copied as the model
                    // holds them.
                    val_campo = new String[]{"NOME", Util.parseSqlStr(rs.getString("NOME").trim())};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_PLANO", Util.parseSqlStr(rs.getString("ID_PLANO").trim())};
                    dados.add(val_campo);
                    val_campo = new String[]{"NIVEL", Util.parseSqlStr(rs.getString("NIVEL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"SISTEMA", Util.parseSqlStr(rs.getString("SISTEMA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"DISCRIMINACAO", Util.parseSqlStr(rs.getString("DISCRIMINACAO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"TIPO_CONTA", Util.parseSqlStr(rs.getString("TIPO_CONTA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"NATUREZA", Util.parseSqlStr(rs.getString("NATUREZA"))};
                    dados.add(val_campo);
                    sql = Util.montarInsert(dados, "CONTABIL_PLANO_CONTA");
                    Statement s = connFire.createEddyStatement();
                    s.executeUpdate(sql);
                    s.close();
                    // Same 100-row commit batching as in importarSubelemento, with the final
                    // commit after the loop covering the remainder.
                    if (prog.getProgress() % 100 == 0) {
                        connFire.commit();
                }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connSQL.close();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao importar plano de contas.", ex);
        }
    }

    /**
     * Repairs level-6 expense rows whose parent is a level-3 row. Each is pointed at the level-4
     * row whose code is the first six characters of its own code plus 00, in the same exercise.
     * connFire only supplies the list. Each update runs and commits in its own transaction from
     * acesso.novaTransacao, so rows already fixed stay fixed if a later one fails.
     */
    private void atualizarNivel() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                sql = "select d.*\n" +
                        "from CONTABIL_DESPESA d\n" +
                        "inner join contabil_despesa dd on dd.ID_REGDESPESA = d.ID_PARENTE\n" +
                        "where d.NIVEL = '6'\n" +
                        "and dd.NIVEL = '3'";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Atualizar nível despesa...");
                prog.setVisible(true);
                while (rs.next()) {
                    // Scalar subquery for the new parent. It selects the level-4 row with the
                    // six-character prefix plus 00, in the row's own exercise, that itself has a
                    // parent, which the inner join on dd requires. For code 33903099 it looks for
                    // 33903000. If nothing matches, the update sets ID_PARENTE to null. If several
                    // rows match, the database rejects the scalar subquery and the resulting
                    // SQLException ends the loop.
                    String sqlParente =
                            "(select d.ID_REGDESPESA\n" +
                            "from CONTABIL_DESPESA d\n" +
                            "inner join contabil_despesa dd on dd.ID_REGDESPESA = d.ID_PARENTE\n" +
                            " where d.ID_DESPESA = '" + rs.getString("ID_DESPESA").substring(0, 6) + "00'\n" +
                            " and d.NIVEL = '4' and d.ID_EXERCICIO = " + rs.getString("ID_EXERCICIO") + " )";
                    prog.setProgress(prog.getProgress() + 1);
                    sql = "update contabil_despesa d\n" +
                            "set d.ID_PARENTE = \n" +
                             sqlParente +
                            "where d.ID_REGDESPESA = " + rs.getString("ID_REGDESPESA");
                    // Each update gets its own transaction, committed and closed at once,
                    // independent of connFire.
                    EddyConnection cc = this.acesso.novaTransacao();
                    cc.createEddyStatement().executeUpdate(sql);
                    cc.commit();
                    cc.close();
                }
                // connFire only ran the select, so this commit just ends its read transaction
                // before close.
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao Atualizar nível despesa.", ex);
        }
    }

    /**
     * Rebuilds the events of the literal target exercise, except those of type VAR, from the
     * staging table CONTABIL_EVENTO13 in the working database. Items are deleted before their
     * events, each delete in its own committed transaction, so the deletes stand even if the
     * insert loop fails later. Staged ID_EVENTO values are inserted unchanged; ajustarPkEvento13
     * is the step that renumbers them above the live maximum of CONTABIL_EVENTO.
     */
    private void importarEvento2013() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {

                // Correlated delete: an item goes when an event with its ID_EVENTO and TIPO_EVENTO
                // exists in the target exercise with a type other than VAR. It runs before the
                // event delete because, once those events are gone, this subquery would find
                // nothing to match.
                sql = "delete from CONTABIL_EVENTO_ITEM i where i.ID_EVENTO = (select e.ID_EVENTO from CONTABIL_EVENTO e where e.ID_EXERCICIO = 2013 and e.TIPO_EVENTO <> 'VAR' and e.ID_EVENTO = i.ID_EVENTO and e.TIPO_EVENTO = i.TIPO_EVENTO) ";
                EddyConnection del = this.acesso.novaTransacao();
                del.createEddyStatement().executeUpdate(sql);
                del.commit();
                del.close();

                sql = "delete from CONTABIL_EVENTO d where d.ID_EXERCICIO = 2013 and d.TIPO_EVENTO <> 'VAR' ";
                del = this.acesso.novaTransacao();
                del.createEddyStatement().executeUpdate(sql);
                del.commit();
                del.close();

                sql = "select e.*\n" +
                        "from CONTABIL_EVENTO13 e";
                // Reads every staged event. setMaxProgress is not called in this method, so the
                // bar advances without a known total.
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Atualizar evento...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    ArrayList dados = new ArrayList(17);
                    // Columns are copied one to one from the staged row, except ID_EXERCICIO,
                    // which is forced to the literal target exercise.
                    String[] val_campo = {"ID_EXERCICIO", Util.parseSqlInt(2013)};
                    dados.add(val_campo);
                    val_campo = new String[]{"NOME", Util.parseSqlStr(rs.getString("NOME"))};
                    dados.add(val_campo);
                    String evento = rs.getString("TIPO_EVENTO");
                    val_campo = new String[]{"ID_EVENTO", Util.parseSqlInt(rs.getString("ID_EVENTO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"TIPO_EVENTO", Util.parseSqlStr(evento)};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_CREDITO", Util.parseSqlInt(rs.getString("ID_CREDITO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_OCORRENCIA", Util.parseSqlInt(rs.getString("ID_OCORRENCIA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_CONTRATO_FORNECEDOR", Util.parseSqlStr(rs.getString("REQUER_CONTRATO_FORNECEDOR"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_FICHA_EXTRA", Util.parseSqlStr(rs.getString("REQUER_FICHA_EXTRA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_EMPENHO", Util.parseSqlStr(rs.getString("REQUER_EMPENHO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_CONTA_CONTABIL", Util.parseSqlStr(rs.getString("REQUER_CONTA_CONTABIL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_RECEITA", Util.parseSqlStr(rs.getString("REQUER_RECEITA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_APLICACAO", Util.parseSqlStr(rs.getString("REQUER_APLICACAO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"TIPO_CONTA_CONTABIL", Util.parseSqlInt(rs.getString("TIPO_CONTA_CONTABIL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_CONVENIO", Util.parseSqlStr(rs.getString("REQUER_CONVENIO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_FORNECEDOR", Util.parseSqlStr(rs.getString("REQUER_FORNECEDOR"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_MES", Util.parseSqlStr(rs.getString("REQUER_MES"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(rs.getString("ID_REGDESPESA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(rs.getString("ID_REGRECEITA"))};
                    dados.add(val_campo);
                    
                    // A null account code becomes the string 0 so the lookup below still runs. The
                    // row is inserted only if a level-6 account of the target exercise carries the
                    // code; otherwise an alert shows the original value, which reads null for a
                    // null code.
                    String id_plano = rs.getString("ID_PLANO");
                    if (id_plano == null) {
                        id_plano = "0";
                    }
                    
                    // The account lookup runs on connFire, so it sees the chart as it stands in
                    // this transaction. ID_REGPLANO is the last pair added, and the insert happens
                    // only inside the match branch.
                    sql = "select * from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = 2013 and ID_PLANO = " + Util.quotarStr(id_plano);
                    ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);
                    if (rs_par.next()) {
                        val_campo = new String[] {"ID_REGPLANO", Util.parseSqlInt(rs_par.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                        sql = Util.montarInsert(dados, "CONTABIL_EVENTO");
                        Statement s = connFire.createEddyStatement();
                        s.executeUpdate(sql);
                        s.close();

                    } else {
                        // Each unmatched event opens its own alert dialog and is skipped, and the
                        // loop goes on to the next staged row.
                        Util.mensagemAlerta("Plano de contas não esta cadastrado: " + rs.getString("ID_PLANO"));
                    }
                }
                // All inserts commit together here. A failure before this point leaves them
                // uncommitted, while the earlier deletes are already committed.
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao Atualizar eventos.", ex);
        }
    }

    /**
     * Copies staged items from CONTABIL_EVENTO_ITEM13, keeping their ID_EVENTO, TIPO_EVENTO and
     * ID_ITEM. The debit and credit account codes are resolved to ID_REGPLANO among level-6
     * accounts of the literal target exercise, and an item is inserted only when both resolve. The
     * debit is checked first, so an item missing both reports only the debit code. This method
     * deletes nothing; the delete of existing items lives in importarEvento2013.
     */
    private void importarEventoItem2013() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {

                sql = "select e.*\n" +
                        "from CONTABIL_EVENTO_ITEM13 e";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Atualizar evento...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    ArrayList dados = new ArrayList(17);
                    
                    String evento = rs.getString("TIPO_EVENTO");
                    String[] val_campo = {"ID_EVENTO", Util.parseSqlInt(rs.getString("ID_EVENTO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"TIPO_EVENTO", Util.parseSqlStr(evento)};
                    dados.add(val_campo);
                    
                    // A null debit code becomes the string 0 before the lookup, as with ID_PLANO
                    // in importarEvento2013; the credit code below is treated the same way.
                    String id_plano_deb = rs.getString("ID_PLANO_DEB");
                    if (id_plano_deb == null) {
                        id_plano_deb = "0";
                    }

                    sql = "select * from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = 2013 and ID_PLANO = " + Util.quotarStr(id_plano_deb);
                    ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);
                    if (rs_par.next()) {
                        val_campo = new String[]{"ID_DEBITO", Util.parseSqlInt(rs_par.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                        
                        String id_plano_cred = rs.getString("ID_PLANO_CRED");
                        if (id_plano_cred == null) {
                            id_plano_cred = "0";
                        }
                        
                        sql = "select * from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = 2013 and ID_PLANO = " + Util.quotarStr(id_plano_cred);
                        rs_par = connFire.createEddyStatement().executeQuery(sql);
                        if (rs_par.next()) {
                            val_campo = new String[]{"ID_CREDITO", Util.parseSqlInt(rs_par.getString("ID_REGPLANO"))};
                            dados.add(val_campo);
                            
                            val_campo = new String[]{"ID_ITEM", Util.parseSqlInt(rs.getString("ID_ITEM"))};
                            dados.add(val_campo);
                            
                            sql = Util.montarInsert(dados, "CONTABIL_EVENTO_ITEM");
                            Statement s = connFire.createEddyStatement();
                            s.executeUpdate(sql);
                            s.close();

                        } else {
                            Util.mensagemAlerta("Plano de contas não esta cadastrado: " + rs.getString("ID_PLANO_CRED"));
                        }
                    } else {
                        Util.mensagemAlerta("Plano de contas não esta cadastrado: " + rs.getString("ID_PLANO_DEB"));
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao Atualizar eventos.", ex);
        }
    }

    /**
     * Renumbers staged events so their ID_EVENTO values start just above the largest ID_EVENTO in
     * CONTABIL_EVENTO, moving matching staged items along by ID_EVENTO and TIPO_EVENTO. If the
     * smallest staged id is already above that maximum, it shows an alert and returns without
     * changes, and the finally block still closes the connection. Renumbering takes two passes so
     * no assignment lands on an id that another staged row still holds.
     */
    private void ajustarPkEvento13() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {

                Statement statement = connFire.createEddyStatement();
                int maxEvento = 0;
                sql = "select max(e.id_evento)\n" +
                        "\n" +
                        "from contabil_evento e";
                ResultSet rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                maxEvento = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();
                
                statement = connFire.createEddyStatement();
                int minEvento13 = 0;
                sql = "select min(e.id_evento)\n" +
                        "\n" +
                        "from contabil_evento13 e";
                rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                // On an empty staging table min returns SQL NULL and getInt gives 0. That is not
                // greater than a non-negative maxEvento, so the method goes on and its loops
                // simply find no rows.
                minEvento13 = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();
                
                if (minEvento13 > maxEvento) {
                    Util.mensagemAlerta("Ajuste na tabela contabil_evento13 não é necessário!");
                    return;
                }

                statement = connFire.createEddyStatement();
                int maxEvento13 = 0;
                sql = "select max(e.id_evento)\n" +
                        "\n" +
                        "from contabil_evento13 e";
                rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                maxEvento13 = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();

                // Temporary ids start one past the staged maximum, so they cannot collide with any
                // staged id still waiting to be moved.
                maxEvento13 = maxEvento13 + 1;

                // primeiro move os ids para além do máximo atual, depois renumera a partir de maxEvento + 1
                sql = "select e.id_evento, e.tipo_evento  from contabil_evento13 e\n" +
                        "\n" +
                        "order by  e.id_evento";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Ajustar PK (CONTABIL_EVENTO13)...");
                prog.setVisible(true);
                // Example: live maximum 100, staged ids 50, 101 and 102. The first pass moves them
                // to 103, 104 and 105, and the second reads those back in order and sets them to
                // 101, 102 and 103. Going straight from 50 to 101 would instead hit the staged 101
                // before it had moved.
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);

                    statement = connFire.createEddyStatement();
                    // The event and its items are updated in the same step with the same (id,
                    // type) pair, so the link between them survives. Two staged events sharing an
                    // id but differing in type get separate new ids.
                    statement.executeUpdate("update contabil_evento13 set id_evento = " + maxEvento13 + "\n" +
                            "\n" +
                            "where id_evento = " + rs.getString("id_evento") + "   and tipo_evento =  '" + rs.getString("tipo_evento") + "'" );
                    statement.executeUpdate("update contabil_evento_item13 set id_evento = " + maxEvento13 + "\n" +
                            "\n" +
                            "where id_evento = " + rs.getString("id_evento") + "   and tipo_evento =  '" + rs.getString("tipo_evento") + "'" );
                    statement.close();
                    maxEvento13++;
                }
                rs.close();
                
                int novoId = maxEvento + 1;
                // sql still holds the ordered select. The second pass therefore re-reads the
                // staged rows, now carrying temporary ids in the same relative order, and assigns
                // maxEvento + 1 onward.
                rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Ajustar PK (CONTABIL_EVENTO13)...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    statement = connFire.createEddyStatement();
                    statement.executeUpdate("update contabil_evento13 set id_evento = " + novoId + "\n" +
                            "\n" +
                            "where id_evento = " + rs.getString("id_evento") + "   and tipo_evento =  '" + rs.getString("tipo_evento") + "'" );
                    statement.executeUpdate("update contabil_evento_item13 set id_evento = " + novoId + "\n" +
                            "\n" +
                            "where id_evento = " + rs.getString("id_evento") + "   and tipo_evento =  '" + rs.getString("tipo_evento") + "'" );
                    statement.close();
                    novoId++;
                }

                // Both passes commit together; a failure part way through leaves all of them
                // uncommitted.
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao Atualizar eventos.", ex);
        }
    }
    /**
     * Same two-pass renumbering as ajustarPkEvento13, applied to ID_ITEM of the staged items and
     * starting above the largest ID_ITEM of CONTABIL_EVENTO_ITEM. It opens its own transaction, so
     * it commits or fails independently of the event pass.
     */
    private void ajustarPkEventoItem13() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {

                Statement statement = connFire.createEddyStatement();
                int maxEvento = 0;
                sql = "select max(e.id_item)\n" +
                        "\n" +
                        "from contabil_evento_item e";
                ResultSet rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                maxEvento = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();
               
                statement = connFire.createEddyStatement();
                int minEvento13 = 0;
                sql = "select min(e.id_item)\n" +
                        "\n" +
                        "from contabil_evento_item13 e";
                rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                minEvento13 = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();

                if (minEvento13 > maxEvento) {
                    Util.mensagemAlerta("Ajuste na tabela contabil_evento_item13 não é necessário!");
                    return;
                }

                statement = connFire.createEddyStatement();
                int maxEvento13 = 0;
                sql = "select max(e.id_item)\n" +
                        "\n" +
                        "from contabil_evento_item13 e";
                rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                maxEvento13 = rs_temp.getInt(1);
                rs_temp.close();
                statement.close();

                maxEvento13 = maxEvento13 + 1;

                sql = "select e.id_item  from contabil_evento_item13 e\n" +
                        "\n" +
                        "order by  e.id_item";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Ajustar PK (CONTABIL_EVENTO_ITEM13)...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);

                    statement = connFire.createEddyStatement();
                    // Only id_item is matched, so staged rows sharing an ID_ITEM all move on the
                    // first update. The later iteration for the duplicate then matches nothing and
                    // only advances the counter.
                    statement.executeUpdate("update contabil_evento_item13 set id_item = " + maxEvento13 + "\n" +
                            "\n" +
                            "where id_item = " + rs.getString("id_item") );
                    statement.close();
                    maxEvento13++;
                }
                rs.close();

                // As in the event pass, the second loop re-runs the ordered select still held in
                // sql and assigns maxEvento + 1 onward to the temporary ids.
                int novoId = maxEvento + 1;
                rs = connFire.createEddyStatement().executeQuery(sql);
                prog.getLabel().setText("Ajustar PK (CONTABIL_EVENTO_ITEM13)...");
                prog.setVisible(true);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    statement = connFire.createEddyStatement();
                    statement.executeUpdate("update contabil_evento_item13 set id_item = " + novoId + "\n" +
                            "\n" +
                            "where id_item = " + rs.getString("id_item")  );
                    statement.close();
                    novoId++;
                }

                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao Atualizar eventos.", ex);
        }
    }

    /**
     * Replaces the events of the literal target exercise with those of the model database, copying
     * each event's items through importarEventosItem in the same working transaction. Each event
     * gets max(ID_EVENTO)+1, and its account is remapped through the model account's ID_PLANO to a
     * working level-6 account. A positive model ID_FICHA is replaced by max(ID_FICHA)+1 rather
     * than copied. Existing items are not deleted here.
     */
    private void importarEventos() {
        String sql = "";
        try {
            EddyConnection connSQL = ConnectionModelo();
            // Two model connections: conn runs the count and the per-event account lookups, while
            // connSQL carries the main cursor and is passed on for the item queries.
            EddyConnection conn = ConnectionModelo();
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                Statement statement = connFire.createEddyStatement();
                // Rows with no exercise get the fixed earlier exercise before the target
                // exercise's events are deleted.
                statement.executeUpdate("update CONTABIL_EVENTO set ID_EXERCICIO = 2012 where ID_EXERCICIO is null;");
                statement.close();
                statement = connFire.createEddyStatement();
                statement.executeUpdate("delete from CONTABIL_EVENTO where ID_EXERCICIO = 2013;");
                statement.close();
                sql = "select count(1) from CONTABIL_EVENTO";
                int count = this.acesso.getPrimeiroValorInt(conn, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Importando eventos...");
                prog.setVisible(true);
                statement = connFire.createEddyStatement();
                sql = "select * from CONTABIL_EVENTO order by ID_EVENTO";
                ResultSet rs = connSQL.createEddyStatement().executeQuery(sql);
                while (rs.next()) {
                    prog.setProgress(prog.getProgress() + 1);
                    ArrayList dados = new ArrayList(5);
                    sql = "select max(ID_EVENTO) from CONTABIL_EVENTO";
                    ResultSet rs_temp = statement.executeQuery(sql);
                    rs_temp.next();
                    // id_evento is the new working key handed to the items, and cod_antigo keeps
                    // the model key so importarEventosItem can find this event's model items.
                    int id_evento = rs_temp.getInt(1) + 1;
                    int cod_antigo = rs.getInt("ID_EVENTO");
                    String[] val_campo = {"ID_EVENTO", Util.parseSqlInt(id_evento)};
                    dados.add(val_campo);

                    // Account remap: the model ID_REGPLANO leads to the model ID_PLANO, then to
                    // the working level-6 account with that code in the target exercise. No match,
                    // or a zero key, leaves ID_REGPLANO out of the insert; a missing model account
                    // prints its key.
                    sql = "select * from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + rs.getString("ID_REGPLANO");
                    ResultSet rs_par = conn.createEddyStatement().executeQuery(sql);
                    if (rs_par.next()) {
                        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(rs_par.getString("ID_PLANO")) + " and NIVEL = 6 and ID_EXERCICIO = 2013";
                        rs_temp = statement.executeQuery(sql);
                        if (rs_temp.next() && rs_temp.getInt("ID_REGPLANO") != 0) {
                            val_campo = new String[] {"ID_REGPLANO", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                            dados.add(val_campo);
                        }
                    } else {
                        System.out.println(rs.getString("ID_REGPLANO"));
                    }
                    rs_par.getStatement().close();
                    val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(2013)};
                    dados.add(val_campo);
                    val_campo = new String[]{"NOME", Util.parseSqlStr(rs.getString("NOME"))};
                    dados.add(val_campo);
                    String evento = rs.getString("TIPO_EVENTO");
                    val_campo = new String[]{"TIPO_EVENTO", Util.parseSqlStr(evento)};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_CREDITO", Util.parseSqlInt(rs.getString("ID_CREDITO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_OCORRENCIA", Util.parseSqlInt(rs.getString("ID_OCORRENCIA"))};
                    dados.add(val_campo);
                    // ID_FICHA is written only when the model value is positive, and then as the
                    // next free value in the working table, not the model's own number. Example:
                    // model ficha 7 with a working maximum of 40 gives 41.
                    if (rs.getInt("ID_FICHA") > 0) {
                        sql = "select max(ID_FICHA) from CONTABIL_EVENTO";
                        rs_temp = statement.executeQuery(sql);
                        rs_temp.next();
                        int id_ficha = rs_temp.getInt(1) + 1;
                        val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(id_ficha)};
                        dados.add(val_campo);
                    }
                    val_campo = new String[]{"REQUER_CONTRATO_FORNECEDOR", Util.parseSqlStr(rs.getString("REQUER_CONTRATO_FORNECEDOR"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_FICHA_EXTRA", Util.parseSqlStr(rs.getString("REQUER_FICHA_EXTRA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_EMPENHO", Util.parseSqlStr(rs.getString("REQUER_EMPENHO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_CONTA_CONTABIL", Util.parseSqlStr(rs.getString("REQUER_CONTA_CONTABIL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_RECEITA", Util.parseSqlStr(rs.getString("REQUER_RECEITA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_APLICACAO", Util.parseSqlStr(rs.getString("REQUER_APLICACAO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"TIPO_CONTA_CONTABIL", Util.parseSqlInt(rs.getString("TIPO_CONTA_CONTABIL"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_CONVENIO", Util.parseSqlStr(rs.getString("REQUER_CONVENIO"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_FORNECEDOR", Util.parseSqlStr(rs.getString("REQUER_FORNECEDOR"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"REQUER_MES", Util.parseSqlStr(rs.getString("REQUER_MES"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(rs.getString("ID_REGDESPESA"))};
                    dados.add(val_campo);
                    val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(rs.getString("ID_REGRECEITA"))};
                    dados.add(val_campo);
                    sql = Util.montarInsert(dados, "CONTABIL_EVENTO");
                    Statement s = connFire.createEddyStatement();
                    s.executeUpdate(sql);
                    s.close();
                    // Items are copied right after their event, inside the same uncommitted
                    // transaction. They share the 100-row commit batches, which are counted by
                    // events, not items.
                    importarEventosItem(connSQL, connFire, cod_antigo, id_evento, evento);
                    if (prog.getProgress() % 100 == 0) {
                        connFire.commit();
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connSQL.close();
                conn.close();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao importar eventos.", ex);
        }
    }

    /**
     * Copies the model items of one event into the working database under the event's new key. It
     * does not commit; its inserts ride in the caller's connFire transaction. SQLException is
     * caught here, reported with Util.erro and swallowed, so importarEventos moves on to the next
     * event after a failed item copy.
     */
    private void importarEventosItem(EddyConnection connSQL, EddyConnection connFire, int cod_antigo, int cod_novo, String evento) {
        String sql = "";
        try {
            Statement statement = connFire.createEddyStatement();
            sql = "select * from CONTABIL_EVENTO_ITEM where ID_EVENTO = " + cod_antigo + " order by ID_ITEM";
            ResultSet rs = connSQL.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                ArrayList dados = new ArrayList(5);
                // ID_ITEM is the working table's maximum plus one, recomputed per item so the
                // previous insert counts.
                sql = "select max(ID_ITEM) from CONTABIL_EVENTO_ITEM";
                ResultSet rs_temp = statement.executeQuery(sql);
                rs_temp.next();
                String[] val_campo = {"ID_ITEM", Util.parseSqlInt(rs_temp.getInt(1) + 1)};
                dados.add(val_campo);
                val_campo = new String[]{"ID_EVENTO", Util.parseSqlInt(cod_novo)};
                dados.add(val_campo);
                rs_temp.close();

                // Debit and credit are remapped like the event's account: model key, then code,
                // then working level-6 key in the target exercise. An unmatched side is omitted
                // from the insert, and a missing model account prints its key.
                sql = "select * from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + rs.getString("ID_DEBITO");
                ResultSet rs_par = connSQL.createEddyStatement().executeQuery(sql);
                if (rs_par.next()) {
                    sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(rs_par.getString("ID_PLANO")) + " and NIVEL = 6 and ID_EXERCICIO = 2013";
                    rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next() && rs_temp.getInt("ID_REGPLANO") != 0) {
                        val_campo = new String[] {"ID_DEBITO", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                    }
                    rs_temp.close();
                } else {
                    System.out.println(rs.getString("ID_DEBITO"));
                }
                rs_par.getStatement().close();
                sql = "select * from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + rs.getString("ID_CREDITO");
                rs_par = connSQL.createEddyStatement().executeQuery(sql);
                if (rs_par.next()) {
                    sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(rs_par.getString("ID_PLANO")) + " and NIVEL = 6 and ID_EXERCICIO = 2013";
                    rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next() && rs_temp.getInt("ID_REGPLANO") != 0) {
                        val_campo = new String[] {"ID_CREDITO", Util.parseSqlInt(rs_temp.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                    }
                    rs_temp.close();
                } else {
                    System.out.println(rs.getString("ID_CREDITO"));
                }
                rs_par.getStatement().close();
                // TIPO_EVENTO comes from the parent event passed in, not from the model item row.
                val_campo = new String[]{"TIPO_EVENTO", Util.parseSqlStr(evento)};
                dados.add(val_campo);

                sql = Util.montarInsert(dados, "CONTABIL_EVENTO_ITEM");
                Statement s = connFire.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
            // Closes the model cursor's statement and the shared lookup statement; the connections
            // belong to the caller and stay open.
            rs.getStatement().close();
            statement.close();
        } catch (SQLException ex) {
            System.out.println(sql);
            Util.erro("Falha ao importar itens do evento.", ex);
        }
    }

    /**
     * Relinks revenue rows to the working chart. It first clears ID_REGPLANO on every
     * CONTABIL_RECEITA row, with no exercise filter. Then, for each staged CONTABIL_RECEITA13 row
     * with a positive ID_REGPLANO, it finds the level-6 account of the target exercise by ID_PLANO
     * and writes its key to the level-6 revenue row with the same ID_RECEITA. Revenue rows that
     * find no account keep the null from the first step.
     */
    private void atualizarReceita() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                Statement statement = connFire.createEddyStatement();
                statement.executeUpdate("update CONTABIL_RECEITA set ID_REGPLANO = null;");
                statement.close();
                sql = "select count(1) from CONTABIL_RECEITA13 where ID_REGPLANO > 0";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando receitas...");
                prog.setVisible(true);

                statement = connFire.createEddyStatement();

                // The main cursor and the lookups share connFire, so they see the values cleared
                // by the first statement.
                sql = "select * from CONTABIL_RECEITA13 where ID_REGPLANO > 0";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);
                    ArrayList dados = new ArrayList(5);

                    sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(rs.getString("ID_PLANO")) + " and NIVEL = 6 and ID_EXERCICIO = 2013";
                    ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);
                    if (rs_par.next()) {
                        String[] val_campo = new String[] {"ID_REGPLANO", Util.parseSqlInt(rs_par.getString("ID_REGPLANO"))};
                        dados.add(val_campo);
                        rs_par.getStatement().close();

                        // The revenue lookup has no exercise filter; the first level-6 row
                        // returned for that ID_RECEITA is the one updated.
                        sql = "select ID_REGRECEITA from CONTABIL_RECEITA where ID_RECEITA = " + Util.quotarStr(rs.getString("ID_RECEITA")) + " and NIVEL = 6";
                        ResultSet rs_temp = statement.executeQuery(sql);
                        int id = 0;
                        if (rs_temp.next()) {
                            id = rs_temp.getInt("ID_REGRECEITA");
                            rs_temp.close();
                            // Util.montarUpdate builds an UPDATE ... SET from the pairs with the
                            // given WHERE clause, here keyed by the ID_REGRECEITA just found.
                            sql = Util.montarUpdate(dados, "CONTABIL_RECEITA", "ID_REGRECEITA = " + id);
                            Statement s = connFire.createEddyStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } else {
                            // A missing revenue row is only printed, while a missing account, in
                            // the outer else, raises an alert dialog.
                            System.out.println("Receita não localizada: " + rs.getString("ID_RECEITA"));
                        }
                    } else {
                        Util.mensagemAlerta("Plano de Conta não localizado: " + rs.getString("ID_PLANO"));
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao importar receita.", ex);
        }
    }

    /**
     * Returns the negated sum of CONTABIL_VARIACAO values for one commitment number of the
     * session's organ. The sum is limited to fichas 8, 50, 53 and 54, exercises before
     * Global.exercicio and ANO equal to the commitment's year. With no matching rows SUM is SQL
     * NULL and getDouble reads it as 0. Any failure is rethrown as RuntimeException.
     */
    private double getCancelaVariacao(EddyConnection connFire, int id_empenho, int exercicio) {
        double out = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V WHERE V.ID_FICHA IN (8,50,53,54) \n" +
            "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND V.ID_EXERCICIO < " + Global.exercicio + "\n" +
            "AND V.ID_EMPENHO = " + id_empenho + "\n" +
            "AND V.ANO = " + exercicio;
        try {
            ResultSet qry = connFire.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves commitments of the listed types from earlier exercises off a level-5 sub-element onto
     * the level-6 row whose code is the level-5 code followed by 001. When more than one level-5
     * row has that code it warns but still updates; a missing level-6 row is only printed.
     */
    private void atualizarRestos() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                // This count only sizes the progress bar, and its filters differ from those of the
                // main query below.
                sql = "select count(1) from CONTABIL_EMPENHO where ID_EXERCICIO < 2012 and TIPO_DESPESA in ('EMR', 'SER', 'SRA', 'ERA')";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando receitas...");
                prog.setVisible(true);

                Statement statement = connFire.createEddyStatement();

                sql = "select d.ID_DESPESA, e.ID_EMPENHO, e.ID_REGEMPENHO \n" +
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where e.ID_EXERCICIO <= 2012 and e.TIPO_DESPESA in ('EMR', 'SER', 'SRA', 'ERA') and d.NIVEL = 5";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);
                    ArrayList dados = new ArrayList(5);

                    // Counts level-5 rows sharing the code. More than one triggers an alert asking
                    // for manual correction, but processing of the commitment continues.
                    sql = "select count(1) from CONTABIL_DESPESA where ID_DESPESA = " + rs.getString("ID_DESPESA") + " and NIVEL = 5";
                    ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);
                    
                    rs_par.next();
                    if (rs_par.getInt(1) > 1) {
                        Util.mensagemAlerta("Sub-elmento " + rs.getString("ID_DESPESA") + " do empenho " + rs.getString("ID_EMPENHO") + " tem mais de um sub-elemento, favor mudar manualmente.");
                    }
                    rs_par.getStatement().close();
                    // The target sub-element code is the level-5 code with 001 appended, so
                    // 33903099 becomes 33903099001. Only the first row returned is used.
                    sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_DESPESA = " + Util.quotarStr(rs.getString("ID_DESPESA") + "001") + " and NIVEL = 6";
                    ResultSet rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next()) {
                        String[] val_campo = new String[] {"ID_SUBELEMENTO", Util.parseSqlInt(rs_temp.getString("ID_REGDESPESA"))};
                        dados.add(val_campo);
                        // The update is keyed by ID_REGEMPENHO, so only that one commitment row
                        // changes.
                        sql = Util.montarUpdate(dados, "CONTABIL_EMPENHO", "ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO"));
                        Statement s = connFire.createEddyStatement();
                        s.executeUpdate(sql);
                        s.close();
                    } else {
                        System.out.println("Despesa nao localizada: " + rs.getString("ID_DESPESA"));
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao atualizar restos a pagar.", ex);
        }
    }
    
    /**
     * Works like atualizarRestos but only for commitments whose open balance is still positive. A
     * two-part UNION computes VALOR per commitment of the session's organ. The first part covers
     * EMR and SER rows: liquidations dated before the fixed year minus payments. The second covers
     * EMR commitments with no such liquidation: the committed value minus SER liquidations and
     * payments. getCancelaVariacao's amount is then subtracted, and only a positive remainder
     * triggers the remap.
     */
    private void atualizarRestos_1_() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                sql = "select count(1) from CONTABIL_EMPENHO where ID_EXERCICIO = 2012 and TIPO_DESPESA in ('EMR', 'SER', 'SRA', 'ERA')";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando receitas...");
                prog.setVisible(true);

                // id_exercicio is the fixed year used in every balance condition of the query;
                // id_orgao comes from the session.
                int id_exercicio = 2012;
                String id_orgao = Global.Orgao.id;

                Statement statement = connFire.createEddyStatement();

                sql = "SELECT d.ID_DESPESA, e.ID_EMPENHO, e.ID_REGEMPENHO, e.ID_EXERCICIO, \n" +
                    "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (" +
                    "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                    "AND P.ID_EXERCICIO <= " + id_exercicio + "), 0.00) AS VALOR\n" +
                    "FROM CONTABIL_LIQUIDACAO L\n" +
                    "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                    "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') and d.NIVEL = 5 \n" +
                    "AND E.ID_EXERCICIO <= " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + "\n" +
                    "AND O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n" +
                    "UNION\n" +
                    "SELECT d.ID_DESPESA, e.ID_EMPENHO, e.ID_REGEMPENHO, e.ID_EXERCICIO, \n" +
                    "SUM(E.VALOR) - (" +
                    "COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                    "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n" +
                    "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ")), 0.00) +\n" +
                    "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                    "AND P.ID_EXERCICIO <= " + id_exercicio + "))), 0.00))\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                    "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR')\n" +
                    "AND E.ID_EXERCICIO <= " + id_exercicio + "\n" +
                    "AND (SELECT count(EE.ID_EMPENHO)\n" +
                    "FROM CONTABIL_LIQUIDACAO L\n" +
                    "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n" +
                    "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n" +
                    "AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0 and d.NIVEL = 5 \n" +
                    "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);
                    
                    // getCancelaVariacao wraps failures in RuntimeException, which the
                    // SQLException handler of this method does not catch.
                    double vl_cancelado = getCancelaVariacao(connFire, rs.getInt("ID_EMPENHO"), rs.getInt("ID_EXERCICIO"));
                    double vl_resto = rs.getDouble("VALOR") - vl_cancelado;
                    if (rs.getInt("ID_EMPENHO") == 17745) {
                        System.out.print("xxx");
                    }
                    // Example: VALOR 1000 with 300 cancelled leaves 700, so the commitment is
                    // remapped; with 1000 cancelled the remainder is 0 and it is skipped.
                    if (vl_resto > 0) {
                        ArrayList dados = new ArrayList(5);

                        sql = "select count(1) from CONTABIL_DESPESA where ID_DESPESA = " + rs.getString("ID_DESPESA") + " and NIVEL = 5";
                        ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);

                        rs_par.next();
                        if (rs_par.getInt(1) > 1) {
                            Util.mensagemAlerta("Sub-elmento " + rs.getString("ID_DESPESA") + " do empenho " + rs.getString("ID_EMPENHO") + " tem mais de um sub-elemento, favor mudar manualmente.");
                        }
                        rs_par.getStatement().close();
                        sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_DESPESA = " + Util.quotarStr(rs.getString("ID_DESPESA") + "001") + " and NIVEL = 6";
                        ResultSet rs_temp = statement.executeQuery(sql);
                        if (rs_temp.next()) {
                            String[] val_campo = new String[] {"ID_SUBELEMENTO", Util.parseSqlInt(rs_temp.getString("ID_REGDESPESA"))};
                            dados.add(val_campo);
                            // The update matches on exercise, commitment number, types EMR, SER
                            // and SRA, and organ, so all rows of the commitment move together,
                            // unlike atualizarRestos, which changes one row.
                            sql = Util.montarUpdate(dados, "CONTABIL_EMPENHO", "ID_EXERCICIO = " + rs.getString("ID_EXERCICIO") + " AND ID_EMPENHO = " + rs.getString("ID_EMPENHO") + " AND TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
                            Statement s = connFire.createEddyStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } else {
                            System.out.println("Despesa não localizada: " + rs.getString("ID_DESPESA"));
                        }   
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao atualizar restos a pagar.", ex);
        }
    }
    
    /**
     * Applies the same level-5 to level-6 001 remap as atualizarRestos to commitments of the
     * target exercise with the listed types, one row per ID_REGEMPENHO.
     */
    private void acertoFolha() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                sql = "select count(1) from CONTABIL_EMPENHO e\n" +
                        "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                        "where e.ID_EXERCICIO = 2013 and e.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') and d.NIVEL = 5";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando folha...");
                prog.setVisible(true);

                Statement statement = connFire.createEddyStatement();

                sql = "select d.ID_DESPESA, e.ID_EMPENHO, e.ID_REGEMPENHO \n" +
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where e.ID_EXERCICIO = 2013 and e.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') and d.NIVEL = 5";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);
                    ArrayList dados = new ArrayList(5);

                    sql = "select count(1) from CONTABIL_DESPESA where ID_DESPESA = " + rs.getString("ID_DESPESA") + " and NIVEL = 5";
                    ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);

                    rs_par.next();
                    if (rs_par.getInt(1) > 1) {
                        Util.mensagemAlerta("Sub-elmento " + rs.getString("ID_DESPESA") + " do empenho " + rs.getString("ID_EMPENHO") + " tem mais de um sub-elemento, favor mudar manualmente.");
                    }
                    rs_par.getStatement().close();
                    sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_DESPESA = " + Util.quotarStr(rs.getString("ID_DESPESA") + "001") + " and NIVEL = 6";
                    ResultSet rs_temp = statement.executeQuery(sql);
                    if (rs_temp.next()) {
                        String[] val_campo = new String[] {"ID_SUBELEMENTO", Util.parseSqlInt(rs_temp.getString("ID_REGDESPESA"))};
                        dados.add(val_campo);
                        sql = Util.montarUpdate(dados, "CONTABIL_EMPENHO", "ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO"));
                        Statement s = connFire.createEddyStatement();
                        s.executeUpdate(sql);
                        s.close();
                    } else {
                        // Unlike atualizarRestos, a missing level-6 row raises an alert dialog
                        // here instead of being printed.
                        Util.mensagemAlerta("Despesa não localizada: " + rs.getString("ID_DESPESA"));
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao atualizar restos a pagar.", ex);
        }
    }

    /**
     * For annulled liquidations dated in the fixed year that have no retention of their own,
     * copies with negated values the retentions of an earlier liquidation of the same commitment.
     * The copy happens only when the commitment's payments carry retention and the amounts agree.
     * Copies point at the annulment's ID_LIQUIDACAO and are inserted through connFire, committed
     * once at the end.
     */
    private void acertoRetencao() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                sql = "select count(1) from CONTABIL_LIQUIDACAO l\n" +
                        "where l.ANULACAO = 'S' and extract(year from l.DATA) = 2013";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando folha...");
                prog.setVisible(true);

                Statement statement = connFire.createEddyStatement();

                sql = "select l.DATA, l.ID_REGEMPENHO, l.ID_LIQUIDACAO, l.VALOR \n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "where l.ANULACAO = 'S' and extract(year from l.DATA) = 2013";
                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);

                    sql = "select count(1) from CONTABIL_RETENCAO l\n" +
                            "where l.ID_LIQUIDACAO = " + rs.getString("ID_LIQUIDACAO");
                    // conte is how many retentions the annulment already has, and only zero allows
                    // the copy. Once copies exist they carry the annulment's ID_LIQUIDACAO, so
                    // rerunning the step does not copy again.
                    int conte = this.acesso.getPrimeiroValorInt(connFire, sql);

                    if (rs.getDouble("ID_REGEMPENHO") == 3622185d) {
                        System.out.println("");
                    }

                    // Sum of VL_RETENCAO over every payment of the commitment. With no payments
                    // SUM is SQL NULL and reads as 0, which blocks the copy.
                    sql = "select SUM(VL_RETENCAO) from CONTABIL_PAGAMENTO l\n" +
                            "where l.ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO");
                    ResultSet rs_pg = connFire.createEddyStatement().executeQuery(sql);
                    rs_pg.next();
                    double vl_retencao = rs_pg.getDouble(1);
                    rs_pg.getStatement().close();

                    // anulação sem retenção: replica com sinal invertido as retenções da última liquidação de mesmo valor
                    if (conte == 0 && vl_retencao > 0) {
                        // Takes the highest ID_LIQUIDACAO and the sum of all non-annulled
                        // liquidations of the commitment dated before the annulment.
                        sql = "select max(l.ID_LIQUIDACAO), sum(l.VALOR) from CONTABIL_LIQUIDACAO l where l.ANULACAO = 'N' and l.DATA < " + Util.quotarStr(rs.getDate("DATA")) + " and l.ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO");
                        ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);

                        rs_par.next();
                        int id_liquidacao = rs_par.getInt(1);
                        double valor_liquidacao = rs_par.getDouble(2) * -1;
                        rs_par.getStatement().close();

                        // The negated sum must equal the annulment's VALOR exactly as doubles.
                        // Example: earlier liquidations of 600 and 400 give -1000, matching an
                        // annulment of -1000. Only the retentions of the higher-keyed liquidation
                        // are copied.
                        if (valor_liquidacao == rs.getDouble("VALOR")) {

                            sql = "select r.ID_REGEMPENHO, r.ID_EXERCICIO, r.ID_ORGAO, r.ID_EXTRA, r.VALOR, r.TIPO_FICHA,\n" +
                                "    r.VENCIMENTO, r.USUARIO, r.COD_GPS, r.ID_CONTRATO, r.ID_CEI, r.ID_LIQUIDACAO,\n" +
                                "    r.ID_RETENCAO from CONTABIL_RETENCAO r where r.ID_LIQUIDACAO = " + id_liquidacao ;

                            ResultSet rs_temp = statement.executeQuery(sql);
                            while (rs_temp.next()) {
                                ArrayList dados = new ArrayList(5);

                                String[] val_campo = new String[] {"ID_REGEMPENHO", Util.parseSqlInt(rs_temp.getString("ID_REGEMPENHO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(rs_temp.getString("ID_EXERCICIO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(rs_temp.getString("ID_ORGAO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_EXTRA", Util.parseSqlInt(rs_temp.getString("ID_EXTRA"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"TIPO_FICHA", Util.parseSqlStr(rs_temp.getString("TIPO_FICHA"))};
                                dados.add(val_campo);
                                // VENCIMENTO passes through Util.parseSqlToBrDate before
                                // Util.parseSqlDate builds the literal for the current SGBD. VALOR
                                // below goes through Util.parseSqlToBrFloat before
                                // Util.parseSqlFloat in the same way.
                                val_campo = new String[] {"VENCIMENTO", Util.parseSqlDate(Util.parseSqlToBrDate(rs_temp.getDate("VENCIMENTO")), this.acesso.getSgbd())};
                                dados.add(val_campo);
                                val_campo = new String[] {"USUARIO", Util.parseSqlStr(rs_temp.getString("USUARIO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"COD_GPS", Util.parseSqlStr(rs_temp.getString("COD_GPS"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(rs_temp.getString("ID_CONTRATO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_CEI", Util.parseSqlStr(rs_temp.getString("ID_CEI"))};
                                dados.add(val_campo);
                                // ID_LIQUIDACAO is taken from the annulment row rs, not the copied
                                // retention, which attaches the copy to the annulment.
                                val_campo = new String[] {"ID_LIQUIDACAO", Util.parseSqlInt(rs.getString("ID_LIQUIDACAO"))};
                                dados.add(val_campo);
                                // Outside sqlserver the key comes from the GEN_CONTABIL_RETENCAO
                                // generator, read through acesso.getEddyConexao rather than
                                // connFire. On sqlserver the column is left out of the insert.
                                if (!this.acesso.getSgbd().equals("sqlserver")) {
                                    int id_retencao = Acesso.generatorFirebird(this.acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                                    val_campo = new String[]{"ID_RETENCAO", Util.parseSqlInt(id_retencao)};
                                    dados.add(val_campo);
                                }

                                // Values are negated, so a retention of 50 is copied as -50.
                                double valor = rs_temp.getDouble("VALOR") * -1;
                                val_campo = new String[] {"VALOR", Util.parseSqlFloat(Util.parseSqlToBrFloat(valor))};
                                dados.add(val_campo);

                                sql = Util.montarInsert(dados, "CONTABIL_RETENCAO");
                                Statement s = connFire.createEddyStatement();
                                s.executeUpdate(sql);
                                s.close();
                            }
                        }
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao atualizar restos a pagar.", ex);
        }
    }

    /**
     * Mirrors acertoRetencao for EEA commitments of the target exercise and the session's organ.
     * When no retention exists under the EEA number, it finds the EME commitment with the same
     * number and organ. If that commitment's value negated equals the EEA value, its retentions
     * are copied onto the EEA ID_REGEMPENHO with negated values. ID_LIQUIDACAO is not carried over
     * here.
     */
    private void acertoRetencaoExtra() {
        String sql = "";
        try {
            EddyConnection connFire = ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);
            try {
                sql = "select count(1) from CONTABIL_EMPENHO e\n" +
                        "where e.TIPO_DESPESA = 'EEA' and e.ID_EXERCICIO = 2013";
                int count = this.acesso.getPrimeiroValorInt(connFire, sql);
                prog.setMaxProgress(count);
                prog.getLabel().setText("Atualizando anulação retenção extra...");
                prog.setVisible(true);

                Statement statement = connFire.createEddyStatement();

                sql = "select e.DATA, e.ID_REGEMPENHO, e.ID_EMPENHO, e.VALOR, e.ID_ORGAO \n" +
                        "from CONTABIL_EMPENHO e\n" +
                        "where e.TIPO_DESPESA = 'EEA' and e.ID_EXERCICIO = 2013 and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                ResultSet rs = connFire.createEddyStatement().executeQuery(sql);
                int i = 0;
                while (rs.next()) {
                    i++;
                    prog.setProgress(i);

                    // Counts retentions attached to any EEA row with this number and organ, so
                    // once one EEA row has copies, others sharing its number are skipped.
                    sql = "select count(1) from CONTABIL_EMPENHO e\n" +
                            "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = e.ID_REGEMPENHO\n" +
                            "where e.TIPO_DESPESA = 'EEA' and e.ID_EXERCICIO = 2013  and e.ID_EMPENHO = " + rs.getString("ID_EMPENHO") + " and e.ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO"));
                    int conte = this.acesso.getPrimeiroValorInt(connFire, sql);

                    if (conte == 0) {
                        sql = "select e.ID_REGEMPENHO, e.VALOR \n" +
                                "from CONTABIL_EMPENHO e\n" +
                                "where e.TIPO_DESPESA = 'EME' and e.ID_EXERCICIO = 2013  and e.ID_EMPENHO = " + rs.getString("ID_EMPENHO") + " and e.ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO"));
                        ResultSet rs_par = connFire.createEddyStatement().executeQuery(sql);

                        // Only the first EME row returned is used. Its value negated must equal
                        // the EEA value exactly; for example, an EME of 500 gives -500 and matches
                        // an EEA of -500.
                        rs_par.next();
                        double total_empenho = rs_par.getDouble(2) * -1;
                        int id_empenho_original = rs_par.getInt(1);
                        rs_par.getStatement().close();

                        if (total_empenho == rs.getDouble("VALOR")) {

                            sql = "select r.ID_REGEMPENHO, r.ID_EXERCICIO, r.ID_ORGAO, r.ID_EXTRA, r.VALOR, r.TIPO_FICHA,\n" +
                                    "    r.VENCIMENTO, r.USUARIO, r.COD_GPS, r.ID_CONTRATO, r.ID_CEI, r.ID_LIQUIDACAO,\n" +
                                    "    r.ID_RETENCAO from CONTABIL_RETENCAO r where r.ID_REGEMPENHO = " + id_empenho_original;

                            ResultSet rs_temp = statement.executeQuery(sql);
                            while (rs_temp.next()) {
                                ArrayList dados = new ArrayList(5);

                                // ID_REGEMPENHO comes from the EEA row rs, moving the copy onto
                                // the annulling commitment; the other columns come from the
                                // original retention.
                                String[] val_campo = new String[] {"ID_REGEMPENHO", Util.parseSqlInt(rs.getString("ID_REGEMPENHO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(rs_temp.getString("ID_EXERCICIO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(rs_temp.getString("ID_ORGAO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_EXTRA", Util.parseSqlInt(rs_temp.getString("ID_EXTRA"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"TIPO_FICHA", Util.parseSqlStr(rs_temp.getString("TIPO_FICHA"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"VENCIMENTO", Util.parseSqlDate(Util.parseSqlToBrDate(rs_temp.getDate("VENCIMENTO")), this.acesso.getSgbd())};
                                dados.add(val_campo);
                                val_campo = new String[] {"USUARIO", Util.parseSqlStr(rs_temp.getString("USUARIO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"COD_GPS", Util.parseSqlStr(rs_temp.getString("COD_GPS"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(rs_temp.getString("ID_CONTRATO"))};
                                dados.add(val_campo);
                                val_campo = new String[] {"ID_CEI", Util.parseSqlStr(rs_temp.getString("ID_CEI"))};
                                dados.add(val_campo);
                                if (!this.acesso.getSgbd().equals("sqlserver")) {
                                    int id_retencao = Acesso.generatorFirebird(this.acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                                    val_campo = new String[]{"ID_RETENCAO", Util.parseSqlInt(id_retencao)};
                                    dados.add(val_campo);
                                }

                                double valor = rs_temp.getDouble("VALOR") * -1;
                                val_campo = new String[] {"VALOR", Util.parseSqlFloat(Util.parseSqlToBrFloat(valor))};
                                dados.add(val_campo);

                                sql = Util.montarInsert(dados, "CONTABIL_RETENCAO");
                                Statement s = connFire.createEddyStatement();
                                s.executeUpdate(sql);
                                s.close();
                            }
                        }
                    }
                }
                connFire.commit();
            } finally {
                prog.dispose();
                connFire.close();
            }
        } catch (SQLException ex) {
            System.out.println(sql);
            ex.printStackTrace();
            Util.erro("Falha ao atualizar restos a pagar.", ex);
        }
    }

    /**
     * For each EMR commitment of the organ from earlier exercises, splits what is still open into
     * processed and non-processed parts using the four helper sums. It then writes one of two
     * account keys into ID_APLICACAO13 of the commitment's SER and EMR liquidations. The helpers
     * query through acesso.getVector, outside connFire. Any exception is rethrown as
     * RuntimeException.
     */
    private void Resto(String id_orgao, int id_exercicio) {
        try {
            EddyConnection connFire = this.ConnectionFirebird();
            DlgProgresso prog = new DlgProgresso(this);

            String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA,\n" +
                "FH.ID_APLICACAO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.ID_EXERCICIO, R.ID_RECURSO, f.ID_FORNECEDOR\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < " + Global.exercicio + "\n" +
                "ORDER BY 1, 2, 3";
            System.out.println(sql);
            ResultSet qry = connFire.createEddyStatement().executeQuery(sql);

            // contas de restos processados e não processados
            int regProcessado = Funcao.getIdPlanoConta(connFire, "213110200", Global.exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(connFire, "218919903", Global.exercicio);

            while (qry.next()) {

                // Positions 2 and 10 of the select are ID_EMPENHO and ID_EXERCICIO.
                double vl_cancelado = getCancelado(qry.getInt(2), qry.getInt(10)); // verificar o valor cancelado
                double vl_canceladoNP = getCanceladoNP(qry.getInt(2), qry.getInt(10)); // verificar o valor cancelado
                double vl_processado = getProcessado(qry.getInt(2), qry.getInt(10));
                double vl_pagamento = getPagamento(qry.getInt(2), qry.getInt(10));
                // Example: VALOR 1000, cancelled 100, cancelled NP 50, processed 600, paid 300.
                // vl_resto is 1000 - 450 = 550, and vl_processado becomes 600 - 400 = 200, which
                // is positive, so the processed account is chosen. With processed 400 instead,
                // vl_processado is 0 and vl_naoprocessado is 550 - 0 = 550, which selects the
                // non-processed account.
                double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
                double vl_naoprocessado = 0;
                vl_processado -= vl_cancelado + vl_pagamento;

                if (vl_resto != 0) {
                    vl_naoprocessado = (vl_resto) - vl_processado;
                }

            ArrayList dados = new ArrayList(3);
            // Processed wins when both parts are positive; when neither is, continue skips the
            // update for this commitment.
            if (vl_processado > 0) {
                String[] val_campo = new String[] {"ID_APLICACAO13", Util.parseSqlInt(regProcessado)};
                dados.add(val_campo);
            } else if (vl_naoprocessado > 0) {
                String[] val_campo = new String[] {"ID_APLICACAO13", Util.parseSqlInt(regNaoProcessado)};
                dados.add(val_campo);
            } else {
                continue;
            }
            // Correlated WHERE: a liquidation is updated when its own commitment row has type SER
            // or EMR with this commitment number, exercise and organ.
            sql = Util.montarUpdate(dados, "CONTABIL_LIQUIDACAO l ", "l.ID_REGEMPENHO = (select e.ID_REGEMPENHO from CONTABIL_EMPENHO e where e.ID_REGEMPENHO = l.ID_REGEMPENHO and e.TIPO_DESPESA in ('SER', 'EMR') " +
                        " and e.ID_EMPENHO = " + qry.getString("ID_EMPENHO") + " and e.ID_EXERCICIO = " + qry.getString("ID_EXERCICIO") +
                        " and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")");
            Statement s = connFire.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
            }

            connFire.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidation values dated up to Global.exercicio's year for the commitment's EMR, SER
     * and SRA rows of the organ. Util.extrairDouble converts the first cell of the first row.
     */
    private double getProcessado(int id_empenho, int ano) {
        String sql = "SELECT SUM(L.VALOR) \n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                "WHERE E.ID_EMPENHO = " + id_empenho +
                " AND E.ID_EXERCICIO = " + ano +
                "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND EXTRACT(YEAR FROM L.DATA) <= " + Global.exercicio;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Negated sum of variations in fichas 8 and 53 for the commitment, covering exercises up to
     * and including Global.exercicio and filtered to its year ANO. getCancelaVariacao covers all
     * four fichas but only exercises before Global.exercicio.
     */
    private double getCancelado(int id_empenho, int ano) {
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n" +
                "\n" +
                "WHERE V.ID_FICHA IN (8, 53) AND V.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO <= " + Global.exercicio +
                " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);    
        return total;
    }

    /**
     * Same query as getCancelado, restricted to fichas 50 and 54 instead.
     */
    private double getCanceladoNP(int id_empenho, int ano) {
    String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n" +
            "\n" +
            "WHERE V.ID_FICHA IN (50, 54) AND V.ID_EMPENHO = " + id_empenho + "\n" +
            "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO <= " + Global.exercicio +
            " AND V.ANO = " + ano;
    Vector v = acesso.getVector(sql);
    double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
    return total;
}

    /**
     * Sums payments up to Global.exercicio across the commitment's EMR, SER and SRA rows of the
     * organ.
     */
    private double getPagamento(int id_empenho, int ano) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
            "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
            "AND P.ID_EXERCICIO <= " + Global.exercicio + "\n" +
            "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private void getContas() {
        Map<String, String> saida = new HashMap<String, String>();
        saida.put("31901100", "");
        saida.put("31901101", "");
        saida.put("31901102", "");
        saida.put("31901105", "");
        saida.put("31901107", "");
        saida.put("31901108", "");
        saida.put("31901131", "");
        saida.put("31901133", "");
        saida.put("31901137", "");
        saida.put("31901142", "");
        saida.put("31901143", "");
        saida.put("31901144", "");
        saida.put("31901145", "");
        saida.put("31901149", "");
        saida.put("31901160", "");
        saida.put("31901177", "");
        saida.put("31901187", "");
        saida.put("31901199", "");
        saida.put("31900900", "");
        saida.put("31900901", "");
        saida.put("31900902", "");
        saida.put("31900905", "");
        saida.put("31900999", "");
        saida.put("31901300", "");
        saida.put("31901301", "");
        saida.put("31901302", "");
        saida.put("31901311", "");
        saida.put("31901399", "");
        saida.put("31900100", "");
        saida.put("31900101", "");
        saida.put("31900106", "");
        saida.put("31900187", "");
        saida.put("31900199", "");
        saida.put("31900300", "");
        saida.put("31900301", "");
        saida.put("31900303", "");
        saida.put("31900386", "");
        saida.put("31900399", "");
        saida.put("31900400", "");
        saida.put("31900401", "");
        saida.put("31900499", "");
        saida.put("31900500", "");
        saida.put("31900700", "");
        saida.put("31900701", "");
        saida.put("31900799", "");
        saida.put("31901600", "");
        saida.put("31901699", "");
        saida.put("31903400", "");
        saida.put("31903600", "");
        saida.put("31903607", "");
        saida.put("31903699", "");
        saida.put("31911303", "");
        saida.put("31911341", "");

    }

    /**
     * Creates the buttons and the warning label, wires each button to its handler and lays them
     * out in one column. The chart, sub-element and event import buttons and the run-all button
     * start disabled, so a fresh window can launch only the remaining steps.
     */
    private void initComponents() {

        jButton12 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton13 = new javax.swing.JButton();
        jButton14 = new javax.swing.JButton();
        jButton15 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jButton16 = new javax.swing.JButton();
        jButton17 = new javax.swing.JButton();
        jButton18 = new javax.swing.JButton();
        jButton19 = new javax.swing.JButton();
        jButton20 = new javax.swing.JButton();
        jButton21 = new javax.swing.JButton();
        btAjustarEvento = new javax.swing.JButton();
        jButton22 = new javax.swing.JButton();
        jButton23 = new javax.swing.JButton();

        // Closing disposes only this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Abertura 2013");
        setResizable(false);

        jButton12.setText("Importar Desdobramento Sub-Elemento");
        jButton12.setEnabled(false);
        jButton12.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }
        });

        jButton8.setText("Importar Plano de Contas");
        jButton8.setEnabled(false);
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jButton13.setText("Importar Eventos");
        jButton13.setEnabled(false);
        jButton13.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton13ActionPerformed(evt);
            }
        });

        jButton14.setText("Atualizar sub-alinea");
        jButton14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton14ActionPerformed(evt);
            }
        });

        jButton15.setText("Atualizar Sub-elemento de Empenhos de restos a pagar");
        jButton15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton15ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_16.png"))); // NOI18N
        jLabel1.setText("ATENÇÃO!!! Se houver movimentação no exercício, NÃO REALIZE NENHUMA DAS AÇÕES!!!!");

        jButton16.setText("Executar TODOS os procedimentos (em sequência)");
        jButton16.setEnabled(false);
        jButton16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton16ActionPerformed(evt);
            }
        });

        jButton17.setText("Atualizar Folha de Pagamento");
        jButton17.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton17ActionPerformed(evt);
            }
        });

        jButton18.setText("Atualizar nível despesa");
        jButton18.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton18ActionPerformed(evt);
            }
        });

        jButton19.setText("Detalhamento Liquidação de Restos a Pagar");
        jButton19.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton19ActionPerformed(evt);
            }
        });

        jButton20.setText("Importar Eventos 2013");
        jButton20.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton20ActionPerformed(evt);
            }
        });

        jButton21.setText("Importar Itens dos Eventos 2013");
        jButton21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton21ActionPerformed(evt);
            }
        });

        btAjustarEvento.setText("Ajustar PK (CONTABIL_EVENTO13 e CONTABIL_EVENTO_ITEM13)");
        btAjustarEvento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjustarEventoActionPerformed(evt);
            }
        });

        jButton22.setText("Acerto nas anulações de retenções");
        jButton22.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton22ActionPerformed(evt);
            }
        });

        jButton23.setText("Acerto nas anulações de retenções extras");
        jButton23.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton23ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton12, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton14, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton15, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton16, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton18, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton19, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton20, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton21, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btAjustarEvento, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton22, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton23, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order differs from creation order: the steps are stacked top to bottom,
        // followed by a stretchable gap, the taller run-all button, and the warning label at the
        // bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton12)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton14)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton15)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton17)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton18)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton19)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btAjustarEvento)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton20)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton21)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton22)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton23)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 107, Short.MAX_VALUE)
                .addComponent(jButton16, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Import steps ask Util.confirmado first; declining does nothing.
     */
    private void jButton12ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            importarSubelemento();
        }
    }

    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            importarPlanoConta();
        }
    }

    private void jButton13ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            importarEventos();
        }
    }

    private void jButton14ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            atualizarReceita();
        }
    }

    /**
     * Runs without confirmation, unlike the import buttons.
     */
    private void jButton15ActionPerformed(java.awt.event.ActionEvent evt) {
        atualizarRestos();
    }

    /**
     * Runs the four steps in dependency order, with the chart first because the sub-element, event
     * and revenue steps resolve ID_PLANO codes against it. Each step opens, commits and closes its
     * own transactions and catches its own SQLException, so a failed step is reported and the next
     * one still runs.
     */
    private void jButton16ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            importarPlanoConta();
            importarSubelemento();
            importarEventos();
            atualizarReceita();
        }
    }

    private void jButton17ActionPerformed(java.awt.event.ActionEvent evt) {
        acertoFolha();
    }

    private void jButton18ActionPerformed(java.awt.event.ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            atualizarNivel();
        }
    }

    private void jButton19ActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs without confirmation; a failure inside Resto surfaces as RuntimeException from this
        // handler.
        Resto(Global.Orgao.id, Global.exercicio);
    }

    private void jButton20ActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs without confirmation; ajustarPkEvento13 is the step that moves staged ids above the
        // live ones before this copy.
        importarEvento2013();
    }

    private void jButton21ActionPerformed(java.awt.event.ActionEvent evt) {
        importarEventoItem2013();
    }

    /**
     * Events are renumbered before items, each in its own transaction. If the event pass finds
     * nothing to adjust and returns, the item pass still runs its own check.
     */
    private void btAjustarEventoActionPerformed(java.awt.event.ActionEvent evt) {
        ajustarPkEvento13();
        ajustarPkEventoItem13();
    }

    private void jButton22ActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs without confirmation; acertoRetencaoExtra is the counterpart for EEA commitments.
        acertoRetencao();
    }

    private void jButton23ActionPerformed(java.awt.event.ActionEvent evt) {
        acertoRetencaoExtra();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btAjustarEvento;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton13;
    private javax.swing.JButton jButton14;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton16;
    private javax.swing.JButton jButton17;
    private javax.swing.JButton jButton18;
    private javax.swing.JButton jButton19;
    private javax.swing.JButton jButton20;
    private javax.swing.JButton jButton21;
    private javax.swing.JButton jButton22;
    private javax.swing.JButton jButton23;
    private javax.swing.JButton jButton8;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration
}
