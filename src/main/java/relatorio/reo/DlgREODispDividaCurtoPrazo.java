/*
 * Shows a modal dialog where the user checks one or more organs and picks a bimester, then builds
 * and displays the short-term debt and availability report for the current fiscal year. The
 * constructor builds the Swing layout, loads organs from CONTABIL_ORGAO into a checkbox list and
 * fills the bimester combo. Later, ok reads the checked items from the stored list model, turns
 * them into a quoted SQL list, maps the combo index to a bimester date range and hands both to
 * RptDisponibilidadeDividaCurtoPrazo. The buttons and the F5, F6 and F7 hotkeys all route to ok or
 * fechar, which disposes the dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DlgREODispDividaCurtoPrazo extends HotkeyDialog {

	private ButtonGroup GroupOpt;
	private ButtonGroup GroupRpt;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private javax.swing.ButtonGroup buttonGroup;
	private JComboBox comboBim;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labMes;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JScrollPane srcOrgao;
	private String anexo;
	private String titulo;

	/**
	 * Builds the fixed layout: a header with title and icon in the north, the button bar in the
	 * south, and a body in the center with the bimester combo above the organ scroll pane. The
	 * organ list itself is put into srcOrgao later, by preencherOrgao.
	 */
	private void initComponents() {

		buttonGroup = new javax.swing.ButtonGroup();
		GroupRpt = new javax.swing.ButtonGroup();
		GroupOpt = new javax.swing.ButtonGroup();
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
		srcOrgao = new JScrollPane();
		comboBim = new JComboBox<>();
		labMes = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		labTitulo.setText("Disponibilidades e Dívida de Curto Prazo");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		jLabel2.setText("Selecione as opções para a impressão");

		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup().addContainerGap()
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo)
								.add(jLabel2))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 65, Short.MAX_VALUE).add(jLabel6)
						.addContainerGap())
				.add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().add(jPanel1Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
						.add(jPanel1Layout.createSequentialGroup().add(6, 6, 6).add(labTitulo)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2))
						.add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE).add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		// The "F5", "F6" and "F7" prefixes match the eventoF5, eventoF6 and eventoF7 hotkey
		// overrides below, so the button texts and those handlers have to be kept in step.
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(125, Short.MAX_VALUE).add(btnImprimir)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnVisualizar)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap())
				.add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(2,
						jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap()));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		comboBim.setBackground(new java.awt.Color(250, 250, 250));
		comboBim.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboBimActionPerformed(evt);
			}
		});

		labMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labMes.setText("Selecione o Bimestre:");

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 420, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(pnlCorpoLayout.createSequentialGroup().add(labMes)
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(14, Short.MAX_VALUE)));
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				2, pnlCorpoLayout.createSequentialGroup().addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(labMes))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 196, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		// pack sizes the window from the preferred sizes set above, such as the 420 by 196 organ
		// scroll pane and the 65 and 50 pixel header and footer heights.
		pack();
	}

	/**
	 * Preview and print both go through ok, which closes the dialog itself only after the report
	 * is shown; if a check in ok fails, the dialog stays open.
	 */
	private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
		ok(true);
	}

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
	}

	private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
		ok(false);
	}

	private void comboBimActionPerformed(java.awt.event.ActionEvent evt) {

	}

	@Override
	protected void eventoF5() {
		fechar();
	}

	/**
	 * Unlike the Imprimir button, this hotkey disposes the dialog after ok returns even when ok
	 * stopped at the organ or bimester alert, so the user has to reopen it.
	 */
	@Override
	protected void eventoF6() {
		ok(false);
		fechar();
	}

	@Override
	protected void eventoF7() {
		ok(true);
		fechar();
	}

	/**
	 * Report year, read from Global.exercicio once when the dialog is built; ano is its text form
	 * and prefixes every date built in ok.
	 */
	private int exercicio = Global.exercicio;
	String ano = Integer.toString(exercicio);
	/**
	 * data1, data2 and bim keep the range from the last ok call; they start as a blank and zero
	 * and are set only when a bimester from 1 to 6 is chosen.
	 */
	String data1 = " ";
	String data2 = " ";
	int bim = 0;
	Acesso acesso;
	/**
	 * The organ list's model, kept so ok can read the checked items after preencherOrgao has
	 * returned.
	 */
	ListModel model;

	/**
	 * Order matters: initComponents must run first because preencherOrgao puts its list into
	 * srcOrgao and preencherBimestre fills comboBim, both created there. acesso must also be set
	 * before preencherOrgao runs its query.
	 */
	public DlgREODispDividaCurtoPrazo(Acesso acesso, String titulo, String anexo) {
		super(Global.principal, true);
		initComponents();
		this.acesso = acesso;
		this.anexo = anexo;
		this.titulo = titulo;
		preencherOrgao();
		preencherBimestre();
	}

	private void preencherBimestre() {
		comboBim.removeAllItems();
		// Item 0 is a placeholder with value "0"; ok works from the combo index, so index 0 means
		// no bimester and index n means the nth bimester.
		comboBim.addItem(new CampoValor("SELECIONE...", "0"));
		comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
		comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
		comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
		comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
		comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
		comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
	}

	private void fechar() {
		dispose();
	}

	private void preencherOrgao() {
		// Builds one entry per organ row: the id masked with "##.##.##", then a space and the
		// name, with the raw id as value.
		String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The array is sized from getRowCount before iterating, so the loop fills each slot once
		// when the row count matches the rows returned.
		Object orgao[] = new Object[qry.getRowCount()];

		int i = 0;
		while (qry.next()) {
			orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
			i++;
		}
		// createData keeps only each entry's text, so the checked state lives in the CheckableItem
		// objects, not in the JList selection. Single selection mode only limits the highlight;
		// several organs can still be checked.
		JList lstOrgao = new JList(createData(orgao));
		lstOrgao.setFont(new Font("Dialog", 0, 11));
		lstOrgao.setCellRenderer(new CheckListRenderer());
		lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

		lstOrgao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click toggles the check of the cell nearest the pointer and repaints only that
				// cell's bounds, since the renderer reads the flag from the item at paint time.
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
	 * Wraps each entry in an unchecked CheckableItem and pre-checks the one whose first 8
	 * characters, the masked id part, equal Global.Orgao.id, so the current organ starts checked.
	 * Each text must be at least 8 characters long, or substring throws.
	 */
	private CheckableItem[] createData(Object[] strs) {
		int n = strs.length;
		CheckableItem[] items = new CheckableItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = new CheckableItem(strs[i].toString());
			if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
				items[i].setSelected(true);
			}
		}
		return items;
	}

	/**
	 * Holds a list entry's display text and its own checked flag, which the mouse listener toggles
	 * and ok reads. toString returns the text, which both the renderer and ok rely on.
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

		public String toString() {
			return str;
		}
	}

	/**
	 * A single JCheckBox instance is reused to paint every cell. Each call sets its state, font
	 * and text from the item and the list before returning it, so the box shows the item's checked
	 * flag rather than the list selection.
	 */
	class CheckListRenderer extends JCheckBox implements ListCellRenderer {

		public CheckListRenderer() {
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			setEnabled(list.isEnabled());
			setSelected(((CheckableItem) value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

	private void ok(Boolean visualizar) {

		// condicao becomes a comma-separated list of quoted six-character codes; for example,
		// checked entries starting "01" and "03" give "'010000','030000'" once the trailing comma
		// is cut.
		String condicao = "";

		int n = model.getSize();

		for (int i = 0; i < n; i++) {
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			if (item.isSelected()) {
				// Only the first two characters of the display text are used, each followed by
				// "0000".
				condicao += "'" + item.toString().substring(0, 2) + "0000',";
			}
		}

		// With no organ checked, the method alerts and returns before touching the bimester or the
		// report.
		if (condicao.isEmpty()) {
			Util.mensagemAlerta("SELECIONE UM ÓRGÃO");
			return;
		}
		condicao = condicao.substring(0, condicao.length() - 1);
		System.out.println(condicao);

		// Maps combo index 1 to 6 to two-month ranges of the fiscal year. For index 1 the end of
		// February follows the leap year rule, so ano "2024" gives "2024-02-29" and "2023" gives
		// "2023-02-28".
		if (comboBim.getSelectedIndex() == 1) {
			bim = 1;
			data1 = ano + "-01-01";
			data2 = ano + (new java.util.GregorianCalendar().isLeapYear(Integer.parseInt(ano)) ? "-02-29" : "-02-28");
		} else if (comboBim.getSelectedIndex() == 2) {
			bim = 2;
			data1 = ano + "-03-01";
			data2 = ano + "-04-30";
		} else if (comboBim.getSelectedIndex() == 3) {
			bim = 3;
			data1 = ano + "-05-01";
			data2 = ano + "-06-30";
		} else if (comboBim.getSelectedIndex() == 4) {
			bim = 4;
			data1 = ano + "-07-01";
			data2 = ano + "-08-31";
		} else if (comboBim.getSelectedIndex() == 5) {
			bim = 5;
			data1 = ano + "-09-01";
			data2 = ano + "-10-31";
		} else if (comboBim.getSelectedIndex() == 6) {
			bim = 6;
			data1 = ano + "-11-01";
			data2 = ano + "-12-31";
		}

		// Index 0 is the placeholder. This check comes after the chain, so bim and the dates keep
		// their earlier values, and the method returns with an alert before building a report.
		if (comboBim.getSelectedIndex() == 0) {
			Util.mensagemAlerta("SELECIONE UM BIMESTRE");
			return;
		}

		// The report gets the organ list, the bimester number and the start and end dates as
		// year-month-day strings; the dialog closes after the report is shown.
		RptDisponibilidadeDividaCurtoPrazo rpt = new RptDisponibilidadeDividaCurtoPrazo(acesso, condicao, bim, data1, data2);

		rpt.exibirRelatorio();

		fechar();

	}
}
