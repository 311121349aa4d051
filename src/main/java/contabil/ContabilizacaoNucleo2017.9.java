package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.util.Date;

/*
 * Routines that re-post previsao de receita, reserva and empenho entries
 * to the accounting module.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {
    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
     private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                       "AND P.ID_EXERCICIO = " + id_exercicio;
        try{
            String sql = "";
            // The monthly run keeps only especie 'A' and 'E' rows of the given month and drops
            // rubricas starting with "92"; the initial run takes only especie 'I' rows of the
            // whole exercicio and ignores mes.
            if(!inicial) {
                where += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                        "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                        where;
            }else{
                where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                // This select has no DATA column, so the initial path must never read "DATA"; the
                // date comes from the fixed first of January instead.
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA  FROM CONTABIL_PREVISAO_RECEITA P\n" +
                       "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                       "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                       "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                       "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                       where;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Checking the cancel flag after next() stops the loop between rows; rows already
            // posted on the shared transaction stay posted.
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                // It stays 0.0 in this method, so the posted value is the raw previsao VALOR.
                double valor_restituicao = 0.0;
                if (inicial) {                    
                    lancto.data = "01/01/"+ id_exercicio;                    
                } else if(qry.getString("DATA")==null){
                    lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/"+id_exercicio;
                }else{
                    lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                }
                
                // Especie 'I' and 'E' take the event from TIPO_PREVISAO, while 'A' posts as "PAR";
                // any other especie leaves the event unset before the rubrica check below.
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
                
               // The reference date uses MES for the initial load and MES_REFERENCIA otherwise,
               // always on day one of that month.
               if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else { 
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                } 
                
                // The rubrica prefix overrides the event chosen by especie above; this needs
                // ID_RUBRICA non-null with at least two characters, since a missing RU join row
                // makes substring throw and aborts the whole run through the outer catch.
                if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.id_rubrica.substring(0, 2).equals("91")) {
                    lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                } else if (lancto.id_rubrica.substring(0, 2).equals("92")) {
                    lancto.tipo_evento = "PIR";
                    lancto.evento = "PIR";
                }
                // A failure on one row is logged and flagged, and the loop goes on with the next
                // row, so one bad previsao does not stop the batch.
                try {
                    Contabilizacao2017.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro) addLogItem("Previsão da receita", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
     }
     
     /**
      * Sums the "92" rubrica previsoes that share the first eight characters of id_receita, the
      * recurso and the month, and returns the sum negated, e.g. a sum of -150.0 returns 150.0.
      * id_receita must have at least eight characters.
      */
     private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes){
        String sql = "select sum(p.VALOR)\n" +
            "from CONTABIL_PREVISAO_RECEITA p\n" +
            "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
             
            "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
                    "and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0, 8))+"\n" +
                    "and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n" +
                    "and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and p.MES = "+mes+"\n" +
                    "and p.ID_EXERCICIO = "+id_exercicio;
        try{
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate always yields one row; with no matching rows SUM is NULL and getDouble
            // reads it as 0.0.
            qry.next();
            double valor = qry.getDouble(1) * -1;
            return valor;
        }catch(Exception exception){
            throw new RuntimeException(exception);
        }
        
    }
    
    /**
     * Posts one "RDO" entry per reserva item matching the caller's filter, dated on the item's
     * DATA; mes is not used here.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try{
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Stored amounts may be negative, and the entry always carries the absolute value.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The recurso keeps the first two characters of the aplicacao and pads with six
                // zeros, e.g. "01110000" becomes "01000000"; a null or shorter aplicacao throws
                // here.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts "RDA" entries in two passes: items reversed in the month, then items of reservas
     * cancelled in the month that have no item reversal.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try{
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where +" and extract(month from i.DATA_ESTORNO) = "+mes;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The entry date prefers the item reversal date, then the reserva cancellation
                // date, then the contabilizacao or adjudication date.
                if(qry.getDate(10) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else if(qry.getDate(8) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else{
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
            
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where +" and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = "+mes;
            // This statement is created without the flag used for counting, and the progress
            // maximum is not reset, so this pass adds to the first pass's count.
            qry = transacao.createEddyStatement().executeQuery(sql);        
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                if(qry.getDate(10) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else if(qry.getDate(8) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else{
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Posts original and annulment empenhos (EMO and EOA); where must be an SQL condition with no
     * leading WHERE or AND, since it is joined after "AND".
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND "+where;
        try{
            // DISTINCT removes duplicates that the left join on reserva by processo can create
            // when several reservas share a processo.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n" +
                        "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                       +"(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n" +                       
                        "from CONTABIL_EMPENHO a\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                        "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
                        "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
                        "left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
                        "left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Empenhos are always posted against a ficha of the current exercicio.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // Empty or null flags default to "N".
                lancto.reforco = (qry.getString(6) == null || qry.getString(6).equals("") ? "N" : qry.getString(6));
                lancto.adiantamento = (qry.getString(9) == null || qry.getString(9).equals("") ? "N" : qry.getString(9));
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");    
                // getInt reads a NULL reserva item from the left join as 0, which the check below
                // treats as no link.
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                // when the purchase request is linked to a reserva item, use the reserva's reference date
                if(qry.getInt("ID_RESERVA_ITEM") > 0){
                    // The reserva's date replaces DT_REF only when it is found; otherwise the
                    // empenho's own reference date stays.
                    java.util.Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if(data_ref != null){
                        lancto.dt_previsao = data_ref;
                    }
                }
                
                try {
                    Contabilizacao2017.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
}
