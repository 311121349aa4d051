/*
 * Rebuilds the journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) entries of one organ and
 * exercise, for one month, for the closing months, or for the whole year. recontabilizar first
 * deletes the entries in scope. It then runs a fixed sequence of private stages. Each stage
 * queries its source rows, fills one Contabilizacao2015.LanctoEscriturar per row and passes it to
 * a Contabilizacao2015 posting routine on the same transaction. The stages share the cancelado
 * flag, the erros flag and the progress and log sink. A failure on one row sets erros and the loop
 * goes on, while a failure outside the per-row try ends the run. Unless the run is silent, it ends
 * with a commit or a rollback chosen by erros and cancelado.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import comum.Funcao;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.awt.HeadlessException;
import componente.Parceiro;
import componente.Acesso;
import comum.EspecieRotina;
import comum.OperacaoRotina;

/**
 * The public members are recontabilizar, primeiroDiaUtil, deletePrevisaoReceita and the scheduler
 * accessors. Every recontabilizarXXX stage is private and is called from recontabilizar, which
 * builds the where fragments and sets the order in which the stages run.
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {
    /**
     * Sink for the progress bar, the status text and the log lines. Every call site in this class
     * checks progressoInterface for null first, so a run with no sink still posts every entry and
     * only loses its progress, status and log output.
     */
    public interface ProgressoInterface {
        /**
         * Receives the row count of the current stage's query. Stages call setProgress(0) first
         * and then add one per processed row, reading the current value back through getValue.
         */
        void setMaximum(int value);
        int getValue();
        /**
         * Turned on while the deletes run and during the closing stages, which set no row count.
         */
        void setIndeterminate(boolean value);
        /**
         * Called by the three-argument private helper, which does not copy the text into
         * retornoAgendador.
         */
        void addLogItem(String msg, String subMsg, TipoItemLog tipo);
        /**
         * Called by the four-argument private helper, which also appends the description and id to
         * retornoAgendador when a report buffer is attached.
         */
        void addLogItem(Object origem, String msg, String subMsg, TipoItemLog tipo);
        /**
         * Receives each stage name from setStatus, which also appends that name to the scheduler
         * report.
         */
        void setAndamento(String value);
        /**
         * Called before the final commit and before an error dialog is shown, so the user can see
         * the log. dispose is called only at the end of silent runs.
         */
        void showIfHided();
        void dispose();
        void setProgress(int value);
    }

  /**
   * Exercise year used in every query filter and in the literal dates, such as "01/01/" +
   * id_exercicio for opening entries and "31/12/" + id_exercicio for closing entries.
   */
  private int id_exercicio;
  /**
   * Organ code quoted into the filters with Util.quotarStr. Several helpers (getSomaDiario,
   * getProcessado, getCancelado, getFornecedor and others) filter by Global.Orgao.id instead of
   * this field.
   */
  private String id_orgao;


	/**
	 * Atributo exibirErro.
	 */
	private boolean exibirErro;
    /**
     * Set only by the constructor. Every row loop checks it, so a value of true makes each stage
     * stop before its first row and also blocks the final commit.
     */
    private boolean cancelado;
  /**
   * Scheduler mode. No confirmation prompt is shown, recontabilizar neither commits nor rolls
   * back, messages go to retornoAgendador and dispose runs at the end. Silent paths append to
   * retornoAgendador directly, so setRetornoAgendador must be called first.
   */
  private boolean silencioso;
    /**
     * Reset to false when recontabilizar starts a run. Any failed row sets it to true. It decides
     * between commit and rollback and gives the boolean result of recontabilizar.
     */
    private boolean erros;
	/**
	 * Atributo progressoInterface.
	 */
	private ProgressoInterface progressoInterface;
  private String id_recurso;
  /**
   * Text report for scheduled runs. Each entry starts with "\n<br>". A null value means no report
   * is written; the log and status helpers check for this, but the silent paths in recontabilizar
   * do not.
   */
  private StringBuilder retornoAgendador;

  /**
   * Captures the run options once. exibirErro only decides whether row failures are logged, and
   * most stages set erros for a failed row either way. None of these fields is reassigned later.
   */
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
   * Forwards to the sink only. Unlike the four-argument helper below, it never writes to
   * retornoAgendador, so in a scheduled run the messages it carries do not reach the report.
   */
  private void addLogItem(String item, String message,
                          TipoItemLog tipoItemLog) {
    if (progressoInterface != null) {
      progressoInterface.addLogItem(item, message, tipoItemLog);
    }
  }

  /**
   * Sets an absolute progress value. Callers add one to progressoInterface.getValue(), so without
   * a sink they skip the increment altogether.
   */
  private void setProgress(int progresso) {
    if (progressoInterface != null) {
      progressoInterface.setProgress(progresso);
    }
  }

  /**
   * Four-argument log helper used for most row failures. The report line is built as "descricao -
   * id".
   */
  private void addLogItem(Object item, String descricao, String id,
                          TipoItemLog tipoItemLog) {
    if (progressoInterface != null) {
      // The report append sits inside the sink check, so a run with a report buffer but no sink
      // gets no per-row lines in retornoAgendador.
      if (retornoAgendador != null) {
        retornoAgendador.append("\n<br>");
        retornoAgendador.append(descricao);
        retornoAgendador.append(" - ");
        retornoAgendador.append(id);
      }
      progressoInterface.addLogItem(item, descricao, id, tipoItemLog);
    }
  }

  /**
   * Writes the status to the report whether or not a sink exists, then to the sink when there is
   * one.
   */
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

  /**
   * Called from the finally block of recontabilizar for silent runs only.
   */
  private void dispose() {
    if (progressoInterface != null) {
      progressoInterface.dispose();
    }
  }

  /**
   * Rebuilds the opening (ABE) entries of the exercise from CONTABIL_ABERTURA. Each row becomes
   * one entry dated 1 January. Its bank account, expense ficha, revenue, agreement or empenho
   * decides the resource and application it is posted under.
   */
  private void recontabilizarABE(EddyConnection transacao,
                                 String where, String id_orgao, int id_exercicio) {
    try {
      // Ledger rows with MES = 0 and every ABE journal line of this organ and exercise are removed
      // before reposting, so a rerun rebuilds the opening balances instead of adding to them.
      String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " +
          Util.quotarStr(id_orgao);

      // Both deletes share one statement, which is closed before the select opens its own.
      EddyStatement stmt = transacao.createEddyStatement();

      stmt.executeUpdate(sql);

      sql = "DELETE FROM CONTABIL_DIARIO \n" +
          "WHERE TIPO = 'ABE' \n" +
          "AND ID_EXERCICIO = "+id_exercicio+"\n"+
          "AND ID_ORGAO = "+Util.quotarStr(id_orgao);

      stmt.executeUpdate(sql);

      stmt.close();

      // Selects every opening row of the organ and exercise, whatever the month being recounted.
      String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio+"\n" +
          "AND A.ID_ORGAO = "+Util.quotarStr(id_orgao);

      // P supplies ID_PLANO for the restos check and for the error text. C supplies the bank
      // account's resource. F supplies the ficha's application when the row has none; the F join
      // also matches ID_EXERCICIO_FICHA, so a ficha of an earlier exercise is found.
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
      // Rows are counted on the same statement that ran the query, to size the progress bar before
      // the loop starts.
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // The loop ends after the last row or as soon as cancelado is true; any row not yet read is
      // left unposted.
      while (qry.next() && !cancelado) {

        lancto = new Contabilizacao2015.LanctoEscriturar();
        // ABE is both the event type and the event code. The date is fixed at 1 January of the
        // exercise, written day/month/year like the "31/12/" dates elsewhere in this class.
        lancto.tipo_evento = "ABE";
        lancto.evento = "ABE";
        lancto.data = "01/01/"+id_exercicio;
        // The opening row's payment date becomes the forecast date and may be null.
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


        // The first matching source wins: bank account, then expense ficha, then revenue, then
        // agreement, and otherwise the row's own resource and application. A row with both
        // ID_CONTA and ID_FICHA is therefore treated as an account row.
        if (qry.getInt("ID_CONTA") > 0) {
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.id_orgao_conta = id_orgao;
          // Example: RECURSO_CONTA "0211000" gives id_recurso "020000" (the first two characters
          // plus four zeros) and id_aplicacao "0211000". A null RECURSO_CONTA throws here, and the
          // outer catch turns that into a RuntimeException that ends the stage.
          lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
        }
        else if (qry.getInt("ID_FICHA") > 0) {

          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          // The row's own ID_APLICACAO is preferred over the ficha's. With ID_APLICACAO null and
          // APLICACAO_FICHA "0311000", the result is id_recurso "030000" and id_aplicacao
          // "0311000".
          lancto.id_recurso = qry.getString("ID_APLICACAO")!=null?qry.getString(
              "ID_APLICACAO").substring(0, 2) + "0000":qry.getString(
              "APLICACAO_FICHA").substring(0, 2) + "0000";
          lancto.id_aplicacao = qry.getString(
              "ID_APLICACAO")!=null? qry.getString("ID_APLICACAO"):qry.getString(
              "APLICACAO_FICHA");


        }
        else if (qry.getString("ID_RECEITA") != null) {
          // Revenue rows keep the resource and application stored on the opening row itself.
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }
        else if (qry.getString("ID_CONVENIO") != null) {
          // Agreement rows set only id_convenio; id_recurso and id_aplicacao stay unset.
          lancto.id_convenio = qry.getString("ID_CONVENIO");
        }

        else {
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }

        // An empenho reference overrides what the branches above set. The ficha, ficha exercise
        // and supplier come from the empenho row with numero 0 found by getId_regempenho, and the
        // resource pair comes from that empenho's ficha. If the empenho is not found, those ids
        // become 0 and the resource pair becomes null.
        if (qry.getInt("ID_EMPENHO") > 0) {
          String tipo_empenho = "EMO";

          // getId_regempenho picks its own type filter from ANO: years before Global.exercicio try
          // EMR first and then EMO.
          int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_regempenho = out[0];
          lancto.id_exercicio_ficha = out[1];
          lancto.id_ficha = out[2];
          lancto.id_fornecedor = out[3];
          String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_recurso = rec[0];
          lancto.id_aplicacao = rec[1];
          // For empenhos of 2003 or earlier whose EMO lookup found no application, the lookup is
          // repeated with EMR. Example: ANO 2002 with a null application takes both values from
          // the EMR ficha, even if those are null too.
          if (lancto.id_aplicacao ==null && qry.getInt("ANO") <= 2003 ){
            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
            lancto.id_recurso = rec[0];
            lancto.id_aplicacao = rec[1];
          }
        }

        try {
          // Each row is posted inside its own try, so a bad row only sets erros. The last argument
          // is the value of Global.gAcesso.getSgbd(), passed on to every posting routine in this
          // class.
          Contabilizacao2015.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
          // Rows on plans 532700000 or 531700000 whose ficha exercise is the year before
          // Global.exercicio also get a restos transfer. Example: Global.exercicio 2015 with
          // id_exercicio_ficha 2014 triggers it, 2013 does not. This call uses Global.exercicio
          // and Global.Orgao.id instead of the method parameters.
          if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {
            int ano_anterior = Global.exercicio - 1;
            if (ano_anterior == lancto.id_exercicio_ficha) {
              Contabilizacao2015.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
            }
          }
        }
        catch (Exception e) {
          // A failure is logged only when exibirErro is set, but erros is always set, which later
          // turns the commit into a rollback and makes recontabilizar return false.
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

      // Closing through the result set's statement releases the query statement.
      qry.getStatement().close();

    }
    catch (Exception x) {
      // A failure outside the per-row try (the query, a row read or a lookup) ends the stage;
      // recontabilizar's catch then ends the run and returns false.
      throw new RuntimeException(x);
    }

  }

  /**
   * Posts the year-end adjustment for month 13. Each opening row of CONTABIL_ABERTURA is posted
   * again, dated 31 December, against the ledger plan 631200000. Unlike the opening stage, this
   * stage deletes nothing itself; recontabilizar has already removed months 13 and up.
   */
  private void recontabilizarAcerto(EddyConnection transacao,
                                    String where, String id_orgao, int id_exercicio) {
    try {
      String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio+"\n" +
          "AND A.ID_ORGAO = "+Util.quotarStr(id_orgao);

      // Reads the same CONTABIL_ABERTURA rows as recontabilizarABE, without the payment date
      // column.
      String sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
          "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
          "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
          "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n" +
          "FROM CONTABIL_ABERTURA A \n"+
          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
          "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " +

          where_;

      // The rows are counted on a second, fresh statement; the query's own statement is closed at
      // the end through qry.getStatement().
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      Contabilizacao2015.LanctoEscriturar lancto;
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(transacao.createEddyStatement().getQuantidadeRegistros(qry));
      }

      while (qry.next() && !cancelado) {

        lancto = new Contabilizacao2015.LanctoEscriturar();
        // Each row is posted with event type VAR and event code ABE, dated 31 December and forced
        // into month 13, so the MES >= 13 delete run by recontabilizar for month 13 removes it
        // again on the next run.
        lancto.tipo_evento = "VAR";
        lancto.evento = "ABE";
        lancto.data = "31/12/"+id_exercicio;
        lancto.mes = 13;
        // The account is plan 631200000 of Global.exercicio, looked up again for each row. The
        // row's own ID_REGPLANO is not used for the account.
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

          // Unlike the opening stage, the ficha branch here always takes the ficha's application
          // and not the row's ID_APLICACAO.
          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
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

        // The same empenho override as in the opening stage, including the EMR fallback for
        // empenhos of 2003 or earlier.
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
          // Posts through the same escrituracaoABE routine as the opening, with the month-13
          // fields set above.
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
    
    /**
     * Derives availability transfers from the month-1 ABE journal lines in three passes, all dated
     * 1 February. processarDisponibilidade gets mode '1' for lines credited to 892210000, mode '2'
     * for lines credited to 892110000, and mode '3' for lines debited to a plan starting with 531.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // soma dos lançamentos de abertura com devedora no plano 5.3.2
            String sql = "select sum(d.VALOR)" +
                 "\nfrom CONTABIL_DIARIO D" +
                 "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                 "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                 "\nwhere D.ID_EXERCICIO = "+ id_exercicio +
                 "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                 "\nand D.MES = 1 " +
                 "\nand D.TIPO = 'ABE'" +
                 "\nand pd.ID_PLANO like '532%'";


            // Sum of the opening lines debited to a plan starting with 532. A SUM over no rows is
            // SQL NULL, and getDouble reads it as 0.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_processado = qry.getDouble(1);
            setProgress(0);
            // This stage never sets a maximum, so the bar stays indeterminate. recontabilizar's
            // finally block switches it back.
            if(progressoInterface != null) progressoInterface.setIndeterminate(true);
            qry.getStatement().close();
            
            //processar recebimento
            sql = "select d.*" +
                "\nfrom CONTABIL_DIARIO D" +
                "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                "\nwhere D.TIPO = 'ABE'" +
                "\nand D.MES = 1 and pc.ID_PLANO = '892210000'"+
                "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                "\nand D.ID_EXERCICIO = "+ id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // The whole 532 sum is added to the line's own value. Example: a line of 500 with
                // vl_processado 200 posts 700.
                lancto.valor = qry.getDouble("VALOR") + vl_processado;
                // The first pass takes the exercise from the journal line itself; the other two
                // passes use the parameter.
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
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '1', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();


            //processar pagamentos e transferencias
            sql = "select d.*" +
                    "\nfrom CONTABIL_DIARIO D" +
                    "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                    "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                    "\nwhere D.MES = 1 and D.TIPO = 'ABE'" +
                    "\nand pc.ID_PLANO = '892110000'" +
                    "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                    "\nand D.ID_EXERCICIO = "+ id_exercicio;
            
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // desconta a soma dos lançamentos de abertura 5.3 da mesma aplicação
                double valor = getSomaDiario(transacao, qry.getString("ID_APLICACAO"));
                lancto.valor = qry.getDouble("VALOR") - valor;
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
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '2', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();


            //processar disponibilidades
            sql = "select d.*"+
            "\nfrom CONTABIL_DIARIO D" +
            "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
            "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
            "\nwhere D.MES = 1 and D.TIPO = 'ABE'" +
            "\nand pd.ID_PLANO like '531%'" +
            "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
            "\nand D.ID_EXERCICIO = "+ id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // Lines debited to a 531 plan keep their own value with no adjustment.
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
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '3', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();
             
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums the month-1 ABE journal lines debited to any plan starting with 53 for one application.
     * The organ comes from Global.Orgao.id and the exercise from the field, not from the caller.
     * No matching line gives 0.
     */
    private double getSomaDiario(EddyConnection transacao, String id_aplicacao) {
       String sql= "select sum(d.VALOR)"+
             "\nfrom CONTABIL_DIARIO D"+
             "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA"+
             "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA"+
             "\nwhere D.MES = 1 and D.TIPO = 'ABE'"+
             "\nand pd.ID_PLANO like '53%'"+
             "\nand d.ID_APLICACAO = "+ Util.quotarStr(id_aplicacao) +
             "\nand D.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +
             "\nand D.ID_EXERCICIO = "+ id_exercicio;
     
       try{
            double valor = 0;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            valor = qry.getDouble(1);
            return valor;
       }catch(Exception exception){
            throw new RuntimeException(exception);
       }
    }

    /**
     * Finds the empenho row with numero 0 for an empenho number and year. It returns
     * {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}, or four zeros when no row matches.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        String where_sql = "";
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO"
                    + "\nWHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano
                    + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            // When ano comes before Global.exercicio, the empenho is looked up as EMR first, and
            // EMO is used only when no EMR row exists. Example: with Global.exercicio 2015, ano
            // 2014 without an EMR row ends with the EMO filter, while ano 2015 goes straight to
            // EMO.
            if (ano < Global.exercicio) {
                // Quando o ano informado para busca é menor que o exercício, significa que o empenho está num regime especial
                // Resto a pagar
                where_sql ="\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    // Não é resto, é despesa
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                // Despesa
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }

            // A missing empenho prints a console line instead of failing, so callers go on and
            // post with zero ids.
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
     * Returns {ID_RECURSO, ID_APLICACAO} of the ficha of the numero 0 empenho of the given expense
     * type, or {null, null} when nothing matches. Callers test slot 1 for null to decide on a
     * fallback.
     */
    private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
        String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO "+
                    "\nFROM CONTABIL_EMPENHO e" +
                     "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO" +
                    "\nWHERE e.ID_EMPENHO = " + id_empenho +
                     "\nAND e.ID_EXERCICIO = " + ano+
                     "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)+
                     "\nAND e.NUMERO = 0" +
                     "\nAND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa);
        try {
            String[] out = new String[2];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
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
     * Resolves a bank account to the ledger plan id (ID_REGPLANO) mapped to it for the field
     * exercise through contabil_conta_plano. The ID_PLANO code is selected as well but not
     * returned.
     */
    private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao) {
        try {
            String sql = "select pc.ID_REGPLANO, pc.ID_PLANO" +
                         "\nfrom contabil_conta c" +
                         "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + id_exercicio +
                         "\ninner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano" +
                         "\nwhere c.ID_CONTA = " + id_conta +
                         "\nand c.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql,false);
            // An account with no mapping for this exercise is an error. TRE and TRB resolve both
            // accounts before their per-row try, so this exception ends their stage.
            if (!qry.next()) { // conta não mapeada no plano de contas!
                throw new RuntimeException("Conta bancária ou plano de contas não encontrado. Conta: "+ id_conta);
            } else {
                int id_regplano = qry.getInt(1);
                return id_regplano;
            }
        } catch (SQLException  exception) {
            throw new RuntimeException(exception);
        } catch (RuntimeException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps a sub-element registered in any exercise to the level-6 expense with the same
     * ID_DESPESA code in the field exercise, and returns that row's ID_REGDESPESA. Both kinds of
     * missing row, and any SQL error, raise the same message, without the original cause.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA " +
                             "\nfrom CONTABIL_DESPESA d" +
                             "\nwhere d.ID_REGDESPESA = " + id_regdespesa;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql,false);
            if (qry.next()) {                
                sql = "select d.ID_REGDESPESA, d.ID_DESPESA " +
                          "\nfrom CONTABIL_DESPESA d " +
                          "\nwhere d.NIVEL = 6 and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) +
                          " and d.ID_EXERCICIO = " + id_exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql,false);
                if (qry.next()) {
                    int id_regplano = qry.getInt(1);
                    return id_regplano;
                } else { // inválido ou não encontrado
                    throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
                }
            } else { // inválido ou não encontrado
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
            }
        } catch (Exception exception) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }
	
	/**
	 * Posts budget receipts (REO, ROA) from CONTABIL_LANCTO_RECEITA. Retention receipts are posted
	 * here through concomitante, and all other receipts through escriturarReceita2013.
	 */
	private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // Example: with where_pi from recontabilizar the clause becomes " WHERE (L.TIPO = 'REO' OR
        // L.TIPO = 'ROA')AND L.ID_EXERCICIO = 2015 AND L.ID_ORGAO = ... and L.DATA ...". With an
        // empty where, only the type filter is applied.
        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";

        try {
        	// S is the sub-alínea of the ficha, A its parent and R the grandparent, so ID_RUBRICA
        	// is the code two levels up. The column named ID_RECEITA is the ledger plan code of
        	// the sub-alínea. ID_CONVENIO is coalesced to an empty string.
        	String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
        			+ "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
        			+ "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM\n"
        			+ "FROM CONTABIL_LANCTO_RECEITA L\n"
        			+ "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" 
        			+ "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" 
        			+ "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
					+ "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
					+ "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" 
					+ "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n\n"
					+ "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

        	this.setProgress(0);
			if (progressoInterface != null)progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && cancelado != true) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is taken to be the exercise being recounted.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                // lancto.data is the launch date formatted by Util.parseSqlToBrDate. mes is then
                // obtained by parsing that string back to a date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
    			lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // Example: COMPETENCIA "S" is kept as "S"; null or "N" gives "N".
                lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // When the launch names a contract, the contract's supplier wins over the supplier
                // typed on the launch.
                if(qry.getString("ID_CONTRATO") != null)
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                else
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                // The launch's own ID_APLICACAO is read as an integer detail, kept apart from the
                // ficha application stored in id_aplicacao.
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
       
                // The forecast date is the reference date when the launch has one, and the launch
                // date otherwise.
                lancto.dt_previsao = (lancto.data_referencia!=null)
    					? Util.parseBrStrToDate(lancto.data_referencia)
    							: Util.parseBrStrToDate(lancto.data);
                
                lancto.id_contrato = qry.getString("ID_CONTRATO");

    			String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
    			lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;
    			
    			// conv_oritem stays unset when the ficha has no agreement.
    			if (qry.getString("CONV_ORIGEM") != null)
    				lancto.conv_oritem = qry.getString("CONV_ORIGEM");

    				// A missing rubric is logged whatever exibirErro says, but it does not set
    				// erros, and the row still goes on to posting with id_receita_contabilizar
    				// unset.
    				if (qry.getString("ID_RUBRICA") == null) {
    					addLogItem("Receita Orçamentaria", "", 
    										"Problema de Classificação Id.: " + lancto.id_lancto +
    										"; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
    				} else {
                    
    					/* caso se tenha uma receita corrente, isto é que inicie com 95, 92 e 97*/
    					if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92") || qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
    						lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
    					
    				/* se não for uma rubrica corrente*/
    					} else {
    						// For any other rubric, the value used is the sub-alínea's ledger plan
    						// code, aliased ID_RECEITA in the query.
    						lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

    						/* se a receita negativa e o evento é receita orçamentária - mudar evento para 'receita a orcar'*/
    						if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")){
    							// Example: an REO row of -80 becomes ROA. A positive value, or a
    							// row that is already ROA, keeps its type.
    							lancto.tipo_evento = "ROA";
    							
    							/* mudar evento para retenção a orçar*/
    						}else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE"))
    							lancto.tipo_evento = "REA";
    					}
    				}
                
                
    					/* Se a sublinea não tiver plano de conta, HA o problema no cadastro dela*/
    					lancto.id_regplano = qry.getInt("ID_REGPLANO");
    					// A sub-alínea with no ledger plan, or whose plan has an empty name, is
    					// logged and skipped with continue, so it neither posts nor advances the
    					// progress bar.
    					if(lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()){
    						addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA")+  " Id.: " + lancto.id_lancto + 
    			                    "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
    						continue;
    					}
    					
    					/* id_regplano = ID_REGPLANO na CONTABIL_RECEITA que pertence a subalinea utilizada */
    					lancto.id_receita = qry.getString("SUB_ALINEA");
    					lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
    					
    					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    	// ID_CONVENIO is never null here because the query coalesces it to '', so
                    	// the empty-string test is what detects a launch without an agreement.
                    	// With an agreement, the supplier is replaced by the one whose CPF/CNPJ
                    	// matches it; 0 means no match and is logged without setting erros.
                    	if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
							lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    		
                    		if (lancto.id_fornecedor == 0)
        						addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + 
        				                    " Id.: " + lancto.id_lancto + 
			                                "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);                			
                		}
                        
                        /* Retenções (com empenho ou histórico iniciado por RETEN) são escrituradas de forma concomitante*/
                        if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){
                            	
                          	// Retention rows are those with an empenho link or with a history
                          	// longer than five characters that starts with RETEN, e.g. "RETENCAO
                          	// INSS"; "RETEN" alone is not enough. They are posted through
                          	// concomitante and then skipped by continue. This call is outside the
                          	// per-row try, so an exception from it ends the stage, and id_origem
                          	// is set only after it returns.
                          	Contabilizacao2015.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
	                       	lancto.id_origem = "RRE";
                        	continue;
                        }

                        // All other receipts are marked REO before posting.
                        lancto.id_origem = "REO";
                        
                        try { 
                            Contabilizacao2015.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());                    	
                       
                        } catch (Exception e) {
                        	
                            e.printStackTrace();

                            if(exibirErro)
                                addLogItem("Receita Orçamentaria", e.getMessage(), 
                                		"Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);

                            erros = true;
                        }
                        
                        // Only the regular receipts reach this increment; skipped rows and
                        // retention rows leave the bar short of its maximum.
                        if (progressoInterface != null)setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
        } catch (Exception e) {
        	throw new RuntimeException(e);
		}
	 }

			/**
			 * Reads the same receipts as recontabilizarREO but posts only the retention rows,
			 * through escriturarRetencaoOrcamentaria. It adds an availability transfer when
			 * TRANSFERE is S.
			 */
			private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";

        try {
        	String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" + 
	                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
	                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n" +
	                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
	                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
	                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
						"LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
						"LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
						"LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" + where;

    			EddyStatement eddyStatement = transacao.createEddyStatement(true);
    			ResultSet qry = eddyStatement.executeQuery(sql);

            	this.setProgress(0);
    			if (progressoInterface != null)progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    			while (qry.next() && cancelado != true) {

                    Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.historico = qry.getString("HISTORICO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento = qry.getString("TIPO");
                    // TRANSFERE decides whether a retention also gets the TDE transfer below.
                    lancto.transfere = qry.getString("TRANSFERE");
                    lancto.evento = "REP";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if(qry.getString("ID_CONTRATO") != null)
                    	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                    	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    // data_referencia here is the raw column text, not the parseSqlToBrDate form
                    // used by recontabilizarREO. dt_previsao takes the same column as a Date when
                    // it is present.
                    lancto.data_referencia = qry.getString("dt_referencia");
  
                    lancto.dt_previsao = (lancto.data_referencia!=null)
        					? (qry.getDate("dt_referencia"))
        							: Util.parseBrStrToDate(lancto.data);

                    lancto.id_contrato = qry.getString("ID_CONTRATO");
        			
        			String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
        			lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;


        				if (qry.getString("ID_RUBRICA") == null) {
        					addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto +
			                        "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
        				} else {
        					/* caso se tenha uma receita corrente, isto é que inicie com 95 e 92*/
        					if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
        						lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
        					
        				/* se não for uma rubrica corrente*/
        					} else {
        						lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
    					    	
        						/* se a receita negativa e o evento é receita orçamentária - mudar evento para 'receita a orcar'*/
    							if (lancto.valor < 0  && lancto.tipo_evento.equals("REO")){
    								lancto.tipo_evento = "ROA";
    								
    							/* mudar evento para retenção a orçar*/
    							}else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE"))
    								lancto.tipo_evento = "REA";
    					    }
        				}
                    
            					/* Em retenção é registrado o plano de contas da subalinea.
            					 * id_regplano = ID_REGPLANO na CONTABIL_RECEITA que pertence a subalinea utilizada.*/
            					lancto.id_regplano = qry.getInt("ID_REGPLANO");
            					// The sub-alínea's ledger plan set on the line above is the
            					// account posted for the retention.
            					lancto.id_receita = qry.getString("SUB_ALINEA");
        					    				
        						lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
        					
        						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                            	if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
    								lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
    								
    		                		if (lancto.id_fornecedor == 0)
    	        						addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + 
        					                    " Id.: " + lancto.id_lancto + 
        					                    "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);                			
                        		}
                            
                                /* Se for retenção será feita a retenção orçamentária e, quando marcada, a transferencia por disponibilidade extraorçamentária.*/
                                if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){
                                	// Non-retention rows are read, filled and dropped here, since
                                	// recontabilizarREO posts them. id_origem REP marks the
                                	// retention posting.
                                	lancto.id_origem = "REP";
                                	
                                	try {
	                                    Contabilizacao2015.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
	                                    
	                                    // When TRANSFERE is S, the same entry is reused with event
	                                    // TDE for an extra-budget availability transfer. That
	                                    // second posting runs only if the retention posting did
	                                    // not throw, and it shares the same try.
	                                    if(lancto.transfere != null && lancto.transfere.equals("S")){
	                                    	lancto.tipo_evento = "TDE";
	                                    	lancto.evento = "TDE";
	                                    	Contabilizacao2015.escriturarTransfereDispExtra(transacao, lancto,
	                                    			Global.gAcesso.getSgbd());
	                                    }
                                	} catch (Exception e) {
        			                    	
        			                    e.printStackTrace();
        			
        			                    if(exibirErro)
        			                        addLogItem("Receita Orçamentaria", e.getMessage(), 
        			                        		"Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
        			                    
        			                    erros = true;
			                        }
                                    
                                    // Only retention rows advance the bar in this stage.
                                    if (progressoInterface != null)setProgress(progressoInterface.getValue() + 1);
                                }
    			}
    			qry.getStatement().close();
            } catch (Exception e) {
            	throw new RuntimeException(e);
    		}
    	 }

    /**
     * Posts extra-budget receipts (REE, and REA) whose RETENCAO is not S. The explicit "is null"
     * test is needed because RETENCAO <> 'S' alone would drop rows where RETENCAO is NULL.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  "
                    + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) "
                    + "and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') "
                    + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            // The supplier comes from the extra ficha, and that ficha's ledger plan becomes the
            // entry's account.
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // This stage checks cancelado inside the loop and breaks; the effect is the same as
            // the && test used in the other loops.
            while (qry.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));                
                lancto.historico = qry.getString("HISTORICO");
                // The extra ficha number is stored in id_ficha.
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");

                // Rows with an empenho link, or whose history starts with RETEN, are marked RRE
                // and are neither posted nor counted on the bar here.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))  {
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // Example: ID_RECURSO "0211000" gives id_aplicacao "0211000" and id_recurso
                    // "02000000" (two characters plus six zeros). A null resource leaves both
                    // null.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative value turns the type into REA; for example, -30 posts as REA with
                    // the value still negative.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";

                        lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }

                    try {
                        Contabilizacao2015.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        // Here the stack trace is printed only when exibirErro is set; erros is
                        // set either way.
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts opening bank balances. Each bank movement flagged TRANSF_ANTERIOR = 'S' with a
     * non-zero value for the exercise becomes an ABE entry dated 1 January on the account's ledger
     * plan.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_;
            // When Global.Orgao.id is "RO", accounts on plan 111110100 are included; every other
            // organ excludes them. The test uses the global organ, not the id_orgao parameter.
            if (Global.Orgao.id.equals("RO")) {
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);                    
            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }

            // The ledger plan comes from the account-to-plan mapping of this exercise, so an
            // account with no mapping for the year is left out without any log line.
            String sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;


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

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The bank movement id is used as the launch id.
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");

                if (qry.getString("ID_RECURSO") != null) {
                    // Example: ID_RECURSO "0211000" gives id_recurso "920000" ("9", then the
                    // second character, then four zeros) and id_aplicacao "9211000" (the first
                    // character replaced by 9).
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    // An account with no resource is posted under the fixed pair "9111000" and
                    // logged, without setting erros.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }

                try {
                    Contabilizacao2015.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Opens the extra-budget balances. Each type-E extra ficha of the exercise with a non-zero
     * VL_ANTERIOR, excluding ID_TITULO 1, is posted as ABE on 1 January with its carried-over
     * value.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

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

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // A ficha balance has no source launch, so -1 is used as the launch id.
                lancto.id_lancto = -1;

                // Plans whose code starts with 11381 are posted with the sign inverted. Example:
                // ID_PLANO "113810800" with VL_ANTERIOR 250 posts -250, while "113820000" posts
                // 250.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2015.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }


    /**
     * Total liquidated on the restos rows (EMR, SER, SRA) of an empenho, counting only
     * liquidations dated up to the end of the empenho's own year. For example, for empenho year
     * 2013 it sums the liquidations of 2013 and earlier. A SUM over no rows reads as 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;

        // Before 2013, the liquidation's ID_APLICACAO is joined as a plan id and plan 212160203 is
        // left out. From 2013 on, every liquidation counts.
        if (ano < 2013) {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        } else {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * Negated sum of the variations on fichas 8 or 53, or whose event plan is 632910100, recorded
     * for this empenho and year in exercises before Global.exercicio. Example: variations
     * totalling -120 return 120; no variation returns 0.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100') ) AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * True when a pre-liquidation of the empenho's rows for that year has exactly the given value.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor) {

        // The value is compared as an absolute, so an annulment of -150 matches a pre-liquidation
        // of 150.
        if (valor < 0) {
            valor = valor * -1;
        }

        
        boolean resultado = false;
        // The double is written into the SQL text as Java prints it, e.g. 150.0, and compared for
        // exact equality with VALOR.
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND a.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
            qry.next();
            resultado = qry.getDouble(1) > 0 ? true : false;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }

    /**
     * Same as getCancelado, but for the variations on fichas 50 or 54, or on event plan 631990000.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * Sum of payments on the empenho's restos rows (EMR, SER, SRA) made in exercises before
     * Global.exercicio; 0 when there are none.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * Sums the retentions of one liquidation id. tipo 1 keeps only extra fichas of type E, tipo 2
     * only those of type O, and any other value keeps all of them. The stages call it with 0 for
     * vl_retencao and with 1 for vl_alienacao.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";

        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        String sql = "SELECT SUM(r.VALOR) \nFROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;



        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns the ID_DESPESA code for a register id, or an empty string when nothing matches, e.g.
     * for the id 0 that comes from a missing empenho.
     */
    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getString(1);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }        
        return out;
    }

    /**
     * Finds the organ's supplier whose CPF/CNPJ equals the agreement's. The first match is
     * returned, and 0 when there is none.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f \n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }            
        return out;
    }

    /**
     * Returns {ID_FICHA, ficha exercise, ID_SUBELEMENTO} of the ficha of an empenho register id,
     * or three zeros when either row is missing.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }        
        return out;
    }
    
    /**
     * Returns {ID_RECURSO, ID_APLICACAO} of the budget ficha behind an empenho register id. It
     * returns null when the empenho does not exist and {null, null} when no ficha is found;
     * callers treat the two cases differently.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        
    try {
        String sql = "" +
            "select e.tipo_despesa \n" + 
            "from CONTABIL_EMPENHO e\n" + 
            "where e.ID_REGEMPENHO = " + id;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        if (!rs.next()) return null;

        String tipoDespesa = rs.getString("tipo_despesa");

        // For SEE rows the ficha is reached through the other CONTABIL_EMPENHO rows that share the
        // same ID_EMPENHO, exercise and organ, whatever their NUMERO. The first row returned
        // decides the result.
        if (tipoDespesa.equals("SEE")) {
            sql = "" +
                    "select f.ID_RECURSO, f.ID_APLICACAO \n" + 
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
                    "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
                    "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
                    "where e.ID_REGEMPENHO = " + id;
        } else {
            sql = "" +
                    "select f.ID_RECURSO, f.ID_APLICACAO \n" + 
                    "from CONTABIL_EMPENHO e\n" +
                    "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" + 
                    "where e.ID_REGEMPENHO = " + id;
        }

        rs = transacao.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            out[0] = rs.getString(1);
            out[1] = rs.getString(2);
        }
        rs.getStatement().close();

        return out;
    } catch (Exception e) {throw new RuntimeException(e);}
    }
 
    /**
     * Returns the due date (VENCIMENTO) of the latest non-annulled liquidation, or
     * pre-liquidation, of an empenho. The event of the payment or liquidation being posted decides
     * which query is used. The mes argument does not enter any query.
     */
    private Date getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes) {
        Date out = null;
        String sql = null;

        // LRA, PGR/PRA and PLO/PLA filter by the given expense type. LOA and PGO/POA drop the type
        // filter and instead require the liquidation to fall in the exercise year.
        if (evento.equals("LRA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n" +
                    "FROM CONTABIL_LIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and e.ID_EXERCICIO = " + exercicio + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and l.ANULACAO = 'N' \n" +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "ORDER BY 2 desc ";
        } else if (evento.equals("PGR") || evento.equals("PRA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO  \n" +
                    "FROM CONTABIL_LIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and l.ANULACAO = 'N'  \n" +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "ORDER BY 2 desc ";
        } else if (evento.equals("LOA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                    "FROM CONTABIL_LIQUIDACAO l\n" +
                    "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND l.ANULACAO = 'N'\n" +
                    "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                    "ORDER BY 2 desc";
        } else if (evento.equals("PGO") || evento.equals("POA")) {
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                    "FROM CONTABIL_LIQUIDACAO l\n" +
                    "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND e.NUMERO = " + numero + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND l.ANULACAO = 'N'\n" +
                    "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                    "order by 2 desc";
        } else if (evento.equals("PLO") || evento.equals("PLA")) {
            // PLO and PLA read pre-liquidations instead of liquidations, ordered by
            // ID_PRELIQUIDACAO.
            sql = "" +
                    "SELECT l.VENCIMENTO, l.ID_PRELIQUIDACAO \n" +
                    "FROM CONTABIL_PRELIQUIDACAO l \n" +
                    "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and l.ANULACAO = 'N' " +
                    "and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and e.ID_EXERCICIO = " + exercicio + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "order by 2 desc";
        }

        try {
            // evento sem consulta associada
            if (sql == null) return out;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            // ORDER BY 2 desc sorts by the liquidation id, so the first row is the one registered
            // last. No row, or an event with no query, returns null.
            if (qry.next()) out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {throw new RuntimeException(e);}
    }  

    /**
     * Returns the date of one reservation item; order by 1 desc puts the latest date first when
     * several rows join.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        Date out = null;
        String sql = "" +
                "SELECT ri.DATA \n" + 
                "from CONTABIL_RESERVA2_ITEM ri \n" +
                "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                "where ri.ID_RESERVA_ITEM = " + id + "\n" +
                "order by 1 desc";    
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {throw new RuntimeException(e);}
    } 

    /**
     * Posts the year-end closing of restos from ATR journal lines. Lines debited to plan 532100000
     * go to processarFechamentoResto with mode 'P', and lines debited to 531100000 with mode 'N',
     * all dated 31 December. Each pass sets its own progress maximum.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
    try {    
        String sql = "" +
            "select d.*\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.TIPO = 'ATR'\n" +
            "and pd.ID_PLANO = '532100000'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;

    EddyStatement eddyStatement = transacao.createEddyStatement(true);
    ResultSet qry = eddyStatement.executeQuery(sql);
    Contabilizacao2015.LanctoEscriturar lancto;
    setProgress(0);
    if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    while (qry.next()) {
        if (cancelado) break;
        lancto = new Contabilizacao2015.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // The first pass takes the exercise from the journal line; the second pass uses the
        // parameter.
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
            Contabilizacao2015.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
            if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
            erros = true;
            e.printStackTrace();
        }

        if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
    }
    qry.getStatement().close();

    sql = "" +
        "select d.*\n" +
        "from CONTABIL_DIARIO D\n" +
        "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
        "where d.TIPO = 'ATR'\n" +
        "and pd.ID_PLANO = '531100000'\n" +
        "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and d.ID_EXERCICIO = " + id_exercicio;

    eddyStatement = transacao.createEddyStatement(true);
    qry = eddyStatement.executeQuery(sql);
    setProgress(0);
    if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    while (qry.next()) {
        if (cancelado) break;
        lancto = new Contabilizacao2015.LanctoEscriturar();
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
            Contabilizacao2015.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
            if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
            erros = true;
            e.printStackTrace();
        }

        if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
    }
    qry.getStatement().close();
    } catch (Exception e) {throw new RuntimeException(e);}        
}                

    /**
     * Decides whether a restos empenho counts as processed (already liquidated) for the choice
     * between the LRP/LRN and PGR/PRN events. Only the EMR row's value and the totals from the
     * helpers above enter the calculation.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
    try {
        String sql;

        sql = "" +
                "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                "FROM CONTABIL_EMPENHO E\n" +                
                "WHERE e.ID_EXERCICIO = " + ano + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND E.TIPO_DESPESA = 'EMR' ";

        boolean out;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        // With no EMR row for the empenho in that year, the empenho counts as not processed.
        if (!qry.next()) return false;

        double vl_cancelado = getCancelado(transacao, id_empenho, ano);
        double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
        double vl_processado = getProcessado(transacao, id_empenho, ano);
        double vl_pagamento = getPagamento(transacao, id_empenho, ano);
        // Example: VALOR 1000, cancelled 100, cancelled NP 50 and paid 200 give vl_resto 1000 -
        // 350 = 650. A liquidated total of 600 then becomes 600 - 300 = 300 processed, which
        // leaves 650 - 300 = 350 not processed.
        double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
        double vl_naoprocessado = 0;
        vl_processado -= (vl_cancelado + vl_pagamento);

        // When vl_resto is 0, vl_naoprocessado stays 0.
        if (vl_resto != 0) vl_naoprocessado = vl_resto - vl_processado;

        // When both parts are positive (the mixed case, as in the example), the empenho is
        // processed only if an SER row with this NUMERO has a liquidation dated before
        // Global.exercicio. A processed amount with nothing left unprocessed is processed; every
        // other case is not.
        if (vl_processado > 0 && vl_naoprocessado > 0) {
            sql = "" +
                    "SELECT count(1)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                    "and e.ID_EXERCICIO = " + ano + "\n" +
                    "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.NUMERO = " + numero + "\n" +
                    "and e.TIPO_DESPESA = 'SER' \n" +
                    "and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
        } else if (vl_processado > 0 && vl_naoprocessado == 0)
            out = true;
            else
            out = false;
        // Closes the statement that qry last came from.
        qry.getStatement().close();

        // Verifica se o empenho tem um empenho de anulacao vinculado
        sql = "" +
                "SELECT e.ID_REGEMPENHO_ANULA\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                "and e.ID_EXERCICIO = " + ano + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and E.TIPO_DESPESA = 'SER' \n" +
                "and e.NUMERO = " + numero;
        qry = transacao.createEddyStatement().executeQuery(sql);

        // When the SER row points to an annulment empenho, the answer is replaced by whether that
        // empenho had liquidations dated before Global.exercicio, whatever was computed above.
        if (qry.next() && qry.getInt(1) > 0) {
            int numRegempenho = qry.getInt(1);
            qry.getStatement().close();

            sql = "" +
                    "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
                    "FROM CONTABIL_EMPENHO e\n" +
                    "WHERE e.ID_REGEMPENHO = " + numRegempenho;
            qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                sql = "" +
                        "SELECT count(1)\n" +
                        "from CONTABIL_LIQUIDACAO l\n" +
                        "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + qry.getString(2) + "\n" +
                        "and e.ID_EXERCICIO = " + qry.getString(3) + "\n" +
                        "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.NUMERO = " + qry.getString(1) + "\n" +
                        "and e.TIPO_DESPESA in ('EMR', 'SER')\n" +
                        "and extract(year from l.DATA) < " + Global.exercicio;
                ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                qry1.next();
                out = qry1.getInt(1) > 0;
                qry1.getStatement().close();
                qry.getStatement().close();
            }
        } 
        return out;
    } catch (Exception e) {throw new RuntimeException(e);}    
} 

    /**
     * Returns false when the opening of Global.exercicio holds a row on plan 631300000 for this
     * empenho and year, and true otherwise. The LRP and PGR stages use it to recheck an empenho
     * that estaProcessado found processed.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
    try {
        String sql = "" +
            "select a.ID_EMPENHO \n" +
            "from CONTABIL_ABERTURA a\n" +
            "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
            "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
            "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;

    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

    if (!qry.next()) 
        return true;
    else
        return false;
    } catch (Exception e) {throw new RuntimeException(e);}    
}  

	private void recontabilizarADU(
			EddyConnection transacao, 
			String where,
			String id_orgao,
			int id_exercicio,
			int mes) {
		
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG "+
				"INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO "+
				"WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND "+
				"EXTRACT(MONTH FROM PG.DATA) <= "+ mes+" ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  "+id_exercicio+ " AND \n"+
				"extract(month FROM DT_TERMINO) =  "+mes+" AND \n" +
				where;
		
		// The where keeps adiantamentos whose term ended in this month and year and whose empenho
		// had at least one payment up to that month. recontabilizar's where_adi is appended after
		// the final AND.
		try {
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
						"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
						"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
						"where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
						"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n" +
						"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
						"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
						"where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
						"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n" +
						"E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" +
						"from CONTABIL_ADIANTAMENTO A\n" +
						"inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
						"left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
						"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" +
						 where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				// The used amount is the sum of the non-annulled payments on the empenho's EMO,
				// SEO, SOA and EOA rows; the annulled payments go separately as VL_DEVOLUCAO.
				// Example: 1000 paid and 200 annulled passes 1000 as the value and 200 as the
				// return.
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// Example: the ficha application "0211000" gives id_recurso "02000000". A null
				// application throws and ends the stage.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// The expense's adiantamento VPD plan is the entry's account, and the expense's
				// own plan goes into aplicacao_liquidacao.
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				try {
					Contabilizacao2015.adiantamentoGasto(
							transacao,
							lancto,
							qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd()									);
					
					// In this stage the bar advances only after a successful posting.
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarQCO(
			EddyConnection transacao, 
			String where,
			String id_orgao,
			int id_exercicio,
			int mes){
		
		where = " WHERE  " + where;
		
		try {
			// The supplier is the payment empenho's supplier when the accountability is tied to a
			// payment, and otherwise the supplier with the agreement's CPF/CNPJ. Only rows with a
			// positive VL_PRESTACAO are read.
			String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
						"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM\n" +
						"from CONTABIL_CONVENIO_PREST A\n" +
						"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n" +
						"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" +
						"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n" +
						"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
						"left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
						where + " and a.VL_PRESTACAO > 0";
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				// The agreement code becomes the launch id after its spaces are replaced by zeros.
				// Example: " 12015" becomes "012015" and parses to 12015. Any other non-digit
				// throws and ends the stage.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				// The event starts out as TIPO_FORNECEDOR (column 6); only its first letter is
				// used below to pick the final event.
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				
				// For supplier type F the forecast date is the payment date, and otherwise the
				// receipt date; either one falls back to the accountability date.
				if (qry.getString("TIPO_FORNECEDOR").equals("F")){
					if (qry.getDate("DT_PAGO") != null) {
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					} else {
						lancto.dt_previsao = qry.getDate("DT_PREST");
					}
				} else {
					if (qry.getDate("DT_RECEBE") != null) {
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					} else {
						lancto.dt_previsao = qry.getDate("DT_PREST");
					}
				}
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
			
				// The trimmed agreement type text is turned into a number by Util.extrairInteiro,
				// and that number drives the event table below.
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				
				// F with types 1, 2, 3 and 9 gives QCA, QCS, QCC and QCO. C with types 4, 5, 6 and
				// 91 gives QEA/QUA, QES/QUS, QEC/QUC and QCE/CRQ, taking the first of each pair
				// when ORIGEM is E. Example: C, type 5 and ORIGEM null gives QUS.
				if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
					lancto.evento = "QCA";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
					lancto.evento = "QCS";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
					lancto.evento = "QCC";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEA";
					} else {
						lancto.evento = "QUA";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QES";
					} else {
						lancto.evento = "QUS";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEC";
					} else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else {						
						lancto.evento = "CRQ";
					}					
				} else {
					// Any other combination throws outside the per-row try, which ends the stage
					// and the run.
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio"+lancto.evento.charAt(0) +" tipo de convenio: "+lancto.id_detalhe);					
				}
				
				// Date.getYear counts from 1900, so 115 is 2015 and 114 is 2014. An accountability
				// dated 2015 or later for money received in 2014 or earlier first gets an extra
				// ARC posting; the event is switched to ARC for that one call and then restored.
				if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) &&
						qry.getDate("DT_PREST").getYear() >= 115 &&
						qry.getDate("DT_RECEBE") != null &&
						qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					String lanctoAux = lancto.evento;
					lancto.evento = "ARC";
					// This extra posting is outside the try, so a failure in it ends the stage. It
					// passes transacao.getSgbd() rather than the global access value.
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							transacao.getSgbd());
					
					lancto.evento = lanctoAux;
					
				}
				
				// The same pre-step, posted as ARA, for the QUC, QEC, QEA, QUA, QES and QUS
				// events.
				if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || 
						lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) &&
						qry.getDate("DT_PREST").getYear() >= 115 &&
						qry.getDate("DT_RECEBE") != null &&
						qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					String lanctoAux = lancto.evento;
					lancto.evento = "ARA";
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							transacao.getSgbd());
					
					lancto.evento = lanctoAux;					
				}
				
				try {
					// The main posting passes the first letter of the final event, e.g. 'Q' for
					// QUS or 'C' for CRQ.
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							Global.gAcesso.getSgbd()									);
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}	

	/**
	 * Posts contract signatures, then contract reversals, then readjustments, each classified by
	 * getTipoEventoAssContrato and posted through escriturarAssinaturaContrato. Each where
	 * fragment gets its own WHERE prefix.
	 */
	private void recontabilizarCOT(
			EddyConnection transacao, 
			String where,
			String where_aditivo,
			String where_estorno,
			String where_reajuste,
			String id_orgao,
			int id_exercicio){

		where = " WHERE  " + where;
		where_aditivo = " where " + where_aditivo;
		where_estorno = " where " + where_estorno;
		where_reajuste = " where " + where_reajuste;
		
		try {
			// The first half reads main contracts (those with no parent) with their own
			// contracting type. The second half reads amendments using the parent contract's ficha
			// and contracting type, so an amendment is classified like its contract.
			String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n" +
						"FROM CONTABIL_CONTRATO A\n" +
						"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
						where + " and A.id_parente IS NULL \n"+
						"union all\n"+
						"SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n" +
						"FROM CONTABIL_CONTRATO A\n" +
						"inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n" +
						"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				// The sequential number, not the contract code, is the launch id.
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
			
				lancto.valor = qry.getDouble("VALOR");
				
				// Sets evento and tipo_evento from the contracting type. An unknown type is logged
				// and leaves both unset, and the row is still posted below.
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
			
			// Reversals: each CONTABIL_CONTRATO_ESTORNO row posts its amount negated, on the
			// reversal date, with the contract's contracting type.
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"+
					"FROM CONTABIL_CONTRATO A\n"+
					"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+
					"INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
			 
			// The reversal and readjustment passes use plain statements and do not reset the
			// progress maximum, so the bar keeps counting past the total of the first pass.
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ESTORNO DE CONTRATO: " +qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
							
				// Example: VL_ESTORNO 500 is posted as -500.
				lancto.valor = qry.getDouble("VL_ESTORNO") * -1;				
				
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);			
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
			
			// Readjustments post VL_REAJUSTE with its sign unchanged, on the readjustment date.
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n"+
					"A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"+
					"FROM CONTABIL_CONTRATO A\n"+
					"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+
					"INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
					"AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
				 
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "REAJUSTE DE CONTRATO: " +qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
							
				lancto.valor = qry.getDouble("VL_REAJUSTE");
				
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);				
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
				
			}
		
			qry.getStatement().close();
		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}	

    /*
     * Accounting core for the 2015 layout. It turns agreement rows (signature, amendment,
     * readjustment, reversal and status) into entries and checks whether an SYRIRIA balance sheet is
     * already stored for a month. cancelado is checked once per row, erros records that some row
     * failed, and exibirErro decides whether failures go to the log.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2015.LanctoEscriturar lancto){
        // Maps the contracting type to a single code used as both evento and tipo_evento: 1 gives
        // CAB; 2, 3 and 95 give CAS; 4 gives CAA; 96 gives ACS; 97 gives CAP; 98 gives CAE; 99
        // gives CAO. Example: type 3 gives CAS.
        switch (tipo){
            case 1: lancto.evento = "CAB";              lancto.tipo_evento = lancto.evento; break;
            case 2: case 3: case 95:
                lancto.evento = "CAS";                  lancto.tipo_evento = lancto.evento; break;
            case 4: lancto.evento = "CAA";              lancto.tipo_evento = lancto.evento; break;
            case 96: lancto.evento = "ACS";             lancto.tipo_evento = lancto.evento; break;
            case 97: lancto.evento = "CAP";             lancto.tipo_evento = lancto.evento; break;
            case 98: lancto.evento = "CAE";             lancto.tipo_evento = lancto.evento; break;
            case 99: lancto.evento = "CAO";             lancto.tipo_evento = lancto.evento; break;
            default:
                // An unmapped type is logged when exibirErro is set and always sets erros. evento
                // and tipo_evento keep whatever the entry held, which is null for a new entry.
                if (exibirErro) addLogItem("Evento não cadastrado. Contrato: "+idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                erros = true;
                break;
        }
    }//------------------------------------------------------------------------

    /**
     * Posts agreement signatures from four sources joined with UNION ALL: agreements (net of
     * valor_contra), amendments (VL_TRANSF, with null read as 0), readjustments, and reversals
     * (negated). Every part is posted through escrituracaoCON.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv,
                                   String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        try {
            // Example: VALOR 10000 with valor_contra 2000 posts 8000. Column names come from this
            // first SELECT, so DT_VIGENCIA_INICIAL and VALOR below also read the date and amount
            // of the later parts.
            String sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor, \n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where+
                    "\nunion all\n" +
                    "select a.ID_CONVENIO, a.DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where_aditivo+
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_reajuste_conv+
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_estorno_conv;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // The agreement code doubles as the launch id.
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########",qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // Types 1, 2, 3 and 9 give AAC, SAC, CAC and OCC. Types 4, 5, 6 and 91 split on
                // ORIGEM U or other into AAU/ARE, SRU/AAE, CAU/SRE and OCR/ACE. Example: type 5
                // with ORIGEM U gives SRU.
                switch (qry.getInt("TIPO_CONVENIO")){
                    case 1: lancto.evento = "AAC"; lancto.tipo_evento = lancto.evento; break;
                    case 2: lancto.evento = "SAC"; lancto.tipo_evento = lancto.evento; break;
                    case 3: lancto.evento = "CAC"; lancto.tipo_evento = lancto.evento; break;
                    case 4:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "AAU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "ARE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            // A null ORIGEM for types 4, 5, 6 or 91 is logged without setting
                            // erros and leaves the event unset; the row is still posted. Any other
                            // TIPO_CONVENIO also leaves the event unset.
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 5:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "SRU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "AAE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 6:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "CAU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "SRE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio",  Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 9: lancto.evento = "OCC"; lancto.tipo_evento = lancto.evento; break;
                    case 91:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "OCR"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "ACE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                }
                try {
                    Contabilizacao2015.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    } //-----------------------------------------------------------------------------//

    /**
     * Posts agreement status changes from contabil_convenio_status through escrituracaoSCO. The
     * agreement's own date and value are used for every status row.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        try {
            String sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                    "FROM contabil_convenio_status s\n" +
                    "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", rs.getString(1));
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");
                lancto.valor = rs.getDouble("VALOR");
                // Status 0 maps each agreement type to its own event, with ORIGEM U or other
                // choosing between the two codes for types 4, 5, 6 and 91. Statuses 1 to 8 split
                // only between the group of types 1, 2, 3 and 9 (codes starting CC) and every
                // other type (codes starting CR). Example: status 3 on type 6 gives CRS.
                switch (rs.getInt("TIPO")) {
                    case 0:
                        switch (rs.getInt("TIPO_CONVENIO")) {
                            case 1:
                                lancto.evento = "AMC"; lancto.tipo_evento = lancto.evento; break;
                            case 2:
                                lancto.evento = "SMC"; lancto.tipo_evento = lancto.evento; break;
                            case 3:
                                lancto.evento = "CMC"; lancto.tipo_evento = lancto.evento; break;
                            case 4:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "AER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            case 5:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "SER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            case 6:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "CER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            case 9: lancto.evento = "OMC"; lancto.tipo_evento = "OMC"; break;
                            case 91:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "OER"; lancto.tipo_evento = lancto.evento; break;
                                }
                        }
                        break;
                    case 1:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else {
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                try {
                    Contabilizacao2015.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    } //-----------------------------------------------------------------------------//

    /**
     * Returns true only when at least one of the four SYRIRIA account or current-account files is
     * stored for this month, organ and exercise. In silent mode it returns without showing a
     * prompt.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            // Counts the stored files of the four named kinds for this month, organ and exercise;
            // a count of zero means no balance sheet is stored for the month.
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = "+mes+" and ID_ORGAO = "+
                    Util.quotarStr(id_orgao)+ " and ID_EXERCICIO = "+id_exercicio+" " +
                    "and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
            rs.next();
            try {
                if (rs.getInt(1)==0) {
                    return false;
                } else if (silencioso) {
                    return true;
                }

                // Outside silent mode the user is warned. A HeadlessException is swallowed, so the
                // check also works where there is no display.
                try{
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                }catch (HeadlessException he){
                }
                return true;
            } finally {
                // The finally block closes the statement on both return paths.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    } //-----------------------------------------------------------------------------//

    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {

            String sql;

            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and P.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA"
                        + " from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;
            } else {
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // A null ESPECIE falls back to 'I'.
                char tipo = qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                if (inicial) {
                    // Initial forecasts are dated 1 January, and monthly ones the first day of
                    // their month; for example, MES 3 in 2015 gives "01/3/2015", with no zero
                    // padding.
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;
                }
                // A MES_REFERENCIA of 0, which is also what SQL NULL reads as, makes the forecast
                // date use the forecast's own month instead.
                if (qry.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                if (qry.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (qry.getString(4).equals("PTC") && tipo == 'E') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (qry.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (qry.getString(4).equals("PTR") && tipo == 'E') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    Contabilizacao2015.processarTransferencia2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly mode leaves out forecasts whose rubric starts with 92.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = ""
                        + "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = ""
                        + "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "
                        + " FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                double valor_restituicao = 0;
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // A monthly forecast uses its own DATA when set, and otherwise the first of
                    // its month with a zero-padded month; for example, MES 3 gives "01/03/2015".
                    if (qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                    } else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }
                if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                // valor_restituicao is still 0 at this point, so the forecast value is posted
                // unchanged.
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }
                // Rubrics starting with 95 or 97 post PRR, 91 posts RRP and 92 posts PRS; any
                // other prefix keeps the event chosen above. A null rubric, as for a ficha with no
                // two-level parent, throws and ends the stage.
                if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.id_rubrica.substring(0, 2).equals("91")) {
                    lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                } else if (lancto.id_rubrica.substring(0, 2).equals("92")) {
                    lancto.tipo_evento = "PRS";
                    lancto.evento = "PRS";
                }
                try {
                    Contabilizacao2015.processarPrevisaoReceita2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // Monthly entries are dated and forecast by their own DATA; initial entries
                    // use 1 January and the first day of their MES.
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both the ficha exercise and the entry's exercise come from the ficha row. A
                // forecast whose ficha is missing gets 0 for both through the LEFT JOIN.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    Contabilizacao2015.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts additional credits through escriturarCredito. recontabilizar passes where_inner, which
     * filters the decree E by organ and exercise and the credit a by date in the month.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " where " + where;
        try {
            String sql = ""
                    + "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                // The credit type and the additional-credit number go into id_ocorrencia and
                // id_credito; the credit id is also copied into id_credito_id.
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // Example: the ficha application "0211000" gives id_recurso "02000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                if (rs.getDouble("VALOR") == -2523960.0) {
                    System.out.println("");
                }
                try {
                    Contabilizacao2015.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same credit query as recontabilizarCRE, limited by recontabilizar to credit type
     * 99.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {

            String sql = ""
                    + "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // A negative value posts QDD and any other value posts QDA; for example, -300
                // posts QDD with the value still -300.
                if (lancto.valor < 0) {
                    lancto.tipo_evento = "QDD";
                    lancto.evento = "QDD";
                } else {
                    lancto.tipo_evento = "QDA";
                    lancto.evento = "QDA";
                }
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao2015.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());

                } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the negated sum of the organ's forecasts for the month on fichas whose rubric starts
     * with 92, whose receita code shares its first eight characters with id_receita, and whose
     * application matches. Example: id_receita "1112020012" is compared as "11120200", and
     * forecasts totalling -40 return 40.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        String sql = "select sum(p.VALOR)\n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                + "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                + "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n"
                + "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"
                + "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.MES = " + mes + "\n"
                + "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double valor = qry.getDouble(1) * (-1);
            return valor;
        } catch (Exception exception) {  
            throw new RuntimeException(exception);
        }

    } 

    /**
     * Posts budget reservations (RDO) item by item. The where from recontabilizar already starts
     * with WHERE and limits the rows to type-0 reservations of the exercise whose items are dated
     * in the month.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Values are posted as absolutes; for example, an item of -120 posts 120.
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;

                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        } 

    } 

    /**
     * Posts reservation cancellations (RDA) in two passes. The first takes the items reversed in
     * this month whose reservation is either not cancelled or cancelled in the same month as the
     * reversal. The second takes the unreversed items of reservations cancelled within the month.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and (r.DT_CANCELAMENTO is null or extract(month from R.DT_CANCELAMENTO) =  extract(month from i.DATA_ESTORNO) ) and extract(month from i.DATA_ESTORNO) = " + mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");

                // The entry is dated by the item's reversal date, else by the reservation's
                // cancellation date, else by its adjudication date.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }

                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }
                

            } 
            qry.getStatement().close();

            // Second pass: items with no reversal date whose reservation was cancelled within the
            // month, dated by the same fallback chain.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA, i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and i.data_estorno is null  and r.DT_CANCELAMENTO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");

                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }

                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;

                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2015.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);

        } 
    }   

    /**
     * Posts budget commitments (EMO, and their EOA rows) through escriturarEmpenho, with values as
     * absolutes and the forecast date taken from the original commitment or from its reservation
     * item.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {

            // DT_REF is the DATA of the EMO row of the same empenho, so EOA rows take their EMO
            // row's date as forecast date. rc.id_reserva_item links the empenho, through its
            // purchase, to a reservation item.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n"
                    + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n"
                    + "left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n"
                    + "left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // An empty or null REFORCO or ADIANTAMENTO becomes "N".
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Example: the ficha application "0211000" gives id_recurso "02000000". A null
                // application throws and ends the stage.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                

                // When the purchase request points to a reservation item, that item's date
                // replaces DT_REF; a null item date keeps DT_REF.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }
                

                try {

                    Contabilizacao2015.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;

                }

            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget commitments (EME, EEA, SEE, SEA) that have at least one retention,
     * through escriturarRetencao. Each is dated by its retention date and posted against the extra
     * ficha's ledger plan.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {

        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        int[] out;

        try {

            // The retention join can return one row per retention; DISTINCT merges rows that are
            // identical in every selected column.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * (-1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The month is taken from the retention date, parsed back from the formatted
                // string.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // An extra empenho that originates from a budget empenho is posted against the
                // origin: the ficha, the ficha's exercise and the expense come from the origin's
                // budget ficha. The resource comes from rec[1]; when no slot is found the row is
                // flagged as an error and keeps the resource of the extra slot.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {

                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";

                    out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);

                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    if (rec != null && rec[1] != null) {
                        lancto.id_recurso = rec[1].substring(0, 2) + "000000";
                        lancto.id_aplicacao = rec[1];
                    } else {
                        if (exibirErro) {
                            addLogItem("Empenho Extra", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                // A missing retention date is logged without setting erros.
                if (lancto.data == null) {
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }

                try {
                    // The extra ficha's plan is passed as both plan arguments, together with the
                    // retention month.
                    Contabilizacao2015.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    } 
	
	/************************************************ Reconciliação ************************************************/
	
		/**
		 * Método recontabilizarEPA2.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE i.VALOR <> i.VL_ADJUDICA AND "+where;
			
			try {
				// Reads reservation items whose adjudicated value differs from the reserved value.
				// recontabilizar limits them to unreversed items adjudicated and dated in the
				// exercise and month.
				String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, i.VALOR, \n"+
				"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n"+		
				"from CONTABIL_RESERVA2 a\n"+
				"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"+
				"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"+
				"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "+where;
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					lancto.id_lancto = qry.getInt("ID_RESERVA");
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					// diferença entre o valor adjudicado e o valor reservado
					lancto.valor = qry.getDouble(8) - qry.getDouble(5);

					lancto.id_orgao = id_orgao;
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
					lancto.id_processo = qry.getString("PROCESSO");
				
					// Example: reserved 1000 and adjudicated 1200 posts +200 as RPP; adjudicated
					// 800 posts -200 as RDA.
					if(lancto.valor > 0)
						lancto.tipo_evento = "RPP";
					else
						lancto.tipo_evento = "RDA";
					
					lancto.evento = lancto.tipo_evento;
	
					// The item's own date is the forecast date.
					lancto.dt_previsao = qry.getDate(9);
					
	
					try {
						Contabilizacao2015.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
						if(progressoInterface != null)
							setProgress(progressoInterface.getValue()+1);
					} catch (Exception e) {
						if(exibirErro){
							e.printStackTrace();
							addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: "+lancto.id_lancto, TipoItemLog.Critico);
						}
						erros = true;
					}	
					
					
				}
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	
		/**
		 * Método recontabilizarTRE.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " where "+where;
			
			try {
				// Posts the education transfers: each descendial row, joined to its bank transfer,
				// is dated by the transfer and forecast by the descendial's launch date.
				String sql =
				"select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"+
				"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"+
				"from CONTABIL_TRANSF_DESCENDIAL a\n"+
				"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"+
				"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"+
				"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"+where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
					lancto.tipo_evento = "TRE";
					lancto.evento = "TRE";
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
					lancto.dt_previsao = qry.getDate("DT_LANCTO");
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.valor = qry.getDouble("VALOR");
	
					lancto.id_orgao = id_orgao;
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
					
					lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
					lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
					// The origin organ owns the account posted as id_conta.
					lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
					lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
					lancto.id_origem = qry.getString("ID_ORIGEM");
					lancto.id_destino = qry.getString("ID_DESTINO");
					
					// Both accounts are resolved to ledger plans before the per-row try, so an
					// unmapped account ends the stage.
					lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
					lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					// Example: the revenue ficha application "0211000" gives id_recurso
					// "02000000".
					lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
					
	
					try {
						Contabilizacao2015.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
						if(progressoInterface != null)
							setProgress(progressoInterface.getValue()+1);
					} catch (Exception e) {
						if(exibirErro){
							e.printStackTrace();
							addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
						}
						erros = true;
					}	
					
					
				}
				qry.getStatement().close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Método recontabilizarELO.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND "+where;
			try {
				// Posts pre-liquidations of budget and restos empenhos through
				// escriturarPreLiquidacao. recontabilizar filters them by the year of the
				// pre-liquidation date, not by the empenho's exercise, so pre-liquidations on
				// earlier-year empenhos are included.
				String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"+		
				"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"+
				"from CONTABIL_PRELIQUIDACAO A\n"+
				"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
				"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
				"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"+
				where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				// The query runs a second time, and the loop reads this second result set; the
				// maximum is counted again from it.
				qry = transacao.createEddyStatement().executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(transacao.createEddyStatement().getQuantidadeRegistros(qry));
				
				
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					// Positive values post ELO for empenhos of Global.exercicio and ELR for
					// earlier years. Zero or negative values post type ELA, with the same ELO/ELR
					// split in evento.
					if(qry.getDouble("VALOR") > 0){
						if(qry.getInt("ID_EXERCICIO") == Global.exercicio){
							lancto.tipo_evento = "ELO";
							lancto.evento = "ELO";
						}else{
							lancto.tipo_evento = "ELR";
							lancto.evento = "ELR";
						}
					}else{
							if(qry.getInt("ID_EXERCICIO") == Global.exercicio){
								lancto.evento = "ELO";
							}else{
								lancto.evento = "ELR";
							}
						lancto.tipo_evento = "ELA";
					}
					lancto.adiantamento = qry.getString("ADIANTAMENTO");
						lancto.valor = qry.getDouble(5);
					lancto.id_lancto = qry.getInt(1);
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					lancto.id_ficha = qry.getInt(3);
					// Sums the retentions of every ficha type on this pre-liquidation id.
					lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					// The sub-element is mapped to the expense with the same code in the current
					// exercise; a missing one throws outside the per-row try and ends the stage.
					lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
					
					lancto.id_rubrica = qry.getString("ID_DESPESA");
					lancto.id_despesa = qry.getString("ID_DESPESA");
					
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					lancto.id_orgao = id_orgao;
					
					lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
					lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
					lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
					lancto.id_detalhe = qry.getInt("ID_DETALHE");
					
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					// Example: ID_RECURSO "0211000" gives id_recurso "020000000" (two characters
					// plus seven zeros).
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2)+"0000000";
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					
					// id_detalhe is overwritten with the empenho number, replacing the ID_DETALHE
					// read above.
					lancto.id_detalhe = qry.getInt("ID_EMPENHO");
					
					
					try {
						Contabilizacao2015.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
						
					} catch (Exception e) {
						e.printStackTrace();
						if(exibirErro){
							addLogItem("Pré Liquidação", e.getMessage(), "Id.: "+lancto.id_lancto+" Emp.: "+lancto.id_detalhe, TipoItemLog.Critico);
							erros = true;
						}
					}	
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);
					
				}
				qry.getStatement().close();
				
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	
		/**
		 * Método recontabilizarLEO.
		 * @param where: String
		 * @param id_orgao: String
		 * @param id_exercicio: int
		 */
		private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
			where = " WHERE "+where+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
			try {
				// recontabilizar's where_inner (organ, exercise and liquidation date in the month)
				// comes first, and the type list is appended after it.
				String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"+		
				"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n"+
				"FROM CONTABIL_LIQUIDACAO A\n"+
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
				where;
				
				EddyStatement eddyStatement = transacao.createEddyStatement(true);
				ResultSet qry = eddyStatement.executeQuery(sql);
				setProgress(0);
				if(progressoInterface != null)
					progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
				
				while(qry.next() && !cancelado){
					Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
					// A liquidation whose absolute value equals a pre-liquidation of the same
					// empenho in this exercise posts under PLO (type PLO, or PLA); otherwise it
					// posts under LEO (type LEO, or LOA). ANULACAO S or A selects the second type
					// of each pair.
					if(!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5))){
						if(qry.getString(6).equals("S") || qry.getString(6).equals("A")){
							lancto.tipo_evento = "LOA";
						}else{
							lancto.tipo_evento = "LEO";						
						}
						lancto.evento = "LEO";
					}else{
						if(qry.getString(6).equals("S") || qry.getString(6).equals("A")){
							lancto.tipo_evento = "PLA";
						}else{
							lancto.tipo_evento = "PLO";						
						}
						lancto.evento = "PLO";
					}
					lancto.adiantamento = qry.getString("ADIANTAMENTO");
						lancto.valor = qry.getDouble(5);
					lancto.id_lancto = qry.getInt(1);
					lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
					lancto.dt_previsao = qry.getDate("VENCIMENTO");
					lancto.id_ficha = qry.getInt(3);
					lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
					// vl_retencao sums the retentions of every ficha type, and vl_alienacao only
					// those on type-E fichas.
					lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
					
					lancto.id_despesa = qry.getString("ID_DESPESA");
					
					lancto.id_rubrica = qry.getString("ID_DESPESA");
					
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_orgao = id_orgao;
					
					lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
					lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
					lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
					lancto.id_detalhe = qry.getInt("ID_DETALHE");
					
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
					// Example: ID_RECURSO "0211000" gives id_recurso "020000000", and
					// id_recurso_origem keeps the full "0211000".
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2)+"0000000";
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					
					lancto.id_detalhe = qry.getInt("ID_EMPENHO");
					lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
					try {
						// The fourth argument is false only for organs whose UF is RO.
						Contabilizacao2015.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
						
					} catch (Exception e) {
						e.printStackTrace();
						if(exibirErro){
							addLogItem("Liquidação", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
							erros = true;
						}
					}	
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);
					
				}
				qry.getStatement().close();

				
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

    /**
     * Posts budget payments through escriturarPagamento, taking the forecast date from the latest
     * liquidation's due date when that differs from the payment date.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {



            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, "
                    + "d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, " +
"D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, " +
"CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO\n" +
"FROM CONTABIL_PAGAMENTO A\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"+ where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // ANULACAO S or A gives type POA, otherwise PGO; evento is PGO in both cases.
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                } else {
                    lancto.tipo_evento = "PGO";
                }

                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");

                lancto.id_orgao = id_orgao;
                lancto.evento = "PGO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // lancto.convenio carries the agreement's TIPO_FORNECEDOR, not a yes/no flag.
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                
                lancto.id_aplicacao = qry.getString("ID_RECURSO");


                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");


                // The latest liquidation's due date becomes the forecast date when its text
                // differs from the payment date's; otherwise the payment date is kept.
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),id_exercicio,qry.getInt("NUMERO"),qry.getString("TIPO_DESPESA"),lancto.tipo_evento, Util.getMes(qry.getDate(4)));

                if (!Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                // A null ADIANTAMENTO is passed on as "N".
                if (lancto.adiantamento==null){
                    lancto.adiantamento="N";
                }

                try {
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro){
                        e.printStackTrace();
                        this.addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        this.erros = true;
                    }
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
     * Posts extra-budget payments (PGE, and PEA annulments) on type-E fichas. A payment tied to a
     * budget origin empenho is posted against that origin's budget ficha and resource.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            // ID_ORIGEM_EXTRA falls back to the value on the EME row with numero 0 of the same
            // empenho, so annulments and later numbers inherit the origin.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
                    + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
"                from CONTABIL_EMPENHO ee \n" +
"                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
"                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
"                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
"                and e.ID_ORGAO = ee.ID_ORGAO))"
                    + " as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA "
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                // ANULACAO is column 7 in this query; S or A gives PEA, otherwise PGE.
                if ((qry.getString(7).equals("S")) || (qry.getString(7).equals("A"))) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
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
                // nguia carries the extra plan code and transfere the extra ficha's supplier into
                // escriturarPagamento.
                lancto.nguia = qry.getString("PLANO_EXTRA");
                lancto.transfere = qry.getString("FORNECEDOR_FICHA");
                // id_rubrica is the plan code of the extra ficha in Global.exercicio, and it
                // decides the branch below.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                
                lancto.id_origem = "N";
                
                // The payment's own empenho register id travels in id_plano_origem, because
                // id_regempenho may be replaced by the origin below.
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                
                // The payment's own resource wins over the extra ficha's; for example,
                // RECURSO_PAGTO "0311000" gives id_recurso "030000000".
                if (qry.getString("RECURSO_PAGTO")!=null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }
                

                // With no origin, and a plan other than 113810800 or 113810900, the payment is a
                // plain extra payment (PEE) on the extra ficha. Otherwise it posts as PGE against
                // the origin's budget ficha, and id_origem becomes S except for those two plans.
                if ((qry.getInt("ID_ORIGEM_EXTRA") <= 0) && !(lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900"))) {

                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                } else {

                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    
                    if (!(lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900"))){
                        lancto.id_origem = "S";
                    }

                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);

                    lancto.evento = "PGE";
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

                    // A null rec (origin empenho missing) keeps the payment's resource without
                    // logging. An existing empenho with no ficha application is logged and sets
                    // erros.
                    if (rec != null) {
                        if(rec[1]!=null){
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        } else {
                            if (exibirErro){
                                this.addLogItem("Pagamento Extra-Orçamentario", "","recurso não encontrado ID_ORIGEM_EXTRA: "+qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                            }
                            this.erros = true;
                            
                        }
                    }
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                     e.printStackTrace();
                     if (exibirErro){
                         this.addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                     }
                     this.erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }



    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + "EXTRACT(YEAR FROM A.DATA) = " + id_exercicio
                + " AND E.ID_EXERCICIO < " + id_exercicio
                + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            // recontabilizar's where_lrp supplies the organ and the month. The stage adds
            // liquidations dated in this exercise, on restos rows (EMR, SER, SRA), of empenhos
            // from earlier years.
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n" +
"FROM CONTABIL_LIQUIDACAO A\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && (!cancelado)) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // Pre-liquidated liquidations post evento PLR, with type PRA for annulments and
                // PLR otherwise.
                if (estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"))) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PRA";
                    } else {
                        lancto.tipo_evento = "PLR";
                    }

                    lancto.evento = "PLR";
                } else {

                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRA";
                    } else {
                        lancto.tipo_evento = "LRP";
                    }                    

                    // Otherwise, processed empenhos post LRP and the rest LRN. Every type in this
                    // branch is LRP or LRA, so a processed empenho is always rechecked by
                    // naoProcessadoLiquidar; an opening row on plan 631300000 turns it into LRN.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao,qry.getInt("ID_EMPENHO"),qry.getInt("ANO"));
                    }

                    if (processado) {                        
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }

                }

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                
                // For exercise 2013 the expense's contrapartida is used; later years look up the
                // restos account of the expense code through Funcao.getContaResto.
                if (id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao,qry.getString("ID_DESPESA"), Global.exercicio);
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                

                // id_detalhe ends up holding the empenho number, replacing ID_DETALHE set above.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                try {                    
                    
                    Contabilizacao2015.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        this.addLogItem("Liquidação de Restos a Pagar", e.getMessage(),"Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts bank transfers in which the organ is either the origin or the destination, through
     * escriturarTransferencia.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For one specific partner value the numeric transfer type is remapped by
                // tipoTransferencia, e.g. "8" becomes "2"; for every other partner ID_TIPO is
                // posted as it is.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // Both ends are resolved to ledger plans before the try, so an unmapped account
                // ends the stage.
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The resource is the destination account's, despite the alias ID_RECURSO_ORIGEM;
                // for example, "0211000" gives id_recurso "020000000". A null resource throws and
                // ends the stage.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // incorporar carries the DUODECIMO flag (NORMAL when null), consorcio the
                // descendial deposit flag, and reforco TRANSF_RECURSO or "N".
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = (qry.getString("TRANSF_RECURSO") != null) ? qry.getString("TRANSF_RECURSO") : "N";
                try {
                    Contabilizacao2015.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The pairs 0/9, 1/8 and 2/3 each collapse to one code, and 4 to 7 keep their own number; for
     * example, "9" gives "1". Non-numeric text throws NumberFormatException and any other number a
     * RuntimeException, both outside the per-row try.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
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
     * Posts closing month 13 before month 14, then commits the transaction, unless the run is
     * silent, has errors (e.g. from the acerto) or is cancelled.
     */
    private void recontabilizarEncerramento(EddyConnection transacao) throws SQLException {
        // Both closing months are posted by ContabilizacaoEncerramento2013 on the same
        // transaction.
        ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        // This commit comes before the commit in recontabilizar. In silent mode neither one runs,
        // and the caller keeps the open transaction.
        if (!silencioso && !erros && !cancelado) {
            transacao.commit();
        }
    }

    /**
     * Posts payments of restos (PGR, and PRA annulments) through escriturarPagamento. Each payment
     * is classified as processed (PGR) or not (PRN), and its first liquidation supplies the
     * liquidation data.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // Each payment opens a second query for the liquidations of its empenho register,
                // lowest id first; that statement is closed on both paths below.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO")
                        + " order by l.ID_LIQUIDACAO asc";
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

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
                // Unlike the budget payment stage, a null liquidation date here falls back to the
                // payment date.
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));
                if (data_liquidacao != null && !Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                // estaProcessado and naoProcessadoLiquidar decide as in the LRP stage. Every type
                // here is PGR or PRA, so a processed empenho is always rechecked.
                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));

                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }

                if (processado) {
                    lancto.evento = "PGR"; //Liquidado no empenho, somente o pagamento.
                } else {
                    lancto.evento = "PRN"; //Não liquidado, liquidar a despesa e pagar o empenho.
                }
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = (Util.extrairStr(qry.getString("MATERIAL")).equals("S")) ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // The first liquidation supplies the liquidation date and the rubric plan code. Up
                // to 2013 its contrapartida is the liquidation account; later the restos account
                // of the expense is used. A -1 from getContaResto logs the payment and skips it
                // without setting erros.
                if (qry_l.next()) {
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            qry_l.getStatement().close();
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    // A payment with no liquidation is only printed to the console and is still
                    // posted, with no liquidation date or rubric.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }

                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                try {
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            throw new RuntimeException(e);
        }
    }

  /**
   * Posts patrimonial variations from CONTABIL_VARIACAO through escriturarVariacao. The empenho,
   * ficha, supplier and expense are filled from the restos or budget empenho named by the
   * variation.
   */
  private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE " + where;
    try {
      // Empenho data comes from the EMR row (only for years before Global.exercicio) or else from
      // the EMO row of the same empenho and year, and the COALESCE chains take the first value
      // present. contabil_evento is an inner join, so a variation whose ficha has no event for the
      // exercise is left out.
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
      while (qry.next() && !cancelado) {
        // The whole row, lookups included, is inside the try, so any failure on a row only sets
        // erros.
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
          // For a reversal event (ESTORNO neither null nor N) the two reference dates swap roles.
          if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
            lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
            lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
          } else {
            lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
            lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
          }
          if (qry.getString("ID_DESPESA") != null) {
            // Example: ID_DESPESA "3390300100" is cut to "33903001".
            lancto.id_despesa = qry.getString("ID_DESPESA").substring(0,8);
          }
          if (lancto.id_receita != null) {
            // The receita's level-6 plan fills aplicacao_liquidacao, but a positive ID_REGPLANO
            // below replaces it.
            lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
          }
          // A resource typed on the variation wins; for example, "0511000" gives id_recurso
          // "050000000". Otherwise the ficha's application and resource are used unchanged.
          if (qry.getString("ID_APLICA_VAR") != null) {
            lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
            lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0,2) + "0000000";
          } else {
            lancto.id_aplicacao = qry.getString("ID_APLICACAO");
            lancto.id_recurso = qry.getString("ID_RECURSO");
          }
          if (qry.getInt("ID_REGPLANO") > 0) {
            lancto.aplicacao_liquidacao =  qry.getInt("ID_REGPLANO");
          }
          // An empenho found by the joins supplies the register id. Otherwise getId_regempenho is
          // used, and it also replaces the ficha, ficha exercise and supplier.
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
   * date is moved into January of id_exercicio (month 0, year id_exercicio - 1900 offset), day 4
   * for Saturday and day 3 for Sunday. Other days return the date
   * unchanged. The passed Date is modified in place.
   */
  public Date primeiroDiaUtil (int diaSemana, Date data){
      if (diaSemana == 6){
          data.setDate(4);
          data.setYear(id_exercicio - 1900);
          data.setMonth(0);
      } else if (diaSemana == 0) {
          data.setYear(id_exercicio - 1900);
          data.setMonth(0);
          data.setDate(3);
      }
      return data;
  }

  /**
   * Posts, for the opening of the exercise, the sum of the opening values for each event item of
   * types TRI, TRC, TER and TRU. These go straight to the ledger (month 1) and the journal (month
   * 0), on the January date chosen by primeiroDiaUtil.
   */
  private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
      int debito  = 0;
      int credito = 0;
      String tipoEvento = "";
      // The string "02/01/" plus the exercise is parsed twice: once for its weekday and once as
      // the date to move.
      Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio, transacao.getSgbd()).getDay(),
              Util.extrairDate("02/01/" + id_exercicio, transacao.getSgbd()));
      // One empty entry is reused for every journal line written below.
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
      // The where parameter is replaced by the type, exercise and organ filter, grouped by
      // abertura, debit, credit and type.
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
      while (qry.next()) {
          double valor = qry.getDouble(5);
          debito = qry.getInt(2);
          credito = qry.getInt(3);
          tipoEvento = qry.getNString(4);
          // A positive sum updates the credit account's ledger first and writes the journal as
          // credit/debit; otherwise the debit comes first and the journal is debit/credit. The
          // journal date is the first ten characters of toLocaleString, so its text depends on the
          // default locale.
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
          erros = true;
      }
  }

  /**
   * Returns the ledger plan id of the level-6 receita with this code in Global.exercicio, or 0
   * when there is none.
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
    // Attaching a buffer turns on the report lines written by setStatus, by the four-argument log
    // helper and by the silent paths of recontabilizar.
    this.retornoAgendador = retornoAgendador;
  }

  @Override
  public StringBuilder getRetornoAgendador() {
    return retornoAgendador;
  }
  
  /**
   * Removes from the journal the revenue-forecast lines (those with PREVISAO_ESPECIE and
   * ID_RECEITA set) of the field organ, for one month of the given exercise, and then commits.
   */
  public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        try {
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n"
                    + "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
            // The organ and month are bound as parameters, while the exercise is concatenated into
            // the text.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();
            
            // For each distinct revenue forecast of the órgão and month, every entry matching its date, history,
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
                // Each matching id is deleted with a statement of its own.
                while (rs2.next()){
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        } catch (SQLException ex) {
            // SQL failures are reported through Util.erro and not rethrown.
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // The commit runs in finally even after a SQL failure, so deletions made before the
            // error are kept.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

    /**
     * Main entry point. It checks permission and month status, deletes the entries in scope, runs
     * the stages in a fixed order for the month, the opening or the closing, and then commits or
     * rolls back. It returns true only when no row failed and nothing was thrown.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Meses com balancete armazenado só podem ser recontabilizados pelo parceiro inSystem ou pelo usuário de suporte
        if ((Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem || !haBalanceteArmazenadoMes(transacao, mes)) || Global.Usuario.login.equalsIgnoreCase("ADMSUPORTE")) {

            // In silent mode a stored balance sheet refuses the run even for the permitted partner
            // or support login, with a note in the report.
            if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
            // The run goes ahead for silent runs, for the closing months (above 12), and for
            // months that Funcao.mesEncerradoContabil reports as closed; any other month shows an
            // alert and returns false.
            if (silencioso || mes > 12 || Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {

                // Months up to 12 are named with Util.getNomeMes in lower case; 13 and up are
                // called "encerramento".
                final String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
                if (!silencioso) {
                    setStatus("Contabilizando " + mes_str);
                    addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
                } else {
                    retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
                }
                // erros is reset here, so only failures from this run count.
                erros = false;
                try {
                    // Base filters for each stage, each with the table alias its query uses; the
                    // month date ranges are appended below when mes is not -1.
                    String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                    String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                    String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
                    String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
                    String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;
                    String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    // The reservation filters carry their own WHERE and limit the rows to
                    // reservations of type 0.
                    String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
                    String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
                    String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
                    String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_pi = "L.ID_EXERCICIO = " + id_exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    String where_diario = "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                    String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
                    String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
                    String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DT_VIGENCIA_INICIAL) = " + id_exercicio;
                    String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
                    String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
                    String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM A.DT_ADITAMENTO) = " + id_exercicio;
                    String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                    String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                    String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;

                    String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
                    String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
                    String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio
                            + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
                    String where_qdd = "A.ID_TIPOCRED = 99\n" + "\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    String where_trc = "";
                    // With mes -1 no month range is added and the stages cover the whole year.
                    // Month 13 widens the ledger and journal deletes to MES >= 13, so both closing
                    // months are cleared together.
                    if (mes != -1) {
                        where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                        where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                        where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
                        where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        
                        where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_qco += " and A.DT_PREST " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_cot += " and A.DT_INICIO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                        where_conv += "\n and C.DT_VIGENCIA_INICIAL " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                       
                        where_aditivo += " and  A.DT_INICIO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                        where_aditivo_conv += " and A.DT_ADITAMENTO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "  and a.vl_transf > 0";
                        where_reajuste_conv += " and c.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_estorno_conv += " and c.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_estorno += " and  E.DT_ESTORNO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_reajuste += " and  E.DT_REAJUSTE " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pre2 += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                    }

                    final String mes___ = mes == -1 ? "anual" : "mês " + mes;
                    // The user routine is recorded as an exclusion before the deletes and as an
                    // insertion after them.
                    Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
                    setStatus("Removendo contabilização anterior...");

                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(true);
                    }

                    // Deletes the journal and ledger rows in scope; for a single month, only that
                    // month's rows.
                    String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
                    EddyStatement stmt = transacao.createEddyStatement();
                    stmt.executeUpdate(sql, false);
                    sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
                    stmt.executeUpdate(sql, false);
                    stmt.close();

                    // An annual run also clears every journal line of the organ and exercise.
                    // Months 1 and 12 also clear the closing months 13 and 14, as noted below.
                    if (mes == -1) {
                        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                    } else if (mes == 1 || mes == 12) {
                        // Remove também os lançamentos dos meses 13 e 14
                        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " and MES IN (13, 14)";
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql, false);
                        stmt.close();
                    }
                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(false);
                    }
                    Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
                    long timeBefore = System.currentTimeMillis();
                    // This block covers months 1 to 12 and also the annual run with mes -1; months
                    // 13 and up skip it.
                    if (mes <= 12) {
                        // January first rebuilds the opening, the initial forecasts and fixing,
                        // and the result transfer, before the regular monthly stages.
                        if (mes == 1) {
                            setStatus("Recontabilizando abertura do exercício...");
                            // recontabilizarABE builds its own filter from the organ and exercise
                            // and deletes its own month-0 rows.
                            recontabilizarABE(transacao, where, id_orgao, id_exercicio);
                            System.out.println("\nRecontabilizando abertura do exercício...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando Previsão de transferências Financeiras...");
                            recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando Previsão de transferências Financeiras...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando Previsão inicial da receita...");
                            recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando Previsão inicial da receita...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando fixação inicial da despesa...");
                            recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando fixação inicial da despesa...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando transferência resultado do exercício...");
                            // where_trc is empty, and recontabilizarTRC builds its filter itself.
                            recontabilizarTRC(transacao, where_trc, id_orgao, id_exercicio);
                            System.out.println("\nRecontabilizando transferência resultado do exercício...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        }

                        timeBefore = System.currentTimeMillis();
                        setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                        recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da fixação da despesa no mês...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Alterações da Previsão da receita...");
                        recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da Previsão da receita...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                        recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da Previsão de transferências Financeiras...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas orçamentárias...");
                        // REO and REP receive the same launch filter; REO posts the regular
                        // receipts and REP the retentions.
                        recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas de retenções...");
                        recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas de retenções...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas extra-orçamentárias...");
                        recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas extra-orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando reserva dotação2...");
                        recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando reserva dotação2....");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando cancelamento reserva dotação2...");
                        recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando cancelamento reserva dotação2...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando empenhos orçamentários...");
                        // EMO receives where_pgr because its query also uses A as the alias of the
                        // empenho table.
                        recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando empenhos orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando retenções extra-orçamentárias...");
                        // EME receives where_eme, which filters by the retention date DT_RETENCAO.
                        recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
                        System.out.println("\nRecontabilizando retenções extra-orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando créditos adicionais...");
                        recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando créditos adicionais...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando QDD...");
                        recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando QDD...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pré liquidações...");
                        // where_elo filters by the year of the pre-liquidation date, not by the
                        // empenho's exercise.
                        recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pré liquidações...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Transferência Educação...");
                        recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando Transferência Educação...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando liquidações orçamentárias...");
                        recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando liquidações orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos orçamentários...");
                        recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando liquidações de resto a pagar...");
                        // where_lrp holds only the organ and the month; the stage adds the year
                        // and empenho-year limits itself.
                        recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando liquidações de resto a pagar...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos extra orçamentários...");
                        recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos extra orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos de resto a pagar...");
                        recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos de resto a pagar...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando transferências financeiras...");
                        // where_trb keeps transfers in which the organ is either the origin or the
                        // destination.
                        recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando transferências financeiras...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando variações patrimoniais...");
                        // VAR uses where_pgr, the A-aliased organ, exercise and month filter.
                        recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando variações patrimoniais...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando baixa de adiantamentos...");
                        recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando baixa de adiantamentos...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();
                        
                        setStatus("Recontabilizando quitação de convenios...");
                        recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando quitação de convenios...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();
 
                        setStatus("Recontabilizando assinatura de contratos...");
                        recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando assinatura de contratos..");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando assinatura de convênio...");
                        recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv,where_reajuste_conv, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando assinatura de convênio...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando status de convênio...");
                        recontabilizarSCO(transacao, where_status_conv,id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando status de convênio...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando baixa de pré empenho2...");
                        recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando baixa de pré empenho2...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");

                        if (!silencioso) {
                            setStatus("Parado");
                        } else {
                            retornoAgendador.append("\n<br>Parado");
                        }
                        setStatus("");
                        setProgress(0);
                    }

                    // The January availability transfer runs after the stages above because it
                    // reads the ABE journal lines that the opening stage rebuilt earlier in this
                    // same run.
                    if (mes == 1) {
                        setStatus("Transferindo disponibilidade de recursos...");
                        recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }                    
                    }
                    
                    // December also posts the closing of restos from the ATR journal lines.
                    if (mes == 12) {
                        timeBefore = System.currentTimeMillis();
                        setStatus("Transferindo restos a pagar inscritos...");
                        recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando restos a pagar inscritos...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }
                    }

                    // Month 13 runs the adjustment before the closing months 13 and 14.
                    // recontabilizarEncerramento may already commit when the run is neither silent
                    // nor failed nor cancelled.
                    if (mes == 13) {
                        setStatus("Recontabilizando acerto");
                        recontabilizarAcerto(transacao, where, id_orgao, id_exercicio);

                        timeBefore = System.currentTimeMillis();
                        setStatus("Recontabilizando encerramento...");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }                      
                        recontabilizarEncerramento(transacao);
                        System.out.println("\nRecontabilizando encerramento...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(false);
                        }
                    }

                    // The completion line goes through the three-argument helper, so it is not
                    // copied into the scheduler report.
                    addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

                    // Outside silent mode the run commits only when no row failed and it was not
                    // cancelled, and rolls back otherwise. Silent runs leave the transaction to
                    // the caller.
                    if (!silencioso) {
                        showIfHided();
                        if (!erros && !cancelado) {
                            transacao.commit();
                        } else {
                            transacao.rollback();
                        }
                    }

                    return !erros;
                } catch (Exception e) {
                    // An exception that escapes a stage returns false without a rollback; the
                    // error dialog appears only outside silent mode and when exibirErro is set.
                    e.printStackTrace();
                    if (!silencioso && exibirErro) {
                        showIfHided();
                        try {
                            Util.erro("Falha durante a recontabilização.", e);
                        } catch (HeadlessException e2) {

                        }
                    } else {
                        e.printStackTrace();
                    }
                    return false;
                } finally {
                    // The finally block always clears the indeterminate state, and silent runs
                    // dispose of the sink.
                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(false);
                    }
                    if (silencioso) {
                        dispose();
                    }
                }
            } else {
                // Reached when the month is not closed in a non-silent run.
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {

                }
                return false;
            }
        }
        // Reached when a stored balance sheet blocks the run; haBalanceteArmazenadoMes has already
        // warned the user outside silent mode.
        return false;
    }

    /**
     * Sets the global access object only if none exists yet, so an access already set by the
     * application is kept.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null)
            Global.gAcesso = acesso;
    }
}
