package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface = null;

    /// <summary>
    /// Retorna a data de vencimento e a data da liquidacao do empenho, conforme o evento
    /// </summary>
    private List<java.util.Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto)
    {
        List<java.util.Date> out = new ArrayList<>();
        String sql = null;
        String sqlPOA = null;
        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";
        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n                                                         FROM CONTABIL_LIQUIDACAO ll\n                                                         WHERE ll.id_regempenho = l.id_regempenho\n                                                         AND ll.DATA_REFERENCIA = l.DATA\n                                                         AND ll.anulacao = 'S' \n                                                         AND ID_ANULACAO IS NOT NULL)"; //apenas pegar o ID de liquidação que não foram anulados

        // Each event chooses its own query; an event not listed leaves sql null, and the method
        // then returns an empty list without querying.
        switch (evento)
        {
            // LRA, PGR and PRA run the same query and take the liquidation with the latest DATA
            // for this tipoDespesa.
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \nFROM CONTABIL_LIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND e.ID_EXERCICIO = " + exercicio +
                "\nAND e.ID_EMPENHO = " + id_empenho +
                "\nAND e.NUMERO = " + numero + "\nORDER BY 2 desc ";
                break;
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \nFROM CONTABIL_LIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND e.ID_EXERCICIO = " + exercicio +
                "\nAND e.ID_EMPENHO = " + id_empenho +
                "\nAND e.NUMERO = " + numero + "\nORDER BY 2 desc ";
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND l.ANULACAO = 'N'\nAND EXTRACT(year from l.DATA) = " + exercicio + "\nand ORDER BY 2 desc";
            break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
                      "\nAND l.ANULACAO = 'N'\nAND year(l.DATA) = " + exercicio +
                      "\nAND month(l.DATA) <= " + mes;
                // An empty or null dataPagto adds no upper bound on the liquidation date.
                if (dataPagto != null && !dataPagto.equals("")) sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                // PGO orders by ID_LIQUIDACAO, so the first row is the most recently recorded
                // liquidation, not the latest by date.
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nleft join contabil_pagamento p on p.id_regempenho = l.id_regempenho\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
                      "\nAND l.ANULACAO = 'N'\nAND year(l.DATA) = " + exercicio +
                      "\nAND month(l.DATA) <= " + mes;

                // From exercise 2020 on, or when isEmp2019 holds, POA only matches liquidations
                // that have a payment with the same id_liquidacao; otherwise any payment on the
                // empenho (or none, through the left join) is enough.
                if (Global.exercicio >= 2020 || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao))
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";

                // POA keeps two orderings of the same filter; only the ascending one is executed.
                sqlPOA = sql + "\norder by 2 asc";
                sql += "\norder by 2 desc";
                break;
            // PLO and PLA read from CONTABIL_PRELIQUIDACAO instead of CONTABIL_LIQUIDACAO.
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \nFROM CONTABIL_PRELIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND e.ID_EXERCICIO = " + exercicio +
                      "\nAND e.ID_EMPENHO = " + id_empenho +
                      "\nAND e.NUMERO = " + numero + "\norder by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \nFROM CONTABIL_PRELIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND e.ID_EXERCICIO = " + exercicio +
                      "\nAND e.ID_EMPENHO = " + id_empenho +
                      "\nAND e.NUMERO = " + numero + "\norder by 2 desc";
                break;
        }
        try{
            if(sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
                // A POA query is never read from this first result set: for POA the ascending
                // sqlPOA query runs instead, so only its first row (earliest DATA) is used.
                if (qry.next() && !evento.equals("POA")){
                    // The list holds at most two dates, VENCIMENTO first and DATA second; callers
                    // get an empty list when no row matches.
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()){
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                qry.getStatement().close();
            }
            return out;
        }
        catch (Exception ex){
            throw new RuntimeException(ex);
        }
    }

   /**
    * Returns the DATA of the reserve item with this ID_RESERVA_ITEM, latest first when several
    * rows match.
    */
   private java.util.Date getDataReferenciaReserva (EddyConnection transacao, int id)
   {
        String sql = "SELECT ri.DATA \n" +
                     "from CONTABIL_RESERVA2_ITEM ri \n" +
                     "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                     "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                     "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try{
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The result of next() is not checked, so an id with no matching item makes getDate
            // fail, and that failure is rethrown as a RuntimeException.
            qry.next();
            java.util.Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        }
        catch (Exception ex){
            throw new RuntimeException(ex);
        }
   }

    /**
     * Rebuilds the year-end FRP entries for the ATR diary rows of this órgão and exercise: first
     * the rows debited to plan 532100000 with flag 'P', then those debited to 531100000 with flag
     * 'N'.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio)
    {
        try {

            String sql = "select d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ATR'\n" +
                         "and pd.ID_PLANO = '532100000'\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;

            // One statement serves both passes, so it is closed only once, after the second loop.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            // Cancelling stops the current pass at the next row, but the second pass still starts
            // its query and then ends at once.
            while(qry.next() && cancelado == false){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                // Every entry is dated on the last day of the exercise, e.g. 2019 gives
                // "31/12/2019".
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass takes the exercise from the row, while the second uses
                // id_exercicio; both are equal here because the query filters on it.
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
                // A failing row is logged (when exibirErro is set) and flagged in erros, and the
                // loop goes on, so one bad entry does not abort the rest.
                try{
                    Contabilizacao2019.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                }
                catch (Exception ex)
                {
                    if(exibirErro)
                        addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    ex.printStackTrace();
                }
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            sql = "select d.*\n" +
                  "from CONTABIL_DIARIO D\n" +
                  "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                  "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                  "where d.TIPO = 'ATR'\n" +
                  "and pd.ID_PLANO = '531100000'\n" +
                  "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "and d.ID_EXERCICIO = " + id_exercicio;

            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && cancelado == false) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // Taken from the parameter here, unlike the first pass, which reads the row.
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
                    Contabilizacao2019.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                }
                catch(Exception ex)
                {
                    if(exibirErro)
                        addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    ex.printStackTrace();
                }
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
        }
        catch(Exception ex) {throw new RuntimeException(ex);}

    }

    /**
     * Tells whether an EMR empenho counts as processed. It is false when no EMR row exists for the
     * current órgão.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero)
    {
        try{
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                         "FROM CONTABIL_EMPENHO E\n" +
                         "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                         "AND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if(!qry.next())
                return false;

            double vl_cancelado = getCancelado(transacao,id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao,id_empenho, ano);
            double vl_processado = getProcessado(transacao,id_empenho, ano);
            double vl_pagamento = getPagamento(transacao,id_empenho, ano);

            // Example: VALOR 1000, cancelled 100, cancelled NP 50, paid 200 gives resto 650;
            // processed 500 becomes 500 - (100 + 200) = 200, so não processado = 650 - 200 = 450.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0D;
            vl_processado = vl_processado - (vl_cancelado + vl_pagamento);

            // With a zero resto, não processado stays 0, so any positive processed balance makes
            // the empenho processed.
            if(vl_resto != 0D)
                vl_naoprocessado = vl_resto - vl_processado;

            boolean out = false;
            // com saldo processado e nao processado, verifica se houve liquidacao em exercicio anterior
            if (vl_processado > 0D && vl_naoprocessado > 0D){
                sql = "SELECT count(1)\n" +
                      "from CONTABIL_LIQUIDACAO l\n" +
                      "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                      "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                      "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                      "AND e.NUMERO = " + numero + "\n" +
                      "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
            } else if(vl_processado > 0D && vl_naoprocessado == 0D)
                out = true;
            // This closes the first EMR query, or the count query when that one replaced qry.
            qry.getStatement().close();

            // empenho anulado: verifica as liquidacoes do empenho de origem
            sql = "SELECT e.ID_REGEMPENHO_ANULA\n" +
                  "FROM CONTABIL_EMPENHO E\n" +
                  "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                  "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            qry = transacao.createEddyStatement().executeQuery(sql);

            // When the SER row points to an origin empenho (ID_REGEMPENHO_ANULA > 0), the outcome
            // from the origin's earlier liquidations overrides the balance-based result.
            if (qry.next() && qry.getInt(1) > 0) {

                int numRegempenho = qry.getInt(1);
                qry.getStatement().close();

                sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
                      "FROM CONTABIL_EMPENHO e\n" +
                      "WHERE e.ID_REGEMPENHO = " + numRegempenho;

                qry = transacao.createEddyStatement().executeQuery(sql);

                // If the origin row is missing, out keeps the balance-based value.
                if (qry.next()) {

                    sql = "SELECT count(1)\n" +
                          "from CONTABIL_LIQUIDACAO l\n" +
                          "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                          "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                          "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n" +
                          "AND e.NUMERO = " + qry.getString(1) + "\n" +
                          "AND e.TIPO_DESPESA in ('EMR', 'SER')\n" +
                          "and extract(year from l.DATA) < " + Global.exercicio;
                    ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);

                    qry1.next();
                    out = qry1.getInt(1) > 0;
                    qry1.getStatement().close();

                    qry.getStatement().close();

                }

            }
            return out;
        }
        catch(Exception ex){throw new RuntimeException(ex);}
    }

    /**
     * True when the empenho has no opening entry on plan 631300000 for the current exercise, i.e.
     * no não processado balance to liquidate was opened for it.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano)
    {
        try{
            String sql = "select a.ID_EMPENHO \n" +
                        "from CONTABIL_ABERTURA a\n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
                        "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
                        "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            return !qry.next();
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
