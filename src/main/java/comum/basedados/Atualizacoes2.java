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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings the database structure up to date from the schema files in this package: creates each
 * table, generator, view and procedure that does not exist yet and adds each column that an
 * existing table lacks. Running it again changes nothing.
 */
public class Atualizacoes2 {

    private static final String[] ARQUIVOS = {
        "acesso-usuario.sql", "cadastro.sql", "orcamento.sql", "empenho-liquidacao-pagamento.sql",
        "receita.sql", "tesouraria.sql", "contabilizacao.sql", "exportacoes.sql", "estoque-patrimonio.sql"
    };

    private static final Pattern CRIAR = Pattern.compile(
            "(?is)\\s*CREATE\\s+(TABLE|SEQUENCE|GENERATOR|VIEW|PROCEDURE)\\s+(\\w+)(.*)");

    /** Names that exist: "T" for tables/views, "T.C" for columns, "G" for generators, "P" for procedures. */
    private final Set<String> existentes = new HashSet<>();

    public Atualizacoes2(Acesso acesso) throws SQLException, IOException {
        EddyConnection c = acesso.novaTransacao();
        try {
            lerExistentes(c, "select 'T' || trim(RDB$RELATION_NAME) from RDB$RELATIONS");
            lerExistentes(c, "select 'T' || trim(RDB$RELATION_NAME) || '.' || trim(RDB$FIELD_NAME) from RDB$RELATION_FIELDS");
            lerExistentes(c, "select 'G' || trim(RDB$GENERATOR_NAME) from RDB$GENERATORS");
            lerExistentes(c, "select 'P' || trim(RDB$PROCEDURE_NAME) from RDB$PROCEDURES");
            for (String arquivo : ARQUIVOS) {
                for (String comando : lerComandos(arquivo)) {
                    aplicar(c, comando);
                }
            }
        } finally {
            c.close();
        }
    }

    /** Statements end with ';' at line end; a procedure ends with a line holding only '^'. */
    private static List<String> lerComandos(String arquivo) throws IOException {
        List<String> comandos = new ArrayList<>();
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
                if (atual.length() == 0 && (t.isEmpty() || t.startsWith("--"))) {
                    continue;
                }
                if (atual.length() == 0) {
                    procedimento = t.toUpperCase(Locale.ROOT).matches("CREATE\\s+PROCEDURE\\b.*");
                }
                if (procedimento ? t.equals("^") : t.endsWith(";")) {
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
        Matcher m = CRIAR.matcher(comando);
        if (!m.matches()) {
            throw new SQLException("Comando de estrutura não reconhecido: " + comando);
        }
        String tipo = m.group(1).toUpperCase(Locale.ROOT);
        String nome = m.group(2).toUpperCase(Locale.ROOT);
        String chave = (tipo.equals("TABLE") || tipo.equals("VIEW") ? "T" : tipo.equals("PROCEDURE") ? "P" : "G") + nome;
        if (!existentes.contains(chave)) {
            executar(c, comando);
        } else if (tipo.equals("TABLE")) {
            for (String coluna : colunas(m.group(3))) {
                if (!existentes.contains(chave + "." + coluna.split("\\s+")[0].toUpperCase(Locale.ROOT))) {
                    executar(c, "ALTER TABLE " + nome + " ADD " + coluna.replaceAll("(?i)\\s+NOT\\s+NULL", ""));
                }
            }
        }
    }

    /** The column definitions of a CREATE TABLE body, leaving out the table constraints. */
    private static List<String> colunas(String corpo) {
        List<String> out = new ArrayList<>();
        String s = corpo.substring(corpo.indexOf('(') + 1, corpo.lastIndexOf(')'));
        int nivel = 0;
        int inicio = 0;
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

    private static void executar(EddyConnection c, String sql) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute(sql);
            c.commit();
        } catch (SQLException ex) {
            c.rollback();
            throw new SQLException(ex.getMessage() + "\n" + sql, ex);
        }
    }
}
