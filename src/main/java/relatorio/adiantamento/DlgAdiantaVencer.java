/*
 * Collects a date range, an optional budget unit and a sort order, builds a SQL query over advance
 * records from those choices, and hands it to RptAdiantaVencer to print or preview. The Acesso
 * constructor lays out the form, stores the Acesso, then fills the unit combo from the database.
 * So initComponents must run before preencherUnidade, and the Acesso must be set before that
 * query. The print button, the preview button and the F6 hook all call ok, which differ only in
 * the visualizar flag; Cancel and F5 dispose the dialog. ok checks both dates through podeimprimir
 * and disposes the dialog once the report call returns.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Extends HotkeyDialog, which declares the eventoF5 and eventoF6 hooks overridden below and
 * supplies the centralizar call used by the constructor.
 */
public class DlgAdiantaVencer extends HotkeyDialog {

    private JButton btnCancelar2;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    /**
     * Not added to any ButtonGroup, so a click toggles it on and off on its own. When it is on, ok
     * restricts the query to the unit chosen in txtUnidade; when it is off, every unit is
     * included.
     */
    private JRadioButton rdSelecao;
    /**
     * Start of the period. Its raw text feeds the lower bound of the BETWEEN filter on A.DATA and
     * the start of the period label given to the report.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End of the period. Its text is used twice: as the upper bound of the BETWEEN on A.DATA and
     * as the strict lower bound for A.DT_PRESTACAO.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Holds the CampoValor items built by preencherUnidade. The selected item's id becomes the
     * FD.ID_UNIDADE filter, and its toString text becomes the unit name passed to the report.
     */
    private JComboBox txtUnidade;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        btnCancelar2 = new JButton();
        btnImprimir1 = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel5 = new JLabel();
        rdSelecao = new JRadioButton();
        txtUnidade = new JComboBox<CampoValor>();
        jSeparator6 = new JSeparator();
        jPanel3 = new JPanel();
        rbFornec = new JRadioButton();
        rbProcesso = new JRadioButton();
        rbVencimento = new JRadioButton();
        rbInicial = new JRadioButton();

        // Closing the window by its frame disposes it, which matches what fechar does for Cancel
        // and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 141, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel2)))
                                .addContainerGap()));

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);

        btnCancelar2.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addContainerGap(113, Short.MAX_VALUE)
                                .add(btnImprimir1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar2)
                                .addContainerGap())
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask limits input to two digits, two digits and four digits separated by slashes.
        // That text is what Util.isDate and Util.brToJavaDate receive later in podeimprimir and
        // ok.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel5.setBackground(new java.awt.Color(254, 254, 254));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Período: ");

        rdSelecao.setBackground(new java.awt.Color(254, 254, 254));
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdSelecao.setText("Somente a unidade selecionada");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jPanel3.setBackground(new java.awt.Color(254, 254, 254));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Ordem de impressão"));
        jPanel3.setOpaque(false);

        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
        // The four order buttons share GroupOrdem, so at most one is selected at a time. ok maps
        // each of them to a column position in its ORDER BY clause.
        GroupOrdem.add(rbFornec);
        rbFornec.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbFornec.setText("Favorecido");
        rbFornec.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbProcesso);
        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Processo is the initial choice, and ok turns it into ORDER BY 11, which is
        // A.ID_ADIANTAMENTO.
        rbProcesso.setSelected(true);
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbVencimento);
        rbVencimento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbVencimento.setText("Vencimento");
        rbVencimento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbInicial);
        rbInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbInicial.setText("Data Inicial");
        rbInicial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(rbFornec)
                                        .add(rbProcesso))
                                .add(16, 16, 16)
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(rbVencimento)
                                        .add(rbInicial))
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(rbInicial)
                                        .add(rbProcesso))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(rbFornec)
                                        .add(rbVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(16, Short.MAX_VALUE)));

        // From top to bottom, the body stacks the separator, the period label, the two date fields
        // joined by the "à" label, the unit toggle, the unit combo and the order panel.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel5)
                                .add(184, 184, 184))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(222, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(rdSelecao)
                                .addContainerGap(245, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(222, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(txtUnidade, 0, 406, Short.MAX_VALUE)
                                .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel5)
                                .add(3, 3, 3)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(rdSelecao))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)));

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, so it has to come after every
        // panel is added. The constructor then calls centralizar on the packed window.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Sends the query to the report with visualizar false, the same call used by F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Differs from Imprimir only by passing true, so RptAdiantaVencer gets the preview flag.
     */
    private void btnVizualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Hook from HotkeyDialog for F5; it closes the dialog exactly like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook from HotkeyDialog for F6; it runs the same print path as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Moves focus to the next component, so Enter steps through the fields.
            Component c = getFocusOwner();
            // The class is compared exactly, so a focused plain JButton keeps focus and Enter
            // reaches the button itself. A subclass of JButton would still pass focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * These action instances are kept as fields so configurarAtalhos can put the same objects into
     * the panel's ActionMap.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String titulo;
    /**
     * Database access given to the constructor. It is used to list the units and is handed on to
     * RptAdiantaVencer along with the query.
     */
    private Acesso acesso;

    /**
     * Binds each key on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so it fires whichever child has
     * focus. The string key ties each InputMap entry to its ActionMap entry, so both strings in a
     * pair must match.
     */
    private void configurarAtalhos() {

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    private void preencherUnidade() {
        // Lists only units with TIPO_UNIDADE 'E' in the current exercicio, ordered by id so the
        // combo shows them in code order. Global.exercicio is concatenated straight into the SQL
        // text.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";
        // Each element is cast to Object[] below, one array per row, with index 0 read as
        // ID_UNIDADE and index 1 as NOME, following the SELECT list.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // The label is the id passed through Util.mascarar with the ##.##.## pattern, then " -
            // " and the name; the id alone is kept as the value. With Swing's default combo model,
            // the first item added becomes selected, so a non-empty list leaves a unit
            // preselected.
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Creates new form DlgAdiantaVencer
     */
    public DlgAdiantaVencer(java.awt.Frame parent, boolean modal) {
        // Only sets the parent and modality; it builds no components and sets no Acesso, so the
        // dialog is usable only through the Acesso constructor.
        super(parent, modal);
    }

    public DlgAdiantaVencer(Acesso acesso) {
        // No parent frame and modal true; the caller still has to make the dialog visible.
        this(null, true);
        // Components must exist before the title label is set and before preencherUnidade adds
        // items to txtUnidade.
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        // Runs after acesso is assigned, because the unit query goes through that field.
        preencherUnidade();
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Checks the start date, then the end date, with Util.isDate, using the SGBD from
     * Global.gAcesso rather than the dialog's own acesso. It returns at the first failure, so at
     * most one alert appears per attempt. It does not compare the two dates with each other.
     */
    public boolean podeimprimir() {
        
        if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        }
        if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        }
        return true;
    }

    private void ok(Boolean visualizar) {

        // Keeps rows with SITUACAO 'A' for the current Global.Orgao whose DT_PRESTACAO is strictly
        // after the end date. If both fields hold the same date, rows with DT_PRESTACAO on that
        // date are dropped. The clause ends with a newline so the next fragment starts on a new
        // line.
        String where = "WHERE A.SITUACAO = 'A' AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.DT_PRESTACAO > " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        // BETWEEN includes both ends, so advances dated exactly on the start or end date are
        // included. Both dates go through Util.brToJavaDate and Util.quotarStr before they are
        // concatenated.
        String cmd = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        String ord = "";
        String sql = "";

        // The empenho join matches on ID_REGEMPENHO plus the same orgao and exercicio, so an
        // advance without a matching empenho is dropped. FORNECEDOR is a LEFT JOIN, so an advance
        // still appears when no supplier matches, with the three F columns null. The ficha and
        // despesa joins are INNER, so each row needs both.
        sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
                + "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n"
                + "AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

        // Default sort, kept only if no order button is selected.
        ord = "ORDER BY 11";

        System.out.println(sql + where + cmd + ord);

        // ORDER BY uses positions in the SELECT list: 11 is A.ID_ADIANTAMENTO, 1 is F.NOME as
        // RESPONSAVEL, 5 is A.DATA and 7 is A.DT_PRESTACAO. Reordering the SELECT columns would
        // change the sort without any error. Because GroupOrdem allows only one selection, only
        // one of these blocks replaces ord.
        if (rbProcesso.isSelected()) {
            ord = "";
            ord += "ORDER BY 11\n";
        }
        if (rbFornec.isSelected()) {
            ord = "";
            ord += "ORDER BY 1\n";
        }
        if (rbInicial.isSelected()) {
            ord = "";
            ord += "ORDER BY 5\n";
        }
        if (rbVencimento.isSelected()) {
            ord = "";
            ord += "ORDER BY 7\n";
        }

        String nome_unidade = "";
        // Chooses between one unit and all units; the choice sets both the SQL filter and the unit
        // caption passed to the report.
        if (rdSelecao.isSelected()) {
            // With the default selection from preencherUnidade, this happens only when the combo
            // is empty. ok then returns without a message, and the dialog stays open.
            if (txtUnidade.getSelectedIndex() == -1) {
                return;
            }
            // Appended to cmd, so the unit condition follows the BETWEEN clause and comes before
            // ORDER BY in the final string.
            cmd += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + '\n';
            nome_unidade = txtUnidade.getSelectedItem().toString();
        } else {
            // Fixed caption used when the unit toggle is off and no FD.ID_UNIDADE filter is added.
            nome_unidade = "TODAS AS UNIDADES";
        }

        // Built from the raw field text: the start date, " À ", then the end date, exactly as
        // typed.
        String periodo = txtData1.getText() + " À " + txtData2.getText();

        // The report is created only when both dates pass podeimprimir. Otherwise the alert from
        // podeimprimir is shown and the dialog stays open so the dates can be corrected.
        if (podeimprimir()) {
            System.out.println(sql + where + cmd + ord);
            // The full query is SELECT and joins, then the WHERE conditions, then the date and
            // optional unit filter, then the ORDER BY. The report also receives the Acesso, the
            // preview flag, the period and unit captions, and this dialog.
            RptAdiantaVencer rpt = new RptAdiantaVencer(acesso, visualizar, sql + where + cmd + ord, periodo, nome_unidade, this);
            rpt.exibirRelatorio();
            // The dialog is disposed only after exibirRelatorio returns.
            fechar();
        }
    }
}
