package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }
        // The commit happens for every month value, including months other than 13 and 14, where
        // nothing is recomputed.
        transacao.commit();
    }

    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                    "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n" +
                    "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n" +
                    "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n" +
                    "FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" +
                    where + " " ;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            Contabilizacao2020.LanctoEscriturar lancto;

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is read before each row, so a cancel ends the loop after the current
            // payment is finished.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2020.LanctoEscriturar();

                //** INICIO - Consulta ID_RUBRICA
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                        "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
                        "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") +
                        " order by l.ID_LIQUIDACAO asc";

                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                //** FIM - Consulta ID_RUBRICA

                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")){
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;

                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),
                        qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"),
                        qry.getString("TIPO_DESPESA"),
                        lancto.tipo_evento,
                        Util.getMes(qry.getDate(4)),
                        null);

                // If the first date from getDataLiquidacao differs from the payment date, that
                // date becomes the forecast date; otherwise the payment date is used. The second
                // date is taken in both cases, so the list must hold at least two entries.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"),
                        qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"));

                if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {

                    // A commitment counted as processed is checked again with
                    // naoProcessadoLiquidar, and that result replaces the flag, which then chooses
                    // the PGR or PRN event.
                    if (processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                    }
                }

                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
                }

                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");

                String id_despesa = qry.getString("ID_DESPESA");

                // Every expense code whose first eight characters are "33503900" is replaced by
                // "33503999"; a non-null code shorter than eight characters throws here.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    id_despesa = "33503999";
                }

                lancto.id_despesa = id_despesa;
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO_PAGTO");
                // The fund code is cut to its first two characters and padded with seven zeros, so
                // a code starting "01" gives "010000000"; a null or one-character ID_RECURSO_PAGTO
                // throws here.
                lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                // When the account's fund starts with "0" and the payment's fund starts with "9",
                // the account fund is moved into the "9" group by replacing its first character;
                // any other case keeps the account fund as read.
                if (qry.getString("ID_RECURSO_CONTA").equals("") || !qry.getString("ID_RECURSO_CONTA").startsWith("0") || !(qry.getString("ID_RECURSO_PAGTO").startsWith("9"))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // With ID_RECURSO_CONTA "012345678" this gives "910000000" as the group and,
                    // on the next line, "912345678" as the application; the account code needs at
                    // least nine characters or substring throws.
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }

                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

                Integer contaResto = -1;

                // Only the first liquidation by ID_LIQUIDACAO is read; a commitment with none is
                // printed and still posted, without liquidation data.
                if (qry_l.next()) {
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));

                    // For years up to 2013 the liquidation's counterpart account is used directly,
                    // with no carry-over lookup.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        int dataLiq = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));

                        // A liquidation dated in an earlier year takes its carry-over account from
                        // the commitment's own year, then moves it to the current year's plan when
                        // getRegMimeRix returns a positive id; otherwise the expense is
                        // first mapped to the current year's code when a mapping exists, with "0"
                        // meaning there is none.
                        if (dataLiq < Global.exercicio) {
                            contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);

                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);

                            if (contaContabil > 0) {
                                contaResto = contaContabil;
                            }

                        } else {
                            String despExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio)[1];

                            if (!"0".equals(despExercicio)) {
                                contaResto = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                            } else {
                                contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                            }
                        }

                        lancto.aplicacao_liquidacao = contaResto;

                        // With no carry-over account the payment is logged as critical and
                        // skipped. The continue also skips closing qry_l's statement and advancing
                        // the progress counter.
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }

                    lancto.id_rubrica = qry_l.getString("ID_PLANO");

                } else {
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }

                qry_l.getStatement().close();
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // A failed posting is recorded and the loop goes on with the next payment, so one
                // bad record does not stop the batch; it is logged only when exibirErro is set.
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure that escapes the loop is rethrown unchecked, leaving the commit or
            // rollback of the transaction to the caller.
            throw new RuntimeException(e);
        }
    }

}
