package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
    /**
     * Restringe mensagens de erro apenas aos lançamentos
     * contabilizados na execução de um método
     */
    private boolean exibirErro;
    /**
     * Informa se o interpretador deve cancelar as execuções
     */
    private boolean cancelado;
    /**
     * Informa se houve erros na execução de algum método
     */
    private boolean erros;
    /**
     * Responsável por tratar o progresso da contabilização
     */
    private ProgressoInterface progressoInterface;
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n" +
                "from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                // The maximum is the row count of the result, so each processed row advances the
                // progress by one.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between rows; the current row always completes its
            // posting.
            while(qry.next() && !cancelado){

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                //--Status
                if (qry.getDouble("VALOR") > 0){
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    }else{
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                }else{
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.evento = "ELO";
                    }else{
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // Columns 1, 3, 4 and 5 are ID_PRELIQUIDACAO, ID_FICHA, DATA and VALOR in the
                // select list; reordering that list changes these values.
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Unlike the other two routines, the expense account is resolved through
                // getId_ContaDespesaRestoAnterior instead of using ID_SUBELEMENTO directly.
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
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
                // Keeps the first two characters of ID_RECURSO and pads with seven zeros, so
                // "0110000" becomes "010000000"; a null or one-character value throws here and
                // aborts the whole pass, since only the posting call below is guarded.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE read a few lines above, so the posting routine
                // always receives ID_EMPENHO in id_detalhe, and the error log prints that number
                // as "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                // A failure on one entry is caught so the remaining rows are still posted; it is
                // logged and flags errors only when exibirErro is set.
                try {
                    Contabilizacao2016.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            // Closed only on the normal path; when an exception escapes, the statement is left for
            // the transaction to handle.
            qry.getStatement().close();
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure outside the per-entry posting is rethrown unchecked, so the caller
            // decides about the transaction.
            throw new RuntimeException(e);
        }
    }
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !cancelado){

                String historico = "";

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                // A liquidation whose commitment already has a matching pre-liquidation, by
                // commitment, year, value and date, is posted as a PLO/PLA event instead of
                // LEO/LOA, so the pre-liquidation is not counted twice.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5), qry.getString("data"))){
                    // Column 6 is ANULACAO; "S" and "A" both mark a reversal. A null ANULACAO
                    // throws here and stops the whole pass.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                    }else{
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                }else{
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                        lancto.tipo_evento = "PLA";
                    }else{
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The fiscal year of the allotment is taken from the parameter, not from the
                // query.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is false only for the state "RO".
                    Contabilizacao2016.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            // DISTINCT collapses duplicate payment rows that the LEFT JOIN on CONTABIL_CONVENIO
            // could produce.
            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, a.desconsiderar_adiantamento\n" +
                "FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !cancelado){

                String historico = "";

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                }else{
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
                // The convenio field receives the partner's TIPO_FORNECEDOR here, not FH.CONVENIO
                // as in the other two routines; it is null when the commitment has no agreement.
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = historico + qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // Defaults to "N" when the payment has no DESCONSIDERAR_ADIANTAMENTO flag.
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO"): "N";

                // CONSIDERAR DATA DA LIQUIDAÇÃO PARA CONTABILIZAÇÃO DE PAGAMENTOS REALIZADOS EM OUTRO MÊS
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));

                // Dates are compared through their string form. When the liquidation date found
                // differs from the payment date, it becomes the forecast date, so a payment made
                // in a later month still refers to its liquidation.
                if (!Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))){
                    lancto.dt_previsao = data_liquidacao;
                }else{
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                try {
                    Contabilizacao2016.escriturarPagamento(transacao,lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro){
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
}
