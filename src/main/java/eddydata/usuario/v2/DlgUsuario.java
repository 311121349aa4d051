/*
 * Lists every USUARIO row with the name of its profile. When the editor's profile id is zero or
 * below, it also adds a tab to create, rename and delete the profiles of the given system and
 * órgão, and to set one permission per menu item for each of them. New and changed users go
 * through UsuarioCad.exibir, and the user table is reloaded only when that call reports a save.
 * Selecting a profile runs carregarPermissoes, which fills column 1 of the permission table in the
 * order of itens; gravarPermissoes reads that column back by the same index. Each single-statement
 * change commits on its own through executar.
 */
package eddydata.usuario.v2;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.Permissao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Manutenção dos usuários (tabela USUARIO) e, para administradores, dos perfis do sistema e órgão
 * (USUARIO_PERFIL) com as suas permissões (USUARIO_PERFIL_PERMISSAO) sobre a árvore de permissões
 * da janela principal. F5 fecha.
 */
public class DlgUsuario extends HotkeyDialog {

    /**
     * Source of the connections for reads and of a new transaction for each write.
     */
    private final Acesso acesso;
    private final String sistema;
    /**
     * Profile of the person editing; zero or below is treated as administrator throughout (profile
     * tab, combo lock in UsuarioCad, admin-row protection).
     */
    private final int id_perfil;
    private final String id_orgao;
    /**
     * Login of the person editing, compared case-insensitively in excluirUsuario to block
     * self-deletion; null disables that check.
     */
    private final String login;
    /**
     * Passed to each UsuarioCad opened here; it stays null unless setInterfaceDadosExtra is called
     * before a user is opened.
     */
    private InterfaceDadosExtra dadosExtra;

    /**
     * Read-only. Column 0 holds the Integer ID_USUARIO returned by usuarioSelecionado, and column
     * 2 the login used in the self-deletion check.
     */
    private final DefaultTableModel mdlUsuarios = new DefaultTableModel(new Object[]{"Código", "Nome", "Login", "Perfil"}, 0) {
        @Override
        public boolean isCellEditable(int r, int c) {
            return false;
        }
    };
    private final JTable tblUsuarios = new JTable(mdlUsuarios);
    /**
     * Parallel to the rows of mdlUsuarios: index r gives the ID_PERFIL of row r. No row sorter is
     * set, so the selected view row indexes both lists directly.
     */
    private final List<Integer> perfilUsuarios = new ArrayList<>();
    /**
     * Each element is {ID_PERFIL as text, NOME}. The renderer shows index 1, and perfilSelecionado
     * parses index 0.
     */
    private final DefaultListModel<String[]> mdlPerfis = new DefaultListModel<>();
    private final JList<String[]> lstPerfis = new JList<>(mdlPerfis);
    /**
     * Row i of mdlPermissoes always describes itens.get(i); both carregarPermissoes and
     * gravarPermissoes rely on this.
     */
    private final List<Permissao.Item> itens;
    private final DefaultTableModel mdlPermissoes = new DefaultTableModel(new Object[]{"Menu", "Permissão"}, 0) {
        // Only the permission column is editable, and only while a profile is selected, so there
        // is never an edit without a profile to save it to.
        @Override
        public boolean isCellEditable(int r, int c) {
            return c == 1 && lstPerfis.getSelectedValue() != null;
        }
    };

    public DlgUsuario(Frame owner, Acesso acesso, Permissao permissao, String sistema, int id_perfil, String id_orgao, String login) {
        super(owner, true);
        setTitle("Usuários");
        this.acesso = acesso;
        this.sistema = sistema;
        this.id_perfil = id_perfil;
        this.id_orgao = id_orgao;
        this.login = login;
        this.itens = new ArrayList<>(permissao.getItens());

        tblUsuarios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel pnlUsuarios = new JPanel(new BorderLayout());
        pnlUsuarios.add(new JScrollPane(tblUsuarios), BorderLayout.CENTER);
        // The Runnable casts give the method references a target type, which a plain Object
        // varargs parameter cannot supply.
        pnlUsuarios.add(botoes("Novo", (Runnable) this::novoUsuario, "Alterar", (Runnable) this::alterarUsuario,
                "Excluir", (Runnable) this::excluirUsuario, "Fechar (F5)", (Runnable) this::dispose), BorderLayout.SOUTH);

        JTabbedPane abas = new JTabbedPane();
        abas.addTab("Usuários", pnlUsuarios);
        // Non-administrators get no profile tab, so lstPerfis stays empty and the permission
        // methods never run for them.
        if (id_perfil <= 0) {
            abas.addTab("Perfis e permissões", criarPainelPerfis());
            preencherPerfis();
        }
        getContentPane().add(abas);
        preencherUsuarios();
        setSize(515, 690);
        setLocationRelativeTo(owner);
    }

    public void setInterfaceDadosExtra(InterfaceDadosExtra dadosExtra) {
        this.dadosExtra = dadosExtra;
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * Arguments alternate a String label and a Runnable, one button per pair in that order. An odd
     * count fails at rotuloAcao[i + 1], and a wrong type fails the cast.
     */
    private static JPanel botoes(Object... rotuloAcao) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < rotuloAcao.length; i += 2) {
            JButton b = new JButton((String) rotuloAcao[i]);
            Runnable r = (Runnable) rotuloAcao[i + 1];
            b.addActionListener(e -> r.run());
            p.add(b);
        }
        return p;
    }

    private JPanel criarPainelPerfis() {
        lstPerfis.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        javax.swing.DefaultListCellRenderer nomes = new javax.swing.DefaultListCellRenderer();
        // Delegates to a standard renderer but passes only the name (index 1), so selection and
        // focus look normal.
        lstPerfis.setCellRenderer((l, v, i, s, f) -> nomes.getListCellRendererComponent(l, v[1], i, s, f));
        lstPerfis.addListSelectionListener(e -> {
            // Waits until the selection settles, so the permissions are read once per change
            // rather than once per intermediate event.
            if (!e.getValueIsAdjusting()) {
                carregarPermissoes();
            }
        });
        JTable tblPermissoes = new JTable(mdlPermissoes) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // A fresh editor per edit, whose combo offers only the actions of that row's item,
                // so a row can't take another item's action.
                return new DefaultCellEditor(new JComboBox<>(itens.get(row).getAcoes().toArray()));
            }
        };
        tblPermissoes.getColumnModel().getColumn(0).setPreferredWidth(330);
        for (Permissao.Item item : itens) {
            // Each row starts at the action for code 'N', the same value that carregarPermissoes
            // uses for a menu with nothing stored.
            mdlPermissoes.addRow(new Object[]{item.getCaminho(), item.getAcao('N')});
        }
        JPanel p = new JPanel(new BorderLayout());
        JPanel lista = new JPanel(new BorderLayout());
        lista.add(new JScrollPane(lstPerfis), BorderLayout.CENTER);
        lista.add(botoes("Novo", (Runnable) this::novoPerfil, "Renomear", (Runnable) this::renomearPerfil,
                "Excluir", (Runnable) this::excluirPerfil), BorderLayout.SOUTH);
        p.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, lista, new JScrollPane(tblPermissoes)), BorderLayout.CENTER);
        p.add(botoes("Gravar permissões", (Runnable) this::gravarPermissoes), BorderLayout.SOUTH);
        return p;
    }

    // ------------------------------------------------------------ usuários

    private void preencherUsuarios() {
        // Both lists are cleared together to keep their indexes aligned.
        mdlUsuarios.setRowCount(0);
        perfilUsuarios.clear();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "select U.ID_USUARIO, U.NOME, U.LOGIN, P.NOME, U.ID_PERFIL from USUARIO U "
                + "left join USUARIO_PERFIL P on P.ID_PERFIL = U.ID_PERFIL order by U.NOME")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // rs.getInt returns 0 for SQL NULL, so a user with no profile also shows as
                // ADMINISTRADOR; the left join keeps users whose profile row is missing.
                mdlUsuarios.addRow(new Object[]{rs.getInt(1), rs.getString(2), rs.getString(3),
                    rs.getInt(5) <= 0 ? "ADMINISTRADOR" : rs.getString(4)});
                perfilUsuarios.add(rs.getInt(5));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao listar os usuários.", ex);
        }
    }

    /** O código do usuário selecionado, ou null (com aviso) quando não há um que se possa mudar. */
    private Integer usuarioSelecionado() {
        // Null when nothing is selected, or when a non-administrator picks an administrator row;
        // both cases show their own alert.
        int r = tblUsuarios.getSelectedRow();
        if (r < 0) {
            Util.mensagemAlerta("Selecione um usuário.");
            return null;
        }
        if (id_perfil > 0 && perfilUsuarios.get(r) <= 0) {
            Util.mensagemAlerta("Somente um administrador pode alterar um administrador.");
            return null;
        }
        return (Integer) mdlUsuarios.getValueAt(r, 0);
    }

    private void novoUsuario() {
        // A null user id makes UsuarioCad insert; the table is reloaded only when exibir returns
        // true.
        if (UsuarioCad.exibir(this, new UsuarioCad(acesso, sistema, id_orgao, null, id_perfil, dadosExtra), "Novo usuário")) {
            preencherUsuarios();
        }
    }

    private void alterarUsuario() {
        Integer id = usuarioSelecionado();
        if (id != null && UsuarioCad.exibir(this, new UsuarioCad(acesso, sistema, id_orgao, id, id_perfil, dadosExtra), "Alterar usuário")) {
            preencherUsuarios();
        }
    }

    private void excluirUsuario() {
        Integer id = usuarioSelecionado();
        if (id == null) {
            return;
        }
        // Row 2 is the login column. With a null login this check is skipped.
        if (login != null && login.equalsIgnoreCase((String) mdlUsuarios.getValueAt(tblUsuarios.getSelectedRow(), 2))) {
            Util.mensagemAlerta("O usuário não pode excluir a si mesmo.");
            return;
        }
        // The && chain deletes only after confirmation, and reloads only if the delete committed.
        if (Util.confirmado("Excluir o usuário " + mdlUsuarios.getValueAt(tblUsuarios.getSelectedRow(), 1) + "?")
                && executar("delete from USUARIO where ID_USUARIO = ?", id)) {
            preencherUsuarios();
        }
    }

    // ------------------------------------------------------------ perfis e permissões

    private void preencherPerfis() {
        mdlPerfis.clear();
        // ID_PERFIL > 0 keeps administrator profiles out of this list, so they can't be renamed,
        // deleted or given permissions here.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "select ID_PERFIL, NOME from USUARIO_PERFIL where ID_SISTEMA = ? and ID_ORGAO = ? and ID_PERFIL > 0 order by NOME")) {
            ps.setString(1, sistema);
            ps.setString(2, id_orgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                mdlPerfis.addElement(new String[]{rs.getString(1), rs.getString(2)});
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao listar os perfis.", ex);
        }
    }

    private Integer perfilSelecionado() {
        String[] p = lstPerfis.getSelectedValue();
        if (p == null) {
            Util.mensagemAlerta("Selecione um perfil.");
            return null;
        }
        return Integer.valueOf(p[0]);
    }

    private void novoPerfil() {
        String nome = JOptionPane.showInputDialog(this, "Nome do perfil:");
        if (nome != null && !nome.trim().isEmpty()) {
            // Raised to at least 1 so the new profile is never an administrator id and passes the
            // ID_PERFIL > 0 filter of the list. Example: a generated key of 0 becomes 1.
            int id = Math.max(acesso.gerarChave("USUARIO_PERFIL", "ID_PERFIL", ""), 1);
            if (executar("insert into USUARIO_PERFIL (ID_PERFIL, NOME, ID_ORGAO, ID_SISTEMA) values (?, ?, ?, ?)",
                    id, nome.trim().toUpperCase(), id_orgao, sistema)) {
                preencherPerfis();
            }
        }
    }

    private void renomearPerfil() {
        Integer id = perfilSelecionado();
        // With no selection nome stays null, and cancelling the input also gives null, so in both
        // cases the update is skipped; the current name is offered as the default.
        String nome = id == null ? null : JOptionPane.showInputDialog(this, "Nome do perfil:", lstPerfis.getSelectedValue()[1]);
        if (nome != null && !nome.trim().isEmpty() && executar("update USUARIO_PERFIL set NOME = ? where ID_PERFIL = ?", nome.trim().toUpperCase(), id)) {
            preencherPerfis();
        }
    }

    private void excluirPerfil() {
        Integer id = perfilSelecionado();
        if (id == null) {
            return;
        }
        // Refuses deletion while any user still points to this profile.
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select count(*) from USUARIO where ID_PERFIL = " + id) > 0) {
            Util.mensagemAlerta("Há usuários com este perfil.");
            return;
        }
        // Permissions go first, then the profile, each committed separately. The chain stops at
        // the first failure, so if the second delete fails, the permission rows are already gone.
        if (Util.confirmado("Excluir o perfil " + lstPerfis.getSelectedValue()[1] + "?")
                && executar("delete from USUARIO_PERFIL_PERMISSAO where ID_PERFIL = ?", id)
                && executar("delete from USUARIO_PERFIL where ID_PERFIL = ?", id)) {
            preencherPerfis();
        }
    }

    private void carregarPermissoes() {
        String[] p = lstPerfis.getSelectedValue();
        // CAMINHO mapped to the first character of PERMISSAO; a null or empty stored value counts
        // as 'N'.
        Map<String, Character> gravadas = new HashMap<>();
        // With no selection the map stays empty, so every row resets to the 'N' action.
        if (p != null) {
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                    "select CAMINHO, PERMISSAO from USUARIO_PERFIL_PERMISSAO where ID_PERFIL = ?")) {
                ps.setInt(1, Integer.parseInt(p[0]));
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String v = rs.getString(2);
                    gravadas.put(rs.getString(1), v == null || v.isEmpty() ? 'N' : v.charAt(0));
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao ler as permissões do perfil.", ex);
            }
        }
        for (int i = 0; i < itens.size(); i++) {
            // A path with nothing stored reads as 'N'. A stored code for which the item returns no
            // action (null) also falls back to the 'N' action.
            Permissao.Acao a = itens.get(i).getAcao(gravadas.getOrDefault(itens.get(i).getCaminho(), 'N'));
            mdlPermissoes.setValueAt(a != null ? a : itens.get(i).getAcao('N'), i, 1);
        }
    }

    /** Grava as permissões do perfil: um registro por menu que não esteja negado. */
    private void gravarPermissoes() {
        Integer id = perfilSelecionado();
        if (id == null) {
            return;
        }
        // The delete and every insert share this one transaction, and commit is reached only after
        // all of them succeeded.
        EddyConnection c = acesso.novaTransacao();
        try {
            try (PreparedStatement del = c.prepareStatement("delete from USUARIO_PERFIL_PERMISSAO where ID_PERFIL = ?");
                 PreparedStatement ins = c.prepareStatement("insert into USUARIO_PERFIL_PERMISSAO (ID_PERFIL, CAMINHO, PERMISSAO) values (?, ?, ?)")) {
                del.setInt(1, id);
                del.executeUpdate();
                for (int i = 0; i < itens.size(); i++) {
                    // Only rows not set to 'N' are stored, so a missing row means denied, which
                    // matches the default in carregarPermissoes.
                    char codigo = ((Permissao.Acao) mdlPermissoes.getValueAt(i, 1)).getCodigo();
                    if (codigo != 'N') {
                        ins.setInt(1, id);
                        ins.setString(2, itens.get(i).getCaminho());
                        ins.setString(3, String.valueOf(codigo));
                        ins.executeUpdate();
                    }
                }
            }
            c.commit();
            Util.mensagemInformacao("Permissões gravadas. Valem a partir do próximo acesso dos usuários do perfil.");
        } catch (SQLException ex) {
            Util.erro("Falha ao gravar as permissões.", ex);
        } finally {
            // Closes the transaction whether the commit happened or not; a close failure is only
            // printed.
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Executa um comando com parâmetros numa transação própria; false (com a mensagem) se falhou. */
    private boolean executar(String sql, Object... parametros) {
        // Parameters are bound in order from index 1. Example: ("delete ... where ID_PERFIL = ?",
        // 7) binds 7 to the only placeholder. Any SQLException shows the message and returns false
        // without committing.
        EddyConnection c = acesso.novaTransacao();
        try {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                for (int i = 0; i < parametros.length; i++) {
                    ps.setObject(i + 1, parametros[i]);
                }
                ps.executeUpdate();
            }
            c.commit();
            return true;
        } catch (SQLException ex) {
            Util.erro("Falha ao gravar.", ex);
            return false;
        } finally {
            // A close failure is only printed and doesn't change the returned result.
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
