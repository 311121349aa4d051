package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {    
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    /**
     * Returns {ID_RECURSO, ID_APLICACAO} for the empenho registro id. Any SQL failure surfaces as
     * an unchecked RuntimeException.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        
    try {
        String sql = "" +
            "select e.tipo_despesa \n" + 
            "from CONTABIL_EMPENHO e\n" + 
            "where e.ID_REGEMPENHO = " + id;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        // Returns null when the registro does not exist, but an array of two nulls when it exists
        // and has no matching ficha. Callers must handle both shapes.
        if (!rs.next()) return null;

        String tipoDespesa = rs.getString("tipo_despesa");

        // A null tipo_despesa throws NullPointerException here, and the catch below rethrows it
        // wrapped in a RuntimeException.
        if (tipoDespesa.equals("SEE")) {
            sql = "" +
                    "select f.ID_RECURSO, f.ID_APLICACAO \n" + 
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
                    "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
                    "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
                    "where e.ID_REGEMPENHO = " + id;
        } else {
            sql = "" +
                    "select f.ID_RECURSO, f.ID_APLICACAO \n" + 
                    "from CONTABIL_EMPENHO e\n" +
                    "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" + 
                    "where e.ID_REGEMPENHO = " + id;
        }

        rs = transacao.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            out[0] = rs.getString(1);
            out[1] = rs.getString(2);
        }
        rs.getStatement().close();

        return out;
    } catch (Exception e) {throw new RuntimeException(e);}
    }
 
    /**
     * Returns the VENCIMENTO of the most recent non-annulled liquidação, or of the pré-liquidação
     * for PLO and PLA, for the empenho. It returns null for any other evento or when no row
     * matches. ORDER BY 2 desc sorts on the liquidação id, so "most recent" means the highest id,
     * not the latest date.
     */
    private Date getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes) {
        Date out = null;
        String sql = null;

        if (evento.equals("LRA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n" +
                    "FROM CONTABIL_LIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and e.ID_EXERCICIO = " + exercicio + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and l.ANULACAO = 'N' \n" +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "ORDER BY 2 desc ";
        } else if (evento.equals("PGR") || evento.equals("PRA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n" +
                    "FROM CONTABIL_LIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and l.ANULACAO = 'N'  \n" +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "ORDER BY 2 desc ";
        } else if (evento.equals("LOA")) {
            // The LOA and PGO/POA queries filter on the year of l.DATA and ignore tipoDespesa. The
            // LRA, PGR/PRA, PLO and PLA queries do the opposite: they filter on TIPO_DESPESA and
            // take any year.
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                    "FROM CONTABIL_LIQUIDACAO l\n" +
                    "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND l.ANULACAO = 'N'\n" +
                    "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                    "ORDER BY 2 desc";
        } else if (evento.equals("PGO") || evento.equals("POA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                    "FROM CONTABIL_LIQUIDACAO l\n" +
                    "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND l.ANULACAO = 'N'\n" +
                    "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                    "order by 2 desc";
        } else if (evento.equals("PLO") || evento.equals("PLA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_PRELIQUIDACAO \n" +
                    "FROM CONTABIL_PRELIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and l.ANULACAO = 'N' " +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and e.ID_EXERCICIO = " + exercicio + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "order by 2 desc";
        }

        try {
            // evento sem consulta associada
            if (sql == null) return out;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next()) out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {throw new RuntimeException(e);}
    }  

    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        Date out = null;
        String sql = "" +
                "SELECT ri.DATA \n" + 
                "from CONTABIL_RESERVA2_ITEM ri \n" +
                "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                "where ri.ID_RESERVA_ITEM = " + id + "\n" +
                "order by 1 desc";    
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The result of next() is ignored, so an id with no reserva item makes getDate throw,
            // and the caller gets a RuntimeException instead of null.
            qry.next();
            out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {throw new RuntimeException(e);}
    } 

    /**
     * Posts a closing FRP entry for each ATR diário entry on account 532100000 with flag 'P'. It
     * then does the same for account 531100000 with flag 'N'. The two passes are otherwise
     * identical, and each one resets the progress bar and sets its maximum to its own row count.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
    try {    
        String sql = "" +
            "select d.*\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.TIPO = 'ATR'\n" +
            "and pd.ID_PLANO = '532100000'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;

    // createEddyStatement(true) is used here so that getQuantidadeRegistros can count the rows
    // before the loop walks them.
    EddyStatement eddyStatement = transacao.createEddyStatement(true);
    ResultSet qry = eddyStatement.executeQuery(sql);
    Contabilizacao2015.LanctoEscriturar lancto;
    setProgress(0);
    if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    while (qry.next()) {
        // Cancelling stops only the current pass. The second query still runs afterwards, and its
        // loop breaks at once if cancelado is still set.
        if (cancelado) break;
        lancto = new Contabilizacao2015.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // The first pass takes the exercício from the diário row, while the second pass uses the
        // id_exercicio parameter.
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

        // A failure on one entry is logged and flagged in erros, and the loop carries on with the
        // next row. Only a failure outside the per-entry call aborts the whole method.
        try {
            Contabilizacao2015.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
            if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
            erros = true;
            e.printStackTrace();
        }

        if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
    }
    qry.getStatement().close();

    sql = "" +
        "select d.*\n" +
        "from CONTABIL_DIARIO D\n" +
        "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
        "where d.TIPO = 'ATR'\n" +
        "and pd.ID_PLANO = '531100000'\n" +
        "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and d.ID_EXERCICIO = " + id_exercicio;

    eddyStatement = transacao.createEddyStatement(true);
    qry = eddyStatement.executeQuery(sql);
    setProgress(0);
    if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    while (qry.next()) {
        if (cancelado) break;
        lancto = new Contabilizacao2015.LanctoEscriturar();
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
            Contabilizacao2015.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
            if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
            erros = true;
            e.printStackTrace();
        }

        if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
    }
    qry.getStatement().close();
    } catch (Exception e) {throw new RuntimeException(e);}        
}                

    /**
     * Decides whether an EMR empenho counts as processado. Given valor 1000, cancelado 100,
     * canceladoNP 0, pagamento 200 and processado 500: resto = 1000 - 300 = 700, processado
     * becomes 500 - 300 = 200, and não processado = 700 - 200 = 500. Both are positive, so the
     * answer comes from whether an SER liquidação exists dated before the current exercício.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
    try {
        String sql;

        sql = "" +
                "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                "FROM CONTABIL_EMPENHO E\n" +                
                "WHERE e.ID_EXERCICIO = " + ano + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND E.TIPO_DESPESA = 'EMR' ";

        boolean out;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        // Returns false when the empenho has no EMR row for this órgão and year.
        if (!qry.next()) return false;

        double vl_cancelado = getCancelado(transacao, id_empenho, ano);
        double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
        double vl_processado = getProcessado(transacao, id_empenho, ano);
        double vl_pagamento = getPagamento(transacao, id_empenho, ano);
        double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
        double vl_naoprocessado = 0;
        vl_processado -= (vl_cancelado + vl_pagamento);

        // When resto is exactly zero, não processado stays 0, so any positive processado balance
        // makes the result true.
        if (vl_resto != 0) vl_naoprocessado = vl_resto - vl_processado;

        if (vl_processado > 0 && vl_naoprocessado > 0) {
            sql = "" +
                    "SELECT count(1)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and e.ID_EXERCICIO = " + ano + "\n" +
                    "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "and e.TIPO_DESPESA = 'SER' \n" +
                    "and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
        } else if (vl_processado > 0 && vl_naoprocessado == 0)
            out = true;
            else
            out = false;
        qry.getStatement().close();

        // Verifica se o empenho tem um empenho de anulacao vinculado
        sql = "" +
                "SELECT e.ID_REGEMPENHO_ANULA\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                "and e.ID_EXERCICIO = " + ano + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and E.TIPO_DESPESA = 'SER' \n" +
                "and e.NUMERO = " + numero;
        qry = transacao.createEddyStatement().executeQuery(sql);

        // If an SER row points to an anulação registro, the answer is recomputed from the
        // liquidações of the empenho it points to, of type EMR or SER, before the current
        // exercício. This overrides the result of the balance check above.
        if (qry.next() && qry.getInt(1) > 0) {
            int numRegempenho = qry.getInt(1);
            qry.getStatement().close();

            sql = "" +
                    "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
                    "FROM CONTABIL_EMPENHO e\n" +
                    "WHERE e.ID_REGEMPENHO = " + numRegempenho;
            qry = transacao.createEddyStatement().executeQuery(sql);

            // When the linked registro is not found, the earlier result is kept.
            if (qry.next()) {
                sql = "" +
                        "SELECT count(1)\n" +
                        "from CONTABIL_LIQUIDACAO l\n" +
                        "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + qry.getString(2) + "\n" +
                        "and e.ID_EXERCICIO = " + qry.getString(3) + "\n" +
                        "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.NUMERO = " + qry.getString(1) + "\n" +
                        "and e.TIPO_DESPESA in ('EMR', 'SER')\n" +
                        "and extract(year from l.DATA) < " + Global.exercicio;
                ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                qry1.next();
                out = qry1.getInt(1) > 0;
                qry1.getStatement().close();
                qry.getStatement().close();
            }
        } 
        return out;
    } catch (Exception e) {throw new RuntimeException(e);}    
} 

    /**
     * Returns true when no abertura row on account 631300000 exists for this empenho and year in
     * the current exercício. The result set is never explicitly closed.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
    try {
        String sql = "" +
            "select a.ID_EMPENHO \n" +
            "from CONTABIL_ABERTURA a\n" +
            "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
            "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
            "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;

    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

    if (!qry.next()) 
        return true;
    else
        return false;
    } catch (Exception e) {throw new RuntimeException(e);}    
}  
}
