/*
 * Modal Swing dialog that collects filters for a payment listing and hands the resulting SQL to
 * RptLanctoPagto, which prints it or shows a preview. The four-argument constructor builds the
 * form, fills the account-type and expense-group combos, and hides controls depending on the pagto
 * string. That string is compared literally against three quoted code pairs throughout. ok builds
 * the query in four parts, in this order: a SELECT with joins chosen by pagto, a WHERE on
 * commitment type, organ and exercise, AND clauses from each ticked filter, and an ORDER BY from
 * the radio choices. The supplier fields share the fornecedor_encontrado flag: the lookup methods
 * set it and the code field's focus handler reads it.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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

import relatorio.RptLanctoPagto;

/**
 * HotkeyDialog supplies the F-key hooks overridden below, so each button has a keyboard equivalent
 * that ends up in the same fechar or ok call.
 */
public class DlgImprimirPagto extends HotkeyDialog {

    /**
     * F5 mirrors the Cancelar button: it closes the dialog without building any query.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button: ok(false) builds the query and asks the report to print
     * rather than preview.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 mirrors the Visualizar button: ok(true) builds the same query but passes true so the
     * report is previewed.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Holds rdTodos, rdReceita and rdAnulada, so exactly one annulment filter is chosen; rdTodos
     * starts selected, which adds no ANULACAO clause.
     */
    private ButtonGroup buttonGroup;
    /**
     * Holds rdData, rdFicha and rdValor, which choose the ORDER BY column; rdData starts selected.
     */
    private ButtonGroup GroupOrdem;
    /**
     * Holds the three rdProc buttons, which the four-argument constructor hides straight after
     * building the form.
     */
    private ButtonGroup GroupProc;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckFicha;
    private JCheckBox ckFornecedor;
    private JCheckBox ckGroupUnidade;
    private JCheckBox ckGrupoDesp;
    private JCheckBox ckPeriodo;
    private JCheckBox ckProjeto;
    private JCheckBox ckTipoConta;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAnulada;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdProc1;
    private JRadioButton rdProc2;
    private JRadioButton rdProc3;
    private JRadioButton rdReceita;
    private JRadioButton rdTodos;
    private JRadioButton rdValor;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private JTextField txtFornecedor;
    private JComboBox txtGrupoDespesa;
    private EddyNumericField txtProjetoAte;
    private EddyNumericField txtProjetoDe;
    private JComboBox txtTipoConta;

    /**
     * Quoted pair of commitment-type codes that picks the WHERE clause, the SELECT, the titles and
     * which controls are visible; ok matches it with equals against three exact literals, spacing
     * included.
     */
    private String pagto;
    /**
     * Quoted pair compared in ok only when rdAnulada is selected, to pick the annulled-payments
     * title.
     */
    private String anula;
    /**
     * Starts as the constructor's title, shown in labTitulo; ok overwrites it with a report title
     * before passing it on, so a later ok call sees the rewritten value.
     */
    private String titulo;
    /**
     * Database access used for the expense-group query, the supplier lookups and the report; it
     * must be set before preencherGrupoDespesa runs.
     */
    private Acesso acesso;

    /**
     * Builds every component and the three GroupLayout panels: header in NORTH, body in CENTER,
     * button bar in SOUTH. It must run before any method that touches a field, because every
     * component field is null until here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        this.buttonGroup = new javax.swing.ButtonGroup();
        this.GroupOrdem = new ButtonGroup();
        this.GroupProc = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.ckPeriodo = new JCheckBox();
        this.ckFicha = new JCheckBox();
        this.txtFicha1 = new componente.EddyNumericField();
        this.txtFicha2 = new componente.EddyNumericField();
        this.jLabel1 = new JLabel();
        this.txtData1 = new componente.EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.txtData2 = new componente.EddyFormattedTextField();
        this.rdTodos = new JRadioButton();
        this.rdReceita = new JRadioButton();
        this.rdAnulada = new JRadioButton();
        this.rdData = new JRadioButton();
        this.rdFicha = new JRadioButton();
        this.rdValor = new JRadioButton();
        this.jSeparator2 = new JSeparator();
        this.jSeparator4 = new JSeparator();
        this.ckFornecedor = new JCheckBox();
        this.txtCodFornecedor = new componente.EddyNumericField();
        this.txtFornecedor = new JTextField();
        this.rdProc1 = new JRadioButton();
        this.rdProc2 = new JRadioButton();
        this.rdProc3 = new JRadioButton();
        this.jSeparator5 = new JSeparator();
        this.ckGroupUnidade = new JCheckBox();
        this.ckTipoConta = new JCheckBox();
        this.txtTipoConta = new JComboBox<>();
        this.ckProjeto = new JCheckBox();
        this.txtProjetoDe = new componente.EddyNumericField();
        this.txtProjetoAte = new componente.EddyNumericField();
        this.jLabel4 = new JLabel();
        this.ckGrupoDesp = new JCheckBox();
        this.txtGrupoDespesa = new JComboBox<>();

        // Closing the window disposes it, the same result fechar gives, so the dialog is not just
        // hidden.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("IMPRIMIR");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as opções para a impressão");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: title and hint stacked on the left, icon pushed to the right by a
        // stretchable gap of at least 226.
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.labTitulo)
                    .add(this.jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 226, Short.MAX_VALUE)
                .add(this.jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel2))
                    .add(GroupLayout.TRAILING, this.jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes in the content pane's NORTH slot, the button bar in SOUTH and the filter
        // body in CENTER, so only the body grows when the dialog is resized.
        getContentPane().add(this.jPanel1, BorderLayout.NORTH);

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setBackground(new Color(250, 250, 250));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, which in turn calls fechar or
        // ok exactly as the matching F-key hook does.
        this.btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        this.btnVisualizar.setBackground(new Color(250, 250, 250));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a separator across the top, then Imprimir, Visualizar and Cancelar
        // right-aligned after a leading gap of at least 202.
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(202, Short.MAX_VALUE)
                .add(this.btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar)
                .addContainerGap())
            .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE)
        );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnImprimir))
                .addContainerGap())
        );

        // Forces the three buttons to the same height even though only two are given an explicit
        // preferred height of 25.
        jPanel4Layout.linkSize(new Component[] {this.btnCancelar, this.btnImprimir, this.btnVisualizar}, GroupLayout.VERTICAL);

        this.jPanel2.add(this.jPanel4, BorderLayout.CENTER);

        getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        this.ckPeriodo.setBackground(new Color(255, 255, 255));
        this.ckPeriodo.setFont(new Font("Dialog", 0, 11));
        this.ckPeriodo.setText("Período:");
        this.ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.ckFicha.setBackground(new Color(255, 255, 255));
        this.ckFicha.setFont(new Font("Dialog", 0, 11));
        this.ckFicha.setText("Ficha:");
        this.ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtFicha1.setForeground(new Color(0, 0, 255));
        // Together with setIntegerOnly(true), the empty decimal format makes the ficha fields
        // accept whole numbers; ok still reads them through getDoubleValue and casts to long.
        this.txtFicha1.setDecimalFormat("");
        this.txtFicha1.setFont(new Font("Dialog", 1, 11));
        this.txtFicha1.setIntegerOnly(true);
        this.txtFicha1.setName(""); // NOI18N

        this.txtFicha2.setForeground(new Color(0, 0, 255));
        this.txtFicha2.setDecimalFormat("");
        this.txtFicha2.setFont(new Font("Dialog", 1, 11));
        this.txtFicha2.setIntegerOnly(true);
        this.txtFicha2.setName(""); // NOI18N

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("à");

        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Dialog", 1, 11));
        // The dd/mm/yyyy mask matches what Util.brToJavaDate receives in ok when the period filter
        // is on.
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        // Typing in the start date ticks the Período box automatically; the end date field has no
        // such listener.
        this.txtData1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }

        });

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("à");

        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Dialog", 1, 11));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");

        // rdTodos, rdData and rdProc1 are pre-selected so each group has a choice before the user
        // touches it.
        this.rdTodos.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdTodos);
        this.rdTodos.setFont(new Font("Dialog", 0, 11));
        this.rdTodos.setSelected(true);
        this.rdTodos.setText("Pagamentos e anulações");
        this.rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdReceita.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdReceita);
        this.rdReceita.setFont(new Font("Dialog", 0, 11));
        this.rdReceita.setText("Somente pagamentos");
        this.rdReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdAnulada.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdAnulada);
        this.rdAnulada.setFont(new Font("Dialog", 0, 11));
        this.rdAnulada.setText("Somente pagamentos anulados");
        this.rdAnulada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdData.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdData);
        this.rdData.setFont(new Font("Dialog", 0, 11));
        this.rdData.setSelected(true);
        this.rdData.setText("Ordem de data");
        this.rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdFicha.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdFicha);
        this.rdFicha.setFont(new Font("Dialog", 0, 11));
        this.rdFicha.setText("Ordem de ficha");
        this.rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.rdValor.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdValor);
        this.rdValor.setFont(new Font("Dialog", 0, 11));
        this.rdValor.setText("Odem de Valor");
        this.rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.ckFornecedor.setBackground(new Color(255, 255, 255));
        this.ckFornecedor.setFont(new Font("Dialog", 0, 11));
        this.ckFornecedor.setText("Fornecedor:");
        this.ckFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtCodFornecedor.setDecimalFormat("");
        this.txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        this.txtCodFornecedor.setIntegerOnly(true);
        // Only the supplier code field gets a focus and key listener pair: key release looks the
        // name up, and focus loss clears both fields when no supplier was found.
        this.txtCodFornecedor.setName("ID_FORNECEDOR");
        this.txtCodFornecedor.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }

        });
        this.txtCodFornecedor.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }

        });

        this.txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs the name search, which fills or clears both supplier fields.
        this.txtFornecedor.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }

        });

        this.rdProc1.setBackground(new Color(255, 255, 255));
        this.GroupProc.add(this.rdProc1);
        this.rdProc1.setFont(new Font("Dialog", 0, 11));
        this.rdProc1.setSelected(true);
        this.rdProc1.setText("Todos");

        this.rdProc2.setBackground(new Color(255, 255, 255));
        this.GroupProc.add(this.rdProc2);
        this.rdProc2.setFont(new Font("Dialog", 0, 11));
        this.rdProc2.setText("Somente os processados");

        this.rdProc3.setBackground(new Color(255, 255, 255));
        this.GroupProc.add(this.rdProc3);
        this.rdProc3.setFont(new Font("Dialog", 0, 11));
        this.rdProc3.setText("Somente os processados não liquidados");

        this.ckGroupUnidade.setBackground(new Color(255, 255, 255));
        this.ckGroupUnidade.setFont(new Font("Dialog", 0, 11));
        this.ckGroupUnidade.setText("Agrupar por Unidade Administrativa");
        this.ckGroupUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.ckTipoConta.setBackground(new Color(255, 255, 255));
        this.ckTipoConta.setFont(new Font("Dialog", 0, 11));
        this.ckTipoConta.setText("Por tipo de Conta");
        this.ckTipoConta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The account-type combo is filled by preencherTipo with CampoValor items whose id goes
        // into the SQL and whose text goes into the subtitle.
        this.txtTipoConta.setBackground(new Color(254, 254, 254));
        this.txtTipoConta.setFont(new Font("SansSerif", 0, 12));
        this.txtTipoConta.setName("TIPO_CONTA");

        this.ckProjeto.setBackground(new Color(255, 255, 255));
        this.ckProjeto.setFont(new Font("SansSerif", 0, 11));
        this.ckProjeto.setText("Projeto/Ação:");
        this.ckProjeto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtProjetoDe.setForeground(new Color(0, 0, 255));
        this.txtProjetoDe.setDecimalFormat("");
        this.txtProjetoDe.setFont(new Font("SansSerif", 1, 11));
        this.txtProjetoDe.setIntegerOnly(true);
        this.txtProjetoDe.setName("");

        this.txtProjetoAte.setForeground(new Color(0, 0, 255));
        this.txtProjetoAte.setDecimalFormat("");
        this.txtProjetoAte.setFont(new Font("SansSerif", 1, 11));
        this.txtProjetoAte.setIntegerOnly(true);
        this.txtProjetoAte.setName("");

        this.jLabel4.setFont(new Font("SansSerif", 0, 11));
        this.jLabel4.setText("à");

        this.ckGrupoDesp.setBackground(new Color(255, 255, 255));
        this.ckGrupoDesp.setFont(new Font("SansSerif", 0, 11));
        this.ckGrupoDesp.setText("Grupo Desp");
        this.ckGrupoDesp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.txtGrupoDespesa.setBackground(new Color(255, 255, 255));
        this.txtGrupoDespesa.setFont(new Font("SansSerif", 0, 11));

        // Body layout: separators split it into the annulment radios, then period/ficha, supplier,
        // account type, project and expense group, then the ordering radios beside the hidden
        // rdProc column, and finally the unit-grouping box.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, this.jSeparator1)
            .add(this.jSeparator4)
            .add(this.jSeparator2)
            .add(this.jSeparator5)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rdTodos)
                    .add(this.rdReceita)
                    .add(this.rdAnulada)
                    .add(this.ckFornecedor)
                    .add(this.ckGroupUnidade)
                    .add(this.ckTipoConta))
                .add(301, 301, 301))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(this.txtTipoConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(6, 6, 6))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(this.txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtFornecedor)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rdData)
                    .add(this.rdFicha)
                    .add(this.rdValor))
                .add(123, 123, 123)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.rdProc2, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                    .add(this.rdProc1, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                    .add(this.rdProc3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.ckProjeto)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtProjetoDe, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel4, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtProjetoAte, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.ckPeriodo)
                            .add(this.ckFicha))
                        .add(33, 33, 33)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                            .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel1)
                            .add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                            .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckGrupoDesp)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.txtGrupoDespesa, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Links the widths of the first input in each range row (date, ficha, project) so the
        // three "à" labels line up in a column.
        pnlCorpoLayout.linkSize(new Component[] {this.txtData1, this.txtFicha1, this.txtProjetoDe}, GroupLayout.HORIZONTAL);

        // Same width linking for the second input of each range row.
        pnlCorpoLayout.linkSize(new Component[] {this.txtData2, this.txtFicha2, this.txtProjetoAte}, GroupLayout.HORIZONTAL);

        // The vertical group mirrors the horizontal one: each range row is a baseline group, and
        // txtFicha2 is offset 27 pixels so it sits on the ficha row beside txtFicha1.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdAnulada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.ckPeriodo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.ckFicha))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.jLabel3)
                            .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(27, 27, 27)
                            .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, this.jLabel1)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckTipoConta)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtTipoConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckProjeto)
                    .add(this.txtProjetoDe, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.jLabel4)
                    .add(this.txtProjetoAte, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtGrupoDespesa, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(this.ckGrupoDesp))
                .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdData)
                    .add(this.rdProc1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdFicha)
                    .add(this.rdProc2, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdValor)
                    .add(this.rdProc3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckGroupUnidade)
                .add(20, 20, 20))
        );

        // Gives the two combos the same height; txtTipoConta's preferred 28 governs the pair.
        pnlCorpoLayout.linkSize(new Component[] {this.txtGrupoDespesa, this.txtTipoConta}, GroupLayout.VERTICAL);

        getContentPane().add(this.pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the layouts' preferred sizes; no explicit size is set anywhere.
        pack();
    }//GEN-END:initComponents

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Visualizar button: preview path, same as F7.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Cancelar button: closes without a report, same as F5.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Imprimir button: print path, same as F6.
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        // Runs the name-based supplier search on whatever was typed in the name field when focus
        // leaves it.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        // The code is parsed only when Util.isInteger accepts the text, so partial or empty input
        // clears the name instead of reaching Integer.parseInt.
        if (Util.isInteger(txtCodFornecedor.getText())) {
            // buscarFornecedor(int) also sets fornecedor_encontrado, which the focus-lost handler
            // below depends on; each key release repeats the lookup.
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        // Relies on the flag left by the last lookup: if the last typed code matched no supplier,
        // both fields are cleared so a stale code cannot reach the filter. If no key was released,
        // the flag keeps whatever an earlier lookup left.
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtData1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        // Ticks the period filter as soon as a start date is typed, so the user does not have to
        // tick it by hand.
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyReleased

    /**
     * True only after the most recent lookup, by code or by name, returned a supplier; starts
     * false.
     */
    private boolean fornecedor_encontrado = false;

    /** Creates new form DlgImprimirPagto */
    public DlgImprimirPagto(Frame parent, boolean modal) {
        // Builds no components: only the four-argument constructor calls initComponents, so a
        // dialog made with this constructor alone has null component fields.
        super(parent, modal);
    }

    /**
     * Creates the print dialog for the given payment and annulment types.
     */
    public DlgImprimirPagto(Acesso acesso, String titulo, String pagto, String anula) {
        // Modal dialog with no owner frame.
        this(null, true);
        // Components must exist before preencherTipo adds items to txtTipoConta.
        initComponents();
        preencherTipo();
        // acesso is assigned before preencherGrupoDespesa below, which queries through it.
        this.acesso = acesso;
        this.pagto = pagto;
        this.anula = anula;
        this.titulo = titulo;

        // The rdProc radios are hidden in every case, leaving the right-hand column of the
        // ordering section empty.
        rdProc1.setVisible(false);
        rdProc2.setVisible(false);
        rdProc3.setVisible(false);

        labTitulo.setText(titulo);
        // The unit-grouping checkbox and its separator stay visible only for the "'EMO', 'SEO'"
        // pair; for the other pairs ckGroupUnidade stays unticked, so ok never adds F.ID_UNIDADE
        // to the ordering.
        if (!pagto.equals("'EMO', 'SEO'")) {
            jSeparator5.setVisible(false);
            ckGroupUnidade.setVisible(false);
        }
        // The expense group filter needs the D alias, which the extra-budget query lacks.
        if (pagto.equals("'EME', 'SEE'")) {
            ckGrupoDesp.setVisible(false);
            txtGrupoDespesa.setVisible(false);
        }
        // Rebuilds the expense-group list from the database, then selects its first entry.
        // JComboBox.setSelectedIndex(0) throws IllegalArgumentException when the list is empty, so
        // the query must return at least one row.
        preencherGrupoDespesa();
        txtGrupoDespesa.setSelectedIndex(0);
    }

    private void fechar() {
        // Disposes the window; ok calls this after the report is shown, while the early returns in
        // ok skip it and leave the dialog open.
        dispose();
    }

    /**
     * Builds the listing SQL from the current controls and hands it to RptLanctoPagto; visualizar
     * true previews and false prints. Missing project numbers show an alert, and an inverted ficha
     * range or an empty group combo returns silently; in each of those cases the dialog stays open
     * and nothing runs.
     */
    private void ok(Boolean visualizar) {
        // The WHERE clause depends only on pagto. Every later filter starts with AND, so the query
        // relies on this clause being present.
        String where = "";
        // Restos pairs take commitments from earlier exercises (ID_EXERCICIO below
        // Global.exercicio); the other two pairs take the current exercise only. With
        // Global.exercicio at 2020, for example, the first keeps 2019 and older while the others
        // keep exactly 2020. Each type list also includes the matching annulment codes.
        if (pagto.equals("'EMR', 'SER'")) {
            where = "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + "\n";
        } else if (pagto.equals("'EMO', 'SEO'")) {
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n";
        } else if (pagto.equals("'EME', 'SEE'")) {
            where = "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n";
        }

        String cmd = "";
        String ord = "";
        String subtitulo = "";

        String sql = "";
        // Passed to the report; it stays true for the SELECT that returns D.ID_DESPESA AS
        // SUBELEMENTO and is cleared for the one that does not.
        boolean subelemento = true;
        String where_aplicacao;

        // The plan-account join column depends on the exercise. Exercise 2012 joins on
        // L.ID_APLICACAO, while 2013 and later join on L.ID_APLICACAO13.
        if (Global.exercicio < 2013) {
            where_aplicacao = "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO \n";
        } else {
            where_aplicacao = "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13 \n";
        }

        // The "'EMO', 'SEO'" and "'EMR', 'SER'" pairs share one SELECT that joins expense ficha,
        // unit, expense element and account.
        if (pagto.equals("'EMO', 'SEO'") || pagto.equals("'EMR', 'SER'")) {
            // DISTINCT collapses the duplicate rows the liquidation join can produce when a
            // commitment has several non-annulled liquidations; P.ID_PAGTO in the select list
            // keeps separate payments apart. DOCUMENTO and ID_ORDEM each come from a single-row
            // subquery: the first non-annulled liquidation, and the first order item whose order
            // pays from the same account as the payment.
            sql = "SELECT DISTINCT P.DATA, E.ID_EMPENHO, E.NUMERO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, \n"
                    + "P.VALOR, (SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L \n                  "
                    + "WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO and L.ANULACAO = 'N') as DOCUMENTO, \n"
                    + "D.ID_DESPESA as SUBELEMENTO, F.ID_APLICACAO AS RECURSO1, P.ID_RECURSO AS RECURSO2, \n"
                    + "P.ID_PAGTO, (SELECT FIRST 1 IO.ID_ORDEM FROM contabil_ordem_item IO \n"
                    + "INNER JOIN contabil_ordem_pagto OP ON OP.id_ordem = IO.id_ordem AND IO.id_exercicio = OP.id_exercicio AND IO.id_orgao = OP.ID_ORGAO\n"
                    + "WHERE IO.id_regempenho = P.id_regempenho AND OP.id_conta = P.id_conta ) AS ID_ORDEM, "
                    + "F.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, "
                    + " F.ID_PROJETO AS PROJETO " + "\n"
                    + "FROM CONTABIL_PAGAMENTO P \n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N' \n"
                    + where_aplicacao
                    + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "LEFT JOIN CONTABIL_UNIDADE U ON F.ID_UNIDADE = U.ID_UNIDADE AND F.ID_ORGAO = U.ID_ORGAO AND F.ID_EXERCICIO = U.ID_EXERCICIO \n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO \n";
        } else if (pagto.equals("'EME', 'SEE'")) {
            // The "'EME', 'SEE'" query joins CONTABIL_FICHA_EXTRA instead of the expense ficha and
            // has no D, U or L aliases. Its document comes from the commitment itself, and its
            // order is matched on the same commitment and payment date.
            sql = "SELECT DISTINCT P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, E.DOCUMENTO, E.NUMERO, "
                    + "(SELECT TOP 1 IO.id_ordem from contabil_ordem_item io join contabil_ordem_pagto o on o.id_ordem = io.id_ordem "
                    + "and o.id_orgao = io.id_orgao where io.id_regempenho = p.id_regempenho and o.data = p.data) as id_ordem\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = E.ID_EXTRA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO AND E.TIPO_FICHA = F.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n";
            // The report receives false here because this SELECT has no SUBELEMENTO column.
            subelemento = false;
        }

        // Picks the report title from the annulment choice and pagto. If none of these branches
        // matches, titulo keeps its earlier value.
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            if (pagto.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS ORÇAMENTARIOS ";
            } else if (pagto.equals("'EME', 'SEE'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ";
            } else if (pagto.equals("'EMR', 'SER'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR ";
            }
        } else if (buttonGroup.isSelected(rdReceita.getModel())) {
            if (pagto.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS ";
            } else if (pagto.equals("'EME', 'SEE'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ";
            } else if (pagto.equals("'EMR', 'SER'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR ";
            }
        }

        // Annulled-only overrides the title again using the anula pair; the "Somente pagamentos"
        // choice adds P.ANULACAO = 'N'; and "Pagamentos e anulações" adds no clause, so both kinds
        // of rows appear.
        if (rdAnulada.isSelected()) {
            cmd = "AND P.ANULACAO = 'S' \n";
            if (anula.equals("'EOA', 'SOA'")) {
                titulo = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS ANULADOS ";
            } else if (anula.equals("'EEA', 'SEA'")) {
                titulo = "LISTAGEM DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ANULADOS ";
            } else if (anula.equals("'ERA', 'SRA'")) {
                titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR ";
            }
        } else if (rdReceita.isSelected()) {
            cmd = "AND P.ANULACAO = 'N' \n";
        }
        // Both date fields are converted from the dd/mm/yyyy mask and quoted, and BETWEEN includes
        // both ends; the raw field texts go into the subtitle.
        if (ckPeriodo.isSelected()) {
            cmd += "AND P.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " \n";
            subtitulo += "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        if (ckTipoConta.isSelected()) {
            // The CampoValor id goes into the SQL and its text into the subtitle. The first entry
            // has empty text and id "X", so ticking the box while it is selected filters on
            // TIPO_CONTA "X".
            String tipo = ((CampoValor) txtTipoConta.getSelectedItem()).getId();
            String tipo_conta = ((CampoValor) txtTipoConta.getSelectedItem()).getValor();
            cmd += "and c.TIPO_CONTA =  " + Util.quotarStr(tipo) + " \n";
            subtitulo += "  TIPO CONTA: " + tipo_conta;
        }
        if (ckFicha.isSelected()) {
            try {
                // An inverted range, such as ficha 20 to 10, ends ok with no report and no
                // message. Equal values give a one-ficha range.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                } else {
                    // The fields hold whole numbers, so the cast only drops a zero fraction: 12.0
                    // becomes 12.
                    long ficha1 = (long) txtFicha1.getDoubleValue();
                    long ficha2 = (long) txtFicha2.getDoubleValue();
                    // Budget and restos commitments are filtered on E.ID_FICHA; any other pagto
                    // uses E.ID_EXTRA, the column the extra query's ficha join uses.
                    if (pagto.equals("'EMO', 'SEO'")|| pagto.equals("'EMR', 'SER'")) {
                        cmd += "AND E.ID_FICHA BETWEEN " + ficha1
                                + " AND " + ficha2 + " \n";
                    } else {
                        cmd += "AND E.ID_EXTRA BETWEEN " + ficha1
                                + " AND " + ficha2 + " \n";
                    }
                }
                subtitulo += " FICHA " + txtFicha1.getText() + " A "
                        + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        if (ckFornecedor.isSelected()) {
            // Filters on the code field's text exactly as it stands, quoted; the code field's
            // focus handler clears that text when its last lookup found no supplier.
            cmd += "AND FO.ID_FORNECEDOR = " + Util.quotarStr(txtCodFornecedor.getText())
                    + " " + "\n";
            subtitulo += " ";
        }

        if (ckProjeto.isSelected()) {
            // Both ends are required; a blank either end shows an alert and aborts before any
            // report is built.
            if ("".equals(txtProjetoDe.getText())
                    || "".equals(txtProjetoAte.getText())) {
                Util.mensagemAlerta("É necessário informar um número de projeto!");
                return;
            }

            String idProjetoDe = txtProjetoDe.getText();
            String idProjetoAte = txtProjetoAte.getText();

            // BETWEEN on the quoted field texts includes both ends; F is the ficha alias that both
            // SELECTs define.
            cmd += "AND F.id_projeto BETWEEN " + Util.quotarStr(idProjetoDe)
                    + " AND " + Util.quotarStr(idProjetoAte) + " \n";
        }

        if (ckGrupoDesp.isSelected()) {
            // An empty selection ends ok silently with no report.
            if (txtGrupoDespesa.getSelectedIndex() == -1) {
                return;
            }
            // Takes the characters at positions 1 and 2 of the quoted group id and compares them
            // with the first two characters of D.ID_DESPESA. D exists only in the budget and
            // restos SELECT, and the constructor hides this filter for the extra pair.
            cmd += "AND SUBSTRING(D.ID_DESPESA,1,2) = "
                    + Util.quotarStr(((CampoValor) txtGrupoDespesa.getSelectedItem()).getId()).substring(1, 3) + "\n";
        }

        // Unit grouping, when ticked, puts F.ID_UNIDADE ahead of the chosen column. Grouping with
        // value order, for example, gives "ORDER BY  F.ID_UNIDADE, P.VALOR".
        ord = "ORDER BY ";
        if (ckGroupUnidade.isSelected()) {
            ord += " F.ID_UNIDADE, ";
        }
        if (GroupOrdem.isSelected(rdData.getModel())) {
            ord += "P.DATA\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            // Ficha order uses the same column the ficha filter uses for each pagto.
            if (pagto.equals("'EMO', 'SEO'") || pagto.equals("'EMR', 'SER'")) {
                ord += "E.ID_FICHA\n";
            } else {
                ord += "E.ID_EXTRA\n";
            }
        } else if (GroupOrdem.isSelected(rdValor.getModel())) {
            ord += "P.VALOR\n";
        } else {
            ord += "P.DATA";
        }
        // Joins the query parts in a fixed order: SELECT and joins, then WHERE, then the AND
        // filters, then ORDER BY; the full text is echoed to standard output.
        sql = sql + where + cmd + ord;
        System.out.println(sql);
        // The dialog is passed as the report's parent, along with the rewritten title, the
        // subtitle assembled from the filters, the SUBELEMENTO flag and the unit-grouping choice.
        RptLanctoPagto rpt = new RptLanctoPagto(this, acesso, visualizar,
                sql, titulo, subtitulo, subelemento, ckGroupUnidade.isSelected());
        rpt.exibirRelatorio();
        // The dialog closes only after exibirRelatorio returns, and only on this path; every early
        // return above leaves it open.
        fechar();
    }

    /**
     * Looks up a supplier name by code within the current organ. A null result sets the flag false
     * and returns an empty string, so the caller can put the result straight into txtFornecedor.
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
     * Searches by name within the current organ. A non-null result is read as code at index 0 and
     * name at index 1 and fills both fields; null clears both. Either way fornecedor_encontrado
     * follows the outcome.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id,
                nome, "Fornecedores similares");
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
     * Each CampoValor pairs display text with a one-letter id, and ok sends that id to the SQL as
     * TIPO_CONTA. The blank first entry is the one shown when the dialog opens.
     */
    private void preencherTipo() {
        txtTipoConta.addItem(new CampoValor("", "X"));
        txtTipoConta.addItem(new CampoValor("CONTA COMUM/CONTA MOVIMENTO", "M"));
        txtTipoConta.addItem(new CampoValor("CONTA VINCULADA", "V"));
        txtTipoConta.addItem(new CampoValor("CONTA DE APLICAÇÃO", "A"));
        txtTipoConta.addItem(new CampoValor("CONTA ÚNICA", "U"));
        txtTipoConta.addItem(new CampoValor("CONTA 'C'", "C"));
    }

    /**
     * Clearing first means a repeated call does not duplicate entries.
     */
    private void preencherGrupoDespesa() {
        txtGrupoDespesa.removeAllItems();
        String sql;
        Vector qry;
        Object[] item;

        int exercicio = Global.exercicio;
        // Exercises up to 2013 read the 2013 expense plan, later ones their own, so 2010 queries
        // 2013 while 2015 queries 2015.
        int exercicioCondicao = (exercicio <= 2013) ? 2013 : exercicio;

        // Only level-1 expense rows are read, in id order; their ids are the group codes that ok
        // compares with the first two characters of D.ID_DESPESA.
        sql = "SELECT id_despesa, nome \n"
                + "FROM contabil_despesa \n"
                + "WHERE id_exercicio = " + exercicioCondicao + " \n"
                + "AND nivel = 1 \n"
                + "ORDER BY id_despesa";
        qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            item = (Object[]) qry.get(i);
            // The label shows "id - name" while the CampoValor id keeps the bare id that ok reads
            // through getId().
            txtGrupoDespesa.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
}
