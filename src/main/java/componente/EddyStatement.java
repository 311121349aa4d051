/*
 * Wraps a scroll-insensitive, read-only Statement made by EddyConnection and passes each SQL text
 * through conexao.adaptar, with the converter flag, before it runs. Queries come back as a dynamic
 * ResultSet proxy that changes only next(), so a loop that has ended still has a current row. It
 * adds a row count that puts the cursor back, and an insert that finds the new row's key from the
 * generated keys and the table's primary-key metadata. The other Statement methods delegate to the
 * wrapped statement.
 */
package componente;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.TreeMap;

/**
 * A scrollable statement of an EddyConnection: its results can be counted and walked again.
 * The SQL is run as written on Firebird; with converter on SQL Server it is adapted first.
 */
public class EddyStatement implements Statement {

    private final EddyConnection conexao;
    private final Statement st;
    /**
     * The flag used by calls that take none, including batch and the key-array overloads; it is
     * package-private, so it is set from within this package.
     */
    boolean converter = true;

    public EddyStatement(EddyConnection conexao, String sgbd) throws SQLException {
        this.conexao = conexao;
        // A scrollable result is required: the next() proxy calls last(), and
        // getQuantidadeRegistros calls last, absolute and beforeFirst, which JDBC rejects on
        // forward-only results.
        this.st = conexao.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    /** Past the last row, next() answers false and the last row stays current, as the callers read it again (as EddyDataSource.Query). */
    public ResultSet executeQuery(String sql, boolean converter) throws SQLException {
        ResultSet rs = st.executeQuery(conexao.adaptar(sql, converter));
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[]{ResultSet.class}, (proxy, metodo, args) -> {
            // Only next is intercepted, by name; every other call goes straight to rs.
            if (metodo.getName().equals("next")) {
                boolean linha = rs.next();
                // After the last row the cursor is moved back onto it; an empty result is never
                // after-last, so it stays before the first row.
                if (!linha && rs.isAfterLast()) {
                    rs.last();
                }
                return linha;
            }
            try {
                return metodo.invoke(rs, args);
            } catch (InvocationTargetException ex) {
                // The reflection wrapper is removed so that callers see the driver's own
                // SQLException.
                throw ex.getCause();
            }
        });
    }

    public int executeUpdate(String sql, boolean converter) throws SQLException {
        return st.executeUpdate(conexao.adaptar(sql, converter));
    }

    public boolean execute(String sql, boolean converter) throws SQLException {
        return st.execute(conexao.adaptar(sql, converter));
    }

    /**
     * Runs an INSERT and answers the key of the new row (0 when none): the first integer column of
     * its table's primary key, or the first column given back when the table has none (SQL Server
     * gives back only the identity).
     */
    public Object executeInsertGetValueAutoIncrement(String sql) throws SQLException {
        // The insert uses the converter field; there is no per-call flag.
        st.executeUpdate(conexao.adaptar(sql, converter), Statement.RETURN_GENERATED_KEYS);
        try (ResultSet rs = st.getGeneratedKeys()) {
            // A missing generated-key result, or one with no row, gives 0.
            if (rs == null || !rs.next()) {
                return 0;
            }
            ResultSetMetaData md = rs.getMetaData();
            TreeMap<Integer, String> chave = new TreeMap<>();
            // The table of the first generated column decides whose primary key is read; null
            // catalog and schema leave them out of the search.
            try (ResultSet pk = conexao.getMetaData().getPrimaryKeys(null, null, md.getTableName(1))) {
                while (pk.next()) {
                    // KEY_SEQ is the position within a composite key, so the TreeMap walks the key
                    // columns in key order.
                    chave.put(pk.getInt("KEY_SEQ"), pk.getString("COLUMN_NAME"));
                }
            }
            for (String coluna : chave.values()) {
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    int t = md.getColumnType(i);
                    // Key columns are tried in key order: with key (A, B) where A is not among the
                    // returned columns, B is answered if it is INTEGER, SMALLINT or BIGINT, read
                    // through getInt.
                    if (md.getColumnName(i).equalsIgnoreCase(coluna) && (t == Types.INTEGER || t == Types.SMALLINT || t == Types.BIGINT)) {
                        return rs.getInt(i);
                    }
                }
            }
            // This is the fallback when no key column matches, as for a table without a primary
            // key.
            return rs.getInt(1);
        }
    }

    /** Number of rows of a scrollable result; the cursor is left where it was. */
    public int getQuantidadeRegistros(ResultSet rs) throws SQLException {
        // getRow is 0 when the cursor is before the first row, after the last, or the result is
        // empty.
        int atual = rs.getRow();
        boolean antes = rs.isBeforeFirst();
        // last() answers false on an empty result, giving 0; with 5 rows it lands on row 5, so n
        // is 5.
        int n = rs.last() ? rs.getRow() : 0;
        // A cursor that had no current row goes back before the first row; one on a row is put
        // back on that row by absolute.
        if (antes || atual == 0) {
            rs.beforeFirst();
        } else {
            rs.absolute(atual);
        }
        return n;
    }

    public ResultSet executeQuery(String sql) throws SQLException { return executeQuery(sql, converter); }
    public int executeUpdate(String sql) throws SQLException { return executeUpdate(sql, converter); }
    public boolean execute(String sql) throws SQLException { return execute(sql, converter); }
    public EddyConnection getConnection() { return conexao; }

    // java.sql.Statement, by delegation
    public void close() throws SQLException { st.close(); }
    public int getMaxFieldSize() throws SQLException { return st.getMaxFieldSize(); }
    public void setMaxFieldSize(int m) throws SQLException { st.setMaxFieldSize(m); }
    public int getMaxRows() throws SQLException { return st.getMaxRows(); }
    public void setMaxRows(int m) throws SQLException { st.setMaxRows(m); }
    public void setEscapeProcessing(boolean e) throws SQLException { st.setEscapeProcessing(e); }
    public int getQueryTimeout() throws SQLException { return st.getQueryTimeout(); }
    public void setQueryTimeout(int s) throws SQLException { st.setQueryTimeout(s); }
    public void cancel() throws SQLException { st.cancel(); }
    public SQLWarning getWarnings() throws SQLException { return st.getWarnings(); }
    public void clearWarnings() throws SQLException { st.clearWarnings(); }
    public void setCursorName(String n) throws SQLException { st.setCursorName(n); }
    public ResultSet getResultSet() throws SQLException { return st.getResultSet(); }
    public int getUpdateCount() throws SQLException { return st.getUpdateCount(); }
    public boolean getMoreResults() throws SQLException { return st.getMoreResults(); }
    public void setFetchDirection(int d) throws SQLException { st.setFetchDirection(d); }
    public int getFetchDirection() throws SQLException { return st.getFetchDirection(); }
    public void setFetchSize(int r) throws SQLException { st.setFetchSize(r); }
    public int getFetchSize() throws SQLException { return st.getFetchSize(); }
    public int getResultSetConcurrency() throws SQLException { return st.getResultSetConcurrency(); }
    public int getResultSetType() throws SQLException { return st.getResultSetType(); }
    /**
     * Batch SQL is adapted as each statement is added, using the field's flag.
     */
    public void addBatch(String sql) throws SQLException { st.addBatch(conexao.adaptar(sql, converter)); }
    public void clearBatch() throws SQLException { st.clearBatch(); }
    public int[] executeBatch() throws SQLException { return st.executeBatch(); }
    public boolean getMoreResults(int c) throws SQLException { return st.getMoreResults(c); }
    public ResultSet getGeneratedKeys() throws SQLException { return st.getGeneratedKeys(); }
    public int executeUpdate(String s, int k) throws SQLException { return st.executeUpdate(conexao.adaptar(s, converter), k); }
    public int executeUpdate(String s, int[] k) throws SQLException { return st.executeUpdate(conexao.adaptar(s, converter), k); }
    public int executeUpdate(String s, String[] k) throws SQLException { return st.executeUpdate(conexao.adaptar(s, converter), k); }
    public boolean execute(String s, int k) throws SQLException { return st.execute(conexao.adaptar(s, converter), k); }
    public boolean execute(String s, int[] k) throws SQLException { return st.execute(conexao.adaptar(s, converter), k); }
    public boolean execute(String s, String[] k) throws SQLException { return st.execute(conexao.adaptar(s, converter), k); }
    public int getResultSetHoldability() throws SQLException { return st.getResultSetHoldability(); }
    public boolean isClosed() throws SQLException { return st.isClosed(); }
    public void setPoolable(boolean p) throws SQLException { st.setPoolable(p); }
    public boolean isPoolable() throws SQLException { return st.isPoolable(); }
    public void closeOnCompletion() throws SQLException { st.closeOnCompletion(); }
    public boolean isCloseOnCompletion() throws SQLException { return st.isCloseOnCompletion(); }
    /**
     * Answers this wrapper when it is of the asked type, otherwise asks the driver's statement.
     */
    public <T> T unwrap(Class<T> i) throws SQLException { return i.isInstance(this) ? i.cast(this) : st.unwrap(i); }
    public boolean isWrapperFor(Class<?> i) throws SQLException { return i.isInstance(this) || st.isWrapperFor(i); }
}
