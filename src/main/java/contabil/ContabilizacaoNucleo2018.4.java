package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {
	
	private ProgressoInterface progressoInterface;



	private int id_exercicio;
	private boolean exibirErro, cancelado, erros;

	private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		try {

			// For the "RO" órgão every plan account is included; for others the account with plan
			// code 111110100 is excluded from the bank opening balance.
			String where_ = (Global.Orgao.id.equals("RO") ? "WHERE TRANSF_ANTERIOR = 'S' " + "AND A.ID_EXERCICIO = "
					+ id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					: "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' " + "AND A.ID_EXERCICIO = "
							+ id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao));

			String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
					+ "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = "
					+ id_exercicio + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " + where_;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			// count(1) always returns one row, so this return only guards against an empty result
			// set.
			if (!qry.next())
				return;

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			// The count statement is closed before the detail query reuses the variable.
			qry.getStatement().close();

			sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
					+ "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = "
					+ id_exercicio + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " + where_;

			qry = transacao.createEddyStatement().executeQuery(sql);

			setProgress(0);

			// Cancelling stops the loop after the current row; entries already written stay in the
			// transaction.
			while (qry.next() && !cancelado) {

				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
				lancto.tipo_evento = "ABE";
				lancto.evento = "ABE";
				// Opening entries are always dated on the first day of the exercício.
				lancto.data = "01/01/" + id_exercicio;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_lancto = qry.getInt("ID_REGBANCO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_orgao_conta = id_orgao;
				lancto.id_conta = qry.getInt("ID_CONTA");
				if (qry.getString("ID_RECURSO") != null) {
					// The recurso is built from the second character of ID_RECURSO followed by
					// four zeros, and the aplicação replaces the first character with 9. For
					// example, "0112000" gives recurso "910000" and aplicação "9112000".
					// ID_RECURSO must have at least two characters.
					lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
					lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
				}
				else {
					// A bank account with no recurso is still opened under the default recurso,
					// and a critical log item is recorded so the gap can be traced.
					lancto.id_recurso = "9111000";
					lancto.id_aplicacao = "9111000";
					addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
				}

				try {
					Contabilizacao2018.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Abertura de Saldo Bancario", e.getMessage(),
								"Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
					erros = true;
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);

			}
			qry.getStatement().close();

		}
		catch (Exception e) {
			throw new RuntimeException("Falha ao acessar banco de dados.", e);
		}
	}

	private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
		try {

			// Title 1 and zero previous balances are left out of the extra opening.
			String where_ = "WHERE A.TIPO_FICHA = 'E' " + "AND A.ID_EXERCICIO = " + id_exercicio
					+ " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

			String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			if (!qry.next())
				return;

			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			qry.getStatement().close();

			sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;
			qry = transacao.createEddyStatement().executeQuery(sql);

			setProgress(0);

			while (qry.next() && !cancelado) {

				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
				lancto.tipo_evento = "ABE";
				lancto.evento = "ABE";
				lancto.data = "01/01/" + id_exercicio;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				// Extra records carry no source entry id, so -1 is used.
				lancto.id_lancto = -1;
				// Plan codes starting with 11381 take the opening value with its sign inverted.
				// ID_PLANO must have at least five characters.
				if (qry.getString("ID_PLANO").substring(0, 5).equals("11381"))
					lancto.valor = qry.getDouble("VALOR") * -1;
				else
					lancto.valor = qry.getDouble("VALOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

				try {
					Contabilizacao2018.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(),
								"Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
					erros = true;
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);

			}
			qry.getStatement().close();

		}
		catch (Exception e) {
			throw new RuntimeException("Falha ao acessar banco de dados.", e);
		}
	}

	private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;

		String sql;

		// Before 2013 liquidações applied to plan code 212160203 are excluded from the processed
		// total.
		if (ano < 2013) {
			sql = "SELECT SUM(L.VALOR) \nFROM CONTABIL_LIQUIDACAO L \nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
					+ "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
					+ "WHERE E.ID_EMPENHO = " + id_empenho
					+ " AND E.ID_EXERCICIO = " + ano + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
					+ "and p.ID_PLANO <> '212160203'\n"
					+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
		}
		else {
			sql = "SELECT SUM(L.VALOR) \nFROM CONTABIL_LIQUIDACAO L \nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
					+ "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = "
					+ ano
					+ "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
					+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
		}

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			// SUM over no rows yields NULL, which getDouble reads as 0.
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String conta = "";
		// The plan accounts for cancelled processed restos depend on the exercício field, not on
		// the year argument.
		if (id_exercicio >= 2017) {
			conta = "'632910000', '632990000'";
		}
		else {
			conta = "'632910100'";
		}

		// The sum is negated so a cancellation stored as a negative variation comes back as a
		// positive amount; only variations from earlier exercícios count.
		String sql = "SELECT SUM(V.VALOR) * -1 \nFROM CONTABIL_VARIACAO V\n" +
					 "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
					 "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
					 "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN (" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
					 "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
		double valorAnulado=0;
		double valorAnuladoTotal =0;
		// The value is compared as a positive amount, so callers may pass a negated value.
		if(valor < 0)
			valor = valor *-1;

		String regempenho = "";
		// With no id_regempenho, the match spans every record of the empenho in that year; the two
		// anulação sums still filter on the id passed.
		if(id_regempenho > 0)
			regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;

		try{
			// This sums anulações whose target pre-liquidation is not an exact reversal of them;
			// the sum is subtracted from the value before matching, so a partly cancelled
			// pre-liquidation still matches its remaining amount.
			String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr " +
								 "where pr.id_regempenho = " + id_regempenho+" and pr.anulacao = 'S' " +
								 "and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";

			ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
			if(qryAulacao.next())
				valorAnulado = qryAulacao.getDouble("valor");

			// This sums only anulações that exactly reverse an earlier pre-liquidation, where the
			// anulação is dated before the one it cancels; the result is negative when such
			// entries are stored with negative values.
			sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr " +
								 "where pr.id_regempenho = " + id_regempenho+" and pr.anulacao = 'S' " +
								 "and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";

			qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
			if(qryAulacao.next())
				valorAnuladoTotal = qryAulacao.getDouble("valor");

		} catch (SQLException ex) {
			// A failure in either anulação sum is only printed; the sums keep their zero defaults
			// and the check goes on with the full value.
			System.out.println("Erro ->" + ex);
		}

		boolean resultado = false;

		// The match is on exact equality of a double printed into the SQL, so the remaining value
		// must equal the stored value to the cent.
		String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n"
					+ "where e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "AND e.ID_EXERCICIO = " + ano + "\nAND a.VALOR = " + (valor-valorAnulado) + regempenho + "\n"
					+ "AND a.data <= "+ Util.quotarStr(data);

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			// When the whole value was cancelled, a single matching pre-liquidation is not enough
			resultado = (qry.getDouble(1) > 0 ? (valor == (valorAnuladoTotal*-1) ? qry.getDouble(1) > 1 : true) : false);
			qry.getStatement().close();

			return resultado;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String conta = "";
		// Accounts for cancelled unprocessed restos change from 2017 on, as in the processed
		// version.
		if (id_exercicio >= 2017) {
			conta = "'631910000', '631990000'";
		}else{
			conta = "'631990000'";
		}

		String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
				+ "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
				"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
				"WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) " +
				"AND v.ID_EMPENHO = " + id_empenho + "\n"
				+ "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
				+ "AND P.ID_EXERCICIO < " + Global.exercicio
				+ "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();
			
			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
		double out = 0;
		String where = "";
		// Type 1 keeps extra-budget retentions, type 2 budget ones, and any other value sums both.
		if(tipo == 1)
			where = "\nand fh.tipo_ficha = 'E'";
		else if(tipo == 2)
			where = "\nand fh.tipo_ficha = 'O'";

		String sql = "SELECT SUM(r.VALOR) \nFROM CONTABIL_RETENCAO r \n" +
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n" +
				"    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
				"WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			out = qry.getDouble(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private String getDespesa(EddyConnection transacao, int id) {
		String out = "";
		String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
					 "where de.ID_REGDESPESA = " + id;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getString(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private int getFornecedor(EddyConnection transacao, String id) {
		int out = 0;
		String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
					 "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n" +
					 "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getInt(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The CNPJ is matched against the convênio id column, the same query as getFornecedor.
	 */
	private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
		int out = 0;
		String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
				"inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n" +
				"where c.ID_CONVENIO = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getInt(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
		// When the empenho is not found, all three positions stay 0.
		int[] out = new int[3];
		String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n" +
				 	 "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
		             "where e.ID_REGEMPENHO = " + id;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				out[0] = qry.getInt(1);
				out[1] = qry.getInt(2);
				out[2] = qry.getInt(3);
			}
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id)  {
		String[] out = new String[2];
		try {
			String sql = "select e.tipo_despesa \n" +
						"from CONTABIL_EMPENHO e\n" +
		             	 "where e.ID_REGEMPENHO = " + id;

			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			// A missing empenho returns null, while a found empenho without a budget record
			// returns an array of two nulls.
			if (!rs.next())
				return null;
			String tipoDespesa = rs.getString("tipo_despesa");

			// For SEE the budget record is taken from the empenho records sharing the same empenho
			// number, órgão and exercício, so the join can produce several rows and only the first
			// is used.
			if(tipoDespesa.equals("SEE")) {
				sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
						"from CONTABIL_EMPENHO e\n" +
						"inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
						"and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
						"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
						"and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
						"where e.ID_REGEMPENHO = " + id;
			} else {
				sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
						"from CONTABIL_EMPENHO e\n" +
						"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
						"where e.ID_REGEMPENHO = " + id;
			}

			rs = transacao.createEddyStatement().executeQuery(sql);
			if (rs.next()) {
				out[0] = rs.getString(1);
				out[1] = rs.getString(2);
			}
			rs.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
