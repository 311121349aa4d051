/*
 * Shows a modal dialog that asks for a start date and an end date, then prints or previews the
 * demonstrative by function. The Acesso constructor builds the widgets, centres the window and
 * fills both date fields with today's date from Util.hoje. The Imprimir and Visualizar buttons and
 * the F6 and F7 hooks call ok with false or true. ok hands the two field texts and acesso to
 * RptDemonstrativoFuncao, shows the report and disposes the dialog, while Cancelar and F5 only
 * dispose it.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDemonstrativoFuncao;

public class DlgDemostrativoFuncao extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel labTitulo1;
    private JPanel pnlCorpo;
    /**
     * Start of the period; ok reads it with getText at the moment a print or preview is requested.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End of the period, read the same way as txtData1.
     */
    private EddyFormattedTextField txtData2;

    
    private void initComponents() {
        
        GroupOpcao = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        labTitulo1 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        
        // Closing the window disposes it, with the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("DEMONSTRATIVO POR FUNÇÃO");
        
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        labTitulo1.setFont(new java.awt.Font("Dialog", 0, 10));
        labTitulo1.setText("Informe o período para impressão");
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle share a left column; the gap before the icon is at least 55 pixels
        // and grows to push the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labTitulo1))
                .addPreferredGap(LayoutStyle.RELATED, 55, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        // Vertically the labels stack at the top, while the icon stretches in its own column with
        // a fixed 49-pixel gap below it.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labTitulo1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel1Layout.createSequentialGroup()
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(49, 49, 49))
        );
        
        // Header north, buttons south (added below) and period fields centre in the content pane's
        // BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each listener only forwards to its handler method, so behaviour changes belong in those
        // handlers.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("SansSerif", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons are right-aligned as Imprimir, Visualizar, Cancelar after a leading gap of
        // at least 15 pixels; the separator spans the full width, with 368 pixels preferred.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
        );
        // A 10-pixel separator sits above the buttons on one baseline; Visualizar and Cancelar are
        // fixed at 25 pixels high, while Imprimir may stretch.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel1.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        jLabel1.setForeground(new Color(0, 0, 255));
        jLabel1.setText("Período:");
        
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        // Both date fields get the same mask of two, two and four digit slots separated by
        // slashes, and ok passes getText on without any further conversion.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        
        jLabel3.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        jLabel3.setForeground(new Color(0, 0, 255));
        jLabel3.setText("à");
        
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The "Período:" label sits above a row holding the start field, the "à" label and the end
        // field, each field 90 pixels wide.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // A 6-pixel separator, an unrelated gap and the label come first, then the 26-pixel date
        // fields aligned on one baseline, with at least 47 pixels left below.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(47, Short.MAX_VALUE))
        );
        
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        
        // pack sets the preferred size, but centralizar_form then replaces it with 374 by 230.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnVisualizarActionPerformed
        // Preview path: ok(true) forwards true as the report's visualizar argument.
        ok(true);
    }// GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }// GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnImprimirActionPerformed
        // Print path: the same as preview but with false.
        ok(false);
    }// GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 closes without a report, matching Cancelar.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints, the same as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 previews, matching the Visualizar button's label and action.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    // Variaveis
    private Acesso acesso;

    /**
     * Creates new form DlgDemostrativoFuncao
     */
    public DlgDemostrativoFuncao(Frame parent, boolean modal) {
        // Only runs the HotkeyDialog constructor; the widgets are created later by the Acesso
        // constructor.
        super(parent, modal);
    }

    public DlgDemostrativoFuncao(Acesso acesso) {
        // initComponents must run before the setText calls because it creates the fields; txtData2
        // copies txtData1's text, so both start with the same date.
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        txtData1.setText(Util.hoje());
        txtData2.setText(txtData1.getText());
    }

    private void fechar() {
        // Cancelar, F5 and the end of ok all close the dialog through here.
        dispose();
    }

    public void centralizar_form() {
        // The size is fixed before centring. On a 1920 by 1080 screen, x is (1920 - 374) / 2 = 773
        // and y is (1080 - 230) / 2 = 425, since the cast applies to the difference before the
        // integer division.
        setSize(374, 230);
        java.awt.Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Reads both fields at click time and passes them unchanged, with acesso and the visualizar
     * flag, to the report constructor; the dialog closes only after exibirRelatorio returns.
     */
    private void ok(Boolean visualizar) {
        String data1, data2;
        data1 = txtData1.getText();
        data2 = txtData2.getText();
        
        RptDemonstrativoFuncao rpt = new RptDemonstrativoFuncao(this, acesso, visualizar, data1, data2);
        rpt.exibirRelatorio();
        fechar();
    }
}
