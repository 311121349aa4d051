package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2017;
import comum.Funcao;
import java.sql.ResultSet;

/**
 * Re-posts budget revenue entries (CONTABIL_LANCTO_RECEITA, types REO and ROA) through
 * Contabilizacao2017, one LanctoEscriturar per row, reporting progress and logging problems per
 * row instead of stopping.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private ProgressoInterface progressoInterface;
    private boolean cancelado;
    private boolean exibirErro;
    private boolean erros;

    /**
     * Posts every selected row as budget revenue (evento "REO"), or as a concomitant entry when
     * the row is a retention or deduction. The where argument must be non-null; an empty string
     * selects every REO/ROA row.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The caller's condition is ANDed after the fixed type filter, so it must use the query
        // aliases (L, F, S, A, R, REC, P, CO, CONV) and must not start with WHERE or AND.
        if (where.length() != 0) {
    		where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')"
    				+ "AND " + where;
        } else {
        	where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        
        try {
        	String sql = 
        			"SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
        			"F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
        			"L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO\n" +
        			"FROM CONTABIL_LANCTO_RECEITA L\n" +
        			"LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
        			"LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
        			"LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
        			"LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" + 
        			"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" + 
        			"LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
        			where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops at the next row; rows already posted in this transaction stay
            // posted.
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // Any COMPETENCIA other than null or "N" is passed through as the reforco flag;
                // null and "N" both become "N".
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N"; 
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // The supplier comes from the contract when the row has one, otherwise from the
                // revenue row itself. A non-empty agreement below overrides both.
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }

                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                
                // The forecast date prefers the reference date and falls back to the posting date,
                // e.g. DATA 10/03 with DT_REFERENCIA 28/02 yields 28/02.
                lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                var vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;
                
                if(qry.getString("CONV_ORIGEM") != null) { 
                	lancto.conv_oritem = qry.getString("CONV_ORIGEM");
                }
                if(qry.getString("CONTRATO_CESSAO") != null) { 
                	lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                }

                // A missing rubric is logged as critical but the row is still processed, with
                // id_receita_contabilizar left unset.
                if (qry.getString("ID_RUBRICA") == null) {
                	addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    // A negative value on an REO or REE row is posted as its reversal type, ROA or
                    // REA.
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                // Rows whose sub-item has no plan account, or an account without a name, are
                // logged and skipped entirely. Nothing is posted and progress does not advance.
                if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                	addLogItem("Plano de contas da subalínea de receita não encontrada",  "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
			        continue;
                }
                
                lancto.id_receita = qry.getString("SUB_ALINEA");

                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // ID_CONVENIO is coalesced to '' in the query, so the empty string means no
                // agreement. If no supplier is found (0), the row is logged but still posted with
                // supplier 0.
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                    	addLogItem("Receita Orçamentaria", 
                    			"Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // retenções e deduções são escrituradas de forma concomitante
                if (qry.getInt("ID_REGEMPENHO") > 0 
                		|| (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) 
                		|| (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") && (!qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700")))) {
                	// Rows with a commitment, or whose history starts with "RETEN", take this
                	// branch. So do rows whose history starts with "DEDU" and whose rubric starts
                	// with "9700". They are not escriturated as plain revenue and do not advance
                	// the progress counter.
                	Contabilizacao2017.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                	lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";
                    try {
                    	// A failure on one row is printed, logged only when exibirErro is set, and
                    	// recorded in erros; the loop then continues with the next row.
                    	Contabilizacao2017.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
    					e.printStackTrace();
                        if (exibirErro) {
                        	addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
    					erros = true;
                    }

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Query or column read failures abort the whole run as an unchecked exception, which
            // leaves the caller to decide about the transaction.
            throw  new RuntimeException(e);
        }
    }
    
    /**
     * Same selection as the REO pass, without the agreement join. Only rows that carry a
     * commitment or a "RETEN" history are posted, as budget retentions (evento "REP"); all other
     * rows are read and ignored.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
    		where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')"
    				+ "AND " + where;
        } else {
        	where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        
        try {
        	String sql = 
        			"SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
        			"F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
        			"L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n" +
        			"FROM CONTABIL_LANCTO_RECEITA L\n" +
        			"LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
        			"LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
        			"LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
        			"LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
        			"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
        			where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N"; 
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }

                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                
                // Here the reference date is kept as the raw column string and the forecast date
                // is the SQL date itself, not a parsed Brazilian-format string.
                lancto.data_referencia = qry.getString("dt_referencia");
                lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : (Util.parseBrStrToDate(lancto.data)); 

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                var vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                // Unlike the REO pass, rubrics starting with 97 fall into the plan-account branch
                // here.
                if (qry.getString("ID_RUBRICA") == null) {
                	addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");

                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                    	addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
                
                // The retention is always posted first; the optional transfer below depends on it
                // succeeding, since both share one try block.
                if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) { 
                	lancto.id_origem = "REP";
                    try {
                    	Contabilizacao2017.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                    	// TRANSFERE = "S" adds an extra-budget availability transfer (TDE). Any
                    	// non-ROA row gets it. An ROA row gets it only when its commitment has no
                    	// extra origin commitment.
                    	if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    		// The original TIPO is re-read from the row because tipo_evento may
                    		// already have been rewritten to ROA or REA above.
                    		if (!qry.getString("TIPO").equals("ROA")) {
	                    		lancto.tipo_evento = "TDE";
	                    		lancto.evento = "TDE";
	                    		Contabilizacao2017.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                    		} else if (selecionarEmpenhoExtra(transacao, lancto.id_regempenho).intValue() == 0) {
	                    		lancto.tipo_evento = "TDE";
	                    		lancto.evento = "TDE";
	                    		Contabilizacao2017.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                    		}
                    	}
                    } catch (Exception e) {
    					e.printStackTrace();
                        if (exibirErro) {
                        	addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
    					erros = true;
                    }

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw  new RuntimeException(e);
        }
    }
    
    /**
     * Returns the commitment referenced by ID_ORIGEM_EXTRA of the given commitment. The inner
     * joins require that origin to have a supplier, expense slip, expense and unit. It returns 0
     * for a non-positive id, when no row matches, or on failure.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
    	if(id <= 0) { 
    		return 0;
    	}
    	
    	String sql = 
    			"SELECT  EO.ID_REGEMPENHO \n" +
    					"FROM CONTABIL_EMPENHO E\n" +
    					"INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n" +
    					"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
    					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n" +
    					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
    					"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
    					"WHERE E.ID_REGEMPENHO = " + id;
    	try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // Only the first match is used; more than one row is not expected for a single
            // commitment.
            if (qry.next()) {
                return qry.getInt(1);
            } 
        } catch (Exception e) {
            // Failures are reported through Util.erro and turned into 0, so the caller treats them
            // as "no extra origin" and posts the transfer.
            Util.erro("Falha ao buscar empenho extra", e);
        }
        return 0;
    }
    
}
