/*
 * Collects filter and sort choices for a listing of annulled liquidations, turns them into a SQL
 * query and passes the query to RptListaLiquidacao, either as a preview or as a direct print. The
 * constructor that takes an Acesso builds the components, centers the dialog and fixes the WHERE
 * clause for one group of expense types and the current organ. Each report run calls
 * montarRelatorio, which rebuilds the SELECT and the trailing AND/ORDER BY text. visualizar then
 * joins sql + where + and in that order. The buttons and the F5/F6/F7 keys dispose the dialog
 * first and then run the report, if one was asked for.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaLiquidacao;

public class DlgListaAnulaLiquidacao extends HotkeyDialog {

    /**
     * Holds rdLancto and jRadioButton2, so only one sort order is active; montarRelatorio tests
     * only rdLancto and treats every other state as alphabetical order by supplier name.
     */
    private ButtonGroup GroupOrdem;
    /**
     * Holds rdNumero, rdNaoImpresso and rdEmpenho, so only one filter mode is active at a time;
     * montarRelatorio maps each of them to one branch of its if/else chain.
     */
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JRadioButton jRadioButton2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdEmpenho;
    private JRadioButton rdLancto;
    private JRadioButton rdNaoImpresso;
    /**
     * Despite its name, this button selects the date-range filter (txtData1 to txtData2), not a
     * number range.
     */
    private JRadioButton rdNumero;
    /**
     * Both date fields use the mask ##/##/####, and their text is passed to Util.parseSqlDate with
     * the current database type when the BETWEEN clause is built.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * These fields accept integers only and give the lower and upper bounds of the ID_EMPENHO
     * range; Util.extrairInteiro reads them when the query is built.
     */
    private EddyNumericField txtEmpenho1;
    private EddyNumericField txtEmpenho2;

    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        rdNumero = new JRadioButton();
        rdNaoImpresso = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        txtData2 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jSeparator2 = new JSeparator();
        rdLancto = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        rdEmpenho = new JRadioButton();
        txtEmpenho1 = new EddyNumericField();
        jLabel3 = new JLabel();
        txtEmpenho2 = new EddyNumericField();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();

        // Closing the window disposes it and runs no report, the same as the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        // The button bar lives in a fixed-height 50px panel placed at the SOUTH edge of the
        // content pane below.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A flexible leading gap of at least 63px pushes the three buttons to the right edge, in
        // the order Print, Preview, Cancel, with the separator spanning the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(63, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnVisualizar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap()
                )
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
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
                    .addContainerGap()
                )
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        // The layout is a BorderLayout: buttons go SOUTH, the option panel goes CENTER and the
        // title header goes NORTH.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        rdNumero.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdNumero);
        rdNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdNumero.setText("Por data");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Not-printed is the default filter, so a report run with no changes lists only rows with
        // L.IMPRESSO = 'N' that were entered by the logged-in user.
        rdNaoImpresso.setSelected(true);
        // The constructor appends the user's login to this text, so the label names the same
        // operator that the query filters on.
        rdNaoImpresso.setText("Somente os não impressos e do usuário: ");
        rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO");
        // Any key pressed in either date field selects the date filter, so the typed range is used
        // without the user having to click the radio button.
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        txtData2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO");
        txtData2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel1.setText("à");

        rdLancto.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdLancto);
        rdLancto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Launch order (ORDER BY L.ID_LIQUIDACAO) is the default sort.
        rdLancto.setSelected(true);
        rdLancto.setText("Ordem de lançamento");

        jRadioButton2.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(jRadioButton2);
        jRadioButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jRadioButton2.setText("Ordem alfabética");

        rdEmpenho.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdEmpenho.setText("Por Empenho");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtEmpenho1.setForeground(new Color(0, 0, 255));
        // An empty decimal format combined with integer-only input keeps the range bounds as whole
        // numbers.
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText(" à");

        txtEmpenho2.setForeground(new Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The filter rows line up in two columns: each radio button with its first field on the
        // left, and the "à" label with the second field on the right, so the date and empenho
        // ranges share the same alignment.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(rdNaoImpresso)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(rdNumero)
                                    .add(31, 31, 31)
                                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(rdEmpenho)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtEmpenho1, 0, 0, Short.MAX_VALUE)))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel3)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtEmpenho2, 0, 0, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel1)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))))
                    .addContainerGap(103, Short.MAX_VALUE))
                .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rdLancto)
                    .addContainerGap(239, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(jRadioButton2)
                    .addContainerGap(263, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rdNaoImpresso)
                    .add(11, 11, 11)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(rdNumero))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtEmpenho2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(txtEmpenho1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(rdEmpenho))
                    .add(13, 13, 13)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(rdLancto)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jRadioButton2)
                    .add(50, 50, 50))
        );

        // The white option panel fills the center between the header and the button bar.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("LISTAGEM DE ANULAÇÃO DE LIQUIDAÇÃO");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title and subtitle sit on the left and the printer icon on the right, with a
        // flexible gap of at least 21px between them.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(jLabel2))
                    .addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                    .add(jLabel6)
                    .addContainerGap())
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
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
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // pack sizes the dialog to its preferred layout, but the constructor then calls
        // centralizar_form, which replaces that size with a fixed 385x330.
        pack();
    }

    /**
     * No action is taken when the dialog gains focus.
     */
    private void formWindowGainedFocus(WindowEvent evt) {
    }

    /**
     * The dialog is disposed before the report opens, and the report still receives this dialog as
     * its parent; after dispose the selections are still read from the fields. The argument true
     * requests a preview.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(true);

    }

    /**
     * Cancel only disposes the dialog, and no query is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same steps as the preview button, but false asks RptListaLiquidacao to print rather than
     * show.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        visualizar(false);
    }

    /**
     * Typing the end date also switches the filter mode to the date range.
     */
    private void txtData2KeyPressed(KeyEvent evt) {
        rdNumero.setSelected(true);
    }

    private void txtData1KeyPressed(KeyEvent evt) {
        rdNumero.setSelected(true);
    }

    /**
     * The F5, F6 and F7 hooks repeat the Cancel, Print and Preview buttons, matching the key names
     * shown on their labels.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }

    /**
     * where is set once in the Acesso constructor and begins with the WHERE keyword; and is
     * rebuilt on each montarRelatorio call and holds the extra AND filters plus the ORDER BY.
     */
    private String where = "";
    private String and = "";
    private Acesso acesso;
    /**
     * sql holds the SELECT and JOIN part and is also reassigned in montarRelatorio, so the three
     * strings always concatenate as sql, then where, then and.
     */
    String sql = "";

    public DlgListaAnulaLiquidacao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Sets a fixed size and centers it on the screen using integer division. Example: on a
     * 1366x768 screen, x = (1366 - 385) / 2 = 490 and y = (768 - 330) / 2 = 219.
     */
    public void centralizar_form() {
        setSize(385, 330);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * @param relatorio 1 para empenhos dos tipos EMO e SEO;
     * qualquer outro valor para empenhos dos tipos EMR e SER
     */
    public DlgListaAnulaLiquidacao(Acesso acesso, int relatorio) {

        initComponents();
        centralizar_form();
        this.acesso = acesso;

        // Both branches keep only rows with L.ANULACAO = 'S', quote the current organ id with
        // Util.quotarStr, and end with a newline so the AND lines that follow start on a new line.
        if (relatorio == 1) {
            where = "where L.ANULACAO = 'S' and E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        } else {
            where = "where L.ANULACAO = 'S' and E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        }

        rdNaoImpresso.setText(rdNaoImpresso.getText() + Global.Usuario.login);
    }

    /**
     * Only disposes the dialog; every button and hotkey path calls this before doing anything
     * else.
     */
    public void fechar() {
        dispose();
    }

    /**
     * ver true shows a preview and false prints. The query must be rebuilt by montarRelatorio
     * before the concatenation, because both sql and and are reassigned there.
     */
    private void visualizar(boolean ver) {

        montarRelatorio();

        // Writes the full query to standard output before the report runs.
        System.out.println(this.sql + this.where + this.and);

        // The combined text reads SELECT/JOINs, then WHERE with the type and organ filters, then
        // the chosen AND filter, then ORDER BY.
        RptListaLiquidacao rpt = new RptListaLiquidacao(this, this.acesso, ver, this.sql + this.where + this.and);
        rpt.exibirRelatorio();

    }

    /**
     * gera SQL com o conteudo selecionado
     */
    private void montarRelatorio() {

        // Clearing and first keeps filters from a previous call from piling up in front of the new
        // ones.
        and = "";
        // The supplier is joined on both ID_FORNECEDOR and ID_ORGAO, so a supplier row counts only
        // under the empenho's own organ.
        sql = "SELECT L.DATA, E.ID_EXERCICIO, E.ID_REGEMPENHO, E.ID_EMPENHO||'' as ID_EMPENHO, E.NUMERO, E.ID_FICHA, \n"
                + "F.NOME AS FORNECEDOR, E.HISTORICO, L.VALOR, F.NOME AS FORNECEDOR, L.DOCUMENTO, L.ID_LIQUIDACAO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Only the first selected mode adds a filter. Because GroupTipo starts with rdNaoImpresso
        // selected, one of these three branches applies on every run.
        if (rdNumero.isSelected()) {
            // BETWEEN includes both ends, so rows dated on the first day and on the last day of
            // the range are both listed.
            and += "AND L.DATA BETWEEN " + (Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())) + " AND " + (Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd())) + "\n";

        } else if (rdNaoImpresso.isSelected()) {
            // Limits the list to rows not yet printed that were entered by the current login,
            // which is quoted the same way as the organ id.
            and += "AND L.IMPRESSO = 'N'\n";
            and += "AND L.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n";

        } else if (rdEmpenho.isSelected()) {
            // Example: bounds 10 and 25 add the line "and e.ID_EMPENHO between 10 and 25". This
            // branch ends without a newline, so the ORDER BY that follows is joined by its leading
            // space.
            and += "\nand e.ID_EMPENHO between " + Util.extrairInteiro(txtEmpenho1.getText()) + " and " + Util.extrairInteiro(txtEmpenho2.getText());
        }

        // The ORDER BY is always added last, after whichever filter was chosen, so it stays the
        // final clause of the query.
        if (rdLancto.isSelected()) {
            and += " ORDER BY L.ID_LIQUIDACAO";
        } else {
            and += " ORDER BY F.NOME";
        }

    }

}
