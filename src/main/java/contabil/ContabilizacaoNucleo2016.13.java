package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * Recontabilizes payments of restos a pagar and variations, reading each source row and passing a
 * LanctoEscriturar to Contabilizacao2016; a row that fails is logged and flagged in erros while
 * the loop moves on to the next row.
 */
public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo{

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * ***************************************************************PGR********
     * recontabilizar pagamentos
     * *********************************************************************
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            // The statement is created with true so that getQuantidadeRegistros can count the rows
            // for the progress bar before the loop reads them.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // cancelado is tested on every row, so a cancel stops before the next row; rows
            // already escriturated stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // The liquidations of the same empenho are read in ID_LIQUIDACAO order, so only
                // the first liquidation supplies the application account, date and rubrica below.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + "order by l.ID_LIQUIDACAO asc";
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                // Any ANULACAO value other than "S" or "A" counts as a normal payment (PGR); those
                // two mark an annulment (PRA). A null ANULACAO throws here and aborts the whole
                // run through the outer catch.
                if (!qry.getString("ANULACAO").equals("S") && !qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PGR";
                } else {
                    lancto.tipo_evento = "PRA";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                // The liquidation date goes into dt_previsao only when it falls on a different day
                // than the payment; otherwise the payment date is used.
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));
                if (data_liquidacao != null && !Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"));
                // tipo_evento is always PGR or PRA at this point, so a processed empenho is always
                // checked again with naoProcessadoLiquidar, and that result decides between PGR
                // and PRN.
                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }
                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
                }
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The source keeps the first two characters of ID_RECURSO and pads with seven
                // zeros, e.g. "0110000000" becomes "010000000". A value shorter than two
                // characters throws and ends the run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                if (qry_l.next()) {
                    // For exercises up to 2013 the application comes from the liquidation's
                    // contrapartida; later ones look up the resto account for the despesa in
                    // Global.exercicio.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        // -1 means no resto account was found. The payment is logged as critical
                        // and skipped, and continue also skips closing qry_l and advancing the
                        // progress bar.
                        if (lancto.aplicacao_liquidacao == -1) {
                            this.addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"),
                                    "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    // A payment whose empenho has no liquidation is still escriturated, with no
                    // liquidation application, date or rubrica.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                try {
                    // The exception is caught per payment, so one failing row is logged only when
                    // exibirErro is set, but erros is always raised.
                    Contabilizacao2016.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        this.addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto,
                                TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            // Query or read failures outside the per-row handling are rethrown unchecked, which
            // stops the whole recontabilization.
            throw new RuntimeException(e);
        }
    }

    /**
     * ************************************************************VAR************
     * recontabilizar variação
     * **************************************************************************
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            // Every column is resolved by coalesce: first from the variation itself, then from an
            // EMR empenho of an earlier exercise (E), then from an EMO empenho (EO), and for
            // recurso from the variation's bank account.
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
                    + "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                    + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
                    + "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n"
                    + "\n"
                    + "FROM CONTABIL_VARIACAO A\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio + "\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + "\n"
                    + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                try {
                    Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_VARIACAO");
                    lancto.id_orgao = id_orgao;
                    lancto.tipo_evento = "VAR";
                    lancto.evento = "VAR";
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    // When the event is an estorno (any non-null value other than "N"), the two
                    // reference dates swap between dt_previsao and dt_previsao2.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }
                    if (qry.getString("ID_DESPESA") != null) {
                        // Only the first eight characters of the despesa code are kept; a shorter
                        // code would throw and be logged as a failed row.
                        lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
                    }
                    if (lancto.id_receita != null) {
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }
                    // A recurso set on the variation (or its account) wins and is reduced to its
                    // two-character source plus seven zeros; otherwise the empenho's ficha values
                    // are used unchanged.
                    if (qry.getString("ID_APLICA_VAR") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    } else {
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }
                    // A positive ID_REGPLANO replaces the receita plan account found just above.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    }
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }

                    // The supplier is searched further only when none was found, and only for an
                    // event whose debit or credit account has conta_corrente "3".
                    if (lancto.id_fornecedor == 0) {
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                                + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
                        ResultSet qryitem = stmt.executeQuery(sql);
                        // When the event has several items, only the last row's debit and credit
                        // accounts are kept.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( " + id_regplanoD
                                + " , " + id_regplanoC + " )";
                        ArrayList<String> numeroConta = new ArrayList<>();
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);
                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // The contract supplier takes priority over the convenio's CPF/CNPJ. With
                        // neither, the variation is only logged and is still escriturated without
                        // a supplier.
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {
                            String idConvenio = qry.getString("ID_CONVENIO");
                            sql = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                            }
                        } else if(numeroConta.contains("3")){
                            addLogItem("Variação sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }

                    }

                    Contabilizacao2016.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        // The log uses column 1, which is ID_VARIACAO.
                        this.addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1),
                                TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves a Saturday (6) to 4 January and a Sunday (0) to 3 January of id_exercicio, changing
     * the given Date in place and returning it. Any other weekday returns the date unchanged, even
     * if its year differs.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data) {
        if (diaSemana == 6) {
            data.setDate(4);
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);
        } else if (diaSemana == 0) {
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);
            data.setDate(3);
        }
        return data;
    }
}
