/*
 * A modal dialog in which the user picks either a calendar month or a date range, then prints or
 * previews a report of received transfers. The Acesso constructor builds the form, centers it and
 * keeps the access object that both report classes receive. The buttons and the F5/F6 handlers all
 * lead to ok or fechar. In monthly mode ok hands the month to RptTransferenciaRecebida; in period
 * mode it builds an SQL query for RptLanctoReceita. In both modes it then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoReceita;
import relatorio.RptTransferenciaRecebida;

public class DlgTransferenciaRecebida extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * The list position of the selection gives the month number in ok: index 0 is month 1, index
     * 11 is month 12.
     */
    private JComboBox comboMes;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * This button shares buttonGroup with rdPeriodo, so exactly one mode is selected at a time. ok
     * tests only this button and treats every other case as period mode.
     */
    private JRadioButton rdMensal;
    private JRadioButton rdPeriodo;
    /**
     * The start date of the period is typed as dd/mm/yyyy. Gaining focus here switches the dialog
     * to period mode.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    /**
     * Builds three areas: a header panel at NORTH, the button bar at SOUTH and the option body at
     * CENTER. pack then sizes the dialog from their preferred sizes.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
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
        comboMes = new JComboBox();
        rdPeriodo = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdMensal = new JRadioButton();

        // Closing the window disposes it, which has the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("TRANSFERÊNCIA RECEBIDA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 113, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(83, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // The order of these names must match the calendar, because ok turns the selected index
        // into the month number.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        // Grouping the two radio buttons makes selecting one deselect the other.
        buttonGroup.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask allows two digits, two digits and four digits, matching the Brazilian format
        // that ok converts with Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Clicking or tabbing into the start date selects rdPeriodo, so the user does not have to
        // switch modes by hand before typing a range.
        txtData1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtData1FocusGained(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdMensal.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Monthly mode is the default, so ok uses comboMes unless the user changes mode.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdMensal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                .add(168, 168, 168))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(118, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdMensal)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack must run after all panels are added, because it computes the dialog size from their
        // layouts.
        pack();
    }

    /**
     * Passing true asks the report for an on-screen preview. Imprimir passes false instead.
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
     * Only the start-date field has this listener; focusing txtData2 leaves the current mode
     * unchanged.
     */
    private void txtData1FocusGained(FocusEvent evt) {
        rdPeriodo.setSelected(true);
    }

    // atalhos ->>>>>>>>>>>>>>>>>>>>>>
    protected void eventoF5() {
        // The F5 hook closes the dialog, the same as the Cancelar button.
        fechar();
    }

    protected void eventoF6() {
        // The F6 hook prints without preview, the same as the Imprimir button.
        ok(false);
    }

    /**
     * The F3 action has an empty body, so the key does nothing even when mapped.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * The F4 action is also empty.
     */
    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * The F5 action closes the dialog, like eventoF5 and the Cancelar button.
     */
    private class EventoF5 extends AbstractAction {

        public EventoF5() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * The F6 action prints without preview, like eventoF6 and the Imprimir button.
     */
    private class EventoF6 extends AbstractAction {

        public EventoF6() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * The F12 action is empty, so F12 has no effect.
     */
    private class EventoF12 extends AbstractAction {

        public EventoF12() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter move focus to the next component, so the user can step through the fields with
     * Enter as well as Tab.
     */
    private class EventoENTER extends AbstractAction {

        public EventoENTER() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The check compares exact classes, so only a plain JButton keeps focus. An instance
            // of a JButton subclass would still pass focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * These action objects are created when the instance is initialized, before any constructor
     * body runs, so configurarAtalhos can put them in the action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private Acesso acesso;

    /**
     * Maps F3, F4, F5, F6, F12 and Enter to the actions above. WHEN_IN_FOCUSED_WINDOW lets each
     * key fire whichever component in the dialog has focus. pnlCorpo must already exist, so this
     * can only run after initComponents.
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

    //<<<<<<<<<<<<<<<<<<<<<<<<
    private int n_tent = 0;

    /**
     * This constructor only sets the parent and modality; it builds no components and leaves
     * acesso null.
     */
    public DlgTransferenciaRecebida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgTransferenciaRecebida(Acesso acesso) {
        // Delegates with no parent frame and modal set to true.
        this(null, true);
        // initComponents runs first, so the components exist and pack has sized the dialog before
        // centralizar runs.
        initComponents();
        centralizar();
        // acesso is read only when a report is requested, which happens after construction.
        this.acesso = acesso;
    }

    /**
     * Shared exit point for Cancelar, the F5 handlers and the end of ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * visualizar set to true shows a preview and false prints directly. The month values are read
     * in both modes, but only monthly mode uses them.
     */
    private void ok(Boolean visualizar) {
        // For example, selecting MARÇO (index 2) gives mes = 3.
        int mes = comboMes.getSelectedIndex() + 1;
        // The displayed month name is passed to the monthly report as its reference label.
        String referencia = comboMes.getSelectedItem().toString();
        if (rdMensal.isSelected()) {
            RptTransferenciaRecebida rpt = new RptTransferenciaRecebida(acesso, visualizar, mes, referencia);
            rpt.exibirRelatorio();
        } else {
            // Selects receipt postings for the current Global organization and fiscal year whose
            // revenue code starts with 17, 24 or 9. The revenue column shows the first 8
            // characters of the code plus the name, and the account column shows the account name
            // plus its number. Because the WHERE clause tests F columns, rows with no matching
            // ficha are dropped even though F is joined with LEFT JOIN.
            String sql = "SELECT L.DATA, L.ID_FICHA, substring(R.ID_RECEITA from 1 for 8)||' '||R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n"
                    + "where F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and ((SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) = '17') OR \n" +
                    "(SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) = '24') OR (SUBSTRING(R.ID_RECEITA FROM 1 FOR 1) = '9'))\n";
            // Both typed dates are converted from dd/mm/yyyy and quoted. BETWEEN includes both
            // ends, so postings on the first and the last day typed are counted.
            String cmd = "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                    + '\n';
            // The subtitle shows the dates exactly as typed, not in their converted form.
            String subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
            String titulo = "TRANSFERÊNCIAS RECEBIDAS";

            // Each clause ends with a newline, so joining sql, cmd and ord keeps them separated in
            // the final statement.
            String ord = "ORDER BY L.DATA\n";
            // The dialog itself is passed as the report's owner, together with the full query, the
            // title and the subtitle.
            RptLanctoReceita rpt = new RptLanctoReceita(this, acesso, visualizar, sql + cmd + ord, titulo, subtitulo, 0);
            rpt.exibirRelatorio();
        }
        // The dialog is disposed after the report is requested, in both monthly and period mode.
        fechar();
    }
}
