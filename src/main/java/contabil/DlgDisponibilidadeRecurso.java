/*
 * Dialog that collects a date range, an optional resource-code range and one of three report
 * layouts. It builds an SQL query over CONTABIL_RECURSO and hands it, with the two raw date texts,
 * to a report class for preview or printing. initComponents must run before visualizar, because
 * visualizar reads the widgets. The Acesso passed to the constructor supplies the database type,
 * which is used both to validate the dates and to pick the SQL form of the resource filter. Every
 * button and F-key hook ends in fechar, visualizar or both.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import relatorio.RptDisponibilidadeAplicacao;
import relatorio.RptDisponibilidadeAplicacaoDesdobrado;
import relatorio.RptDisponibilidadeAplicacaoSintetico;

/**
 * Report-options window whose only state is its widgets, the Acesso and the last SQL text it
 * built.
 */
public class DlgDisponibilidadeRecurso extends HotkeyDialog {

    /**
     * Holds the three report radio buttons so only one can be selected. visualizar tests
     * chkRelatorio2, then chkRelatorio1, and treats anything else as chkRelatorio3.
     */
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * The chosen radio sets both the query shape and the report class: 1 →
     * RptDisponibilidadeAplicacao, 2 → RptDisponibilidadeAplicacaoDesdobrado, 3 →
     * RptDisponibilidadeAplicacaoSintetico.
     */
    private javax.swing.JRadioButton chkRelatorio1;
    private javax.swing.JRadioButton chkRelatorio2;
    private javax.swing.JRadioButton chkRelatorio3;
    /**
     * When ticked, visualizar adds the txtRecurso1..txtRecurso2 range filter, inclusive at both
     * ends. Typing in either bound field ticks it automatically.
     */
    private javax.swing.JCheckBox ckRecurso;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Start and end of the period, typed through a ##/##/#### mask. Both must pass Util.isDate or
     * no report is built.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * Integer-only lower and upper bounds of the resource filter, read only when ckRecurso is
     * ticked.
     */
    private componente.EddyNumericField txtRecurso1;
    private componente.EddyNumericField txtRecurso2;
    /**
     * Set only by the Acesso constructor. visualizar uses its SGBD for date checks and isSqlServer
     * for the filter syntax, and passes it on to each report.
     */
    private Acesso acesso; 
    /**
     * Builds three stacked areas: header (jPanel1, NORTH), options body (pnlCorpo, CENTER) and
     * button bar (jPanel2, SOUTH). It wires each listener to the handlers below, then packs the
     * window to its preferred size.
     */
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData1 = new componente.EddyFormattedTextField();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        ckRecurso = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtRecurso2 = new componente.EddyNumericField();
        chkRelatorio1 = new javax.swing.JRadioButton();
        chkRelatorio2 = new javax.swing.JRadioButton();
        chkRelatorio3 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window disposes it, which has the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        // Only focus gain is forwarded, and its handler is empty.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
        });

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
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
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar, with the
        // separator spanning the full width above them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(117, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask limits input to two-digit day and month groups plus a four-digit year,
        // separated by slashes.
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO"); // NOI18N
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

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel1.setText("à");

        jLabel3.setBackground(new java.awt.Color(254, 254, 254));
        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel3.setText("Período:");

        ckRecurso.setBackground(new java.awt.Color(254, 254, 254));
        ckRecurso.setFont(new java.awt.Font("SansSerif", 0, 11));
        ckRecurso.setText("Recurso:");

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format plus integer-only input keeps both bounds whole numbers before
        // Util.parseSqlInt reads them.
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N
        txtRecurso1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel4.setText("à");

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N
        txtRecurso2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso2KeyPressed(evt);
            }
        });

        chkRelatorio1.setBackground(new java.awt.Color(254, 254, 254));
        GroupOrdem.add(chkRelatorio1);
        chkRelatorio1.setFont(new java.awt.Font("SansSerif", 0, 11));
        // Preselecting the first option means a report type is chosen even if the user never
        // touches the radios.
        chkRelatorio1.setSelected(true);
        chkRelatorio1.setText("Pelo código de aplicação");

        chkRelatorio2.setBackground(new java.awt.Color(254, 254, 254));
        GroupOrdem.add(chkRelatorio2);
        chkRelatorio2.setFont(new java.awt.Font("SansSerif", 0, 11));
        chkRelatorio2.setText("Por desdobramento do código de aplicação");

        chkRelatorio3.setBackground(new java.awt.Color(254, 254, 254));
        GroupOrdem.add(chkRelatorio3);
        chkRelatorio3.setFont(new java.awt.Font("SansSerif", 0, 11));
        chkRelatorio3.setText("Por código de aplicação sintético");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The period row and the resource row share columns, so txtData1 aligns with txtRecurso1
        // and txtData2 with txtRecurso2. The three radios stack below them.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(ckRecurso))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtRecurso1, 0, 1, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel4))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(txtRecurso2, 0, 1, Short.MAX_VALUE)
                            .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, Short.MAX_VALUE)))
                    .add(chkRelatorio2)
                    .add(chkRelatorio1)
                    .add(chkRelatorio3))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckRecurso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkRelatorio1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkRelatorio2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkRelatorio3)
                .addContainerGap(36, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("DISPONIBILIDADES POR RECURSO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 197, Short.MAX_VALUE)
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
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // Sizing happens here, before the constructor centres the window, so the centring uses the
        // packed size.
        pack();
    }

/**
 * Empty handler, kept as the target of the key listener added to txtData2. The txtData1 and
 * window-focus handlers below are empty in the same way.
 */
private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
}//GEN-LAST:event_txtData2KeyPressed

private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
}//GEN-LAST:event_txtData1KeyPressed

private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
}//GEN-LAST:event_formWindowGainedFocus

/**
 * Preview path: the dialog stays open, so the user can change options and preview again.
 */
private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
    visualizar(true);    
}//GEN-LAST:event_btnVisualizarActionPerformed

private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();        
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Disposes the dialog first, then builds and sends the report with ver=false. visualizar can still
 * read the widgets because dispose releases the native window, not the Swing component objects.
 */
private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
fechar();
visualizar(false);
}//GEN-LAST:event_btnImprimirActionPerformed

/**
 * Any key press in a bound field, including Tab or Delete, ticks ckRecurso, so editing a bound
 * switches the filter on. Unticking has to be done by hand.
 */
private void txtRecurso1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecurso1KeyPressed
   ckRecurso.setSelected(true);
}//GEN-LAST:event_txtRecurso1KeyPressed

/**
 * Same rule for the upper bound as for txtRecurso1.
 */
private void txtRecurso2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecurso2KeyPressed
    ckRecurso.setSelected(true);
}//GEN-LAST:event_txtRecurso2KeyPressed

    /**
     * Same action as the 'F5 - Cancelar' button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors btnImprimirActionPerformed: close the dialog, then print without preview.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * Mirrors the Visualizar button: preview while the dialog stays open.
     */
    @Override
    protected void eventoF7() {
        visualizar(true);
    }
    /**
     * Holds the query built by the latest visualizar call. It is overwritten in each branch before
     * being passed to a report.
     */
    String sql = "";

    /**
     * Passes no owner and a modeless flag to the superclass, ignoring both arguments. It neither
     * calls initComponents nor sets acesso.
     */
    public DlgDisponibilidadeRecurso(java.awt.Frame parent, boolean modal) {
        super(null, false);
    }

    /**
     * Working entry point. It builds the widgets, centres the window on screen (null target), then
     * stores acesso for visualizar.
     */
    public DlgDisponibilidadeRecurso(Acesso acesso) {
        super(null, false);
        initComponents();
        setLocationRelativeTo(null);
        this.acesso = acesso;    
        
    }

    /**
     * Disposes the window. Shared by Cancelar, Imprimir and the F5/F6 hooks.
     */
    public void fechar() {
        this.dispose();
    }

    /**
     * Validates both dates, builds the optional filter fragments, picks one of three queries by
     * radio button and shows the matching report. ver is true for preview and false for printing.
     * The dates go to the report as separate raw strings and are not written into the SQL here.
     */
    private void visualizar(boolean ver) {
        // Both date texts are checked against the rules of the current SGBD. If either fails, the
        // else branch shows an alert and nothing is queried.
        if (Util.isDate(txtData1.getText(),acesso.getSgbd()) && Util.isDate(txtData2.getText() ,acesso.getSgbd())) {
            // where begins with AND because it extends the desdobrado query's own WHERE. where2
            // begins with WHERE because the other two queries filter a derived table that has
            // none. subtitulo collects a caption text for the range.
            String where = "", where2="", subtitulo = "";
            if (ckRecurso.isSelected()) {
               // On SQL Server, ID_RECURSO is compared directly with the two integer bounds.
               // Otherwise, both sides of each comparison use the RESULT of DIGITSONLY applied to
               // the code.
               if (acesso.isSqlServer()){
                where += "\nAND R.ID_RECURSO >= " + Util.parseSqlInt(txtRecurso1.getText()) + " AND R.ID_RECURSO <= " + Util.parseSqlInt(txtRecurso2.getText());
                where2 = "\nWHERE recurso >= " + Util.parseSqlInt(txtRecurso1.getText()) + " AND recurso <= " + Util.parseSqlInt(txtRecurso2.getText());                          
               }else{
                where += "\nAND (select RESULT from DIGITSONLY(R.ID_RECURSO)) >= " + Util.parseSqlInt(txtRecurso1.getText()) + " AND (select RESULT from DIGITSONLY(R.ID_RECURSO)) <= " + Util.parseSqlInt(txtRecurso2.getText()) + '\n';
                where2  = "\nWHERE (select RESULT from DIGITSONLY(recurso)) >= " + Util.parseSqlInt(txtRecurso1.getText()) + " AND (select RESULT from DIGITSONLY(recurso)) <= " + Util.parseSqlInt(txtRecurso2.getText()) + '\n';                                                                        
               }
                // The caption repeats the bound texts exactly as typed, not their parsed values.
                subtitulo += " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
            }
            
            // Only the desdobrado query appends this. The other two embed the same ORDER BY 1 in
            // their own text, after where2.
            String orderby = "\nORDER BY 1";
            if (chkRelatorio2.isSelected()){    
            
                // NIVEL is 1 when characters 6 to 9 of the code are '0000' and 2 otherwise. For
                // example, 123450000 gives 1 and 123450007 gives 2. Only rows with stored level 1
                // or 2 and a code not starting with '9' are selected.
                sql = "SELECT R.ID_RECURSO, R.NOME, case when SUBSTRING(ID_RECURSO FROM 6 FOR 4) = '0000' then 1 else 2 end as NIVEL \n"
                    + "FROM CONTABIL_RECURSO R\n"
                    + "WHERE R.NIVEL IN (1,2) AND SUBSTRING(ID_RECURSO FROM 1 FOR 1) <> '9'\n";
            System.out.println(sql);
   // The query is the fixed SELECT, then the resource AND conditions, then ORDER BY 1. The report
   // receives both raw date texts alongside it.
   RptDisponibilidadeAplicacaoDesdobrado rpt = new RptDisponibilidadeAplicacaoDesdobrado(acesso, ver, sql + where + orderby, txtData1.getText(), txtData2.getText());
    rpt.exibirRelatorio();
            
            
            }else if (chkRelatorio1.isSelected()){
                
                // Reduces level-1 codes to their first five characters plus '0000' (for example,
                // 123457890 → 123450000), and DISTINCT merges codes sharing that prefix. The name
                // is the exact match's NOME when non-empty. Otherwise it is the largest NOME among
                // codes with the same five-character prefix. COALESCE turns a missing match into
                // '', so the CASE can test for it. where2 then filters on the built code, not the
                // raw rows.
                sql = "SELECT recurso ,\n"
                    + "(CASE (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE cr.id_recurso=recurso) \n"
                    +"WHEN '' then (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE substring(cr.id_recurso,1,5)=substring(recurso,1,5)) \n"
                    +"else  (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE cr.id_recurso=recurso) END) as nome \n"
                    +"from (\n"
                    +"SELECT distinct substring(R.ID_RECURSO ,1, 5) + '0000' as recurso \n"
                    +"FROM CONTABIL_RECURSO R\n"
                    +"WHERE R.NIVEL = 1 AND SUBSTRING(ID_RECURSO , 1 , 1) <> '9' ) a\n"
                    + where2
                    + "\n ORDER BY 1";
                System.out.println(sql);
                RptDisponibilidadeAplicacao rpt = new RptDisponibilidadeAplicacao(acesso, ver, sql, txtData1.getText(), txtData2.getText());
                rpt.exibirRelatorio();
            }else{
                
                // Same shape as the first option, but with a three-character prefix padded by
                // '000000' (for example, 123457890 → 123000000). The fallback name is looked up by
                // that three-character prefix.
                sql    = "SELECT recurso ,\n"
                    + "(CASE (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE cr.id_recurso=recurso) \n"
                    +"WHEN '' then (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE substring(cr.id_recurso,1,3)=substring(recurso,1,3)) \n"
                    +"else  (SELECT coalesce(MAX(NOME),'') FROM CONTABIL_RECURSO cr WHERE cr.id_recurso=recurso) END) as nome \n"
                    +"from (\n"
                    +"SELECT distinct substring(R.ID_RECURSO ,1, 3) + '000000' as recurso \n"
                    +"FROM CONTABIL_RECURSO R\n"
                    +"WHERE R.NIVEL = 1 AND SUBSTRING(ID_RECURSO , 1 , 1) <> '9' ) a\n"
                    + where2
                    + "\n ORDER BY 1";
                System.out.println(sql);
                // Like the other two reports, it gets the built query plus both raw date texts.
                RptDisponibilidadeAplicacaoSintetico rpt = new RptDisponibilidadeAplicacaoSintetico(acesso, ver,sql, txtData1.getText(), txtData2.getText());
                rpt.exibirRelatorio();
            
            }
         } else {
            // Reached when either date fails Util.isDate. No query or report is built.
            Util.mensagemAlerta("Digite um intervalo de data válido!");
        }
    }
}
