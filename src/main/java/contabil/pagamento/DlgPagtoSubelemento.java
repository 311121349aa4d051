/*
 * Builds and runs a report of payments grouped by sub-element. The user picks filters in this
 * dialog, and `ok` turns them into an SQL query for `RptPagtoSubelemento`. The second constructor
 * must run first: it builds the widgets, stores the `Acesso` and the `tipo` code, and fills the
 * sub-element combo from the database. `ok` then reads the widgets together with the `tipo` and
 * `titulo` fields, and adds a filter clause for each active option. The `tipo` value decides which
 * four expense-type codes are queried, and whether the supplier-grouping option is shown and
 * honoured. The finished query, titles, dates and layout model are handed to the report, which
 * displays the result.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptPagtoSubelemento;

/**
 * Modal or modeless dialog built on `HotkeyDialog`. It overrides `eventoF7` to bind F7, and
 * defines `eventoF5` and `eventoF6` with the same names for F5 and F6.
 */
public class DlgPagtoSubelemento extends HotkeyDialog {

    //<editor-fold defaultstate="collapsed" desc="Components">
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckFicha;
    private JCheckBox ckFornecedor;
    private JCheckBox ckPeriodo;
    private JCheckBox ckRecurso;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * When selected, `ok` filters on the single sub-element chosen in `txtSubelemento` and returns
     * without a report if the combo has no selection.
     */
    private JRadioButton rdSelecao;
    /**
     * When selected, `ok` filters on a numeric range, comparing `SE.ID_DESPESA` cast to integer
     * with the values in `txtSub1` and `txtSub2`.
     */
    private JRadioButton rdSelecao1;
    private JRadioButton rdTodos;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    private EddyNumericField txtSub1;
    private EddyNumericField txtSub2;
    /**
     * Holds one `CampoValor` per expense row loaded by `preencherSubelemento`. Its label is the
     * masked code plus the name, and its id is the `ID_REGDESPESA` text.
     */
    private JComboBox txtSubelemento;
    //</editor-fold>

    private String tipo, titulo;
    /**
     * Database access used to fill the combo and passed on to the report. Only the three-argument
     * constructor sets it, so it stays null after the two-argument constructor alone.
     */
    private Acesso acesso;

    /**
     * Builds three regions: the title header at `NORTH`, the button bar at `SOUTH` and the filter
     * body at `CENTER`. It also wires the listeners to the handlers below, so it must run before
     * any code touches these fields.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        rdTodos = new javax.swing.JRadioButton();
        rdSelecao = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        txtSubelemento = new javax.swing.JComboBox();
        ckRecurso = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtRecurso2 = new componente.EddyNumericField();
        txtSub1 = new componente.EddyNumericField();
        jLabel5 = new javax.swing.JLabel();
        txtSub2 = new componente.EddyNumericField();
        rdSelecao1 = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        ckFornecedor = new javax.swing.JCheckBox();

        // `DISPOSE_ON_CLOSE` means the title-bar close button releases the window in the same way
        // as `fechar`.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Every resize is routed to `formComponentResized`, which prints the new size to standard
        // output.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR PAGAMENTOS POR SUB-ELEMENTO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath relative to the root, so the image must be
        // packaged under `/img`.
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 54, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 11));
        btnCancelar.setMnemonic('C');
        // The F5, F6 and F7 captions match the `eventoF5`, `eventoF6` and `eventoF7` methods,
        // which repeat the button actions from the keyboard.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("SansSerif", 0, 11));
        btnImprimir.setMnemonic('O');
        // Unlike Visualizar, this button disposes the dialog before the report is built.
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11));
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
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(67, 67, 67))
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
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Ticking Período fills both date fields with defaults through `ckPeriodoActionPerformed`.
        // Unticking leaves the typed dates in place, but `ok` then ignores them.
        ckPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        // No listener is attached here, so the box is only read in `ok` when the report is built.
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Typing in the first date field ticks Período, so the dates entered are used in the
        // filter. Typing only in the second field does not tick it.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        // `rdTodos` starts selected. With it, `ok` adds no sub-element clause and every
        // sub-element is listed.
        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os subelementos");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSelecao.setText("Somente o sub-elemento selecionado");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtSubelemento.setBackground(new java.awt.Color(250, 250, 250));

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName("");
        // Typing the first resource number ticks Recurso, so the range is applied without the user
        // ticking it by hand.
        txtRecurso1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("ao");

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName("");

        txtSub1.setForeground(new java.awt.Color(0, 0, 255));
        txtSub1.setDecimalFormat("");
        txtSub1.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtSub1.setIntegerOnly(true);
        txtSub1.setName("");
        // Typing the first sub-element number switches the group to the range option `rdSelecao1`.
        txtSub1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSub1KeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("ao");

        txtSub2.setForeground(new java.awt.Color(0, 0, 255));
        txtSub2.setDecimalFormat("");
        txtSub2.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtSub2.setIntegerOnly(true);
        txtSub2.setName("");

        rdSelecao1.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao1);
        rdSelecao1.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSelecao1.setText("Somente o sub-elemento selecionado");
        rdSelecao1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFornecedor.setText("Agrupar por fornecedor");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The body stacks from top to bottom: the sub-element choices, the period, fiche and
        // resource rows, then the supplier box. The separators `jSeparator5` and `jSeparator6`
        // divide these sections.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdTodos)
                    .add(rdSelecao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtSubelemento, 0, 403, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckPeriodo)
                            .add(ckRecurso)
                            .add(ckFicha))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtRecurso1, 0, 1, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtFicha1, 0, 1, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel4)
                            .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                            .add(txtRecurso2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                            .add(txtFicha2, 0, 1, Short.MAX_VALUE))
                        .add(0, 157, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtSub1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel5)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtSub2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(rdSelecao1))
                        .add(0, 203, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckFornecedor)
                        .add(0, 287, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtSubelemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdSelecao1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtSub1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtSub2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckPeriodo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3)
                            .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(ckFicha)
                            .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(ckRecurso))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckFornecedor)
                .add(77, 77, 77))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // This is the default size with the supplier option visible. The three-argument
        // constructor shrinks the height when that option is hidden.
        setSize(new java.awt.Dimension(456, 431));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds and shows the report in preview mode but leaves the dialog open, so the user can
     * change filters and preview again.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
}//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Only disposes the dialog; no query is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Disposes first and then builds the printed report. `ok` still reads the widget values, which
     * dispose does not clear.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Ties the first date field to the period checkbox. See the listener in `initComponents`.
     */
    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtFicha1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFicha1KeyPressed
        ckFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha1KeyPressed

    /**
     * Ties the first resource field to the resource checkbox.
     */
    private void txtRecurso1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtRecurso1KeyPressed
        ckRecurso.setSelected(true);
    }//GEN-LAST:event_txtRecurso1KeyPressed

    /**
     * Selecting `rdSelecao1` also deselects the other two radio buttons, because all three share
     * the same `ButtonGroup`.
     */
    private void txtSub1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSub1KeyPressed
        rdSelecao1.setSelected(true);
    }//GEN-LAST:event_txtSub1KeyPressed

    /**
     * Diagnostic only: prints the dialog size to standard output on each resize.
     */
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        System.out.println(getSize());
    }//GEN-LAST:event_formComponentResized

    /**
     * When the box becomes ticked, the start date becomes day 01 of the competence month and year.
     * The month is passed through `Util.Texto.strZero` with length 2. The end date becomes 31/12
     * of the same competence year, which suits the `##/##/####` mask.
     */
    private void ckPeriodoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckPeriodoActionPerformed
        if (ckPeriodo.isSelected()) {
            txtData1.setText("01/" + Util.Texto.strZero(Global.Competencia.mes + "", 2) + "/" + Global.Competencia.ano);
            txtData2.setText("31/12/" + Global.Competencia.ano);
        }
    }//GEN-LAST:event_ckPeriodoActionPerformed

    /**
     * The F5 key does the same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 key does the same as the Imprimir button: dispose, then print.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    /**
     * Unlike the Visualizar button, the F7 key disposes the dialog before opening the preview.
     */
    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    /**
     * Loads the combo from `CONTABIL_DESPESA` for the current exercise. Exercises below 2013 use
     * level-5 rows, labelled with the eight-digit mask `#.#.##.##.##`. Later exercises use level-6
     * rows, with three more digits in the mask. `acesso` must already be set, or the query call
     * fails.
     */
    private void preencherSubelemento() {
        if (Global.exercicio < 2013) {
            String sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA"
                    + " FROM CONTABIL_DESPESA SE"
                    + " WHERE se.ID_EXERCICIO = " + Global.exercicio
                    + " and SE.NIVEL = 5"
                    + " ORDER BY SE.ID_DESPESA";
            // Each row is an `Object[]` in the order of the select list. Index 0 is `ID_DESPESA`
            // (masked for the label), index 1 is `NOME`, and index 2 is `ID_REGDESPESA`, which
            // becomes the item id.
            Vector qry = acesso.getMatrizPura(sql);
            for (int i = 0; i < qry.size(); i++) {
                Object item[] = (Object[]) qry.get(i);
                txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }            
        } else {
            String sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA"
                    + " FROM CONTABIL_DESPESA SE"
                    + " WHERE se.ID_EXERCICIO = " + Global.exercicio
                    + " and SE.NIVEL = 6"
                    + " ORDER BY SE.ID_DESPESA";
            // Same row layout as in the earlier branch. Only the level and the mask width differ.
            Vector qry = acesso.getMatrizPura(sql);
            for (int i = 0; i < qry.size(); i++) {
                Object item[] = (Object[]) qry.get(i);
                txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[2])));
            }            
        }
    }

    /**
     * Only passes the parent and the modal flag to the superclass. It does not build the widgets,
     * so a dialog made with this constructor alone has no components.
     */
    public DlgPagtoSubelemento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The steps run in a fixed order. The widgets must exist before the title label is set and
     * before the combo is filled, and `acesso` must be assigned before `preencherSubelemento`
     * queries the database. Calling `setSelectedIndex(-1)` clears the combo's automatic first
     * choice, so `rdSelecao` needs an explicit pick. `tipo` must not be null, because `.equals` is
     * called on it.
     */
    public DlgPagtoSubelemento(Acesso acesso, String titulo, String tipo) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        preencherSubelemento();
        txtSubelemento.setSelectedIndex(-1);

        // verifica o tipo de empenho
        if (!tipo.equals("EMO")) {
            // Hiding the supplier checkbox matches `ok`, which reads `ckFornecedor` only when
            // `tipo` is EMO.
            jSeparator6.setVisible(false);
            ckFornecedor.setVisible(false);
            // Removes the height the hidden supplier row would have taken: 431 down to 376.
            setSize(456, 376);
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Joins four parts, `sql + where + cmd + ord`. Every filter clause in `cmd` starts with AND,
     * so it can follow the fixed `where`. The report title is rewritten here from `tipo`, so the
     * title passed to the constructor appears only on the header label. `modelo` is 1 by default
     * and becomes 2 only when payments are grouped by supplier.
     */
    private void ok(boolean visualizar) {
        int modelo = 1;
        // Limits rows to the current organ (quoted with `Util.quotarStr`) and the current exercise
        // (inserted as a bare number).
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        // The column order is what the report receives. LEFT JOINs keep a payment even when a
        // related row is missing, in which case its columns come back null. The sub-element is
        // joined through `E.ID_SUBELEMENTO` against `ID_REGDESPESA`, the same key used as the
        // combo item id.
        sql = "SELECT P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
                + "D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, \n"
                + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, E.ID_REGEMPENHO, P.DOCUMENTO, R.ID_RECURSO||' '||R.NOME\n,p.valor\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // EMO selects one set of four expense-type codes. Any other `tipo` value falls into the
        // else branch, with a different set of four codes and a different title.
        if (tipo.equals("EMO")) {
            cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR - POR SUBELEMENTO";
        }
        // If no combo item is chosen, the method returns without a report or a message. With
        // Imprimir or F7 the dialog has already been disposed at that point.
        if (Group.isSelected(rdSelecao.getModel())) {
            if (txtSubelemento.getSelectedIndex() == -1) {
                return;
            }
            // The item id is added without quotes, so it must be numeric text.
            cmd += "AND E.ID_SUBELEMENTO = " + ((CampoValor) txtSubelemento.getSelectedItem()).getId() + '\n';
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
            } else {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS RESTOS A PAGAR - POR SUBELEMENTO";
            }
        }
        if (Group.isSelected(rdSelecao1.getModel())) {
            // Both bounds come from `Util.parseSqlInt` on the raw field text. For example, 10 and
            // 20 give `between 10 and 20`. There is no check that the first bound is lower.
            cmd += "\n" + "and cast(SE.ID_DESPESA as integer) between " + Util.parseSqlInt(txtSub1.getText()) + " and " + Util.parseSqlInt(txtSub2.getText()) + '\n';
            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS ORÇAMENTARIOS - POR SUBELEMENTO";
            } else {
                titulo = "LISTAGEM DE PAGAMENTOS DE EMPENHOS RESTOS A PAGAR - POR SUBELEMENTO";
            }
        }
        if (ckPeriodo.isSelected()) {
            // The dates are converted for the database type reported by `Global.gAcesso`, and the
            // same conversion is repeated below for the report's `data1` and `data2` values. The
            // subtitle shows the dates as typed.
            cmd += "AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        if (ckFicha.isSelected()) {
            try {
                // An inverted fiche range, for example 10 to 5, aborts the whole report. A
                // ParseException is printed and aborts it too.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                // Equal bounds are accepted and select a single fiche. For example, 5 and 5 give
                // `BETWEEN 5 AND 5`.
                cmd += "AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + '\n';
                // This text is appended to any period subtitle already set above.
                subtitulo += "FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (ckRecurso.isSelected()) {
            // Unlike the fiche filter, an inverted resource range is not rejected here; the query
            // simply runs with those bounds.
            cmd += "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText());
            subtitulo += "RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }
        // Grouping by supplier applies only to EMO. It sorts by supplier name between the
        // sub-element and the date, so each sub-element lists its payments per supplier, and it
        // switches the report to model 2.
        if (tipo.equals("EMO")) {
            if (ckFornecedor.isSelected()) {
                ord = "\nORDER BY SE.ID_DESPESA, F.NOME, P.DATA";
                modelo = 2;
            } else {
                ord = "\nORDER BY SE.ID_DESPESA, P.DATA";
            }
        } else {
            ord = "\nORDER BY SE.ID_DESPESA, P.DATA";
        }

        // Prints the final query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        // The dates stay null when no period is ticked, and the report receives them as null.
        java.lang.String data1 = null;
        java.lang.String data2 = null;
        if (ckPeriodo.isSelected()) {
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // Passes this dialog as the parent, together with the access object, the preview flag, the
        // full query, the titles, `tipo`, the dates and the model number. `exibirRelatorio` then
        // runs and displays it.
        RptPagtoSubelemento rpt = new RptPagtoSubelemento(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2, modelo);
        rpt.exibirRelatorio();
    }
}
