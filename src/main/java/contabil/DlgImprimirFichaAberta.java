/*
 * Lets the user print or preview a report of open expense records (fichas) for the current
 * exercise. Organs are shown as a checkbox list, and each click reloads the executing-unit combo
 * from CONTABIL_UNIDADE for the checked organs only. The user then picks either all units or a
 * single unit, and can add a date period. On confirmation, ok builds a query that joins fichas to
 * their credit records with per-ficha subtotals, counts the matching rows with the same filter,
 * passes both to RptFichaAberta and closes the dialog. The shared model field links the list built
 * in preencherOrgao to the click handler and to ok, so preencherOrgao must run after
 * initComponents and before any button or hotkey is used.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaAberta;

/**
 * Janela para Imprimir Fichas Abertas
 */
public class DlgImprimirFichaAberta extends HotkeyDialog {

	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JCheckBox ckPeriodo;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JSeparator jSeparator4;
	private JSeparator jSeparator5;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JRadioButton rdoTodasUnidades;
	private JRadioButton rdoUnidade;
	/**
	 * Empty after initComponents; preencherOrgao later puts the checkable organ list into its
	 * viewport.
	 */
	private JScrollPane srcOrgao;
	private EddyFormattedTextField txtData1;
	private EddyFormattedTextField txtData2;
	/**
	 * Holds CampoValor items whose id is the raw unit ID. preencherOrgao does not load units, so
	 * the combo stays empty until the first click on the organ list.
	 */
	@SuppressWarnings("rawtypes")
	private JComboBox txtUnidade;
	/**
	 * Source of every connection and query used here. The Acesso constructor sets it before
	 * initComponents and preencherOrgao run.
	 */
	private Acesso acesso;
	/**
	 * Model of the organ list, assigned at the end of preencherOrgao. The click handler and ok
	 * read it to find the checked items, and it is null until then.
	 */
	ListModel model;

	/**
	 * Inicializa Componentes.
	 */
	@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
	private void initComponents() {
		
		// Variaveis
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jSeparator1 = new JSeparator();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		txtUnidade = new JComboBox();
		rdoUnidade = new JRadioButton();
		rdoTodasUnidades = new JRadioButton();
		ckPeriodo = new JCheckBox();
		txtData1 = new EddyFormattedTextField();
		jLabel3 = new JLabel();
		txtData2 = new EddyFormattedTextField();
		jSeparator4 = new JSeparator();
		jSeparator5 = new JSeparator();
		srcOrgao = new JScrollPane();
		
		// Configuracoes
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		
		// Paineis
		jPanel1.setBackground(new java.awt.Color(247, 247, 220));
		// Header strip holding the title, subtitle and printer icon; it is placed in the content
		// pane's NORTH region below.
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
		
		// Jlabels
		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("IMPRIMIR FICHAS ABERTAS DE DESPESA");
		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
		
		// Painel 1
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(labTitulo)
			.add(jLabel2))
			.addPreferredGap(LayoutStyle.RELATED, 84, Short.MAX_VALUE)
			.add(jLabel6)
			.addContainerGap())
			.add(jSeparator1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
			.add(labTitulo)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(jLabel2))
			.add(jLabel6, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		
		// The content pane uses BorderLayout: header at NORTH, buttons at SOUTH, options panel at
		// CENTER.
		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		// Botao Cancelar
		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button delegates to a handler. Cancel, Print and Preview do the same as the F5, F6
		// and F7 hooks further down.
		btnCancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}

		});

		// Botao Imprimir
		btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}

		});

		// Separador dos botoes
		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		// Botao Visualizar
		btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}

		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jSeparator3, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
			.add(jPanel4Layout.createSequentialGroup()
			.addContainerGap()
			.add(btnImprimir)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnVisualizar)
		        .addPreferredGap(LayoutStyle.RELATED)
		        .add(btnCancelar)
			.addContainerGap(98, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel4Layout.createSequentialGroup()
			.add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.UNRELATED)
			.add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
			.add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.add(9, 9, 9)));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		// ComboBox Unidade
		txtUnidade.setBackground(new java.awt.Color(255, 255, 255));
		txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
		txtUnidade.setName("ID_UNIDADE");
		txtUnidade.addActionListener(new ActionListener() {
						
			public void actionPerformed(ActionEvent evt) {
				txtUnidadeActionPerformed(evt);
			}
	
		});

		// RadioGroup
		buttonGroup2.add(rdoUnidade);
		rdoUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
		rdoUnidade.setText("Somente a unidade executora:");
		rdoUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		buttonGroup2.add(rdoTodasUnidades);
		rdoTodasUnidades.setFont(new java.awt.Font("Dialog", 0, 11));
		rdoTodasUnidades.setSelected(true);
		rdoTodasUnidades.setText("Todas as unidades");
		rdoTodasUnidades.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Unchecked by default. The date fields only affect the query when this box is ticked,
		// either by the user or by typing in a date field.
		ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
		ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
		ckPeriodo.setText("Per\u00edodo:");
		ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Data inicial
		txtData1.setForeground(new java.awt.Color(0, 0, 255));
		txtData1.setFont(new java.awt.Font("Dialog", 1, 11));

		// Mascara
		txtData1.setMask("##/##/####");
		txtData1.setName("");
		txtData1.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtData1KeyReleased(evt);
			}

		});

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("\u00E0");

		// Data final
		txtData2.setForeground(new java.awt.Color(0, 0, 255));
		txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
		txtData2.setMask("##/##/####");
		txtData2.setName("");
		txtData2.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtData2KeyReleased(evt);
			}

		});

		// Painel do corpo
		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(
			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
			.add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
			.add(jSeparator5, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
			.add(jSeparator4, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
			.add(pnlCorpoLayout.createSequentialGroup()
			.addContainerGap()
			.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
			.add(17, 17, 17)
			.add(txtUnidade, 0, 415, Short.MAX_VALUE))
			.add(rdoUnidade)
			.add(pnlCorpoLayout.createSequentialGroup()
			.add(rdoTodasUnidades)
			.addPreferredGap(LayoutStyle.RELATED, 315, Short.MAX_VALUE))
			.add(pnlCorpoLayout.createSequentialGroup()
			.add(ckPeriodo)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(txtData1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(jLabel3, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(txtData2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
) 
			)))
		.addContainerGap())
			.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
			.addContainerGap()
			.add(srcOrgao, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
		        .addContainerGap()
		)));
		// Two overlapping vertical groups. The 189-pixel leading gap pushes the options down,
		// while srcOrgao sits 8 pixels from the top at a height of 172, so the list fills the
		// space above the first separator.
		pnlCorpoLayout.setVerticalGroup(
			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
			.addContainerGap(189, Short.MAX_VALUE)
			.add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.UNRELATED)
			.add(rdoUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(rdoTodasUnidades, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
			.add(ckPeriodo)
			.add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			.add(jLabel3)
			.add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
			.addContainerGap())
			.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
			.add(8, 8, 8)
			.add(srcOrgao, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(133, Short.MAX_VALUE))));
		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// Sizes the dialog to its preferred layout. The constructor calls centralizar only after
		// this, so centring uses the packed size.
		pack();

	}

	/**
	 * Choosing a unit triggers nothing; ok reads the selected item directly.
	 */
	private void txtUnidadeActionPerformed(ActionEvent evt) {
		
	}
	
	/**
	 * Evento do Visualizar.
	 * @param evt
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {
		// Preview mode: ok(true) tells the report to show on screen.
		ok(true);
	}

	
	/**
	 * Evento do Cancelar.
	 * @param evt
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	
	/**
	 * Evento do Imprimir
	 * 
	 * @param evt
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {
		// Print mode: ok(false).
		ok(false);
	}
	
	/**
	 * Marca o periodo ao digitar na data inicial
	 *  
	 * @param evt
	 */
	private void txtData1KeyReleased(KeyEvent evt) {
		// Typing a date ticks the period box so the date is not ignored. Clearing the field does
		// not untick it.
		ckPeriodo.setSelected(true);
	}
	
	/**
	 * Marca o periodo ao digitar na data final
	 *  
	 * @param evt
	 */
	private void txtData2KeyReleased(KeyEvent evt) {
		ckPeriodo.setSelected(true);
	}
	
	/**
	 * Atalho para o botao F5 Para Fechar a Janela
	 */
	protected void eventoF5() {
		fechar();
	}
	
	/**
	 * Atalho para a tecla F6 Para Imprimir o Relatorio
	 */
	protected void eventoF6() {
		ok(false);
	}
	
	/**
	 * Atalho para a tecla F7 Para Visualizar o Relatorio
	 */
	@Override
	protected void eventoF7() {
		ok(true);
	}

	/**
	 * Creates only the dialog shell, with no components or organ list, so model stays null if only
	 * this constructor is used.
	 */
	public DlgImprimirFichaAberta(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Order matters: acesso must be set before preencherOrgao queries through it, initComponents
	 * must create srcOrgao before the list is placed in it, and centralizar needs the size set by
	 * pack.
	 */
	public DlgImprimirFichaAberta(Acesso acesso) {
		this(null, true);
		this.acesso = acesso;
		initComponents();
		preencherOrgao();
		centralizar();
	}
	
	/**
	 * Fecha a janela
	 */

	private void fechar() {
		// Releases the dialog. Cancel, F5, and every report attempt in ok end here.
		dispose();
	}
	
	
	/**
	 * Carrega no combobox de Unidades as Unidades contidas nos Orgaos selecionados.
	 */
	private void preencherUnidade(Vector orgaos) {

		// Builds an SQL IN list from the checked items by taking the first eight characters of
		// each label and removing the dots. For example, "01.02.03 SAUDE" and "04.05.00 OBRAS"
		// give ('010203','040500').
		String orgaos_str = "(";
		for (int i = 0; i < orgaos.size(); i++) {
			orgaos_str += "'"
					+ orgaos.get(i).toString().substring(0, 8)
							.replace(".", "") + "',";
		}

		// Drops the trailing comma and closes the list. With nothing checked the string is still
		// "(", which becomes "('')", so the IN clause stays syntactically valid.
		if (orgaos_str.length() > 1) {
			orgaos_str = orgaos_str.substring(0, orgaos_str.length() - 1);
			orgaos_str += ")";
		} else {
			orgaos_str += "'')";
		}

		// Only units of type 'E' in the current exercise (Global.exercicio) belonging to the
		// checked organs, sorted by unit ID.
		String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND ID_ORGAO IN "
				+ orgaos_str
				+ " ORDER BY ID_UNIDADE ";
		// A fresh transaction for each reload, closed in the finally block whether or not the
		// query succeeds.
		EddyConnection trans = acesso.novaTransacao();
		// Cleared before querying, so a failed query leaves the combo empty rather than showing
		// units of organs no longer checked.
		txtUnidade.removeAllItems();
		try {
			ResultSet qry = trans.createEddyStatement().executeQuery(sql); // Conexão
			while (qry.next()) { // Busca do Banco
				// The label is the masked unit ID, " - ", then the name; the raw ID is the value
				// ok later quotes into the unit filter.
				txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##",
						qry.getString(1))
						+ " - " + qry.getString(2), qry.getString(1)));
			}
		} catch (Exception e) {
			// The failure is reported to the user and the method returns normally with whatever
			// items were added before the error.
			Util.erro("Falha ao obter unidades. ", e);
		} finally {
			try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Preenche a lista de Orgaos com os registros da Tabela CONTABIL_ORGAO.
	 */
	private void preencherOrgao() {

		// Loads every organ, with no exercise filter, ordered by ID.
		String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The array is sized from the row count before iterating, so each row fills exactly one
		// slot.
		Object[] orgao = new Object[qry.getRowCount()];
		// Buscando os Dados
		int i = 0;
		while (qry.next()) {
			// The label starts with the masked organ ID. preencherUnidade and ok later parse its
			// first eight characters back into an ID.
			orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry
					.getString(1))
					+ " " + qry.getString(2), qry.getString(1));
			i++;
		}

		// Preenche no objeto no Jlist
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final JList lstOrgao = new JList(createData(orgao));
		lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
		lstOrgao.setCellRenderer(new CheckListRenderer());
		// Checked state lives in each item's own flag, not in the JList selection, so several
		// organs can be checked even in single-selection mode.
		lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
		lstOrgao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Toggles the flag of the clicked row and repaints only that cell, because the
				// renderer draws the checkbox from the flag.
				int index = lstOrgao.locationToIndex(e.getPoint());
				CheckableItem item = (CheckableItem) lstOrgao.getModel()
						.getElementAt(index);
				item.setSelected(!item.isSelected());
				Rectangle rect = lstOrgao.getCellBounds(index, index);
				lstOrgao.repaint(rect);

				// After each toggle, collects all checked items and reloads the unit combo,
				// replacing its items with the units of the organs now checked.
				int n = model.getSize();
				CheckableItem item_aux;
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Vector o = new Vector();
				for (int i = 0; i < n; i++) {
					item_aux = (CheckableItem) model.getElementAt(i);
					if (item_aux.isSelected()) {
						o.add(item_aux);
					}
				}

				preencherUnidade(o);
			}
		});

		// Stored in the field so the click handler and ok can read the checked items.
		model = lstOrgao.getModel();
		srcOrgao.setViewportView(lstOrgao);

	}

	/**
	 * Classe para o funcionamento da checkbox da lista de orgao.
	 */
	class CheckableItem {
		/**
		 * Display text, also returned by toString. preencherUnidade and ok take the organ ID from
		 * it.
		 */
		private String str;
		/**
		 * Independent of the JList selection; starts unchecked and changes only through
		 * setSelected.
		 */
		private boolean isSelected;

		public CheckableItem(String str) {
			this.str = str;
			isSelected = false;
		}

		public void setSelected(boolean b) {
			isSelected = b;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public String toString() {
			return str;
		}
	}

	/**
	 * Preenche na legenda da Jlist a descricao do Orgao na Checkbox da listagem.
	 */
	class CheckListRenderer extends JCheckBox implements ListCellRenderer {

		public CheckListRenderer() {
			// Colours come from the List UI defaults so the checkbox cells look like ordinary list
			// rows.
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		public Component getListCellRendererComponent(JList list, Object value, // value
																				// to
																				// display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean hasFocus) // the list and the cell have the focus
		{
			// One renderer instance is reused for every cell. Each call resets enabled state,
			// check mark, font and text from the item, and ignores the list's isSelected and
			// hasFocus, so rows get no selection highlight.
			setEnabled(list.isEnabled());
			setSelected(((CheckableItem) value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

	/**
	 * Cria Checkbox nos itens da Listagem.
	 * 
	 * @param strs
	 */
	private CheckableItem[] createData(Object[] strs) {
		int n = strs.length;
		// One CheckableItem per input value, in the same order, built from each value's toString.
		CheckableItem[] items = new CheckableItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = new CheckableItem(strs[i].toString());
			// Compares the label's first eight characters, dots included since none are removed
			// here, with Global.Orgao.id to decide the initial check.
			if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
				items[i].setSelected(true);
			}
		}
		return items;
	}

	/**
	 * Monta a consulta com os orgaos selecionados no Jlist e exibe o relatorio.
	 */
	private void ok(boolean visualizar) {
		// Rebuilds the organ IN list the same way preencherUnidade does, from the items currently
		// checked in model.
		String orgaos_str = "(";
		int n = model.getSize();
		CheckableItem item_aux;
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Vector o = new Vector();
		for (int i = 0; i < n; i++) {
			item_aux = (CheckableItem) model.getElementAt(i);
			if (item_aux.isSelected()) {
				o.add(item_aux);
			}
		}

		for (int i = 0; i < o.size(); i++) {
			orgaos_str += "'"
					+ o.get(i).toString().substring(0, 8).replace(".", "")
					+ "',";
		}

		// Same closing rule as in preencherUnidade: with no organs checked, the list becomes
		// "('')".
		if (orgaos_str.length() > 1) {
			orgaos_str = orgaos_str.substring(0, orgaos_str.length() - 1);
			orgaos_str += ")";
		} else {
			orgaos_str += "'')";
		}
		
		// Unit mode needs a chosen unit. Since the combo is empty until the organ list is clicked,
		// picking this mode without clicking shows the alert, and the dialog stays open because of
		// the return.
		if (rdoUnidade.isSelected() && txtUnidade.getSelectedItem() == null) {
			Util.mensagemAlerta("Selecione uma unidade!");
			return;
		}

		// SQL
		String where = "\nwhere 1=1 ";
		where += "\nand FD.ID_ORGAO IN " + orgaos_str
						+ " and FD.ID_EXERCICIO = " + Global.exercicio + " AND FD.TIPO_FICHA <> 'O'"; 
		
		/* unidade */
		if (rdoUnidade.isSelected()) {
			where += " and FD.ID_UNIDADE = "
					+ Util
							.quotarStr(((CampoValor) txtUnidade
									.getSelectedItem()).getId());
		}
				
		/* periodo */
		if (ckPeriodo.isSelected()) {
			where += " and CR.DATA between "
					+ Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
					+ " and "
					+ Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
		}
		/* unidade */
		if (rdoUnidade.isSelected()) {
			where += " and FD.ID_UNIDADE = "
					+ Util
							.quotarStr(((CampoValor) txtUnidade
									.getSelectedItem()).getId());
		}
		
		// Ordem da listagem.
		String orderby = "\norder by U.ID_UNIDADE, FD.ID_FICHA";

		// Sum of active reservations for the ficha; coalesce turns "no rows" into 0.00.
		String sql_reserva = "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S')";
		String sql_credito = "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO and CR.ID_EXERCICIO = FD.ID_EXERCICIO)";
		// Available allocation = budgeted amount + credits − active reservations. For example,
		// VL_ORCADA 1000, credits 200 and reservations 50 give 1150.
		String sql_dotacao = "FD.VL_ORCADA + " + sql_credito + " - " + sql_reserva + " as DOTACAO";
		// Committed amount counts only commitments of types EMO and EOA for the same ficha, organ
		// and exercise.
		String sql_empenhada = "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA";
		// Paid amount sums payments linked through ID_REGEMPENHO to commitments of type EMO only.
		String sql_paga = "(select coalesce(sum(P.VALOR), 0.00) from CONTABIL_EMPENHO E inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
		"where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO')) as PAGA";
		
		// The inner join with CONTABIL_CREDITO yields one row per credit record, with its date as
		// ABERTURA. A ficha with two credits appears twice with the same subtotals, and a ficha
		// with no credit does not appear at all.
		String sql = "select F.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FD.ID_PROGRAMA || ' ' || FD.ID_PROJETO as CODIGO, \n" +
			  		 "FD.ID_FICHA as FICHA, \n" +
			  		 "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
			  		 sql_dotacao + ", \n" +
			  		 sql_empenhada + ", \n" +
			  		 sql_paga + "\n" +
			  		 ", U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE,\n" +
			  		 "\n FD.ID_APLICACAO AS APLICACAO, CR.DATA AS ABERTURA\n" +
			  		 "from CONTABIL_FICHA_DESPESA FD\n" +
			  		 "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
			 		 "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
					 "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
					 "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n" +
					 "inner join CONTABIL_CREDITO CR on CR.ID_FICHA = FD.ID_FICHA and CR.ID_EXERCICIO = FD.ID_EXERCICIO and CR.ID_ORGAO = FD.ID_ORGAO\n";

		sql += where + orderby;
		
		// The count uses the same WHERE and the same ficha-credit join, so it counts the rows
		// those two tables give under the chosen filters.
		String sql_ = "select count(*) from CONTABIL_FICHA_DESPESA FD\n" +
					  "inner join CONTABIL_CREDITO CR on CR.ID_FICHA = FD.ID_FICHA and CR.ID_EXERCICIO = FD.ID_EXERCICIO and CR.ID_ORGAO = FD.ID_ORGAO\n" + where;
		EddyConnection trans = acesso.novaTransacao();
		int qtde = 0;
		try {
			// If the count fails, qtde stays 0 and the report is still built.
			ResultSet qry = trans.createEddyStatement().executeQuery(sql_); // Conexão
			qry.next();
			qtde = qry.getInt(1);
		} catch (Exception e) {
			qtde = 0;
			e.printStackTrace();
		} finally {
			try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		
		// The report receives the full SQL, the preview/print flag and the row count.
		RptFichaAberta rpt = new RptFichaAberta(acesso, sql, visualizar, qtde);
		try {
			rpt.exibirRelatorio();
		} catch (Exception e) {
			Util.erro("Falha ao preparar relatório.", e);
		} finally {
			// The finally block closes the dialog whether the report succeeded or failed.
			fechar();
		}
	}
}
