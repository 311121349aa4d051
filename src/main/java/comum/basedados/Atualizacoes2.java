package comum.basedados;

import componente.Acesso;
import componente.EddyConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings the database structure up to date from the schema files in this package: creates each
 * table, generator, view, procedure and trigger that does not exist yet, adds each column that an
 * existing table lacks, widens a column declared as text that the table holds as a number or as
 * shorter text, and makes again a column declared as a number that the table holds as text with
 * no value in it, and makes again a primary key declared on other columns than the table's.
 * An ALTER TABLE ... DROP of a column takes the column out of a table that still has it.
 * A view declared where a table of that name exists replaces the table. Triggers are created last, once their tables and generators exist. Running it again changes
 * nothing.
 */
public class Atualizacoes2 {

    /**
     * Non-trigger statements run in this order, file by file. A file must therefore come after any
     * file whose tables, generators or procedures it uses.
     */
    private static final String[] ARQUIVOS = {
        "acesso-usuario.sql", "cadastro.sql", "orcamento.sql", "empenho-liquidacao-pagamento.sql",
        "receita.sql", "tesouraria.sql", "contabilizacao.sql", "exportacoes.sql", "estoque-patrimonio.sql"
    };

    /**
     * Group 3 is everything after the name. The leading \s* admits a procedure or trigger, whose
     * first line is kept untrimmed.
     */
    private static final Pattern CRIAR = Pattern.compile(
            "(?is)\\s*CREATE\\s+(TABLE|SEQUENCE|GENERATOR|VIEW|PROCEDURE|TRIGGER)\\s+(\\w+)(.*)");

    /** A column taken out of a table. */
    private static final Pattern TIRAR = Pattern.compile("(?is)\\s*ALTER\\s+TABLE\\s+(\\w+)\\s+DROP\\s+(\\w+)\\s*");

    /** A column declared as text: its type and length. */
    private static final Pattern TEXTO = Pattern.compile("(?i)\\S+\\s+((?:VAR)?CHAR)\\s*\\(\\s*(\\d+)\\s*\\)");

    /** A table's primary key: its columns. */
    private static final Pattern PRIMARIA = Pattern.compile("(?is).*\\bPRIMARY\\s+KEY\\s*\\(([^)]*)\\).*");

    /** Names that exist: "T" for tables/views, "V" for views, "T.C" for columns, "G" for generators, "P" for procedures, "R" for triggers. */
    private final Set<String> existentes = new HashSet<>();

    /** "T.C" of each existing column: {RDB$FIELD_TYPE, RDB$CHARACTER_LENGTH}. */
    private final Map<String, int[]> tipos = new HashMap<>();

    /** The primary key of each existing table: {constraint name, its columns in order, comma-separated}. */
    private final Map<String, String[]> chaves = new HashMap<>();

    /**
     * Each statement commits on its own, so a failure leaves the earlier ones applied. Existing
     * names are skipped, so running again goes on from there.
     */
    public Atualizacoes2(Acesso acesso) throws SQLException, IOException {
        EddyConnection c = acesso.novaTransacao();
        try {
            // Names are read once here and never updated, so an object created in this run is not
            // seen by later checks. Firebird pads system names with blanks, hence trim. Views are
            // in RDB$RELATIONS too, so they also get a "T" entry.
            lerExistentes(c, "select 'T' || trim(RDB$RELATION_NAME) from RDB$RELATIONS");
            lerExistentes(c, "select 'V' || trim(RDB$RELATION_NAME) from RDB$RELATIONS where RDB$VIEW_BLR is not null");
            // Column entries share the "T" prefix: "T" + table + "." + column.
            lerExistentes(c, "select 'T' || trim(RDB$RELATION_NAME) || '.' || trim(RDB$FIELD_NAME) from RDB$RELATION_FIELDS");
            lerExistentes(c, "select 'G' || trim(RDB$GENERATOR_NAME) from RDB$GENERATORS");
            lerExistentes(c, "select 'P' || trim(RDB$PROCEDURE_NAME) from RDB$PROCEDURES");
            lerExistentes(c, "select 'R' || trim(RDB$TRIGGER_NAME) from RDB$TRIGGERS");
            lerTipos(c);
            lerChaves(c);
            List<String> gatilhos = new ArrayList<>();
            for (String arquivo : ARQUIVOS) {
                for (String comando : lerComandos(arquivo)) {
                    // Triggers wait until every file's other statements have run, so a trigger
                    // never precedes its table or generator.
                    if (comando.trim().toUpperCase(Locale.ROOT).matches("(?s)CREATE\\s+TRIGGER\\b.*")) {
                        gatilhos.add(comando);
                    } else {
                        aplicar(c, comando);
                    }
                }
            }
            for (String comando : gatilhos) {
                aplicar(c, comando);
            }
        } finally {
            c.close();
        }
    }

    /** Statements end with ';' at line end; a procedure or trigger ends with a line holding only '^'. */
    private static List<String> lerComandos(String arquivo) throws IOException {
        List<String> comandos = new ArrayList<>();
        // The resource is looked up beside this class, in its package.
        InputStream in = Atualizacoes2.class.getResourceAsStream(arquivo);
        if (in == null) {
            throw new IOException("Arquivo de estrutura não encontrado: " + arquivo);
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder atual = new StringBuilder();
            boolean procedimento = false;
            String linha;
            while ((linha = r.readLine()) != null) {
                String t = linha.trim();
                // Blank and "--" lines are skipped only between statements; inside one they are
                // kept.
                if (atual.length() == 0 && (t.isEmpty() || t.startsWith("--"))) {
                    continue;
                }
                if (atual.length() == 0) {
                    // The first line decides how the statement ends, so a ';' inside a procedure
                    // or trigger body does not cut it.
                    procedimento = t.toUpperCase(Locale.ROOT).matches("CREATE\\s+(PROCEDURE|TRIGGER)\\b.*");
                }
                // Text after the last terminator of a file is not returned.
                if (procedimento ? t.equals("^") : t.endsWith(";")) {
                    // The ';' is left out, and a '^' line adds nothing. Example: "CREATE TABLE A
                    // (" then "X INTEGER);" gives "CREATE TABLE A (\nX INTEGER)".
                    atual.append(procedimento ? "" : t.substring(0, t.length() - 1));
                    comandos.add(atual.toString());
                    atual.setLength(0);
                } else {
                    atual.append(linha).append('\n');
                }
            }
        }
        return comandos;
    }

    private void aplicar(EddyConnection c, String comando) throws SQLException {
        Matcher tirar = TIRAR.matcher(comando);
        // The column is dropped only while it exists, so a second run does nothing.
        if (tirar.matches()) {
            if (existentes.contains(("T" + tirar.group(1) + "." + tirar.group(2)).toUpperCase(Locale.ROOT))) {
                executar(c, comando);
            }
            return;
        }
        Matcher m = CRIAR.matcher(comando);
        if (!m.matches()) {
            throw new SQLException("Comando de estrutura não reconhecido: " + comando);
        }
        String tipo = m.group(1).toUpperCase(Locale.ROOT);
        String nome = m.group(2).toUpperCase(Locale.ROOT);
        // SEQUENCE and GENERATOR share "G". TABLE and VIEW share "T", so a view meets an existing
        // table of its name.
        String chave = (tipo.equals("TABLE") || tipo.equals("VIEW") ? "T" : tipo.equals("PROCEDURE") ? "P" : tipo.equals("TRIGGER") ? "R" : "G") + nome;
        // An object that exists is kept as it is: a changed view, procedure, trigger or generator
        // body never reaches the database.
        if (!existentes.contains(chave)) {
            executar(c, comando);
        } else if (tipo.equals("VIEW") && !existentes.contains("V" + nome)) {
            // a table that the view replaces
            executar(c, "DROP TABLE " + nome);
            executar(c, comando);
        } else if (tipo.equals("TABLE")) {
            for (String coluna : colunas(m.group(3))) {
                String campo = coluna.split("\\s+")[0].toUpperCase(Locale.ROOT);
                if (!existentes.contains(chave + "." + campo)) {
                    // Added without NOT NULL, because rows already in the table hold no value for
                    // the new column.
                    executar(c, "ALTER TABLE " + nome + " ADD " + coluna.replaceAll("(?i)\\s+NOT\\s+NULL", ""));
                    continue;
                }
                int[] atual = tipos.get(nome + "." + campo);
                // In RDB$FIELDS, type 14 is CHAR and 37 is VARCHAR. atual is null for a column
                // missing from tipos, and then nothing is altered.
                boolean textoAtual = atual != null && (atual[0] == 14 || atual[0] == 37);
                Matcher texto = TEXTO.matcher(coluna);
                // This only widens: a declared VARCHAR(60) over a held VARCHAR(40) becomes
                // VARCHAR(60), while over a held VARCHAR(80) it stays. lookingAt requires the type
                // right after the column name.
                if (texto.lookingAt() && atual != null && (!textoAtual || atual[1] < Integer.parseInt(texto.group(2)))) {
                    // a column declared as text that the table holds as a number or as shorter text
                    executar(c, "ALTER TABLE " + nome + " ALTER COLUMN " + campo + " TYPE " + texto.group(1) + "(" + texto.group(2) + ")");
                } else if (textoAtual && coluna.matches("(?is)\\S+\\s+(INTEGER|SMALLINT|BIGINT|NUMERIC|DECIMAL|DOUBLE|FLOAT)\\b.*")
                        && contar(c, "SELECT COUNT(" + campo + ") FROM " + nome) == 0) {
                    // a column declared as a number that the table holds as text, with no value in
                    // any row (Firebird changes no text column to a number): made again
                    executar(c, "ALTER TABLE " + nome + " DROP " + campo);
                    // Re-added nullable, like a new column. The DROP before it loses nothing,
                    // since COUNT counts non-null values and was 0.
                    executar(c, "ALTER TABLE " + nome + " ADD " + coluna.replaceAll("(?i)\\s+NOT\\s+NULL", ""));
                }
            }
            // Keys compare as uppercase column lists with no blanks, in order. "ID_FICHA,
            // ID_EXERCICIO" reads "ID_FICHA,ID_EXERCICIO", and the same columns in another order
            // count as different. A table with no primary key gets none here.
            Matcher primaria = PRIMARIA.matcher(m.group(3));
            String[] atual = chaves.get(nome);
            if (primaria.matches() && atual != null && !atual[1].equals(primaria.group(1).replaceAll("\\s", "").toUpperCase(Locale.ROOT))) {
                // a primary key declared on other columns than the table's: made again on them
                for (String campo : primaria.group(1).split(",")) {
                    // A primary key column must be NOT NULL; this fails if a row holds null in it.
                    executar(c, "ALTER TABLE " + nome + " ALTER COLUMN " + campo.trim() + " SET NOT NULL");
                }
                // A table holds one primary key, so the old one goes before the new one is added.
                executar(c, "ALTER TABLE " + nome + " DROP CONSTRAINT " + atual[0]);
                executar(c, "ALTER TABLE " + nome + " ADD PRIMARY KEY (" + primaria.group(1).trim() + ")");
            }
        }
    }

    /** The column definitions of a CREATE TABLE body, leaving out the table constraints. */
    private static List<String> colunas(String corpo) {
        List<String> out = new ArrayList<>();
        // Only the text between the first '(' and the last ')' is split.
        String s = corpo.substring(corpo.indexOf('(') + 1, corpo.lastIndexOf(')'));
        int nivel = 0;
        int inicio = 0;
        // The loop runs one past the end with a virtual ',' so the last definition is flushed.
        // Commas inside parentheses, as in NUMERIC(15, 2), do not split.
        for (int i = 0; i <= s.length(); i++) {
            char ch = i < s.length() ? s.charAt(i) : ',';
            if (ch == '(') {
                nivel++;
            } else if (ch == ')') {
                nivel--;
            } else if (ch == ',' && nivel == 0) {
                String def = s.substring(inicio, i).trim();
                if (!def.toUpperCase(Locale.ROOT).matches("(CONSTRAINT|PRIMARY|UNIQUE|FOREIGN|CHECK)\\b.*")) {
                    out.add(def);
                }
                inicio = i + 1;
            }
        }
        return out;
    }

    private void lerExistentes(EddyConnection c, String sql) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                existentes.add(rs.getString(1));
            }
        }
    }

    private static int contar(EddyConnection c, String sql) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // COUNT always yields exactly one row.
            rs.next();
            return rs.getInt(1);
        }
    }

    private void lerTipos(EddyConnection c) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "select trim(R.RDB$RELATION_NAME) || '.' || trim(R.RDB$FIELD_NAME), F.RDB$FIELD_TYPE, F.RDB$CHARACTER_LENGTH"
                + " from RDB$RELATION_FIELDS R join RDB$FIELDS F on F.RDB$FIELD_NAME = R.RDB$FIELD_SOURCE")) {
            while (rs.next()) {
                // Keyed "TABLE.COLUMN" with no "T" prefix. A null length, as for numbers, reads as
                // 0.
                tipos.put(rs.getString(1), new int[]{rs.getInt(2), rs.getInt(3)});
            }
        }
    }

    private void lerChaves(EddyConnection c) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "select trim(K.RDB$RELATION_NAME), trim(K.RDB$CONSTRAINT_NAME), trim(S.RDB$FIELD_NAME)"
                + " from RDB$RELATION_CONSTRAINTS K join RDB$INDEX_SEGMENTS S on S.RDB$INDEX_NAME = K.RDB$INDEX_NAME"
                + " where K.RDB$CONSTRAINT_TYPE = 'PRIMARY KEY' order by 1, S.RDB$FIELD_POSITION")) {
            // Rows come by table and field position, so columns are appended in key order. They
            // are joined by ',' with no blanks, as aplicar compares them.
            while (rs.next()) {
                String[] chave = chaves.get(rs.getString(1));
                chaves.put(rs.getString(1), chave == null ? new String[]{rs.getString(2), rs.getString(3)}
                        : new String[]{chave[0], chave[1] + "," + rs.getString(3)});
            }
        }
    }

    private static void executar(EddyConnection c, String sql) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute(sql);
            // Each DDL statement is committed at once, so later statements see what it made.
            c.commit();
        } catch (SQLException ex) {
            // Only the failing statement is rolled back; commits before it stay. The SQL is
            // appended to the message.
            c.rollback();
            throw new SQLException(ex.getMessage() + "\n" + sql, ex);
        }
    }
}
