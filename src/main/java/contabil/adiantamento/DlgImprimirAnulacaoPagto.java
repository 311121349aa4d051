/*
 * Builds a modal print dialog that lists annulled advance payments and advance devolutions, and
 * turns the chosen options into one SQL query for RptPagtoAnulado. The four-argument constructor
 * lays out the components and stores the access handle and the pagto string. The F6 and F7 keys
 * and the Imprimir and Visualizar buttons all call ok, which requires a valid period, takes an
 * optional responsible party and an ordering, shows the report and then disposes the dialog. The
 * responsible-party fields share the fornecedor_encontrado flag: each lookup by code or by name
 * sets it, and leaving the code field clears both fields when the last lookup failed.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPagtoAnulado;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so that the function keys
 * run the same actions as the Cancelar, Imprimir and Visualizar buttons.
 */
public class DlgImprimirAnulacaoPagto extends HotkeyDialog {
    // propriedades
    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupProc;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * When ticked, ok requires an integer code in txtCodFornecedor and adds that code as a filter
     * to both halves of the union. Typing a code does not tick this box.
     */
    private JCheckBox ckFornecedor;
    /**
     * Starts selected and disabled, so the user cannot untick it and ok always validates and
     * applies the date range.
     */
    private JCheckBox ckPeriodo;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdValor;
    /**
     * Integer-only code of the responsible party. Its key and focus listeners keep txtFornecedor
     * in step with it.
     */
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;

    /**
     * Read only in ok, to choose the column used for the empenho ordering. It must be non-null
     * there because equals is called on it.
     */
    private String pagto;
    private String anula;

    /**
     * Shown in labTitulo at construction. ok overwrites it with a fixed listing title before
     * building the report, so the report heading never uses the constructor argument.
     */
    private String titulo;
    /**
     * Database access passed to the report and to both responsible-party lookups.
     */
    private Acesso acesso;

    /**
     * F5 closes the dialog without printing, the same as btnCancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 sends the report straight to the printer (visualizar false).
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 opens a preview of the report (visualizar true).
     */
    protected void eventoF7() {
        ok(true);
    }

    /** Initializes the GUI. */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Every component is created before any is configured, because the group layouts below
        // refer to all of them.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupProc = new ButtonGroup();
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdData = new JRadioButton();
        rdFicha = new JRadioButton();
        rdValor = new JRadioButton();
        jSeparator2 = new JSeparator();
        ckFornecedor = new JCheckBox();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // Closing the window through its frame disposes the dialog, which is the same end state
        // fechar reaches.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("ANULAÇÃO DE PAGAMENTO DE EMPENHOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The image must be on the classpath at this path. Otherwise getResource yields null and
        // the icon cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Stacks the title and subtitle on the left; the growable gap pushes the printer icon to
        // the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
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

        // The header goes north, the button bar south (below) and the options panel in the center.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
        // Right-aligns the buttons in the order Imprimir, Visualizar, Cancelar, under a full-width
        // separator.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setSelected(true);
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setEnabled(false);

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Fixed two-two-four digit mask. The text is later checked by Util.isDate and converted by
        // Util.brToJavaDate in ok.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Re-ticks the period box after each key release in the start date, so an entered date is
        // never ignored.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdData.setBackground(new Color(255, 255, 255));
        // All three order options join GroupOrdem, so only one ordering column can be chosen at a
        // time.
        GroupOrdem.add(rdData);
        rdData.setFont(new Font("Dialog", 0, 11));
        rdData.setSelected(true);
        rdData.setText("Ordem por data de anulação");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", 0, 11));
        rdFicha.setText("Ordem por empenho");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdValor.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setFont(new Font("Dialog", 0, 11));
        rdValor.setText("Ordem por Responsável");
        rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFornecedor.setBackground(new Color(255, 255, 255));
        ckFornecedor.setFont(new Font("Dialog", 0, 11));
        ckFornecedor.setText("Responsável:");
        ckFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCodFornecedor.setDecimalFormat(""); // NOI18N
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the code field clears both fields if the latest lookup did not find a party.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Looks up the name live as the code is typed.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a search by name, which fills or clears both fields.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Indents the code and name fields under the Responsável checkbox. The period row, the
        // checkbox and the order options share the left margin.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckFornecedor)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckPeriodo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                            .add(rdValor)
                            .add(rdData)
                            .add(rdFicha))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set by the three layouts.
        pack();
    }

    /**
     * Runs on every focus loss, even when the name was just filled by a code lookup. The search
     * then fills both fields again or clears them.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Runs after each key release, so the name follows the code as it is typed. For example,
     * typing 1 and then 2 queries code 1 and then code 12. Non-integer text, such as an emptied
     * field, clears only the name and leaves fornecedor_encontrado as the previous lookup set it.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Depends on fornecedor_encontrado from the most recent lookup by code or by name. When that
     * flag is false, both fields are emptied so that a code without a matching name does not stay
     * on screen.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }

    }

    /**
     * ckPeriodo starts ticked and is disabled, so this only restores the tick if it has been
     * cleared.
     */
    private void txtData1KeyReleased(KeyEvent evt) {
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
    }

    /**
     * Preview, same as F7.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Same as F5.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print, same as F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    // variable declaration
    private boolean fornecedor_encontrado = false;

    /**
     * Creates the dialog without initializing its components.
     *
     * @param parent
     * @param modal
     */
    public DlgImprimirAnulacaoPagto(java.awt.Frame parent, boolean modal) {
        // Only calls the superclass and creates no components. initComponents must run before the
        // dialog is used, as the four-argument constructor does.
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no owner frame. Components are created first so that labTitulo
     * exists before its text is set.
     */
    public DlgImprimirAnulacaoPagto(Acesso acesso, String titulo, String pagto, String anula) {
        this(null, true);
        initComponents();

        this.acesso = acesso;
        this.pagto = pagto;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);
    }

    /**
     * Disposes the dialog. It is reached from Cancelar, F5, and the end of ok after the report is
     * shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Joins annulled advance payments and advance devolutions with UNION ALL and filters both
     * halves by the same period and optional party. It sorts the combined rows by one positional
     * column and hands the query to RptPagtoAnulado; visualizar picks preview over printing. A
     * failed check shows an alert and returns with the dialog still open and nothing printed.
     */
    private void ok(Boolean visualizar) {

        // Payment half: advance empenhos of types EMO and SEO for the current Orgao whose payment
        // row is marked as an annulment.
        String where1 = "WHERE E.ADIANTAMENTO='S' AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                        + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "AND P.ANULACAO = 'S'\n";



        // Devolution half: advance empenhos of the current Orgao whose exercise year differs from
        // the year the advance ended, and which have a positive devolution amount.
        String where2 = "WHERE E.ADIANTAMENTO ='S' \n" + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND (E.ID_EXERCICIO <> EXTRACT (YEAR FROM A.DT_TERMINO)\n" + "OR  E.ID_EXERCICIO <> EXTRACT (YEAR FROM A.DT_TERMINO)\n"
                        + "    )\n" + "AND A.VL_DEVOLUCAO > 0\n";

        String cmd1 = "";
        String cmd2 = "";
        String ord = "";
        String subtitulo = "";
        String sql1 = "";
        // Always true here. It is passed unchanged to the report.
        boolean subelemento = true;

        // Ten columns whose positions the ORDER BY values below depend on: 1 is the date, 3 the
        // party name, 9 E.ID_FICHA and 10 E.ID_EXTRA.
        sql1 = "SELECT  P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, P.VALOR AS VALOR_ANULADO, E.VALOR AS VALOR_EMPENHO, \n"
               + "E.NUMERO, E.TIPO_DESPESA, EXTRACT (YEAR FROM A.DT_TERMINO) ,E.ID_FICHA , E.ID_EXTRA\n"
               + "FROM CONTABIL_PAGAMENTO P\n" + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
               + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
               + "LEFT JOIN CONTABIL_ADIANTAMENTO A ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n";


        // Must list the same ten columns in the same order as sql1 for UNION ALL to line them up.
        // The devolution is negated, so a VL_DEVOLUCAO of 150.00 appears as -150.00 in
        // VALOR_ANULADO, and column 1 carries DT_PRESTACAO instead of the payment date.
        String sql2 = "\nUNION ALL\n"
               + "SELECT  A.DT_PRESTACAO, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, (A.VL_DEVOLUCAO * -1 ) AS VALOR_ANULADO, E.VALOR AS VALOR_EMPENHO, \n"
               + "E.NUMERO , E.TIPO_DESPESA, EXTRACT (YEAR FROM A.DT_TERMINO)  ,E.ID_FICHA , E.ID_EXTRA\n"
               + "FROM CONTABIL_EMPENHO E\n"
               + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = E.ID_ORGAO\n"
               + "LEFT JOIN CONTABIL_ADIANTAMENTO A ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n";


        // Replaces the constructor title, so every run of this dialog produces the same report
        // heading.
        titulo = "LISTAGEM DE DEVOLUÇÕES DE ADIANTAMENTOS ";

        // Periodo
        if (ckPeriodo.isSelected()) {
            // Both dates must pass the check for the database dialect of Global.gAcesso. If either
            // fails, the alert is shown and the method returns before any SQL is used.
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())
                    || !Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data!");
                return;
            }
            // Payment rows are kept when P.DATA falls in the range; BETWEEN includes both end
            // dates.
            cmd1 = cmd1 + "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                   + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            // The subtitle shows the dates as typed, not as converted for SQL.
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();

            // Devolution rows pass when either the prestacao date or the advance end date falls in
            // the range. A devolution rendered outside the range can therefore still appear if its
            // advance ended inside it.
            cmd2 = cmd2 + "\nAND (A.DT_PRESTACAO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND "
                   + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\nOR A.DT_TERMINO BETWEEN "
                   + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                   + "\n" + "    )";
        }

        // Fornecedor
        if (ckFornecedor.isSelected()) {
            // An empty or non-numeric code stops the run with an alert, even if a name is shown.
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                Util.mensagemAlerta("Digite um responsável!");
                return;
            }
            // The value is parsed to an int before it is concatenated, so only digits reach the
            // SQL text.
            int idFornecedor = Integer.parseInt(txtCodFornecedor.getText());
            cmd1 = cmd1 + "\nAND FO.ID_FORNECEDOR = " + idFornecedor;
            cmd2 = cmd2 + "\nAND FO.ID_FORNECEDOR = " + idFornecedor;
            // Only a space is added to the subtitle, so the chosen party is not named in the
            // heading.
            subtitulo = subtitulo + " ";
        }

        // Ordem
        if (GroupOrdem.isSelected(rdData.getModel())) {
            // Column 1 is P.DATA for payments and A.DT_PRESTACAO for devolutions, so both halves
            // sort together by date.
            ord = "ORDER BY 1\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            // For the two listed type strings the empenho order uses column 9, E.ID_FICHA; any
            // other pagto value uses column 10, E.ID_EXTRA.
            if (pagto.equals("'EMO', 'SEO'") || pagto.equals("'EMR', 'SER'")) {
                ord = "ORDER BY 9\n";
            } else {
                ord = "ORDER BY 10\n";
            }
        } else if (GroupOrdem.isSelected(rdValor.getModel())) {
            // The "Responsável" option sorts by column 3, which is FO.NOME in the select list.
            ord = "ORDER BY 3\n";
        } else {
            // Defaults to ordering by date if no order button is found selected.
            ord = "ORDER BY 1";
        }
        
        // Prints only the payment half with its filters and ordering to standard output. The
        // report receives the full union.
        System.out.println(sql1 + where1 + cmd1 + ord);

        // Monta e exibe o relatório
        RptPagtoAnulado rpt = new RptPagtoAnulado(this, acesso, visualizar, sql1 + where1 + cmd1 + sql2 + where2 + cmd2 + ord, titulo, subtitulo,
                                                  subelemento);
        // The report is shown first and the dialog is disposed afterwards, so the chosen options
        // are not kept for another run.
        rpt.exibirRelatorio();

        // fecha a janela
        fechar();
    }

    /**
     * Looks up the name by code within the current Orgao. A null result sets the flag to false and
     * returns an empty string, so the caller can put the result straight into txtFornecedor.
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
     * Searches by name within the current Orgao, passing the caption "Fornecedores similares". A
     * non-null result is read as the code at index 0 and the name at index 1 and fills both
     * fields; null clears both. Either way the flag records the outcome for
     * txtCodFornecedorFocusLost.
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
