package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.util.Date;

// Routines that rebuild accounting entries for credits, previsions of transfers
// and fixed expenses, reading their rows from the database and posting each one.
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Reposts every additional credit matched by the given condition as a CRE entry. The where
     * argument must be a bare condition without the WHERE keyword, because it is prefixed here.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql
                    = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set once from the record count, before iteration. Progress then
                // counts up one per row.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            // Cancellation is checked before each row. Rows already posted stay posted when the
            // loop stops early.
            while (rs.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                // The resource keeps the first two characters of the application and pads them
                // with six zeros. For example, "01100000" becomes "01000000". A null or
                // one-character application throws here, outside the per-row catch, so the whole
                // run stops.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
               if(lancto.valor == -2523960){
                System.out.println("");
                }
                try {
                    Contabilizacao2017.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    // The error flag is set even when exibirErro is false. Only the logging and
                    // stack trace depend on that setting.
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            // Any failure outside the per-row catch (query, column read, resource prefix) aborts
            // the whole method.
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql
                    = ""
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            while (rs.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same query as CRE. The event depends on the sign of the value instead of being fixed.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql
                    = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // A negative value is a reduction (QDD). Zero or positive is an addition (QDA).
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
                    Contabilizacao2017.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    /**
     * Reposts transfer previsions for one body and exercise. With inicial, it takes only the
     * initial ('I') rows for the whole year. Otherwise, it takes additions and reductions for one
     * month.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly mode keeps only species A and R of the given month. Rows with zero value
                // are excluded in both modes.
                where_ += " and p.ESPECIE in ('A','R') and P.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                // This replaces the filter entirely, so no month restriction applies. The SQL
                // returns the literal 'I' as species.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"
                        + "p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
                        + where_;
            }
            System.out.println(sql);
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded here. For example, March 2017 gives
                    // "01/3/2017".
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }
                // JDBC getInt returns 0 for a SQL NULL, so a missing reference month also falls
                // back to MES.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // The transfer type combined with the species picks the event. PTC+A gives PCA,
                // PCE+R gives PCE, PTR+A and PRE+A give PRA, and PTE+R gives PRE. Any other
                // combination passes the type through as the event.
                if (rs.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (rs.getString(4).equals("PCE") && tipo == 'R') {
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
                try {
                    // The species is passed both as tipo and as its first character again.
                    Contabilizacao2017.processarTransferencia2013(transacao, lancto, tipo, 0d, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    // Here progress advances only after a successful posting, so failed rows leave
                    // the bar short of its maximum.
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
            // The statement is closed only when the loop finishes without an uncaught exception.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reposts expense previsions (fixação). Initial rows become FOD entries dated January 1st.
     * Monthly A and E rows become PAD entries on their own date.
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly mode keeps only species A and E of the given month.
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                // The LEFT JOIN keeps previsions without a matching ficha. For those rows, getInt
                // on the ficha columns reads 0 and the application reads null.
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + where_;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                if (inicial) {
                    // The month is zero-padded. For example, MES 3 in 2017 gives "01/03/2017".
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                // Only species 'I' yields FOD. Every other species yields PAD.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // The exercise comes from the ficha row, not from the id_exercicio argument. It is
                // therefore 0 when no ficha matched.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    // As with transfers, progress moves only on success. Failures set the error
                    // flag and are logged only when exibirErro is true.
                    Contabilizacao2017.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
}
