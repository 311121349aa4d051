package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {
  
  private int id_exercicio;
  private String id_orgao;
  private boolean exibirErro;
  private boolean cancelado;
  private boolean erros;

  /**
   * Rebuilds the opening availability entries ("DIS") from the January opening ('ABE') entries of
   * the diary, in three passes: credits in 892210000, credits in 892110000 and debits in 531%.
   * Each pass uses its own code ('1', '2', '3') when calling processarDisponibilidade. Any SQL
   * failure outside the per-row handling ends the method as a RuntimeException.
   */
  private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
    try {
      String sql = "";

      // Soma dos lançamentos de abertura debitados em 532%
        sql = "select sum(d.VALOR)\n" +
          "from CONTABIL_DIARIO D\n" +
          "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
          "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
          "where D.MES = 1 and D.TIPO = 'ABE'\n" +
          "and pd.ID_PLANO like '532%'\n" +
          "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
          "and D.ID_EXERCICIO = " + id_exercicio;

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();

      // An aggregate always returns one row; with no matching entries the sum is SQL NULL and
      // getDouble yields 0, so the later additions are unaffected.
      double vl_processado = qry.getDouble(1);

      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setIndeterminate(true);
      }
      qry.getStatement().close();

      // Abertura creditada em 892210000

      sql = "select d.*\n" +
              "from CONTABIL_DIARIO D\n" +
              "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
              "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
              "where D.TIPO = 'ABE'\n" +
              "and D.MES = 1 and pc.ID_PLANO = '892210000'\n" +
              "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
              "and D.ID_EXERCICIO = " + id_exercicio;

      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      // cancelado is checked only between rows, so a cancel request stops the pass after the
      // current entry and skips the remaining passes' rows as well.
      while (qry.next() && cancelado == false) {
        comum.Contabilizacao2014.LanctoEscriturar lancto
                = new comum.Contabilizacao2014.LanctoEscriturar();

        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        // All generated entries are dated on the first of February of the exercise, while the
        // source entries are month 1.
        lancto.data = "01/02/"+id_exercicio;

        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // Every row credited in 892210000 gets the whole 532% total added to its own value. With
        // two such rows the total is counted twice, so the amount posted depends on how many rows
        // this query returns.
        lancto.valor = qry.getDouble("VALOR")+vl_processado;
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
          // Each row is posted independently: a failure is logged, sets erros and moves on to the
          // next row, so the remaining entries of the opening still get processed.
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, ('1'), id_exercicio, id_orgao,Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            // ID_PLANO comes from the d.* result; if that column is absent from CONTABIL_DIARIO,
            // building the message itself throws and escapes the catch.
            addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();

      // Abertura creditada em 892110000

      sql = "select d.*\n" +
              "from CONTABIL_DIARIO D\n" +
              "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
              "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
              "where D.MES = 1 and D.TIPO = 'ABE'\n" +
              "and pc.ID_PLANO = '892110000'\n" +
              "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
              "and D.ID_EXERCICIO = " + id_exercicio;

      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && cancelado == false) {
        comum.Contabilizacao2014.LanctoEscriturar lancto
                = new comum.Contabilizacao2014.LanctoEscriturar();

        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/"+id_exercicio;

        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // The amount already debited in 53% accounts for the same application is subtracted, so
        // the entry posts only the part of the 892110000 credit not yet covered. With VALOR 1000
        // and a sum of 400, the entry is 600.
        double valor = getSomaDiario(transacao, qry.getString("ID_APLICACAO"));
        lancto.valor = qry.getDouble("VALOR")-valor;
        // Unlike the first pass, the exercise comes from the parameter, not from the row.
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
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, ('2'), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();

      // Abertura debitada em 531%
      sql = "select d.*\n" +
          "from CONTABIL_DIARIO D\n" +
          "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
          "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
          "where D.MES = 1 and D.TIPO = 'ABE'\n" +
          "and pd.ID_PLANO like '531%'\n" +
          "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
          "and D.ID_EXERCICIO = " + id_exercicio;

      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && cancelado == false) {
        comum.Contabilizacao2014.LanctoEscriturar lancto
            = new comum.Contabilizacao2014.LanctoEscriturar();

        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/"+id_exercicio;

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
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, ('3'), id_exercicio, id_orgao,Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
      throw new RuntimeException(e);
    } 
  } 
  
  /**
   * Sums the opening (month 1, 'ABE') entries debited in any 53% account for one application. The
   * organ comes from Global.Orgao and the exercise from the field, not from the arguments of the
   * caller. Returns 0 when nothing matches.
   */
  private double getSomaDiario(EddyConnection transacao, String id_aplicacao) {
    String sql = "select sum(d.VALOR)\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.MES = 1 and D.TIPO = 'ABE'\n" +
                    "and pd.ID_PLANO like '53%'\n" +
                    "and d.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and D.ID_EXERCICIO = " + id_exercicio;
      try {
        double valor = 0;
            
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        valor = qry.getDouble(1);

        return valor;

      } catch (Exception exception) {
        throw new RuntimeException(exception);
      } 
    } 

  /**
   * Returns ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA and ID_FORNECEDOR of the original commitment
   * (NUMERO = 0). For a past year it looks first for a carried-over commitment ('EMR') and falls
   * back to 'EMO'; for the current year it uses only 'EMO'. When nothing is found the array stays
   * all zeros, so callers cannot tell a missing commitment from a zero id.
   */
  private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
    String where_sql = "";
    try {
      // Selecionando o registro do empenho
      String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"
                   + "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);

      // RESTOS A PAGAR
      if (ano < Global.exercicio) {
        where_sql = "\n and TIPO_DESPESA = 'EMR'";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
        // The probe query only decides the filter; the row is read again by the second query
        // below.
        if (!qry.next()) {
          // Não encontrado como resto: procura como empenho orçamentário
          where_sql = "\n and TIPO_DESPESA = 'EMO'";
        }
      }
      // DESPESA ORÇAMENTÁRIA
      else {
        where_sql = "\n and TIPO_DESPESA = 'EMO'";
      }

      int[] out = new int[4];

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);

      if (qry.next()) {

        out[0] = qry.getInt(1);
        out[1] = qry.getInt(2);
        out[2] = qry.getInt(3);
        out[3] = qry.getInt(4);

      } else {
        System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
      }

      return out;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  } 

  /**
   * Returns the resource and application of the expense slip linked to the commitment. Both
   * entries are null when no commitment matches.
   */
  private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
    String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n"
                 + "FROM CONTABIL_EMPENHO e\n"
                 + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                 + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                 + "AND e.ID_EXERCICIO = " + ano + "\n"
                 + "AND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n"
                 + "AND e.NUMERO = 0\n"
                 + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao);

    try {
      String[] out = new String[2];

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      if (qry.next()) {
        out[0] = qry.getString(1);
        out[1] = qry.getString(2);

      }

      return out;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  } 

  /**
   * Maps a bank account to the level 6 plan account with the same ID_PLANO in the given exercise,
   * so an account registered in another year resolves to this year's plan entry. Throws when
   * either lookup finds nothing.
   */
  private int getId_ContaBancaria(EddyConnection transacao, int id_conta, String id_orgao, int id_exercicio) {
    try {
      String sql = "select c.ID_REGPLANO, p.ID_PLANO \n"
                 + "from CONTABIL_CONTA_PLANO c \n"
                 + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n"
                 + "where c.ID_CONTA = " + id_conta + "\n"
                 + "and c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                 + "and c.ID_EXERCICIO = " + id_exercicio;

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (!qry.next()) {
        throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      }
      
      sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
            "from CONTABIL_PLANO_CONTA p \n" +
            "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + id_exercicio;

      qry = transacao.createEddyStatement().executeQuery(sql);
      if (!qry.next()) {
        throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      }
      
      int id_regplano = qry.getInt(1);

      return id_regplano;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  } 
  
  /**
   * Same mapping for expense accounts: from an id_regdespesa of any year to the level 6 expense
   * with the same ID_DESPESA in the exercise held by the field.
   */
  private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
    try {
      String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"+
                   "from CONTABIL_DESPESA d\n"+
                   "where d.ID_REGDESPESA = " + id_regdespesa;

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if (!qry.next()) {
        throw new RuntimeException("Conta de despesa não existe. Conta: " + id_regdespesa);
      }
      
      sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
            "from CONTABIL_DESPESA d \n" +
            "where d.NIVEL = 6 and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;

      qry = transacao.createEddyStatement().executeQuery(sql);
      if (!qry.next()) {
        throw new RuntimeException("Conta despesa não existe. Conta: " + id_regdespesa);
      }
      
      int id_regplano = qry.getInt(1);

      return id_regplano;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  } 
  
  private ProgressoInterface progressoInterface;
}
