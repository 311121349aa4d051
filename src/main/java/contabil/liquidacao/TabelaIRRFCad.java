/*
 * Swing form that edits one exercise (EXERCICIO, keyed by ID_EXERCICIO) and its income-tax
 * withholding brackets in CONTABIL_RETENCAO_IRRF. The inherited cadastro base handles the exercise
 * record, and the grid talks to the database directly with SQL through Acesso. Grid actions
 * (insert, alter, save, cancel, remove) come from the link labels and the table's key listener,
 * and all of them share posicaoEdicao, statusGrid and linhaAntiga. Every grid row has a matching
 * ID_LANCTO key at the same index in chaveValorCGRI. Saving a grid row on a new exercise first
 * inserts the exercise, so each bracket can carry its ID_EXERCICIO.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Single-window editor: the base class handles the exercise header, and this class runs a small
 * state machine over the bracket grid, switching between navigation, insertion and alteration
 * modes.
 */
public class TabelaIRRFCad extends ModeloCadastro {

    /**
     * Kept locally, as well as being passed to the base, because the grid code issues its own
     * SELECT, INSERT, UPDATE and DELETE statements through it.
     */
    private Acesso acesso;
    /**
     * Key of the exercise being edited, or null for a new one; salvar reads it, and novoRegistro
     * sets it back to null.
     */
    private String[] chave_valor;

    /**
     * Shows or hides the bottom bar holding the Save & New, Save & Close, Cancel and Help
     * controls.
     */
    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    /**
     * When chave_valor is non-null, its first element is parsed as the exercise id and the grid is
     * loaded for that exercise; otherwise the form starts blank.
     */
    public TabelaIRRFCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "EXERCICIO", new String[]{"ID_EXERCICIO"}, chave_valor);

        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // initComponents must run before iniciarTabela, because iniciarTabela puts the table into
        // scrlRetencao and toggles the lbl* action labels.
        initComponents();
        iniciarTabela();

        // Tells the base which panel holds the bound input fields.
        setRoot(pnlCorpo);

        txtExercicio.setEditable(false);

        if (chave_valor != null) //Se chave_valor for diferente de null, entao preenche a chave com o valor recebido.
        {
            // ID_EXERCICIO must be set before preecherGridGRI, because that method filters the
            // bracket query by it.
            ID_EXERCICIO = Util.extrairInteiro(this.chave_valor[0]);
            inserirValoresCampos();
            preecherGridGRI();
        }

        // Cleared only once construction is complete, so code that checks iniciando can tell
        // load-time changes from user edits.
        iniciando = false;
    }
    /**
     * Optional hook run by fechar after the base close, letting the opener react to the window
     * closing.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Exercise id used in the grid's WHERE clause and in every bracket INSERT; it is read from
     * txtExercicio when a new exercise is first saved.
     */
    private int ID_EXERCICIO;
    /**
     * Read only by the percentage editor's listener, together with iniciando.
     */
    private boolean mudando_valor = false;
    /**
     * True while the constructor or novoRegistro is filling the form.
     */
    private boolean iniciando = true;

    /**
     * Resets the grid for a new record: clears rows and keys, forgets the edit position, and then
     * leaves one blank insertion row ready.
     */
    private void limparCGRI() {
        eddyModel.clearRows(true);
        chaveValorCGRI.clear();
        posicaoEdicao = -1;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // inserirCGRI sees NAVEGACAO, which was set just above, so it does not try to cancel a row
        // that is already gone.
        inserirCGRI();
    }

    /**
     * Validation hook used by the base and by permitirCadastroCGRI. Saving is allowed in
     * navigation mode, or in insertion mode while the exercise is still new. Example: altering a
     * bracket of an existing exercise (ALTERACAO) is refused, and so is inserting one (INSERCAO
     * with chave_valor set).
     */
    @Override
    public boolean salvar() {

        boolean out = true;
        
        // An empty exercise field stops the save before the grid is checked.
        if (txtExercicio.getText().length() == 0) {
            Util.mensagemErro("Digite um Exercício");
            return false;
        }

        // The only state that passes while a row is open is the blank insertion row a new exercise
        // starts with.
        if ( statusGrid != StatusGrid.NAVEGACAO && ( statusGrid != StatusGrid.INSERCAO || chave_valor != null)) {
            Util.mensagemErro("Antes de salvar a tabela de IRRF, favor salve primeiramente o Exercício");
            return false;
        }

        return out;
    }

    private void aposSalvar() { }

    /**
     * Extra column values for the base INSERT of the exercise: slot 1 always carries ID_EXERCICIO,
     * and slot 0 gets a generated ID_LANCTO only for a new record on a database other than SQL
     * Server; otherwise slot 0 stays null.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[2];

        // A null key in the base means the record has not been inserted yet.
        if (super.getChaveValor() == null) { //significa que é um novo registro
            int ID = 0;

            // On SQL Server no sequence is fetched and slot 0 stays null.
            if (acesso.getSgbd().equals("sqlserver") == false) {
                ID = acesso.generator(acesso.novaTransacao(), "GEN_GRUPO_RECEITA"); //Obter sequencial.
                campos[0] = new CampoValor(ID + "", "ID_LANCTO");
            }
        }

        campos[1] = new CampoValor(ID_EXERCICIO + "", "ID_EXERCICIO");

        return campos;
    }

    /**
     * Closes through the base first, then runs the callback if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }
    /**
     * Column order matters: preecherGridGRI reads indexes 0 to 3 as the DE, ATE, VALOR and DEDUCAO
     * cells and index 4 as the row key; the WHERE and ORDER BY are appended at load time.
     */
    private String grid_sql = "SELECT IR.DE, IR.ATE, IR.VALOR, IR.DEDUCAO, IR.ID_LANCTO, IR.ID_EXERCICIO FROM CONTABIL_RETENCAO_IRRF IR ";
    /**
     * Names the key column; its length sizes every key array stored in chaveValorCGRI.
     */
    private String[] chaveCGRI = {"ID_LANCTO"};
    private EddyTableModel eddyModel;
    private JTable tblGrupoPasepItens;
    /**
     * Keys of the loaded or saved brackets, one String[] per grid row, at the same index as the
     * row in eddyModel; remove, alter and save all look up the database key by row position here.
     */
    private Vector chaveValorCGRI = new Vector<String[]>();
    /**
     * One numeric editor per column, kept as fields so alterarCGRI can preset their text and
     * inserirCGRI can focus the DE editor.
     */
    private final EddyNumericField editorDE = new EddyNumericField(),
            editorATE = new EddyNumericField(),
            editorPercentual = new EddyNumericField(),
            editorDeducao = new EddyNumericField();
    /**
     * Model index of the row being inserted or altered, or -1 when no row is open.
     */
    private int posicaoEdicao = -1;
    /**
     * Current grid mode; change it through alterarStatusGrid so the action labels stay in step.
     */
    private StatusGrid statusGrid;

    /**
     * Builds the four numeric columns, wires the editors and the key listener, and opens a blank
     * row when the base is in insertion mode.
     */
    private void iniciarTabela() {

        // Puts the labels into navigation mode before any row exists.
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        tblGrupoPasepItens = new JTable();
        tblGrupoPasepItens.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblGrupoPasepItens);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("DE");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ATÉ");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("PERCENTUAL");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DEDUCAO");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblGrupoPasepItens.setModel(eddyModel);

        // Preferred widths by column index; the array must have one entry per column added above.
        int[] tamanhoColunas = new int[]{200, 200, 200, 200};
        for (int i = 0; i < tblGrupoPasepItens.getColumnModel().getColumnCount(); i++) {
            tblGrupoPasepItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblGrupoPasepItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each column gets its own editor instance, so the fields keep separate text and
        // listeners.
        tblGrupoPasepItens.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorDE));
        tblGrupoPasepItens.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorATE));
        tblGrupoPasepItens.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblGrupoPasepItens.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorDeducao));

        editorPercentual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (iniciando == false && mudando_valor == false) {
                    return;
                }
            }
        });

        // All keyboard-driven grid actions go through teclaPressionada.
        tblGrupoPasepItens.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                teclaPressionada(e);
            }
        });

        // A new exercise starts with an open insertion row, which is why salvar accepts INSERCAO
        // when chave_valor is null.
        if (isInsercao()) {

            inserirCGRI();
        }
    }

    /**
     * Reloads the brackets of ID_EXERCICIO ordered by DE, rebuilding rows and keys in the same
     * loop so that index i of both lists is the same bracket. If nothing is found, it leaves a
     * blank insertion row.
     */
    private void preecherGridGRI() {

        eddyModel.clearRows();

        // The mode is forced to navigation directly, without alterarStatusGrid, so the labels are
        // not touched here.
        StatusGrid statusGrid = this.statusGrid;
        this.statusGrid = StatusGrid.NAVEGACAO;

        posicaoEdicao = -1;

        // Example: ID_EXERCICIO 7 gives "... WHERE IR.ID_EXERCICIO = 7 ORDER BY IR.DE".
        String sql = grid_sql + " WHERE IR.ID_EXERCICIO = " + ID_EXERCICIO + " ORDER BY IR.DE";

        Vector matriz = acesso.getMatrizPura(sql);

        // The key list is rebuilt only when rows came back; with an empty result the previous list
        // is left as it was.
        if (matriz.size() > 0) {
            chaveValorCGRI = new Vector<String[]>();
            chaveValorCGRI.clear();

            for (int i = 0; i < matriz.size(); i++) {
                Object item[] = (Object[]) matriz.get(i);

                EddyTableModel.Row r = eddyModel.addRow();

                r.setCellData(0, Util.parseSqlToBrFloat(item[0]));
                r.setCellData(1, Util.parseSqlToBrFloat(item[1]));
                r.setCellData(2, Util.parseSqlToBrFloat(item[2]));
                r.setCellData(3, Util.parseSqlToBrFloat(item[3]));

                // Only index 0 is filled, since chaveCGRI has a single column.
                String[] nova_chave = new String[chaveCGRI.length];
                nova_chave[0] = Util.extrairStr(item[4]);

                chaveValorCGRI.add(nova_chave);
            }

        }

        aposPreencherGrid();

        // Makes sure the grid always has a row for the user to type into.
        if (eddyModel.getRowCount() == 0) {
            inserirCGRI();
        }
        
    }

    private void aposPreencherGrid() {
        eddyModel.fireTableDataChanged();
    }

    /**
     * In navigation mode, asks for confirmation, deletes the selected bracket from the database
     * and then drops its row. In insertion or alteration mode, it acts as a cancel of the open row
     * instead.
     */
    private void removerCGRI() {
        // Selecionar uma linha: 
        if (tblGrupoPasepItens.getSelectedRow() == -1) {
            javax.swing.JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }

        // No confirmation and no DELETE while a row is open, because the open row is discarded
        // rather than deleted.
        if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) { // Não perguntar se estiver inserindo pois estamos Cancelando!

            // Confirmar Remoção
            String[] opcoes = new String[]{"Sim", "Não"};
            int op = javax.swing.JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                    "Confirmação",
                    javax.swing.JOptionPane.YES_NO_OPTION,
                    javax.swing.JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]);

            if (op != javax.swing.JOptionPane.YES_OPTION) {
                return;
            }

            // Remover do banco:
            posicaoEdicao = tblGrupoPasepItens.getSelectedRow();

            // The key index matches the model row index; see chaveValorCGRI.
            String[] chave = (String[]) chaveValorCGRI.get(posicaoEdicao);

            String sql = "DELETE FROM CONTABIL_RETENCAO_IRRF WHERE ID_LANCTO = " + chave[0];
            System.out.println("SQL para remover retencao: " + sql);
            // The key is dropped only after a successful DELETE; on failure the error is shown and
            // the grid row is kept.
            if (acesso.executarSQL(sql)) {
                chaveValorCGRI.remove(posicaoEdicao);
            } else {
                Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                return;
            }
        }

        // Editing a cell at -1 makes JTable stop the current cell editor before it rejects the
        // position, so no editor stays open on a row that is about to be removed or restored.
        tblGrupoPasepItens.editCellAt(-1, -1);

        // In navigation mode posicaoEdicao was just set to the selected row; in insertion mode it
        // points at the unsaved new row.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);

        } else {
            // Alteration is undone by copying the linhaAntiga snapshot back into the row.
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

    /**
     * Opens the selected row for editing: a copy of its cells is saved in linhaAntiga so that
     * cancel can restore it, and the row is marked editable and coloured.
     */
    private void alterarCGRI() {
        if (tblGrupoPasepItens.getSelectedRow() != -1) {
            posicaoEdicao = tblGrupoPasepItens.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

            // A separate Row copy is needed, because the live row is changed in place while the
            // user edits it.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());

            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            // Colocar em modo de alteracao
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            tblGrupoPasepItens.setEditingRow(posicaoEdicao);

            // Only three of the four editors get the current cell text here.
            editorDE.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0)));
            editorATE.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
            editorPercentual.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));

            alterarStatusGrid(StatusGrid.ALTERACAO);

            tblGrupoPasepItens.requestFocus();
        } else {
            javax.swing.JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Single place where the grid mode changes; it enables the labels that fit the mode.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;

        // While a row is open, only Save and Cancel are enabled. In navigation, Insert, Alter and
        // Remove are enabled, and Save and Cancel are disabled.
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
        // nivel goes back to 0 on every mode change.
        nivel = 0;
    }

    /**
     * Discards the open row: a new row is removed, or an altered row gets its old values back.
     * Then the grid returns to navigation and, if it is now empty, gets a fresh blank row.
     */
    private void cancelarCGRI() {
        // Stops any active cell editor first, so typed text is not written back after the row is
        // restored or removed.
        tblGrupoPasepItens.editCellAt(-1, -1);

        // In insertion mode posicaoEdicao is the last row, which was added by inserirCGRI and has
        // no key in chaveValorCGRI yet, so removing it keeps the two lists aligned.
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

        // Keeps the rule that the grid is never left without a row.
        if (eddyModel.getRowCount() == 0) {
            inserirCGRI();
        }
    }

        /**
         * Makes sure the exercise exists in the database before any bracket row that references
         * its id is written. For an existing exercise it returns true at once; for a new one it
         * runs salvar, inserts the exercise and stores its key in the base.
         */
        private boolean permitirCadastroCGRI() { // Grava o exercício antes dos itens, se ainda for uma inserção

        if (isInsercao()) {
            if (salvar()) {
                // The exercise id comes straight from the field text, so it must be an integer,
                // for example "2024" becomes 2024.
                ID_EXERCICIO = Util.extrairInteiro(txtExercicio.getText());
                // The INSERT is built by the base from the bound fields, together with
                // camposExtrasInserir.
                String sql = getSqlInsercao();

                acesso.executarSQL( sql );

                aposInserir();

                //Guardar chave-valor do Exercício
                super.setChaveValor( new String[]{ String.valueOf(ID_EXERCICIO) } );
                
                // The key is now set in the base, so later bracket saves skip this block.
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a blank editable row at the end and makes it the open row; any row already open is
     * cancelled first, so at most one row is open at a time.
     */
    private void inserirCGRI() {
        // Pending edits of an open row are discarded, not saved.
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarCGRI();
        }

        // Example: with 3 rows, the new row is index 2 once added, since posicaoEdicao is the row
        // count minus one.
        EddyTableModel.Row row = eddyModel.addRow();

        // Definir posição de edição:
        posicaoEdicao = eddyModel.getRowCount() - 1;

        // Selecionar nova linha:
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);

        // Colocar em modo de inserção
        row.setRowEditable(true);
        // The insertion colour marks the row as not yet saved to the database.
        row.setRowForeground(CorTabela.CorInsercao);

        // The row is both selected and set as the editing row, so teclaPressionada's check that
        // the selected row equals posicaoEdicao holds for the new row.
        tblGrupoPasepItens.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblGrupoPasepItens.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);

        // Colocar o foco no editor da coluna DE:
        editorDE.requestFocus();

        tblGrupoPasepItens.requestFocus();
        nivel = 0;
    }

    /**
     * Writes the open row to the database: ensures the exercise exists, commits the active cell
     * editor, parses the four cells, then issues INSERT or UPDATE by mode, and finally returns the
     * row to read-only and the grid to navigation.
     */
    private void salvarCGRI() {

        // For a new exercise this inserts the exercise first; if salvar rejects it, nothing is
        // written.
        if (permitirCadastroCGRI() == false) {
            return;
        }

        double valorDE = 0.0;
        double valorATE = 0.0;
        double valorPer = 0.0;
        double deducao = 0.0;

        // Commits the value still being typed into the model before the cells are read.
        // getCellEditor returns null when no cell is being edited, and the resulting exception is
        // ignored, which simply means there is nothing to commit.
        try {
            tblGrupoPasepItens.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String sql = null;
        // Cells hold text in the Brazilian number format, which is turned into doubles for the
        // SQL.
        valorDE = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 0).toString());
        valorATE = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 1).toString());
        valorPer = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 2).toString());
        deducao = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 3).toString());


        // Insertion gets a new key, and alteration reuses the key stored for that row.
        if (statusGrid == StatusGrid.INSERCAO) {

            int id = 0;
            // On SQL Server id stays 0, and the statement below leaves ID_LANCTO out of the column
            // list.
            if (acesso.getSgbd().equals("sqlserver") == false) {
                id = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO_IRRF");
            }

            // The two conditional pieces must match: the ID_LANCTO column name and its value are
            // both present or both absent.
            sql = "INSERT INTO CONTABIL_RETENCAO_IRRF ("+ (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ") + "ID_EXERCICIO, DE, ATE, VALOR, DEDUCAO) "
                    + "VALUES ("+   (acesso.getSgbd().equals("sqlserver") ? "" : id+ ", ") +   ID_EXERCICIO + ", "
                    + valorDE + ", "  + valorATE + ", " + valorPer + ", " + deducao + ")";
            System.out.println("SQL para inserir: " + sql);

            // Adicionar chave-valor
            String[] chave = new String[chaveCGRI.length];

            // This is the key that remove and alter will later use for this row; on SQL Server it
            // is 0.
            chave[0] = id + "";

            // Inserted at posicaoEdicao, which for a new row is the last index, so it lines up
            // with the model row.
            chaveValorCGRI.add(posicaoEdicao, chave);


            // Every space in the DE cell text is replaced by a zero before it is written back to
            // column 0.
            String aux = eddyModel.getValueAt(posicaoEdicao, 0).toString().replace(" ", "0");
            eddyModel.setValueAt( aux , posicaoEdicao, 0 );

        } else if (statusGrid == StatusGrid.ALTERACAO) {
            // The existing key is looked up by row position and then stored again at the same
            // index.
            String[] chave = (String[]) chaveValorCGRI.get(posicaoEdicao);

            // Atualizar no banco de dados
            sql = "UPDATE CONTABIL_RETENCAO_IRRF SET DE=" + valorDE + ", ATE ="
                                + valorATE + ", VALOR ="+  valorPer + ", DEDUCAO ="+  deducao +" WHERE ID_LANCTO = "
                                + chave[0] ;
            // Armazenar chave-valor
            chaveValorCGRI.set(posicaoEdicao, chave);
            System.out.println("SQL para alterar retencao: " + sql);
        }

        // Executar o sql.            
        if (acesso.executarSQL(sql) == false) {
            // On failure the error is shown; the lines below still run either way.
            Util.erro("Falha ao salvar Item do Tabela IRRF.", acesso.getUltimaMensagem());
        }

        // The row is locked again and its colours cleared, so it is back to a normal navigation
        // row.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
        nivel = 0;
    }

    /**
     * Key listener on the table. It runs before JTable's own key bindings move the selection, so
     * the selected row is still the one the key was pressed on.
     */
    private void teclaPressionada(java.awt.event.KeyEvent evt) {
        // Down arrow on the last row in navigation mode opens a new row. Example: 3 rows with row
        // 2 selected gives 3 == 2 + 1, so a row is inserted.
        if (evt.getKeyCode() == KeyEvent.VK_DOWN
                && eddyModel.getRowCount() == tblGrupoPasepItens.getSelectedRow() + 1
                && statusGrid == StatusGrid.NAVEGACAO) {

            // Arrow-down past the end is how the keyboard user adds a bracket.
            inserirCGRI();

        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                && (posicaoEdicao == tblGrupoPasepItens.getSelectedRow())) {

            // Up or Down while a row is open, and still on that row, saves it. Escape cancels it.
            // Delete in navigation removes the selected row. Any other key in navigation except
            // Tab, the arrows and Escape opens the selected row for alteration, so typing a digit
            // starts editing.
            salvarCGRI();

        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
                && statusGrid != StatusGrid.NAVEGACAO) {
            //Cancelar
            cancelarCGRI();
        } else if (statusGrid == StatusGrid.NAVEGACAO
                && evt.getKeyCode() == KeyEvent.VK_DELETE
                && eddyModel.getRowCount() > 0) {

            //Remover
            removerCGRI();
        } else if (statusGrid == StatusGrid.NAVEGACAO
                && eddyModel.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT) {

            //Alterar
            alterarCGRI();
        } 
    }

    /**
     * Resets the form to a blank new exercise after a successful Save & New or Save & Close. The
     * key is cleared in the base and locally so the next save is an insert.
     */
    private void novoRegistro() {
        iniciando = true;
        setChaveValor(null);
        chave_valor = null;
        // Only the fields inside pnlCorpo are cleared; the grid is reset separately by limparCGRI.
        Util.limparCampos(pnlCorpo);
        limparCGRI();
        iniciando = false;
    }

    /**
     * The grid modes: a new unsaved row is open, an existing row is open, or no row is open.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
    /**
     * Copy of the row's cells taken when alteration starts; cancel and remove read it back only in
     * ALTERACAO mode.
     */
    private EddyTableModel.Row linhaAntiga;
    private int nivel;
   
    private javax.swing.JButton btnCancelar;
    public javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    public componente.EddyLinkLabel labAjuda1;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    private javax.swing.JLabel lblPatrimonio;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JScrollPane scrlRetencao;
    private javax.swing.JTextField txtExercicio;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        // Builds the panels, the exercise field, the grid action labels, the bottom button bar and
        // their layouts; the listeners created here only forward to the handlers below.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        scrlRetencao = new JScrollPane();
        lblPatrimonio = new JLabel();
        txtExercicio = new JTextField();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jLabel30 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus given to the form passes on to the exercise field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N // NOI18N

        lblPatrimonio.setFont(new Font("Dialog", 0, 11));
        lblPatrimonio.setText("Exercício:");

        txtExercicio.setFont(new Font("Dialog", 0, 11));
        // The component name is set to the same text as the base's key column.
        txtExercicio.setName("ID_EXERCICIO"); // NOI18N
        txtExercicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setForeground(new Color(204, 0, 0));
        jLabel30.setText("Tabela IRRF:");

        // Top panel: exercise label and field, the "Tabela IRRF:" caption, the grid scroll pane
        // that grows with the window, and the row of five action labels under it.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlRetencao, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jLabel30)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(lblPatrimonio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 423, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatrimonio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));
        pnlBaixo.setFont(new Font("Tahoma", 1, 14)); // NOI18N

        jSeparator5.setForeground(new Color(0, 102, 153));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(230, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(506, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(15, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(16, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Forwards form focus to the exercise field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtExercicio.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Save & New: aplicar saves through the base; on success the form is reset for another
     * exercise, otherwise any error message from the base is shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Save & Close: after a successful aplicar the form is reset and then closed, which also runs
     * the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * The link labels run the same grid actions as the keyboard shortcuts in teclaPressionada.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerCGRI();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarCGRI();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarCGRI();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarCGRI();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirCGRI();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void txtExercicioKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExercicioKeyPressed
    }//GEN-LAST:event_txtExercicioKeyPressed

    /**
     * Opens the help page in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Grupos de Receita - PASEP");
    }//GEN-LAST:event_labAjuda1MouseClicked

}
