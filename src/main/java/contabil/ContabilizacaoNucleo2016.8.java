package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;

import java.awt.HeadlessException;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

  private int id_exercicio;
  private String id_orgao;
  private boolean exibirErro;
  private boolean cancelado;
  private boolean silencioso;
  private boolean erros;
  private ProgressoInterface progressoInterface;

  /**
   * Returns true only when at least one stored SYRIRIA trial-balance file exists for the month and
   * the run is not silent; in silent mode an existing file returns false, so callers are not
   * blocked. The alert is skipped when no display is available. Any SQL failure is rethrown
   * unchecked.
   */
  private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
    try {
      String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where"
        + " MES_REFERENCIA = " + mes
        + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
        + " and ID_EXERCICIO = " + id_exercicio
        + " and ARMAZENADO = 'S'"
        + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL',"
        + " 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL',"
        + " 'SYRIRIA - CONTA CORRENTE CONJ')";
      ResultSet rs = c.createEddyStatement().executeQuery(sql);
      rs.next();
      try {
        // count(1) always yields exactly one row, so next() is called once without checking its
        // result.
        if (rs.getInt(1) == 0) {
          return false;
        }
        if (silencioso) {
          return false;
        }
        try {
          Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
        } catch (HeadlessException e) {
        }
        return true;
      } finally {
        rs.getStatement().close();
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Posts each additional-credit row matching the caller-supplied filter as a CRE event. The
   * filter text is appended after WHERE unchanged and must use the aliases A, E and FH. A failing
   * row marks erros and is logged only when exibirErro is set, and the loop goes on. Setting
   * cancelado stops the loop before the next row.
   */
  private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " where " + where;
    try {
      String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED,"
      + " A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
      + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI"
      + " AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND"
      + " A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
      + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON"
      + " FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
      + where;

      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet rs = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        // The progress maximum is the row count of the same result set, so each processed row
        // advances the bar by one.
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
      }
      while (rs.next()) {
        if (cancelado) {
          break;
        }
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
        lancto.id_exercicio = id_exercicio;
        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_ficha = rs.getInt("ID_FICHA");
        lancto.id_lancto = rs.getInt("ID_CREDITO");
        lancto.id_orgao = id_orgao;

        lancto.tipo_evento = "CRE";
        lancto.evento = lancto.tipo_evento;
        lancto.valor = rs.getDouble("VALOR");
        lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
        lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");

        // o recurso é formado pelos dois primeiros dígitos da aplicação
        lancto.id_aplicacao = rs.getString("ID_RECURSO");
        // Only the first two characters of the aplicação are kept and padded with six zeros, e.g.
        // "01234567" becomes "01000000". A null ID_RECURSO from the join, or a value shorter than
        // two characters, throws here and the outer catch turns it into a RuntimeException that
        // ends the whole run.
        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

        lancto.id_credito_id = lancto.id_lancto;

        if (rs.getDouble("VALOR") == -2523960) {
          System.out.println("");
        }
        try {
          Contabilizacao2016.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
        }
        catch (Exception e) {
          if (exibirErro) {
            e.printStackTrace();
            addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }
        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The query here consists only of the WHERE clause, and each row just creates an unused posting
   * object, so nothing is posted.
   */
  private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " where " + where;
    try {
      String sql = "" + where;

      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet rs = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
      }
      while (rs.next()) {
        if (cancelado) {
          break;
        }
        new Contabilizacao2016.LanctoEscriturar();
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Same selection as the CRE routine, but the sign of the value picks the event: a negative value
   * is posted as QDD, zero or a positive value as QDA. Unlike CRE there is no line break before
   * the appended filter, which relies on the leading space added to where.
   */
  private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " where " + where;
    try {
      String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA,"
        + " A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
        + "FROM CONTABIL_CREDITO A\n"
        + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI"
        + " AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND"
        + " A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON"
        + " FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
        + where;

      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet rs = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
      }
      while (rs.next()) {
        if (cancelado) {
          break;
        }
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
        lancto.id_exercicio = id_exercicio;
        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_ficha = rs.getInt("ID_FICHA");
        lancto.id_lancto = rs.getInt("ID_CREDITO");
        lancto.id_orgao = id_orgao;

        lancto.valor = rs.getDouble("VALOR");
        if (lancto.valor < 0) {
          lancto.tipo_evento = "QDD";
          lancto.evento = lancto.tipo_evento;
        }
        else {
          lancto.tipo_evento = "QDA";
          lancto.evento = lancto.tipo_evento;
        }
        lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
        lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");

        // o recurso é formado pelos dois primeiros dígitos da aplicação
        lancto.id_aplicacao = rs.getString("ID_RECURSO");
        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

        lancto.id_credito_id = lancto.id_lancto;

        try {
          Contabilizacao2016.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
        }
        catch (Exception e) {
          if (exibirErro) {
            e.printStackTrace();
            addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }
        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts financial-transfer forecasts with a nonzero value. On the initial run only espécie 'I'
   * is loaded, for the whole exercício; otherwise only espécies 'A' and 'R' of the given month are
   * loaded. The where_ built above is replaced entirely on the initial branch.
   */
  private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
    String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
      + " AND P.ID_EXERCICIO = " + id_exercicio;
    try {
      String sql;
      if (!inicial) {
        where_ += " and p.ESPECIE in ('A','R') and P.MES = " + mes;
        sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
          + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA"
          + " from CONTABIL_PREVISAO_TRANSFERE P\n"
          + where_;
      }
      else {
        where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) 
          + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
        sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"
          + "p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
          + where_;
      }
      System.out.println(sql);
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet rs = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
      }
      while (rs.next()) {
        if (cancelado) {
          break;
        }
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        // A null ESPECIE is treated as 'I' here, but the code further down still calls
        // rs.getString(1).trim() and charAt(0) on the same column, so only this line tolerates
        // null.
        char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
        lancto.valor = rs.getDouble(2);

        if (inicial) {
          lancto.data = "01/01/" + id_exercicio;
        }
        else {
          // The month is concatenated without zero padding, so March gives "01/3/2016"; the FIX
          // routine pads with "00" only on its inicial branch.
          lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
        }
        // MES_REFERENCIA of 0, which is also what getInt returns for SQL null, falls back to MES
        // when building the forecast date.
        if (rs.getInt("MES_REFERENCIA") == 0) {
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
        }
        else {
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
        }

        // Only these five TIPO_TRANSFERE and espécie pairs are renamed; any other combination
        // passes TIPO_TRANSFERE through unchanged as the event. The column must not be null, since
        // equals is called on it.
        if (rs.getString(4).equals("PTC") && tipo == 'A') {
          lancto.tipo_evento = "PCA";
          lancto.evento = lancto.tipo_evento;
        }
        else if (rs.getString(4).equals("PCE") && tipo == 'R') {
          lancto.tipo_evento = "PCE";
          lancto.evento = lancto.tipo_evento;
        }
        else if (rs.getString(4).equals("PTR") && tipo == 'A') {
          lancto.tipo_evento = "PRA";
          lancto.evento = lancto.tipo_evento;
        }
        else if (rs.getString(4).equals("PTE") && tipo == 'R') {
          lancto.tipo_evento = "PRE";
          lancto.evento = lancto.tipo_evento;
        }
        else if (rs.getString(4).equals("PRE") && tipo == 'A') {
          lancto.tipo_evento = "PRA";
          lancto.evento = lancto.tipo_evento;
        }
        else {
          lancto.tipo_evento = rs.getString(4);
          lancto.evento = rs.getString(4);
        }

        lancto.id_lancto = rs.getInt(5);
        lancto.id_aplicacao = rs.getString(7);
        lancto.previsao_especie = rs.getString(1).trim();
        try {
          Contabilizacao2016.processarTransferencia2013(transacao, lancto, tipo, 0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
          // Progress advances only after a successful posting, so failed rows leave the bar short
          // of its maximum.
          if (progressoInterface != null) {
            setProgress(progressoInterface.getValue() + 1);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          if (exibirErro) {
            addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }
      }
      // The statement is closed only on normal completion; an exception skips this line.
      rs.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts expense-fixing forecasts. On the initial run only espécie 'I' is loaded, dated 1
   * January; otherwise espécies 'A' and 'E' of the month are loaded with the row's own DATA. The
   * stored exercício comes from the ficha, not from the parameter.
   */
  private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
    String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
      + " AND P.ID_EXERCICIO = " + id_exercicio;
    try {
      String sql;
      if (!inicial) {
        where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
        sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
          + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
          + "CONTABIL_PREVISAO_DESPESA P\n"
          + "\n"
          + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
          + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
          + where_;
      }
      else {
        where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
          + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
        sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
          + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
          + "CONTABIL_PREVISAO_DESPESA P\n"
          + "\n"
          + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
          + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
          + where_;
      }
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      while (qry.next()) {
        if (cancelado) {
          break;
        }
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        char tipo = qry.getString(1).charAt(0);
        lancto.valor = qry.getDouble(2);
        Date dt = qry.getDate("DATA");
        if (inicial) {
          lancto.data = "01/01/" + id_exercicio;
        }
        else {
          lancto.data = Util.parseSqlToBrDate(dt);
        }
        if (inicial) {
          // On the initial load the forecast date is the first day of MES with a two-digit month,
          // while the posting date is always 1 January of the exercício.
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
        }
        else {
          lancto.dt_previsao = qry.getDate("DATA");
        }

        // Espécie 'I' (initial budget) is posted as FOD; every other espécie selected ('A' or 'E')
        // is posted as PAD.
        lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
        lancto.evento = lancto.tipo_evento;

        lancto.id_lancto = qry.getInt(5);
        lancto.id_aplicacao = qry.getString(7);
        lancto.id_ficha = qry.getInt(6);
        // The exercício comes from the ficha join. Because the join is a LEFT JOIN, a forecast row
        // with no matching ficha gives 0 here and a null aplicação.
        lancto.id_exercicio_ficha = qry.getInt(9);
        lancto.id_exercicio = qry.getInt(9);
        lancto.previsao_especie = qry.getString(1).trim();
        try {
          Contabilizacao2016.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
          if (progressoInterface != null) {
            setProgress(progressoInterface.getValue() + 1);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          if (exibirErro) {
            addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }
      }
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
