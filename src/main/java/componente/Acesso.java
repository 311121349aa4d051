package componente;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The program's access to its Firebird database: one shared connection (getEddyConexao, in
 * auto-commit) that is opened on first use, new connections for transactions, and the query
 * helpers that the screens and reports use.
 */
public class Acesso {

    private final String servidor;
    private final int porta;
    private final String caminho;
    private final String usuario;
    private final String senha;
    private EddyConnection conexao;
    /**
     * The message of the last failure on any connection of this object. A success leaves it as it
     * was, so it may be an old one.
     */
    private String ultimaMensagem = "";

    public Acesso(String servidor, int porta, String caminho, String usuario, String senha) {
        this.servidor = servidor;
        this.porta = porta;
        this.caminho = caminho;
        this.usuario = usuario;
        this.senha = senha;
    }

    public String getSgbd() {
        return "firebird";
    }

    public boolean isFirebird() {
        return true;
    }

    public boolean isSqlServer() {
        return false;
    }

    public String getCaminho() {
        return caminho;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getServidor() {
        return servidor;
    }

    public int getPorta() {
        return porta;
    }

    public String getSenha() {
        return senha;
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    private EddyConnection conectar(boolean autoCommit) {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        p.setProperty("password", senha);
        p.setProperty("encoding", "UTF8");
        // Result sets survive the commits of other statements on the same connection.
        p.setProperty("defaultResultSetHoldable", "true");
        // A column's name in the result's metadata is its label (alias), as the code reads it.
        p.setProperty("columnLabelForName", "true");
        try {
            java.sql.Connection c = DriverManager.getConnection("jdbc:firebirdsql://" + servidor + ":" + porta + "/" + caminho, p);
            c.setAutoCommit(autoCommit);
            return new EddyConnection(c, getSgbd());
        } catch (SQLException ex) {
            // Kept before throwing, so getUltimaMensagem also tells why the connection failed.
            ultimaMensagem = ex.getMessage();
            throw new EddydataRuntimeException("Falha ao conectar ao banco de dados " + caminho + ": " + ex.getMessage(), ex);
        }
    }

    /** The shared connection, in auto-commit; opened again if it was closed. */
    public synchronized EddyConnection getEddyConexao() {
        try {
            // Synchronized, so two threads that both find no connection open only one.
            if (conexao == null || conexao.isClosed()) {
                conexao = conectar(true);
            }
        } catch (SQLException ex) {
            // isClosed itself failed; a new connection takes the place of the one that could not
            // answer.
            conexao = conectar(true);
        }
        return conexao;
    }

    /** A new connection for one transaction (auto-commit off); the caller commits and closes it. */
    public EddyConnection novaTransacao() {
        return conectar(false);
    }

    /** A new connection of its own, in auto-commit. */
    public EddyConnection novaConexao() {
        return conectar(true);
    }

    public synchronized void desconectar() {
        try {
            if (conexao != null) {
                conexao.close();
            }
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
        }
        // Cleared even when closing failed, so the next getEddyConexao opens a new connection.
        conexao = null;
    }

    public EddyStatement createEddyStatement() throws SQLException {
        return getEddyConexao().createEddyStatement();
    }

    public PreparedStatement prepareStatement(String sql) {
        try {
            return getEddyConexao().prepareStatement(sql);
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    private EddydataRuntimeException falha(String sql, SQLException ex) {
        ultimaMensagem = ex.getMessage();
        return new EddydataRuntimeException(ex.getMessage() + "\n" + sql, ex);
    }

    /** A scrollable result over the shared connection. */
    public ResultSet getQuery(String sql) {
        try {
            // The statement is left open, because closing it would also close the result returned.
            return getEddyConexao().createEddyStatement().executeQuery(sql);
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    public EddyDataSource.Query newQuery(String sql) {
        return newQuery(sql, true);
    }

    public EddyDataSource.Query newQuery(String sql, boolean converter) {
        // Closing the statement closes its result too, so Query must take what it needs from it
        // before this returns.
        try (Statement st = getEddyConexao().createEddyStatement(converter)) {
            return new EddyDataSource.Query(st.executeQuery(sql));
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** The rows of a result, each an Object[] of its columns. */
    public Vector<Object[]> getMatrizPura(ResultSet rs) {
        // Reads from the current row to the end and leaves rs open. Columns are read from 1 and
        // stored from 0.
        Vector<Object[]> out = new Vector<>();
        try {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] l = new Object[n];
                for (int i = 0; i < n; i++) {
                    l[i] = EddyDataSource.Query.valor(rs.getObject(i + 1));
                }
                out.add(l);
            }
        } catch (SQLException ex) {
            // No SQL is known here, so the message carries only the driver's text.
            throw falha("", ex);
        }
        return out;
    }

    public Vector<Object[]> getMatrizPura(String sql) {
        return getMatrizPura(sql, true);
    }

    public Vector<Object[]> getMatrizPura(String sql, boolean converter) {
        try (Statement st = getEddyConexao().createEddyStatement(converter)) {
            return getMatrizPura(st.executeQuery(sql));
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Fills the given list with the rows, in place of what it held (callers read index 0 of a reused list). */
    public void getMatrizPura(String sql, List destino) {
        // Cleared first, so a failed query leaves the list empty rather than holding its old rows.
        destino.clear();
        destino.addAll(getMatrizPura(sql));
    }

    public Vector<Object[]> getVector(String sql) {
        return getMatrizPura(sql, true);
    }

    public Vector<Object[]> getVector(String sql, boolean converter) {
        return getMatrizPura(sql, converter);
    }

    /**
     * The rows of a grid: the first colunas + extras columns of each row through the callback,
     * and for each row its primary key values, as SQL literals, added to chaveValores.
     */
    public Vector getMatriz(ResultSet rs, int colunas, CallbackMatriz callback, int extras, String[] chave, Vector chaveValores) {
        // colunas + extras must not exceed the result's columns, and every name in chave must be
        // one of them, or findColumn fails and so does the call. chaveValores gets one String[]
        // per row, in the order of the rows returned.
        Vector<Object[]> out = new Vector<>();
        try {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Object[] l = new Object[colunas + extras];
                for (int i = 0; i < l.length; i++) {
                    Object v = rs.getObject(i + 1);
                    // The callback sees rs on the current row and i counted from 0.
                    l[i] = callback == null ? v : callback.Callback(rs, i, v);
                }
                out.add(l);
                String[] valores = new String[chave.length];
                for (int i = 0; i < chave.length; i++) {
                    int col = rs.findColumn(chave[i]);
                    valores[i] = Util.formatarValor(md.getColumnType(col), rs.getObject(col), getSgbd());
                }
                chaveValores.add(valores);
            }
        } catch (SQLException ex) {
            throw falha("", ex);
        }
        return out;
    }

    /** Runs a statement on the shared connection; on failure keeps the message and answers false. */
    public boolean executarSQL(String sql) {
        return executarSQLDireto(sql, true);
    }

    public boolean executarSQLDireto(String sql) {
        return executarSQLDireto(sql, true);
    }

    public boolean executarSQLDireto(String sql, boolean converter) {
        // converter matters only on SQL Server. On Firebird the SQL is adapted either way.
        try (Statement st = getEddyConexao().createEddyStatement(converter)) {
            st.execute(sql);
            return true;
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            return false;
        }
    }

    /** Runs a statement on the shared connection and shows the failure. */
    public boolean executarSQLbd(String sql) {
        if (executarSQLDireto(sql, true)) {
            return true;
        }
        // ultimaMensagem holds the failure just above.
        Util.erro("Falha ao executar o comando no banco de dados.", ultimaMensagem);
        return false;
    }

    /** Runs an INSERT, UPDATE or DELETE on the connection; the number of rows it touched. */
    public int executarUpdate(EddyConnection c, String sql) {
        // Throws instead of answering false, so that inside a transaction the caller sees the
        // failure.
        try (Statement st = c.createEddyStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** The next key of a table: the greatest value of the column (where the condition holds) plus 1. */
    public int gerarChave(String tabela, String campo, String condicao) {
        // With 1, 7 and 41 in the column the key is 42. On an empty table MAX is NULL, read as 0,
        // so the key is 1. A null or blank condicao means the whole table.
        String sql = "SELECT MAX(" + campo + ") FROM " + tabela
                + (condicao == null || condicao.trim().isEmpty() ? "" : " WHERE " + condicao);
        return getPrimeiroValorInt(getEddyConexao(), sql) + 1;
    }

    public int nItens(String tabela, String condicao) {
        String sql = "SELECT COUNT(*) FROM " + tabela
                + (condicao == null || condicao.trim().isEmpty() ? "" : " WHERE " + condicao);
        return getPrimeiroValorInt(getEddyConexao(), sql);
    }

    private Object primeiroValor(EddyConnection c, String sql) {
        try (Statement st = c.createEddyStatement()) {
            ResultSet rs = st.executeQuery(sql);
            // null both when there is no row and when the value is SQL NULL.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /**
     * First column of the first row: null when there is no row (the callers that keep it in an
     * Integer test that), 0 when it is NULL (as MAX gives on an empty table).
     */
    public Integer getPrimeiroValorInt(EddyConnection c, String sql) {
        try (Statement st = c.createEddyStatement()) {
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? Util.extrairInteiro(rs.getObject(1)) : null;
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    public Double getPrimeiroValorDbl(EddyConnection c, String sql) {
        return Util.extrairDouble(primeiroValor(c, sql));
    }

    /** First column of the first row; null when there is no row. */
    public String getPrimeiroValorStr(EddyConnection c, String sql) {
        Object o = primeiroValor(c, sql);
        return o == null ? null : o.toString();
    }

    public java.util.Date getHorarioServidor() {
        // The time of the database server, not of this machine. JDBC gives a TIMESTAMP as
        // java.sql.Timestamp, which is a java.util.Date.
        return (java.util.Date) primeiroValor(getEddyConexao(), "SELECT CURRENT_TIMESTAMP FROM RDB$DATABASE");
    }

    /** The next value of a generator (Firebird) or sequence (SQL Server) of the connection. */
    public static int generator(EddyConnection c, String nome) {
        // Any dialect but "sqlserver" is taken as Firebird.
        return "sqlserver".equals(c.getSgbd()) ? sequenciadorSqlServer(c, nome) : generatorFirebird(c, nome);
    }

    public static int generatorFirebird(EddyConnection c, String nome) {
        // A generator at 41 gives 42 and is left at 42.
        return proximo(c, "SELECT GEN_ID(" + nome + ", 1) FROM RDB$DATABASE");
    }

    public static int sequenciadorSqlServer(EddyConnection c, String nome) {
        return proximo(c, "SELECT NEXT VALUE FOR " + nome);
    }

    private static int proximo(EddyConnection c, String sql) {
        // createStatement gives an EddyStatement, so this SQL is adapted to c's dialect as well.
        try (Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            // Static, so a failure here leaves ultimaMensagem as it was.
            throw new EddydataRuntimeException(ex.getMessage() + "\n" + sql, ex);
        }
    }

    /** Rewrites the Firebird forms the code uses into SQL Server's. */
    public static String parserFirebirdToSqlServer(String sql) {
        // || becomes + first, as a plain replace over the whole text. SUBSTRING and EXTRACT are
        // rewritten only when their arguments hold no parentheses: SUBSTRING(nome FROM 1 FOR 3) is
        // SUBSTRING(nome, 1, 3), and SELECT FIRST 10 is SELECT TOP 10. SELECT CURRENT_TIMESTAMP
        // FROM RDB$DATABASE loses its FROM, since SQL Server takes a SELECT with no table.
        return sql.replace("||", "+")
                .replaceAll("(?i)SUBSTRING\\s*\\(([^()]+?)\\s+FROM\\s+([^()]+?)\\s+FOR\\s+([^()]+?)\\)", "SUBSTRING($1, $2, $3)")
                .replaceAll("(?i)EXTRACT\\s*\\(\\s*(YEAR|MONTH|DAY)\\s+FROM\\s+([^()]+?)\\)", "DATEPART($1, $2)")
                .replaceAll("(?i)SELECT\\s+FIRST\\s+(\\d+)", "SELECT TOP $1")
                .replaceAll("(?i)\\s+FROM\\s+RDB\\$DATABASE", "");
    }
}
