/*
 * Reads a bar code typed or pasted into a modal dialog and applies it in one of three modes,
 * chosen by the constructor. In payment-order mode, a 46-character code is cut at fixed positions
 * into exercise, empenho type, empenho and subempenho. These are written into the OrdemPagtoCad
 * and the callback runs, after which finalizado locks out further codes. Cheque mode cuts the code
 * the same way to fill the ChequesPorEmpenhoCad form, and the dialog stays open for more codes. In
 * invoice mode, a code of at least 44 characters is appended to the caller's list unless already
 * present, and isPodeIncluir and isContinuaIncluindo report the outcome.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;
import contabil.cheque.ChequesPorEmpenhoCad;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class DlgBarra extends HotkeyDialog{

    private Acesso acesso;
    private OrdemPagtoCad ordempgto;
    private ChequesPorEmpenhoCad chequeEmp;
    private int lin;
    /**
     * Run by confirmar only in payment-order mode, after the OrdemPagtoCad has been filled. It may
     * be null, in which case nothing is notified.
     */
    private Callback callback;
    
    private void initComponents() {

		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		txtBarra = new JTextField();
		btnCancelar2 = new JButton();
		btnConfirmar = new JButton();
		jSeparator2 = new JSeparator();
		btnConfirmareNovo = new JButton();
		btnLimpar = new JButton();
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Código de barras");
		// The default close operation would dispose the window anyway; this listener adds the
		// cancel bookkeeping of eventoF5.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				eventoF5();
			}
		});

		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		txtBarra.setFont(new java.awt.Font("Dialog", 0, 14));
		// Both hooks are needed. Enter on key press confirms whatever is in the field, while key
		// release sees the text after the typed character has been inserted, so the length check
		// counts it.
		txtBarra.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtBarraKeyPressed(evt);
			}

			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtBarraKeyReleased(evt);
			}
		});

		btnCancelar2.setBackground(new java.awt.Color(255, 255, 255));
		btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 12));
		btnCancelar2.setMnemonic('C');
		btnCancelar2.setText("F5 - Cancelar");
		btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelar2ActionPerformed(evt);
			}
		});

		btnConfirmar.setBackground(new java.awt.Color(255, 255, 255));
		btnConfirmar.setFont(new java.awt.Font("Dialog", 0, 12));
		btnConfirmar.setMnemonic('O');
		btnConfirmar.setText("F6 - Confirmar");
		btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnConfirmarActionPerformed(evt);
			}
		});

		btnConfirmareNovo.setBackground(new java.awt.Color(255, 255, 255));
		btnConfirmareNovo.setFont(new java.awt.Font("Dialog", 0, 12));
		btnConfirmareNovo.setMnemonic('O');
		btnConfirmareNovo.setText("F6 - Confirmar e Novo");
		btnConfirmareNovo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnConfirmareNovoActionPerformed(evt);
			}
		});

		btnLimpar.setBackground(new java.awt.Color(255, 255, 255));
		btnLimpar.setFont(new java.awt.Font("Dialog", 0, 12));
		btnLimpar.setMnemonic('O');
		btnLimpar.setText("Limpar");
		btnLimpar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnLimparActionPerformed(evt);
			}
		});

		// btnLimpar and btnConfirmareNovo share the button row with the others; outside invoice
		// mode the constructors hide them.
		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(txtBarra)
														.add(
																2,
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				btnLimpar,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				77,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				82,
																				Short.MAX_VALUE)
																		.add(
																				btnConfirmareNovo)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.UNRELATED)
																		.add(
																				btnConfirmar)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				btnCancelar2,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				111,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(jSeparator2))
										.addContainerGap()));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(
												jSeparator1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												11,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												txtBarra,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(18, 18, 18)
										.add(
												jSeparator2,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												6, Short.MAX_VALUE)
										.add(18, 18, 18)
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(btnCancelar2)
														.add(btnConfirmar)
														.add(
																btnConfirmareNovo)
														.add(btnLimpar))
										.addContainerGap()));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 35));

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Informe abaixo o código de barras");

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(jLabel2)
										.addContainerGap(373, Short.MAX_VALUE)));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								jLabel2,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								35, Short.MAX_VALUE));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		pack();
	}

    private void txtBarraKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBarraKeyPressed
        // VK_ENTER has the same value as the '\n' character that getKeyChar returns for Enter, so
        // comparing a char with this key code works.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            confirmar();
        }
    }//GEN-LAST:event_txtBarraKeyPressed

    private void btnCancelar2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar2ActionPerformed
        // With cancelar set, fechar clears continuaIncluindo before disposing.
        cancelar = true;
        fechar();
    }//GEN-LAST:event_btnCancelar2ActionPerformed

    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfirmarActionPerformed
        // In invoice mode this ends collection even when the code is accepted. In the other modes
        // dispose closes the dialog after confirmar, whether or not the code was complete.
        continuaIncluindo = false;
        confirmar();
        dispose();
    }//GEN-LAST:event_btnConfirmarActionPerformed

    private void txtBarraKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBarraKeyReleased
        // confirma sozinho quando o código de 46 dígitos estiver completo
        if (!faturas && !finalizado) {
            // Cheque mode never sets finalizado, so every time the field reaches 46 characters a
            // code is processed and confirmar clears the field for the next one. In payment-order
            // mode this stops after the first code. Because the field is cleared, an Enter pressed
            // right after the 46th character finds it empty and changes nothing.
            if (txtBarra.getText().length() == 46) {
                confirmar();
            }
        }
    }//GEN-LAST:event_txtBarraKeyReleased

    private void btnConfirmareNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfirmareNovoActionPerformed
        // Outside invoice mode the button is hidden and this does nothing.
        if (faturas) {
            // This requires exactly 44 characters, while confirmar accepts 44 or more. A
            // 45-character entry is added by Enter or F6 but ignored by this button.
            if (txtBarra.getText().length() == 44) {
                confirmar();
            }
            // Set after confirmar, which has already closed the dialog if the code was accepted.
            // If the code was refused as a duplicate or was not 44 long, the dialog stays open and
            // this still reports true.
            continuaIncluindo = true;
        }
    }//GEN-LAST:event_btnConfirmareNovoActionPerformed

    private void btnLimparActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLimparActionPerformed
        txtBarra.setText("");
        // Focus goes back to the field so the next code lands there.
        txtBarra.requestFocus();
    }//GEN-LAST:event_btnLimparActionPerformed

    @Override
    protected void eventoF5() {
        // As the Cancelar button, so that in invoice mode the caller stops asking for codes;
        // closing the window comes here too.
        cancelar = true;
        fechar();
    }

    @Override
    protected void eventoF6() {
        // Unlike the Confirmar button, F6 neither clears continuaIncluindo nor disposes. Only an
        // accepted invoice code closes the dialog from inside confirmar.
        confirmar();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar2;
    private JButton btnConfirmar;
    private JButton btnConfirmareNovo;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextField txtBarra;
    private JButton btnLimpar;
    private JPanel pnlCorpo;
    // End of variables declaration//GEN-END:variables
    private boolean finalizado = false;
    private boolean faturas;
    private boolean isChequePorEmp = false;
    /**
     * Accepted invoice codes are appended to this list and checked against it for duplicates.
     */
    private List<String> codBarrasLocal;
    /**
     * Last invoice code accepted by confirmar.
     */
    private String codBarra;
    /**
     * Becomes true only when an invoice code is accepted.
     */
    private boolean podeIncluir = false;
    /**
     * Starts true. fechar clears it on cancel and the Confirmar button clears it;
     * isContinuaIncluindo exposes the result.
     */
    private boolean continuaIncluindo = true;

    public boolean isFaturas() {
        return faturas;
    }

    public void setFaturas(boolean faturas) {
        this.faturas = faturas;
    }
    /**
     * Read by fechar. It is reset to false when an invoice code is accepted, so that closing then
     * does not count as a cancel.
     */
    private boolean cancelar = false;

    /**
     * Builds no components; each other constructor calls initComponents right after it.
     */
    public DlgBarra(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Payment-order mode: faturas and isChequePorEmp stay false.
     */
    public DlgBarra(Acesso acesso, OrdemPagtoCad ordempgto, int lin, Callback callback) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.ordempgto = ordempgto;
        this.lin = lin;
        this.callback = callback;
        // Confirmar e Novo and Limpar are used only in invoice mode.
        btnConfirmareNovo.setVisible(false);
        btnLimpar.setVisible(false);
    }

    /**
     * Cheque mode: callback stays null, because this branch of confirmar reports through the form
     * instead.
     */
    public DlgBarra(Acesso acesso, ChequesPorEmpenhoCad chequeEmp) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.chequeEmp = chequeEmp;
        btnConfirmareNovo.setVisible(false);
        btnLimpar.setVisible(false);
        isChequePorEmp = true;
    }

    public DlgBarra(Acesso acesso, int lin, List codBarras, boolean faturas) {
        this(null, true);
        initComponents();
        codBarrasLocal = new ArrayList();
        // The caller's own list is kept rather than a copy, so codes added here are visible to the
        // caller and earlier codes count as duplicates.
        codBarrasLocal = codBarras;
        this.faturas = faturas;
        btnConfirmareNovo.setVisible(true);
        btnLimpar.setVisible(true);
        continuaIncluindo = true;

    }

    /**
     * Closing after a cancel always turns continuaIncluindo off; closing after acceptance leaves
     * it unchanged.
     */
    private void fechar() {
        if (cancelar) {
            continuaIncluindo = false;
        }
        this.dispose();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Checks faturas first, then isChequePorEmp, and otherwise treats the code as a payment order.
     * Codes of the wrong length produce no message. The fixed positions must hold digits,
     * otherwise the parse calls throw NumberFormatException.
     */
    private void confirmar() {
        if (faturas) {
            // For example, 44 or 48 characters pass. With 43, nothing happens and the text stays
            // for more typing.
            if (txtBarra.getText().length() >= 44) {
                codBarra = txtBarra.getText();
                // On a duplicate the field is cleared and the dialog stays open, with podeIncluir
                // unchanged.
                if (codBarrasLocal != null && codBarrasLocal.contains(codBarra)) {
                    Util.mensagemAlerta("Código de Barras já adicionado");
                    txtBarra.setText("");
                    return;
                }
                codBarrasLocal.add(codBarra);
                podeIncluir = true;
                txtBarra.setText("");
                // fechar runs with cancelar false, so continuaIncluindo keeps its value.
                this.cancelar = false;
                fechar();
            }
        } else {
            if (isChequePorEmp) {
                // Any other length leaves the text in place.
                if (txtBarra.getText().length() == 46) {
                    // posições fixas: exercício 21-25, empenho 29-39, subempenho 39-42, tipo 42-46
                    int tipo = Integer.parseInt(txtBarra.getText().substring(42, 46));
                    int id_exercicio = Integer.parseInt(txtBarra.getText().substring(21, 25));
                    // For example, '0091' at 42–45 gives tipo 91. If 21–24 match Global.exercicio,
                    // index 0 is chosen; otherwise the year is copied into the form and index 2 is
                    // chosen. '0092' or '0093' choose 1 whatever the year. Any other tipo alerts,
                    // clears and returns before the empenho fields are touched.
                    switch (tipo) {
                        case 90:
                        case 91:
                            if (id_exercicio == Global.exercicio) {
                                atualizarChequeEmp(0);
                                
                            } else {
                                chequeEmp.getTxtAno().setText(Util.extrairStr(id_exercicio));
                                atualizarChequeEmp(2);                                
                            }
                            break;
                        case 92:
                        case 93:
                            atualizarChequeEmp(1);
                            break;
                        default:
                            Util.mensagemAlerta("Código de barras inválido!");
                            txtBarra.setText("");
                            return;
                    }
                    // Ten digits can exceed the int range, which would make Integer.parseInt
                    // throw. Parsing as double and casting instead caps larger values at
                    // Integer.MAX_VALUE; '0000001234' gives 1234.
                    int id_empenho = (int) Double.parseDouble(txtBarra.getText().substring(29, 39));
                    chequeEmp.getTxtEmpenho().setText(Util.extrairStr(id_empenho));
                    // The empenho number is placed in the form before buscarEmpenho runs. The
                    // subempenho field is filled only if the form then reports isSubempenho.
                    chequeEmp.buscarEmpenho();
                    
                    if(chequeEmp.isSubempenho()){
                        int id_sub = Integer.parseInt(txtBarra.getText().substring(39, 42));
                        chequeEmp.getTxtSubempenho().setText(Util.extrairStr(id_sub));
                    }
                    chequeEmp.inserirEmpenho();
                    // The field is cleared and the dialog stays open for the next code.
                    txtBarra.setText("");
                }
            } else {
                if (!finalizado) {
                    if (txtBarra.getText().length() == 46) {
                        int tipo = Integer.parseInt(txtBarra.getText().substring(42, 46));
                        int id_exercicio = Integer.parseInt(txtBarra.getText().substring(21, 25));

                        // The exercise is stored before tipo is checked, so an invalid tipo still
                        // leaves it changed on ordempgto.
                        ordempgto.setIdExercicio(id_exercicio);

                        switch (tipo) {
                            case 90:
                            case 91:
                                if (id_exercicio == Global.exercicio) {
                                    ordempgto.setTipoEmpenho(0);
                                } else {
                                    ordempgto.setTipoEmpenho(2);
                                }
                                break;
                            case 92:
                            case 93:
                                ordempgto.setTipoEmpenho(1);
                                break;
                            default:
                                Util.mensagemAlerta("Código de barras inválido!");
                                txtBarra.setText("");
                                return;
                        }
                        int id_empenho = (int) Double.parseDouble(txtBarra.getText().substring(29, 39));
                        ordempgto.setIdEmpenho(id_empenho);

                        // Always set in this mode, for example '005' becomes 5. Cheque mode
                        // instead asks the form first.
                        int id_sub = Integer.parseInt(txtBarra.getText().substring(39, 42));
                        ordempgto.setIdSubEmpenho(id_sub);

                        if (callback != null) {
                            callback.acao();
                        }
                        // Set after the callback returns, so later codes in this dialog are
                        // ignored.
                        finalizado = true;
                    }
                }
                // Runs on every confirm in this mode, so Enter with a partial code discards what
                // was typed.
                txtBarra.setText("");
            }
        }
    }

    /**
     * Keeps the combo box selection and the form's own state on the same index: 0 and 2 come from
     * tipos 90/91, 1 from 92/93.
     */
    private void atualizarChequeEmp(int index){
        chequeEmp.getTxtTipoEmpenho().setSelectedIndex(index);
        chequeEmp.atualizaTipoEmpenho(index);
    }

    @Override
    public void setVisible(boolean b) {
        // For a modal dialog, super.setVisible(true) returns only after the dialog closes, so the
        // focus request has to come before it.
        txtBarra.requestFocus();
        super.setVisible(b);
    }

    public String getCodBarra() {
        return codBarra;
    }

    public void setCodBarra(String codBarra) {
        this.codBarra = codBarra;
    }

    public boolean isPodeIncluir() {
        return podeIncluir;
    }

    public void setPodeIncluir(boolean podeIncluir) {
        this.podeIncluir = podeIncluir;
    }

    public boolean isContinuaIncluindo() {
        return continuaIncluindo;
    }

    public void setContinuaIncluindo(boolean continuaIncluindo) {
        this.continuaIncluindo = continuaIncluindo;
    }                
}
