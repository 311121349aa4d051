/*
 * Collects filters for revenue entries and an output path, builds a SQL query over those entries,
 * and hands the query, a file name and a folder to RptLanctoReceitaTxt, which writes the text
 * file. The filters are a date range, a ficha range, a recurso range and one bank account. The
 * two-argument constructor builds the widgets and then fills the account combo from the database.
 * The inactive and closed checkboxes refill that combo. The Gerar Txt button or F7 runs ok(),
 * while Cancelar or F5 disposes the dialog. The folder chooser writes a folder plus a timestamped
 * default name into the path field, and ok() splits that text back into folder and name.
 */
package contabil.receita;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoReceitaTxt;

/**
 * Dialog whose hotkeys come from HotkeyDialog. The receita code given at construction decides
 * whether ok() builds a query at all.
 */
@SuppressWarnings({"rawtypes", "serial"})
public class DlgGerarTxtReceita extends HotkeyDialog {

    // Compared with "REO" in ok(). Only that value leads to a query and a report; any other value
    // ends ok() after the path check without output.
    private String receita;

    // Database access used by preencherBancoConta to load accounts. It is also passed on to the
    // report, which runs the assembled query.
    private Acesso acesso;
    private JButton btnCancelar;
    private JButton btnLocalizar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkEncerradas;
    private JCheckBox chkInativo;
    private JCheckBox ckConta;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JCheckBox ckRecurso;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAnulada;
    private JRadioButton rdReceita;
    private JRadioButton rdTodos;
    // Holds the full output path, folder plus file name, as one string. ok() reads it, splits it
    // at the last separator and then empties it after each run.
    private JTextField txtCaminho;
    // Items are CampoValor objects built in preencherBancoConta. ok() reads the account id from
    // the selected item when the Conta filter is ticked.
    private JComboBox txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;

    // Only calls the superclass. The widgets, acesso and receita are set up by the other
    // constructor.
    public DlgGerarTxtReceita(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    // Order matters here. initComponents must run first because preencherBancoConta reads
    // chkInativo and chkEncerradas and fills txtConta. acesso must be assigned before
    // preencherBancoConta because that method queries through it.
    public DlgGerarTxtReceita(Acesso acesso, String receita) {
        // Creates a dialog with no owner frame that is not modal.
        this(null, false);
        initComponents();
        this.acesso = acesso;
        this.receita = receita;
        preencherBancoConta();
   }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        rdTodos = new JRadioButton();
        rdReceita = new JRadioButton();
        rdAnulada = new JRadioButton();
        jSeparator4 = new JSeparator();
        jPanel3 = new JPanel();
        txtData2 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtConta = new JComboBox<>();
        ckConta = new JCheckBox();
        chkInativo = new JCheckBox();
        ckRecurso = new JCheckBox();
        jLabel4 = new JLabel();
        ckPeriodo = new JCheckBox();
        txtRecurso1 = new EddyNumericField();
        txtRecurso2 = new EddyNumericField();
        txtData1 = new EddyFormattedTextField();
        txtFicha1 = new EddyNumericField();
        ckFicha = new JCheckBox();
        jLabel1 = new JLabel();
        txtFicha2 = new EddyNumericField();
        jLabel7 = new JLabel();
        txtCaminho = new JTextField();
        btnLocalizar = new JButton();
        chkEncerradas = new JCheckBox();

        // Closing the window disposes it, which is the same effect as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Gerar Txt -  Receitas orçamentárias");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 155, Short.MAX_VALUE)
                .add(jLabel6))
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, 0, 57, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Gerar Txt");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar)
                    .add(btnCancelar))
                .add(15, 15, 15))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // "Receitas e anulações" starts selected. The three radio buttons share buttonGroup, so
        // exactly one stays selected.
        rdTodos.setSelected(true);
        rdTodos.setText("Receitas e anulações");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdReceita.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdReceita);
        rdReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdReceita.setText("Somente receitas");
        rdReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdAnulada.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdAnulada);
        rdAnulada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdAnulada.setText("Somente receitas anuladas");
        rdAnulada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Mask of two, two and four digits, the day/month/year text that ok() passes to
        // Util.brToJavaDate before quoting it into the SQL.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckConta.setText("Conta:");
        ckConta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkInativo.setText("Mostrar inativas");
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("ao");

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        // No decimal format and integer-only input. ok() concatenates the field text into a
        // BETWEEN clause through Util.parseSqlInt.
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Releasing a key in the start date calls txtData1KeyReleased, which ticks the Período
        // filter.
        txtData1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        // Same integer-only setup as the recurso fields. ok() inserts this text directly after
        // F.ID_FICHA BETWEEN.
        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Caminho:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        btnLocalizar.setBackground(new java.awt.Color(204, 204, 204));
        btnLocalizar.setText("...");
        // The "..." button opens the folder chooser through selecionarArquivo.
        btnLocalizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLocalizarActionPerformed(evt);
            }
        });

        chkEncerradas.setBackground(new java.awt.Color(255, 255, 255));
        chkEncerradas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkEncerradas.setText("Mostrar encerradas");
        // Both account checkboxes reload the combo, so the list always reflects the current pair
        // of ticks.
        chkEncerradas.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkEncerradasActionPerformed(evt);
            }
        });

        // Stacks the filter rows: period, ficha, recurso, the account checkboxes, the account
        // combo, then the path label and path field with its "..." button.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtConta, 0, 432, Short.MAX_VALUE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(txtCaminho)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(ckConta)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(chkInativo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkEncerradas))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(ckPeriodo)
                                    .add(ckFicha)
                                    .add(ckRecurso))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel3))
                                    .add(GroupLayout.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel3Layout.createSequentialGroup()
                                            .add(5, 5, 5)
                                            .add(jLabel4))
                                        .add(jPanel3Layout.createSequentialGroup()
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(jLabel1))))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtRecurso2, 0, 1, Short.MAX_VALUE)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE)
                                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)))
                            .add(jLabel7))
                        .add(0, 0, Short.MAX_VALUE))))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(ckFicha)
                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckRecurso)
                    .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckConta)
                    .add(chkInativo)
                    .add(chkEncerradas))
                .add(8, 8, 8)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Radio buttons on top, then a separator, then the filter panel jPanel3.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator4)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdTodos)
                            .add(rdReceita)
                            .add(rdAnulada)))
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdAnulada)
                .add(7, 7, 7)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void txtData1KeyReleased(KeyEvent evt) {                                     
        // Only the start date has this listener, so typing only in txtData2 leaves the period
        // filter off until the box is ticked by hand.
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
    }                                    

    private void btnVisualizarActionPerformed(ActionEvent evt) {                                              
        ok();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        fechar();
    }

    private void chkInativoActionPerformed(ActionEvent evt) {
        preencherBancoConta();
    }
    
    private void btnLocalizarActionPerformed(ActionEvent evt) {                                          
        selecionarArquivo();
    }                                         

    private void chkEncerradasActionPerformed(ActionEvent evt) {                                              
        preencherBancoConta();
    }            

    // F5 hotkey, handled the same way as the Cancelar button.
    protected void eventoF5() {
        fechar();
    }

    // F7 hotkey, handled the same way as the Gerar Txt button.
    @Override
    protected void eventoF7() {
        ok();
    }

    // dispose() releases the window. No state is kept after it closes.
    private void fechar() {
        dispose();
    }

    private void ok() {
        // Only the visible text is checked here. The fileName and caminho values handed to the
        // report are taken from that text before the report is created.
        if (txtCaminho.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Verifique o caminho!");
        } else {
            // Restricts the ficha join to the current organ and exercise. The organ id is quoted
            // through Util.quotarStr, while the exercise is concatenated as a bare number. The
            // trailing newline lets each filter clause below start with AND.
            String where = "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio + '\n';
            String cmd = "";
            // Positions refer to the select list, so rows sort by ID_FICHA (column 2) and then by
            // DATA (column 1).
            String order = "\norder by 2,1";            
            // Groups by date, ficha and column 3, the revenue name, so SUM(L.VALOR) gives one
            // total per day and ficha. CONTA is the constant '1' on every row.
            String group = "\ngroup by  L.DATA , L.ID_FICHA, 3";
            if (receita.equals("REO")) {
                // Entries are joined to their ficha by ficha, organ and exercise, to the revenue
                // name through the ficha, and to the account by account and organ. The final text
                // is sql, then where, then cmd, then group, then order.
                String sql = "SELECT L.DATA, L.ID_FICHA, R.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, '1' AS CONTA\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
                if (ckFicha.isSelected()) {
                    try {
                        // getDoubleValue can throw ParseException, which is caught below. A
                        // reversed range such as 10 to 5 ends ok() here with no message and no
                        // report.
                        if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                            return;
                        }
                        if (receita.equals("REO")) {
                            // The raw field text becomes the inclusive bounds. For example, 3 and
                            // 7 select fichas 3 through 7.
                            cmd += "AND F.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                        } else {
                            cmd += "AND L.ID_EXTRA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                        }
                    } catch (ParseException ex) {
                        Util.erro("Falha ao validar dados", ex);
                        return;
                    }
                }
                if (ckRecurso.isSelected()) {
                    if (receita.equals("REO")) {
                        // Casting ID_APLICACAO to integer makes the comparison numeric. For
                        // example, a stored code of 0100 falls inside the range 1 to 200.
                        cmd += "and cast(F.ID_APLICACAO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and "
                                + Util.parseSqlInt(txtRecurso2.getText()) + "\n";
                    } else {
                        cmd += "and cast(F.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and "
                                + Util.parseSqlInt(txtRecurso2.getText()) + "\n";
                    }
                }
                if (ckConta.isSelected()) {
                    // The account id comes from the CampoValor built in preencherBancoConta, so it
                    // matches C.ID_CONTA from that query.
                    CampoValor objCV = (CampoValor) txtConta.getSelectedItem();
                    cmd += "\nAND C.ID_CONTA = " + objCV.getId() + '\n';
                }
                if (ckPeriodo.isSelected()) {
                    // Both dates are converted from the masked Brazilian text and quoted. BETWEEN
                    // includes both end days.
                    cmd += "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                            + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
                }
                String texto = txtCaminho.getText().trim();
                // The later of the last backslash and the last slash wins, so either separator
                // style works, and -1 means there is none. For example, C:\out\r.txt gives sep 6,
                // a folder of C:\out\ and a name of r.txt. With no separator the folder is empty
                // and the whole text is the name.
                int sep = Math.max(texto.lastIndexOf('\\'), texto.lastIndexOf('/'));
                // caminho is the text up to and including the last separator, and fileName the rest.
                String caminho = texto.substring(0, sep + 1);
                String fileName = texto.substring(sep + 1);
                // Happens when the text ends with a separator, such as C:\out\. A fresh
                // timestamped name is then used in the same folder.
                if (fileName.isEmpty()) {
                    fileName = nomeArquivoPadrao();
                }
                // The dialog is passed as the report's parent, together with the same access
                // object that loaded the accounts.
                RptLanctoReceitaTxt rpt = new RptLanctoReceitaTxt(this, acesso, sql + where + cmd + group + order, fileName, caminho);                
                rpt.exibirRelatorio();
                // Clearing the field means the next run fails the empty-path check until a path
                // is chosen or typed again. Choosing again puts a name with a new timestamp in the field.
                txtCaminho.setText("");
            }
        }
    }
    
    private void preencherBancoConta() {
    	// The IN list always holds 'S'. Ticking inactive adds 'N', and ticking closed adds 'E'.
    	// With both ticked the clause becomes C.ATIVO IN ('S','N','E') AND.
    	String where_sql = "C.ATIVO IN ('S'";
        if (chkInativo.isSelected()) {
            where_sql += ",'N'";
        }
        if (chkEncerradas.isSelected()) {
        	where_sql += ",'E'";
        }
        
        // The trailing AND joins this clause to the organ condition appended in the SQL below.
        where_sql += ") AND \n";
        // Emptying the combo first stops repeated checkbox clicks from stacking duplicate
        // accounts.
        txtConta.removeAllItems();

        // The second column is the display label: account id, bank name, account name and account
        // number, joined by literal separators. Rows are ordered by account id and limited to the
        // current organ.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + where_sql
                + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Each item is built from the label column and the ID_CONTA column. extrairStr turns
            // both into strings before the CampoValor is created.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

     private void selecionarArquivo() {
        // The chooser starts in Global.caminhoContaPublica.
        JDirectoryChooser dlg = new JDirectoryChooser(Global.caminhoContaPublica);
        dlg.setVisible(true);
        // Only an approved choice writes the field. Cancelling leaves any earlier text in place.
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            // A backslash separator is appended to the folder, and the default name is
            // concatenated directly after it.
            String caminho = dlg.getSelectedFile().getAbsoluteFile().toString() + "\\";
            txtCaminho.setText(caminho + nomeArquivoPadrao());
        }
    }    

    // receita_ plus a yyyy_MM_dd_HH_mm timestamp and .txt. The timestamp goes down to the minute,
    // so two names made within the same minute are the same.
    private static String nomeArquivoPadrao() {
        // HH is the 24-hour clock, so a name made in the afternoon cannot match one made at the
        // same minute in the morning of the same day.
        return "receita_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm").format(new Date()) + ".txt";
    }
}
