/*
 * Shows and edits, in a Swing panel, the rows of CONTABIL_DEMONSTRATIVO_RPPS for the exercise
 * chosen in comboExercicio and the current Global.Orgao.id, each row holding a description and six
 * bimonthly values. The constructor builds the form, sets up the grid model, fills the exercise
 * combo and then loads the grid; any later change of the combo reloads it. Editing follows a small
 * state machine: alterar snapshots a row and enters ALTERACAO, salvar writes an INSERT or UPDATE,
 * and cancelar restores or drops the row, after which both return to NAVEGACAO. alterarStatusGrid
 * switches the buttons that the F-key handlers check. Grid rows and the chaveValor vector are
 * matched by index, and incluirAnexo replaces an exercise's rows with a fixed list and reloads the
 * grid.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Extends HotkeyPanel and overrides its eventoF* hooks below, so the function keys reach the same
 * actions as the buttons, under the same administrator checks.
 */
public class DemonstrativoRPPS extends HotkeyPanel {
    
    /**
     * The empty body gives F3 no action on this screen.
     */
    protected void eventoF3() {
    }
    
    protected void eventoF4() {
        // The hotkeys only act for administrators and when the matching button is enabled, so
        // F4/F7/F8 follow the state set by alterarStatusGrid.
        if (Global.administrador && btnAlterar.isEnabled()){
            alterar();
        }
    }
    
    /**
     * The empty body gives F5 no action on this screen.
     */
    protected void eventoF5() {
    }
    
    /**
     * F7 saves the row being edited. btnSalvar is enabled only in INSERCAO or ALTERACAO, so in
     * NAVEGACAO the key does nothing.
     */
    protected void eventoF7() {
        if (Global.administrador && btnSalvar.isEnabled()){
            salvar();
        }
    }
    
    /**
     * F8 abandons the current edit. btnCancelar is enabled only while a row is being inserted or
     * altered, so pressing F8 during navigation leaves the grid untouched.
     */
    protected void eventoF8() {
        if (Global.administrador && btnCancelar.isEnabled()){
            cancelar();
        }
    }
    
    /**
     * F12 closes the panel whenever btnFechar is enabled. Unlike F4, F7 and F8, it needs no
     * administrator rights.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()){
            fechar();
        }
    }

    
    /**
     * Edit mode of the grid. INSERCAO marks a newly added row, ALTERACAO an existing row being
     * changed, and NAVEGACAO no row in edit. salvar picks INSERT or UPDATE from it, and cancelar
     * picks between removing and restoring the row.
     */
    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /**
     * Gate for comboExercicioActionPerformed. It stays false while preencherCombos adds items.
     * Adding the first item to an empty JComboBox selects it and fires the action listener, so
     * that early event does not reload the grid. The constructor sets the flag to true just before
     * its own preencherGrid call.
     */
    private boolean mudando_valor = false;
    /**
     * The grid actually shown and edited. iniciarTabela creates it and puts it in scrlReceita in
     * place of the designer-made tblMain.
     */
    private JTable tblPrincipal;
    /**
     * Base query, which preencherGrid extends with the exercise and organ filter and the ordering.
     * The first seven selected fields line up with the grid's seven columns by index. ID_RPPS, the
     * last field, is the column named in chave.
     */
    private String sql_receita = "SELECT E.NOME, E.VL_BIM1, E.VL_BIM2, E.VL_BIM3, E.VL_BIM4, E.VL_BIM5, E.VL_BIM6, E.ID_RPPS\n" +
                                 "FROM CONTABIL_DEMONSTRATIVO_RPPS E";
    /**
     * Key column names passed with the query. salvar sizes the key array of a newly inserted row
     * from its length, one element here.
     */
    private String[] chave = {"ID_RPPS"};
    private EddyTableModel eddyModel;
    /**
     * Holds one String[] of key values per grid row, at the same index as the row; salvar reads
     * element 0 as the row's ID_RPPS. Any code that adds or removes a grid row must make the same
     * change here, or later updates would hit the wrong database row.
     */
    private Vector chaveValor = new Vector();
    /**
     * Editor components for the grid, one per column, installed by iniciarTabela. alterar preloads
     * the six numeric fields with the row's current text before editing starts.
     */
    private final JTextField txtDescricao = new JTextField();
    private final EddyNumericField edtBim1 = new EddyNumericField();
    private final EddyNumericField edtBim2 = new EddyNumericField();
    private final EddyNumericField edtBim3 = new EddyNumericField();
    private final EddyNumericField edtBim4 = new EddyNumericField();
    private final EddyNumericField edtBim5 = new EddyNumericField();
    private final EddyNumericField edtBim6 = new EddyNumericField();
    /**
     * Model index of the row being edited. salvar and cancelar act on this index, so it must still
     * point at the row that alterar set up when they run.
     */
    private int posicaoEdicao = -1;
    /**
     * Current edit mode. iniciarTabela sets it to NAVEGACAO, so it holds a value before any
     * handler reads it.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the edited row's cell data, taken by alterar. cancelar writes it back in ALTERACAO
     * mode.
     */
    private EddyTableModel.Row linhaAntiga;
    private double val_anterior;
    private double vlOrcada = 0;
    private Acesso acesso;
    private FrmPrincipal principal;
    
    /**
     * The order of these steps matters. The table model must exist before preencherGrid writes
     * rows into it. The combo must already hold the exercises so preencherGrid can read the
     * selected id. mudando_valor is switched on only after the combo is filled, so loading the
     * combo does not trigger an extra reload.
     */
    public DemonstrativoRPPS(FrmPrincipal principal, Acesso a) {
        this.acesso = a;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        preencherCombos();
        mudando_valor = true;
        preencherGrid();
        // Non-administrators can only view the grid. The edit buttons are hidden here, and the
        // button handlers and F-keys also check Global.administrador. btnIncluir stays visible,
        // but its handler applies the same check.
        if (! Global.administrador){
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }
    
    /**
     * Empties the model, then runs the filtered query for the selected exercise and the current
     * organ. ModeloAbstratoBusca.preencherGrid loads the rows into eddyModel and their keys into a
     * fresh chaveValor, and aposPreencherGrid then converts the value columns for display.
     */
    private void preencherGrid(){
        eddyModel.clearRows();
        String id_exercicio;
        // getSelectedIndex is -1 when nothing is selected, for example when the EXERCICIO query
        // returned no rows.
        if (comboExercicio.getSelectedIndex() != -1){
            id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            // With no exercise, the filter becomes ID_EXERCICIO = NULL. Under SQL comparison rules
            // that matches no row, so the grid stays empty instead of the query failing.
            id_exercicio = "NULL";
        }
        String sql = "";
        // With exercise 5 selected, the WHERE reads E.ID_EXERCICIO = 5 AND E.ID_ORGAO = followed
        // by the quoted organ id. The exercise id goes in unquoted, as a number, while the organ
        // id passes through Util.quotarStr.
        sql = sql_receita + " WHERE E.ID_EXERCICIO = " + id_exercicio + "  AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY E.ID_RPPS";
        // A new vector is created rather than cleared, so the keys loaded here replace the old
        // ones wholesale and stay index-aligned with the reloaded rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        aposPreencherGrid();
    }
    
    /**
     * Rewrites columns 1 to 6 of every row through Util.parseSqlToBrFloat, turning the values read
     * from the database into the display form. salvar later parses that form back with
     * parseBrStrToDouble. Column 0, the description, is left as read, and an empty grid skips the
     * loop.
     */
    private void aposPreencherGrid(){
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 1).getData()), i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 3).getData()), i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 4).getData()), i, 4);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 5).getData()), i, 5);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getCellAt(i, 6).getData()), i, 6);
        }
    }
    
    /**
     * Stores the mode and sets the three edit buttons. INSERCAO and ALTERACAO give the same state,
     * with Alterar off and Salvar and Cancelar on; NAVEGACAO is the reverse. btnIncluir and
     * btnFechar are not touched here.
     */
    private void alterarStatusGrid(StatusGrid statusGrid){
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
                //inserção
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                //alteração
                btnAlterar.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                //navegação
                btnAlterar.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnCancelar.setEnabled(false);
                break;
            default:
                break;
        }
    }
    
    private void iniciarTabela(){
        // Safe to run before the table exists, because it only touches statusGrid and the buttons.
        // It also ensures statusGrid is never null when the first handler reads it.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        
        // The new table replaces tblMain as the view of scrlReceita. tblMain remains a field but
        // is no longer displayed.
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.BOLD, 11));
        scrlReceita.setViewportView(tblPrincipal);
        // With auto-resize off, the preferred widths set below are kept and the scroll pane
        // scrolls horizontally instead of squeezing the columns.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The seven columns follow the query's first seven fields: description, then bimesters 1
        // to 6. aposPreencherGrid, alterar and salvar address cells by these model indexes, so
        // reordering columns here means changing those methods too.
        eddyModel = new EddyTableModel();
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Descricao");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("1º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("2º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("3º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("4º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("5º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("6º Bim");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        // Widths by column index: 450 for the description and 100 for each bimester, 1050 pixels
        // in total. The loop below runs over the column model's count, so this array must have one
        // entry per column.
        int[] tamanhoColunas = {450, 100, 100, 100, 100, 100, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Each column edits through its own component, so alterar can preset a value by setting
        // the text of the matching field, for example edtBim3 for model column 3.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtDescricao));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtBim1));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtBim2));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtBim3));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtBim4));
        tblPrincipal.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtBim5));
        tblPrincipal.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtBim6));
        
        txtDescricao.setFont(new Font("Dialog", Font.BOLD, 11));
        
        // Must run after the editors are assigned, because it reads them back from the column
        // model and casts them to DefaultCellEditor.
        instalarListenersEditores();
    }

    /**
     * Adds a CellEditorListener to the editors of columns 0, 1 and 2. Both callbacks of each
     * listener have empty bodies, so stopping or cancelling an edit in those columns starts no
     * extra work.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
    }
    
    /**
     * Detaches this panel from its container and, when a main frame was given, asks it to show its
     * default body. getParent is used without a null check, so the panel must still be inside a
     * container when this runs.
     */
    private void fechar(){
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }
    
    /**
     * Loads every exercise id into comboExercicio, newest first, using the id both as the label
     * and as the value. An exception while reading the rows is printed and ends the loop, leaving
     * the combo with the items added so far.
     */
    private void preencherExercicio(){
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";
        // Each element of the returned vector is cast to Object[], one per result row, with column
        // 0 holding ID_EXERCICIO.
        Vector matriz = acesso.getMatrizPura(sql);
        
        try {
            for(int i = 0; i < matriz.size(); i++){
                Object obj[] = (Object [])matriz.get(i);
                String mostrar = obj[0].toString();
                String id = obj[0].toString();
                comboExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e){
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }
    
    private void cancelar(){
        // editCellAt(-1, -1) first stops any active cell editor, then starts no new edit because
        // the coordinates are out of range. This keeps an open editor from writing its text into a
        // row that is about to be restored or removed.
        tblPrincipal.editCellAt(-1, -1);
        // Any mode other than ALTERACAO is treated as an unsaved insertion, and the row at
        // posicaoEdicao is removed from the model. The cancel button and F8 are enabled only in
        // INSERCAO or ALTERACAO.
        if (statusGrid != StatusGrid.ALTERACAO){
            eddyModel.removeRow(posicaoEdicao);
        } else {
            // For an alteration, each cell of the row is overwritten with the data alterar saved
            // in linhaAntiga. The loop runs over linhaAntiga's cell count, which alterar made
            // equal to the row's.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            // The change events repaint the grid with the restored values, and the row loses its
            // editable flag and alteration colour.
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }
    
    /**
     * Fills the form's only combo, the exercise list.
     */
    private void preencherCombos(){
        preencherExercicio();
    }
    
    /**
     * Commits the row at posicaoEdicao. It ends cell editing, checks the exercise, reads the
     * description and six values, and redisplays the values in the standard format. It then runs
     * an INSERT in INSERCAO mode or an UPDATE in ALTERACAO mode and returns the grid to NAVEGACAO.
     */
    private void salvar() {
        try {
            // stopCellEditing moves the editor's pending text into the model, so the reads below
            // include the cell typed last. JTable.getCellEditor returns null when no cell is being
            // edited, and the resulting exception is caught and ignored.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception essa_exce_so_eh_jogada_pra_pular_o_stop_cell_acima_quando_n_tem_cellEditor) {
        }

        // Without an exercise the statement cannot be built, so the method warns and returns with
        // the row still in edit mode.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;

        // Each cell is read as a string and turned into a double by Util.parseBrStrToDouble. The
        // doubles are then concatenated into the SQL with Java's default double text, which uses a
        // dot as the decimal separator. For example, 1500.5 is written as 1500.5, and values of
        // ten million or more appear in exponent form such as 1.0E7.
        String id_ano = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());
        String nome = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0));
        double vl_bim1 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
        double vl_bim2 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
        double vl_bim3 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
        double vl_bim4 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
        double vl_bim5 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
        double vl_bim6 = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));
        
        // Writes the parsed numbers back into the cells, so a saved row shows the same display
        // format as rows loaded by preencherGrid.
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim1),  posicaoEdicao, 1);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim2),  posicaoEdicao, 2);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim3),  posicaoEdicao, 3);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim4),  posicaoEdicao, 4);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim5),  posicaoEdicao, 5);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_bim6),  posicaoEdicao, 6);

        // A new row gets its ID_RPPS from gerarChave before the INSERT. The exercise id and the
        // numbers are written unquoted, and the organ id and description go through
        // Util.quotarStr.
        if (statusGrid == StatusGrid.INSERCAO) {
            // inserir
            int id_rpps = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
            sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1, VL_BIM2, VL_BIM3, VL_BIM4, VL_BIM5, VL_BIM6) VALUES ("
                    + id_rpps + ", "
                    + id_ano + ", "
                + Util.quotarStr(Global.Orgao.id) + ", "
                    + Util.quotarStr(nome) + ", "
                    + vl_bim1 + ", "
                    + vl_bim2 + ", "
                    + vl_bim3 + ", "
                    + vl_bim4 + ", "
                    + vl_bim5 + ", "
                    + vl_bim6 + ")";

            System.out.println("SQL para inserir receita: " + sql);
            // A one-element key array is placed in chaveValor at posicaoEdicao, so later actions
            // on this row find its new ID_RPPS at the row's index.
            String idx[] = new String[chave.length];
            idx[0] = id_rpps + "";

            chaveValor.add(posicaoEdicao, idx);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // The UPDATE sets VL_BIM1 to VL_BIM6 and finds the database row by the ID_RPPS held in
            // chaveValor at this grid index.
            String idx[] = (String[]) chaveValor.get(posicaoEdicao);
            String where = " WHERE ID_RPPS = " + idx[0];
            
            sql = "UPDATE CONTABIL_DEMONSTRATIVO_RPPS SET VL_BIM1 = " + vl_bim1 + ", " +
                    "VL_BIM2 = " + vl_bim2 + ", " +
                    "VL_BIM3 = " + vl_bim3 + ", " +
                    "VL_BIM4 = " + vl_bim4 + ", " +
                    "VL_BIM5 = " + vl_bim5 + ", " +
                    "VL_BIM6 = " + vl_bim6 +
                    where;
            
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar anexo V: " + sql);
        }
        // executarSQL returns false on failure, and the stored error message is then shown. The
        // grid row is closed for editing and the mode returns to NAVEGACAO in either case.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar Anexo V.", acesso.getUltimaMensagem());
        }
        
        // Ends the edit on screen: the row becomes read-only, its foreground colour is reset, and
        // only that row is repainted.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }
    
    private void inserir() {
        if (statusGrid != StatusGrid.NAVEGACAO){
            cancelar();
        }
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;
        if (posicaoEdicao == -1) {
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        tblPrincipal.requestFocus();
    }
    
    /**
     * Starts editing the selected row. It copies the row's cells into linhaAntiga for cancelar,
     * preloads the six numeric editors, marks the row editable and coloured, and switches to
     * ALTERACAO. With no row selected it only shows a warning and the mode stays unchanged.
     */
    private void alterar(){
        if (tblPrincipal.getSelectedRow() != -1) {
            // The selected row index from the table is used directly as the index into the model
            // and chaveValor. That holds because the table is neither sorted nor filtered.
            posicaoEdicao = tblPrincipal.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            
            // Snapshot for cancelar: a separate Row with the same cell count, given each cell's
            // current data.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String idx[] = (String[]) chaveValor.get(posicaoEdicao);
            
            // The numeric editors receive the row's displayed text, so an edit in columns 1 to 6
            // starts from the current value.
            edtBim1.setText(eddyModel.getValueAt(posicaoEdicao, 1).toString());
            edtBim2.setText(eddyModel.getValueAt(posicaoEdicao, 2).toString());
            edtBim3.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            edtBim4.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());
            edtBim5.setText(eddyModel.getValueAt(posicaoEdicao, 5).toString());
            edtBim6.setText(eddyModel.getValueAt(posicaoEdicao, 6).toString());
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblPrincipal.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);

            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }
    
    private void remover() {
        String[] opcoes = {"Sim", "Não"};
        int opc = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                opcoes, opcoes[0]); // icon, options, initialValue objects
        switch (opc) {
            case JOptionPane.YES_OPTION:
                posicaoEdicao = tblPrincipal.getSelectedRow();
                String idx[] = (String[]) chaveValor.get(posicaoEdicao);
                
                String sql = "DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_RPPS = " + idx[0];

                System.out.println("SQL para remover receita: " + sql);
                if (acesso.executarSQL(sql)) {
                    // The key leaves chaveValor and the row leaves the grid only when the DELETE
                    // succeeded.
                    chaveValor.remove(posicaoEdicao);
                    tblPrincipal.editCellAt(-1, -1);
                    eddyModel.removeRow(posicaoEdicao);
                } else {
                    Util.erro("Falha ao remover receita.", acesso.getUltimaMensagem());
                }
                break;
            case JOptionPane.NO_OPTION:
                break;
        }
    }
    
    /**
     * Rebuilds the demonstrative for the selected exercise and organ. If rows already exist, the
     * user must confirm before all of them are deleted. It then inserts a fixed sequence of rows,
     * each with a new ID_RPPS from gerarChave, a description in NOME and a code in ID. VL_BIM1 to
     * VL_BIM6 are left to their column defaults, and the grid is reloaded.
     */
    private void incluirAnexo(){
        // With no exercise selected, nothing is deleted or inserted.
        if (comboExercicio.getSelectedIndex() == -1){
            return;
        }
        
        String id_exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        
        String sql = "SELECT ID_RPPS FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_EXERCICIO = " + id_exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // This query only decides whether the user must be asked; an empty result goes straight to
        // the inserts.
        Vector matriz = acesso.getMatrizPura(sql);
        
        if (matriz.size() > 0){
            String[] opcoes = {"Sim", "Não"};
            int opc = JOptionPane.showOptionDialog(this, "Existe receitas e despesas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    opcoes, opcoes[0]); // icon, options, initialValue objects
            // Only Sim continues. Não, or closing the dialog, which returns CLOSED_OPTION, falls
            // to default and leaves the existing rows untouched.
            switch (opc) {
                case JOptionPane.YES_OPTION:
                    //continuar
                    break;
                default:
                    //cancelar
                    return;
            }
            
            //excluir todas receitas
            sql = "DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // The delete uses the same exercise and organ filter as preencherGrid, so exactly the
            // rows the grid was showing for this exercise are removed. The return value of
            // executarSQLbd is not read, here or for the inserts below.
            acesso.executarSQLbd(sql);
        }
        
        int chave;
        
        // Every block below follows the same pattern: a new key from gerarChave, then an INSERT of
        // the key, exercise, organ, description and ID. Descriptions that begin with three spaces
        // appear indented under the unindented row before them. Since the grid orders by ID_RPPS,
        // the rows show in insertion order as long as gerarChave hands out increasing keys.
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Pessoal Civil', '-1')";
        // The first Pessoal Civil row carries ID '-1'; the later one in the expense part carries
        // '-8', so the two rows with equal descriptions keep distinct ID values.
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Servidor Ativo Civil', '12102907')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Servidor Inativo Civil', '12102909')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Pensionista Civil', '12102911')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // Pessoal Militar gets ID '-2'; its three indented contribution rows follow it.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Pessoal Militar', '-2')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Militar Ativo', '12102908')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Militar Inativo', '12102910')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Contribuição de Pensionista Militar', '12102912')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Outras Contribuições Previdenciárias', '12103099')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Receita Patrimonial', '13')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receitas Imobiliárias', '131')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Receitas de Valores Mobiliários', '132')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Outras Receitas Patrimoniais', '139')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Receita de Serviços', '16')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // First of two rows described as Outras Receitas Correntes. This one has ID '-3' and the
        // one two blocks below has '19'.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Outras Receitas Correntes', '-3')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Compensação Previdenciária do RGPS para o RPPS', '12104600')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // Second row with the description Outras Receitas Correntes. It is told apart from the
        // earlier one only by its ID, '19' instead of '-3'.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Outras Receitas Correntes', '19')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'RECEITAS DE CAPITAL', '-4')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Alienação de Bens', '22')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Outras Receitas de Capital', '25')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // From here the rows are upper-case totals and transfers, each on its own without indented
        // children.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'RECEITAS PREVIDÊNCIARIAS - RPPS (INTRA-ORÇAMENTARIAS) (II)', '7')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'REPASSES PREVIDENCIARIOS PARA COBERTURA DE DÉFICIT ATURIAL -RPPS (III)', '512170401')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'REPASSES PREVIDENCIARIOS PARA COBERTURA DE DÉFICIT FINANCEIRO -RPPS (IV)', '512170499')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'OUTROS APORTES AO RPPS (V)', '512170499')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // The expense part starts here with Despesas Correntes and Despesas de Capital, followed
        // by the civil and military benefit groups.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Despesas Correntes', '3')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Despesas de Capital', '4')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Pessoal Civil', '-8')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Aposentadorias', '1')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Pensões', '2')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Outros Benefícios Previdenciários', '5')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // Pessoal Militar in the expense part uses ID '-9', distinct from the '-2' used for the
        // same description among the revenues.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Pessoal Militar', '-9')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Reformas', '6')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Pensões', '7')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Outros Benefícios Previdenciários', '8')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Outras Despesas Previdenciárias', '-10')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Compensação Previdenciária de Aposentadorias entre o RPPS e o RGPS', '9')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", '   Compensação Previdenciária de Pensões entre o RPPS e o RGPS', '10')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'DESPESAS PREVIDENCIÁRIAS \u0096 RPPS (INTRA-ORÇAMENTÁRIAS) (VIII)', '11')";
        acesso.executarSQLbd(sql);
        
        // The grid is reloaded here and again at the end. Only the final reload shows the three
        // rows inserted after this point.
        preencherGrid();
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // The last three rows, Caixa, Banco Conta Movimento and Investimentos, are inserted in the
        // same way after the intermediate reload.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Caixa', '111110000')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Banco Conta Movimento', '111120000')";
        acesso.executarSQLbd(sql);
        
        chave = acesso.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
  "VALUES (" + chave + ", " + id_exercicio + "," + Util.quotarStr(Global.Orgao.id) + ", 'Investimentos', '111130000')";
        acesso.executarSQLbd(sql);
        
        // The final reload shows every inserted row in ID_RPPS order and refills chaveValor with
        // their keys, so later edits address the right rows.
        preencherGrid();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        comboExercicio = new javax.swing.JComboBox<>();
        jLabel6 = new javax.swing.JLabel();
        scrlReceita = new javax.swing.JScrollPane();
        // tblMain is placed in scrlReceita here, but iniciarTabela later replaces the viewport
        // view with tblPrincipal.
        tblMain = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnAlterar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(0, 102, 51));
        jLabel9.setText("Demonstrativo RPPS");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        // Top bar: the title label sits above a separator that stretches with the panel width.
        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(519, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        comboExercicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        comboExercicio.setForeground(new java.awt.Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA"); // NOI18N
        // Every selection change runs comboExercicioActionPerformed, which reloads the grid once
        // mudando_valor is true.
        comboExercicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboExercicioActionPerformed(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Exercício:");

        scrlReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tblMain.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlReceita.setViewportView(tblMain);

        // Centre area: the exercise label and combo on one baseline, with the grid's scroll pane
        // below taking the remaining space.
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrlReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 92, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(comboExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Starts disabled, matching NAVEGACAO, the mode iniciarTabela sets right after this form
        // is built.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        // Starts disabled for the same reason as btnCancelar; alterarStatusGrid enables it when an
        // edit begins.
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('A');
        // Runs incluirAnexo for administrators. alterarStatusGrid never changes this button, so it
        // stays available in every mode.
        btnIncluir.setText("Incluir Anexo V");
        btnIncluir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnIncluir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnIncluir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Bottom bar: Alterar, Salvar, Cancelar and Incluir Anexo V on the left, then a flexible
        // gap of at least 54 pixels, then Fechar on the right.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Visible to every user, but only administrators get past this check. incluirAnexo itself asks
     * for confirmation before deleting existing rows.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (Global.administrador){
            incluirAnexo();
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * getSelectedItem is null when the combo is empty, and then no reload happens even after
     * mudando_valor is set.
     */
    private void comboExercicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboExercicioActionPerformed
        if (mudando_valor && comboExercicio.getSelectedItem() != null) {
            preencherGrid();
        }
    }//GEN-LAST:event_comboExercicioActionPerformed

    /**
     * Same administrator check as the F4 handler. No isEnabled test is needed, because a disabled
     * JButton does not fire its action listener.
     */
    private void btnAlterarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
        if (Global.administrador){
            alterar();
        }
    }//GEN-LAST:event_btnAlterarActionPerformed

    /**
     * Administrator-only save. The button is enabled only in INSERCAO or ALTERACAO, so salvar
     * always runs with a row in edit.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (Global.administrador){
            salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Administrator-only cancel. It is reachable only while a row is being inserted or altered,
     * the two cases cancelar handles.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (Global.administrador){
            cancelar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closing needs no permission, matching the F12 handler.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void exibirPrevisao(){
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAlterar;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    /**
     * A raw JComboBox whose items are CampoValor objects added by preencherExercicio; readers cast
     * getSelectedItem back to CampoValor.
     */
    private javax.swing.JComboBox comboExercicio;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    /**
     * Scroll pane whose view iniciarTabela swaps for tblPrincipal.
     */
    private javax.swing.JScrollPane scrlReceita;
    /**
     * Designer-made table, replaced by tblPrincipal as the view of scrlReceita.
     */
    private javax.swing.JTable tblMain;
    // End of variables declaration//GEN-END:variables
}
