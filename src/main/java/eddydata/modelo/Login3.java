/*
 * A login window that, at the end of its constructor, shows itself and connects to the database
 * named by the properties (server, port, database, user, password). It then runs an optional
 * structure update and calls aposConectar. Subclasses hook in through aposInstanciar,
 * aposConectar, permitirLogar and aposLogar. OK, which is also the default button, runs logar.
 * logar looks the user up in USUARIO through the one transaction opened at connect time, hands the
 * ids to aposLogar, then commits and closes that transaction and disposes the window.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.EddyConnection;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The login window. It connects to the database that the settings (acesso.ini) name, brings its
 * structure up to date and lets the subclass prepare itself (aposConectar); on OK it checks the
 * login and password of the user in the USUARIO table and hands over to aposLogar.
 */
public class Login3 extends JFrame {

    private final Propriedades propriedades;
    private final JLabel lblTitulo;
    private final JPanel pnlExtra = new JPanel(new BorderLayout());
    private final JTextField txtLogin = new JTextField(15);
    private final JPasswordField txtSenha = new JPasswordField(15);
    private final JButton btnOk = new JButton("OK");
    private final JButton btnCancelar = new JButton("Cancelar");
    private final JLabel lblStatus = new JLabel(" ");
    private Acesso acesso;
    /**
     * The single transaction shared by aposConectar, the login query and aposLogar. logar commits
     * and closes it, so it is no longer usable after a successful login.
     */
    private EddyConnection transacao;
    private String id_orgao;

    public Login3(String titulo, Propriedades propriedades, String sistema, Versao versao, Versao versaoMinima,
            ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd) {
        super(titulo);
        this.propriedades = propriedades;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        lblTitulo = new JLabel(titulo + (versao != null ? " - versão " + versao.getVersao() : ""), SwingConstants.LEFT);
        lblTitulo.setFont(lblTitulo.getFont().deriveFont(Font.BOLD, 14f));
        lblTitulo.setForeground(new Color(23, 135, 202));
        // A null layout lets iniciarAnimacao move the title freely with setLocation; a layout
        // manager would put it back.
        JPanel pnlTopo = new JPanel(null);
        pnlTopo.setPreferredSize(new java.awt.Dimension(420, 40));
        lblTitulo.setBounds(10, 10, 400, 20);
        pnlTopo.add(lblTitulo);

        JPanel pnlCampos = new JPanel(new GridLayout(2, 2, 5, 5));
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        pnlCampos.add(new JLabel("Usuário:"));
        pnlCampos.add(txtLogin);
        pnlCampos.add(new JLabel("Senha:"));
        pnlCampos.add(txtSenha);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(lblStatus);
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);

        JPanel pnlCentro = new JPanel(new BorderLayout());
        pnlCentro.add(pnlExtra, BorderLayout.NORTH);
        pnlCentro.add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlTopo, BorderLayout.NORTH);
        getContentPane().add(pnlCentro, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        // Enter in either field triggers OK through the default button.
        getRootPane().setDefaultButton(btnOk);
        btnOk.addActionListener(e -> logar());
        btnCancelar.addActionListener(e -> dispose());
        pack();
        setLocationRelativeTo(null);

        // Runs before the window is visible and before any connection, so acesso and transacao are
        // still null here, though setExtra can already be used.
        aposInstanciar();
        setVisible(true);
        // Both hooks are called from this constructor, so a subclass's own constructor body and
        // field initializers have not run yet when aposInstanciar and aposConectar execute.
        conectar(atualizarEstruturaBd);
    }

    private void conectar(ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd) {
        // Missing keys fall back to localhost, 3050 and empty strings; a non-numeric porta throws
        // NumberFormatException here, outside the try below.
        acesso = new Acesso(propriedades.getProperty("servidor", "localhost"),
                Integer.parseInt(propriedades.getProperty("porta", "3050").trim()),
                propriedades.getProperty("banco", ""), propriedades.getProperty("usuario", ""),
                propriedades.getProperty("senha", ""));
        try {
            transacao = acesso.novaTransacao();
        } catch (RuntimeException ex) {
            // With no transaction, OK is disabled so logar can never run against a null transacao.
            btnOk.setEnabled(false);
            lblStatus.setText("Sem conexão com o banco de dados.");
            Util.erro("Falha ao conectar ao banco de dados.", ex);
            return;
        }
        if (atualizarEstruturaBd != null) {
            // The structure update runs before aposConectar, so the hook sees the updated schema.
            atualizarEstruturaBd.atualizar(acesso);
        }
        aposConectar(acesso, transacao);
        txtLogin.requestFocus();
    }

    /** Runs once the window is built, before connecting. */
    protected void aposInstanciar() {
    }

    /** Runs once connected, with the access and a transaction of the login. */
    public void aposConectar(Acesso acesso, EddyConnection transacao) {
    }

    /** Whether the login may go on (the subclass checks its own choices). */
    public boolean permitirLogar() {
        return true;
    }

    /** Runs once the user is accepted, before the window closes. */
    public void aposLogar(Acesso acesso, EddyConnection c, int id_usuario, int id_perfil) {
    }

    /** Puts a panel of the subclass above the login fields. */
    public void setExtra(JPanel extra) {
        // removeAll first, so a second call replaces the previous extra panel instead of stacking
        // a new one under it.
        pnlExtra.removeAll();
        pnlExtra.add(extra, BorderLayout.CENTER);
        pnlExtra.revalidate();
    }

    public Propriedades getPropriedades() {
        return propriedades;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    /** Slides the title of the window in from the left. */
    public void iniciarAnimacao() {
        // The target is the laid-out x (10). The label starts at minus its width and moves 20 px
        // every 15 ms, and Math.min clamps the last step so x lands exactly on the target and the
        // timer stops. With width 400 it goes from -400 and arrives on tick 21 (-400 + 420 clamped
        // to 10).
        final int destino = lblTitulo.getX();
        lblTitulo.setLocation(-lblTitulo.getWidth(), lblTitulo.getY());
        Timer t = new Timer(15, null);
        t.addActionListener(e -> {
            int x = Math.min(destino, lblTitulo.getX() + 20);
            lblTitulo.setLocation(x, lblTitulo.getY());
            if (x == destino) {
                t.stop();
            }
        });
        t.start();
    }

    private void logar() {
        // A false answer stops silently; any message is up to the subclass.
        if (!permitirLogar()) {
            return;
        }
        String sql = "SELECT ID_USUARIO, ID_PERFIL FROM USUARIO WHERE UPPER(LOGIN) = ? AND SENHA = ?";
        int id_usuario, id_perfil;
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            // The login is trimmed and uppercased to match UPPER(LOGIN), while the password is
            // compared exactly as typed.
            ps.setString(1, txtLogin.getText().trim().toUpperCase());
            ps.setString(2, new String(txtSenha.getPassword()));
            ResultSet rs = ps.executeQuery();
            // On no match only the password is cleared and the transaction stays open for another
            // attempt.
            if (!rs.next()) {
                Util.mensagemAlerta("Usuário ou senha inválidos!");
                txtSenha.setText("");
                txtSenha.requestFocus();
                return;
            }
            id_usuario = rs.getInt(1);
            id_perfil = rs.getInt(2);
        } catch (SQLException ex) {
            Util.erro("Falha ao verificar o usuário.", ex);
            return;
        }
        // aposLogar runs before the commit, so changes it makes through the transaction are
        // committed together with the login.
        aposLogar(acesso, transacao, id_usuario, id_perfil);
        try {
            transacao.commit();
            transacao.close();
        } catch (SQLException ex) {
            // A failed commit or close is only printed; the window is disposed anyway.
            ex.printStackTrace();
        }
        dispose();
    }
}
