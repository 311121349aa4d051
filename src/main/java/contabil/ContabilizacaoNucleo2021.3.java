package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio = 0;

    private boolean exibirErro;
    private boolean cancelado = false;
    private boolean erros = false;

    private ProgressoInterface progressoInterface;

    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {


        // A caller-supplied filter is ANDed after the fixed REE/REA and RETENCAO = 'S' filter. The
        // caller's text must be a bare SQL condition with no leading WHERE or AND.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }

        try {
            String sql
                    = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked before each row, so setting cancelado stops the loop between
            // entries. Entries already posted on this transaction are not undone here.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_conta = qry.getInt("ID_CONTA");

                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");

                // Every entry is posted with origin REE and event ARR, even rows whose TIPO is
                // REA.
                lancto.id_origem = "REE";
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                // The month and forecast date are taken from the date after formatting it as a
                // Brazilian string, so both depend on parseSqlToBrDate and parseBrStrToDate
                // round-tripping. A null DATA column flows into both.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");

                // Takes the first two characters of ID_RECURSO and pads them with six zeros, so a
                // value like "01100000" becomes "01000000". An ID_RECURSO shorter than two
                // characters makes substring throw, and that row is then logged and flagged like a
                // posting failure.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;

                lancto.id_receita_contabilizar = "0000";

                // A failure to post one entry is caught per row, so the loop goes on with the next
                // entry. The run only sets the erros flag, and it logs the entry id and extra
                // sheet only when exibirErro is on.
                try {
                    Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                    }

                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause is rethrown, and the outer exception is dropped. A query failure
            // whose own cause is null therefore leaves no cause at all in the RuntimeException.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }




    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String sql;

        // Before 2013 the join to the chart of accounts excludes liquidations booked to plan
        // 212160203. From 2013 on, every liquidation of the commitment counts. Only liquidations
        // dated in or before the given year are summed in either case.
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
            // SUM over no rows gives SQL NULL, which getDouble reads as 0. A commitment with no
            // liquidations therefore totals 0.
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

        // The account list follows the instance field id_exercicio, not the ano parameter. Running
        // with id_exercicio still at its default of 0 always takes the pre-2017 list.
        if(id_exercicio >= 2017){
            conta = "'632910000', '632990000'";
        }else{
            conta = "'632910100'";
        }

        // Cancellations are stored as negative variations, so the sum is multiplied by -1 to
        // return a positive amount. Only exercises before Global.exercicio are counted, for the
        // commitment year ano.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ("+conta+") ) AND V.ID_EMPENHO = " + id_empenho + "\n"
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

    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        if(id_exercicio >= 2017){
            conta = "'631910000', '631990000'";
        }else{
            conta = "'631990000'";
        }

        // This is the same sign rule as getCancelado, for the non-processed side: sheets 50 and 54
        // or the 6319 accounts.
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ("+conta+")) AND v.ID_EMPENHO = " + id_empenho + "\n"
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

    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        // Only payments from exercises before the current Global.exercicio count. With no payments
        // the total is 0.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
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

    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;

        String where = "";
        // tipo 1 restricts to extra sheets ('E') and tipo 2 to budget sheets ('O'). Any other
        // value sums every withholding of the liquidation.
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }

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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";

        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An unknown ID_REGDESPESA returns an empty string, not null.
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
     * The convenio id is matched against the supplier through the shared CPF/CNPJ within the
     * current organ. With no match the method returns 0.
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
     * This method runs the same query as getFornecedor: the argument is compared with ID_CONVENIO,
     * not with a CNPJ column.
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
     * The array holds ficha, exercise and subelement, in that order. If the commitment is not
     * found, all three stay 0.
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

    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        String sql;

        try {
            sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                String tipoDespesa = rs.getString("tipo_despesa");

                // For an SEE commitment, resource and application come from the budget sheet of a
                // sibling commitment with the same number, organ and exercise. If several rows
                // match, the first returned row wins. A null tipo_despesa throws here and is
                // rethrown as a RuntimeException.
                if (tipoDespesa.equals("SEE")) {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                            + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                            + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                            + "where e.ID_REGEMPENHO = " + id;
                } else {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                            + "where e.ID_REGEMPENHO = " + id;
                }
            } else {
                // This returns null only when the commitment itself is missing. If the commitment
                // exists but no sheet is found, the array comes back with two nulls, so callers
                // must handle both cases.
                return null;
            }

            // The first statement is never closed explicitly before rs is reassigned; only the
            // second statement is closed below.
            rs = transacao.createEddyStatement().executeQuery(sql);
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
