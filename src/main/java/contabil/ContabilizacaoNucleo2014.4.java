package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014
    extends contabil.abstrato.ContabilizacaoNucleo {

  private boolean exibirErro, cancelado, erros;
  private ProgressoInterface progressoInterface;

  private void recontabilizarREE(EddyConnection transacao, String where,
                                 String id_orgao, int id_exercicio) {
    Contabilizacao2014.LanctoEscriturar lancto;
    String sql;
    ResultSet qry;
    if (where.length() != 0) {
      where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
    }
    else {
      where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
    }
    try {
      sql =
          "select count(*) from CONTABIL_LANCTO_RECEITA A " +
          where;
      qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(qry.getInt(1));
      }
      qry.getStatement().close();
      sql =
          "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
          "FROM CONTABIL_LANCTO_RECEITA A \n" +
          "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
          "\n" +
          "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where


          ;
      qry = transacao.createEddyStatement().executeQuery(sql);
      while (qry.next() && !cancelado) {
        lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.id_orgao = id_orgao;
        lancto.id_orgao_conta = id_orgao;
        lancto.id_exercicio = id_exercicio;

        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_conta = qry.getInt("ID_CONTA");
        lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
        lancto.historico = qry.getString("HISTORICO");
        lancto.id_ficha = qry.getInt("ID_EXTRA");
        lancto.id_lancto = qry.getInt("ID_LANCTO");

        lancto.tipo_evento = qry.getString("TIPO");
        // linked to a commitment or a withholding history: not escriturated here
        if (qry.getInt("ID_REGEMPENHO") > 0
            || ( (qry.getString("HISTORICO") != null) && (qry.getString("HISTORICO").
                length() > 5)) &&
            qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) {

          lancto.id_origem = "RRE";

        }
        else {
          lancto.id_origem = "REE";
          lancto.evento = "REE";
          lancto.nguia = qry.getString("NUM_GUIA");
          lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
          lancto.valor = qry.getDouble("VALOR");
          lancto.id_regplano = qry.getInt("ID_REGPLANO");
          lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
          lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
          lancto.id_contrato = qry.getString(
              "ID_CONTRATO");

          lancto.id_aplicacao = qry.getString(
              "ID_RECURSO");
          lancto.id_recurso = (qry.
                               getString("ID_RECURSO") != null ? qry.getString(
              "ID_RECURSO").substring(0, 2) +
                               "000000" : null);
          lancto.id_receita_contabilizar = "0000";
          lancto.transfere = "N";
          if (lancto.valor < 0) {
            lancto.tipo_evento = "REA";
            lancto.transfere = (qry.
                                getString("RETENCAO") != null &&
                                qry.getString("RETENCAO").equals("S") ? "S" : "N");
          }
          try {

            Contabilizacao2014.escriturarReceita2013(transacao,
                lancto, Global.gAcesso.getSgbd());
          }
          catch (Exception e) {
            if (exibirErro) {
              e.printStackTrace();

              addLogItem("Receita Extra-Orçamentaria", e.getMessage(),
                "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha,
                TipoItemLog.Critico);
            }
            erros = true;
          }
          if (progressoInterface != null) {
            setProgress(progressoInterface.getValue() + 1);
            }
        }
      }
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
    }

  }

  private void recontabilizarSaldoBanco(EddyConnection transacao, String where,
                                        String id_orgao, int id_exercicio) {
    Contabilizacao2014.LanctoEscriturar lancto;
    String sql;
    ResultSet qry;
    try {
      String where_;
      if (Global.Orgao.id.equals("RO")) {
        where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio +
            " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
      }
      else {
        where_ =
        "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " +
            id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " +
            Util.quotarStr(id_orgao);
      }

      sql =
          "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n" +
          "INNER JOIN CONTABIL_CONTA_PLANO M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO AND M.ID_EXERCICIO = " + id_exercicio + "\n" +
          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO " +
          where_
          ;
      qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        setProgress(0);
        if (progressoInterface != null) {
          progressoInterface.setMaximum(qry.getInt(1));
        }
        qry.getStatement().close();
        sql =
            "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
            "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
            "INNER JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = M.ID_CONTA AND CP.ID_ORGAO = M.ID_ORGAO AND CP.ID_EXERCICIO = " + id_exercicio + "\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO " +
            where_;

        qry = transacao.createEddyStatement().executeQuery(sql);
        setProgress(0);
        while (qry.next() && !cancelado) {
          lancto = new Contabilizacao2014.LanctoEscriturar();
          lancto.tipo_evento = "ABE";
          lancto.evento = "ABE";
          lancto.data = "01/01/" + id_exercicio;
          lancto.id_regplano = qry.getInt("ID_REGPLANO");
          lancto.id_lancto = qry.getInt("ID_REGBANCO");
          lancto.valor = qry.getDouble("VALOR");
          lancto.id_exercicio = id_exercicio;
          lancto.id_orgao = id_orgao;
          lancto.id_orgao_conta = id_orgao;
          lancto.id_conta = qry.getInt("ID_CONTA");
          //verificar recurso da conta
          if (qry.getString("ID_RECURSO") != null) {
            lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
            lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
          }
          else {
            lancto.id_recurso = "9111000";
            lancto.id_aplicacao = "9111000";
            addLogItem("Conta bancaria sem recurso",
                     "Id. conta: " + qry.getString("ID_CONTA"),
                     TipoItemLog.Critico);

          }
          try {
            Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());

          }
          catch (Exception e) {
            e.printStackTrace();
            if (exibirErro) {
              addLogItem("Abertura de Saldo Bancario", e.getMessage(),
                "Id. conta: " + qry.getString("ID_CONTA"),
                TipoItemLog.Critico);
            }
            erros = true;
          }
          if (progressoInterface != null) {
            setProgress(progressoInterface.getValue() + 1);
          }
        }
        qry.getStatement().close();
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Falha ao acessar banco de dados.", e);
    }
  }

  private void recontabilizarSaldoExtra(EddyConnection transacao,
                                        String id_orgao, int id_exercicio) {
    Contabilizacao2014.LanctoEscriturar lancto;
    String sql;
    ResultSet qry;
    try {
      String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " +
          id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " +
          Util.quotarStr(id_orgao);
      sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;
      qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        setProgress(0);
        if (progressoInterface != null) {
          progressoInterface.setMaximum(qry.getInt(1));
        }
        qry.getStatement().close();
        sql =
            "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A " +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;
        qry = transacao.createEddyStatement().executeQuery(sql);
        setProgress(0);
        while (qry.next() && !cancelado) {
          lancto = new Contabilizacao2014.LanctoEscriturar();
          lancto.tipo_evento = "ABE";
          lancto.evento = "ABE";
          lancto.data = "01/01/" + id_exercicio;
          lancto.id_regplano = qry.getInt("ID_REGPLANO");
          lancto.id_lancto = -1;
          if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
            lancto.valor = qry.getDouble("VALOR") * -1;
          }
          else {
            lancto.valor = qry.getDouble("VALOR");
          }
          lancto.id_exercicio = id_exercicio;
          lancto.id_orgao = id_orgao;
          lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
          try {
            Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
          }
          catch (Exception e) {
            e.printStackTrace();
            if (exibirErro) {
              addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(),
                "Ficha Extra: " + qry.getString("ID_EXTRA"),
                TipoItemLog.Critico);
            }
            erros = true;
          }
          if (progressoInterface != null) {
            setProgress(progressoInterface.getValue() + 1);
          }
        }
        qry.getStatement().close();
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Falha ao acessar banco de dados.", e);
    }
  }

  private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
    double total = 0;
    String sql;
    if(ano < 2013) {
      sql =
          "SELECT SUM(L.VALOR) \n" +
          "FROM CONTABIL_LIQUIDACAO L \n" +
          "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
          "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n" +
          "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
          "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
          "and p.ID_PLANO <> '212160203'\n" +
          "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
    }
    else {
      sql ="SELECT SUM(L.VALOR) \n" +
          "FROM CONTABIL_LIQUIDACAO L \n" +
          "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
          "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
          "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
          "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
    }

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      total = qry.getDouble(1);
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return total;
  }

  private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
    double total = 0;
    String sql =
        "SELECT SUM(V.VALOR) * -1 \n" +
        "FROM CONTABIL_VARIACAO V\n" +
        "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
        "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100') ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
        "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      total = qry.getDouble(1);
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return total;
  }

  private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho,
                                   int ano, double valor) {
    if (valor < 0) {
      valor = valor * -1;
    }
    boolean resultado = false;
    String sql = "SELECT count(*) from CONTABIL_PRELIQUIDACAO A\n" +
        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
        "\n" +
        "where e.ID_EMPENHO = " + id_empenho + "\n" +
        "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "AND e.ID_EXERCICIO = " + ano + "\n" +
        "AND a.VALOR = " + valor;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      resultado = qry.getDouble(1) > 0;
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return resultado;
  }

  private double getCanceladoNP(EddyConnection transacao, int id_empenho,
                                int ano) {
    double total = 0;
    String sql =
        "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n" +
        "\n" +
        "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
        "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n" +
        "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      total = qry.getDouble(1);
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return total;
  }

  private double getPagamento(EddyConnection transacao, int id_empenho,
                              int ano) {
    double total = 0;
    String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
        "AND P.ID_EXERCICIO < " + Global.exercicio + "\n" +
        "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      total = qry.getDouble(1);
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return total;
  }

  private double getSomaRetencao(EddyConnection transacao, int id_liquidacao) {
    double out = 0;
    String sql = "SELECT SUM(r.VALOR) FROM CONTABIL_RETENCAO r WHERE r.ID_LIQUIDACAO = " + id_liquidacao;

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      out = qry.getDouble(1); //sum
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return out;
  }

  private String getDespesa(EddyConnection transacao, int id) {
    String out = "";
    String sql =
        "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
        "where de.ID_REGDESPESA = " + id;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out = qry.getString(1);
      }
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return out;
  }

  private int getFornecedor(EddyConnection transacao, String id) {
    int out = 0;
    String sql =
        "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
        "inner join CONTABIL_CONVENIO c using (CPF_CNPJ, ID_ORGAO)\n" +
        "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out = qry.getInt(1);
      }
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return out;
  }

  private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
    int[] out = new int[3];
    String sql =
        "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n" +
        "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
        "where e.ID_REGEMPENHO = " + id;
    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next()) {
        out[0] = qry.getInt(1);
        out[1] = qry.getInt(2);
        out[2] = qry.getInt(3);
      }
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return out;
  }

}
