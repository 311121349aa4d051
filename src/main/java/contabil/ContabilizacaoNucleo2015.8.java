package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2015;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Rebuilds the accounting entries for transfer forecasts, revenue forecasts, expense fixing and
 * credits, one query row at a time, inside the caller's transaction. A failure on one row is
 * logged when exibirErro is set and raises erros, and the run goes on. A failure in the query or
 * in reading a row ends the whole method with a RuntimeException.
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * With inicial set, only species 'I' rows of the year are read and every entry is dated 01/01
     * of the year. Otherwise only 'A' and 'E' rows of the given month are read and each is dated
     * the first day of its MES.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {

            String sql;

            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and P.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA"
                        + " from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;
            } else {
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            // Progress is reset before each phase, so every method reports its own count from
            // zero.
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is the number of rows returned by this query.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Setting cancelado stops the loop before the next row, while keeping the entries
            // already written. The statement is still closed after the loop.
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // A null ESPECIE counts as 'I' here, but the trim and charAt calls further down
                // read column 1 again without this fallback.
                char tipo = qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded, so MES 3 in 2015 gives "01/3/2015".
                    lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;
                }
                // getInt returns 0 for both a zero and a SQL null, so either one falls back to
                // MES. For example, MES 5 with MES_REFERENCIA 0 gives 01/5 of the year, and
                // MES_REFERENCIA 7 gives 01/7.
                if (qry.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // Only PTC and PTR combined with species A or E map to the four-letter codes
                // below. Any other type, including PTC or PTR with species 'I', passes
                // TIPO_TRANSFERE through as the event. A null TIPO_TRANSFERE throws here, outside
                // the per-row try, and ends the run.
                if (qry.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (qry.getString(4).equals("PTC") && tipo == 'E') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (qry.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (qry.getString(4).equals("PTR") && tipo == 'E') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    Contabilizacao2015.processarTransferencia2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        // Progress only advances on success, so after failed rows the bar stops
                        // short of its maximum.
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
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same split between inicial and monthly as the transfer forecasts. Here the receita is
     * reached by climbing the CONTABIL_RECEITA parent chain twice, and that grandparent supplies
     * ID_RUBRICA.
     */
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Rubrics starting with '92' are left out only in the monthly pass. The PRS branch
                // below can therefore only be reached on the inicial pass.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = ""
                        + "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = ""
                        + "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "
                        + " FROM CONTABIL_PREVISAO_RECEITA P\n"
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
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                // This stays 0, so valor is always the row's VALOR.
                double valor_restituicao = 0;
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // A null DATA falls back to the first day of MES, zero-padded. For example,
                    // MES 3 in 2015 gives "01/03/2015".
                    if (qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                    } else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }
                // 'I' and 'E' use TIPO_PREVISAO as the event and 'A' uses PAR. Any other species
                // leaves the event unset, unless the rubric check below assigns one.
                if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                if (inicial) {
                    // The inicial pass takes the forecast month from MES, and the monthly pass
                    // takes it from MES_REFERENCIA with no fallback. A zero there yields month
                    // "00".
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }
                // The rubric prefix overrides the event chosen above: 95 or 97 gives PRR, 91 gives
                // RRP, 92 gives PRS. A null or one-character ID_RUBRICA, which is possible through
                // the left joins, throws outside the per-row try and aborts the run.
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
                try {
                    Contabilizacao2015.processarPrevisaoReceita2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
     * Expense fixing. Species 'I' becomes event FOD and every other species becomes PAD. In the
     * monthly pass both the entry date and the forecast date come from the row's DATA.
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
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
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // A null ESPECIE throws here and ends the run.
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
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
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // The exercise comes from the joined ficha. When no ficha matches, the left join
                // gives null, which getInt reads as 0.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    Contabilizacao2015.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
     * The where argument is a bare condition, and the WHERE keyword is added here. It must already
     * restrict the rows by organ and exercise, because the query adds no such filter itself.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " where " + where;
        try {
            String sql = ""
                    + "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The recurso is the first two characters of the ficha's application followed by
                // six zeros. For example, "01100000" becomes "01000000". The application must be
                // at least two characters long, or this throws outside the per-row try.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                if (rs.getDouble("VALOR") == -2523960.0) {
                    System.out.println("");
                }
                try {
                    // Unlike the forecast methods, progress below advances whether or not the
                    // entry succeeded. The stack trace is printed only when exibirErro is set.
                    Contabilizacao2015.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same query and fields as recontabilizarCRE. The event is chosen by the sign of the value
     * instead of being fixed as CRE.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {

            String sql = ""
                    + "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // A negative value gives QDD, and zero or a positive value gives QDA.
                if (lancto.valor < 0) {
                    lancto.tipo_evento = "QDD";
                    lancto.evento = "QDD";
                } else {
                    lancto.tipo_evento = "QDA";
                    lancto.evento = "QDA";
                }
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao2015.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
