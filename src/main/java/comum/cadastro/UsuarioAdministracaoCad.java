/*
 * Panel that shows which stock and executing unit a user works with in one exercise. The
 * constructor builds two combos and fills them once, each starting with a blank entry. carregar
 * resets both to that blank entry and then selects the ids stored for the user and exercise.
 * salvar deletes that row and inserts a new one, writing null for a blank choice.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.Util;

import eddydata.usuario.v2.InterfaceDadosExtra;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * The data of the accounting system on a user, in the user's register: the stock and the unit
 * the user works with in the exercise (ADMINISTRACAO_USUARIO), read at login.
 */
public class UsuarioAdministracaoCad extends JPanel implements InterfaceDadosExtra {

    /**
     * Limits both the unit list and the ADMINISTRACAO_USUARIO row read and written.
     */
    private final int id_exercicio;
    private final JComboBox txtEstoque = new JComboBox();
    private final JComboBox txtUnidade = new JComboBox();

    public UsuarioAdministracaoCad(Acesso acesso, int id_exercicio, String id_orgao) {
        this.id_exercicio = id_exercicio;
        setBackground(Color.WHITE);
        JLabel lblEstoque = new JLabel("Estoque:");
        JLabel lblUnidade = new JLabel("Unidade:");
        GroupLayout l = new GroupLayout(this);
        setLayout(l);
        l.setAutocreateGaps(true);
        l.setAutocreateContainerGaps(true);
        l.setHorizontalGroup(l.createSequentialGroup()
                .add(l.createParallelGroup(GroupLayout.TRAILING).add(lblEstoque).add(lblUnidade))
                .add(l.createParallelGroup(GroupLayout.LEADING).add(txtEstoque, 0, 300, Short.MAX_VALUE).add(txtUnidade, 0, 300, Short.MAX_VALUE)));
        l.setVerticalGroup(l.createSequentialGroup()
                .add(l.createParallelGroup(GroupLayout.BASELINE).add(lblEstoque).add(txtEstoque))
                .add(l.createParallelGroup(GroupLayout.BASELINE).add(lblUnidade).add(txtUnidade)));
        // Stocks are listed by body only, units by body and exercise; each parameter binds to the
        // ? marks in order.
        preencher(acesso, txtEstoque, "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE ID_ORGAO = ? ORDER BY NOME", id_orgao);
        preencher(acesso, txtUnidade, "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_ORGAO = ? AND ID_EXERCICIO = ?"
                + " ORDER BY ID_UNIDADE", id_orgao, id_exercicio);
    }

    private static void preencher(Acesso acesso, JComboBox combo, String sql, Object... parametros) {
        // The blank entry at index 0 means "none": carregar resets to it and salvar turns it into
        // null. It is added before the query, so it is there even when the query fails.
        combo.addItem(new CampoValor("", ""));
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The id is trimmed and used twice: id "3" with name "Central" gives the text "3 -
                // Central" with the bare id "3".
                String id = Util.extrairStr(rs.getObject(1)).trim();
                combo.addItem(new CampoValor(id + " - " + Util.extrairStr(rs.getObject(2)), id));
            }
        } catch (SQLException ex) {
            // The error is reported, not rethrown; the combo keeps the entries added so far.
            Util.erro("Falha ao preencher a lista.", ex);
        }
    }

    @Override
    public JComponent getPainel() {
        return this;
    }

    @Override
    public void carregar(EddyConnection c, Integer id_usuario) throws SQLException {
        // Reset first, so a new user (null id) or a user with no row shows blank choices, not the
        // previous user's.
        txtEstoque.setSelectedIndex(0);
        txtUnidade.setSelectedIndex(0);
        if (id_usuario == null) {
            return;
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT ID_ESTOQUE, ID_UNIDADE FROM ADMINISTRACAO_USUARIO WHERE ID_USUARIO = ? AND ID_EXERCICIO = ?")) {
            ps.setInt(1, id_usuario);
            ps.setInt(2, id_exercicio);
            ResultSet rs = ps.executeQuery();
            // Only the first row is used; with none, both combos stay blank.
            if (rs.next()) {
                Util.selecionarItemCombo(Util.extrairStr(rs.getObject(1)).trim(), txtEstoque);
                Util.selecionarItemCombo(Util.extrairStr(rs.getString(2)).trim(), txtUnidade);
            }
        }
    }

    @Override
    public void salvar(EddyConnection c, int id_usuario) throws SQLException {
        // Index 0 (blank) and -1 (nothing selected) both give null.
        String estoque = txtEstoque.getSelectedIndex() > 0 ? ((CampoValor) txtEstoque.getSelectedItem()).getId() : null;
        String unidade = txtUnidade.getSelectedIndex() > 0 ? ((CampoValor) txtUnidade.getSelectedItem()).getId() : null;
        // The delete followed by the insert replaces the user's row for the exercise. A row is
        // inserted even when both choices are blank.
        try (PreparedStatement del = c.prepareStatement("DELETE FROM ADMINISTRACAO_USUARIO WHERE ID_USUARIO = ? AND ID_EXERCICIO = ?");
                PreparedStatement ins = c.prepareStatement("INSERT INTO ADMINISTRACAO_USUARIO (ID_USUARIO, ID_EXERCICIO, ID_ESTOQUE, ID_UNIDADE) VALUES (?, ?, ?, ?)")) {
            del.setInt(1, id_usuario);
            del.setInt(2, id_exercicio);
            del.executeUpdate();
            ins.setInt(1, id_usuario);
            ins.setInt(2, id_exercicio);
            // The stock id is written as an Integer, so a non-numeric id throws
            // NumberFormatException; the unit id is written as text.
            ins.setObject(3, estoque == null ? null : Integer.valueOf(estoque));
            ins.setString(4, unidade);
            ins.executeUpdate();
        }
    }
}
