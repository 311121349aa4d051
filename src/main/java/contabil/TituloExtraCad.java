/*
 * Provides a Swing form for creating and editing records of the CONTABIL_TITULO_EXTRA table, keyed
 * by ID_TITULO, on top of the ModeloCadastro base class. The constructor builds the widgets and
 * hands pnlCorpo to the base class as the root. It then either clears the fields for an insertion
 * or loads the existing values. The buttons save through the base class's aplicar, and salvar is
 * the form's own check that a description was typed. After a successful save the key is reset to
 * null so the form can take a new record, and closing the form fires an optional Callback so the
 * caller can react.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import javax.swing.JOptionPane;

public class TituloExtraCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * The key values this form was opened with; the base constructor receives the same array.
     */
    private String[] chave_valor;
    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar just before aplicar runs,
     * recording which button started the save.
     */
    private boolean _novoRegistro;
    /**
     * Optional listener notified from fechar; while it is null, closing notifies no one.
     */
    private Callback callback;
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    private boolean iniciando = true;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtNumero;

    /**
     * The order matters: initComponents must create pnlCorpo before setRoot receives it, and the
     * text fields must exist before they are cleared or filled. Whether the form starts empty or
     * loaded depends on isInsercao from the base class, which was given chave_valor just above.
     */
    public TituloExtraCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_TITULO_EXTRA", new String[]{"ID_TITULO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;


        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
        } else {
            inserirValoresCampos();
            iniciando = false;
        }
    }

    /**
     * A later call replaces the earlier listener; only the last one set is notified when the form
     * closes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for another record after a save. Clearing the key with setChaveValor(null)
     * keeps the next save from addressing the record just written, and the number field is made
     * editable and focused so the user can type a new code.
     */
    private void novoRegistro() {
        // Cria um novo campo chave sem valor
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
    }

    /**
     * Validation hook that returns false to refuse the save. Only an empty description is
     * rejected; a description of spaces has a length above zero and passes, and the number field
     * is not checked here.
     */
    @Override
    public boolean salvar() {
        if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha extra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private void preencherCombos() {
    }

    public void antesInserir() {
    }

    /**
     * Returns null; this form builds no CampoValor pairs of its own for an insert.
     */
    public CampoValor[] camposExtrasInserir() {
        return null;
    }

    /**
     * Returns null; this form builds no CampoValor pairs of its own for a save.
     */
    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * The base close runs first and the callback second, so the listener acts after the form's own
     * closing work; with no callback set, only the base close happens.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void limparFichaExtra() {

        txtNumero.setText("");
        txtNome.setText("");
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        txtNumero = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        // Whenever the form itself gains focus, focus is passed on to the number field through
        // formFocusGained.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labTitulo.setText("Dados do Título Extra");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The separator starts at 420 px and stretches with the panel, while the title keeps its
        // own width and is followed by a gap that starts at 296 px and can grow.
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(labTitulo)
                .addContainerGap(296, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Código N°:");

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel25.setText("Descrição:");

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // The component name equals a column name, like ID_TITULO on txtNumero below, which
        // matches the key column given to the base constructor.
        txtNome.setName("NOME"); // NOI18N

        txtNumero.setName("ID_TITULO");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels share one column and fields another, 31 px apart; txtNumero stays at 88 px while
        // txtNome starts at 305 px and widens with the panel.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel25)
                    .add(jLabel15))
                .add(31, 31, 31)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label and field pair is aligned on the text baseline, each field 21 px tall, with a
        // gap of at least 44 px below that can grow.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel15))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(44, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The buttons run left to right as Salvar & Novo, Salvar & Fechar and Cancelar (fixed at
        // 95 px); the help link sits in a parallel group and is pushed right by a gap that starts
        // at 357 px.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(77, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(357, Short.MAX_VALUE)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        // The help link has its own parallel group, 14 px from the top, so it shares the button
        // row's band instead of adding a row below it.
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(14, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Redirects focus so the number field is ready for typing whenever the form is shown or
     * focused again.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtNumero.requestFocus();
    }

    /**
     * Save and keep the form open: on success the form resets for a new record. On failure the
     * base class's last error message, if there is one, is shown; when aplicar fails with no
     * message set, nothing more is reported here.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
        _novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Closes without saving; fechar still notifies the callback if one is set.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Save and close: on success the key is reset through novoRegistro before fechar runs, and
     * fechar also fires the callback. On failure the form stays open and the last error, if
     * present, is shown.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        _novoRegistro = false;
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());

        }
    }

    /**
     * Opens the help page for this form by passing a fixed address to Util.abrirURL.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://docs.example/helpwiki/index.php/Contabilidade/Cadastro de Títulos Extras");
    }

    /**
     * Empty hook from the base class; this form does nothing before an update.
     */
    protected void antesAlterar() {
    }

    /**
     * Empty hook from the base class; this form does nothing after an update.
     */
    @Override
    protected void aposAlterar() {
    }
}
