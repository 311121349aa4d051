package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

   private boolean exibirErro;
   private boolean cancelado;
   private boolean erros;
   private ProgressoInterface progressoInterface;

    /**
     * Re-posts extra-budget revenue entries of type REE or REA that are not retentions, one entry
     * per row, and stops early when cancelado is set.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller's filter is ANDed after the fixed REE/REA and non-retention conditions; an
        // empty filter keeps just those conditions. The text is concatenated as is, so it must be
        // valid SQL.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  "
                    + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) "
                    + "and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') "
                    + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // The progress bar is reset and sized to the row count before the loop, so each method
            // in this class drives it from zero.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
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

                // Only rows that match neither test are posted; a positive ID_REGEMPENHO or a
                // history starting with "RETEN" marks the row as "RRE" and it is skipped, so the
                // progress counter does not advance for it either.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))  {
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
                    // The resource keeps its first two characters and is padded with six zeros,
                    // e.g. "0110000" becomes "01000000"; the application keeps the full
                    // ID_RECURSO.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative value is posted as "REA", and only then does RETENCAO decide the
                    // transfer flag. The WHERE clause already excludes RETENCAO = 'S', so rows
                    // reaching this point carry 'N' here.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";

                        lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }

                    try {
                        Contabilizacao2015.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause is passed on, so an exception thrown without a cause reaches the
            // caller with a null cause and its own message is lost.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts opening ("ABE") balances for bank movements that carry TRANSF_ANTERIOR = 'S' and a
     * non-zero value, dated 1 January of the exercise.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_;
            // Only for the "RO" body is plan account 111110100 kept in the result; every other
            // body excludes it.
            if (Global.Orgao.id.equals("RO")) {
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);                    
            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }

            String sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;


            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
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

                // The first character of the resource is replaced by "9". For "0123000", the
                // resource becomes "9" + "1" + "0000" = "910000" and the application becomes
                // "9123000".
                if (qry.getString("ID_RECURSO") != null) {
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }

                try {
                    Contabilizacao2015.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    /**
     * Posts opening balances from extra-budget fichas (TIPO_FICHA 'E') with a non-zero previous
     * balance, leaving out title 1.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // There is no source entry for an opening ficha balance, so -1 stands in for
                // id_lancto.
                lancto.id_lancto = -1;

                // Plans beginning with "11381" have their sign flipped, so 150.00 is posted as
                // -150.00. The check assumes ID_PLANO is not null and has at least five
                // characters.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2015.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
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


    /**
     * Totals the liquidations of an "rest to pay" commitment (EMR/SER/SRA) dated up to the end of
     * its own year. Before 2013 liquidations on plan 212160203 are excluded. SUM over no rows is
     * NULL, which getDouble returns as 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;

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
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * Returns the processed cancellations as a positive amount: SUM(VALOR) * -1 over fichas 8 and
     * 53 or plan 632910100, counting only exercises before the current one.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * The value is made positive first, because the pre-liquidation lookup compares against a
     * positive amount. The match is an exact double equality in SQL, so amounts with rounding
     * differences will not match.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor) {

        if (valor < 0) {
            valor = valor * -1;
        }

        
        boolean resultado = false;
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND a.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
            qry.next();
            // count(1) always returns one row, so next() needs no check here.
            resultado = qry.getDouble(1) > 0 ? true : false;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }

    /**
     * Same as getCancelado, but for non-processed cancellations: fichas 50 and 54 or plan
     * 631990000.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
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
     * Only payments made in exercises before Global.exercicio are counted, which gives the amount
     * paid before the current year.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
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
     * tipo 1 limits the sum to extra fichas ('E') and tipo 2 to budget fichas ('O'); any other
     * value sums every retention of the liquidation.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";

        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        String sql = "SELECT SUM(r.VALOR) \nFROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;



        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns an empty string, not null, when no expense matches the id.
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
     * Finds the supplier through the agreement's CPF/CNPJ within the current body; it returns 0
     * when nothing matches, and takes the first row if there are several.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f \n"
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
     * Returns {ficha, exercise, sub-element} of the commitment; all three stay 0 when the
     * commitment is not found.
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
}
