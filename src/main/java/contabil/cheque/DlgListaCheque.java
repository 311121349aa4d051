/*
 * Shows a modal filter form for cheques and starts one of two cheque reports from the choices made
 * in it. The constructor keeps the data-access object and the report mode, builds the form, loads
 * the current organ's active accounts into the account combo, and shows the "unprinted copies"
 * checkbox only in mode 2. On F6 or Ok, eventoF6 reads every control into a SQL WHERE clause and a
 * title text, closes the dialog and runs the report: RptListaCheque for mode 1, or otherwise
 * RptChequeCopia on a grouped, summed query. F5 or Cancel only closes the dialog, and typing in
 * any range field selects that field's radio button.
 */
package contabil.cheque;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Window;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JComboBox;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptListaCheque;
import relatorio.tesouraria.RptChequeCopia;

/**
 * The overridden hooks eventoF5 and eventoF6 are also called directly by the Cancel and Ok
 * buttons, so the keys and the buttons share the same code.
 */
public class DlgListaCheque extends HotkeyDialog {

    /**
     * Data-access object given by the caller. It runs the account query, opens the transaction for
     * report mode 1, and is handed to RptChequeCopia.
     */
    private Acesso acesso;
    /**
     * Report mode chosen by the caller. A value of 1 runs RptListaCheque on one row per cheque.
     * Any other value swaps in the grouped query and runs RptChequeCopia. Only 2 makes the
     * unprinted-copies checkbox visible.
     */
    private int relatorio;
    /**
     * Base SELECT with no WHERE, used as is only in mode 1. VALOR is net of retention, so a cheque
     * of 1000 with 150 retained shows 850. NOME takes the name stored on the cheque and falls back
     * to the supplier's name when that is null. The left joins link cheque to empenho, supplier,
     * account and bank.
     */
    private String sql = "select C.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO as ID_SUBEMPENHO, coalesce(C.NOME, F.NOME) as NOME, C.VALOR - C.VL_RETENCAO AS VALOR, C.NUMERO as NUM_CHEQUE, B.NOME as BANCO, CO.NUMERO as NUM_CONTA, CO.ID_CONTA, CO.NOME AS NOME_CONTA, C.GRUPO_CHEQUE from CONTABIL_CHEQUE C\n" +
"left join CONTABIL_EMPENHO E on C.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
"left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n" +
"left join CONTABIL_CONTA CO on CO.ID_CONTA = C.ID_CONTA and CO.ID_ORGAO = C.ID_ORGAO\n" +
"left join CONTABIL_BANCO B on B.ID_BANCO = CO.ID_BANCO";

    /**
     * Fills txtConta with the active accounts of Global.Orgao.id, ordered by account id. It has to
     * run after initComponents has created the combo. No rows leave the combo empty.
     */
    private void preencherConta() {
        // The second column is the display label "<id> - Banco: <bank> - Conta num.: <number>
        // <name>", and the first is the raw id. The organ id goes through Util.quotarStr before it
        // is joined into the text.
        String sql_conta = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  || ' - Conta num.: ' || C.NUMERO||' '|| C.NOME "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE C.ATIVO = 'S' "
                + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_CONTA";
        // Each element of the returned Vector is an Object[] row whose columns follow the SELECT
        // order: index 0 is the id and index 1 is the label.
        Vector qry = acesso.getMatrizPura(sql_conta);
        for (int i = 0; i < qry.size(); i++) {
            Object item[] = (Object[]) qry.get(i);
            // CampoValor gets the label first and the id second. eventoF6 later reads the id back
            // with getId for the account filter.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Builds the query in a fixed order: it first picks the base SELECT, then appends the
     * exercise, non-empty number, range, expense type, unprinted and account conditions. It then
     * closes the dialog, runs the chosen report and always closes the transaction.
     */
    @Override
    protected void eventoF6() {
        // For any mode other than 1, the field is overwritten with a query that drops the empenho
        // columns and sums the net value. Rows of one cheque can then collapse into one. For
        // example, two rows of the same cheque with net 300 and 200 and the same date, name,
        // account and group become one row of 500. The field keeps this text after the call.
        if (relatorio != 1) {
            sql = "select C.DATA, coalesce(C.NOME, F.NOME) as NOME, "
                    + "SUM(C.VALOR - C.VL_RETENCAO) AS VALOR, "
                    + "C.NUMERO as NUM_CHEQUE, B.NOME as BANCO, \n"
                    + "CO.NUMERO as NUM_CONTA, C.ID_CONTA, CO.NOME AS NOME_CONTA, C.GRUPO_CHEQUE from CONTABIL_CHEQUE C\n"
                    + "left join CONTABIL_EMPENHO E on C.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = C.ID_CONTA and CO.ID_ORGAO = C.ID_ORGAO\n"
                    + "left join CONTABIL_BANCO B on B.ID_BANCO = CO.ID_BANCO";
        }
        // Collects a readable description of the filters for the report. It stays empty when no
        // range and no account are chosen.
        String titulo = "";
        // The exercise condition is always appended next, so the WHERE keyword is always followed
        // by a condition and every later piece can start with AND.
        String filtro = "\nWHERE ";

        // The exercise condition depends on the chosen type. Index 3 keeps only earlier exercises,
        // index 0 keeps the current and earlier ones, and indexes 1 and 2 keep only the current
        // exercise. For example, with exercicio 2 the conditions are E.ID_EXERCICIO < 2, <= 2 and
        // = 2.
        if (txtTipo.getSelectedIndex() == 3) {
            filtro += " E.ID_EXERCICIO < " + Global.exercicio;
        } else if (txtTipo.getSelectedIndex() == 0) {
            filtro += " E.ID_EXERCICIO <= " + Global.exercicio;
        } else {
            filtro += " E.ID_EXERCICIO = " + Global.exercicio;
        }

        // Excludes cheques whose number is an empty string. Under SQL rules a NULL number also
        // fails the <> test, so those rows drop out too.
        filtro += " AND C.NUMERO <> ''";

        // grpFiltro makes the radio buttons exclusive, so at most one of these three ranges is
        // added. "Sem filtro de intervalo" matches none of the branches and adds no range.
        if (rdoData.isSelected()) {
            // The masked text of each date field is converted by Util.parseSqlDate for the
            // database type in use. BETWEEN keeps both end dates.
            filtro += "\nAND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                    + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            // The title uses the typed text as shown, not the converted SQL value.
            titulo += "PERÍODO: " + txtData1.getText() + " À " + txtData2.getText();
        } else if (rdoNumero.isSelected()) {
            // Empenho range on ID_EMPENHO, inclusive at both ends. Each bound goes through
            // Util.parseSqlInt.
            filtro += "\nAND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtNumero1.getText())
                    + " AND " + Util.parseSqlInt(txtNumero2.getText());
            // For example, typing 10 and 25 adds "EMPENHO: 10 AO 25" to the title.
            titulo += "EMPENHO: " + txtNumero1.getText() + " AO " + txtNumero2.getText();
        } else if (rdoNumCheque.isSelected()) {
            // Cheque number range compared with >= and <=, so both ends are included.
            filtro += " AND (C.NUMERO >= " + Util.parseSqlInt(txtNumCheque1.getText()) + ")"
                    + " AND (C.NUMERO <= " + Util.parseSqlInt(txtNumCheque2.getText()) + ")";
            titulo += "CHEQUE: " + txtNumCheque1.getText() + " AO " + txtNumCheque2.getText();
        }
        
        if (txtTipo.getSelectedIndex() == 0) {
            filtro += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE', 'EMR', 'SER')";
        } else if (txtTipo.getSelectedIndex() == 1) {
            filtro += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO')";
        } else if (txtTipo.getSelectedIndex() == 2) {
            filtro += "\nAND E.TIPO_DESPESA IN ('EME', 'SEE')";
        } else if (txtTipo.getSelectedIndex() == 3) {
            filtro += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER')";
        }
        // The checkbox is shown only in mode 2 and starts unselected, so in other modes this
        // condition is normally absent. The explicit IS NULL test keeps never-marked cheques,
        // because NULL <> 'S' alone would drop them.
        if (ckNaoImpresso.isSelected()) {
            filtro += "\nAND (C.COPIA_IMPRESSA IS NULL OR C.COPIA_IMPRESSA <> 'S')";
        }
        // Uses the id from the selected CampoValor, appended without quotes. The title uses the
        // item's toString text.
        if (ckConta.isSelected()) {
            filtro += "\nAND C.ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getId();
            titulo += "\nCONTA: " + txtConta.getSelectedItem().toString();
        }
        // Every control has already been read into filtro and titulo, so the dialog can close
        // before the report opens.
        this.dispose();
        System.out.println(sql + filtro);
        // A new transaction is opened for every run. Only RptListaCheque receives it, while
        // RptChequeCopia gets acesso. The finally block closes it whether or not the report
        // succeeds.
        EddyConnection transacao = acesso.novaTransacao();
        try {
            if (relatorio == 1) {
                // Orders rows by account, cheque group, then cheque number, so each account's
                // cheques are listed together.
                RptListaCheque rpt = new RptListaCheque(this, transacao, sql + filtro + " ORDER BY C.ID_CONTA, "
                        + "C.GRUPO_CHEQUE,C.NUMERO", true, titulo);
                // Report errors are shown to the user through Util.erro and not thrown, so control
                // always reaches the finally block.
                try {
                    rpt.exibirRelatorio();
                } catch (Exception ex) {
                    Util.erro("Falha ao gerar relatório.", ex);
                }
            } else {
                // Lists every non-aggregated column of the replacement SELECT, repeating the
                // coalesce expression, as GROUP BY requires. A column added to the SELECT must be
                // added here as well.
                String groupby = "\nGROUP BY C.DATA, \n"
                        + "coalesce(C.NOME, F.NOME), C.NUMERO, B.NOME, CO.NUMERO, C.ID_CONTA, CO.NOME, C.GRUPO_CHEQUE\n";

                // GROUP BY has to come before ORDER BY. The trailing newline in groupby separates
                // the two clauses.
                RptChequeCopia rpt = new RptChequeCopia(acesso, sql + filtro + groupby + "ORDER BY C.ID_CONTA, C.GRUPO_CHEQUE, C.NUMERO", true, titulo);
                try {
                    rpt.exibirRelatorio();
                } catch (Exception ex) {
                    Util.erro("Falha ao gerar relatório.", ex);
                }
            }
        } finally {
            // A failure to close is only printed, so it does not hide the report's own result.
            try {
                transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closes the form without running any query.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * The form is modal because of the true passed to super. initComponents has to run before
     * preencherConta, which fills txtConta. Passing null to setLocationRelativeTo centres the
     * dialog on the screen.
     */
    public DlgListaCheque(Window pai, Acesso acesso, int relatorio) {
        super(pai, true);
        this.acesso = acesso;
        this.relatorio = relatorio;
        initComponents();

        preencherConta();
        setLocationRelativeTo(null);
        // Visibility is set after the components exist. A hidden checkbox keeps its default
        // unselected state.
        ckNaoImpresso.setVisible(relatorio == 2);
    }

    /**
     * Builds the three regions of the content pane: the white header with title and icon (NORTH),
     * the button bar (SOUTH) and the filter body (CENTER). It uses the org.jdesktop.layout
     * GroupLayout, and pack at the end sizes the dialog to its preferred layout.
     */
    private void initComponents() {

        grpFiltro = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButton3 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jRadioButton1 = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdoData = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        txtNumero1 = new componente.EddyNumericField();
        txtNumero2 = new componente.EddyNumericField();
        rdoNumero = new javax.swing.JRadioButton();
        txtTipo = new JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        txtNumCheque1 = new componente.EddyNumericField();
        txtNumCheque2 = new componente.EddyNumericField();
        rdoNumCheque = new javax.swing.JRadioButton();
        txtConta = new JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        ckNaoImpresso = new javax.swing.JCheckBox();

        // Closing the window frees it the same way eventoF5 does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cheques");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("FILTRO DE CHEQUES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Ajuste as configurações do filtro de Cheques");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/folha_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The labels are stacked on the left, and a stretchable gap (preferred 172) pushes the
        // icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 172, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        // The Ok button runs the same path as F6 through jButton2ActionPerformed.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton3.setMnemonic('O');
        jButton3.setText("F5 - Cancelar");
        // The Cancel button runs the same path as F5 through jButton3ActionPerformed.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap that grows with the width keeps both buttons right-aligned, and the
        // separator spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(292, Short.MAX_VALUE)
                .add(jButton3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
        );
        // The separator sits above the buttons, which share a baseline row.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton2)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Gives both buttons the same height.
        jPanel4Layout.linkSize(new java.awt.Component[] {jButton2, jButton3}, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jRadioButton1.setBackground(new java.awt.Color(254, 254, 254));
        // The no-range option starts selected. eventoF6 only tests the other three radio buttons,
        // so this choice adds no range.
        grpFiltro.add(jRadioButton1);
        jRadioButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Sem filtro de intervalo");
        jRadioButton1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel3.setOpaque(false);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("De");

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The mask gives the date a fixed two-two-four digit shape, which is what eventoF6 passes
        // to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        // Any key press in either date field selects rdoData, so typing a date makes the date
        // range active without a click.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Até");

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtData1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel3)
                    .add(jLabel4)
                    .add(txtData2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(0, 0, 0))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        rdoData.setBackground(new java.awt.Color(254, 254, 254));
        grpFiltro.add(rdoData);
        rdoData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoData.setText("Filtrar por data:");
        rdoData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel5.setOpaque(false);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("De");

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Até");

        // An empty decimal format plus integer-only input keeps the text a plain integer for
        // Util.parseSqlInt.
        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumero1.setIntegerOnly(true);
        // A key press here selects rdoNumero, as the date fields do for rdoData.
        txtNumero1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumero1KeyPressed(evt);
            }
        });

        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumero2.setIntegerOnly(true);
        txtNumero2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumero2KeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(txtNumero1, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
            .add(txtNumero2, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jLabel7))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        rdoNumero.setBackground(new java.awt.Color(254, 254, 254));
        grpFiltro.add(rdoNumero);
        rdoNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoNumero.setText("Filtrar por empenho:");
        rdoNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtTipo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // eventoF6 works on these positions and not on the text, so reordering or inserting items
        // changes which filters are built.
        txtTipo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Todos", "Orçamentário", "Extra-orçamentário", "Resto a pagar" }));

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("Tipo de empenho:");

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel6.setOpaque(false);

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("De");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Até");

        // Same integer-only setup as the empenho fields, used for the cheque number bounds.
        txtNumCheque1.setDecimalFormat("");
        txtNumCheque1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumCheque1.setIntegerOnly(true);
        txtNumCheque1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumCheque1KeyPressed(evt);
            }
        });

        txtNumCheque2.setDecimalFormat("");
        txtNumCheque2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumCheque2.setIntegerOnly(true);
        txtNumCheque2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumCheque2KeyPressed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(txtNumCheque1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(txtNumCheque2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel9)
                    .add(jLabel10))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNumCheque1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNumCheque2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        rdoNumCheque.setBackground(new java.awt.Color(254, 254, 254));
        grpFiltro.add(rdoNumCheque);
        rdoNumCheque.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoNumCheque.setText("Filtrar por num. de cheque:");
        rdoNumCheque.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Its items are added later by preencherConta.
        txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckConta.setText("Somente a conta selecionada");
        ckConta.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckNaoImpresso.setBackground(new java.awt.Color(255, 255, 255));
        ckNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckNaoImpresso.setText("Somente cópias não impressas");
        ckNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Left to right, the body holds the three range columns (date, empenho, cheque number)
        // under their radio buttons. The type label, type combo, account checkbox, account combo
        // and unprinted checkbox run full width below.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, jLabel8)
                                        .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                    .add(GroupLayout.LEADING, jPanel3, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(GroupLayout.LEADING, jRadioButton1))
                                                .add(rdoData))
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(rdoNumero)
                                                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(rdoNumCheque, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                    .add(24, 24, 24)))
                            .add(ckConta)
                            .add(ckNaoImpresso))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Top to bottom: separator, no-range radio, the row of three range radios, the range
        // panels, the type label and combo, and the account and unprinted controls.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButton1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdoData, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rdoNumero, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rdoNumCheque, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel8))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckConta)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckNaoImpresso)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred size of all three regions.
        pack();
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF6();
    }

    /**
     * Each of these key handlers only selects the radio button of its own range. Any key press
     * counts, not only digits.
     */
    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        rdoData.setSelected(true);
    }

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        rdoData.setSelected(true);
    }

    private void txtNumero1KeyPressed(java.awt.event.KeyEvent evt) {
        rdoNumero.setSelected(true);
    }

    private void txtNumero2KeyPressed(java.awt.event.KeyEvent evt) {
        rdoNumero.setSelected(true);
    }

    private void txtNumCheque1KeyPressed(java.awt.event.KeyEvent evt) {
        rdoNumCheque.setSelected(true);
    }

    private void txtNumCheque2KeyPressed(java.awt.event.KeyEvent evt) {
        rdoNumCheque.setSelected(true);
    }

    // Variables declaration - do not modify
    private javax.swing.JCheckBox ckConta;
    /**
     * Shown only in report mode 2, and adds the not-yet-printed condition when selected.
     */
    private javax.swing.JCheckBox ckNaoImpresso;
    /**
     * Holds the four range radio buttons, so exactly one is selected at a time.
     */
    private javax.swing.ButtonGroup grpFiltro;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoData;
    private javax.swing.JRadioButton rdoNumCheque;
    private javax.swing.JRadioButton rdoNumero;
    /**
     * Filled by preencherConta. eventoF6 casts the selected item to CampoValor.
     */
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtNumCheque1;
    private componente.EddyNumericField txtNumCheque2;
    private componente.EddyNumericField txtNumero1;
    private componente.EddyNumericField txtNumero2;
    /**
     * Its selected index drives both the exercise condition and the expense-type condition in
     * eventoF6.
     */
    private JComboBox txtTipo;
    // End of variables declaration
}
