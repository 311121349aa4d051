package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;

/**
 * Recalculates accounting entries for stored records, one method per kind of record, and passes
 * each row to Contabilizacao2017. A row that fails is logged and skipped, and the loop goes on to
 * the next row.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;


	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND "
				+ where;
		try {
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO,"
					+ " A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO,"
					+ " A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA "
					+ "\nfrom CONTABIL_EMPENHO a"
					+ "\ninner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO"
					+ "\ninner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA"
					+ "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			// The cancelado flag is checked before each row is read, so cancelling stops the loop
			// and leaves later rows unprocessed. The statement is still closed afterwards.
			while(qry.next() && !cancelado)
			{
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();

				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);

				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				//usa sempre o valor absoluto
				lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// A null or empty reforco becomes "N". The same default applies to adiantamento on
				// the next line.
				lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
				lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
				
				// This value is replaced in both branches below, by the source empenho or by
				// ID_REGEMPENHO.
				lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// Keeps the first two characters and appends six zeros, so "01110000" becomes
				// "01000000". This throws when ID_RECURSO is null or shorter than two characters.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
				
				//com empenho de origem, ficha, despesa e recurso vêm do empenho orçamentário
				if(qry.getInt("ID_ORIGEM_EXTRA") > 0) {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					
					// out[0] is the ficha, out[1] its exercicio and out[2] the key passed to
					// getDespesa.
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					// rec[1] is the application code, cut down to a recurso the same way as above.
					lancto.id_recurso = rec[1].substring(0, 2) + "000000";
					
					lancto.id_aplicacao = rec[1];
				}
				else {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");		
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
								
				// A missing retention date is only logged. The row is still sent to
				// escriturarRetencao.
				if(lancto.data == null)
					addLogItem("Empenho Extra", "Empenho sem data de retenção","Id.: " + lancto.id_lancto,TipoItemLog.Critico);

				try{
					
					Contabilizacao2017.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
					
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					// A failing row always sets erros. Only its stack trace and log entry depend
					// on exibirErro. Progress advances only on success.
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Empenho Extra", e.getMessage(),"Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			// Query or navigation failures stop the whole method and are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;
		try {
			String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n"
					+ "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n"
					+ "from CONTABIL_RESERVA2 a\n"
					+ "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
					+ "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
					+ "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado)
			{
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.id_ficha = qry.getInt("ID_FICHA");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// Adjudicated minus reserved. With 1000 adjudicated and 800 reserved the result is
				// 200, giving RPP. With 600 adjudicated it is -200, giving RDA.
				lancto.valor = qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				if(lancto.valor > 0){
					lancto.tipo_evento = "RPP";
					lancto.evento = "RPP";
				}
				else{
					lancto.tipo_evento = "RDA";
					lancto.evento = "RDA";
				}						
				// This takes the item DATA, while lancto.data comes from DT_CONTABILIZACAO or,
				// when that is null, from DT_ADJUDICA.
				lancto.dt_previsao = qry.getDate(9);
						
				try{
					Contabilizacao2017.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd()); 
					
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					// As in the other methods, erros is set whether or not the error is shown.
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Baixa Pré Empenho ", e.getMessage(),"Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}		
	}

	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, "
					+ "\ntb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA "
					+ "\nfrom CONTABIL_TRANSF_DESCENDIAL a"
					+ "\ninner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE "
					+ "\ninner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO"
					+ "\ninner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento = "TRE";
				lancto.evento = "TRE";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				// The entry date is the bank transfer date, and the descendial launch date goes
				// into dt_previsao.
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
				// Destination and origin accounts are each resolved to their bank plan account,
				// with a database lookup per row.
				lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				try{
					Contabilizacao2017.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());

					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Transferencia Educacao ", e.getMessage(),"Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}

			qry.getStatement().close();

		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
		
		try{
			String sql= "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,"
                + "\nD.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA"
                + "\nfrom CONTABIL_PRELIQUIDACAO A"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado){
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();
				// A positive value is a liquidation: ELO for the current exercicio and ELR for
				// other years. A zero or negative value gets tipo_evento ELA, and evento keeps ELO
				// or ELR by the same year rule.
				if(qry.getDouble("VALOR") > 0) {
					if(qry.getInt("ID_EXERCICIO") == Global.exercicio) {
						lancto.tipo_evento = "ELO";
						lancto.evento = "ELO";
					}else {
						lancto.tipo_evento = "ELR";
						lancto.evento = "ELR";
					}
				}else{
					if(qry.getInt("ID_EXERCICIO") == Global.exercicio) {
						lancto.evento = "ELO";
					}else {
						lancto.evento = "ELR";
					}
					
					lancto.tipo_evento = "ELA";
				}
				
				lancto.adiantamento = qry.getString("ADIANTAMENTO");
				
	        	lancto.valor = qry.getDouble(5);
	        	lancto.id_lancto = qry.getInt(1);
	        	lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
	        	lancto.id_ficha = qry.getInt(3);
	        	lancto.dt_previsao2 = qry.getDate(4);
	        	// The retention total is looked up by the pre-liquidation id.
	        	lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The expense account comes from the sub-element through the lookup for
                // previous-year expense accounts.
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
	        	// Keeps the first two characters of ID_RECURSO and appends "0000000".
	        	lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
	        	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        	lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This replaces the ID_DETALHE value set earlier, so the empenho number is what
                // escriturarPreLiquidacao receives and what the error log shows.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

	        	try{
                    Contabilizacao2017.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                    
				}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		// Here erros is set only when exibirErro is on. The stack trace is printed in
	        		// every case.
	        		if(exibirErro)
	        		{
	        			addLogItem("Pré Liquidação", e.getMessage(),"Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe,TipoItemLog.Critico);
	        			erros = true;
	        		}
	        	}

	        	// Progress advances for every row, whether or not escriturarPreLiquidacao failed.
	        	if(progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
	        }
			
			qry.getStatement().close();
		
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
