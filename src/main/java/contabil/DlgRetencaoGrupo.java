/*
 * Builds and runs a dialog that lists withheld retentions grouped by retention, for the current
 * organ and exercise year. The user picks a date basis (liquidation or payment), a supplier scope,
 * an optional single retention, and a month or date range; ok() turns these into one SQL string
 * and hands it to RptRetencao for printing or preview. Supplier code and name fields look each
 * other up through Funcao, and the fornecedor_encontrado flag carries the last lookup result from
 * the lookup methods to the code field's focus-lost handler. The Acesso constructor must build
 * components before loading the retention combo, which needs the stored Acesso.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRetencao;

public class DlgRetencaoGrupo extends HotkeyDialog {

    /**
     * Supplier scope group: general list, natural persons, legal entities, one supplier or payroll
     * suppliers; ok() tests its selection in that order to pick the title and the supplier filter.
     */
    private ButtonGroup buttonGroup;
    /**
     * Date basis group: liquidation or payment, which switches both the FROM clause and the date
     * column ok() filters and sorts on.
     */
    private ButtonGroup GroupTipo;
    /**
     * Period group: month from comboMes or a range from txtData1 to txtData2.
     */
    private ButtonGroup GroupOpcao;
    /**
     * Retention scope group: every retention, or only the one picked in txtRetencao.
     */
    private ButtonGroup GroupConta;
    private ButtonGroup GroupFornecedor;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JComboBox comboMes;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel jLabel6;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel pnlCorpo;
    private JRadioButton rdFisica;
    private JRadioButton rdFornecedor;
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    private JRadioButton rdJuridica;
    private JRadioButton rdLista;
    private JRadioButton rdMensal;
    private JRadioButton rdPeriodo;
    private JRadioButton rdPagamento;
    private JRadioButton rdLiquidacao;

    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JTextField txtFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Supplier code; typing here selects rdFornecedor and fills txtFornecedor with the matching
     * name.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Holds CampoValor items built by preencherRetencao, each carrying the retention id and its
     * ficha type.
     */
    private JComboBox txtRetencao;

    /**
     * Database access set by the Acesso constructor; every query and the report use it.
     */
    private Acesso acesso;
    /**
     * Limits the liquidation listing to rows whose liquidation is flagged MEI; ok() applies it
     * only while rdLiquidacao is selected.
     */
    private JCheckBox chkMEI;
    private JRadioButton rdFolhaPagamento;

    /**
     * Creates every widget, wires the listeners to the private handlers below, and lays out three
     * areas: a title header at the top, the option body in the centre and the button bar at the
     * bottom.
     */
    private void initComponents() {
        GroupTipo = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
        GroupConta = new javax.swing.ButtonGroup();
        GroupFornecedor = new javax.swing.ButtonGroup();
        buttonGroup = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdLista = new javax.swing.JRadioButton();
        rdFisica = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        rdJuridica = new javax.swing.JRadioButton();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        comboMes = new javax.swing.JComboBox();
        rdMensal = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        jSeparator7 = new javax.swing.JSeparator();
        rdGeral = new javax.swing.JRadioButton();
        rdIndividual = new javax.swing.JRadioButton();
        txtRetencao = new javax.swing.JComboBox();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        rdFornecedor = new javax.swing.JRadioButton();
        rdLiquidacao = new javax.swing.JRadioButton();
        rdPagamento = new javax.swing.JRadioButton();
        chkMEI = new javax.swing.JCheckBox();
        rdFolhaPagamento = new javax.swing.JRadioButton();

        // Disposing on close means the dialog is not reused; ok() and fechar() also dispose it
        // after each run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RETENÇÕES - AGRUPADAS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(labSubTitulo))
                        .addPreferredGap(LayoutStyle.RELATED, 150, Short.MAX_VALUE)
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
                                        .add(labSubTitulo))
                                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        // Header panel goes on the north edge of the content pane.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");

        // Each button only forwards to a handler; the same handlers are reached from eventoF5,
        // eventoF6 and eventoF7.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");

        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnImprimirActionPerformed(e);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");

        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnVisualizarActionPerformed(e);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(122, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        // Button bar goes on the south edge, leaving the centre for pnlCorpo.
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdLista.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdLista);
        rdLista.setFont(new java.awt.Font("Dialog", 0, 11));
        // General listing is the default supplier scope, so ok() adds no supplier filter unless
        // the user changes it.
        rdLista.setSelected(true);
        rdLista.setText("Listagem geral");
        rdLista.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFisica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdFisica);
        rdFisica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFisica.setText("Somente pessoa física");
        rdFisica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdJuridica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdJuridica);
        rdJuridica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdJuridica.setText("Somente pessoa jurídica");
        rdJuridica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Dates are typed in day/month/year form; ok() passes this text to Util.parseSqlDate and
        // Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        // Month order matters: ok() uses the selected index plus one as the month number, so
        // JANEIRO gives 1 and DEZEMBRO gives 12.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        rdMensal.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Monthly is the default period, so a fresh dialog filters by the month shown in comboMes.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGeral.setBackground(new java.awt.Color(255, 255, 255));
        GroupConta.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        // All retentions is the default, so where_extra stays empty unless rdIndividual is chosen.
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as retenções");
        rdGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(new java.awt.Color(255, 255, 255));
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a retenção selecionada");
        rdIndividual.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRetencao.setFont(new java.awt.Font("Dialog", 0, 11));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only input keeps the code text fit for Integer.parseInt and for direct use in
        // the ID_FORNECEDOR filter.
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");

        // Leaving the code field clears both supplier fields when the last lookup found nothing.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });

        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));

        // Leaving the name field runs a search by name that fills or clears both supplier fields.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        rdFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdFornecedor);
        rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdLiquidacao.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdLiquidacao);
        rdLiquidacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // Liquidation is the default basis, matching chkMEI starting enabled.
        rdLiquidacao.setSelected(true);
        rdLiquidacao.setText("Por data de liquidação");
        rdLiquidacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Switching between liquidation and payment enables or disables chkMEI.
        rdLiquidacao.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdLiquidacaoActionPerformed(evt);
            }
        });

        rdPagamento.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdPagamento);
        rdPagamento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPagamento.setText("Por data de pagamento");
        rdPagamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPagamento.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPagamentoActionPerformed(evt);
            }
        });

        chkMEI.setBackground(new java.awt.Color(255, 255, 255));
        chkMEI.setFont(new java.awt.Font("Dialog", 1, 11));
        chkMEI.setText("Considerar somente Micro Empreendedor Individual (MEI)");

        rdFolhaPagamento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdFolhaPagamento);
        rdFolhaPagamento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFolhaPagamento.setText("Somente fornecedores da folha");
        rdFolhaPagamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFolhaPagamento.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFolhaPagamentoActionPerformed(evt);
            }
        });

        // Body layout indents txtCodFornecedor and txtRetencao by 17 pixels so they sit under
        // their radio buttons, and pairs the supplier scope radios with the date basis radios on
        // the first rows.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, jSeparator5)
                                .add(GroupLayout.TRAILING, jSeparator7)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(17, 17, 17)
                                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtFornecedor))
                                                .add(chkMEI, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(rdGeral)
                                                                        .add(296, 296, 296))
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(rdMensal)
                                                                                .add(8, 8, 8)
                                                                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                                                                        .add(rdIndividual)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(17, 17, 17)
                                                                                .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 394, GroupLayout.PREFERRED_SIZE))
                                                                        .add(rdFornecedor)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(rdPeriodo)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(jLabel3)
                                                                                .add(11, 11, 11)
                                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
                                                        .add(0, 4, Short.MAX_VALUE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(rdJuridica)
                                                                .add(rdLista)
                                                                .add(rdFisica))
                                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(rdPagamento)
                                                                .add(rdLiquidacao))
                                                        .add(51, 51, 51)))))
                        .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rdFolhaPagamento)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical order follows the logical steps: supplier scope, supplier fields, retention
        // scope, retention combo, period, then the MEI box.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rdLista)
                                .add(rdLiquidacao))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rdFisica)
                                .add(rdPagamento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdJuridica)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFolhaPagamento)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedor)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdGeral)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdIndividual)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rdMensal)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(rdPeriodo)
                                .add(jLabel3)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(chkMEI, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(14, Short.MAX_VALUE))
        );

        // Body panel fills the centre; pack() then sizes the dialog to the preferred sizes set
        // above.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Name search replaces both supplier fields with the match or clears them.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Any key in the code field switches the scope to a single supplier. A numeric code is looked
     * up and its name shown, or an empty name when not found; non-numeric text only blanks the
     * name and leaves fornecedor_encontrado as the previous lookup set it.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        rdFornecedor.setSelected(true);
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Relies on fornecedor_encontrado from the last lookup; for example, typing 12 with no
     * supplier 12 sets it false and leaving the field blanks both fields.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Preview: ok(true) opens the report for viewing instead of printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print: ok(false) sends the report to print rather than preview.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * MEI filtering is only offered for the liquidation listing.
     */
    private void rdLiquidacaoActionPerformed(ActionEvent evt) {
        chkMEI.setEnabled(true);
    }

    /**
     * In payment mode the box is disabled; ok() also skips the MEI filter there even if it stays
     * checked.
     */
    private void rdPagamentoActionPerformed(ActionEvent evt) {
        chkMEI.setEnabled(false);
    }

    private void rdFolhaPagamentoActionPerformed(ActionEvent evt) {
        
    }

    /**
     * F5 hook, same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, same as the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 hook, same as the Visualizar button.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Reloads the retention combo from CONTABIL_FICHA_EXTRA for the current organ and exercise,
     * keeping only rows with ID_TITULO above 1, in ID_EXTRA order. Each row is read as an Object
     * array of id, name and ficha type; the label is the id formatted with the pattern 000, a dash
     * and the name, and the id with the ficha type is stored as the item's value pair.
     */
    private void preencherRetencao() {
        // Clearing first keeps repeated calls from duplicating entries.
        txtRetencao.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_TITULO > 1  ORDER BY FR.ID_EXTRA";
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++) {
            Object lin[] = (Object[]) v.get(i);
            // The id and ficha type are stored in this order; ok() reads them back as vetor[0] and
            // vetor[1] to build the retention filter.
            CampoValor cv = new CampoValor(Util.formatar("000",lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            txtRetencao.addItem(cv);
        }
    }

    /**
     * Shared result of the last supplier lookup, set by both buscarFornecedor overloads and read
     * by txtCodFornecedorFocusLost.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Only calls the HotkeyDialog constructor; the components are built by the Acesso constructor.
     */
    public DlgRetencaoGrupo(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents creates txtRetencao, acesso must be set before
     * preencherRetencao queries, and the selection is cleared afterwards so no retention is picked
     * until the user chooses one.
     */
    public DlgRetencaoGrupo(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherRetencao();
        txtRetencao.setSelectedIndex(-1);
    }

    /**
     * Disposes the dialog; used by cancel, F5 and at the end of ok().
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the report query in parts: sql holds the SELECT and joins for the chosen date basis,
     * where fixes organ and year, where2 adds the supplier scope and period, where_extra adds the
     * retention, and ord sorts by organ, retention name, supplier name and date. Each early return
     * leaves the dialog open; a finished run shows the report and closes it.
     */
    private void ok(Boolean visualizar) {
        String where_extra = "";
        // The year filter uses L.DATA in the liquidation branch, where L is CONTABIL_LIQUIDACAO,
        // and P.DATA in the payment branch, where L is an alias of CONTABIL_EMPENHO, so there the
        // year is tested on the payment row like the month or period filter below.
        final String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO <= " + Global.exercicio
                + " AND EXTRACT(YEAR FROM " + (rdLiquidacao.isSelected() ? "L.DATA" : "P.DATA") + ") = " + Global.exercicio; // apenas o mesmo exercicio

        String where2 = "";
        String cmd = "";
        String titulo = "";
        String data1 = "";
        String data2 = "";
        String descricao = "";
        // Month defaults to 1 and is replaced only in monthly mode; the report still receives it
        // in period mode.
        int mes = 1;
        // Date column for the month or period filter and the final sort; becomes P.DATA in the
        // payment branch.
        String data_texto = "L.DATA";

        // Description for the subtitle is filled only for a picked single retention; otherwise the
        // subtitle ends with an empty part after the dash.
        if (txtRetencao.getSelectedIndex() >= 0 && GroupConta.isSelected(rdIndividual.getModel())) {
            descricao = txtRetencao.getSelectedItem().toString();
        }
        String sql;
        // Liquidation branch lists each liquidation's date and value; distinct collapses rows
        // repeated by the retention join.
        if (rdLiquidacao.isSelected()) {
            sql = "SELECT distinct L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, FE.NOME AS RETENCAO, FE.ID_EXTRA, FE.TIPO_FICHA, E.TIPO_DESPESA\n"
                    + ", FU.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FH.ID_PROJETO AS FUNCIONAL, FH.ID_UNIDADE\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";
        } else {
            // Payment branch takes date and value from CONTABIL_PAGAMENTO; joining
            // CONTABIL_EMPENHO as L keeps L.DOCUMENTO and L.ID_REGEMPENHO valid in the shared
            // column list.
            sql = "SELECT distinct P.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, L.ID_REGEMPENHO, FE.NOME AS RETENCAO, FE.ID_EXTRA, FE.TIPO_FICHA, E.TIPO_DESPESA\n"
                    + ", FU.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FH.ID_PROJETO AS FUNCIONAL, FH.ID_UNIDADE\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND "
                    + "FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    +"\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";
            data_texto = "P.DATA";
        }

        // Scope checks run in the same order as the radios; rdLista sets only the title and leaves
        // where2 empty.
        if (buttonGroup.isSelected(rdLista.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (buttonGroup.isSelected(rdFisica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            // ID_TIPO 2 is used for the natural person listing and ID_TIPO 1 for legal entities,
            // matching the titles.
            where2 = " AND F.ID_TIPO = 2";
        } else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where2 = " AND F.ID_TIPO = 1";
        } else if (buttonGroup.isSelected(rdFornecedor.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            // An empty code is turned into 0 so the generated clause stays valid SQL; it then
            // matches supplier id 0.
            if (txtCodFornecedor.getText().length() == 0) {
                txtCodFornecedor.setText("0");
            }
            where2 = " AND F.ID_FORNECEDOR = " + txtCodFornecedor.getText();
        } else if (buttonGroup.isSelected(rdFolhaPagamento.getModel())) {
            // Payroll scope: collects every supplier flagged FOLHA_PAGAMENTO = 'S' for the organ,
            // joining ids with commas for an IN list and names with comma and space for the title.
            String fornecedores = "";
            String whereForn = "";
            String idsFornecedores = "";
            String sqlForn = "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE FOLHA_PAGAMENTO = 'S' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sqlForn);
            try {
                while (qry.next()) {
                    // First row starts both lists, later rows append; for ids 3 and 7 the list
                    // becomes 3,7 and the filter AND F.ID_FORNECEDOR IN (3,7).
                    if ("".equals(idsFornecedores)) {
                        idsFornecedores = qry.getString(1);
                        fornecedores = qry.getString(2);
                    } else {
                        idsFornecedores = idsFornecedores + "," + qry.getString(1);
                        fornecedores = fornecedores + ", " + qry.getString(2);
                    }
                }
            } catch (Exception e) {
                System.out.println("Falha ao obter fornecedores " + e);
            }
            // With no flagged supplier the list would be empty, so the user is warned and the
            // dialog stays open.
            if ("".equals(idsFornecedores)) {
                Util.mensagemAlerta("Não há fornecedores marcados como Folha de Pagamento no cadastro de fornecedores");
                return;
            }
            titulo = "LISTAGEM RETENÇÕES: " + fornecedores;
            whereForn = " AND F.ID_FORNECEDOR IN (" + idsFornecedores + ")";  
            where2 = whereForn;
        }
        String subtitulo;
        final boolean mensal;

        // Monthly mode filters on the month of the chosen date column; choosing MARÇO gives index
        // 2, mes 3 and AND EXTRACT(MONTH FROM L.DATA) = 3 under liquidation. The year is already
        // fixed by where.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "  -  " + descricao;
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
            where2 += " AND EXTRACT(MONTH FROM " + data_texto + ") = " + mes;
        } else {
            subtitulo = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText() + "  -  " + descricao;
            data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal = false;
            where2 += " AND " + data_texto + " BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }

        // Single-retention mode requires a combo selection, which the constructor leaves empty;
        // the filter matches both id and ficha type.
        if (GroupConta.isSelected(rdIndividual.getModel())) {
            if (txtRetencao.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione uma retenção!");
                return;
            }
            CampoValor campo = (CampoValor) txtRetencao.getSelectedItem();
            String vetor[] = campo.getMultId();
            where_extra += " AND FE.ID_EXTRA = " + vetor[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(vetor[1]);
        }

        // MEI filter reads L.MEI, applied only in the liquidation branch where L is
        // CONTABIL_LIQUIDACAO.
        if (chkMEI.isSelected() && rdLiquidacao.isSelected()) {
            where2 += " AND L.MEI = 'S'";
        }
        String ord = " ORDER BY F.ID_ORGAO, FE.NOME, F.NOME, " + data_texto;
        // Prints the full assembled query to standard output.
        System.out.println(sql + where + where2 + where_extra + cmd + ord);

        // The report receives the full query plus title, subtitle, period mode, dates, month and
        // the retention filter on its own.
        final RptRetencao rpt = new RptRetencao(this, acesso, visualizar, sql + where + where2 + where_extra + cmd + ord, titulo, subtitulo, mensal, data1, data2, mes, where_extra, 1);
        rpt.exibirRelatorio();
        // Closes the dialog after the report returns from exibirRelatorio.
        fechar();
    }

    /**
     * Code lookup: returns the supplier name for the organ, or an empty string when
     * Funcao.buscarNomeFornecedor gives null, recording which case happened in
     * fornecedor_encontrado.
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

    /* Busca por nome */
    private void buscarFornecedor(String nome) {
        // Expects a two-element result, code then name, or null when no supplier is chosen or
        // found.
        String fornecedor[] = Funcao.buscarFornecedor(acesso, Global.Orgao.id,
                nome,
                "Fornecedores similares");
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
