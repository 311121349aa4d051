package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo{

	/**
	 * Atributo exibirErro.
	 */
	private boolean exibirErro;
	
	/**
	 * Atributo cancelado.
	 */
	private boolean cancelado;
	/**
	 * Atributo erros.
	 */
	private boolean erros;
	/**
	 * Atributo progressoInterface.
	 */
	private ProgressoInterface progressoInterface;
	
	/************************************************ Reconciliação ************************************************/
	
		/**
		 * Método recontabilizarEPA2.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE i.VALOR <> i.VL_ADJUDICA AND "+where;
			
			try {
				String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, i.VALOR, \n"+
				"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n"+		
				"from CONTABIL_RESERVA2 a\n"+
				"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"+
				"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"+
				"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "+where;
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				// A cancel request stops before the next row is processed. Rows already written in
				// this transaction are kept.
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					lancto.id_lancto = qry.getInt("ID_RESERVA");
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					// diferença entre o valor adjudicado e o valor reservado
					lancto.valor = qry.getDouble(8) - qry.getDouble(5);

					lancto.id_orgao = id_orgao;
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					// Only the first two characters of ID_APLICACAO are kept and padded with six
					// zeros, so the value must have at least two characters. A null or shorter
					// value throws here, which the outer catch turns into a RuntimeException that
					// aborts the whole run, not just this row.
					lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
					lancto.id_processo = qry.getString("PROCESSO");
				
					if(lancto.valor > 0)
						lancto.tipo_evento = "RPP";
					else
						lancto.tipo_evento = "RDA";
					
					lancto.evento = lancto.tipo_evento;
	
					lancto.dt_previsao = qry.getDate(9);
					
	
					try {
						// Progress advances only after a successful write, so failed rows leave
						// the bar short of its maximum.
						Contabilizacao2015.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
						if(progressoInterface != null)
							setProgress(progressoInterface.getValue()+1);
					} catch (Exception e) {
						if(exibirErro){
							e.printStackTrace();
							addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: "+lancto.id_lancto, TipoItemLog.Critico);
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
		 * Método recontabilizarTRE.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " where "+where;
			
			try {
				String sql =
				"select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"+
				"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"+
				"from CONTABIL_TRANSF_DESCENDIAL a\n"+
				"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"+
				"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"+
				"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"+where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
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
					// id_conta and id_orgao_conta repeat the origin account, so the entry is
					// booked against the source side of the transfer.
					lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
					lancto.id_origem = qry.getString("ID_ORIGEM");
					lancto.id_destino = qry.getString("ID_DESTINO");
					
					// Each row runs two more lookups on the same transaction while the main result
					// set is still open.
					lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
					lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					// Same two-character prefix rule as in recontabilizarEPA2. This one is also
					// padded with six zeros.
					lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
					
	
					try {
						Contabilizacao2015.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
						if(progressoInterface != null)
							setProgress(progressoInterface.getValue()+1);
					} catch (Exception e) {
						if(exibirErro){
							e.printStackTrace();
							addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
		 * Método recontabilizarELO.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND "+where;
			try {
				String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"+		
				"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"+
				"from CONTABIL_PRELIQUIDACAO A\n"+
				"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
				"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
				"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"+
				where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				// The query runs a second time on a new statement, and the counted result set from
				// the first run is discarded without being closed. Only the second result set is
				// iterated and closed at the end.
				qry = transacao.createEddyStatement().executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(transacao.createEddyStatement().getQuantidadeRegistros(qry));
				
				
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					// A positive VALOR is a normal entry: ELO when the commitment belongs to the
					// current Global.exercicio, ELR when it comes from an earlier year. Zero or
					// negative values are treated as annulments (ELA), which still carry ELO/ELR
					// as their evento.
					if(qry.getDouble("VALOR") > 0){
						if(qry.getInt("ID_EXERCICIO") == Global.exercicio){
							lancto.tipo_evento = "ELO";
							lancto.evento = "ELO";
						}else{
							lancto.tipo_evento = "ELR";
							lancto.evento = "ELR";
						}
					}else{
							if(qry.getInt("ID_EXERCICIO") == Global.exercicio){
								lancto.evento = "ELO";
							}else{
								lancto.evento = "ELR";
							}
						lancto.tipo_evento = "ELA";
					}
					lancto.adiantamento = qry.getString("ADIANTAMENTO");
						lancto.valor = qry.getDouble(5);
					lancto.id_lancto = qry.getInt(1);
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					lancto.id_ficha = qry.getInt(3);
					lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					// The expense account is resolved through getId_ContaDespesaRestoAnterior
					// rather than by using ID_SUBELEMENTO directly, unlike recontabilizarLEO.
					lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
					
					lancto.id_rubrica = qry.getString("ID_DESPESA");
					lancto.id_despesa = qry.getString("ID_DESPESA");
					
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					lancto.id_orgao = id_orgao;
					
					lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
					lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
					lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
					lancto.id_detalhe = qry.getInt("ID_DETALHE");
					
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					// This prefix is padded with seven zeros, while EPA2 and TRE use six.
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2)+"0000000";
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					
					// This overwrites the ID_DETALHE read earlier, so id_detalhe ends up holding
					// ID_EMPENHO. The earlier read has no effect.
					lancto.id_detalhe = qry.getInt("ID_EMPENHO");
					
					
					try {
						Contabilizacao2015.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
						
					} catch (Exception e) {
						e.printStackTrace();
						if(exibirErro){
							addLogItem("Pré Liquidação", e.getMessage(), "Id.: "+lancto.id_lancto+" Emp.: "+lancto.id_detalhe, TipoItemLog.Critico);
							erros = true;
						}
					}	
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);
					
				}
				qry.getStatement().close();
				
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	
		/**
		 * Método recontabilizarLEO.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE "+where+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
			try {
				String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"+		
				"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n"+
				"FROM CONTABIL_LIQUIDACAO A\n"+
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
				where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					// Already pre-liquidated commitments are booked as PLO or PLA instead of LEO
					// or LOA. The check uses the commitment, the exercise and this row's value.
					if(!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5))){
						// ANULACAO equal to "S" or "A" selects the annulment variant of the event.
						// A null ANULACAO throws here, which aborts the entire run.
						if(qry.getString(6).equals("S") || qry.getString(6).equals("A")){
							lancto.tipo_evento = "LOA";
						}else{
							lancto.tipo_evento = "LEO";						
						}
						lancto.evento = "LEO";
					}else{
						if(qry.getString(6).equals("S") || qry.getString(6).equals("A")){
							lancto.tipo_evento = "PLA";
						}else{
							lancto.tipo_evento = "PLO";						
						}
						lancto.evento = "PLO";
					}
					lancto.adiantamento = qry.getString("ADIANTAMENTO");
						lancto.valor = qry.getDouble(5);
					lancto.id_lancto = qry.getInt(1);
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					lancto.dt_previsao = qry.getDate("VENCIMENTO");
					lancto.id_ficha = qry.getInt(3);
					lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
					// The third argument selects the kind of total: 0 gives the withholding total
					// and 1 gives the alienation total for this liquidation.
					lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
					
					lancto.id_despesa = qry.getString("ID_DESPESA");
					
					lancto.id_rubrica = qry.getString("ID_DESPESA");
					
					lancto.id_exercicio = id_exercicio;
					// The ficha exercise is taken from the parameter rather than from the query,
					// unlike ELO, which reads FH.ID_EXERCICIO.
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_orgao = id_orgao;
					
					lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
					lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
					lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
					lancto.id_detalhe = qry.getInt("ID_DETALHE");
					
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2)+"0000000";
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					
					lancto.id_detalhe = qry.getInt("ID_EMPENHO");
					// extrairStr is applied before comparing to "S", so MATERIAL counts as true
					// only when it is exactly "S" after that conversion.
					lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
					try {
						// The fourth argument is false only when the organ's state is RO.
						Contabilizacao2015.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
						
					} catch (Exception e) {
						e.printStackTrace();
						if(exibirErro){
							addLogItem("Liquidação", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
							erros = true;
						}
					}	
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);
					
				}
				qry.getStatement().close();

				
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

		
}
