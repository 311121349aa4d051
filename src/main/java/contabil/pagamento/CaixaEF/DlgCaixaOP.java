/*
 * Exports payment orders not yet marked as exported into FEBRABAN-style remittance text files,
 * from a modal dialog. The export action gets a filter and query from getCondicao and walks the
 * result rows in order. It opens a new ArquivoCaixa whenever the payer account changes, opens a
 * new LotesCaixa whenever the payment form changes, and appends one SegmentoA and one SegmentoB
 * per row. The field loteNum is shared between gerarArquivo and novoLote and is reset to 1 for
 * each file. salvarArquivos writes the files to a chosen folder, and only after it succeeds are
 * the same orders flagged with EXPORTADO_FEBRABAN = 'S' and the transaction committed.
 */
package contabil.pagamento.CaixaEF;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Modal dialog, since the constructor passes true to HotkeyDialog. Its mode is fixed at
 * construction: either a filterable mode, or a single-order mode that groups items per supplier.
 */
public class DlgCaixaOP extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Formats the file date and each segment's dates as ddMMyyyy; gerarArquivo and novoArquivo
     * parse the output into an int wherever the layout setter needs one.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
    /**
     * Next batch number within the current file. gerarArquivo sets it to 1 when a file starts, and
     * novoLote hands out the current value and then increments it, so the batches of a file are
     * numbered 1, 2, 3 in creation order.
     */
    private int loteNum = 0;
    /**
     * When true, the dialog exports one order at a time with its items summed per supplier. It
     * uses the grouped query sql2, and the segments carry the order id instead of empenho data.
     */
    private boolean agruparFornecedor;

    /**
     * Opens the dialog in the ordinary filterable mode.
     */
    public DlgCaixaOP(Window parent, Acesso acesso) {
        this(parent, acesso, false);
    }

    public DlgCaixaOP(Window parent, Acesso acesso, boolean agruparFornecedor) {
        super(parent, true);
        initComponents();

        this.acesso = acesso;
        this.agruparFornecedor = agruparFornecedor;

        setLocationRelativeTo(parent);

        // Focus starts on the first order number. The end number stays read-only until the
        // Intervalo box is ticked.
        this.txtOPIni.requestFocus();
        this.txtOPFim.setEditable(false);

        // The grouped mode takes only a single order number, so the interval, date and account
        // controls are hidden and the account combo is never filled. ckConta and ckData stay
        // unticked because the user cannot reach them, so getCondicao adds neither filter.
        if (agruparFornecedor) {
            ckIntervaloOP.setVisible(false);
            txtOPFim.setVisible(false);
            jLabel1.setVisible(false);
            ckData.setVisible(false);
            jLabel3.setVisible(false);
            txtData1.setVisible(false);
            txtData2.setVisible(false);
            ckConta.setVisible(false);
            txtConta.setVisible(false);
        } else {
            // Only the filterable mode needs the payer account list.
            preencherBancoConta();
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a header panel at the top, a button bar at the bottom and the filter form in the
        // centre, using the jdesktop GroupLayout.
        Group = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnVisualizar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        ckIntervaloOP = new javax.swing.JCheckBox();
        txtOPFim = new componente.EddyNumericField();
        txtOPIni = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();

        // Closing the window disposes of it, which has the same effect as the Cancelar button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ORDEM DE PAGAMENTO - FEBRABAN");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 194, Short.MAX_VALUE)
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

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(298, Short.MAX_VALUE)
                .add(btnVisualizar)
                .add(5, 5, 5)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnVisualizar)
                    .add(btnCancelar))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloOP.setText("Intervalo");
        ckIntervaloOP.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        // Both order-number fields accept integers only; getCondicao reads them through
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

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11));
        ckData.setText("Data:");
        ckData.setMaximumSize(null);
        ckData.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel4.setText("OP nº:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckConta)
                            .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 161, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckIntervaloOP)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the two order fields and the two date fields the same width.
        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtData1, txtData2, txtOPFim, txtOPIni}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(ckIntervaloOP)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckConta)
                    .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(22, 22, 22))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout before the constructor centres it on the
        // parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Exportar button runs the same export as the F7 hook.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF7();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Choosing an account does nothing by itself; the account filter is applied only when ckConta
     * is ticked.
     */
    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
    }//GEN-LAST:event_txtContaActionPerformed

    private void ckContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckContaActionPerformed
    }//GEN-LAST:event_ckContaActionPerformed

    private void ckDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckDataActionPerformed
    }//GEN-LAST:event_ckDataActionPerformed

    /**
     * Typing in either date field ticks ckData, so a typed date range joins the filter without the
     * user ticking the box.
     */
    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * Same rule for the end date.
     */
    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    /**
     * Makes the end order number editable only while the interval is chosen; getCondicao uses the
     * end number only in that case.
     */
    private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIntervaloOPActionPerformed
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        this.txtOPIni.requestFocus();
    }//GEN-LAST:event_ckIntervaloOPActionPerformed

    /**
     * Closes the dialog without exporting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Overrides HotkeyDialog's eventoF7 to start the export; the Exportar button also routes here.
     */
    @Override
    protected void eventoF7() {
        gerarArquivo();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Keeps only the ASCII digits of text and parses them as a Long. For example,
     * '12.345.678/0001-90' becomes 12345678000190, and leading zeros are lost, so '01234' gives
     * 1234.
     */
    public static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                num.append(c);
            }
        }
        // Text with no digits leaves the builder empty, and Long.parseLong then throws
        // NumberFormatException. A null text throws NullPointerException at text.length().
        return Long.parseLong(num.toString());
    }

    /**
     * Builds a file-name part. Letters A-Z and a-z, digits, '-' and '.' are kept, spaces become
     * '_', and everything else is dropped, including accented letters. For example, 'Banco X S/A'
     * gives 'Banco_X_SA'.
     */
    public static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z'
                    || c >= 'A' && c <= 'Z' || c == '-' || c == '.') {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }

    /**
     * Splits an account or agency string into number and check digit at the first separator found
     * after trimming; a separator is '-', '/', a backslash or a space. For example, '1234-5' gives
     * {'1234', '5'} and '1234' gives {'1234', ''}.
     */
    public static String[] separarDv(String text) {
        if (text == null) {
            // A null input counts as number 0 with no check digit.
            return new String[]{"0", ""};
        }

        text = text.trim();

        String n = "";
        boolean innum = true;

        StringBuilder num = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // Digits and X in either case are kept. Any other non-separator character, such as
            // '.', is dropped, so '12.345-6' gives {'12345', '6'}.
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-' || c == '/' || c == '\\' || c == ' ') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }

        // No separator was met, so the whole digit run is the number.
        if (innum) {
            return new String[]{num.toString(), ""};
        }

        return new String[]{n, num.toString()};
    }

    /**
     * Unchecked, so it can leave the row loop without throws clauses. gerarArquivo catches it
     * apart from SQL failures and shows only its message.
     */
    private class ErroValidacao extends RuntimeException {

        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Creates the batch header for one payment form inside arq, copies the company address and
     * account into it, adds it to arq's batch list and advances loteNum. It runs one extra query
     * on c to get the account's CNPJ and agreement code.
     */
    private LotesCaixa novoLote(EddyConnection c, ArquivoCaixa arq, String empEndereco, Integer empNumero, String empCidade,
            String empCep, String empEstado, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC,
            String empNome, int formaLancamento, int idConta) throws SQLException {

        // Fixed values for every batch: credit operation 'C', service 98, layout version 33 and
        // company inscription type 2.
        LotesCaixa lop = new LotesCaixa();
        lop.setCodBanco(empCodBanco);
        lop.setLoteServico(loteNum);
        lop.setTipoRegistro(1);
        lop.setTipoOperacao("C");
        lop.setTipoServico(98);
        lop.setFormaLancamento(formaLancamento);
        lop.setVersaoLayout(33);
        lop.setTipoInscricaoEmpresa(2);

        // Looks up the CNPJ and FEBRABAN agreement code linked to the payer account within the
        // current organ.
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN \n"
                + "from CONTABIL_CONTA_CNPJ CC \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_CONTA = " + idConta;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "", cnpj = "";
        // If the account has no row, cnpj stays empty, and num(cnpj) below throws
        // NumberFormatException, which stops the export.
        if (rs.next()) {
            cnpj = rs.getString("CNPJ");
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
            rs.getStatement().close();
        }

        lop.setNumeroInscricaoEmpresa(num(cnpj));
        lop.setCodConvenioBanco(codConvenio);

        lop.setTipoCompromisso("");
        lop.setCodCompromisso("");
        lop.setParamTransmissao("");
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setDvAgenciaMantenedoraConta(empDvAgencia);
        lop.setContaCorrente(empCC);
        lop.setDvContaCorrente(empDvCC);
        lop.setNomeEmpresa(empNome);
        lop.setMsgAvisoLote("");
        lop.setLogradouro(empEndereco);
        lop.setNumeroLocal(empNumero);
        lop.setComplemento("");
        lop.setCidade(empCidade);
        // empCep needs at least eight characters: the first five become the numeric CEP and
        // characters 5 to 7 the suffix, so '12345678' gives 12345 and '678'. A shorter value
        // throws StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        lop.setCep(num(empCep.substring(0, 5)).intValue());
        lop.setComplementoCep(empCep.substring(5, 8));
        lop.setEstado(empEstado);

        // The batch takes loteNum before the increment, so after gerarArquivo's reset the first
        // batch of a file is 1.
        arq.getLotesOP().add(lop);
        loteNum++;
        return lop;
    }

    /**
     * Builds the file header for one payer account. It uses the same CNPJ and agreement lookup as
     * novoLote and stamps the current moment as generation date and time; batches are added later
     * through novoLote.
     */
    private ArquivoCaixa novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC,
            String empDvCC, String empNome, String empNomeBanco, int idConta) throws SQLException {
        String codConvenio = "";
        String cnpj = "";
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_CONTA = " + idConta;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
            cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }

        Date agora = new Date();

        ArquivoCaixa arq = new ArquivoCaixa();
        arq.setCodBancoCompensacao(empCodBanco);
        arq.setLoteServico(0);
        arq.setTipoRegistro(0);
        arq.setTipoInscricaoEmpresa(2);
        arq.setNumeroInscricaoEmpresa(num(cnpj));
        arq.setCodConvenioBanco(codConvenio);
        arq.setParamTransmissao("");
        arq.setAgenciaMantenedoraConta(empAgencia);
        arq.setDvAgencia(empDvAgencia);
        arq.setContaCorrente(empCC);
        arq.setDvContaCorrente(empDvCC);
        arq.setNomeEmpresa(empNome);
        arq.setNomeBanco(empNomeBanco);
        arq.setCodRemessaRetorno(1);
        // The date is stored as an int, so a leading zero disappears; 05032024 becomes 5032024.
        // The time pattern "HH" is 24-hour, so 15:04:05 is written as 150405.
        arq.setDataGeracaoArquivo(Integer.parseInt(dt.format(agora)));
        arq.setHoraGeracaoArquivo(Integer.parseInt(hor.format(agora)));

        // The sequential file number comes from a Firebird generator unless the SGBD name is
        // exactly 'sqlserver'. salvarArquivos puts this number, zero-padded to six digits, at the
        // start of the file name.
        if (!acesso.getSgbd().equals("sqlserver")) {
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_CAIXA_ARQ"));
        } else {
            arq.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_CAIXA_ARQ"));
        }
        // Fixed header values: remittance code 1, layout '080' and density 896.
        arq.setVersaoLayout("080");
        arq.setDensidadeGravacaoArquivo(896);

        // The reserved field holds a fixed prefix followed by the int value of Global.versao.
        arq.setUsoReservadoEmpresa("EDDYCONT" + Global.versao.getIntValue());

        return arq;
    }

    /**
     * Asks for confirmation and opens a transaction, then reads the rows chosen by getCondicao and
     * builds files, batches and segments row by row. It then saves the files, flags the same
     * orders as exported and commits. Any ErroValidacao or SQLException ends the method before the
     * update and commit.
     */
    private void gerarArquivo() {
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? "
                + "Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            // Everything from reading the rows to the final update runs on this one transaction,
            // which the finally block closes whether or not it was committed.
            EddyConnection c = acesso.novaTransacao();
            try {
                String[] out = getCondicao();
                String sql = out[0];
                String where = out[1];

                ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
                // ultConta and ultFormaLancamento hold the key of the previous row, and files and
                // batches change only when these differ. Grouping therefore follows consecutive
                // rows in query order, which is by order id, so a payer account that reappears
                // after another account starts a new file.
                Integer ultConta = null;
                Integer ultFormaLancamento = null;
                ArrayList<ArquivoCaixa> arquivos = new ArrayList<>();

                ArquivoCaixa arquivo = null;
                LotesCaixa lote = null;
                // The segment counter restarts at 1 for each batch. Each row uses two numbers, one
                // for segment A and one for segment B, so the n-th row of a batch gets 2n-1 and 2n.
                int countSeg = 1;
                while (rs.next()) {
                    int id_conta = rs.getInt("ID_CONTA");

                    int empCodBanco, empAgencia;
                    // Each read that can fail is wrapped, so the user sees which account or
                    // supplier holds bad data instead of a raw exception.
                    try {
                        empCodBanco = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido da conta cód.: " + id_conta);
                    }

                    try {
                        empAgencia = rs.getInt("EMP_AGENCIA");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida da conta cód.: " + id_conta);
                    }

                    String empDvAgencia = rs.getString("EMP_DV_AGENCIA"), empDvCC;
                    long empCC;
                    try {
                        // The company account number is reduced to its digits; one with no digits
                        // fails here and is reported against the account id.
                        empCC = num(rs.getString("EMP_CC"));
                        empDvCC = rs.getString("EMP_DV_CC");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
                    }

                    String empNome = rs.getString("EMP_NOME");
                    String empNomeBanco = rs.getString("EMP_NOME_BANCO");

                    String empEndereco = rs.getString("EMP_ENDERECO");
                    int empNumero = rs.getInt("EMP_NUMERO");
                    String empCidade = rs.getString("EMP_CIDADE");
                    String empCep = rs.getString("EMP_CEP");
                    String empEstado = rs.getString("EMP_ESTADO");

                    String favNome = rs.getString("FAV_NOME"), favDvCC;
                    int favCodBanco;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido do favorecido '"
                                + favNome + "'");
                    }

                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
                    int tipoContaFavorecido = rs.getInt("FAV_TIPO_CONTA");
                    int favAgencia;
                    String favDvAgencia;
                    try {
                        // The supplier agency and account arrive as one text that includes the
                        // check digit. separarDv splits it and the number part must parse, so an
                        // empty or too-long number part is reported as invalid.
                        String[] tmp = separarDv(favAgenciaComDv);
                        favAgencia = Integer.parseInt(tmp[0]);
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }
                    // Whether the supplier uses the payer's bank decides both the payment form and
                    // the clearing code below.
                    boolean mesmoBanco = favCodBanco == empCodBanco;
                    boolean poupanca = false;
                    // The value passes through Util.extrairStr before the comparison, and only the
                    // exact value 'S' counts as savings.
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");
                    String favCcComDv = rs.getString("FAV_CC_COM_DV");
                    long favCC;
                    try {
                        String[] tmp = separarDv(favCcComDv);
                        favCC = Long.parseLong(tmp[0]);
                        favDvCC = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }

                    int id_ordem = rs.getInt("ID_ORDEM");
                    Date dtPagto = rs.getDate("DT_PAGTO");
                    // Adding 0.005 before cutting to two places rounds half up: 10.456 becomes
                    // 10.461 and then 10.46, while 10.454 gives 10.45.
                    double vlPagto = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);

                    Date dtVencimento = rs.getDate("DT_VENCIMENTO");
                    // The grouped query has no TIPO_DESPESA, ID_EMPENHO or ID_REGEMPENHO columns,
                    // so in that mode the fixed tag 'OP_AGR_F' and the order id replace them.
                    String tipoDespesa = agruparFornecedor ? "OP_AGR_F" : rs.getString("TIPO_DESPESA");
                    int codEmpenho = agruparFornecedor ? rs.getInt("ID_ORDEM") : rs.getInt("ID_EMPENHO");

                    // Arquivo a ser gerado a cada mudança de conta bancária
                    int formaLancamento;

                    // Savings is checked first, so a savings account gets form 5 even at the same
                    // bank. Otherwise the same bank gives 1 and another bank gives 3. The literals
                    // 05 and 01 are octal in Java but equal 5 and 1.
                    if (poupanca == true) {;
                        formaLancamento = 05;
                    } else {
                        formaLancamento = mesmoBanco ? 01 : 3;
                    }

                    // A new payer account also restarts batch numbering. Clearing
                    // ultFormaLancamento forces a new batch for the first row of the file, even if
                    // its form matches the last batch of the previous file.
                    if (ultConta == null || !ultConta.equals(id_conta)) {
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, empNomeBanco, id_conta);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        loteNum = 1;
                        ultFormaLancamento = null;
                    }
                    // A change of payment form within the same file opens a new batch.
                    if (ultFormaLancamento == null || !ultFormaLancamento.equals(formaLancamento)) {
                        lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade, empCep, empEstado, empCodBanco, empAgencia,
                                empDvAgencia, empCC, empDvCC, empNome, formaLancamento, id_conta);
                        ultFormaLancamento = formaLancamento;
                        countSeg = 1;
                    }

                    // Every row adds its order id, so an order with several items appears several
                    // times in the list that salvarArquivos puts into the file name.
                    arquivo.getOps().add(id_ordem);

                    SegmentoA sa = new SegmentoA();
                    sa.setCodBancoCompensacao(empCodBanco);
                    sa.setLoteServico(lote.getLoteServico());
                    sa.setNumeroSequencial(countSeg++);
                    sa.setTipoMovimento(0);
                    sa.setCodInstrucaoMovimento(0);
                    // Same bank gives 0. For another bank, any value of 250 or more gives 18, and
                    // every remaining value, all below 250, gives 700; for example, 100.00 gives
                    // 700 and 300.00 gives 18.
                    if (mesmoBanco) {
                        sa.setCodCamaraCentralizadora(0);
                    } else if (vlPagto >= 250) {
                        sa.setCodCamaraCentralizadora(18);
                    } else if (vlPagto <= 4999.99) {
                        sa.setCodCamaraCentralizadora(700);
                    }
                    sa.setCodBancoFavorecido(favCodBanco);
                    sa.setAgenciaContaFavorecido(favAgencia);
                    sa.setDvAgenciaContaFavorecido(favDvAgencia);
                    sa.setContaCorrente(favCC);
                    sa.setDvContaCorrente(favDvCC);
                    sa.setDvAgenciaConta("");
                    sa.setNomeFavorecido(favNome);
                    String seuNumero = "";
                    // seuNumero is the empenho record id, or the order id in grouped mode, written
                    // in lowercase hex: 4660 gives '1234'.
                    int id_regempenho = agruparFornecedor ? 0 : rs.getInt("ID_REGEMPENHO");
                    if (agruparFornecedor) {
                        seuNumero = converteDecimalParaHexadecimal(id_ordem);
                    } else {
                        seuNumero = converteDecimalParaHexadecimal(id_regempenho);
                    }
                    sa.setSeuNumero(seuNumero);
                    sa.setTipoContaTed(tipoContaFavorecido);
                    // The due date in segment A is the order date, written in the same ddMMyyyy
                    // int form as the file date.
                    sa.setDataVencimento(Integer.parseInt(dt.format(dtPagto)));
                    sa.setTipoMoeda("BRL");
                    sa.setQuantidadeMoeda(vlPagto);
                    sa.setValorPagamento(vlPagto);
                    sa.setQuantidadeParcela(1);
                    sa.setIndicadorBloqueio("S");
                    sa.setIndicacaoFormaParcelamento("1");
                    sa.setPeriodoDiaVencimento("");
                    sa.setNumParcela(0);
                    sa.setDataRealPagamento(0);
                    sa.setValorRealPagamento(0d);
                    sa.setOutrasInformacoes("");
                    // The finality code is '01' only for clearing code 700 and '00' otherwise,
                    // including same-bank payments.
                    if (sa.getCodCamaraCentralizadora() == 700) {
                        sa.setCodFinalidadeDoc("01");
                    } else {
                        sa.setCodFinalidadeDoc("00");
                    }

                    sa.setAvisoFavorecido(05);

                    lote.getSegmentos().add(sa);

                    SegmentoB sb = new SegmentoB();
                    sb.setCodBancoCompensacao(empCodBanco);
                    sb.setLoteServico(lote.getLoteServico());
                    sb.setNumeroSequencial(countSeg++);
                    String favEndereco = rs.getString("FAV_ENDERECO");
                    int favNumero = rs.getInt("FAV_NUMERO");
                    String favCidade = rs.getString("FAV_CIDADE");
                    String favCep = rs.getString("FAV_CEP");
                    String favEstado = rs.getString("FAV_ESTADO");
                    String favBairro = rs.getString("FAV_BAIRRO");
                    int favTipoInscricao = rs.getInt("FAV_TIPO_INSCRICAO");
                    String favInscricao = rs.getString("FAV_INSCRICAO");
                    // The supplier type is remapped for the file: 1 becomes 2, 2 becomes 1, and
                    // any other value, including a null that getInt reads as 0, becomes 9.
                    switch (favTipoInscricao) {
                        case 1:
                            favTipoInscricao = 2;
                            break;
                        case 2:
                            favTipoInscricao = 1;
                            break;
                        default:
                            favTipoInscricao = 9;
                    }
                    sb.setTipoInscricaoFav(favTipoInscricao);
                    // The supplier's CPF_CNPJ is reduced to its digits before it is stored as a
                    // number.
                    sb.setNumInscricaoFav(num(favInscricao));
                    sb.setLogradouro(favEndereco);
                    sb.setNumero(favNumero);
                    sb.setComplemento("");
                    sb.setBairro(favBairro);
                    sb.setCidade(favCidade);
                    // Same eight-character CEP rule as the company address in novoLote.
                    sb.setCep(num(favCep.substring(0, 5)).intValue());
                    sb.setComplementoCep(favCep.substring(5, 8));
                    sb.setEstado(favEstado);
                    // The nominal due date is stored as a ddMMyyyy string, not an int, so its
                    // leading zero is kept.
                    sb.setDataVencimentoNominal(dt.format(dtVencimento));
                    sb.setValorDocNominal(vlPagto);
                    sb.setValorAbatimento(0d);
                    sb.setValorDesconto(0d);
                    sb.setValorMora(0d);
                    sb.setValorMulta(0d);
                    // The reference text joins 'REF', the expense type and the empenho id; for
                    // example, order 15 in grouped mode gives 'REF OP_AGR_F 15'.
                    sb.setCodDocFav("REF " + tipoDespesa + " " + codEmpenho);
                    lote.getSegmentos().add(sb);
                }

                // Closing the statement also closes its result set before the files are written.
                rs.getStatement().close();

                // No rows means nothing to save and nothing to flag, so the method returns without
                // a commit.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // A cancelled chooser or a write failure returns before the update, so the orders
                // stay exportable.
                if (!salvarArquivos(arquivos)) {
                    return;
                }

                // Marks the orders of the same filter as exported, so they are not sent again.
                c.createEddyStatement().executeUpdate("update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_FEBRABAN = 'S'\n" + where);
                // The commit happens only after the files are on disk and the flags are set.
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Asks for a folder, starting from the last one used, and writes each file as
     * <sequence>_OP-<order ids>_<bank name>.txt with the text of ArquivoCaixa.toString(). It then
     * remembers the folder. Returns true only when a folder was approved and every file was
     * written.
     */
    private boolean salvarArquivos(ArrayList<ArquivoCaixa> arquivos) {
        try {
            String propkey = "ultimo_caminho_febraban_op";
            // The last folder is kept under this key in Global.propriedades between runs.
            String ult_caminho = Global.propriedades.getProperty(propkey);

            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);

            if (dlg.showOpenDialog(dlg) == javax.swing.JFileChooser.APPROVE_OPTION) {
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();

                for (ArquivoCaixa a : arquivos) {
                    StringBuilder ops = new StringBuilder();
                    for (int idOp : a.getOps()) {
                        ops.append(idOp).append("-");
                    }
                    // Drops the trailing '-'. The list is never empty, because gerarArquivo adds
                    // an order id in the same step that creates each file.
                    ops.delete(ops.length() - 1, ops.length());

                    // For example, file 42 with orders 12, 12 and 15 at bank 'Banco X' gets the
                    // name '000042_OP-12-12-15_Banco_X.txt'.
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6)
                            + "_OP-" + ops + "_" + fname(a.getNomeBanco()) + ".txt";
                    Util.criarArquivoTexto(dir + "/" + fname, a.toString());
                }

                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");

                // A failure to persist the folder is only printed; the files are already written,
                // so the export still counts as done.
                Global.propriedades.put(propkey, dir);
                try {
                    Global.propriedades.salvar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar arquivo(s).", ex);
        }
        return false;
    }

    /**
     * Fills the account combo with the active accounts of the current organ, ordered by id. Each
     * label shows the id, bank name, account name and number, and is paired with ID_CONTA.
     */
    private void preencherBancoConta() {
        String where_sql = "";

        where_sql = "C.ATIVO = 'S' AND\n";

        txtConta.removeAllItems();
        // The label is built inside the query with the || concatenation operator.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + where_sql
                + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Returns {query, where}: out[0] selects the rows to export and out[1] is the filter alone, so
     * gerarArquivo can flag exactly the orders it read. The base filter keeps the current organ
     * and exercise and only orders whose EXPORTADO_FEBRABAN is null or 'N'.
     */
    private String[] getCondicao() {
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());
        CampoValor cv = (CampoValor) txtConta.getSelectedItem();

        String where = "\nwhere OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "     and OP.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "     and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N')";
        // Grouped mode takes the single start number and also requires UNICO_FORNECEDOR = 'S'.
        // With Intervalo ticked the range is inclusive through between; otherwise only the start
        // number is used.
        if (agruparFornecedor) {
            where += "\n"
                    + "     and OP.ID_ORDEM = " + ini + " and UNICO_FORNECEDOR = 'S'";
        } else if (ckIntervaloOP.isSelected()) {
            where += "\n"
                    + "     and OP.ID_ORDEM between " + ini + " and " + fim;
        } else {
            where += "\n"
                    + "     and OP.ID_ORDEM = " + ini;
        }

        /* Conta pagadora */
        if (ckConta.isSelected()) {
            where += "\n"
                    + "     and OP.ID_CONTA = " + cv.getId() + "\n";
        }
        // Dates are converted for the SGBD of Global.gAcesso, and the range includes both ends.
        if (ckData.isSelected()) {
            where += "\n"
                    + "     and OP.\"DATA\" between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }

        String sql = "", sql2 = "";

        // Returns one row per order item. For suppliers with MULTIPLAS_CONTAS = 'S', the bank,
        // agency, account and account type come from an active FORNECEDOR_CONTA whose ID_RECURSO
        // characters 2 to 10 match the item's. Otherwise the supplier's own fields are used, with
        // type 2 for a savings supplier and 1 otherwise. The due date is that of the latest
        // non-annulled liquidation, or else the empenho's.
        sql = "select "
                + "B.COD_CONVENIO_FEBRABAN, "
                + "B.COD_BANCO as EMP_COD_BANCO, "
                + "C.AGENCIA as EMP_AGENCIA, "
                + "C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n\t "
                + "C.NUMERO as EMP_CC, "
                + "C.DIGITO_CONTA as EMP_DV_CC, "
                + "O.NOME as EMP_NOME, "
                + "B.NOME as EMP_NOME_BANCO,\n\t "
                + "O.ENDERECO as EMP_ENDERECO, "
                + "O.NUMERO as EMP_NUMERO, "
                + "O.CIDADE as EMP_CIDADE, "
                + "OP.ID_CONTA,\n\t "
                + "O.CEP as EMP_CEP, "
                + "O.ESTADO as EMP_ESTADO, \n\n"
                + "\tCOALESCE ((SELECT top 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR "
                + "and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN )as FAV_COD_BANCO, \n"
                + "\n"
                + "\tCOALESCE ((SELECT top 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) as FAV_AGENCIA_COM_DV,\n"
                + "\n"
                + "\tCOALESCE ((SELECT top 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA )as FAV_CC_COM_DV,\n"
                + "\n"
                + "         COALESCE ((SELECT top 1 FC.TIPO_CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "\t\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), case when F.conta_poupanca = 'S' then 2 else 1 end )as FAV_TIPO_CONTA,\n"
                + "\n"
                + "\t\tF.NOME as FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                + "\t\tOI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                + "\t\tF.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
                + "\t\tF.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
                + "\t\tF.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
                + "\t\tcoalesce((select top 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                + "\t\t\twhere L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                + "\t\t\torder by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"
                + "\t\t\tE.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA\n"
                + "\tfrom CONTABIL_ORDEM_PAGTO OP\n"
                + "\tinner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                + "\tinner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "\tinner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                + "\tinner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and\n"
                + "\t\tOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                + "\tinner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                + "\tinner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
                + "\t\tF.ID_ORGAO = E.ID_ORGAO" + where;

        // Wraps the item query and groups by every payer, supplier and order column, summing item
        // values and taking the latest payment and due dates. An order whose items share one
        // supplier account therefore yields one row. TIPO_DESPESA, ID_EMPENHO and ID_REGEMPENHO
        // are left out of this query.
        sql2 = ""
                + "SELECT\n"
                + "z.COD_CONVENIO_FEBRABAN, \n"
                + "z.EMP_COD_BANCO, \n"
                + "z.EMP_AGENCIA, \n"
                + "z.EMP_DV_AGENCIA, \n"
                + "z.EMP_CC, \n"
                + "z.EMP_DV_CC, \n"
                + "z.EMP_NOME, \n"
                + "z.EMP_NOME_BANCO,\n"
                + "z.EMP_ENDERECO, \n"
                + "z.EMP_NUMERO, \n"
                + "z.EMP_CIDADE, \n"
                + "z.ID_CONTA,\n"
                + "z.EMP_CEP, \n"
                + "z.EMP_ESTADO, \n"
                + "z.FAV_COD_BANCO, \n"
                + "z.FAV_AGENCIA_COM_DV,\n"
                + "z.FAV_CC_COM_DV,\n"
                + "z.FAV_TIPO_CONTA,\n"
                + "z.FAV_NOME, \n"
                + "z.ID_ORDEM, \n"
                + "z.ID_ORGAO, \n"
                + "z.ID_EXERCICIO, \n"
                + "max(z.DT_PAGTO) as DT_PAGTO, \n"
                + "sum(z.VL_PAGTO) as VL_PAGTO,\n"
                + "z.FAV_ENDERECO, \n"
                + "z.FAV_NUMERO, \n"
                + "z.FAV_CIDADE,\n"
                + "z.FAV_CEP, \n"
                + "z.FAV_ESTADO, \n"
                + "z.FAV_TIPO_INSCRICAO,\n"
                + "z.FAV_INSCRICAO, \n"
                + "z.FAV_BAIRRO,\n"
                + "max(z.DT_VENCIMENTO) as DT_VENCIMENTO,\n"
                + "z.FAV_POUPANCA\n"
                + "FROM (" + sql + ") as z\n"
                + "GROUP BY z.COD_CONVENIO_FEBRABAN, \n"
                + "z.EMP_COD_BANCO, \n"
                + "z.EMP_AGENCIA, \n"
                + "z.EMP_DV_AGENCIA, \n"
                + "z.EMP_CC, \n"
                + "z.EMP_DV_CC, \n"
                + "z.EMP_NOME, \n"
                + "z.EMP_NOME_BANCO,\n"
                + "z.EMP_ENDERECO, \n"
                + "z.EMP_NUMERO, \n"
                + "z.EMP_CIDADE, \n"
                + "z.ID_CONTA,\n"
                + "z.EMP_CEP, \n"
                + "z.EMP_ESTADO, \n"
                + "z.FAV_COD_BANCO, \n"
                + "z.FAV_AGENCIA_COM_DV,\n"
                + "z.FAV_CC_COM_DV,\n"
                + "z.FAV_TIPO_CONTA,\n"
                + "z.FAV_NOME, \n"
                + "z.ID_ORDEM, \n"
                + "z.ID_ORGAO, \n"
                + "z.ID_EXERCICIO, \n"
                + "z.FAV_ENDERECO, \n"
                + "z.FAV_NUMERO, \n"
                + "z.FAV_CIDADE,\n"
                + "z.FAV_CEP, \n"
                + "z.FAV_ESTADO, \n"
                + "z.FAV_TIPO_INSCRICAO,\n"
                + "z.FAV_INSCRICAO, \n"
                + "z.FAV_BAIRRO,\n"
                + "z.FAV_POUPANCA\n"
                + "order by z.ID_ORDEM";

        String[] out = new String[2];

        // The grouped query carries its own ordering; the plain query gets its order by order id
        // here.
        if (agruparFornecedor) {
            out[0] = sql2;
        } else {
            out[0] = sql + "order by op.id_ordem ";
        }
        // The update in gerarArquivo reuses this filter, which relies on the same OP alias.
        out[1] = where;

        return out;
    }

    /**
     * Converts an int to lowercase hex without a prefix: 255 gives 'ff'. Zero is handled before
     * the loop because the loop would produce nothing, and a negative value skips the loop and
     * returns an empty string.
     */
    public static String converteDecimalParaHexadecimal(int valor) {
        char[] hexa = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int resto = -1;
        StringBuilder sb = new StringBuilder();

        if (valor == 0) {
            return "0";
        }

        while (valor > 0) {
            /* O resto da divisão por 16 é o índice do dígito hexadecimal */
            resto = valor % 16;
            valor = valor / 16;
            /* Inserindo em cada lugar o dígito */
            sb.insert(0, hexa[resto]);
        }
        return sb.toString();
    }

    /**
     * Reads a lowercase hex string back to an int, starting from the last character and weighting
     * each digit by a power of 16 for its position: '1f' gives 1*16 + 15 = 31.
     */
    public static int converteHexadecimalParaDecimal(String valorHexa) {
        int valor = 0;
        int i;
        int posicaoCaractere = -1;
        char[] hexa = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        for (i = valorHexa.length(); i > 0; i--) {
            // The binary search works because the table is in ascending character order. Uppercase
            // letters are not in the table and give a negative result.
            posicaoCaractere = Arrays.binarySearch(hexa, valorHexa.charAt(i - 1));
            // The power is a double, and the compound assignment converts the sum back to int.
            valor += posicaoCaractere * Math.pow(16, valorHexa
                    .length() - i);
        }
        return valor;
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
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds the CampoValor items filled by preencherBancoConta; getCondicao reads the id of the
     * selected one.
     */
    private javax.swing.JComboBox<CampoValor> txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtOPFim;
    private componente.EddyNumericField txtOPIni;
    // End of variables declaration//GEN-END:variables
}
