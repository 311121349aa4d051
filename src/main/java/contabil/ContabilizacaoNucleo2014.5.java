package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

/**
 * Rebuilds restos a pagar bookkeeping for one orgao and exercise: opening entries on 01/01 and
 * closing entries on 31/12, plus lookups used by them.
 */
public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Posts one opening entry per commitment from earlier exercises whose liquidated-but-unpaid
     * (PR) or unliquidated (NP) balance minus cancellations is still positive; the where parameter
     * is not used in the body.
     */
    private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // First branch: liquidated amount before the year minus payments before the year gives
            // the processed balance. Second branch: only EMR commitments with no liquidation
            // before the year, valued as commitment minus liquidations and payments, tagged NP
            // with a null plan.
            String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n"
                    + "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < " + id_exercicio + "), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "AND E.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + "\n"
                    + "AND O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n"
                    + "UNION\n"
                    + "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n"
                    + "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ")), 0.00) +\n"
                    + "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < " + id_exercicio + "))), 0.00)), 'NP', NULL\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND E.ID_EXERCICIO < " + id_exercicio + "\n"
                    + "AND (SELECT count(EE.ID_EMPENHO)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                    + "AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
            // This first query only checks that a row exists; with no rows nothing is posted and
            // the progress bar is never touched.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // The probe statement is closed and the same SQL is run again, so the loop starts from
            // the first row.
            qry.getStatement().close();
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Target accounts are resolved once per run. The third one uses Global.exercicio
            // rather than id_exercicio, so both years must match for it to point at the right
            // plan.
            int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
            int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao, "631300000", Global.exercicio);
            // The cancel flag is checked before each row; rows already posted stay posted when the
            // loop stops.
            while (qry.next() && !cancelado) {
                System.out.println(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
                // Zero balances are skipped before the cancellation lookup, which saves one query
                // per row.
                if (qry.getDouble("VALOR") == 0) {
                    continue;
                }
                double vl_cancelado = 0D;
                // The lookup returns the negated sum of cancelling variations, so a cancellation
                // of 150.00 gives 150.00. A balance of 1000.00 then leaves 850.00; a balance fully
                // covered or exceeded by cancellations posts nothing.
                vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
                double vl_resto = qry.getDouble("VALOR") - vl_cancelado;
                if (vl_resto > 0) {
                    Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                    lancto.historico = "RESTOS";
                    lancto.tipo_evento = "ABE";
                    lancto.evento = "ABE";
                    lancto.data = "01/01/" + id_exercicio;
                    // PR rows whose liquidation plan is 212160203 go to account 631300000 and
                    // other PR rows to 213110200. NP rows always go to 218919903.
                    if (qry.getString("TIPO").equals("PR")) {
                        if (qry.getString("ID_PLANO") != null && qry.getString("ID_PLANO").equals("212160203")) {
                            lancto.id_regplano = regNaoProcLiqui;
                        } else {
                            lancto.id_regplano = regProcessado;
                        }
                    } else {
                        lancto.id_regplano = regNaoProcessado;
                    }
                    // Errors are caught per row, so one bad commitment is logged and flagged
                    // without stopping the rest.
                    try {
                        lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
                        lancto.id_ficha = qry.getInt("ID_FICHA");
                        lancto.valor = vl_resto;
                        lancto.id_exercicio = id_exercicio;
                        lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                        lancto.id_orgao = id_orgao;
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                        lancto.id_despesa = qry.getString("ID_DESPESA");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                        // The resource is the first two characters of ID_APLICACAO padded with
                        // four zeros, so "010000" comes from "01xxxx". A null or shorter value
                        // throws and lands in the per-row catch.
                        lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2) + "0000";
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        // For NP rows ID_PLANO is SQL NULL, and getInt returns 0 here.
                        lancto.id_conta_origem = qry.getInt("ID_PLANO");
                        Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                        // Transfer is only processed for commitments whose budget year is exactly
                        // the year before the global exercise, using the global orgao rather than
                        // id_orgao.
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress only advances for rows that reached posting, whether or not they
                    // failed.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
        }
    }

    /**
     * Posts 31/12 closing entries for restos: first for ATR diary rows debiting 532100000 (flag
     * 'P'), then for those debiting 531100000 (flag 'N').
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // The count sets the progress maximum, but it counts 01/01 non-GEN rows crediting
            // 532100000, not the ATR rows processed below, so the bar may not end at its maximum.
            String sql = "select count(*)\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.DATA = '01/01/" + id_exercicio + "' and D.TIPO <> 'GEN'\n"
                    + "and pc.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) always returns one row, so next() is not checked.
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass takes the exercise from the diary row; the second pass uses
                // id_exercicio. Both are equal here because the query filters on ID_EXERCICIO.
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // Each entry fails independently; the error is logged with the plan id and the
                // loop continues.
                try {
                    Contabilizacao2014.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The progress counter restarts for the second pass against the same maximum.
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                try {
                    Contabilizacao2014.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns resource and application of the budget slot behind a commitment. Null if the
     * commitment does not exist; both entries null if no slot matches.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                return null;
            }

            String tipoDespesa = rs.getString("tipo_despesa");
            // SEE commitments are looked up through any row sharing the commitment number, orgao
            // and exercise, since their own ID_FICHA is not used for the join. If several rows
            // match, the first row returned wins.
            if (tipoDespesa.equals("SEE")) {
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                        + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                        + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + id;
            } else {
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                        + "where e.ID_REGEMPENHO = " + id;
            }

            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                out[0] = rs.getString(1);
                out[1] = rs.getString(2);
            }
            rs.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds slot, exercise and supplier of the retention in the current global exercise and orgao
     * for an extra id and an exact value. Returns zeros if none match.
     */
    private int[] getRetencaoByValor(EddyConnection transacao, int id_extra, double valor) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_EXTRA = " + id_extra + " and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and e.VALOR = " + valor;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the total of cancelling variations for an EMR commitment, as a positive amount. It
     * uses the instance fields id_orgao and id_exercicio, not the caller's arguments, so those
     * fields must be set first.
     */
    private double getCancelaVariacao(EddyConnection transacao, int id_empenho, int exercicio) {
        double out = 0D;
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                + "WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n"
                + "AND e.TIPO_DESPESA = 'EMR' \n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND V.ID_EXERCICIO < " + id_exercicio + "\n"
                + "AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ANO = " + exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM over no rows is SQL NULL and getDouble returns 0, so a commitment with no
            // cancellations yields 0.
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
}
