/*
 * Renders the cells of a JTable whose model is an EddyTableModel with the alignment of the cell's
 * column and the colours kept in the cell, using the table's own colours where the cell has none;
 * other models keep the default look.
 */
package eddydata.modelo.tabela;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the cells of an EddyTableModel with their own colours and the alignment of their column. */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selecionada,
            boolean foco, int row, int column) {
        super.getTableCellRendererComponent(table, value, selecionada, foco, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel m = (EddyTableModel) table.getModel();
            // Sorting or moved columns make view and model indexes differ, so both are converted
            // before reading the model.
            int r = table.convertRowIndexToModel(row), c = table.convertColumnIndexToModel(column);
            setHorizontalAlignment(m.getColumn(c).getAlign());
            // Selected cells keep the selection colours from super; the bounds check stops
            // getCellAt from growing a short row.
            if (!selecionada && r < m.getRowCount() && c < m.getRow(r).getCellCount()) {
                EddyTableModel.Cell cell = m.getCellAt(r, c);
                setForeground(cell.getForeground() != null ? cell.getForeground() : table.getForeground());
                setBackground(cell.getBackground() != null ? cell.getBackground() : table.getBackground());
            }
        }
        return this;
    }
}
