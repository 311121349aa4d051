/*
 * Builds bank transfer files in the FEBRABAN layout for resource transfers of the current órgão
 * and exercise that are not yet exported, then flags those transfers as exported. The dialog
 * collects a transfer number or range and an optional source account. gerarArquivo queries the
 * matching transfers inside one transaction. It opens a new Arquivo whenever the source account
 * changes and a new LoteOrdemPagamento whenever the posting form changes, and it adds a SegmentoA
 * and a SegmentoB for each transfer. salvarArquivos writes the files to a chosen directory, and
 * only when it reports success are the rows flagged 'S' and committed; loteNum is the state that
 * gerarArquivo and novoLote share.
 */
package contabil.transf;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;
import contabil.pagamento.febraban.Arquivo;
import contabil.pagamento.febraban.LoteOrdemPagamento;
import contabil.pagamento.febraban.SegmentoA;
import contabil.pagamento.febraban.SegmentoB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * The buttons labelled F5 and F7 call eventoF5 and eventoF7, the same protected methods named
 * after those keys, so the buttons and the keys end in the same code.
 */
public class DlgFebrabanTransferenciaRec extends HotkeyDialog {

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    /**
     * Ticked by default. When ticked, gerarArquivo limits the export to the account selected in
     * txtConta.
     */
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckData;
    /**
     * Switches the filter between a single transfer number, taken from txtOPIni, and the inclusive
     * range from txtOPIni to txtOPFim.
     */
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
     * Holds the CampoValor items built by preencherBancoConta. gerarArquivo reads the selected
     * item's id as the source account id.
     */
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * End of the range. It is editable only while ckIntervaloOP is ticked, and the filter uses it
     * only in that case.
     */
    private componente.EddyNumericField txtOPFim;
    private componente.EddyNumericField txtOPIni;

    /**
     * Builds three areas: a header panel to the north, the export and cancel buttons to the south,
     * and the filter form at LINE_END. It then packs the dialog to their preferred sizes.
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
        ckIntervaloOP = new javax.swing.JCheckBox();

        // Closing the window disposes it, which has the same effect as the cancel path through
        // fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("TRANSFERÊNCIA BANCÁRIA - FEBRABAN");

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
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 53, Short.MAX_VALUE)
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
        // Cancel goes through eventoF5, so the button and the key share one exit path.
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
        // Export goes through eventoF7, which starts gerarArquivo.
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
                                .addContainerGap(153, Short.MAX_VALUE)
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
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

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Starts ticked, so by default only transfers from the account shown in txtConta are
        // exported.
        ckConta.setSelected(true);
        ckConta.setText("Conta:");
        ckConta.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        ckData.setBackground(new java.awt.Color(255, 255, 255));
        ckData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckData.setText("Data:");
        ckData.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in either date field ticks ckData.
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

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Transf. nº:");
        jLabel4.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckIntervaloOP.setText("Intervalo");
        // Keeps the end field's editability in step with the range box.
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
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(ckIntervaloOP)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jSeparator1))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(ckConta)
                                                        .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 352, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                                        .add(ckData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                                                                        .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                                        .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                        .add(jLabel1)
                                                                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                .add(1, 1, 1)
                                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                                        .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                                                .addContainerGap(39, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, ckIntervaloOP))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(txtOPIni, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel1)
                                        .add(txtOPFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel4))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(ckData))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(ckConta)
                                .add(8, 8, 8)
                                .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.LINE_END);

        pack();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    /**
     * The start field is used in both modes, which is why focus returns to it after either change.
     */
    private void ckIntervaloOPActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        
        txtOPIni.requestFocus();
    }

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Dates are formatted as ddMMyyyy digits, which are then parsed to int for the header and
     * segment date fields. As an int, a day below 10 loses its leading zero.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
    /**
     * Number of the next batch in the current file. gerarArquivo sets it to 1 when it opens a
     * file, and novoLote stamps it on each new batch and then increments it.
     */
    private int loteNum = 0;

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF7() {
        gerarArquivo();
    }

    /**
     * initComponents must run first, because every later line uses the fields it creates. acesso
     * must be assigned before preencherBancoConta runs, since that method queries through it.
     */
    public DlgFebrabanTransferenciaRec(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        setLocationRelativeTo(parent);
        
        txtOPIni.requestFocus();
        // Starts non-editable to match ckIntervaloOP, which initComponents leaves unticked.
        txtOPFim.setEditable(false);
        preencherBancoConta();
    }
    private Acesso acesso;

    private void fechar() {
        dispose();
    }

    /**
     * Keeps only the ASCII digits of text and parses them as a long; for example,
     * "12.345.678/0001-90" gives 12345678000190. Text with no digits makes Long.parseLong throw
     * NumberFormatException, and null throws when its length is read. The validation blocks in
     * gerarArquivo catch these cases to report bad account numbers.
     */
    static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                num.append(c);
            }
        }
        return Long.parseLong(num.toString());
    }

    /**
     * Keeps ASCII letters, digits, '-' and '.', turns spaces into '_', and drops everything else,
     * including accented letters and '/'. For example, "Meu Banco S/A" becomes "Meu_Banco_SA",
     * which salvarArquivos puts into file names.
     */
    static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-' || c == '.') {
                fname.append(c);
            } else if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }

    /**
     * An unchecked exception carrying a message meant for the user. It is thrown inside the row
     * loop of gerarArquivo to stop the export, and caught at the end of that method, so the
     * message is shown and nothing is committed.
     */
    private class ErroValidacao extends RuntimeException {

        public ErroValidacao(String msg) {
            super(msg);
        }
    }

    /**
     * Creates one batch of the file for a given posting form. It fills the batch header from the
     * organisation's address and the source account, appends it to arq's batch list and advances
     * loteNum. The CNPJ and agreement code are looked up again for idConta. When no row matches,
     * both stay empty and num then throws on the empty CNPJ.
     */
    private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq,
            String empEndereco, Integer empNumero, String empCidade, String empCep,
            String empEstado, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC, String empNome,
            int formaLancamento, int idConta) throws SQLException {
        LoteOrdemPagamento lop = new LoteOrdemPagamento();
        lop.setCodBancoCompensacao(empCodBanco);
        // Stamped before the increment at the end. Because gerarArquivo resets the counter to 1
        // for each file, a file's batches are numbered 1, 2, 3 and so on.
        lop.setLoteServico(loteNum);
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setTipoServico(98);
        lop.setFormaLancamento(formaLancamento);

        // The same lookup as in novoArquivo: the account's CNPJ through CONTABIL_CONTA_CNPJ and
        // its agreement code, both limited to the current órgão.
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand C.ID_CONTA = " + idConta;

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        String cnpj = "";

        // The statement is closed here only when a row was read.
        if (rs.next()) {
            cnpj = rs.getString("CNPJ");
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
            rs.getStatement().close();
        }

        // The same fixed inscription type that novoArquivo sets in the file header.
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
        // The CEP string must have at least eight characters. The first five are reduced to digits
        // and parsed, and characters 5 to 7 are kept as text; for example, "12345678" gives 12345
        // and "678".
        lop.setCep(num(empCep.substring(0, 5)).intValue());
        lop.setComplementoCep(empCep.substring(5, 8));
        lop.setEstado(empEstado);
        lop.setCodOcorrenciasRetorno("");
        // The batch joins the file before it has any segments. The caller adds segments later
        // through getSegmentos on the same returned object.
        arq.getLotesOP().add(lop);
        loteNum++;
        return lop;
    }

    /**
     * Builds the file header for one source account, using the same CNPJ and agreement lookup as
     * novoLote, plus generation stamps and a sequence number.
     */
    private Arquivo novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC,
            String empNome, String empNomeBanco, int idConta) throws SQLException {

        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand C.ID_CONTA = " + idConta;

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        String cnpj = "";

        if (rs.next()) {
            codConvenio = rs.getString("COD_CONVENIO_FEBRABAN");
            cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }

        // One Date feeds both the date and time fields, so they describe the same instant.
        Date agora = new Date();
        Arquivo arq = new Arquivo();
        arq.setCodBancoCompensacao(empCodBanco);
        // The file header itself uses batch 0 and record type 0; the batches that follow are
        // numbered from 1 by gerarArquivo and novoLote.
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

        // On any SGBD other than "sqlserver", every call draws a new number inside transaction c,
        // and salvarArquivos later uses it as the six-digit prefix of the file name. On
        // "sqlserver" this method does not set it.
        if (!acesso.getSgbd().equals("sqlserver")) {
            // Número sequencial do arquivo vem do generator do Firebird
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
        }

        arq.setDensidadeGravacaoArquivo(0);
        // A fixed prefix followed by the integer value of the program version.
        arq.setUsoReservadoEmpresa("EDDYCONT" + Global.versao.getIntValue());

        return arq;
    }

    /**
     * Runs the whole export in one transaction. It builds the filter, queries the matching
     * transfers and turns each row into two segments grouped by file and batch. It then saves the
     * files and, only if saving reports success, marks the same rows and commits. Validation
     * problems reach the user as ErroValidacao messages and SQL errors as an error dialog; in both
     * cases nothing is committed, and finally closes the connection.
     */
    private void gerarArquivo() {
        // Both bounds are read before the confirmation. fim is read even when only ini ends up in
        // the filter.
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());

        // The warning matches the filter below. Only rows whose EXPORTADO_FEBRABAN is null or 'N'
        // are selected, and a successful run sets them to 'S', so they drop out of later runs.
        if (!Util.confirmado("Deseja exportar as Transferências Bancárias? Não será possível exportá-las novamente!")) {
            return;
        }

        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                // Read even when ckConta is unticked; its id is used only when the box is ticked.
                CampoValor cv = (CampoValor) txtConta.getSelectedItem();
                // The same where string later drives the update, so any change here changes both
                // which rows are exported and which are flagged.
                String where = "where TR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\n     and TR.ID_EXERCICIO = " + Global.exercicio
                        + "\n     and (TR.EXPORTADO_FEBRABAN is null or TR.EXPORTADO_FEBRABAN = 'N')";

                // Unticked, only the start number counts: ini 15 exports at most transfer 15.
                // Ticked with 15 and 20, transfers 15 to 20 inclusive are exported.
                if (ckIntervaloOP.isSelected()) {
                    where += "\nand TR.ID_TRANSFERE between " + ini + " and " + fim;
                } else {
                    where += "\nand TR.ID_TRANSFERE = " + ini;
                }

                if (ckConta.isSelected()) {
                    where += "\nand TR.ID_CONTA_ORIGEM = " + cv.getId();
                }

                // The source account and its bank supply the EMP_* columns, and the destination
                // account and its bank supply the favoured account. VL_PAGTO sums the transfer's
                // items. The inner joins drop any transfer whose accounts, banks or destination
                // CONTABIL_CONTA_CNPJ row are missing. FAV_INSCRICAO takes the destination's CNPJ
                // and falls back to the organisation's when it is null.
                String sql = "select \n"
                        + "    BO.COD_BANCO as EMP_COD_BANCO, CO.AGENCIA as EMP_AGENCIA, CO.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                        + "    CO.NUMERO as EMP_CC, CO.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, BO.NOME as EMP_NOME_BANCO,\n"
                        + "    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n"
                        + "    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, BD.COD_BANCO as FAV_COD_BANCO, CD.AGENCIA as FAV_AGENCIA,\n"
                        + "    CD.DIGITO_AGENCIA as FAV_DV_AGENCIA, CD.NUMERO as FAV_CC, CD.DIGITO_CONTA as FAV_DV_CC,\n"
                        + "    O.NOME as FAV_NOME, TR.ID_TRANSFERE, TR.ID_ORGAO, TR.ID_EXERCICIO, \n"
                        + "    TR.\"DATA\" as DT_PAGTO, (select sum(TRI.VALOR) from CONTABIL_TRANSF_RECURSO_ITEM \n"
                        + "    TRI where TRI.ID_TRANSFERE = TR.ID_TRANSFERE and TRI.ID_ORGAO = TR.ID_ORGAO and\n"
                        + "    TRI.ID_EXERCICIO = TR.ID_EXERCICIO) as VL_PAGTO,\n"
                        + "    O.ENDERECO as FAV_ENDERECO, O.NUMERO as FAV_NUMERO, O.CIDADE as FAV_CIDADE,\n"
                        + "    O.CEP as FAV_CEP, O.ESTADO as FAV_ESTADO, 1 /* PESSOA JURÍDICA */ as FAV_TIPO_INSCRICAO,\n"
                        + "    case when PJ.CNPJ is null then O.CNPJ else PJ.CNPJ end as FAV_INSCRICAO, O.BAIRRO as FAV_BAIRRO,\n"
                        + "    TR.\"DATA\" as DT_VENCIMENTO, 'N' as FAV_POUPANCA, TR.COD_FINALIDADE\n"
                        + "from CONTABIL_TRANSF_RECURSO TR\n"
                        + "inner join CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_CONTA_CNPJ PJ on PJ.ID_CONTA_CNPJ = CD.ID_CONTA_CNPJ and PJ.ID_ORGAO = CD.ID_ORGAO\n"
                        + "inner join CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n"
                        + where
                        + "\norder by TR.ID_TRANSFERE";

                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                // Grouping state carried from row to row: the current file and batch, and the
                // account and posting form that opened them.
                Integer ultConta = null;
                Integer ultFormaLancamento = null;
                ArrayList<Arquivo> arquivos = new ArrayList<>();
                Arquivo arquivo = null;
                LoteOrdemPagamento lote = null;
                int countSeg = 1;

                while (rs.next()) {
                    int id_conta = rs.getInt("ID_CONTA_ORIGEM");

                    // Banco Conta
                    int empCodBanco;
                    // Each of these try blocks turns a read or parse failure into an ErroValidacao
                    // that names the account or favoured party, so the user knows which record to
                    // correct.
                    try {
                        empCodBanco = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido da conta cód.: " + id_conta);
                    }
                    // Banco Agencia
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
                        // num throws for null or digit-free text, such as an empty account number,
                        // and that failure lands in this catch.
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

                    // Favorecido
                    String favNome = rs.getString("FAV_NOME");
                    
                    int favCodBanco;
                    try {
                        favCodBanco = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido do favorecido '" + favNome + "'");
                    }
                    
                    
                    int favAgencia;
                    try {
                        favAgencia = rs.getInt("FAV_AGENCIA");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida da conta cód.: " + id_conta);
                    }
                    
                    
                    String favDvAgencia = rs.getString("FAV_DV_AGENCIA");
                    boolean mesmoBanco = false;
                    boolean poupanca = false;

                    // Only the exact value "S" marks the destination as a savings account.
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");

                    // When both sides use the same bank, the favoured agency check digit is
                    // required. Across banks it is blanked.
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
                        favCC = num(rs.getString("FAV_CC"));
                        favDvCC = rs.getString("FAV_DV_CC");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Conta Corrente inválida da conta cód.: " + id_conta);
                    }

                    // Dados Transferência
                    int id_transfere = rs.getInt("ID_TRANSFERE");
                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");
                    Date dtPagto = rs.getDate("DT_PAGTO");
                    // Adding 0.005 before cutting to two places rounds half up. With truncarValor
                    // cutting to two decimals, 10.456 becomes 10.461 and then 10.46, while 10.454
                    // ends as 10.45.
                    double vlPagto = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);
                    Date dtVencimento = rs.getDate("DT_VENCIMENTO");

                    // Chooses the batch's posting form: 5 for a savings destination, otherwise 1
                    // when the banks match and 3 when they differ.
                    int formaLancamento;

                    if (poupanca) {
                        formaLancamento = 5;
                    } else {
                        formaLancamento = mesmoBanco
                                ? 1
                                : 3;
                    }

                    // Rows come ordered by transfer number, so a file starts whenever the account
                    // differs from the previous row's; accounts 7, 7, 9, 7 give three files.
                    // Clearing ultFormaLancamento forces the check below to open the new file's
                    // first batch, and loteNum 1 numbers it.
                    if (ultConta == null || !ultConta.equals(id_conta)) { // Novo arquivo por conta
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, empNomeBanco, id_conta);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        loteNum = 1;
                        ultFormaLancamento = null;
                    }

                    // Inside a file, any change of posting form opens a new batch. Forms 1, 1, 3,
                    // 1 give batches 1, 2 and 3, and countSeg starts over in each.
                    if (ultFormaLancamento == null || !ultFormaLancamento.equals(formaLancamento)) { // Novo lote
                        lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade, empCep, empEstado,
                                empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome,
                                formaLancamento, id_conta);

                        ultFormaLancamento = formaLancamento;
                        countSeg = 1;
                    }

                    // Each file receives its first id in the same pass that created it, so getOps
                    // is never empty when salvarArquivos builds the names.
                    arquivo.getOps().add(id_transfere);
                    SegmentoA sa = new SegmentoA();
                    sa.setCodBancoCompensacao(empCodBanco);
                    sa.setLoteServico(lote.getLoteServico());
                    // countSeg restarts at 1 with every new batch. Every transfer uses two
                    // numbers: A takes n and B takes n+1.
                    sa.setNumeroSequencial(countSeg++);
                    sa.setTipoMovimento(0);
                    sa.setCodInstrucaoMovimento(0);

                    // The same bank gets 0. Otherwise the amount picks the code: 2999.99 gives 700
                    // and 3000.00 gives 18.
                    if (mesmoBanco) {
                        sa.setCodCamaraCentralizadora(0);
                    } else {
                        if (vlPagto >= 3000d) {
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

                    // Órgão + exercício + "1" + número da transferência
                    String seuNumero = id_orgao.substring(0, 2)
                            + Util.formatarDecimal("0000", id_exercicio)
                            + "1"
                            + Util.Texto.strZero(id_transfere, 13);

                    sa.setSeuNumero(seuNumero);
                    // The payment date goes through the same ddMMyyyy-to-int conversion as the
                    // header dates.
                    sa.setDataPagamento(Integer.parseInt(dt.format(dtPagto)));
                    sa.setTipoMoeda("BRL");
                    // The same rounded amount serves as currency quantity, payment value and, in
                    // Segment B, the nominal value.
                    sa.setQuantidadeMoeda(vlPagto);
                    sa.setValorPagamento(vlPagto);
                    sa.setNossoNumero("");
                    sa.setDataRealPagamento(0);
                    sa.setValorRealPagamento(0d);
                    sa.setOutrasInformacoes("");
                    sa.setCodFinalidadeDoc("");
                    sa.setCodFinalidadeTed("");

                    int cod_finalidade = rs.getInt("COD_FINALIDADE");
                    // Zero, which getInt also returns for SQL NULL, leaves the complementary code
                    // empty. Positive codes are written as text.
                    if (cod_finalidade > 0) {
                        sa.setCodFinalidadeComplementar(Util.extrairStr(cod_finalidade));
                    } else {
                        sa.setCodFinalidadeComplementar("");
                    }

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

                    // The query supplies a literal 1 here for every row.
                    int favTipoInscricao = rs.getInt("FAV_TIPO_INSCRICAO");
                    String favInscricao = rs.getString("FAV_INSCRICAO");

                    // Converte o tipo de inscrição para o código usado no arquivo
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
                    // The inscription number keeps only its digits, so a masked CNPJ is accepted.
                    sb.setNumInscricaoFav(num(favInscricao));
                    sb.setLogradouro(favEndereco);
                    sb.setNumero(favNumero);
                    sb.setComplemento("");
                    sb.setBairro(favBairro);
                    sb.setCidade(favCidade);
                    // The same CEP split as in novoLote, so FAV_CEP also needs at least eight
                    // characters.
                    sb.setCep(num(favCep.substring(0, 5)).intValue());
                    sb.setComplementoCep(favCep.substring(5, 8));
                    sb.setEstado(favEstado);
                    // The due date is kept as the ddMMyyyy string, unlike the payment date, which
                    // is parsed to int.
                    sb.setDataVencimentoNominal(dt.format(dtVencimento));
                    sb.setValorDocNominal(vlPagto);
                    sb.setValorAbatimento(0d);
                    sb.setValorDesconto(0d);
                    sb.setValorMora(0d);
                    sb.setValorMulta(0d);
                    // Ties the segment back to its transfer; transfer 15 gives "TRR 15".
                    sb.setCodDocFav("TRR " + id_transfere);
                    sb.setAvisoFav("6");
                    lote.getSegmentos().add(sb);
                }

                // Closes the query statement before the save. The transaction stays open until the
                // commit or the close in finally.
                rs.getStatement().close();

                // Nothing matched the filter, so no file is written, no row is updated, and
                // finally closes the connection without a commit.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                if (!salvarArquivos(arquivos)) {
                    return;
                }
                // The update reuses the same WHERE clause as the export query, so exactly the
                // filtered rows are marked 'S'. It runs after salvarArquivos, which catches its
                // own errors and also returns normally when the directory dialog is cancelled. In
                // both of those cases the method returns above without marking or committing.
                sql = "update CONTABIL_TRANSF_RECURSO TR set TR.EXPORTADO_FEBRABAN = 'S'\n"
                        + where;
                // Marking happens only after the files exist. An SQLException here or at the
                // commit leaves the files written and the rows unflagged, and Util.erro reports
                // it.
                c.createEddyStatement().executeUpdate(sql);

                c.commit();
            } finally {
                // Runs on the early returns for an empty result or a failed save as well as on
                // thrown errors.
                c.close();
            }
        } catch (ErroValidacao ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Fills txtConta with the organisation's active accounts, ordered by id. Each label is built
     * in SQL with || as "id - Banco: bank account - Conta num.: number". Existing items are
     * removed first, so calling it again does not duplicate entries.
     */
    private void preencherBancoConta() {
        String where_sql = "";

        where_sql = "C.ATIVO = 'S' AND\n";

        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME "
                + " ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "
                + where_sql
                + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_CONTA";

        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            // Each row arrives as an Object array in select order. item[1], the label column, and
            // item[0], the id column, are passed to CampoValor in that order.
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(
                    new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * This asks for a directory and writes each Arquivo as a text file there. The directory is
     * then remembered as the next starting path. All failures are reported and swallowed, and
     * the result tells the caller whether every file was written.
     */
    private boolean salvarArquivos(ArrayList<Arquivo> arquivos) {
        // Becomes true only after every file has been written. An exception partway through leaves
        // the earlier files on disk, but the method still returns false.
        boolean arquivosGravados = false;
        try {

            // Key under which the last chosen directory is kept, so the next export starts there.
            String propkey = "ultimo_caminho_febraban_trr";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);

            dlg.setVisible(true);

            // Cancelling writes nothing and leaves the saved path unchanged.
            if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
                // Files are written into this absolute directory path, joined with "/" below.
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();

                for (Arquivo a : arquivos) {
                    // Joins the file's transfer ids with '-' and removes the trailing dash. This
                    // relies on getOps holding at least one id, which gerarArquivo ensures.
                    StringBuilder ops = new StringBuilder();
                    for (int idOp : a.getOps()) {
                        ops.append(idOp).append("-");
                    }
                    ops.delete(ops.length() - 1, ops.length());
                    // For example, sequence 42, ids 15 and 16 and bank "Meu Banco S/A" give
                    // "000042_TRR-15-16_Meu_Banco_SA.txt".
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6) + "_TRR-" + ops + "_" + fname(a.getNomeBanco()) + ".txt";
                    Util.criarArquivoTexto(dir + "/" + fname, a.toString());
                }
                // Set before the message and the property save, so a failure there does not change
                // the result.
                arquivosGravados = true;

                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
                
                // The directory is remembered only after all files were written.
                Global.propriedades.put(propkey, dir);
                
                // A failed properties save is only printed. The files are already written, and the
                // caller goes on to mark the rows.
                try {
                    Global.propriedades.salvar();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }

        } catch (Exception ex) {
            // Any exception, including one from the chooser or from writing a file, is reported
            // here. The method then returns false, so gerarArquivo leaves the rows unmarked.
            Util.erro("Falha ao salvar arquivo(s).", ex);
        }
        return arquivosGravados;
    }
}
