/*
 * Collects report filters in a modal dialog and turns them into one SQL query over commitment
 * records, which it hands to RptLanctoEmpenho for preview or printing. The four-argument
 * constructor builds the widgets and stores the tipo and anula codes. For tipo "EMR" it also locks
 * the record-type choice to cancellations. The Imprimir and Visualizar buttons and the F6 and F7
 * hooks all call ok, which reads the radio groups, checkboxes and range fields, appends WHERE and
 * ORDER BY fragments to a fixed SELECT, and disposes the dialog once the report has been shown. A
 * reversed or unparsable number or ficha range makes ok return early, leaving the dialog open,
 * while Cancelar and F5 just dispose it.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptLanctoEmpenho;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are overridden below so the
 * function keys named on the buttons trigger the same actions as the buttons.
 */
public class DlgImprimirEmpenho extends HotkeyDialog {

    /**
     * Sort-order group holding rdData, rdFicha and rdValor; ok maps the chosen button to the ORDER
     * BY clause, and rdData starts selected so a choice exists before the user touches it.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Record-type group holding rdTodos, rdReceita and rdAnulada; ok maps the chosen button both
     * to the TIPO_DESPESA filter and to the listing title sent to the report.
     */
    private ButtonGroup buttonGroup;
    /**
     * These three checkboxes switch the ficha, number and period filters on; ok ignores a filter's
     * text fields unless its box is ticked, and typing in any of those fields ticks the box.
     */
    private JCheckBox chkFicha;
    private JCheckBox chkNumero;
    private JCheckBox chkPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAnulada;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdReceita;
    private JRadioButton rdTodos;
    private JRadioButton rdValor;
    /**
     * Period bounds typed under the ##/##/#### mask; ok passes the text of each through
     * Util.brToJavaDate before quoting it into the query, and uses the raw text in the subtitle.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Inclusive ficha and commitment number ranges; ok reads each field both as a double for the
     * order check and as text for the BETWEEN clause and subtitle.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;
    /**
     * Record-type code from the caller; it is the TIPO_DESPESA value for plain commitments,
     * chooses the title wording, adds the exercise filter when it equals "EMO", and is forwarded
     * to the report. It must not be null, because the constructor and ok call equals on it.
     */
    private String tipo;
    /**
     * Cancellation code paired with tipo; used by the "all" and "only cancellations" type filters.
     */
    private String anula;
    /**
     * Starts as the constructor's title and is shown in labTitulo; ok overwrites the field with a
     * fixed listing title before building the report, so the dialog header keeps the original
     * text.
     */
    private String titulo;
    /**
     * Session object from the caller, passed unchanged to the report constructor.
     */
    Acesso acesso;

    /**
     * Builds every widget, wires the key and button listeners, places the header at NORTH, the
     * filter body at CENTER and the button bar at SOUTH, then packs. Only the four-argument
     * constructor calls it, so the two-argument constructor alone leaves every widget field null.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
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
        chkPeriodo = new javax.swing.JCheckBox();
        chkNumero = new javax.swing.JCheckBox();
        txtNumero1 = new componente.EddyNumericField();
        txtNumero2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdTodos = new javax.swing.JRadioButton();
        rdReceita = new javax.swing.JRadioButton();
        rdAnulada = new javax.swing.JRadioButton();
        rdData = new javax.swing.JRadioButton();
        rdFicha = new javax.swing.JRadioButton();
        rdValor = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        chkFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();

        // Closing the window disposes it, which is the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Loads the header icon from the classpath, so /img/imprimir_48.png must be packaged with
        // the application for the dialog to build.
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 68, Short.MAX_VALUE)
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

        // Header goes NORTH; the button bar is added SOUTH and the filter body CENTER further
        // down, so only the body grows when the dialog is resized.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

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
                .addContainerGap(15, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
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

        chkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkPeriodo.setOpaque(false);

        chkNumero.setBackground(new java.awt.Color(255, 255, 255));
        chkNumero.setText("Número :");
        chkNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkNumero.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkNumero.setOpaque(false);

        txtNumero1.setForeground(new java.awt.Color(0, 0, 255));
        // Integer-only entry with an empty decimal format; ok relies on getDoubleValue for the
        // range check and on getText for the SQL, so both views must agree on the same whole
        // number.
        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNumero1.setIntegerOnly(true);
        txtNumero1.setName(""); // NOI18N
        txtNumero1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNumero1KeyTyped(evt);
            }
        });

        txtNumero2.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNumero2.setIntegerOnly(true);
        txtNumero2.setName(""); // NOI18N
        txtNumero2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNumero2KeyTyped(evt);
            }
        });

        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Fixed-width date mask; the period filter and subtitle both use the masked text exactly
        // as typed.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtData1KeyTyped(evt);
            }
        });

        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtData2KeyTyped(evt);
            }
        });

        // rdTodos starts selected, so ok has a type filter even if the user changes nothing; for
        // tipo "EMR" the constructor moves the selection to rdAnulada.
        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdTodos);
        rdTodos.setSelected(true);
        rdTodos.setText("Empenhos e anulações");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        rdReceita.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdReceita);
        rdReceita.setText("Somente os empenhos");
        rdReceita.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdReceita.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdReceita.setOpaque(false);

        rdAnulada.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdAnulada);
        rdAnulada.setText("Somente as anulações");
        rdAnulada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAnulada.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdAnulada.setOpaque(false);

        // rdData starts selected, giving date order by default.
        rdData.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdData.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdData.setOpaque(false);

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFicha.setOpaque(false);

        rdValor.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setText("Odem de valor");
        rdValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdValor.setOpaque(false);

        chkFicha.setBackground(new java.awt.Color(255, 255, 255));
        chkFicha.setText("Ficha:");
        chkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkFicha.setOpaque(false);

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N
        txtFicha1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtFicha1KeyTyped(evt);
            }
        });

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N
        txtFicha2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtFicha2KeyTyped(evt);
            }
        });

        jLabel4.setText("à");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdTodos)
                .addContainerGap(210, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdReceita)
                .addContainerGap(211, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdAnulada)
                .addContainerGap(214, Short.MAX_VALUE))
            .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkNumero)
                    .add(chkFicha)
                    .add(chkPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtNumero1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)
                    .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                    .add(txtNumero2, 0, 0, Short.MAX_VALUE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE))
                .add(93, 93, 93))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdData)
                    .add(rdFicha)
                    .add(rdValor))
                .addContainerGap(252, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdReceita)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdAnulada)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkPeriodo)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkNumero)
                    .add(txtNumero1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtNumero2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkFicha)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the layouts' preferred sizes; the body width is driven by the
        // 361-pixel separators.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The six keyTyped handlers below tick the checkbox that owns their field, so typing a bound
     * enables that filter; none of them untick it, so clearing a field leaves the filter on with
     * whatever text remains.
     */
    private void txtFicha2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha2KeyTyped
        chkFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha2KeyTyped

    private void txtFicha1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha1KeyTyped
        chkFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha1KeyTyped

    private void txtNumero2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumero2KeyTyped
        chkNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero2KeyTyped

    private void txtNumero1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumero1KeyTyped
        chkNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero1KeyTyped

    private void txtData2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyTyped
        chkPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData2KeyTyped

    private void txtData1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyTyped
        chkPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyTyped

    /**
     * Visualizar passes true and Imprimir passes false; ok only forwards this flag to the report
     * constructor.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }// GEN-LAST:event_btnCancelarActionPerformed
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }// GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 hook from HotkeyDialog, matching the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();

    }

    /**
     * F6 hook, matching "F6 - Imprimir" by calling ok with false.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 hook, matching "F7 - Visualizar" by calling ok with true.
     */
    protected void eventoF7() {
        ok(true);
    }
    int n_tent = 0;
    /**
     * Only calls the HotkeyDialog constructor and creates no widgets; on its own it yields an
     * empty dialog, so it serves as the first step of the four-argument constructor.
     */
    public DlgImprimirEmpenho(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a modal dialog with no owner frame. initComponents must run before labTitulo is set
     * and before the EMR branch touches the radio buttons, otherwise those fields are still null.
     */
    public DlgImprimirEmpenho(Acesso acesso, String titulo, String tipo, String anula) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;

        // The header shows the caller's title; ok later replaces only the titulo field, never this
        // label.
        labTitulo.setText(titulo);

        // For "EMR" only cancellations can be listed. Inside a ButtonGroup, setSelected(false)
        // does not clear a selection, so it is rdAnulada.setSelected(true) that actually moves it,
        // and disabling all three buttons stops the user from changing it back.
        if (this.tipo.equals("EMR")) {
            rdTodos.setSelected(false);
            rdTodos.setEnabled(false);
            rdReceita.setSelected(false);
            rdReceita.setEnabled(false);
            rdAnulada.setSelected(true);
            rdAnulada.setEnabled(false);
        }


    }

    /**
     * Disposes the dialog; used by Cancelar, F5, and at the end of a successful ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Assembles the query as sql + where + cmd + ord: the fixed SELECT with joins, the organ
     * filter, the type filter, any range filters, then ORDER BY. Every fragment after WHERE begins
     * with AND and ends with a newline, so any number of them can be appended in sequence.
     */
    private void ok(Boolean visualizar) {

        // The organ filter comes from Global.Orgao.id; the exercise filter from Global.exercicio
        // is added only when tipo is "EMO", so "EMR" listings span every exercise of the organ.
        // For "EMO" this reads "WHERE E.ID_ORGAO = <quoted id> AND E.ID_EXERCICIO = <exercicio>".
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+(tipo.equals("EMO")?" AND E.ID_EXERCICIO = "+Global.exercicio:"")+"\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        // The inner joins drop any commitment lacking a ficha in the same organ and exercise, a
        // matching expense sub-element, or a supplier in the organ. COMPRA is a left join, so
        // commitments with no purchase still appear, with a null ID_RCMS.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_COMPRA, C.ID_RCMS, E.ID_EXERCICIO, E.TIPO_DESPESA \n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"+
                "LEFT JOIN COMPRA C on C.ID_COMPRA = E.ID_COMPRA and C.ID_EXERCICIO = E.ID_EXERCICIO and C.ID_ORGAO = E.ID_ORGAO\n";
        
        // One type branch runs because the group starts with a selection; each one replaces the
        // empty cmd and sets the report title.
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            // Lists both codes: with tipo "EMO" and a cancellation code X this becomes "AND
            // E.TIPO_DESPESA IN (<quoted EMO>, <quoted X>)".
            cmd = "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipo) + ", " + Util.quotarStr(anula) + ")\n";
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM GERAL DE EMPENHOS ORÇAMENTARIOS ";
            } else {
                titulo = "LISTAGEM GERAL DE EMPENHOS RESTOS A PAGAR ";
            }

        } else if (buttonGroup.isSelected(rdReceita.getModel())) {
            // Filters on tipo alone; note the non-"EMO" title here differs from the "all" branch
            // only in dropping "EMPENHOS".
            cmd = "AND E.TIPO_DESPESA = " + Util.quotarStr(tipo) + "\n";
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ";
            } else {
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR ";
            }

        } else if (buttonGroup.isSelected(rdAnulada.getModel())) {
            // Cancellations match either anula or a second fixed code picked by tipo, 'SOA' for
            // "EMO" and 'SRA' otherwise. The closing parenthesis is appended in each branch so the
            // OR stays grouped and cannot widen the surrounding AND chain.
            cmd = "AND (E.TIPO_DESPESA = " + Util.quotarStr(anula) + " OR E.TIPO_DESPESA = ";
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ";
                cmd += "'SOA')\n";
            } else {
                titulo = "LISTAGEM DE RESTOS A PAGAR ANULADOS ";
                cmd += "'SRA')\n";

            }

        }

        // The period filter is the only one that assigns subtitulo; the later range filters append
        // to it with a leading space, so without a period the subtitle starts with a space.
        if (chkPeriodo.isSelected()) {
            // BETWEEN is inclusive at both ends. The dates are not compared here, so a reversed
            // period reaches the query as typed and BETWEEN then matches no rows.
            cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }


        // Number range: bounds 10 and 20 append "AND E.ID_EMPENHO BETWEEN 10 AND 20" and " EMPENHO
        // 10 A 20"; bounds 20 and 10 return before any report is made, leaving the dialog open.
        if (chkNumero.isSelected()) {
            try {
                // getDoubleValue may throw ParseException, caught below; returning discards the
                // partly built local strings, so nothing leaks into a later call.
                if (txtNumero1.getDoubleValue() > txtNumero2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_EMPENHO BETWEEN " + txtNumero1.getText() + " AND " + txtNumero2.getText()+"\n";
                subtitulo += " EMPENHO " + txtNumero1.getText() + " A " + txtNumero2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }

        }

        // Same rules as the number range: a reversed range or a parse failure ends ok silently.
        if (chkFicha.isSelected()) {
            // Equal ends pass the check, so bounds 5 and 5 select the single ficha 5.
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText()+"\n";
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }

        }
        // Maps the order group to ORDER BY; the final else gives date order if no button in the
        // group is selected.
        if (GroupOrdem.isSelected(rdData.getModel())) {
            ord = "ORDER BY E.DATA\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            ord = "ORDER BY E.ID_FICHA\n";
        } else if (GroupOrdem.isSelected(rdValor.getModel())) {
            ord = "ORDER BY E.VALOR\n";
        } else {
            ord = "ORDER BY E.DATA";
        }
        
        // Prints the full query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // Passes this dialog as owner, the session, the preview flag, the assembled query, the
        // listing title chosen above, the subtitle and tipo.
        RptLanctoEmpenho rpt = new RptLanctoEmpenho(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo);
        rpt.exibirRelatorio();
        // Disposes only after exibirRelatorio returns; the early returns above skip both the
        // report and this close.
        fechar();


    }
}
