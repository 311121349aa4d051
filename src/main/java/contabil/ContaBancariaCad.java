/*
 * Registers and edits one bank account row of CONTABIL_CONTA for the current órgão, built on
 * ModeloCadastro, with the root panel switched between pnlCorpo (account data) and pnlBoleto
 * (payment slip data). salvar validates the main panel, camposExtrasInserir and camposExtrasSalvar
 * add the key and flag columns, and aplicar saves pnlCorpo and then pnlBoleto against the same
 * key. Two editable tables list the account's origins and resources; each is an EddyTableModel
 * driven by a ModeloTeclas that tracks an editing row, a saved copy of it and link labels whose
 * enabled state follows the table status. For a saved account, links are written to
 * CONTABIL_CONTA_ORIGEM and CONTABIL_CONTA_RECURSO as each row is saved or removed; for a new
 * account they are written in aposInserir. chave_primaria_valor holds the account id and the
 * quoted órgão id, and every link statement concatenates it, so it must be set before any table
 * row is saved.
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
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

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
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Two constructors share this form: the one without keys starts a blank account, and the one with
 * a key array loads an existing row and its links and also adds the plan-of-accounts tab.
 */
public class ContaBancariaCad extends ModeloCadastro{

	/**
	 * Database access for every query and statement in the form. It is assigned from the
	 * constructor argument only after initComponents has run, so nothing reached from
	 * initComponents may use it.
	 */
	private Acesso acesso;
    /**
     * Optional listener; fechar calls its acao before the form hides itself and leaves its parent,
     * so the caller can refresh after the form closes.
     */
    private Callback callback;
    /**
     * Copied from ckBoxContSaldo in the insert constructor. inserirValoresCampos declares a local
     * String with the same name, so loading an existing row does not change this field.
     */
    Boolean controlaSaldo = false;
    
    /**
     * Key generated by camposExtrasInserir for a new account. aplicar reads it after the first
     * save to hand the same key to the base class before the boleto panel is saved.
     */
    int nova_id_conta;
    /**
     * Two entries: index 0 is the account id as plain digits and index 1 is the órgão id already
     * wrapped in quotes by Util.quotarStr, so the link SQL concatenates both without further
     * quoting. Set by the edit constructor from its argument and by camposExtrasInserir for a new
     * account.
     */
    private String[] chave_primaria_valor;
    /**
     * Origins table model; column 0 holds the origin id and column 1 the matching Valor, and its
     * setValueAt override keeps the two in step.
     */
    private EddyTableModel mdlOrigem;    
    //-- item
    private JComboBox txtOrigem;
    /**
     * Integer-only editor for column 0 of the origins table, so a typed id can be looked up in
     * mapaOrigem.
     */
    private EddyNumericField txtCodOrigem;
    /**
     * Row currently being inserted in the origins table, or null while the table is only being
     * browsed; save and cancel both reset it to null.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Snapshot used by desfazerEdicaoLinha to put back the cell values of an edited origin row.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Key and button model for the origins table; its status decides which of lblInserir,
     * lblSalvar, lblCancelar and lblRemover are enabled.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * Origin id to Valor for the current exercício. It holds the same Valor objects as the column
     * 1 combo, so a typed id resolves to the item the combo would show.
     */
    private Map<Integer, Valor> mapaOrigem;
    /**
     * Index of the last row added by inserirItem; salvarOrigem reads column 0 of this row to build
     * its insert.
     */
    int posicaoEdicao;
    
    
    /**
     * Resources table model; column 0 holds the resource id as text and column 1 its Valor, kept
     * in step by a setValueAt override like the origins table.
     */
    private EddyTableModel mdlRecurso; 
    
    //-- item
    private JComboBox cmbRecurso;
    /**
     * Integer-only editor for column 0 of the resources table.
     */
    private EddyNumericField txtCodRecurso;
    /**
     * Row currently being inserted or altered in the resources table, or null when browsing.
     */
    private EddyTableModel.Row linhaEdicaoRecurso;
    /**
     * Copy of the row taken by alterarItemRecurso before editing; cancel restores from it and
     * salvarRecurso uses its column 0 to delete the previous link.
     */
    private EddyTableModel.Row linhaAntigaRecurso;
    /**
     * Key and button model for the resources table; controls lblInserir1, lblAlterar1, lblSalvar1,
     * lblCancelar1 and lblRemover1.
     */
    private ModeloTeclas modeloTeclasRecurso;
    /**
     * Resource id as a string to Valor, filled with level 1 resources only; keys are strings
     * because ids are compared and quoted as text.
     */
    private Map<String, Valor> mapaRecurso;
    /**
     * Index of the resource row being inserted or altered; salvarRecurso, existeRecurso9 and
     * lblSalvar1MouseClicked all read column 0 of this row.
     */
    int posicaoEdicaoRecurso;

    public boolean unico(){
		
		return true;
    }

    /**
     * Balance of the account for the current órgão and exercício: the sum of movements of kind D
     * minus the sum of kind R in CONTABIL_MOVIMENTO_BANCO. Each SUM query returns one row with one
     * value, read as a double.
     */
    private double getSaldoConta(String id_conta) {
        String sql = "SELECT SUM(VALOR) \n" +
                     "FROM CONTABIL_MOVIMENTO_BANCO \n" +
                     "WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND ESPECIE = 'D' AND ID_CONTA = " + id_conta;
        // id_conta is concatenated unquoted, so it must be the plain numeric id, as held in
        // chave_primaria_valor[0].
        double vl_deposito = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);

        sql = "SELECT SUM(VALOR) \n" +
              "FROM CONTABIL_MOVIMENTO_BANCO \n" +
              "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
              "AND ESPECIE = 'R' AND ID_CONTA = " + id_conta;
        double vl_retirada = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
        // Example: deposits summing 500.00 and withdrawals summing 200.00 give 300.00, which
        // salvar treats as a balance that blocks inactivation.
        return vl_deposito - vl_retirada;
    }

    /**
     * Validation before the base class saves pnlCorpo. The checks run in a fixed order and only
     * the first failing one shows its message, so the user fixes one problem per attempt; the
     * result is false when any check fails.
     */
    @Override
    public boolean salvar(){
		
        boolean out=true;        
        // Index -1 means nothing chosen in the bank combo; the combo is filled by preencherBanco
        // and has no blank item.
        if (txtBanco.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, 
                                          "É necessário selecionar um banco!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out=false;            
        } else if (!this.isInsercao() && 
                   txtSituacao.getSelectedIndex() > 0 && 
                   getSaldoConta(this.chave_primaria_valor[0]) > 0) {
            // Reached only when editing an existing account whose situação is INATIVA or ENCERRADA
            // (index 1 or 2) and whose balance from getSaldoConta is above zero; a zero or
            // negative balance lets the change through.
            JOptionPane.showMessageDialog(this, 
                                          "Conta não pode ser inativa ou encerrada." + 
                                          " Existe saldo para esta conta bancaria!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtNome.getText().length() == 0) {
            // Plain length checks follow for discriminação, agência, agência name and account
            // number; a field holding only spaces passes them because the text is not trimmed.
            JOptionPane.showMessageDialog(this, 
                                          "É necessário digitar uma discriminação para a conta!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtAgencia.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, 
                                          "É necessário digitar o número da agência!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtAgenciaNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, 
                                          "É necessário digitar um nome para a agência!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtNumero.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, 
                                          "É necessário digitar um número para a conta!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtContaCaixa.getSelectedIndex() == -1) {
            // Conta caixa and recurso combos only contain rows loaded from the database, so -1
            // also occurs when those queries returned nothing.
            JOptionPane.showMessageDialog(this, 
                                          "É necessário selecionar uma conta caixa!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtRecurso.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, 
                                          "É necessário selecionar um recurso!", 
                                          "Atenção", 
                                          JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!Util.gramaticaConfere("[0-9]{3,5}", txtAgencia.getText())) {
            // Agency code must be 3 to 5 digits and nothing else: "0123" passes, while "12" and
            // "12-3" fail.
            Util.mensagemAlerta("Código da agência inválido!");
            out = false;
        } else if (!Util.gramaticaConfere("[0-9]{1,20}", txtNumero.getText())) {
            // Account number must be 1 to 20 digits; a check digit typed with a hyphen, such as
            // "1234-5", fails here, since the digit belongs in txtDVConta.
            Util.mensagemAlerta("Número da conta corrente inválido!");
            out = false;
        } else if (comboCnpj.getSelectedIndex() == -1) {
            // A CNPJ must be chosen from those registered for the órgão in CONTABIL_CONTA_CNPJ.
            Util.mensagemAlerta("Selecione um CNPJ");
            out = false;
        }else if (txtSituacao.getSelectedIndex() == 2 && !Util.isDate(txtDtEncerramento.getText(),Global.gAcesso.getSgbd())) { 
            // Only ENCERRADA (index 2) requires a closing date, and it is checked as a date for
            // the database in use.
            Util.mensagemAlerta("Necessário informar data valida de encerramento da conta");
            out = false;
        }
        
        // Runs whether or not the checks passed, so choosing a situação other than ENCERRADA drops
        // any closing date typed earlier before the row is written.
        if (txtSituacao.getSelectedIndex() != 2) {
            txtDtEncerramento.setText(null); //caso mude a situação deve limpar a data informada
        }
        return(out);		
    }

    /**
     * Extra columns for a new row: the órgão, a freshly generated ID_CONTA, CAIXA set to N and the
     * registration month. It also sets chave_primaria_valor so aposInserir can write the link rows
     * against the new key.
     */
    protected CampoValor[] camposExtrasInserir(){
    	    
    	CampoValor out[]=null;

    	out=new CampoValor[4];
    	out[0]=new CampoValor();
    	out[0].setCampoValor("ID_ORGAO", Global.Orgao.id);
    	// The next ID_CONTA is generated within the current órgão only, so ids repeat across
    	// órgãos and the key is the pair of account and órgão.
    	nova_id_conta = acesso.gerarChave("CONTABIL_CONTA","ID_CONTA","ID_ORGAO = "+Util.quotarStr(Global.Orgao.id));
		
    	out[1]=new CampoValor();
    	out[1].setCampoValor("ID_CONTA", Integer.toString(nova_id_conta));

    	out[2]=new CampoValor();
    	// Accounts created here are never caixa accounts; preencherContaCaixa lists only rows with
    	// CAIXA = 'S', so a new bank account is not offered as a caixa account.
    	out[2].setCampoValor("CAIXA", "N");

        out[3] = new CampoValor();
        // Registration month taken from the global competência, written as its plain number.
        out[3].setCampoValor("COMP_CADASTRO",Global.Competencia.mes+"");

    	// Same layout as the edit constructor's key: the id as digits and the órgão id already
    	// quoted.
    	chave_primaria_valor = new String[]{String.valueOf(nova_id_conta),Util.quotarStr(Global.Orgao.id)};
		
    	return(out);
    }

    /**
     * Extra columns written on every save, insert or update: the change month and the three check
     * boxes as S or N. inserirValoresCampos reads these same three flags back when an account is
     * loaded.
     */
    protected CampoValor[] camposExtrasSalvar(){
		
        CampoValor[] out = new CampoValor[5];
        out[0] = new CampoValor();
        // Change month comes from Funcao.getCompetenciaHoje, which takes the database access,
        // rather than from Global.Competencia as the insert month does.
        out[0].setCampoValor("COMP_ALTERACAO",Funcao.getCompetenciaHoje(acesso)+"");

        out[1] = new CampoValor();
        // Each check box becomes S when ticked and N otherwise; inserirValoresCampos ticks a box
        // only for S, so the pair round-trips.
        out[1].setCampoValor("CONVENIO_OBN",chkConvenio.isSelected()?"S":"N");

        out[2] = new CampoValor();
        out[2].setCampoValor("POUPANCA",chkPoupanca.isSelected()?"S":"N");

        out[3] = new CampoValor();
        out[3].setCampoValor("CONTROLA_SALDO",ckBoxContSaldo.isSelected()?"S":"N");
        return(out);
		
    }

    /**
     * Fills every combo from fixed lists or the database. It must run before selecionarCombo and
     * inserirValoresCampos, because a stored value can only be selected among items already
     * present.
     */
    private void preencherCombo() {
        preencherSituacao();
        preencherBanco();
        preencherTipo();
        preencherRecurso();
        preencherContaCaixa();
        preencherCnpj();
        preencherFonteRecursoDallelix();
    }

    /**
     * After an update, choosing INATIVA (index 1) also marks as inactive every account of the
     * órgão with the same number.
     */
    @Override
    protected void aposAlterar() {
        if (txtSituacao.getSelectedIndex() == 1) {
             // Example: if two accounts of the órgão are both numbered 12345 and one is set to
             // INATIVA, both get ATIVO = 'N'. The órgão id in chave_primaria_valor[1] is already
             // quoted, and the number is quoted here.
             String sql = "update CONTABIL_CONTA set ATIVO = 'N'  where ID_ORGAO = "+this.chave_primaria_valor[1]+" and NUMERO = "+Util.quotarStr(txtNumero.getText());
             acesso.executarSQL(sql);
        }

    }

    /**
     * The base class has inserted the account by now, so chave_primaria_valor holds the new key;
     * both tables are then written in full against it.
     */
    @Override
    protected void aposInserir(){
        salvarOrigens();
        salvarRecursos();
    }

    /**
     * Loads the named fields through the base class, then fills the parts it does not cover: the
     * code field and the three S/N check boxes.
     */
    @Override
    public void inserirValoresCampos() {
    	super.inserirValoresCampos();
        // txtCodigo has an empty component name, so the shown code fills it by hand from the key.
        txtCodigo.setText(chave_primaria_valor[0]);
        // Same query is run for each flag; the row must exist, since get(0) is read without a size
        // check.
        String sql="SELECT CONVENIO_OBN, POUPANCA, CONTROLA_SALDO \nFROM CONTABIL_CONTA \nWHERE ID_CONTA = "+chave_primaria_valor[0]+"\nAND ID_ORGAO = "+chave_primaria_valor[1];
        String obnConvenio = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]);
        String poupanca = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[1]);
        String controlaSaldo = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[2]);
        // Only an exact "S" ticks a box; N, an empty value or any other letter leaves it unticked.
        chkConvenio.setSelected(obnConvenio.equals("S"));
        chkPoupanca.setSelected(poupanca.equals("S"));
        ckBoxContSaldo.setSelected(controlaSaldo.equals("S"));
    }  
            
    /**
     * Item order fixes the indices the rest of the form relies on: 0 ATIVA, 1 INATIVA, 2
     * ENCERRADA. salvar, aposAlterar and txtSituacaoActionPerformed test these indices, and the
     * stored values are S, N and E.
     */
    private void preencherSituacao(){
        txtSituacao.addItem(new CampoValor("ATIVA", "S"));
        txtSituacao.addItem(new CampoValor("INATIVA", "N"));
        txtSituacao.addItem(new CampoValor("ENCERRADA", "E"));
    }
        
    /**
     * Banks with ID_BANCO above zero, sorted by name. Each label is the id padded to four digits
     * plus the name, and the item value is the id as text.
     */
    private void preencherBanco(){
        String sql = "SELECT ID_BANCO, NOME FROM CONTABIL_BANCO WHERE ID_BANCO > 0 ORDER BY NOME";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try{
            while (qry.next()) {
                // Example: bank id 1 named CAIXA shows as "0001 - CAIXA" and stores "1".
                txtBanco.addItem(new CampoValor(Util.formatar("0000",qry.getCurrentRow().getInt(1)) + " - " 
                                               + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));
            }
        }catch(Exception e){
            // A failing query is only printed to the console; the combo keeps whatever items were
            // added before the failure, and salvar then refuses to save if none is selected.
            System.out.println("Falha ao preencher bancos. " + e);
        }
    }
        
    private void preencherPlanoConta() {
        String sql;
        // Exercícios before 2013 read level 6 accounts of any exercício up to 2012 under two
        // prefixes; later ones read level 6 accounts of the current exercício under a single
        // prefix.
        if (Global.exercicio < 2013) {
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO <= 2012 and NIVEL = 6 AND (ID_PLANO LIKE '11112%' OR ID_PLANO LIKE '11111%')";
        }else {
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND (ID_PLANO LIKE '11111%')";           
        }
        
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            new CampoValor(Util.mascarar(PlanoConta.mascara, l[0].toString()) + " - " + l[1], l[2].toString());
        }
    }

    /**
     * Caixa accounts of the current órgão (CAIXA = 'S'); the label and the stored value both start
     * with the ID_CONTA.
     */
    private void preencherContaCaixa() {
        String sql = "SELECT ID_CONTA, NOME FROM CONTABIL_CONTA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND CAIXA = 'S'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            while (qry.next()) {
                txtContaCaixa.addItem(new CampoValor(qry.getCurrentRow().getString(1) + " - " 
                                                     + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));
            }
        } catch (Exception e) {
            System.out.println("Falha ao preencher contas caixa. " + e);
        }
    }

    /**
     * Every resource of level 1 or above, sorted by id; the resources table combo in
     * iniciarTabelaRecurso takes level 1 only.
     */
    private void preencherRecurso() {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            while (qry.next()) {
                txtRecurso.addItem(new CampoValor(qry.getCurrentRow().getString(1) + 
                                                  " - " + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));
            }
        } catch (Exception e) {
            System.out.println("Falha ao preencher fontes de recurso. " + e);
        }
    }

    /**
     * Account types stored as one letter each: M, V, A, U and C, in that display order.
     */
    private void preencherTipo(){
        txtTipoConta.addItem(new CampoValor("CONTA COMUM/CONTA MOVIMENTO", "M"));
        txtTipoConta.addItem(new CampoValor("CONTA VINCULADA", "V"));
        txtTipoConta.addItem(new CampoValor("CONTA DE APLICAÇÃO", "A"));
        txtTipoConta.addItem(new CampoValor("CONTA ÚNICA", "U"));
        txtTipoConta.addItem(new CampoValor("CONTA 'C'", "C"));
    }

    /**
     * CNPJs registered for the current órgão. The label shows the CNPJ with its mask and the name,
     * while the item value is ID_CONTA_CNPJ, the column comboCnpj is named after.
     */
    private void preencherCnpj() {
        String sql = "SELECT  ID_CONTA_CNPJ, CNPJ, NOME FROM CONTABIL_CONTA_CNPJ\n"+
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
           while(qry.next()) {
                // Example: "12345678000195" is shown as "12.345.678/0001-95 - NAME".
                comboCnpj.addItem(new CampoValor(Util.mascarar("##.###.###/####-##", qry.getCurrentRow().getString(2)) 
                                                 + " - " + qry.getCurrentRow().getString(3), qry.getCurrentRow().getString(1)));
           }
        } catch (Exception e) {
            System.out.println("Falha ao preencher bancos. " + e);
        }
    }

    /**
     * Constructor for a new account: no key is given to the base class, so the first save inserts.
     */
    public ContaBancariaCad(Acesso acessoEntrada){
		
    	super(acessoEntrada, "CONTABIL_CONTA", new String[]{"ID_CONTA", "ID_ORGAO"}, null);

    	initComponents();
        // setRoot is called twice and the last call wins, so pnlCorpo is the root after
        // construction; aplicar switches roots itself when saving.
        super.setRoot(pnlBoleto);
        super.setRoot(pnlCorpo);
    	 
        acesso = acessoEntrada;
        preencherCombo();
        // Read right after the combos are filled, before any row is loaded, so it reflects the
        // check box's initial state.
        controlaSaldo = ckBoxContSaldo.isSelected();
        // Tables are built after the combos; both models and their id maps exist only after these
        // calls, so nothing may touch them before.
        iniciarTabela();
        iniciarTabelaRecurso(); 
        // Only one of the two source tabs is kept. Global.usarOrigem chooses between SAGRES
        // origins and SYRIRIA resources.
        if(!Global.usarOrigem){
            tbPrincipal.remove(pnlFonteOrigem);
        }else{
            tbPrincipal.remove(pnlFonteRecurso);
        }
    }

    /**
     * Edit constructor. inserirValoresCampos is called once per root, pnlCorpo and then pnlBoleto,
     * so the fields of both panels are loaded from the same row. selecionarCombo must run after
     * preencherCombo, because it picks from items that preencherFonteRecursoDallelix has already
     * added.
     */
    public ContaBancariaCad(Acesso acessoEntrada, String[] chaves){      
        super(acessoEntrada, "CONTABIL_CONTA", new String[]{"ID_CONTA", "ID_ORGAO"},chaves);
        initComponents();
        super.setRoot(pnlCorpo);
        acesso = acessoEntrada;
        // Stored before preencherCombo and selecionarCombo, since selecionarCombo and the later
        // link queries build their SQL from it.
        chave_primaria_valor = chaves;
        preencherCombo();
        selecionarCombo();
        inserirValoresCampos();
        super.setRoot(pnlBoleto);
        inserirValoresCampos();
        // Table setup comes after the fields are loaded but before preencherOrigem and
        // preencherRecursoTabela, which need the models and maps it creates.
        iniciarTabela();
        iniciarTabelaRecurso(); 
        if(!Global.usarOrigem){
            tbPrincipal.remove(pnlFonteOrigem);
        }else{
            tbPrincipal.remove(pnlFonteRecurso);
        }
        // Plan-of-accounts tab only exists when editing, as it needs an account id; it is appended
        // after the tabs kept above.
        ContaPlano cp = new ContaPlano(acesso);
        tbPrincipal.add("Contabil Contabil", cp);
        // chaves[0] must be a numeric string; a non-numeric key makes the Integer constructor
        // throw and the form fails to open.
        cp.setId_conta(new Integer(chaves[0]));
        // Loads the stored links into both tables; only one of the two tabs is visible, but both
        // models are filled.
        preencherOrigem();
        preencherRecursoTabela();
        // Called with no event so the closing-date label and field show or hide to match the
        // situação loaded from the row.
        txtSituacaoActionPerformed(null);
    }

    /**
     * Saves pnlCorpo first, which runs salvar and, for a new account, camposExtrasInserir; if that
     * fails nothing else is saved. Then pnlBoleto is saved as a second write to the same row, and
     * the result is true only if both saves succeed.
     */
    @Override
    public boolean aplicar(){
    	// Root must be pnlCorpo here because salvar and the extra columns belong to the main
    	// panel's save.
    	setRoot(pnlCorpo);
        boolean b = super.aplicar();
        if(!b){
        			return false;        			
        }
		
        if(super.isInsercao()){
            // After an insert the key of the row just created is handed to the base class, so the
            // pnlBoleto save that follows targets that row; the órgão id is quoted as in
            // chave_primaria_valor.
            super.setChaveValor(new String[] { String.valueOf(nova_id_conta), 
                                               Util.quotarStr(Global.Orgao.id) });
        }
        if(b){
            // Root stays pnlBoleto after this, so a later call relies on the switch at the top of
            // the method to save the main panel again.
            setRoot(pnlBoleto);
        	b&=super.aplicar();
        }
		
        return(b);
		
    }

    /**
     * Closes the form by hiding it and taking it out of its parent container, if it has one;
     * nothing is saved here.
     */
    private void dispose() {
        setVisible(false);
        if (getParent() != null) {
                getParent().remove(this);
        }
    }

    /**
     * Notifies the callback, when one is set, before hiding, so the caller sees the form's final
     * state.
     */
    @Override
    public void fechar() {	
        if (getCallback() != null) {
                getCallback().acao();
        }
        dispose();
    }
    
    
    /**
     * Builds the origins table: a combo and id map of the current exercício's origins, two
     * columns, their editors and the ModeloTeclas that turns key and label actions into row
     * operations. Must run once, before preencherOrigem.
     */
    private void iniciarTabela() {
        txtOrigem=new JComboBox();
        txtCodOrigem=new EddyNumericField();
        txtCodOrigem.setIntegerOnly(true);
        txtCodigo.setDecimalFormat(null);
        mapaOrigem=new HashMap<>();
        // Writing either column also writes the other, so typing an id fills the name and picking
        // a name fills the id.
        mdlOrigem = new EddyTableModel() {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                switch(columnIndex){                    
                    case 0:
                        // Example: typing 12 in column 0 looks up 12 in mapaOrigem and puts its
                        // Valor in column 1; an id not in the map puts null there, which
                        // salvarItem then rejects. A non-numeric value makes the Integer
                        // constructor throw.
                        Valor vl=mapaOrigem.get(new Integer(aValue.toString()));
                        super.setValueAt(vl,rowIndex, 1);                            
                        fireTableRowsUpdated(rowIndex,1);
                        break;              
                    case 1:
                        // Picking from the combo gives a Valor whose getValor, the origin id, goes
                        // into column 0; a null choice clears column 0.
                        vl=(Valor)aValue;
                        super.setValueAt(vl==null?null:vl.getValor(),rowIndex, 0);
                        fireTableRowsUpdated(rowIndex,0);
                }
                // Stores the edited value itself after the partner column has been updated.
                super.setValueAt(aValue, rowIndex, columnIndex);
            }            
        };
        // Replaces the empty placeholder model set in initComponents.
        tblOrigem.setModel(mdlOrigem);            
        // Origins are limited to the current exercício; each becomes a combo item labelled "id -
        // name" and an entry in mapaOrigem.
        String sql = "select ID_ORIGEM, NOME from CONTABIL_ORIGEM where ID_EXERCICIO = "+Global.exercicio;
        for (Object[] o : acesso.getVector(sql)){
            Valor origem = new Valor(o[0],o[0]+" - "+o[1]);
            txtOrigem.addItem(origem);
            // ID_ORIGEM must come back from the driver as an Integer for this cast and for the
            // Integer lookups in setValueAt and preencherOrigem.
            mapaOrigem.put((Integer) o[0], origem);
        }
           
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id. Origem");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlOrigem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlOrigem.addColumn(c);
   
        // One width per column, in column order; the array has two entries for the two columns
        // added above.
        int[] tamanhoColunas = new int[] { 50, 250 };
        for (int i = 0; i < tblOrigem.getColumnModel().getColumnCount(); i++) {
            tblOrigem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblOrigem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // Column 0 is edited as a number and column 1 through the origins combo.
        tblOrigem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtCodOrigem));
        tblOrigem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtOrigem));
        
        // Origin rows can be inserted, saved, cancelled and removed, but not altered in place:
        // alterar keeps the current status.
        modeloTeclas = new ModeloTeclas() { 
            @Override
            public StatusTabela inserir() {
                return inserirItem();
            }
            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }
            @Override
            public StatusTabela cancelar()
            {
                // Stops cell editing, then undoes the pending row: an inserted row is removed,
                // while an altered row gets its old values back and loses its highlight.
                if (linhaEdicao != null){
                    tblOrigem.editCellAt(-1, -1);
                    if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO){
                        int idx = mdlOrigem.getRowIndex(linhaEdicao);
                        if (idx != -1) {
                            mdlOrigem.removeRow(idx);
                        }                            
                    }else{
                        desfazerEdicaoLinha();
                        mdlOrigem.fireTableDataChanged();
                        linhaEdicao.setRowEditable(false);
                        for (int i = 0; i <= 1; i++) {
                            linhaEdicao.getCell(i).setForeground(null);
                        }
                        int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
                        mdlOrigem.fireTableRowsUpdated(idx_edicao,idx_edicao);
                    }
                    linhaEdicao = null;
                    // When the table would be left empty after a cancel, a fresh insertion row is
                    // opened instead of returning to browsing.
                    if(mdlOrigem.getRowCount() == 0){
                        return inserirItem();
                    }else{
                        return StatusTabela.NAVEGACAO;
                    }		
                }
                return StatusTabela.NAVEGACAO;        
            }
            @Override
            public StatusTabela remover() {
                return  removerItem();
            }        
            @Override
            public StatusTabela alterar() {
                    // Returning the current status makes the alter action do nothing for origins.
                    return getStatusTabela();
			}
			
			@Override
			public void setStatusTabela(StatusTabela statusTabela){
				// Label states change only when the status actually changes. While inserting or
				// altering only Save and Cancel are enabled; while browsing only Insert and Remove
				// are.
				if (statusTabela != this.getStatusTabela()){
					
					switch (statusTabela){
						case INSERCAO:
						case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblRemover.setEnabled(false);

                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblRemover.setEnabled(true);
                            
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
							
						default:
							break;
							
					}
					super.setStatusTabela(statusTabela);
				}
			}
			
		};
		// Binds this model's keys and actions to tblOrigem; the label handlers call its invocar
		// methods.
		modeloTeclas.instalar(tblOrigem);
	}
	
    /**
     * Copies every cell value of linhaAntiga back into linhaEdicao; both must be set and have the
     * same cell count.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }
   
    /**
     * Commits the pending row of the origins table. A row without a chosen origin keeps the table
     * in its current status so the user can finish it.
     */
    private StatusTabela salvarItem(){
        try {
            // Ends any open cell edit so the typed value reaches the model before it is checked;
            // when no cell is being edited the exception is ignored.
            tblOrigem.getCellEditor().stopCellEditing();
        } catch (Exception e) { // prevenidos
        }
        if (linhaEdicao.getCell(1).getData() == null) {
            Util.mensagemAlerta("Selecione uma origem para a conta!");
            return modeloTeclas.getStatusTabela();
        }
        // For a saved account the link row is inserted into the database immediately, separately
        // from salvarOrigens.
        salvarOrigem();   
        // Looks up the row again by identity, so the right row is updated even if its index
        // changed; it is locked, unhighlighted and repainted before editing ends.
        int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = mdlOrigem.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);        
        mdlOrigem.fireTableRowsUpdated(idx_edicao, idx_edicao);                    
        linhaEdicao = null;
        return StatusTabela.NAVEGACAO;        
    }

    /**
     * For a saved account, deletes the origin link from the database at once when the row has an
     * id. A blank row, or a row of a new account, is only removed from the table. If the table
     * ends up empty, a new insertion row is opened.
     */
    private StatusTabela  removerItem(){
        // Requires a selected row; the status is kept when there is none or when the user
        // declines.
        if(tblOrigem.getSelectedRow() == -1){
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        if(Util.confirmado("Tem certeza que deseja remover o item selecionado?")){
            int idx_edicao = tblOrigem.getSelectedRow();
            // Column 0 is read as text and trimmed, so a blank insertion row has an empty id and
            // nothing is deleted for it.
            String id_origem = Util.extrairStr(mdlOrigem.getValueAt(idx_edicao, 0));
            if(!isInsercao() && !id_origem.trim().isEmpty()){
                // Example: an id of " 7" becomes 7 and the statement deletes the link with
                // ID_ORIGEM = 7 for this account and órgão.
                int idOrigem = Integer.parseInt(id_origem.trim());
                String sql = "delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = " + chave_primaria_valor[0] + " and ID_ORGAO = " + chave_primaria_valor[1] 
                          + " and ID_ORIGEM = " + idOrigem;
                acesso.executarSQLbd(sql);
            }
                    // The row leaves the table whether or not a database delete ran.
                    mdlOrigem.removeRow(idx_edicao);
                    mdlOrigem.fireTableRowsDeleted(idx_edicao, idx_edicao);
                    // Removing the last row opens a new insertion row, so the user can add an
                    // origin straight away.
                    if (mdlOrigem.isEmpty()) {
                            modeloTeclas.setStatusTabela(inserirItem());
                    } 
                    lblInserir.setEnabled(true);
                    lblCancelar.setEnabled(false);
                    lblRemover.setEnabled(true);
                    lblSalvar.setEnabled(false);
                    return modeloTeclas.getStatusTabela();                    
                }else{
                        return modeloTeclas.getStatusTabela();
                }
    }
    
    /**
     * Same undo steps as the model's cancelar, used by salvarOrigens to drop an unfinished row
     * before the links are rewritten.
     */
    private StatusTabela cancelarItem(){
        try {
            tblOrigem.getCellEditor().stopCellEditing();
        } catch (Exception e) { // prevenidos
        }
        // Only acts when a row is pending; otherwise the table already is in browsing state.
        if (linhaEdicao != null){
            tblOrigem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO){
                int idx = mdlOrigem.getRowIndex(linhaEdicao);
                if (idx != -1) {
                        mdlOrigem.removeRow(idx);
                }                            
            }else{
                desfazerEdicaoLinha();
                mdlOrigem.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                for (int i = 0; i <= 5; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }
                int idx_edicao = mdlOrigem.getRowIndex(linhaEdicao);
                mdlOrigem.fireTableRowsUpdated(idx_edicao,idx_edicao);
            }
            linhaEdicao = null;
            // An empty table gets a new insertion row, so after this call the table has at least
            // one row.
            if(mdlOrigem.getRowCount() == 0){
                return inserirItem();
            }else{
                return StatusTabela.NAVEGACAO;
            }		
        }
        return StatusTabela.NAVEGACAO;
    }
    
    /**
     * Appends an empty row, highlights it, selects it and makes both cells editable, then returns
     * INSERCAO as the table status; only Save and Cancel remain enabled.
     */
    private StatusTabela inserirItem(){
        linhaEdicao = mdlOrigem.addRow();               
        int posicao = mdlOrigem.getRowIndex(linhaEdicao);
        // The new row is always last, so its index is the row count minus one; salvarOrigem relies
        // on this value.
        posicaoEdicao=mdlOrigem.getRowCount()-1;
        for (int i = 0; i <= 1; i++) {
            // Both cells take the insertion colour until the row is saved or cancelled.
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        // Observers are told about the row before it is selected, so the selection refers to a row
        // the table already shows.
        mdlOrigem.fireTableRowsInserted(posicao, posicao);    
        tblOrigem.setRowSelectionInterval(posicao, posicao);
        tblOrigem.setEditingRow(posicao);

        linhaEdicao.getCell(0).setEditable(true);
        linhaEdicao.getCell(1).setEditable(true);
        lblInserir.setEnabled(false);
        lblCancelar.setEnabled(true);
        lblRemover.setEnabled(false);
        lblSalvar.setEnabled(true);

        return StatusTabela.INSERCAO;
    }  
  
    /**
     * Rewrites every origin link of the account from the table: a pending edit is cancelled first,
     * all existing links are deleted and one insert is run per filled row. Example: rows with
     * origins 3 and 7 leave exactly two links.
     */
    private void salvarOrigens(){
        // A half-entered row would otherwise be inserted or leave the model in editing state.
        if(modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO){
            cancelarItem();
        }
        // Deleting first means rows removed from the table disappear from the database too, and
        // rows kept are not duplicated.
        String sql = "delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = "+chave_primaria_valor[0]+" and ID_ORGAO = " + chave_primaria_valor[1];
        acesso.executarSQL(sql);
        for (int i = 0; i < mdlOrigem.getRowCount(); i++){
            // Column 1 holds a Valor, and its getValor is the origin id. A blank row (the one
            // cancelarItem reopens when the table is left empty) is skipped.
            if (mdlOrigem.getRow(i).getCell(1).getData() == null) {
                continue;
            }
            sql = "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) values ("+chave_primaria_valor[0] + ", "+chave_primaria_valor[1]
                  + ", "+((Valor)mdlOrigem.getRow(i).getCell(1).getData()).getValor() + ", "+Global.Competencia.mes+")";
            acesso.executarSQL(sql);
        }     
    }
    
    
    /**
     * Writes the origin link at once for a saved account, for the row at posicaoEdicao, which is
     * the last row inserted. A new account gets its links from salvarOrigens in aposInserir.
     * Column 0 must hold an integer, and surrounding spaces are trimmed.
     */
    private void salvarOrigem(){
        // Example: a column 0 value of " 12 " is trimmed and parsed, giving "12"; a non-numeric
        // value throws and nothing is written.
        String id = String.valueOf(Integer.parseInt(mdlOrigem.getValueAt(posicaoEdicao, 0).toString().trim()));
        // A new account has no row to link to yet; its links are written by salvarOrigens once
        // aposInserir runs.
        if (!isInsercao()) {
            String sql = "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) values ("+chave_primaria_valor[0] + ", "+chave_primaria_valor[1]
                          + ", "+ id + ", "+Global.Competencia.mes+")";
            acesso.executarSQLbd(sql);
        }
        // After the insert the row is locked and its colours are reset, and Insert and Remove
        // become available again.
        EddyTableModel.Row row = mdlOrigem.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        mdlOrigem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);        
        lblInserir.setEnabled(true);
        lblCancelar.setEnabled(false);
        lblRemover.setEnabled(true);
        lblSalvar.setEnabled(false);
    }
    
    
       
    /**
     * Loads the origins already linked to the account, limited to origins of the current
     * exercício, with column 1 taken from mapaOrigem.
     */
    private void preencherOrigem() {
        String sql = "select O.ID_ORIGEM, O.NOME from CONTABIL_CONTA_ORIGEM CO\n" +
                     "inner join CONTABIL_ORIGEM O on O.ID_ORIGEM = CO.ID_ORIGEM\n" +
                     "where O.ID_EXERCICIO = " + Global.exercicio + 
                     " AND CO.ID_ORGAO = " + chave_primaria_valor[1] + " and CO.ID_CONTA = " + chave_primaria_valor[0];
        for (Object[] o : acesso.getVector(sql)){
            EddyTableModel.Row r = mdlOrigem.addRow();
            r.setCellData(0, o[0]);
            // The Valor comes from mapaOrigem so it is the same object as the combo item and
            // displays the same label.
            r.setCellData(1, mapaOrigem.get((Integer) o[0]));            
        }
    }
    
     /**
      * Builds the resources table in the same way as the origins table, except that ids are
      * handled as text and rows can be altered.
      */
     private void iniciarTabelaRecurso() {
        cmbRecurso=new JComboBox();
        txtCodRecurso=new EddyNumericField();
        txtCodRecurso.setIntegerOnly(true);
        txtCodigo.setDecimalFormat(null);
        mapaRecurso=new HashMap<>();
        mdlRecurso = new EddyTableModel() {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                switch(columnIndex){                    
                    case 0:
                        // Resource ids are looked up by their string form; an unknown id leaves
                        // column 1 null, which salvarItemRecurso rejects.
                        Valor vl=mapaRecurso.get(aValue.toString());
                        super.setValueAt(vl,rowIndex, 1);                            
                        fireTableRowsUpdated(rowIndex,1);
                        break;              
                    case 1:
                        vl=(Valor)aValue;
                        super.setValueAt(vl==null?null:vl.getValor(),rowIndex, 0);
                        fireTableRowsUpdated(rowIndex,0);
                }
                super.setValueAt(aValue, rowIndex, columnIndex);
            }            
        };
        tblRecurso.setModel(mdlRecurso);            
        // Only level 1 resources are offered in the table, sorted by id.
        String sql = "select ID_RECURSO, NOME from CONTABIL_RECURSO where NIVEL = 1 order by ID_RECURSO";
        for (Object[] obj : acesso.getVector(sql)){
            Valor recurso = new Valor(obj[0], obj[0] + " - " + obj[1]);
            cmbRecurso.addItem(recurso);
            // Key built with Util.extrairStr so it matches the lookup in setValueAt and
            // preencherRecursoTabela.
            mapaRecurso.put(Util.extrairStr(obj[0]), recurso);
        }
              
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id. Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        mdlRecurso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRecurso.addColumn(c);
   
        // Two widths for the two columns; the name column is wider here than in the origins table.
        int[] tamanhoColunas = new int[] { 50,450 };
        for (int i = 0; i < tblRecurso.getColumnModel().getColumnCount(); i++) {
            tblRecurso.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRecurso.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        tblRecurso.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtCodRecurso));
        tblRecurso.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cmbRecurso));
        
        modeloTeclasRecurso = new ModeloTeclas() { 
            @Override
            public StatusTabela inserir() {
                return inserirItemRecurso();
            }
            // For a saved account, saving writes the link to the database first, through
            // salvarRecurso, and then closes the row for editing.
            @Override
            public StatusTabela salvar() {
                if (!ContaBancariaCad.this.isInsercao()) {
                    salvarRecurso();
                }
                return salvarItemRecurso();
            }
            @Override
            public StatusTabela cancelar()
            {
                if (linhaEdicaoRecurso != null){
                    tblRecurso.editCellAt(-1, -1);
                    // Same undo rules as the origins table: an inserted row is removed and an
                    // altered row gets back the values copied by alterarItemRecurso.
                    if (modeloTeclasRecurso.getStatusTabela() != StatusTabela.ALTERACAO){
                        int idx = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
                        if (idx != -1) {
                            mdlRecurso.removeRow(idx);
                        }                            
                    }else{
                        desfazerEdicaoLinhaRecurso();
                        mdlRecurso.fireTableDataChanged();
                        linhaEdicaoRecurso.setRowEditable(false);
                        for (int i = 0; i <= 1; i++) {
                            linhaEdicaoRecurso.getCell(i).setForeground(null);
                        }
                        int idx_edicao = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
                        mdlRecurso.fireTableRowsUpdated(idx_edicao,idx_edicao);
                    }
                    linhaEdicaoRecurso = null;
                    // A cancel that empties the table opens a new insertion row.
                    if(mdlRecurso.getRowCount() == 0){
                        return inserirItemRecurso();
                    }else{
                        return StatusTabela.NAVEGACAO;
                    }		
                }
                return StatusTabela.NAVEGACAO;        
            }
            @Override
            public StatusTabela remover() {
                return  removerItemRecurso();
            }        
            @Override
            public StatusTabela alterar() {
                // Unlike the origins table, existing resource rows can be altered.
                return  alterarItemRecurso();
            }
			
			@Override
			public void setStatusTabela(StatusTabela statusTabela){
				// Label states follow the status: Save and Cancel while inserting or altering;
				// Insert, Alter and Remove while browsing.
				if (statusTabela != this.getStatusTabela()){
					
					switch (statusTabela){
						case INSERCAO:
						case ALTERACAO:
                            lblInserir1.setEnabled(false);
                           lblAlterar1.setEnabled(false);
                            lblRemover1.setEnabled(false);

                            lblCancelar1.setEnabled(true);
                            lblSalvar1.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir1.setEnabled(true);
                            lblAlterar1.setEnabled(true);
                            lblRemover1.setEnabled(true);
                            
                            lblCancelar1.setEnabled(false);
                            lblSalvar1.setEnabled(false);
                            break;
							
						default:
							break;
							
					}
					super.setStatusTabela(statusTabela);
				}
			}
			
		};
		// Binds this model to tblRecurso; the label handlers call its invocar methods.
		modeloTeclasRecurso.instalar(tblRecurso);
	}
    
    /**
     * Copies the saved values back into the altered row; requires alterarItemRecurso to have run
     * first.
     */
    private void desfazerEdicaoLinhaRecurso() {
        for (int i = 0; i < linhaAntigaRecurso.getCellCount(); i++) {
            linhaEdicaoRecurso.setCellData(i, linhaAntigaRecurso.getCell(i).getData());
        }
    }
   
    /**
     * Closes the pending resource row after checking that a resource was chosen; it does not write
     * to the database.
     */
    private StatusTabela salvarItemRecurso(){
        try {
            // Ends any cell edit so the chosen value is in the model before the check; the
            // exception when nothing is being edited is ignored.
            tblRecurso.getCellEditor().stopCellEditing();
        } catch (Exception e) { // prevenidos
        }
        // A row without a resource in column 1 stays open, keeping the current status.
        if (linhaEdicaoRecurso.getCell(1).getData() == null) {
            Util.mensagemAlerta("Selecione um recurso para a conta!");
            return modeloTeclasRecurso.getStatusTabela();
        }
        int idx_edicao = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
        EddyTableModel.Row row = mdlRecurso.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);        
        mdlRecurso.fireTableRowsUpdated(idx_edicao, idx_edicao);                    
        linhaEdicaoRecurso = null;
        return StatusTabela.NAVEGACAO;        
    }

    /**
     * Removes the row only from the table. For a saved account the button handler then calls
     * salvarRecursos, and that is what updates the database.
     */
    private StatusTabela  removerItemRecurso(){
        // Requires a selected row; when there is none, or the user declines, the status is kept.
        if(tblRecurso.getSelectedRow() == -1){
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclasRecurso.getStatusTabela();
        }
        if(Util.confirmado("Tem certeza que deseja remover o item selecionado?")){
            int idx_edicao = tblRecurso.getSelectedRow();
                    // The row is only dropped from the model here; lblRemover1MouseClicked follows
                    // with salvarRecursos for a saved account.
                    mdlRecurso.removeRow(idx_edicao);
                    mdlRecurso.fireTableRowsDeleted(idx_edicao, idx_edicao);
                    // An emptied table gets a new insertion row straight away.
                    if (mdlRecurso.isEmpty()) {
                            modeloTeclasRecurso.setStatusTabela(inserirItemRecurso());
                    } 
                    lblAlterar1.setEnabled(true);
                    lblInserir1.setEnabled(true);
                    lblCancelar1.setEnabled(false);
                    lblRemover1.setEnabled(true);
                    lblSalvar1.setEnabled(false);
                    return modeloTeclasRecurso.getStatusTabela();                    
                }else{
                        return modeloTeclasRecurso.getStatusTabela();
                }
    }
    
    /**
     * Opens the selected resource row for editing: it copies the current values into
     * linhaAntigaRecurso, highlights the row and makes both cells editable, then returns
     * ALTERACAO.
     */
    private StatusTabela alterarItemRecurso() {
        if (tblRecurso.getSelectedRow() != -1) {
            tblRecurso.setEditingRow(tblRecurso.getSelectedRow());
            linhaEdicaoRecurso = mdlRecurso.getRow(tblRecurso.getEditingRow());
            // A separate row object holds the copy, so later edits to the live row do not change
            // the values used to undo or to delete the old link.
            linhaAntigaRecurso = new EddyTableModel.Row(linhaEdicaoRecurso.getCellCount());
            for (int i = 0; i < linhaEdicaoRecurso.getCellCount(); i++) {
                linhaAntigaRecurso.setCellData(i, linhaEdicaoRecurso.getCell(i).getData());
            }
            for (int i = 0; i <= 1; i++) {
                linhaEdicaoRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            int i = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
            // Saved so salvarRecurso and the save handler act on this row.
            posicaoEdicaoRecurso = i;
            mdlRecurso.fireTableRowsUpdated(i, i);

            linhaEdicaoRecurso.getCell(0).setEditable(true);
            linhaEdicaoRecurso.getCell(1).setEditable(true);

            lblAlterar1.setEnabled(false);
            lblInserir1.setEnabled(false);
            lblCancelar1.setEnabled(true);
            lblRemover1.setEnabled(false);
            lblSalvar1.setEnabled(true);

            return StatusTabela.ALTERACAO;
        }
        // Without a selection nothing is opened and the status is kept.
        JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return modeloTeclasRecurso.getStatusTabela();
    }
    
    /**
     * Undoes the pending resource row like the model's cancelar; salvarRecursos calls it so an
     * unfinished row is not written.
     */
    private StatusTabela cancelarItemRecurso(){
        try {
            tblRecurso.getCellEditor().stopCellEditing();
        } catch (Exception e) { // prevenidos
        }
        if (linhaEdicaoRecurso != null){
            tblRecurso.editCellAt(-1, -1);
            if (modeloTeclasRecurso.getStatusTabela() != StatusTabela.ALTERACAO){
                int idx = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
                if (idx != -1) {
                    mdlRecurso.removeRow(idx);
                }                            
            }else{
                desfazerEdicaoLinhaRecurso();
                mdlRecurso.fireTableDataChanged();
                linhaEdicaoRecurso.setRowEditable(false);
                for (int i = 0; i <= 1; i++) {
                    linhaEdicaoRecurso.getCell(i).setForeground(null);
                }
                int idx_edicao = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
                mdlRecurso.fireTableRowsUpdated(idx_edicao,idx_edicao);
            }
            linhaEdicaoRecurso = null;
            if(mdlRecurso.getRowCount() == 0){
                return inserirItemRecurso();
            }else{
                return StatusTabela.NAVEGACAO;
            }		
        }
        return StatusTabela.NAVEGACAO;
    }
    
    /**
     * Appends and opens a new resource row, highlighted and editable, and returns INSERCAO; only
     * Save and Cancel stay enabled.
     */
    private StatusTabela inserirItemRecurso(){
        linhaEdicaoRecurso = mdlRecurso.addRow();               
        int posicao = mdlRecurso.getRowIndex(linhaEdicaoRecurso);
        // The new row is last, so its index is the row count minus one; salvarRecurso reads it
        // from here.
        posicaoEdicaoRecurso=mdlRecurso.getRowCount()-1;
        for (int i = 0; i <= 1; i++) {
            linhaEdicaoRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        mdlRecurso.fireTableRowsInserted(posicao, posicao);    
        tblRecurso.setRowSelectionInterval(posicao, posicao);
        tblRecurso.setEditingRow(posicao);

        linhaEdicaoRecurso.getCell(0).setEditable(true);
        linhaEdicaoRecurso.getCell(1).setEditable(true);
        lblAlterar1.setEnabled(false);
        lblInserir1.setEnabled(false);
        lblCancelar1.setEnabled(true);
        lblRemover1.setEnabled(false);
        lblSalvar1.setEnabled(true);

        return StatusTabela.INSERCAO;
    }  
  
    /**
     * Rewrites all resource links of the account from the table: a pending edit is cancelled,
     * existing links are deleted and each row with a chosen resource is inserted again.
     */
    private void salvarRecursos(){
        if(modeloTeclasRecurso.getStatusTabela() != StatusTabela.NAVEGACAO){
            cancelarItemRecurso();
       }
        // Deleting everything first makes the table the only source of the links after this call.
        String sql = "delete from CONTABIL_CONTA_RECURSO where ID_CONTA = "+chave_primaria_valor[0]+" and ID_ORGAO = " + chave_primaria_valor[1];
        acesso.executarSQL(sql);
        for (int i = 0; i < mdlRecurso.getRowCount(); i++) {
            if (mdlRecurso.getRow(i).getCell(1).getData() == null) {
                continue;
            }
            // Resource ids are quoted as text, unlike origin ids; the month is the global
            // competência.
            sql = "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) values (" + chave_primaria_valor[0] + ", " 
                  + chave_primaria_valor[1] + ", " + Util.quotarStr(((Valor)mdlRecurso.getRow(i).getCell(1).getData()).getValor()) 
                  + ", " + Global.Competencia.mes + ")";
            acesso.executarSQL(sql);
        }     
    }
    
    
    /**
     * Writes the link for the row at posicaoEdicaoRecurso at once for a saved account. When
     * altering, the old link is deleted first; and for an id that does not start with 9, a second
     * link is written for the matching 9-prefixed id.
     */
    private void salvarRecurso() {
        String id = mdlRecurso.getValueAt(posicaoEdicaoRecurso, 0).toString();
        String sql = "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) values (" + chave_primaria_valor[0] + ", " 
                      + chave_primaria_valor[1] + ", " + Util.quotarStr(id) + ", " + Global.Competencia.mes + ")";
        // Uses the copy taken by alterarItemRecurso, so the link for the id the row had before
        // editing is removed and not left beside the new one.
        if (modeloTeclasRecurso.getStatusTabela() == StatusTabela.ALTERACAO) {
            acesso.executarSQL("delete from CONTABIL_CONTA_RECURSO where ID_CONTA = " + chave_primaria_valor[0] + " and ID_ORGAO = " + chave_primaria_valor[1]
                      + " and ID_RECURSO = " + Util.quotarStr(Util.extrairStr(linhaAntigaRecurso.getCell(0).getData())));
        }
        // Inserted after the delete, so altering a row to the same id leaves one link.
        acesso.executarSQL(sql);
        // The row is locked and its colours are reset, and the browsing labels are enabled again.
        EddyTableModel.Row row = mdlRecurso.getRow(posicaoEdicaoRecurso);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        mdlRecurso.fireTableRowsUpdated(posicaoEdicaoRecurso, posicaoEdicaoRecurso);
        lblAlterar1.setEnabled(true);
        lblInserir1.setEnabled(true);
        lblCancelar1.setEnabled(false);
        lblRemover1.setEnabled(true);
        lblSalvar1.setEnabled(false);
        // Example: for id "123456789" the characters from 1 to 8 are "23456789", so a second link
        // is written for "923456789". substring(1, 9) needs an id of at least nine characters, and
        // characters after the ninth are dropped.
        if (!id.substring(0,1).equals("9")) {
            id = id.substring(1, 9);
            String sql2 = "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) values (" + chave_primaria_valor[0] + ", " 
                      + chave_primaria_valor[1] + ", " + Util.quotarStr(9 + id) + ", " + Global.Competencia.mes + ")";   
            acesso.executarSQL(sql2);
        }    
    }

    /**
     * True when CONTABIL_RECURSO has a resource whose id is 9 followed by characters 1 to 8 of the
     * id in the edited row; like salvarRecurso, it needs an id of at least nine characters.
     */
    private boolean existeRecurso9() {
        String id = mdlRecurso.getValueAt(posicaoEdicaoRecurso, 0).toString();
        id = id.substring(1, 9);
        String sql = "select CO.ID_RECURSO from CONTABIL_RECURSO CO\n" +
                     "where CO.ID_RECURSO = " + Util.quotarStr(9 + id);
        Vector v = acesso.getVector(sql);
        // Any row returned counts as a match; the value itself is not read.
        if (v.size() != 0) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Reloads the resource links of the account, sorted by id, replacing all rows in the table;
     * used when the edit form opens and after each save.
     */
    private void preencherRecursoTabela(){
        mdlRecurso.clearRows();
        String sql = "select O.ID_RECURSO, O.NOME from CONTABIL_CONTA_RECURSO CO\n" +
                     "inner join CONTABIL_RECURSO O on O.ID_RECURSO = CO.ID_RECURSO\n" +
                     "where CO.ID_CONTA = " + chave_primaria_valor[0] + "\n" +
                     "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "order by O.ID_RECURSO";
        for (Object[] obj : acesso.getVector(sql)) {
            EddyTableModel.Row r = mdlRecurso.addRow();
            r.setCellData(0, obj[0]);
            // Column 1 comes from mapaRecurso, so a linked resource that is not level 1 shows no
            // name.
            r.setCellData(1, mapaRecurso.get(Util.extrairStr(obj[0])));
        }
    }
    /**
     * Clears both panels and the key, so the next aplicar inserts a new account. The origin and
     * resource tables are cleared.
     */
    private void novoRegistro() {
        // Both panels are cleared, as both are saved by aplicar.
        Util.limparCampos(pnlCorpo);
        Util.limparCampos(pnlBoleto);
        // Without a key the next aplicar inserts, and camposExtrasInserir generates a fresh
        // ID_CONTA.
        super.setChaveValor(null);
        txtSituacao.requestFocus();
        // The tables are emptied but no insertion row is opened, so the user starts adding links
        // with Insert.
        mdlOrigem.clearRows(true);
        mdlRecurso.clearRows(true);
        // Back to the first tab, the account data, so the next record starts there.
        tbPrincipal.setSelectedIndex(0);
    }

    /**
     * The stored DALLELIX code is selected only when it is not empty. An unknown code leaves the
     * combo as selectionUtil decides.
     */
    private void selecionarCombo() {
        String sql = "SELECT FONTE_RECURSO_DALLELIX FROM CONTABIL_CONTA\n"
                + "WHERE ID_CONTA = " + chave_primaria_valor[0] + " AND ID_ORGAO = " + chave_primaria_valor[1];
        // The account row must exist; get(0) is read without a size check.
        Vector matriz = acesso.getMatrizPura(sql);
        Object item[] = (Object[]) matriz.get(0);
        // An empty stored code keeps the empty selection set at the end of
        // preencherFonteRecursoDallelix.
        if (!Util.extrairStr(item[0]).equals("")) {
            Util.selecionarItemCombo(Util.extrairStr(item[0]), txtDallelix);
        }
    }

    /**
     * Fixed list of codes for the DALLELIX combo. Each item's value is its label code without the
     * dots, so "1.001.0000" is stored as "10010000".
     */
    private void preencherFonteRecursoDallelix() {
        
        txtDallelix.addItem(new CampoValor("1.001.0000 - Recursos Ordinários","10010000"));
        txtDallelix.addItem(new CampoValor("1.090.0000 - Outros Recursos Não Vinculados","10900000"));
        txtDallelix.addItem(new CampoValor("1.111.0000 - Receitas de Impostos e de Transferência de Impostos - Educação","11110000"));
        txtDallelix.addItem(new CampoValor("1.112.0000 - Transferências do FUNDEB 60%","11120000"));
        txtDallelix.addItem(new CampoValor("1.113.0000 - Transferências do FUNDEB 40%","11130000"));
        txtDallelix.addItem(new CampoValor("1.114.0000 - Transferências do FUNDEB 60% ? Complementação da União","11140000"));
        txtDallelix.addItem(new CampoValor("1.115.0000 - Transferências do FUNDEB 40% ? Complementação da União","11150000"));
        txtDallelix.addItem(new CampoValor("1.116.0000 - Transferências do FUNDEB - Entrada de Recursos","11160000"));
        txtDallelix.addItem(new CampoValor("1.116.0060 - Transferências do FUNDEB - Destinação 60%","11160060"));
        txtDallelix.addItem(new CampoValor("1.116.0040 - Transferências do FUNDEB - Destinação 40%","11160040"));
        txtDallelix.addItem(new CampoValor("1.117.0000 - Transferências do FUNDEB - Complementação da União - Entrada de Recursos","11170000"));
        txtDallelix.addItem(new CampoValor("1.117.0060 - Transferências do FUNDEB ? Complementação da União - Destinação 60%","11170060"));
        txtDallelix.addItem(new CampoValor("1.117.0040 - Transferências do FUNDEB ? Complementação da União - Destinação 40%","11170040"));
        txtDallelix.addItem(new CampoValor("1.120.0000 - Transferência do Salário-Educação","11200000"));
        txtDallelix.addItem(new CampoValor("1.121.0000 - Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)","11210000"));
        txtDallelix.addItem(new CampoValor("1.122.0000 - Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE)","11220000"));
        txtDallelix.addItem(new CampoValor("1.123.0000 - Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) ","11230000"));
        txtDallelix.addItem(new CampoValor("1.124.0000 - Outras Transferências de Recursos do FNDE","11240000"));
        txtDallelix.addItem(new CampoValor("1.125.0000 - Transferências de Convênios ou de Contratos de Repasse vinculados à Educação","11250000"));
        txtDallelix.addItem(new CampoValor("1.130.0000 - Operações de Crédito Vinculadas à Educação","11300000"));
        txtDallelix.addItem(new CampoValor("1.140.0000 - Royalties do Petróleo Vinculados à Educação","11400000"));
        txtDallelix.addItem(new CampoValor("1.150.0000 - Receitas de Impostos e de Transferência de Impostos - Educação - Remuneração de Depósitos Bancários","11500000"));
        txtDallelix.addItem(new CampoValor("1.151.0000 - Transferências do FUNDEB - Remuneração de Depósitos Bancários","11510000"));
        txtDallelix.addItem(new CampoValor("1.152.0000 - Transferências do FUNDEB - Complementação da União - Remuneração de Depósitos Bancários","11520000"));
        txtDallelix.addItem(new CampoValor("1.190.0000 - Outros Recursos Vinculados à Educação","11900000"));
        txtDallelix.addItem(new CampoValor("1.211.0000 - Receitas de Impostos e de Transferência de Impostos - Saúde","12110000"));
        txtDallelix.addItem(new CampoValor("1.212.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes dos Governos Municipais","12120000"));
        txtDallelix.addItem(new CampoValor("1.213.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual ","12130000"));
        txtDallelix.addItem(new CampoValor("1.214.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Custeio das Ações e Serviços Públicos de Saúde","12140000"));
        txtDallelix.addItem(new CampoValor("1.215.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Investimento na Rede de Serviços Públicos de Saúde","12150000"));
        txtDallelix.addItem(new CampoValor("1.220.0000 - Transferências de Convênios ou de Contratos de Repasse vinculados à Saúde","12200000"));
        txtDallelix.addItem(new CampoValor("1.230.0000 - Operações de Crédito vinculadas à Saúde","12300000"));
        txtDallelix.addItem(new CampoValor("1.240.0000 - Royalties do Petróleo vinculados à Saúde","12400000"));
        txtDallelix.addItem(new CampoValor("1.250.0000 - Receita de Impostos e de Transferência de Impostos - Saúde - Remuneração de Depósitos Bancários","12500000"));
        txtDallelix.addItem(new CampoValor("1.290.0000 - Outros Recursos Vinculados à Saúde ","12900000"));
        txtDallelix.addItem(new CampoValor("1.311.0000 - Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS","13110000"));
        txtDallelix.addItem(new CampoValor("1.312.0000 - Transferências de Convênios - Assistência Social","13120000"));
        txtDallelix.addItem(new CampoValor("1.390.0000 - Outros Recursos Vinculados à Assistência Social","13900000"));
        txtDallelix.addItem(new CampoValor("1.410.0000 - Recursos vinculados ao RPPS - Plano Previdenciário - Entrada de Recursos","14100000"));
        txtDallelix.addItem(new CampoValor("1.410.0111 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo Estadual","14100111"));
        txtDallelix.addItem(new CampoValor("1.410.0121 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo do Distrito Federal","14100121"));
        txtDallelix.addItem(new CampoValor("1.410.0131 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo Municipal","14100131"));
        txtDallelix.addItem(new CampoValor("1.410.0211 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Assembléia legislativa","14100211"));
        txtDallelix.addItem(new CampoValor("1.410.0212 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas do Estado","14100212"));
        txtDallelix.addItem(new CampoValor("1.410.0213 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas dos Municípios","14100213"));
        txtDallelix.addItem(new CampoValor("1.410.0214 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Ministério Público de Contas do Estado","14100214"));
        txtDallelix.addItem(new CampoValor("1.410.0215 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Ministério Público de Contas dos Municípios","14100215"));
        txtDallelix.addItem(new CampoValor("1.410.0221 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Câmara legislativa do Distrito Federal","14100221"));
        txtDallelix.addItem(new CampoValor("1.410.0222 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas dos Distrito Federal","14100222"));
        txtDallelix.addItem(new CampoValor("1.410.0231 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Câmara Municipal","14100231"));
        txtDallelix.addItem(new CampoValor("1.410.0232 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas do Município","14100232"));
        txtDallelix.addItem(new CampoValor("1.410.0390 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Judiciário - Tribunal de Justiça","14100390"));
        txtDallelix.addItem(new CampoValor("1.410.0391 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Judiciário - Tribunal de Justiça Militar","14100391"));
        txtDallelix.addItem(new CampoValor("1.410.0511 - Recursos vinculados ao RPPS - Plano Previdenciário - Ministério Público do Estado","14100511"));
        txtDallelix.addItem(new CampoValor("1.410.0611 - Recursos vinculados ao RPPS - Plano Previdenciário - Defensoria Pública do Estado","14100611"));
        txtDallelix.addItem(new CampoValor("1.410.0621 - Recursos vinculados ao RPPS - Plano Previdenciário - Defensoria Pública do Distrito Federal","14100621"));
        txtDallelix.addItem(new CampoValor("1.420.0000 - Recursos vinculados ao RPPS - Plano Financeiro - Entrada de Recursos","14200000"));
        txtDallelix.addItem(new CampoValor("1.420.0111 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Estadual","14200111"));
        txtDallelix.addItem(new CampoValor("1.420.0121 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo do Distrito Federal","14200121"));
        txtDallelix.addItem(new CampoValor("1.420.0131 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Municipal","14200131"));
        txtDallelix.addItem(new CampoValor("1.420.0211 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Assembléia legislativa","14200211"));
        txtDallelix.addItem(new CampoValor("1.420.0212 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Estado","14200212"));
        txtDallelix.addItem(new CampoValor("1.420.0213 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Municípios","14200213"));
        txtDallelix.addItem(new CampoValor("1.420.0214 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Ministério Público de Contas do Estado","14200214"));
        txtDallelix.addItem(new CampoValor("1.420.0215 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Ministério Público de Contas dos Municípios","14200215"));
        txtDallelix.addItem(new CampoValor("1.420.0221 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Câmara legislativa do Distrito Federal","14200221"));
        txtDallelix.addItem(new CampoValor("1.420.0223 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Distrito Federal","14200223"));
        txtDallelix.addItem(new CampoValor("1.420.0231 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Câmara Municipal","14200231"));
        txtDallelix.addItem(new CampoValor("1.420.0232 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Município","14200232"));
        txtDallelix.addItem(new CampoValor("1.420.0390 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judiciário - Tribunal de Justiça","14200390"));
        txtDallelix.addItem(new CampoValor("1.420.0391 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judiciário - Tribunal de Justiça Militar","14200391"));
        txtDallelix.addItem(new CampoValor("1.420.0511 - Recursos vinculados ao RPPS - Plano Financeiro - Ministério Público do Estado","14200511"));
        txtDallelix.addItem(new CampoValor("1.420.0611 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria Pública do Estado","14200611"));
        txtDallelix.addItem(new CampoValor("1.420.0621 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria Pública do Distrito Federal","14200621"));
        txtDallelix.addItem(new CampoValor("1.430.0000 - Recursos vinculados ao RPPS - Taxa de Administração","14300000"));
        txtDallelix.addItem(new CampoValor("1.450.0000 - Recursos vinculados ao RGPS ","14500000"));
        txtDallelix.addItem(new CampoValor("1.510.0000 - Outras Transferências de Convênios ou Contratos de Repasse da União","15100000"));
        txtDallelix.addItem(new CampoValor("1.520.0000 - Outras Transferências de Convênios ou Contratos de Repasse dos Estados","15200000"));
        txtDallelix.addItem(new CampoValor("1.530.0000 - Transferência da União Referente a Royalties do Petróleo","15300000"));
        txtDallelix.addItem(new CampoValor("1.540.0000 - Transferência dos Estados Referente a Royalties do Petróleo","15400000"));
        txtDallelix.addItem(new CampoValor("1.610.0000 - Contribuição de Intervenção no Domínio Econômico - CIDE","16100000"));
        txtDallelix.addItem(new CampoValor("1.620.0000 - Contribuição para o Custeio do Serviço de Iluminação Pública - COSIP","16200000"));
        txtDallelix.addItem(new CampoValor("1.630.0000 - Recursos Vinculados ao Trânsito","16300000"));
        txtDallelix.addItem(new CampoValor("1.910.0000 - Recursos próprios dos consórcios ","19100000"));
        txtDallelix.addItem(new CampoValor("1.920.0000 - Recursos de Operações de Crédito ","19200000"));
        txtDallelix.addItem(new CampoValor("1.930.0000 - Recursos de Alienação de Bens/Ativos","19300000"));
        txtDallelix.addItem(new CampoValor("1.940.0000 - Outras vinculações de transferências","19400000"));
        txtDallelix.addItem(new CampoValor("1.950.0000 - Outras vinculações de taxas e contribuições","19500000"));
        txtDallelix.addItem(new CampoValor("1.971.0000 - Recursos extraorçamentários vinculados a precatórios","19710000"));
        txtDallelix.addItem(new CampoValor("1.972.0000 - Recursos extraorçamentários vinculados a depósitos judiciais","19720000"));
        txtDallelix.addItem(new CampoValor("1.979.0000 - Outros recursos extraorçamentários","19790000"));
        txtDallelix.addItem(new CampoValor("1.980.0000 - Recursos não classificados ? a classificar","19800000"));
        txtDallelix.addItem(new CampoValor("1.990.0000 - Outros Recursos Vinculados","19900000"));
        
        // Second group repeats the first list with a leading 2 instead of 1, labels and values
        // alike.
        txtDallelix.addItem(new CampoValor("2.001.0000 - Recursos Ordinários","20010000"));
        txtDallelix.addItem(new CampoValor("2.090.0000 - Outros Recursos Não Vinculados","20900000"));
        txtDallelix.addItem(new CampoValor("2.111.0000 - Receitas de Impostos e de Transferência de Impostos - Educação","21110000"));
        txtDallelix.addItem(new CampoValor("2.112.0000 - Transferências do FUNDEB 60%","21120000"));
        txtDallelix.addItem(new CampoValor("2.113.0000 - Transferências do FUNDEB 40%","21130000"));
        txtDallelix.addItem(new CampoValor("2.114.0000 - Transferências do FUNDEB 60% ? Complementação da União","21140000"));
        txtDallelix.addItem(new CampoValor("2.115.0000 - Transferências do FUNDEB 40% ? Complementação da União","21150000"));
        txtDallelix.addItem(new CampoValor("2.116.0000 - Transferências do FUNDEB - Entrada de Recursos","21160000"));
        txtDallelix.addItem(new CampoValor("2.116.0060 - Transferências do FUNDEB - Destinação 60%","21160060"));
        txtDallelix.addItem(new CampoValor("2.116.0040 - Transferências do FUNDEB - Destinação 40%","21160040"));
        txtDallelix.addItem(new CampoValor("2.117.0000 - Transferências do FUNDEB - Complementação da União - Entrada de Recursos","21170000"));
        txtDallelix.addItem(new CampoValor("2.117.0060 - Transferências do FUNDEB ? Complementação da União - Destinação 60%","21170060"));
        txtDallelix.addItem(new CampoValor("2.117.0040 - Transferências do FUNDEB ? Complementação da União - Destinação 40%","21170040"));
        txtDallelix.addItem(new CampoValor("2.120.0000 - Transferência do Salário-Educação","21200000"));
        txtDallelix.addItem(new CampoValor("2.121.0000 - Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)","21210000"));
        txtDallelix.addItem(new CampoValor("2.122.0000 - Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE)","21220000"));
        txtDallelix.addItem(new CampoValor("2.123.0000 - Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) ","21230000"));
        txtDallelix.addItem(new CampoValor("2.124.0000 - Outras Transferências de Recursos do FNDE","21240000"));
        txtDallelix.addItem(new CampoValor("2.125.0000 - Transferências de Convênios ou de Contratos de Repasse vinculados à Educação","21250000"));
        txtDallelix.addItem(new CampoValor("2.130.0000 - Operações de Crédito Vinculadas à Educação","21300000"));
        txtDallelix.addItem(new CampoValor("2.140.0000 - Royalties do Petróleo Vinculados à Educação","21400000"));
        txtDallelix.addItem(new CampoValor("2.150.0000 - Receitas de Impostos e de Transferência de Impostos - Educação - Remuneração de Depósitos Bancários","21500000"));
        txtDallelix.addItem(new CampoValor("2.151.0000 - Transferências do FUNDEB - Remuneração de Depósitos Bancários","21510000"));
        txtDallelix.addItem(new CampoValor("2.152.0000 - Transferências do FUNDEB - Complementação da União - Remuneração de Depósitos Bancários","21520000"));
        txtDallelix.addItem(new CampoValor("2.190.0000 - Outros Recursos Vinculados à Educação","21900000"));
        txtDallelix.addItem(new CampoValor("2.211.0000 - Receitas de Impostos e de Transferência de Impostos - Saúde","22110000"));
        txtDallelix.addItem(new CampoValor("2.212.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes dos Governos Municipais","22120000"));
        txtDallelix.addItem(new CampoValor("2.213.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual ","22130000"));
        txtDallelix.addItem(new CampoValor("2.214.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Custeio das Ações e Serviços Públicos de Saúde","22140000"));
        txtDallelix.addItem(new CampoValor("2.215.0000 - Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Investimento na Rede de Serviços Públicos de Saúde","22150000"));
        txtDallelix.addItem(new CampoValor("2.220.0000 - Transferências de Convênios ou de Contratos de Repasse vinculados à Saúde","22200000"));
        txtDallelix.addItem(new CampoValor("2.230.0000 - Operações de Crédito vinculadas à Saúde","22300000"));
        txtDallelix.addItem(new CampoValor("2.240.0000 - Royalties do Petróleo vinculados à Saúde","22400000"));
        txtDallelix.addItem(new CampoValor("2.250.0000 - Receita de Impostos e de Transferência de Impostos - Saúde - Remuneração de Depósitos Bancários","22500000"));
        txtDallelix.addItem(new CampoValor("2.290.0000 - Outros Recursos Vinculados à Saúde ","22900000"));
        txtDallelix.addItem(new CampoValor("2.311.0000 - Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS","23110000"));
        txtDallelix.addItem(new CampoValor("2.312.0000 - Transferências de Convênios - Assistência Social","23120000"));
        txtDallelix.addItem(new CampoValor("2.390.0000 - Outros Recursos Vinculados à Assistência Social","23900000"));
        txtDallelix.addItem(new CampoValor("2.410.0000 - Recursos vinculados ao RPPS - Plano Previdenciário - Entrada de Recursos","24100000"));
        txtDallelix.addItem(new CampoValor("2.410.0111 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo Estadual","24100111"));
        txtDallelix.addItem(new CampoValor("2.410.0121 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo do Distrito Federal","24100121"));
        txtDallelix.addItem(new CampoValor("2.410.0131 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Executivo Municipal","24100131"));
        txtDallelix.addItem(new CampoValor("2.410.0211 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Assembléia legislativa","24100211"));
        txtDallelix.addItem(new CampoValor("2.410.0212 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas do Estado","24100212"));
        txtDallelix.addItem(new CampoValor("2.410.0213 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas dos Municípios","24100213"));
        txtDallelix.addItem(new CampoValor("2.410.0214 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Ministério Público de Contas do Estado","24100214"));
        txtDallelix.addItem(new CampoValor("2.410.0215 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Ministério Público de Contas dos Municípios","24100215"));
        txtDallelix.addItem(new CampoValor("2.410.0221 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Câmara legislativa do Distrito Federal","24100221"));
        txtDallelix.addItem(new CampoValor("2.410.0222 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas dos Distrito Federal","24100222"));
        txtDallelix.addItem(new CampoValor("2.410.0231 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Câmara Municipal","24100231"));
        txtDallelix.addItem(new CampoValor("2.410.0232 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Legislativo - Tribunal de Contas do Município","24100232"));
        txtDallelix.addItem(new CampoValor("2.410.0390 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Judiciário - Tribunal de Justiça","24100390"));
        txtDallelix.addItem(new CampoValor("2.410.0391 - Recursos vinculados ao RPPS - Plano Previdenciário - Poder Judiciário - Tribunal de Justiça Militar","24100391"));
        txtDallelix.addItem(new CampoValor("2.410.0511 - Recursos vinculados ao RPPS - Plano Previdenciário - Ministério Público do Estado","24100511"));
        txtDallelix.addItem(new CampoValor("2.410.0611 - Recursos vinculados ao RPPS - Plano Previdenciário - Defensoria Pública do Estado","24100611"));
        txtDallelix.addItem(new CampoValor("2.410.0621 - Recursos vinculados ao RPPS - Plano Previdenciário - Defensoria Pública do Distrito Federal","24100621"));
        txtDallelix.addItem(new CampoValor("2.420.0000 - Recursos vinculados ao RPPS - Plano Financeiro - Entrada de Recursos","24200000"));
        txtDallelix.addItem(new CampoValor("2.420.0111 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Estadual","24200111"));
        txtDallelix.addItem(new CampoValor("2.420.0121 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo do Distrito Federal","24200121"));
        txtDallelix.addItem(new CampoValor("2.420.0131 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Municipal","24200131"));
        txtDallelix.addItem(new CampoValor("2.420.0211 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Assembléia legislativa","24200211"));
        txtDallelix.addItem(new CampoValor("2.420.0212 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Estado","24200212"));
        txtDallelix.addItem(new CampoValor("2.420.0213 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Municípios","24200213"));
        txtDallelix.addItem(new CampoValor("2.420.0214 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Ministério Público de Contas do Estado","24200214"));
        txtDallelix.addItem(new CampoValor("2.420.0215 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Ministério Público de Contas dos Municípios","24200215"));
        txtDallelix.addItem(new CampoValor("2.420.0221 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Câmara legislativa do Distrito Federal","24200221"));
        txtDallelix.addItem(new CampoValor("2.420.0223 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Distrito Federal","24200223"));
        txtDallelix.addItem(new CampoValor("2.420.0231 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Câmara Municipal","24200231"));
        txtDallelix.addItem(new CampoValor("2.420.0232 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Município","24200232"));
        txtDallelix.addItem(new CampoValor("2.420.0390 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judiciário - Tribunal de Justiça","24200390"));
        txtDallelix.addItem(new CampoValor("2.420.0391 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judiciário - Tribunal de Justiça Militar","24200391"));
        txtDallelix.addItem(new CampoValor("2.420.0511 - Recursos vinculados ao RPPS - Plano Financeiro - Ministério Público do Estado","24200511"));
        txtDallelix.addItem(new CampoValor("2.420.0611 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria Pública do Estado","24200611"));
        txtDallelix.addItem(new CampoValor("2.420.0621 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria Pública do Distrito Federal","24200621"));
        txtDallelix.addItem(new CampoValor("2.430.0000 - Recursos vinculados ao RPPS - Taxa de Administração","24300000"));
        txtDallelix.addItem(new CampoValor("2.450.0000 - Recursos vinculados ao RGPS ","24500000"));
        txtDallelix.addItem(new CampoValor("2.510.0000 - Outras Transferências de Convênios ou Contratos de Repasse da União","25100000"));
        txtDallelix.addItem(new CampoValor("2.520.0000 - Outras Transferências de Convênios ou Contratos de Repasse dos Estados","25200000"));
        txtDallelix.addItem(new CampoValor("2.530.0000 - Transferência da União Referente a Royalties do Petróleo","25300000"));
        txtDallelix.addItem(new CampoValor("2.540.0000 - Transferência dos Estados Referente a Royalties do Petróleo","25400000"));
        txtDallelix.addItem(new CampoValor("2.610.0000 - Contribuição de Intervenção no Domínio Econômico - CIDE","26100000"));
        txtDallelix.addItem(new CampoValor("2.620.0000 - Contribuição para o Custeio do Serviço de Iluminação Pública - COSIP","26200000"));
        txtDallelix.addItem(new CampoValor("2.630.0000 - Recursos Vinculados ao Trânsito","26300000"));
        txtDallelix.addItem(new CampoValor("2.910.0000 - Recursos próprios dos consórcios ","29100000"));
        txtDallelix.addItem(new CampoValor("2.920.0000 - Recursos de Operações de Crédito ","29200000"));
        txtDallelix.addItem(new CampoValor("2.930.0000 - Recursos de Alienação de Bens/Ativos","29300000"));
        txtDallelix.addItem(new CampoValor("2.940.0000 - Outras vinculações de transferências","29400000"));
        txtDallelix.addItem(new CampoValor("2.950.0000 - Outras vinculações de taxas e contribuições","29500000"));
        txtDallelix.addItem(new CampoValor("2.971.0000 - Recursos extraorçamentários vinculados a precatórios","29710000"));
        txtDallelix.addItem(new CampoValor("2.972.0000 - Recursos extraorçamentários vinculados a depósitos judiciais","29720000"));
        txtDallelix.addItem(new CampoValor("2.979.0000 - Outros recursos extraorçamentários","29790000"));
        txtDallelix.addItem(new CampoValor("2.980.0000 - Recursos não classificados ? a classificar","29800000"));
        txtDallelix.addItem(new CampoValor("2.990.0000 - Outros Recursos Vinculados","29900000"));
        // Starts with nothing selected, so a new account has no code until one is chosen and an
        // edited account shows only what selecionarCombo picks.
        txtDallelix.setSelectedIndex(-1);

    }
        	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds the widgets of the four tabs: account data, origins, resources and boleto. Input
        // fields are named after the table columns they hold, such as NOME and AGENCIA, while
        // fields with no column, like txtCodigo, are filled by hand.
        pnlMain = new JPanel();
        tbPrincipal = new JTabbedPane();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        txtNome = new JTextField();
        jLabel17 = new JLabel();
        txtSituacao = new JComboBox<>();
        txtDtEncerramento = new EddyFormattedTextField();
        txtCodigo = new EddyNumericField();
        jLabel18 = new JLabel();
        txtBanco = new JComboBox<>();
        jLabel19 = new JLabel();
        txtAgencia = new JTextField();
        txtNumero = new JTextField();
        jLabel20 = new JLabel();
        txtAgenciaNome = new JTextField();
        jLabel21 = new JLabel();
        jLabel22 = new JLabel();
        txtTipoConta = new JComboBox<>();
        txtContaCaixa = new JComboBox<>();
        jLabel23 = new JLabel();
        txtRecurso = new JComboBox<>();
        jLabel24 = new JLabel();
        txtGerente = new JTextField();
        jLabel27 = new JLabel();
        txtDVAgencia = new JTextField();
        jLabel28 = new JLabel();
        txtDVConta = new JTextField();
        jLabel29 = new JLabel();
        txtAssinatura = new JTextField();
        jLabel30 = new JLabel();
        txtAssinatura1 = new JTextField();
        jLabel35 = new JLabel();
        jLabel36 = new JLabel();
        comboCnpj = new JComboBox<>();
        txtConvenio = new EddyNumericField();
        jLabel9 = new JLabel();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jPanel1 = new JPanel();
        txtObn = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        chkConvenio = new JCheckBox();
        chkPoupanca = new JCheckBox();
        jLabel8 = new JLabel();
        txtDallelix = new JComboBox<>();
        ckBoxContSaldo = new JCheckBox();
        labelDtEncerramento = new JLabel();
        pnlFonteOrigem = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblOrigem = new JTable();
        lblRemover = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();
        pnlFonteRecurso = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblRecurso = new JTable();
        lblRemover1 = new EddyLinkLabel();
        lblCancelar1 = new EddyLinkLabel();
        lblSalvar1 = new EddyLinkLabel();
        lblAlterar1 = new EddyLinkLabel();
        lblInserir1 = new EddyLinkLabel();
        pnlBoleto = new JPanel();
        jLabel31 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel32 = new JLabel();
        txtNome1 = new JTextField();
        jLabel33 = new JLabel();
        txtNome2 = new JTextField();
        txtNome3 = new JTextField();
        jLabel34 = new JLabel();

        setBackground(new Color(255, 255, 255));
        // When the form gains focus, formFocusGained moves it on to the situação combo.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlMain.setBackground(new Color(255, 255, 255));
        pnlMain.setPreferredSize(new Dimension(800, 698));
        pnlMain.setLayout(new BorderLayout());

        tbPrincipal.setForeground(new Color(102, 102, 102));
        tbPrincipal.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        tbPrincipal.setPreferredSize(new Dimension(750, 654));

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setAutoscrolls(true);

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Número:");

        jLabel16.setText("Discriminação:");

        txtNome.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // The component name is the CONTABIL_CONTA column for this field.
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new Dimension(69, 21));

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Situação Conta:");

        txtSituacao.setBackground(new Color(254, 254, 254));
        txtSituacao.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Named after column ATIVO; its items store S, N or E, so ENCERRADA is kept in the same
        // column as active and inactive.
        txtSituacao.setName("ATIVO");
        // Changing the situação shows or hides the closing date and prefills it when empty.
        txtSituacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSituacaoActionPerformed(evt);
            }
        });

        txtDtEncerramento.setFont(new Font("Dialog", 1, 12));
        // With this mask an empty field reads "  /  /    ", which trimmed is the "/  /" that
        // txtSituacaoActionPerformed treats as empty.
        txtDtEncerramento.setMask("##/##/####");
        txtDtEncerramento.setName("DT_ENCERRAMENTO");

        txtCodigo.setEditable(false);
        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtCodigo.setIntegerOnly(true);
        // Empty name, so this field takes part in no column; inserirValoresCampos fills it from
        // the key.
        txtCodigo.setName("");

        jLabel18.setFont(new Font("Dialog", 1, 11));
        jLabel18.setForeground(new Color(255, 0, 0));
        jLabel18.setText("Banco:");

        txtBanco.setBackground(new Color(254, 254, 254));
        txtBanco.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtBanco.setForeground(new Color(255, 0, 0));
        txtBanco.setName("ID_BANCO");
        txtBanco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBancoActionPerformed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Agência:");

        txtAgencia.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtAgencia.setName("AGENCIA");
        txtAgencia.setPreferredSize(new Dimension(69, 21));

        txtNumero.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtNumero.setName("NUMERO");
        txtNumero.setPreferredSize(new Dimension(69, 21));

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Número conta:");

        txtAgenciaNome.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtAgenciaNome.setName("AGENCIA_NOME");
        txtAgenciaNome.setPreferredSize(new Dimension(69, 21));

        jLabel21.setFont(new Font("Dialog", 0, 11));
        jLabel21.setText("Nome agência:");

        jLabel22.setText("Tipo de conta:");

        txtTipoConta.setBackground(new Color(254, 254, 254));
        txtTipoConta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtTipoConta.setName("TIPO_CONTA");

        txtContaCaixa.setBackground(new Color(254, 254, 254));
        txtContaCaixa.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Caixa account combo, named after column ID_CAIXA; its values are ID_CONTA values of
        // caixa accounts.
        txtContaCaixa.setName("ID_CAIXA");

        jLabel23.setFont(new Font("Dialog", 0, 11));
        jLabel23.setText("Conta caixa:");

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Single resource combo of the main panel, separate from the resources table of the other
        // tab.
        txtRecurso.setName("ID_RECURSO");

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Fonte recurso:");

        txtGerente.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtGerente.setName("GERENTE");
        txtGerente.setPreferredSize(new Dimension(69, 21));

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Dígito agência:");

        txtDVAgencia.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtDVAgencia.setName("DIGITO_AGENCIA");
        txtDVAgencia.setPreferredSize(new Dimension(69, 21));
        txtDVAgencia.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDVAgenciaFocusGained(evt);
            }
        });

        jLabel28.setFont(new Font("Dialog", 0, 11));
        jLabel28.setText("Dígito conta:");

        txtDVConta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtDVConta.setName("DIGITO_CONTA");
        txtDVConta.setPreferredSize(new Dimension(69, 21));
        txtDVConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDVContaFocusGained(evt);
            }
        });

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Assinatura:");

        txtAssinatura.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtAssinatura.setName("ASSINATURA");
        txtAssinatura.setPreferredSize(new Dimension(69, 21));

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setText("Cargo:");

        txtAssinatura1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtAssinatura1.setName("CARGO");
        txtAssinatura1.setPreferredSize(new Dimension(69, 21));

        jLabel35.setFont(new Font("Dialog", 0, 11));
        jLabel35.setText("Gerente:");

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("CNPJ:");

        comboCnpj.setBackground(new Color(254, 254, 254));
        comboCnpj.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Named ID_CONTA_CNPJ; its item values are ids from CONTABIL_CONTA_CNPJ, not the CNPJ
        // digits.
        comboCnpj.setName("ID_CONTA_CNPJ");

        txtConvenio.setDecimalFormat("");
        txtConvenio.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtConvenio.setIntegerOnly(true);
        // Integer-only field with an empty decimal format, so it takes whole numbers only.
        txtConvenio.setName("COD_CONVENIO_FEBRABAN");

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Cód. convênio OP:");

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar");
        // Save saves and closes; Save & New saves and clears the form for another account; Cancel
        // closes without saving.
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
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

        btnIncluir.setBackground(new Color(0, 153, 51));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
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
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 409, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(btnIncluir)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar)))
        );

        jPanel1.setBackground(new Color(255, 255, 255));
        // Groups the OBN contract code and the agreement flag.
        jPanel1.setBorder(BorderFactory.createTitledBorder("OBN"));

        txtObn.setFont(new Font("Dialog", 0, 11));
        // Nine digit positions; anything else cannot be typed.
        txtObn.setMask("#########");
        txtObn.setName("CONTRATO_OBN");
        txtObn.setPreferredSize(new Dimension(116, 22));

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Cód. contrato:");

        chkConvenio.setBackground(new Color(255, 255, 255));
        chkConvenio.setFont(new Font("Dialog", 0, 11));
        chkConvenio.setText("Conta de convênio");
        // Named CONVENIO_OBN; the S or N value is also set explicitly by camposExtrasSalvar.
        chkConvenio.setName("CONVENIO_OBN");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkConvenio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtObn, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel10)
                .add(chkConvenio))
        );

        chkPoupanca.setBackground(new Color(255, 255, 255));
        chkPoupanca.setFont(new Font("Dialog", 0, 11));
        chkPoupanca.setText("Poupança");
        // Named POUPANCA; its S or N value is set explicitly by camposExtrasSalvar as well.
        chkPoupanca.setName("POUPANCA");

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("DALLELIX:");

        txtDallelix.setBackground(new Color(255, 255, 251));
        txtDallelix.setFont(new Font("Dialog", 1, 11));
        // Named FONTE_RECURSO_DALLELIX, the column selecionarCombo reads to select the stored
        // code.
        txtDallelix.setName("FONTE_RECURSO_DALLELIX");

        ckBoxContSaldo.setBackground(new Color(255, 255, 255));
        ckBoxContSaldo.setFont(new Font("Dialog", 0, 11));
        ckBoxContSaldo.setText("Controla Saldo");
        ckBoxContSaldo.setMaximumSize(new Dimension(75, 25));
        ckBoxContSaldo.setMinimumSize(new Dimension(75, 25));
        ckBoxContSaldo.setName("POUPANCA");
        ckBoxContSaldo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckBoxContSaldoActionPerformed(evt);
            }
        });

        labelDtEncerramento.setFont(new Font("Dialog", 0, 11));
        labelDtEncerramento.setText("Data Encerramento:");

        // Layout of the account tab: labels in one column, fields in the next, then the OBN panel
        // and the button bar at the bottom.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                            .add(13, 13, 13)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel15)
                                .add(jLabel17)
                                .add(jLabel18)
                                .add(jLabel16)
                                .add(jLabel19)
                                .add(jLabel21)
                                .add(jLabel20)
                                .add(jLabel22)
                                .add(jLabel23)
                                .add(jLabel24)
                                .add(jLabel35)
                                .add(jLabel29)
                                .add(jLabel36)
                                .add(jLabel9))
                            .add(8, 8, 8)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(txtAssinatura, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(jLabel30)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtAssinatura1, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(txtGerente, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(txtContaCaixa, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(txtNome, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                            .add(txtAgencia, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(jLabel27)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(txtDVAgencia, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                        .add(txtBanco, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(txtTipoConta, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(jLabel8, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtDallelix, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .add(GroupLayout.LEADING, comboCnpj, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(jLabel28)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(txtDVConta, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                        .add(txtAgenciaNome, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                                                    .add(18, 18, 18)
                                                    .add(chkPoupanca)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(ckBoxContSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                    .add(txtSituacao, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                                                    .add(18, 18, 18)
                                                    .add(labelDtEncerramento)))
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(txtDtEncerramento, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                                    .add(0, 0, Short.MAX_VALUE))))))
                    .addContainerGap(9, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(3, 3, 3)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel15))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(chkPoupanca)
                        .add(ckBoxContSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(4, 4, 4)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel17))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtSituacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(labelDtEncerramento)
                        .add(txtDtEncerramento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .add(8, 8, 8)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel18))
                    .add(txtBanco, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(jLabel16))
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel27)
                        .add(txtDVAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel19)))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel21))
                    .add(txtAgenciaNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel28)
                        .add(txtDVConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel20)))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(jLabel22))
                    .add(txtTipoConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel23))
                    .add(txtContaCaixa, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel24))
                    .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel35))
                    .add(txtGerente, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtAssinatura, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel30)
                        .add(txtAssinatura1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel29)))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel36))
                    .add(comboCnpj, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtDallelix, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel8))
                    .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel9)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(85, Short.MAX_VALUE))
        );

        // Tabs are added in the order account, origins, resources, boleto; the constructors then
        // remove one of the two source tabs, so index 0 stays the account tab that novoRegistro
        // selects.
        tbPrincipal.addTab("Conta", pnlCorpo);

        pnlFonteOrigem.setBackground(new Color(255, 255, 255));
        pnlFonteOrigem.setPreferredSize(new Dimension(800, 600));

        tblOrigem.setFont(new Font("Dialog", 0, 11));
        // Empty placeholder model; iniciarTabela replaces it with mdlOrigem.
        tblOrigem.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblOrigem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblOrigemMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblOrigem);

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11));
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11));
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        GroupLayout pnlFonteOrigemLayout = new GroupLayout(pnlFonteOrigem);
        pnlFonteOrigem.setLayout(pnlFonteOrigemLayout);
        pnlFonteOrigemLayout.setHorizontalGroup(
            pnlFonteOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFonteOrigemLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 797, Short.MAX_VALUE)
                    .add(pnlFonteOrigemLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlFonteOrigemLayout.setVerticalGroup(
            pnlFonteOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFonteOrigemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        tbPrincipal.addTab("Fontes de origem - SAGRES", pnlFonteOrigem);

        pnlFonteRecurso.setBackground(new Color(255, 255, 255));
        pnlFonteRecurso.setPreferredSize(new Dimension(800, 600));

        tblRecurso.setFont(new Font("Dialog", 0, 11));
        // Empty placeholder; iniciarTabelaRecurso replaces it with mdlRecurso.
        tblRecurso.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblRecurso.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblRecursoMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(tblRecurso);

        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover1.setText("Remover");
        lblRemover1.setFont(new Font("Dialog", 0, 11));
        lblRemover1.setName(""); // NOI18N
        lblRemover1.setOpaque(false);
        lblRemover1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        lblCancelar1.setBackground(new Color(255, 255, 255));
        lblCancelar1.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar1.setText("Cancelar");
        lblCancelar1.setFont(new Font("Dialog", 0, 11));
        lblCancelar1.setName(""); // NOI18N
        lblCancelar1.setOpaque(false);
        lblCancelar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelar1MouseClicked(evt);
            }
        });

        lblSalvar1.setBackground(new Color(255, 255, 255));
        lblSalvar1.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar1.setText("Salvar");
        lblSalvar1.setFont(new Font("Dialog", 0, 11));
        lblSalvar1.setName(""); // NOI18N
        lblSalvar1.setOpaque(false);
        lblSalvar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvar1MouseClicked(evt);
            }
        });

        lblAlterar1.setBackground(new Color(255, 255, 255));
        lblAlterar1.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar1.setText("Alterar");
        lblAlterar1.setFont(new Font("Dialog", 0, 11));
        lblAlterar1.setName(""); // NOI18N
        lblAlterar1.setOpaque(false);
        lblAlterar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterar1MouseClicked(evt);
            }
        });

        lblInserir1.setBackground(new Color(255, 255, 255));
        lblInserir1.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir1.setText("Inserir");
        lblInserir1.setFont(new Font("Dialog", 0, 11));
        lblInserir1.setName(""); // NOI18N
        lblInserir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserir1MouseClicked(evt);
            }
        });

        GroupLayout pnlFonteRecursoLayout = new GroupLayout(pnlFonteRecurso);
        pnlFonteRecurso.setLayout(pnlFonteRecursoLayout);
        pnlFonteRecursoLayout.setHorizontalGroup(
            pnlFonteRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFonteRecursoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane3, GroupLayout.DEFAULT_SIZE, 797, Short.MAX_VALUE)
                    .add(pnlFonteRecursoLayout.createSequentialGroup()
                        .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlFonteRecursoLayout.setVerticalGroup(
            pnlFonteRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFonteRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFonteRecursoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        tbPrincipal.addTab("Fontes de recurso - SYRIRIA", pnlFonteRecurso);

        // Boleto tab; its fields are loaded and saved with pnlBoleto as the root, as a second step
        // after the main panel.
        pnlBoleto.setBackground(new Color(255, 255, 255));
        pnlBoleto.setPreferredSize(new Dimension(800, 600));

        jLabel31.setFont(new Font("Dialog", 0, 11));
        jLabel31.setText("Corpo do boleto:");

        jScrollPane2.setFont(new Font("Dialog", 0, 11));

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // Named CORPO_BOLETO; the text area is a column of the same row as the main panel.
        jTextArea1.setName("CORPO_BOLETO"); // NOI18N
        jScrollPane2.setViewportView(jTextArea1);

        jLabel32.setFont(new Font("Dialog", 0, 11));
        jLabel32.setText("Local de pagamento:");

        txtNome1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtNome1.setName("BOLETO_LOCAL_PAGTO1");
        txtNome1.setPreferredSize(new Dimension(69, 21));

        jLabel33.setFont(new Font("Dialog", 0, 11));
        jLabel33.setText("Carteira:");

        txtNome2.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtNome2.setName("BOLETO_CARTEIRA");
        txtNome2.setPreferredSize(new Dimension(69, 21));

        txtNome3.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtNome3.setName("BOLETO_ESPECIE_DOCUMENTO");
        txtNome3.setPreferredSize(new Dimension(69, 21));

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Espécie documento:");

        GroupLayout pnlBoletoLayout = new GroupLayout(pnlBoleto);
        pnlBoleto.setLayout(pnlBoletoLayout);
        pnlBoletoLayout.setHorizontalGroup(
            pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBoletoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtNome1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jScrollPane2)
                    .add(pnlBoletoLayout.createSequentialGroup()
                        .add(pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel31)
                            .add(jLabel32)
                            .add(pnlBoletoLayout.createSequentialGroup()
                                .add(pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel34)
                                    .add(jLabel33))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtNome2, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                    .add(txtNome3, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))))
                        .add(0, 576, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlBoletoLayout.setVerticalGroup(
            pnlBoletoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBoletoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel31)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel32)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNome1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBoletoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNome2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel33))
                .add(18, 18, 18)
                .add(pnlBoletoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel34)
                    .add(txtNome3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(419, Short.MAX_VALUE))
        );

        tbPrincipal.addTab("Boleto", pnlBoleto);

        pnlMain.add(tbPrincipal, BorderLayout.CENTER);

        add(pnlMain, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void ckBoxContSaldoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBoxContSaldoActionPerformed
    }//GEN-LAST:event_ckBoxContSaldoActionPerformed

    /**
     * Shows the closing date only for ENCERRADA (index 2) and fills an empty date with today's
     * date; the date keeps any value already typed.
     */
    private void txtSituacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSituacaoActionPerformed
        boolean encerrado = txtSituacao.getSelectedIndex() == 2;

        labelDtEncerramento.setVisible(encerrado);
        txtDtEncerramento.setVisible(encerrado);
        // Trimmed empty mask text is "/  /", so only an untouched field is prefilled;
        // Util.parseSqlToBrDate formats the date for the dd/mm/yyyy mask.
        if(encerrado && txtDtEncerramento.getText().trim().equals("/  /")){
            txtDtEncerramento.setText(Util.parseSqlToBrDate(new Date())); //preenche a data com a atual
        }
    }//GEN-LAST:event_txtSituacaoActionPerformed

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // Each origin label delegates to modeloTeclas, so the buttons follow the same rules as the
        // keyboard.
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
       modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void tblOrigemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblOrigemMouseClicked
    }//GEN-LAST:event_tblOrigemMouseClicked

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Sends focus to the situação combo, the first field of the account tab.
        txtSituacao.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Save & New: on success the form is cleared for another account; on failure an error is shown
     * only when the base class stored a message, since salvar shows its own warnings.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without saving; fechar still calls the callback.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
         
        // Save: closes only on success; otherwise the form stays open with what was typed.
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void txtDVAgenciaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDVAgenciaFocusGained
        // Selecting the whole text lets a typed check digit replace the old one.
        txtDVAgencia.selectAll();
    }//GEN-LAST:event_txtDVAgenciaFocusGained

    private void txtDVContaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDVContaFocusGained
        txtDVConta.selectAll();
    }//GEN-LAST:event_txtDVContaFocusGained

    private void tblRecursoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblRecursoMouseClicked
    }//GEN-LAST:event_tblRecursoMouseClicked

    /**
     * For a saved account, removal is saved by rewriting all the links from what remains in the
     * table. A new account gets its links from salvarRecursos in aposInserir.
     */
    private void lblRemover1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemover1MouseClicked
        // invocarRemover asks for confirmation, but salvarRecursos runs after it in every case, so
        // even a declined removal rewrites the links from the table as it stands.
        modeloTeclasRecurso.invocarRemover();
        if (!isInsercao()) {
            salvarRecursos();
        }
    }//GEN-LAST:event_lblRemover1MouseClicked

    private void lblCancelar1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelar1MouseClicked
        modeloTeclasRecurso.invocarCancelar();
    }//GEN-LAST:event_lblCancelar1MouseClicked

    /**
     * Saves the resource row at posicaoEdicaoRecurso. A new account only closes the row, and
     * aposInserir writes the links later; a saved account writes at once, provided the 9-prefixed
     * resource exists.
     */
    private void lblSalvar1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvar1MouseClicked
        String id = mdlRecurso.getValueAt(posicaoEdicaoRecurso, 0).toString();
        // Characters 1 to 8 of the id are taken here, before the branch, so an id shorter than
        // nine characters throws for new and saved accounts alike.
        id = id.substring(1, 9);
        if (super.isInsercao()) {
            // For a new account the model's salvar skips salvarRecurso and only runs the row check
            // and closes the row.
            modeloTeclasRecurso.invocarSalvar();
        }else if (existeRecurso9()) {
            // Writes the link, plus the 9-prefixed one when the id does not start with 9, and then
            // reloads the table from the database.
            salvarRecurso();
            preencherRecursoTabela();
        }else {
            // Example: for row id "123456789" the alert asks for resource '923456789' to be
            // registered; nothing is written.
            Util.mensagemAlerta("Cadastre o recurso : " + Util.quotarStr(9 + id));
        }
    }//GEN-LAST:event_lblSalvar1MouseClicked

    private void lblAlterar1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterar1MouseClicked
        // Opens the selected resource row for editing through alterarItemRecurso.
        modeloTeclasRecurso.invocarAlterar();
    }//GEN-LAST:event_lblAlterar1MouseClicked

    private void lblInserir1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserir1MouseClicked
        modeloTeclasRecurso.invocarInserir();
    }//GEN-LAST:event_lblInserir1MouseClicked

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Contas Bancárias");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtBancoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtBancoActionPerformed
    }//GEN-LAST:event_txtBancoActionPerformed

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkConvenio;
    private JCheckBox chkPoupanca;
    private JCheckBox ckBoxContSaldo;
    private JComboBox comboCnpj;
    private JLabel jLabel10;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextArea jTextArea1;
    public EddyLinkLabel labAjuda1;
    private JLabel labelDtEncerramento;
    public EddyLinkLabel lblAlterar1;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblCancelar1;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblInserir1;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar;
    public EddyLinkLabel lblSalvar1;
    private JPanel pnlBaixo;
    private JPanel pnlBoleto;
    private JPanel pnlCorpo;
    private JPanel pnlFonteOrigem;
    private JPanel pnlFonteRecurso;
    private JPanel pnlMain;
    private JTabbedPane tbPrincipal;
    private JTable tblOrigem;
    private JTable tblRecurso;
    private JTextField txtAgencia;
    private JTextField txtAgenciaNome;
    private JTextField txtAssinatura;
    private JTextField txtAssinatura1;
    private JComboBox txtBanco;
    private EddyNumericField txtCodigo;
    private JComboBox txtContaCaixa;
    private EddyNumericField txtConvenio;
    private JTextField txtDVAgencia;
    private JTextField txtDVConta;
    private EddyFormattedTextField txtDtEncerramento;
    private JTextField txtGerente;
    private JTextField txtNome;
    private JTextField txtNome1;
    private JTextField txtNome2;
    private JTextField txtNome3;
    private JTextField txtNumero;
    private EddyFormattedTextField txtObn;
    private JComboBox txtRecurso;
    private JComboBox txtDallelix;
    private JComboBox txtSituacao;
    private JComboBox txtTipoConta;
    // End of variables declaration//GEN-END:variables
}
