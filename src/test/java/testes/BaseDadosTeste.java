package testes;

import comum.basedados.Atualizacoes2;
import componente.Acesso;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The test database (env CONTABIL_BD_*), with the structure applied once per JVM. */
public class BaseDadosTeste {

    private static Acesso acesso;

    public static synchronized Acesso acesso() {
        if (acesso == null) {
            try {
                Acesso a = new Acesso(env("CONTABIL_BD_SERVIDOR", "localhost"), 3050,
                        env("CONTABIL_BD_CAMINHO", "/var/lib/firebird/3.0/data/contabil_teste.fdb"),
                        env("CONTABIL_BD_USUARIO", "SYSDBA"), senha());
                new Atualizacoes2(a);
                acesso = a;
            } catch (Exception ex) {
                throw new IllegalStateException("Falha ao preparar o banco de testes: " + ex.getMessage(), ex);
            }
        }
        return acesso;
    }

    /** Runs one statement of a test's own rows on the test database, with parameters. */
    public static void executar(String sql, Object... valores) throws SQLException {
        executar(acesso().getEddyConexao(), sql, valores);
    }

    /** The same on the given connection (a test's own transaction). */
    public static void executar(Connection c, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The newest attachment to the test database, so that a test can count those opened after it. */
    public static int ultimaConexao() throws SQLException {
        return inteiro("SELECT MAX(MON$ATTACHMENT_ID) FROM MON$ATTACHMENTS");
    }

    /** The user attachments opened after the given one that are still open. */
    public static int conexoesAbertasDepoisDe(int ultima) throws SQLException {
        return inteiro("SELECT COUNT(*) FROM MON$ATTACHMENTS WHERE MON$SYSTEM_FLAG = 0 AND MON$ATTACHMENT_ID > ?", ultima);
    }

    private static int inteiro(String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = acesso().getEddyConexao().prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    private static String env(String nome, String padrao) {
        String v = System.getenv(nome);
        return v == null || v.isEmpty() ? padrao : v;
    }

    private static String senha() throws IOException {
        String v = System.getenv("CONTABIL_BD_SENHA");
        if (v != null && !v.isEmpty()) {
            return v;
        }
        String arquivo = new String(Files.readAllBytes(Paths.get("/etc/firebird/3.0/SYSDBA.password")), "UTF-8");
        Matcher m = Pattern.compile("(?m)^ISC_PASSWORD=\"?([^\"\\s]*)\"?").matcher(arquivo);
        return m.find() ? m.group(1) : "masterkey";
    }
}
