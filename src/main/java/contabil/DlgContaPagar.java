/*
 * Collects the filters for a payables report in a Swing dialog and turns them into one SQL
 * statement handed to RptContaPagar. The Acesso constructor builds the components and then fills
 * the unit combo from CONTABIL_UNIDADE for the current Global organ and exercise. The Imprimir and
 * Visualizar buttons, and the F6 and F7 keys, dispose the dialog and call ok with visualizar false
 * or true. ok reads the radio groups and picks a base query that starts from CONTABIL_EMPENHO or
 * from CONTABIL_LIQUIDACAO. It then appends WHERE conditions, an optional resource range and an
 * ORDER BY, and derives the subtitle and the report variant number alongside. The supplier code
 * and name fields look each other up through Funcao and share the fornecedor_encontrado flag,
 * which decides whether leaving the code field clears both.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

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

import relatorio.tesouraria.RptContaPagar;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks so the function
 * keys do what the three buttons do. The dialog keeps no report state of its own: every filter
 * lives in a Swing component and is read once, in ok().
 */
public class DlgContaPagar extends HotkeyDialog {

    /**
     * Holds rdGeral and rdIndividual. ok() adds a unit condition only when rdIndividual is the
     * selected model here and an item is also selected in txtUnidade.
     */
    private ButtonGroup GroupConta;
    /**
     * Holds the five date-mode radios: rdMensal, rdPeriodoEmp, rdPeriodoLiq, rdVencEmp and
     * rdVencLiq. The one selected decides both which base query ok() uses and which pair of date
     * fields it reads.
     */
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    /**
     * Holds rdVencimentoEmp and rdVencimentoLiq; the empenho one starts selected.
     */
    private ButtonGroup GroupVencimento;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds the four ordering radios. ok() maps the selected one to an ORDER BY clause and to a
     * report number from 1 to 4.
     */
    private ButtonGroup buttonGroup;
    /**
     * Holds rdFornecedorGeral and rdFornecedor. The supplier condition is added only when
     * rdFornecedor is selected and the code field holds an integer.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox ckRecurso;
    /**
     * Month names. ok() uses the selected index plus one as the month number, and the selected
     * text goes into the subtitle.
     */
    private JComboBox comboMes;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator10;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JSeparator jSeparator9;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    private JRadioButton rdMensal;
    private JRadioButton rdOrdemFicha;
    private JRadioButton rdOrdemFornece;
    private JRadioButton rdOrdemRecurso;
    private JRadioButton rdOrdemVencto;
    private JRadioButton rdPeriodoEmp;
    private JRadioButton rdPeriodoLiq;
    private JRadioButton rdVencEmp;
    private JRadioButton rdVencLiq;
    private JRadioButton rdVencimentoEmp;
    private JRadioButton rdVencimentoLiq;
    /**
     * Supplier code. Each key release looks up the name into txtFornecedor, and losing focus
     * clears both fields unless the last lookup succeeded.
     */
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyFormattedTextField txtDataLiq1;
    private EddyFormattedTextField txtDataLiq2;
    /**
     * Supplier name. Losing focus runs a search by this text, which either fills both supplier
     * fields or clears both.
     */
    private JTextField txtFornecedor;
    /**
     * Lower bound of the resource range; it and txtRecurso2 are read only when ckRecurso is
     * checked.
     */
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    /**
     * A combo, not a text field. It holds CampoValor items whose id is the raw ID_UNIDADE that
     * ok() puts into the unit condition.
     */
    private JComboBox txtUnidade;
    private EddyFormattedTextField txtVencEmp1;
    private EddyFormattedTextField txtVencEmp2;
    private EddyFormattedTextField txtVencLiq1;
    private EddyFormattedTextField txtVencLiq2;
    /**
     * Database access given to the Acesso constructor. The unit query, both supplier lookups and
     * the report all use it, so it must be assigned before preencherUnidade runs.
     */
    private Acesso acesso;

    /**
     * Creates every component first, then configures each one and wires its listener to a handler
     * below, then lays out the header, the button bar and the body. Finally it places the three
     * panels in the content pane and packs the dialog.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The groups must exist before the radios are added to them below; adding a radio to a
        // group makes selecting it deselect the others in that group.
        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        GroupVencimento = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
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
        rdOrdemFornece = new JRadioButton();
        rdOrdemVencto = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodoEmp = new JRadioButton();
        jSeparator7 = new JSeparator();
        rdGeral = new JRadioButton();
        rdIndividual = new JRadioButton();
        txtUnidade = new JComboBox<>();
        rdOrdemFicha = new JRadioButton();
        rdPeriodoLiq = new JRadioButton();
        txtDataLiq1 = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtDataLiq2 = new EddyFormattedTextField();
        rdVencEmp = new JRadioButton();
        rdVencLiq = new JRadioButton();
        txtVencEmp1 = new EddyFormattedTextField();
        jLabel5 = new JLabel();
        txtVencEmp2 = new EddyFormattedTextField();
        txtVencLiq1 = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtVencLiq2 = new EddyFormattedTextField();
        rdVencimentoLiq = new JRadioButton();
        rdVencimentoEmp = new JRadioButton();
        jSeparator9 = new JSeparator();
        jSeparator10 = new JSeparator();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        ckRecurso = new JCheckBox();
        txtRecurso1 = new EddyNumericField();
        jLabel8 = new JLabel();
        txtRecurso2 = new EddyNumericField();
        rdOrdemRecurso = new JRadioButton();

        // Closing the window from its frame only disposes it, so no report is built, which is the
        // same result as Cancelar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // In the Font constructor, style 1 is bold and style 0 (used for most other components) is
        // plain.
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CONTAS A PAGAR");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath root /img, so the image must be packaged with the
        // classes.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left, and the stretchable gap of at least 291
        // pushes the icon to the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 291, Short.MAX_VALUE)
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

        // The header goes NORTH, the button bar SOUTH and the filter body CENTER of the content
        // pane.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler. The F5, F6 and F7 overrides repeat
        // the same calls, matching the "F5 - Cancelar", "F6 - Imprimir" and "F7 - Visualizar"
        // labels.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading container gap of at least 223 that can stretch without limit keeps the three
        // buttons right-aligned, in the order Imprimir, Visualizar, Cancelar, with the separator
        // spanning the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(223, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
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

        // jPanel2 wraps the button panel and gives it a preferred height of 50 in the SOUTH slot.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdOrdemFornece.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemFornece);
        rdOrdemFornece.setFont(new Font("Dialog", 0, 11));
        // Together with rdMensal, rdGeral, rdVencimentoEmp and rdFornecedorGeral, this sets the
        // starting report: supplier order, current-month filter, all units and all suppliers.
        rdOrdemFornece.setSelected(true);
        rdOrdemFornece.setText("Ordem de fornecedores");
        rdOrdemFornece.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdOrdemVencto.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemVencto);
        rdOrdemVencto.setFont(new Font("Dialog", 0, 11));
        rdOrdemVencto.setText("Ordem de vencimento");
        rdOrdemVencto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 0, 11));
        // All date fields share this mask of two, two and four digits separated by slashes. ok()
        // passes their text as typed to Util.parseSqlDate and into the subtitle.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        // The twelve names must stay in calendar order, because ok() computes the month as the
        // selected index plus one. For example, MARÇO at index 2 gives month 3.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        rdMensal.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        // Starting in monthly mode means that, with no other change, ok() filters on the month
        // chosen in comboMes.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodoEmp.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodoEmp);
        rdPeriodoEmp.setFont(new Font("Dialog", 0, 11));
        rdPeriodoEmp.setText("Período (empenho):");
        rdPeriodoEmp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGeral.setBackground(new Color(255, 255, 255));
        GroupConta.add(rdGeral);
        rdGeral.setFont(new Font("Dialog", 0, 11));
        // Since the constructor also sets txtUnidade to no selection, the first report covers
        // every unit.
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as unidades");
        rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(new Color(255, 255, 255));
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a unidade selecionada");
        rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtUnidade.setBackground(new Color(250, 250, 250));
        txtUnidade.setFont(new Font("Dialog", 0, 11));

        rdOrdemFicha.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemFicha);
        rdOrdemFicha.setFont(new Font("Dialog", 0, 11));
        rdOrdemFicha.setText("Ordem de ficha");
        rdOrdemFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodoLiq.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodoLiq);
        rdPeriodoLiq.setFont(new Font("Dialog", 0, 11));
        rdPeriodoLiq.setText("Período (liquidação):");
        rdPeriodoLiq.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtDataLiq1.setForeground(new Color(0, 0, 255));
        txtDataLiq1.setFont(new Font("Dialog", 0, 11));
        txtDataLiq1.setMask("##/##/####");
        txtDataLiq1.setName(""); // NOI18N

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("à");

        txtDataLiq2.setForeground(new Color(0, 0, 255));
        txtDataLiq2.setFont(new Font("Dialog", 0, 11));
        txtDataLiq2.setMask("##/##/####");
        txtDataLiq2.setName(""); // NOI18N

        rdVencEmp.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdVencEmp);
        rdVencEmp.setFont(new Font("Dialog", 0, 11));
        rdVencEmp.setText("Vencimento (empenho):");
        rdVencEmp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdVencLiq.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdVencLiq);
        rdVencLiq.setFont(new Font("Dialog", 0, 11));
        rdVencLiq.setText("Vencimento (liquidação):");
        rdVencLiq.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdVencLiq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdVencLiqActionPerformed(evt);
            }
        });

        txtVencEmp1.setForeground(new Color(0, 0, 255));
        txtVencEmp1.setFont(new Font("Dialog", 0, 11));
        txtVencEmp1.setMask("##/##/####");
        txtVencEmp1.setName(""); // NOI18N

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("à");

        txtVencEmp2.setForeground(new Color(0, 0, 255));
        txtVencEmp2.setFont(new Font("Dialog", 0, 11));
        txtVencEmp2.setMask("##/##/####");
        txtVencEmp2.setName(""); // NOI18N

        txtVencLiq1.setForeground(new Color(0, 0, 255));
        txtVencLiq1.setFont(new Font("Dialog", 0, 11));
        txtVencLiq1.setMask("##/##/####");
        txtVencLiq1.setName(""); // NOI18N

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("à");

        txtVencLiq2.setForeground(new Color(0, 0, 255));
        txtVencLiq2.setFont(new Font("Dialog", 0, 11));
        txtVencLiq2.setMask("##/##/####");
        txtVencLiq2.setName(""); // NOI18N

        rdVencimentoLiq.setBackground(new Color(255, 255, 255));
        GroupVencimento.add(rdVencimentoLiq);
        rdVencimentoLiq.setFont(new Font("Dialog", 0, 11));
        rdVencimentoLiq.setText("Exibir vencimento da liquidação");
        rdVencimentoLiq.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdVencimentoEmp.setBackground(new Color(255, 255, 255));
        GroupVencimento.add(rdVencimentoEmp);
        rdVencimentoEmp.setFont(new Font("Dialog", 0, 11));
        // Starts with the empenho option selected in GroupVencimento.
        rdVencimentoEmp.setSelected(true);
        rdVencimentoEmp.setText("Exibir vencimento do empenho");
        rdVencimentoEmp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        buttonGroup1.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new Font("Dialog", 0, 11));
        // The default of all suppliers means no supplier condition until rdFornecedor is chosen
        // and a numeric code is typed.
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedorGeral.setMargin(new Insets(0, 0, 0, 0));
        // These two radios are transparent rather than given a white background, so the white body
        // panel shows through just as it does behind the other radios.
        rdFornecedorGeral.setOpaque(false);

        buttonGroup1.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedor.setMargin(new Insets(0, 0, 0, 0));
        rdFornecedor.setOpaque(false);

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // The focus-loss check relies on fornecedor_encontrado, which the key-release lookup has
        // already set by the time focus moves away.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // The lookup runs on every key release, so the name updates as each digit is typed.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Only the name field's focus loss triggers the name search; typing in it does nothing by
        // itself.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        // When checked, ok() adds a cast integer range on fh.ID_APLICACAO built from txtRecurso1
        // and txtRecurso2.
        ckRecurso.setBackground(new Color(255, 255, 255));
        ckRecurso.setFont(new Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("ao");

        txtRecurso2.setForeground(new Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new Font("Dialog", 1, 11));
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        rdOrdemRecurso.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemRecurso);
        rdOrdemRecurso.setFont(new Font("Dialog", 0, 11));
        rdOrdemRecurso.setText("Ordem de recurso");
        rdOrdemRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The body is one column of sections: ordering radios in two columns, unit choice with its
        // combo indented by 17, supplier choice with code and name indented by 17, then date
        // modes. The date modes have a label column, a from-field column, the "à"/"ao" labels and
        // a to-field column. The vencimento display radios come last.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator5, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
            .add(jSeparator10, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator9, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, rdOrdemVencto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, rdOrdemFornece, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdOrdemFicha, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                            .add(rdOrdemRecurso, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE))
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtUnidade, 0, 535, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(rdIndividual, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                                    .add(rdGeral))
                                .add(200, 200, 200)))
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdFornecedorGeral)
                            .add(rdFornecedor)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdPeriodoEmp)
                            .add(rdMensal)
                            .add(rdVencEmp)
                            .add(rdVencLiq)
                            .add(rdPeriodoLiq)
                            .add(ckRecurso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(comboMes, 0, 231, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                    .add(txtDataLiq1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtData1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                    .add(txtVencEmp1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtVencLiq1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jLabel3))
                                    .add(jLabel8))
                                .add(13, 13, 13)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                    .add(txtDataLiq2, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                    .add(txtVencEmp2, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                    .add(txtVencLiq2, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE))))
                        .add(192, 192, 192))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdVencimentoEmp)
                            .add(rdVencimentoLiq))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        // The vertical order of the sections is ordering, units, suppliers, the date modes with
        // their field pairs and the resource range, then the vencimento display radios. Each
        // section is divided from the next by a thin separator.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdOrdemFornece)
                    .add(rdOrdemFicha))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdOrdemVencto)
                    .add(rdOrdemRecurso))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdIndividual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedorGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator10, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdMensal)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodoEmp)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodoLiq)
                    .add(txtDataLiq1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtDataLiq2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdVencEmp)
                    .add(jLabel5)
                    .add(txtVencEmp1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtVencEmp2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdVencLiq)
                    .add(jLabel7)
                    .add(txtVencLiq1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtVencLiq2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckRecurso)
                    .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdVencimentoEmp)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdVencimentoLiq)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        // pack() then sizes the dialog from the preferred sizes set above, so the layout is final
        // only after the components are added.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Visualizar disposes the dialog first and then builds the report with visualizar true. The
     * components keep their values after dispose, so ok() can still read them.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);
    }

    /**
     * Cancelar only disposes the dialog; ok() is not called.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same as Visualizar but passes visualizar false to the report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    /**
     * Clears both supplier fields when the last code lookup found nothing, so a code without a
     * matching name never stays in place for ok() to filter on.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado){
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * A numeric code is parsed and looked up, which also sets fornecedor_encontrado. Any
     * non-integer text, including an empty field, just blanks the name. For example, typing "1"
     * then "2" looks up supplier 1 and then 12.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())){
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        }
        else{
            txtFornecedor.setText("");
        }
    }

    /**
     * Delegates to the String overload, which replaces both fields with the search result or
     * clears them.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    private void rdVencLiqActionPerformed(ActionEvent evt) {
    }

    private int n_tent = 0;
    /**
     * Written by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost. Because it
     * starts false, leaving the code field before any successful lookup clears it.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * F5 mirrors Cancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors Imprimir: dispose, then build the report for printing.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    /**
     * F7 mirrors Visualizar: dispose, then build the report with visualizar true.
     */
    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    /**
     * Reloads txtUnidade with the units whose TIPO_UNIDADE is 'U' for the current organ and
     * exercise, ordered by ID_UNIDADE. It needs acesso already assigned.
     */
    private void preencherUnidade() {

        // Emptying the combo first keeps a second call from adding each unit twice.
        txtUnidade.removeAllItems();
        String sql = "SELECT U.ID_UNIDADE, U.NOME FROM CONTABIL_UNIDADE U\n"
                + "WHERE TIPO_UNIDADE = 'U' AND U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND U.ID_EXERCICIO = " + Global.exercicio + " ORDER BY U.ID_UNIDADE";
        // getMatrizPura fills v with one Object[] per row, its columns in SELECT order: index 0 is
        // ID_UNIDADE and index 1 is NOME.
        Vector v = new Vector<>();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            // The visible label is the id passed through the ##.##.## mask, a dash and the name.
            // The CampoValor id is the unmasked id, which ok() quotes into the unit condition.
            CampoValor cv = new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(lin[0]))
                    + " - " + Util.extrairStr(lin[1]), lin[0].toString());
            txtUnidade.addItem(cv);
        }
    }

    /**
     * Creates new form DlgContaPagar
     */
    public DlgContaPagar(java.awt.Frame parent, boolean modal) {

        // Only initializes the HotkeyDialog. This constructor alone leaves every component field
        // null; the Acesso constructor is the one that builds them.
        super(parent, modal);

    }

    /**
     * The order matters: initComponents must create txtUnidade and acesso must be set before
     * preencherUnidade queries and fills the combo.
     */
    public DlgContaPagar(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherUnidade();
        // Clearing the selection means the unit condition in ok() is skipped until the user picks
        // a unit, even if rdIndividual is chosen.
        txtUnidade.setSelectedIndex(-1);
    }

    /**
     * Both the buttons and the F-key handlers close through here before any report is built.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Assembles the report query in the fixed order base SELECT, WHERE, resource range, ORDER BY.
     * Alongside the query it derives the subtitle, the date strings, the month, the report number
     * and the vencimento field, then hands everything to RptContaPagar.
     */
    private void ok(Boolean visualizar) {
        // Empenho-based filters query CONTABIL_EMPENHO alone; the others start from the liquidations
        String where = "";
        // The L.ANULACAO condition is added only for the liquidation-based query, because the
        // alias L exists only in that FROM clause.
        if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_ORGAO = " +
                    Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio;
        } else {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND L.ANULACAO = 'N' AND E.ID_ORGAO = " +
                    Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio;
        }
        // These defaults reach the report unchanged when no branch below overwrites them. For
        // example, in monthly mode data1 and data2 stay empty, and outside monthly mode mes stays
        // 1.
        String cmd = "";
        String ord = "";
        String titulo = "";
        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";
        String unidade = "";
        String fornecedor = "";
        int relatorio = 1;
        int mes = 1;

        // Both a selected combo item and rdIndividual are required. The id is compared against U,
        // the parent unit reached through EX.ID_PARENTE, not against the ficha's own unit.
        if (txtUnidade.getSelectedIndex() >= 0 && GroupConta.isSelected(rdIndividual.getModel())) {
            where = where + " AND U.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId());
            unidade = txtUnidade.getSelectedItem().toString();
        }

        // A non-integer or empty code skips the condition even when rdFornecedor is chosen. The
        // integer check also keeps anything but digits out of this unquoted comparison.
        if (rdFornecedor.isSelected() && Util.isInteger(txtCodFornecedor.getText())) {
            where = where + " AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText();
            fornecedor = txtFornecedor.getText();
        }

        // E.VENCIMENTO only when rdVencEmp is selected; every other mode, including rdPeriodoEmp,
        // passes L.VENCIMENTO to the report.
        String campo_vencimento = rdVencEmp.isSelected() ? "E.VENCIMENTO" : "L.VENCIMENTO";

        // The test here matches the one used for the WHERE prefix, so the base query and its
        // conditions always agree on whether L is present.
        if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
            sql = "SELECT DISTINCT E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, F.NOME, E.ID_REGEMPENHO, E.ID_FICHA, FH.ID_APLICACAO, R.NOME AS RECURSO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n";
        } else {
            sql = "SELECT DISTINCT E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, F.NOME, L.ID_REGEMPENHO, E.ID_FICHA, FH.ID_APLICACAO, R.NOME AS RECURSO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n";
        }
        
        // The ORDER BY follows the ordering radio, with E.DATA or L.DATA as the tiebreak depending
        // on the base query. The report number is 1 for supplier order, 2 for due date, 3 for
        // ficha and 4 for resource. If no ordering radio is selected, ord stays empty and
        // relatorio stays 1.
        if (buttonGroup.isSelected(rdOrdemFornece.getModel())) {
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                ord = " ORDER BY F.NOME, E.DATA";
            } else {
                ord = " ORDER BY F.NOME, L.DATA";
            }
        } else if (buttonGroup.isSelected(rdOrdemVencto.getModel())) {
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                ord = ord + " ORDER BY E.VENCIMENTO";
                relatorio = 2;
            } else {
                ord = ord + " ORDER BY L.VENCIMENTO";
                relatorio = 2;
            }
        } else if (buttonGroup.isSelected(rdOrdemFicha.getModel())) {
            // Ficha order sorts by E.ID_FICHA and E.DATA in both variants, since alias E exists in
            // both queries.
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                ord = ord + " ORDER BY E.ID_FICHA, E.DATA";
                relatorio = 3;
            } else {
                ord = ord + " ORDER BY E.ID_FICHA, E.DATA";
                relatorio = 3;
            }
        }
        else if (buttonGroup.isSelected(rdOrdemRecurso.getModel())) {
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                ord = ord + " ORDER BY fh.ID_APLICACAO, E.DATA";
                relatorio = 4;
            } else {
                ord = ord + " ORDER BY fh.ID_APLICACAO, L.DATA";
                relatorio = 4;
            }
        }

        // Set true only by the two vencimento modes, empenho and liquidação alike, and passed to
        // the report as is.
        boolean vencto_liquida = false;
        // Every branch below assigns mensal, including the final else, so Java accepts its use in
        // the report constructor.
        boolean mensal;
        // Monthly mode filters by the month of the date column only. The year comes from the
        // E.ID_EXERCICIO condition already in the WHERE prefix.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio;
            // comboMes index 0 is JANEIRO, so adding one gives months 1 to 12.
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                where = where + " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
            } else {
                where = where + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
            }
        } else if (rdPeriodoEmp.isSelected()) {

            // The subtitle shows the dates as typed, while data1 and data2 hold what
            // Util.parseSqlDate returns for the database type reported by Global.gAcesso. Those
            // strings go straight into the BETWEEN and are also passed to the report.
            subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText();
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            mensal = false;
            where = where + " AND E.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
        } else if (rdPeriodoLiq.isSelected()) {
            // Same pattern as the empenho period, but the liquidation-based query is in use here,
            // so the range normally applies to L.DATA.
            subtitulo = "PERÍODO DE " + txtDataLiq1.getText() + " À " + txtDataLiq2.getText();
            data1 = Util.parseSqlDate(txtDataLiq1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtDataLiq2.getText(), Global.gAcesso.getSgbd());
            mensal = false;
            if (rdPeriodoEmp.isSelected() || rdVencEmp.isSelected()) {
                where = where + " AND E.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
            } else {
                where = where + " AND L.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
            }
        }
        else if (rdVencEmp.isSelected()) {
            // Filters on the commitment due date E.VENCIMENTO with the empenho-based query, and
            // the subtitle names it as the empenho due-date period.
            subtitulo = "PERÍODO DE VENCIMENTO DO EMPENHO " + txtVencEmp1.getText() + " À " + txtVencEmp2.getText();
            data1 = Util.parseSqlDate(txtVencEmp1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtVencEmp2.getText(), Global.gAcesso.getSgbd());
            mensal = false;
            where = where + " AND E.VENCIMENTO BETWEEN " + data1 + " AND " + data2 + "\n";
            vencto_liquida = true;
        }
        else if (rdVencLiq.isSelected()) {
            // Filters on L.VENCIMENTO with the liquidation-based query, so only rows with
            // L.ANULACAO = 'N' are considered.
            subtitulo = "PERÍODO DE VENCIMENTO DA LIQUIDAÇÃO " + txtVencLiq1.getText() + " À " + txtVencLiq2.getText();
            data1 = Util.parseSqlDate(txtVencLiq1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtVencLiq2.getText(), Global.gAcesso.getSgbd());
            mensal = false;
            where = where + " AND L.VENCIMENTO BETWEEN " + data1 + " AND " + data2 + "\n";
            vencto_liquida = true;
        }
        else {
            // Reached only when no GroupOpcao radio is selected. No date condition is added, and
            // data1, data2 and mes keep their defaults.
            mensal = false;

        }

        // Unit and supplier each add a new subtitle line, only when their filter was applied
        // above.
        if (unidade.length() > 0) {
            subtitulo = subtitulo + "\nUnidade: " + unidade;
        }
        if (fornecedor.length() > 0) {
            subtitulo = subtitulo + "\nFornecedor: " + fornecedor;
        }
        // The range goes into cmd, which is concatenated after where, so it acts as one more AND
        // condition ahead of the ORDER BY. Unlike the unit and supplier lines, its subtitle text
        // is appended on the same line.
        if (ckRecurso.isSelected()) {
            cmd = cmd + "\nand cast(fh.ID_APLICACAO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " +
                    Util.parseSqlInt(txtRecurso2.getText()) + "\n";
            subtitulo = subtitulo + " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }

        titulo = "Contas a Pagar";

        // Writes the complete statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        // The report receives the full statement plus every derived value positionally; visualizar
        // is the flag chosen by the button or function key that called ok.
        RptContaPagar rpt = new RptContaPagar(acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, mensal, data1, data2, mes, relatorio, campo_vencimento, vencto_liquida);
        rpt.exibirRelatorio();
    }

    /**
     * Looks up the name for a numeric code via Funcao.buscarNomeFornecedor. It records in
     * fornecedor_encontrado whether a name came back and returns the name, or an empty string when
     * the result is null.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null){
            fornecedor_encontrado = true;
            return saida;
        }
        
        fornecedor_encontrado = false;
        
        return "";
    }

    /**
     * Searches by name through Funcao.buscarFornecedor, passing the caption "Fornecedores
     * similares". A non-null result is read as code at index 0 and name at index 1. A null result
     * clears both fields and sets the flag false, so a later focus loss on the code field finds
     * nothing to keep.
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
}
