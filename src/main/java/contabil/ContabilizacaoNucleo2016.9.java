package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql;
            if (!inicial) {
                // Monthly (non-initial) mode is limited to especie A or E in the given MES, and
                // leaves out rubricas starting with 92. Those rows are read separately by
                // getSomaRestituicao.
                where_ = where_ + " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                    "P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                    "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                    "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                    where_;
            } else {
                where_ =
                "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, " +
                          "P.MES AS MES, " +
                          "P.TIPO_PREVISAO, " +
                          "P.ID_PREVISAO," +
                          "P.ID_FICHA, " +
                          "F.ID_APLICACAO, " +
                          "R.ID_RECEITA, " +
                          "RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " +
                          " FROM CONTABIL_PREVISAO_RECEITA P\n" +
                           "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                           "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                           "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                           "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                           where_ ;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if(this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked after next() has advanced, so a cancel stops before the
            // current row is processed. The statement is still closed afterwards.
            while(qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                String tipo = qry.getString(1);
                double valor_restituicao = 0.0D;
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);

                if (inicial) {
                    // Initial forecasts are always dated on the first day of the exercise, for
                    // example "01/01/2016".
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    if(qry.getString("DATA") == null) {
                        // When DATA is null, the row is dated on the first day of its MES. For
                        // example, MES 3 in 2016 gives "01/03/2016".
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3))+ "/" + id_exercicio;
                    }else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }

                if((qry.getString(1).charAt(0) == 'I') || (qry.getString(1).charAt(0) == 'E')) {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }
                else
                if(qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                // valor_restituicao is always 0 here, so the posted value equals P.VALOR as
                // stored.
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                // dt_previsao comes from MES for initial rows but from MES_REFERENCIA for monthly
                // rows. The month the entry is posted in can therefore differ from the month it
                // refers to.
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // The rubrica prefix takes precedence over the especie-based event set above: 95
                // or 97 gives PRR, 91 gives RRP and 92 gives PIR. Any other prefix keeps the
                // earlier event. This line runs outside the per-row try, so a null ID_RUBRICA from
                // the left joins, or one shorter than two characters, throws. The outer catch then
                // ends the whole pass instead of logging just that row.
                if(lancto.id_rubrica.substring(0,2).equals("95")
                   || lancto.id_rubrica.substring(0,2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                }
                else
                if(lancto.id_rubrica.substring(0,2).equals("91")) {
                	lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                }
                else
                if(lancto.id_rubrica.substring(0,2).equals("92")) {
                    lancto.tipo_evento = "PIR";
                    lancto.evento = "PIR";
                }
                // A failure here marks the run as having errors and moves on to the next row. The
                // stack trace is always printed, but the log entry is added only when exibirErro
                // is set.
                try {
                    Contabilizacao2016.processarPrevisaoReceita2013(transacao,
                        lancto,
                        tipo,
                        0.0D,
                        qry.getString(1).charAt(0),
                        id_exercicio,
                        id_orgao,
                        Global.gAcesso.getSgbd());
                    
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        this.addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }

            qry.getStatement().close();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds up the 92 rubrica forecasts that share the receita's first eight characters, the same
     * aplicacao and the same month, and returns the sum with its sign flipped. For example, a
     * stored total of -150.00 returns 150.00. id_receita must have at least eight characters. With
     * no matching rows, SUM yields NULL, getDouble reads it as 0 and the result is -0.0.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        
        String sql = "select sum(p.VALOR)\n" +
            "from CONTABIL_PREVISAO_RECEITA p\n" +
            "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
            "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
            "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
            "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
            "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
            "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n" +
            "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
            "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and p.MES = " + mes + "\n" +
            "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
        
            double valor = qry.getDouble(1) * -1D;
            
            return valor;
            
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
    
    /**
     * where is appended directly after "R.ID_ORGAO" with no separator, so it must begin with a
     * space or newline followed by its own WHERE or AND.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Both the entry date and dt_previsao come from the item's DATA. Unlike the RDA
                // passes, estorno and cancellation dates are not used here.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Reservation items are always posted as a positive amount. For example, -80.00
                // posts as 80.00.
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The recurso is the aplicacao's first two characters padded with six zeros. For
                // example, "01100000" becomes "01000000". ID_RECURSO must be non-null and at least
                // two characters long, or the whole pass fails.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                
                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                    
                } catch (Exception e) {
                    // In the reservation passes, both the stack trace and the log entry depend on
                    // exibirErro. The erros flag is set either way and the loop carries on.
                    if (exibirErro) {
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
     * Reversals run in two passes over the same join. The first takes items whose estorno falls in
     * the month. The second takes items without an estorno whose reservation was cancelled in the
     * month. The two filters cannot both match one item, because the first requires DATA_ESTORNO
     * in the month and the second requires it to be null.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where + " and extract(month from i.DATA_ESTORNO) = " + mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The reversal date is chosen in order: the item's estorno date, then the
                // reservation's cancellation date, then its adjudication date.
                if(qry.getDate( 10 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else
                if(qry.getDate( 8 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
        
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }

            qry.getStatement().close();
            
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;

            // The second pass neither resets the progress bar nor raises its maximum, so the
            // counter keeps climbing past the total set for the first query.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                if(qry.getDate( 10 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else
                if(qry.getDate( 8 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
        
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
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
    
}
