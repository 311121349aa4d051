/*
 * Reads an authorization number, either scanned as a 44-character barcode or typed as a short
 * number, and stores it on the given TransferenciaBancariaCad through setIdAutoriza. Input reaches
 * confirmar by four routes: Enter in the text field, the text reaching exactly 44 characters on
 * key release, the Confirm button and F6. F5 and the Cancel button only dispose. The finalizado
 * flag is shared by these routes, so one dialog writes the id and runs the callback at most once
 * and then disposes itself.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import contabil.transf.TransferenciaBancariaCad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal hotkey dialog. Only the three-argument constructor builds the components, so that is the
 * one to use before showing it.
 */
public class DlgBarraTransf extends HotkeyDialog {

    /**
     * Builds the body with the input field and the two buttons, plus a white header strip holding
     * the prompt. The widths 502 and 478 are only preferred sizes, since each of those pieces may
     * grow to Short.MAX_VALUE.
     */
    private void initComponents() {
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtBarra = new JTextField();
        btnCancelar2 = new JButton();
        btnConfirmar = new JButton();
        jSeparator2 = new JSeparator();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        // Closing through the window frame just disposes, like Cancel, so transfCad is left
        // untouched and the callback is not run.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Código de barras");
        pnlCorpo.setBackground(new Color(250, 250, 250));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        txtBarra.setFont(new Font("Dialog", 0, 14));
        // Both key events are routed here: pressed handles Enter, and released checks the length
        // once the keystroke has been applied to the field.
        txtBarra.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtBarraKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtBarraKeyReleased(evt);
            }
        });
        btnCancelar2.setFont(new Font("Dialog", 0, 12));
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        btnCancelar2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelar2ActionPerformed(evt);
            }
        });
        btnConfirmar.setFont(new Font("Dialog", 0, 12));
        btnConfirmar.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_16.png")));
        btnConfirmar.setMnemonic('O');
        btnConfirmar.setText("F6 - Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(txtBarra, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE).addContainerGap()).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap(240, Short.MAX_VALUE).add(btnConfirmar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar2, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtBarra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(15, 15, 15).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar2).add(btnConfirmar)).addContainerGap(17, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, "Center");
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 35));
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Informe abaixo o código de barras");
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel2).addContainerGap(303, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel2).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, "North");
        pack();
    }

    private void txtBarraKeyPressed(KeyEvent evt) {
        // Enter submits whatever length is present, so a short number goes down the validation
        // branch of confirmar, while a 44-character code is read by position.
        if (evt.getKeyChar() == '\n') {
            confirmar();
        }
    }

    private void btnCancelar2ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnConfirmarActionPerformed(ActionEvent evt) {
        confirmar();
    }

    private void txtBarraKeyReleased(KeyEvent evt) {
        // Submits as soon as a scanner fills the field to 44 characters; the finalizado check
        // keeps a trailing Enter or a further key release from confirming again.
        if (!finalizado && txtBarra.getText().length() == 44) {
            confirmar();
        }
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        confirmar();
    }
    private JButton btnCancelar2;
    private JButton btnConfirmar;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JPanel pnlCorpo;
    private JTextField txtBarra;
    private Acesso acesso;
    private TransferenciaBancariaCad transfCad;
    private Callback callback;
    /**
     * Set once an id has been stored; every later call to confirmar then does nothing.
     */
    private boolean finalizado = false;

    public DlgBarraTransf(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * this(null, true) makes the dialog modal with no owner frame. Components are created before
     * the collaborators are stored, and confirmar needs transfCad to be non-null.
     */
    public DlgBarraTransf(Acesso acesso, TransferenciaBancariaCad transfCad, Callback callback) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.transfCad = transfCad;
        this.callback = callback;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Replaces the callback; null is allowed and just skips the notification in confirmar.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * In both branches the id is written to transfCad before callback.acao runs, so the callback
     * can read it.
     */
    private void confirmar() {
        if (!finalizado) {
            if (txtBarra.getText().length() == 44) {
                // Takes the eight characters at indexes 29 to 36 of the code. Going through Double
                // and casting to int drops any fraction, so "00001234" becomes 1234. Text that
                // parseDouble cannot read throws NumberFormatException and leaves finalizado
                // false.
                int id = (int) Double.parseDouble(txtBarra.getText().substring(29, 37));
                transfCad.setIdAutoriza(id);
                if (callback != null) {
                    callback.acao();
                }
                finalizado = true;
            } else {
                // Only the integer check uses the trimmed text. The ten-character limit and the
                // extraction below use the raw text, so surrounding spaces count toward the limit.
                String codigo = txtBarra.getText().trim();
                if (!Util.isInteger(codigo)) {
                    Util.mensagemAlerta("Informe somente números!");
                    return;
                }
                // For example "12345678901" (11 digits) is rejected here and the dialog stays open
                // for correction.
                if (txtBarra.getText().length() > 10) {
                    Util.mensagemAlerta("Número de autorização inválido!");
                    return;
                }
                // Both alert paths return before this point, so finalizado stays false and the
                // user can edit and retry.
                transfCad.setIdAutoriza(Util.extrairInteiro(txtBarra.getText()));
                if (callback != null) {
                    callback.acao();
                }
                finalizado = true;
            }
            // Reached only after a successful store, because the alert branches return earlier.
            fechar();
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Focus is requested before showing so that a scan or typing goes straight into the field.
        // txtBarra must already exist, and the two-argument constructor does not create it.
        txtBarra.requestFocus();
        super.setVisible(b);
    }
}
