/*
 * Computes cumulative net revenue amounts for two periods: the chosen exercise and the one before
 * it. Each amount comes from accounting journal entries matched to chart-of-accounts rows, and
 * goes into a caller-supplied parameter map under keys c15 to c22 (current) and d15 to d22
 * (previous). The constructor or setters supply the connection, exercise, month and organ list.
 * getCalc then builds every query from those fields and runs them one after another. It also
 * stores the two grand totals in fields, so the total getters only hold results after getCalc has
 * run.
 */
package relatorio.balancete.mcasp.fluxocaixa;

import componente.Acesso;
import componente.EddyDataSource;

import java.util.Map;

public class MCASP_XVIII_A_2018 {
	/**
	 * Every query in getCalc is created through this object's newQuery, so it must be set before
	 * getCalc is called.
	 */
	private Acesso acesso;
	/**
	 * The previous-year queries use id_exercicio directly and also minus one. mes is an inclusive
	 * upper bound, so totals are cumulative: mes = 6 sums months 1 through 6 in both years.
	 */
	private int id_exercicio, mes;
	/**
	 * Pasted as-is inside an SQL IN (...) list, so it must already be in SQL list form, such as
	 * "1,2,5".
	 */
	private String orgao;	
	/**
	 * Stays 0.0 until getCalc runs, then holds the sum of every value written under the c keys.
	 */
	private Double getTotal_18_A_atual = 0.0;
	/**
	 * Same as the current total, but for the d keys (exercise minus one).
	 */
	private Double getTotal_18_A_anterior = 0.0;
	
	public Acesso getAcesso() {
		return acesso;
	}
	
	public void setAcesso(Acesso acesso) {
		this.acesso = acesso;
	}
	
	public int getId_exercicio() {
		return id_exercicio;
	}
	
	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}
	
	public int getMes() {
		return mes;
	}
	
	public void setMes(int mes) {
		this.mes = mes;
	}
	
	public String getOrgao() {
		return orgao;
	}
	
	public void setOrgao(String orgao) {
		this.orgao = orgao;
	}
		
	/**
	 * Returns the current-period total from the last getCalc call, or whatever the setter last
	 * stored.
	 */
	public Double getGetTotal_18_A_atual() {
		return getTotal_18_A_atual;
	}

	public void setGetTotal_18_A_atual(Double getTotal_18_A_atual) {
		this.getTotal_18_A_atual = getTotal_18_A_atual;
	}

	public Double getGetTotal_18_A_anterior() {
		return getTotal_18_A_anterior;
	}

	public void setGetTotal_18_A_anterior(Double getTotal_18_A_anterior) {
		this.getTotal_18_A_anterior = getTotal_18_A_anterior;
	}

	/**
	 * Only stores the four inputs and runs no query; getCalc must be called separately to fill the
	 * totals.
	 */
	public MCASP_XVIII_A_2018(Acesso acesso, int id_exercicio, int mes, String orgao) {
		this.acesso = acesso;
		this.id_exercicio = id_exercicio;
		this.mes = mes;
		this.orgao = orgao;		
	}
		
	/**
	 * So existe a parte das RECEITAS
	 */
	public void getCalc(final Map param) {
		// Credit-side base query: sums d.VALOR over entries whose credited account matches a plan
		// row. It stops at the WHERE clause so that each revenue group can append its own "and
		// ..." filter through where_sql.
		String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"				
				+ "from CONTABIL_DIARIO d\n"
				+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
				+ "where d.ID_EXERCICIO = " + this.id_exercicio + "\n"				
				+ "and d.ID_ORGAO in (" + this.orgao + ")\n"
				+ "and d.mes <= " + this.mes;
		
		// Debit-side twin of the credit query. Each group's amount is credit sum minus debit sum
		// under the same filter.
		String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"				
				+ "from CONTABIL_DIARIO d\n"
				+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
				+ "where d.ID_EXERCICIO = " + this.id_exercicio + "\n"				
				+ "and d.ID_ORGAO in (" + this.orgao + ")\n"
				+ "and d.mes <= " + this.mes;
		
		// ************************** ANO ANTERIOR ***********************//		
		String sql_anterior_credor = "SELECT sum(d.VALOR) AS TOTAL\n"				
				+ "from CONTABIL_DIARIO d\n"
				+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
				+ "where d.ID_EXERCICIO = " + (this.id_exercicio -  1) + "\n"				
				+ "and d.ID_ORGAO in (" + this.orgao + ")\n"
				+ "and d.mes <= " + this.mes;
		
		// The previous-year pair has the same shape but uses id_exercicio - 1 with the same month
		// bound: id_exercicio = 2019, mes = 3 reads 2018 months 1 to 3.
		String sql_anterior_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"				
				+ "from CONTABIL_DIARIO d\n"
				+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
				+ "where d.ID_EXERCICIO = " + (this.id_exercicio -  1) + "\n"												
				+ "and d.ID_ORGAO in (" + this.orgao + ")\n"
				+ "and d.mes <= " + this.mes;
		
		// receitas and receitas_anterior accumulate every group's net value. valCredor and
		// valDevedor are per-query scratch values that are reset before each pair.
		double receitas = 0.0, receitas_anterior = 0.0, valCredor = 0.0, valDevedor = 0.0;

		// ************************* RECEITAS CORRENTES - 11 ****************************//
		
		String where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('11' ,'71')";
				
		
		// Plan filter: account exactly '621200000' or any account starting with '6213'. Revenue
		// filter: the first two digits of ID_RECEITA are '11' or '71'.
		String cmd_sql = sql_credor + where_sql;		
		EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
		
		qry = this.acesso.newQuery(cmd_sql);
		// If next() finds no row, valCredor keeps its prior 0.0 rather than a stale value.
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Net amount for the group. For example, credits 1000.0 and debits 150.0 put 850.0 under
		// c15 and add 850.0 to receitas.
		param.put("c15", (valCredor - valDevedor));
		
		//*********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		// Both scratch values are zeroed (valCredor on the line above) before the next pair, so a
		// query that yields no row adds 0.0 instead of repeating the previous result.
		valDevedor = 0.0;
		
		// where_sql is reused unchanged, so the prior year uses exactly the same account and
		// revenue filter as c15.
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);		
		// The d key mirrors the c key for exercise minus one.
		param.put("d15", (valCredor - valDevedor));
		
		// **************************** RECEITAS DE CONTRIBUIÇÕES - 12 ****************************//		
		
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NA CONTA 6.2.1.2.0.0.0.0.00 OU 6.2.1.3 AS RECEITAS - CONTRIBUICOES
		where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"				
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('12' ,'72')";
				
		
		// Same plan filter as the group above, but for revenue codes starting '12' or '72'.
		cmd_sql = sql_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c16, and d16 for the previous year below.
		param.put("c16", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);		
		param.put("d16", (valCredor - valDevedor));
		
		// ************************************** RECEITA PATRIMONIAL - 13 *******************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO AS RECEITAS DO PERIODO, COLOCANDO O EXERCICIO APLICANDO A REGRA ABAIXO
		// AS RECEITAS 1321 (A PARTIR DE 2019) OU 132 (ANTES) NAO SAO CONSIDERADAS NA CONSULTA
		if (this.id_exercicio >= 2019) {
			// From 2019 on, only codes starting '1321' are left out here. For example, '13220' is
			// counted in c17 and '13210' is not; that code goes to c21 instead.
			where_sql = "\n"				
				+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"			
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73') "
				+ "and substring(d.ID_RECEITA from 1 for 4) not in ('1321'))";
		}
		else {
			// Before 2019 the whole '132' prefix is left out, so both '13210' and '13220' are
			// excluded from c17 and picked up by c21.
			where_sql = "\n"				
				+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"			
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73') "
				+ "and substring(d.ID_RECEITA from 1 for 3) not in ('132'))";
		}
		
		// Unlike most groups, the plan filter here accepts any account starting with '6212' or
		// '6213', not just the exact '621200000'.
		cmd_sql = sql_credor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// c17 holds revenue codes starting '13' or '73', minus the codes that the exercise rule
		// above leaves out.
		param.put("c17", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO AS RECEITAS DO ANO ANTERIOR, APLICANDO A REGRA ABAIXO CONFORME O EXERCICIO
		
		if (this.id_exercicio < 2019) {
			// Used when the previous year is 2017 or earlier. It keeps the narrower plan filter
			// ('621200000' or prefixes '62132' or '62139') and leaves out codes starting '1325',
			// '1326' or '1328'.
			where_sql = "\n"				
					+ "and (P.ID_PLANO = '621200000'\n"
					+ "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
					+ "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73')"
					+ " and substring(d.ID_RECEITA from 1 for 4) not in ('1325', '1326', '1328')";
		}		
		else 
		if ((this.id_exercicio - 1) <= 2018) {
			// Reached only when id_exercicio is exactly 2019, because the test above already ruled
			// out values below 2019. The previous year, 2018, therefore gets the pre-2019 '132'
			// exclusion.
			where_sql = "\n"				
				+ "and substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"				
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73')"
				+ " and substring(d.ID_RECEITA from 1 for 3) not in ('132')";			
		}
		else {
			// Reached only when id_exercicio is 2020 or later. The previous year is then 2019 or
			// later and gets the '1321' exclusion.
			where_sql = "\n"				
				+ "and substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"				
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73')"
				+ " and substring(d.ID_RECEITA from 1 for 4) not in ('1321')";			
		}
		
		
		// Only the previous-year pair runs with this branch-dependent filter; the current-year
		// pair above used the filter chosen at the earlier branch.
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);		
		// Previous-year amount under the revenue rule that fits that year.
		param.put("d17", (valCredor - valDevedor));
		
		
		// **************************** RECEITA AGROPECUARIA - 14 *******************************//		
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NA CONTA 6.2.1.2.0.0.0.0.00 OU 6.2.1.3 AS RECEITAS - AGROPECUARIA
		where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"				
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('14' ,'74')";
				
		
		// Same plan filter as the first groups, for revenue codes starting '14' or '74'.
		cmd_sql = sql_credor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c18, and d18 for the previous year below.
		param.put("c18", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);		
		// Previous-year amount for the '14'/'74' codes.
		param.put("d18", (valCredor - valDevedor));
		
		
		//*********************************** RECEITA INDUSTRIAL - 15 **************************************//		
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NA CONTA 6.2.1.2.0.0.0.0.00 OU 6.2.1.3 AS RECEITAS - INDUSTRIAL
		where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"				
				+ "\nand substring(d.ID_RECEITA from 1 for 2) in ('15' ,'75')";
				
		
		// The industrial group's filter adds an extra blank line, which does not change the SQL.
		// It selects revenue codes starting '15' or '75'.
		cmd_sql = sql_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c19, and d19 for the previous year below.
		param.put("c19", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);
		// Previous-year amount for the '15'/'75' codes.
		param.put("d19", (valCredor - valDevedor));
		
		
		//*********************************** RECEITA DE SERVICOS - 16 **************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NA CONTA 6.2.1.2.0.0.0.0.00 OU 6.2.1.3 AS RECEITAS - SERVICO
		where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"				
				+ "\nand substring(d.ID_RECEITA from 1 for 2) in ('16' ,'76')";
		
		// Revenue codes starting '16' or '76', with the same plan filter as the other simple
		// groups.
		cmd_sql = sql_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c20, and d20 for the previous year below.
		param.put("c20", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);
		// Previous-year amount for the '16'/'76' codes.
		param.put("d20", (valCredor - valDevedor));
		
		// **************************** RECEITAS 132 / 1321 ************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NAS CONTAS 6212 E 6213 SOMENTE AS RECEITAS 1321 (A PARTIR DE 2019) OU 132 (ANTES)
		
		
		if (this.id_exercicio >= 2019) {
			// Exact complement of the c17 exclusion from 2019 on: only codes starting '1321' under
			// accounts '6212' or '6213'.
			where_sql = "\n"				
				+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"				
				+ "and substring(d.ID_RECEITA from 1 for 4) in ('1321'))";
		}
		else {
			// Before 2019, every code starting '132' is taken here, matching what c17 left out.
			where_sql = "\n"				
				+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"				
				+ "and substring(d.ID_RECEITA from 1 for 3) in ('132'))";
		}
		
		
		// These rows were excluded from c17 but are still added to receitas, so the grand total
		// covers them once.
		cmd_sql = sql_credor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c21, and d21 for the previous year below.
		param.put("c21", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO AS RECEITAS DO ANO ANTERIOR, APLICANDO A REGRA ABAIXO CONFORME O EXERCICIO
		
		if (this.id_exercicio < 2019) {
			// Complement of the previous-year filter for 2017 and earlier: only codes '1325',
			// '1326' or '1328' under the narrow plan filter.
			where_sql = "\n"				
					+ "and (P.ID_PLANO = '621200000'\n"
					+ "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
					+ "and substring(d.ID_RECEITA from 1 for 4) in ('1325' ,'1326', '1328')";
		}
		else
		if ((this.id_exercicio - 1) <= 2018) {
			// id_exercicio = 2019: the previous year is 2018, so the whole '132' prefix is taken.
			where_sql = "\n"				
					+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"
					+ "and substring(d.ID_RECEITA from 1 for 3) in ('132'))";			
		}
		else {
			// id_exercicio 2020 or later: only the '1321' prefix is taken.
			where_sql = "\n"				
					+ "and (substring(P.ID_PLANO from 1 for 4) in ('6213', '6212')\n"
					+ "and substring(d.ID_RECEITA from 1 for 4) in ('1321'))";
		}
		
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);
		// Previous-year amount for the '132'/'1321' codes, under the rule that fits that year.
		param.put("d21", (valCredor - valDevedor));
		
		// *************************** DEMAIS RECEITAS CORRENTES - 19 ***********************//		
		valCredor = 0.0;
		valDevedor = 0.0;
		
		// PROCURANDO NA CONTA 6.2.1.2.0.0.0.0.00 OU 6.2.1.3 AS RECEITAS - DEMAIS
		where_sql = "\n"				
				+ "and (P.ID_PLANO = '621200000'\n"
				+ "or substring(P.ID_PLANO from 1 for 4) in ('6213'))\n"				
				+ "and substring(d.ID_RECEITA from 1 for 2) in ('19' ,'79')";
		
		// Catch-all current group: revenue codes starting '19' or '79', with the same plan filter
		// as the other simple groups.
		cmd_sql = sql_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO PERIODO
		receitas += (valCredor - valDevedor);		
		// Stored under c22, and d22 for the previous year below.
		param.put("c22", (valCredor - valDevedor));
		
		// *********************************** ANO ANTERIOR *************************************//
		valCredor = 0.0;
		valDevedor = 0.0;
		
		cmd_sql = sql_anterior_credor + where_sql;		
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valCredor = qry.getDouble("TOTAL");
		}
		
		cmd_sql = sql_anterior_devedor + where_sql;
		qry = this.acesso.newQuery(cmd_sql);
		if (qry.next()) {
			valDevedor = qry.getDouble("TOTAL");
		}
		
		// MONTANTE DO ANO ANTERIOR
		receitas_anterior += (valCredor - valDevedor);
		// Last key written; after this, param holds c15 to c22 and d15 to d22.
		param.put("d22", (valCredor - valDevedor));
				
		//*** TOTAL DAS RECEITAS CORRENTES  À 18_A ***//
		getTotal_18_A_atual = receitas;
		// Same sum over the d keys. The fields are overwritten on every call, so repeated calls do
		// not accumulate.
		getTotal_18_A_anterior = receitas_anterior;
		
	}	
	
}
