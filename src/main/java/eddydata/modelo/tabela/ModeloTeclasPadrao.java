/*
 * Adds keys to a JTable whose model is a DefaultTableModel: Insert, or Down on the last row,
 * appends an empty row, and Delete removes the selected one. Subclasses override
 * podeInserirNovaLinha and podeRemoverLinha to refuse the action, and aposInserirNovaLinha to fill
 * the new row before it reaches the model.
 */
package eddydata.modelo.tabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Keys of a grid over a DefaultTableModel: Insert (or Down on the last row) adds a row when the
 * last one may be left, Delete removes the selected row when it may be removed.
 */
public class ModeloTeclasPadrao {

    private final JTable tabela;

    public ModeloTeclasPadrao(JTable tabela) {
        this.tabela = tabela;
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int k = e.getKeyCode();
                // Down elsewhere in the table is not consumed and still moves the selection.
                if (k == KeyEvent.VK_INSERT
                        || (k == KeyEvent.VK_DOWN && ModeloTeclasPadrao.this.tabela.getSelectedRow() == ModeloTeclasPadrao.this.tabela.getRowCount() - 1)) {
                    invocarInserir();
                    e.consume();
                } else if (k == KeyEvent.VK_DELETE) {
                    invocarRemover();
                    e.consume();
                }
            }
        });
    }

    public boolean podeInserirNovaLinha(Vector ultimaLinha) {
        return true;
    }

    public boolean podeRemoverLinha(Vector selecao) {
        return true;
    }

    public void aposInserirNovaLinha(Vector novaLinha, int rowIndex) {
    }

    private DefaultTableModel modelo() {
        // Stops an open cell edit first, so the typed value is in the model before a row is
        // checked, added or removed.
        if (tabela.isEditing()) {
            tabela.getCellEditor().stopCellEditing();
        }
        return (DefaultTableModel) tabela.getModel();
    }

    public void invocarInserir() {
        DefaultTableModel mdl = modelo();
        int n = mdl.getRowCount();
        // Only the last row is offered to the check; an empty table always gets its first row.
        if (n > 0 && !podeInserirNovaLinha(mdl.getDataVector().get(n - 1))) {
            return;
        }
        Vector<Object> linha = new Vector<>();
        // setSize fills the vector with nulls, one for each column.
        linha.setSize(mdl.getColumnCount());
        // The hook runs before addRow, so values it puts in linha appear with the row; n is the
        // new row's index.
        aposInserirNovaLinha(linha, n);
        mdl.addRow(linha);
        // With 4 rows (0 to 3), n is 4, the appended row, which is then selected.
        tabela.setRowSelectionInterval(n, n);
        tabela.requestFocus();
    }

    public void invocarRemover() {
        DefaultTableModel mdl = modelo();
        int i = tabela.getSelectedRow();
        if (i < 0) {
            return;
        }
        // The selection is a view index; it is converted so the right row is removed when the
        // table is sorted.
        i = tabela.convertRowIndexToModel(i);
        if (podeRemoverLinha(mdl.getDataVector().get(i))) {
            mdl.removeRow(i);
        }
    }
}
