package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {
    
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    
    /**
     * Rewrites the extra-budgetary revenue entries (REE/REA) of the order and year, skipping
     * retention rows. A non-empty where is appended with AND, so it must start with a condition
     * and not a keyword.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  " +
                    " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') " + 
                    " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
            String sql =
                    "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // Zera
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            
            // Cancelling stops at the next row. Entries already written stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");

                // A row is a retention when it is tied to an empenho or its history starts with
                // "RETEN". Such rows get origin RRE but are never written and do not advance the
                // progress bar.
                if ((qry.getInt("ID_REGEMPENHO") > 0) || ((qry.getString("HISTORICO") != null) && (qry.getString("HISTORICO").length() > 5) && (qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))) {
                    // Lancamentos de retencao nao sao escriturados aqui
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // The resource keeps its first two characters and is padded with six zeros.
                    // Example: "01100000" becomes "01000000". A value shorter than two characters
                    // throws here and aborts the whole run.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative value is booked as an annulment (REA). Transfer is set only when
                    // RETENCAO is 'S', even though the query already drops those rows.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }
                    
                    try{                      
                        Contabilizacao2017.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                        
                    } catch (Exception e){
                        // Each failing entry is logged and flagged in erros without stopping the
                        // loop, so one bad entry does not abort the rest. The stack trace and log
                        // entry are only written when exibirErro is set.
                        if(exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " +lancto.id_lancto +"; Ficha Extra: " +lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue() + 1) ;
                    }
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // Only the cause is rethrown, so a SQLException with no cause loses its message and
            // stack here.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Writes the opening balance (ABE) dated 01/01 of the year for each bank movement marked as
     * carried over with a non-zero value. For order "RO" the plan 111110100 is not excluded.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
          String where_;
          if(Global.Orgao.id.equals("RO")){
             where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
              
          }else{
           where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
          }
            
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;
         
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            // A count query always returns one row, so this only leaves early if the query itself
            // returns nothing. A zero count still goes on and runs the second query.
            if(!qry.next() ){
                return;
            }
            //ajusta barra progress
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            qry.getStatement().close(); 
       
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Passa por todos para criar os lanctos de escrituras
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                
                if(qry.getString("ID_RECURSO")!=null){
                    // The resource is built as "9", its second character and "0000", and the
                    // application as "9" followed by the resource from the second character on.
                    // Example: "0110000" gives resource "910000" and application "9110000".
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                }else {
                    // An account without a resource still gets a balance under the default
                    // resource and is logged as critical.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                 try{
                    Contabilizacao2017.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                 } catch (Exception e){
                     e.printStackTrace();
                     if(exibirErro){
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                     } 
                     erros = true;
                }

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1) ;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }
    
    /**
     * Writes opening balances of extra-budgetary cards (type 'E', title not 1) from the previous
     * balance. These entries have no launch id (-1) and no account.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao,  String id_orgao, int id_exercicio) {
        try {
            String where_ =  "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " +  Util.quotarStr(id_orgao) ;
            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A "                    
                    + where_;
   
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            if(!qry.next() ){
                return;
            }
            //ajusta barra progress
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            qry.getStatement().close(); 
            
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "  
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Passa por todos para criar os lanctos de escrituras
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;
                // Plans starting with 11381 carry the opposite sign in the opening entry. Example:
                // a balance of 150.00 is written as -150.00. A ID_PLANO that is null or shorter
                // than five characters throws here.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR"); 
                 try {
                     Contabilizacao2017.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
                      addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true; 
                } 

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1) ;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sums the liquidations of the empenho for the year that fall in that year or earlier, for
     * types EMR, SER and SRA. Before 2013 the plan 212160203 is left out. With no rows, SUM is
     * null and getDouble gives 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        
        if(ano<2013){
            sql = "SELECT SUM(L.VALOR) \n" +
                  "FROM CONTABIL_LIQUIDACAO L \n" +
                  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                  "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n" +
                  "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                  "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                  "and p.ID_PLANO <> '212160203'\n" +
                  "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }else{
            sql = "SELECT SUM(L.VALOR) \n" +
                  "FROM CONTABIL_LIQUIDACAO L \n" +
                  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                  "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                  "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +                  
                  "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }
        
        
        try {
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
     * Returns the earlier years' cancellations as a positive value by reversing the SUM sign. From
     * exercise 2017 on, plan 632990000 is also counted. With no rows the result is 0.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";
        if(Global.exercicio >= 2017){
             conta = ", '632990000'";
        }
           
        String sql = "SELECT SUM(V.VALOR) * -1 \n" +
                     "FROM CONTABIL_VARIACAO V\n" +
                     "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                     "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100'" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }
    
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
       
        double valorAnulado = 0.0, valorAnuladoTotal = 0.0;
        if(valor < 0){
           valor *= -1;  
        }
        String regempenho = "";
        
        if(id_regempenho > 0){
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;            
        }
      
        // Errors in the two annulment queries are only printed, so both totals stay 0.0 and the
        // check below runs against the full value.
        try{    
           String sqlAnulacao =  " select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho +
                                 " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao\n" +
                                 "= pr.id_anulacao and pr.valor = (cp.valor * -1))";
            
            ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
            
            if (qryAulacao.next()) {
                valorAnulado = qryAulacao.getDouble("valor"); 
            }
           
            sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho +
                                 " and pr.anulacao = 'S' and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao\n" +
                                 "= pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";
            
            qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
            
             if (qryAulacao.next()) {
                valorAnuladoTotal = qryAulacao.getDouble("valor"); 
            }
                                
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
               
        boolean resultado = false;
             
        // The amount compared is the positive value minus the annulments that have no matching
        // opposite entry. Example: valor -500 becomes 500 and, with 200 annulled, the search is
        // for a pre-liquidation of exactly 300.
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n" +
                    "where e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND e.ID_EXERCICIO = " + ano + "\n" +
                    "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n" +
                    "AND a.data <= " + Util.quotarStr(data);
                            
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            //Verificando o valor total anulado
             resultado = ((qry.getDouble(1) > 0) && ((valor != (valorAnuladoTotal * -1)) || (qry.getDouble(1) > 1)));
                    
            qry.getStatement().close();
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }
    
    /**
     * Same as the cancellation total above, but for cards 50 and 54 and plan 631990000.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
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
     * Sums payments of the empenho made in exercises before the current one, for types EMR, SER
     * and SRA.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')" 
                + "\nAND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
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
  * tipo 1 limits the sum to extra cards ('E') and tipo 2 to budget cards ('O'). Any other value
  * sums every retention of the liquidation.
  */
 private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";
        if(tipo == 1){
            where = "\nand fh.tipo_ficha = 'E'";
        }else if(tipo == 2){
            where = "\nand fh.tipo_ficha = 'O'";
        }
        
        String sql = "SELECT SUM(r.VALOR) \n" +
                    "FROM CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n" +
                    "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
        

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }
 
  /**
   * Returns an empty string when the id matches no expense.
   */
  private String getDespesa(EddyConnection transacao, int id) {
        String out = "";
     
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
                     "where de.ID_REGDESPESA = " + id;
        
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            if(qry.next()){
                out = qry.getString(1);
            }            

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
