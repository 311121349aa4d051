/*
 * Shows a Swing panel with twelve editable monthly quota values for each expense record flagged
 * CONTROLAR_COTA in the current exercise and organ, stored in CONTABIL_COTA_MENSAL. The
 * constructor opens a transaction, reads whether quotas are percentages, and builds the components
 * and columns. It then starts a background thread that queries the records and each month value
 * and hands finished rows to the event thread. Editing a month cell goes through the model's
 * overridden setValueAt into vlPrevisao, which updates or inserts the row and puts the returned Id
 * back in the cell; the bulk button feeds one value to one month column for every row through that
 * same path. Reads and writes share one transaction, which is committed and closed only when the
 * panel is closed through fechar.
 */
package planejamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CotaMensal extends HotkeyPanel{

	/**
	 * Column 0 holds the record id and column 1 the expense name. Columns 2 to 13 hold January to
	 * December as Id objects, both after loading and after every edit.
	 */
	private EddyTableModel mdlPrevisao;
    private JTable tblPrincipal;
    /**
     * One numeric field is the editor for all twelve month columns; iniciarTabela gives it the
     * table's font.
     */
    private EddyNumericField edtValor = new EddyNumericField();
    private Callback callback;
    /**
     * True only when the parameter read in the constructor equals "S". It adds " (%)" to the month
     * headers and turns on the over-100 alert in vlPrevisao.
     */
    private boolean percentual;
    private Acesso acesso;
    /**
     * Used for every read and write on this panel except the constructor's parameter query;
     * nothing is committed until fechar runs.
     */
    private EddyConnection transacao;
    private JButton btnDefValor;
    private JButton btnFechar;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPrevisao;
    /**
     * Read-only field that shows the dotação of the selected record; calcularTotal(int) writes it.
     */
    private EddyNumericField txtOrcada;
    
    /**
     * The order matters: percentual must be known before iniciarTabela builds the headers, and
     * initComponents must create scrlPrevisao and btnDefValor before iniciarTabela and the loading
     * thread use them.
     */
    public CotaMensal(Callback callback, Acesso acesso){
        this.transacao = acesso.novaTransacao();        
    	this.callback = callback;
    	this.acesso = acesso;
    	// This query runs on the access object's own connection, not on transacao. Any result
    	// other than "S" leaves the panel in absolute-value mode.
    	String percentualStr = Util.extrairStr(
    									acesso.getPrimeiroValorStr(
    									acesso.getEddyConexao(),
    									"select COTA_PERCENTUAL_MENSAL from " +
    									"COMPRA_PARAMETRO where ID_EXERCICIO = " + Global.exercicio +
    									" and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)));
        this.percentual = percentualStr.equals("S");
    	initComponents();
        iniciarTabela();
        preencherTabela();
    }    
       
    /**
     * Cell value for one month. id_ficha and mes are the keys of the stored row, or both null when
     * no row existed yet; toString formats valor in the Brazilian style, so the table shows the
     * number.
     */
    private class Id{
    	private Integer id_ficha;
    	private Byte mes;
    	private double valor;
    	public Id(Integer id_ficha, Byte mes, double valor){
    		this.id_ficha = id_ficha;
    		this.mes = mes;
    		this.valor = valor;
    	}
    	@Override
    	public String toString(){
    		return Util.parseSqlToBrFloat(this.valor);
    	}
    }
    
    /**
     * Returns the stored value with ID_FICHA from column 2 of the result. When no row matches, it
     * returns Id(null, null, 0), so the cell shows zero. It returns null only when there is no
     * transaction.
     */
    private Id getVlPrevisao(int id_ficha, byte mes) throws SQLException{
    	String sql = "select VALOR, ID_FICHA from CONTABIL_COTA_MENSAL where " +
    				"ID_FICHA = " + id_ficha + " and MES = " + mes + " and " +
    				"ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;    	
        if(transacao == null) return null;
    	ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
    	try{
	    	if(rs.next()) return new Id(rs.getInt(2), mes, rs.getDouble(1));
    	}finally{
    		// Closing the statement also closes its result set, on both the found and the
    		// not-found path.
    		rs.getStatement().close();
    	}
    	return new Id(null, null, 0d);
    }
    
    private void preencherTabela(){
    	Thread thrPreencher = new Thread(){    		
			@Override
			public void run() {
				// The bulk-define button stays disabled while rows are still arriving, so it
				// cannot act on a partly loaded table. The finally block turns it back on after
				// the last row is added.
				CotaMensal.this.btnDefValor.setEnabled(false);
				try{
    		        String sql = 
    		            "SELECT FH.ID_FICHA, D.NOME FROM CONTABIL_FICHA_DESPESA FH\n" +
    		            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
    		            "WHERE FH.CONTROLAR_COTA = 'S' and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
    		            " AND FH.ID_EXERCICIO = " + Global.exercicio + 
    		            "\nORDER BY FH.ID_FICHA"; 
    		            
	    	        ResultSet rs = CotaMensal.this.transacao.createEddyStatement().executeQuery(sql);
	    	        // Flips after each record, so the first row keeps the default background and
	    	        // every second row is grey.
	    	        boolean cor = false;
	    	        
	    	        while(rs.next()){
	    	        	final int id_ficha = rs.getInt(1);
	    	        	final String nome = rs.getString(2);
	    	        	Util.formatarDecimal("0000", rs.getInt(1));
	    	        	// The month values are read on this thread. The row is added on the event
	    	        	// thread, where the table reads and edits the model.
	    	        	final Id[] previsao = new Id[12];
	    	        	// mes runs 1 to 12 alongside cel 2 to 13, so previsao[0] is January. Each
	    	        	// record costs twelve separate queries on this thread.
	    	        	byte mes = 1;
		    	        for(int cel=2; cel<14; ++cel){
		    	        	previsao[cel - 2] = CotaMensal.this.getVlPrevisao(id_ficha, mes);
		    	        	++mes;
		    	        }
		    	        // A null background leaves the renderer's default colour for that row.
		    	        final Color fundo = cor ? new Color(210, 210, 210) : null;
		    	        SwingUtilities.invokeLater(() -> {
		    	        	EddyTableModel.Row r = CotaMensal.this.mdlPrevisao.addRow(false);
		    	        	r.setCellData(0, id_ficha);
		    	        	r.setCellData(1, nome);
		    	        	for(int cel=2; cel<14; ++cel){
		    	        		r.setCellData(cel, previsao[cel - 2]);
		    	        		r.getCell(cel).setEditable(true) ;
		    	        	}
		    	        	r.setRowBackground(fundo);
		    	        	CotaMensal.this.mdlPrevisao.fireTableRowsInserted(CotaMensal.this.mdlPrevisao.getRowCount(), CotaMensal.this.mdlPrevisao.getRowCount());
		    	        });
		    	        cor = !cor;
	                }	    	        
	    	        rs.getStatement().close();
				}catch(SQLException ex){
					// A failed query ends the thread with an unchecked exception; the finally
					// block still re-enables the button.
					throw new RuntimeException(ex);
				}finally{				
					SwingUtilities.invokeLater(() -> CotaMensal.this.btnDefValor.setEnabled(true));
				}
			}    		
    	};
    	thrPreencher.start();
    }
    
    /**
     * Tries an UPDATE keyed by the keys held in id. If it changes no row, it inserts with the
     * id_ficha and mes given as parameters and returns a new Id; otherwise it changes id.valor in
     * place and returns the same object. Example: a never-saved January cell of record 15 holds
     * Id(null, null, 0). The SQL comparison ID_FICHA = null matches nothing, so editing it to 50
     * inserts (15, 1, exercicio, orgao, 50) and returns Id(15, 1, 50). Later edits to that cell
     * then update it.
     */
    private Id vlPrevisao(Id id, double valor, byte mes, int id_ficha){
    	Statement s = null;
    	try{
            // Tests only this single value against 100; the alert does not stop the save.
            if(percentual && valor > 100d) {
            	Util.mensagemAlerta("O total do percentual ultrapassa 100%!");
            }
    		s = transacao.createEddyStatement();
    		// valor goes in through Java's double-to-string conversion, so 50 becomes 50.0, with a
    		// dot as the decimal separator.
    		String sql = "update CONTABIL_COTA_MENSAL set VALOR = " + valor +
					" where ID_FICHA = " + id.id_ficha +
					" and MES = " + id.mes +
					" and ID_EXERCICIO = " + Global.exercicio + 
					" and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    		if(s.executeUpdate(sql) == 0){
    			sql = "insert into CONTABIL_COTA_MENSAL (ID_FICHA, MES, ID_EXERCICIO, ID_ORGAO, VALOR) values " +
    					"(" + id_ficha + ", " + mes + ", " + Global.exercicio + ", " + 
    					Util.quotarStr(Global.Orgao.id) + ", " + valor + ")";
    			s.executeUpdate(sql);
    			return new Id(id_ficha, mes, valor);
    		}else{
    			id.valor=valor;
    			return id;
    		}   		
    	}catch(SQLException ex){
    		throw new RuntimeException(ex);
    	}finally{
    		try{
    			s.close();
    		}catch(SQLException ex){
    			throw new RuntimeException(ex);
    		}
            // Runs in the finally block, so the dotação field is refreshed after every save
            // attempt, even a failed one.
            calcularTotal();
    	}
    }

    private void iniciarTabela(){
        this.tblPrincipal = new JTable();
        this.tblPrincipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.edtValor.setFont(tblPrincipal.getFont());
        this.scrlPrevisao.setViewportView(this.tblPrincipal);
        this.scrlPrevisao.createHorizontalScrollBar();

        // Columns 0 and 1 pass straight through. A month column is saved first, and the returned
        // Id replaces the typed text, so the cell keeps the row keys that the next edit's UPDATE
        // needs.
        this.mdlPrevisao = new EddyTableModel() {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                if(columnIndex > 1 ){
                	Id id = vlPrevisao(
                			(Id) getCellAt(rowIndex, columnIndex).getData(), 
                			Util.parseBrStrToDouble(aValue.toString()), 
                			(byte) (columnIndex - 1), 
                			Integer.parseInt(String.valueOf(getCellAt(rowIndex, 0).getData())));
                			aValue = id;
                }
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        };

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        this.mdlPrevisao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Despesa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        this.mdlPrevisao.addColumn(c);

        for(byte i = 1; i <= 12; i++){
            c = new EddyTableModel.Column();
            // Whatever case getNomeMes returns, the first character is kept as it is and the rest,
            // including the " (%)" suffix, is lowercased.
            String mes = Util.getNomeMes(i) + (percentual ? " (%)" : "");
            mes = mes.charAt(0) + mes.substring(1).toLowerCase();
            c.setColumn(mes);
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(java.sql.Types.NUMERIC);
            this.mdlPrevisao.addColumn(c);
        }
                    
        this.tblPrincipal.setModel(this.mdlPrevisao);        
        // Widths for Ficha and Despesa only; the else branch gives each month column 80 and the
        // shared numeric editor.
        int[] tamanhoColunas = { 55, 350 };
        for(int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++){
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if(i <= 1){
            	tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }else{
	            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(80);                
	            tblPrincipal.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(edtValor));
            }
        }
        // Changing the selected row reloads the dotação for the newly selected record.
        this.tblPrincipal.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
        	@Override
        	public void valueChanged(ListSelectionEvent e) {
        		calcularTotal();
        	}        	
        });
    }
    
    /**
     * With no selected row, id_ficha is -1 and the overload returns at once, so txtOrcada keeps
     * its last value. A database failure is only printed.
     */
    private void calcularTotal(){
    	int idx = tblPrincipal.getSelectedRow();
    	int id_ficha;
    	if(idx != -1){
    		id_ficha = Integer.parseInt(mdlPrevisao.getCellAt(idx, 0).getData().toString());    		
    	}else{
    		id_ficha = -1;
    	}
    	try {
			calcularTotal(id_ficha);
		} catch (SQLException ex) {			
			ex.printStackTrace();
		}
    }

    /**
     * The panel leaves its parent and the callback runs before the commit. A commit failure is
     * only printed, and the close call after it is then skipped.
     */
    private void fechar(){
        this.getParent().remove(this);
        if(callback != null) this.callback.acao();
        try {
			transacao.commit();
			transacao.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The dotação comes from Funcao.getDotacao on the same transaction, so it can see writes made
     * in this panel that are not yet committed.
     */
    private void calcularTotal(int id_ficha) throws SQLException{
    	if(id_ficha == -1) return;    	
    	double vlDotacao = Funcao.getDotacao(transacao, Global.Orgao.id, Global.exercicio, id_ficha);
    	txtOrcada.setText(Util.parseSqlToBrFloat(vlDotacao));
    }
    
    /**
     * Both dialogs appear before either answer is checked; cancelling either one ends without
     * changes. The month must be an integer from 1 to 12 and the value a non-negative number.
     */
    private void definirValorTodasAsFichas(){    	
    	String mesStr = javax.swing.JOptionPane.showInputDialog(this, "Digite o mês de referência", "Definir valor para todas as fichas", -1);
    	String valorStr = javax.swing.JOptionPane.showInputDialog(this, "Digite o valor das fichas", "Definir valor para todas as fichas", -1);
    	if(valorStr == null || mesStr == null) return;
    	if(!Util.isInteger(mesStr)){
    		Util.mensagemAlerta("Digite um número inteiro válido!");
    		return;
    	}
    	if(!Util.isFloat(valorStr)){ 
    		Util.mensagemAlerta("Digite um valor válido!");
    		return;
    	}
    	int mes = Integer.parseInt(mesStr);
    	if(mes < 1 || mes > 12){
    		Util.mensagemAlerta("Digite um mês válido!");
    		return;
    	}    		
    	double valor = Util.parseBrStrToDouble(valorStr);
    	if(valor < 0){
    		Util.mensagemAlerta("Digite um valor válido!");
    		return;
    	}
    	try{
    		// a coluna do mês é deslocada porque as colunas 0 e 1 são Ficha e Despesa
    		++mes;
    		for(int i = 0; i < mdlPrevisao.getRowCount(); i++)
    			mdlPrevisao.setValueAt(valorStr, i, mes);
    		mdlPrevisao.fireTableDataChanged();
    	}catch(Exception ex){
    		// A failure part way through leaves the earlier rows saved in the open transaction;
    		// they are committed with everything else on close.
    		Util.erro("Falha ao salvar valores.", ex);
    	}
    }
	
    /**
     * Builds three areas in a BorderLayout: a title bar to the north, the table and dotação line
     * in the centre, and the help link and two buttons to the south.
     */
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jPanel1 = new JPanel();
        jLabel7 = new JLabel();
        txtOrcada = new EddyNumericField();
        scrlPrevisao = new JScrollPane();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        btnDefValor = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setText("Cota mensal");

        jSeparator7.setBackground(new Color(238, 238, 238));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()                
                .add(jLabel9)
                .addContainerGap(455, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("- Dotação:");

        txtOrcada.setBackground(new Color(238, 236, 236));
        txtOrcada.setBorder(null);
        txtOrcada.setEditable(false);
        txtOrcada.setFocusable(false);
        txtOrcada.setFont(new Font("Dialog", 1, 11));
        txtOrcada.setName(""); 

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtOrcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(340, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(txtOrcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, scrlPrevisao, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrlPrevisao, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic(KeyEvent.VK_F);
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); 
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        btnDefValor.setBackground(new Color(204, 204, 204));
        btnDefValor.setFont(new Font("Dialog", 0, 11));
        btnDefValor.setText("Definir valor para todas as fichas");
        btnDefValor.setMaximumSize(new Dimension(90, 25));
        btnDefValor.setMinimumSize(new Dimension(90, 25));
        btnDefValor.setPreferredSize(new Dimension(110, 25));
        btnDefValor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDefValorActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 129, Short.MAX_VALUE)
                .add(btnDefValor, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnDefValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Closing here is the path that commits the panel's transaction.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cota Mensal");
    }

    /**
     * Stays disabled while the loading thread runs, so the bulk update only sees fully loaded
     * rows.
     */
    private void btnDefValorActionPerformed(ActionEvent evt) {
        definirValorTodasAsFichas();
    }

}
