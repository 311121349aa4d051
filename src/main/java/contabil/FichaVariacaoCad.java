/*
 * Provides a Swing form that creates or edits one row of CONTABIL_FICHA_VARIACAO, keyed by
 * ID_ORGAO and ID_FICHA, together with a grid of debit/credit account pairs stored in
 * CONTABIL_EVENTO_ITEM. The header record goes through the ModeloCadastro cycle: aplicar() on the
 * base class uses the salvar, antesInserir and camposExtrasInserir hooks defined here, and the
 * fields inside pnlCorpo carry column names through setName. Grid actions (insert, alter, save,
 * cancel, remove) reach the private *Item methods through a ModeloTeclas instance, whose status
 * decides which link labels are enabled and whether salvarItem issues an INSERT or an UPDATE. Grid
 * rows and the chaveValorItem vector are kept index-aligned, so row i always pairs with the
 * ID_ITEM key at position i. Before any item is written, permitirCadastroItem must succeed; in
 * insertion mode it first inserts the header under a negative temporary event key and then
 * switches the form to alteration.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Registration form bound to CONTABIL_FICHA_VARIACAO; the base class receives the table name, the
 * key column names and the key values, and drives loading and saving of the header fields.
 */
public class FichaVariacaoCad extends ModeloCadastro {

    /**
     * Database access used here for key generation, update execution and the SGBD type passed to
     * grid filling.
     */
    private Acesso acesso;
    /**
     * Key values handed to the base class, in the same order as the key columns ID_ORGAO,
     * ID_FICHA.
     */
    private String[] chave_valor;
    private boolean _novoRegistro;
    private componente.Callback callback;
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;

    /**
     * True while the constructor is still loading or clearing fields; set to false at the end of
     * both constructor branches.
     */
    private boolean iniciando = true;
    private Callback callbackNovoRegistro;
    /**
     * While true, the model's setValueAt skips the chart-of-accounts lookup, so codes written
     * during a bulk load or reformatting do not trigger queries or overwrite the description
     * cells.
     */
    private boolean iniciandoTabela = false;
    /**
     * Event key under which item rows are read and inserted; in insertion mode
     * permitirCadastroItem replaces it with a negative temporary value from gerarChaveTemporaria.
     */
    private int id_evento;
    /**
     * Paired with id_evento in the item WHERE clause, in the item INSERT and in the key passed to
     * setChaveValor.
     */
    private String tipo_evento;
    private boolean inserindoPrimeiroItem;
    private boolean inserindo;
    /**
     * Set to true once the header has been stored under a temporary negative event key by
     * permitirCadastroItem.
     */
    private boolean temporario = false;
    /**
     * When this equals TipoOperacao.insercao, the first item action inserts the header row;
     * afterwards it is set to alteracao, so later calls to permitirCadastroItem return true
     * without touching the database.
     */
    private TipoOperacao operacao;
    private CampoValor campoId_regplano;
    private CampoValor campoId_evento;
    
    /**
     * Handler type whose single method receives a code string; an instance can be stored through
     * setCallbackNovoRegistro.
     */
    public abstract static class Callback {
        public abstract void acao(String codigoDiaria);
    }
    
    public void setCallbackNovoRegistro(Callback c){
        callbackNovoRegistro = c;
    }    

    /**
     * Creates new form FichaVariacaoCad
     * @param acesso
     * @param chave_valor 
     */
    public FichaVariacaoCad(Acesso acesso, String[] chave_valor) {
        // The base class gets the table name, the key columns and their values; the values line up
        // positionally with ID_ORGAO and ID_FICHA.
        super(acesso, "CONTABIL_FICHA_VARIACAO", new String[]{"ID_ORGAO", "ID_FICHA"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        
        // Must run before setRoot, because pnlCorpo and the named fields inside it are created
        // here.
        initComponents();
        
        // Registers pnlCorpo as the container whose named components (txtCodigo as ID_FICHA,
        // txtNome as NOME) the base class works with.
        setRoot(pnlCorpo);

        // A new record starts with blank fields; an existing one has its stored values copied into
        // the fields before iniciando is cleared.
        if (isInsercao()) {        
            Util.limparCampos(pnlCorpo);

            iniciando = false;
        } else {
            inserirValoresCampos();

            iniciando = false;
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    private void novoRegistro() {
        // Drops the current key before blanking the fields, so the form no longer points at the
        // record that was just saved.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo); //limpa todos os campos que estão dentro do painel principal
    }

    /**
     * Rotina de validação de dados antes de inserir ou alterar.
     * @return true  se todos os campos forem validados
     */
    @Override
    public boolean salvar() {
        // The only rule checked is a non-empty description; the length is tested without trimming,
        // so a text made only of spaces (length 1 or more) passes.
        boolean out = true;        
        if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a descrição!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);            
            out = false;
        } 
         
        return out;
    }

    private int chave() {        
        // Asks acesso for the next ID_FICHA, scoped by the WHERE fragment to the current organ, so
        // numbering is per organ.
        return acesso.gerarChave("CONTABIL_FICHA_VARIACAO", "ID_FICHA", "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
    }

    public void antesInserir() {        
        // Writes the generated key into txtCodigo, whose component name is ID_FICHA, so the insert
        // carries it as the key column value.
        txtCodigo.setText(chave() + "");      
        
    }

    protected void antesAlterar(){}

    public CampoValor[] camposExtrasInserir() {
        // ID_ORGAO and ID_EXERCICIO have no field on the form, so they are supplied here as extra
        // insert columns taken from Global.
        CampoValor[] campos = new CampoValor[2];        
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");          
        return campos;        
    }

    public CampoValor[] camposExtrasSalvar() {        
        return null;
    }

    @Override
    protected void aposInserir(){}
    
    @Override
    protected void aposAlterar(){}
    
    @Override
    public void fechar() {
        // The base close runs first; the external callback, if one was set, is notified only after
        // that.
        super.fechar();
        if (callback != null) callback.acao();
    }    
    
    // itens da ficha
    private String grid_sql = "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM, E.ID_REGPLANO\n" +
                    "FROM CONTABIL_EVENTO_ITEM E\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO";
    
    /**
     * Key column of the item grid; preencherGrid collects its value for each row into
     * chaveValorItem.
     */
    private String [] chaveItem = {"ID_ITEM"};
    private EddyTableModel eddyModel;
    private JTable tblItem;
    /**
     * Parallel to the grid rows: position i holds a String[] whose element 0 is the ID_ITEM of row
     * i. removerItem and salvarItem read and write it by row index, so any row insertion or
     * removal must be mirrored here at the same index.
     */
    private Vector chaveValorItem = new Vector();
    /**
     * Editors for the four grid columns; the two code editors get a mask in iniciarTabela and are
     * filled from the row in alterarItem.
     */
    private final EddyFormattedTextField edtDebito = new EddyFormattedTextField();
    private final JTextField edtNomeDebito = new JTextField();
    private final EddyFormattedTextField edtCredito = new EddyFormattedTextField();
    private final JTextField edtNomeCredito = new JTextField();
    /**
     * Snapshot of the row's cell values taken in alterarItem, read back by desfazerEdicaoLinha
     * when an alteration is cancelled.
     */
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    /**
     * Row currently being inserted or altered; reset to null when the edit is saved or cancelled.
     */
    private EddyTableModel.Row linhaEdicao;    
    
    /**
     * Builds the item table, its model, four columns with widths, renderers and editors, and the
     * ModeloTeclas handler that routes the grid actions.
     */
    private void iniciarTabela(){
        // aplicar fonte na jtable, jtextfield e eddyformattedtextfield
        tblItem = new JTable();
        // Style 0 is Font.PLAIN; the same 10-point plain font is applied to the table and its cell
        // editors so editing text matches the displayed text.
        tblItem.setFont(new Font ("Dialog", 0, 10));
        scrlItem.setViewportView(tblItem);
        
        // Must precede the addColumn calls below, since eddyModel is created inside it.
        iniciarEddyModel();
        
        edtDebito.setFont(new Font ("Dialog", 0, 10));
        edtNomeDebito.setFont(new Font ("Dialog", 0, 10));
        edtCredito.setFont(new Font ("Dialog", 0, 10));
        edtNomeCredito.setFont(new Font ("Dialog", 0, 10));
        
        // aplicar, alinhamento, tipo de coluna, etc...
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Debita");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Credita");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        
        // One width per column; the loop runs over the column model's count, so adding a column
        // requires adding a width here.
        int [] tamanhoColunas = {60, 300, 60, 300};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        
        // Same mask pattern that setValueAt, permitirCadastroItem and salvarItem pass to
        // Util.desmascarar to strip the formatting back off.
        edtDebito.setMask("#.#.#.#.#.##.##");
        edtCredito.setMask("#.#.#.#.#.##.##");
        
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtDebito));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtNomeDebito));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtCredito));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtNomeCredito));

        // Each grid action returns the status the table should move to; setStatusTabela acts only
        // when the status actually changes, enabling just Salvar and Cancelar during insertion or
        // alteration and the other three labels during navigation.
        modeloTeclas = new ModeloTeclas(){  
            public StatusTabela inserir() {  return inserirItem();  }
            public StatusTabela salvar() {  return salvarItem();  }
            public StatusTabela cancelar() {  return cancelarItem();  }
            public StatusTabela remover() {  return removerItem();  }
            public StatusTabela alterar() {  return alterarItem();  }
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    // Stores the new status, which getStatusTabela later returns; salvarItem and
                    // cancelarItem branch on that value.
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        modeloTeclas.instalar(tblItem);
        
    }
    
    /**
     * Creates the grid model with a setValueAt override that, when an account code is typed, looks
     * it up and fills the neighbouring cells.
     */
    private void iniciarEddyModel(){                
        eddyModel = new EddyTableModel(){
            @Override
            //ao alterar o código de uma conta, preenche o nome e a natureza da conta na linha
            public void setValueAt(Object valor, int linha, int coluna){                
                // Lookup runs only for user edits; during loading iniciandoTabela is true and the
                // value is stored unchanged.
                if (!iniciandoTabela){
                    switch (coluna){
                        case 0: //debito
                            // Removes the mask and trims; an empty result skips the lookup and
                            // keeps the typed value as is.
                            String id_debito = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(valor)).trim();
                            
                            if (id_debito.length() != 0){
                                // buscaConta returns the account name at index 0 and its natureza
                                // at index 1 for a level-6 account of the current exercise.
                                String[] nome_conta = buscaConta(id_debito);
                                if (nome_conta[0].length()!= 0) {
                                    getCellAt(linha, 1).setData(nome_conta[0]); // nome                                        
                                    getCellAt(linha, 2).setData(nome_conta[1]); // natureza
                                }
                                else{
                                    // When the name returned is empty, the typed code is discarded
                                    // (null is stored) and both filled cells are cleared as well.
                                    valor = null;
                                    getCellAt(linha, 1).setData(null);
                                    getCellAt(linha, 2).setData(null);
                                }
                            }
                            break;
                        case 2: //credito
                            // Mirrors the debit branch for the credit code, using the same target
                            // cells 1 and 2.
                            String id_credito = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(valor)).trim();
                            if (id_credito.length() != 0){
                                String[] nome_conta = buscaConta(id_credito);
                                if (nome_conta[0].length()!= 0) {
                                    getCellAt(linha, 1).setData(nome_conta[0]); // nome
                                    getCellAt(linha, 2).setData(nome_conta[1]); // natureza
                                }
                                else{
                                    valor = null;
                                    getCellAt(linha, 1).setData(null);
                                    getCellAt(linha, 2).setData(null);
                                }
                            }
                            break;
                    }                    
                }
                // Always reached, so the cell receives either the typed value or null when the
                // lookup above discarded it.
                super.setValueAt(valor, linha, coluna);
            }
        };
    }
    
    private void preencherTabelaItem(){
        // Filters items by the current id_evento and tipo_evento; ordering by ID_ITEM keeps the
        // row order stable between loads.
        String sql = grid_sql + " WHERE ID_EVENTO = " + id_evento + " AND TIPO_EVENTO = " + tipo_evento + " ORDER BY E.ID_ITEM";
        // Cleared first so keys from an earlier load do not stay ahead of the new rows and break
        // the row/key alignment.
        chaveValorItem.clear();
        // Raised before filling and reformatting so setValueAt performs no account lookups for
        // these writes.
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(super.getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem, acesso.getSgbd());
        // Re-displays the stored codes in columns 0 and 2 through Util.mascarar, row by row.
        for (int i = 0; i < eddyModel.getRowCount(); i++){
            String id_conta = Util.extrairStr(eddyModel.getCellAt(i, 0).getData());
            eddyModel.setValueAt(Util.mascarar("###.##.##.##", id_conta), i, 0);
            id_conta = Util.extrairStr(eddyModel.getCellAt(i, 2).getData());
            eddyModel.setValueAt(Util.mascarar("###.##.##.##", id_conta), i, 2);
        }
        // A single full refresh after all rows are reformatted, before the lookup guard is lowered
        // again.
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }
    
    /**
     * Produces a negative event key not used yet: one less than the smallest ID_EVENTO, with -1 on
     * an empty table. Examples: minimum -3 gives -4; minimum 5 gives 4, which is forced to -1; no
     * rows gives 0 - 1 = -1.
     */
    private int gerarChaveTemporaria(){
        try{
            String sql = "select coalesce(min(ID_EVENTO), 0) - 1 from CONTABIL_EVENTO_ITEM";
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            rs.next();
            try{
                int chave = rs.getInt(1);
                if (chave >= 0) chave = -1;
                return chave;
                
            }
            finally{
                // Closes the statement in a finally block so it is released even if reading the
                // value throws.
                rs.getStatement().close();
            }
        }
        catch (SQLException ex){
            // Checked SQL failures are rethrown unchecked, so callers get no key at all rather
            // than a default.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Gate run before any item is stored. Outside insertion mode it returns true immediately; in
     * insertion mode it inserts the header row once, under a temporary event key, and returns
     * false if that insert does not affect exactly one row.
     */
    public boolean permitirCadastroItem(){
        if (operacao == TipoOperacao.insercao) {
            id_evento = gerarChaveTemporaria();
            
            String id_conta = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(txtCodigo.getText()));
            buscaPlanoConta(id_conta); 
            
            // The header INSERT is generated by the base class from the current field values.
            String sql = super.gerarSqlInsercao();
            if (acesso.executarUpdate(getTransacao(), sql) != 1) {
                Util.mensagemErro("Nenhum item inserido.");
                return false;
            }
            // From here on the form's key is the temporary event key plus the quoted tipo_evento.
            setChaveValor(new String[]{id_evento + "", Util.quotarStr(tipo_evento)});
            inserindoPrimeiroItem = false;
            temporario = true;
            // Switching to alteration is what makes every later call skip the header insert.
            operacao = TipoOperacao.alteracao;
            return true;
        }
        return true;
    }
    
    private StatusTabela inserirItem(){
        // Normal insertion always goes through permitirCadastroItem first.
        return inserirItem(false);
    }
    
    /**
     * forcado skips permitirCadastroItem; cancelarItem uses it to put back a blank row when the
     * grid empties, without any database work.
     */
    private StatusTabela inserirItem(boolean forcado){
        if (!forcado && !permitirCadastroItem()) return modeloTeclas.getStatusTabela();
        // The new row is appended, and its index is read back from the model rather than assumed.
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);
        
        // Selects the new row and marks it as the editing row so the user can type into it
        // straight away.
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);
        
        // Set here as well as through the returned value, so the labels switch to the editing
        // state immediately.
        modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
        definirCamposEditaveisNaTabela();
        
        return StatusTabela.INSERCAO;
    }
    
    private StatusTabela alterarItem(){
        // Needs a selected row; otherwise a warning is shown and the current status is kept.
        if (tblItem.getSelectedRow() != -1){
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            // Copies every cell into a separate row object so a cancel can restore the values from
            // before the alteration.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++)
               linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            // Loads the four editors with the row's current cell text so editing starts from the
            // stored values.
            edtDebito.setText(Util.extrairStr(linhaEdicao.getCell(0).getData()));
            edtNomeDebito.setText(Util.extrairStr(linhaEdicao.getCell(1).getData()));
            edtCredito.setText(Util.extrairStr(linhaEdicao.getCell(2).getData()));
            edtNomeCredito.setText(Util.extrairStr(linhaEdicao.getCell(3).getData()));
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;
        }
        JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return modeloTeclas.getStatusTabela();
    }
    
    /**
     * Makes only linhaEdicao editable and repaints that row; it does nothing when no row is being
     * edited.
     */
    private void definirCamposEditaveisNaTabela(){
        if (linhaEdicao!=null){
            linhaEdicao.setRowEditable(true);
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }
    
    /**
     * Relies on linhaAntiga having been filled by alterarItem; it is only called on the alteration
     * path of cancelarItem.
     */
    private void desfazerEdicaoLinha(){
        for (int i = 0; i < linhaAntiga.getCellCount(); i++){
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }
    
    private StatusTabela cancelarItem(){
        if (linhaEdicao!=null){
            // JTable.editCellAt first stops any editor in progress; the invalid coordinates then
            // keep a new editor from opening.
            tblItem.editCellAt(-1, -1);
            // A row that was being inserted is simply removed, since it was never stored; an
            // altered row gets its old values back and loses its edit styling.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO)
                eddyModel.removeRow(eddyModel.getRowIndex(linhaEdicao));
            else{
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
            // The grid is never left empty after a cancel: a blank row is added through the forced
            // insert and its INSERCAO status is returned.
            if (eddyModel.getRowCount() == 0){
                inserirItem(true);
                return modeloTeclas.getStatusTabela();
            }
        }
        return StatusTabela.NAVEGACAO;
    }
    
    private StatusTabela removerItem(){
        // Removal needs a selection; without one an alert is shown and the status stays the same.
        if (tblItem.getSelectedRow() == -1){
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        String [] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION)
        {
            int posicaoEdicao = tblItem.getSelectedRow();
            // The selected view index is used directly as the index into chaveValorItem to find
            // the ID_ITEM to delete.
            String [] chave = (String[])chaveValorItem.get(posicaoEdicao);
            String sql = "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = " + chave[0];
            if (acesso.executarSQL(sql)){
                // The key and the model row are removed at the same index to keep them aligned;
                // only on a successful delete.
                chaveValorItem.remove(posicaoEdicao);
                eddyModel.removeRow(posicaoEdicao);
                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                // An emptied grid gets a new row through the normal path, which runs
                // permitirCadastroItem first.
                if (eddyModel.getRowCount() == 0)
                    inserirItem();
            }
            else
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
        }
        return modeloTeclas.getStatusTabela();
    }
    
    /**
     * Converts an account code into its ID_REGPLANO for a level-6 account of the current exercise;
     * if the query or the read of the first row throws SQLException, the trace is printed and 0 is
     * returned.
     */
    private int buscaPlanoConta(String id_conta){
        int out = 0;
        String sql = "select id_regplano from CONTABIL_PLANO_CONTA "+
                        "where ID_EXERCICIO = " +Global.exercicio +
                        " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(id_conta);
        try{
            ResultSet rs = super.getTransacao().createEddyStatement().executeQuery(sql);
            rs.next();
            out = rs.getInt(1);
        }
        catch (SQLException ex){
            ex.printStackTrace();
        }
        
        return out;
    }
    
    private StatusTabela salvarItem(){
        int id_debito = 0;
        int id_credito = 0;
                
        String sql = null;
        try{
            // Ends the active cell editor so the typed text reaches the model before it is read;
            // any exception here, such as having no active editor, is ignored.
            tblItem.getCellEditor().stopCellEditing();
        }
        catch(Exception e){}
        
        // se estiver inserindo o primeiro item 
        if (!permitirCadastroItem()) return modeloTeclas.getStatusTabela();                
        // The new ID_ITEM is generated over the whole item table, with an empty WHERE fragment.
        int id_item = acesso.gerarChave("CONTABIL_EVENTO_ITEM", "ID_ITEM", "");
        // Cell codes are unmasked and turned into ID_REGPLANO values, which are what the item row
        // stores for debit and credit.
        String id_conta = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(linhaEdicao.getCell(0).getData()));
        id_debito = buscaPlanoConta(id_conta);
        
        id_conta = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(linhaEdicao.getCell(2).getData()));
        id_credito = buscaPlanoConta(id_conta);
        
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        
        // The ModeloTeclas status decides the statement: INSERCAO builds an INSERT under the
        // current event key, ALTERACAO an UPDATE of the row's debit and credit.
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO){
            sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" +
                    id_item + ", " + 
                    id_evento + ", " + 
                    Util.quotarStr(tipo_evento) + ", " +
                    id_debito + ", " + 
                    id_credito + ")";            
            String [] chave = new String[chaveItem.length];
            chave[0] = id_item + "";
            // The new key is inserted at the row's own index, so the vector stays aligned with the
            // grid rows.
            chaveValorItem.add(idx_edicao, chave);
        }
        else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO){
            // For an alteration, the existing ID_ITEM is taken from the vector at the edited row's
            // index.
            String [] chave = (String[])chaveValorItem.get(idx_edicao);
            sql = "UPDATE CONTABIL_EVENTO_ITEM SET " +                     
                    "ID_DEBITO = " + id_debito + ", " +
                    "ID_CREDITO = " + id_credito + " " +
                    "WHERE ID_ITEM = " + chave[0];
        }
        System.out.println(sql);
        acesso.executarUpdate(getTransacao(), sql);
        
        // After the statement runs, the row is locked again and its insertion/alteration colour
        // removed.
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        
        // Clearing the edit reference brings the grid back to navigation, matching the returned
        // status.
        linhaEdicao = null;
        
        return StatusTabela.NAVEGACAO;
    }
    
    /**
     * Returns a two-element array, account name and natureza, for a level-6 account of the current
     * exercise; both elements stay null when no row matches, and query failures are rethrown
     * unchecked.
     */
    private String[] buscaConta(String id) {
        String[] out = new String[2];
        try {
            ResultSet qry = super.getTransacao().createEddyStatement().executeQuery("select P.NOME, P.NATUREZA from CONTABIL_PLANO_CONTA P where p.ID_EXERCICIO = " + Global.exercicio + 
                    " and NIVEL = 6 AND P.ID_PLANO = " + Util.quotarStr(id));
            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        txtCodigo = new componente.EddyNumericField();
        txtNome = new javax.swing.JTextField();
        pnlGrid = new javax.swing.JPanel();
        scrlItem = new javax.swing.JScrollPane();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        // Whenever the form gains focus, focus is passed to the description field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setForeground(new java.awt.Color(0, 102, 0));
        jLabel8.setText("Dados da Ficha de Variação");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 649, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(495, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Ficha N°:");

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel25.setText("Descrição:");

        // The code field is read-only; its value comes either from antesInserir or from the loaded
        // record.
        txtCodigo.setEditable(false);
        txtCodigo.setDecimalFormat("");
        txtCodigo.setIntegerOnly(true);
        // The component name matches the ID_FICHA key column.
        txtCodigo.setName("ID_FICHA");

        txtNome.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNome.setForeground(new java.awt.Color(0, 0, 153));
        // The component name matches the NOME column, the field salvar requires to be non-empty.
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new java.awt.Dimension(69, 21));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel15)
                        .add(7, 7, 7)
                        .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel25)
                        .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.NORTH);

        pnlGrid.setBackground(new java.awt.Color(255, 255, 255));
        pnlGrid.setFont(new java.awt.Font("Dialog", 1, 11));

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        // Each grid link label forwards its click to the matching modeloTeclas invocation, so
        // label clicks reach the same inserir/alterar/salvar/cancelar/remover overrides.
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlGridLayout = new org.jdesktop.layout.GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlGridLayout.createSequentialGroup()
                        .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 48, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 48, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 48, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup()
                .add(scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlCentro.add(pnlGrid, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // The bottom buttons drive the header record: save and start a new one, save and close, or
        // close without saving.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath resource under /img.
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 649, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 243, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        // Goes through modeloTeclas instead of calling removerItem directly, so the remover
        // override defined in iniciarTabela handles it.
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        // Routed to the cancelar override, which calls cancelarItem.
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        // Routed to the salvar override, which calls salvarItem.
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        // Routed to the alterar override, which calls alterarItem.
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // Routed to the inserir override, which calls inserirItem without forcing.
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Puts the cursor in the description field when the form receives focus.
        txtNome.requestFocus(); 
    }//GEN-LAST:event_formFocusGained

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Flags that a new record follows; on a successful aplicar() the form is cleared for the
        // next entry.
        _novoRegistro = true;  
        if (aplicar()){
            novoRegistro();
        }
        else if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());
        
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        // Same save as above, but on success the fields are cleared and the form is then closed,
        // which also fires the external callback.
        _novoRegistro = false;
        if (aplicar()){
            novoRegistro();
            fechar();
        }
        else if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this form through Util.abrirURL.
        Util.abrirURL("http://www2.helpsite.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas de Variação");
    }//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public componente.EddyLinkLabel labAjuda1;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlGrid;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JScrollPane scrlItem;
    /**
     * Shows the ID_FICHA of the record, filled by antesInserir on insertion.
     */
    private componente.EddyNumericField txtCodigo;
    /**
     * Description field checked by salvar and given focus whenever the form gains focus.
     */
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables
}
