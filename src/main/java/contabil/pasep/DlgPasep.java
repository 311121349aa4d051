/*
 * Lets the user print or preview PASEP calculations for a date period, and optionally a DARF, for
 * the current organ and exercise. The Imprimir, Visualizar and Cancelar buttons and the eventoF5,
 * eventoF6 and eventoF7 hooks all lead to fechar() or ok(visualizar). ok() fills in default dates
 * when no period is ticked, then builds one SQL listing of PASEP rows joined to their expense
 * ficha and despesa. It hands that listing to RptPasep. When the DARF box is ticked, the same
 * RptPasep computes the guide value from a narrower query, and RptDARF is shown with a due date
 * derived from the end date. Only the Acesso constructor builds the components and stores the
 * access object that both reports receive.
 */
package contabil.pasep;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import relatorio.RptDARF;
import relatorio.RptPasep;

public class DlgPasep extends HotkeyDialog {

    /**
     * Closes the dialog the same way the Cancelar button does.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Prints directly, without a preview, the same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    // Evento F3
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    // Evento F4
    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    // Evento F5
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same effect as eventoF5 and the Cancelar button.
            fechar();
        }
    }

    // Evento F6
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same effect as eventoF6 and the Imprimir button.
            ok(false);
        }
    }

    // Evento F12
    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    // Evento ENTER
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            Component c = getFocusOwner();

            // The check compares the exact class, so focus stays only on a plain JButton, where
            // ENTER is left to act on the button. Fields and any JButton subclass pass focus to
            // the next component.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * Creates new form DlgPasep
     */
    public DlgPasep(java.awt.Frame parent, boolean modal) {
        // Calls only the superclass, so no components are built. The Acesso constructor is the one
        // that yields a working dialog.
        super(parent, modal);
    }

    /**
     * Access object handed unchanged to RptPasep and RptDARF in ok().
     */
    private Acesso acesso;

    public DlgPasep(Acesso acesso) {

        // Chains to the (Frame, boolean) constructor with no parent and non-modal, then builds the
        // form. acesso is set last because nothing in initComponents reads it.
        this(null, false);

        initComponents();
        centralizar();

        this.acesso = acesso;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Group and Group_liquida are created here, but no button is added to either in this
        // method.
        Group = new javax.swing.ButtonGroup();
        Group_liquida = new javax.swing.ButtonGroup();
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
        jSeparator1 = new javax.swing.JSeparator();
        ckPeriodo = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        ckDarf = new javax.swing.JCheckBox();

        // Closing the window disposes it, the same result as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CÁLCULOS DE PASEPs");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: the title and subtitle are stacked on the left, and the icon sits on the
        // right. A stretchable gap between them takes up any extra width.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 128, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane gets the header at NORTH, the button bar at SOUTH and the options body
        // at CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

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

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The 98-pixel gap, growable to Short.MAX_VALUE, pushes the three buttons to the right
        // edge in the order Imprimir, Visualizar, Cancelar. The separator spans the full width
        // above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(98, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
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

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(217, 217, 217));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask matches the dd/MM/yyyy text that ok() writes and that Util.parseBrStrToDate
        // later reads from txtData2.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in the start date ticks the period box, so ok() keeps the typed dates instead of
        // replacing them. txtData2 has no such listener.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        ckDarf.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDarf.setText("Emitir DARF (PASEP, código 3703)");
        ckDarf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckDarf.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckDarf.setOpaque(false);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Two rows: the period checkbox, start date, the "à" label and the end date, then the DARF
        // checkbox on a line of its own.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckPeriodo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(131, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckDarf))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckDarf)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above, including the fixed date-field widths
        // of 88 and 94.
        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar previews, so visualizar is true.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
		ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Imprimir prints, so visualizar is false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtData1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        if (!ckPeriodo.isSelected()) {
            // Only ticks the box; releasing keys never unticks it.
            ckPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyReleased
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup Group_liquida;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckDarf;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    // End of variables declaration//GEN-END:variables

    private void fechar() {
        // Releases the dialog; it is not reused afterwards.
        dispose();
    }

    /**
     * Builds the title and SQL from the form state, shows the PASEP report, then optionally the
     * DARF. The dates are not part of the SQL; they reach RptPasep and RptDARF only as text
     * arguments.
     */
    private void ok(Boolean visualizar) {

        int opcao = 0;
        String titulo = "";
        String subtitulo = "";

        // opcao is 4 and subtitulo stays empty on every call; both are passed unchanged to
        // RptPasep.
        opcao = 4;

        // Without a ticked period, the fields are overwritten with the first day of the exercise
        // year through today. Any dates typed without ticking the box are therefore replaced
        // before the title and reports read them.
        if (!ckPeriodo.isSelected()) {
            // This format matches the field mask, so the text written here parses back the same
            // way later.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
            txtData1.setText("01/01/" + Global.exercicio);
            txtData2.setText(sdf.format(new java.util.Date()));
        }

        // The title shows the date text exactly as it stands in the fields after the defaulting
        // above.
        titulo = "CÁLCULOS DE PASEPs - " + txtData1.getText() + " à " + txtData2.getText();

        // Each PASEP row is joined to its expense ficha on ficha, exercise and organ together,
        // then to its despesa. The result is limited to the current organ (quoted as text) and
        // exercise (unquoted).
        String sql = "select P.NOME, P.EXPRESSAO, FD.ID_FICHA, D.ID_DESPESA, D.NOME\n"
                +"from CONTABIL_PASEP P\n"
                +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON (P.ID_FICHA=FD.ID_FICHA AND P.ID_EXERCICIO=FD.ID_EXERCICIO AND P.ID_ORGAO=FD.ID_ORGAO)\n"
                +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                +"where P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                +"and P.ID_EXERCICIO = "+Global.exercicio;
        // The DARF collects the PASEPs marked "Compor Guia".
        String sqlGuia = sql + "\nand P.COMPOE_GUIA <> 0";
          // ORDER BY is appended only after sqlGuia was copied from sql, so the guide query
          // carries no ordering. Only the listing is sorted, by its first column, P.NOME.
          sql += "\nORDER BY 1";
        
       // The report receives the visualizar flag, which decides print or preview, plus the SQL and
       // both date texts.
       RptPasep rpt = new RptPasep(this, acesso, visualizar, titulo, subtitulo, opcao, sql, txtData1.getText(), txtData2.getText());
       rpt.exibirRelatorio();
        // The DARF comes after the PASEP report. Its value is taken from the same RptPasep
        // instance, but computed over sqlGuia rather than the full listing.
        if (ckDarf.isSelected()) {
            // Due on the 25th of the month after the period.
            java.util.Calendar vencto = java.util.Calendar.getInstance();
            // Calendar.getInstance uses the default time zone and locale; only the end date
            // matters for the due date.
            vencto.setTime(Util.parseBrStrToDate(txtData2.getText()));
            // Adding a month first and setting the day second keeps the result on the 25th. If the
            // end date is the 31st and the next month has 30 days, add clamps to the 30th, and the
            // 25 then replaces it. A December end date rolls into January of the next year,
            // because add carries the year.
            vencto.add(java.util.Calendar.MONTH, 1);
            vencto.set(java.util.Calendar.DAY_OF_MONTH, 25);
            // The DARF gets the computed value, the end date text as typed, and the due date
            // turned back into text by Util.parseSqlToBrDate.
            new RptDARF(this, acesso, visualizar, rpt.getValorGuia(sqlGuia), txtData2.getText(),
                    Util.parseSqlToBrDate(vencto.getTime())).exibirRelatorio();
        }
    }
}
