package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;

import java.awt.HeadlessException;
import java.sql.ResultSet;

/**
 * Recontabilizes 2020 entries by type. Each method reads source rows, builds a
 * Contabilizacao2020.LanctoEscriturar per row and posts it inside the given transaction. A failure
 * on one row is logged when exibirErro is set, marks erros and moves on to the next row. Setting
 * cancelado stops the loop before the next row.
 */
public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	/**
	 * The where argument is appended right after the keyword WHERE, so callers pass only the
	 * condition, without the keyword. The id_orgao and id_exercicio arguments are copied into
	 * every entry as they are and are not added to the query.
	 */
	private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = "\nwhere  " + where;
		try {
			String sql = "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
					"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
					"F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
					"FROM contabil_convenio_status s\n" +
					"inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
					"LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao"
					+ where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			// Progress restarts at zero and its maximum is the row count of this query, so each
			// recontabilization step shows its own bar.
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Rows already posted before a cancel stay in the transaction. Committing or rolling
			// back is left to the caller.
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_CONVENIO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// Column 1 is ID_CONVENIO, formatted with the mask for the history text.
				lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.valor = qry.getDouble("VALOR");
				// o evento depende do status (TIPO) e do tipo de convênio
				switch (qry.getInt("TIPO")) {
					case 0:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
								lancto.evento = "AMC";
								lancto.tipo_evento = "AMC";
								break;
							case 2:
								lancto.evento = "SMC";
								lancto.tipo_evento = "SMC";
								break;
							case 3:
								lancto.evento = "CMC";
								lancto.tipo_evento = "CMC";
								break;
							case 4:
								// An ORIGEM of "U" selects the U variant of the event, and any
								// other value selects the E variant. The same rule applies to
								// types 5, 6 and 91.
								if (qry.getString("ORIGEM").equals("U")) {
									lancto.evento = "AUR";
									lancto.tipo_evento = "AUR";
								} else {
									lancto.evento = "AER";
									lancto.tipo_evento = "AER";
								}
								break;
							case 5:
								if (qry.getString("ORIGEM").equals("U")) {
									lancto.evento = "SUR";
									lancto.tipo_evento = "SUR";
								} else {
									lancto.evento = "SER";
									lancto.tipo_evento = "SER";
								}
								break;

							case 6:
								if (qry.getString("ORIGEM").equals("U")) {
									lancto.evento = "CUR";
									lancto.tipo_evento = "CUR";
								} else {
									lancto.evento = "CER";
									lancto.tipo_evento = "CER";
								}

								break;
							case 7:
								lancto.evento = "TAC";
								lancto.tipo_evento = "TAC";
								break;
							case 8:
								lancto.evento = "TAF";
								lancto.tipo_evento = "TAF";
								break;
							case 9:
								lancto.evento = "OMC";
								lancto.tipo_evento = "OMC";
								break;
							case 10:
								lancto.evento = "CAT";
								lancto.tipo_evento = "CAT";
								break;
							case 11:
								lancto.evento = "CAG";
								lancto.tipo_evento = "CAG";
								break;
							case 91:
								if (qry.getString("ORIGEM").equals("U")) {
									lancto.evento = "OUR";
									lancto.tipo_evento = "OUR";
								} else {
									lancto.evento = "OER";
									lancto.tipo_evento = "OER";
								}
								break;
							case 94:
								// Convênio type 94 uses the same event as type 2.
								lancto.evento = "SMC";
								lancto.tipo_evento = "SMC";
								break;
							default:
								break;
						}
						break;
					case 1:
						// Type 9 is checked before the switch, so it gets CCI and never reaches
						// the default branch.
						if (qry.getInt("TIPO_CONVENIO") == 9) {
							lancto.evento = "CCI";
							lancto.tipo_evento = "CCI";
						} else
							switch (qry.getInt("TIPO_CONVENIO")) {
								case 1:
								case 2:
								case 3:
								case 94:
									lancto.evento = "SCI";
									lancto.tipo_evento = "SCI";
									break;
								default:
									lancto.evento = "CRI";
									lancto.tipo_evento = "OER";
									break;
							}
						break;
					case 2:
						// For TIPO 2 to 8, types 1, 2, 3, 9 and 94 take the CC-prefixed event, and
						// every other type takes the CR-prefixed one.
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CEE";
								lancto.tipo_evento = "CEE";
								break;
							default:
								lancto.evento = "CRN";
								lancto.tipo_evento = "CRN";
								break;
						}
						break;
					case 3:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCS";
								lancto.tipo_evento = "CCS";
								break;
							default:
								lancto.evento = "CRS";
								lancto.tipo_evento = "CRS";
								break;
						}
						break;
					case 4:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCH";
								lancto.tipo_evento = "CCH";
								break;
							default:
								lancto.evento = "CRH";
								lancto.tipo_evento = "CRH";
								break;
						}
						break;
					case 5:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCC";
								lancto.tipo_evento = "CCC";
								break;
							default:
								lancto.evento = "CRC";
								lancto.tipo_evento = "CRC";
								break;
						}
						break;
					case 6:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCA";
								lancto.tipo_evento = "CCA";
								break;
							default:
								lancto.evento = "CRA";
								lancto.tipo_evento = "CRA";
								break;
						}

						break;
					case 7:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCR";
								lancto.tipo_evento = "CCR";
								break;
							default:
								lancto.evento = "CRR";
								lancto.tipo_evento = "CRR";
								break;
						}
						break;
					case 8:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCF";
								lancto.tipo_evento = "CCF";
								break;
							default:
								lancto.evento = "CRF";
								lancto.tipo_evento = "CRF";
								break;
						}
						break;
				}
				try {
					Contabilizacao2020.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			// The statement is closed only after the loop completes. If the loop throws, control
			// goes to the outer catch and this close is skipped.
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true only when an SYRIRIA balancete for the month is stored and the object is not
	 * silent. In silent mode the method always returns false, so processing for that month is not
	 * blocked.
	 */
	private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
		try {
			String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes
					+ " and ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " and ID_EXERCICIO = " + id_exercicio
					+ " and ARMAZENADO = 'S' and DESCRICAO" +
					" in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL'," +
					" 'SYRIRIA - CONTA CORRENTE CONJ')";
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			// count(1) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			try {
				if (rs.getInt(1) == 0)
					return false;
				else if (silencioso)
					return false;
				else {
					try {
						// Without a display the alert is skipped, but the method still returns
						// true.
						Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
					} catch (HeadlessException e) {
					}
					return true;
				}
			} finally {
				rs.getStatement().close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Posts additional credits as CRE events. Each entry's resource comes from the expense ficha's
	 * aplicação.
	 */
	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" +
					"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;

				lancto.tipo_evento = "CRE";
				lancto.evento = "CRE";
				lancto.valor = rs.getDouble("VALOR");
				lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
				lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
				lancto.id_aplicacao = rs.getString("ID_RECURSO");
				// o recurso é formado pelos dois primeiros dígitos da aplicação
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2020.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				// Unlike the SCO loop, progress advances here even when posting fails.
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;

		try {

			String sql = "" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same credit query as CRE. The event depends on the sign of the value.
	 */
	private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
					"FROM CONTABIL_CREDITO A\n" +
					"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;
				lancto.valor = rs.getDouble("VALOR");
				// A negative value is a reduction (QDD). Zero and positive values are QDA.
				if (lancto.valor < 0) {
					lancto.tipo_evento = "QDD";
					lancto.evento = "QDD";
				} else {
					lancto.tipo_evento = "QDA";
					lancto.evento = "QDA";
				}
				lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
				lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
				lancto.id_aplicacao = rs.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2020.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * With inicial set, only species 'I' in month 1 is read and dated 01/01. Otherwise the given
	 * month is read. In January that read excludes 'I', which is covered by the inicial run, so
	 * those rows are not posted twice.
	 */
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes,
												 boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql;
			if (!inicial) {
				String especie = "'A','R', 'I'";
				// For example, mes 1 reads 'A','R', and mes 3 reads 'A','R','I'.
				if (mes == 1)
					especie = "'A','R'";
				where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n" +
						where_;
			} else {
				where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";
				// In this branch the where_ built above is replaced entirely, including the
				// condition on VALOR.
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;
			}
			System.out.println(sql);
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);


			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				// A null species is treated as 'I' for the tipo argument.
				char tipo = (rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0));
				lancto.valor = rs.getDouble(2);
				if (inicial) {
					lancto.data = "01/01/" + id_exercicio;
				} else {
					// The month is not zero-padded, so March gives "01/3/2020" when id_exercicio
					// is 2020.
					lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
				}
				// A MES_REFERENCIA of 0 means none is set, so the previsão date falls back to MES.
				// For example, MES 4 with MES_REFERENCIA 0 gives 01/4/year, and MES_REFERENCIA 2
				// gives 01/2/year.
				if (rs.getInt("MES_REFERENCIA") == 0)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
				else
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);

				// Only these transfer type and species pairs are renamed. PTC with A becomes PCA,
				// PTR or PRE with A becomes PRA, and PTE with R becomes PRE. Every other
				// combination uses TIPO_TRANSFERE unchanged as the event.
				if (rs.getString(4).equals("PTC") && tipo == 'A') {
					lancto.tipo_evento = "PCA";
					lancto.evento = "PCA";
				} else if (rs.getString(4).equals("PCE") && tipo == 'R') {
					lancto.tipo_evento = "PCE";
					lancto.evento = "PCE";
				} else if (rs.getString(4).equals("PTR") && tipo == 'A') {
					lancto.tipo_evento = "PRA";
					lancto.evento = "PRA";
				} else if (rs.getString(4).equals("PTE") && tipo == 'R') {
					lancto.tipo_evento = "PRE";
					lancto.evento = "PRE";
				} else if (rs.getString(4).equals("PRE") && tipo == 'A') {
					lancto.tipo_evento = "PRA";
					lancto.evento = "PRA";
				} else {
					lancto.tipo_evento = rs.getString(4);
					lancto.evento = rs.getString(4);
				}
				lancto.id_lancto = rs.getInt(5);
				lancto.id_aplicacao = rs.getString(7);
				lancto.previsao_especie = rs.getString(1).trim();
				try {
					// The value argument is 0.0, and the species is passed both as the tipo
					// derived above and as the raw first character of column 1.
					Contabilizacao2020.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					erros = true;
				}
			}
			rs.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
