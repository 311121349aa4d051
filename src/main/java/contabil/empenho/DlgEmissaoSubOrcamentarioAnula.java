/*
 * Lets the user choose which annulled sub-empenho records to print or preview, builds the report
 * SQL and hands it to RptEmissaoSubEmpenhoAnula. The Acesso constructor builds the widgets, sizes
 * and centres the dialog, and fixes a WHERE clause for the current exercise, the current órgão and
 * type 'SOA'. On print or preview, visualizar checks the input and calls montarRelatorio to
 * rebuild the SELECT and the filter-specific AND clause. It then passes sql + where + and to the
 * report, shows it and disposes the dialog. Typing in the first number field or the first date
 * field selects the matching filter radio.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;

import relatorio.RptEmissaoSubEmpenhoAnula;

/**
 * A HotkeyDialog, so the eventoF5/F6/F7 overrides below run on the function keys, alongside the
 * buttons that carry the same labels.
 */
public class DlgEmissaoSubOrcamentarioAnula extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private ButtonGroup buttonGroup;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdNaoImpresso;
    private javax.swing.JRadioButton rdNumero;
    private javax.swing.JRadioButton rdPeriodo;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtEmpenho1;
    private componente.EddyNumericField txtEmpenho2;
    private String id_unidade;

    /**
     * Creates and lays out every widget and ends with pack(); the Acesso constructor calls it
     * before centralizar_form, which then replaces the packed size with a fixed one.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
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
        txtEmpenho1 = new EddyNumericField();
        txtEmpenho2 = new EddyNumericField();
        rdNumero = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        rdNaoImpresso = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();

        // Closing the window disposes it, the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window gains focus the cursor goes back to the first empenho number field.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE ANULAÇÃO DE SUB-EMPENHO");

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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes the dialog; no query is built.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print passes false to visualizar, where it is forwarded to the report as its ver flag.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Preview passes true to visualizar; apart from that flag the path is the same as
        // printing.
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
                .addContainerGap(58, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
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

        txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
        // No decimal format and integer-only input keep this a whole number, which montarRelatorio
        // reads with Long.parseLong.
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName(""); // NOI18N
        // Releasing a key here selects rdNumero, so typing a number switches the filter to "by
        // number" without a click.
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        // The second number field has no key listener, so typing only here leaves the current
        // radio selection unchanged.
        txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName(""); // NOI18N

        // All three radios share buttonGroup, so only one filter can be selected at a time, and
        // montarRelatorio checks them in order.
        buttonGroup.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNumero.setText("Por número");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNumero.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdNumero.setOpaque(false);

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("-");

        buttonGroup.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // "Only not printed" is the default filter, so the group always has a selection even
        // before the user clicks.
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os não impressos");
        rdNaoImpresso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNaoImpresso.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdNaoImpresso.setOpaque(false);

        buttonGroup.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Por Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdPeriodo.setOpaque(false);

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Dates are typed day/month/year in this mask and converted with Util.brToJavaDate when
        // the period clause is built.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Pressing a key in the start date selects rdPeriodo; the end date field has no such
        // listener.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(rdNumero)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, rdNaoImpresso))
                .addContainerGap(164, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdPeriodo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(120, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(rdNaoImpresso)
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rdPeriodo))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the layout, but centralizar_form sets a fixed size right
        // after it.
        pack();
    }//GEN-END:initComponents

    /**
     * Switches the filter to "by period" when the user starts typing a start date.
     */
    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        if (!rdPeriodo.isSelected()) {
            rdPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * Switches the filter to "by number" when the user types in the first empenho field.
     */
    private void txtEmpenho1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyReleased
        if (!rdNumero.isSelected()) {
            rdNumero.setSelected(true);
        }
    }//GEN-LAST:event_txtEmpenho1KeyReleased

    /**
     * Runs on every focus gain, including a return from a report window, and moves focus back to
     * the first number field.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
        txtEmpenho1.requestFocus();
    }//GEN-LAST:event_formWindowGainedFocus

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 only closes, like the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 disposes the window first and then prints. dispose only releases the window, so the radio
     * and text values that visualizar reads are still there. visualizar disposes again at its end.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * F7 follows the F6 path but passes true, the same flag the preview button sends.
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }
    /**
     * The report query is always sql + where + and, in that order. where is set once in the
     * constructor, while sql and and are rebuilt by montarRelatorio on every print or preview.
     */
    private String where = "";
    private String and = "";
    /**
     * Passed unchanged to the report, which runs the query.
     */
    private Acesso acesso; //DAO
    String sql = "";
    private int relatorio;

    /**
     * Only sets parent and modality and builds no widgets; the Acesso constructor chains here with
     * a null parent and modal true.
     */
    public DlgEmissaoSubOrcamentarioAnula(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Uses a fixed 376x265 size and centres it. On a 1366x768 screen, x = (1366 - 376) / 2 = 495
     * and y = (768 - 265) / 2 = 251, with the int cast and integer division dropping the half.
     */
    public void centralizar_form() {
        //Dimensiona o formulário
        this.setSize(376, 265);
        //Obtem a resolução do sistema
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * initComponents must run before centralizar_form and before anything reads the widgets. The
     * exercise and órgão are read from Global here, once, so a later change in Global does not
     * reach an already open dialog.
     */
    public DlgEmissaoSubOrcamentarioAnula(Acesso acesso, int relatorio) {
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.relatorio = relatorio;

        where = "WHERE E.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA = 'SOA' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
    }

    /**
     * Disposes the dialog; used by Cancel, F5, F6, F7 and the end of visualizar.
     */
    public void fechar() {
        this.dispose();
    }

    /**
     * Only the "by number" filter is checked, and only for an empty first field. An empty second
     * field is allowed and becomes 0 in montarRelatorio.
     */
    private void visualizar(boolean ver) {
        if (rdNumero.isSelected() && txtEmpenho1.getText().trim().length() == 0) {
            Util.mensagemAlerta("Informe o número do empenho.");
            return;
        }
        // Has to run before the concatenation below, because it resets and and rebuilds sql from
        // the current radio selection.
        montarRelatorio();
        // Writes the full query to standard output each time a report is built.
        System.out.println(sql + where + and);
        // ver and acesso are passed through unchanged; the report receives the whole SQL text.
        RptEmissaoSubEmpenhoAnula rpt = new RptEmissaoSubEmpenhoAnula(this, acesso, ver, sql + where + and);
        rpt.exibirRelatorio();
        // The dialog closes after the report call, so each print or preview opens a fresh dialog
        // next time.
        fechar();
    }

    /**
     * Builds the SELECT/FROM text and the AND clause. VALOR * -1 flips the sign, so a stored 150
     * shows as -150. ID_APLICACAO takes E.ID_RECURSO unless it is null, then falls back to the
     * ficha's FH.ID_APLICACAO. The EMO join finds the row with NUMERO 0 and type 'EMO' for the
     * same ID_EMPENHO. The SEO join finds the type 'SEO' row with the same NUMERO. Both are inner
     * joins, so an annulment without either row is left out. The liquidação join takes only rows
     * with ANULACAO 'N' and gives one output row for each match. U is the parent of the executing
     * unit EX. The text ends with a newline, so where appends on a fresh line.
     */
    private void montarRelatorio() {
        and = "";
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, L.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO,\n"
                + "E.HISTORICO, E.VALOR * -1 as VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE, EMO.ID_COMPRA, \n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, EMO.ID_SUBELEMENTO, E.VL_ORIGINAL, E.ID_PROCESSO, E.ID_LICITACAO, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, EMO.ID_COMPRA, E.ID_CONTRATO, FH.ID_REGFUNCAO, SEO.ID_REGEMPENHO, E.ID_FORNECEDOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_EMPENHO EMO ON EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.NUMERO = 0 AND EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.TIPO_DESPESA = 'EMO'\n"
                + "INNER JOIN CONTABIL_EMPENHO SEO ON SEO.ID_ORGAO = E.ID_ORGAO AND SEO.ID_EXERCICIO = E.ID_EXERCICIO AND SEO.NUMERO = E.NUMERO AND SEO.ID_EMPENHO = E.ID_EMPENHO AND SEO.TIPO_DESPESA = 'SEO'\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = SEO.ID_REGEMPENHO AND L.ANULACAO = 'N'\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // The "by number" filter. An empty second field gives NUMERO 0. For example, 123 with a
        // blank second field adds AND E.ID_EMPENHO = 123 AND E.NUMERO = 0. Text that is not digits
        // would make Long.parseLong throw NumberFormatException.
        if (rdNumero.isSelected()) {
            long Numero = txtEmpenho2.getText().trim().length() == 0 ? 0 : Long.parseLong(txtEmpenho2.getText().trim());
            long Empenho = Long.parseLong(txtEmpenho1.getText().trim());
            and += " AND E.ID_EMPENHO = " + Empenho + " AND E.NUMERO = " + Numero + '\n';
        } else if (rdNaoImpresso.isSelected()) {
            // The "not printed" filter keeps rows whose OPERADOR is the logged-in user's login and
            // whose IMPRESSO is 'N'.
            and += "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND E.IMPRESSO = 'N' " + '\n';
        } else if (rdPeriodo.isSelected()) {
            // The "by period" filter. BETWEEN includes both dates. Each masked day/month/year text
            // goes through Util.brToJavaDate and is then quoted by Util.quotarStr before being
            // added.
            and += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }
    }
}
