/*
 * Lets the user split one opening entry in CONTABIL_ABERTURA into child entries, each with a
 * resource picked from CONTABIL_RECURSO and a value. Each child is stored as a new row whose
 * ID_PARENTE and TIPO_PARENTE point back to the parent. The constructor loads the resource combo,
 * the existing children into a grid, the parent's account id and the remaining balance, which is
 * the parent value minus the sum of its children. A small state machine in statusGrid (navigation,
 * insertion, alteration) decides which action labels are enabled and what save, cancel and remove
 * do. posicaoEdicao names the row being edited and linhaAntiga holds its earlier cells. Grid keys
 * and action labels both lead to the same insert, alter, save, cancel and remove methods, and
 * every save or delete recomputes the balance from the database.
 */
package contabil.abertura;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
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
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Modal dialog whose grid data lives in eddyModel. Cells are addressed by column index throughout:
 * 0 is the resource, 1 the value as a Brazilian-formatted string, 2 the child's ID_ABERTURA and 3
 * its TIPO_ABERTURA.
 */
public class DlgDesmembrarAbertura extends HotkeyDialog {

    //Variaveis
    private int id_regempenho = 0;
    private Acesso acesso;
    /**
     * Key columns handed to ModeloAbstratoBusca.preencherGrid; together they identify one child
     * row, and remove and update later read them back from grid columns 2 and 3.
     */
    private String[] chaveAbertura = {"ID_ABERTURA", "TIPO_ABERTURA"};
    private EddyTableModel eddyModel;
    private JTable tblAbertura;
    /**
     * Serves both as the cell editor for column 0 and as the lookup list that turns a stored
     * ID_APLICACAO into its display item, in preencherGridAbertura and in salvarDesmembramento.
     */
    private final JComboBox editorRecurso = new JComboBox();
    private final EddyNumericField editorValor = new EddyNumericField();
    /**
     * Index of the row being inserted or altered; -1 until the first edit. It is not reset after a
     * save or cancel, so it keeps pointing at the last edited row.
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cells taken when editing starts. Cancel and remove copy it back into the
     * row, and save reads its value cell so the old amount is added back to the balance during the
     * check.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Sum of VALOR over all children of the parent, refreshed from the database by each
     * calcularSaldo call.
     */
    private double vlAbertura = 0;
    /**
     * Parent row's ID_CONTA, read once in preencherIdBanco and only shown in txtIdConta.
     */
    private int idConta = 0;
    private int idAbertura = 0;
    private String tipoAbertura = "";
    /**
     * Parent's value as given to the constructor; calcularSaldo compares the balance against it.
     */
    private double valorTotal;
    
    /**
     * Grid modes. INSERCAO and ALTERACAO both mean one row at posicaoEdicao is open for editing;
     * NAVEGACAO means no row is being edited.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    /**
     * Closing hook that disposes at once. Unlike the Fechar button, it does not save a pending row
     * first.
     */
    protected void eventoF6() {
        dispose();
    }

    /**
     * idAbertura and tipoAbertura identify the parent entry being split; valor is its total, shown
     * read-only and used as the base of the balance.
     */
    public DlgDesmembrarAbertura(Acesso acesso, int idAbertura, String tipoAbertura, double valor) {
        // A null owner with modal true blocks the caller until the dialog is disposed.
        super((Frame) null, true);
        initComponents();
        this.acesso = acesso;
        this.valorTotal = valor;
        this.idAbertura = idAbertura;
        this.tipoAbertura = tipoAbertura;
        // initComponents has to run first because it creates scrlAbertura and the action labels
        // that this call and alterarStatusGrid use. The combo is filled inside this call, before
        // preencherGridAbertura maps stored ids onto combo items.
        iniciarTabelaAbertura();
        preencherGridAbertura();
        preencherIdBanco();
        // txtValor must hold the parent value before calcularSaldo, which parses it back to
        // compute the balance.
        txtValor.setText(Util.parseSqlToBrFloat(valor));
        calcularSaldo();
        setSize(630, 380);
        
        //Posicionar
        Dimension dimension = this.getToolkit().getScreenSize();
        // Centers the 630x380 window. For example, on a 1920x1080 screen x = (1920 - 630) / 2 =
        // 645 and y = (1080 - 380) / 2 = 350.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        
        tblAbertura.requestFocus();
    }

    /**
     * Moves focus to the next component when the typed character equals VK_ENTER. Any other key is
     * ignored.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = this.getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds the JTable inside the scroll pane with four columns, sets the column editors and
     * their listeners, fills the resource combo and attaches the key handler that drives the
     * grid's states.
     */
    private void iniciarTabelaAbertura() {
        // Sets the mode before the table exists, so the labels start in navigation mode (insert,
        // alter and remove on; save and cancel off).
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblAbertura = new JTable();
        tblAbertura.setFont(new java.awt.Font("Dialog", 0, 11));
        editorRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        editorValor.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlAbertura.setViewportView(tblAbertura);
        eddyModel = new EddyTableModel();

        //Coluna 1
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        //Coluna 2
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        //Coluna 3
        c = new EddyTableModel.Column();
        c.setColumn("Id");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        
        //Coluna 4
        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblAbertura.setModel(eddyModel);

        // One width per column, in the order the columns were added; the loop below runs over the
        // column model's four columns, which matches the array's length.
        int[] tamanhoColunas = {400,150,50,50};
        for (int i = 0; i < tblAbertura.getColumnModel().getColumnCount(); i++) {
            tblAbertura.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAbertura.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Clicking into the value cell keeps the existing text instead of selecting it all.
        editorValor.setSelectAllOnFocus(false);
        //Seta editores de celula
        tblAbertura.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorRecurso));
        tblAbertura.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorValor));
        // Must come after the editors are set, because the listeners fetch each column's editor
        // and cast it to DefaultCellEditor.
        instalarListenersEditores();
        preencherCombos();

        // Every key press on the table goes to teclaPressionada, which chooses insert, save,
        // cancel, remove or alter from the key and the current mode.
        tblAbertura.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent e) {
                teclaPressionada(e);
            }
        });
    }

    /**
     * Opens the row at posicaoEdicao for editing but keeps the id and type cells locked, so the
     * user can change only the resource and the value. It does nothing while posicaoEdicao is -1.
     */
    void definirCamposEditaveis() {
        if (posicaoEdicao > -1) {
            eddyModel.getRow(posicaoEdicao).setRowEditable(true);
            eddyModel.getRow(posicaoEdicao).getCell(2).setEditable(false);
            eddyModel.getRow(posicaoEdicao).getCell(3).setEditable(false);
            // Repaints the row so the editable flags take effect.
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /* Instala os listeners dos editores: o recurso escolhido no combo é gravado
     * na célula e o valor digitado na tabela é convertido para o formato
     * brasileiro.
     */
    private void instalarListenersEditores() {
        //Listener da tabela
        DefaultCellEditor cellEditorRecurso = (DefaultCellEditor) tblAbertura.getColumnModel().getColumn(0).getCellEditor();
        // When a resource edit ends, the editor's value is matched back to a combo entry and the
        // cell receives that entry's display text. If nothing is selected, the cell receives an
        // empty string.
        cellEditorRecurso.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {

                // Runs only while posicaoEdicao is above zero.
                if (posicaoEdicao > 0) {
                    String val = cellEditorRecurso.getCellEditorValue().toString();
                    // Selects the combo entry matching the edited value, so getSelectedItem below
                    // reflects what the user chose.
                    Util.buscarItemCombo(val, editorRecurso);
                    val = "";
                    if (editorRecurso.getSelectedItem() != null) {
                        val = editorRecurso.getSelectedItem().toString();
                        if (val == null) {
                            val = "";
                        }
                    }
                    // Writes the text into the model directly and fires a cell update so the grid
                    // shows it.
                    eddyModel.getRow(posicaoEdicao).getCell(0).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        //Listener da tabela
        DefaultCellEditor cellEditorValor = (DefaultCellEditor) tblAbertura.getColumnModel().getColumn(1).getCellEditor();
        // When a value edit ends, text without a comma is treated as an SQL-style number and
        // rewritten in Brazilian format. That way parseBrStrToDouble in salvarDesmembramento reads
        // it consistently.
        cellEditorValor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // The cell at posicaoEdicao, column 1, must hold a String here or the cast fails.
                if (!((String) eddyModel.getValueAt(posicaoEdicao, 1)).contains(",")) {
                    eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getValueAt(posicaoEdicao, 1)), posicaoEdicao, 1);
                    eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Reloads the combo with every CONTABIL_RECURSO row whose NIVEL is at least 1, ordered by id.
     */
    private void preencherRecurso() {
        editorRecurso.removeAllItems();
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO where NIVEL >= 1 ORDER BY ID_RECURSO";
        ArrayList matriz = new ArrayList();
        acesso.getMatrizPura(sql, matriz);
        for (int i = 0; i < matriz.size(); i++) {
            Object obj[] = (Object[]) matriz.get(i);
            // Display text is the id passed through Util.mascarar with this mask, followed by " -
            // " and the name; the raw id is kept separately.
            String mostrar = Util.mascarar("##.###.#####", obj[0].toString()) + " - " + obj[1];
            String id = obj[0].toString();
            // CampoValor pairs the display text with the id; getId is later used as ID_APLICACAO.
            editorRecurso.addItem(new CampoValor(mostrar, id));
        }
    }

    private void preencherCombos() {
        preencherRecurso();
    }

    /**
     * Loads the children of the parent for the current exercise and organ into the grid, then
     * converts each row's stored cells into the forms the editors use.
     */
    private void preencherGridAbertura() {
        //Preencher tabela abertura
        String sql;
        sql = "SELECT ID_APLICACAO, VALOR, ID_ABERTURA, TIPO_ABERTURA\n"
                + " FROM CONTABIL_ABERTURA\n"
                + " WHERE ID_PARENTE =  "+ idAbertura +"\n"
                + " AND TIPO_PARENTE = "+ Util.quotarStr(tipoAbertura) +"\n"
                + " AND ID_EXERCICIO = "+ Global.exercicio +"\n"
                + " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        // preencherGrid fills eddyModel from the query's four columns in order, so column 0 first
        // holds the raw ID_APLICACAO and column 1 the raw VALOR.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveAbertura, new Vector());
        //Montar classe CampoValor
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Reads the stored application id from column 0; prefixing "" makes a null cell the
            // text "null" rather than throwing.
            CampoValor cv = new CampoValor(null, "" + (String) eddyModel.getRow(i).getCell(0).getData());
            Util.selecionarItemCombo(cv.getId(), editorRecurso);
            // Replaces the raw id with whatever combo item is now selected, so column 0 holds a
            // CampoValor like the one the editor produces.
            eddyModel.setValueAt(editorRecurso.getSelectedItem(), i, 0);
            // Reformats VALOR into Brazilian text, because the value listener and the save code
            // both parse column 1 as such text.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(1).getData()), i, 1);
        }
        eddyModel.fireTableDataChanged();
        
        // With no children yet, a blank row opens at once in insertion mode, so the user can start
        // typing right away.
        if (eddyModel.getRowCount() == 0){
            inserirRecurso();
        }
    }
    
    /**
     * Reads the parent's ID_CONTA and shows it. If no row matches, idConta stays 0 and the field
     * keeps its empty text.
     */
    private void preencherIdBanco(){
        String sql = "SELECT ID_CONTA FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = "+ idAbertura +" AND TIPO_ABERTURA = "+ Util.quotarStr(tipoAbertura) +" AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +" AND ID_EXERCICIO = "+ Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0){
            idConta = Util.extrairInteiro(((Object[])v.get(0))[0]);
            txtIdConta.setText( Util.extrairStr(idConta) );
        }
    }
    
    /**
     * Recomputes vlAbertura from the children's VALOR sum and shows the remaining balance. If the
     * balance equals the parent's total, the parent's DESMEMBRADO flag is cleared.
     */
    private void calcularSaldo(){
        String sql = " SELECT SUM(VALOR) AS TOTAL\n"
                + " FROM CONTABIL_ABERTURA\n"
                + " WHERE ID_PARENTE =  "+ idAbertura +"\n"
                + " AND TIPO_PARENTE = "+ Util.quotarStr(tipoAbertura) +"\n"
                + " AND ID_EXERCICIO = "+ Global.exercicio +"\n"
                + " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        Vector v = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY always returns exactly one row, so get(0) exists even when
        // the parent has no children.
        vlAbertura = Util.extrairDouble( ((Object[])v.get(0))[0] );
        
        //Calcular saldo
        double vl =  Util.parseBrStrToDouble( txtValor.getText() );
        // For example, with a parent value of 1000 and children summing 600, the balance is 400.
        double saldo = vl - vlAbertura;
        txtSaldo.setText( Util.parseSqlToBrFloat( saldo ) );
        
        // The balance equals the total only when the children's sum comes to zero, as after the
        // last child is deleted. In that case the parent is no longer marked as split.
        if(saldo == valorTotal){
            sql = "UPDATE CONTABIL_ABERTURA "
                    + " SET DESMEMBRADO = NULL"
                    + " WHERE ID_ABERTURA = "+ idAbertura +""
                    + " AND TIPO_ABERTURA = "+ Util.quotarStr(tipoAbertura)
                    + " AND ID_EXERCICIO = "+ Global.exercicio
                    + " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
            if(!acesso.executarSQL(sql)){
                Util.erro("Falha ao atualizar registro desmembrado.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Removes the selected row. In navigation mode it asks for confirmation and deletes the child
     * from the database. In insertion mode it only drops the grid row; in alteration mode it
     * restores the row from linhaAntiga instead of removing it.
     */
    private void removerAbertura() {
        if (tblAbertura.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // A database delete happens only in navigation mode, where the row is a saved child; a
            // row being inserted has no database record yet.
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) { //Deletar no banco
                String opcoes[] = {"Sim", "Não"};
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                        "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, opcoes, opcoes[0]) != 0) {
                    // Any answer other than "Sim" (index 0), including closing the dialog, aborts
                    // without changes.
                    return;
                }
                //Deletar aqui
                posicaoEdicao = tblAbertura.getSelectedRow();
                // The child is identified by the id and type stored in grid columns 2 and 3,
                // limited to the current exercise and organ.
                String sql = "DELETE FROM CONTABIL_ABERTURA\n"
                        + " WHERE ID_ABERTURA =  "+ Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 2))
                        +"\n AND TIPO_ABERTURA = "+ Util.quotarStr(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)))
                        +"\n AND ID_EXERCICIO = "+ Global.exercicio
                        +"\n AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
                System.out.println("SQL para remover abertura: "+ sql);
                if(!acesso.executarSQL(sql))
                    Util.erro("Falha ao remover abertura.", acesso.getUltimaMensagem());
                // Recomputes the balance after the delete; if no children remain this also clears
                // the parent's split flag.
                calcularSaldo();
            }

            tblAbertura.editCellAt(-1, -1);
            if (statusGrid != StatusGrid.ALTERACAO) {
                eddyModel.removeRow(posicaoEdicao);
            } else {
                // Alteration mode: copies each saved cell back, so the row shows its values from
                // before editing and stays in the grid.
                EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
                for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                    row.setCellData(i, linhaAntiga.getCell(i).getData());
                }
                eddyModel.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            }
            // Whatever branch ran, the grid ends in navigation mode.
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Opens the selected row for editing. It snapshots its cells into linhaAntiga, unlocks the
     * resource and value cells, colors it as being altered and switches to alteration mode.
     * Without a selection it only warns.
     */
    private void alterarAbertura() {
        if(tblAbertura.getSelectedRow() != -1){
            // posicaoEdicao is assigned inside the call, so it already names the selected row when
            // definirCamposEditaveis runs.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblAbertura.getSelectedRow());
            // A new Row with copied data keeps the old values even after the user edits the live
            // row.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            definirCamposEditaveis();
            // Loads the current value text into the shared value editor before editing starts.
            editorValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
            row.setRowForeground(CorTabela.CorAlteracao);
            tblAbertura.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblAbertura.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        
    }

    /* Método auxiliar que habilita os botões de acordo com o status.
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
     * Método que cancela operação de Inserir ou Alterar retornando ao status de
     * navegação.
     */
    private void cancelarAbertura() {
        tblAbertura.editCellAt(-1, -1);
        // Any mode other than ALTERACAO removes the row at posicaoEdicao, which covers insertion.
        if (statusGrid != StatusGrid.ALTERACAO) { //Removendo linha se for inserção
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            // Fires a full data change after restoring, then a row update after clearing the edit
            // flag and color.
            eddyModel.fireTableDataChanged();            
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // Keeps at least one row in the grid so there is always somewhere to type.
        if (eddyModel.getRowCount() == 0){
            eddyModel.addRow();
            alterarStatusGrid(StatusGrid.INSERCAO);
        }
    }

    /**
     * Appends a blank row at the end, selects it and opens it for a new child. A row that is
     * already open is cancelled first.
     */
    private void inserirRecurso() {
        // Cancelling first means an unsaved insertion is dropped, or an alteration restored,
        // before the new row is added.
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarAbertura();
        }
        EddyTableModel.Row row = eddyModel.addRow();
        row.setRowEditable(true);
        definirCamposEditaveis();
        // The new row is always the last one, so its index is rowCount - 1; for example, three
        // existing rows give index 3.
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        
        row.setRowForeground(CorTabela.CorInsercao);
        // Selecting the new row matters because teclaPressionada saves on arrow keys only when the
        // selected row equals posicaoEdicao.
        tblAbertura.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblAbertura.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        editorRecurso.requestFocus();
        tblAbertura.requestFocus();
    }

    /**
     * Checks the open row, then inserts a new child copied from the parent or updates the altered
     * child. It then marks the parent as split, recomputes the balance and returns the row to
     * read-only navigation.
     */
    private void salvarDesmembramento() {
        
        // getCellEditor is null when no cell is being edited, so the resulting exception is caught
        // and ignored.
        try{
            tblAbertura.getCellEditor().stopCellEditing();
        }catch(Exception e){
            //Já estava parado
        }
        
        //O recurso é formado pelos dois primeiros dígitos da aplicação
        double vlAnterior = 0d;
        String idRecurso = "";
        String idAplicacao = "";
        double valor;
        int idAberturaRec = 0;
        String tipoAberturaRec = "";
        // Any failure while reading the row's cells, such as a bad number or a short application
        // id, ends the save silently with the row still open.
        try{
            String recursoLinha = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0));
            // Looking up the cell text in the combo also selects the matching entry, so the
            // selected item below belongs to this row.
            if (recursoLinha.isEmpty() || Util.buscarItemCombo(recursoLinha, editorRecurso) == -1) {
                JOptionPane.showMessageDialog(this, "Selecione um recurso.", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
            idAplicacao = ((CampoValor)editorRecurso.getSelectedItem()).getId();
            // The resource keeps the first two characters of the application id and pads with
            // seven zeros; for example, "010020003" gives "010000000".
            idRecurso =  idAplicacao.substring(0, 2) + "0000000";
            valor = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 1).toString());
            if (statusGrid == StatusGrid.ALTERACAO) {
                // Only when altering: the row's old value is added back to the balance in the
                // check below, because the database sum still includes it.
                vlAnterior = Util.parseBrStrToDouble(linhaAntiga.getCell(1).getData().toString());
            }
            idAberturaRec = Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 2));
            // Children are always written with type "ABE".
            tipoAberturaRec = "ABE";
        }catch(Exception ex){
            return;
        }
        //Validações
        
        if (editorRecurso.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um recurso.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Values of zero or less are rejected, and the row stays open.
        if (Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1))) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do recurso deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Worked example: with a balance of 400 and a row previously worth 200, a new value of 500
        // passes (500 <= 600) but 700 is rejected.
        if (valor > Util.parseBrStrToDouble(txtSaldo.getText()) + vlAnterior) {
            JOptionPane.showMessageDialog(this, "O valor dos recursos deve ser menor ou igual ao saldo disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        String sql = null;
        
        //Duplicar esse lançamento para realizar o desmembrando
        sql = " SELECT ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR, ID_FICHA, ID_CONTA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, ID_CONTRATO, ID_EMPENHO, ANO, ID_CONVENIO, DATA_PAGTO FROM CONTABIL_ABERTURA\n"
                + " WHERE ID_ABERTURA =  "+ idAbertura
                +"\n AND TIPO_ABERTURA = "+ Util.quotarStr(tipoAbertura)
                +"\n AND ID_EXERCICIO = "+ Global.exercicio
                +"\n AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        // Reads the parent row so a new child copies all its fields except the ones replaced
        // below.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            if(statusGrid == StatusGrid.INSERCAO){
                int id_abertura = 0;
                // The new child takes the parent's fields but gets this row's VALOR, ID_RECURSO
                // and ID_APLICACAO. It also gets ID_PARENTE and TIPO_PARENTE set to the parent and
                // DESMEMBRADO written as SQL NULL.
                sql = "INSERT INTO CONTABIL_ABERTURA (TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR, ID_FICHA, ID_CONTA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, ID_CONTRATO, ID_EMPENHO, ANO, ID_CONVENIO, DATA_PAGTO, ID_PARENTE, TIPO_PARENTE, DESMEMBRADO) VALUES ('ABE', "
                        + Util.quotarStr(Global.Orgao.id) +"," 
                        + Global.exercicio +", "
                        + Util.quotarStr(qry.getString("ESPECIE")) +", "
                        + (qry.getInt("ID_REGPLANO")>0?qry.getInt("ID_REGPLANO"):null) +", "
                        + valor +", "
                        + (qry.getInt("ID_FICHA")>0?qry.getInt("ID_FICHA"):null) +", "
                        + (qry.getInt("ID_CONTA")>0?qry.getInt("ID_CONTA"):null) +", "
                        + (qry.getInt("ID_FORNECEDOR")>0?qry.getInt("ID_FORNECEDOR"):null) +", "
                        + Util.quotarStr(idRecurso) +", "
                        + Util.quotarStr(idAplicacao) +", "
                        + (qry.getString("ID_RECEITA").equals("")?null:Util.quotarStr(qry.getString("ID_RECEITA"))) +", "
                        + (qry.getString("ID_DESPESA").equals("")?null:Util.quotarStr(qry.getString("ID_DESPESA"))) +", "
                        + (qry.getInt("ID_EXERCICIO_FICHA")>0?qry.getInt("ID_EXERCICIO_FICHA"):null) +", "
                        + (qry.getString("ID_CONTRATO").equals("")?null:Util.quotarStr(qry.getString("ID_CONTRATO"))) +", "
                        + (qry.getInt("ID_EMPENHO")>0?qry.getInt("ID_EMPENHO"):null) +", "
                        + (qry.getInt("ANO")>0?qry.getInt("ANO"):null) +", "
                        + (qry.getString("ID_CONVENIO").equals("")?null:Util.quotarStr(qry.getString("ID_CONVENIO"))) +", "
                        + (qry.getString("DATA_PAGTO").equals("")?null:Util.quotarStr(qry.getString("DATA_PAGTO"))) +", "
                        + idAbertura +", "
                        + Util.quotarStr(tipoAbertura) +", "
                        + null + ")";
                System.out.println("SQL para inserir abertura: "+ sql);
            }else if(statusGrid == StatusGrid.ALTERACAO){
                // An update changes only the resource, application and value of the child, found
                // by the id and type read from the grid row.
                sql = "UPDATE CONTABIL_ABERTURA "
                        + " SET ID_RECURSO = "+ Util.quotarStr(idRecurso) +", "
                        + "ID_APLICACAO = "+ Util.quotarStr(idAplicacao) + ", "
                        + "VALOR = "+  valor
                        + " WHERE ID_ABERTURA = "+ idAberturaRec +""
                        + " AND TIPO_ABERTURA = "+ Util.quotarStr(tipoAberturaRec);
                System.out.println("SQL para alterar abertura: "+ sql);
            }
        }
                
        if(!acesso.executarSQL(sql)){
            Util.erro("Falha ao salvar abertura.", acesso.getUltimaMensagem());
        } else if (statusGrid == StatusGrid.INSERCAO) {
            // After an insert, the highest ID_ABERTURA among this parent's "ABE" children is taken
            // as the new child's id.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT MAX(ID_ABERTURA) FROM CONTABIL_ABERTURA WHERE TIPO_ABERTURA = 'ABE'"
                    + " AND ID_PARENTE = ? AND TIPO_PARENTE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?")) {
                ps.setInt(1, idAbertura);
                ps.setString(2, tipoAbertura);
                ps.setInt(3, Global.exercicio);
                ps.setString(4, Global.Orgao.id);
                Vector vId = acesso.getMatrizPura(ps.executeQuery());
                if (vId.size() > 0) {
                    // Stores the new id and type in columns 2 and 3, so later alters and deletes
                    // of this row can find it in the database.
                    eddyModel.getRow(posicaoEdicao).setCellData(2, ((Object[]) vId.get(0))[0]);
                    eddyModel.getRow(posicaoEdicao).setCellData(3, "ABE");
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao salvar abertura.", ex);
            }
        }
        
        // Whether the save succeeded or failed, the parent is then marked as split.
        sql = "UPDATE CONTABIL_ABERTURA "
                + " SET DESMEMBRADO = 'S'"
                + " WHERE ID_ABERTURA = "+ idAbertura +""
                + " AND TIPO_ABERTURA = "+ Util.quotarStr(tipoAbertura)
                + " AND ID_EXERCICIO = "+ Global.exercicio
                + " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        if(!acesso.executarSQL(sql)){
            Util.erro("Falha ao atualizar registro desmembrado.", acesso.getUltimaMensagem());
        }
        // Recomputes the balance from the database; if the children now sum to zero, this clears
        // the flag set just above.
        calcularSaldo();
        
        // The row is closed even if the SQL failed, and its value is rewritten in Brazilian format
        // from the parsed number.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 1);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Keyboard control of the grid. The first matching rule wins, and each rule depends on both
     * the key and the current mode.
     */
    private void teclaPressionada(KeyEvent evt) {
        // Pressing down on the last row in navigation mode starts a new row instead of moving.
        if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModel.getRowCount() == tblAbertura.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO) { //Verifica se a seta para baixo foi acionada na ultima linha para fazer uma inserção.   
            inserirRecurso();
        } else {
            // Up or down while the open row is still selected saves it before the selection moves.
            if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                    && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                    && posicaoEdicao == tblAbertura.getSelectedRow()) { //Salvar linha atual
                salvarDesmembramento();
            } else {
                // Escape drops or restores the open row.
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) { //Cancelar operação
                    cancelarAbertura();
                } else {
                    // Delete in navigation mode removes the selected row after confirmation.
                    if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0) { //Remover com a tecla delete
                        removerAbertura();
                    } else {
                        // Any other key in navigation, apart from tab, arrows and escape, opens
                        // the selected row for alteration; this lets typing start an edit
                        // directly.
                        if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) { //Alterar de forma normal
                            alterarAbertura();
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposes the shared resource combo, the same instance used as column 0's editor.
     */
    public JComboBox getEditorRecurso() {
        return editorRecurso;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    /**
     * The action labels are public, and alterarStatusGrid toggles their enabled state to match the
     * grid mode.
     */
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JScrollPane scrlAbertura;
    /**
     * Read-only displays: the parent's account id, the remaining balance and the parent's value.
     */
    private componente.EddyNumericField txtIdConta;
    private componente.EddyNumericField txtSaldo;
    private componente.EddyNumericField txtValor;
    // End of variables declaration

    private void initComponents() {

        // Builds the window: a header with the title and account id at the top, a bottom panel
        // holding only the Fechar button, and a center panel with the grid, the five action
        // labels, the parent value and the balance.
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        txtIdConta = new componente.EddyNumericField();
        jLabel32 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        txtSaldo = new componente.EddyNumericField();
        jLabel31 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        txtValor = new componente.EddyNumericField();
        scrlAbertura = new javax.swing.JScrollPane();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Retenções");
        
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 45));
        jPanel1.setRequestFocusEnabled(false);

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("INFORME OS RECURSOS");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Not editable and not focusable, so Enter-based focus moves and tabbing skip it.
        txtIdConta.setEditable(false);
        txtIdConta.setForeground(new java.awt.Color(0, 0, 204));
        txtIdConta.setDecimalFormat("");
        txtIdConta.setFocusable(false);
        txtIdConta.setFont(new java.awt.Font("Dialog", 1, 11));
        txtIdConta.setName("");
        txtIdConta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIdContaKeyPressed(evt);
            }
        });

        jLabel32.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel32.setForeground(new java.awt.Color(0, 0, 204));
        jLabel32.setText("ID Conta:");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel32).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtIdConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel1).add(txtIdConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel32)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE).add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap().add(jButton3).add(12, 12, 12)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(13, 13, 13).add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setPreferredSize(new java.awt.Dimension(100, 100));
        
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
        jLabel26.setText("Valor Abertura:");
        
        // The parent value is display-only; calcularSaldo parses its text back into a number.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValor.setName("");

        scrlAbertura.setFont(new java.awt.Font("Dialog", 0, 11));
        
        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        // Each action label reacts to mouse clicks through a handler that calls the matching grid
        // method.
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
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, scrlAbertura, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE).add(jPanel3Layout.createSequentialGroup().add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(8, 8, 8).add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 122, Short.MAX_VALUE).add(jLabel26).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel31).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap().add(scrlAbertura, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel31).add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel26)).add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);

        // pack sizes the window from the layouts, and the constructor then overrides that size
        // with setSize.
        pack();
    }

    /**
     * The click handlers below run the same methods that teclaPressionada reaches from the
     * keyboard.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {
        removerAbertura();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        cancelarAbertura();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        salvarDesmembramento();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        alterarAbertura();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        inserirRecurso();
    }

    /**
     * Enter pressed in the balance field moves focus on, although the field is created
     * non-focusable.
     */
    private void txtSaldoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * If a row is open it is saved first, then the dialog closes, even when validation stopped the
     * save.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            salvarDesmembramento();
        }
        dispose();
    }

    private void txtIdContaKeyPressed(KeyEvent evt) {
        
    }
}
