/*
 * Builds a budget-balance report for one month and a list of organs, then shows it in a viewer or
 * sends it to the printer. exibirRelatorio first reads header data, signatures and organ names. It
 * then calls preenchimento for the revenue cells and preenchimento1 for the expense cells, in that
 * order. Both methods write numbers into the shared parameter map and build up the six total_*
 * fields, which exibirRelatorio then compares to derive the deficit and surplus cells. Almost
 * every figure comes from two SUM queries over CONTABIL_DIARIO, one joined through the debited
 * account and one through the credited account, with the two results netted in Java.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance runs one report for the settings given to its constructor. Each total_* field is
 * assigned, not added to, by the first row of preenchimento or preenchimento1. So calling
 * exibirRelatorio again recomputes the totals instead of piling on the previous run.
 */
public class RptBalancoOrcamentarioPCASP {
	
	/**
	 * Data access object used for every query: getQuery returns a JDBC ResultSet, newQuery returns
	 * an EddyDataSource.Query read by column name, and getMatrizPura returns a Vector of Object[]
	 * rows.
	 */
	private Acesso acesso;
	/**
	 * Progress dialog. preenchimento moves it through steps 1 to 20 and preenchimento1 through 21
	 * to 34, so the maximum of 34 set by the visible constructors is reached exactly at the end of
	 * the expense pass.
	 */
	private DlgProgresso progress;
	private String cmd = "";
	private String ano;
	/**
	 * Upper bound in every ledger filter of the form "MES <= mes", so all figures are cumulative
	 * from the start of the year. The value 13 labels the report ANUAL and, through the same
	 * comparison, takes in every month value up to 13.
	 */
	private int mes;
	/**
	 * Pasted verbatim between the parentheses of SQL IN clauses, so it must already be a
	 * comma-separated list of SQL literals for organ ids. An empty string produces "IN ()".
	 */
	private String orgao;
	/**
	 * True opens the filled report in JasperViewer, false prints it straight away. The first
	 * constructor never changes it, so that path always opens the viewer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Read from Global.exercicio when the instance is created, unless the seven-argument
	 * constructor replaces it. It filters every query and is also passed to the template as the
	 * "exercicio" text.
	 */
	private int id_exercicio = Global.exercicio;
	/**
	 * Revenue column C total: the sum of every getOrcada result in preenchimento, starting with an
	 * assignment on the first row.
	 */
	private double total_receita_c;
	/**
	 * Revenue column D total: the sum of every getPrevisao result plus the c83 balance. The
	 * deficit and surplus comparisons use it.
	 */
	private double total_receita_d;
	/**
	 * Revenue column E total: the sum of the credit-minus-debit balances of accounts 6212/6213 for
	 * each revenue row.
	 */
	private double total_receita_e;
	/**
	 * Expense column C total: the sum of the CC cells of preenchimento1. The F and G cells are
	 * never added to any total.
	 */
	private double total_despesa_c;
	/**
	 * Expense column D total: the sum of the DD cells, each being its CC value plus the ficha
	 * credit movement.
	 */
	private double total_despesa_d;
	/**
	 * Expense column E total: the sum of the EE cells, the credit-minus-debit balances of accounts
	 * 62213.
	 */
	private double total_despesa_e;
	/**
	 * Passed only to Funcao.getLanlaBex when the nota_explicativa parameter is built.
	 */
	private String codigo;
	
	
	/**
	 * Creates the progress dialog without an owner, never shows it and sets no range, so the later
	 * setProgress calls advance a hidden dialog. ver_tela keeps its default, so the report always
	 * opens in the viewer.
	 */
	public RptBalancoOrcamentarioPCASP(Acesso a, int mes, String orgao, String codigo){
		acesso = a;
		this.mes = mes;
		this.orgao = orgao;
		this.codigo = codigo;
		progress = new DlgProgresso(null);
	}	
	
	/**
	 * Shows the progress dialog over dlg before any query runs. The explicit update with the
	 * dialog's own Graphics paints the label at once instead of waiting for a normal repaint.
	 */
	public RptBalancoOrcamentarioPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo){
		acesso = a;
		ver_tela = visualizar;
		this.mes = mes;
		this.orgao = orgao;
		this.codigo = codigo;
		progress = new DlgProgresso(dlg,0,0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		// 34 matches the last setProgress call at the end of preenchimento1.
		progress.setMaxProgress(34);
	}
	
	/**
	 * Same as the six-argument constructor, except that exercicio replaces the Global.exercicio
	 * default. Every query and the printed exercise label then use the given year.
	 */
	public RptBalancoOrcamentarioPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo, int exercicio){
		acesso = a;
		ver_tela = visualizar;
		this.mes = mes;
		id_exercicio = exercicio;
		this.orgao = orgao;
		this.codigo = codigo;
		progress = new DlgProgresso(dlg,0,0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		progress.setMaxProgress(34);
	}
	
	/**
	 * Collects the parameter map in a fixed order: header, signatures, explanatory note, organ
	 * list, revenue cells, expense cells, deficit/surplus cells. It then fills
	 * bal_orcamento1.jasper and shows or prints it. Errors inside the final try block end in an
	 * error dialog, and the progress dialog is disposed after both the success and the failure
	 * path of that block.
	 */
	public void exibirRelatorio() {		
	
		InputStream gif_data = null;
		String cidade = null, estado = null, setor = null, nome_orgao = null;
		
		// Header data comes from the session organ in Global.Orgao.id, not from the orgao list
		// used for the figures. Only the first row is read.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
		"FROM CONTABIL_ORGAO " +
		"WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		
		ResultSet qry = acesso.getQuery(sql);		
		byte[] brasao_bytes = null;
		// If the query returns no row or a read fails, the exception is only printed. Name, city
		// and state then stay null, and brasao_bytes stays null so no logo is added.
		try {
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		ImageIcon brasao = new ImageIcon();		
		
		// The coat of arms is turned into an image only when bytes exist. Otherwise the "logo" key
		// is never put, and the template receives no value for it.
		if(brasao_bytes != null) {		
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
						
		// Footer text: the session user's name, " - ", then the current date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";			
		usuario_data += Util.parseSqlToBrDate(new Date());		
		Map parametros = new HashMap();
		
		parametros.put("municipio", cidade);
		
		if(brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		
		parametros.put("orgao", nome_orgao);		
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(id_exercicio));
		// Month 13 prints as ANUAL. Any other value goes through Util.getNomeMes after a byte
		// cast, which holds months 1 to 12 without loss.
		if (mes==13)
			parametros.put("mes", "ANUAL");
		else parametros.put("mes", Util.getNomeMes((byte)mes));

		if(brasao_bytes != null) {
		parametros.put("img", gif_data);}
		
		// An organ id beginning with "01" is labelled LEGISLATIVO. Every other id gets the
		// executive label exactly as spelled here.
		if(Global.Orgao.id.startsWith("01")) {
			parametros.put("poder", "LEGISLATIVO");	}
		else {
			parametros.put("poder", "EXCECUTIVO");
		}
		
		//ASSINATURAS
		
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS" + 
		" WHERE ID_EXERCICIO = " + id_exercicio +
		" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
		
		// Signatures are read for the report exercise and the session organ. Only the first row's
		// three name/role pairs are copied into the six assinatura and cargo parameters.
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		String assinal = "", cargo_assinal = "";
		String assina2 = "", cargo_assina2 = "";
		String assina3 = "", cargo_assina3 = "";
		qry_as.next();
		assinal = qry_as.getString("ASSINATURA1");
		cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		assina2 = qry_as.getString("ASSINATURA2");
		cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		assina3 = qry_as.getString("ASSINATURA3");
		cargo_assina3 = qry_as.getString("CARGO_ASSINA3");				
		parametros.put("assinatura1", assinal);
		parametros.put("cargo_assina1", cargo_assinal);
		parametros.put("assinatura2", assina2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assina3);
		parametros.put("cargo_assina3", cargo_assina3);

		//NOTA EXPLICATIVA
		parametros.put("nota_explicativa",Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));
		
		// Lists every organ in the orgao list, ordered by id. Each one becomes the id masked with
		// "##.##.##", " - ", the name and a newline. If reading fails midway, the lines appended
		// so far are kept.
		sql = "SELECT ID_ORGAO, NOME " +
		"FROM CONTABIL_ORGAO " +
		"WHERE ID_ORGAO IN (" + orgao +") order by 1";
		
		qry = acesso.getQuery(sql);	
		String nome_do_orgao = "";
		
		try {
			while(qry.next()){	
				nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";			
			}	
		} catch(SQLException e){
			System.out.println("Falha ao obter orgao. " + e);		
		}
		
		parametros.put("nome_orgao", nome_do_orgao);
		
		// Both fill methods must run before the comparisons below, because they are what set the
		// six total_* fields. preenchimento1 also takes the progress dialog from 21 to 34.
		preenchimento(parametros);
		preenchimento1(parametros);
		
		// Deficit cells: when expense exceeds revenue in a column, the gap goes into c79/d79/e79,
		// otherwise 0.0. Example: total_receita_c 1,000 and total_despesa_c 1,200 give c79 = 200
		// and CC30 = 0.
		if(total_receita_c < total_despesa_c) {
			parametros.put("c79", total_despesa_c - total_receita_c);
		} else {parametros.put("c79", new Double(0.0));}
		if(total_receita_d < total_despesa_d) {
			parametros.put("d79", total_despesa_d - total_receita_d);
		} else {parametros.put("d79", new Double(0.0));}
		if(total_receita_e < total_despesa_e) {
			parametros.put("e79", total_despesa_e - total_receita_e);
		} else {parametros.put("e79", new Double(0.0));}
		
		// Surplus cells are the mirror of the deficit cells, so in each column at most one of the
		// pair is non-zero. If revenue and expense are equal, both are 0.0.
		if(total_despesa_c < total_receita_c) {
			parametros.put("CC30", total_receita_c - total_despesa_c);
		} else {parametros.put("CC30", new Double(0.0));}
		if(total_despesa_d < total_receita_d) {
			parametros.put("DD30", total_receita_d - total_despesa_d);
		} else {parametros.put("DD30", new Double(0.0));}
		if(total_despesa_e < total_receita_e) {
			parametros.put("EE30", total_receita_e - total_despesa_e);
		} else {parametros.put("EE30", new Double(0.0));}

		// The exercise row serves only to give the data source something to iterate. All report
		// figures travel as parameters.
		sql = "SELECT ID_EXERCICIO " +
		"FROM EXERCICIO " +
		"WHERE ID_EXERCICIO = " + id_exercicio;
		qry = acesso.getQuery(sql);	
		try {
			
		// Builds one outer map whose "listar" key holds a list with one map per exercise row, each
		// keyed "exercicio". That outer map is the only element of lst.
		HashMap fields = new HashMap();				
		ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();				
		while(qry.next()){	
			HashMap fields_1 = new HashMap();
			fields_1.put("exercicio", qry.getString(1));					
			lst_1.add(fields_1);
		}
		fields.put("listar", lst_1);
		
		ArrayList<HashMap> lst = new ArrayList<HashMap>();
		lst.add(fields);
		// With a one-element list, the data source yields exactly one record to the fill.
		OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);	
		
		// The compiled template is loaded from the classpath. Any fill or print exception falls
		// through to the catch below.
		JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_orcamento1.jasper"), parametros, ds);
		
		// The viewer opens with exitOnClose false, so closing it does not end the application. The
		// printing branch hides the progress dialog first and prints without showing a print
		// dialog.
		if(ver_tela) {		
				
				JasperViewer viewer = new JasperViewer(impressao, false);		
				viewer.setVisible(true);		
			
		} else {	
		
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);		
			
		}		
		
	} catch(Exception e) {
		
		// On any failure the user sees a generic error dialog and the exception text goes only to
		// standard output. No partial report is shown.
		JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
		System.out.println("Falha ao gerar relatorio. " + e);		
		
	}

		// Runs after both the try and the catch, so the progress dialog is released whether or not
		// the report was produced.
		progress.dispose();
		
	}
	
	/**
	 * Fills the revenue cells. Each row has a key number n and a pair of revenue-code prefixes. cn
	 * comes from getOrcada, dn from getPrevisao, and en is the credit-minus-debit balance of
	 * accounts 6212/6213 for the same prefixes. All three add to total_receita_c/d/e. Two extra
	 * cells, c83 and c84, are computed at the end from plan accounts alone. Keys 16, 20, 28, 32,
	 * 38, 45, 51, 52, 55, 59, 67 and 71 to 73 are never set here.
	 */
	public void preenchimento(Map param) {
		
		// Base debit and credit queries: the sum of ledger values for the exercise and organs,
		// joined to the plan account on the debited or the credited side. Each where_sql is
		// appended right after the IN list, so every fragment must start with "and" and use the
		// aliases d and p.
		String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
		String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
		// Step 1 of 34 in the progress dialog.
		progress.setProgress(1);
				
		double valor_credor = 0;
		double valor_devedor = 0;
		EddyDataSource.Query qry;
		
		// Row 13 covers revenue codes starting 111 or 711. getOrcada's own queries alias the
		// ledger as r, which is why its filter uses r.ID_RECEITA while the E column filters use d.
		// This first row assigns the totals instead of adding to them.
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
		param.put("c13", valor_devedor );
		total_receita_c = valor_devedor;

		// Column D for row 13 uses the same prefixes through getPrevisao, whose account filter
		// '521%' also matches every 52111/52112 account that column C reads.
		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
		param.put("d13", valor_devedor );
		total_receita_d  = valor_devedor;

		// The same where_sql is appended to both the debit and the credit base query, so both
		// sides share the plan, revenue-code and month filters and their difference is a true
		// balance.
		String where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\n"
		+ "and d.MES <= " + mes;
		
		String cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		// If the query returns no row, the value stays at the 0 it was reset to just above, so a
		// figure left from the previous row can never leak into this one.
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");				
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
        // Column E is credit minus debit, the opposite sign of C and D. Example: 6212/6213 credits
        // of 1,000 and debits of 200 give e13 = 800, which starts total_receita_e.
        param.put("e13", valor_credor - valor_devedor);
        total_receita_e = valor_credor - valor_devedor;

        //-----------fim--------------------//
		    
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
		param.put("c14", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
		param.put("d14", valor_devedor);
		total_receita_d += valor_devedor;

		       
		
        //-----------inicio-----//
        progress.setProgress(2);
		
		// Column E for row 14, with progress at step 2 just before it.
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");						
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e14", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
            
		 //------FIM------//
		

		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
		param.put("c15", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
		param.put("d15", valor_devedor);
		total_receita_d += valor_devedor;


	    //------INICIO-------//
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e15", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
		//------FIM------//
		
        
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        param.put("c17", valor_devedor);
        total_receita_c += valor_devedor;
        
        valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        param.put("d17", valor_devedor);
        total_receita_d += valor_devedor;

		 //------INICIO-------//
    		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
    		+"and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\n"
    		+ "and d.MES <= " + mes;

    		
    		cmd_sql = sql_devedor + where_sql;		
    		qry = acesso.newQuery(cmd_sql);			
    		valor_devedor = 0;
    		
    		if (qry.next())			
    			valor_devedor = qry.getDouble("TOTAL");				
    		
    		cmd_sql = sql_credor + where_sql;		
    		qry = acesso.newQuery(cmd_sql);			
    		valor_credor = 0;
    		
    		if (qry.next())			
    			valor_credor = qry.getDouble("TOTAL");	
    		
    		param.put("e17", valor_credor - valor_devedor);
    		total_receita_e +=  valor_credor - valor_devedor;
        
		//------FIM----//
        
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        param.put("c18", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        param.put("d18", valor_devedor);
        total_receita_d += valor_devedor;

        //------INICIO-------//
        progress.setProgress(3);
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e18", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
        //------FIM-------// 
		
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
        param.put("c19", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
        param.put("d19", valor_devedor);
        total_receita_d += valor_devedor;

        //----INICIO----//
        
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e19", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
        //---FIM----//
		
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        param.put("c21", valor_devedor);
        total_receita_c += valor_devedor;
		
        progress.setProgress(4);
		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        param.put("d21", valor_devedor);
        total_receita_d += valor_devedor;


        //---------INICIO-----//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e21", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
		//------FIM-----//
	
        
		
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
        param.put("c22", valor_devedor);
        total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
		param.put("d22", valor_devedor);
		total_receita_d += valor_devedor;
				
		
		//--------INICIO --------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e22", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;        
		
		//----------FIM--------//
		
        

        progress.setProgress(5);
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");		
		param.put("c23", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
		param.put("d23", valor_devedor);
		total_receita_d += valor_devedor;

        //-------INICIO-----//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e23", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
		//--------FIM--------//
	
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");		
		param.put("c24", valor_devedor);
        total_receita_c += valor_devedor;
		
		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");		
		param.put("d24", valor_devedor);
		
		total_receita_d += valor_devedor;

		//--------INICIO------//
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e24", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;     
		//-----------FIM-------//
		

        progress.setProgress(6);
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
		param.put("c25", valor_devedor);
		total_receita_c += valor_devedor;

        valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
		param.put("d25", valor_devedor);
		total_receita_d += valor_devedor;

        //---------INICIO-------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e25", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;
        
		//-----FIM----//
        
        
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '136%' or r.ID_RECEITA like '736%')");		
		param.put("c26", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '136%' or r.ID_RECEITA like '736%')");		
		param.put("d26", valor_devedor);
		total_receita_d += valor_devedor;

		        //--------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e26", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;        
		//-----------FIM--------//
	
        
	     valor_devedor = getOrcada("\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
	     param.put("c27", valor_devedor);
	     total_receita_c += valor_devedor;

	     valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
	     param.put("d27", valor_devedor);
	     total_receita_d += valor_devedor;

	     //-----INICIO-----//
	     
	     where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e27", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	     
		     
	   //-------FIM------//
	     
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
		param.put("c29", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
		param.put("d29", valor_devedor);
		total_receita_d += valor_devedor;

		
        //--------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e29", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	

		// Row 30, codes 142/742. Its E block has no marker comments but follows the same
		// debit/credit pattern.
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
		param.put("c30", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
		param.put("d30", valor_devedor);
		total_receita_d += valor_devedor;
        
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e30", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
        
		//-------FIM-------//
        
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
		param.put("c31", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
		param.put("d31", valor_devedor);
		total_receita_d += valor_devedor;

		//------INCIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e31", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		
        //---------FIM-----//
		
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
        param.put("c33", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
        param.put("d33", valor_devedor);
        total_receita_d += valor_devedor;

        // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e33", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
        
	    //------FIM-------//
		 
		
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
	    param.put("c34", valor_devedor);
	    total_receita_c += valor_devedor ;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
	    param.put("d34", valor_devedor);
	    total_receita_d += valor_devedor;

	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e34", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
	    //------FIM-------//
		 
		
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
	    param.put("c35", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
	    param.put("d35", valor_devedor);
	    total_receita_d += valor_devedor;

	    
	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e35", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
	     
	    //------FIM-------//
	
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
	    param.put("c36", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
	    param.put("d36", valor_devedor);
	    total_receita_d += valor_devedor;

	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e36", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
	    
	    //-------FIM-------//
	
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
	    param.put("c37", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
	    param.put("d37", valor_devedor);
	    total_receita_d += valor_devedor;

	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e37", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
	    
	    //-------FIM-------//
	
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
	    param.put("c39", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
	    param.put("d39", valor_devedor);
	    total_receita_d += valor_devedor;

	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e39", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
	    
	    //-------FIM-------//
	
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
	    param.put("c40", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
	    param.put("d40", valor_devedor);
	    total_receita_d += valor_devedor;

	 // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e40", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;		
		     
	    //-------FIM-------//
	
	    valor_devedor = getOrcada("\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
	    param.put("c41", valor_devedor);
	    total_receita_c += valor_devedor;

	    valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
	    param.put("d41", valor_devedor);
	    total_receita_d += valor_devedor;

	    // --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e41", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;		
		     
	    //-------FIM-------//

		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
		param.put("c42", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
		param.put("d42", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e42", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//

		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
		param.put("c43", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
		param.put("d43", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e43", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
		param.put("c44", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
		param.put("d44", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e44", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//

		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
		param.put("c46", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
		param.put("d46", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e46", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
		param.put("c47", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
		param.put("d47", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e47", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
		param.put("c48", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
		param.put("d48", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e48", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
		param.put("c49", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
		param.put("d49", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e49", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
		param.put("c50", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
		param.put("d50", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e50", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
		param.put("c53", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
		param.put("d53", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
		+ "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e53", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
		param.put("c54", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
		param.put("d54", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
		+ "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e54", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
  
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
		param.put("c56", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
		param.put("d56", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e56", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
		param.put("c57", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
		param.put("d57", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		progress.setProgress(15);
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e57", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
		param.put("c58", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
		param.put("d58", valor_devedor);
		total_receita_d += valor_devedor;

		progress.setProgress(15);
		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e58", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
		param.put("c60", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
		param.put("d60", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e60", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
		param.put("c61", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
		param.put("d61", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		progress.setProgress(16);
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e61", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		

		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
		param.put("c62", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
		param.put("d62", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e62", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
		param.put("c63", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
		param.put("d63", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		progress.setProgress(17);
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e63", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		

		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
		param.put("c64", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
		param.put("d64", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e64", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
		param.put("c65", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
		param.put("d65", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e65", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//

		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
		param.put("c66", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
		param.put("d66", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//
		progress.setProgress(18);
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e66", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
		param.put("c68", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
		param.put("d68", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e68", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
		param.put("c69", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
		param.put("d69", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		progress.setProgress(19);
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e69", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
		param.put("c70", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
		param.put("d70", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e70", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
	
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
		param.put("c74", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
		param.put("d74", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e74", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
		param.put("c75", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
		param.put("d75", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e75", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//
		
		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
		param.put("c77", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
		param.put("d77", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e77", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//

		
		
		valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
		param.put("c78", valor_devedor);
		total_receita_c += valor_devedor;

		valor_devedor = getPrevisao("\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
		param.put("d78", valor_devedor);
		total_receita_d += valor_devedor;

		// --------INICIO------//	
		
		where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
		+"and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("e78", valor_credor - valor_devedor);
		total_receita_e +=  valor_credor - valor_devedor;	
		     
		//-------FIM-------//

		where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'\n"
			+ "and d.MES <= " + mes;
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;

		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");

		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;

		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");

		param.put("c83", valor_devedor - valor_credor);
		total_receita_d += valor_devedor - valor_credor;

		//-------INICIO------------//

		where_sql = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')\n"
			+ "and d.MES <= " + mes;

		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;

		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");

		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;

		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");

		param.put("c84", valor_devedor - valor_credor);

		//-------FIM------//
		
		progress.setProgress(20);
		
	}
	
	/**
	 * Fills the expense cells by expense category: codes 31, 32, 33, 44 and 45, nine listed
	 * 4690x/4695x/4696x prefixes, the remaining 46 codes, and function codes 999 and 997. Each
	 * category yields CC (debit minus credit of 52211 through the ficha), DD (CC plus credit
	 * movement), EE (credit minus debit of 62213), F (6221303 or 6221304) and G (6221304 alone).
	 * Only CC, DD and EE add to the totals.
	 */
	public void preenchimento1(Map param) {
		
		// This pair reaches the expense code through the entry's empenho and its sub-element. The
		// joins are left joins, but every filter here tests de.ID_DESPESA with LIKE, and a NULL
		// from an unmatched join fails LIKE, so entries without an empenho drop out.
		String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		+"left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
		+"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
		String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		+"left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
		+"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
		// This pair reaches the expense code through the ficha on the entry instead, matching
		// organ and ficha exercise. It is used for the 52211 CC figures, while EE, F and G go
		// through the empenho pair.
		String sql_devedor_ficha = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		+"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		+"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
		String sql_credor_ficha = "SELECT sum(d.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO d\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		+"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		+"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		+"where d.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and d.ID_ORGAO in ("+ orgao +")";
		
       
        // Category 31: accounts starting 52211 whose ficha expense code starts 31, up to the
        // month.
        String where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '31%'\n" 
		+ "and d.MES <= " + mes;
	
		String cmd_sql = sql_devedor_ficha + where_sql;		
		EddyDataSource.Query qry = acesso.newQuery(cmd_sql);			
		double valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
     
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		double valor_credor = 0;
		if (qry.next()){
           
			valor_credor = qry.getDouble("TOTAL");
        }
		
        // CC11 is debit minus credit and starts total_despesa_c with an assignment. Example:
        // debits 1,000 and credits 100 give CC11 = 900.
        param.put("CC11", valor_devedor - valor_credor);
        total_despesa_c = valor_devedor - valor_credor;
        
        // Adding getMovimento to the debit side makes DD equal CC plus the ficha credits. Inside
        // getMovimento, CONTABIL_DESPESA is aliased D, and unquoted SQL names ignore case, so
        // d.ID_DESPESA there refers to the expense record. Continuing the example, 50 of credits
        // give DD11 = 950.
        valor_devedor += getMovimento("\nand d.ID_DESPESA like '31%'");
        param.put("DD11", valor_devedor - valor_credor);
        total_despesa_d = valor_devedor - valor_credor ;

        
        progress.setProgress(21);
		
		// EE11 is the credit-minus-debit balance of accounts 62213 for the same expense code,
		// reached through the empenho. It starts total_despesa_e.
		where_sql = "\nand p.ID_PLANO like '62213%'\n"
		+"and de.ID_DESPESA like '31%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("EE11", valor_credor - valor_devedor);
		total_despesa_e =  valor_credor - valor_devedor;

		
		
		// F11 covers accounts 6221303 and 6221304 together, credit minus debit. It is only shown
		// and is not added to any total.
		where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
		+"and de.ID_DESPESA like '31%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F11", valor_credor - valor_devedor);
			
		// G11 repeats F11 for 6221304 alone, so its entries are a subset of those in F11.
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
		+"and de.ID_DESPESA like '31%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G11", valor_credor - valor_devedor);		
		
        progress.setProgress(22);
        
		
        // Category 32 repeats the CC/DD/EE/F/G sequence. From here each category adds to the
        // totals instead of assigning them.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '32%'\n" 
		+ "and d.MES <= " + mes;
	
	
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
        param.put("CC12", valor_devedor - valor_credor);
        total_despesa_c +=  valor_devedor - valor_credor;
      

		// This filter has no leading newline, so it follows the closing parenthesis of the IN list
		// directly in getMovimento's SQL text.
		valor_devedor += getMovimento("and d.ID_DESPESA like '32%'");
        param.put("DD12", valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        
        progress.setProgress(23);

		where_sql = "\nand p.ID_PLANO like '62213%'\n"
		+"and de.ID_DESPESA like '32%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("EE12", valor_credor - valor_devedor);	
        total_despesa_e +=  valor_credor - valor_devedor;
		
		
		where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
		+"and de.ID_DESPESA like '32%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F12", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
		+"and de.ID_DESPESA like '32%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G12", valor_credor - valor_devedor);	
       
		progress.setProgress(24);
		
        
        // Category 33, computed the same way as 31 and 32.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '33%'\n" 
		+ "and d.MES <= " + mes;
	
		
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
       
        
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
        param.put("CC13", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
      
		valor_devedor += getMovimento("and d.ID_DESPESA like '33%'");
        param.put("DD13", valor_devedor - valor_credor);
        total_despesa_d +=  valor_devedor - valor_credor;
 
		where_sql = "\nand p.ID_PLANO like '62213%'\n"
		+"and de.ID_DESPESA like '33%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("EE13", valor_credor - valor_devedor);	
        total_despesa_e += valor_credor - valor_devedor;	
        progress.setProgress(25);
		
		
		where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
		+"and de.ID_DESPESA like '33%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F13", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
		+"and de.ID_DESPESA like '33%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G13", valor_credor - valor_devedor);	
		
        // Progress is set to 25 a second time, so it does not move here.
        progress.setProgress(25);
		
        
        // Category 44, feeding CC16, DD16, EE16, F16 and G16. Keys 14 and 15 are not set by this
        // method.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '44%'\n" 
		+ "and d.MES <= " + mes;
	
		
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
        
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
        param.put("CC16", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
      
		valor_devedor += getMovimento("and d.ID_DESPESA like '44%'");
        param.put("DD16", valor_devedor - valor_credor);
        total_despesa_d +=  valor_devedor - valor_credor;

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
		+"and de.ID_DESPESA like '44%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("EE16", valor_credor - valor_devedor);	
        total_despesa_e += valor_credor - valor_devedor;	
		
        progress.setProgress(27);
		
		
		where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
		+"and de.ID_DESPESA like '44%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F16", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
		+"and de.ID_DESPESA like '44%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G16", valor_credor - valor_devedor);	
		
        progress.setProgress(28);
        
        // Category 45, feeding the row 17 keys, with progress at 28 just before it.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '45%'\n" 
		+ "and d.MES <= " + mes;
	
		
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
        
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");
		
        param.put("CC17", valor_devedor - valor_credor);
        total_despesa_c +=  valor_devedor - valor_credor;
		
        valor_devedor += getMovimento("and d.ID_DESPESA like '45%'");
        param.put("DD17", valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        
        where_sql = "\nand p.ID_PLANO like '62213%'\n"
		+"and de.ID_DESPESA like '45%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("EE17", valor_credor - valor_devedor);
        total_despesa_e += valor_credor - valor_devedor;	
		
        progress.setProgress(29);
		
		
		where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
		+"and de.ID_DESPESA like '45%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F17", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
		+"and de.ID_DESPESA like '45%'\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G17", valor_credor - valor_devedor);	
        
        progress.setProgress(30);
        
        // Category 26 matches the nine expense-code prefixes 469072, 469074, 469076, 469572,
        // 469574, 469576, 469672, 469674 and 469676 through the ficha path.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%'"
		+ " or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%'"
		+ " or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')\n" 
		+ "and d.MES <= " + mes;
	
		
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
		
        
		
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");
		
        param.put("CC26", valor_devedor - valor_credor);
        total_despesa_c +=  valor_devedor - valor_credor;
      
		// The DD26 movement uses the same nine prefixes on the expense alias inside getMovimento,
		// so the credit movement covers the same codes as CC26.
		valor_devedor += getMovimento("\nand (d.ID_DESPESA like '469072%' or d.ID_DESPESA like '469074%' or d.ID_DESPESA like '469076%'"
	     + " or d.ID_DESPESA like '469572%' or d.ID_DESPESA like '469574%' or d.ID_DESPESA like '469576%'"
	     + " or d.ID_DESPESA like '469672%' or d.ID_DESPESA like '469674%'  or d.ID_DESPESA like '469676%')");
        param.put("DD26", valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        

		// EE26, F26 and G26 repeat the nine-prefix filter through the empenho path, changing only
		// the plan-account condition.
		where_sql = "\nand p.ID_PLANO like '62213%'\n"
        		 +"and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%'"
        		 + " or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%'"
        		 + " or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')\n"
        		 + "and d.MES <= " + mes;

        		
        		cmd_sql = sql_devedor + where_sql;		
        		qry = acesso.newQuery(cmd_sql);			
        		valor_devedor = 0;
        		
        		if (qry.next())			
        			valor_devedor = qry.getDouble("TOTAL");							
        		
        		cmd_sql = sql_credor + where_sql;		
        		qry = acesso.newQuery(cmd_sql);			
        		valor_credor = 0;
        		
        		if (qry.next())			
        			valor_credor = qry.getDouble("TOTAL");	
        		
        		param.put("EE26", valor_credor - valor_devedor);	
                total_despesa_e += valor_credor - valor_devedor;
                
                where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
                		 +"and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%'"
		                 + " or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%'"
		                 + " or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')\n"
		                 + "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F26", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
				+ "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%'"
                + " or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%'"
                + " or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')\n"
                + "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G26", valor_credor - valor_devedor);	
		
        progress.setProgress(31);
        
        // Category 27 takes every 46 code except the nine prefixes of category 26. The two
        // categories together cover all 46 codes with no entry counted twice.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
		+ "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%'"
		+ " and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%'"
		+ " and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')\n"
		+ "and d.MES <= " + mes;
	
		
		cmd_sql = sql_devedor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");
			
		cmd_sql = sql_credor_ficha + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");
			
		param.put("CC27", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;        
        // The movement filter keeps the same 46-minus-nine exclusion, so DD27 and CC27 cover the
        // same code set.
        valor_devedor += getMovimento("\nand d.ID_DESPESA like '46%' and (d.ID_DESPESA not like '469072%' and d.ID_DESPESA not like '469074%' and d.ID_DESPESA not like '469076%'"
	                    + " and d.ID_DESPESA not like '469572%' and d.ID_DESPESA not like '469574%' and d.ID_DESPESA not like '469576%'"
	                    + " and d.ID_DESPESA not like '469672%' and d.ID_DESPESA not like '469674%' and d.ID_DESPESA not like '469676%')");
                
        param.put("DD27", valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        


		// EE27, F27 and G27 use the same exclusion through the empenho path.
		where_sql = "\nand p.ID_PLANO like '62213%'\n"
         		 +"and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%'"
		 		 + " and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%'"
		 		 + " and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')\n"
  		 		 + "and d.MES <= " + mes;

 		
 		cmd_sql = sql_devedor + where_sql;		
 		qry = acesso.newQuery(cmd_sql);			
 		valor_devedor = 0;
 		
 		if (qry.next())			
 			valor_devedor = qry.getDouble("TOTAL");							
 		
 		cmd_sql = sql_credor + where_sql;		
 		qry = acesso.newQuery(cmd_sql);			
 		valor_credor = 0;
 		
 		if (qry.next())			
 			valor_credor = qry.getDouble("TOTAL");	
 		
 		param.put("EE27", valor_credor - valor_devedor);
        total_despesa_e += valor_credor - valor_devedor;	
		
		
		where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
				+"and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%'"
				+ " and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%'"
				+ " and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')\n"
		+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("F27", valor_credor - valor_devedor);
			
		where_sql = "\nand p.ID_PLANO like '6221304%'\n"
				+ "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%'"
				+ " and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%'"
				+ " and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')\n"
				+ "and d.MES <= " + mes;

		
		cmd_sql = sql_devedor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_devedor = 0;
		
		if (qry.next())			
			valor_devedor = qry.getDouble("TOTAL");							
		
		cmd_sql = sql_credor + where_sql;		
		qry = acesso.newQuery(cmd_sql);			
		valor_credor = 0;
		
		if (qry.next())			
			valor_credor = qry.getDouble("TOTAL");	
		
		param.put("G27", valor_credor - valor_devedor);
		
        
        // Step 32. The debit and credit queries are then rebuilt with inner joins to the ficha and
        // to CONTABIL_FUNCAO, so only entries with a ficha and a function record count. The
        // filters now test the function code sf.ID_FUNCAO instead of an expense code.
        progress.setProgress(32);
        // Valores filtrados pela função da ficha de despesa
        
                            sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                                        +"from CONTABIL_DIARIO d\n"
                                        +"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                                                                                                                                                                        +"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                                                                                                        +"join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                                            +"where d.ID_EXERCICIO = " + id_exercicio + "\n"
                                            +"and d.ID_ORGAO in ("+ orgao +")";
                                            
                                            sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                                            +"from CONTABIL_DIARIO d\n"
                                            +"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                                                                                                                                                                              +"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                                                                                                              +"join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                                                 +"where d.ID_EXERCICIO = " + id_exercicio + "\n"
                                             +"and d.ID_ORGAO in ("+ orgao +")";
                                            

                                // Function 999 feeds row 20: CC20 is the 52211 debit minus credit
                                // for fichas with that function.
                                where_sql = "\nand p.ID_PLANO like '52211%' \n"    
    		                                
					    + "and sf.ID_FUNCAO = '999'\n"
    		                                 + "and d.MES <= " + mes;
                                cmd_sql = sql_devedor + where_sql;		
                                qry = acesso.newQuery(cmd_sql);			
                                valor_devedor = 0;
                                if (qry.next())			
                                valor_devedor = qry.getDouble("TOTAL");							

                                cmd_sql = sql_credor + where_sql;		
                                qry = acesso.newQuery(cmd_sql);			
                                valor_credor = 0;
                                if (qry.next())			
                                valor_credor = qry.getDouble("TOTAL");	
                                
                                param.put("CC20", valor_devedor - valor_credor);
                                total_despesa_c += valor_devedor - valor_credor ; 
                                
                          
					    
                                // getMovimento1 joins the function table under the same alias sf,
                                // so the same filter text works there. DD20 is then CC20 plus
                                // those credits.
                                valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '999'");
                                param.put("DD20", valor_devedor - valor_credor);
                                total_despesa_d += valor_devedor - valor_credor;


    		                                // EE20, F20 and G20 use the function-joined queries
    		                                // too, with the same plan splits as the expense-code
    		                                // categories.
    		                                where_sql = "\nand p.ID_PLANO like '62213%'\n"
    		                                   + "and sf.ID_FUNCAO = '999'\n"
    		                                    + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("EE20", valor_credor - valor_devedor);	
    		                                total_despesa_e += valor_credor - valor_devedor;	

    		                                where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
    		                                    + "and sf.ID_FUNCAO = '999'\n"
    		                                    + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("F20", valor_credor - valor_devedor);

    		                                where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                                            + "and sf.ID_FUNCAO = '999'\n"
    		                                 + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("G20", valor_credor - valor_devedor);	
    		                                
    		                                // Step 33, then function 997 feeds the row 21 keys the
    		                                // same way.
    		                                progress.setProgress(33);

    		                                where_sql = "\nand p.ID_PLANO like '52211%' \n"
    		                                                + "and sf.ID_FUNCAO = '997'\n"
    		                                                + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	
    		                                
    		                                param.put("CC21", valor_devedor - valor_credor);
    		                                total_despesa_c += valor_devedor - valor_credor;
    		                              
    		                              // Credit movement for function 997, added as in row 20
    		                              // so that DD21 is CC21 plus those credits.
    		                              valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '997'");
    		                              param.put("DD21", valor_devedor - valor_credor);
    		                              total_despesa_d += valor_devedor - valor_credor;
    		                                

    		                                where_sql = "\nand p.ID_PLANO like '62213%'\n"
    		                                   + "and sf.ID_FUNCAO = '997'\n"
    		                                    + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("EE21", valor_credor - valor_devedor);
    		                                total_despesa_e += valor_credor - valor_devedor; 

    		                                where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                                            + "and sf.ID_FUNCAO = '997'\n"
    		                                    + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("F21", valor_credor - valor_devedor);

    		                                where_sql = "\nand p.ID_PLANO like '6221304%'\n"
    		                                    + "and sf.ID_FUNCAO = '997'\n"
    		                                    + "and d.MES <= " + mes;

    		                                cmd_sql = sql_devedor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_devedor = 0;
    		                                if (qry.next())			
    		                                valor_devedor = qry.getDouble("TOTAL");							

    		                                cmd_sql = sql_credor + where_sql;		
    		                                qry = acesso.newQuery(cmd_sql);			
    		                                valor_credor = 0;
    		                                if (qry.next())			
    		                                valor_credor = qry.getDouble("TOTAL");	

    		                                param.put("G21", valor_credor - valor_devedor);
            		
            // Final step, equal to the maximum of 34 set by the visible constructors.
            progress.setProgress(34);
	    
	}
	
	/**
	 * Minimal Jasper data source over a list of maps. The index starts before the first element
	 * and moves one place per next call.
	 */
	public class OrcamentarioDataSource implements JRDataSource {
		
		/**
		 * Rows to iterate. exibirRelatorio passes a list with one map.
		 */
		private List itens;
	
	    /**
	     * Starts at -1, so the first next call moves to index 0.
	     */
	    private int i = -1;
	
	    public OrcamentarioDataSource(List arrayitens) {
	    		
	    		itens = arrayitens;
	    	
	    }
	
	    /**
	     * With the one-element list from exibirRelatorio, this returns true once and then false,
	     * so the template gets one record.
	     */
	    public boolean next() throws JRException { i++; return i < itens.size();}
	
	    /**
	     * "listar" returns a new JRBeanCollectionDataSource over the whole item list, not over the
	     * list stored under that key in the map. The current index is never read, and every other
	     * field name yields null.
	     */
	    public Object getFieldValue(JRField campo) throws JRException {
	    	
			if("listar".equals(campo.getName())){		
				return new JRBeanCollectionDataSource(itens);		
			}		
			
			return null;
	    }
	}
     
     
     //Soma os créditos das fichas de despesa até o mês informado
     public double getMovimento(String where_sql){
		
		
		// Credits are limited by the month taken from their DATA value, not by a MES column as in
		// the ledger queries.
		String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;			
		
		// Sums the credit values of fichas of types O, S, E or X for the exercise and organs.
		// where_sql goes after the IN list and before the month condition, and may refer to D, the
		// CONTABIL_DESPESA alias.
		String sql = "SELECT SUM(CR.VALOR) \n" +
		"FROM CONTABIL_CREDITO CR \n" +
		"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"+
		"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
		"WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"+
		"AND CR.ID_EXERCICIO = " + id_exercicio + "\n" +
		"AND CR.ID_ORGAO IN (" + orgao +")" + where_sql + condicao;
				
		// An aggregate SUM with no GROUP BY returns one row, so index 0 exists. Util.extrairDouble
		// converts its single cell.
		Vector qry = acesso.getMatrizPura(sql);				
		Object[] l1 = (Object[])qry.get(0);
		
		return Util.extrairDouble(l1[0]);
	}
		
     //Saldo (débito - crédito) das contas 52111/52112 no diário até o mês informado
     public double getOrcada(String where_sql){
			
		// Reads the ledger as r and limits plan accounts to 52111 and 52112, so the where_sql
		// passed in must use r.ID_RECEITA. The debit and credit queries share every filter.
		String sql_devedor = "SELECT sum(r.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO r\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = r.ID_DEVEDORA\n"
		+"where r.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and (p.id_plano like '52112%' or p.id_plano like '52111%')\n"		
		+"and r.ID_ORGAO in (" + orgao + ")\n"		
		+"and r.mes <= " + mes
		+ where_sql;	
		
		Vector qry = acesso.getMatrizPura(sql_devedor);				
		Object[] l1 = (Object[])qry.get(0);		
		double debito = Util.extrairDouble(l1[0]);
				
		String sql_credor = "SELECT sum(r.VALOR) AS TOTAL\n"
		+"from CONTABIL_DIARIO r\n"
		+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = r.ID_CREDORA\n"
		+"where r.ID_EXERCICIO = " + id_exercicio + "\n"
		+"and (p.id_plano like '52112%' or p.id_plano like '52111%')\n"		
		+"and r.ID_ORGAO in (" + orgao + ")\n"		
		+"and r.mes <= " + mes
		+ where_sql;
		
		qry = acesso.getMatrizPura(sql_credor);				
		l1 = (Object[])qry.get(0);
		double credito = Util.extrairDouble(l1[0]);
		
		// Example: 52111/52112 debits of 800 and credits of 50 give 750 for the cell.
		return debito - credito;
		
	     }

	     
	     //Saldo (débito - crédito) das contas 521 no diário até o mês informado
	     public double getPrevisao(String where_sql){
				
			// Same structure as getOrcada but over every plan account beginning 521, which
			// includes the 52111/52112 accounts that getOrcada reads.
			String sql_devedor = "SELECT sum(r.VALOR) AS TOTAL\n"
			+"from CONTABIL_DIARIO r\n"
			+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = r.ID_DEVEDORA\n"
			+"where r.ID_EXERCICIO = " + id_exercicio + "\n"
			+"and p.id_plano like '521%'\n"		
			+"and r.ID_ORGAO in (" + orgao + ")\n"		
			+"and r.mes <= " + mes
			+ where_sql;	
			
			Vector qry = acesso.getMatrizPura(sql_devedor);				
			Object[] l1 = (Object[])qry.get(0);		
			double debito = Util.extrairDouble(l1[0]);
					
			String sql_credor = "SELECT sum(r.VALOR) AS TOTAL\n"
			+"from CONTABIL_DIARIO r\n"
			+"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = r.ID_CREDORA\n"
			+"where r.ID_EXERCICIO = " + id_exercicio + "\n"
			+"and p.id_plano like '521%'\n"		
			+"and r.ID_ORGAO in (" + orgao + ")\n"		
			+"and r.mes <= " + mes
			+ where_sql;
			
			qry = acesso.getMatrizPura(sql_credor);				
			l1 = (Object[])qry.get(0);
			double credito = Util.extrairDouble(l1[0]);
			
			// Debit minus credit, the same sign as getOrcada, so the C and D columns of each
			// revenue row are directly comparable.
			return debito - credito;
			
		     }
	 
	 
	 
	 /**
	  * Same credit sum as getMovimento, but it joins CONTABIL_FUNCAO as sf instead of the expense
	  * record. Only the function-code rows 20 and 21 call it, with sf.ID_FUNCAO filters.
	  */
	 public double getMovimento1(String where_sql){
		
		
		// The month bound comes from the credit's DATA, matching getMovimento.
		String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;			
		
		String sql = "SELECT SUM(CR.VALOR) \n" +
		"FROM CONTABIL_CREDITO CR \n" +
		"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"+
		"INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
		"WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"+
		"AND CR.ID_EXERCICIO = " + id_exercicio + "\n" +
		"AND CR.ID_ORGAO IN (" + orgao +")" + where_sql + condicao;
				
		// Reads the single aggregate row and converts its one cell, exactly as getMovimento does.
		Vector qry = acesso.getMatrizPura(sql);				
		Object[] l1 = (Object[])qry.get(0);
		
		return Util.extrairDouble(l1[0]);
	}
	
}
