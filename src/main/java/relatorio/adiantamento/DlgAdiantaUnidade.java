/*
 * Collects a date period, one unit and a sort order, then builds a query over advances and passes
 * it to RptAdiantaUnidade to print or preview. The Acesso constructor calls initComponents to
 * build the widgets, stores the database access, fills the unit combo from the database and then
 * centers the dialog. The buttons and the F5/F6 hooks all end in fechar or ok. ok checks the input
 * through podeimprimir, joins the SELECT, WHERE, filter and ORDER BY pieces into one string, hands
 * it to the report and closes the dialog. The radio buttons only pick which result column the
 * query is sorted by.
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
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAdiantaUnidade extends HotkeyDialog {

    private javax.swing.ButtonGroup GroupFornecedor;
    private javax.swing.ButtonGroup GroupOrdem;
    private JButton btnCancelar2;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    /**
     * Start of the period, typed as dd/mm/yyyy through the mask; ok converts it with
     * Util.brToJavaDate before quoting it into the BETWEEN clause.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End of the period, handled the same way as txtData1; BETWEEN makes both ends inclusive.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Holds only CampoValor items added by preencherUnidade; the visible text is the formatted id
     * and name, and ok reads the raw unit id through getId.
     */
    private javax.swing.JComboBox txtUnidade;

    /** Initializes the Form. */
    private void initComponents() {
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupFornecedor = new javax.swing.ButtonGroup();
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
        txtUnidade = new javax.swing.JComboBox<>();
        jLabel8 = new JLabel();
        jPanel3 = new JPanel();
        rbFornec = new JRadioButton();
        rbProcesso = new JRadioButton();
        rbVencimento = new JRadioButton();
        rbInicial = new JRadioButton();

        // Closing the window disposes it, the same effect fechar has, so the title bar close and
        // Cancel behave alike.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 145, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);

        // Cancel calls fechar, Print calls ok(false) and Preview calls ok(true); the F5/F6 hooks
        // below map to the first two.
        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        // Right-aligns the three buttons behind a stretchable leading gap, with the separator
        // stretched across the full width above them.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(115, Short.MAX_VALUE)
                .add(btnImprimir1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar2)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Período:");

        txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Selecione a unidade");

        // Titled box holding the four sort options; ok turns whichever is selected into an ORDER
        // BY column number.
        jPanel3.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
        jPanel3.setOpaque(false);

        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
        rbFornec.setFont(new java.awt.Font("Dialog", 0, 11));
        rbFornec.setText("Fornecedor");
        rbFornec.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected, so a user who never touches the options gets ORDER BY 11, the
        // ID_ADIANTAMENTO column.
        rbProcesso.setSelected(true);
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
        rbVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        rbVencimento.setText("Vencimento");
        rbVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
        rbInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        rbInicial.setText("Data Inicial");
        rbInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbFornec)
                    .add(rbProcesso))
                .add(16, 16, 16)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbVencimento)
                    .add(rbInicial))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbInicial)
                    .add(rbProcesso))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbFornec)
                    .add(rbVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks the separator, the period row, the unit label, the unit combo and the sort box
        // from top to bottom; only the combo and separator grow with the dialog width.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(181, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(325, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtUnidade, 0, 410, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(225, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(22, 22, 22))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Must stay last: it computes the window size from the layouts set up above.
        pack();
    }

    /**
     * Closes without building any query.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Sends the report straight to print; false is passed on to RptAdiantaUnidade as the preview
     * flag.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Same query path as printing, but asks the report for a preview.
     */
    private void btnVizualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * F5 hook from HotkeyDialog; closes the dialog like the Cancel button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook from HotkeyDialog; prints without preview, like the Print button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Bound to F3 by configurarAtalhos; the action is empty, so the key is consumed with no
     * effect.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F4; empty, so pressing F4 does nothing.
     */
    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Binding-based twin of eventoF5; closes the dialog.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Binding-based twin of eventoF6; prints without preview.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * Bound to F12; empty, so the key does nothing.
     */
    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Lets Enter move through the fields like Tab. The test compares the exact class, so focus
     * stays put only on a plain JButton, where Enter is left to the button; any other focused
     * component hands focus to the next one.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * One shared instance per key; configurarAtalhos stores these same objects in the action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String titulo;
    /**
     * Database access used by preencherUnidade and forwarded to the report; it must be set before
     * preencherUnidade runs.
     */
    private Acesso acesso;

    /**
     * Uses WHEN_IN_FOCUSED_WINDOW so the keys fire whichever child of the window has focus. Each
     * keystroke maps to a name in the input map, and the action map resolves that name to the
     * shared action object.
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
     * Loads the units of type 'E' for the current Global.exercicio, ordered by id. Each row
     * becomes a CampoValor whose display text is the id formatted by Util.mascarar with the
     * pattern ##.##.##, then " - " and the name, and whose value is the raw id. With no rows the
     * combo stays empty and podeimprimir later refuses with "Selecione uma unidade!". With at
     * least one row, the combo's default model selects the first item added.
     */
    private void preencherUnidade() {
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = "
                + Global.exercicio + " ORDER BY ID_UNIDADE";
        Vector qry = acesso.getMatrizPura(sql);

        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);

            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Only passes the parent and modality to HotkeyDialog and builds no components; the Acesso
     * constructor chains here and does the setup itself.
     */
    public DlgAdiantaUnidade(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create txtUnidade before preencherUnidade fills it,
     * acesso must be stored before the query runs, and centralizar comes last so the packed size
     * is known.
     */
    public DlgAdiantaUnidade(final Acesso acesso) {
        this(null, true);


        initComponents();


        this.acesso = acesso;
        labTitulo.setText(titulo);

        preencherUnidade();


        centralizar();
    }

    /**
     * Disposes the window; called on cancel and after a report is shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Checks three things in order: start date, end date, then unit. The first failure shows an
     * alert and returns false, so only one message appears per attempt. Dates are validated
     * against the SGBD of Global.gAcesso, not the acesso held by this dialog.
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
        // An index of -1 means nothing is selected, which happens when preencherUnidade found no
        // units.
        if (txtUnidade.getSelectedIndex() == -1)
            Util.mensagemAlerta("Selecione uma unidade!");
        else
            return true;
        
        return false;
    }

    private void ok(Boolean visualizar) {
        // Validate before the selected unit is read below
        if (!podeimprimir()) {
            return;
        }

        // Limits the advances to the current organ and exercise. The organ id is quoted, while the
        // exercise number is concatenated as is. The trailing newline keeps the next fragment on
        // its own line.
        String where = "WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND A.ID_EXERCICIO = " + Global.exercicio + "\n";

        // Filters on the advance date A.DATA, the fifth column in the select list, using the two
        // converted and quoted dates.
        String cmd = "AND A.DATA BETWEEN "
                + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));

        
        // Filters by the unit of the expense record, not of the advance itself. The cast holds
        // because preencherUnidade adds only CampoValor items, and podeimprimir has already made
        // sure one is selected.
        cmd += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + "\n";

        String ord = "";
        
        String sql = "";

// Selects 11 columns, and the ORDER BY numbers below refer to their positions. Each advance joins
// its commitment inside the same organ and exercise. The supplier is a LEFT JOIN, so an advance
// whose commitment has no matching supplier keeps its row with null RESPONSAVEL, CPF_CNPJ and
// ID_TIPO. The expense record and expense joins are INNER, so advances without them are dropped.
// The WHERE and filter strings are appended after this text.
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
        // Default sort on column 11, ID_ADIANTAMENTO; the checks below overwrite it.
        ord = "ORDER BY 11";

        // Writes the query to standard output; at this point it still carries the default ORDER
        // BY, not the user's choice.
        System.out.println(sql + where + cmd + ord);

        // Maps the options to select-list positions: Processo gives 11 (ID_ADIANTAMENTO),
        // Fornecedor gives 1 (RESPONSAVEL), Data Inicial gives 5 (A.DATA) and Vencimento gives 7
        // (A.DT_PRESTACAO). The four checks are independent ifs, so if several buttons report
        // selected, the last one checked (Vencimento) decides the order.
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
        // The selected item's toString text is passed to the report as the unit name, and periodo
        // joins the two masked date texts as typed, for example "01/01/2024 À 31/01/2024".
        String nome_unidade = txtUnidade.getSelectedItem().toString();
        String periodo = txtData1.getText()+" À "+txtData2.getText();
        System.out.println(sql + where + cmd + ord);
        // The final query is sql + where + cmd + ord in that fixed order; each fragment ends in a
        // space or newline, so the clauses do not run together.
        RptAdiantaUnidade rpt = new RptAdiantaUnidade(acesso, visualizar,
                sql + where + cmd + ord,periodo,
                nome_unidade, this);
        rpt.exibirRelatorio();
        // Closes only after exibirRelatorio returns. The early return on failed validation skips
        // this step, so the user can correct the fields and try again.
        fechar();
    }
}
