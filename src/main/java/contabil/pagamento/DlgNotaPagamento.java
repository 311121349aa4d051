/*
 * Builds a dialog where the user picks filters for a payment-order report, then turns those
 * choices into one SQL query and hands it to RptNotaPagamento. The (Acesso, int) constructor fixes
 * a base WHERE clause from the relatorio code and the current organ. The Imprimir and Visualizar
 * buttons and the F6 and F7 handlers dispose the dialog first and then call visualizar. visualizar
 * rebuilds the SELECT and the extra AND conditions from the radio buttons and text fields through
 * montarRelatorio. It then joins them as sql + where + and, printing with false and previewing
 * with true.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptNotaPagamento;

/**
 * Swing dialog holding both the filter widgets and the query-building state in the fields declared
 * after the event handlers; the radio buttons are read only when a report is requested, so nothing
 * is validated while the user edits.
 */
public final class DlgNotaPagamento extends HotkeyDialog {

    // <editor-fold defaultstate="collapsed" desc=" Variáveis ">
    private ButtonGroup GroupEmpenho;
    private ButtonGroup GroupOrdem;
    /**
     * Holds rdNumero, rdNaoImpresso and rdEmpenho, so exactly one of the date, not-yet-printed or
     * empenho-range filters is selected at any time.
     */
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdEmp;
    private JRadioButton rdEmpSub;
    private JRadioButton rdEmpenho;
    private JRadioButton rdEmpenhoTodos;
    private JRadioButton rdNaoImpresso;
    private JRadioButton rdNumero;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every widget, wires listeners and lays out three panels in BorderLayout: the
        // title header to the north, the filter body in the center and the button bar to the
        // south; it must run before any field below is read, because until then every component
        // field is null.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        GroupEmpenho = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        rdNumero = new javax.swing.JRadioButton();
        rdNaoImpresso = new javax.swing.JRadioButton();
        txtData1 = new componente.EddyFormattedTextField();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        txtEmpenho1 = new componente.EddyNumericField();
        rdEmpenho = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        txtEmpenho2 = new componente.EddyNumericField();
        rdEmpenhoTodos = new javax.swing.JRadioButton();
        rdEmp = new javax.swing.JRadioButton();
        rdEmpSub = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing through the window frame disposes the dialog without building a report, the same
        // effect as Cancelar.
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

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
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
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Uses the GroupLayout from the org.jdesktop.layout package, not javax.swing.GroupLayout,
        // so constants such as LEADING and RELATED come from that library.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNumero.setText("Por data");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new java.awt.Color(255, 255, 255));
        // rdNaoImpresso is preselected, so a dialog opened and printed at once lists only
        // unprinted payments of the logged-in user; its label is completed with the login in the
        // constructor.
        GroupTipo.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os n\u00e3o impressos e do usu\u00e1rio: ");
        rdNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        // The dd/mm/yyyy-style mask keeps the text in a fixed shape for Util.parseSqlDate in
        // montarRelatorio, though an unfilled mask still yields text with blanks.
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO"); // NOI18N
        // Typing in either date field switches the tipo group to rdNumero, so entering a date is
        // enough to make the date range the active filter.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO"); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("\u00e0");

        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only input keeps the text parseable by numeroEmpenho, but the field can still be
        // left empty.
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("ID_FORNECEDOR"); // NOI18N
        txtEmpenho1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEmpenho1FocusLost(evt);
            }
        });
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        rdEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdEmpenho);
        rdEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmpenho.setText("Por empenho:");
        rdEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText("\u00e0");

        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("ID_FORNECEDOR"); // NOI18N
        txtEmpenho2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEmpenho2FocusLost(evt);
            }
        });
        txtEmpenho2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho2KeyReleased(evt);
            }
        });

        rdEmpenhoTodos.setBackground(new java.awt.Color(255, 255, 255));
        // GroupEmpenho is independent of GroupTipo: it narrows the expense type on top of
        // whichever main filter is chosen.
        GroupEmpenho.add(rdEmpenhoTodos);
        rdEmpenhoTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        // With rdEmpenhoTodos selected montarRelatorio adds no type condition, so both codes of
        // the base WHERE pair stay in the result.
        rdEmpenhoTodos.setSelected(true);
        rdEmpenhoTodos.setText("Empenhos e sub-empenhos");

        rdEmp.setBackground(new java.awt.Color(255, 255, 255));
        GroupEmpenho.add(rdEmp);
        rdEmp.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmp.setText("Somente empenhos");

        rdEmpSub.setBackground(new java.awt.Color(255, 255, 255));
        GroupEmpenho.add(rdEmpSub);
        rdEmpSub.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmpSub.setText("Somente sub-empenhos");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdNaoImpresso)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdNumero)
                                    .add(rdEmpenho))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtEmpenho1, 0, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel1)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtEmpenho2, 0, 1, Short.MAX_VALUE)))))
                        .add(62, 62, 62))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdEmpSub)
                            .add(rdEmp)
                            .add(rdEmpenhoTodos))
                        .add(0, 0, Short.MAX_VALUE)))
                )
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdNaoImpresso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rdEmpenho)
                    .add(jLabel3)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdEmpenhoTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdEmp)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdEmpSub)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ORDEM PAGAMENTO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 51, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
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
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // pack computes the dialog size from the preferred sizes above; centralizar_form relies on
        // that size, so it must be called after this method.
        pack();
    }//GEN-END:initComponents

    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Disposes first, then builds and shows the report in preview mode (ver = true); the widgets
     * keep their values after dispose, so montarRelatorio can still read them.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        fechar();
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Only closes; no query is built.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same sequence as Visualizar but passes ver = false, the print path of RptNotaPagamento.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Pressing any key here selects the date filter, matching txtData1KeyPressed.
     */
    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        rdNumero.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        rdNumero.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtEmpenho1FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenho1FocusLost
    }//GEN-LAST:event_txtEmpenho1FocusLost

    private void txtEmpenho1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyReleased
    }//GEN-LAST:event_txtEmpenho1KeyReleased

    private void txtEmpenho2FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenho2FocusLost
    }//GEN-LAST:event_txtEmpenho2FocusLost

    private void txtEmpenho2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho2KeyReleased
    }//GEN-LAST:event_txtEmpenho2KeyReleased

    /**
     * F5 hotkey, mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hotkey, mirrors btnImprimirActionPerformed with ver = false.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * F7 hotkey, mirrors btnVisualizarActionPerformed with ver = true.
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }

    /**
     * Base WHERE clause set once by the constructor from relatorio and the organ id; it is never
     * rebuilt, so it reflects Global.Orgao.id at construction time.
     */
    private String where = "";
    /**
     * Extra conditions and the ORDER BY tail, reset and rebuilt on every montarRelatorio call so
     * repeated reports do not pile up clauses.
     */
    private String and = "";
    /**
     * Report kind chosen by the caller: 1 selects the EMO/SEO expense types, and any other value
     * gets EMR/SER in the base WHERE. montarRelatorio's empenho and type branches test only 1 and
     * 2.
     */
    private int relatorio;
    /**
     * Passed unchanged to RptNotaPagamento; this class never reads it.
     */
    private Acesso acesso;
    /**
     * SELECT and FROM part of the query, overwritten by montarRelatorio each time; it has package
     * access, unlike where and and.
     */
    String sql = "";

    /**
     * Plain HotkeyDialog construction with no widgets; only the (Acesso, int) constructor calls
     * initComponents.
     */
    public DlgNotaPagamento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Positions the dialog at the center of the primary screen using its current size, so it is
     * meaningful only after pack.
     */
    public void centralizar_form() { //Metodo para exibir o formulário centralizado
        Dimension dimension = getToolkit().getScreenSize();
        // The cast applies to the width difference before the integer division; a 1366-wide screen
        // and a 350-wide dialog give (1366 - 350) / 2 = 508, and a negative difference for a
        // dialog wider than the screen puts x left of zero.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;  //metodo para centralizar o form
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Main entry point: builds the widgets, stores relatorio and acesso, centers the dialog, sets
     * the base WHERE and appends the user's login to the rdNaoImpresso label.
     */
    public DlgNotaPagamento(Acesso acesso, int relatorio) {
        // Delegates with no parent and modal = false, so the dialog does not block its caller.
        this(null, false);
        // Must come before centralizar_form and the rdNaoImpresso.setText call, which both use
        // components and the size created here.
        initComponents();
        this.relatorio = relatorio;
        centralizar_form();
        this.acesso = acesso;
        // The organ id is quoted with Util.quotarStr and the clause ends with a newline, so the
        // AND lines from montarRelatorio start on a fresh line after it.
        if (relatorio == 1) {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        } else {
            where = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        }
        // Concatenates onto the label text set in initComponents, so the label ends with the login
        // that the rdNaoImpresso filter later matches against L.OPERADOR.
        rdNaoImpresso.setText(rdNaoImpresso.getText() + Global.Usuario.login);
    }

    /**
     * Releases the window; its fields and components stay readable, which the button handlers rely
     * on when they call visualizar afterwards.
     */
    public void fechar() {
        this.dispose();
    }

    /**
     * ver selects preview (true) or print (false) and is passed straight to RptNotaPagamento; the
     * final query text is sql, then where, then and, in that order, so WHERE precedes the AND
     * conditions and ORDER BY comes last.
     */
    private void visualizar(boolean ver) {
        // Must run first: it fills sql and and from the current widget state; a
        // NumberFormatException from numeroEmpenho stops here and no report is created.
        montarRelatorio();
            // Writes the full query to standard output before the report is built.
            System.out.println(sql + where + and);
            // The report receives the finished SQL string and runs it itself; exibirRelatorio then
            // shows or prints it according to ver.
            RptNotaPagamento rpt = new RptNotaPagamento(this, acesso, ver, sql + where + and, "");
            rpt.exibirRelatorio();
    }

    /**
     * Rebuilds the SELECT text and the extra conditions from the radio buttons; the main filter is
     * one of date range, empenho range or unprinted-by-user, and the type filter may add one more
     * TIPO_DESPESA condition.
     */
    private void montarRelatorio() {
        // Clearing first keeps a second call from appending to the previous run's conditions.
        and = "";
        
        // Each payment row (alias l) is joined by ID_REGEMPENHO to its empenho E, which is
        // required. Ficha, despesa, units, supplier, account, bank and convênio are left joins and
        // may come back null. U is the parent unit of the executing unit EX via EX.ID_PARENTE, and
        // ID_APLICACAO takes E.ID_RECURSO unless it is null, then FH.ID_APLICACAO.
        sql = "SELECT DISTINCT l.ID_PAGTO, l.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, NULL AS VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
                + "E.HISTORICO, l.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, \n"
                + "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO, \n"
                + "F.NUMERO AS NUM_FORNECEDOR, l.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO, \n"
                + "F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR, E.TIPO_DESPESA, E.ID_EXERCICIO, C.AGENCIA AS AG, C.NUMERO AS CONTA_CORRENTE, BB.NOME AS NOME_BANCO\n"
                + "FROM CONTABIL_PAGAMENTO l\n"
                + " inner join CONTABIL_EMPENHO E on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON c.ID_CONTA = l.ID_CONTA AND c.ID_ORGAO = l.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_BANCO BB ON BB.ID_BANCO = C.ID_BANCO\n"
                + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

        // The later conditions write L.DATA, L.IMPRESSO and L.OPERADOR against the alias l;
        // unquoted SQL identifiers are case-insensitive, so both refer to the same table.
        if (rdNumero.isSelected()) {
            // Both dates go through Util.parseSqlDate with the DBMS reported by
            // Global.gAcesso.getSgbd(), so the literal format follows the connected database;
            // BETWEEN includes both end dates.
            and += "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n";
        }
        // For relatorio 1 the empenho range is limited to the current exercise (ID_EXERCICIO equal
        // to Global.exercicio). The relatorio 2 branch below takes the current and all earlier
        // exercises (<=). Both ranges include their ends, and the first field is the lower bound.
        if (rdEmpenho.isSelected() && relatorio == 1) {
            and += "AND E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA in ('EMO', 'SEO') and E.ID_EMPENHO BETWEEN " + numeroEmpenho(txtEmpenho1.getText()) + " AND " + numeroEmpenho(txtEmpenho2.getText()) + "\n";
        } else if (rdEmpenho.isSelected() && relatorio == 2) {
            and += "AND E.ID_EXERCICIO <= " + Global.exercicio + " and E.TIPO_DESPESA in ('EMR', 'SER') and E.ID_EMPENHO BETWEEN " + numeroEmpenho(txtEmpenho1.getText()) + " AND " + numeroEmpenho(txtEmpenho2.getText()) + "\n";
        } else if (rdNaoImpresso.isSelected()) {
            // Reached only when neither empenho branch applied; since the three tipo buttons share
            // one group, this means rdNaoImpresso is the selected filter.
            and += "AND L.IMPRESSO = 'N'\n";
            // INCLUI O OPERADOR
            and += "AND L.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
        }
        // Adds a single expense code inside the base pair: for relatorio 1 rdEmp keeps EMO and
        // rdEmpSub keeps SEO, and for relatorio 2 they keep EMR and SER; each appended piece
        // starts with a newline so it never runs into the previous condition.
        if (rdEmp.isSelected() && relatorio == 1) {
            and += "\nand e.TIPO_DESPESA in ('EMO') ";
        } else if (rdEmp.isSelected() && relatorio == 2) {
            and += "\nand e.TIPO_DESPESA in ('EMR') ";
        } else if (rdEmpSub.isSelected() && relatorio == 1) {
            and += "\nand e.TIPO_DESPESA in ('SEO') ";
        } else if (rdEmpSub.isSelected() && relatorio == 2) {
            and += "\nand e.TIPO_DESPESA in ('SER') ";
        }

        and += " ORDER BY L.ID_PAGTO";
    }

    /**
     * Normalizes an empenho number to its decimal form for the SQL text: " 0042 " becomes "42".
     * Empty or non-numeric text throws NumberFormatException, so the result is always a bare
     * integer literal when it returns.
     */
    private static String numeroEmpenho(String texto) {
        // Long.parseLong accepts an optional leading sign, so "-5" passes through as "-5"; values
        // beyond the long range also throw NumberFormatException.
        return String.valueOf(Long.parseLong(texto.trim()));
    }
}
