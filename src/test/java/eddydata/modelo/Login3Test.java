package eddydata.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.Acesso;
import componente.EddyConnection;
import componente.Propriedades;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

class Login3Test {

    @Test
    void senhaErradaRecusadaECertaEntra() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int id = -1 - (int) (System.nanoTime() % 1000000);
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "INSERT INTO USUARIO (ID_USUARIO, NOME, LOGIN, SENHA, ID_PERFIL) VALUES (?, 'TESTE', ?, 'segredo', 7)")) {
            ps.setInt(1, id);
            ps.setString(2, "TESTE" + id);
            ps.executeUpdate();
        }
        Propriedades p = new Propriedades("nenhum.ini");
        p.setProperty("servidor", env("CONTABIL_BD_SERVIDOR", "localhost"));
        p.setProperty("banco", acesso.getCaminho());
        p.setProperty("usuario", acesso.getUsuario());
        p.setProperty("senha", senha());
        final int[] logado = new int[2];
        final boolean[] atualizou = new boolean[1];
        try (Dialogos dialogos = new Dialogos()) {
            Login3 login = new Login3("Teste", p, "CONTABIL", null, null, new eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato() {
                @Override
                public void atualizar(Acesso a) {
                    atualizou[0] = true;
                }
            }) {
                @Override
                public void aposLogar(Acesso a, EddyConnection c, int id_usuario, int id_perfil) {
                    logado[0] = id_usuario;
                    logado[1] = id_perfil;
                }
            };
            assertTrue(atualizou[0], "a estrutura foi atualizada ao conectar");
            achar(login, JTextField.class).get(0).setText("teste" + id);
            achar(login, JPasswordField.class).get(0).setText("errada");
            JButton ok = achar(login, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get();
            ok.doClick();
            assertEquals(List.of("Usuário ou senha inválidos!"), dialogos.mensagens());
            assertTrue(login.isDisplayable());

            achar(login, JPasswordField.class).get(0).setText("segredo");
            ok.doClick();
            assertEquals(id, logado[0]);
            assertEquals(7, logado[1]);
            assertFalse(login.isDisplayable(), "a janela de login fechou");
        } finally {
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("DELETE FROM USUARIO WHERE ID_USUARIO = ?")) {
                ps.setInt(1, id);
                ps.executeUpdate();
            }
        }
    }

    private static String env(String nome, String padrao) {
        String v = System.getenv(nome);
        return v == null || v.isEmpty() ? padrao : v;
    }

    private static String senha() throws Exception {
        String v = System.getenv("CONTABIL_BD_SENHA");
        if (v != null && !v.isEmpty()) {
            return v;
        }
        Matcher m = Pattern.compile("(?m)^ISC_PASSWORD=\"?([^\"\\s]*)\"?")
                .matcher(new String(Files.readAllBytes(Paths.get("/etc/firebird/3.0/SYSDBA.password")), "UTF-8"));
        return m.find() ? m.group(1) : "masterkey";
    }

    private static <T> List<T> achar(Container c, Class<T> tipo) {
        List<T> out = new java.util.ArrayList<>();
        for (Component f : c.getComponents()) {
            if (tipo.isInstance(f)) {
                out.add(tipo.cast(f));
            }
            if (f instanceof Container) {
                out.addAll(achar((Container) f, tipo));
            }
        }
        return out;
    }
}
