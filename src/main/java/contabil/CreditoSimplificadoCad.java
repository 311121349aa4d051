/*
 * Shows a Swing form for entering a credit against a decree, with a date, a credit type, a law, a
 * decree number, a budget ficha and a value, and saves it as one CONTABIL_CREDITO row. The class
 * extends ModeloCadastro bound to CONTABIL_DECRETO with a five-column key. aplicar first runs
 * salvar's checks, then calls the inherited aplicar only when no decree row with that key exists
 * yet, and then inserts the credit row that points at the decree. The constructor builds the
 * widgets and fills the four combos. It then either clears the fields for a new entry or loads the
 * existing record and locks the decree and occurrence fields. The save buttons run aplicar and
 * then either close the form or reset it for another entry.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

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
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Components with a name set (DATA, ID_TIPOCRED, ID_LEI, CREDITO_ADICIONAL, ID_DECRETO) carry
 * database column names. The ficha, ficha-code and value fields have empty names and are read
 * directly in aplicar.
 */
public class CreditoSimplificadoCad extends ModeloCadastro
{      
	/**
	 * Database access used for every query, key generation and insert here; the same object is
	 * handed to the base constructor.
	 */
	private Acesso acesso;
        /**
         * Key values given at construction and also passed to the base class; novoRegistro clears
         * the base's key but leaves this copy as it was.
         */
        private String []chave_valor;
	/**
	 * Run by fechar after the base close, when set.
	 */
	private Callback callback;
	private double vl_anterior;
        /**
         * Fired after each successful CONTABIL_CREDITO insert in aplicar, and never when the
         * insert fails.
         */
        private Callback callbackNovoRegistro;
	
	/**
	 * True only while txtCodFichaKeyReleased moves the ficha combo, so that
	 * txtFichaActionPerformed does not write the code back into the field the user is typing in.
	 */
	private boolean mudando_valor;
	
	public CreditoSimplificadoCad(Acesso acesso, String []chave_valor)
	{
		// The key column order here (decree, exercise, orgão, credit type, additional credit)
		// matches the five values aplicar uses to test whether the decree row already exists.
		super(acesso, "CONTABIL_DECRETO", new String[]{"ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO", "ID_TIPOCRED", "CREDITO_ADICIONAL"}, chave_valor);
		this.acesso = acesso;
                this.chave_valor = chave_valor;
		
    	// initComponents must come first: pnlCorpo and every combo are created there, so setRoot
    	// and preencherCombos would otherwise work on null fields.
    	initComponents();
    	setRoot(pnlCorpo);
    	
    	preencherCombos();
    	
    	// New entries start with every field in pnlCorpo cleared, so no combo has a selection
    	// until the user picks one.
    	if(isInsercao()){
    		Util.limparCampos(pnlCorpo);
    	}else{
    		// Existing record: the values are loaded into the named fields, and then the decree
    		// and occurrence are locked because both are key columns of CONTABIL_DECRETO.
    		inserirValoresCampos();
    		
                txtDecreto.setEditable(false);
    		txtOcorrencia.setEnabled(false);
                
                // Rebuilds the decree mask to fit the stored number: every digit except the last
                // four becomes a leading '#'. For example, unmasked "122024" has 6 - 4 = 2 leading
                // marks, giving mask "##/####", so it shows as 12/2024 with no blank padding from
                // the default five-digit mask.
                String decreto = Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim();
                if(txtDecreto.getText() != null && !decreto.isEmpty() && txtDecreto.getText().length() > 8)
                {
                    String maskTemp = "";
                    for(int i=0; i < decreto.length() - 4; i++)
                    {
                        maskTemp += "#";
                    }
                    txtDecreto.setMask(maskTemp + "/####");
                    txtDecreto.setText(decreto);
                }
    	}
	}

	/**
	 * Sets the action that fechar runs after the form closes.
	 */
	public void setCallback(Callback callback) 
	{
		this.callback = callback;
	}
	
	/**
	 * Resets the form after Salvar & Novo. The base key is dropped, the fields are cleared, and
	 * the decree and occurrence are unlocked again, because the constructor locks them in edit
	 * mode.
	 */
	private void novoRegistro()
	{
            setChaveValor(null);
            Util.limparCampos(pnlCorpo);
            txtOcorrencia.setEnabled(true);
            txtDecreto.setEditable(true);
            // Focus returns to the date, the first field, so the user can type the day straight
            // away.
            txtData.requestFocus();
	}
        
	/**
	 * Parses the date as dd/mm/yyyy and accepts it only if its month and year equal
	 * Global.Competencia. With competence 3/2024, for example, "15/04/2024" fails on the month
	 * check, and the year is never tested. Each failure shows a warning dialog and returns false.
	 */
	private boolean isDataValida()
    {
        Date data;
        
        try
        {
            data = Util.parseBrStrToDate(txtData.getText());
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        // Month is checked before year, so a date wrong in both shows only the month message.
        if(Util.getMes(data) != Global.Competencia.mes)
        {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente "+Util.getNomeMes(Global.Competencia.mes)+"!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        if(Util.getAno(data) != Global.Competencia.ano)
        {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente "+Global.Competencia.ano+"!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }
	
	/**
	 * Checks the form in a fixed order and stops at the first failing rule with an alert: date
	 * format, competence date, occurrence, law, decree, ficha and then the optional
	 * supplementation limit. It writes nothing; aplicar calls it before saving.
	 */
	@Override
	public boolean salvar()
	{
            // The format check depends on the database dialect. isDataValida then parses the same
            // text again to compare it with the competence, so both checks are needed.
            if(!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd()))
            {
                Util.mensagemAlerta("Digite uma Data válida!");
                return false;
            }

            if(!isDataValida())
            {
                return false;
            }

            // Index -1 means no item is selected, which is the state after the constructor or
            // novoRegistro clears the fields.
            if(txtOcorrencia.getSelectedIndex() == -1)
            {
                Util.mensagemAlerta("Selecione uma Ocorrência!");
                return false;
            }

            if(txtLei.getSelectedIndex() == -1)
            {
                Util.mensagemAlerta("Selecione uma Lei!");
                return false;
            }
            
            // The text is tested without the mask's slash, so a blank "     /    " counts as empty.
            if(Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim().length() == 0)
            {
                Util.mensagemAlerta("Digite um Decreto!");
                return false;
            }
            
            // The ficha is read from the combo and not from the code field; txtCodFichaFocusLost
            // clears the code whenever the combo has no selection.
            if(txtFicha.getSelectedIndex() == -1)
            {
                Util.mensagemAlerta("Selecione uma Ficha!");
                return false;
            }
            
            // The limit applies only when Global.usarLimiteSuplementacao is on; otherwise
            // validation ends here and returns true.
            if(Global.usarLimiteSuplementacao)
            {
                // The ficha id is combined with the current orgão and exercise, because fichas are
                // looked up per orgão and exercise, as in preencherFichas.
                String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
                
                // Descobre se o código da despesa começa com 31 (Pessoal)
                String sql = "select substring(D.ID_DESPESA from 1 for 2) from CONTABIL_FICHA_DESPESA F\n" +
                             "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                             "where F.ID_FICHA = "+ id_ficha + " and F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and F.ID_EXERCICIO = "+Global.exercicio;
                EddyDataSource.Query qry = this.acesso.newQuery(sql);
        
                // Only the first row is read; the query returns the first two characters of the
                // ficha's expense code.
                qry.next();
                // Fichas whose expense code starts with "31" skip the limit. For the others, the
                // orgão's running total (from Funcao.getSuplementadoTotalSemPessoal) plus this
                // value must not exceed Global.limiteSuplementacao.
                if(!qry.getString(1).equals("31"))
                {
                    double totalSuplementado = Funcao.getSuplementadoTotalSemPessoal(acesso, Global.Orgao.id, Global.exercicio);

                    // The value is parsed in Brazilian number format, so "15.000,00" becomes
                    // 15000.0.
                    double valor = Util.parseBrStrToDouble(txtValor.getText());

                    totalSuplementado += valor;

                    // Strictly greater: with limit 100000 and a prior total of 85000, a value of
                    // 15000 reaches exactly 100000 and is accepted, while 15000,01 is rejected.
                    if(totalSuplementado > Global.limiteSuplementacao)
                    {
                        Util.mensagemAlerta("O total creditado excedeu o LIMITE DE SUPLEMENTAÇÃO!");
                        return false;
                    }
                    
                    return true;
                }
                
                return true;
            }
            
            return true;
	}

	/**
	 * The method names cross over: preencherTipoCredito fills txtOcorrencia and preencherCredito
	 * fills txtTipo. Each combo must be filled before inserirValoresCampos in the constructor so
	 * that loaded ids can be selected.
	 */
	private void preencherCombos()
	{
    	preencherTipoCredito();
    	preencherLei();
    	preencherCredito();
    	preencherFichas();
	}
	
	/**
	 * Supplies the two key columns that have no widget on the form, orgão and exercise, taken from
	 * the global session values.
	 */
	public CampoValor[] camposExtrasInserir()
	{
		CampoValor[] campos = new CampoValor[2];
		
		campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
		campos[1] = new CampoValor(Global.exercicio+"", "ID_EXERCICIO");
		
		return campos;
	}
	
	/**
	 * The base close runs first; the callback runs afterwards only if one was set.
	 */
	@Override
	public void fechar()
	{
		super.fechar();
		
		if(callback != null)
    		this.callback.acao();
	}
        
        /**
         * Fixed list of additional-credit kinds. Each item shows a label and carries the id "1",
         * "2" or "3", which aplicar writes unquoted into CREDITO_ADICIONAL.
         */
        private void preencherCredito()
	{		
    	txtTipo.addItem(new CampoValor("SUPLEMENTAR","1"));
    	txtTipo.addItem(new CampoValor("ESPECIAL","2"));
    	txtTipo.addItem(new CampoValor("EXTRAORDINARIO","3"));
	}
	
	/**
	 * Loads every CONTABIL_TIPO_CREDITO row in the order the database returns it. Each label is
	 * the id padded to two digits plus the name (for example "01 - name"), and the item keeps the
	 * raw id.
	 */
	private void preencherTipoCredito()
	{
		String sql = "SELECT ID_TIPOCRED, NOME FROM CONTABIL_TIPO_CREDITO";

		Vector v = new Vector();
		acesso.getMatrizPura(sql, v);
		
		for(int i=0; i < v.size(); i++)
		{
			Object[] l = (Object[])v.get(i);
			txtOcorrencia.addItem(new CampoValor(Util.formatar("00", l[0])+" - "+l[1], l[0].toString()));
		}
	}
	
	/**
	 * Public because novaLei's callback calls it again after a law is registered. Each label is
	 * the law id shown through the mask "####/####", and the item keeps the unmasked id, which
	 * aplicar quotes into ID_LEI.
	 */
	public void preencherLei()
	{
		String sql = "SELECT ID_LEI FROM CONTABIL_LEI";		
		Vector v = new Vector();
		acesso.getMatrizPura(sql, v);
		
		for(int i=0; i < v.size(); i++)
		{
			Object[] l = (Object[])v.get(i);

			txtLei.addItem(new CampoValor(Util.mascarar("####/####", l[0].toString()), l[0].toString()));
		}
	}
	
	/**
	 * Loads the fichas of the current orgão and exercise, ordered by ficha number. The inner join
	 * keeps only fichas that have a matching expense row.
	 */
	private void preencherFichas()
	{
		String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F\n" +
              		 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
              		 "WHERE F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND F.ID_EXERCICIO = "+Global.exercicio+" ORDER BY F.ID_FICHA";
		
		Vector matriz = acesso.getMatrizPura(sql);
                        
        for(int i=0; i<matriz.size(); i++)
        {
        	Object[] lin = (Object[])matriz.get(i);
        	this.txtFicha.addItem(new CampoValor(Util.formatarDecimal("000", lin[0])+" - "+Util.mascarar("#.#.##.##", lin[1].toString())+" "+lin[2], lin[0].toString()));
        }
	}

        /**
         * Returns the action fired after each credit insert.
         */
        public Callback getCallbackNovoRegistro() 
        {
            return callbackNovoRegistro;
        }

        /**
         * Sets the action fired after each credit insert, for example so a list can refresh.
         */
        public void setCallbackNovoRegistro(Callback callbackNovoRegistro) 
        {
            this.callbackNovoRegistro = callbackNovoRegistro;
        }

	/**
	 * Validates with salvar, then makes sure the decree row exists, then inserts one credit row
	 * tied to it. Because of the existence check, several credits can share one decree, and only
	 * the first save goes through the inherited aplicar.
	 */
	@Override
	public boolean aplicar()
	{
            EddyDataSource.Query qry; 

            if(!salvar())
            {
                return false;
            }
                    
            // The decree key is the field text without the mask's slash, trimmed and quoted as a
            // string literal.
            String id_decreto = Util.quotarStr(Util.desmascarar("####/####", txtDecreto.getText()).trim());
            String id_tipocred  = ((CampoValor)txtOcorrencia.getSelectedItem()).getId();
            String credito_adicional  = ((CampoValor)txtTipo.getSelectedItem()).getId();
                
    	   // Counts decree rows that match all five key values, so a decree with the same number
    	   // but a different credit type or kind counts as a new row.
    	   String sql = "select count(*) from CONTABIL_DECRETO where ID_DECRETO = " + id_decreto + " and ID_EXERCICIO = "+ Global.exercicio +
                        " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_TIPOCRED = "+ id_tipocred +
                        " and CREDITO_ADICIONAL = " + credito_adicional;
            
    	   qry = this.acesso.newQuery(sql);
                    
           qry.next();
          
           // A count of 0 means the decree does not exist yet. The inherited save runs for it,
           // followed by the same validation again; a failure in either stops before the credit
           // insert.
           if(qry.getInt(1) == 0)
           {
               if(!super.aplicar())
                   return false;
               if(!salvar())
                   return false;
           }
           
           // A fresh ID_CREDITO comes from the key generator for CONTABIL_CREDITO, not from the
           // form.
           int id_credito = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");
           String id_ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
            
            String id_lei = ((CampoValor)txtLei.getSelectedItem()).getId();
            // The date text is turned into an SQL date literal for the active database dialect.
            String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            // The value is parsed from Brazilian format and then concatenated as a Java double, so
            // the SQL gets a decimal point, for example 15000.0.
            double valor = Util.parseBrStrToDouble(txtValor.getText());

    	    sql = "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) " +
            "VALUES ("+id_credito+", "+id_decreto+", "+Global.exercicio+", "+Util.quotarStr(Global.Orgao.id)+", "+id_ficha+", "+valor+", "+data+", "+id_tipocred+", "+credito_adicional+", "+Util.quotarStr(id_lei)+")";
            
            // A failed insert shows an error and returns false without firing the new-record
            // callback.
            if(!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao inserir crédito.", acesso.getUltimaMensagem());
                return false;
            }
            
            if(callbackNovoRegistro != null)
                callbackNovoRegistro.acao();
            
            return true;
	}
        
        /**
         * Opens the law registration. When a law is saved there, the callback reloads the law
         * combo and selects the new id, so the user does not have to search for it.
         */
        private void novaLei()
        {
            LeiCad.Callback cnrLei = new LeiCad.Callback() 
            {
                public void acao(String id_lei) 
                {
                    preencherLei();
                    Util.selecionarItemCombo(id_lei, txtLei);
                }
            };
                    
            Global.cadastrarLei(acesso, cnrLei);
        }

    /**
     * Builds the form in three parts: a header with its title, a body (pnlCorpo) with the fields
     * in four rows, and a footer with the buttons and links. It also wires every listener to the
     * handler methods below.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtOcorrencia = new JComboBox<>();
        jLabel4 = new JLabel();
        txtLei = new JComboBox<>();
        jLabel5 = new JLabel();
        txtTipo = new JComboBox<>();
        jLabel7 = new JLabel();
        txtDecreto = new EddyFormattedTextField();
        txtCodFicha = new EddyNumericField();
        jLabel20 = new JLabel();
        txtFicha = new JComboBox<>();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labFornecedor1 = new EddyLinkLabel();
        labAjuda1 = new EddyLinkLabel();

        // When the form gains focus, focus is passed on to the date field.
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
        jLabel8.setForeground(new Color(0, 65, 102));
        jLabel8.setText("Dados do Crédito");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(488, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setOpaque(false);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Data:");

        // The date mask is dd/mm/yyyy; releasing a key can auto-complete the month and year, see
        // txtDataKeyReleased.
        txtData.setFont(new Font("Dialog", 0, 11));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Tipo crédito:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("Dialog", 0, 11));
        txtOcorrencia.setName("ID_TIPOCRED");
        // Selecting an occurrence looks up that credit type's ANULACAO flag.
        txtOcorrencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Lei:");

        txtLei.setBackground(new Color(255, 255, 251));
        txtLei.setFont(new Font("Dialog", 0, 11));
        txtLei.setName("ID_LEI");

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Decreto:");

        txtTipo.setBackground(new Color(255, 255, 251));
        txtTipo.setFont(new Font("Dialog", 0, 11));
        txtTipo.setName("CREDITO_ADICIONAL");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Ocorrência:");

        txtDecreto.setFont(new Font("Dialog", 1, 11));
        // The default decree mask allows five digits and a four-digit year; the constructor may
        // shorten it for a loaded record.
        txtDecreto.setMask("#####/####");
        txtDecreto.setName("ID_DECRETO");

        // Integer-only ficha code typed by the user; on key release it selects the matching item
        // in the ficha combo, and when focus is lost it is cleared if nothing matched.
        txtCodFicha.setForeground(new Color(204, 0, 51));
        txtCodFicha.setDecimalFormat("");
        txtCodFicha.setFont(new Font("Dialog", 1, 11));
        txtCodFicha.setIntegerOnly(true);
        txtCodFicha.setName("");
        txtCodFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });
        txtCodFicha.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFichaKeyReleased(evt);
            }
        });

        jLabel20.setFont(new Font("Dialog", 1, 11));
        jLabel20.setForeground(new Color(204, 0, 51));
        jLabel20.setText("Ficha:");

        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setFont(new Font("Dialog", 0, 11));
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setName("");
        // Choosing a ficha from the list copies its number into the code field.
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor:");

        txtValor.setFont(new Font("Dialog", 1, 11));
        txtValor.setName("");

        // Body rows from top to bottom: date, decree and law; credit kind and occurrence; ficha
        // code and ficha list; value.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jLabel20)
                    .add(jLabel26))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtTipo, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel7)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel4)
                                .add(6, 6, 6)
                                .add(txtLei, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                            .add(txtOcorrencia, 0, 287, Short.MAX_VALUE)))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha, 0, 434, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel5)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtLei, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(jLabel7)
                    .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Saves, and closes the form only if aplicar succeeds.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // Closes without saving; fechar still runs the close callback.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Saves, and on success clears the form for another credit.
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labFornecedor1.setBackground(new Color(255, 255, 255));
        // Link that opens the law registration through novaLei.
        labFornecedor1.setIcon(new ImageIcon(getClass().getResource("/img/lei.png"))); // NOI18N
        labFornecedor1.setText("Nova Lei");
        labFornecedor1.setFont(new Font("Dialog", 0, 11));
        labFornecedor1.setName("FORNECEDOR");
        labFornecedor1.setOpaque(false);
        labFornecedor1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labFornecedor1MouseClicked(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // Link that opens the help page in the browser.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Footer layout: the three buttons on the left, then a stretchable gap, then the two links
        // on the right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 116, Short.MAX_VALUE)
                .add(labFornecedor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5))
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
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labFornecedor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clicking "Nova Lei" opens the law registration.
     */
    private void labFornecedor1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labFornecedor1MouseClicked
        novaLei();
    }//GEN-LAST:event_labFornecedor1MouseClicked

    /**
     * Copies the chosen ficha's number into the code field, except while the code field itself is
     * driving the selection. A null selection, as after clearing, leaves the code as it is.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaActionPerformed
        if(!mudando_valor)
        {
            if(txtFicha.getSelectedItem() != null)
            {
                String ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
                this.txtCodFicha.setText(ficha);
            }
        }
}//GEN-LAST:event_txtFichaActionPerformed

    /**
     * Formats the typed code to three digits and searches the ficha combo for it; for example, "7"
     * becomes "007", which matches the label prefix "007 - ...". An empty field clears the
     * selection. The flag is raised around the change so the combo's listener does not rewrite the
     * field.
     */
    private void txtCodFichaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyReleased
        mudando_valor = true;
        
        if(txtCodFicha.getText().length() != 0)
        {
            String val = Util.formatar("000", Integer.parseInt(txtCodFicha.getText()));
            Util.buscarItemCombo(val, txtFicha);
        }
        else
        {
            txtFicha.setSelectedIndex(-1);
        }
        
        mudando_valor = false;
    }//GEN-LAST:event_txtCodFichaKeyReleased

    /**
     * Clears the code when no ficha matched, so the field never shows a code without a selected
     * ficha.
     */
    private void txtCodFichaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFichaFocusLost
        if(txtFicha.getSelectedIndex() == -1)
        {
            this.txtCodFicha.setText("");
        }
}//GEN-LAST:event_txtCodFichaFocusLost

    /**
     * Once only the two day digits have been typed, the text becomes day + competence month padded
     * to two digits + exercise. For example, "15" with month 3 and exercise 2024 becomes
     * "15032024", which the mask shows as 15/03/2024.
     */
    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        // Ao digitar o dia, completa mês da competência e exercício
        if(Util.desmascarar("  /  /    ", txtData.getText()).length() == 2)
        {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    private void txtOcorrenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOcorrenciaActionPerformed
        // No selection, for example while the fields are being cleared, skips the lookup.
        CampoValor id_tipocred = (CampoValor)txtOcorrencia.getSelectedItem();
	    if(id_tipocred != null)
        {
            // Only the first row is read, and the flag is compared as the string "S".
            String sql = "SELECT ANULACAO FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = "+id_tipocred.getId();
            Vector v = acesso.getMatrizPura(sql);
            String anulacao = Util.extrairStr(((Object[])v.get(0))[0]);
            
            if(anulacao.equals("S"))
            {
                
            }
        }
    }//GEN-LAST:event_txtOcorrenciaActionPerformed

    /**
     * Forwards the form's focus to the date field, the first field to fill.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();//GEN-LAST:event_formFocusGained
    }

    /**
     * Salvar & Novo: success resets the form through novoRegistro. On failure, the base's last
     * error is shown only if there is one; salvar's own alerts have already been shown by then.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if(aplicar())
        {
            novoRegistro();
        }
        else
        {
            if(getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes without saving.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Salvar & Fechar: success closes the form and runs the close callback. On failure the form
     * stays open and the base's last error is shown if there is one.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if(aplicar())
        {
            fechar();
        }
        else
        {
            if(getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Opens the help page for this screen in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro Simplificado de Crédito");
    }//GEN-LAST:event_labAjuda1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel labFornecedor1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private EddyNumericField txtCodFicha;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDecreto;
    /**
     * Its items are CampoValor objects whose id is the unpadded ficha number; salvar and aplicar
     * both read that id.
     */
    private JComboBox txtFicha;
    public JComboBox txtLei;
    private JComboBox txtOcorrencia;
    private JComboBox txtTipo;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
}
