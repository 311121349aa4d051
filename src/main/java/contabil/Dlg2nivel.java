/*
 * A modal print dialog that reads a period from two masked text fields and, depending on the type
 * string passed to its constructor, builds a SQL query scoped to the current exercise and organ.
 * It hands that query to one of four report classes. The Imprimir, Visualizar and Cancelar buttons
 * and the F6, F7 and F5 hotkeys all lead to the same two private methods: ok(false) prints,
 * ok(true) previews, and fechar disposes the dialog. ok reads the type string, the access object
 * and both date fields, and it always ends by closing the dialog, so each opening produces at most
 * one report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.Rpt2nivel;
import relatorio.Rpt2nivelAcao;
import relatorio.Rpt2nivelPrograma;
import relatorio.RptEmpenhoOCA;

/**
 * Each of the three eventoF hooks below does the same thing as one of the three buttons, so
 * keyboard and mouse take identical paths into ok or fechar.
 */
public class Dlg2nivel extends HotkeyDialog {

    /**
     * Compared by exact, case-sensitive equality against PROGRAMA, FUNCAO, ACAO and EMPENHO; any
     * other value runs no query and only closes the dialog. It must be non-null before ok runs,
     * because ok calls equals on it.
     */
    private String tipo;
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Start and end of the period. ok reads their text as typed, both for the subtitle and as
     * arguments to the reports; nothing here checks that they hold a valid date.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Passed unchanged to whichever report constructor ok chooses.
     */
    private Acesso acesso;


    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions in the content pane's BorderLayout: a white header at NORTH, the button
     * bar at SOUTH and the period fields at CENTER. pack then sizes the window to their preferred
     * sizes.
     */
    private void initComponents() {

        Group = new ButtonGroup();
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
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel1 = new JLabel();

        // Closing from the window frame disposes the dialog, the same result as fechar, so no
        // report is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked at the left. The icon is pushed to the right edge by a
        // gap of at least 70 that can grow without limit.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 70, Short.MAX_VALUE)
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

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        // With opacity off, the gray background set just above is never painted, and the bar shows
        // whatever is behind it.
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap that grows absorbs the extra width, so the three buttons stay
        // right-aligned in the order F6, F7, F5. The separator spans the full width underneath
        // them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
        );

        // The separator is fixed at 10 pixels high above the row. Visualizar and Cancelar are
        // fixed at 25, while Imprimir is left free to stretch vertically.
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

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask restricts input to two digits, two digits and four digits separated by slashes,
        // which is the text later embedded in the subtitle and in the EMPENHO date filter.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Período:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Both date fields are fixed at 90 wide and the "à" label at 6. A trailing gap of at least
        // 86 takes up any width the window gains.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(86, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel1))
                                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Visualizar button: ok(true), the preview path.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Imprimir button: ok(false), the print path.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    /**
     * tipo is assigned after initComponents, which is harmless because the layout code never reads
     * it, and ok can only run from later user events.
     */
    public Dlg2nivel(Acesso acesso, String tipo) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
        this.tipo = tipo;
    }

    /**
     * Used by Cancelar, by F5 and as the last step of every ok call.
     */
    private void fechar() {
        dispose();
    }

    /**
     * The subtitle is built from raw field text: fields holding X and Y give "PERIODO DE X A Y".
     * The first three branches filter only by exercise and organ in SQL and pass the two date
     * strings on to their report. The EMPENHO branch filters by date inside the query instead.
     */
    private void ok(Boolean visualizar) {
        String subtitulo = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText();
        if (tipo.equals("PROGRAMA")) {
            // Starts from the expense fichas, joins each to its function row S and to S's parent
            // F, then to the program P matching program, function and exercise. Inner joins drop
            // fichas without a matching program. distinct collapses fichas sharing one
            // combination. The fifth column concatenates three codes: function 10, subfunction 301
            // and program 0001 read 103010001, followed by the name.
            String sql = "SELECT distinct F.ID_FUNCAO||' '||F.NOME, F.ID_FUNCAO||S.ID_FUNCAO||' '||S.NOME, s.ID_REGFUNCAO, F.ID_REGFUNCAO, F.ID_FUNCAO||S.ID_FUNCAO||P.ID_PROGRAMA ||' '||P.NOME, FH.ID_PROGRAMA\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "WHERE  FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "ORDER BY 1, 2, 3";
            // Rpt2nivelPrograma receives the preview flag, query, subtitle and both raw date
            // strings.
            Rpt2nivelPrograma rpt = new Rpt2nivelPrograma(acesso, visualizar, sql, subtitulo, txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
        } else if (tipo.equals("FUNCAO")) {
            // Only two levels here. Unlike the PROGRAMA query, the second column is the S code
            // alone, without the F prefix. The S key is the third column, and ordering by columns
            // 1 and 2 groups subfunctions under their function.
            String sql = "SELECT distinct F.ID_FUNCAO||' '||F.NOME, S.ID_FUNCAO||' '||S.NOME, s.ID_REGFUNCAO\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "WHERE  FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "ORDER BY 1, 2";
            Rpt2nivel rpt = new Rpt2nivel(acesso, visualizar, sql, subtitulo, txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
        } else if (tipo.equals("ACAO")) {
            // Extends the PROGRAMA query with the action PJ, matched by project, organ and
            // exercise; fichas without a matching action drop out. Ordering by columns 1, 2, 5 and
            // 7 sorts by function, subfunction, program and then action label.
            String sql = "SELECT distinct F.ID_FUNCAO||' '||F.NOME, F.ID_FUNCAO||S.ID_FUNCAO||' '||S.NOME, s.ID_REGFUNCAO, F.ID_REGFUNCAO, F.ID_FUNCAO||S.ID_FUNCAO||P.ID_PROGRAMA ||' '||P.NOME, FH.ID_PROGRAMA,  PJ.ID_PROJETO || ' '||PJ.NOME, FH.ID_PROJETO\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "WHERE  FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "ORDER BY 1, 2, 5, 7";
            Rpt2nivelAcao rpt = new Rpt2nivelAcao(acesso, visualizar, sql, subtitulo, txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
        } else if (tipo.equals("EMPENHO")) {
            // The commitments of the child and adolescent fichas (CRIANCA = 'S') dated in the
            // period, in the column order RptEmpenhoOCA reads: ficha, number, sub-element, (key),
            // resource, action, program, administrative and executing unit, date, value, first
            // liquidation and payment dates, sub-number.
            String sql = "SELECT E.ID_FICHA, E.ID_EMPENHO, D.ID_DESPESA||' '||D.NOME, E.ID_REGEMPENHO, FH.ID_APLICACAO, FH.ID_PROJETO, FH.ID_PROGRAMA,\n" +
                    "UA.ID_UNIDADE, UA.NOME, UE.ID_UNIDADE, UE.NOME, E.DATA, E.VALOR,\n" +
                    "(SELECT MIN(L.DATA) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO),\n" +
                    "(SELECT MIN(P.DATA) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.NUMERO\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "LEFT JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO AND UE.ID_ORGAO = FH.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO = UE.ID_EXERCICIO AND UA.ID_ORGAO = UE.ID_ORGAO\n" +
                    "WHERE FH.CRIANCA = 'S' AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                    "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n" +
                    "ORDER BY 1, 2, 16";
            // In the query above, each MIN subquery yields the earliest liquidation or payment
            // date for that commitment, or null when there is none. The LEFT JOINs keep
            // commitments that lack a sub-element or unit, with nulls in those columns. UA is the
            // parent of the ficha's unit UE. Both period bounds are converted by Util.parseSqlDate
            // for the database type of Global.gAcesso rather than the dialog's own acesso. No date
            // strings are passed to this report, since the query already applies the period.
            RptEmpenhoOCA rpt = new RptEmpenhoOCA(acesso, visualizar, sql, subtitulo, false);
            rpt.exibirRelatorio();
        }
        // Runs after every branch, including an unmatched tipo, so the dialog never stays open
        // after F6, F7 or either report button.
        fechar();
    }
}
