/*
 * Exports payment orders that carry a relation of assistance-program beneficiaries as
 * FEBRABAN-layout remittance text files, from a modal dialog where the user picks an order number
 * or range, an optional date range and an optional account. On export, getCondicao builds the
 * query and its filter. gerarArquivo then walks the rows and builds one Arquivo for each run of
 * rows sharing an account, one LoteOrdemPagamento for each run sharing a launch form inside that
 * file, and a SegmentoA plus a SegmentoB for each beneficiary row; novoArquivo and novoLote fill
 * the headers from the account's CNPJ and agreement code. salvarArquivos writes each Arquivo to a
 * chosen directory, and only after that succeeds are the filtered orders flagged as exported and
 * the transaction committed. The loteNum counter is state shared by gerarArquivo, which resets it
 * for each file, and novoLote, which uses it and then advances it.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog with two modes. With agruparFornecedor set, it works on a single order whose
 * UNICO_FORNECEDOR is 'S' and hides every filter except the starting order number. Otherwise it
 * shows the interval, date and account filters and loads the account list.
 */
@SuppressWarnings("serial")
public class DlgFebrabanOPPagamentoProgramasAssistenciais extends HotkeyDialog {

    /**
     * Supplies the database transactions and the SGBD name that decides which file sequence
     * generator is used.
     */
    private Acesso acesso;
    /**
     * Formats header generation dates and segment payment and due dates as ddMMyyyy. The header
     * parses the result to int, so a day below 10 loses its leading zero in that int.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Formats the header generation time as HHmmss before it is parsed to int.
     */
    private SimpleDateFormat hor = new SimpleDateFormat("HHmmss");
    /**
     * Batch number given to the next lot. gerarArquivo sets it to 1 for each new file, and
     * novoLote uses it and then adds one, so the lots of a file are numbered 1, 2, 3 in creation
     * order.
     */
    private int loteNum = 0;
    /**
     * Fixed at construction. It switches the dialog layout, the export filter and the format of
     * "seu número".
     */
    private boolean agruparFornecedor;
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox ckConta;
    private JCheckBox ckData;
    private JCheckBox ckIntervaloOP;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabelIntervaloOP;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtOPFim;
    private EddyNumericField txtOPIni;

    /**
     * Opens in the ordinary mode, with every filter shown.
     */
    public DlgFebrabanOPPagamentoProgramasAssistenciais(java.awt.Window parent, Acesso acesso) {
        this(parent, acesso, false);
    }

    /**
     * initComponents must run before the fields below are touched, because it creates them. The
     * end-number field stays read-only until the interval box is ticked.
     */
    public DlgFebrabanOPPagamentoProgramasAssistenciais(java.awt.Window parent, Acesso acesso, boolean agruparFornecedor) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        this.agruparFornecedor = agruparFornecedor;
        setLocationRelativeTo(parent);
        txtOPIni.requestFocus();
        txtOPFim.setEditable(false);
        
        // In grouped mode the account combo is left empty. ckConta is hidden and never ticked, so
        // getCondicao never reads an id from the combo.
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

    /**
     * Builds three regions: a title header at the top, the Export/Cancel bar at the bottom and the
     * filter body in the centre. It then packs the dialog to their preferred sizes.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

    	Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnVisualizar = new JButton();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtOPFim = new EddyNumericField();
        txtOPIni = new EddyNumericField();
        jLabelIntervaloOP = new JLabel();
        txtConta = new JComboBox<>();
        ckConta = new JCheckBox();
        ckData = new JCheckBox();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        ckIntervaloOP = new JCheckBox();

        // Closing the window disposes it, the same way Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ORDEM DE PAGAMENTO - FEBRABAN");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("OPs com Importação de Relação com Programas Assistenciais");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 52, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        // A button click and the overridden eventoF7 hook both end in gerarArquivo.
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(257, Short.MAX_VALUE)
                .add(btnVisualizar)
                .add(5, 5, 5)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnVisualizar)
                    .add(btnCancelar))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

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
        txtConta.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConta.setText("Conta:");
        ckConta.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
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
        // Any key pressed in either date field ticks the date box, so the range is applied without
        // a separate click.
        txtData1.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel4.setText("OP nº:");

        ckIntervaloOP.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloOP.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloOP.setText("Intervalo");
        ckIntervaloOP.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                ckIntervaloOPActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ckConta)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jLabel4)))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtOPIni, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabelIntervaloOP)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtOPFim, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE)))
                .add(6, 6, 6))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(ckIntervaloOP)
                .addContainerGap(396, Short.MAX_VALUE))
        );
        // Gives the first date field and the start-number field the same width, so the two rows
        // line up.
        pnlCorpoLayout.linkSize(new Component[] {txtData1, txtOPIni}, GroupLayout.HORIZONTAL);
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(ckIntervaloOP)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtOPIni, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelIntervaloOP)
                    .add(txtOPFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckConta)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(51, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }                     

    private void btnVisualizarActionPerformed(ActionEvent evt) {                                              
        eventoF7();
    }                                             

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        eventoF5();
    }                                           

    private void txtContaActionPerformed(ActionEvent evt) {                                         
                                          
    }                                        

    private void ckContaActionPerformed(ActionEvent evt) {                                        
                                         
    }                                       

    private void txtData1KeyPressed(KeyEvent evt) {                                    
        ckData.setSelected(true);
    }                                   

    private void txtData2KeyPressed(KeyEvent evt) {                                    
        ckData.setSelected(true);
    }                                   

    /**
     * getCondicao reads the end number only while this box is ticked, so unticking it just locks
     * the field. Focus returns to the start number in both cases.
     */
    private void ckIntervaloOPActionPerformed(ActionEvent evt) {                                              
        if (ckIntervaloOP.isSelected()) {
            txtOPFim.setEditable(true);
        } else {
            txtOPFim.setEditable(false);
        }
        txtOPIni.requestFocus();
    }                                             

    /**
     * Closes and disposes the dialog without exporting anything.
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
    
    /**
     * Keeps only ASCII digits and parses them as a long, e.g. "01.234-5" gives 12345. A string
     * with no digits, including an empty one, makes Long.parseLong throw NumberFormatException. A
     * null text fails at text.length().
     */
    public static Long num(String text) {
        StringBuilder num = new StringBuilder(text.length());
        for (int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                num.append(c);
            }
        }
        return Long.parseLong(num.toString());
    }
    
    /**
     * Turns a bank name into a file-name fragment. ASCII letters, digits, '-' and '.' are kept,
     * each space becomes '_', and every other character (accented letters, '/', and so on) is
     * dropped, e.g. "Banco Um S/A" becomes "Banco_Um_SA".
     */
    public static String fname(String text) {
        StringBuilder fname = new StringBuilder(text.length());
        for (int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '-') || (c == '.')) {
                fname.append(c);
            } else
            if (c == ' ') {
                fname.append('_');
            }
        }
        return fname.toString();
    }
    
    /**
     * Splits a number from its check digit, and null gives {"0",""}. Digits and 'X'/'x' are
     * collected. The first '-', '/', '\\' or space ends the number part, and every later digit or
     * X goes to the check digit; later separators and all other characters are ignored. Examples:
     * "1234-5" gives {"1234","5"}, "12 34-X" gives {"12","34X"} and "987" gives {"987",""}.
     */
    public static String[] separarDv(String text) {
        if (text == null) {
            return new String[] {"0",""};
        } else {
            text = text.trim();
            String n = "";
            boolean innum=true;
            StringBuilder num = new StringBuilder(text.length());
            for (int i=0; i<text.length(); i++) {
                char c = text.charAt(i);
                if ((c >= '0' && c <= '9') || (c == 'X') || (c == 'x')) {
                    num.append(c);
                } else
                if (((c == '-') || (c == '/') || (c == '\\') || (c == ' ')) && innum) {
                    n = num.toString();
                    innum = false;
                    num = new StringBuilder();
                }
            }
            if (innum) {
                return new String[] {num.toString(), ""};
            } else {
                return new String[] {n, num.toString()};
            }
        }
    }
    
    /**
     * Unchecked, so it can leave the row loop of gerarArquivo without changing any method
     * signature. gerarArquivo catches it and shows only its message. The finally block still
     * closes the connection, and no commit is made.
     */
    private class ErroValidacao extends RuntimeException {
        
        public ErroValidacao(String msg) {
            super(msg);
        }
        
    }
    
    /**
     * Creates the file's next lot for one launch form, appends it to arq and advances loteNum. The
     * header takes the company inscription from the CNPJ linked to the account. The bank agreement
     * code is left-padded with zeros to nine characters and followed by the suffix from
     * verificaRendaMinima, e.g. code "12345" on an order with a relation gives "000012345" +
     * "0126". Service type is fixed at 98 and inscription type at 2.
     */
    private LoteOrdemPagamento novoLote(EddyConnection c, Arquivo arq, String empEndereco, Integer empNumero, String empCidade, String empCep, String empEstado, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC, String empNome, int formaLancamento, int idConta, int idOrdem) throws SQLException {
    	
    	
        LoteOrdemPagamento lop = new LoteOrdemPagamento();
        lop.setCodBancoCompensacao(empCodBanco);
        lop.setLoteServico(loteNum);
        lop.setAgenciaMantenedoraConta(empAgencia);
        lop.setTipoServico(98); 

        lop.setFormaLancamento(formaLancamento);
        String sql = "";
        
        // For organ 060000 the agreement code comes from the bank record instead of the account
        // record. The CNPJ is reached through the account in both queries.
        if (!(Global.Orgao.id.equals("060000"))) {
            sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" +
            		"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
                    "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and C.ID_CONTA = " + idConta;
        } else {
            sql = "select CC.CNPJ, B.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" + 
            		"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
            		"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and C.ID_CONTA = " + idConta;                    
        }
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        String cnpj = "";
        if (rs.next()) {
            cnpj = rs.getString("CNPJ");
            
            // A code that already has nine or more characters gives a zero or negative count, so
            // no zeros are added and nothing is cut.
            int tamanho = 9 - rs.getString("COD_CONVENIO_FEBRABAN").length();
            String zerosEsquerda = "";
            for (int i=0;i<tamanho; i++){
            	zerosEsquerda += "0";            	
            }
            codConvenio = zerosEsquerda + rs.getString("COD_CONVENIO_FEBRABAN") + verificaRendaMinima(idOrdem);
            rs.getStatement().close();
        }


        
        lop.setTipoInscricaoEmpresa(2); 
        // If no account row matched, cnpj is still empty and num throws NumberFormatException.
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
        // The company CEP needs at least eight characters, and the first five must contain digits,
        // e.g. "12345678" gives 12345 with complement "678".
        lop.setCep(num(empCep.substring(0, 5)).intValue());
        lop.setComplementoCep(empCep.substring(5, 8)); 
        lop.setEstado(empEstado);
        lop.setCodOcorrenciasRetorno("");

        // Lots are appended in creation order. loteNum is advanced only after this lot has taken
        // its value.
        arq.getLotesOP().add(lop);
        loteNum++;
        return lop;
    }

    /**
     * Builds the file header for one account. CNPJ and agreement code are read by the same rule as
     * in novoLote. Generation date and time come from a single Date, so both describe the same
     * instant. The sequence number drawn here also starts the saved file's name. Record type and
     * service lot are 0, and the remittance code is 1.
     */
    private Arquivo novoArquivo(EddyConnection c, int empCodBanco, int empAgencia, String empDvAgencia, Long empCC, String empDvCC, String empNome, String empNomeBanco, int idConta,int idOrdem) throws SQLException {
        
    	String sql = "";
        int tamanho = 0;
        String zerosEsquerda = "";
    	if (!(Global.Orgao.id.equals("060000"))) {
        	sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" +
        			"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
                "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and C.ID_CONTA = " + idConta;
        } else {
        	sql = "select CC.CNPJ, B.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" + 
        			"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
            		"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and C.ID_CONTA = " + idConta;                    
        }

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String codConvenio = "";
        String cnpj = "";
        if (rs.next()) {
        	
        	tamanho = 9 - rs.getString("COD_CONVENIO_FEBRABAN").length();
            for (int i=0;i<tamanho; i++){
            	zerosEsquerda += "0";            	
            }
            
            codConvenio = zerosEsquerda + rs.getString("COD_CONVENIO_FEBRABAN")+verificaRendaMinima(idOrdem);
            cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }
        
        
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

        // Any SGBD name other than "sqlserver" uses the Firebird generator. Each new file takes
        // the next value from the named sequence on the caller's connection.
        if (!acesso.getSgbd().equals("sqlserver")) {
            arq.setNumeroSequencialArquivo(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
        } else {
            arq.setNumeroSequencialArquivo(Acesso.sequenciadorSqlServer(c, "OP_FEBRABAN_ARQ"));
        }

        arq.setDensidadeGravacaoArquivo(0); // 0=nenhuma
        arq.setUsoReservadoEmpresa("SISCONT" + Global.versao.getIntValue());
        return arq;
    }
    
    /**
     * Returns "0126" when the order has at least one assistance-program relation row for the
     * current exercise and organ, and "" otherwise. It runs on its own new transaction, separate
     * from the caller's connection. A query failure shows an error message and also yields "", so
     * the agreement code is then built without the suffix. The connection is closed in every case.
     */
    public String verificaRendaMinima(int id) throws SQLException {
    	String sql;
    	
    	String out = "";
        sql = "SELECT DISTINCT TIPO FROM CONTABIL_ORDEM_PAGTO_PROG_ASSIST\n" +
	    		"WHERE ID_ORDEM = " + id + "\n" +
			    "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
			    "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    	EddyConnection c = acesso.novaTransacao();
   	    try{
   		ResultSet rs = c.createEddyStatement().executeQuery(sql);
   		
   		// OP com relação de programa assistencial recebe o sufixo 0126 no convênio
			if (rs.next()){
					out = "0126";
			}
    		
    	} catch(Exception e){
    		Util.mensagemErro("Erro ao obter o tipo de relação da OP.");
    	} finally {
    		c.close();
    	}
        
    	return out;
    }

    /**
     * Decomposes the text to NFD and strips the combining marks, so "Ação" becomes "Acao".
     * Characters with no such decomposition are left unchanged. salvarArquivos applies this to
     * each whole file text before writing.
     */
    public String removerAcentuacao(String str) {
    	String nfdNormalizedString = Normalizer.normalize(str,Normalizer.Form.NFD); 
    	Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); 
    	return pattern.matcher(nfdNormalizedString).replaceAll("");
    }
    
    /**
     * After confirmation, runs the whole export on one transaction: read the rows, build the files
     * in memory, save them, then flag the orders and commit. Nothing is flagged or committed when
     * there are no rows, when a validation error is raised, or when the directory choice is
     * cancelled or saving fails. The connection is closed in every one of those cases.
     */
    private void gerarArquivo() {
        if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? Não será mais possível alterar os registros exportados!")) {
            return;
        }
        try {
            // This connection carries the row query, the header queries, the sequence draws in
            // novoArquivo and novoLote, and the final update and commit. verificaRendaMinima opens
            // its own connection.
            EddyConnection c = acesso.novaTransacao();
            try {
                String[] out = getCondicao();
                String sql = out[0];
                String where = out[1];
                
                // Rows arrive sorted by order, favoured bank and savings flag, so rows with the
                // same launch form sit next to each other within an order. Example: payer bank 200
                // with favoured rows at bank 100, 200 checking, 200 savings and 300 gives forms 3,
                // 1, 5, 3, which makes four lots.
                ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
                Integer ultConta = null;
                Integer ultFormaLancamento = null;
                ArrayList<Arquivo> arquivos = new ArrayList<Arquivo>();
                Arquivo arquivo = null; 
                LoteOrdemPagamento lote = null;
                // Sequence number inside the current lot. It is reset to 1 for each lot and rises
                // twice per row, once for segment A and once for segment B, so the first row gets
                // 1 and 2 and the second row gets 3 and 4.
                int countSeg = 1; 

                while (rs.next()) {

                    int id_conta = rs.getInt("ID_CONTA");

                    int empCodBanco;
                    // Each read of the payer's bank data is wrapped, so a bad value shows as a
                    // readable message that names the account.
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
                    
                    
                    String empNome = "ENTIDADE EXEMPLO";
                    String empNomeBanco = rs.getString("EMP_NOME_BANCO");
                    String empEndereco = rs.getString("EMP_ENDERECO");
                    int empNumero = rs.getInt("EMP_NUMERO");
                    String empCidade = rs.getString("EMP_CIDADE");
                    String empCep = rs.getString("EMP_CEP");
                    String empEstado = rs.getString("EMP_ESTADO");

                    String favNome = rs.getString("FAV_NOME");
                    int favCodBanco;
                    try {
                        // Only the first three characters of the favoured bank text go to
                        // extrairInteiro. A null value or one shorter than three characters fails
                        // here and becomes a validation error naming the favoured.
                        favCodBanco = Util.extrairInteiro(rs.getString("FAV_COD_BANCO").substring(0, 3));
                    } catch (Exception ex) {
                        throw new ErroValidacao("Cód. do banco inválido do favorecido '" + favNome + "'");
                    }
                    int favAgencia;
                    String favDvAgencia;
                    try {
                        // The agency must parse as a plain integer. Any other text, or null,
                        // becomes a validation error.
                        favAgencia = Integer.parseInt(rs.getString("FAV_AGENCIA"));
                        favDvAgencia = rs.getString("FAV_AGENCIA_DIG");
                    } catch (Exception ex) {
                        throw new ErroValidacao("Agência inválida do favorecido '" + favNome + "'");
                    }
                    boolean mesmoBanco = false;  
                    boolean poupanca = false;
                    // The query sets FAV_POUPANCA to 'S' only when cp.tipoconta is 'POUPANÇA'.
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");   

                        // FAV_CONTA must contain only digits for Long.parseLong. Its check digit
                        // is read separately from FAV_DIG_CONTA.
                        long favCC = Long.parseLong(rs.getString("FAV_CONTA"));
                        String favDvCC = rs.getString("FAV_DIG_CONTA");                       
             
                    int id_ordem = rs.getInt("ID_ORDEM");
                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");                    
                    Date dtPagto = rs.getDate("DT_PAGTO");
                    // Half a cent is added before truncarValor cuts the amount to two decimals, so
                    // an amount like 10.127 becomes 10.13 instead of 10.12.
                    double vlPagto = Util.truncarValor(rs.getDouble("VL_PAGTO")+0.005,2);
                    Date dtVencimento = rs.getDate("DT_VENCIMENTO");

                    // Key shared by "seu número" and the segment B document code: the order id
                    // followed by the four-digit relation sequence from the query, e.g. order 123
                    // with numseq 7 gives "1230007".
                    String chaveSeuNumero = rs.getString("id_ordem") + rs.getString("idSeq"); 
                    mesmoBanco = empCodBanco == favCodBanco;                                                         
                    int formaLancamento;
                    // Launch form is 5 for a savings account at the payer's own bank, 1 for any
                    // other account at the same bank, and 3 when the banks differ, whatever the
                    // account type.
                    if (poupanca && mesmoBanco) { 
                        formaLancamento = 5;
                    } else {
                        formaLancamento = mesmoBanco ? 1 : 3; 
                    }
                    // A row whose account differs from the previous row's account opens a new file
                    // and restarts lot numbering. Clearing ultFormaLancamento forces the next
                    // block to open the file's first lot. This block must stay before the lot
                    // block, which adds to the current arquivo.
                    if ((ultConta == null) || !ultConta.equals(id_conta)) {
                        
                        arquivo = novoArquivo(c, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, empNomeBanco, id_conta,id_ordem);
                        arquivos.add(arquivo);
                        ultConta = id_conta;
                        loteNum = 1;
                        ultFormaLancamento = null;
                    }
                    // A change of launch form within the same file opens a new lot and restarts
                    // segment numbering.
                    if ((ultFormaLancamento == null) || !ultFormaLancamento.equals(formaLancamento)) {
                        lote = novoLote(c, arquivo, empEndereco, empNumero, empCidade, empCep, empEstado, empCodBanco, empAgencia, empDvAgencia, empCC, empDvCC, empNome, formaLancamento, id_conta,id_ordem);
                        ultFormaLancamento = formaLancamento;
                        countSeg = 1;
                    }
                    // Order ids are added once per row. An order with three beneficiary rows in
                    // one file is therefore listed three times, and its id appears three times in
                    // the file name.
                    arquivo.getOps().add(id_ordem);

                    SegmentoA sa = new SegmentoA();
                    sa.setCodBancoCompensacao(empCodBanco);
                    sa.setLoteServico(lote.getLoteServico()); 
                    sa.setNumeroSequencial(countSeg++); 
                    sa.setTipoMovimento(0); 
                    sa.setCodInstrucaoMovimento(0); 
                    // Clearing-house code is 0 for the same bank. Otherwise it is 18 for a
                    // non-negative amount and 700 for a negative one.
                    if (mesmoBanco) {
                        sa.setCodCamaraCentralizadora(0); 
                    } else if (vlPagto >= 0) {
                        sa.setCodCamaraCentralizadora(18); 
                    } else {
                        sa.setCodCamaraCentralizadora(700); 
                    }
                    sa.setCodBancoFavorecido(favCodBanco);
                    sa.setAgenciaMantenedoraContaFavorecido(favAgencia); 
                    sa.setDvAgenciaMantenedoraContaFavorecido(favDvAgencia); 
                    sa.setContaCorrente(favCC); 
                    sa.setDvContaCorrente(favDvCC); 
                    sa.setDvAgenciaConta("");
                    sa.setNomeFavorecido(favNome); 
                    
                    String seuNumero;
                    // Grouped mode uses the six-digit order id, a '0', then the key passed through
                    // strZero with 13. The ordinary mode uses the first two characters of the
                    // organ id, the four-digit exercise, a '0', then the same key, so id_orgao
                    // must have at least two characters.
                    if (agruparFornecedor) {
                        seuNumero = Util.formatarDecimal("000000", id_ordem) + "0" + Util.Texto.strZero(chaveSeuNumero, 13);                            
                    } else {
                        seuNumero = id_orgao.substring(0, 2) + Util.formatarDecimal("0000", id_exercicio) + "0" + Util.Texto.strZero(chaveSeuNumero, 13);
                    }
                    sa.setSeuNumero(seuNumero);
                    sa.setDataPagamento(Integer.parseInt(dt.format(dtPagto))); 
                    sa.setTipoMoeda("BRL");
                    sa.setQuantidadeMoeda(vlPagto); 
                    sa.setValorPagamento(vlPagto); 
                    sa.setNossoNumero(""); 
                    sa.setDataRealPagamento(0); 
                    sa.setValorRealPagamento(0.0); 
                    sa.setOutrasInformacoes("");  
                    sa.setCodFinalidadeDoc(""); 
                    sa.setCodFinalidadeTed(""); 
                    sa.setCodFinalidadeComplementar(""); 
                    sa.setAvisoFavorecido(5); 
                    sa.setCodOcorrenciasRetorno("");

                    // Savings accounts get "11" as other information, replacing the empty value
                    // set above.
                    if (poupanca){
                    	
                    	sa.setOutrasInformacoes("11");
                    }
                    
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
                    
                    // Maps the stored inscription type 1→2, 2→1, 3→0, and anything else to 9. The
                    // query always selects '2' here, so every segment B gets 1, with the
                    // relation's CPF as the inscription number.
                    int favTipoInscricao = rs.getInt("FAV_TIPO_INSCRICAO");
                    String favInscricao = rs.getString("FAV_INSCRICAO");
                    switch (favTipoInscricao) {
                        case 1:
                            favTipoInscricao = 2; break;
                        case 2:
                            favTipoInscricao = 1; break;
                        case 3:
                            favTipoInscricao = 0; break;
                        default:
                            favTipoInscricao = 9; break;
                    } 
                    
                    sb.setTipoInscricaoFav(favTipoInscricao); 
                    sb.setNumInscricaoFav(num(favInscricao)); 

                    sb.setLogradouro(favEndereco);
                    sb.setNumero(favNumero);
                    sb.setComplemento("");
                    sb.setBairro(favBairro);
                    sb.setCidade(favCidade);
                    // The query fixes FAV_CEP to eight zeros, so the CEP becomes 0 and its
                    // complement "000". Address, city, state and district come from the query as
                    // empty text, and the street number as 0.
                    sb.setCep(num(favCep.substring(0, 5)).intValue());
                    sb.setComplementoCep(favCep.substring(5, 8));
                    sb.setEstado(favEstado);
                    sb.setDataVencimentoNominal(dt.format(dtVencimento));
                    sb.setValorDocNominal(vlPagto);
                    sb.setValorAbatimento(0.0); 
                    sb.setValorDesconto(0.0); 
                    sb.setValorMora(0.0); 
                    sb.setValorMulta(0.0); 
                    // The document code repeats the same key as "seu número", e.g. "REF 1230007".
                    sb.setCodDocFav("REF " + chaveSeuNumero);
                    sb.setAvisoFav("6"); 
                    lote.getSegmentos().add(sb);
                }
                rs.getStatement().close();
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // If the directory dialog is cancelled or writing fails, the method returns before
                // the update. The orders stay unflagged, and the connection is only closed.
                if (!this.salvarArquivos(arquivos)) {
                    return;
                }
                
                // Uma vez exportado, o registro não deve mais ser alterado na Ordem de Pagamento
                sql = "update CONTABIL_ORDEM_PAGTO OP set OP.EXPORTADO_FEBRABAN = 'S'\n" +
                        where;
                c.createEddyStatement().executeUpdate(sql);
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
     * Loads the active accounts of the current organ into the combo, ordered by id. Each item is a
     * CampoValor whose label joins id, bank name, account name and number, and whose id is the
     * account id used by getCondicao. It is called only in the ordinary mode.
     */
    private void preencherBancoConta() {

        String where_sql = "";
                 
        where_sql = "C.ATIVO = 'S' AND\n";

        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "+
                     where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+" ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
                Object[] item = (Object[]) qry.get(i);
                txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Asks for a directory, starting from the last one saved in the properties. Each Arquivo is
     * written as a text file named with its sequence number through strZero with 6, then the
     * joined order ids and the cleaned bank name; for orders 5 and 6 at bank "Banco Um" the name
     * ends "_OP-5-6_Banco_Um.txt". Accents are stripped from the content first. Returns true only
     * after every file is written; a cancelled dialog or any exception returns false.
     */
    private boolean salvarArquivos(ArrayList<Arquivo> arquivos) {
        try {
            String propkey = "ultimo_caminho_febraban_op";
            String ult_caminho = Global.propriedades.getProperty(propkey);
            JDirectoryChooser dlg = new JDirectoryChooser(ult_caminho);
            dlg.setVisible(true);
            if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
                String dir = dlg.getSelectedFile().getAbsoluteFile().toString();
                for (Arquivo a : arquivos) {
                    StringBuilder ops = new StringBuilder();
                    for (int idOp : a.getOps()) {
                        ops.append(idOp).append("-");
                    }
                    // Drops the trailing '-'. Each Arquivo holds at least one order, because a
                    // file is created only together with its first row, so the builder is never
                    // empty here.
                    ops.delete(ops.length()-1, ops.length());
                    String fname = Util.Texto.strZero(a.getNumeroSequencialArquivo(), 6) + "_OP-" + ops + "_" + fname(a.getNomeBanco()) + ".txt";
                    String conteudo = removerAcentuacao(a.toString());
                    Util.criarArquivoTexto(dir + "/" + fname, conteudo);
                }
                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dir + ".");
                
                // The chosen directory is remembered only after all files are written. A failure
                // to save the properties is printed and does not change the result.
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
     * Returns the full select in slot 0 and its bare where clause in slot 1, so the later update
     * flags the same orders the filters select. Every variant limits the orders to the current
     * organ and exercise and to orders not yet exported (null or 'N').
     */
    private String[] getCondicao() {

        // codifica condicao de pesquisa
        String ini = Util.parseSqlInt(txtOPIni.getText());
        String fim = Util.parseSqlInt(txtOPFim.getText());
        CampoValor cv = (CampoValor) txtConta.getSelectedItem();
        String where = "\nwhere OP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and OP.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N')";
        // Grouped mode ignores the interval box and requires a single-supplier order.
        if (agruparFornecedor) {
            where += "\nand OP.ID_ORDEM = " + ini + " and UNICO_FORNECEDOR = 'S'";
        } else {
	        // With the interval box ticked, between includes both ends. Otherwise only the start
	        // number is used.
	        if (ckIntervaloOP.isSelected()) {
	            where += "\nand OP.ID_ORDEM between " + ini + " and " + fim;
	        } else {
	            where += "\nand OP.ID_ORDEM = " + ini;
	        }
        }
        // cv is read only here. In grouped mode the box is hidden and never ticked, so the empty
        // combo is never used.
        if (ckConta.isSelected()) {
            where += "\nand OP.ID_CONTA = " + cv.getId() + "\n";
        } 
        // Both date fields are used as typed once the box is ticked. A key press in either field
        // ticks the box.
        if (ckData.isSelected()) {
            where += "\nand OP.\"DATA\" between " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }


    	String sql = "";
        // Written in SQL Server dialect (REPLICATE, LEN, '+' concatenation, bracketed [data]).
        // idSeq left-pads the relation sequence to four digits, e.g. 7 gives "0007". The inner
        // join to the relation table yields a row for each beneficiary relation, and orders with
        // no relation drop out. Payer data comes from the account, bank and organ; favoured data
        // comes from the relation.
        sql = "select  REPLICATE('0', 4 - LEN(cp.numseq)) + RTrim(cp.numseq) as idSeq, op.id_ordem, \n" +
              " op.id_exercicio, op.id_orgao, b.nome as BANCO, CP.VALOR, \n" + 
              "B.COD_CONVENIO_FEBRABAN, B.COD_BANCO as EMP_COD_BANCO, C.AGENCIA as EMP_AGENCIA,\n" +
              "C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n" +
              "C.NUMERO as EMP_CC, C.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n" +
              "O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n" +
              "O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, \n" + 
              "cp.banco as FAV_COD_BANCO, \n" +
              "cp.agencia as FAV_AGENCIA, cp.digAgencia as FAV_AGENCIA_DIG,\n" + 
              "(case WHEN cp.digconta <> 'X' THEN cp.conta + cp.digconta ELSE cp.conta end) as FAV_CC_COM_DV,\n" +               
              "cp.nome as FAV_NOME, OP.DATA as DT_PAGTO, cp.valor as VL_PAGTO,\n" +
              "'' as FAV_ENDERECO, 0 as FAV_NUMERO, '' as FAV_CIDADE,\n" +
              "'00000000' as FAV_CEP, '' as FAV_ESTADO, '2' as FAV_TIPO_INSCRICAO,\n" + 
              "cp.cpf as FAV_INSCRICAO, '' as FAV_BAIRRO,\n" +
              "op.[data] as DT_VENCIMENTO,\n" +
              "(CASE cp.tipoconta when 'POUPANÇA' THEN 'S' ELSE 'N' END) as FAV_POUPANCA,cp.conta AS FAV_CONTA, cp.digconta AS FAV_DIG_CONTA \n" +
              "from CONTABIL_ORDEM_PAGTO OP\n" +
              "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n" +
              "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n" +
              "inner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n" +
              "inner join contabil_ordem_pagto_prog_assist CP on CP.ID_ORDEM = OP.ID_ORDEM \n" +
              "  and cp.id_exercicio=op.id_exercicio and cp.id_orgao=op.id_orgao\n" +            
              where;
    
        String[] out = new String[2];
        // Sorting keeps each order's rows together. Inside an order it groups favoured banks and
        // puts checking ('N') before savings ('S'). This is what stops gerarArquivo from opening a
        // new lot for every row.
        out[0] = sql + "\norder by op.id_ordem asc, cp.banco asc, FAV_POUPANCA ASC";
        out[1] = where;

        return out;
    }
    
}
