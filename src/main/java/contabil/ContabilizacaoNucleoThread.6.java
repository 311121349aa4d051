package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleoThread {

    private final boolean exibirErro;
    private static boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    /**
     * Opens the carried-over balance of every prior-year commitment of the organ as an "ABE" entry
     * dated 01/01 of the exercise. The query returns two kinds of rows. "PR" rows are processed
     * balances: amounts liquidated before the exercise minus payments made before it. "NP" rows
     * are unprocessed balances: commitments with no liquidation before the exercise, valued at the
     * committed amount minus liquidations and payments. Rows that end up at zero or less after
     * cancellations are skipped. The where parameter is not used.
     */
    private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n"
                    + "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < "+id_exercicio+"), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "AND E.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+"\n"
                    + "AND O.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n"
                    + "UNION\n"
                    + "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n"
                    + "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+")), 0.00) +\n"
                    + "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < "+id_exercicio+"))), 0.00)), 'NP', NULL\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE O.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND E.ID_EXERCICIO < "+id_exercicio+"\n"
                    + "AND (SELECT count(EE.ID_EMPENHO)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                    + "AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+") = 0\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // Running the query once just to find out whether it has rows costs a second
            // execution. When it returns nothing, the method leaves before the progress bar is
            // switched to indeterminate, so the finally block only resets a state that was
            // actually set.
            if (!qry.next()) {
                return;
            }
            if (progressoInterface != null)
            progressoInterface.setIndeterminate(true);
            qry.getStatement().close();

            System.out.println(sql);
            
            // The first statement was closed, so the query is run again to iterate from the first
            // row.
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Each plan account number is resolved to its register id once for the exercise, so
            // the loop below does not look it up for every commitment row.
            int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
            // This lookup uses Global.exercicio rather than the id_exercicio parameter, so it only
            // resolves to the same exercise when both are equal.
            int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao,"631300000", Global.exercicio); 
            while (qry.next() && !cancelado) {
                System.out.println(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
                // Balances that are exactly zero are skipped before the cancellation lookup, which
                // saves one query per zero row.
                if (qry.getDouble("VALOR") == 0) {
                    continue;
                }
                double vl_cancelado = 0;
                vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));

                // Cancellations are taken off the query balance. For example, 1000.00 with 250.00
                // cancelled opens 750.00, while a full or excessive cancellation skips the row.
                double vl_resto = qry.getDouble("VALOR") - vl_cancelado;

                if (vl_resto <= 0) {
                  continue;  
                }                   

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.historico = "RESTOS";
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/"+id_exercicio;
                if (qry.getString("TIPO").equals("PR")) {
                    // A processed row whose liquidation was booked against plan 212160203 is moved
                    // to the account resolved from 631300000. Every other processed row goes to
                    // 213110200. Rows of type NP always go to 218919903.
                    if (qry.getString("ID_PLANO")!=null && qry.getString("ID_PLANO").equals("212160203")) {
                        lancto.id_regplano = regNaoProcLiqui;
                    } else {
                        lancto.id_regplano = regProcessado;
                    }
                } else {
                    lancto.id_regplano = regNaoProcessado;
                }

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
                    // The resource is the first two characters of the application plus four zeros,
                    // so "0110000" gives "010000". A null or one-character ID_APLICACAO throws
                    // here, and the catch below logs that one row and carries on.
                    lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2)+"0000";
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                    lancto.id_conta_origem = qry.getInt("ID_PLANO");
                    Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    //Transferencia de restos proxima ao EX.
                    int ano_anterior =  Global.exercicio-1;
                    // The balance is carried into the next exercise only when the commitment's own
                    // exercise is the year right before Global.exercicio. Older commitments are
                    // opened but not transferred.
                    if (ano_anterior == lancto.id_exercicio_ficha) {
                        Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio , Global.Orgao.id, Global.gAcesso.getSgbd());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null)    
                setProgress(progressoInterface.getValue() +1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (progressoInterface != null) 
            progressoInterface.setIndeterminate(false);
        }
    }

    /**
     * Posts the year-end "FRP" closing entries, dated 31/12, for the "ATR" journal entries of the
     * exercise. Entries debiting plan 532100000 are closed with mode 'P', and then entries
     * debiting plan 531100000 with mode 'N'. The first query only sizes the progress bar, and its
     * filter differs from the loops below, so the maximum can differ from the number of rows
     * actually processed.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select count(*)\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.DATA = '01/01/"+id_exercicio+"' and D.TIPO <> 'GEN'\n"
                    + "and pc.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and D.ID_EXERCICIO = "+id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null)
            progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();

            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and D.ID_EXERCICIO = "+id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/"+id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass keeps the exercise stored on the journal row, while the second
                // pass forces id_exercicio. Both are equal here only because both queries filter
                // on D.ID_EXERCICIO.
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
                try {
                    Contabilizacao2014.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        // The message names the failed entry by ID_PLANO read from the d.* row.
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null)
                setProgress(progressoInterface.getValue() +1);
            }
            qry.getStatement().close();

            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and d.ID_EXERCICIO = "+id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/"+id_exercicio;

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
                if (progressoInterface != null)
                setProgress(progressoInterface.getValue() +1);
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides whether an "EMR" commitment of the current organ counts as a processed carry-over.
     * The processed part is liquidations minus cancellations and payments, and the unprocessed
     * part is the remaining balance minus the processed part. With only a processed part it
     * returns true. With both parts it returns true only if an "SER" liquidation with this number
     * exists before Global.exercicio. In every other case, including when the commitment is not
     * found, it returns false.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            boolean out;
      
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql); 

            if (!qry.next()) {
                return false;
            }
            
            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            
            // Example: a value of 1000 with 100 cancelled, 50 cancelled as unprocessed, 300 paid
            // and 600 processed gives a remaining balance of 550, a processed part of 200 and an
            // unprocessed part of 350.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
                        
            double vl_naoprocessado = 0;
            
            vl_processado = vl_processado - (vl_cancelado+vl_pagamento);
            
            // A remaining balance of zero keeps the unprocessed part at zero, so a fully settled
            // commitment with a positive processed part counts as processed.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            
           
            if (vl_processado > 0 && vl_naoprocessado > 0) {
                
                sql = "SELECT count(*)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                            + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
            
                if (qry.getInt(1) > 0) {
                    out = true;
                } else {
                    out = false;
                }  
                
            } else if (vl_processado > 0 && vl_naoprocessado == 0) {
                
                out = true;
                
            } else {
                
                out = false;
            }
            
            
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Posts the "ADU" entries, which account for how an advance was spent, for advances whose end
     * date falls in the given month and year and that have payments up to that month. The caller's
     * where clause is appended after an AND, so it must begin with a condition and not with WHERE.
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
           +"extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+where;
        
        
        try {
            String sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null)
            progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();

            sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
                    + "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
                    + "from CONTABIL_ADIANTAMENTO A\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                // The value spent counts only payments that are not reversals ('N'). Reversals
                // ('S') go separately as the returned amount, through VL_DEVOLUCAO.
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The ficha exercise is taken as the exercise being processed, not the
                // commitment's exercise.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource here is padded with six zeros, unlike the four used when opening
                // carried-over balances.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                try {
                    Contabilizacao2014.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    // Progress only advances for advances that post successfully, so failed rows
                    // leave the bar short of its maximum.
                    if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() +1);
                } catch (Exception e) {       
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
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
