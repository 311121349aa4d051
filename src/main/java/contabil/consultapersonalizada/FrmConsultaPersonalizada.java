/*
 * Dialog for creating, editing, removing and running the custom queries of one application. A list
 * on the left loads the application's queries, and selecting one fills the name, menu and SQL
 * editor through exibir. id_consulta tracks the row being edited: F4 clears it, F6 inserts or
 * updates and then keeps the saved id, F5 deletes it, and F7 opens FrmExibirConsultaPersonalizada
 * for it. Any save or delete sets alterado, and the callback runs only when the window closes with
 * that flag set.
 */
package contabil.consultapersonalizada;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Registration of the custom queries of the application (CONSULTA_PERSONALIZADA): name, menu and
 * the SELECT they run. The main window builds its menu of custom queries when it opens, so after
 * a change it runs the callback (a new login) when this window closes.
 */
public class FrmConsultaPersonalizada extends HotkeyDialog {

    private final Acesso acesso;
    /**
     * id_exercicio, login, mes, rodape and id_orgao are only passed on to
     * FrmExibirConsultaPersonalizada when F7 runs a query.
     */
    private final int id_exercicio;
    private final String id_aplicativo;
    private final String login;
    private final int mes;
    private final String rodape;
    private final String id_orgao;
    /**
     * Each item's id is the ID_CONSULTA as text, parsed back to int when it is selected.
     */
    private final DefaultListModel<CampoValor> consultas = new DefaultListModel<>();
    private final JList<CampoValor> lstConsultas = new JList<>(consultas);
    private final JTextField txtNome = new JTextField(40);
    /**
     * The first item, "(nenhum)", carries a null id that is saved as a NULL menu.
     */
    private final JComboBox txtMenu = new JComboBox();
    private final JTextArea txtSql = new JTextArea(15, 60);
    private Callback callback;
    /**
     * Null while a new query is being typed; it decides INSERT or UPDATE in F6 and whether F5 and
     * F7 act.
     */
    private Integer id_consulta;
    /**
     * Set by any save or delete and never reset, so one change is enough to run the callback at
     * close.
     */
    private boolean alterado;

    public FrmConsultaPersonalizada(Frame parent, Acesso acesso, int id_exercicio, String id_aplicativo, String login, int mes,
            String rodape, String id_orgao) {
        super(parent, false);
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_aplicativo = id_aplicativo;
        this.login = login;
        this.mes = mes;
        this.rodape = rodape;
        this.id_orgao = id_orgao;
        setTitle("Consulta Personalizada");
        // DISPOSE_ON_CLOSE makes windowClosed fire both for the title-bar close and for the
        // dispose in F12.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The callback is read at close time, so it may be set after construction.
                if (alterado && callback != null) {
                    callback.acao();
                }
            }
        });
        txtSql.setFont(new Font("Monospaced", 0, 12));
        JPanel pnlEdicao = new JPanel(new BorderLayout(4, 4));
        pnlEdicao.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        JPanel pnlCampos = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCampos.add(new JLabel("Nome:"));
        pnlCampos.add(txtNome);
        pnlCampos.add(new JLabel("Menu:"));
        pnlCampos.add(txtMenu);
        pnlEdicao.add(pnlCampos, BorderLayout.NORTH);
        pnlEdicao.add(new JScrollPane(txtSql), BorderLayout.CENTER);
        pnlEdicao.add(new JLabel("Parâmetros: :EXERCICIO, :ORGAO, :MES e :USUARIO"), BorderLayout.SOUTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(lstConsultas), pnlEdicao), BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(botao("F4 - Novo", this::eventoF4));
        pnlBotoes.add(botao("F6 - Salvar", this::eventoF6));
        pnlBotoes.add(botao("F5 - Excluir", this::eventoF5));
        pnlBotoes.add(botao("F7 - Executar", this::eventoF7));
        pnlBotoes.add(botao("F12 - Fechar", this::eventoF12));
        add(pnlBotoes, BorderLayout.SOUTH);
        // Skips the adjusting events of a drag, and the null selection produced by clearSelection
        // and by clearing the list model.
        lstConsultas.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && lstConsultas.getSelectedValue() != null) {
                exibir(Integer.parseInt(lstConsultas.getSelectedValue().getId()));
            }
        });
        preencherMenus();
        preencherConsultas();
        setSize(950, 550);
        setLocationRelativeTo(parent);
    }

    private static JButton botao(String texto, Runnable acao) {
        JButton b = new JButton(texto);
        b.addActionListener(e -> acao.run());
        return b;
    }

    /** Runs when the window closes after a query was saved or removed. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void preencherMenus() {
        txtMenu.removeAllItems();
        txtMenu.addItem(new CampoValor("(nenhum)", (String) null));
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_CONSULTA_MENU, NOME FROM CONSULTA_MENU ORDER BY NOME")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                txtMenu.addItem(new CampoValor(rs.getString(2), rs.getString(1)));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os menus de consulta.", ex);
        }
    }

    private void preencherConsultas() {
        consultas.clear();
        // Only the menu list is global; queries are filtered by application and sorted by name.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_CONSULTA, NOME FROM CONSULTA_PERSONALIZADA WHERE ID_APLICATIVO = ? ORDER BY NOME")) {
            ps.setString(1, id_aplicativo);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                consultas.addElement(new CampoValor(rs.getString(2), rs.getString(1)));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler as consultas.", ex);
        }
    }

    private void exibir(int id) {
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_CONSULTA_MENU FROM CONSULTA_PERSONALIZADA WHERE ID_CONSULTA = ?")) {
            // Name and SQL come from the same reader the run window uses, which also turns a CLOB
            // into text.
            String[] consulta = FrmExibirConsultaPersonalizada.ler(acesso, id);
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // Set before the fields so a later F6 updates this row instead of inserting.
            id_consulta = id;
            txtNome.setText(consulta[0]);
            txtSql.setText(consulta[1]);
            // Reset to "(nenhum)" first so a query without a menu does not keep the previous
            // query's menu.
            txtMenu.setSelectedIndex(0);
            if (rs.next() && rs.getString(1) != null) {
                eddydata.modelo.ModeloCadastro.selecionarItemCombo(txtMenu, rs.getString(1));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler a consulta.", ex);
        }
    }

    /** New query. */
    @Override
    protected void eventoF4() {
        id_consulta = null;
        // Clearing the selection fires the list listener with no selected value, which it ignores.
        lstConsultas.clearSelection();
        txtNome.setText("");
        txtSql.setText("");
        txtMenu.setSelectedIndex(0);
        txtNome.requestFocus();
    }

    /** Saves the query; only SELECT commands are accepted. */
    @Override
    protected void eventoF6() {
        String sql = txtSql.getText().trim();
        // Only the trimmed, upper-cased prefix is tested: "  select * ..." passes, while text
        // starting with WITH or a comment is refused.
        if (txtNome.getText().trim().isEmpty() || !sql.toUpperCase().startsWith("SELECT")) {
            Util.mensagemAlerta("Informe o nome e um comando SELECT!");
            return;
        }
        // The id lookup and the write share one transaction, committed together at the end.
        try (EddyConnection c = acesso.novaTransacao()) {
            int id = id_consulta != null ? id_consulta : proximoId(c);
            String menu = ((CampoValor) txtMenu.getSelectedItem()).getId();
            // Both statements bind name, menu, SQL, application and id in the same order, so one
            // set of setters serves either; the id is the WHERE key in the update.
            String comando = id_consulta != null
                    ? "UPDATE CONSULTA_PERSONALIZADA SET NOME = ?, ID_CONSULTA_MENU = ?, SQL_CONSULTA = ?, ID_APLICATIVO = ? WHERE ID_CONSULTA = ?"
                    : "INSERT INTO CONSULTA_PERSONALIZADA (NOME, ID_CONSULTA_MENU, SQL_CONSULTA, ID_APLICATIVO, ID_CONSULTA) VALUES (?, ?, ?, ?, ?)";
            try (PreparedStatement ps = c.prepareStatement(comando)) {
                ps.setString(1, txtNome.getText().trim());
                // A null menu id becomes SQL NULL; any other is parsed as an int.
                if (menu == null) {
                    ps.setNull(2, Types.INTEGER);
                } else {
                    ps.setInt(2, Integer.parseInt(menu));
                }
                ps.setString(3, sql);
                ps.setString(4, id_aplicativo);
                ps.setInt(5, id);
                ps.executeUpdate();
            }
            c.commit();
            // Keeping the saved id makes the next F6 an update and lets F7 run it.
            id_consulta = id;
            alterado = true;
            preencherConsultas();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar a consulta.", ex);
        }
    }

    private static int proximoId(EddyConnection c) throws SQLException {
        // An aggregate without GROUP BY always returns one row, so rs.next() needs no check;
        // COALESCE turns the NULL MAX of an empty table into 0, giving 1.
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(MAX(ID_CONSULTA), 0) + 1 FROM CONSULTA_PERSONALIZADA")) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Removes the query shown. */
    @Override
    protected void eventoF5() {
        if (id_consulta == null || !Util.confirmado("Excluir a consulta " + txtNome.getText() + "?")) {
            return;
        }
        try (PreparedStatement ps = acesso.prepareStatement("DELETE FROM CONSULTA_PERSONALIZADA WHERE ID_CONSULTA = ?")) {
            ps.setInt(1, id_consulta);
            ps.executeUpdate();
            alterado = true;
            eventoF4();
            preencherConsultas();
        } catch (SQLException ex) {
            Util.erro("Falha ao excluir a consulta.", ex);
        }
    }

    /** Runs the query saved. */
    @Override
    protected void eventoF7() {
        if (id_consulta == null) {
            Util.mensagemAlerta("Salve a consulta antes de executá-la!");
            return;
        }
        // The run window reads the query from the database by id, so unsaved edits in the editor
        // are not what runs.
        new FrmExibirConsultaPersonalizada((Frame) getOwner(), acesso, id_consulta, id_exercicio, id_aplicativo, login, mes, rodape, id_orgao).setVisible(true);
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
