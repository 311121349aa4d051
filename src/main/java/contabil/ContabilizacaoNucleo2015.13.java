package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {
  private int id_exercicio;
  private boolean exibirErro;
  private boolean cancelado;
  private boolean erros;
  private ProgressoInterface progressoInterface;
  private StringBuilder retornoAgendador;

  private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE " + where;
    try {
      String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                 + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
                 + "A.ID_RECEITA, coalesce(E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                 + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO) AS ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
                 + "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n"
                 + "\n"
                 + "FROM CONTABIL_VARIACAO A\n"
                 + "\n"
                 + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio + "\n"
                 + "\n"
                 + "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n"
                 + "\n"
                 + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                 + "\n"
                 + "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n"
                 + "\n"
                 + "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
                 + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
                 + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                 + "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
                 + "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + "\n"
                 + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n"
                 + where;
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // Cancellation is checked only between rows, so the row in progress is always finished
      // before stopping.
      while (qry.next() && !cancelado) {
        try {
          Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
          lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
          lancto.id_exercicio = id_exercicio;
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_lancto = qry.getInt("ID_VARIACAO");
          lancto.id_orgao = id_orgao;
          lancto.tipo_evento = "VAR";
          lancto.evento = "VAR";
          lancto.valor = qry.getDouble("VALOR");
          lancto.id_regplano = qry.getInt("ID_REGPLANO");
          lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_convenio =  qry.getString("ID_CONVENIO");
          lancto.id_contrato =  qry.getString("ID_CONTRATO");
          lancto.id_conta = qry.getInt("ID_CONTA");
          // When the event is flagged as a reversal (ESTORNO not null and not "N"), the two
          // reference dates are swapped so dt_previsao takes DT_REFERENCIA2; a null flag counts as
          // not a reversal.
          if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
            lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
            lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
          } else {
            lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
            lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
          }
          if (qry.getString("ID_DESPESA") != null) {
            // Only the first eight characters of the expense code are kept; a code shorter than
            // eight throws, which the per-row catch turns into a logged error for this row.
            lancto.id_despesa = qry.getString("ID_DESPESA").substring(0,8);
          }
          if (lancto.id_receita != null) {
            lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
          }
          if (qry.getString("ID_APLICA_VAR") != null) {
            lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
            // The resource is the first two characters of the variation's application padded with
            // seven zeros, e.g. an application "011234567" gives resource "010000000"; an
            // application shorter than two characters throws and the row is logged as failed.
            lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0,2) + "0000000";
          } else {
            lancto.id_aplicacao = qry.getString("ID_APLICACAO");
            lancto.id_recurso = qry.getString("ID_RECURSO");
          }
          // A positive ID_REGPLANO from the query overrides the account found from the revenue
          // lookup above, so the order of these two steps decides which plan account wins.
          if (qry.getInt("ID_REGPLANO") > 0) {
            lancto.aplicacao_liquidacao =  qry.getInt("ID_REGPLANO");
          }
          // When neither empenho join matched, the register is looked up from ID_EMPENHO and ANO,
          // and that lookup also replaces the fiscal year, ficha and supplier read from the row.
          if (qry.getObject("ID_REGEMPENHO") != null) {
            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
          } else if (qry.getInt("ID_EMPENHO") > 0) {
            int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"),
                    qry.getInt("ANO"), "");
            lancto.id_regempenho = out[0];
            lancto.id_exercicio_ficha= out[1];
            lancto.id_ficha= out[2];
            lancto.id_fornecedor = out[3];
          }
          Contabilizacao2015.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            e.printStackTrace();
            addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
          }
          erros = true;
        }
        if (progressoInterface != null) {
          // Progress advances even for rows that failed, so the bar reaches the maximum set from
          // the row count.
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * diaSemana follows Date.getDay(), where 0 is Sunday and 6 is Saturday; for those two days the
   * date is moved into December of the year before id_exercicio (month 11, year id_exercicio -
   * 1900 - 1900 offset), day 4 for Saturday and day 3 for Sunday. Other days return the date
   * unchanged. The passed Date is modified in place.
   */
  public Date primeiroDiaUtil (int diaSemana, Date data){
      if (diaSemana == 6){
          data.setDate(4);
          data.setYear(id_exercicio - 1900);
          data.setMonth(11);
      } else if (diaSemana == 0) {
          data.setYear(id_exercicio - 1900);
          data.setMonth(11);
          data.setDate(3);
      }
      return data;
  }

  private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
      int debito  = 0;
      int credito = 0;
      String tipoEvento = "";
      // The entry date is derived from 2 January of the fiscal year through primeiroDiaUtil, which
      // reads the id_exercicio field rather than the parameter.
      Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio, transacao.getSgbd()).getDay(),
              Util.extrairDate("02/01/" + id_exercicio, transacao.getSgbd()));
      Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
      String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
              + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
              + "inner join contabil_plano_conta pc on pc.id_regplano = ce.id_regplano\n"
              + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
              + "where ";
      try {
          where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n"
                  + "and a.id_exercicio = " +id_exercicio + "\n"
                  + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                  + "group by  1,2,3,4";
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
      while (qry.next()) {
          double valor = qry.getDouble(5);
          debito = qry.getInt(2);
          credito = qry.getInt(3);
          tipoEvento = qry.getNString(4);
          // For a positive sum credit is posted before debit and the diary gets credit then debit;
          // otherwise the order of both the ledger postings and the diary accounts is reversed. A
          // sum of zero takes the second branch.
          if (valor > 0) {
              Contabilizacao2015.processarRazao(transacao,id_orgao, 1, id_exercicio, credito, true, valor);
              Contabilizacao2015.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
              Contabilizacao2015.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito,
                      valor, data.toLocaleString().substring(0,10), lancto, transacao.getSgbd());
          } else {
              Contabilizacao2015.processarRazao(transacao,id_orgao, 1, id_exercicio, debito, false, valor);
              Contabilizacao2015.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
              Contabilizacao2015.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito,
                      valor, data.toLocaleString().substring(0,10), lancto, transacao.getSgbd());
          }
      }
      } catch (Exception e) {
          System.out.println("Erro no evento -> " +  tipoEvento + " \n"
                  + "descrição do erro -> " + e);
      }
  }

  /**
   * Returns the plan account of a level-6 revenue for the global fiscal year, or 0 when none
   * matches.
   */
  private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
    int out = 0;
    String sql = "select r.ID_REGPLANO \n"
            + "from CONTABIL_RECEITA r \n"
            + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"
            + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and r.NIVEL = 6 \n"
            + "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
    try {
      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
      if (rs.next()) {
        out = rs.getInt(1);
        rs.getStatement().close();
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setRetornoAgendador(StringBuilder retornoAgendador) {
    this.retornoAgendador = retornoAgendador;
  }

  @Override
  public StringBuilder getRetornoAgendador() {
    return retornoAgendador;
  }
  
  public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        try {
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n";
            rs = c.createEddyStatement().executeQuery(sql);
            
            // For each distinct diary row of the year, every entry matching its date, history,
            // account, year, launch, organ, month, type and value is deleted one by one, so
            // duplicates collapse to none rather than one.
            while (rs.next()){
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                        + "WHERE d.DATA = " + ( rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null" ) + "\n"
                        + "and d.HISTORICO = " + ( rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null" ) + "\n"
                        + "and d.ID_CONTA = " + rs.getInt(6) + "\n"
                        + "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
                        + "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
                        + "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null")  + "\n"
                        + "and d.MES = " + rs.getInt(26) + "\n"
                        + "and d.TIPO = " + ( rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
                        + "and d.VALOR = " + rs.getDouble(29);
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                while (rs2.next()){
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // The commit runs in finally even after a SQL failure, so deletions made before the
            // error are kept; the mes parameter is not used.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }
}
