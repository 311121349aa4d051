/*
 * Builds OBN601 restitution export files from a modal Swing dialog. The constructor lays out the
 * form, fills the account combo from active accounts of the current órgão and fixes a remittance
 * number. F7 or the Exportar button dispatches by tipoArquivo to gerarArquivoRestituicao. That
 * method checks the filters, builds a WHERE clause and reads restitution rows in one transaction.
 * It groups the rows into ArquivoObnRestituicao.Header objects, one per id_restituicao, each
 * holding a Remessa per item and a tail with totals; salvarArquivos then asks for a folder and
 * writes each header to its own .txt file.
 */
package contabil.receita.obn;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Modal dialog, since super is called with true. The hotkey hooks eventoF5 and eventoF7 close the
 * window or run the export. The fields below hold state shared between the constructor, the export
 * and the file writer.
 */
public class DlgObnRestituicao extends HotkeyDialog {

    /**
     * Database access handed in by the caller. It serves the database-specific date checks, the
     * generator calls, the export transaction and the account list.
     */
    private Acesso acesso;
    /**
     * Formats the header creation date, and the text is then parsed to int. A day from 1 to 9
     * therefore loses its leading zero, and the number has seven digits instead of eight.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Formats the creation time as HHmm and is also parsed to int, so 09:30 becomes 930.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmm");
    /**
     * Set once in the constructor and copied into every header built by the export. It is 1 on SQL
     * Server, otherwise a value from the GEN_REST_OBN_ARQ generator, and it stays 0 if that call
     * fails.
     */
    private int nRemessa;
    /**
     * Chosen by the caller; eventoF7 acts only when it is 1.
     */
    private int tipoArquivo;
    /**
     * Set by eventoF7 before the export runs. salvarArquivos uses it as the middle part of every
     * file name.
     */
    private String nomeArquivo;

    /**
     * Builds the form: a title band at the north, the Exportar and Cancelar buttons at the south,
     * and the code, date and account filters in the centre. It must run before any other code
     * touches these components, which are null until then.
     */
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        lbNumero = new javax.swing.JLabel();
        ckIntervaloOP = new javax.swing.JCheckBox();

        // Closing the window disposes it, the same as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OBN601");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Restituição - OBN");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a exportação");

        // The icon is loaded from the classpath under /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 150, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both buttons call the same eventoF5 and eventoF7 methods as the F5 and F7 hotkeys, so
        // mouse and keyboard behave alike.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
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
                .addContainerGap(211, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        // Both code fields accept whole numbers only. Their text is later converted with
        // Util.parseSqlInt.
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName(""); // NOI18N

        txtOPIni.setForeground(new java.awt.Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName(""); // NOI18N
        // Wired to txtOPIniActionPerformed, whose body is empty.
        txtOPIni.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOPIniActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The account filter starts switched on. By default, only restitutions of the account
        // selected in txtConta are exported.
        ckConta.setSelected(true);
        ckConta.setText("Conta:");

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckData.setText("Data:");

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in either date field ticks ckData, so the date range applies without a separate
        // click.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        lbNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lbNumero.setText("Código:");

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckIntervaloOP.setText("Intervalo");
        // Toggling this box switches the code filter between an exact code and a range.
        ckIntervaloOP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtConta, 0, 411, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckConta)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(ckData)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(3, 3, 3)
                                        .add(lbNumero)))
                                .add(13, 13, 13)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(ckIntervaloOP))
                        .add(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel1))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(ckIntervaloOP))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lbNumero))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckData)
                            .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(ckConta)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The form body goes in the centre of the border layout, and pack sizes the dialog to the
        // preferred sizes set above.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same action as the F7 hotkey.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF7();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Any key press, including navigation keys, marks the date filter as active.
     */
    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtOPIniActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtOPIniActionPerformed
    }//GEN-LAST:event_txtOPIniActionPerformed

    private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIntervaloOPActionPerformed
        // The end code is editable only in interval mode. With the box cleared,
        // gerarArquivoRestituicao matches the start code alone. Focus returns to the start code in
        // both cases.
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        txtOPIni.requestFocus();
    }//GEN-LAST:event_ckIntervaloOPActionPerformed

    /**
     * Closes the dialog without exporting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF7() {
        // Only type 1 is handled. nomeArquivo is set before gerarArquivoRestituicao because
        // salvarArquivos, reached from there, builds the file names from it. Any other type only
        // shows an error.
        switch (tipoArquivo) {
            case 1:
                nomeArquivo = "Restituicao";
                gerarArquivoRestituicao();
                break;
            default:
                Util.mensagemErro("Opção inválida!");
        }
    }

    /**
     * initComponents comes first because every later step uses its components. txtOPFim starts
     * read-only to match the unchecked interval box.
     */
    public DlgObnRestituicao(java.awt.Window parent, Acesso acesso, int tipoArquivo) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        this.setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        txtOPFim.setEditable(false);
        this.setResizable(false);
        this.tipoArquivo = tipoArquivo;
        // Fills the account combo before the dialog is shown, so txtConta has items when the
        // export reads its selection.
        preencherBancoConta();

        try {
            // Picks the remittance number by database: a fixed 1 on SQL Server, otherwise a value
            // drawn from GEN_REST_OBN_ARQ. A failure is reported through Util.erro, and nRemessa
            // keeps its default of 0.
            if (acesso.isSqlServer()) {
                nRemessa = 1;
            } else {
                nRemessa = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_REST_OBN_ARQ");
            }
        } catch (Exception ex) {
            Util.erro("Falha ao gerar número da remessa", ex);
        }

    }

    /**
     * Called by F5 and at the end of an export run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Keeps only the ASCII digits and parses them as a long, so "12.345-6" gives 123456. Text with
     * no digits leaves an empty string, and Long.parseLong then throws NumberFormatException. More
     * than 19 digits also throws. Null text fails at text.length().
     */
    static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                num.append(c);
            }
        }
        return Long.parseLong(num.toString());
    }

    /**
     * Keeps ASCII letters, digits, '-' and '.', turns spaces into '_' and drops everything else,
     * accented letters included. For example, "Agência Sul/Centro" becomes "Agncia_SulCentro".
     */
    static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-' || c == '.') {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }

    /**
     * Apenas para testar o metodo separarDv.
     *
     * @param args
     */
    public static void main(String[] args) {
        // The sample has no separator, so separarDv returns the whole string as the account and an
        // empty check digit. It prints 231232132 and then an empty line.
        String cc = "231232132";
        System.out.println(separarDv(cc)[0]);
        System.out.println(separarDv(cc)[1]);
    }

    /**
     * Separa a string numerica em conta e dv. Se não houver dado algum dos
     * separadores "-", "/", "\", " ", "." assume-se que não há dv. E todo o valor
     * será considerado o número da conta. Ex.: "123456-7X" será retornado o
     * vetor [ "123456", "7X" ]<br>
     *
     * Qualquer outro caractere, exceto os 0-9xX é ignorado.
     *
     * @param text
     * @return um vetor de um tamanho [ conta, dv ]
     */
    static String[] separarDv(String text) {
        // Null yields account "0" with an empty check digit instead of throwing.
        if (text == null) {
            return new String[]{"0", ""};
        }
        text = text.trim();
        String n = "";
        // innum stays true until the first separator. That separator ends the account part, and
        // any later separator is ignored, so "12-34-5" gives ["12", "345"].
        boolean innum = true;
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Letters other than X or x, and symbols that are not separators, match neither branch
            // and are dropped. Keeping X lets a check digit such as "7X" survive.
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-' || c == '/' || c == '\\' || c == ' ' || c == '.') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }
        // With no separator, everything collected is the account. Otherwise n holds the part
        // before the first separator and num everything after it. A leading separator, as in "-5",
        // gives ["", "5"]; leading spaces are already gone through trim.
        if (innum) {
            return new String[]{num.toString(), ""};
        }
        return new String[]{n, num.toString()};
    }

    /**
     * Separa a string numerica em conta e dv. Se não houver o separador "-"
     * assume-se que não há dv. E todo o valor será considerado o número da
     * conta. Ex.: "123456-7X" será retornado o vetor [ "123456", "7X" ]<br>
     *
     * Qualquer outro caractere, exceto os 0-9xX é ignorado.
     *
     * @param text
     * @return um vetor de um tamanho [ conta, dv ]
     */
    static String[] separarDv2(String text) {
        // Same algorithm as separarDv, but only '-' splits. A dot is dropped like any other
        // symbol, so "12.345-X" gives ["12345", "X"], whereas separarDv would give ["12", "345X"].
        if (text == null) {
            return new String[]{"0", ""};
        }
        text = text.trim();
        String n = "";
        boolean innum = true;
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }
        if (innum) {
            return new String[]{num.toString(), ""};
        }
        return new String[]{n, num.toString()};
    }

    /**
     * Desloca um vencimento que cai no sábado ou no domingo para a segunda-feira
     * seguinte.
     *
     * @return Data de vencimento em dia útil da semana.
     */
    public static Date calculaDataVencimento(Date dataVencimento) {
        // Uses a Calendar in the default time zone and locale. DAY_OF_WEEK 7 is Calendar.SATURDAY
        // and 1 is Calendar.SUNDAY, so Saturday moves two days forward and Sunday one day.
        // Weekdays come back unchanged.
        Calendar data = Calendar.getInstance();
        data.setTime(dataVencimento);
        int diaSemana = data.get(Calendar.DAY_OF_WEEK);
        if (diaSemana == 7) {
            data.add(Calendar.DATE, 2);
        } else if (diaSemana == 1) {
            data.add(Calendar.DATE, 1);
        }
        return data.getTime();
    }

    /**
     * Unchecked, so it can be thrown from inside the result loop without declarations.
     * gerarArquivoRestituicao catches it and shows only its message, which keeps validation
     * problems apart from SQLException failures.
     */
    private class ErroValidacao extends RuntimeException {

        public ErroValidacao(String msg) {
            super(msg);
        }
    }
//Inicio de implementação gerar arquivo de lote

    private void gerarArquivoRestituicao() {

        // Base filter on the current órgão, quoted with Util.quotarStr, and on the exercise. Each
        // later filter appends a new "and" line to this string.
        String where = "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and R.ID_EXERCICIO = " + Global.exercicio;
        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número do código");
            return;
        }
        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número do código");
            return;
        }
        // With the date box ticked, both dates must pass Util.isDate for the database in use. Only
        // then are they converted with Util.parseSqlDate into a BETWEEN on R.DATA.
        if (ckData.isSelected()) {
            if (!Util.isDate(txtData1.getText(), acesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial!");
                return;
            }
            if (!Util.isDate(txtData2.getText(), acesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final!");
                return;
            }
            where += "\n"
                    + "and R.DATA BETWEEN "
                    + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " and"
                    + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
        }

        // Both bounds are converted here, though fim is only used when the interval box is ticked.
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());

        // Stops if the user declines. The prompt warns that exported records can no longer be
        // changed.
        if (!Util.confirmado("Deseja exportar as restituições? Não será mais possível alterar os registros exportados!")) {
            return;
        }
        try {
            // One transaction covers the query and every generator call. The inner finally closes
            // it on every path, including the early return when no row matches.
            EddyConnection c = acesso.novaTransacao();
            try {
                // Read before the filters are added; its id is used only when ckConta is ticked.
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();

                // Interval mode matches ids from ini to fim inclusive; otherwise only ini matches.
                if (ckIntervaloOP.isSelected()) {
                    where += "\nand R.id_restituicao between " + ini + " and " + fim;
                } else {
                    where += "\nand R.id_restituicao = " + ini;
                }

                if (ckConta.isSelected()) {
                    where += "\nand R.ID_CONTA = " + cv.getId();
                }

                // Query para obter as restituições
                String sql = "select\n"
                        + "B.NOME as NOME_BANCO, C.CONTRATO_OBN, B.COD_BANCO as EMP_COD_BANCO , R.ID_CONTA,\n"
                        + "C.CONVENIO_OBN,C.AGENCIA as EMP_AGENCIA, C.DIGITO_AGENCIA as EMP_DV_AGENCIA, C.NUMERO as EMP_CC,\n"
                        + "C.DIGITO_CONTA as EMP_DV_CC,\n"
                        + "COALESCE ((SELECT TOP 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                        + "and FC.ATIVO = 'S' and FC.ID_RECURSO = fr.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN ) as FAV_COD_BANCO,\n"
                        + "COALESCE ((SELECT TOP 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                        + "and FC.ATIVO = 'S' and FC.ID_RECURSO = fr.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) as FAV_AGENCIA_COM_DV,\n"
                        + "COALESCE ((SELECT TOP 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                        + "and FC.ATIVO = 'S' and FC.ID_RECURSO = fr.ID_RECURSO AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ) as FAV_CC_COM_DV,\n"
                        + "R.id_restituicao, F.NOME as FAV_NOME, F.ENDERECO as FAV_ENDERECO, F.CIDADE as FAV_CIDADE, F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
                        + "F.CPF_CNPJ as FAV_INSCRICAO, RI.VALOR as VL_PAGTO, R.ID_ORGAO, R.ID_EXERCICIO, R.\"DATA\" as DT_PAGTO\n"
                        + "from contabil_restituicao R\n"
                        + "inner join contabil_restituicao_item RI on RI.id_restituicao = R.id_restituicao\n"
                        + "inner join FORNECEDOR F on F.ID_FORNECEDOR = RI.ID_FORNECEDOR and F.ID_ORGAO = R.ID_ORGAO\n"
                        + "inner join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                        + "inner join contabil_ficha_receita fr on  fr.id_ficha = r.id_ficha and\n"
                        + "fr.ID_ORGAO = r.ID_ORGAO and fr.ID_EXERCICIO = r.ID_EXERCICIO\n"
                        + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = R.ID_ORGAO\n"
                        + where + "\n"
                        + "order by  R.id_restituicao";

                // Returns one row per restitution item, joined to its supplier, the paying
                // account, that account's bank and the revenue ficha. The favoured bank, agency
                // and account come from the first active FORNECEDOR_CONTA for the ficha's resource
                // when the supplier has MULTIPLAS_CONTAS = 'S'; otherwise they come from the
                // supplier's own fields. The rows are ordered by id_restituicao, which the
                // grouping below relies on.
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                ArrayList<ArquivoObnRestituicao.Header> arquivos = new ArrayList<>();
                // ult_id_restituicao and header carry the group being filled across loop passes.
                // Both stay null until the first row arrives.
                Integer ult_id_restituicao = null;
                ArquivoObnRestituicao.Header header = null;
                while (rs.next()) {

                    int id_restituicao = rs.getInt("id_restituicao");

                    // Cada restituição gera um arquivo próprio
                    if (ult_id_restituicao == null || ult_id_restituicao != id_restituicao) {

                        // Closes the previous group. Its tail gets 1 plus the sum of the items'
                        // sequence numbers, and the sum of their net values. Items numbered 2, 3
                        // and 4 give nsaAnterior 10; values 100.0 and 50.5 give somaOb 150.5.
                        if (header != null) {
                            int nsa = 1;
                            double soma = 0;
                            for (ArquivoObnRestituicao.Remessa rem : header.getRemessas()) {
                                nsa += rem.getNumSequencial();
                                soma += rem.getVlLiquido();
                            }
                            header.getTail().setNsaAnterior(nsa);
                            header.getTail().setSomaOb(soma);
                            arquivos.add(header);
                        }

                        // A new header is stamped with the current date and time and its own
                        // sequence number from GEN_REST_OBN_ARQ. salvarArquivos later puts that
                        // number at the front of the file name.
                        header = new ArquivoObnRestituicao.Header();
                        Date agora = new Date();

                        ult_id_restituicao = id_restituicao;
                        String empNomeBanco = rs.getString("NOME_BANCO");
                        header.setNomeBanco(empNomeBanco);
                        header.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_REST_OBN_ARQ"));
                        header.setDataCriacaoArquivo(Integer.parseInt(dt.format(agora)));
                        header.setHoraCriacaoArquivo(Integer.parseInt(hor.format(agora)));
                        header.setNumeroRemessa(nRemessa);

                        // getInt returns 0 both for SQL NULL and for a stored zero, so either
                        // produces the message. This method does not return after it and keeps
                        // building the header.
                        if (rs.getInt("CONTRATO_OBN") == 0) {
                            Util.erro("Cód. contrato OBN da conta do favorecido inválido. Conta: " + rs.getString("id_restituicao"), "ERRO");
                        }
                        // Any exception while storing the contract number becomes ErroValidacao.
                        // That aborts the whole export and names the bank by EMP_COD_BANCO.
                        try {
                            header.setNumeroContratoCliente(rs.getInt("CONTRATO_OBN"));
                        } catch (Exception ex) {
                            throw new ErroValidacao("O banco cod.'"
                                    + (rs.getString("EMP_COD_BANCO"))
                                    + "' não possui o número do convênio em seu cadastro. "
                            );
                        }

                        // The restitution id is kept on the header as its op, which later appears
                        // in the file name.
                        header.setOp(id_restituicao);
                    }

                    //Remessa//////////////////////////
                    ArquivoObnRestituicao.Remessa remessa = new ArquivoObnRestituicao.Remessa();

                    // Each row becomes one Remessa of the current header.
                    String favNome = rs.getString("FAV_NOME");

                    try {
                        // The operation code depends on two tests: whether the favoured bank code
                        // parses to 1, and whether the paying account's CONVENIO_OBN is "S". Bank
                        // "001" parses to 1 and, with "S", gives 32; bank 5 with "N" gives 11. A
                        // null or non-numeric code, or a null CONVENIO_OBN, ends in ErroValidacao.
                        int codBanco = Integer.parseInt(rs.getString("FAV_COD_BANCO"));
                        if (codBanco != 1) {
                            if (rs.getString("CONVENIO_OBN").equals("S")) {
                                remessa.setCodOperacao(31);
                            } else {
                                remessa.setCodOperacao(11);
                            }
                        } else {
                            if (rs.getString("CONVENIO_OBN").equals("S")) {
                                remessa.setCodOperacao(32);
                            } else {
                                remessa.setCodOperacao(12);
                            }
                        }
                    } catch (Exception ex) {
                        throw new ErroValidacao("O cod. do banco inválido '" + rs.getString("FAV_COD_BANCO") + "',  " + favNome);
                    }
                    // Net value of the item, later summed into the tail.
                    remessa.setVlLiquido(rs.getDouble("VL_PAGTO"));
                    // Each item draws its own generator value. The OB code is "OB", then the third
                    // and fourth characters of the exercise, then that value through
                    // Util.Texto.strZero with width 7.
                    int idObItem = Acesso.generatorFirebird(c, "GEN_REST_OBN_ARQ");
                    remessa.setCodigoOb("OB" + String.valueOf(Global.exercicio).substring(2, 4) + Util.Texto.strZero(idObItem, 7));
                    int favCodBanco;
                    try {
                        // Read again as an int after the parse above has already succeeded. A code
                        // of 0 only produces a message.
                        favCodBanco = rs.getInt("FAV_COD_BANCO");

                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido  '" + rs.getString("FAV_COD_BANCO") + "'. Nome do favorecido:'" + favNome + "'");
                    }
                    if (favCodBanco == 0) {
                        Util.erro("Cod. do banco do favorecido inválido '" + favCodBanco + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    remessa.setCodBancoFav(favCodBanco);

                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
                    // A trailing ".d" is rewritten to "-d": "1234.5" becomes "1234-5", and
                    // separarDv then returns ["1234", "5"]. A null agency only produces a message,
                    // after which separarDv gives ["0", ""].
                    if (favAgenciaComDv != null) {
                        // Troca o ponto antes do último dígito pelo separador "-"
                        if (favAgenciaComDv.length() > 1 && favAgenciaComDv.substring(favAgenciaComDv.length() - 2, favAgenciaComDv.length() - 1).equals(".")) {
                            favAgenciaComDv = favAgenciaComDv.substring(0, favAgenciaComDv.length() - 2) + "-"
                                    + favAgenciaComDv.substring(favAgenciaComDv.length() - 1, favAgenciaComDv.length());
                        }
                    } else {
                        Util.erro("Cod. da agencia do favorecido inválido '" + favAgenciaComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    String favAgencia, favDvAgencia;
                    try {
                        String[] tmp = separarDv(favAgenciaComDv);
                        favAgencia = tmp[0];
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }
                    // Agencies longer than four characters are reported but still stored as read.
                    if (favAgencia.length() > 4) {
                        Util.erro("Cod. da agencia do favorecido maior que 4 digitos '" + favAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    remessa.setCodAgenciaFav(favAgencia);
                    remessa.setDvAgenciaFav(favDvAgencia);

                    String favCcComDv = rs.getString("FAV_CC_COM_DV");

                    // The account must be non-blank. It must also pass Util.isNumeric once dots,
                    // dashes and X are removed and the ends trimmed. Failing either test only
                    // produces a message.
                    if (favCcComDv == null || favCcComDv.trim().isEmpty()) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCcComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    } else if (!Util.isNumeric(favCcComDv.toUpperCase().replace(".", "").replace("-", "").trim().replace("X", "").trim())) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCcComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    }

                    String favCC, favDvCC;
                    try {
                        // separarDv2 splits only on '-', so a dotted account such as "12.345-6"
                        // keeps all its digits in the account part: ["12345", "6"].
                        String[] tmp = separarDv2(favCcComDv);
                        favCC = tmp[0];
                        favDvCC = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }
                    remessa.setCcFav(favCC);
                    remessa.setDvCc(favDvCC);

                    rs.getString("ID_ORGAO");
                    rs.getInt("ID_EXERCICIO");
                    // The RE number is the first two characters of the órgão id, then "991", then
                    // the restitution id through strZero with width 6. Orgao.id needs at least two
                    // characters, or substring throws.
                    String seuNumero = Global.Orgao.id.substring(0, 2) + "991" + Util.Texto.strZero(id_restituicao, 6);

                    remessa.setNumRE(seuNumero);
                    // The paying agency is trimmed, its dashes are removed and its check digit is
                    // appended. " 1234-" with digit "5" gives "12345".
                    remessa.setCodigoDvUG(rs.getString("EMP_AGENCIA").trim().replace("-", "") + rs.getString("EMP_DV_AGENCIA"));
                    remessa.setCcEmp(rs.getString("EMP_CC").trim().replace("-", ""));
                    remessa.setDvEmp(rs.getString("EMP_DV_CC").trim());

                    // The UG code is "000001" followed by the account id through strZero with
                    // width 5.
                    remessa.setCodigoUG("000001" + Util.Texto.strZero(rs.getString("ID_CONTA"), 5));
                    java.util.Date data = rs.getDate("DT_PAGTO");
                    // The payment date goes through Util.parseSqlToBrDate, and every '/' is then
                    // removed.
                    remessa.setDtReferencia(Util.parseSqlToBrDate(data).replace("/", ""));

                    remessa.setNomeFav(favNome);
                    remessa.setEnderecoFav(rs.getString("FAV_ENDERECO"));
                    remessa.setCidadeFav(rs.getString("FAV_CIDADE"));
                    remessa.setCepFav(rs.getString("FAV_CEP"));
                    remessa.setUfFav(rs.getString("FAV_ESTADO"));
                    remessa.setTipoFav(rs.getInt("FAV_TIPO_INSCRICAO"));
                    remessa.setCodFav(rs.getString("FAV_INSCRICAO"));
                    // Numbers start at 2 and grow by one per item within a header, because size()
                    // is read before the add below. The first item gets 2 and the second gets 3.
                    remessa.setNumSequencial(header.getRemessas().size() + 2);

                    // The observation text reads "#<id> B<bank> A<agency> C<account>-<dv>".
                    // The bank code is read through its EMP_COD_BANCO alias in the select list.
                    String obsOb = "#"
                            + rs.getString("id_restituicao")
                            + " B" + rs.getString("EMP_COD_BANCO")
                            + "  A" + rs.getString("EMP_AGENCIA")
                            + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC");
                    remessa.setObsOb(obsOb);
                    // Every item gets finality code 0.
                    remessa.setCodFinalidade(0);

                    header.getRemessas().add(remessa);
                }
                // A null header means the query returned no rows. The return runs the finally,
                // which closes the transaction, and the dialog stays open.
                if (header == null) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // The last group never sees an id change, so it is closed here with the same
                // totals as inside the loop.
                int nsa = 1;
                double soma = 0;
                for (ArquivoObnRestituicao.Remessa rem : header.getRemessas()) {
                    nsa += rem.getNumSequencial();
                    soma += rem.getVlLiquido();
                }
                header.getTail().setNsaAnterior(nsa);
                header.getTail().setSomaOb(soma);
                arquivos.add(header); // Para terminar a lista.

                // Closes the statement behind the result set before the files are written.
                rs.getStatement().close();
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // Files are written while the transaction is still open; the finally closes it
                // afterwards.
                salvarArquivos(arquivos);

            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            // Validation errors show only their text, while SQL failures go through Util.erro with
            // the exception. In both cases, and after a normal export, fechar then closes the
            // dialog.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }

        fechar();
    }

    /**
     * Asks for a folder, starting from the last one used, and writes one text file per header.
     * Each file's content is the header's toString.
     */
    private void salvarArquivos(ArrayList<ArquivoObnRestituicao.Header> arquivos) {

        try {
            String propkey = "ultimo_caminho_obn601_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            final JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            // When the user cancels, nothing is written and the last path is not updated.
            if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
                final String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
                for (ArquivoObnRestituicao.Header a : arquivos) {
                    // ops ends up holding just the header's op, because the '-' appended with it
                    // is deleted again. For op 17 and bank "Meu Banco", the name is strZero of the
                    // sequence number with width 6, then "_Restituicao-17_Meu_Banco.txt".
                    StringBuilder ops = new StringBuilder();
                    ops.append(a.getOp()).append("-");
                    ops.delete(ops.length() - 1, ops.length());
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6) + "_" + nomeArquivo + "-" + ops + "_"
                            + fname(a.getNomeBanco()) + ".txt";
                    // An exception on any file jumps to the outer catch. Files already written
                    // stay, and the folder is not saved as the last path.
                    Util.criarArquivoTexto(dir + "/" + fname, a.toString());
                }
                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
                // Stores the chosen folder for the next run. A failure to save the properties is
                // only printed and does not undo the files.
                Global.propriedades.put(propkey, dir);
                try {
                    Global.propriedades.salvar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar arquivo(s).", ex);
        }
    }

    /**
     * Loads only active accounts (ATIVO = 'S') of the current órgão, ordered by id. The label is
     * concatenated in SQL with ||, and each combo item pairs it with the account id that the
     * export filters on.
     */
    private void preencherBancoConta() {
        String where_sql = "";

        where_sql = "C.ATIVO = 'S' AND\n";

        // Clearing first keeps a second call from duplicating items.
        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "
                + where_sql
                + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            // Each row is an Object[] with the account id at index 0 and the label at index 1.
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * @param labTitulo the labTitulo to set
     */
    public void setLabTitulo(String labTitulo) {
        // Lets the caller change the heading shown in the title band.
        this.labTitulo.setText(labTitulo);
    }

    /**
     * @param lbNumero the lbNumero to set
     */
    public void setLbNumero(String lbNumero) {
        // Lets the caller change the caption next to the code fields.
        this.lbNumero.setText(lbNumero);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
    private javax.swing.JCheckBox ckIntervaloOP;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lbNumero;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds CampoValor items; the export casts its selection to that type.
     */
    private javax.swing.JComboBox txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * End of the code range; it is editable only in interval mode.
     */
    private EddyNumericField txtOPFim;
    /**
     * Start of the code range. Its text is required, and it is the only code used when the
     * interval box is cleared.
     */
    private EddyNumericField txtOPIni;
    // End of variables declaration//GEN-END:variables
}
