package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import comum.Funcao;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Recomputes accounting entries for three kinds of source rows: orçamentário payments (PGO/POA),
 * extra-orçamentário payments (PGE/PEA) and liquidations of restos a pagar (LRP/LRN/PLR/PRA). Each
 * method appends its own filter to the caller's where clause, so the caller's fragment must start
 * with a condition that can follow "AND".
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean cancelado;

    private ProgressoInterface progressoInterface;

    private boolean erros;

    private boolean exibirErro;
    /**
     * Posts every orçamentário payment matched by the filter. A failure on one row is caught and
     * the loop moves on to the next row; only a failure of the query itself ends the method, as a
     * RuntimeException.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {



            // DISTINCT is used because the left join on CONTABIL_CONVENIO could repeat a payment
            // row. Column positions matter here: index 4 is DATA, 5 is VALOR and 6 is ANULACAO,
            // and the code below reads them by position.
            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, "
                    + "d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, " +
"D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, " +
"CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO\n" +
"FROM CONTABIL_PAGAMENTO A\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"+ where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // The counter is reset before the maximum is set, so each of the three passes shows
            // its own progress from zero.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is checked once per row. A row already being posted is finished
            // before the loop stops, and the statement is still closed afterwards.
            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // ANULACAO "S" or "A" marks a reversal, so the entry uses the reversal event type.
                // Any other value, including a blank, is treated as a normal payment. A null
                // ANULACAO would throw here and abort the whole pass.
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
                // Evento stays "PGO" even for reversals; only tipo_evento tells the two apart.
                lancto.evento = "PGO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                // Keeps the first two characters of the recurso and pads the rest with seven
                // zeros, for example "0110000" becomes "010000000". A recurso shorter than two
                // characters, or a null one, makes the whole pass fail.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                
                lancto.id_aplicacao = qry.getString("ID_RECURSO");


                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");


                // The liquidation date is looked up using the month of the payment date (column
                // 4).
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),id_exercicio,qry.getInt("NUMERO"),qry.getString("TIPO_DESPESA"),lancto.tipo_evento, Util.getMes(qry.getDate(4)));

                // Both dates are compared as text. dt_previsao takes the liquidation date only
                // when it differs from the payment date; otherwise it falls back to the payment
                // date.
                if (!Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                // Empenhos with no ADIANTAMENTO value are posted as "N", never as null.
                if (lancto.adiantamento==null){
                    lancto.adiantamento="N";
                }

                try {
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The error is logged and the erros flag is set only when exibirErro is on, so
                    // with exibirErro off a failed row leaves no trace apart from the stack trace.
                    if (exibirErro){
                        e.printStackTrace();
                        this.addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        this.erros = true;
                    }
                    e.printStackTrace();

                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-orçamentário payments. A payment whose empenho points back to an origin
     * orçamentária is posted against that origin's ficha and recurso; all others are posted
     * against the extra ficha itself.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            // When the empenho has no ID_ORIGEM_EXTRA of its own, the value is taken from the
            // number-0 "EME" empenho with the same ID_EMPENHO, exercício and órgão. Rows come out
            // in payment-date order.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
                    + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
"                from CONTABIL_EMPENHO ee \n" +
"                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
"                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
"                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
"                and e.ID_ORGAO = ee.ID_ORGAO))"
                    + " as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA "
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // ANULACAO is read from column 7 here, because this SELECT has ID_CONTA in column
                // 6.
                if ((qry.getString(7).equals("S")) || (qry.getString(7).equals("A"))) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;

                lancto.id_convenio = qry.getString("ID_CONVENIO");

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.nguia = qry.getString("PLANO_EXTRA");
                lancto.transfere = qry.getString("FORNECEDOR_FICHA");
                // The rubrica is looked up in Global.exercicio and not in the id_exercicio
                // parameter.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                
                lancto.id_origem = "N";
                
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                
                // The payment's own recurso wins over the ficha's recurso. Both are cut to two
                // characters plus seven zeros, so a missing ficha recurso together with a null
                // payment recurso would fail the pass.
                if (qry.getString("RECURSO_PAGTO")!=null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }
                

                // Only rows with no origin (where getInt returns 0 for a null value) and with a
                // rubrica other than 113810800 or 113810900 are posted as "PEE" against the extra
                // ficha. Rows with either of those two rubricas always take the origin branch,
                // even when their origin is 0.
                if ((qry.getInt("ID_ORIGEM_EXTRA") <= 0) && !(lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900"))) {

                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                } else {

                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    
                    // Rows with those two rubricas keep id_origem "N" even though they go through
                    // the origin lookup.
                    if (!(lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900"))){
                        lancto.id_origem = "S";
                    }

                    // The returned array holds the ficha in [0], its exercício in [1] and the key
                    // used for the despesa in [2].
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);

                    lancto.evento = "PGE";
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

                    // When a recurso row exists but has no value, the recurso already taken from
                    // the payment or ficha is kept, and the row is still posted with the error
                    // flagged.
                    if (rec != null) {
                        if(rec[1]!=null){
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        } else {
                            if (exibirErro){
                                this.addLogItem("Pagamento Extra-Orçamentario", "","recurso não encontrado ID_ORIGEM_EXTRA: "+qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                            }
                            this.erros = true;
                            
                        }
                    }
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                     e.printStackTrace();
                     if (exibirErro){
                         this.addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                     }
                     this.erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }



    /**
     * Posts liquidations of restos a pagar: empenhos from earlier exercícios whose liquidation
     * date falls in id_exercicio. The year is compared with EXTRACT, so the SQL dialect must
     * support it.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + "EXTRACT(YEAR FROM A.DATA) = " + id_exercicio
                + " AND E.ID_EXERCICIO < " + id_exercicio
                + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n" +
"FROM CONTABIL_LIQUIDACAO A\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // Pre-liquidated empenhos are given evento PLR. All others get LRP or LRN
                // depending on whether they are processed.
                if (estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"))) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PRA";
                    } else {
                        lancto.tipo_evento = "PLR";
                    }

                    lancto.evento = "PLR";
                } else {

                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRA";
                    } else {
                        lancto.tipo_evento = "LRP";
                    }                    

                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    // This condition is always true on this branch. A processed empenho is then
                    // switched to the result of naoProcessadoLiquidar.
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao,qry.getInt("ID_EMPENHO"),qry.getInt("ANO"));
                    }

                    if (processado) {                        
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }

                }

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // Retention is summed from the liquidation id (column 1) and is not read from the
                // row.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                
                // For 2013 the counterpart account comes straight from the despesa row; for every
                // other year it is derived through getContaResto.
                if (id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao,qry.getString("ID_DESPESA"), Global.exercicio);
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                

                // This overwrites the ID_DETALHE value set above, so id_detalhe ends up holding
                // ID_EMPENHO.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // Unlike the PGO pass, a null MATERIAL is not guarded here and would abort the
                // pass.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                try {                    
                    
                    // The flag passed in is true for every órgão whose uf is not "RO".
                    Contabilizacao2015.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        this.addLogItem("Liquidação de Restos a Pagar", e.getMessage(),"Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
