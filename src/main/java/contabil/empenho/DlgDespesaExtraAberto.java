/*
 * Swing dialog that gathers filter and sort choices for a report of open extra-budget expense
 * records (CONTABIL_EMPENHO rows), turns them into an SQL query and hands it to
 * RptDespesaExtraAberto. The constructor that takes an Acesso builds the components, then stores
 * the two expense type codes and the title. Each button and its matching F-key disposes the dialog
 * and then, except for cancel, calls ok with a preview-or-print flag. ok reads the check boxes and
 * range fields, appends AND clauses after a WHERE fixed to the current organ and year from Global,
 * picks an ORDER BY, works out a cutoff date, then builds and shows the report. The stored fields
 * tipo, anula and titulo are written at construction and read in ok.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaExtraAberto;

/**
 * Modal report-options dialog; the F5, F6 and F7 hooks inherited from HotkeyDialog are overridden
 * to match the three buttons.
 */
public class DlgDespesaExtraAberto extends HotkeyDialog {

	private ButtonGroup GroupOrdem;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup buttonGroup;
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
	private EddyFormattedTextField txtData1;
	private EddyFormattedTextField txtData2;
	private EddyNumericField txtEmpenho1;
	private EddyNumericField txtEmpenho2;
	private EddyNumericField txtFicha1;
	private EddyNumericField txtFicha2;
	/**
	 * TIPO_DESPESA code placed first in the IN filter built by ok.
	 */
	private String tipo;
	/**
	 * Second TIPO_DESPESA code in the same IN filter, so rows of either code are listed together.
	 */
	private String anula;
	/**
	 * Set from the constructor and shown in the header label, but ok replaces it with a fixed
	 * heading before combining it with the filter subtitle for the report.
	 */
	private String titulo;

	/**
	 * Connection handle passed unchanged to the report object that runs the query.
	 */
	Acesso acesso;

	/**
	 * Builds the whole window: a grey header with title, hint and icon at NORTH, the button bar at
	 * SOUTH and the white filter form at CENTER, then pack sizes the dialog to their preferred
	 * sizes.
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

		// Disposing on close frees the window, so a closed dialog cannot be shown again and a new
		// instance is needed each time.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Dialog", 1, 14));
		labTitulo.setText("DESPESA EXTRA EM ABERTO");

		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setText("Selecione as opções para a impressão");

		// Icon is loaded from the classpath; if the resource is missing, getResource returns null
		// and the ImageIcon constructor fails while the dialog is being built.
		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(
						LayoutStyle.RELATED, 217, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
								jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(
										jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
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

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				jPanel4Layout.createSequentialGroup().addContainerGap(141, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(
						LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(
				jSeparator3));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.RELATED).add(
						jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
								btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(255, 255, 255));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		ckPeriodo.setBackground(new Color(255, 255, 255));
		ckPeriodo.setFont(new Font("Dialog", 0, 11));
		ckPeriodo.setText("Período:");
		ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		ckEmpenho.setBackground(new Color(255, 255, 255));
		ckEmpenho.setFont(new Font("Dialog", 0, 11));
		ckEmpenho.setText("Empenho :");
		ckEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		txtEmpenho1.setForeground(new Color(0, 0, 255));
		// An empty decimal format combined with integer-only input keeps the empenho range fields
		// whole numbers, matching the integer parse applied to them in ok.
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
		jLabel1.setText("à");

		txtData1.setForeground(new Color(0, 0, 255));
		txtData1.setFont(new Font("Dialog", 1, 11));
		// The dd/mm/yyyy mask fixes the text layout that ok passes to Util.parseSqlDate and copies
		// into the subtitle.
		txtData1.setMask("##/##/####");
		txtData1.setName("");

		jLabel3.setFont(new Font("Dialog", 0, 11));
		jLabel3.setText("à");

		txtData2.setForeground(new Color(0, 0, 255));
		txtData2.setFont(new Font("Dialog", 1, 11));
		txtData2.setMask("##/##/####");
		txtData2.setName("");

		rdData.setBackground(new Color(255, 255, 255));
		GroupOrdem.add(rdData);
		rdData.setFont(new Font("Dialog", 0, 11));
		// Date order is preselected, so ok gets ORDER BY E.DATA unless the user picks another
		// option.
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
		jLabel4.setText("à");

		txtFicha2.setForeground(new Color(0, 0, 255));
		txtFicha2.setDecimalFormat("");
		txtFicha2.setFont(new Font("Dialog", 1, 11));
		txtFicha2.setIntegerOnly(true);
		txtFicha2.setName("");

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Check boxes share a left column, the first fields of each range share the next column,
		// the "à" labels another and the second fields the last; the three ordering radios stack
		// below the second separator.
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1,
				GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE).add(
				pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE).add(
								pnlCorpoLayout.createSequentialGroup().add(
										pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
												pnlCorpoLayout.createSequentialGroup().add(
														pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(ckFicha).add(ckEmpenho).add(
																ckPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(
														pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(GroupLayout.TRAILING, txtEmpenho1,
																0, 1, Short.MAX_VALUE).add(GroupLayout.TRAILING, txtData1,
																GroupLayout.PREFERRED_SIZE, 85, Short.MAX_VALUE).add(txtFicha1, 0, 1,
																Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(
														pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(jLabel4,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel3, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(
														pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtFicha2, 0, 0, Short.MAX_VALUE).add(
																txtEmpenho2, 0, 1, Short.MAX_VALUE).add(txtData2,
																GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))).add(rdData).add(rdFicha).add(rdValor)).add(
										0, 0, Short.MAX_VALUE))).addContainerGap()));
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
				pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData1, GroupLayout.PREFERRED_SIZE, 21,
								GroupLayout.PREFERRED_SIZE).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(
								ckPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
								pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE).add(ckEmpenho)).add(
								pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE).add(jLabel1))).addPreferredGap(LayoutStyle.RELATED).add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
								pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE)).add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(
								ckFicha)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdData).addPreferredGap(LayoutStyle.RELATED).add(rdFicha).addPreferredGap(
						LayoutStyle.RELATED).add(rdValor).addContainerGap(51, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Preview path: closes the dialog before building the report, so the report window does not
	 * appear over this modal dialog.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {
		fechar();
		ok(true);
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	/**
	 * Print path: same sequence as preview but passes false, which the report receives as its
	 * visualizar flag.
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {
		fechar();
		ok(false);
	}

	/**
	 * F5 mirrors the Cancelar button: only disposes, no report.
	 */
	protected void eventoF5() {
		fechar();
	}

	/**
	 * F6 mirrors Imprimir, sending the report without a preview.
	 */
	protected void eventoF6() {
		fechar();
		ok(false);
	}

	@Override
	protected void eventoF7() {
		fechar();
		ok(true);
	}

	int n_tent = 0;

	/**
	 * Bare constructor only sets owner and modality; it does not call initComponents, so the
	 * fields stay null when the dialog is made this way.
	 */
	public DlgDespesaExtraAberto(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Delegates with a null owner and modal set, then builds the components before touching
	 * labTitulo, which initComponents creates; the given title overwrites the fixed header text.
	 */
	public DlgDespesaExtraAberto(Acesso acesso, String titulo, String tipo, String anula) {
		this((Frame) null, true);
		initComponents();
		this.acesso = acesso;
		this.tipo = tipo;
		this.anula = anula;
		this.titulo = titulo;
		labTitulo.setText(titulo);
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Assembles the report SQL from the form state and opens the report; visualizar true means
	 * preview, false means print.
	 */
	private void ok(Boolean visualizar) {

		// Base filter fixes the rows to the organ and fiscal year held in Global; the filter
		// clauses below all start with AND so they can be appended after it.
		String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
		String cmd = "";
		String ord = "";
		String subtitulo = "";
		// Correlated subquery that keeps a row only when related CONTABIL_EMPENHO values sum to
		// zero; related codes are built from the row's TIPO_DESPESA, so a code "XYZ" yields "SXZ"
		// (S, first and third character) and "SZA" (S, third character, A).
		String sub_sql = "\n"
				+ " and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO) and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
		String sql = "";

		// Left joins keep rows that have no extra ficha, title or supplier, in which case
		// FORNECEDOR and TITULO come back null.
		sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.NOME AS FORNECEDOR, FH.NOME AS TITULO, E.VALOR, E.HISTORICO, E.DOCUMENTO\n"
				+ "FROM CONTABIL_EMPENHO E\n"
				+ "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
				+ "LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = FH.ID_TITULO\n"
				+ "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
		titulo = "DESPESA EXTRA ORÇAMENTARIA EM ABERTO";
		// Both codes are quoted through Util.quotarStr before going into the IN list.
		cmd = "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipo) + ", " + Util.quotarStr(anula) + ")" + '\n';

		// Date range is converted through parseSqlDate with the dialect reported by
		// Global.gAcesso, and the raw masked text becomes the start of the subtitle.
		if (ckPeriodo.isSelected()) {
			cmd = cmd + "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND "
					+ Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
			subtitulo = "PERIODO " + txtData1.getText() + " À " + txtData2.getText();
		}

		// Empenho range is applied only when its box is checked; the numeric comparison comes
		// first so a reversed range stops here.
		if (ckEmpenho.isSelected()) {
			try {
				// A start above the end (e.g. 50 to 10) returns without a report; the caller has
				// already disposed the dialog, so nothing is shown.
				if (txtEmpenho1.getDoubleValue() > txtEmpenho2.getDoubleValue()) {
					return;
				}

				cmd = cmd + "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtEmpenho1.getText()) + " AND "
						+ Util.parseSqlInt(txtEmpenho2.getText()) + '\n';

				subtitulo = subtitulo + " EMPENHO " + txtEmpenho1.getText() + " AO " + txtEmpenho2.getText();
			} catch (ParseException ex) {
				// A parse failure is printed to the console and also ends the method without a
				// report.
				ex.printStackTrace();
				return;
			}
		}

		// Same rule as the empenho range, applied to E.ID_EXTRA and appended to the subtitle after
		// any period and empenho text.
		if (ckFicha.isSelected()) {
			try {
				if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
					return;
				}

				cmd = cmd + "AND E.ID_EXTRA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + '\n';

				subtitulo = subtitulo + " FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
			} catch (ParseException ex) {
				ex.printStackTrace();
				return;
			}
		}


		// Exactly one radio is normally selected in GroupOrdem; the final else covers a group with
		// no selection and falls back to date order.
		if (GroupOrdem.isSelected(rdData.getModel())) {
			ord = "ORDER BY E.DATA\n";
		} else if (GroupOrdem.isSelected(rdFicha.getModel())) {
			ord = "ORDER BY E.ID_EXTRA\n";
		} else if (GroupOrdem.isSelected(rdValor.getModel())) {
			ord = "ORDER BY E.VALOR\n";
		} else {
			ord = "ORDER BY E.DATA";
		}

		// Cutoff date handed to the report: when the end date field is empty once "/" is stripped
		// by Util.mascarar, a month/day/year literal for the last day of the exercise year is used
		// (for year N, '12/31/N'); otherwise the typed end date is converted for the database.
		String data = "";
		if (Util.mascarar("/", txtData2.getText()).trim().length() == 0) {
			data = "'12/31/" + Global.exercicio + "'";
		} else {
			data = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
		}

		// Writes the assembled query text to standard output.
		System.out.println(sql + where + cmd + sub_sql + ord);

		// The report query is concatenated as SELECT with joins, the organ/year WHERE, the AND
		// filters and the ORDER BY, in that order, so each clause lands where SQL expects it.
		RptDespesaExtraAberto rpt = new RptDespesaExtraAberto(acesso, visualizar, sql + where + cmd + ord, data, titulo + " " + subtitulo);
		// Disposes again before showing the report; this has no further effect when a button or
		// hotkey handler already disposed the dialog.
		fechar();
		rpt.exibirRelatorio();
	}

}
