package contabil;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import eddydata.modelo.ModeloCadastro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration form for an accounting event, built on ModeloCadastro. All components are created
 * and laid out in initComponents. Its public link labels (Inserir, Alterar, Salvar, Cancelar,
 * Remover, Ajuda) are exposed as fields so they can be reached from outside this class.
 */
public class EventoContabilCad extends ModeloCadastro {

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JCheckBox chkAplicacao;
    private JCheckBox chkAplicacaoCred;
    private JCheckBox chkAplicacaoDeb;
    private JCheckBox chkAtivo;
    private JCheckBox chkCadContrato;
    private JCheckBox chkContaContabil;
    private JCheckBox chkContrato;
    private JCheckBox chkConvenio;
    private JCheckBox chkDadosDotacao;
    private JCheckBox chkDecreto;
    private JCheckBox chkDespesa;
    private JCheckBox chkDomicilio;
    private JCheckBox chkEmpenho;
    private JCheckBox chkEstorno;
    private JCheckBox chkFichaDespesa;
    private JCheckBox chkFichaExtra;
    private JCheckBox chkFornecedor;
    private JCheckBox chkOrgaoRecebedor;
    private JCheckBox chkProcesso;
    private JCheckBox chkReceita;
    private JCheckBox chkReferencia;
    private JCheckBox chkReferencia2;
    private JLabel jLabel5;
    private JPanel jPanel2;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JLabel labOcorrencia;
    private JLabel labTipoCred;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    private JLabel lblCodigo;
    private JLabel lblEvento;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JLabel lblVariacao;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlGrid;
    private JPanel pnlVariacao;
    private JScrollPane scrlItem;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtConta;
    private JComboBox txtEvento;
    private EddyNumericField txtFicha;
    private JTextField txtIdEvento;
    private JComboBox txtOcorrencia;
    private JComboBox txtTipo;
    private JComboBox txtTipoContaContabil;

    /**
     * Builds the whole component tree in three stages. First every field is instantiated, then
     * each one is configured and given its listeners, and last the GroupLayouts are assembled. The
     * layouts can only refer to components that already exist, which is why instantiation comes
     * first.
     */
    private void initComponents() {
        pnlCentro = new JPanel();
        pnlGrid = new JPanel();
        scrlItem = new JScrollPane();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        txtCodigo = new EddyFormattedTextField();
        txtConta = new JTextField();
        jLabel5 = new JLabel();
        txtTipo = new JComboBox<>();
        labTipoCred = new JLabel();
        txtOcorrencia = new JComboBox<>();
        labOcorrencia = new JLabel();
        pnlVariacao = new JPanel();
        chkContrato = new JCheckBox();
        chkFichaExtra = new JCheckBox();
        chkEmpenho = new JCheckBox();
        chkReceita = new JCheckBox();
        chkAplicacao = new JCheckBox();
        chkConvenio = new JCheckBox();
        jPanel2 = new JPanel();
        chkContaContabil = new JCheckBox();
        txtTipoContaContabil = new JComboBox<>();
        chkFornecedor = new JCheckBox();
        chkDomicilio = new JCheckBox();
        chkReferencia = new JCheckBox();
        chkAplicacaoDeb = new JCheckBox();
        chkDespesa = new JCheckBox();
        chkCadContrato = new JCheckBox();
        chkFichaDespesa = new JCheckBox();
        chkProcesso = new JCheckBox();
        chkReferencia2 = new JCheckBox();
        chkAplicacaoCred = new JCheckBox();
        chkEstorno = new JCheckBox();
        chkDadosDotacao = new JCheckBox();
        chkDecreto = new JCheckBox();
        chkOrgaoRecebedor = new JCheckBox();
        lblCodigo = new JLabel();
        txtIdEvento = new JTextField();
        lblEvento = new JLabel();
        txtEvento = new JComboBox<>();
        lblVariacao = new JLabel();
        txtFicha = new EddyNumericField();
        chkAtivo = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus on the form itself is forwarded to formFocusGained. This is separate from the
        // per-field focus listener on txtCodigo.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        // Most panels and checkboxes are given a white background (255,255,255) so the form reads
        // as one surface. The combos use 255,255,251, which is almost but not exactly white.
        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setName(""); // NOI18N

        pnlGrid.setBackground(new Color(255, 255, 255));
        // In these Font constructors the style argument 1 is Font.BOLD and 0 is Font.PLAIN. The
        // same convention holds throughout this method.
        pnlGrid.setFont(new Font("Dialog", 1, 11)); // NOI18N

        scrlItem.setBackground(new Color(250, 250, 250));

        lblInserir.setBackground(new Color(255, 255, 255));
        // Icons are loaded from the classpath under /img. If a resource is missing, getResource
        // returns null and the ImageIcon(URL) constructor then throws, so the form cannot be built
        // at all. Any renamed or moved icon file must be updated here as well.
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        // The grid's action links are EddyLinkLabel components, not buttons, so they respond to
        // mouse clicks through a MouseAdapter rather than an ActionListener. Keyboard activation
        // is not wired here.
        lblInserir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11));
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11));
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11));
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        txtCodigo.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        // The mask accepts 11 digits in groups of 1,1,1,1,1,2,4, separated by 6 literal dots, for
        // 17 characters in total. If the grouping changes, the preferred width and anything that
        // parses this text must change with it.
        txtCodigo.setMask("#.#.#.#.#.##.####");
        txtCodigo.setName(""); // NOI18N
        // This preferred size is overridden in pnlGridLayout, which pins txtCodigo to a width of
        // 110. Only the height of 21 can matter here, and the vertical group also fixes the height
        // at 28.
        txtCodigo.setPreferredSize(new Dimension(153, 21));
        // The code is handled both when focus leaves the field and on every key release. As a
        // result, the handlers can run several times for a single entry.
        txtCodigo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodigoFocusLost(evt);
            }
        });
        txtCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodigoKeyReleased(evt);
            }
        });

        txtConta.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        // Only a few fields get a non-empty component name: NOME, ID_CREDITO, ID_OCORRENCIA and
        // TIPO_EVENTO. Every other component gets an empty name. Renaming these identifiers
        // changes what getName() returns to any code that looks components up by name.
        txtConta.setName("NOME"); // NOI18N

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Conta Contábil");

        txtTipo.setBackground(new Color(255, 255, 251));
        txtTipo.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtTipo.setName("ID_CREDITO"); // NOI18N

        labTipoCred.setFont(new Font("Dialog", 1, 11));
        labTipoCred.setText("Tipo crédito:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtOcorrencia.setName("ID_OCORRENCIA"); // NOI18N
        // Selecting an item in the Recursos combo fires txtOcorrenciaActionPerformed. JComboBox
        // also fires an action when its selection is changed programmatically, not only when the
        // user picks an item.
        txtOcorrencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        labOcorrencia.setFont(new Font("Dialog", 1, 11));
        labOcorrencia.setText("Recursos:");

        // The vertical order in this grid is: the credit-type and resource labels, then their
        // combos, then the "Conta Contábil" label, then the code and name fields, then the
        // scrollable item list, and finally the row of action links.
        GroupLayout pnlGridLayout = new GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlGridLayout.createSequentialGroup()
                        .add(pnlGridLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlGridLayout.createSequentialGroup()
                                .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jLabel5)
                            .add(pnlGridLayout.createSequentialGroup()
                                .add(labTipoCred)
                                .add(88, 88, 88)
                                .add(labOcorrencia)))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlGridLayout.createSequentialGroup()
                        .add(txtTipo, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOcorrencia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlGridLayout.createSequentialGroup()
                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtConta))
                    .add(scrlItem)))
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labTipoCred)
                    .add(labOcorrencia))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGridLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        pnlVariacao.setBackground(new Color(255, 255, 255));
        // GridLayout uses the row count whenever it is non-zero and ignores the column count of 3.
        // The 21 components added below therefore fill 3 rows of 7 columns (21 / 3 = 7), in
        // row-major order. Adding one more component would make 8 columns, and the add order
        // decides which cell each box lands in.
        pnlVariacao.setLayout(new GridLayout(3, 3));

        chkContrato.setBackground(new Color(255, 255, 255));
        chkContrato.setFont(new Font("Dialog", 0, 11));
        chkContrato.setText("Contrato");
        // This is cell 1 of 21. Everything from here down to chkOrgaoRecebedor is added in order,
        // so the sequence of pnlVariacao.add calls is the visual order of the grid.
        pnlVariacao.add(chkContrato);

        chkFichaExtra.setBackground(new Color(255, 255, 255));
        chkFichaExtra.setFont(new Font("Dialog", 0, 11));
        chkFichaExtra.setText("Ficha extra/Estorno");
        pnlVariacao.add(chkFichaExtra);

        chkEmpenho.setBackground(new Color(255, 255, 255));
        chkEmpenho.setFont(new Font("Dialog", 0, 11));
        chkEmpenho.setText("Empenho");
        pnlVariacao.add(chkEmpenho);

        chkReceita.setBackground(new Color(255, 255, 255));
        chkReceita.setFont(new Font("Dialog", 0, 11));
        chkReceita.setText("Identificador de Receita");
        pnlVariacao.add(chkReceita);

        chkAplicacao.setBackground(new Color(255, 255, 255));
        chkAplicacao.setFont(new Font("Dialog", 0, 11));
        chkAplicacao.setText("Aplicação deb/cred");
        // The three "Aplicação" boxes each have their own action handler. They are the only
        // checkboxes in this grid with listeners, so any coupling between them lives in those
        // handlers.
        chkAplicacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAplicacaoActionPerformed(evt);
            }
        });
        pnlVariacao.add(chkAplicacao);

        chkConvenio.setBackground(new Color(255, 255, 255));
        chkConvenio.setFont(new Font("Dialog", 0, 11));
        chkConvenio.setText("Convênio");
        pnlVariacao.add(chkConvenio);

        // jPanel2 is transparent so that the white of pnlVariacao shows through. It packs a
        // checkbox and a combo into a single grid cell, which is why it counts as one of the 21
        // components.
        jPanel2.setOpaque(false);

        chkContaContabil.setBackground(new Color(255, 255, 255));
        chkContaContabil.setFont(new Font("Dialog", 0, 11));
        chkContaContabil.setText("Conta Contábil:");

        txtTipoContaContabil.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The order of the items in this array is the order of the combo's indices, from 0 =
        // "Imóveis" to 15 = "Atos Potenciais". Any code that uses the selected index depends on
        // this order, so new entries are safest appended at the end.
        txtTipoContaContabil.setModel(new DefaultComboBoxModel<>(new String[]{"Imóveis", "Móveis", "Débitos parcelados", "Baixa de estoque", "Baixa de consórcio", "Consignação ativa", "Consignação passiva", "Dívida ativa tributária", "Receitas", "Caixa e Bancos", "Despesas", "Estoque - Almoxarifado", "Ativo", "Passivo", "Planejamento e Orçamento", "Atos Potenciais"}));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(chkContaContabil)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtTipoContaContabil, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkContaContabil, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .add(txtTipoContaContabil, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // jPanel2 goes into cell 7, which is the end of the first row of seven.
        pnlVariacao.add(jPanel2);

        chkFornecedor.setBackground(new Color(255, 255, 255));
        chkFornecedor.setFont(new Font("Dialog", 0, 11));
        chkFornecedor.setText("Fornecedor");
        pnlVariacao.add(chkFornecedor);

        chkDomicilio.setBackground(new Color(255, 255, 255));
        chkDomicilio.setFont(new Font("Dialog", 0, 11));
        chkDomicilio.setText("Domicílio Bancário");
        pnlVariacao.add(chkDomicilio);

        chkReferencia.setBackground(new Color(255, 255, 255));
        chkReferencia.setFont(new Font("Dialog", 0, 11));
        chkReferencia.setText("Data de Referência");
        pnlVariacao.add(chkReferencia);

        chkAplicacaoDeb.setBackground(new Color(255, 255, 255));
        chkAplicacaoDeb.setFont(new Font("Dialog", 0, 11));
        chkAplicacaoDeb.setText("Aplicação débito");
        chkAplicacaoDeb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAplicacaoDebActionPerformed(evt);
            }
        });
        pnlVariacao.add(chkAplicacaoDeb);

        chkDespesa.setBackground(new Color(255, 255, 255));
        chkDespesa.setFont(new Font("Dialog", 0, 11));
        chkDespesa.setText("Identificador Despesa");
        pnlVariacao.add(chkDespesa);

        chkCadContrato.setBackground(new Color(255, 255, 255));
        chkCadContrato.setFont(new Font("Dialog", 0, 11));
        chkCadContrato.setText("Cadastro de Contrato");
        pnlVariacao.add(chkCadContrato);

        chkFichaDespesa.setBackground(new Color(255, 255, 255));
        chkFichaDespesa.setFont(new Font("Dialog", 0, 11));
        chkFichaDespesa.setText("Ficha de Despesa");
        pnlVariacao.add(chkFichaDespesa);

        chkProcesso.setBackground(new Color(255, 255, 255));
        chkProcesso.setFont(new Font("Dialog", 0, 11));
        chkProcesso.setText("Processo");
        pnlVariacao.add(chkProcesso);

        chkReferencia2.setBackground(new Color(255, 255, 255));
        chkReferencia2.setFont(new Font("Dialog", 0, 11));
        chkReferencia2.setText("Data de Referência 2/Conv.");
        pnlVariacao.add(chkReferencia2);

        chkAplicacaoCred.setBackground(new Color(255, 255, 255));
        chkAplicacaoCred.setFont(new Font("Dialog", 0, 11));
        chkAplicacaoCred.setText("Aplicação crédito");
        chkAplicacaoCred.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAplicacaoCredActionPerformed(evt);
            }
        });
        pnlVariacao.add(chkAplicacaoCred);

        chkEstorno.setBackground(new Color(255, 255, 255));
        chkEstorno.setFont(new Font("Dialog", 0, 11));
        chkEstorno.setText("Estorno");
        pnlVariacao.add(chkEstorno);

        chkDadosDotacao.setBackground(new Color(255, 255, 255));
        chkDadosDotacao.setFont(new Font("Dialog", 0, 11));
        chkDadosDotacao.setText("Dados Dotação");
        pnlVariacao.add(chkDadosDotacao);

        chkDecreto.setBackground(new Color(255, 255, 255));
        chkDecreto.setFont(new Font("Dialog", 0, 11));
        chkDecreto.setText("Decreto");
        pnlVariacao.add(chkDecreto);

        chkOrgaoRecebedor.setBackground(new Color(255, 255, 255));
        chkOrgaoRecebedor.setFont(new Font("Dialog", 0, 11));
        chkOrgaoRecebedor.setText("Órgão Recebedor");
        pnlVariacao.add(chkOrgaoRecebedor);

        lblCodigo.setFont(new Font("Dialog", 0, 11));
        lblCodigo.setText("Evento No.:");

        // The event number is shown read-only and is never typed by the user.
        txtIdEvento.setEditable(false);
        txtIdEvento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtIdEvento.setName(""); // NOI18N

        lblEvento.setFont(new Font("Dialog", 0, 11));
        lblEvento.setText("Tipo Evento:");

        txtEvento.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtEvento.setName("TIPO_EVENTO"); // NOI18N
        txtEvento.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtEventoActionPerformed(evt);
            }
        });

        lblVariacao.setFont(new Font("Dialog", 0, 11));
        lblVariacao.setText("Ficha de variação:");

        // txtFicha accepts only integers. The decimal format is set to an empty pattern, so no
        // decimal separator or grouping is applied.
        txtFicha.setDecimalFormat("");
        txtFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha.setIntegerOnly(true);
        txtFicha.setName(""); // NOI18N

        chkAtivo.setBackground(new Color(255, 255, 255));
        chkAtivo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // New records start with Ativo checked. A form that is reset without explicitly clearing
        // this box therefore defaults to active.
        chkAtivo.setSelected(true);
        chkAtivo.setText("Ativo");

        // This layout stacks the following from top to bottom: a header row (event number,
        // variation ficha, Ativo), then the event-type row, then pnlGrid, then pnlVariacao. Only
        // pnlGrid stretches vertically.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(lblCodigo)
                                .add(8, 8, 8)
                                .add(txtIdEvento, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(lblVariacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(chkAtivo)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlVariacao, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(lblEvento)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtEvento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtIdEvento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblCodigo)
                    .add(lblVariacao)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(chkAtivo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblEvento)
                    .add(txtEvento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlVariacao, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
        );

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        // The keyboard mnemonics are F for Salvar & Fechar, C for Cancelar, and O for Salvar &
        // Novo. They must stay distinct within the form.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 462, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Extra height always goes to pnlCentro, while pnlBaixo stays at its preferred size at the
        // bottom of the form.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

}
