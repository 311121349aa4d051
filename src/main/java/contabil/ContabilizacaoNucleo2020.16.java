package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Recontabilization core for the 2020 rules. Each step reads source rows, builds a
 * Contabilizacao2020.LanctoEscriturar per row and hands it to a Contabilizacao2020 processor. A
 * row that fails is logged when exibirErro is set and sets erros, and the loop moves on to the
 * next row.
 */
public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    
    private boolean exibirErro;
    /**
     * Checked before every row fetch, so setting it stops a running loop after the current row and
     * leaves earlier rows already posted.
     */
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;
    
    
    /**
     * Runs two passes over January 'ABE' diary entries whose plan account starts with one of the
     * five 2371x01 prefixes. The first pass matches the credit side and posts with "C", the second
     * matches the debit side and posts with "D". An entry with both sides in the list is processed
     * once in each pass.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio){
        try {
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"+
                         "from CONTABIL_DIARIO D\n"+
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"+
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"+
                         "where D.TIPO = 'ABE'\n"+
                         "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"+
                         "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+
                         "and D.ID_EXERCICIO = " +id_exercicio; 
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The progress maximum is not set here, so the bar counts upward from zero against
            // whatever maximum was set before.
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
            
                // Every entry is dated on the second of January of the exercise. For exercise 2021
                // this gives "02/01/2021".
                lancto.data = "02/01/"+id_exercicio; 
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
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

                // ID_PLANO is the alias for the matched side, PC here and PD in the second pass,
                // so id_origem holds the account that put the row into this pass.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2020.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if(exibirErro){
                        // ID_PLANO is read again from the same row, so the log shows the account
                        // that failed.
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue()+1);
                    
                } 
            }
            // Only the statement is closed, and only when the loop ends normally. If an exception
            // escapes, it is wrapped and rethrown without this close.
            qry.getStatement().close();
            
           
            
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            // Same query as the first pass, but the prefix filter and the ID_PLANO alias are on
            // the debit side, PD.
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
            
                lancto.data = "02/01/"+id_exercicio; 
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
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

                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2020.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue()+1);
                    
                } 
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    
    
    /**
     * Reposts adjustments to the initial expense forecast booked in the given month. The entry is
     * dated on day 1 of MES_CONTABIL, and dt_previsao is day 1 of MES_REFERENCIA. With mes 3 and
     * reference month 1 in 2021, the values are "01/03/2021" and 01/01/2021.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes){
        try {
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"+
                         " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"+
                         " FROM CONTABIL_AJUSTE_CREDITO\n"+
                         " WHERE MES_CONTABIL = "+mes+"\n"+
                         " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"+
                         "AND ID_EXERCICIO = "+id_exercicio;
            // The statement is created with the true argument, and getQuantidadeRegistros is then
            // called on its result set. The row count is read before the rows are walked so the
            // progress maximum matches the loop.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while(qry.next() && !cancelado){

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.data = "01/" + Util.formatar("00", qry.getInt("MES_CONTABIL")) + "/" + id_exercicio;
                lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA"))+"/"+id_exercicio);
                lancto.dt_previsao2 = qry.getDate("DATA_INCLUSAO");
                lancto.tipo_evento = "APD";
                lancto.evento = "APD";            
                lancto.id_lancto = qry.getInt("ID_AJUSTE");
                lancto.id_recurso = qry.getString("FONTE_RECURSO");
                lancto.id_despesa = qry.getString("GRUPO_DESPESA");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                try {
                    // The SGBD comes from Global.gAcesso, not from the transaction as in the
                    // disponibilidade step.
                    Contabilizacao2020.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());                    
                    // Progress only advances on success, so the bar stays short of its maximum by
                    // the number of failed rows.
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue()+1);
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts judicial-order blocks of tipo 1. Two row sources are combined. The first holds
     * adjustments dated in the month, with a null dt_regularizacao. The second holds
     * regularizations dated in the month by dt_regularizacao, with " Regularização." appended to
     * the history. Both are sorted by date.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes){
        try {
            
            String sql = "(SELECT\n" +
"    caca.id_conciliacao\n" +
"    ,caca.id_exercicio\n" +
"    ,caca.id_orgao\n" +
"    ,caca.mes\n" +
"    ,caca.id_conta\n" +
"    ,caca.valor\n" +
"    ,caca.data\n" +
"    ,null AS dt_regularizacao\n" +
"    ,caca.tipo\n" +
"    ,caca.historico\n" +
"    ,cc.id_recurso\n" +
"    ,pc.id_regplano\n" +
"FROM contabil_syriria_concil_ajuste caca\n" +
"INNER JOIN contabil_conta cc\n" +
"   ON CC.ID_CONTA = caca.ID_CONTA\n" +
"            AND CC.ID_ORGAO = caca.ID_ORGAO\n" +
"INNER JOIN contabil_conta_plano PC\n" +
"    ON pc.id_conta = caca.id_conta\n" +
"            AND pc.id_orgao = caca.id_orgao\n" +
"            AND pc.id_exercicio = caca.id_exercicio\n" +
"WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"            AND caca.id_exercicio = "+ id_exercicio + "\n" +
"            AND (year(caca.data) = "+ id_exercicio + " AND month(caca.data) = " + mes + ")\n" +
"            AND caca.tipo = 1)\n" +
"UNION ALL\n" +
"(SELECT\n" +
"        caca.id_conciliacao\n" +
"        ,caca.id_exercicio\n" +
"        ,caca.id_orgao\n" +
"        ,caca.mes\n" +
"        ,caca.id_conta\n" +
"        ,caca.valor\n" +
"        ,caca.dt_regularizacao as data\n" +
"        ,caca.dt_regularizacao\n" +
"        ,caca.tipo\n" +
"        ,CONCAT(caca.historico, ' Regularização.')\n" +
"        ,cc.id_recurso\n" +
"        ,pc.id_regplano\n" +
"FROM contabil_syriria_concil_ajuste caca\n" +
"INNER JOIN contabil_conta cc\n" +
"        ON cc.id_conta = caca.id_conta\n" +
"                AND cc.id_orgao = caca.id_orgao\n" +
"INNER JOIN contabil_conta_plano PC\n" +
"        ON pc.id_conta = caca.id_conta\n" +
"                AND pc.id_orgao = caca.id_orgao\n" +
"                AND pc.id_exercicio = caca.id_exercicio\n" +
"WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"        --AND caca.id_exercicio = " + id_exercicio + "\n" +
"        AND caca.dt_regularizacao is not null\n" +
"        AND (year(caca.dt_regularizacao) =  " + id_exercicio +" AND month(caca.dt_regularizacao) = "+ mes + ")\n" +
"        AND caca.tipo = 1)\n" +
"order by data";
            
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while(qry.next() && !cancelado){

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";            
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The resource is reduced to its first two characters plus six zeros. For example,
                // "01310000" becomes "01000000". The full code goes to id_aplicacao instead. A
                // null or one-character ID_RECURSO throws here, and the outer catch turns that
                // into a RuntimeException that ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // dt_regularizacao is set only for rows from the regularization branch, because
                // the adjustment branch selects a null for it.
                if(qry.getDate("DT_REGULARIZACAO") != null) lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                try {
                    Contabilizacao2020.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());                    
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue()+1);
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Returns the ID_REGPLANO of the level-6 revenue in the global exercise, or 0 when none is
     * found. The statement is closed only when a row is found.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita){
        int out=0;
        String sql = "select r.ID_REGPLANO \n"+
                     "from CONTABIL_RECEITA r \n"+ 
                     "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"+
                     "where r.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "and r.NIVEL = 6 \n"+
                     "and r.ID_RECEITA = "+Util.quotarStr(id_receita);
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                out = rs.getInt(1);
                rs.getStatement().close();
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }
    
    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * Removes duplicated diary entries in the exercise. For each DISTINCT combination of columns
     * it looks up every ID_DIARIO with the same date, history, account, exercise, entry, body,
     * month, type and value, then deletes them one by one. The mes argument is not used.
     */
    public void deletePrevisaoReceita(final EddyConnection c, final int exercicio, final int mes) {
       
    	ResultSet rs = null;
        
        try {                
                String sql= "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"+
                            "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"+
                            "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"+
                            "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"+
                            "from CONTABIL_DIARIO d\n"+
                            "where D.ID_EXERCICIO = "+exercicio+"\n";
                
                rs = c.createEddyStatement().executeQuery(sql);
                while(rs.next()){
                    //há registro
                    sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"+
                          "WHERE d.DATA = "+ ((rs.getDate(1)) != null ? Util.quotarStr(rs.getDate(1)):"null")+"\n"+
                          "and d.HISTORICO = "+ ((rs.getString(4)) != null ? Util.quotarStr(rs.getString(4)):"null")+"\n"+
                          "and d.ID_CONTA = "+ rs.getInt(6)+"\n"+
                          "and d.ID_EXERCICIO = "+ rs.getInt(15)+"\n"+
                          "and d.ID_LANCTO = "+ rs.getInt(19)+"\n"+
                          "and d.ID_ORGAO = "+ ((rs.getString(20)) != null ? Util.quotarStr(rs.getString(20)):"null")+"\n"+
                          "and d.MES = "+ rs.getInt(26)+"\n"+
                          "and d.TIPO = "+ ((rs.getString(28)) != null ? Util.quotarStr(rs.getString(28)):"null")+"\n"+
                          "and d.VALOR = "+ rs.getDouble(29);
                    ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                    // This statement is replaced inside the loop before it is used. The rs2
                    // statement is never closed.
                    EddyStatement stmtX = c.createEddyStatement();
                    while(rs2.next()){
                    	sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = "+rs2.getInt(1);
                    	// Each delete runs on its own statement, which is closed right away.
                    	stmtX = c.createEddyStatement();
                    	stmtX.executeUpdate(sql);
                    	stmtX.close();
                    }
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }finally{
            try {
                // Runs even after a failure, so the deletes already made are committed. If the
                // first query failed before rs was assigned, rs is null here and this line throws
                // a NullPointerException.
                rs.getStatement().close();
                c.commit();
                } catch (SQLException ex) {
                    Util.erro("Falha ao Deletar Previsao", ex);
                }
        }
    }       
}
