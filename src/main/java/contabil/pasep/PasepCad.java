/*
 * Builds a Swing form for creating and editing one row of CONTABIL_PASEP, using the ModeloCadastro
 * base for loading and saving. The user writes a calculation expression that can hold
 * revenue-group tokens of the form _NAME_. Verifying the expression turns each known token into a
 * parser variable holding that group's monthly sum of revenue postings, evaluates it, shows the
 * result and lists the amount per revenue code. Saving first validates the name, the expression,
 * the chosen ficha and the expression's evaluation; the base then gets extra columns from
 * camposExtrasInserir and camposExtrasSalvar. The constructor fills both combos before loading an
 * existing record's values.
 */
package contabil.pasep;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.MathParserFactory;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;
import contabil.empenho.DlgPesquisarFicha;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor for one PASEP entry; state shared between methods lives in the fields below, and the
 * Swing fields are created in initComponents.
 */
public class PasepCad extends ModeloCadastro
{
	/**
	 * Database handle, also given to the base class; every query and update in this class goes
	 * through it.
	 */
	private Acesso acesso;
	/**
	 * Key values of the record being edited, or null for a new one; only index 0 is read, as the
	 * ID_PASEP number.
	 */
	private String[] chave_valor;
	private Callback callback;
	/**
	 * Taken from the key in the constructor, or from the GEN_PASEP generator in
	 * camposExtrasInserir when a new row is inserted.
	 */
	private int id_pasep;
	/**
	 * True only while txtCodFichaKeyReleased moves the combo selection, so txtFichaActionPerformed
	 * does not write the code back into the field being typed.
	 */
	private boolean mudando_valor = false;
	/**
	 * Raised during construction and during novoRegistro while fields are filled or cleared, then
	 * lowered again.
	 */
	private boolean iniciando     = true;
	/**
	 * Maps each token text "_NAME_" to its revenue group id. Filled by preencherVariaveis and read
	 * by verificarExpressao. If two groups share a name, the later row's id replaces the earlier
	 * one.
	 */
	private HashMap<String, Integer> hashGrupos = new HashMap<String, Integer> ();
	/**
	 * Rows of {revenue code String, amount Double} added by getSaldoFicha, cleared at the start of
	 * each verificarExpressao and shown by preencherLista.
	 */
	private Vector listReceitas = new Vector ();
	/**
	 * Created anew by every preencherLista call rather than updated in place.
	 */
	private JList  lstReceitas;
	/**
	 * One parser for the whole form; verificarExpressao deletes all its variables before each run
	 * so values from a previous check do not carry over.
	 */
	private IMathParser parser = MathParserFactory.create();

	/**
	 * Builds the form and, when key values are given, loads that record.
	 */
	public PasepCad(Acesso acesso, String[] chave_valor)
	{
		// Binds the base class to table CONTABIL_PASEP with the single key column ID_PASEP.
		super(acesso, "CONTABIL_PASEP", new String[] { "ID_PASEP" }, chave_valor);
		this.acesso = acesso;
		this.chave_valor = chave_valor;
		// Components must exist before setRoot and before the combos below are filled, because
		// both work on them.
		initComponents();
		setRoot (pnlCorpo);
		preencherFichas();
		preencherVariaveis ();
		// New records skip loading; the key and COMPOE_GUIA are only read for an existing one.
		if(chave_valor != null)
		{
			id_pasep = Util.extrairInteiro (this.chave_valor[0]);
			inserirValoresCampos();
			// The checkbox state is read here with its own query; it is written back through
			// camposExtrasSalvar.
			preencherChkGuia (id_pasep);
		}
		// Lowered only after all loading, so the flag covers the whole construction.
		iniciando = false;
	}
	
	/**
	 * Checks the box when COMPOE_GUIA holds any nonzero value. If no row matches, the box keeps
	 * its current state.
	 */
	private void preencherChkGuia (Integer id_pasep)
	{
		String sql = "SELECT COMPOE_GUIA FROM CONTABIL_PASEP WHERE ID_PASEP=" + id_pasep;
		Vector matriz = acesso.getMatrizPura (sql);
		if (matriz.size () > 0)
		{
			Object[] lin = (Object[]) matriz.get (0);
			chkComporGuia.setSelected (Util.extrairInteiro (lin[0]) != 0);
		}
	}
	
	/**
	 * Returns the sum of revenue postings for one revenue group in the current órgão, exercise and
	 * month of competence. For each revenue code of the exercise linked to the group's items, it
	 * takes the first NIVEL characters as a prefix and sums postings of type REO or ROA whose
	 * revenue code starts with that prefix. Example: code "41120000" with NIVEL 4 gives prefix
	 * "4112", so postings on any code beginning "4112" are counted. Each partial sum is also
	 * appended to listReceitas for display.
	 */
	private double getSaldoFicha (int id_grupo_receita)
	{
		double saldo = 0;
		String id_receita = "";
		int nivel = -1;
		
		// Lists the group's revenue codes for the current exercise with the stored level and the
		// item's keys, in code order.
		String sql = " SELECT CR.ID_RECEITA, CGRI.NIVEL, CGRI.ID_GRUPO_RECEITA, CGRI.ID_REGRECEITA \n" +
					 "FROM CONTABIL_RECEITA CR \n" +
					 "INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CR.ID_REGRECEITA = CGRI.ID_REGRECEITA \n" +
					 "WHERE CR.ID_EXERCICIO = " + Global.exercicio + "\n" +
					 "AND CGRI.ID_GRUPO_RECEITA = " + id_grupo_receita + "\n" +					
					 "ORDER BY CR.ID_RECEITA";
		
		Vector matriz = acesso.getMatrizPura (sql);
		
		for (int i=0; i<matriz.size (); i++)
		{
			Object[] lin = (Object[]) matriz.get (i);
			id_receita = Util.extrairStr (lin[0]);
			nivel = Util.extrairInteiro (lin[1]);
			
			try
			{
				// A level longer than the code would make substring throw. It is clamped to the
				// code length and stored back, e.g. an 8-character code with NIVEL 10 becomes
				// NIVEL 8, which then matches the whole code.
				if (nivel > id_receita.length ())
				{
					nivel = id_receita.length ();
					// The item is identified by the raw group and revenue-register values from the
					// first query's row.
					sql = "update CONTABIL_GRUPO_RECEITA_ITENS set NIVEL = " + nivel + " where ID_GRUPO_RECEITA = " + lin[2] + " and ID_REGRECEITA = " + lin[3];
					acesso.executarSQLbd (sql);
				}
				
				// The aggregate returns one row; LEFT JOIN is followed by an INNER JOIN on the
				// ficha's register, so postings without a matching ficha and revenue drop out.
				sql = " SELECT SUM(L.VALOR) \n" +
					  "FROM CONTABIL_LANCTO_RECEITA L \n" +
					  "LEFT JOIN CONTABIL_FICHA_RECEITA CFR on CFR.ID_FICHA = L.ID_FICHA AND CFR.ID_EXERCICIO = L.ID_EXERCICIO and CFR.ID_ORGAO = L.ID_ORGAO \n" +
					  "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = CFR.ID_REGRECEITA \n" +
					  "WHERE L.TIPO IN ('REO','ROA')\n" +
					  "AND SUBSTRING(CR.ID_RECEITA from 1 for " + nivel + ") = " + Util.quotarStr (id_receita.substring (0, nivel)) +"\n" +
					  "AND L.ID_ORGAO = " + Util.quotarStr (Global.Orgao.id) + "\n" +
					  "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
					  "AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes;
			}
			catch (Exception ex)
			{ ex.printStackTrace(); continue; }
			
			// If the try above failed, this receita was skipped and nothing is run for it here.
			Vector matriz1 = acesso.getMatrizPura (sql);
			// Each result row adds to the total and also becomes one display row, even when its
			// amount is zero.
			for (int j=0; j<matriz1.size (); j++)
			{
				Object[] lin1 = (Object[]) matriz1.get (j);
				saldo += Util.extrairDouble (lin1[0]);
				
				Object[] o = new Object[2];
				o[0] = id_receita;
				o[1] = Util.extrairDouble (lin1[0]);
				listReceitas.add (o);
			}
		}
		
		return saldo;
	}

	/**
	 * The callback is run by fechar after the form closes.
	 */
	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * Validation hook run before saving. Checks run in order and the first failure shows its
	 * message and stops. The last check also runs the revenue queries and updates the result field
	 * and list as a side effect.
	 */
	public boolean salvar()
	{
		boolean out = true;
		
		if(txtPasep.getText().length() == 0)
		{
			Util.mensagemErro("Digite um nome para o PASEP");
			return false;
		}
		else if(txtExpressao.getText().length() == 0)
		{
			Util.mensagemErro("Digite uma expressão de cálculo");
			return false;
		}
		else if(txtFicha.getSelectedIndex() == -1)
		{
			Util.mensagemErro("Digite uma expressão Ficha de Despesa");
			return false;
		}
		else if (!verificarExpressao ())
		{
			Util.mensagemErro("Expressão inválida");
			return false;
		}
		return out;
	}

	/**
	 * Extra columns for an insert: ID_PASEP in slot 0, then ID_ORGAO and ID_EXERCICIO from the
	 * global context. Slot 0 stays null when the form already has a key or the database type is
	 * "sqlserver", so no generated id is sent in those cases.
	 */
	public CampoValor[] camposExtrasInserir()
	{
		CampoValor[] campos = new CampoValor[3];
		
		if(super.getChaveValor() == null && !acesso.getSgbd().equals("sqlserver"))
		{
			// Draws the next GEN_PASEP value on a new transaction and also keeps it in id_pasep.
			id_pasep = Acesso.generator(acesso.novaTransacao(), "GEN_PASEP");
			campos[0] = new CampoValor(id_pasep + "", "ID_PASEP");
		}
		campos[1] = new CampoValor(Global.Orgao.id + "", "ID_ORGAO");
		campos[2] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
		
		return campos;
	}

	/**
	 * Extra column written on save: the checkbox as 1 when checked, 0 otherwise.
	 */
	public CampoValor[] camposExtrasSalvar()
	{
		CampoValor[] campos = new CampoValor[1];
		campos[0] = new CampoValor((chkComporGuia.isSelected () ? 1 : 0) + "", "COMPOE_GUIA");
		return campos;
	}
	/**
	 * Closes through the base class first, then runs the callback if one was set.
	 */
	public void fechar()
	{
		super.fechar();
		if(callback != null)
			callback.acao();
	}

	/**
	 * Resets the form for another entry. Clearing the key makes the next camposExtrasInserir see
	 * no key, so a new id is generated instead of reusing the last one.
	 */
	private void novoRegistro()
	{
		iniciando = true;
		setChaveValor(null);
		// Clears every field inside pnlCorpo.
		Util.limparCampos(pnlCorpo);
		iniciando = false;
	}
	
	//PESQUISAR FICHA 
	public String pesquisarFicha()
	{
		// A one-element array lets the anonymous callback hand back its result, since it can only
		// capture final locals.
		final String[] out = new String[1];
		DlgPesquisarFicha.Callback callback = new DlgPesquisarFicha.Callback()
		{
			public void acao(DlgPesquisarFicha.Ficha ficha)
			{
				// Closing the search without a choice yields an empty string; otherwise the chosen
				// ficha number as text.
				if(ficha == null)
					out[0] = "";
				else
					out[0] = ficha.id_num+"";
			}
		};
		
		// The result is read from out[0] right after setVisible returns.
		DlgPesquisarFicha dlg = new DlgPesquisarFicha(acesso, callback);
		dlg.setVisible(true);
		if(out == null)
			return null;
		return Util.extrairStr(out[0]);
	}

	/**
	 * Loads the expense fichas of the current órgão and exercise into the ficha combo, in
	 * ficha-number order. Each label is the number padded to three digits, a dash, the masked
	 * expense code and its name, e.g. ficha 7 gives a label starting "007 - ". The item id is the
	 * unpadded ficha number.
	 */
	private void preencherFichas ()
	{
		String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME \n" +
		             "FROM CONTABIL_FICHA_DESPESA F\n" +
					 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
					 "WHERE F.ID_ORGAO = " + Util.quotarStr (Global.Orgao.id) + "\n" +
					 "AND F.ID_EXERCICIO = " + Global.exercicio + "\n" +
					 "ORDER BY F.ID_FICHA";
		Vector matriz = acesso.getMatrizPura (sql);
		for (int i=0; i<matriz.size (); i++)
		{
			Object[] lin = (Object[]) matriz.get (i);
			txtFicha.addItem (new CampoValor (Util.formatarDecimal ("000", lin[0]) + " - " + Util.mascarar ("#.#.##.##", Util.extrairStr (lin[1])) + " " + lin[2], Util.extrairStr (lin[0])));
		}
	}
	
	/**
	 * Loads the revenue groups of the current órgão and exercise as expression tokens. The SQL
	 * wraps each name in underscores, so group "ISS" becomes "_ISS_", and ORDER BY 1 sorts by that
	 * token. The token is both the combo text and the hashGrupos key.
	 */
	private void preencherVariaveis ()
	{
		String sql = "SELECT '_'||CGR.NOME||'_', CGR.ID_GRUPO_RECEITA FROM CONTABIL_GRUPO_RECEITA CGR\n" +
		             "WHERE ID_ORGAO = " + Util.quotarStr (Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY 1";
		Vector matriz = acesso.getMatrizPura (sql);
		for (int i=0; i<matriz.size (); i++)
		{
			Object[] lin = (Object[]) matriz.get (i);
			cmbVariaveis.addItem (new CampoValor (Util.extrairStr (lin[0]), Util.extrairStr (lin[0])));
			hashGrupos.put (Util.extrairStr (lin[0]), Util.extrairInteiro (lin[1]));
		}
	}
	
	/**
	 * Shows listReceitas as lines like "41120000 -> R$ <amount>", with the amount in Brazilian
	 * number format, by placing a new JList in the scroll pane.
	 */
	private void preencherLista ()
	{
		Object[] receitas = new Object[listReceitas.size ()];
		
		Object[] o;
		for (int i=0; i<listReceitas.size (); i++)
		{
			o = (Object[]) listReceitas.get (i);
			receitas[i] = o[0] + " -> R$ " + Util.parseSqlToBrFloat ((Double)o[1]);
		}
		
		lstReceitas = new JList (receitas);
		lstReceitas.setFont (new java.awt.Font ("Dialog", 0, 11));
		scrReceitas.setViewportView (lstReceitas);
	}
	
	/**
	 * Evaluates the expression with live data and returns whether it parsed and evaluated.
	 * Splitting on "_" puts token names at odd indices: "_IPTU_ + _ISS_*2" gives ["", "IPTU", " +
	 * ", "ISS", "*2"], so indices 1 and 3 are looked up. Known tokens become VAR1 and VAR3, giving
	 * "VAR1 + VAR3*2". Unknown names are left in the text, and the parser then rejects them.
	 */
	private boolean verificarExpressao ()
	{
		parser.deleteAllVars ();
		String [] aux = txtExpressao.getText ().split ("_");
		String expressao = txtExpressao.getText ();
		// Clears the previous run's rows so the list shows only this evaluation's revenues.
		listReceitas.clear ();
		
		for (int i=0; i<aux.length; i++)
		{
			// Only odd indices sit between an opening and a closing underscore; the i > 0 test
			// adds nothing to i%2 > 0.
			if (i > 0 && i%2 > 0)
			{
				try
				{
					if (hashGrupos.get ("_" + aux[i] + "_") != null)
					{
						// Variable names use the split index, so each token position gets its own
						// name.
						String v = "VAR" + i;
						parser.createVar (v, getSaldoFicha (hashGrupos.get ("_" + aux[i] + "_")));
						// replace swaps every occurrence of that token in the expression, not only
						// the first.
						expressao = expressao.replace ("_" + aux[i] + "_", v);
					}
					
					// The list is redrawn after each token, so it shows the rows gathered so far.
					preencherLista ();
				}
				catch (Exception e)
				{ e.printStackTrace (); }
			}
		}
		
		parser.setExpression (expressao);
		try
		{
			// The evaluated value is shown as "R$ " plus the Brazilian-formatted amount.
			txtResultado.setText ("R$ " + Util.parseSqlToBrFloat (Double.valueOf (parser.evaluate ())));
			return true;
		}
		catch (Exception e)
		{
			// Any parser error, including leftover unknown tokens, shows the parser's message and
			// makes salvar refuse to save.
			Util.mensagemErro (e.getMessage ());
			return false;
		}
		
	}
	
	//CAMPOS VISUAIS INÍCIO
	private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the component tree: a header panel, the body panel pnlCorpo with all inputs, and
        // a bottom panel with the action buttons. Only txtPasep, txtExpressao and txtFicha get
        // non-empty names (NOME, EXPRESSAO, ID_FICHA); the checkbox has none and is saved through
        // camposExtrasSalvar.
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        jLabel8 = new JLabel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        lblPatrimonio = new JLabel();
        txtPasep = new JTextField();
        lblPatrimonio1 = new JLabel();
		cmbVariaveis = new JComboBox();
        lblPatrimonio2 = new JLabel();
        btnAdicionarVariavel = new JButton();
        btnVerificarExpressao = new JButton();
        jSeparator7 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        txtExpressao = new JTextArea();
        jSeparator8 = new JSeparator();
        lblPatrimonio3 = new JLabel();
        txtResultado = new JTextField();
        jLabel20 = new JLabel();
        txtCodFicha = new EddyNumericField();
        txtFicha = new JComboBox();
        btnFicha = new JButton();		
        scrReceitas = new JScrollPane();
        chkComporGuia = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        // Focus reaching the form is passed on to the name field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setForeground(new Color(0, 153, 153));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(0, 102, 204));
        jLabel8.setText("Dados do PASEP:");

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE). add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addContainerGap()));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));
        lblPatrimonio.setFont(new Font("Dialog", 1, 11));
        lblPatrimonio.setText("PASEP:");
        txtPasep.setFont(new Font("Dialog", 0, 11));
        // The name "NOME" ties this field to its column in the record.
        txtPasep.setName("NOME");
        txtPasep.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPasepKeyPressed(evt);
            }
        });

        lblPatrimonio1.setFont(new Font("Dialog", 1, 13));
        lblPatrimonio1.setForeground(new Color(0, 51, 153));
        lblPatrimonio1.setHorizontalAlignment(SwingConstants.CENTER);
        lblPatrimonio1.setText("Expressão de Cálculo");
		cmbVariaveis.setFont(new Font("Dialog", 0, 11));
        lblPatrimonio2.setFont(new Font("Dialog", 0, 11));
        lblPatrimonio2.setText("Grupos de Receita:");
        btnAdicionarVariavel.setFont(new Font("Dialog", 0, 11));
        btnAdicionarVariavel.setText("Adicionar");
        btnAdicionarVariavel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarVariavelActionPerformed(evt);
            }
        });

        btnVerificarExpressao.setFont(new Font("Dialog", 0, 11));
        btnVerificarExpressao.setText("Verificar Expressão");
        btnVerificarExpressao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVerificarExpressaoActionPerformed(evt);
            }
        });

        jSeparator7.setForeground(new Color(0, 153, 153));
        txtExpressao.setColumns(20);
        txtExpressao.setRows(5);
        // The name "EXPRESSAO" ties the expression text to its column.
        txtExpressao.setName("EXPRESSAO");
        jScrollPane1.setViewportView(txtExpressao);

        jSeparator8.setForeground(new Color(0, 153, 153));
        lblPatrimonio3.setFont(new Font("Dialog", 1, 13));
        lblPatrimonio3.setForeground(new Color(0, 51, 153));
        lblPatrimonio3.setHorizontalAlignment(SwingConstants.CENTER);
        lblPatrimonio3.setText("Verificação da Expressão");
        txtResultado.setFont(new Font("Dialog", 0, 11));
        txtResultado.setName("");
        txtResultado.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtResultadoKeyPressed(evt);
            }
        });

        jLabel20.setFont(new Font("Dialog", 1, 11));
        jLabel20.setForeground(new Color(204, 0, 51));
        jLabel20.setText("Ficha:");
        txtCodFicha.setForeground(new Color(204, 0, 51));
        // The code field accepts whole numbers only, which lets txtCodFichaKeyReleased parse it
        // with Integer.parseInt.
        txtCodFicha.setDecimalFormat("");
        txtCodFicha.setFont(new Font("Dialog", 1, 11));
        txtCodFicha.setIntegerOnly(true);
        txtCodFicha.setName("");
        // On leaving the code field, text that matched no combo item is cleared.
        txtCodFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });
        // Each released key re-syncs the combo with the typed code.
        txtCodFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFichaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFichaKeyReleased(evt);
            }
        });
        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setFont(new Font("Dialog", 1, 11));
        txtFicha.setForeground(new Color(204, 0, 51));
        // The name "ID_FICHA" ties the combo's selected item to its column.
        txtFicha.setName("ID_FICHA");
        // Choosing in the combo copies the ficha number back to the code field.
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });
        txtFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFichaKeyPressed(evt);
            }
        });
        btnFicha.setBackground(new Color(255, 255, 255));
        btnFicha.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFichaActionPerformed(evt);
            }
        });

        chkComporGuia.setBackground(new Color(255, 255, 255));
        chkComporGuia.setFont(new Font("Dialog", 0, 11));
        chkComporGuia.setText("Compor Guia");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal layout, top to bottom: name row with checkbox, ficha row, separator,
        // expression title, token picker and text area, separator, verify row and the revenue
        // list.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblPatrimonio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtPasep, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkComporGuia))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel20)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha, 0, 416, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFicha, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator7, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblPatrimonio1, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblPatrimonio2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbVariaveis, 0, 362, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnAdicionarVariavel))
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE))
                .addContainerGap())
            .add(jSeparator8, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
			.add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(lblPatrimonio3, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
				.add(pnlCorpoLayout.createSequentialGroup()
				.add(btnVerificarExpressao)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(txtResultado, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)))
				.addContainerGap())
				.add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrReceitas, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertical layout with the same order; the revenue list is the only part that grows with
        // the window.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatrimonio)
                    .add(txtPasep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(chkComporGuia))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel20)
                        .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(txtFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
					.add(btnFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblPatrimonio1)
                .addPreferredGap(LayoutStyle.RELATED)
				.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatrimonio2)
                    .add(cmbVariaveis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnAdicionarVariavel))
				.addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator8, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.add(18, 18, 18)
				.add(lblPatrimonio3)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
				.add(txtResultado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.add(btnVerificarExpressao))
				.addPreferredGap(LayoutStyle.RELATED)
                .add(scrReceitas, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addContainerGap() 
        ));

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setForeground(new Color(0, 102, 153));
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        // Alt+F saves and closes, Alt+C cancels and Alt+O saves and starts a new record.
        btnSalvarFechar.setMnemonic(KeyEvent.VK_F);
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic(KeyEvent.VK_C);
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic(KeyEvent.VK_O);
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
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

        // The help link sits at the right, apart from the button row.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(235, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(506, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()))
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
                .addContainerGap(13, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup()
                .add(14, 14, 14)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Keeps typing focus on the name field whenever the form itself gets focus.
     */
    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
            txtPasep.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Saves through the base class, then clears the form for another entry. An error dialog
     * appears only if the base recorded a message; a failed salvar check has already shown its
     * own.
     */
    private void btnIncluirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnIncluirActionPerformed
    {//GEN-HEADEREND:event_btnIncluirActionPerformed
            if(aplicar())
                    novoRegistro();
            else if(getUltimaMsgErro() != null)
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
            fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * On success the form is cleared before closing, then fechar runs the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
    {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
            if(aplicar())
            {
                    novoRegistro();
                    fechar();
            }
            else if(getUltimaMsgErro() != null)
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtPasepKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtPasepKeyPressed
    {//GEN-HEADEREND:event_txtPasepKeyPressed
    
    }//GEN-LAST:event_txtPasepKeyPressed

    private void txtResultadoKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtResultadoKeyPressed
    {//GEN-HEADEREND:event_txtResultadoKeyPressed    
    }//GEN-LAST:event_txtResultadoKeyPressed

	private void txtCodFichaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFichaFocusLost
		//Se o usuario não selecionou nenhum combo, então o seu codigo tb 
		//não será setado
		if(txtFicha.getSelectedIndex() == -1)
			txtCodFicha.setText("");
	}//GEN-LAST:event_txtCodFichaFocusLost

	private void txtCodFichaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyPressed
		
	}//GEN-LAST:event_txtCodFichaKeyPressed

	/**
	 * Pads the typed number to three digits, e.g. "7" becomes "007", which matches the start of
	 * the labels built in preencherFichas, and searches the combo with it. An empty field removes
	 * the selection. mudando_valor is raised around the change so the combo's action handler
	 * leaves the field alone.
	 */
	private void txtCodFichaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyReleased
		mudando_valor = true;
		if(txtCodFicha.getText().length() != 0)
		{
			String val = Util.formatar("000",Integer.parseInt(txtCodFicha.getText()));
			Util.buscarItemCombo(val, txtFicha);
		}
		else
			txtFicha.setSelectedIndex (-1);
		mudando_valor = false;
	}//GEN-LAST:event_txtCodFichaKeyReleased

	/**
	 * Writes the selected item's unpadded id into the code field, but only when the change did not
	 * come from typing in that field.
	 */
	private void txtFichaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaActionPerformed
		if(!mudando_valor && txtFicha.getSelectedItem() != null)
		{
			String ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
			txtCodFicha.setText(ficha);
		}
	}//GEN-LAST:event_txtFichaActionPerformed

	private void txtFichaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFichaKeyPressed
		
	}//GEN-LAST:event_txtFichaKeyPressed

	/**
	 * Opens the ficha search and selects the returned number in the combo.
	 */
	private void btnFichaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFichaActionPerformed
		txtCodFicha.requestFocus();
		String ficha = pesquisarFicha();
		Util.selecionarItemCombo(ficha,txtFicha);
	}//GEN-LAST:event_btnFichaActionPerformed

	/**
	 * Appends the selected group token to the end of the expression text, not at the caret.
	 */
	private void btnAdicionarVariavelActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnAdicionarVariavelActionPerformed
	{//GEN-HEADEREND:event_btnAdicionarVariavelActionPerformed
		txtExpressao.setText (txtExpressao.getText () + cmbVariaveis.getSelectedItem ().toString ());
		txtExpressao.requestFocus ();
	}//GEN-LAST:event_btnAdicionarVariavelActionPerformed

	/**
	 * Only checks and shows the result; the return value matters only inside salvar.
	 */
	private void btnVerificarExpressaoActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnVerificarExpressaoActionPerformed
	{//GEN-HEADEREND:event_btnVerificarExpressaoActionPerformed
		verificarExpressao ();
	}//GEN-LAST:event_btnVerificarExpressaoActionPerformed

    /**
     * Opens the help page in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt)//GEN-FIRST:event_labAjuda1MouseClicked
    {//GEN-HEADEREND:event_labAjuda1MouseClicked
            Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de PASEPs");
    }//GEN-LAST:event_labAjuda1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAdicionarVariavel;
	private JButton btnCancelar;
    private JButton btnFicha;
    /**
     * Public, so code outside this class can reach the "Salvar & Novo" button.
     */
    public JButton btnIncluir;
    private JButton btnSalvarFechar;
	private JButton btnVerificarExpressao;
    private JCheckBox chkComporGuia;
    /**
     * Holds one item per revenue group token, filled by preencherVariaveis.
     */
    private JComboBox cmbVariaveis;
    private JLabel jLabel20;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
	private JSeparator jSeparator8;
    public EddyLinkLabel labAjuda1;
    private JLabel lblPatrimonio;
    private JLabel lblPatrimonio1;
    private JLabel lblPatrimonio2;
    private JLabel lblPatrimonio3;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
	/**
	 * Its view is replaced by a new JList each time preencherLista runs.
	 */
	private JScrollPane scrReceitas;
    /**
     * Mirrors the ficha combo as a typed number; the two are kept in step by the key and action
     * handlers.
     */
    private EddyNumericField txtCodFicha;
	private JTextArea txtExpressao;
	/**
	 * A combo despite the txt prefix; its items are CampoValor with the ficha number as id.
	 */
	private JComboBox txtFicha;
    private JTextField txtPasep;
	/**
	 * Shows the "R$" result of the last successful verification.
	 */
	private JTextField txtResultado;
    // End of variables declaration//GEN-END:variables
}
