/*
 * Posts the year-end closing entries for the current organ (Global.Orgao.id) and exercise
 * (Global.exercicio) in two phases, started through contabilizarMesTreze (month 13) and
 * contabilizarMesQuatorze (month 14). Most steps read source rows or account balances with SQL
 * built from those globals and turn each row into debit/credit pairs of plan-account codes.
 * Funcao.getIdPlanoConta resolves each code to a plan id, and each pair is then recorded with
 * Contabilizacao.processarDiario followed by two Contabilizacao.processarRazao calls, the credit
 * side flagged true and the debit side false. Every query, update and posting runs on the same
 * EddyConnection, so they all share its transaction. Step order matters, because the balance-based
 * closings sum CONTABIL_RAZAO up to the month that the earlier steps of the same phase post into.
 */
package contabil;

import componente.EddyConnection;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Contabilizacao.LanctoEscriturar;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * The methods are static, and most take the organ and exercise from Global instead of from
 * parameters, so Global.Orgao and Global.exercicio must be set before contabilizarMesTreze or
 * contabilizarMesQuatorze is called. Those two entry points are package-private and every other
 * method is private.
 */
public class ContabilizacaoEncerramento {
    
    //metodo que lanca para o encerramento lançamento como RPNP e o mesmo possuia empenhos dinamicos
    private static void contabilizarEmpenhoDinamico(EddyConnection transacao, int[] debito, int[] credito, String sql) throws SQLException {
        // Runs the caller's query and, for every row, posts one month-13 entry per index of the
        // paired debito/credito arrays. A zero in debito takes the debit code from the row's
        // DINAMICO_DEV column, and a zero in credito takes the credit code from DINAMICO_CRE, so
        // the query must supply whichever of those columns the arrays leave open. Unlike
        // contabilizarEmpenho, this method has no row filters and no sign handling, and it stops
        // the run when a plan code cannot be resolved.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            // The loop is bounded by credito.length and uses the same index for debito, so the two
            // arrays must have the same length. Each row yields exactly that many postings, and an
            // empty result posts nothing.
            for (int i=0; i < credito.length; i++) {
                String devedor__;
                
                // Example: inscricaoRestosNaoProcessados passes debito {0, 292130100, ...}, so at
                // i = 0 the debit code is the row's DINAMICO_DEV and at i = 1 it is the literal
                // 292130100.
                if (debito[i] == 0) {
                    devedor__ = rs.getString("DINAMICO_DEV");
                } else {
                    devedor__ = String.valueOf(debito[i]);
                }
                
                // Plan codes are handled as at most nine characters, so a longer dynamic code is
                // cut to its first nine: "3123456789" becomes "312345678". A code of nine
                // characters or fewer passes unchanged.
                if (devedor__.length() > 9) {
                    devedor__ = devedor__.substring(0, 9);
                }
                
                int credor__;
                
                if (credito[i] == 0) {
                    // DINAMICO_CRE is parsed as an integer, so it must hold digits only. It is
                    // read only when credito[i] is 0.
                    credor__ = new Integer(rs.getString("DINAMICO_CRE"));
                } else {
                    credor__ = credito[i];
                }
                
                // A new LanctoEscriturar is built for every posting and carries the row's ficha,
                // expense, supplier, application and account to processarDiario as current-account
                // detail.
                LanctoEscriturar corrente = new LanctoEscriturar();
                corrente.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                corrente.id_ficha = rs.getInt("ID_FICHA");
                corrente.id_despesa = rs.getString("ID_DESPESA");
                corrente.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                corrente.id_aplicacao = rs.getString("ID_APLICACAO");
                // The ficha exercise comes from the row, while the entry's exercise is the current
                // Global.exercicio, so a commitment from another exercise keeps its own ficha
                // year.
                corrente.id_exercicio = Global.exercicio;
                // The query's ID column is used as the commitment register, so callers must alias
                // E.ID_REGEMPENHO as ID.
                corrente.id_regempenho = rs.getInt("ID");
                corrente.id_conta = rs.getInt("ID_CONTA");
                
                
                // Both codes are resolved to plan ids for the current exercise, and the code
                // treats -1 as "not found".
                int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credor__), Global.exercicio);
                int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedor__), Global.exercicio);
                
                // An unresolved code aborts the closing with a RuntimeException that names the
                // code. Postings already issued for earlier pairs and rows are on the same
                // connection.
                if (credor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + credor__);
                }
                
                if (devedor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + devedor__);
                }
                
                // VALOR is posted as read, and this method does no sign handling, so a negative
                // value reaches processarDiario unchanged.
                double valor = rs.getDouble("VALOR");
                
                // The diary line is written for month 13 with the row's ID and TIPO as the source
                // reference. The ledger then gets the same value on the credit account (true) and
                // on the debit account (false), also in month 13.
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID"), rs.getString("TIPO"), credor, devedor, valor, "31/12/" + Global.exercicio, corrente, 13, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, valor);
                
            }
        }
        
        // Closing the statement that produced the result set releases the result set with it.
        rs.getStatement().close();
    }
    
    
    /**
     * Returns the summed CONTABIL_VARIACAO value of one EMR commitment register, counting only
     * variations whose ficha's event items debit or credit a selected plan code or one of two
     * fixed codes. Variations are joined by commitment number, year and organ, while the register
     * is matched by ID_REGEMPENHO. When nothing matches, the sum is SQL NULL, which getDouble
     * reads as 0, so such a commitment returns 0.
     */
    private static double getAnulacaoVariacao(EddyConnection transacao, int id) throws SQLException {
        ResultSet rs = null;
        String conta = "";
        
        // At or after the later threshold exercise, the code list comes from
        // Funcao.getListaContaCorrente with key "17". It is spliced straight into the IN lists, so
        // it must already be a comma-separated list of quoted codes, like the fixed fallback for
        // older exercises.
        if (Global.exercicio >= 2017) {
            conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
        } else {
            conta = "'631990000', '632910100'";
        }
        
        try {
            // A row counts when either side of an event item's plan is in conta or in the two
            // fixed codes '195920000' and '195910000'. The fixed pair applies whatever the
            // exercise.
            String sql = 
                    
            "select sum(v.VALOR) \n" +
            "from CONTABIL_VARIACAO v \n" +
            "inner join CONTABIL_EMPENHO e on v.ID_EMPENHO = e.ID_EMPENHO and v.ANO = e.ID_EXERCICIO \n" +
            "and v.ID_ORGAO = e.ID_ORGAO and e.TIPO_DESPESA = 'EMR'\n" +
            "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA\n"+
            "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
            "where e.ID_REGEMPENHO = " + id + "\n" +
            "and((PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + ") )\n" +
            "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))";
            
            rs = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate query without GROUP BY returns one row, so next() is called without
            // checking its result.
            rs.next();
            return rs.getDouble(1);
        } finally {
            rs.getStatement().close();
        }
    }
    //metodo que lanca para o encerramento lançamento como RPNP e o mesmo nao possuia empenhos dinamicos
    private static void contabilizarEmpenho(EddyConnection transacao, int[] debito, int[] credito, String sql) throws SQLException {
        // Runs the caller's query and posts one month-13 entry per index of the debito/credito
        // code arrays, for every row that passes two filters. Rows must expose ID, TIPO, VALOR,
        // ID_EXERCICIO, ID_FICHA, ID_DESPESA, ID_FORNECEDOR, ID_APLICACAO and ID_CONTA. SER, EMR
        // and VAR rows must also expose ID_REGEMPENHO, which the filters and the VAR branch read.
        // Negative values are posted as positive with the two sides exchanged.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            
            // A SER row produces no entry when totalLiquida gives 0 for its register. That
            // includes registers with no liquidation at all, because an empty SUM is read as 0.
            if (rs.getString("TIPO").equals("SER")) {
                double vl = totalLiquida(transacao, rs.getInt("ID_REGEMPENHO"));
                
                if (vl == 0.00) {
                    continue;
                }
            }
            //considera a anulacao variacao quando contabiliza o resto a pagar em restos a pagar
            
            if (rs.getString("TIPO").equals("EMR")) {
                double vl_anulado_variacao = getAnulacaoVariacao(transacao, rs.getInt("ID_REGEMPENHO"));
                
                // An EMR row is dropped when its value and its annulled-variation sum cancel out.
                // Example: VALOR 500 with variations of -500 gives 0 and is skipped, while
                // variations of -300 give 200, so the row passes and is posted at its full VALOR
                // of 500.
                if (rs.getDouble("VALOR") + vl_anulado_variacao == 0.00) {
                    continue;
                }
            }
            // debito[i] and credito[i] form one pair, and the loop is bounded by credito, so both
            // arrays must have the same length.
            for (int i = 0; i < credito.length; i++) {
                
                LanctoEscriturar corrente = new LanctoEscriturar();
                corrente.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                corrente.id_ficha = rs.getInt("ID_FICHA");
                corrente.id_despesa = rs.getString("ID_DESPESA");
                corrente.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                corrente.id_aplicacao = rs.getString("ID_APLICACAO");
                corrente.id_exercicio = Global.exercicio;
                
                // VAR rows come from CONTABIL_VARIACAO, where ID is the variation id, so their
                // commitment register comes from the separate ID_REGEMPENHO column. Every other
                // row type carries the register in ID.
                if (rs.getString("TIPO").equals("VAR")) {
                    corrente.id_regempenho = rs.getInt("ID_REGEMPENHO");
                } else {
                    corrente.id_regempenho = rs.getInt("ID");
                }
                
                corrente.id_conta = rs.getInt("ID_CONTA");
                
                double valor = rs.getDouble("VALOR");
                int devedor;
                int credor;
                
                // Example: VALOR -150 with the pair (295110200, 195200100) posts 150 debiting
                // 195200100 and crediting 295110200, the reverse of what a positive value would
                // post.
                if (valor < 0) {
                    devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                    credor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                    valor *= -1;
                } else {
                    credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                    devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                }
                // The diary reference stays the row's own ID and TIPO even for VAR rows, while
                // corrente carries the register chosen above.
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID"), rs.getString("TIPO"), credor, devedor, valor, "31/12/" + Global.exercicio, corrente, 13, Global.gAcesso.getSgbd());
                
                // A side whose code resolved to -1 gets no ledger update. The other side is still
                // updated.
                if (credor != -1) {
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, valor);
                }
                
                if (devedor != -1) {
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, valor);
                }
                
            }
        }
        
        rs.getStatement().close();
    }
    
    /**
     * Applies the same row filters, pairing by index and sign exchange as contabilizarEmpenho, but
     * writes the diary line and both ledger updates for month 14 instead of 13. despesasAnuladas
     * is the caller.
     */
    private static void contabilizarDespesaAnulada(EddyConnection transacao, int[] debito, int[] credito, String sql) throws SQLException {
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            
            if (rs.getString("TIPO").equals("SER")) {
                double vl = totalLiquida(transacao, rs.getInt("ID_REGEMPENHO"));
                
                if (vl == 0.00) {
                    continue;
                }
            }
            //considera a anulacao variacao quando contabiliza o resto a pagar em restos a pagar
            
            if (rs.getString("TIPO").equals("EMR")) {
                double vl_anulado_variacao = getAnulacaoVariacao(transacao, rs.getInt("ID_REGEMPENHO"));
                
                if (rs.getDouble("VALOR") + vl_anulado_variacao == 0.00) {
                    continue;
                }
            }
            for (int i = 0; i < credito.length; i++) {
                
                LanctoEscriturar corrente = new LanctoEscriturar();
                corrente.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                corrente.id_ficha = rs.getInt("ID_FICHA");
                corrente.id_despesa = rs.getString("ID_DESPESA");
                corrente.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                corrente.id_aplicacao = rs.getString("ID_APLICACAO");
                corrente.id_exercicio = Global.exercicio;
                
                if (rs.getString("TIPO").equals("VAR")) {
                    corrente.id_regempenho = rs.getInt("ID_REGEMPENHO");
                } else {
                    corrente.id_regempenho = rs.getInt("ID");
                }
                
                corrente.id_conta = rs.getInt("ID_CONTA");
                
                double valor = rs.getDouble("VALOR");
                int devedor;
                int credor;
                
                if (valor < 0) {
                    devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                    credor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                    valor *= -1;
                } else {
                    credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                    devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                }
                // Month 14 here, and in the two processarRazao calls below, is the only difference
                // from the posting in contabilizarEmpenho.
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID"), rs.getString("TIPO"), credor, devedor, valor, "31/12/" + Global.exercicio, corrente, 14, Global.gAcesso.getSgbd());
                
                if (credor != -1) {
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                }
                
                if (devedor != -1) {
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
                }
                
            }
        }
        
        rs.getStatement().close();
    }
    
    // <editor-fold defaultstate="collapsed" desc="metodos de encerramento para RPNP e RPP">
    /** modo de busca dos saldos do mes 13 para transferir para exercicio seguinte */
    private static void controleRestoPrefeitura(EddyConnection transacao) throws SQLException {
        // The four debit/credit groups (restosPagos, restosCancelados, restosNaoProcessados and
        // restosCanceladosNP) line up by position with the four queries of sqlArray. Inside each
        // group, entry i of the debit array pairs with entry i of the credit array.
        int[] restosPagosDebito = {
            295110200,
            293130200
        };
        int[] restosPagosCredito = {
            195200100,
            193130203
        };
        int[] restosCanceladosDebito = {
            295110200,
            293130200
        };
        int[] restosCanceladosCredito = {
            195920000,
            193130205
        };
        int[] restosNaoProcessadosDebito = {
            295120200
        };
        int[] restosNaoProcessadosCredito = {
            195200200
        };
        int[] restosCanceladosNPDebito = {
            295120200,
            293130200
        };
        
        int[] restosCanceladosNPCredito = {
            195910000,
            193130204
        };
        
        // Row k of contasDebito and of contasCredito is consumed by the k-th query of sqlArray, so
        // the order of these rows and of sqlArray must stay in step.
        int[][] contasDebito = {
            restosPagosDebito,
            restosCanceladosDebito,
            restosNaoProcessadosDebito,
            restosCanceladosNPDebito
        };
        
        int[][] contasCredito = {
            restosPagosCredito,
            restosCanceladosCredito,
            restosNaoProcessadosCredito,
            restosCanceladosNPCredito
        };
        
        // The organ id is quoted once and reused in every query of this method.
        String id_orgao = Util.quotarStr(Global.Orgao.id);
        String conta = "";
        
        // conta is filled twice: first with the codes for whereSql1, then, at the second threshold
        // check, with the codes for whereSql2. Each whereSql must therefore be built before conta
        // is reassigned.
        if (Global.exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = "'632910100'";
        }

        String whereSql1;
        // Before the older threshold, the variation filter uses only the ficha numbers. Later
        // exercises also accept variations whose event plan code is in conta.
        if (Global.exercicio < 2013) {
            whereSql1 = " and V.ID_FICHA IN (8, 53) ";
        } else {
            whereSql1 = " and (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";
        }
        
        if (Global.exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }
        
        String whereSql2;
        
        if (Global.exercicio < 2013) {
            // Like whereSql1, this pre-2013 branch starts with " and ", since it is joined straight
            // after the orgao id.
            whereSql2 = " and V.ID_FICHA IN (50, 54) ";
        } else {
            whereSql2 = " and (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }
        
        //FILTRO REF: LANCAMENTOS QUE EXISTE EM DIARIO MAS NAO EXISTE EM LIQUIDACAO
        
        String sql_encerrar = "select distinct E.ID_REGEMPENHO as ID, E.TIPO_DESPESA as TIPO, DA.VALOR,"
                + "E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, "
                + "null as ID_CONTA "
                + "from CONTABIL_EMPENHO E\n"
                + "inner join CONTABIL_DIARIO DA on DA.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DA.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "where DA.ID_ORGAO = " + id_orgao + " and DA.ID_EXERCICIO = " + Global.exercicio
                + " and DA.MES < 13 and coalesce((select sum(E__.VALOR) from CONTABIL_EMPENHO E__ where \n"
                + "E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_EXERCICIO = E.ID_EXERCICIO and \n"
                + "E__.ID_ORGAO = E.ID_ORGAO and (E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA in ('SEO', 'SOA') or \n"
                + "E.TIPO_DESPESA = 'EMR' and E__.TIPO_DESPESA in ('SER', 'SRA'))), 0) = 0\n";
                
                // sql_encerrar returns the distinct commitments of this organ and exercise that
                // have diary lines before month 13 and whose liquidation-type entries (SEO/SOA for
                // an EMO commitment, SER/SRA for an EMR one) sum to zero or are absent. It is used
                // at positions 0 and 2, where the caller appends a filter on P.ID_PLANO, the plan
                // code of the diary's debit side. The VAR queries at positions 1 and 3 return each
                // variation with its value negated and its EMR commitment register, filtered by
                // whereSql1 and whereSql2.
                String[] sqlArray
                = {sql_encerrar,
                    "select V.ID_VARIACAO as ID, 'VAR' as TIPO, V.VALOR * -1 AS VALOR, E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, E.ID_REGEMPENHO \n"
                + "from CONTABIL_VARIACAO V\n\n"
                + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO \n"
                + "left join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_ORGAO = V.ID_ORGAO and E.ID_EXERCICIO = V.ANO and E.TIPO_DESPESA = 'EMR'\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "where V.ID_EXERCICIO = " + Global.exercicio + " and V.ID_ORGAO = " + id_orgao + " " + whereSql1,
                sql_encerrar,
                "select V.ID_VARIACAO as ID, 'VAR' as TIPO, V.VALOR * -1 AS VALOR, E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, E.ID_REGEMPENHO \n"
                + "from CONTABIL_VARIACAO V\n\n"
                + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "left join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_ORGAO = V.ID_ORGAO and E.ID_EXERCICIO = V.ANO and E.TIPO_DESPESA = 'EMR'\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "where V.ID_EXERCICIO = " + Global.exercicio + " and V.ID_ORGAO = " + id_orgao + " " + whereSql2};
        
        // k is the current position in sqlArray and selects the matching code groups.
        int k = 0;
        
        for (String sql : sqlArray) {
            
            int[] credito = contasCredito[k];
            int[] debito = contasDebito[k];
            
            // Positions 0 and 2 run the shared sql_encerrar once per credit code. Each run keeps
            // only diary lines whose debit plan code equals that credit code and posts only that
            // single pair. Positions 1 and 3 post every pair of their group for every variation
            // row.
            switch (k) {
                case 0:
                    // Example at k = 0: the first run adds P.ID_PLANO = 195200100 and posts the
                    // pair 295110200/195200100; the second adds 193130203 and posts
                    // 293130200/193130203.
                    int[] credito__ = {credito[0]};
                    int[] debito__ = {debito[0]};
                    String sql__ = sql + " and P.ID_PLANO = " + Util.quotarStr(credito[0]);
                    
                    contabilizarEmpenho(transacao, debito__, credito__, sql__);
                    
                    credito__ = new int[]{credito[1]};
                    debito__ = new int[]{debito[1]};
                    sql__ = sql + " and P.ID_PLANO = " + Util.quotarStr(credito[1]);
                    
                    contabilizarEmpenho(transacao, debito__, credito__, sql__);
                    break;
                    
                // At k = 2 only the first pair is used, and restosNaoProcessados holds a single
                // pair anyway.
                case 2:
                    credito__ = new int[]{credito[0]};
                    debito__ = new int[]{debito[0]};
                    sql__ = sql + " and P.ID_PLANO = " + Util.quotarStr(credito[0]);
                    
                    contabilizarEmpenho(transacao, debito__, credito__, sql__);
                    break;
                    
                // k = 1 and k = 3 reach this call with their whole group, so every variation row
                // gets both pairs.
                default:
                    contabilizarEmpenho(transacao, debito, credito, sql);
            }
            
            k++;
        }
    }
    // </editor-fold>
    
    private static void encerramentoConvenio(EddyConnection transacao) {
        // Posts a QCO closing through Contabilizacao.processarEncerramentoConvenio for each
        // agreement of this organ and exercise whose settlement year is at or before the exercise.
        // Column 6 (TIPO_FORNECEDOR) picks the amount: "C" uses the agreement's receipt total,
        // anything else its qualifying payment total. SQL and posting failures are rethrown as
        // RuntimeException, so the method declares no checked exception.
        String where = " WHERE extract(year from A.DT_QUITACAO) <= "
                + Global.exercicio + " AND A.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = "
                + Global.exercicio;
        
        try {
            String sql = "SELECT A.ID_CONVENIO, F.ID_FORNECEDOR, A.DT_QUITACAO, A.VALOR, "
                    + "A.ID_APLICACAO AS ID_RECURSO, A.TIPO_FORNECEDOR\n"
                    + "FROM CONTABIL_CONVENIO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = A.CPF_CNPJ and f.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + where;
            
            // Suppliers are left-joined by CPF/CNPJ within this organ, so an agreement whose
            // document matches no supplier still appears, and getInt then reads its SQL NULL
            // supplier as 0.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            while (qry.next()) {
                LanctoEscriturar lancto = new LanctoEscriturar();
                // The agreement id is a string. Spaces are turned into zeros before parsing, so "
                // 123" becomes "00123" and parses as 123, while any other non-digit character
                // makes the parse throw and stops the run.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());//caso seja dados de convenio de testar esse metodo alterando o id para numerico
                lancto.tipo_evento = "QCO";
                // evento takes the TIPO_FORNECEDOR value, and its first character is later passed
                // to processarEncerramentoConvenio as the event kind.
                lancto.evento = qry.getString(6);
                lancto.data = "31/12/" + String.valueOf(Global.exercicio);
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_exercicio = Global.exercicio;
                // The history text shows the raw agreement id through the mask ####/####.
                lancto.historico = "ENCERRAMENTO - "
                        + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // Only an exact "C" selects the receipt total; every other value uses the payment
                // total.
                if (qry.getString(6).equals("C")) {
                    lancto.valor = totalReceitaConvenio(transacao, qry.getString(1), lancto.id_orgao);
                } else {
                    lancto.valor = totalConvenio(transacao, qry.getString(1), lancto.id_orgao);
                }
                try {
                    Contabilizacao.processarEncerramentoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }//FIM METODO ENCERRAMENTO CONVENIO
    
    /**
     * Sums the CONTABIL_LIQUIDACAO values of one commitment register. An empty sum is SQL NULL,
     * which getDouble reads as 0, so a register without liquidations returns 0. SQL errors are
     * rethrown as RuntimeException.
     */
    private static double totalLiquida(EddyConnection transacao, int id_regempenho) {
        double total = 0.00;
        
        try {
            String sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_LIQUIDACAO\n"
                    + "where ID_REGEMPENHO = " + id_regempenho;
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        return total;
    }
    
    /**
     * Sums the payments the given organ made in the current exercise on commitments linked to the
     * agreement, limited to expense codes whose characters 5 and 6 (SQL SUBSTRING counts from 1)
     * are 41, 42 or 43. Example: a code "3350410000" qualifies through "41". With no matching
     * payment the result is 0.
     */
    private static double totalConvenio(EddyConnection transacao, String id_convenio, String id_orgao) {
        double total = 0.00;
        
        try {
            String sql = "SELECT SUM(P.VALOR)\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.ID_CONVENIO = " + Util.quotarStr(id_convenio) + "\n"
                    + "and P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and SUBSTRING(D.ID_DESPESA FROM 5 FOR 2) IN ('41', '42', '43') ";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        return total;
    }
    
    /**
     * Sums every revenue entry booked for the agreement and organ. Unlike totalConvenio there is
     * no exercise filter, so entries from any exercise count. An empty sum reads as 0.
     */
    private static double totalReceitaConvenio(EddyConnection transacao, String id_convenio, String id_orgao) {
        double total = 0.00;
        
        try {
            String sql = "SELECT SUM(R.VALOR)\n"
                    + "FROM CONTABIL_LANCTO_RECEITA R\n"
                    + "where R.ID_CONVENIO = " + Util.quotarStr(id_convenio) + "\n"
                    + "and R.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        return total;
    }
    
    /**
     * For every EMR or SER commitment register of this organ and exercise with liquidations dated
     * in the exercise year, posts three month-13 entries for the amount liquidated in that year.
     * The first entry debits the plan code found in APLICACAO_LIQ and credits 212160201. The other
     * two use the fixed pairs at indexes 1 and 2 of the arrays below.
     */
    private static void inscricaoRestosProcessados(EddyConnection transacao) throws SQLException {
        //Utiliza o empenho da aplicacao do recurso porem filtrando pela aplicacao que constar na liquidacao, visto que pode nao ter a mesma aplicacao do empenho
        String sql_aplicacao_liquidacao = "\n" +
        "max((select PC.ID_PLANO from CONTABIL_PLANO_CONTA PC where ID_REGPLANO = " +
        "(select first 1 P.ID_APLICACAO\n" +
        "from CONTABIL_LIQUIDACAO P \n" +
        "inner join CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + 
        "where EE.ID_EMPENHO = E.ID_EMPENHO\n" +
        "and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO and EE.TIPO_DESPESA IN ('EMO', 'SEO') and ANULACAO = 'N')))";
        
        // GROUP BY lists every non-aggregate column by position (1 ID, 2 TIPO, 4 to 9), VALOR is
        // SUM(L.VALOR) and APLICACAO_LIQ is wrapped in max, so each register yields one row.
        // APLICACAO_LIQ is the ID_PLANO of the plan referenced by the first non-annulled
        // liquidation of an EMO or SEO entry with the same commitment number, exercise and organ,
        // because the liquidation may use a different application than the commitment.
        String sql = "SELECT E.ID_REGEMPENHO as ID, E.TIPO_DESPESA as TIPO, SUM(L.VALOR) as VALOR, " +
        "E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, FH.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, " + 
        sql_aplicacao_liquidacao + " as APLICACAO_LIQ\n" +
        "FROM CONTABIL_LIQUIDACAO L\n" +
        "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
        "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
        "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
        "WHERE E.TIPO_DESPESA IN ('EMR', 'SER')\n" +
        "AND E.ID_EXERCICIO = " + Global.exercicio
        + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
        + "\nAND O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "GROUP BY 1, 2, 4, 5, 6, 7, 8, 9";
        
        System.out.println(sql);
        
        // Index 0 of debito is a placeholder: the first entry's debit code comes from
        // APLICACAO_LIQ for each row, not from this array.
        int[] debito = {
            0,
            195110000,
            193130201
        };
        
        // credito[i] pairs with debito[i] for i = 1 and 2, giving 195110000/295110100 and
        // 193130201/293130200. Credit 212160201 goes with the per-row APLICACAO_LIQ debit.
        int[] credito = {
            212160201,
            295110100,
            293130200
        };
        
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            for (int i = 0; i < credito.length; i++) {
                int devedor;
                if (i == 0) {
                    // APLICACAO_LIQ is already a plan code, so it is resolved directly, with no
                    // conversion.
                    devedor = Funcao.getIdPlanoConta(transacao, rs.getString("APLICACAO_LIQ"), Global.exercicio);
                } else {
                    devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                }
                int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                
                LanctoEscriturar corrente = new LanctoEscriturar();
                corrente.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                corrente.id_ficha = rs.getInt("ID_FICHA");
                corrente.id_despesa = rs.getString("ID_DESPESA");
                corrente.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                corrente.id_aplicacao = rs.getString("ID_APLICACAO");
                corrente.id_exercicio = Global.exercicio;
                corrente.id_regempenho = rs.getInt("ID");
                corrente.id_conta = rs.getInt("ID_CONTA");
                // Every entry from this method carries the same fixed history text, which the
                // other inscription and closing methods do not set.
                corrente.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";
                
                double valor = rs.getDouble("VALOR");
                
                // Diary and ledger go to month 13 with the register and TIPO as reference, and the
                // same value is used for all three pairs of a row.
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID"), rs.getString("TIPO"), credor, devedor, valor, "31/12/" + Global.exercicio, corrente, 13, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, valor);
                
            }
        }
        
        rs.getStatement().close();
    }
    
    /**
     * Posts the unliquidated part of EMR commitments through contabilizarEmpenhoDinamico, five
     * month-13 entries per row. debito[0] is 0, so the first entry debits the code built from
     * DINAMICO_DEV. credito holds no zero, so DINAMICO_CRE is never read and the query does not
     * select it.
     */
    private static void inscricaoRestosNaoProcessados(EddyConnection transacao) throws SQLException {
        int[] debito = {
            0,
            292130100,
            193130202,
            195120000,
            292410101
        };
        
        int[] credito = {
            212160202,
            292130200,
            293130200,
            295120100,
            292410102
        };
        
        // VALOR is the summed commitment value minus the liquidations of SER entries with the same
        // commitment number dated in the exercise year. Example: a 1000 commitment with 400
        // liquidated through SER gives 600, and COALESCE keeps it at 1000 when nothing was
        // liquidated. The count subquery keeps only commitments with no EMR-type liquidation dated
        // in the year. DINAMICO_DEV is "3" followed by the first eight characters of the
        // sub-element's expense code.
        String sql
        = "\nSELECT E.ID_REGEMPENHO as ID,"
        + " E.TIPO_DESPESA as TIPO,"
        + " SUM(E.VALOR) - COALESCE( SUM((SELECT SUM(L.VALOR)\n"
        + "FROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
        + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
        + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
        + "AND EE.ID_ORGAO = E.ID_ORGAO\n"
        + "AND EE.TIPO_DESPESA IN ('SER')"
        + "\nAND EE.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + ")), 0.00) as VALOR,"
        + " E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, FH.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, '3' "
        + "|| substring(SE.ID_DESPESA from 1 for 8) as DINAMICO_DEV\n"
        + "FROM CONTABIL_EMPENHO E\n"
        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
        + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
        + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
        + "JOIN CONTABIL_DESPESA SE on SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
        + "WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " AND E.TIPO_DESPESA IN ('EMR')\n"
        + "AND E.ID_EXERCICIO = " + Global.exercicio
        + "\n"
        + "AND (SELECT count(EE.ID_EMPENHO)"
        + "\nFROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
        + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO"
        + "\nAND EE.ID_EXERCICIO = E.ID_EXERCICIO"
        + "\nAND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')"
        + "\nAND EE.ID_EXERCICIO = "
        + Global.exercicio
        + " AND EXTRACT(YEAR FROM L.DATA) = "
        + Global.exercicio
        + ") = 0"
        + "\nGROUP BY 1, 2, 4, 5, 6, 7, 8, 9, 10";
        
        contabilizarEmpenhoDinamico(transacao, debito, credito, sql);
    }
    
    //metodo que faz a contabilização das despesas anuladas
    private static void despesasAnuladas(EddyConnection transacao) throws SQLException {
        // Feeds every EOA commitment of this organ and exercise to contabilizarDespesaAnulada,
        // which posts both pairs in month 14 for each row. Pair 0 debits 292410101 and credits
        // 192410109; pair 1 debits 192410101 and credits 292410101. When a row's value is
        // negative, both are posted the other way round.
        int[] debito = {
            292410101,
            192410101
        };
        
        int[] credito = {
            192410109,
            292410101
        };
        
        // The ficha join is a left join but the expense join is inner, and it matches on
        // F.ID_REGDESPESA, so a commitment with no matching ficha record drops out of the result.
        String sql
        = "select E.ID_REGEMPENHO as ID, E.TIPO_DESPESA as TIPO, E.VALOR,"
        + "E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, '3' || substring(SE.ID_DESPESA from 1 for 8) as DINAMICO_DEV from CONTABIL_EMPENHO E\n"
        + "left join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
        + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
        + "left join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
        + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " and E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA in ('EOA')";
        
        contabilizarDespesaAnulada(transacao, debito, credito, sql);
    }
    
    // <editor-fold defaultstate="collapsed" desc="lancamentos de fim de exercicio para 13 e 14">
    private static void transferenciaReceitaOrcamentariaParaSistemaPatrimonial(EddyConnection transacao) throws SQLException {
        
        // Each row of each query yields two month-14 entries. Entry 0 debits the code in column 1
        // and credits 622330704. Entry 1 debits 522330703 and credits 611200000 when column 1
        // starts with "42", or 611100000 otherwise. The "0" slots are placeholders: debito[0] and
        // credito[1] are overwritten for every row before use, so nothing carries over from the
        // previous row.
        String[] debito = { "0","522330703" };
        String[] credito = { "622330704","0" };
        
        String sqlRedutor = "";
        
        // The reduction query depends on the partner. For inSystem it yields '4' plus the first
        // nine characters of the revenue code, for revenues whose grandparent code starts with
        // '9', minus three excluded codes. Any other partner gets the fixed code '495100000' for
        // grandparents starting with '95'.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            sqlRedutor = 
                "select '4' || substring(R.ID_RECEITA from 1 for 9), sum(LR.VALOR) as VALOR, LR.ID_LANCTO, LR.TIPO, substring(R.ID_RECEITA from 1 for 9) as ID_RECEITA from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and LR.ID_EXERCICIO = FR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA R2 on R.ID_PARENTE = R2.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA R3 on R2.ID_PARENTE = R3.ID_REGRECEITA\n"
                + "where LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LR.ID_EXERCICIO = " + Global.exercicio
                + " and TIPO IN ('REO', 'ROA') and substring(R3.ID_RECEITA from 1 for 1) = '9' \n"
                + "and substring(R.ID_RECEITA from 1 for 8) not in ('11120431', '24219900', '24229900')\n"
                + "group by 1, 3, 4, 5";
        } else {
            sqlRedutor = 
                "select '495100000', sum(LR.VALOR) as VALOR, LR.ID_LANCTO, LR.TIPO, substring(R.ID_RECEITA from 1 for 8) as ID_RECEITA from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and LR.ID_EXERCICIO = FR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA R2 on R.ID_PARENTE = R2.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA R3 on R2.ID_PARENTE = R3.ID_REGRECEITA\n"
                + "where LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LR.ID_EXERCICIO = " + Global.exercicio
                + " and TIPO IN ('REO', 'ROA') and substring(R3.ID_RECEITA from 1 for 2) = '95'\n"
                + "group by 1, 3, 4, 5";
        }
        
        // The loop reads every query by position, so all five must return the same five columns in
        // the same order: plan code, VALOR, ID_LANCTO, TIPO and ID_RECEITA. The first groups
        // REO/ROA entries per revenue code and entry, skipping grandparents that start with '9'.
        // The third maps grandparents starting with '92' to '492100000'. The last two read revenue
        // variations: one returns the variation's own 4-prefixed plan code, negated when ID_FICHA
        // is 210, and the other returns '492100000' with the opposite sign.
        String[] sqlarray = {
            //RECEITAS
            "select '4' || substring(R.ID_RECEITA from 1 for 8), sum(LR.VALOR) as VALOR, LR.ID_LANCTO, LR.TIPO, substring(R.ID_RECEITA from 1 for 8) as ID_RECEITA from CONTABIL_LANCTO_RECEITA LR\n"
            + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and LR.ID_EXERCICIO = FR.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA R2 on R.ID_PARENTE = R2.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA R3 on R2.ID_PARENTE = R3.ID_REGRECEITA\n"
            + "where LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LR.ID_EXERCICIO = " + Global.exercicio
            + " and TIPO IN ('REO', 'ROA') and substring(R3.ID_RECEITA from 1 for 1) <> '9'\n"
            + "and substring(R.ID_RECEITA from 1 for 8) not in ('11120431', '24219900', '24229900')\n"
            + "group by 1, 3, 4, 5",
            
            //REDUTORAS
            sqlRedutor,
            //VARIACAO
            "select '492100000', sum(LR.VALOR) as VALOR, LR.ID_LANCTO, LR.TIPO, substring(R.ID_RECEITA from 1 for 8) as ID_RECEITA from CONTABIL_LANCTO_RECEITA LR\n"
            + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and LR.ID_EXERCICIO = FR.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA R2 on R.ID_PARENTE = R2.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA R3 on R2.ID_PARENTE = R3.ID_REGRECEITA\n"
            + "where LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LR.ID_EXERCICIO = " + Global.exercicio
            + " and TIPO IN ('REO', 'ROA') and substring(R3.ID_RECEITA from 1 for 2) = '92'\n"
            + "group by 1, 3, 4, 5",

            //RECEITA ESTORNADA: CASO A RECEITA SE ESTORNO ( sendo uma variacao passiva [id_ficha = 210] ) ELE DEVE DIMINUIR A CONTA COM MASCARA 4%
            "select p.ID_PLANO, case v.ID_FICHA when 210 then v.VALOR * -1 else v.VALOR end as VALOR, v.ID_VARIACAO AS ID_LANCTO, 'REO' as TIPO, substring(p.ID_PLANO from 2 for 8) as ID_RECEITA \n"
            + "from contabil_variacao v\n"
            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = v.ID_REGPLANO\n"
            + "where v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and v.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and v.id_receita is not null and substring(p.id_plano from 1 for 1) = '4'",

            "select '492100000', case v.ID_FICHA when 210 then v.VALOR else v.VALOR * -1 end as VALOR, v.ID_VARIACAO AS ID_LANCTO, 'REO' as TIPO, substring(p.ID_PLANO from 2 for 8) as ID_RECEITA \n"
            + "from contabil_variacao v\n"
            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = v.ID_REGPLANO\n"
            + "where v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and v.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and v.id_receita is not null and substring(p.id_plano from 1 for 1) = '4'"};
            
            for (String sql : sqlarray) {
                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                
                while (rs.next()) {
                    for (int i = 0; i < credito.length; i++) {
                        
                        if (i == 0) {
                            // Example: column 1 '412345678' with VALOR 1000 posts 1000 debiting
                            // 412345678 and crediting 622330704. It then posts 1000 debiting
                            // 522330703 and crediting 611100000, because the code starts with "41"
                            // and not "42".
                            debito[i] = rs.getString(1);
                        } else if (i == 1) {
                            if (rs.getString(1).substring(0, 2).equals("42")) {
                                credito[i] = "611200000";
                            } else {
                                credito[i] = "611100000";
                            }
                            
                        }
                        
                        // Both codes must resolve; an unknown code stops the closing with a
                        // RuntimeException that names it.
                        int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio);
                        int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio);
                        
                        if (credor == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
                        }
                        
                        if (devedor == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
                        }
                        
                        double valor = rs.getDouble("VALOR");
                        
                        //APENAS SE O VALOR DA VARIACAO FOR NEGATIVO. VALOR DE MASCARA 4 NEGATIVO => DIMINUIR A CONTA
                        if (valor < 0) {
                            // Example: an estorno variation of -200 becomes 200, and both of the
                            // row's entries run the other way, crediting the code from column 1
                            // and debiting 622330704, then crediting 522330703.
                            valor *= -1;
                            
                            //alterando devedor para credor e credor para devedor
                            int tmp = credor; //guarda o int do credor
                            credor = devedor;//passa o devedor para credor
                            devedor = tmp;//passa o credor pra devedor
                        }

                        // Only the revenue code, taken from column 5, is passed as current-account
                        // detail.
                        LanctoEscriturar contacorrente = new LanctoEscriturar();
                        contacorrente.id_receita = rs.getString(5);
                        
                        // The diary reference is the row's ID_LANCTO and TIPO. For the variation
                        // queries these are the variation id and the literal 'REO'.
                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID_LANCTO"), rs.getString("TIPO"), credor, devedor, valor, "31/12/" + Global.exercicio, contacorrente, 14, Global.gAcesso.getSgbd());
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
                        
                    }
                }
                
                rs.getStatement().close();
            }
        }
        
        /**
         * Mirrors the revenue transfer for expenses, with one row per expense code: '3' plus the
         * sub-element's ID_DESPESA, summed over EMO and EOA commitments. Entry 0 debits 522330704
         * and credits that expense code. Entry 1 debits 511200000 when the code starts with "32",
         * or 511100000 otherwise, and credits 622330703. The zeros are placeholders that are
         * overwritten for every row before use.
         */
        private static void transferenciaDespesaOrcamentariaParaSistemaPatrimonial(EddyConnection transacao) throws SQLException {
            int[] debito = {522330704, 0};
            int[] credito = {0, 622330703};
            
            String sql = "select '3' || D.ID_DESPESA, sum(E.VALOR) as VALOR from CONTABIL_EMPENHO E\n"
            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "group by 1";
            System.out.println(sql);
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            
            while (rs.next()) {
                for (int i = 0; i < credito.length; i++) {
                    if (i == 0) {
                        // The expense code is parsed into an int, so it must be numeric and within
                        // int range.
                        credito[i] = new Integer(rs.getString(1));
                    } else if (i == 1) {
                        if (rs.getString(1).substring(0, 2).equals("32")) {
                            debito[i] = 511200000;
                        } else {
                            debito[i] = 511100000;
                        }
                        
                    }
                    
                    int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credito[i]), Global.exercicio);
                    int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(debito[i]), Global.exercicio);
                    
                    // An unresolved code stops the run with a RuntimeException that names the
                    // code.
                    if (credor == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
                    }
                    
                    if (devedor == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
                    }
                    
                    double valor = rs.getDouble("VALOR");
                    
                    // A negative total is posted as its absolute value with debit and credit
                    // exchanged.
                    if (valor < 0) {
                        valor *= -1;
                        int tmp = devedor;
                        devedor = credor;
                        credor = tmp;
                    }
                    // These entries carry no source id (-1), type DSP and no current-account
                    // detail.
                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "DSP", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
                }
            }
            
            rs.getStatement().close();
        }
        
        // <editor-fold defaultstate="collapsed" desc="ok - encerramento de control adiantamento">
    private static void encerramentoControleAdiantamento(EddyConnection transacao) throws SQLException {
        // Closes advances in month 13 through contabilizarEmpenho in two passes: first the
        // _utilizado pair 299100000/199110602, then the _nao_utilizado pair 299100000/199110603.
        int[] debito_utilizado = {299100000};
        int[] credito_utilizado = {199110602};
        int[] debito_nao_utilizado = {299100000};
        int[] credito_nao_utilizado = {199110603};
        
        // First pass: advances whose end date falls in the exercise year and whose commitment has
        // any payment. VALOR adds the non-annulled and the annulled payments of the EMO, SEO, SOA
        // and EOA entries sharing the commitment number, so 1000 paid with -200 in annulled
        // payments gives 800.
        String where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO )"
                + " > 0 AND EXTRACT(YEAR FROM A.DT_TERMINO) =  "
                + Global.exercicio
                + " and E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " and A.ID_EXERCICIO = "
                + Global.exercicio;
        
        String sql
                = "select E.ID_REGEMPENHO as ID, E.TIPO_DESPESA as TIPO, E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, '3' || substring(SE.ID_DESPESA from 1 for 8) as DINAMICO_DEV, (select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) +\n"
                + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VALOR\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E "
                + "ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F "
                + "ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D "
                + "ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + where;
        
        contabilizarEmpenho(transacao, debito_utilizado, credito_utilizado, sql);
        
        where = " where E.ADIANTAMENTO = 'S'\n"
                + "and E.TIPO_DESPESA = 'EMO'\n"
                + "and E.ID_EXERCICIO =  "
                + Global.exercicio
                + "and E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " and (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO"
                + " WHERE EA.ID_EMPENHO = E.ID_EMPENHO and EA.ID_ORGAO = E.ID_ORGAO"
                + " and EA.ID_EXERCICIO = E.ID_EXERCICIO AND PG.ANULACAO = 'S'\n"
                + "and EA.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')) < 0";
        
        // Second pass: EMO commitments flagged ADIANTAMENTO = 'S' whose annulled payments sum to
        // less than zero. VALOR negates that sum, so -200 in annulled payments posts 200 to the
        // unused pair.
        sql = "select E.ID_REGEMPENHO as ID, E.TIPO_DESPESA as TIPO, E.ID_EXERCICIO, D.ID_DESPESA, E.ID_FORNECEDOR, F.ID_APLICACAO, E.ID_FICHA, null as ID_CONTA, '3' || substring(SE.ID_DESPESA from 1 for 8) as DINAMICO_DEV, (select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) * -1 AS VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F "
                + "ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D "
                + "ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + where;
        
        contabilizarEmpenho(transacao, debito_nao_utilizado, credito_nao_utilizado, sql);
    }
    /*
    fim -- encerramento controle adiantamento
     */
// </editor-fold>
    
    // </editor-fold>
    
    /**
    * TODOS OS METODOS PARA CONTABILIZAÇÃO DO MES 13
    * @param transacao 
    */
// <editor-fold defaultstate="collapsed" desc="Mes treze">
    static void contabilizarMesTreze(EddyConnection transacao) throws SQLException {
        
        //ENCERRAMENTO DE RESTOS PARA LANCAR EMPENHOS COMO RPNP E RPP
        controleRestoPrefeitura(transacao);
        
        //ENCERRRAR RESTOS PROCESSADOS
        inscricaoRestosProcessados(transacao);
        
        //ENCERRAR RESTOS NAO PROCESSADOS
        inscricaoRestosNaoProcessados(transacao);
        
        //ENCERAR CONTROLE DE ADIANTAMENTO
        encerramentoControleAdiantamento(transacao);
        
        //ENCERRAR CONVENIO
        encerramentoConvenio(transacao);
        
        //ENCERRAR COMPENSADO 13 E ZERAR SALDOS PARA 14
        encerramentoCompensado13(transacao);
        
        // After the six closing steps above, plan codes whose month-13 activity nets to zero and
        // whose balance before month 13 is also zero are removed from month 13. The codes are
        // collected into a set first, so the query is read to the end and its statement closed
        // before any delete runs on the same connection.
        Set<String> contasRemover = new HashSet<>();
        
        // HAVING keeps a code when its month-13 credits minus debits are zero and its
        // earlier-month balances add up to zero. Example: an account with no earlier activity that
        // received a 500 debit and a 500 credit in month 13 qualifies; one with a 100 opening
        // balance does not.
        String sql = 
            "select p.id_plano from CONTABIL_RAZAO r\n" +
            "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
            "where r.mes = 13 and r.id_exercicio = " + Global.exercicio + " and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "group by 1\n" +
            "having coalesce(sum((select sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO RR where \n" +
            "RR.ID_ORGAO = r.ID_ORGAO and RR.ID_EXERCICIO = r.ID_EXERCICIO and \n" +
            "RR.ID_REGPLANO = r.ID_REGPLANO and RR.MES < r.mes)), 0) = 0 and sum(vl_credito) - sum(vl_debito) = 0\n";
        
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            contasRemover.add(rs.getString(1));
        }
        
        rs.getStatement().close();
        
        for (String c : contasRemover) {
            // Ledger rows are deleted by plan code, not by plan id, through a correlated lookup of
            // each row's ID_PLANO, and only for this organ, exercise and month 13.
            sql = "delete from CONTABIL_RAZAO d where d.MES = 13 and d.ID_EXERCICIO = " + Global.exercicio +
                            " and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                            " and (select ID_PLANO from CONTABIL_PLANO_CONTA P where P.ID_REGPLANO = d.ID_REGPLANO) = " + Util.quotarStr(c);
        
            // One statement runs both deletes for a code and is closed after the second.
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            
            // A month-13 diary line is deleted when either its credit or its debit plan code
            // matches, so lines that pair the account with another account are deleted too.
            sql = "delete from CONTABIL_DIARIO d where d.MES = 13 and d.ID_EXERCICIO = " +
                    Global.exercicio +
                    " and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    " and ((select ID_PLANO from CONTABIL_PLANO_CONTA P where P.ID_REGPLANO = d.ID_CREDORA) = " + Util.quotarStr(c) + 
                    " or (select ID_PLANO from CONTABIL_PLANO_CONTA P where P.ID_REGPLANO = d.ID_DEVEDORA) = " + Util.quotarStr(c) + ")";
            s.executeUpdate(sql);
            
            s.close();
        }
    }
    // </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Mes quatorze">
    private static void encerramentoCompensado14(EddyConnection transacao) throws SQLException {
        // Compensation closing for month 14. For each index, debitar[i] and creditar[i] form a
        // pair, and the posted amount is normally the smaller of the two accounts' balances
        // through month 14, entered as a GEN line in month 14. The arrays must stay the same
        // length, since the loop indexes creditar with debitar's bound. Codes repeat across pairs
        // (293110101 is the debit side five times), so keep the order when editing.
        int[] debitar = {
            193110104,
            293110310,
            193110332,
            293120100,
            293120100,
            293130101,
            293130102,
            193130109,
            293110101,
            293110101,
            293110101,
            293110101,
            293110320,
            293110109,
            293110101,
            293110102,
            293110102,
            293110320,
            293110211,
            293110211,
            293110310,
            293110102,
            292130100
        };
        
        int[] creditar = {
            193110102,
            193110331,
            293110310,
            193120101,
            193120102,
            193130101,
            193130102,
            293130109,
            193110102,
            193110104,
            193110210,
            193110220,
            193110332,
            293110101,
            293110109,
            293110109,
            193110104,
            193110331,
            193110220,
            193110210,
            293110320,
            293110109,
            192110000
        };
        
        for (int i = 0; i < debitar.length; i++) {
            
            int conta_debitar = debitar[i];
            int conta_creditar = creditar[i];
            if (conta_creditar == 193110210) {
                System.out.println();
            }
            // The credit-side balance is signed by the account's nature: for nature 'D' it is
            // debits minus credits, otherwise credits minus debits. Example: nature 'C' with 300
            // credited and 100 debited gives 200. With no ledger rows it stays 0.
            String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_creditar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 14\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            double vl_saldo_credito = 0;
            if (rs.next()) {
                if (rs.getString(4).equals("D")) {
                    vl_saldo_credito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_credito = rs.getDouble(3) - rs.getDouble(2);
                }
            }
            rs.getStatement().close();

            sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_debitar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 14\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            rs = transacao.createEddyStatement().executeQuery(sql);

            // When the debit-side account has ledger rows, its balance is signed the same way and
            // compared with the credit side's.
            if (rs.next()) {
                double vl_resultado = 0;
                double vl_saldo_debito = 0;
                if (rs.getString(4).equals("D")) {
                    vl_saldo_debito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_debito = rs.getDouble(3) - rs.getDouble(2);
                }
                // Trata contas que devem zerar  caso tenha saldo
                if (((conta_creditar == 193110331 && vl_saldo_credito == 0) ||
                     (conta_creditar == 193110332 && vl_saldo_credito == 0)) ||
                    ((conta_debitar == 293110101 && vl_saldo_debito == 0) || 
                     (conta_debitar == 293110211 && vl_saldo_debito == 0) || 
                     (conta_debitar == 293110212 && vl_saldo_debito == 0)) && 
                    (conta_creditar != 193110210 && conta_creditar != 193110220)) {
                    continue;
                }

                // 193110210 - Caso no quando caucao (provisoria)
                // 193110220 - Caso no quando caucao (permanente)
                if (vl_saldo_credito < vl_saldo_debito) {
                    vl_resultado = vl_saldo_credito;
                } else {
                    vl_resultado = vl_saldo_debito;
                }
                // A zero result posts nothing. Otherwise the codes are replaced by plan ids, so
                // from here on conta_debitar and conta_creditar hold ids for the rest of this
                // iteration.
                if (vl_resultado != 0) {
                    String tmp = String.valueOf(conta_debitar);
                    conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_debitar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }
                    
                    tmp = String.valueOf(conta_creditar);
                    conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_creditar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }

                    int devedor, credor;
                    // A negative result posts its absolute value with the sides exchanged.
                    // Example: -50 posts 50, debiting the credit-side account and crediting the
                    // debit-side one.
                    if (vl_resultado < 0) {
                        devedor = conta_creditar;
                        credor = conta_debitar;
                    } else {
                        devedor = conta_debitar;
                        credor = conta_creditar;
                    }
                    
                    vl_resultado *= vl_resultado < 0 ? -1 : 1;
                    
                    // The entry has type GEN, no source id and no current-account detail.
                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
                    
                    rs.getStatement().close();
                }
            } else {
                // When the debit-side account has no ledger rows, the listed codes end the
                // iteration with nothing posted. For any other pair, the credit-side account is
                // queried again.
                if (conta_debitar == 193110331 || conta_debitar == 193110332 ||
                    conta_debitar == 293110101 || conta_debitar == 293110211 ||
                    conta_debitar == 293110212) {
                    continue;
                }
                
                rs.getStatement().close();
                
                sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where P.ID_PLANO = '" + conta_creditar + "'\n"
                + "and R.ID_EXERCICIO = " + Global.exercicio
                + " and R.MES <= 14\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "group by P.ID_REGPLANO, P.NATUREZA";
                
                rs = transacao.createEddyStatement().executeQuery(sql);
                
                if (rs.next()) {
                    double vl_resultado = 0;
                    double vl_saldo_debito = 0;
                    if (rs.getString(4).equals("D")) {
                        vl_saldo_debito = rs.getDouble(2) - rs.getDouble(3);
                    } else {
                        vl_saldo_debito = rs.getDouble(3) - rs.getDouble(2);
                    }

                    // Both values are the credit-side balance here, so the minimum is that balance
                    // itself. Example: a balance of 400 posts 400, debiting conta_debitar and
                    // crediting conta_creditar.
                    if (vl_saldo_credito < vl_saldo_debito) {
                        vl_resultado = vl_saldo_credito;
                    } else {
                        vl_resultado = vl_saldo_debito;
                    }

                    if (vl_resultado != 0) {
                        String tmp = String.valueOf(conta_debitar);
                        conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_debitar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }
                        
                        tmp = String.valueOf(conta_creditar);
                        conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_creditar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }

                        int devedor, credor;
                        // The same sign rule as above: a negative balance exchanges the sides and
                        // is posted as its absolute value.
                        if (vl_resultado < 0) {
                            devedor = conta_creditar;
                            credor = conta_debitar;
                        } else {
                            devedor = conta_debitar;
                            credor = conta_creditar;
                        }
                        
                        vl_resultado *= vl_resultado < 0 ? -1 : 1;
                        
                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
                        
                        rs.getStatement().close();
                    }
                }
            }
        }
    }
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="Encerramento Pagto a Restos 13" >
    private static void encerramentoPagtoResto13(EddyConnection transacao) throws SQLException {
        String[] debitar = {"295120100", "295110200", "295120200", "295110200",};
        String[] creditar = {"195200200", "195200100", "195910000", "195920000"};
        
        for (int i = 0; i < debitar.length; i++) {
            
            String conta_debitar = debitar[i];
            String conta_creditar = creditar[i];
            
            String sql = "select d.*\n"
            + "from CONTABIL_DIARIO D\n"
            + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
            + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
            + "where D.TIPO <> 'GEN'\n"
            + "and D.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_creditar)
            + "\nand D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and D.ID_EXERCICIO = " + Global.exercicio;
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            while (qry.next()) {
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + Global.exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = Global.Orgao.id;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                
                Contabilizacao.processarFechamentoPagtoResto(transacao, lancto, Global.exercicio, Global.Orgao.id, conta_creditar, conta_debitar, 13, Global.gAcesso.getSgbd());
                
            }
            
            qry.getStatement().close();
            
            sql = "select d.*\n"
            + "from CONTABIL_DIARIO D\n"
            + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
            + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
            + "where D.TIPO <> 'GEN'\n"
            + "and D.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_creditar)
            + "\nand D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and D.ID_EXERCICIO = " + Global.exercicio;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            while (qry.next()) {
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + Global.exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = Global.Orgao.id;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                
                Contabilizacao.processarFechamentoPagtoResto(transacao, lancto, Global.exercicio, Global.Orgao.id, conta_debitar, conta_creditar, 13, Global.gAcesso.getSgbd());
            }
        }
    }
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="encerramento 295120500">
    private static void encerramento295120500(EddyConnection transacao) throws SQLException {
        // Re-posts in month 14 every non-GEN diary line of this organ and exercise from months up
        // to 12 that has 292120500 on either side, through
        // Contabilizacao.processarFechamentoPagtoResto with event M14. The single pair is
        // 292120500 against 192110000. Lines with 292120500 as debit account pass the codes in
        // debit-then-credit order; lines with it as credit account pass them reversed.
        String[] debitar = {"292120500"};
        String[] creditar = {"192110000"};
        
        for (int i = 0; i < debitar.length; i++) {
            
            String conta_debitar = debitar[i];
            String conta_creditar = creditar[i];
            
            // select d.* returns every diary column, and the loop reads them by name: ID_LANCTO,
            // VALOR, ID_EXERCICIO, ID_FORNECEDOR, ID_CONTRATO, ID_REGEMPENHO, ID_EXERCICIO_FICHA,
            // ID_FICHA, ID_CONTA, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_CONVENIO and
            // ID_DESPESA.
            String sql = "select d.*\n" +
                "from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                "where D.TIPO <> 'GEN'\n" +
                "and D.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) +
                "\nand D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and D.ID_EXERCICIO = " + Global.exercicio;
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            while (qry.next()) {
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.tipo_evento = "M14";
                lancto.evento = "M14";
                lancto.data = "31/12/" + Global.exercicio;
                // The diary line's own ID_LANCTO and VALOR are reused, so each re-posting refers
                // back to the original line and carries its full amount.
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = Global.Orgao.id;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                
                // Here the codes go as (conta_debitar, conta_creditar), because 292120500 was the
                // debit side of the original line.
                Contabilizacao.processarFechamentoPagtoResto(transacao, lancto, Global.exercicio, Global.Orgao.id, conta_debitar, conta_creditar, 14, Global.gAcesso.getSgbd());
            }
            
            qry.getStatement().close();
            
            // Second pass: the same filter applied to lines whose credit plan code is 292120500.
            sql = "select d.*\n"
                + "from CONTABIL_DIARIO D\n"
                + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.TIPO <> 'GEN'\n"
                + "and D.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar)
                + "\nand D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and D.ID_EXERCICIO = " + Global.exercicio;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            while (qry.next()) {
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.tipo_evento = "M14";
                lancto.evento = "M14";
                lancto.data = "31/12/" + Global.exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = Global.Orgao.id;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                
                // The codes are passed in reverse order compared with the first pass, because
                // 292120500 is on the other side of these lines.
                Contabilizacao.processarFechamentoPagtoResto(transacao, lancto, Global.exercicio, Global.Orgao.id, conta_creditar, conta_debitar, 14, Global.gAcesso.getSgbd());
            }
        }
    }
// </editor-fold>
    
// <editor-fold defaultstate="collapsed" desc="mes treze - Compensado ">
    private static void encerramentoCompensado13(EddyConnection transacao) throws SQLException {
        // The same balance-matching closing as encerramentoCompensado14, but it sums ledger months
        // up to 13 and posts in month 13, over the twelve index-paired codes below.
        int[] debitar = {299600000, 299600000, 299600000, 299600000, 299100000, 299100000, 293130200, 293130200, 293130200, 293130200, 296010000, 296010000};
        int[] creditar = {199610300, 199610400, 199620300, 199620400, 199110602, 199110603, 193130203, 193130204, 193130205, 193130207, 196010101, 196010102};
        
        for (int i = 0; i < debitar.length; i++) {
            
            int conta_debitar = debitar[i];
            int conta_creditar = creditar[i];
            
            if (conta_debitar == 293130102) {
                System.out.println();
            }
            
            // The credit-side balance up to month 13 is signed by the account's nature and stays 0
            // when the account has no ledger rows.
            String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_creditar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 13\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            double vl_saldo_credito = 0;
            if (rs.next()) {
                if (rs.getString(4).equals("D")) {
                    vl_saldo_credito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_credito = rs.getDouble(3) - rs.getDouble(2);
                }
            }
            rs.getStatement().close();
            
            sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_debitar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 13\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            rs = transacao.createEddyStatement().executeQuery(sql);
            
            if (rs.next()) {
                double vl_resultado = 0;
                double vl_saldo_debito = 0;
                if (rs.getString(4).equals("D")) {
                    vl_saldo_debito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_debito = rs.getDouble(3) - rs.getDouble(2);
                }
                if (((conta_creditar == 193110331 && vl_saldo_credito == 0) || (conta_creditar == 193110332 && vl_saldo_credito == 0)) ||
                ((conta_debitar == 293110101 && vl_saldo_debito == 0) || (conta_debitar == 293110211 && vl_saldo_debito == 0) || (conta_debitar == 293110212 && vl_saldo_debito == 0))) {
                    continue;
                }
                
                // Example: 199110602 at 1000 against 299100000 at 1500 posts 1000, debiting
                // 299100000 and crediting 199110602.
                if (vl_saldo_credito < vl_saldo_debito) {
                    vl_resultado = vl_saldo_credito;
                } else {
                    vl_resultado = vl_saldo_debito;
                }
                if (vl_resultado != 0) {
                    String tmp = String.valueOf(conta_debitar);
                    conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_debitar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }
                    
                    tmp = String.valueOf(conta_creditar);
                    conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_creditar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }
                    
                    int devedor, credor;
                    // A negative minimum is posted as its absolute value with debit and credit
                    // exchanged.
                    if (vl_resultado < 0) {
                        devedor = conta_creditar;
                        credor = conta_debitar;
                    } else {
                        devedor = conta_debitar;
                        credor = conta_creditar;
                    }
                    
                    vl_resultado *= vl_resultado < 0 ? -1 : 1;
                    
                    // The entry has type GEN and is posted in month 13, the month this method also
                    // reads up to.
                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 13, Global.gAcesso.getSgbd());
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
                    
                    rs.getStatement().close();
                }
            } else {
                
                if (conta_debitar == 193110331 || conta_debitar == 193110332 ||
                conta_debitar == 293110101 || conta_debitar == 293110211 || conta_debitar == 293110212) {
                    continue;
                }
                
                rs.getStatement().close();
                
                // When the debit side has no ledger rows, the credit side's balance is read again
                // and used as both values, so that whole balance is posted.
                sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where P.ID_PLANO = '" + conta_creditar + "'\n"
                + "and R.ID_EXERCICIO = " + Global.exercicio
                + " and R.MES <= 13\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "group by P.ID_REGPLANO, P.NATUREZA";
                
                rs = transacao.createEddyStatement().executeQuery(sql);
                
                if (rs.next()) {
                    double vl_resultado = 0;
                    double vl_saldo_debito = 0;
                    if (rs.getString(4).equals("D")) {
                        vl_saldo_debito = rs.getDouble(2) - rs.getDouble(3);
                    } else {
                        vl_saldo_debito = rs.getDouble(3) - rs.getDouble(2);
                    }

                    if (vl_saldo_credito < vl_saldo_debito) {
                        vl_resultado = vl_saldo_credito;
                    } else {
                        vl_resultado = vl_saldo_debito;
                    }
                    
                    if (vl_resultado != 0) {
                        String tmp = String.valueOf(conta_debitar);
                        conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_debitar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }
                        
                        tmp = String.valueOf(conta_creditar);
                        conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_creditar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }

                        int devedor, credor;
                        // The same direction rule written the other way round: a non-negative
                        // result keeps the pair's direction, a negative one exchanges it.
                        if (vl_resultado >= 0) {
                            devedor = conta_debitar;
                            credor = conta_creditar;
                        } else {
                            devedor = conta_creditar;
                            credor = conta_debitar;
                        }
                        
                        vl_resultado *= vl_resultado < 0 ? -1 : 1;
                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 13, Global.gAcesso.getSgbd());
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
                        
                        rs.getStatement().close();
                    }
                }
            }
        }
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="mes catorze - saldos para o orcamento">
    private static void encerramentoOrcamento(EddyConnection transacao) throws SQLException {
        // Budget closing for month 14 over index-paired codes. When the debit-side account has
        // ledger rows up to month 14, the smaller of the two nature-signed balances is posted,
        // with a sign exchange when it is negative. When it has none, the credit side's whole
        // balance is posted. Unlike the compensation closings there are no zero-balance skips.
        // 192110000 is the debit side of ten consecutive pairs, against 192120100 to 192130500.
        int[] debitar = {
            292110000,
            291110000,
            291110000,
            291110000,
            191130000,
            191150000,
            291110000,
            191110000,
            291110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            192110000,
            292110000,
            292130100,
            292130200,
            292410102,
            292410102,
            292410101,
            291120000,
            291120000,
            291120000,
            291120000,
            191150000,
            191130000,
            191150000,
            292130200,
            292130200,
            291120000,
            191150000,
            292120500
        };
        
        int[] creditar = {
            192110000,
            191110000,
            191140000,
            291130000,
            191110000,
            191140000,
            291110000,
            191140000,
            191140000,
            192120100,
            192120200,
            192120300,
            192120400,
            192120500,
            192130100,
            192130200,
            192130300,
            192130400,
            192130500,
            292130200,
            292130200,
            192110000,
            191410101,
            192410101,
            192410101,
            191140000,
            191130000,
            291130000,
            191110000,
            291130000,
            291130000,
            191110000,
            192130100,
            192120100,
            291130000,
            291130000,
            192130600
        };
        
        // The loop is bounded by debitar.length and indexes creditar the same way, so both arrays
        // must keep the same length and order.
        for (int i = 0; i < debitar.length; i++) {
            
            int conta_debitar = debitar[i];
            int conta_creditar = creditar[i];
            
            
            // The credit-side balance goes up to month 14 and is signed by nature ('D' is debits
            // minus credits), and it is 0 when the account has no rows.
            String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_creditar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 14\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            double vl_saldo_credito = 0;
            if (rs.next()) {
                if (rs.getString(4).equals("D")) {
                    vl_saldo_credito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_credito = rs.getDouble(3) - rs.getDouble(2);
                }
            }
            rs.getStatement().close();
            
            sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
            + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "where P.ID_PLANO = '" + conta_debitar + "'\n"
            + "and R.ID_EXERCICIO = " + Global.exercicio
            + " and R.MES <= 14\n"
            + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by P.ID_REGPLANO, P.NATUREZA";
            
            rs = transacao.createEddyStatement().executeQuery(sql);
            
            if (rs.next()) {
                double vl_resultado = 0;
                double vl_saldo_debito = 0;
                if (rs.getString(4).equals("D")) {
                    vl_saldo_debito = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_saldo_debito = rs.getDouble(3) - rs.getDouble(2);
                }
                
                // Example: for the pair debiting 291110000 and crediting 191110000, balances of
                // 1200 and 800 post 800.
                if (vl_saldo_credito < vl_saldo_debito) {
                    vl_resultado = vl_saldo_credito;
                } else {
                    vl_resultado = vl_saldo_debito;
                }
                
                // Prints each pair's result through Util.parseSqlToBrFloat before the zero test,
                // including results of zero.
                System.out.println(Util.parseSqlToBrFloat(vl_resultado));
                
                if (vl_resultado != 0) {
                    String tmp = String.valueOf(conta_debitar);
                    conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_debitar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }
                    
                    tmp = String.valueOf(conta_creditar);
                    conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                    if (conta_creditar == -1) {
                        throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                    }

                    int devedor, credor;
                    // A negative minimum is posted as its absolute value with the sides exchanged.
                    if (vl_resultado < 0) {
                        devedor = conta_creditar;
                        credor = conta_debitar;
                    } else {
                        devedor = conta_debitar;
                        credor = conta_creditar;
                    }
                    
                    vl_resultado *= vl_resultado < 0 ? -1 : 1;
                    
                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
                    
                    rs.getStatement().close();
                }
            } else {
                rs.getStatement().close();
                
                sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where P.ID_PLANO = '" + conta_creditar + "'\n"
                + "and R.ID_EXERCICIO = " + Global.exercicio
                + " and R.MES <= 14\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "group by P.ID_REGPLANO, P.NATUREZA";
                
                rs = transacao.createEddyStatement().executeQuery(sql);
                
                // In this branch the credit-side balance is posted whole, always debiting
                // conta_debitar and crediting conta_creditar. Only the sign is dropped, so -75 is
                // posted as 75 in the pair's usual direction.
                if (rs.next()) {
                    double vl_resultado = 0;
                    if (rs.getString(4).equals("D")) {
                        vl_resultado = rs.getDouble(2) - rs.getDouble(3);
                    } else {
                        vl_resultado = rs.getDouble(3) - rs.getDouble(2);
                    }
                    
                    if (vl_resultado != 0) {
                        String tmp = String.valueOf(conta_debitar);
                        conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_debitar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }
                        
                        tmp = String.valueOf(conta_creditar);
                        conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
                        if (conta_creditar == -1) {
                            throw new RuntimeException("Plano de contas nao encontrado: " + tmp);
                        }
                        
                        int devedor, credor;
                        devedor = conta_debitar;
                        credor = conta_creditar;
                        
                        vl_resultado *= vl_resultado < 0 ? -1 : 1;
                        
                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
                        
                        rs.getStatement().close();
                    }
                }
            }
        }
    }
    
    /**
    * contabiliza os lancamentos para o mes 14
    * @lista :
    * @ENCERRAMENTO COMPENSADO 14
    * @ENCRRAMENTO ORCAMENTO 14
    * @TRANSFERENCIA RECEITA ORCAMENTARIA PARA SISTEMA PATRIMONIAL
    * @TRANSFERENCIA DESPESA ORCAMENTARIA PARA SISTEMA PATRIMONIAL
    * @DESPESAS ANULADAS
    * @ENCRRAMENTO 631000000 X 611200000
    * @ENCERRAMENTO TRANSFERENCIAS BANCARIAS
    * @ENCERRAMENTO TRANSF FINANCEIRAS RECEBIDAS
    * @ENCERRAMENTO PAGAMENTO EXTRA
    * @ENCERRAMENTO TRANSF FINANCEIRAS CONCEDIDAS
    * @ENCERRAMENTO CONTAS SISTEMA PATRIMONIAL RECEBIDAS
    * @ENCERRAMENTO CONTAS SISTEMA FINANCEIRO RECEBIDAS
    * @ENCERRAMENTO CONTAS SISTEMA PATRIMONIAL CONCEDIDAS
    * @ENCERRAMENTO CONTAS SISTEMA FINANCEIRO CONCEDIDAS
    * @ENCERRAMENTO CONTAS DE AJUSTE
    * @SALDO 522330100 x 522130000
    * @SALDO 622130000 x 622330100
    * @SALDO 631000000 x RESULTADO (241100000)
    * @param transacao 
    */
// <editor-fold defaultstate="collapsed" desc="mes quatorze">
    static void contabilizarMesQuatorze(EddyConnection transacao) throws SQLException {
        // Month 14 runs in a fixed order. First come the compensation and budget closings, the
        // revenue and expense transfers, annulled expenses and the 292120500 re-posting. Then come
        // the direct closings below, the 631000000 result entry and finally
        // encerramentoContasAjuste. The balance queries further down sum ledger months up to 14,
        // the month all these steps post into.
        encerramentoCompensado14(transacao);
        
        encerramentoOrcamento(transacao);
        
        transferenciaReceitaOrcamentariaParaSistemaPatrimonial(transacao);
        
        transferenciaDespesaOrcamentariaParaSistemaPatrimonial(transacao);
        
        despesasAnuladas(transacao);
        
        //CONTABILIZAR 295120500
        encerramento295120500(transacao);
        
        // 611100000 and 611200000 are closed against 631000000. Each account's credits minus
        // debits up to month 14 are posted debiting that account and crediting 631000000, with no
        // sign check. Example: 611100000 at 5000 posts 5000.
        String sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO in ('611100000', '611200000') and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        // The 631000000 id is resolved once and used as credor for every row of this query.
        int credor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            int devedor = rs.getInt("ID_REGPLANO");

            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        // The expense side mirrors this: the debits minus credits of 511100000 and 511200000 are
        // credited to each account, with 631000000 as debit.
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO in ('511100000', '511200000') and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        int devedor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");

            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }

        rs.getStatement().close();
        
        //transferencia bancarias
        String where_tipo = "";
        
        // The transfer-type filter depends on the partner: inSystem excludes ID_TIPO 0, and any
        // other partner excludes ID_TIPO 1.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            where_tipo = " and TB.ID_TIPO <> 0";
        } else {
            where_tipo = " and TB.ID_TIPO <> 1";
        }
        
        // Received transfers are rows of the exercise that come from another organ into this one.
        // Both bank accounts are left-joined to their plan accounts for the exercise.
        sql = "select TB.ID_TRANSFERE, TB.VALOR, TB.ID_ORIGEM, TB.ID_CONTA_DESTINO, TB.ID_CONTA_ORIGEM, " +
        "  CO.ID_REGPLANO as PLANO_ORIGEM, CD.ID_REGPLANO as PLANO_DESTINO, TB.ID_DESTINO, ID_TIPO from CONTABIL_TRANSF_BANCARIA TB\n" +
        "left join CONTABIL_CONTA_PLANO CO on CO.ID_CONTA = TB.ID_CONTA_ORIGEM and CO.ID_ORGAO = TB.ID_ORIGEM AND CO.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "left join CONTABIL_CONTA_PLANO CD on CD.ID_CONTA = TB.ID_CONTA_DESTINO and CD.ID_ORGAO = TB.ID_DESTINO AND CD.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "where TB.ID_EXERCICIO = " + Global.exercicio + where_tipo +
        " and TB.ID_ORIGEM <>  " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id);
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            double valor = rs.getDouble("VALOR");
            
            int[] devedores, credores;
            
            // An ID_TIPO 2 transfer from an organ whose id starts with "01" debits 622210200 in
            // the first entry, and every other received transfer debits 612120000. Example: a 1000
            // transfer posts 1000 debiting 612120000 and crediting 622330704, then 1000 debiting
            // 522330703 and crediting 631000000.
            if (rs.getInt("ID_TIPO") == 2 && rs.getString("ID_ORIGEM").substring(0, 2).equals("01")) {
                devedores = new int[] {622210200, 522330703};
                credores = new int[] {622330704, 631000000};
            } else {
                devedores = new int[] {612120000, 522330703};
                credores = new int[] {622330704, 631000000};
            }
            
            for (int i=0; i < credores.length; i++) {
                credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credores[i]), Global.exercicio);
                devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedores[i]), Global.exercicio);
                
                if (devedor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + devedores[i]);
                }

                if (credor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + credores[i]);
                }
                
                // The transfer's accounts, organs and plan ids travel as current-account detail,
                // with id_conta set to the origin account.
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.id_conta = rs.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = rs.getInt("ID_CONTA_DESTINO");
                lancto.id_conta_origem = rs.getInt("ID_CONTA_ORIGEM");
                lancto.id_orgao_conta = rs.getString("ID_ORIGEM");
                lancto.id_origem = rs.getString("ID_ORIGEM");
                lancto.id_destino = rs.getString("ID_DESTINO");
                lancto.id_plano_destino = rs.getInt("PLANO_DESTINO");
                lancto.id_plano_origem = rs.getInt("PLANO_ORIGEM");
                
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID_TRANSFERE"), "M14", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
            }
        }
        
        rs.getStatement().close();
        
        // Extra-budget receipts of this organ and exercise whose extra ficha has title 6 get the
        // same two entries as an ordinary received transfer, typed REE and referenced by the
        // receipt id.
        sql = "select R.ID_LANCTO, R.VALOR, R.ID_ORGAO, R.ID_CONTA, FH.ID_EXTRA, R.TIPO, R.HISTORICO, R.NUM_GUIA, R.ID_FORNECEDOR, R.ID_CONTRATO\n"
        + "from CONTABIL_LANCTO_RECEITA R\n"
        + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.TIPO_FICHA = R.TIPO_FICHA AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
        + "where R.ID_EXERCICIO = " + Global.exercicio + "\n"
        + "and FH.ID_TITULO = 6\n"
        + "and R.ID_ORGAO =  " + Util.quotarStr(Global.Orgao.id);
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            double valor = rs.getDouble("VALOR");
            
            int[] devedores = {612120000, 522330703};
            int[] credores = {622330704, 631000000};
            
            for (int i=0; i < credores.length; i++) {
                credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credores[i]), Global.exercicio);
                devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedores[i]), Global.exercicio);
                
                if (devedor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + devedores[i]);
                }

                if (credor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + credores[i]);
                }
                
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.id_conta = rs.getInt("ID_CONTA");
                lancto.id_orgao_conta = rs.getString("ID_ORGAO");
                lancto.id_exercicio_ficha = Global.exercicio;
                lancto.historico = rs.getString("HISTORICO");
                lancto.id_ficha = rs.getInt("ID_EXTRA");
                lancto.id_lancto = rs.getInt("ID_LANCTO");
                lancto.tipo_evento = rs.getString("TIPO");
                lancto.evento = "REE";
                lancto.nguia = rs.getString("NUM_GUIA");
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.valor = rs.getDouble("VALOR");
                // id_regplano is the extra ficha's plan account, from Funcao.getIdPlanoExtra. mes
                // and dt_previsao both come from the year-end date string.
                lancto.id_regplano = Funcao.getIdPlanoExtra(transacao, rs.getInt("ID_EXTRA"), Global.exercicio, Global.Orgao.id);
                lancto.mes = Util.getMes(Util.parseBrStrToDate("31/12/" + Global.exercicio));
                lancto.dt_previsao = Util.parseBrStrToDate("31/12/" + Global.exercicio);
                lancto.id_contrato = rs.getString("ID_CONTRATO");
                
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID_LANCTO"), "REE", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
            }
        }
        
        rs.getStatement().close();
        
        //transferencias bancarias concedidas
        sql = "select TB.ID_TRANSFERE, TB.VALOR, TB.ID_ORIGEM, TB.ID_CONTA_DESTINO, TB.ID_CONTA_ORIGEM, " +
        "  CO.ID_REGPLANO as PLANO_ORIGEM, CD.ID_REGPLANO as PLANO_DESTINO, TB.ID_DESTINO, TB.ID_TIPO from CONTABIL_TRANSF_BANCARIA TB\n" +
        "left join CONTABIL_CONTA_PLANO CO on CO.ID_CONTA = TB.ID_CONTA_ORIGEM and CO.ID_ORGAO = TB.ID_ORIGEM AND CO.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "left join CONTABIL_CONTA_PLANO CD on CD.ID_CONTA = TB.ID_CONTA_DESTINO and CD.ID_ORGAO = TB.ID_DESTINO AND CD.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "where TB.ID_EXERCICIO = " + Global.exercicio + where_tipo +
        " and TB.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id);
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            double valor = rs.getDouble("VALOR");
            
            int[] devedores, credores;
            
            // Granted transfers debit 522330704, then 631000000. The first credit is 522210200 for
            // ID_TIPO 2 from an organ whose id starts with "01", and 512120000 otherwise; the
            // second credit is 622330703.
            if (rs.getInt("ID_TIPO") == 2 && rs.getString("ID_ORIGEM").substring(0, 2).equals("01")) {
                devedores = new int[] {522330704, 631000000};
                credores = new int[] {522210200, 622330703};

            } else {
                devedores = new int[] {522330704, 631000000};
                credores = new int[] {512120000, 622330703};
            }
            
            for (int i=0; i < credores.length; i++) {
                credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credores[i]), Global.exercicio);
                devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedores[i]), Global.exercicio);
                
                if (credor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: 631000000");
                }
                
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.id_conta = rs.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = rs.getInt("ID_CONTA_DESTINO");
                lancto.id_origem = rs.getString("ID_ORIGEM");
                lancto.id_destino = rs.getString("ID_DESTINO");
                lancto.id_plano_destino = rs.getInt("PLANO_DESTINO");
                lancto.id_plano_origem = rs.getInt("PLANO_ORIGEM");
                
                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID_TRANSFERE"), "M14", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
            }
        }
        
        rs.getStatement().close();
        
        // contabilizacao dos pagamentos efetuados
        sql = "select P.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, P.DATA, P.VALOR, P.ID_CONTA, P.ANULACAO, P.VL_RETENCAO,\n"
        + "P.DOCUMENTO, P.HISTORICO, P.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, E.ID_CONTRATO \n"
        + "from CONTABIL_PAGAMENTO P\n"
        + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
        + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
        + "where P.ID_EXERCICIO = " + Global.exercicio + "\n"
        + "and E.TIPO_FICHA = 'E' and E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA')\n"
        + "and FH.ID_TITULO = 6\n"
        + "and P.ID_ORGAO =  " + Util.quotarStr(Global.Orgao.id);
        
        // Extra payments (EME, EEA, SEE, SEA) made by this organ in the exercise on extra fichas
        // of title 6 get the granted-transfer entries 522330704/512120000 and 631000000/622330703,
        // typed PGE and referenced by the payment id.
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        while (rs.next()) {
            double valor = rs.getDouble("VALOR");
            
            int[] devedores = {522330704, 631000000};
            int[] credores = {512120000, 622330703};
            
            for (int i=0; i < credores.length; i++) {
                credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credores[i]), Global.exercicio);
                devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedores[i]), Global.exercicio);
                
                if (devedor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + devedores[i]);
                }

                if (credor == -1) {
                    throw new RuntimeException("Plano de contas nao encontrado: " + credores[i]);
                }
                
                LanctoEscriturar lancto = new LanctoEscriturar();
                lancto.valor = rs.getDouble("VALOR");
                lancto.id_lancto = rs.getInt("ID_PAGTO");
                lancto.id_ficha = rs.getInt("ID_EXTRA");
                lancto.vl_retencao = rs.getDouble("VL_RETENCAO");
                lancto.id_orgao = Global.Orgao.id;
                lancto.evento = "PGE";
                lancto.id_convenio = rs.getString("ID_CONVENIO");
                lancto.id_exercicio = Global.exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao_conta = Global.Orgao.id;
                lancto.documento = rs.getString("DOCUMENTO");
                lancto.historico = rs.getString("HISTORICO");
                lancto.id_conta = rs.getInt("ID_CONTA");
                lancto.id_regplano = Funcao.getIdPlanoExtra(transacao, rs.getInt("ID_EXTRA"), Global.exercicio, Global.Orgao.id);
                lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_contrato = rs.getString("ID_CONTRATO");

                Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, rs.getInt("ID_PAGTO"), "PGE", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
                Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
            }
        }
        
        rs.getStatement().close();
        
        //triade patrimonial
        
        //613
        
        //SISTEMA PATRIMONIAL RECEBIDAS
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '613' and P.SISTEMA = 'P' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // For patrimonial 613 accounts, each account's credits minus debits up to month 14 are
        // closed against 631000000. A positive balance debits the account; a negative one is
        // posted as its absolute value, crediting the account.
        rs = transacao.createEddyStatement().executeQuery(sql);
        credor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }

        // credor_original keeps the 631000000 id, because credor is overwritten with the account
        // on negative rows and each row must start from the original.
        int credor_original = credor;
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            // Example: a balance of 700 posts 700 debiting the account and crediting 631000000,
            // while -700 posts 700 crediting the account and debiting 631000000.
            if (valor < 0) {
                valor *= -1;
                devedor = credor_original;
                credor = rs.getInt("ID_REGPLANO");
            } else {
                devedor = rs.getInt("ID_REGPLANO");
                credor = credor_original;
            }
            
            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        //SISTEMA FINANCEIRO RECEBIDAS
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '613' and P.SISTEMA = 'F' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Financial 613 accounts close against 622330704 instead. Each account is debited for its
        // balance, with no sign handling.
        rs = transacao.createEddyStatement().executeQuery(sql);
        credor = Funcao.getIdPlanoConta(transacao, "622330704", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 622330704");
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            devedor = rs.getInt("ID_REGPLANO");
            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        //513
        //SISTEMA PATRIMONIAL CONCEDIDAS
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '513' and P.SISTEMA = 'P' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Patrimonial 513 accounts use debits minus credits and are credited for that balance,
        // with 631000000 as the fixed debit.
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        devedor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }

        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        // SISTEMA FINANCEIRO CONCEDIDAS
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '513' and P.SISTEMA = 'F' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Financial 513 accounts are credited for their balance, with 522330704 as the fixed
        // debit.
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        devedor = Funcao.getIdPlanoConta(transacao, "522330704", Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }

        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        // 623
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '623' and P.SISTEMA = 'P' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Patrimonial 623 accounts are debited for their credit balance, with 631000000 as the
        // fixed credit.
        rs = transacao.createEddyStatement().executeQuery(sql);
        credor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            devedor = rs.getInt("ID_REGPLANO");
            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '623' and P.SISTEMA = 'F' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14 and P.ID_PLANO <> '623310500'\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Financial 623 accounts other than 623310500 close against 622330704. 623310500 is left
        // out here because the next query closes it alone against 631000000.
        rs = transacao.createEddyStatement().executeQuery(sql);
        credor = Funcao.getIdPlanoConta(transacao, "622330704", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 622330704");
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            devedor = rs.getInt("ID_REGPLANO");
            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO = '623310500' and P.SISTEMA = 'F' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " and R.ID_EXERCICIO = " + Global.exercicio
        + " and R.MES <= 14 \n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        credor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }
        while (rs.next()) {
            double valor = rs.getDouble(3);
            devedor = rs.getInt("ID_REGPLANO");
            if (devedor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        rs.getStatement().close();
        
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '523' and P.SISTEMA = 'P'  and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        // Patrimonial 523 accounts are credited for their debit balance against 631000000; the
        // financial 523 accounts below use 522330704.
        rs = transacao.createEddyStatement().executeQuery(sql);
        devedor = Funcao.getIdPlanoConta(transacao, "631000000", Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 631000000");
        }
        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        rs.getStatement().close();
        
        //sistema financeiro concedidas
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where substring(P.ID_PLANO from 1 for 3) = '523' and P.SISTEMA = 'F'  and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        devedor = Funcao.getIdPlanoConta(transacao, "522330704", Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: 522330704");
        }

        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
            }
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        rs.getStatement().close();
        
        // 522330100 X 522130000
        int[] devedores = {522330100};
        int[] credores = {522130000};
        
        // The debit balance of 522130000 moves to 522330100. A positive balance debits 522330100
        // and credits 522130000; a negative one is posted as its absolute value the other way
        // round.
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_DEBITO) - sum(VL_CREDITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO = '522130000' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(devedores[0]), Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: " + devedor);
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            credor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + credores[0]);
            }
            
            if (valor < 0) {
                int tmp = credor;
                credor = devedor;
                devedor = tmp;
                valor *= -1;
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();

        devedores = new int[] {622130000};
        credores = new int[] {622330100};
        
        // The credit balance of 622130000 moves to 622330100. A positive balance debits 622130000
        // and credits 622330100; a negative one is exchanged and made positive.
        sql = "select P.ID_REGPLANO, P.ID_PLANO, sum(VL_CREDITO) - sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO = '622130000' and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO, P.ID_PLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);
        
        credor = Funcao.getIdPlanoConta(transacao, String.valueOf(credores[0]), Global.exercicio);
        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: " + devedor);
        }
        
        while (rs.next()) {
            double valor = rs.getDouble(3);
            devedor = rs.getInt("ID_REGPLANO");
            if (credor == -1) {
                throw new RuntimeException("Plano de contas nao encontrado: " + devedores[0]);
            }
            
            if (valor < 0) {
                int tmp = credor;
                credor = devedor;
                devedor = tmp;
                valor *= -1;
            }
            
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
        }
        
        rs.getStatement().close();
        
        // The result entry compares 631000000's total credits and debits up to month 14. Example:
        // credits of 1000 and debits of 700 post 300, debiting 631000000 and crediting 241100000,
        // while credits of 700 and debits of 1000 post 300 the other way. Equal totals take the
        // second branch with a value of 0.
        sql = "select P.ID_REGPLANO, sum(VL_CREDITO), sum(VL_DEBITO) from CONTABIL_RAZAO R\n"
        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
        + "where P.ID_PLANO = '631000000'\n"
        + "and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n"
        + "group by P.ID_REGPLANO";
        
        rs = transacao.createEddyStatement().executeQuery(sql);

        double vl_resultado = 0;
        int[] r_devedor = null;
        int[] r_credor = null;

        if (rs.next()) {
            if (rs.getDouble(2) > rs.getDouble(3)) {
                r_devedor = new int[] {631000000};
                r_credor = new int[] {241100000};
                vl_resultado = rs.getDouble(2) - rs.getDouble(3);
            } else {
                r_devedor = new int[] {241100000};
                r_credor = new int[] {631000000};
                vl_resultado = rs.getDouble(3) - rs.getDouble(2);
            }
        }
        
        // Both result accounts must resolve, otherwise the run stops before the entry is written.
        credor = Funcao.getIdPlanoConta(transacao, String.valueOf(r_credor[0]), Global.exercicio);
        devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(r_devedor[0]), Global.exercicio);
        if (credor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: " + String.valueOf(r_credor[0]));
        }

        if (devedor == -1) {
            throw new RuntimeException("Plano de contas nao encontrado: " + String.valueOf(r_devedor[0]));
        }
        
        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "M14", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
        
        rs.getStatement().close();

        // Runs last, after the steps above have posted into 622330703, 622330704, 522330703 and
        // 522330704, which are the accounts it closes.
        encerramentoContasAjuste(transacao);
    }
// </editor-fold>
    
    /**
    * Encerramento das contas de ajuste
    * @param transacao 
    */
    private static void encerramentoContasAjuste(EddyConnection transacao) throws SQLException {
        // Closes the adjustment accounts in month 14 with type E14. Pair 0 debits 622330703 and
        // credits 522330704; pair 1 debits 622330704 and credits 522330703. Only the credit-side
        // account's balance is read, signed by its nature, and that whole balance is posted.
        int[] debitar = {622330703, 622330704};
        int[] creditar = { 522330704, 522330703};
        
        for (int i = 0; i < debitar.length; i++) {
            
            int conta_debitar = debitar[i];
            int conta_creditar = creditar[i];
            
            String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "where P.ID_PLANO = '" + conta_creditar + "'\n" +
                "and R.ID_EXERCICIO = " + Global.exercicio +
                " and R.MES <= 14\n" +
                "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "group by P.ID_REGPLANO, P.NATUREZA";
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            
            if (rs.next()) {
                double vl_resultado = 0;
                if (rs.getString(4).equals("D")) {
                    vl_resultado = rs.getDouble(2) - rs.getDouble(3);
                } else {
                    vl_resultado = rs.getDouble(3) - rs.getDouble(2);
                }
                
                if (vl_resultado != 0) {

                    conta_debitar = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
                    conta_creditar = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);

                    int devedor, credor;
                    // The sides are exchanged only when the balance is negative and the nature is
                    // 'D'. Example: nature 'D' with 500 debited and 800 credited gives -300,
                    // posted as 300 debiting 522330704 and crediting 622330703. A negative balance
                    // with any other nature keeps the pair's direction and drops the sign.
                    if (vl_resultado < 0 && rs.getString(4).equals("D")) {
                        devedor = conta_creditar;
                        credor = conta_debitar;
                    } else {
                        devedor = conta_debitar;
                        credor = conta_creditar;
                    }
                    
                    vl_resultado *= vl_resultado < 0 ? -1 : 1;
                    
                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E14", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);

                    rs.getStatement().close();
                }
            }
        }
    }
    
    private static void recontabilizarAjuste(EddyConnection transacao, String id_orgao, int id_exercicio)  {
        try {
            double vl_deb_f = 0;
            double vl_cre_f = 0;
            String sql = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + id_exercicio + "\n" +
                "AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND P.SISTEMA = 'F'";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            if (qry.next()) {
                vl_deb_f = qry.getDouble(1);
                vl_cre_f = qry.getDouble(2);
            }
            
            qry.getStatement().close();
            
            double vl_deb_p = 0;
            double vl_cre_p = 0;
            
            sql = "SELECT SUM(R.VL_DEBITO), SUM(R.VL_CREDITO)\n" +
                "FROM CONTABIL_RAZAO R\n"+
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + id_exercicio + "\n" +
                "AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND P.SISTEMA = 'P'";
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            if (qry.next()) {
                vl_deb_p = qry.getDouble(1);
                vl_cre_p = qry.getDouble(2);
            }
            
            System.out.println(Util.parseSqlToBrFloat(vl_deb_p));
            System.out.println(Util.parseSqlToBrFloat(vl_cre_p));
            
            LanctoEscriturar lancto = new LanctoEscriturar();
            lancto.data = "31/12/" + id_exercicio;
            lancto.id_exercicio = id_exercicio;
            lancto.id_orgao = id_orgao;
            lancto.tipo_evento = "IDS";
            lancto.evento = "IDS";
            lancto.mes = 13;
            
            double valor;
            
            if (vl_deb_f > vl_cre_f) {
                if (vl_cre_p > vl_deb_p) {
                    String credita = "522330703";
                    String debita = "622330704";
                    valor = vl_deb_f - vl_cre_f;
                } else {
                    return;
                }
            } else if (vl_cre_f > vl_deb_f) {
                if (vl_deb_p > vl_cre_p) {
                    String credita = "522330704";
                    String debita = "622330703";
                    valor = vl_deb_p - vl_cre_p;
                } else {
                    return;
                }
            } else {
                return;
            }
            
            lancto.valor = valor;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
}
