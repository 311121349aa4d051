/*
 * Exercises the user form against the database. Each test first creates a CAIXA profile under a
 * new key, fills a UsuarioCad through preencher, saves it and reads the USUARIO rows back. The
 * random organ value also ends the login, so cleanup can remove users by login prefix and the
 * profile by its key.
 */
package eddydata.usuario.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

class UsuarioCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = String.valueOf(System.nanoTime() % 1000000);
    private final String login = "TESTE" + orgao;
    private int perfil;

    @BeforeEach
    void criarPerfil() throws Exception {
        // The new profile key is one above the value gerarChave returns for ID_PERFIL.
        perfil = acesso.gerarChave("USUARIO_PERFIL", "ID_PERFIL", "") + 1;
        executar("insert into USUARIO_PERFIL (ID_PERFIL, NOME, ID_ORGAO, ID_SISTEMA) values (?, 'CAIXA', ?, 'CONTABIL')", perfil, orgao);
    }

    @AfterEach
    void limpar() throws Exception {
        // Deleting by prefix removes every user whose login starts with this test's login.
        executar("delete from USUARIO where LOGIN like ?", login + "%");
        executar("delete from USUARIO_PERFIL where ID_PERFIL = ?", perfil);
    }

    private UsuarioCad preencher(Integer id, String nome, String usuario) {
        // A null id opens the form for a new user; an existing ID_USUARIO loads that user, as the
        // reload in the first test shows.
        UsuarioCad cad = new UsuarioCad(acesso, "CONTABIL", orgao, id, 0, null);
        cad.txtNome.setText(nome);
        cad.txtLogin.setText(usuario);
        cad.txtSenha.setText("segredo");
        cad.txtConfirmacao.setText("segredo");
        // Selects the test profile in the combo by its key written as text.
        componente.Util.buscarItemCombo(String.valueOf(perfil), cad.cbxPerfil);
        return cad;
    }

    @Test
    void insereEAlteraUsuario() throws Exception {
        preencher(null, "FULANO", login).gravar();
        // The new user's key is read back by login so the form can be reopened on that record.
        int id = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select ID_USUARIO from USUARIO where LOGIN = '" + login + "'");

        UsuarioCad cad = new UsuarioCad(acesso, "CONTABIL", orgao, id, 0, null);
        assertEquals("FULANO", cad.txtNome.getText());
        cad.txtNome.setText("BELTRANO");
        cad.gravar();

        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("select NOME, SENHA, ID_PERFIL from USUARIO where ID_USUARIO = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("BELTRANO", rs.getString(1));
            // Only the name was changed, so the password and profile stored on insert must survive
            // the update.
            assertEquals("segredo", rs.getString(2));
            assertEquals(perfil, rs.getInt(3));
        }
    }

    @Test
    void loginRepetidoNaoGrava() throws Exception {
        preencher(null, "FULANO", login).gravar();
        try (Dialogos d = new Dialogos()) {
            // The same login in lower case must still be refused as a duplicate, so the check has
            // to ignore case.
            UsuarioCad cad = preencher(null, "OUTRO", login.toLowerCase());
            assertFalse(cad.aplicar());
            // Asks Dialogos for one message with a bound of 2000 instead of reading the list at
            // once.
            assertEquals(List.of("Já existe um usuário com esse login."), d.aguardar(1, 2000));
        }
        // Counting by upper(LOGIN) would catch either case variant; one row means the second user
        // was never written.
        assertEquals(1, acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select count(*) from USUARIO where upper(LOGIN) = '" + login + "'"));
    }
}
