package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Recontabiliza os lançamentos ELO, ELR e ELA.
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND "
                + where;

        try {
            String sql = "select count(*) from CONTABIL_PRELIQUIDACAO A\n"
                         + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                         + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // COUNT(*) always returns one row, so next() is not tested.
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                // The count query joins only the commitment table. Rows lacking an expense or
                // budget line match are counted but never iterated, so the bar may stop short of
                // its maximum.
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            // Busca as preliquidações para contabilizar de acordo com o filtro passado.
            sql =
                    "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, "
                    + "FH.ID_APLICACAO AS ID_RECURSO, "
                    + "E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, "
                    + "D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry.getStatement().close();
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Cancellation is checked before each row. Rows already posted stay in the
            // transaction.
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // Sign decides the type. A positive value is a normal pre-liquidation, while zero
                // or negative is an annulment (ELA). A zero value therefore lands in the annulment
                // branch.
                if (qry.getDouble("VALOR") > 0) {
                    // Compares the commitment's year with the session year. A match posts ELO, and
                    // any other year is treated as a carried-over balance (ELR).
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    } else {
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                } else {
                    // Se for ELA, o evento segue o exercício do empenho.
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO";
                    } else {
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // Numeric column indexes follow the select list order: 1 is the id, 3 is the
                // budget line, 4 is the date and 5 is the value. Reordering the columns breaks
                // these reads.
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa =
                        getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                // The year parameter is stored here, while the budget line's own year goes to
                // id_exercicio_ficha separately. For carried-over commitments the two can differ.
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps the first two characters of the fund code and pads with seven zeros. For
                // example "0110000" becomes "010000000". A null ID_RECURSO throws here and aborts
                // the whole batch, not only this row.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Overwrites the ID_DETALHE set above, so the entry carries the commitment number
                // (ID_EMPENHO) as its detail. This is also the value shown as "Emp." in the error
                // log.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                // A failure on one row is logged and skipped so the batch continues. Only the
                // outer query failing aborts the run as a RuntimeException.
                try {
                    // Solicita para salvar os dados.
                    Contabilizacao2014.escriturarPreLiquidacao(transacao, lancto, false,
                                                               Global.exercicio,
                                                               Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    // With exibirErro off the failure is only printed, and the erros flag stays
                    // false.
                    if (this.exibirErro) {
                        this.addLogItem("Pré Liquidação", e.getMessage(),
                                        "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe,
                                        TipoItemLog.Critico);
                        this.erros = true;
                    }
                }
                // Progress advances after every row, whether it succeeded or failed, so it reaches
                // the count read above unless the run is cancelled.
                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza os lançamentos LEO, LOA, PLO e PLA.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String sql =
                    "select count(*) from CONTABIL_LIQUIDACAO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            sql =
                    "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where;

            qry.getStatement().close();
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // Picks the event by whether the commitment already has a pre-liquidation for this
                // amount. Without one it posts a direct liquidation (LEO/LOA), and with one it
                // posts the liquidation of a pre-liquidated entry (PLO/PLA).
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio,
                                      qry.getDouble(5))) {
                    // Column 6 is ANULACAO. "S" or "A" selects the annulment type, while the base
                    // evento stays LEO or PLO. A null ANULACAO throws here and aborts the batch.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LOA";
                    } else {
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // Here the budget line year is always the year parameter, unlike the
                // pre-liquidation and payment paths, which read it from the query.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // Only an exact "S" marks material. Null is passed through extrairStr first.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is false only when the body's state is "RO".
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Liquidação", e.getMessage(),
                                        "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        this.erros = true;
                    }
                }
                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza os lançamentos PGO e POA.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            // The count joins CONTABIL_LIQUIDACAO, which multiplies each payment by its
            // commitment's liquidations, while the main query uses DISTINCT. The maximum can
            // therefore exceed the rows processed.
            String sql =
                    "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            // DISTINCT removes duplicate payment rows. No liquidation join appears here, so it
            // only applies if the convenio join repeats rows.
            sql =
                    "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, "
                    + "A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, "
                    + "E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // Carrega o lançamento

                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                } else {
                    lancto.tipo_evento = "PGO";
                }

                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;


                lancto.evento = "PGO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // The convenio field receives the supplier type from the agreement, while the
                // agreement id goes to id_convenio. Both are null when the commitment has no
                // agreement, because of the LEFT JOIN.
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                // fh.ID_EXERCICIO is the budget line's year. Because of the join it always equals
                // the commitment's year.
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                // getInt returns 0 when TIPO_CONVENIO is null, that is, when there is no
                // agreement.
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                
                
                // The posting expects "N" rather than null for commitments without an advance.
                if (lancto.adiantamento == null) {
                    lancto.adiantamento = "N";
                }

                // Solicita para salvar os dados.
                try {
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace is printed regardless of exibirErro. When the flag is on it
                    // is printed twice.
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        this.erros = true;
                    }
                    e.printStackTrace();
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            // Unlike the other two methods, the trace is not printed before rethrowing.
            throw new RuntimeException(e);
        }
    }
}
