/*
 * Swing form for adding or editing one row of CONTABIL_TIPO_CREDITO, keyed by ID_TIPOCRED, built
 * on the ModeloCadastro base, which receives the table, key column and key values in the
 * constructor. The constructor builds the widgets, registers pnlCorpo as the root panel for the
 * base, fills the type combo, then either clears the body for a new record or loads the stored
 * values of an existing one. salvar supplies the validation and camposExtrasInserir the generated
 * key, both as hooks for the base class. The two save buttons run the base's aplicar. On success
 * the form resets and may close, and fechar then notifies any registered Callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TipoCreditoCad extends ModeloCadastro {
    private Acesso acesso;
    private String[] chave_valor;
    /**
     * Records which save button started the current save: true for Salvar & Novo, false for Salvar
     * & Fechar.
     */
    private boolean _novoRegistro;
    private Callback callback;
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    /**
     * True only while the constructor is setting up the form, and set to false on both branches
     * once the fields are cleared or loaded.
     */
    private boolean iniciando = true;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel15;
    private JLabel jLabel25;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JTextField txtNome;
    private JTextField txtNumero;
    private JComboBox txtTipo;
    
    public TipoCreditoCad(Acesso acesso, String[] chave_valor) {
        // The key column passed here must match the column name that camposExtrasInserir uses for
        // the generated key.
        super(acesso, "CONTABIL_TIPO_CREDITO", new String[]{"ID_TIPOCRED"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        // setRoot must follow initComponents, because pnlCorpo only exists after it runs. The
        // combo is filled before any values are loaded, so it already holds its items when a
        // stored record is shown.
        setRoot(pnlCorpo);
        preencherCombos();
        // The base decides insert or edit mode from the key values it received; TituloExtra-style
        // callers pass null for a new record.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            // The number is not typed in for a new record, because camposExtrasInserir generates
            // the key.
            txtNumero.setEditable(false);
        } else {
            inserirValoresCampos();
            iniciando = false;
            // Shows the first key value in the number field; for example, a key of {"7"} displays
            // 7.
            txtNumero.setText(chave_valor[0]);
            txtNumero.setEditable(true);
        } 
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    private void novoRegistro() {
        // Drops the current key and empties the body so the form is ready for another entry.
        // Unlike insert mode in the constructor, the number field here stays editable and takes
        // focus.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
    }
    
    @Override
    public boolean salvar() {
        // The description is the only required field; a value of only spaces has a length above
        // zero and passes.
        boolean out = true;
        if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha extra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } 
        return out;
    }
    
    private void preencherAto() {
            // Each entry pairs a display text with a one-letter value: SOMAR goes with N and
            // DEDUZIR with S.
            txtTipo.addItem(new CampoValor("SOMAR","N"));
            txtTipo.addItem(new CampoValor("DEDUZIR","S"));
    }
    
    private void preencherCombos() {
        preencherAto();
    }
    
    public void antesInserir() {
    }
    
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] out = null;
        out = new CampoValor[1];
        // A fresh key is generated on every call, with an empty string as the third argument.
        int chave = acesso.gerarChave("CONTABIL_TIPO_CREDITO", "ID_TIPOCRED", "");
        // The key is turned into text with the key column name beside it; for example, a generated
        // 15 becomes the value "15" for ID_TIPOCRED.
        out[0] = new CampoValor(chave + "", "ID_TIPOCRED");
        return out;
    }
    
    public CampoValor[] camposExtrasSalvar() {
        // Returning null adds no extra fields when an existing record is saved.
        return null;
    }
    
    @Override
    public void fechar() {
        // The base closes first and the owner is notified afterwards, so the callback sees the
        // form already closed.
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
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtNome = new JTextField();
        txtNumero = new JTextField();
        txtTipo = new JComboBox<>();
        jLabel6 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the whole form gains focus, focus is passed on to the description field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(0, 102, 51));
        jLabel8.setText("Dados da Ocorrência");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                .add(pnlTopoLayout.createSequentialGroup()
                    .add(jLabel8)
                    .addContainerGap(362, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                    .add(jLabel8)
                    .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                    .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Código N°:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Descrição:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        // Of the three inputs, only txtNome and txtTipo get non-empty component names; txtNumero's
        // name is left empty.
        txtNome.setName("NOME");

        txtNumero.setName("");

        txtTipo.setFont(new Font("Dialog", 0, 11));
        txtTipo.setName("ANULACAO");

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Tipo Crédito:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel25)
                        .add(jLabel15)
                        .add(jLabel6))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                        .add(txtTipo, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel15)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel25)
                        .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(25, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath, so the image must be packaged under /img.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(btnIncluir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnSalvarFechar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, 62, Short.MAX_VALUE)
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
                        .add(btnIncluir)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }

    private void formFocusGained(FocusEvent evt) {
        // Puts the cursor in the description, the one field salvar requires.
        txtNome.requestFocus();
    }

    private void btnIncluirActionPerformed(ActionEvent evt) {
        // The flag is set before aplicar runs, so it already reflects this button during the save.
        _novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else {
            // A failed save is reported only when the base left a message; with a null message
            // nothing is shown and the form keeps its contents.
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            } 
        } 
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        _novoRegistro = false;
        if (aplicar()) {
            // The form is reset before fechar, so the callback receives a form already cleared of
            // the saved record.
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            } 
        } 
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Clicking the help label hands a fixed help-page address to Util.abrirURL.
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Tipos de Crédito");
    }

    /**
     * Empty hooks called by the base around updates; no extra work is done before or after
     * changing a record.
     */
    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
    }


}
