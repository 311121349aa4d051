/*
 * Shows a print dialog for listing expense commitments (empenhos) grouped by procurement modality,
 * and turns the chosen filters into one SQL query for RptEmpenhoModalidade. The four-argument
 * constructor builds the widgets, stores the access object and the listing type, and fills the
 * modality combo from LICITACAO_MODALIDADE. The buttons and the F5/F6 hooks all lead to either
 * fechar, which disposes the dialog, or ok. ok joins four pieces in order: the SELECT with its
 * joins, a fixed WHERE scope, filter lines built from the controls, and an ORDER BY. It then shows
 * or prints the report and closes the dialog. When a check fails, ok returns early and the dialog
 * stays open so the user can correct the input.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoModalidade;

/**
 * Modal dialog whose controls are read only inside ok; the fields below are the widgets that
 * initComponents creates and lays out.
 */
public class DlgEmpenhoModalidade extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private ButtonGroup GroupOrdem;
    /**
     * Holds the two modality radio buttons, so selecting one clears the other.
     */
    private ButtonGroup GroupModalidade;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkBEC;
    private JCheckBox ckDespesa;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdModalidade;
    private JRadioButton rdModalidadeGeral;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtDesp1;
    private EddyNumericField txtDesp2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Filled by preencherModalidade with CampoValor entries; ok reads the id of the selected entry
     * when the single-modality radio is chosen.
     */
    private JComboBox txtModalidade;

    /**
     * Creates every widget and places the header, the body panel and the button bar in BORDER
     * NORTH, CENTER and SOUTH. It must run before any code that touches the fields, because they
     * stay null until it does.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupModalidade = new ButtonGroup();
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
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdModalidadeGeral = new JRadioButton();
        rdModalidade = new JRadioButton();
        jSeparator5 = new JSeparator();
        // Combo holding one CampoValor per modality row, shown as "id - name".
        txtModalidade = new JComboBox<>();
        ckDespesa = new JCheckBox();
        txtDesp1 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtDesp2 = new EddyNumericField();
        chkBEC = new JCheckBox();

        // Disposing on close frees the dialog's resources, which is the same thing fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 89, Short.MAX_VALUE)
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

        // Header band with the title label, whose text the constructor replaces with the caller's
        // titulo.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a named handler, so the mouse, the mnemonics and the F-key
        // hooks end in the same ok/fechar calls.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(61, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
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

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The period box starts checked and is disabled, and nothing in this class enables it
        // again. So ok always requires and validates both dates.
        ckPeriodo.setSelected(true);
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setEnabled(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", Font.BOLD, 11));
        // Range fields accept whole numbers only, because their text is pasted straight into a
        // BETWEEN clause.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", Font.BOLD, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", Font.BOLD, 11));
        // Both date fields use a day/month/year style mask; ok converts the text with
        // Util.brToJavaDate before it goes into SQL.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", Font.BOLD, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdModalidadeGeral.setBackground(Color.white);
        // rdModalidadeGeral is selected by default, so with no change the query covers every
        // modality above zero.
        GroupModalidade.add(rdModalidadeGeral);
        rdModalidadeGeral.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdModalidadeGeral.setSelected(true);
        rdModalidadeGeral.setText("Todos as modalidades");
        rdModalidadeGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdModalidade.setBackground(Color.white);
        GroupModalidade.add(rdModalidade);
        rdModalidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdModalidade.setText("Somente a modalidade selecionada");
        rdModalidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtModalidade.setFont(new Font("Dialog", Font.PLAIN, 11));

        ckDespesa.setBackground(new Color(255, 255, 255));
        ckDespesa.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckDespesa.setText("Despesa:");
        ckDespesa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtDesp1.setForeground(new Color(0, 0, 255));
        txtDesp1.setDecimalFormat("");
        txtDesp1.setFont(new Font("Dialog", Font.BOLD, 11));
        txtDesp1.setIntegerOnly(true);
        txtDesp1.setName("");

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("à");

        txtDesp2.setForeground(new Color(0, 0, 255));
        txtDesp2.setDecimalFormat("");
        txtDesp2.setFont(new Font("Dialog", Font.BOLD, 11));
        txtDesp2.setIntegerOnly(true);
        txtDesp2.setName("");

        chkBEC.setBackground(new Color(255, 255, 255));
        chkBEC.setFont(new Font("Dialog", Font.PLAIN, 11));
        // When checked, ok adds a filter that drops rows whose modality id is 9.
        chkBEC.setText("Desconsiderar não aplicavél/sem licitação");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the modality radios and combo sit on top, then three rows of checkbox,
        // start field, "à" label and end field for period, ficha and despesa.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator5)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtModalidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(rdModalidade))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdModalidadeGeral)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkBEC, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckDespesa, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .add(ckFicha, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                            .add(ckPeriodo))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtDesp1, 0, 1, Short.MAX_VALUE)
                            .add(txtFicha1, 0, 1, Short.MAX_VALUE)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(jLabel4))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtDesp2, 0, 0, Short.MAX_VALUE)
                            .add(txtFicha2, 0, 1, Short.MAX_VALUE)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdModalidadeGeral)
                    .add(chkBEC, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdModalidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(ckPeriodo)
                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(ckFicha)
                            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(ckDespesa)
                            .add(txtDesp1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(txtDesp2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(33, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above; the caller still decides where and
        // when to show it.
        pack();
    }

    /**
     * visualizar=true asks the report for an on-screen preview instead of direct printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * visualizar=false sends the report to the printer path.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Hook from HotkeyDialog for F5, which closes the dialog like the Cancel button does.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook from HotkeyDialog for F6, which prints like the Imprimir button does.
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

    /**
     * Key-binding action that configurarAtalhos registers on pnlCorpo under "F5"; it closes the
     * dialog.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Key-binding action registered under "F6"; it runs ok in print mode.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * Action that runs ok in preview mode, matching the Visualizar button.
     */
    private class EventoF7 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(true);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter move focus to the next component, so the user can step through the fields from
     * the keyboard.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The check compares exact classes, so only a plain JButton keeps focus when Enter is
            // pressed; any other owner, including a JButton subclass, passes focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * These are field initializers, so they run before the constructor body and the actions exist
     * whenever configurarAtalhos maps them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * "EMO" selects budget commitments (TIPO_DESPESA 'EMO'); any other value makes ok filter on
     * 'EMR', the carried-over payables.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the caller's heading shown in labTitulo, but ok always overwrites it before
     * passing it to the report.
     */
    private String titulo;
    private Acesso acesso;

    /**
     * Binds the keys with WHEN_IN_FOCUSED_WINDOW, so they fire while any component inside the
     * dialog has focus, not only pnlCorpo. Each key name is mapped in both the InputMap and the
     * ActionMap, because a binding with only one of the two does nothing.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /**
     * Only sets the owner and modality through HotkeyDialog. It does not call initComponents, so a
     * dialog built with this constructor alone has no widgets.
     */
    public DlgEmpenhoModalidade(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents must come first, because labTitulo and txtModalidade are
     * used next, and acesso must be stored before preencherModalidade queries through it. A null
     * owner Frame is passed, and the dialog is always modal.
     */
    public DlgEmpenhoModalidade(Acesso acesso, String titulo, String tipo, String anula) {
        this((Frame) null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);
        preencherModalidade();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Each result row becomes a CampoValor whose label is "id - name" and whose id is the raw
     * modality id. For example, row (3, "Convite") shows as "3 - Convite" with id "3". Adding the
     * first item to an empty DefaultComboBoxModel selects it, so the selected index is -1 only
     * when the query returned no rows.
     */
    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE";
        Object[] item;
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            item = (Object[]) qry.get(i);
            txtModalidade.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Builds the query as sql + where + cmd + ord. Each filter appended to cmd starts with AND and
     * ends with a newline, so the pieces join into valid multi-line SQL. Every early return leaves
     * the dialog open with nothing sent to the report.
     */
    private void ok(Boolean visualizar) {
        // This fixed scope is always applied. It keeps rows with a modality id above zero, for the
        // current organ (quoted as a string) and the current fiscal year (inserted unquoted).
        String where = "WHERE E.ID_MODALIDADE > 0 AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        // The FH join ties each commitment to its ficha within the same organ and year, EL
        // supplies the expense code through the sub-element, L supplies the modality name used for
        // grouping, and F supplies the supplier as "id name".
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, \n"
                + "EL.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, \n"
                + "E.ID_PROCESSO, E.VALOR, E.ID_REGEMPENHO, E.NUMERO, E.ID_CONTRATO, E.HISTORICO, \n"
                + "L.NOME AS MODALIDADE\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN LICITACAO_MODALIDADE L ON L.ID_MODALIDADE = E.ID_MODALIDADE\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Chooses the TIPO_DESPESA filter and a default report title from tipo; a later branch may
        // replace the title.
        if (tipo.equals("EMO")) {
            cmd = "AND E.TIPO_DESPESA = 'EMO'\n";
            titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR MODALIDADE ";
        } else {
            cmd = "AND E.TIPO_DESPESA = 'EMR'\n";
            titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR MODALIDADE";
        }

        // Warns the user when "single modality" is chosen but the combo has no selection. Given
        // the combo behavior noted in preencherModalidade, this happens only when no modalities
        // were loaded.
        if (rdModalidade.isSelected() && txtModalidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma modalidade!");
            return;
        }

        if (GroupModalidade.isSelected(rdModalidade.getModel())) {
            if (txtModalidade.getSelectedIndex() == -1) {
                return;
            } else {
                // Restricts the query to the id stored in the selected CampoValor and switches to
                // the single-modality title. For example, choosing "3 - Convite" appends "AND
                // L.ID_MODALIDADE = 3".
                cmd += "AND L.ID_MODALIDADE = " + ((CampoValor) txtModalidade.getSelectedItem()).getId() + '\n';
                if (tipo.equals("EMO")) {
                    titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR MODALIDADE";
                } else {
                    titulo = "LISTAGEM DE EMPENHOS RESTOS A PAGAR - POR MODALIDADE";
                }
            }
        }

        // Periodo
        if ((ckPeriodo.isSelected())) {
            // Both dates must pass Util.isDate for the database type reported by Global.gAcesso;
            // if either fails, the user sees an alert and nothing runs.
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd()) || !Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data validada!");
                return;
            } else {
                // Both ends are converted and quoted, and BETWEEN includes the two bounds. The
                // subtitle begins with the period text, and the later filters append to it with a
                // leading space.
                cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
                subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
            }
        }

        // Applied on top of any modality choice; if the single chosen modality is also 9, the
        // query returns no rows.
        if (chkBEC.isSelected()) {
            cmd += "AND L.ID_MODALIDADE <> 9\n";
        }

        // Both bounds are required. For example, 10 and 25 append "AND E.ID_FICHA BETWEEN 10 AND
        // 25" and add " FICHA 10 A 25" to the subtitle.
        if (ckFicha.isSelected()) {
            if (txtFicha1.getText().trim().isEmpty() || txtFicha2.getText().trim().isEmpty()) {
                Util.mensagemAlerta("Digite a ficha");
                return;
            } else {
                try {
                    // getDoubleValue can throw ParseException, which the catch below handles by
                    // printing the stack trace and returning. A start above the end, such as 25 to
                    // 10, also returns before any SQL or report is built.
                    if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                        return;
                    }
                    cmd += "AND E.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                    subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }

        // Same pattern as the ficha filter but on EL.ID_DESPESA, the expense code from the
        // sub-element join; no start/end order check is made here.
        if (ckDespesa.isSelected()) {
            if (txtDesp1.getText().trim().isEmpty() || txtDesp2.getText().trim().isEmpty()) {
                Util.mensagemAlerta("Digite uma despesa!");
                return;
            } else {
                if (txtDesp1.getText().length() == 0 || txtDesp2.getText().length() == 0) {
                    return;
                }
                cmd += "AND EL.ID_DESPESA BETWEEN " + txtDesp1.getText() + " AND " + txtDesp2.getText() + '\n';
                subtitulo += " DESPESA " + txtDesp1.getText() + " A " + txtDesp2.getText();
            }
        }

        // Sorting by modality name first and then by date keeps each modality's commitments
        // together, which the report groups by.
        ord = "ORDER BY L.NOME, E.DATA";
        // Writes the final query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // The dates are converted again, separately from the SQL, so the report also gets the
        // period bounds as their own arguments.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());
        // The dialog is passed as the report's owner, along with the preview flag, the full query,
        // both titles, tipo and the two converted dates.
        RptEmpenhoModalidade rpt = new RptEmpenhoModalidade(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo, data1, data2);

        // Closes the dialog only after exibirRelatorio returns, so the filter controls stay alive
        // while the report is being produced.
        rpt.exibirRelatorio();
        fechar();
    }

}
