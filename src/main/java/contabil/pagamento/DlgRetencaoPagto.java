/*
 * Lets the user list, add, change and delete the CONTABIL_RETENCAO rows tied to one id_regempenho,
 * for the exercise and organ held in Global, inside a modal dialog. The constructor fills a combo
 * with the extra fichas, loads a four-column grid (ficha, description, percentage, value) from the
 * database and shows the saldo, which is the empenho value minus the retentions stored for it. The
 * grid state statusGrid, the edited row index posicaoEdicao and the key vector chaveValorRetencao
 * are shared by the editing methods. inserirRetencao or alterarRetencao opens a row, cell editor
 * listeners keep percentage and value in step, and salvarRetencao, cancelarRetencao or
 * removerRetencao close it and return to navigation. The Fechar button saves an open row, passes
 * the stored retained total to the Callback and disposes the dialog.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * The grid is the only editing surface: the same private methods are reached from the action
 * labels, from the grid's key listener and from the Fechar button.
 */
public class DlgRetencaoPagto extends HotkeyDialog {

    /**
     * Receives the retained total when the dialog is closed through Fechar; it may be null, in
     * which case nothing is notified.
     */
    private Callback callback;
    private boolean mudando_valor = false;    
    /**
     * Empenho record whose retentions are shown; every SELECT, DELETE and INSERT in this dialog is
     * filtered by or written with this id.
     */
    private int id_regempenho = 0;
    private Acesso acesso;
    /**
     * Column order follows the grid: ID_EXTRA fills Ficha, NOME fills Descrição, the empty literal
     * holds the % position so that VALOR lands in the fourth (Valor) column, and aposPreencherGrid
     * later overwrites the % cell. Global.exercicio and Global.Orgao.id are read once, when the
     * field is initialised during construction. Callers add the id_regempenho condition.
     */
    private String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA,\n"
            + "R.ID_RETENCAO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Names the key column that preencherGrid collects for each row into chaveValorRetencao.
     */
    private String chaveRetencao[] = {"ID_RETENCAO"};
    private EddyTableModel eddyModel;
    private JTable tblRetencao;
    /**
     * Holds one String[] key per grid row, in the same order as the model rows, so index
     * posicaoEdicao finds the ID_RETENCAO of the edited row. Insertions, removals and reloads must
     * keep both lists aligned.
     */
    private Vector chaveValorRetencao = new Vector();    
    /**
     * The four editor components below are wrapped in DefaultCellEditor instances for columns 0 to
     * 3. alterarRetencao preloads them directly, and the listeners read them back.
     */
    private final EddyNumericField editorCodFicha = new EddyNumericField();    
    /**
     * Items are CampoValor entries whose multiple id is {ID_EXTRA, TIPO_FICHA}; salvarRetencao
     * reads the selected item to build its SQL.
     */
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorPercentual = new EddyNumericField();
    private final EddyNumericField editorValor = new EddyNumericField();
    /**
     * Model index of the row currently being inserted, changed or removed; it stays -1 until one
     * of those actions runs.
     */
    private int posicaoEdicao = -1;    
    /**
     * Decides which key actions are allowed and which action labels are enabled; it is changed
     * only through alterarStatusGrid.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cell data taken by alterarRetencao; cancelling or removing during
     * ALTERACAO writes it back, and salvarRetencao reads its value cell to free that amount from
     * the saldo check.
     */
    private EddyTableModel.Row linhaAntiga;    
    private double vl_total_retido = 0d;
    /**
     * Sum of stored retentions last read by calcularSaldo. This is the database total, not the
     * grid total, and it is what the Callback receives.
     */
    private double vl_retido = 0d;
    
    /**
     * INSERCAO means a new unsaved row is open, ALTERACAO means an existing row is being edited
     * with linhaAntiga as its backup, and NAVEGACAO means no row is open.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO;
    }

    /**
     * Closes the dialog straight away, without saving an open row and without calling the
     * callback, unlike the Fechar button.
     */
    @Override
    protected void eventoF6() {
        dispose();
    }

    public class Retencao {
    
        public double vl_retencao;
        
    }
    
    /**
     * Implement acao to receive the retained total, vlRetido, when the user closes the dialog
     * through Fechar.
     */
    public static abstract class Callback
    {
        public abstract void acao( double vlRetido );
    }
    
    
    /**
     * Order matters here. initComponents must build txtValor and the labels before anything else.
     * txtValor must hold the empenho value before preencherGridRetencao and calcularSaldo run,
     * because both derive percentages and the saldo from it. The grid must exist before it is
     * filled.
     */
    public DlgRetencaoPagto(Acesso acesso, Callback callback, int id_regempenho, double valor, double vl_retencao) {
        // Passing a null owner with true makes the dialog modal, so the caller blocks until it is
        // disposed.
        super(null, true);
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        this.id_regempenho = id_regempenho;
        txtValor.setText( Util.parseSqlToBrFloat( valor ) );
        // Keeps the retention total passed in by the caller; the saldo shown is computed
        // separately from the database by calcularSaldo.
        this.vl_total_retido = vl_retencao;
        iniciarTabelaRetencao();
        preencherGridRetencao();
    
        calcularSaldo();
        
        // A fixed size replaces the size chosen by pack, and the dialog is then centred. For
        // example, on a 1280x1024 screen, x = (1280-630)/2 = 325 and y = (1024-380)/2 = 322.
        this.setSize(630, 380);
        Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        
        tblRetencao.requestFocus();

    }

    /**
     * Moves focus to the next component when Enter is pressed. The key char is compared with
     * VK_ENTER, whose value is the line feed character.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = this.getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds the table, the model and the cell editors. The status is set first so the action
     * labels start in navigation mode. The editor listeners are installed only after
     * setCellEditor, because instalarListenersEditores reads the editors back from the column
     * model.
     */
    private void iniciarTabelaRetencao() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblRetencao = new JTable();
        tblRetencao.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlRetencao.setViewportView(tblRetencao);
        eddyModel = new EddyTableModel();
        // Each Column is created separately; the data type and alignment set here drive how
        // EddyTableCellRenderer shows that column.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();        
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);        
        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);        
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);        
        tblRetencao.setModel(eddyModel);
        // One width per column, indexed by column position, so this array must grow if a column is
        // added to the model above.
        int tamanhoColunas[] = {55, 380, 50,75};
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Select-all on focus is turned off so a value typed into a cell is not replaced by the
        // existing contents.
        editorCodFicha.setSelectAllOnFocus(false);        
        editorPercentual.setSelectAllOnFocus(false);    
        editorValor.setSelectAllOnFocus(false);    
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        instalarListenersEditores();
        preencherCombosRetencao();        
        // Restricts the code editor to whole numbers, matching the integer test in its stop
        // listener.
        editorCodFicha.setIntegerOnly(true);
        

        // Every key pressed on the grid goes to teclaPrecionada, which decides between inserting,
        // saving, cancelling, removing and starting an edit.
        tblRetencao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                teclaPrecionada(e);
            }
        });
        
    }

    /**
     * Links the cells of the edited row. Picking a code fills the description, picking a
     * description fills the code, typing a percentage recomputes the value, and typing a value
     * recomputes the percentage. Each listener writes into row posicaoEdicao, so it must point at
     * the row being edited.
     */
    private void instalarListenersEditores() {
        final DefaultCellEditor editorCod = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();
        editorCod.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                mudando_valor = true;
                // Only whole-number input is acted on. The code is padded to three digits, for
                // example 7 becomes "007", to match the "000 - name" labels built in
                // preencherFicha, and is passed to Util.buscarItemCombo. Whichever combo item is
                // then selected supplies the text written to the description cell, and an empty
                // string is written when none is selected.
                String val = editorCod.getCellEditorValue().toString();
                if (Util.isInteger(val)) {
                    val = Util.formatar("000", Integer.parseInt(val));
                    Util.buscarItemCombo(val, editorFicha);
                    val = "";
                    if (editorFicha.getSelectedItem() != null ) {
                      val = editorFicha.getSelectedItem().toString();
                      if ( val == null ) {
                          val = "";
                      }
                    }
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                }
                mudando_valor = false;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        final DefaultCellEditor editorDesc = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();
        editorDesc.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // Runs only while a row is open. The first entry of the selected item's multiple
                // id (ID_EXTRA) is copied into the Ficha cell, and the cell is set to null when
                // nothing is selected.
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

            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        
        final DefaultCellEditor editorPerc= (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();
        editorPerc.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // Derives the value from the percentage of the empenho value. For example, an
                // empenho of 1000.00 at 5% gives (1000 / 100) * 5 = 50.00, which is written to
                // column 3 in the Brazilian format used by Util.parseSqlToBrFloat.
                double perc = Util.parseBrStrToDouble( editorPerc.getCellEditorValue().toString() );
                double val = Util.parseBrStrToDouble( txtValor.getText() );
                double val_ret = ( val / 100d ) * perc;
                eddyModel.setValueAt(Util.parseSqlToBrFloat( val_ret ), posicaoEdicao, 3);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        
        final DefaultCellEditor editorVal= (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();
        editorVal.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // Derives the percentage from the typed value, the inverse of the percentage
                // listener. For example, a value of 50 on an empenho of 1000 gives (50 * 100) /
                // 1000 = 5.
                double val_ret = Util.parseBrStrToDouble( editorVal.getCellEditorValue().toString() );
                double val = Util.parseBrStrToDouble( txtValor.getText() );
                double perc = ( val_ret * 100d ) / val;
                eddyModel.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat( perc ));
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        
    }

    /**
     * Reloads the ficha combo with extra fichas of the current organ and exercise whose ID_TITULO
     * is above 1, ordered by ID_EXTRA.
     */
    private void preencherFicha() {
        editorFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_TITULO > 1  ORDER BY FR.ID_EXTRA";        
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            // The label pads the id, so ID_EXTRA 12 with name X shows as "012 - X". The multiple
            // id keeps {ID_EXTRA, TIPO_FICHA}, the pair used when saving and when alterarRetencao
            // selects an item.
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            editorFicha.addItem(cv);
        }
    }

    private void preencherCombosRetencao() {
        preencherFicha();        
    }

    /**
     * Reloads the grid and rebuilds the key vector for this empenho. If there are no rows, a blank
     * row is opened for insertion straight away, so the user can start typing at once.
     */
    private void preencherGridRetencao() {
        String sql = gridRetencao_sql + " AND R.ID_REGEMPENHO = " + id_regempenho;
        System.out.println(sql);
        chaveValorRetencao = new Vector();
        // Fills the model rows and, through chaveRetencao, adds one ID_RETENCAO key per row to the
        // new chaveValorRetencao vector.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveRetencao, chaveValorRetencao);
        this.aposPreencherGrid();
        if (eddyModel.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * Converts each loaded row for display: the percentage is computed from the stored value, and
     * the value is reformatted in the Brazilian format. For example, a value of 250 on an empenho
     * of 1000 shows 25 in the % column. An empenho value of zero leaves the percentage at 0.
     */
    private void aposPreencherGrid() {
        
        for ( int i=0; i < eddyModel.getRowCount(); i++ ) {
            double val_ret = Util.extrairDouble( eddyModel.getCellAt(i, 3).getData() );
            double val = Util.parseBrStrToDouble( txtValor.getText() );
            double perc = 0d;
            if ( val != 0 ) {
                perc = ( val_ret * 100d ) / val;
            }
            eddyModel.setValueAt( Util.parseSqlToBrFloat( perc ) , i, 2 );
            // The raw stored value is read after the percentage is computed, so the percentage
            // uses the unformatted number before column 3 is turned into a formatted string.
            Object oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat( oldValue ), i, 3);
        }
        
        eddyModel.fireTableDataChanged();
    }
    
    /**
     * Recomputes the saldo from the database rather than from the grid: the sum of all stored
     * retentions of this empenho is kept in vl_retido and subtracted from the empenho value. For
     * example, 1000.00 - 300.00 shows a saldo of 700.00.
     */
    private void calcularSaldo() {
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_regempenho + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);        
        vl_retido = Util.extrairDouble(((Object[]) v.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtValor.getText());        
        double saldo = vl - vl_retido;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    

    /**
     * Without a selection, only a warning is shown. In navigation, the user confirms and the
     * selected retention is deleted from the database. While a row is open, the open row is
     * discarded or restored instead, as cancelarRetencao does.
     */
    private void removerRetencao() {
        if (tblRetencao.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO ) {
                String valor[] = {"Sim", "Não"};
                int opcao = JOptionPane.showOptionDialog(this,
                        "Deseja remover o item selecionado?",
                        "Confirmação",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        valor,
                        valor[0]);
                // Index 0 is "Sim". "Não" or closing the option dialog, which returns -1, leaves
                // the grid untouched.
                if (opcao == 0) {                    
                    // The assignment inside the argument makes posicaoEdicao point at the selected
                    // row, so the key removal and the later removeRow act on the same index.
                    String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao = tblRetencao.getSelectedRow());
                    String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];
                    System.out.println("SQL para remover retencao: " + sql);
                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                    }
                    // The key is dropped at the same index as the model row removed below, which
                    // keeps both lists aligned.
                    chaveValorRetencao.remove(posicaoEdicao);
                    calcularSaldo();
                } else {
                    return;
                }
            }
            // JTable stops any active cell editor before rejecting the out-of-range cell, so no
            // editor is left holding the row that is about to be removed or restored.
            tblRetencao.editCellAt(-1, -1);
            if (statusGrid != StatusGrid.ALTERACAO) {
                eddyModel.removeRow(posicaoEdicao);                
            } else {
                // Editing an existing row is undone by copying the saved cells back, then the row
                // is made read-only again and returns to its default colour.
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
        }
    }

    /**
     * Opens the selected row for editing. It snapshots the row into linhaAntiga, re-reads ID_EXTRA
     * and TIPO_FICHA from the database by the row's key to select the matching combo item, and
     * preloads the code and value editors before switching to ALTERACAO.
     */
    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            // Copies the cell data one cell at a time into a separate Row, so later edits to the
            // grid row do not change the backup.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            Vector<Object[]> v = acesso.getVector(sql);
            Util.selecionarItemCombo(new String[]{String.valueOf(v.get(0)[0]), String.valueOf(v.get(0)[1])}, editorFicha);
            editorCodFicha.setText(String.valueOf(v.get(0)[0]));            
            editorValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblRetencao.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

        }
    }

    /**
     * In INSERCAO and ALTERACAO only Salvar and Cancelar are enabled. In NAVEGACAO those two are
     * disabled and Inserir, Alterar and Remover are enabled.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
            case ALTERACAO:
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
     * Discards the open row. An unsaved insertion is removed from the model, while an existing row
     * gets its linhaAntiga data back. No database call is made.
     */
    private void cancelarRetencao() {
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
        // When the grid ends up empty, a fresh row is added and INSERCAO is set, so the grid never
        // stays without a row.
        if (eddyModel.getRowCount() == 0) {
            eddyModel.addRow();
            alterarStatusGrid(StatusGrid.INSERCAO);
        }
    }

    /**
     * Appends a new editable row at the end of the grid. Any row already open is cancelled first,
     * so only one row is ever pending.
     */
    private void inserirRetencao() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }
        EddyTableModel.Row row = eddyModel.addRow();
        // The new row is the last one. For example, after the add leaves 3 rows, posicaoEdicao
        // becomes 2.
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
     * Saves the open row. It commits the active editor, validates the ficha, requires a value
     * above zero that fits the saldo, and then runs an INSERT or UPDATE depending on statusGrid.
     * It then recomputes the saldo from the database and returns the row to navigation.
     */
    private void salvarRetencao() {
        try {
            // Commits the cell being typed in, so the listeners' derived cells are in the model
            // before they are read. The exception from getCellEditor being null when no cell is
            // being edited is ignored.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        double valor;
        double vl_anterior = 0d;
        // A value cell that cannot be parsed, or a missing backup value, ends the save silently
        // and leaves the row open.
        try {   
            valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            if ( statusGrid == StatusGrid.ALTERACAO ) {
                // In ALTERACAO, the row's previous value is already included in the saldo, so it
                // is added back to the limit below.
                vl_anterior = Util.parseBrStrToDouble( linhaAntiga.getCell( 3 ).getData().toString()  );
            }
        } catch (Exception ex) {
            return;
        }
        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Util.parseBrStrToDouble( Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)) ) <= 0d ) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The limit is the saldo plus the row's previous value. For example, with an empenho of
        // 1000, 300 stored and this row at 100, the saldo is 700, so the row may be changed to any
        // value up to 800.
        if ( valor > Util.parseBrStrToDouble(  txtSaldo.getText() ) + vl_anterior  ) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        // Both ids come from the combo's multiple id, {ID_EXTRA, TIPO_FICHA}. Only TIPO_FICHA is
        // quoted, while ID_EXTRA is placed into the SQL as a number.
        String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
        if (statusGrid == StatusGrid.INSERCAO) {
            
            int id_retencao = 0;
            
            // On any SGBD other than sqlserver, ID_RETENCAO is taken from the
            // GEN_CONTABIL_RETENCAO generator and written explicitly. On sqlserver, the column is
            // left out of the INSERT and id_retencao stays 0.
            if ( !acesso.getSgbd().equals( "sqlserver" ) ) {
                id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
            }
            // The double valor is concatenated using Java's default conversion, which uses a dot
            // decimal separator (for example 1234.5), not the comma format shown in the grid.
            sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, " + 
                    ( acesso.getSgbd().equals( "sqlserver" ) ? "" : "ID_RETENCAO" ) + ") VALUES (" 
                    + id_regempenho + ", " + Global.exercicio + ", " + Util.quotarStr( Global.Orgao.id ) + ", " + id_extra + ", " + valor + ", " + tipo_ficha + 
                    ( acesso.getSgbd().equals( "sqlserver" ) ? "" : ", " + id_retencao ) + ")";
            System.out.println("SQL para inserir retencao: " + sql);
            // The key for the new row is inserted at its model index, keeping chaveValorRetencao
            // aligned with the grid rows.
            String[] chave = new String[chaveRetencao.length];
            chave[0] = id_retencao + "";           
            chaveValorRetencao.add(posicaoEdicao, chave);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            String chave[] = (String[]) chaveValorRetencao.get(posicaoEdicao);
            // Only ficha, value and TIPO_FICHA change. The row is located by the ID_RETENCAO kept
            // for this grid position.
            sql = "UPDATE CONTABIL_RETENCAO SET ID_EXTRA = " + id_extra + ", VALOR = " + valor + ", TIPO_FICHA = " + tipo_ficha + " WHERE ID_RETENCAO = " + chave[0];
            chaveValorRetencao.set(posicaoEdicao, chave);
            System.out.println("SQL para alterar retencao: " + sql );
        }
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
        }
        // The saldo and vl_retido are refreshed from the database after the write, so they reflect
        // what was stored, not the grid contents.
        calcularSaldo();
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        // The saved value is written back in the display format, replacing whatever text the
        // editor left in the cell.
        eddyModel.setValueAt( Util.parseSqlToBrFloat( valor ), posicaoEdicao, 3);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * The branches are tested in order, and the first match wins. Key listeners run before
     * JTable's own key bindings move the selection, so getSelectedRow still gives the row that was
     * selected before an arrow key.
     */
    private void teclaPrecionada(KeyEvent evt) {
        // Pressing Down on the last row while navigating appends a new row instead of moving.
        if (evt.getKeyCode() == KeyEvent.VK_DOWN
                && eddyModel.getRowCount() == tblRetencao.getSelectedRow() + 1
                && statusGrid == StatusGrid.NAVEGACAO) {
            inserirRetencao();
        } else if (   
                (evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                && posicaoEdicao == tblRetencao.getSelectedRow()) {
            salvarRetencao();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0) {
            removerRetencao();
        } else if ( statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 
                && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT ) {
            alterarRetencao();
        }
    }
    
    /**
     * Builds the dialog in three areas of a BorderLayout: a white header with the title at the
     * top, a bar with the Fechar button at the bottom, and in the centre the grid's scroll pane
     * above a row with the five action labels, the empenho value and the saldo.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        txtSaldo = new componente.EddyNumericField();
        jLabel31 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        txtValor = new componente.EddyNumericField();
        scrlRetencao = new javax.swing.JScrollPane();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();

        // Closing through the window decoration disposes the dialog without saving an open row and
        // without calling the callback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Retenções");
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 45));
        jPanel1.setRequestFocusEnabled(false);
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("INFORME AS RETENÇÕES");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(427, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        // Alt+F triggers Fechar, which runs the same save-then-callback path as a click.
        jButton3.setMnemonic('F');
        jButton3.setText("Fechar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButton3)
                .add(12, 12, 12))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setPreferredSize(new java.awt.Dimension(100, 100));
        // The saldo is display-only: it is not editable and not focusable, and it is filled only
        // by calcularSaldo.
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new java.awt.Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldo.setName("");
        txtSaldo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSaldoKeyPressed(evt);
            }
        });

        jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel31.setForeground(new java.awt.Color(0, 0, 204));
        jLabel31.setText("Saldo:");
        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");
        // The empenho value is display-only and set once by the constructor. The percentage and
        // saldo calculations all read their base value from this field.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValor.setName("");
        scrlRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        // The icons are loaded from /img on the classpath, and each label's mouse click calls the
        // matching action method.
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setToolTipText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrlRetencao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(8, 8, 8)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                        .add(jLabel26)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel31)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(scrlRetencao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel31)
                        .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel26))
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its preferred layout; the constructor later replaces that size
        // with a fixed one before centring.
        pack();
    }//GEN-END:initComponents

    /**
     * Removing by click follows the same rules as the Delete key, including the confirmation
     * prompt in navigation.
     */
    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerRetencao();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarRetencao();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarRetencao();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarRetencao();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirRetencao();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void txtSaldoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSaldoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtSaldoKeyPressed

    /**
     * Saves an open row first, then reports vl_retido, the database total from the last
     * calcularSaldo, to the callback, and disposes the dialog.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            salvarRetencao();
        }
   
        if ( callback != null ) {
            callback.acao( vl_retido );
        }
        
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    /**
     * The action labels are public, so code outside this class can reach them as well;
     * alterarStatusGrid sets their enabled state from statusGrid.
     */
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JScrollPane scrlRetencao;
    private componente.EddyNumericField txtSaldo;
    private componente.EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables

}
