/*
 * Collects filter and sort choices for a report on CONTABIL_ADIANTAMENTO rows, builds a SQL query
 * from them and hands it to RptEmissaoAdiantamento. The constructor taking Acesso lays out the
 * widgets, sizes and centres the dialog, and preloads both number bounds with one process id.
 * Imprimir and Visualizar, by button or by F6/F7, close the dialog and call visualizar. visualizar
 * calls montarRelatorio, which appends conditions to where, picks ord and sets sql, then passes
 * the joined text to the report. Two buscarFornecedor overloads fill the favorecido fields and
 * share the fornecedor_encontrado flag with the code field's focus-lost handler.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import relatorio.RptEmissaoAdiantamento;

/**
 * The F5, F6 and F7 hooks below repeat what the three buttons do; all query state lives in the
 * where, ord and sql fields declared further down.
 */
public class DlgEmissaoAdiantamento extends HotkeyDialog {

    /**
     * Holds the four sort radios; none starts selected, so montarRelatorio's default ORDER BY 1
     * applies until the user picks one.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rbNumero and rbPeriodo, so at any moment either the number range or the date range
     * filters the query, never both.
     */
    private ButtonGroup buttonGroup;
    /**
     * Sits outside both button groups; when checked, montarRelatorio adds the favorecido code
     * condition and visualizar builds the extra join text.
     */
    private JCheckBox ckFornecedor;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbNumero;
    private JRadioButton rbPeriodo;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    /**
     * A code typed here is looked up on every key release and both favorecido fields are cleared
     * on focus loss if the last lookup failed.
     */
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;
    /**
     * With txtNum2, the bounds of the ID_ADIANTAMENTO range; the Acesso constructor sets both to
     * the same id.
     */
    private EddyNumericField txtNum1;
    private EddyNumericField txtNum2;

    /**
     * Creates every widget, wires listeners to the private handlers and places three panels in the
     * content pane's BorderLayout: buttons at SOUTH, filters at CENTER and the title header at
     * NORTH. It must run before any other method touches a widget field, because those fields
     * start null.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtNum1 = new componente.EddyNumericField();
        txtNum2 = new componente.EddyNumericField();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        ckFornecedor = new javax.swing.JCheckBox();
        rbProcesso = new javax.swing.JRadioButton();
        rbFornec = new javax.swing.JRadioButton();
        rbVencimento = new javax.swing.JRadioButton();
        rbInicial = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        rbNumero = new JRadioButton();
        rbPeriodo = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing from the window frame disposes the dialog just as fechar does, without building
        // a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Gaining focus calls formWindowGainedFocus, whose body is empty; losing focus does
        // nothing.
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
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // The buttons are right-aligned in the order Imprimir, Visualizar, Cancelar: the leading
        // gap stretches from 58 up to Short.MAX_VALUE to push them right, and the separator spans
        // the full width above them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(58, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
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

        jLabel1.setBackground(new java.awt.Color(254, 254, 254));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("ao");

        txtNum1.setDecimalFormat("");
        txtNum1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // valorInteiro still checks the text, turning anything Util.isInteger rejects into NULL in
        // the query.
        txtNum1.setIntegerOnly(true);
        txtNum1.setName("ID_ADIANTAMENTO"); // NOI18N

        txtNum2.setDecimalFormat("");
        txtNum2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtNum2.setIntegerOnly(true);
        txtNum2.setName("ID_ADIANTAMENTO"); // NOI18N

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask gives the day/month/year text that montarRelatorio passes through
        // Util.brToJavaDate before quoting it.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Only the first date field has this listener, so typing there switches to period
        // filtering, while typing only in txtData2 leaves the selection as it was.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Focus loss clears both favorecido fields when the flag shows the last lookup failed; key
        // release runs the lookup by code.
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
        // Leaving the name field starts a search by name, which either fills both favorecido
        // fields or clears them.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFornecedor.setText("Favorecido:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        // rbProcesso, rbFornec, rbVencimento and rbInicial share GroupOrdem, so at most one sort
        // choice is active.
        GroupOrdem.add(rbProcesso);
        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbProcesso.setText("Ordem de Processo");
        rbProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbFornec);
        rbFornec.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbFornec.setText("Ordem de Favorecido");
        rbFornec.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbVencimento);
        rbVencimento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbVencimento.setText("Ordem de Vencimento");
        rbVencimento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbInicial);
        rbInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbInicial.setText("Ordem de Data Inicial");
        rbInicial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbNumero.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rbNumero);
        rbNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Preselected so that the process id set by the constructor forms the default filter.
        rbNumero.setSelected(true);
        rbNumero.setText("Processo Nº:");
        rbNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rbPeriodo);
        rbPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbPeriodo.setText("Período:");
        rbPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Body rows from top: number range, date range, favorecido checkbox, code and name fields,
        // a separator, then two columns of sort radios.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbFornec)
                    .add(rbProcesso))
                .add(30, 30, 30)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbVencimento)
                    .add(rbInicial))
                .addContainerGap(90, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckFornecedor)
                .addContainerGap(291, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 57, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFornecedor, javax.swing.GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addContainerGap())
            .add(jSeparator5, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbNumero)
                    .add(rbPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtNum1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel4)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtNum2, 0, 88, Short.MAX_VALUE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(66, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNum1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNum2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rbNumero)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbPeriodo)
                    .add(jLabel4)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(24, 24, 24)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbProcesso)
                    .add(rbInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbFornec)
                    .add(rbVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DO PROCESSO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Loaded from the classpath through getResource under /img.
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 88, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // pack sets the preferred size; centralizar_form then replaces it with a fixed 385 by 390.
        pack();
    }

    /**
     * Called on every window focus gain; the body is empty.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {
    }

    /**
     * Disposes first and then builds the report with ver true; Swing widgets keep their state
     * after dispose, so montarRelatorio can still read the selections.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
        visualizar(true);

    }

    /**
     * Only closes; no query is built and no report is shown.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Same flow as Visualizar but passes ver false to the report.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
        visualizar(false);
    }

    /**
     * Selecting rbPeriodo deselects rbNumero through buttonGroup, so a typed date takes effect and
     * the number range drops out of the query.
     */
    private void txtData1KeyReleased(java.awt.event.KeyEvent evt) {
        if (rbPeriodo.isSelected() == false) {
            rbPeriodo.setSelected(true);
        }
    }

    /**
     * When neither lookup found a favorecido, both fields are cleared, so montarRelatorio gets
     * empty code text, which valorInteiro turns into NULL.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        if (fornecedor_encontrado == false) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Runs on each keystroke: typing 1 then 2 looks up code 1, then code 12, and shows the name
     * found or an empty string. Non-integer text clears the name but leaves fornecedor_encontrado
     * unchanged.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Searches with whatever the name field holds; the String overload then sets both fields and
     * the flag.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Hotkey hook for F5, the same as Cancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hotkey hook for F6, the same as Imprimir: close, then report with ver false.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * Hotkey hook for F7, the same as Visualizar: close, then report with ver true.
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }

    /**
     * Built when the instance is created, from Global.exercicio and the quoted Global.Orgao.id. It
     * starts with a space so it can follow sql directly, and montarRelatorio appends its
     * conditions to it.
     */
    private String where = " WHERE A.ID_EXERCICIO = " + Global.exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Replaced on each montarRelatorio call by one ORDER BY clause.
     */
    private String ord = "";
    private Acesso acesso;
    /**
     * Set only in montarRelatorio: the SELECT and FROM part, to which visualizar appends where and
     * ord.
     */
    String sql = "";

    /**
     * Set by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost to decide
     * whether to clear the favorecido fields.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Builds no widgets and sets no acesso; every widget field stays null with this constructor,
     * so the handlers and visualizar need the other one.
     */
    public DlgEmissaoAdiantamento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Centres using the fixed size: on a 1920x1080 screen, x = (1920 - 385) / 2 = 767 after the
     * int cast and y = (1080 - 390) / 2 = 345.
     */
    private void centralizar_form() {
        this.setSize(385, 390);
        java.awt.Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) ((dimension.getWidth() - this.getSize().getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - this.getSize().getHeight()) / 2);
        this.setLocation(x, y);
    }

    /**
     * initComponents must come first: centralizar_form resizes the packed dialog and setValue
     * needs txtNum1 and txtNum2 to exist.
     */
    public DlgEmissaoAdiantamento(Acesso acesso, int id_processo) {
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        // Both bounds equal id_processo, so with rbNumero preselected the default condition is
        // BETWEEN id AND id, a single record.
        txtNum1.setValue(id_processo);
        txtNum2.setValue(id_processo);
    }

    /**
     * Releases the window; the other handlers call this before building the report.
     */
    public void fechar() {
        this.dispose();
    }

    /**
     * Builds the query with montarRelatorio and then the report, shown on screen when ver is true
     * and sent to print when false. The join text is non-empty only when ckFornecedor is checked
     * and is passed to the report separately, together with where.
     */
    private void visualizar(boolean ver) {
        montarRelatorio();

        String join = "";
        if (ckFornecedor.isSelected()) {
            join = join + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO";
        }

        // Writes the full query text to standard output before the report runs.
        System.out.println(sql + where + ord);

        // Receives the connection, the ver flag, the full query, this dialog as owner, the join
        // text and the where clause on its own.
        RptEmissaoAdiantamento rpt = new RptEmissaoAdiantamento(acesso, ver, sql + where + ord, this, join, where);
        rpt.exibirRelatorio();
    }

    /**
     * Sets where, ord and sql in that order; visualizar then joins them as sql + where + ord. For
     * example, rbNumero with bounds 10 and 15 appends "and A.ID_ADIANTAMENTO BETWEEN 10 AND 15"
     * between newlines.
     */
    private void montarRelatorio() {
        // The masked day/month/year texts are converted by Util.brToJavaDate and quoted, giving
        // A.DATA BETWEEN 'first' and 'second'.
        if (rbPeriodo.isSelected()) {
            where = where + "\nAND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " and " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        }

        if (rbNumero.isSelected()) {
            where = where + "\nand A.ID_ADIANTAMENTO BETWEEN " + valorInteiro(txtNum1.getText()) + " AND " + valorInteiro(txtNum2.getText()) + '\n';
        }

        // The F alias comes from the FORNECEDOR join already in sql; an empty or non-integer code
        // compares against NULL.
        if (ckFornecedor.isSelected()) {
            where = where + "\nand F.ID_FORNECEDOR = " + valorInteiro(txtCodFornecedor.getText()) + '\n';
        }
        
        // The default when no sort radio is selected. Positions refer to the select list: 1 is
        // A.ID_ADIANTAMENTO, 9 is F.NOME AS FORNECEDOR, 2 is A.DATA and 8 is A.DT_VENCIMENTO.
        ord = "ORDER BY 1";        
        if (rbProcesso.isSelected()) {
            ord = "";
            ord = ord + "ORDER BY 1\n";
        }
        
        if (rbFornec.isSelected()) {
            ord = "";
            ord = ord + "ORDER BY 9\n";
        }
        if (rbInicial.isSelected()) {
            ord = "";
            ord = ord + "ORDER BY 2\n";
        }
        if (rbVencimento.isSelected()) {
            ord = "";
            ord = ord + "ORDER BY 8\n";
        }       

        // Ends with a space so the where text, which also starts with a space, can follow
        // directly; the where and ord text uses the aliases A, E, F and SE defined here. The LEFT
        // JOIN keeps adiantamentos with no matching despesa, whose SE columns come back null.
        sql
                = "SELECT A.ID_ADIANTAMENTO, A.DATA, A.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, A.DT_TERMINO, A.DT_VENCIMENTO, \n"
                + "F.NOME AS FORNECEDOR, A.MOTIVO, A.VALOR, F.CPF_CNPJ, A.CONTA_NUMERO, A.AGENCIA, A.FEBRABAN, A.MOTIVO, A.OBS, A.AGENCIA, SE.ID_DESPESA AS DESPESA, SE.NOME AS NOME_DESPESA \n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO ";
    }

    /**
     * Normalises integer text for SQL: "007" becomes "7", while "" or "abc" becomes NULL, and a
     * comparison with NULL matches no rows in SQL.
     */
    private static String valorInteiro(String texto) {
        if (Util.isInteger(texto)) {
            return String.valueOf(Integer.parseInt(texto));
        }
        return "NULL";
    }

    /**
     * Looks up a name by code for the current órgão, returning it or an empty string, and records
     * in fornecedor_encontrado whether one was found.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
        return saida;
    }

    /**
     * A non-null result holds the code at index 0 and the name at index 1, and both go into the
     * fields; null clears both fields and the flag.
     */
    private void buscarFornecedor(String nome) {
        String fornecedor[] = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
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
