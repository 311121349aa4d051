/*
 * Swing form that edits one rate record in CONTABIL_RECEITA_ALIQUOTA together with its monthly
 * items in CONTABIL_RECEITA_ALIQUOTA_ITENS, each item holding a month and three numeric values for
 * health, education and assistance. The items live in an EddyTableModel grid that is edited row by
 * row under a small state machine (StatusGrid), with posicaoEdicao pointing at the row being typed
 * and linhaAntiga holding a copy for undo. Grid edits stay in memory until the ModeloCadastro
 * hooks aposInserir and aposAlterar run, which write every grid row with salvarItens or
 * alterarItens; removals are the exception and hit the database at once. The constructor must
 * build the components first, then the month list, then the grid, and only then load stored items.
 */
package contabil.receita.aliquotas;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.ArrayList;
import java.util.List;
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
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The record key comes from the base class (column ID), while the grid keeps its own state:
 * eddyModel rows, the StatusGrid value, posicaoEdicao and linhaAntiga, which every grid method
 * reads and updates together.
 */
public class AliquotaReceitaCad extends ModeloCadastro {

    private Acesso acesso;
    private String[] chave_valor;
    private Callback callback;
    private int ID;
    /**
     * iniciando is true while the constructor or novoRegistro is rebuilding the form and false
     * once they finish.
     */
    private boolean mudando_valor = false, iniciando = true;
    /**
     * One combo shared by every row as the month column editor; preencherMes fills it with twelve
     * CampoValor items whose id is the month number.
     */
    private final JComboBox comboMes = new JComboBox();

    /**
     * Shows or hides the bottom bar with the Salvar & Novo, Salvar & Fechar and Cancelar buttons
     * and the help link.
     */
    public void exibirPnlInferior(boolean exibir) {
        this.pnlBaixo.setVisible(exibir);
    }

    /**
     * Passes the table name, the key column ID and the key values to the base class; a null
     * chave_valor means a new record.
     */
    public AliquotaReceitaCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_RECEITA_ALIQUOTA", new String[]{"ID"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // initComponents must run first because the later steps use the labels, scroll pane and
        // pnlCorpo it creates, and preencherMes must run before the grid is given comboMes as its
        // editor.
        initComponents();
        preencherMes();
        iniciarTabelaAliquotas();
        setRoot(this.pnlCorpo);

        // With a key, the first key value becomes ID, is shown in the id field and drives
        // preecherGridGRI; without one, iniciarTabelaAliquotas has already opened a blank row if
        // the base is in insert mode.
        if (chave_valor != null) {
            ID = Util.extrairInteiro(this.chave_valor[0]);
            this.txtIdAliquota.setText(Util.extrairStr(ID));
            preecherGridGRI();
        }

        // The id is shown for reference only and is never typed by the user.
        this.txtIdAliquota.setEditable(false);
        this.iniciando = false;
    }

    /**
     * The callback is run by fechar after the form closes, so the caller can react to the closing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Status is forced to NAVEGACAO before inserirTabelaAliquotasItem so that it does not try to
     * cancel an edit at the posicaoEdicao of rows that were just cleared; the grid ends with one
     * blank insertion row.
     */
    private void limparAliquotasItens() {
        this.eddyModel.clearRows(true);
        this.chaveValorAliquota.clear();
        this.posicaoEdicao = -1;
        this.alterarStatusGrid(StatusGrid.NAVEGACAO);
        inserirTabelaAliquotasItem();
    }

    /**
     * Validation only: scans every row and refuses the save with a warning as soon as one has no
     * month. Example: three rows where the second never got a month chosen gives the warning and
     * false; otherwise true.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            EddyTableModel.Row row = eddyModel.getRow(i);
            if (row.getCell(1).getData() == null) {
                JOptionPane.showMessageDialog(AliquotaReceitaCad.this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return out;
    }

    protected void antesInserir() {
    }

    /**
     * After the header insert, every grid row is written as a new item row.
     */
    @Override
    protected void aposInserir() {
        salvarItens();
    }

    /**
     * Adds two column values to the header insert, pairing Global.exercicio with ID_EXERCICIO and
     * Global.Orgao.id with ID_ORGAO.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[2];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        return campos;
    }

    /**
     * After a header update, grid rows with an id are updated and rows without one are inserted.
     */
    @Override
    protected void aposAlterar() {
        alterarItens();
    }

    @Override
    protected String getSqlAlteracao() {
        String sql = "";
        return sql;
    }

    /**
     * The base close runs first, then the optional callback.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (this.callback != null) {
            this.callback.acao();
        }
    }

    /**
     * Column order in this SELECT matches the grid columns 0 to 4, and preecherGridGRI reads the
     * result by that index; the WHERE and ORDER BY clauses are appended there.
     */
    private String gridCGRI_sql = "SELECT ID, MES, SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS ";
    private String[] chaveCGRI = {"ID"};
    /**
     * Column 0 holds the item id (null for rows not yet stored); column 1 holds either a
     * CampoValor picked in comboMes or a month name text set by preecherGridGRI.
     */
    private EddyTableModel eddyModel;
    private JTable tblAliquotaReceita;
    /**
     * Emptied by limparAliquotasItens and replaced by preecherGridGRI when stored items are found.
     */
    private Vector chaveValorAliquota = new Vector();
    /**
     * Columns 0, 2, 3 and 4 are edited through editorId, editorSaude, editorEducacao and
     * editorAssistencia; the month column uses comboMes instead.
     */
    private final EddyFormattedTextField editorId = new EddyFormattedTextField(),
            editorMes = new EddyFormattedTextField(),
            editorSaude = new EddyFormattedTextField(),
            editorEducacao = new EddyFormattedTextField(),
            editorAssistencia = new EddyFormattedTextField(),
            editorAliquota = new EddyFormattedTextField();
    /**
     * Index of the row in insertion or alteration, or -1 when no row is being edited.
     */
    private int posicaoEdicao = -1;
    /**
     * INSERCAO means a new row is being typed, ALTERACAO means an existing row is open with its
     * copy in linhaAntiga, NAVEGACAO means no row is open.
     */
    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    };
    private StatusGrid statusGrid;
    /**
     * Cell-by-cell copy taken by alterarAliquotaItem and written back by cancelarAliquotaItem.
     */
    private EddyTableModel.Row linhaAntiga;

    private void iniciarTabelaAliquotas() {
        // Sets the state before the table exists; alterarStatusGrid only touches the link labels,
        // which initComponents has already built.
        this.alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblAliquotaReceita = new JTable();
        this.tblAliquotaReceita.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.scrlAliquotaReceita.setViewportView(tblAliquotaReceita);
        eddyModel = new EddyTableModel();

        // Five columns are declared; the index of each one is what salvar, salvarItens,
        // alterarItens and the SQL result mapping rely on.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mês");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saúde");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Educação");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Assistência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblAliquotaReceita.setModel(eddyModel);

        // One width per column, so this array must keep the same length as the column count or the
        // loop below runs past its end.
        int[] tamanhoColunas = new int[]{20,30,100,100,100};
        for (int i = 0; i < tblAliquotaReceita.getColumnModel().getColumnCount(); i++) {
            tblAliquotaReceita.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAliquotaReceita.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // The id cell can receive focus but not be typed in.
        editorId.setEditable(false);
        tblAliquotaReceita.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorId));
        tblAliquotaReceita.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboMes));
        tblAliquotaReceita.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorSaude));
        tblAliquotaReceita.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorEducacao));
        tblAliquotaReceita.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(editorAssistencia));


        // Every key press on the table goes through teclaPressionada, which drives insert, save,
        // cancel, remove and alter from the keyboard.
        tblAliquotaReceita.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                teclaPressionada(e);
            }
        });

        // A new record starts with one blank row ready for typing.
        if (this.isInsercao()) {
            inserirTabelaAliquotasItem();
        }
    }

    /**
     * Display name first, month number as id; salvarItens and alterarItens take that id as the MES
     * value, e.g. MARÇO gives "3".
     */
    private void preencherMes() {
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Rebuilds the grid from the database for the current ID, sorted by month, and resets the edit
     * position so no row is open.
     */
    private void preecherGridGRI() {
        eddyModel.clearRows();
        StatusGrid statusGrid = this.statusGrid;
        this.statusGrid = StatusGrid.NAVEGACAO;
        posicaoEdicao = -1;
        String sql = gridCGRI_sql + (" WHERE ID_ALIQUOTA = " + ID + " ORDER BY MES");
        Vector matriz = acesso.getMatrizPura(sql);
        if (matriz.size() > 0) {
            chaveValorAliquota = new Vector();
            chaveValorAliquota.clear();
            // Each item is an Object[] in SELECT order (ID, MES, SAUDE, EDUCACAO, ASSISTENCIA),
            // copied as text into the new row.
            for (int i = 0; i < matriz.size(); i++) {
                Object item[] = (Object[]) matriz.get(i);
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, item[0].toString());
                Util.buscarItemCombo(item[1].toString(), comboMes);
                // The month cell receives the month name from Util.getNomeMes rather than a
                // CampoValor, which is why alterarItens checks the cell type before reading the
                // month number.
                eddyModel.setValueAt(Util.getNomeMes((byte) Util.extrairInteiro(item[1].toString())), i, 1);
                r.setCellData(2, item[2].toString());
                r.setCellData(3, item[3].toString());
                r.setCellData(4, item[4].toString());
            }
        }
        // Notifies the table once after all rows are added; an empty result still leaves one blank
        // insertion row.
        aposPreencherGrid();
        if (eddyModel.getRowCount() == 0) {
            inserirTabelaAliquotasItem();
        }

    }

    private void aposPreencherGrid() {
        eddyModel.fireTableDataChanged();
    }
    

    /**
     * Needs a selected row. In navigation it asks for confirmation and, when the row has an id,
     * deletes it from the database at once; a row without an id is only dropped from the grid.
     */
    private void removerAliquotaItens() {
        if (this.tblAliquotaReceita.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            String opcoes[] = {"Sim", "Não"};

            // While a row is being inserted or altered, no prompt is shown and nothing is deleted
            // in the database; the selected row is only taken off the grid.
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                        "Confirmação", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                    return;
                }
                if (eddyModel.getCellAt(tblAliquotaReceita.getSelectedRow(), 0).getData() != null) {
                    int chave = Util.extrairInteiro(eddyModel.getCellAt(tblAliquotaReceita.getSelectedRow(), 0).getData());
                    String sql = "DELETE FROM CONTABIL_RECEITA_ALIQUOTA_ITENS WHERE ID = " + chave;
                    System.out.println("SQL para remover item: " + sql);
                    // On a failed DELETE the error is shown, and the row is still removed from the
                    // grid below.
                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao remover item", acesso.getUltimaMensagem());
                    }
                }
            }
            // JTable.editCellAt first stops any active cell edit, so a pending editor value is not
            // written into a row after the removal shifts the indexes.
            tblAliquotaReceita.editCellAt(-1, -1);
            eddyModel.removeRow(tblAliquotaReceita.getSelectedRow());
            eddyModel.fireTableRowsDeleted(tblAliquotaReceita.getSelectedRow(), tblAliquotaReceita.getSelectedRow());
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Copies every cell of the selected row into linhaAntiga before making it editable, so
     * cancelarAliquotaItem can put the values back.
     */
    private void alterarAliquotaItem() {
        if (tblAliquotaReceita.getSelectedRow() != -1) {
            this.posicaoEdicao = tblAliquotaReceita.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblAliquotaReceita.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblAliquotaReceita.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * While a row is open, only Cancelar and Salvar are enabled; in navigation Alterar, Inserir
     * and Remover are enabled and Salvar and Cancelar are not.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case ALTERACAO:
            case INSERCAO:
                this.lblAlterar.setEnabled(false);
                this.lblInserir.setEnabled(false);
                this.lblCancelar.setEnabled(true);
                this.lblRemover.setEnabled(false);
                this.lblSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                this.lblAlterar.setEnabled(true);
                this.lblInserir.setEnabled(true);
                this.lblCancelar.setEnabled(false);
                this.lblRemover.setEnabled(true);
                this.lblSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Any state other than ALTERACAO is treated as an insertion, so the row at posicaoEdicao is
     * removed; in ALTERACAO the cells are restored from linhaAntiga and the row is locked again.
     */
    private void cancelarAliquotaItem() {
        this.tblAliquotaReceita.editCellAt(-1, -1);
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
        // The grid is never left empty: if the cancel removed the only row, a blank row is added
        // and the state becomes INSERCAO.
        if (eddyModel.getRowCount() == 0) {
            eddyModel.addRow();
            alterarStatusGrid(StatusGrid.INSERCAO);
        }
    }

    /**
     * Always returns true, so salvarAliquotaItem never stops at this check.
     */
    private boolean permitirCadastroItem() {
        return true;
    }

    /**
     * An open row is cancelled first (a new row is dropped, an altered row is restored), then a
     * blank row is appended and opened.
     */
    private void inserirTabelaAliquotasItem() {
        if (statusGrid != StatusGrid.NAVEGACAO) 
        {
            this.cancelarAliquotaItem();
        }
        EddyTableModel.Row row;

        row = eddyModel.addRow();
        // The new row is the last one, e.g. with three rows it gets index 3.
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblAliquotaReceita.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblAliquotaReceita.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        // Focus ends on the table, since its request comes last.
        editorAliquota.requestFocus();
        tblAliquotaReceita.requestFocus();
    }

    /**
     * Closes the open row in the grid only; nothing reaches the database until aposInserir or
     * aposAlterar run.
     */
    private void salvarAliquotaItem() {
        if (!permitirCadastroItem()) {
            return;
        }
        // stopCellEditing pushes the typed value into the model; when no cell is being edited
        // getCellEditor returns null and the resulting exception is ignored.
        try {
            tblAliquotaReceita.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }
        String sql = null;
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
        }
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        this.alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Inserts every grid row as a new item row under the header id.
     */
    private void salvarItens() {
        int idAliquota = 0;
        // An empty id field means a new header, whose id is taken as the largest ID in
        // CONTABIL_RECEITA_ALIQUOTA; otherwise the id shown on the form is used.
        if(txtIdAliquota.getText().isEmpty()){
            idAliquota = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT MAX(ID) FROM CONTABIL_RECEITA_ALIQUOTA");
        }else{
            idAliquota = Util.extrairInteiro(txtIdAliquota.getText());
        }
        for(int i = 0; i < eddyModel.getRowCount(); i++){
            EddyConnection c = acesso.getEddyConexao();
            List out = new ArrayList();
            EddyTableModel.Row row = eddyModel.getRow(i);
            int id = Util.extrairInteiro(row.getCell(0).getData());
            // Values are sent as Java double text, e.g. 2.5 becomes "2.5" and 10 becomes "10.0".
            double saude = Util.extrairDouble(row.getCell(2).getData());
            double educacao = Util.extrairDouble(row.getCell(3).getData());
            double assistencia = Util.extrairDouble(row.getCell(4).getData());
                
            String[] cvIdAliquota = {"ID_ALIQUOTA", idAliquota+""};
            // The month cell is cast to CampoValor here, so each row is expected to have had its
            // month chosen in comboMes.
            String[] cvMes = {"MES", ((CampoValor) row.getCell(1).getData()).getId()};
            String[] cvSaude = {"SAUDE", saude + ""};
            String[] cvEducacao = {"EDUCACAO", educacao + ""};
            String[] cvAssistencia = {"ASSISTENCIA", assistencia + ""};
            out.add(cvMes);
            out.add(cvSaude);
            out.add(cvEducacao);
            out.add(cvAssistencia);
            out.add(cvIdAliquota);           
            String sql;
            sql = Util.montarInsert(out, "CONTABIL_RECEITA_ALIQUOTA_ITENS");
            // Same per-row connection, commit and close handling as in alterarItens.
            try{
                acesso.executarUpdate(c, sql);
                c.commit();
            }catch(Exception exe){
                exe.printStackTrace();
                Util.erro("Falha ao salvar item", exe.getMessage());
            }finally{
                try{
                    c.close();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }        
    }
    
    /**
     * Writes every grid row after a header update: rows without an id become INSERTs and rows with
     * one become UPDATEs keyed on that id; removed rows were already deleted by
     * removerAliquotaItens.
     */
    private void alterarItens() {
        int idAliquota = 0;
        if(txtIdAliquota.getText().isEmpty()){
            idAliquota = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT MAX(ID) FROM CONTABIL_RECEITA_ALIQUOTA");
        }else{
            idAliquota = Util.extrairInteiro(txtIdAliquota.getText());
        }
        for(int i = 0; i < eddyModel.getRowCount(); i++){
            // Each row gets its own connection, which is committed after its statement succeeds
            // and closed in the finally block. A failed statement is reported to the user, the
            // later rows are still written and the earlier ones stay committed.
            EddyConnection c = acesso.getEddyConexao();
            boolean insercao = false;
            List out = new ArrayList();
            EddyTableModel.Row row = eddyModel.getRow(i);
            if (row.getCell(0).getData() == null){
                insercao = true;
            }else{
                insercao = false;
            }
            int id = Util.extrairInteiro(row.getCell(0).getData());
            int mes = 0;            
            double saude = Util.extrairDouble(row.getCell(2).getData());
            double educacao = Util.extrairDouble(row.getCell(3).getData());
            double assistencia = Util.extrairDouble(row.getCell(4).getData());
                
            String[] cvIdAliquota = {"ID_ALIQUOTA", idAliquota+""};
            // Loaded rows hold the month name as text and are converted back with
            // Funcao.getNumeroMes, while rows edited through comboMes hold a CampoValor whose id
            // is the number; both give 3 for March.
            if (!(row.getCell(1).getData() instanceof CampoValor)) {
                mes = Funcao.getNumeroMes(row.getCell(1).getData().toString());
            }else{
                mes = Util.extrairInteiro(((CampoValor) row.getCell(1).getData()).getId());
            }
            String[] cvMes = {"MES", mes+""};
            String[] cvSaude = {"SAUDE", saude + ""};
            String[] cvEducacao = {"EDUCACAO", educacao + ""};
            String[] cvAssistencia = {"ASSISTENCIA", assistencia + ""};
            out.add(cvMes);
            out.add(cvSaude);
            out.add(cvEducacao);
            out.add(cvAssistencia);
            out.add(cvIdAliquota);           
            String sql="";
            if(insercao){
                sql = Util.montarInsert(out, "CONTABIL_RECEITA_ALIQUOTA_ITENS");
            }else{
                // The UPDATE is limited to the single item row whose ID was read from column 0.
                sql = Util.montarUpdate(out, "CONTABIL_RECEITA_ALIQUOTA_ITENS", "  ID ="+id);
            } 
            try{
                acesso.executarUpdate(c, sql);
                c.commit();
            }catch(Exception exe){
                exe.printStackTrace();
                Util.erro("Falha ao salvar item", exe.getMessage());
            }finally{
                try{
                    c.close();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }    
    }

    /**
     * Conditions are tested in order, so the first match wins: Down on the last row in navigation
     * opens a new row; Up or Down while the open row is selected saves it; Escape while a row is
     * open cancels it; Delete in navigation removes the selected row.
     */
    private void teclaPressionada(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModel.getRowCount() == tblAliquotaReceita.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO) {
            inserirTabelaAliquotasItem();
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP) && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) && posicaoEdicao == tblAliquotaReceita.getSelectedRow()) {
            salvarAliquotaItem();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
            cancelarAliquotaItem();
        } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0) {
            removerAliquotaItens();
        } else if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
            alterarAliquotaItem();
        }
    }


    /**
     * Resets the form for a new record: the key is cleared, the fields in pnlCorpo are emptied and
     * the grid is left with one blank insertion row.
     */
    private void novoRegistro() {
        iniciando = true;
        this.setChaveValor(null);
        Util.limparCampos(this.pnlCorpo);
        limparAliquotasItens();
        iniciando = false;
    }


    /**
     * Builds three stacked areas: a title bar, the body with the id field, the grid scroll pane
     * and the five link labels, and the bottom bar with the buttons and help link.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() 
    {
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        jLabel8 = new JLabel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        scrlAliquotaReceita = new JScrollPane();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jLabel30 = new JLabel();
        txtIdAliquota = new EddyFormattedTextField();
        jLabel31 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        addFocusListener(new FocusAdapter() 
        {
            public void focusGained(FocusEvent evt) 
            {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setForeground(new java.awt.Color(0, 153, 153));

        jLabel8.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel8.setForeground(new java.awt.Color(0, 102, 204));
        jLabel8.setText("Percentual da Receita ");

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING
                                              )
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE
                 , 564, Short.MAX_VALUE
                 )
            .add(pnlTopoLayout.createSequentialGroup()
        .add(jLabel8)
        .addContainerGap()
        )
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING
                                              )
            .add(
            2,
            pnlTopoLayout.createSequentialGroup()
        .add(jLabel8)
        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE,
                         Short.MAX_VALUE
                         )
        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        )
        );
        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", Font.BOLD, 11));
        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        // Icons load from the classpath, so a missing image file makes the form fail while it is
        // being built.
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setToolTipText("Remover");
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jLabel30.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel30.setForeground(new java.awt.Color(204, 0, 0));
        jLabel30.setText("Receitas:");

        txtIdAliquota.setForeground(new java.awt.Color(0, 70, 213));
        txtIdAliquota.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtIdAliquota.setName("");

        jLabel31.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel31.setForeground(new java.awt.Color(204, 0, 0));
        jLabel31.setText("Id:");

        // The id row sits on top, then the Receitas label, the grid, which takes the spare height,
        // and the link labels underneath.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING
                                               )
            .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING
                                                )
        .add(scrlAliquotaReceita)
        .add(pnlCorpoLayout.createSequentialGroup()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING
                                                )
        .add(pnlCorpoLayout.createSequentialGroup()
        .add(jLabel30, GroupLayout.DEFAULT_SIZE,
             GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
             )
        .add(85, 85, 85)
        )
        .add(pnlCorpoLayout.createSequentialGroup()
        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        )
        .add(pnlCorpoLayout.createSequentialGroup()
        .add(jLabel31)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtIdAliquota, GroupLayout.PREFERRED_SIZE, 115,
             GroupLayout.PREFERRED_SIZE)
        )
        )
        .add(414, 414, 414)
        )
        )
        .addContainerGap()
        )
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING
                                               )
            .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE
                                                )
        .add(txtIdAliquota, GroupLayout.PREFERRED_SIZE, 21,
             GroupLayout.PREFERRED_SIZE)
        .add(jLabel31)
        )
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jLabel30)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(scrlAliquotaReceita, GroupLayout.DEFAULT_SIZE,
             211, Short.MAX_VALUE
             )
        .add(18, 18, 18)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING
                                                )
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE
                                                )
        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        )
        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        )
        .addContainerGap()
        )
        );
        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);
        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 153));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Buttons sit on the left and the help link on the right, both below a thin separator.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING
                                               )
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE,
                 564, Short.MAX_VALUE
                 )
            .add(pnlBaixoLayout.createSequentialGroup()
        .addContainerGap()
        .add(btnIncluir)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnSalvarFechar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95,
             GroupLayout.PREFERRED_SIZE)
        .addContainerGap(230, Short.MAX_VALUE)
        )
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING
                                                    )
        .add(
            2,
            pnlBaixoLayout.createSequentialGroup()
        .addContainerGap(504, Short.MAX_VALUE)
        .add(labAjuda1,
             GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addContainerGap()
        )
        )
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING
                                               )
            .add(pnlBaixoLayout.createSequentialGroup()
        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2,
             GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE
                                                )
        .add(btnSalvarFechar)
        .add(btnCancelar)
        .add(btnIncluir)
        )
        .addContainerGap(15, Short.MAX_VALUE)
        )
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING
                                                    )
        .add(
            pnlBaixoLayout.createSequentialGroup()
        .add(14, 14, 14)
        .add(labAjuda1,
             GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
             GroupLayout.PREFERRED_SIZE)
        .addContainerGap(16, Short.MAX_VALUE)
        )
        )
        );
        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }

    private void formFocusGained(FocusEvent evt) 
    {
    }

    /**
     * When aplicar succeeds the form is reset for another record; on failure an error is shown
     * only if the base class recorded a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) 
    {
        if (aplicar()) 
        {
            novoRegistro();
        } 
        else 
        {
            if(getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) 
    {
        this.fechar();
    }

    /**
     * Same as Salvar & Novo, except the form is reset and then closed, which also runs the
     * callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) 
    {
        if (aplicar()) 
        {
            novoRegistro();
            this.fechar();
        } 
        else 
        {
            if(getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Each link label handler forwards to the grid method of the same action.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) 
    {
        removerAliquotaItens();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) 
    {
        cancelarAliquotaItem();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) 
    {
        salvarAliquotaItem();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) 
    {
        alterarAliquotaItem();
    }

    private void lblInserirMouseClicked(MouseEvent evt) 
    {
       inserirTabelaAliquotasItem();
    }

    /**
     * Opens this form's help page in a browser through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) 
    {
        Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Cadastro de percentual de Receitas");
    }
    /**
     * Component fields created by initComponents; the public ones let other classes reach the
     * buttons and link labels.
     */
    private JButton btnCancelar;
    public JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JScrollPane scrlAliquotaReceita;
    private EddyFormattedTextField txtIdAliquota;
}
