/*
 * Maintains the opening bank-balance transfers of one fiscal year. These are the
 * CONTABIL_MOVIMENTO_BANCO rows of the current órgão flagged TRANSF_ANTERIOR = 'S', shown in an
 * editable three-column grid with a read-only total below it. A small state machine (navigation,
 * insertion, alteration) decides which buttons are enabled. inserir or alterar open one row for
 * editing, and then salvar writes it with an INSERT or UPDATE, or cancelar discards it. Grid rows
 * and the chaveValor vector are kept in step by index so each row's ID_REGBANCO can be found from
 * its position. After saving or deleting, registrarCaixa rewrites the balances of the 01/01 cash
 * record from the transfer movements.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The eventoF* hooks from HotkeyPanel are overridden below so the function keys trigger the same
 * actions as the buttons. Each hook checks the state of its button before acting, so the keys
 * follow the same state machine as the mouse.
 */
public class TransferenciaSaldoBanco extends HotkeyPanel 
{ 
    /**
     * Base grid query with no WHERE clause; preencherGrid appends the exercise and órgão filter
     * and the ORDER BY. It selects the account id, a description built from the bank name, account
     * name and account number, the value, and ID_REGBANCO, which is the key column named in chave.
     */
    private String grid_sql = "SELECT C.ID_CONTA, B.NOME||' '||C.NOME||' - '||C.NUMERO, M.VALOR, M.ID_REGBANCO\n" +
    			  "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
    			  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
    			  "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    /**
     * Names the key column read for each grid row; its length also sizes the String[] key that
     * salvar stores for a new row.
     */
    private String chave[] = { "ID_REGBANCO" };
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Holds one String[] per grid row, at the same index as the row, with that row's ID_REGBANCO
     * as text. alterar, salvar and remover read it by posicaoEdicao, so every row added to or
     * removed from eddyModel must be matched here at the same index.
     */
    private Vector chaveValor = new Vector();
    /**
     * Value of the row at the moment alterar opened it, parsed from the Brazilian-formatted text
     * of column 2.
     */
    private double val_anterior = 0.0;

    /**
     * Editor for column 0, where the account number is typed; the column 0 listener uses its value
     * to pick the matching item in comboConta.
     */
    private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
    /**
     * Editor for column 1; preencherConta loads it with the órgão's active accounts, each item a
     * CampoValor whose id is the account id.
     */
    private final JComboBox comboConta = new JComboBox();
    /**
     * Editor for column 2; salvar refuses to save while its text is empty.
     */
    private final EddyNumericField edtValor = new EddyNumericField();


    /**
     * Model index of the row being inserted, altered or removed; -1 until the first action. The
     * editor listeners write into this row, so it must be set before an editor can open.
     */
    private int posicaoEdicao = -1;
    /**
     * Copy of the row's cells taken by alterar, used by cancelar to undo an alteration.
     */
    private EddyTableModel.Row linhaAntiga;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false during construction so that filling and selecting the exercise combo does not
     * reload the grid through its action listener; the constructor sets it to true once the combo
     * is ready. The column 0 listener raises it for a moment and then restores the earlier value.
     */
    private boolean mudando_valor = false;
    
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    private JComboBox txtExercicio;
    private EddyNumericField txtTotal;

    /**
     * Does nothing for non-administrators, whose buttons are hidden, and does nothing outside
     * navigation, where the button is disabled.
     */
    protected void eventoF3()
    {
            if (btnInserir.isVisible() && btnInserir.isEnabled())
            {  inserir();
            }
    }

    protected void eventoF4()
    {
            if (btnAlterar.isVisible() && btnAlterar.isEnabled())
            {  alterar();
            }
    }

    protected void eventoF5()
    {
            if (btnExcluir.isVisible() && btnExcluir.isEnabled())
            {  remover();
            }
    }

    /**
     * Only insertion and alteration enable Salvar, so F7 works only while a row is open for
     * editing.
     */
    protected void eventoF7()
    {
            if (btnSalvar.isVisible() && btnSalvar.isEnabled())
            {  salvar();
                
            }
    }

    protected void eventoF8()
    {
            if (btnCancelar.isVisible() && btnCancelar.isEnabled())
            {  cancelar();
                
            }
    }

    /**
     * The Fechar button is never hidden by this class, so only its enabled state is checked.
     */
    protected void eventoF12()
    {
            if (btnFechar.isEnabled())
            {  fechar();
            }
    }
    

    /**
     * The order of these steps matters. initComponents creates the widgets, preencherExercicio
     * fills the year combo, and iniciarTabela installs the grid and editors. preencherCombos loads
     * the accounts before the current exercise is selected and the grid is loaded.
     */
    public TransferenciaSaldoBanco(FrmPrincipal principal,Acesso acesso)
    {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();

        preencherExercicio();
        iniciarTabela();
        preencherCombos();
        // Selecting the item fires the combo's action listener, but mudando_valor is still false,
        // so nothing loads yet.
        Util.selecionarItemCombo(String.valueOf(Global.exercicio), txtExercicio);
        mudando_valor = true;

        // With mudando_valor now true, later year changes reload the grid; this first load is done
        // explicitly.
        preencherGrid();
        calcularTotal(String.valueOf(Global.exercicio));
        
        // Non-administrators get a read-only view. The button handlers also check
        // Global.administrador on their own.
        if(! Global.administrador) {
        	btnInserir.setVisible(false);
        	btnAlterar.setVisible(false);
        	btnCancelar.setVisible(false);
        	btnExcluir.setVisible(false);
        	btnSalvar.setVisible(false);
        }
    }
    
    /**
     * Rebuilds the grid and the total for the year selected in txtExercicio. When nothing is
     * selected it uses "0" as the exercise id.
     */
    private void preencherGrid()
    {  
    	eddyModel.clearRows();
        
    	String idExercicio;
    	
    	if(this.txtExercicio.getSelectedIndex() != -1) {
    		idExercicio = ((CampoValor)this.txtExercicio.getSelectedItem()).getId();
    	}
    	else {
    		idExercicio = "0";
    	}
    	
    	// SUM has no GROUP BY, so it returns one row; the first cell of that row goes into
    	// txtTotal.
    	String sql = 
    		"SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " +
    		" WHERE ID_EXERCICIO = " + idExercicio +
    		" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
    		" AND TRANSF_ANTERIOR = 'S'";
    	
    	Vector v = acesso.getMatrizPura(sql);
    	
    	if(v.size() > 0) {
    		this.txtTotal.setValue(
    				Util.extrairDouble( ( (Object[])v.get(0) )[0])
    					);
    	}
    		
    	// Shows only rows marked as balance transfers for the current órgão and the selected year,
    	// sorted by account id.
    	sql = grid_sql + 
    		" WHERE TRANSF_ANTERIOR = 'S' AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
            " AND M.ID_EXERCICIO = " + idExercicio + " ORDER BY M.ID_CONTA";


        // A fresh key vector is needed because ModeloAbstratoBusca.preencherGrid appends one key
        // per loaded row, in the same order as the rows it adds to eddyModel.
        chaveValor = new Vector();

        ModeloAbstratoBusca.preencherGrid(
        		acesso,
        		eddyModel,
                sql,
                chave,
                chaveValor);

        // Rewrites each value cell from SQL number text into the Brazilian display format, which
        // salvar and remover later parse back with parseBrStrToDouble.
        for (int i = 0; i < eddyModel.getRowCount(); i++)
        	eddyModel.setValueAt( Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(2).getData()), i, 2);
    }

    /**
     * Stores the state read by cancelar, salvar, inserir and the column 1 listener. Insertion and
     * alteration enable only Salvar and Cancelar; navigation enables the other three buttons
     * instead.
     */
    private void alterarStatusGrid(StatusGrid statusGrid)
    {
            this.statusGrid = statusGrid;

            switch (statusGrid)
            {
                case INSERCAO :
                    btnAlterar.setEnabled(false);
                    btnInserir.setEnabled(false);
                    btnSalvar.setEnabled(true);
                    btnExcluir.setEnabled(false);
                    btnCancelar.setEnabled(true);
                    break;
                case ALTERACAO :
                    btnAlterar.setEnabled(false);
                    btnInserir.setEnabled(false);
                    btnSalvar.setEnabled(true);
                    btnExcluir.setEnabled(false);
                    btnCancelar.setEnabled(true);
                    break;
                case NAVEGACAO :
                    btnAlterar.setEnabled(true);
                    btnInserir.setEnabled(true);
                    btnSalvar.setEnabled(false);
                    btnExcluir.setEnabled(true);
                    btnCancelar.setEnabled(false);
                    break;
            }
    }

    /**
     * Called after initComponents: it puts a new tblPrincipal in the scroll pane in place of
     * tblMain. It calls alterarStatusGrid first so that statusGrid is not null when the listeners
     * or action handlers read it.
     */
    private void iniciarTabela()
    {
            alterarStatusGrid(StatusGrid.NAVEGACAO);
            tblPrincipal = new JTable();
            tblPrincipal.setFont( new Font("Dialog", Font.BOLD, 11) );
            scrlPlano.setViewportView( tblPrincipal );

            eddyModel = new EddyTableModel();
            // The model's columns are, in order: 0 account number (text), 1 description (text) and
            // 2 value (numeric). Code elsewhere reads cells by these indexes.
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("N°");
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
          
            c = new EddyTableModel.Column();
            c.setColumn("Descrição");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
           
            c = new EddyTableModel.Column();
            c.setColumn("Valor");
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(Types.NUMERIC);
            eddyModel.addColumn(c);
            
            tblPrincipal.setModel(eddyModel);

            // Preferred widths by column index. The array needs at least one entry per model
            // column, which is three here.
            int[] tamanhoColunas  = {95,850,150};

            for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
            {
                // Every column uses EddyTableCellRenderer, which presumably applies the per-row
                // colours set by inserir and alterar.
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

            }

            // Each column gets a DefaultCellEditor wrapping one of the shared editor components
            // declared as fields.
            tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtNumero));
            
            tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboConta));
            tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtValor));
            // Must run after the editors are set, because it fetches them back from the column
            // model to attach listeners.
            instalarListenersEditores();
    }

    /**
     * Connects the number and account columns so that editing one fills in the other. Both
     * listeners act on the row at posicaoEdicao.
     */
    private void instalarListenersEditores(){
        DefaultCellEditor ed0 = (DefaultCellEditor)tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        // A typed account number selects the matching combo item, and the item's text is written
        // into column 1 of the row being edited. The flag is raised while this runs and restored
        // afterwards.
        ed0.addCellEditorListener( new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) 
            {
            	// Número digitado seleciona a conta correspondente e preenche a descrição
            	boolean anterior = mudando_valor;
            	mudando_valor = true;
                String val = ed0.getCellEditorValue().toString();
                
                Util.buscarItemCombo(val, comboConta);
                val = "";
                if (comboConta.getSelectedItem() != null){
                    val = comboConta.getSelectedItem().toString();
                    if (val == null) val = "";
                    // Writes the combo item's display text, e.g. "7 - BANCO MOVIMENTO 123-4", into
                    // the description cell, and fires an update so the table repaints it.
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated( posicaoEdicao, 1);
                }
                
                mudando_valor = anterior;
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // The reverse of the column 0 link: choosing an account in the combo writes its id into
        // column 0 of the edited row.
        DefaultCellEditor ed1 = (DefaultCellEditor)tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener( new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Outside insertion or alteration, the editor may stop without a row open for
                // editing, so nothing is written back.
                if(statusGrid == StatusGrid.NAVEGACAO) 
                    return;

                // Conta escolhida no combo preenche o número
                if (comboConta.getSelectedItem() == null){
                    // With no account selected, the number cell is cleared.
                    eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                } else {
                    String idconta = ((CampoValor)comboConta.getSelectedItem()).getId();
                    eddyModel.getRow(posicaoEdicao).setCellData(0, idconta);
                    eddyModel.fireTableCellUpdated( posicaoEdicao, 0);
                }

            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // Stopping or cancelling the value editor does no extra work; salvar reads the value
        // straight from the model.
        DefaultCellEditor ed2 = (DefaultCellEditor)tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener( new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
    }

    /**
     * Takes the panel out of its container and, when a main frame was given, asks it to show its
     * default body.
     */
    private void fechar()
    {
        getParent().remove(this);

        if (principal != null)
                principal.exibirCorpoPadrao();
    }
    
    /**
     * Adds each row of EXERCICIO to the year combo in ascending order, using the same text for the
     * label and the id. If an exception occurs, it is printed and the combo keeps the years added
     * up to that point.
     */
    private void preencherExercicio()
    {  	
    	String sql = 
    		"SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO";
    	
    	Vector matriz = acesso.getMatrizPura(sql);
        
        try
        {
            for(int i=0;i < matriz.size();i++)
            {  Object obj[] = (Object[])matriz.get(i);
                
                String mostrar,id;
                
                mostrar = obj[0].toString();
                id = obj[0].toString();
                
                txtExercicio.addItem( new CampoValor(mostrar,id));

            }
        }

        catch (Exception e)
        {  System.out.println("Falha ao obter exercicio. " + e);
        }
    }
    
    /**
     * Loads only active accounts of the current órgão. Each label is "id - bank name account name
     * number" and the item id is the account id. For example, the row {7, "MOVIMENTO", "BANCO",
     * "123-4"} gives "7 - BANCO MOVIMENTO 123-4" with id "7".
     */
    private void preencherConta()
    {  	
    	String sql = 
    		"SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO " +
    		" WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
    		" AND C.ATIVO = 'S'" +
    		" ORDER BY C.ID_CONTA";
    	
    	Vector matriz = acesso.getMatrizPura(sql);
        
        for(int i=0;i < matriz.size();i++)
        {  Object lin[] = (Object[])matriz.get(i);
        
        	comboConta.addItem(
        			new CampoValor(
        					lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3]  ,lin[0].toString())
        						);
        }
    }
    
    /**
     * Recomputes txtTotal for the given exercise id from the database, not from the grid cells.
     */
    private void calcularTotal(String idExercicio) 
    {
    	double total = 0;
    	
    	String sql =
    		"SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO" +
    		" WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
    		" AND TRANSF_ANTERIOR = 'S'" +
    		" AND ID_EXERCICIO = " + idExercicio;
    	
    	Vector v = acesso.getMatrizPura(sql);
    	    		
    	// The aggregate query returns a single row, so reading index 0 picks up the sum.
    	total = Util.extrairDouble( ((Object[])v.get(0))[0] );
    	this.txtTotal.setValue(total);	
    	
    }
  
    /**
     * Leaves edit mode. A row that was being inserted is dropped, and a row that was being altered
     * gets its earlier cells back.
     */
    private void cancelar() {
    	
		// JTable.editCellAt first stops any active editor, so the typed value is committed into
		// the model before the row is removed or restored. The request to edit cell (-1,-1) itself
		// does nothing.
		tblPrincipal.editCellAt(-1, -1);	
		
		// In insertion, the new row was never saved and no key was added to chaveValor for it, so
		// only the model row is removed.
		if(this.statusGrid != StatusGrid.ALTERACAO) 
			eddyModel.removeRow(posicaoEdicao);
		else {
			
			EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
			// Copies back every cell from the snapshot taken in alterar, which undoes changes the
			// editor listeners made to columns 0 and 1.
			for(int i = 0; i < linhaAntiga.getCellCount(); i++)
				row.setCellData(i, linhaAntiga.getCell(i).getData());
			eddyModel.fireTableDataChanged();
			
			// Clears the editing look that inserir or alterar applied to the row.
			row.setRowEditable(false);
			row.setRowBackground(null);
			row.setRowForeground(null);
			eddyModel.fireTableRowsUpdated(posicaoEdicao,posicaoEdicao);
		}
        
		alterarStatusGrid(StatusGrid.NAVEGACAO);
	
    }
    
    /**
     * Only the account combo is filled here; the year combo is filled separately by
     * preencherExercicio.
     */
    private void preencherCombos() 
    {
    	this.preencherConta();
    }
    
    // Garante que exista o caixa de 01/01 do exercício antes de gravar a transferência
    private void antesSalvar()
    {
        // Counts the órgão's cash records dated 01/01 of Global.exercicio.
        String sql = "SELECT COUNT(ID_CAIXA) FROM CONTABIL_CAIXA" +
                     " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                     " AND DATA = " + Util.quotarStr("01/01/"+Global.exercicio) +
                     " AND ID_EXERCICIO = " + Global.exercicio; 
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();        
        // When no such record exists, it creates one with ID_CAIXA 0, FECHADO 'S' and every value
        // zero; registrarCaixa fills in the balances afterwards. A failed insert shows an error,
        // but salvar still goes on.
        if (qry.getInt(1) == 0){
            sql = "INSERT INTO CONTABIL_CAIXA (ID_EXERCICIO, ID_ORGAO, DATA, ID_CAIXA, FECHADO, "+
            "VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, VL_ANULA_PAGTO, "+
            "VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, SALDO_ANTERIOR, SALDO_ATUAL) "+
            "VALUES ("+Global.exercicio+", "+
            Util.quotarStr(Global.Orgao.id) + ", " +
            Util.quotarStr("01/01/"+Global.exercicio) + ", 0, 'S', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)";
            if (!acesso.executarSQL(sql))
                Util.erro("Falha ao inserir caixa", acesso.getUltimaMensagem());
        }
    
    }
    
    // Atualiza os saldos do caixa de 01/01 com as transferências de contas caixa e bancárias
    private void registrarCaixa()
    {
        // Adds up every 'TRS' movement dated 01/01 of the exercise on cash accounts (CAIXA = 'S');
        // this becomes the cash balance.
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "+
                     "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "+
                     "WHERE M.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) + " AND "+
                     "M.DATA = " + Util.quotarStr("01/01/"+Global.exercicio) + " AND "+
                     "M.ID_EXERCICIO = " + Global.exercicio + " AND "+
                     "M.TIPO = 'TRS' AND C.CAIXA = 'S'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();        
        double saldo_anterior = qry.getDouble(1);
        // Runs the same sum for accounts with CAIXA = 'N', which gives the bank total.
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "+
                     "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "+
                     "WHERE M.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) + " AND "+
                     "M.DATA = " + Util.quotarStr("01/01/"+Global.exercicio) + " AND "+
                     "M.ID_EXERCICIO = " + Global.exercicio + " AND "+
                     "M.TIPO = 'TRS' AND C.CAIXA = 'N'";
        qry = acesso.newQuery(sql);
        qry.next();        
        double total_deposito = qry.getDouble(1);
        // Example: cash movements of 500 and bank movements of 1000 and 250 give SALDO_ANTERIOR =
        // SALDO_ATUAL = 500 and VL_DEPOSITO = SALDO_BANCO_ANTERIOR = SALDO_BANCO = 1250 on the
        // 01/01 record.
        sql = "UPDATE CONTABIL_CAIXA SET "+
              "SALDO_ANTERIOR = " + saldo_anterior + ", SALDO_ATUAL = " + saldo_anterior +
              ", VL_DEPOSITO = " + total_deposito +
              ", SALDO_BANCO_ANTERIOR = " + total_deposito +
              ", SALDO_BANCO = " + total_deposito + 
              " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA =  " + 
              Util.quotarStr("01/01/"+Global.exercicio);
        // On failure, the message is shown and the generated SQL is printed to the console.
        if (!acesso.executarSQL(sql)){
            Util.erro("Falha ao atualizar caixa", acesso.getUltimaMensagem());
            System.out.println(sql);
        }

    }
    
    /**
     * Writes the row at posicaoEdicao to the database, refreshes the total and the 01/01 cash
     * record, and returns the grid to navigation.
     */
    private void salvar() {
    	
    	try{
            // Commits the open editor so that the typed value reaches the model. If no editor is
            // active, getCellEditor returns null, and the exception this raises is ignored.
            this.tblPrincipal.getCellEditor().stopCellEditing();
        }catch(Exception e){
        
        }
    	
    	// Checks the text of the column 2 editor component rather than the model cell.
    	if ("".equals(this.edtValor.getText())){
    		JOptionPane.showMessageDialog(this, "Digite o valor.", "Atenção", JOptionPane.WARNING_MESSAGE);
           return;
    	}

    	String sql = null;
        int idregbanco = 0;
    	
        // Column 0 holds the account id, written by the column 1 listener or typed directly. It is
        // later parsed with Integer.parseInt, so text that is not numeric throws.
        String idconta = Util.extrairStr(this.eddyModel.getValueAt(posicaoEdicao, 0).toString());
        
        // Parses the Brazilian-formatted value and writes it back in display form, so the cell is
        // shown consistently after saving.
        double valor = Util.parseBrStrToDouble(this.eddyModel.getValueAt(posicaoEdicao, 2).toString());
        this.eddyModel.setValueAt( Util.parseSqlToBrFloat(valor), posicaoEdicao, 2);
        Contabilizacao.LanctoAbertura lancto = new Contabilizacao.LanctoAbertura();
        
        lancto.conta = Integer.parseInt(idconta);
        lancto.valor = valor;
	        
    	if ((statusGrid == StatusGrid.INSERCAO)){
    		
    		// Rejects a second transfer row for the same account, exercise and órgão. The account
    		// is taken from the combo's current selection.
    		if(acesso.nItens("CONTABIL_MOVIMENTO_BANCO"," TRANSF_ANTERIOR = 'S'  AND ID_CONTA = " + ((CampoValor)this.comboConta.getSelectedItem()).getId() +
    					" AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) ) > 0) {
    			JOptionPane.showMessageDialog(this, "Conta já esta cadastrada!", "Atenção", JOptionPane.WARNING_MESSAGE);
    	        return;
    		}
    		
            // Makes sure the 01/01 cash record exists before the movement it will summarise is
            // inserted.
            antesSalvar();
    		
    		// No SQL Server o ID_REGBANCO é gerado pelo banco
    		if( !acesso.getSgbd().equals("sqlserver")) {
    			// Takes the next value of GEN_MOVIMENTO_BANCO in a new transaction. With
    			// sqlserver, idregbanco stays 0.
    			idregbanco = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    			lancto.id_lancto = idregbanco;
    		}
    		

    		// Builds a 'TRS' movement of species 'D', dated 01/01 of Global.exercicio and flagged
    		// TRANSF_ANTERIOR = 'S'. On sqlserver, both the ID_REGBANCO column and its value are
    		// left out of the statement.
    		sql = 
    			"INSERT INTO CONTABIL_MOVIMENTO_BANCO (" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_REGBANCO, ") + 
                "ID_EXERCICIO, ID_ORGAO, " +
     		"ID_CONTA, DATA, TIPO, ID_LANCTO, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, TRANSF_ANTERIOR) VALUES (" +
     		(acesso.getSgbd().equals("sqlserver") ? "" : (idregbanco +", ")) + 
     		Global.exercicio + ", "  + Util.quotarStr(Global.Orgao.id) + ", "  + idconta + ", " + 
 		    Util.quotarStr("01/01/"+Global.exercicio) + ", " + Util.quotarStr("TRS") + ", 0, " + Util.quotarStr("D") + ", " + 
 		    valor + ", " + Util.quotarStr("TRANSF.") + ", " + Util.quotarStr("TRANSFERENCIA DE SALDO BANCARIO") + ", " +
 		    "1" + ", " + Util.quotarStr("S") +
 		    ")";
    		
    		System.out.println("SQL para inserir conta bancaria: " + sql );
    		
    		// Registers the new row's key at its grid index, before the INSERT runs. On sqlserver,
    		// the stored key is "0", because the database generates the id itself.
    		String idx[] = new String[this.chave.length];
            idx[0] = idregbanco + "";
            this.chaveValor.add(this.posicaoEdicao, idx);
    		
    	}else if(statusGrid == StatusGrid.ALTERACAO) {

    		// Alteration reuses the key loaded with the row, so only VALOR and ID_CONTA change and
    		// the record keeps its id.
    		String idx[] = (String[])this.chaveValor.get(posicaoEdicao);
            lancto.id_lancto = idregbanco = Integer.parseInt(idx[0]);
            String where = " WHERE ID_REGBANCO = " + idregbanco;
            
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET VALOR = " + valor + ", ID_CONTA = " + idconta + where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar conta: " + sql );    
    	}
    	
        if (!acesso.executarSQL(sql))
            Util.erro("Falha ao salvar conta.", acesso.getUltimaMensagem());
            
    	// The total is recomputed for the year shown in the combo.
    	calcularTotal(((CampoValor)this.txtExercicio.getSelectedItem()).getId());
        this.registrarCaixa();

    	// Clears the editing look and locks the row again.
    	EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao,posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);	
    }
    
    /**
     * Appends an empty editable row at the end of the grid. If another row is already open, it is
     * cancelled first.
     */
    private void inserir()
    {	
        if (this.statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }
        
        posicaoEdicao = tblPrincipal.getSelectedRow();
		
        EddyTableModel.Row row = this.eddyModel.addRow();	

        // The new row is always the last one. With 3 rows already loaded, it gets index 3, and
        // fireTableRowsInserted tells the table about it.
        posicaoEdicao = this.eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        
        row.setRowEditable(true);
        // Blue background and white text mark the row being edited; salvar and cancelar clear
        // them.
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);

        // Selects the new row and marks it as the editing row before the state changes to
        // insertion.
        tblPrincipal.setRowSelectionInterval(posicaoEdicao,posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        
        alterarStatusGrid(StatusGrid.INSERCAO);
        edtNumero.requestFocus();
        tblPrincipal.requestFocus();

    }
    
    /**
     * Opens the selected row for editing after saving a copy of its cells. Warns when no row is
     * selected.
     */
    private void alterar()
    {
		if(tblPrincipal.getSelectedRow() != -1) {
			posicaoEdicao = tblPrincipal.getSelectedRow();
			EddyTableModel.Row row = this.eddyModel.getRow(posicaoEdicao);
			
			// Cópia da linha para restaurar em caso de cancelamento
			linhaAntiga = new EddyTableModel.Row(row.getCellCount());
			  // Copies cell by cell into a new Row, so that later edits to the live row do not
			  // change linhaAntiga.
			  for (int i = 0; i < row.getCellCount(); i++)
				  linhaAntiga.setCellData(i, row.getCell(i).getData());
			  
			String idx[] = (String[])this.chaveValor.get(posicaoEdicao);

			// Moves the combo to the row's account, so that stopping the column 1 editor without a
			// change writes the same id back.
			Util.buscarItemCombo(this.eddyModel.getValueAt(posicaoEdicao, 0).toString(), this.comboConta);
			// Seeds the value editor with the current value, so salvar's empty-text check passes
			// when only the account is changed.
			this.edtValor.setText(this.eddyModel.getValueAt(posicaoEdicao, 2).toString());
			this.val_anterior = Util.parseBrStrToDouble(this.eddyModel.getValueAt(posicaoEdicao, 2).toString());
			
			row.setRowEditable(true);
			row.setRowBackground(Color.BLUE);
			row.setRowForeground(Color.WHITE);
			tblPrincipal.setEditingRow(posicaoEdicao);
			alterarStatusGrid(StatusGrid.ALTERACAO);
			tblPrincipal.requestFocus();
		}
		else {
    		JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    	}
    }
    
    /**
     * Deletes the selected transfer after the user confirms, then refreshes the 01/01 cash record,
     * the grid and the total.
     */
    private void remover() 
    {
    	String opcoes[] ={"Sim","Não"};    	
        if (tblPrincipal.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The options are {"Sim","Não"}, so choosing "Sim" returns index 0, which equals
        // JOptionPane.YES_OPTION.
        if( JOptionPane.showOptionDialog(this,"Deseja remover o item selecionado?","Confirmação",0, 3,null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION )
      {
            // Takes the key at the selected index and records that index in posicaoEdicao.
            String idx[] = (String[])this.chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());
            
            String idconta = Util.extrairStr(this.eddyModel.getValueAt(posicaoEdicao, 0).toString());
            
            double valor = Util.parseBrStrToDouble(this.eddyModel.getValueAt(posicaoEdicao, 2).toString());
            Contabilizacao.LanctoAbertura lancto = new Contabilizacao.LanctoAbertura();
            
            lancto.conta = Integer.parseInt(idconta);
            lancto.valor = valor;
            lancto.id_lancto = Integer.parseInt(idx[0]);
            
            String sql = 
                "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_REGBANCO = " + idx[0]; 


            System.out.println("SQL para remover Conta: " +sql);
            if (acesso.executarSQL(sql)){
                // The key is dropped only if the DELETE succeeded. The grid row below is removed
                // only in that case too.
                chaveValor.remove(posicaoEdicao);
            }else{
                Util.erro("Falha ao remover conta.", acesso.getUltimaMensagem());
                return;
            }
            
        	// The cash balances are recomputed only after the DELETE succeeded, since a failure
        	// returns above.
        	this.registrarCaixa();
            
            // Stops any active editor before the row is removed, so the editor does not write into
            // a row that no longer exists.
            tblPrincipal.editCellAt(-1, -1);                
            eddyModel.removeRow(posicaoEdicao);
            calcularTotal(((CampoValor)this.txtExercicio.getSelectedItem()).getId());
      }
    }

    /**
     * Builds a white header with the title, a centre with the year combo, grid, print link and
     * total, and a bottom bar with the six action buttons and the help link. Salvar and Cancelar
     * start disabled, as in navigation. The tblMain placed in the scroll pane here is replaced
     * later by iniciarTabela.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        txtExercicio = new JComboBox<>();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        jLabel6 = new JLabel();
        lblUnidadeAdministrativa1 = new EddyLinkLabel();
        jLabel3 = new JLabel();
        txtTotal = new EddyNumericField();
        jLabel1 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(0, 102, 0));
        jLabel9.setText("Transferência de Saldo Bancário");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(541, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        txtExercicio.setFont(new Font("Dialog", 1, 11));
        txtExercicio.setForeground(new Color(0, 0, 255));
        txtExercicio.setName("ID_PORTARIA");
        // Year changes go through txtExercicioActionPerformed, which checks mudando_valor.
        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        scrlPlano.setFont(new Font("Dialog", 0, 11));

        tblMain.setFont(new Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setForeground(new Color(0, 0, 255));
        jLabel6.setText("Selecione o exercício:");

        lblUnidadeAdministrativa1.setBackground(new Color(255, 255, 255));
        lblUnidadeAdministrativa1.setText("Imprimir transferência de saldos");
        lblUnidadeAdministrativa1.setFont(new Font("Dialog", 0, 11));
        lblUnidadeAdministrativa1.setName("UNIDADE");
        lblUnidadeAdministrativa1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblUnidadeAdministrativa1MouseClicked(evt);
            }
        });

        // Loads the printer icon from the classpath; getResource returns null if the image is
        // missing.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png")));

        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11));
        txtTotal.setName("");

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Total:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlPlano, GroupLayout.DEFAULT_SIZE, 709, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 316, Short.MAX_VALUE)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(38, 38, 38))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExcluirActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInserirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void lblUnidadeAdministrativa1MouseClicked(MouseEvent evt) {
    
    	this.exibirPrevisao();
    }

    private void exibirPrevisao() 
    {	
    } 
    

    /**
     * Once construction has finished, choosing another year reloads the grid and the total for it.
     */
    private void txtExercicioActionPerformed(ActionEvent evt) {
        if (mudando_valor && txtExercicio.getSelectedItem() != null){
            preencherGrid();
            calcularTotal(((CampoValor)txtExercicio.getSelectedItem()).getId());
        }
    }

    /**
     * Each button handler checks Global.administrador again, on top of the buttons being hidden in
     * the constructor.
     */
    private void btnInserirActionPerformed(ActionEvent evt) {
    	if( Global.administrador)
    		inserir();
    }

    private void btnAlterarActionPerformed(ActionEvent evt) {
    	if( Global.administrador)
    		alterar();
    }

    private void btnExcluirActionPerformed(ActionEvent evt) {
    	if( Global.administrador)
    		remover();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
    	if( Global.administrador)
    		salvar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
    	if( Global.administrador)
    		cancelar();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.ajuda-contabil.example/helpwiki/index.php/Contabilidade/Transferências de Saldos Bancários");
    }

    /**
     * The three grid modes; alterarStatusGrid maps each one to the set of enabled buttons.
     */
    enum StatusGrid	{
        INSERCAO,
        ALTERACAO,
        NAVEGACAO;
    }
    /**
     * Null until iniciarTabela calls alterarStatusGrid; read by cancelar, salvar, inserir and the
     * column 1 listener.
     */
    private StatusGrid statusGrid;

}
