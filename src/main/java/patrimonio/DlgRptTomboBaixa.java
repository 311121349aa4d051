/*
 * Shows a modal dialog that asks for a disposal date range and a sort order, then runs a report of
 * disposed assets. ok checks both typed dates, then joins each disposed tombamento row to its
 * sector and material, keeps rows whose disposal date falls in the range, and sorts by the chosen
 * radio button. It passes the SQL, a title and a period line to RptTomboBaixa, which shows it as a
 * preview or prints it. The dialog then closes. Buttons, the protected F5/F6 hooks and the inner
 * key actions all lead to either ok or fechar.
 */
package patrimonio;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import patrimonio.relatorio.RptTomboBaixa;

public class DlgRptTomboBaixa extends HotkeyDialog {

    /**
     * Creates new form DlgRptTomboBaixa
     */
    public DlgRptTomboBaixa(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no owner frame, then builds the widgets, then keeps acesso. ok
     * reads acesso.getSgbd() and passes acesso to the report, so a null acesso makes the first
     * Preview or Print fail.
     */
    public DlgRptTomboBaixa(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
    }

    /**
     * The one exit path for Cancel, F5 and a finished report; it releases the window's resources.
     */
    private void fechar() {
        dispose();
    }

    /**
     * visualizar is true for a screen preview and false for direct printing. It is passed
     * unchanged to RptTomboBaixa. The method returns early, leaving the dialog open, when either
     * date fails validation.
     */
    private void ok(Boolean visualizar) {
        // Both dates are checked against the database type from acesso before any SQL is built.
        // The first failure shows an alert and stops, so the user fixes one field at a time.
        if (!Util.isDate(txtData1.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Selecione uma data inicial válida!");
            return;
        }

        if (!Util.isDate(txtData2.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Selecione uma data final válida!");
            return;
        }

        // SITUACAO = 'B' keeps only disposed rows. BETWEEN includes both end dates. Each date is
        // converted from the typed text by Util.brToJavaDate and then wrapped by Util.quotarStr
        // before it goes into the SQL.
        String where = " WHERE T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN "
                + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        // Stays empty only if no ordering button is selected. The query then runs without an ORDER
        // BY.
        String ord = "";

        // Inner joins drop any tombamento row whose setor or material has no match. Such assets
        // never appear in the report.
        String sql = " SELECT T.PLACA, T.DT_AQUISICAO, T.DT_BAIXA, T.MOTIVO, T.VALOR_ATUAL, "
                + " S.NOME AS SETOR, M.NOME AS MATERIAL"
                + " FROM PATRIMONIO_TOMBAMENTO T "
                + " INNER JOIN PATRIMONIO_SETOR S ON S.ID_SETOR = T.ID_SETOR "
                + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL ";

        // These are separate ifs, not else-ifs. It still yields one ORDER BY because all five
        // buttons share GroupOrdem, so at most one is selected at a time.
        if (rbPlaca.isSelected()) {
            ord = " ORDER BY T.PLACA";
        }

        if (rbNome.isSelected()) {
            ord = " ORDER BY M.NOME";
        }

        if (rbSetor.isSelected()) {
            ord = " ORDER BY S.NOME";
        }

        if (rbDtAquisicao.isSelected()) {
            ord = " ORDER BY T.DT_AQUISICAO";
        }
        if (rbDtBaixa.isSelected()) {
            ord = " ORDER BY T.DT_BAIXA";
        }

        String titulo = "LISTAGEM DE BENS PATRIMONIAIS BAIXADOS POR PERÍODO";
        // Shows the dates exactly as typed in the masked fields, not the converted values used in
        // the query.
        String periodo = "Período: " + txtData1.getText() + " á " + txtData2.getText();

        // Writes the complete query to standard output before the report is built.
        System.out.println(sql + where + ord);
        // The pieces are joined in the order SELECT, WHERE, ORDER BY. Any new filter must go into
        // where, not after ord, or the SQL breaks.
        RptTomboBaixa rpt = new RptTomboBaixa(acesso, visualizar, sql + where + ord, titulo, periodo, this);
        rpt.exibirRelatorio();
        // The dialog closes after exhibirRelatorio returns, whether it was a preview or a print.
        fechar();
    }

    /**
     * Lays out three areas in the content pane's BorderLayout: a header in NORTH, the fields and
     * ordering in CENTER, and the buttons in SOUTH. pack() at the end sizes the window from the
     * preferred sizes set here.
     */
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        rbPlaca = new javax.swing.JRadioButton();
        rbNome = new javax.swing.JRadioButton();
        rbSetor = new javax.swing.JRadioButton();
        rbDtAquisicao = new javax.swing.JRadioButton();
        rbDtBaixa = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();

        // Closing the window with the title-bar button disposes it, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(247, 247, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para impressão...");

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 39, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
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
                .add(4, 4, 4)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The header keeps its preferred height of 65 in NORTH. The body in CENTER takes any extra
        // space.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+C works as a second keyboard route to Cancel, next to the F5 label.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button forwards to a named handler, which calls either fechar or ok with the right
        // preview flag.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // jPanel4 fills jPanel2, which has a preferred height of 50 and sits in the window's SOUTH
        // area.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(247, 247, 220));

        rbPlaca.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbPlaca);
        // Placa is selected from the start, so ok has an ORDER BY even if the user never touches
        // the ordering.
        rbPlaca.setSelected(true);
        rbPlaca.setText("Placa");
        rbPlaca.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPlaca.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rbNome.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbNome);
        rbNome.setText("Nome");
        rbNome.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbNome.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rbSetor.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbSetor);
        rbSetor.setText("Setor");
        rbSetor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbSetor.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rbDtAquisicao.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbDtAquisicao);
        rbDtAquisicao.setText("Data Aquisicao");
        rbDtAquisicao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbDtAquisicao.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rbDtBaixa.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbDtBaixa);
        rbDtBaixa.setText("Data de Baixa");
        rbDtBaixa.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbDtBaixa.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("Ordem de Impressão");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Período de Baixa:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask takes digits only, in the day/month/year shape that ok validates with
        // Util.isDate and converts with Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        // The same mask as the start date, so both ends of the range are parsed the same way.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(65, 65, 65))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rbPlaca)
                                    .add(rbNome))
                                .add(42, 42, 42)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rbSetor)
                                    .add(rbDtAquisicao))
                                .add(32, 32, 32)
                                .add(rbDtBaixa)))
                        .addContainerGap())))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator6)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rbPlaca)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rbNome))
                    .add(rbDtBaixa)
                    .add(rbSetor)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(rbDtAquisicao)))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // The body goes in CENTER last, after NORTH and SOUTH are set, and then pack computes the
        // window size.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Preview path: visualizar is true, so the report is shown on screen.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        this.ok(true);
    }

    /**
     * Cancel closes the dialog without validating or building any query.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: visualizar is false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 hook, matching the Cancel button's label.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, matching the Print button's label. It runs the same validation and query as the
     * button.
     */
    protected void eventoF6() {
        ok(false);
    }


    /**
     * Mapped to F3 by configurarAtalhos. Its action body is empty, so pressing F3 does nothing
     * here.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Mapped to F4 by configurarAtalhos, with an empty body like EventoF3.
     */
    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Keyboard action for F5 that closes the dialog, as the Cancel button does.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Keyboard action for F6 that prints without a preview, as the Print button does.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * Mapped to F12 by configurarAtalhos. The body is empty, so the key has no effect.
     */
    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter move to the next focusable component, like Tab, so the user can go from the
     * first date to the second.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            java.awt.Component c = getFocusOwner();
            // The class comparison is exact. Enter is ignored only when the focus owner is a plain
            // JButton, and a JButton subclass still passes focus on.
            if (c.getClass() != javax.swing.JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Created during field initialization, before the constructor body runs, so these actions
     * exist before configurarAtalhos can map them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Maps F3, F4, F5, F6, F12 and Enter to the action objects above, through pnlCorpo's input and
     * action maps. pnlCorpo is created in initComponents, so this must run after it.
     */
    private void configurarAtalhos() {
        int keyPress;
        // Zero means no modifier, so each key fires only when pressed without Shift, Ctrl or Alt.
        int keyMod = 0;
        keyPress = KeyEvent.VK_F3;
        // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in this dialog has focus,
        // not only when pnlCorpo itself is focused.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        keyPress = KeyEvent.VK_F4;
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        keyPress = KeyEvent.VK_F5;
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        keyPress = KeyEvent.VK_F6;
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        keyPress = KeyEvent.VK_F12;
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        keyPress = KeyEvent.VK_ENTER;
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyPress, keyMod), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    private String tipo, anula;
    private boolean grupo_encontrado = false;
    /**
     * Supplies the database type that date validation needs and the connection context handed to
     * RptTomboBaixa.
     */
    private componente.Acesso acesso;
    private int n_tent = 0;
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbDtAquisicao;
    private javax.swing.JRadioButton rbDtBaixa;
    private javax.swing.JRadioButton rbNome;
    private javax.swing.JRadioButton rbPlaca;
    private javax.swing.JRadioButton rbSetor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    // End of variables declaration
}
