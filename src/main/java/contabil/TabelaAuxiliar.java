package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Browse screen of a small table of the exercise kept by hand (the "de/para" classifications, the
 * availability of the resources): its rows are typed in a short form whose fields are the first
 * columns of the grid; changing a row replaces it, in one transaction.
 */
public abstract class TabelaAuxiliar extends ModeloAbstratoBusca {

    protected final Acesso acesso;
    protected final int exercicio;
    private final Callback callback;
    /** The key (SQL literals) of the row being changed, null while a new one is typed. */
    protected String[] chaveEdicao;

    protected TabelaAuxiliar(Acesso acesso, Callback callback, int exercicio, String titulo) {
        super(acesso, titulo);
        this.acesso = acesso;
        this.callback = callback;
        this.exercicio = exercicio;
    }

    /** The labels of the fields of the form, the first columns of the grid in the same order. */
    protected abstract String[] getCampos();

    /**
     * Writes the row typed (after the old one, when changing, was removed in the same
     * transaction); an IllegalArgumentException tells the user what is wrong.
     */
    protected abstract void gravar(EddyConnection c, String[] valores) throws SQLException;

    @Override
    protected void inserir() {
        // A new row starts with empty fields and no key, so nothing is deleted before writing.
        editar(null, new String[getCampos().length]);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The selected row is converted from the view index to the model index, since the grid may
        // be sorted. The form values are the first getCampos().length columns.
        int linha = tblListagem.convertRowIndexToModel(tblListagem.getSelectedRow());
        String[] valores = new String[getCampos().length];
        for (int i = 0; i < valores.length; i++) {
            valores[i] = Util.extrairStr(eddyModel.getValueAt(linha, i));
        }
        editar(chave, valores);
    }

    private void editar(String[] chave, String[] valores) {
        // chaveEdicao is set before gravar runs, so a subclass can tell a change from an
        // insertion.
        chaveEdicao = chave;
        // Zero rows and two columns give one line per field: label, then text box.
        JPanel pnl = new JPanel(new GridLayout(0, 2, 4, 4));
        JTextField[] campos = new JTextField[valores.length];
        for (int i = 0; i < valores.length; i++) {
            campos[i] = new JTextField(valores[i] == null ? "" : valores[i], 20);
            pnl.add(new JLabel(getCampos()[i] + ":"));
            pnl.add(campos[i]);
        }
        // The dialog reopens with the typed values after a rejected entry. Cancel or close ends
        // without writing.
        while (JOptionPane.showConfirmDialog(this, pnl, getTitulo(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            for (int i = 0; i < valores.length; i++) {
                valores[i] = campos[i].getText().trim();
            }
            try (EddyConnection c = acesso.novaTransacao()) {
                try {
                    // A change deletes the old row and writes the new one in the same transaction.
                    // If gravar rejects the entry, the rollback keeps the old row.
                    if (chave != null) {
                        excluir(c, chave);
                    }
                    gravar(c, valores);
                    c.commit();
                    // The grid is refreshed only after the commit.
                    atualizarGrid();
                    return;
                } catch (IllegalArgumentException ex) {
                    // A rejection undoes the delete and shows the reason, then the loop asks
                    // again. An SQLException instead ends the editing.
                    c.rollback();
                    Util.mensagemAlerta(ex.getMessage());
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao gravar o registro.", ex);
                return;
            }
        }
    }

    /** Removes the row of the key (SQL literals of getChavePrimaria). */
    private void excluir(EddyConnection c, String[] chave) throws SQLException {
        String[] campos = getChavePrimaria();
        // "1 = 1" lets every key column be appended as " AND column = ?".
        StringBuilder sql = new StringBuilder("DELETE FROM " + getTabela() + " WHERE 1 = 1");
        for (String campo : campos) {
            sql.append(" AND ").append(campo).append(" = ?");
        }
        try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
            for (int i = 0; i < campos.length; i++) {
                String v = chave[i] == null || chave[i].equalsIgnoreCase("NULL") ? null : chave[i];
                // A quoted literal is unquoted ('A''B' becomes A'B). Unquoted literals such as
                // numbers are bound as their text.
                ps.setString(i + 1, v != null && v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v);
            }
            ps.executeUpdate();
        }
    }

    /** The one integer a query with the given parameters answers, or null when it has no row. */
    protected static Integer inteiro(EddyConnection c, String sql, Object... parametros) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            // getInt gives 0 for an SQL NULL value. null is returned only when there is no row.
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    /** Runs an INSERT with the given parameters. */
    protected static void inserir(EddyConnection c, String sql, Object... parametros) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The digits of a code typed with or without its mask. */
    protected static String codigo(String texto) {
        // Non-digits are dropped, so "1.2.3-4" becomes "1234". null gives "".
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback runs when the screen closes, so the caller can refresh.
        if (callback != null) {
            callback.acao();
        }
    }
}
