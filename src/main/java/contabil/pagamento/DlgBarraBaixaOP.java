/*
 * Reads one 46-character bar code, takes the number at positions 29–38 as an order id for a
 * BaixaOP, and then runs the callback. Enter, F6 and the Confirmar button all go through
 * confirmar; once a code succeeds, finalizado makes later confirms do nothing. Any other length
 * clears the field and shows the panMsg warning, which a java.util.Timer hides three seconds
 * later. The class closes itself only through F5, the window close and Cancelar, and confirmar
 * never closes it.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;

import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class DlgBarraBaixaOP extends HotkeyDialog {

	/**
	 * Builds no components; the other constructor calls initComponents after it.
	 */
	public DlgBarraBaixaOP(Frame parent, boolean modal) {
		super(parent, modal);
	}

	private JButton btnCancelar2;

	private JButton btnConfirmar;

	private JLabel jLabel2;

	private JPanel jPanel1;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JLabel jLabel5;

	private JLabel lblMensagemRcms;

	private JPanel panMsg;

	private JTextField txtBarra;

	private JPanel pnlCorpo;

	private Acesso acesso;

	private int n_tent = 0;

	/**
	 * Receives the parsed id through setIdOrdem; it must be set before a valid code arrives.
	 */
	private BaixaOP baixaop;

	private int lin;

	/**
	 * Run right after setIdOrdem; may be null.
	 */
	private Callback callback;
	/**
	 * Run only by the Cancelar button, after the dialog has been disposed.
	 */
	private Callback callbackCancelar;

	/**
	 * Once true, confirmar skips its whole body, so even an invalid code no longer shows the
	 * warning.
	 */
	private boolean finalizado = false;

	public DlgBarraBaixaOP(Acesso acesso, BaixaOP baixaop,
			int lin, Callback callback, Callback callbackCancelar) {
		this(null, true);
		initComponents();
		this.acesso = acesso;
		this.callbackCancelar = callbackCancelar;
		this.baixaop = baixaop;
		this.lin = lin;
		this.callback = callback;
	}

	/**
	 * Only disposes. Unlike DlgBarra, there are no flags to adjust here.
	 */
	private void fechar() {
		this.dispose();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private void confirmar() {
		if (finalizado == false) {
			// Only the length is checked here. The digits at each parsed position are checked only
			// by the parse calls, which throw on anything else.
			if (txtBarra.getText().length() == 46) {
				int tipo = Integer
						.parseInt(txtBarra.getText().substring(42, 46));
				int id_exercicio = Integer.parseInt(txtBarra.getText()
						.substring(21, 25));

				// Parsed as double and cast, so a ten-digit field above the int range is capped at
				// Integer.MAX_VALUE; '0000001234' gives 1234.
				int id_empenho = (int)Double.parseDouble(txtBarra.getText().substring(29, 39));
				baixaop.setIdOrdem(id_empenho);

				if (callback != null) {
					callback.acao();
				}
				// Set after the callback returns, so the callback runs at most once per dialog.
				finalizado = true;
			} else {
				// Covers an empty field too: Enter with nothing typed shows the warning.
				notificaCodigoInvalido();
			}
		}
	}

	private void notificaCodigoInvalido() {
		panMsg.setVisible(true);
		txtBarra.setText("");

		// esconde o aviso após 3 segundos
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				panMsg.setVisible(false);
			}
		}, 3000L);
	}

	private void initComponents() {

		pnlCorpo = new JPanel();
		txtBarra = new JTextField();
		btnCancelar2 = new JButton();
		btnConfirmar = new JButton();
		jSeparator2 = new JSeparator();
		panMsg = new JPanel();
		jLabel5 = new JLabel();
		lblMensagemRcms = new JLabel();
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		jSeparator1 = new JSeparator();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("C\u00f3digo de barras");

		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

		txtBarra.setFont(new java.awt.Font("Dialog", 0, 14));
		// Only key press is handled, so unlike DlgBarra nothing is confirmed automatically on the
		// 46th character; Enter, F6 or the button is needed.
		txtBarra.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtBarraKeyPressed(evt);
			}
		});

		btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 12));
		btnCancelar2.setMnemonic('C');
		btnCancelar2.setText("F5 - Cancelar");
		btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelar2ActionPerformed(evt);
			}
		});

		btnConfirmar.setFont(new java.awt.Font("Dialog", 0, 12));
		btnConfirmar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/img/dinheiro_16.png")));
		btnConfirmar.setMnemonic('O');
		btnConfirmar.setText("F6 - Confirmar");
		btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnConfirmarActionPerformed(evt);
			}
		});

		panMsg.setBackground(SystemColor.info);
		// Hidden until notificaCodigoInvalido shows it.
		panMsg.setVisible(false);

		jLabel5.setFont(new java.awt.Font("Dialog", 0, 10));
		jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/img/atencao_16.png")));

		lblMensagemRcms
		.setText("C\u00f3digo de barras inv\u00e1lido! Por favor, tente novamente...");

		org.jdesktop.layout.GroupLayout panMsgLayout = new org.jdesktop.layout.GroupLayout(
				panMsg);
		panMsg.setLayout(panMsgLayout);
		panMsgLayout
		.setHorizontalGroup(panMsgLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						panMsgLayout
						.createSequentialGroup()
						.add(jLabel5)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
								.add(lblMensagemRcms).addContainerGap(173,
										Short.MAX_VALUE)));
		panMsgLayout
		.setVerticalGroup(panMsgLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						2,
						lblMensagemRcms,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
						24,
						Short.MAX_VALUE)
						.add(
								jLabel5,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								24, Short.MAX_VALUE));

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout
		.setHorizontalGroup(pnlCorpoLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						pnlCorpoLayout
						.createSequentialGroup()
						.add(44, 44, 44)
						.add(
								pnlCorpoLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(
										2,
										pnlCorpoLayout
										.createSequentialGroup()
										.add(
												btnCancelar2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												111,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
														.add(btnConfirmar)
														.addContainerGap())
														.add(
																pnlCorpoLayout
																.createSequentialGroup()
																.add(txtBarra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 450,
																		Short.MAX_VALUE)
																		.addContainerGap())))
																		.add(panMsg, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 506,
																				Short.MAX_VALUE));
		pnlCorpoLayout
		.setVerticalGroup(pnlCorpoLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						2,
						pnlCorpoLayout
						.createSequentialGroup()
						.add(panMsg, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										29, Short.MAX_VALUE)
										.add(
												txtBarra,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(26, 26, 26)
												.add(
														jSeparator2,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.UNRELATED)
																.add(
																		pnlCorpoLayout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.BASELINE)
																				.add(btnConfirmar)
																				.add(btnCancelar2))
																				.addContainerGap()));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 45));

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Informe abaixo o c\u00f3digo de barras");

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
		.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE)
				.add(
						jPanel1Layout
						.createSequentialGroup()
						.add(12, 12, 12)
						.add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)));
		jPanel1Layout
		.setVerticalGroup(jPanel1Layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						2,
						jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								jLabel2,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								19, Short.MAX_VALUE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												jSeparator1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		pack();
	}

	private void txtBarraKeyPressed(java.awt.event.KeyEvent evt) {
		// VK_ENTER matches the '\n' character reported for Enter, as in DlgBarra.
		if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
			confirmar();
		}

	}

	/**
	 * The dialog is disposed before callbackCancelar runs, so the callback sees it already closed.
	 */
	private void btnCancelar2ActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
		if (callbackCancelar != null) {
			callbackCancelar.acao();
		}
	}

	private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
		confirmar();
	}

	/**
	 * Closes without running callbackCancelar, as does closing the window, which has no listener
	 * here.
	 */
	@Override
	protected void eventoF5() {
		fechar();
	}

	@Override
	protected void eventoF6() {
		// Same path as Enter and the Confirmar button.
		confirmar();
	}

	@Override
	public void setVisible(boolean b) {
		// The focus request precedes the call that, for a modal dialog, blocks until the dialog
		// closes.
		txtBarra.requestFocus();
		super.setVisible(b);
	}
}
