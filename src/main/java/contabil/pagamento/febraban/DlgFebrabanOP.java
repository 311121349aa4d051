/*
 * Exports payment orders to text files in the FEBRABAN layout from a modal dialog. The user sets
 * an order number or range, an optional date range and an optional account. getCondicao turns
 * those choices into a select and a where clause. gerarArquivo then reads the rows in one new
 * transaction and builds an Arquivo for each run of rows with the same account, a
 * LoteOrdemPagamento for each run with the same launch form, and a SegmentoA/SegmentoB pair per
 * row. salvarArquivos writes every Arquivo to a chosen directory, and only after that does the
 * same where clause mark the orders as exported and the transaction commit.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class DlgFebrabanOP extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Formats header, payment and due dates as ddMMyyyy. Most results are parsed into an int for
     * the record setters, so a day below 10 loses its leading zero and gives a seven-digit number.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Formats the generation time as HHmmss before it is parsed into an int, e.g. 09:05:03 gives
     * "090503" and then 90503.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
    /**
     * Number given to the next lot. gerarArquivo resets it to 1 whenever it opens an Arquivo, and
     * novoLote uses the value and then increments it. The lots of each file are therefore numbered
     * 1, 2, 3 in the order they are created.
     */
    private int loteNum = 0;
    /**
     * Set once at construction. It picks the grouped query in getCondicao and hides the filter
     * controls. Because grouped rows lack ID_REGEMPENHO, TIPO_DESPESA and ID_EMPENHO, it also
     * changes how gerarArquivo fills those values.
     */
    private boolean agruparFornecedor;

    /**
     * Opens the dialog in the normal, ungrouped mode.
     */
    public DlgFebrabanOP(Window parent, Acesso acesso) {
        this(parent, acesso, false);
    }
    
    /**
     * initComponents must run first, because the visibility calls and preencherBancoConta work on
     * the fields it creates. txtOPFim starts read-only to match the unticked interval box. In
     * grouping mode the range, date and account controls are hidden, so ckData and ckConta stay
     * unticked and getCondicao applies only the single-order filter. The account combo is then
     * left empty; its selection is read only when ckConta is ticked.
     */
    public DlgFebrabanOP(Window parent, Acesso acesso, boolean agruparFornecedor) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        this.agruparFornecedor = agruparFornecedor;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        txtOPFim.setEditable(false);
        
        if (agruparFornecedor) {
        	ckIntervaloOP.setVisible(false);
        	txtOPFim.setVisible(false);
        	jLabelIntervaloOP.setVisible(false);
        	ckData.setVisible(false);
        	jLabel3.setVisible(false);
        	txtData1.setVisible(false);
        	txtData2.setVisible(false);
        	ckConta.setVisible(false);
        	txtConta.setVisible(false);        	
        } else {
        	preencherBancoConta();
        }
        
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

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
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabelIntervaloOP = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<CampoValor>();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        ckIntervaloOP = new javax.swing.JCheckBox();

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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 153, Short.MAX_VALUE)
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
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        // The Exportar button goes through eventoF7, so a mouse click and the F7 hotkey run the
        // same gerarArquivo path.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The Cancelar button goes through eventoF5, so it closes the dialog the same way as the
        // F5 hotkey.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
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
                .addContainerGap(257, Short.MAX_VALUE)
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

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        txtOPFim.setDecimalFormat("");
        txtOPFim.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOPFim.setIntegerOnly(true);
        txtOPFim.setName("");

        txtOPIni.setForeground(new java.awt.Color(0, 0, 255));
        txtOPIni.setDecimalFormat("");
        txtOPIni.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOPIni.setIntegerOnly(true);
        txtOPIni.setName("");

        jLabelIntervaloOP.setFont(new java.awt.Font("SansSerif", 0, 11));
        jLabelIntervaloOP.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11));
        ckData.setText("Data:");
        ckData.setMaximumSize(null);

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Typing in either date field ticks ckData, so the date range is applied without the user
        // ticking the box by hand.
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

        jLabel4.setText("OP nº:");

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
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckConta)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jLabel4)))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabelIntervaloOP)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE)))
                .add(6, 6, 6))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(ckIntervaloOP)
                .addContainerGap(396, Short.MAX_VALUE))
        );

        // Gives the start-date field and the start-order field the same width, so the two filter
        // rows line up.
        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtData1, txtOPIni}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(ckIntervaloOP)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelIntervaloOP)
                    .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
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
                .addContainerGap(7, Short.MAX_VALUE))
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

    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void ckContaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * The end-order field can be edited only while the interval box is ticked, and its value is
     * read only in the interval branch of getCondicao. Focus goes back to the start field after
     * each toggle.
     */
    private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        txtOPIni.requestFocus();
    }

    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs when F7 is pressed and when the Exportar button is clicked.
     */
    @Override
    protected void eventoF7() {
        gerarArquivo();
    }
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
    private javax.swing.JCheckBox ckIntervaloOP;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabelIntervaloOP;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JComboBox<CampoValor> txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtOPFim;
    private EddyNumericField txtOPIni;

    private void fechar() {
        dispose();
    }

    /**
     * Keeps only the ASCII digits and parses them as a Long, e.g. "12.345-6" gives 123456. Text
     * with no digits leaves an empty string, and Long.parseLong then throws NumberFormatException.
     * More than nineteen digits overflow and throw the same exception. Null text throws a
     * NullPointerException on length(). It is used for CNPJ, payee registration, CEP and account
     * numbers.
     */
    public static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') num.append(c);
        }
        return Long.parseLong(num.toString());
    }

    /**
     * Builds a file-name fragment. ASCII letters, digits, '-' and '.' are kept, spaces become '_',
     * and everything else is dropped. For example, "Banco Exemplo S/A" gives "Banco_Exemplo_SA"
     * and "Banco São" gives "Banco_So", because accented letters are removed.
     */
    public static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '-' || c == '.') {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }

    /** Obtem o número e o digito verificador de diversas formas. */
    public static String[] separarDv(String text) {
        // Null input gives number "0" and an empty check digit, so a later Integer.parseInt yields
        // 0 instead of failing.
        if (text == null) return new String[]{"0", ""};
        text = text.trim();
        String n = "";
        boolean innum = true;
        StringBuilder num = new StringBuilder(text.length());
        // Digits and X/x are collected. The first '-', '/', '\\' or space closes the number part,
        // and every later separator and any other character is dropped. Examples: "1234-5" gives
        // {"1234","5"}, and "12 34-X" gives {"12","34X"} because the space was the first
        // separator.
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9' || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-' || c == '/' || c == '\\' || c == ' ') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }

        // With no separator the whole collected text is the number and the check digit is empty,
        // e.g. "1234" gives {"1234",""}. "1234X" gives {"1234X",""}, which Integer.parseInt in
        // gerarArquivo rejects and which becomes an ErroValidacao there.
        if (innum) {
            return new String[]{num.toString(), ""};
        } else {
            return new String[]{n, num.toString()};
        }
    }

    /**
     * An unchecked exception, so it can be thrown from inside the row loop without a throws
     * clause. gerarArquivo catches it by type and shows only its message. Since it leaves before
     * the update and the commit, no order is marked as exported.
     */
    private class ErroValidacao extends RuntimeException {
        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Builds one lot header for the given file, using the current loteNum and then advancing it.
     * It looks up the CNPJ and the agreement code for idConta and appends the lot to
     * arq.getLotesOP(), so arq must already come from novoArquivo. Unlike the file header, the lot
     * gets the agreement code exactly as stored, without the nine-digit zero padding.
     */
    private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq, String empEndereco,
            Integer empNumero, String empCidade, String empCep, String empEstado,
            int empCodBanco, int empAgencia, String empDvAgencia, Long empCC,
            String empDvCC, String empNome, int formaLancamento, int idConta)
            throws SQLException {

        LoteOrdemPagamento lop = new LoteOrdemPagamento();

        lop.setCodBancoCompensacao(empCodBanco);
        lop.setLoteServico(this.loteNum);
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setTipoServico(98);
        lop.setFormaLancamento(formaLancamento);

        String sql = "";
        // The source of the agreement code depends on Global.Orgao.id. For one specific id it
        // comes from CONTABIL_BANCO through the account's ID_BANCO; for all other ids it comes
        // from CONTABIL_CONTA. The same branch appears in novoArquivo, so the two must be changed
        // together.
        if (!Global.Orgao.id.equals("060000")) {
        	sql =   "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                    + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and C.ID_CONTA = " + idConta;

        } else {
	        sql =   "select CC.CNPJ, B.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
	                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
	                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and C.ID_CONTA = " + idConta;
        }

        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        String codConvenio = "";
        String cnpj = "";

        // Only the first row is used. With no row, cnpj stays "", and num("") then throws
        // NumberFormatException.
        if (rs.next()) {
            cnpj = rs.getString("CNPJ");
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
            rs.getStatement().close();
        }

        //          DADOS STATICOS
        lop.setTipoInscricaoEmpresa(2);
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
        // Expects the CEP to have at least eight characters, e.g. "12345678" gives cep 12345 and
        // complement "678". A shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        lop.setCep(num(empCep.substring(0, 5)).intValue());
        lop.setComplementoCep(empCep.substring(5, 8));
        lop.setEstado(empEstado);
        lop.setCodOcorrenciasRetorno("");
        // The lot is added before loteNum++, so after the reset in gerarArquivo its number equals
        // its 1-based position in the file's lot list.
        arq.getLotesOP().add(lop);
        loteNum++;
        return lop;
    }

    /**
     * Builds the header of one file for one account. It does the same CNPJ and agreement lookup as
     * novoLote but pads the code to nine digits. It stamps the date and time, and takes a
     * sequential number from the database through connection c, which also starts the saved file
     * name. The caller adds the lots afterwards.
     */
    private Arquivo novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC, String empNome, String empNomeBanco, int idConta) throws SQLException {

        String sql = "";
    	int tamanho = 0;
    	String zerosEsquerda = "";
        
        if (!Global.Orgao.id.equals("060000")) {
        	sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                + "and C.ID_CONTA = " + idConta;
        } else {
	        sql = 
	        		  "select CC.CNPJ, B.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
	                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
	                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and C.ID_CONTA = " + idConta;
        }

        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        String codConvenio = "";
        String cnpj = "";

        if (rs.next()) {
            // Completa o convênio com zeros à esquerda até 9 dígitos
        	tamanho = (9 - rs.getString("COD_CONVENIO_FEBRABAN").length());
        	for(int i = 0; i < tamanho; i++){
        		zerosEsquerda = zerosEsquerda + "0";
        	}
        	codConvenio = zerosEsquerda + rs.getString("COD_CONVENIO_FEBRABAN");
            cnpj = rs.getString("CNPJ");
            
            rs.getStatement().close();
        }

        // A single Date feeds both the date and the time fields, so they describe the same
        // instant.
        Date agora = new Date();

        Arquivo arq = new Arquivo();

        arq.setCodBancoCompensacao(empCodBanco);
        arq.setLoteServico(0);
        arq.setTipoRegistro(0);

        //      DADOS STATICOS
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
        //      DADOS STATICOS
        arq.setCodRemessaRetorno(1);
        arq.setDataGeracaoArquivo(Integer.parseInt(dt.format(agora)));
        arq.setHoraGeracaoArquivo(Integer.parseInt(hor.format(agora)));
        // The sequence source depends on the SGBD. Any value other than "sqlserver" uses the
        // GEN_OP_FEBRABAN_ARQ generator; "sqlserver" uses the OP_FEBRABAN_ARQ sequencer. Both are
        // read through the export connection.
        if (!acesso.getSgbd().equals("sqlserver")) {
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
        } else {
            arq.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_FEBRABAN_ARQ"));        	
        }

        arq.setDensidadeGravacaoArquivo(0);
        // The reserved field holds a fixed text prefix followed by the integer value of
        // Global.versao.
        arq.setUsoReservadoEmpresa("EDDYCONT" + Global.versao.getIntValue());

        return arq;
    }

    /**
     * Everything runs on one new transaction, and only after the user confirms. Files and lots are
     * split by comparing each row with the previous one. ultConta and ultFormaLancamento hold the
     * previous row's account and launch form, and countSeg numbers the segments inside the current
     * lot. The rows must therefore arrive in the order getCondicao sorts them.
     */
    private void gerarArquivo() {
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? Não será mais possível alterar os registros exportados!")) {
            return;
        }

        try {
            EddyConnection c = acesso.novaTransacao();
            try {

                String out[] = getCondicao();
                String sql = out[0];
                String where = out[1];

                ResultSet rs = c.createEddyStatement().executeQuery(sql, false);

                Integer ultConta = null, ultFormaLancamento = null;
                ArrayList<Arquivo> arquivos = new ArrayList<Arquivo>();
                Arquivo arquivo = null;
                LoteOrdemPagamento lote = null;
                int countSeg = 1;

                // Each row is one order item, or one summed payee group in grouping mode. Each row
                // yields exactly one A segment and one B segment.
                while (rs.next()) {

                    int id_conta = rs.getInt("ID_CONTA");
                    int empCodBanco;
                    // getInt can fail when a column's text is not numeric. Each such failure is
                    // rethrown as ErroValidacao naming the account or the payee, so the message
                    // points the user at the record. A SQL NULL gives 0 instead of failing.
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
                    String favNome = rs.getString("FAV_NOME");

                    int favCodBanco;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido do favorecido '" + favNome + "'");
                    }
                    // The payee agency with its check digit is split by separarDv, e.g. "1234-5"
                    // gives agency 1234 and check digit "5".
                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
                    int favAgencia;
                    String favDvAgencia;

                    try {
                        String tmp[] = separarDv(favAgenciaComDv);
                        favAgencia = Integer.parseInt(tmp[0]);
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }

                    // Only the exact value "S" marks a savings account. When payer and payee share
                    // a bank code, the agency check digit is required; for another bank it is
                    // cleared, so those segments carry no agency check digit.
                    boolean mesmoBanco = false;
                    boolean poupanca = false;
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");
                    if (empCodBanco == favCodBanco) {
                        mesmoBanco = true;
                        if (favDvAgencia.trim().isEmpty()) {
                            throw new ErroValidacao("Agência sem dígito verificador do favorecido '" + favNome + "'");
                        }
                    } else {
                        favDvAgencia = "";
                    }

                    String favCcComDv = rs.getString("FAV_CC_COM_DV");
                    long favCC;
                    String favDvCC;
                    try {
                        String tmp[] = separarDv(favCcComDv);
                        favCC = Long.parseLong(tmp[0]);
                        favDvCC = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
                    }

                    int id_ordem = rs.getInt("ID_ORDEM");
                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");
                    // The grouped query has no ID_REGEMPENHO, TIPO_DESPESA or ID_EMPENHO. In that
                    // mode they are replaced by 0, the fixed text "OP_AGR_F" and the order id.
                    int id_regempenho = this.agruparFornecedor ? 0 : rs.getInt("ID_REGEMPENHO");
                    Date dtPagto = rs.getDate("DT_PAGTO");
                    // Half a cent is added before Util.truncarValor with two places, e.g. 10.125 +
                    // 0.005 = 10.130 gives 10.13, while 10.124 + 0.005 = 10.129 gives 10.12.
                    double vlPagto = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);
                    Date dtVencimento = rs.getDate("DT_VENCIMENTO");
                    String tipoDespesa = this.agruparFornecedor ? "OP_AGR_F" : rs.getString("TIPO_DESPESA");
                    int codEmpenho = this.agruparFornecedor ? rs.getInt("ID_ORDEM") : rs.getInt("ID_EMPENHO");

                    // A savings account takes priority over the bank match: it gives 5 even when
                    // both sides share a bank. Otherwise the same bank gives 1 and another bank
                    // gives 3. A lot closes whenever this value changes, so the three kinds never
                    // share a lot.
                    int formaLancamento;
                    if (poupanca) {
                        formaLancamento = 5;
                    } else {
                        formaLancamento = mesmoBanco ? 1 : 3;
                    }


                    // CRIANDO NOVO ARQUIVO SE MUDAR A CONTA
                    if (ultConta == null || !ultConta.equals(id_conta)) {
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia,
                                empCC, empDvCC, empNome, empNomeBanco, id_conta);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        loteNum = 1;
                        ultFormaLancamento = null;

                    }

                    // CRIANDO NOVO LOTE SE MUDAR A FORMA DE LANCAMENTO
                    if (ultFormaLancamento == null
                            || !ultFormaLancamento.equals(formaLancamento)) {
                        lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade,
                                empCep, empEstado, empCodBanco, empAgencia, empDvAgencia,
                                empCC, empDvCC, empNome, formaLancamento, id_conta);
                        ultFormaLancamento = formaLancamento;
                        countSeg = 1;
                    }

                    // The order id is added once per row, so an order with several items appears
                    // several times in the file name.
                    arquivo.getOps().add(id_ordem);

                    // ADICIONADO REGISTRO DE SEGMENTO
                    SegmentoA sa = new SegmentoA();
                    sa.setCodBancoCompensacao(empCodBanco);
                    sa.setLoteServico(lote.getLoteServico());
                    // countSeg restarts at 1 for each lot, and segments A and B each take one
                    // number, so an order's A gets an odd number and its B the next even one.
                    sa.setNumeroSequencial(countSeg++);
                    sa.setTipoMovimento(0);
                    sa.setCodInstrucaoMovimento(0);
                    // The clearing-house code is 0 for the same bank. For another bank it is 18
                    // when the value is zero or positive and 700 when it is negative.
                    if (mesmoBanco) {
                        sa.setCodCamaraCentralizadora(0);
                    } else {

                        if (vlPagto >= 0) {
                            //Credito em conta corrente(TED) em outro banco
                            sa.setCodCamaraCentralizadora(18);
                        } else {
                            sa.setCodCamaraCentralizadora(700);
                        }

                    }
                    sa.setCodBancoFavorecido(favCodBanco);
                    sa.setAgenciaMantenedoraContaFavorecido(favAgencia);
                    sa.setDvAgenciaMantenedoraContaFavorecido(favDvAgencia);
                    sa.setContaCorrente(favCC);
                    sa.setDvContaCorrente(favDvCC);
                    sa.setDvAgenciaConta("");
                    sa.setNomeFavorecido(favNome);

                    String seuNumero;
                    if (this.agruparFornecedor) {
                    	//6 +1 +13 = 20
                    	seuNumero = 
                    			  Util.formatarDecimal("000000", Integer.valueOf(id_ordem))
                    			+ "0"
                    			+ Util.Texto.strZero(Integer.valueOf(id_regempenho), 13);
                    } else {
                        // Two characters of the organ id, the four-digit exercise, "0" and the
                        // thirteen-digit commitment record also make 20 characters. An organ id
                        // shorter than two characters makes substring throw.
                        seuNumero = id_orgao.substring(0, 2)
                                + Util.formatarDecimal("0000", Integer.valueOf(id_exercicio))
                                + "0"
                                + Util.Texto.strZero(Integer.valueOf(id_regempenho), 13);
                    }

                    sa.setSeuNumero(seuNumero);

                    sa.setDataPagamento(Integer.parseInt(dt.format(dtPagto)));
                    sa.setTipoMoeda("BRL");
                    sa.setQuantidadeMoeda(vlPagto);
                    sa.setValorPagamento(vlPagto);
                    sa.setNossoNumero("");
                    sa.setDataRealPagamento(0);
                    sa.setValorRealPagamento(0);
                    sa.setOutrasInformacoes("");

                    sa.setCodFinalidadeDoc("");
                    sa.setCodFinalidadeTed("");
                    sa.setCodFinalidadeComplementar("");

                    //Avisar ao favorecido?
                    sa.setAvisoFavorecido(5);
                    sa.setCodOcorrenciasRetorno("");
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

                    // F.ID_TIPO is mapped 1 to 2, 2 to 1 and 3 to 0. Any other value, including 0
                    // from a NULL column, becomes 9.
                    switch (favTipoInscricao) {
                        case 1:
                            favTipoInscricao = 2;
                            break;
                        case 2:
                            favTipoInscricao = 1;
                            break;
                        case 3:
                            favTipoInscricao = 0;
                            break;
                        default:
                            favTipoInscricao = 9;
                            break;
                    }
                    sb.setTipoInscricaoFav(favTipoInscricao);
                    sb.setNumInscricaoFav(num(favInscricao));
                    sb.setLogradouro(favEndereco);
                    sb.setNumero(favNumero);
                    sb.setComplemento("");
                    sb.setBairro(favBairro);
                    sb.setCidade(favCidade);
                    // Follows the same eight-character CEP rule as the lot header: the first five
                    // characters give the digits and characters six to eight give the complement.
                    sb.setCep(num(favCep.substring(0, 5)).intValue());
                    sb.setComplementoCep(favCep.substring(5, 8));
                    sb.setEstado(favEstado);
                    sb.setDataVencimentoNominal(dt.format(dtVencimento));
                    sb.setValorDocNominal(vlPagto);

                    sb.setValorAbatimento(0);
                    sb.setValorDesconto(0);
                    sb.setValorMora(0);
                    sb.setValorMulta(0);
                    // Example: in grouping mode, order 42 gives "REF OP_AGR_F 42". In normal mode
                    // the commitment's expense type and ID_EMPENHO are used.
                    sb.setCodDocFav("REF " + tipoDespesa + " " + codEmpenho);

                    //Aviso ao favorecido
                    sb.setAvisoFav("6");

                    // B is added right after its A in the same list, which keeps the odd/even
                    // pairing of countSeg.
                    lote.getSegmentos().add(sb);
                }
                rs.getStatement().close();

                // When nothing matched, the method returns before the update and the commit, and
                // the finally block closes the connection.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // The files are written before the update. If the user cancels the chooser or a
                // write fails, the method returns before the update and the commit, so the orders
                // stay unexported.
                if (!salvarArquivos(arquivos)) {
                    return;
                }

                // Marca os registros como exportados
                sql = "update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_FEBRABAN = 'S'\n"
                        + where;

                c.createEddyStatement().executeUpdate(sql);
                // Reached only after the files were written and the update ran; the connection is
                // closed in the finally block either way.
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            // A validation failure shows only its message. A SQLException goes to Util.erro
            // together with a generic text.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Fills the account combo with the current organ's active accounts, ordered by id. Each item
     * gets the concatenated bank/account text from item[1] and the id from item[0], and
     * getCondicao later reads that id through getId. removeAllItems runs first, so a repeated call
     * does not duplicate entries. It is called only in normal mode.
     */
    private void preencherBancoConta() {
        String where_sql = "";

        where_sql = "C.ATIVO = 'S' AND\n";

        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "
                + where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+" ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object item[] = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Writes one text file per Arquivo into a directory the user picks; the chooser starts at the
     * path saved from the last run. It returns true only when the user approved and every file was
     * written. The chosen directory is then stored under the property key, and a failure to save
     * the properties is only printed and does not change the result.
     */
    private boolean salvarArquivos(ArrayList<Arquivo> arquivos) {
        try {
            String propkey = "ultimo_caminho_febraban_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            final JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
                for (Arquivo a : arquivos) {

                    // Joins the order ids with '-' and removes the trailing dash, e.g. [15,15,16]
                    // gives "15-15-16". Every Arquivo has at least one id, because gerarArquivo
                    // adds the current row's order right after creating it.
                    StringBuilder ops = new StringBuilder();
                    for (int idOp : a.getOps()) {
                        ops.append(idOp).append("-");
                    }
                    ops.delete(ops.length() - 1, ops.length());

                    // Example: sequential number 7, orders "15-16" and bank "Banco Exemplo" give
                    // "000007_OP-15-16_Banco_Exemplo.txt".
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6)
                            + "_OP-" + ops + "_"
                            + fname(a.getNomeBanco()) + ".txt";

                    // The content is a.toString(), so Arquivo and its lots and segments produce
                    // the record layout.
                    Util.criarArquivoTexto(dir + "/" + fname, a.toString());
                }
                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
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
     * Returns the full select in slot 0 and the bare where clause in slot 1. gerarArquivo reuses
     * slot 1 in an update of CONTABIL_ORDEM_PAGTO aliased OP, so the clause must stay valid
     * against that table alone.
     */
    private String[] getCondicao() {
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());
        CampoValor cv = (CampoValor) txtConta.getSelectedItem();

        // Starts with a newline and "where", so it can follow the last join condition of the
        // select directly. It always limits the rows to the current organ and exercise and to
        // orders not yet exported.
        String where = "\nwhere OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                + "and OP.ID_EXERCICIO = " + Global.exercicio+"\n"
                + "and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N')";
        // Grouping mode takes only order ini, and only when UNICO_FORNECEDOR is 'S'. Interval mode
        // takes ini to fim inclusive. Otherwise only order ini is taken.
        if (this.agruparFornecedor) {
            where += "\nand OP.ID_ORDEM = " + ini+ " and UNICO_FORNECEDOR = 'S'";
        } else if (ckIntervaloOP.isSelected()) {
            where += "\nand OP.ID_ORDEM between " + ini + " and " + fim;
        } else {
            where += "\nand OP.ID_ORDEM = " + ini;
        }
        // Both dates are turned into SQL literals by Util.parseSqlDate for the active SGBD, and
        // the range includes both ends.
        if (ckData.isSelected()) {
            where += "\nand OP.\"DATA\" between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }

        // The account filter uses the id of the item selected in the combo and applies only while
        // ckConta is ticked.
        if (ckConta.isSelected()) {
            where += "\nand OP.ID_CONTA = " + cv.getId() + "\n";
        }

        String sql = "";
        String sql2 = "";
        // Gives one row per order item. Payer data comes from the account, its bank and the organ.
        // Payee bank, agency and account come from the first active FORNECEDOR_CONTA whose
        // resource matches the item in characters two to ten, but only when the supplier has
        // MULTIPLAS_CONTAS 'S'; otherwise COALESCE falls back to the supplier's own fields. The
        // due date is that of the latest non-annulled liquidation of the commitment record, or
        // else the commitment's own date.
        sql =  "select B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA, C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                + "C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
                + "O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n"
                + "O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, \n"
                //Dados bancários do fornecedor pela conta ativa do mesmo recurso, quando houver múltiplas contas
                + "COALESCE ((SELECT top 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN )as FAV_COD_BANCO, \n"
                + "COALESCE ((SELECT top 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) as FAV_AGENCIA_COM_DV,\n"
                + "COALESCE ((SELECT top 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA )as FAV_CC_COM_DV,\n"
                //Dados do fornecedor atual
                + "F.NOME as FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                + "OI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                + "F.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
                + "F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
                + "F.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
                + "coalesce((select top 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                + "where L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                + "order by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"
                + "E.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA\n"
                + "from CONTABIL_ORDEM_PAGTO OP\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM \n"
                + "and OI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
                //Garantir que o fornecedor seja do mesmo orgão debe estar no empenho do item
                + "F.ID_ORGAO = E.ID_ORGAO"
                + where;
        
        
        // Wraps the item query as z and groups by all payer, payee and order columns, summing
        // VL_PAGTO and taking the latest DT_PAGTO and DT_VENCIMENTO. Items of one order with
        // identical payee data thus become one row. Items whose grouped columns differ, for
        // example different bank data picked by the resource match, remain separate rows.
        sql2 = "SELECT\n"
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
	            + "z.FAV_NOME, \n"
	            + "z.ID_ORDEM, \n"
	            + "z.ID_ORGAO, \n"
	            + "z.ID_EXERCICIO, \n"
	            + "MAX(z.DT_PAGTO) AS DT_PAGTO, \n"
	            + "SUM(z.VL_PAGTO) AS VL_PAGTO,\n"
	            + "z.FAV_ENDERECO, \n"
	            + "z.FAV_NUMERO, \n"
	            + "z.FAV_CIDADE,\n"
	            + "z.FAV_CEP, \n"
	            + "z.FAV_ESTADO, \n"
	            + "z.FAV_TIPO_INSCRICAO,\n"
	            + "z.FAV_INSCRICAO, \n"
	            + "z.FAV_BAIRRO,\n"
	            //Pegando o vencimento mais distante de todos
	            + "MAX(z.DT_VENCIMENTO) AS DT_VENCIMENTO,\n"
	            + "z.FAV_POUPANCA\n"                        
	            + "FROM (" + sql + ") AS z \n"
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
	            + "ORDER BY z.ID_ORDEM";
        String[] out = new String[2];
        // Both forms sort by order id, which is the row order gerarArquivo's account and
        // launch-form change detection works on.
        if (this.agruparFornecedor) {
        	out[0] = sql2;	
        } else {
        	out[0] = sql + "\norder by op.id_ordem ";
        }
        
        out[1] = where;
        return out;
    }
}
