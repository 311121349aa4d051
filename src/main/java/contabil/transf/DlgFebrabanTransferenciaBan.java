/*
 * Exports selected bank transfers as text files that carry header, batch and segment records built
 * with the contabil.pagamento.febraban classes, then marks those transfers as exported. The dialog
 * collects a transfer-number range, an optional source account and date fields, and eventoF7 hands
 * control to gerarArquivo. gerarArquivo runs one query in one transaction and walks the rows in
 * transfer order. It opens a new Arquivo through novoArquivo whenever the source account changes
 * and a new batch through novoLote whenever the posting form changes, then appends a segment A and
 * a segment B per transfer. salvarArquivos writes the files, and only after that succeeds are the
 * same rows updated and committed.
 */
package contabil.transf;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;
import contabil.pagamento.febraban.Arquivo;
import contabil.pagamento.febraban.LoteOrdemPagamento;
import contabil.pagamento.febraban.SegmentoA;
import contabil.pagamento.febraban.SegmentoB;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Modal dialog whose instance state (the two date formatters and loteNum) is shared by
 * gerarArquivo, novoArquivo and novoLote during a single export run.
 */
public class DlgFebrabanTransferenciaBan extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox ckConta;
    private JCheckBox ckData;
    private JCheckBox ckOP;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Holds CampoValor items loaded by preencherBancoConta; the selected item's id restricts the
     * query only while ckConta is ticked.
     */
    private JComboBox txtConta;
    /**
     * Both date fields use a fixed day/month/year mask, and typing in either one ticks ckData.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * The two integer-only fields give the inclusive bounds of the ID_TRANSFERE BETWEEN clause
     * that gerarArquivo builds.
     */
    private EddyNumericField txtOPFim;
    private EddyNumericField txtOPIni;
    /**
     * Supplies the transaction, the database kind that picks the sequence routine, and the row
     * matrix for the account combo; it is assigned after initComponents, which does not use it.
     */
    private Acesso acesso;

    /**
     * Builds the form with a title banner in NORTH, the account and range fields in CENTER and the
     * action buttons in SOUTH, then packs the window to its preferred size.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckOP = new JCheckBox();
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabel1 = new JLabel();
        txtConta = new JComboBox<>();
        ckConta = new JCheckBox();
        ckData = new JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();

        // Closing through the window frame disposes the dialog just as fechar does, so no export
        // runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("TRANSFERÊNCIA BANCÁRIA - FEBRABAN");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 92, Short.MAX_VALUE)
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
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button routes to eventoF5, so a click and that handler follow the same close path.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        // The export button routes to eventoF7, so clicking it and the overridden handler both
        // reach gerarArquivo.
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
                .addContainerGap(215, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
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
        // Ticked and disabled, so the user cannot switch the number range off; gerarArquivo
        // applies the range on every run regardless of this box.
        ckOP.setSelected(true);
        ckOP.setText("Transf. nº:");
        ckOP.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckOP.setEnabled(false);

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new java.awt.Font("SansSerif", 1, 11));
        // Integer-only input keeps the text suitable for Util.parseSqlInt before it is placed in
        // the SQL.
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName("");

        txtOPIni.setForeground(new java.awt.Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName("");

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabel1.setText("à");

        txtConta.setBackground(new java.awt.Color(255, 255, 255));
        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // Ticked by default, so an export is limited to the selected account unless the user
        // unticks it.
        ckConta.setSelected(true);
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starts unticked; the key handlers on the date fields tick it.
        ckData.setText("Data:");
        ckData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtConta, 0, 420, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckOP)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(17, 17, 17)))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(99, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckConta)
                .addContainerGap(380, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckOP)
                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckData)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckConta)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(63, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        pack();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void txtContaActionPerformed(ActionEvent evt) {
    }

    private void ckContaActionPerformed(ActionEvent evt) {

    }

    private void ckDataActionPerformed(ActionEvent evt) {
    }

    /**
     * Any key pressed in the first date field ticks ckData, so entering a date also selects the
     * date option.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Same rule for the second date field.
     */
    private void txtData2KeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }


    /**
     * Day-month-year without separators, used for the generation date, payment dates and due
     * dates; when it is parsed with Integer.parseInt, a day below 10 loses its leading zero and
     * gives a seven-digit int.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Hour-minute-second for the file header; a time before 10 o'clock becomes a five-digit int
     * after parseInt, for example 093015 becomes 93015.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
    /**
     * Number for the next batch within the current file; gerarArquivo resets it to 1 for each new
     * file, and novoLote stamps it on the batch and then increments it.
     */
    private int loteNum = 0;

    /**
     * Closes without exporting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF7() {
        gerarArquivo();
        fechar();
    }

    /**
     * Passing true to the superclass makes the dialog modal. preencherBancoConta must run after
     * initComponents (it fills txtConta) and after acesso is set (it queries through it).
     */
    public DlgFebrabanTransferenciaBan(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        preencherBancoConta();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Keeps only ASCII digits and parses them as a long, so "01234-567" gives 1234567; text with
     * no digits or more than a long can hold throws NumberFormatException, and null text throws
     * NullPointerException.
     */
    static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0') && (c <= '9')) {
                num.append(c);
            }
        }

        return Long.parseLong(num.toString());
    }

    /**
     * Keeps ASCII letters, digits, '-' and '.', turns spaces into '_' and drops everything else,
     * so "My Bank S/A" becomes "My_Bank_SA" and accented letters disappear.
     */
    static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((( c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || (c == '-') || (c == '.')) {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }

        return fname.toString();
    }

    /**
     * Unchecked so it can leave the row loop from any point and be caught by gerarArquivo, which
     * shows only its message instead of the generic failure dialog.
     */
    private class ErroValidacao extends RuntimeException {

        public ErroValidacao(String msg) {
            super(msg);
        }

    }

    /**
     * Creates a batch header from the source account and organ address, adds it to arq's batch
     * list and returns it so gerarArquivo can append segments to it; the organ CNPJ and the bank's
     * agreement code are read again on each call.
     */
    private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq, String empEndereco, Integer empNumero, String empCidade,
        String empCep, String empEstado, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC,
        String empNome, int formaLancamento) throws SQLException {
        LoteOrdemPagamento lop = new LoteOrdemPagamento();
        lop.setCodBancoCompensacao(empCodBanco);
        // loteNum is read before the increment at the end, so the first batch of a file gets 1 and
        // the second gets 2.
        lop.setLoteServico(loteNum);
        lop.setAgenciaMantenedoraConta(empAgencia);
        // Service type 98, labelled by its comment; every batch gets this value.
        lop.setTipoServico(98);   //Pagamentos Diversos
        lop.setFormaLancamento(formaLancamento);
        String sql = "select CNPJ from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        String cnpj = rs.getString("CNPJ");
        rs.getStatement().close();

        // When the bank has no row, the agreement code stays an empty string instead of failing.
        sql = "select COD_CONVENIO_FEBRABAN from CONTABIL_BANCO where COD_BANCO = " + empCodBanco;
        rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        if (rs.next()) {
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
        }
        // Inscription type 2 marks the number below as a CNPJ, and num strips its punctuation
        // before it is stored as a long.
        lop.setTipoInscricaoEmpresa(2); //CNPJ
        lop.setNumeroInscricaoEmpresa(num(cnpj));
        lop.setCodConvenioBanco(codConvenio);
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setDvAgenciaMantenedoraConta(empDvAgencia);
        lop.setContaCorrente(empCC);
        lop.setDvContaCorrente(empDvCC);
        lop.setNomeEmpresa(empNome);
        lop.setMensagem("");
        lop.setNomeRua(empEndereco);
        lop.setNumeroLocal(empNumero);
        lop.setCidade(empCidade);
        // Expects the CEP to have at least eight characters: the first five are converted to a
        // number and characters 5 to 7 are kept as text, so "12345678" gives 12345 and "678"; a
        // shorter value throws StringIndexOutOfBoundsException.
        lop.setCep((num(empCep.substring(0, 5))).intValue());
        lop.setComplementoCep(empCep.substring(5, 8));
        lop.setEstado(empEstado);
        lop.setCodOcorrenciasRetorno("");
        // The batch is registered in the file before it has segments; gerarArquivo fills it
        // afterwards through the returned reference.
        arq.getLotesOP().add(lop);

        loteNum++;
        return lop;
    }

    /**
     * Builds one file header for a source account, stamping the current date and time and taking a
     * sequential number from the database; it does not touch loteNum.
     */
    private Arquivo novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia,
            Long empCC, String empDvCC, String empNome, String empNomeBanco) throws SQLException {
        String sql = "select CNPJ from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        String cnpj = rs.getString("CNPJ");
        rs.getStatement().close();
        
        sql = "select COD_CONVENIO_FEBRABAN from CONTABIL_BANCO where COD_BANCO = " + empCodBanco;
        rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        if (rs.next()) {
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
        }

        // Capturing the time once keeps the header's date and time from the same instant.
        Date agora = new Date();
        Arquivo arq = new Arquivo();
        arq.setCodBancoCompensacao(empCodBanco);
        // The file header itself uses batch 0 and record type 0; real batches start at 1.
        arq.setLoteServico(0);
        arq.setTipoRegistro(0);
        arq.setTipoInscricaoEmpresa(2);
        arq.setNumeroInscricaoEmpresa(num(cnpj));
        arq.setCodConvenioBanco(codConvenio);
        arq.setAgenciaMantenedoraConta(empAgencia);
        arq.setDvAgencia(empDvAgencia);
        arq.setContaCorrente(empCC);
        arq.setDvContaCorrente(empDvCC);
        arq.setDvAgenciaConta("");
        arq.setNomeEmpresa(empNome);
        arq.setNomeBanco(empNomeBanco);
        arq.setCodRemessaRetorno(1);
        arq.setDataGeracaoArquivo(Integer.parseInt(dt.format(agora)));
        arq.setHoraGeracaoArquivo(Integer.parseInt(hor.format(agora)));
        // Only the exact string "sqlserver" uses the SQL Server sequencer; any other value falls
        // through to the Firebird generator.
        if (acesso.getSgbd().equals("sqlserver")) {
            arq.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_FEBRABAN_ARQ"));
        } else {
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
        }

        arq.setDensidadeGravacaoArquivo(0);
        // The reserved field gets a fixed prefix followed by the integer value of Global.versao.
        arq.setUsoReservadoEmpresa("EDDYCONT" + Global.versao.getIntValue());

        return arq;
    }

    /**
     * Runs the whole export: reads the filter, asks for confirmation, groups the rows into files,
     * batches and segments, saves the files and marks the rows, all inside one transaction that is
     * committed only at the end.
     */
    private void gerarArquivo() {
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());
        // The prompt comes before any database work, so declining leaves nothing opened or
        // changed.
        if (!Util.confirmado("Deseja exportar as Transferências Bancárias? Não será possível exportá-las novamente!")) {
            return;
        }
        try {
            // One transaction covers the read, the sequence numbers and the final update; every
            // early return exits through finally without reaching commit.
            EddyConnection c = acesso.novaTransacao();
            try {
                // Read unconditionally, but its id is only used when ckConta is ticked.
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();
                // The same WHERE text drives both the SELECT and the final UPDATE, so the rows
                // marked 'S' are those the filter matches when the UPDATE runs; rows already
                // marked 'S' are never selected again.
                String where = "where TR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "     and TR.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "     and TR.ID_TRANSFERE between " + ini + " and " + fim  + "\n"
                        + "     and (TR.EXPORTADO_FEBRABAN is null or TR.EXPORTADO_FEBRABAN = 'N')\n";
                if (ckConta.isSelected()) {
                    where += "     and TR.ID_CONTA_ORIGEM = " + cv.getId() + "\n";
                }

                // Joins the source account, bank and organ (EMP_ columns) and the destination
                // account, bank and organ (FAV_ columns); inscription type 1 and savings flag 'N'
                // are constants in the select list, and the rows come ordered by transfer number,
                // not by account.
                String sql = "select \n"
                        + "    BO.COD_BANCO as EMP_COD_BANCO, CO.AGENCIA as EMP_AGENCIA, CO.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                        + "    CO.NUMERO as EMP_CC, CO.DIGITO_CONTA as EMP_DV_CC, OO.NOME as EMP_NOME, BO.NOME as EMP_NOME_BANCO,\n"
                        + "    OO.ENDERECO as EMP_ENDERECO, OO.NUMERO as EMP_NUMERO, OO.CIDADE as EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n"
                        + "    OO.CEP as EMP_CEP, OO.ESTADO as EMP_ESTADO, BD.COD_BANCO as FAV_COD_BANCO, CD.AGENCIA as FAV_AGENCIA,\n"
                        + "    CD.DIGITO_AGENCIA as FAV_DV_AGENCIA, CD.NUMERO as FAV_CC, CD.DIGITO_CONTA as FAV_DV_CC,\n"
                        + "    OD.NOME as FAV_NOME, TR.ID_TRANSFERE, TR.ID_ORGAO, TR.ID_EXERCICIO, \n"
                        + "    TR.\"DATA\" as DT_PAGTO, TR.VALOR as VL_PAGTO,\n"
                        + "    OD.ENDERECO as FAV_ENDERECO, OD.NUMERO as FAV_NUMERO, OD.CIDADE as FAV_CIDADE,\n"
                        + "    OD.CEP as FAV_CEP, OD.ESTADO as FAV_ESTADO, 1 /* PESSOA JURÍDICA */ as FAV_TIPO_INSCRICAO,\n"
                        + "    OD.CNPJ as FAV_INSCRICAO, OD.BAIRRO as FAV_BAIRRO,\n"
                        + "    TR.\"DATA\" as DT_VENCIMENTO, 'N' as FAV_POUPANCA\n"
                        + "from CONTABIL_TRANSF_BANCARIA TR\n"
                        + "inner join CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO OO on OO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_DESTINO\n"
                        + "inner join CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO OD on OD.ID_ORGAO = TR.ID_DESTINO\n"
                        + where
                        + "order by TR.ID_TRANSFERE";
               
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // These hold the previous row's account and posting form; a change in either one
                // starts a new file or batch.
                Integer ultConta = null;
                Integer ultFormaLancamento = null;
                ArrayList<Arquivo> arquivos = new ArrayList<>();
                Arquivo arquivo = null;
                LoteOrdemPagamento lote = null;
                // Sequential record number, incremented once for segment A and once for segment B
                // of each transfer. It restarts at 1 whenever a new batch is opened.
                int countSeg = 1;
                while (rs.next()) {
                    int id_conta = rs.getInt("ID_CONTA_ORIGEM");
                    int empCodBanco;
                    // Conversion failures become validation messages that name the source account
                    // id; a SQL NULL reads as 0 through getInt and does not raise here.
                    try {
                        empCodBanco = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido da conta cód.: " + id_conta);
                    }
                    int empAgencia;
                    try {
                        empAgencia = rs.getInt("EMP_AGENCIA");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida da conta cód.: " + id_conta);
                    }
                    String empDvAgencia = rs.getString("EMP_DV_AGENCIA");
                    long empCC;
                    String empDvCC;
                    try {
                        // Separators are stripped from the account number; a null or digitless
                        // value throws inside the try and is reported as an invalid account.
                        empCC     = num(rs.getString("EMP_CC"));
                        empDvCC   = rs.getString("EMP_DV_CC");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
                    }
                    String empNome      = rs.getString("EMP_NOME");
                    String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                    String empEndereco  = rs.getString("EMP_ENDERECO");
                    int empNumero       = rs.getInt("EMP_NUMERO");
                    String empCidade    = rs.getString("EMP_CIDADE");
                    String empCep       = rs.getString("EMP_CEP");
                    String empEstado    = rs.getString("EMP_ESTADO");

                    String favNome    = rs.getString("FAV_NOME");
                    int favCodBanco;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido do favorecido '" + favNome + "'");
                    }
                    int favAgencia;
                    try {
                        favAgencia  = rs.getInt("FAV_AGENCIA");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida da conta cód.: " + id_conta);
                    }
                    String favDvAgencia = rs.getString("FAV_DV_AGENCIA");
                    boolean mesmoBanco = false;
                    boolean poupanca = false;

                    // Because the query selects 'N' as FAV_POUPANCA, this is false for every row,
                    // so in practice only forms 1 and 3 are produced.
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");
                    // A destination in the same bank must have an agency check digit; for other
                    // banks the digit is blanked before it goes into segment A.
                    if (empCodBanco == favCodBanco) {
                        mesmoBanco = true;
                        if (favDvAgencia.trim().isEmpty()) {
                            throw new ErroValidacao("Agência sem dígito verificador do favorecido '" + favNome + "'");
                        }
                    } else {
                        favDvAgencia = "";
                    }
                    long favCC;
                    String favDvCC;
                    try {
                        favCC     = num(rs.getString("FAV_CC"));
                        favDvCC   = rs.getString("FAV_DV_CC");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
                    }
                    int id_transfere      = rs.getInt("ID_TRANSFERE");
                    String id_orgao       = rs.getString("ID_ORGAO");
                    int id_exercicio      = rs.getInt("ID_EXERCICIO");
                    Date dtPagto    = rs.getDate("DT_PAGTO");
                    // Adding 0.005 before truncating to two decimals rounds half up, for example
                    // 10.005 becomes 10.01 and 10.004 stays 10.00, subject to double precision.
                    double vlPagto = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);
                    Date dtVencimento = rs.getDate("DT_VENCIMENTO");
                    int formaLancamento;
                    if (poupanca) {
                        formaLancamento = 5; //Pagamento de Poupança
                    } else {
                        // Form 1 when both accounts are in the same bank, 3 otherwise; the form
                        // decides when a batch boundary falls.
                        formaLancamento = (mesmoBanco ? 1 /*Crédito em Conta Corrente*/ : 3);
                    }
                    
                    // A new account starts a file, restarts batch numbering at 1 and clears the
                    // last form, so the next check always opens a fresh batch in the new file.
                    if ((ultConta == null) || (!ultConta.equals(id_conta))) {
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, empNomeBanco);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        loteNum = 1;
                        ultFormaLancamento = null;
                    }
                    // Within one file the forms 1, 3, 1 in consecutive rows open batches 1, 2 and
                    // 3, because only a change from the previous row counts.
                    if ((ultFormaLancamento == null) || (!ultFormaLancamento.equals(formaLancamento))) {
                    //Cada arquivo possui vários lotes de OP;
                    //um novo lote é aberto sempre que muda a forma de lançamento
                        lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade, empCep, empEstado, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, formaLancamento);
                        ultFormaLancamento = formaLancamento;
                        // Segment numbering restarts with each batch.
                        countSeg = 1;
                    }
                    //Registra OP que está no arquivo.
                    arquivo.getOps().add(id_transfere);

                    SegmentoA sa = new SegmentoA();
                    sa.setCodBancoCompensacao(empCodBanco);
                    sa.setLoteServico(lote.getLoteServico());
                    // Segment A takes the current number and segment B the next, so the first
                    // transfer in a batch gets 1 and 2 and the second gets 3 and 4.
                    sa.setNumeroSequencial(countSeg++);
                    sa.setTipoMovimento(0); //Inclusão de Registro Detalhe Liberado
                    sa.setCodInstrucaoMovimento(0);
                    // Code 0 for the same bank; otherwise any amount of zero or more takes 18, and
                    // only a negative amount takes 700.
                    if (mesmoBanco) {
                        sa.setCodCamaraCentralizadora(0);
                    } else {
                        //TED ou DOC
                        if (vlPagto >= 0) {
                            sa.setCodCamaraCentralizadora(18); //TED
                        } else {
                            sa.setCodCamaraCentralizadora(700); //DOC
                        }
                    }
                    sa.setCodBancoFavorecido(favCodBanco);
                    sa.setAgenciaMantenedoraContaFavorecido(favAgencia);
                    sa.setDvAgenciaMantenedoraContaFavorecido(favDvAgencia);
                    sa.setContaCorrente(favCC);
                    sa.setDvContaCorrente(favDvCC);
                    sa.setDvAgenciaConta("");
                    sa.setNomeFavorecido(favNome);
                    //Até 20 caracteres, na 'cor' Empresa há apenas 1 caractere reservado para finalidade
                    String seuNumero = id_orgao.substring(0, 2)
                                     + Util.formatarDecimal("0000", id_exercicio)
                                     + "2"
                                     + Util.Texto.strZero(id_transfere, 13);
                    sa.setSeuNumero(seuNumero);
                    // The payment date is stored as an int, while the due date in segment B is
                    // stored as the formatted string.
                    sa.setDataPagamento(Integer.parseInt(dt.format(dtPagto)));
                    sa.setTipoMoeda("BRL");
                    // Both quantity and payment value carry the rounded amount.
                    sa.setQuantidadeMoeda(vlPagto);
                    sa.setValorPagamento(vlPagto);
                    sa.setNossoNumero("");
                    sa.setDataRealPagamento(0);
                    sa.setValorRealPagamento(0d);
                    sa.setOutrasInformacoes("");
                    sa.setCodFinalidadeDoc("");
                    sa.setCodFinalidadeTed("");
                    sa.setCodFinalidadeComplementar("");
                    sa.setAvisoFavorecido(5); //5=Aviso ao favorecido
                    sa.setCodOcorrenciasRetorno("");
                    lote.getSegmentos().add(sa);

                    SegmentoB sb = new SegmentoB();
                    sb.setCodBancoCompensacao(empCodBanco);
                    sb.setLoteServico(lote.getLoteServico());
                    sb.setNumeroSequencial(countSeg++);
                    
                    // The remaining destination fields are read only for segment B, after segment
                    // A has been queued.
                    String favEndereco  = rs.getString("FAV_ENDERECO");
                    int favNumero       = rs.getInt("FAV_NUMERO");
                    String favCidade    = rs.getString("FAV_CIDADE");
                    String favCep       = rs.getString("FAV_CEP");
                    String favEstado    = rs.getString("FAV_ESTADO");
                    String favBairro    = rs.getString("FAV_BAIRRO");
                    int favTipoInscricao = rs.getInt("FAV_TIPO_INSCRICAO");
                    String favInscricao = rs.getString("FAV_INSCRICAO");
                    
                    // Maps the query's inscription code to the one written in the segment: 1
                    // becomes 2, 2 becomes 1, 3 becomes 0 and anything else becomes 9; the query
                    // always supplies 1, so segment B always receives 2, matching the CNPJ code
                    // used in the headers.
                    switch (favTipoInscricao) {
                        case 1: favTipoInscricao = 2;
                            break;
                        case 2: favTipoInscricao = 1;
                            break;
                        case 3: favTipoInscricao = 0;
                            break;
                        default: favTipoInscricao = 9;  //Outros
                    }
                    sb.setTipoInscricaoFav(favTipoInscricao);
                    sb.setNumInscricaoFav(DlgFebrabanTransferenciaBan.num(favInscricao));
                    sb.setLogradouro(favEndereco);
                    sb.setNumero(favNumero);
                    sb.setComplemento("");
                    sb.setBairro(favBairro);
                    sb.setCidade(favCidade);
                    // Same eight-character CEP rule as in novoLote.
                    sb.setCep((DlgFebrabanTransferenciaBan.num(favCep.substring(0, 5))).intValue());
                    sb.setComplementoCep(favCep.substring(5, 8));
                    sb.setEstado(favEstado);
                    sb.setDataVencimentoNominal(dt.format(dtVencimento));
                    sb.setValorDocNominal(vlPagto);
                    sb.setValorAbatimento(0d);
                    sb.setValorDesconto(0d);
                    sb.setValorMora(0d);
                    sb.setValorMulta(0d);
                    // The document code is "TRB" followed by two spaces and the transfer id.
                    sb.setCodDocFav("TRB  " + id_transfere);
                    sb.setAvisoFav("6");  //6=Não emitir aviso ao favorecido
                    lote.getSegmentos().add(sb);
                }
                rs.getStatement().close();
                // No matching rows means no file and no sequence use beyond the query; the return
                // leaves through finally without commit.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // If the user cancels the folder choice or a write fails, the transfers stay
                // unmarked and nothing is committed.
                if (!salvarArquivos(arquivos)) {
                    return;
                }
                // After this update the exported rows fail the EXPORTADO_FEBRABAN condition and
                // are excluded from later exports.
                sql = "update CONTABIL_TRANSF_BANCARIA TR set TR.EXPORTADO_FEBRABAN = 'S'\n" + where;
                c.createEddyStatement().executeUpdate(sql);
                
                c.commit();
            } finally {
                c.close();
            }
        } catch (DlgFebrabanTransferenciaBan.ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Refills the account combo with the organ's active accounts, ordered by id; removeAllItems
     * first keeps repeated calls from duplicating entries.
     */
    private void preencherBancoConta() {
        String where_sql = "";
        where_sql = "C.ATIVO = 'S' AND\n";
        txtConta.removeAllItems();

        // The second column concatenates id, bank name, account name and account number with the
        // SQL || operator into the label shown to the user.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C"
                + " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE "+ where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
        // Each row arrives as an Object array with the account id at index 0 and the label at
        // index 1.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // The label is passed first and the id second, and gerarArquivo later reads the id
            // back through getId.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    // Retorna true somente se os arquivos foram gravados
    private boolean salvarArquivos(final ArrayList<Arquivo> arquivos) {
        try {
            final String propkey = "ultimo_caminho_febraban_trb";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            // Nothing is written unless the user approves a folder.
            if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
                for (Arquivo a : arquivos) {
                    //Lista as OP única para nomear o arquivo
                    StringBuilder ops = new StringBuilder();
                    // Every Arquivo holds at least one transfer id, because a file is created only
                    // while a row is processed, so there is always a trailing dash to delete.
                    for (int idOp : a.getOps()) {
                        ops.append(idOp).append("-");
                    }
                    ops.delete(ops.length() - 1, ops.length());
                    // With sequence 42, transfers 15 and 16 and bank name "My Bank", and strZero
                    // giving six digits, the name is 000042_TRB-15-16_My_Bank.txt.
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6) + "_TRB-" + ops + "_" + fname(a.getNomeBanco()) + ".txt";
                    // The file body is the Arquivo's own text form.
                    Util.criarArquivoTexto(dir + "/" + fname, a.toString());
                }
                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
                
                // The folder is stored only after every file is written; a failure to persist the
                // properties is printed, and true is still returned because the files exist.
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
}
