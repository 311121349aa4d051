/*
 * Runs a query in a modal dialog and shows its rows in a grid so the user can pick one. The
 * constructor builds the grid columns from the names given and wires the search field, the buttons
 * and the double-click. Showing the dialog runs the first search when nothing is loaded yet. Each
 * search re-runs the whole query and keeps the full rows in linhas, one for each grid row in the
 * same order. Picking a row passes its full row to retornar and closes the dialog. Closing any
 * other way passes null, just once, because retornado is set first.
 */
package comum.modelo;

import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Modal search of the shared registries: the rows of a query whose parameters after the given
 * ones take the text typed (as "%TEXT%"), the first columns shown in a grid; the chosen row, or null when none is
 * chosen, goes to retornar.
 */
public abstract class DlgBuscaPadrao extends JDialog {

    protected final EddyConnection transacao;
    private final String sql;
    private final Object[] parametros;
    private final EddyTableModel modelo = new EddyTableModel();
    protected final JTable tblBusca = new JTable(modelo);
    protected final JTextField txtBusca = new JTextField(30);
    /**
     * Full query rows, kept in the same order as the grid model rows; the grid may show fewer
     * columns than these rows hold.
     */
    private final List<Object[]> linhas = new ArrayList<>();
    /**
     * Set before the first call to retornar, so a chosen row and a later null are never both
     * delivered.
     */
    private boolean retornado;

    protected DlgBuscaPadrao(Frame owner, EddyConnection transacao, String titulo, String[] colunas, String sql, Object... parametros) {
        super(owner, titulo, true);
        this.transacao = transacao;
        this.sql = sql;
        this.parametros = parametros;
        for (String c : colunas) {
            EddyTableModel.Column col = new EddyTableModel.Column();
            col.setColumn(c);
            modelo.addColumn(col);
        }
        tblBusca.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel pnlBusca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBusca.add(new JLabel("Buscar:"));
        pnlBusca.add(txtBusca);
        JButton btnBuscar = new JButton("Buscar");
        pnlBusca.add(btnBuscar);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnOk = new JButton("OK");
        JButton btnCancelar = new JButton("Cancelar");
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);
        getContentPane().add(pnlBusca, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblBusca), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        txtBusca.addActionListener(e -> buscar());
        btnBuscar.addActionListener(e -> buscar());
        btnOk.addActionListener(e -> escolher());
        btnCancelar.addActionListener(e -> dispose());
        tblBusca.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    escolher();
                }
            }
        });
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(650, 450);
        setLocationRelativeTo(owner);
    }

    /** Receives the chosen row (all the columns of the query), or null. */
    protected abstract void retornar(Object[] linha);

    /** Searches the text given, as if typed. */
    public void setBusca(String texto) {
        txtBusca.setText(texto);
        buscar();
    }

    /** Lists the rows whose searched column holds the text typed. */
    public void buscar() {
        // Both lists are emptied together so that the grid rows and linhas stay aligned by index.
        modelo.clearRows(false);
        linhas.clear();
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            int i = 1;
            for (Object p : parametros) {
                ps.setObject(i++, p);
            }
            // Every placeholder left after the fixed parameters gets the same pattern. For
            // example, with one fixed parameter, three placeholders and " ana " typed,
            // placeholders 2 and 3 both get "%ANA%".
            for (; i <= ps.getParameterMetaData().getParameterCount(); i++) {
                ps.setString(i, "%" + txtBusca.getText().trim().toUpperCase() + "%");
            }
            ResultSet rs = ps.executeQuery();
            // Only as many columns as both the result and the grid have are shown; any extra query
            // columns stay in linhas for retornar.
            int n = Math.min(rs.getMetaData().getColumnCount(), modelo.getColumnCount());
            while (rs.next()) {
                Object[] l = new Object[rs.getMetaData().getColumnCount()];
                for (int c = 0; c < l.length; c++) {
                    l[c] = rs.getObject(c + 1);
                }
                linhas.add(l);
                EddyTableModel.Row r = modelo.addRow(false);
                for (int c = 0; c < n; c++) {
                    r.setCellData(c, Util.extrairStr(l[c]));
                }
            }
        } catch (SQLException ex) {
            // The error is reported, and the rows read before the failure stay listed.
            Util.erro("Falha na busca.", ex);
        }
        // The grid is told of the change once, after all rows are added, and also after a failure.
        modelo.fireTableDataChanged();
        if (!linhas.isEmpty()) {
            // Selecting the first row lets OK pick it without a click.
            tblBusca.setRowSelectionInterval(0, 0);
        }
    }

    private void escolher() {
        int i = tblBusca.getSelectedRow();
        if (i == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        retornado = true;
        // The view index is mapped to the model index because linhas follows model order.
        retornar(linhas.get(tblBusca.convertRowIndexToModel(i)));
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        if (b && linhas.isEmpty()) {
            buscar();
        }
        super.setVisible(b);
    }

    @Override
    public void dispose() {
        // Taken before super.dispose(); retornar(null) is then sent only when the dialog was still
        // displayable and no row was chosen.
        boolean aberto = isDisplayable();
        super.dispose();
        if (aberto && !retornado) {
            retornado = true;
            retornar(null);
        }
    }
}
