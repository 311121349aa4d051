package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo
{

    private boolean exibirErro, cancelado, erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;
    
    /**
     * Runs two passes over the January opening entries (TIPO 'ABE') of the given body and year.
     * Only entries whose account starts with one of the listed 7-digit prefixes are used, and each
     * is posted again to availability as a result transfer.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio)
    {
        try
        {
            //Caso haja transferencia de resultado deve inserir na disponibilidade
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\nand D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nand D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            // Progress restarts at zero for each pass. No maximum is set here, so the bar keeps
            // whatever maximum it had before.
            setProgress(0);
            
            // Cancellation is checked before each row is read. Rows already posted stay in the
            // transaction.
            while(qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                // Every transfer is dated 2 January of the year. For year 2018 this gives
                // "02/01/2018", in day/month/year order.
                lancto.data = "02/01/" + id_exercicio;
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
                // Stores the matched plan account (credit side in this pass) as the origin of the
                // entry.
                lancto.id_origem = qry.getString("ID_PLANO");
                try
                {
                    // A failure on one row is logged and flagged in erros, and the loop goes on
                    // with the next row. Only errors from the query or from reading columns end
                    // the method.
                    Contabilizacao2018.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                }
                catch(Exception e)
                {
                    if (exibirErro)
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
            // The second pass is the mirror of the first. The prefix is matched on the debit-side
            // account (PD), and the call below gets "D". The two passes must keep the same prefix
            // list, or the two sides no longer match.
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\nand D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nand D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            setProgress(0);
            
            while(qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                lancto.data = "02/01/" + id_exercicio;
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
                try
                {
                    Contabilizacao2018.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                }
                catch(Exception e)
                {
                    if (exibirErro)
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            // Wraps any failure outside the per-row try, such as SQL or column read errors, so the
            // caller sees an unchecked exception.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reposts the credit adjustments (APD) whose accounting month is mes, for the given body and
     * year.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes)
    {
        try
        {
            /////////////////////////////////////////////////
            //Ajuste da previsão inicial
            /////////////////////////////////////////////////
            
            // recontabilizar ajuste previsao inicial
            // Varrer a tabela de ajustes no mes vigente
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = "+ mes
                    + "\n AND ID_ORGAO = "+ Util.quotarStr(id_orgao)
                    + "\nAND ID_EXERCICIO = "+ id_exercicio;
            // The statement is made with true so the rows can be counted before the loop. The
            // count sets the progress maximum.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            
            while (qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                // The entry date is the first day of the accounting month. For MES_CONTABIL 3 and
                // year 2018 it is "01/03/2018".
                lancto.data  = "01/"+Util.formatar("00", qry.getInt("MES_CONTABIL"))+"/"+ id_exercicio;
                // The forecast date is the first day of the reference month, which can differ from
                // the accounting month. dt_previsao2 keeps the adjustment's inclusion date.
                lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA"))+"/"+
                        id_exercicio);
                lancto.dt_previsao2 = qry.getDate("DATA_INCLUSAO");
                        
                lancto.tipo_evento = "APD";
                lancto.evento = "APD";
                lancto.id_lancto = qry.getInt("ID_AJUSTE");
                lancto.id_recurso = qry.getString("FONTE_RECURSO");
                lancto.id_despesa = qry.getString("GRUPO_DESPESA");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                
                try
                {
                    // TIPO is passed separately and is not set on the entry. Here the database
                    // type comes from Global.gAcesso, not from the transaction as in the other
                    // passes.
                    Contabilizacao2018.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    
                    // Progress moves only when a row posts without error, so after failures the
                    // bar stops short of its maximum.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reposts court-ordered blocks (BLQ), meaning conciliation adjustments of tipo 1. It also
     * posts their later regularisations.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes)
    {
        try
        {
            /////////////////////////////////////////////////
            //Bloqueio de ordem judicial
            /////////////////////////////////////////////////
            
            // Varrer os ajustes de conciliacao (e suas regularizacoes) no mes vigente
            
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
                    "            AND caca.id_exercicio = " + id_exercicio + "\n" +
                    "            AND (year(caca.data) = " + id_exercicio + " AND month(caca.data) = " + mes + ")\n" +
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
                    "        AND caca.id_exercicio = " + id_exercicio + "\n" +
                    "        AND caca.dt_regularizacao is not null\n" +
                    "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n" +
                    "        AND caca.tipo = 1)\n" +
                    "order by data";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            
            while (qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The source is cut to its first two characters and padded with six zeros, for
                // example "01110000" becomes "01000000". The full value goes to id_aplicacao. This
                // line is outside the per-row try, so a null or one-character ID_RECURSO ends the
                // whole pass with a RuntimeException.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");               
                // Only rows from the regularisation half of the union set dt_regularizacao. This
                // is how the posting tells a regularisation from the original block.
                if(qry.getDate("DT_REGULARIZACAO") != null)
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                
                try
                {
                    Contabilizacao2018.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns ID_REGPLANO of the level-6 revenue row that has a matching plan account, or 0 when
     * there is none. The year comes from Global.exercicio, not from the transaction.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita)
    {
        int out = 0;
        String sql = "select r.ID_REGPLANO \n" +
                "from CONTABIL_RECEITA r \n" +
                "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and r.NIVEL = 6 \n" +
                "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try
        {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next())
            {
                out = rs.getInt(1);
                // The statement is closed only when a row was found.
                rs.getStatement().close();
            }
            return out;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador)
    {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() 
    {
        return this.retornoAgendador;
    }

    /**
     * For every distinct diary row of the year, finds every ID_DIARIO that matches it on date,
     * history, account, year, entry, body, month, type and value, and deletes each one. This is
     * not limited to forecast entries, and mes is not used.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes)
    {
        ResultSet rs = null;
        try 
        {
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n" +
                "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n" +
                "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n" +
                "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" +
                "from CONTABIL_DIARIO d\n" +
                "where D.ID_EXERCICIO = " + exercicio + "\n";
            rs = c.createEddyStatement().executeQuery(sql);
            while(rs.next())       
            {
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
                        "WHERE d.DATA = " + ((rs.getDate(1) != null) ? Util.quotarStr(rs.getDate(1)) : "null")+"\n" + 
                        "and d.HISTORICO = " + ((rs.getString(4) != null) ? Util.quotarStr(rs.getString(4)) : "null")+"\n" +
                        "and d.ID_CONTA = " + rs.getInt(6)+"\n" +
                        "and d.ID_EXERCICIO = " + rs.getInt(15)+"\n" +
                        "and d.ID_LANCTO = " + rs.getInt(19)+"\n" +
                        "and d.ID_ORGAO = " + ((rs.getString(20) != null) ? Util.quotarStr(rs.getString(20)) : "null")+"\n" +
                        "and d.MES = " + rs.getInt(26)+"\n" +
                        "and d.TIPO = " + ((rs.getString(28) != null) ? Util.quotarStr(rs.getString(28)) : "null")+"\n" +
                        "and d.VALOR = " + rs.getDouble(29);
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                while(rs2.next())
                {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    // Each delete uses its own statement, which is closed right after.
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }       
            }
        }
        catch (SQLException ex)
        {
            Util.erro("Falha ao Deletar Previsao", ex);
        }
        finally
        {
            // The commit runs in finally, so deletions done before an SQLException are still
            // committed.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }        
}
