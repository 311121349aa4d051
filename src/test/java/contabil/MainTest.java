/*
 * Drives the program's start against the test database and expects Main.exibirLogin to open a
 * Login3 window, which is then filled in. Before that, the test inserts a user, an órgão with its
 * exercise, parameters and signatures, and writes the connection settings to an ini file. A
 * missing month and then a wrong password must each give one message and leave the window open.
 * The right password must then open FrmPrincipal, with the órgão name, exercise and month in
 * Global and the four main menus filled. limpar removes the inserted rows after the test.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.Propriedades;

import contabil.menuprincipal.FrmPrincipal;

import eddydata.modelo.Login3;
import eddydata.sql.Valor;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The program's start behind the registration check: Main.exibirLogin up to the main window. */
class MainTest {

    private static final String ORGAO = "MAINTS";
    private static final int EXERCICIO = 2093;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * The id is negative and taken from the clock, so the user row stays apart from real users and
     * from earlier runs. Example: a nanoTime ending in 123456 gives -123457.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @Test
    void loginRecusaSenhaErradaEAbreAJanelaPrincipal() throws Exception {
        // The login is stored upper-case but typed lower-case below, so the final success relies
        // on the login matching without regard to case.
        executar("INSERT INTO USUARIO (ID_USUARIO, NOME, LOGIN, SENHA, ID_PERFIL) VALUES (?, 'TESTE MAIN', ?, 'segredo', 0)", id, "MAIN" + id);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES (?, 'PREFEITURA MAIN', 'SP', 'P')", ORGAO);
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, ID_ORGAO) VALUES (?, ?)", EXERCICIO, ORGAO);
        // NOVO_MENU = 'S' is the setting that the assertion after the login ties to
        // Global.principal being a FrmPrincipal.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, NOVO_MENU) VALUES (?, ?, 'S')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        // The settings are copied from the test's Acesso into an ini file under target, so the
        // login connects to the same database that the rows above were written to.
        Propriedades p = new Propriedades("target/acesso-teste.ini");
        p.setProperty("servidor", acesso.getServidor());
        p.setProperty("porta", String.valueOf(acesso.getPorta()));
        p.setProperty("banco", acesso.getCaminho());
        p.setProperty("usuario", acesso.getUsuario());
        p.setProperty("senha", acesso.getSenha());

        try (Dialogos dialogos = new Dialogos()) {
            Main.exibirLogin(p);
            Login3 login = null;
            // The login window is looked up among all frames. If more than one displayable Login3
            // exists, the last one found is used.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Login3 && f.isDisplayable()) {
                    login = (Login3) f;
                }
            }
            assertNotNull(login, "a janela de login abriu");
            // Items are chosen by the value they carry, not by index, and selecionar fails the
            // test when no item holds that value.
            selecionar(login, EXERCICIO);
            selecionar(login, ORGAO);
            achar(login, JTextField.class).get(0).setText("main" + id);
            achar(login, JPasswordField.class).get(0).setText("errada");
            JButton ok = botao(login, "OK");
            // The month combo is the one whose third item is MARÇO. Index 2 is therefore March,
            // which the later check of Global.Competencia.mes == 3 confirms.
            JComboBox mes = achar(login, JComboBox.class).stream().filter(c -> "MARÇO".equals(c.getItemAt(2))).findFirst().get();
            // With no month selected, the first click must stop at the month check. This gives the
            // first of the two expected messages.
            mes.setSelectedIndex(-1);
            ok.doClick();
            mes.setSelectedIndex(2);
            ok.doClick();
            // One message per refused click, in click order, and the window must still be open.
            assertEquals(List.of("Selecione um mês de trabalho!", "Usuário ou senha inválidos!"), dialogos.mensagens());
            assertTrue(login.isDisplayable());

            // Leaving the try closes Dialogos before the main window is inspected.
            achar(login, JPasswordField.class).get(0).setText("segredo");
            ok.doClick();
        }
        assertTrue(Global.principal instanceof FrmPrincipal, "NOVO_MENU = 'S' abre FrmPrincipal");
        FrmPrincipal principal = (FrmPrincipal) Global.principal;
        try {
            assertTrue(principal.isShowing());
            assertEquals("PREFEITURA MAIN", Global.Orgao.nome);
            assertEquals(EXERCICIO, Global.exercicio);
            assertEquals(3, Global.Competencia.mes);
            List<String> menus = new ArrayList<>();
            // Only menus that hold items are counted, and they are collected by component name,
            // not by text.
            for (int i = 0; i < principal.getJMenuBar().getMenuCount(); i++) {
                JMenu m = principal.getJMenuBar().getMenu(i);
                if (m != null && m.getItemCount() > 0) {
                    menus.add(m.getName());
                }
            }
            assertTrue(menus.containsAll(List.of("CADASTRO", "MOVIMENTO", "CONSULTA", "RELATORIO")), menus.toString());
        } finally {
            // The window is disposed in finally, so a failed assertion does not leave it open for
            // later tests.
            principal.dispose();
        }
    }

    @AfterEach
    void limpar() throws Exception {
        // Rows are deleted by the run's own user id and by the fixed órgão and exercise. This also
        // runs when the test fails midway.
        executar("DELETE FROM USUARIO WHERE ID_USUARIO = ?", id);
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    /** Chooses, in the login's combos, the item whose value is the one given. */
    private static void selecionar(Container login, Object valor) {
        // Every combo in the container is searched, so one helper serves both the exercise and the
        // órgão. The search stops at the first match.
        for (JComboBox c : achar(login, JComboBox.class)) {
            for (int i = 0; i < c.getItemCount(); i++) {
                // equals depends on type: the int exercise is boxed to Integer and matches only an
                // Integer value, and the órgão matches only a String.
                if (c.getItemAt(i) instanceof Valor && valor.equals(((Valor) c.getItemAt(i)).getValor())) {
                    c.setSelectedIndex(i);
                    return;
                }
            }
        }
        // Reached only when no item in any combo holds the value.
        throw new AssertionError("sem item " + valor);
    }
}
