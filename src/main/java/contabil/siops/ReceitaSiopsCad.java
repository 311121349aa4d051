/*
 * Swing form for creating or editing one row of CONTABIL_RECEITA_SIOPS, keyed by receita code,
 * órgão and exercício, on top of a ModeloCadastro base configured with that table and key. The
 * constructor builds the widgets, then either clears the fields or loads the stored values. It
 * fills the órgão and exercício combos from CONTABIL_ORGAO and EXERCICIO and, for an existing
 * record, reselects the stored órgão and exercício. salvar validates the fields and checks that
 * the code is not already used for the chosen órgão and exercício, while camposExtrasSalvar
 * supplies those two combo values as extra columns. The buttons call aplicar and, on success,
 * either reset the form for a new entry or reset and close it, and closing runs the registered
 * callback.
 */
package contabil.siops;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReceitaSiopsCad extends ModeloCadastro {
	
	private Acesso acesso;
	/**
	 * Key values in the same order as the key columns passed to super; null means a new record.
	 * Index 0 is the receita code. The values are the SQL literals of the list's selection (for
	 * example "'1112000000'"), so the lookups paste them as they are.
	 */
	private String[] chave_valor;
	/**
	 * Callback run without arguments by fechar; it is a different type from the nested Callback
	 * declared below.
	 */
	private componente.Callback callback;
	public static abstract class Callback {
	   public abstract void acao(String valor);
	}
	private Callback callbackNovoRegistro;
	public void setCallbackNovoRegistro(Callback c) { callbackNovoRegistro = c; }

	/**
	 * The key array goes to super unchanged and is also kept here, because selecionarOrgao and
	 * selecionarExercicio read entries 0 to 2 of it directly.
	 */
	public ReceitaSiopsCad(Acesso acesso, String[] chave_valor) {
		super(acesso, "CONTABIL_RECEITA_SIOPS",
				new String[] { "ID_RECEITA_SIOPS", "ID_ORGAO", "ID_EXERCICIO" },
				chave_valor);
		this.acesso = acesso;
		this.chave_valor = chave_valor;
		// initComponents must run before setRoot, since pnlCorpo is null until it is created
		// there.
		initComponents();
		setRoot(pnlCorpo);
		if (isInsercao()) {
			Util.limparCampos(pnlCorpo);
		} else {
			inserirValoresCampos();
		}
		// The combos are filled after the field values are set, and the stored órgão and exercício
		// are selected only afterwards, because preencherOrgaos and preencherExercicios first
		// remove every item. With a null key the selectors are skipped, so the combos keep the
		// first item Swing selects when an empty list gets its first element.
		preencherCombos();
		if(this.chave_valor != null){
			selecionarOrgao();
			selecionarExercicio();
		}
	}
	
	/**
	 * Selects the combo item whose value equals the stored ID_ORGAO. The row is searched by
	 * receita code, órgão and exercício taken from the key. When no row
	 * matches, the combo is cleared to index -1. When a row exists but no item matches, the
	 * previous selection is kept.
	 */
	public void selecionarOrgao(){
		// Key entries are concatenated into the SQL as they are, except the exercício, which is
		// reduced to an integer by Util.extrairInteiro; any row found therefore carries the same
		// ID_ORGAO as the key.
		String sql = "SELECT ID_ORGAO\n"+
						"FROM CONTABIL_RECEITA_SIOPS \n"+
						"WHERE ID_EXERCICIO = "+Util.extrairInteiro(chave_valor[2])+"\n"+
						"AND ID_ORGAO = "+chave_valor[1]+"\n"+
						"AND ID_RECEITA_SIOPS = "+chave_valor[0];
		String orgao = "", valor = "";
		try{
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
			if(rs.next()){
				orgao = rs.getString("ID_ORGAO");
				for(int i=0; i<cbOrgao.getItemCount(); i++){
					CampoValor cv = (CampoValor)cbOrgao.getItemAt(i);
					valor = cv.getValor();
					if(valor != null){
						if(valor.equals(orgao)){
							cbOrgao.setSelectedIndex(i);
							break;
						}
					}
				}
			}else{
				// No stored row: leave no órgão selected, so salvar refuses to save until one is
				// chosen.
				cbOrgao.setSelectedIndex(-1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same lookup as selecionarOrgao, but compares exercícios as integers: each item's value goes
	 * through Util.extrairInteiro and items giving 0 are skipped, so a row with exercício 2015
	 * selects the item whose value is "2015". With no row the combo is cleared; with no matching
	 * item the previous selection stays.
	 */
	public void selecionarExercicio(){
		String sql = "SELECT ID_EXERCICIO\n"+
						"FROM CONTABIL_RECEITA_SIOPS \n"+
						"WHERE ID_EXERCICIO = "+Util.extrairInteiro(chave_valor[2])+"\n"+
						"AND ID_ORGAO = "+chave_valor[1]+"\n"+
						"AND ID_RECEITA_SIOPS = "+chave_valor[0];
		int valor = 0;
		try{
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
			if(rs.next()){
				int exercicio = rs.getInt("ID_EXERCICIO");
				for(int i=0; i<cbExercicio.getItemCount(); i++){
					CampoValor cv = (CampoValor)cbExercicio.getItemAt(i);
					valor = Util.extrairInteiro(cv.getValor());
					if(valor != 0){
						if(valor == exercicio){
							cbExercicio.setSelectedIndex(i);
							break;
						}
					}
				}
			}else{
				cbExercicio.setSelectedIndex(-1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The callback set here is run by fechar after the base class has closed the form.
	 */
	public void setCallback(componente.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Putting back a null key switches the form to insert mode, so the next save creates a new
	 * row, and the code field becomes editable again for the new entry.
	 */
	private void novoRegistro() {
		setChaveValor(null);
		Util.limparCampos(pnlCorpo);
		txtReceitaSiops.setEditable(true);
	}
	
	/**
	 * Checks for duplicates only in insert mode; edits always pass. The code is unmasked twice,
	 * the second time with the literal mask "#.#.##.##.##.##", which is the same mask set on
	 * txtReceitaSiops. Uniqueness is checked against the órgão and exercício chosen in the
	 * combos.
	 */
	public boolean unico() {
		if(isInsercao()){
		    String receita_siops = Util.desmascarar(txtReceitaSiops.getMask(), txtReceitaSiops.getText());
		    String sql = "SELECT COUNT(*) "
		    			+ "FROM CONTABIL_RECEITA_SIOPS "
		    			+ "WHERE ID_RECEITA_SIOPS = "+Util.quotarStr(Util.desmascarar("#.#.##.##.##.##", receita_siops))
			    		+ " AND ID_ORGAO = "+Util.quotarStr(Util.extrairStr(cbOrgao.getSelectedItem()))
		    			+ " AND ID_EXERCICIO = "+Util.extrairInteiro(Util.extrairStr(cbExercicio.getSelectedItem()));
		    // getPrimeiroValorInt reads the single COUNT(*) value; a count above zero means the
		    // code already exists for this órgão and exercício.
		    int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
		    if (qtd > 0)
		    	return false;
		}
		return true;
	}

	@Override
	public boolean salvar() {
		CampoValor cv = new CampoValor();

		if(Util.desmascarar(txtReceitaSiops.getMask(), txtReceitaSiops.getText()).trim().isEmpty()) {
			Util.mensagemAlerta("Digite uma receita!");
			return false;
		} else if (txtNomeReceita.getText().trim().isEmpty()) {
			Util.mensagemAlerta("informe o nome da receita");
			return false;
		} else if (cbOrgao.getSelectedIndex() == -1) {
			Util.mensagemAlerta("É necessário selecionar um Órgão!");
			return false;
		} else if (cbExercicio.getSelectedIndex() == -1) {
			Util.mensagemAlerta("É necessário selecionar um Exercício!");
			return false;
		} else if(!unico()) {
			Util.mensagemAlerta("Receita já cadastrada!");
			return false;
		}
		return true;
	}
	

	/**
	 * Returns two extra columns, ID_ORGAO and ID_EXERCICIO, taken from the combos through
	 * Util.extrairStr. When a combo has no selection, the órgão falls back to Global.Orgao.id and
	 * the exercício to Global.exercicio as a string.
	 */
	protected CampoValor[] camposExtrasSalvar() {
		CampoValor[] out = null;
		String orgao = Global.Orgao.id;
		String exercicio = Util.extrairStr(Global.exercicio);
		out = new CampoValor[2];
		if(cbOrgao.getSelectedIndex() != -1) {
			orgao = Util.extrairStr(cbOrgao.getSelectedItem());
		}
		out[0] = new CampoValor();
		out[0].setCampoValor("ID_ORGAO", orgao);
		if(cbExercicio.getSelectedIndex() != -1) {
			exercicio = Util.extrairStr(cbExercicio.getSelectedItem());
		}
		out[1] = new CampoValor();
		out[1].setCampoValor("ID_EXERCICIO", exercicio);
		return out;
	}

	@Override
	public void fechar() {
		super.fechar();
		if (callback != null) {
			callback.acao();
		}
	}
	
	private void preencherCombos() {
		preencherOrgaos();
		preencherExercicios();
	}

	/**
	 * Each item keeps ID_ORGAO as its value and shows "id - nome", so órgão 01 named Saúde appears
	 * as "01 - Saúde" while selecionarOrgao matches on "01". A query failure is printed and leaves
	 * whatever items were already added.
	 */
	private void preencherOrgaos() {
		cbOrgao.removeAllItems();
		String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO";
		try {
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
			while(rs.next()) {
				String orgao = rs.getString("ID_ORGAO");
				String nome_orgao = rs.getString("NOME");
				cbOrgao.addItem(new CampoValor(orgao, orgao+" - "+nome_orgao));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void preencherExercicios() {
		cbExercicio.removeAllItems();
		// Descending order puts the highest exercício first, which makes it the item selected by
		// default after filling; value and label are both the ID_EXERCICIO text.
		String sql = "SELECT ID_EXERCICIO FROM EXERCICIO \n"+
					 "ORDER BY 1 DESC";
		try {
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
			while(rs.next()) {
				String exercicio = rs.getString("ID_EXERCICIO");
				cbExercicio.addItem(new CampoValor(exercicio, exercicio));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
		

	private void initComponents() {

		jPanel1 = new JPanel();
		pnlTopo = new JPanel();
		jLabel8 = new JLabel();
		jSeparator6 = new JSeparator();
		pnlCentro = new JPanel();
		pnlCorpo = new JPanel();
		txtReceitaSiops = new EddyFormattedTextField();
		lblCodReceita = new JLabel();
		txtNomeReceita = new JTextField();
		lblNomeReceita = new JLabel();
		lblExercicio = new JLabel();
		lblOrgao = new JLabel();
		cbExercicio = new JComboBox();
		cbOrgao = new JComboBox();
		pnlBaixo = new JPanel();
		jSeparator5 = new JSeparator();
		btnSalvarFechar = new JButton();
		btnCancelar = new JButton();
		btnIncluir = new JButton();

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new BorderLayout());

		jPanel1.setLayout(new BorderLayout());

		pnlTopo.setBackground(new Color(250, 250, 250));

		jLabel8.setFont(new Font("Dialog", 1, 11));
		jLabel8.setText("Dados da Receita SIOPS");

		jSeparator6.setBackground(new Color(238, 238, 238));
		jSeparator6.setForeground(new Color(0, 102, 0));

		GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
		pnlTopo.setLayout(pnlTopoLayout);
		pnlTopoLayout.setHorizontalGroup(
			pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(pnlTopoLayout.createSequentialGroup()
				.addContainerGap()
				.add(jLabel8)
				.addContainerGap(364, Short.MAX_VALUE))
			.add(jSeparator6, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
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

		txtReceitaSiops.setFont(new Font("Dialog", 1, 11));
		txtReceitaSiops.setMask("#.#.##.##.##.##"); 
		// The component name equals ID_RECEITA_SIOPS, the first key column passed to super.
		txtReceitaSiops.setName("ID_RECEITA_SIOPS"); 

		lblCodReceita.setFont(new Font("Dialog", 1, 11));
		lblCodReceita.setText("Cód. Receita Siops:");

		txtNomeReceita.setFont(new Font("Dialog", 1, 11));
		txtNomeReceita.setName("NOME");

		lblNomeReceita.setFont(new Font("Dialog", 1, 11));
		lblNomeReceita.setText("Nome Receita:");

		lblExercicio.setFont(new Font("Dialog", 1, 11));
		lblExercicio.setText("Exercício:");

		lblOrgao.setFont(new Font("Dialog", 1, 11));
		lblOrgao.setText("Órgão:");

		// The combos get empty names; their values reach the saved row through camposExtrasSalvar.
		cbExercicio.setName(""); 
		cbOrgao.setName(""); 

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Two groups of label and field pairs: code and name start at the container gap, while the
		// exercício and órgão labels sit after a fixed 82-pixel indent. The code field is fixed at
		// 126 pixels and the exercício combo at 123, while the name field and órgão combo stretch.
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
					.add(pnlCorpoLayout.createSequentialGroup()
						.addContainerGap()
						.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
							.add(lblCodReceita)
							.add(GroupLayout.TRAILING, lblNomeReceita))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
							.add(txtNomeReceita)
							.add(pnlCorpoLayout.createSequentialGroup()
								.add(txtReceitaSiops, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
								.add(0, 0, Short.MAX_VALUE))))
					.add(pnlCorpoLayout.createSequentialGroup()
						.add(82, 82, 82)
						.add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
							.add(lblExercicio)
							.add(lblOrgao))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
							.add(cbOrgao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(pnlCorpoLayout.createSequentialGroup()
								.add(cbExercicio, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
								.add(0, 239, Short.MAX_VALUE)))))
				.addContainerGap())
		);
		// Vertically the rows run code, name, exercício, then órgão, with a fixed 18-pixel gap
		// before the órgão row.
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblCodReceita)
					.add(txtReceitaSiops, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.UNRELATED)
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(txtNomeReceita, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
					.add(lblNomeReceita))
				.addPreferredGap(LayoutStyle.UNRELATED)
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(cbExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lblExercicio))
				.add(18, 18, 18)
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(cbOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lblOrgao))
				.addContainerGap(37, Short.MAX_VALUE))
		);

		pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

		jPanel1.add(pnlCentro, BorderLayout.CENTER);

		pnlBaixo.setBackground(new Color(255, 255, 255));

		jSeparator5.setBackground(new Color(238, 238, 238));
		jSeparator5.setForeground(new Color(0, 102, 0));

		btnSalvarFechar.setBackground(new Color(204, 204, 204));
		btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
		// Mnemonics give Alt+F for save and close, Alt+C for cancel and Alt+O for save and new.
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
		// Buttons are right-aligned in the order Salvar & Novo, Salvar & Fechar, Cancelar, with
		// Cancelar fixed at 95 pixels wide.
		pnlBaixoLayout.setHorizontalGroup(
			pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(jSeparator5, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
			.add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(btnIncluir)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(btnSalvarFechar)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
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
					.add(btnIncluir))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

		add(jPanel1, BorderLayout.CENTER);

	}

	private void formFocusGained(FocusEvent evt) {

	}

	/**
	 * Saves through the base class's aplicar and, on success, clears the form for another entry.
	 * On failure the error dialog appears only when the base class has a message recorded.
	 */
	private void btnIncluirActionPerformed(ActionEvent evt) {
		if (aplicar()) {
			novoRegistro();
		} else if (getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	/**
	 * The form is reset to insert mode before closing, and fechar then runs the callback.
	 */
	private void btnSalvarFecharActionPerformed(ActionEvent evt) {
		if (aplicar()) {
			novoRegistro();
			fechar();
		} else if (getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}


	/**
	 * Widgets are created in initComponents, so they stay null until the constructor has called
	 * it.
	 */
	private JButton btnCancelar;
	private JButton btnIncluir;
	private JButton btnSalvarFechar;
	private JComboBox cbExercicio;
	private JComboBox cbOrgao;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JSeparator jSeparator5;
	private JSeparator jSeparator6;
	private JLabel lblCodReceita;
	private JLabel lblExercicio;
	private JLabel lblNomeReceita;
	private JLabel lblOrgao;
	private JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlCorpo;
	private JPanel pnlTopo;
	private JTextField txtNomeReceita;
	private EddyFormattedTextField txtReceitaSiops;
}
