package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Escritura de eventos contabeis.
 */
public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Contabilizar abertura de saldo bancario.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        try {

            String where_;

            // For this organ the plan account 111110100 is kept; everywhere else it is left out of
            // the opening balance.
            if (Global.Orgao.id.equals("RO")) {

                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio
                        + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio
                        + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }

            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // count(1) always returns one row, so this exit is reached only if the statement
            // yields nothing at all.
            if (!qry.next()) {
                return;
            }

            setProgress(0);

            if (this.progressoInterface != null) {
                // The maximum comes from the count statement, which was created with true so that
                // its row count can be read.
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            qry.getStatement().close();

            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);

            setProgress(0);
            Contabilizacao2020.LanctoEscriturar lancto;

            // A cancel request stops the loop between records; the records already posted stay in
            // the transaction.
            while (qry.next() && !this.cancelado) {

                lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Opening entries are always dated on the first day of the year being opened.
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                if (qry.getString("ID_RECURSO") != null) {
                    // ID_RECURSO is assumed to hold at least two characters; the second character
                    // picks the group and the rest is kept after a leading "9". For "1234" this
                    // gives id_recurso "920000" and id_aplicacao "9234".
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);

                }

                // A failure on one record is logged and flagged in erros without stopping the
                // others, so one bad account does not undo the whole opening.
                try {
                    Contabilizacao2020.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (this.progressoInterface != null) {
                    setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            // Any database failure outside the per-record posting comes back as an unchecked
            // exception wrapping the cause.
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Contabilizar abertura de saldo extra-orcamentario.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {

        try {
            // Title 1 and sheets with a zero prior balance are left out, so only nonzero opening
            // balances are posted.
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            if (!qry.next()) {
                return;
            }
            setProgress(0);

            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            qry.getStatement().close();

            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO "
                    + "FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                    + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);

            setProgress(0);

            while (qry.next() && !this.cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Extra-budget sheets carry no launch id of their own, so -1 is posted in its
                // place.
                lancto.id_lancto = -1;
                // Plan accounts starting with 11381 have their opening balance posted with the
                // sign inverted; every other extra-budget account is posted with the value as
                // stored. ID_PLANO must be at least five characters long here.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2020.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Or\u00e7amentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }

    }

    /**
     * Valor liquidado do empenho ate o ano informado.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;

        // Before 2013, liquidations on plan account 212160203 are not counted.
        if (ano < 2013) {

            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        } else {

            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM with no matching rows yields SQL NULL, which getDouble reads as 0, so an empty
            // result gives a total of zero.
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Valor cancelado anterior ao exercicio atual.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;
        String conta = "";
        // This depends on the field id_exercicio, not on the ano argument: from 2017 on two plan
        // accounts mark a cancellation, before that only one.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = "'632910100'";
        }
        // Variations are stored as negative amounts, so the sum is negated to give a positive
        // cancelled value. Only years before the current exercise count.
        sql = "SELECT SUM(V.VALOR) * -1 \n"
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
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Verifica se o empenho possui pre-liquidacao com o valor ate a data.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
        double valorAnulado = 0.00;
        double valorAnuladoTotal = 0.00;
        // Absolute value, so reversal entries with a negative sign are matched the same way as
        // normal ones.
        if (valor < 0) {
            valor = valor * -1;
        }
        String regempenho = "";
        // The filter on the commitment record is added only for a positive id; with zero or less,
        // every record of the commitment number in that year is searched.
        if (id_regempenho > 0) {
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr "
                    + "where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";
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
        //verificar se tem um preliquidacao com o valor .  
        boolean resultado = false;
        String sql;
        sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n"
                + "AND a.data <= " + Util.quotarStr(data);

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // A matching pre-liquidation only counts when the value differs from the total of the
            // annulments dated before their original, or when more than one row matches. This
            // keeps a single pre-liquidation that was fully reversed from being reported.
            resultado = qry.getDouble(1) > 0 && (valor != (valorAnuladoTotal * -1) || qry.getDouble(1) > 1);
            qry.getStatement().close();
            return resultado;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Valor cancelado NP anterior ao exercicio atual.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        String conta = "";
        double total = 0;

        // Same rule as the processed cancellation, chosen by the field id_exercicio rather than by
        // ano.
        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }

        sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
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
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Valor pagamento anterior ao exercicio atual.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {

        String sql;
        double total = 0;

        // Only payments made in exercises before the current one are summed, for
        // restricted-expense commitments of the current organ.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;

        String where = "";
        // Tipo 1 limits to extra-budget sheets, tipo 2 to budget sheets; any other value sums
        // every withholding of the liquidation.
        if (tipo == 1) {
            where = "\n"
                    + "and fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\n"
                    + "and fh.tipo_ficha = 'O'";
        }
        String sql = ""
                + "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao
                + where;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When the record is missing the result is an empty string, not null.
            if (qry.next()) {
                out = qry.getString(1);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id)
                + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no supplier matches the agreement, 0 is returned.
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(cnpj)
                + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        // Holds sheet, exercise and sub-element, in that order; all three stay zero when the
        // commitment is not found.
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
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        try {
            String[] out = new String[2];

            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                // null means the commitment record does not exist, while an array of nulls means
                // the record exists but no expense sheet joined.
                return null;
            }

            String tipoDespesa = rs.getString("tipo_despesa");
            // A SEE commitment reads its resource from the other records that share its number,
            // organ and exercise. If several of them join, the first row returned is used.
            if (tipoDespesa.equals("SEE")) {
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
            } else {
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                        + "where e.ID_REGEMPENHO = " + id;
            }
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                out[0] = rs.getString(1);
                out[1] = rs.getString(2);
            }

            rs.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
