/*
 * Edits the email-sending parameters (SMTP server, sender address, port, encryption type,
 * authentication, user, password and an active flag) kept in CONTABIL_PARAMETRO_EMAIL for the
 * organ and exercise held in Global. The constructor builds the widgets, then preencherInfo reads
 * the matching row and fills and enables the controls. The "Ativar envio de e-mail" checkbox
 * switches the enabled state of every other control, and the authentication checkbox switches
 * whether user and password can be edited. Salvar writes the form with an update-then-insert
 * inside one transaction. Testar Envio saves first and then shows DlgSelecionarEmail.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class DlgParametroEmail extends JPanel {

	/**
	 * Source of the transactions opened by salvar and preencherInfo; it must be set before
	 * preencherInfo runs.
	 */
	private Acesso acesso;
	/**
	 * Created lazily on the first test send and kept, so later clicks show the same dialog
	 * instance instead of building a new one.
	 */
	DlgSelecionarEmail dlg;

	public DlgParametroEmail(Acesso acesso, String id_orgao) {
		// Widgets must exist before preencherInfo writes into them, and acesso must be assigned
		// before it opens a transaction, so these three steps keep this order.
		initComponents();
		this.acesso = acesso;
		preencherInfo();
	}

	/**
	 * The dialog's owner is the window that currently holds this panel, found through
	 * getTopLevelAncestor, so this is meant to run after the panel is placed in a window.
	 */
	private void iniciaDlg() {
		if (dlg == null) {
			dlg = new DlgSelecionarEmail((Window) this.getTopLevelAncestor(), acesso);
		}
		dlg.setVisible(true);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Groups the three encryption radios so exactly one stays selected; salvar relies on that
		// to pick a single code.
		buttonGroup1 = new javax.swing.ButtonGroup();
		jPanel7 = new javax.swing.JPanel();
		panelTipoCriptografia = new javax.swing.JPanel();
		radioSsl = new javax.swing.JRadioButton();
		radioTls = new javax.swing.JRadioButton();
		radioSemCrip = new javax.swing.JRadioButton();
		panelConfigServidor = new javax.swing.JPanel();
		// Its text is copied unquoted into the PORTA column by salvar, with empty text written as
		// SQL null.
		txtPorta = new componente.EddyNumericField();
		txtEmail = new javax.swing.JTextField();
		labelEmail = new javax.swing.JLabel();
		txtServidorSmtp = new javax.swing.JTextField();
		labelSmtp = new javax.swing.JLabel();
		labelPorta = new javax.swing.JLabel();
		panelAutenticacao = new javax.swing.JPanel();
		ckRequerAutentica = new javax.swing.JCheckBox();
		labelUsuario = new javax.swing.JLabel();
		txtUsuario = new javax.swing.JTextField();
		labelSenha = new javax.swing.JLabel();
		txtSenha = new javax.swing.JPasswordField();
		ckEmailAtivo = new javax.swing.JCheckBox();
		btEnviar = new javax.swing.JButton();
		btSalvar = new javax.swing.JButton();

		setBackground(new java.awt.Color(250, 250, 250));

		jPanel7.setBackground(new java.awt.Color(250, 250, 250));
		jPanel7.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		jPanel7.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

		panelTipoCriptografia.setBackground(new java.awt.Color(250, 250, 250));
		panelTipoCriptografia.setBorder(javax.swing.BorderFactory.createTitledBorder("Tipo de criptografia"));
		// Every configuration panel and control below starts disabled; only ckEmailAtivo starts
		// usable, and either its handler or preencherInfo enables the rest.
		panelTipoCriptografia.setEnabled(false);

		radioSsl.setBackground(new java.awt.Color(250, 250, 250));
		buttonGroup1.add(radioSsl);
		radioSsl.setFont(new java.awt.Font("Dialog", 0, 11));
		// SSL is preselected, so a form saved without touching the radios stores encryption code
		// 1.
		radioSsl.setSelected(true);
		radioSsl.setText("SSL");
		radioSsl.setEnabled(false);

		radioTls.setBackground(new java.awt.Color(250, 250, 250));
		buttonGroup1.add(radioTls);
		radioTls.setFont(new java.awt.Font("Dialog", 0, 11));
		radioTls.setText("TLS");
		radioTls.setEnabled(false);

		radioSemCrip.setBackground(new java.awt.Color(250, 250, 250));
		buttonGroup1.add(radioSemCrip);
		radioSemCrip.setFont(new java.awt.Font("Dialog", 0, 11));
		radioSemCrip.setText("Sem criptografia");
		radioSemCrip.setEnabled(false);

		GroupLayout panelTipoCriptografiaLayout = new GroupLayout(panelTipoCriptografia);
		panelTipoCriptografia.setLayout(panelTipoCriptografiaLayout);
		panelTipoCriptografiaLayout.setHorizontalGroup(panelTipoCriptografiaLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				panelTipoCriptografiaLayout
						.createSequentialGroup()
						.addGroup(panelTipoCriptografiaLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(radioSemCrip)
								.addComponent(radioTls).addComponent(radioSsl)).addContainerGap(33, Short.MAX_VALUE)));
		panelTipoCriptografiaLayout.setVerticalGroup(panelTipoCriptografiaLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				panelTipoCriptografiaLayout.createSequentialGroup().addComponent(radioSsl)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(radioTls)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(radioSemCrip)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		panelConfigServidor.setBackground(new java.awt.Color(250, 250, 250));
		panelConfigServidor.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurações do Servidor"));
		panelConfigServidor.setEnabled(false);

		txtPorta.setDecimalFormat("");
		txtPorta.setEnabled(false);
		txtPorta.setFont(new java.awt.Font("Dialog", 0, 11));
		txtPorta.setName("LIMITE_SUPLEMENTACAO");

		txtEmail.setFont(new java.awt.Font("Dialog", 0, 11));
		txtEmail.setEnabled(false);

		labelEmail.setBackground(new java.awt.Color(250, 250, 250));
		labelEmail.setFont(new java.awt.Font("Dialog", 0, 11));
		labelEmail.setText("E-mail:");
		labelEmail.setEnabled(false);

		txtServidorSmtp.setFont(new java.awt.Font("Dialog", 0, 11));
		txtServidorSmtp.setEnabled(false);

		labelSmtp.setBackground(new java.awt.Color(250, 250, 250));
		labelSmtp.setFont(new java.awt.Font("Dialog", 0, 11));
		labelSmtp.setText("Servidor SMTP:");
		labelSmtp.setEnabled(false);

		labelPorta.setBackground(new java.awt.Color(250, 250, 250));
		labelPorta.setFont(new java.awt.Font("Dialog", 0, 11));
		labelPorta.setText("Porta:");
		labelPorta.setEnabled(false);

		GroupLayout panelConfigServidorLayout = new GroupLayout(panelConfigServidor);
		panelConfigServidor.setLayout(panelConfigServidorLayout);
		panelConfigServidorLayout.setHorizontalGroup(panelConfigServidorLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				panelConfigServidorLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(panelConfigServidorLayout
								.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(labelPorta)
								.addComponent(labelEmail).addComponent(labelSmtp))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(panelConfigServidorLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(txtEmail)
								.addComponent(txtPorta, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
								.addComponent(txtServidorSmtp))
						.addContainerGap()));
		panelConfigServidorLayout.setVerticalGroup(panelConfigServidorLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				panelConfigServidorLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(panelConfigServidorLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelSmtp)
								.addComponent(txtServidorSmtp, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelConfigServidorLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelEmail)
								.addComponent(txtEmail, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelConfigServidorLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelPorta)
								.addComponent(txtPorta, GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));

		panelAutenticacao.setBackground(new java.awt.Color(250, 250, 250));
		panelAutenticacao.setBorder(javax.swing.BorderFactory.createTitledBorder("Autenticação"));
		panelAutenticacao.setEnabled(false);

		ckRequerAutentica.setBackground(new java.awt.Color(250, 250, 250));
		ckRequerAutentica.setFont(new java.awt.Font("Dialog", 0, 11));
		ckRequerAutentica.setText("Esse Servidor Requer Autenticação");
		ckRequerAutentica.setEnabled(false);
		// Only changes whether user and password are editable; enabling is handled separately by
		// ckEmailAtivo.
		ckRequerAutentica.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ckRequerAutenticaActionPerformed(evt);
			}
		});

		labelUsuario.setBackground(new java.awt.Color(250, 250, 250));
		labelUsuario.setFont(new java.awt.Font("Dialog", 0, 11));
		labelUsuario.setText("Usuário:");
		labelUsuario.setEnabled(false);

		// User and password are locked with setEditable rather than setEnabled, so they keep their
		// enabled look while locked until authentication is checked.
		txtUsuario.setEditable(false);
		txtUsuario.setFont(new java.awt.Font("Dialog", 0, 11));

		labelSenha.setBackground(new java.awt.Color(250, 250, 250));
		labelSenha.setFont(new java.awt.Font("Dialog", 0, 11));
		labelSenha.setText("Senha:");
		labelSenha.setEnabled(false);

		txtSenha.setEditable(false);
		txtSenha.setFont(new java.awt.Font("Dialog", 0, 11));

		GroupLayout panelAutenticacaoLayout = new GroupLayout(panelAutenticacao);
		panelAutenticacao.setLayout(panelAutenticacaoLayout);
		panelAutenticacaoLayout
				.setHorizontalGroup(panelAutenticacaoLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(panelAutenticacaoLayout
								.createSequentialGroup()
								.addGroup(panelAutenticacaoLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(panelAutenticacaoLayout
												.createSequentialGroup()
												.addGap(10, 10, 10)
												.addComponent(ckRequerAutentica, GroupLayout.PREFERRED_SIZE,
														213, GroupLayout.PREFERRED_SIZE))
										.addGroup(panelAutenticacaoLayout
												.createSequentialGroup()
												.addGap(14, 14, 14)
												.addGroup(panelAutenticacaoLayout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(labelUsuario,
																GroupLayout.PREFERRED_SIZE, 48,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(labelSenha))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(panelAutenticacaoLayout
														.createParallelGroup(GroupLayout.Alignment.LEADING,
																false).addComponent(txtSenha).addComponent(txtUsuario,
																GroupLayout.DEFAULT_SIZE, 179,
																Short.MAX_VALUE)))).addContainerGap(33, Short.MAX_VALUE)));
		panelAutenticacaoLayout.setVerticalGroup(panelAutenticacaoLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				panelAutenticacaoLayout
						.createSequentialGroup()
						.addComponent(ckRequerAutentica)
						.addGap(1, 1, 1)
						.addGroup(panelAutenticacaoLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelUsuario)
								.addComponent(txtUsuario, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelAutenticacaoLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelSenha)
								.addComponent(txtSenha, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(27,
								Short.MAX_VALUE)));

		ckEmailAtivo.setBackground(new java.awt.Color(250, 250, 250));
		ckEmailAtivo.setFont(new java.awt.Font("Dialog", 0, 11));
		ckEmailAtivo.setText("Ativar envio de e-mail");
		// The master switch: its handler enables or disables the whole configuration area.
		ckEmailAtivo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ckEmailAtivoActionPerformed(evt);
			}
		});

		btEnviar.setFont(new java.awt.Font("Dialog", 0, 12));
		btEnviar.setText("Testar Envio");
		// Both buttons start disabled and are enabled by ckEmailAtivo's handler or by
		// preencherInfo when the stored row is active.
		btEnviar.setEnabled(false);
		btEnviar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btEnviarActionPerformed(evt);
			}
		});

		btSalvar.setFont(new java.awt.Font("Dialog", 0, 12));
		btSalvar.setText("Salvar");
		btSalvar.setEnabled(false);
		btSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSalvarActionPerformed(evt);
			}
		});

		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		// Puts the checkbox on top, the server, encryption and authentication panels side by side
		// below it, and the two buttons pushed to the right edge by the stretchable gap.
		jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel7Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel7Layout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(ckEmailAtivo)
								.addGroup(jPanel7Layout
										.createSequentialGroup()
										.addComponent(panelConfigServidor, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(panelTipoCriptografia,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGap(10, 10, 10)
										.addComponent(panelAutenticacao, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout
										.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(btSalvar)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btEnviar))).addContainerGap()));
		// The three panels share one row whose height follows the tallest of them, with the
		// buttons aligned on their baseline underneath.
		jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel7Layout.createSequentialGroup().addComponent(ckEmailAtivo)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel7Layout
								.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(panelTipoCriptografia, GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panelConfigServidor, GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panelAutenticacao, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btEnviar)
								.addComponent(btSalvar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The single inner panel stretches to fill this panel in both directions.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel7,
				GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel7,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Toggles editability only; text already typed or loaded stays in the fields, and salvar
	 * writes both fields whatever this checkbox says.
	 */
	private void ckRequerAutenticaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_ckRequerAutenticaActionPerformed
		if (ckRequerAutentica.isSelected()) {
			txtUsuario.setEditable(true);
			txtSenha.setEditable(true);
		} else {
			txtUsuario.setEditable(false);
			txtSenha.setEditable(false);
		}
	}// GEN-LAST:event_ckRequerAutenticaActionPerformed

	/**
	 * Enables or disables the same set of controls that preencherInfo enables for an active row,
	 * so a control added to the form must be added in both places. Salvar stays enabled in both
	 * branches, so an unchecked (inactive) state can still be saved.
	 */
	private void ckEmailAtivoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_ckEmailAtivoActionPerformed
		if (ckEmailAtivo.isSelected()) {
			panelAutenticacao.setEnabled(true);
			txtUsuario.setEnabled(true);
			txtSenha.setEnabled(true);
			panelConfigServidor.setEnabled(true);
			panelTipoCriptografia.setEnabled(true);
			txtServidorSmtp.setEnabled(true);
			txtPorta.setEnabled(true);
			txtEmail.setEnabled(true);
			radioSsl.setEnabled(true);
			radioTls.setEnabled(true);
			radioSemCrip.setEnabled(true);
			ckRequerAutentica.setEnabled(true);
			btEnviar.setEnabled(true);
			labelEmail.setEnabled(true);
			labelPorta.setEnabled(true);
			labelSenha.setEnabled(true);
			labelSmtp.setEnabled(true);
			labelUsuario.setEnabled(true);
			btSalvar.setEnabled(true);
		} else {
			panelAutenticacao.setEnabled(false);
			panelConfigServidor.setEnabled(false);
			panelTipoCriptografia.setEnabled(false);
			txtServidorSmtp.setEnabled(false);
			txtPorta.setEnabled(false);
			txtEmail.setEnabled(false);
			txtUsuario.setEnabled(false);
			txtSenha.setEnabled(false);
			radioSsl.setEnabled(false);
			radioTls.setEnabled(false);
			radioSemCrip.setEnabled(false);
			ckRequerAutentica.setEnabled(false);
			btEnviar.setEnabled(false);
			labelEmail.setEnabled(false);
			labelPorta.setEnabled(false);
			labelSenha.setEnabled(false);
			labelSmtp.setEnabled(false);
			labelUsuario.setEnabled(false);
			btSalvar.setEnabled(true);
		}
	}// GEN-LAST:event_ckEmailAtivoActionPerformed

	/**
	 * The message appears only after salvar returns; on an SQL error salvar shows its own error
	 * and throws, so this line is skipped and the exception leaves the handler.
	 */
	private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btSalvarActionPerformed
		if (salvar()) {
			Util.mensagemAlerta("Configurações salvas com sucesso!");
		}
	}// GEN-LAST:event_btSalvarActionPerformed

	/**
	 * Saving comes first so the stored row matches the form; if salvar throws, iniciaDlg is not
	 * reached and the dialog does not open.
	 */
	private void btEnviarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btEnviarActionPerformed
		salvar();
		iniciaDlg();
	}// GEN-LAST:event_btEnviarActionPerformed

	/**
	 * Writes the form to the row keyed by Global.exercicio and Global.Orgao.id and commits. It
	 * returns true when it completes; every failure leaves through an exception, so it has no
	 * false result.
	 */
	private boolean salvar() {
		// Each save opens its own transaction, which the outer finally closes in every outcome.
		EddyConnection transacao = acesso.novaTransacao();
		try {
			try {
				Statement s = transacao.createEddyStatement();
				// Maps the selected radio to the stored code, matching what preencherInfo reads
				// back: SSL gives 1, TLS gives 2, and "Sem criptografia" (the only other choice)
				// gives 3.
				int tipoAutentica;
				if (radioSsl.isSelected()) {
					tipoAutentica = 1;
				} else if (radioTls.isSelected()) {
					tipoAutentica = 2;
				} else {
					tipoAutentica = 3;
				}
				// Update
				String sql = "update CONTABIL_PARAMETRO_EMAIL e set SERVIDOR_SMTP = " + Util.quotarStr(txtServidorSmtp.getText())
						+ "\n,EMAIL = " + Util.quotarStr(txtEmail.getText()) + "\n,PORTA = "
						+ (txtPorta.getText().equals("") ? "null" : txtPorta.getText()) + "\n,TIPO_CRIPTOGRAFIA = "
						+ tipoAutentica + "\n,REQUER_AUTENTICACAO = " + (ckRequerAutentica.isSelected() ? "'S'" : "'N'")
						+ "\n,e.USUARIO = " + Util.quotarStr(txtUsuario.getText()) + "\n,SENHA = "
						+ Util.quotarStr(new String(txtSenha.getPassword())) + "\n, ATIVO = "
						+ (ckEmailAtivo.isSelected() ? "'S'" : "'N'") + "\nwhere ID_EXERCICIO = "
						+ Global.exercicio + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
				// Se não atualizou ninguém é porque deve inserir
				if (s.executeUpdate(sql) == 0) {
					// Reached when the update touched no row: the first save for an organ and
					// exercise inserts the row, and later saves find it and update it. Values
					// follow the column list order, with the same port, flag and encryption rules
					// as the update.
					sql = "INSERT INTO CONTABIL_PARAMETRO_EMAIL ( SERVIDOR_SMTP, EMAIL, PORTA, TIPO_CRIPTOGRAFIA, REQUER_AUTENTICACAO,\n"
							+ "USUARIO, SENHA, ID_EXERCICIO, ID_ORGAO, ATIVO) \n"
							+ "VALUES ("
							+ Util.quotarStr(txtServidorSmtp.getText())
							+ ","
							+ Util.quotarStr(txtEmail.getText())
							+ ","
							+ (txtPorta.getText().equals("") ? "null" : txtPorta.getText())
							+ ", "
							+ tipoAutentica
							+ ", "
							+ (ckRequerAutentica.isSelected() ? "'S'" : "'N'")
							+ ", "
							+ Util.quotarStr(txtUsuario.getText())
							+ ", "
							+ Util.quotarStr(new String(txtSenha.getPassword()))
							+ ", "
							+ Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
							+ (ckEmailAtivo.isSelected() ? "'S'" : "'N'") + ")";
					// The insert runs on the same statement and transaction as the update, so the
					// commit below covers whichever of the two ran.
					s.executeUpdate(sql);
				}
				// Only reached when no SQLException occurred, so a failed update or insert is
				// never committed.
				transacao.commit();
			} catch (SQLException ex) {
				// The user sees the driver's message first, then the work is rolled back; a
				// failure of the rollback itself is ignored so the original error is the one
				// rethrown unchecked.
				Util.mensagemErro("Erro: " + ex.getMessage());
				try { transacao.rollback(); } catch (SQLException e) { }
				throw new RuntimeException(ex);
			}
		} finally {
			// Fecha a transação; a exceção lançada acima segue para o chamador
			try {
				// Runs after both success and failure; if close itself fails, its RuntimeException
				// replaces any exception already leaving the catch block above.
				transacao.close();
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
		}
		// Only reached after a successful commit and close.
		return true;
	}

	/**
	 * Loads the row for Global.Orgao.id and Global.exercicio into the form. With no row the form
	 * keeps its initial state: everything disabled, SSL selected, fields empty. Any exception,
	 * including a failed connection, is reported through Util.erro and swallowed, so the
	 * constructor still finishes.
	 */
	private void preencherInfo() {

		try {
			// Opened inside the outer try so a failure to obtain the connection is reported the
			// same way as a failed query.
			EddyConnection c = acesso.novaTransacao();
			try {
				String sql = "select C.SERVIDOR_SMTP, C.EMAIL, C.PORTA, C.TIPO_CRIPTOGRAFIA,\n"
						+ "C.REQUER_AUTENTICACAO, C.USUARIO, C.SENHA, C.ATIVO FROM CONTABIL_PARAMETRO_EMAIL C\n"
						+ " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ " AND C.ID_EXERCICIO = " + Global.exercicio;

				ResultSet rs = c.createEddyStatement().executeQuery(sql);
				// Only the first row returned is used.
				if (rs.next()) {

					// Column 8 is ATIVO; only the exact value "S" checks the master switch and
					// enables the controls, while null or any other value leaves them disabled.
					// The values below are filled in either way.
					if (rs.getString(8) != null && rs.getString(8).equals("S")) {

						ckEmailAtivo.setSelected(true);

						panelAutenticacao.setEnabled(true);
						panelConfigServidor.setEnabled(true);
						panelTipoCriptografia.setEnabled(true);
						txtServidorSmtp.setEnabled(true);
						txtPorta.setEnabled(true);
						txtEmail.setEnabled(true);
						radioSsl.setEnabled(true);
						radioTls.setEnabled(true);
						radioSemCrip.setEnabled(true);
						ckRequerAutentica.setEnabled(true);
						btEnviar.setEnabled(true);
						labelEmail.setEnabled(true);
						labelPorta.setEnabled(true);
						labelSenha.setEnabled(true);
						labelSmtp.setEnabled(true);
						labelUsuario.setEnabled(true);
						btSalvar.setEnabled(true);
					}

					txtServidorSmtp.setText(rs.getString(1));
					txtEmail.setText(rs.getString(2));
					txtPorta.setText(String.valueOf(rs.getInt(3)));
					// Column 4 is TIPO_CRIPTOGRAFIA: 1 selects SSL, 2 selects TLS, and any other
					// code, 3 included, selects "Sem criptografia", mirroring the codes salvar
					// writes.
					if (rs.getInt(4) == 1) {
						radioSsl.setSelected(true);
					} else if (rs.getInt(4) == 2) {
						radioTls.setSelected(true);
					} else {
						radioSemCrip.setSelected(true);
					}
					// Column 5 is REQUER_AUTENTICACAO; only for "S" are user and password (columns
					// 6 and 7) loaded and unlocked, otherwise both stay empty and locked.
					if (rs.getString(5).equals("S")) {
						ckRequerAutentica.setSelected(true);
						txtUsuario.setEditable(true);
						txtSenha.setEditable(true);
						txtUsuario.setText(rs.getString(6));
						txtSenha.setText(rs.getString(7));
					}
				}

			} finally {
				// The connection is closed in the inner finally, so it is released whether or not
				// the query or form filling throws.
				c.close();
			}
		} catch (Exception ex) {
			Util.erro("Falha ao efetuar consulta.", ex);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JButton btEnviar;
	private javax.swing.JButton btSalvar;
	/**
	 * Stored as ATIVO 'S' or 'N'.
	 */
	private javax.swing.JCheckBox ckEmailAtivo;
	/**
	 * Stored as REQUER_AUTENTICACAO 'S' or 'N' and controls whether user and password can be
	 * edited.
	 */
	private javax.swing.JCheckBox ckRequerAutentica;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JLabel labelEmail;
	private javax.swing.JLabel labelPorta;
	private javax.swing.JLabel labelSenha;
	private javax.swing.JLabel labelSmtp;
	private javax.swing.JLabel labelUsuario;
	private javax.swing.JPanel panelAutenticacao;
	private javax.swing.JPanel panelConfigServidor;
	private javax.swing.JPanel panelTipoCriptografia;
	/**
	 * With radioSsl and radioTls these select TIPO_CRIPTOGRAFIA codes 3, 1 and 2.
	 */
	private javax.swing.JRadioButton radioSemCrip;
	private javax.swing.JRadioButton radioSsl;
	private javax.swing.JRadioButton radioTls;
	private javax.swing.JTextField txtEmail;
	private componente.EddyNumericField txtPorta;
	/**
	 * Read with getPassword and turned into a String by salvar before quoting it into the SQL.
	 */
	private javax.swing.JPasswordField txtSenha;
	private javax.swing.JTextField txtServidorSmtp;
	private javax.swing.JTextField txtUsuario;
	// End of variables declaration//GEN-END:variables

}
