/*
 * Shows a modal dialog that collects filters and a sort order for a report of open extra-budgetary
 * consignments, builds one SQL string from them, and hands it to RptConsignacoesExtraAberto for
 * printing or preview. The four-argument constructor builds the widgets and stores the access
 * object, type codes and title. Buttons and the F5, F6 and F7 keys all call either fechar or ok.
 * ok joins a fixed base query, a filter fragment and an ORDER BY clause in that order. It disposes
 * the dialog once the report call returns.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptConsignacoesExtraAberto;

/**
 * HotkeyDialog calls eventoF5, eventoF6 and eventoF7 on the function keys, and this class maps
 * them to the same actions as its three buttons.
 */
public class DlgConsignacoesExtraAberto extends HotkeyDialog {

	/**
	 * Holds rdData, rdFicha and rdValor so only one sort order is selected at a time; ok reads
	 * only rdData and rdValor, and any other state falls back to ficha order.
	 */
	private ButtonGroup GroupOrdem;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup buttonGroup;
	/**
	 * When both ckAte and ckPeriodo are checked, ok and isDataValida use only ckAte and ignore the
	 * period fields.
	 */
	private JCheckBox ckAte;
	private JCheckBox ckEmpenho;
	private JCheckBox ckFicha;
	private JCheckBox ckPeriodo;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JRadioButton rdData;
	private JRadioButton rdFicha;
	private JRadioButton rdValor;
	/**
	 * The three date fields use the mask set in initComponents, so their text keeps the slashes
	 * and is passed as typed to Util.parseSqlDate and to the subtitle.
	 */
	private EddyFormattedTextField txtData1;
	private EddyFormattedTextField txtData2;
	private EddyFormattedTextField txtDataAte;
	/**
	 * Empenho and ficha range fields accept integers only; ok compares their double values and
	 * then converts their text with Util.parseSqlInt.
	 */
	private EddyNumericField txtEmpenho1;
	private EddyNumericField txtEmpenho2;
	private EddyNumericField txtFicha1;
	private EddyNumericField txtFicha2;
	/**
	 * tipo and anula are quoted and placed together in the TIPO_DESPESA IN list that ok adds to
	 * the query.
	 */
	private String tipo;
	private String anula;
	/**
	 * Starts as the caller's title shown in labTitulo, but ok replaces it with a fixed text before
	 * building the report title.
	 */
	private String titulo;
	/**
	 * Passed unchanged to the report object in ok.
	 */
	Acesso acesso;

	/**
	 * Creates and lays out every widget the other methods read, so it must run before ok,
	 * isDataValida or any key handler; only the four-argument constructor calls it.
	 */
	private void initComponents() {

		buttonGroup = new ButtonGroup();
		GroupOrdem = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		ckPeriodo = new JCheckBox();
		ckEmpenho = new JCheckBox();
		txtEmpenho1 = new EddyNumericField();
		txtEmpenho2 = new EddyNumericField();
		jLabel1 = new JLabel();
		txtData1 = new EddyFormattedTextField();
		jLabel3 = new JLabel();
		txtData2 = new EddyFormattedTextField();
		rdData = new JRadioButton();
		rdFicha = new JRadioButton();
		rdValor = new JRadioButton();
		jSeparator2 = new JSeparator();
		ckFicha = new JCheckBox();
		txtFicha1 = new EddyNumericField();
		jLabel4 = new JLabel();
		txtFicha2 = new EddyNumericField();
		ckAte = new JCheckBox();
		txtDataAte = new EddyFormattedTextField();
		// Closing the window disposes the dialog, the same effect as fechar.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		jPanel1.setBackground(new Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));
		labTitulo.setFont(new Font("Dialog", 1, 14));
		labTitulo.setText("CONSIGNA\u00c7\u00d5ES EM ABERTO");
		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 90, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2)).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)).addContainerGap()));
		getContentPane().add(jPanel1, "North");
		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());
		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);
		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button listener only forwards to a private handler, so button and hotkey paths
		// share the same code.
		btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});
		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});
		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));
		btnVisualizar.setBackground(new Color(250, 250, 250));
		btnVisualizar.setFont(new Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});
		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		jPanel2.add(jPanel4, "Center");
		getContentPane().add(jPanel2, "South");
		pnlCorpo.setBackground(new Color(255, 255, 255));
		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));
		ckPeriodo.setBackground(new Color(255, 255, 255));
		ckPeriodo.setFont(new Font("Dialog", 0, 11));
		ckPeriodo.setText("Per\u00edodo:");
		ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckEmpenho.setBackground(new Color(255, 255, 255));
		ckEmpenho.setFont(new Font("Dialog", 0, 11));
		ckEmpenho.setText("Empenho :");
		ckEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		txtEmpenho1.setForeground(new Color(0, 0, 255));
		txtEmpenho1.setDecimalFormat("");
		txtEmpenho1.setFont(new Font("Dialog", 1, 11));
		txtEmpenho1.setIntegerOnly(true);
		txtEmpenho1.setName("");
		txtEmpenho2.setForeground(new Color(0, 0, 255));
		txtEmpenho2.setDecimalFormat("");
		txtEmpenho2.setFont(new Font("Dialog", 1, 11));
		txtEmpenho2.setIntegerOnly(true);
		txtEmpenho2.setName("");
		jLabel1.setFont(new Font("Dialog", 0, 11));
		jLabel1.setText("\u00e0");
		txtData1.setForeground(new Color(0, 0, 255));
		txtData1.setFont(new Font("Dialog", 1, 11));
		// The mask fixes the text at ten characters with slashes in place, the form Util.isBrDate
		// checks in isDataValida.
		txtData1.setMask("##/##/####");
		txtData1.setName("");
		jLabel3.setFont(new Font("Dialog", 0, 11));
		jLabel3.setText("\u00e0");
		txtData2.setForeground(new Color(0, 0, 255));
		txtData2.setFont(new Font("Dialog", 1, 11));
		txtData2.setMask("##/##/####");
		txtData2.setName("");
		rdData.setBackground(new Color(255, 255, 255));
		// Adding the radio buttons to GroupOrdem makes them exclusive; rdData starts selected, so
		// ok uses date order unless the user picks another.
		GroupOrdem.add(rdData);
		rdData.setFont(new Font("Dialog", 0, 11));
		rdData.setSelected(true);
		rdData.setText("Ordem de data");
		rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdFicha.setBackground(new Color(255, 255, 255));
		GroupOrdem.add(rdFicha);
		rdFicha.setFont(new Font("Dialog", 0, 11));
		rdFicha.setText("Ordem de ficha");
		rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdValor.setBackground(new Color(255, 255, 255));
		GroupOrdem.add(rdValor);
		rdValor.setFont(new Font("Dialog", 0, 11));
		rdValor.setText("Odem de Valor");
		rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ckFicha.setBackground(new Color(255, 255, 255));
		ckFicha.setFont(new Font("Dialog", 0, 11));
		ckFicha.setText("Ficha:");
		ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		txtFicha1.setForeground(new Color(0, 0, 255));
		txtFicha1.setDecimalFormat("");
		txtFicha1.setFont(new Font("Dialog", 1, 11));
		txtFicha1.setIntegerOnly(true);
		txtFicha1.setName("");
		jLabel4.setFont(new Font("Dialog", 0, 11));
		jLabel4.setText("\u00e0");
		txtFicha2.setForeground(new Color(0, 0, 255));
		txtFicha2.setDecimalFormat("");
		txtFicha2.setFont(new Font("Dialog", 1, 11));
		txtFicha2.setIntegerOnly(true);
		txtFicha2.setName("");
		ckAte.setBackground(new Color(255, 255, 255));
		ckAte.setFont(new Font("Dialog", 0, 11));
		// ckAte starts unchecked like the other filter boxes, so with no box checked the report
		// applies only the base query and the type list.
		ckAte.setText("consigna\u00e7\u00f5es em aberto at\u00e9: ");
		ckAte.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		txtDataAte.setForeground(new Color(0, 0, 255));
		txtDataAte.setFont(new Font("Dialog", 1, 11));
		txtDataAte.setMask("##/##/####");
		txtDataAte.setName("");
		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Horizontal layout: sort options at the top left, the up-to date row on its own, then the
		// period, empenho and ficha rows sharing columns so the "à" labels and second fields line
		// up.
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(6, 6, 6).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(rdData).add(rdFicha).add(rdValor)).add(0, 0, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(ckAte).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataAte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(72, 72, 72).add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false).add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(ckPeriodo).add(20, 20, 20).add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(ckEmpenho).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(ckFicha).add(34, 34, 34).add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jLabel3)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false).add(org.jdesktop.layout.GroupLayout.LEADING, txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))).add(0, 0, Short.MAX_VALUE)).add(jSeparator2)).addContainerGap()))));
		// Vertical order runs up-to date, period, empenho, ficha, a separator, then the three sort
		// options.
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(ckAte).add(txtDataAte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(ckPeriodo)).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(ckEmpenho)).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel1))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel4)).add(ckFicha)).add(18, 18, 18).add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(rdData).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rdFicha).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rdValor).addContainerGap()));
		getContentPane().add(pnlCorpo, "Center");
		// Sizes the dialog to the preferred sizes of the layouts built above.
		pack();
	}

	/**
	 * Preview path: ok(true) asks the report to show the result on screen.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {
		ok(true);
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	/**
	 * Print path. The dialog stays visible until ok finishes or returns early on a validation
	 * error.
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {
		ok(false);
	}

	/**
	 * F5 follows the Cancelar button and disposes the dialog without building a report.
	 */
	protected void eventoF5() {
		fechar();
	}

	protected void eventoF6() {
		// F6 follows the Imprimir button: print directly.
		ok(false);
	}

	@Override
	protected void eventoF7() {
		// F7 follows the Visualizar button; ok disposes the dialog at its end.
		ok(true);
	}

	int n_tent = 0;

	/**
	 * Calls only the HotkeyDialog constructor and builds no widgets; the four-argument constructor
	 * adds initComponents and the stored values.
	 */
	public DlgConsignacoesExtraAberto(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	public DlgConsignacoesExtraAberto(Acesso acesso, String titulo, String tipo, String anula) {
		// Opens modal with no owner frame, so the caller's thread waits in setVisible until the
		// dialog is disposed.
		this(null, true);
		initComponents();
		this.acesso = acesso;
		this.tipo = tipo;
		this.anula = anula;
		this.titulo = titulo;
		// The header shows the caller's title, which can differ from the report title that ok
		// sets.
		labTitulo.setText(titulo);
	}

	/**
	 * Every exit path goes through here, including the end of a successful ok.
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Builds the final query as sql + cmd + ord, with the sort clause always last. It reads the
	 * filter boxes in a fixed order: date (up-to before period), then empenho, then ficha. Any
	 * validation return leaves the dialog open and builds no report. Because subtitulo grows in
	 * the same order, a run with period, empenho 1 to 50 and ficha 3 to 7 gets a subtitle of the
	 * form "PERÍODO d1 À d2 EMPENHO 1 AO 50 FICHA 3 À 7".
	 */
	private void ok(Boolean visualizar) {		
		String where = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
		String cmd = "";
		// The ficha ordering groups rows by ficha first, then supplier name, then the origin
		// empenho number. Date and value orderings put their column before these.
		String ord = "\nORDER BY E.ID_EXTRA, FORNECEDOR, ORIGEM";
		// rdData wins over rdValor; with rdFicha selected neither test passes and the default
		// ficha ordering is kept.
		if (rdData.isSelected()) {
			ord = "\nORDER BY E.DATA, E.ID_EXTRA, FORNECEDOR, ORIGEM";
		} else if (rdValor.isSelected()) {
			ord = "\nORDER BY E.VALOR, E.ID_EXTRA, FORNECEDOR, ORIGEM";
		}
		String subtitulo = "";
		String sql = "";
		String data = "";

		// The base query joins each empenho to its extra ficha and plan account, and left-joins
		// the supplier and the origin empenho so rows missing either are still listed with nulls.
		// It keeps only accounts whose first seven characters match one of two fixed prefixes. It
		// ends without a line break, which is why the next fragment starts with "AND" after a
		// newline only through cmd.
		sql = "SELECT E.ID_EXTRA, e.DATA AS DATA_EMPENHO, e.ID_EMPENHO, pc.id_plano, F.NOME AS FORNECEDOR, ee.ID_EMPENHO AS ORIGEM, ee.ID_EXERCICIO AS EXERCICIO, E.VALOR, E.ID_REGEMPENHO\n" +
				"FROM contabil_empenho e \n" +
				"INNER JOIN CONTABIL_FICHA_EXTRA ex ON ex.ID_EXTRA = e.ID_EXTRA AND ex.ID_EXERCICIO = e.ID_EXERCICIO AND ex.ID_ORGAO = e.ID_ORGAO\n" +
				"INNER JOIN contabil_plano_conta pc ON pc.ID_REGPLANO = ex.ID_REGPLANO AND pc.ID_EXERCICIO = ex.ID_EXERCICIO\n" +
				"LEFT  JOIN contabil_empenho eo ON eo.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA AND eo.ID_EXERCICIO = e.ID_EXERCICIO AND eo.ID_ORGAO = e.ID_ORGAO\n" +
				"LEFT  JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
				"LEFT  JOIN CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA\n" +
				"WHERE e.TIPO_DESPESA = 'EME' \n" +
				"AND e.ID_EXERCICIO = "+ Global.exercicio +"\n" +
				"AND e.ID_ORGAO = "+ Global.Orgao.id +"\n" +
				"AND (substring(pc.ID_PLANO from 1 for 7)  = '2188101' OR  substring(pc.ID_PLANO from 1 for 7) = '2188201')";
		
		// This fixed text is what the report receives, joined with subtitulo by a single space.
		titulo = "DESPESAS EXTRA ORÇAMENTÁRIAS ORIGINADAS DE RETENÇÕES EM ABERTO";
		// The fragment starts with a leading "AND" and ends with a newline, so a following filter
		// may begin directly with "AND". With tipo "A" and anula "B" it reads AND E.TIPO_DESPESA
		// IN ('A', 'B'), assuming Util.quotarStr wraps in single quotes.
		cmd = new StringBuilder().append("AND E.TIPO_DESPESA IN (").append(Util.quotarStr(tipo)).append(", ").append(Util.quotarStr(anula)).append(")").append('\n').toString();

		if (ckAte.isSelected()) {// Todas as consignações em aberto até...
			// data is kept outside the branch because it is also passed to the report; it stays an
			// empty string unless this branch runs.
			data = Util.parseSqlDate(txtDataAte.getText());
			// The up-to filter includes the given day, since it uses less-or-equal.
			cmd = cmd + "\nAND E.DATA <= " + data;
			subtitulo = "ATÉ " + txtDataAte.getText() + " ";
		} else if (ckPeriodo.isSelected()) {
			// BETWEEN is inclusive on both ends, and this fragment adds no line break before
			// "AND", relying on the newline left by the type list.
			cmd = cmd + "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText());
			subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
		}

		// The empenho range only applies when its box is checked; empty range fields are not
		// checked here, unlike the ficha range below.
		if (ckEmpenho.isSelected()) {
			try {
				// If the start exceeds the end, for example 50 to 10, ok returns without a message
				// and the dialog stays open.
				if (txtEmpenho1.getDoubleValue() > txtEmpenho2.getDoubleValue()) {
					return;
				}
				// This fragment starts with "AND" and no line break. After the period branch it
				// follows a date literal directly, so the separator comes only from the space
				// inside the string. If a ParseException occurs, no report is built.
				cmd = cmd + "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtEmpenho1.getText()) + " AND " + Util.parseSqlInt(txtEmpenho2.getText());
				subtitulo += " EMPENHO " + txtEmpenho1.getText() + " AO " + txtEmpenho2.getText();
			} catch (ParseException ex) {
				ex.printStackTrace();
				return;
			}
		}

		// The ficha range filters on E.ID_EXTRA, the same column the default ordering uses first.
		if (ckFicha.isSelected()) {
			// Each empty field stops ok with a message and moves focus there, so the user fixes
			// one field per click.
			if (txtFicha1.getText().isEmpty()) {
				Util.mensagemErro("Por favor, digite o período inicial da ficha");
				txtFicha1.requestFocus();
				return;
			}

			if (txtFicha2.getText().isEmpty()) {
				Util.mensagemErro("Por favor, digite o período final da ficha");
				txtFicha2.requestFocus();
				return;
			}

			try {
				// For example 10 to 5 fails here with a message, while 5 to 5 passes and selects a
				// single ficha.
				if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
					Util.mensagemErro("O período inicial da ficha não pode ser maior que o período final!");
					return;
				}

				// If parsing fails, the exception is printed and no report is built.
				cmd = cmd + "\nAND E.ID_EXTRA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText());
				subtitulo += " FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
			} catch (ParseException ex) {
				ex.printStackTrace();
				return;
			}
		}

		// Writes the full query to standard output before the report is built.
		System.out.println(sql + cmd + ord);

		// The report gets the preview flag, the full query, the up-to date (empty unless ckAte
		// ran), the combined title and this dialog as its parent.
		RptConsignacoesExtraAberto rpt = new RptConsignacoesExtraAberto(acesso, visualizar, sql + cmd + ord, data, titulo + " " + subtitulo, this);
		rpt.exibirRelatorio();
		// Runs after exibirRelatorio returns, so the dialog closes once the report has been shown
		// or sent to print.
		fechar();
	}

	/**
	 * Checks only the date fields of the active date filter, with ckAte taking priority as in ok.
	 * Each failing field shows its own message and takes focus, so a bad period can show two
	 * messages with focus ending on the end-date field. Returns true when no date filter is
	 * checked.
	 */
	private boolean isDataValida() {
		boolean resposta = true;

		if (ckAte.isSelected()) {
			if (!Util.isBrDate(txtDataAte.getText())) {
				Util.mensagemErro("Data digitada é inválida!");
				txtDataAte.requestFocus();
				resposta = false;
			}
		} else if (ckPeriodo.isSelected()) {
			if (!Util.isBrDate(txtData1.getText())) {
				Util.mensagemErro("Data inicial digitada é inválida!");
				txtData1.requestFocus();
				resposta = false;
			}

			if (!Util.isBrDate(txtData2.getText())) {
				Util.mensagemErro("Data final digitada é inválida!");
				txtData2.requestFocus();
				resposta = false;
			}
		}

		return resposta;
	}
}
