package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	
	/**
	 * Returns {ID_FICHA, ID_EXERCICIO, ID_FORNECEDOR} of the first retention matching the extra
	 * and exact value in the global exercise and organ; all three stay 0 when nothing matches.
	 */
	private int[] getRetencaoByValor(EddyConnection transacao, int id_extra, double valor){
		//Cria um array de dados vazio
		int out[] = new int[3];

		//Cria uma string sql
		String sql =	"select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n" +
						"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
						"where e.ID_EXTRA = "+ id_extra +" and e.ID_EXERCICIO = "+ Global.exercicio +"\n" +
						"and e.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +" and e.VALOR = " + valor;

		
		//Tenta executar a consulta
		try {
			// The value is concatenated as a double, so it must match the stored VALOR exactly for
			// a row to be found.
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			
			//Caso a consulta retorne um registro
			if (qry.next()){
				//atribui os valores ao array de dados
				out[0] = qry.getInt(1);
				out[1] = qry.getInt(2);
				out[2] = qry.getInt(3);
			}
			
			qry.getStatement().close();

			//Retorna o array organizado
			return out;
			//Caso haja um erro na consulta
		} catch (Exception e) {
			//Relança o erro
			throw new RuntimeException(e);
		}
	}
	
	//Obtém o valor cancelado por variação de um empenho de restos
	private double getCancelaVariacao(EddyConnection transacao, int id_empenho, int exercicio){
		//Inicia uma variavel double
		double out = 0.00D;
		
		//Cria uma string sql a partir do id; exercicio; id_orgao
		String sql =	"SELECT SUM(V.VALOR) * -1 \n" +
						"FROM CONTABIL_VARIACAO V \n" +
						"JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
						"LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
						"LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
						"WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ( '632910100', '631990000') or "
						+ " PC.id_plano in ( '632910100', '631990000') )\n"+
						"AND e.TIPO_DESPESA = 'EMR' \n" +
						"AND V.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
						"AND V.ID_EXERCICIO < "+id_exercicio+"\n" +
						"AND V.ID_EMPENHO = "+id_empenho+"\n" +
						"AND V.ANO = "+exercicio;

		//Tenta executar o sql
		try {
			// An aggregate query always returns one row, so next() is called without checking its
			// result.
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			
			//Coloca o valor em out
			out = qry.getDouble(1);
			
			qry.getStatement().close();

			//Retorna 'out'
			return out;
			
			//Se ocorrer um erro
		} catch (Exception e) {
			//cria uma exceção
			throw new RuntimeException(e);
		}
	}
	
 	/**
 	 * Posts the opening entries (dated 01/01 of id_exercicio) for prior-year restos: 'PR' rows are
 	 * liquidated amounts minus payments before id_exercicio, 'NP' rows are EMR commitments with no
 	 * liquidation before id_exercicio. The where parameter is not used.
 	 */
 	private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
 		try {
			//Monta uma string sql
	     	String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n" +
			     			"COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
			     			"AND P.ID_EXERCICIO < " + id_exercicio +"), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n" +
			     			"FROM CONTABIL_LIQUIDACAO L\n" +
			     			"JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			     			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
			     			"LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
			     			"WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n" +
			     			"AND E.ID_EXERCICIO < " + id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio +"\n" +
			     			"AND O.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
			     			"GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n" +
			     			"UNION\n" +
			     			"SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n" +
			     			"SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
			     			"INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n" +
			     			"AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio +" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio +")), 0.00) +\n" +
			     					"COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
									"AND P.ID_EXERCICIO < "+id_exercicio +"))), 0.00)), 'NP', NULL\n" +
			     			"FROM CONTABIL_EMPENHO E\n" +
			     			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
			     			"JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			     			"WHERE O.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND E.TIPO_DESPESA IN ('EMR')\n" +
			     			"AND E.ID_EXERCICIO < "+id_exercicio+"\n" +
			     			"AND (SELECT count(EE.ID_EMPENHO)\n" +
			     			"FROM CONTABIL_LIQUIDACAO L\n" +
			     			"INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n" +
			     			"AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n" +
			     			"AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0\n" +
			     			"GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
	     	//Executa a consulta
	     	ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	     	// Nothing to open: returns before the progress bar is touched, so the finally block
	     	// only resets the indeterminate flag.
	     	if (!qry.next()) {
	     		return;
	     	}
	     	
	     	// The row count is unknown, so the progress bar is switched to indeterminate; the
	     	// finally block always switches it back.
	     	if (progressoInterface != null) progressoInterface.setIndeterminate(true);
	     	
	     	//Finaliza/Fecha o statement
	     	qry.getStatement().close();
	     	System.out.println(sql);
	     	// The query is run a second time because the first result set already consumed its
	     	// first row in the emptiness check; reusing it would skip that row.
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	
	     	//Responde o progresso
			setProgress(0);
			//Registro da conta de restos processados
			int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
			//Registro da conta de restos não processados
			int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
			//Registro da conta de restos não processados liquidados
			int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao, "631300000", Global.exercicio);
			//Enquanto a proxima linha da query existir, e o módulo não estiver cancelado
			while (qry.next() && !cancelado) {
				//Imprime no console
				System.out.println(Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VALOR"))));
				
				//Caso o valor seja 0.0 (Zero)
				if (qry.getDouble("VALOR") == 0.0) {
					//Pula a iteração desta vez
					continue;
				}
				
				//Cria uma variável double
				double vl_cancelado = 0.0;
				// Cancellations by variation are summed with sign inverted in SQL, so a positive
				// vl_cancelado reduces the balance; when no variation matches, SUM yields NULL and
				// getDouble returns 0.
				vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
					
				//Cria outra variável com a subtração do valor pelo valor cancelado
				double vl_resto = qry.getDouble("VALOR") - vl_cancelado;
				// Only a strictly positive remaining balance is posted; rows fully cancelled (or
				// over-cancelled) produce no opening entry and do not advance the progress
				// counter.
				if (vl_resto > 0.0) {
					//Cria um objeto a classe específica ao registro do lancamento
					Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
					lancto.historico = "RESTOS";
					lancto.tipo_evento = "ABE";
					lancto.evento = "ABE";
					// The opening entry is always dated the first day of the target exercise,
					// whatever the year of the original commitment.
					lancto.data = "01/01/"+ id_exercicio;
					//Define o que eles irão receber, de acordo com uma condição (Processados ou não)
					if (qry.getString("TIPO").equals("PR")) {
						//Caso não exista ID_PLANO OU seu valor seja diferente de 212160203
						if (qry.getString("ID_PLANO") == null || !qry.getString("ID_PLANO").equals("212160203")) {
							// A processed balance goes to the processed account unless its
							// liquidation account is 212160203, which is routed to the
							// non-processed-liquidated account instead; a null ID_PLANO also falls
							// to the processed account.
							lancto.id_regplano = regProcessado;
						}
						else {
							//Caso seja não processado liquidado
							lancto.id_regplano = regNaoProcLiqui;
						}
					}
					else {
						//Caso o tipo seja Não-Processado
						lancto.id_regplano = regNaoProcessado;
					}
					
					// Each entry is guarded separately so one failing row is logged and flagged in
					// erros while the loop continues with the next rows.
					try {
						
						//Id_lancto, a partir do registro do empenho
						lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
						lancto.id_ficha = qry.getInt("ID_FICHA");
						//valor a ser inserido é o saldo descontado do cancelado
						lancto.valor = vl_resto;
						//define o exercicio a partir do atual
						lancto.id_exercicio = id_exercicio;
						//Ja a ficha usa o exercicio do empenho
						lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
						lancto.id_orgao = id_orgao;
						lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
						//O ID da despesa
						lancto.id_despesa = qry.getString("ID_DESPESA");
						//E do registro do empenho
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
						//o id do recurso recebe os 2 primeiros dígitos do id_aplicacao seguidos de "0000"
						lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2) + "0000";
						// The recurso above takes the first two characters of ID_APLICACAO plus
						// "0000", e.g. "010200" becomes "010000"; a null or shorter value throws
						// and is logged as a failure for this row only.
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						// getInt on a null ID_PLANO returns 0, so 'NP' rows (whose ID_PLANO is
						// always NULL in the query) get id_conta_origem 0.
						lancto.id_conta_origem = qry.getInt("ID_PLANO");
						
						//Escritura o lancamento montado acima
						Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
						
						//O ano anterior ao exercicio atual será o ano atual menos 1 ano.
						int ano_anterior = (Global.exercicio -1);
						//Caso o exercicio da ficha seja o ano anterior
						if (ano_anterior == lancto.id_exercicio_ficha) {
							//Processa a transferencia dos restos				
							Contabilizacao2013.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
						}
							
					} 
					//Se houver um erro
					catch (Exception e) {
						//Exibe a causa no console
						e.printStackTrace();
						
						//Exibe a mensagem em tela
						if (exibirErro) addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
						//Define o valor na variável
						erros = true;
					}
					
					//Caso exista o progresso
					if (progressoInterface != null) {
						//Avança o progresso
						setProgress(progressoInterface.getValue() + 1);
					}
				}

			}
			
			//Fecha o statement
			qry.getStatement().close();
			
			
			
		} 
 		
 		catch (Exception e) {
			//Relança o erro
 			throw new RuntimeException(e);
		}
 		
 		finally {
 			//Caso exista o progresso
 			if (progressoInterface != null) {
 				//Desliga o progresso indeterminado
 				progressoInterface.setIndeterminate(false);
 			}
 		}
 	}
	 
 	/**
 	 * Posts the year-end (31/12) closing of restos from the 'ATR' diary entries of the exercise:
 	 * first those debiting 532100000 as processed ('P'), then those debiting 531100000 as
 	 * non-processed ('N').
 	 */
 	private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio){
	 	
 		try {
 		    //Desenvolve uma string SQL a partir do Id do exercicio
 			String sql = 	"select count(*)\n" +
 							"from CONTABIL_DIARIO D\n" +
 							"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 							"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 							"where D.DATA = '01/01/" + id_exercicio+"' and D.TIPO <> 'GEN'\n" +
 							"and pc.ID_PLANO = '532100000'\n" +
 							"and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 							"and D.ID_EXERCICIO = "+id_exercicio;
 			
 			// The count sets the progress maximum; it filters on 01/01 entries credited to
 			// 532100000, not on the rows processed below.
 			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
 			qry.next();
 			
 			setProgress(0);
 			if (progressoInterface != null) progressoInterface.setMaximum(qry.getInt(1));
 			
 			qry.getStatement().close();
 			
	 		//Obtendo o diario a ser processado processados
 			sql = 	"select d.*\n" +
 					"from CONTABIL_DIARIO D\n" +
 					"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 					"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 					"where D.TIPO = 'ATR'\n" +
 					"and pd.ID_PLANO = '532100000'\n" +
 					"and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 					"and D.ID_EXERCICIO = "+id_exercicio;
 			
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	setProgress(0);
	     	
			// Cancellation is checked before each row, so entries already posted stay posted when
			// the user cancels midway.
			while (qry.next() && !cancelado) {
				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
				
				 
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/" + id_exercicio;
				
				//Preenche todos os dados necessários
				lancto.id_lancto = qry.getInt("ID_LANCTO"); 
				lancto.valor = qry.getDouble("VALOR");
				
				// Processed entries keep the diary's own exercise, while the non-processed loop
				// below forces id_exercicio; both come from the same filter on D.ID_EXERCICIO, so
				// they match.
				lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");  
				lancto.id_contrato =qry.getString("ID_CONTRATO"); 
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO"); 
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_ficha = qry.getInt("ID_FICHA");   
				lancto.id_conta = qry.getInt("ID_CONTA"); 
				lancto.id_orgao_conta = id_orgao;  
				lancto.id_recurso =qry.getString("ID_RECURSO"); 
				lancto.id_aplicacao = qry.getString("ID_APLICACAO"); 
				lancto.id_receita = qry.getString("ID_RECEITA");   
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				
				try {					
					// A failure on one diary entry is logged with its account and marks erros, but
					// the loop moves on.
					Contabilizacao2013.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					//Exibe a mensagem em tela
					if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
					erros = true;
					e.printStackTrace();
				}
				
				if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
			
	 		//Obtendo o diario a ser processado Não processados
 			sql = 	"select d.*\n" +
 					"from CONTABIL_DIARIO D\n" +
 					"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 					"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 					"where d.TIPO = 'ATR'\n" +
 					"and pd.ID_PLANO = '531100000'\n" +
 					"and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 					"and d.ID_EXERCICIO = "+id_exercicio;
 			
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	// The progress value is reset to 0 for the second pass while the maximum still holds
	     	// the count from the first query.
	     	setProgress(0);
	     	
			while (qry.next() && !cancelado) {
				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/" + id_exercicio;
				
				//Preenche todos os dados necessários
				lancto.id_lancto = qry.getInt("ID_LANCTO");
				lancto.valor = qry.getDouble("VALOR");
				
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");  
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_ficha = qry.getInt("ID_FICHA");     
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;      
				lancto.id_recurso = qry.getString("ID_RECURSO"); 
				lancto.id_aplicacao = qry.getString("ID_APLICACAO");    
				lancto.id_receita = qry.getString("ID_RECEITA");   
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				
				try {
					Contabilizacao2013.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {					
					//Exibe a mensagem em tela
					if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
					erros = true;
					e.printStackTrace();
				}
				
				if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
			
		} catch (Exception e) {
 			// Any failure outside the per-row handlers, including in the queries themselves,
 			// aborts the whole closing as an unchecked exception.
 			throw new RuntimeException(e);
		}
	}
	
}
