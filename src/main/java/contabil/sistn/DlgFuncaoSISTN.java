/*
 * A modal dialog that collects a date period and an optional set of checked functions, builds an
 * SQL query of budgeted expense totals grouped by function and subfunction, and hands it to one of
 * two report classes chosen by tipo. The constructor that takes an Acesso builds the widgets and
 * then fills the checklist from the database through preencherRecurso. That method stores the list
 * model in the field model so that ok can later read which items are checked. The buttons and the
 * F5, F6 and F7 handlers dispose the dialog; print and view then call ok with visualizar false or
 * true. CheckableItem pairs a text with a checked flag, and CheckListRenderer draws each one as a
 * checkbox.
 */
package contabil.sistn;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.RptDespesasFuncaoRPSISTN;
import relatorio.RptDespesasFuncaoSISTN;

public class DlgFuncaoSISTN extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdSelecao;
    private JRadioButton rdTodos;
    private JScrollPane srcRecurso;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Report title, shown in the header label and passed on to the report.
     */
    private String titulo;
    /**
     * Database access used by preencherRecurso for its query and handed to the report.
     */
    private Acesso acesso;
    /**
     * Selects the report in ok: 1 for the plain expense report, 2 for the restos a pagar one; it
     * also decides which alias the exercise filter uses.
     */
    private int tipo;
    /**
     * Model of the function checklist, assigned at the end of preencherRecurso and read by ok; it
     * stays null until that method has run.
     */
    ListModel model;

    /**
     * Builds three areas in the content pane: a title header at NORTH, the button bar at SOUTH and
     * the period, radio and checklist body at CENTER. It runs before any method that touches these
     * widgets, and pack at the end sizes the dialog to the layouts' preferred sizes.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdTodos = new javax.swing.JRadioButton();
        rdSelecao = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        srcRecurso = new javax.swing.JScrollPane();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();

        // Closing the window disposes it, the same effect fechar has for the buttons.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 49, Short.MAX_VALUE)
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
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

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

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        // Both radios share Group, so only one can be on; rdTodos starts selected, so by default
        // no function filter is added.
        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todas as funções");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdTodosActionPerformed(evt);
            }
        });

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSelecao.setText("Somente as funções selecionadas");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setText("Período:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("SansSerif", 1, 11));
        // The mask gives both period fields a fixed two-digit, two-digit, four-digit shape, and ok
        // passes this raw text to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(339, 339, 339)
                        .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdTodos)
                            .add(rdSelecao))
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(srcRecurso)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdSelecao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(srcRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 117, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Must come after all panels are added, otherwise the preferred size ignores them.
        pack();
    }

    /**
     * Disposes the dialog first and then calls ok(true), meaning the report is previewed rather
     * than printed.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same path as view, but ok(false) sends the report to print.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
        ok(false);
    }

    private void rdTodosActionPerformed(ActionEvent evt) {
    }

    /**
     * Keyboard counterpart of the cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Keyboard counterpart of the print button, matching btnImprimirActionPerformed.
     */
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    /**
     * Keyboard counterpart of the view button, matching btnVisualizarActionPerformed.
     */
    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    /**
     * Only runs the HotkeyDialog constructor; no widgets are built, so this form alone leaves
     * every component field null.
     */
    public DlgFuncaoSISTN(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents must run before labTitulo.setText and preencherRecurso, which use its
     * widgets. acesso must be assigned before preencherRecurso, because that method queries
     * through it.
     */
    public DlgFuncaoSISTN(Acesso acesso, String titulo, int tipo) {
        this((Frame) null, true);
        initComponents();
        this.acesso = acesso;
        this.titulo = titulo;
        this.tipo = tipo;
        labTitulo.setText(titulo);
        preencherRecurso();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Builds the WHERE clause from the exercise and the checked functions, joins it to the fixed
     * SELECT and grouping, and opens the report matching tipo. condicao ends as a quoted list such
     * as "'10','12'", or as an empty string when no filter applies.
     */
    private void ok(Boolean visualizar) {
        String condicao = "";
        String recursos = "";
        // Every query is limited to the current exercise held in Global.exercicio. For tipo 1 the
        // condition is on the ficha alias FH, so fichas without any pagamento are kept; for the
        // restos a pagar report (tipo 2) it is on the pagamento alias P, so the fichas of earlier
        // years paid in this exercise are listed.
        String where = "WHERE " + (tipo == 2 ? "P" : "FH") + ".ID_EXERCICIO = " + Global.exercicio + "\n";
        // The radio state is read only here, when the report is requested; with rdTodos selected
        // the checklist is ignored even if items are checked.
        if (rdSelecao.isSelected()) {
            int n = model.getSize();
            for (int i = 0; i < n; i++) {
                // Every element of the model is a CheckableItem, because createData is the only
                // source of the list's data.
                CheckableItem item = (CheckableItem) model.getElementAt(i);
                if (item.isSelected()) {
                    // the function code is the text before the first space ("codigo - nome")
                    condicao += "'" + item.toString().substring(0, item.toString().indexOf(" ")) + "',";
                    recursos += "" + item.toString().substring(0, item.toString().indexOf(" ")) + ", ";
                }
            }
            // Drops the trailing separators. With items 10 and 12 checked, condicao goes from
            // "'10','12'," to "'10','12'", and recursos goes from "10, 12, " to "10, 12". If
            // nothing is checked, no IN clause is added, so the report covers all functions.
            if (!condicao.equals("")) {
                condicao = condicao.substring(0, condicao.length() - 1);
                recursos = recursos.substring(0, recursos.length() - 2);
                where += "AND FU.ID_FUNCAO IN (" + condicao + ")\n";
            }
        }

        if (recursos.equals("")) {
            recursos = "Todos";
        }

        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        // The ficha's ID_REGFUNCAO gives its subfunction SF, and SF's ID_PARENTE gives the
        // function FU; VL_ORCADA is summed per pair. The empenho and pagamento joins are added
        // only for tipo 2, so the P alias used in the WHERE exists only then. Because that WHERE
        // tests a column of the left-joined P, rows with no pagamento have a null there and fail
        // the test.
        sql = "SELECT FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME, sum(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
        + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + (tipo != 2 ? "" : "LEFT JOIN CONTABIL_EMPENHO E ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n");
        // The subtitle shows the typed text as entered. data1 and data2 are converted for the
        // database in use and passed to the report, but they are not added to the WHERE clause.
        subtitulo = "Período: " + txtData1.getText() + " à " + txtData2.getText();
        String data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
        String data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        // Positions 1 to 4 are the function code and name and the subfunction code and name, so
        // each output row is one function and subfunction pair. Rows are ordered by function, then
        // subfunction, then the summed amount.
        ord = "\ngroup by 1, 2, 3, 4\nORDER BY 1, 3, 5";
        // Writes the full query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);


        // Any tipo other than 1 or 2 opens no report, and the dialog simply closes.
        if (tipo == 1) {
            // Both report classes get the same arguments: the finished SQL, title, subtitle,
            // converted dates, the flag true, and the quoted function list.
            RptDespesasFuncaoSISTN rpt = new RptDespesasFuncaoSISTN(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, data1, data2, true, condicao);
            rpt.exibirRelatorio();
        } else if (tipo == 2) {
            RptDespesasFuncaoRPSISTN rpt = new RptDespesasFuncaoRPSISTN(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, data1, data2, true, condicao);
            rpt.exibirRelatorio();
        }

        // Disposes again; the button handlers already called fechar before ok, so here it only
        // matters when ok is reached some other way.
        fechar();
    }

    /**
     * Loads the distinct parent functions of the subfunctions used by fichas whose recurso has
     * NIVEL above zero, ordered by function code, and shows them as a checkable list inside
     * srcRecurso.
     */
    private void preencherRecurso() {
        String sql = "SELECT distinct FU.ID_FUNCAO, FU.NOME FROM CONTABIL_RECURSO R \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
        + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "WHERE R.NIVEL > 0\n"
                + " ORDER BY FU.ID_FUNCAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before iterating, so the loop relies on next
        // returning exactly that many rows.
        final Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // createData keeps only the toString of each CampoValor. ok then takes the text before
            // the first space of that string as the function code, so the label must start with
            // the code.
            orgao[i] = new CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(1));
            i++;
        }

        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // List selection only moves the highlight. The checked state lives in each CheckableItem
        // and is changed by the mouse listener below.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns -1 for an empty list. For a click below the last row it
                // returns the closest cell, so that click toggles the last item.
                int index = lstOrgao.locationToIndex(e.getPoint());
                if (index < 0) {
                    return;
                }
                CheckableItem item =
                        (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Toggles the item itself rather than the list selection; ok reads this flag.
                item.setSelected(!item.isSelected());
                // Only the clicked cell is repainted, because the renderer reads the item's flag
                // each time it paints.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept in the field so ok can walk the same CheckableItem objects the user toggled.
        model = lstOrgao.getModel();
        srcRecurso.setViewportView(lstOrgao);
    }

    /**
     * One JCheckBox instance paints every cell, so each call resets enabled, checked, font and
     * text from the current item. The isSelected argument, which is the list highlight, is not
     * used; the box shows the item's own checked flag instead.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colors are taken from the look-and-feel list keys, so the checkboxes match a normal
            // list background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * List entry holding the display text and a checked flag; entries start unchecked, and
     * toString returns the text the renderer and ok read.
     */
    class CheckableItem {

        private String texto;
        private boolean isSelected;

        public CheckableItem(String texto) {
            this.texto = texto;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public String toString() {
            return texto;
        }
    }

    /**
     * Wraps each object's toString in a new unchecked CheckableItem, preserving order; an empty
     * array gives an empty list.
     */
    private CheckableItem[] createData(Object objetos[]) {
        int n = objetos.length;
        CheckableItem items[] = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(objetos[i].toString());
        }
        return items;
    }
}
