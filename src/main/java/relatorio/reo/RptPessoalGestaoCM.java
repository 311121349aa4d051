/*
 * Builds the personnel-expense report for the current exercise and either shows or prints it. The
 * figures come from ledger balances, expense liquidations and revenue entries, limited to the
 * organs listed in condicao. The constructor stores the inputs and opens a progress dialog.
 * exibirRelatorio then puts the organ header and signatures into a parameter map and calls
 * getDivida, getDespesaPessoal and getOperacoes, which add the computed values under keys a1 to
 * a5. Finally it fills percentual_pessoal1.jasper with that map. Each helper runs one SUM query
 * and reads its first column.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance opens its own progress dialog, and exibirRelatorio disposes of it at the end, so
 * an instance serves one report.
 */
public class RptPessoalGestaoCM  {
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Closing month of the period, from 1 to 12. It is the upper bound for cumulative sums and
	 * marks the end of the rolling 12-month window in getDespesaPessoal.
	 */
	private int mes;
	private Boolean ver_tela=true;
	/**
	 * Text pasted verbatim inside "ID_ORGAO in (...)" by every query here, so it must be a
	 * comma-separated list of SQL literals.
	 */
	private String condicao;
	private String titulo;
	private String quadrimestre;
	/**
	 * Passed unchanged to the report as parameter a0.
	 */
	private double vl_receitaliquida;

	public RptPessoalGestaoCM(Acesso acesso, Boolean visualizar, int mes,
			String condicao, String titulo, String quadrimestre, double vl_receitaliquida) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.mes = mes;
		this.condicao = condicao;
		this.titulo = titulo;
		this.quadrimestre = quadrimestre;
		this.vl_receitaliquida = vl_receitaliquida;
		// The dialog is created with a null owner and shown before any query runs, so it is
		// visible throughout the report build.
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the "Preparando relatório..." label is drawn before the
		// long database work begins.
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		InputStream gif_data = null;
		String cidade, estado, setor,titulo_nome;
		cidade = estado = setor = titulo_nome=null;
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
				+ "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
	
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			// The result of next() is not checked. If the organ row is missing, the column reads
			// throw, the message is only logged, and the header values stay null.
			qry.next();
			titulo_nome = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon brasao = new ImageIcon();
		// The image is built only when the row held logo bytes, and the "logo" parameter further
		// down is added under the same condition.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao_bytes));
		}
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", titulo_nome);
		parametros.put("titulo", estado);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", this.mes) + "/" + Global.exercicio);
		if (brasao_bytes != null)
			parametros.put("img", gif_data);

		// assinaturas
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, " +
				"ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  " +
				"FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio +
				" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		// Takes the first signature row for the current exercise and organ. Its three name/cargo
		// pairs go to the report parameters.
		qry_as.next();
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
		parametros.put("assinatura1", assinal);
		parametros.put("cargo_assina1", cargo_assinal);
		parametros.put("assinatura2", assina2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assina3);
		parametros.put("cargo_assina3", cargo_assina3);
		
		parametros.put("ano", String.valueOf(Global.exercicio));
		parametros.put("quadrimestre",titulo);
		// From here the helpers add their results to the same map: getDivida writes a2 and a3,
		// getDespesaPessoal writes a1, and getOperacoes writes a4 and a5.
		parametros.put("a0",vl_receitaliquida);
		
		
		progress.setMaxProgress(8);
		progress.setMaxProgress(7);
		getDivida(parametros);
		progress.setMaxProgress(6);
		getDespesaPessoal(parametros);
		getOperacoes(parametros);
		
		// The data source is only the current exercise row of EXERCICIO, so every figure on the
		// report comes from the parameter map.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			impressao = JasperFillManager.
				fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal1.jasper"),
						parametros, jrRS);
			// When ver_tela is true the viewer opens without exiting the application on close.
			// Otherwise the progress dialog is hidden and the report goes to the printer without a
			// print dialog.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);      
				viewer.setVisible(true);
			} else{   
				progress.setVisible(false);   		
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);			
		}
		progress.dispose();
	}

	/**
	 * Puts a2: opening balance plus movement up to mes, as credit minus debit, for account
	 * prefixes matched at lengths 3, 5 and 9. Puts a3: the same two parts as debit minus credit
	 * for prefix 19957. The quant argument sets how many leading digits of ID_PLANO are compared,
	 * so '221' with 3 matches any account starting with 221.
	 */
	private void getDivida(Map param){
		double vl_divida=0;
		double vl_atual=0;
		double vl_garantia=0;
		double vl_garantia_atual=0;
	
		vl_divida =total_Anterior("'221'", 3, "C");
		vl_divida+=total_Anterior("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C");
		vl_divida+=total_Anterior("'222320000', '222350000', '222490000', '212170200'", 9, "C");
		vl_atual =total_Bimestre_Atual("'221'", 3, "C");
		vl_atual+=total_Bimestre_Atual("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'",5,"C");
		vl_atual+=total_Bimestre_Atual("'222320000', '222350000', '222490000', '212170200'", 9, "C");
		param.put("a2", vl_divida+vl_atual);
		
		vl_garantia =total_Anterior("'19957'", 5,"D");		
		vl_garantia_atual =total_Bimestre_Atual("'19957'",5,"D");		
		param.put("a3", vl_garantia+vl_garantia_atual);		
	}
	
	/**
	 * Sums revenue entries of type REO or ROA for the exercise, from January through mes. Revenue
	 * codes must start with 211 or 212 and the application code with 07; the sum goes to a4. Then
	 * a5 gets credit minus debit of accounts starting with 21161, for month mes only rather than
	 * cumulatively.
	 */
	private void getOperacoes(Map param){
		String where_sql = "";
		double total = 0;
		where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
		String sql = "SELECT SUM(L.VALOR)\n"
				+ "FROM CONTABIL_LANCTO_RECEITA L\n"
				+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
				+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio
				+ where_sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mes
				+ "\nand l.ID_ORGAO in ("+ condicao + ")";

		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next())
			total = qry.getDouble(1);		
		
		where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
		sql = "SELECT SUM(L.VALOR)\n"
				+ "FROM CONTABIL_LANCTO_RECEITA L\n"
				+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
				+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio
				+ where_sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mes
				+ "\nand l.ID_ORGAO in ("+ condicao + ")";
		qry = acesso.newQuery(sql);
		// a4 is written only inside this branch, so it holds the 211 and 212 totals together.
		if (qry.next()){
			total+= qry.getDouble(1);
			param.put("a4", total);	
		}		
		
		where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
		where_sql += "\nAND R.MES = "+this.mes;

		sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
				+ "FROM CONTABIL_RAZAO R\n"
				+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
				+ "WHERE R.ID_EXERCICIO = " + Global.exercicio
				+ where_sql + "\nand r.ID_ORGAO in ("+ condicao + ")";
		qry = acesso.newQuery(sql);
		if (qry.next())
			param.put("a5", qry.getDouble(1));	
	}
	
	/**
	 * Returns the ledger movement of months 1 through mes for the given prefixes. natureza "D"
	 * gives debit minus credit and any other value gives credit minus debit. It uses a statement
	 * from a new transaction and closes it after reading. On SQLException the trace is printed and
	 * 0 is returned.
	 */
	private double total_Bimestre_Atual(String id, int quant,String natureza){
		ResultSet qry = null;
		String where_sql = "";
		String select = "";
		double out = 0;
		
		where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR "+quant+") IN ("+id+")";
		where_sql+= "\nAND R.MES BETWEEN 1 AND "+this.mes;
		
		if (natureza.equals("D")) {
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		} else {
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
		}
		try {
			String sql = select +
				"\nFROM CONTABIL_RAZAO R" +
				"\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
				"\nWHERE r.ID_ORGAO in ("+ this.condicao+")"+
				"\nAND R.ID_EXERCICIO = "+Global.exercicio + "\n" +where_sql;
			qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
			// An aggregate query without GROUP BY always yields exactly one row, so next() needs
			// no check. A SQL NULL sum is read by ResultSet.getDouble as 0.
			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();
			out = vl_inicial;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
	}
	
	/**
	 * Same as total_Bimestre_Atual but restricted to rows with MES = 0. Callers add both results
	 * so that months 0 through mes are covered once each.
	 */
	private double total_Anterior(String id,int quant,String natureza) {
		ResultSet qry = null;
		String select = "";
		double out = 0;
		if (natureza.equals("D")) {
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		} else {
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
		}
		try {
			String sql = select +
				"\nFROM CONTABIL_RAZAO R" +
				"\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
				"\nWHERE r.ID_ORGAO in ("+ this.condicao+")"+
				"\nAND R.MES = 0 AND R.ID_EXERCICIO = "+Global.exercicio +
				"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR "+quant+") IN ("+id+")";
			qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();
			out = vl_inicial;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
	}
		

	/**
	 * Computes a1 over the 12 calendar months ending at mes. It adds three expense groups month by
	 * month and then subtracts a fourth group of reducers.
	 */
	public void getDespesaPessoal(Map param) {
		double total_arrecada = 0;
		double valor= 0;
		double valor1= 0;
		double valor2= 0;
		double total = 0;
		int referencia = this.mes ;
		// First month of the window. For mes 4 this gives 5 of the previous year, and the loop
		// covers May to December, then January to April. For mes 12 it gives 1 of the current
		// year, and the loop covers January to December.
		referencia = this.mes % 12 +1;		
		
		int ano_;
		if (referencia>1){
			ano_ = Global.exercicio-1;
		} else
			ano_ = Global.exercicio;
		
		//Vencimentos e Vantagens Fixas-Pessoal Civil + Obrigações Patrinimoniais
		// 319007+319009+319013+319107+319109+319113 +
		// 319001+319003+339001+339003.+
		// 319005+339005 + 
		// 319092+319091 + 
		// 319094
		String cc1 = "'319007','319009','319013','319107','319109','319113'" + 
		             ",'319001','319003','339001','339003'" +
		             ",'319005','339005'" +
		             ",'319092','319091'" +
		             ",'319094'" ;
		// Runs 12 times. After month 12 is processed, the year advances and referencia is set to
		// 0, and the increment then turns it into 1.
		for (int i = 0; i <= 11; i++) {
			valor  = getTotal1(cc1, referencia, ano_);
			valor1 = getTotalVenctos(referencia, ano_);
			valor2 = getTotalOutros(referencia, ano_);				
			total +=  valor1+valor2+valor;			
			if (referencia > 11) {
				ano_++;
				referencia = 0;
			}
			referencia++;
		}
	
		//Pessoal Civil + Agentes Políticos
		// 319004 + 319034
		total_arrecada+=total;
		// Resets the accumulators. Each block below restarts the window from the same first month
		// and year.
		valor=0;valor1=0;valor2=0; total=0;
		
		referencia = this.mes % 12 +1;
		if (referencia>1){
			ano_ = Global.exercicio-1;
		} else
			ano_ = Global.exercicio;
		
		cc1 = "'319004', '319034'";
		for (int i = 0; i <= 11; i++) {
			valor  = getTotal1(cc1, referencia, ano_);
						
			total += valor;
			
			if (referencia > 11) {
				ano_++;
				referencia = 0;
			}
			referencia++;
		}
		total_arrecada+=total;
		valor=0;valor1=0;valor2=0; total=0;
		
		referencia = this.mes % 12 +1;
		if (referencia>1){
			ano_ = Global.exercicio-1;
		} else
			ano_ = Global.exercicio;
		
		// An 8-digit subelement code, so it is matched through getTotalSubelem instead of
		// getTotal1.
		cc1 = "'31901160'";
		for (int i = 0; i <= 11; i++) {
			valor  = getTotalSubelem(cc1, referencia, ano_);			
			total += valor;
			
			if (referencia > 11) {
				ano_++;
				referencia = 0;
			}
			referencia++;
		}
		total_arrecada+=total;
		valor=0;valor1=0;valor2=0; total=0; double valor3 = 0; double valor4 = 0;
		
		// Redutores, descontados do total
		referencia = this.mes % 12 +1;
		if (referencia>1){
			ano_ = Global.exercicio-1;
		} else
			ano_ = Global.exercicio;
		
		// Reducers summed monthly over the same window: three groups of revenue codes, a set of
		// expense subelements, and elements 319092 and 319091. Those two elements are also in cc1,
		// so their liquidations cancel out of a1.
		for (int i = 0; i <= 11; i++) {
			valor  = getTotalReceita("'121099', '721099', '111099', '711099', '211099', '811099', '131099', '731099', '791099', '891099', '291099', '191099'", referencia, ano_);
			valor1 = getTotalReceita1("'21099', '81099'", referencia, ano_);
			valor2 = getTotalReceita("'192210'", referencia, ano_);
			valor3 = getTotalSubelem("'31909415', '31909416','31901311', '31911340', '31901353', '31911303'", referencia, ano_);
			valor4 = getTotal1("'319092', '319091'", referencia, ano_);
			total += (valor+valor1+valor2+valor3+valor4);	
			
			if (referencia > 11) {
				ano_++;
				referencia = 0;
			}
			referencia++;
			// Writes each month's reducer parts to standard output, in Brazilian number format.
			System.out.println("valor => " + Util.parseSqlToBrFloat(valor));
			System.out.println("valor1 => "+ Util.parseSqlToBrFloat(valor1));
			System.out.println("valor2 => "+ Util.parseSqlToBrFloat(valor2));
			System.out.println("valor3 => "+ Util.parseSqlToBrFloat(valor3));
			System.out.println("valor4 => "+ Util.parseSqlToBrFloat(valor4));
			
		}
		System.out.println("Total: redutores " + Util.parseSqlToBrFloat(total));
		
		total_arrecada-=total;
		
		param.put("a1",total_arrecada);
	}


	/**
	 * Sums liquidation values for one calendar month and year. The expense code's first 6 digits
	 * must be in id, the commitment type must be EMO, EOA, SEO or SOA, and the organ must be in
	 * condicao. Returns 0 when no row comes back.
	 */
	private double getTotal1(String id, int mes, int ano) {
		String where_sql = "";
		where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ("+id+")";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select sum(l.VALOR)\n" +
			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" + 
			"where extract(year from l.DATA) = " + ano + where_sql +
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in ("+this.condicao+")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}

	/**
	 * Same filters as getTotal1, but the expense code is compared on its first 8 digits, at
	 * subelement level.
	 */
	private double getTotalSubelem(String id, int mes, int ano) {
		String where_sql = "";
		where_sql = "\nand substring(d.ID_DESPESA from 1 for 8) in ("+id+")";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select sum(l.VALOR)\n" +
			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" + 
			"where extract(year from l.DATA) = " + ano + where_sql +
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in ("+this.condicao+")";

		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}

	private double getTotalVenctos(int mes, int ano) {
		String where_sql = "";
		// The parentheses keep the OR inside this condition. Without them it would bypass the
		// year, month, type and organ filters that follow.
		where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) = '319011'"
				+ "\n or substring(d.ID_DESPESA from 1 for 8) = '31901699')";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select sum(l.VALOR)\n" +
			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" + 
			"where extract(year from l.DATA) = " + ano + where_sql +
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in ("+this.condicao+")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}

	/**
	 * Sums REO and ROA revenue entries for one month. The revenue code's first 6 digits must be in
	 * id, and ano is matched against the revenue sheet's exercise rather than the entry date's
	 * year.
	 */
	public double getTotalReceita(String id, int mes, int ano) {
		String where_sql = "";
		where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN ("+id+")";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select SUM(L.VALOR)\n" +
			"FROM CONTABIL_LANCTO_RECEITA L\n" +
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
			"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
			"where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql +
			"\nand l.ID_ORGAO in ("+this.condicao+")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}
	

	/**
	 * Same as getTotalReceita but compares the first 5 digits of the revenue code.
	 */
	public double getTotalReceita1(String id, int mes, int ano) {
		String where_sql = "";

		where_sql = "\nand substring(d.ID_RECEITA from 1 for 5) IN ("+id+")";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select SUM(L.VALOR)\n" +
			"FROM CONTABIL_LANCTO_RECEITA L\n" +
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
			"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
			"where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql +
			"\nand l.ID_ORGAO in ("+this.condicao+")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}


	private double getTotalOutros(int mes, int ano) {
		
		String where_sql = "";

		// Matches either a 6-digit element list or an 8-digit subelement list. As in
		// getTotalVenctos, the parentheses keep the OR from escaping the other filters.
		where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '339046', '339047')"
				+ "\n or substring(d.ID_DESPESA from 1 for 8) IN ('33904712', '33200101', '33200301'))";
		where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = 
			"select sum(l.VALOR)\n" +
			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" + 
			"where extract(year from l.DATA) = " + ano + where_sql +
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in ("+this.condicao+")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		return qry.getDouble(1);
	}

}
