/*
 * Modal dialog that copies the 'O'-type extra records of CONTABIL_FICHA_EXTRA for the current
 * organ from an earlier exercise into Global.exercicio. Picking a year in the combo clears the
 * table, warns if the current year already has such records, and lists each old record next to the
 * current-year revenue record that shares its ID_REGRECEITA. Pressing Importar re-reads every
 * listed row by its old ID_EXTRA and inserts a copy in one transaction, with the plan account
 * remapped by getPlanoContaAtual. Any failure rolls back all rows. mdlPrincipal is the only state
 * shared between listing and import.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DlgImportarFichasRetencaoExercicioAnterior extends JDialog {
	/**
	 * Database gateway given by the caller; each query here goes through it or through a
	 * connection it opens.
	 */
	private Acesso acesso;
	/**
	 * Model behind tblPrincipal; columns 0 to 2 hold the old record and columns 3 to 5 the matched
	 * current-year revenue record. importar reads column 0.
	 */
	private EddyTableModel mdlPrincipal;
	
	private JButton btnImportar;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	public EddyLinkLabel labAjuda1;
	private JTable tblPrincipal;
	private JComboBox txtExercicio;
	
	/**
	 * Offers only exercises strictly below the current one, newest first.
	 */
	private void preencherExercicios(){
		String sql = "SELECT ID_EXERCICIO \n" +
					 "FROM EXERCICIO \n" +
					 "WHERE ID_EXERCICIO < " + Global.exercicio + "\n" +
					 "ORDER BY 1 DESC";
		Vector<Object[]> v = acesso.getVector(sql);
		
		// A null first entry leaves the combo with no year selected; both handlers treat null as
		// "nothing chosen". They cast the selection to Integer, so the values added after it must
		// be Integers.
		txtExercicio.addItem(null);
		
		for(Object[] obj : v){
			txtExercicio.addItem(obj[0]);
		}
	}
	
	public DlgImportarFichasRetencaoExercicioAnterior(Acesso acesso, Frame parent) {
		super(parent, true);
		this.acesso = acesso;
		
		// Must run first: it creates the combo and table that the next steps use and installs the
		// EddyTableModel cast below.
		initComponents();

		setLocationRelativeTo(parent);
		
		preencherExercicios();
		
		mdlPrincipal = (EddyTableModel)tblPrincipal.getModel();
		
		inicializarTabela();
	}

	private void inicializarTabela(){
		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Cód. Ficha Anterior");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(SwingConstants.LEFT);
		mdlPrincipal.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Plano de Conta");
		c.setAlign(SwingConstants.LEFT);
		mdlPrincipal.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Cód. Ficha Atual");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(SwingConstants.LEFT);
		mdlPrincipal.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Plano de Conta");
		c.setAlign(SwingConstants.LEFT);
		mdlPrincipal.addColumn(c);
		
		
		
		EddyTableCellRenderer cr = new EddyTableCellRenderer();
		// One preferred width per column, in the order added above. Adding a column without
		// extending this array makes the loop index past its end.
		int t[] = {30, 130, 130, 30, 130, 130};
		for(int i = 0; i<tblPrincipal.getColumnModel().getColumnCount(); i++){
			tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
			tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
		}
	}
	
	/**
	 * Sums VALOR of 'REE' and 'REA' revenue entries of type 'E' tied to one extra record, organ
	 * and exercise. The month limit of 12 admits every month of the year. Only the first cell of
	 * the first result row is read.
	 */
	public double getReceita(int idFicha, String id_orgao, int id_exercicio) {
			String condicao = "";
			condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";

			String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA \n" +
					"WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E'\n" +
					"AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
					"AND ID_EXERCICIO = " + id_exercicio + "\n" +
					"AND ID_EXTRA = " + idFicha + condicao;

			Vector qry = acesso.getMatrizPura(sql);
			Object[] lin = (Object[]) qry.get(0);
			return Util.extrairDouble(lin[0]);
	}
	
	/**
	 * Rows are appended to the model, so the caller must clear it first, as
	 * txtExercicioActionPerformed does.
	 */
	private void preencherTabela(int id_exercicio){
		String sqlReceita = "";
		String sql = "SELECT F.ID_EXTRA, F.NOME, P.NOME, F.ID_TITULO \n" + 
					 "FROM CONTABIL_FICHA_EXTRA F\n" +
					 "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
					 "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					 "AND F.ID_EXERCICIO = " + id_exercicio + "\n" +
					 "AND F.TIPO_FICHA = 'O'" ;
					 
		EddyConnection c = null;
		try{
			c = acesso.novaTransacao();
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			while(rs.next()){
				EddyTableModel.Row r = mdlPrincipal.addRow();
				int id_extra = rs.getInt("ID_EXTRA");
				rs.getInt("ID_TITULO");
				r.setCellData(0, id_extra);
				r.setCellData(1, rs.getString(2));
				r.setCellData(2, rs.getString(3));
				// Finds the old-year revenue record whose ID_FICHA equals this extra record's
				// ID_EXTRA. Its ID_REGRECEITA is then looked up in the current year. For example,
				// old record 15 with register R links to whichever current-year revenue record
				// also carries R.
				sqlReceita = "SELECT ID_REGRECEITA\n"+
 							 "FROM CONTABIL_FICHA_RECEITA\n"+
 							 "WHERE ID_EXERCICIO = " + id_exercicio + "\n"+
 							 "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
 							 "AND ID_FICHA = " + id_extra;
				ResultSet rc = c.createEddyStatement().executeQuery(sqlReceita);
				
				// Only the first match at each step is used. When either lookup finds nothing,
				// cells 3 to 5 of the row stay empty.
				if(rc.next()){
					String sqlFicha =   "SELECT ID_FICHA, ID_RECURSO, ID_REGRECEITA\n" +
							 			"FROM CONTABIL_FICHA_RECEITA\n" +
							 			"WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
							 			"AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
							 			"AND ID_REGRECEITA = " + rc.getString(1);
					ResultSet rf = c.createEddyStatement().executeQuery(sqlFicha);
					
					if(rf.next()){
						// Cells 4 and 5 receive ID_RECURSO and ID_REGRECEITA of the current-year
						// revenue record.
						r.setCellData(3, rf.getInt(1));
						r.setCellData(4, rf.getString(2));
						r.setCellData(5, rf.getString(3));
					}
				}
			}
			// Notifies the view once, after every row has been added.
			mdlPrincipal.fireTableDataChanged();
			
			rs.getStatement().close();
		}catch (SQLException ex){
			throw new RuntimeException(ex);
		}finally{
			try {
				c.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}		
	}
	
	/**
	 * True when the current exercise already has at least one 'O' record for the organ. COUNT(*)
	 * always yields one row, so the single next() is enough.
	 */
	private boolean possuiFichaExercicio(EddyConnection c) throws SQLException{
		String sql = "SELECT COUNT(*) \n" +
					 "FROM CONTABIL_FICHA_EXTRA \n" +
					 "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" + 
					 "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					 "AND TIPO_FICHA = 'O'";
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql);
		rs.next();
		int qtde = rs.getInt(1);
		
		rs.getStatement().close();
		
		return qtde != 0;
	}
	
	private void importar(int id_exercicio){
		EddyConnection c = null;
		// Progress runs from 0 to the row count. setProgress gets the zero-based row index before
		// that row is copied.
		DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
		dlg.getLabel().setText("Importando fichas extras...");
		dlg.setVisible(true);
		
		String sql_select = "SELECT ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, TIPO_FICHA, " +
							"ID_RTCE, ID_DTCE, COMP_CADASTRO, ID_FORNECEDOR, ID_RECURSO, " +
							"CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA \n" +
							"FROM CONTABIL_FICHA_EXTRA \n" +
							"WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
							"AND ID_EXERCICIO = " + id_exercicio;
		
		String sql_insert =  "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, " +
							 "TIPO_FICHA, ID_RTCE, ID_DTCE, COMP_CADASTRO, ID_FORNECEDOR, ID_RECURSO, " +
							 "VL_ANTERIOR, CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA) \n" +
							 "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
		try{
			c = acesso.novaTransacao();
			for(int i = 0; i< mdlPrincipal.getRowCount(); i++){
				dlg.setProgress(i);
				
				// Each table row is matched back to its source record by column 0 (the old
				// ID_EXTRA) and by the 'O' TIPO_FICHA listed in preencherTabela, so the model's column
				// order must stay as set up in inicializarTabela.
				ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " AND ID_EXTRA = " + mdlPrincipal.getValueAt(i, 0)
																			   + " AND TIPO_FICHA = 'O'");
				rs.next();
				
				PreparedStatement ps = c.prepareStatement(sql_insert);
				
				//SETANDO OS VALORES QUE SERÃO INSERIDOS
				for(int j = 2; j<=11; j++){
					// Positions 2 to 11 line up in both statements (ID_EXTRA to ID_RECURSO), so
					// the old ID_EXTRA is kept. From position 12 the insert has VL_ANTERIOR where
					// the select has CREDOR_IMPRIMIR, so the later columns are set by name.
					ps.setObject(j, rs.getObject(j));
				}
				

				
				// Overrides the source exercise so the copy belongs to the current year.
				ps.setInt(1, Global.exercicio);					//ID_EXERCICIO
				// VL_ANTERIOR is the opening balance; this table lists no balance, so the record
				// starts with none.
				ps.setDouble(12, 0);
				ps.setString(13, rs.getString("CREDOR_IMPRIMIR"));	//CREDOR_IMPRIMIR
				ps.setString(14, rs.getString("INATIVO"));			//INATIVO
				// A result of 0 from the lookup is still inserted. Only the alert shown inside
				// getPlanoContaAtual signals it, and the import goes on.
				ps.setInt(15, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));		//ID_REGPLANO				
				ps.setString(16, rs.getString("TRANSFERE"));		//Transfere
				ps.setString(17, rs.getString("ID_CONTRATO"));		//Contrato
				ps.setString(18, rs.getString("RETENCAO_EXTRA"));			
				//EXECUTANDO A QUERY DE INSERT
				ps.executeUpdate();
			}
			// Commits once, after every row, so the import is all or nothing.
			c.commit();
			Util.mensagemInformacao("Importação concluída!");
		}catch(Exception ex){
			try {
				c.rollback();
			} catch (SQLException ex2) {
				ex2.printStackTrace();
			}
			throw new RuntimeException(ex);
		}finally{
			try {
				c.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			dlg.dispose();
		}
	}
	
	/**
	 * Maps an old plan register to the current year through the textual plan code. The old code is
	 * read first. Then the first level-6 register of Global.exercicio whose ID_PLANO begins with
	 * that code is taken. For example, old code 2188 matches current codes such as 218801. Returns
	 * 0 and shows an alert when either step finds nothing.
	 */
	private int getPlanoContaAtual(EddyConnection c, int id) throws SQLException{
		String id_plano_anterior = "";
		int id_plano_atual = 0;
		
		String sql = "SELECT ID_PLANO \n" +
					 "FROM CONTABIL_PLANO_CONTA \n" +
					 "WHERE ID_REGPLANO = " + id;
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql);
		
		// When the old register is missing, an alert is shown and 0 is returned without
		// searching the current year.
		if(rs.next()){
			id_plano_anterior = rs.getString(1);
		} else {
			Util.mensagemAlerta("PLANO DE CONTAS NÃO FOI ENCONTRADO " + id);
			rs.getStatement().close();
			return id_plano_atual;
		}
		rs.getStatement().close();
		
		sql = "SELECT ID_REGPLANO \n" +
			  "FROM CONTABIL_PLANO_CONTA \n" +
			  "WHERE NIVEL = 6 \n" +
			  "AND ID_EXERCICIO = " + Global.exercicio + " \n" +
			  "AND ID_PLANO LIKE " + Util.quotarStr(id_plano_anterior + "%");
		
		rs = c.createEddyStatement().executeQuery(sql);
		
		if(rs.next()){
			id_plano_atual = rs.getInt(1);
		} else {
			Util.mensagemAlerta("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
		}
		
		return id_plano_atual;
	}
	
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		tblPrincipal = new JTable();
		jLabel1 = new JLabel();
		txtExercicio = new JComboBox<>();
		btnImportar = new JButton();
		labAjuda1 = new EddyLinkLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importação de fichas extras do exercício anterior");
		setPreferredSize(new Dimension(1366, 768));

		// The constructor later casts this model back to EddyTableModel, so it must stay of that
		// type.
		tblPrincipal.setModel(new EddyTableModel());
		jScrollPane1.setViewportView(tblPrincipal);

		jLabel1.setText("Exercício:");

		txtExercicio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtExercicioActionPerformed(evt);
			}
		});

		btnImportar.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		btnImportar.setText("Importar");
		btnImportar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnImportarActionPerformed(evt);
			}
		});

		labAjuda1.setBackground(new Color(255, 255, 255));
		labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); //$NON-NLS-1$
		labAjuda1.setText("Ajuda");
		labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		labAjuda1.setName(""); // NOI18N
		labAjuda1.setOpaque(false);
		labAjuda1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				labAjuda1MouseClicked(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 980, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
						.addGap(7, 7, 7)
						.addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(btnImportar)
					.addComponent(jLabel1)
					.addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		pack();
	}

	private void btnImportarActionPerformed(ActionEvent evt) {
		// A null selection is the blank first combo entry.
		Integer exercicio = (Integer) txtExercicio.getSelectedItem();
		if(exercicio != null){
			importar(exercicio);
		}else{
			Util.mensagemAlerta("Não há nada para importar!");
		}
	}

	/**
	 * Fires on every selection change. The table is cleared even when the blank entry is chosen,
	 * leaving nothing to import.
	 */
	private void txtExercicioActionPerformed(ActionEvent evt) {
		Integer exercicio = (Integer) txtExercicio.getSelectedItem();
		mdlPrincipal.clearRows();
		if(exercicio != null){
			try {
				// The warning is informational only: the table is still filled and importing stays
				// possible.
				if(possuiFichaExercicio(acesso.getEddyConexao())){
					Util.mensagemAlerta("Há fichas cadastradas no exercício atual!");
				}
				preencherTabela(exercicio);
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	private void labAjuda1MouseClicked(MouseEvent evt) {
		// Opens the help page for this screen in the system browser through Util.
		Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Importação de Fichas Extras dos Exercícios Anteriores");
	}

}
