/*
 * Collects filters for a report of advances and launches it either for printing or for on-screen
 * preview. The Acesso constructor builds the Swing form, loads the unit combo from the database
 * and centres the window. The user then enters a date range, may pick one unit and one favorecido,
 * and chooses a sort order. The Imprimir and Visualizar buttons both call ok, which joins a fixed
 * SELECT with a WHERE on the global órgão and exercício, the optional filters and an ORDER BY,
 * then validates the dates, hands the SQL to one of two report classes and closes the dialog. The
 * favorecido code and name fields are kept in step by two lookup methods that share the
 * fornecedor_encontrado flag, which the code field's focus-lost handler reads.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

/**
 * Built through the Acesso constructor, the dialog is always modal and has no parent frame.
 */
public class DlgAdiantaGeral extends HotkeyDialog {

    private javax.swing.ButtonGroup GroupFornecedor;
    /**
     * Holds the five sort-order radio buttons, so only one can be selected at a time. Because
     * rbProcesso starts selected and the group offers no way to clear it from the UI, ok always
     * finds one order set.
     */
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar2;
    private javax.swing.JButton btnImprimir1;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox ckFornecedor;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbFornec;
    private javax.swing.JRadioButton rbInicial;
    private javax.swing.JRadioButton rbMotivo;
    private javax.swing.JRadioButton rbProcesso;
    private javax.swing.JRadioButton rbVencimento;
    /**
     * Belongs to no button group in the shown code, so it toggles on and off by itself. When it is
     * on, ok restricts the query to the unit chosen in txtUnidade and labels the report with that
     * unit's combo text.
     */
    private javax.swing.JRadioButton rdSelecao;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private javax.swing.JTextField txtFornecedor;
    /**
     * Filled by preencherUnidade with CampoValor items. Each item's id is the raw unit id used in
     * the SQL filter, and its text is the masked id plus the unit name, which becomes the report's
     * unit label.
     */
    private javax.swing.JComboBox txtUnidade;
    private String titulo;
    /**
     * Used for the unit query, both favorecido lookups and the report itself. It is set by the
     * Acesso constructor before preencherUnidade runs.
     */
    private Acesso acesso;

    /**
     * Creates every widget, wires the button, focus and key listeners, and places three regions on
     * the content pane: a header at NORTH, the button bar at SOUTH and the filter form at CENTER.
     * It then packs the dialog to its preferred sizes. It must run before anything reads or fills
     * a widget field, because every widget field is null until here.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupFornecedor = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        btnCancelar2 = new javax.swing.JButton();
        btnImprimir1 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jSeparator5 = new javax.swing.JSeparator();
        jLabel5 = new javax.swing.JLabel();
        txtUnidade = new javax.swing.JComboBox();
        rdSelecao = new javax.swing.JRadioButton();
        ckFornecedor = new javax.swing.JCheckBox();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        rbProcesso = new javax.swing.JRadioButton();
        rbFornec = new javax.swing.JRadioButton();
        rbInicial = new javax.swing.JRadioButton();
        rbVencimento = new javax.swing.JRadioButton();
        rbMotivo = new javax.swing.JRadioButton();

        // Closing the window disposes it just as fechar does, so no report runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The icon must be on the classpath under /img, because getResource yields null when the
        // file is missing.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left. The gap before the icon can stretch, so the icon
        // stays flush right as the dialog widens, while the separator spans the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 146, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );
        // The icon fills the height beside the two stacked labels, and the separator sits 3 pixels
        // below them.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(3, 3, 3)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);
        btnCancelar2.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        // Cancelar, Imprimir and Visualizar route to fechar, ok(false) and ok(true) through the
        // handlers further down.
        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The separator's stretchable gap pushes Imprimir, Visualizar and Cancelar to the right
        // edge, in that order, with a container gap after the last button.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 214, Short.MAX_VALUE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnImprimir1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar2)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(btnCancelar2)
                            .add(btnVisualizar)
                            .add(btnImprimir1))))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel5, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the text to the dd/mm/yyyy shape that podeimprimir checks with
        // Util.isDate and ok converts with Util.brToJavaDate. Both date fields use the same mask.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("\u00e0");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Per\u00edodo:");

        txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdSelecao.setText("Somente a unidade selecionada:");
        // Empty borders on the checkbox and the radio buttons drop their default padding, so they
        // line up with the labels and fields in the form.
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFornecedor.setText("Favorecido:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The field accepts integers only and has an empty decimal format, so it holds a plain
        // favorecido id. The key handler and ok still test Util.isInteger, because the text can be
        // empty.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // On focus loss the handler clears an unresolved code; on key release it looks up the name
        // after each keystroke.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs a search by name, and that search fills or clears both
        // favorecido fields.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbProcesso);
        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This is the default sort, by advance id, and it stays in force unless the user picks
        // another order.
        rbProcesso.setSelected(true);
        rbProcesso.setText("Ordem de Processo");
        rbProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbFornec);
        rbFornec.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbFornec.setText("Ordem de Favorecido");
        rbFornec.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbInicial);
        rbInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbInicial.setText("Ordem de Data Inicial");
        rbInicial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbVencimento);
        rbVencimento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbVencimento.setText("Ordem de Vencimento");
        rbVencimento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbMotivo.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbMotivo);
        rbMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbMotivo.setText("Ordem de Motivo");
        rbMotivo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The period row and the favorecido row share one leading column. The unit combo is
        // indented 17 pixels under its radio button and stretches with the dialog. The sort radios
        // form two columns 30 pixels apart.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 57, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 331, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(150, 150, 150)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckFornecedor)
                .addContainerGap(349, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtUnidade, 0, 394, Short.MAX_VALUE))
                    .add(rdSelecao))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbFornec)
                    .add(rbProcesso)
                    .add(rbMotivo))
                .add(30, 30, 30)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbVencimento)
                    .add(rbInicial))
                .addContainerGap(148, Short.MAX_VALUE))
        );
        // From top to bottom the form shows the period, the unit radio, the unit combo, the
        // favorecido checkbox, the code and name row, a 2-pixel separator, and three rows of sort
        // options.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbProcesso)
                    .add(rbInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbFornec)
                    .add(rbVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbMotivo)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Only disposes the dialog, and nothing is built or run.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * The false argument selects printing; the Visualizar handler below passes true for a preview.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void btnVizualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVizualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVizualizarActionPerformed

    /**
     * Clears both favorecido fields when the last lookup failed. The flag starts false, so leaving
     * the code field before any successful lookup also blanks both fields.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Looks up the name after every key release while the text is an integer. Typing 1 then 2, for
     * example, queries id 1 and then id 12 and shows each result in turn. Empty or non-integer
     * text clears only the name and leaves fornecedor_encontrado as the last lookup set it.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * The name search overwrites both fields and the flag, so it can replace a code that was typed
     * earlier in the code field.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Does the same as the Cancelar button, whose label names F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Does the same as the Imprimir button, whose label names F6, and sends the report to print
     * rather than to preview.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Adds one combo entry for each unit row of type 'E' in the current Global.exercicio, in
     * unit-id order. In each row, column 0 is the id and column 1 is the name. The entry text is
     * the id passed through the ##.##.## mask, a dash and the name, and the entry carries the raw
     * id for ok's filter. Because items are only appended, a second call would list every unit
     * twice.
     */
    private void preencherUnidade() {
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";
        Vector qry = acesso.getMatrizPura(sql);

        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
    /**
     * Records the outcome of the latest favorecido lookup by either buscarFornecedor overload.
     * Only the code field's focus-lost handler reads it.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Only calls the HotkeyDialog constructor and builds no widgets. The Acesso constructor
     * delegates here and then builds everything itself.
     */
    public DlgAdiantaGeral(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents must come first, so that txtUnidade exists. acesso must be set before
     * preencherUnidade queries through it. centralizar runs last, after pack has sized the dialog.
     */
    public DlgAdiantaGeral(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        preencherUnidade();
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Checks the start date and then the end date with Util.isDate, against the database kind
     * reported by Global.gAcesso.getSgbd(). It stops at the first invalid date, showing an alert
     * and returning false.
     */
    public boolean podeimprimir() {
        if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())){
            Util.mensagemAlerta("Data inicial inválida!");

            return false;
        }
        if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())){
            Util.mensagemAlerta("Data final inválida!");

            return false;
        }

        return true;
    }

    /**
     * Builds the query in four strings that are joined only at the end: sql holds the columns and
     * joins, where holds the órgão and exercício, cmd holds the dates plus the optional favorecido
     * and unit filters, and ord holds the sort. The visualizar flag goes unchanged to whichever
     * report class runs. Any early return leaves the dialog open with its inputs intact.
     */
    private void ok(Boolean visualizar) {
        // The órgão id is quoted as text, while the exercício is inserted as it stands.
        String where = "WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio + '\n';
        // Both masked texts pass through brToJavaDate and quotarStr to form an inclusive BETWEEN
        // on the advance date. This conversion happens before podeimprimir has validated the
        // texts.
        String cmd = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        String ord = "";
        String sql = "";

        // Each advance joins its empenho by ID_REGEMPENHO within the same órgão and exercício,
        // then joins the empenho's ficha and its subelement despesa with inner joins, so advances
        // lacking a match in any of these are left out. The fornecedor is a left join, so its
        // columns come back null when there is no match. When the favorecido filter is on, only
        // rows with that fornecedor id remain.
        sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
                + "A.DT_TERMINO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO, E.ID_EMPENHO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n"
                + "AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n";

        // This default sorts by column 11, the advance id, and one of the sort branches below
        // always replaces it.
        ord = "ORDER BY 11";

        // Prints the query to standard output before the favorecido, unit and sort choices are
        // added.
        System.out.println(sql + where + cmd + ord);

        // The favorecido filter is appended to cmd after the first debug print, so that print
        // never shows it. If the box is ticked with no favorecido code, an alert is shown and no
        // report is run.
        if (ckFornecedor.isSelected()) {
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                Util.mensagemAlerta("Selecione um fornecedor!");
                return;
            }
            // The id was just checked with isInteger, so it is appended without quotes.
            cmd += "\nAND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        }

        // At most one of these five branches runs, because the radio buttons share GroupOrdem.
        // Each branch resets ord before appending, so the last selected one sets the final ORDER
        // BY. Column numbers refer to the SELECT list: 11 is A.ID_ADIANTAMENTO, 1 is RESPONSAVEL,
        // 5 is A.DATA, 7 is A.DT_VENCIMENTO and 8 is A.MOTIVO. They must be kept in step if that
        // list is reordered.
        if (rbProcesso.isSelected()) {
            ord = "";
            ord += "ORDER BY 11\n";
        }
        if (rbFornec.isSelected()) {
            ord = "";
            ord += "ORDER BY 1\n";

        }
        if (rbInicial.isSelected()) {
            ord = "";
            ord += "ORDER BY 5\n";

        }
        if (rbVencimento.isSelected()) {
            ord = "";
            ord += "ORDER BY 7\n";
        }
        if (rbMotivo.isSelected()) {
            // Sorts by motive and then by advance id. This is the only order that also switches
            // the output to RptAdiantaMotivo further down.
            ord = "ORDER BY 8, 11\n";
        }

        // Becomes the report's unit label: either the selected combo text or a fixed all-units
        // label.
        String nome_unidade = "";
        if (rdSelecao.isSelected()) {
            // Returns without any alert when the combo has no selection. Since a filled JComboBox
            // selects its first item, this happens only when preencherUnidade found no units.
            if (txtUnidade.getSelectedIndex() == -1) {
                return;
            }
            // Filters on FD.ID_UNIDADE, the unit of the despesa ficha, using the CampoValor's raw
            // id in quotes rather than the masked text the user sees.
            cmd += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + '\n';
            nome_unidade = txtUnidade.getSelectedItem().toString();
        } else {
            nome_unidade = "TODAS AS UNIDADES";
        }

        // Passed to the report as its period text: the two raw field texts joined by " À ".
        String periodo = txtData1.getText() + " À " + txtData2.getText();

        // Dates are validated only at this point, after the favorecido and unit checks, so those
        // alerts appear first. If a date is invalid, nothing runs and the dialog stays open.
        if (podeimprimir()) {
            System.out.println(sql + where + cmd + ord);
            // Both report classes receive the same arguments: acesso, the preview flag, the full
            // SQL, the period text, the unit label and this dialog.
            if (rbMotivo.isSelected()) {
                new RptAdiantaMotivo(acesso, visualizar, sql + where + cmd + ord, periodo, nome_unidade, this).exibirRelatorio();
            } else {
                RptAdiantaListagem rpt = new RptAdiantaListagem(acesso, visualizar, sql + where + cmd + ord, periodo, nome_unidade, this);
                rpt.exibirRelatorio();
            }
            // The dialog is disposed only after the report call returns, and only when both dates
            // passed validation.
            fechar();
        }
    }

    /**
     * Looks up the name within the current órgão. A null result means the favorecido was not found
     * and becomes an empty string. Either way the flag records the outcome for the focus-lost
     * handler.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches by name within the current órgão, passing a caption string along with the call. A
     * non-null result puts its first element in the code field and its second in the name field. A
     * null result clears both fields and sets the flag false.
     */
    private void buscarFornecedor(String nome) {
        //Chamando o método da classe Funcao
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
