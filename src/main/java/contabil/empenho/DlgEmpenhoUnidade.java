/*
 * Swing dialog that gathers filters for a listing of empenhos grouped by unidade executora, turns
 * them into an SQL query and hands that query to relatorio.RptEmpenhoUnidade for printing or
 * preview. The four-argument constructor builds the components and reads the exercise from
 * contabil.Global.exercicio. It then calls atualizaCampos, which sets default dates and loads the
 * unit and expense-group combos through acesso; leaving the exercise field repeats that step. The
 * supplier fields share the fornecedor_encontrado flag across their key and focus handlers and
 * buscarFornecedor, so a typed code is kept only after a lookup confirms it. Imprimir, Visualizar,
 * F6 and F7 all end in ok, which validates the checked filters, appends AND lines to a fixed
 * SELECT and closes the dialog once the report has been shown.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Frame;
import java.text.ParseException;
import java.util.Vector;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are overridden below to do the
 * same as the Cancelar, Imprimir and Visualizar buttons.
 */
public class DlgEmpenhoUnidade extends HotkeyDialog {

    /**
     * True only while the code and name fields hold values written by a successful
     * buscarFornecedor. Any non-Enter key release in the code field resets it, and focus loss on
     * that field clears both fields while it is false.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Report kind: exactly "EMO" filters E.TIPO_DESPESA to 'EMO', and any other value filters to
     * 'EMR'. It is also forwarded to the report unchanged, and it must not be null because ok
     * calls tipo.equals on it.
     */
    private String tipo;
    /**
     * Shown in labTitulo at construction, then replaced in ok by a fixed heading chosen from tipo
     * before being passed to the report. The caller's text therefore only reaches the header
     * label.
     */
    private String titulo;
    /**
     * Database access used by both combo loaders, the supplier lookup and the report. It must be
     * assigned before atualizaCampos runs, which the constructor does.
     */
    private Acesso acesso;
    /**
     * Exercise year parsed from spiAno in atualizaCampos. It feeds the combo queries (raised to
     * 2013 when lower), the default date range and the E.ID_EXERCICIO condition in ok.
     */
    private int exercicio;

    /**
     * Builds and lays out the components: a header panel at NORTH, the button bar at SOUTH and the
     * filter body at CENTER, then packs the dialog. It must run before any handler or
     * atualizaCampos, since every component field starts null.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Group pairs rdTodos with rdSelecao, and buttonGroup1 pairs rdDivididaUnidade with
        // rdContinua1, so each pair allows a single choice.
        Group = new javax.swing.ButtonGroup();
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
        jSeparator1 = new javax.swing.JSeparator();
        ckPeriodo = new javax.swing.JCheckBox();
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdTodos = new javax.swing.JRadioButton();
        rdSelecao = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        txtUnidade = new javax.swing.JComboBox<>();
        jPanel6 = new javax.swing.JPanel();
        rdDivididaUnidade = new javax.swing.JRadioButton();
        rdContinua1 = new javax.swing.JRadioButton();
        ckProjeto = new javax.swing.JCheckBox();
        txtProjetoDe = new componente.EddyNumericField();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        ckFornecedor = new javax.swing.JCheckBox();
        ckRecursoPag = new javax.swing.JCheckBox();
        jLabel4 = new javax.swing.JLabel();
        txtProjetoAte = new componente.EddyNumericField();
        txtGrupoDespesa = new javax.swing.JComboBox<>();
        ckGrupoDesp = new javax.swing.JCheckBox();
        labMes1 = new javax.swing.JLabel();
        spiAno = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The image must exist on the classpath at this path, because ImageIcon(URL) throws
        // NullPointerException when getResource finds nothing.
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 91, Short.MAX_VALUE)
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

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        // Each button listener below only forwards to its handler method. The F5, F6 and F7
        // prefixes in the button texts match the hotkey overrides further down.
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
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
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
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
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        // The period filter starts checked, so by default ok restricts E.DATA to the whole-year
        // range that atualizaCampos fills in.
        ckPeriodo.setSelected(true);
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        // Integer-only entry. ok compares the two ficha values numerically and stops on a reversed
        // range.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        // Day/month/year mask. ok converts this text with Util.brToJavaDate before placing it in
        // the query.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        rdTodos.setSelected(true);
        rdTodos.setText("Todos as unidades:");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        rdSelecao.setText("Somente a unidade selecionada:");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtUnidade.setBackground(new java.awt.Color(255, 255, 255));
        txtUnidade.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Listagem", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jPanel6.setOpaque(false);

        buttonGroup1.add(rdDivididaUnidade);
        rdDivididaUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Dividida por unidade is the default. ok forwards only rdDivididaUnidade.isSelected() to
        // the report, so choosing Contínua means that flag is false.
        rdDivididaUnidade.setSelected(true);
        rdDivididaUnidade.setText("Dividida por unidade");
        rdDivididaUnidade.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        buttonGroup1.add(rdContinua1);
        rdContinua1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdContinua1.setText("Contínua");
        rdContinua1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdDivididaUnidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rdContinua1)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdDivididaUnidade)
                    .add(rdContinua1))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckProjeto.setBackground(new java.awt.Color(255, 255, 255));
        ckProjeto.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckProjeto.setText("Projeto/Ação:");
        ckProjeto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtProjetoDe.setForeground(new java.awt.Color(0, 0, 255));
        txtProjetoDe.setDecimalFormat("");
        txtProjetoDe.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtProjetoDe.setIntegerOnly(true);
        txtProjetoDe.setName(""); // NOI18N

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Together with the key listener below, this listener drives the code lookup: Enter, or
        // leaving the field with numeric text, triggers buscarFornecedor, and any key press checks
        // ckFornecedor.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs a lookup with whatever text it holds, regardless of
        // fornecedor_encontrado.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckFornecedor.setText("Fornecedor:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckRecursoPag.setBackground(new java.awt.Color(255, 255, 255));
        ckRecursoPag.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckRecursoPag.setText("Recurso Pag:");
        ckRecursoPag.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled and unfocusable here and hidden by the constructor, so the user cannot change
        // it. Nothing in this class selects it, which keeps the recPag value read in ok false.
        ckRecursoPag.setEnabled(false);
        ckRecursoPag.setFocusable(false);

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel4.setText("à");

        txtProjetoAte.setForeground(new java.awt.Color(0, 0, 255));
        txtProjetoAte.setDecimalFormat("");
        txtProjetoAte.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtProjetoAte.setIntegerOnly(true);
        txtProjetoAte.setName(""); // NOI18N

        txtGrupoDespesa.setBackground(new java.awt.Color(255, 255, 255));
        txtGrupoDespesa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N

        ckGrupoDesp.setBackground(new java.awt.Color(255, 255, 255));
        ckGrupoDesp.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        ckGrupoDesp.setText("Grupo Desp");
        ckGrupoDesp.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        labMes1.setText("Exercício:");

        // Focus loss on the exercise field calls atualizaCampos, which reloads dates and combos
        // for the year just typed.
        spiAno.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                spiAnoFocusLost(evt);
            }
        });
        spiAno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                spiAnoActionPerformed(evt);
            }
        });

        // Body layout, top to bottom: unit choice and combo, exercise, period, ficha, projeto,
        // expense group, supplier, then the listing panel.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator5)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(txtUnidade, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdSelecao)
                                    .add(ckFornecedor))
                                .add(0, 176, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdTodos)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(ckRecursoPag)
                                .add(30, 30, 30))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(ckProjeto)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtProjetoDe, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 114, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(ckPeriodo)
                                            .add(ckFicha))
                                        .add(27, 27, 27)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtFicha1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                            .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                                            .add(spiAno))))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtProjetoAte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 114, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(0, 13, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckGrupoDesp)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtGrupoDespesa, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(labMes1)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Forces the two date fields, both ficha fields and the first projeto field to share one
        // width.
        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtData1, txtData2, txtFicha1, txtFicha2, txtProjetoDe}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdTodos)
                    .add(ckRecursoPag))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labMes1)
                    .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(ckPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckFicha)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckProjeto)
                    .add(txtProjetoDe, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtProjetoAte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtGrupoDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckGrupoDesp))
                .add(18, 18, 18)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar and F7 call ok(true), while Imprimir and F6 call ok(false). The flag reaches
     * RptEmpenhoUnidade as its visualizar argument.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Cancel disposes the dialog without building a query; F5 does the same.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Looks up a numeric code not yet confirmed, then clears both fields unless a lookup matched a
     * supplier. A code without a successful lookup is therefore discarded.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        // Skipped when an Enter lookup has already succeeded, so leaving the field does not open a
        // second search for the same code.
        if (!fornecedor_encontrado && Util.isInteger(txtCodFornecedor.getText())) {
            buscarFornecedor(txtCodFornecedor.getText());
        }
        // Covers both a failed lookup and text that was never numeric. Such text is never looked
        // up and is wiped here, so a blank code field is what ok later sees.
        if (!fornecedor_encontrado){
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Any key press in the code field turns the supplier filter on, which makes ok demand a
     * non-empty code.
     */
    private void txtCodFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        ckFornecedor.setSelected(true);
    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    /**
     * Releasing Enter with a numeric text runs a lookup. Other keys only mark the code as not
     * confirmed, so the lookup then runs on focus loss.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (evt.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER) {
            fornecedor_encontrado = false;
            return;
        }
        // Enter with non-numeric text only blanks the name. The code text stays until focus loss,
        // where the flag (normally false after typing) clears it.
        if (Util.isInteger(txtCodFornecedor.getText())){
            buscarFornecedor(txtCodFornecedor.getText());
        } else
            txtFornecedor.setText("");
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * Runs on every exit from the name field, including with empty text. buscarFornecedor then
     * rewrites both fields and the flag from the search result.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Typing a name also checks the supplier filter, so ok will require a code afterwards.
     */
    private void txtFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
        ckFornecedor.setSelected(true);
    }//GEN-LAST:event_txtFornecedorKeyPressed

    private void spiAnoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_spiAnoActionPerformed
        
    }//GEN-LAST:event_spiAnoActionPerformed

    /**
     * Reloads dates and both combos for the exercise now typed. Earlier combo selections and any
     * edited dates are discarded.
     */
    private void spiAnoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_spiAnoFocusLost
        atualizaCampos();
    }//GEN-LAST:event_spiAnoFocusLost

    /**
     * HotkeyDialog hook for F5: closes the dialog like Cancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints, matching the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 previews, matching the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Refills txtUnidade with units whose TIPO_UNIDADE is 'E' for the exercise, ordered by
     * ID_UNIDADE. Each item shows the id under mask ##.##.## plus " - " and the name. Its value is
     * the raw ID_UNIDADE, which ok puts into the FH.ID_UNIDADE condition.
     */
    private void preencherUnidade() {
        
        txtUnidade.removeAllItems();
        // Exercises below 2013 query 2013 instead: 2010 gives 2013, while 2014 stays 2014.
        int exercicioCondicao = (exercicio < 2013) ? 2013 :  exercicio;
        String sql = "SELECT ID_UNIDADE, NOME \n"
                + "FROM CONTABIL_UNIDADE \n"
                + "WHERE TIPO_UNIDADE = 'E' \n"
                + "AND ID_EXERCICIO = "+ exercicioCondicao +" \n"
                + "ORDER BY ID_UNIDADE \n";
        // The loop reads each row as an Object[] whose indexes 0 and 1 follow the SELECT column
        // order, ID_UNIDADE then NOME.
        Vector qry = acesso.getMatrizPura(sql);
        for ( int i = 0; i < qry.size(); i++ ){
            Object[] item = (Object[]) qry.get(i);
            txtUnidade.addItem(new CampoValor(
                    Util.mascarar("##.##.##", Util.extrairStr(item[0])) +" - "+ Util.extrairStr(item[1]),
                    Util.extrairStr(item[0])));
        }
    }
    
    /**
     * Builds no components. The four-argument constructor chains here and then calls
     * initComponents, so using this constructor alone leaves every component field null.
     */
    public DlgEmpenhoUnidade(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents creates spiAno, exercicio is read from it, and acesso and
     * tipo are assigned before atualizaCampos queries the database and before any button can reach
     * ok.
     */
    public DlgEmpenhoUnidade(Acesso acesso, String titulo, String tipo, String anula) {
        this(null, true);
        this.initComponents();
        spiAno.setText(Util.extrairStr(contabil.Global.exercicio));
        exercicio = Util.extrairInteiro(spiAno.getText());
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        // Hides the recurso checkbox, which initComponents already disabled.
        ckRecursoPag.setVisible(false);
        txtUnidade.setSelectedIndex(-1);
        // Fills the default whole-year dates and loads both combos for the starting exercise.
        atualizaCampos();
        // Selects the first expense group. JComboBox throws IllegalArgumentException here if the
        // group query returned no rows.
        txtGrupoDespesa.setSelectedIndex(0);

    }

    /**
     * Disposes the dialog. DISPOSE_ON_CLOSE in initComponents gives the window's close button the
     * same effect.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Validates the checked filters, builds the listing query and hands it to the report;
     * visualizar is true for preview and false for print. Only two checks show an alert. The other
     * early returns leave the dialog open silently, and a completed run closes it.
     */
    private void ok(Boolean visualizar) {

        // Both ends of the projeto range are required once the box is checked. A single blank end
        // shows the alert and stops.
        if (ckProjeto.isSelected()) {
            if ("".equals(txtProjetoDe.getText()) || "".equals(txtProjetoAte.getText())) {
                Util.mensagemAlerta("É necessário informar um número de projeto!");
                return;
            }
        }
        // A checked supplier filter needs a code. Keystrokes in either supplier field check the
        // box, so a lookup that failed and cleared the fields leads to this alert.
        if ( ckFornecedor.isSelected() && "".equals(txtCodFornecedor.getText()) ) {
                Util.mensagemAlerta("É necessário informar um fornecedor!");
                return;
            }

        // Base conditions every listing shares: the current órgão and the dialog's exercise. Each
        // later condition is its own line starting with AND and ending in a newline, so plain
        // concatenation after this WHERE yields a valid clause.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + "\nAND E.ID_EXERCICIO = " + exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        // Read before any filter is applied. The checkbox is hidden and disabled, so no user
        // action changes this value.
        Boolean recPag = ckRecursoPag.isSelected();
        
        // Joins each empenho with its ficha, expense, unit and supplier rows. Because the joins
        // are inner joins, an empenho missing any of these rows is left out of the listing.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA,\n"
                + "FH.ID_RECURSO, FH.ID_UNIDADE, U.NOME AS UNIDADE, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.TIPO_DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_PROJETO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n";

        // Exactly "EMO" lists budget empenhos, and every other tipo lists EMR. The heading chosen
        // here overwrites the titulo field passed to the report.
        if (tipo.equals("EMO")) {
            cmd = "AND E.TIPO_DESPESA = 'EMO' \n";
            titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR UNIDADE EXECUTORA ";
        } else {
            cmd = "AND E.TIPO_DESPESA = 'EMR' \n";
            titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR UNIDADE EXECUTORA ";
        }

        // With rdSelecao chosen and no unit in the combo, ok returns without a message.
        if (Group.isSelected(rdSelecao.getModel())) {
            if (txtUnidade.getSelectedIndex() == -1) {
                return;
            } else {
                // Uses the CampoValor id, the raw ID_UNIDADE, not the masked display text.
                cmd += "AND FH.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + '\n';
            }
        }

        // Both typed dates go through brToJavaDate for the query. The subtitle keeps the texts as
        // typed, as PERIODO followed by the two entries.
        if (ckPeriodo.isSelected()) {
            cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }

        // A first ficha above the second, for example 30 then 10, ends ok silently, and equal
        // values select a single ficha. If getDoubleValue throws ParseException, the trace is
        // printed and the ficha condition and its subtitle part are skipped while the report still
        // runs.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_FICHA BETWEEN " + Util.extrairInteiro(txtFicha1.getText()) + " AND " + Util.extrairInteiro(txtFicha2.getText()) + '\n';
                // Appended with a leading space so it reads after the period part. With the period
                // unchecked, the subtitle starts with that space.
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (ckProjeto.isSelected()) {
            String idProjetoDe = txtProjetoDe.getText();
            String idProjetoAte = txtProjetoAte.getText();

            // Compares FH.id_projeto against the two texts as typed; both were checked as
            // non-empty at the top of ok.
            cmd += "AND FH.id_projeto BETWEEN " + Util.quotarStr(idProjetoDe) + " AND " + Util.quotarStr(idProjetoAte) + " \n";
        }

        if ( ckFornecedor.isSelected() ) {
            String idForn = txtCodFornecedor.getText();
            // Uses the integer parsed from the code field, which the lookup handlers keep paired
            // with the name shown.
            cmd += "AND E.ID_FORNECEDOR = "+ Util.extrairInteiro(idForn) + '\n';
        }

        if (ckGrupoDesp.isSelected() ) {
            if (txtGrupoDespesa.getSelectedIndex() == -1) {
                return;
            } else {
                // Keeps only positions 1 and 2 of the quotarStr result and compares them with the
                // first two characters of D.ID_DESPESA.
                cmd += "AND SUBSTRING(D.ID_DESPESA,1,2) = " + Util.quotarStr(((CampoValor) txtGrupoDespesa.getSelectedItem()).getId()).substring(1, 3) + '\n';
            }
        }

        // Sorting by unit name, then date, keeps each unit's rows together in date order.
        ord = "ORDER BY U.NOME, E.DATA";
        String sqlRel = sql + where + cmd + ord;
        System.out.println(sqlRel);

        // Both dates are converted and passed to the report even when the period box is unchecked.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        boolean isDivididaUnidade = rdDivididaUnidade.isSelected();

        // Receives the full query plus the visualizar flag, the headings, tipo, the two dates, the
        // listing choice and recPag.
        relatorio.RptEmpenhoUnidade rpt = new relatorio.RptEmpenhoUnidade(this, acesso, visualizar,
                sqlRel, titulo, subtitulo, tipo, data1, data2, isDivididaUnidade, recPag);
        // The dialog is disposed only after exibirRelatorio returns.
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * Delegates to comum.Funcao.buscarFornecedor with the current órgão and the given text, which
     * is a code or a name depending on the caller. A non-null result supplies the code at index 0
     * and the name at index 1 and sets the flag. A null result clears both fields and the flag, so
     * a failed search leaves no stale text.
     */
    private void buscarFornecedor(String nome){
        String[] fornecedor = comum.Funcao.buscarFornecedor(acesso, contabil.Global.Orgao.id, nome, "Fornecedores similares");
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

    /**
     * Refills txtGrupoDespesa with level-1 rows of contabil_despesa for the exercise, ordered by
     * id. Each item shows the id and name and carries the id, from which ok takes two characters
     * for its filter.
     */
    private void preencherGrupoDespesa(){

        txtGrupoDespesa.removeAllItems();
        // Any exercise up to 2013 queries 2013: 2012 and 2013 both give 2013, while 2015 gives
        // 2015.
        int exercicioCondicao = (exercicio <= 2013 )? 2013 : exercicio;
        String sql = "SELECT id_despesa, nome \n"
                + "FROM contabil_despesa \n"
                + "WHERE id_exercicio = "+ exercicioCondicao+" \n"
                + "AND nivel = 1 \n"
                + "ORDER BY id_despesa";

        Vector qry = acesso.getMatrizPura(sql);

        for(int i = 0; i < qry.size(); ++i) {
            Object[] item = (Object[]) qry.get(i);
            txtGrupoDespesa.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Re-reads the exercise from spiAno, resets the date range to the whole year and reloads both
     * combos. It is called by the constructor and on focus loss of the exercise field, and it
     * needs acesso already set.
     */
    private void atualizaCampos(){

        exercicio = Util.extrairInteiro( spiAno.getText() );
        // "inicio" yields 01/01/ plus the year and "fimAno" yields 31/12/ plus the year, so the
        // default period spans the whole exercise.
        String inicioMes = calculaMes("inicio");
        String fimAno = calculaMes("fimAno");
        txtData1.setText(inicioMes);
        txtData2.setText(fimAno);
        preencherGrupoDespesa();
        preencherUnidade();
    }

    /**
     * Maps a key to a day/month/year text in the exercise year. "inicio" gives the first of
     * January and "fimAno" the last of December. Any other key gives the last day of today's month
     * in the exercise year, through Util.getUltimoDiaMes.
     */
    private String calculaMes(String iniFim) {

        String dtMes = "";
        String hoje = Util.hoje();

        // Takes characters 3 and 4 of Util.hoje() as the month, which assumes a dd/MM/yyyy shape.
        // parseInt throws NumberFormatException if they are not digits, and this runs for every
        // key.
        int mes = Integer.parseInt(hoje.substring(3, 5));

        if ( "inicio".equals(iniFim)){
            dtMes = "01/01/"+exercicio;
        } else if ( "fimAno".equals(iniFim) ){
            dtMes = "31/12/"+exercicio;
        }else
            dtMes = Util.parseSqlToBrDate(Util.getUltimoDiaMes(mes, exercicio, "SQLSERVER").replace("'", ""));

        return dtMes;
    }

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox ckFicha;
    private javax.swing.JCheckBox ckFornecedor;
    private javax.swing.JCheckBox ckGrupoDesp;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JCheckBox ckProjeto;
    private javax.swing.JCheckBox ckRecursoPag;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JLabel labMes1;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdContinua1;
    private javax.swing.JRadioButton rdDivididaUnidade;
    private javax.swing.JRadioButton rdSelecao;
    private javax.swing.JRadioButton rdTodos;
    /**
     * Plain text field holding the exercise year, parsed by atualizaCampos with
     * Util.extrairInteiro.
     */
    private javax.swing.JTextField spiAno;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    private javax.swing.JTextField txtFornecedor;
    /**
     * Items are CampoValor objects carrying contabil_despesa ids; ok casts the selected item to
     * CampoValor.
     */
    private javax.swing.JComboBox txtGrupoDespesa;
    private componente.EddyNumericField txtProjetoAte;
    private componente.EddyNumericField txtProjetoDe;
    /**
     * Items are CampoValor objects carrying raw ID_UNIDADE values; ok casts the selected item to
     * CampoValor.
     */
    private javax.swing.JComboBox txtUnidade;
    // End of variables declaration//GEN-END:variables

}
