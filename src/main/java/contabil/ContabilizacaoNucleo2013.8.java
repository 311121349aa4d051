package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {
	
    private boolean cancelado;

    private boolean exibirErro;
    private boolean erros;

    private ProgressoInterface progressoInterface;

	/**
	 * Rebooks budget reservations as RDO entries. The caller's where must be a bare condition with
	 * no WHERE keyword, because it is appended after AND. Reservations with OUTROS = 'S' or any
	 * other non-'N' value are skipped.
	 */
	private void recontabilizarRDO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
		
        try {
        	String sql = "select count(*) from CONTABIL_RESERVA a \n" +
        			"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + where;
            // The count only sizes the progress bar. Progress is reset to zero before the maximum
            // is set, so a rerun starts from an empty bar.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n" +
            		"from CONTABIL_RESERVA a\n" +
            		"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Cancellation is checked before each row. Rows already booked stay booked in the
            // transaction, and the rest are skipped.
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Reservation values are booked as absolute amounts, so a stored -150.00 is posted
                // as 150.00.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the first two characters of the application code padded with six
                // zeros, for example "01100000" gives "01000000". A null or one-character
                // application code throws here, inside the per-row try, so that row is only marked
                // as an error.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");
                // Each row has its own try, so one bad record does not stop the run. exibirErro
                // only controls logging. The erros flag is set either way.
                try {
                    Contabilizacao2013.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                	}
                    erros = true;
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Query failures outside a row abort the whole method, wrapped in an unchecked
            // exception.
            throw new RuntimeException(e);
        }
	}

	/**
	 * Rebooks budget commitments of types EMO and EOA, using the same where rules as
	 * recontabilizarRDO.
	 */
	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
		
        try {
        	String sql = "select count(*) from CONTABIL_EMPENHO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();
            
            // The left join to CONTABIL_RESERVA matches on process, so several reservations for
            // one process would repeat the commitment. DISTINCT collapses those copies, because
            // the only reservation column selected is the process id, and that equals the
            // commitment's own. A commitment with no reservation still comes through, with a null
            // ID_PROCESSO.
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.ID_PROCESSO \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
            		"left join CONTABIL_RESERVA r ON r.ID_PROCESSO = a.ID_PROCESSO" + where;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The appropriation year is taken from the run's fiscal year, not from the row.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A null or empty REFORCO or ADIANTAMENTO is treated as "N".
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("ID_PROCESSO");
                try {
                    Contabilizacao2013.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
	 * Rebooks extra-budget commitments and withholdings in two passes. The first pass uses the
	 * where fragment. The second uses where_, because its filter is built from scratch. Both
	 * fragments must be bare conditions.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = " WHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
		
        try {
        	String sql = "select count(*) \n" +
        			"from CONTABIL_EMPENHO a\n" +
        			"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
        			"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
        			"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            
            // The date comes from DT_RETENCAO in this pass and from DATA in the second pass.
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
            		"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
            		"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // This value is always replaced in one of the two branches below.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The month is derived from the formatted date, so it depends on the booking date
                // being present.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                

                if(qry.getInt("ID_REGEMPENHO") == 3691054) {
                	System.out.println("");
                }                
                
                
                // com empenho de origem, a ficha, o fornecedor e o recurso vêm da dotação orçamentária de origem
                if(qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                	
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                	lancto.id_origem = "S";
                	int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                	lancto.id_ficha = out[0];
                	lancto.id_exercicio_ficha = out[1];
                	lancto.id_fornecedor = out[2];
                	String rec[] = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_recurso = rec[1].substring(0, 2) + "000000";
                    lancto.id_aplicacao = rec[1];
                }
                else{
                	lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                	lancto.id_exercicio_ficha = lancto.id_exercicio;
                	lancto.id_ficha = qry.getInt("ID_EXTRA");
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                
                // This only logs the missing date. The row is still sent for booking.
                if(lancto.data == null){
                	addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);                	
                }
                
                // This logs a budget-type withholding that has no origin commitment, then still
                // books it through the regular withholding path below. Rows with a null origin and
                // type 'O' are also picked up again by the second pass.
                if(lancto.id_regempenho == 0 && qry.getString("TIPO_FICHA").equals("O")){
                	addLogItem("Empenho Extra", "Lançamento extra não tem empenho de origem para identificar a dotacao utilizada", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);                		
                }
                
                try {
                    // The 0 argument is passed to the withholding booking. The account and month
                    // are the ones derived above.
                    Contabilizacao2013.escriturarRetencao(transacao, lancto, 0, lancto.id_regplano, lancto.mes , Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                	}
                    erros = true;
                }

            }
            
            where = " WHERE a.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') \n"+
                     "and r.tipo_ficha = 'O' and a.id_origem_extra is null\n" +
                     "and " + where_;
            
            //query para pegar as retenções de extra com ficha orçamentária e sem empenho de origem
            sql = "select distinct a.ID_REGEMPENHO, a.TIPO_DESPESA, a.ID_EXTRA, a.DATA, a.VALOR, a.REFORCO, fh.ID_RECURSO, a.ID_FORNECEDOR, a.ADIANTAMENTO, a.ID_CONVENIO, a.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
            		"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
            		"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // This value is overwritten by the row's own commitment id a few lines below, as
                // in the first pass's no-origin branch.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                

              
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                
                                 
                
                try {
                    Contabilizacao2013.escriturarRetencaoOrcamentaria(transacao, lancto, lancto.id_regplano, lancto.mes , Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                	}
                    erros = true;
                }

            }
            
            

            // Only the last statement is closed here. The first pass's statement is replaced by
            // the reassignment at line 238.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
	
	/**
	 * Releases the gap between the reserved and the adjudicated amount of each reservation. Rows
	 * where the two are equal are excluded by the filter, so a zero release never reaches booking.
	 */
	private void recontabilizarEPA(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE a.VALOR <> a.VL_ADJUDICA AND " + where;
		
        try {
        	String sql = "select count(*) \n" +
        			"from CONTABIL_RESERVA a\n" +
        			"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO, a.VL_ADJUDICA \n" +
            		"from CONTABIL_RESERVA a\n" +
            		"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                // The event type is still RDO. The booking call below decides that it is a
                // release.
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // baixa a diferença entre o valor adjudicado e o valor reservado
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");
                try {
                    // A failure is logged with the reservation id, under a label that reads as a
                    // commitment id.
                    Contabilizacao2013.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                	}
                    erros = true;
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

    
    
}
