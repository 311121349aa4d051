/*
 * Data entry form for one row of CONTABIL_FINALIDADE_OBN, used both for insert (null key) and for
 * edit (a key holding ID_FINALIDADE). The constructor builds the Swing panels, hands pnlCorpo to
 * the base class with setRoot, and then either clears the fields or loads the stored values. Both
 * save buttons call aplicar(), and salvar() holds the checks on code, short form and purpose text,
 * including a database count that keeps CODIGO unique. Before insert, antesInserir may fill the id
 * from a generator. After insert, aposInserir reports the new code to callbackNovoRegistro, and
 * fechar() fires the plain callback that the search screen uses to restore its grid.
 */
package contabil.finalidadeobn;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FinalidadeObn601Cad extends ModeloCadastro {

    /**
     * Listener for newly inserted rows, separate from componente.Callback; it receives the text of
     * the code field when aposInserir runs.
     */
    public static abstract class Callback { public abstract void acao(String valorDistintivo); }
    
    private Acesso acesso;
	/**
	 * Keeps the key array given to the constructor; novoRegistro resets the base key through
	 * setChaveValor, not through this field.
	 */
	private String[] chave_valor;
	/**
	 * Set by the opening screen and fired on every fechar call, so it runs after Cancelar and
	 * after Salvar & Fechar alike.
	 */
	private componente.Callback callback;
	private Callback callbackNovoRegistro;
        
	public void setCallbackNovoRegistro(Callback callbackNovo) { 
		this.callbackNovoRegistro = callbackNovo;
	}

    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel25;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JTextField txtAbrev;
    private EddyFormattedTextField txtCod;
    private JTextArea txtFinalidade;
    private JLabel txtIdFinalidade;
    
    
    public FinalidadeObn601Cad(Acesso acesso, String[] chaveValor) {
        super(acesso, "CONTABIL_FINALIDADE_OBN", new String[] { "ID_FINALIDADE" }, chaveValor);
        this.acesso = acesso;
        this.chave_valor = chaveValor;
        // initComponents must run before setRoot and before the fields are filled, since it is
        // what creates pnlCorpo and every field.
        initComponents();
        setRoot(pnlCorpo);
        // On edit, chaveValor[0] is the ID_FINALIDADE shown in the read-only label, and the
        // remaining fields come from inserirValoresCampos.
        if (isInsercao()) Util.limparCampos(pnlCorpo);
        else {
            txtIdFinalidade.setText(chaveValor[0]);
            inserirValoresCampos();
        }
        
        
        
    }

	public void setCallback(componente.Callback callback) {
		this.callback = callback;
	}

    /**
     * Resets the form for another insert after Salvar & Novo: the key becomes null, all fields
     * under pnlCorpo are cleared, and the code field is made editable and focused again.
     */
    private void novoRegistro() {
    	setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtCod.setEditable(true);
        txtCod.setFocusable(true);
        txtCod.requestFocus();
    }
    
    /**
     * Uniqueness of the code is checked on insert and on edit; on edit the row being edited is
     * left out of the count.
     */
    public boolean unico() {

        // CODIGO is appended without quotes, which is why salvar runs its numeric check before
        // calling this. For example, editing ID 7 with code 12 gives WHERE CODIGO = 12 AND
        // ID_FINALIDADE <> 7, and a count of 0 means no other row uses code 12.
        String sql = "SELECT COUNT(*) FROM CONTABIL_FINALIDADE_OBN WHERE CODIGO = "+txtCod.getText();
        if (!isInsercao()) sql += " AND ID_FINALIDADE <> "+txtIdFinalidade.getText();

        int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(),sql);

        // Any count above zero, including several rows already sharing the code, makes the method
        // return false.
        if (qtd > 0) return false;
        return true;
    }
       
    
    @Override
    public boolean salvar() {
        
    	// Checks run in this order and stop at the first failure, each with its own alert: empty
    	// code, non-numeric code, empty short form, empty purpose, then the uniqueness query. The
    	// query is only reached once the code is known to be non-empty and numeric.
    	if (txtCod.getText().trim().isEmpty()) {
    		Util.mensagemAlerta("Digite um código!");
    		return false;
    	}
    	
    	if (!Util.isNumeric(txtCod.getText().trim())) {
    		Util.mensagemAlerta("Digite um código válido!");
    		return false;
    	}
    	
    	if (txtAbrev.getText().trim().isEmpty()) {
    		Util.mensagemAlerta("Digite uma forma abreviada!");
    		return false;
    	}
    	
    	if (txtFinalidade.getText().trim().isEmpty()) {
    		Util.mensagemAlerta("Digite uma finalidade!");
    		return false;
    	}
    	
    	if (!unico()) {
        	Util.mensagemAlerta("O código já está cadastrado!");
        	return false;
    	}
        
    	return true;
    }

	@Override
	public void antesInserir() {
        
        // Outside SQL Server the next id is taken from the GEN_CONTABIL_FINALIDADE generator and
        // shown in the label; under sqlserver the label is left unchanged.
        if (!acesso.getSgbd().equals("sqlserver"))
            txtIdFinalidade.setText(String.valueOf(Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_FINALIDADE")));
	}
    
    @Override
    public void fechar() {
        // super.fechar() runs before the callback, so the search screen removes and refreshes the
        // form only after the base close work is done.
        super.fechar();
    	if (callback != null) callback.acao();
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">                          
    private void initComponents() {
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtCod = new EddyFormattedTextField();
        jScrollPane1 = new JScrollPane();
        txtFinalidade = new JTextArea();
        jLabel16 = new JLabel();
        txtAbrev = new JTextField();
        jLabel7 = new JLabel();
        txtIdFinalidade = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();

        // When the form itself gains focus, as after the search screen calls requestFocus, focus
        // is passed on to the code field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 250));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setText("Dados da Finalidade OBN601");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(283, Short.MAX_VALUE))
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Código:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Finalidade:");

        txtCod.setFont(new Font("Dialog", 0, 11));
        // The names CODIGO and FINALIDADE match the column names read by the search screen's grid
        // SQL.
        txtCod.setName("CODIGO"); // NOI18N

        txtFinalidade.setColumns(20);
        txtFinalidade.setFont(new Font("Dialog", 0, 11));
        txtFinalidade.setRows(5);
        txtFinalidade.setName("FINALIDADE"); // NOI18N
        jScrollPane1.setViewportView(txtFinalidade);

        jLabel16.setFont(new Font("Dialog", 0, 11));
        jLabel16.setText("Número:");

        txtAbrev.setName("ABREV"); // NOI18N

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Forma Abreviada:");

        // The id is shown in a JLabel, so it cannot be typed; it is set by the constructor on edit
        // or by antesInserir on insert.
        txtIdFinalidade.setFont(new Font("Dialog", 0, 11));
        txtIdFinalidade.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel25)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel16)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtIdFinalidade, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel15)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtCod, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtAbrev, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtIdFinalidade, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtAbrev, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel25)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        // Mnemonics are F for Salvar & Fechar, C for Cancelar and O for Salvar & Novo.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(115, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>                        

    private void formFocusGained(FocusEvent evt) {                                 
        txtCod.requestFocus();
    }                                

    /**
     * Salvar & Novo: after a successful aplicar the form stays open and is reset by novoRegistro
     * for the next entry.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {                                           
        if (aplicar()) {
            novoRegistro();
        } else {
            // An error dialog appears only when getUltimaMsgErro returns a message; otherwise
            // nothing further is shown here.
            if (getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());            
        }
    }                                          

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        // Cancel closes without saving, but fechar still fires the callback, so the search screen
        // reloads its grid anyway.
        fechar();
    }                                           

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {                                                
        if (aplicar()) {
            // novoRegistro clears the fields before fechar, so the form closes empty and the
            // callback then refreshes the grid.
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());            
        }
    }                                               

    @Override
    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
    }

    @Override
    protected void aposInserir() {
        // Passes the code text, not the id, to the listener; nothing happens when no listener was
        // set.
        if (callbackNovoRegistro != null) callbackNovoRegistro.acao(txtCod.getText());
    }



}
