/*
 * Shows, edits and stores the rows of table CONTABIL_CONVERSAO_FOLHA, each of which pairs four
 * origin codes (unidade, função, projeto, despesa) with four destination codes and an active flag,
 * scoped to Global.exercicio and Global.Orgao.id. The constructor builds the Swing components,
 * defines a ten-column EddyTableModel, loads the stored rows through acesso and installs
 * modeloTeclasDados on the grid. Label clicks and the installed ModeloTeclas both reach the *Dados
 * methods, which call the *Dado workers; these change the model and run SQL on the private
 * transaction transacao, committing after each statement. The workers share statusTabela,
 * posicaoEdicao and linhaAntiga, so an insert or alter step must run before save or cancel,
 * because that step sets the row index and the snapshot they use.
 */
package contabil.folha;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConversaoDadosFolha extends HotkeyPanel {

    /**
     * Grid model with fixed column indexes: 0 is ID, 1 to 4 are the origin codes, 5 to 8 are the
     * destination codes and 9 is the Ativo boolean; the save, cancel and load code all address
     * cells by these numbers.
     */
    private EddyTableModel eddyModel;
    /**
     * Transaction opened in the constructor from acesso.novaTransacao(); every INSERT, UPDATE and
     * DELETE runs and commits here, and finalizarTransacao closes it, while the initial load reads
     * through acesso itself.
     */
    private EddyConnection transacao;
    private Callback callback;
    private final JComboBox editorCampoOrigem = new JComboBox();
    private final JComboBox editorCampoDestino = new JComboBox();
    /**
     * Model row currently being inserted, altered or removed; inserirDado, alterarDado and
     * removerDado set it, and salvarDados, salvarDado and cancelarDado read it.
     */
    private int posicaoEdicao = 0;
    /**
     * Copy of every cell of the row taken when alteration starts, used to restore the row on
     * cancel or when the UPDATE fails; it is null when alteration started with no row selected.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * The panel's own editing mode, kept apart from the mode held by modeloTeclasDados; salvarDado
     * uses it to choose between INSERT and UPDATE.
     */
    private StatusTabela statusTabela;
    private Acesso acesso;
    /**
     * Bridges ModeloTeclas actions to this panel: each action delegates to a *Dados method and
     * returns the mode that method reports.
     */
    private ModeloTeclas modeloTeclasDados = new ModeloTeclas() {
        public StatusTabela alterar() {
            return ConversaoDadosFolha.this.alterarDados();
        }

        public StatusTabela cancelar() {
            return ConversaoDadosFolha.this.cancelarDados();
        }

        public StatusTabela inserir() {
            return ConversaoDadosFolha.this.inserirDados();
        }

        public StatusTabela remover() {
            return ConversaoDadosFolha.this.removerDados();
        }

        public StatusTabela salvar() {
            // Stopping the active cell editor first pushes the value still being typed into the
            // model, so the null check in salvarDados sees it rather than the cell's earlier
            // content.
            if (ConversaoDadosFolha.this.tblPrincipal.getCellEditor() != null) {
                ConversaoDadosFolha.this.tblPrincipal.getCellEditor().stopCellEditing();
            }
            return ConversaoDadosFolha.this.salvarDados();
        }

        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Reacts only to a real mode change and enables the labels the same way
            // alterarStatusGrid does: editing modes allow only save and cancel, while navigation
            // allows insert, alter and remove.
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    case INSERCAO:
                    case ALTERACAO:
                        ConversaoDadosFolha.this.lblInserirDados.setEnabled(false);
                        ConversaoDadosFolha.this.lblAlterarDados.setEnabled(false);
                        ConversaoDadosFolha.this.lblRemoverDados.setEnabled(false);
                        ConversaoDadosFolha.this.lblCancelarDados.setEnabled(true);
                        ConversaoDadosFolha.this.lblSalvarDados.setEnabled(true);
                        break;
                    case NAVEGACAO:
                        ConversaoDadosFolha.this.lblInserirDados.setEnabled(true);
                        ConversaoDadosFolha.this.lblAlterarDados.setEnabled(true);
                        ConversaoDadosFolha.this.lblRemoverDados.setEnabled(true);
                        ConversaoDadosFolha.this.lblCancelarDados.setEnabled(false);
                        ConversaoDadosFolha.this.lblSalvarDados.setEnabled(false);

                        break;
                    default:
                        break;
                }

                if (statusTabela != null) {
                    super.setStatusTabela(statusTabela);
                } else {
                    super.setStatusTabela(StatusTabela.NAVEGACAO);
                }
            }
        }
    };
    private JButton btnFechar;
    private JLabel jLabel25;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel lblAlterarDados;
    public EddyLinkLabel lblCancelarDados;
    public EddyLinkLabel lblInserirDados;
    public EddyLinkLabel lblRemoverDados;
    public EddyLinkLabel lblSalvarDados;
    private JTable tblPrincipal;
    
    private StatusTabela alterarDados() {
        alterarDado();
        return StatusTabela.ALTERACAO;
    }

    private StatusTabela cancelarDados() {
        cancelarDado();
        return StatusTabela.NAVEGACAO;
    }

    private StatusTabela inserirDados() {
        inserirDado();
        return StatusTabela.INSERCAO;
    }

    /**
     * Requires cells 1 to 8 to be filled; ID (cell 0) and Ativo (cell 9) are exempt. For example,
     * a row with Despesa Destino still empty fails at i = 8, shows the message and returns the
     * current statusTabela, so the row stays in edit mode.
     */
    private StatusTabela salvarDados() {
        for (int i = 1; i <= 8; i++) {
            if (eddyModel.getRow(posicaoEdicao).getCell(i).getData() == null) {
                Util.mensagemErro("Preencha todos os códigos antes de salvar!");
                return statusTabela;
            }
        }
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        // Locks the row and clears its insertion colouring before persisting, so even a failed
        // UPDATE leaves a read-only row.
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        // salvarDado must run before alterarStatusGrid, because it picks INSERT or UPDATE from
        // statusTabela, which is still INSERCAO or ALTERACAO at this point.
        salvarDado();
        alterarStatusGrid(StatusTabela.NAVEGACAO);
        return StatusTabela.NAVEGACAO;
    }

    private StatusTabela removerDados() {
        removerDado();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Undoes the current edit: a row in any mode other than ALTERACAO is treated as new and
     * dropped from the model, while an altered row gets its snapshot values back and becomes
     * read-only again.
     */
    private void cancelarDado() {
        if (statusTabela.equals(StatusTabela.INSERCAO)) {
            // editCellAt with an invalid cell first stops any active editor, so no editor is left
            // attached to the row that is about to be removed.
            tblPrincipal.editCellAt(-1, -1);
        }
        if (!(this.statusTabela == StatusTabela.ALTERACAO)) {
            eddyModel.removeRow(posicaoEdicao);
        } else if (linhaAntiga != null) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            // Copies each cell of the snapshot back by index; when linhaAntiga is null this whole
            // restore branch is skipped.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();

            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }

        alterarStatusGrid(StatusTabela.NAVEGACAO);
    }

    /**
     * Snapshots the selected row into linhaAntiga, then makes every cell editable except ID in
     * column 0; with no selection it still switches to ALTERACAO, but posicaoEdicao keeps its
     * previous value.
     */
    private void alterarDado() {
        linhaAntiga = null;
        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());

            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow()).setRowEditable(true);
            eddyModel.getCellAt(posicaoEdicao, 0).setEditable(false);
        }

        statusTabela = StatusTabela.ALTERACAO;
    }

    /**
     * Acts only in navigation mode; it deletes the selected row's record, matched by ID, exercise
     * and organ, then removes that row from the grid.
     */
    private void removerDado() {
        if (statusTabela.equals(StatusTabela.NAVEGACAO)) {
            
            // The ID is read from cell 0 of the selected row; it holds the key stored at load time
            // or returned by the INSERT.
            int id = Util.extrairInteiro(eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow()).getCell(0).getData());
            String sql = "";
            try {                
                sql = "DELETE FROM CONTABIL_CONVERSAO_FOLHA WHERE ID = " +  id + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " +
                        Util.quotarStr(Global.Orgao.id);
                
                transacao.createEddyStatement().execute(sql);
                transacao.commit();
                
            } catch (SQLException ex) {
                System.out.println("Erro ->" + ex);
                Util.mensagemErro("Houve um erro ao excluir o item!");
            }
            

            int selecionado = this.tblPrincipal.getSelectedRow();

            this.eddyModel.removeRow(selecionado);
            

        }
        
    }

    /**
     * Persists the row at posicaoEdicao: INSERCAO inserts a new record and writes the generated
     * key into cell 0, while NAVEGACAO and ALTERACAO update the existing record by ID.
     */
    private void salvarDado() {
        Boolean ativo = false;
        String valorAtivo = "N";

        if (statusTabela == StatusTabela.INSERCAO) {            
            String unidadeOrigem = eddyModel.getRow(posicaoEdicao).getCell(1).getData().toString();
            String funcaoOrigem = eddyModel.getRow(posicaoEdicao).getCell(2).getData().toString();
            String projetoOrigem = eddyModel.getRow(posicaoEdicao).getCell(3).getData().toString();
            String despesaOrigem = eddyModel.getRow(posicaoEdicao).getCell(4).getData().toString();
            String unidadeDestino = eddyModel.getRow(posicaoEdicao).getCell(5).getData().toString();
            String funcaoDestino = eddyModel.getRow(posicaoEdicao).getCell(6).getData().toString();
            String projetoDestino = eddyModel.getRow(posicaoEdicao).getCell(7).getData().toString();
            String despesaDestino = eddyModel.getRow(posicaoEdicao).getCell(8).getData().toString();
            // A null Ativo cell leaves ativo false, so the row is stored with 'N'; only a true
            // checkbox turns valorAtivo into 'S'.
            if (eddyModel.getRow(posicaoEdicao).getCell(9).getData() != null) {
                ativo = (Boolean) eddyModel.getRow(posicaoEdicao).getCell(9).getData();                
            }
            if (ativo) {
                valorAtivo = "S";
            }
            
            try {                
                String sql;
                int id;
                // The values follow the order of the column list, which places DESPESA_ORIGEM and
                // DESPESA_DESTINO after PROJETO_DESTINO, unlike the grid order, so any edit must
                // keep the two lists aligned.
                sql = "INSERT INTO CONTABIL_CONVERSAO_FOLHA "
                        + "(UNIDADE_ORIGEM, FUNCAO_ORIGEM, PROJETO_ORIGEM, UNIDADE_DESTINO, FUNCAO_DESTINO, PROJETO_DESTINO, DESPESA_ORIGEM, DESPESA_DESTINO, ATIVO, ID_EXERCICIO, ID_ORGAO) VALUES ( " + 
                            Util.quotarStr(unidadeOrigem) + ", " + Util.quotarStr(funcaoOrigem) + ", " + Util.quotarStr(projetoOrigem) + ", " + Util.quotarStr(unidadeDestino) + ", " + Util.quotarStr(funcaoDestino) + ", " + 
                            Util.quotarStr(projetoDestino) + ", " + Util.quotarStr(despesaOrigem) + ", " + Util.quotarStr(despesaDestino) + ", '" + valorAtivo + "', " + Global.exercicio + ", " + 
                            Util.quotarStr(Global.Orgao.id) + ")";

                // The call returns the auto-increment key of the new record; it is stored in cell
                // 0 only after the commit, so that later updates and deletes can address the
                // record.
                id = Util.extrairInteiro(this.transacao.createEddyStatement().executeInsertGetValueAutoIncrement(sql));

                this.transacao.commit();
                this.eddyModel.getRow(posicaoEdicao).getCell(0).setData(id);
            } catch (SQLException ex) {
                System.out.println("Erro -> " + ex);
                Util.mensagemErro("Houve um erro ao incluir o item!");
                // When the INSERT fails, the unsaved row is dropped from the grid, so the grid
                // holds no row without an ID.
                this.eddyModel.removeRow(posicaoEdicao);
            }
        } else if (statusTabela == StatusTabela.NAVEGACAO || statusTabela == StatusTabela.ALTERACAO) {
            // The UPDATE is keyed on the ID in cell 0, plus exercise and organ, so it needs a row
            // that was loaded or already inserted.
            int id = Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(0).getData().toString());
            String unidadeOrigem = eddyModel.getRow(posicaoEdicao).getCell(1).getData().toString();
            String funcaoOrigem = eddyModel.getRow(posicaoEdicao).getCell(2).getData().toString();
            String projetoOrigem = eddyModel.getRow(posicaoEdicao).getCell(3).getData().toString();
            String despesaOrigem = eddyModel.getRow(posicaoEdicao).getCell(4).getData().toString();
            String unidadeDestino = eddyModel.getRow(posicaoEdicao).getCell(5).getData().toString();
            String funcaoDestino = eddyModel.getRow(posicaoEdicao).getCell(6).getData().toString();
            String projetoDestino = eddyModel.getRow(posicaoEdicao).getCell(7).getData().toString();
            String despesaDestino = eddyModel.getRow(posicaoEdicao).getCell(8).getData().toString();
            if (eddyModel.getRow(posicaoEdicao).getCell(9).getData() != null) {
                ativo = (Boolean) eddyModel.getRow(posicaoEdicao).getCell(9).getData();                
            }
            if (ativo) {
                valorAtivo = "S";
            }
            
            try {                
                String sql;
                sql = "update CONTABIL_CONVERSAO_FOLHA set " +
                        "PROJETO_ORIGEM = " + Util.quotarStr(projetoOrigem) 
                        + ",PROJETO_DESTINO = " + Util.quotarStr(projetoDestino)
                        + ", DESPESA_ORIGEM = " + Util.quotarStr(despesaOrigem)
                        + ", DESPESA_DESTINO = " + Util.quotarStr(despesaDestino) 
                        + ", UNIDADE_ORIGEM = " + Util.quotarStr(unidadeOrigem)
                        + ", FUNCAO_ORIGEM = " + Util.quotarStr(funcaoOrigem) 
                        + ", UNIDADE_DESTINO = " + Util.quotarStr(unidadeDestino)
                        + ", FUNCAO_DESTINO = " + Util.quotarStr(funcaoDestino) 
                        + ", ATIVO = " + Util.quotarStr(valorAtivo)
                        + " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID = " + id + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                this.transacao.createEddyStatement().execute(sql);
                
                this.transacao.commit();                
            } catch (SQLException ex) {
                System.out.println("Erro -> " + ex);
                Util.mensagemErro("Houve um erro ao alterar o item!");
                // After a failed UPDATE, the snapshot values are written back into the row, so the
                // grid again shows what is stored; with no snapshot the edited values stay on
                // screen.
                if (linhaAntiga != null) {
                    for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                        eddyModel.getRow(posicaoEdicao).setCellData(i, linhaAntiga.getCell(i).getData());
                    }
                    eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                }
            }
        }
    }

    /**
     * Appends an empty row, selects it, makes it editable with the insertion colour, keeps the ID
     * cell read-only and enters INSERCAO.
     */
    private void inserirDado() {
        EddyTableModel.Row row = eddyModel.addRow();
        // The new row's model index comes from the table's row count, which is correct only while
        // view rows and model rows match one for one, as they do here with no sorter.
        posicaoEdicao = tblPrincipal.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);

        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);        
        tblPrincipal.setEditingRow(posicaoEdicao);
        row.getCell(0).setEditable(false);
        alterarStatusGrid(StatusTabela.INSERCAO);        
        this.statusTabela = StatusTabela.INSERCAO;
    }

    /**
     * The order is required: initComponents creates tblPrincipal and the labels, iniciarTabela
     * gives the table its model, preencherTabela fills that model, and only then are the key model
     * and the label states applied.
     */
    public ConversaoDadosFolha(Callback callback, Acesso acesso) {
        this.callback = callback;
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        initComponents();
        preencherCampos();
        iniciarTabela();
        preencherTabela();
        modeloTeclasDados.instalar(tblPrincipal);
        alterarStatusGrid(StatusTabela.NAVEGACAO);
    }

    /**
     * Records the new mode and sets the labels: INSERCAO and ALTERACAO enable only save and
     * cancel, and NAVEGACAO enables insert, alter and remove.
     */
    private void alterarStatusGrid(StatusTabela statusGrid) {
        this.statusTabela = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
            case ALTERACAO:
                lblAlterarDados.setEnabled(false);
                lblInserirDados.setEnabled(false);
                lblCancelarDados.setEnabled(true);
                lblRemoverDados.setEnabled(false);
                lblSalvarDados.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterarDados.setEnabled(true);
                lblInserirDados.setEnabled(true);
                lblCancelarDados.setEnabled(false);
                lblRemoverDados.setEnabled(true);
                lblSalvarDados.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the ten columns in the fixed index order the rest of the class relies on, then sets
     * widths and renderers.
     */
    private void iniciarTabela() {
        eddyModel = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Unidade Origem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Função Origem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Projeto Origem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Despesa Origem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.INTEGER);        
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Unidade Destino");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Função Destino");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Projeto Destino");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Despesa Destino");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ativo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.BOOLEAN);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        editorCampoOrigem.setFont(tblPrincipal.getFont());
        editorCampoDestino.setFont(tblPrincipal.getFont());
        
        // Holds one width per column, ten in all; a new column needs a matching entry here, or the
        // loop below indexes past the end of the array.
        int[] tamanhoColunas = { 50, 70, 70, 70, 130, 70, 70, 70, 130, 20 };
        // DEFININDO RENDERER E O TAMANHO DAS COLUNAS
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // Runs after the loop so that column 9 gets the JTable boolean renderer and editor, shown
        // as a checkbox, in place of the EddyTableCellRenderer set for every column.
        tblPrincipal.getColumnModel().getColumn(9).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
        tblPrincipal.getColumnModel().getColumn(9).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));
        
        
    }    
    

    /**
     * Closes the write transaction and only prints the stack trace if that fails; it is called
     * both on closing the panel and from finalize.
     */
    private void finalizarTransacao() {
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the panel: ends the transaction, hides the panel, detaches it from its parent and
     * then notifies the callback, so after this no save or remove can use transacao.
     */
    protected void eventoF12() {
        finalizarTransacao();
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (callback != null) {
            callback.acao();
        }
    }    

    private void preencherCampos() {
             
    }
    
    /**
     * Loads every conversion row for the current exercise and organ into the model; on a
     * SQLException the error is only printed and the rows read so far stay in the grid.
     */
    private void preencherTabela() {
        String sql = "SELECT ID, UNIDADE_ORIGEM, FUNCAO_ORIGEM, PROJETO_ORIGEM, DESPESA_ORIGEM, UNIDADE_DESTINO, " + 
                "FUNCAO_DESTINO, PROJETO_DESTINO, DESPESA_DESTINO, ATIVO FROM CONTABIL_CONVERSAO_FOLHA";
        String where = " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql + where);

            int i = 0;
            EddyTableModel.Row row;

            while (rs.next()) {
                row = eddyModel.addRow();
                row.getCell(0).setData(rs.getInt("ID"));
                row.getCell(1).setData(rs.getString("UNIDADE_ORIGEM"));
                row.getCell(2).setData(rs.getString("FUNCAO_ORIGEM"));
                row.getCell(3).setData(rs.getString("PROJETO_ORIGEM"));
                row.getCell(4).setData(rs.getString("DESPESA_ORIGEM"));
                row.getCell(5).setData(rs.getString("UNIDADE_DESTINO"));
                row.getCell(6).setData(rs.getString("FUNCAO_DESTINO"));
                row.getCell(7).setData(rs.getString("PROJETO_DESTINO"));
                row.getCell(8).setData(rs.getString("DESPESA_DESTINO"));
                // Only a stored 'N' becomes an unchecked box; 'S' or any other value shows as
                // active.
                if (rs.getString("ativo").equals("N")) {                    
                    row.getCell(9).setData(false);                    
                } else {
                    row.getCell(9).setData(true);
                }
            }            
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
    }

    /**
     * Closes the transaction when the object is finalized, as a second path besides eventoF12.
     */
    @Override
    protected void finalize() throws Throwable {
        finalizarTransacao();
        super.finalize();
    }

    /**
     * Creates and lays out the title panel, the grid in a scroll pane, the five action labels and
     * the close button, and wires each label click to the matching ModeloTeclas action.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jPanel1 = new JPanel();
        jLabel25 = new JLabel();
        btnFechar = new JButton();
        lblRemoverDados = new EddyLinkLabel();
        lblCancelarDados = new EddyLinkLabel();
        lblSalvarDados = new EddyLinkLabel();
        lblAlterarDados = new EddyLinkLabel();
        lblInserirDados = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model, later replaced by the EddyTableModel set in iniciarTabela.
        tblPrincipal.setModel(new DefaultTableModel(new Object[][] {{}, {}, {}, {}}, new String[] {}));
        jScrollPane1.setViewportView(tblPrincipal);

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel25.setText("Conversão de Dados para Importação da Folha");
        jLabel25.setToolTipText("");
        jLabel25.setVerticalAlignment(SwingConstants.TOP);
        jLabel25.setHorizontalTextPosition(SwingConstants.CENTER);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel25, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel25, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        // The close button runs the same closing path as eventoF12.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        lblRemoverDados.setBackground(new Color(255, 255, 255));
        lblRemoverDados.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverDados.setToolTipText("Remover");
        lblRemoverDados.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemoverDados.setName(""); // NOI18N
        lblRemoverDados.setOpaque(false);
        lblRemoverDados.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverDadosMouseClicked(evt);
            }
        });

        lblCancelarDados.setBackground(new Color(255, 255, 255));
        lblCancelarDados.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelarDados.setToolTipText("Cancelar");
        lblCancelarDados.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelarDados.setName(""); // NOI18N
        lblCancelarDados.setOpaque(false);
        lblCancelarDados.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarDadosMouseClicked(evt);
            }
        });

        lblSalvarDados.setBackground(new Color(255, 255, 255));
        lblSalvarDados.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvarDados.setToolTipText("Salvar");
        lblSalvarDados.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvarDados.setName(""); // NOI18N
        lblSalvarDados.setOpaque(false);
        lblSalvarDados.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarDadosMouseClicked(evt);
            }
        });

        lblAlterarDados.setBackground(new Color(255, 255, 255));
        lblAlterarDados.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterarDados.setToolTipText("Alterar");
        lblAlterarDados.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAlterarDados.setName(""); // NOI18N
        lblAlterarDados.setOpaque(false);
        lblAlterarDados.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarDadosMouseClicked(evt);
            }
        });

        lblInserirDados.setBackground(new Color(255, 255, 255));
        lblInserirDados.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserirDados.setToolTipText("Incluir");
        lblInserirDados.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserirDados.setName(""); // NOI18N
        lblInserirDados.setOpaque(false);
        lblInserirDados.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirDadosMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(lblInserirDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterarDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvarDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelarDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnFechar)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(lblInserirDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblAlterarDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblSalvarDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblCancelarDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblRemoverDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(32, 32, 32))
        );
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        eventoF12();
    }

    /**
     * Each label click goes through modeloTeclasDados, so clicks follow the same path as the
     * ModeloTeclas object installed on the grid, not a separate one.
     */
    private void lblRemoverDadosMouseClicked(MouseEvent evt) {
        modeloTeclasDados.invocarRemover();
    }

    private void lblCancelarDadosMouseClicked(MouseEvent evt) {
        modeloTeclasDados.invocarCancelar();
    }

    private void lblSalvarDadosMouseClicked(MouseEvent evt) {
        modeloTeclasDados.invocarSalvar();
    }

    private void lblAlterarDadosMouseClicked(MouseEvent evt) {
        modeloTeclasDados.invocarAlterar();
    }

    private void lblInserirDadosMouseClicked(MouseEvent evt) {
        modeloTeclasDados.invocarInserir();
    }
}
