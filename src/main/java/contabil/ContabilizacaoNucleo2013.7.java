package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Recomputes the accounting entries for one organ and year per posting kind: credits, transfer
 * forecasts, expense fixing and revenue forecasts. Each kind feeds Contabilizacao2013 one record
 * at a time. A record that fails sets erros and the run goes on. Setting cancelado stops it before
 * the next record.
 */
public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

	private int id_exercicio;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;

	private ProgressoInterface progressoInterface;

	/**
	 * The caller's where fragment must hold at least one condition, because it is appended after
	 * "VALOR > 0 AND". Only credits with a positive value are posted.
	 */
	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE VALOR > 0 AND " + where;
		try {
			String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n" + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO "
						+ "AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			// The count query has no ficha join, so it only sizes the progress bar and bounds
			// nothing.
			qry.next();

			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
						+ "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO "
						+ "AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
						+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {

				// Cancelling stops before the next record; entries already posted stay in the
				// transaction.
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_lancto = qry.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;

				lancto.tipo_evento = "CRE";
				lancto.evento = "CRE";

				lancto.valor = qry.getDouble("VALOR");
				lancto.id_ocorrencia = qry.getInt("ID_TIPOCRED");
				lancto.id_credito = qry.getInt("CREDITO_ADICIONAL");

				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// recurso = dois primeiros digitos da aplicacao completados com zeros
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				// The credit's own id doubles as id_credito_id.
				lancto.id_credito_id = lancto.id_lancto;

				// Errors are caught per record so that one bad credit does not stop the rest. They
				// are logged only when exibirErro is set, but erros is always raised.
				try {
					Contabilizacao2013.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
				}

				if (progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}

		} catch (Exception e) {
			// A failure outside the per-record try, such as in a query or reading a column, aborts
			// the whole pass.
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			if (!inicial) {
				// In January the initial kind 'I' is left out; the inicial pass posts those.
				if (mes == 1) {
					where_ += " and p.ESPECIE in ('A','E') and P.MES = " + mes;
				} else {
					where_ += " and p.ESPECIE in ('I', 'A','E') and P.MES = " + mes;
				}
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;

			} else {
				// The initial pass rebuilds the filter from scratch and ignores mes.
				where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
							+ where_;

			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				// A null kind is read as 'I' for the event choice.
				char tipo = (qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0));
				lancto.valor = qry.getDouble(2);
				// The month is not zero-padded: month 3 of 2013 gives "01/3/2013".
				lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;

				lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);

				// Only PTC and PTR paired with kinds A or E get their own events (PCA, PCE, PRA,
				// PRE). Any other pair uses TIPO_TRANSFERE as the event.
				if (qry.getString(4).equals("PTC") && tipo == 'A') {
					lancto.tipo_evento = "PCA";
					lancto.evento = "PCA";
				} else if (qry.getString(4).equals("PTC") && tipo == 'E') {
					lancto.tipo_evento = "PCE";
					lancto.evento = "PCE";
				} else if (qry.getString(4).equals("PTR") && tipo == 'A') {
					lancto.tipo_evento = "PRA";
					lancto.evento = "PRA";
				} else if (qry.getString(4).equals("PTR") && tipo == 'E') {
					lancto.tipo_evento = "PRE";
					lancto.evento = "PRE";
				} else {

					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				}

				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.previsao_especie = qry.getString(1).trim();

				try {
					Contabilizacao2013.processarTransferencia2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
					// A failed record is not counted in the progress bar.
					continue;
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * In the monthly pass, dated non-initial expense forecasts for mes are posted as PAD. In the
	 * inicial pass, every ficha with a budgeted amount is posted as FOD on January 1.
	 */
	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			if (!inicial) {
				where_ += " AND P.MES = " + mes + " and P.ESPECIE <> 'I'";

				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM CONTABIL_PREVISAO_DESPESA P\n"
							+ "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
							+ where_;

			} else {
				// no orcamento inicial os valores vem direto das fichas de despesa
				where_ = "where f.VL_ORCADA <> 0 and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND f.ID_EXERCICIO = " + id_exercicio;
				sql = "SELECT 'I' as ESPECIE, f.VL_ORCADA, '1' as MES, 'I', '0' as ID_PREVISAO,F.ID_FICHA, F.ID_APLICACAO, null as DATA, F.ID_EXERCICIO FROM CONTABIL_FICHA_DESPESA F\n"
							+ where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				char tipo = qry.getString(1).charAt(0);

				lancto.valor = qry.getDouble(2);
				Date dt = qry.getDate("DATA");
				if (inicial) {
					// Initial budget entries are always dated January 1 of the year, whatever the
					// DATA column holds.
					lancto.data = "01/01/" + id_exercicio;
				} else {
					// An undated monthly entry is logged, skipped and left out of progress, and
					// the run goes on.
					if (dt == null) {
						if (exibirErro) {
							addLogItem("Fixação da despesa", "Id.: " + qry.getInt(5) + " Lançamento da fixação da despesa sem data!", TipoItemLog.Critico);
						}
						erros = true;
						continue;
					}
					lancto.data = Util.parseSqlToBrDate(dt);
				}

				lancto.tipo_evento = (qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD");
				lancto.evento = (qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD");

				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				// Both year fields come from the ficha, which the LEFT JOIN can leave null; getInt
				// then gives 0.
				lancto.id_exercicio_ficha = qry.getInt(9);
				lancto.id_exercicio = qry.getInt(9);
				lancto.previsao_especie = qry.getString(1).trim();

				try {
					Contabilizacao2013.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
					continue;
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			// Rubricas starting with '92' are left out here, as they are in both fetch queries
			// below.
			String sql = "select count(*) from CONTABIL_PREVISAO_RECEITA P left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = "
						+ "P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\nleft join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
						+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\nleft join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
						+ where_ + "\nand substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.MES = " + mes;

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			if (!inicial) {
				// For this one named organ in 2013, only the I/E entries flagged CREDITO_ADICIONAL
				// 9999 are taken along with all A entries.
				if (Global.Orgao.nome.equals("MUNICÍPIO DE FRANCA") && Global.exercicio == 2013) {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and ((P.ESPECIE in ('I','E') and p.CREDITO_ADICIONAL = 9999) or P.ESPECIE  = 'A') and p.MES = " + mes;
				} else if (mes == 1) {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
				} else {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('I', 'A','E') and p.MES = " + mes;
				}
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA FROM CONTABIL_PREVISAO_RECEITA P\n"
							+ "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
							+ "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
							+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
							+ "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;

			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
							+ " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " + " FROM CONTABIL_PREVISAO_RECEITA P\n"
							+ "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
							+ "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
							+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
							+ "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
			}

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				String tipo = qry.getString(1);

				lancto.id_receita = qry.getString("ID_RECEITA");

				lancto.id_aplicacao = qry.getString(7);
				// This stays 0, so the posted value equals VALOR.
				double valor_restituicao = 0;
				// The month is zero-padded: month 3 of 2013 gives "01/03/2013".
				lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;

				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}

				lancto.valor = (qry.getDouble(2) - valor_restituicao);

				lancto.id_lancto = qry.getInt(5);
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();

				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);

				// The rubrica prefix overrides the kind-based event: 95 and 97 give PRR, 91 gives
				// RRP and 92 gives PRS.
				if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")) {
					lancto.tipo_evento = "PRR";
					lancto.evento = "PRR";
				} else if (lancto.id_rubrica.substring(0, 2).equals("91")) {
					lancto.tipo_evento = "RRP";
					lancto.evento = "RRP";
				} else if (lancto.id_rubrica.substring(0, 2).equals("92")) {
					lancto.tipo_evento = "PRS";
					lancto.evento = "PRS";
				}

				try {
					Contabilizacao2013.processarPrevisaoReceita2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}

			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Sums the '92' rubrica forecasts for the same month and resource whose receita shares the
	 * first 8 characters, then negates the total. For example, a sum of 150.0 returns -150.0.
	 * id_receita needs at least 8 characters. The year comes from the id_exercicio field and the
	 * organ from Global.Orgao, not from parameters. With no matching rows the SQL sum is null,
	 * which getDouble reads as 0.
	 */
	private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
		String sql = "select sum(p.VALOR)\n"

					+ "from CONTABIL_PREVISAO_RECEITA p\n"

					+ "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"

					+ "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"

					+ "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"

					+ "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"

					+ "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n"

					+ "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"

					+ "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"

					+ "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"

					+ "and p.MES = " + mes + "\n"

					+ "and p.ID_EXERCICIO = " + id_exercicio;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();
			double valor = (qry.getDouble(1) * -1);
			return valor;

		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

}
