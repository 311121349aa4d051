/*
 * Collects filters for a report of liquidated but unpaid commitments, turns them into one SQL
 * statement and hands that statement to RptLiquidadoNaoPago. The four-argument constructor builds
 * the form and then fills the resource combo from CONTABIL_RECURSO through the shared Acesso. The
 * Imprimir and Visualizar buttons, and the F6 and F7 keys, close the dialog and call ok with false
 * or true; Cancelar and F5 only close it. ok joins four pieces in a fixed order: a base SELECT, a
 * WHERE chosen by tipo, optional AND lines from the ticked filters, and an ORDER BY. It then
 * passes that text, a title, a subtitle and a grouping flag to the report.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidadoNaoPago;

/**
 * Overrides HotkeyDialog's eventoF5, eventoF6 and eventoF7 so the function keys do the same as the
 * three buttons.
 */
public class DlgLiquidadoNaoPago extends componente.HotkeyDialog {

    /**
     * Holds rdTodos and rdSelecao, so only one of them can be selected at a time; ok asks this
     * group whether rdSelecao's model is the selected one.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * When ticked, ok orders rows by ficha first and passes opt 1 to the report. This is separate
     * from ckFicha, which is the ficha range filter.
     */
    private JCheckBox chkFicha;
    /**
     * Enables the txtFicha1 to txtFicha2 range filter on E.ID_FICHA.
     */
    private JCheckBox ckFicha;
    /**
     * Enables the txtData1 to txtData2 period. It filters rows only when tipo is "EMO", but it
     * adds to the subtitle for any tipo.
     */
    private JCheckBox ckPeriodo;
    private JCheckBox ckRecurso;
    private JCheckBox ckVencimento;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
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
    private JRadioButton rdSelecao;
    private JRadioButton rdTodos;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyFormattedTextField txtDataVencimento;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Filled by preencherRecurso. ok reads it only when rdSelecao is chosen.
     */
    private JComboBox txtRecurso;
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    /**
     * "EMO" selects the current-exercise query and types EMO/SEO; any other value selects the
     * prior-exercise query and types EMR/SER.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's heading, but ok overwrites it with a fixed report title that depends
     * on tipo.
     */
    private String titulo;
    /**
     * Used to load the resource combo, to pick the SQL dialect for the EMO annulment subquery, and
     * by the report.
     */
    private Acesso acesso;

    /**
     * Builds a header panel (NORTH), the filter body (CENTER) and the button bar (SOUTH), then
     * packs the dialog to its preferred sizes. It must run before any field is used: the
     * four-argument constructor calls it before preencherRecurso, which adds items to txtRecurso.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdSelecao = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtRecurso = new JComboBox<>();
        ckRecurso = new JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        jLabel4 = new JLabel();
        txtRecurso2 = new componente.EddyNumericField();
        chkFicha = new JCheckBox();
        ckVencimento = new JCheckBox();
        txtDataVencimento = new componente.EddyFormattedTextField();

        // Closing the window disposes it in the same way fechar does, and it never reaches ok.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // The constructor replaces this default text with its titulo argument.
        labTitulo.setText("EMPENHOS LIQUIDADOS NÃO PAGOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 153, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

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
        // Imprimir closes the dialog and runs ok(false), which makes a report that is not a
        // preview.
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
        // Visualizar closes the dialog and runs ok(true). The true value reaches the report as its
        // visualizar argument.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(165, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        // ok reads this field twice: as getDoubleValue for the order check, and as text for
        // Util.parseSqlInt.
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The text is read with the mask included and goes straight into Util.parseSqlDate and
        // Util.brToJavaDate in ok.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        // Selected by default, so no single-resource filter applies unless the user picks
        // rdSelecao.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os empenhos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setMargin(new Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        Group.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSelecao.setText("Somente o recurso selecionado");
        rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdSelecao.setMargin(new Insets(0, 0, 0, 0));
        rdSelecao.setOpaque(false);

        txtRecurso.setBackground(new java.awt.Color(250, 250, 250));
        txtRecurso.setFont(new java.awt.Font("Dialog", 0, 11));

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckRecurso.setMargin(new Insets(0, 0, 0, 0));
        ckRecurso.setOpaque(false);

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("ao");

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        // Only changes the ordering and the opt flag; it does not filter any rows.
        chkFicha.setBackground(new java.awt.Color(255, 255, 255));
        chkFicha.setText("Imprimir o relatório agrupado por ficha");

        ckVencimento.setBackground(new java.awt.Color(255, 255, 255));
        ckVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        ckVencimento.setText("Venc. Até");
        ckVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckVencimento.setMargin(new Insets(0, 0, 0, 0));
        ckVencimento.setOpaque(false);

        txtDataVencimento.setForeground(new java.awt.Color(0, 0, 255));
        txtDataVencimento.setFont(new java.awt.Font("Dialog", 1, 11));
        // ok strips this mask with Util.desmascarar to tell whether the user left the date blank.
        txtDataVencimento.setMask("##/##/####");
        txtDataVencimento.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdTodos)
                            .add(rdSelecao)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(ckVencimento)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtDataVencimento, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE))
                                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(ckPeriodo)
                                            .add(ckRecurso)
                                            .add(ckFicha))
                                        .add(12, 12, 12)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(GroupLayout.LEADING, txtFicha1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                            .add(txtData1, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                                            .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel1)
                                    .add(jLabel4)
                                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                    .add(txtRecurso2, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE))))
                        .addContainerGap(201, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(10, 10, 10))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(chkFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(ckFicha)
                            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(ckRecurso))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckVencimento)
                    .add(txtDataVencimento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkFicha)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the GroupLayout preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // The dialog is disposed before ok reads the fields. The Swing components keep their
        // values, so the filters are still readable.
        fechar();
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Leaves without building a report.
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        // Same path as F6: the report is made without a preview.
        ok(false);
    }

    protected void eventoF5() {
        // Mirrors the Cancelar button.
        fechar();
    }

    protected void eventoF6() {
        fechar();
        // Mirrors the Imprimir button.
        ok(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        // Mirrors the Visualizar button and opens the report as a preview.
        ok(true);
    }

    private void preencherRecurso() {
        // Lists only resources with NIVEL above zero, sorted by id, so the combo order follows the
        // id order.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL > 0 ORDER BY ID_RECURSO";
        // Each element is an Object[] row whose columns follow the SELECT order: index 0 is
        // ID_RECURSO and index 1 is NOME.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // The visible text is the id passed through the "##.###.####" mask, then " - ", then
            // the name. The raw id string goes along with it, and ok reads it back through getId
            // for the FH.ID_APLICACAO filter.
            txtRecurso.addItem(new CampoValor(Util.mascarar("##.###.####", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    private int n_tent = 0;

    /**
     * Creates new form DlgLiquidadoNaoPago
     */
    public DlgLiquidadoNaoPago(java.awt.Frame parent, boolean modal) {
        // Creates only the dialog shell with no components. The four-argument constructor calls
        // initComponents after this.
        super(parent, modal);
    }

    public DlgLiquidadoNaoPago(Acesso acesso, String titulo, String tipo, String anula) {
        // The dialog has no owner frame and is modal, so once the caller makes it visible, that
        // call waits until the dialog is disposed.
        this(null, true);
        // Must come before preencherRecurso and setSelectedIndex, because those calls use
        // txtRecurso, which is created here.
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        // Only the on-screen heading uses the caller's title; the report gets the fixed title
        // chosen in ok.
        labTitulo.setText(titulo);
        preencherRecurso();
        // Starts with nothing selected. If the user picks rdSelecao without choosing a resource,
        // ok returns before building a report.
        txtRecurso.setSelectedIndex(-1);
    }

    private void fechar() {
        // Runs before ok on each path and again at the end of ok. A second dispose on an already
        // disposed window has no further effect.
        this.dispose();
    }

    /**
     * Builds the SQL text in four pieces (base, where, cmd, ord) and concatenates them in that
     * order. Each piece after the base starts with WHERE, AND or ORDER BY, which makes the order
     * necessary. Any early return below ends with no report, and the dialog is already closed.
     */
    private void ok(Boolean visualizar) {
        String condicao_extra_emo = "";
        String condicao_extra_emr = "";
        // data1 and data2 are converted from the raw field text even when ckPeriodo is not ticked,
        // and they are always passed to the report.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        String where = "";

        // For "EMO", a liquidation (ANULACAO = 'N') is kept while its L.VALOR plus the summed
        // values of matching annulment rows (same ID_REGEMPENHO, data_referencia equal to L.DATA,
        // ANULACAO = 'S') stays above zero. COALESCE turns "no annulments" into 0. Example:
        // L.VALOR 500 with annulments summing to -200 gives 300, so the row stays; annulments
        // summing to -500 give 0, so it drops.
        if (tipo.equals("EMO")) {
            if (ckPeriodo.isSelected()) {
                // Counts only annulments dated inside the chosen period. This subquery uses
                // acesso's SQL dialect, while the later period filter uses Global.gAcesso's.
                condicao_extra_emo = "\nAND CL.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            } else {
                // Without a period, only annulments from the current exercise count against the
                // liquidation.
                condicao_extra_emo = "\nAND YEAR(CL.DATA) = " + Global.exercicio;
            }
            where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\nAND L.VALOR + COALESCE((SELECT SUM(CL.VALOR) \nFROM CONTABIL_LIQUIDACAO CL \nWHERE CL.ID_REGEMPENHO = L.ID_REGEMPENHO \nAND CL.data_referencia = L.DATA \nAND CL.ANULACAO = 'S' " + condicao_extra_emo + "), 0) > 0 ";
        } else {
            // For any other tipo, it takes commitments from earlier exercises (E.ID_EXERCICIO <
            // Global.exercicio). Only annulments dated before the current exercise reduce the
            // value, with the same "sum above zero" test as the EMO branch.
            condicao_extra_emr = "\nAND YEAR(CL.DATA) < " + Global.exercicio;
            where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO < " + Global.exercicio + "\nAND L.VALOR + COALESCE((SELECT SUM(CL.VALOR) \nFROM CONTABIL_LIQUIDACAO CL \nWHERE CL.ID_REGEMPENHO = L.ID_REGEMPENHO \nAND CL.data_referencia = L.DATA \nAND CL.ANULACAO = 'S' " + condicao_extra_emr + "), 0) > 0 ";
        }

        String cmd = "";
        String ord = "";
        String subtitulo = "";
        // The base SELECT below has no WHERE of its own, so the where string must follow it
        // directly. The INNER JOINs on SF and FU need FH.ID_REGFUNCAO and its parent function to
        // exist, so commitments without a matching ficha row are left out even though FH is joined
        // with LEFT JOIN.
        String sql = "";

        // SENTENCA BASE
        sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, E.VALOR, E.ID_EXERCICIO, RC.ID_RCMS, E.TIPO_DESPESA, L.VENCIMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "LEFT JOIN COMPRA CO ON CO.ID_COMPRA = E.ID_COMPRA AND CO.ID_ORGAO = E.ID_ORGAO AND CO.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "\n"
                + "LEFT JOIN RCMS RC ON RC.ID_RCMS = CO.ID_RCMS AND RC.ID_ORGAO = CO.ID_ORGAO AND RC.ID_EXERCICIO = CO.ID_EXERCICIO\n";

        // Restricts the results to the expense types that match tipo. It also replaces titulo with
        // the report title, so the constructor's title is not what the report receives.
        if (tipo.equals("EMO")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n";
            titulo = "LISTAGEM EMPENHOS ORÇAMENTARIOS LIQUIDADOS NÃO PAGOS";
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER')\n";
            titulo = "LISTAGEM GERAL DE RESTOS A PAGAR LIQUIDADOS NÃO PAGOS";
        }

        // Applies only when the "selected resource" radio is chosen. An empty combo selection
        // aborts the whole report instead of dropping the filter.
        if (Group.isSelected(rdSelecao.getModel())) {
            if (txtRecurso.getSelectedIndex() == -1) {
                return;
            }
            // Uses the raw id stored in the CampoValor, not the masked text shown in the combo.
            cmd += "AND FH.ID_APLICACAO = " + Util.quotarStr(((CampoValor) txtRecurso.getSelectedItem()).getId()) + '\n';
        }

        // The L.DATA range is added only for "EMO"; for other types the period only labels the
        // subtitle. Subtitle parts are appended in the order period, ficha, recurso.
        if (ckPeriodo.isSelected()) {
            if (tipo.equals("EMO")) {
                cmd += "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                        + " AND "
                        + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
            }
            subtitulo += "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }

        if (ckFicha.isSelected()) {
            try {
                // A reversed range aborts the report. Example: fichas 10 and 5 give 10 > 5, so no
                // SQL is built and no report is shown.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + '\n';
                subtitulo += "FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        if (ckRecurso.isSelected()) {
            // Casting R.ID_RECURSO to integer makes the bounds compare as numbers rather than as
            // text. The bounds are not checked for order here, unlike the ficha range.
            cmd += "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + '\n';
            subtitulo += "RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }

        // opt 0 tells the report the rows are in resource order. The default sort is resource,
        // function, sub-function, then commitment.
        int opt = 0;
        ord = "ORDER BY R.ID_RECURSO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";

        if (chkFicha.isSelected()) {
            // opt 1 goes with an ORDER BY that puts FH.ID_FICHA first, so rows of the same ficha
            // stay together for the report.
            opt = 1;
            ord = "ORDER BY FH.ID_FICHA, R.ID_RECURSO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";
        }

        // The due-date filter applies only when the box is ticked and the field, with its mask
        // removed, is not blank. A ticked box with an empty date adds nothing.
        if (ckVencimento.isSelected() && !Util.desmascarar(txtDataVencimento.getMask(), txtDataVencimento.getText()).trim().isEmpty()) {
            cmd += "\nAND  L.VENCIMENTO <= " + Util.parseSqlDate(txtDataVencimento.getText(), Global.gAcesso.getSgbd());
        }

        // Writes the final SQL text to standard output before the report runs it.
        System.out.println(sql + where + cmd + ord);

        // Receives the dialog, the data access, the preview flag, the full SQL, the fixed title,
        // the built subtitle, tipo, data1, data2 and opt. The ordering opt was set by chkFicha.
        RptLiquidadoNaoPago rpt = new RptLiquidadoNaoPago(
                this,
                acesso,
                visualizar,
                sql + where + cmd + ord,
                titulo,
                subtitulo,
                tipo,
                true,
                data1, data2, opt
        );
        // Builds and shows the report from the arguments given above.
        rpt.exibirRelatorio();

        // Disposes the dialog again after the report call returns.
        fechar();
    }

}
