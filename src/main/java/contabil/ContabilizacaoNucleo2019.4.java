package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rebuilds the opening balance entries ("ABE") of an exercise and provides sum lookups over
 * commitments, settlements, payments and withholdings of the current organ. Cancelling stops the
 * loops, and failures on single records set erros instead of aborting.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
            String where_;
        try {
            // Fora do orgao RO, a conta 111110100 fica de fora da abertura de saldo bancario
            
            if(Global.Orgao.id.equals("RO")){
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }else{
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }
            
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);
            // count(1) with no GROUP BY always returns one row, so this return is reached only if
            // the driver gives no row at all.
            if (!qry.next()) {
                return;
            }

            setProgress(0);
            if (progressoInterface != null) {
                // The progress maximum is set before the statement is closed, because it is read
                // from the open count result.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            qry.getStatement().close();


            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            // The SELECT reuses where_ so it walks the same rows that were counted for the
            // progress bar.
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Cancelling ends the loop but keeps the entries already written, so the transaction
            // holds a partial opening.
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                lancto.tipo_evento = "ABE";
                lancto.evento      = "ABE";
                // Opening entries are always dated January 1 of the exercise.
                lancto.data        = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto   = qry.getInt("ID_REGBANCO")  ;
                lancto.valor       = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao    = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                
                if(qry.getString("ID_RECURSO") != null){
                    // ID_RECURSO needs at least two characters or substring throws, which the
                    // outer catch turns into a RuntimeException. For "0110000" the resource is "9"
                    // + "1" + "0000" = "910000" and the application is "9" + "110000" = "9110000".
                    lancto.id_recurso  = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                }else{
                    // Accounts with no resource still get an entry under the fixed 9111000 code,
                    // and a critical log item flags them.
                    lancto.id_recurso  = "9111000";
                    lancto.id_aplicacao = "9111000";
                    
                    addLogItem("Conta bancaria sem recurso", "Id. conta: "+qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                
                // A failure on one account is logged only when exibirErro is set, but it always
                // sets erros, and the loop goes on to the next account.
                try {
                    Contabilizacao2019.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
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

    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // ID_TITULO 1 and sheets with zero prior balance are left out, as are sheets whose
            // TIPO_FICHA is not 'E'.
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
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Extra sheets have no source record, so -1 stands in for the entry id.
                lancto.id_lancto = -1;
                // ID_PLANO needs at least five characters here. Balances of plans starting with
                // 11381 are posted with the sign flipped, so a prior balance of 100 becomes -100.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = ((qry.getDouble("VALOR") * (-1)));
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                try {
                    Contabilizacao2019.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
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

    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        // Commitments before 2013 leave out settlements posted to plan 212160203. Later years
        // count them all.
        if (ano < 2013) {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        } else {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM over no rows gives SQL NULL, and getDouble reads that as 0, so an unmatched
            // commitment yields 0.
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return total;
    }

    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        // The account set depends on the field id_exercicio, not on the ano parameter. Only
        // variations from exercises before Global.exercicio are counted.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = "'632910100'";
        }

        // Variations are stored negative, so the sum is multiplied by -1 to return the cancelled
        // amount as positive.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN (" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n"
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

    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
        double valorAnulado = 0;
        double valorAnuladoTotal = 0;

        // The value is compared as an absolute amount, so a negative input matches the same
        // pre-settlement as a positive one.
        if (valor < 0) {
            valor *= (-1);
        }

        String regempenho = "";

        // Filtering by ID_REGEMPENHO is added only for a positive id. The annulment queries use
        // the id as given either way.
        if (id_regempenho > 0) {
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            // The first query sums annulments that have no exact opposite partner. The second sums
            // annulments that do have one and are dated before it.
            String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";

            ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);

            if (qryAulacao.next()) {
                valorAnulado = qryAulacao.getDouble("valor");
            }

            sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";

            qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);

            if (qryAulacao.next()) {
                valorAnuladoTotal = qryAulacao.getDouble("valor");
            }

        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }

        boolean resultado = false;

        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\nwhere e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n"
                + "AND a.data <= " + Util.quotarStr(data);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // At least one match is needed. A single match is rejected when the value equals the
            // paired annulment total turned positive, since that pre-settlement counts as undone.
            // Two or more matches always pass.
            resultado = qry.getDouble(1) > 0 && (valor != (valorAnuladoTotal * -1) || qry.getDouble(1) > 1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return resultado;
    }

    /**
     * The non-processed counterpart of getCancelado uses sheets 50 and 54 and the 631 accounts,
     * and returns the amount as positive.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) AND v.ID_EMPENHO = " + id_empenho + "\n"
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
     * Only payments from exercises before Global.exercicio count, and only for commitments of
     * types EMR, SER and SRA.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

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
     * tipo 1 limits the sum to extra-budget withholdings ('E'), tipo 2 to budget ones ('O'), and
     * any other value sums both.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {

        double out = 0;

        String where = "";
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }

        String sql = "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;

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
     * Returns "" when no expense has that register id.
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns 0 when no supplier shares the agreement's CPF/CNPJ in the current organ.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                out = qry.getInt(1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * The parameter is matched against ID_CONVENIO, so this gives the same result as getFornecedor
     * for the same string.
     */
    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                out = qry.getInt(1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Holds sheet, exercise and subelement in that order. All three stay 0 when the commitment or
     * its sheet is missing.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];

        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns null when the commitment does not exist. Returns an array of two nulls when it
     * exists but no expense sheet matches.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];

        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            
            if (!rs.next()){return null;}
            
            String tipoDespesa = rs.getString("tipo_despesa");
            // A null tipo_despesa throws here and is rethrown as a RuntimeException.
            if(tipoDespesa.equals("SEE")){
                 // For "SEE" commitments the resource comes from the sheet of a commitment with
                 // the same number, organ and exercise, since the first row returned is used.
                 sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n"
                        + "\n"
                        + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n"
                        + "\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n"
                        + "\n"
                        + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + id;
              
            }else{
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                        + "where e.ID_REGEMPENHO = " + id;
            }

            rs = transacao.createEddyStatement().executeQuery(sql);

            // Only the first row is read, so several matching sheets give whichever one the
            // database returns first.
            if (rs.next()) {
                out[0] = rs.getString(1);
                out[1] = rs.getString(2);
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

}
