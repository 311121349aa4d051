package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rebuilds the 2019 accounting entries for restos a pagar payments and for patrimonial variations.
 * It records per-row failures in the log and in the erros flag rather than aborting the run.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * The caller's where is joined with AND, so it must be a bare condition without the WHERE
     * keyword. Only empenhos of type EMR, SER or SRA are selected.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, final int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        String sql = "";
        try {
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
            		+ "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n"
            		+ "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \nD.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
            		+ "FROM CONTABIL_PAGAMENTO A\n"
            		+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
            		+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
            		+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            		+ "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
            		+ "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"+ where+" ";

            final EddyStatement eddyStatement = transacao.createEddyStatement( true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if(progressoInterface != null){
                progressoInterface.setMaximum( eddyStatement.getQuantidadeRegistros( qry) );
            }

            // Cancelling stops before the next row. Rows already escriturated in this transaction
            // stay as they are.
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                // The liquidations are sorted by ID_LIQUIDACAO ascending, so only the first
                // liquidation of the empenho is used further down.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
						               "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
						               "\n" +
						               "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
						               "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
						               "where e.ID_REGEMPENHO = "+qry.getInt("ID_REGEMPENHO")+ "order by l.ID_LIQUIDACAO asc";
                
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                
                // ANULACAO values S and A both mean a reversal and give PRA. Any other value gives
                // PGR. A null ANULACAO throws here and goes to the outer catch.
                if( qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("valor");
                lancto.id_lancto = qry.getInt("id_pagto");

                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA" ));
                
                lancto.id_ficha = qry.getInt( "ID_FICHA" );
                lancto.vl_retencao = qry.getDouble( "VL_RETENCAO"  );
                lancto.id_orgao = id_orgao;
                
                // The list must hold at least two dates, because positions 0 and 1 are read below.
                // qry.getDate(4) is the fourth selected column, A.DATA, so the month passed in is
                // the payment month.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);
                
                // When the first returned date differs from the payment date, that date becomes
                // dt_previsao. When they match, the payment date itself is used. dt_previsao2
                // always comes from position 1.
                if(!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA" )))){
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }else{
                    lancto.dt_previsao = qry.getDate("DATA" );
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }
                
                boolean processado = estaProcessado(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
                
                // This test always holds, because tipo_evento is set to PGR or PRA above. So every
                // row that counts as processed is checked again by naoProcessadoLiquidar.
                if((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                	processado = naoProcessadoLiquidar(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"));	
                }
                
                // A processed empenho posts evento PGR. Otherwise it posts PRN, while tipo_evento
                // still keeps PGR or PRA.
                if(processado) {
                  lancto.evento = "PGR";
                }else {
                	lancto.evento = "PRN";
                }
                
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                
                lancto.convenio = qry.getString( "tipo_fornecedor");
                

                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");

                lancto.id_despesa = qry.getString( "id_despesa" );
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString( "documento" );

                lancto.historico = qry.getString( "historico" );

                lancto.id_conta = qry.getInt( "id_conta" );
                lancto.id_orgao_conta = id_orgao;

                lancto.id_regplano = qry.getInt( "ID_REGPLANO"  );

                lancto.id_aplicacao = qry.getString( "id_recurso_pagto" );

                // The first two characters are kept and seven zeros are appended. For example,
                // "011000000" becomes "010000000". The resource must have at least two characters.
                lancto.id_recurso = qry.getString( "id_recurso_pagto" ).substring( 0 , 2 ) + "0000000";

                lancto.id_recurso_origem = qry.getString( "id_recurso_pagto" );

                lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );
                lancto.id_contrato = qry.getString( "id_contrato" );


                lancto.material = Util.extrairStr( qry.getString( "MATERIAL" ) ).equals( "S" );

                lancto.tipo_convenio = qry.getInt( "TIPO_CONVENIO" );

                // This applies when the account resource starts with 0 and the payment resource
                // starts with 9. The leading 0 is replaced with 9, so "011000000" gives
                // id_aplicacao2 "911000000" and id_recurso2 "910000000". The account resource
                // needs at least nine characters here, and at least two in the else branch.
                if(!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("id_recurso_pagto").startsWith("9")){
                    lancto.id_recurso2 = "9"+qry.getString("ID_RECURSO_CONTA").substring(1,2) + "0000000";
                    lancto.id_aplicacao2 = "9"+qry.getString("ID_RECURSO_CONTA").substring(1,9);
                }else{
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                
                lancto.id_aplicacao3 = qry.getString("id_recurso_pagto");

                if(qry_l.next()) {
                	// For 2013 and earlier, the expense's counterpart account is taken directly.
                	// Later years look up the restos account for Global.exercicio.
                	if(id_exercicio <= 2013){
                		lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                	} else {
                		lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString( "id_despesa" ), Global.exercicio);
                		// A result of -1 logs a critical item and skips the row. That skip also
                		// bypasses the escrituration, the progress increment and the close of the
                		// liquidation statement below.
                		if(lancto.aplicacao_liquidacao == -1){
                			addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa "+qry.getString( "id_despesa" ), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                			continue;
                		}
                	}
                	lancto.dt_liquidacao = Util.parseSqlToBrDate( qry_l.getString("data"));
                	lancto.id_rubrica = qry_l.getString("ID_PLANO");
                }else {
                	System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): "+qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();
                
                lancto.id_regempenho = qry.getInt( "ID_REGEMPENHO" );
					
                // A failure on one payment is logged only when exibirErro is set. It always sets
                // erros, and the loop moves on to the next row.
                try{
                	Contabilizacao2019.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                    e.printStackTrace();
                }

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue()+1);
                }
            }
            
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException( e );
        }
        
        
    }

    /**
     * Unlike the payment pass, the caller's where here is the whole condition. The inner join with
     * contabil_evento drops variations whose ficha has no event in that exercise.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, final int id_exercicio) {
		where = " WHERE "+ where;
		
        String sql = "";
        try {
            // Each coalesce tries the variation's own column first, then the EMR empenho, then the
            // EMO empenho. The resource falls back further to the resource of the variation's
            // account.
            sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n"+
                    "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n"+
                    "A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"+
                    "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n"+
					"(select f.id_fornecedor "+
					" from contabil_convenio cc \n"+
					" inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n"+
					" where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n"+
                    "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, \n"+
                    "coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, \n"+
                    "coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"+
                    "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"+
					"                                                                              where co.id_conta = a.id_conta )) AS ID_RECURSO, \n"+
                    "coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"+
					"                                            where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, \n"+
                    "A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, \n"+
                    "coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"+
                    "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, \n"+
                    "coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n"+
                    "FROM CONTABIL_VARIACAO A \n"+
                    "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+ Global.exercicio+" \n"+
                    "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO' \n"+
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO \n"+
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO \n"+
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA AND FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO AND FE.TIPO_FICHA = A.TIPO_FICHA \n"+
                    "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA \n"+
                    "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO \n"+
                    "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO \n"+
                    "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = "+Global.exercicio+" \n"+
                    "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio \n"+
					where+"";

			final EddyStatement eddyStatement = transacao.createEddyStatement( true);
			  
			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if(progressoInterface != null){
				progressoInterface.setMaximum( eddyStatement.getQuantidadeRegistros(qry) );
			}

			while(qry.next() && !cancelado) {
				try {
					Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
					
					lancto.data = Util.parseSqlToBrDate( qry.getDate("DATA") );
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
					lancto.id_ficha = qry.getInt( "ID_FICHA" );
					lancto.id_lancto = qry.getInt("ID_VARIACAO");
					lancto.id_orgao = id_orgao;
					
					lancto.tipo_evento = "VAR";
					lancto.evento = "VAR";
					lancto.valor = qry.getDouble("VALOR");
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					
					lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.id_convenio = qry.getString("ID_CONVENIO");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					lancto.id_conta = qry.getInt("ID_CONTA");
					
					// no estorno as datas de referência se invertem
					if(qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")){
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
					} else {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA");

                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
					}
						
					if(qry.getString("ID_DESPESA") != null){
						// Only the first eight characters of the expense code are kept.
						lancto.id_despesa = qry.getString("ID_DESPESA").substring(0,8);
					}
					
					if(lancto.id_receita != null){

		            	lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);

		            }
					
					lancto.id_recurso2 = "";
					lancto.id_recurso3 = "";
					lancto.id_aplicacao2 = "";
					lancto.id_aplicacao3 = "";
					
					// The credit and debit resources are used only when both are present.
					// Otherwise the variation's resource is used, and failing that the ficha's
					// aplicacao and recurso.
					if(qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
						lancto.id_recurso = qry.getString("ID_APLICA_CRED").substring(0,2) + "0000000";
						lancto.id_aplicacao2 = qry.getString("ID_APLICA_DEB");
						lancto.id_recurso2 = qry.getString("ID_APLICA_DEB").substring(0,2) + "0000000";
					} else if(qry.getString("ID_APLICA_VAR") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
						lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0,2) + "0000000";
					} else {
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						lancto.id_recurso = qry.getString("ID_RECURSO");
					}

					// A positive ID_REGPLANO overrides any plan account derived from the receita
					// above.
					if(qry.getInt("ID_REGPLANO") > 0){
						lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
					}
										
					if(qry.getObject("ID_REGEMPENHO") != null) {
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					} else if(qry.getInt("ID_EMPENHO") > 0) {
                        // The returned array is read in this order: id_regempenho, exercise of the
                        // ficha, ficha, fornecedor.
                        int out[] = getId_regempenho(transacao, qry.getInt("id_empenho"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
					}

					// The supplier is looked up only when no fornecedor id was resolved.
					if(lancto.id_fornecedor == 0 && (Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor) == null || Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor).isEmpty())){

						int id_regplanoD = 0;
						int id_regplanoC = 0;
						Statement stmt = transacao.createEddyStatement();
						sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n" +
								"FROM CONTABIL_EVENTO E \n" +
								"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
								"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
						ResultSet qryitem = stmt.executeQuery(sql);

						// When the event has several items, only the debit and credit of the last
						// row returned are kept.
						while (qryitem.next()) {
							id_regplanoD = qryitem.getInt(1);
							id_regplanoC = qryitem.getInt(2);
						}
						
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( "+id_regplanoD+" , "+id_regplanoC+" )";

                        ArrayList<String> numeroConta = new ArrayList<String>();

                        EddyStatement eddyStatement2 = transacao.createEddyStatement( true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);

                        while(qryId.next()){
                       	 numeroConta.add(qryId.getString("conta_corrente"));
                        }

                        EddyStatement eddyStatement3 = transacao.createEddyStatement( true);


                        // A supplier is resolved only when one of the two accounts has
                        // conta_corrente "3". The contract takes precedence over the convênio.
                        if(lancto.id_contrato != null && numeroConta.contains("3")){
                        	sql = "select id_fornecedor from contabil_contrato where id_contrato =  "+Util.quotarStr(qry.getString("ID_CONTRATO"));
                        	ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                        	while(qryFornecedor.next()) {
                        		lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                        	}
                        }else if(lancto.id_convenio != null && numeroConta.contains("3")){
                        	String idConvenio = qry.getString("ID_CONVENIO");
                        	sql = "select cpf_cnpj from contabil_convenio where id_convenio = "+Util.quotarStr(idConvenio);
                        	ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                        	while(qryFornecedor.next()) {
                        		// The convênio's CPF/CNPJ is mapped to a fornecedor. With several
                        		// rows, the last one wins.
                        		lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                        	}
                        }else{
                        	if(numeroConta.contains("3")) {
                        		addLogItem("Variação sem fornecedor relacionado", " Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                        	}
                        }
					}
					
					Contabilizacao2019.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());


				} catch (Exception e) {
					if(exibirErro){
						e.printStackTrace();
						// Column 1 is ID_VARIACAO, so the log identifies the variation.
						addLogItem("Variação Patrimonial", e.getMessage(), "Id.: "+ qry.getInt(1), TipoItemLog.Critico);
					}

					erros = true;
				}

				if(progressoInterface != null){
					setProgress(progressoInterface.getValue()+1);
				}
			} 
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException( e );
		}
	}

    /**
     * The Date passed in is changed in place and the same object is returned. Code 6 moves it to 4
     * January of id_exercicio, and code 0 moves it to 3 January. Any other code leaves it
     * unchanged.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data){

        if (diaSemana == 6) { // sabado
            data.setDate(4);
	               data.setYear(id_exercicio - 1900);
            data.setMonth(0);

        } else if (diaSemana == 0) { // domingo
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);
            data.setDate(3);
        }
        return data;
    }

}
