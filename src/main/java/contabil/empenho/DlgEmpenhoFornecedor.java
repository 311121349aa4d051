/*
 * Modal-style print dialog that gathers filters for a per-supplier listing of empenhos (supplier,
 * date period, ficha range, empenho number range, minimum total value, layout and sort order) and
 * turns them into one SQL statement for RptEmpenhoFornecedor. Pressing a button or F6/F7 runs
 * ok(), which builds the query from the current widget states and hands it, with a title, subtitle
 * and date bounds, to the report for printing or preview. Typing into a filter field ticks that
 * filter's checkbox or radio button. The two supplier fields look each other up through Funcao and
 * share the fornecedor_encontrado flag, which decides whether leaving the code field wipes it. The
 * four-argument constructor must be used, since it runs initComponents before the handlers can
 * touch any widget.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoFornecedor;

/**
 * Swing dialog whose widgets hold all filter state; nothing is read until ok() runs, so every
 * filter reflects the widgets at the moment a button or hotkey fires.
 */
public class DlgEmpenhoFornecedor extends HotkeyDialog {

    /**
     * Holds rdFornecedorGeral and rdFornecedor, so exactly one supplier scope is active; ok() asks
     * this group whether the single-supplier option is chosen.
     */
    private ButtonGroup GroupFornecedor;
    /**
     * Declared but never given buttons in initComponents, so it groups nothing.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Sort-order group (code, name, CNPJ); exclusive selection means ok() sees exactly one of the
     * three selected.
     */
    private ButtonGroup buttonGroup;
    /**
     * Layout group (divided by supplier, continuous, divided by resource); its selection picks
     * both the report model number and, for the resource layout, a narrower expense-type filter.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox ckAcima;
    private JCheckBox ckEmpenho;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdCNPJ;
    private JRadioButton rdCodigo;
    private JRadioButton rdContinua;
    private JRadioButton rdDivididaFornecedor;
    private JRadioButton rdDivididaRecurso;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private JRadioButton rdNome;
    /**
     * Integer-only supplier code; its text drives the name lookup on every key release and is
     * parsed again in ok() for the supplier filter.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Start of the period, typed as dd/mm/yyyy through the mask; its raw text also feeds the
     * subtitle and the report's date bounds.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Free-text supplier name; on focus loss its text is sent to the similar-supplier search,
     * which may overwrite both supplier fields.
     */
    private JTextField txtFornecedor;
    /**
     * Integer-only minimum value for the summed-value filter; an empty field is treated as 0.
     */
    private EddyNumericField txtValor;
    /**
     * Expense kind passed in by the caller; "EMO" selects budget empenhos ('EMO' and 'EOA'), any
     * other value selects 'EMR' rows, except under the resource layout, which always uses 'EMO'.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's title for the header label, then ok() overwrites it with the report
     * title matching the chosen filters.
     */
    private String titulo;

    /**
     * Creates every widget, wires each listener to its handler method, lays out three areas
     * (header at NORTH, filter body at CENTER, buttons at SOUTH) and packs the dialog to their
     * preferred sizes.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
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
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        ckAcima = new JCheckBox();
        txtValor = new EddyNumericField();
        jPanel3 = new JPanel();
        rdCodigo = new JRadioButton();
        rdNome = new JRadioButton();
        rdCNPJ = new JRadioButton();
        jPanel5 = new JPanel();
        rdDivididaFornecedor = new JRadioButton();
        rdContinua = new JRadioButton();
        rdDivididaRecurso = new JRadioButton();
        ckEmpenho = new JCheckBox();
        txtEmpenho1 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtEmpenho2 = new EddyNumericField();

        // Disposing on close releases the dialog, so a closed instance is not meant to be shown
        // again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and hint stacked on the left, icon pushed right by a stretchable
        // gap.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);

        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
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
        // The header, button bar and body are placed into the content pane's BorderLayout regions.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button forwards to a private handler so the same logic can be reused by the F-key
        // overrides below.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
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

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a stretching leading gap right-aligns the three buttons below a thin
        // separator.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);

        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(73, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // Filter body: white panel holding every filter widget; its GroupLayout is defined further
        // down.
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);
        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);
        // The ficha, date, empenho and value fields share blue bold styling; only their key
        // listeners differ, each ticking its own checkbox.
        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only entry keeps the ficha bounds whole numbers, matching the long conversion
        // done by inteiro().
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");
        // Any key press in either ficha field ticks ckFicha, so typing a bound is enough to enable
        // the ficha filter in ok().
        txtFicha1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");
        txtFicha2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("à");
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes the dd/mm/yyyy shape that Util.brToJavaDate and Util.desmascarar later
        // expect when ok() reads these fields.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        // Both supplier-scope radios share GroupFornecedor; "all suppliers" starts selected, so no
        // supplier filter applies unless the user chooses one or types in a supplier field.
        GroupFornecedor.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedorGeral.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFornecedorGeral.setOpaque(false);
        GroupFornecedor.add(rdFornecedor);
        rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFornecedor.setOpaque(false);
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        // Component name set to the column name ID_FORNECEDOR; the other fields are given empty
        // names.
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Losing focus on the code field clears both supplier fields when the last lookup found
        // nothing.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Pressed selects the single-supplier radio; released triggers the name lookup after the
        // keystroke has changed the text.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Leaving the name field starts a similar-name search that fills in both code and name or
        // clears them.
        txtFornecedor.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        ckAcima.setBackground(new java.awt.Color(255, 255, 255));
        ckAcima.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAcima.setText("Somente fornecimentos acima de");
        ckAcima.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckAcima.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckAcima.setOpaque(false);
        txtValor.setForeground(new java.awt.Color(0, 0, 255));
        txtValor.setDecimalFormat("");
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only, so the threshold compared against SUM(EMP.VALOR) is always a whole number.
        txtValor.setIntegerOnly(true);
        txtValor.setName("");
        // Typing a value ticks ckAcima, turning on the minimum-total filter.
        txtValor.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        // Titled "Ordenar por"; its three radios decide the ORDER BY key unless the resource
        // layout is selected.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jPanel3.setOpaque(false);
        rdCodigo.setBackground(new java.awt.Color(255, 255, 255));
        // rdCodigo starts selected, so ordering falls back to supplier code when the user changes
        // nothing.
        buttonGroup.add(rdCodigo);
        rdCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdCodigo.setSelected(true);
        rdCodigo.setText("Código do Fornecedor");
        rdCodigo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNome.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdNome);
        rdNome.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNome.setText("Nome do Fornecedor");
        rdNome.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdCNPJ.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdCNPJ);
        rdCNPJ.setFont(new java.awt.Font("Dialog", 0, 11));
        rdCNPJ.setText("CNPJ");
        rdCNPJ.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);

        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdCodigo)
                .add(18, 18, 18)
                .add(rdNome)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rdCNPJ)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdCodigo)
                    .add(rdCNPJ)
                    .add(rdNome))
                .addContainerGap())
        );
        // Titled "Listagem"; the layout chosen here is mapped to the model number 0, 1 or 2 in
        // ok().
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Listagem", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jPanel5.setOpaque(false);
        rdDivididaFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdDivididaFornecedor);
        rdDivididaFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        // Divided by supplier is the default layout, giving model 1 and the tipo-based expense
        // filter.
        rdDivididaFornecedor.setSelected(true);
        rdDivididaFornecedor.setText("Dividida por fornecedor");
        rdDivididaFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdContinua.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdContinua);
        rdContinua.setFont(new java.awt.Font("Dialog", 0, 11));
        rdContinua.setText("Contínua");
        rdContinua.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdDivididaRecurso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdDivididaRecurso);
        rdDivididaRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        rdDivididaRecurso.setText("Dividida por recurso");
        rdDivididaRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);

        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(rdDivididaFornecedor)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(rdContinua))
                    .add(rdDivididaRecurso))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdDivididaFornecedor)
                    .add(rdContinua))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdDivididaRecurso)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        ckEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        ckEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        ckEmpenho.setText("Por Nº:");
        ckEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckEmpenho.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckEmpenho.setOpaque(false);
        ckEmpenho.setPreferredSize(new java.awt.Dimension(61, 15));
        // The checkbox's key listener calls a handler with an empty body.
        ckEmpenho.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                ckEmpenhoKeyPressed(evt);
            }
        });

        txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");
        // Typing either empenho bound ticks ckEmpenho, enabling the number-range filter.
        txtEmpenho1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtEmpenho1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");
        txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");
        txtEmpenho2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtEmpenho2KeyPressed(evt);
            }
        });

        // Body layout: each filter row is a horizontal sequence; fixed trailing gaps (115, 106,
        // 125) keep the input fields narrow inside the fixed-width dialog.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);

        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rdFornecedorGeral))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdFornecedor)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckFicha)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, txtFicha1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(GroupLayout.TRAILING, txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel1))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE)
                                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                            .add(ckPeriodo))
                        .add(115, 115, 115)))
                .addContainerGap())
            .add(jSeparator5)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckAcima)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .add(106, 106, 106))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckEmpenho, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .add(125, 125, 125))))
        );
        // Vertical order: supplier scope, separator, period, ficha, empenho number, minimum value,
        // layout box, sort box.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(ckFicha))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckAcima, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Gives the layout box an accessible name for assistive tools.
        jPanel5.getAccessibleContext().setAccessibleName("Fornecedores");
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the GroupLayout preferred sizes; the dialog is not resizable
        // afterwards.
        pack();
    }

    /**
     * Runs the similar-name search with the typed text; results land in both supplier fields and
     * the found flag.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Re-runs the lookup on every key release, so the name follows the code as it is typed; text
     * that is not an integer just blanks the name.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if(Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Relies on the flag set by the last lookup; a code that matched no supplier is wiped together
     * with the name so an unmatched code does not linger.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if(!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Preview builds and shows the report while leaving this dialog open.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Disposes the dialog first, then builds the report for printing; ok() still reads the widget
     * values, which remain in the disposed components.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * Typing in either supplier field switches scope to the single supplier, so ok() applies the
     * ID_FORNECEDOR filter.
     */
    private void txtCodFornecedorKeyPressed(KeyEvent evt) {
        rdFornecedor.setSelected(true);
    }

    private void txtFornecedorKeyPressed(KeyEvent evt) {
        rdFornecedor.setSelected(true);
    }

    /**
     * Typing either date ticks ckPeriodo so the period clause is added.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        ckPeriodo.setSelected(true);
    }

    private void txtData2KeyPressed(KeyEvent evt) {
        ckPeriodo.setSelected(true);
    }

    private void txtFicha1KeyPressed(KeyEvent evt) {
        ckFicha.setSelected(true);
    }

    private void txtFicha2KeyPressed(KeyEvent evt) {
        ckFicha.setSelected(true);
    }

    /**
     * Typing a value enables the minimum-total filter.
     */
    private void txtValorKeyPressed(KeyEvent evt) {
        ckAcima.setSelected(true);
    }

    private void txtEmpenho1KeyPressed(KeyEvent evt) {
        ckEmpenho.setSelected(true);
    }

    private void txtEmpenho2KeyPressed(KeyEvent evt) {
        ckEmpenho.setSelected(true);
    }

    private void ckEmpenhoKeyPressed(KeyEvent evt) {
    }

    /**
     * F5 closes the dialog without producing a report, like the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button: close, then print.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    /**
     * Unlike the Visualizar button, F7 closes the dialog before opening the preview.
     */
    protected void eventoF7() {
        fechar();
        ok(true);
    }
    /**
     * Set by both lookup methods: true when the last lookup matched a supplier, false otherwise;
     * read by the code field's focus-lost handler.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Access object passed to Funcao for supplier lookups and to the report.
     */
    private Acesso acesso;

    /**
     * Builds a bare, non-modal, non-resizable dialog without any widgets; only the other
     * constructor calls initComponents.
     */
    public DlgEmpenhoFornecedor(java.awt.Frame parent, boolean modal) {

        super(parent, false);

        setResizable(false);

    }

    /**
     * Creates the dialog with no parent, builds the widgets, stores the access, expense kind and
     * title, and shows the caller's title in the header until ok() replaces the title field.
     */
    public DlgEmpenhoFornecedor(Acesso acesso, String titulo, String tipo, String anula) {

        this(null, true);

        // Must run before labTitulo is used below, since initComponents is what creates the label.
        initComponents();

        this.acesso = acesso;

        this.tipo = tipo;

        this.anula = anula;

        this.titulo = titulo;

        // Only the header label shows this caller title; the report title is chosen in ok().
        labTitulo.setText(titulo);

    }

    /**
     * Disposes the window; the widget state stays readable, which ok() relies on after Imprimir or
     * F6.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the SQL in pieces joined at the end as sql + where + cmd + sql_compl + ord, so where
     * must start with WHERE and every later piece with AND or ORDER BY. It returns without any
     * report when a single supplier is chosen with no valid code, when a ficha or empenho lower
     * bound exceeds its upper bound, or when the minimum value cannot be parsed.
     */
    private void ok(Boolean visualizar) {
        // Base filter: current organ from Global.Orgao (quoted) and the current exercise; the
        // resource layout later appends its own conditions to this string.
        String where = "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
"AND E.ID_EXERCICIO = "+Global.exercicio+"\n";

        String cmd = "";

        String valor = "", sql_compl = "";

        String ord = "";

        String subtitulo = "", sql_periodo = "", sql = "";

        // Joins each empenho to its expense ficha, sub-element, optional modality (left join),
        // supplier, project, function and parent function, program and resource, selecting the
        // columns the report prints.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, coalesce(E.ID_LICITACAO, '')||' '||M.NOME AS DESPESA, FH.ID_APLICACAO AS ID_RECURSO, \nFH.ID_UNIDADE AS UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.NUMERO, FH.ID_FICHA, E.HISTORICO, E.ID_EXERCICIO, E.TIPO_DESPESA\n, P.ID_PROJETO as PROJETO, FU.ID_FUNCAO || '. ' || SF.ID_FUNCAO|| '. ' ||PR.ID_PROGRAMA AS FUNCAO,  R.NOME, coalesce(d.ID_DESPESA, '')||' '||D.NOME AS DESPESA, d.ID_DESPESA, F.NOME  \n"
                + "FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"left join LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE\n" +
"INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
"INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND P.ID_ORGAO = FH.ID_ORGAO\n" +
"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
"INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";

        // The expense-type filter and report title depend on the layout: the resource layout
        // always restricts to 'EMO' rows, the other two use tipo.
        if (!rdDivididaRecurso.isSelected()) {
            if (tipo.equals("EMO")) {
                cmd = "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";
            } else {
                cmd = "AND E.TIPO_DESPESA = 'EMR'\n";
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR FORNECEDOR";
            }
        } else {
            cmd = "AND E.TIPO_DESPESA IN ('EMO')\n";
            titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";
        }

        // Single-supplier scope needs an integer code; an empty or non-numeric code ends ok() with
        // no report and no message.
        if (GroupFornecedor.isSelected(rdFornecedor.getModel())) {

            if(txtCodFornecedor.getText().length() == 0 || !Util.isInteger(txtCodFornecedor.getText())) {
                return;
            }

            // Parsing again into an int keeps only digits in the statement; for code 42 the clause
            // reads "AND E.ID_FORNECEDOR = 42".
            cmd += "AND E.ID_FORNECEDOR = "+Integer.parseInt(txtCodFornecedor.getText())+"\n";

            if (tipo.equals("EMO")) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR";
            } else {
                titulo = "LISTAGEM DE EMPENHOS RESTOS A PAGAR - POR FORNECEDOR";
            }
        }

        // Only a ticked period filters rows; the dates are converted with Util.brToJavaDate and
        // quoted, and the subtitle shows them as typed.
        if (ckPeriodo.isSelected()) {
            cmd += "AND E.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
            sql_periodo = "AND P.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
            subtitulo = "PERIODO "+txtData1.getText()+" A "+txtData2.getText();
        }

        // Ficha range: a reversed range such as 10 to 5 ends ok() without a report; 5 to 10 adds
        // "AND E.ID_FICHA BETWEEN 5 AND 10" and " FICHA 5 A 10" to the subtitle.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                } else {
                    cmd += "AND E.ID_FICHA BETWEEN "+inteiro(txtFicha1)+" AND "+inteiro(txtFicha2)+"\n";
                    subtitulo += " FICHA "+txtFicha1.getText()+" A "+txtFicha2.getText();
                }
            } catch(java.text.ParseException ex) {
                // A parse error is only printed and the ficha filter is left out, so the report
                // still runs without it.
                ex.printStackTrace();
            }
        }
        // Empenho number range follows the same rules as the ficha range: reversed bounds abort, a
        // parse error drops the filter.
        if (ckEmpenho.isSelected()) {
            try {
                if (txtEmpenho1.getDoubleValue() > txtEmpenho2.getDoubleValue()) {
                    return;
                } else {
                    cmd += "AND E.ID_EMPENHO BETWEEN "+inteiro(txtEmpenho1)+" AND "+inteiro(txtEmpenho2)+"\n";
                    subtitulo += " EMPENHO "+txtEmpenho1.getText()+" A "+txtEmpenho2.getText();
                }
            } catch(java.text.ParseException ex) {
                ex.printStackTrace();
            }
        }
        // Minimum-total filter: keeps a row only when the summed VALOR of all rows with the same
        // empenho number, organ, exercise, supplier and expense type exceeds the threshold.
        if (ckAcima.isSelected()) {

            // An empty value means threshold 0, so the clause then keeps empenhos whose summed
            // value is positive.
            if (txtValor.getText().length() == 0) {
                valor = "0";

            } else {
                try {
                    valor = inteiro(txtValor);
                } catch(java.text.ParseException ex) {
                    ex.printStackTrace();
                    // Unlike the range filters, an unparsable value stops ok() entirely.
                    return;
                }
            }

            sql_compl = " AND (SELECT SUM(EMP.VALOR) "
                    + " FROM CONTABIL_EMPENHO EMP "
                    + " WHERE EMP.ID_EMPENHO = E.ID_EMPENHO "
                    + "AND EMP.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND EMP.ID_EXERCICIO = E.ID_EXERCICIO ";

            // The subquery repeats the same expense-type choice as the main filter so both sums
            // and rows cover the same set of types.
            if (!rdDivididaRecurso.isSelected()) {
                if (tipo.equals("EMO")) {
                    sql_compl += "AND EMP.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                } else {
                    sql_compl += "AND EMP.TIPO_DESPESA = 'EMR'\n";
                }
            } else {
                sql_compl += "AND EMP.TIPO_DESPESA IN ('EMO')\n";
            }
            // With value 1000, rows from an empenho whose matching rows sum to 1000 are dropped
            // and those summing to 1000.01 are kept, because the test is strictly greater.
            sql_compl += " AND EMP.ID_FORNECEDOR = E.ID_FORNECEDOR) > " + valor;
        }

        // Outside the resource layout the user's sort choice applies; the radios are exclusive, so
        // only one of the three branches sets ord.
        if (!rdDivididaRecurso.isSelected()) {

            if (rdCodigo.isSelected()) {
                ord = "\nORDER BY F.ID_FORNECEDOR";

            } else if (rdNome.isSelected()) {
                ord = "\nORDER BY F.NOME";

            }

            if (rdCNPJ.isSelected()) {
                ord = "\nORDER BY F.CPF_CNPJ";
            }

        } else {
            // The resource layout groups by resource first, then supplier, matching its division
            // by resource.
            ord = "\nORDER BY R.ID_RECURSO, F.ID_FORNECEDOR";

        }

        // Date is always the last sort key, so entries within each group appear in date order.
        ord += ", E.DATA";

        String data1, data2;
        // These bounds go to the report separately from the SQL filter: if either date field is
        // blank after unmasking, the whole exercise (01/01 to 31/12 of Global.exercicio) is used,
        // even when ckPeriodo is unticked.
        if (Util.desmascarar("##/##/####", txtData1.getText()).trim().equals("") || Util.desmascarar("##/##/####", txtData2.getText()).trim().equals("")) {
            data1 = Util.parseSqlDate("01/01/" + Global.exercicio, Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate("31/12/" + Global.exercicio, Global.gAcesso.getSgbd());
        } else {
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // 0 = contínua, 1 = dividida por fornecedor, 2 = dividida por recurso
        int modelo;
        // Each layout radio maps to the model number the report receives, as the comment above
        // lists.
        if (rdContinua.isSelected()) {
            modelo = 0;
        } else if (rdDivididaFornecedor.isSelected()) {
            modelo = 1;
        } else {
            // Model 2 also restricts to empenhos whose ORIGEM is 'FOLHATXT' or 'FOLHA_AV' and
            // whose liquidations sum to a non-zero value; this goes into where, which sits before
            // cmd in the final string.
            modelo = 2;
            where += "\nand E.ORIGEM in ('FOLHATXT', 'FOLHA_AV') \nAND (SELECT SUM(LL.VALOR) FROM CONTABIL_LIQUIDACAO LL WHERE LL.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0\n";
        }

        System.out.println(sql + where + cmd + sql_compl + ord);

        // The report receives the dialog as owner, the access object, the preview flag, the full
        // statement, the titles, tipo, the date bounds and the model number.
        RptEmpenhoFornecedor rpt = new RptEmpenhoFornecedor(
                this,
                acesso,
                visualizar,
                sql + where + cmd + sql_compl + ord,
                titulo, subtitulo, tipo, data1, data2, modelo) ;
        // Tells the report whether the single-supplier scope is active.
        rpt.setUnicoFornecedor(this.rdFornecedor.isSelected());
        rpt.exibirRelatorio();

    }

    /**
     * Converts a numeric field to whole-number text by casting its double to long, which drops any
     * fraction toward zero: 12.9 becomes "12", -3.7 becomes "-3".
     */
    private String inteiro(EddyNumericField campo) throws java.text.ParseException {
        return String.valueOf((long) campo.getDoubleValue());
    }

    /**
     * Looks up the supplier name for the given code in the current organ; a null result counts as
     * not found, sets the flag false and yields an empty name for the caller to display.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if(saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches suppliers similar to the typed name, using "Fornecedores similares" as the search
     * title; a non-null result is read as code at index 0 and name at index 1 and fills both
     * fields, while null clears both and marks the supplier as not found.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if(fornecedor != null) {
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
