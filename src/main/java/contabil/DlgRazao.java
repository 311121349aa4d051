/*
 * Swing dialog that collects filter and output options for the RAZÃO report and turns them into
 * SQL condition text for RptRazao. initComponents builds the form, and the constructor then fills
 * the account and funding-source combos through the shared acesso connection. Key, focus and
 * action handlers keep the radio buttons and checkboxes in step with whichever field the user
 * types into. The Imprimir, Visualizar and Gerar CSV buttons, and their F6, F7 and F4 hotkeys,
 * each lead to ok. ok reads every control, builds two WHERE fragments plus report flags,
 * configures an RptRazao and shows it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import comum.Funcao;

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
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRazao;

/**
 * Dialog built on HotkeyDialog, whose eventoF4 to eventoF7 overrides below let the function keys
 * repeat the bottom buttons. All filter state lives in the Swing controls themselves; nothing is
 * cached between runs, so each ok call rebuilds the query fragments from scratch.
 */
public class DlgRazao extends HotkeyDialog {
    
    private String titulo;
    /**
     * Database access handed in by the constructor; every query in this dialog (plan accounts,
     * funding sources, empenho lookup) and the RptRazao instance use it, so it must be assigned
     * before any of them run.
     */
    Acesso acesso;

    /**
     * Creates, styles and lays out every control, wires each listener to its handler method, and
     * ends with pack. It must run before anything touches a control field, since all of them are
     * null until assigned here.
     */
    private void initComponents() {

        // Three exclusive groups drive ok: buttonGroup picks the filter scope (rdTodos, rdConta or
        // rdCodigo), GroupRpt picks analytic or synthetic output, and GroupOpt picks a whole
        // exercise or a date range.
        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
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
        btnImprimirCSV = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdConta = new JRadioButton();
        rdAnalitica = new JRadioButton();
        rdSintetica = new JRadioButton();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        txtPlano = new JComboBox<>();
        rdAnual = new JRadioButton();
        rdPeriodo = new JRadioButton();
        txtSistema = new JComboBox<>();
        jSeparator5 = new JSeparator();
        jSeparator6 = new JSeparator();
        ckContrato = new JCheckBox();
        txtContrato = new EddyFormattedTextField();
        rdCodigo = new JRadioButton();
        txtCod0 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        txtCod1 = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtCod2 = new EddyFormattedTextField();
        jLabel5 = new JLabel();
        txtCod3 = new EddyFormattedTextField();
        txtConvenio = new EddyFormattedTextField();
        ckConvenio = new JCheckBox();
        ckNAgrupada = new JCheckBox();
        txtBusca = new EddyFormattedTextField();
        ckFonteRecurso = new JCheckBox();
        txtFonteRecurso = new JComboBox<>();
        ckHistorico = new JCheckBox();
        jcbProcesso2 = new JCheckBox();
        txtProcesso2 = new EddyFormattedTextField();
        btnProcurar = new JButton();
        txtCaminho = new JTextField();
        jLabel7 = new JLabel();
        ckAcumular = new JCheckBox();
        ckEmpenho = new JCheckBox();
        txtEmpenho = new JTextField();
        lblExercicio = new JLabel();
        txtExercicio = new JTextField();

        // Closing the window disposes it, the same as fechar does for Cancelar and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RAZÃO");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header strip: title and hint stacked on the left, icon pushed to the right by a
        // stretchable gap of at least 323 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 323, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // Bottom bar holding the action buttons; it sits in the SOUTH slot of the content pane,
        // with the header NORTH and pnlCorpo CENTER.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12)); // NOI18N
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
        btnVisualizar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnImprimirCSV.setBackground(new Color(250, 250, 250));
        btnImprimirCSV.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImprimirCSV.setMnemonic('O');
        btnImprimirCSV.setText("F4 - Gerar CSV");
        btnImprimirCSV.setToolTipText("");
        btnImprimirCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirCSVActionPerformed(evt);
            }
        });

        // Buttons are right-aligned in the order Gerar CSV, Imprimir, Visualizar, Cancelar, with a
        // separator spanning the full width above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimirCSV)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir)
                    .add(btnImprimirCSV))
                .addContainerGap())
        );

        // Forces the four buttons to share one height even though only two were given an explicit
        // 25-pixel preferred height.
        jPanel4Layout.linkSize(new Component[] {btnCancelar, btnImprimir, btnImprimirCSV, btnVisualizar}, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Day/month/year mask; ok hands the masked text to Util.parseSqlDate and also copies it as
        // typed into the report title.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtData1FocusGained(evt);
            }
        });
        // Typing in the first date only selects rdPeriodo; it does not run
        // rdPeriodoActionPerformed, so the dates are not prefilled on this path.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtData2FocusGained(evt);
            }
        });

        rdTodos.setBackground(new Color(254, 254, 254));
        // rdTodos is preselected, so a fresh dialog filters by system using the first txtSistema
        // entry unless the user picks otherwise.
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdTodos.setSelected(true);
        rdTodos.setText("Por sistema:");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdTodosActionPerformed(evt);
            }
        });

        rdConta.setBackground(new Color(254, 254, 254));
        buttonGroup.add(rdConta);
        rdConta.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdConta.setText("Somente a conta selecionada:");
        rdConta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The change listener fires on any selection change, including programmatic setSelected
        // calls and being deselected when another radio in buttonGroup is chosen, which is what
        // keeps ckAcumular in step.
        rdConta.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rdContaStateChanged(evt);
            }
        });
        rdConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdContaActionPerformed(evt);
            }
        });

        rdAnalitica.setBackground(new Color(254, 254, 254));
        GroupRpt.add(rdAnalitica);
        rdAnalitica.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdAnalitica.setSelected(true);
        rdAnalitica.setText("Analítica");
        rdAnalitica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSintetica.setBackground(new Color(254, 254, 254));
        GroupRpt.add(rdSintetica);
        rdSintetica.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdSintetica.setText("Sintética");
        rdSintetica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtPlano.setBackground(new Color(250, 250, 250));
        txtPlano.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        // The account combo starts disabled and is enabled only when the user clicks rdConta.
        txtPlano.setEnabled(false);
        txtPlano.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPlanoActionPerformed(evt);
            }
        });

        rdAnual.setBackground(new Color(254, 254, 254));
        // rdAnual is preselected, so by default ok filters on the whole Global.exercicio rather
        // than a date range.
        GroupOpt.add(rdAnual);
        rdAnual.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdAnual.setSelected(true);
        rdAnual.setText("Anual");
        rdAnual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(254, 254, 254));
        GroupOpt.add(rdPeriodo);
        rdPeriodo.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPeriodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        txtSistema.setBackground(new Color(250, 250, 250));
        txtSistema.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        // The order of these four entries matters: ok maps selected index 0 to 3 onto the system
        // codes O, F, P and C.
        txtSistema.setModel(new DefaultComboBoxModel<String>(new String[] { "ORÇAMENTARIO", "FINANCEIRO", "PATRIMONIAL", "COMPENSAÇÃO" }));
        txtSistema.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSistemaActionPerformed(evt);
            }
        });

        ckContrato.setBackground(new Color(254, 254, 254));
        ckContrato.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        ckContrato.setText("Contrato");

        txtContrato.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The contract mask is stripped by Util.desmascarar in ok and then used as a prefix in a
        // LIKE match.
        txtContrato.setMask("####/####-########");
        txtContrato.setName(""); // NOI18N
        txtContrato.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        rdCodigo.setBackground(new Color(254, 254, 254));
        buttonGroup.add(rdCodigo);
        rdCodigo.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        rdCodigo.setText("Código:");
        rdCodigo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdCodigo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdCodigoActionPerformed(evt);
            }
        });

        txtCod0.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The four code masks hold 3, 2, 2 and 2 characters, matching the substring widths ok uses
        // on ID_PLANO (positions 1 to 3, 4 to 5, 6 to 7 and 8 to 9).
        txtCod0.setMask("###");
        txtCod0.setName("ID_CONTRATO"); // NOI18N
        txtCod0.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCod0FocusGained(evt);
            }
        });
        // Key pressed marks the Código option; key released checks length and moves focus to the
        // next segment.
        txtCod0.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCod0KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCod0KeyReleased(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText(".");

        txtCod1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCod1.setMask("##");
        txtCod1.setName("ID_CONTRATO"); // NOI18N
        txtCod1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCod1FocusGained(evt);
            }
        });
        txtCod1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCod1KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCod1KeyReleased(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText(".");

        txtCod2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCod2.setMask("##");
        txtCod2.setName("ID_CONTRATO"); // NOI18N
        txtCod2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCod2FocusGained(evt);
            }
        });
        txtCod2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCod2KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCod2KeyReleased(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel5.setText(".");

        txtCod3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCod3.setMask("##");
        txtCod3.setName("ID_CONTRATO"); // NOI18N
        txtCod3.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCod3FocusGained(evt);
            }
        });
        txtCod3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCod3KeyPressed(evt);
            }
        });

        txtConvenio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtConvenio.setMask("####/####");
        txtConvenio.setName(""); // NOI18N
        txtConvenio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        ckConvenio.setBackground(new Color(254, 254, 254));
        ckConvenio.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        ckConvenio.setText("Convênio:");

        ckNAgrupada.setBackground(new Color(254, 254, 254));
        ckNAgrupada.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        ckNAgrupada.setText("Não Agrupada por conta");
        // ckNAgrupada starts disabled and is enabled only through rdCodigo or typing into txtCod0,
        // so it can only be ticked while the code filter is in use.
        ckNAgrupada.setEnabled(false);

        // The search box starts disabled and is enabled together with txtPlano when rdConta is
        // clicked.
        txtBusca.setEnabled(false);
        txtBusca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBusca.setName("ID_CONTRATO"); // NOI18N
        // Losing focus is the only trigger for the account search; there is no key or action
        // listener on this field.
        txtBusca.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtBuscaFocusLost(evt);
            }
        });

        ckFonteRecurso.setBackground(new Color(254, 254, 254));
        ckFonteRecurso.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        ckFonteRecurso.setLabel("Fonte de Recurso");
        ckFonteRecurso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckFonteRecursoActionPerformed(evt);
            }
        });

        txtFonteRecurso.setBackground(new Color(250, 250, 250));
        txtFonteRecurso.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        txtFonteRecurso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFonteRecursoActionPerformed(evt);
            }
        });

        ckHistorico.setBackground(new Color(254, 254, 254));
        ckHistorico.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        // Preselected, so the report is told by default to take the variation entry history into
        // account.
        ckHistorico.setSelected(true);
        ckHistorico.setText("Considerar histórico do lançamento de variação");

        jcbProcesso2.setBackground(new Color(255, 255, 255));
        jcbProcesso2.setText("Número do Processo ");
        jcbProcesso2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbProcesso2ActionPerformed(evt);
            }
        });

        txtProcesso2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Process number is read by ok only when jcbProcesso2 is ticked and the rdConta scope is
        // selected.
        txtProcesso2.setMask("#####/####");
        txtProcesso2.setName("ID_CONTRATO"); // NOI18N
        txtProcesso2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtProcesso2KeyPressed(evt);
            }
        });

        btnProcurar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Procurar");
        btnProcurar.setActionCommand("");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The CSV path field is disabled, so the user can fill it only through the Procurar button
        // and selecionarCaminho.
        txtCaminho.setEnabled(false);

        jLabel7.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        jLabel7.setText("Informe o caminho caso queira gerar arquivo CSV");

        ckAcumular.setBackground(new Color(254, 254, 254));
        ckAcumular.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        ckAcumular.setText("Acumulado");

        ckEmpenho.setBackground(new Color(255, 255, 255));
        ckEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckEmpenho.setText("Empenho");

        txtEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        lblExercicio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblExercicio.setText("Exercício:");

        txtExercicio.setFont(new Font("Dialog", 0, 11)); // NOI18N

        // Body layout, top to bottom: scope section (system, account, process, code), period
        // section, contract/convênio/fonte row, empenho row, output type, and the CSV path row.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator4)
                    .add(jSeparator2)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(txtPlano, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                    .add(jcbProcesso2)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtCod0, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                                        .add(6, 6, 6)
                                                        .add(jLabel1)
                                                        .add(3, 3, 3)
                                                        .add(txtCod1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                                        .add(6, 6, 6)
                                                        .add(jLabel4)
                                                        .add(3, 3, 3)
                                                        .add(txtCod2, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(6, 6, 6)
                                                        .add(jLabel5)
                                                        .add(3, 3, 3)
                                                        .add(txtCod3, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                                        .add(18, 18, 18)
                                                        .add(ckNAgrupada))
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(18, 18, 18)
                                                        .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtSistema, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                                                .add(126, 126, 126)
                                                .add(ckAcumular)))
                                        .add(0, 0, Short.MAX_VALUE))))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rdAnual)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(rdPeriodo)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel3)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                                    .add(rdTodos)
                                    .add(rdConta)
                                    .add(rdCodigo)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(ckContrato)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(ckConvenio)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(ckFonteRecurso)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtFonteRecurso, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)))
                                .add(0, 42, Short.MAX_VALUE))
                            .add(jSeparator6)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel7)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtCaminho)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(ckEmpenho)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(lblExercicio)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(rdAnalitica)
                                        .add(18, 18, 18)
                                        .add(ckHistorico))
                                    .add(rdSintetica))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(0, 319, Short.MAX_VALUE)
                    .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(0, 320, Short.MAX_VALUE)))
        );
        // The vertical group mirrors the horizontal one; jSeparator5 sits in its own parallel
        // group centered by equal 257-pixel flexible gaps, as it is centered horizontally by gaps
        // of 319 and 320.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSistema, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ckAcumular))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdConta)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPlano, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jcbProcesso2)
                    .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdCodigo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCod0, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtCod1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtCod2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtCod3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckNAgrupada))
                .add(18, 18, 18)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdAnual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(rdPeriodo))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtContrato, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckConvenio)
                    .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckFonteRecurso)
                    .add(txtFonteRecurso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ckContrato))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckEmpenho, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .add(lblExercicio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdAnalitica)
                    .add(ckHistorico))
                .add(7, 7, 7)
                .add(rdSintetica)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar)
                    .add(jLabel7))
                .addContainerGap(18, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(0, 257, Short.MAX_VALUE)
                    .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(0, 257, Short.MAX_VALUE)))
        );

        // pack sizes the dialog from the preferred sizes set above, so it runs only after all
        // three panels are added.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selecting all on focus lets a new date overwrite the whole masked value in one go.
     */
    private void txtData1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtData1FocusGained
        txtData1.selectAll();
    }//GEN-LAST:event_txtData1FocusGained

    private void txtData2FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtData2FocusGained
        txtData2.selectAll();
    }//GEN-LAST:event_txtData2FocusGained

    /**
     * Prefills the range with the first and last day of the competence month held in
     * Global.Competencia. Example: month 11 of 2023 gives "01/11/2023" and, via ultimoDia(11),
     * "30/11/2023".
     */
    private void rdPeriodoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdPeriodoActionPerformed
        txtData1.setText("01/" + Util.Texto.strZero(Global.Competencia.mes + "", 2) + "/"
                + Global.Competencia.ano);
        // The month is passed through Util.Texto.strZero with width 2 in both dates, the same way
        // ultimoDia builds its own date string.
        txtData2.setText(ultimoDia(Global.Competencia.mes) + "/"
                + Util.Texto.strZero(Global.Competencia.mes + "", 2) + "/"
                + Global.Competencia.ano);
        txtData1.setFocusable(true);
    }//GEN-LAST:event_rdPeriodoActionPerformed

    /**
     * Account scope: unlocks the account combo and search box; ckNAgrupada is turned off here
     * because it only applies to the code scope.
     */
    private void rdContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdContaActionPerformed
        txtPlano.setEnabled(true);
        txtBusca.setEnabled(true);
        ckNAgrupada.setEnabled(false);
    }//GEN-LAST:event_rdContaActionPerformed

    /**
     * System scope needs no account controls, so all three are disabled.
     */
    private void rdTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdTodosActionPerformed
        txtPlano.setEnabled(false);
        txtBusca.setEnabled(false);
        ckNAgrupada.setEnabled(false);
    }//GEN-LAST:event_rdTodosActionPerformed

    /**
     * Visualizar runs ok with visualizar true and no CSV; Imprimir below runs it with both flags
     * false.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true, false);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false, false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Typing a contract ticks its checkbox so the value is actually used by ok, which checks only
     * the checkbox.
     */
    private void txtContratoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyPressed
        ckContrato.setSelected(true);
    }//GEN-LAST:event_txtContratoKeyPressed

    /**
     * Only the radio changes; the date fields keep whatever they hold.
     */
    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        rdPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * setSelected does not fire rdConta's ActionListener, but it does fire its ChangeListener, so
     * ckAcumular gets enabled from here.
     */
    private void txtPlanoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtPlanoActionPerformed
        rdConta.setSelected(true);
    }//GEN-LAST:event_txtPlanoActionPerformed

    /**
     * Only rdTodos is selected; rdTodosActionPerformed is not run by setSelected, so the enabled
     * state of txtPlano, txtBusca and ckNAgrupada stays as it was.
     */
    private void txtSistemaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSistemaActionPerformed
        rdTodos.setSelected(true);
    }//GEN-LAST:event_txtSistemaActionPerformed

    /**
     * setSelected does not fire rdCodigo's ActionListener, so ckNAgrupada is enabled directly here
     * as rdCodigoActionPerformed would do.
     */
    private void txtCod0KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCod0KeyPressed
        rdCodigo.setSelected(true);
        ckNAgrupada.setEnabled(true);
    }//GEN-LAST:event_txtCod0KeyPressed

    /**
     * Unlike txtCod0, typing in this segment selects rdCodigo without enabling ckNAgrupada.
     */
    private void txtCod1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCod1KeyPressed
        rdCodigo.setSelected(true);
    }//GEN-LAST:event_txtCod1KeyPressed

    private void txtCod2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCod2KeyPressed
        rdCodigo.setSelected(true);
    }//GEN-LAST:event_txtCod2KeyPressed

    private void txtCod3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCod3KeyPressed
        rdCodigo.setSelected(true);
    }//GEN-LAST:event_txtCod3KeyPressed

    /**
     * Selecting the whole segment on focus means typing replaces it, which fits the auto-advance
     * below that moves focus as soon as a segment is full.
     */
    private void txtCod0FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCod0FocusGained
        ((JTextField) evt.getComponent()).selectAll();
    }//GEN-LAST:event_txtCod0FocusGained

    private void txtCod1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCod1FocusGained
        ((JTextField) evt.getComponent()).selectAll();
    }//GEN-LAST:event_txtCod1FocusGained

    private void txtCod2FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCod2FocusGained
        ((JTextField) evt.getComponent()).selectAll();
    }//GEN-LAST:event_txtCod2FocusGained

    private void txtCod3FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCod3FocusGained
        ((JTextField) evt.getComponent()).selectAll();
    }//GEN-LAST:event_txtCod3FocusGained

    /**
     * Auto-advance: when the first segment reaches its full 3 characters after trimming, focus
     * jumps to txtCod1. The next two handlers do the same at 2 characters; txtCod3 is last and has
     * none.
     */
    private void txtCod0KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCod0KeyReleased
        if (txtCod0.getText().trim().length() == 3) {
            txtCod1.requestFocus();
        }
    }//GEN-LAST:event_txtCod0KeyReleased

    private void txtCod1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCod1KeyReleased
        if (txtCod1.getText().trim().length() == 2) {
            txtCod2.requestFocus();
        }
    }//GEN-LAST:event_txtCod1KeyReleased

    private void txtCod2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCod2KeyReleased
        if (txtCod2.getText().trim().length() == 2) {
            txtCod3.requestFocus();
        }
    }//GEN-LAST:event_txtCod2KeyReleased

    /**
     * Ticks ckConvenio as soon as a key is pressed in the field, since ok filters on convênio only
     * when the checkbox is ticked.
     */
    private void txtConvenioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtConvenioKeyPressed
        ckConvenio.setSelected(true);
    }//GEN-LAST:event_txtConvenioKeyPressed

    /**
     * Enables the no-grouping option, which ok only honours while rdCodigo is selected.
     */
    private void rdCodigoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdCodigoActionPerformed
        ckNAgrupada.setEnabled(true);
    }//GEN-LAST:event_rdCodigoActionPerformed

    private void txtBuscaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtBuscaFocusLost
        if (txtBusca.getText().length() > 6) {
            buscarPlano();
        }
    }//GEN-LAST:event_txtBuscaFocusLost

    /**
     * No immediate action; ok reads the checkbox and combo directly when a report is requested.
     */
    private void ckFonteRecursoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckFonteRecursoActionPerformed
    }//GEN-LAST:event_ckFonteRecursoActionPerformed

    private void txtFonteRecursoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFonteRecursoActionPerformed
    }//GEN-LAST:event_txtFonteRecursoActionPerformed

    private void txtProcessoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtProcessoFocusGained

    }//GEN-LAST:event_txtProcessoFocusGained

    private void txtProcessoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyPressed
    }//GEN-LAST:event_txtProcessoKeyPressed

    private void txtProcessoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyReleased
        
    }//GEN-LAST:event_txtProcessoKeyReleased

    private void txtProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtProcessoActionPerformed
        
    }//GEN-LAST:event_txtProcessoActionPerformed

    private void jcbProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jcbProcessoActionPerformed
        
    }//GEN-LAST:event_jcbProcessoActionPerformed

    private void jcbProcesso2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jcbProcesso2ActionPerformed

    }//GEN-LAST:event_jcbProcesso2ActionPerformed

    private void txtProcesso2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProcesso2KeyPressed
    }//GEN-LAST:event_txtProcesso2KeyPressed

    /**
     * A blank path stops CSV generation with an alert before ok is called; it is an exact
     * comparison with the empty string.
     */
    private void btnImprimirCSVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirCSVActionPerformed
        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }//GEN-LAST:event_btnImprimirCSVActionPerformed

    /**
     * Opens the directory chooser that fills txtCaminho, the only way to set the disabled path
     * field.
     */
    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * ckAcumular is usable only under the rdConta scope; when rdConta is deselected it is also
     * unticked, so a hidden accumulate choice cannot carry over to another scope. ok additionally
     * checks isEnabled.
     */
    private void rdContaStateChanged(ChangeEvent evt) {//GEN-FIRST:event_rdContaStateChanged
        ckAcumular.setEnabled(rdConta.isSelected());
        if (!rdConta.isSelected()) {
            ckAcumular.setSelected(false);
        }
    }//GEN-LAST:event_rdContaStateChanged

    /**
     * Hotkeys mirror the bottom buttons: F5 closes, F4 generates CSV, F6 prints, F7 previews.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Goes through the button handler rather than ok so the empty-path check still applies; the
     * null event is never read there.
     */
    protected void eventoF4() {
        btnImprimirCSVActionPerformed(null);
    }

    /**
     * Same call as btnImprimir: no preview and no CSV.
     */
    protected void eventoF6() {
        ok(false, false);
    }

    @Override
    protected void eventoF7() {
        ok(true, false);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup GroupOpt;
    /**
     * Group holding rdAnalitica and rdSintetica; ok passes analitico true only when rdAnalitica's
     * model is the selected one.
     */
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnImprimirCSV;
    private JButton btnProcurar;
    private JButton btnVisualizar;
    /**
     * Group holding rdTodos, rdConta and rdCodigo; since they are exclusive, at most one of ok's
     * three scope branches adds filters.
     */
    private ButtonGroup buttonGroup;
    /**
     * Accumulate option, enabled only under rdConta by rdContaStateChanged and passed to RptRazao
     * as agrupar.
     */
    private JCheckBox ckAcumular;
    private JCheckBox ckContrato;
    private JCheckBox ckConvenio;
    private JCheckBox ckEmpenho;
    private JCheckBox ckFonteRecurso;
    private JCheckBox ckHistorico;
    /**
     * When ticked with rdCodigo, ok switches from per-segment N5 matching to a single prefix match
     * on N6.ID_PLANO and tells the report the account name via setNomeConta.
     */
    private JCheckBox ckNAgrupada;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JCheckBox jcbProcesso2;
    private JLabel labTitulo;
    private JLabel lblExercicio;
    private JPanel pnlCorpo;
    private JRadioButton rdAnalitica;
    private JRadioButton rdAnual;
    private JRadioButton rdCodigo;
    private JRadioButton rdConta;
    private JRadioButton rdPeriodo;
    private JRadioButton rdSintetica;
    private JRadioButton rdTodos;
    /**
     * Account search text; besides driving buscarPlano, ok passes its raw text to RptRazao as
     * plano whatever the scope.
     */
    public EddyFormattedTextField txtBusca;
    /**
     * Target folder for the CSV export, written only by selecionarCaminho.
     */
    private JTextField txtCaminho;
    public EddyFormattedTextField txtCod0;
    public EddyFormattedTextField txtCod1;
    public EddyFormattedTextField txtCod2;
    public EddyFormattedTextField txtCod3;
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtEmpenho;
    private JTextField txtExercicio;
    /**
     * Funding-source combo whose first item is null, meaning no fonte filter.
     */
    private JComboBox txtFonteRecurso;
    /**
     * Level-6 plan accounts loaded by preencherPlano, each item's text being the account id and
     * name joined by " - ".
     */
    private JComboBox txtPlano;
    private EddyFormattedTextField txtProcesso2;
    private JComboBox txtSistema;
    // End of variables declaration//GEN-END:variables

    int n_tent=0;
    /**
     * Builds the form, stores the connection, then loads the combos; preencherPlano and
     * getFonteRecurso both need acesso and the combos, so they must come after the first two
     * steps.
     */
    public DlgRazao(java.awt.Frame parent,Acesso acesso) {
        // HotkeyDialog is given the parent frame and false.
        super(parent, false);

        initComponents();
        this.acesso = acesso;
        preencherPlano();
        getFonteRecurso();
        // Reasserts the system scope after loading, matching the preselection made in
        // initComponents.
        rdTodos.setSelected(true);
    }

    /**
     * Disposes the dialog; used by Cancelar and F5.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Fills txtPlano with level-6 accounts ordered by ID_PLANO. Exercises before 2013 all read the
     * 2012 plan, so for Global.exercicio 2010 the query uses ID_EXERCICIO = 2012, while 2015 uses
     * 2015.
     */
    private void preencherPlano() {
        ResultSet qry = acesso.getQuery("SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "
                + (Global.exercicio < 2013 ? 2012:Global.exercicio) + " and NIVEL = 6 ORDER BY ID_PLANO");

        // Any exception while reading rows is reported through Util.erro; items added before the
        // failure stay in the combo.
        try {
            while (qry.next()) {
                txtPlano.addItem(new CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(3)));
            }
        } catch (Exception e) {
            Util.erro("Falha ao preencher plano de conta. ", e);
        }
    }

    /**
     * Finds the first level-6 account whose ID_PLANO starts with the typed text with dots and
     * spaces removed, using the same pre-2013 exercise rule as preencherPlano. Example: "111.11"
     * becomes the pattern '11111%'.
     */
    private void buscarPlano() {

        ResultSet qry = acesso.getQuery("SELECT ID_PLANO, NOME, ID_REGPLANO \n"
                + "FROM CONTABIL_PLANO_CONTA \n"
                + "WHERE ID_EXERCICIO = " + (Global.exercicio < 2013 ? 2012:Global.exercicio) + " and NIVEL = 6 \n"
                + "and ID_PLANO like " + Util.quotarStr(txtBusca.getText().replace(".", "").replace(" ", "") + "%"));

        try {
            // Only the first row returned is used; no rows leaves the current selection unchanged.
            if (qry.next()) {
                // A new CampoValor is passed rather than an item from the combo; for a
                // non-editable JComboBox the selection changes only if the model holds an item
                // equal to it under CampoValor.equals.
                txtPlano.setSelectedItem(new CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(3)));
            }
        } catch (Exception e) {
            Util.erro("Falha ao buscar plano de conta. ", e);
        }
    }

    /**
     * Loads every funding source ordered by id into txtFonteRecurso, after a leading null entry
     * that ok treats as no filter.
     */
    private void getFonteRecurso() {

        String sql = "select cr.id_recurso as id, cr.nome as nome from contabil_recurso cr \n"
                + "order by id ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The null entry comes first so the combo's default selection applies no fonte filter.
        txtFonteRecurso.addItem(null);
        while(qry.next()){
            CampoValor cv = new CampoValor();           
            txtFonteRecurso.addItem(new CampoValor(qry.getString("id"), qry.getString("nome")));           
        }
    }

    /**
     * Builds the report request from the form. where1 collects scope conditions on N6, where2
     * collects period, contract, convênio, fonte, code and empenho conditions; both go to RptRazao
     * with the title, flags and plan text, and a few more settings are applied through setters
     * before exibirRelatorio is called. visualizar and gerarCsv come from the calling button.
     */
    private void ok(Boolean visualizar, Boolean gerarCsv) {
        // Validation runs before anything else: with ckEmpenho ticked, both the empenho number and
        // its exercise are required, or nothing is built and no report runs.
        if (ckEmpenho.isSelected() && (txtEmpenho.getText().trim().isEmpty() || txtExercicio.getText().trim().isEmpty())) {
            Util.mensagemAlerta("Informe um empenho e o exercício!");
            return;
        }
        // Checking isEnabled too means accumulation is requested only while rdConta is selected.
        boolean agrupar = ckAcumular.isSelected() && ckAcumular.isEnabled();

        //verificar se tem processamento sendo feito
        Funcao.estaContabilizando(acesso, Global.exercicio, Global.Orgao.id);
        // Each fragment starts empty; a scope or period branch may replace it, and later options
        // append to it, so branch order matters.
        String where1 = "";
        String where2 = "";
        String idProcesso = "";
        String titulo = "";
        String sistema = "";
        String nomeArquivo = "";
        boolean naoAgrupada = false;
        boolean filtroProcesso = false;
        int nivel = 0;
        String valorCampo = "";
        // Maps the system combo index to its single-letter code: 0 O, 1 F, 2 P, 3 C. Any other
        // index leaves sistema empty.
        if (txtSistema.getSelectedIndex() == 0) {
            sistema = "O";
        } else if (txtSistema.getSelectedIndex() == 1) {
            sistema = "F";
        } else if (txtSistema.getSelectedIndex() == 2) {
            sistema = "P";
        } else if (txtSistema.getSelectedIndex() == 3) {
            sistema = "C";
        }
        // System scope: where1 keeps only rows of the chosen system, and the CSV file name becomes
        // the combo's text, such as "FINANCEIRO".
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            where1 = " AND N6.SISTEMA = " + Util.quotarStr(sistema) + '\n';
            nomeArquivo = txtSistema.getSelectedItem().toString();
        }
        // Account scope: the optional process filter is recorded here and applied by RptRazao
        // through idProcesso and filtroProcesso; it is read only in this scope.
        if (buttonGroup.isSelected(rdConta.getModel())) {

            if (jcbProcesso2.isSelected() && (!txtProcesso2.getText().trim().isEmpty())) {
                idProcesso = txtProcesso2.getText().trim();
                filtroProcesso = true;
            }
            // Requires an item selected in txtPlano; its getId() value is compared against
            // N6.ID_REGPLANO.
            where1 = " AND N6.ID_REGPLANO = " + ((CampoValor) txtPlano.getSelectedItem()).getId() + '\n';
            // The file name is the first 9 characters of the item's "id - name" text, so the item
            // text must be at least 9 characters long.
            nomeArquivo = txtPlano.getSelectedItem().toString().substring(0, 9);
        }
        // Anual filters on Global.exercicio and titles "RAZÃO EXERCICIO - 2023" for exercise 2023.
        // Período replaces that with a date range instead.
        if (GroupOpt.isSelected(rdAnual.getModel())) {
            where2 = " AND N6.ID_EXERCICIO = " + Global.exercicio;
            titulo = "RAZÃO EXERCICIO - " + Global.exercicio;
        } else if (GroupOpt.isSelected(rdPeriodo.getModel())) {
            // Both dates are converted with Util.parseSqlDate for the database type reported by
            // acesso.getSgbd, and BETWEEN includes both end dates.
            where2 = " AND N6.DATA BETWEEN "
                    + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())
                    + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            // Example title: "RAZÃO PERIODO DE 01/11/2023 À 30/11/2023".
            titulo = "RAZÃO PERIODO DE " + txtData1.getText() + " À " + txtData2.getText();
        }
        // Contract matches by prefix: the unmasked, trimmed value is followed by % in a LIKE.
        if (ckContrato.isSelected()) {
            where2 += "\nAND N6.ID_CONTRATO like '"
                    + Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim() + "%' ";
        }
        // Convênio must match exactly; the same condition is also handed to the report through
        // setConvenio further down when the unmasked value is not empty.
        if (ckConvenio.isSelected()) {
            where2 += "\nAND N6.ID_CONVENIO = '"
                    + Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim() + "' ";
        }
        // Skipped both when the checkbox is off and when the leading null entry is selected;
        // otherwise the item's getValor() is compared with N6.ID_APLICACAO.
        if(ckFonteRecurso.isSelected() && txtFonteRecurso.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtFonteRecurso.getSelectedItem();
            where2 += "\nAND N6.ID_APLICACAO = " + Util.quotarStr(cv.getValor());
        }
        // Code scope, in one of two modes chosen by ckNAgrupada. Per-segment mode adds a where2
        // condition on N5.ID_PLANO for each non-blank segment; prefix mode adds a single where1
        // condition on N6.ID_PLANO.
        if (rdCodigo.isSelected()) {
            if (!ckNAgrupada.isSelected()) {
                // Segments map to fixed positions: txtCod0 to characters 1 to 3, txtCod1 to 4 to
                // 5, txtCod2 to 6 to 7, txtCod3 to 8 to 9. Example: "123" and "45" with the rest
                // blank gives two conditions, '123' at position 1 and '45' at position 4; blank
                // segments add nothing.
                if (!txtCod0.getText().trim().isEmpty()) {
                    where2 += "\nAND substring(N5.ID_PLANO from 1 for 3) = " + Util.quotarStr(txtCod0.getText().trim());
                }
                if (!txtCod1.getText().trim().isEmpty()) {
                    where2 += "\nAND substring(N5.ID_PLANO from 4 for 2) = " + Util.quotarStr(txtCod1.getText().trim());
                }
                if (!txtCod2.getText().trim().isEmpty()) {
                    where2 += "\nAND substring(N5.ID_PLANO from 6 for 2) = " + Util.quotarStr(txtCod2.getText().trim());
                }
                if (!txtCod3.getText().trim().isEmpty()) {
                    where2 += "\nAND substring(N5.ID_PLANO from 8 for 2) = " + Util.quotarStr(txtCod3.getText().trim());
                }
            } else {
                // The four segments are joined before trimming, and the joined length becomes the
                // prefix length.
                valorCampo = (txtCod0.getText() + txtCod1.getText() + txtCod2.getText() + txtCod3.getText()).trim();
                nivel = valorCampo.length();
                // All segments blank gives length 0, so the user is alerted and no report is
                // built.
                if (nivel == 0) {
                    Util.mensagemAlerta("Digite uma conta");
                    return;
                }
                // Example: "123" and "45" give nivel 5 and the condition substring(N6.ID_PLANO
                // from 1 for 5) = 12345, compared without quotes.
                where1 += "\nAND substring(N6.ID_PLANO from 1 for " + nivel + ") = " + valorCampo;
                naoAgrupada = true;
            }
            // Under the code scope the CSV file name is the joined code, replacing any earlier
            // name.
            nomeArquivo = (txtCod0.getText() + txtCod1.getText() + txtCod2.getText() + txtCod3.getText()).trim();
        }
        // Same inputs that the top check required; the numbers are pulled out with
        // Util.extrairInteiro and resolved to an ID_REGEMPENHO.
        if (ckEmpenho.isSelected() && (!txtEmpenho.getText().trim().isEmpty()) && !txtExercicio.getText().trim().isEmpty()) {
            int id_empenho = Util.extrairInteiro(txtEmpenho.getText());
            int id_exercicio = Util.extrairInteiro(txtExercicio.getText());
            int id_regempenho = getRegempenho(id_empenho, id_exercicio);
            // When no empenho row matches, getRegempenho returns 0 and no empenho condition is
            // added, so the report is not narrowed by empenho.
            if (id_regempenho > 0) {
                where2 += "\nAND N6.ID_REGEMPENHO = " + id_regempenho;
            }
        }
       
        boolean analitico;
        // Only rdAnalitica gives true; rdSintetica, the other member of GroupRpt, gives false.
        if(GroupRpt.isSelected(rdAnalitica.getModel())){
             analitico = true;
        }
        else{
              analitico = false;
        }
        
        // Raw search text, passed even when rdConta is not selected.
        String plano = txtBusca.getText();

        // The report receives the two fragments separately, together with the process filter,
        // title, flags, this dialog, the grouping choices and the plan text.
        RptRazao rpt = new RptRazao(acesso, visualizar, where1, where2, idProcesso, titulo, analitico, this, naoAgrupada, filtroProcesso, plano,agrupar);
        rpt.setContratoDigitado(ckContrato.isSelected());
        rpt.setConvenioDigitado(ckConvenio.isSelected());
        // A convênio left empty after unmasking is not passed to setConvenio, though
        // setConvenioDigitado above still reports the checkbox as ticked.
        if (ckConvenio.isSelected()) {
            String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
            if (!convenio.equals("")) {
                rpt.setConvenio("\nAND N6.ID_CONVENIO = '"
                        + Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim() + "' ");
            }

        }
        // The history flag comes straight from ckHistorico, which is ticked by default.
        rpt.setHistoricoVariacao(ckHistorico.isSelected());
        // The account name is set only in prefix mode, using the level and joined code from the
        // code branch; otherwise nivel is 0 and valorCampo is empty.
        if (ckNAgrupada.isSelected() && rdCodigo.isSelected()) {
            rpt.setNomeConta(nivel,valorCampo);
        }
        // CSV settings are applied only for the Gerar CSV path, whose handler has already ensured
        // the path is not blank.
        if (gerarCsv) {
            rpt.setGerarCsv(true);
            rpt.setCaminhoCsv(txtCaminho.getText());
            rpt.setNomeArquivo(nomeArquivo);
        }

        // Runs after every setter, so the report starts with the full configuration.
        rpt.exibirRelatorio();
    }
    /**
     * Last day of the given month in the competence year: builds the first day of the next month,
     * steps back one day, and reads the day of the month. Example: month 11 makes "01/12/2023",
     * one day earlier is 30 November, so it returns 30.
     */
    private int ultimoDia(int mes){
        Date data=Util.parseBrStrToDate("01/"+Util.Texto.strZero(mes+1+"",2)+"/"+Global.Competencia.ano);
        SimpleDateFormat sd=new SimpleDateFormat("dd");
        Calendar calendar=new GregorianCalendar();
        calendar.setTime(data);
        // Calendar.add with -1 day crosses month boundaries, which gives the last day of month
        // mes.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        // The date is formatted as "dd" and parsed back, so the result is a plain day number from
        // 28 to 31.
        return Integer.parseInt(sd.format(new Date(calendar.getTimeInMillis())));
    }
    /**
     * Lets the user pick a folder and stores its absolute path in txtCaminho; cancelling leaves
     * the previous path unchanged.
     */
    private void selecionarCaminho() {

        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        // Only an approval result from the chooser updates the path.
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {

            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Looks up ID_REGEMPENHO for an empenho number and exercise in the current Global.Orgao.id,
     * restricted to rows with NUMERO 0. Returns 0 when nothing matches.
     */
    private int getRegempenho(int id_empenho, int id_exercicio) {
        int id_regempenho = 0;
        String and_tipo_despesa = "\nAND E.TIPO_DESPESA = 'EMO'";
        // The TIPO_DESPESA value depends on the requested exercise: EMO for the current
        // Global.exercicio or later, EMR for an earlier one. Example: exercise 2022 with
        // Global.exercicio 2023 uses EMR.
        if (id_exercicio < Global.exercicio) {
            and_tipo_despesa = "\nAND E.TIPO_DESPESA = 'EMR'";
        }
        // The organ id is quoted with Util.quotarStr; the empenho number and exercise are ints, so
        // they go in as digits.
        String sql = "SELECT E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.NUMERO = 0\n"
                + "AND E.ID_EMPENHO = " + id_empenho + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_EXERCICIO = " + id_exercicio + and_tipo_despesa;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first row is read; with no row, id_regempenho stays 0.
        if (qry.next()) {
            id_regempenho = qry.getInt("ID_REGEMPENHO");
        }
        return id_regempenho;
    }
}
