/*
 * Collects filter choices for a report of empenhos grouped by sub-function, builds one SQL query
 * from them and hands it to RptRestoFuncao. The int tipo given to the constructor picks between
 * two queries. With tipo 1, each empenho row shows its value less payments and variations.
 * Otherwise, each payment of the empenho is listed with its own date and value. The constructor
 * builds the widgets, stores acesso and fills the function combo from CONTABIL_FUNCAO. ok then
 * reads the radio buttons, check boxes and fields, appends one AND clause per active filter, runs
 * the report and disposes the dialog; cancel paths go straight to fechar.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import relatorio.RptRestoFuncao;

/**
 * Modal dialog whose widgets exist only after initComponents has run. The three-argument
 * constructor is the one that calls it, so the two-argument constructor on its own leaves every
 * component field null.
 */
public class DlgEmpenhoRestoSubFuncao extends HotkeyDialog {

    /**
     * Holds rdGeral and rdIndividual so only one of them is selected at a time; ok asks this group
     * whether rdIndividual is the chosen model.
     */
    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckFicha;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JCheckBox ckUnidade;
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
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdGeral;
    private javax.swing.JRadioButton rdIndividual;
    /**
     * Masked as two digits, two digits and four digits; ok converts the text with
     * Util.brToJavaDate and quotes it into the period filter.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * Integer-only bounds of the empenho number range; ok compares them as doubles first and then
     * writes their text unquoted into a BETWEEN clause.
     */
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    /**
     * Holds one CampoValor per level-1 row of CONTABIL_FUNCAO, filled by preencherFuncao and read
     * by ok only when rdIndividual is selected.
     */
    private javax.swing.JComboBox txtFuncao;
    /**
     * Bounds for the unit filter; unlike the empenho bounds, ok passes them through Util.quotarStr
     * before inserting them.
     */
    private componente.EddyNumericField txtUnid1;
    private componente.EddyNumericField txtUnid2;

    /**
     * Creates every widget and lays out three panels: a header added NORTH, the button bar added
     * SOUTH and the filter body added CENTER, then packs. Anything that touches a component field
     * must run after this, which is why the constructor calls it before labTitulo.setText and
     * preencherFuncao.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GroupOrdem = new javax.swing.ButtonGroup();
        Group = new javax.swing.ButtonGroup();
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
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdGeral = new javax.swing.JRadioButton();
        rdIndividual = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        txtFuncao = new javax.swing.JComboBox();
        ckUnidade = new javax.swing.JCheckBox();
        txtUnid1 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtUnid2 = new componente.EddyNumericField();

        // Closing the window disposes it, the same end state that fechar reaches.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is read from the classpath, so that resource has to be present for the header
        // to be built.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 175, Short.MAX_VALUE)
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
        // The content pane's BorderLayout places this header at the top; the button bar and filter
        // body are added SOUTH and CENTER further down.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler that calls ok or fechar. The F5 and F6
        // captions match eventoF5, eventoF6 and the key actions further down.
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
        // A growable 147-pixel gap pushes the three buttons to the right edge, while the separator
        // spans the full width above them with a 460-pixel preferred size.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(147, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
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
        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período de:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);
        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Empenho Nº:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);
        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");
        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("à");
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        // rdGeral starts selected, so unless the user picks rdIndividual, ok leaves the
        // sub-function equality out of the query.
        Group.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as sub-funções");
        rdGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdGeral.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdGeral.setOpaque(false);
        Group.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a sub-função selecionada");
        rdIndividual.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdIndividual.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdIndividual.setOpaque(false);
        txtFuncao.setFont(new java.awt.Font("Dialog", 0, 11));
        ckUnidade.setBackground(new java.awt.Color(255, 255, 255));
        ckUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        ckUnidade.setText("Unidade:");
        ckUnidade.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckUnidade.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckUnidade.setOpaque(false);
        txtUnid1.setForeground(new java.awt.Color(0, 0, 255));
        txtUnid1.setDecimalFormat("");
        txtUnid1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtUnid1.setIntegerOnly(true);
        txtUnid1.setName("");
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");
        txtUnid2.setForeground(new java.awt.Color(0, 0, 255));
        txtUnid2.setDecimalFormat("");
        txtUnid2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtUnid2.setIntegerOnly(true);
        txtUnid2.setName("");
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The period, empenho and unit rows share aligned columns. The bound fields sit in
        // non-resizable parallel groups, and the unit and empenho fields have zero minimum and
        // preferred sizes, so they take the width set by the 88-pixel date fields.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(ckFicha)
                    .add(ckUnidade))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtUnid1, 0, 0, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtFicha1, 0, 0, Short.MAX_VALUE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtUnid2, 0, 0, Short.MAX_VALUE)
                    .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                .addContainerGap(163, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdGeral)
                    .add(rdIndividual))
                .add(254, 254, 254))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(txtFuncao, 0, 431, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdGeral)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdIndividual)
                .add(4, 4, 4)
                .add(txtFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(ckPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(ckFicha))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckUnidade)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel4)
                        .add(txtUnid1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtUnid2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes of everything added above, so it has to
        // stay after the last getContentPane().add.
        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar passes true to ok; Imprimir, eventoF6 and EventoF6 all pass false.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Protected F5 handler with the same effect as Cancelar, disposing the dialog without building
     * a query.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Action form of the F5 behaviour, registered under the "F5" key in configurarAtalhos.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Action form of the F6 behaviour; it prints without preview exactly as the Imprimir button
     * does.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Enter moves focus to the next component unless the focus owner's class is exactly JButton.
     * Because the test compares classes rather than using instanceof, a JButton subclass still
     * gets transferFocus.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * One action instance per key is created with the dialog, and configurarAtalhos binds these
     * same objects.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Binds F3, F4, F5, F6, F12 and Enter in pnlCorpo's WHEN_IN_FOCUSED_WINDOW map, so they fire
     * wherever focus is inside the dialog window, not only when pnlCorpo itself has focus. The
     * InputMap entry and the ActionMap entry are linked by the key string, so each pair of puts
     * must use the same name.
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
    /**
     * Set from the constructor argument and shown in labTitulo. ok then replaces it with a fixed
     * title chosen by tipo before the report is built.
     */
    private String titulo;
    private boolean fornecedor_encontrado;
    private Acesso acesso;
    private int n_tent;
    /**
     * 1 selects the balance query filtered and sorted on E.DATA; any other value selects the
     * payment query on P.DATA.
     */
    private int tipo;

    /**
     * Only forwards to HotkeyDialog and resets two fields; no widget is created here.
     */
    public DlgEmpenhoRestoSubFuncao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        fornecedor_encontrado = false;
        n_tent = 0;
    }

    /**
     * Passes a null owner and modal true to the other constructor. Order matters here:
     * initComponents must run before labTitulo and txtFuncao are used, and acesso must be stored
     * before preencherFuncao queries through it.
     */
    public DlgEmpenhoRestoSubFuncao(Acesso acesso, String titulo, int tipo) {

        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.titulo = titulo;
        this.tipo = tipo;
        labTitulo.setText(titulo);
        preencherFuncao();

        // The period check box label follows the date column ok filters on: E.DATA for tipo 1 and
        // P.DATA otherwise.
        if (tipo == 1) {
            ckPeriodo.setText("Dat.Empenho");
        } else {
            ckPeriodo.setText("Data Pagto:");
        }
    }

    /**
     * ok calls this only after the report call returns; the cancel paths call it directly.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the query as sql (select and joins) + where (organ) + cmd (AND lines, one per active
     * filter) + ord. Every cmd piece starts with AND, so it must follow where. The method returns
     * with no report, leaving the dialog open, when the empenho range is reversed or cannot be
     * parsed.
     */
    private void ok(Boolean visualizar) {

        // Every query is limited to the organ in Global.Orgao.id. This is the only WHERE keyword;
        // all later pieces only add AND conditions.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        String conta = "";
        // The connection is used here only to look up the account list for the variation subquery.
        EddyConnection transacao = acesso.getEddyConexao();

        // From the exercise threshold on, the account list comes from Funcao.getListaContaCorrente
        // for the current exercise, and earlier exercises use two fixed codes. Either way the
        // string is pasted inside IN (...), so it has to be a comma-separated list of quoted
        // values.
        if (Global.exercicio >= 2017) {
            conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
        } else {
            conta = "'631990000', '632910100'";
        }

        // Correlated on the outer alias e, this sums payments of every empenho row sharing the
        // outer row's number, exercise and organ whose type is one of the four listed codes.
        // coalesce yields 0 when there are none, and the string carries its own parentheses.
        String sql_pagto = "(select coalesce(sum(pg.valor),0)\n"
                + "from contabil_pagamento pg join contabil_empenho ee on ee.id_regempenho = pg.id_regempenho\n"
                + "where ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao \n"
                + "and ee.tipo_despesa in ('EMR', 'ERA', 'SER', 'SRA')) ";

        // Correlated on empenho number, exercise (V.ANO) and organ, this sums variations whose
        // event debits or credits an account in the list or one of the two fixed codes. The sum is
        // negated, and coalesce turns the NULL of an empty set into 0. The string has no outer
        // parentheses, so the balance query wraps it.
        String sql_var = "select coalesce(sum(v.valor) * -1,0)\n"
                + "from CONTABIL_VARIACAO V\n"
                + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                + "where ((PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + ") )"
                + "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"
                + "AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                + "and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n";

        // Produces one row per empenho, or one per matching order item because of the left join,
        // with VALOR as the remaining balance. Example: E.VALOR 1000, payments 300 and variations
        // summing to -50 make the subquery return 50, giving 1000 - 300 - (50) = 650.
        if (tipo == 1) {
            sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA,\n"
                    + "FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, E.VALOR - " + sql_pagto + " - (" + sql_var + ") AS VALOR, FU.ID_FUNCAO||' '||FU.NOME AS SUB_FUNCAO, SU.ID_FUNCAO||' '||SU.NOME AS FUNCAO, IO.ID_ORDEM\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "\nLEFT JOIN CONTABIL_ORDEM_ITEM IO ON IO.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        } else {
            // The inner join with CONTABIL_PAGAMENTO gives one row per payment, so an empenho paid
            // in three parts appears three times, each with its own P.DATA and P.VALOR. In both
            // queries SU is the function row of the ficha and FU is its parent through ID_PARENTE,
            // and the inner joins drop rows where either is missing.
            sql = "SELECT P.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA,\n"
                    + "FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, P.VALOR, FU.ID_FUNCAO||' '||FU.NOME AS SUB_FUNCAO, SU.ID_FUNCAO||' '||SU.NOME AS FUNCAO, IO.ID_ORDEM\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "\nLEFT JOIN CONTABIL_ORDEM_ITEM IO ON IO.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        }

        // The report title depends only on tipo and overwrites the title passed to the
        // constructor.
        if (tipo == 1) {
            titulo = "LISTAGEM GERAL DE RESTOS A PAGAR POR SUB-FUNÇÃO";
        } else {
            titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR POR SUB-FUNÇÃO";
        }

        // The type filter keeps two codes for tipo 1 and four for other values.
        if (tipo == 1) {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'ERA')\n";
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n";
        }

        // Applies only in individual mode. The combo item is cast back to CampoValor and its
        // getId() is quoted into an equality on SU.ID_FUNCAO, so an entry has to be selected.
        if (Group.isSelected(rdIndividual.getModel())) {
            CampoValor cv = (CampoValor) txtFuncao.getSelectedItem();
            cmd += "AND SU.ID_FUNCAO = " + Util.quotarStr(cv.getId());
        }

        // Both bounds are converted with Util.brToJavaDate and quoted. The column follows tipo, so
        // the period always matches the date selected as the query's first column.
        if (ckPeriodo.isSelected()) {
            if (tipo == 1) {
                cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            } else {
                cmd += "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            }
            // The period starts the subtitle with no leading space, while later pieces add one, so
            // with the period off the subtitle begins with a space. Example: all three filters
            // give "PERIODO d1 A d2 FICHA 10 A 20 UNIDADE 1 A 5".
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }

        // A ParseException from either field prints its trace and ends ok with no report, leaving
        // the dialog open. Example: bounds 10 and 20 pass the check and add AND E.ID_EMPENHO
        // BETWEEN 10 AND 20.
        if (ckFicha.isSelected()) {
            try {
                // faixa invertida: não gera o relatório
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_EMPENHO BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Filters on EX.ID_UNIDADE from the left-joined unit table. Rows with no matching unit
        // have NULL there, so BETWEEN excludes them.
        if (ckUnidade.isSelected()) {
            cmd += "AND EX.ID_UNIDADE BETWEEN " + Util.quotarStr(txtUnid1.getText()) + " AND " + Util.quotarStr(txtUnid2.getText()) + '\n';
            subtitulo += " UNIDADE " + txtUnid1.getText() + " A " + txtUnid2.getText();
        }

        // Rows are sorted by the SU function id and then by the same date column the period filter
        // uses.
        if (tipo == 1) {
            ord = "ORDER BY SU.ID_FUNCAO, E.DATA";
        } else {
            ord = "ORDER BY SU.ID_FUNCAO, P.DATA";
        }

        // Writes the complete query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // The report receives the preview flag, the assembled query, the fixed title and the built
        // subtitle. fechar runs only if exibirRelatorio returns normally.
        RptRestoFuncao rpt = new RptRestoFuncao(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo);
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * Loads the level-1 rows of CONTABIL_FUNCAO, ordered by ID_FUNCAO, into the combo. With no
     * rows the combo stays empty. It is called only from the constructor, so items are added once
     * per dialog.
     */
    private void preencherFuncao() {
        String sql = "SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 1 ORDER BY ID_FUNCAO";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Each row's first column is used twice: joined with the name as the visible text "id
            // - name", and alone as the second CampoValor argument that ok later reads back
            // through getId().
            txtFuncao.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

}
