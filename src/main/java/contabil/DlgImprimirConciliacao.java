/*
 * A dialog that collects filters for the analytic bank reconciliation report, turns them into a
 * SQL query over bank accounts, and hands that query to RptConciliacao for printing or preview.
 * The constructors build the widgets, fill the account list from the database through the shared
 * Acesso, and prefill the reference date when modelo is 2. Checkbox handlers keep the options
 * consistent with one another and keep the contSemMov flag in step with its checkbox. Each print
 * or preview path, from buttons or hotkeys, ends in ok, which reads that state, assembles the
 * query and starts the report.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConciliacao;

/**
 * Each action reaches ok or fechar both from its button and from the matching hotkey override, so
 * the two stay in step.
 */
public class DlgImprimirConciliacao extends HotkeyDialog {

	/**
	 * Mirrors the "contas sem Movimentação" checkbox and selects which query ok builds. Only
	 * chkCtSemMovimentActionPerformed sets it to true. chkAtivoMovimentacaoActionPerformed clears
	 * it along with the checkbox.
	 */
	private boolean contSemMov = false;
	private Acesso acesso;
	/**
	 * Report layout chosen by the caller. Value 2 turns on the reference-date fields, and the
	 * value is passed unchanged to RptConciliacao.
	 */
	private int modelo;
	
	/**
	 * F5 closes the dialog, the same as the Cancelar button.
	 */
	protected void eventoF5() {
		fechar();
	}
	
	/**
	 * F6 prints directly, with preview set to false, the same as the Imprimir button.
	 */
	protected void eventoF6() {
		ok(false);
	}
	
	/**
	 * F7 opens a preview, with preview set to true, the same as the Visualizar button.
	 */
	@Override
	protected void eventoF7() {
		ok(true);
	}
	
	/**
	 * Builds three regions: a title header (NORTH), the option body (CENTER) and the button bar
	 * (SOUTH). Listeners are attached here, so they are already active when the constructors fill
	 * the account list afterwards.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		Group = new ButtonGroup();
		Group_liquida = new ButtonGroup();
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
		txtMes = new JComboBox();
		ckMes = new JCheckBox();
		ckConta = new JCheckBox();
		txtConta = new JComboBox();
		chkInativo = new JCheckBox();
		ckData = new JCheckBox();
		txtData = new EddyFormattedTextField();
		ckAssinaturaControleInterno = new JCheckBox();
		chkCtSemMoviment = new JCheckBox();
		chkAtivoMovimentacao = new JCheckBox();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Dialog", 1, 14));
		labTitulo.setText("Conciliação Bancária Analítica");

		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setText("Selecione as opções para a impressão");

		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(labTitulo)
								.add(jLabel2))
						.addPreferredGap(LayoutStyle.RELATED, 180,
								Short.MAX_VALUE).add(jLabel6).addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(jPanel1Layout
												.createSequentialGroup()
												.add(labTitulo)
												.addPreferredGap(
														LayoutStyle.RELATED)
												.add(jLabel2))
										.add(GroupLayout.TRAILING, jLabel6,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap()));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 12));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 12));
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
		btnVisualizar.setFont(new Font("Dialog", 0, 12));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						jPanel4Layout
								.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(jSeparator3, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.add(53, 53, 53).add(btnImprimir)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(btnVisualizar)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(btnCancelar).add(79, 79, 79)));
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel4Layout
								.createSequentialGroup()
								.add(16,16,16)
								.add(jPanel4Layout
										.createParallelGroup(GroupLayout.LEADING)
										.add(jPanel4Layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(btnVisualizar)
												.add(btnImprimir)
												.add(btnCancelar))
										.add(jSeparator3,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(255, 255, 255));
		pnlCorpo.setPreferredSize(new Dimension(495, 200));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		txtMes.setFont(new Font("Dialog", 0, 11));
		// The month names are in calendar order, so ok turns the selected index into a month
		// number by adding 1 (index 0 is month 1).
		txtMes.setModel(new DefaultComboBoxModel(new String[] { "JANEIRO",
				"FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO",
				"AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));
		// Picking a month ticks ckMes again, so a newly chosen month is never ignored.
		txtMes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txtMesActionPerformed(evt);
			}
		});

		ckMes.setBackground(new Color(255, 255, 255));
		ckMes.setFont(new Font("Dialog", 0, 11));
		ckMes.setSelected(true);
		ckMes.setText("Mês:");

		ckConta.setBackground(new Color(255, 255, 255));
		ckConta.setFont(new Font("Dialog", 0, 11));
		ckConta.setSelected(true);
		ckConta.setText("Conta:");
		// Ticking the account filter takes it back from the "all active with movement" mode;
		// unticking it changes nothing else.
		ckConta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ckContaActionPerformed(evt);
			}
		});

		txtConta.setFont(new Font("Dialog", 0, 11));
		// Choosing an account ticks ckConta again. When preencherBancoConta refills the list the
		// selection changes, and that can also reach this handler.
		txtConta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txtContaActionPerformed(evt);
			}
		});

		chkInativo.setBackground(new Color(255, 255, 255));
		chkInativo.setFont(new Font("Dialog", 0, 11));
		chkInativo.setText("Mostrar contas inativas");
		// Showing or hiding inactive accounts reruns the account query so the list matches the new
		// choice.
		chkInativo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkInativoActionPerformed(evt);
			}
		});

		ckData.setBackground(new Color(255, 255, 255));
		ckData.setFont(new Font("Dialog", 0, 11));
		ckData.setText("Alterar data de referencia:");
		ckData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ckDataActionPerformed(evt);
			}
		});

		txtData.setFont(new Font("Dialog", 0, 11));
		// preencherData writes plain digits (ddMMyyyy) into this mask, and ok passes getText() to
		// the report and to Util.isDate.
		txtData.setMask("##/##/####");
		txtData.setName("VENCIMENTO");

		ckAssinaturaControleInterno.setBackground(new Color(255, 255, 255));
		ckAssinaturaControleInterno.setFont(new Font("Dialog", 0, 11));
		ckAssinaturaControleInterno.setText("Controle Interno");
		ckAssinaturaControleInterno.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ckAssinaturaControleInternoActionPerformed(evt);
			}
		});

		chkCtSemMoviment.setBackground(new Color(255, 255, 255));
		chkCtSemMoviment.setFont(new Font("Dialog", 0, 11));
		chkCtSemMoviment.setText("Mostrar contas sem Movimentação");
		// Keeps contSemMov in step with this checkbox and makes it exclusive with
		// chkAtivoMovimentacao.
		chkCtSemMoviment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkCtSemMovimentActionPerformed(evt);
			}
		});

		chkAtivoMovimentacao.setBackground(new Color(255, 255, 255));
		chkAtivoMovimentacao.setFont(new Font("Dialog", 0, 11));
		chkAtivoMovimentacao
				.setText("Imprimir todas contas ativas com movimentação");
		// Switches to listing every active account with movement, so the single-account and
		// inactive options are turned off.
		chkAtivoMovimentacao.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkAtivoMovimentacaoActionPerformed(evt);
			}
		});

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(jSeparator1)
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(pnlCorpoLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.add(pnlCorpoLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(pnlCorpoLayout
																.createSequentialGroup()
																.add(ckData)
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(txtData,
																		GroupLayout.PREFERRED_SIZE,
																		114,
																		GroupLayout.PREFERRED_SIZE))
														.add(ckAssinaturaControleInterno))
												.add(0, 0, Short.MAX_VALUE))
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.add(pnlCorpoLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(pnlCorpoLayout
																.createSequentialGroup()
																.add(pnlCorpoLayout
																		.createParallelGroup(
																				GroupLayout.LEADING)
																		.add(ckMes)
																		.add(ckConta))
																.add(32, 32, 32)
																.add(pnlCorpoLayout
																		.createParallelGroup(
																				GroupLayout.LEADING)
																		.add(txtMes,
																				GroupLayout.PREFERRED_SIZE,
																				119,
																				GroupLayout.PREFERRED_SIZE)
																		.add(chkCtSemMoviment))
																.addPreferredGap(
																		LayoutStyle.UNRELATED)
																.add(chkInativo)
																.add(0,
																		12,
																		Short.MAX_VALUE))
														.add(pnlCorpoLayout
																.createSequentialGroup()
																.add(chkAtivoMovimentacao)
																.add(0,
																		0,
																		Short.MAX_VALUE))
														.add(GroupLayout.TRAILING,
																txtConta,
																0,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
												.addContainerGap()))));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.add(jSeparator1, GroupLayout.PREFERRED_SIZE,
										2, GroupLayout.PREFERRED_SIZE)
								.add(18, 18, 18)
								.add(pnlCorpoLayout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(ckMes)
										.add(txtMes, GroupLayout.PREFERRED_SIZE,
												21, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(pnlCorpoLayout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(ckConta)
										.add(chkInativo)
										.add(chkCtSemMoviment))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(txtConta, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(pnlCorpoLayout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(ckData)
										.add(txtData, GroupLayout.PREFERRED_SIZE,
												25, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(ckAssinaturaControleInterno)
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(chkAtivoMovimentacao)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// The size is fixed, and the constructors also make the dialog non-resizable, so this
		// layout is the one shown.
		setSize(new Dimension(487, 347));
		setLocationRelativeTo(null);
	}

	private void btnVisualizarActionPerformed(ActionEvent evt) {
		ok(true);
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	private void btnImprimirActionPerformed(ActionEvent evt) {
		ok(false);
	}

	private void txtContaActionPerformed(ActionEvent evt) {
		ckConta.setSelected(true);
	}

	private void chkInativoActionPerformed(ActionEvent evt) {
		preencherBancoConta();
	}

	private void txtMesActionPerformed(ActionEvent evt) {
		ckMes.setSelected(true);
	}

	/**
	 * Only an editable date can be typed over; while ckData is off, ok neither checks nor uses the
	 * typed date.
	 */
	private void ckDataActionPerformed(ActionEvent evt) {
		if (ckData.isSelected()) {
			txtData.setEditable(true);
		} else {
			txtData.setEditable(false);
		}
	}

	/**
	 * Nothing happens on click; ok reads this checkbox's state directly when it builds the report.
	 */
	private void ckAssinaturaControleInternoActionPerformed(ActionEvent evt) {
	}

	/**
	 * Ticking "sem Movimentação" unticks "ativas com movimentação", because the two choose
	 * different queries in ok. Unticking only clears the flag and leaves the other option off.
	 */
	private void chkCtSemMovimentActionPerformed(ActionEvent evt) {
		if (chkCtSemMoviment.isSelected()) {
			contSemMov = true;
			chkAtivoMovimentacao.setSelected(false);
		} else {
			contSemMov = false;
		}
	}

	/**
	 * When ticked, the account filter, inactive accounts and accounts without movement are all
	 * cleared, and the account combo is disabled. When unticked, only the combo is re-enabled, and
	 * ckConta stays as it was.
	 */
	private void chkAtivoMovimentacaoActionPerformed(ActionEvent evt) {
		if (chkAtivoMovimentacao.isSelected()) {
			ckConta.setSelected(false);
			txtConta.setEnabled(false);
			chkCtSemMoviment.setSelected(false);
			contSemMov = false;
			chkInativo.setSelected(false);
		} else {
			txtConta.setEnabled(true);
		}
	}

	/**
	 * Choosing a single account cancels "all active with movement" and re-enables the combo that
	 * mode disabled.
	 */
	private void ckContaActionPerformed(ActionEvent evt) {
		if (ckConta.isSelected()) {
			chkAtivoMovimentacao.setSelected(false);
			txtConta.setEnabled(true);
		}
	}

	/**
	 * Only forwards to the parent and modal settings; the controls, account list and modelo are
	 * set up only by the other two constructors.
	 */
	public DlgImprimirConciliacao(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * acesso must be assigned before preencherBancoConta, which queries through it, and
	 * initComponents must run first so txtConta exists to be filled. With modelo 2 the date is
	 * prefilled and ticked; otherwise the date controls are hidden and ckData stays off, so ok
	 * skips date checks.
	 */
	public DlgImprimirConciliacao(Acesso acesso, int modelo) {
		this.acesso = acesso;
		initComponents();
		centralizar();
		preencherBancoConta();
		this.modelo = modelo;
		setResizable(false);
		if (modelo == 2) {
			preencherData();
			ckData.setSelected(true);
		} else {
			ckData.setVisible(false);
			txtData.setVisible(false);
		}
	}

	/**
	 * Same setup as the two-argument constructor, but owned by the given frame and always
	 * non-modal.
	 */
	public DlgImprimirConciliacao(Frame parent, Acesso acesso, int modelo) {
		super(parent, false);
		this.acesso = acesso;
		initComponents();
		centralizar();
		preencherBancoConta();
		this.modelo = modelo;
		setResizable(false);
		if (modelo == 2) {
			preencherData();
			ckData.setSelected(true);
		} else {
			ckData.setVisible(false);
			txtData.setVisible(false);
		}
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Builds the account query and opens the report. Given preview set to true, it previews;
	 * otherwise it prints. The date error stops the call before any query is built, so the dialog
	 * stays open for correction.
	 */
	private void ok(boolean visualizar) {

		// Util.isDate is called first, but a failed result matters only when ckData is ticked, so
		// a hidden or unticked date never blocks the report.
		if (!Util.isDate(txtData.getText(), acesso.getSgbd()) && ckData.isSelected()) {
			Util.mensagemAlerta("Digite uma data Válida");
			return;
		}

		// With no month chosen the whole exercise is covered: the accounts that moved in any
		// month, reconciled through December (12), since the report sums up to its month.
		Integer mes = 12;
		if (ckMes.isSelected()) {
			// For example, selecting MARÇO gives index 2, so mes is 3; the query then uses
			// "MONTH(m.DATA) = 3" and the report receives 3.
			mes = txtMes.getSelectedIndex() + 1;
		}

		String sql = "";

		// This branch lists every account of the current órgão with its bank name. It has no
		// movement join, so exercício, month and active status do not narrow it.
		if (contSemMov) {
			sql = ""
					+ "SELECT b.NOME, co.NOME, co.NUMERO, co.ID_CONTA, co.AGENCIA, co.DIGITO_AGENCIA, co.DIGITO_CONTA\n"
					+ "FROM CONTABIL_CONTA co\n"
					+ "INNER JOIN CONTABIL_BANCO b ON b.ID_BANCO = co.ID_BANCO\n"
					+ "WHERE co.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		} else {
			// Set only in "all active with movement" mode; it adds the ATIVO = 'S' filter after
			// the month condition.
			String condicao = "";
			if (chkAtivoMovimentacao.isSelected()) {
				condicao = "\nAND co.ATIVO = 'S'";
			}
			// The inner join keeps only accounts that have movement in Global.exercicio within the
			// month rule: exactly mes when ckMes is ticked, otherwise every month up to 12. The
			// join yields one row per movement, and the GROUP BY added later collapses them to one
			// row per account.
			sql = "SELECT b.NOME, co.NOME, co.NUMERO, co.ID_CONTA, co.AGENCIA, co.DIGITO_AGENCIA, co.DIGITO_CONTA \nFROM CONTABIL_CONTA co \n"
					+ "INNER JOIN CONTABIL_BANCO b ON b.ID_BANCO = co.ID_BANCO\n"
					+ "INNER JOIN CONTABIL_MOVIMENTO_BANCO m ON m.ID_CONTA = co.ID_CONTA AND m.ID_ORGAO = co.ID_ORGAO\n"
					+ "WHERE co.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ "\n"
					+ "AND co.ID_CONTA <> 0\n"
					+ "AND m.ID_EXERCICIO = "
					+ Global.exercicio
					+ "\n"
					+ "AND MONTH(m.DATA) " + (ckMes.isSelected() ? "= " : "<= ") + mes + condicao;
		}

		// Both query branches end inside their WHERE clause, so this AND attaches to either one. A
		// selected CampoValor is needed here, and its getId() supplies the account id.
		if (ckConta.isSelected()) {
			CampoValor objCV = (CampoValor) txtConta.getSelectedItem();
			sql = sql + " AND co.ID_CONTA = " + objCV.getId();
		}

		// The GROUP BY lists every selected column, so each row is one account. ORDER BY 4, 1, 2
		// sorts by ID_CONTA, then bank name, then account name, using column positions in the
		// select list.
		sql = sql
				+ "\nGROUP BY b.NOME, co.NOME, co.NUMERO, co.ID_CONTA, co.AGENCIA, co.DIGITO_AGENCIA, co.DIGITO_CONTA \nORDER BY 4, 1, 2";
		
		// The report receives the finished SQL together with mes, modelo, the date flag and text,
		// and the Controle Interno flag.
		RptConciliacao rpt = new RptConciliacao(acesso, visualizar, sql, mes, modelo, ckData.isSelected(), txtData.getText(), ckAssinaturaControleInterno.isSelected());
		rpt.exibirRelatorio();
	}

	/**
	 * Reloads the account combo for the current órgão, excluding account 0, sorted by id, and
	 * limited to active accounts unless chkInativo is ticked.
	 */
	private void preencherBancoConta() {

		String where_sql = "";

		// where_sql ends with "AND", so the WHERE clause stays valid whether the active filter is
		// present or empty.
		if (!chkInativo.isSelected()) {
			where_sql = "C.ATIVO = 'S' AND\n";
		} else {
			// Showing inactive accounts is incompatible with the "all active with movement" mode,
			// so that option is unticked here.
			chkAtivoMovimentacao.setSelected(false);
		}

		// Cleared first so repeated calls, one per toggle of chkInativo, do not add the same
		// accounts twice.
		txtConta.removeAllItems();

		String sql = "SELECT C.ID_CONTA, CONCAT(C.ID_CONTA, ' - Banco: ', B.NOME, ' ', C.NOME, ' - Conta num.: ', C.NUMERO) \n"
				+ "FROM CONTABIL_CONTA C \n"
				+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO \n"
				+ "WHERE "
				+ where_sql
				+ " C.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ "\n"
				+ "AND C.ID_CONTA <> 0\n" + "ORDER BY C.ID_CONTA";

		// Each row comes back as an Object[] in select-list order: [0] is ID_CONTA and [1] is the
		// concatenated label.
		Vector qry = (Vector) acesso.getMatrizPura(sql);

		for (int i = 0; i < qry.size(); i++) {
			Object[] item = (Object[]) qry.get(i);

			// Each item is built from the label (column 2) and the account id (column 1); ok later
			// reads the id back through getId().
			txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util
					.extrairStr(item[0])));

		}

	}

	private void preencherData() {
		// Último dia do mês de competência, no formato ddMMyyyy da máscara
		Calendar cal = new GregorianCalendar(Global.Competencia.ano, Global.Competencia.mes - 1, 1);
		String mes = Global.Competencia.mes + "";
		// Width 2 is applied so the month fills the MM slot. For April this gives "04", and with
		// 30 days the text is "3004" followed by the year, shown as 30/04/year.
		mes = Util.Texto.strZero(mes, 2);
		// getActualMaximum returns 28 to 31, always two digits, so the day needs no padding to
		// fill the dd slot.
		txtData.setText(cal.getActualMaximum(Calendar.DAY_OF_MONTH) + mes + Global.Competencia.ano);
	}

	private ButtonGroup Group;
	private ButtonGroup Group_liquida;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private JCheckBox chkAtivoMovimentacao;
	private JCheckBox chkCtSemMoviment;
	private JCheckBox chkInativo;
	private JCheckBox ckAssinaturaControleInterno;
	private JCheckBox ckConta;
	private JCheckBox ckData;
	private JCheckBox ckMes;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	/**
	 * Holds CampoValor items filled by preencherBancoConta; it is disabled while "all active with
	 * movement" is ticked.
	 */
	private JComboBox txtConta;
	private EddyFormattedTextField txtData;
	/**
	 * Fixed list of twelve month names; the selected index plus 1 is the month number used by ok.
	 */
	private JComboBox txtMes;

}
