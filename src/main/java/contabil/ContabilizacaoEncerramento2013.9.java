package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContabilizacaoEncerramento2013
{
    /**
     * This returns the payment value of the matching EMO or SEO record whose retentions add up
     * exactly to it, or 0.0 when there is none.
     */
    private static Double retencaoRestosProcessados(EddyConnection transacao, int id_regempenho) 
    {    
        Double valorRet = 0.0;
                
        String orgao = Global.Orgao.id;
        Integer exercicio = Global.exercicio;
        
        Integer regEmp = 0;
        // This finds the EMO or SEO record in the current exercise and agency that shares
        // id_empenho and numero with the given record. If none is found, regEmp stays 0 and the
        // payment query matches nothing.
        String sqlEmpenho = "SELECT E.id_regempenho FROM contabil_empenho E \n" +
                            "WHERE E.id_empenho = (SELECT id_empenho FROM contabil_empenho \n" +
                            "\t\t\t    WHERE id_regempenho = " + id_regempenho + ") \n" +
                            "AND E.numero = (SELECT numero FROM contabil_empenho \n" +
                            "\t       \t         WHERE id_regempenho = " + id_regempenho + ") \n" +
                            "AND E.id_exercicio = " + exercicio + "\n" +
                            "AND E.Id_orgao = " + Util.quotarStr(orgao) + "\n" +
                            "AND E.tipo_despesa IN ('EMO','SEO') ";
        try 
        {
            ResultSet rsRegEmp = transacao.createEddyStatement().executeQuery(sqlEmpenho);
            if(rsRegEmp.next()) 
            {
                regEmp = rsRegEmp.getInt(1);
            }
            
            // This keeps the payment value only when the retentions of the commitment add up
            // exactly to that payment. DISTINCT collapses the repeats that the join with each
            // retention row creates. If no payment matches, valorRet stays 0.0.
            String sqlpagto = "SELECT DISTINCT(COALESCE(P.VALOR,0)) \n" +                                                    
                                "FROM contabil_pagamento P, contabil_retencao R \n" +
                                "WHERE R.id_regempenho = P.id_regempenho\n" +
                                "AND (SELECT SUM(valor) FROM contabil_retencao where id_regempenho = P.id_regempenho) = P.valor \n" +
                                "AND R.id_regempenho = " + regEmp;

            ResultSet rsValPag = transacao.createEddyStatement().executeQuery(sqlpagto,false);
            
            if(rsValPag.next())
            {
                valorRet = rsValPag.getDouble(1);
            }
        } 
        catch (SQLException ex) 
        {
            // A failed query is only logged. The method then returns 0.0, or whatever value was
            // read before the failure, so callers cannot tell an error from a commitment with no
            // retention.
            Logger.getLogger(ContabilizacaoEncerramento2013.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return valorRet;        
    }
    
    /**
     * This posts the sum of the retentions on id_regempenho with the given accounts swapped. A
     * zero sum posts nothing.
     */
    private static void retencaoRestosProcessados(EddyConnection transacao, int id_regempenho, int credor, int devedor,
            Contabilizacao.LanctoEscriturar lancto) throws SQLException 
    {
        String sql = "select SUM(r.VALOR) as VALOR \n" +
                     "from CONTABIL_RETENCAO r \n" +
                     "where r.ID_REGEMPENHO = " + id_regempenho;
        
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        // SUM with no GROUP BY yields a single row. When there are no retentions it is NULL,
        // getDouble reads it as 0, and nothing is posted.
        while(rs.next()) 
        {
            // historico and valor are written into the caller's lancto, so the caller sees them
            // after this returns.
            lancto.historico = "INSCRIÇÃO RETENÇÃO DE RESTOS A PAGAR";
            lancto.valor = rs.getDouble("VALOR");

            double vl_resultado = rs.getDouble("VALOR");

            if(vl_resultado == 0)
            {
                continue;
            }

            // The sign is dropped here because the direction of the entry comes only from which
            // account is passed as credora and which as devedora. For example, -150.00 is posted
            // as 150.00.
            vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

            // The accounts are swapped on purpose: the caller's devedor goes in as credora and its
            // credor as devedora, so this entry runs opposite to the pair it was given.
            int conta_credora = devedor;
            int conta_devedora = credor;

            // Closing entries are dated 31/12 of the exercise and posted in month 13 under event
            // E13. This keeps them apart from the regular months 1 to 12.
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", conta_credora, conta_devedora, vl_resultado,
                        "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

            // The diary entry is followed by one razao update per side. true marks the credora
            // side and false the devedora side, with the same value on both so the ledger stays
            // balanced.
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, conta_credora, true, vl_resultado);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, conta_devedora, false,vl_resultado);
        }
    }
    
    /**
     * This inscribes unprocessed restos a pagar using the account pairs of event IPN, one diary
     * entry per pair for each EMR commitment with a non-zero balance.
     */
    private static void inscricaoRestosNaoProcessados(EddyConnection transacao) throws SQLException   
    {
        EddyStatement stmt = null;
        String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
                            "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
                            "WHERE E.ID_EXERCICIO =" + Global.exercicio;
        
        stmt = transacao.createEddyStatement(true);
        ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = "+ Util.quotarStr("IPN") +"");
        // The statement is created with true so the result can be counted before it is read. The
        // arrays are sized from that count, and the loop below fills index j in step with it.
        final int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

        // debitar_[i] and creditar_[i] form one account pair from an event item. The two arrays
        // must keep the same order.
        int[] debitar_ = new int[tamanhoVetor];
        int[] creditar_ = new int[tamanhoVetor];

        int j = 0;

        while(qry.next())
        {
            debitar_[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
            creditar_[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
            j++;
        }
        
        String sql = "";
        
        // Only the sqlserver branch adds the value of origin commitments that had no liquidation.
        // The other branch uses extract and || and groups by column position, in the order of the
        // select list.
        if(!"sqlserver".equals(transacao.getSgbd()))
        {
            // VALOR is the EMR commitment value minus the SER liquidations dated in this exercise.
            // The outer condition keeps only commitments with no EMR liquidation in the year. For
            // example, 1000.00 committed with 300.00 of SER liquidation gives 700.00.
            sql = "select e.ID_REGEMPENHO as ID, e.TIPO_DESPESA as TIPO, sum(E.VALOR) - coalesce( sum((select sum(l.VALOR)\n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                "and ee.TIPO_DESPESA in ('SER')\n" +
                "and ee.ID_EXERCICIO = " + Global.exercicio + " and extract(year from l.DATA) = " + Global.exercicio + ")), 0.00) as VALOR," +
                " e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA, null as ID_CONTA, '3' || substring(se.ID_DESPESA from 1 for 8) as DINAMICO_DEV\n" +
                "from CONTABIL_EMPENHO e\n" +
                "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = e.ID_ORGAO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "where o.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.TIPO_DESPESA in ('EMR')\n" +
                "and e.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and (select count(ee.ID_EMPENHO)\n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "and ee.ID_ORGAO = e.ID_ORGAO and ee.TIPO_DESPESA IN ('EMR')\n" +
                "and ee.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and extract(year from l.DATA) = " + Global.exercicio + ") = 0\n" +                
                "group by 1, 2, 4, 5, 6, 7, 8, 9, 10";
       }
       else
       {
            // Also adds the value of origin commitments that had no liquidation
            sql = "select e.ID_REGEMPENHO as ID, e.TIPO_DESPESA as TIPO,\n" +
                    "\n" +
                    "sum(E.VALOR) - coalesce( (select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                    "and ee.TIPO_DESPESA in ('SER')\n" +
                    "and ee.ID_EXERCICIO = " + Global.exercicio + " and year(l.DATA) = " + Global.exercicio + ")\n" +
                    ", 0.00) + \n" +
                    "\n" +
                    "coalesce((select sum(vlOrigemNAOLiq) as vlOrigemNAOLiq from (\n" +
                    "select (CASE WHEN coalesce(sum(lOri.valor),0) = 0 THEN coalesce(ori.valor,0) ELSE 0 END) as vlOrigemNAOLiq \n" +
                    "from CONTABIL_EMPENHO ee\n" +
                    "inner join contabil_empenho ori on ori.id_regempenho=ee.ID_ORIGEM_RESTO\n" +
                    "left join contabil_liquidacao lOri on lOri.id_regempenho=ori.id_regempenho \n" +
                    "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                    "and ee.TIPO_DESPESA in ('SER')\n" +
                    "and ee.ID_EXERCICIO = " + Global.exercicio + " \n" +
                    "group by ori.valor) a) ,0) as VALOR,\n" +
                    " e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA, null as ID_CONTA, \n" +
                    "concat( '3' , substring(se.ID_DESPESA , 1 , 8)) as DINAMICO_DEV\n" +
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "\n" +
                    "where o.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.TIPO_DESPESA in ('EMR')\n" +
                    "and e.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "and \n" +
                    "\t(select count(ee.ID_EMPENHO)\n" +
                    "\tfrom CONTABIL_LIQUIDACAO l\n" +
                    "\tinner join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "\twhere ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "\tand ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "\tand ee.ID_ORGAO = e.ID_ORGAO and ee.TIPO_DESPESA IN ('EMR')\n" +
                    "\tand ee.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "\tand year(  l.DATA) = " + Global.exercicio + ") = 0\n" +
                    "group by e.ID_REGEMPENHO, e.TIPO_DESPESA,  e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO,"
                    + " e.ID_FICHA, se.ID_DESPESA, e.ID_EMPENHO, e.id_orgao";
        }

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        while(rs.next()) 
        {
            // Each commitment row is posted once for every debit and credit pair configured for
            // the event. With two pairs, one commitment produces two diary entries.
            for(int i = 0; i < debitar_.length; i++)
            {
                int conta_debitar = debitar_[i];
                int conta_creditar = creditar_[i];

                {
                    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                    lancto.data = "31/12/"+Global.exercicio;
                    lancto.id_exercicio = Global.exercicio;
                    lancto.id_orgao = Global.Orgao.id;
                    lancto.tipo_evento = "E13";
                    lancto.evento = "E13";
                    lancto.mes = 13;
                    lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                    lancto.id_ficha = rs.getInt("ID_FICHA");
                    lancto.id_despesa = rs.getString("ID_DESPESA");
                    lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    lancto.id_aplicacao = rs.getString("ID_APLICACAO");
                    lancto.id_exercicio = Global.exercicio;
                    lancto.id_regempenho = rs.getInt("ID");
                    lancto.id_conta = rs.getInt("ID_CONTA");
                    lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";

                    // Pre-liquidated amounts are taken off before posting. For example, VALOR
                    // 700.00 with 200.00 pre-liquidated gives 500.00.
                    double vl_resultado = rs.getDouble("VALOR") - getVlPreliquidacao(rs.getString("ID"), transacao);

                    if(vl_resultado == 0)
                    {
                        // This continue skips only the current account pair. Because the value is
                        // the same for every pair, a zero value skips the commitment in full.
                        continue;
                    }

                    // The event stores plan codes, and this converts them into the account ids of
                    // the current exercise.
                    int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
                    int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

                    vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado,
                                "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false,vl_resultado);
                }
            }
        }
    }

    /**
     * This returns the sum of this exercise's pre-liquidations on the commitment tied to the EMR
     * record idRegempenhoResto. It counts those still without a liquidation, or whose liquidation
     * in the year does not match their value.
     */
    private static double getVlPreliquidacao(String idRegempenhoResto, EddyConnection transacao) throws SQLException
    {
        String sql = "select  sum(p.valor)\n" +
                        "from contabil_preliquidacao p\n" +
                        "inner join contabil_empenho e on e.id_regempenho = p.id_regempenho\n" +
                        "inner join contabil_empenho ee on ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao and ee.tipo_despesa = 'EMR'\n" +
                        "where  e.id_exercicio = "+Global.exercicio+"\n" +
                        "and (p.id_liquidacao is null or (p.id_liquidacao is not null\n" +
                        "and p.id_regempenho not in\n" +
                        "(select l.id_regempenho from contabil_liquidacao l where l.id_regempenho = p.id_regempenho\n" +
                        "and year(l.data) = "+Global.exercicio+"\n" +
                        "group by l.id_regempenho\n" +
                        "having sum(valor) = p.valor)))\n" +
                        "and (select count(pp.valor) from contabil_preliquidacao pp where pp.id_anulacao = p.id_preliquidacao) <>  p.valor\n" +
                        "and p.anulacao <> 'S'\n" +
                        "and ee.id_regempenho ="+idRegempenhoResto+"\n" +
                        "and year(p.data) = " + Global.exercicio;

        // An aggregate without GROUP BY always returns one row, so the final return 0 is reached
        // only if no row comes back. A NULL sum is read as 0.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        if(rs.next())
        {
            // This is the same filter as above, but for records flagged anulacao = 'S'. Their sum
            // is added to the non-annulled sum.
            sql = "select  sum(p.valor)\n" +
                    "from contabil_preliquidacao p\n" +
                    "inner join contabil_empenho e on e.id_regempenho = p.id_regempenho\n" +
                    "inner join contabil_empenho ee on ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao and ee.tipo_despesa = 'EMR'\n" +
                    "where e.id_exercicio = "+Global.exercicio+"\n" +
                    "and (p.id_liquidacao is null or (p.id_liquidacao is not null\n" +
                    "and p.id_regempenho not in\n" +
                    "(select l.id_regempenho from contabil_liquidacao l where l.id_regempenho = p.id_regempenho\n" +
                    "and year(l.data) = "+Global.exercicio+"\n" +
                    "group by l.id_regempenho\n" +
                    "having sum(valor) = p.valor)))\n" +
                    "and (select count(pp.valor) from contabil_preliquidacao pp where pp.id_anulacao = p.id_preliquidacao) <>  p.valor\n" +
                    "and p.anulacao = 'S'\n" +
                    "and ee.id_regempenho ="+idRegempenhoResto+"\n" +
                    "and year(p.data) = " + Global.exercicio;

            ResultSet rs2 = transacao.createStatement().executeQuery(sql);

            if(rs2.next())
            {
                 // The result is the non-annulled sum plus the annulled sum. For example, 250.00
                 // and -50.00 give 200.00, assuming annulments are stored with a negative sign.
                 return rs.getDouble(1)+rs2.getDouble(1);
            }
            else
            {
                 return rs.getDouble(1);
            }
        }
        // This is reached only when the first query returns no row.
        return 0;
    }

    /**
     * This inscribes restos em liquidação using the account pairs of event IPL, driven by the
     * diary balance of plan 622920102 rather than by the commitment tables.
     */
    private static void inscricaoRestosEmLiquidacao(EddyConnection transacao) throws SQLException 
    {
        EddyStatement stmt = null;
        String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
                            "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
                            "WHERE E.ID_EXERCICIO =" + Global.exercicio;
        stmt = transacao.createEddyStatement(true);
        ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = "+ Util.quotarStr("IPL") +"");
        final int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

        int[] debitar_ = new int[tamanhoVetor];
        int[] creditar_ = new int[tamanhoVetor];

        int j = 0;

        while(qry.next())
        {
            debitar_[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
            creditar_[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
            j++;
        }
              
        // VALOR is the credits minus the debits on plan 622920102 over months 1 to 12. Month 13 is
        // left out, so the E13 entries posted by this class do not feed back into the balance.
        String sql = "SELECT e.id_exercicio, e.id_empenho AS ID, d.id_recurso, d.id_aplicacao, d.id_ficha, d.id_fornecedor, d.id_despesa, d.id_exercicio_ficha, d.id_conta,\n" +
                    "(SUM(CASE WHEN pc.id_plano in ('622920102') THEN D.VALOR ELSE 0 END) - SUM(CASE WHEN pd.id_plano in ('622920102') THEN D.VALOR ELSE 0 END)) as VALOR\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "left join contabil_empenho e on e.id_regempenho = d.id_regempenho\n" +
                    "where d.mes <= 12 \n" +

                    "AND (pc.id_plano in ('622920102') OR pd.id_plano in ('622920102')) \n" +

                    "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and d.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "GROUP BY e.id_exercicio, e.id_empenho, d.id_recurso, d.id_aplicacao, d.id_ficha, d.id_fornecedor, d.id_despesa, d.id_exercicio_ficha, d.id_conta";

        // Rows are grouped by commitment and by the diary's ficha, supplier and account data. One
        // commitment can therefore yield several rows, each posted on its own.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        while(rs.next()) 
        {
            // Only a positive net balance is inscribed. Zero or negative balances are skipped for
            // all account pairs.
            if(rs.getDouble("VALOR") > 0)
            {
                for(int i = 0; i < debitar_.length; i++) 
                {
                    int conta_debitar = debitar_[i];
                    int conta_creditar = creditar_[i];

                    {
                        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                        lancto.data = "31/12/"+Global.exercicio;
                        lancto.id_exercicio = Global.exercicio;
                        lancto.id_orgao = Global.Orgao.id;
                        lancto.tipo_evento = "E13";
                        lancto.evento = "E13";
                        lancto.mes = 13;
                        lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                        lancto.id_ficha = rs.getInt("ID_FICHA");
                        lancto.id_despesa = rs.getString("ID_DESPESA");
                        lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                        lancto.id_aplicacao = rs.getString("ID_APLICACAO");
                        lancto.id_exercicio = Global.exercicio;
                        
                        // A ficha from an earlier exercise means the commitment is a resto, so it
                        // is looked up as EMR. Otherwise it is looked up as EMO in the ficha's
                        // exercise.
                        lancto.id_regempenho = Funcao.getIdRegEmpenhoPeloEmpenho(transacao,rs.getInt("ID"),
                                                                                 rs.getInt("ID_EXERCICIO_FICHA"),Global.Orgao.id,
                                                                                 (rs.getInt("ID_EXERCICIO_FICHA") < Global.exercicio ? "EMR" : "EMO"));
                        // A missing commitment only raises an alert. Posting continues with
                        // id_regempenho 0.
                        if(lancto.id_regempenho == 0)
                        {
                            Util.mensagemAlerta("Empenho não encontrado: "+rs.getInt("ID")+" "+rs.getInt("ID_EXERCICIO_FICHA"));
                        }
                        
                        lancto.id_conta = rs.getInt("ID_CONTA");
                        lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";

                        double vl_resultado = rs.getDouble("VALOR");

                        // This cannot be zero here, because of the positive check above.
                        if(vl_resultado == 0)
                        {
                            continue;
                        }

                        int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
                        int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

                        // vl_resultado is already positive at this point, so this line leaves it
                        // unchanged.
                        vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado,
                                    "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false,vl_resultado);
                    }
                }
            }
        }
    }

}
