/*
 * Builds a dialog where the user picks a date range, either every convention or a single one, and
 * a person type, then runs a convention accountability report. The ok method assembles one SQL
 * text from two SELECTs joined by UNION ALL: one for revenue entries tied to each convention and
 * one for payments on commitments tied to it. The selected filters are appended to both halves
 * alike. The SQL goes to RptRecursosReceb when Credor is selected and to RptTerceiroSetor
 * otherwise, and the dialog is then disposed. Buttons and the F5, F6 and F7 hotkeys all end in
 * either fechar or ok, and the boolean given to ok chooses preview or print.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptRecursosReceb;
import relatorio.RptTerceiroSetor;

/**
 * Dialog whose controls are built once by initComponents in the constructor, and whose work is all
 * done by ok when a button or hotkey fires.
 */
public class DlgPrestacaoConvenio extends HotkeyDialog {

    /**
     * Connection context from the constructor; ok reads getSgbd from it to format the date
     * literals and hands it to the report it creates.
     */
    private Acesso acesso;

    /**
     * F7 mirrors the Visualizar button and calls ok with true, the same path
     * btnVisualizarActionPerformed takes.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Groups rbTodosConvenios and rbRangeConvenios so exactly one is on; ok reads only
     * rbRangeConvenios to decide whether to filter by convention id.
     */
    private ButtonGroup Tipo;
    /**
     * Groups rbCredor and rbFornecedor; ok tests only rbCredor, so any state where it is off,
     * Fornecedor included, takes the RptTerceiroSetor branch.
     */
    private ButtonGroup buttonGroup1;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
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
    private JRadioButton rbCredor;
    private JRadioButton rbFornecedor;
    private JRadioButton rbRangeConvenios;
    private JRadioButton rbTodosConvenios;
    /**
     * Convention id typed under the "####/####" mask; it is read only when rbRangeConvenios is
     * selected, and the radio handlers switch its editable flag.
     */
    private EddyFormattedTextField txtConvenio;
    /**
     * Start of the period, masked as "##/##/####"; together with txtData2 it bounds the BETWEEN on
     * both halves of the union and is also passed as text to the report.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    /**
     * Creates every widget, wires each listener to its handler method and lays out three regions:
     * a white header at NORTH, the option panel at CENTER and the button bar at SOUTH, then sizes
     * the window with pack.
     */
    private void initComponents() {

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
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        rbTodosConvenios = new javax.swing.JRadioButton();
        rbRangeConvenios = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        rbFornecedor = new javax.swing.JRadioButton();
        rbCredor = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        txtConvenio = new componente.EddyFormattedTextField();

        // Both groups are created here rather than at their declarations, so they must exist
        // before the add calls below place the radio buttons in them.
        Tipo = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();

        // Closing from the window frame disposes the dialog, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and subtitle stacked on the left, with a stretchable gap pushing
        // the printer icon to the right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 87, Short.MAX_VALUE)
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

        jPanel4.setBackground(new Color(237,237,237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238,238,238));
        jSeparator3.setForeground(new Color(183,206,228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar layout: a stretchable leading gap right-aligns Imprimir, Visualizar and
        // Cancelar in that order, under a separator that spans the full width.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(29, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new Color(255,255,255));

        jSeparator1.setBackground(new Color(239,243,231));
        jSeparator1.setForeground(new Color(183,206,228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Day/month/year mask; the text it yields is passed unchanged to Util.parseSqlDate in ok.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("\u00e0");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Per\u00edodo:");

        rbTodosConvenios.setBackground(new java.awt.Color(255, 255, 255));
        Tipo.add(rbTodosConvenios);
        // Starts with all conventions selected, which matches txtConvenio starting out
        // non-editable below.
        rbTodosConvenios.setSelected(true);
        rbTodosConvenios.setText("Todos os Convenios");
        rbTodosConvenios.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodosConvenios.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbTodosConvenios.setOpaque(false);
        rbTodosConvenios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTodosConveniosActionPerformed(evt);
            }
        });

        rbRangeConvenios.setBackground(new java.awt.Color(255, 255, 255));
        Tipo.add(rbRangeConvenios);
        rbRangeConvenios.setText("Apenas o Convenio:");
        rbRangeConvenios.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbRangeConvenios.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbRangeConvenios.setOpaque(false);
        rbRangeConvenios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRangeConveniosActionPerformed(evt);
            }
        });

        rbFornecedor.setBackground(new Color(255,255,255));
        buttonGroup1.add(rbFornecedor);
        rbFornecedor.setText("Fornecedor");
        rbFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbFornecedor.setMargin(new Insets(0, 0, 0, 0));
        rbFornecedor.setOpaque(false);
        rbFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbFornecedorActionPerformed(evt);
            }
        });

        rbCredor.setBackground(new Color(255,255,255));
        buttonGroup1.add(rbCredor);
        // Credor is the default, so if the user changes nothing, ok runs RptRecursosReceb with
        // TIPO_FORNECEDOR = 'C'.
        rbCredor.setSelected(true);
        rbCredor.setText("Credor");
        rbCredor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbCredor.setMargin(new Insets(0, 0, 0, 0));
        rbCredor.setOpaque(false);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Tipo de Pessoa:");

        // Read-only until rbRangeConvenios is chosen; rbRangeConveniosActionPerformed turns
        // editing on and rbTodosConveniosActionPerformed turns it back off.
        txtConvenio.setEditable(false);
        txtConvenio.setFont(new java.awt.Font("Dialog", 1, 11));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO");

        // Option panel layout, top to bottom: the period row, a separator, the two convention
        // radios with the id field beside the second, another separator, then the person-type
        // label and its two radios.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(jSeparator2, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(103, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbTodosConvenios)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rbRangeConvenios)
                        .add(6, 6, 6)
                        .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(158, Short.MAX_VALUE))
            .add(jSeparator4, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel5)
                .addContainerGap(287, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rbCredor)
                .addContainerGap(308, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rbFornecedor)
                .addContainerGap(282, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(14, 14, 14)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(rbTodosConvenios)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbRangeConvenios)
                    .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbCredor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbFornecedor)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, so it must come after every
        // component has been added to the content pane.
        pack();
    }

    /**
     * Preview path: the true passed to ok is forwarded to the report constructor as its visualizar
     * argument.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancel closes without running a query.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the same report and query as preview, with visualizar set to false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Fires only when this radio is clicked; the isSelected check guards the switch back to a
     * read-only convention field.
     */
    private void rbTodosConveniosActionPerformed(ActionEvent evt) {
        if (rbTodosConvenios.isSelected()) {
            txtConvenio.setEditable(false);
        }
    }

    private void rbFornecedorActionPerformed(ActionEvent evt) {
    }

    /**
     * Makes the id field editable once a single convention is chosen, so the user can fill the
     * value that ok later reads.
     */
    private void rbRangeConveniosActionPerformed(ActionEvent evt) {
        if (rbRangeConvenios.isSelected()) {
            txtConvenio.setEditable(true);
        }
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Stores the access object before building the components; ok needs acesso for getSgbd.
     */
    public DlgPrestacaoConvenio(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
    }

    /**
     * Releases the dialog's window; ok also calls this after the report returns.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds both SELECTs and their WHERE clauses, appends the same convention and person-type
     * filters to each, then unions them and hands the SQL text to the report class chosen by
     * rbCredor. Each half yields 20 columns in matching positions: a revenue row puts its amount
     * in column 13 and 'R' in column 16, a payment row puts its amount in column 14 and 'P' in
     * column 16. VALOR_CONVENIO adds both base values to the sum of every amendment. With 100000
     * from the partner, 20000 in counterpart and amendments (5000, null) and (3000, 1000), the
     * total is 129000. With no amendments, the outer coalesce makes the sum 0 and the total
     * 120000.
     */
    private void ok(Boolean visualizar) {
        // Revenue half: each CONTABIL_LANCTO_RECEITA row linked to a convention of the same organ
        // gives one row, dated by L.DATA; the revenue ficha and the resource names are left joins,
        // so when they are missing those columns come back null and the row is kept.
        String sql1 =
            "SELECT CC.ID_CONVENIO,\n" +
            "CC.CONVENENTE,\n" +
            "CC.ID_APLICACAO||' '||R.NOME AS RECURSO,\n" +
            "CC.FINALIDADE, \n" +
            "NULL, \n" +
            "CC.ID_RECURSO_CONTRA||' '||RC.NOME AS RECURSO_CONTRA,\n" +
            "L.DATA,\n"+
            "L.HISTORICO,\n" +
            "FR.ID_FICHA,\n" +
            "NULL,\n" +
            "NULL,\n" +
            "FR.ID_APLICACAO, \n" +
            "L.VALOR, \n" +
            "NULL, \n" +
            "NULL,\n" +
            "'R',\n"+
            "CC.VALOR_CONVENENTE, \n" +
            "CC.VALOR_CONTRA,\n" +
            "CC.VALOR_CONVENENTE + CC.VALOR_CONTRA +\n" +
            "(select coalesce(sum(coalesce(CA.VL_TRANSF, 0) + coalesce(CA.VL_CONTRAPARTIDA, 0)), 0) " +
                "from CONTABIL_CONVENIO_ADIT CA " + 
                "where CA.ID_CONVENIO = CC.ID_CONVENIO and CA.ID_ORGAO = CC.ID_ORGAO) as VALOR_CONVENIO,\n" +
            "NULL\n" +
            "FROM CONTABIL_CONVENIO CC\n" +
            "INNER JOIN CONTABIL_LANCTO_RECEITA L ON L.ID_CONVENIO = CC.ID_CONVENIO AND L.ID_ORGAO = CC.ID_ORGAO\n"+
            "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_ORGAO = L.ID_ORGAO AND FR.ID_EXERCICIO = L.ID_EXERCICIO AND FR.ID_FICHA = L.ID_FICHA\n"+
            "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = CC.ID_APLICACAO\n" +
            "LEFT JOIN CONTABIL_RECURSO RC ON RC.ID_RECURSO = CC.ID_RECURSO_CONTRA";
        // Restricts revenue rows to the current organ and to entries dated within the typed
        // period, bounds included; both dates are formatted with the SGBD from acesso.
        String where1 = "\nWHERE CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) +
                " and " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        // When a unit is set in Global, conventions with no unit still pass and those of other
        // units are excluded; the same rule is repeated for the payment half.
        if (Global.id_unidade != null) {
            where1 = where1 + " AND (CC.ID_UNIDADE is null or CC.ID_UNIDADE = " + Util.quotarStr(Global.id_unidade) + ")";
        }

        // Payment half: one row per payment of each commitment tied to the convention, dated by
        // P.DATA. Column 10 takes a single DOCUMENTO from a liquidation of that commitment with
        // ANULACAO = 'N', and column 20 carries E.ID_REGEMPENHO. The WHERE below tests P.DATA, so
        // a commitment with no payment row gets a null date, fails the BETWEEN and yields no row.
        String sql2 =
            "\nSELECT CC.ID_CONVENIO, \n" +
            "CC.CONVENENTE,  \n" +
            "CC.ID_APLICACAO||' '||R.NOME AS RECURSO,\n" +
            "CC.FINALIDADE, \n" +
            "NULL,\n" +
            "CC.ID_RECURSO_CONTRA||' '||RC.NOME AS RECURSO_CONTRA, \n" +
            "P.DATA,\n"+
            "P.HISTORICO,\n" +
            "FR.ID_FICHA, \n" +
            "(SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N'), \n" +
            "NULL, \n" +
            "FR.ID_APLICACAO, \n" +
            "NULL, \n" +
            "P.VALOR, \n" +
            "NULL, \n" +
            "'P',\n"+
            "CC.VALOR_CONVENENTE, \n" +
            "CC.VALOR_CONTRA,\n" +
            "CC.VALOR_CONVENENTE + CC.VALOR_CONTRA +\n" +
            "(select coalesce(sum(coalesce(CA.VL_TRANSF, 0) + coalesce(CA.VL_CONTRAPARTIDA, 0)), 0) " +
                "from CONTABIL_CONVENIO_ADIT CA " + 
                "where CA.ID_CONVENIO = CC.ID_CONVENIO and CA.ID_ORGAO = CC.ID_ORGAO) as VALOR_CONVENIO,\n" +
            "E.ID_REGEMPENHO\n" +
            "FROM CONTABIL_CONVENIO CC\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_CONVENIO = CC.ID_CONVENIO AND E.ID_ORGAO = CC.ID_ORGAO\n" +
            "LEFT JOIN CONTABIL_FICHA_DESPESA FR ON FR.ID_ORGAO = E.ID_ORGAO AND FR.ID_EXERCICIO = E.ID_EXERCICIO AND FR.ID_FICHA = E.ID_FICHA\n"+
            "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"+
            "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = CC.ID_APLICACAO\n" +
            "LEFT JOIN CONTABIL_RECURSO RC ON RC.ID_RECURSO = CC.ID_RECURSO_CONTRA";
        // Same organ and period bounds as where1, but applied to the payment date rather than to a
        // revenue entry date.
        String where2 = "\nWHERE CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) +
                " and " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        // Unit filter identical to the one in where1, so both halves of the union cover the same
        // conventions.
        if (Global.id_unidade != null) {
            where2 = where2 + " AND (CC.ID_UNIDADE is null or CC.ID_UNIDADE = " + Util.quotarStr(Global.id_unidade) + ")";
        }

        // The masked convention text is passed with the "####/####" mask to Util.desmascarar, and
        // the result goes through Util.quotarStr. Both halves get the same condition, so the
        // report holds revenue and payments of that one convention only.
        if (rbRangeConvenios.isSelected()) {
            where1 = where1 + "\nAND CC.ID_CONVENIO = " + Util.quotarStr(Util.desmascarar("####/####", txtConvenio.getText()));
            where2 = where2 + "\nAND CC.ID_CONVENIO = " + Util.quotarStr(Util.desmascarar("####/####", txtConvenio.getText()));
        }
        // The person-type filter is appended to both WHERE clauses before the SQL is joined; the
        // branch also decides which report class receives it.
        if (rbCredor.isSelected()) {
            where1 = where1 + "\nAND CC.TIPO_FORNECEDOR = 'C'";
            where2 = where2 + "\nAND CC.TIPO_FORNECEDOR = 'C'";
            // ORDER BY 7, 1 sorts the combined rows by the date column and then by convention id,
            // so revenue and payment rows of the same day interleave by convention. The raw date
            // texts go along as the last two arguments.
            RptRecursosReceb rpt = new RptRecursosReceb(
                this, acesso, visualizar,
                sql1 + where1 + 
                " UNION ALL " + sql2 + where2 +
                "ORDER BY 7, 1",
                txtData1.getText(), txtData2.getText());
            // exibirRelatorio runs before fechar, so the dialog is disposed only after this call
            // returns.
            rpt.exibirRelatorio();
        } else {
            // Reached whenever rbCredor is not selected; it filters on TIPO_FORNECEDOR = 'F' and
            // uses RptTerceiroSetor with the same union and ordering.
            where1 = where1 + "\nAND CC.TIPO_FORNECEDOR = 'F'";
            where2 = where2 + "\nAND CC.TIPO_FORNECEDOR = 'F'";
            RptTerceiroSetor rpt = new RptTerceiroSetor(
                this, acesso, visualizar,
                sql1 + where1 +
                " UNION ALL " + sql2 + where2 +
                "ORDER BY 7, 1",
                txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
        }

        // Runs after either branch, so every call of ok closes the dialog, whether it was a
        // preview or a print.
        fechar();
    }
}
