package componente;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * rewritten from the SQL Server forms that the code writes (paraFirebird, ordemDaUniao), with the
     * names longer than its 31 characters cut to 31, as the schema creates them.
     */
    String adaptar(String sql, boolean converter) {
        if ("sqlserver".equals(sgbd)) {
            return converter ? Acesso.parserFirebirdToSqlServer(sql) : sql;
        }
        return cortarNomes(ordemDaUniao(paraFirebird(sql)));
    }

    /**
     * SQL Server's forms in Firebird's, outside quotes and comments: [nome] is nome; the prefix
     * dbo. and the hint (NOLOCK) go; SELECT TOP n is SELECT FIRST n; YEAR(x), MONTH(x) and DAY(x)
     * are EXTRACT(YEAR FROM x)...; SUBSTRING(x, a, b) is SUBSTRING(x FROM a FOR b); LTRIM(x) and
     * RTRIM(x) are TRIM(LEADING FROM x) and TRIM(TRAILING FROM x); LEN(x) is CHAR_LENGTH of x
     * without its trailing blanks, as SQL Server counts; REPLICATE(s, n) is LPAD('', n, s), and a +
     * after it is ||, as SQL Server joins strings with +; ISNULL is
     * COALESCE; CONCAT(a, b) is COALESCE(a, '') || COALESCE(b, ''), as SQL Server takes NULL for
     * ''; CONVERT(tipo, x) is CAST(x AS tipo); VARCHAR with no length in a CAST is VARCHAR(30), SQL
     * Server's default there; (SELECT ...) UNION (SELECT ...) loses the parentheses of its SELECTs,
     * and is SELECT * FROM (...) when it begins the statement, so that its ORDER BY may name columns;
     * a (SELECT ...) with no FROM takes FROM RDB$DATABASE; a GROUP BY name that the SELECT also gives
     * to an aggregate (SUM(x) AS nome ... GROUP BY nome) is the column of the FROM's first table
     * (t.nome), as SQL Server reads it; x % y, each a name, number or parenthesized expression, is
     * MOD(x, y); COUNT(...) is CAST(COUNT(...) AS INTEGER), an INT as SQL Server counts (Firebird
     * counts in BIGINT, which the code casts to Integer). Other forms stay as written.
     */
    static String paraFirebird(String sql) {
        int n = sql.length();
        StringBuilder sb = new StringBuilder(n);
        int fimUniao = -1;
        for (int i = 0; i < n; ) {
            char ch = sql.charAt(i);
            int j = i + 1;
            int fimSelect = ch == '(' && palavra(sql, i + 1, "SELECT") ? fechar(sql, i) : -1;
            if (ch == '\'' || ch == '"') {
                j = sql.indexOf(ch, i + 1);
                j = j < 0 ? n : j + 1;
                sb.append(sql, i, j);
            } else if (sql.startsWith("--", i) || sql.startsWith("/*", i)) {
                j = ch == '-' ? sql.indexOf('\n', i) : sql.indexOf("*/", i);
                j = j < 0 ? n : ch == '-' ? j : j + 2;
                sb.append(sql, i, j);
            } else if (ch == '[' && palavra(sql, i + 1) > i + 1 && sql.startsWith("]", palavra(sql, i + 1))) {
                j = palavra(sql, i + 1);
                sb.append(sql, i + 1, j);
                j++;
            } else if (ch == '(' && palavra(sql, i + 1, "NOLOCK") && sql.startsWith(")", pular(sql, pular(sql, i + 1) + 6))) {
                j = pular(sql, pular(sql, i + 1) + 6) + 1;
                sb.append(' ');
            } else if (fimSelect > 0
                    && (palavra(sql, fimSelect + 1, "UNION") && sb.toString().strip().matches("(?s)|.*\\(")
                    || sb.substring(Math.max(0, sb.length() - 20)).matches("(?is).*\\bUNION(\\s+ALL|\\s+DISTINCT)?\\s*"))) {
                j = fimSelect + 1;
                if (sb.toString().isBlank()) {
                    sb.append("SELECT * FROM (");
                    fimUniao = fimUniao(sql, i);
                }
                sb.append(' ').append(paraFirebird(sql.substring(i + 1, j - 1))).append(j - 1 == fimUniao ? ")" : " ");
            } else if (fimSelect > 0 && nivelZero(sql.substring(i + 1, fimSelect), "FROM").isEmpty()) {
                j = fimSelect + 1;
                sb.append('(').append(paraFirebird(sql.substring(i + 1, j - 1))).append(" FROM RDB$DATABASE)");
            } else if (Character.isLetter(ch) || ch == '_') {
                j = palavra(sql, i);
                String w = sql.substring(i, j).toUpperCase();
                int k = pular(sql, j);
                boolean qualificado = sb.length() > 0 && sb.charAt(sb.length() - 1) == '.';
                int f = !qualificado && FUNCOES.contains(w) && sql.startsWith("(", k) ? fechar(sql, k) : -1;
                String t = !qualificado && !sql.startsWith(".", k) && !sql.startsWith("(", k)
                        && GRUPO.matcher(sb.substring(Math.max(0, sb.length() - 300))).matches() ? tabelaDoNome(sql, i, w) : null;
                if (w.equals("DBO") && sql.startsWith(".", j) && !qualificado) {
                    j++;
                } else if (w.equals("SELECT") && palavra(sql, k, "TOP")) {
                    sb.append(sql, i, k).append("FIRST");
                    j = k + 3;
                } else if (w.equals("VARCHAR") && sql.startsWith(")", k)
                        && sb.substring(Math.max(0, sb.length() - 10)).matches("(?is).*\\bAS\\s+")) {
                    sb.append(sql, i, j).append("(30)");
                } else if (f > 0) {
                    List<String> a = argumentos(sql.substring(k + 1, f));
                    if (w.equals("SUBSTRING") && a.size() == 3) {
                        sb.append(sql, i, j).append('(').append(a.get(0).trim()).append(" FROM ").append(a.get(1).trim())
                                .append(" FOR ").append(a.get(2).trim()).append(')');
                    } else if (w.equals("CONCAT")) {
                        sb.append('(');
                        for (int m = 0; m < a.size(); m++) {
                            sb.append(m > 0 ? " || " : "").append("COALESCE(").append(a.get(m).trim()).append(", '')");
                        }
                        sb.append(')');
                    } else if (w.equals("CONVERT") && a.size() == 2) {
                        sb.append(paraFirebird("CAST(" + a.get(1).trim() + " AS " + a.get(0).trim() + ")"));
                    } else if ((w.equals("LTRIM") || w.equals("RTRIM")) && a.size() == 1) {
                        sb.append("TRIM(").append(w.equals("LTRIM") ? "LEADING" : "TRAILING").append(" FROM ").append(a.get(0).trim()).append(')');
                    } else if (w.equals("COUNT")) {
                        sb.append("CAST(").append(sql, i, k).append('(').append(String.join(",", a)).append(") AS INTEGER)");
                    } else if (w.equals("REPLICATE") && a.size() == 2) {
                        sb.append("LPAD('', ").append(a.get(1).trim()).append(", ").append(a.get(0).trim()).append(')');
                        if (sql.startsWith("+", pular(sql, f + 1))) {
                            sb.append(" ||");
                            f = pular(sql, f + 1);
                        }
                    } else if (w.equals("LEN") && a.size() == 1) {
                        sb.append("CHAR_LENGTH(TRIM(TRAILING FROM ").append(a.get(0).trim()).append("))");
                    } else if (w.equals("YEAR") || w.equals("MONTH") || w.equals("DAY")) {
                        sb.append("EXTRACT(").append(w).append(" FROM ").append(String.join(",", a).trim()).append(')');
                    } else {
                        sb.append(w.equals("ISNULL") ? "COALESCE" : sql.substring(i, k)).append('(').append(String.join(",", a)).append(')');
                    }
                    j = f + 1;
                } else if (t != null) {
                    sb.append(t).append('.').append(sql, i, j);
                } else {
                    sb.append(sql, i, j);
                }
            } else if (ch == '%' && operando(sb) >= 0 && fimOperando(sql, i + 1) > 0) {
                j = fimOperando(sql, i + 1);
                sb.insert(operando(sb), "MOD(").append(", ").append(paraFirebird(sql.substring(i + 1, j).trim())).append(')');
            } else {
                sb.append(ch);
            }
            i = j;
        }
        return sb.toString();
    }

    /**
     * For a name in a GROUP BY that its SELECT also gives to an aggregate (SUM(...) AS nome): the
     * alias (or name) of the first table of the SELECT's FROM, as SQL Server reads such a name as
     * that table's column where Firebird reads the alias and refuses it; null otherwise.
     */
    private static String tabelaDoNome(String sql, int i, String nome) {
        int inicio = -1;
        for (int p = i - 1, nivel = 0; p >= 0 && inicio < 0 && nivel >= 0; p--) {
            char ch = sql.charAt(p);
            if (ch == '\'' || ch == '"') {
                p = sql.lastIndexOf(ch, p - 1);
            } else if (ch == ')' || ch == '(') {
                nivel += ch == ')' ? 1 : -1;
            } else if (nivel == 0 && palavra(sql, p) == p + 6 && sql.regionMatches(true, p, "SELECT", 0, 6) && (p == 0 || palavra(sql, p - 1) == p - 1)) {
                inicio = p;
            }
        }
        int de = inicio < 0 ? i : inicio + 6;
        while (de < i && !(palavra(sql, de) == de + 4 && sql.regionMatches(true, de, "FROM", 0, 4) && palavra(sql, de - 1) == de - 1)) {
            de = sql.charAt(de) == '(' ? Math.max(fechar(sql, de), de) + 1 : de + 1;
        }
        Matcher m = Pattern.compile("(?is)\\s*([\\w$]+)(?:\\s+(?:AS\\s+)?([\\w$]+))?").matcher(sql.substring(Math.min(de + 4, i), i));
        if (de >= i || !m.lookingAt() || argumentos(sql.substring(inicio + 6, de)).stream().noneMatch(c -> c.matches(
                "(?is).*\\b(SUM|COUNT|MIN|MAX|AVG)\\s*\\(.*\\bAS\\s+" + Pattern.quote(nome) + "\\s*"))) {
            return null;
        }
        return m.group(2) == null || m.group(2).toUpperCase().matches("WHERE|INNER|LEFT|RIGHT|FULL|CROSS|JOIN|GROUP|ORDER|UNION") ? m.group(1) : m.group(2);
    }

    /** Where the name, number or parenthesized expression that sb ends with (blanks aside) begins; -1 when none. */
    private static int operando(StringBuilder sb) {
        int k = sb.length();
        while (k > 0 && Character.isWhitespace(sb.charAt(k - 1))) {
            k--;
        }
        if (k > 0 && sb.charAt(k - 1) == ')') {
            List<Integer> abertos = new ArrayList<>();
            int inicio = -1;
            for (int i = 0; i < k; i++) {
                char ch = sb.charAt(i);
                if (ch == '\'' || ch == '"') {
                    i = sb.indexOf(String.valueOf(ch), i + 1);
                    if (i < 0) {
                        return -1;
                    }
                } else if (ch == '(') {
                    abertos.add(i);
                } else if (ch == ')' && !abertos.isEmpty()) {
                    inicio = abertos.remove(abertos.size() - 1);
                }
            }
            while (inicio > 0 && (Character.isLetterOrDigit(sb.charAt(inicio - 1)) || "_$.".indexOf(sb.charAt(inicio - 1)) >= 0)) {
                inicio--;
            }
            return inicio;
        }
        int i = k;
        while (i > 0 && (Character.isLetterOrDigit(sb.charAt(i - 1)) || "_$.".indexOf(sb.charAt(i - 1)) >= 0)) {
            i--;
        }
        return i < k ? i : -1;
    }

    /** The end of the name, number or parenthesized expression that follows i (blanks aside); -1 when none. */
    private static int fimOperando(String sql, int i) {
        i = pular(sql, i);
        if (sql.startsWith("(", i)) {
            return fechar(sql, i) < 0 ? -1 : fechar(sql, i) + 1;
        }
        int j = i;
        while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || "_$.".indexOf(sql.charAt(j)) >= 0)) {
            j++;
        }
        return j > i ? j : -1;
    }

    /**
     * A UNION's ORDER BY that names columns (SQL Server's form; Firebird takes only their
     * positions there): each item that is the alias or the expression of a column of the first
     * SELECT becomes that column's position. Other statements and items stay as written.
     */
    static String ordemDaUniao(String sql) {
        List<Integer> uniao = nivelZero(sql, "UNION");
        if (uniao.isEmpty()) {
            return sql;
        }
        List<Integer> ordem = nivelZero(sql, "ORDER");
        int o = ordem.isEmpty() ? -1 : ordem.get(ordem.size() - 1);
        List<Integer> de = nivelZero(sql, "FROM");
        int s = pular(sql, 0);
        if (o < uniao.get(uniao.size() - 1) || !palavra(sql, o + 5, "BY") || !palavra(sql, s, "SELECT") || de.isEmpty()) {
            return sql;
        }
        int inicio = pular(sql, s + 6);
        for (String w : new String[]{"DISTINCT", "ALL"}) {
            inicio = palavra(sql, inicio, w) ? pular(sql, inicio + w.length()) : inicio;
        }
        List<String> colunas = new ArrayList<>();
        for (String c : argumentos(sql.substring(inicio, de.get(0)))) {
            colunas.add(c.trim().replaceAll("\\s+", " ").toUpperCase());
        }
        int by = pular(sql, o + 5) + 2;
        StringBuilder sb = new StringBuilder(sql.substring(0, by));
        List<String> itens = argumentos(sql.substring(by));
        for (int k = 0; k < itens.size(); k++) {
            String item = itens.get(k);
            Matcher m = Pattern.compile("(?is)(\\s*)(.*?)(\\s+(ASC|DESC)\\b.*|\\s*)").matcher(item);
            m.matches();
            String nome = m.group(2).replaceAll("\\s+", " ").toUpperCase();
            int pos = -1;
            for (int c = 0; c < colunas.size() && pos < 0 && !nome.isEmpty(); c++) {
                String col = colunas.get(c);
                if (col.equals(nome) || col.endsWith(" AS " + nome) || col.startsWith(nome + " AS ")
                        || (col.endsWith("." + nome) && col.matches("[\\w$]+\\.[\\w$]+"))) {
                    pos = c + 1;
                }
            }
            sb.append(k > 0 ? "," : "").append(pos < 0 ? item : m.group(1) + pos + m.group(3));
        }
        return sb.toString();
    }

    /** Where the word stands in the text outside quotes, comments and parentheses. */
    private static List<Integer> nivelZero(String sql, String w) {
        List<Integer> out = new ArrayList<>();
        int nivel = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || ch == '"') {
                i = sql.indexOf(ch, i + 1);
                if (i < 0) {
                    break;
                }
            } else if (sql.startsWith("--", i) || sql.startsWith("/*", i)) {
                int f = ch == '-' ? sql.indexOf('\n', i) : sql.indexOf("*/", i);
                if (f < 0) {
                    break;
                }
                i = ch == '-' ? f : f + 1;
            } else if (ch == '(' || ch == ')') {
                nivel += ch == '(' ? 1 : -1;
            } else if (Character.isLetter(ch) || ch == '_') {
                if (nivel == 0 && palavra(sql, i, w)) {
                    out.add(i);
                }
                i = palavra(sql, i) - 1;
            }
        }
        return out;
    }

    /** Text that ends in a GROUP BY list before its next name. */
    private static final Pattern GRUPO = Pattern.compile("(?is).*\\bGROUP\\s+BY\\s+(?:[\\w$.]+\\s*,\\s*)*");

    /** The SQL Server functions that paraFirebird rewrites. */
    private static final Set<String> FUNCOES = Set.of("YEAR", "MONTH", "DAY", "SUBSTRING", "ISNULL", "CONCAT", "CONVERT", "LTRIM", "RTRIM", "COUNT", "REPLICATE", "LEN");

    /** The ')' of the last (SELECT ...) of the UNION whose first (SELECT ...) begins at i. */
    private static int fimUniao(String sql, int i) {
        int f = fechar(sql, i);
        for (int k = pular(sql, f + 1); palavra(sql, k, "UNION"); k = pular(sql, f + 1)) {
            k = pular(sql, k + 5);
            k = palavra(sql, k, "ALL") ? pular(sql, k + 3) : palavra(sql, k, "DISTINCT") ? pular(sql, k + 8) : k;
            if (!sql.startsWith("(", k)) {
                break;
            }
            f = fechar(sql, k);
        }
        return f;
    }

    /** The end of the name that begins at i (i itself when none does). */
    private static int palavra(String sql, int i) {
        while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$')) {
            i++;
        }
        return i;
    }

    /** Whether the first name from i (after blanks) is the given word, in any case. */
    private static boolean palavra(String sql, int i, String w) {
        i = pular(sql, i);
        return palavra(sql, i) == i + w.length() && sql.regionMatches(true, i, w, 0, w.length());
    }

    /** The first position from i that is not blank. */
    private static int pular(String sql, int i) {
        while (i < sql.length() && Character.isWhitespace(sql.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The position of the ')' that closes the '(' at i, outside quotes; -1 when none. */
    private static int fechar(String sql, int i) {
        int nivel = 0;
        for (; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || ch == '"') {
                i = sql.indexOf(ch, i + 1);
                if (i < 0) {
                    return -1;
                }
            } else if (ch == '(') {
                nivel++;
            } else if (ch == ')' && --nivel == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The arguments of a call (the text between its parentheses) split at its own commas, each rewritten. */
    private static List<String> argumentos(String s) {
        List<String> a = new ArrayList<>();
        int inicio = 0;
        int nivel = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'' || ch == '"') {
                i = s.indexOf(ch, i + 1);
                if (i < 0) {
                    break;
                }
            } else if (ch == '(') {
                nivel++;
            } else if (ch == ')') {
                nivel--;
            } else if (ch == ',' && nivel == 0) {
                a.add(paraFirebird(s.substring(inicio, i)));
                inicio = i + 1;
            }
        }
        a.add(paraFirebird(s.substring(inicio)));
        return a;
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
