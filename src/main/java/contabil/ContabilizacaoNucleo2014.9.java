package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Posts retentions of the extra-commitment types EME, EEA, SEE and SEA. The first pass,
     * filtered by where, posts every retention row through escriturarRetencao. The second pass,
     * filtered by where_, posts budget-ficha retentions with no originating extra commitment
     * through escriturarRetencaoOrcamentaria. Both where and where_ must be non-empty SQL
     * conditions, because each is appended after an AND.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The progress maximum comes only from the first query's count. Rows from the second
            // pass keep incrementing past that maximum.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            // The statement is closed once the count has been read. The variable is then reused
            // for the row query, which holds its own statement.
            qry.getStatement().close();
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, "
                    + "fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Cancelling stops between rows. Rows already posted remain in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The amount is posted as an absolute value, so -150.00 and 150.00 both post
                // 150.00.
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // An empty or null flag defaults to "N". The same rule applies to adiantamento,
                // read from column 9.
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                // This is overwritten in both branches below. Here getInt returns 0 when
                // ID_ORIGEM_EXTRA is null.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Only the first two characters of the application code are kept and padded with
                // six zeros to form the resource code, e.g. "01110000" becomes "01000000". A null
                // or one-character ID_RECURSO throws here, outside the per-row catch, and aborts
                // the whole method as a RuntimeException.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // This parses lancto.data before the null check below, so a missing retention date
                // may fail here rather than being reported by that check.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                
                // When the extra commitment originates from a budget commitment, the ficha, its
                // exercise, the expense and the resource are replaced by those of the originating
                // commitment. The values set above are then only the fallback used by the else
                // branch.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha  = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    String rec[] = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // The same two-character resource rule as above, applied to the second element
                    // returned for the originating commitment. That lookup must return at least
                    // two entries whose second has two or more characters.
                    lancto.id_recurso = rec[1].substring(0,2) + "000000";
                    lancto.id_aplicacao = rec[1];
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                // A missing date is logged as critical, but posting of the row is still attempted.
                if (lancto.data == null)
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                
                try {
                    Contabilizacao2014.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            // Retenções em fichas orçamentárias sem empenho extra de origem
            where = " WHERE a.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') \n"
                    + "and r.tipo_ficha = 'O' and a.id_origem_extra is null\n"
                    + "and " + where_;
            sql = "select distinct a.ID_REGEMPENHO, a.TIPO_DESPESA, a.ID_EXTRA, a.DATA, a.VALOR, a.REFORCO, "
                    + "fh.ID_RECURSO, a.ID_FORNECEDOR, a.ADIANTAMENTO, a.ID_CONVENIO, a.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // Rows in this pass have a null ID_ORIGEM_EXTRA, so the origin fields read above
                // are overwritten with the commitment's own ids.
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Only the last statement is closed here. The first-pass row statement is not closed
            // explicitly.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts the write-off of pre-commitments (event RDO) for reservations whose reserved and
     * adjudicated amounts differ.
     */
    private void recontabilizarEPA(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE a.VALOR <> a.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO, a.VL_ADJUDICA \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The value posted is the adjudicated amount minus the reserved amount, with no
                // sign normalisation, e.g. VL_ADJUDICA 800 and VALOR 1000 give -200. The WHERE
                // clause already excludes rows where the two are equal, so the result is never
                // zero.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");

                try {
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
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
    /**
     * Same as recontabilizarEPA, but for itemised reservations: one row per item, with the ficha
     * taken from the item.
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, I.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, a.VL_ADJUDICA \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Column 5 here is the item value I.VALOR, while column 8 is the header's
                // VL_ADJUDICA, so each item is charged against the whole reservation's adjudicated
                // amount. The filter compares I.VALOR with I.VL_ADJUDICA instead.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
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
    /**
     * Posts transfers to education (event TRE) from the descendial transfer table. The count query
     * does not join the revenue ficha and revenue tables, so the progress maximum can differ from
     * the rows actually read.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
                lancto.tipo_evento = "TRE";
                lancto.evento = "TRE";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The posting date is the bank transfer's date. The descendial entry date is kept
                // separately as the forecast date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.dt_previsao = qry.getDate("DT_LANCTO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
                // The source account is used as the entry's account, in the source body's organ.
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // Both bank plan ids are resolved for the exercise being processed, not the
                // ficha's exercise.
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                try {
                    Contabilizacao2014.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
