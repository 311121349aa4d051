/*
 * Keeps the grid in its own lists of Column and Row objects instead of DefaultTableModel's data
 * vector, and overrides the count, name, value and editable lookups so a JTable reads only these
 * lists. A row gets one Cell per column when it is added; each cell holds its value, colours and
 * editable flag, which the renderer and isCellEditable read. Rows are added through the model,
 * then filled and coloured through the returned Row.
 */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A grid model of rows of cells; each cell keeps its value, colours and whether it can be edited.
 * It is a DefaultTableModel, as the screens that cast their table's model take it.
 */
public class EddyTableModel extends DefaultTableModel {

    /** A column: its title, alignment and JDBC type. */
    public static class Column {

        /**
         * Defaults: an empty title, left alignment and VARCHAR, until the setters change them.
         */
        private String column = "";
        private int align = SwingConstants.LEFT;
        private int dataType = Types.VARCHAR;

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
    }

    /**
     * One grid cell; every field starts null or false, so a new cell is blank, uses the table's
     * colours and cannot be edited.
     */
    public static class Cell {

        private Object data;
        private Color foreground;
        private Color background;
        private boolean editable;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }

    /**
     * A row's cells in column order; the list can be longer or shorter than the model's column
     * count.
     */
    public static class Row {

        private final List<Cell> cells = new ArrayList<>();

        public Row(int cellCount) {
            for (int i = 0; i < cellCount; i++) {
                cells.add(new Cell());
            }
        }

        /** The cell at the index; a row grows to hold an index past its end. */
        public Cell getCell(int i) {
            // Example: on a row of 2 cells, getCell(3) adds cells at indexes 2 and 3, both blank,
            // then returns the last.
            while (cells.size() <= i) {
                cells.add(new Cell());
            }
            return cells.get(i);
        }

        public int getCellCount() {
            return cells.size();
        }

        public void setCellData(int i, Object data) {
            getCell(i).setData(data);
        }

        /**
         * Colours only the cells that exist now; cells added later by getCell keep null colours
         * and fall back to the table's.
         */
        public void setRowForeground(Color cor) {
            for (Cell c : cells) {
                c.setForeground(cor);
            }
        }

        public void setRowBackground(Color cor) {
            for (Cell c : cells) {
                c.setBackground(cor);
            }
        }

        /**
         * Like the colours, this reaches only the cells the row holds at the time of the call.
         */
        public void setRowEditable(boolean editable) {
            for (Cell c : cells) {
                c.setEditable(editable);
            }
        }
    }

    /** Turns each value read into the grid (row, column) into the value shown. */
    public abstract static class ExternalFilter {

        /**
         * Receives the model and the cell's position as well as the value, so the result may
         * depend on other cells.
         */
        public abstract Object filter(EddyTableModel eddyModel, Object val, int row, int col);
    }

    private final List<Column> columns = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    /**
     * Rows already added keep their old cell count; getCell grows them when the new column is
     * read.
     */
    public void addColumn(Column c) {
        columns.add(c);
        fireTableStructureChanged();
    }

    public Column getColumn(int i) {
        return columns.get(i);
    }

    public Row addRow() {
        return addRow(true);
    }

    /** Appends an empty row; notificar tells the table at once. */
    public Row addRow(boolean notificar) {
        // Sized by the columns added so far, so columns should be added before rows.
        Row r = new Row(columns.size());
        rows.add(r);
        if (notificar) {
            // With 3 rows already present, the new row is index 3 and the event covers 3 to 3.
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
        return r;
    }

    /** Inserts an empty row at the position. */
    public Row addRow(int posicao) {
        Row r = new Row(columns.size());
        // The position must lie from 0 to the row count, or the list throws
        // IndexOutOfBoundsException.
        rows.add(posicao, r);
        fireTableRowsInserted(posicao, posicao);
        return r;
    }

    public Row getRow(int i) {
        return rows.get(i);
    }

    public int getRowIndex(Row r) {
        // Row does not override equals, so this finds the same object and returns -1 for a row not
        // in the model.
        return rows.indexOf(r);
    }

    public Cell getCellAt(int row, int col) {
        return rows.get(row).getCell(col);
    }

    public void removeRow(int i) {
        rows.remove(i);
    }

    public void removeRow(Row r) {
        // Looks the row up by identity, as getRowIndex does; a row not in the model leaves the
        // list unchanged.
        rows.remove(r);
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean notificar) {
        // Passing false lets a caller clear and refill the grid, then fire a single data-changed
        // event.
        rows.clear();
        if (notificar) {
            fireTableDataChanged();
        }
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    // DefaultTableModel's constructor counts rows and columns before the lists exist.
    @Override
    public int getRowCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns == null ? 0 : columns.size();
    }

    @Override
    public String getColumnName(int col) {
        // The title set on the Column is what the table header shows.
        return columns.get(col).getColumn();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Reading a column past a short row's end adds blank cells to that row, so the value is
        // null rather than an exception.
        return getCellAt(row, col).getData();
    }

    @Override
    public void setValueAt(Object valor, int row, int col) {
        getCellAt(row, col).setData(valor);
        // Fired for the model indexes, so the table repaints just that cell.
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Cells cannot be edited until setEditable or setRowEditable turns them on.
        return getCellAt(row, col).isEditable();
    }
}
