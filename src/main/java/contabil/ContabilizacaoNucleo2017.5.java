package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2017
		extends contabil.abstrato.ContabilizacaoNucleo {
	private boolean exibirErro;

	
	private boolean cancelado;
	private boolean erros;
	
	private ProgressoInterface progressoInterface;

	
	/**
	 * Returns true when the empenho has no opening entry under plan 631300000 for this órgão and
	 * exercise.
	 */
	private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
		try {
			//consulta apenas os empenhos que nao foram processados ate o momento
			String sql = ""
					+ "select a.ID_EMPENHO \n"
					+ "from CONTABIL_ABERTURA a\n"
					+ "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
					+ "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
					+ "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio + "";
			
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			
			// Any matching row means the empenho was already processed.
			return (!qry.next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the ADU event for each advance ending in month mes of id_exercicio that has payments
	 * up to that month. The value of where is appended after these conditions with AND, so it must
	 * be a non-empty condition.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0)" +
" FROM CONTABIL_PAGAMENTO PG" +
" INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO" +
" WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND" +
" EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio +" AND \n" +
"extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+ where;

		try {
			// VL_UTILIZADO sums the payments that are not annulled. VL_DEVOLUCAO sums the annulled
			// ones. Both count only the advance expense types and default to 0 when there are no
			// rows.
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
"where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n" +
"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
"where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n" +
"E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" +
"from CONTABIL_ADIANTAMENTO A\n" +
"inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
"left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
					+ where;

			// A scrollable statement lets getQuantidadeRegistros count the rows for the progress
			// maximum before iteration.
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if(progressoInterface!=null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			// The loop stops once cancelled. Rows already posted stay on the shared transaction.
			while (qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				//ADU  >> Adiantamento de Recurso - Despesa Utilizada
				lancto.evento = "ADU";

				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");

				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				// o adiantamento e baixado atraves do empenho
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource keeps the first two characters of the application and pads with six
				// zeros. For example, "01100000" becomes "01000000". A null or shorter ID_RECURSO
				// throws and aborts the batch.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");

				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				
				// A failure on one row is logged and flagged in erros, and the loop moves on to
				// the next row.
				try {
					Contabilizacao2017.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), 
																			Global.gAcesso.getSgbd());
					if(progressoInterface!=null)
						setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}
			}

			// The statement is closed only on success. An exception leaves it to the caller's
			// transaction.
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts the settlement of each convenio rendering selected by where, which must be a bare
	 * condition. The value of mes_ is not used.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
		where = " WHERE  " + where;

		try {
			//Esta obtendo os dados necesarios para a quitacao do convenio
			String sql = "" +
		"SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
		"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n" +
		"from CONTABIL_CONVENIO_PREST A\n" +
		"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n" +
		"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO "
				+ "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
		"left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n" +
		"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"+
		"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
		"left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + " ";
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if(progressoInterface!=null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while (qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				// Blanks in ID_CONVENIO become zeros before parsing. For example, " 12017" becomes
				// 12017. A non-numeric id throws and ends the batch.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				String codReceita = qry.getString("ID_RECEITA");
				// The dt_previsao value follows the cash side. For TIPO_FORNECEDOR "F" it uses the
				// payment date, otherwise the receipt date. Both fall back to DT_PREST when the
				// date is null.
				if (qry.getString("TIPO_FORNECEDOR").equals("F")){
					if (qry.getDate("DT_PAGO")!=null) lancto.dt_previsao = qry.getDate("DT_PAGO");
					else lancto. dt_previsao = qry.getDate("DT_PREST");
				}else if (qry.getDate("DT_RECEBE")!=null) lancto.dt_previsao = qry.getDate("DT_RECEBE");
				else lancto. dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				// TIPO_CONVENIO is trimmed in SQL, and only its digits are used to choose the
				// quitação event.
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// The first letter of column 6 (TIPO_FORNECEDOR) picks the family. 'F' rows map
				// types 1, 2, 3 and 9 and take the empenho. 'C' rows map types 4, 5, 6 and 91, and
				// ORIGEM "E" picks the E variant. Any other pair throws, and the whole batch is
				// aborted.
				if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==1){
					lancto.evento = "QCA";
					lancto.tipo_evento = "QCA";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==2){
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==3){
					lancto.evento = "QCC";
					lancto.tipo_evento = "QCC"; 
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==9){
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==4){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEA";
					else lancto.evento = "QUA";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==5){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QES";
					else lancto.evento = "QUS";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==6){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEC";
					else lancto.evento = "QUC";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==91) {
					
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) 
					lancto.evento = "QCE";
					else lancto.evento = "CRQ";
					}
				else {
					// This throw is outside the per-row try, so the outer catch rethrows it and
					// the loop stops.
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio"+lancto.evento.charAt(0)+" "
							+ "tipo de convenio: "+lancto.id_detalhe);
				}
				// Revenue codes starting 1321 or 1325 post one extra event before the main one.
				// The evento is swapped and then restored, so the checks and main post below still
				// see the original code.
				if (codReceita != null && (codReceita.startsWith("1321") || codReceita.startsWith("1325"))) {
					String lanctoAux = lancto.evento;
					if ("E".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1321")) {
						lancto.evento = "QAF";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					} if("U".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1321")) {
						lancto.evento = "QUF";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  
					} else if("E".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1325")){ 
						lancto.evento = "QDB";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					} else if("U".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1325")){  
						lancto.evento = "QUD";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					}
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("CRQ") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QCR";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUA") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QAU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUC") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QCU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUS") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QSU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QEA") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QAE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QES") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QSE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QCE") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "CQE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QEC") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "CEQ";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if ((lancto.evento.equals("CRQ") || (lancto.evento.equals("QCE") ) ) && qry.getDate("DT_PREST").getYear()>=115 && qry.getDate("DT_RECEBE")!=null && qry.getDate("DT_RECEBE").getYear()<=114){
					String lanctoAux = lancto.evento;
					
					lancto.evento = "ARC";
					
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  lancto.evento = lanctoAux;
				}if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") ||
						lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || 
						lancto.evento.equals("QES") || lancto.evento.equals("QUS") ) && qry.getDate("DT_PREST").getYear()>=115 && qry.getDate("DT_RECEBE")!=null && qry.getDate("DT_RECEBE").getYear()<=114) {
					String lanctoAux = lancto.evento;
					
					lancto.evento = "ARA";
						
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  lancto.evento = lanctoAux;
			} 
				
				
				
				try {
					
					// Negative values are never posted for CRQ, QUA, QUC, QUS, QEA, QES, QEC or
					// QCE; the row still counts toward progress. Other events post even when the
					// value is negative.
					if(!(lancto.valor < 0 && 
							(lancto.evento.equals("CRQ") ||
	lancto.evento.equals("QUA") ||
	lancto.evento.equals("QUC") ||
	lancto.evento.equals("QUS") ||
	lancto.evento.equals("QEA") ||
	lancto.evento.equals("QES") ||
	lancto.evento.equals("QEC") ||
	lancto.evento.equals("QCE")	)	)) {		
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
				}	
					if(progressoInterface!=null)
						setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
						addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
}
