package contabil.liquidacao;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LiquidacaoCad extends ModeloCadastro {

    private JCheckBox chkEnviadoFaseIV;
    private JCheckBox chkIncorporar;
    private JCheckBox chkRecolhimento;
    private JComboBox cbNumMedicao;
    private JComboBox cbUFDocumentoFiscal;
    private JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JLabel labAno;
    private JLabel labNumero;
    private JLabel lblEmissao;
    private JLabel lblPatrimonio;
    private JLabel lblPreLiquidacao;
    private JLabel lblRfEmpenhoAlmoxarifado;
    private JLabel lblSerie;
    private JLabel lblSubempenho;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    public JPanel pnlLateral;
    private JPanel pnlSaldo;
    private JPanel pnlSepara1;
    private JPanel pnlSepara2;
    private JPanel pnlTitulo2;
    private JPanel tab2;
    private JTextField txtDocumento;
    private JTextField txtModeloNF;
    private JTextField txtPatrimonio;
    private JTextField txtPreLiquidacao;
    private JTextField txtSerie;
    private JComboBox txtTipoDocumento;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDataDocumentoFiscal;
    private EddyFormattedTextField txtEmissao;
    private EddyNumericField txtNumero;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtSubempenho;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    public JButton btnIncluir;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarDocFiscal;
    private JLabel txtDetalhamento;
    private JLabel txtFicha;
    private JLabel txtRecurso;
    private JLabel txtFornecedor;
    private JTextField txtDocumentoFiscal;
    private JSeparator jSeparator1;
    private JLabel txtSubelemento;
    private JTextArea txtHistorico;
    private JScrollPane scrlRetencao;
    private JPanel pnlCorpo;
    
     /**
     * Inicializa o formulário de Edição.
     */
    private void initComponents() {
        // Every component is created before any property or layout is set, so the layout groups
        // below can reference any field regardless of where it is configured.
        pnlCentro = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        pnlCorpo = new JPanel();
        labNumero = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        scrlRetencao = new JScrollPane();
        jLabel31 = new JLabel();
        txtSaldo = new EddyNumericField();
        txtSubempenho = new EddyNumericField();
        lblSubempenho = new JLabel();
        labAno = new JLabel();
        txtAno = new EddyNumericField();
        txtDocumento = new JTextField();
        lblPatrimonio = new JLabel();
        txtPatrimonio = new JTextField();
        chkIncorporar = new JCheckBox();
        jLabel19 = new JLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        txtDetalhamento = new JLabel();
        pnlLateral = new JPanel();
        pnlTitulo2 = new JPanel();
        jLabel3 = new JLabel();
        pnlSaldo = new JPanel();
        pnlSepara1 = new JPanel();
        pnlSepara2 = new JPanel();
        txtFicha = new JLabel();
        txtSubelemento = new JLabel();
        jPanel1 = new JPanel();
        txtFornecedor = new JLabel();
        jLabel29 = new JLabel();
        txtRecurso = new JLabel();
        chkRecolhimento = new JCheckBox();
        chkEnviadoFaseIV = new JCheckBox();
        jLabel18 = new JLabel();
        txtDataDocumentoFiscal = new EddyFormattedTextField();
        jLabel39 = new JLabel();
        txtDocumentoFiscal = new JTextField();
        jLabel40 = new JLabel();
        cbUFDocumentoFiscal = new JComboBox<>();
        jLabel41 = new JLabel();
        cbNumMedicao = new JComboBox<>();
        txtRfEmpenhoAlmoxarifado = new EddyNumericField();
        lblRfEmpenhoAlmoxarifado = new JLabel();
        tab2 = new JPanel();
        lblEmissao = new JLabel();
        txtEmissao = new EddyFormattedTextField();
        lblSerie = new JLabel();
        txtSerie = new JTextField();
        jLabel2 = new JLabel();
        txtTipoDocumento = new JComboBox<>();
        jLabel4 = new JLabel();
        txtModeloNF = new JTextField();
        lblPreLiquidacao = new JLabel();
        txtPreLiquidacao = new JTextField();
        jPanel3 = new JPanel();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        btnSalvarDocFiscal = new JButton();

        // This listener is on the form itself, not on a field, so it fires when the whole panel
        // gets focus. It is registered before any child exists, which is harmless because it does
        // not touch the children.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        // Only one child is added at CENTER, so the tabbed pane and the button bar inside
        // pnlCentro take the whole form; nothing else is placed on the form itself.
        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11));
        
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. Labels use bold 11 point, and most fields
        // use bold 13 or 16 point.
        labNumero.setFont(new java.awt.Font("Dialog", 1, 11));
        labNumero.setText("Empenho N°:");

        // An empty decimal format together with setIntegerOnly(true) makes this numeric field hold
        // whole numbers only. The same pair is used on txtSubempenho, txtAno and
        // txtRfEmpenhoAlmoxarifado.
        txtNumero.setDecimalFormat("");
        // The disabled text color is set to black so the number stays readable if the field is
        // disabled, instead of the lighter default disabled color.
        txtNumero.setDisabledTextColor(new Color(0, 0, 0));
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 16));
        txtNumero.setIntegerOnly(true);
        // An empty name is set here and on other display-only or unnamed fields. Code that looks
        // fields up through getName will not find these under any key.
        txtNumero.setName("");
        txtNumero.setOpaque(false);
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        // Red text matches the red "Data:" label in jLabel16, so the date and its label are shown
        // in the same color.
        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new java.awt.Font("Dialog", 1, 13));
        // The mask accepts eight digits with the slashes fixed at positions 3 and 6. Only the
        // two-two-four digit pattern is enforced by the mask, not a valid calendar value. The same
        // mask is used on txtVencimento, txtDataDocumentoFiscal and txtEmissao.
        txtData.setMask("##/##/####");
        // The uppercase names given with setName are what getName returns for each field. Any code
        // that matches fields by these strings breaks if they are renamed.
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(255, 0, 0));
        jLabel16.setText("Data:");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("Vencimento:");

        txtVencimento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");
        txtVencimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtVencimentoFocusLost(evt);
            }
        });
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel25.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel25.setText("Fornecedor:");

        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");

        // The value field is neither editable nor focusable, so it is display only and Tab skips
        // it. txtSaldo and txtSubempenho follow the same rule.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValor.setName("");

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        jLabel27.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel27.setText("Ficha Despesa:");

        jLabel28.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel28.setText("Sub-elemento:");

        txtHistorico.setColumns(20);
        // A fixed-width Courier font is used for the history text, unlike the Dialog font
        // elsewhere, so each character takes the same width in the text area.
        txtHistorico.setFont(new java.awt.Font("Courier", 0, 11));
        // Line wrap makes long history lines break at the visible width of the 20-column, 5-row
        // area instead of scrolling sideways inside jScrollPane1.
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        // The focus accelerator is the tab character. Swing focuses a text component when its
        // accelerator is pressed together with the platform's accelerator modifier.
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        // The history area is the scroll pane's viewport. jScrollPane1, not txtHistorico, is what
        // goes into the layout.
        jScrollPane1.setViewportView(txtHistorico);

        jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Saldo:");

        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldo.setName("");
        // The key listener is attached even though the field cannot take focus, so it only
        // receives key events if focus is enabled elsewhere.
        txtSaldo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSaldoKeyPressed(evt);
            }
        });

        txtSubempenho.setEditable(false);
        txtSubempenho.setDecimalFormat("");
        txtSubempenho.setDisabledTextColor(new Color(0, 0, 0));
        txtSubempenho.setFocusable(false);
        txtSubempenho.setFont(new java.awt.Font("Dialog", 1, 13));
        txtSubempenho.setIntegerOnly(true);
        txtSubempenho.setName("");
        txtSubempenho.setOpaque(false);

        lblSubempenho.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSubempenho.setText("-");

        labAno.setFont(new java.awt.Font("Dialog", 1, 11));
        labAno.setText("Ano:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 1, 13));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        txtAno.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });
        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        txtDocumento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFocusGained(evt);
            }
        });
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        lblPatrimonio.setFont(new java.awt.Font("Dialog", 0, 11));
        lblPatrimonio.setText("Patrimônio:");

        txtPatrimonio.setFont(new java.awt.Font("Dialog", 0, 13));
        txtPatrimonio.setName("ID_PATRIMONIO");
        txtPatrimonio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPatrimonioKeyPressed(evt);
            }
        });

        chkIncorporar.setBackground(new Color(255, 255, 255));
        chkIncorporar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkIncorporar.setText("Clique aqui para fazer a incorporação");
        // An empty border removes the check box's default padding, so its left edge lines up with
        // the fields around it in the layout. The same is done for chkRecolhimento and
        // chkEnviadoFaseIV.
        chkIncorporar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel19.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel19.setText("Detalhamento:");

        // The five link labels are transparent (setOpaque false), so the white background set here
        // only shows if opacity is turned back on.
        lblInserir.setBackground(new Color(255, 255, 255));
        // getResource returns null if the image is missing from the classpath, and new ImageIcon
        // with a null URL throws. A missing icon file therefore stops the form from being built.
        // The same applies to every icon loaded this way.
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jSeparator1.setForeground(new Color(153, 204, 255));

        txtDetalhamento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDetalhamento.setForeground(new Color(102, 0, 102));
        txtDetalhamento.setText("DETALHAMENTO");

        pnlLateral.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel3.setText("Saldos");

        // The title strip is laid out with a 200-pixel preferred width and 25-pixel height, which
        // set the default width of the side panel through pnlLateralLayout.
        GroupLayout pnlTitulo2Layout = new GroupLayout(pnlTitulo2);
        pnlTitulo2.setLayout(pnlTitulo2Layout);
        pnlTitulo2Layout.setHorizontalGroup(
            pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        );
        pnlTitulo2Layout.setVerticalGroup(
            pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // With a BorderLayout, a single component added later to pnlSaldo at CENTER fills the
        // whole saldo area. Nothing is added to it here, so it is empty until other code fills it.
        pnlSaldo.setBackground(new Color(255, 255, 255));
        pnlSaldo.setLayout(new BorderLayout());

        // pnlTitulo2 keeps its preferred height at the top and pnlSaldo takes all remaining height
        // below it. Both share the full side panel width.
        GroupLayout pnlLateralLayout = new GroupLayout(pnlLateral);
        pnlLateral.setLayout(pnlLateralLayout);
        pnlLateralLayout.setHorizontalGroup(
            pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlTitulo2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlLateralLayout.setVerticalGroup(
            pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlLateralLayout.createSequentialGroup()
                .add(pnlTitulo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlSepara1.setBackground(new Color(204, 204, 204));

        GroupLayout pnlSepara1Layout = new GroupLayout(pnlSepara1);
        pnlSepara1.setLayout(pnlSepara1Layout);
        // Minimum 0, preferred 2 and unlimited maximum width: inside pnlCorpo it is placed at
        // preferred size, so it shows as a 2-pixel grey vertical bar. Height starts at 0 and
        // stretches to the row height.
        pnlSepara1Layout.setHorizontalGroup(
            pnlSepara1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        pnlSepara1Layout.setVerticalGroup(
            pnlSepara1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        pnlSepara2.setBackground(new Color(204, 204, 204));

        GroupLayout pnlSepara2Layout = new GroupLayout(pnlSepara2);
        pnlSepara2.setLayout(pnlSepara2Layout);
        // Same 2-pixel grey vertical bar as pnlSepara1, placed on the other side of pnlLateral.
        pnlSepara2Layout.setHorizontalGroup(
            pnlSepara2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        pnlSepara2Layout.setVerticalGroup(
            pnlSepara2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        txtFicha.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setText("DESCRIÇÃO DA FICHA DE DESPESA");

        txtSubelemento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSubelemento.setText("DESCRIÇÃO DO SUBELEMENTO");

        jPanel1.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // An empty 9-pixel panel used as right-hand spacing after the second separator. It has no
        // children, so only its size matters.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 9, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFornecedor.setForeground(new Color(0, 102, 204));
        txtFornecedor.setText("RAZÃO SOCIAL");

        jLabel29.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel29.setText("Recurso:");

        txtRecurso.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso.setText("DESCRIÇÃO DO RECURSO");

        chkRecolhimento.setBackground(new Color(255, 255, 255));
        chkRecolhimento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRecolhimento.setText("Recolhimento Encargos Previdenciários");
        chkRecolhimento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkEnviadoFaseIV.setBackground(new Color(255, 255, 255));
        chkEnviadoFaseIV.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEnviadoFaseIV.setText("Enviado para Fase IV - SYRIRIA");
        chkEnviadoFaseIV.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        jLabel18.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel18.setText("Data Documento Fiscal:");
        
        txtDataDocumentoFiscal.setFont(new java.awt.Font("Dialog", 1, 12));
        txtDataDocumentoFiscal.setMask("##/##/####");
        txtDataDocumentoFiscal.setName("DATA_DOC_FISCAL");
        txtDataDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataDocumentoFiscalKeyPressed(evt);
            }
        });
        
        jLabel39.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel39.setText("Documento Fiscal:");

        // No font is set on this field, so it uses the look-and-feel default, unlike the Dialog
        // fonts set on the fields around it.
        txtDocumentoFiscal.setName("NUMERO_DOC_FISCAL");
        txtDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFiscalFocusGained(evt);
            }
        });
        txtDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoFiscalKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDocumentoFiscalKeyReleased(evt);
            }
            // This field handles pressed, released and typed events separately. keyTyped is the
            // one that carries the typed character; the other two carry key codes.
            public void keyTyped(KeyEvent evt) {
                txtDocumentoFiscalKeyTyped(evt);
            }
        });

        jLabel40.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel40.setText("UF Documento Fiscal:");
        
        // The combo boxes are created empty with the diamond, so their items must be added before
        // a selection can be made.
        cbUFDocumentoFiscal.setBackground(new Color(254, 254, 254));
        cbUFDocumentoFiscal.setFont(new java.awt.Font("Dialog", 0, 12));
        cbUFDocumentoFiscal.setName("");
        cbUFDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbUFDocumentoFiscalFocusGained(evt);
            }
        });
        // The UF combo fires an action on every selection change, including changes made from
        // code.
        cbUFDocumentoFiscal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbUFDocumentoFiscalActionPerformed(evt);
            }
        });
        cbUFDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbUFDocumentoFiscalKeyPressed(evt);
            }
        });
        
        jLabel41.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel41.setText("Número Medição:");

        cbNumMedicao.setBackground(new Color(254, 254, 254));
        cbNumMedicao.setFont(new java.awt.Font("Dialog", 0, 12));
        cbNumMedicao.setName("");
        cbNumMedicao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbNumMedicaoFocusGained(evt);
            }
        });
        cbNumMedicao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbNumMedicaoKeyPressed(evt);
            }
        });

        txtRfEmpenhoAlmoxarifado.setDecimalFormat("");
        txtRfEmpenhoAlmoxarifado.setDisabledTextColor(new Color(0, 0, 0));
        txtRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 1, 16));
        txtRfEmpenhoAlmoxarifado.setIntegerOnly(true);
        txtRfEmpenhoAlmoxarifado.setName("RF_EMPENHO_ALMOXARIFADO");
        txtRfEmpenhoAlmoxarifado.setOpaque(false);

        lblRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRfEmpenhoAlmoxarifado.setText("Referência Empenho no Almoxarifado:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally the body is one row: the field column first, then pnlSepara1, pnlLateral,
        // pnlSepara2 and jPanel1 at their preferred widths, then a 1-pixel tail. Since the side
        // blocks do not grow, extra width goes to the field column.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(jSeparator1)
                    .add(scrlRetencao)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel26)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel27)
                            .add(jLabel19)
                            .add(jLabel28)
                            .add(jLabel25)
                            .add(jLabel1)
                            .add(labNumero)
                            .add(jLabel16)
                            .add(jLabel29)
                            .add(jLabel39)
                            .add(jLabel41))
                        .add(9, 9, 9)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(GroupLayout.LEADING, txtDetalhamento)
                                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtData, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel17)
                                                .addPreferredGap(LayoutStyle.RELATED))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(lblSubempenho)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                .add(28, 28, 28)))
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(labAno)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                            .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(lblRfEmpenhoAlmoxarifado)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(lblPatrimonio)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 398, GroupLayout.PREFERRED_SIZE)
                                            .add(chkIncorporar)))))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtRecurso)
                                    .add(txtFicha)
                                    .add(txtSubelemento)
                                    .add(txtFornecedor)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtDocumento)
                                            .add(txtDocumentoFiscal)
                                            .add(cbNumMedicao, 0, 115, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(chkRecolhimento)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(chkEnviadoFaseIV))
                                            .add(jLabel40)
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(cbUFDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                    .add(jLabel18)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))))))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSepara1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlLateral, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSepara2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1))
        );
        // In the vertical group the left column is a single sequence; scrlRetencao is its only
        // member with an unbounded maximum, so extra window height goes to that scroll pane.
        // jScrollPane1 keeps 108 pixels and every field row keeps its preferred height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlSepara2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlSepara1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlLateral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(labNumero)
                            .add(lblSubempenho)
                            .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(txtAno, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(labAno)
                            .add(chkIncorporar))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(lblPatrimonio)
                                    .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                                .add(3, 3, 3))
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel17)
                                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel16))
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(jLabel18)
                                    .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel1)))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                .add(lblRfEmpenhoAlmoxarifado)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel39)
                            .add(jLabel40)
                            .add(cbUFDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cbNumMedicao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel41)
                            .add(chkRecolhimento)
                            .add(chkEnviadoFaseIV))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel25)
                            .add(txtFornecedor))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel19)
                            .add(txtDetalhamento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel27)
                            .add(txtFicha))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel28)
                            .add(txtSubelemento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel29)
                            .add(txtRecurso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel31)
                                .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel26))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(GroupLayout.TRAILING, lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(GroupLayout.TRAILING, lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(GroupLayout.TRAILING, lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Tab order is fixed by the order of addTab: index 0 is this tab and index 1 is "Outras
        // Informações". Code that selects tabs by index depends on this order.
        jTabbedPane1.addTab("Liquidação", pnlCorpo);

        tab2.setBackground(new Color(255, 255, 255));

        lblEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEmissao.setText("Emissão Nota:");

        txtEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmissao.setMask("##/##/####");
        txtEmissao.setName("DT_EMISSAO");
        txtEmissao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtEmissaoFocusGained(evt);
            }
        });
        txtEmissao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEmissaoKeyPressed(evt);
            }
        });

        lblSerie.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSerie.setText("Série:");

        txtSerie.setFont(new java.awt.Font("Dialog", 0, 11));
        txtSerie.setName("SERIE");
        txtSerie.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSerieKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel2.setText("Tipo de Documento:");

        // Unlike the other inputs, the document type combo has no listeners, so choosing a value
        // triggers nothing here.
        txtTipoDocumento.setBackground(new Color(251, 251, 251));
        txtTipoDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDocumento.setName("TIPO_DOCUMENTO");

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Modelo NF:");

        txtModeloNF.setFont(new java.awt.Font("Dialog", 1, 11));
        txtModeloNF.setName("MODELO_NF");
        txtModeloNF.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtModeloNFFocusGained(evt);
            }
        });
        txtModeloNF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtModeloNFKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtModeloNFKeyReleased(evt);
            }
        });

        lblPreLiquidacao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblPreLiquidacao.setText("Pré-Liquidação:");

        // Read-only, but it still has an action listener; focus can reach it because setFocusable
        // is not turned off here.
        txtPreLiquidacao.setEditable(false);
        txtPreLiquidacao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPreLiquidacao.setName("ID_PRELIQUIDACAO");
        txtPreLiquidacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPreLiquidacaoActionPerformed(evt);
            }
        });

        GroupLayout tab2Layout = new GroupLayout(tab2);
        tab2.setLayout(tab2Layout);
        // The column is a non-resizable parallel group, so all its fields share one width, at
        // least the 231 set on txtEmissao and txtTipoDocumento. The 908-pixel trailing gap keeps
        // the column to the left instead of letting it fill the tab.
        tab2Layout.setHorizontalGroup(
            tab2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(tab2Layout.createSequentialGroup()
                .addContainerGap()
                .add(tab2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, txtModeloNF)
                    .add(txtEmissao, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                    .add(lblEmissao)
                    .add(lblSerie)
                    .add(txtSerie)
                    .add(jLabel2)
                    .add(GroupLayout.TRAILING, txtTipoDocumento, 0, 231, Short.MAX_VALUE)
                    .add(jLabel4)
                    .add(lblPreLiquidacao)
                    .add(txtPreLiquidacao))
                .addContainerGap(908, Short.MAX_VALUE))
        );
        // The rows are stacked top to bottom with fixed 28-pixel field heights; the 304-pixel
        // bottom gap can grow, so extra height collects below the last field.
        tab2Layout.setVerticalGroup(
            tab2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(tab2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblEmissao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtEmissao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSerie)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSerie, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipoDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtModeloNF, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblPreLiquidacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPreLiquidacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(304, Short.MAX_VALUE))
        );

        // Second tab, index 1. Adding a tab before it would shift this index.
        jTabbedPane1.addTab("Outras Informações", tab2);

        pnlCentro.add(jTabbedPane1, BorderLayout.CENTER);

        jTabbedPane1.getAccessibleContext().setAccessibleName("Liquidacao");

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Salvar & Novo is the only button with a dark green background and white text, which sets
        // it apart from the grey buttons beside it.
        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setForeground(new Color(255, 255, 255));
        // Each mnemonic sets the key that, together with the platform's mnemonic modifier, presses
        // the button.
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        // Like the link labels above, the help link is transparent, so its white background is not
        // painted.
        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        //Botão para gravar o documento fiscal digitado.
        btnSalvarDocFiscal.setBackground(new Color(204, 204, 204));
        btnSalvarDocFiscal.setFont(new java.awt.Font("Dialog", 0, 12));
        // This uses the same mnemonic letter as btnSalvarFechar.
        btnSalvarDocFiscal.setMnemonic('F');
        btnSalvarDocFiscal.setText("Salvar Doc. Fiscal");
        btnSalvarDocFiscal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarDocFiscalActionPerformed(evt);
            }
        });
        
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The 282-pixel gap can grow without limit, so extra width goes between the save buttons
        // and the help link. The fixed 239-pixel tail keeps the help link that far from the right
        // edge at any width.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(btnSalvarDocFiscal)
                .addPreferredGap(LayoutStyle.RELATED, 282, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(239, 239, 239))
        );
        // Only btnSalvarDocFiscal is allowed to stretch vertically in this row, so it can end up
        // taller than the other buttons when the bar gets extra height.
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarDocFiscal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The leading zero-minimum gap takes all extra height, so pnlBaixo keeps its preferred
        // height and sits at the bottom of jPanel3 instead of stretching.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The button bar goes into pnlCentro at PAGE_END, not into the form. It therefore sits
        // under the tabbed pane, and the CENTER tabs take all remaining height.
        pnlCentro.add(jPanel3, BorderLayout.PAGE_END);
    }
}
