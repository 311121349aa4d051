package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"        
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            // The cancel flag is checked before each row, so a cancellation stops after the
            // current entry and leaves the earlier entries already posted on this connection.
            while (rs.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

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
                // Only the first two characters of the application code are kept, padded with six
                // zeros: "010201" becomes "01000000". A null or one-character ID_RECURSO throws
                // here, outside the inner try, so it aborts the whole pass instead of logging one
                // record.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;

                try {
                    Contabilizacao2018.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    // A failed entry only raises the flag and the loop moves on; the log entry is
                    // written only when exibirErro is set, so a run can end with erros true and
                    // nothing logged.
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

    private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            // The select body is empty, so only " where ..." is sent; the loop builds no entry
            // from the rows.
            String sql = "" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            while (rs.next() && !cancelado) {
                new Contabilizacao2018.LanctoEscriturar();

            }
        } catch (Exception e) {
           throw new RuntimeException(e);
        }
    }

    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // negative values are posted as QDD, the others as QDA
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
                // Same derivation as for CRE: the first two characters plus "000000". A null or
                // short ID_APLICACAO ends the whole loop through the outer catch.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;

                try {
                    Contabilizacao2018.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    // A failure here is recorded only in the flag unless exibirErro is set, and
                    // the next record is still processed.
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
    
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = "
                + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                String especie = "'A','R', 'I'";
                // In January the initial species 'I' is left out of the monthly pass; it is posted
                // by the inicial branch, which reads only MES = 1.
                if (mes == 1) {
                    especie = "'A','R'";
                }
                where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                // The inicial branch replaces the filter outright instead of appending to it, so
                // the mes argument is not used.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                // A null species counts as 'I' here, but the trim below and the charAt passed to
                // processarTransferencia2013 still dereference it and throw for that row.
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);

                lancto.valor = rs.getDouble(2);
                if ((inicial)) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded, so March gives "01/3/2018"; the receipt and
                    // expense passes pad it to "03".
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }
                
                // A zero MES_REFERENCIA, which getInt also returns for null, falls back to the
                // posting month, so the reference date is never month 0.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // maps the transfer type and species to the accounting event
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
                    Contabilizacao2018.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    // Progress moves only after a successful post; a failed row leaves the bar
                    // short of its maximum.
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
            // Only these three passes close their statement after the loop; an exception before
            // this line skips the close.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = "
                + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly runs take species 'A' and 'E', while the inicial branch takes only 'I'.
                // The mes argument limits only the monthly query.
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "and P.ID_EXERCICIO = " + id_exercicio;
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                // A null ESPECIE throws here, outside the inner try, and the outer catch turns it
                // into a RuntimeException that ends the pass.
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
                    // For monthly rows the previsão date is the stored DATA itself, whereas the
                    // inicial path builds day 1 of MES.
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                // Initial species 'I' is posted as FOD, and every other species that passed the
                // filter ('A' or 'E') as PAD.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // The exercise comes from the joined ficha. Because of the LEFT JOIN, a missing
                // ficha makes getInt return 0 here and in id_ficha instead of failing.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {
                    Contabilizacao2018.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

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
    
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND P.ID_EXERCICIO = "
                + id_exercicio;

        try {
            String sql;
            if (!inicial) {
                // The account two levels above the ficha's receipt (RU) is filtered out when its
                // code starts with "92". Rows without that chain give a null there and are also
                // dropped by the comparison.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM "
                        + "CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "and P.ID_EXERCICIO = " + id_exercicio;
                // The inicial query selects no DATA column. That works only because the date is
                // built from id_exercicio and DATA is read only in the monthly branch.
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM "
                        + "CONTABIL_PREVISAO_RECEITA P\n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                double valor_restituicao = 0;

                if ((inicial)) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // If a monthly row has no DATA, the first day of its MES is used; 3 becomes
                    // "01/03/2018" with the exercise 2018.
                    if (qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                    } else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }

                // 'I' and 'E' use the row's TIPO_PREVISAO as the event, 'A' uses PAR. Any other
                // species leaves the event unset, though the filters admit only these three.
                if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                lancto.fichaReceitaRedutora = "S".equals(qry.getString("REDUTOR"));
                // A null REDUTOR_FUNDEB is treated as "not reducing", the same as the "S".equals
                // test gives for REDUTOR.
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                // valor_restituicao is always 0 here, so the posted value is the previsão value
                // unchanged.
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    // A zero or null MES_REFERENCIA becomes month "00" here; there is no fallback
                    // to MES like the transfer pass has.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // reducing revenue records override the event
                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                try {
                    Contabilizacao2018.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

}
