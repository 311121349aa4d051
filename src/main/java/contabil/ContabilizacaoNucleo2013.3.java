package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;

/**
 * Rebuilds accounting entries for one organ and fiscal year from stored receipts, bank movements
 * and extra-budget records. Per-entry failures are logged and set erros instead of aborting the
 * run; cancelado stops the current loop after the entry in progress.
 */
public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado = false;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Reposts extra-budget revenue entries of type REE or REA that are not marked as retention. A
     * non-empty where is ANDed to the type filter, so it must be a bare SQL condition without a
     * leading WHERE or AND.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The count query fixes the progress maximum before the main select. If rows change
            // between the two queries, progress may not end exactly at the maximum.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n" + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO" + "\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Cancellation is checked only between rows, so the entry being written always
            // finishes before the loop stops.
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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

                // Retention entries (linked to a commitment or with a "RETEN" history) are skipped
                if (qry.getInt("ID_REGEMPENHO") > 0
                        || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                    // The continue skips these rows before the progress update below, so the
                    // progress bar never reaches its maximum when such rows exist.
                    continue;
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                }
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The source keeps its first two characters padded with six zeros, for example
                // "01234567" becomes "01000000". A value shorter than two characters throws here,
                // which aborts the whole method through the outer catch.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null;
                lancto.id_receita_contabilizar = "0000";
                lancto.transfere = "N";
                // A negative amount is always posted as a reversal (REA), whatever TIPO the row
                // had. Transfer is flagged only when RETENCAO is exactly "S".
                if (lancto.valor < 0) {
                    lancto.tipo_evento = "REA";
                    lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                }
                try {
                    Contabilizacao2013.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // When exibirErro is false, the failure is silent apart from the erros flag.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Receita Extra-Orçamentaria",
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
            // Only the cause is passed on, not the exception itself. An exception without a cause
            // loses its message and stack here.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }

    }

    /**
     * True when the commitment has a positive total of settlements. A commitment with no
     * settlement rows gives SQL NULL, which reads as 0, so the result is false.
     */
    private boolean getEstaLiquidado(EddyConnection transacao, int id_regempenho) {
        double out = 0.0;
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = " + id_regempenho;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // getInt truncates the sum to a whole number, so a total between 0 and 1 counts as not
            // settled.
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out > 0.0;
    }

    /**
     * Finds the supplier whose CPF/CNPJ matches the given agreement within the current organ.
     * Returns 0 when nothing matches; if several suppliers match, the first row returned wins.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on c.CPF_CNPJ = f.CPF_CNPJ\n"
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
     * Returns {expense slot, fiscal year, supplier} for a commitment record. All three stay 0 when
     * the commitment is not found.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_EMPENHO e\n"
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
     * Returns {source, application} of the commitment's expense slot. Both stay null when the
     * commitment is not found.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        String sql = "select f.ID_RECURSO, f.ID_APLICACAO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Posts opening balances (ABE, dated 1 January of the year) for bank movements marked as
     * carried over from the previous year. For organ "RO" the plan account excluded for other
     * organs is kept.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_;
            if (Global.Orgao.id.equals("RO")) {
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }
            String sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO AND M.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO "
                    + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // Only a failed count read returns early. A count of 0 still runs the main query,
            // which then yields no rows.
            if (!qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = M.ID_CONTA AND CP.ID_ORGAO = M.ID_ORGAO AND CP.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Uses the day/month/year text format that the Util date helpers parse elsewhere
                // in this class.
                lancto.data = "01/01/".concat(String.valueOf(id_exercicio));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");

                if (qry.getString("ID_RECURSO") != null) {
                    // The source is rewritten with a leading 9. For example "0123" gives recurso
                    // "910000" and aplicacao "9123". A value shorter than two characters throws
                    // and aborts the method.
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    // Without a source, a fixed default is posted and the account is logged as
                    // critical, whatever exibirErro says.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }

                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario",
                                e.getMessage(),
                                "Id. conta: " + qry.getString("ID_CONTA"),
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
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Posts opening balances for extra-budget slots (TIPO_FICHA 'E') that carry a non-zero
     * previous-year value, excluding ID_TITULO 1.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/".concat(String.valueOf(id_exercicio));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // -1 marks an entry with no source transaction id.
                lancto.id_lancto = -1;

                // Accounts whose plan code starts with 11381 are posted with the sign inverted.
                // ID_PLANO must be at least five characters long.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario",
                                e.getMessage(),
                                "Ficha Extra: " + qry.getString("ID_EXTRA"),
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
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sum of settlements made before the current fiscal year for a commitment of the given year,
     * limited to types EMR, SER and SRA and excluding one plan account. Returns 0 when there are
     * none, because NULL reads as 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql
                = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "and p.ID_PLANO <> '212160203'\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio;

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
     * Cancellations from variations in slots 8 or 53, or on plan account 632910100, in years
     * before the current one. The sign is flipped so the amount comes out positive.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100') ) AND V.ID_EMPENHO = " + id_empenho + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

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
     * True when at least one pre-settlement of the commitment has IMPRESSO other than 'L'. Rows
     * where IMPRESSO is NULL are not counted.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano) {
        boolean resultado = false;
        String sql = "SELECT count(*) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where a.IMPRESSO <> 'L' and e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND e.ID_EXERCICIO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            resultado = qry.getDouble(1) > 0.0;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return resultado;
    }

    /**
     * Same as getCancelado but for the slots and plan account used for amounts that have not been
     * processed.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho
                + "\nAND V.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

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
     * Payments recorded in years before the current one for the commitment's EMR, SER and SRA
     * types.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio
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
     * Total withheld on one settlement. Returns 0 when there are no withholdings.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao) {
        double out = 0.0;
        String sql = "SELECT SUM(r.VALOR) FROM CONTABIL_RETENCAO r WHERE r.ID_LIQUIDACAO = " + id_liquidacao;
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
}
