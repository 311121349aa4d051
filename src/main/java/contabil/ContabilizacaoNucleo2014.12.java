package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro, cancelado, erros;
	private ProgressoInterface progressoInterface;
	private StringBuilder retornoAgendador;

	/**
	 * Pagamento de RP.
	 */
	private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where; // inclui as SER
		try {
			String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}

			qry.getStatement().close();

			sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
					+ "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, "
					+ "E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n" + "FROM CONTABIL_PAGAMENTO A\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

				String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
						+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
						+ "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\nwhere e.ID_REGEMPENHO = "
						+ qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";

				ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

				if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
					lancto.tipo_evento = "PRA";
				} else {
					lancto.tipo_evento = "PGR";
				}

				lancto.valor = qry.getDouble("VALOR");
				lancto.id_lancto = qry.getInt("ID_PAGTO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
				lancto.id_orgao = id_orgao;

				boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getInt("NUMERO"));

				if (processado) {
					lancto.evento = "PGR";
				} else {
					lancto.evento = "PRN";
				}

				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.convenio = qry.getString("TIPO_FORNECEDOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_despesa = qry.getString("ID_DESPESA");
				lancto.id_orgao = id_orgao;
				lancto.documento = qry.getString("DOCUMENTO");
				lancto.historico = qry.getString("HISTORICO");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

				if (qry_l.next()) {

					if (id_exercicio <= 2013) {
						lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
					} else {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry_l.getString("ID_PLANO"), Global.exercicio);
					}

					lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
					lancto.id_rubrica = qry_l.getString("ID_PLANO");

				} else {
					System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
				}

				qry_l.getStatement().close();

				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

				try {
					Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
					e.printStackTrace();
				}

				if (progressoInterface != null) {
					setProgress((progressoInterface.getValue() + 1));
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Variação Patrimonial.
	 */
	private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE " + where;
		try {
			String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();

			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}

			qry.getStatement().close();

			setProgress(0);
			sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, \n"
					+ "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
					+ "A.ID_RECEITA, coalesce(E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
					+ "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO) AS ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
					+ "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n\n"
					+ "FROM CONTABIL_VARIACAO A\n\n"
					+ "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"
					+ Global.exercicio + "\n\n"
					+ "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
					+ "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
					+ "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" + where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				try {
					Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
					lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");

					lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.id_lancto = qry.getInt("ID_VARIACAO");
					lancto.id_orgao = id_orgao;
					lancto.tipo_evento = "VAR";
					lancto.evento = "VAR";
					lancto.valor = qry.getDouble("VALOR");
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.id_convenio = qry.getString("ID_CONVENIO");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					lancto.id_conta = qry.getInt("ID_CONTA");

					if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
					} else {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
					}

					if (qry.getString("ID_DESPESA") != null) {
						lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
					}

					if (lancto.id_receita != null) {
						lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
					}

					if (qry.getString("ID_APLICA_VAR") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
						lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";

					} else {
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						lancto.id_recurso = qry.getString("ID_RECURSO");
					}

					if (qry.getInt("ID_REGPLANO") > 0) {
						lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
					}

					if (qry.getObject("ID_REGEMPENHO") != null) {
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

					} else if (qry.getInt("ID_EMPENHO") > 0) {
						int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
						lancto.id_regempenho = out[0];
						lancto.id_exercicio_ficha = out[1];
						lancto.id_ficha = out[2];
						lancto.id_fornecedor = out[3];
					}

					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
					}
					erros = true;
				}

				if (progressoInterface != null) {
					setProgress((progressoInterface.getValue() + 1));
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
		int out = 0;

		String sql = "select r.ID_REGPLANO from CONTABIL_RECEITA r where r.ID_EXERCICIO = " + Global.exercicio + " and r.NIVEL = 6 and r.ID_RECEITA = " + Util.quotarStr(id_receita);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();

			out = qry.getInt(1);

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return out;
	}

	@Override
	public void setRetornoAgendador(StringBuilder retornoAgendador) {
		this.retornoAgendador = retornoAgendador;
	}

	@Override
	public StringBuilder getRetornoAgendador() {
		return retornoAgendador;
	}

	public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
		ResultSet rs = null;
		try
		{
			String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
					+ "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
					+ "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
					+ "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" + "from CONTABIL_DIARIO d\n" + "where D.ID_EXERCICIO = " + exercicio+"\n";
			rs = c.createEddyStatement().executeQuery(sql);
			while(rs.next())
			{
				// exclui todos os lançamentos do diário que coincidem com a linha selecionada
				sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
						+ "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
						+ "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
						+ "and d.ID_CONTA = " + rs.getInt(6) + "\n"
						+ "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
						+ "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
						+ "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
						+ "and d.MES = " + rs.getInt(26) + "\n"
						+ "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
						+ "and d.VALOR = " + rs.getDouble(29);
				ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
				EddyStatement stmt = c.createEddyStatement();
				while(rs2.next())
				{
					sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
					stmt = c.createEddyStatement();
					stmt.executeUpdate(sql);
					stmt.close();
				}
			}
		} catch (SQLException ex) {
			Util.erro("Falha ao Deletar Previsao", ex);
		} finally {
			try {
				rs.getStatement().close();
				c.commit();
			} catch (SQLException ex) {
				Util.erro("Falha ao Deletar Previsao", ex);
			}
		}
	}
}
