package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro,
					cancelado, erros;
	
	private ProgressoInterface progressoInterface;
	
	

	/**
	 * Returns false when no 'EMR' empenho exists for this órgão, empenho and year; any SQL failure
	 * is rethrown unchecked.
	 */
	private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {

		try {

			boolean out;
			String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR" +
						 "\nFROM CONTABIL_EMPENHO E" +
				 		 "\nWHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
				 		 "\nand e.ID_EMPENHO = "+id_empenho+" and e.ID_EXERCICIO = "+ano+
				 		 "\nAND E.TIPO_DESPESA = 'EMR' ";
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (!qry.next())
				return false;

			double vl_cancelado = getCancelado(transacao, id_empenho, ano),
					vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano),
					vl_processado = getProcessado(transacao, id_empenho, ano),
					vl_pagamento = getPagamento(transacao, id_empenho, ano);
			// Remainder = empenho VALOR minus cancelled (both kinds) and paid; e.g. 1000 - (100 +
			// 50 + 300) = 550. vl_naoprocessado stays 0 when nothing remains.
			double	vl_resto = qry.getDouble("VALOR")-(vl_cancelado+vl_canceladoNP + vl_pagamento), vl_naoprocessado = 0;
			// Processed balance is reduced by cancelled and paid, but not by vl_canceladoNP, which
			// only lowers the total remainder.
			vl_processado = vl_processado-(vl_cancelado + vl_pagamento);
			// When the remainder is exactly zero the unprocessed part is left at 0 instead of
			// being recomputed, so a fully settled empenho can still count as processed below.
			if (vl_resto != 0)
				vl_naoprocessado = vl_resto-vl_processado;
			// With both processed and unprocessed balances positive, the empenho counts as
			// processed only if an 'SER' record with the same empenho, year and numero has a
			// liquidation dated before Global.exercicio.
			if (vl_processado > 0 && vl_naoprocessado > 0){
				sql = "SELECT count(*)" +
						"\nfrom CONTABIL_LIQUIDACAO l" +
						"\ninner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
						"\nWHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
						"\nand e.ID_EMPENHO = "+id_empenho+" and e.ID_EXERCICIO = "+ano+
						"\nAND e.NUMERO = "+numero+
						"\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < "+Global.exercicio;
				qry = transacao.createEddyStatement().executeQuery(sql);
				// count(*) always yields one row, so next() is not checked.
				qry.next();
				if (qry.getInt(1) > 0)
					out = true;
				else
					out = false;
			} else if (vl_processado > 0 && vl_naoprocessado == 0)
				out = true;
			else
				out = false;

			return out;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts one "ADU" entry per advance whose DT_TERMINO falls in the given month and year and
	 * whose empenho has payments up to that month. The where argument is appended after an AND, so
	 * it must be a non-empty condition.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

		// only advances with payments up to the month that end in the given month and year
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO"
				+" WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO"
				+" AND EXTRACT(MONTH FROM PG.DATA) <= "+mes+" ) > 0"
				+" AND EXTRACT(YEAR FROM DT_TERMINO) =  "+id_exercicio+" AND "
				+"\nextract(month FROM DT_TERMINO) =  "+mes+" AND "
				+"\n" + where;

		try {

			// The count uses the same filter as the main query so the progress maximum matches the
			// rows iterated.
			String	sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+ where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// VL_UTILIZADO sums non-annulled payments and VL_DEVOLUCAO sums annulled ones, both
			// over empenhos of types EMO, SEO, SOA and EOA sharing the advance's empenho, year and
			// órgão.
			sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,"
				+"\n(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA"
				+"\ninner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO"
				+"\nwhere PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')" 
				+"\nand EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,"
				+"\n(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA"
				+"\ninner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO"
				+"\nwhere PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')" 
                +"\nand EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,"
				+"\nE.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO"
				+"\nfrom CONTABIL_ADIANTAMENTO A"
				+"\ninner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO"
				+"\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
				+"\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ where;

			qry = transacao.createEddyStatement().executeQuery( sql );
			// The loop stops at the next row once cancelado is set; entries already posted stay in
			// the transaction.
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				// Column 3 is A.DT_TERMINO, so the entry is dated at the advance's end date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The recurso is the first two characters of the aplicação padded with six zeros,
				// e.g. "01100000" gives "01000000"; an aplicação shorter than two characters
				// throws, ending the whole method.
				lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

				// A failure on one row is logged and flagged in erros but does not stop the
				// remaining rows.
				try {

					Contabilizacao2014.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * mes_ is not used; the filter comes only from where, which must be a non-empty condition.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_){

	  where = " WHERE  "+ where;
			  
	  try {

			String	sql = "select count(*) from CONTABIL_CONVENIO_PREST A " +where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// The fornecedor comes from the payment's empenho when there is one, otherwise from
			// FORNECEDOR matched by CPF/CNPJ within the órgão. Only rows with VL_PRESTACAO above
			// zero are read, so the progress count may exceed the rows processed.
			sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, "+
					"\nP.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE" +
					"\nfrom CONTABIL_CONVENIO_PREST A" +
					"\ninner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO" +
					"\nleft join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO " + 
					"\nleft join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO" +
					"\nleft join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO"+
					"\nleft join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "+Util.quotarStr(id_orgao)+
					"\n"+where + " and a.VL_PRESTACAO > 0";
					

			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				// Spaces in ID_CONVENIO become zeros before parsing to an integer; a non-numeric
				// value throws outside the per-row catch and aborts the method.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				// Column 6 is TIPO_FORNECEDOR; its first character is passed on as the event code.
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				// For type "F" the previsão date is the payment date, otherwise the receipt date,
				// falling back to the prestação date when that join found nothing. A null
				// TIPO_FORNECEDOR throws here.
				if (qry.getString("TIPO_FORNECEDOR").equals("F"))
					if (qry.getDate("DT_PAGO") != null)
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				else
					if (qry.getDate("DT_RECEBE") != null)
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					else 
						lancto.dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - "+Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				lancto.valor = qry.getDouble("VL_PRESTACAO");

				try
				{

					Contabilizacao2014.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

	   } catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts "COT"/"VAR" variation entries in three passes: signatures (contracts plus aditivos),
	 * estornos, then reajustes. Each where part must be a non-empty condition.
	 */
	private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio){

	  where = " WHERE  "+where;
	  where_aditivo = " where "+where_aditivo;
	  where_estorno = " where "+where_estorno;
	  where_reajuste = " where "+where_reajuste;

	  try {

			// The progress maximum counts only contracts matching where; aditivo, estorno and
			// reajuste rows are not included.
			String	sql = "select count(*) from CONTABIL_CONTRATO A " +where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			// Progress is reset once, so estorno and reajuste rows keep adding past the maximum
			// set here.
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// The second half of the union reads aditivos, taking ID_FICHA_VARIACAO from the
			// parent contract via ID_PARENTE.
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+where+
			"\nunion all\nSELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\ninner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			where_aditivo;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				// Column 3 is DT_INICIO for signatures, DT_ESTORNO and DT_REAJUSTE in the later
				// passes.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ASSINATURA DE CONTRATO - "+Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");

				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			"\nINNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"+
			where_estorno;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ESTORNO DE CONTRATO: "+qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// Estornos are posted with the value negated so the same variation routine
				// reverses the contract amount.
				lancto.valor = qry.getDouble("VL_ESTORNO")*-1;
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
				
				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,"+
			"\nA.ID_SEQUENCIAL, E.OBSERVACAO"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			"\nINNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO"+
			"\nAND E.ID_ORGAO = A.ID_ORGAO"+
			"\n"+where_reajuste;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "REAJUSTE DE CONTRATO: "+qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.valor = qry.getDouble("VL_REAJUSTE");
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
				
				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

	   } catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

}
