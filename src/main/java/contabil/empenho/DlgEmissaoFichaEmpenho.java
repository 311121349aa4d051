/*
 * Collects an empenho number and an optional exercise year, builds one SQL query that fetches that
 * empenho together with its ficha, unidades, fornecedor, compra, RCMS, convênio, contrato and
 * modalidade data, and passes it to RptEmissaoFichaEmp to print or preview. The Imprimir and
 * Visualizar buttons, and keys F6 and F7, all lead to ok with visualizar false or true. Cancelar
 * and F5 dispose the dialog. ok reads both fields through getNumeroEmpenho and getExercicio, so
 * initComponents must already have built them; only the Acesso constructor does that. The acesso
 * object stored there is handed to the report unchanged.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import relatorio.RptEmissaoFichaEmp;

/**
 * Overrides HotkeyDialog's eventoF5, eventoF6 and eventoF7 so that these keys do exactly what the
 * Cancelar, Imprimir and Visualizar buttons do.
 */
public class DlgEmissaoFichaEmpenho extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private EddyNumericField txtExercicio;
    private EddyNumericField txtNumero;
    /**
     * Set only by the Acesso constructor and passed straight to the report in ok; it stays null
     * when the dialog is built through the Frame constructor.
     */
    Acesso acesso;

    /**
     * Builds three regions of the content pane: header panel at NORTH, button bar at SOUTH, entry
     * form at CENTER. pack at the end then sizes the window from their preferred sizes, since the
     * dialog is not resizable.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        jLabel2 = new javax.swing.JLabel();
        txtExercicio = new componente.EddyNumericField();

        // Closing the window frees it in the same way as fechar, so Cancelar, F5 and the window
        // close button all end the dialog identically.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Emiss\u00e3o ficha de empenho");

        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null and the ImageIcon constructor fails, which aborts construction of the dialog.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title on the left and icon pushed to the right by a gap that can grow from 101 pixels to
        // any width, with the separator spanning the full width underneath.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 101, Short.MAX_VALUE)
                .add(jLabel6))
            .add(jSeparator1)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .add(0, 27, Short.MAX_VALUE))
                    .add(jLabel6, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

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
        // The leading container gap (minimum 34, unbounded) absorbs any extra width, so the three
        // buttons stay right-aligned in the order Imprimir, Visualizar, Cancelar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(34, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar)
                    .add(btnImprimir)
                    .add(btnCancelar))
                .add(15, 15, 15))
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // White body panel holding the two labelled number fields.
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        // jPanel3 has no children; it only reserves an empty 15 by 35 block to the right of the
        // fields.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 15, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 35, Short.MAX_VALUE)
        );
        jLabel1.setText("N\u00famero do empenho:");

        // Both fields accept integers only and have no decimal format, because their text is
        // placed unquoted into the SQL as a number.
        txtNumero.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");

        jLabel2.setText("Exerc\u00edcio: ");

        txtExercicio.setForeground(new java.awt.Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The fields sit in a TRAILING parallel group, so the two 80-pixel fields line up on their
        // right edge even though the two labels differ in width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(72, 72, 72)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(49, Short.MAX_VALUE))
        );
        // Each label shares a baseline with its 21-pixel-high field, and the number row sits above
        // the exercise row.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2))))
                .addContainerGap(41, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar passes true, so the report is shown on screen rather than sent to print.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Imprimir passes false, so the report goes to print rather than to preview.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }
    int n_tent=0;

    /**
     * Calls only super and does not build the components. Any instance created this way alone
     * would fail as soon as ok or a getter touched the null fields.
     */
    public DlgEmissaoFichaEmpenho(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains to the parentless, non-modal constructor, then builds the UI and keeps acesso for the
     * report call in ok.
     */
    public DlgEmissaoFichaEmpenho(Acesso acesso, String titulo) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Also used by ok after a successful report, so the dialog closes only once the report has
     * been shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Validates the number, picks the exercise, assembles the query from sql plus where (cmd and
     * ord are empty), and runs the report with the visualizar flag chosen by the caller.
     */
    private void ok(Boolean visualizar) {
        // getNumeroEmpenho returns the string "NULL" for an empty field, so this comparison is the
        // test for "no number entered". That case falls through to the alert at the end.
        if (!getNumeroEmpenho().equals("NULL")) {
            String exercicio = "";
            // A blank exercise field falls back to Global.exercicio, so the current working
            // exercise is used unless the user types another one.
            if (getExercicio().equals("NULL")) {
                exercicio = Util.parseSqlInt(Global.exercicio);
            } else {
                exercicio = Util.parseSqlInt(getExercicio());
            }
            System.out.println(exercicio);
            // Example: number 15 with a blank exercise gives "WHERE E.ID_EMPENHO =15 AND
            // E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = <quoted Global.Orgao.id> AND E.ID_EXERCICIO
            // = <Global.exercicio>". The query is restricted to type EMO within the current órgão,
            // and only the órgão id is quoted.
            String where = "WHERE E.ID_EMPENHO =" + getNumeroEmpenho() + " AND E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + exercicio;
            String cmd = "";
            String ord = "";
            // LEFT JOINs keep the empenho row even when ficha, fornecedor, compra, RCMS, convênio
            // or contrato are absent; those columns then come back null. The INNER JOIN on
            // LICITACAO_MODALIDADE drops the empenho entirely when its ID_MODALIDADE has no match.
            // ID_APLICACAO takes E.ID_RECURSO and falls back to the ficha's ID_APLICACAO when that
            // is null. The string ends with a newline so the appended WHERE starts on its own
            // line.
            String sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA,\nE.ID_CONVENIO, C.ID_RCMS, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO,\nE.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE, CON.ID_PARENTE, \nEX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL,\nE.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO,\nE.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO,\nF.NUMERO AS NUM_FORNECEDOR, E.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO,\nR.PLACA_VEICULO, F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR, \nCC.DT_VIGENCIA_INICIAL, CC.DT_PRORROGA_INICIAL, CC.DT_PRORROGA_FINAL, CC.DT_VIGENCIA_FINAL, CC.NUM_PROCESSO, CC.DT_ASSINATURA, \nCC.ID_APLICACAO as APLICACAO_CONVENIO, CON.VALOR AS VALOR_CONTRATO, CON.dt_inicio, CON.dt_termino, M.NOME AS MODALIDADE_EMP \nFROM CONTABIL_EMPENHO E\nLEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nLEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\nLEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO\nLEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\nLEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\nLEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\nLEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO \nLEFT JOIN CONTABIL_CONTRATO CON ON E.ID_CONTRATO = CON.ID_CONTRATO AND E.ID_ORGAO = CON.ID_ORGAO \nINNER JOIN LICITACAO_MODALIDADE M ON E.ID_MODALIDADE = M.ID_MODALIDADE \n";
            System.out.println(sql + where + cmd + ord);
            // The report receives the finished query and, separately, the number and exercise
            // strings, so both must stay consistent with the values used in where.
            RptEmissaoFichaEmp rpt = new RptEmissaoFichaEmp(this, acesso, visualizar, sql + where + cmd + ord, getNumeroEmpenho(), exercicio);
            // On success the dialog closes. If exibirRelatorio throws, the stack trace is printed
            // and the dialog stays open, so the user can change the values and try again.
            try {
                rpt.exibirRelatorio();
                fechar();
            } catch (java.lang.Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Reached only when the number field is empty; no query is built and the dialog stays
            // open.
            Util.mensagemAlerta("Digite um numero de empenho");
        }

    }

    /**
     * Returns Util.parseSqlInt of the field text; ok depends on the "NULL" result for an empty
     * field and inserts any other result directly into the WHERE clause.
     */
    public String getNumeroEmpenho() {
        return Util.parseSqlInt(txtNumero.getText());
    }

    /**
     * Same conversion as getNumeroEmpenho. A "NULL" result makes ok use Global.exercicio instead.
     */
    public String getExercicio() {
        return Util.parseSqlInt(txtExercicio.getText());
    }
}
