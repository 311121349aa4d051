package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarFIX(EddyConnection transacao, final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        //busca as pré-contabilizações realizadas pela fixação da despesa
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            // Monthly runs take only additions ('A') and reductions ('E') of the given month.
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" +
                        "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
                        "CONTABIL_PREVISAO_DESPESA P\n" +
                        "\n" +
                        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
                        "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            } else {
                // The initial run replaces the whole filter instead of appending, so it takes only
                // espécie 'I' rows and ignores the month.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" +
                        "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
                        "CONTABIL_PREVISAO_DESPESA P\n" +
                        "\n" +
                        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
                        "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops the loop between rows; entries already processed stay written on
            // the transaction.
            while (qry.next() && !cancelado) {

                //processa os lançamentos
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                // Initial fixation entries are always dated 1 January of the exercise, whatever
                // date is stored.
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                // Initial fixation uses event FOD; every other espécie uses PAD.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both exercise fields come from the ficha row (column 9). With no matching ficha
                // the left join gives null and getInt returns 0.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                //pré-contabiliza
                try {
                    Contabilizacao2020.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Reached only when the loop finishes; if an exception escapes, the statement is not
            // closed here.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarPrevisaoReceita(EddyConnection transacao, final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly runs leave out receitas whose rubrica code starts with "92".
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                        "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                        "P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB " +
                        "FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\nleft join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                //Localizar Lançamentos Previsão de Receita Iniciais (ESPÉCIE = I)
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                        "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                        "P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB " +
                        "FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\nleft join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE" +
                        "\nleft join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                //processa os lançamentos
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);

                // valor_restituicao stays 0 here, so the amount entered is the raw forecast value.
                double valor_restituicao = 0;

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // When the forecast has no date, the first day of its month is used, e.g. MES
                    // 3 in 2020 gives "01/03/2020".
                    if (qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                    } else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }

                //Tipo de Evento de acordo com as espécies
                if (qry.getString(1).charAt(0) == 'I') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                } else if (qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = "PAA";
                    lancto.evento = "PAA";
                }

                // REDUTOR is read without a null check, unlike REDUTOR_FUNDEB below; a forecast
                // whose ficha has no matching row (left join) makes equals throw and aborts the
                // whole run.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ?
                        qry.getString("REDUTOR_FUNDEB").equals("S") : false;

                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                // Initial forecasts are dated by MES, later ones by MES_REFERENCIA, so an addition
                // entered in May that refers to March is dated 01/03.
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // The FUNDEB reducer takes precedence over the plain reducer, and both override
                // the event chosen from the espécie above.
                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                //pré-contabilização
                try {
                    Contabilizacao2020.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Sums reducing forecasts for the same receita prefix, aplicação and month of the current
     * órgão. It uses the id_exercicio field, not a parameter.
     */
    private double getSomaRestituicao(EddyConnection transacao, final String id_receita, final String id_recurso, final int mes) {
        double valor;
        String sql = "select sum(p.VALOR)\n" +
                "from CONTABIL_PREVISAO_RECEITA p\n" +
                "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                "where F.REDUTOR = 'S'\n" +
                "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n" +
                "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and p.MES = " + mes + "\n" +
                "and p.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            valor = qry.getDouble(1);
            // The restitution sum is returned negated, so a reducing total of 300.00 comes back as
            // -300.00. An empty match makes SUM null, which getDouble reads as 0.
            valor = valor * -1;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return valor;
    }

    /**
     * The caller's where clause is appended right after the join condition, so it must start with
     * a space and "where" (or "and"), and must not carry its own ORDER BY before further text.
     * id_mes is not used by this method.
     */
    private void recontabilizarRDO2(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio, final int id_mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Reservation entries always carry a positive amount; a stored -150.00 is entered
                // as 150.00, with the event code deciding the direction.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource code keeps the first two characters of the aplicação and pads with six
                // zeros, e.g. "01110000" becomes "01000000". An aplicação shorter than two
                // characters or null makes this line throw, and the outer catch turns that into a
                // RuntimeException that stops the whole loop.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // Unlike the forecast methods, the stack trace is printed only when exibirErro
                    // is set.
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
     * Reversal entries come from two queries: items whose estorno falls in id_mes, then
     * reservations cancelled in id_mes. The same where clause from the caller must suit both,
     * since a month filter is appended after it.
     */
    private void recontabilizarRDA2(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio, final int id_mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and extract(month from i.DATA_ESTORNO) = " + id_mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Reversal date is chosen from the item's estorno date (column 10) first, then the
                // reservation's cancellation date (column 8), then the contabilization date, which
                // falls back to the adjudication date (column 9). Only the last one can come from
                // R.DT_ADJUDICA, so a row with all three null passes a null date to
                // parseSqlToBrDate.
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
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            // Second pass: reservations cancelled in this month whose item has no estorno date.
            // The "data_estorno is null" filter keeps rows already picked up by the first query
            // from being entered twice when both dates fall in the same month.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + id_mes;
            // This statement is created without the flag used above and the progress maximum is
            // not reset, so the progress bar counts only the first query's rows.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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
}
