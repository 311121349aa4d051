/*
 * Builds a Swing dialog that collects filters and a sort order, turns them into a SQL statement
 * for one of five listings chosen by the tipo code given to the constructor (ERA, LEO, EOA, LER or
 * PGO), and hands that statement to RptEmpenhoRecursoModelo2 to print or preview. Four filters
 * (supplier, date range, resource range and ficha range) are each switched on by a checkbox, and
 * only ticked filters are added to the WHERE clause. Typing in a filter's field ticks its checkbox
 * automatically. The F5, F6 and F7 keys and the three buttons all lead to fechar or ok, and ok
 * builds the query and runs the report on a new thread. The two supplier lookups share the
 * fornecedor_encontrado flag, which the code field's focus handler reads to clear an entry that
 * matched nothing.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyConnection;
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

import relatorio.RptEmpenhoRecursoModelo2;

/**
 * Non-modal print dialog whose behaviour depends on the tipo, titulo and acesso values fixed at
 * construction, with every other setting read from its widgets each time ok runs.
 */
public class DlgImprimirEmpenhoRecursoModelo2 extends HotkeyDialog {

    /**
     * Groups rdData, rdFicha, rdValor and ordemDesp so that exactly one sort order is chosen, with
     * rdData selected at start.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Not attached to any button in initComponents.
     */
    private ButtonGroup buttonGroup;
    /**
     * Groups rdDivididaRecurso and rdContinua, which choose the listing layout and, for EOA, how
     * the RECURSO column is written.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Ticked when ficha filtering is on, adding a range filter on E.ID_FICHA that uses txtFicha1
     * and txtFicha2 as inclusive bounds.
     */
    private JCheckBox ckFicha;
    /**
     * Ticked when supplier filtering is on, adding an equality filter on F.ID_FORNECEDOR using the
     * code in txtCodFornecedor.
     */
    private JCheckBox ckFornecedor;
    /**
     * Ticked when date filtering is on. Clicking it on fills both date fields with default values,
     * while typing in txtData1 ticks it without changing the dates.
     */
    private JCheckBox ckPeriodo;
    /**
     * Ticked when resource filtering is on, adding a range filter on R.ID_RECURSO or E.ID_RECURSO.
     */
    private JCheckBox ckRecurso;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    /**
     * The "à" label between the two ficha fields. It is hidden together with them when an ERA
     * report runs.
     */
    private JLabel labFicha;
    /**
     * Shows the titulo given to the constructor. The "IMPRIMIR" text set in initComponents is
     * replaced there.
     */
    private JLabel labTitulo;
    /**
     * Sort by expense subelement and then payment date. The constructor hides it unless tipo is
     * PGO, so its branch in ok only runs for PGO. Selecting it also adds the LEI column and
     * switches the report template.
     */
    private JRadioButton ordemDesp;
    private JPanel pnlCorpo;
    /**
     * Continuous listing. For non-PGO types it selects the report constructor that takes an extra
     * true argument, and for EOA it shortens the RECURSO column to the bare id.
     */
    private JRadioButton rdContinua;
    private JRadioButton rdData;
    /**
     * Default layout, split by resource. Because it shares buttonGroup1 with rdContinua, the code
     * only needs to test rdContinua.
     */
    private JRadioButton rdDivididaRecurso;
    private JRadioButton rdFicha;
    private JRadioButton rdValor;
    /**
     * Supplier code. Each key release looks the name up into txtFornecedor, and losing focus
     * clears both fields if the last lookup found nothing.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Start date in the dd/mm/yyyy mask. Its text goes to Util.parseSqlDate when the period filter
     * is on.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End date in the same mask. It has no key listener, so typing here does not tick ckPeriodo.
     */
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Supplier name. Losing focus runs a name search that can rewrite both this field and the code
     * field.
     */
    private JTextField txtFornecedor;
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    /**
     * Listing code chosen by the caller. ok compares the whole string to pick the query, and
     * compares its first letter (L, E or P) to pick the date column for the period filter and the
     * date sort. It must not be null, because the constructor calls equals on it.
     */
    private String tipo;
    /**
     * Report title, shown in labTitulo and passed to every report constructor.
     */
    private String titulo;
    /**
     * Access context used for supplier lookups, for the database connection in the ERA branch and
     * by the report object.
     */
    private Acesso acesso;

    /**
     * F5 hotkey, same as the Cancelar button: closes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hotkey, same as the Imprimir button: runs the report with visualizar false.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 hotkey, same as the Visualizar button: runs the report with visualizar true.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Creates every widget, wires its listeners and lays out three areas: a header in the north,
     * the buttons in the south and the filter body in the centre. pack at the end sizes the dialog
     * to the preferred sizes set here.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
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
        ckPeriodo = new javax.swing.JCheckBox();
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        labFicha = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdData = new javax.swing.JRadioButton();
        rdFicha = new javax.swing.JRadioButton();
        rdValor = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        ckFornecedor = new javax.swing.JCheckBox();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        ckRecurso = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        txtRecurso2 = new componente.EddyNumericField();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        rdDivididaRecurso = new javax.swing.JRadioButton();
        rdContinua = new javax.swing.JRadioButton();
        ordemDesp = new javax.swing.JRadioButton();

        // Closing the window disposes it, the same as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath at /img/imprimir_48.png, and construction fails if
        // that resource is missing.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: the title and subtitle are stacked on the left, the icon is pushed to the
        // right by a stretchable gap of at least 197 pixels.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 197, Short.MAX_VALUE)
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

        // The header goes in the north of the content pane. jPanel2 with the buttons goes in the
        // south, and pnlCorpo in the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler method, which calls the same fechar or
        // ok as the matching function key.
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
        // Uses the same mnemonic letter as btnImprimir.
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons are right-aligned, in the order Imprimir, Visualizar, Cancelar, with a fixed
        // 77-pixel gap after the last one.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(77, 77, 77))
        );

        // Makes the three buttons equally wide, and the later VERTICAL call makes them equally
        // tall.
        jPanel4Layout.linkSize(new java.awt.Component[] {btnCancelar, btnImprimir, btnVisualizar}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir))
                .add(14, 14, 14))
        );

        jPanel4Layout.linkSize(new java.awt.Component[] {btnCancelar, btnImprimir, btnVisualizar}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        // Clicking the checkbox fires an action event, and ckPeriodoActionPerformed then fills in
        // default dates. Calls to setSelected from code do not fire it.
        ckPeriodo.setBackground(new java.awt.Color(217, 217, 217));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);
        ckPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckFicha.setBackground(new java.awt.Color(217, 217, 217));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        // The ficha, resource and supplier code fields are integer-only numeric fields with an
        // empty decimal format. The key-pressed listeners of the ficha and resource fields only
        // tick their checkbox.
        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");
        txtFicha1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");
        txtFicha2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });

        labFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        labFicha.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask forces day/month/year text, which is the form ckPeriodoActionPerformed writes
        // and parseSqlDate receives.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Uses keyReleased rather than keyPressed, so ckPeriodo is ticked once the typed character
        // is in the field.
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
        txtData2.setName("");

        rdData.setBackground(new java.awt.Color(217, 217, 217));
        // Added to GroupOrdem with setSelected(true), so at least one ordering is always selected
        // and ok's order-by chain always finds a branch.
        GroupOrdem.add(rdData);
        rdData.setFont(new java.awt.Font("Dialog", 0, 11));
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdData.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdData.setOpaque(false);

        rdFicha.setBackground(new java.awt.Color(217, 217, 217));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFicha.setOpaque(false);

        rdValor.setBackground(new java.awt.Color(217, 217, 217));
        GroupOrdem.add(rdValor);
        rdValor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdValor.setText("Odem de valor");
        rdValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdValor.setOpaque(false);

        ckFornecedor.setBackground(new java.awt.Color(217, 217, 217));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFornecedor.setText("Fornecedor:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFornecedor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckFornecedor.setOpaque(false);

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        // The component name is set to ID_FORNECEDOR, unlike the other numeric fields, which get
        // an empty name.
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Losing focus reads the fornecedor_encontrado flag that the key-release lookup sets.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // The keyPressed handler ticks ckFornecedor. The keyReleased handler runs the lookup after
        // the key has changed the text.
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Losing focus runs the similar-name search. It can replace both supplier fields or clear
        // them.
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

        ckRecurso.setBackground(new java.awt.Color(217, 217, 217));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckRecurso.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckRecurso.setOpaque(false);

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName("");
        txtRecurso1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso1KeyPressed(evt);
            }
        });

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName("");
        txtRecurso2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRecurso2KeyPressed(evt);
            }
        });

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");

        // Titled "Listagem", this panel holds the two layout choices, which share buttonGroup1.
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Listagem", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jPanel5.setOpaque(false);

        rdDivididaRecurso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdDivididaRecurso);
        rdDivididaRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        rdDivididaRecurso.setSelected(true);
        rdDivididaRecurso.setText("Dividida por recurso");
        rdDivididaRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdContinua.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdContinua);
        rdContinua.setFont(new java.awt.Font("Dialog", 0, 11));
        rdContinua.setText("Contínua");
        rdContinua.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdDivididaRecurso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 251, Short.MAX_VALUE)
                .add(rdContinua)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdDivididaRecurso)
                    .add(rdContinua))
                .addContainerGap())
        );

        ordemDesp.setBackground(new java.awt.Color(217, 217, 217));
        // Shares GroupOrdem with the other three orderings, so choosing it deselects them.
        GroupOrdem.add(ordemDesp);
        ordemDesp.setFont(new java.awt.Font("Dialog", 0, 11));
        ordemDesp.setText("Ordem de Despesa (subelemento) e Data");
        ordemDesp.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ordemDesp.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ordemDesp.setOpaque(false);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the checkboxes sit in one column and the "from" fields in the next,
        // followed by "à" and the "to" fields. The supplier row, the sort options and the Listagem
        // panel come below.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
                            .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(ckPeriodo)
                                            .add(ckFicha)
                                            .add(ckRecurso))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtRecurso1, 0, 1, Short.MAX_VALUE)
                                            .add(txtFicha1, 0, 1, Short.MAX_VALUE)
                                            .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel3)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(labFicha))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(rdData)
                                        .add(18, 18, 18)
                                        .add(ordemDesp))
                                    .add(rdFicha)
                                    .add(rdValor)
                                    .add(ckFornecedor))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );

        // Gives all six range fields the same width, and the VERTICAL call at the end gives them
        // the same height. As a result, the 88-pixel date width also applies to the ficha and
        // resource fields.
        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtData1, txtData2, txtFicha1, txtFicha2, txtRecurso1, txtRecurso2}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        // Vertical order: separator, period, ficha, resource, supplier checkbox and fields,
        // separator, sort options, then the Listagem panel.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckPeriodo)
                            .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckFicha)
                            .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labFicha)
                            .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4)
                            .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(ckRecurso)))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(8, 8, 8)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdData)
                    .add(ordemDesp))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdValor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtData1, txtData2, txtFicha1, txtFicha2, txtRecurso1, txtRecurso2}, org.jdesktop.layout.GroupLayout.VERTICAL);

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the window to the preferred layout. The constructor calls centralizar only after
        // this has run.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Whatever text is in the name field when it loses focus is used for the search, and the
     * result replaces both supplier fields.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Runs on each key release. An integer code gives the looked-up name, or an empty string if
     * none is found. Non-integer or empty text clears the name field without a lookup, so the flag
     * keeps its previous value.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            // buscarFornecedor(int) also updates fornecedor_encontrado, which the focus-lost
            // handler below depends on.
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * On focus loss, any code that did not resolve to a supplier is cleared along with the name.
     * Because the flag starts false, leaving the field before any successful lookup also clears
     * it.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Ticks the period checkbox on the first key typed in the start date. This does not run
     * ckPeriodoActionPerformed, so the typed date is not overwritten by the defaults.
     */
    private void txtData1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyReleased

    /**
     * Visualizar passes true to ok. Imprimir passes false, and the flag goes unchanged to the
     * report constructor.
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
     * Pressing any key in a ficha field, even an arrow key, ticks the ficha filter. It is never
     * unticked automatically.
     */
    private void txtFicha1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha1KeyPressed
        ckFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha1KeyPressed

    private void txtFicha2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFicha2KeyPressed
        ckFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha2KeyPressed

    /**
     * The same auto-tick for the resource range fields.
     */
    private void txtRecurso1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecurso1KeyPressed
        ckRecurso.setSelected(true);
    }//GEN-LAST:event_txtRecurso1KeyPressed

    private void txtRecurso2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecurso2KeyPressed
        ckRecurso.setSelected(true);
    }//GEN-LAST:event_txtRecurso2KeyPressed

    /**
     * The same auto-tick for the supplier, from either the code field or the name field.
     */
    private void txtCodFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        ckFornecedor.setSelected(true);
    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    private void txtFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
        ckFornecedor.setSelected(true);
    }//GEN-LAST:event_txtFornecedorKeyPressed

    /**
     * Acts only when the box becomes ticked, and overwrites both dates. Unticking leaves the dates
     * in place, but ok ignores them because the box is off.
     */
    private void ckPeriodoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckPeriodoActionPerformed
        if (ckPeriodo.isSelected()) {
            // Start date is the first day of the competence month, with the month passed through
            // strZero with width 2. For month 11 of year Y the text is "01/11/Y".
            txtData1.setText("01/" + Util.Texto.strZero(Global.Competencia.mes + "", 2) + "/" + Global.Competencia.ano);
            // End date is always 31 December of the competence year, whatever the month.
            txtData2.setText("31/12/" + Global.Competencia.ano);
        }
    }//GEN-LAST:event_ckPeriodoActionPerformed

    /**
     * Set by both supplier lookups: true when the last lookup found a supplier, false otherwise.
     * Read only by the code field's focus-lost handler.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Report template path. ok resets it to this value at the start of every run, so a previous
     * ordemDesp run does not leave the _desp template in place. Only the PGO branch passes it to
     * the report.
     */
    private String caminho = "/rpt/empenhorecurso_modelo1.jasper";

    /**
     * Creates new form DlgImprimirEmpenhoRecursoModelo2
     */
    public DlgImprimirEmpenhoRecursoModelo2(Acesso acesso, String titulo, String tipo) {
        // initComponents must run before the fields are used, because labTitulo and ordemDesp are
        // only created there.
        super(null, false);
        initComponents();
        centralizar();
        this.acesso = acesso;        
        this.tipo = tipo;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        // The subelement ordering exists only for PGO, so other types never reach the ordemDesp
        // branch in ok or the LEI column.
        if (!tipo.equals("PGO")) {
            ordemDesp.setVisible(false);
        }
    }

    /**
     * Disposes the dialog. Any report thread already started by ok keeps running.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Reads all widget state, builds the SELECT, WHERE and ORDER BY text in that order, and starts
     * the report. The work runs on a new thread so the dialog stays responsive while the query and
     * report run.
     */
    private void ok(final boolean visualizar) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The four parts start empty and are built up by the tipo branch and then by each
                // ticked filter. The final statement is sql + where + orderBy.
                String where = "";
                String sql = "";
                String subtitulo = "";
                String orderBy = "";

                // ERA lists CONTABIL_VARIACAO rows aliased E, joined to the commitment EMR with
                // TIPO_DESPESA 'EMR' and NUMERO 0. The event item and plan-account joins are left
                // joins, used only by the account filter in the WHERE clause.
                if (tipo.equals("ERA")) {
                    // A correlated subquery takes one liquidation document for the commitment
                    // (first 1), so commitments without a liquidation still appear, with a null
                    // DOCUMENTO.
                    String sql_documento = "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = EMR.ID_REGEMPENHO)";
                    sql = "select E.DATA, EMR.ID_EMPENHO, F.NOME as FORNECEDOR, D.ID_DESPESA || ' - ' || D.NOME as DESPESA, " + sql_documento + " as DOCUMENTO, E.VALOR, R.ID_RECURSO || ' - ' || R.NOME as RECURSO , OI.ID_ORDEM from CONTABIL_VARIACAO E\n"
                            + "inner join CONTABIL_EMPENHO EMR on EMR.ID_EMPENHO = E.ID_EMPENHO and EMR.ID_EXERCICIO = E.ANO and EMR.ID_ORGAO = E.ID_ORGAO and EMR.TIPO_DESPESA = 'EMR' and EMR.NUMERO = 0\n"
                            + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = EMR.ID_FICHA and FD.ID_ORGAO = EMR.ID_ORGAO and FD.ID_EXERCICIO = EMR.ID_EXERCICIO\n"
                            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EMR.ID_SUBELEMENTO\n"
                            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EMR.ID_FORNECEDOR and F.ID_ORGAO = EMR.ID_ORGAO\n"
                            + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = EMR.ID_REGEMPENHO\n"
                            + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = e.ID_FICHA AND EV.ID_EXERCICIO = E.ID_EXERCICIO\n"
                            + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                            + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                            + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n";
                    // Exercises before 2013 filter by a fixed list of fichas. Later years filter
                    // by plan accounts on either the debit or the credit side of the event item.
                    if (Global.exercicio < 2013) {
                        where = "where E.ID_EXERCICIO = " + Global.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and E.ID_FICHA IN (8,50,53,54) ";
                    } else {
                        String conta = "";
                        // The connection is only taken in this branch, to look up the account list
                        // for 2017 onwards.
                        EddyConnection transacao = acesso.getEddyConexao();
                        
                        if (Global.exercicio >= 2017) {
                            // From 2017, the quoted account list comes from
                            // Funcao.getListaContaCorrente with the argument "17" and the exercise
                            // year. From 2013 to 2016, a fixed two-account list is used.
                            conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
                        } else {
                            conta = "'631990000', '632910100'";
                        }

                        where = "where E.ID_EXERCICIO = " + Global.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.id_extra = 1 and ((PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + "))\n"
                                + "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))";
                    }

                    // ERA hides the ficha filter and the ficha ordering. This happens inside the
                    // report thread, each time an ERA report is run.
                    ckFicha.setVisible(false);
                    labFicha.setVisible(false);
                    txtFicha1.setVisible(false);
                    txtFicha2.setVisible(false);
                    rdFicha.setVisible(false);
                } else if (tipo.equals("LEO")) {
                    // LEO lists liquidations L of commitments whose TIPO_DESPESA is EMO, EOA, SEO
                    // or SOA. ID_EMPENHO is the bare number when NUMERO is 0, and "id / numero"
                    // otherwise: number 45 with NUMERO 2 gives "45 / 2".
                    sql = "select L.DATA, case E.NUMERO when 0 then cast( E.ID_EMPENHO  as varchar ) else E.ID_EMPENHO || ' / ' || E.NUMERO end as ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || '\t - ' || D.ID_DESPESA || '\t ' || D.NOME as DESPESA, L.DOCUMENTO, L.VALOR, R.ID_RECURSO || ' - ' || R.NOME as RECURSO , OI.ID_ORDEM from CONTABIL_LIQUIDACAO L\n"
                            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                            + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                            + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
                    where = "where E.ID_EXERCICIO = " + Global.exercicio
                            + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')";
                } else if (tipo.equals("EOA")) {
                    // EOA lists commitment rows of type EOA. A DOCUMENTO subquery like ERA's takes
                    // one liquidation document per commitment.
                    String sql_documento = "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO)";
                    // ID_EMPENHO always joins number and NUMERO with "/", so number 45 with NUMERO
                    // 0 gives "45/0".
                    sql = "select E.DATA, E.ID_EMPENHO || '/' || E.NUMERO AS ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || ' - ' || D.ID_DESPESA || ' ' || D.NOME as DESPESA, " + sql_documento + " as DOCUMENTO, E.VALOR, OI.ID_ORDEM, ";
                    // The continuous layout selects only the resource id. The divided layout
                    // selects "id - name".
                    if (rdContinua.isSelected()) {
                        sql += "R.ID_RECURSO AS RECURSO ";
                    } else {
                        sql += "R.ID_RECURSO || ' - ' || R.NOME as RECURSO ";
                    }
                    // Each EOA row E is joined to the EMO commitment A with the same number,
                    // NUMERO, órgão and exercise. Supplier and subelement come from A, while
                    // ficha, date and value come from E.
                    sql += "\nfrom CONTABIL_EMPENHO E\n"
                            + "inner join CONTABIL_EMPENHO A on A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'EMO'\n"
                            + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = A.ID_ORGAO and FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = A.ID_SUBELEMENTO\n"
                            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = A.ID_FORNECEDOR and F.ID_ORGAO = A.ID_ORGAO\n"
                            + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
                    where = "where E.ID_EXERCICIO = " + Global.exercicio
                            + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and E.TIPO_DESPESA in ('EOA')";
                } else if (tipo.equals("LER")) {
                    // LER lists liquidations of commitments of type EMR, ERA, SER or SRA.
                    // ID_EMPENHO always ends with the exercise: 45 with NUMERO 0 in 2020 gives "45
                    // - 2020". The year filter below uses the liquidation date, not the
                    // commitment's exercise.
                    sql = "select L.DATA, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else E.ID_EMPENHO || ' / ' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || ' - ' || D.ID_DESPESA || ' ' || D.NOME as DESPESA, L.DOCUMENTO, L.VALOR, R.ID_RECURSO || ' - ' || R.NOME as RECURSO , OI.ID_ORDEM from CONTABIL_LIQUIDACAO L\n"
                            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                            + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                            + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
                    where = "where extract(year from L.DATA) = " + Global.exercicio
                            + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and E.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA')";
                } else if (tipo.equals("PGO")) {
                    // Extra LEI column, the highest ID_CODIGO of a convenio linked to both the
                    // ficha and the commitment's convenio. It is added to the select list only
                    // when ordemDesp is selected, the same condition that switches the report
                    // template.
                    String sql_lei = "\n,(SELECT max(c.ID_CODIGO)\n"
                            + "FROM CONTABIL_CONVENIO C \n"
                            + "inner join CONTABIL_CONVENIO_FICHA CF on cf.ID_CONVENIO = c.ID_CONVENIO and cf.ID_ORGAO = cf.ID_ORGAO\n"
                            + "WHERE cf.ID_FICHA  = fd.ID_FICHA\n"
                            + "AND cf.ID_EXERCICIO = fd.ID_EXERCICIO\n"
                            + "AND cf.ID_ORGAO = fd.ID_ORGAO\n"
                            + "and cf.ID_CONVENIO = e.ID_CONVENIO) as LEI";

                    // The payment's document is the highest liquidation document of its
                    // commitment, so several liquidations still yield one value.
                    String sql_documento = "\n"
                            + "(select max(L.DOCUMENTO)"
                            + " from CONTABIL_LIQUIDACAO L where"
                            + " \n"
                            + "L.ID_REGEMPENHO = P.ID_REGEMPENHO)";

                    // PGO lists payments P, with the resource taken from P.ID_RECURSO and the
                    // ficha's application returned separately as RECURSO1, plus the paying account
                    // as "number name". The year filter uses the payment date.
                    sql = "select P.DATA, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else \n"
                            + "E.ID_EMPENHO || ' / ' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, "
                            + "\n"
                            + "F.NOME as FORNECEDOR, FD.ID_FICHA, D.ID_DESPESA \n"
                            + "|| ' ' || D.NOME as DESPESA, " + sql_documento + " AS DOCUMENTO, P.VALOR, R.ID_RECURSO || \n"
                            + "' - ' || R.NOME as RECURSO, FD.ID_APLICACAO AS RECURSO1, CO.NUMERO||' '||CO.NOME AS CONTA "
                            + (ordemDesp.isSelected() ? sql_lei : "")
                            + ", OI.ID_ORDEM\n"
                            + "from CONTABIL_PAGAMENTO P\n"
                            + "\n"
                            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                            + "\n"
                            + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                            + "\n"
                            + "inner join CONTABIL_CONTA CO on CO.ID_CONTA = P.ID_CONTA and CO.ID_ORGAO = P.ID_ORGAO\n"
                            + "\n"
                            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                            + "\n"
                            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = P.ID_RECURSO\n"
                            + "\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                            + "\n"
                            + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO AND p.documento like concat('%',oi.id_ordem,'%')\n";

                    where = "\nwhere extract(year from P.DATA) = " + Global.exercicio
                            + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')";
                }

                // The supplier code is passed through Util.parseSqlInt before it is concatenated
                // into the WHERE clause. The subtitle shows the code and name as typed.
                if (ckFornecedor.isSelected()) {
                    where += "\nand F.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText());
                    subtitulo += "FORNECEDOR: " + txtCodFornecedor.getText() + " " + txtFornecedor.getText();
                }

                // The date column follows the first letter of tipo: L uses L.DATA (LEO, LER), E
                // uses E.DATA (ERA, EOA) and P uses P.DATA (PGO). Both ends of the range are
                // inclusive.
                if (ckPeriodo.isSelected()) {
                    if (tipo.substring(0, 1).equals("L")) {
                        where += "\nand L.DATA between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
                    } else if (tipo.substring(0, 1).equals("E")) {
                        where += "\nand E.DATA between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
                    } else if (tipo.substring(0, 1).equals("P")) {
                        where += "\nand P.DATA between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
                    }
                    // Subtitle parts are appended in the order supplier, period, resource, with no
                    // separator added between the supplier and period parts.
                    subtitulo += "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
                }

                // A row passes if either the joined resource or the commitment's own E.ID_RECURSO
                // falls in the range, both cast to integer. Bounds 1 and 5 keep resources 1
                // through 5.
                if (ckRecurso.isSelected()) {
                    where += "\nand (cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + "\n"
                            + "or cast(E.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + ")\n";
                    subtitulo += " RECURSO " + Util.parseSqlInt(txtRecurso1.getText()) + " AO " + Util.parseSqlInt(txtRecurso2.getText());
                }

                // Adds an inclusive range on the ficha of alias E. The ficha range is not added to
                // the subtitle.
                if (ckFicha.isSelected()) {
                    where += "\nand E.ID_FICHA between " + Util.parseSqlInt(txtFicha1.getText()) + " and " + Util.parseSqlInt(txtFicha2.getText()) + '\n';
                }

                // Every run starts from the default template. Only the ordemDesp branch below
                // changes it.
                caminho = "/rpt/empenhorecurso_modelo1.jasper";
                // Each ordering sorts by resource first, so rows stay grouped by resource in every
                // layout. The date ordering then uses the same alias choice as the period filter.
                if (rdData.isSelected()) {
                    if (tipo.substring(0, 1).equals("L")) {
                        orderBy = "order by R.ID_RECURSO, L.DATA";
                    } else if (tipo.substring(0, 1).equals("P")) {
                        orderBy = "order by R.ID_RECURSO, P.DATA";
                    } else if (tipo.substring(0, 1).equals("E")) {
                        orderBy = "order by R.ID_RECURSO, E.DATA";
                    }
                } else if (rdFicha.isSelected()) {
                    // Ordering by resource and then by the card, named through the FD alias that
                    // every query defines, so it does not depend on column positions.
                    orderBy = "order by R.ID_RECURSO, FD.ID_FICHA";
                } else if (rdValor.isSelected()) {
                    // Sorts by E.VALOR, the value of alias E. In ERA that is the variation row,
                    // and in the other types it is the joined commitment.
                    orderBy = "order by R.ID_RECURSO, E.VALOR";
                } else if (ordemDesp.isSelected()) {
                    // Only PGO gets an ORDER BY here, and since ordemDesp is hidden for other
                    // types, no other type reaches this branch.
                    if (tipo.substring(0, 1).equals("P")) {
                        orderBy = "order by R.ID_RECURSO, D.ID_REGDESPESA, P.DATA";
                    }

                    // Switches to the _desp template, which the PGO branch below applies with
                    // setUrl.
                    caminho = "/rpt/empenhorecurso_modelo1_desp.jasper";
                }

                // Prints the assembled statement to standard output before the report is built.
                System.out.println(sql + where + orderBy);

                RptEmpenhoRecursoModelo2 rpt;
                // PGO uses the five-argument constructor followed by setUrl. Other types pass an
                // extra 1, plus true for the continuous layout, and do not set the template path.
                if (tipo.equals("PGO")) {
                    rpt = new RptEmpenhoRecursoModelo2(acesso, visualizar, sql + where + orderBy, titulo, subtitulo);
                    rpt.setUrl(caminho);
                } else {
                    if (rdContinua.isSelected()) {
                        rpt = new RptEmpenhoRecursoModelo2(acesso, visualizar, sql + where + orderBy, titulo, subtitulo, 1, true);
                    } else {
                        rpt = new RptEmpenhoRecursoModelo2(acesso, visualizar, sql + where + orderBy, titulo, subtitulo, 1);
                    }
                }


                // Failures while emitting the report are shown through Util.erro rather than
                // thrown out of the thread.
                try {
                    rpt.emitirRelatorio();
                } catch (Exception ex) {
                    Util.erro("Falha ao gerar relatório.", ex);
                }
            }
        };
        // ok returns as soon as the thread starts, so the dialog stays open while the report runs.
        thread.start();
    }

    /**
     * Looks up a supplier name by code within the current órgão. It returns the name and sets the
     * flag when found, or returns an empty string and clears the flag when the lookup returns
     * null.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);

        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }

        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Searches suppliers by name within the current órgão, using the "Fornecedores similares"
     * title. A non-null result is read as code at index 0 and name at index 1.
     */
    private void buscarFornecedor(String nome) {
        String fornecedor[] = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");

        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            // A null result clears both fields and the flag, so the supplier filter is left with
            // an empty code.
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
