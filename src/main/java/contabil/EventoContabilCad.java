/*
 * Edits one accounting event row in CONTABIL_EVENTO, keyed by ID_EVENTO plus TIPO_EVENTO, together
 * with its debit/credit pairs in CONTABIL_EVENTO_ITEM, on a Swing form built on ModeloCadastro.
 * The constructor builds the widgets, fills the credit and event-type combos and registers the
 * header columns with the base class, then either loads an existing record or starts in insert
 * mode; in variation mode the event type combo is locked and a ficha number is suggested. Grid
 * actions from the link labels go through a ModeloTeclas wrapper to inserirItem, alterarItem,
 * salvarItem, cancelarItem and removerItem. The first item save inserts the header through
 * permitirCadastroItem, which switches operacao from insercao to alteracao. Header and items share
 * the base class transaction from getTransacao(): salvarRegistro commits it, cancelar rolls it
 * back, and grid rows must stay index-aligned with chaveValorItem.
 */
package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import componente.EddyDataSource;
import componente.Util;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import componente.EddyConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.Types;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.StatusTabela;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Relies on ModeloCadastro for the table name, key and field registration (setTabela,
 * getChavePrimaria, addCampoInterno), the generated insert and update SQL, the transaction and
 * fechar; this class adds the widgets, the requirement check boxes and the item grid.
 */
public class EventoContabilCad extends ModeloCadastro {

    /**
     * Both save buttons call salvarRegistro: true resets the form for a new record after saving,
     * false closes it. setSomenteLeitura hides both.
     */
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel labOcorrencia;
    private JLabel labTipoCred;
    /**
     * These five link labels forward clicks to modeloTeclas. Its setStatusTabela override enables
     * either Inserir/Alterar/Remover or Salvar/Cancelar, depending on whether a row is being
     * edited.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;

    /**
     * Holds Valor items whose getValor is the three-letter event code. viewCredito compares that
     * code with CRE, and salvarItem writes it as TIPO_EVENTO of each item.
     */
    private JComboBox txtEvento;
    /**
     * Filled from CONTABIL_TIPO_CREDITO by preencherTipoCredito; like txtTipo, it is visible only
     * for CRE events.
     */
    private JComboBox txtOcorrencia;
    private JComboBox txtTipo;

    /**
     * When true, salvarRegistro returns at once and every ModeloTeclas action returns NAVEGACAO
     * without touching the grid, so the form writes nothing.
     */
    private boolean somenteLeitura = false;

    /**
     * Invoked after fechar, so it runs on close, on cancel and after Salvar & Fechar.
     * salvarRegistro also invokes it instead of closing when callbackNovoRegistro is non-null.
     */
    private componente.Callback callback;
    private Acesso acesso;
    /**
     * Stays insercao while no header row exists for this form. permitirCadastroItem and
     * preencherCampos move it to alteracao, and novoRegistro moves it back. salvarRegistro picks
     * INSERT or UPDATE from it.
     */
    private ModeloCadastro.TipoOperacao operacao;

    /**
     * Only read in salvarRegistro: when non-null, a successful save calls callback instead of
     * resetting the form or closing it.
     */
    private Callback callbackNovoRegistro;

    /**
     * Must be called after construction, because it reaches widgets created in initComponents. It
     * only hides the save controls; writes are actually blocked by the flag, which salvarRegistro
     * and the ModeloTeclas overrides check.
     */
    public void setSomenteLeitura(boolean b)
    {
        somenteLeitura=b;
        btnSalvarFechar.setVisible(false);
        btnSalvarNovo.setVisible(false);

        lblAlterar.setVisible(false);
        lblCancelar.setVisible(false);
        lblInserir.setVisible(false);
        lblRemover.setVisible(false);
        lblSalvar.setVisible(false);
        
    }

    // Shows the credit type and occurrence controls only for events of type "CRE"
    private void viewCredito(){
        // With nothing selected, for instance while the combo is being refilled, the credit
        // widgets are hidden and the null selection is never cast to Valor.
        if(txtEvento.getSelectedIndex()==-1){
            labTipoCred.setVisible(false);
            labOcorrencia.setVisible(false);
            txtOcorrencia.setVisible(false);
            txtTipo.setVisible(false);
            return;
        }

        // The combo's value may be null; that case falls to the else branch and hides the credit
        // widgets, as for any code other than CRE.
        Object tipoEvento = ((Valor)txtEvento.getSelectedItem()).getValor();
        if(tipoEvento!=null && tipoEvento.toString().equals("CRE")){
            labTipoCred.setVisible(true);
            labOcorrencia.setVisible(true);
            txtOcorrencia.setVisible(true);
            txtTipo.setVisible(true);
        }else{
            labTipoCred.setVisible(false);
            labOcorrencia.setVisible(false);
            txtOcorrencia.setVisible(false);
            txtTipo.setVisible(false);
        }
    }

    /**
     * One-method hook that receives a string. callbackNovoRegistro has this type, while the close
     * hook uses componente.Callback, whose acao takes no argument.
     */
    public static abstract class Callback{
        public abstract void acao(String valor);
    }


    private JButton btnCancelar;
    /**
     * Each check box maps to one CHAR column storing S or N. salvarRegistro writes it from
     * isSelected, preencherCampos ticks the box only when the stored value is exactly S, and
     * selecionaChecks pre-selects some boxes from the account's CONTA_CORRENTE.
     */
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
    private JLabel lblCodigo;
    private JLabel lblEvento;
    private JLabel lblVariacao;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlGrid;
    private JPanel pnlVariacao;
    private JScrollPane scrlItem;
    /**
     * Debit account of the header, typed in the 17-character mask. txtCodigoFocusLost and
     * salvarRegistro remove the mask before querying level-6 accounts of the current exercise.
     */
    private EddyFormattedTextField txtCodigo;
    private JTextField txtConta;
    /**
     * Ficha number, shown only in variation mode and stored in ID_FICHA. When it is blank,
     * salvarRegistro shows an error after saving and skips the close or new-record step.
     */
    private EddyNumericField txtFicha;
    /**
     * Shows the event id outside variation mode; it is filled only when campoId_evento was
     * registered.
     */
    private JTextField txtIdEvento;
    /**
     * Its selected index, not its text, is saved as TIPO_CONTA_CONTABIL.
     */
    private JComboBox txtTipoContaContabil;

    /**
     * Creates all widgets, connects each listener to a private handler further down, and lays out
     * pnlCentro (id and ficha row, event type, pnlGrid, pnlVariacao) above pnlBaixo with the
     * buttons. scrlItem is left empty here: iniciarTabela creates the JTable and puts it in the
     * viewport, so it must run after this method.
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

        // Whenever the form gains focus, focus is passed on to the account code field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setName(""); // NOI18N

        pnlGrid.setBackground(new Color(255, 255, 255));
        pnlGrid.setFont(new Font("Dialog", 1, 11)); // NOI18N

        scrlItem.setBackground(new Color(250, 250, 250));

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        // All five link labels follow the same pattern: a click only reaches a handler that calls
        // the matching modeloTeclas invocar method, so clicks end in the same item methods as the
        // wrapper's other actions.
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
        // The mask has 11 digit slots in groups 1.1.1.1.1.2.4, so a full entry looks like
        // 1.2.3.4.5.01.0001 and is 17 characters long. The grid editors and the desmascarar and
        // mascarar calls use the same mask.
        txtCodigo.setMask("#.#.#.#.#.##.####");
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(153, 21));
        // Leaving the field triggers the account lookup and check pre-selection in
        // txtCodigoFocusLost.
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
        // Shows the account name found by txtCodigoFocusLost. While it is empty, each focus loss
        // on txtCodigo repeats the lookup; once it holds text, the lookup is skipped.
        txtConta.setName("NOME"); // NOI18N

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Conta Contábil");

        // Credit type combo; its items and value strings come from preencherCredito, and it is
        // shown only for CRE events.
        txtTipo.setBackground(new Color(255, 255, 251));
        txtTipo.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtTipo.setName("ID_CREDITO"); // NOI18N

        labTipoCred.setFont(new Font("Dialog", 1, 11));
        labTipoCred.setText("Tipo crédito:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtOcorrencia.setName("ID_OCORRENCIA"); // NOI18N
        // The handler for this combo has an empty body, so choosing a credit resource changes
        // nothing else on the form.
        txtOcorrencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        labOcorrencia.setFont(new Font("Dialog", 1, 11));
        labOcorrencia.setText("Recursos:");

        // Stacks, top to bottom: the credit type and resource labels and combos, the account
        // label, the code and name fields, the item table scroll pane (which takes the extra
        // height) and the row of five link labels.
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
        // With a non-zero row count, GridLayout keeps the 3 rows and ignores the column count. The
        // 21 components added below (20 check boxes plus jPanel2) are therefore arranged as 3 rows
        // of 7.
        pnlVariacao.setLayout(new GridLayout(3, 3));

        chkContrato.setBackground(new Color(255, 255, 255));
        chkContrato.setFont(new Font("Dialog", 0, 11));
        chkContrato.setText("Contrato");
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
        // Only the combined application box unchecks the other two. The debit and credit boxes
        // only uncheck the combined one, so debit and credit may both be ticked together.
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

        // Transparent sub-panel, so the account-type check box and its combo share a single cell
        // of the requirement grid.
        jPanel2.setOpaque(false);

        chkContaContabil.setBackground(new Color(255, 255, 255));
        chkContaContabil.setFont(new Font("Dialog", 0, 11));
        chkContaContabil.setText("Conta Contábil:");

        txtTipoContaContabil.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Sixteen fixed entries with indices 0 to 15. The stored value is the index, so inserting
        // or reordering entries changes the meaning of records already saved; for example,
        // Receitas is stored as 8. DefaultComboBoxModel selects the first entry, so a new record
        // saves 0 unless the user changes it.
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

        // jPanel2 is the seventh component added, so it fills the last cell of the first row.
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

        // Read-only: the id comes from the database or from gerarChave and is never typed.
        txtIdEvento.setEditable(false);
        txtIdEvento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtIdEvento.setName(""); // NOI18N

        lblEvento.setFont(new Font("Dialog", 0, 11));
        lblEvento.setText("Tipo Evento:");

        txtEvento.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtEvento.setName("TIPO_EVENTO"); // NOI18N
        // Changing the event type shows or hides the credit widgets, but only once construction
        // has finished.
        txtEvento.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtEventoActionPerformed(evt);
            }
        });

        lblVariacao.setFont(new Font("Dialog", 0, 11));
        lblVariacao.setText("Ficha de variação:");

        // Accepts integers only; salvarRegistro converts its text with Util.extrairInteiro before
        // storing ID_FICHA.
        txtFicha.setDecimalFormat("");
        txtFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha.setIntegerOnly(true);
        txtFicha.setName(""); // NOI18N

        chkAtivo.setBackground(new Color(255, 255, 255));
        chkAtivo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Ticked by default, so a new event is saved with ATIVO = S unless the user unticks it.
        chkAtivo.setSelected(true);
        chkAtivo.setText("Ativo");

        // pnlGrid takes all spare height, while pnlVariacao keeps a fixed 91-pixel row at the
        // bottom.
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
        // Alt+F, Alt+C and Alt+O trigger Salvar & Fechar, Cancelar and Salvar & Novo.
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
        // Opens the event registration help page through Util.abrirURL.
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

        // The form stacks pnlCentro, which takes the spare height, over pnlBaixo at its preferred
        // height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }
    /**
     * Created in iniciarTabela, not initComponents, and backed by eddyModel.
     */
    private JTable tblItem;
    /**
     * Receives the link-label actions and keeps the table status. The status (NAVEGACAO, INSERCAO
     * or ALTERACAO) tells salvarItem whether to INSERT or UPDATE, and tells cancelarItem whether
     * to drop or restore the row.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * True only while preencherTabelaItem loads rows, so eddyModel.setValueAt skips per-cell
     * account lookups during the load.
     */
    private boolean iniciandoTabela = false;
    /**
     * True during construction and during novoRegistro, so refilling or resetting txtEvento does
     * not call viewCredito from its action listener.
     */
    private boolean iniciando = true;
    /**
     * ID_EVENTO of the header this form edits. It is set from the key on load, and from gerarChave
     * or the returned identity on insert. Every item INSERT and the grid query use it.
     */
    private int id_evento;
    /**
     * Set to true by novoRegistro, and to false once permitirCadastroItem has inserted the header.
     */
    private boolean inserindoPrimeiroItem;
    /**
     * Records whether the form started in insert mode; novoRegistro sets it again.
     */
    private boolean inserindo;    

    /**
     * valorChavePrimaria is null for a new event, or holds the ID_EVENTO and TIPO_EVENTO key
     * values. variacao selects the variation layout, which shows the ficha field and the
     * requirement panel and disables the event type combo.
     */
    public EventoContabilCad(Acesso acesso, String[] valorChavePrimaria, boolean variacao) {
        super(acesso);

        // Kept here as well as in the base class, because the queries and isSqlServer checks in
        // this class go through this reference.
        this.acesso = acesso;
        this.variacao = variacao;
        initComponents();
        // Both credit combos are filled before iniciarCadastro calls viewCredito.
        preencherCredito();
        preencherTipoCredito();
        

        // Variation mode shows the ficha field in place of the event id.
        txtFicha.setVisible(variacao);
        lblVariacao.setVisible(variacao);
        txtIdEvento.setVisible(!variacao);
        lblCodigo.setVisible(!variacao);
        
        // Registers the table, key and fields, fills the event types, builds the grid and loads
        // the record when a key was given.
        iniciarCadastro(valorChavePrimaria);
        
        // The requirement panel is hidden unless variation mode is on.
        pnlVariacao.setVisible(false);
        if (variacao) {
            pnlVariacao.setVisible(true);
            // Only a new record gets a suggested ficha; an existing record keeps the value loaded
            // by preencherCampos.
            if (valorChavePrimaria == null) {
                ResultSet rs;
                try {
                    // Suggest the next free ficha number for the current exercise
                    String sql = "select first 1 e.id_ficha from CONTABIL_EVENTO e\n"
                            + "where e.id_exercicio = " + Global.exercicio + "\n"
                            + "order by e.id_ficha  desc";
                    rs = getTransacao().createEddyStatement().executeQuery(sql);
                    // If the highest ficha in the exercise is 41, the field shows 42; with no
                    // events in the exercise it stays empty.
                    if (rs.next()) {
                        txtFicha.setText((rs.getInt(1) + 1) + "");
                    }
                    // The statement is closed once the value is read. A SQLException is only
                    // logged and leaves the ficha field unchanged.
                    rs.getStatement().close();
                } catch(SQLException ex) {
                    Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);                    
                }
            }

            
            

        // Asks the combo to select a Valor with code VAR, then disables the combo. Because this
        // runs after iniciarCadastro, it comes after any selection made while loading.
        Valor valor = new Valor();
        valor = new Valor();
            valor.setAlias("VARIAÇÃO PATRIMONIAL");
            valor.setValor("VAR");
            txtEvento.setSelectedItem(valor);
            txtEvento.setEnabled(false);
        }
        // From here on, changes to txtEvento refresh the credit widgets.
        iniciando = false;
        inserindo = isInsercao();
        // Several rows may be selected, but alterarItem and removerItem use getSelectedRow, which
        // returns only the lowest selected index.
        tblItem.setRowSelectionAllowed(true);
        tblItem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    
    
    
    private void txtCodigoKeyReleased(java.awt.event.KeyEvent evt) {                                      
        
    }                                     

    /**
     * Runs when the code field loses focus while the name field is empty. It resets every
     * requirement box, pre-selects those implied by the account's CONTA_CORRENTE and shows the
     * account name. The slicing below assumes the field holds the full 17-character masked text.
     */
    private void txtCodigoFocusLost(java.awt.event.FocusEvent evt) {                                    
        mudando_valor = true;
        
        if(txtConta.getText().length() == 0){
            
            // All boxes are cleared first because selecionaChecks only ever ticks boxes; otherwise
            // ticks left from an earlier account would remain.
            chkAplicacao.setSelected(false);
            chkAplicacaoDeb.setSelected(false);
            chkAplicacaoCred.setSelected(false);
            chkCadContrato.setSelected(false);
            chkContaContabil.setSelected(false);
            chkContrato.setSelected(false);
            chkConvenio.setSelected(false);
            chkDespesa.setSelected(false);
            chkDomicilio.setSelected(false);
            chkEmpenho.setSelected(false);
            chkEstorno.setSelected(false);
            chkFichaDespesa.setSelected(false);
            chkFichaExtra.setSelected(false);
            chkFornecedor.setSelected(false);
            chkProcesso.setSelected(false);
            chkReceita.setSelected(false);
            chkReferencia.setSelected(false);
            chkReferencia2.setSelected(false);
            chkDadosDotacao.setSelected(false);
            chkOrgaoRecebedor.setSelected(false);
            // Account code without the mask separators
            String cod = txtCodigo.getText().substring(0,1)+txtCodigo.getText().substring(2,3)+txtCodigo.getText().substring(4,5)+txtCodigo.getText().substring(6,7)+txtCodigo.getText().substring(8,9)+txtCodigo.getText().substring(10,12)+txtCodigo.getText().substring(13,17);
            // For the text 1.2.3.4.5.01.0001, the slices pick 1, 2, 3, 4, 5, 01 and 0001, giving
            // the code 12345010001 that selecionaChecks queries.
            selecionaChecks(cod);
        
            // The name lookup removes the mask through Util.desmascarar instead of using the
            // manual slices above.
            String codigo = Util.desmascarar("#.#.#.#.#.##.#### ", txtCodigo.getText());

            String[] nome = buscaConta(codigo);
            // When no level-6 account matches, nome[0] is null. The field then ends up empty, so
            // the next focus loss repeats the whole lookup.
            txtConta.setText(nome[0]);
        }
        mudando_valor = false;
    }                                   

    /**
     * These five handlers only forward to modeloTeclas. Its overrides in iniciarTabela apply the
     * read-only check and then call the matching item method.
     */
    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {                                        
       modeloTeclas.invocarRemover();
    }                                       

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {                                         
        modeloTeclas.invocarCancelar();

    }                                        

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {                                       
        modeloTeclas.invocarSalvar();
    }                                      

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {                                        
        modeloTeclas.invocarAlterar();
    }                                       

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {                                        
        modeloTeclas.invocarInserir();
    }                                       

    private void formFocusGained(java.awt.event.FocusEvent evt) {                                 
        txtCodigo.requestFocus();

    }                                

    /**
     * Passing true makes a successful save reset the form for another event instead of closing it.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {                                              
        salvarRegistro(true);
    }                                             

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // Rolls back everything done in this form's transaction, including item rows already
        // written, then closes the form.
        cancelar();
    }                                           

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {                                                
        salvarRegistro(false);
    }                                               

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {                                       
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Eventos Contábeis");
    }                                      

    private void txtOcorrenciaActionPerformed(java.awt.event.ActionEvent evt) {                                              

    }                                             

    /**
     * iniciando is true while the constructor and novoRegistro refill or reset the combo. Adding
     * the first item to an empty JComboBox fires an action event, and this guard ignores it.
     */
    private void txtEventoActionPerformed(java.awt.event.ActionEvent evt) {                                          
        if (!iniciando)
        viewCredito();
    }                                         

    /**
     * setSelected does not fire ActionEvents, so unticking here does not cascade into the other
     * two handlers. For the same reason, selecionaChecks clears the debit and credit boxes itself.
     */
    private void chkAplicacaoActionPerformed(java.awt.event.ActionEvent evt) {                                             
        if(chkAplicacao.isSelected()==true){
            chkAplicacaoDeb.setSelected(false);
            chkAplicacaoCred.setSelected(false);
        }
    }                                            

    /**
     * Ticking the credit-only requirement removes the combined one but leaves the debit box as it
     * is.
     */
    private void chkAplicacaoCredActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(chkAplicacaoCred.isSelected()==true){
            chkAplicacao.setSelected(false);
        }
    }                                               

    private void chkAplicacaoDebActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(chkAplicacaoDeb.isSelected()==true){
            chkAplicacao.setSelected(false);
        }
    }                                               

    /**
     * Returns {NOME, NATUREZA} of the level-6 account with this ID_PLANO in the current exercise.
     * Both entries stay null when no row matches, and the callers in this class read only the
     * name. Any exception is rethrown unchecked.
     */
    private String[] buscaConta(String id) {
        String[] out = new String[2];
        try {

            // id must be the code without mask separators, e.g. 12345010001; NIVEL = 6 means only
            // level-6 rows can match.
            ResultSet qry = super.getTransacao().createEddyStatement().executeQuery(
                    "select P.NOME, P.NATUREZA from CONTABIL_PLANO_CONTA P where p.ID_EXERCICIO = " + Global.exercicio
                    + " and NIVEL = 6 and P.ID_PLANO = " + Util.quotarStr(id));

            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }
    
    
    /**
     * Header columns registered in iniciarCadastro. salvarRegistro copies widget state into them
     * before generating SQL, and preencherCampos copies them back after the base class loads the
     * row.
     */
    private CampoValor campoId_regplano;
    private CampoValor campoId_evento;
    private CampoValor campoId_ficha;
    private CampoValor campoExercicio;
    private CampoValor campoRequer_contrato;
    private CampoValor campoRequer_referencia;
    private CampoValor campoRequer_referencia2;
    private CampoValor campoEstorno;
    private CampoValor campoRequer_ficha_despesa;
    private CampoValor campoRequer_fornecedor;
    private CampoValor campoRequer_ficha_extra;
    private CampoValor campoRequer_empenho;
    private CampoValor campoRequer_conta_contabil;
    private CampoValor campoRequer_receita;
    private CampoValor campoRequer_despesa;
    private CampoValor campoRequer_aplicacao;
    private CampoValor campoRequer_aplic_deb;
    private CampoValor campoRequer_aplic_cred;
    private CampoValor campoRequer_convenio;
    private CampoValor campoRequer_domicilio;
    private CampoValor campoTipo_conta_contabil;
    /**
     * Holds REQUER_CAD_CONTRATO, paired with chkCadContrato.
     */
    private CampoValor cadastro_contrato;
    private CampoValor campoRequer_processo;
    private CampoValor campoAtivo;
    private CampoValor campoDados_dotacao;
    private CampoValor campoDecreto;
    private CampoValor campoOrgao_recebedor;

    /**
     * True only while txtCodigoFocusLost runs.
     */
    private boolean mudando_valor = false;
    /**
     * Set once in the constructor and not changed afterwards.
     */
    private boolean variacao;

    // Pre-selects the required fields according to the account's CONTA_CORRENTE type
    private void selecionaChecks(String cod) {
        // Looks up CONTA_CORRENTE for cod (the unmasked code) and ticks the matching boxes. It
        // never unticks anything, except the debit and credit application boxes whenever it ticks
        // the combined one. Callers that want a clean result must clear the boxes first:
        // txtCodigoFocusLost does, salvarItem does not.
        int contaCorrente = 0;
        String aux = "";
        String sql = "select CONTA_CORRENTE from contabil_plano_conta cpc\n"
                + "where cpc.id_exercicio = " + Global.exercicio + "\n"
                + "and cpc.id_plano = " + Util.quotarStr(cod)+"\n"
                + "and cpc.nivel = 6" ;
        // Runs through acesso.newQuery rather than the form's transaction.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            aux = qry.getString("CONTA_CORRENTE");
            // The column is read as text and converted to an integer. Values without a branch
            // below, such as 0, 13, 32 or anything above 35, leave every box unchanged.
            contaCorrente = Util.extrairInteiro(aux);
            
            // Wherever the combined application box is ticked, the debit and credit boxes are
            // cleared by hand, because setSelected does not run chkAplicacaoActionPerformed.
            if (contaCorrente == 1) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            if (contaCorrente == 2) {
                chkDomicilio.setSelected(true);
            }
            if (contaCorrente == 3) {
                chkFornecedor.setSelected(true);
            }
            if (contaCorrente == 4) {
                chkReceita.setSelected(true);
            }
            if (contaCorrente == 5) {
                chkReceita.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            if (contaCorrente == 6) {
                chkReceita.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
            }
            // Values 7, 8 and 31 all tick only the expense ficha box.
            if (contaCorrente == 7) {
                chkFichaDespesa.setSelected(true);
            }
            if (contaCorrente == 8) {
                chkFichaDespesa.setSelected(true);
            }
            // Values 9 to 11, 14 to 17, 19 to 21 and 26 to 29 all tick only the commitment box.
            if (contaCorrente == 9) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 10) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 11) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 12) {
                chkReferencia.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            
            if (contaCorrente == 14) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 15) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 16) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 17) {
                chkEmpenho.setSelected(true);
            }
            
            // 18 ticks the revenue identifier and the reference date together.
            if (contaCorrente == 18) {
                chkReceita.setSelected(true);
                chkReferencia.setSelected(true);
            }
            if (contaCorrente == 19) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 20) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 21) {
                chkEmpenho.setSelected(true);
            }
            // Values 22 to 24 tick only the agreement box.
            if (contaCorrente == 22) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 23) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 24) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 25) {
                chkContrato.setSelected(true);
            }
            if (contaCorrente == 26) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 27) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 28) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 29) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 30) {
                chkOrgaoRecebedor.setSelected(true);
            }
            if (contaCorrente == 31) {
                chkFichaDespesa.setSelected(true);
            }
            // 33 to 35 share a base of combined application plus reference date; 33 adds the
            // receiving body, and 35 adds supplier and contract.
            if (contaCorrente == 33) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
                chkOrgaoRecebedor.setSelected(true);
            }
            if (contaCorrente == 34) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
            }
            if (contaCorrente == 35) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
                chkFornecedor.setSelected(true);
                chkContrato.setSelected(true);
            }

        } else {
            // When the account is not found, every box is left as it was.
            return;
        }

    }

    /**
     * Fills txtTipo with six fixed credit types whose value strings are 1 to 6, listed in the
     * order 1, 4, 2, 5, 3, 6. It also empties txtEvento, which preencherTipoEvento refills later
     * during iniciarCadastro.
     */
    private void preencherCredito() {
        txtEvento.removeAllItems();
        Valor valor = new Valor();
        valor.setAlias("Q.D.D.");
        valor.setValor("1");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("SUPLEMENTAÇÃO Anulação");
        valor.setValor("4");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESPECIAL");
        valor.setValor("2");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESPECIAL Anulação");
        valor.setValor("5");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("EXTRAORDINÁRIO");
        valor.setValor("3");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("EXTRAORDINÁRIO - ANULAÇÃO");
        valor.setValor("6");
        txtTipo.addItem(valor);
        // No type is preselected, so a new event starts with an empty credit type.
        txtTipo.setSelectedIndex(-1);
    }
    /**
     * Adds one Valor per CONTABIL_TIPO_CREDITO row. The label is the id formatted with the pattern
     * 00, then " - " and the name; the value is the id as text. The query has no ORDER BY, so
     * items appear in whatever order the database returns them.
     */
    private void preencherTipoCredito() {
        String sql = "SELECT ID_TIPOCRED, NOME FROM CONTABIL_TIPO_CREDITO";
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            Valor valor = new Valor();
            valor.setAlias(Util.formatar("00", l[0]) + " - " + l[1]);
            valor.setValor(Util.extrairStr(l[0]));

            this.txtOcorrencia.addItem(valor);
        }
        txtOcorrencia.setSelectedIndex(-1);
    }  

    
     /**
      * Builds the event type list, sorts it by code and reloads the combo, then writes each
      * description back to CONTABIL_EVENTO for the current exercise. Every time the form opens,
      * this runs one UPDATE per listed code.
      */
     private void preencherTipoEvento(){
        txtEvento.removeAllItems();
        Valor valor;
         
        // Each alias starts with its three-character code followed by " - "; the loop at the end
        // relies on this to split code and description.
        valor = new Valor();
        valor.setAlias("ABE - ABERTURA DE EXERCICIOS");
        valor.setValor("ABE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ALG - ALIENAÇÃO DE BENS - GANHO ");
        valor.setValor("ALG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ALP - ALIENAÇÃO DE BENS - PERDA ");
        valor.setValor("ALP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ARA - AJUSTE DE REC AUX/CONT/SUB - RECEBIDO ANT 2014 ");
        valor.setValor("ARA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ARC - AJUSTE DE REC DE CONVENIO ANT 2014 ");
        valor.setValor("ARC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EOA - ANULAÇÃO DE EMPENHOS ORÇAMENTÁRIOS - EOA");
        valor.setValor("EOA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ADI - ADIANTAMENTOS ");
        valor.setValor("ADI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACA - ADIANTAMENTO CONCEDIDO A APROVAR ");
        valor.setValor("ACA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ADD - ADIANTAMENTOS DEVOLVIDOS ");
        valor.setValor("ADD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AAD - ADIANTAMENTOS APROPRIAÇÃO DE DESPESA ");
        valor.setValor("AAD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ADU - ADIANTAMENTOS UTILIZADOS ");
        valor.setValor("ADU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RPE - APLICAÇÃO EDUCAÇÃO ");
        valor.setValor("RPE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AUR - APROVAÇÃO AUXÍLIO-RECEBIDO UNIÃO ");
        valor.setValor("AUR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SUR - APROVAÇÃO SUBVENÇÃO-RECEBIDO UNIÃO ");
        valor.setValor("SUR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CUR - APROVAÇÃO CONTRIBUIÇÃO-RECEBIDO UNIÃO ");
        valor.setValor("CUR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OUR - APROVAÇÃO OUTROS - CONVENIOS RECEBIDOS UNIÃO ");
        valor.setValor("OUR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRI - IMPUGNADO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRN - INADIMPLÊNCIA EFETIVA AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRS - INADIMPLÊNCIA SUSPENSA AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRH - HOMOLOGADO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRH");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRC - CANCELADO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRA - ARQUIVADO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRR - NÃO RECEBIDO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRF - CONCLUIDO AUX/SUB/CONT/CONV RECEBIDO ");
        valor.setValor("CRF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AER - APROVAÇÃO AUXÍLIO-RECEBIDO ESTADO ");
        valor.setValor("AER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SER - APROVAÇÃO SUBVENÇÃO-RECEBIDO ESTADO ");
        valor.setValor("SER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CER - APROVAÇÃO CONTRIBUIÇÃO-RECEBIDO ESTADO ");
        valor.setValor("CER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OER - APROVAÇÃO OUTROS - CONVENIOS RECEBIDOS ESTADO ");
        valor.setValor("OER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AMC - APROVAÇÃO AUXÍLIO-CONCEDIDO MUNICIPIO ");
        valor.setValor("AMC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SMC - APROVAÇÃO SUBVENÇÃO-CONCEDIDO MUNICIPIO ");
        valor.setValor("SMC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CMC - APROVAÇÃO CONTRIBUIÇÃO-CONCEDIDO MUNICIPIO ");
        valor.setValor("CMC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OMC - APROVAÇÃO OUTROS - CONVENIOS CONCEDIDO MUNICIPIO ");
        valor.setValor("OMC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCI - IMPUGNADO - CONVÊNIO CONCEDIDO ");
        valor.setValor("CCI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCI - IMPUGNADO AUX/SUB/CONT CONCEDIDO ");
        valor.setValor("SCI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCE - INADIMPLÊNCIA EFETIVA AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCS - INADIMPLÊNCIA SUSPENSA AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCH - HOMOLOGADO AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCH");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCC - CANCELADO AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCA - ARQUIVADO AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCR - NÃO PAGO AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CCF - CONCLUIDO AUX/SUB/CONT/CONV CONCEDIDO ");
        valor.setValor("CCF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ADA - ARRECADAÇÃO DIVIDA ATIVA TRIBUTARIAS - CONCOMITANTE ");
        valor.setValor("ADA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ADN - ARRECADAÇÃO DIVIDA ATIVA NAO TRIBUTARIAS - CONCOMITANTE ");
        valor.setValor("ADN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AAC - ASSINATURA AUXÍLIO-CONCESSÃO ");
        valor.setValor("AAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ARE - ASSINATURA AUXÍLIO-RECEBIDO ESTADO ");
        valor.setValor("ARE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AAU - ASSINATURA AUXÍLIO-RECEBIDO UNIÃO ");
        valor.setValor("AAU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAC - ASSINATURA CONTRIBUIÇÃO-CONCESSÃO ");
        valor.setValor("CAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAU - ASSINATURA CONTRIBUIÇÃO-RECEBIDO UNIÃO ");
        valor.setValor("CAU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SRE - ASSINATURA CONTRIBUIÇÃO-RECEBIDO ESTADO ");
        valor.setValor("SRE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OCC - ASSINATURA OUTROS - CONVENIOS CONCEDIDOS ");
        valor.setValor("OCC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OCR - ASSINATURA OUTROS - CONVENIOS RECEBIDOS UNIÃO ");
        valor.setValor("OCR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACE - ASSINATURA OUTROS - CONVENIOS RECEBIDOS ESTADO ");
        valor.setValor("ACE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SAC - ASSINATURA SUBVENÇÃO-CONCESSÃO ");
        valor.setValor("SAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SRU - ASSINATURA SUBVENÇÃO-RECEBIDO UNIÃO ");
        valor.setValor("SRU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AAE - ASSINATURA SUBVENÇÃO-RECEBIDO ESTADO ");
        valor.setValor("AAE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("BLQ - BLOQUEIO JUDICIAL ");
        valor.setValor("BLQ");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAA - CONTRATO ASSINATURA ALUGUEL ");
        valor.setValor("CAA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTA - CONTRATOS DE ALUGUÉIS ");
        valor.setValor("CTA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAE - CONTRATO ASSINATURA EMPRESTIMOS CONCEDIDOS ");
        valor.setValor("CAE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAB - CONTRATO ASSINATURA DE BENS ");
        valor.setValor("CAB");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAS - CONTRATO ASSINATURA SERVIÇO ");
        valor.setValor("CAS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAP - CONTRATO ASSINATURA PARCELAMENTO - INSS/FGTS/PASEP");
        valor.setValor("CAP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("APC - CONTRATOS ASSINATURA PERMISSÃO E CONCESSÃO ");
        valor.setValor("APC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACS - CONTRATOS ASSINATURA DE SEGUROS ");
        valor.setValor("ACS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTB - CONTRATOS DE FORNECIMENTO DE BENS ");
        valor.setValor("CTB");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTS - CONTRATOS DE FORNECIMENTO DE SERVIÇOS ");
        valor.setValor("CTS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTV - CONTRATOS DE CONVENIOS ");
        valor.setValor("CTV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTP - CONTRATOS DE PARCELAMENTOS ");
        valor.setValor("CTP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CSS - CONTRATOS DE SEGUROS ");
        valor.setValor("CSS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTE - CONTRATOS EMPRESTIMOS CONCEDIDOS ");
        valor.setValor("CTE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("COS - CONSIGNAÇÃO RETENÇÃO CONCOMITANTE EXTRA");
        valor.setValor("COS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("COV - CONVENIOS AUXILIOS E SUBVENCOES ");
        valor.setValor("COV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRE - CRÉDITOS ADICIONAIS ");
        valor.setValor("CRE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DDC - DEVOLUÇÃO DEPÓSITOS E CAUÇÕES ");
        valor.setValor("DDC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DRP - DEVOLUÇÃO DE RECURSOS PREFEITURA ");
        valor.setValor("DRP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DRC - DEVOLUÇÃO DE RECURSOS CAMARA ");
        valor.setValor("DRC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ELO - EM LIQUIDAÇÃO ORÇAMENTÁRIA ");
        valor.setValor("ELO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ELR - EM LIQUIDAÇÃO RESTOS ");
        valor.setValor("ELR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ELA - EM LIQUIDAÇÃO ORÇAMENTÁRIA - ANULAÇÃO (ELO)");
        valor.setValor("ELA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EAP - EM LIQUIDAÇÃO RP ANULAÇÃO PRÉ LIQUIDAÇÃO EXERCÍCIO ANTERIOR");
        valor.setValor("EAP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EMP - EMPENHOS COM PRÉ-EMPENHO ");
        valor.setValor("EMP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EPA - ANULAÇÃO RP COM PRÉ-EMPENHO EXERCÍCIO ANTERIOR ");
        valor.setValor("EPA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EMO - EMPENHOS ORÇAMENTÁRIOS ");
        valor.setValor("EMO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EDP - EMPENHOS COM PRÉ-EMPENHO RECURSO ANTERIOR ");
        valor.setValor("EDP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESP - EMPENHOS REFORÇO - SEM PRÉ-EMPENHO ");
        valor.setValor("ESP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECP - EMPENHOS REFORÇO - COM PRÉ-EMPENHO ");
        valor.setValor("ECP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ERD - EMPENHOS RESERVA DE DOTAÇÃO ");
        valor.setValor("ERD");
        txtEvento.addItem(valor);
        // CRA is also added earlier. In the map built below the later alias wins, so both combo
        // entries for CRA show this text and its description is written twice.
        valor = new Valor();
        valor.setAlias("CRA - EXCESSO DE ARRECADAÇÃO - ANULAÇÃO ");
        valor.setValor("CRA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("FOD - FIXAÇÃO ORÇAMENTARIA DA DESPESA ");
        valor.setValor("FOD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("INC - INCORPORAÇÃO DE OBRAS E INSTALAÇÕES ");
        valor.setValor("INC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LEO - LIQUIDAÇÃO ORÇAMENTÁRIAS ");
        valor.setValor("LEO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PLO - LIQUIDAÇÃO DE PRÉ LIQUIDAÇÃO ");
        valor.setValor("PLO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PLA - ANULAÇÃO LIQUIDAÇÃO DE PRÉ LIQUIDAÇÃO ");
        valor.setValor("PLA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PLR - LIQUIDAÇÃO DE PRÉ LIQUIDAÇÃO DE RESTO ");
        valor.setValor("PLR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LPA - ANULAÇÃO LIQUIDAÇÃO DE PRÉ LIQUIDAÇÃO DE RESTO ");
        valor.setValor("LPA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LRP - LIQUIDAÇÃO DE RESTOS A PAGAR - PROCESSADOS ");
        valor.setValor("LRP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LRN - LIQUIDAÇÃO DE RESTOS A PAGAR - NÃO PROCESSADOS ");
        valor.setValor("LRN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LRA - ANULAÇÃO LIQUIDAÇÃO DE RESTOS A PAGAR - NÃO PROCESSADOS ");
        valor.setValor("LRA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAO - CONTRATO ASSINATURA OUTRO TERCEIRO ");
        valor.setValor("CAO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CTO - OUTROS CONTRATOS COM TERCEIROS ");
        valor.setValor("CTO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("COR - OUTROS CONVENIOS RECEBIDOS - REMUNERAÇÃO DE APLICAÇÃO ");
        valor.setValor("COR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SAR - OUTROS AUXILIOS, SUBVENÇÕES, CONTRIBUIÇÕES RECEBIDOS - REMUNERAÇÃO ");
        valor.setValor("SAR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("COC - OUTROS CONVÊNIOS CONCEDIDOS ");
        valor.setValor("COC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PGO - PAGAMENTOS ORÇAMENTÁRIOS - VALOR BRUTO MENOS RETENÇÕES ");
        valor.setValor("PGO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PEE - PAGAMENTOS EXTRA ORÇAMENTÁRIOS ");
        valor.setValor("PEE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PGE - PAGAMENTOS EXTRA ORÇAMENTÁRIOS - RETENÇÕES ");
        valor.setValor("PGE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TDE - PAGAMENTOS EXTRA ORÇAMENTÁRIOS SEM ORIGEM TRANSF DISP. EXTRA - VALOR RETIDO ");
        valor.setValor("TDE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PGR - PAGAMENTOS DE RESTOS A PAGAR ");
        valor.setValor("PGR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRN - PAGAMENTO DE RESTOS A PAGAR NÃO PROCESSADOS - CONCOMITANTE ");
        valor.setValor("PRN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRP - PAGAMENTO DE RESTOS A PAGAR PROCESSADOS  - CONCOMITANTE ");
        valor.setValor("PRP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PDL - PARCELAMENTO DE DIVIDA - BAIXA ");
        valor.setValor("PDL");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PAD - PREVISÃO ADICIONAL DA DESPESA ");
        valor.setValor("PAD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("APD - AJUSTE PREVISÃO INICIAL DA DESPESA ");
        valor.setValor("APD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PAR - PREVISÃO ADICIONAL DA RECEITA ");
        valor.setValor("PAR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PIR - PREVISÃO INICIAL DA RECEITA ");
        valor.setValor("PIR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PAA - PREVISÃO ARRECADAÇÃO DA RECEITA - ANULAÇÃO");
        valor.setValor("PAA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRR - PREVISÃO INICIAL REDUTORES DA RECEITA ");
        valor.setValor("PRR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RRP - PREVISÃO INICIAL RENUNCIA DE RECEITA ");
        valor.setValor("RRP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRS - PREVISÃO INICIAL RESTITUIÇÃO DE RECEITA ");
        valor.setValor("PRS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PTC - PREVISÃO TRANSFERENCIAS A CONCEDER ");
        valor.setValor("PTC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PTR - PREVISÃO TRANSFERENCIAS A RECEBER ");
        valor.setValor("PTR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PCA - PREVISÃO TRANSFERENCIAS CONCEDIDA ADICIONAL ");
        valor.setValor("PCA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PCE - PREVISÃO TRANSFERENCIAS CONCEDIDA REDUÇÃO ");
        valor.setValor("PCE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRA - PREVISÃO TRANSFERENCIAS RECEBER ADICIONAL ");
        valor.setValor("PRA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRE - PREVISÃO TRANSFERENCIAS RECEBER REDUÇÃO ");
        valor.setValor("PRE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCA - QUITAÇÃO AUXÍLIO - CONCEDIDO ");
        valor.setValor("QCA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCS - QUITAÇÃO SUBVENÇÃO - CONCEDIDO ");
        valor.setValor("QCS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCC - QUITAÇÃO CONTRIBUIÇÃO - CONCEDIDO ");
        valor.setValor("QCC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCO - QUITAÇÃO DE CONVENIO - CONCEDIDOS ");
        valor.setValor("QCO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QUA - QUITAÇÃO AUXÍLIO - RECEBIMENTOS UNIÃO ");
        valor.setValor("QUA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QUS - QUITAÇÃO SUBVENÇÕES - RECEBIMENTOS UNIÃO ");
        valor.setValor("QUS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QUC - QUITAÇÃO CONTRIBUIÇÕES - RECEBIMENTOS UNIÃO ");
        valor.setValor("QUC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CRQ - QUITAÇÃO DE CONVENIO - RECEBIDOS UNIÃO ");
        valor.setValor("CRQ");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QEA - QUITAÇÃO AUXÍLIO - RECEBIMENTOS ESTADO ");
        valor.setValor("QEA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QES - QUITAÇÃO SUBVENÇÕES - RECEBIMENTOS ESTADO ");
        valor.setValor("QES");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QEC - QUITAÇÃO CONTRIBUIÇÕES - RECEBIMENTOS ESTADO ");
        valor.setValor("QEC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCE - QUITAÇÃO DE CONVENIO - RECEBIDOS ESTADO ");
        valor.setValor("QCE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REE - RECEITAS EXTRA ORÇAMENTÁRIAS ");
        valor.setValor("REE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REA - RECEITAS EXTRA ORÇAMENTÁRIAS ANULADAS DE RETENÇÕES ");
        valor.setValor("REA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REO - RECEITAS ORÇAMENTÁRIAS ");
        valor.setValor("REO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ROC - RECEITAS ORÇAMENTÁRIAS - RECOLHIDA POR COMPETÊNCIA ");
        valor.setValor("ROC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ROR - RECEITAS ORÇAMENTÁRIAS - REDUTORES ");
        valor.setValor("ROR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RES - RECEITAS ORÇAMENTÁRIAS - RESTITUIÇÃO ");
        valor.setValor("RES");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REV - RECEITAS ORÇAMENTÁRIAS - VINCULADA ");
        valor.setValor("REV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RRV - RECEITAS ORÇAMENTÁRIAS - RESTITUIÇÃO - CONVÊNIOS ");
        valor.setValor("RRV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CON - RECEBIMENTO DE CONVENIOS ");
        valor.setValor("CON");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ASR - RECEBIMENTO DE AUXÍLIO SUBVENÇÃO CONTRIBUIÇÃO ");
        valor.setValor("ASR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RDO - RESERVA DE DOTAÇÃO ORÇAMENTÁRIA ");
        valor.setValor("RDO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RDA - RESERVA DE DOTAÇÃO ORÇAMENTÁRIA ANULA");
        valor.setValor("RDA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RPP - RESERVA DE DOTAÇÃO ORÇAMENTÁRIA REFORÇO");
        valor.setValor("RPP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RET - RETENÇÕES - LIQUIDAÇÃO ORÇAMENTÁRIA ");
        valor.setValor("RET");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RTA - RETENÇÕES - ANULAÇÃO (ESTORNO DO RET) ");
        valor.setValor("RTA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RED - RETENÇÕES ORÇAMENTÁRIA - CONCOMITANTE AO EVENTO PGO ");
        valor.setValor("RED");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RER - RETENÇÕES CONSIGNAÇÕES - LIQUIDAÇÃO RESTOS ");
        valor.setValor("RER");
        txtEvento.addItem(valor);
        // EER is offered only when Global.exercicio is below the year in this condition.
        if(Global.exercicio < 2017){
            valor = new Valor();
            valor.setAlias("EER - RETENÇÃO DE INSS EM EMPENHO EXTRA");
            valor.setValor("EER");
            txtEvento.addItem(valor);
        }
        valor = new Valor();
        valor.setAlias("ERO - RETENÇÃO ORÇAMENTÁRIAS - EMPENHO EXTRA COM ORIGEM ");
        valor.setValor("ERO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ROE - RETENÇÕES ORÇAMENTÁRIAS EM EMPENHOS EXTRA ");
        valor.setValor("ROE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REP - RETENÇÕES - PAGAMENTO ");
        valor.setValor("REP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRS - TRANSFERENCIA DE SALDO BANCARIO ");
        valor.setValor("TRS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TDP - TRANSFERENCIA DUODÉCIMO PREFEITURA ");
        valor.setValor("TDP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TDC - TRANSFERENCIA DUODÉCIMO CÂMARA ");
        valor.setValor("TDC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TCR - DEVOLUÇÃO CÂMARA REF. ANULAÇÃO DE RESTOS A PAGAR");
        valor.setValor("TCR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TPR - DEVOLUÇÃO PREFEITURA REF. ANULAÇÃO DE RESTOS A PAGAR");
        valor.setValor("TPR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRF - TRANSFERENCIA FINANCEIRA ");
        valor.setValor("TRF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TIP - TRANSFERENCIA - INTERVENIÊNCIA PASSIVA ");
        valor.setValor("TIP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TIA - TRANSFERENCIA - INTERVENIÊNCIA ATIVA ");
        valor.setValor("TIA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRE - TRANSFERENCIA DECENDIAL EDUCACAO ");
        valor.setValor("TRE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRR - TRANSFERÊNCIA BANCÁRIA - RECURSOS ");
        valor.setValor("TRR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("VAR - VARIAÇÃO PATRIMONIAL ");
        valor.setValor("VAR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QDD - QUADRO DETALHAMENTO DESPESA - DECRÉSCIMOS ");
        valor.setValor("QDD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QDA - CRONOGRAMA DESEMBOLSO MENSAL - ADICIONAL ");
        valor.setValor("QDA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DPA - DEPRECIAÇÃO PATRIMONIAL AUTOMÁTICA ");
        valor.setValor("DPA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRC - TRANSFERÊNCIA RESULTADO EXERCICIO - CONSOLIDAÇÃO ");
        valor.setValor("TRC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRI - TRANSFERÊNCIA RESULTADO EXERCICIO - INTRA ");
        valor.setValor("TRI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TER - TRANSFERÊNCIA RESULTADO EXERCICIO - ESTADO ");
        valor.setValor("TER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRU - TRANSFERÊNCIA RESULTADO EXERCICIO - UNIÃO ");
        valor.setValor("TRU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RCC - RECEBIMENTO CONTRATO CESSÃO ");
        valor.setValor("RCC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ERP - ENCERRAMENTO DE RESTOS PAGOS ");
        valor.setValor("ERP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ERC - ENCERRAMENTO DE RESTOS CANCELADOS ");
        valor.setValor("ERC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ENP - ENCERRAMENTO DE RESTOS NÃO PROCESSADOS ");
        valor.setValor("ENP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECN - ENCERRAMENTO DE RESTOS NÃO PROCESSADOS CANCELADOS ");
        valor.setValor("ECN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IRP - INSCRIÇÃO DE RESTOS PROCESSADOS  ");
        valor.setValor("IRP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IRN - INSCRIÇÃO DE RESTOS NÃO PROCESSADOS   ");
        valor.setValor("IRN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EAU - ENCERRAMENTO CONTROLE ADIANTAMENTO UTILIZADO  ");
        valor.setValor("EAU");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EAN - ENCERRAMENTO CONTROLE ADIANTAMENTO NÃO UTILIZADO  ");
        valor.setValor("EAN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EC3 - ENCERRAMENTO COMPENSADO MÊS 13 ");
        valor.setValor("EC3");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EC4 - ENCERRAMENTO COMPENSADO MÊS 14 ");
        valor.setValor("EC4");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EOR - ENCERRAMENTO ORÇAMENTO  ");
        valor.setValor("EOR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRO - TRANSDFERENCIA DE RECEITA ORÇAMENTARIO PARA SISTEMA PATRIMONIAL  ");
        valor.setValor("TRO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TDO - TRANSFERENCIA DESPESA ORÇAMENTARIA PARA SISTAMA PATRIMONIAL  ");
        valor.setValor("TDO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DAN - DESPESAS ANULADAS  ");
        valor.setValor("DAN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECO - ENCERRAMENTO DA CONTA 292120500  ");
        valor.setValor("ECO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IAD - INTERFERENCIAS ATIVAS DUODÉCIMO CÂMARA  ");
        valor.setValor("IAD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IAT - INTERFERENCIAS ATIVAS  ");
        valor.setValor("IAT");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TOR - TRANSFERENCIA POR EXTRA-ORÇAMENTARIO (Recebimentos) ");
        valor.setValor("TOR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPD - INTERFERENCIAS PASSIVAS DUODÉCIMO CÂMARA  ");
        valor.setValor("IPD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPS - INTERFERENCIAS PASSIVAS  ");
        valor.setValor("IPS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TOC - TRANSFERENCIA POR EXTRA-ORÇAMENTARIO (Concedidos) ");
        valor.setValor("TOC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PEC - APURACAO DO RESULTADO PATRIMONIAL DO EXERCICIO CREDITO  ");
        valor.setValor("PEC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PED - APURACAO DO RESULTADO PATRIMONIAL DO EXERCICIO DEBITO");
        valor.setValor("PED");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECS - ENCERRAR CONTAS COM SALDO  ");
        valor.setValor("ECS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCR - Supressão de Convênio Recebido");
        valor.setValor("SCR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SRA - Supressão de Auxílio, Contribuição e Subvenção Recebidos");
        valor.setValor("SRA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCC - Supressão de Convênio Concedido");
        valor.setValor("SCC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCA - Supressão de Auxílio, Contribuição e Subvenção Concedidos");
        valor.setValor("SCA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TOP - TRANSFERÊNCIA RESULTADO EXERCICIO - OBRIGAÇÕES PATRIMONIAIS ");
        valor.setValor("TOP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TOF - TRANSFERÊNCIA RESULTADO EXERCICIO - OBRIGAÇÕES FINANCEIRAS ");
        valor.setValor("TOF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TAE - TRANSFERÊNCIA RESULTADO EXERCICIO - DEMAIS AJUSTES DE EXERCÍCIOS ANTERIORES ");
        valor.setValor("TAE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESV - ESTORNO VENCIMENTO DE PRAZO - AUXILIO/CONTRIBUIÇÃO/SUBVENÇÃO - RECEBIDO");
        valor.setValor("ESV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EVR - ESTORNO VENCIMENTO DE PRAZO - CONVENIO - RECEBIDO");
        valor.setValor("EVR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ERV - ESTORNO VENCIMENTO DE PRAZO - AUXILIO/CONTRIBUIÇÃO/SUBVENÇÃO - CONCEDIDO");
        valor.setValor("ERV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECV - ESTORNO VENCIMENTO DE PRAZO - CONVENIO - CONCEDIDO");
        valor.setValor("ECV");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RCO - RETENÇÃO DE CONSIGNAÇÃO EM LIQUIDAÇÃO ORÇAMENTÁRIA E DE RESTOS");
        valor.setValor("RCO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RSF - RETENÇÃO - SALÁRIO FAMÍLIA E MATERNIDADE DE EMPENHO EXTRA ");
        valor.setValor("RSF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CDF - CONTROLE DE DISPONIBILIDADE FINANCEIRA - 13 mês");
        valor.setValor("CDF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAD - CONTROLE DE ADIANTAMENTO - 13 mês");
        valor.setValor("CAD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("OUC - OUTROS CONTROLES - 13 mês");
        valor.setValor("OUC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("APA - ATOS POTENCIAIS DO ATIVO - 13 mês");
        valor.setValor("APA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("APP - ATOS POTENCIAIS DO PASSIVO - 13 mês");
        valor.setValor("APP");
        txtEvento.addItem(valor);        
        valor = new Valor();
        valor.setAlias("IPP - INSCRIÇÃO DE RESTOS A PAGAR PROCESSADO - 13 mês");
        valor.setValor("IPP");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RPC - ENCERRAMENTO RESTO PROCESSADO CANCELADO - 13 mês");
        valor.setValor("RPC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPN - INSCRIÇÃO EM CONTA DE RESTOS A PAGAR NÃO PROCESSADO - 13 mês");
        valor.setValor("IPN");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPL - INSCRIÇÃO EM CONTA DE RESTOS A PAGAR EM LIQUIDACAO - 13 mês");
        valor.setValor("IPL");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RAC - RESULTADOS ACUMULADOS - TRANSFERÊNCIA PARA CONTA SUPERÁVIT OU DÉFICIT DE EXERCÍCIOS ANTERIORES - 13 mês");
        valor.setValor("RAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DPD - DISPONIBILIDADE POR DESTINAÇÃO - 13 mês");
        valor.setValor("DPD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EDR - EXECUÇÃO DE RISCOS FISCAIS - 13 mês");
        valor.setValor("EDR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("FOL - TRANSFERÊNCIA DE CONTAS DO EXERCÍCIO PARA EXERCÍCIO ANTERIOR - 13 mês");
        valor.setValor("FOL");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ASD - APURAÇÃO DE RECEITA DO SUPERÁVIT/DÉFICIT DO EXERCÍCIO - 14 mês");
        valor.setValor("ASD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AR2 - APURAÇÃO DE RECEITA 2 - 14 mês");
        valor.setValor("AR2");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AR3 - APURAÇÃO DE RECEITA 3 - 14 mês");
        valor.setValor("AR3");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AR4 - APURAÇÃO DE RECEITA 4 - 14 mês");
        valor.setValor("AR4");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AR5 - APURAÇÃO DE RECEITA 5 - 14 mês");
        valor.setValor("AR5");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AD1 - APURAÇÃO DE DESPESA 1 - 14 mês");
        valor.setValor("AD1");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AD2 - APURAÇÃO DE DESPESA 2 - 14 mês");
        valor.setValor("AD2");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AD3 - APURAÇÃO DE DESPESA 3 - 14 mês");
        valor.setValor("AD3");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AD4 - APURAÇÃO DE DESPESA 4 - 14 mês");
        valor.setValor("AD4");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AD5 - APURAÇÃO DE DESPESA 5 - 14 mês");
        valor.setValor("AD5");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RPA - RECEITA PREVISAO E ARRECADAÇÃO (QUANDO NÃO OCORRER EXCESSO DE ARRECADAÇÃO) - 14 mês");
        valor.setValor("RPA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DFE - DESPESA ORÇAMENTÁRIA - FIXAÇÃO E EXECUÇÃO - 14 mês");
        valor.setValor("DFE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EDO - ENCERRAMENTO DOTAÇÃO - 14 mês");
        valor.setValor("EDO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EDE - ENCERRAMENTO CONTAS CONTROLES E ORCAMENTO EXECUÇÃO DA DESPESA POR EMPENHO - 14 mês");
        valor.setValor("EDE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECC - ENCERRAMENTO DAS CONTAS DE CONTROLES DEVEDORES E CREDORES - 14 mês");
        valor.setValor("ECC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EFC - ENCERRAMENTO FINAL DO SALDO DAS CONTAS DE CONTROLES - 14 mês");
        valor.setValor("EFC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESC - ENCERRAMENTO DO SALDO DAS CONTAS DE CONTROLES - 14 mês");
        valor.setValor("ESC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESO - ENCERRAMENTO SALDO ORÇAMENTO - 14 mês");
        valor.setValor("ESO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RPD - ENCERRAMENTO CONTAS DE CONTROLE ADICIONAL - 14 mês");
        valor.setValor("RPD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PAE - ENCERRAMENTO PREVISAO ADICIONAL - 14 mês");
        valor.setValor("PAE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AEQ - QUITAÇÃO ESTADO - AUXÍLIOS");
        valor.setValor("AEQ");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TR1 - TRANSFERÊNCIA DE RESTOS A PAGAR INSCRITOS - NÃO PROCESSADOS ");
        valor.setValor("TR1");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TR2 - TRANSFERÊNCIA DE RESTOS A PAGAR INSCRITOS - PROCESSADOS ");
        valor.setValor("TR2");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TRD - TRANSFERÊNCIA BANCÁRIA - INCORPORAÇÃO ");
        valor.setValor("TRD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAI - ASSINATURA DE CONTRATOS DE IMÓVEIS - VENDA");
        valor.setValor("CAI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RCA - RECEBIMENTO CONTRATO ALIENAÇÃO");
        valor.setValor("RCA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AMS - ASSINATURA DE MATERIAL E SERVIÇO");
        valor.setValor("AMS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LMS - LIQUIDAÇÃO MATERIAL E SERVIÇO");
        valor.setValor("LMS");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PDO - PAGAMENTO ORÇAMENTO DE DISPONIBILIDADE DO EXERCÍCIO");
        valor.setValor("PDO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PDR - PAGAMENTO ORÇAMENTO DE DISPONIBILIDADE DO EXERCÍCIO ANTERIOR");
        valor.setValor("PDR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("DOM - EVENTO DOMICÍLIO BANCÁRIO - CONCOMIT. TRANSF. FINANC. E PAGTO ORÇ. E RESTO");
        valor.setValor("DOM");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EMD - EMPENHO ORÇAMENTÁRIO DISPONIBILIDADE EXERCÍCIO ANTERIOR");
        valor.setValor("EMD");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EMA - EMPENHO ORÇAMENTÁRIO DISPONIBILIDADE EXERCÍCIO ANTERIOR - ANULAÇÃO");
        valor.setValor("EMA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EDA - PRÉ-EMPENHO DISPONIBILIDADE EXERCÍCIO ANTERIOR - ANULAÇÃO");
        valor.setValor("EDA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPO - IPC 011 - CONCOMITANTE À LIQUIDAÇÃO - RETENÇÃO ORÇAMENTÁRIA ");
        valor.setValor("IPO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPE - IPC 011 - CONCOMITANTE À LIQUIDAÇÃO - RETENÇÃO EXTRA ");
        valor.setValor("IPE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PRI - PREVISÃO INICIAL DE RESTITUIÇÃO DE RECEITA");
        valor.setValor("PRI");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPC - RETENÇÃO ORÇAMEMENTÁRIA EMPENHO EXTRA SEM ORIGEM ");
        valor.setValor("IPC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("IPR - PAGAMENTO DE RETENÇÃO DE LIQUIDAÇÃO DE RP NÃO PROCESSADOS - IPC 011 ");
        valor.setValor("IPR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PER - RETENÇÃO EXTRA - LIQUIDAÇÃO DE RESTOS COM PRÉ LIQUIDAÇÃO - IPC 011");
        valor.setValor("PER");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("REL - RETENÇÃO EXTRA - LIQUIDAÇÃO DE PRELIQUIDAÇÃO ORÇAMENTÁRIA E RESTOS - IPC 011");
        valor.setValor("REL");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ARR - AJUSTE RECEITA EXTRA PROVENIENTE DE RETENÇÃO");
        valor.setValor("ARR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("RNC - ENCERRAMENTO RESTO NÃO PROCESSADO CANCELADO - 14 mês - ALTERAÇÕES 21/02");
        valor.setValor("RNC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EOC - OUTROS CONTROLES - 14 mês - ALTERAÇÕES 21/02");
        valor.setValor("EOC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAR - CONTROLE DE ADIANTAMENTO RESTO A PAGAR - 14 mês - ALTERAÇÕES 21/02");
        valor.setValor("CAR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACO - ASSINATURA DE ACORDO DE COOPERAÇÃO");
        valor.setValor("ACO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LCO - LIBERAÇÃO DE ACORDO DE COOPERAÇÃO");
        valor.setValor("LCO");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QAC - QUITAÇÃO DE ACORDO DE COOPERAÇÃO");
        valor.setValor("QAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAT - APROVAÇÃO DO ACORDO DE COOPERAÇÃO");
        valor.setValor("CAT");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCX - SUPRESSÃO DO ACORDO DE COOPERAÇÃO");
        valor.setValor("SCX");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("EAC - ESTORNO DO ACORDO DE COOPERAÇÃO - ASSINATURA CONVÊNIO");
        valor.setValor("EAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACG - ASSINATURA DE CONTRATO DE GESTÃO");
        valor.setValor("ACG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LCG - LIBERAÇÃO DE CONTRATO DE GESTÃO");
        valor.setValor("LCG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCG - QUITAÇÃO DE CONTRATO DE GESTÃO");
        valor.setValor("QCG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CAG - APROVAÇÃO DE CONTRATO DE GESTÃO");
        valor.setValor("CAG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("SCG - SUPRESSÃO DE CONTRATO DE GESTÃO");
        valor.setValor("SCG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ECG - ESTORNO DE CONTRATO DE GESTÃO - ASSINATURA CONVÊNIO");
        valor.setValor("ECG");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ACT - ASSINATURA DE TERMO DE COLABORAÇÃO");
        valor.setValor("ACT");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LCT - LIBERAÇÃO DE TERMO DE COLABORAÇÃO");
        valor.setValor("LCT");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QCT - QUITAÇÃO DE TERMO DE COLABORAÇÃO");
        valor.setValor("QCT");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TAC - APROVAÇÃO DE TERMO DE COLABORAÇÃO");
        valor.setValor("TAC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("STC - SUPRESSÃO DE TERMO DE COLABORAÇÃO");
        valor.setValor("STC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ETC - ESTORNO DE TERMO DE COLABORAÇÃO - ASSINATURA CONVÊNIO");
        valor.setValor("ETC");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ATF - ASSINATURA DE TERMO DE FOMENTO");
        valor.setValor("ATF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("AFA - ASSINATURA DO ESTORNO DE TERMO DE FOMENTO - EXERCÍCIO ANTERIOR");
        valor.setValor("AFA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LTF - LIBERAÇÃO DE TERMO DE FOMENTO");
        valor.setValor("LTF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("QTF - QUITAÇÃO DE TERMO DE FOMENTO");
        valor.setValor("QTF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("TFA - APROVAÇÃO DE TERMO DE FOMENTO");
        valor.setValor("TFA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("STF - SUPRESSÃO DE TERMO DE FOMENTO");
        valor.setValor("STF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("ETF - ESTORNO DE TERMO DE FOMENTO - ASSINATURA CONVÊNIO");
        valor.setValor("ETF");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CDR - CONCOMITANTE DISPONIBILIDADE DE RECURSO");
        valor.setValor("CDR");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("CDE - CONCOMITANTE DISPONIBILIDADE DE RECURSO EXERCÍCIO ANTERIOR");
        valor.setValor("CDE");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("PGA - ANULAÇÃO PAGAMENTO");
        valor.setValor("PGA");
        txtEvento.addItem(valor);
        valor = new Valor();
        valor.setAlias("LEA  - ANULAÇÃO LIQUIDAÇÃO ");
        valor.setValor("LEA");
        txtEvento.addItem(valor);        
        
        // listaAux maps each code to its alias and listaValor keeps the codes, so the codes can be
        // sorted and their aliases found again.
        HashMap<String, String> listaAux = new HashMap<String, String>();
        List<String> listaValor = new ArrayList<String>();
        
        for (int i = 0; i < txtEvento.getItemCount(); i++) {
            listaAux.put((String) ((Valor) txtEvento.getItemAt(i)).getValor(), ((Valor) txtEvento.getItemAt(i)).getAlias());
            listaValor.add((String) ((Valor) txtEvento.getItemAt(i)).getValor());
        }
        
        // Natural String order compares characters, so digits sort before letters: AD1 to AD5 come
        // before ADA, and EC3 and EC4 come before ECC.
        Collections.sort(listaValor);
        
        // Removing and re-adding items fires combo action events; iniciando is true during
        // construction, so viewCredito is not called for each one.
        txtEvento.removeAllItems();
        
        for (int j = 0; j < listaValor.size(); j++) {
            String aux = listaAux.get(listaValor.get(j));            
            // The originals are replaced by new Valor objects built from the code and the alias.
            txtEvento.addItem(new Valor(listaValor.get(j), aux));
        }
        
        // The description updates use their own transaction from acesso.novaTransacao, separate
        // from the form's getTransacao.
        EddyConnection c = acesso.novaTransacao();
        
        for (int i = 0; i < listaValor.size(); i++) {
            String aux = listaAux.get(listaValor.get(i));            
            // From "ABE - ABERTURA DE EXERCICIOS", the first three characters give ABE, and
            // everything from index 5 gives ABERTURA DE EXERCICIOS, skipping the " - " separator.
            String sigla = aux.substring(0, 3);
            String descricao = aux.substring(5);
            
            String sql = "UPDATE contabil_evento SET descricao_evento = '"+descricao+"'"
                        + "\nWHERE id_exercicio = " + Global.exercicio
                        + "\nAND tipo_evento = '"+sigla+"'";
            
            try {
                c.createEddyStatement().executeUpdate(sql);
                // Each update is committed on its own, so a failure on one code does not undo the
                // others.
                c.commit();
            } catch (SQLException ex) {
                // A failed update is only printed to standard output, and the loop continues with
                // the next code.
                System.out.println("Falha ao alterar descrição do evento!"+acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Registers CONTABIL_EVENTO with its two-column key, the header container and every internal
     * field with the base class. It then fills the event types, builds the grid, and either marks
     * the form as an insertion or loads the existing row. Any exception is logged and the form
     * stays open in whatever state it had reached.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) 
    {
        try {
            super.setTabela(" CONTABIL_EVENTO");
            // Composite key of ID_EVENTO and TIPO_EVENTO, in that order; preencherCampos and
            // preencherTabelaItem read the two values at indices 0 and 1.
            super.getChavePrimaria().addCampo("ID_EVENTO", Types.INTEGER, null);
            super.getChavePrimaria().addCampo("TIPO_EVENTO", Types.CHAR, null);
            super.setValor(valorChavePrimaria);
            // pnlCentro, which holds all the header widgets, is handed to the base class.
            super.addContainer(pnlCentro);
            // Campos interno.
            if(valorChavePrimaria == null && ! acesso.isSqlServer())
                campoId_evento = super.addCampoInterno("ID_EVENTO", Types.INTEGER, null);
            // campoId_evento, just above, is registered only for a new record on a database other
            // than SQL Server, where the key comes from gerarChave. Otherwise it stays null, which
            // is why preencherCampos checks it before use.
            campoId_regplano = super.addCampoInterno("ID_REGPLANO", Types.INTEGER, null);
            campoId_ficha = super.addCampoInterno("ID_FICHA", Types.INTEGER, null);
            campoExercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
            campoRequer_aplicacao = addCampoInterno("REQUER_APLICACAO", Types.CHAR, null);
            campoRequer_aplic_deb = addCampoInterno("REQUER_APLICACAO_DEBITO", Types.CHAR, null);
            campoRequer_aplic_cred = addCampoInterno("REQUER_APLICACAO_CREDITO", Types.CHAR, null);
            campoRequer_conta_contabil = addCampoInterno("REQUER_CONTA_CONTABIL", Types.CHAR, null);
            campoRequer_contrato = addCampoInterno("REQUER_CONTRATO_FORNECEDOR", Types.CHAR, null);
            campoRequer_fornecedor = addCampoInterno("REQUER_FORNECEDOR", Types.CHAR, null);
            cadastro_contrato = addCampoInterno("REQUER_CAD_CONTRATO", Types.CHAR, null);
            campoRequer_domicilio = addCampoInterno("REQUER_DOMICILIO", Types.CHAR, null);
            campoRequer_empenho = addCampoInterno("REQUER_EMPENHO", Types.CHAR, null);
            campoRequer_ficha_extra = addCampoInterno("REQUER_FICHA_EXTRA", Types.CHAR, null);
            campoRequer_receita = addCampoInterno("REQUER_RECEITA", Types.CHAR, null);
            campoRequer_despesa = addCampoInterno("REQUER_DESPESA", Types.CHAR, null);
            campoRequer_convenio = addCampoInterno("REQUER_CONVENIO", Types.CHAR, null);
            // Integer column holding the txtTipoContaContabil index, or -1 when nothing is
            // selected.
            campoTipo_conta_contabil = addCampoInterno("TIPO_CONTA_CONTABIL", Types.INTEGER, null);
            campoRequer_referencia = addCampoInterno("REQUER_REFERENCIA", Types.CHAR, null);
            campoRequer_referencia2 = addCampoInterno("REQUER_REFERENCIA2", Types.CHAR, null);
            campoEstorno = addCampoInterno("ESTORNO", Types.CHAR, null);
            campoRequer_ficha_despesa = addCampoInterno("REQUER_FICHA_DESPESA", Types.CHAR, null);
            campoRequer_processo = addCampoInterno("REQUER_PROCESSO", Types.CHAR, null);
            campoAtivo = addCampoInterno("ATIVO", Types.CHAR, null);
            campoDados_dotacao= addCampoInterno("REQUER_DADOSDOTACAO",Types.CHAR,null);
            campoDecreto= addCampoInterno("REQUER_DECRETO",Types.CHAR,null);
            campoOrgao_recebedor = addCampoInterno("ORGAO_RECEBEDOR", Types.CHAR, null);
            // The event types must be in the combo before any record is loaded or viewCredito
            // runs.
            preencherTipoEvento();
            // Dados do grid.
            iniciarTabela();
            // iniciarTabela, just above, must run before preencherCampos, because loading fills
            // eddyModel through preencherTabelaItem.
            if (valorChavePrimaria == null)
                operacao = TipoOperacao.insercao;
            else {
                // The first key value must parse as an integer; otherwise the
                // NumberFormatException is logged by the catch below and the record is not loaded.
                id_evento=Integer.parseInt(valorChavePrimaria[0].toString());
                preencherCampos(true);
            }
            // Sets the credit widgets for the loaded type, because the combo listener is still
            // muted by iniciando.
            viewCredito();
        } catch (Exception ex) {
            Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Loads the header through the base class and switches to alteracao. It then replaces the code
     * field with the account's ID_PLANO, found from ID_REGPLANO, and fills the ficha, the item
     * grid and every check box. A box is ticked only when the stored value is exactly S, so null
     * and N both show unticked.
     */
    @Override
    public void preencherCampos(boolean travarRegistro)
    {
        // The key's first value is written to the code field only as a placeholder; the query
        // below overwrites it with the account code when a row is found.
        txtCodigo.setText(super.getValor()[0]);
        super.preencherCampos(travarRegistro);
        operacao = TipoOperacao.alteracao;
        String sql = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and ID_REGPLANO = " + campoId_regplano.getValor().toString();
        ResultSet rs=null;
        try {
            rs=getTransacao().createStatement().executeQuery(sql);
            // If no account matches, getString fails on the missing row and the exception is only
            // printed, so the placeholder stays in the field.
            rs.next();
            txtCodigo.setText(rs.getString(1));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        // In variation mode a missing ID_FICHA only produces a warning.
        if(variacao) {
            if(campoId_ficha.getValor() != null)
                txtFicha.setText(campoId_ficha.getValor().toString());
            else
                Util.mensagemAlerta("Digite uma ficha!");
        }
        // Runs before the check boxes are set, using id_evento and the type in getValor()[1].
        preencherTabelaItem();
        // campoId_evento exists only when iniciarCadastro registered it; records opened by key
        // leave the id field unchanged.
        if(campoId_evento!=null)
            txtIdEvento.setText(campoId_evento.getValor()+"");
        chkAplicacao.setSelected(Util.extrairStr(campoRequer_aplicacao.getValor()).equals("S"));
        chkAplicacaoDeb.setSelected(Util.extrairStr(campoRequer_aplic_deb.getValor()).equals("S"));
        chkAplicacaoCred.setSelected(Util.extrairStr(campoRequer_aplic_cred.getValor()).equals("S"));
        chkContaContabil.setSelected(Util.extrairStr(campoRequer_conta_contabil.getValor()).equals("S"));
        chkContrato.setSelected(Util.extrairStr(campoRequer_contrato.getValor()).equals("S"));
        chkFornecedor.setSelected(Util.extrairStr(campoRequer_fornecedor.getValor()).equals("S"));
        chkCadContrato.setSelected(Util.extrairStr(cadastro_contrato.getValor()).equals("S"));
        chkDomicilio.setSelected(Util.extrairStr(campoRequer_domicilio.getValor()).equals("S"));
        chkEmpenho.setSelected(Util.extrairStr(campoRequer_empenho.getValor()).equals("S"));
        chkFichaExtra.setSelected(Util.extrairStr(campoRequer_ficha_extra.getValor()).equals("S"));
        chkReceita.setSelected(Util.extrairStr(campoRequer_receita.getValor()).equals("S"));
        chkDespesa.setSelected(Util.extrairStr(campoRequer_despesa.getValor()).equals("S"));
        chkConvenio.setSelected(Util.extrairStr(campoRequer_convenio.getValor()).equals("S"));
        chkReferencia.setSelected(Util.extrairStr(campoRequer_referencia.getValor()).equals("S"));
        chkReferencia2.setSelected(Util.extrairStr(campoRequer_referencia2.getValor()).equals("S"));
        chkEstorno.setSelected(Util.extrairStr(campoEstorno.getValor()).equals("S"));
        // The stored integer is used directly as the combo index, so 8 selects Receitas; null
        // clears the selection.
        txtTipoContaContabil.setSelectedIndex(campoTipo_conta_contabil.getValor() == null ? -1 : (Integer)campoTipo_conta_contabil.getValor());
        chkFichaDespesa.setSelected(Util.extrairStr(campoRequer_ficha_despesa.getValor()).equals("S"));
        chkProcesso.setSelected(Util.extrairStr(campoRequer_processo.getValor()).equals("S"));
        chkAtivo.setSelected(Util.extrairStr(campoAtivo.getValor()).equals("S"));
        chkDadosDotacao.setSelected(Util.extrairStr(campoDados_dotacao.getValor()).equals("S"));
        chkDecreto.setSelected(Util.extrairStr(campoDecreto.getValor()).equals("S"));
        chkOrgaoRecebedor.setSelected(Util.extrairStr(campoOrgao_recebedor.getValor()).equals("S"));
    }

    /**
     * Rolls back the form's transaction, which undoes the header and any item rows written since
     * the last commit, then closes through fechar, which also runs the callback. If the rollback
     * fails, the exception is rethrown unchecked and the form stays open.
     */
    private void cancelar()
    {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }
    
    /**
     * Returns one more than the highest ID_EVENTO in the whole table, across all exercises: a
     * maximum of 57 gives 58. For an empty table, coalesce turns the null maximum into 0, giving
     * 1. The statement is closed in the finally block after the value is read.
     */
    private int gerarChave() throws SQLException {
        String sql;
        sql = "select coalesce(max(ID_EVENTO), 0) + 1 from CONTABIL_EVENTO";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }
    
    /**
     * Same scheme for ID_ITEM in CONTABIL_EVENTO_ITEM: the maximum plus one, or 1 for an empty
     * table.
     */
    private int gerarChaveItem() throws SQLException {
        String sql;
        sql = "select coalesce(max(ID_ITEM), 0) + 1 from CONTABIL_EVENTO_ITEM";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }

    /**
     * Saves the header. It resolves ID_REGPLANO from the code field, copies every check box and
     * the exercise into the internal fields, inserts or updates according to operacao, and commits
     * or rolls back according to the affected row count. If an item has already been saved,
     * permitirCadastroItem has inserted the header and set alteracao, so this call becomes an
     * UPDATE. inserirNovo decides whether a successful save resets the form or closes it.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (somenteLeitura)
            return;
        // Without a selected event type nothing is written.
        if (txtEvento.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione um tipo de evento!");
            return;
        }
        int registrosAfetados = 0;
        try {
            
            // The code must match a level-6 account of the current exercise; otherwise an alert is
            // shown and nothing is saved.
            String id_plano = Util.desmascarar("#.#.#.#.#.##.####", txtCodigo.getText());
            String sql = "select id_regplano from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(id_plano);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next())
                campoId_regplano.setValor(rs.getInt(1));
            else {
                Util.mensagemAlerta("Conta contábil não existe!");
                rs.getStatement().close();
                return;
            }
            rs.getStatement().close();
            // Every box is stored as S when ticked and N otherwise, never as null.
            campoRequer_aplicacao.setValor(chkAplicacao.isSelected() ? "S" : "N");
            campoRequer_aplic_deb.setValor(chkAplicacaoDeb.isSelected() ? "S" : "N");
            campoRequer_aplic_cred.setValor(chkAplicacaoCred.isSelected() ? "S" : "N");
            campoRequer_conta_contabil.setValor(chkContaContabil.isSelected() ? "S" : "N");
            campoRequer_contrato.setValor(chkContrato.isSelected() ? "S" : "N");
            campoRequer_referencia.setValor(chkReferencia.isSelected() ? "S" : "N");
            campoRequer_referencia2.setValor(chkReferencia2.isSelected() ? "S" : "N");
            campoEstorno.setValor(chkEstorno.isSelected() ? "S" : "N");
            campoRequer_fornecedor.setValor(chkFornecedor.isSelected() ? "S" : "N");
            campoRequer_domicilio.setValor(chkDomicilio.isSelected() ? "S" : "N");
            campoRequer_empenho.setValor(chkEmpenho.isSelected() ? "S" : "N");
            campoRequer_ficha_extra.setValor(chkFichaExtra.isSelected() ? "S" : "N");
            campoRequer_receita.setValor(chkReceita.isSelected() ? "S" : "N");
            campoRequer_despesa.setValor(chkDespesa.isSelected() ? "S" : "N");
            campoRequer_convenio.setValor(chkConvenio.isSelected() ? "S" : "N");
            // The index, not the text, is stored, and it is -1 when nothing is selected.
            campoTipo_conta_contabil.setValor(txtTipoContaContabil.getSelectedIndex());
            cadastro_contrato.setValor(chkCadContrato.isSelected() ? "S" : "N");
            campoRequer_ficha_despesa.setValor(chkFichaDespesa.isSelected() ? "S" : "N");
            campoRequer_processo.setValor(chkProcesso.isSelected() ? "S" : "N");
            campoAtivo.setValor(chkAtivo.isSelected() ? "S" : "N");
            campoDados_dotacao.setValor(chkDadosDotacao.isSelected() ? "S" : "N");
            campoDecreto.setValor(chkDecreto.isSelected() ? "S" : "N");
            campoExercicio.setValor(Global.exercicio);
            campoOrgao_recebedor.setValor(chkOrgaoRecebedor.isSelected() ? "S" : "N");
            switch (operacao) {
                case insercao:
                    // On SQL Server, ID_EVENTO is an identity column: the insert returns the new
                    // value, and a null return counts as zero rows.
                    if(acesso.isSqlServer()) {
                        campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                        sql=super.gerarSqlInsercao();
                        Integer idEvento
                                = (Integer)getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                        id_evento = idEvento;
                        registrosAfetados = idEvento == null ? 0 : 1;
                    }
                    else {
                        // On other databases, the key is computed as the maximum plus one and
                        // placed in campoId_evento before the insert SQL is generated.
                        int cont = gerarChave();
                        id_evento = cont;
                        campoId_evento.setValor(id_evento);
                        campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                        sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    }
                    break;
                // The UPDATE comes from the base class's gerarSqlAlteracao, after the ficha has
                // been copied in.
                case alteracao:
                    campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Outcomes by row count: zero rows on an update throws, and the catch rolls back; zero
            // rows on an insert still commits; exactly one row commits; more than one rolls back
            // and throws.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao)
                    throw new Exception("O registro não foi salvo.", null);
                else if(operacao == TipoOperacao.insercao){
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            // This check runs after the commit, so a blank ficha in variation mode does not stop
            // the save; it only shows an error and skips the close or new-record step.
            if (variacao) {
                if (txtFicha.getText().trim().isEmpty()) {
                    Util.mensagemErro("Digite uma ficha!");
                    return;
                }
            }
        } catch (Exception e) {
            try {
                // Any failure, including the two thrown above, rolls back the transaction.
                // The form then stays open as typed, skipping the callback/close logic below.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Shows the error with its cause; the form is neither closed nor reset.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // After a successful save, callbackNovoRegistro takes priority. Without it, Salvar & Novo
        // resets the form and Salvar & Fechar closes it.
        if (callbackNovoRegistro != null) {
            if (callback != null)
                callback.acao();
        } else if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    /**
     * Resets the form for another event in the same window: insert mode, no key, cleared header
     * fields, a fresh transaction, an empty grid and key list, and one blank row ready for the
     * first item. The blank row is added with forcado = true, so no header is written until the
     * user saves that item.
     */
    private void novoRegistro() {
        iniciando=true;
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The previous event was committed by salvarRegistro, so the new transaction covers only
        // the next event.
        novaTransacao();
        eddyModel.clearRows(true);
        // The key list is cleared together with the grid so that row indices and keys stay
        // aligned.
        chaveValorItem.removeAllElements();
        // Insere o primeiro item.
        inserirItem(true);
        // Both flags are set after the forced insert, which does not touch them.
        inserindoPrimeiroItem = true;
        inserindo = true;
        txtCodigo.requestFocus();
        iniciando=false;
        // Suggests the next ficha the same way the constructor does: the highest ficha of the
        // exercise plus one.
        if(variacao && "".equals(txtIdEvento.getText()))
            try {
            String sql="select first 1 e.id_ficha from CONTABIL_EVENTO e\n" +
                       "where e.id_exercicio = " + Global.exercicio + "\n" +
                       "order by e.id_ficha  desc";
            ResultSet rs=getTransacao().createEddyStatement().executeQuery(sql);
                if(rs.next())
                txtFicha.setText((rs.getInt(1)+1) + "");
                rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Closes through the base class, then runs the callback, so whoever opened the form is
     * notified after every close, including a cancel.
     */
    @Override
    public void fechar() {
        super.fechar();
        if(callback != null)
            callback.acao();
    }

    /**
     * Returns the hook run after fechar and, when callbackNovoRegistro is set, after each save.
     */
    public componente.Callback getCallback() {
        return callback;
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    private final String grid_sql =
            "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM\n" +
            "FROM CONTABIL_EVENTO_ITEM E\n" +
            "inner join CONTABIL_EVENTO ev on ev.ID_EVENTO = e.ID_EVENTO and ev.TIPO_EVENTO = e.TIPO_EVENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO";

    /**
     * Key columns of an item row; ModeloAbstratoBusca.preencherGrid collects one value per column
     * into chaveValorItem.
     */
    private String[] chaveItem = new String[] {"ID_ITEM"};

    /* Configuração do grid e campos de edições. */
    private EddyTableModel eddyModel;
    /**
     * One String[] per grid row holding its ID_ITEM, at the same index as the row in eddyModel.
     * salvarItem inserts at the row's index and removerItem removes key and row together.
     * cancelarItem never touches it, because an unsaved row has no key yet.
     */
    private Vector chaveValorItem = new Vector();
    /**
     * Masked editors for the debit and credit code columns, using the same account mask as the
     * header field.
     */
    private final EddyFormattedTextField edtDebito = new EddyFormattedTextField();
    private final EddyFormattedTextField edtCredito = new EddyFormattedTextField();
    /**
     * linhaAntiga is a copy of the row taken when an edit starts, and desfazerEdicaoLinha copies
     * it back on cancel. linhaEdicao is the row being inserted or changed, and it is null while
     * browsing.
     */
    private EddyTableModel.Row linhaAntiga;
    private EddyTableModel.Row linhaEdicao;


    /**
     * Creates the JTable in scrlItem, the model, the four columns and the code editors, then
     * installs a ModeloTeclas whose actions delegate to the item methods of this class. Must run
     * after initComponents, because it uses scrlItem and the link labels.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        scrlItem.setViewportView(tblItem);
        iniciarEddyModel();

        edtDebito.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        edtCredito.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));


        // Columns 0 and 2 hold the masked debit and credit codes, and columns 1 and 3 their
        // account names; setValueAt and definirCamposEditaveisNaTabela rely on these positions.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Debita");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Credita");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        
        tblItem.setModel(eddyModel);

        // Preferred widths in column order: 60 for each code column and 300 for each name column.
        int[] tamanhoColunas = new int[] {60, 300, 60, 300};


        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        edtDebito.setMask("#.#.#.#.#.##.####");
        edtCredito.setMask("#.#.#.#.#.##.####");

        // Only the code columns get the masked editor; the name columns stay read-only in edited
        // rows.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtDebito));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtCredito));

        // In read-only mode every action returns NAVEGACAO and does nothing. Otherwise the
        // returned StatusTabela is the state the table takes after the action.
        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return salvarItem();
            }

            @Override
            public StatusTabela cancelar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return cancelarItem();
            }

            @Override
            public StatusTabela remover() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                if (somenteLeitura) {
                    return StatusTabela.NAVEGACAO;
                }
                return alterarItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Labels change only on a real status change. While a row is being inserted or
                // altered, only Salvar and Cancelar are enabled; while browsing, only Inserir,
                // Alterar and Remover are.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };    
        
        // Hands the table to the wrapper; the link label handlers call this same object.
        modeloTeclas.instalar(tblItem);
    }


    /**
     * Subclasses EddyTableModel so that typing a code in column 0 or 2 fills the account name in
     * column 1 or 3. An unknown code clears both its own cell and the name; a blank code is stored
     * as typed, without a lookup.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object valor, int linha, int coluna) {
                // During preencherTabelaItem the names already come from the query, so the lookups
                // are skipped.
                if (!iniciandoTabela) {
                    switch (coluna) {
                    case 0:
                    {
                        // The value is unmasked and trimmed before the query, so buscaConta
                        // receives the bare code.
                        String id_debito = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(valor)).trim();
                        if (id_debito.length() != 0) {
                            String[] nome_conta = buscaConta(id_debito);
                            if (nome_conta[0] != null) {
                                getCellAt(linha, 1).setData(nome_conta[0]);
                            }
                            else {
                                getCellAt(linha, 1).setData(null);
                                // Setting valor to null makes the super.setValueAt call below
                                // clear the code cell as well.
                                valor = null;
                            }
                            // The name cell is changed without going through setValueAt, so the
                            // view is notified here.
                            eddyModel.fireTableCellUpdated(linha, 1);
                        }
                    }
                    break;
                    case 2:
                    {
                        String id_credito = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(valor)).trim();
                        if (id_credito.length() != 0) {
                            String[] nome_conta = buscaConta(id_credito);
                            if (nome_conta[0] != null) {
                                getCellAt(linha, 3).setData(nome_conta[0]);
                            }
                            else {
                                getCellAt(linha, 3).setData(null);
                                valor = null;
                            }
                            eddyModel.fireTableCellUpdated(linha, 3);
                        }
                    }
                    break;
                    
                    }
                }

                // Reached for every column, also during the bulk load, so the value (possibly
                // cleared above) is always stored.
                super.setValueAt(valor, linha, coluna);
                
            }
            
        };
    }

    
    /**
     * Loads the current event's items into the grid and their ID_ITEM keys into chaveValorItem,
     * then rewrites both code columns in masked form.
     */
    private void preencherTabelaItem() {
        // getValor()[1] is concatenated as is, so it must already be a quoted literal;
        // permitirCadastroItem stores it that way through Util.quotarStr.
        String sql = 
                "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM\n" +
                "FROM CONTABIL_EVENTO_ITEM E\n" +
                "inner join CONTABIL_EVENTO ev on ev.ID_EVENTO = e.ID_EVENTO and ev.TIPO_EVENTO = e.TIPO_EVENTO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO" +
                " WHERE ev.ID_EXERCICIO = " + Global.exercicio + " and e.ID_EVENTO = " + id_evento + " and e.TIPO_EVENTO = " + getValor()[1] + 
                " ORDER BY e.ID_ITEM";
        chaveValorItem.clear();
        // Set before filling, so setValueAt does not look up every loaded code again.
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(super.getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem, acesso.getSgbd());
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            String id_conta = Util.extrairStr(eddyModel.getCellAt(i, 0).getData());
            // Codes from the query are passed through Util.mascarar with the account mask, so they
            // appear in the same form the editors accept.
            eddyModel.setValueAt(Util.mascarar("#.#.#.#.#.##.####", id_conta), i, 0);
            id_conta = Util.extrairStr(eddyModel.getCellAt(i, 2).getData());
            eddyModel.setValueAt(Util.mascarar("#.#.#.#.#.##.####", id_conta), i, 2);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }


    /**
     * Guard for every item operation. While the form is still in insert mode it first saves the
     * event header, then switches the operation to alteracao so later items reuse the same
     * id_evento. Returns false, leaving the form in insert mode, when no event type is selected,
     * the non-SQL Server insert affects no row or the SQL Server insert fails.
     */
    public boolean permitirCadastroItem() {
        // Only the first item of a new event needs this; once operacao is alteracao, the method
        // just returns true.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (txtEvento.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione um tipo de evento!");
                return false;
            }
            // Checked apart from the selection itself, because a selected item can still have a
            // null value.
            String tipo_evento = (String)((Valor)txtEvento.getSelectedItem()).getValor();
            if (tipo_evento == null) {
                Util.mensagemAlerta("Selecione um tipo de evento!");
                return false;
            }

            String id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(txtCodigo.getText()));
            // buscaPlanoConta returns 0 when no level-6 account matches, and that 0 is then stored
            // in ID_REGPLANO.
            int id_registro = buscaPlanoConta(id_conta);
            campoId_regplano.setValor(id_registro);
            String sql = super.gerarSqlInsercao();
            if (acesso.isSqlServer()) {
                try {
                    // The identity value returned by the insert becomes id_evento.
                    Integer idEvento = (Integer) getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    id_evento = idEvento;
                } catch (SQLException ex) {
                    Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
            }
            else {
                try {
                    // The key is the maximum ID_EVENTO plus one, across the whole table.
                    id_evento = gerarChave();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                campoId_evento.setValor(id_evento);
                if (acesso.executarUpdate(getTransacao(), sql) != 1) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
            }
            // Stores the new key so that later saves update this row; the type is stored quoted,
            // as preencherTabelaItem needs when concatenating it.
            setValor(new String[] {id_evento + "", Util.quotarStr(tipo_evento)});
            inserindoPrimeiroItem = false;
            // From now on, salvarRegistro issues an UPDATE and further items skip the header
            // insert.
            operacao = TipoOperacao.alteracao;
        }
        return true;
    }


    /**
     * Normal insert requested by the user, which may first write the header through
     * permitirCadastroItem.
     */
    private StatusTabela inserirItem() {
        return inserirItem(false);
    }

    /**
     * forcado = true skips permitirCadastroItem; novoRegistro and cancelarItem use it to add a
     * blank row without writing the header. The new row is appended, coloured as an insertion,
     * selected, and made editable except for the name columns.
     */
    private StatusTabela inserirItem(boolean forcado) {
        if (forcado || permitirCadastroItem()) {
            linhaEdicao = eddyModel.addRow();
            int posicao = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowForeground(CorTabela.CorInsercao);
            eddyModel.fireTableRowsInserted(posicao, posicao);
            // Selecting the new row keeps getSelectedRow pointing at it for the next action.
            tblItem.setRowSelectionInterval(posicao, posicao);
            tblItem.setEditingRow(posicao);
            modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
            definirCamposEditaveisNaTabela();
            return StatusTabela.INSERCAO;
        } else {
            // When the header cannot be written, no row is added and the status is left as it was.
            return modeloTeclas.getStatusTabela();
        }
    }


    /**
     * Starts editing the selected row: it keeps a cell-by-cell copy in linhaAntiga for
     * cancelarItem, colours the row as changed, and makes the code columns editable.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            // The data is copied rather than the row reference kept, so cancelling can restore the
            // original values after the cells have been edited in place.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();

            return StatusTabela.ALTERACAO;
        }
        else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }


    /**
     * Unlocks the row being edited but keeps the name columns read-only, because their contents
     * come from the account lookup in setValueAt.
     */
    private void definirCamposEditaveisNaTabela() {
        if (linhaEdicao != null) {
            linhaEdicao.setRowEditable(true);
            linhaEdicao.getCell(1).setEditable(false);
            linhaEdicao.getCell(3).setEditable(false);
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }


    /**
     * Requires linhaAntiga from alterarItem; it is only called for rows in ALTERACAO.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }


    /**
     * Ends the current edit. A new row is removed; a changed row gets back its old values, default
     * colours and locked cells. If the grid ends up empty, a blank row is added again, so the
     * table always has at least one row to work on.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // JTable.editCellAt stops the active cell editor before rejecting the out-of-range
            // cell, so typed text reaches the row before it is dropped or restored.
            tblItem.editCellAt(-1, -1);

            // Any status other than ALTERACAO is treated as an insertion. An inserted row has no
            // key in chaveValorItem yet, so only the model row is removed.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) { //Se está inserindo
                eddyModel.removeRow(eddyModel.getRowIndex(linhaEdicao));
            } else { //Alteração

                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();

                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;

            // For example, cancelling the only row, still unsaved, leaves zero rows; a forced
            // blank row is then added and the status stays INSERCAO.
            if (eddyModel.getRowCount() == 0) { //Se estiver cancelando o primeiro item
                inserirItem(true);
                return modeloTeclas.getStatusTabela();
            }
            return StatusTabela.NAVEGACAO;
        } else {
            return StatusTabela.NAVEGACAO;
        }
    }


    /**
     * After a yes/no confirmation, deletes the selected item from CONTABIL_EVENTO_ITEM, then
     * removes its key and its row together. Only the lowest selected row is removed, even when
     * several rows are selected.
     */
    private StatusTabela removerItem() {
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        String[] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            String[] chave;
            String sql;
            int posicaoEdicao = tblItem.getSelectedRow();
            // The key at the same index as the row gives the ID_ITEM, so the row must already have
            // been saved and have an entry in chaveValorItem.
            chave = (String[])chaveValorItem.get(posicaoEdicao);
            sql = "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = " + chave[0];
            // The delete runs on the form's transaction, the same one cancelar rolls back.
            acesso.executarUpdate(getTransacao(), sql);
            chaveValorItem.remove(posicaoEdicao);
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            // When the last row is removed, a new one is started through the normal insert path.
            if (eddyModel.getRowCount() == 0) {
                inserirItem();
            }
        }
        return modeloTeclas.getStatusTabela();
    }


     /**
      * Returns ID_REGPLANO of the level-6 account with this code in the current exercise. It
      * returns 0 when no row exists or the query fails, because the exception from reading a
      * missing row is only printed.
      */
     private int buscaPlanoConta(String id_conta) {
        ResultSet rs;
        int out = 0;
        
        String sql = "select id_regplano from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(id_conta);
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            out = rs.getInt(1);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }


     /**
      * Returns the SISTEMA column of an account by ID_REGPLANO: an empty string when the row is
      * missing or the query fails, and null when the column itself is null.
      */
     private String buscaSistema(int id_conta) {
        ResultSet rs;
        String out = "";
        
        String sql = "select sistema from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and ID_REGPLANO = " + id_conta;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            out = rs.getString(1);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }


    /**
     * Saves the row being edited. It makes sure the header exists, resolves both codes to
     * ID_REGPLANO values, warns when their SISTEMA values differ, ticks requirement boxes from the
     * debit account, then INSERTs or UPDATEs the item according to the table status and returns
     * the table to navigation. A missing debit or credit code stops with an alert and keeps the
     * row in edit.
     */
    private StatusTabela salvarItem() {
        int id_debito = 0;
        int id_credito = 0;
        int idx_edicao;
        String id_conta;
        String sql = null;
        String sis_deb;
        String sis_cre;
        try {
            // getCellEditor returns null when no cell is being edited, which is the case the empty
            // catch covers. Stopping the editor pushes typed text into the model before the row is
            // read.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {}

        // If the header cannot be inserted, the row stays in edit and nothing is written.
        if (!permitirCadastroItem()) {
            return modeloTeclas.getStatusTabela();
        }

        // A key is generated even for updates and for SQL Server inserts, and the INSERT built for
        // SQL Server leaves it out. For SQL Server the value stored in chaveValorItem is then
        // replaced by the identity the insert returns.
        int id_item = 0;
        try {
            id_item = gerarChaveItem();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        // Debit code from column 0, with the account mask removed.
        id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(linhaEdicao.getCell(0).getData()));
        String cod;
        // cod, later passed to selecionaChecks, is rebuilt from the digit positions only when a
        // dot is still at index 1; otherwise the unmasked text is used unchanged.
        if (id_conta.length() > 1 && id_conta.substring(1, 2).equals(".")) {
            cod = id_conta.substring(0,1) + id_conta.substring(2,3) + id_conta.substring(4,5) + id_conta.substring(6,7) + id_conta.substring(8,9) + id_conta.substring(10,12) + id_conta.substring(13,15);
        }
        else {
            cod = id_conta;
        }
        
        // An empty code never reaches the slicing above, because the length test fails first.
        if (id_conta.equals("")) {
            Util.mensagemAlerta("É necessário digitar um plano de contas de débito!");
            return modeloTeclas.getStatusTabela();
        }
        else
        {
            // A code with no matching account becomes 0, the value buscaPlanoConta returns when
            // nothing matches.
            id_debito = buscaPlanoConta(id_conta);
        }
        
        id_conta = Util.desmascarar("#.#.#.#.#.##.####", Util.extrairStr(linhaEdicao.getCell(2).getData()));
        if (id_conta.equals("")) {
            Util.mensagemAlerta("É necessário digitar um plano de contas de crédito!");
            return modeloTeclas.getStatusTabela();
        }
        else
        {
            id_credito = buscaPlanoConta(id_conta);
        }

        // The SISTEMA values of both accounts are compared; a null debit value counts as a
        // mismatch.
        sis_deb = buscaSistema(id_debito);
        sis_cre = buscaSistema(id_credito);
        
        // The warning does not stop the save.
        if (sis_deb == null || !sis_deb.equals(sis_cre))
            Util.mensagemAlerta("A conta de débito e de crédito não pertencem ao mesmo sistema.\n Essa situação pode ocasionar problemas no fechamento das contas.");  


        // The event type is read from the combo on every save and written as TIPO_EVENTO of a new
        // item.
        String tipo_evento = ((Valor)txtEvento.getSelectedItem()).getValor().toString();


        idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        // Ticks the boxes implied by the debit account without clearing any first, so boxes ticked
        // earlier stay ticked.
        selecionaChecks(cod);
       
        // The table status, not operacao, decides whether the item is inserted or updated.
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            String[] chave;
            if (acesso.isSqlServer()) {
                // sem o id do item, para funcionar com identity
                sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" + id_evento + ", " + Util.quotarStr(tipo_evento) + ", " + id_debito + ", " + id_credito + ")";
            }
            else {
                sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" + id_item + ", " + id_evento + ", " + Util.quotarStr(tipo_evento) + ", " + id_debito + ", " + id_credito + ")";
            }
 
            chave = new String[chaveItem.length];
            chave[0] = id_item+"";
            
            // The key is inserted at the row's index, keeping chaveValorItem aligned with
            // eddyModel; on SQL Server this provisional value is replaced below.
            chaveValorItem.add(idx_edicao, chave);
        }
        else {
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String[] chave;
                // An existing row updates only its two accounts; the item's ID_EVENTO and
                // TIPO_EVENTO stay as stored.
                chave = (String[])chaveValorItem.get(idx_edicao);
                sql = "UPDATE CONTABIL_EVENTO_ITEM SET ID_DEBITO = " + id_debito + ", ID_CREDITO = " + id_credito + " WHERE ID_ITEM = " + chave[0];
            }
        }
        
        try {
            System.out.println(sql);
            // On SQL Server, the identity returned by the insert overwrites the key stored above,
            // so later updates and deletes address the inserted row.
            if (acesso.isSqlServer() && modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO)
                ((String[]) chaveValorItem.get(idx_edicao))[0] = getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql) + "";
            else
                getTransacao().createEddyStatement().execute(sql);
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar!", acesso.getUltimaMensagem());
        }

        // The row is then locked, its colours reset and linhaEdicao cleared, which ends the edit.
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;

        return StatusTabela.NAVEGACAO;
    }
}
