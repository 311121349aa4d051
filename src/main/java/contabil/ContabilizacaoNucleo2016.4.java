package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
  private String id_orgao;

  private boolean exibirErro;

  private boolean cancelado;

  private boolean erros;

  private ProgressoInterface progressoInterface;

  /**
   * Returns 0 when no supplier matches the convenio, or when it has no CPF/CNPJ match in the same
   * orgao.
   */
  private int getFornecedor(EddyConnection transacao, String id) {
    // Query
    String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
            + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
            + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    try {
      // Execucao
      int out = 0;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out = qry.getInt(1);
      }
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The cnpj argument is compared against ID_CONVENIO, so this returns the same result as
   * getFornecedor for the same string.
   */
  private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
    // Query
    String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
            + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
            + "where c.ID_CONVENIO = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    try {
      // Execucao
      int out = 0;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out = qry.getInt(1);
      }
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // Retorna id_ficha, exercicio_ficha, id_subelemento

  private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
    // Query
    String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
            + "where e.ID_REGEMPENHO = " + id;
    try {
      // Execucao
      int[] out = new int[3];
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out[0] = qry.getInt(1);
        out[1] = qry.getInt(2);
        out[2] = qry.getInt(3);
      }
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
    try {
      String sql = "select e.tipo_despesa \n"
              + "from CONTABIL_EMPENHO e\n"
              + "where e.ID_REGEMPENHO = " + id;

      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
      if (!rs.next()) {
        // Null means the registration does not exist. An array of two nulls means it exists but
        // has no matching ficha.
        return null;
      }
      String tipoDespesa = rs.getString("tipo_despesa");
      // For 'SEE' empenhos, the ficha is reached through another CONTABIL_EMPENHO row with the
      // same empenho, orgao and exercise. That row may carry the ficha that this row does not.
      if (tipoDespesa.equals("SEE")) {
        sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                + "where e.ID_REGEMPENHO = " + id;
      } else {
        sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                + "from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;
      }

      rs = transacao.createEddyStatement().executeQuery(sql);
      String[] out = new String[2];
      if (rs.next()) {
        out[0] = rs.getString(1);
        out[1] = rs.getString(2);
      }
      rs.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private Date getDataLiquidacao(EddyConnection transacao, final int id_empenho, final int exercicio, final int numero,
          final String tipoDespesa, final String evento, final int mes) {
    // Query
    String sql = null;
    switch (evento) {
      case "LRA":
        // ORDER BY 2 desc makes the first row the liquidation with the highest id. Only its
        // VENCIMENTO is returned.
        sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n"
                + "FROM CONTABIL_LIQUIDACAO l \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.NUMERO = " + numero + "\n"
                + "ORDER BY 2 desc ";
        break;
      case "PGR":
      case "PRA":
        sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n"
                + "FROM CONTABIL_LIQUIDACAO l \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.NUMERO = " + numero + "\n"
                + "ORDER BY 2 desc ";
        break;
      // LOA limits liquidations to those dated in the exercise year but does not filter on
      // TIPO_DESPESA, unlike LRA.
      case "LOA":
        sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n"
                + "FROM CONTABIL_LIQUIDACAO l\n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.NUMERO = " + numero + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND l.ANULACAO = 'N'\n"
                + "AND EXTRACT(year from l.DATA) = " + exercicio + "\n"
                + "ORDER BY 2 desc";
        break;
      // For payment events, only liquidations up to the given month of the exercise count, so a
      // later liquidation is not picked.
      case "PGO":
      case "POA":
        sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n"
                + "FROM CONTABIL_LIQUIDACAO l\n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.NUMERO = " + numero + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND l.ANULACAO = 'N'\n"
                + "AND EXTRACT(year from l.DATA) = " + exercicio + "\n"
                + "AND EXTRACT(month from l.DATA) <= " + mes + "\n"
                + "order by 2 desc";
        break;
      // Pre-liquidation events read CONTABIL_PRELIQUIDACAO instead. ORDER BY 2 desc picks the
      // VENCIMENTO of the newest pre-liquidation id.
      case "PLO":
      case "PLA":
        sql = "SELECT l.VENCIMENTO, l.ID_PRELIQUIDACAO \n"
                + "FROM CONTABIL_PRELIQUIDACAO l \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.NUMERO = " + numero + "\n"
                + "order by 2 desc";
        break;
      default:
        break;

    }
    try {
      // Execucao
      Date out = null;
      // Events not listed in the switch leave sql null, and the method returns null without
      // querying.
      if (sql != null) {
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
          out = qry.getDate(1);
        }
        qry.getStatement().close();
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
    // Query
    String sql = "SELECT ri.DATA \n"
            + "from CONTABIL_RESERVA2_ITEM ri \n"
            + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
            + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
            + "where ri.ID_RESERVA_ITEM = " + id + "\n"
            + "order by 1 desc";
    try {
      // Execucao
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      // next() is not checked. With no matching reserve item, getDate fails and surfaces as a
      // RuntimeException.
      qry.next();
      Date out = qry.getDate(1);
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  // Fechamento de Exercicio

  /**
   * Recontabiliza o fechamento de restos a partir dos lançamentos 'ATR'
   * das contas 532100000 e 531100000.
   */
  private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
    try {
      String sql = "select d.*\n"
              + "from CONTABIL_DIARIO D\n"
              + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
              + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
              + "where D.TIPO = 'ATR'\n"
              + "and pd.ID_PLANO = '532100000'\n"
              + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
              + "and D.ID_EXERCICIO = " + id_exercicio;
      // A single statement runs both queries. Running the second query replaces the first result
      // set, so the first loop must finish before it runs.
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      // Progresso
      setProgress(0);
      if (progressoInterface != null) {
        // The maximum is reset for each of the two passes, so the progress bar restarts at 0 for
        // the second account.
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // The loop stops between entries once cancelado is set. Entries already written in this
      // transaction are not undone here.
      while (qry.next() && !cancelado) {
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        // The closing entry is always dated the last day of the exercise, as a dd/MM/yyyy string.
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // This loop takes the exercise from the row, while the second loop uses the id_exercicio
        // parameter. The query filters on that exercise, so both give the same value.
        lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
        lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
        lancto.id_ficha = qry.getInt("ID_FICHA");
        lancto.id_conta = qry.getInt("ID_CONTA");
        lancto.id_orgao_conta = id_orgao;
        lancto.id_recurso = qry.getString("ID_RECURSO");
        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        lancto.id_receita = qry.getString("ID_RECEITA");
        lancto.id_convenio = qry.getString("ID_CONVENIO");
        // A failure on one entry is logged and flags erros, but the loop keeps going. Only the
        // query-level failures outside the loop abort the whole closing.
        try {
          // 'P' is passed for the 532100000 entries and 'N' for the 531100000 entries below.
          // Swapping the two queries or flags would post the closing under the wrong kind.
          Contabilizacao2016.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao,
                  Global.gAcesso.getSgbd());
        } catch (Exception ex) {
          if (exibirErro) {
            addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
                    TipoItemLog.Critico);
          }
          erros = true;
          ex.printStackTrace();
        }
        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      sql = "select d.*\n"
              + "from CONTABIL_DIARIO D\n"
              + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
              + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
              + "where d.TIPO = 'ATR'\n"
              + "and pd.ID_PLANO = '531100000'\n"
              + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
              + "and d.ID_EXERCICIO = " + id_exercicio;
      qry = eddyStatement.executeQuery(sql);
      // Progresso
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // Calculo
      while (qry.next() && !cancelado) {
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_exercicio = id_exercicio;
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
        lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
        lancto.id_ficha = qry.getInt("ID_FICHA");
        lancto.id_conta = qry.getInt("ID_CONTA");
        lancto.id_orgao_conta = id_orgao;
        lancto.id_recurso = qry.getString("ID_RECURSO");
        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        lancto.id_receita = qry.getString("ID_RECEITA");
        lancto.id_convenio = qry.getString("ID_CONVENIO");
        try {
          Contabilizacao2016.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao,
                  Global.gAcesso.getSgbd());
        } catch (Exception ex) {
          if (exibirErro) {
            addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
                    TipoItemLog.Critico);
          }
          erros = true;
          ex.printStackTrace();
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
   * Verifica se o resto a pagar do empenho deve ser tratado como processado.
   *
   * @param transacao A transacao.
   * @param id_empenho O ID do empenho.
   * @param ano O ano do empenho.
   * @param numero O número do empenho.
   * @return Se é processado.
   */
  private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
    try {
      boolean out;
      // Query
      String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
              + "FROM CONTABIL_EMPENHO E\n"
              + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
              + "AND E.TIPO_DESPESA = 'EMR' ";
      // Execucao
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        double vl_cancelado = getCancelado(transacao, id_empenho, ano);
        double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
        double vl_processado = getProcessado(transacao, id_empenho, ano);
        double vl_pagamento = getPagamento(transacao, id_empenho, ano);
        // The remaining balance is the empenho value minus cancelled, cancelled-not-processed and
        // paid amounts. For example, 1000 - (100 + 50 + 200) gives 650.
        double vl_resto = (qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento));
        double vl_naoprocessado = 0;
        // The processed amount is reduced by the cancelled and paid amounts only, not by the
        // cancelled-not-processed amount. For example, 500 - (100 + 200) gives 200, and the
        // non-processed part becomes 650 - 200 = 450.
        vl_processado -= (vl_cancelado + vl_pagamento);
        // When nothing remains, the non-processed part stays 0. Then a positive processed amount
        // alone marks the resto as processed.
        if (vl_resto != 0) {
          vl_naoprocessado = vl_resto - vl_processado;
        }
        // Se processado > 0 e não_processado > 0
        if (vl_processado > 0 && vl_naoprocessado > 0) {
          // Verifica se o serviço foi liquidado em exercícios anteriores
          sql = "SELECT count(1)\n"
                  + "from CONTABIL_LIQUIDACAO l\n"
                  + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                  + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                  + "AND e.NUMERO = " + numero + "\n"
                  + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
          qry = transacao.createEddyStatement().executeQuery(sql);
          // A count query always returns one row, so next() is not checked here.
          qry.next();
          out = qry.getInt(1) > 0;
        } else {
          out = vl_processado > 0 && vl_naoprocessado == 0;
        }
        qry.getStatement().close();
        // This query can override the result computed above. When a 'SER' row points to an
        // annulled registration, only prior-year liquidations of that registration decide the
        // result.
        sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
          // A zero or null ID_REGEMPENHO_ANULA means there is no linked registration, and the
          // earlier result is kept.
          if (qry.getInt(1) > 0) {
            int numRegempenho = qry.getInt(1);
            qry.getStatement().close();
            sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO e\n"
                    + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
              sql = "SELECT count(1)\n"
                      + "from CONTABIL_LIQUIDACAO l\n"
                      + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                      + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                      + "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n"
                      + "AND e.NUMERO = " + qry.getString(1) + "\n"
                      + "AND e.TIPO_DESPESA in ('EMR', 'SER')\n"
                      + "and extract(year from l.DATA) < " + Global.exercicio;
              ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
              qry1.next();
              out = qry1.getInt(1) > 0;
              qry1.getStatement().close();
              qry.getStatement().close();
            }
          }
        }
      } else {
        // When there is no 'EMR' row for this empenho in this orgao, the resto is always treated
        // as not processed.
        out = false;
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Verifica se não há abertura na conta 631300000 para o empenho.
   *
   * @param transacao A transacao
   * @param id_empenho O identificador do empenho.
   * @param ano O ano de referência.
   * @return Se não há abertura a liquidar
   */
  private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
    try {
      // Query
      String sql = "select a.ID_EMPENHO \n"
              + "from CONTABIL_ABERTURA a\n"
              + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
              + "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
              + "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      // True means no opening exists on account 631300000 for this empenho and year in the current
      // exercise.
      return !qry.next();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
