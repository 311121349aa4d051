/*
 * Edits one USUARIO row on top of ModeloCadastro, which receives the table, its key column and,
 * for an existing user, the key value. exibir shows the form in a modal dialog and returns salvo
 * after the dialog closes. gravar calls aplicar, puts the generated key in place after an insert,
 * then writes the optional extra data on the same transaction and commits it. The salvar override
 * rejects a save on an empty name or login, a mismatched or empty password, a missing profile or a
 * duplicate login. camposExtrasInserir supplies the new ID_USUARIO.
 */
package eddydata.usuario.v2;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Cadastro de um usuário (tabela USUARIO: nome, login, senha e perfil). Os perfis oferecidos são
 * os do sistema e órgão; os de administrador (ID_PERFIL <= 0) só para quem é administrador, e
 * quem não é administrador não muda o perfil de ninguém.
 */
public class UsuarioCad extends ModeloCadastro {

    private final Acesso acesso;
    private final InterfaceDadosExtra dadosExtra;
    /**
     * Zero rows means as many as needed, in one column, so each label sits above its field.
     */
    private final JPanel pnlCampos = new JPanel(new GridLayout(0, 1, 2, 2));
    final JTextField txtNome = new JTextField();
    final JTextField txtLogin = new JTextField();
    final JPasswordField txtSenha = new JPasswordField();
    final JPasswordField txtConfirmacao = new JPasswordField();
    final JComboBox<CampoValor> cbxPerfil = new JComboBox<>();
    /**
     * Key generated in camposExtrasInserir and used by gravar after an insert to set the form's
     * key.
     */
    private Integer novoId;
    /**
     * Becomes true only at the end of a complete gravar; exibir returns it.
     */
    private boolean salvo;

    /**
     * @param id_usuario null para um usuário novo
     * @param perfilEditor o perfil de quem está editando
     */
    public UsuarioCad(Acesso acesso, String sistema, String id_orgao, Integer id_usuario, int perfilEditor, InterfaceDadosExtra dadosExtra) {
        // A null key array marks a new user; otherwise the id is passed as text.
        super(acesso, "USUARIO", new String[]{"ID_USUARIO"}, id_usuario == null ? null : new String[]{id_usuario.toString()});
        this.acesso = acesso;
        this.dadosExtra = dadosExtra;
        // Component names equal the USUARIO column names. txtConfirmacao gets none because it is
        // not a column.
        txtNome.setName("NOME");
        txtLogin.setName("LOGIN");
        txtSenha.setName("SENHA");
        cbxPerfil.setName("ID_PERFIL");
        // Non-administrators see the profile but can't change it.
        cbxPerfil.setEnabled(perfilEditor <= 0);
        // Administrators also get the administrator profiles (ID_PERFIL <= 0) in the list.
        preencherPerfis(sistema, id_orgao, id_usuario, perfilEditor <= 0);

        pnlCampos.add(new JLabel("Nome"));
        pnlCampos.add(txtNome);
        pnlCampos.add(new JLabel("Login"));
        pnlCampos.add(txtLogin);
        pnlCampos.add(new JLabel("Senha"));
        pnlCampos.add(txtSenha);
        pnlCampos.add(new JLabel("Confirmação da senha"));
        pnlCampos.add(txtConfirmacao);
        pnlCampos.add(new JLabel("Perfil"));
        pnlCampos.add(cbxPerfil);
        setLayout(new BorderLayout(5, 5));
        add(pnlCampos, BorderLayout.NORTH);
        setRoot(pnlCampos);

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnSalvar = new JButton("Salvar");
        btnSalvar.addActionListener(e -> gravar());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> fechar());
        botoes.add(btnSalvar);
        botoes.add(btnCancelar);
        add(botoes, BorderLayout.SOUTH);

        try {
            if (dadosExtra != null) {
                // The extra panel fills the center and is loaded with the id, which is null for a
                // new user. A read failure shows an error, but the form still opens.
                add(dadosExtra.getPainel(), BorderLayout.CENTER);
                dadosExtra.carregar(acesso.getEddyConexao(), id_usuario);
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os dados do usuário.", ex);
        }
        if (!isInsercao()) {
            inserirValoresCampos();
            // The confirmation is filled from the loaded password so that saving without retyping
            // passes the equality check in salvar.
            txtConfirmacao.setText(new String(txtSenha.getPassword()));
        }
    }

    /** Abre o cadastro do usuário dado numa janela; usado pelo próprio usuário para trocar nome e senha. */
    public static void alterarCadastroUsuario(Frame owner, Acesso acesso, String sistema, String id_orgao, int id_usuario, int perfil) {
        // No extra data here, and whether it was saved is ignored.
        exibir(owner, new UsuarioCad(acesso, sistema, id_orgao, id_usuario, perfil, null), "Cadastro do usuário");
    }

    /** Mostra o cadastro numa janela modal; true se foi gravado. */
    static boolean exibir(Window owner, UsuarioCad cad, String titulo) {
        // Application-modal, so setVisible blocks until the dialog is disposed, and reading
        // cad.salvo afterwards gives the outcome.
        JDialog dlg = new JDialog(owner, titulo, JDialog.ModalityType.APPLICATION_MODAL);
        dlg.getContentPane().add(cad);
        dlg.pack();
        // Width is at least 420 pixels. Example: a packed width of 300 becomes 420, and 500 stays
        // 500.
        dlg.setSize(Math.max(dlg.getWidth(), 420), dlg.getHeight());
        dlg.setLocationRelativeTo(owner);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // Runs after any disposal, whether saved, cancelled or closed by the window
                // button, so the transaction is always ended.
                cad.finalizarTransacao();
            }
        });
        dlg.setVisible(true);
        return cad.salvo;
    }

    private void preencherPerfis(String sistema, String id_orgao, Integer id_usuario, boolean administrador) {
        // The administrator clause sits outside the parentheses, so administrator profiles of any
        // system or órgão join the list.
        String sql = "select ID_PERFIL, NOME from USUARIO_PERFIL where (ID_SISTEMA = ? and ID_ORGAO = ?)"
                + (administrador ? " or ID_PERFIL <= 0" : "") + " order by NOME";
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            ps.setString(1, sistema);
            ps.setString(2, id_orgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                cbxPerfil.addItem(new CampoValor(rs.getString(2), rs.getString(1)));
            }
            if (id_usuario != null) {
                // O perfil atual do usuário fica na lista mesmo quando é de outro sistema ou órgão.
                int atual = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select ID_PERFIL from USUARIO where ID_USUARIO = " + id_usuario);
                // The profile's name isn't read, so the label is ADMINISTRADOR for ids of zero or
                // below, otherwise "PERFIL " plus the id, e.g. "PERFIL 12".
                CampoValor item = new CampoValor(atual <= 0 ? "ADMINISTRADOR" : "PERFIL " + atual, String.valueOf(atual));
                // Added only when the combo doesn't already hold that id, which avoids a duplicate
                // entry.
                if (Util.buscarItemCombo(item.getId(), cbxPerfil) < 0) {
                    cbxPerfil.addItem(item);
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os perfis.", ex);
        }
    }

    @Override
    protected boolean salvar() {
        if (txtNome.getText().trim().isEmpty() || txtLogin.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o nome e o login do usuário.");
            return false;
        }
        // An empty password is rejected even when editing an existing user.
        if (txtSenha.getPassword().length == 0 || !new String(txtSenha.getPassword()).equals(new String(txtConfirmacao.getPassword()))) {
            Util.mensagemAlerta("A senha e a confirmação devem ser iguais e não vazias.");
            return false;
        }
        if (cbxPerfil.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione o perfil do usuário.");
            return false;
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "select count(*) from USUARIO where upper(LOGIN) = ? and ID_USUARIO <> ?")) {
            ps.setString(1, txtLogin.getText().trim().toUpperCase());
            ps.setInt(2, isInsercao() ? -1 : Integer.parseInt(getChaveValor()[0]));
            ResultSet rs = ps.executeQuery();
            // count(*) always returns exactly one row.
            rs.next();
            if (rs.getInt(1) > 0) {
                Util.mensagemAlerta("Já existe um usuário com esse login.");
                return false;
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao verificar o login.", ex);
            return false;
        }
        return true;
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        // The key is generated while the insert is built and kept for gravar.
        novoId = acesso.gerarChave("USUARIO", "ID_USUARIO", "");
        return new CampoValor[]{new CampoValor(novoId.toString(), "ID_USUARIO")};
    }

    /** Fecha o cadastro e a janela que o mostra. */
    @Override
    public void fechar() {
        // Fetched before super.fechar runs. It is null when the form is not inside a window, and
        // then nothing is disposed.
        Window janela = SwingUtilities.getWindowAncestor(this);
        super.fechar();
        if (janela != null) {
            janela.dispose();
        }
    }

    /** Grava o usuário e os dados extras e fecha o cadastro. */
    void gravar() {
        // Trims the field itself so the value written matches the trimmed login checked in salvar.
        txtLogin.setText(txtLogin.getText().trim());
        // Taken before aplicar so the branch below follows the mode the form was in when saving
        // began.
        boolean insercao = isInsercao();
        if (!aplicar()) {
            // A false result with no stored message shows nothing more here.
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar o usuário.", getUltimaMsgErro());
            }
            return;
        }
        if (insercao) {
            // After an insert the form's key becomes novoId, so getChaveValor below gives the new
            // id.
            setChaveValor(new String[]{novoId.toString()});
        }
        if (dadosExtra != null) {
            try {
                // The extra data uses the form's transaction. On failure the dialog stays open and
                // salvo stays false.
                dadosExtra.salvar(getTransacao(), Integer.parseInt(getChaveValor()[0]));
                getTransacao().commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao salvar os dados extras do usuário.", ex);
                return;
            }
        }
        // Set before fechar so that exibir returns true.
        salvo = true;
        fechar();
    }
}
