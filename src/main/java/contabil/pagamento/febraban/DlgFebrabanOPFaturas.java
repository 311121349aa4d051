/*
 * Builds FEBRABAN remittance files for payment orders and their bills (faturas) from a modal Swing
 * dialog. On export, gerarArquivo reads the order rows chosen by getCondicao and checks the paying
 * account and payee bank data on each row. It groups the rows into Arquivo objects, one for each
 * run of the same ID_CONTA, each holding LoteOrdemPagamento batches and the bills loaded by
 * getDadosFatura. salvarArquivos then writes each Arquivo as text to a folder the user picks,
 * after which gerarArquivo flags the orders as exported and commits. The fields loteNum,
 * agruparFornecedor and faturas carry state between these steps, and setFaturas must be called
 * before the export starts for its value to count.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DlgFebrabanOPFaturas extends HotkeyDialog {

	private Acesso acesso;
    /**
     * Formats the generation date as day, month and year digits, which novoArquivo then parses as
     * an int, so a leading zero on the day is not kept in the number.
     */
    private SimpleDateFormat dt   = new SimpleDateFormat("ddMMyyyy");
    /**
     * "HH" is the 24-hour clock field (00 to 23). Like the date, the text is parsed as an int for
     * the header time.
     */
    private SimpleDateFormat hor  = new SimpleDateFormat("HHmmss");
    /**
     * Number that novoLote gives to the next lote; novoLote increments it after each lote, and
     * gerarArquivo resets it to 1 whenever it opens a new Arquivo, so the lotes within each file
     * are numbered 1, 2, 3 and so on.
     */
    private int loteNum = 0;
    /**
     * When true, the dialog works on the single order typed in txtOPIni and getCondicao returns
     * the grouped query; only the constructor sets it.
     */
    private boolean agruparFornecedor;
	/**
	 * Read by gerarArquivo: when true, the payee account check is skipped and each file keeps a
	 * single lote. It starts as false and changes only through setFaturas.
	 */
	private boolean faturas;
	private String dtPagamento;
   
    public DlgFebrabanOPFaturas(java.awt.Window parent, Acesso acesso) {
    }

    /**
     * Builds the layout, then either hides the end-order, date and account controls when
     * agruparFornecedor is set, leaving only the first order number, or fills the account combo.
     * In grouped mode the combo stays empty, and nothing in this class ticks the hidden ckConta,
     * so getCondicao never reads the combo.
     */
    public DlgFebrabanOPFaturas(java.awt.Window parent, Acesso acesso, boolean agruparFornecedor) {
        super(parent,true);
        initComponents();
        this.acesso = acesso;
        this.agruparFornecedor = agruparFornecedor;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        if(agruparFornecedor) {
            txtOPFim.setVisible(false);
            jLabel1.setVisible(false);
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

    /**
     * Creates and lays out the header, the order range, date and account filters and the export
     * and cancel buttons. The buttons route to eventoF7 and eventoF5, and typing in either date
     * field ticks ckData.
     */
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
        txtOPFim = new componente.EddyNumericField();
        txtOPIni = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox();
        ckConta = new javax.swing.JCheckBox();
        ckData = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("FATURAS - FEBRABAN");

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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 149, Short.MAX_VALUE)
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

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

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

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(211, Short.MAX_VALUE)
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
                .addContainerGap(14, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtOPFim.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format combined with integer-only input keeps the order numbers whole,
        // because getCondicao passes their text to Util.parseSqlInt.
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

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckConta.setText("Conta:");
        ckConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckContaActionPerformed(evt);
            }
        });

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckData.setText("Data:");
        ckData.setMaximumSize(null);
        ckData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Both date fields use a two/two/four digit mask, and getCondicao passes their text to
        // Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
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
                        .add(ckData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckConta)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel4)
                                .add(17, 17, 17)
                                .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(129, Short.MAX_VALUE))))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(31, 31, 31)
                .add(txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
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
                .add(ckConta)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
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

	private void ckDataActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Typing in a date field turns the date filter on, so getCondicao applies it without the user
	 * having to tick the box; txtData2 does the same.
	 */
	private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
		ckData.setSelected(true);
	}

	private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
		ckData.setSelected(true);
	}

	/**
	 * Cancel only disposes the dialog; nothing has been written at this point.
	 */
	protected void eventoF5() {
		fechar();
	}
	
	@Override
	protected void eventoF7() {
		gerarArquivo();
	}
	
	private void fechar() {
		dispose();
	}

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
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
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtOPFim;
    private componente.EddyNumericField txtOPIni;

    /**
     * Retorna número à partir de String removendo caracteres não-numéricos
     */
    public static Long num(String text) {
        // Keeps only the ASCII digits and parses them, so "00.123/4-5" gives 12345 with the
        // leading zeros gone. Text with no digits makes Long.parseLong throw
        // NumberFormatException, as do more digits than a long can hold, and null text throws
        // NullPointerException at text.length().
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
     * Remove caracteres não-ASCII ou caracteres especiais da String
     */
    public static String fname(String text) {
        // Keeps ASCII letters, digits, '-' and '.', turns each space into '_' and drops every
        // other character, so "Conta Única S/A" becomes "Conta_nica_SA". salvarArquivos uses the
        // result in file names.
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
     * Mantem apenas número de 0 a 9 e letra X separando-os em duas partes
     * 0: Número
     * 1: Dígito verificador
     */
    public static String[] separarDv(String text) {
        // Null gives {"0", ""}. The first '-', '/', '\\' or space ends the number part; later
        // separators are ignored and all further digits and X go to the check digit. So "1234-5"
        // gives {"1234", "5"} and "12-3-4" gives {"12", "34"}.
        if (text == null)
            return new String[]{"0", ""};
        // Trimming first stops a leading or trailing space from being taken as the separator.
        text = text.trim();
        String n = "";
        boolean innum = true;
        StringBuilder num = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters other than digits, X and the separators are dropped, so "1.234-x" gives
            // {"1234", "x"}.
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                num.append(c);
            } else if ((c == '-' || c == '/' || c == '\\' || c == ' ') && innum) {
                n = num.toString();
                innum = false;
                num = new StringBuilder();
            }
        }
        // When no separator was seen, the whole text is the number part and the check digit is
        // empty.
        if (innum) {
            return new String[]{num.toString(), ""};
        }
        return new String[]{n, num.toString()};
    }

    /**
     * Erro a ser exibido ao usuário
     */
    private class ErroValidacao extends RuntimeException {

        /**
         * Unchecked, so the checks inside the row loop can throw it without declaring it.
         * gerarArquivo catches it and shows only the message, and its finally closes the
         * connection with no commit; inside salvarArquivos it is caught by the general handler
         * instead.
         */
        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Builds a lote for the current file using the number in loteNum, fills in the company and
     * bank data, appends the lote to arq's list and advances loteNum; gerarArquivo keeps the
     * returned lote as its current one.
     */
    private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq,
            String empEndereco, Integer empNumero, String empCidade,
            String empCep, String empEstado, int empCodBanco, int empAgencia, String empDvAgencia,
            Long empCC, String empDvCC, String empNome, int formaLancamento, int idConta) throws SQLException {
        LoteOrdemPagamento lop = new LoteOrdemPagamento();
        lop.setCodBancoCompensacao(empCodBanco);
        lop.setLoteServico(loteNum);
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setTipoServico(98);
        lop.setFormaLancamento(formaLancamento);
        // Consultar convênio das configurações da conta
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC "
				+ "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO"
				+ "\nwhere C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ "\nand C.ID_CONTA = " + idConta;
        // The convenio code and CNPJ come from the account's CNPJ record, matched by órgão and
        // ID_CONTA. When no row is found, both stay empty and num("") throws
        // NumberFormatException.
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
		String cnpj = "";
        if (rs.next()) {
		   cnpj = rs.getString("CNPJ");
		   codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
		   rs.getStatement().close();
        }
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
        // The CEP is split by position: the first five characters, with digits kept by num, and
        // the sixth to eighth as the complement, so "12345678" gives 12345 and "678". A value
        // shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
        lop.setCep(num(empCep.substring(0, 5)).intValue());
        lop.setComplementoCep(empCep.substring(5, 8));
        lop.setEstado(empEstado);
        lop.setCodOcorrenciasRetorno("");
        // The lote is added before loteNum advances, so the stored lote keeps the number it was
        // created with.
        arq.getLotesOP().add(lop);
        loteNum++;
        return lop;
    }

    /**
     * Builds the file header for one paying account. It runs the same convenio and CNPJ query as
     * novoLote, stamps the current date and time and draws the file sequence number.
     */
    private Arquivo novoArquivo(EddyConnection c,
            int empCodBanco, int empAgencia, String empDvAgencia,
            Long empCC, String empDvCC, String empNome, String empNomeBanco, int idConta) throws SQLException {
		// Consultar convênio das configurações da conta.
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC "
				+ "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO"
				+ "\nwhere C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ "\nand C.ID_CONTA = " + idConta;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
		 String cnpj = "";
        if (rs.next()) {
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
			cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }
        // One Date feeds both fields, so the date and the time come from the same instant. With
        // "HHmmss", a time of 09:30:15 becomes the int 93015.
        Date agora = new Date();
        Arquivo arq = new Arquivo();
        arq.setCodBancoCompensacao(empCodBanco);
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
        // Any SGBD other than "sqlserver" takes the sequence from Acesso.generatorFirebird, and
        // SQL Server uses Acesso.sequenciadorSqlServer. The number also begins the file name in
        // salvarArquivos.
        if (!acesso.getSgbd().equals("sqlserver"))
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
        else
            arq.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_FEBRABAN_ARQ"));
        arq.setDensidadeGravacaoArquivo(0);
        // A constant prefix followed by the integer value of Global.versao.
        arq.setUsoReservadoEmpresa("EDDYCONT" + Global.versao.getIntValue());
        return arq;
    }

    /**
     * Runs the whole export after a confirmation. It reads the rows, checks each one, builds the
     * files, lotes and bill lists, has salvarArquivos write them, and finally flags the selected
     * orders and commits.
     */
    private void gerarArquivo() {
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? Não será mais possível alterar os registros exportados!")) {
            return;
        }
        try {
            // All reads and the final update run on this transaction, and the only commit comes
            // after the files are saved. Every return and every exception passes through the
            // finally that closes it.
            EddyConnection c = acesso.novaTransacao();
            try {
                String[] out = getCondicao();
                String sql = out[0];
                String where = out[1];
                ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
                // These hold the previous row's account, form of lançamento and order. A change
                // between consecutive rows opens a new file, a new lote or a new bill load, so the
                // result depends on the order in which the query returns the rows.
                Integer ultConta = null, ultFormaLancamento = null, ultOrdem = null;
                ArrayList<Arquivo> arquivos = new ArrayList<Arquivo>();
                Arquivo arquivo = null;
                List<FaturasOpPagamento> faturasArq = null;
                LoteOrdemPagamento lote = null;
                int countSeg = 1;
                while (rs.next()) {

                    /* Arquivo */
                    int id_conta = rs.getInt("ID_CONTA");
                    int empCodBanco;
                    try {
                        // JDBC getInt returns 0 for SQL NULL, so these catches fire only when a
                        // value can't be converted, not when it is missing.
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
                        // The account number keeps only its digits, so "12.345-6" gives 123456; an
                        // account number with no digits throws inside num and is reported as an
                        // invalid account.
                        empCC = num(rs.getString("EMP_CC"));
                        empDvCC = rs.getString("EMP_DV_CC");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
                    }
                    String empNome = rs.getString("EMP_NOME");
                    String empNomeBanco = rs.getString("EMP_NOME_BANCO");

                    /* LoteOrdemPagamento */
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
                    String favAgenciaComDv = rs.getString("FAV_AGENCIA_COM_DV");
                    String favDvAgencia;
                    try {
                        // Parsing the number part only validates it. Null passes, because
                        // separarDv returns "0", while "-5" fails on the empty number part and is
                        // reported as an invalid agency.
                        String[] tmp = separarDv(favAgenciaComDv);
                        Integer.parseInt(tmp[0]);
                        favDvAgencia = tmp[1];
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }

                    boolean mesmoBanco = false;
                    boolean poupanca = false;

                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");

                    // Sendo do mesmo banco, o dígito verificador deve ser informado
                    if (empCodBanco == favCodBanco) {
                        mesmoBanco = true;
                        if (favDvAgencia.trim().isEmpty()) {
                            throw new ErroValidacao("Agência sem dígito verificador do favorecido '" + favNome + "'");
                        }
                    } else {
                        // For a payee at another bank, the agency check digit is blanked and never
                        // used.
                        favDvAgencia = "";
                    }
					
					// Não valida conta caso selecionado geração de arquivo febraban de faturas.
					if (!faturas) {
						String favCcComDv = rs.getString("FAV_CC_COM_DV");
						try {
							// Only the parse matters here: the number part must fit a long, so
							// "12345-6" passes while "-6" fails on the empty number part.
							String[] tmp = separarDv(favCcComDv);
							Long.parseLong(tmp[0]);
							String favDvCC = tmp[1];
						} catch (Exception ex) {
							throw new ErroValidacao("Conta Corrente inválida do favorecido '" + favNome + "'");
						}
					}

                    /* Um arquivo por conta e um lote por forma de lançamento:
                       Poupança: 5
                       Mesmo banco: 1
                       Outro banco: 3 */
                    int formaLancamento;
                    // The savings check comes before the bank comparison, so a savings account at
                    // the same bank still gets 5.
                    if (poupanca) {
                        formaLancamento = 5;
                    } else {
                        formaLancamento = mesmoBanco ? 1 : 3;
                    }
                    // A new file starts whenever ID_CONTA differs from the previous row's. Rows of
                    // one account separated by another account's rows therefore end up in separate
                    // files.
                    if (ultConta == null || !ultConta.equals(id_conta)) {
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia,
                                empCC, empDvCC, empNome, empNomeBanco, id_conta);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        // Lote numbers, the form of lançamento, the bill list and the order
                        // tracking all start again for each new file.
                        loteNum = 1;
                        ultFormaLancamento = null;
                        faturasArq = new ArrayList<FaturasOpPagamento>();
                        ultOrdem = null;
                    }
                    // && binds tighter than ||, so a new lote opens when this file has none yet
                    // or, with faturas false, when the form differs from the previous row's. With
                    // faturas true, each file gets one lote built with its first row's form. For
                    // example, forms 1, 3, 1 give lotes 1, 2 and 3 without faturas but a single
                    // lote with it.
                    if (ultFormaLancamento == null || (!ultFormaLancamento.equals(formaLancamento)) && !faturas) {
                        lote = novoLote(c, arquivo, empEndereco,
                                empNumero, empCidade, empCep, empEstado, empCodBanco,
                                empAgencia, empDvAgencia, empCC, empDvCC, empNome, formaLancamento, id_conta);
						ultFormaLancamento = formaLancamento;
                    }
					// The bills are loaded once for each order of the current rows. A null result,
					// meaning an unregistered bill issuer that was already reported to the user,
					// ends the export with nothing committed.
					int idOrdem = rs.getInt("ID_ORDEM");
					// ultOrdem resets with each new file, so an order whose rows fall into two
					// files has its bills loaded into both.
					if (ultOrdem == null || !ultOrdem.equals(idOrdem)) {
						List<FaturasOpPagamento> faturasOrdem = getDadosFatura(idOrdem, Global.exercicio, Global.Orgao.id);
						if(faturasOrdem == null) {
							return;
						}
						faturasArq.addAll(faturasOrdem);
						ultOrdem = idOrdem;
					}
					// The file's bill list gathers the bills of every order read for it.
					arquivo.setFaturas(faturasArq);
                }
                // The statement is closed only after every row has been read.
                rs.getStatement().close();
                // No rows means no files: the user is told, and the finally closes the transaction
                // with no commit.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // A cancelled chooser or a write error returns false, and this transaction then
                // leaves the orders unflagged.
                if (!salvarArquivos(arquivos)) {
                    return;
                }
                // The update reuses the WHERE from getCondicao, which refers to the table as OP,
                // so it targets the orders that were selected for reading and sets both export
                // flags.
                sql = "update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_FEBRABAN = 'S', OP.EXPORTADO_FEBRABAN_FATURAS = 'S'\n" + where;
                c.createEddyStatement().executeUpdate(sql);
                c.commit();
            } finally {
                c.close();
            }
        } catch (ErroValidacao ex) {
            // Validation errors show only their message; SQL errors go to Util.erro with the
            // exception. Other runtime exceptions, such as NumberFormatException from num or
            // StringIndexOutOfBoundsException from substring, are not caught here.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Fills the account combo with the active accounts of the current órgão, ordered by ID_CONTA.
     * Each entry pairs the concatenated description with the ID_CONTA that getCondicao later reads
     * back through getId.
     */
    private void preencherBancoConta() {
        String where_sql = "";
        where_sql = "C.ATIVO = 'S' AND\n";
        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE " + where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  
                + " ORDER BY C.ID_CONTA";
        // Each row is an Object[], where index 0 is ID_CONTA and index 1 is the description built
        // in the select.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(new componente.CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Lets the user pick a folder and writes one ".rem" file per Arquivo. If the chooser is
     * cancelled, nothing is written or flagged. Every exception here is caught and reported, and
     * gerarArquivo only flags and commits its own transaction once every file has been written.
     */
    private boolean salvarArquivos(ArrayList<Arquivo> arquivos) {
        // Stays false unless the user approves a folder and every file is written.
        boolean salvos = false;
        try {
            // The last folder chosen is stored in Global.propriedades under this key and offered
            // as the chooser's start folder next time.
            String propkey = "ultimo_caminho_febraban_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            if (dlg.showOpenDialog(dlg) == javax.swing.JFileChooser.APPROVE_OPTION) {
				String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
				for (Arquivo arq : arquivos) {
					StringBuilder ops = new StringBuilder();
					// An empty first order number throws on the first pass, before any file is
					// written; the catch below reports it and the method returns false.
					if("".equals(txtOPIni.getText()))
						throw new ErroValidacao("Digite numero da OP");
					ops.append(txtOPIni.getText());
					// With bank name "Banco Sul" and order 150, the name reads sequence, then
					// "_OP-150_Banco_Sul.rem", where the sequence is the file number put through
					// Util.Texto.strZero with width 6. Every file in the same run uses the same
					// order text.
					String fname = Util.Texto.strZero(arq.getNumeroSequencialArquivo(), 6)+ "_OP-" + ops + "_"+ fname(arq.getNomeBanco()) + ".rem";
					Util.criarArquivoTexto(dir + "/" + fname, arq.toString(true, acesso));
				}
				// Set before the update below, so a failure there is reported but the method still
				// returns true and gerarArquivo goes on to its own update.
				salvos = true;
				Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
				Global.propriedades.put(propkey, dir);
				// Flags only the order typed in txtOPIni, through the connection returned by
				// acesso.getEddyConexao(), and commits it straight away, before gerarArquivo's own
				// update and commit.
				String sql = "update CONTABIL_ORDEM_PAGTO set EXPORTADO_FEBRABAN_FATURAS = 'S'\n"
						+ "where id_ordem = " + Util.parseSqlInt(txtOPIni.getText()) + "\n"
						+ "and id_exercicio = " + Global.exercicio + "\n"
						+ "and id_orgao = " + Global.Orgao.id;
				acesso.getEddyConexao().createEddyStatement().executeUpdate(sql);
				acesso.getEddyConexao().commit();
				try {
					// A failure to save the properties is only printed and does not change the
					// result.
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
     * Returns {query, where}. The query selects the rows to export, and the WHERE, written against
     * the alias OP, is reused by gerarArquivo's update.
     */
    private String[] getCondicao() {
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());
        CampoValor cv = null;
        cv = (CampoValor) txtConta.getSelectedItem();
        String sql;
        String where;
        where = "\nwhere OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\n     and OP.ID_EXERCICIO = " + Global.exercicio
                + "\n     and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N')";

		// Grouped mode filters on the single order typed in txtOPIni. The text after "--" is an
		// SQL line comment ended by the newline, so it adds no condition.
		if (agruparFornecedor) 
			where += "\n     and OP.ID_ORDEM = " + ini + " --and UNICO_FORNECEDOR = 'S'\n";
		else
			where += "\n     and OP.ID_ORDEM between " + ini + " and " + fim;
        // Reads the selected account only when the box is ticked, since the combo may have no
        // selection otherwise.
        if(ckConta.isSelected()) {
            where += "\n     and OP.ID_CONTA = " + cv.getId()+ "\n";
        }
        if (ckData.isSelected()) {
            where += "\n     and OP.\"DATA\" between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        String sql2 = "";
        // Both branches build the same columns. The SQL Server query uses top 1 and SUBSTRING(x,
        // 2, 9), while the other uses first 1 and SUBSTRING(x FROM 2 for 9).
        if (acesso.isSqlServer()) {
            // Each payee bank field takes the first active FORNECEDOR_CONTA whose ID_RECURSO
            // matches the item's in characters 2 to 10, but only when the supplier has
            // MULTIPLAS_CONTAS = 'S'; otherwise it falls back to the supplier's own bank fields.
            // DT_VENCIMENTO is taken from the latest non-annulled liquidação, or else from the
            // empenho.
            sql = "select \n"
                    + "\t\t B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA, C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
					+ "\t\t C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
                    + "\t\t O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n"
                    + "\t\t O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, \n"
					+ "\n"
					+ "\t\tCOALESCE ((SELECT top 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
					+ "\t\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN )as FAV_COD_BANCO, \n"
					+ "\n"
					+ "\t\tCOALESCE ((SELECT top 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
					+ "\t\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) as FAV_AGENCIA_COM_DV,\n"
					+ "\n"
					+ "\t\tCOALESCE ((SELECT top 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
					+ "\t\tand FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO , 2 , 9) = SUBSTRING(OI.ID_RECURSO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA )as FAV_CC_COM_DV,\n"
					+ "\n"
					+ "\t\t\tF.NOME as FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                    + "\t\t\tOI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                    + "\t\t\tF.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
                    + "\t\t\tF.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
					+ "\t\t\tF.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
					+ "\t\t\tcoalesce((select top 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                    + "\t\t\t\twhere L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                    + "\t\t\t\torder by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"						
                    + "\t\t\tE.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA\n"
                    + "\t\tfrom CONTABIL_ORDEM_PAGTO OP\n"
                    + "\t\tinner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                    + "\t\tinner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                    + "\t\tinner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                    + "\t\tinner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and\n"
                    + "\t\t\tOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                    + "\t\tinner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "\t\tinner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
					+ "\t\t\tF.ID_ORGAO = E.ID_ORGAO"
                    + where;
					// Collapses the rows of each order and payee into one row, summing VL_PAGTO
					// and taking the latest payment and due dates, and leaves out ID_REGEMPENHO,
					// TIPO_DESPESA and ID_EMPENHO. SQL Server requires an alias on a derived
					// table, hence z.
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
					+ "FROM (" + sql
					+ ") as z\n"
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
					+ "order by z.ID_ORDEM";
        } else {
            // The same selection in the other dialect, ordered by OP.ID_ORDEM.
            sql = "select \n"
                + "    B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA, C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
				+ "    C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
                + "    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n"
                + "    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, \n"
				+ "\n"
				+ "COALESCE ((SELECT first 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
				+ "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 for 9) = SUBSTRING(OI.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN )as FAV_COD_BANCO, \n"
				+ "\n"
				+ "COALESCE ((SELECT first 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
				+ "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 for 9) = SUBSTRING(OI.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) as FAV_AGENCIA_COM_DV,\n"
				+ "\n"
				+ "COALESCE ((SELECT first 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
				+ "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 for 9) = SUBSTRING(OI.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA )as FAV_CC_COM_DV,\n"
				+ "\n"
				+ "    F.NOME as FAV_NOME, OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                + "    OI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                + "    F.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, F.CIDADE as FAV_CIDADE,\n"
                + "    F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO as FAV_TIPO_INSCRICAO,\n"
				+ "    F.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
				+ "    coalesce((select first 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                + "        where L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                + "        order by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"						
                + "    E.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA\n"
                + "from CONTABIL_ORDEM_PAGTO OP\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and\n"
                + "\tOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
				+ "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
				+ "\tF.ID_ORGAO = E.ID_ORGAO\n"
                + where
                + "\norder by OP.ID_ORDEM";
			// The grouped form of the query above, with the same sum and max columns; it has no
			// outer ORDER BY.
			sql2 = "\nSELECT\n"
			+ "COD_CONVENIO_FEBRABAN, \n"
			+ "EMP_COD_BANCO, \n"
			+ "EMP_AGENCIA, \n"
			+ "EMP_DV_AGENCIA, \n"
			+ "EMP_CC, \n"
			+ "EMP_DV_CC, \n"
			+ "EMP_NOME, \n"
			+ "EMP_NOME_BANCO,\n"
			+ "EMP_ENDERECO, \n"
			+ "EMP_NUMERO, \n"
			+ "EMP_CIDADE, \n"
			+ "ID_CONTA,\n"
			+ "EMP_CEP, \n"
			+ "EMP_ESTADO, \n"
			+ "FAV_COD_BANCO, \n"
			+ "FAV_AGENCIA_COM_DV,\n"
			+ "FAV_CC_COM_DV,\n"
			+ "FAV_NOME, \n"
			+ "ID_ORDEM, \n"
			+ "ID_ORGAO, \n"
			+ "ID_EXERCICIO, \n"
			+ "max(DT_PAGTO) as DT_PAGTO, \n"
			+ "sum(VL_PAGTO) as VL_PAGTO,\n"
			+ "FAV_ENDERECO, \n"
			+ "FAV_NUMERO, \n"
			+ "FAV_CIDADE,\n"
			+ "FAV_CEP, \n"
			+ "FAV_ESTADO, \n"
			+ "FAV_TIPO_INSCRICAO,\n"
			+ "FAV_INSCRICAO, \n"
			+ "FAV_BAIRRO,\n"
			+"max(DT_VENCIMENTO) as DT_VENCIMENTO,\n"
			+ "FAV_POUPANCA\n"
			+ "FROM (\n"
			+ sql
			+ ")\n"
			+ "GROUP BY COD_CONVENIO_FEBRABAN, \n"
			+ "EMP_COD_BANCO, \n"
			+ "EMP_AGENCIA, \n"
			+ "EMP_DV_AGENCIA, \n"
			+ "EMP_CC, \n"
			+ "EMP_DV_CC, \n"
			+ "EMP_NOME, \n"
			+ "EMP_NOME_BANCO,\n"
			+ "EMP_ENDERECO, \n"
			+ "EMP_NUMERO, \n"
			+ "EMP_CIDADE, \n"
			+ "ID_CONTA,\n"
			+ "EMP_CEP, \n"
			+ "EMP_ESTADO, \n"
			+ "FAV_COD_BANCO, \n"
			+ "FAV_AGENCIA_COM_DV,\n"
			+ "FAV_CC_COM_DV,\n"
			+ "FAV_NOME, \n"
			+ "ID_ORDEM, \n"
			+ "ID_ORGAO, \n"
			+ "ID_EXERCICIO, \n"
			+ "FAV_ENDERECO, \n"
			+ "FAV_NUMERO, \n"
			+ "FAV_CIDADE,\n"
			+ "FAV_CEP, \n"
			+ "FAV_ESTADO, \n"
			+ "FAV_TIPO_INSCRICAO,\n"
			+ "FAV_INSCRICAO, \n"
			+ "FAV_BAIRRO,\n"
			+ "FAV_POUPANCA";
        }
        String[] out = new String[2];
		// Envia query agrupada se agrupar fornecedor.
		if (agruparFornecedor)
			out[0] = sql2;
		else
			out[0] = sql;
        // The WHERE is returned on its own so that the update flags exactly the filter used for
        // reading.
        out[1] = where;
        return out;
    }

	/**
	 * Loads the bills of one order into FaturasOpPagamento objects. It returns an empty list when
	 * the order has none, and null after an alert when any bill's issuer code is not registered,
	 * which makes gerarArquivo stop with nothing committed.
	 */
	public List<FaturasOpPagamento> getDadosFatura(int idOrdem, int idExercicio , String idOrgao) { 		
		List<FaturasOpPagamento> listFaturas = new ArrayList<>();
		int tmp = 0;
		// Carrega lista de código barras para geração de op do arquivo febraban.
		String concessionaria = "";   
		// Each bill's id, bar code and due date come from CONTABIL_OP_FATURAS, keyed by order,
		// exercício and órgão.
		String sql = "SELECT ID_FATURA, COD_BARRAS, DT_VENCIMENTO FROM CONTABIL_OP_FATURAS  \n"
				+ "WHERE ID_ORDEM = " + idOrdem+ "\n"
				+ "AND ID_EXERCICIO = " + idExercicio+ "\n"
				+ "AND ID_ORGAO = " + Util.quotarStr(idOrgao);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		while(qry.next()){
			FaturasOpPagamento fatura = new FaturasOpPagamento();
			fatura.setIdFatura(qry.getInt("ID_FATURA"));
			fatura.setCodBarras(qry.getString("COD_BARRAS"));
			// The due date is converted by Funcao.getDataSqltoPadrao and its slashes are removed.
			fatura.setDtVencimento(Funcao.getDataSqltoPadrao(qry.getString("DT_VENCIMENTO")).replace("/", ""));
			// Valor da fatura.
			fatura.setValor(qry.getString("COD_BARRAS").substring(4, 11)+qry.getString("COD_BARRAS").substring(11, 15) );			
			// Data pagamento.
			fatura.setDtPagamento(getDtPagamento(idOrdem,idExercicio, idOrgao).replace("/", ""));
			// Concessionária.
			concessionaria = getConcessionaria(qry.getString("COD_BARRAS").substring(15, 19));
			if(concessionaria.isEmpty() || concessionaria.equals("")){
				Util.mensagemAlerta("Código do fornecedor no código de barras não cadastrado para o fornecedor da fatura! "
						+ "Favor veificar o cadastro do fornecedor!");				
				// Setting the list to null and breaking drops the bills already read for this
				// order, so no partial list is returned.
				listFaturas = null;
				break;
			}else{
				fatura.setConcessionaria(concessionaria);
			}
			// tmp counts the bills already added, so add(tmp, …) always appends at the end.
			listFaturas.add(tmp, fatura);
			tmp++;
		}
		return listFaturas;
	}		
	
	/**
	 * Returns the name of the supplier registered for this bar-code issuer code in the current
	 * órgão, or "" when none is registered; the code text goes through Util.parseSqlInt.
	 */
	public String getConcessionaria(String cod){
		String concessionaria = null;
		String sql = "SELECT F.NOME FROM FORNECEDOR_COD_BARRA_FAT FCB\n"
				+ " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = FCB.ID_FORNECEDOR AND F.ID_ORGAO = FCB.ID_ORGAO\n"
				+ " WHERE FCB.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
				+ "\n AND FCB.COD_BARRA_FAT = "+ Util.parseSqlInt(cod);
		concessionaria = ""; 

		EddyDataSource.Query qry = acesso.newQuery(sql);
		if(qry.next()){
			concessionaria = qry.getString("NOME");
		}else{
			concessionaria = "";
		}
		return concessionaria;	
	}
	
	/**
	 * Returns the order's DATA converted by Funcao.getDataSqltoPadrao, or "" when no matching
	 * order row exists.
	 */
	public String getDtPagamento(int idOrdem, int idExercicio, String idOrgao){
        String data = "";
		String sql = "select DATA from contabil_ordem_pagto where id_ordem = " + idOrdem + "\n"
					+"and id_exercicio = " + idExercicio + "\n"
					+"and id_orgao = "+ Util.quotarStr(idOrgao);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if(qry.next()){
			data = Funcao.getDataSqltoPadrao(qry.getString("DATA"));
		}
		return data;
	}

	/**
	 * @return the faturas
	 */
	public boolean isFaturas() {
		return faturas;
	}

	/**
	 * @param faturas the faturas to set
	 */
	public void setFaturas(boolean faturas) {
		// Must be called before the export (F7) for gerarArquivo to see the value.
		this.faturas = faturas;
	}
  
}
