package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2022;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

  private final boolean exibirErro;
  private final boolean cancelado;
  private boolean erros = false;
  private final ProgressoInterface progressoInterface;

  private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE " + where;
    try {
      String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
              "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) +
              ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
              "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO, A.ID_EXERCICIO \n" +
              "FROM CONTABIL_TRANSF_BANCARIA A\n" +
              "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
              "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" +
              where + " ";

      EddyStatement st = transacao.createEddyStatement(true);
      ResultSet qry = st.executeQuery(sql);

      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
      }

      // The loop checks `cancelado` before each row, so a cancel leaves the remaining rows
      // unposted, and the statement is still closed below.
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        lancto.id_lancto = qry.getInt("ID_TRANSFERE");
        lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
        lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
        lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
        lancto.historico = qry.getString("HISTORICO");
        lancto.tipo_evento = "TRB";
        lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
        // With the inSystem partnership, the numeric `ID_TIPO` is translated into an event code;
        // for other partners it is passed through unchanged.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
          lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
        } else {
          lancto.evento = qry.getString("ID_TIPO");
        }
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
        lancto.id_destino = qry.getString("ID_DESTINO");
        lancto.incorporar = qry.getString("DUODECIMO");
        lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
        // For INCORPORAÇÃO the origin bank plan is not looked up, so `id_plano_origem` keeps its
        // default value.
        if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
          lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
        }
        lancto.id_orgao = id_orgao;
        // The order matters: the row's own exercise is kept as the ficha exercise before
        // `id_exercicio` is overwritten with the parameter.
        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_exercicio = id_exercicio;
        lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
        // DEVOLUÇÃOANT with type "2" takes every resource from the destination account; all other
        // rows use the origin-side resource.
        if (qry.getString("DUODECIMO").equals("DEVOLUÇÃOANT") && qry.getString("ID_TIPO").equals("2")) {
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_DESTINO");
          // `id_recurso` is the first two characters followed by seven zeros, so "021100000" gives
          // "020000000". The source value needs at least two characters.
          lancto.id_recurso = qry.getString("ID_RECURSO_DESTINO").substring(0, 2) + "0000000";
          lancto.id_aplicacao = qry.getString("ID_RECURSO_DESTINO");
        } else {
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
          lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
          lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
        }
        lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
        lancto.id_receita = qry.getString("ID_RECEITA");
        lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
        lancto.id_detalhe = qry.getInt("ID_DETALHE");
        lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

        // A failure on one row is recorded and the loop goes on; `erros` is set even when
        // `exibirErro` suppresses the log entry.
        try {
          Contabilizacao2022.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception error) {
          if (exibirErro) {
            addLogItem("Transferência Financeira", error.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }

      qry.getStatement().close();
    } catch (Exception error) {
      error.printStackTrace();
      throw new RuntimeException(error);
    }
  }


  /**
   * Several types share one event: 0 and 9 give "1", 1 and 8 give "2", 2 and 3 give "3". A
   * non-numeric `tipo` fails in `parseInt`, and any other number throws.
   */
  private String tipoTransferencia(String tipo) {
    String evento = "";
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
   * Only months 13 and 14 post anything. Any other value still commits the transaction.
   */
  private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
    if (mes == 13) {
      setStatus("Recontabilizando encerramento mês 13");
      ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
    } else if (mes == 14) {
      setStatus("Recontabilizando encerramento mês 14");
      ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
    }
    transacao.commit();
  }

  private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
    try {
      String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                        "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n" +
          "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n" +
          "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO, A.ID_LIQUIDACAO\n" +
          "FROM CONTABIL_PAGAMENTO A\n" +
          "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
          "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
          "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
          "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" +
          where + " ";

      EddyStatement st = transacao.createEddyStatement(true);
      ResultSet qry = st.executeQuery(sql);

      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
      }

      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        // This gets the employment's liquidations in ascending id order. Only the first row, the
        // earliest liquidation, is read below.
        String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
            "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";
        ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

        // ANULACAO "S" or "A" marks a reversal (PRA); anything else is a payment (PGR).
        if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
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

        // Column 4 of the select list is A.DATA, so the month passed here is the payment month.
        List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),
            qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
            lancto.tipo_evento, Util.getMes(qry.getDate(4)), null, qry.getInt("ID_LIQUIDACAO"));

        // If the first liquidation date differs from the payment date, that date is used;
        // otherwise the payment date is kept. The second date is always taken, so the list must
        // hold at least two entries.
        if (!(Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA"))))) {
          lancto.dt_previsao = data_liquidacao.get(0);
          lancto.dt_previsao2 = data_liquidacao.get(1);
        } else {
          lancto.dt_previsao = qry.getDate("DATA");
          lancto.dt_previsao2 = data_liquidacao.get(1);
        }

        boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"),
            qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
        // A processed commitment is checked again with `naoProcessadoLiquidar`; the result decides
        // between PGR and PRN.
        if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
          processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"),
              qry.getInt("ID_EXERCICIO_FICHA"));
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
        // Every sub-element starting with 33503900 is collapsed into 33503999. This needs an id of
        // at least eight characters.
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
        lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
        lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
        lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
        // When the account resource starts with "0" and the payment resource with "9", only the
        // first nine characters of the account resource are kept.
        if (!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0")
            && qry.getString("ID_RECURSO_PAGTO").startsWith("9")) {
          lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA").substring(0, 9);
        } else {
          lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
        }
        lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

        // -1 marks "no conta resto found" and is tested after the lookup.
        Integer contaResto = -1;

        if (qry_l.next()) {
          lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
          // Up to 2013 the liquidation's counterpart account is used directly.
          if (id_exercicio <= 2013) {
            lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
          } else {
            int dataLiq = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));
            // If the liquidation is from a year before `Global.exercicio`, the conta resto of the
            // ficha's year is used. It is replaced by its current-year equivalent when one (>0)
            // exists.
            if (dataLiq < Global.exercicio) {
              contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
              Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
              if (contaContabil>0) {
                contaResto = contaContabil;
              }
            } else {
              // Element 1 of the de-para result is the current-year expense; "0" means no mapping,
              // so the original expense is used.
              String despExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio)[1];
              if (!"0".equals(despExercicio))
                contaResto = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
              else
                contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
            }
            lancto.aplicacao_liquidacao = contaResto;
            if (lancto.aplicacao_liquidacao == -1) {
              addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
              // The row is skipped without being posted and without advancing the progress.
              continue;
            }
          }
          lancto.id_rubrica = qry_l.getString("ID_PLANO");
        } else {
          System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
        }
        qry_l.getStatement().close();
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

        try {
          Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception error) {
          if (exibirErro) {
            addLogItem("Pagamento de Restos a Pagar", error.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
          error.printStackTrace();
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();
    } catch (Exception error) {
      error.printStackTrace();
      throw new RuntimeException(error);
    }
  }

}
