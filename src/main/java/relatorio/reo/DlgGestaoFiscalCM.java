/*
 * Shows a dialog where the user picks a four-month period, computes a twelve-month net current
 * revenue total from posted revenue entries, and passes that total with the period to
 * RptPessoalGestaoCM for preview or printing. Choosing a period in the combo sets the shared field
 * mes to the closing month (4, 8 or 12) and runs getCorrenteLiquida. That method walks the twelve
 * months ending at mes, which can span two exercise years, and runs one query per month through
 * the private helpers. It adds current revenue and deduction sums and subtracts compensation and
 * contribution sums. The flag iniciando stops combo events raised during construction from
 * starting that calculation. Both report buttons go through ok, which rebuilds the period filter,
 * reads the numeric field, runs the report and then disposes the dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Every query goes through the acesso field, so only the two-argument constructor yields a dialog
 * that can calculate or report.
 */
public class DlgGestaoFiscalCM extends HotkeyDialog {

    private JButton btnImprimir;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel19;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Receives the total from getCorrenteLiquida; ok reads whatever value it holds when a report
     * button is pressed and passes that to the report.
     */
    private EddyNumericField txtValor;
    /**
     * Set only by the two-argument constructor; it stays null when just the frame constructor is
     * used.
     */
    private Acesso acesso;

    /**
     * Builds a header panel in NORTH, a button bar in SOUTH and the period selector with the value
     * field in CENTER, then packs the window to its preferred size. It must run before any other
     * method touches the components, because it is where every one of them is created.
     */
    private void initComponents() {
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
        comboMes = new JComboBox<>();
        txtValor = new EddyNumericField();
        jLabel19 = new JLabel();

        // DISPOSE_ON_CLOSE makes closing the window behave the same as fechar, which also just
        // disposes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // This default title is replaced by the constructor's titulo argument once initComponents
        // returns.
        labTitulo.setText("GESTÃO FISCAL - LEGISLATIVO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o mês e ano");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 46, Short.MAX_VALUE)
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
                        .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione um mês:");

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // These placeholder strings are replaced by preencherQuadrimestre, which the constructor
        // calls right after initComponents.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"1° Quadrimestre", "2° Quadrimestre", "3° Quadrimestre", " "}));
        // Each combo action recalculates the full twelve-month total, running dozens of database
        // queries.
        comboMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });

        // Red bold 14-point text makes the calculated total stand out from the labels.
        txtValor.setForeground(new java.awt.Color(255, 0, 0));
        txtValor.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        txtValor.setName("VALOR");

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel19.setText("Receita Corrente Liquida:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(50, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labMes)
                .addContainerGap(229, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(150, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labMes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(39, 39, 39)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(58, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    } 

    /**
     * ok(false) runs the report with visualizar false; the preview button passes true.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Maps combo index 0, 1 and 2 to closing months 4, 8 and 12. Any other index, such as -1 with
     * nothing selected, leaves mes at its previous value but still recalculates. Example: picking
     * the second period sets mes to 8, so the total covers months 9 to 12 of the previous year
     * plus months 1 to 8 of the current one.
     */
    private void comboMesActionPerformed(java.awt.event.ActionEvent evt) {
        // While the constructor is still filling the combo, acesso may be unset and the period not
        // yet chosen, so the event is ignored.
        if (iniciando) {
            return;
        }
        if (comboMes.getSelectedIndex() == 0) {
            mes = 4;
        } else if (comboMes.getSelectedIndex() == 1) {
            mes = 8;
        } else if (comboMes.getSelectedIndex() == 2) {
            mes = 12;
        }
        System.out.println(mes);
        getCorrenteLiquida();
    }
    /**
     * Closing month of the chosen period, shared by the combo handler, ok and getCorrenteLiquida;
     * the default 4 matches the first period.
     */
    private int mes = 4;
    /**
     * True from construction until preencherQuadrimestre has finished, so combo events fired
     * during setup skip the calculation.
     */
    private boolean iniciando = true;

    /**
     * Only sets parent and modality; it creates no components, so it is useful only as the first
     * step of the other constructor.
     */
    public DlgGestaoFiscalCM(final java.awt.Frame parent, final boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents creates the combo before preencherQuadrimestre fills it,
     * acesso is set before any query could run, and iniciando is cleared only after the fill so
     * its events are ignored.
     */
    public DlgGestaoFiscalCM(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;

        preencherQuadrimestre();
        iniciando = false;

        labTitulo.setText(titulo);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Replaces the placeholder items with three CampoValor entries and then deselects, so no
     * period is chosen and no calculation runs until the user picks one. The codes "1" to "3" are
     * not read in the shown code; ok and the combo handler use the index.
     */
    private void preencherQuadrimestre() {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("1º QUADRIMESTRE", "1"));
        comboMes.addItem(new CampoValor("2º QUADRIMESTRE", "2"));
        comboMes.addItem(new CampoValor("3º QUADRIMESTRE", "3"));
        comboMes.setSelectedIndex(-1);
    }

    /**
     * Turns the selected index into a month range for the report and resets mes to match. Both
     * report buttons use it; visualizar only decides between preview and print. The dialog is
     * disposed afterwards even when the report fails, because fechar follows the try block.
     */
    private void ok(boolean visualizar) {
        String condicao = "";

        // The same organ code that the revenue queries exclude is handed to the report as its
        // condition.
        condicao = "'010000'";
        String quadrimestre = "";

        // Example: index 1 gives quadrimestre "between 5 and 8" and mes 8. With no selection both
        // branches are skipped, quadrimestre stays empty and mes keeps its last value.
        if (comboMes.getSelectedIndex() == 0) {
            quadrimestre = "between 1 and 4";
            mes = 4;
        } else if (comboMes.getSelectedIndex() == 1) {
            quadrimestre = "between 5 and 8";
            mes = 8;
        } else if (comboMes.getSelectedIndex() == 2) {
            quadrimestre = "between 9 and 12";
            mes = 12;
        }

        System.out.println(condicao);
        try {
            // The value comes from the field, not from a fresh calculation, so it reflects the
            // last getCorrenteLiquida run or whatever the field currently holds.
            double valor = txtValor.getDoubleValue();

            RptPessoalGestaoCM rpt = new RptPessoalGestaoCM(acesso, visualizar, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, valor);
            rpt.exibirRelatorio();

        } catch (Exception ex) {
            // Any exception raised while reading the field, building the report or showing it is
            // reported here instead of propagating.
            Util.erro("Falha ao gerar relatorio.", ex);
        }
        fechar();
    }

    /**
     * Builds the total from four blocks of queries, each tied to the same twelve-month window
     * ending at mes. Current revenue and deduction amounts are added; compensation and server
     * contribution amounts are subtracted. Each block first runs a grouping query whose rows
     * decide how many times its twelve-month loop runs, then calls a helper once per month. The
     * result is written to txtValor, so mes and acesso must be set before calling.
     */
    public void getCorrenteLiquida() {
        double total_arrecada = 0.00;
        double valor = 0.00;
        int referencia = mes;
        int ano;

        if (referencia > 1) {
            ano = Global.exercicio - 1;
        } else {
            ano = Global.exercicio;
        }

        double total = 0;

        // Receitas correntes arrecadadas nos 12 meses anteriores à referência
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        // The filter keeps only codes whose first digit is '1' and groups by that digit, so at
        // most one row comes back for the current organ. Only its key column is read later; the
        // VL_ORCADA sum is ignored.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        total = 0;

        // With GROUP BY, no matching fichas means no rows, so this block adds nothing.
        while (qry.next()) {
            // The window starts in the month after the closing month, in the previous year, or in
            // January of exercicio when mes = 12. For
            // example, mes = 4 gives months 5 to 12 of exercicio - 1, then months 1 to 4 of
            // exercicio, which makes 12 in all.
            referencia = mes % 12 + 1;// passo somente para adiantar o contador da referencia

            if (referencia > 1) {
                ano = Global.exercicio - 1;
            } else {
                ano = Global.exercicio;
            }

            total = 0;
            for (int i = 0; i <= 11; i++) {
                // The row's key, '1', is matched against the first character of the S-level code,
                // so each call sums that month's posted entries for codes starting with 1.
                valor = getArrecadada(qry.getString(1), referencia, ano, "S", 1);
                total += valor;
                // After month 12 the window moves into January of the next year: ano goes up and
                // referencia is set to 0, so the increment below makes it 1.
                if (referencia > 11) {
                    ano++;
                    referencia = 0;
                }
                referencia++;

            }
            total_arrecada += total;
        }

        //________________________________________________________________
        //Deduções da Receita para Formação da Receita Corrent Líquida
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
                + "AND fh.ID_ORGAO not in ('010000')\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        // Groups the two-digit U prefixes 95 and 97 across all organs except '010000', so up to
        // two rows come back, and each one runs its own twelve-month loop.
        qry = acesso.newQuery(sql);

        valor = 0;
        referencia = mes;

        if (referencia > 1) {
            ano = Global.exercicio - 1;
        } else {
            ano = Global.exercicio;
        }

        while (qry.next()) {
            referencia = mes % 12 + 1;// passo somente para adiantar o contador da referencia

            if (referencia > 1) {
                ano = Global.exercicio - 1;
            } else {
                ano = Global.exercicio;
            }

            total = 0;
            for (int i = 0; i <= 11; i++) {

                // Uses the row's two-digit prefix on the U level; for years before 2008 the helper
                // ignores it and always uses '97'.
                valor = getArrecadadaDeducao(qry.getString(1), referencia, ano, "U", 2); // Arrecadamento das deduções
                // Sums entries whose A-level code starts with '172401' for the same month and
                // year, then flips its sign.
                double vl_trans = getArrecadada("172401", referencia, ano, "A", 6) * -1; // Valor da Tran. da União para os Estados

                // The larger of the two values is added for the month. Example: valor -100 and
                // vl_trans -30 adds -30; valor 50 and vl_trans -30 adds 50.
                if (valor > vl_trans) {
                    total += valor;
                } else {
                    total += vl_trans;
                }

                if (referencia > 11) {
                    ano++;
                    referencia = 0;
                }
                referencia++;

            }
            // Deduction totals are added, not subtracted, so only negative monthly amounts lower
            // the result.
            total_arrecada += total;
        }

        //______________________________________________________________________________
        // Compensação Financeira Entre Regimes Gerais de Previdencia Social
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'\n"
                + "AND fh.ID_ORGAO not in ('010000') and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        // Filters by the six-digit A-level prefix '192210' and groups by it, so at most one row
        // comes back; only organs with FUNCAO 'F' are counted.
        qry = acesso.newQuery(sql);

        valor = 0;
        referencia = mes;

        if (referencia > 1) {
            ano = Global.exercicio - 1;
        } else {
            ano = Global.exercicio;
        }

        while (qry.next()) {
            referencia = mes % 12 + 1; // passo somente para adiantar o contador da referencia

            if (referencia > 1) {
                ano = Global.exercicio - 1;
            } else {
                ano = Global.exercicio;
            }

            total = 0;
            for (int i = 0; i <= 11; i++) {

                // The helper takes only month and year, so the query row only decides whether this
                // loop runs.
                valor = getSomaCompensacao(referencia, ano);
                total += valor;
                if (referencia > 11) {
                    ano++;
                    referencia = 0;
                }
                referencia++;

                // Prints the running sum after each month in Brazilian number format.
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(total));
            }
            // The twelve-month compensation sum is subtracted from the running total.
            total_arrecada -= total;
        }

        // RECEITA DE CONTRIBUIÇÕES DOS SERVIDORES PARA O PLANO DE PREVIDENCIA
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')\n"
                + "AND fh.ID_ORGAO not in ('010000') and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        // Matches three eight-digit S-level codes but groups by the four-digit A-level prefix, so
        // one row is returned for each distinct prefix.
        qry = acesso.newQuery(sql);

        valor = 0;
        referencia = mes;

        if (referencia > 1) {
            ano = Global.exercicio - 1;
        } else {
            ano = Global.exercicio;
        }

        // The twelve-month subtraction runs once for every row returned; the row's columns are
        // never read.
        while (qry.next()) {
            referencia = mes % 12 + 1; // passo somente para adiantar o contador da referencia

            if (referencia > 1) {
                ano = Global.exercicio - 1;
            } else {
                ano = Global.exercicio;
            }

            total = 0;
            for (int i = 0; i <= 11; i++) {

                // The helper matches the broader four-digit S-level prefix '1210', not the three
                // codes used in the query above.
                valor = getSomaContribuicao(referencia, ano);
                total += valor;

                if (referencia > 11) {
                    ano++;
                    referencia = 0;
                }
                referencia++;

                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(total));
            }
            total_arrecada -= total;
        }

        // The total is shown unrounded; ok later reads it back from this field.
        txtValor.setValue(total_arrecada);
    }

    /**
     * Sums posted REO and ROA entries in the given month of exercise ano for S-level codes
     * starting with '1210'. Only organs with FUNCAO 'F' count, organ '010000' is left out, and U
     * prefixes 95 and 97 are excluded. The mes parameter shadows the field of the same name.
     */
    private double getSomaContribuicao(int mes, int ano) {
        String where_sql = "";
        where_sql = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' ";
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // The \s escape keeps a space before the appended year, since text blocks strip trailing
        // spaces. The year limits the exercise, while EXTRACT limits the calendar month of the
        // entry date.
        String sql = """
                     SELECT SUM(L.VALOR)
                     FROM CONTABIL_LANCTO_RECEITA L
                     INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO
                     INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO
                     INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA
                     INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE
                     WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO =\s""" + ano
                + where_sql
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND fh.ID_ORGAO not in ('010000')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Returns 0 only when the query yields no row; otherwise the first column is returned as a
        // double.
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Works like getSomaContribuicao, but matches S-level codes starting with '192210'. It is
     * called once per month by the compensation block of getCorrenteLiquida.
     */
    private double getSomaCompensacao(int mes, int ano) {
        String where_sql = "";
        where_sql = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = """
                     SELECT SUM(L.VALOR)
                     FROM CONTABIL_LANCTO_RECEITA L
                     INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO
                     INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO
                     INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA
                     INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE
                     WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO =\s""" + ano
                + where_sql
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND fh.ID_ORGAO not in ('010000')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums posted REO and ROA entries for one month and exercise year, matching the first quant
     * characters of the code at the alias level. Unlike the other helpers it has no FUNCAO filter
     * and excludes U prefix '92' instead of 95 and 97, because 95 and 97 are exactly the prefixes
     * it is asked to sum.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String where_sql = "";
        // Before 2008 the id argument is ignored and '97' is matched instead. Example: id '95'
        // with ano 2007 still sums the '97' codes.
        if (ano < 2008) {
            where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = """
                     SELECT SUM(L.VALOR)
                     FROM CONTABIL_LANCTO_RECEITA L
                     INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO
                     INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO
                     INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA
                     INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE
                     WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO =\s""" + ano
                + where_sql
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND fh.ID_ORGAO not in ('010000')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums posted REO and ROA entries for one month of exercise ano, matching the first quant
     * characters of the code at the given alias level, across all organs except '010000' and
     * excluding U prefixes 95 and 97. alias and quant are placed into the SQL text as given, so
     * they must name a joined alias and a valid length.
     */
    private double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String where_sql = "";

        // id is quoted by Util.quotarStr, while alias and quant are concatenated directly.
        where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = """
                     SELECT SUM(L.VALOR)
                     FROM CONTABIL_LANCTO_RECEITA L
                     INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO
                     INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO
                     INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA
                     INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE
                     INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE
                     WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO =\s""" + ano
                + where_sql
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND fh.ID_ORGAO not in ('010000')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }
}
