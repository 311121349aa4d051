/*
 * Runs one typed SQL command each time F6 is pressed, on a new transaction from Acesso. If the
 * command returns a result set, the rows are shown in a table whose columns are rebuilt from the
 * result's metadata, and the transaction is then rolled back. Any other command shows its update
 * count and is committed only if the user confirms; otherwise it is rolled back. SQL failures are
 * reported through Util.erro, and try-with-resources closes the connection and statement in every
 * case.
 */
package contabil.correcao;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The correction screen (shown only when the parameters ask for it): the support staff type a
 * command to correct the data of the database; a query shows its rows, any other command runs in a
 * transaction that is committed only after the user confirms the number of rows it changed.
 */
public class DLgCorrecao extends HotkeyDialog {

    private final Acesso acesso;
    private final JTextArea txtComando = new JTextArea(10, 80);
    /**
     * Table model shared with the result grid; eventoF6 clears its rows and columns before filling
     * it, so each query replaces the previous grid.
     */
    private final DefaultTableModel modelo = new DefaultTableModel();

    public DLgCorrecao(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        setTitle("Tela de Correção");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        txtComando.setFont(new Font("Monospaced", 0, 12));
        JTable tblResultado = new JTable(modelo);
        // With auto-resize off, wide results keep their column widths and scroll sideways inside
        // the scroll pane instead of being squeezed into the window.
        tblResultado.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(txtComando), new JScrollPane(tblResultado)), BorderLayout.CENTER);
        JButton btnExecutar = new JButton("F6 - Executar");
        btnExecutar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnExecutar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        setSize(900, 600);
        setLocationRelativeTo(parent);
    }

    @Override
    protected void eventoF6() {
        String comando = txtComando.getText().trim();
        // Only one trailing semicolon is dropped, so 'SELECT 1;' becomes 'SELECT 1'; an empty or
        // blank command then does nothing.
        if (comando.endsWith(";")) {
            comando = comando.substring(0, comando.length() - 1);
        }
        if (comando.isEmpty()) {
            return;
        }
        try (EddyConnection c = acesso.novaTransacao(); Statement st = c.createStatement()) {
            // execute returns true when the first result is a ResultSet; for updates and DDL it
            // returns false, and getUpdateCount then gives the row count.
            if (st.execute(comando)) {
                ResultSet rs = st.getResultSet();
                ResultSetMetaData md = rs.getMetaData();
                // Rows are cleared before columns, and the header is rebuilt from the column
                // labels, so results of different shapes never mix.
                modelo.setRowCount(0);
                modelo.setColumnCount(0);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    modelo.addColumn(md.getColumnLabel(i));
                }
                while (rs.next()) {
                    Object[] linha = new Object[md.getColumnCount()];
                    for (int i = 1; i <= linha.length; i++) {
                        linha[i - 1] = rs.getObject(i);
                    }
                    modelo.addRow(linha);
                }
                // A query is never committed; rolling back ends the transaction without keeping
                // anything it changed.
                c.rollback();
            } else if (Util.confirmado(st.getUpdateCount() + " registro(s) alterado(s). Confirma a correção?")) {
                c.commit();
            } else {
                c.rollback();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao executar o comando.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
