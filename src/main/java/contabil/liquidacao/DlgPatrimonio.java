/*
 * Shows a small modal-style prompt that asks for an asset (patrimônio) number tied to one
 * commitment (empenho). The entered number leaves the dialog only through the static field
 * LiquidacaoEstoque.id_patrimonio. OK and Cancel, from the buttons or from eventoF6 and eventoF5,
 * each call fechar, which blanks that field and disposes the window. OK then writes the typed text
 * back into the field. Callers can therefore read the field after the dialog closes: an empty
 * string means it was cancelled, and anything else is the number.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.HotkeyDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * The three ButtonGroup fields are created in initComponents, but no button is added to them in
 * the code here.
 */
public class DlgPatrimonio extends HotkeyDialog {

    /**
     * ===================================================================
     * Implementação dos componentes visuais e atributos
     * ====================================================================
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        lblNumero = new javax.swing.JLabel();
        txtPatrimonio = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();

        // The window's close box disposes the dialog directly, without going through fechar, so
        // closing it that way leaves id_patrimonio unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        // Style 0 is Font.PLAIN and size 11 is in points; both buttons use the same font.
        btnCancelar.setFont(new Font("Dialog", 0, 11)
        );
        // Mnemonic 'C' lets the button be triggered from the keyboard, with Alt on most
        // look-and-feels. The caption also advertises the F5 key, which eventoF5 handles.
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
        btnVisualizar.setFont(new Font("Dialog", 0, 11)
        );
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - OK");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap has a minimum of 131 and grows without limit, so extra width
        // pushes OK and Cancel to the right edge. The separator above them stretches across the
        // full bar, starting at 362.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(131, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
        );
        // Vertically, the 10-pixel separator sits on top and the two 25-pixel buttons share a
        // baseline below it.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        lblNumero.setText("Número:");

        // Pressing Enter in the field fires txtPatrimonioActionPerformed, whose body is empty, so
        // Enter does not confirm the dialog.
        txtPatrimonio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPatrimonioActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The text field is fixed at a preferred width of 337. The trailing gap of at least 19
        // absorbs any extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtPatrimonio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 337, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblNumero))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // The body starts 20 pixels down, then places the label and the field. A bottom gap of at
        // least 64 fills the remaining height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(lblNumero)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtPatrimonio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(64, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        // Style 1 is Font.BOLD, which sets the title apart from the plain 12-point subtitle.
        labTitulo.setFont(new Font("Dialog", 1, 14)
        );
        labTitulo.setText("PATRIMÔNIO");

        jLabel2.setFont(new Font("Dialog", 0, 12)
        );
        jLabel2.setText("Informe o número do patrimio");

        // The icon is loaded from the classpath resource path /img/dialogo_16.png.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dialogo_16.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title and subtitle stack at the left. A gap of at least 163 pushes the icon to the
        // right, and the separator spans the full width below.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 163, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        pack();
    }

    public DlgPatrimonio(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Sets a fixed 385x325 size first, so the centring maths uses that size and not the packed
     * one. On a 1366x768 screen this gives x = (1366-385)/2 = 490 and y = (768-325)/2 = 221, using
     * integer division after the cast.
     */
    public void centralizar_form() {

        setSize(385, 325);
        Dimension desktop = getToolkit().getScreenSize();    // obtém as dimensões da área de trabalho
        int x = (int) (desktop.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (desktop.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);
}

    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs the same steps as the OK button, in the same order.
     */
    protected void eventoF6() {
        fechar();
        OK();
    }

    /**
     * The acesso argument is not used here. num_empenho is joined into the label text exactly as
     * given.
     */
    public DlgPatrimonio(Acesso acesso, String num_empenho) {
        initComponents();
        lblNumero.setText("Número do Patrimônio para o empenho " + num_empenho);
        // This call must come after initComponents, because its setSize overrides the size chosen
        // by pack.
        this.centralizar_form();
    }

    /**
     * Blanking the shared field before disposing means every cancel path leaves an empty string,
     * so a number from an earlier use of the dialog is not read again.
     */
    public void fechar() {
        LiquidacaoEstoque.id_patrimonio = "";
        dispose();
    }

    /**
     * Copies the text exactly as typed, with no trimming or validation. An empty field yields an
     * empty string, the same value as a cancel.
     */
    private void OK() {
        LiquidacaoEstoque.id_patrimonio = txtPatrimonio.getText();
    }

    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblNumero;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextField txtPatrimonio;

    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {
    }

    /**
     * fechar must run before OK: fechar blanks id_patrimonio, so running OK first would have its
     * value wiped out.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
        OK();
    }

    /**
     * Leaves id_patrimonio as an empty string, which marks the dialog as cancelled.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void txtPatrimonioActionPerformed(java.awt.event.ActionEvent evt) {
    }
}
