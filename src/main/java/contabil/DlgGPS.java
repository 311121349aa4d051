/*
 * Collects filters for the social security guide (GPS) retention report and turns them into SQL
 * text in one of two database dialects, chosen in ok from acesso.getSgbd(). Each builder assembles
 * three parallel selects: ordinary liquidations, restos liquidations and extra-budget empenhos. It
 * adds matching where clauses, then either joins the selects with UNION for the detail RptGPS or
 * sums them through a derived table for RptGPSAgrupado. Supplier and empenho fields resolve names
 * through lookups that set two found flags, which the focus-lost handlers read to clear rejected
 * codes. The constructor runs initComponents before storing acesso, sql_tipo and ano, which the
 * builders later read.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGPS;
import relatorio.RptGPSAgrupado;

/**
 * Dialog driven by HotkeyDialog's F-key hooks. Every control is a field, so the ok builders read
 * the selections straight from the widgets. The public fields comboMes, comboTipoEmpenho,
 * rdEmpenho, txtAno and txtCodEmpenho, and the public buscarEmpenho methods, can be reached from
 * other classes of the same program.
 */
public class DlgGPS extends HotkeyDialog {

    /**
     * Exercise year given to the constructor. buscarEmpenho(String) overwrites it with the integer
     * in txtAno, or with Global.exercicio when that text is not an integer. Both ok builders read
     * it in the clauses for exercises up to 2012, including the restos upper bound, so an empenho
     * lookup made before printing changes the year those clauses use.
     */
    private int ano;
    private ButtonGroup GroupConta;
    private ButtonGroup GroupFornecedor;
    /**
     * Holds rdMensal and rdPeriodo, so exactly one date mode is active. Both builders test
     * rdMensal and treat anything else as a date range.
     */
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Six mutually exclusive scopes: rdLista, rdFisica, rdJuridica, rdEmpenho, rdDocumento and
     * rdCEI. The builders test them in that order with buttonGroup.isSelected. rdLista, selected
     * at start, adds no filter and only sets the title.
     */
    private ButtonGroup buttonGroup;
    /**
     * Chooses between the two reports. Ticked, the default, sends sqlFinal2 to RptGPSAgrupado;
     * unticked sends sqlFinal1 to RptGPS. It also decides which select shapes, group clauses and
     * ord suffix the builders produce.
     */
    private JCheckBox chkAgrupar;
    /**
     * Read only on the grouped path, where its state goes to RptGPSAgrupado.setAnulacao.
     * chkAgruparActionPerformed hides it whenever grouping is off.
     */
    private JCheckBox chkAnulacoes;
    private JCheckBox ckAplica;
    /**
     * Independent of buttonGroup, so a supplier filter combines with any scope. Typing in either
     * supplier field ticks it. Only this box, not the presence of text, decides whether
     * F.ID_FORNECEDOR is filtered.
     */
    private JCheckBox ckFornecedor;
    /**
     * Month names in calendar order. The selected index plus one is the month number used in the
     * monthly filters, so MARÇO at index 2 gives mes = 3.
     */
    public JComboBox<String> comboMes;
    /**
     * Indexes 0, 1 and 2 follow the three entries of its model. Index 2 shows the restos year
     * field. When rdEmpenho is selected, the index picks the single query branch the builders run.
     */
    public JComboBox<String> comboTipoEmpenho;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator8;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lblAnoRestos;
    private JPanel pnlCorpo;
    private JRadioButton rdCEI;
    private JRadioButton rdDocumento;
    public JRadioButton rdEmpenho;
    private JRadioButton rdFisica;
    /**
     * When selected, the builders use the alternate base where clauses that already require F.INSS
     * = 'S'. They later append the same test to every branch and add a " - INSS" suffix to the
     * title.
     */
    private JRadioButton rdFornecedorINSS;
    private JRadioButton rdJuridica;
    private JRadioButton rdLista;
    private JRadioButton rdMensal;
    private JRadioButton rdPeriodo;
    private JRadioButton rdTodos;
    /**
     * Year for the empenho lookup; the constructor fills it from ano. For exercises after 2012,
     * the grouped report is shown for the year parsed from this text, so it must hold an integer
     * whenever grouping is on.
     */
    public EddyNumericField txtAno;
    /**
     * Restos exercise for the monthly SQL Server query. It is visible only while comboTipoEmpenho
     * is at index 2, but okSqlServer reads its text in monthly mode regardless of visibility.
     */
    private EddyNumericField txtAnoRestos;
    private JTextField txtCEI;
    private JTextField txtCodAplica;
    public EddyNumericField txtCodEmpenho;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtDocumento;
    private JTextField txtEmpenho;
    private JTextField txtFornecedor;
    /**
     * Supplies the database name that ok branches on and the transactions used by buscarEmpenho.
     * It is also passed to both reports and to the Funcao lookups.
     */
    private Acesso acesso;

    /**
     * Creates every component first and only then configures and lays them out, because the layout
     * groups reference all of them. It must run before any handler or the constructor touches a
     * field. It ends with pack, so the window takes its preferred size.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdLista = new JRadioButton();
        rdFisica = new JRadioButton();
        jSeparator5 = new JSeparator();
        rdJuridica = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jSeparator8 = new JSeparator();
        rdFornecedorINSS = new JRadioButton();
        rdTodos = new JRadioButton();
        rdEmpenho = new JRadioButton();
        txtCodEmpenho = new EddyNumericField();
        txtEmpenho = new JTextField();
        rdDocumento = new JRadioButton();
        txtDocumento = new JTextField();
        chkAgrupar = new JCheckBox();
        rdCEI = new JRadioButton();
        txtCEI = new JTextField();
        txtCodAplica = new JTextField();
        ckFornecedor = new JCheckBox();
        ckAplica = new JCheckBox();
        comboTipoEmpenho = new JComboBox<>();
        txtAno = new EddyNumericField();
        chkAnulacoes = new JCheckBox();
        lblAnoRestos = new JLabel();
        txtAnoRestos = new EddyNumericField();

        // Closing the window disposes the dialog, the same effect as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("GUIA PREVIDÊNCIA SOCIAL - GPS");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The leading slash makes getResource look for the icon from the classpath root, under the
        // img folder.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header: title and subtitle stacked on the left, icon pushed to the right by a flexible
        // gap of at least 185.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo))
                        .addPreferredGap(LayoutStyle.RELATED, 185, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup().add(labTitulo)
                                        .addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo))
                                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                        .addContainerGap()));

        // Header goes north, the button strip south and the form body in the center, so only the
        // body grows when the dialog is resized.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // The mnemonic is an Alt shortcut. The F5, F6 and F7 labels are served separately by
        // eventoF5, eventoF6 and eventoF7.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Buttons are right-aligned after a flexible gap, with a thin separator spanning the full
        // width above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(246, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));

        // LINE_END places the button panel at the right edge of the south strip.
        jPanel2.add(jPanel4, BorderLayout.LINE_END);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdLista.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdLista);
        rdLista.setFont(new Font("Dialog", 0, 11));
        rdLista.setSelected(true);
        rdLista.setText("Listagem geral");
        rdLista.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFisica.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdFisica);
        rdFisica.setFont(new Font("Dialog", 0, 11));
        rdFisica.setText("Somente pessoa física");
        rdFisica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdJuridica.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdJuridica);
        rdJuridica.setFont(new Font("Dialog", 0, 11));
        rdJuridica.setText("Somente pessoa jurídica");
        rdJuridica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask fixes a two-two-four digit shape. The builders pass this text to
        // Util.brToJavaDate for the SQL literals and to Util.parseSqlDate for the values handed to
        // the report.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        comboMes.setBackground(new Color(250, 250, 250));
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO",
            "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        rdMensal.setBackground(new Color(255, 255, 255));
        // Monthly is the default date mode, so a fresh dialog filters by the month shown in
        // comboMes.
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Integer-only field with an empty decimal pattern, so its text holds plain digits that
        // Util.isInteger and Integer.parseInt in the handlers accept.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Two listeners cooperate. Every key release looks the code up and records the result in
        // fornecedor_encontrado. Losing focus clears both supplier fields when that last lookup
        // found nothing.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        // Name field: leaving it runs the name search, which may replace both code and name. Any
        // key press ticks ckFornecedor.
        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        rdFornecedorINSS.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdFornecedorINSS);
        rdFornecedorINSS.setFont(new Font("Dialog", 0, 11));
        rdFornecedorINSS.setText("Somente os fornecedores marcados para recolhimento de INSS");
        rdFornecedorINSS.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTodos.setBackground(new Color(255, 255, 255));
        GroupFornecedor.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        // Default supplier scope. It selects the base clauses that exclude certain expense-code
        // prefixes instead of requiring F.INSS = 'S'.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os fornecedores");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEmpenho.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", 0, 11));
        rdEmpenho.setText("Somente o empenho selecionado");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Same integer-only setup as the supplier code. Here the name lookup runs only when focus
        // leaves, not on each key.
        txtCodEmpenho.setDecimalFormat("");
        txtCodEmpenho.setFont(new Font("Dialog", 1, 11));
        txtCodEmpenho.setIntegerOnly(true);
        txtCodEmpenho.setName("ID_FORNECEDOR");
        txtCodEmpenho.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodEmpenhoFocusLost(evt);
            }
        });
        txtCodEmpenho.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodEmpenhoKeyReleased(evt);
            }
        });

        txtEmpenho.setFont(new Font("Dialog", 1, 11));
        txtEmpenho.setDisabledTextColor(new Color(255, 255, 255));
        txtEmpenho.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtEmpenhoFocusLost(evt);
            }
        });

        rdDocumento.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdDocumento);
        rdDocumento.setFont(new Font("Dialog", 0, 11));
        rdDocumento.setText("Somente o documento selecionado");
        rdDocumento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtDocumento.setFont(new Font("Dialog", 1, 11));
        txtDocumento.setDisabledTextColor(new Color(255, 255, 255));
        txtDocumento.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtDocumentoFocusLost(evt);
            }
        });

        chkAgrupar.setBackground(new Color(255, 255, 255));
        chkAgrupar.setFont(new Font("Dialog", 0, 11));
        chkAgrupar.setSelected(true);
        chkAgrupar.setText("Imprimir GPS Agrupadas");
        chkAgrupar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAgruparActionPerformed(evt);
            }
        });

        rdCEI.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdCEI);
        rdCEI.setFont(new Font("Dialog", 0, 11));
        rdCEI.setText("Somente a CEI selecionada");
        rdCEI.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCEI.setFont(new Font("Dialog", 1, 11));
        txtCEI.setDisabledTextColor(new Color(255, 255, 255));
        txtCEI.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCEIFocusLost(evt);
            }
        });

        txtCodAplica.setFont(new Font("Dialog", 1, 11));
        txtCodAplica.setDisabledTextColor(new Color(255, 255, 255));
        txtCodAplica.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodAplicaFocusLost(evt);
            }
        });

        ckFornecedor.setFont(new Font("Dialog", 0, 11));
        ckFornecedor.setText("Somente o fornecedor selecionado");

        ckAplica.setFont(new Font("Dialog", 0, 11));
        ckAplica.setText("Somente do Código Aplicação");

        comboTipoEmpenho.setBackground(new Color(250, 250, 250));
        comboTipoEmpenho.setModel(new DefaultComboBoxModel<>(new String[]{"Orçamentário",
            "Extra-Orçamentário", "Resto a pagar"}));
        // JComboBox fires this listener on programmatic selection changes as well. The
        // constructor's setSelectedIndex(2) therefore also runs comboTipoEmpenhoActionPerformed.
        comboTipoEmpenho.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboTipoEmpenhoActionPerformed(evt);
            }
        });

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 1, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName("ID_FORNECEDOR");
        txtAno.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });
        txtAno.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtAnoKeyReleased(evt);
            }
        });

        chkAnulacoes.setBackground(new Color(255, 255, 255));
        chkAnulacoes.setFont(new Font("Dialog", 0, 11));
        // Anulações are considered by default. The value reaches the report only through
        // setAnulacao on the grouped path.
        chkAnulacoes.setSelected(true);
        chkAnulacoes.setText("Considerar anulações");

        lblAnoRestos.setFont(new Font("Dialog", 0, 11));
        lblAnoRestos.setText("Exercício");

        txtAnoRestos.setText("eddyNumericField1");
        txtAnoRestos.setDecimalFormat("");

        // Body rows from top to bottom: scope radios beside the grouping boxes; supplier code and
        // name; empenho type with year, code and name; document; CEI; aplicação. After a separator
        // come the month or date range, and after another separator the supplier INSS choice.
        // Indented text fields sit 17 or 21 pixels in from their radios or checkboxes.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, jSeparator5).add(jSeparator8))
                        .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .addPreferredGap(LayoutStyle.RELATED, 4, GroupLayout.PREFERRED_SIZE)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17)
                                                                        .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                                                .add(rdDocumento)))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .addPreferredGap(LayoutStyle.RELATED, 4, GroupLayout.PREFERRED_SIZE)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17)
                                                                        .add(txtCEI, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                                                .add(rdCEI)))
                                                .add(pnlCorpoLayout.createSequentialGroup().add(21, 21, 21)
                                                        .add(txtCodAplica, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                                .add(ckAplica))
                                        .add(51, 51, 51))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(rdLista).add(rdFisica).add(rdJuridica).add(ckFornecedor).add(rdEmpenho))
                                                        .addPreferredGap(LayoutStyle.RELATED, 122, Short.MAX_VALUE)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(GroupLayout.TRAILING, chkAgrupar, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                                                                .add(GroupLayout.TRAILING, chkAnulacoes, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)))
                                                .add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED).add(txtFornecedor))
                                                                .add(comboTipoEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtAno, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                                        .add(txtCodEmpenho, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                                                        .add(9, 9, 9).add(txtEmpenho)))))
                                        .addContainerGap())
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdPeriodo).add(rdMensal))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                                        .add(lblAnoRestos).addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(txtAnoRestos, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))))
                                                .add(rdTodos)
                                                .add(rdFornecedorINSS))
                                        .add(0, 84, Short.MAX_VALUE)))));
        // The vertical group lists the same components in the same top-to-bottom order. A fixed
        // height of 21 keeps text fields and combos aligned on their rows. A flexible gap of at
        // least 52 above the period block absorbs extra height.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup().add(rdLista).addPreferredGap(LayoutStyle.RELATED)
                                        .add(rdFisica).addPreferredGap(LayoutStyle.RELATED).add(rdJuridica))
                                .add(pnlCorpoLayout.createSequentialGroup().add(chkAgrupar).addPreferredGap(LayoutStyle.RELATED)
                                        .add(chkAnulacoes)))
                        .addPreferredGap(LayoutStyle.RELATED).add(ckFornecedor).addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED).add(rdEmpenho).addPreferredGap(LayoutStyle.RELATED)
                        .add(comboTipoEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtCodEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED).add(rdDocumento).addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(rdCEI).addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCEI, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED).add(ckAplica).addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodAplica, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 52, Short.MAX_VALUE)
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdMensal)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(lblAnoRestos)
                                .add(txtAnoRestos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdPeriodo).add(jLabel3)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jSeparator8, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(rdFornecedorINSS).addPreferredGap(LayoutStyle.RELATED)
                        .add(rdTodos).add(20, 20, 20)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog to the layouts' preferred sizes. The constructor centers the
        // window only after this, so centering uses the packed size.
        pack();
    }

    /**
     * Searches by whatever name text is present when focus leaves. buscarFornecedor(String) then
     * either fills code and name from the returned match, or clears both and sets
     * fornecedor_encontrado to false.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Runs a lookup on every key release, so typing 12 queries supplier 1 and then supplier 12,
     * each time overwriting the name and the found flag. Non-integer text, including an empty
     * field, clears the name. The filter box is ticked in every case, even when the field was just
     * emptied.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
        ckFornecedor.setSelected(true);
    }

    /**
     * Depends on the flag left by the most recent lookup from either supplier field. If the last
     * lookup failed, leaving the field wipes the code and the name. The flag starts false, so
     * leaving the field before any lookup also clears it.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * True for Visualizar and false for Imprimir. The value travels unchanged through ok to the
     * report as its visualizar argument.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Queries only when the code text is non-empty, using the sql_tipo given to the constructor.
     * The clearing step then reads empenho_encontrado. An empty field leaves the flag as it was,
     * and non-integer text makes buscarEmpenho(String) blank the name without updating the flag.
     * In those cases the outcome depends on the previous lookup, and the flag is false before any
     * lookup.
     */
    private void txtCodEmpenhoFocusLost(FocusEvent evt) {
        if (!txtCodEmpenho.getText().equals("")) {
            buscarEmpenho(sql_tipo);
        }
        if (!empenho_encontrado) {
            txtCodEmpenho.setText("");
            txtEmpenho.setText("");
        }
    }

    private void txtCodEmpenhoKeyReleased(KeyEvent evt) {
    }

    private void txtEmpenhoFocusLost(FocusEvent evt) {
    }

    private void txtDocumentoFocusLost(FocusEvent evt) {
    }

    private void txtCEIFocusLost(FocusEvent evt) {
    }

    private void txtCodAplicaFocusLost(FocusEvent evt) {
    }

    /**
     * Every key press in the name field, navigation keys included, ticks the supplier filter.
     */
    private void txtFornecedorKeyPressed(KeyEvent evt) {
        ckFornecedor.setSelected(true);
    }

    private void txtAnoFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    private void txtAnoKeyReleased(KeyEvent evt) {
    }

    /**
     * Keeps the anulações option visible only while grouping is on, since only the grouped path
     * reads it. Hiding it does not change its selected state.
     */
    private void chkAgruparActionPerformed(ActionEvent evt) {
        if (chkAgrupar.isSelected()) {
            chkAnulacoes.setVisible(true);
        } else {
            chkAnulacoes.setVisible(false);
        }
    }

    /**
     * Shows the restos year label and field only for index 2. Hiding them does not clear the text,
     * and okSqlServer reads it in monthly mode regardless.
     */
    private void comboTipoEmpenhoActionPerformed(ActionEvent evt) {
        if (comboTipoEmpenho.getSelectedIndex() == 2) {
            lblAnoRestos.setVisible(true);
            txtAnoRestos.setVisible(true);
        } else {
            lblAnoRestos.setVisible(false);
            txtAnoRestos.setVisible(false);
        }
    }

    /**
     * F5, F6 and F7 mirror the Cancelar, Imprimir and Visualizar buttons.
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
     * Result of the last supplier lookup, by code or by name; read by txtCodFornecedorFocusLost.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Result of the last empenho query that reached the database; read by txtCodEmpenhoFocusLost.
     */
    private boolean empenho_encontrado = false;
    // Filtro para o tipo de empenho (Todos, Orçamentário, Extra-Orçamentário ou de Restos a Pagar)
    private String sql_tipo = "";

  /** Creates new form DlgGPS    */
    public DlgGPS(Acesso acesso, String sql_tipo, int ano) {
        super(null, false);
        // Components must exist before anything below touches txtAno, comboTipoEmpenho or the
        // restos fields.
        initComponents();
        // Passing null centers the window on the screen. It runs after initComponents has packed
        // the dialog.
        setLocationRelativeTo(null);
        this.acesso = acesso;
        this.sql_tipo = sql_tipo;
        this.ano = ano;
        // txtAno starts with the constructor year, so an empenho lookup made without editing the
        // year uses the same value.
        this.txtAno.setText(String.valueOf(ano));

        // An earlier year preselects the restos entry. With ano 2020 and exercicio 2022 the combo
        // moves to index 2, which also runs its listener.
        if (ano < Global.exercicio) {
            this.comboTipoEmpenho.setSelectedIndex(2);
        }
        // This runs after the selection above, so the exercise label and field start visible only
        // when index 2 was just chosen.
        this.lblAnoRestos.setVisible(this.comboTipoEmpenho.getSelectedIndex() == 2);
        this.txtAnoRestos.setVisible(this.comboTipoEmpenho.getSelectedIndex() == 2);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Only the exact string sqlserver takes the SQL Server builder. Any other value, including a
     * different letter case, goes to the Firebird builder.
     */
    private void ok(Boolean visualizar) {
        if (acesso.getSgbd().equals("sqlserver")) {
            okSqlServer(visualizar);
        } else { //firebird
            okFirebird(visualizar);
        }
    }

    /**
     * Builds the SQL Server text in fixed stages: base where clauses per supplier scope, select
     * shapes per grouping mode, scope filters, aplicação and supplier filters, date filter, INSS
     * filter, group and ord suffixes, and finally assembly into sqlFinal1 and sqlFinal2. Each
     * stage appends to strings built earlier, so moving a stage changes the generated clause
     * order. While normalizing input it also writes into txtDocumento, txtCEI, txtCodEmpenho,
     * txtCodAplica and txtCodFornecedor.
     */
    private void okSqlServer(Boolean visualizar) {
        // Year passed to RptGPSAgrupado.exibirRelatorio; set only on the grouped path.
        int year = 0;

        String where_extra = "";
        String where = "";
        String where_resto = "";
        String sql_resto = "";
        String sql_extra = "";
        // Outer wrapper for a single restos or extra branch. Those branch selects do not open a
        // derived table themselves, so this prefix supplies the outer select and the open
        // parenthesis that the grouped ord closes as z.
        String sql_agrupar = "select Z.MES, Z.ANO, Z.PIS, Z.CPF_CNPJ, Z.NOME, Z.ID_FORNECEDOR, \n"
                + "Z.ID_ORGAO, Z.ENDERECO, Z.FONE, Z.NUMERO, Z.BAIRRO, Z.CEP, Z.ID_CEI, Z.CEI, Z.VENCIMENTO, Z.CIDADE,\n"
                + "Z.COD_GPS, sum(Z.VL_RETIDO) as VL_RETIDO \n"
                + "from (";
        // rdTodos picks clauses that exclude expense codes beginning with the listed two- and
        // six-character prefixes. Inside each clause, three exercise ranges choose the account
        // plans: up to 2012, up to 2021, and later. For 2012 and earlier, the ordinary clause ties
        // the empenho to exercicio and the liquidation year to ano, so exercicio 2012 with ano
        // 2011 gives E.ID_EXERCICIO = 2012 AND YEAR(L.DATA) = 2011. Later ranges use exercicio for
        // both.
        if (rdTodos.isSelected()) {
            where = "WHERE substring(D.ID_DESPESA , 1 , 2) not in ('31') and substring(D.ID_DESPESA , 1 , 6) not in ('339036') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND YEAR( L.DATA) = " + ano
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND YEAR(L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND YEAR(L.DATA) = " + Global.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMO', 'SEO') AND  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            // Restos clauses mirror the ordinary ones with the EMR and SER types and an upper
            // bound on the empenho exercise: ano for 2012 and earlier, exercicio afterwards. The
            // liquidation year is always the current exercise, so exercicio 2022 reads
            // E.ID_EXERCICIO < 2022 AND YEAR(L.DATA) = 2022.
            where_resto = "WHERE  substring(D.ID_DESPESA , 1 , 2) not in ('31') and substring(D.ID_DESPESA , 1 , 6) not in ('339036') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + ano + " AND YEAR( L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND YEAR(L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND YEAR(L.DATA) = " + Global.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMR', 'SER') AND  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            // The extra branch has no liquidation or expense tables. FH there is the alias of
            // CONTABIL_FICHA_EXTRA, so the FH.TIPO_FICHA test targets the extra ficha. The count
            // subquery keeps only empenhos with at least one retention row, and no
            // liquidation-date year is applied.
            where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano + " "
                    : (Global.exercicio <= 2021)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " ")
                    + "\nand E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        } else {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano + " AND YEAR(L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " ")
                    + "AND YEAR(L.DATA) = " + Global.exercicio + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_resto = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + ano + " AND YEAR(L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND YEAR( L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND YEAR( L.DATA) = " + Global.exercicio)
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano
                    : (Global.exercicio <= 2021)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio)
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        }

        String ord = "";
        String titulo = "";
        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";
        String descricao = "";

        // Defaults to 1 and is replaced only in monthly mode, so a date-range run passes 1 to the
        // report.
        int mes = 1;

        // Detail mode. The three selects return the same 24 columns in the same order, because
        // UNION matches columns by position, not by name. COD_GPS prefers the retention's code and
        // falls back to the supplier's when it is null or 0, so r.COD_GPS 0 with f.COD_GPS 7
        // yields 7.
        if (!chkAgrupar.isSelected()) {
            sql = "select month(r.VENCIMENTO) as MES, year(r.VENCIMENTO) as ANO,\n"
                    + "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, \n"
                    + "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            // Same shape and joins as the ordinary select; only where_resto tells the two apart.
            // It starts with a newline so it can follow UNION directly.
            sql_resto = "\nSELECT month(r.VENCIMENTO) as MES, year(r.VENCIMENTO) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI,  \n"
                    + "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            // Reads the empenho itself rather than its liquidations. Month and year come from
            // e.DATA, the unit column is a constant zero cast to VARCHAR(8), and the amount is the
            // empenho value. Its unnamed columns take their names from the first select of the
            // UNION.
            sql_extra = "\nSELECT month(e.DATA) as MES, year( e.DATA) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "E.VALOR, E.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, \n"
                    + "e.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "\nleft join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        } else {
            // Grouped mode. This select opens both the outer sum and the derived table in one
            // string, so it must be followed by its where, group and the grouped ord, which closes
            // the table. Inner rows sum l.VALOR per group, and the outer query sums those sums
            // across branches.
            sql = "select Z.MES, Z.ANO, Z.PIS, Z.CPF_CNPJ, Z.NOME, Z.ID_FORNECEDOR, \n"
                    + "Z.ID_ORGAO, Z.ENDERECO, Z.FONE, Z.NUMERO, Z.BAIRRO, Z.CEP, Z.ID_CEI, Z.CEI, Z.VENCIMENTO, Z.CIDADE,\n"
                    + "Z.COD_GPS, sum(Z.VL_RETIDO) as VL_RETIDO \n"
                    + "from (select month(r.VENCIMENTO) as MES, year(r.VENCIMENTO) as ANO,\n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE,  \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            // Grouped restos branch with no outer wrapper of its own. It sits inside the derived
            // table opened by sql after UNION ALL, or behind sql_agrupar when it runs alone.
            sql_resto = "\nSELECT month(r.VENCIMENTO) as MES, year(r.VENCIMENTO) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, \n"
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            // Grouped extra branch, summing e.VALOR. The same wrapper rule as the restos branch
            // applies.
            sql_extra = "\nSELECT month(e.DATA) as MES, year(e.DATA) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(e.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        }

        // Scope filters are appended to all three where strings, so the branches stay consistent
        // with each other.
        if (buttonGroup.isSelected(rdLista.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (buttonGroup.isSelected(rdFisica.getModel())) {
            // The física option filters F.ID_TIPO = 2 and the jurídica option F.ID_TIPO = 1.
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            where += " AND F.ID_TIPO = 2";
            where_resto += " AND F.ID_TIPO = 2";
            where_extra += " AND F.ID_TIPO = 2";
        } else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where += " AND F.ID_TIPO = 1";
            where_resto += " AND F.ID_TIPO = 1";
            where_extra += " AND F.ID_TIPO = 1";
        } else if (buttonGroup.isSelected(rdDocumento.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtDocumento.getText();
            // The title is taken before this step, so an empty document yields a title ending in a
            // blank. The field itself is rewritten to 0, and the filter compares with '0'. The
            // rewritten text also reaches RptGPSAgrupado as its document argument.
            if (txtDocumento.getText().length() == 0) {
                txtDocumento.setText("0");
            }
            where += " AND l.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

            where_resto += " AND l.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

            // The extra select has no liquidation, so the document is matched on the empenho's own
            // column.
            where_extra += " AND e.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

        } else if (buttonGroup.isSelected(rdCEI.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtCEI.getText();
            // fc is left joined, so rows without a CEI carry a null CEI and drop out once this
            // equality is added. An empty CEI is rewritten to 0 after the title has been set.
            if (txtCEI.getText().length() == 0) {
                txtCEI.setText("0");
            }
            where += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

            where_resto += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

            where_extra += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

        } else if (buttonGroup.isSelected(rdEmpenho.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtEmpenho.getText();
            // Non-integer text is rewritten to 0 before parsing, so the parse receives 0 instead
            // of that text. The id is then written into the SQL as a bare number.
            if (!Util.isInteger(txtCodEmpenho.getText())) {
                txtCodEmpenho.setText("0");
            }
            int id_empenho = Integer.parseInt(txtCodEmpenho.getText());
            where += " AND E.ID_EMPENHO = " + id_empenho;

            where_resto += " AND E.ID_EMPENHO = " + id_empenho;

            where_extra += " AND E.ID_EMPENHO = " + id_empenho;

        }

        // Replaces the title and filters FH.ID_APLICACAO in the ordinary and restos clauses only;
        // the extra clause gets no aplicação filter. An empty code becomes 0. When unticked, the
        // field is emptied, and that empty text is what RptGPSAgrupado then receives.
        if (ckAplica.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + txtCodAplica.getText();
            if (txtCodAplica.getText().length() == 0) {
                txtCodAplica.setText("0");
            }

            where += " and FH.ID_APLICACAO = " + Util.quotarStr(txtCodAplica.getText());
            where_resto += " and FH.ID_APLICACAO = " + Util.quotarStr(txtCodAplica.getText());

        } else {
            txtCodAplica.setText("");
        }

        // Runs after the aplicação step, so with both boxes ticked the supplier name wins the
        // title. A non-integer code becomes 0, and the filter then reads F.ID_FORNECEDOR = 0.
        if (ckFornecedor.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                txtCodFornecedor.setText("0");
            }
            int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
            where += " AND F.ID_FORNECEDOR = " + id_fornecedor;

            where_resto += " AND F.ID_FORNECEDOR = " + id_fornecedor;

            where_extra += " AND F.ID_FORNECEDOR = " + id_fornecedor;

        }

        boolean mensal = false;
        if (rdMensal.isSelected()) {
            // The subtitle always shows Global.exercicio as the year, whatever restos year is
            // typed. JANEIRO with exercicio 2023 reads REFERÊNCIA: JANEIRO/2023.
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "  -" + "  " + descricao;
            mes = comboMes.getSelectedIndex() + 1;
            // verificar se o ano do resto a pagar esta preenchido corretamente.
            String anoResto = txtAnoRestos.getText();
            // Stops before any query when monthly restos is chosen and the trimmed year is not
            // four characters long. A value of 202 shows the alert, and no report is opened.
            if (anoResto.trim().length() != 4 && comboTipoEmpenho.getSelectedIndex() == 2 && rdMensal.isSelected()) {
                Util.mensagemAlerta("Informe um exercício válido para a liquidação do empenho de resto!");
                return;

            }

            mensal = true;

            where += " AND MONTH(l.DATA) = " + mes;

            // A numeric restos year restricts the restos empenhos to that exercise. Example: "2019"
            // gives "AND E.ID_EXERCICIO = 2019". Anything else gives "< exercicio".
            where_resto += " AND MONTH(l.DATA) = " + mes + '\n'
                    + "AND E.ID_EXERCICIO "
                    + ((Util.isInteger(anoResto.trim())) ? ("= " + Integer.parseInt(anoResto.trim())) : ("< " + Global.exercicio)) + '\n';

            // The extra branch filters on the empenho date instead of a liquidation date.
            where_extra += " AND MONTH(e.DATA) = " + mes + '\n';

        } else {
            // Period mode. data1 and data2 are formatted by Util.parseSqlDate for the report,
            // while the where clauses use Util.brToJavaDate quoted as literals. BETWEEN includes
            // both end dates.
            subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText() + "  -" + "  " + descricao;

            data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal = false;

            where += " AND l.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';

            where_resto += " AND l.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';

            where_extra += " AND e.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
        // Applied after all other filters. It adds the INSS test to every branch and appends " -
        // INSS" to whichever title was chosen above.
        if (rdFornecedorINSS.isSelected()) {
            where += " AND f.INSS = 'S'";
            where_resto += " AND f.INSS = 'S'";
            where_extra += " AND f.INSS = 'S'";
            titulo += " - INSS";
        }
        // Stay empty in detail mode, so the assembly below can append them unconditionally.
        String group = "";
        String group_resto = "";
        String group_extra = "";

        // Positions are counted in the select list that the ORDER BY applies to. In the detail
        // union, 11, 8 and 1 are the VALOR, CPF_CNPJ and MES columns. In the grouped outer select
        // they are BAIRRO, ENDERECO and MES.
        ord = " ORDER BY 11, 8, 1";
        // The inner group lists carry both r.COD_GPS and f.COD_GPS, so the CASE that picks between
        // them is fixed within each group. The extra branch groups by e.VENCIMENTO, matching its
        // own select.
        if (chkAgrupar.isSelected()) {
            group = "\ngroup by MONTH(l.DATA), year(l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            group_resto = "\ngroup by MONTH(l.DATA), year(l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            group_extra = "\ngroup by MONTH(e.DATA), year(e.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            // Closes the derived table as z, sums VL_RETIDO again across all branches and orders
            // the merged rows. A supplier with 100 retained in the ordinary branch and 50 in the
            // restos branch, with the same month, due date and code, comes out as one row of 150.
            ord = " )as z \n"
                    + "group by  z.MES, z.ANO, z.PIS, z.CPF_CNPJ, z.NOME, z.ID_FORNECEDOR,  z.ID_ORGAO, z.ENDERECO,\n"
                    + " z.FONE, z.NUMERO, z.BAIRRO, z.CEP, z.ID_CEI, z.CEI, z.VENCIMENTO\n"
                    + ", z.CIDADE, z.COD_GPS ORDER BY 11, 8, 1 ";
        }
        // Both final strings are built from the same parts; only the one matching chkAgrupar
        // reaches a report.
        String sqlFinal1 = "";
        String sqlFinal2 = "";
        // With rdEmpenho, only the branch picked by comboTipoEmpenho runs. Case 0 needs no prefix
        // because sql already opens the derived table in grouped mode. Cases 1 and 2 prepend
        // sql_agrupar so the grouped ord finds an open parenthesis to close.
        if (rdEmpenho.isSelected()) {

            switch (comboTipoEmpenho.getSelectedIndex()) {
                case 0:
                    sqlFinal1 = sql + where + ord;
                    sqlFinal2 = sql + where + group + ord;
                    break;
                case 1:
                    sqlFinal1 = sql_extra + where_extra + ord;
                    sqlFinal2 = sql_agrupar + sql_extra + where_extra + group_extra + ord;
                    break;
                case 2:
                    sqlFinal1 = sql_resto + where_resto + ord;
                    sqlFinal2 = sql_agrupar + sql_resto + where_resto + group_resto + ord;
                    break;
                default:
                    break;
            }
        } else {
            // The listing uses UNION, which removes identical rows across and within the branches.
            // The grouped query uses UNION ALL so the outer sum sees every branch row.
            sqlFinal1 = sql + where + "\nUNION\n" + sql_resto + where_resto + "\nUNION\n" + sql_extra + where_extra + ord;
            sqlFinal2 = sql + where + group + "\nUNION ALL\n" + sql_resto + where_resto + group_resto + "\nUNION ALL\n" + sql_extra + where_extra + group_extra + ord;

        }
        boolean todos = false;
        todos = true;
        // Detail path: RptGPS receives sqlFinal1 together with the title, subtitle, date mode,
        // dates, month and the raw where_extra string.
        if (!chkAgrupar.isSelected()) {
            System.out.println(sql + where + sql_resto + where_resto + sql_extra + where_extra + ord);
            RptGPS rpt = new RptGPS(this, acesso, visualizar, sqlFinal1, titulo, subtitulo, mensal, data1, data2, mes, where_extra, todos);
            rpt.exibirRelatorio();
        } else {
            System.out.println(sql + where + group + sql_resto + where_resto + group_resto + sql_extra + where_extra + group_extra + ord);
            // The aplicação and document texts are read after the normalizing steps above, so they
            // may hold 0 or an empty string.
            RptGPSAgrupado rpt = new RptGPSAgrupado(this, acesso, visualizar, sqlFinal2, titulo, subtitulo, mensal, data1, data2, mes, where_extra, todos, txtCodAplica.getText(), txtDocumento.getText());
            year = Global.exercicio;
            // For 2012 and earlier the report year is the current exercise; later it is parsed
            // from txtAno. Exercicio 2023 with txtAno 2022 shows 2022, and non-integer text makes
            // Integer.parseInt throw NumberFormatException.
            year = (year <= 2012) ? year : Integer.parseInt(txtAno.getText());
            // The anulação choice is set before exibirRelatorio, so the report already has it when
            // it runs.
            rpt.setAnulacao(chkAnulacoes.isSelected());
            rpt.exibirRelatorio(year);
        }
    }

    /**
     * Firebird version of okSqlServer with the same stages and inputs. It differs in dialect,
     * using SUBSTRING FROM FOR and EXTRACT instead of positional substring, MONTH and YEAR. In
     * monthly mode it has no restos year check and adds no restos exercise clause. Its grouped ord
     * orders inside the derived table and groups the outer query without an ORDER BY.
     */
    private void okFirebird(Boolean visualizar) {

        int year = 0;

        // Outer wrapper that sums VL_RETIDO over a derived table. The closing parenthesis and the
        // outer group by live in the grouped ord.
        String sql_agrupar = "select MES, ANO, PIS, CPF_CNPJ, NOME, ID_FORNECEDOR, \n"
                + "ID_ORGAO, ENDERECO, FONE, NUMERO, BAIRRO, CEP, ID_CEI, CEI, VENCIMENTO, CIDADE,\n"
                + "COD_GPS,sum(VL_RETIDO) as VL_RETIDO \n"
                + "from (";

        String where_extra = "";
        String where = "";
        String where_resto = "";
        String sql_resto = "";
        String sql_extra = "";
        // Clauses follow the same exercise ranges, account plans and ano versus exercicio rules as
        // the SQL Server builder.
        if (rdTodos.isSelected()) {
            where = "WHERE substring(D.ID_DESPESA from 1 for 2) not in ('31') and substring(D.ID_DESPESA from 1 for 6) not in ('339036') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + ano
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMO', 'SEO') AND  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_resto = "WHERE  substring(D.ID_DESPESA from 1 for 2) not in ('31') and substring(D.ID_DESPESA from 1 for 6) not in ('339036') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + ano + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMR', 'SER') AND  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') "
                    + ((Global.exercicio <= 2012)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano + " "
                    : (Global.exercicio <= 2021)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " ")
                    + "\nand E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        } else {

            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " ")
                    + "AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_resto = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + ano + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : (Global.exercicio <= 2021)
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio)
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";

            where_extra = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND (F.INSS = 'S')"
                    + ((Global.exercicio <= 2012)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + ano
                    : (Global.exercicio <= 2021)
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218830102')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio)
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        }

        String ord = "";
        String titulo = "";
        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";
        String descricao = "";

        int mes = 1;

        if (!chkAgrupar.isSelected()) {
            // Same 24 positional columns as the SQL Server detail selects, written with EXTRACT so
            // all three branches line up under UNION.
            sql = "select extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO,\n"
                    + "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, \n"
                    + "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            sql_resto = "\nSELECT extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI,  \n"
                    + "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            sql_extra = "\nSELECT extract(month from e.DATA) as MES, extract(year from e.DATA) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n"
                    + "E.VALOR, E.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, \n"
                    + "e.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "\nleft join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        } else {
            // The derived table opened here is closed by the grouped ord without an alias, and the
            // outer columns are named without a prefix.
            sql = "select MES, ANO, PIS, CPF_CNPJ, NOME, ID_FORNECEDOR, \n"
                    + "ID_ORGAO, ENDERECO, FONE, NUMERO, BAIRRO, CEP, ID_CEI, CEI, VENCIMENTO, CIDADE,\n"
                    + "COD_GPS,sum(VL_RETIDO) as VL_RETIDO \n"
                    + "from (select extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO,\n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE,  \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            sql_resto = "\nSELECT extract(month from r.VENCIMENTO) as MES,extract(year from r.VENCIMENTO) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, \n"
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";

            sql_extra = "\nSELECT extract(month from e.DATA) as MES, extract(year from e.DATA) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, sum(e.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        }

        if (buttonGroup.isSelected(rdLista.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (buttonGroup.isSelected(rdFisica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            where += " AND F.ID_TIPO = 2";
            where_resto += " AND F.ID_TIPO = 2";
            where_extra += " AND F.ID_TIPO = 2";
        } else if (buttonGroup.isSelected(rdJuridica.getModel())) {
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            where += " AND F.ID_TIPO = 1";
            where_resto += " AND F.ID_TIPO = 1";
            where_extra += " AND F.ID_TIPO = 1";
        } else if (buttonGroup.isSelected(rdDocumento.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtDocumento.getText();
            if (txtDocumento.getText().length() == 0) {
                txtDocumento.setText("0");
            }
            where += " AND l.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

            where_resto += " AND l.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

            where_extra += " AND e.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText());

        } else if (buttonGroup.isSelected(rdCEI.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtCEI.getText();
            if (txtCEI.getText().length() == 0) {
                txtCEI.setText("0");
            }
            where += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

            where_resto += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

            where_extra += " AND fc.CEI = " + Util.quotarStr(txtCEI.getText());

        } else if (buttonGroup.isSelected(rdEmpenho.getModel())) {
            titulo = "LISTAGEM RETENÇÕES: " + txtEmpenho.getText();
            if (!Util.isInteger(txtCodEmpenho.getText())) {
                txtCodEmpenho.setText("0");
            }
            int id_empenho = Integer.parseInt(txtCodEmpenho.getText());
            where += " AND E.ID_EMPENHO = " + id_empenho;

            where_resto += " AND E.ID_EMPENHO = " + id_empenho;

            where_extra += " AND E.ID_EMPENHO = " + id_empenho;

        }

        if (ckAplica.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + txtCodAplica.getText();
            if (txtCodAplica.getText().length() == 0) {
                txtCodAplica.setText("0");
            }

            where += " and FH.ID_APLICACAO = " + Util.quotarStr(txtCodAplica.getText());
            where_resto += " and FH.ID_APLICACAO = " + Util.quotarStr(txtCodAplica.getText());

        } else {
            txtCodAplica.setText("");
        }

        if (ckFornecedor.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + txtFornecedor.getText();
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                txtCodFornecedor.setText("0");
            }
            int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
            where += " AND F.ID_FORNECEDOR = " + id_fornecedor;

            where_resto += " AND F.ID_FORNECEDOR = " + id_fornecedor;

            where_extra += " AND F.ID_FORNECEDOR = " + id_fornecedor;

        }

        boolean mensal = false;
        // Unlike the SQL Server builder, monthly mode here neither checks txtAnoRestos nor narrows
        // the restos exercise. The restos bound therefore stays the one from the base clause.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "  -" + "  " + descricao;
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;

            where += " AND EXTRACT(MONTH FROM l.DATA) = " + mes;

            where_resto += " AND EXTRACT(MONTH FROM l.DATA) = " + mes + '\n';

            where_extra += " AND EXTRACT(MONTH FROM e.DATA) = " + mes + '\n';

        } else {
            subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText() + "  -" + "  " + descricao;

            data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal = false;

            where += " AND l.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';

            where_resto += " AND l.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';

            where_extra += " AND e.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
        if (rdFornecedorINSS.isSelected()) {
            where += " AND f.INSS = 'S'";
            where_resto += " AND f.INSS = 'S'";
            where_extra += " AND f.INSS = 'S'";
            titulo += " - INSS";
        }
        String group = "";
        String group_resto = "";
        String group_extra = "";

        ord = " ORDER BY 11, 8, 1";
        if (chkAgrupar.isSelected()) {
            group = "\ngroup by extract(month from l.DATA), extract(year from l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            group_resto = "\ngroup by extract(month from l.DATA), extract(year from l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            group_extra = "\ngroup by extract(month from e.DATA), extract(year from e.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            // The inner ORDER BY positions refer to the inner grouped select: 11, 8 and 1 are
            // BAIRRO, ENDERECO and MES there. The outer group by then merges rows from all
            // branches without a final ORDER BY.
            ord = " ORDER BY 11, 8, 1 ) group by  MES, ANO, PIS, CPF_CNPJ, NOME, ID_FORNECEDOR,  ID_ORGAO, ENDERECO, FONE, NUMERO, BAIRRO, CEP, ID_CEI, CEI, VENCIMENTO, CIDADE, COD_GPS";
        }
        String sqlFinal1 = "";
        String sqlFinal2 = "";
        // Branch choice and prefixing follow the SQL Server builder: case 0 uses sql as is, and
        // cases 1 and 2 add sql_agrupar.
        if (rdEmpenho.isSelected()) {

            switch (comboTipoEmpenho.getSelectedIndex()) {
                case 0:
                    sqlFinal1 = sql + where + ord;
                    sqlFinal2 = sql + where + group + ord;
                    break;
                case 1:
                    sqlFinal1 = sql_extra + where_extra + ord;
                    sqlFinal2 = sql_agrupar + sql_extra + where_extra + group_extra + ord;
                    break;
                case 2:
                    sqlFinal1 = sql_resto + where_resto + ord;
                    sqlFinal2 = sql_agrupar + sql_resto + where_resto + group_resto + ord;
                    break;
                default:
                    break;
            }
        } else {
            sqlFinal1 = sql + where + "\nUNION\n" + sql_resto + where_resto + "\nUNION\n" + sql_extra + where_extra + ord;
            sqlFinal2 = sql + where + group + "\nUNION ALL\n" + sql_resto + where_resto + group_resto + "\nUNION ALL\n" + sql_extra + where_extra + group_extra + ord;

        }
        boolean todos = false;
        todos = true;
        if (!chkAgrupar.isSelected()) {
            System.out.println(sql + where + sql_resto + where_resto + sql_extra + where_extra + ord);
            RptGPS rpt = new RptGPS(this, acesso, visualizar, sqlFinal1, titulo, subtitulo, mensal, data1, data2, mes, where_extra, todos);
            rpt.exibirRelatorio();
        } else {
            System.out.println(sql + where + group + sql_resto + where_resto + group_resto + sql_extra + where_extra + group_extra + ord);
            RptGPSAgrupado rpt = new RptGPSAgrupado(this, acesso, visualizar, sqlFinal2, titulo, subtitulo, mensal, data1, data2, mes, where_extra, todos, txtCodAplica.getText(), txtDocumento.getText());
            year = Global.exercicio;
            // Same year rule as the SQL Server builder: the current exercise up to 2012, otherwise
            // the integer in txtAno.
            year = (year <= 2012) ? year : Integer.parseInt(txtAno.getText());
            rpt.setAnulacao(chkAnulacoes.isSelected());
            rpt.exibirRelatorio(year);
        }
    }

    /**
     * Looks the name up by code through Funcao.buscarNomeFornecedor for the current órgão. A null
     * result sets the flag false and returns an empty string, so callers can put the result
     * straight into the text field.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Public entry used by the empenho focus-lost handler. Besides filling txtEmpenho, it
     * overwrites the ano field, which the report builders read later. A non-integer code only
     * blanks the name and leaves empenho_encontrado untouched.
     */
    public void buscarEmpenho(String sql_tipo) {
        if (Util.isInteger(txtCodEmpenho.getText())) {
            if (!Util.isInteger(txtAno.getText())) {// se o campo não possui um ano válido, pega o padrão
                ano = Global.exercicio;
            } else {//se o campo possui um ano válido
                ano = Integer.parseInt(txtAno.getText());
            }
            // A failed query returns null, and JTextField.setText(null) leaves the field empty.
            txtEmpenho.setText(buscarEmpenho(Integer.parseInt(txtCodEmpenho.getText()), sql_tipo, ano));
        } else {
            txtEmpenho.setText("");
        }
    }

    /**
     * Funcao.buscarFornecedor returns the supplier as code at index 0 and name at index 1, or
     * null. A null result clears both fields and sets the flag false.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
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
     * Opens a new transaction on each call. sql_tipo is inserted right after the id with nothing
     * in between, so it must be empty or begin with a space and a SQL connective. With id 15, an
     * empty sql_tipo and ano 2022, the filter reads E.ID_EMPENHO = 15 AND E.ID_EXERCICIO = 2022
     * AND E.ID_ORGAO equal to the quoted órgão id. Only the first row's NOME is used.
     */
    public String buscarEmpenho(int id, String sql_tipo, int ano) {
        EddyConnection con = acesso.novaTransacao();
        String sql = "SELECT NOME FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + id + sql_tipo
                + " AND E.ID_EXERCICIO = " + ano + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        ResultSet qry = null;
        try {
            qry = con.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                empenho_encontrado = true;
                return qry.getString(1);
            }
            empenho_encontrado = false;
            return null;
        } catch (Exception e) {
            // Any failure, including SQL errors, is rethrown unchecked to the caller, which here
            // is the focus handler.
            throw new RuntimeException(e);
        } finally {
            // The finally block also runs after either return, so the statement and the connection
            // are closed on every path. qry stays null when executeQuery fails, leaving only the
            // connection to close.
            try {
                if (qry != null) {
                    // Under JDBC, closing the statement also closes its result set.
                    qry.getStatement().close();
                }
                con.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
