/*
 * Modal dialog that reads a write-off date range and an order choice. Clicking Imprimir or
 * Visualizar, or calling eventoF6, runs ok: it validates both dates, adds the WHERE, GROUP BY and
 * ORDER BY clauses to the base query, runs the report and disposes the dialog. Cancelar and
 * eventoF5 only dispose it. The (Frame, boolean) constructor neither builds the components nor
 * sets acesso, which ok reads. Only the Acesso constructor gives a form that can run the report.
 */
package patrimonio;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import patrimonio.relatorio.RptGrupoSyririaBaixa;

/**
 * Dialog that asks for a write-off period and order, then builds the SQL for the sub-group totals
 * of written-off assets and hands it to RptGrupoSyririaBaixa.
 */
public class DlgRptGrupoSyririaBaixa extends HotkeyDialog {

    /**
     * Only calls the HotkeyDialog constructor; no component exists until initComponents runs.
     */
    public DlgRptGrupoSyririaBaixa(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains to a modal dialog with no parent, then builds the form and stores acesso. ok needs
     * acesso for date validation.
     */
    public DlgRptGrupoSyririaBaixa(final Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds three regions: a header panel in the north, the date and order body in the
        // center, and the button bar in the south. Then pack sizes the window to their preferred
        // sizes.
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
        jSeparator6 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();

        // Closing the window disposes it, which is the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        // The header, the body panel and both radio buttons share this background, so the buttons
        // blend into the panel.
        jPanel1.setBackground(new java.awt.Color(247, 247, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para impressão...");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left. The icon sits on the right, pushed by a gap that
        // starts at 75 and can grow without limit. The separator spans the full width, at least
        // 359.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 75, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
        );
        // The icon stretches to the height of the title and subtitle, and the separator sits 4
        // pixels below them.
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // The button bar asks for 50 pixels of height in the south region.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The F5 in the label matches eventoF5, which closes the dialog just as this button does.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        // The F6 in the label matches eventoF6, which calls ok(false) just as this button does.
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
        // The buttons are right-aligned behind a leading gap of at least 46, in the order
        // Imprimir, Visualizar, Cancelar, with the separator spanning the bar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(46, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        // A 10-pixel separator sits above the buttons. Visualizar and Cancelar are fixed at 25
        // pixels high, while Imprimir may stretch.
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

        pnlCorpo.setBackground(new java.awt.Color(247, 247, 220));

        rbPlaca.setBackground(new java.awt.Color(247, 247, 220));
        // Both radio buttons share GroupOrdem and rbPlaca starts selected, so unless something
        // clears the group, exactly one of the two ORDER BY branches in ok applies.
        GroupOrdem.add(rbPlaca);
        rbPlaca.setSelected(true);
        // Selecting this option orders the report by p.ID_PLANO.
        rbPlaca.setText("Código Grupo");
        rbPlaca.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPlaca.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rbNome.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbNome);
        // Selecting this option orders the report by P.NOME.
        rbNome.setText("Nome Grupo");
        rbNome.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbNome.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("Ordem de Impressão");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Período de Baixa:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask allows two digits, two digits and four digits separated by slashes. ok passes
        // this raw text to Util.isDate and Util.brToJavaDate, and shows it unchanged in the
        // report's period line.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The date row is label, 67-wide start field, 6-wide "à", 67-wide end field, then a 65
        // gap. The radio row ends in a 171 gap, and the separator spans the width.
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
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                            .add(rbPlaca)
                            .add(18, 18, 18)
                            .add(rbNome)
                            .add(171, 171, 171))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(jLabel4)
                            .addContainerGap()))))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator6)
        );
        // From the top: a 14-pixel gap, the 21-high date fields, an unrelated gap, the 2-high
        // separator, the order label, the radio row, and a bottom gap of at least 13.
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
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbPlaca)
                    .add(rbNome))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>

    /**
     * Passes true as the visualizar flag; Imprimir passes false, and that is the only difference
     * between the two buttons.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {

        ok(true);

    }

    /**
     * Disposes without validating or running anything.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {

        fechar();

    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {

        ok(false);

    }

    /**
     * Same effect as the Cancelar button, matching its F5 label.
     */
    protected void eventoF5() {

        fechar();

    }

    /**
     * Same effect as the Imprimir button, matching its F6 label.
     */
    protected void eventoF6() {

        ok(false);

    }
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
    private javax.swing.JRadioButton rbNome;
    private javax.swing.JRadioButton rbPlaca;
    /**
     * Start and end of the write-off period that ok validates and puts into the BETWEEN clause.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;

    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    /**
     * Same action as eventoF5, written as an Action that a key binding can hold.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

            DlgRptGrupoSyririaBaixa.this.fechar();
        }
    }

    /**
     * Same action as eventoF6, written as an Action that a key binding can hold.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            DlgRptGrupoSyririaBaixa.this.ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Enter moves focus to the next component, like Tab. The class check is exact, so only a plain
     * JButton keeps focus; a JButton subclass would still pass focus on.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

            Component c = DlgRptGrupoSyririaBaixa.this.getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String tipo;
    private String anula;

    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so each key
     * fires its action whichever component in the dialog has focus.
     */
    private void configurarAtalhos() {

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);

    }
    private boolean grupo_encontrado = false;
    private Acesso acesso;
    private int n_tent = 0;

    /**
     * Used by Cancelar, eventoF5 and the end of ok; after dispose the dialog must not be reused.
     */
    private void fechar() {
        this.dispose();
    }

    private void ok(Boolean visualizar) {
        // The start date is checked before the end date, and the first failure alerts and returns,
        // so at most one message appears. Nothing compares the two dates; with the end before the
        // start, BETWEEN matches no rows.
        if (!Util.isDate(txtData1.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Selecione uma data inicial válida!");
            return;
        } else if (!Util.isDate(txtData2.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Selecione uma data final válida!");
            return;
        }
        // Keeps only rows with situation 'B' whose write-off date falls in the inclusive range.
        // GROUP BY 1,2,3 groups on the first three select columns: sub-group, plan id and name.
        // GROUP BY is part of this string because the final text is sql + where + ord, and ORDER
        // BY must come after it.
        String where = " WHERE T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " GROUP BY 1,2,3";
        String ord = "";

        // Each row sums the count of plates and the initial, current and depreciated values of one
        // SYRIRIA sub-group; the inner joins drop assets whose material, group or plan link is
        // missing.
        String sql = " SELECT G.GRUPO_SYRIRIA AS ID_GRUPO_SYRIRIA, p.ID_plano AS ID_SYRIRIA, p.NOME, COUNT(T.PLACA) AS QUANTIDADE,  SUM(T.VALOR) AS VALOR_INICIAL, SUM(T.VALOR_ATUAL) AS VALOR, SUM(T.VALOR_DEPRECIADO) AS VALOR_DEPRECIADO "
                + " FROM PATRIMONIO_TOMBAMENTO T \n INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL\n"
                + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA_PATRIMONIO\n"
                + " INNER JOIN CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ga.ID_REGPLANO\n";

        // The two ifs are independent, and the group lets only one button be selected, so at most
        // one assignment happens. If neither is selected, ord stays empty and the rows come
        // unordered.
        if (rbPlaca.isSelected()) {
            ord = " ORDER BY p.ID_PLANO";
        }
        if (rbNome.isSelected()) {
            ord = " ORDER BY P.NOME";
        }
       


        String titulo = "TOTALIZAÇÃO POR SUB-GRUPO BAIXADOS";
        // The period is built from the masked text as typed, not from the converted dates used in
        // the query.
        String periodo = "Período: " + txtData1.getText() + " á " + txtData2.getText();
         // Prints the full statement to standard output before the report runs.
         System.out.println(sql + where + ord);
        // The report gets the assembled SQL, title, period and this dialog. The dialog is disposed
        // once exibirRelatorio returns.
        RptGrupoSyririaBaixa rpt = new RptGrupoSyririaBaixa(acesso, visualizar, sql + where + ord, titulo, periodo, this);
        rpt.exibirRelatorio();
        fechar();

    }
}
