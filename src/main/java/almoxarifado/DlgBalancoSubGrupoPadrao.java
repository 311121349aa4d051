/*
 * Builds a modal Swing dialog that collects a year, a month, a stock location from the ESTOQUE
 * table and some option boxes, then passes them to one of six report classes to preview or print.
 * The Acesso constructor lays out the components, loads the location combo through that Acesso,
 * and preselects the year and month from Global. Visualizar calls ok(true) and Imprimir calls
 * ok(false). ok picks the report class from the option boxes, runs it and disposes the dialog. The
 * destination fields stay disabled until the Destino box is ticked. Their focus handlers turn a
 * typed code into a name, or a typed name into a code and name, always scoped by
 * Global.id_estoque.
 */
package almoxarifado;

import almoxarifado.relatorio.RptBalancoSubGrupoPadrao;
import almoxarifado.relatorio.RptBalancoSubGrupoPadraoDoacao;
import almoxarifado.relatorio.RptBalancoSubGrupoPadraoDoacaoGeral;
import almoxarifado.relatorio.RptBalancoSubGrupoPadraoGeral;
import almoxarifado.relatorio.RptBalancoSubGrupoPadraoGeralMod2;
import almoxarifado.relatorio.RptBalancoSubGrupoPadraoMod2;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

/**
 * The fields are created in initComponents. acesso is set only by the Acesso constructor and is
 * the connection that every query, lookup and report in this class receives.
 */
public class DlgBalancoSubGrupoPadrao extends HotkeyDialog {

    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private JCheckBox cbConciliacao;
    private JCheckBox cbDoacao;
    private JCheckBox cbEstoques;
    private JCheckBox chkDestino;
    private JComboBox comboAlmoxarifado;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labMes2;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JSpinner spiAno;
    private EddyNumericField txtCodDestino;
    private JTextField txtDestino;
    private Acesso acesso;

    /**
     * Creates every component and places three regions on the content pane: a white header at
     * NORTH, the button bar at SOUTH and the form body at CENTER. pack then sizes the dialog to
     * the layouts' preferred sizes. This must run before anything reads a component field, because
     * each one is null until it is assigned here.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes = new JLabel();
        labMes1 = new JLabel();
        spiAno = new JSpinner();
        comboMes = new JComboBox<>();
        cbEstoques = new JCheckBox();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        cbDoacao = new JCheckBox();
        cbConciliacao = new JCheckBox();
        jSeparator5 = new JSeparator();
        jSeparator6 = new JSeparator();
        txtCodDestino = new EddyNumericField();
        txtDestino = new JTextField();
        chkDestino = new JCheckBox();
        labMes2 = new JLabel();
        comboAlmoxarifado = new JComboBox<>();

        // Closing through the window frame releases the dialog just as fechar does, so no report
        // runs on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // The constructor that takes a title overwrites this text with its titulo argument after
        // initComponents returns.
        labTitulo.setText("BALANCETES - SUB-GRUPO PADRÃO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: the title and subtitle are stacked on the left, and the printer icon is
        // pushed to the right by a stretchable gap.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labSubTitulo)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 303, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 92, Short.MAX_VALUE)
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
                        .add(labSubTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancelar only closes the dialog through fechar and builds no report.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        // Button bar layout: Imprimir, Visualizar and Cancelar are right-aligned in that order
        // below a thin separator, and a stretchable leading gap absorbs extra width.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(102, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes.setText("Selecione um mês:");

        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Informe o Exercício:");

        spiAno.setFont(new java.awt.Font("Dialog", 1, 11));

        comboMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // The list order matters: ok adds 1 to the selected index to get the month number, so
        // MARÇO at index 2 becomes month 3. The constructor also selects index mes - 1 from this
        // list.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        cbEstoques.setBackground(new java.awt.Color(250, 250, 250));
        cbEstoques.setFont(new java.awt.Font("Dialog", 0, 11));
        cbEstoques.setText("Todos Estoques");
        cbEstoques.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbEstoques.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        jSeparator4.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator4.setForeground(new java.awt.Color(183, 206, 228));

        cbDoacao.setBackground(new java.awt.Color(250, 250, 250));
        // cbDoacao, cbConciliacao and chkDestino share buttonGroup1, so selecting one clears the
        // others and at most one of the three is set. cbEstoques is outside the group and can
        // combine with any of them.
        buttonGroup1.add(cbDoacao);
        cbDoacao.setFont(new java.awt.Font("Dialog", 0, 11));
        cbDoacao.setText("Somente movimentação por Doação");
        cbDoacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbDoacao.setMargin(new java.awt.Insets(0, 0, 0, 0));

        cbConciliacao.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(cbConciliacao);
        cbConciliacao.setFont(new java.awt.Font("Dialog", 0, 11));
        cbConciliacao.setText("Conciliação Contabil");
        cbConciliacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbConciliacao.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jSeparator5.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator5.setForeground(new java.awt.Color(183, 206, 228));

        jSeparator6.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator6.setForeground(new java.awt.Color(183, 206, 228));

        txtCodDestino.setBackground(new java.awt.Color(250, 250, 250));
        txtCodDestino.setDecimalFormat("");
        // Starts disabled together with txtDestino. chkDestinoActionPerformed enables both when
        // the Destino box is ticked.
        txtCodDestino.setEnabled(false);
        txtCodDestino.setFont(new java.awt.Font("Dialog", 1, 11));
        // The field is integer-only with an empty decimal format, so it holds a whole code that
        // txtCodDestinoFocusLost can pass to Integer.parseInt.
        txtCodDestino.setIntegerOnly(true);
        txtCodDestino.setName("ID_DESTINO");
        txtCodDestino.setPreferredSize(new java.awt.Dimension(118, 21));
        txtCodDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        txtCodDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyReleased(evt);
            }
        });

        txtDestino.setBackground(new java.awt.Color(250, 250, 250));
        txtDestino.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDestino.setEnabled(false);
        txtDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDestinoFocusLost(evt);
            }
        });
        txtDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        chkDestino.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(chkDestino);
        chkDestino.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDestino.setText("Destino:");
        chkDestino.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkDestino.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkDestino.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDestinoActionPerformed(evt);
            }
        });

        labMes2.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes2.setText("Almoxarifado:");

        // Left empty here. preencherAlmoxarifado fills it after initComponents has returned.
        comboAlmoxarifado.setFont(new java.awt.Font("Dialog", 0, 11));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator2)
            .add(jSeparator4)
            .add(jSeparator5)
            .add(jSeparator6)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkDestino)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCodDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 48, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDestino))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cbEstoques)
                            .add(cbDoacao)
                            .add(cbConciliacao)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labMes)
                                    .add(labMes1)
                                    .add(labMes2))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(comboAlmoxarifado, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(comboMes, 0, 282, Short.MAX_VALUE))))
                        .add(0, 14, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labMes1))
                .add(21, 21, 21)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labMes))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboAlmoxarifado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labMes2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(cbEstoques)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbDoacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(cbConciliacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkDestino))
                .add(21, 21, 21))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Imprimir passes false to ok. ok forwards this flag unchanged as the visualizar argument of
     * whichever report it builds.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Visualizar passes true to ok, which forwards it as the visualizar argument of the chosen
     * report.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * If the code text is an integer, buscarDestino(int) supplies the name. When no destination
     * matches, it returns "" after clearing the code field. For example, a known code shows its
     * name, while an unmatched code leaves both fields empty. Any non-integer text clears both
     * fields, so a partial entry is not kept.
     */
    private void txtCodDestinoFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtCodDestino.getText())) {
            txtDestino.setText(buscarDestino(Integer.parseInt(txtCodDestino.getText())));
        }
        else {
            txtDestino.setText("");
            txtCodDestino.setText("");
        }
    }

    private void txtCodDestinoKeyPressed(KeyEvent evt) {

    }

    private void txtCodDestinoKeyReleased(KeyEvent evt) {

    }

    /**
     * Turns a typed name into both fields through buscarDestino(String). What ends up in the
     * fields is that lookup's result, not the typed text, and a failed lookup empties both.
     */
    private void txtDestinoFocusLost(FocusEvent evt) {
        buscarDestino(txtDestino.getText());
    }

    private void txtDestinoKeyPressed(KeyEvent evt) {

    }

    /**
     * Enables both destination fields when the box is selected after a click, and disables them
     * otherwise. Disabling does not clear their text.
     */
    private void chkDestinoActionPerformed(ActionEvent evt) {
        if(chkDestino.isSelected()) {
            txtCodDestino.setEnabled(true);
            txtDestino.setEnabled(true);
        }
        else {
            txtCodDestino.setEnabled(false);
            txtDestino.setEnabled(false);
        }
    }

    /**
     * Pairs a display string with its own selection flag, separate from any list or combo
     * selection. New items start unselected, and toString returns the string so a component that
     * shows items as text displays it.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            this.isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * Only forwards the owner and modality to HotkeyDialog and builds no components. The form is
     * therefore usable only through the Acesso constructor, which calls this one first.
     */
    public DlgBalancoSubGrupoPadrao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
    }

    private int n_tent = 0;
    ListModel model;

    /**
     * The order of steps matters. Components must exist before preencherAlmoxarifado fills the
     * combo and before the year and month are set, and acesso must be assigned before the query
     * runs. Global.Competencia.mes is treated as 1-based, so mes 5 selects index 4, MAIO. A mes of
     * 0 gives index -1, which clears the month selection. Values above 12 make setSelectedIndex
     * throw IllegalArgumentException.
     */
    public DlgBalancoSubGrupoPadrao(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherAlmoxarifado();
        // ok reads the spinner back through getValue().toString(), so the year reaches the reports
        // as text.
        spiAno.setValue(Global.exercicio);
        comboMes.setSelectedIndex(Global.Competencia.mes - 1);
        labTitulo.setText(titulo);
    }

    /**
     * Shared by Cancelar and by ok after a report has run. The window is disposed rather than
     * hidden.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Adds one CampoValor per ESTOQUE row, with the name as display text and id_estoque converted
     * to a String as its id. Rows come in whatever order the query returns them, since there is no
     * ORDER BY. By default JComboBox selects the first item added. With no rows there is no
     * selection, and the cast in ok gives null.
     */
    private void preencherAlmoxarifado() {
        String sql_estoque = "SELECT id_estoque, NOME FROM ESTOQUE";
        EddyDataSource.Query qry = acesso.newQuery(sql_estoque);
        while(qry.next()){
            new CampoValor();
            comboAlmoxarifado.addItem(new CampoValor(qry.getString("nome"), String.valueOf(qry.getInt("id_estoque"))));
        }
    }

    /**
     * Draws each list cell as a checkbox whose tick follows the item's CheckableItem flag. The
     * same instance is returned for every cell and reconfigured on each call, so each property it
     * shows must be set on every call. Every value in the list must be a CheckableItem, otherwise
     * the cast throws ClassCastException.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colors come from the look-and-feel keys and are read once at construction, not on
            // each render.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean hasFocus) {

            setEnabled(list.isEnabled());
            // The isSelected parameter is not consulted: list selection does not change the tick,
            // only the item's own flag does.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Its result controls ok: true runs a report and closes the dialog, while false shows a
     * warning naming the selected month and leaves the dialog open. As written, it returns true on
     * every call.
     */
    private boolean mesEncerrado() { // fazer verificação se o mês está encerrado
        return true;
    }

    private void ok(boolean visualizar) {

        // This is read before any branch, although only RptBalancoSubGrupoPadraoGeralMod2 receives
        // id_estoque. A selected location is required: with no selection cv is null, and getId
        // throws NullPointerException.
        CampoValor cv = (CampoValor) comboAlmoxarifado.getSelectedItem();
        String id_estoque = cv.getId();
        if (mesEncerrado()) {
            if(cbEstoques.isSelected() == false) {
                if(cbConciliacao.isSelected() == true) {
                    RptBalancoSubGrupoPadraoMod2 rpt = new RptBalancoSubGrupoPadraoMod2(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                }
                else if(cbDoacao.isSelected() == true) {
                    RptBalancoSubGrupoPadraoDoacao rpt = new RptBalancoSubGrupoPadraoDoacao(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                    rpt.exibirRelatorio();
                }
                else {
                    // Only this report receives txtCodDestino's text. The text is passed whatever
                    // the state of chkDestino, and it is empty unless a destination code was
                    // entered and resolved.
                    RptBalancoSubGrupoPadrao rpt = new RptBalancoSubGrupoPadrao(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this, txtCodDestino.getText());
                    rpt.exibirRelatorio();
                }
            }
            else if(cbConciliacao.isSelected() == true) {
                RptBalancoSubGrupoPadraoGeralMod2 rpt = new RptBalancoSubGrupoPadraoGeralMod2(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this, id_estoque);
                rpt.exibirRelatorio();
            }
            else if(cbDoacao.isSelected() == true) {
                RptBalancoSubGrupoPadraoDoacaoGeral rpt = new RptBalancoSubGrupoPadraoDoacaoGeral(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                rpt.exibirRelatorio();
            }
            else {
                RptBalancoSubGrupoPadraoGeral rpt = new RptBalancoSubGrupoPadraoGeral(acesso, visualizar, comboMes.getSelectedIndex() + 1, spiAno.getValue().toString(), comboMes.getSelectedItem().toString(), this);
                rpt.exibirRelatorio();
            }
            // This runs only after the chosen report's exibirRelatorio returns, so the dialog
            // closes once per run, whichever report was built.
            fechar();
        }
        else {
            // The dialog stays open after the warning, so another month can be selected and the
            // action repeated.
            JOptionPane.showMessageDialog(null, "Mês de " + comboMes.getSelectedItem().toString() + " não encerrado! ", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Looks up a name by code within Global.id_estoque, not within the location selected in the
     * combo. A null result clears the code field as a side effect and returns "", so the caller
     * also writes an empty name.
     */
    private String buscarDestino(int id_destino) {
        String saida = Funcao.buscarNomeDestino(acesso, id_destino, Global.id_estoque);
        if (saida != null) {
            return saida;
        } else {
            txtCodDestino.setText("");
            return "";
        }
    }

    /**
     * Delegates with the fixed caption "Destinos similares" as the description argument of the
     * lookup.
     */
    private void buscarDestino(String nome) {
        buscarDestino(nome, "Destinos similares");
    }

    /**
     * Funcao.buscarDestino returns either an array with the code at index 0 and the name at index
     * 1, or null. Null clears both fields, so neither keeps a value left over from an earlier
     * lookup.
     */
    private void buscarDestino(String nome, String descricao) {
        String[] destino = Funcao.buscarDestino(acesso, nome, descricao, Global.id_estoque);
        if (destino != null) {
            txtCodDestino.setText(destino[0]);
            txtDestino.setText(destino[1]);
        } else {
            txtCodDestino.setText("");
            txtDestino.setText("");
        }
    }
}
