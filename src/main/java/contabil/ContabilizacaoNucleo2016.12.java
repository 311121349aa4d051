package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2016;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Pays the extra-budget commitments of types EME, EEA, SEE and SEA, one ledger entry per
     * payment row in date order. The caller's where is appended after "AND", so it must be a
     * non-empty condition that uses the aliases A, E, FH or CFH.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                    "                from CONTABIL_EMPENHO ee \n" +
                    "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                    "                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                    "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                    "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA , " +
                    " E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // The cancel flag is checked only between rows, so rows written before a cancel stay
            // written in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // Column 7 is A.ANULACAO. "S" or "A" marks a reversal and gives PEA; any other
                // value gives PGE. A null ANULACAO throws here and aborts the whole run through
                // the outer catch.
                if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A"))
                    lancto.tipo_evento = "PGE";
                else
                    lancto.tipo_evento = "PEA";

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
                lancto.id_regplano = qry.getInt("ID_REGPLANO"); //CONTA DA FICHA
                lancto.nguia = qry.getString("PLANO_EXTRA"); //CONTA DA FICHA
                lancto.transfere = qry.getString("FORNECEDOR_FICHA"); // FORNECEDOR DA FICHA
                // The rubric is looked up in Global.exercicio, not in the id_exercicio argument,
                // so the two years can differ.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N"; //indica se extra-orçamentário veio da conversão ou não
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                // The payment's own resource wins over the one on the extra sheet. The resource
                // keeps its first two characters and pads with seven zeros: "01100000" gives
                // "010000000". A value shorter than two characters, or a null ID_RECURSO when the
                // left join finds no sheet, throws and aborts the run.
                if (qry.getString("RECURSO_PAGTO")!=null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                }
                else{
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // A payment with no origin commitment, and not posted to rubric 113810800 or
                // 113810900, is booked as PEE against its own commitment and sheet. Every other
                // payment is booked as PGE against the origin commitment.
                if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 &&
                        (!lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900"))) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.evento = "PEE"; // PEE PARA RP E PARA NAO CONVERTIDO E PGE PARA CONVERTIDO
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");// usa ficha do eemp
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {  //SE TEM EXTRA O EMPENHO É SO O RP DE CONVERSAO
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.id_origem = "S"; //indica se extra-orçamentário veio da conversão ou não
                    // out[0] is the sheet, out[1] the sheet's year, and out[2] feeds getDespesa.
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE"; // PEE PARA RP E PARA NAO CONVERTIDO E PGE PARA CONVERTIDO
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    // When rec is null, the resource chosen above stays unchanged and nothing is
                    // logged. Only a null rec[1] is reported as an error.
                    if (rec!=null){
                        if (rec[1]!=null){
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        }
                        else{
                             if (exibirErro)
                                addLogItem("Pagamento Extra-Orçamentario", "",
                                        "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                             erros = true;
                        }
                    }
                }
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                // A failure in one entry is logged and flagged in erros, and the loop goes on to
                // the next row. Only failures outside this block abort the method.
                try {
                    Contabilizacao2016.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
                // Progress advances only when an interface is attached.
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Liquidates restos a pagar: liquidations dated in id_exercicio for commitments from earlier
     * years, of types EMR, SER and SRA. No ORDER BY is given, so row order is whatever the
     * database returns.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "
                + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, " +
                    "E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n" +
                    "FROM CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // A liquidation already covered by a pre-liquidation is booked as PLR or PRA with
                // event PLR. Otherwise it is booked as LRP or LRA, and the event depends on
                // whether the commitment was processed.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"),qry.getString("data"))) {
                    // Column 6 is A.ANULACAO. "S" or "A" selects the reversal variant.
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
                        lancto.tipo_evento = "LRP";
                    else
                        lancto.tipo_evento = "LRA";

                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"),qry.getInt("NUMERO"));

                    //se for RP conferir se ja foi processado/liquidado no exercicio
                    if ((lancto.tipo_evento.equals("LRP")||lancto.tipo_evento.equals("LRA"))&&processado){
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }
                    
                    if (processado)
                        lancto.evento = "LRP";
                    else
                        lancto.evento = "LRN";

                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
                        lancto.tipo_evento = "PLR";
                    else
                        lancto.tipo_evento = "PRA";
                    lancto.evento = "PLR";
                }

                lancto.valor = qry.getDouble("VALOR");
                // Only negative values get a history, which carries the commitment number.
                if (lancto.valor < 0)
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");

                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // Column 1 is ID_LIQUIDACAO.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO"); //CONTA DA FICHA
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For 2013 the account comes from the expense's contrapartida. Other years look up
                // the resto account in Global.exercicio.
                if (id_exercicio==2013)
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                else
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                 
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho=qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato=qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE set above, so id_detalhe ends up holding the
                // commitment number.
                lancto.id_detalhe=qry.getInt("ID_EMPENHO");
                lancto.id_rubrica=qry.getString("ID_DESPESA");
                // A null MATERIAL throws here and aborts the run.
                lancto.material=qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio=qry.getInt("TIPO_CONVENIO");
                try {
                    // The fourth argument is true for every state except RO.
                    Contabilizacao2016.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"),
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Transfers between bank accounts. The caller's where is the whole filter and must not be
     * empty.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n" +
                    "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA \n" +
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";

                // For the inSystem partnership, the numeric ID_TIPO is mapped to an event code.
                // Other partners use ID_TIPO as stored.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                else
                    lancto.evento = qry.getString("ID_TIPO");

                lancto.valor = qry.getDouble("VALOR");
                // The origin organ serves as both the account's organ and id_origem.
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino=getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem=getIdContaBancaria(transacao, lancto.id_conta_origem,lancto.id_origem);
                lancto.id_orgao = id_orgao;
                // id_exercicio is still at its default here because it is assigned on the next
                // line.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The resource comes from the destination account's join (CD), even though it is
                // aliased as origin. A missing account or a code shorter than two characters
                // throws and aborts the run.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                // A null TRANSF_RECURSO is treated as "N".
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.dt_previsao=qry.getDate("DATA_COMPETENCIA");//usa o campo dt_previsao para a data de competência

                try {
                    Contabilizacao2016.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro)
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps transfer type codes to events: 0 and 9 give "1", 1 and 8 give "2", 2 and 3 give "3",
     * and 4 to 7 map to themselves. A non-numeric tipo throws NumberFormatException, and any other
     * number throws RuntimeException.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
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

    /**
     * Only months 13 and 14 rerun a closing. Any other month just commits whatever the transaction
     * already holds.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }
        // The commit runs for every month, so it also makes permanent any earlier work done in the
        // same transaction.
        transacao.commit();
    }
}
