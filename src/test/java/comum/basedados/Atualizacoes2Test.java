/*
 * Checks the schema updater Atualizacoes2 against the shared Firebird test database from
 * BaseDadosTeste. One test scans the program's own sources for SELECTs written wholly as string
 * literals, rebuilds each one's text with juntar and prepares it in one transaction, collecting
 * every unknown table or column. The other tests first put the database into another shape
 * (dropped column, sequence or trigger, changed type, moved primary key, a table where a view
 * belongs), then run new Atualizacoes2(acesso) and read the system tables or column metadata
 * through contar and tipo. These alterations are made on the shared database, so later tests rely
 * on the updater having restored them.
 */
package comum.basedados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.Acesso;
import componente.EddyConnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

public class Atualizacoes2Test {

    /**
     * One Java string literal with its quotes: runs of characters other than quote, backslash or
     * newline, or a backslash and the character it escapes. Possessive quantifiers stop the
     * pattern backtracking inside long literals; for example "a\"b" matches whole.
     */
    private static final String LITERAL = "\"(?:[^\"\\\\\\n]++|\\\\.)*+\"";
    /**
     * Group 1 captures a literal followed by any number of `+ "..."` pieces, so "SELECT A " +
     * "FROM T" is one capture. A piece that is a variable or a call ends the capture before it.
     */
    private static final String LITERAIS = "(" + LITERAL + "(?:\\s*\\+\\s*" + LITERAL + ")*)\\s*";
    /**
     * Method names whose first argument is SQL, up to the opening parenthesis. It has no capturing
     * group, so group numbers in the patterns built from it are unchanged.
     */
    private static final String EXECUCAO = "\\b(?:executeQuery|newQuery|getVector|getMatrizPura|getQuery|prepareStatement)\\s*\\(\\s*";
    /** SQL written wholly as literals: returned by getGridSql, passed straight to a query, or held in a variable that a query then runs. */
    private static final Pattern DIRETO = Pattern.compile("(?:getGridSql\\s*\\(\\s*\\)\\s*\\{\\s*return\\s*|" + EXECUCAO + ")" + LITERAIS + "[;),]");
    /**
     * Group 1 is the variable and group 2 its literal concatenation, ending at the semicolon. It
     * matches declarations and later reassignments alike.
     */
    private static final Pattern VARIAVEL = Pattern.compile("\\b(\\w+)\\s*=\\s*" + LITERAIS + ";");

    /**
     * The SELECTs that the screens and reports write wholly as literals (the grid SQL of the browse
     * windows, report and lookup queries) find their tables and columns in the created structure.
     */
    @Test
    public void selectsDoProgramaEncontramTabelasEColunas() throws IOException, SQLException {
        Acesso acesso = BaseDadosTeste.acesso();
        List<String> faltas = new ArrayList<>();
        int verificados = 0;
        List<Path> arquivos;
        // The path is relative, so the test must run from the project root.
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            // the program's own packages; the library they call (componente, comum, eddydata) is left out
            arquivos = s.filter(p -> p.toString().endsWith(".java") && !p.toString().matches(".*/(componente|comum|eddydata)/.*"))
                    .sorted().collect(Collectors.toList());
        }
        // Statements are only prepared, never executed, so this transaction writes nothing. It is
        // closed in the finally block.
        EddyConnection c = acesso.novaTransacao();
        try {
            for (Path arquivo : arquivos) {
                String fonte = new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
                List<String> sqls = new ArrayList<>();
                Matcher m = DIRETO.matcher(fonte);
                while (m.find()) {
                    // The closing [;),] in DIRETO makes a concatenation continued by a variable
                    // fail to match, so only SQL that is all literals reaches here.
                    sqls.add(juntar(m.group(1)));
                }
                m = VARIAVEL.matcher(fonte);
                while (m.find()) {
                    // Only the next 400 characters after the assignment are searched for the query
                    // call. A variable run further away is not checked.
                    String resto = fonte.substring(m.end(), Math.min(fonte.length(), m.end() + 400));
                    // The variable name is \w+, so it is safe to splice into the pattern. It must
                    // appear as a whole argument, followed by a comma or a closing parenthesis.
                    Matcher uso = Pattern.compile(EXECUCAO + m.group(1) + "\\s*[,)]").matcher(resto);
                    // If the variable is reassigned, extended with += or appended to between the
                    // assignment and the call, the SQL that runs is not the literal, so it is
                    // skipped.
                    if (uso.find() && !Pattern.compile("\\b" + m.group(1) + "\\s*(\\+=|=|\\.append)").matcher(resto.substring(0, uso.start())).find()) {
                        sqls.add(juntar(m.group(2)));
                    }
                }
                for (String sql : sqls) {
                    // Only SELECTs are checked and counted; (?s) lets the rest of the statement
                    // span lines. INSERTs, UPDATEs and other text are ignored.
                    if (!sql.trim().toUpperCase().matches("(?s)SELECT\\b.*")) {
                        continue;
                    }
                    verificados++;
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        // Preparing and describing the statement is enough for the server to
                        // resolve its names. Parameters left as ? need no values.
                        ps.getMetaData();
                    } catch (SQLException ex) {
                        // Only unknown-table and unknown-column errors count as faults. Other
                        // preparation errors are ignored.
                        if (ex.getMessage().contains("Table unknown") || ex.getMessage().contains("Column unknown")) {
                            faltas.add(arquivo.getFileName() + ": " + ex.getMessage() + "\n    " + sql.replace('\n', ' '));
                        }
                    }
                }
            }
        } finally {
            c.close();
        }
        // This guards the scan itself: if the patterns stopped matching, faltas would be empty and
        // the test would pass having checked nothing.
        assertTrue(verificados > 300, "poucos SELECTs encontrados: " + verificados);
        assertTrue(faltas.isEmpty(), faltas.size() + " SELECTs sem tabela/coluna:\n" + String.join("\n", faltas));
    }

    /**
     * Joins the literals of a concatenation in order, dropping the quotes and undoing the \n, \t,
     * \" and \\ escapes. For example "\"SELECT A \" + \"FROM T\"" becomes SELECT A FROM T. Any
     * other escape is kept as written.
     */
    private static String juntar(String concatenacao) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile(LITERAL).matcher(concatenacao);
        while (m.find()) {
            String s = m.group();
            sb.append(s.substring(1, s.length() - 1).replace("\\n", "\n").replace("\\t", "\t").replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        return sb.toString();
    }

    /** A second run changes nothing; a column or generator that went missing is created again. */
    @Test
    public void reaplicarCriaSoOQueFalta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        EddyConnection c = acesso.novaConexao();
        try (Statement st = c.createStatement()) {
            // Removes one column and one sequence that the updater is expected to create again.
            st.execute("ALTER TABLE CONTABIL_RELATORIO_AGRUPAMENTO DROP DESCRICAO");
            st.execute("DROP SEQUENCE GEN_REST_OBN_ARQ");
            // The column count of the whole database is taken before the run. Afterwards it must
            // be exactly one higher, so the updater adds the dropped DESCRICAO and no other
            // column.
            int campos = contar(c, "select count(*) from RDB$RELATION_FIELDS");
            new Atualizacoes2(acesso);
            assertEquals(campos + 1, contar(c, "select count(*) from RDB$RELATION_FIELDS"));
            assertEquals(1, contar(c, "select count(*) from RDB$RELATION_FIELDS where RDB$RELATION_NAME = 'CONTABIL_RELATORIO_AGRUPAMENTO' and RDB$FIELD_NAME = 'DESCRICAO'"));
            assertEquals(1, contar(c, "select count(*) from RDB$GENERATORS where RDB$GENERATOR_NAME = 'GEN_REST_OBN_ARQ'"));
            // A second run must leave the combined number of columns and generators unchanged.
            int total = contar(c, "select count(*) from RDB$RELATION_FIELDS") + contar(c, "select count(*) from RDB$GENERATORS");
            new Atualizacoes2(acesso);
            assertEquals(total, contar(c, "select count(*) from RDB$RELATION_FIELDS") + contar(c, "select count(*) from RDB$GENERATORS"));
        } finally {
            c.close();
        }
    }

    /**
     * A database made by the earlier files comes to the new form: a number column now declared as
     * text keeps its values as text, an empty text column now declared as a number is made again,
     * a key the program never supplies gets its value from the trigger, a primary key now on
     * other columns is made again on them (CONTABIL_CAIXA, one caixa a day, ID_CAIXA 0 from the import),
     * and a column taken out (CONTABIL_EMPENHO.ID_LIQUIDACAO) is dropped.
     */
    @Test
    public void estruturaAntigaChegaANova() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // The try-with-resources closes this connection before the updater runs.
        try (EddyConnection antiga = acesso.novaConexao(); Statement st = antiga.createStatement()) {
            // ID_PARENTE is made INTEGER holding 7; once converted to text it must read "7".
            st.execute("ALTER TABLE PPA_UNIDADE DROP ID_PARENTE");
            st.execute("ALTER TABLE PPA_UNIDADE ADD ID_PARENTE INTEGER");
            st.execute("INSERT INTO PPA_UNIDADE (ID_UNIDADE, ID_PPA, ID_PARENTE) VALUES ('ATU2', 99201, 7)");
            // With the trigger gone and ID made an empty VARCHAR, the updater must make ID an
            // INTEGER again and bring back the trigger that fills it.
            st.execute("DROP TRIGGER CONTABIL_CONTABILIZACAO_BI");
            st.execute("ALTER TABLE CONTABIL_CONTABILIZACAO DROP ID");
            st.execute("ALTER TABLE CONTABIL_CONTABILIZACAO ADD ID VARCHAR(60)");
            // The key's name is read from the catalogue rather than written here. TRIM removes the
            // padding of the CHAR column.
            ResultSet rs = st.executeQuery("SELECT TRIM(RDB$CONSTRAINT_NAME) FROM RDB$RELATION_CONSTRAINTS WHERE RDB$RELATION_NAME = 'CONTABIL_CAIXA' AND RDB$CONSTRAINT_TYPE = 'PRIMARY KEY'");
            rs.next();
            st.execute("ALTER TABLE CONTABIL_CAIXA DROP CONSTRAINT " + rs.getString(1));
            // This key on (ID_CAIXA, ID_EXERCICIO, ID_ORGAO) would reject the second ID_CAIXA 0
            // row inserted below.
            st.execute("ALTER TABLE CONTABIL_CAIXA ADD PRIMARY KEY (ID_CAIXA, ID_EXERCICIO, ID_ORGAO)");
            // This column exists only so the updater has something to drop; the assertNull checks
            // that it did.
            st.execute("ALTER TABLE CONTABIL_EMPENHO ADD ID_LIQUIDACAO INTEGER");
        }
        new Atualizacoes2(acesso);
        EddyConnection c = acesso.novaConexao();
        try (Statement st = c.createStatement()) {
            assertEquals("VARCHAR", tipo(c, "PPA_UNIDADE", "ID_PARENTE"));
            assertEquals("INTEGER", tipo(c, "CONTABIL_CONTABILIZACAO", "ID"));
            assertNull(tipo(c, "CONTABIL_EMPENHO", "ID_LIQUIDACAO"));
            try (ResultSet rs = st.executeQuery("SELECT ID_PARENTE FROM PPA_UNIDADE WHERE ID_PPA = 99201")) {
                rs.next();
                assertEquals("7", rs.getString(1));
            }
            st.execute("INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES ('S', 1992, '992001', 'TESTE')");
            // No ID was supplied in the insert, so a non-null ID proves the trigger filled it.
            assertEquals(1, contar(c, "select count(*) from CONTABIL_CONTABILIZACAO where ID_EXERCICIO = 1992 and ID is not null"));
            st.execute("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, 1992, '992001', '1992-03-15')");
            // Two caixas with ID_CAIXA 0 in the same exercício and órgão on different days; both
            // inserts succeed only under the new key.
            st.execute("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (0, 1992, '992001', '1992-03-20')");
        } finally {
            try (Statement st = c.createStatement()) {
                // Removes the test rows by their markers, exercício 1992 and ID_PPA 99201. The
                // structural changes are not undone here; the updater has restored them.
                st.execute("DELETE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = 1992");
                st.execute("DELETE FROM PPA_UNIDADE WHERE ID_PPA = 99201");
                st.execute("DELETE FROM CONTABIL_CONTABILIZACAO WHERE ID_EXERCICIO = 1992");
            }
            c.close();
        }
    }

    /** A database that has SYRIRIA_ORGAO_RECEBEDOR as an empty table gets the view over the journal in its place. */
    @Test
    public void tabelaVaziaDaViewEhTrocadaPelaView() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        EddyConnection c = acesso.novaConexao();
        try (Statement st = c.createStatement()) {
            st.execute("DROP VIEW SYRIRIA_ORGAO_RECEBEDOR");
            st.execute("CREATE TABLE SYRIRIA_ORGAO_RECEBEDOR (DESTINO INTEGER, MES INTEGER)");
            new Atualizacoes2(acesso);
            // A non-null RDB$VIEW_BLR marks the relation as a view, not a table.
            assertEquals(1, contar(c, "select count(*) from RDB$RELATIONS where RDB$RELATION_NAME = 'SYRIRIA_ORGAO_RECEBEDOR' and RDB$VIEW_BLR is not null"));
            // The view has 15 columns, whereas the two-column table made above would give 2.
            assertEquals(15, contar(c, "select count(*) from RDB$RELATION_FIELDS where RDB$RELATION_NAME = 'SYRIRIA_ORGAO_RECEBEDOR'"));
        } finally {
            c.close();
        }
    }

    /**
     * The always-false WHERE lets the column metadata be read without fetching rows. It returns
     * the driver's type name for the column, or null when the table has no such column. Names are
     * compared exactly, so they must be given in upper case.
     */
    private static String tipo(EddyConnection c, String tabela, String coluna) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + tabela + " WHERE 1 = 0")) {
            java.sql.ResultSetMetaData md = ps.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (md.getColumnName(i).equals(coluna)) {
                    return md.getColumnTypeName(i);
                }
            }
        }
        return null;
    }

    /**
     * Reads the first column of the first row as an int. A count(*) query always yields one row,
     * which is why the result of next() is not checked.
     */
    private static int contar(EddyConnection c, String sql) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
