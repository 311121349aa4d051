package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.util.Date;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	/**
	 * Reposts ordinary and annulment budget commitments (EMO/EOA). The caller's where is ANDed
	 * after the type filter, so it must be a bare condition over alias A and the joined aliases,
	 * with no leading WHERE or AND.
	 */
	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

		try{
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"+
					"A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n"+
					"from CONTABIL_EMPENHO a\n"+
					"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + 
					"left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
					"left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
					"left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
					"left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" + where;


			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 

			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Cancellation is checked before each row, so rows already posted stay in the
			// transaction.
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// Values are posted as absolute amounts, so a stored -150.00 is escriturated as
				// 150.00; the event type carries the direction.
				lancto.valor = (qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// A null or empty flag defaults to "N", so escrituration always receives a value.
				lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N");
				lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource code keeps the first two characters of the application code and
				// pads with six zeros, so "01110000" becomes "01000000". A null or
				// shorter-than-two-character ID_APLICACAO throws here, which escapes the per-row
				// catch and aborts the whole run.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_processo = qry.getString("PROCESSO");
				lancto.id_despesa = qry.getString("ID_DESPESA");
				lancto.dt_previsao = qry.getDate("DT_REF");
				lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
				
				// When the commitment came from a requisition reserve item, that item's reference
				// date replaces DT_REF. A null result keeps DT_REF.
				if (qry.getInt("ID_RESERVA_ITEM") > 0) {
					Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
					if (data_ref != null) lancto.dt_previsao = data_ref;
				}

				// Each row is posted on its own inside the shared transaction. A failure marks
				// erros and moves on to the next row, and it is logged only when exibirErro is
				// set. Progress advances only on success.
				try {
					Contabilizacao2016.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			// The statement is closed only on normal completion; an exception thrown before this
			// point leaves it open.
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Reposts extra-budgetary withholdings (EME/EEA/SEE/SEA). The where_ parameter is not used in
	 * the body. Rows are multiplied by the inner join on CONTABIL_RETENCAO, and DISTINCT collapses
	 * duplicates.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

		try{
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n"+
					"from CONTABIL_EMPENHO a\n"+
					"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" + 
					"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor = (qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N");
				lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N");
				lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				// The month is derived by parsing the Brazilian-format date string back to a Date,
				// so a null retention date reaches this conversion before the missing-date log
				// below is written.
				lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

				// Withholdings that come from a budget commitment take their ficha, exercise,
				// expense and resource from that origin commitment instead of the extra ficha.
				// out[0] is the ficha, out[1] its exercise and out[2] the key passed to
				// getDespesa; rec[1] is the application code.
				if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_recurso = rec[1].substring(0, 2) + "000000";
					lancto.id_aplicacao = rec[1];
				} else {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
 					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
				
				// A missing retention date is only logged, and the row is still sent to
				// escriturarRetencao; this log is written even when exibirErro is false.
				if (lancto.data == null)
				    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: "+lancto.id_lancto, TipoItemLog.Critico);

				try {
					// The same plan account is passed as both the debit and credit plan argument.
					Contabilizacao2016.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Extra", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Settles pre-commitment reserve items whose adjudicated value differs from the reserved
	 * value. Items with equal values produce no entry.
	 */
	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) { 
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;

		try{
			String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, i.VALOR, \n"+
					"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n" +
					"from CONTABIL_RESERVA2 a\n"+
					"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n" +
					"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO " + where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

				lancto.id_lancto = qry.getInt("ID_RESERVA");

				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// Positive when the adjudicated amount exceeds the reserved item value, which
				// becomes an RPP event; zero or negative becomes RDA. Example: VL_ADJUDICA 1000.00
				// and VALOR 1200.00 give -200.00, so RDA. The negative value is passed on
				// unchanged, unlike the other methods, which take the absolute value.
				lancto.valor = qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");

				if (lancto.valor > 0) {
					lancto.tipo_evento = "RPP";
					lancto.evento = "RPP";
				} else {
					lancto.tipo_evento = "RDA";
					lancto.evento = "RDA";
				}

				lancto.dt_previsao = qry.getDate(9);

				try {
					Contabilizacao2016.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: "+lancto.id_lancto, TipoItemLog.Critico);
					}	
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Reposts education transfers. The entry date comes from the bank transfer, while DT_LANCTO
	 * becomes the forecast date.
	 */
	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;

		try {	 
			String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"+
					"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"+  
					"from CONTABIL_TRANSF_DESCENDIAL a\n"+
					"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"+
					"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"+
					"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento = "TRE";
				lancto.evento = "TRE";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.dt_previsao = qry.getDate("DT_LANCTO");
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
				lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
				lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_origem = qry.getString("ID_ORIGEM");
				lancto.id_destino = qry.getString("ID_DESTINO");
				// Both sides of the transfer are resolved to plan accounts using each side's own
				// body, because origin and destination may belong to different bodies.
				lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				try {
					Contabilizacao2016.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			 qry.getStatement().close();		
		}catch(Exception e){
			throw new RuntimeException(e);		
		}
	}
}
