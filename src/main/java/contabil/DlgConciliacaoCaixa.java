/*
 * Asks the user for a month and runs a monthly cash summary report for the current exercise and
 * organ. The public constructor builds the Swing layout, sizes and centers the window, then fills
 * the month combo; the combo must exist before it is filled, so that order is fixed. Visualizar,
 * Imprimir and the F6 hook all lead to ok. It turns the combo index into a month number and builds
 * a single SUM query over CONTABIL_CAIXA, filtered by Global.exercicio, Global.Orgao.id and that
 * month. It hands the query to RptConciliacaoCaixa and then disposes the dialog, while Cancel and
 * F5 just dispose it.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import relatorio.tesouraria.RptConciliacaoCaixa;


public final class DlgConciliacaoCaixa extends HotkeyDialog {

	private ButtonGroup GroupOpcao;
	private ButtonGroup GroupOrdem;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup buttonGroup;
	/**
	 * Holds the twelve month entries that preencherMes adds in calendar order, so the selected
	 * index plus one is the month number that ok filters on.
	 */
	private JComboBox comboMes;
	private JLabel jLabel1;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labSubTitulo;
	private JLabel labTitulo;
	private JPanel pnlCorpo;

	/**
	 * Builds the three regions of the content pane: a header panel at NORTH, the button bar at
	 * SOUTH and the body with the month combo at CENTER, then packs. It only creates and lays out
	 * components; the combo stays empty until preencherMes runs.
	 */
	private void initComponents() {

		buttonGroup = new ButtonGroup();
		GroupOrdem = new ButtonGroup();
		GroupOpcao = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		labSubTitulo = new JLabel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		comboMes = new JComboBox();
		jLabel1 = new JLabel();

		// DISPOSE_ON_CLOSE makes the window's close button release the dialog the same way fechar
		// does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("BOLETIM DE CAIXA");

		labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
		labSubTitulo.setText("Selecione as opções para a impressão");

		jLabel6.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir_48.png")));

		// Stacks the title and subtitle on the left and pushes the printer icon to the right
		// through a gap of at least 66 pixels that grows with the width.
		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						jPanel1Layout.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING).add(
								labTitulo).add(labSubTitulo))
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED, 66,
								Short.MAX_VALUE).add(jLabel6)
						.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						jPanel1Layout.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING).add(
								jPanel1Layout.createSequentialGroup().add(
										labTitulo).addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
										.add(labSubTitulo)).add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								jLabel6,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button listener only forwards to its handler method below, so any change in
		// behaviour belongs in those handlers.
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(
				jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		// Right-aligns the three buttons: the leading gap can grow up to Short.MAX_VALUE and
		// absorbs any extra width, while the separator spans the full row above them.
		jPanel4Layout
				.setHorizontalGroup(jPanel4Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								jPanel4Layout
										.createSequentialGroup()
										.addContainerGap(29, Short.MAX_VALUE)
										.add(btnImprimir)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnVisualizar)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnCancelar).addContainerGap())
						.add(jSeparator3));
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
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																btnImprimir,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addContainerGap()));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		comboMes.setBackground(new java.awt.Color(250, 250, 250));

		jLabel1.setText("Referência");

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// The separator stretches across the body; the combo has a fixed width of 127 pixels and a
		// 10 pixel indent, with its label placed above it.
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								382, Short.MAX_VALUE)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(10,
																				10,
																				10)
																		.add(
																				comboMes,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				127,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.addContainerGap()
																		.add(
																				jLabel1)))
										.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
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
										.add(30, 30, 30)
										.add(jLabel1)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												comboMes,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(22, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		// pack computes a preferred size here, but the constructor then calls centralizar_form,
		// whose setSize(385, 240) replaces that size.
		pack();
	}

	/**
	 * Passes true to ok, while Imprimir and F6 pass false; ok forwards the flag unchanged to the
	 * report.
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

	/**
	 * Hotkey hook for F5, matching the Cancel button's label; it closes the dialog without running
	 * any report.
	 */
	protected void eventoF5() {
		fechar();
	}

	/**
	 * Hotkey hook for F6, with the same effect as the Imprimir button.
	 */
	protected void eventoF6() {
		ok(false);
	}

	private class EventoF3 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {

		}
	}

	private class EventoF4 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {

		}
	}

	private class EventoF5 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}

	private class EventoF6 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			ok(false);
		}
	}

	private class EventoF12 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {

		}
	}

	private class EventoENTER extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			Component c = getFocusOwner();
			if (c.getClass() != JButton.class) {
				c.transferFocus();
			}
		}
	}

	private EventoF3 evF3 = new EventoF3();
	private EventoF4 evF4 = new EventoF4();
	private EventoF5 evF5 = new EventoF5();
	private EventoF6 evF6 = new EventoF6();
	private EventoF12 evF12 = new EventoF12();
	private EventoENTER evENTER = new EventoENTER();
	private Acesso acesso;

	private void configurarAtalhos() {
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		pnlCorpo.getActionMap().put("F3", evF3);
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		pnlCorpo.getActionMap().put("F4", evF4);
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		pnlCorpo.getActionMap().put("F5", evF5);
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		pnlCorpo.getActionMap().put("F6", evF6);
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		pnlCorpo.getActionMap().put("F12", evF12);
		pnlCorpo.getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		pnlCorpo.getActionMap().put("ENTER", evENTER);
	}

	private int n_tent;

	/**
	 * Only calls the HotkeyDialog constructor and builds no components, so a dialog made through
	 * this constructor alone has no layout and an empty combo.
	 */
	public DlgConciliacaoCaixa(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		n_tent = 0;
	}

	/**
	 * Builds a modal dialog with no owner frame. initComponents must run before preencherMes
	 * because the combo is created there. acesso is stored before the dialog can be shown, so ok
	 * always has it to pass to the report.
	 */
	public DlgConciliacaoCaixa(Acesso acesso) {
		this(null, true);
		initComponents();
		centralizar_form();
		this.acesso = acesso;
		preencherMes();
	}

	/**
	 * Disposes the dialog; Cancel, F5 and the end of ok all use it.
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Fixes the size at 385 by 240 and centers the window on the screen size the toolkit reports.
	 * For a 1920 by 1080 screen, x = (1920 - 385) / 2 = 767 once the int cast drops the half, and
	 * y = (1080 - 240) / 2 = 420.
	 */
	private void centralizar_form() {
		setSize(385, 240);
		Dimension dimension = getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
		setLocation(x, y);
	}

	private void ok(Boolean visualizar) {
		String cmd = "";
		String ord = "";
		String sql = "";
		String subtitulo = "";

		// Months are added in calendar order, so index 0 (JANEIRO) becomes 1 and index 2 (MARÇO)
		// becomes 3. With nothing selected the index is -1, which gives 0, a value no
		// EXTRACT(MONTH) result matches. The Valor's own value string is not read here.
		int referencia = this.comboMes.getSelectedIndex()+1;



		
		// Keeps rows with a positive ID_CAIXA, the current Global.exercicio, the current organ and
		// the chosen month. The organ id goes through Util.quotarStr before it is joined in, while
		// the exercise and the month number are appended as they are.
		String where = "WHERE C.ID_CAIXA > 0 AND C.ID_EXERCICIO = " + Global.exercicio +
				" AND C.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id) + '\n' +
				" AND EXTRACT(MONTH FROM C.DATA) = " + referencia;
		
		// With no GROUP BY the query returns a single row of ten totals over all matching rows. If
		// no row matches, standard SQL returns NULL for each SUM rather than zero. The trailing
		// newline separates the FROM clause from the WHERE text appended after it.
		sql = "SELECT SUM(C.VL_RECEITA) AS VL_RECEITA, SUM(C.VL_RECEITA_EXTRA) AS VL_RECEITA_EXTRA, " +
				"SUM(C.VL_DEPOSITO) AS VL_DEPOSITO, SUM(VL_RETIRADA) AS VL_RETIRADA, " +
				"SUM(VL_ANULA_RECEITA) AS VL_ANULA_RECEITA, SUM(VL_ANULA_PAGTO) AS VL_ANULA_PAGTO, " +
				"SUM(VL_PAGTO_EXTRA) AS VL_PAGTO_EXTRA, SUM(VL_PAGTO) AS VL_PAGTO, " +
				"SUM(VL_INTER_ATIVA) AS VL_INTER_ATIVA, SUM(VL_INTER_PASSIVA) AS VL_INTER_PASSIVA FROM CONTABIL_CAIXA C\n";


		System.out.println(sql + where + cmd + ord);
		
		// cmd, ord and subtitulo stay empty, so the query text ends with the month filter and the
		// report gets an empty subtitle; referencia reaches the report separately as the month
		// number.
		RptConciliacaoCaixa rpt = new RptConciliacaoCaixa(acesso, visualizar, sql + where + cmd + ord,
				subtitulo, referencia);

		rpt.exibirRelatorio();
		// The dialog is disposed only after exibirRelatorio returns.
		fechar();
	}

	/**
	 * Clears the combo first so that a repeat call does not append a second set of months. Each
	 * month gets a fresh Valor because the combo keeps each object it is given as its own entry.
	 * With the default combo model, the first item added to an empty list becomes selected, so
	 * JANEIRO is preselected.
	 */
	private void preencherMes() {
		comboMes.removeAllItems();
		
		Valor valor = new Valor();
		valor.setAlias("JANEIRO");
		valor.setValor("1");
		comboMes.addItem(valor);
		
		valor = new Valor();
		valor.setAlias("FEVEREIRO");
		valor.setValor("2");
		comboMes.addItem(valor);

		valor = new Valor();
		valor.setAlias("MARÇO");
		valor.setValor("3");
		comboMes.addItem(valor);
		
		
		valor = new Valor();
		valor.setAlias("ABRIL");
		valor.setValor("4");
		comboMes.addItem(valor);

		valor = new Valor();
		valor.setAlias("MAIO");
		valor.setValor("5");
		comboMes.addItem(valor);
	
		valor = new Valor();
		valor.setAlias("JUNHO");
		valor.setValor("6");
		comboMes.addItem(valor);
		
		valor = new Valor();
		valor.setAlias("JULHO");
		valor.setValor("7");
		comboMes.addItem(valor);

		valor = new Valor();
		valor.setAlias("AGOSTO");
		valor.setValor("8");
		comboMes.addItem(valor);
	
		valor = new Valor();
		valor.setAlias("SETEMBRO");
		valor.setValor("9");
		comboMes.addItem(valor);
		
		valor = new Valor();
		valor.setAlias("OUTUBRO");
		valor.setValor("10");
		comboMes.addItem(valor);

		valor = new Valor();
		valor.setAlias("NOVEMBRO");
		valor.setValor("11");
		comboMes.addItem(valor);
	
		// DEZEMBRO closes the list at index 11, which ok turns into month 12, the highest month it
		// can produce.
		valor = new Valor();
		valor.setAlias("DEZEMBRO");
		valor.setValor("12");
		comboMes.addItem(valor);
		
	}
}
