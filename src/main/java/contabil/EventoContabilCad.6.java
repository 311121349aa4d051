package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EventoContabilCad extends ModeloCadastro {

    private boolean somenteLeitura = false;
    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;

    private boolean iniciandoTabela = false;
    private int id_evento;
    private boolean inserindoPrimeiroItem;
    private CampoValor campoId_regplano;
    private CampoValor campoId_evento;

    private String[] chaveItem = new String[] {"ID_ITEM"};

    private EddyTableModel eddyModel;
    private JTable tblItem;
    private Vector chaveValorItem = new java.util.Vector();
    private final EddyFormattedTextField edtDebito = new EddyFormattedTextField();
    private final EddyFormattedTextField edtCredito = new EddyFormattedTextField();
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JScrollPane scrlItem;
    private EddyFormattedTextField txtCodigo;
    private JComboBox txtEvento;


    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        scrlItem.setViewportView(tblItem);
        iniciarEddyModel();

        edtDebito.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        edtCredito.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));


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

        // One width per column added above; this array must grow along with any new column, or the
        // loop goes out of bounds.
        int[] tamanhoColunas = new int[] {60, 300, 60, 300};


        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        edtDebito.setMask("#.#.#.#.#.##.####");
        edtCredito.setMask("#.#.#.#.#.##.####");

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtDebito));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtCredito));

        // Every key action does nothing in read-only mode. Whenever the status changes, Salvar and
        // Cancelar are turned on only while a row is being inserted or changed.
        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return salvarItem();
            }

            @Override
            public StatusTabela cancelar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return cancelarItem();
            }

            @Override
            public StatusTabela remover() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return alterarItem();
            }

            @Override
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
                    super.setStatusTabela(statusTabela);
                }
            }
        };    
        
        modeloTeclas.instalar(tblItem);
    }


    /**
     * Model that looks up the account name whenever a code is typed into the debit column (0) or
     * the credit column (2), and writes that name into the column next to it (1 or 3). If the code
     * is unknown, both the name and the typed code are cleared. The iniciandoTabela flag turns off
     * the lookup while rows are being loaded.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                    case 0:
                    {
                        String id_debito = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(object)).trim();
                        // An empty code leaves the description as it is and stores the blank
                        // value.
                        if (id_debito.length() != 0) {
                            String[] nome_conta = buscaConta(id_debito);
                            if (nome_conta[0] != null) {
                                getCellAt(linha, 1).setData(nome_conta[0]);
                            }
                            else {
                                getCellAt(linha, 1).setData(null);
                                object = null;
                            }
                            eddyModel.fireTableCellUpdated(linha, 1);
                        }
                    }
                    break;
                    case 2:
                    {
                        String id_credito = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(object)).trim();
                        if (id_credito.length() != 0) {
                            String[] nome_conta = buscaConta(id_credito);
                            if (nome_conta[0] != null) {
                                getCellAt(linha, 3).setData(nome_conta[0]);
                            }
                            else {
                                getCellAt(linha, 3).setData(null);
                                object = null;
                            }
                            eddyModel.fireTableCellUpdated(linha, 3);
                        }
                    }
                    break;
                    
                    }
                }

                super.setValueAt(object, linha, coluna);
                
            }
            
        };
    }

    
    /**
     * Reloads the items of the current event and exercise, in ID_ITEM order, and rebuilds the key
     * list in step with the rows. The lookup is turned off while the loaded account codes are
     * masked again, so loading does not fire a query for every cell.
     */
    private void preencherTabelaItem() {
        String sql = 
                "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM\n" +
                "FROM CONTABIL_EVENTO_ITEM E\n" +
                "inner join CONTABIL_EVENTO ev on ev.ID_EVENTO = e.ID_EVENTO and ev.TIPO_EVENTO = e.TIPO_EVENTO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO" +
                " WHERE ev.ID_EXERCICIO = " + Global.exercicio + " and e.ID_EVENTO = " + id_evento + " and e.TIPO_EVENTO = " + getValor()[1] + 
                " ORDER BY e.ID_ITEM";
        chaveValorItem.clear();
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(super.getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem, acesso.getSgbd());
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            String id_conta = Util.extrairStr(eddyModel.getCellAt(i, 0).getData());
            eddyModel.setValueAt(Util.mascarar("#.#.#.#.#.##.####", id_conta), i, 0);
            id_conta = Util.extrairStr(eddyModel.getCellAt(i, 2).getData());
            eddyModel.setValueAt(Util.mascarar("#.#.#.#.#.##.####", id_conta), i, 2);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }


    /**
     * Guard for every item operation. While the form is still in insert mode it first saves the
     * event header, then switches the operation to alteracao so later items reuse the same
     * id_evento. Returns false, leaving the form in insert mode, when no event type is selected or
     * the non-SQL Server insert affects no row.
     */
    public boolean permitirCadastroItem() {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (txtEvento.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione um tipo de evento!");
                return false;
            }
            String tipo_evento = (String)((Valor)txtEvento.getSelectedItem()).getValor();
            if (tipo_evento == null) {
                Util.mensagemAlerta("Selecione um tipo de evento!");
                return false;
            }

            String id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(txtCodigo.getText()));
            int id_registro = buscaPlanoConta(id_conta);
            campoId_regplano.setValor(id_registro);
            String sql = super.gerarSqlInsercao();
            // On SQL Server the key comes from the auto-increment value returned by the insert;
            // elsewhere it is generated first and written into the insert statement.
            if (acesso.isSqlServer()) {
                try {
                    Integer idEvento = (Integer) getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    id_evento = idEvento;
                } catch (SQLException ex) {
                    Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            else {
                try {
                    id_evento = gerarChave();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                campoId_evento.setValor(id_evento);
                if (acesso.executarUpdate(getTransacao(), sql) != 1) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
            }
            // The key pair is the event id and the quoted event type; preencherTabelaItem later
            // splices getValor()[1] straight into its WHERE clause, so it must stay quoted.
            setValor(new String[] {id_evento + "", Util.quotarStr(tipo_evento)});
            inserindoPrimeiroItem = false;
            operacao = TipoOperacao.alteracao;
        }
        return true;
    }


    private StatusTabela inserirItem() {
        return inserirItem(false);
    }

    private StatusTabela inserirItem(boolean forcado) {
        if (forcado || permitirCadastroItem()) {
            linhaEdicao = eddyModel.addRow();
            int posicao = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowForeground(CorTabela.CorInsercao);
            eddyModel.fireTableRowsInserted(posicao, posicao);
            tblItem.setRowSelectionInterval(posicao, posicao);
            tblItem.setEditingRow(posicao);
            modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
            definirCamposEditaveisNaTabela();
            return StatusTabela.INSERCAO;
        } else {
            return modeloTeclas.getStatusTabela();
        }
    }


    /**
     * Takes a cell-by-cell copy of the selected row so that cancelarItem can restore it. The
     * status change comes from the returned ALTERACAO, not from a call here.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();

            return StatusTabela.ALTERACAO;
        }
        else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }


    /**
     * Only the account codes can be edited; the description columns are filled by the lookup in
     * the model.
     */
    private void definirCamposEditaveisNaTabela() {
        if (linhaEdicao != null) {
            linhaEdicao.setRowEditable(true);
            linhaEdicao.getCell(1).setEditable(false);
            linhaEdicao.getCell(3).setEditable(false);
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }


    /**
     * Copies the snapshot taken in alterarItem back into the edited row; it is only valid while
     * linhaAntiga belongs to linhaEdicao.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }


    /**
     * Cancelling an insertion throws the pending row away, while cancelling an alteration restores
     * the saved values. editCellAt(-1, -1) drops the active editor without writing its value back.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            tblItem.editCellAt(-1, -1);

            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) { //Se está inserindo
                eddyModel.removeRow(eddyModel.getRowIndex(linhaEdicao));
            } else { //Alteração

                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();

                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;

            // An event being edited always keeps at least one row on screen; cancelling the only
            // pending row reopens a fresh insertion row instead of leaving the grid empty.
            if (eddyModel.getRowCount() == 0) { //Se estiver cancelando o primeiro item
                // Forced so permitirCadastroItem is skipped; the header already exists at this
                // point and must not be validated or inserted again.
                inserirItem(true);
                return modeloTeclas.getStatusTabela();
            }
            return StatusTabela.NAVEGACAO;
        } else {
            return StatusTabela.NAVEGACAO;
        }
    }


    /**
     * Deletes the selected item, matching the grid row to its key by position in chaveValorItem;
     * the delete runs at once in the transaction, and if the table ends up empty a new row is
     * opened for insertion.
     */
    private StatusTabela removerItem() {
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        String[] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            String[] chave;
            String sql;
            int posicaoEdicao = tblItem.getSelectedRow();
            // chaveValorItem must stay index-aligned with the grid rows: the key at position N
            // belongs to grid row N, so it is removed below at the same index as the row.
            chave = (String[])chaveValorItem.get(posicaoEdicao);
            sql = "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = " + chave[0];
            acesso.executarUpdate(getTransacao(), sql);
            chaveValorItem.remove(posicaoEdicao);
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            if (eddyModel.getRowCount() == 0) {
                inserirItem();
            }
        }
        return modeloTeclas.getStatusTabela();
    }


     /**
      * Returns the register id of the level-6 account with this code in the current exercise, or 0
      * when none matches or the query fails.
      */
     private int buscaPlanoConta(String id_conta) {
        ResultSet rs;
        int out = 0;
        
        String sql = "select id_regplano from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(id_conta);
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            out = rs.getInt(1);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }


     /**
      * Returns the system of the account, or an empty string when the query fails; a null value
      * stored in the column comes back as null.
      */
     private String buscaSistema(int id_conta) {
        ResultSet rs;
        String out = "";
        
        String sql = "select sistema from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and ID_REGPLANO = " + id_conta;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            out = rs.getString(1);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }


    /**
     * Validates the edited row, writes it as an INSERT or UPDATE according to the table status,
     * and returns the row to navigation. The row is reset even when the statement fails, because
     * the SQL error is only reported.
     */
    private StatusTabela salvarItem() {
        int id_debito = 0;
        int id_credito = 0;
        int idx_edicao;
        String id_conta;
        String sql = null;
        String sis_deb;
        String sis_cre;
        try {
            // Commits any value still in the cell editor into the model, so the debit and credit
            // columns read below hold what was typed; the exception is ignored when no editor is
            // active.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {}

        if (!permitirCadastroItem()) {
            return modeloTeclas.getStatusTabela();
        }

        // A key is generated even for updates and for SQL Server inserts, and the INSERT built for
        // SQL Server leaves it out. In those cases the value stored in chaveValorItem does not
        // come from the database.
        int id_item = 0;
        try {
            id_item = gerarChaveItem();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(linhaEdicao.getCell(0).getData()));
        String cod;
        // Turns a dotted code into bare digits, taking the digits between the dots of the
        // #.#.#.#.#.##.#### layout; for example 1.2.3.4.5.67.8901 becomes 1234567890 followed by
        // 1. The result is only passed to selecionaChecks.
        if (id_conta.length() > 1 && id_conta.substring(1, 2).equals(".")) {
            cod = id_conta.substring(0,1) + id_conta.substring(2,3) + id_conta.substring(4,5) + id_conta.substring(6,7) + id_conta.substring(8,9) + id_conta.substring(10,12) + id_conta.substring(13,15);
        }
        else {
            cod = id_conta;
        }
        
        if (id_conta.equals("")) {
            Util.mensagemAlerta("É necessário digitar um plano de contas de débito!");
            return modeloTeclas.getStatusTabela();
        }
        else
        {
            // buscaPlanoConta returns 0 when no level-6 account matches, and that 0 would then be
            // saved as the debit id.
            id_debito = buscaPlanoConta(id_conta);
        }
        
        id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(linhaEdicao.getCell(2).getData()));
        if (id_conta.equals("")) {
            Util.mensagemAlerta("É necessário digitar um plano de contas de crédito!");
            return modeloTeclas.getStatusTabela();
        }
        else
        {
            id_credito = buscaPlanoConta(id_conta);
        }

        sis_deb = buscaSistema(id_debito);
        sis_cre = buscaSistema(id_credito);
        
        // Only a warning: the item is still saved when the two accounts belong to different
        // systems.
        if (sis_deb == null || !sis_deb.equals(sis_cre))
            Util.mensagemAlerta("A conta de débito e de crédito não pertencem ao mesmo sistema.\n Essa situação pode ocasionar problemas no fechamento das contas.");  


        String tipo_evento = ((Valor)txtEvento.getSelectedItem()).getValor().toString();


        // The row index must be taken before the write so that the new key is inserted into
        // chaveValorItem at the same position as its grid row.
        idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        selecionaChecks(cod);
       
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            String[] chave;
            if (acesso.isSqlServer()) {
                // sem o id do item, para funcionar com identity
                sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" + id_evento + ", " + Util.quotarStr(tipo_evento) + ", " + id_debito + ", " + id_credito + ")";
            }
            else {
                sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" + id_item + ", " + id_evento + ", " + Util.quotarStr(tipo_evento) + ", " + id_debito + ", " + id_credito + ")";
            }
 
            chave = new String[chaveItem.length];
            chave[0] = id_item+"";
            
            chaveValorItem.add(idx_edicao, chave);
        }
        else {
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String[] chave;
                chave = (String[])chaveValorItem.get(idx_edicao);
                sql = "UPDATE CONTABIL_EVENTO_ITEM SET ID_DEBITO = " + id_debito + ", ID_CREDITO = " + id_credito + " WHERE ID_ITEM = " + chave[0];
            }
        }
        
        try {
            System.out.println(sql);
            getTransacao().createEddyStatement().execute(sql);
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar!", acesso.getUltimaMensagem());
        }

        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;

        return StatusTabela.NAVEGACAO;
    }

}
