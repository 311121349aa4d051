package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

/**
 * Re-posts ledger entries (TRE, ELO, LEO, PGO) for the rows chosen by a caller-supplied filter,
 * handing each row to Contabilizacao2014. The cancel flag is static, so one cancel stops every
 * instance at its next row.
 */
public class ContabilizacaoNucleoThread {
    private final ProgressoInterface progressoInterface;
    private final boolean exibirErro;
    private static boolean cancelado;
    private boolean erros;

    /**
     * Re-posts education transfers. The filter is appended after "where" with no prefix of its
     * own, so it must be a complete condition over aliases a and tb. The row query also joins fh
     * and r, so the filter may refer to those too.
     */
    private void recontabilizarTRE(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {
        // This method alone puts its own "where" and leading space on the filter. The other
        // methods prefix it with a TIPO_DESPESA condition and "AND" instead.
        clausulaWhere = " where " + clausulaWhere;
        try {
            String sql =
                "select count(*) \n" +
                "from CONTABIL_TRANSF_DESCENDIAL a\n" +
                "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE " +
                clausulaWhere;
            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            // A count(*) query always returns exactly one row, so this next() is never false.
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                // The count query has fewer joins than the row query. Rows with no matching ficha
                // or receita are counted but never visited, so the bar can stop short of its
                // maximum.
                progressoInterface.setMaximum(rs.getInt(1));
            }

            rs.getStatement().close();

            sql = 
                "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n" +
                "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n" +
                "from CONTABIL_TRANSF_DESCENDIAL a\n" +
                "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n" +
                "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" +
                "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" +
                clausulaWhere;

            // The string fh.ID_APLICACAO must not be null and must have at least 2 characters, or
            // the substring below throws. That exception escapes the per-row catch and aborts the
            // whole run.
            rs = conexao.createEddyStatement().executeQuery(sql);
            
            // The cancel flag is checked only between rows. The entry already being posted always
            // finishes first.
            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                lanctoEscriturar.id_lancto = rs.getInt("ID_DESCENDIAL");
                lanctoEscriturar.tipo_evento = "TRE";
                lanctoEscriturar.evento = "TRE";
                lanctoEscriturar.id_ficha = rs.getInt("ID_FICHA");
                // data is the bank transfer date, formatted for display. dt_previsao keeps the raw
                // SQL date of the transfer entry itself.
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanctoEscriturar.dt_previsao = rs.getDate("DT_LANCTO");
                lanctoEscriturar.id_receita = rs.getString("ID_RECEITA");
                lanctoEscriturar.valor = rs.getDouble("VALOR");
                // Organ and exercise come from the caller, not the row. ID_EXERCICIO of the row is
                // kept separately as the ficha's exercise.
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                lanctoEscriturar.id_conta_destino = rs.getInt("ID_CONTA_DESTINO");
                lanctoEscriturar.id_conta_origem = rs.getInt("ID_CONTA_ORIGEM");
                lanctoEscriturar.id_orgao_conta = rs.getString("ID_ORIGEM");
                // The account posted against is the origin account. id_orgao_conta is its organ,
                // matching the lookup on the next lines.
                lanctoEscriturar.id_conta = rs.getInt("ID_CONTA_ORIGEM");
                lanctoEscriturar.id_origem = rs.getString("ID_ORIGEM");
                lanctoEscriturar.id_destino = rs.getString("ID_DESTINO");
                lanctoEscriturar.id_plano_destino = getId_ContaBancaria(conexao, lanctoEscriturar.id_conta_destino, lanctoEscriturar.id_destino);
                lanctoEscriturar.id_plano_origem = getId_ContaBancaria(conexao, lanctoEscriturar.id_conta_origem, lanctoEscriturar.id_origem);
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                // The recurso is the first two characters padded to 8 characters here (e.g.
                // "0101xxxx" -> "01000000"). The expense methods pad to 9 characters instead.
                lanctoEscriturar.id_recurso = lanctoEscriturar.id_aplicacao.substring(0, 2) + "000000";
                
                try { 
                    Contabilizacao2014.escriturarEducacao(conexao, lanctoEscriturar, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null) {
                        // Progress advances only when the entry is posted. A failed row leaves the
                        // bar short, unlike the expense methods, which advance on every row.
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto, TipoItemLog.Critico);
                    }
                    // A failure on one row is recorded and the loop goes on. erros is set even
                    // when exibirErro is false.
                    erros = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            // Errors outside the per-row try, including SQL errors, a null/short ID_RECURSO or
            // lookup failures, are wrapped unchecked. Statements still open at that point are not
            // closed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts pre-liquidations of empenhos whose TIPO_DESPESA is in the listed set. The filter
     * must use the aliases A/E (D and FH are joined only in the row query) and is ANDed after the
     * type condition.
     */
    private void recontabilizarELO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {

        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + clausulaWhere;

        try {
            String sql =                
                "select count(*) from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            sql = 
                "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, " +
                "A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n" +
                "from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            // The count statement is closed only after the row SQL is built. If building the SQL
            // failed, the statement would stay open; closing it before the next query keeps a
            // single statement open at a time.
            rs.getStatement().close();
            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                // A positive value is a normal entry: ELO in the current global exercise, ELR for
                // an earlier one. A zero or negative value keeps that same event but takes
                // tipo_evento ELA. The branch uses the empenho's exercise, not the id_exercicio
                // parameter.
                if (rs.getDouble("VALOR") > 0) {
                    if (rs.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lanctoEscriturar.tipo_evento = "ELO";
                        lanctoEscriturar.evento = "ELO";
                    } else {
                        lanctoEscriturar.tipo_evento = "ELR";
                        lanctoEscriturar.evento = "ELR";
                    }
                } else {
                    if (rs.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lanctoEscriturar.evento = "ELO";
                    } else {
                        lanctoEscriturar.evento = "ELR";
                    }
                    lanctoEscriturar.tipo_evento = "ELA";
                }

                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                // Columns 5, 1, 4 and 3 are VALOR, ID_PRELIQUIDACAO, DATA and ID_FICHA in the
                // select list. Reordering that list changes what these read.
                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt(1);
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate(4));
                lanctoEscriturar.id_ficha = rs.getInt(3);
                // This runs one extra query per row for the retention sum, and two more lookups
                // just below.
                lanctoEscriturar.vl_retencao = getSomaRetencao(conexao, rs.getInt(1));
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                // For this event, the expense account is resolved through the previous-year lookup
                // rather than taken straight from ID_SUBELEMENTO as in the liquidation method.
                lanctoEscriturar.id_regdespesa = getId_ContaDespesaRestoAnterior(conexao, rs.getInt("ID_SUBELEMENTO"));
                lanctoEscriturar.id_rubrica = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanctoEscriturar.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanctoEscriturar.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO13");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_DETALHE");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                // ID_RECURSO must be non-null and at least 2 characters long. The recurso is the
                // prefix padded with seven zeros, e.g. "0110000" -> "010000000".
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE set above. From here on id_detalhe holds the
                // empenho number, which the error log reports as "Emp.".
                lanctoEscriturar.id_detalhe = rs.getInt("ID_EMPENHO");

                try {
                    // The "false" flag and the global exercise are passed as given. The
                    // escrituration itself is done entirely by Contabilizacao2014.
                    Contabilizacao2014.escriturarPreLiquidacao(conexao, lanctoEscriturar, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) { 
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto + " Emp.: " + lanctoEscriturar.id_detalhe, TipoItemLog.Critico);
                        // erros is set only when exibirErro is on, so with logging off a failed
                        // row goes unreported to the caller.
                        erros = true;
                    }
                }

                // Progress advances whether or not the posting succeeded.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts liquidations for the narrower set of four empenho types. The filter may refer to A,
     * E and D.
     */
    private void recontabilizarLEO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {

        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + clausulaWhere;

        try {
            String sql =  
                "select count(*) from CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            sql = 
                "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, " +
                "A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            rs.getStatement().close();
            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                // A liquidation already covered by a pre-liquidation of the same empenho, exercise
                // and value is posted as PLO/PLA instead of LEO/LOA. The check depends on the
                // id_exercicio parameter.
                if (!estaPreLiquidado(conexao, rs.getInt("ID_EMPENHO"), id_exercicio, rs.getDouble(5))) {
                    // Column 6 is ANULACAO. "S" or "A" marks a reversal; any other value is a
                    // normal entry. A null ANULACAO throws here and aborts the whole run.
                    if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                        lanctoEscriturar.tipo_evento = "LOA";
                    } else {
                        lanctoEscriturar.tipo_evento = "LEO";
                    }
                    lanctoEscriturar.evento = "LEO";
                } else {
                    if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                        lanctoEscriturar.tipo_evento = "PLA";
                    } else {
                        lanctoEscriturar.tipo_evento = "PLO";
                    }
                    lanctoEscriturar.evento = "PLO";
                }

                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt(1);
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate(4));
                lanctoEscriturar.id_ficha = rs.getInt(3);
                lanctoEscriturar.vl_retencao = getSomaRetencao(conexao, rs.getInt(1));
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                lanctoEscriturar.id_regdespesa = rs.getInt("ID_SUBELEMENTO");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_rubrica = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_exercicio = id_exercicio;
                // The ficha exercise is forced to the current one, unlike ELO, which reads
                // FH.ID_EXERCICIO.
                lanctoEscriturar.id_exercicio_ficha = lanctoEscriturar.id_exercicio;
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanctoEscriturar.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanctoEscriturar.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO13");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_DETALHE");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_EMPENHO");
                // Material is true only for "S" after extrairStr. Any other value, including null
                // if extrairStr maps it to a non-"S" string, gives false.
                lanctoEscriturar.material = Util.extrairStr(rs.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is false only for organs whose uf is "RO". Global.Orgao
                    // must be loaded before this runs.
                    Contabilizacao2014.escriturarLiquidacao(conexao, lanctoEscriturar, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) { 
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts payments. The count query joins CONTABIL_LIQUIDACAO per empenho, so an empenho with
     * several liquidations multiplies its count. The row query uses DISTINCT and does not join it,
     * so the maximum can exceed the rows actually processed.
     */
    private void recontabilizarPGO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {
        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + clausulaWhere;

        try {
            String sql = 
                "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            rs.getStatement().close();

            // DISTINCT removes duplicate rows produced by the joins. The LEFT JOIN keeps payments
            // with no convenio; for those, TIPO_FORNECEDOR is null and TIPO_CONVENIO reads as 0.
            sql =  
                "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, " +
                "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, "+
                "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO\n" +
                "FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                // ANULACAO "S" or "A" posts the payment as a reversal (POA). The event stays PGO
                // either way.
                if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                    lanctoEscriturar.tipo_evento = "POA";
                } else {
                    lanctoEscriturar.tipo_evento = "PGO";
                }

                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt("ID_PAGTO");
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanctoEscriturar.id_ficha = rs.getInt("ID_FICHA");
                // The retention is taken from the payment row itself, not summed by query as in
                // the ELO and LEO methods.
                lanctoEscriturar.vl_retencao = rs.getDouble("VL_RETENCAO");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.evento = "PGO";  
                lanctoEscriturar.id_convenio = rs.getString("ID_CONVENIO");
                // convenio receives the convenio's TIPO_FORNECEDOR, not FH.CONVENIO as in the
                // other methods.
                lanctoEscriturar.convenio = rs.getString("TIPO_FORNECEDOR");
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.documento = rs.getString("DOCUMENTO");
                lanctoEscriturar.historico = rs.getString("HISTORICO");
                lanctoEscriturar.id_conta = rs.getInt("ID_CONTA");              
                lanctoEscriturar.id_orgao_conta = id_orgao;                            
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                // ID_RECURSO here comes from the payment (A), not the ficha, and must be non-null
                // with at least 2 characters.
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                lanctoEscriturar.material = Util.extrairStr(rs.getString("MATERIAL")).equals("S");
                lanctoEscriturar.tipo_convenio = rs.getInt("TIPO_CONVENIO");
                
                // A null adiantamento is defaulted to "N" before posting. The other methods pass
                // it through as read.
                if (lanctoEscriturar.adiantamento == null) {
                    lanctoEscriturar.adiantamento = "N";
                }
                try{
                    Contabilizacao2014.escriturarPagamento(conexao, lanctoEscriturar, false, Global.gAcesso.getSgbd());
                }catch (Exception e ){
                    if (exibirErro) {
                        e.printStackTrace();
                        // This log entry carries no row id, only the exception message.
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }                    
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
