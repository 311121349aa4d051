package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ContabilizacaoNucleo2018.ProgressoInterface progressoInterface;

    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        // Sums forecast values of reducing revenue records (REDUTOR = 'S') whose revenue code
        // shares the first 8 characters of id_receita, for one resource, current organ, month and
        // this exercise. id_receita must have at least 8 characters or substring throws.
        String sql = "select sum(p.VALOR)\n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                + "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                + "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "where F.REDUTOR = 'S'\n"
                + "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"
                + "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.MES = " + mes + "\n"
                + "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate query always yields one row; with no matching rows SUM is NULL and
            // getDouble returns 0, so the method returns 0 (negated as -0.0).
            qry.next();
            // Stored reducing values are negative; negating returns the restitution as a positive
            // amount, e.g. a stored -150.0 gives 150.0.
            double valor = qry.getDouble(1) * -1;
            return valor;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Rebooks budget reservation (RDO) items matching the caller's where clause. Each item is
     * booked separately; a failing item sets the erros flag and the loop continues, while a
     * failing query aborts the whole method as a RuntimeException. The mes parameter is not used
     * in the query.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;
            // The statement is created with the flag the code passes wherever a record count is
            // read for the progress bar.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops before the next row; rows already booked stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Column 4 is i.DATA: the entry date and the forecast date are both the item date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Amounts are booked as absolute values, so -200.0 and 200.0 both book 200.0.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource code keeps the first two characters of the application code and
                // pads with six zeros, e.g. "01110000" becomes "01000000". Application codes
                // shorter than 2 characters throw.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebooks reservation annulments (RDA) for month mes in two passes: first items reversed
     * individually in that month, then items with no individual reversal whose whole reservation
     * was cancelled in that month. The data_estorno is null filter in the second pass keeps an
     * item from being booked in both passes.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and extract(month from i.DATA_ESTORNO) = " + mes;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Annulment date precedence: item reversal date (column 10), then reservation
                // cancellation date (column 8), then the accounting or adjudication date (column
                // 9).
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

            }
            qry.getStatement().close();
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;
            // The second pass is not counted in the progress maximum set above, so the bar can run
            // past its maximum.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }

                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebooks original and additional budget commitments (EMO and EOA). The caller's where must be
     * a bare condition, since it is appended after AND.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {
            // DISTINCT removes duplicates produced by the left join on reservations matched by
            // process number; DT_REF is the date of the original EMO commitment with the same
            // number, exercise and organ, used as the forecast date.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);

                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Budget commitments are booked against a ficha of the same exercise being
                // rebooked.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // An empty or null reinforcement flag is treated as "N"; the advance flag below
                // follows the same rule.
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Only an explicit "N" or null counts as no previous availability; any other
                // value, including an empty string, counts as previous availability.
                lancto.disponibilidadeAnterior = (qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N"));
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
                // When the commitment comes from a purchase request tied to a reservation item,
                // that reservation's reference date takes precedence over DT_REF, unless it is
                // null.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }

                try {
                    Contabilizacao2018.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Rebooks extra-budgetary commitments and retentions (EME, EEA, SEE, SEA) via the retention
     * join. The where_ parameter is not used.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {

        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                // This value is overwritten in both branches below.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_aplicacao3 = lancto.id_aplicacao;
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_recurso3 = lancto.id_aplicacao3.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The month is derived from the retention date; a null DT_RETENCAO makes the
                // conversion run before the null check below.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // A retention that originates from a budget commitment takes the ficha, ficha
                // exercise, expense and resource of that origin commitment instead of the extra
                // ficha, while id_recurso3 and id_aplicacao3 keep the extra ficha's resource.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

                    // The helper's second element is the origin application code; it must have at
                    // least two characters.
                    lancto.id_recurso = rec[1].substring(0, 2) + "000000";
                    lancto.id_aplicacao = rec[1];
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                // A missing retention date is logged regardless of exibirErro, and booking is
                // still attempted.
                if (lancto.data == null) {
                    this.addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }
                try {
                    // The same plan record is passed as both plan arguments.
                    Contabilizacao2018.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
