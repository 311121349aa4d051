package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    
    // Receita Extra-Orçamentária
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller's filter is appended after "and", so it must be a bare condition without its
        // own WHERE. An empty string leaves only the type and retention filter.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  " +
                         " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        }
        else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') " +
                         " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
        String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, "
                + "A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                + "FROM CONTABIL_LANCTO_RECEITA A \n"
                + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                + where;

        
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
             
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next()) {
                // Cancelling stops at the next row. Rows already posted stay posted, and the
                // statement is still closed below.
                if (cancelado) {
                    break;
                }

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_orgao             = id_orgao;
                lancto.id_orgao_conta       = id_orgao;
                lancto.id_exercicio         = id_exercicio;
                lancto.id_exercicio_ficha   = lancto.id_exercicio;
                lancto.id_conta             = qry.getInt("ID_CONTA");
                lancto.data                 = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico            = qry.getString("HISTORICO");
                lancto.id_ficha             = qry.getInt("ID_EXTRA");
                lancto.id_lancto            = qry.getInt("ID_LANCTO");
                lancto.tipo_evento          = qry.getString("TIPO");
                
                // Rows tied to a commitment (ID_REGEMPENHO > 0) or whose history starts with
                // "RETEN" only get id_origem "RRE". They are not posted here and do not advance
                // the progress bar. The length > 5 test keeps substring(0,5) from failing on short
                // histories.
                if (qry.getInt("ID_REGEMPENHO") > 0 || ( (qry.getString("HISTORICO") != null) && (qry.getString("HISTORICO").length() > 5) && qry.getString("HISTORICO").substring(0,5).equals("RETEN") ))
                    lancto.id_origem = "RRE";
                else {

                    lancto.id_origem            = "REE";
                    lancto.evento               = "REE";
                    lancto.nguia                = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor        = qry.getInt("ID_FORNECEDOR");
                    lancto.valor                = qry.getDouble("VALOR");
                    lancto.id_regplano          = qry.getInt("ID_REGPLANO");

                    // pegar o mes da data do lancamento
                    lancto.mes                  = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    lancto.dt_previsao          = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato          = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao         = qry.getString("ID_RECURSO");
                    // The resource keeps its first two characters and is padded with six zeros, so
                    // "01100000" becomes "01000000". ID_RECURSO must have at least two characters,
                    // and a null one leaves id_recurso null.
                    lancto.id_recurso           = qry.getString("ID_RECURSO") != null ?
                            qry.getString("ID_RECURSO").substring(0,2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // A negative amount is always posted as a reversal event "REA", even when the
                    // row's TIPO was "REE".
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = qry.getString("RETENCAO") != null &&  qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }
                    try {
                        Contabilizacao2016.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                     } catch (Exception e) {
                        if(exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(),
                                       "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        // The error flag is set on every failure, but the stack trace and log
                        // entry only appear when exibirErro is on. Processing then goes on with
                        // the next row.
                        erros = true;
                    }
                    if (progressoInterface != null) {
                        // The progress value is advanced only after an attempted posting. Rows
                        // skipped as "RRE" leave the bar short of its maximum.
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        }
        catch (Exception e){
            throw new RuntimeException("Falha ao Contabilizar!",e.getCause());
        }
    }

    
    
    
     // abertura de saldo bancário
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        try {
            String where_    = "";

            // For organ "RO" every plan account takes part. For other organs plan '111110100' is
            // left out of both the count and the listing, because both queries share where_.
            if(Global.Orgao.id.equals("RO"))
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
            else
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
            
            // verifica se o orgao tem saldo a ser transferido
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n" +
                            "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " +
                            where_;
            
             EddyStatement eddyStatement = transacao.createEddyStatement(true);
             ResultSet qry = eddyStatement.executeQuery(sql);
            
            // The count query is run first only to size the progress bar. Its statement is closed
            // before the detail query runs.
            if (!qry.next())
                return;
            
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
             qry.getStatement().close();
            
             
             
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
                            "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " +
                            where_;
        
            // The listing uses a separate statement. The progress value is reset again, so the bar
            // keeps the maximum taken from the count query.
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            
            setProgress(0);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento          = "ABE";
                lancto.evento               = "ABE";
                // Opening balances are always dated on the first of January of the exercise being
                // processed.
                lancto.data                 = "01/01/"+id_exercicio;
                lancto.id_regplano          = qry.getInt("ID_REGPLANO");
                lancto.id_lancto            = qry.getInt("ID_REGBANCO");
                lancto.valor                = qry.getDouble("VALOR");
                lancto.id_exercicio         = id_exercicio;
                lancto.id_orgao             = id_orgao;
                lancto.id_orgao_conta       = id_orgao;
                lancto.id_conta             = qry.getInt("ID_CONTA");
                
                if (qry.getString("ID_RECURSO") != null) {
                    // An opening balance maps the account resource onto a "9" prefix. id_recurso
                    // keeps only the second character, so "0110000" gives "910000". id_aplicacao
                    // replaces just the first character, giving "9110000". ID_RECURSO needs at
                    // least two characters.
                    lancto.id_recurso            = "9" + qry.getString("ID_RECURSO").substring(1,2) + "0000";
                    lancto.id_aplicacao          = "9" + qry.getString("ID_RECURSO").substring(1);
                }
                else {
                    // An account without a resource still gets its opening posted under the
                    // default "9111000". This case is always logged as critical, whether or not
                    // exibirErro is on.
                    lancto.id_recurso        = "9111000";
                    lancto.id_aplicacao      = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                
                try {
                    Contabilizacao2016.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                }
                catch (Exception e) {
                    // Here the stack trace is printed on every failure, and only the log entry
                    // depends on exibirErro.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(),
                                "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
            
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    // abertura de saldo extra
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {

        try {
            // Only extra records of type 'E' with a non-zero previous balance are opened, and
            // title 1 is left out.
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;
            
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            
            qry.getStatement().close();
            
            
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                + where_;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            setProgress(0);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento      = "ABE";
                lancto.evento           = "ABE";
                lancto.data             = "01/01/"+id_exercicio;
                lancto.id_regplano      = qry.getInt("ID_REGPLANO");
                // Extra-budget openings come from the extra record itself rather than from a
                // launch row, so id_lancto is -1.
                lancto.id_lancto        = -1;

                // Plans starting with "11381" post their previous-year balance with the sign
                // inverted. ID_PLANO must have at least five characters or substring throws, and
                // the outer catch turns that into a RuntimeException.
                if (qry.getString("ID_PLANO").substring(0,5).equals("11381")) {
                    lancto.valor        = qry.getDouble("VALOR") * -1;
                }
                else {
                    lancto.valor        = qry.getDouble("VALOR");
                }

                lancto.id_exercicio     = id_exercicio;
                lancto.id_orgao         = id_orgao;
                lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR");
                
                try {
                    Contabilizacao2016.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(),
                               "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;
        // Before 2013 liquidations against plan '212160203' are excluded. From 2013 on, all
        // liquidations of the commitment are summed. In both cases only liquidations dated up to
        // the commitment year are included.
        if (ano < 2013)
            sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "and p.ID_PLANO <> '212160203'\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        else
            sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM always returns one row. When nothing matches it is SQL NULL, which getDouble
            // reads as 0.
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        // The sum of the variations is negated, so the cancellations come back as a positive
        // total. Only variations from exercises before the current global exercise are counted.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100') ) AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }
    
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data) {
        // The value is compared as its absolute amount, so a negative argument such as -150.0
        // matches a pre-liquidation stored as 150.0.
        if (valor < 0) valor = valor * -1;
        boolean resultado = false;
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n" +
                     "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                     "\n" +
                     "where e.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                     "AND e.ID_EXERCICIO = " + ano + "\n" +
                     "AND a.VALOR = " + valor + "\n" +
                     "AND a.data < " + Util.quotarStr(data);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The result is true when at least one pre-liquidation with the same amount exists
            // strictly before the given date.
            resultado = qry.getDouble(1) > 0 ? true : false;
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }

    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        // This works like getCancelado, but with fiches 50 and 54 and plan '631990000'. It covers
        // the unprocessed remainder.
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio
                + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        // Only payments made in exercises before the current global exercise are summed, for
        // carried-over expense types EMR, SER and SRA.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";
        // tipo 1 restricts the sum to extra fiches, and tipo 2 to budget fiches. Any other value
        // sums every retention of the liquidation.
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        }
        else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        // When nothing matches, SUM is NULL and the result is 0.
        String sql = "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * The method returns an empty string when no expense has this registry id. With more than one
     * match, only the first row is used.
     */
    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getString(1);
            }
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }
}
