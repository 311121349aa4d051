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

    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {

            // This count only sizes the progress bar. It must use the same joins and filter as the
            // main query so the bar ends at 100%.
            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Pagamentos Extra-Orçamentários
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
                    + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"
                    + "                from CONTABIL_EMPENHO ee \n"
                    + "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"
                    + "                and ee.ID_EMPENHO = e.ID_EMPENHO \n"
                    + "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"
                    + "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA , "
                    + " E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + where + " ORDER BY A.DATA";
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The cancel flag is checked between rows only. Rows already posted stay in the
            // transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // Column 7 is A.ANULACAO, the seventh item in the select list, so adding or
                // reordering columns before it changes what is tested. An "S" or "A" marks a
                // reversal, which is posted as PEA instead of PGE. A null ANULACAO throws here,
                // which ends the whole run through the outer catch.
                if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA"); // Recupera a conta do pagamento
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_rubrica = comum.Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                if (qry.getString("RECURSO_PAGTO") != null) {
                    // The resource code is cut to its first two characters and padded with seven
                    // zeros. For example, "0110000000" becomes "01" + "0000000" = "010000000", and
                    // the full code is kept as the application. A code shorter than two characters
                    // throws.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                } else {
                    // When the payment has no resource of its own, the resource of the
                    // extra-budget record is used. If that is also null, the row throws and ends
                    // the run.
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }

                // A payment counts as a plain extra-budget payment only when it has no budget
                // origin and its rubric is neither 113810400 nor 113810500. Otherwise it is posted
                // as PGE against the budget commitment in ID_ORIGEM_EXTRA. getInt turns a SQL null
                // into 0, so a missing origin reads as "none".
                if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                else {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    // Rows with rubric 113810400 or 113810500 take the budget branch but keep
                    // id_origem "N", so only a real budget origin is flagged "S".
                    if (!lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                        lancto.id_origem = "S";
                    }
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";

                    //Recurso
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // The resource of the budget origin overrides the one set above. When the
                    // origin is found but has no resource, the row is flagged as an error, yet it
                    // is still posted with the payment's resource.
                    if (rec != null) {
                        if (rec[1] != null) {                            
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        } else {
                            if (exibirErro) {
                                addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                    }

                }
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    // Each row is posted on its own. A failure is logged only when exibirErro is
                    // set, always sets erros, and does not stop the loop, so later rows are still
                    // processed.
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                // Progress advances only when an interface is attached, because the next value is
                // read from it.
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

    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "
                + where;

        try {

            // This count has an inner join on CONTABIL_PLANO_CONTA through A.ID_APLICACAO13, but
            // the main query does not. The two counts can therefore differ, and the progress
            // maximum is only approximate.
            String sql = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_APLICACAO13\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Liquidação de restos a pagar
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // A pre-liquidated commitment always gets evento PLR. Its tipo_evento is PRA for a
                // reversal (ANULACAO "S"/"A", column 6) and PLR otherwise.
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
                    
                    // A commitment that is not pre-liquidated posts as LRP when processed and as
                    // LRN when not processed.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    if (processado) {
                        lancto.evento = "LRP";
                    }
                    else {
                        lancto.evento = "LRN";
                    }
                }


                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Column 1 is A.ID_LIQUIDACAO, so the withholding is the sum recorded for this
                // liquidation.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // In exercise 2013 the contra account comes straight from the expense record. In
                // every other year it is looked up as a leftover account from ID_PLANO.
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = comum.Funcao.getContaResto(transacao, qry.getString("ID_PLANO"), Global.exercicio);
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE set a few lines above, so id_detalhe ends up
                // holding the commitment id.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL throws here, and that ends the run instead of only this row.
                lancto.material = qry.getString("MATERIAL").equals("S") ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                try {
                    // The fourth argument is false only for the UF "RO".
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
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

    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + where;

        try {

            String sql = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // DUODECIMO defaults to 'NORMAL' when null. It is then carried in lancto.incorporar,
            // and DEPOSITO_DESCENDIAL is carried in lancto.consorcio.
            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For this partner the numeric transfer type is mapped to an event code. For
                // everyone else ID_TIPO is used as it stands.
                if (Global.getParceiro().getParceiria() == componente.Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);
                lancto.id_orgao = id_orgao;
                // This copies id_exercicio before it is assigned on the next line. It therefore
                // holds whatever value a new LanctoEscriturar starts with, not the current
                // exercise.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;

                // When the destination account is not found by the left join, ID_RECURSO_ORIGEM is
                // null and this throws, which ends the run.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                // A null TRANSF_RECURSO is treated as "N".
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                try {
                    Contabilizacao2014.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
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

    // Converte o tipo da transferência no código do evento contábil
    private String tipoTransferencia(String tipo) {
        String evento;
        // A non-numeric type throws NumberFormatException. Types 0/9, 1/8 and 2/3 share an event
        // code, types 4 to 7 map to themselves, and any other value throws.
        switch (Integer.parseInt(tipo)) {
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2:
            case 3:
                evento = "3";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 6:
                evento = "6";
                break;
            case 7:
                evento = "7";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

}
