/*
 * Lets the user pick either one supplier or all suppliers, then prints or previews a report built
 * from a three-part UNION query over liquidations, payments and variations for the current Global
 * organ and exercise. Typing a code looks up the name on each key release. Leaving the name field
 * runs a similarity search that fills both fields. fornecedor_encontrado records whether the
 * latest lookup succeeded, and leaving the code field clears both fields when it did not. The
 * buttons and the F5/F6/F7 handlers route to fechar or ok, and ok builds the SQL, hands it to
 * RptRegistroEmpenho and then disposes the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import relatorio.RptRegistroEmpenho;

public class DlgRegistroEmpenho extends HotkeyDialog {

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoSelecao;
    private javax.swing.JRadioButton rdoTodos;
    private componente.EddyNumericField txtCodFornecedor;
    private javax.swing.JTextField txtFornecedor;

    /**
     * Read by the Acesso constructor to set the header label; no code here assigns it.
     */
    private String titulo;

    /**
     * Creates new form DlgRegistroEmpenho
     */
    public DlgRegistroEmpenho(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Construtor
     */
    public DlgRegistroEmpenho(Acesso acesso) {
        // Delegates with no parent frame and modal set to true, so the dialog blocks its caller
        // while shown.
        this(null, true);

        // Must run before any use of labTitulo or the other component fields, because they are
        // only created inside initComponents.
        initComponents();

        // Set after the components exist; the listeners that use acesso only fire on user events,
        // which come after construction ends.
        this.acesso = acesso;

        labTitulo.setText(titulo);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three regions of the content pane: a header panel at NORTH, a button bar at SOUTH
        // and the supplier selection body at CENTER.
        buttonGroup = new javax.swing.ButtonGroup();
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
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        rdoSelecao = new javax.swing.JRadioButton();
        rdoTodos = new javax.swing.JRadioButton();

        // Closing the window releases the dialog the same way fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("REGISTRO DE EMPENHO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout puts title and subtitle on the left and the icon on the right, with a
        // stretchable gap of at least 147 between them.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 147, Short.MAX_VALUE)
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

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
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
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar, with the
        // separator spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(89, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // The code field is set to integer-only entry, and its key and focus listeners drive the
        // name lookup and the clearing of invalid codes.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        // Only a focus listener is attached here, so the name search runs when the user leaves the
        // field, not while typing.
        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Selecione o fornecedor");

        rdoSelecao.setBackground(new java.awt.Color(250, 250, 250));
        // Both radio buttons share one ButtonGroup, so selecting one deselects the other; ok
        // relies on this, treating "rdoSelecao not selected" as "all suppliers".
        buttonGroup.add(rdoSelecao);
        rdoSelecao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Single-supplier mode is the default, so the report is filtered by the typed code unless
        // the user switches to rdoTodos.
        rdoSelecao.setSelected(true);
        rdoSelecao.setText("Fornecedor selecionado:");

        rdoTodos.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdoTodos);
        rdoTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoTodos.setText("Todos os fornecedores");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The code field has a fixed width of 44 while the name field stretches from 362, keeping
        // both on one row under their label.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE))))
                    .add(rdoTodos)
                    .add(rdoSelecao))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdoSelecao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdoTodos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(25, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes from the three layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtFornecedorFocusLost
    {
        // Runs a similarity search on the typed name; on a match both fields are overwritten with
        // the chosen code and name, otherwise both are cleared.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodFornecedorKeyReleased
    {
        // Runs on every key release, so typing "12" looks up supplier 1 and then supplier 12, and
        // each lookup updates fornecedor_encontrado.
        if (Util.isInteger(txtCodFornecedor.getText()))
        {
            // The int overload returns the supplier name, or an empty string when none is found,
            // and the result goes straight into the name field.
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else
        {
            // Non-integer text only blanks the name; fornecedor_encontrado keeps the value from
            // the last lookup.
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtCodFornecedorFocusLost
    {
        // Depends on the flag set by the most recent lookup from either field. If the last typed
        // code was not found, leaving the field wipes both the code and the name.
        if (!fornecedor_encontrado)
        {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnVisualizarActionPerformed
    {
        // Passes true, the same value used by the F7 handler.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnImprimirActionPerformed
    {
        // Passes false, the same value used by the F6 handler.
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Eventos dos botões pressionados
     */
    protected void eventoF5()
    {
        fechar();
    }

    protected void eventoF6()
    {
        ok(false);
    }

    @Override
    protected void eventoF7()
    {
        ok(true);
    }
    /**
     * State shared between the two buscarFornecedor overloads, which set it, and
     * txtCodFornecedorFocusLost, which reads it to decide whether to clear the inputs.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Passed to the supplier lookups in Funcao and to the report; it stays null if the dialog is
     * built with the frame constructor alone.
     */
    private Acesso acesso;

    /**
     * Fecha a tela
     *
     */
    private void fechar()
    {
        // Used by Cancelar, F5 and the end of ok, so the dialog closes after every report request.
        dispose();
    }

    /**
     * Builds the report query from the radio selection and the supplier code, shows the report
     * with the visualizar flag and then closes the dialog.
     */
    private void ok(Boolean visualizar)
    {

        String sql = "";

        // The code is normalised for SQL. For example, "0042" becomes 42 through parseInt, while
        // non-integer text is quoted by Util.quotarStr instead.
        String codFornecedor = valorNumerico(txtCodFornecedor.getText());

        // Single-supplier query. Part 1 lists liquidation values dated by the empenho, part 2
        // lists payments with the highest liquidation document of the same ID_REGEMPENHO, and part
        // 3 lists variations of 'EMR' empenhos. The exercise filter is applied to the empenho, the
        // payment and the variation table respectively.
        if (rdoSelecao.isSelected())
        {
            // The INNER JOIN to CONTABIL_LIQUIDACAO keeps only empenhos that have at least one
            // liquidation. UNION drops rows that are identical in every column. ORDER BY 2, 1, 3
            // sorts by date, then by the ORDEM tag '1'/'2'/'3', then by empenho id.
            sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, L.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, L.DOCUMENTO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_FORNECEDOR = " + codFornecedor + "\n"
                    + "UNION\n"
                    + "SELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, P.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, (SELECT max(L.DOCUMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO) AS DOCUMENTO\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN  CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'ERA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_FORNECEDOR = " + codFornecedor + "\n"
                    + "UNION\n"
                    + "SELECT '3' AS ORDEM, V.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, V.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, NULL AS DOCUMENTO\n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA = 'EMR' \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_FORNECEDOR = " + codFornecedor + " ORDER BY 2, 1, 3";

        } else
        {
            // All-suppliers query. It has the same three parts without the supplier filter, but
            // part 1 uses a LEFT JOIN, so empenhos without a liquidation still appear with null
            // VALOR and DOCUMENTO.
            sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, L.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, L.DOCUMENTO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "UNION\n"
                    + "SELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, P.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, (SELECT max(L.DOCUMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO) AS DOCUMENTO\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN  CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'ERA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "UNION\n"
                    + "SELECT '3' AS ORDEM, V.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, V.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, NULL AS DOCUMENTO\n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA = 'EMR' \n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO = " + Global.exercicio
                    + " ORDER BY 8, 2, 1, 3";

        }

        System.out.println(sql);

        // The report receives the raw text of the code field only in single-supplier mode, and
        // null when all suppliers are requested.
        String id_fornecedor = rdoSelecao.isSelected() ? txtCodFornecedor.getText() : null;

        RptRegistroEmpenho rpt = new RptRegistroEmpenho(this, acesso, visualizar, sql, "", "", id_fornecedor);

        rpt.exibirRelatorio();

        // Runs after exibirRelatorio returns, so the dialog closes once the report has been handed
        // off.
        fechar();
    }

    /**
     * Turns a value into an SQL literal. null gives the keyword NULL, integer text is re-rendered
     * through parseInt (for example "007" becomes 7), and any other text is quoted with
     * Util.quotarStr.
     */
    private static String valorNumerico(Object valor)
    {
        if (valor == null)
        {
            return "NULL";
        }
        String texto = String.valueOf(valor);
        if (Util.isInteger(texto))
        {
            return String.valueOf(Integer.parseInt(texto));
        }
        return Util.quotarStr(texto);
    }

    /**
     * Faz a busca pelo nome do fornecedor
     *
     * @param id_fornecedor codigo do fornecedor
     * @return nome do fornecedor
     */
    private String buscarFornecedor(int id_fornecedor)
    {
        // Looks the name up by code within Global.Orgao.id; a null result is treated as "not
        // found".
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);

        if (saida != null)
        {
            // Sets the flag before returning, so the focus-lost handler knows whether the code now
            // shown is valid.
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        // The empty string is written into the name field by the key-release handler, blanking it
        // when the code is unknown.
        return "";
    }

    /**
     * Faz a busca pelo nome do fornecedor
     *
     * @param nome nome do fornecedor
     */
    private void buscarFornecedor(String nome)
    {
        // Returns an array whose index 0 is the supplier code and index 1 is the name, or null
        // when nothing is chosen. "Fornecedores similares" is passed through as a text argument.
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");

        if (fornecedor != null)
        {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else
        {
            // On no match, both fields are cleared and the flag is reset, so a later focus loss on
            // the code field has nothing left to clear.
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
