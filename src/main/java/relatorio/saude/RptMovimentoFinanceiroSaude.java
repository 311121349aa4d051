/*
 * Builds a health-area financial movement report with JasperReports and then shows it in a viewer
 * or prints it. The constructor stores the period choice and opens a progress dialog.
 * exibirRelatorio reads the header data for the current organ and fills a parameter map. It then
 * calls getReport, which queries bank accounts for the main and sub-report rows. For each account,
 * getSaldoInicial, getEntrada and getSaida give the opening balance, inflows and outflows, and the
 * closing value is opening + in − out. The period fields mensal, mes1 and data*_sql set the date
 * filter used by every inflow and outflow query.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run, because the progress dialog opened in the constructor is
 * disposed at the end of exibirRelatorio.
 */
public class RptMovimentoFinanceiroSaude
{

	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * When mensal is false, mes1 picks the quarter. Only 1, 4, 7 and 10 produce a header label and
	 * a date filter; any other value leaves both out.
	 */
	private int mes1, mes2;
	/**
	 * data1_sql and data2_sql are set only when mensal is true, and only the mensal branches read
	 * them. data1 and data2 keep the raw text for the header.
	 */
	private String data2_sql, data1_sql, data2, data1;
	private boolean mensal;
	
	/**
	 * True opens the filled report in a viewer; false sends it straight to the printer.
	 */
	private Boolean ver_tela = true;

	/**
	 * acesso must be assigned before the dates are parsed, since parsing reads its SGBD. The
	 * progress dialog becomes visible here and stays up until exibirRelatorio disposes it.
	 */
	public RptMovimentoFinanceiroSaude(Dialog dlg, Acesso acessoOrigem, Boolean visualizar, int mes1, int mes2, String data1, String data2, boolean mensal)
	{
		this.acesso = acessoOrigem;
		this.ver_tela = visualizar;
		this.mes1 = mes1;
		this.mes2 = mes2;
		this.mensal = mensal;
		if (mensal)
		{
			// Dates are read with the source connection's dialect and written as SQL literals for
			// the dialect of Global.gAcesso.
			this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
			this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
		}
		this.data1 = data1;
		this.data2 = data2;
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces the dialog to paint at once instead of waiting for the event queue.
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio()
	{
		InputStream gif_data = null;		
		
		String cidade = null, 
			   estado = null,
			   nome_orgao = null;

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
			try
			{
				// If the organ has no row, next() returns false and the column reads fail. The
				// catch then leaves the name, city, state and crest null.
				qry.next();
				nome_orgao = qry.getString(1);
				cidade = qry.getString(3);
				estado = qry.getString(4);
				brasao_bytes = qry.getBytes(2);
			}
			catch (Exception e)
			{
				System.out.println("Falha ao obter orgao. "+e);
			}
		
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		// Footer text such as "<user name> - <today's date>".
		String usuario_data = Global.Usuario.nome+" - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());
		
		Map parametros = new java.util.HashMap();
		// A mensal report shows the raw date range. Otherwise mes1 picks the label, e.g. mes1 = 7
		// gives "3º TRIMESTRE - " plus the exercise year.
		if (mensal)
		{
			parametros.put("exercicio", "PERIODO: "+data1+" A "+data2);
			parametros.put("periodo", "PERIODO");
		}
		else
		{
			parametros.put("periodo", "TRIMESTRE");
			if (mes1 == 1)
				parametros.put("exercicio", "1º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 4)
				parametros.put("exercicio", "2º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 7)
				parametros.put("exercicio", "3º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 10)
				parametros.put("exercicio", "4º TRIMESTRE - "+Global.exercicio);
		}
		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		// The logo is added only when the organ row holds crest bytes.
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		if (brasao_bytes != null)
			parametros.put("img", gif_data);
		
		// getReport must run before fillReport, because it also puts the "subrpt" data source into
		// this same map.
		List mainLst = getReport(parametros);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		try
		{
			// The compiled template is loaded from the classpath.
			InputStream input = this.getClass().getResourceAsStream("/rpt/movimento_financeiro_saude.jasper");	
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela)
			{	
				// The false argument keeps the application running when the viewer window is
				// closed.
				JasperViewer viewer = new JasperViewer(impressao, false);				
				viewer.setVisible(true);
			}
			else
			{
				// Hides progress first, then prints with no print dialog shown.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+e);
		}
		
		// Runs after both success and a caught fill failure.
		progress.dispose();
	}

	/**
	 * Returns the main-section rows and, as a side effect, adds the sub-report data source to
	 * param under "subrpt".
	 */
	public List getReport(Map param)
	{
		int i = 0;
		Map tab = null;
		List<Map> lst = new ArrayList<>(50);
		progress.setMaxProgress(100);

		// Four unioned selects: direct administration (organs 010000 and 020000) versus all
		// others, each repeated with the budget and non-budget TIPO labels. So every account
		// appears once per type, and the type decides which movement codes are summed. Only
		// accounts whose resource has '3' as its third character are kept. Rows are ordered by
		// organ label, type, plan id and account id.
		String sql = "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
		+"c.AGENCIA, c.NUMERO, '193290100 ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n"
		+"from CONTABIL_CONTA c\n"
		+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
		+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
		+"inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n"
		+"where c.ID_ORGAO in ('010000', '020000')\n"
		+" and substring(c.ID_RECURSO from 3 for 1) = '3'\n"
		+"union\n"
		+"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
		+"c.AGENCIA, c.NUMERO, '193290200 EXTRA ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n"
		+"from CONTABIL_CONTA c\n"
		+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
		+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
		+"inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n"
		+"where c.ID_ORGAO in ('010000', '020000')\n"
		+" and substring(c.ID_RECURSO from 3 for 1) = '3'\n"
		+"union\n"
		+"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
		+"c.AGENCIA, c.NUMERO, '193290100 ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n"
		+"from CONTABIL_CONTA c\n"
		+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
		+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
		+"inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n"
		+"where c.ID_ORGAO not in ('010000', '020000')\n"
		+" and substring(c.ID_RECURSO from 3 for 1) = '3'\n"
		+"union\n"
		+"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
		+"c.AGENCIA, c.NUMERO, '193290200 EXTRA ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n"
		+"from CONTABIL_CONTA c\n"
		+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
		+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
		+"inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n"
		+"where c.ID_ORGAO not in ('010000', '020000')\n"
		+" and substring(c.ID_RECURSO from 3 for 1) = '3'\n"
		+"order by 1, 7, 9, 2";

		EddyConnection c = null;
		try
		{
			// Runs on its own transaction instead of the shared acesso query helpers.
			c = this.acesso.novaTransacao();
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			double total1 = 0, 
					total2 = 0,
                    total3 = 0, 
					total4 = 0;
			while (rs.next())
			{
				tab = new java.util.HashMap(10);
				tab.put("orgao", rs.getString("ORGAO"));
				tab.put("disponibilidade", rs.getString("TIPO"));
				// Combines plan id and plan name, e.g. "<ID_PLANO> <NOME>".
				tab.put("tipo_conta", rs.getString("ID_PLANO")+" "+rs.getString("NOME"));
				tab.put("conta", rs.getString("NUMERO"));
				tab.put("agencia", rs.getString("AGENCIA"));
				tab.put("banco", rs.getString("BANCO"));
				tab.put("nome_conta", rs.getString("CONTA"));
				
				double valor1 = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO")); 
				total1 += valor1;
				tab.put("valor1", valor1);
				
				// Passing 2 means no resource-prefix filter; the TIPO label picks the revenue and
				// expense codes.
				double valor2 = getEntrada(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);				
                total2 += valor2;
				tab.put("valor2", valor2);
				
				double valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);
                total3 += valor3;
				tab.put("valor3", valor3);
				
				// Closing balance, e.g. opening 100 + in 50 − out 30 = 120.
				double valor4 = valor1 + valor2 - valor3;
                total4 += valor4;
				tab.put("valor4", valor4);
						
				progress.setProgress(i++);
				
				// A row is kept only if some value is positive, so rows that are all zero or
				// negative are dropped.
				if (valor1 > 0 || valor2 > 0 || valor3 > 0 || valor4 > 0)
					lst.add(tab);	
			}		
			
			rs.getStatement().close();
			
			//-------------------INICIO DO SUBREPORT----------------
			sql = "select distinct 'DO EXERCÍCIO' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
			+"c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n"
			+"from CONTABIL_CONTA c\n"
			+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
			+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
			+"inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n"
			+"where substring(c.ID_RECURSO from 3 for 1) = '3'\n"
			+"union\n"
			+"select distinct 'DO EXERCÍCIO ANTERIORES' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
			+"c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n"
			+"from CONTABIL_CONTA c\n"
			+"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
			+"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
			+"inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n"
			+"where substring(c.ID_RECURSO from 3 for 1) = '3'\n"
			+"order by 1, 7, 2";
			// The first connection is closed before a new transaction opens for the sub-report
			// query.
			c.close();
			c = this.acesso.novaTransacao();
			Map tabSub = null;
			Collection minhaLista = new java.util.ArrayList();
			rs = c.createEddyStatement().executeQuery(sql);
			total1 = 0; 
			total2 = 0; 
			total3 = 0; 
			total4 = 0;
			
			while (rs.next())
			{
				tabSub = new java.util.HashMap(10);
				tabSub.put("ano", rs.getString("EXERCICIO"));
				tabSub.put("recurso", rs.getString("ID_RECURSO")+" "+rs.getString("NOME"));
				tabSub.put("conta", rs.getString("NUMERO"));
				tabSub.put("agencia", rs.getString("AGENCIA"));
				tabSub.put("banco", rs.getString("BANCO"));
				tabSub.put("nome_conta", rs.getString("CONTA"));
				
				double valor1 = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO")); 
				total1 += valor1;
				tabSub.put("valor1", valor1);
				
				double valor2 = 0;
				// The label picks the resource prefix: current year uses 0 (resource starting with
				// '0'), prior years use 1 (starting with '9'). Both always use the budget movement
				// codes.
				if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO"))
					valor2 = getEntrada(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
				else
					valor2 = getEntrada(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 1);
				
                total2 += valor2;
				tabSub.put("valor2", valor2);
				
				double valor3 = 0;
				if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO"))
					valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
				else
					valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 1);
				
				total3 += valor3;
				tabSub.put("valor3", valor3);
				
				double valor4 = valor1 + valor2 - valor3;				
                total4 += valor4;
				tabSub.put("valor4", valor4);

				progress.setProgress(i++);
				
				if (valor1 > 0 || valor2 > 0 || valor3 > 0 || valor4 > 0)
					minhaLista.add(tabSub);				
			}
			
			JRDataSource dataSource = new JRBeanCollectionDataSource(minhaLista);
			// The template's sub-report reads this data source from the parameter map.
			param.put("subrpt", dataSource);
			rs.getStatement().close();																										
		}
		catch (SQLException ex)
		{
			// Wrapped as unchecked. The call in exibirRelatorio sits outside its try, so the
			// exception reaches that method's caller.
			throw new RuntimeException(ex);
		}
		finally
		{
			try
			{
				// Closes whichever connection is current, whether the first or the second.
				c.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
		return lst;
	}
	
	//OBTER SALDO INICIAL
	public double getSaldoInicial(int id_conta, String id_orgao)
	{
		String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n"
					+"where TRANSF_ANTERIOR = 'S' \n"
					+"and ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
					+"and ID_EXERCICIO = "+Global.exercicio+"\n"
					+"and ESPECIE = 'D' and ID_CONTA = "+id_conta;				
		
		Vector qry = acesso.getVector(sql);
		// Reads the single aggregate cell from the first row.
		double vl_deposito = Util.extrairDouble((((Object[]) qry.get(0))[0]));
		
		return vl_deposito;
	}
	
	/**
	 * Outflow = net payments of committed expenses of the chosen type, plus bank transfers out of
	 * the account, both within the period and resource filters.
	 */
	private double getSaida(int id_conta, String id_orgao, String tipo, int noExercicio)
	{
		double vl_resultado = 0;
		String condicao = "";
		String sql_tipo = "";
		if (tipo.trim().equals("193290100 ORÇAMENTÁRIAS"))
			sql_tipo = "E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA')";
		else
			sql_tipo = "E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA')";
		
		// In quarterly mode only the first quarter is bounded on both ends; mes1 = 4, 7 or 10 keep
		// every month up to 6, 9 or 12.
		if (mensal)
			condicao = "\nAND p.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if (mes1 == 1)
				condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
			else if (mes1 == 4)
				condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
			else if (mes1 == 7)
				condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
			else if (mes1 == 10)
				condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
		}
		
		String sql_recurso = "9";
		// noExercicio 0 keeps resources starting with '0', 1 keeps those starting with '9', and
		// any other value applies no prefix filter.
		if (noExercicio == 0)
			sql_recurso = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
		else if (noExercicio == 1)
			sql_recurso = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
		else
			sql_recurso = "";
		
		String sql = "select sum(p.VL_LIQUIDO) from CONTABIL_PAGAMENTO p\n"
		+"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
		+"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
		+"inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		+"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
		+"where "+sql_tipo+"\n"
		+"and p.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
		+"and p.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"and p.ID_CONTA = "+id_conta+condicao+sql_recurso;
		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		double vl_saida = Util.extrairDouble(lin[0]);		
			
		// The resource filter here tests the origin account's resource, not an expense allocation;
		// the date condition refers to the transfer's own date through alias p.
		sql = "select sum(p.VALOR) from CONTABIL_TRANSF_BANCARIA p\n"
		+"inner join CONTABIL_CONTA c on c.ID_CONTA = p.ID_CONTA_ORIGEM and c.ID_ORGAO = p.ID_ORGAO\n"
		+"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
		+"where p.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
		+"and p.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"and p.ID_CONTA_ORIGEM = "+id_conta+condicao+sql_recurso;
		qry = acesso.getVector(sql);
		lin = (Object[]) qry.get(0);
		double vl_transf = Util.extrairDouble(lin[0]);
		
		// Payments and outgoing transfers added together, e.g. 80 + 20 = 100.
		vl_resultado = vl_saida + vl_transf;
		
		return vl_resultado;
	}
	
	/**
	 * Inflow = revenue postings of the chosen type, plus bank transfers into the account, with the
	 * same period and resource filters as getSaida.
	 */
	private double getEntrada(int id_conta, String id_orgao, String tipo, int noExercicio)
	{		
		double vl_resultado = 0;
		String condicao = "";
		String sql_tipo = "";
		if (tipo.trim().equals("193290100 ORÇAMENTÁRIAS"))
			sql_tipo = "l.TIPO in ('REO', 'ROA') ";
		else
			sql_tipo = "l.TIPO in ('REE', 'REA') ";		
		
		String sql_recurso = "9";
		if (noExercicio == 0)
			sql_recurso = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
		else if (noExercicio == 1)
			sql_recurso = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
		else
			sql_recurso = "";
		
		if (mensal)
			condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if (mes1 == 1)
				condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
			else if (mes1 == 4)
				condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
			else if (mes1 == 7)
				condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
			else if (mes1 == 10)
				condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
		}
		
		// The inner joins climb two parent levels of CONTABIL_RECEITA, so a revenue without a
		// parent and grandparent adds nothing. The resource filter tests the revenue record's
		// allocation.
		String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
		+"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
		+"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
		+"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
		+"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
		+"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = fh.ID_APLICACAO\n"
		+"WHERE "+sql_tipo+"\n"
		+"AND L.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
		+"AND L.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"AND l.ID_CONTA IN ("+id_conta+")"+condicao+sql_recurso;
		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		double vl_entrada = Util.extrairDouble(lin[0]);
		
		// Incoming transfers, filtered by the destination account's resource.
		sql = "select sum(l.VALOR) from CONTABIL_TRANSF_BANCARIA l\n"
		+"inner join CONTABIL_CONTA c on c.ID_CONTA = l.ID_CONTA_DESTINO and c.ID_ORGAO = l.ID_ORGAO\n"
		+"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
		+"where l.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
		+"and l.ID_EXERCICIO = "+Global.exercicio+"\n"
		+"and l.ID_CONTA_DESTINO = "+id_conta+condicao+sql_recurso;
		qry = acesso.getVector(sql);
		lin = (Object[]) qry.get(0);
		double vl_transf = Util.extrairDouble(lin[0]);
		
		vl_resultado = vl_entrada + vl_transf;		
	
		return vl_resultado;
	}
}
