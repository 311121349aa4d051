/*
 * Shows a modal Swing dialog that collects a date period and an optional bank account. From these
 * it builds a SQL query over advance payments and passes it to one of two report classes, chosen
 * by tipo. The second constructor builds the components, applies the title, centres the window and
 * loads the account combo from the database through acesso. The buttons and the F5/F6 hotkeys lead
 * either to fechar or to ok. ok joins the select, the where block, the date filter and the
 * group-by in that order, validates both dates, shows the report and then disposes the dialog.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.util.Vector;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAdiantaPagto extends HotkeyDialog {

    private javax.swing.ButtonGroup GroupFornecedor;
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar2;
    private javax.swing.JButton btnImprimir1;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private String titulo;
    /**
     * Database access handed in by the caller; preencherBancoConta queries through it, and ok
     * passes it on to the report it creates.
     */
    private componente.Acesso acesso;
    /**
     * Report mode: 1 filters by payment date and uses RptAdiantaPagto; any other value filters by
     * the advance's termination date and uses RptAdiantaAplicado.
     */
    private int tipo;

    /**
     * Builds three regions on the content pane: a header at NORTH, the button bar at SOUTH and the
     * filter body at CENTER, then packs the window so the constructor can centre it at its final
     * size.
     */
    private void initComponents() {
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupFornecedor = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        btnCancelar2 = new javax.swing.JButton();
        btnImprimir1 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox();
        ckConta = new javax.swing.JCheckBox();

        // Closing the window disposes it, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // Placeholder text; the second constructor replaces it with its titulo argument.
        labTitulo.setText("Adiantamentos baixados aplicados e devolvidos");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle sit on the left and the icon on the right, pushed over by a gap of at
        // least 30 that grows with the width; the separator spans the full width with a preferred
        // width of 440.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 30, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
        // The icon is aligned to the bottom of the two stacked labels, and the separator follows 3
        // pixels below that block.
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
                                .add(3, 3, 3)
                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);

        btnCancelar2.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        // Cancel only disposes the dialog, the same as the F5 hotkey.
        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        // Print calls ok with visualizar false, so the report goes straight to output instead of a
        // preview.
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {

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
        // Preview calls ok with visualizar true.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // A stretchable gap of at least 219 after the separator pushes the three buttons to the
        // right edge, in the order print, preview, cancel.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jPanel5Layout.createSequentialGroup()
                                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 219, Short.MAX_VALUE))
                                        .add(jPanel5Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(btnImprimir1)
                                                .addPreferredGap(LayoutStyle.RELATED)))
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar2)
                                .addContainerGap())
        );
        // The three buttons share a baseline, and a flexible gap of at least 13 below them takes
        // any extra height.
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jPanel5Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(btnCancelar2)
                                                        .add(btnVisualizar)
                                                        .add(btnImprimir1))))
                                .addContainerGap(13, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask allows only digits in the slash-separated layout that podeimprimir checks with
        // Util.isDate and that ok converts with Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("\u00e0");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel5.setBackground(new java.awt.Color(255, 255, 255));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Per\u00edodo:");

        txtConta.setBackground(new java.awt.Color(255, 255, 255));
        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // The listener's handler is empty; the selected account is read only in ok, and only when
        // ckConta is ticked.
        txtConta.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // Controls whether ok adds the P.ID_CONTA condition to the where block.
        ckConta.setText("Filtrar por conta");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The date fields are indented 12 after the container gap, with the "à" label between
        // them; the account combo is indented 33 and stretches from a preferred width of 395.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(12, 12, 12)
                                                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                                        .add(jLabel5)
                                                        .add(ckConta)))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(33, 33, 33)
                                                .add(txtConta, 0, 395, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Rows from top to bottom: period label, the two date fields on a shared baseline, the
        // checkbox, then the combo; any leftover height goes below the combo.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel5)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(ckConta)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void btnVizualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Hotkey hook from HotkeyDialog: F5 disposes the dialog, like the cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hotkey hook from HotkeyDialog: F6 prints without a preview, like the print button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Calls only the superclass constructor and creates no components; the other constructor
     * relies on it.
     */
    public DlgAdiantaPagto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here: initComponents must run before labTitulo and txtConta are used, and
     * acesso must be set before preencherBancoConta queries through it. centralizar runs after
     * pack, so the window already has its final size. The parent is null and the dialog is always
     * modal.
     */
    public DlgAdiantaPagto(Acesso acesso, int tipo, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        labTitulo.setText(titulo);
        centralizar();
        preencherBancoConta();
        setResizable(false);
    }

    /**
     * Disposes the dialog; used by cancel, F5 and the end of a successful ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Checks the start date and then the end date with Util.isDate, using the database dialect
     * from Global.gAcesso. It stops at the first invalid date, shows an alert naming it and
     * returns false; it returns true only when both pass.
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

    /**
     * Builds the query in four parts that must be joined as sql + where + cmd + ord. The where
     * block begins the WHERE clause, cmd begins with "and" so it can only follow where, and ord
     * adds GROUP BY and ORDER BY last. For tipo 1 the result ends with "and p.DATA between <start>
     * and <end>" followed by the group-by. With any other tipo the same range applies to
     * a.DT_TERMINO.
     */
    private void ok(Boolean visualizar) {
        String cmd = "";
        // Keeps only non-annulled payments of the current organ and exercise. The organ id is
        // quoted as a string and the exercise is appended unquoted; the trailing newline separates
        // the block from the clauses that follow.
        String where =
                "\nwhere p.ANULACAO = 'N' and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and p.ID_EXERCICIO = " + Global.exercicio + '\n';
        // When the box is ticked, the selected combo item's id (loaded from C.ID_CONTA) is
        // appended unquoted as an account condition.
        if (ckConta.isSelected()) {
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            where += "\nAND P.ID_CONTA = " + cv.getId() + '\n';
        }
        if (tipo == 1) {// pagos: filtra pela data do pagamento
            cmd = "and p.DATA between " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " and "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        } else {// baixados: filtra pela data de término do adiantamento
            cmd = "and a.DT_TERMINO between " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " and "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        }
        String ord = "";
        String sql = "";
        // Joins each payment to its commitment, advance, supplier (matched by organ as well),
        // expense sheet and expense sub-element. The four correlated subqueries sum over every
        // commitment or payment with the advance's ID_REGEMPENHO, so they ignore the date and
        // account filters. VL_DEVOLVIDO negates the sum of annulled payments, and VL_PAGO sums the
        // non-annulled ones.
        sql =
                "select\n"
                + "max(p.DATA) as data ,\n"
                + "F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, \n"
                + "A.DT_LIBERACAO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.ID_ADIANTAMENTO, e.ID_EMPENHO,\n"
                + "fd.ID_FICHA, max(P.ID_CONTA) as id_conta, \n"
                + "(select sum(em.VALOR) from CONTABIL_EMPENHO em where em.ID_REGEMPENHO = a.ID_REGEMPENHO) as VALOR_EMPENHO,\n"
                + "(select sum(pg.VALOR) from CONTABIL_PAGAMENTO pg where pg.ID_REGEMPENHO = a.ID_REGEMPENHO) as VALOR,\n"
                + "(select sum(pg.VALOR) * -1 from CONTABIL_PAGAMENTO pg where pg.ANULACAO = 'S' and pg.ID_REGEMPENHO = a.ID_REGEMPENHO) as VL_DEVOLVIDO,\n"
                + "(select sum(pg.VALOR) from CONTABIL_PAGAMENTO pg where pg.ANULACAO = 'N' and pg.ID_REGEMPENHO = a.ID_REGEMPENHO) as VL_PAGO\n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_ADIANTAMENTO a on a.ID_REGEMPENHO = e.ID_REGEMPENHO\n"
                + "inner join FORNECEDOR F on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO";
        // Produces one row per advance and its descriptive columns. A.ID_REGEMPENHO is included
        // because the subqueries correlate on it. "order by 1" sorts by the first select column,
        // the latest payment date.
        ord =
                "\ngroup by F.NOME, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA,\n"
                + "A.DT_LIBERACAO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.ID_ADIANTAMENTO, e.ID_EMPENHO,\n"
                + "fd.ID_FICHA, A.ID_REGEMPENHO\n"
                + "order by 1";


        // Writes the assembled query to standard output before the dates are validated.
        System.out.println(sql + where + cmd + ord);

        // The period label for the report uses the dates exactly as typed, joined by " À ".
        String periodo = txtData1.getText() + " À " + txtData2.getText();

        // The report is built only when both dates are valid; otherwise the dialog stays open
        // after the alert so the user can correct them.
        if (podeimprimir()) {
            System.out.println(sql + where + cmd + ord);

            // Both report classes receive the same query, preview flag and period text, and this
            // dialog as owner; only the class differs with tipo.
            if (tipo == 1) {
                RptAdiantaPagto rpt =
                        new RptAdiantaPagto(acesso, visualizar, sql + where + cmd + ord, periodo, this);
                rpt.exibirRelatorio();
            } else {
                RptAdiantaAplicado rpt =
                        new RptAdiantaAplicado(acesso, visualizar, sql + where + cmd + ord, periodo, this);
                rpt.exibirRelatorio();
            }
            // Disposes the dialog once the report has been shown.
            fechar();
        }


    }

    /**
     * Reloads the account combo with the current organ's active accounts, ordered by account id.
     * The combo is cleared first, so calling this again does not duplicate entries.
     */
    private void preencherBancoConta() {
        String where_sql = "";
        // The condition ends with AND so it joins onto the C.ID_ORGAO condition that follows
        // WHERE.
        where_sql = "C.ATIVO = 'S' AND\n";

        txtConta.removeAllItems();
        // The SQL string operator || builds the display label from the account id, the bank name,
        // the account name and the account number; the first column carries the account id on its
        // own.
        String sql =
                "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE " + where_sql + " C.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
        // getMatrizPura returns one Object[] per row, in select-column order, which the loop casts
        // back.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Each CampoValor is built from the label column (item[1]) and the account id column
            // (item[0]); ok later reads the id with getId.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
}
