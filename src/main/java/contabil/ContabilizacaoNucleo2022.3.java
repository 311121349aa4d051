package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private final int id_exercicio;

    private final boolean exibirErro;

    private final boolean cancelado;

    private boolean erros;

    private final ProgressoInterface progressoInterface;

    /**
     * Ajuste de Recebimento
     *
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The origin is always recorded as REE, even for REA rows matched by the filter.
        final String tipo = "REE";

        // An empty filter still limits the run to retained REE or REA receipts. A non-empty filter
        // is appended after "and", so it must be a bare condition without its own WHERE.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }

        try {
            String sql = ""
                    + "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            // The progress bar is reset before counting, so a second run starts from zero. The
            // maximum is the number of selected rows.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is checked only after qry.next() has already moved the cursor, so
            // when cancelled the current row is skipped and the loop ends; rows written before the
            // cancel stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                lancto.id_orgao = id_orgao;

                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is the same as the posting exercise; the caller's
                // id_exercicio is used, not the one stored on the row.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.id_origem = tipo;
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                // The date is kept as a Brazilian-format string and parsed back to derive the
                // month and the forecast date, so both always match the stored date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is cut to its first two characters and padded with six zeros, so
                // "01310000" becomes "01000000". A resource shorter than two characters throws
                // StringIndexOutOfBoundsException, which the outer catch turns into "Falha ao
                // Contabilizar!".
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";

                // A failure on one entry is logged, and flags erros, but does not stop the loop,
                // so the remaining entries are still written to the same transaction.
                try {
                    Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception e) {
                    // When exibirErro is false the failure leaves no log item and only sets erros.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria",
                                e.getMessage(),
                                "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha,
                                TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }

            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause of the caught exception is passed on; when the caught exception has
            // no cause, the RuntimeException carries a null cause and the original message and
            // trace are lost.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        // Before 2013, liquidations whose application account is plan 212160203 are left out. From
        // 2013 on, that join is dropped and every liquidation counts.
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
            // SUM over no rows returns one row with NULL, and getDouble reads it as 0, so a
            // commitment with no matches gives 0.
            qry.next();
            total = qry.getDouble(1);

            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String conta = "";
        // The account list depends on the instance's exercise, not on the ano argument: from 2017
        // two cancellation accounts are matched, before that only one.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = ("'632910100'");
        }

        // The sum is negated, so variations stored as negative amounts come back as a positive
        // cancelled total.
        String sql = ""
                + "SELECT SUM(V.VALOR) * -1 \n"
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

    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String conta = "";
        // From 2017 both accounts are matched; earlier exercises match only 631990000, alongside
        // fichas 50 and 54.
        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = ("'631990000'");
        }

        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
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

    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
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
        // Type 1 limits the sum to extra-budget retentions (E) and type 2 to budget ones (O); any
        // other value adds no filter and sums both.
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        String sql = ""
                + "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;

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

        String sql = ""
                + "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no expense matches, the empty string is returned, not null.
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
        String sql = ""
                + "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no supplier matches the covenant, 0 is returned.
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
        String sql = ""
                + "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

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
        // When the commitment is not found, all three slots stay 0.
        int[] out = new int[3];
        String sql = ""
                + "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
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
        String[] out = new String[2];
        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                String tipoDespesa = rs.getString("tipo_despesa");

                // For an SEE commitment the ficha is taken from another commitment with the same
                // number, organ and exercise. If several match, only the first row is read.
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

                rs = transacao.createEddyStatement().executeQuery(sql);

                if (rs.next()) {
                    out[0] = rs.getString(1);
                    out[1] = rs.getString(2);
                }

                // Only the second statement is closed here; the statement from the first query is
                // not.
                rs.getStatement().close();
                return out;
            }
            // Returns null only when the commitment itself is missing. When it exists but no ficha
            // matches, both slots are null.
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
