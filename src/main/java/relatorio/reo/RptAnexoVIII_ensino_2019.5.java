package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import java.util.Vector;

/**
 * Relatório Anexo VIII (ensino) de 2019: consultas de arrecadação e previsão de receitas.
 */
public class RptAnexoVIII_ensino_2019 {

	private boolean mensal = false;
	private String orgao = "";
	private final int bimestre2;
	private final int exercicio;
	private final Acesso acesso;

	/** Arrecadado (REO/ROA) das receitas não redutoras no período, acrescido da condição extra. */
	public double getArrecadadoFundeb(String condicao_extra)
	{
		double result = 0;
		String condicao = "";
		// Any bimestre2 value other than 2, 4, 6, 8, 10 or 12 leaves condicao empty, so the sum
		// covers the whole exercise with no month limit.
		if(mensal)
		{
			// In monthly mode this fragment has no bounds after BETWEEN and AND, so the query it
			// ends up in is not valid SQL unless something is spliced in later; every method below
			// repeats the same branch.
			condicao = "\nAND L.DATA BETWEEN  AND ";
		}
		else if(bimestre2==2)
		{
			// Only the first period uses a two-sided range; every later one is cumulative from
			// January. For example, bimestre2 = 6 sums January through June.
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}


		String sql = ""+
		"select sum(l.VALOR) \n"+
		"from CONTABIL_LANCTO_RECEITA l\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +

		"where l.TIPO in ('REO', 'ROA')\n" +
		"and l.ID_ORGAO IN ("+orgao+")\n" +
		"and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
		"and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "+ condicao+""+ condicao_extra;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		// SUM over no matching rows gives a single NULL row; the result then depends on what
		// getDouble returns for NULL, and stays 0 only if next() finds no row at all.
		if (qry.next())
		{
			result = qry.getDouble(1);
		}
		return result;
	}


	/** Previsão das receitas não redutoras cujo código, nos primeiros tamReceita dígitos, está na lista informada. */
	private double getPrevisaoRubrica(boolean inicial, String id_receita_6a8, int tamReceita)
	{
		String condicao = "";
	    String condicao_extra = "";
		// The month ceiling is fixed at 12, so this always covers the whole year's forecast
		// regardless of the period chosen.
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			// With inicial set, only ESPECIE 'I' rows are summed; otherwise every forecast kind up
			// to month 12 is included.
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}

		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , "+tamReceita+") IN ("+id_receita_6a8+")"+ condicao_extra+"\n" +
		"and ((fh.redutor <> 'S' or fh.redutor is null))" +
		condicao;

		Vector qry = acesso.getVector(sql,false);
		// An aggregate query always returns exactly one row, so get(0) is expected to exist;
		// extrairDouble handles the value when nothing matched.
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}


	/** Soma de PREVISÃO no exercício da receita (8 dígitos), excluindo redutores e redutores do FUNDEB. */
	private double getPrevisao( String id_receita, boolean inicial)
	{
		String condicao = "";
	    String condicao_extra = "";
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}


		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 8) IN ("+"'"+id_receita+"'"+")"+ condicao_extra+"\n" +
		"and L.MES <= "+12+" and (fh.redutor <> 'S' or fh.redutor is null)and (fh.redutor_fundeb <> 'S' or fh.redutor_fundeb is null)\n" +
		 condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Matches only the first 4 digits of the revenue code, narrowed further by the first
	 * tamanho_aplicacao characters of the application code. For example, tamanho_aplicacao = 3
	 * compares the first three characters of ID_APLICACAO with id_aplicacao.
	 */
	private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao)
	{
		String condicao = "";
	    String condicao_extra = "";
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}


		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 4) IN ("+"'"+id_receita+"'"+")"+ condicao_extra+"\n" +
		"and L.MES <= "+12+" and (fh.redutor <> 'S' or fh.redutor is null) and (fh.redutor_fundeb <> 'S' or fh.redutor_fundeb is null)\n"+
		"AND SUBSTRING(FH.ID_APLICACAO , 1 , "+tamanho_aplicacao+") IN ("+"'"+id_aplicacao+"') \n"+
		condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	private double getPrevisaoRedutor(String id_receita, boolean inicial)
	{

		String condicao = "";
		// No trailing space is added here, so with inicial set the text becomes "<= 12and
		// L.ESPECIE"; the digit is followed directly by the keyword.
		condicao = " and L.MES <= "+12;
		if(inicial)
		{
			condicao = condicao+"and L.ESPECIE = 'I'";
		}

		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 8) IN ("+id_receita+")\n" +
		"and FH.REDUTOR = 'S' and FH.REDUTOR_FUNDEB <> 'S'"+
		condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	private double getPrevisaoRedutorFundeb(String id_receita, boolean inicial) {
		String condicao = "";
		condicao = " and L.MES <= " + 12;
		if(inicial){
		condicao = condicao + "and L.ESPECIE = 'I'";
	}

	String sql = ""
	+ "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
	+ "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
	+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
	+ "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
	+ "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
	+ "where L.ID_ORGAO in ( "+orgao+")\n"
	+ "and L.ID_EXERCICIO = "+exercicio+"\n"
	+ "and substring(d.ID_RECEITA , 1 , 8) IN ("+id_receita+")\n"
	+ "and FH.REDUTOR_FUNDEB = 'S' "+ condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);

	}

	/**
	 * vl3 is taken as a percentage of vl2. For example, vl2 = 200 and vl3 = 50 give 25. A vl2 of
	 * zero yields Infinity or NaN, not an exception.
	 */
	private double calculo_percentual(double vl2, double vl3)
	{

		double vl4 = (vl3 / vl2) * 100;
		return vl4;
	}


	/**
	 * Only reductor records (REDUTOR = 'S') with exactly the given application code are summed.
	 * id_receita must have at least 8 characters, or substring throws.
	 */
	public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso)
	{
			String condicao = "";
			if(mensal)
			{
				condicao = "\nAND L.DATA BETWEEN  AND ";
			}
			else if(bimestre2==2)
			{
				condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
			}
			else if(bimestre2==4)
			{
				condicao = " AND month ( l.DATA) <= 4";
			}
			else if(bimestre2==6)
			{
				condicao = " AND month ( l.DATA) <= 6";
			}
			else if(bimestre2==8)
			{
				condicao = " AND month ( l.DATA) <= 8";
			}
			else if(bimestre2==10)
			{
				condicao = " AND month ( l.DATA) <= 10";
			}
			else if(bimestre2==12)
			{
				condicao = " AND month ( l.DATA) <= 12";
			}

			String sql = ""+
			"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
			"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
			"AND L.ID_ORGAO in ( "+orgao+")\n" +
			"AND L.ID_EXERCICIO = "+exercicio+"\n"+
			"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
			"and FH.REDUTOR = 'S' "+
			condicao;

			Vector qry = acesso.getVector(sql, false);

			Object[] lin = (Object[])qry.get(0);

			return Util.extrairDouble(lin[0]);
	}

	/**
	 * This builds the same query as getRestituicaoArrecadadaQuadro2, so both return the same
	 * reductor total.
	 */
	private double getArrecadadaQuadro2(String id_receita, String id_recurso)
	{
			String condicao = "";
			if(mensal)
			{
				condicao = "\nAND L.DATA BETWEEN  AND ";
			}
			else if(bimestre2==2)
			{
				condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
			}
			else if(bimestre2==4)
			{
				condicao = " AND month ( l.DATA) <= 4";
			}
			else if(bimestre2==6)
			{
				condicao = " AND month ( l.DATA) <= 6";
			}
			else if(bimestre2==8)
			{
				condicao = " AND month ( l.DATA) <= 8";
			}
			else if(bimestre2==10)
			{
				condicao = " AND month ( l.DATA) <= 10";
			}
			else if(bimestre2==12)
			{
				condicao = " AND month ( l.DATA) <= 12";
			}

			String sql = ""+
			"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
			"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
			"AND L.ID_ORGAO in ( "+orgao+")\n" +
			"AND L.ID_EXERCICIO = "+exercicio+"\n"+
			"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
			"and FH.REDUTOR = 'S' "+
			condicao;

			Vector qry = acesso.getVector(sql, false);

			Object[] lin = (Object[])qry.get(0);

			return Util.extrairDouble(lin[0]);
	}

	private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao)
	{

		String condicao = "";
		if(mensal)
		{
			condicao = "\nAND L.DATA BETWEEN  AND ";
		}
		else if(bimestre2==2)
		{
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}

		String sql = ""+
		"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
		"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"WHERE l.TIPO in ('REO', 'ROA') \n" +
		"and fh.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n"+
		"AND L.ID_ORGAO in ( "+orgao+")\n" +
		"AND L.ID_EXERCICIO = "+exercicio+"\n"+
		"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +Util.quotarStr(id_receita.substring(0,8))+"\n"+
		"AND FH.REDUTOR <> 'S'"+
		condicao;

		Vector qry = acesso.getVector(sql, false);

		Object[] lin = (Object[])qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao)
	{

		String condicao = "";
		if(mensal)
		{
			condicao = "\nAND L.DATA BETWEEN  AND ";
		}
		else if(bimestre2==2)
		{
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}

		String sql = ""+
		"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
		"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n"+
		"AND L.ID_ORGAO in ( "+orgao+")\n" +
		"AND L.ID_EXERCICIO = "+exercicio+"\n"+
		"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
		"AND SUBSTRING(A.ID_RECEITA , 1 , 2) IN ('12') and fh.redutor = 'S' "+
		condicao;

		Vector qry = acesso.getVector(sql, false);

		Object[] lin = (Object[])qry.get(0);

		return Util.extrairDouble(lin[0]);

	}



}
