/*
 * Lets the user pick a cut-off date, an optional resource range and supplier, and one of three
 * report choices for restos a pagar. It then builds a four-branch union query over empenhos from
 * earlier exercises and hands it to the chosen report class; the disponibilidade choice takes only
 * the date. The two supplier fields are kept in step by two lookups, and both write the shared
 * fornecedor_encontrado flag. The code field's focus-lost handler reads that flag to clear an
 * entry that matched no supplier. The option handlers keep the grouping checkbox enabled only for
 * Sintético with the split option, and only the Acesso constructor calls initComponents.
 */
package contabil.empenho;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import relatorio.RptRestoDisponibilidade;
import relatorio.RptRestoPosicao;
import relatorio.RptRestoPosicao1;
import relatorio.RptRestoPosicaoCompleto;

/**
 * Its F5, F6 and F7 hooks mirror the three buttons, so the keyboard and mouse paths end in the
 * same fechar and ok calls.
 */
public class DlgEmpenhoRestoPosicao extends HotkeyDialog {

    /**
     * Report heading, rebuilt on each ok call as fixed text followed by the date text exactly as
     * typed.
     */
    private String titulo;
    /**
     * Access object given to both supplier lookups and to every report constructor. It is assigned
     * after initComponents, and the listeners that read it only run on user input.
     */
    private Acesso acesso;
    /**
     * True when the last supplier lookup, by code or by name, found a match. It starts false, so
     * leaving the code field before any successful lookup clears both supplier fields.
     */
    private boolean fornecedor_encontrado = false;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Sintético option that splits processed and unprocessed restos. Together with rdSintetico it
     * decides which Sintético report class is used and whether grouping can be enabled.
     */
    private javax.swing.JCheckBox chkEmissao;
    /**
     * Include paid restos. Only the Completo path reads it, passing it to RptRestoPosicaoCompleto.
     */
    private javax.swing.JCheckBox chkEmissao1;
    /**
     * Grouping option. ok reads its selected state to choose the ORDER BY and passes it to
     * RptRestoPosicao1.
     */
    private javax.swing.JCheckBox ckAgruparExercRec;
    /**
     * When ticked, ok restricts every union branch to resources between txtRecurso1 and
     * txtRecurso2. Typing in txtRecurso1 ticks it automatically.
     */
    private javax.swing.JCheckBox ckRecurso;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdCompleto;
    private javax.swing.JRadioButton rdDisponibilidade;
    /**
     * A JCheckBox outside buttonGroup1, so it combines with any report choice. When it is ticked,
     * ok refuses to run without a supplier code.
     */
    private javax.swing.JCheckBox rdFornecedor;
    private javax.swing.JRadioButton rdSintetico;
    /**
     * Integer-only supplier code. Each keystroke looks up the name, and leaving the field clears
     * both fields unless the last lookup matched.
     */
    private componente.EddyNumericField txtCodFornecedor;
    /**
     * Cut-off date. ok does nothing while its text is empty; otherwise it converts the text with
     * Util.parseSqlDate for the database reported by Global.gAcesso.
     */
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JTextField txtFornecedor;
    /**
     * Lower bound of the resource filter; txtRecurso2 is the upper bound. SQL BETWEEN is
     * inclusive, so a range of 10 to 20 keeps resources 10 and 20 as well.
     */
    private componente.EddyNumericField txtRecurso1;
    private componente.EddyNumericField txtRecurso2;

    // End of variables declaration//GEN-END:variables
    private void initComponents() {//GEN-BEGIN:initComponents
        // Holds the three report radios so that only one is selected at a time. rdSintetico starts
        // selected, so ok always finds one choice; rdFornecedor is not in the group.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        txtData = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        chkEmissao = new javax.swing.JCheckBox();
        rdSintetico = new javax.swing.JRadioButton();
        rdCompleto = new javax.swing.JRadioButton();
        rdDisponibilidade = new javax.swing.JRadioButton();
        chkEmissao1 = new javax.swing.JCheckBox();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        rdFornecedor = new javax.swing.JCheckBox();
        ckAgruparExercRec = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        ckRecurso = new javax.swing.JCheckBox();
        txtRecurso2 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();

        // Closing the window disposes it the same way fechar does, so no report runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: title and subtitle stacked on the left, with the icon pushed to the right
        // by a stretchable gap.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes north, the button bar south (200) and the option panel in the centre
        // (389).
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The button captions name the F5, F6 and F7 keys that eventoF5, eventoF6 and eventoF7
        // handle.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons sit in the order Imprimir, Visualizar, Cancelar, and the separator spans the
        // bar above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(19, Short.MAX_VALUE))
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        txtData.setForeground(new java.awt.Color(0, 0, 255));
        txtData.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Mask of eight digits in a 2/2/4 pattern. The masked text is what ok checks for emptiness
        // and hands to Util.parseSqlDate.
        txtData.setMask("##/##/####");
        txtData.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Posi\u00e7\u00e3o de resto a pagar at\u00e9:");

        chkEmissao.setBackground(new java.awt.Color(255, 255, 255));
        chkEmissao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Starts ticked while rdSintetico also starts selected, so the grouping checkbox starts
        // enabled, in line with the rule the option handlers enforce.
        chkEmissao.setSelected(true);
        chkEmissao.setText("Emiss\u00e3o separando processados e n\u00e3o processados");
        chkEmissao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEmissaoActionPerformed(evt);
            }
        });

        buttonGroup1.add(rdSintetico);
        rdSintetico.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdSintetico.setSelected(true);
        rdSintetico.setText("Sint\u00e9tico");
        rdSintetico.setOpaque(false);
        rdSintetico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdSinteticoActionPerformed(evt);
            }
        });

        buttonGroup1.add(rdCompleto);
        rdCompleto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdCompleto.setText("Completo");
        rdCompleto.setOpaque(false);
        rdCompleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdCompletoActionPerformed(evt);
            }
        });

        buttonGroup1.add(rdDisponibilidade);
        rdDisponibilidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdDisponibilidade.setText("Restos a pagar e disponibilidades");
        rdDisponibilidade.setOpaque(false);

        chkEmissao1.setBackground(new java.awt.Color(255, 255, 255));
        chkEmissao1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Starts ticked, so Completo includes paid restos unless the user unticks it.
        chkEmissao1.setSelected(true);
        chkEmissao1.setText("Incluir restos pagos");

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Integer-only, yet the key handler still checks Util.isInteger before calling
        // Integer.parseInt on the text.
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // keyReleased runs after the keystroke has changed the text, so each lookup sees the
        // current code. The name refreshes digit by digit: typing 12 looks up 1 and then 12.
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs a name search that fills or clears both supplier fields.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        rdFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFornecedor.setText("Somente o fornecedor selecionado");

        ckAgruparExercRec.setBackground(new java.awt.Color(255, 255, 255));
        ckAgruparExercRec.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckAgruparExercRec.setText("Agrupar por exercicio e recurso");
        ckAgruparExercRec.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckAgruparExercRec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAgruparExercRecActionPerformed(evt);
            }
        });

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N
        // keyPressed is enough here because the handler only ticks the checkbox and does not read
        // the text. Any key, even an arrow key, ticks it.
        txtRecurso1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso1KeyPressed(evt);
            }
        });

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel4.setText("ao");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Indents the supplier fields 21 pixels under their checkbox. It also nests the grouping
        // checkbox a further 21 pixels under the Sintético options, so each option sits under the
        // choice it belongs to.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckRecurso)
                                .add(5, 5, 5)
                                .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(rdSintetico)
                            .add(rdCompleto)
                            .add(rdDisponibilidade)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(21, 21, 21)
                                        .add(ckAgruparExercRec))
                                    .add(chkEmissao)
                                    .add(chkEmissao1))))
                        .add(0, 62, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical order: date, then resource range, then Sintético with its split and grouping
        // options. After that come Completo with include paid, then disponibilidade, and last the
        // supplier checkbox and fields.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckRecurso)
                    .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(21, 21, 21)
                .add(rdSintetico)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkEmissao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckAgruparExercRec)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdCompleto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkEmissao1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdDisponibilidade)
                .add(16, 16, 16)
                .add(rdFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above; no explicit size is set.
        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Visualizar passes true and Imprimir passes false. ok forwards the flag unchanged to whichever
 * report constructor it picks.
 */
private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
    ok(true);
}//GEN-LAST:event_btnVisualizarActionPerformed

/**
 * Cancel only disposes the dialog, the same as F5.
 */
private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
    ok(false);
}//GEN-LAST:event_btnImprimirActionPerformed

/**
 * When the last lookup failed, leaving the code field wipes both code and name, so an unmatched
 * code does not stay behind for ok to put into the query.
 */
private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
    if (!fornecedor_encontrado) {
        txtCodFornecedor.setText("");
        txtFornecedor.setText("");
    }
}//GEN-LAST:event_txtCodFornecedorFocusLost

/**
 * Looks the name up on every key release. Text that Util.isInteger rejects blanks the name field
 * instead.
 */
private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
    if (Util.isInteger(txtCodFornecedor.getText()))
        txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
    else
        txtFornecedor.setText("");
}//GEN-LAST:event_txtCodFornecedorKeyReleased

/**
 * Name search on focus loss. The String overload writes both fields and the flag itself, so this
 * handler has nothing to do with a result.
 */
private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
    buscarFornecedor(txtFornecedor.getText());
}//GEN-LAST:event_txtFornecedorFocusLost

/**
 * All four option handlers share one rule: grouping is enabled only when Sintético and the split
 * option are both selected. Choosing Completo disables it; choosing Sintético again with the split
 * still ticked enables it.
 */
private void chkEmissaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkEmissaoActionPerformed
    if (rdSintetico.isSelected() && chkEmissao.isSelected())
        ckAgruparExercRec.setEnabled(true);
    else
        ckAgruparExercRec.setEnabled(false);
}//GEN-LAST:event_chkEmissaoActionPerformed

/**
 * Reruns the shared enable rule when Sintético is chosen.
 */
private void rdSinteticoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdSinteticoActionPerformed
    if (rdSintetico.isSelected() && chkEmissao.isSelected())
        ckAgruparExercRec.setEnabled(true);
    else
        ckAgruparExercRec.setEnabled(false);
}//GEN-LAST:event_rdSinteticoActionPerformed

/**
 * Reruns the shared enable rule when Completo is chosen, which always disables grouping because
 * Sintético is then unselected.
 */
private void rdCompletoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdCompletoActionPerformed
    if (rdSintetico.isSelected() && chkEmissao.isSelected())
        ckAgruparExercRec.setEnabled(true);
    else
        ckAgruparExercRec.setEnabled(false);
}//GEN-LAST:event_rdCompletoActionPerformed

/**
 * Reruns the shared enable rule whenever the grouping box itself is clicked.
 */
private void ckAgruparExercRecActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckAgruparExercRecActionPerformed
    if (rdSintetico.isSelected() && chkEmissao.isSelected())
        ckAgruparExercRec.setEnabled(true);
    else
        ckAgruparExercRec.setEnabled(false);
}//GEN-LAST:event_ckAgruparExercRecActionPerformed

/**
 * Typing in the lower bound ticks the resource filter. The upper bound has no such handler, so
 * filling in only txtRecurso2 leaves the filter off.
 */
private void txtRecurso1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecurso1KeyPressed
    ckRecurso.setSelected(true);
}//GEN-LAST:event_txtRecurso1KeyPressed

    /**
     * The F5 key closes without printing, like Cancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 key prints directly, like Imprimir.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * The F7 key previews, like Visualizar.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only calls super. The widgets are created by initComponents, which only the Acesso
     * constructor calls.
     */
    public DlgEmpenhoRestoPosicao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens modal with no parent frame, builds the widgets, then keeps the access object for the
     * lookups and reports.
     */
    public DlgEmpenhoRestoPosicao(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Shared close path for Cancelar, F5 and the end of ok.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Validates the input, builds the filters and the union query, picks the sort and the report
     * class, shows the report, then closes. The early returns leave the dialog open so the user
     * can correct the input.
     */
    private void ok(Boolean visualizar) {
        // An empty date aborts with no message.
        if (txtData.getText().equals(""))
            return;
        
        // Both filters start empty, so they add nothing to the query unless their checkbox is
        // ticked.
        String whereFornecedor = "";
        String whereRecurso = "";
        
        if (rdFornecedor.isSelected()) {
            // Only emptiness is checked here; an unmatched code has normally been cleared already
            // by the code field's focus-lost handler.
            if (txtCodFornecedor.getText().length() == 0) {
                Util.mensagemAlerta("Selecione o fornecedor!");
                return;
            }
            // Each fragment begins with a newline and "and" so it can be appended straight after a
            // WHERE clause. Supplier code 57, for example, gives a newline followed by "and
            // e.ID_FORNECEDOR = 57".
            whereFornecedor = "\nand e.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        }
        
        if (ckRecurso.isSelected()) {
            // Resource ids are cast to integer so the range compares numbers, not text. Both
            // bounds pass through Util.parseSqlInt before they are concatenated.
            whereRecurso = "\nand cast(R.ID_RECURSO as integer) between " + 
                            Util.parseSqlInt(txtRecurso1.getText())+
                            "\nand " + Util.parseSqlInt(txtRecurso2.getText());
        }

        // The sort clause is chosen after the query is built and appended only when the query is
        // handed to a report.
        String ord = "";
        
        // Four SELECTs read empenhos with TIPO_DESPESA 'EMR' for the current órgão, from exercises
        // before Global.exercicio. Column 1 carries a group label: function 12 with subfunction
        // 361 or 365 is ENSINO, function 10 is SAÚDE, and every other function is OUTROS, as is
        // function 12 with other subfunctions. Both filters go into every branch. The 13 columns
        // line up across the branches, as UNION requires. An empenho whose ficha maps to no
        // function matches no branch, because comparisons with NULL are never true.
        String sql = "SELECT '1 - ENSINO', E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
            + "D.ID_DESPESA||' '||D.NOME AS DESPESA, \nFH.ID_APLICACAO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, "
            + "E.ID_EXERCICIO, R.ID_RECURSO || ' - ' || R.NOME , E.VL_ORIGINAL\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE FU.ID_FUNCAO = '12' AND SU.ID_FUNCAO IN ('361', '365') AND E.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < "
            + Global.exercicio + whereFornecedor + whereRecurso + "\n"
            + "UNION\n"
            + "SELECT '2 - SAÚDE', E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
            + "D.ID_DESPESA||' '||D.NOME AS DESPESA, \nFH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, "
            + "E.ID_EXERCICIO, R.ID_RECURSO || ' - ' || R.NOME,E.VL_ORIGINAL\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
            + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE FU.ID_FUNCAO = '10' AND E.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < "
            + Global.exercicio + whereFornecedor + whereRecurso + "\n"
            + "UNION\n"
            + "SELECT '3 - OUTROS', E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
            + "D.ID_DESPESA||' '||D.NOME AS DESPESA, \nFH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, "
            + "E.ID_EXERCICIO, R.ID_RECURSO || ' - ' || R.NOME,E.VL_ORIGINAL\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
            + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE FU.ID_FUNCAO NOT IN ('10', '12') AND E.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < "
            + Global.exercicio + whereFornecedor + whereRecurso + "\n"
            + "UNION\n"
            + "SELECT '3 - OUTROS', E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
            + "D.ID_DESPESA||' '||D.NOME AS DESPESA, \nFH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, "
            + "E.ID_EXERCICIO, R.ID_RECURSO || ' - ' || R.NOME, E.VL_ORIGINAL\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
            + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE FU.ID_FUNCAO IN ('12') AND SU.ID_FUNCAO NOT IN ('361', '365') AND E.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < "
            + Global.exercicio + whereFornecedor + whereRecurso + "\n";

        // The title uses the date text as typed, not the converted value that the reports receive.
        titulo = "POSIÇÃO DO RESTO A PAGAR ATÉ " + txtData.getText();
        
        // Grouping sorts by exercício (column 11) and the resource description (column 12) right
        // after the label, before date and number. The leading newline keeps ORDER BY off the last WHERE line. The
        // plain branch has none, which works only because the SQL already ends in a newline.
        if (ckAgruparExercRec.isSelected())
            ord = "\nORDER BY 1, 11, 12, 2, 3 ";
        else
            ord = "ORDER BY 1, 2, 3";
        
        // Prints the final query to standard output before any report runs. This happens for all
        // three choices, although the disponibilidade report does not receive the query.
        System.out.println(sql + ord);
        
        // Report choice: Sintético without the split option uses RptRestoPosicao. Sintético with
        // the split uses RptRestoPosicao1, which receives the grouping flag. Completo uses
        // RptRestoPosicaoCompleto, which receives "include paid restos". Each report gets the same
        // SQL, title and cut-off date converted for the database in use.
        // Restos a pagar e disponibilidades uses RptRestoDisponibilidade, which reads every account
        // (0) up to the same date and builds its own queries.
        if (rdDisponibilidade.isSelected()) {
            // This report takes no SQL, so the supplier and resource filters and the sort built
            // above do not reach it.
            RptRestoDisponibilidade rpt = new RptRestoDisponibilidade(this, acesso, visualizar, Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()), 0);
            rpt.exibirRelatorio();
        } else if (rdSintetico.isSelected()) {
            if (!chkEmissao.isSelected()) {
                RptRestoPosicao rpt = new RptRestoPosicao(this, acesso, visualizar, sql + ord, titulo, Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()));
                rpt.exibirRelatorio();
            } else {
                RptRestoPosicao1 rpt = new RptRestoPosicao1(this, acesso, visualizar, sql + ord, titulo, Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()), ckAgruparExercRec.isSelected());
                rpt.exibirRelatorio();
            }
        }
        else {
            // Reached when neither disponibilidade nor Sintético is selected, which leaves
            // Completo.
            RptRestoPosicaoCompleto rpt = new RptRestoPosicaoCompleto(this, acesso, visualizar, sql + ord, titulo, Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()), chkEmissao1.isSelected());
            rpt.exibirRelatorio();
        }
        // Runs only after exibirRelatorio returns, so an exception thrown by a report leaves the
        // dialog open.
        this.fechar();
    }
    
    /**
     * Looks up a supplier name by code within the current órgão. A null result from Funcao means
     * no match and is returned as an empty name with the flag false.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }
    
    private void buscarFornecedor(String nome) {
        // The search passes the text "Fornecedores similares" along with the typed name. A
        // non-null result holds the code at index 0 and the name at index 1.
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            // A match overwrites both fields, so the code and name always come from the same
            // supplier.
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        }
        else {
            // With no match, both fields are cleared, so a partly typed name never stays beside an
            // old code.
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
