package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import java.util.Map;

// Fills the report's amount cells from diary entries, querying the database for each
// group of expense accounts and reporting progress along the way.
public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario
{
	/**
	 * Query factory for every statement below. It must be set before preenchimento1 runs, because
	 * every cell issues its queries through it.
	 */
	private Acesso acesso;
	/**
	 * Receives fixed checkpoints from 21 to 31 while the cells fill, so the dialog must also be
	 * attached before the call.
	 */
	private DlgProgresso progress;
	/**
	 * Read from Global.exercicio once, when the instance is created, so a later change to the
	 * global year does not reach an existing instance. Previous-year queries use this value minus
	 * one; for example, 2019 reads the 2018 entries.
	 */
	private int id_exercicio = Global.exercicio;
	/**
	 * Month of the report. Both 12 and 13 take the year-end branches. Any other value limits
	 * entries with d.MES <= mes and sends the D column to the previous year.
	 */
	private int mes;
	/**
	 * Pasted verbatim inside "in (...)" in all four base statements. It must already be a
	 * comma-separated list of organ ids in SQL literal form. An empty value leaves "in ()" in
	 * every statement.
	 */
	private String orgao;

	/**
	 * Running totals of the C, D and E columns across rows 11 to 18. Row 11 assigns them and later
	 * rows add to them, so each call starts them over. Nothing in this method reads them back.
	 */
	private double total_despesa_c;
	private double total_despesa_d;
	private double total_despesa_e;

	/**
	 * Fills cells C, D, E, F and G for rows 11, 12, 13, 16, 17 and 18, one row per expense prefix
	 * 31, 32, 33, 44, 45 and 46. Existing keys in param are overwritten with autoboxed Double
	 * values. Each row runs 12 queries: 2 for C, 2 for D, 4 for E, 2 for F and 2 for G. One call
	 * therefore makes 72 round trips.
	 */
	public void preenchimento1(Map param)
	{
		// Debit side, where the plan account is matched on ID_DEVEDORA. Year and organ filters are
		// fixed here. Each cell appends its own account, expense and month conditions, which is
		// why every fragment starts with a newline and "and". Every fragment below tests
		// de.ID_DESPESA, so diary rows without a matching expense drop out despite the left joins.
		String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
		                   + "from CONTABIL_DIARIO d\n"
		                   + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		                   + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                   + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                   + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
		                   + "and d.ID_ORGAO in (" + orgao + ")";
		
		// Credit side. It matches the debit text except that the plan account is joined on
		// ID_CREDORA. A cell's balance is the difference between the two sums over the same
		// fragment, so the joins of both texts must stay in step.
		String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
		                  + "from CONTABIL_DIARIO d\n"
		                  + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		                  + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                  + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                  + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
		                  + "and d.ID_ORGAO in (" + orgao + ")";
		
		// The debit query shifted to the previous fiscal year. The D column uses it when the month
		// is neither 12 nor 13.
		String sql_devedorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
		                              + "from CONTABIL_DIARIO d\n"
		                              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
		                              + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                              + "where d.ID_EXERCICIO = " + (id_exercicio-1) + "\n"
		                              + "and d.ID_ORGAO in (" + orgao + ")";
		
		// Credit counterpart of the previous-year query. Keep its joins aligned with
		// sql_devedorAnoAnterior so the two sums stay comparable.
		String sql_credorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
		                             + "from CONTABIL_DIARIO d\n"
		                             + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
		                             + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
		                             + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
		                             + "where d.ID_EXERCICIO = " + (id_exercicio-1) + "\n"
		                             + "and d.ID_ORGAO in (" + orgao + ")";
		                             
		String cmd_sql;
		String where_sql;
		EddyDataSource.Query qry;

		// Both are reset to zero before each query, so a cell never carries the previous cell's
		// sum when no row comes back.
		double valor_devedor;
		double valor_credor;
		
		// Processa Linha C11		
		if (mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '31%'\n"
					  + "and d.MES <= 12";
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '31%'\n"
					  + "and d.MES <= " + mes;
		
		// The month bound comes out as 12 for both mes 12 and mes 13, so month 13 entries stay out
		// of C11. For mes 1 to 11, only entries up to that month count.
		cmd_sql = sql_devedor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_devedor = 0;
		// An aggregate without GROUP BY returns exactly one row even when nothing matches, with
		// TOTAL null. This guard yields zero only when no row comes back at all.
		if (qry.next())
			valor_devedor = qry.getDouble("TOTAL");
		
		cmd_sql = sql_credor + where_sql;
		qry = acesso.newQuery(cmd_sql);
		valor_credor = 0;
		if (qry.next())
			valor_credor = qry.getDouble("TOTAL");
		
		// C is debit minus credit. For example, debits of 1000 and credits of 250 give 750.
		param.put("C11",valor_devedor-valor_credor);	
		// Assigned, not added, so a second call on the same instance does not double the C total.
		total_despesa_c = valor_devedor-valor_credor;
		
		// Processa Linha D11		
		where_sql = "\nand p.ID_PLANO like '5317%'\n"
				  + "and de.ID_DESPESA like '31%'\n"
				  + "and d.MES <= 13";
		
		// D always limits at month 13, which covers a whole year including month 13. With mes 12
		// or 13 it reads the current year. Otherwise it reads the previous one; for example, mes 5
		// in 2019 sums all 2018 entries for months 1 to 13.
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		// D keeps the C sign convention, debit minus credit.
		param.put("D11",valor_devedor-valor_credor);
		total_despesa_d = valor_devedor-valor_credor;
		
		
		// Processa Linha E11
		progress.setProgress(21);
		// The name keeps the 8912202 prefix even when the year check below selects 8962202.
		double vl_8912202 = 0.0;
		// Fiscal years up to 2017 use the 8912 account prefixes and later years use the 8962 ones.
		// Every E, F and G cell repeats this choice.
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO LIKE '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO LIKE '8962202%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = "\nand p.ID_PLANO like '8912202%'\n"
					  + "and de.ID_DESPESA like '31%'\n"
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
		
		// E, F and G read credit minus debit, the reverse of C and D. For example, credits of 500
		// and debits of 100 give 400.
		vl_8912202 = valor_credor-valor_devedor;
		
		double vl_8912203 = 0.0;
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;	

		// E is the sum of the two account groups. For example, 400 from the first group and 250
		// from the second give 650.
		param.put("E11",vl_8912202+vl_8912203);
		total_despesa_e = valor_credor-valor_devedor;
		
		// Processa Linha F11
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		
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
		
		// F reports the second account group of E as its own cell, again as credit minus debit.
		param.put("F11",valor_credor-valor_devedor);
		
		// Processa Linha G11
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '31%'\n"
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
		
		// G reads the third account group, again as credit minus debit.
		param.put("G11",valor_credor-valor_devedor);
		// Checkpoint after the first row's five cells; each later row moves the dialog by roughly
		// one step.
		progress.setProgress(22);		
		
		
		// Processa Linha C12
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '32%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '32%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 12 repeats the row 11 pattern with expense prefix 32 in place of 31.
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
		
		param.put("C12",valor_devedor-valor_credor);	
		// From row 12 on, the column totals are added to rather than assigned.
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D12		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '32%'\n"
				  + "and d.MES <= " + 13;
		
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");	
		}
		param.put("D12",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		// Processa Linha E12
		progress.setProgress(23);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO LIKE '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO LIKE '8962202%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = "\nand p.ID_PLANO like '8912202%'\n"
					  + "and de.ID_DESPESA like '32%'\n"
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
		
		// vl_8912202 and vl_8912203 are reused by every row. Each is overwritten before that row's
		// E cell reads it, so no value carries over between rows.
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;
		
		param.put("E12",vl_8912202+vl_8912203);
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F12
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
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
		
		param.put("F12",valor_credor-valor_devedor);	
		
		
		
		// Processa Linha G12
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '32%'\n"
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
		
		param.put("G12",valor_credor-valor_devedor);	
		
		// Processa Linha C13
		progress.setProgress(24);
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '33%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '33%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 13 repeats the same five cells with expense prefix 33.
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
		
		param.put("C13",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D13		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '33%'\n"
				  + "and d.MES <= " + 13;
		
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D13",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E13
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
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
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;
		
		param.put("E13",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F13
		progress.setProgress(25);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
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
		
		param.put("F13",valor_credor-valor_devedor);	
		
		// Processa Linha G13
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '33%'\n"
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
		
		param.put("G13",valor_credor-valor_devedor);	
	    	
		
		
		// Processa Linha C16
		progress.setProgress(25);
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '44%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '44%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 16 repeats the same five cells with expense prefix 44.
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
		
		param.put("C16",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D16		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '44%'\n"
				  + "and d.MES <= " + 13;
		
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D16",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E16
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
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
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;
		
		param.put("E16",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F16
		progress.setProgress(27);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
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
		
		param.put("F16",valor_credor-valor_devedor);	
		
		// Processa Linha G16
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '44%'\n"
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
		
		param.put("G16",valor_credor-valor_devedor);
		
		// Processa Linha C17
		progress.setProgress(28);
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '45%'\n"
					  + "and d.MES <= " + 12;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '45%'\n"
					  + "and d.MES <= " + mes;
		
		// Row 17 repeats the same five cells with expense prefix 45.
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
		
		param.put("C17",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D17		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '45%'\n"
				  + "and d.MES <= " + 13;
		
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D17",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E17
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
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
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;
		
		param.put("E17",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F17
		progress.setProgress(29);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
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
		
		param.put("F17",valor_credor-valor_devedor);	
		
		// Processa Linha G17
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '45%'\n"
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
		
		param.put("G17",valor_credor-valor_devedor);	
   	
		
		// Processa Linha C18
		progress.setProgress(30);
		if (mes == 12 || mes == 13)
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '46%'\n"
					  + "and d.MES <= " + 13;
		else
			where_sql = "\nand p.ID_PLANO like '5312%' \n"
					  + "and de.ID_DESPESA like '46%'\n"
			          + "and d.MES <= " + mes ;  
		
		// Row 18 repeats the same five cells with expense prefix 46.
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
		
		param.put("C18",valor_devedor-valor_credor);	
		total_despesa_c += valor_devedor-valor_credor;
		
		// Processa Linha D18		
		where_sql = "\nand p.ID_PLANO like '5317%' \n"
				  + "and de.ID_DESPESA like '46%'\n"
				  + "and d.MES <= 13";
		
		if (mes == 12 || mes == 13)
		{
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
		}
		else
		{
			cmd_sql = sql_devedorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_devedor = 0;
			if (qry.next())
				valor_devedor = qry.getDouble("TOTAL");
			
			cmd_sql = sql_credorAnoAnterior + where_sql;
			qry = acesso.newQuery(cmd_sql);
			valor_credor = 0;
			if (qry.next())
				valor_credor = qry.getDouble("TOTAL");
		}
		param.put("D18",valor_devedor-valor_credor);	
		total_despesa_d += valor_devedor-valor_credor;
		
		
		// Processa Linha E18
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912202%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962202%'";
				
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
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
		
		vl_8912202 = valor_credor-valor_devedor;
		
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";

		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 13;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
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
		
		vl_8912203 = valor_credor-valor_devedor;
		
		param.put("E18",vl_8912202+vl_8912203);	
		total_despesa_e += valor_credor-valor_devedor;
		
		// Processa Linha F18
		progress.setProgress(29);
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912203%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962203%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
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
		
		param.put("F18",valor_credor-valor_devedor);	
		
		// Processa Linha G18
		if (id_exercicio <= 2017)
			where_sql = "\nand p.ID_PLANO like '8912204%'";
		else
			where_sql = "\nand p.ID_PLANO like '8962204%'";
		
		if (mes == 12 || mes == 13)
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
					              + "and d.MES <= " + 12;
		else
			where_sql = where_sql + "\nand de.ID_DESPESA like '46%'\n"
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
		
		// Last cell written. Every key from C11 to G18 is present in param once this returns.
		param.put("G18",valor_credor-valor_devedor);
		// Final checkpoint; the dialog stops at 31 when this method returns.
		progress.setProgress(31);
	}
}
