package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

  public static interface ProgressoInterface {

    public void setMaximum(int length);
    public int getValue();
    public void setIndeterminate(boolean m);
    public void addLogItem(String s1, String message, TipoItemLog tipoItemLog);
    public void addLogItem(Object s, String s1, String s2, TipoItemLog tipoItemLog);
    public void setAndamento(String status);
    public void showIfHided();
    public void dispose();
    public void setProgress(int value);
  }

  private int id_exercicio;
  private String id_orgao;
  private boolean exibirErro;
  private boolean cancelado;
  private boolean silencioso;
  private boolean erros;
  private ProgressoInterface progressoInterface;
  private String id_recurso;
  private StringBuilder retornoAgendador;

  public ContabilizacaoNucleo2015(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
    super();
    this.id_exercicio = id_exercicio;
    this.id_orgao = id_orgao;
    this.exibirErro = exibirErro;
    this.cancelado = cancelado;
    this.silencioso = silencioso;
    this.progressoInterface = progressoInterface;
  }

  /**
   * Logging and progress helpers do nothing when no progress interface was supplied, so the class
   * can run silently.
   */
  private void addLogItem(String s1, String message,
                          TipoItemLog tipoItemLog) {
    if (progressoInterface != null) {
      progressoInterface.addLogItem(s1, message, tipoItemLog);
    }
  }

  private void setProgress(int progresso) {
    if (progressoInterface != null) {
      progressoInterface.setProgress(progresso);
    }
  }

  /**
   * Scheduler text is only appended while a progress interface exists, whereas setStatus appends
   * it regardless.
   */
  private void addLogItem(Object item, String descricao, String id,
                          TipoItemLog tipoItemLog) {
    if (progressoInterface != null) {
      if (retornoAgendador != null) {
        retornoAgendador.append("\n<br>");
        retornoAgendador.append(descricao);
        retornoAgendador.append(" - ");
        retornoAgendador.append(id);
      }
      progressoInterface.addLogItem(item, descricao, id, tipoItemLog);
    }
  }

  private void setStatus(String status) {
    if (retornoAgendador != null) {
      retornoAgendador.append("\n<br>");
      retornoAgendador.append(status);
    }
    if (progressoInterface != null) {
      progressoInterface.setAndamento(status);
    }
  }

  private void showIfHided() {
    if (progressoInterface != null) {
      progressoInterface.showIfHided();
    }
  }

  private void dispose() {
    if (progressoInterface != null) {
      progressoInterface.dispose();
    }
  }

  private void recontabilizarABE(EddyConnection transacao,
                                 String where, String id_orgao, int id_exercicio) {
    try {
      // Opening balances live in month 0 of the razao; removing them and the ABE diary entries
      // first makes rerunning this method replace rather than duplicate the opening entries.
      String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " +
          Util.quotarStr(id_orgao);

      EddyStatement stmt = transacao.createEddyStatement();

      stmt.executeUpdate(sql);

      sql = "DELETE FROM CONTABIL_DIARIO \n" +
          "WHERE TIPO = 'ABE' \n" +
          "AND ID_EXERCICIO = "+id_exercicio+"\n"+
          "AND ID_ORGAO = "+Util.quotarStr(id_orgao);

      stmt.executeUpdate(sql);

      stmt.close();

      String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio+"\n" +
          "AND A.ID_ORGAO = "+Util.quotarStr(id_orgao);

      sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
          "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
          "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
          "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n" +
          "FROM CONTABIL_ABERTURA A \n"+
          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
          "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " +

          where_;

      Contabilizacao2015.LanctoEscriturar lancto;
      // The statement is created with the flag set so the record count can be read before
      // iterating the same result set.
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // The cancel flag is checked once per row; rows already posted before cancellation remain in
      // the transaction.
      while (qry.next() && !cancelado) {

        lancto = new Contabilizacao2015.LanctoEscriturar();
        lancto.tipo_evento = "ABE";
        lancto.evento = "ABE";
        lancto.data = "01/01/"+id_exercicio;
        lancto.dt_previsao = qry.getDate("DATA_PAGTO");
        lancto.id_regplano = qry.getInt("ID_REGPLANO");
        lancto.id_lancto = qry.getInt("ID_ABERTURA");
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_exercicio = id_exercicio;
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_despesa = qry.getString("ID_DESPESA");
        lancto.historico = " ";


        // Branch order sets precedence: a row with a conta never reaches the ficha, receita or
        // convenio branches, so only the first matching source fills recurso and aplicacao.
        if (qry.getInt("ID_CONTA") > 0) {
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.id_orgao_conta = id_orgao;
          // Recurso keeps the first two characters of the account's recurso and pads with four
          // zeros, so "012345" gives "010000"; a null or shorter-than-two RECURSO_CONTA throws and
          // aborts the whole run through the outer catch.
          lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
        }
        else if (qry.getInt("ID_FICHA") > 0) {

          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          // The row's own ID_APLICACAO wins over the ficha's aplicacao; recurso and aplicacao are
          // both derived from the same chosen value so they stay consistent.
          lancto.id_recurso = qry.getString("ID_APLICACAO")!=null?qry.getString(
              "ID_APLICACAO").substring(0, 2) + "0000":qry.getString(
              "APLICACAO_FICHA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString(
              "ID_APLICACAO")!=null? qry.getString("ID_APLICACAO"):qry.getString(
              "APLICACAO_FICHA");


        }
        else if (qry.getString("ID_RECEITA") != null) {
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }
        else if (qry.getString("ID_CONVENIO") != null) {
          lancto.id_convenio = qry.getString("ID_CONVENIO");
        }

        else {
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }

        // An empenho overrides ficha, exercicio da ficha, fornecedor, recurso and aplicacao set
        // above, so this block must stay after the source branches.
        if (qry.getInt("ID_EMPENHO") > 0) {
          String tipo_empenho = "EMO";

          int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_regempenho = out[0];
          lancto.id_exercicio_ficha = out[1];
          lancto.id_ficha = out[2];
          lancto.id_fornecedor = out[3];
          String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_recurso = rec[0];
          lancto.id_aplicacao = rec[1];
          // For empenhos of 2003 or earlier with no aplicacao under EMO, a second lookup under EMR
          // replaces both recurso and aplicacao, even if the EMR lookup also returns null.
          if (lancto.id_aplicacao ==null && qry.getInt("ANO") <= 2003 ){
            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
            lancto.id_recurso = rec[0];
            lancto.id_aplicacao = rec[1];
          }
        }

        try {
          Contabilizacao2015.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
          // Only these two plan accounts trigger the restos transfer, and only when the ficha
          // belongs to the year before the global exercicio; ID_PLANO comes from an inner join, so
          // it is expected non-null.
          if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {
            int ano_anterior = Global.exercicio - 1;
            if (ano_anterior == lancto.id_exercicio_ficha) {
              Contabilizacao2015.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
            }
          }
        }
        catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura", e.getMessage(), "Conta contabil: " +qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }
        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }

      qry.getStatement().close();

    }
    catch (Exception x) {
      throw new RuntimeException(x);
    }

  }

  /**
   * Posts each opening row again as a VAR event dated 31/12 in month 13 against plan account
   * 631200000, without deleting earlier entries first, so repeated runs add further postings.
   */
  private void recontabilizarAcerto(EddyConnection transacao,
                                    String where, String id_orgao, int id_exercicio) {
    try {
      String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio+"\n" +
          "AND A.ID_ORGAO = "+Util.quotarStr(id_orgao);

      String sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
          "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
          "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
          "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n" +
          "FROM CONTABIL_ABERTURA A \n"+
          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
          "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " +

          where_;

      // The count below comes from a separate new statement rather than the one that produced this
      // result set.
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      Contabilizacao2015.LanctoEscriturar lancto;
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(transacao.createEddyStatement().getQuantidadeRegistros(qry));
      }

      while (qry.next() && !cancelado) {

        lancto = new Contabilizacao2015.LanctoEscriturar();
        lancto.tipo_evento = "VAR";
        lancto.evento = "ABE";
        lancto.data = "31/12/"+id_exercicio;
        lancto.mes = 13;
        // The plan account id is looked up for every row using the global exercicio, not the
        // id_exercicio parameter.
        lancto.id_regplano = Funcao.getIdPlanoConta(transacao,"631200000",Global.exercicio);
        lancto.id_lancto = qry.getInt("ID_ABERTURA");
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_exercicio = id_exercicio;
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_despesa = qry.getString("ID_DESPESA");
        lancto.historico = " ";


        if (qry.getInt("ID_CONTA") > 0) {
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.id_orgao_conta = id_orgao;
          lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
        }
        else if (qry.getInt("ID_FICHA") > 0) {

          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          // Unlike the ABE pass, the row's own ID_APLICACAO is ignored here and only the ficha's
          // aplicacao is used; a null APLICACAO_FICHA throws.
          lancto.id_recurso = qry.getString(
              "APLICACAO_FICHA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
        }
        else if (qry.getString("ID_RECEITA") != null) {
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }
        else if (qry.getString("ID_CONVENIO") != null) {
          lancto.id_convenio = qry.getString("ID_CONVENIO");
        }

        else {
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }

        if (qry.getInt("ID_EMPENHO") > 0) {
          String tipo_empenho = "EMO";

          int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_regempenho = out[0];
          lancto.id_exercicio_ficha = out[1];
          lancto.id_ficha = out[2];
          lancto.id_fornecedor = out[3];
          String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_recurso = rec[0];
          lancto.id_aplicacao = rec[1];
          if (lancto.id_aplicacao ==null && qry.getInt("ANO") <= 2003 ){
            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
            lancto.id_recurso = rec[0];
            lancto.id_aplicacao = rec[1];
          }
        }

        try {
          Contabilizacao2015.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
        }
        catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura", e.getMessage(), "Conta contabil: " +qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }
        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }


      qry.getStatement().close();

    }
    catch (Exception x) {
      throw new RuntimeException(x);
    }
  }

}
