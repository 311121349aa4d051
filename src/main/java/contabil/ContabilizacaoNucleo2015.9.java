package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Rebuilds the 2015 ledger entries for reservations (RDO/RDA), budget empenhos (EMO/EOA) and extra
 * empenhos. Each method reads source rows and hands them one by one to Contabilizacao2015. Per-row
 * failures are gathered in erros, while query failures escape as RuntimeException.
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    /**
     * Read between rows by every loop. Once set, each loop stops before its next row.
     */
    private boolean cancelado;
    /**
     * Set by any row that fails to post. Nothing in this class clears it.
     */
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Sums the monthly forecast values of revenue entries whose grandparent revenue code starts
     * with '92' and whose first eight characters match the first eight of id_receita, for one
     * resource, the current organ, month and exercise. id_receita must have at least eight
     * characters. That substring is built before the try block, so a shorter value throws
     * StringIndexOutOfBoundsException unwrapped.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        String sql = "select sum(p.VALOR)\n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                + "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                + "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n"
                + "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"
                + "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.MES = " + mes + "\n"
                + "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The SQL sum is negated, so stored negative values come back positive. When no row
            // matches, sum yields NULL, getDouble reads it as 0, and the result is zero.
            double valor = qry.getDouble(1) * (-1);
            return valor;
        } catch (Exception exception) {  
            throw new RuntimeException(exception);
        }

    } 

    /**
     * Posts every reservation item matched by the caller's condition as an RDO event dated on the
     * item date. The where string must begin with its own keyword, because it is appended right
     * after the join clause.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between rows. The row being posted always finishes, and
            // the statement is still closed afterwards.
            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // For RDO the forecast date is the item date itself.
                lancto.dt_previsao = qry.getDate(4);
                // Posted values are always positive, whatever sign is stored, e.g. -150.0 becomes
                // 150.0. The same rule applies in every loop of this class.
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;

                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the first two digits of the application followed by six zeros,
                // e.g. "01110000" gives "01000000". ID_RECURSO must be non-null and at least two
                // characters long. Otherwise this line throws outside the per-row try, and the
                // whole run aborts wrapped in RuntimeException.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts RDA events for the given month in two passes, so both reversed items and cancelled
     * reservations are covered.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and (r.DT_CANCELAMENTO is null or extract(month from R.DT_CANCELAMENTO) =  extract(month from i.DATA_ESTORNO) ) and extract(month from i.DATA_ESTORNO) = " + mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");

                // Entry date priority: item reversal date (column 10), then reservation
                // cancellation date (column 8), then adjudication date (column 9). In the first
                // pass column 10 is never null, because of the month filter on DATA_ESTORNO.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }

                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }
                

            } 
            qry.getStatement().close();

            // Second pass: reservations cancelled within the month whose items were never
            // reversed. The two passes cover disjoint rows, so no item is posted twice as RDA. The
            // progress maximum was set from the first pass only, so this pass keeps counting past
            // it.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and i.data_estorno is null  and r.DT_CANCELAMENTO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");

                // Same date priority as the first pass. Here column 10 is always null, so the
                // cancellation date is used.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }

                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;

                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Re-posts original and annulled budget empenhos matched by the caller's condition.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {

            // distinct is needed because the left joins to reservations, purchases and
            // requisitions can repeat an empenho row. DT_REF is the date of the original EMO with
            // the same ID_EMPENHO, so for an EOA it points back to its source empenho.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n"
                    + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n"
                    + "left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n"
                    + "left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A null or empty REFORCO or ADIANTAMENTO is treated as "N".
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                

                // When the empenho traces back to a requisition item, that reservation's reference
                // date replaces DT_REF. DT_REF is kept if the lookup returns null. getInt yields 0
                // for a null column, so empenhos without a requisition skip this step.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }
                

                try {

                    Contabilizacao2015.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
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
     * Re-posts retention-based extra empenhos as retentions. Those tied to a budget empenho are
     * redirected to its ficha and resource.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {

        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        int[] out;

        try {

            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                // This provisional value is overwritten below in both branches of the
                // ID_ORIGEM_EXTRA test.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The month is derived from the retention date and passed to escriturarRetencao.
                // It is computed before the null-date check below.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // An extra empenho that originates from a budget empenho is posted against the
                // origin: the ficha, the ficha's exercise and the expense come from the origin's
                // budget ficha. The resource comes from rec[1], which must hold at least two
                // characters.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {

                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";

                    out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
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
                
                // A missing retention date is logged whatever exibirErro says, but posting is
                // still attempted.
                if (lancto.data == null) {
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }

                try {
                    // The same plan account is given as both account arguments.
                    Contabilizacao2015.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
