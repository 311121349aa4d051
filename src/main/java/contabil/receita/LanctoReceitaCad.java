/*
 * Form for inserting, altering or only viewing a budgetary revenue entry of type REO in
 * CONTABIL_LANCTO_RECEITA, built on ModeloCadastro, which builds the INSERT and UPDATE from
 * registered key and internal fields. The constructor builds the widgets, loads the ficha,
 * account, detail and SIOPS combos, then iniciarCadastro registers fields and loads the row when a
 * key is given. Choosing a ficha runs lookups that toggle the creditor, agreement, contract,
 * detail and reference-date panels and set shared flags such as fornecedor_encontrado,
 * convenio_encontrado, isRedutor and id_receita. salvarRegistro validates through permitirSalvar,
 * writes the row, posts it through Contabilizacao on the same transaction and commits only when
 * exactly one row changed.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;
import contabil.PlanoConta;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Most queries run on getTransacao() from ModeloCadastro, the same connection the entry and its
 * accounting are written on. Nothing written there is final until salvarRegistro commits or rolls
 * back. A few lookups open separate connections through acesso.novaTransacao, acesso.getVector or
 * acesso.newQuery, so they do not see uncommitted work of the save transaction.
 */
public class LanctoReceitaCad extends ModeloCadastro {

    /**
     * indica se a ficha selecionada é redutora do Fundeb
     */
    private boolean isRedutorFundeb;
    /**
     * Run by fechar after the base class closes the form; when it is null nothing else runs on
     * close.
     */
    private Callback callback;
    /**
     * Same Acesso given to the base constructor. It serves lookups that open their own connections
     * (novaTransacao, getVector, newQuery, nItens) and reports which SGBD is in use, which
     * switches ID generation between the sqlserver path and a generator.
     */
    private Acesso acesso;
    /**
     * True only after a lookup resolved the typed creditor code, name or contract to a supplier.
     * salvarRegistro writes txtCodFornecedor into ID_FORNECEDOR only when this is true, otherwise
     * null, and permitirSalvar blocks the save when the ficha requires a creditor and this is
     * false.
     */
    private boolean fornecedor_encontrado;
    /**
     * Set by buscarConvenio and by isConvenioObrigatorio, and forced true when an existing entry
     * is opened. permitirSalvar refuses to save when an agreement is required, or the ficha is
     * flagged CONVENIO, and this is still false.
     */
    private boolean convenio_encontrado;

    /** tipo da operação */
    private TipoOperacao operacao;

    /**
     * Internal fields ModeloCadastro adds to the generated SQL, with values set in code instead of
     * bound to a widget. TIPO is fixed to REO, ID_LANCTO exists only outside sqlserver, and the
     * COMP fields receive Global.Competencia.getValue() at insertion or alteration.
     */
    private eddydata.sql.CampoValor campoTipo;
    private eddydata.sql.CampoValor campoTransfere;
    /**
     * Stays null on sqlserver, where iniciarCadastro never creates it; aposSalvarRegistro then
     * obtains the ID another way, so any new use must check the SGBD first.
     */
    private eddydata.sql.CampoValor campoId_lancto;
    private eddydata.sql.CampoValor campoId_orgao;
    private eddydata.sql.CampoValor campoId_exercicio;
    private eddydata.sql.CampoValor campoComp_cadastro;
    private eddydata.sql.CampoValor campoComp_alteracao;
    /**
     * Filled from txtCodFornecedor, or set to null, just before the SQL is generated in
     * salvarRegistro, and read back when an entry is loaded so the creditor name can be shown.
     */
    private eddydata.sql.CampoValor campoId_fornecedor;
    /**
     * Default history text placed in txtHistorico for each new entry, in iniciarCadastro and again
     * in novoRegistro after the fields are cleared.
     */
    private static final String strHistoricoPadrao = "RECEITA DO DIA";
    /**
     * Revenue code of the selected ficha, overwritten as a side effect by isConvenioObrigatorio
     * and getId_regplano. aposSalvarRegistro tests its prefixes to decide whether an agreement
     * installment is recorded, and salvarRegistro tests it before queuing agreement e-mail, so it
     * must be refreshed, as getId_regplano does during the save, before those reads.
     */
    private String id_receita;

    /**
     * Builds every widget and wires each listener to a private handler below; it must run before
     * anything touches a widget field, which is why the constructor calls it right after super.
     * Component names such as DATA, NUM_GUIA, ID_FICHA, ID_CONTA and VALOR match column names this
     * class uses on CONTABIL_LANCTO_RECEITA, and pnlCentro, which holds those widgets, is passed
     * to addContainer in iniciarCadastro.
     */
    private void initComponents() {
        pnlCentro = new JPanel();
        jLabel15 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        txtGuia = new EddyNumericField();
        jLabel17 = new JLabel();
        txtCodReceita = new JTextField();
        txtReceita = new JComboBox<>();
        jLabel18 = new JLabel();
        txtCodConta = new JTextField();
        txtConta = new JComboBox<>();
        jLabel19 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel22 = new JLabel();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        pnlFornecedor = new JPanel();
        txtFornecedor = new JTextField();
        txtCodFornecedor = new EddyNumericField();
        jLabel30 = new JLabel();
        pnlConvenio = new JPanel();
        jLabel31 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        pnlImovel = new JPanel();
        jLabel20 = new JLabel();
        txtImovel = new JComboBox<>();
        pnlContrato = new JPanel();
        jLabel32 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        lblCodigo = new JLabel();
        pnlBaixo = new JPanel();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jPanel2 = new javax.swing.JPanel();
        pnlAlienacao = new JPanel();
        txtValor1 = new EddyNumericField();
        jLabel21 = new JLabel();
        chkTransfere = new JCheckBox();
        comboSiops = new JComboBox<Valor>();
        lblSiops = new JLabel();
        jLabel33 = new JLabel();
        txtDataRef = new EddyFormattedTextField();
        jLabel34 = new JLabel();
        txtReceitaAnulada = new JComboBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setAutoscrolls(true);
        pnlCentro.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

        jLabel15.setFont(new Font("SansSerif", 0, 12));
        jLabel15.setForeground(new java.awt.Color(255, 0, 0));
        jLabel15.setText("Data:");

        txtData.setForeground(new java.awt.Color(255, 0, 0));
        txtData.setFont(new java.awt.Font("Dialog", 1, 12));
        // Day/month/year mask that txtDataKeyReleased completes and isDataValida parses; changing
        // its shape affects both.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        // Focus loss reloads the guide number on insertion, because in one numbering mode the
        // number depends on the cash record for the typed date.
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setText("Nº da guia/BAR:");

        // Integer-only with an empty decimal format, because the guide number is filled either
        // from MAX(NUM_GUIA)+1 or from an ID_CAIXA value, both whole numbers.
        txtGuia.setDecimalFormat("");
        txtGuia.setIntegerOnly(true);
        txtGuia.setName("NUM_GUIA");
        txtGuia.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtGuiaKeyPressed(evt);
            }
        });

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setForeground(new java.awt.Color(51, 51, 255));
        jLabel17.setText("Ficha N°:");

        txtCodReceita.setForeground(new java.awt.Color(51, 51, 255));
        // Leaving the typed ficha code re-selects the matching combo item and reruns every
        // ficha-dependent lookup; see txtCodReceitaFocusLost.
        txtCodReceita
                .addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent evt) {
                        txtCodReceitaFocusLost(evt);
                    }
                });
        txtCodReceita.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodReceitaKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodReceitaKeyReleased(evt);
            }
        });

        txtReceita.setBackground(new java.awt.Color(254, 254, 254));
        txtReceita.setFont(new java.awt.Font("Dialog", 0, 12));
        txtReceita.setForeground(new java.awt.Color(51, 51, 255));
        txtReceita.setName("ID_FICHA");
        // Each selection change drives txtReceitaActionPerformed, which copies the code back into
        // txtCodReceita and re-evaluates which optional panels apply to the ficha.
        txtReceita.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtReceitaActionPerformed(evt);
            }
        });
        txtReceita.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtReceitaKeyPressed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel18.setText("Banco/Caixa:");

        // Leaving the account code selects the matching bank or cash item in txtConta; choosing in
        // txtConta fills this field back through txtContaActionPerformed.
        txtCodConta.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodContaFocusLost(evt);
            }
        });
        txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new java.awt.Color(254, 254, 254));
        txtConta.setFont(new java.awt.Font("Dialog", 0, 12));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel19.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel19.setForeground(Color.red);
        jLabel19.setText("Valor Receita:");

        txtValor.setForeground(new java.awt.Color(255, 0, 0));
        txtValor.setFont(new java.awt.Font("Dialog", 1, 12));
        txtValor.setName("VALOR");
        // On focus loss the sign of the value is aligned with whether the ficha is reducing; see
        // inverteValorRedutFundeb.
        txtValor.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel22.setText("Histórico:");

        scrlHistorico.setName(""); // NOI18N

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO"); // NOI18N
        txtHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        pnlFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        pnlFornecedor.setOpaque(false);

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 12));
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 12));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName(""); // NOI18N
        // The lookup runs on every key release, so the name beside the code follows each digit
        // typed and fornecedor_encontrado reflects the latest partial code.
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
        });

        jLabel30.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel30.setText("Credor:");

        // Creditor row: label, fixed-width code field, then the name field taking the remaining
        // width; the whole panel stays hidden until a ficha requires a creditor.
        GroupLayout pnlFornecedorLayout = new GroupLayout(pnlFornecedor);
        pnlFornecedor.setLayout(pnlFornecedorLayout);
        pnlFornecedorLayout.setHorizontalGroup(pnlFornecedorLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(pnlFornecedorLayout
                        .createSequentialGroup()
                        .add(jLabel30)
                        .add(53, 53, 53)
                        .add(txtCodFornecedor,
                                GroupLayout.PREFERRED_SIZE, 66,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(
                                LayoutStyle.RELATED)
                        .add(txtFornecedor)));
        pnlFornecedorLayout.setVerticalGroup(pnlFornecedorLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                        pnlFornecedorLayout
                                .createSequentialGroup()
                                .add(0, 0, Short.MAX_VALUE)
                                .add(pnlFornecedorLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtFornecedor,
                                                GroupLayout.PREFERRED_SIZE,
                                                32,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(txtCodFornecedor,
                                                GroupLayout.PREFERRED_SIZE,
                                                32,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel30))));

        pnlConvenio.setBackground(Color.white);
        pnlConvenio.setOpaque(false);

        jLabel31.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel31.setText("Convênio:");

        // Same mask that isAtivo, buscarConvenio and preencheFornecedor remove before querying
        // CONTABIL_CONVENIO by ID_CONVENIO.
        txtConvenio.setMask("####/####"); // NOI18N
        txtConvenio.setName("ID_CONVENIO"); // NOI18N
        txtConvenio.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtConvenioFocusLost(evt);
            }
        });
        txtConvenio.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtConvenioKeyReleased(evt);
            }

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        GroupLayout pnlConvenioLayout = new GroupLayout(pnlConvenio);
        pnlConvenio.setLayout(pnlConvenioLayout);
        pnlConvenioLayout
                .setHorizontalGroup(pnlConvenioLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(pnlConvenioLayout
                                .createSequentialGroup()
                                .add(jLabel31)
                                .addPreferredGap(
                                        LayoutStyle.RELATED,
                                        45,
                                        Short.MAX_VALUE)
                                .add(txtConvenio,
                                        GroupLayout.PREFERRED_SIZE,
                                        92,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        pnlConvenioLayout
                .setVerticalGroup(pnlConvenioLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(pnlConvenioLayout
                                .createParallelGroup(
                                        GroupLayout.BASELINE)
                                .add(jLabel31,
                                        GroupLayout.PREFERRED_SIZE,
                                        15,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(txtConvenio,
                                        GroupLayout.PREFERRED_SIZE,
                                        32,
                                        GroupLayout.PREFERRED_SIZE)));

        pnlImovel.setBackground(new java.awt.Color(255, 255, 255));

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel20.setText("Detalhamento:");

        txtImovel.setBackground(new java.awt.Color(251, 251, 251));
        txtImovel.setFont(new java.awt.Font("Dialog", 0, 12));
        txtImovel.setName("ID_APLICACAO"); // NOI18N
        txtImovel.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtImovelKeyPressed(evt);
            }
        });

        // Detail row whose combo takes all remaining width; the panel is hidden unless
        // isImovelObrigatorio is true.
        GroupLayout pnlImovelLayout = new GroupLayout(pnlImovel);
        pnlImovel.setLayout(pnlImovelLayout);
        pnlImovelLayout
                .setHorizontalGroup(pnlImovelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlImovelLayout
                                .createSequentialGroup()
                                .add(jLabel20,
                                        GroupLayout.PREFERRED_SIZE,
                                        83,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.UNRELATED)
                                .add(txtImovel,
                                        0,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)));
        pnlImovelLayout
                .setVerticalGroup(pnlImovelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlImovelLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(txtImovel,
                                        GroupLayout.PREFERRED_SIZE,
                                        32,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jLabel20)));

        pnlContrato.setBackground(new java.awt.Color(255, 255, 255));

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Contrato:");

        // Contract mask; contratoExiste and buscarContrato both read it back through getMask, so
        // the number is compared with ID_CONTRATO without the mask characters.
        txtContrato.setMask("####/####-########"); // NOI18N
        txtContrato.setName("ID_CONTRATO"); // NOI18N
        txtContrato
                .addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent evt) {
                        txtContratoFocusLost(evt);
                    }
                });
        txtContrato
                .addKeyListener(new java.awt.event.KeyAdapter() {
                    @Override
                    public void keyPressed(java.awt.event.KeyEvent evt) {
                        txtContratoKeyPressed(evt);
                    }

                    @Override
                    public void keyReleased(java.awt.event.KeyEvent evt) {
                        txtContratoKeyReleased(evt);
                    }
                });

        GroupLayout pnlContratoLayout = new GroupLayout(pnlContrato);
        pnlContrato.setLayout(pnlContratoLayout);
        pnlContratoLayout
                .setHorizontalGroup(pnlContratoLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                                pnlContratoLayout
                                        .createSequentialGroup()
                                        .add(jLabel32)
                                        .add(47, 47, 47)
                                        .add(txtContrato,
                                                GroupLayout.PREFERRED_SIZE,
                                                92,
                                                GroupLayout.PREFERRED_SIZE)));
        pnlContratoLayout
                .setVerticalGroup(pnlContratoLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(pnlContratoLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(txtContrato,
                                        GroupLayout.PREFERRED_SIZE,
                                        32,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jLabel32,
                                        GroupLayout.PREFERRED_SIZE,
                                        15,
                                        GroupLayout.PREFERRED_SIZE)));

        lblCodigo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblCodigo.setForeground(new java.awt.Color(51, 51, 255));
        lblCodigo.setText("Receita:");

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        btnSalvarNovo.setBackground(new java.awt.Color(0, 102, 0));
        btnSalvarNovo.setForeground(new java.awt.Color(255, 255, 255));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.setToolTipText("Salvar & Novo - F3");
        btnSalvarNovo
                .addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnSalvarNovoActionPerformed(evt);
                    }
                });

        btnSalvarNovo
                .addKeyListener(new java.awt.event.KeyAdapter() {
                    @Override
                    public void keyPressed(java.awt.event.KeyEvent evt) {
                        btnSalvarNovoKeyPressed(evt);
                    }
                });

        btnSalvarFechar.setBackground(new java.awt.Color(250, 250, 250));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar"); // NOI18N
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        btnSalvarFechar
                .addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnSalvarFecharActionPerformed(evt);
                    }
                });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Button row with the help link pushed to the right edge by a stretchable gap.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout
                .setHorizontalGroup(pnlBaixoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout
                                .createSequentialGroup()
                                .add(btnSalvarNovo)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(btnSalvarFechar)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(btnCancelar,
                                        GroupLayout.PREFERRED_SIZE,
                                        95,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.RELATED,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .add(labAjuda1,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        pnlBaixoLayout
                .setVerticalGroup(pnlBaixoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout
                                .createSequentialGroup()
                                .add(pnlBaixoLayout
                                        .createParallelGroup(
                                                GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnSalvarNovo)
                                        .add(btnCancelar)
                                        .add(labAjuda1,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .add(0, 11, Short.MAX_VALUE)));

        jPanel2.setBackground(new java.awt.Color(250, 249, 249));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(
                        GroupLayout.LEADING).add(
                        0, 0, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(
                        GroupLayout.LEADING).add(
                        0, 0, Short.MAX_VALUE));

        // Holds the accounting value field; shown only together with pnlImovel when
        // isImovelObrigatorio is true, and hidden by the constructor.
        pnlAlienacao.setBackground(new java.awt.Color(255, 255, 255));

        txtValor1.setFont(new java.awt.Font("Dialog", 1, 12));
        txtValor1.setName("VL_ALIENACAO");
        txtValor1
                .addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent evt) {
                        txtValor1FocusLost(evt);
                    }
                });
        txtValor1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValor1KeyPressed(evt);
            }
        });

        jLabel21.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel21.setText("Valor Contábil:");

        GroupLayout pnlAlienacaoLayout = new GroupLayout(pnlAlienacao);
        pnlAlienacao.setLayout(pnlAlienacaoLayout);
        pnlAlienacaoLayout.setHorizontalGroup(pnlAlienacaoLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        pnlAlienacaoLayout
                                .createSequentialGroup()
                                .add(0, 0, 0)
                                .add(jLabel21)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(txtValor1,
                                        GroupLayout.PREFERRED_SIZE,
                                        167,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(29, Short.MAX_VALUE)));
        pnlAlienacaoLayout.setVerticalGroup(pnlAlienacaoLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        pnlAlienacaoLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(txtValor1,
                                        GroupLayout.PREFERRED_SIZE, 32,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jLabel21)));

        // Its visibility is decided by the constructor from the user login; its checked state
        // becomes TRANSFERE S or N on save and is reloaded from the row when an entry is edited.
        chkTransfere.setBackground(new java.awt.Color(254, 254, 254));
        chkTransfere.setFont(new java.awt.Font("Dialog", 0, 11));
        chkTransfere
                .setText("Fazer Transferência de Disponibilidade Extra para Orçamentária"); // NOI18N

        comboSiops.setBackground(new java.awt.Color(255, 255, 255));
        // Starts editable; preencherSiopsDinamico turns editing off when a ficha has exactly one
        // SIOPS block, since that block is then the only and selected choice.
        comboSiops.setEditable(true);
        comboSiops.setFont(new java.awt.Font("Dialog", 0, 12));
        comboSiops.setName("ID_SIOPS");

        lblSiops.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSiops.setText("  Bloco SIOPS:");

        jLabel33.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel33.setText("Dt. Referência:");

        txtDataRef.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDataRef.setMask("##/##/####"); // NOI18N
        txtDataRef.setName("DT_REFERENCIA");
        txtDataRef.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDataRefFocusGained(evt);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDataRefFocusLost(evt);
            }
        });
        txtDataRef.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataRefKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDataRefKeyReleased(evt);
            }
        });

        jLabel34.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel34.setText("Receita anulada:");

        txtReceitaAnulada.setBackground(new java.awt.Color(254, 254, 254));
        txtReceitaAnulada.setFont(new java.awt.Font("Dialog", 1, 11));
        txtReceitaAnulada.setForeground(new java.awt.Color(0, 0, 153));
        txtReceitaAnulada.setName(""); // NOI18N
        // Leaving this combo copies the date of the chosen annulled entry into txtDataRef.
        txtReceitaAnulada.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtReceitaAnuladaFocusLost(evt);
            }
        });
        txtReceitaAnulada.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtReceitaAnuladaActionPerformed(evt);
            }
        });

        // Nested layout: labels in one column beside the input rows, then the optional panels,
        // history, transfer checkbox and buttons stacked below, with jPanel2 taking the remaining
        // width on the right.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlCentroLayout.createSequentialGroup().add(
                        pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout
                                        .createSequentialGroup()
                                        .add(16, 16, 16)
                                        .add(pnlCentroLayout
                                                .createParallelGroup(
                                                        GroupLayout.LEADING)
                                                .add(
                                                        pnlFornecedor,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .add(pnlImovel,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .add(pnlCentroLayout
                                                        .createSequentialGroup()
                                                        .add(pnlCentroLayout
                                                                .createParallelGroup(
                                                                		GroupLayout.LEADING)
                                                                .add(jLabel15)
                                                                .add(jLabel18)
                                                                .add(jLabel19)
                                                                .add(lblCodigo)
                                                                .add(jLabel17)
                                                                .add(jLabel16))
                                                        .addPreferredGap(
                                                                LayoutStyle.RELATED)
                                                        .add(pnlCentroLayout
                                                                .createParallelGroup(
                                                                		GroupLayout.LEADING)
                                                                .add(pnlCentroLayout
                                                                        .createSequentialGroup()
                                                                        .add(txtCodConta,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                83,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .add(6,
                                                                                6,
                                                                                6)
                                                                        .add(txtConta,
                                                                                0,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE))
                                                                .add(pnlCentroLayout
                                                                        .createSequentialGroup()
                                                                        .add(txtCodReceita,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                83,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(txtReceita,
                                                                                0,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE))
                                                                .add(pnlCentroLayout
                                                                        .createSequentialGroup()
                                                                        .add(txtValor,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                167,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .add(62,
                                                                                62,
                                                                                62)
                                                                        .add(pnlAlienacao,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .add(0,
                                                                                224,
                                                                                Short.MAX_VALUE))
                                                                .add(pnlCentroLayout
                                                                        .createSequentialGroup()
                                                                        .add(pnlCentroLayout
                                                                                .createParallelGroup(
                                                                                		GroupLayout.TRAILING,
                                                                                        false)
                                                                                .add(GroupLayout.LEADING,
                                                                                        txtData,
                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                        111,
                                                                                        Short.MAX_VALUE)
                                                                                .add(GroupLayout.LEADING,
                                                                                        txtGuia,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        1,
                                                                                        Short.MAX_VALUE))
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)
                                                                        .add(lblSiops)
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(comboSiops,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                463,
                                                                                GroupLayout.PREFERRED_SIZE))))
                                .add(pnlBaixo,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .add(scrlHistorico)
                                .add(pnlCentroLayout
                                        .createSequentialGroup()
                                        .add(pnlCentroLayout
                                                .createParallelGroup(
                                                		GroupLayout.LEADING)
                                                .add(jLabel22)
                                                .add(pnlContrato,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .add(0, 653, Short.MAX_VALUE))
                                .add(pnlCentroLayout
                                        .createSequentialGroup()
                                        .add(pnlConvenio,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED,
                                                124,
                                                Short.MAX_VALUE)
                                        .add(jLabel33)
                                        		.addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtDataRef,
                                                GroupLayout.PREFERRED_SIZE,
                                                103,
                                                GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel34)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtReceitaAnulada,
                                                GroupLayout.PREFERRED_SIZE,
                                                217,
                                                GroupLayout.PREFERRED_SIZE))))
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap(
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .add(chkTransfere)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));

        pnlCentroLayout
                .setVerticalGroup(pnlCentroLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout
                                .createSequentialGroup()
                                .add(pnlCentroLayout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCentroLayout
                                                .createSequentialGroup()
                                                .add(21, 21, 21)
                                                .add(pnlCentroLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel15))
                                                .add(8, 8, 8)
                                                .add(pnlCentroLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(txtGuia, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel16)
                                                        .add(lblSiops)
                                                        .add(comboSiops,GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(lblCodigo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(pnlCentroLayout
                                                                .createSequentialGroup()
                                                                .add(pnlCentroLayout
                                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(pnlCentroLayout
                                                                                .createSequentialGroup()
                                                                                .add(pnlCentroLayout
                                                                                        .createParallelGroup(
                                                                                        		GroupLayout.BASELINE)
                                                                                        .add(txtCodReceita,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                32,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .add(txtReceita,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                32,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .add(jLabel17))
                                                                                .add(8, 8, 8)
                                                                                .add(pnlCentroLayout
                                                                                        .createParallelGroup(
                                                                                        		GroupLayout.BASELINE)
                                                                                        .add(jLabel18)
                                                                                        .add(txtCodConta,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                32,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .add(txtConta,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                32,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(pnlCentroLayout
                                                                                        .createParallelGroup(
                                                                                        		GroupLayout.BASELINE)
                                                                                        .add(jLabel19)
                                                                                        .add(txtValor,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                32,
                                                                                                GroupLayout.PREFERRED_SIZE)))
                                                                        .add(pnlAlienacao,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(pnlImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(18, 18, 18)
                                                                .add(pnlConvenio,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCentroLayout
                                                                .createParallelGroup(GroupLayout.LEADING)
                                                                .add(pnlCentroLayout
                                                                		.createParallelGroup(GroupLayout.BASELINE)
                                                                        .add(txtReceitaAnulada,GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                                        .add(jLabel34,GroupLayout.PREFERRED_SIZE,15,GroupLayout.PREFERRED_SIZE))
                                                                .add(pnlCentroLayout
                                                                		.createParallelGroup(GroupLayout.BASELINE)
                                                                        .add(jLabel33, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                                                        .add(txtDataRef, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                                .add(18, 18, 18)
                                .add(pnlContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(pnlFornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(20, 20, 20)
                                .add(jLabel22)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrlHistorico,GroupLayout.PREFERRED_SIZE,98,GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(chkTransfere)
                                .add(18, 18, 18)
                                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(0, 30, Short.MAX_VALUE))
                        .add(pnlCentroLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel2,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE))).addContainerGap()));

        // Only pnlCentro is added to the form, in the centre of the BorderLayout, so every widget
        // lives inside it.
        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }

    private void txtConvenioKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * The masked text is reduced to the bare agreement number before the lookup; an unknown number
     * empties the field and clears convenio_encontrado.
     */
    private void txtConvenioFocusLost(java.awt.event.FocusEvent evt) {
        buscarConvenio(Util.desmascarar("####/####", txtConvenio.getText()));

    }

    /**
     * Pressing Enter moves focus to the next component; proximoFoco ignores every other key.
     */
    private void txtConvenioKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Searches creditors by the typed name; the helper fills both code and name on a match and
     * clears both otherwise.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {

        buscarFornecedor(txtFornecedor.getText());

    }

    /**
     * A non-numeric code, including an empty one, clears the name and marks no creditor found
     * without querying.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer
                    .parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    private void txtContaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodContaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtReceitaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodReceitaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtHistoricoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtValorKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtGuiaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Handles a ficha chosen from the combo. It copies the ficha code to txtCodReceita, then uses
     * the selection to decide which panels apply: creditor, SIOPS blocks, agreement (required or
     * ficha-flagged), contract, and the reference-date group for reducing fichas.
     * isConvenioObrigatorio runs here also for its side effects, filling txtConvenio and updating
     * id_receita, isRedutor and isImovelObrigatorio.
     */
    private void txtReceitaActionPerformed(java.awt.event.ActionEvent evt) {
        if (txtReceita.getSelectedItem() != null) {
            txtCodReceita
                    .setText(extrairValorItemSelecionadoCombo(txtReceita)
                            .getValor().toString());
            // Computed first because the same result also decides, further down, whether the
            // creditor is prefilled from the agreement.
            boolean exibirFornecedor = isFornecedorObrigatorio();
            pnlFornecedor.setVisible(exibirFornecedor);

            String ficha = txtCodReceita.getText();
            // The SIOPS combo is rebuilt from the blocks linked to this ficha; an empty list hides
            // it.
            preencherSiopsDinamico(getSiopsFicha(ficha));

            boolean exibirConvenio = isConvenioObrigatorio();
            boolean exibirContrato = isFichaContrato();
            // The agreement panel appears when an agreement is required or the ficha is flagged
            // CONVENIO.
            pnlConvenio.setVisible(exibirConvenio || isFichaConvenio());

            // The creditor is prefilled from the agreement only when the creditor panel is shown;
            // preencheFornecedor looks up a supplier matching the agreement's CPF/CNPJ and type.
            if (exibirFornecedor && exibirFornecedor)
                preencheFornecedor();

            // On this path the reducing state comes only from the ficha's REDUTOR and
            // REDUTOR_FUNDEB flags, without the plan-account prefix test that
            // txtCodReceitaFocusLost adds.
            isRedutorFundeb = isFichaRedutoraFundeb(Util.parseSqlInt(txtCodReceita
                    .getText()));
            visibilidadeDataReferencia(isRedutorFundeb);
            // For a reducing ficha the annulled-entry combo is refilled with candidate entries
            // sharing the ficha's revenue code.
            if (isRedutorFundeb) {
                preencherComboReceita();
            }
            // Contract visibility is applied last, after the other lookups have run.
            pnlContrato.setVisible(exibirContrato);
        } else {
            // With no ficha selected the SIOPS controls are hidden and the code field cleared, so
            // later lookups keyed on the code find nothing.
            comboSiops.setVisible(false);
            lblSiops.setVisible(false);
            txtCodReceita.setText("");
        }
    }

    private void txtCodContaKeyReleased(java.awt.event.KeyEvent evt) {
    }

    private void txtCodReceitaKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * The guide number is only generated for new entries; an opened entry keeps its stored
     * NUM_GUIA.
     */
    private void txtDataFocusLost(java.awt.event.FocusEvent evt) {
        if (operacao == TipoOperacao.insercao)
            obterNumeroGuia();
    }

    private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt) {
        txtHistorico.selectAll();
    }

    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    /**
     * Mirrors the selected bank or cash code into txtCodConta, or clears it when the selection is
     * removed.
     */
    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {
        if (txtConta.getSelectedItem() != null)
            txtCodConta.setText(extrairValorItemSelecionadoCombo(txtConta)
                    .getValor().toString());
        else
            txtCodConta.setText("");
    }

    /**
     * Saves and starts a new entry, but first enforces the SIOPS choice. The save is refused with
     * a warning only when Global.modeloSiops is on, the selected item is the blank entry with
     * value -1 and the ficha has linked blocks. Example: a ficha linked to blocks 3 and 7 gets a
     * combo of blank, 3 and 7; leaving the blank selected stops the save, while a ficha with one
     * block never shows the blank. A null selection saves directly.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        String idFicha = txtCodReceita.getText();
        Valor cv = (Valor) comboSiops.getSelectedItem();
        if (cv != null) {
            int idSiops = Util.extrairInteiro(cv.getValor());
            if (idSiops == -1 && Global.modeloSiops) {
                if (getSiopsFicha(idFicha).length != 0) {
                    JOptionPane.showMessageDialog(this,
                            "Por Favor selecione algum modelo SIOPS!",
                            "Atenção", JOptionPane.WARNING_MESSAGE);
                } else
                    salvarRegistro(true);

            } else
                salvarRegistro(true);
        } else
            salvarRegistro(true);
    }// GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar();
    }// GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same SIOPS check as btnSalvarNovoActionPerformed, but a successful save closes the form
     * instead of clearing it for another entry.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        String idFicha = txtCodReceita.getText();
        Valor cv = (Valor) comboSiops.getSelectedItem();
        if (cv != null) {
            int idSiops = Util.extrairInteiro(cv.getValor());
            if (idSiops == -1 && Global.modeloSiops) {
                if (getSiopsFicha(idFicha).length != 0) {
                    JOptionPane.showMessageDialog(this,
                            "Por Favor selecione algum modelo SIOPS!",
                            "Atenção", JOptionPane.WARNING_MESSAGE);
                } else
                    salvarRegistro(false);

            } else
                salvarRegistro(false);
        } else
            salvarRegistro(false);
    }// GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * An empty value is left empty; otherwise its sign is aligned with the ficha's reducing state.
     */
    private void txtValorFocusLost(FocusEvent evt) {
        if (txtValor.getText().length() == 0)
            return;
        inverteValorRedutFundeb();
    }

    /**
     * Forces the value's sign from isRedutorFundeb. With a reducing ficha, 150,00 becomes -150,00;
     * with a normal ficha, -80,00 becomes 80,00. Values already carrying the right sign, and zero,
     * are left unchanged. salvarRegistro calls it again just before saving, so the stored sign
     * follows the ficha even if the field never lost focus. A ParseException is printed and the
     * value kept.
     */
    public void inverteValorRedutFundeb() {
        // se valor for positivo e isRedutorFundeb for true seta o valor
        // negativo
        // se valor for negativo e isRedutorFundeb for false seta o valor
        // positivo
        try {
            if (txtValor.getDoubleValue() > 0 && isRedutorFundeb) {
                txtValor.setValue(txtValor.getDoubleValue() * -1);
            } else if (txtValor.getDoubleValue() < 0 && !isRedutorFundeb) {
                txtValor.setValue(txtValor.getDoubleValue() * -1);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a ficha code typed by hand. It selects the matching combo item and then reruns the
     * same lookups as txtReceitaActionPerformed, in an order that matters: isConvenioObrigatorio
     * must run before the detail panels are shown because it sets isImovelObrigatorio, and
     * acionaContratoCessao comes after pnlContrato's visibility so a cession ficha can show the
     * contract panel again.
     */
    private void txtCodReceitaFocusLost(java.awt.event.FocusEvent evt) {
        ModeloCadastro.selecionarItemCombo(txtReceita, Util.parseSqlInt(txtCodReceita
                .getText()));

        boolean exibirFornecedor = isFornecedorObrigatorio();
        pnlFornecedor.setVisible(exibirFornecedor);
        if (isFornecedorObrigatorio()) {
            preencheFornecedor();
        }

        if (txtCodReceita.getText() != null
                && !txtCodReceita.getText().equals("")) {
            // SIOPS blocks are reloaded only when a code is present; with an empty code the combo
            // keeps its previous items.
            preencherSiopsDinamico(getSiopsFicha(txtCodReceita.getText()));
        }

        boolean exibirContrato = isFichaContrato();
        pnlContrato.setVisible(exibirContrato);
        boolean exibirConvenio = isConvenioObrigatorio();
        pnlConvenio.setVisible(exibirConvenio || isFichaConvenio());

        // Read right after isConvenioObrigatorio ran above, which is what sets this flag for the
        // current ficha.
        pnlImovel.setVisible(isImovelObrigatorio);
        pnlAlienacao.setVisible(isImovelObrigatorio);

        acionaContratoCessao();
        // The plan-account lookup runs only for a reducing ficha because of the short-circuit &&;
        // getId_regplano also refreshes id_recurso and id_receita as a side effect. A ficha whose
        // plan account starts with 2 is not treated as reducing here even when its flags say so.
        isRedutorFundeb = isFichaRedutoraFundeb(Util.parseSqlInt(txtCodReceita
                .getText()))
                && !Funcao.getPlanoConta(getTransacao(), getId_regplano(),
                        Global.exercicio).startsWith("2");
        visibilidadeDataReferencia(isRedutorFundeb);
        if (isRedutorFundeb) {
            preencherComboReceita();
        }
    }

    /**
     * Rebuilds the SIOPS combo from the block IDs linked to the ficha. No blocks hides label and
     * combo. One block loads that block's row, which the default combo model selects as the first
     * item added, and makes the combo non-editable. Two or more start with a blank entry valued
     * -1, which becomes the selection, so the user must choose; the save buttons reject -1 when
     * Global.modeloSiops is on.
     */
    private void preencherSiopsDinamico(int[] blocos) {
        comboSiops.removeAllItems();
        int i = 0;
        if (blocos.length == 0) {
            lblSiops.setVisible(false);
            comboSiops.setVisible(false);
        } else if (blocos.length == 1) {
            for (; i < blocos.length; i++) {
                // Each block is read on its own connection from acesso.novaTransacao, closed in
                // finally; a SQLException is swallowed, leaving whatever items were already added.
                String sql = "select ID_SIOPS, ID_BLOCO, DESCRICAO from CONTABIL_SIOPS where nivel > 0 \n"
                        + "and ID_EXERCICIO =  "
                        + Global.exercicio
                        + "\n"
                        + "and ID_SIOPS = " + blocos[i];
                Connection c = null;
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        comboSiops.addItem((new Valor(
                                rs.getString("ID_SIOPS"), rs
                                        .getString("ID_BLOCO")
                                        + " - "
                                        + rs.getString("DESCRICAO"))));
                    }
                } catch (SQLException e) {

                } finally {
                    try {
                        c.close();
                    } catch (SQLException e) {

                    }
                }
                lblSiops.setVisible(true);
                comboSiops.setVisible(true);
                comboSiops.setEditable(false);
            }
        } else {
            // Blank placeholder first, so no real block is preselected; its value -1 is what the
            // save buttons test for.
            comboSiops.addItem(new Valor(-1, ""));
            for (; i < blocos.length; i++) {
                String sql = "select ID_SIOPS, ID_BLOCO, DESCRICAO from CONTABIL_SIOPS where nivel > 0 \n"
                        + "and ID_EXERCICIO =  "
                        + Global.exercicio
                        + "\n"
                        + "and ID_SIOPS = " + blocos[i];
                Connection c = null;
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        comboSiops.addItem((new Valor(
                                rs.getString("ID_SIOPS"), rs
                                        .getString("ID_BLOCO")
                                        + " - "
                                        + rs.getString("DESCRICAO"))));
                    }
                } catch (SQLException e) {

                } finally {
                    try {
                        c.close();
                    } catch (SQLException e) {

                    }
                }
                lblSiops.setVisible(true);
                comboSiops.setVisible(true);
            }
        }
    }

    /**
     * Completes a date from the day alone: when only two digits have been typed, the competence
     * month, zero-padded to two digits, and the exercise year are appended. Example: typing 15
     * with competence month 3 yields 15, 03 and the exercise year in the masked field.
     */
    private void txtDataKeyReleased(java.awt.event.KeyEvent evt) {
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2)
                    + Util.formatar("00", Global.Competencia.mes)
                    + Global.exercicio);
        }
    }

	private void txtImovelKeyPressed(KeyEvent evt) {
		proximoFoco(evt.getKeyChar());
    }
	
	/**
	 * A contract that exists fills the creditor from its supplier; otherwise an alert is shown,
	 * including when the field is empty, because contratoExiste returns false for an empty number.
	 */
	private void txtContratoFocusLost(FocusEvent evt) {
		if( contratoExiste() ) {
			buscarContrato(Util.desmascarar(
					txtContrato.getMask(), txtContrato.getText()));
		} else {
			Util.mensagemAlerta("Contrato não esta cadastrado!");
		}
	}

	private void txtContratoKeyPressed(KeyEvent evt) {
	}

	private void txtContratoKeyReleased(KeyEvent evt) {

	}
	
	/**
	 * Enter on the button saves and clears for a new entry; it calls salvarRegistro directly, so
	 * the SIOPS selection check in btnSalvarNovoActionPerformed does not run on this path.
	 */
	private void btnSalvarNovoKeyPressed(KeyEvent evt) {
		if( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
			salvarRegistro(true);
		}
	}

	private void txtCodFornecedorKeyPressed(KeyEvent evt) {
		proximoFoco(evt.getKeyChar());
	}

	private void txtFornecedorKeyPressed(KeyEvent evt) {
		proximoFoco(evt.getKeyChar());
	}
	
	private void txtCodContaFocusLost(FocusEvent evt) {
		ModeloCadastro.selecionarItemCombo(txtConta, Util.parseSqlInt(txtCodConta.getText()));		
	}
	
	/**
	 * Opens the help page for this form through Util.abrirURL.
	 */
	private void labAjuda1MouseClicked(MouseEvent evt) {
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Lançamentos de Receitas Orçamentárias");
    }

	private void txtValor1FocusLost(FocusEvent evt) {
	}
	
	private void txtValor1KeyPressed(KeyEvent evt) {
	}
	
	private void txtDataRefFocusGained(FocusEvent evt) {
	}
	
	private void txtDataRefFocusLost(FocusEvent evt) {
	}
	
	private void txtDataRefKeyPressed(KeyEvent evt) {
	}
	
	private void txtDataRefKeyReleased(KeyEvent evt) {
	}
	
	/**
	 * Combo items come from preencherComboReceita, whose labels start with the entry date; the
	 * first ten characters of getValor() are taken as that date and shown in txtDataRef after
	 * Funcao.getDataSqltoPadrao. A null selection leaves txtDataRef unchanged.
	 */
	private void txtReceitaAnuladaFocusLost(FocusEvent evt) {
		componente.CampoValor cv = (componente.CampoValor) txtReceitaAnulada.getSelectedItem();		
		if (cv != null) {
			String data = cv.getValor().substring(0, 10);
			txtDataRef.setText(Funcao.getDataSqltoPadrao(data));
		}
	}
	
	private void txtReceitaAnuladaActionPerformed(ActionEvent evt) {
	}

	/**
	 * Set by isConvenioObrigatorio when the ficha's grandparent revenue code starts with 9;
	 * aposSalvarRegistro uses it to choose alias A instead of S when reading a plan code.
	 */
	private boolean isRedutor = false;
	/**
	 * Reset to false and possibly set true inside isConvenioObrigatorio; it controls pnlImovel and
	 * pnlAlienacao and, in permitirSalvar, makes a detail selection required.
	 */
	private boolean isImovelObrigatorio = false;
	/**
	 * Primary key of the entry being edited, or null for a new one. Index 0 is TIPO and index 1 is
	 * ID_LANCTO, the order the key fields are added in iniciarCadastro. preencherReceitas reads it
	 * to decide whether inactive fichas are listed, and preencherComboReceita uses it to find the
	 * annulled entry.
	 */
	private String[] vlChavePrimaria ;     
	/**
	 * VALOR of the row as loaded, captured once in iniciarCadastro and passed to
	 * escriturarReceita_alterar together with the new lancto when an existing entry is saved.
	 */
	private double vl_anterior;
	/**
	 * ID_APLICACAO of the ficha, set by getId_regplano and null when the ficha row is not found.
	 * aposSalvarRegistro passes it as id_aplicacao and derives id_recurso from its first two
	 * characters followed by 00000.
	 */
	private String id_recurso;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnSalvarFechar;
	private javax.swing.JButton btnSalvarNovo;
	private javax.swing.JCheckBox chkTransfere;
	private javax.swing.JComboBox<Valor> comboSiops;
	
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JLabel jLabel20;
	private javax.swing.JLabel jLabel21;
	private javax.swing.JLabel jLabel22;
	private javax.swing.JLabel jLabel30;
	private javax.swing.JLabel jLabel31;
	private javax.swing.JLabel jLabel32;
	private javax.swing.JLabel jLabel33;
	private javax.swing.JLabel jLabel34;
	private javax.swing.JPanel jPanel2;
	public EddyLinkLabel labAjuda1;
	private javax.swing.JLabel lblCodigo;
	private javax.swing.JLabel lblSiops;
	private javax.swing.JPanel pnlAlienacao;
	private javax.swing.JPanel pnlBaixo;
	private javax.swing.JPanel pnlCentro;
	private javax.swing.JPanel pnlContrato;
	private javax.swing.JPanel pnlConvenio;
	private javax.swing.JPanel pnlFornecedor;
	private javax.swing.JPanel pnlImovel;
	private javax.swing.JScrollPane scrlHistorico;
	private javax.swing.JTextField txtCodConta;
	private EddyNumericField txtCodFornecedor;
	private javax.swing.JTextField txtCodReceita;
	private javax.swing.JComboBox txtConta;
	private EddyFormattedTextField txtContrato;
	private EddyFormattedTextField txtConvenio;
	private EddyFormattedTextField txtData;
	private EddyFormattedTextField txtDataRef;
	private javax.swing.JTextField txtFornecedor;
	private EddyNumericField txtGuia;
	private javax.swing.JTextArea txtHistorico;
	public javax.swing.JComboBox txtImovel;
	private javax.swing.JComboBox txtReceita;
	private javax.swing.JComboBox txtReceitaAnulada;
	private EddyNumericField txtValor;
	private EddyNumericField txtValor1;

	/**
	 * Looks up the creditor name for a code in the current organ and records the outcome in
	 * fornecedor_encontrado; an unknown code yields an empty name.
	 */
	private String buscarFornecedor(int id_fornecedor) {
		String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id,
				id_fornecedor);
		if (saida != null) {
			fornecedor_encontrado = true;
			return saida;
		} else {
			fornecedor_encontrado = false;
			return "";
		}
	}

	/**
	 * Loops until the supplier is authorized for the organ: each time the user agrees, the
	 * supplier record is altered with the current competence and login and the check repeats;
	 * declining shows an alert and blocks the save. The code must be numeric, which holds when
	 * permitirSalvar calls it because a creditor was found.
	 */
	private boolean isFornecedorAutorizado() {
		int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
		while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
			if (Util.confirmado("O fornecedor  não foi autorizado! "
					+ "Deseja autorizá-lo agora?")) {
				Funcao.alterarCadastroFornecedor(acesso, id_fornecedor,
						Global.Orgao.id, Global.Competencia.getValue(),
						Global.Usuario.login);
			} else {
				Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a receita!");
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the selected ficha's CONVENIO flag is S; with no selection it returns false
	 * without querying. Used both to show pnlConvenio and, in permitirSalvar, to require a found
	 * agreement.
	 */
	private boolean isFichaConvenio() {
		int id_ficha = 0;
		if (txtReceita.getSelectedItem() != null)
			id_ficha = (Integer) ((Valor) txtReceita.getSelectedItem())
					.getValor();
		else
			return false;

		String sql = "select CONVENIO from CONTABIL_FICHA_RECEITA where ID_FICHA = "
				+ id_ficha
				+ " and ID_EXERCICIO = "
				+ Global.exercicio
				+ " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		// Only the first row's first column is read, and it is compared with S after
		// Util.extrairStr.
		return Util.extrairStr(acesso.getVector(sql).get(0)[0]).equals("S");
	}

	/**
	 * Loads every SIOPS block of the exercise when the form opens, with nothing selected;
	 * preencherSiopsDinamico replaces this list once a ficha is chosen.
	 */
	private void preencherSiops() {
		String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where nivel > 0 and ID_EXERCICIO =  "
				+ Global.exercicio;
		Connection c = null;
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createStatement().executeQuery(sql);
			while (rs.next()) {
				Valor valor = new Valor();
				valor.setAlias(rs.getString("DESCRICAO"));
				valor.setValor(rs.getInt("ID_SIOPS"));
				comboSiops.addItem(valor);
			}
			// Index -1 leaves the combo with no choice until a ficha's blocks replace the list.
			comboSiops.setSelectedIndex(-1);
		} catch (SQLException e) {

		} finally {
			try {
				c.close();
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * Decides whether the contract panel applies. It returns false with no ficha or when the
	 * partnership is inSystem; otherwise it reads the first eight characters of the ficha's
	 * revenue code and compares them with two fixed codes and one six-character prefix. The query
	 * joins the revenue row to its parent and grandparent, so a ficha lacking either ancestor
	 * returns no row and false.
	 */
	private boolean isFichaContrato() {
		String id_conta = "";
		int id_ficha = 0;
		
		if (txtReceita.getSelectedItem() != null && Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
			id_ficha = (Integer) ((Valor) txtReceita.getSelectedItem())
					.getValor();
		} else {
			return false;
		}

		String sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA\n"
				+ "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
				+ "JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE "
				+ "JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
				+ "WHERE FH.ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND FH.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND FH.ID_FICHA = "
				+ id_ficha;
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);

			if (!qry.next()) {
				return false;
			}
			id_conta = qry.getString(1);
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		// Example: a prefix equal to either full code, or any code whose first six characters
		// equal the listed prefix, makes the contract panel visible.
		return id_conta.equals("23009900") || id_conta.equals("19972050") ||id_conta.substring(0, 6).equals("230070");
	}

	/**
	 * Returns whether the ficha requires an agreement, and updates shared state on the way: it
	 * fills txtConvenio from the ficha's ID_CONVENIO and sets convenio_encontrado, sets id_receita
	 * and isRedutor, and resets isImovelObrigatorio. These side effects happen before the inSystem
	 * check, so they apply even when the result is false. permitirSalvar calls it again,
	 * refreshing the state at save time. Query failures are rethrown unchecked.
	 */
	public boolean isConvenioObrigatorio() {
		String id_conta = "";
		int id_ficha = 0;
		
		if (txtReceita.getSelectedItem() != null) {
			id_ficha = (Integer) ((Valor) txtReceita.getSelectedItem())
					.getValor();
		} else {
			return false;
		}

		String sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA, FH.ID_CONVENIO, FH.CONVENIO\n"
				+ "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
				+ "JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE "
				+ "JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
				+ "WHERE FH.ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND FH.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND FH.ID_FICHA = "
				+ id_ficha;
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);
			try {
				if (!qry.next()) {
					return false;
				}

				// A blank or null ID_CONVENIO leaves txtConvenio as typed and marks no agreement
				// found; a stored one is written into the field and counts as found.
				if (qry.getString(4) == null
						|| qry.getString(4).trim().length() == 0) {
					convenio_encontrado = false;
				} else {
					txtConvenio.setText(qry.getString(4));
					convenio_encontrado = true;
				}

				id_conta = qry.getString(1);
				// Example: a grandparent code starting with 9 makes id_receita that full
				// grandparent code and isRedutor true; any other first digit makes id_receita the
				// eight-character prefix of the ficha's own code and isRedutor false.
				if (qry.getString(2).substring(0, 1).equals("9")) {
					id_receita = qry.getString(2);
					isRedutor = true;
				} else {
					id_receita = qry.getString(1);
					isRedutor = false;
				}
				isImovelObrigatorio = false;
				
				if (id_conta.equals("x22250000")
					|| id_conta.equals("x22240000")
					|| id_conta.equals("x22190000")
					|| id_conta.equals("x22110000") ) {
                        		
					isImovelObrigatorio = true;
					pnlImovel.setVisible(isImovelObrigatorio);
					pnlAlienacao.setVisible(isImovelObrigatorio);
				}
				if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
					return false;
				}
				// The ficha's CONVENIO flag gives the result, compared with S after
				// Util.extrairStr.
				String convenio = Util.extrairStr(qry.getString(5));
				return convenio.equals("S");
			} finally {
				qry.getStatement().close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Decides whether a creditor is required: no ficha or no matching row means no; EXIGE_CREDOR
	 * equal to S means yes; otherwise the eight-character revenue prefix is passed to
	 * Funcao.receitaPossuiContaCorrente, whose answer is returned. Query failures are rethrown
	 * unchecked.
	 */
	private boolean isFornecedorObrigatorio() {
		if (txtReceita.getSelectedItem() == null) {
			return false;
		}
		int id_ficha = (Integer) ((Valor) txtReceita.getSelectedItem())
				.getValor();
		String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 8), EXIGE_CREDOR "
				+ "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R "
				+ "ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
				+ "WHERE FH.ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND FH.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND FH.ID_FICHA = " + id_ficha;
		String id_conta;
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);

			if (!qry.next()) {
				return false;
			}
			id_conta = qry.getString(1);
			if (qry.getString(2) != null && qry.getString(2).equals("S")) {
				return true;
			}
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return Funcao.receitaPossuiContaCorrente(id_conta);
	}
	
	/**
	 * Only ever shows the contract widgets; when the ficha is not a cession contract the current
	 * visibility is left as the caller set it.
	 */
	private void acionaContratoCessao() {
		boolean	isContratoCessao = isContratoCessao();
		if (isContratoCessao) {
			jLabel32.setVisible(true);
			jLabel32.setEnabled(true);
			txtContrato.setVisible(true);
			txtContrato.setEnabled(true);		
			pnlContrato.setVisible(true);
		}
	}
	
	/**
	 * True only when the ficha's CONTRATO_CESSAO column is S; no selection, no row or any other
	 * value gives false. permitirSalvar demands a contract number when this is true.
	 */
	private boolean isContratoCessao() {		
		if (txtReceita.getSelectedItem() == null) {
			return false;
		}
		
		int id_ficha = (Integer) ((Valor) txtReceita.getSelectedItem())
				.getValor();
		String sql = "SELECT CONTRATO_CESSAO "
				+ "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R "
				+ "ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
				+ "WHERE FH.ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND FH.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND FH.ID_FICHA = " + id_ficha;
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);

			if (!qry.next()) {
				return false;
			}
			if (qry.getString(1) != null && qry.getString(1).equals("S")) {
				return true;
			}
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return false;
	}

	/**
	 * Funcao.buscarFornecedor receives the name and a dialog title and returns code and name, or
	 * null; on null both creditor fields are cleared and the flag reset.
	 */
	private void buscarFornecedor(String nome) {
		String[] fornecedor = Funcao.buscarFornecedor(this.getTransacao(),	Global.Orgao.id, nome, "Fornecedores similares");
		if (fornecedor != null) {
			fornecedor_encontrado = true;
			txtCodFornecedor.setText(fornecedor[0]);
			txtFornecedor.setText(fornecedor[1]);
		} else {
			fornecedor_encontrado = false;
			txtCodFornecedor.setText("");
			txtFornecedor.setText("");
		}
	}

	/**
	 * An existing agreement rewrites the field with the stored ID_CONVENIO and sets
	 * convenio_encontrado; an unknown one empties the field, so permitirSalvar later sees no
	 * agreement typed.
	 */
	private void buscarConvenio(String id) {
		String sql = "SELECT ID_CONVENIO FROM CONTABIL_CONVENIO WHERE "
				+ "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ " AND ID_CONVENIO = " + Util.quotarStr(id);
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);

			if (qry.next()) {
				convenio_encontrado = true;
				txtConvenio.setText(qry.getString(1));
			} else {
				convenio_encontrado = false;
				txtConvenio.setText("");
			}
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Fills the creditor from the contract's supplier, joined within the same organ; the contract
	 * number is trimmed first. An unknown contract clears both creditor fields and
	 * fornecedor_encontrado.
	 */
	private void buscarContrato(String id) {
		String sql = "SELECT F.ID_FORNECEDOR, F.NOME FROM CONTABIL_CONTRATO C\n"
		+"join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAO = C.ID_ORGAO "
		+"WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ " AND C.ID_CONTRATO = " + Util.quotarStr(id.trim());
		try {
			ResultSet qry = this.getTransacao().createStatement()
					.executeQuery(sql);

			if (qry.next()) {
				txtCodFornecedor.setText(qry.getString(1));
				txtFornecedor.setText(qry.getString(2));				
				fornecedor_encontrado = true;
			} else {
				txtCodFornecedor.setText("");
				txtFornecedor.setText("");
				fornecedor_encontrado = false;
			}
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns the SIOPS block IDs linked to the ficha in the current organ and exercise; a null or
	 * non-numeric code gives an empty array without querying. The array is sized from the query's
	 * row count and filled in row order, e.g. a ficha linked to blocks 3 and 7 yields {3, 7},
	 * which makes preencherSiopsDinamico show a blank plus two choices.
	 */
	private int[] getSiopsFicha(String id_ficha) {
		if (id_ficha == null || !Util.isInteger(id_ficha.trim())) {
			return new int[0];
		}
		int idFicha = Integer.parseInt(id_ficha.trim());
		String sql =
		"select cfs.id_siops from contabil_ficha_receita_siops cfs\n"
				+ "inner join contabil_ficha_receita cfd on cfd.id_ficha = cfs.id_ficha_receita and cfd.id_exercicio = cfs.id_exercicio and cfd.id_orgao = cfs.id_orgao\n"
				+ "where cfd.id_ficha = " + idFicha + "\n"
				+ "and cfd.id_orgao = " + Util.quotarStr(Global.Orgao.id)
				+ "\n" + "and cfd.id_exercicio = " + Global.exercicio;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// Row count is taken before iterating so the array can be allocated up front.
		int tam = qry.getRowCount();
		int i = 0;
		int[] blocos = new int[tam];
		while (qry.next()) {
			blocos[i] = qry.getInt("id_siops");
			i++;
		}

		return blocos;
	}

	/**
	 * Cria o cadastro de lançamento de receita orçamentária.
	 * @param acesso
	 * @param valorChavePrimaria chave do lançamento a alterar, ou null para inserção
	 */
	public LanctoReceitaCad(Acesso acesso, String[] valorChavePrimaria) {
		// Steps run in a fixed order: base class, widgets, default hidden panels, the key (which
		// preencherReceitas reads to decide whether inactive fichas are listed), the combos, and
		// only then iniciarCadastro, which loads an existing row into widgets whose combos must
		// already hold the items to select.
		super(acesso);
		this.acesso = acesso;
		initComponents();
		pnlFornecedor.setVisible(false);

		pnlImovel.setVisible(false);
		pnlAlienacao.setVisible(false);
		vlChavePrimaria = valorChavePrimaria;
		preencherReceitas();
		preencherContas();
		preencherImoveis();
		preencherSiops();
		iniciarCadastro(valorChavePrimaria);

		// The same Global.lancto_receita flag makes preencherReceitas label fichas by masked
		// revenue code instead of ficha number, and in that mode the numeric code field is hidden.
		if (Global.lancto_receita) {
			txtCodReceita.setVisible(false);
			lblCodigo.setVisible(true);
		} else {
			txtCodReceita.setVisible(true);
			lblCodigo.setVisible(false);
		}

		// Only the logins SUPERVISOR and SUPORTE_TECNICO see the transfer checkbox; for others it
		// stays unchecked on new entries, so TRANSFERE is saved as N.
		if (Global.Usuario.login.equals("SUPERVISOR")
				|| Global.Usuario.login.equals("SUPORTE_TECNICO")) {
			chkTransfere.setVisible(true);
		} else {
			chkTransfere.setVisible(false);
		}
		acionaContratoCessao();
		// A new entry starts with the reference-date group hidden; an opened entry shows it only
		// when its loaded ficha is reducing, and then fills the annulled-entry list and selects
		// the entry stored on the row.
		if (vlChavePrimaria == null) {			
			visibilidadeDataReferencia(false);
		} else {
			boolean redutora = isFichaRedutoraFundeb(Util.parseSqlInt(txtCodReceita.getText()));
			visibilidadeDataReferencia(redutora);
			if (redutora) {
				preencherComboReceita();
			}
		}
	}
	
	/**
	 * Shows or hides the reference-date and annulled-entry widgets together.
	 */
	private void visibilidadeDataReferencia(boolean visibilidade){
		jLabel33.setVisible(visibilidade);
    	txtDataRef.setVisible(visibilidade);
    	jLabel34.setVisible(visibilidade);
    	txtReceitaAnulada.setVisible(visibilidade);
	}

	/**
	 * Puts the form in view-only mode: the button panel and transfer checkbox disappear, and
	 * salvarRegistro rejects a save in this state with a Somente consulta error. Call it after
	 * construction, since the constructor sets operacao and the checkbox visibility itself.
	 */
	public void somenteConsulta() {
		operacao = TipoOperacao.consulta;
		pnlBaixo.setVisible(false);
		chkTransfere.setVisible(false);
	}

	/**
	 * Only the Enter character moves focus; it asks the top-level window for its focus owner, so
	 * the form must sit inside a Window when a key is pressed.
	 */
	private void proximoFoco(char tecla) {
		if (tecla == '\n') {
			java.awt.Component c = ((java.awt.Window) this.getTopLevelAncestor()).getFocusOwner();
			c.transferFocus();
		}
	}

	/**
	 * Function-key shortcuts reuse the button handlers, but only when the button's own visible and
	 * enabled flags are set; the handlers never read the null event.
	 */
	protected void eventoF3() {
		if (btnSalvarNovo.isVisible() && btnSalvarNovo.isEnabled()) {
			btnSalvarNovoActionPerformed(null);
		}
	}

	protected void eventoF5() {
		if (btnCancelar.isVisible() && btnCancelar.isEnabled()) {
			btnCancelarActionPerformed(null);
		}
	}

	protected void eventoF6() {
		if (btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled()) {
			btnSalvarFecharActionPerformed(null);
		}
	}
	
	/**
	 * Lists plan accounts whose ID_PLANO starts with 123 at level 6, in code order; no item is
	 * selected afterwards, and a query failure is reported instead of thrown.
	 */
	private void preencherImoveis() {
		txtImovel.removeAllItems();

		String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA "
				+ "WHERE (SUBSTRING(ID_PLANO FROM 1 FOR 3) = '123') AND NIVEL = 6 ORDER BY ID_PLANO";
		try {
			ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
			while (qry.next()) {
				Valor valor = new Valor();
				// Label is the plan code formatted with PlanoConta.mascara plus the account name;
				// the item value is ID_REGPLANO, not the code.
				valor.setAlias(Util.mascarar(PlanoConta.mascara, qry.getString(1))	+ " - " + qry.getString(2));
				valor.setValor(qry.getInt(3));
				txtImovel.addItem(valor);
			}
			qry.getStatement().close();
		} catch (Exception exception) {
			Util.erro("Falha realizar consulta!", exception);
		} finally {
			txtImovel.setSelectedIndex(-1);
		}

		Vector v = acesso.getVector(sql);
		for (int i = 0; i < v.size(); i++) {
			Object tb[] = (Object[]) v.get(i);
			componente.CampoValor cv = new componente.CampoValor(Util.mascarar(PlanoConta.mascara, tb[0].toString())+ " - " + tb[1], tb[2].toString());
			txtImovel.addItem(cv);
		}
	}

	/**
	 * Fills the ficha combo for the current organ and exercise in ficha order; the item value is
	 * the ficha number in both label modes. New entries list only fichas and resources whose
	 * IS_ATIVO is S or null, while editing lists them all so the stored ficha can still be
	 * selected.
	 */
	private void preencherReceitas() {
		String sql = "SELECT F.ID_FICHA, R.NOME, R.ID_RECEITA \n" +
		"FROM CONTABIL_FICHA_RECEITA F\n" +
		"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECURSO RE ON F.ID_APLICACAO = RE.ID_RECURSO\n" +
		"WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
		" AND F.ID_EXERCICIO = " + Global.exercicio;
		if(vlChavePrimaria==null){
			sql+="\nAND (F.IS_ATIVO = 'S' or F.IS_ATIVO is null)\n" +
			"AND (RE.IS_ATIVO = 'S' or RE.IS_ATIVO is null)";
		}
		sql += "\nORDER BY F.ID_FICHA";
		try {
			ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
			while (qry.next()) {
				Valor valor = new Valor();
				if (!Global.lancto_receita) {
					// Ficha numbers are zero-padded to four digits, e.g. ficha 7 shows as 0007
					// followed by the revenue name; in lancto_receita mode the revenue code is
					// masked in groups instead.
					valor.setAlias(Util.formatarDecimal("0000",	qry.getInt(1)) + " - " + qry.getString(2));
				} else {
					valor.setAlias(Util.mascarar("####.##.##.###", qry.getString(3)) + " - " + qry.getString(2));
				}
				valor.setValor(qry.getInt(1));
				txtReceita.addItem(valor);
			}
			qry.getStatement().close();
		} catch (Exception exception) {
			Util.erro("Falha realizar consulta!", exception);
		} finally {
			txtReceita.setSelectedIndex(-1);
		}
	}

	/**
	 * Fills the guide number in one of two modes. With Global.somarBAR it is MAX(NUM_GUIA)+1 over
	 * the organ's exercise, e.g. 41 becomes 42, and a NULL maximum reads as 0 and gives 1.
	 * Otherwise it is the ID_CAIXA of the cash record for the typed date, or for the first day of
	 * the exercise when the date is empty; when no row comes back the field keeps its value.
	 */
	private void obterNumeroGuia() {
		String sql = "";
		int somar = 0;
		if (Global.somarBAR) {
			sql = "select MAX(NUM_GUIA) from CONTABIL_LANCTO_RECEITA where ID_ORGAO = "
					+ Util.quotarStr(Global.Orgao.id)
					+ " and ID_EXERCICIO = "
					+ Global.exercicio;
			somar = 1;
		} else {
			String data;
			if (Util.desmascarar("/", txtData.getText()).length() == 0) {
				data = Util.parseSqlDate("01/01/" + Global.exercicio,	Global.gAcesso.getSgbd());
			} else {
				data = Util.parseSqlDate(txtData.getText(),	Global.gAcesso.getSgbd());
			}
			sql = "select ID_CAIXA from CONTABIL_CAIXA where ID_ORGAO = "
					+ Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = "
					+ Global.exercicio + " and DATA = " + data;
		}

		try {
			ResultSet qry = this.getTransacao().createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				// somar is 1 only in the MAX(NUM_GUIA) mode, so the cash record's ID is used as it
				// is.
				int num = qry.getInt(1) + somar;
				txtGuia.setText(String.valueOf(num));
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fills the bank/cash combo with the organ's active accounts, joined to bank and resource; the
	 * inner joins leave out accounts lacking either row. No item is selected afterwards.
	 */
	private void preencherContas() {
		String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n" +
		"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n " +
		"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n" +
		"WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
		" AND ATIVO = 'S'\n" +
		"ORDER BY ID_CONTA";
		try {
			ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
			while (qry.next()) {
				Valor valor = new Valor();
				String conta;
				// Account 0 gets a fixed cash label; others show the zero-padded number, bank
				// name, account name and resource name.
				if (qry.getInt(1) == 0) {
					conta = "0000 - CAIXA";
				} else {
					conta = Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(4) + " " + qry.getString(2) + " " + qry.getString(3);
				}
				valor.setAlias(conta);

				valor.setValor(qry.getInt(1));
				txtConta.addItem(valor);
			}
			qry.getStatement().close();
		} catch (Exception exception) {
			Util.erro("Falha realizar consulta!", exception);
		} finally {
			txtConta.setSelectedIndex(-1);
		}
	}

	/**
	 * Initial focus target, the date field, for the container to request after showing the form.
	 */
	public void obterFocoPadrao() {
		txtData.requestFocus(true);
	}

	/**
	 * Inicia o cadastro
	 */
	private void iniciarCadastro(String[] valorChavePrimaria) {
		// Defaults the date to the latest REO entry date of the competence month; for an existing
		// entry the loaded row's values are applied afterwards by preencherCampos.
		txtData.setText(getData());
		// Key is TIPO plus ID_LANCTO, the same order vlChavePrimaria is read in elsewhere.
		super.getChavePrimaria().addCampo("TIPO", Types.VARCHAR, null);
		super.getChavePrimaria().addCampo("ID_LANCTO", Types.INTEGER, null);
		super.setTabela("CONTABIL_LANCTO_RECEITA");
		super.setValor(valorChavePrimaria);

		campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
		campoId_exercicio = super.addCampoInterno("ID_EXERCICIO",Types.INTEGER, null);
		campoTipo = super.addCampoInterno("TIPO", Types.VARCHAR, null);
		campoTransfere = super.addCampoInterno("TRANSFERE", Types.VARCHAR, null);
		// On sqlserver ID_LANCTO is left out of the insert and read back afterwards by
		// getIdLanctoSqlServer; elsewhere it is an internal field filled from a generator in
		// salvarRegistro.
		if (!acesso.getSgbd().equals("sqlserver")) {
			campoId_lancto = super.addCampoInterno("ID_LANCTO",	Types.INTEGER, null);
		}
		campoComp_cadastro = super.addCampoInterno("COMP_CADASTRO",	Types.INTEGER, null);
		campoComp_alteracao = super.addCampoInterno("COMP_ALTERACAO",	Types.INTEGER, null);
		campoId_fornecedor = super.addCampoInterno("ID_FORNECEDOR",	Types.INTEGER, null);

		// Organ, exercise and type are the same for every row this form writes.
		campoId_orgao.setValor(Global.Orgao.id);
		campoId_exercicio.setValor(Global.exercicio);
		campoTipo.setValor("REO");

		super.addContainer(pnlCentro);

		if (valorChavePrimaria == null) {
			operacao = TipoOperacao.insercao;
			txtHistorico.setText(strHistoricoPadrao);
		} else {
			// VALOR is registered only for the load, so the previous amount can be read into
			// vl_anterior, and is removed again right after.
			CampoValor campoValor = super.addCampoInterno("VALOR", Types.NUMERIC, null);
			operacao = TipoOperacao.alteracao;
			super.preencherCampos(true);
			vl_anterior = Double.parseDouble(campoValor.getValor().toString());
			super.removerCampoInterno(campoValor);
			
			txtCodFornecedor.setText(Util.extrairStr(campoId_fornecedor.getValor()));
			// Reuses the key handler to turn the stored creditor code into a name and set
			// fornecedor_encontrado.
			txtCodFornecedorKeyReleased(null);
			// An opened entry counts its agreement as found, so permitirSalvar does not demand a
			// new lookup.
			convenio_encontrado = true;
			// TRANSFERE is read in its own query; a null value or a missing row counts as N.
			chkTransfere.setSelected(getTransfere(Util.extrairStr(valorChavePrimaria[0]), Util.extrairInteiro(valorChavePrimaria[1])).equals("S"));
			
		}
	}

	private void cancelar() {
		fechar();
	}

	/**
	 * Gera chave primária ID_LANCTO.
	 * 
	 * @return chave primária.
	 * @throws java.sql.SQLException
	 */
	private int gerarId_lancto() throws SQLException {
		// On sqlserver the next ID is MAX(ID_LANCTO)+1 over the whole table, e.g. 57 gives 58 and
		// an empty table gives 1; elsewhere it comes from the GEN_LANCTO_RECEITA generator on a
		// fresh connection, independent of the open save transaction.
		int idLancto = 0;
		if (acesso.getSgbd().equals("sqlserver")) {
			String sqlMax = "SELECT coalesce(max([ID_LANCTO]), 0) + 1 AS ID_LANCTO FROM CONTABIL_LANCTO_RECEITA";
			ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlMax);
			if (rs.next()) {
				idLancto = Integer.parseInt(rs.getString("ID_LANCTO"));
			}
		} else {
			idLancto = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
		}

		return idLancto;
	}

	/**
	 * Reads the largest ID_LANCTO on the save transaction; called right after the insert, it picks
	 * up the row just written on sqlserver. Any error, or an empty table, yields 0.
	 */
	private int getIdLanctoSqlServer() {
		int result = 0;
		String sql = "SELECT COALESCE(MAX(ID_LANCTO), 0) FROM CONTABIL_LANCTO_RECEITA";
		try {
			ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
			if (qry.next()) {
				result = qry.getInt(1);
			}


		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Resolves the ficha's plan account and, as side effects, id_recurso (the ficha's
	 * ID_APLICACAO) and id_receita (the grandparent revenue code). Before exercise 2013 the plan
	 * account is joined through CONTABIL_PLANO_CONTA at level 6; from 2013 on it is read directly
	 * from the revenue row. No row gives -1, null and "0"; a SQL error is reported and rethrown.
	 */
	private int getId_regplano() {
		String id_ficha = extrairValorItemSelecionadoCombo(txtReceita).getValor().toString();
		String sql;

		if (Global.exercicio < 2013) {
			sql = "SELECT P.ID_REGPLANO, FR.ID_APLICACAO, A.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n"
					+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
					+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
					+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
					+ "WHERE P.NIVEL = 6 AND FR.ID_FICHA = " + id_ficha
					+ " AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ " AND FR.ID_EXERCICIO = " + Global.exercicio;
		} else {
			sql = "SELECT R.ID_REGPLANO, FR.ID_APLICACAO, A.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n"
					+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
					+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
					+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
					+ "WHERE FR.ID_FICHA = "
					+ id_ficha
					+ " AND FR.ID_ORGAO = "
					+ Util.quotarStr(Global.Orgao.id)
					+ " AND FR.ID_EXERCICIO = " + Global.exercicio;
		}
		try {
			ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
			int id_regplano;
			if (qry.next()) {
				id_regplano = qry.getInt(1);
				id_recurso = qry.getString(2);
				id_receita = qry.getString(3);
			} else {
				id_regplano = -1;
				id_recurso = null;
				id_receita = "0";
			}
			qry.getStatement().close();
			return id_regplano;
		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Reads TRANSFERE for the given key; the key parts are concatenated into the SQL as given, so
	 * tipo must already be in SQL literal form. Errors are reported and N is returned.
	 */
	private String getTransfere(String tipo, int id) {
		String out = "N";

		try {
			String sql = "select lr.TRANSFERE \n"
					+ "from CONTABIL_LANCTO_RECEITA lr where lr.TIPO = " + tipo
					+ " and lr.ID_LANCTO = " + id;

			ResultSet rs = this.getTransacao().createStatement().executeQuery(
					sql);
			if (rs.next()) {
				out = (rs.getString(1) == null ? "N" : rs.getString(1));
			}
			rs.getStatement().close();

		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
		}
		return out;
	}

	/**
	 * Runs after the row SQL and before the commit, on the same transaction, so anything thrown
	 * here rolls the entry back too. Steps: warn when the ficha has no plan account, record an
	 * agreement installment for listed revenue prefixes on insertion, post the entry through
	 * Contabilizacao, and finally link an annulled entry when one is chosen.
	 */
	protected void aposSalvarRegistro() throws Exception {
		int id_regplano;

		// getId_regplano also refreshes id_receita and id_recurso, which the prefix test and the
		// posting below read. When no plan account is found, a plan code is looked up only to name
		// it in an alert, and the alert does not stop the save.
		if ((id_regplano = getId_regplano()) == -1) {
			String id_ficha = extrairValorItemSelecionadoCombo(txtReceita)
					.getValor().toString();
			String id_plano;
			String alias;
			// Picks which joined revenue row supplies the code: A for a reducing ficha, S
			// otherwise.
			if (isRedutor)
				alias = "A";
			else
				alias = "S";

			String sql;

			if (Global.exercicio < 2013) {
				sql = "SELECT '4' || SUBSTRING(" + alias
						+ ".ID_RECEITA FROM 1 FOR 8) FROM CONTABIL_FICHA_RECEITA FR\n" +
						"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
						"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
						"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
						"WHERE FR.ID_FICHA = "
						+ id_ficha
						+ " AND FR.ID_ORGAO = "
						+ Util.quotarStr(Global.Orgao.id)
						+ " AND FR.ID_EXERCICIO = " + Global.exercicio;
			} else {
				sql = "SELECT SUBSTRING(" + alias
						+ ".ID_RECEITA FROM 1 FOR 8) FROM CONTABIL_FICHA_RECEITA FR\n"
						+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
						+ "WHERE FR.ID_FICHA = "
						+ id_ficha
						+ " AND FR.ID_ORGAO = "
						+ Util.quotarStr(Global.Orgao.id)
						+ " AND FR.ID_EXERCICIO = " + Global.exercicio;
			}

			ResultSet rs = this.getTransacao().createStatement().executeQuery(
					sql);
			if (!rs.next()) {
				rs.getStatement().close();
				Util.mensagemErro("Sub-alínea da receita não encontrado. Verifique a classificação!");
			}
			id_plano = rs.getString(1);
			rs.getStatement().close();

			Util.mensagemAlerta("O plano de contas '" + id_plano
					+ "' não foi encontrado para a receita!");
		}
		Boolean permitirReceita = false;
		// From exercise 2018 on four six-character prefixes qualify, before it nine four-character
		// ones; only a qualifying id_receita, with an agreement typed, records an installment
		// below.
		if(Global.exercicio >= 2018) {
			permitirReceita = id_receita.startsWith("171810")
					|| id_receita.startsWith("172810")
					|| id_receita.startsWith("241810")
					|| id_receita.startsWith("242810");
		} else {
			permitirReceita = id_receita.startsWith("1761")
				 || id_receita.startsWith("1763")
				 || id_receita.startsWith("1764")
				 || id_receita.startsWith("1765") ||
				 id_receita.startsWith("2471") || id_receita.startsWith("2472") || id_receita.startsWith("2473") ||
				 id_receita.startsWith("2474") || id_receita.startsWith("2475");
		}

		// On insertion with an agreement, a new installment row is added whose ID_PARCELA is one
		// more than the highest for that agreement and organ, e.g. installments up to 3 give 4 and
		// none give 1; date and value come from the form.
		if (operacao.equals(TipoOperacao.insercao)) {
		 String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
		 // Both conditions are needed: an agreement typed and a qualifying revenue prefix; an
		 // agreement on any other revenue records no installment.
		 if (!convenio.trim().isEmpty() && permitirReceita) {
		 String sql = "INSERT INTO CONTABIL_CONVENIO_TRANSF (\n" +
				"ID_PARCELA, ID_CONVENIO, ID_ORGAO, DT_RECEBIMENTO, VL_RECEBIDO)\n" +
				"values((SELECT coalesce(MAX(ct.ID_PARCELA), 0) + 1 from CONTABIL_CONVENIO_TRANSF ct WHERE ID_CONVENIO = " +
						Util.quotarStr(convenio) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "), \n?, ?, ?, ?)";
		 PreparedStatement ps = getTransacao().prepareStatement(sql);
		 ps.setString(1, convenio);
		 ps.setString(2, Global.Orgao.id);
		 ps.setString(3, String.valueOf(Util.brToJavaDate(txtData.getText())));
		 ps.setDouble(4, Util.parseBrStrToDouble(txtValor.getText()));
		 
		 ps.executeUpdate();
		 ps.close();
		 }
		 }

		Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
		lancto.id_orgao = Global.Orgao.id;
		lancto.id_exercicio = Global.exercicio;
		// The lancto takes account, date, history and ficha straight from the widgets; the
		// selected combo values are integer IDs.
		lancto.id_conta = Integer.parseInt(extrairValorItemSelecionadoCombo(txtConta).getValor().toString());
		lancto.data = txtData.getText();
		lancto.historico = txtHistorico.getText();
		lancto.id_ficha = Integer.parseInt(extrairValorItemSelecionadoCombo(txtReceita).getValor().toString());
		// ID_LANCTO comes from the generated internal field outside sqlserver, from the table
		// maximum right after a sqlserver insert, or from the value parsed out of the generated
		// UPDATE for a sqlserver alteration.
		if (!acesso.getSgbd().equals("sqlserver")) {
			lancto.id_lancto = Integer.parseInt(campoId_lancto.getValor().toString());
		} else if (operacao == TipoOperacao.insercao){
			lancto.id_lancto = getIdLanctoSqlServer();
		} else {
			String idLancto = super.gerarSqlAlteracao();
			Integer valor = Integer.parseInt(Util.retornaValorSql(idLancto, "ID_LANCTO"));
			lancto.id_lancto = valor;
		}

		lancto.tipo_evento = campoTipo.getValor().toString();
		lancto.evento = "REO";
		lancto.nguia = txtGuia.getText();
		lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
		// Called again so id_recurso and id_receita match the ficha being saved before they are
		// copied into the lancto.
		lancto.id_regplano = getId_regplano();
		lancto.mes = Global.Competencia.mes;
		lancto.id_aplicacao = id_recurso;
		// Resource is the first two characters of id_recurso followed by 00000, e.g. 0112345 gives
		// 0100000; a null id_recurso stays null.
		lancto.id_recurso = id_recurso == null ? null : id_recurso.substring(0,	2) + "00000";

		try {
			// Alteration adjusts the existing posting using vl_anterior; if its bank movement is
			// missing and the account is not cash, the user may post it anew instead. Accounting
			// errors are shown and rethrown so salvarRegistro rolls back.
			if (operacao == TipoOperacao.insercao) {
				Contabilizacao.escriturarReceita_inserir(getTransacao(),	lancto, Global.gAcesso.getSgbd());
			} else {				
				try {
					Contabilizacao.escriturarReceita_alterar(getTransacao(),
							lancto, vl_anterior, Global.gAcesso.getSgbd());
				} catch (Contabilizacao.MovimentoBancarioNaoEncontradoException ex) {
					// A cash account (id 0) never gets a new movement; for other accounts a
					// declined confirmation skips the posting without raising an error.
					if (lancto.id_conta != 0
							&& Util.confirmado("O movimento bancário vinculado não foi encontrado. Deseja incluir um novo movimento?")) {
						Contabilizacao.escriturarReceita_inserir(getTransacao(),
								lancto, Global.gAcesso.getSgbd());
					}
				}
			}
		} catch (Contabilizacao.ContabilizacaoException e) {
			Util.erro("Falha ao salvar receita. Erro: " + e.getMessage(),
					"Erro ao salvar receita!");
			throw e;
		}

		// A selected annulled entry is linked by writing its ID_LANCTO, taken from getCampo, and
		// type REO into this entry's row, identified by lancto.id_lancto.
		componente.CampoValor cv = (componente.CampoValor) txtReceitaAnulada.getSelectedItem();
		if (cv != null) {
			String idReceitaReferencia = cv.getCampo();
			String updateReceitaRef = "UPDATE CONTABIL_LANCTO_RECEITA SET ID_LANCTO_ANULADO = " + idReceitaReferencia + 
					", TIPO_LANCTO_ANULADO = 'REO' WHERE ID_LANCTO = " + lancto.id_lancto;
			this.getTransacao().createStatement().executeUpdate(updateReceitaRef);
		}
	}

	/**
	 * Salva o registro.
	 */
	public void salvarRegistro(boolean inserirNovo) {
		// Full save flow: validation, sign correction, creditor ID, row SQL by operation,
		// aposSalvarRegistro, then commit only when exactly one row changed; zero or several rows
		// raise an error that rolls back everything, including the accounting posted in
		// aposSalvarRegistro. On any failure the form stays open with its data; on success it
		// clears for a new entry or closes.
		if (!permitirSalvar()) {
			return;
		}
		// Repeats the sign correction so the saved value follows the ficha even if the value field
		// never lost focus.
		inverteValorRedutFundeb();
		int registrosAfetados = 0;
		try {
			if (fornecedor_encontrado) {
				campoId_fornecedor.setValor(Integer.parseInt(txtCodFornecedor.getText()));
			} else {
				campoId_fornecedor.setValor(null);
			}

			switch (operacao) {
			case consulta:
				throw new RuntimeException("Somente consulta.");
			
			case insercao:
				// Outside sqlserver the generator supplies ID_LANCTO before the INSERT is built;
				// COMP_ALTERACAO is cleared so a new row carries no alteration competence.
				if (!acesso.getSgbd().equals("sqlserver")) {
					campoId_lancto.setValor(gerarId_lancto());
				}
				campoComp_cadastro.setValor(Global.Competencia.getValue());
				campoComp_alteracao.setValor(null);
				campoTransfere.setValor(chkTransfere.isSelected() ? "S"	: "N");
				
				String sql = super.gerarSqlInsercao();
				// executarUpdate returns the affected row count that decides commit or rollback
				// below.
				registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
				break;
			case alteracao:
				campoComp_alteracao.setValor(Global.Competencia.getValue());
				campoTransfere.setValor(chkTransfere.isSelected() ? "S"	: "N");
				
				sql = super.gerarSqlAlteracao();
				registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
				break;
			}
			
			// Runs before the row count is checked, so its writes join the same transaction and
			// are undone together when the count is wrong.
			try {
				aposSalvarRegistro();
			} catch (Exception e) {
				Util.erro("Falha ao salvar receita. Erro: " + e.getMessage(),
						"Erro ao salvar receita!");
				throw e;
			}
			if (registrosAfetados == 0) {
				throw new Exception("O registro não foi salvo.");
			} else if (registrosAfetados == 1) {
				getTransacao().commit();
				// Agreement e-mail is queued only after the commit and only for new entries with
				// an agreement typed and a revenue code not starting with 132; it uses its own
				// connections.
				if (operacao.equals(TipoOperacao.insercao)) {
					String convenio = Util.desmascarar(txtConvenio.getMask(),
							txtConvenio.getText());
					if (!convenio.trim().isEmpty() && !id_receita.startsWith("132")) {
						enviarEmail(convenio);
					}
				}
			} else if (registrosAfetados > 1) {
				getTransacao().rollback();
				throw new Exception("Múltiplos registros afetados.");
			}
		} catch (Exception e) {
			// Rollback failures are reported separately; either way the generic failure message
			// follows and the method returns without clearing or closing the form.
			try {
				getTransacao().rollback();
			} catch (Exception ex) {
				Util.erro("Falha ao salvar receita. Erro: " + e.getMessage(),
						"Erro ao salvar receita!");
				ex.printStackTrace();
			}
			Util.erro("Falha ao salvar registro.", e);
			return;
		}

		// Reached only after a successful commit, since every error path returns earlier.
		if (inserirNovo) {
			novoRegistro();
		} else {
			fechar();
		}
	}

	/**
	 * Busca a data do último lançamento de receita da competência.
	 */
	private String getData() {
		// Returns the latest REO date of the competence month for the organ and exercise,
		// converted by Util.parseSqlToBrDate; errors are reported and rethrown unchecked.
		String sql = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n"
				+ "WHERE TIPO = 'REO' AND EXTRACT(MONTH FROM DATA) = "
				+ Global.Competencia.mes + "\n" 
				+ "AND ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) 
				+ " AND ID_EXERCICIO = " + Global.exercicio;
		ResultSet qry = null;
		try {
			qry = this.getTransacao().createStatement().executeQuery(sql);
			qry.next();
			return Util.parseSqlToBrDate(qry.getDate(1));

		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
			throw new RuntimeException(exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (SQLException e) {
				Util.erro("Falha ao salvar receita. Erro: " + e.getMessage(),
						"Erro ao salvar receita!");
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Cria um novo registro
	 */
	private void novoRegistro() {
		// Switches to insertion for the next entry: the base key is cleared, fields emptied, a new
		// transaction started, and the previous date and default history restored, so consecutive
		// entries keep the same day. fornecedor_encontrado is reset because the creditor fields
		// were cleared.
		operacao = TipoOperacao.insercao;
		super.setValor(null);
		String dt_movimento = txtData.getText();
		Util.limparCampos(pnlCentro);
		novaTransacao();
		txtData.setText(dt_movimento);
		txtData.requestFocus();
		txtHistorico.setText(strHistoricoPadrao);
		fornecedor_encontrado = false;
	}

	@Override
	public void fechar() {
		// Base close first, then the callback, so the caller's action runs after the form is
		// closed.
		super.fechar();
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Accepts only a parseable date in the competence month and year; e.g. with competence month 3
	 * any April date is refused with a message naming the required month. Each failure shows its
	 * own dialog and returns false.
	 */
	private boolean isDataValida() {
		Date data;

		try {
			data = Util.parseBrStrToDate(txtData.getText());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Data digitada inválida!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (Util.getMes(data) != Global.Competencia.mes) {
			JOptionPane.showMessageDialog(null,	"O mês da data deve ser obrigatoriamente "+ Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (Util.getAno(data) != Global.Competencia.ano) {
			JOptionPane.showMessageDialog(null,"O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Requires a cash record for the date. With none, the user may open one through
	 * Global.cadastrarCaixa, after which the check runs again; declining blocks the save. With one
	 * found, a new entry gets its guide number refreshed, since obterNumeroGuia may depend on that
	 * record.
	 */
	private boolean isCaixaAberto() {
		String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "
				+ Global.exercicio
				+ " AND ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id)
				+ " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());

		int qtde;
		try {
			ResultSet qry = this.getTransacao().createEddyStatement().executeQuery(sql);
			qry.next();
			qtde = qry.getInt(1);
			qry.getStatement().close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		if (qtde == 0) {
			String[] opcoes = { "Sim", "Não" };
			// The dialog uses Sim and Não labels; only the first, returned as YES_OPTION, opens a
			// cash record.
			if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", 
					"Confirmação", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
				Global.cadastrarCaixa(acesso, txtData.getText());
				return isCaixaAberto();
			} else {
				return false;
			}
		} else if (operacao == TipoOperacao.insercao) {
			obterNumeroGuia();
		}
		return true;
	}

	private boolean convenioDoRecurso() {
		try {
			java.sql.Connection c = getTransacao();
			Valor valor = (Valor) txtReceita.getSelectedItem();
			String sql = "select ID_APLICACAO from CONTABIL_FICHA_RECEITA where ID_FICHA = " + valor.getValor()
					+ " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
					+ " and ID_EXERCICIO = " + Global.exercicio;
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			String id_aplicacao_ficha = rs.getString(1);

			rs.getStatement().close();

			sql = "select ID_APLICACAO, ID_RECURSO from CONTABIL_CONVENIO where ID_CONVENIO = "
					+ Util.quotarStr(Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()))
					+ " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			rs = c.createStatement().executeQuery(sql);
			rs.next();
			String id_aplicacao_conv = rs.getString(1);
			if (id_aplicacao_conv == null || id_aplicacao_conv.trim().length() == 0) {
				id_aplicacao_conv = rs.getString(2);
			}
			rs.getStatement().close();

			if (id_aplicacao_conv == null)
				return false;
			else
				return id_aplicacao_conv.substring(0, 2).equals(
						id_aplicacao_ficha.substring(0, 2));
		} catch (Exception ex) {
			Util.erro("Falha ao verificar recurso do convênio.", ex);
			return false;
		}
	}

	/**
	 * Runs checks in order and stops at the first that fails, each with its own message: date,
	 * cash record, ficha, account, history, then the ficha-dependent creditor, agreement, detail,
	 * authorization, contract and cession rules. The last branch turns a visible agreement panel
	 * with no agreement typed into a yes/no question whose answer decides the save.
	 */
	private boolean permitirSalvar() {
		boolean out = true;

		// Both are measured after removing the mask, so a field holding only mask characters
		// counts as not typed.
		boolean contratoDigitado = Util.desmascarar(txtContrato.getMask(),txtContrato.getText()).trim().length() != 0;
		boolean convenioDigitado = Util.desmascarar(txtConvenio.getMask(),txtConvenio.getText()).trim().length() != 0;

		if (!isDataValida()) { 
			out = false;
		} else if (!isCaixaAberto()) { 
			out = false; 
		}else if (txtReceita.getSelectedIndex() == -1) { 
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de receita!", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
 		} else if (txtConta.getSelectedIndex() == -1) { 
			JOptionPane.showMessageDialog(this, "É necessário selecionar um banco ou caixa!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		} else if (txtHistorico.getText().length() == 0) { 
			JOptionPane.showMessageDialog(this,"É necessário digitar um histórico!", "Atenção",	JOptionPane.WARNING_MESSAGE);
			out = false;
		} else {
			boolean fornecedorObrigatorio = isFornecedorObrigatorio();
			if (fornecedorObrigatorio && !fornecedor_encontrado) {
				Util.mensagemAlerta("É necessário selecionar um credor para a receita orçamentária!");
				out = false;
			} else {
				// isConvenioObrigatorio is evaluated again here, so its side effects on
				// txtConvenio, id_receita, isRedutor and isImovelObrigatorio apply before the
				// following branches read them.
				boolean convenioObrigatorio = isConvenioObrigatorio();
				if (convenioObrigatorio && !convenio_encontrado) {
					Util.mensagemAlerta("É necessário selecionar um convênio para a receita orçamentária!");
					out = false;
				} else if (isImovelObrigatorio&& txtImovel.getSelectedIndex() == -1) {
					Util.mensagemAlerta("É necessário selecionar uma conta!");
					out = false;
				} else if (!convenio_encontrado&& isFichaConvenio()) {
					Util.mensagemAlerta("Recurso da ficha exige cadastro de convênio. Contate a divisão de orçamento.");
					out = false;
				} else if (fornecedorObrigatorio && !isFornecedorAutorizado()) {
					out = false;
				} else if (contratoDigitado && !contratoExiste()) {
					Util.mensagemAlerta("O contrato digitado não está cadastrado!");
					out = false;
				} else if (convenioDigitado && !isAtivo()) {
					// convênio inativo não impede o salvamento nesta etapa
				} else if (!contratoDigitado && isContratoCessao()) {					
					Util.mensagemAlerta("Ficha está marcada como contrato cessão, favor informar número do contrato");
					out = false;
				} else if (convenioDigitado && !isAtivo()) {
					Util.mensagemAlerta("O convênio digitado não está ativo!");
					out = false;
				} else if (pnlConvenio.isVisible() && !convenioDigitado) {
					// The answer is the result: Sim saves without an agreement, Não stops the
					// save.
					out = Util.confirmado("A receita não está vinculada ao cadastro de convênios. Deseja continuar?");
				}

			}
		}
		// isFichaAtiva and isRecursoAtivo return true when the flag is N or no row is found, and
		// true blocks the save with the alert; a flag of S or null lets it through.
		if (out && isFichaAtiva()) {
			Util.mensagemAlerta("A ficha não está ativa, deseja continuar?");
			out = false;
		}
		if (out && isRecursoAtivo()) {
			Util.mensagemAlerta("O Recurso da ficha não está ativo, deseja continuar?");
			out = false;
		}
		return out;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * An empty number counts as not existing without a query; otherwise the count of matching
	 * contracts in the organ must be nonzero.
	 */
	private boolean contratoExiste() {
		String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();

		if (id.length() == 0) {
			return false;
		}

		boolean out = acesso.nItens("CONTABIL_CONTRATO",
				"ID_CONTRATO = " + Util.quotarStr(id)
				+ " and ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)) != 0;
		
		return out;

	}

	/**
	 * True when the agreement's ATIVO is S or when no agreement row matches; any other stored
	 * value gives false. The number is unmasked with the fixed agreement mask.
	 */
	private boolean isAtivo() {
		String sql = "select ativo\n" +
				"from contabil_convenio\n" +
				"where id_convenio = " + Util.quotarStr(Util.desmascarar("####/####", txtConvenio.getText()))+ "\n"+	        		
				"AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		try {
			qry = this.getTransacao().createStatement().executeQuery(sql);
			if (qry.next()) {
				// ATIVO equal to S is active; any other non-null value is inactive.
				if (qry.getString(1).equals("S")) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
			throw new RuntimeException(exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Returns true when the ficha's resource has IS_ATIVO N or when the ficha row is missing; S or
	 * null gives false. permitirSalvar blocks the save on true.
	 */
	private boolean isRecursoAtivo() {
		int idFicha = (Integer) ((Valor) txtReceita.getSelectedItem())
		.getValor();
		String sql = "SELECT R.IS_ATIVO \n" +
				"from CONTABIL_FICHA_RECEITA FR\n" +
				"INNER JOIN CONTABIL_RECURSO R ON FR.ID_APLICACAO = R.ID_RECURSO \n" +
				"where FR.ID_FICHA = " + idFicha +"\n" +
				"and FR.ID_EXERCICIO = "+Global.exercicio+"\n" +
				"and FR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);		
		ResultSet qry = null;
		try {
			qry = this.getTransacao().createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				if (qry.getString(1)!=null && qry.getString(1).equals("N")) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
			throw new RuntimeException(exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Same rule as isRecursoAtivo, applied to the ficha's own IS_ATIVO: N or no row gives true,
	 * which blocks the save.
	 */
	private boolean isFichaAtiva() {
		int idFicha = (Integer) ((Valor) txtReceita.getSelectedItem())
		.getValor();
		String sql = "SELECT FR.IS_ATIVO \n" +
				"from CONTABIL_FICHA_RECEITA FR\n" +
				"where FR.ID_FICHA = " + idFicha +"\n" +
				"and FR.ID_EXERCICIO = "+Global.exercicio+"\n" +
				"and FR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);		
		ResultSet qry = null;
		try {
			qry = this.getTransacao().createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				if (qry.getString(1)!=null && qry.getString(1).equals("N")) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} catch (SQLException exception) {
			Util.erro("Falha realizar consulta!", exception);
			throw new RuntimeException(exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Fills the creditor from the agreement: the first supplier of the organ whose CPF/CNPJ and
	 * type match the agreement's is written into the code field, then the name is resolved from
	 * whatever code the field holds, setting fornecedor_encontrado. No match leaves a previously
	 * typed code in place.
	 */
	private void preencheFornecedor() {
		String sql = "SELECT FIRST 1 f.ID_FORNECEDOR\n"
		+ "FROM CONTABIL_CONVENIO C\n"
		+ "INNER JOIN FORNECEDOR F ON F.CPF_CNPJ = C.CPF_CNPJ and F.ID_TIPO = C.ID_TIPO_FORNECEDOR "
		+ "and c.id_orgao = f.id_orgao\n"
		+ "WHERE C.ID_CONVENIO = "
		+ Util.quotarStr(Util.desmascarar(txtConvenio.getMask(), txtConvenio
				.getText())) + " and C.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		try {
			qry = this.getTransacao().createStatement().executeQuery(sql);
			if (qry.next()) {
				txtCodFornecedor.setText(qry.getString(1));
			}
		} catch (Exception exception) {
			Util.erro("Falha realizar consulta!", exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		if (Util.isInteger(txtCodFornecedor.getText())) {
			txtFornecedor.setText(buscarFornecedor(Integer
					.parseInt(txtCodFornecedor.getText())));
		} else {
			txtFornecedor.setText("");
			fornecedor_encontrado = false;
		}

	}
	
	/**
	 * Queues one message per e-mail address registered for the agreement. A value text starting
	 * with a minus sign produces a restitution message, any other a receipt; both quote the
	 * agreement's data, the value and the date as typed. Failures are reported, not thrown, since
	 * the entry is already committed when this runs.
	 */
	private void enviarEmail(String convenio) {
		try {

			java.sql.Connection c = acesso.novaTransacao();
			try {

				String sql = "select C.FINALIDADE, C.CONVENENTE,\n"
						+ "C.OBJETO, CE.EMAIL, C.ID_CONVENIO, C.ID_CODIGO FROM CONTABIL_CONVENIO C\n\n"
						+ "INNER JOIN CONTABIL_CONVENIO_EMAIL CE on C.ID_CONVENIO = CE.ID_CONVENIO AND C.ID_ORGAO = CE.ID_ORGAO\n"
						+ "WHERE C.ID_ORGAO = "
						+ Util.quotarStr(Global.Orgao.id)
						+ " AND C.ID_CONVENIO = " + Util.quotarStr(convenio);
				ResultSet rs = c.createStatement().executeQuery(sql);
				while (rs.next()) {
					// The sign is read from the text as typed; inverteValorRedutFundeb ran before
					// saving, so a reducing ficha normally produces a negative value here.
					if (txtValor.getText().startsWith("-")) {
						String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
								+ "<p><b>Convênio: </b>"
								+ rs.getString(1)
								+ "\n<br><b>Celebrado com: </b>"
								+ rs.getString(2)
								+ "\n<br><b>Objeto: </b>"
								+ rs.getString(3)
								+ "\n<br><b>Nº do Convênio: </b>"
								+ rs.getString(6)
								+ "\n<br><b>Nº Interno: </b>"
								+ Util.mascarar("####/####",
										rs.getString(5))
										+ "\n</p><br><p><b>At. Gestores, responsáveis e demais relacionados</b></p>\n"
										+ "<br><p>Comunicamos o lançamento de <b>Restituição</b> de Receita, no valor de R$ "
										+ txtValor.getText()
										+ ". A Restituição de Receita foi registrada na Contabilidade na data de "
										+ txtData.getText()
										+ ".</p>\n"
										+ "<br><p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
						salvarEmail(message,
								"Devolução Recursos de Convênio",
								rs.getString(4));
					} else {
						String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
								+ "<p><b>Convênio: </b>"
								+ rs.getString(1)
								+ "\n<br><b>Celebrado com: </b>"
								+ rs.getString(2)
								+ "\n<br><b>Objeto: </b>"
								+ rs.getString(3)
								+ "\n<br><b>Nº do Convênio: </b>"
								+ rs.getString(6)
								+ "\n<br><b>Nº Interno: </b>"
								+ Util.mascarar("####/####",
										rs.getString(5))
										+ "\n</p><br><p><b>At. Gestores, responsáveis e demais relacionados</b></p>\n"
										+ "<br><p>Comunicamos o lançamento de <b>recebimento</b> de receita, no valor de R$ "
										+ txtValor.getText()
										+ ". A receita foi registrada na Contabilidade na data de "
										+ txtData.getText()
										+ ".</p>\n"
										+ "<br><p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
						salvarEmail(message,
								"Recebimento Receita de Convênio",
								rs.getString(4));
					}
				}

			} finally {
				c.close();
			}
		} catch (Exception ex) {
			Util.erro("Falha ao efetuar consulta.", ex);
		}
	}

	/**
	 * Inserts the message into CONTABIL_EMAIL on its own connection. Commit and close sit in
	 * finally and run whether or not the insert succeeded; an exception is then reported, not
	 * thrown.
	 */
	private void salvarEmail(String mensagem, String assunto, String dest) {
		try {
			EddyConnection c = acesso.novaTransacao();
			try {
				int id_email = 0;
				if (!acesso.getSgbd().equals("sqlserver")) {
					id_email = Acesso.generatorFirebird(acesso.getEddyConexao(),"GEN_CONTABIL_EMAIL");
				}
				// sqlserver leaves REGEMAIL to the table; elsewhere the GEN_CONTABIL_EMAIL
				// generator value is listed first.
				String sql = "INSERT INTO CONTABIL_EMAIL ("
						+ (acesso.getSgbd().equals("sqlserver") ? "" : "REGEMAIL, ")
						+ "DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
						+ (acesso.getSgbd().equals("sqlserver") ? "" : id_email + ", ")
						+ "\n"
						+ Util.quotarStr(dest)
						+ ", "
						+ Util.quotarStr(assunto) + ",\n"
						+ Util.quotarStr(mensagem) + ")";
				c.createEddyStatement().executeUpdate(sql);

			} finally {
				c.commit();
				c.close();
			}
		} catch (Exception ex) {
			Util.erro("Falha ao inserir e-mail.", ex);
		}
	}

	/**
	 * método de validação que verifica se a receita possui redutor ou redutor do
	 * Fundeb
	 */
	private boolean isFichaRedutoraFundeb(String ficha) {
		// True when either REDUTOR or REDUTOR_FUNDEB of the ficha is S; a null or non-numeric code
		// gives false without querying, and a query error is reported and gives false. Example:
		// REDUTOR null with REDUTOR_FUNDEB S returns true.
		if (ficha == null || !Util.isInteger(ficha.trim())) {
			return false;
		}
		int idFicha = Integer.parseInt(ficha.trim());
		String sql = "SELECT redutor, REDUTOR_FUNDEB \n"
				+ "FROM dbo.contabil_ficha_receita\n"
				+ "WHERE id_orgao = "
				+ Util.quotarStr(Global.Orgao.id)
				+ "\n"
				+ "AND id_exercicio = "
				+ Global.exercicio
				+ "\n"
				+ "AND id_ficha = " + idFicha;

		ResultSet qry = null;
		try {
			qry = this.getTransacao().createStatement().executeQuery(sql);
			if (qry.next()) {
				
				
				// Null flags count as not S, so only an explicit S marks the ficha as reducing.
				boolean redutor = (qry.getString(1) != null ? (qry.getString(1)
						.equals("S") ? true : false) : false), redutFundeb = (qry
						.getString(2) != null ? (qry.getString(2).equals("S") ? true
						: false)
						: false);
				if (redutor || redutFundeb) {
					return true;
				}
			}

		} catch (Exception exception) {
			Util.erro("Falha realizar consulta da ficha! ", exception);
		} finally {
			try {
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	private void preencherComboReceita() {

		// Rebuilds the list only when a ficha code is present: a blank item first, then entries of
		// non-reducing fichas whose revenue code shares the selected ficha's first eight
		// characters and whose date is on or before the form date. Nothing is selected afterwards.
		if (!txtCodReceita.getText().trim().equals("")) {
			txtReceitaAnulada.removeAllItems();
			txtReceitaAnulada.addItem(new componente.CampoValor());
			// Account code read from txtCodConta; its integer value decides below whether the
			// account filter applies.
			int idConta = Util.extrairInteiro(txtCodConta.getText().trim());
			// The selected ficha's revenue code is cut to its first eight characters, the same
			// prefix the SQL compares.
			String idReceita = Funcao.getIdReceitaPelaFicha(getTransacao(), Util.extrairInteiro(txtCodReceita.getText()),
					Global.exercicio, Global.Orgao.id).substring(0, 8);

			String sql = "select distinct l.data, l.valor, l.id_lancto from contabil_ficha_receita fh\n"
					+ "inner join contabil_receita re on re.id_regreceita = fh.id_regreceita\n"
					+ "inner join contabil_lancto_receita l on l.id_ficha = fh.id_ficha "
					+ "and l.id_exercicio = fh.id_exercicio and l.id_orgao = fh.id_orgao\n"
					+ "where (fh.redutor is null or fh.redutor = 'N')\n\n"
					+ "and fh.id_exercicio = " + Global.exercicio + "\n"
					+ "and fh.id_orgao = " + Util.quotarStr(Global.Orgao.id)
					+ "\n" + "and substring (re.id_receita, 1, 8) = "
					+ Util.quotarStr(idReceita) + "\n"
					+ "and l.data <= "
					+ Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
					// A positive account code also restricts candidates to that account; cash (0)
					// or any value of 0 or less leaves them unfiltered.
					if (idConta > 0)  {
						sql = sql + "\n AND l.ID_CONTA = " + Util.extrairInteiro(txtCodConta.getText().trim());
					}
			try {
				EddyStatement stm = new EddyStatement(acesso.getEddyConexao(),	acesso.getSgbd());
				ResultSet rs = stm.executeQuery(sql);
				while (rs.next()) {
					// Label is date, dash, value; txtReceitaAnuladaFocusLost reads the date back
					// from the label's first ten characters, and aposSalvarRegistro reads the ID.
					String label = Util.extrairStr(rs.getDate("DATA")) + " - "
							+ Util.extrairStr(rs.getString("VALOR"));
					txtReceitaAnulada.addItem(new componente.CampoValor(label, Util.extrairStr(rs.getInt("ID_LANCTO"))));
				}
				rs.getStatement().close();
			} catch (Exception exception) {
				Util.erro("Falha realizar consulta!", exception);
			} finally {
				txtReceitaAnulada.setSelectedIndex(-1);
			}
		}
		
		// When editing, looks up the entry this one annuls through ID_LANCTO_ANULADO and
		// TIPO_LANCTO_ANULADO and selects an item with the same label and ID; the key parts are
		// concatenated as given, like in getTransfere.
		if (vlChavePrimaria != null) {
			String receitaAnulada = "";
			componente.CampoValor cvSelecionada = null;
			int i = 0;
			String sql = "select r.data, r.valor, r.id_lancto \n"
					+ " from CONTABIL_LANCTO_RECEITA A inner join CONTABIL_LANCTO_RECEITA R on R.TIPO = A.TIPO_LANCTO_ANULADO AND " +
					"R.ID_LANCTO = A.ID_LANCTO_ANULADO\n"
					+ " where A.ID_LANCTO = "+vlChavePrimaria[1]+"\n"
					+ " and A.TIPO = "+vlChavePrimaria[0]+"\n"
					+ " and A.ID_EXERCICIO = "+ Global.exercicio;
						
			try {
				EddyStatement stm = new EddyStatement(acesso.getEddyConexao(),	acesso.getSgbd());
				ResultSet rs = stm.executeQuery(sql);
				if (rs.next()) {
					receitaAnulada = Util.extrairStr(rs.getDate("DATA")) + " - "
							+ Util.extrairStr(rs.getString("VALOR"));
					receitaAnulada = receitaAnulada.trim();
				
					// Only a non-empty label produces a selection; an entry that annuls nothing
					// leaves the combo unselected.
					if (!receitaAnulada.equals("")) {
						cvSelecionada = new componente.CampoValor(receitaAnulada, Util.extrairStr(rs.getInt("ID_LANCTO")));
						txtReceitaAnulada.setSelectedItem(cvSelecionada);
					}
				}
				 
				rs.getStatement().close();
			} catch (Exception exception) {
				Util.erro("Falha realizar consulta!", exception);
			} 			
		}		
		
	}	
}
