/*
 * Shows a modal dialog for choosing an exercise year, a report type and one or more organs, then
 * hands them to RptDespesaRestosPagarInscritos for preview or printing. The constructor that takes
 * an Acesso builds the widgets first, then fills the year combo and the checkable organ list from
 * the database through that Acesso. The checked state of each organ lives on a CheckableItem
 * object. CheckListRenderer draws that state, and a mouse listener toggles it, apart from the
 * JList's own selection. ok reads the shared list model and turns the checked entries into a
 * quoted SQL value list. It passes that list, the year and the type index to the report, then
 * disposes the dialog.
 */
package contabil.siops;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.saude.RptDespesaRestosPagarInscritos;

public class DlgDespesaRestosPagarInscritosAno extends HotkeyDialog {

	private JButton btnImprimir;
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	/**
	 * Its selected index goes unchanged to the report as the type argument: 0 for Inscritos, 1 for
	 * Cancelados, 2 for Pagos.
	 */
	private JComboBox<String> cmbTipo;
	/**
	 * Holds the exercise years as CampoValor entries, newest first; the id of the selected entry
	 * becomes the year passed to the report.
	 */
	private JComboBox comboBim;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labSubTitulo;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	/**
	 * Selected in the constructor and the only button in buttonGroup1, so the user cannot clear it
	 * and ok always reads the year from comboBim.
	 */
	private JRadioButton radioBim;
	private JScrollPane srcOrgao;
	/**
	 * Database access used by both fill methods and handed to the report; it stays null when the
	 * Frame constructor is used.
	 */
	private Acesso acesso;
	/**
	 * Model of the organ list, kept by preencherOrgao so ok can read each item's check flag
	 * without holding the JList itself.
	 */
	ListModel model;

	/**
	 * Builds and lays out the widgets, with the header panel at the top of the content pane and
	 * pnlCorpo in the centre. srcOrgao stays empty until preencherOrgao installs the list, and
	 * pack() sizes the dialog from the preferred sizes set here.
	 */
	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		labSubTitulo = new JLabel();
		jLabel6 = new JLabel();
		jSeparator1 = new JSeparator();
		pnlCorpo = new JPanel();
		comboBim = new JComboBox<>();
		srcOrgao = new JScrollPane();
		radioBim = new JRadioButton();
		jPanel4 = new JPanel();
		jButton3 = new JButton();
		jButton2 = new JButton();
		jSeparator3 = new JSeparator();
		btnImprimir = new JButton();
		jLabel1 = new JLabel();
		cmbTipo = new JComboBox<>();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Balancetes");

		jPanel1.setBackground(new Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Dialog", 1, 14));
		labTitulo.setText("Relat\u00f3rio - Restos a Pagar de Anos Anteriores");

		labSubTitulo.setFont(new Font("Dialog", 0, 11));
		labSubTitulo.setText("Selecione o ano para gerar o relatório");

		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel1Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo))
								.addPreferredGap(LayoutStyle.RELATED, 141, Short.MAX_VALUE)
								.add(jLabel6).addContainerGap())
						.add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE));

		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel1Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup()
										.add(labTitulo)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(0, 1, Short.MAX_VALUE))
										.add(jLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(jPanel1, BorderLayout.PAGE_START);

		pnlCorpo.setBackground(new Color(255, 255, 255));

		comboBim.setBackground(new Color(254, 254, 254));
		comboBim.setFont(new Font("Dialog", 0, 11));

		radioBim.setBackground(new Color(255, 255, 255));
		buttonGroup1.add(radioBim);
		radioBim.setFont(new Font("Dialog", 0, 11));
		radioBim.setText("Por ano:");


		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		jButton3.setBackground(new Color(250, 250, 250));
		jButton3.setFont(new Font("Dialog", 0, 11));
		jButton3.setMnemonic('C');
		jButton3.setText("F5 - Cancelar");
		jButton3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		jButton2.setBackground(new Color(250, 250, 250));
		jButton2.setFont(new Font("Dialog", 0, 11));
		jButton2.setMnemonic('O');
		jButton2.setText("F7 - Visualizar");
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));

		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
						.add(jSeparator3)
						.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
								.addContainerGap(217, Short.MAX_VALUE)
								.add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap()));

		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel4Layout.createSequentialGroup()
								.add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3)
								.add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
										.add(jButton3,
												GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
										.add(jButton2, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		jLabel1.setFont(new Font("Dialog", 0, 11));
		jLabel1.setText("Tipo:");

		cmbTipo.setFont(new Font("Dialog", 0, 11));
		cmbTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Inscritos", "Cancelados", "Pagos" }));

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(
				pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
						.add(pnlCorpoLayout.createSequentialGroup()
								.addContainerGap()
								.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
										.add(pnlCorpoLayout.createSequentialGroup().add(srcOrgao).add(13, 13, 13))
										.add(pnlCorpoLayout.createSequentialGroup()
												.add(radioBim).addPreferredGap(LayoutStyle.RELATED).add(comboBim, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.RELATED).add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(cmbTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
						.add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		pnlCorpoLayout.setVerticalGroup(
				pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
						.add(pnlCorpoLayout.createSequentialGroup()
								.add(11, 11, 11)
								.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
										.add(radioBim).add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
										.add(jLabel1).add(cmbTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(srcOrgao, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE).add(18, 18, 18)
								.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		pack();
	}


	/**
	 * Imprimir and Visualizar differ only in the flag they give to ok: false here, true in
	 * jButton2ActionPerformed.
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {
		ok(false);
	}

	private void jButton3ActionPerformed(ActionEvent evt) {
		fechar();
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		ok(true);
	}


	/**
	 * Only calls the superclass; it builds no widgets and sets no Acesso, so the fill methods and
	 * ok cannot work on a dialog made this way.
	 */
	public DlgDespesaRestosPagarInscritosAno(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Order matters: initComponents must create comboBim and srcOrgao, and acesso must be set,
	 * before preencherAno and preencherOrgao query the database and fill them.
	 */
	public DlgDespesaRestosPagarInscritosAno(Acesso acesso) {
		this(null, true);
		initComponents();

		radioBim.setSelected(true);
		this.acesso = acesso;
		preencherAno();
		preencherOrgao();
	}

	private void fechar() {
		dispose();
	}

	private void preencherAno() {
		// Cleared first so the combo holds only the rows of this query.
		comboBim.removeAllItems();

		// The text after -- is an SQL line comment that ends at the newline, so the only filter is
		// excluding the current year from Util.getAno. With current year Y, every other exercise
		// appears, newest first, and Y is left out.
		String sql = "SELECT E.id_exercicio FROM exercicio E\n" + "WHERE -- E.id_exercicio > 2012 AND \n"
				+ "E.id_exercicio <> " + Util.getAno(new Date()) + "\n" + "ORDER BY E.id_exercicio DESC";
		EddyDataSource.Query qry = acesso.newQuery(sql);

		while (qry.next()) {
			// Text and id are both the year as a string, so ok gets the same value back through
			// getId.
			comboBim.addItem(new CampoValor(String.valueOf(qry.getInt(1)), String.valueOf(qry.getInt(1))));
		}

	}

	private void preencherOrgao() {
		String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
		EddyDataSource.Query qry = acesso.newQuery(sql);

		// The array is sized from getRowCount before iterating, and each row fills one slot in
		// ID_ORGAO order.
		Object[] orgao = new Object[qry.getRowCount()];

		int i = 0;
		while (qry.next()) {
			// The id is kept as the value, but createData keeps only the toString text of each
			// entry, so the list items never carry that id.
			orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
			i++;
		}

		final JList lstOrgao = new JList(createData(orgao));
		lstOrgao.setFont(new Font("Dialog", 0, 11));
		lstOrgao.setCellRenderer(new CheckListRenderer());
		// Single selection affects only the JList highlight; several organs can still be checked
		// because the check state lives on each CheckableItem.
		lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

		lstOrgao.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Toggles the clicked item's flag and repaints just that cell, since changing a
				// CheckableItem fires no model event that would redraw it.
				int index = lstOrgao.locationToIndex(e.getPoint());
				CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
				item.setSelected(!item.isSelected());
				Rectangle rect = lstOrgao.getCellBounds(index, index);
				lstOrgao.repaint(rect);
			}
		});

		model = lstOrgao.getModel();

		srcOrgao.setViewportView(lstOrgao);
	}

	/**
	 * Wraps each entry's toString text in an unchecked CheckableItem and checks the one whose
	 * first 8 characters equal Global.Orgao.id, so the current organ starts checked. substring(0,
	 * 8) requires every text to be at least 8 characters long.
	 */
	private CheckableItem[] createData(Object[] strs) {
		int n = strs.length;
		CheckableItem[] items = new CheckableItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = new CheckableItem(strs[i].toString());
			if(strs[i].toString().substring(0, 8).equals(Global.Orgao.id)){
				items[i].setSelected(true);
			}
		}
		return items;
	}

	/**
	 * Holder for a list entry's text and its checked flag, which starts false; toString returns
	 * the text, and ok parses the organ code from it.
	 */
	class CheckableItem {
		private String str;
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

		@Override
		public String toString() {
			return str;
		}
	}

	/**
	 * A single JCheckBox instance paints every cell, and getListCellRendererComponent returns that
	 * same checkbox each time. The check mark comes from the item's own flag, while the JList
	 * selection and focus arguments are ignored.
	 */
	class CheckListRenderer extends JCheckBox implements ListCellRenderer {

		public CheckListRenderer() {
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			setEnabled(list.isEnabled());
			setSelected(((CheckableItem) value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

	/**
	 * Collects the checked organs and shows an alert if none are checked; otherwise it builds and
	 * shows the report, then closes the dialog. visualizar picks preview (true) or print (false).
	 */
	private void ok(boolean visualizar) {

		boolean validado = true;
		String condicao = "";
		String and = "";
		int n = model.getSize();
		for (int i = 0; i < n; i++) {
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			if (item.isSelected()) {
				// Uses only the first two characters of the item text followed by 0000. For
				// example, checked items starting 02 and 05 give '020000','050000', with a
				// trailing comma. Two checked organs sharing their first two characters add the
				// same value twice.
				condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
			}
		}


		// With nothing checked, the dialog stays open after the alert and no report is built.
		if(condicao.trim().isEmpty()){
			validado = false;
			Util.mensagemAlerta("Selecione um órgão.");
		}

		if (validado) {
			// drop the trailing comma
			condicao = condicao.substring(0, condicao.length()-1);

			// Stays 0 only if radioBim is not selected.
			int bim = 0;
			if (radioBim.isSelected()) {
				bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
			}

			// The report receives this dialog, the Acesso, the condition string, the preview flag,
			// the year and the type index, in that order.
			RptDespesaRestosPagarInscritos rpt = new RptDespesaRestosPagarInscritos(this,
					acesso,
					condicao,
					visualizar,
					bim,
					cmbTipo.getSelectedIndex());
			rpt.exibirRelatorio();
			// Disposes the dialog once exibirRelatorio returns.
			fechar();
		}
	}

}
