/*
 * Collects filters for a report of total committed value ('EMO' and 'EOA' spending types) per
 * supplier, builds the SQL for it, and hands that SQL to RptFornecedorEmpenhado for preview or
 * printing. The filters are an optional date range, an optional range of ficha numbers and an
 * optional minimum total, plus a sort order. The Imprimir and Visualizar buttons and the F6/F7
 * hooks all call ok with a preview flag, and Cancelar and F5 close the dialog. ok reads the
 * components that initComponents creates, and only the Acesso constructor calls initComponents, so
 * that constructor is the one that yields a working dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFornecedorEmpenhado;

/**
 * Modal report-options dialog. HotkeyDialog supplies the eventoF5/F6/F7 hooks that this class
 * implements.
 */
public class DlgFornecedorEmpenhado extends HotkeyDialog {

    /**
     * Holds the three sort radio buttons so only one is selected at a time. rdoCodigo starts
     * selected, so the user cannot reach a state with no sort option chosen.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * When checked, ok adds a HAVING clause so only suppliers whose summed value reaches txtValor
     * are listed.
     */
    private JCheckBox ckAcima;
    /**
     * When checked, ok limits rows to ficha ids between txtFicha1 and txtFicha2, both ends
     * included.
     */
    private JCheckBox ckFicha;
    /**
     * When checked, ok limits rows to empenho dates between txtData1 and txtData2, both ends
     * included.
     */
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdoCodigo;
    private JRadioButton rdoCpf;
    private JRadioButton rdoNome;
    /**
     * Start date, typed through the "##/##/####" mask and converted by Util.brToJavaDate before it
     * goes into the SQL.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Lower ficha bound. ok reads it with getDoubleValue and casts it to long.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Minimum supplier total. It is integer-only, so the HAVING threshold is a whole number.
     */
    private EddyNumericField txtValor;
    /**
     * Session object from the Acesso constructor, passed unchanged to the report.
     */
    private Acesso acesso;

    /**
     * Builds the header panel (NORTH), the button bar (SOUTH) and the filter body (CENTER), wires
     * each button to its handler, and ends with pack so the dialog takes its laid-out size.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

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
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtFicha2 = new componente.EddyNumericField();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        ckPeriodo = new javax.swing.JCheckBox();
        ckAcima = new javax.swing.JCheckBox();
        txtValor = new componente.EddyNumericField();
        jPanel3 = new javax.swing.JPanel();
        rdoCodigo = new javax.swing.JRadioButton();
        rdoNome = new javax.swing.JRadioButton();
        rdoCpf = new javax.swing.JRadioButton();

        // Closing the window disposes the dialog, the same as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setMinimumSize(new java.awt.Dimension(200, 200));

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The header icon is loaded from the classpath resource /img/imprimir_48.png.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: title and subtitle stacked on the left, icon pushed to the right by a
        // stretchable gap.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 65, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(15, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(9, 9, 9)
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The "F5" in the caption matches eventoF5, which also calls fechar.
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only delegates to its handler method, so the button and the F-key
        // share one path.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        // The "F6" in the caption matches eventoF6. Both call ok(false), the print path.
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        // The "F7" in the caption matches eventoF7. Both call ok(true), the preview path.
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar layout: a separator across the top, then Imprimir, Visualizar and Cancelar
        // left to right.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9))
        );

        // jPanel4 fills jPanel2, which holds a fixed preferred height of 50 at the bottom of the
        // dialog.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha N\u00ba:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        // Integer-only field. ok still reads it as a double and truncates it to long for the SQL.
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("\u00e0");

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The masked text, slashes included, is what ok passes to Util.brToJavaDate and also shows
        // in the report subtitle.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("\u00e0");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Per\u00edodo:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);

        ckAcima.setBackground(new java.awt.Color(255, 255, 255));
        ckAcima.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckAcima.setText("Somente fornecimentos acima de");
        ckAcima.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckAcima.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ckAcima.setOpaque(false);

        // Minimum-total field. ok treats empty text as 0 and otherwise truncates the numeric value
        // to long.
        txtValor.setForeground(new java.awt.Color(0, 0, 255));
        txtValor.setDecimalFormat("");
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtValor.setIntegerOnly(true);
        txtValor.setName(""); // NOI18N

        // Titled box that groups the sort options.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jPanel3.setOpaque(false);

        Group.add(rdoCodigo);
        rdoCodigo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Default sort is by supplier code, which ok turns into "order by 1".
        rdoCodigo.setSelected(true);
        rdoCodigo.setText("C\u00f3digo do Fornecedor");
        rdoCodigo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        Group.add(rdoNome);
        rdoNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoNome.setText("Nome do Fornecedor");
        rdoNome.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        Group.add(rdoCpf);
        rdoCpf.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Although the field is named rdoCpf, this option sorts by the CPF_CNPJ column (position
        // 2).
        rdoCpf.setText("CNPJ");
        rdoCpf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdoCodigo)
                    .add(rdoNome)
                    .add(rdoCpf))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(rdoCodigo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdoNome)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdoCpf)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Body layout: the period row and ficha row share columns (checkbox, first field, "à"
        // label, second field), followed by the minimum-value row and the sort box.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(ckPeriodo)
                                    .add(ckFicha))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtFicha1, 0, 104, Short.MAX_VALUE)
                                    .add(txtData1, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel3, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtFicha2, 0, 0, Short.MAX_VALUE)
                                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(ckAcima)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtValor, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)))
                        .add(21, 21, 21))
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertical order matches the horizontal rows: separator, period, ficha, value, then the
        // sort panel, which takes the leftover height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(ckFicha)
                        .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckAcima, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above. setMinimumSize only sets a lower
        // bound of 200 by 200.
        pack();
    }

    /**
     * Preview path: ok(true) tells the report to display rather than print.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: ok(false).
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Keyboard counterpart of the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only creates the dialog shell. No components are built here, so ok cannot run on a dialog
     * made only through this constructor.
     */
    public DlgFornecedorEmpenhado(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a modal dialog with no owner, builds and packs the components, centers the dialog,
     * and keeps the session for ok. pack runs inside initComponents before centralizar is called.
     */
    public DlgFornecedorEmpenhado(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Disposes without building a report. Any filter values entered are lost.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the query in two strings. sql holds SELECT, JOIN and WHERE conditions, and filters
     * are appended to it. sql_compl holds GROUP BY, an optional HAVING and ORDER BY, in that
     * order. They are joined only at the end, so WHERE filters always come before GROUP BY, and
     * HAVING follows GROUP BY while still coming before ORDER BY.
     */
    private void ok(Boolean visualizar) {

        String sql_compl = "";
        String valor = "";
        String subtitulo = "";

        // Sums E.VALOR per supplier over empenhos of the current organ (quoted id) and exercise
        // (inserted unquoted) with spending type 'EMO' or 'EOA'. The join also matches ID_ORGAO,
        // so each supplier is paired only with empenhos of the same organ.
        String sql = "select F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME, sum(E.VALOR) as VL from FORNECEDOR F\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_FORNECEDOR = F.ID_FORNECEDOR and E.ID_ORGAO = F.ID_ORGAO\n"
                + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA IN ('EMO', 'EOA')";

        // Groups by every non-aggregated selected column, so each supplier yields one row with its
        // total in VL.
        sql_compl = sql_compl + "\ngroup by F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME";

        if (ckPeriodo.isSelected() == true) {

            // Both typed dates go through Util.brToJavaDate and then quoting, and BETWEEN keeps
            // both ends inclusive. The trailing newline only separates the condition from what is
            // appended next.
            sql = sql + " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            // The subtitle starts with the period text. The ficha block appends to it.
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }

        // A ParseException from either field is printed and no report is built.
        if (ckFicha.isSelected() == true) {
            // getDoubleValue can throw ParseException on either field, which stops ok before a
            // report is built.
            try {
                // An inverted range returns without building a report and leaves the dialog open.
                // For example, 10 and 5 stops here, while 5 and 5 passes.
                if(txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }

                // Values are truncated to long. For example, 3 and 7 append " AND E.ID_FICHA
                // BETWEEN 3 AND 7" followed by a newline.
                sql = sql + " AND E.ID_FICHA BETWEEN " + (long) txtFicha1.getDoubleValue() + " AND " + (long) txtFicha2.getDoubleValue() + '\n';
                // Appends with a leading space, giving "PERIODO ... FICHA 3 A 7" when both filters
                // are on, or " FICHA 3 A 7" when only the ficha filter is on.
                subtitulo = subtitulo + " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText() + "";
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        if (ckAcima.isSelected() == true) {
            // An empty field gives a threshold of 0, so "HAVING SUM(E.VALOR) >= 0" is still
            // appended.
            if (txtValor.getText().length() == 0) {
                valor = "0";
            } else {
                try {
                    // For example, 1500 in the field gives valor "1500", and the clause becomes "
                    // HAVING SUM(E.VALOR) >= 1500". A parse failure falls back to "0".
                    valor = Long.toString((long) txtValor.getDoubleValue());
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    valor = "0";
                }
            }

            // Appended after GROUP BY and before ORDER BY, which is added next. Moving this below
            // the sort block would put HAVING after ORDER BY.
            sql_compl = sql_compl + " HAVING SUM(E.VALOR) >= " + valor;
        }

        // Sorts by column position in the SELECT list: 1 is ID_FORNECEDOR, 2 is CPF_CNPJ and 3 is
        // NOME. If no option is selected, no ORDER BY is added.
        if (rdoCodigo.isSelected()) {
            sql_compl = sql_compl + "\norder by 1";
        } else if (rdoCpf.isSelected()) {
            sql_compl = sql_compl + "\norder by 2";
        } else if (rdoNome.isSelected()) {
            sql_compl = sql_compl + "\norder by 3";
        }


        // Writes the complete query to standard output.
        System.out.println(sql+sql_compl);


        // The report receives the session, the complete SQL, the preview flag and the subtitle.
        // The subtitle is empty when neither the period nor the ficha filter is checked.
        RptFornecedorEmpenhado rpt = new RptFornecedorEmpenhado(acesso, sql + sql_compl, visualizar, subtitulo);

        try {
            // The dialog is disposed before the report is shown, so it is already closed when a
            // failure is reported. Any exception from exibirRelatorio is shown through Util.erro
            // with its message.
            dispose();
            rpt.exibirRelatorio();
        } catch (Exception ex) {
            Util.erro("Falha ao gerar relatório.", ex.getMessage());
        }
    }

}
