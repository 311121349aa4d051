package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Re-posts the transfer forecasts of one agency and exercise. With inicial it posts the
     * opening kind 'I' entries on 01/01. Otherwise it posts month mes, dated the first of that
     * month.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                String especie = "'A','R', 'I'";
                // In January only kinds 'A' and 'R' are taken. Kind 'I' for month 1 is handled by
                // the initial branch, which reads only MES = 1, so it is not posted twice.
                if (mes == 1) {
                    especie = "'A','R'";
                }
                where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;

            } else {

                // The initial branch replaces the filter rather than extending it. It ignores the
                // mes argument and always reads kind 'I' of month 1.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";

                // This select has more columns than the non-initial one. Only positions 1 to 5 and
                // 7 and the named columns are read, so both selects must keep those at the same
                // places.
                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"
                        + "p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR"
                        + "  FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;

            }

            System.out.println(sql);

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            // The cancel flag is checked before each row. Rows already posted stay inside the
            // caller's transaction.
            while (rs.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // A null ESPECIE is read as 'I' here, but line 98 and line 107 still call methods
                // on column 1 directly, so only a non-null ESPECIE gets through the whole loop.
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);

                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                }else{
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }

                // MES_REFERENCIA of 0 (or SQL NULL, which getInt returns as 0) falls back to MES
                // for the forecast date. Example: MES 3, MES_REFERENCIA 0 and exercise 2021 give
                // 01/3/2021.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // TIPO_TRANSFERE and kind map to an event code. Any pair not listed keeps
                // TIPO_TRANSFERE itself as the event. Column 4 must be non-null, or equals throws
                // and the whole method fails, not just the row.
                if (rs.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (rs.getString(4).equals("PTC") && tipo == 'R') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (rs.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (rs.getString(4).equals("PTE") && tipo == 'R') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else if (rs.getString(4).equals("PRE") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else {
                    lancto.tipo_evento = rs.getString(4);
                    lancto.evento = rs.getString(4);
                }

                lancto.id_lancto = rs.getInt(5);
                lancto.id_aplicacao = rs.getString(7);
                lancto.previsao_especie = rs.getString(1).trim();

                lancto.id_origem = rs.getString("ID_CONCESSOR");
                lancto.id_destino = rs.getString("ID_RECEBEDOR");
                lancto.id_orgao_conta = rs.getString("ID_CONCESSOR");
                lancto.id_orgao_recebedor = rs.getString("ID_RECEBEDOR");

                try {

                    // A failure in one row is logged only when exibirErro is set. It always sets
                    // erros and moves on to the next row, so one bad record does not stop the
                    // batch.
                    Contabilizacao2021.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }

            }

            rs.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts expense fixing. Kind 'I' becomes event FOD and kinds 'A' and 'E' become PAD. The
     * left join keeps forecasts with no matching record in CONTABIL_FICHA_DESPESA; their F columns
     * come back null, so getInt gives 0.
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;

            } else {
                // The initial select has no month filter, so every kind 'I' row of the exercise is
                // posted on 01/01, whatever its MES.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);

                Date dt = qry.getDate("DATA");

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // Outside the initial load, the entry date and the forecast date both come
                    // from P.DATA, not from mes.
                    lancto.data = Util.parseSqlToBrDate(dt);
                }

                if(inicial){
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                }else{
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                lancto.id_exercicio_ficha = qry.getInt(9);
                // The exercise is taken from the joined record, so a forecast with no match gets
                // exercise 0.
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {
                    Contabilizacao2021.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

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

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts revenue forecasts. Kind 'I' uses TIPO_PREVISAO as its event, 'A' uses PAR and 'E'
     * uses PAA. Reducing records override this afterwards: FUNDEB gives PRR, and otherwise a
     * reducer gives PRI.
     */
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\nAND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                // Rows whose top-level revenue code starts with '92' are left out of monthly
                // postings only. The initial branch does not filter them.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92'"
                        + " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;

            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                // This stays 0, so the posted value is always the raw VALOR. getSomaRestituicao is
                // never called here.
                double valor_restituicao = 0.0;

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else if (qry.getString("DATA") == null) {
                    lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                }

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

                // REDUTOR must be non-null. Unlike REDUTOR_FUNDEB it has no null guard, so a
                // forecast with no matching record throws out of the whole method.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    // For monthly postings the forecast date uses MES_REFERENCIA only. A value of
                    // 0 yields month "00", whatever Util.parseBrStrToDate makes of it.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                try {
                    Contabilizacao2021.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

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
     * Sums the reducing revenue forecasts for the first 8 characters of id_receita, the given
     * recurso and month, and returns the negated sum. Example: a sum of 150.0 returns -150.0.
     * id_receita needs at least 8 characters. The agency comes from Global.Orgao and the exercise
     * from the field, not from parameters. SUM over no rows is SQL NULL, which getDouble returns
     * as 0, giving -0.0.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {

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
            qry.next();
            double valor = qry.getDouble(1) * -1;
            return valor;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Posts RDO reservation items. The where argument is appended after the last join condition,
     * so it must start with a space and a keyword such as AND or WHERE.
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

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";

                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Negative item values are posted as positive amounts.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps the first two characters of the application code and fills the rest with
                // zeros. Example: "01100000" becomes "01000000". ID_RECURSO must have at least 2
                // characters.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2021.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    // Unlike the other loops, the stack trace is printed only when exibirErro is
                    // set.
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
