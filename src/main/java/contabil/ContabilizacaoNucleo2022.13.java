package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {
    private final boolean exibirErro;
    private final boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_FICHA = 'E' \nAND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \nAND " + where;

        try {
            // ID_ORIGEM_EXTRA falls back to the one on the NUMERO = 0 'EME' empenho with the same
            // ID_EMPENHO, exercício and órgão, so later entries of an empenho inherit the origin
            // of its first one. Rows come ordered by payment date so entries are escriturated
            // chronologically.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\nA.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n                             from CONTABIL_EMPENHO ee \n                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n                             and ee.ID_EMPENHO = e.ID_EMPENHO \n                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\nFROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\nLEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" + where + "\nORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The loop also stops once cancelado is set, so a cancelled run leaves the remaining
            // rows unescriturated while the ones already processed stay in the transaction.
            while (qry.next() && !this.cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                // Column 7 is A.ANULACAO; "S" or "A" marks an annulment, which is escriturated as
                // PEA instead of PGE. A null ANULACAO would throw here and abort the whole run
                // through the outer catch.
                if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PGE";
                } else {
                    lancto.tipo_evento = "PEA";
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
                lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
                lancto.tipoFicha = qry.getString("TIPO_FICHA");
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                if (qry.getString("RECURSO_PAGTO") != null) {
                    // The recurso keeps only its first two characters padded with seven zeros,
                    // e.g. "0110000" becomes "010000000"; the full code goes to id_aplicacao. The
                    // payment's own recurso takes precedence over the ficha's, and a value shorter
                    // than two characters, or a null ficha recurso on the else branch, throws.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Pagamento com origem orçamentária: usa a ficha do empenho de origem
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = this.getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = this.getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The recurso lookup is repeated up to four times for the same id_regempenho; a
                // null result leaves both fields as empty strings instead of null.
                if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null
                            ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0]
                            : "";
                    lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null
                            ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1]
                            : "";
                }

                // A failure on one payment is logged and flagged in erros but does not stop the
                // loop, so the remaining payments are still escriturated.
                try {
                    Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    this.erros = true;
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

    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\nD.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO, A.DATA_REFERENCIA\nFROM CONTABIL_LIQUIDACAO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\nLEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                // A liquidation tied to a preliquidação is escriturated as PLR, or PRA/LPA when
                // column 6 (ANULACAO) is "S" or "A", and skips the processed check below.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLR";
                        lancto.evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                        lancto.evento = "LPA";
                    }
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }

                    boolean processado = this.estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    // An empenho reported as processed is rechecked by naoProcessadoLiquidar,
                    // whose result replaces the flag and so decides between the LRP and LRN
                    // events.
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = this.naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                        if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                            lancto.tipo_evento = "LXA";
                        }
                    } else {
                        lancto.evento = "LRN";
                        if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                            lancto.evento = "LRA";
                        }
                    }
                }

                lancto.valor = qry.getDouble("VALOR");
                // Negative values get a history naming the empenho; for other values historico
                // stays unset.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = this.getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = this.getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_emp = qry.getInt("ANO");
                if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
                    lancto.dt_previsao2 = this.getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null ? this.getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
                }

                // Despesas do elemento 33503900 são escrituradas pela conta 33503999
                String id_despesa = qry.getString("ID_DESPESA");
                // Comparing the first eight characters means any subelement under 33503900 is
                // redirected, while the original code is kept in id_despesa_aux. A code shorter
                // than eight characters throws.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    lancto.id_despesa_aux = id_despesa;
                    id_despesa = "33503999";
                }

                lancto.id_despesa = id_despesa;
                String[] dadDespExercicio = this.getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
                String despExercicio = dadDespExercicio[1];
                // The mapped despesa of the current exercício is preferred; a register of 0 means
                // no mapping, and the empenho's own subelemento is used instead.
                int idRegDesp = regDespExercicio != 0 ? this.getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : this.getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_regdespesa = idRegDesp;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For exercício 2013 the application comes straight from the despesa's
                // contrapartida; later years resolve the restos account, preferring the mapped
                // despesa unless it is "0".
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else if (!"0".equals(despExercicio)) {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    // Sem conta de restos para a despesa: registra no log e ignora o lançamento
                    if (lancto.aplicacao_liquidacao == -1) {
                        this.addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        // Skipping here bypasses the progress increment, so the bar ends short of
                        // its maximum when entries are skipped.
                        continue;
                    }
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is overwritten with the empenho number, so the ID_DETALHE value read
                // above never reaches escrituration.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL would throw and end the whole run through the outer catch.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // This replaces any dt_previsao2 set above: annulments marked "S" use
                // DATA_REFERENCIA when present, and every other row uses column 4, the liquidation
                // date.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);

                try {
                    Contabilizacao2022.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    this.erros = true;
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
}
