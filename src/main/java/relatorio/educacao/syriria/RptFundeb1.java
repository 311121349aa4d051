/*
 * Builds a report for the current organ and exercise, either for a date range or for a quarter,
 * and fills a JasperReports template with header data and totals computed by SQL. The constructor
 * fixes the period and output mode and opens a progress dialog. exibirRelatorio then reads the
 * organ and, when publishing, the signatures. It computes each report cell through getReceita,
 * getDiario, getPrevisao, getPrevisao2 and getDisponibilidade, then views or prints the result.
 * Every helper shares the period fields mensal, mes1, data1_sql and data2_sql, and reads organ and
 * exercise from Global, so exibirRelatorio must follow the constructor, which leaves the dialog
 * open.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptFundeb1
{

	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * mes1 picks the quarter (1, 4, 7 or 10) whenever mensal is false.
	 */
	private int mes1, mes2;
	/**
	 * The _sql pair holds SQL date literals and is set only when mensal is true; data1 and data2
	 * keep the text for the header.
	 */
	private String data2_sql, data1_sql, data2, data1;
	private boolean mensal;
	/**
	 * True opens a viewer window; false sends the report straight to the printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Chooses the publication template and triggers the signature query; vlPublica reaches the
	 * report only in that case.
	 */
	private boolean publica;
	private String vlPublica;

	public RptFundeb1(Dialog dlg, Acesso acesso, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica)
	{
		this.acesso = acesso;
		ver_tela = visualizar;
		this.mensal = mensal;
		this.mes1 = mes1;
		this.mes2 = mes2;
		// Outside monthly mode the SQL dates stay null, and each helper reads them only in its
		// mensal branch.
		if (mensal)
		{
			// The text is parsed under this access's SGBD but formatted as a literal for
			// Global.gAcesso's SGBD.
			data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
			data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
		}
		this.data1 = data1;
		this.data2 = data2;
		this.publica = publica;
		this.vlPublica = vlPublica;
		// The dialog is visible before any query runs, and update forces it to paint at once; only
		// exibirRelatorio disposes it.
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio()
	{
		InputStream gif_data = null;
		String cidade = null, estado = null, nome_orgao = null;

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);

		byte[] brasao_bytes = null;
		try
		{
			// Only the first row is read; on any failure the name, city, state and crest bytes
			// stay null and the report is still filled.
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon brasao = new ImageIcon();
		// The logo parameter is set only when crest bytes exist, so an empty ImageIcon never
		// reaches the report.
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		// For example, mensal false with mes1 = 7 gives "3º TRIMESTRE - " plus the exercise; any
		// other mes1 leaves "exercicio" unset.
		if (mensal)
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
		else if (mes1 == 1)
		{
			parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
		}
		else if (mes1 == 4)
		{
			parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
		}
		else if (mes1 == 7)
		{
			parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
		}
		else if (mes1 == 10)
		{
			parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
		}

		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());

		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);

		// If no signature row exists, next() returns false, so vlPublicacao is stored and the
		// first getString throws, leaving every signature key unset.
		if (publica)
		{
			sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO "
					+ " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			qry = acesso.getQuery(sql);

			try
			{
				qry.next();
				parametros.put("vlPublicacao", vlPublica);
				parametros.put("prefeito", qry.getString(1));
				parametros.put("contador", qry.getString(2));
				parametros.put("cargoContador", qry.getString(3));
				parametros.put("secretarioE", qry.getString(4));
				parametros.put("cargoSecretarioE", qry.getString(5));
				parametros.put("presidenteE", qry.getString(6));
				parametros.put("cargoPresidenteE", qry.getString(7));
			}
			catch (Exception e)
			{
				System.out.println("Falha ao obter assinaturas. " + e);
			}
		}

		// Prepara imagem
		if (brasao_bytes != null)
			parametros.put("img", gif_data);

		// The filter uses alias a, the revenue record two parent levels above the ficha's own
		// revenue (D to S to A).
		parametros.put("G3", getReceita("and a.ID_RECEITA = '193290100' \nand substring(fh.ID_APLICACAO from 1 for 4) in ('9226', '9526') "));

		// With creditar true and funcao false, getDiario omits the function join, so this filter
		// must not name FU or SF, and it does not.
		parametros.put("G4", getDiario("'6212'", 4, true, false, "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05') \nAND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25300')\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('13250105', '13210105')", false));

		// C10 adds the budgeted amount, which has no period filter, to the debit-minus-credit
		// balance on prefix 5221, then subtracts the one on 52213; budget 1000, 300 and 50 give
		// 1250.
		double vl_orcada = getPrevisao("'319011', '319013'", "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')");
		parametros.put("C10", vl_orcada + getDiario("'5221'", 4, false, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') \nand FU.ID_FUNCAO = 12 and SF.ID_FUNCAO = 361\nand substring(de.ID_DESPESA from 1 for 6) in ('319011', '319013', '319096', '319092', '319113', '319004', '319016') \nand (substring(DE.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') or substring(DE.ID_DESPESA from 1 for 6) = '319113')", false)
				- getDiario("52213", 5, false, false, "\nand substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05') \nand FU.ID_FUNCAO = 12 and SF.ID_FUNCAO = 361\nand substring(de.ID_DESPESA from 1 for 6) in ('319011', '319013', '319096', '319092', '319113', '319004', '319016') \nand (substring(DE.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91') or substring(DE.ID_DESPESA from 1 for 6) = '319113')", false));

		// C11 mirrors C10 with the expense-code list negated, through getPrevisao2 and NOT IN.
		double vl_orcada2 = getPrevisao2("'319011', '319013'", "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')");
		parametros.put("C11", vl_orcada2 + getDiario("'5221'", 4, false, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') \nAND FU.ID_FUNCAO = 12 AND SF.ID_FUNCAO = 361\nand substring(de.ID_DESPESA from 1 for 6) NOT IN ('319011', '319013', '319096', '319092', '319113', '319004', '319016')\nAND SUBSTRING(DE.ID_DESPESA FROM 3 FOR 2) NOT IN ('71', '73', '74', '91')", false)
				- getDiario("52213", 5, false, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') \nAND FU.ID_FUNCAO = 12 AND SF.ID_FUNCAO = 361\nand substring(de.ID_DESPESA from 1 for 6) NOT IN ('319011', '319013', '319096', '319092', '319113', '319004', '319016')\nAND SUBSTRING(DE.ID_DESPESA FROM 3 FOR 2) NOT IN ('71', '73', '74', '91')", false));

		// Row 10 limits the ficha application code to 25100 with subfunction 361, while row 11
		// takes 25000, 25200 and 25300 under function 12.
		parametros.put("E10", getDiario("'62213'", 5, false, false, "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')\nAND SF.ID_FUNCAO = 361 AND SUBSTRING(FH.ID_APLICACAO from 3 for 5) in ('25100') ", false));

		parametros.put("E11", getDiario("'62213'", 5, false, false, "\nand substring(FH.ID_APLICACAO from 3 for 5) in ('25000', '25200', '25300') \nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')", false));

		parametros.put("G10", getDiario("'6221303', '6221304'", 7, false, false, "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')\nAND SF.ID_FUNCAO = 361 AND SUBSTRING(FH.ID_APLICACAO from 3 for 5) in ('25100') ", false));
		parametros.put("G11", getDiario("'6221303', '6221304'", 7, false, false, "\nand substring(FH.ID_APLICACAO from 3 for 5) in ('25000', '25200', '25300') \nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')", false));
		// Here creditar and funcao are both true, so the function join is kept for the SF filter
		// and the result is credit minus debit.
		parametros.put("I10", getDiario("'6221304'", 7, true, false, "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')\nAND SF.ID_FUNCAO = 361 AND SUBSTRING(FH.ID_APLICACAO from 3 for 5) in ('25100') ", true));
		parametros.put("I11", getDiario("'6221304'", 7, true, false, "\nand substring(FH.ID_APLICACAO from 3 for 5) in ('25000', '25200', '25300') \nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('02', '05')", true));

		parametros.put("E14", getDiario("'62213'", 5, false, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') \nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100')\nand (substring(de.ID_DESPESA from 1 for 6) = '319001' or substring(de.id_despesa from 1 for 8) = '31909231')", false));

		parametros.put("E15", getDiario("'62213'", 5, false, false, "\nand substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05')\nAND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100') AND FU.ID_FUNCAO = 12\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('319003')", false));

		parametros.put("G14", getDiario("'6221303', '6221304'", 7, false, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05')\nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100')\nand (substring(de.ID_DESPESA from 1 for 6) = '319001' or substring(de.id_despesa from 1 for 8) = '31909231')", false));
		parametros.put("G15", getDiario("'6221303', '6221304'", 7, false, false, "\nand substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05')\nAND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100') AND FU.ID_FUNCAO = 12\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('319003')", false));
		parametros.put("I14", getDiario("'6221304'", 7, true, false, "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')\nAND FU.ID_FUNCAO = 12 AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100')\nand (substring(de.ID_DESPESA from 1 for 6) = '319001' or substring(de.id_despesa from 1 for 8) = '31909231')", true));
		parametros.put("I15", getDiario("'6221304'", 7, true, false, "\nand substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05')\nAND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 5) IN ('25100') AND FU.ID_FUNCAO = 12\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('319003')", true));

		// The available balance uses a fixed 9-character prefix inside getDisponibilidade.
		parametros.put("G26", getDisponibilidade("'193290100'", "and substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')"));

		// A última consulta executada serve de fonte de dados ao relatório
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;

		try
		{
			// sql last holds the signature query when publica is true and the organ query
			// otherwise, so the data source rows come from that result.
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			String camiho = "/rpt/fundeb1.jasper";
			if (publica)
				camiho = "/rpt/fundeb1_publica.jasper";
			// The template is loaded from the classpath; a missing resource or failed fill lands
			// in the catch below.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(camiho), parametros, jrRS);

			if (ver_tela)
			{
				// The false argument keeps closing the viewer from exiting the application.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else
			{
				// The dialog is hidden before printing; the false argument prints without showing
				// a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs after success and after failure, so the dialog always closes here.
		progress.dispose();
	}

	/**
	 * Sums VL_ORCADA over the organ's expense fichas for the exercise whose 6-character expense
	 * prefix is in id_despesa, with no period filter. id_despesa must be a quoted, comma-separated
	 * list, and condicao is appended raw, so it must begin with "and".
	 */
	private double getPrevisao(String id_despesa, String condicao)
	{
		String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
				+ "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and fh.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(d.ID_DESPESA from 1 for 6) in (" + id_despesa + ")" + condicao;
		Vector qry = acesso.getVector(sql);
		// A SUM query yields one row, and its single column is converted to a double.
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Same sum as getPrevisao but over expense prefixes NOT in the list, so both calls with one
	 * list split the budget.
	 */
	private double getPrevisao2(String id_despesa, String condicao)
	{
		String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
				+ "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and fh.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(d.ID_DESPESA from 1 for 6) not in (" + id_despesa + ")" + condicao;
		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Sums revenue postings of types REO and ROA for the organ and exercise, narrowed by the
	 * caller's where_sql and by the period.
	 */
	private double getReceita(String where_sql)
	{
		String condicao = "";
		// Quarterly filters are cumulative from January; mes1 = 4 keeps months 1 to 6. An
		// unmatched mes1 adds no date filter and covers the whole exercise.
		if (mensal)
			condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		else if (mes1 == 1)
		{
			condicao = " and extract(month from l.DATA) <= 3";
		}
		else if (mes1 == 4)
		{
			condicao = " and extract(month from l.DATA) <= 6";
		}
		else if (mes1 == 7)
		{
			condicao = " and extract(month from l.DATA) <= 9";
		}
		else if (mes1 == 10)
		{
			condicao = " and extract(month from l.DATA) <= 12";
		}
		// The chain D, S, A, R, F walks five levels of revenue parents; inner joins drop postings
		// whose chain is shorter.
		String sql = "select sum(l.VALOR) \n"
				+ "from CONTABIL_LANCTO_RECEITA l\n"
				+ "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
				+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
				+ "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
				+ "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
				+ "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" + "where l.TIPO in ('REO', 'ROA')\n" + "and l.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) + "\n" + "and l.ID_EXERCICIO = " + Global.exercicio + where_sql + condicao;
		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Returns a journal balance for accounts whose plan code starts with a value in id_conta,
	 * compared over its first digito characters. creditar chooses the sign, inicial picks opening
	 * entries, and funcao keeps the function joins when creditar is true.
	 */
	private double getDiario(String id_conta, int digito, boolean creditar, boolean inicial, String where_sql, boolean funcao)
	{
		double resultado = 0;
		String condicao = "";
		String condFuncao = "";
		// inicial overrides the period and takes month 1 entries of type ABE; every call in this
		// class passes false.
		if (inicial)
			condicao = " and d.MES = 1 and d.TIPO = 'ABE'";
		else if (mensal)
			condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		else if (mes1 == 1)
		{
			// Between 1 and 3 selects the same rows as <= 3 because months start at 1.
			condicao = " and extract(month from d.DATA) between 1 AND 3";
		}
		else if (mes1 == 4)
		{
			condicao = " and extract(month from d.DATA) <= 6";
		}
		else if (mes1 == 7)
		{
			condicao = " and extract(month from d.DATA) <= 9";
		}
		else if (mes1 == 10)
		{
			condicao = " and extract(month from d.DATA) <= 12";
		}
		// This reduces to: add the joins unless creditar is true and funcao false, and any
		// where_sql naming SF or FU needs them.
		if (!creditar || (creditar && funcao))
			condFuncao = "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
					+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE";
		// The first query matches the prefix against the credited account; digito must equal the
		// code length, for example 7 for '6221303'.
		String sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n" + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
				+ "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
				+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" + condFuncao + "\n" + "where d.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) + "\n" + "and d.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(pc.ID_PLANO from 1 for " + digito
				+ ") in (" + id_conta + ")" + condicao + where_sql;

		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		double vl_credito = Util.extrairDouble(lin[0]);
		// The second query uses identical filters on the debited account, so the two sums differ
		// only by posting side.
		sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n" + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
				+ "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
				+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" + condFuncao + "\n" + "where d.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) + "\n" + "and d.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(pd.ID_PLANO from 1 for " + digito
				+ ") in (" + id_conta + ")" + condicao + where_sql;
		qry = acesso.getVector(sql);
		lin = (Object[]) qry.get(0);
		double vl_debito = Util.extrairDouble(lin[0]);
		// For example, credits 500 and debits 200 give 300 when creditar is true and -300
		// otherwise.
		if (creditar)
			resultado = vl_credito - vl_debito;
		else
			resultado = vl_debito - vl_credito;
		return resultado;
	}

	/**
	 * Returns the credit-minus-debit journal balance for 9-character account prefixes, with the
	 * period filter and the caller's where_sql.
	 */
	private double getDisponibilidade(String id_conta, String where_sql)
	{
		double resultado = 0;
		String condicao = "";
		if (mensal)
			condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		else if (mes1 == 1)
		{
			condicao = " and extract(month from d.DATA) <= 3";
		}
		else if (mes1 == 4)
		{
			condicao = " and extract(month from d.DATA) <= 6";
		}
		else if (mes1 == 7)
		{
			condicao = " and extract(month from d.DATA) <= 9";
		}
		else if (mes1 == 10)
		{
			condicao = " and extract(month from d.DATA) <= 12";
		}
		// No function join is made, so where_sql may only use aliases d, fh, de and pc or pd.
		String sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n" + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
				+ "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
				+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and d.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(pc.ID_PLANO from 1 for 9) in (" + id_conta + ")" + condicao + where_sql;

		Vector qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0);
		double vl_credito = Util.extrairDouble(lin[0]);
		sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n" + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
				+ "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
				+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and d.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(pd.ID_PLANO from 1 for 9) in (" + id_conta + ")" + condicao + where_sql;
		qry = acesso.getVector(sql);
		lin = (Object[]) qry.get(0);
		double vl_debito = Util.extrairDouble(lin[0]);
		// The sign is fixed as credit minus debit, unlike getDiario.
		resultado = vl_credito - vl_debito;
		return resultado;
	}
}
