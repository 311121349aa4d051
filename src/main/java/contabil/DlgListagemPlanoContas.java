/*
 * Shows a small dialog that prints the chart-of-accounts listing for the exercise held in
 * Global.exercicio, with an optional filter on the plan id. The Acesso constructor stores the
 * database access and builds the widgets. The Visualizar button calls gerar, which builds a row
 * query and a count query on contabil_plano_conta. Both queries share one where clause and go with
 * the access to RptListagemPlanoContas. The checkbox only switches whether the filter field can be
 * edited, and Cancelar or closing the window disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Frame;

import relatorio.RptListagemPlanoContas;

@SuppressWarnings("serial")
public class DlgListagemPlanoContas extends HotkeyDialog {

	/**
	 * Only passes the parent to the superclass. initComponents is not called here and acesso is
	 * never assigned, so a dialog built this way has no widgets and cannot produce a report.
	 */
	public DlgListagemPlanoContas(Frame parent, boolean modal) {
		super(parent, false);
	}

	/**
	 * acesso is assigned before initComponents, so it is in place before any button that reads it
	 * can exist.
	 */
	public DlgListagemPlanoContas(Acesso acesso) {
		this.acesso = acesso;
		initComponents();
	}

	/**
	 * Releases the dialog's window resources. The Cancelar button uses it, and DISPOSE_ON_CLOSE
	 * gives the title-bar close the same effect.
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Runs on each Visualizar click and leaves the dialog open, so the user can change the filter
	 * and generate again.
	 */
	private void gerar() {
		// Rows are limited to the current exercise and plan id 0 is excluded. Both queries reuse
		// this clause, so the count and the listed rows match.
		String where = "\nwhere p.id_exercicio = " + Global.exercicio
				+ "\nAND P.ID_PLANO <> 0";
		// The filter text is read only when the box is ticked. Its text plus a trailing % goes
		// through Util.quotarStr and becomes a prefix LIKE pattern. For example, typing 11 gives
		// the pattern 11%, which matches plans 11, 111 and 1120.
		if (chkFiltrar.isSelected()) {
			where += "and P.ID_PLANO LIKE " + Util.quotarStr(txtFiltro.getText() + "%");
		}

		// Plan id is the first sort key, so accounts appear in id order. Name and level only break
		// ties.
		String order = "\nORDER BY P.ID_PLANO, P.NOME, P.NIVEL";

		String sql = "select P.ID_PLANO,\n" + "P.NOME,\n" + "P.NIVEL,\n"
				+ "P.NATUREZA,\n" + "P.VAR_NAT_SALDO\n"
				+ "from contabil_plano_conta p" + where + order;
		// The count query omits ORDER BY because ordering does not change a count. The report
		// receives it next to the row query.
		String sqlCount = "select count(1)\n" + "from contabil_plano_conta p"
				+ where;

		// The report gets the shared access and both queries, and exibirRelatorio displays it at
		// once.
		RptListagemPlanoContas rpt = new RptListagemPlanoContas(acesso, true, sql, sqlCount);
		rpt.exibirRelatorio();

	}
	/**
	 * Builds three BorderLayout regions: the title band at NORTH, the body with the filter at
	 * CENTER and the button bar at SOUTH.
	 */
	private void initComponents() {

		Group = new javax.swing.ButtonGroup();
		Group_liquida = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		labTitulo = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		btnCancelar = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JSeparator();
		btnVisualizar = new javax.swing.JButton();
		pnlCorpo = new javax.swing.JPanel();
		jSeparator1 = new javax.swing.JSeparator();
		chkFiltrar = new javax.swing.JCheckBox();
		txtFiltro = new componente.EddyNumericField();

		// Closing from the title bar disposes the dialog, the same as fechar.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		setResizable(false);

		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("Listagem Plano de Contas");

		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/imprimir_48.png"))); // NOI18N

		// Title on the left and print icon on the right. The gap between them prefers 112 pixels
		// and can grow without limit.
		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(labTitulo)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										112, Short.MAX_VALUE).add(jLabel6)
								.addContainerGap()));
		// The icon is aligned to the trailing edge and may stretch to the band's height, while the
		// title keeps its preferred size.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												jPanel1Layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																jPanel1Layout
																		.createSequentialGroup()
																		.add(
																				labTitulo)
																		.add(
																				0,
																				0,
																				Short.MAX_VALUE))
														.add(org.jdesktop.layout.GroupLayout.TRAILING,
																jLabel6,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addContainerGap()));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		// The buttons are pushed to the right by a growing left gap. The separator spans the whole
		// width above them.
		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(
				jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout
				.setHorizontalGroup(jPanel4Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(btnVisualizar)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnCancelar).addContainerGap())
						.add(jSeparator3,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								361, Short.MAX_VALUE));
		// Separator fixed at 10 pixels high, then both buttons on one baseline at a fixed height
		// of 25.
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.add(jSeparator3,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												10,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												jPanel4Layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(
																btnVisualizar,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																25,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																btnCancelar,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																25,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addContainerGap()));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		chkFiltrar.setBackground(new java.awt.Color(255, 255, 255));
		chkFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
		chkFiltrar.setText("Filtrar por plano:");
		chkFiltrar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkFiltrarActionPerformed(evt);
			}
		});

		// The field starts disabled, matching the unticked checkbox. Only
		// chkFiltrarActionPerformed enables it.
		txtFiltro.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		txtFiltro.setText("eddyNumericField1");
		txtFiltro.setDecimalFormat("");
		txtFiltro.setEnabled(false);
		txtFiltro.setFont(new java.awt.Font("Dialog", 0, 11));

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Checkbox and field sit side by side, with the field fixed at 165 pixels wide under a
		// full-width separator.
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(jSeparator1,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								361, Short.MAX_VALUE)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(chkFiltrar)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												txtFiltro,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												165,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		// A fixed 18-pixel gap separates the 2-pixel separator from the filter row. At least 28
		// pixels remain below it.
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(jSeparator1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(18, 18, 18)
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(chkFiltrar)
														.add(
																txtFiltro,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																24,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(28, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		// The size is set explicitly rather than packed, and setResizable(false) keeps it fixed.
		// setLocationRelativeTo(null) centres it on the screen.
		setSize(new java.awt.Dimension(377, 226));
		setLocationRelativeTo(null);
	}

	private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
		gerar();
	}

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
	}

	/**
	 * Makes the field editable only while the box is ticked. Unticking does not clear the text,
	 * but gerar ignores it then.
	 */
	private void chkFiltrarActionPerformed(java.awt.event.ActionEvent evt) {
		if (chkFiltrar.isSelected()) {
			txtFiltro.setEnabled(true);
		} else {
			txtFiltro.setEnabled(false);
		}
	}

	// declaração de variáveis
	private Acesso acesso;
	private javax.swing.ButtonGroup Group;
	private javax.swing.ButtonGroup Group_liquida;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnVisualizar;
	private javax.swing.JCheckBox chkFiltrar;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JLabel labTitulo;
	private javax.swing.JPanel pnlCorpo;
	private componente.EddyNumericField txtFiltro;
	// fim da declaração de variáveis
}
