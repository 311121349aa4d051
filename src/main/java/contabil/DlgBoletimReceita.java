/*
 * Shows a modal dialog for printing or previewing a receipt bulletin ("Boletim de Receita") for
 * one cash date. The `Acesso` constructor builds the Swing layout and stores the access object. It
 * then fills the date combo from `CONTABIL_CAIXA`, newest first, for the current `Global.Orgao.id`
 * and `Global.exercicio`. The Imprimir and Visualizar buttons, and their F6/F7 hotkeys, all lead
 * to `ok`. `ok` hands the selected date to `RptBoletimReceita` with a preview flag and then
 * disposes the dialog. Cancel and F5 only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import javax.swing.JButton;

import relatorio.tesouraria.RptBoletimReceita;

/**
 * Every action ends in `fechar`, so one instance serves one report request and is not reused after
 * a print or preview.
 */
public class DlgBoletimReceita extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo1;
    private javax.swing.JLabel labTitulo1;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds one `CampoValor` per cash row added by `preencherCaixa`. The `toString` of the
     * selected item is the date string that `ok` passes to the report.
     */
    private javax.swing.JComboBox txtData;
    /**
     * Set only by the `Acesso` constructor and only after `initComponents`. `preencherCaixa` and
     * `ok` both dereference it, so a dialog built with the two-argument constructor alone has it
     * null.
     */
    private Acesso acesso;

    /**
     * Builds three regions in the content pane's BorderLayout: a header panel (NORTH), a button
     * bar (SOUTH) and a body holding the date combo (CENTER). It ends with `pack`, so the dialog's
     * size comes from these preferred sizes. It must run before `preencherCaixa`, which adds items
     * to `txtData`.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo1 = new javax.swing.JLabel();
        labSubTitulo1 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();

        // Closing from the title bar disposes the dialog, the same end state as Cancel, without
        // producing a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo1.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo1.setText("BOLETIM DE RECEITA");

        labSubTitulo1.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo1.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap before the icon has a preferred size of 58 and may grow without limit. Extra
        // width therefore goes between the titles and the icon, keeping the icon at the right
        // edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo1)
                    .add(labSubTitulo1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 58, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo1))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, so mouse clicks and the
        // F5/F6/F7 hooks share the same `fechar` and `ok` paths.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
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

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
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
        // The leading container gap, at least 106 and growable, pushes the three buttons against
        // the right edge. The separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(106, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 px tall above the button row. Visualizar and Cancelar are
        // fixed at 25 px, while Imprimir uses its default height.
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

        txtData.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setText("Data do caixa:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The combo is indented by a fixed 10 px and held at 127 px wide. The label uses the
        // standard container gap, and a growable trailing gap takes the remaining width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // A fixed 30 px gap below the 2 px separator places the "Data do caixa" label. The combo
        // sits under it at 21 px tall.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // After the body fills the center, `pack` computes the final window size from all three
        // panels.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Visualizar maps to `ok(true)`, the preview path. Imprimir below maps to `ok(false)`.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * The F5 hook does what the "F5 - Cancelar" button does: close without a report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook matches the "F6 - Imprimir" button and calls `ok(false)`.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * The F7 hook matches "F7 - Visualizar" and calls `ok(true)`.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only calls the superclass. It builds no components and sets no `acesso`, so on its own it
     * leaves `txtData` null. The `Acesso` constructor chains through it.
     */
    public DlgBoletimReceita(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. Components must exist before `centralizar` and before the combo is
     * filled. `acesso` must be assigned before `preencherCaixa` runs its query, or that call would
     * dereference null.
     */
    public DlgBoletimReceita(Acesso acesso) {
        this(null, true);
        this.initComponents();
        this.centralizar();
        this.acesso = acesso;
        preencherCaixa();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Gets its result by reading the combo selection, building the report with the `visualizar`
     * flag (true from Visualizar/F7, false from Imprimir/F6), showing it, and then disposing the
     * dialog.
     */
    private void ok(boolean visualizar) {
        // With no cash rows for the organ and year the combo is empty and the selection is null.
        // The method then returns silently and the dialog stays open.
        if (txtData.getSelectedItem() == null) {
            return;
        }
        String data = txtData.getSelectedItem().toString();

        // The dialog itself is passed as the last argument, alongside the access object, the
        // preview flag and the selected date string.
        RptBoletimReceita rpt = new RptBoletimReceita(this.acesso, visualizar, data, this);
        rpt.exibirRelatorio();
        // Disposal follows `exibirRelatorio`, so the dialog closes after each print or preview
        // request.
        fechar();
    }

    /**
     * Runs one query and appends one combo item per returned row. A `JComboBox` auto-selects the
     * first item added to an empty model, so the newest date becomes the default choice.
     */
    private void preencherCaixa() {
        CampoValor cv = null;

        // The organ id is quoted as a string, while the exercise is concatenated unquoted. `ORDER
        // BY DATA DESC` puts the latest cash date first.
        String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY DATA DESC";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // Each item pairs the date converted by `Util.parseSqlToBrDate` with the raw SQL date
            // string from the same column, so one row yields both forms.
            cv = new CampoValor(Util.parseSqlToBrDate(qry.getString(1)), qry.getString(1));
            txtData.addItem(cv);
        }
    }
}
