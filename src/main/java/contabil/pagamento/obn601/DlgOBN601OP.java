/*
 * Exports payment orders as one text remittance file per order, in a modal dialog where the user
 * gives an order number or range, an optional date range and an optional bank account. The
 * constructor fills the account combo from active accounts of the current organ. Export (F7) runs
 * gerarArquivo, which checks the input, asks for confirmation, opens a transaction and builds one
 * WHERE clause that is shared by the SELECT and the final UPDATE. Result rows, sorted by order,
 * become one ArquivoRemessa.Header per order with one Remessa per item. salvarArquivos then writes
 * the files to a chosen directory, and only after that are the orders marked as exported and the
 * transaction committed.
 */
package contabil.pagamento.obn601;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class DlgOBN601OP extends componente.HotkeyDialog {

    /**
     * Database access passed to the constructor; it feeds the account combo, opens the export
     * transaction and decides between the Firebird generator and the SQL Server sequencer for file
     * numbers.
     */
    private Acesso acesso;
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
    private javax.swing.JCheckBox ckIntervaloOP;
    /**
     * Kept checked and disabled because an order number is always required; gerarArquivo rejects
     * an empty txtOPIni whatever this box shows.
     */
    private javax.swing.JCheckBox ckOP;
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
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds CampoValor items built in preencherBancoConta; gerarArquivo puts getId of the selected
     * item into the account filter only when ckConta is checked.
     */
    private javax.swing.JComboBox txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * End of the order range; it is editable only while ckIntervaloOP is checked, and gerarArquivo
     * reads it only in that case.
     */
    private EddyNumericField txtOPFim;
    private EddyNumericField txtOPIni;

    /**
     * Builds the form: a title panel at the top, the Export and Cancel buttons at the bottom, and
     * the filter panel in the centre, then packs the dialog to its preferred size.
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
        ckOP = new javax.swing.JCheckBox();
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        ckIntervaloOP = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog, the same thing fechar does for F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - OBN601");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("ORDEM DE PAGAMENTO - OBN601");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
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
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 226, Short.MAX_VALUE)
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
                                .addContainerGap(308, Short.MAX_VALUE)
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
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

        ckOP.setBackground(new java.awt.Color(255, 255, 255));
        ckOP.setFont(new java.awt.Font("SansSerif", 0, 11));
        // Starts checked to show that the order-number filter is always applied.
        ckOP.setSelected(true);
        ckOP.setText("OP nº:");
        ckOP.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckOP.setEnabled(false);

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        // Only whole numbers are accepted, because gerarArquivo passes the text through
        // Util.parseSqlInt into the SQL.
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName(""); // NOI18N

        txtOPIni.setForeground(new java.awt.Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel1.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // The account filter is on by default, so only the account shown in the combo is exported
        // unless the user unticks this box.
        ckConta.setSelected(true);
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11));
        ckData.setText("Data:");
        ckData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The dd/mm/yyyy mask gives Util.isDate a fixed layout to check before the date range is
        // added to the query.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in the start date ticks ckData, so dates the user enters are not silently
        // ignored.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtData2ActionPerformed(evt);
            }
        });
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloOP.setText("Intervalo");
        ckIntervaloOP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(ckConta)
                                        .add(ckOP)
                                        .add(ckData))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(txtConta, 0, 440, Short.MAX_VALUE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(jLabel1)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 124, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                .add(170, 170, 170)))
                                .addContainerGap())
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(6, 6, 6)
                                .add(ckIntervaloOP)
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the two order fields and the two date fields one shared width.
        pnlCorpoLayout.linkSize(new java.awt.Component[]{txtData1, txtData2, txtOPFim, txtOPIni}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(ckIntervaloOP)
                                .add(10, 10, 10)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(ckOP)
                                        .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel1)
                                        .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(ckData)
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(ckConta)
                                        .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(20, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * The Export button runs the same path as the F7 hotkey.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    /**
     * The Cancel button runs the same path as the F5 hotkey.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void ckContaActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void ckDataActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Any key pressed in the start date field turns the date filter on.
     */
    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Same as for the start date: typing the end date turns the date filter on.
     */
    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Keeps the end field's editability in step with the range box, then moves focus back to the
     * start number so the user can fill in the range.
     */
    private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        txtOPIni.requestFocus();
    }

    private void txtData2ActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Formats day, month and year as digits only; gerarArquivo turns the text into an int, so a
     * leading zero is lost and a day written as 05 gives one digit fewer.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Hours and minutes as digits, parsed to an int later, so "0930" becomes 930.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmm");

    protected void eventoF5() {
        fechar();
    }

    /**
     * The F7 hotkey generates and saves the files.
     */
    @Override
    protected void eventoF7() {
        gerarArquivo();
    }

    /**
     * initComponents must run first because every later step uses the fields it creates, and
     * acesso must be set before preencherBancoConta queries the accounts.
     */
    public DlgOBN601OP(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        // The end field starts read-only to match the range box, which starts unchecked.
        txtOPFim.setEditable(false);
        setResizable(false);
        preencherBancoConta();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Keeps only the ASCII digits and parses them as a Long, so "12.345-6" gives 123456; text with
     * no digits, or more digits than a long can hold, makes Long.parseLong throw
     * NumberFormatException.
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
     * Builds a file-name fragment: ASCII letters, digits, '-' and '.' are kept, each space becomes
     * '_', and every other character is dropped, so "Banco do Brasil S/A" gives
     * "Banco_do_Brasil_SA" and accented letters disappear.
     */
    static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '-') || (c == '.')) {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }

    /**
     * Prints the two parts that separarDv finds in a sample value; with no separator the sample
     * comes back whole as the number and the check digit is empty.
     */
    public static void main(String[] args) {
        String cc = "231232132";
        System.out.println(separarDv(cc)[0]);
        System.out.println(separarDv(cc)[1]);
    }

    /**
     * Splits an agency or account string into number and check digit at the first separator, which
     * can be '-', '/', '\', space or '.'. Only digits and X/x are kept; later separators are
     * skipped, so their digits join the check-digit part: "12.345-6" gives {"12", "3456"}. Letters
     * other than X are dropped. Null gives {"0", ""}, and with no separator the check digit is "".
     */
    static String[] separarDv(String text) {
        if (text == null) {
            return new String[]{"0", ""};
        }
        // caso: "369652-1   " -> {369652, 1}
        text = text.trim();
        String n = "";
        // Stays true until the first separator; after that, characters build the check-digit part
        // instead of the number.
        boolean innum = true;
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-' || c == '/' || c == '\\' || c == ' ' || c == '.') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }
        if (innum) {
            return new String[]{num.toString(), ""};
        } else {
            return new String[]{n, num.toString()};
        }
    }

    /**
     * Same as separarDv, except that only '-' splits. Dots and other characters are just dropped,
     * so "229.000234-6" gives {"229000234", "6"}, while separarDv would cut it at the dot.
     */
    static String[] separarDv2(String text) {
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
            } else if (c == '-' && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }
        if (innum) {
            return new String[]{num.toString(), ""};
        } else {
            return new String[]{n, num.toString()};
        }
    }

    /*
     * Quando, dentro do gerarArquivo, a validação de dados falhar, lançar esta exceção
     */
    @SuppressWarnings("serial")
    private class ErroValidacao extends RuntimeException {

        /**
         * Being a RuntimeException, it leaves the row loop through the finally that closes the
         * connection, so nothing is committed; gerarArquivo catches it and shows the message.
         */
        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Checks the filters, asks for confirmation, reads every matching order item in one
     * transaction and groups the rows into one header per order. The files are saved before the
     * orders are marked as exported and the transaction is committed. Every early return inside
     * the transaction leaves without commit and skips fechar, so the dialog stays open; a caught
     * error or a completed export reaches fechar and closes it.
     */
    private void gerarArquivo() {
        String where;

        where = "WHERE OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND OP.ID_EXERCICIO = " + Global.exercicio;

        // A start number is always required, whether or not a range is chosen.
        if (txtOPIni.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o número da OP");
            return;
        }

        // The end number is needed only when range mode is on.
        if (ckIntervaloOP.isSelected()) {
            if (txtOPFim.getText().isEmpty()) {
                Util.mensagemAlerta("Digite o número da OP para o intervalo");
                return;
            }
        }

        // Both dates must pass Util.isDate before the BETWEEN, which includes both ends, is added;
        // an invalid start date is reported before the end date is checked.
        if (ckData.isSelected()) {
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial!");
                return;
            } else if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final!");
                return;
            }

            where += "\nAND op.DATA BETWEEN "
                    + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND "
                    + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // The start number is turned into SQL text before the confirmation, while the end number
        // is read later, inside the transaction.
        String ini = Util.parseSqlInt(txtOPIni.getText());

        // Declining leaves the database untouched and keeps the dialog open.
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? "
                + "Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            // Every statement, file-number draw and the final update run on this one connection,
            // which the inner finally closes on every exit, committed or not.
            EddyConnection c = acesso.novaTransacao();

            try {
                // Read even when the account box is unticked, but its id goes into the filter only
                // when the box is ticked.
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();

                if (ckIntervaloOP.isSelected()) {
                    String fim = Util.parseSqlInt(txtOPFim.getText());
                    where += "\nAND OP.ID_ORDEM BETWEEN " + ini + " AND " + fim;
                } else {
                    where += "\nAND OP.ID_ORDEM = " + ini;
                }

                where = where + "\nAND (OP.EXPORTADO_FEBRABAN IS NULL OR OP.EXPORTADO_FEBRABAN = 'N') ";

                if (ckConta.isSelected()) {
                    where += "\nAND OP.ID_CONTA = " + cv.getId();
                }

                // Aqui eu precisava carregar todos os dados necessários para todas
                // as remessas/arquivos
                String sql = "select B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA, "
                        + "C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                        + "    C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
                        + "    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n"
                        + "    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, F.FEBRABAN as FAV_COD_BANCO, F.BANCO_AGENCIA as FAV_AGENCIA_COM_DV,\n"
                        + "    F.BANCO_CONTA as FAV_CC_COM_DV, F.NOME as FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                        + "    OI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                        + "    F.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
                        + "    F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
                        + "    F.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
                        + "    coalesce((select first 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                        + "        where L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                        + "        order by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"
                        + "    E.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA, OP.ID_ORDEM\n"
                        + "FROM CONTABIL_ORDEM_PAGTO OP\n"
                        + "INNER JOIN CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and\n"
                        + "\tOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                        + "INNER JOIN FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
                        + "\tF.ID_ORGAO = E.ID_ORGAO\n"
                        + where
                        + "\nORDER BY OP.ID_ORDEM";

                // The query returns one row per order item, with the sender's bank and account
                // data, the payee's data, the item value and a due date. The due date is taken
                // from the latest non-annulled liquidation of the commitment ("first 1" is
                // Firebird syntax), or from the commitment itself when there is none. ORDER BY
                // OP.ID_ORDEM keeps the rows of each order together, which the grouping below
                // depends on.
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                ArrayList<ArquivoRemessa.Header> arquivos = new ArrayList<>();

                // Holds the order id of the previous row; the loop relies on the sort, so a change
                // of id means the previous order is complete.
                Integer ult_id_ordem = null;
                ArquivoRemessa.Header header = null;
                while (rs.next()) {
                    int id_ordem = rs.getInt("ID_ORDEM");
                    // The first row, or a new order id, starts a new header; the same id adds more
                    // items to the current one.
                    if (ult_id_ordem == null || ult_id_ordem != id_ordem) {
                        if (header != null) {
                            // Fills the trailer of the finished header. nsa starts at 1 and adds
                            // each item's sequence number, which runs 2, 3, 4… in insertion order
                            // (list size plus 2 when set), so three items give 1+2+3+4 = 10; soma
                            // totals the net values.
                            int nsa = 1;
                            double soma = 0;
                            for (ArquivoRemessa.Remessa rem: header.getRemessas()) {
                                nsa += rem.getNumSequencial();
                                soma += rem.getVlLiquido();
                            }
                            header.getTail().setNsaAnterior(nsa);
                            header.getTail().setSomaOb(soma);
                            arquivos.add(header);
                        }

                        // One header, and later one file, per payment order.
                        header = new ArquivoRemessa.Header();
                        Date agora = new Date();

                        ult_id_ordem = id_ordem;
                        String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                        header.setNomeBanco(empNomeBanco);
                        // The file sequence number is drawn inside the same transaction, from a
                        // Firebird generator or from the SQL Server sequencer, according to the
                        // database type.
                        if (acesso.isFirebird()) {
                            header.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
                        } else {
                            header.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_FEBRABAN_ARQ"));
                        }
                        // Header date and time are set from a single new Date, so they agree.
                        header.setDataCriacaoArquivo(Integer.parseInt(dt.format(agora))); // DDMMAAAA
                        header.setHoraCriacaoArquivo(Integer.parseInt(hor.format(agora))); // HHMM
                        // Every header gets the fixed remittance number 90000.
                        header.setNumeroRemessa(90000);
                        // If the bank's agreement code cannot be read as an int, the whole export
                        // stops with a message naming the bank code.
                        try {
                            header.setNumeroContratoCliente(rs.getInt("COD_CONVENIO_FEBRABAN"));
                        } catch (Exception ex) {
                            throw new ErroValidacao("O banco cod.'" + rs.getString("EMP_COD_BANCO") + "' não possui o "
                                     + "número do convênio em seu cadastro. ");
                        }
                        // Keeps the order id on the header; salvarArquivos puts it into the file
                        // name.
                        header.setOp(id_ordem);
                    }

                    // One detail record per result row, that is, per order item.
                    ArquivoRemessa.Remessa remessa = new ArquivoRemessa.Remessa();

                    String favNome = rs.getString("FAV_NOME");
                    // Every detail record gets operation code 11.
                    remessa.setCodOperacao(11);

                    remessa.setVlLiquido(rs.getDouble("VL_PAGTO"));
                    int favCodBanco;
                    // A payee bank code that cannot be read as an int stops the export with a
                    // message naming the payee.
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido  '" + rs.getString("FAV_COD_BANCO") + "'. Nome do favorecido:'" + favNome + "'");
                    }
                    remessa.setCodBancoFav(favCodBanco); // Cod. Banco do Favorecido

                    // Como aqui tem um ponto e não um traço no lugar do DV.
                    // Eu vou ter que consertar isso...

                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
                    // If the second-to-last character is '.', it is replaced with '-', so "1234.5"
                    // becomes "1234-5". Null or one-character values pass unchanged, and separarDv
                    // turns null into {"0", ""}.
                    if (favAgenciaComDv != null && favAgenciaComDv.length() >= 2) {
                        if (favAgenciaComDv.substring(favAgenciaComDv.length() - 2, favAgenciaComDv.length() - 1).equals(".")) {
                            favAgenciaComDv = favAgenciaComDv.substring(0, favAgenciaComDv.length() - 2)
                                     + "-"
                                     + favAgenciaComDv.substring(favAgenciaComDv.length() - 1, favAgenciaComDv.length());
                        }
                    }
                    String favAgencia, favDvAgencia;
                    try {
                        // Splits the agency at its first separator; see separarDv.
                        String[] tmp = separarDv(favAgenciaComDv);
                        favAgencia = tmp[0];
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }

                    // Agency numbers longer than 4 digits are reported through Util.erro with the
                    // payee's name.
                    if (favAgencia.length() > 4) {
                        Util.erro("Cod. da agencia do favorecido maior que 4 digitos '" + favAgencia + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    // Cod. da Agência do Favorecido
                    remessa.setCodAgenciaFav(favAgencia);
                    // DV da agência, após o separador (vazio se não houver)
                    remessa.setDvAgenciaFav(favDvAgencia);

                    String favCcComDv = rs.getString("FAV_CC_COM_DV"); // 229.000234-6
                    // The account counts as valid when, after upper-casing and removing dots,
                    // dashes and X, only a number is left: "229.000234-6" leaves "2290002346".
                    if (favCcComDv == null || !Util.isNumeric(favCcComDv.toUpperCase().replace(".", "").replace("-", "").trim().replace("X", "").trim())) {
                        Util.erro("Cod. da conta do favorecido inválido '" + favCcComDv + "'. Nome do favorecido: " + favNome, "ERRO");
                    }
                    String favCC, favDvCC;
                    try {
                        // Only '-' separates the check digit here, so dots inside the account
                        // number are dropped rather than splitting it.
                        String[] tmp = separarDv2(favCcComDv);
                        favCC = tmp[0];
                        favDvCC = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }
                    remessa.setCcFav(favCC);
                    // DV da conta, após o traço
                    remessa.setDvCc(favDvCC);

                    rs.getString("ID_ORGAO");
                    rs.getInt("ID_EXERCICIO");
                    int id_regempenho = rs.getInt("ID_REGEMPENHO");
                    // A '0' is put in front of Util.Texto.strZero of the commitment record id with
                    // width 10, and the result is stored as the item's reference number.
                    String seuNumero = "0" + Util.Texto.strZero(id_regempenho, 10);
                    remessa.setNumRE(seuNumero);

                    remessa.setNomeFav(favNome);
                    remessa.setEnderecoFav(rs.getString("FAV_ENDERECO"));
                    remessa.setCidadeFav(rs.getString("FAV_CIDADE"));
                    remessa.setCepFav(rs.getString("FAV_CEP"));
                    remessa.setUfFav(rs.getString("FAV_ESTADO"));
                    remessa.setTipoFav(rs.getInt("FAV_TIPO_INSCRICAO"));
                    remessa.setCodFav(rs.getString("FAV_INSCRICAO"));

                    // aqui tem que botar um num sequencial de acordo daqueles
                    // que ja existem
                    remessa.setNumSequencial(header.getRemessas().size() + 2);

                    // The note joins '#' and the order id, then " B" with the sender's bank code,
                    // "  A" with the agency and " C" with account-DV, for example "#15 B1  A123
                    // C4567-8".
                    String obsOb = "#" + rs.getString("ID_ORDEM") + " B" + rs.getString("EMP_COD_BANCO") + "  A"
                      + rs.getString("EMP_AGENCIA") + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC");
                    remessa.setObsOb(obsOb);

                    // Adds the item to the current header, so the next item's sequence number is
                    // one higher.
                    header.getRemessas().add(remessa);

                }

                // No rows means nothing matched the filters or everything was already exported;
                // the method returns, and the finally closes the connection without commit.
                if (header == null) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // The last header is closed here, because inside the loop a header is closed only
                // when the next order begins.
                int nsa = 1;
                double soma = 0;
                for (ArquivoRemessa.Remessa rem: header.getRemessas()) {
                    nsa += rem.getNumSequencial();
                    soma += rem.getVlLiquido();
                }
                header.getTail().setNsaAnterior(nsa);
                header.getTail().setSomaOb(soma);
                arquivos.add(header);

                // Closes the statement behind the result set before the dialog for choosing a
                // folder appears.
                rs.getStatement().close();

                //Tudo certo para os arquivos, então marca os pagamentos "Exportado_Febraban"
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // If the user cancels or a write fails, no order is marked as exported and nothing
                // is committed.
                if (!salvarArquivos(arquivos)) {
                    return;
                }

                // It uses the same WHERE as the SELECT, including the filter on orders not yet
                // exported, so it marks exactly the orders that went into the files; the commit
                // follows right after.
                sql = "update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_FEBRABAN = 'S'\n" + where;
                c.createEddyStatement().executeUpdate(sql);
                c.commit();
            } finally {
                // Closes the connection on every path, including the early returns and thrown
                // exceptions.
                c.close();
            }
        } catch (ErroValidacao ex) {
            // Validation failures show their own message; nothing was committed.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            // A database error is reported with its exception, and the transaction is left
            // uncommitted.
            Util.erro("Falha ao gerar arquivo.", ex);
        }
        fechar();
    }

    /**
     * Asks for a folder, starting at the last one used, writes each header's text to its own file,
     * and remembers the folder. Returns true only when the user approved and every file was
     * written; cancelling, or any exception while writing, gives false.
     */
    private boolean salvarArquivos(ArrayList<ArquivoRemessa.Header> arquivos) {
        boolean salvos = false;
        try {
            String propkey = "ultimo_caminho_obn601_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            // Any choice other than approve writes nothing and shows no message.
            if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
                for (ArquivoRemessa.Header arquivo: arquivos) {
                    // ops ends up holding just the order number: a '-' is appended and then
                    // removed.
                    StringBuilder ops = new StringBuilder();
                    ops.append(arquivo.getOp()).append("-");
                    ops.delete(ops.length() - 1, ops.length());
                    // The file name joins strZero of the sequence number with width 6, "_OP-", the
                    // order id, '_', and the bank name passed through fname, then ".txt", giving
                    // for example "000042_OP-15_Banco_X.txt".
                    String fname = Util.Texto.strZero(arquivo.getNumeroSequencialArquivo(), 6) + "_OP-" + ops + "_" + fname(arquivo.getNomeBanco()) + ".txt";
                    // The file content is the header's toString.
                    Util.criarArquivoTexto(dir + "/" + fname, arquivo.toString());
                }
                // Set before the folder is stored, so a failure to save the properties is only
                // printed and still counts as success.
                salvos = true;
                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
                // The chosen folder is stored under the same key it was read from, so the next
                // export starts there.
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
        return salvos;
    }

    /**
     * Lists the organ's active accounts, ordered by id, with labels such as "id - Banco: bank name
     * account name - Conta num.: number". Each CampoValor is built from the label column and the
     * ID_CONTA column, and gerarArquivo uses its getId in the account filter.
     */
    private void preencherBancoConta() {
        String where_sql = "";

        where_sql = "C.ATIVO = 'S' AND\n";

        // The combo is cleared before it is refilled, so a repeated call does not duplicate
        // entries.
        txtConta.removeAllItems();
        // The label is concatenated in SQL with the standard '||' operator.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";

        Vector qry = acesso.getMatrizPura(sql);

        // Each row comes back from getMatrizPura as an Object array: index 0 is the account id and
        // index 1 the label.
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
}
