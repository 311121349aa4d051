/*
 * Swing form for creating or editing one row of the CONTABIL_BANCO table, built on ModeloCadastro
 * with ID_BANCO as the key. A constructor builds the components and fills the boleto combo. When
 * isInsercao reports an existing row, it loads that row into the fields and shows the first key
 * value in the read-only Id field. Both save buttons call the inherited aplicar; afterwards Salvar
 * & Fechar closes the form, Salvar & Novo clears it for another entry, and Cancelar only closes.
 * salvar holds the field checks, camposExtrasInserir supplies a newly generated ID_BANCO for
 * inserts, and closing runs the optional callback before the form removes itself from its parent.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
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
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The table name and key column passed to super in both constructors must stay in step with the
 * literals used in camposExtrasInserir and in the IDENTITY_INSERT statements.
 */
public class BancoCad extends ModeloCadastro{
    
	/**
	 * Connection helper used both to generate ID_BANCO values and to tell whether the database is
	 * SQL Server before saving.
	 */
	private Acesso acesso;
	/**
	 * Optional hook run by fechar before the form is hidden; while null, closing notifies no one.
	 */
	private Callback callback;
	/**
	 * Screen that fechar redisplays after this form is removed; when null that step is skipped.
	 */
	private Banco principal;
	/**
	 * Key values this form was opened with, as handed to the second constructor; stays null when
	 * the first constructor is used.
	 */
	private String[] chave_primaria_valor;
        
        
    /**
     * Builds a blank form with no key values. Unlike the other constructor it neither calls
     * setRoot nor loads a row, so txtIdSistema stays empty.
     */
    public BancoCad (Acesso a) {
		super (a, "CONTABIL_BANCO",new String[] {"ID_BANCO"}, null);
		initComponents();
		this.acesso = a;
		preencherCombo();
	}

/**
 * Opens the form for the given key values. Order matters: the components must exist before
 * setRoot, preencherCombo and the field load run. The combo is also filled before
 * inserirValoresCampos, so its items are present when stored values are put back.
 */
public BancoCad (Acesso a,String[] chaves) {
		super (a, "CONTABIL_BANCO",new String[] {"ID_BANCO"}, chaves);
		initComponents();
		setRoot(pnlCentro);
		this.acesso = a;
		this.chave_primaria_valor = chaves;
		preencherCombo();
		super.setChaveValor(chaves);
		// Only an existing row is loaded; for an insertion the fields stay blank.
		if (!isInsercao()) {
			inserirValoresCampos();
		}

		// Example: chaves {"15"} shows 15, while a null or empty array shows an empty field
		// instead of indexing past the end.
		txtIdSistema.setText(chaves != null && chaves.length != 0? chaves[0] : "");
		
	}


/**
 * Hides the panel and detaches it from its container; the parent check lets a form that was never
 * added close without a NullPointerException.
 */
private void dispose () {		
		this.setVisible(false);
		if(this.getParent() != null) {
			this.getParent().remove(this);		
		}
	}

/**
 * The callback runs first, while the form is still attached and visible. principal is shown last,
 * so it reappears only after this form has been removed.
 */
public void fechar () {		
		if(getCallback() != null){
			getCallback().acao();				
		}		
		dispose ();
		if(principal != null) {
			principal.exibirPanel();
		}		

	}

/**
 * Returns false at the first failing rule, checked in order: code filled, name filled, then the
 * code accepted by syriria.validar.Banco.isBancoValido. Each failure shows exactly one message, so
 * the user sees one problem at a time.
 */
public boolean salvar () {
		boolean out = true;
		if (txtCodigo.getText().length() == 0 ) {
 		   JOptionPane.showMessageDialog(this, "É necessário digitar um código para o banco", "Atenção", JOptionPane.WARNING_MESSAGE);
 		   out = false;
		} else if (txtNome.getText().length() == 0 ) {
			JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o banco", "Atenção", JOptionPane.WARNING_MESSAGE);
			out = false;
		} else if(!syriria.validar.Banco.isBancoValido(new Integer(txtCodigo.getText()))){
                    Util.mensagemAlerta("Código do banco inválido!");
                    out = false;
            }
		return out;
	}

/**
 * Adds three pairs, the first of them empty, so the combo can be left with no boleto choice. Must
 * run after initComponents, which creates txtBoleto.
 */
private void preencherCombo(){
		txtBoleto.addItem(new CampoValor("", ""));
		txtBoleto.addItem(new CampoValor("Nossa caixa", "NOSSA CAIXA"));
		txtBoleto.addItem(new CampoValor("Santander Banespa", "SANTANDER BANESPA"));
	}

/**
 * Resets the form after a successful Salvar & Novo. It clears the centre panel's fields, puts the
 * cursor in the bank code field and sets the key value to null, so the form no longer points at
 * the record just saved.
 */
private void novoRegistro(){
		Util.limparCampos(pnlCentro);
	        txtCodigo.requestFocus();	   	
		super.setChaveValor(null);
	}

/**
 * Extra value added on insert: one pair of a key from acesso.gerarChave for
 * CONTABIL_BANCO.ID_BANCO and the name ID_BANCO. The + "" turns the generated key into a String.
 * Each call requests a new key.
 */
protected CampoValor[] camposExtrasInserir(){
		CampoValor[] out = new CampoValor[1];
		
		out[0] = new CampoValor(acesso.gerarChave("CONTABIL_BANCO", "ID_BANCO","") + "", "ID_BANCO");
		
		return out;
	}



    
    /**
     * Builds three stacked panels: a title bar at NORTH, the data fields at CENTER and the button
     * bar at SOUTH.
     */
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtIdSistema = new EddyNumericField();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        txtCodigo1 = new EddyNumericField();
        jLabel5 = new JLabel();
        txtCodigo = new EddyNumericField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtBoleto = new JComboBox<>();
        jLabel9 = new JLabel();
        txtConvenio = new EddyNumericField();
        jLabel10 = new JLabel();
        eddyFormattedTextField1 = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        jSeparator7 = new JSeparator();
        labAjuda1 = new EddyLinkLabel();

        // Focus that lands on the form itself is passed on to the bank code field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel8.setForeground(new Color(23, 135, 202));
        jLabel8.setText("Dados do Banco");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 166, 255));

        // Title bar: the separator spans the full width, while the label sits at the left with a
        // flexible gap after it.
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(428, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("Id. sistema:");

        // Read-only, since it only displays the key set by the constructor; it is also the only
        // input with a blank name.
        txtIdSistema.setEditable(false);
        txtIdSistema.setDecimalFormat("");
        txtIdSistema.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtIdSistema.setIntegerOnly(true);
        txtIdSistema.setName("");

        jLabel4.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel4.setText("Nome:");

        txtNome.setFont(new Font("Dialog", Font.BOLD, 11));
        // Each input is given an upper-case name (NOME, FEBRABAN, COD_BANCO, BOLETO,
        // COD_CONVENIO_FEBRABAN, COD_ISPB), the same style as the ID_BANCO key column.
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new Dimension(69, 21));

        txtCodigo1.setDecimalFormat("");
        txtCodigo1.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCodigo1.setIntegerOnly(true);
        txtCodigo1.setName("FEBRABAN");

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("Febraban:");

        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCodigo.setIntegerOnly(true);
        // txtCodigo carries COD_BANCO, the value that salvar checks; txtCodigo1 is the input named
        // FEBRABAN.
        txtCodigo.setName("COD_BANCO");

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Cód. do banco:");

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("Boleto bancário:");

        txtBoleto.setBackground(new Color(250, 250, 250));
        txtBoleto.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBoleto.setName("BOLETO");

        jLabel9.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel9.setText("Cód. convênio OP:");

        txtConvenio.setDecimalFormat("");
        txtConvenio.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtConvenio.setIntegerOnly(true);
        txtConvenio.setName("COD_CONVENIO_FEBRABAN");

        jLabel10.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel10.setText("Ispb:");

        eddyFormattedTextField1.setHorizontalAlignment(SwingConstants.RIGHT);
        eddyFormattedTextField1.setToolTipText("");
        // Right-aligned field with an eight-position mask, named COD_ISPB.
        eddyFormattedTextField1.setMask("########");
        eddyFormattedTextField1.setName("COD_ISPB");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Centre layout, row by row: Id and bank code, then Febraban and boleto, then the name
        // across the full width, then convênio and Ispb side by side.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtBoleto, 0, 278, Short.MAX_VALUE))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel4)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(txtIdSistema, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                            .add(jLabel3)
                                            .add(jLabel5))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel7)
                                            .add(jLabel6)
                                            .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                    .add(jLabel9))
                                .add(24, 24, 24)
                                .add(jLabel10)
                                .add(0, 0, Short.MAX_VALUE)))
                        .add(166, 166, 166))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(eddyFormattedTextField1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        // The vertical group fixes the first three rows of inputs at 25 pixels high and the last
        // row's two fields at 21, and leaves 81 pixels below them.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jLabel6))
                .add(8, 8, 8)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtIdSistema, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(txtBoleto, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(jLabel10))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(eddyFormattedTextField1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(81, 81, 81))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(250, 250, 250));
        btnSalvar.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Mnemonics: Alt+F for Salvar & Fechar, Alt+C for Cancelar, Alt+O for Salvar & Novo.
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(250, 250, 250));
        btnIncluir.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 166, 255));

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath, so /img/ajuda_16.png must be bundled with the
        // classes for this line to build the label.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Button bar: the three buttons sit at the left, and a stretchable gap of at least 116
        // pixels pushes Ajuda to the right edge.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 116, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Keeps the bank code field as the entry point whenever the form gains focus.
     */
    private void formFocusGained(FocusEvent evt) {
        txtCodigo.requestFocus();
    }

    /**
     * Saves and keeps the form open. On success the form is reset for another bank. On failure an
     * error dialog appears only if the base class recorded a message; otherwise nothing more is
     * shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if(aplicar()){
			novoRegistro();
		}else if(getUltimaMsgErro() != null){
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
    }

    /**
     * Closes without saving; the callback still runs.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Saves and closes. SET IDENTITY_INSERT is issued only when acesso reports SQL Server, ON
     * before aplicar and OFF after it. A SQLException inside the block is only logged and skips
     * the rest of the block. If the ON statement throws, the save is not attempted and the form
     * stays open.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        try {
            // on SQL Server, explicit values for the identity column need IDENTITY_INSERT enabled
            if (acesso.isSqlServer()) {
                acesso.getEddyConexao().createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_BANCO ON",false);
            }
            if(aplicar()){
                fechar();
            }else if(getUltimaMsgErro() != null){
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
            // Reached after both success and failure of aplicar, so once a save attempt finishes
            // normally the setting does not stay on.
            if (acesso.isSqlServer()) {
                acesso.getEddyConexao().createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_BANCO OFF",false);
            }
        } catch (SQLException ex) {
            Logger.getLogger(BancoCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the Cadastro de Bancos help page through Util.abrirURL when Ajuda is clicked.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Bancos");
    }

    /**
     * btnIncluir and labAjuda1 are public, so code outside the form can reach them; the other
     * components are private.
     */
    private JButton btnCancelar;
    public JButton btnIncluir;
    private JButton btnSalvar;
    private EddyFormattedTextField eddyFormattedTextField1;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    /**
     * Raw JComboBox that holds the CampoValor items added by preencherCombo.
     */
    private JComboBox txtBoleto;
    private EddyNumericField txtCodigo;
    private EddyNumericField txtCodigo1;
    private EddyNumericField txtConvenio;
    private EddyNumericField txtIdSistema;
    private JTextField txtNome;

    /**
     * Returns the hook that fechar runs; null unless setCallback was called.
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the form is closed for the hook to take effect; passing null turns it
     * off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
}
