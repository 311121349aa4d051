package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;

import java.awt.HeadlessException;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {
	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	/**
	 * Rebuilds the convenio status entries for the rows picked by the given filter, which is
	 * appended after WHERE unchanged and must be a valid SQL condition. The year and organ written
	 * on each entry come from the parameters, not from the row.
	 */
	private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = "\nwhere "+ where;
		try {
			String sql = "SELECT C.ID_CONVENIO, s.data as data , cp.vl_prestacao as valor,\n" + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
					+ "F.ID_FORNECEDOR, C.ORIGEM, s.tipo, s.id_convenio_status, s.dt_orgao, p.data as dt_pagto, ff.ID_RECURSO, ff.ID_APLICACAO\n"
					+ "FROM contabil_convenio_status s\n" + "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n"
					+ "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao\n"
					+ "inner join contabil_convenio_prest cp on cp.id_convenio = s.id_convenio and cp.id_orgao = s.id_orgao and cp.dt_prest = s.dt_prestacao\n"
					+ "inner join contabil_pagamento p on p.id_pagto = cp.id_pagto \n" + "inner join contabil_empenho ee on ee.id_regempenho = p.id_regempenho \n"
					+ "inner join contabil_ficha_despesa ff on ff.id_ficha = ee.id_ficha and ff.id_orgao = ee.id_orgao and ff.id_exercicio = ee.id_exercicio" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				// The row count sets the progress bar length; setProgress(0) resets it before each
				// pass.
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			// The cancel flag is checked before each row, so a cancel stops after the current
			// entry; entries already written stay in the transaction.
			while(qry.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("id_convenio_status");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
				lancto.dt_previsao = qry.getDate("dt_orgao");
				lancto.dt_previsao2 = qry.getDate("dt_pagto");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// Column 1 is ID_CONVENIO, shown in the history through the mask.
				lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_recurso = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_APLICACAO");

				// TIPO is the status type: 0 signing, 1 signing cancelled, 2 to 8 further
				// statuses, each split by whether TIPO_CONVENIO is 1, 2, 3, 9 or 94. For any other
				// TIPO, or a TIPO_CONVENIO not listed under case 0, no event is set and the entry
				// is still passed on.
				switch (qry.getInt("TIPO"))
				{
					case 0: // Assinatura
					{
						switch (qry.getInt("TIPO_CONVENIO"))
						{
						case 9: //Obras
						{
							lancto.evento = "OMC";
							lancto.tipo_evento = "OMC";
							break;
						}
						case 8: //TFA
						{
							lancto.evento = "TFA";
							lancto.tipo_evento = "TFA";

							break;
						}
						case 7: //TAC
						{
							lancto.evento = "TAC";
							lancto.tipo_evento = "TAC";
							break;
						}
						case 6: //CONSORCIO
						{
							// ORIGEM must not be null here, or equals throws and the whole run
							// fails, not just this row.
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "CUR";
								lancto.tipo_evento = "CUR";
							}
							else
							{
								lancto.evento = "CER";
								lancto.tipo_evento = "CER";
							}
							break;
						}
						case 5: //SERVICOS
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "SUR";
								lancto.tipo_evento = "SUR";
							}
							else
							{
								lancto.evento = "SER";
								lancto.tipo_evento = "SER";
							}
							break;
						}
						case 4: //ALIENACAO
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "AUR";
								lancto.tipo_evento = "AUR";
							}
							else
							{
								lancto.evento = "AER";
								lancto.tipo_evento = "AER";
							}
							break;
						}
						case 11:
						{
							lancto.evento = "CAG";
							lancto.tipo_evento = "CAG";
							break;
						}
						case 10:
						{
							lancto.evento = "CAT";
							lancto.tipo_evento = "CAT";
							break;
						}
						case 3: //CONVENIOS
						{
							lancto.evento = "CMC";
							lancto.tipo_evento = "CMC";
							break;
						}
						case 91:
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "OUR";
								lancto.tipo_evento = "OUR";
							}
							else
							{
								lancto.evento = "OER";
								lancto.tipo_evento = "OER";
							}
							// segue para o caso seguinte, que define SMC
						}
						// Case 91 has no break, so it falls through here: the OUR/OER just set is
						// overwritten and every 91 row ends as SMC, like 94 and 2.
						case 94:
						case 2:
						{
							lancto.evento = "SMC";
							lancto.tipo_evento = "SMC";
							break;
						}
						case 1: //AMC
						{
							lancto.evento = "AMC";
							lancto.tipo_evento = "AMC";
							break;
						}
						}
						break;
					}
					case 1: //Cancelamento Assinatura
					{ if(qry.getInt("TIPO_CONVENIO") == 9) {
							lancto.evento = "CCI";
							lancto.tipo_evento = "CCI";
						} else if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "SCI";
							lancto.tipo_evento = "SCI";
						} else {
							lancto.evento = "CRI";
							lancto.tipo_evento = "OER";
						}
						break;
					}
					case 2:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CEE";
							lancto.tipo_evento = "CEE";
						} else {
							lancto.evento = "CRN";
							lancto.tipo_evento = "CRN";
						}
						break;
					}
					case 3:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCS";
							lancto.tipo_evento = "CCS";
						} else {
							lancto.evento = "CRS";
							lancto.tipo_evento = "CRS";
						}
						break;
					}
					case 4:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCH";
							lancto.tipo_evento = "CCH";
						} else {
							lancto.evento = "CRH";
							lancto.tipo_evento = "CRH";
						}
						break;
					}
					case 5:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCC";
							lancto.tipo_evento = "CCC";
						} else {
							lancto.evento = "CRC";
							lancto.tipo_evento = "CRC";
						}
						break;
					}
					case 6:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCA";
							lancto.tipo_evento = "CCA";
						} else {
							lancto.evento = "CRA";
							lancto.tipo_evento = "CRA";
						}
						break;
					}
					case 7:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCR";
							lancto.tipo_evento = "CCR";
						} else {
							lancto.evento = "CRR";
							lancto.tipo_evento = "CRR";
						}
						break;
					}
					case 8:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCF";
							lancto.tipo_evento = "CCF";
						} else {
							lancto.evento = "CRF";
							lancto.tipo_evento = "CRF";
						}
						break;
					}
				}
				
				try {
					// A failure on one entry is logged only when exibirErro is set; the flag erros
					// is always raised and the loop goes on to the next row.
					Contabilizacao2021.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
					if(progressoInterface != null) {
						// Progress advances only on success here, so after failures it ends below
						// the maximum.
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch(Exception e) {
					e.printStackTrace();
					if(exibirErro) {
						addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);	
					}
					erros = true;
				}
			}
			// The statement is closed only on the normal path; an exception before this line
			// leaves it open.
			qry.getStatement().close();
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
		try {
			// Counts only rows flagged ARMAZENADO = 'S' whose DESCRICAO is one of the four SYRIRIA
			// account files, for this organ, exercise and month.
			String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			rs.next();
			try {
				// In silent mode the check always answers false, so a stored balance never blocks
				// the caller and no alert is shown.
				if (rs.getInt(1) == 0 || silencioso)
					return false;
				// The alert is skipped when there is no display, but the method still reports
				// true.
				try{ Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");}catch(HeadlessException e){}
				return true;
			} finally {
				rs.getStatement().close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// CREDITOS
	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" + 
		"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + 
		"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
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
				// Keeps the first two characters of ID_APLICACAO and pads with six zeros, e.g.
				// "01110000" gives "01000000". A null ID_APLICACAO throws here, outside the inner
				// try, which aborts the whole loop instead of logging the row.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2021.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch(Exception e) {
					if(exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: "+ lancto.id_lancto, TipoItemLog.Critico);	
					}
					// Errors are marked but the row is still counted in the progress below.
					erros = true;
				}
				if(progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The SQL is only the WHERE clause, so the query has no SELECT, and rows are read without
	 * writing any entry.
	 */
	private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = ""+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				new Contabilizacao2021.LanctoEscriturar();
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	// QDD / QDA CREDITOS
	private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" + 
		    "FROM CONTABIL_CREDITO A\n" + 
		    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + 
		    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO" + where;
		    EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;
				lancto.valor = rs.getDouble("VALOR");
				// The sign of the credit picks the event: a negative value is a reduction (QDD),
				// while zero or positive is an addition (QDA).
				if(lancto.valor < 0) {
					lancto.tipo_evento = "QDD";
					lancto.evento = "QDD";
				} else {
					lancto.tipo_evento = "QDA";
					lancto.evento = "QDA";
				}
				lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
				lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
				lancto.id_aplicacao = rs.getString("ID_RECURSO");
				// Same derivation as in recontabilizarCRE: the first two characters plus "000000".
				// A null or one-character ID_APLICACAO ends the run with a RuntimeException.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2021.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch(Exception e) {
					if(exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: "+ lancto.id_lancto, TipoItemLog.Critico);	
					}
					erros = true;
				}
				if(progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
