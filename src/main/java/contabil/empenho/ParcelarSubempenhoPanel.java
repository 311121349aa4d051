/*
 * Splits one registered subempenho into dated parcels through an editable table, storing each
 * saved parcel as a new CONTABIL_EMPENHO row of type 'SER' that copies the original's columns with
 * the parcel's date and value. After each parcel insert, aposInserir may copy the original's
 * newest liquidation and its retentions onto the new row. A remaining balance goes down with each
 * saved parcel and back up with each removal. All parcel writes go through one connection opened
 * in the constructor, and aposInserir and removerItem commit on it along the way. The Salvar
 * button commits and closes that connection only when the table is in navigation state and no
 * balance is left, while the Cancelar button rolls it back and closes it.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;

public class ParcelarSubempenhoPanel extends HotkeyPanel
{
    private Acesso                acesso;
    /**
     * ID_REGEMPENHO of the subempenho being split; its CONTABIL_EMPENHO row is the template for
     * every parcel, and its liquidations and retentions are the source aposInserir copies from.
     */
    private int                   id_regempenho; 
    /**
     * Balance still to be distributed: set from the constructor value with two decimals, reduced
     * by each saved parcel in salvarItem and increased by each removal in removerItem.
     */
    private double                vl_disponivel; 
    private EddyTableModel        mdlParcela;
    private JTable                tblParcela;
    private EddyFormattedTextField edtData;
    private EddyNumericField      edtValor;
    private EddyFormattedTextField idRegempenho;
    private ModeloTeclas          modeloTeclas;
    /**
     * Row currently being inserted or edited; null while the table is only navigating, which makes
     * permitirSalvarItem accept without checks.
     */
    private Row                   linhaEdicao;
    /**
     * Snapshot row read only in ALTERACAO state, for the previous value in permitirSalvarItem and
     * for restoring cells in desfazerEdicaoLinha.
     */
    private Row                   linhaAntiga;
    private Date                  data_empenho;
    /**
     * Transaction connection opened in the constructor and shared by every insert and delete of
     * this panel; salvar, fechar and finalize close it.
     */
    private EddyConnection        con = null;
    /**
     * Key column names; only its length is used, to size the key array stored per row in
     * chaveValor.
     */
    private String[] chave = {"ID_REGEMPENHO"};
    /**
     * Holds, at each saved row's index, a one-element String array with the new subempenho's ID;
     * limpar empties it.
     */
    private final Vector chaveValor         = new Vector();
    private Callback              acaoFechar;
    /**
     * Set after retentions have been copied for one parcel so later parcels skip copying;
     * removerItem clears it when its delete removes any retention rows.
     */
    private boolean               fezRetencao;
    /**
     * Due date text bound to VENCIMENTO of every new subempenho; it stays an empty string unless
     * setVencto is called before saving.
     */
    private String                vencto = "";
    /**
     * ID of the most recently inserted parcel subempenho; aposInserir links the copied liquidation
     * and retentions to it, and salvarItem writes it into the row's ID column.
     */
    private int idRegempenhoNovo;
	private JButton btnCancelar;
	private JButton btnSalvar;
	private JLabel jLabel27;
	private JSeparator jSeparator1;
	public EddyLinkLabel lblCancelar;
	public EddyLinkLabel lblInserir;
	public EddyLinkLabel lblRemover;
	public EddyLinkLabel lblSalvar;
	JPanel pnlInformacao;
	JPanel pnlNumeroEmpenho;
	JPanel pnlTopo;
	private JScrollPane scrlItem;
	/**
	 * Read-only display of vl_disponivel; btnSalvarActionPerformed parses this text, not the
	 * field, to check that no balance is left.
	 */
	private EddyNumericField txtDisponivel;

    /**
     * initComponents must run before iniciarTabela, because the table goes into scrlItem and the
     * key model's status switch touches the link labels created there. The value is reduced to two
     * decimal places through Util.truncarValor.
     */
    public ParcelarSubempenhoPanel(final Callback acaoFechar, Acesso acesso, int id_regempenho, double valor, Date dataEmpenho){
	initComponents();
        this.acesso = acesso;
        this.acaoFechar = acaoFechar;
        this.id_regempenho = id_regempenho;     
        data_empenho = dataEmpenho;
        vl_disponivel = Util.truncarValor(valor, 2); 
        // Builds the table and starts it in insertion state with one row already open for input.
        iniciarTabela();
        this.fezRetencao = false;
        txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
        // The transaction connection is opened only after the table exists; every parcel written
        // later goes through it.
        this.con = acesso.novaTransacao();
    }

    /**
     * Walks the component tree, recursing into nested panels and into scroll-pane viewports so
     * that the table itself is reached. btnCancelar is skipped at every level, so this method
     * never disables it.
     */
    private void ativarComponentes(Container container, boolean ativar)
    {        
        for (int i = 0; i < container.getComponentCount(); i++)
        {
            Component c = container.getComponent(i);
            if (c instanceof JPanel)
                ativarComponentes((Container) c, ativar);
            else if (c instanceof JScrollPane)
                ativarComponentes(((JScrollPane) c).getViewport(), ativar);
            else if (c != btnCancelar)
                c.setEnabled(ativar);
        }
    }

    /**
     * After re-enabling, the current status is set again so its switch turns the link labels back
     * on or off to match the table state, instead of leaving all of them enabled.
     */
    @Override public void setEnabled(boolean b)
    {
        ativarComponentes(this, b);
        if (b)
            modeloTeclas.setStatusTabela(modeloTeclas.getStatusTabela());
    }

    /**
     * Clears the balance display, the stored keys and all rows, and cancels any pending edit. If
     * cancelling left the table empty, one blank insertion row is added so the user can always
     * type a parcel.
     */
    void limpar()
    {
        txtDisponivel.setText("");
        chaveValor.removeAllElements();
        mdlParcela.clearRows(true);
        modeloTeclas.invocarCancelar();
        if (mdlParcela.getRowCount() == 0)
            inserirItem();
    }

    /**
     * Checks in order that the date is not before the empenho date, then that its month and its
     * year match Global.Competencia. Each failure shows its own warning and returns false, so only
     * the first problem found is reported.
     */
    private boolean isDataValida(Date data)
    {
        if(data_empenho.getTime() > data.getTime()){
            JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!","Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if(Util.getMes(data) != Global.Competencia.mes){
            JOptionPane.showMessageDialog(null, "O m\u00EAs da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if(Util.getAno(data) != Global.Competencia.ano){
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Validates the row being edited: a real date, a date accepted by isDataValida, a value above
     * zero, and a value within the balance. In ALTERACAO state the row's old value is added back
     * to the balance, because that amount is already counted as used.
     */
    private boolean permitirSalvarItem()
    {
        if (linhaEdicao == null)
            return true;
        // Value cell text is parsed to a number; an empty cell gives whatever
        // Util.parseBrStrToDouble returns for it and then has to pass the greater-than-zero check.
        double vl = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(1).getData()));
        double vl_antes_alterar = modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO ? Util.parseBrStrToDouble(Util.extrairStr(linhaAntiga.getCell(1).getData())) : 0;
        if (!Util.isDate(linhaEdicao.getCell(0).getData(), Global.gAcesso.getSgbd()))
        {
            Util.mensagemAlerta("A data digitada é inválida!");
            return false;
        }
     
        // verifica a data empenhada
        if(!isDataValida(Util.parseBrStrToDate(Util.extrairStr(linhaEdicao.getCell(0).getData()))))
            return false;
       
        
        if (vl <= 0)
        {
            Util.mensagemAlerta("O valor do parcelamento deve ser maior que zero!");
            return false;
        }

        // The sum is rounded to cents before comparing so binary drift cannot reject an exact
        // amount: 0.7 + 0.1 is 0.7999999999999999 in double, which would make a parcel of 0.80
        // fail; rounded, the limit is 0.80 and the parcel passes.
        if (vl > testRound(vl_disponivel + vl_antes_alterar))
        {
            Util.mensagemAlerta("Não há saldo disponível para o parcelamento!");
            return false;
        }
        return true;
    }
    
    /**
     * Rounds to two places half-up by way of the exact binary value of the double, and also prints
     * the result to standard output. For example, 2.675 is stored as 2.67499999999999982…, so the
     * result is 2.67, not 2.68.
     */
    public double testRound(double valor){
            int decimalPlace = 2;
            BigDecimal bd = new BigDecimal(valor);
            bd = bd.setScale(decimalPlace,BigDecimal.ROUND_HALF_UP);
            valor =  bd.doubleValue();
            System.out.println(valor);
            return valor;
    }
    
    /**
     * Completes the whole split: it commits and closes the transaction connection and then runs
     * the close callback. Without a selected row it only warns, and nothing is committed. If
     * commit or close throws, the stack trace is printed and the callback does not run.
     */
    private void salvar()
    {
        if(tblParcela.getSelectedRow() == -1)
            JOptionPane.showMessageDialog(this, "Selecione um item!","Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
        else
        {
            // Makes the selected row the editing row and sends an update event for it, so the
            // table repaints that row before the commit.
            tblParcela.setEditingRow(tblParcela.getSelectedRow());
            Row linha = mdlParcela.getRow(tblParcela.getEditingRow());
            int idx_edicao = mdlParcela.getRowIndex(linha);
            mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
        	try {

    			con.commit();
    			con.close();

    			acaoFechar.acao();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
    
    /**
     * Mirrors the original's liquidation on a new parcel, running only when the original has a
     * liquidation reachable through its despesa and a nonzero sum of annulment liquidations. It
     * inserts a copy of the original's newest liquidation with the parcel value and commits. Then
     * it copies that liquidation's retentions once, onto the first parcel whose value is at least
     * their absolute total. SQL errors are reported to the user and not rethrown, so the caller
     * goes on as if this step had succeeded.
     */
    public void aposInserir(double valor, Date data, int id) throws SQLException{
    	double vl_new_liq;
    	String nome_aplicacao;
    	try {
    		String sql = "SELECT d.ID_CONTRAPARTIDA, l.ID_DETALHE, l.VENCIMENTO, l.HISTORICO \n" +
    				"from CONTABIL_LIQUIDACAO l \n" +
    				"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO \n" +
    				"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" +
    				"where e.ID_REGEMPENHO = " + id_regempenho;
    		EddyDataSource.Query qry = acesso.newQuery(sql);
    		// No liquidation row joined to the original's empenho and despesa means there is
    		// nothing to mirror.
    		if(!qry.next())
    			return;
    		// From exercise 2013 on, the application code lives in ID_APLICACAO13; the chosen name
    		// is aliased to ID_APLICACAO in the select below and used as the target column in the
    		// insert.
    		if(Global.exercicio <2013){
    			nome_aplicacao = "ID_APLICACAO";
    		}else{
    			nome_aplicacao = "ID_APLICACAO13";
    		}
    		// Total of the original's annulment liquidations ('S'); a SUM over no rows gives 0
    		// here, which the next check treats as no annulment.
    		sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id_regempenho + "\n" +
    				"and ANULACAO = 'S'";
    		qry = acesso.newQuery(sql);
    		qry.next();
    		double vl_liq = qry.getDouble(1);

    		// caso seja n\u00E3o tenha uma anula\u00E7\u00E3o, n\u00E3o divide a liquida\u00E7\u00E3o, pois a mesma est\u00E1 inalterada 
    		if(vl_liq == 0)
    			return;

    		// Template liquidation is the original's row with the highest ID_LIQUIDACAO, whatever
    		// its annulment flag.
    		sql = ""
    				+ "select ID_LIQUIDACAO, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, "
    				+ "OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, " + nome_aplicacao + " AS ID_APLICACAO, "
    				+ "ID_DETALHE, VENCTO_RETENCAO, SERIE, CEI from CONTABIL_LIQUIDACAO\n"
    				+ "where ID_LIQUIDACAO = (select max(ID_LIQUIDACAO) "
    				+ "from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + id_regempenho + ")";
    		EddyDataSource.Query qry_liq = acesso.newQuery(sql);
    		qry_liq.next();

    		// This local shadows the key-name field of the same name. On databases other than SQL
    		// Server the liquidation ID comes from a generator before the insert; on SQL Server it
    		// stays 0 and is read back after the insert.
    		int chave = 0;
    		// ## instala\u00E7\u00E3o sqlserver ##
    		if(!acesso.getSgbd().equals("sqlserver"))
    			chave = Acesso.generator(con, "GEN_LIQUIDACAO");

    		// The inserted liquidation is always positive: a parcel value of -150.00 would be
    		// stored as 150.00.
    		vl_new_liq = valor;
    		if(vl_new_liq < 0)
    			vl_new_liq = vl_new_liq * -1;

    		// No generator ID is available on SQL Server, where gerarIdRegempenho returns 0, so
    		// the highest ID_REGEMPENHO in the table is taken as the parcel just inserted.
    		if(idRegempenhoNovo == 0){
    			EddyDataSource.Query qryE = acesso.newQuery("Select max(e.id_regempenho) from contabil_empenho e");
    			qryE.next();
    			idRegempenhoNovo = qryE.getInt(1);
    		}
    		
    		// New liquidation is flagged as not an annulment ('N') and not printed, dated with the
    		// parcel date, and stamped with the current login. Document, history, patrimony,
    		// series, CEI and due dates come from the template liquidation. Empty due dates become
    		// the SQL null literal, and DT_EMISSAO is always null.
    		sql = "INSERT INTO CONTABIL_LIQUIDACAO (" + 
    				(acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ") +
    				"ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO," +
    				" HISTORICO, VALOR, VENCIMENTO, OPERADOR, IMPRESSO," +
    				" ID_PATRIMONIO, INCORPORAR, " + nome_aplicacao + ", ID_DETALHE, VENCTO_RETENCAO, DT_EMISSAO, " +
    				" SERIE, CEI) " +
    				"values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave + ", ") +
    				+	idRegempenhoNovo + ", 'N', "
    				+ Util.quotarStr(data) + ", "
    				+ Util.quotarStr(qry_liq.getObject("DOCUMENTO")) + ", "
    				+ Util.quotarStr(qry_liq.getObject("HISTORICO")) + ", "
    				+ vl_new_liq + ", "
    				+ (!qry_liq.getString("VENCIMENTO").equals("") ? Util.parseSqlDate(qry_liq.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) : null) + ", "
    				+ Util.quotarStr(Global.Usuario.login) + ", 'N', "
    				+ Util.quotarStr(qry_liq.getObject("ID_PATRIMONIO")) + ", "
    				+ Util.quotarStr(qry_liq.getObject("INCORPORAR")) + ", "
    				+ qry_liq.getInt("ID_APLICACAO") + ", "
    				+ qry_liq.getInt("ID_DETALHE") + ", "
    				+ (!qry_liq.getString("VENCTO_RETENCAO").equals("") ? Util.parseSqlDate(qry_liq.getString("VENCTO_RETENCAO"), Global.gAcesso.getSgbd()) : null) + ", "
    				+ "null, "
    				+ Util.quotarStr(qry_liq.getObject("SERIE")) + ", "
    				+ Util.quotarStr(qry_liq.getObject("CEI")) + ")";
    		con.createEddyStatement().executeUpdate(sql);
    		// This commit also makes the parcel's CONTABIL_EMPENHO row permanent, since it was
    		// inserted on the same connection. A later rollback in fechar does not undo it, so
    		// only removerItem deletes it.
    		con.commit();

    		// ## instala\u00E7\u00E3o sqlserver ##
    		if(acesso.getSgbd().equals("sqlserver"))
    		{
    			// On SQL Server the new liquidation's ID is read back as the table's highest
    			// ID_LIQUIDACAO, through a statement on acesso's connection rather than con.
    			EddyStatement stm= new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
    			ResultSet rs1 = stm.executeQuery("select max(ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO");
    			rs1.next();
    			chave = rs1.getInt(1);
    			rs1.close();
    		}

    		// anula a reten\u00E7\u00E3o atual
    		sql = "select sum(VALOR) \n" +
    				"from CONTABIL_RETENCAO\n" +
    				"where ID_LIQUIDACAO = " + qry_liq.getInt("ID_LIQUIDACAO");
    		EddyDataSource.Query qry_retencao = acesso.newQuery(sql);
    		qry_retencao.next();
    		double totalRetencao = qry_retencao.getDouble(1) < 0 ? qry_retencao.getDouble(1) * -1 : qry_retencao.getDouble(1);
    		// Copying is skipped when the retentions exceed this parcel's value or were already
    		// copied for an earlier parcel. For example, with retentions of 80.00 and parcels of
    		// 50.00 then 200.00, they land on the 200.00 parcel.
    		if(totalRetencao > valor || fezRetencao)
    			return;
    		fezRetencao = true;
    		sql = 	"select ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, \n"+
    				"TIPO_FICHA, VENCIMENTO, USUARIO, COD_GPS, ID_CONTRATO, ID_CEI\n"+
    				"from CONTABIL_RETENCAO\n"+
    				"where ID_LIQUIDACAO = "+qry_liq.getInt("ID_LIQUIDACAO");
    		qry_retencao = acesso.newQuery(sql);
    		totalRetencao = 0;
    		
    		while(qry_retencao.next()){
    			int id_retencao = 0;
    			// Retention IDs come from a generator except on SQL Server, where the column is
    			// left out of the insert and the database assigns it.
    			if(!acesso.getSgbd().equals("sqlserver"))
                    id_retencao = Acesso.generatorFirebird(con, "GEN_CONTABIL_RETENCAO");
    			// Each copied retention carries the opposite sign of the original. It is linked to
    			// the new subempenho through idRegempenhoNovo and to the new liquidation through chave.
    			double valor_retencao = qry_retencao.getDouble("VALOR") * -1;
    			sql = 	"insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, \n" +
    					"ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, \n"+
    					"USUARIO, COD_GPS, ID_CONTRATO, ID_CEI, " +
    					"ID_LIQUIDACAO "+ (acesso.getSgbd().equals("sqlserver") ? ") " :",ID_RETENCAO) " ) +"\n" +
    					"values (" + idRegempenhoNovo + "\n"+
    					", " + qry_retencao.getInt("ID_EXERCICIO") + "\n"+
    					", " + Util.quotarStr(qry_retencao.getObject("ID_ORGAO")) + "\n"+
    					", " + qry_retencao.getInt("ID_EXTRA") + "\n"+
    					", " + valor_retencao + "\n"+
    					", " + Util.parseSqlStr(qry_retencao.getString("TIPO_FICHA")) + "\n"+
    					", " + (!qry_retencao.getString("VENCIMENTO").equals("") ? Util.parseSqlDate(qry_retencao.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) : null) + "\n" +
    					", " + Util.parseSqlStr(qry_retencao.getString("USUARIO")) +"\n"+
    					", " + (qry_retencao.getObject("COD_GPS") != null ? qry_retencao.getInt("COD_GPS") : "null") +"\n"+
    					", " + (qry_retencao.getObject("ID_CONTRATO") != null ? Util.quotarStr(qry_retencao.getObject("ID_CONTRATO")) : "null") +"\n"+
    					", " + qry_retencao.getInt("ID_CEI") +"\n"+
    					", " + chave + (acesso.getSgbd().equals("sqlserver") ? "": ", " + id_retencao) +")";

    			con.createEddyStatement().executeUpdate(sql);
    			totalRetencao += qry_retencao.getDouble("VALOR");
    		}

    	} catch (SQLException ex) {
    		// The message asks the user to finish the retention copy by hand; nothing already
    		// inserted or committed is undone here.
    		Util.erro("Falha ao recriar reten\u00E7\u00E3o. Termine o processo manualmente.", acesso.getUltimaMensagem());
    	}
    }

    /**
     * Saves the row being inserted as a new parcel subempenho and returns the next table status.
     * On a validation or SQL failure it returns the current status, leaving the row editable so
     * the user can correct it.
     */
    private StatusTabela salvarItem()
    {
        // Stops the cell editor first so text still being typed reaches the model before
        // validation; the exception thrown when no editor is active is ignored.
        try { tblParcela.getCellEditor().stopCellEditing(); } catch (Exception ex) {}
        
        if (!permitirSalvarItem())
        {
            return modeloTeclas.getStatusTabela();
        }
		
        int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
        Row row = mdlParcela.getRow(idx_edicao);
        // The row's date and value are read before any SQL runs, because the rest of the method
        // depends on both.
        Date           data     = Util.extrairDate(row.getCell(0).getData(), acesso.getSgbd());
        double valor = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(1).getData()));
        
        // criar um novo subempenho
        try
        {
            java.sql.Date dt_ = new java.sql.Date(data.getTime());
            // The select lists the same 33 columns in the same order as the insert below, so
            // column j of the result binds placeholder j.
            String sql = "select ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, ID_CONTRATO, ID_LICITACAO, ID_PROCESSO, TIPO_EMPENHO, DATA, VENCIMENTO, VALOR, VL_ORIGINAL, HISTORICO, CC, DOCUMENTO, COMP_CADASTRO, ORIGEM, ID_ORIGEM, ID_APLICA, ID_APLICACAO, ADIANTAMENTO, ID_REGEMPENHO_ANULA, ID_CONVENIO, ID_EXTRA, TIPO_FICHA from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
            ResultSet rs = con.createEddyStatement().executeQuery(sql);
            rs.next();

            sql = ""
            + "insert into CONTABIL_EMPENHO (ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, "
            + "ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_COMPRA, ID_FORNECEDOR, ID_META, "
            + "ID_OBRA, ID_CONTRATO, ID_LICITACAO, ID_PROCESSO, TIPO_EMPENHO, DATA, "
            + "VENCIMENTO, VALOR, VL_ORIGINAL, HISTORICO, CC, DOCUMENTO, COMP_CADASTRO, ORIGEM, "
            + "ID_ORIGEM, ID_APLICA, ID_APLICACAO, ADIANTAMENTO, ID_REGEMPENHO_ANULA, ID_CONVENIO, "
            + "ID_EXTRA, TIPO_FICHA" + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_REGEMPENHO") + ") "
            + "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "           
            + " ?, ?, ?, ? , ?, ?, ?, ?, ?" + (acesso.getSgbd().equals("sqlserver") ? "" : ", ?") + ")";
            PreparedStatement ps = con.prepareStatement(sql); 

            
            // Copies all 33 template values first; the overrides below must follow this loop, or
            // the copied values would overwrite them.
            for (int j= 1; j <= rs.getMetaData().getColumnCount(); j++){                     
                ps.setObject(j, rs.getObject(j));
            }

            int id_regempenho_novo = this.gerarIdRegempenho(con);
            idRegempenhoNovo = id_regempenho_novo;
            // Placeholder 34 exists only in the non-SQL Server form of the insert, so it is bound
            // only there.
            if(!acesso.getSgbd().equals("sqlserver"))
                ps.setInt(34, id_regempenho_novo);
            // Parcel overrides: TIPO_DESPESA 'SER', the next NUMERO, DATA from the row, VALOR and
            // VL_ORIGINAL equal to the parcel value, VENCIMENTO from vencto, and
            // ID_REGEMPENHO_ANULA (placeholder 30) pointing at the original subempenho.
            ps.setString(2, "SER");
            // Numbering counts the rows inserted earlier on this same connection, so two parcels
            // of one split get consecutive numbers.
            int num_sub = getProximoNumeroSubempenho(con);
            ps.setInt(3, num_sub);
            ps.setDate(17, dt_);
            ps.setDouble(19,valor);
            ps.setDouble(20,valor);
            ps.setDouble(30, id_regempenho);
            ps.setString(18, this.getVencto());
            ps.executeUpdate();
            ps.close();
            String[] c = new String[chave.length];
            c[0] = id_regempenho_novo+"";
            // Key stored at the row's index so chaveValor stays aligned with the table rows.
            chaveValor.add(idx_edicao, c);
            rs.getStatement().close();
            // Must run after the empenho insert, because it links the liquidation and retentions
            // to idRegempenhoNovo and commits the connection.
            aposInserir(valor, dt_, id_regempenho_novo);
            // The ID cell is what removerItem later uses to find and delete this parcel's rows.
            row.getCell(2).setData(idRegempenhoNovo);
            mdlParcela.fireTableCellUpdated(idx_edicao, 1);
            row.setCellData(1, Util.parseSqlToBrFloat(valor));
            mdlParcela.fireTableCellUpdated(idx_edicao, 1);
            mdlParcela.fireTableCellUpdated(idx_edicao, 2);
            // After a parcel is stored, the Cancelar button is disabled; removerItem enables it
            // again only when the table becomes empty.
            btnCancelar.setEnabled(false);
        }
        catch (SQLException ex)
        {
            Util.erro("Falha ao parcelar.", ex);
            return modeloTeclas.getStatusTabela();
        }
        
        // Row becomes read-only with its insertion color cleared, marking it as a saved parcel.
        row.setRowEditable(false);
        row.setRowForeground(null);
        
        mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;
        // Balance update example: 500.00 available and a 200.00 parcel leave 300.00, shown in the
        // Disponível field.
        vl_disponivel -= valor;        
        txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Deletes the selected parcel from the database and gives its value back to the balance. It
     * needs a selected row and the user's confirmation, otherwise the status is unchanged.
     */
    private StatusTabela removerItem()
    {
        if (tblParcela.getSelectedRow() == -1)
        {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?"))
        {           
            int idx_edicao = tblParcela.getSelectedRow(); 
            Row row = mdlParcela.getRow(idx_edicao);                                             
            try
            { 
                // Parcel ID comes from the ID column filled in by salvarItem; all three deletes
                // are keyed by it.
                Object id_item = row.getCell(2).getData();
                String sql_liquidacao = "SELECT * FROM contabil_liquidacao WHERE id_regempenho = ?";
                PreparedStatement psLiquidacao = con.prepareStatement(sql_liquidacao);
                psLiquidacao.setObject(1, id_item);
                ResultSet rs = psLiquidacao.executeQuery();
                // Child rows go first, retentions then liquidations, and the CONTABIL_EMPENHO row
                // last. Any retention deleted clears fezRetencao so a later parcel can receive the
                // copied retentions again.
                String removerRetencao = "DELETE FROM contabil_retencao WHERE id_regempenho = ?";
                PreparedStatement psRemoverRetencao = con.prepareStatement(removerRetencao);
                psRemoverRetencao.setObject(1, id_item);
                if (psRemoverRetencao.executeUpdate() > 0)
                    fezRetencao = false;
                psRemoverRetencao.close();
                if(rs.next()){
                   String removerLiquidacao = "DELETE FROM contabil_liquidacao WHERE id_regempenho = ?";
                   PreparedStatement psRemoverLiquidacao = con.prepareStatement(removerLiquidacao);
                   psRemoverLiquidacao.setObject(1, id_item);
                   psRemoverLiquidacao.executeUpdate();
                   psRemoverLiquidacao.close();
                   con.commit();
                }
                rs.close();
                psLiquidacao.close();
                String removerEmpenho = "DELETE FROM contabil_empenho WHERE id_regempenho = ?";
                PreparedStatement psRemoverEmpenho = con.prepareStatement(removerEmpenho);
                psRemoverEmpenho.setObject(1, id_item);
                psRemoverEmpenho.executeUpdate();
                psRemoverEmpenho.close();
                con.commit();                                    
            }
            catch (Exception e) {
               e.printStackTrace();
               return modeloTeclas.getStatusTabela();
            }
            // The value is read before the row is removed, because the index no longer points to
            // it afterward. Example: 300.00 available plus a removed 200.00 parcel gives 500.00.
            double vl = Util.parseBrStrToDouble(Util.extrairStr(mdlParcela.getRow(idx_edicao).getCell(1).getData()));
            vl_disponivel += vl;
            txtDisponivel.setText(Util.parseSqlToBrFloat(vl_disponivel));
            mdlParcela.removeRow(idx_edicao);          
            mdlParcela.fireTableRowsDeleted(idx_edicao, idx_edicao);            
            // An empty table gets a fresh insertion row, and Cancelar becomes usable again because
            // no parcel remains.
            if (mdlParcela.isEmpty())
            {
                modeloTeclas.setStatusTabela(inserirItem());
                btnCancelar.setEnabled(true);
            }
            return modeloTeclas.getStatusTabela();
        }
        else
            return modeloTeclas.getStatusTabela();
    }
    
    /**
     * Appends a row in insertion color, selects it and makes only the date and value cells
     * editable; the ID cell is filled by salvarItem. The date is prefilled with the empenho date,
     * the earliest date isDataValida accepts. It returns INSERCAO for the caller to pass to
     * setStatusTabela.
     */
    private StatusTabela inserirItem()
    {
        linhaEdicao = mdlParcela.addRow();
        int posicao = mdlParcela.getRowIndex(linhaEdicao);

        for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }
        mdlParcela.fireTableRowsInserted(posicao, posicao);
        tblParcela.setRowSelectionInterval(posicao, posicao);
        tblParcela.setEditingRow(posicao);
        linhaEdicao.getCell(0).setEditable(true);
        linhaEdicao.getCell(1).setEditable(true);
        
        linhaEdicao.getCell(0).setData(Util.parseSqlToBrDate(data_empenho));

        return StatusTabela.INSERCAO;
    }

    /**
     * Builds a three-column model (date, value, parcel ID) with its renderers and editors, and the
     * key model that routes insert, save, cancel and remove to this panel's methods.
     */
    private void iniciarTabela()
    {
        edtData=new EddyFormattedTextField();
        edtData.setMask("##/##/####");
        idRegempenho=new EddyFormattedTextField();
        edtValor=new EddyNumericField();
        
        tblParcela = new JTable();
        tblParcela.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblParcela);

        mdlParcela = new EddyTableModel();

        Column c = new Column();
        c.setColumn("Data");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.DATE);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.DOUBLE);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("ID");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlParcela.addColumn(c);

        tblParcela.setModel(mdlParcela);

        // One preferred width per column; the array must have as many entries as the model has
        // columns.
        int[] tamanhoColunas = { 120, 120, 120 };

        for (int i = 0; i < tblParcela.getColumnModel().getColumnCount(); i++)
        {
            tblParcela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcela.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each action returns the status the table moves to, and the overridden setStatusTabela
        // switches the link labels to match it.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir()  {
                return inserirItem();
            }
            public StatusTabela salvar()   {
                return salvarItem();
            }
            // In insertion, the unsaved row is dropped; in alteration, its cells are restored from
            // linhaAntiga and its color cleared. Either way linhaEdicao is released, and an
            // emptied table gets a new insertion row.
            public StatusTabela cancelar() {
                if(linhaEdicao != null){
                    tblParcela.editCellAt(-1, -1);
                    if(modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO)     {
                        int idx = mdlParcela.getRowIndex(linhaEdicao);
                        if (idx != -1)
                            mdlParcela.removeRow(idx);
                    }
                    else {
                        desfazerEdicaoLinha();
                        mdlParcela.fireTableDataChanged();
                        linhaEdicao.setRowEditable(false);

                                for (int i = 0; i < linhaEdicao.getCellCount(); i++)
                                linhaEdicao.getCell(i).setForeground(null);

                        int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
                        mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
                    }          
                    linhaEdicao = null;

                    if (mdlParcela.getRowCount() == 0)
                        return inserirItem();
                }
                return StatusTabela.NAVEGACAO;
            }
            public StatusTabela remover()  {
                return removerItem();
            }
            // Returns the current status unchanged, so this model never enters ALTERACAO through
            // the alter action.
            public StatusTabela alterar()  {
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela)
            {
                // Navigation allows only insert and remove, while insertion and alteration allow
                // only save and cancel, so only one row is ever open for editing.
                switch (statusTabela)
                {
                    case NAVEGACAO:
                        lblInserir.setEnabled(true);
                        lblRemover.setEnabled(true);
                        lblCancelar.setEnabled(false);
                        lblSalvar.setEnabled(false);
                        break;
                    case INSERCAO:
                    case ALTERACAO:
                        lblInserir.setEnabled(false);
                        lblRemover.setEnabled(false);
                        lblCancelar.setEnabled(true);
                        lblSalvar.setEnabled(true);
                        break;
                }
                super.setStatusTabela(statusTabela);
            }
        };

        tblParcela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtData));
        tblParcela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtValor));
        tblParcela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(idRegempenho));

        // Attaches the key handling to the table and starts it with one insertion row open.
        modeloTeclas.instalar(tblParcela);
        modeloTeclas.setStatusTabela(inserirItem());
    }

    /**
     * Copies each cell of linhaAntiga back into the edited row; linhaAntiga must have no more
     * cells than linhaEdicao.
     */
    private void desfazerEdicaoLinha()
    {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++)
        {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }
    
    /**
     * Reads the original's empenho, exercise and organ, then takes the highest 'SER' NUMERO among
     * rows sharing those three values, plus one. With no such rows, coalesce gives 0 + 1 = 1; with
     * numbers 1 and 2 present, the result is 3.
     */
    private int getProximoNumeroSubempenho(EddyConnection c) throws SQLException
    {    	
        String sql = "select ID_EMPENHO, ID_EXERCICIO, ID_ORGAO from CONTABIL_EMPENHO \n"+
        "where ID_REGEMPENHO = "+ id_regempenho;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id_empenho = rs.getInt(1);
        int id_exercicio = rs.getInt(2);
        String id_orgao = rs.getString(3);
        rs.getStatement().close();
        sql = "select coalesce(max(NUMERO), 0) + 1 from CONTABIL_EMPENHO \n" +
        "where ID_EMPENHO = " + id_empenho + "\n"+
        "and ID_ORGAO = " + Util.quotarStr(id_orgao) +"\n"+
        "and ID_EXERCICIO = "+ id_exercicio + "\n" +
        "and TIPO_DESPESA = 'SER'";
        rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int numero = rs.getInt(1);
        rs.getStatement().close();
        return numero;
    }
    
    /** Retornar\u00E1 o pr\u00F3ximo ID_REGEMPENHO */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException{
        // ## instala\u00E7\u00E3o sqlserver ##
        if(!acesso.getSgbd().equals("sqlserver"))
            return Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
        else
            return 0;
    }
    
    /**
     * Closes the transaction connection when the panel is garbage-collected.
     */
    protected void finalize() throws Throwable {
        con.close();
        super.finalize();
    }

    /**
     * True when at least one liquidation row exists for the given ID_REGEMPENHO.
     */
    private boolean isEmpenhoLiquidado(int id) {
            String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "+ id;
            Vector v = acesso.getMatrizPura(sql);
            return Util.extrairInteiro(((Object[]) v.get(0))[0]) != 0;
    }
    
    // aviso de anula\u00E7\u00E3o
    private boolean isAnulado(int id){
            // Counts 'SRA' rows sharing empenho, number, organ and exercise with the 'SER' row of
            // the given ID; a count above zero shows a warning and returns true.
            String sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n" +
            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER'\n" +
            "WHERE E.ID_REGEMPENHO = "+id+" AND A.TIPO_DESPESA = 'SRA'";
            boolean anulado =  Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
            if(anulado)
                    JOptionPane.showMessageDialog(this, "Este sub-empenho possui anula\u00E7\u00E3o!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return anulado;
    }
    
    /**
     * Removes annulment data through acesso.executarSQLDireto, outside the transaction connection.
     * In order, it deletes: the matching 'SRA' rows, the given ID's retentions and the given
     * liquidation when that ID is liquidated, the annulment liquidations of the 'SER' row paired
     * with an 'SRA' row of this ID, and finally any 'SRA' row with this ID. Each failed statement
     * throws a RuntimeException carrying acesso's last message.
     */
    private void antesRemover(int chave, int idLiquidacao)
    {
            if(isAnulado(chave)) {
                    String sql = "DELETE FROM CONTABIL_EMPENHO \n" +
                    "WHERE ID_REGEMPENHO IN (SELECT A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A\n" +
                    "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER'\n" +
                    "WHERE E.ID_REGEMPENHO = "+chave+" AND A.TIPO_DESPESA = 'SRA') ";
                    if (!acesso.executarSQLDireto(sql))
                            throw new RuntimeException("Falha ao excluir anulacao do sub-empenho. " + acesso.getUltimaMensagem());
            }
            if(isEmpenhoLiquidado(chave))   {
                    String sql = "DELETE FROM CONTABIL_RETENCAO \n" +
                    "WHERE ID_REGEMPENHO = "+chave ;
                    if (!acesso.executarSQLDireto(sql))
                            throw new RuntimeException("Falha ao excluir reten\u00E7\u00E3o: "+acesso.getUltimaMensagem());
                    sql = "DELETE FROM CONTABIL_LIQUIDACAO \n" +
                    "WHERE ID_LIQUIDACAO = "+idLiquidacao;
                    if (!acesso.executarSQLDireto(sql))
                            throw new RuntimeException("Falha ao excluir liquida\u00E7\u00E3o: "+acesso.getUltimaMensagem());
            }
            // This part applies only when the given ID is itself an 'SRA' row, and it finds its
            // 'SER' counterpart by empenho, number and exercise.
            String sql = "select e.id_empenho, e.numero, e.id_exercicio\n" +
            "from  CONTABIL_EMPENHO e\n" +
            "where e.TIPO_DESPESA = 'SRA' and e.ID_REGEMPENHO = " + chave;
            Vector v = acesso.getMatrizPura(sql);
            if(v.size() > 0)
            {
                    int id_empenho = Util.extrairInteiro(((Object[]) v.get(0))[0]);
                    int numero = Util.extrairInteiro(((Object[]) v.get(0))[1]);
                    int exercicio = Util.extrairInteiro(((Object[]) v.get(0))[2]);
                    if(id_empenho > 0)
                    {
                            sql = "delete from CONTABIL_LIQUIDACAO l \n" +
                            "\n" +
                            "where l.ANULACAO = 'S' and l.ID_REGEMPENHO = (select e.ID_REGEMPENHO from CONTABIL_EMPENHO e where e.ID_EMPENHO = "+id_empenho+"\n" +
                            "and e.numero = " + numero + " and e.id_exercicio = " + exercicio+ " and e.tipo_despesa = 'SER') ";
                            if (!acesso.executarSQLDireto(sql))
                                    throw new RuntimeException("N\u00E3o foi poss\u00EDvel excluir a liquida\u00E7\u00E3o automaticamente, favor excluir manualmente: "+acesso.getUltimaMensagem());
                    }
            }
            //exclui a anulacao
            sql = "DELETE FROM CONTABIL_EMPENHO \n" +
            "WHERE ID_REGEMPENHO = "+chave+" AND TIPO_DESPESA = 'SRA' ";
            if (!acesso.executarSQLDireto(sql))
                    throw new RuntimeException("Falha ao excluir liquida\u00E7\u00E3o: "+acesso.getUltimaMensagem());
    }
    
    /**
     * Handler for the Cancelar button. When the original has an annulment liquidation, it first
     * runs antesRemover on it, then rolls back and closes the transaction connection, and then
     * runs the close callback. A SQLException is printed and the callback still runs. A
     * RuntimeException from antesRemover is not caught here, so it skips the rollback and the
     * callback.
     */
    private void fechar()
    {
            try {
                    String sql = "SELECT id_liquidacao FROM contabil_liquidacao WHERE id_regempenho = " + id_regempenho + "\n" +
                    "AND anulacao = 'S'";
                    ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
                    if (rs.next())
                            antesRemover(id_regempenho, rs.getInt("id_liquidacao"));
                    rs.getStatement().close();
                    con.rollback();
                    con.close();
            } catch (SQLException ex) {
                    ex.printStackTrace();
            }
            acaoFechar.acao();
    }
    
    /**
     * Creates the link labels, buttons and the read-only Disponível field, wires their listeners,
     * and lays out a top info bar, a separator, the table's scroll pane and a bottom action row.
     */
    private void initComponents() {

    	jSeparator1 = new JSeparator();
    	scrlItem = new JScrollPane();
    	lblInserir = new EddyLinkLabel();
    	lblSalvar = new EddyLinkLabel();
    	lblCancelar = new EddyLinkLabel();
    	lblRemover = new EddyLinkLabel();
    	btnCancelar = new JButton();
    	btnSalvar = new JButton();
    	pnlTopo = new JPanel();
    	pnlNumeroEmpenho = new JPanel();
    	pnlInformacao = new JPanel();
    	jLabel27 = new JLabel();
    	txtDisponivel = new EddyNumericField();

    	lblInserir.setBackground(new Color(255, 255, 255));
    	lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
    	lblInserir.setToolTipText("Incluir");
    	lblInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
    	lblInserir.setName(""); // NOI18N
    	lblInserir.setOpaque(false);
    	lblInserir.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent evt) {
    			lblInserirMouseClicked(evt);
    		}
    	});

    	lblSalvar.setBackground(new Color(255, 255, 255));
    	lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
    	lblSalvar.setToolTipText("Salvar");
    	lblSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
    	lblSalvar.setName(""); // NOI18N
    	lblSalvar.setOpaque(false);
    	lblSalvar.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent evt) {
    			lblSalvarMouseClicked(evt);
    		}
    	});

    	lblCancelar.setBackground(new Color(255, 255, 255));
    	lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
    	lblCancelar.setToolTipText("Cancelar");
    	lblCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
    	lblCancelar.setName(""); // NOI18N
    	lblCancelar.setOpaque(false);
    	lblCancelar.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent evt) {
    			lblCancelarMouseClicked(evt);
    		}
    	});

    	lblRemover.setBackground(new Color(255, 255, 255));
    	lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
    	lblRemover.setToolTipText("Remover");
    	lblRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
    	lblRemover.setName(""); // NOI18N
    	lblRemover.setOpaque(false);
    	lblRemover.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent evt) {
    			lblRemoverMouseClicked(evt);
    		}
    	});

    	btnCancelar.setBackground(new Color(204, 204, 204));
    	btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
    	btnCancelar.setMnemonic('F');
    	btnCancelar.setText("Cancelar");
    	btnCancelar.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			btnCancelarActionPerformed(evt);
    		}
    	});

    	btnSalvar.setBackground(new Color(204, 204, 204));
    	btnSalvar.setFont(new Font("Dialog", 0, 12)); // NOI18N
    	btnSalvar.setMnemonic('r');
    	btnSalvar.setText("Salvar");
    	btnSalvar.setToolTipText("");
    	btnSalvar.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			btnSalvarActionPerformed(evt);
    		}
    	});

    	pnlTopo.setLayout(new BorderLayout());

    	GroupLayout pnlNumeroEmpenhoLayout = new GroupLayout(pnlNumeroEmpenho);
    	pnlNumeroEmpenho.setLayout(pnlNumeroEmpenhoLayout);
    	pnlNumeroEmpenhoLayout.setHorizontalGroup(
    			pnlNumeroEmpenhoLayout.createParallelGroup(Alignment.LEADING)
    			.addGap(0, 221, Short.MAX_VALUE)
    	);
    	pnlNumeroEmpenhoLayout.setVerticalGroup(
    			pnlNumeroEmpenhoLayout.createParallelGroup(Alignment.LEADING)
    			.addGap(0, 43, Short.MAX_VALUE)
    	);

    	pnlTopo.add(pnlNumeroEmpenho, BorderLayout.CENTER);

    	jLabel27.setFont(new Font("Dialog", 1, 11)); // NOI18N
    	jLabel27.setForeground(new Color(0, 102, 204));
    	jLabel27.setText("Disponível:");

    	txtDisponivel.setEditable(false);
    	txtDisponivel.setFocusable(false);
    	txtDisponivel.setFont(new Font("Dialog", 1, 11)); // NOI18N
    	txtDisponivel.setName(""); // NOI18N

    	GroupLayout pnlInformacaoLayout = new GroupLayout(pnlInformacao);
    	pnlInformacao.setLayout(pnlInformacaoLayout);
    	pnlInformacaoLayout.setHorizontalGroup(
    			pnlInformacaoLayout.createParallelGroup(Alignment.LEADING)
    			.addGroup(Alignment.TRAILING, pnlInformacaoLayout.createSequentialGroup()
    					.addContainerGap(199, Short.MAX_VALUE)
    					.addComponent(jLabel27)
    					.addPreferredGap(ComponentPlacement.RELATED)
    					.addComponent(txtDisponivel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
    					.addContainerGap())
    	);
    	pnlInformacaoLayout.setVerticalGroup(
    			pnlInformacaoLayout.createParallelGroup(Alignment.LEADING)
    			.addGroup(pnlInformacaoLayout.createSequentialGroup()
    					.addContainerGap()
    					.addGroup(pnlInformacaoLayout.createParallelGroup(Alignment.BASELINE)
    							.addComponent(txtDisponivel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
    							.addComponent(jLabel27))
    							.addContainerGap(12, Short.MAX_VALUE))
    	);

    	pnlTopo.add(pnlInformacao, BorderLayout.LINE_END);

    	GroupLayout layout = new GroupLayout(this);
    	setLayout(layout);
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(Alignment.LEADING)
    			.addComponent(pnlTopo, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    			.addComponent(jSeparator1, Alignment.TRAILING)
    			.addGroup(layout.createSequentialGroup()
    					.addContainerGap()
    					.addGroup(layout.createParallelGroup(Alignment.LEADING)
    							.addGroup(layout.createSequentialGroup()
    									.addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED)
    									.addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED)
    									.addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED)
    									.addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    									.addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED)
    									.addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
    									.addComponent(scrlItem))
    									.addContainerGap())
    	);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addPreferredGap(ComponentPlacement.RELATED)
    					.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
    					.addPreferredGap(ComponentPlacement.RELATED)
    					.addComponent(scrlItem, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
    					.addPreferredGap(ComponentPlacement.RELATED)
    					.addGroup(layout.createParallelGroup(Alignment.LEADING)
    							.addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addGroup(layout.createParallelGroup(Alignment.BASELINE)
    									.addComponent(btnCancelar)
    									.addComponent(btnSalvar)))
    									.addContainerGap())
    	);
    }

	/**
	 * Link-label clicks go through modeloTeclas so mouse actions follow the same status rules as
	 * the table's key actions.
	 */
	private void lblInserirMouseClicked(MouseEvent evt) {                                        
        modeloTeclas.invocarInserir();
    }                                       

    private void lblSalvarMouseClicked(MouseEvent evt) {                                       
        modeloTeclas.invocarSalvar();
    }                                      

    private void lblCancelarMouseClicked(MouseEvent evt) {                                         
        modeloTeclas.invocarCancelar();
    }                                        

    private void lblRemoverMouseClicked(MouseEvent evt) {                                        
        modeloTeclas.invocarRemover();
    }                                       

    /**
     * Cancelar leaves the panel through fechar, which rolls back whatever is still uncommitted on
     * the transaction connection.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
    	fechar();
    }                                           

    /**
     * The split is committed only in navigation state and with no balance left. For example,
     * Disponível at 0,01 gives the warning, while 0,00 runs salvar.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {                                          
        if(StatusTabela.NAVEGACAO != modeloTeclas.getStatusTabela())
            Util.mensagemAlerta("Salve o parcelamento antes!");
        else if(Util.parseBrStrToDouble(txtDisponivel.getText()) > 0)
            Util.mensagemAlerta("Utilize todo saldo disponível para o parcelamento!");
        else            
            salvar();
    }                                         

    /**
     * Due date text that salvarItem binds to VENCIMENTO of every new parcel.
     */
    public String getVencto() {
        return vencto;
    }

    /**
     * Must be called before parcels are saved for its value to reach them, because each insert
     * reads vencto at that moment.
     */
    public void setVencto(String vencto) {
        this.vencto = vencto;
    }         
}
