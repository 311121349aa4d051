/*
 * Dialog that asks which expense fichas to report on and then launches a ficha balance report for
 * the current organ and fiscal year, either printed or previewed. The constructor fills two unit
 * combos from CONTABIL_UNIDADE: one with type 'U' units and one with type 'E' units, each loaded
 * in its own short transaction taken from the shared Acesso. Buttons and the F5/F6/F7 hotkeys all
 * end in fechar or ok. ok turns the selected radio button into a WHERE and ORDER BY, assembles one
 * of two SELECTs with balance subqueries, counts the matching fichas, and hands SQL, count and
 * preview flag to RptFichaSaldo or, in the by-action mode, to RptFichaSaldoAcao together with a
 * percentage. The dialog disposes itself once a report has been attempted.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import java.sql.ResultSet;
import java.sql.SQLException;

import relatorio.RptFichaSaldo;
import relatorio.RptFichaSaldoAcao;

public class DlgSaldoFichaDespesa extends HotkeyDialog {

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoAcao;
    private javax.swing.JRadioButton rdoExecutora;
    private javax.swing.JRadioButton rdoTodasUnidades;
    private javax.swing.JRadioButton rdoUnidade;
    /**
     * Combo of executing units (type 'E'). Its items are CampoValor objects whose id is the
     * unmasked unit code, which ok compares against FD.ID_UNIDADE.
     */
    private javax.swing.JComboBox txtExecutora;
    /**
     * Combo of administrative units (type 'U'). Its items are CampoValor objects whose id is the
     * unmasked unit code, which ok compares against U.ID_UNIDADE.
     */
    private javax.swing.JComboBox txtUnidade;
    /**
     * Integer-only field that ok reads only in the by-action mode, as the percentage handed to
     * RptFichaSaldoAcao.
     */
    private componente.EddyNumericField txtValor;

    // Referencia ao controlador de acesso
    private Acesso acesso;

    /**
     * Builds the three regions of the content pane with org.jdesktop GroupLayout: a header panel
     * at NORTH, the button bar at SOUTH and the option body at CENTER. It must run before the
     * combos are filled, because preencherUnidade and preencherExecutora add items to components
     * created here.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        txtUnidade = new javax.swing.JComboBox<>();
        rdoUnidade = new javax.swing.JRadioButton();
        rdoTodasUnidades = new javax.swing.JRadioButton();
        txtExecutora = new javax.swing.JComboBox<>();
        rdoExecutora = new javax.swing.JRadioButton();
        rdoAcao = new javax.swing.JRadioButton();
        txtValor = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE makes the window's close button release the dialog, just as fechar
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR SALDO DA FICHAS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(labTitulo)
            .add(jLabel2))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 119, Short.MAX_VALUE)
            .add(jLabel6)
            .addContainerGap())
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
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
            .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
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
            .addContainerGap(91, Short.MAX_VALUE)
            .add(btnImprimir)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnVisualizar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        txtUnidade.setName("ID_UNIDADE"); // NOI18N
        txtUnidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtUnidadeActionPerformed(evt);
            }
        });

        rdoUnidade.setBackground(new java.awt.Color(255, 255, 255));
        // All four radio buttons share buttonGroup1, so only one filter mode can be selected at a
        // time. ok tests rdoUnidade, rdoExecutora and rdoAcao, and treats anything else, that is
        // rdoTodasUnidades, as no unit filter.
        buttonGroup1.add(rdoUnidade);
        rdoUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoUnidade.setText("Somente as da unidade administrativa:");
        rdoUnidade.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdoTodasUnidades.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdoTodasUnidades);
        rdoTodasUnidades.setFont(new java.awt.Font("Dialog", 0, 11));
        // Selected by default, so ok run without any user change reports every ficha of the organ
        // and year.
        rdoTodasUnidades.setSelected(true);
        rdoTodasUnidades.setText("Todas as unidades");
        rdoTodasUnidades.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtExecutora.setFont(new java.awt.Font("Dialog", 0, 11));
        // Both combos carry the same component name "ID_UNIDADE"; ok reads each one through its
        // own field, not by name.
        txtExecutora.setName("ID_UNIDADE"); // NOI18N
        txtExecutora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExecutoraActionPerformed(evt);
            }
        });

        rdoExecutora.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdoExecutora);
        rdoExecutora.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoExecutora.setText("Somente as da unidade executora:");
        rdoExecutora.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdoAcao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdoAcao);
        rdoAcao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoAcao.setText("Por Ação ");
        rdoAcao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtValor.setForeground(new java.awt.Color(0, 0, 255));
        txtValor.setDecimalFormat("");
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Set to integer-only because ok parses this text with Integer.parseInt. An empty field
        // still makes that parse throw, which ok reports as a missing percentage.
        txtValor.setIntegerOnly(true);
        txtValor.setName(""); // NOI18N

        jLabel1.setText("Percentual do Limite de suplementação:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(rdoTodasUnidades))
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(rdoUnidade))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(27, 27, 27)
            .add(txtUnidade, 0, 367, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(rdoExecutora))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(22, 22, 22)
            .add(txtExecutora, 0, 372, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(rdoAcao)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(17, 17, 17)
            .add(jLabel1)))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 49, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(rdoTodasUnidades, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(rdoUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(rdoExecutora, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtExecutora, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(rdoAcao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(jLabel1)
            .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set in the layouts; the constructor calls
        // centralizar only after this.
        pack();
    }

    private void txtUnidadeActionPerformed(java.awt.event.ActionEvent evt) {                                           
}                                          

    /**
     * Preview button: passes visualizar = true down to the report. F7 runs the same path.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {                                              
      ok(true);
    }                                             

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        fechar();
    }                                           

    /**
     * Print button: passes visualizar = false, the same path as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {                                            
        ok(false);
    }                                           

    private void txtExecutoraActionPerformed(java.awt.event.ActionEvent evt) {
    }                                           

    /**
     * F5 mirrors the Cancelar button and closes the dialog without running any query.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 and F7 repeat the Imprimir and Visualizar buttons, so keyboard and mouse produce
     * identical reports.
     */
    protected void eventoF6() {
         ok(false);
    }

    @Override
    protected void eventoF7() {
                ok(true);
    }

    /**
     * Builds only the bare dialog, with no components, units or Acesso set. The Acesso constructor
     * is the one that produces a usable screen.
     */
    public DlgSaldoFichaDespesa(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. acesso is stored before the fill methods call acesso.novaTransacao, and
     * initComponents runs before them so the combos exist to receive items.
     */
    public DlgSaldoFichaDespesa(Acesso acesso) {
        this(null, true);
        this.acesso = acesso;
        initComponents();
        preencherUnidade();
        preencherExecutora();
        // centralizar runs last, after pack inside initComponents has fixed the dialog size.
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Loads the administrative units (TIPO_UNIDADE 'U') of the current exercicio and organ into
     * txtUnidade, ordered by code. A query failure is reported through Util.erro and leaves in the
     * combo whatever rows were added before the error. The transaction is closed in every case.
     */
    private void preencherUnidade() {

        // The exercicio is concatenated as is, while the organ id goes through Util.quotarStr,
        // matching how ok builds its own filter.
        String sql =
                "select ID_UNIDADE, NOME \n" +
                "from CONTABIL_UNIDADE \n" +
                "where TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + Global.exercicio +
                "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_UNIDADE ";

        //Requisita disponibilidade
        EddyConnection trans = acesso.novaTransacao();

        try {

            ResultSet qry = trans.createEddyStatement().executeQuery(sql);

            while (qry.next()) {
                // The label is the code formatted by Util.mascarar with the pattern "##.##.##",
                // followed by the name. The id kept in CampoValor is the unformatted code from
                // column 1, which is the value ok puts into its filter.
                txtUnidade.addItem(new CampoValor(
                        Util.mascarar("##.##.##", qry.getString(1)) + " - "
                                + qry.getString(2), qry.getString(1)));
            }

        } catch (Exception e) {
            Util.erro("Falha ao obter unidades. ", e);
        } finally {
            try {
                // Closing in finally releases the transaction whether the loop ends normally or an
                // error was reported. A failure to close is only printed.
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Same as preencherUnidade, but for executing units (TIPO_UNIDADE 'E') into txtExecutora, with
     * the same error and close handling.
     */
    private void preencherExecutora() {

        String sql =
                "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_UNIDADE ";

        //Requisita disponibilidade
        EddyConnection trans = acesso.novaTransacao();

        try {
            ResultSet qry = trans.createEddyStatement().executeQuery(sql);

            while (qry.next()) {
                txtExecutora.addItem(new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " - "
                        + qry.getString(2), qry.getString(1)));
            }

        } catch (Exception e) {
            Util.erro("Falha ao obter unidades. ", e);

        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Builds and runs the report in this order: a filter from the radio buttons, the ordering, the
     * report SELECT, a count query with the same filter, then the report itself. visualizar is
     * passed unchanged to the report class. The dialog closes afterwards unless the by-action
     * percentage is missing.
     */
    private void ok(boolean visualizar) {

        //clausula where
        String where = "where FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FD.ID_EXERCICIO = " + Global.exercicio;
        // The administrative-unit choice filters on U, the parent of the ficha's executing unit,
        // so it covers every executing unit under that unit. The executing-unit choice filters on
        // the ficha's own FD.ID_UNIDADE. Both need the chosen combo to hold a selected item, since
        // its CampoValor is cast and read directly.
        if (rdoUnidade.isSelected()) {
            where += " and U.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId());
        } else if (rdoExecutora.isSelected()) {
            where += " and FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtExecutora.getSelectedItem()).getId());
        }


        //Definir ordenacao
        String orderby = "";
        // By-action order groups the fichas of each administrative unit by project code; the other
        // modes group them by executing unit. For example, two fichas under the same U with
        // projects 2001 and 1001 come out 1001 first here, whatever their executing units. The
        // leading newline puts ORDER BY on its own line after the where clause.
        if (rdoAcao.isSelected()) {
            orderby = "\norder by U.ID_UNIDADE, FD.ID_PROJETO, FD.ID_FICHA";
        } else {
            orderby = "\norder by U.ID_UNIDADE, E.ID_UNIDADE, FD.ID_FICHA";
        }

        //montar sql
        String sql_reserva = "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S') AS RESERVA";
        // The credit total has no alias because it is embedded twice: inside the DOTACAO
        // expression and, in the by-action query, as the MOVIMENTO column. Like the reserve total
        // built just before it, which sums only rows with ATIVO = 'S', coalesce turns a ficha with
        // no rows into 0.00 instead of NULL.
        String sql_credito = "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO and CR.ID_EXERCICIO = FD.ID_EXERCICIO)";
        // The current allotment is the budgeted value plus credits. VL_ORCADA 1000.00 with credits
        // of 200.00 and -50.00 gives DOTACAO 1150.00. Without the coalesce, a ficha with no
        // credits would yield NULL here, since adding NULL in SQL gives NULL.
        String sql_dotacao = "FD.VL_ORCADA + " + sql_credito + " as DOTACAO";
        // The committed total sums only empenhos of types 'EMO' and 'EOA' for the same ficha,
        // organ and year. Inside this subquery the alias E names CONTABIL_EMPENHO and hides the
        // outer join alias E used for the executing unit.
        String sql_empenhada = "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA";

        String sql = "";
        // Standard layout: CODIGO joins function, subfunction, program and project, plus the
        // project name, into one text. Each row carries DOTACAO, EMPENHADA, RESERVA and both unit
        // labels for RptFichaSaldo. SF is the ficha's subfunction, its parent row F is the
        // function, and U is the parent of the executing unit E.
        if (!rdoAcao.isSelected()) {
            sql =
                    "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA || ' - ' || FD.ID_PROJETO|| ' ' ||P.NOME as CODIGO, \nFD.ID_FICHA as FICHA, \nD.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
                    sql_dotacao + ", \n" +
                    sql_empenhada + ", \n" +
                    sql_reserva + "\n" +
                    ", U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE, E.ID_UNIDADE || ' - ' || E.NOME as EXECUTORA\n" +
                    "from CONTABIL_FICHA_DESPESA FD\n" +
                    "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FD.ID_PROJETO and P.ID_ORGAO = FD.ID_ORGAO and P.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                    "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n";
        } else {
            // By-action layout: the project gets its own ACAO column. RESERVA and the
            // executing-unit label are left out, and MOVIMENTO (credits alone) and the raw
            // VL_ORCADA are added. These are the columns handed to RptFichaSaldoAcao. The join
            // chain is the same as in the standard query.
            sql =
                    "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA as CODIGO, FD.ID_PROJETO|| ' ' ||P.NOME as ACAO, \n" +
                    "FD.ID_FICHA as FICHA, \n" +
                    "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
                    sql_dotacao + ", \n" +
                    sql_empenhada + ", \n" +
                    sql_credito + " as MOVIMENTO, \n" +
                    "FD.VL_ORCADA, \n" +
                    "\n" +
                    "U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE\n" +
                    "from CONTABIL_FICHA_DESPESA FD\n" +
                    "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FD.ID_PROJETO and P.ID_ORGAO = FD.ID_ORGAO and P.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                    "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n";
        }

        // The where string starts with the keyword itself and orderby starts with a newline, so
        // plain concatenation after the last join line gives FROM/JOINs, then WHERE, then ORDER
        // BY.
        sql = sql + where + orderby;

        // Prints the final statement to standard output on each run.
        System.out.println(sql);

        // The count query reuses the same where string. It must still join E and U, because the
        // administrative-unit filter refers to U.ID_UNIDADE. It runs in its own transaction, which
        // is closed before the report is built.
        String sql_ =
                "select count(*) from CONTABIL_FICHA_DESPESA FD\n" +
                "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                where;
        EddyConnection trans = acesso.novaTransacao();

        // Stays 0 if the count query fails. The error is only printed, and the report is still
        // built with qtde 0.
        int qtde = 0;

        try {
            ResultSet qry = trans.createEddyStatement().executeQuery(sql_);
            // count(*) returns exactly one row, so a single next() is enough.
            qry.next();
            qtde = qry.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Standard mode: RptFichaSaldo receives the access, SQL, preview flag and count. The
        // dialog is disposed in finally, so it closes whether the report succeeds or Util.erro
        // reports a failure.
        if (!rdoAcao.isSelected()) {

            //Preparar relatorio
            RptFichaSaldo rpt = new RptFichaSaldo(acesso, sql, visualizar, qtde);

            try {
                //Exibir relatório
                rpt.exibirRelatorio();
            } catch (Exception e) {
                Util.erro("Falha ao preparar relatório.", e);
            } finally {
                //Fechar a tela de opcoes
                fechar();
            }
        } else {
            //Preparar relatorio
            int percentual;
            try {
                // The percentage is read only in by-action mode and only after the count query has
                // run. " 15 " trims to 15, while an empty or non-numeric field throws
                // NumberFormatException.
                percentual = Integer.parseInt(txtValor.getText().trim());
            } catch (NumberFormatException e) {
                // Returning here skips fechar, so the dialog stays open for the user to type the
                // percentage and try again.
                Util.mensagemAlerta("Informe o valor percentual!");
                return;
            }
            // Same pattern as the standard branch, with the parsed percentage as an extra
            // argument; the dialog again closes in finally.
            RptFichaSaldoAcao rpt = new RptFichaSaldoAcao(acesso, sql, visualizar, qtde, percentual);

            try {
                //Exibir relatório
                rpt.exibirRelatorio();
            } catch (Exception e) {
                Util.erro("Falha ao preparar relatório.", e);
            } finally {
                //Fechar a tela de opcoes
                fechar();
            }
        }
    }
}
