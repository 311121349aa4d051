package componente;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection of the program: delegates to the driver's connection and knows its dialect
 * (sgbd), so that its statements can adapt the Firebird SQL that the code writes.
 */
public class EddyConnection implements Connection {

    private final Connection c;
    private final String sgbd;

    public EddyConnection(Connection c, String sgbd) {
        this.c = c;
        this.sgbd = sgbd;
    }

    public String getSgbd() {
        return sgbd;
    }

    /** A scrollable statement whose SQL is adapted to the dialect. */
    public EddyStatement createEddyStatement() throws SQLException {
        return new EddyStatement(this, sgbd);
    }

    /** @param converter whether the SQL run through it is converted to the dialect (SQL Server). */
    public EddyStatement createEddyStatement(boolean converter) throws SQLException {
        EddyStatement st = new EddyStatement(this, sgbd);
        st.converter = converter;
        return st;
    }

    /**
     * The SQL to run: on SQL Server, with converter, rewritten from Firebird's forms; on Firebird,
     * with the names longer than its 31 characters cut to 31, as the schema creates them.
     */
    String adaptar(String sql, boolean converter) {
        if ("sqlserver".equals(sgbd)) {
            return converter ? Acesso.parserFirebirdToSqlServer(sql) : sql;
        }
        return cortarNomes(sql);
    }

    /** Cuts the names (outside quotes) longer than 31 characters to their first 31. */
    static String cortarNomes(String sql) {
        int n = sql.length();
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; ) {
            char ch = sql.charAt(i);
            int j = i + 1;
            if (ch == '\'' || ch == '"') {
                j = sql.indexOf(ch, i + 1);
                j = j < 0 ? n : j + 1;
                sb.append(sql, i, j);
            } else if (Character.isLetter(ch) || ch == '_') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '$')) {
                    j++;
                }
                sb.append(sql, i, Math.min(j, i + 31));
            } else if (Character.isDigit(ch)) {
                while (j < n && Character.isLetterOrDigit(sql.charAt(j))) {
                    j++;
                }
                sb.append(sql, i, j);
            } else {
                sb.append(ch);
            }
            i = j;
        }
        return sb.toString();
    }

    public PreparedStatement prepareStatement(String sql, boolean converter) throws SQLException {
        return c.prepareStatement(adaptar(sql, converter));
    }

    // java.sql.Connection, by delegation
    public Statement createStatement() throws SQLException { return createEddyStatement(); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { return c.prepareStatement(adaptar(sql, true)); }
    public CallableStatement prepareCall(String sql) throws SQLException { return c.prepareCall(sql); }
    public String nativeSQL(String sql) throws SQLException { return c.nativeSQL(sql); }
    public void setAutoCommit(boolean a) throws SQLException { c.setAutoCommit(a); }
    public boolean getAutoCommit() throws SQLException { return c.getAutoCommit(); }
    // In auto-commit (the shared connection) each statement is committed as it runs: there is
    // nothing left to commit or to undo.
    public void commit() throws SQLException { if (!c.getAutoCommit()) c.commit(); }
    public void rollback() throws SQLException { if (!c.getAutoCommit()) c.rollback(); }
    public void close() throws SQLException { c.close(); }
    public boolean isClosed() throws SQLException { return c.isClosed(); }
    public DatabaseMetaData getMetaData() throws SQLException { return c.getMetaData(); }
    public void setReadOnly(boolean r) throws SQLException { c.setReadOnly(r); }
    public boolean isReadOnly() throws SQLException { return c.isReadOnly(); }
    public void setCatalog(String s) throws SQLException { c.setCatalog(s); }
    public String getCatalog() throws SQLException { return c.getCatalog(); }
    public void setTransactionIsolation(int l) throws SQLException { c.setTransactionIsolation(l); }
    public int getTransactionIsolation() throws SQLException { return c.getTransactionIsolation(); }
    public SQLWarning getWarnings() throws SQLException { return c.getWarnings(); }
    public void clearWarnings() throws SQLException { c.clearWarnings(); }
    public Statement createStatement(int t, int r) throws SQLException { return c.createStatement(t, r); }
    public PreparedStatement prepareStatement(String s, int t, int r) throws SQLException { return c.prepareStatement(adaptar(s, true), t, r); }
    public CallableStatement prepareCall(String s, int t, int r) throws SQLException { return c.prepareCall(s, t, r); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return c.getTypeMap(); }
    public void setTypeMap(Map<String, Class<?>> m) throws SQLException { c.setTypeMap(m); }
    public void setHoldability(int h) throws SQLException { c.setHoldability(h); }
    public int getHoldability() throws SQLException { return c.getHoldability(); }
    public Savepoint setSavepoint() throws SQLException { return c.setSavepoint(); }
    public Savepoint setSavepoint(String n) throws SQLException { return c.setSavepoint(n); }
    public void rollback(Savepoint s) throws SQLException { c.rollback(s); }
    public void releaseSavepoint(Savepoint s) throws SQLException { c.releaseSavepoint(s); }
    public Statement createStatement(int t, int r, int h) throws SQLException { return c.createStatement(t, r, h); }
    public PreparedStatement prepareStatement(String s, int t, int r, int h) throws SQLException { return c.prepareStatement(adaptar(s, true), t, r, h); }
    public CallableStatement prepareCall(String s, int t, int r, int h) throws SQLException { return c.prepareCall(s, t, r, h); }
    public PreparedStatement prepareStatement(String s, int k) throws SQLException { return c.prepareStatement(adaptar(s, true), k); }
    public PreparedStatement prepareStatement(String s, int[] k) throws SQLException { return c.prepareStatement(adaptar(s, true), k); }
    public PreparedStatement prepareStatement(String s, String[] k) throws SQLException { return c.prepareStatement(adaptar(s, true), k); }
    public Clob createClob() throws SQLException { return c.createClob(); }
    public Blob createBlob() throws SQLException { return c.createBlob(); }
    public NClob createNClob() throws SQLException { return c.createNClob(); }
    public SQLXML createSQLXML() throws SQLException { return c.createSQLXML(); }
    public boolean isValid(int t) throws SQLException { return c.isValid(t); }
    public void setClientInfo(String n, String v) throws SQLClientInfoException { c.setClientInfo(n, v); }
    public void setClientInfo(Properties p) throws SQLClientInfoException { c.setClientInfo(p); }
    public String getClientInfo(String n) throws SQLException { return c.getClientInfo(n); }
    public Properties getClientInfo() throws SQLException { return c.getClientInfo(); }
    public Array createArrayOf(String t, Object[] e) throws SQLException { return c.createArrayOf(t, e); }
    public Struct createStruct(String t, Object[] a) throws SQLException { return c.createStruct(t, a); }
    public void setSchema(String s) throws SQLException { c.setSchema(s); }
    public String getSchema() throws SQLException { return c.getSchema(); }
    public void abort(Executor e) throws SQLException { c.abort(e); }
    public void setNetworkTimeout(Executor e, int ms) throws SQLException { c.setNetworkTimeout(e, ms); }
    public int getNetworkTimeout() throws SQLException { return c.getNetworkTimeout(); }
    public <T> T unwrap(Class<T> i) throws SQLException { return i.isInstance(this) ? i.cast(this) : c.unwrap(i); }
    public boolean isWrapperFor(Class<?> i) throws SQLException { return i.isInstance(this) || c.isWrapperFor(i); }
}
