package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro = false;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String sql = "";
        String sql_count = "";
        String where_ = "";

        where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            if (!inicial) {
                // Non-initial run takes only 'A' and 'E' previsions of the given month and leaves
                // out rubrics starting with '92'; the count query must use the same filter or the
                // progress maximum will not match the rows processed.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql_count = "SELECT count(1)\n"
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                // Initial run replaces the whole filter rather than extending it: only 'I'
                // previsions of the exercise, any month, with no rubric exclusion.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql_count = "SELECT count(1)\n"
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and \n"
                        + "F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            // The count only sizes the progress bar; the statement is closed before the main query
            // opens.
            ResultSet qry_ = transacao.createEddyStatement().executeQuery(sql_count);
            qry_.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry_.getInt(1));
            }
            qry_.getStatement().close();

            
            if (!inicial) {
                // The filter is appended again here, so the SELECT runs with the rubric, especie
                // and month conditions duplicated; the result set matches the count query but
                // edits to one copy must be made to both.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, "
                        + "F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA "
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;

            } else {
                // Rebuilt the same way as for the count query so both queries select the same
                // rows.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, "
                        + "F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "
                        + " FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            qry_ = transacao.createEddyStatement().executeQuery(sql);
            // Cancellation is checked before each row, so rows already escriturated in this
            // transaction stay written when the loop stops early.
            while (qry_.next() && !cancelado) {

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                String tipo = qry_.getString(1);
                lancto.id_receita = qry_.getString("ID_RECEITA");
                lancto.id_aplicacao = qry_.getString(7);
                double valor_restituicao = 0;

                if (inicial == true) {
                    // Initial previsions are always dated on the first day of the exercise,
                    // whatever their MES.
                    lancto.data = "01/01/" + id_exercicio;                
                } else {

                    // Without a DATA the entry falls back to the first day of MES, e.g. MES 3 in
                    // 2014 gives "01/03/2014".
                    if(qry_.getString("DATA") == null){
                        lancto.data = "01/" + Util.formatar("00", Integer.valueOf(qry_.getInt(3))) + "/" + id_exercicio;
                    }
                    else{
                        lancto.data = Util.parseSqlToBrDate(qry_.getString("DATA"));
                    }

                }


                // The first character of ESPECIE decides the event: 'I' and 'E' take TIPO_PREVISAO
                // as the event, 'A' becomes PAR; any other value leaves the event unset here.
                if ((qry_.getString(1).charAt(0) == 'I') || (qry_.getString(1).charAt(0) == 'E')) {
                    lancto.tipo_evento = qry_.getString(4);
                    lancto.evento = qry_.getString(4);

                } else if (qry_.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }

                // valor_restituicao is always 0 in this method, so the value is the prevision
                // value unchanged.
                lancto.valor = qry_.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry_.getInt(5);
                lancto.id_ficha = qry_.getInt(6);
                lancto.previsao_especie = qry_.getString(1).trim();
                lancto.id_rubrica = qry_.getString("ID_RUBRICA");
                // Initial rows take their prevision month from MES, the others from
                // MES_REFERENCIA; both are turned into the first day of that month of the
                // exercise.
                if (inicial) {                                      
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry_.getInt("MES"))) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry_.getInt("MES_REFERENCIA"))) + "/" + id_exercicio);
                }

                // The rubric prefix overrides the event chosen from ESPECIE. This needs a non-null
                // ID_RUBRICA of at least two characters; the left joins can yield null, which
                // throws and aborts the whole method through the outer catch.
                if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.id_rubrica.substring(0, 2).equals("91")) {
                    lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                } else if (lancto.id_rubrica.substring(0, 2).equals("92")) {
                    lancto.tipo_evento = "PRS";
                    lancto.evento = "PRS";
                }

                // A failure in one prevision is recorded and the loop goes on, so one bad row does
                // not stop the rest; callers learn of it only through the erros flag.
                try {
                    Contabilizacao2014.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry_.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
            qry_.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums '92' previsions that share the first eight characters of the receita code, the same
     * aplicacao and month, and returns the sum negated, so a total of 150.00 comes back as
     * -150.00. id_receita must have at least eight characters. SUM over no rows is SQL null, which
     * getDouble reads as 0, giving 0 back.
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
            double valor = qry.getDouble(1);
            valor = valor * -1;
            return valor;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * The caller's where must be a bare condition; it is joined with AND after the filter that
     * keeps only reservations whose OUTROS is 'N' or null.
     */
    private void recontabilizarRDO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
        try {
            String sql = "select count(*) from CONTABIL_RESERVA a \n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Negative values are stored as their absolute value, e.g. -80.00 becomes 80.00;
                // the sign is not passed on to escriturarReserva.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps the first two characters of the aplicacao and pads with six zeros, e.g.
                // "01110000" gives "01000000". Needs an aplicacao of at least two characters.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_processo = qry.getString("ID_PROCESSO");

                try {
                    Contabilizacao2014.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Here where is appended as given, so it must start with its own WHERE keyword and leading
     * space. Each item of a reservation is escriturated as its own entry carrying the reservation
     * id.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select COUNT(*) \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {

                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_processo = qry.getString("PROCESSO");

                // em dezembro, reserva sem cancelamento ou sem adjudicação
                if (mes == 12 && (qry.getDate(8) == null || qry.getDate(9) == null)) {
                    lancto.material = true;
                }

                try {
                    Contabilizacao2014.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Restricts to EMO and EOA empenhos; the caller's where is joined with AND and must be a bare
     * condition.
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

            // The count query has none of the joins and DISTINCT below, so its total may differ
            // from the rows processed. DT_REF is the date of the EMO with the same ID_EMPENHO; if
            // more than one such row exists the subquery fails.
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n"
                    + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO "
                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is taken from the argument, unlike the reservation methods,
                // which read it from the row.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // Missing or empty reforco and adiantamento flags default to "N".
                lancto.reforco = qry.getString(6) == null || qry.getString(6).equals("") ? "N" : qry.getString(6);
                lancto.adiantamento = qry.getString(9) == null || qry.getString(9).equals("") ? "N" : qry.getString(9);
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                // For an EOA this carries the date of its originating EMO, so its month can be
                // told apart from the reinforcement's own date.
                lancto.dt_previsao = qry.getDate("DT_REF");//desta forma poderemos saber qual foi o mes do EMO

                try {
                    Contabilizacao2014.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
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
}
