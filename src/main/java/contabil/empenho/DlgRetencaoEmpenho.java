/*
 * A modal dialog for listing, adding, editing and deleting the CONTABIL_RETENCAO rows of one
 * commitment (id_regempenho) in the current exercise and organ, and for showing how much of the
 * commitment value is still free. The constructor builds a four-column grid, loads the saved rows,
 * derives each row's percentage from its value, and computes the balance with a SUM query. The
 * grid works as a small state machine held in statusGrid. posicaoEdicao points at the row being
 * edited, linhaAntiga keeps a snapshot for restoring on cancel, and chaveValorRetencao holds each
 * row's ID_RETENCAO at the same index as the model row. Cell-editor listeners keep the ficha code
 * and name, and the percentage and value, in step while a row is edited. Keys and link labels
 * drive insert, alter, save, cancel and remove.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgRetencaoEmpenho extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Set to true only while the column-0 listener copies the chosen ficha name into column 1,
     * then reset to false.
     */
    private boolean mudando_valor = false;
    private int id_regempenho = 0;
    /**
     * The base grid query, filtered by exercise and organ when the dialog is created;
     * preencherGridRetencao appends the commitment filter. The empty VAZIO column sits in the "%"
     * position, and aposPreencherGrid fills it later from the value.
     */
    private String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA," +
            "\nR.ID_RETENCAO FROM CONTABIL_RETENCAO R" +
            "\nINNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA" +
            "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Names the key column whose values preencherGrid collects per row into chaveValorRetencao;
     * chave[0] of each entry is the ID_RETENCAO used by DELETE and UPDATE.
     */
    private String[] chaveRetencao = {"ID_RETENCAO"};
    private EddyTableModel eddyModel;
    private JTable tblRetencao;
    /**
     * One String[] key per grid row, kept at the same index as the model row. Insert adds at
     * posicaoEdicao and remove deletes there, so the two lists must change together.
     */
    private Vector chaveValorRetencao = new Vector();
    /**
     * Editors for columns 0 to 3 (code, ficha combo, percentage, value). They are shared across
     * rows, and alterarRetencao preloads them from the selected row.
     */
    private final EddyNumericField editorCodFicha = new EddyNumericField();
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorPercentual = new EddyNumericField();
    private final EddyNumericField editorValor = new EddyNumericField();
    /**
     * Index of the row in insert or alter mode; -1 until the first insert, alter or remove sets
     * it.
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell data taken when alter mode starts, written back when that edit is
     * cancelled or removed.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * When true, the insert, alter, remove and cancel paths return at once, and setSomenteLeitura
     * hides the button panel.
     */
    private boolean somenteLeitura;

    /**
     * NAVEGACAO means no row is open; INSERCAO means a new blank row is pending; ALTERACAO means a
     * saved row is open for change.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    /**
     * Closes the dialog directly, so unlike the Fechar button it does not try to save a row that
     * is still open.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * valor is the commitment value as display text in Brazilian number format; it is parsed back
     * with parseBrStrToDouble wherever a percentage or balance is derived.
     */
    public DlgRetencaoEmpenho(Acesso acesso, int id_regempenho, String valor, boolean somenteLeitura) {
        super(null, true);
        // Must run first, because it creates txtValor, scrlRetencao and the link labels that
        // alterarStatusGrid in iniciarTabelaRetencao and the later steps use.
        initComponents();
        this.acesso = acesso;
        this.id_regempenho = id_regempenho;
        // Set before the grid is filled, because aposPreencherGrid and calcularSaldo both divide
        // or subtract using this text.
        txtValor.setText(valor);
        // Set before preencherGridRetencao, so that when the commitment has no rows the automatic
        // blank insert row is skipped in read-only mode.
        setSomenteLeitura(somenteLeitura);
        iniciarTabelaRetencao();
        preencherGridRetencao();
        calcularSaldo();
        setSize(630, 380);
        // Centres the window. For example, on a 1920x1080 screen x = (1920-630)/2 = 645 and y =
        // (1080-380)/2 = 350.
        Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        tblRetencao.requestFocus();
    }

    /**
     * Moves focus to the next component when Enter is pressed; any other character is ignored.
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            Component c = getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds the grid model with the columns Ficha, Descrição, % and Valor, attaches a renderer, a
     * width and a single-cell editor to each column, then fills the ficha combo and hooks the
     * grid's key handler.
     */
    private void iniciarTabelaRetencao() {
        // Starts in navigation mode so that the first inserirRetencao call does not try to cancel
        // an edit that does not exist.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblRetencao = new JTable();
        tblRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblRetencao.setModel(eddyModel);
        // Preferred widths in model column order; they add up to 560 px, which fits the 610 px
        // scroll area in the layout.
        int[] tamanhoColunas = {55, 380, 50, 75};
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        // Must follow the setCellEditor calls, because the listener installer reads each
        // DefaultCellEditor back from the column model.
        instalarListenersEditores();
        preencherCombosRetencao();
        editorCodFicha.setIntegerOnly(true);
        tblRetencao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                teclaPrecionada(e);
            }
        });
    }

    /**
     * Adds a stop-editing listener to each column editor so that finishing one cell updates the
     * cell paired with it in the row at posicaoEdicao.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();
        // On leaving the code cell, an integer such as 7 is padded to "007", the combo item whose
        // text matches it is selected, and that item's text (for example "007 - name") is written
        // into column 1. An empty string is written when the combo has no selection. Non-integer
        // input leaves column 1 as it was.
        ed0.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                mudando_valor = true;
                String val = ed0.getCellEditorValue().toString();
                if (Util.isInteger(val)) {
                    val = Util.formatar("000", Integer.parseInt(val));
                    Util.buscarItemCombo(val, editorFicha);
                    val = "";
                    if (editorFicha.getSelectedItem() != null) {
                        val = editorFicha.getSelectedItem().toString();
                        if (val == null) {
                            val = "";
                        }
                    }
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                }
                mudando_valor = false;
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor ed1 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();
        // On leaving the combo cell during insert or alter, column 0 gets the chosen item's first
        // id (ID_EXTRA), or null when nothing is selected.
        ed1.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (editorFicha.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        CampoValor cv = (CampoValor) editorFicha.getSelectedItem();
                        eddyModel.getRow(posicaoEdicao).setCellData(0, cv.getMultId()[0]);
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor ed2 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();
        // Percentage to value: value = commitment / 100 * percentage. For example, 5 on a
        // commitment of 1.000,00 gives 50, which is stored in column 3 in Brazilian format.
        ed2.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                double perc = Util.parseBrStrToDouble(ed2.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());
                double val_ret = val / 100 * perc;
                eddyModel.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor ed3 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();
        // Value to percentage, the inverse of the column-2 rule: 50 on a commitment of 1.000,00
        // gives 50 * 100 / 1000 = 5, which is written into column 2.
        ed3.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                double val_ret = Util.parseBrStrToDouble(ed3.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());
                double perc = val_ret * 100 / val;
                eddyModel.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Reloads the combo with the extra fichas of the current organ and exercise that have
     * ID_TITULO above 1, ordered by ID_EXTRA.
     */
    private void preencherFicha() {
        editorFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR" +
                "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_TITULO > 1 " +
                " ORDER BY FR.ID_EXTRA";
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            // Each item shows a three-digit code and the name, for example ID_EXTRA 12 becomes
            // "012 - name". It carries the pair {ID_EXTRA, TIPO_FICHA}, which salvarRetencao uses
            // for the insert or update and alterarRetencao uses to select the item.
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            editorFicha.addItem(cv);
        }
    }

    private void preencherCombosRetencao() {
        preencherFicha();
    }

    /**
     * Reloads the grid for this commitment. The key vector is replaced first so that preencherGrid
     * adds keys in the same order as the fresh rows. When there are no rows, a blank insert row is
     * opened at once.
     */
    private void preencherGridRetencao() {
        String sql = gridRetencao_sql + " AND R.ID_REGEMPENHO = " + id_regempenho;
        System.out.println(sql);
        chaveValorRetencao = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveRetencao, chaveValorRetencao);
        aposPreencherGrid();
        if (eddyModel.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * For each loaded row, derives the % column from the saved value and rewrites the value in
     * display format. For example, 150 on a commitment of 1000 gives 15. When the commitment is 0,
     * the percentage is left at 0 instead of dividing. A single data-changed event is fired at the
     * end.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            double val_ret = Util.extrairDouble(eddyModel.getCellAt(i, 3).getData());
            double val = Util.parseBrStrToDouble(txtValor.getText());
            double perc = 0;
            if (val != 0) {
                perc = val_ret * 100 / val;
            }
            eddyModel.setValueAt(Util.parseSqlToBrFloat(perc), i, 2);
            Object oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Balance = commitment value minus the sum of the retentions saved in the database for this
     * commitment, organ and exercise. For example, 1000 - (150 + 50) = 800. Rows not yet saved are
     * not counted, so this is called again after every successful insert, update or delete.
     */
    private void calcularSaldo() {
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_regempenho + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double vl_ret = Util.extrairDouble(((Object[]) v.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtValor.getText());
        double saldo = vl - vl_ret;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    /**
     * Needs a selected row. In navigation mode it asks for confirmation, deletes the saved row by
     * its key, drops the key and recomputes the balance; if the DELETE fails, the grid is left as
     * it was. In insert or alter mode nothing is deleted: the pending row at posicaoEdicao is
     * discarded or restored, as in cancelarRetencao.
     */
    private void removerRetencao() {
        if (somenteLeitura) {
            return;
        }
        if (tblRetencao.getSelectedRow() == -1) {
            javax.swing.JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        } else {
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};
                if (javax.swing.JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != javax.swing.JOptionPane.YES_OPTION) {
                    return;
                }
                // posicaoEdicao is set to the selected row here, so the key removal and the later
                // removeRow both act on that row.
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao = tblRetencao.getSelectedRow());
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];
                if (acesso.executarSQL(sql)) {
                    chaveValorRetencao.remove(posicaoEdicao);
                    calcularSaldo();
                } else {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                    return;
                }
            }
            // JTable.editCellAt first stops any active cell editor, and then returns without
            // starting a new edit because -1 is out of range. This closes the open editor before
            // the row is removed or restored.
            tblRetencao.editCellAt(-1, -1);
            if (statusGrid != StatusGrid.ALTERACAO) {
                eddyModel.removeRow(posicaoEdicao);
            } else {
                EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
                // Writes the snapshot back cell by cell, so the row reverts to the values it had
                // when alter mode began.
                for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                    row.setCellData(i, linhaAntiga.getCell(i).getData());
                }
                eddyModel.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            }
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Opens the selected saved row for change. It snapshots its cells, looks up the row's ID_EXTRA
     * and TIPO_FICHA by key, preselects the combo and preloads the code and value editors, marks
     * the row editable in the alteration colour, and switches to ALTERACAO.
     */
    private void alterarRetencao() {
        if (somenteLeitura) {
            return;
        }
        if (tblRetencao.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            Vector<Object[]> v = acesso.getVector(sql);
            // The combo is matched on the {ID_EXTRA, TIPO_FICHA} pair, the same pair that
            // preencherFicha stores in each item.
            Util.selecionarItemCombo(new String[]{String.valueOf(v.get(0)[0]), String.valueOf(v.get(0)[1])}, editorFicha);
            editorCodFicha.setText(String.valueOf(v.get(0)[0]));
            editorValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblRetencao.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblRetencao.requestFocus();
        } else {
            javax.swing.JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Records the new mode and sets the link labels to match. While a row is open, only Salvar and
     * Cancelar are enabled; in navigation, only Inserir, Alterar and Remover are.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case ALTERACAO:
            case INSERCAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterar.setEnabled(true);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Ends the open edit. A pending row in any mode other than ALTERACAO is removed; an altered
     * row gets its snapshot back. If the grid ends up empty, a blank row is added and insert mode
     * resumes. The removed row was then index 0, so posicaoEdicao still points at the new row.
     */
    private void cancelarRetencao() {
        if (somenteLeitura) {
            return;
        }
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        if (eddyModel.getRowCount() == 0) {
            eddyModel.addRow();
            alterarStatusGrid(StatusGrid.INSERCAO);
        }
    }

    /**
     * Opens a new blank row at the end. Any row already open is cancelled first, so at most one
     * row is pending at a time. With 3 rows, the new row gets index 3.
     */
    private void inserirRetencao() {
        if (somenteLeitura) {
            return;
        }
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }
        EddyTableModel.Row row = eddyModel.addRow(); //novoRegistro
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        editorCodFicha.requestFocus();
        tblRetencao.requestFocus();
    }

    /**
     * Validates and writes the row at posicaoEdicao, as an INSERT in insert mode or an UPDATE in
     * alter mode, then recomputes the balance and returns the grid to navigation.
     */
    private void salvarRetencao() {
        try {
            // Stopping the active editor fires the listeners above, so the code, name, percentage
            // and value are in the row before they are read. The exception is ignored when no
            // editor is open and getCellEditor returns null.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        double vl_anterior = 0;
        double valor;
        // If the value cell is empty or cannot be parsed, the method returns without a message and
        // the row stays open.
        try {
            valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            if (statusGrid == StatusGrid.ALTERACAO) {
                // In alter mode, the row's previous amount is already inside the balance, so it is
                // added back for the limit check.
                vl_anterior = Util.parseBrStrToDouble(linhaAntiga.getCell(3).getData().toString());
            }
        } catch (Exception ex) {
            return;
        }

        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if ((Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)))) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The limit check. With a commitment of 1000, this row saved at 200 and a balance of 800,
        // a new value of 1000 passes (1000 <= 800 + 200) and 1100 is rejected.
        if (valor > Util.parseBrStrToDouble(txtSaldo.getText()) + vl_anterior) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
        if (statusGrid == StatusGrid.INSERCAO) {
            int id_retencao = 0;
            // When the DBMS is not sqlserver, the id comes from the GEN_CONTABIL_RETENCAO
            // generator and is written into ID_RETENCAO; for sqlserver the column is left out of
            // the INSERT.
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
            }
            sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA" + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_RETENCAO") + ")"
                    + " VALUES (" + id_regempenho + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_extra + ", " + valor + ", " + tipo_ficha + (acesso.getSgbd().equals("sqlserver") ? "" : ", " + id_retencao) + ")";
            System.out.println("SQL para inserir retencao: " + sql);
            String[] chave = new String[chaveRetencao.length];
            chave[0] = id_retencao + "";
            // The key is added before the INSERT runs, keeping it aligned with the new row, and is
            // removed again below if the statement fails.
            chaveValorRetencao.add(posicaoEdicao, chave);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            sql = "UPDATE CONTABIL_RETENCAO SET ID_EXTRA = " + id_extra + ", VALOR = " + valor + ", TIPO_FICHA = " + tipo_ficha + " WHERE ID_RETENCAO = " + chave[0];
            chaveValorRetencao.set(posicaoEdicao, chave);
            System.out.println("SQL para alterar retencao: " + sql);
        }
        // On failure the row stays open in its current mode, so the user can correct it and save
        // again or cancel.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
            if (statusGrid == StatusGrid.INSERCAO) {
                chaveValorRetencao.remove(posicaoEdicao);
            }
            return;
        }
        calcularSaldo();
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        // The saved value is written back in display format, matching the rows loaded by
        // aposPreencherGrid.
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 3);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Grid key handling; the branch order decides the result. Down on the last row in navigation
     * opens a new row: with 3 rows and row 2 selected, 2 + 1 == 3. Up or Down while the edited row
     * is still selected saves it. Escape cancels an open row. Delete removes in navigation. Any
     * other key, except Tab, the arrows and Escape, opens the selected row for change.
     */
    private void teclaPrecionada(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModel.getRowCount() == tblRetencao.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO) {
            inserirRetencao();
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP) && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) && posicaoEdicao == tblRetencao.getSelectedRow()) {
            salvarRetencao();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0) {
            removerRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
            alterarRetencao();
        }
    }

    public boolean isSomenteLeitura() {
        return somenteLeitura;
    }

    /**
     * Only hides the button panel; passing false does not show it again.
     */
    public void setSomenteLeitura(boolean somenteLeitura) {
        this.somenteLeitura = somenteLeitura;
        if (somenteLeitura) {
            pnlBotoes.setVisible(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jSeparator3 = new JSeparator();
        jPanel3 = new JPanel();
        txtSaldo = new EddyNumericField();
        jLabel31 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        scrlRetencao = new JScrollPane();
        pnlBotoes = new JPanel();
        lblRemover = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();

        // Closing with the window button disposes the dialog without saving an open row.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Retenções");
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("INFORME AS RETENÇÕES");

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(442, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED, 34, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // White header with the title, at the top of the dialog.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('F');
        jButton3.setText("Fechar");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButton3)
                .add(12, 12, 12))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Footer holding the Fechar button, at the bottom of the dialog.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setPreferredSize(new Dimension(100, 100));
        // Read-only and not focusable; calcularSaldo is the only code shown that writes it.
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 1, 11));
        txtSaldo.setName("");
        txtSaldo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtSaldoKeyPressed(evt);
            }
        });

        jLabel31.setFont(new Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Saldo:");
        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");
        // Read-only and not focusable; it holds the commitment value passed to the constructor,
        // which every percentage and balance calculation parses.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new Font("Dialog", 1, 11));
        txtValor.setName("");
        scrlRetencao.setFont(new Font("Dialog", 0, 11));
        pnlBotoes.setOpaque(false);
        lblRemover.setBackground(new Color(255, 255, 255));
        // Icons are loaded from /img on the classpath; getResource gives null if one is missing,
        // and the ImageIcon constructor then throws.
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setToolTipText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        // The link labels are laid out as Inserir, Alterar, Salvar, Cancelar, Remover; their
        // enabled state is set by alterarStatusGrid.
        GroupLayout pnlBotoesLayout = new GroupLayout(pnlBotoes);
        pnlBotoes.setLayout(pnlBotoesLayout);
        pnlBotoesLayout.setHorizontalGroup(
                pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBotoesLayout.createSequentialGroup()
                .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8)
                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pnlBotoesLayout.setVerticalGroup(
                pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, scrlRetencao, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                .add(jPanel3Layout.createSequentialGroup()
                .add(pnlBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 118, Short.MAX_VALUE)
                .add(jLabel26)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel31)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel31)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel26))
                .add(pnlBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(jPanel3, BorderLayout.CENTER);

        // Sizes the window to its preferred layout; the constructor then replaces this size with
        // 630x380.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerRetencao();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarRetencao();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarRetencao();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarRetencao();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirRetencao();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void txtSaldoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSaldoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtSaldoKeyPressed

    /**
     * A row still open is first run through salvarRetencao, and the dialog is disposed whether or
     * not that save passed its checks.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            salvarRetencao();
        }
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel26;
    private JLabel jLabel31;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * The five link labels are public, so code outside this class can reach them directly; here
     * their enabled state follows the grid mode.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBotoes;
    private JScrollPane scrlRetencao;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
}
