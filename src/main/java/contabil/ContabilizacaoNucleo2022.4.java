package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

  private final String id_orgao;
  private final boolean exibirErro;
  private final boolean cancelado;
  private boolean erros;

  private final ProgressoInterface progressoInterface;

  

  /**
   * Returns the due date and liquidation date of the liquidation chosen for the event. PLO and PLA
   * read pre-liquidations instead. The list is empty when nothing matches.
   */
  private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto, int id_liquidacao) {
    List<Date> out = new ArrayList<>();
    String sql = null;
    String sqlPOA = null;

    String and = "\nand p.data_referencia = l.vencimento ";
    String order = "\n order by 2 asc";
    String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n"
        + "                                                         FROM CONTABIL_LIQUIDACAO ll\n"
        + "                                                         WHERE ll.id_regempenho = l.id_regempenho\n"
        + "                                                         AND ll.DATA_REFERENCIA = l.DATA\n"
        + "                                                         AND ll.anulacao = 'S' \n"
        + "                                                         AND ID_ANULACAO IS NOT NULL)";
    // An event with no case leaves sql null, and the method then returns an empty list without
    // touching the database. The parameters and, order and liqNAnula are built but never appended.
    switch (evento) {
      case "LRA":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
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
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
            + "FROM CONTABIL_LIQUIDACAO l \n"
            + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "ORDER BY 2 desc ";
        break;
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
            + "and ORDER BY 2 desc";
        break;
      case "PGO":
        sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
            + "FROM CONTABIL_LIQUIDACAO l\n"
            + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
            + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND l.ANULACAO = 'N'\n"
            + "AND year(l.DATA) = " + exercicio + "\n"
            + "AND month(l.DATA) <= " + mes ;
        // Before 2020, an empenho that isEmp2019 does not recognise is limited by the payment
        // date, and only when one is given. Otherwise the liquidation must match a payment row,
        // which turns the LEFT JOIN into an inner match.
        if (Global.exercicio < 2020 && !isEmp2019(transacao,id_empenho, numero, exercicio, id_orgao)) {
          if (dataPagto != null && !dataPagto.equals("")) {
            sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
          }
        } else {
          sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
        }
        sql += "\norder by l.ID_LIQUIDACAO desc";
        break;
      case "POA":
        sql = "SELECT distinct L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
            + "FROM CONTABIL_LIQUIDACAO l\n"
            + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
            + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND l.ANULACAO = 'N'\n"
            + "AND year(l.DATA) = " + exercicio + "\n"
            + "AND month(l.DATA) <= " + mes;
        // This is the same condition as the PGO branch with the two sides swapped: from 2020 on,
        // or for an isEmp2019 empenho, only liquidations tied to a payment count. A positive
        // id_liquidacao narrows that to one payment's liquidation.
        if (Global.exercicio >= 2020 || isEmp2019(transacao,id_empenho, numero, exercicio, id_orgao)) {
          sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
          if(id_liquidacao  > 0){
            sql += "\nAND p.id_liquidacao = " + id_liquidacao;
          }
        }
        // sqlPOA is assigned only in the POA branch; it stays null for every other event, and the
        // code reads it only when evento is POA.
        sqlPOA = sql + "\norder by 2 desc";
        sql += "\norder by 2 desc";
        break;
      case "PLO":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
            + "FROM CONTABIL_PRELIQUIDACAO l \n"
            + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "order by 2 desc";
        break;
      case "PLA":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
            + "FROM CONTABIL_PRELIQUIDACAO l \n"
            + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "order by 2 desc";
        break;
    }

    try {
      if (sql != null) {
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
        // Only the first row is read, so each query's ORDER BY decides which liquidation is used:
        // with "2 desc" it is the latest DATA. For POA this first result is discarded and sqlPOA
        // is run instead, even when the first query had a row.
        if (qry.next() && !evento.equals("POA")) {
          out.add(qry.getDate(1));
          // The list always holds 0 or 2 dates: index 0 is VENCIMENTO and index 1 is the second
          // selected column. For LOA that second column is ID_LIQUIDACAO, not a date.
          out.add(qry.getDate(2));
        } else if (evento.equals("POA")) {
          // sqlPOA is built from the same text as sql, so this second run repeats the first query
          // without the extra executeQuery flag.
          qry = transacao.createEddyStatement().executeQuery(sqlPOA);
          if (qry.next()) {
            out.add(qry.getDate(1));
            out.add(qry.getDate(2));
          }
        }
        qry.getStatement().close();
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the date of the first non-annulled liquidation the query yields, or null when there is
   * none. Without an ORDER BY, TOP 1 picks no particular row.
   */
  private Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
    String sql = "SELECT TOP 1 l.data  \n"
        + "FROM CONTABIL_LIQUIDACAO l \n"
        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
        + "AND e.ID_EMPENHO = " + idEmpenho + "\n"
        + "AND e.NUMERO = " + numero;

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      Date out;
      if (qry.next()) {
        out = qry.getDate(1);
        qry.getStatement().close();
      } else {
        out = null;
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the DATA of reserve item id. Because the query orders by date descending, the latest
   * date comes first.
   */
  private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
    String sql = "SELECT ri.DATA \n"
        + "from CONTABIL_RESERVA2_ITEM ri \n"
        + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
        + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
        + "where ri.ID_RESERVA_ITEM = " + id + "\n"
        + "order by 1 desc";

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      // The result of next() is ignored, so when the reserve item does not exist, getDate throws
      // and the failure becomes a RuntimeException.
      qry.next();
      Date out = qry.getDate(1);
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Re-posts the year-end FRP entries in two passes over the same statement: first for diary rows
   * debiting plan 532100000 with flag 'P', then for 531100000 with 'N'. Both entries are dated
   * 31/12 of the year.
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
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      // The progress bar is reset and resized for each pass, so it shows the progress of the
      // current pass, not the overall total.
      setProgress(0);

      if(progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // Cancelling stops the loop between rows. Entries already processed in the transaction are
      // kept.
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // The first pass takes the year from the row, while the second pass uses id_exercicio. The
        // two only differ if a diary row's ID_EXERCICIO differs from the filter value.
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
        try {
          Contabilizacao2022.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }

        if(progressoInterface != null) {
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
      // Reusing eddyStatement replaces the first pass's result set. Only the last one is closed at
      // the end.
      qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if(progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
          Contabilizacao2022.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }
        if(progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * An EMR empenho counts as processed when the amount it has left is processed only. Worked
   * example: with VALOR 100, cancelled 10, cancelled NP 0, paid 30 and processed 70, the remainder
   * is 60 and processed becomes 30, so the non-processed part is 30. Both parts are positive, so
   * the answer depends on liquidations from earlier years.
   */
  private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
    try {
      String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
          + "AND E.TIPO_DESPESA = 'EMR' ";

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      // When there is no EMR row for this empenho and year, it is never processed.
      if (!qry.next()) {
        return false;
      }

      double vl_cancelado = getCancelado(transacao, id_empenho, ano);
      double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
      double vl_processado = getProcessado(transacao, id_empenho, ano);
      double vl_pagamento = getPagamento(transacao, id_empenho, ano);
      double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
      double vl_naoprocessado = 0;

      vl_processado -= (vl_cancelado + vl_pagamento);
      // A fully consumed empenho (remainder exactly 0) leaves the non-processed part at 0. The
      // exact double comparison relies on the sums matching exactly.
      if (vl_resto != 0) {
        vl_naoprocessado = vl_resto - vl_processado;
      }

      boolean out;

      if(vl_processado > 0 && vl_naoprocessado > 0){
        sql = "SELECT count(1)\n"
            + "from CONTABIL_LIQUIDACAO l\n"
            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        out = qry.getInt(1) > 0 ;
      }else{
        out = vl_processado > 0 && vl_naoprocessado == 0;
      }


      qry.getStatement().close();

      // If a matching SER empenho points to an annulled register, the earlier answer is discarded.
      // The result then depends only on whether that register's empenho has liquidations from
      // before the current year.
      sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
          + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
      qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next() && qry.getInt(1) > 0){
        int numRegempenho = qry.getInt(1);
        qry.getStatement().close();
        sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
            + "FROM CONTABIL_EMPENHO e\n"
            + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if(qry.next()){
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
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns true when the opening balance has no entry for plan 631300000 for this empenho in the
   * current year, meaning no non-processed balance is left to liquidate. The result set is not
   * closed.
   */
  private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
    try {
      String sql = "select a.ID_EMPENHO \n"
          + "from CONTABIL_ABERTURA a\n"
          + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
          + "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
          + "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      return !qry.next();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
