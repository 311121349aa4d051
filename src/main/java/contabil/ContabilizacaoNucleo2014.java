/*
 * Rebuilds the accounting journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) of one organ and
 * fiscal year, for a single month, the whole year, or the closing months 13 and 14. recontabilizar
 * deletes the earlier entries for the period, then calls the private phase methods in a fixed
 * order. Each phase counts its source rows to size the progress bar, reads those rows, fills a
 * Contabilizacao2014.LanctoEscriturar and hands it to a Contabilizacao2014 posting routine on the
 * same connection. The phases share id_orgao, id_exercicio, the cancelado and erros flags, the
 * optional progress callback and the scheduler text buffer, and erros decides the final commit or
 * rollback.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.awt.HeadlessException;
import java.util.Date;
import java.sql.SQLException;
import componente.Acesso;
import comum.EspecieRotina;
import comum.OperacaoRotina;

/**
 * Holds the state of one run for one organ and year. recontabilizar can be called for several
 * months on the same instance because it clears erros at the start of each call; the other flags
 * keep the values given to the constructor.
 */
public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {
		
	/**
	 * Callback surface for a progress window and its log. Every call from this class goes through
	 * a null check on progressoInterface, so a run can be made with no window at all; in that case
	 * only setStatus still writes anything, and only into retornoAgendador.
	 */
	public interface ProgressoInterface {

		/**
		 * Receives the row count from each phase's count query before that phase's loop starts;
		 * the loops then raise the value by one for each processed row.
		 */
		void setMaximum(int maximo);

		/**
		 * Read back by the phases to compute the next position as value plus one, so the bar
		 * position is kept only by the implementation.
		 */
		int getValue();

		/**
		 * Switched on around the deletions and around phases that have no row count, such as the
		 * restos balance and the availability transfer, and switched off again in the finally
		 * block of recontabilizar.
		 */
		void setIndeterminate(boolean b);
		
		/**
		 * Three-argument log entry used for the start and end of a run, classification problems
		 * and missing plan accounts; the private wrapper forwards it without copying anything into
		 * retornoAgendador.
		 */
		void addLogItem(String titulo, String mensagem, TipoItemLog tipo);

		/**
		 * Four-argument log entry used for per-row failures; the private wrapper also copies the
		 * description and the id into retornoAgendador when both the window and the buffer exist.
		 */
		void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

		/**
		 * Shows the current phase text; it is fed only by setStatus.
		 */
		void setAndamento(String andamento);

		/**
		 * Called at the end of a non-silent run, before the commit or rollback and before an error
		 * dialog.
		 */
		void showIfHided();

		/**
		 * Called from the finally block of recontabilizar, in silent mode only.
		 */
		void dispose();

		/**
		 * Sets the bar position; each phase calls it with 0 before its loop.
		 */
		void setProgress(int i);
	}

    /**
     * Fiscal year of the run. It is concatenated into every filter and used to build the fixed
     * posting dates, such as "01/01/" + id_exercicio and "31/12/" + id_exercicio.
     */
    private int id_exercicio;
    /**
     * Organ key; it is passed through Util.quotarStr whenever it is written into SQL text.
     */
    private String id_orgao;
    /**
     * When true, per-row failures are written to the log. When false, most phases still raise
     * erros but leave no message.
     */
    private boolean exibirErro;
    /**
     * Read in every row loop condition. Once it is true, the current phase stops before processing
     * its next row, later phases process no rows, and a non-silent run rolls back.
     */
    private boolean cancelado;
    /**
     * Scheduler mode: no dialogs are shown, the start and stop messages go straight into
     * retornoAgendador, recontabilizar leaves commit and rollback to the caller, and the progress
     * callback is disposed in finally.
     */
    private boolean silencioso;
    /**
     * Cleared at the start of recontabilizar and set by any per-row failure that reaches it.
     * recontabilizar returns its negation and, when not silent, rolls back if it is set.
     */
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    /**
     * Text buffer for scheduled runs, filled with lines separated by "\n<br>". Silent runs append
     * to it without a null check, so setRetornoAgendador must be called before a silent
     * recontabilizar.
     */
    private StringBuilder retornoAgendador;

    /**
     * Only copies its arguments. progressoInterface may be null, and retornoAgendador stays null
     * until setRetornoAgendador is called.
     */
    public ContabilizacaoNucleo2014(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
	this.id_exercicio = id_exercicio;
	this.id_orgao = id_orgao;
	this.exibirErro = exibirErro;
	this.cancelado = cancelado;
	this.silencioso = silencioso;
	this.progressoInterface = progressoInterface;
    }

    /**
     * Forwards to the window when there is one. Unlike the four-argument overload it writes
     * nothing into retornoAgendador, so messages sent through it are lost in a scheduled run that
     * has no window.
     */
    private void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
	if (progressoInterface != null) {
	    progressoInterface.addLogItem(titulo, message, tipoItemLog);
	}
    }

    /**
     * Null-safe progress setter; every phase starts its loop with setProgress(0) and then raises
     * the value row by row.
     */
    private void setProgress(int progresso) {
	if (progressoInterface != null) {
	    progressoInterface.setProgress(progresso);
	}
    }

    /**
     * Appends "\n<br>" + descricao + " - " + id to retornoAgendador, but only inside the window
     * check, so a scheduled run with a null progressoInterface records none of these per-row
     * messages. Example: a failing ABE row appends the exception message followed by " - Conta
     * contabil: " and the row's plan code.
     */
    private void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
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

    /**
     * Unlike the log wrappers, this appends to retornoAgendador whether or not a window exists.
     * The phase headings are therefore recorded in the scheduler text whenever the buffer has been
     * set.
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

    /**
     * Null-safe; used to bring the window forward before the final commit or rollback, or before
     * an error dialog.
     */
    private void showIfHided() {
	if (progressoInterface != null) {
	    progressoInterface.showIfHided();
	}
    }

    /**
     * Null-safe; reached only from the finally block of a silent run.
     */
    private void dispose() {
	if (progressoInterface != null) {
	    progressoInterface.dispose();
	}
    }

    /**
     * Reposts the opening balances of the year as ABE entries dated 1 January, one per
     * CONTABIL_ABERTURA row of the organ and year. Resource and application come from the row's
     * bank account, budget slot, revenue or commitment, in that order of preference.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
	try {
	    // Clears ledger month 0 and every ABE journal row of the organ and year before reposting,
	    // so the openings start from no rows. Ledger month 0 is outside the month filter that
	    // recontabilizar uses for January.
	    String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
	    EddyStatement stmt = transacao.createEddyStatement();
	    stmt.executeUpdate(sql);
	    sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    stmt.executeUpdate(sql);
	    stmt.close();
	    String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    // Uses the same where_ as the main select, so the bar maximum equals the number of opening
	    // rows read below.
	    sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
	    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	    qry.next();
	    setProgress(0);
	    if (progressoInterface != null) {
		progressoInterface.setMaximum(qry.getInt(1));
	    }
	    qry.getStatement().close();

	    // The INNER join to the plan keeps only rows with a valid ID_REGPLANO and supplies
	    // ID_PLANO. The LEFT joins add the bank account's resource and the slot's application and
	    // year without dropping rows that have neither.
	    sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
		    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
		    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
		    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n"
		    + "FROM CONTABIL_ABERTURA A \n"
		    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
		    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
		    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
		    + where_;
	    qry = transacao.createEddyStatement().executeQuery(sql);
	    setProgress(0);
	    // Stops at the last row or as soon as cancelado is true; rows already posted stay in the
	    // transaction until recontabilizar commits or rolls back.
	    while (qry.next() && !cancelado) {
		Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
		lancto.tipo_evento = "ABE";
		lancto.evento = "ABE";
		// Opening entries are dated 1 January of the run year no matter when the CONTABIL_ABERTURA
		// row was written; DATA_PAGTO becomes the expected date instead.
		lancto.data = "01/01/" + id_exercicio;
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
		
		// Only the first matching source sets resource and application: bank account, then slot,
		// then revenue, then agreement, then the row's own columns. The resource keeps the first
		// two characters and appends "0000", so a hypothetical RECURSO_CONTA of "02110000" gives
		// "020000". A null RECURSO_CONTA or APLICACAO_FICHA makes substring throw outside the
		// per-row try, which ends the whole phase.
		if (qry.getInt("ID_CONTA") > 0) {
		    lancto.id_conta = qry.getInt("ID_CONTA");
		    lancto.id_orgao_conta = id_orgao;
		    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
		} else if (qry.getInt("ID_FICHA") > 0) {
		    lancto.id_ficha = qry.getInt("ID_FICHA");
		    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
		    lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
		} else if (qry.getString("ID_RECEITA") != null) {
		    lancto.id_receita = qry.getString("ID_RECEITA");
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		} else if (qry.getString("ID_CONVENIO") != null) {
		    lancto.id_convenio = qry.getString("ID_CONVENIO");
		} else {
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		}

		// A linked commitment overrides what the branches above chose. Slot, slot year and
		// supplier come from the commitment head found by getId_regempenho, and resource and
		// application come from that head's slot through getRecurso. When the head is not found
		// the array holds zeros, and those zeros are copied as they are.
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
		    // For commitments of 2003 or earlier with no application found under "EMO", the lookup
		    // is repeated with the other type, and its result replaces both fields even if it is
		    // empty too.
		    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
			tipo_empenho = "EMR"; // "EMR": Empenho a Reinscrever
			rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
			lancto.id_recurso = rec[0];
			lancto.id_aplicacao = rec[1];
		    }
		}

		// Each row is posted inside its own try, so a failing row is logged and flags erros while
		// the loop continues with the next row.
		try {
		    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
		    
		    // Restos a pagar cuja ficha e do exercicio anterior: processa a transferencia.
		    if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {
			// Compares against Global.exercicio, not against the id_exercicio argument. With
			// Global.exercicio 2014, only commitments whose slot year is 2013 go through
			// processarTransferenciaRestos, which receives the plan code as its type argument.
			int ano_anterior = Global.exercicio - 1;
			if (ano_anterior == lancto.id_exercicio_ficha) {
			    Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
			}
		    }
		    
		} catch (Exception e) {
		    if (exibirErro) {
			addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
		    }
		    erros = true;
		    e.printStackTrace();
		}

		// Progress advances for failed rows as well, so they still count toward the maximum.
		if (progressoInterface != null) {
		    setProgress(progressoInterface.getValue() + 1);
		}
	    }
	    qry.getStatement().close();

	} catch (Exception e) {
	    // Any failure outside the per-row try, such as a query error or a substring on a null
	    // resource, is rethrown wrapped and ends recontabilizar through its catch block.
	    throw new RuntimeException(e);
	}
    }

    /**
     * For each opening row whose plan is '531700000', posts a VAR entry with evento ABE, dated 31
     * December in month 13, against the plan row looked up for '631200000'. Row selection and the
     * resource rules follow recontabilizarABE.
     */
    private void recontabilizarAcerto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
	try {
	    String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    String sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
	    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	    qry.next();
	    setProgress(0);
	    if (progressoInterface != null) {
		progressoInterface.setMaximum(qry.getInt(1));
	    }
	    qry.getStatement().close();

	    sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
		    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
		    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
		    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n"
		    + "FROM CONTABIL_ABERTURA A \n"
		    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
		    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
		    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
		    + where_
		    + "\nAND P.ID_PLANO = '531700000'";
	    qry = transacao.createEddyStatement().executeQuery(sql);
	    setProgress(0);
	    while (qry.next() && !cancelado) {
		Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
		lancto.tipo_evento = "VAR";
		lancto.evento = "ABE";
		lancto.data = "31/12/" + id_exercicio;
		lancto.mes = 13;
		// The debit plan is resolved for Global.exercicio once per row, and each row receives the
		// same plan row.
		lancto.id_regplano = Funcao.getIdPlanoConta(transacao, "631200000", Global.exercicio);
		lancto.id_lancto = qry.getInt("ID_ABERTURA");
		lancto.valor = qry.getDouble("VALOR");
		lancto.id_exercicio = id_exercicio;
		lancto.id_orgao = id_orgao;
		lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
		lancto.id_contrato = qry.getString("ID_CONTRATO");
		lancto.id_despesa = qry.getString("ID_DESPESA");
		lancto.historico = " ";

		// Same source precedence and two-character resource rule as the ABE loop, with the same
		// failure on a null account resource or slot application.
		if (qry.getInt("ID_CONTA") > 0) {
		    lancto.id_conta = qry.getInt("ID_CONTA");
		    lancto.id_orgao_conta = id_orgao;
		    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
		} else if (qry.getInt("ID_FICHA") > 0) {
		    lancto.id_ficha = qry.getInt("ID_FICHA");
		    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
		    lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
		} else if (qry.getString("ID_RECEITA") != null) {
		    lancto.id_receita = qry.getString("ID_RECEITA");
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		} else if (qry.getString("ID_CONVENIO") != null) {
		    lancto.id_convenio = qry.getString("ID_CONVENIO");
		} else {
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		}

		// The commitment override and the retry under the other type for years up to 2003 work as
		// in recontabilizarABE.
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
		    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
			tipo_empenho = "EMR"; // "EMR": Empenho a Reinscrever
			rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
			lancto.id_recurso = rec[0];
			lancto.id_aplicacao = rec[1];
		    }
		}

		// Unlike the ABE loop, no restos transfer follows the posting here.
		try {
		    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
		} catch (Exception e) {
		    if (exibirErro) {
			addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
   * Moves opening availability in three passes over the ABE journal rows of January. Each row is
   * posted as a DIS entry dated 1 February through processarDisponibilidade with mode '1', '2' or
   * '3'. It reads journal rows, so it must run after recontabilizarABE has written them in the
   * same transaction; recontabilizar calls it after all the January phases.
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

      // Total of the January openings debited to any plan starting with 532; getDouble turns a SQL
      // null sum into 0.0.
      double vl_processado = qry.getDouble(1);

      setProgress(0);
      if (progressoInterface != null) {
        // No count query precedes these passes, so the bar is switched to indeterminate;
        // recontabilizar resets it in its finally block.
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

      // First pass: openings credited to plan '892210000'. Each row's value is increased by the
      // full 532 total, so a row of 1000 with a total of 250 posts 1250, and two such rows would
      // each get the 250 added.
      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && cancelado == false) {
        comum.Contabilizacao2014.LanctoEscriturar lancto
                = new comum.Contabilizacao2014.LanctoEscriturar();

        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/"+id_exercicio;

        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR")+vl_processado;
        // Takes the year from the journal row; the where clause already pins it to id_exercicio,
        // so it agrees with the other passes.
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
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, ('1'), id_exercicio, id_orgao,Global.gAcesso.getSgbd());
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

      // Abertura creditada em 892110000

      sql = "select d.*\n" +
              "from CONTABIL_DIARIO D\n" +
              "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
              "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
              "where D.MES = 1 and D.TIPO = 'ABE'\n" +
              "and pc.ID_PLANO = '892110000'\n" +
              "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
              "and D.ID_EXERCICIO = " + id_exercicio;

      // Second pass: openings credited to plan '892110000'. Each row's value is reduced by the sum
      // that getSomaDiario returns for its own application, so a row of 5000 with 1200 of such
      // openings posts 3800.
      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && cancelado == false) {
        comum.Contabilizacao2014.LanctoEscriturar lancto
                = new comum.Contabilizacao2014.LanctoEscriturar();

        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/"+id_exercicio;

        lancto.id_lancto = qry.getInt("ID_LANCTO");
        double valor = getSomaDiario(transacao, qry.getString("ID_APLICACAO"));
        lancto.valor = qry.getDouble("VALOR")-valor;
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

      // Third pass: openings debited to any 531 plan, posted at their own value with no
      // adjustment.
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
   * Sums the January ABE journal values debited to plans starting with 53 for one application,
   * using Global.Orgao.id and the field id_exercicio. It returns 0.0 when nothing matches, because
   * SUM yields null.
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
   * Finds the head (NUMERO = 0) of commitment id_empenho/ano for the organ and returns
   * {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}, or four zeros when none is found. The
   * expense type filter is chosen by comparing ano with Global.exercicio.
   */
  private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
    String where_sql = "";
    try {
      // Selecionando o registro do empenho
      String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"
                   + "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);

      // RESTOS A PAGAR
      if (ano < Global.exercicio) {
        // A commitment from an earlier year is looked up first as 'EMR' and, when that probe finds
        // nothing, as 'EMO'. With Global.exercicio 2014, ano 2012 tries EMR first, while ano 2014
        // goes straight to EMO. When the probe succeeds, the same query runs again below to read
        // the row.
        where_sql = "\n and TIPO_DESPESA = 'EMR'";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
        if (!qry.next()) {
          // Não encontrado como resto: procura como empenho orçamentário
          where_sql = "\n and TIPO_DESPESA = 'EMO'";
        }
      }
      // DESPESA ORÇAMENTÁRIA
      else {
        where_sql = "\n and TIPO_DESPESA = 'EMO'";
      }

      // Zero-filled so that callers can copy the fields even when the commitment is missing.
      int[] out = new int[4];

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);

      if (qry.next()) {

        out[0] = qry.getInt(1);
        out[1] = qry.getInt(2);
        out[2] = qry.getInt(3);
        out[3] = qry.getInt(4);

      } else {
        // The miss is only printed to standard output; callers do not see it and copy the zeros.
        System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
      }

      return out;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  } 

  /**
   * Returns {ID_RECURSO, ID_APLICACAO} of the slot behind commitment head id_empenho/ano of the
   * given type. Both stay null when no row matches, which is what the ABE loops test before
   * retrying with another type.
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
   * Resolves the level-6 plan row of a bank account in a year. First it reads the account's plan
   * link in CONTABIL_CONTA_PLANO, then the plan row with the same ID_PLANO at NIVEL 6 in that
   * year, whose ID_REGPLANO is returned. A miss at either step throws; the callers call it outside
   * their per-row try, so a missing account ends the whole phase.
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
   * Maps an expense registry id to the NIVEL 6 expense row with the same ID_DESPESA code in the
   * field id_exercicio, so an element registered in an earlier year resolves to this year's row. A
   * miss at either step throws; ELO and LRP call it before their per-row try, so the throw ends
   * the phase.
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

    /**
     * Posts budget revenue rows of type REO or ROA from CONTABIL_LANCTO_RECEITA. Rows with a
     * commitment or a retention history go through Contabilizacao2014.concomitante; the rest go
     * through escriturarReceita2013 with origin REO.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The type filter is put before the caller's filter, and an empty filter leaves only the
        // type condition. The caller passes where_pi, whose alias L matches the L used here.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The revenue hierarchy is walked upward. S is the slot's revenue (read as
            // SUB_ALINEA), A is its parent and R the grandparent (ID_RUBRICA), while P gives the
            // plan code of S (read as ID_RECEITA).
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The slot year is the run year, since the slot join matches F.ID_EXERCICIO to the
                // entry's year.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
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
                // A null COMPETENCIA or "N" becomes "N"; any other value is kept as the
                // reinforcement flag.
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                // The month comes from the entry date after a round trip through the Brazilian
                // date string.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // com contrato, o fornecedor vem do contrato; sem contrato, do proprio lancamento
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                // A missing rubric is logged, but the row continues without
                // id_receita_contabilizar.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA"); // rubricas 95 e 92 contabilizam pela propria rubrica
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    // o lancamento de anula pode estar vindo como reo, entao seta como roa
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA"; // anulacao de estimada
                    }

                }

                // Rows whose plan row has no name are skipped before posting, get no progress
                // tick, and are reported only through the three-argument log.
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                if (Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                    addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: "+qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    continue;
                }
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // havendo convenio informado, o fornecedor e buscado no convenio
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // com empenho ou historico de retencao, escritura como concomitante; senao, como REO
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // concomitante
                    Contabilizacao2014.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // Rows sent to concomitante have a linked commitment or a history longer than
                    // five characters starting with "RETEN"; "RETENCAO ISS" qualifies, but "RETEN"
                    // alone does not. They are tagged RRE after posting. concomitante runs outside
                    // the per-row try, so its failure ends the whole phase.
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";
                    try {
                        Contabilizacao2014.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Only the REO branch advances the progress bar.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the same REO/ROA revenue rows as recontabilizarREO but posts only those with a
     * commitment or a retention history, as REP retentions through escriturarRetencaoOrcamentaria.
     * Rows marked TRANSFERE = 'S' also get a TDE transfer of extra availability. All other rows
     * produce no entry and no progress tick.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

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
                // TRANSFERE is read here and decides the extra TDE posting after the retention.
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // com contrato, o fornecedor vem do contrato; sem contrato, do proprio lancamento
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    // o lancamento de anula pode estar vindo como reo, entao seta como roa
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA"; // anulacao de estimada
                    }

                }

                // Unlike recontabilizarREO, nothing checks the plan row's name before posting.
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // havendo convenio informado, o fornecedor e buscado no convenio
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // apenas lancamentos com empenho ou historico de retencao sao escriturados como retencao
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // Same retention test as in recontabilizarREO: a linked commitment or a
                    // history longer than five characters that starts with "RETEN".
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // lancamento marcado para transferencia tambem escritura a transferencia de disponibilidade extra
                        if (lancto.transfere != null && lancto.transfere.equals("S")) {
                            // The same lancto is reused for the transfer with both event codes
                            // switched to TDE, so the transfer carries every other field of the
                            // retention. If the retention posting throws, the transfer is skipped
                            // with it.
                            lancto.tipo_evento = "TDE";
                            lancto.evento = "TDE";
                            Contabilizacao2014.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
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
            throw new RuntimeException(e);
        }

    }

  /**
   * Posts extra-budget revenue rows of type REE or REA that are not flagged RETENCAO = 'S'. Rows
   * linked to a commitment or having a retention history are only tagged RRE and are not posted.
   * The rest go through escriturarReceita2013 with the fixed revenue code "0000".
   */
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
      // The supplier comes from the extra slot's FORNECEDOR join, not from the revenue row; the
      // extra slot is matched on number, year, organ and TIPO_FICHA.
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
        // The extra slot number is stored in id_ficha.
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
          // The resource here is two characters plus "000000", eight characters in all, so
          // "02110000" gives "02000000". A null ID_RECURSO leaves the resource null instead of
          // throwing.
          lancto.id_recurso = (qry.
                               getString("ID_RECURSO") != null ? qry.getString(
              "ID_RECURSO").substring(0, 2) +
                               "000000" : null);
          // Extra revenue carries the fixed revenue code "0000" and the transfer flag "N" unless
          // it is an annulment.
          lancto.id_receita_contabilizar = "0000";
          lancto.transfere = "N";
          // A negative value becomes an annulment (REA), and the transfer flag then follows
          // RETENCAO.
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
          // As in REP, only posted rows advance the bar; rows tagged RRE do not.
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

  /**
   * Reopens bank balances carried from the previous year (TRANSF_ANTERIOR = 'S' with a nonzero
   * VALOR) as ABE entries dated 1 January, one per CONTABIL_MOVIMENTO_BANCO row. recontabilizar
   * calls it only when Global.exercicio is below 2014.
   */
  private void recontabilizarSaldoBanco(EddyConnection transacao, String where,
                                        String id_orgao, int id_exercicio) {
    Contabilizacao2014.LanctoEscriturar lancto;
    String sql;
    ResultSet qry;
    try {
      String where_;
      // When Global.Orgao.id equals "RO", every plan is included; otherwise rows on plan
      // '111110100' are left out. The count and the select share this filter.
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

      // The count joins the account's plan link directly, while the select also goes through
      // CONTABIL_CONTA for the resource; both are limited to the run year's plan link.
      sql =
          "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n" +
          "INNER JOIN CONTABIL_CONTA_PLANO M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO AND M.ID_EXERCICIO = " + id_exercicio + "\n" +
          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO " +
          where_
          ;
      qry = transacao.createEddyStatement().executeQuery(sql);
      // The count, the select and the posting loop all run only when the count query returns a
      // row.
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
            // The resource is rewritten with a leading 9. For a hypothetical account resource
            // "0211000", id_recurso becomes "9" + "2" + "0000" = "920000" and id_aplicacao becomes
            // "9" + "211000" = "9211000".
            lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
            lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
          }
          else {
            // Accounts with no resource fall back to "9111000" for both fields and are logged, but
            // they are still posted.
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

  /**
   * Reopens the previous-year balances of extra slots (TIPO_FICHA 'E', ID_TITULO other than 1,
   * nonzero VL_ANTERIOR) as ABE entries dated 1 January. recontabilizar calls it only before 2014,
   * and only when Global.Orgao.uf equals "RO".
   */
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
          // These balances have no source row id, so -1 is used.
          lancto.id_lancto = -1;
          // Plans starting with 11381 are posted with the sign flipped, so a VL_ANTERIOR of 300 on
          // such a plan posts -300. The substring needs a plan code of at least five characters.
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

  /**
   * Sums the liquidations of restos commitment id_empenho/ano (types EMR, SER, SRA) dated in year
   * ano or earlier. For ano before 2013, liquidations on plan '212160203' are excluded, and the
   * INNER join on L.ID_APLICACAO also drops liquidations that have no matching plan row.
   */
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
      // getDouble returns 0.0 for the null sum of a commitment with no liquidations.
      total = qry.getDouble(1);
      qry.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return total;
  }

  /**
   * Returns the cancelled amount of restos commitment id_empenho/ano as the sum of matching
   * variation values multiplied by -1, so variations of -100 and -50 give 150. Only variations on
   * slots 8 and 53, or on events using plan '632910100', recorded before Global.exercicio are
   * counted.
   */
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

  /**
   * Tells whether commitment id_empenho/ano has any pre-liquidation of exactly the given amount.
   * LEO passes the run year and LRP passes the commitment year. The double is written into the SQL
   * text, so the match depends on its decimal rendering, e.g. 1234.5.
   */
  private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho,
                                   int ano, double valor) {
    // The sign is dropped, so an annulment of -200 is compared with pre-liquidations of 200.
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

  /**
   * Same sum and sign flip as getCancelado, but over slots 50 and 54 or events using plan
   * '631990000'. estaProcessado subtracts it only from the overall remainder, not from the
   * processed part.
   */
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

  /**
   * Sums payments on restos types EMR, SER and SRA of commitment id_empenho/ano made in fiscal
   * years before Global.exercicio; it returns 0.0 when there are none.
   */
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

  /**
   * Sum of the CONTABIL_RETENCAO rows linked to a liquidation id. ELO passes pre-liquidation ids
   * into the same ID_LIQUIDACAO filter. It returns 0.0 when nothing is retained.
   */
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

  /**
   * Returns the expense code for a registry id, or an empty string when there is none. EME and PGE
   * pass the sub-element from getFichaOrcamentaria, which is 0 when the commitment was not found.
   */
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

  /**
   * Finds the supplier that shares CPF_CNPJ and organ with an agreement, through the USING join.
   * It returns 0 when no supplier matches, which REO and REP log.
   */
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

  /**
   * Returns {ID_FICHA, ID_EXERCICIO, ID_SUBELEMENTO} of a commitment registry id through its
   * budget slot; all three are zero when the commitment or its slot is missing.
   */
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


    /**
     * Reopens restos a pagar from earlier years as ABE entries dated 1 January, one per
     * commitment: processed balances come from liquidations, and unprocessed balances from
     * commitments that were never liquidated. recontabilizar calls it only when Global.exercicio
     * is below 2014.
     */
    private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // The first branch ('PR') sums liquidations of EMR and SER commitments dated before
            // the run year, minus earlier-year payments, grouped by commitment and liquidation
            // plan. The second branch ('NP') takes EMR commitments with no such liquidation and
            // computes their value minus SER liquidations and earlier payments. UNION, not UNION
            // ALL, also merges rows that are identical.
            String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n"
                    + "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < " + id_exercicio + "), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "AND E.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + "\n"
                    + "AND O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n"
                    + "UNION\n"
                    + "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n"
                    + "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ")), 0.00) +\n"
                    + "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < " + id_exercicio + "))), 0.00)), 'NP', NULL\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND E.ID_EXERCICIO < " + id_exercicio + "\n"
                    + "AND (SELECT count(EE.ID_EMPENHO)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                    + "AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An empty result returns at once; the finally block still resets the bar.
            if (!qry.next()) {
                return;
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // The first execution only tests whether rows exist; the query is run again so the
            // loop iterates from the start.
            qry.getStatement().close();
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Plan rows are resolved once, before the loop: the processed and unprocessed
            // liability plans for id_exercicio, and plan '631300000' for Global.exercicio, used
            // when a processed balance's liquidation plan is '212160203'.
            int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
            int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao, "631300000", Global.exercicio);
            while (qry.next() && !cancelado) {
                System.out.println(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
                // Zero balances are skipped with no log and no progress tick.
                if (qry.getDouble("VALOR") == 0) {
                    continue;
                }
                double vl_cancelado = 0D;
                // Cancelled variations are taken off, and only a positive remainder is posted.
                // VALOR 1000 with 300 cancelled posts 700; with 1000 cancelled it posts nothing.
                vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
                double vl_resto = qry.getDouble("VALOR") - vl_cancelado;
                if (vl_resto > 0) {
                    Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                    lancto.historico = "RESTOS";
                    lancto.tipo_evento = "ABE";
                    lancto.evento = "ABE";
                    lancto.data = "01/01/" + id_exercicio;
                    // PR rows go to the processed plan, or to the '631300000' plan when their
                    // liquidation plan is '212160203'; NP rows go to the unprocessed plan.
                    if (qry.getString("TIPO").equals("PR")) {
                        if (qry.getString("ID_PLANO") != null && qry.getString("ID_PLANO").equals("212160203")) {
                            lancto.id_regplano = regNaoProcLiqui;
                        } else {
                            lancto.id_regplano = regProcessado;
                        }
                    } else {
                        lancto.id_regplano = regNaoProcessado;
                    }
                    try {
                        lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
                        lancto.id_ficha = qry.getInt("ID_FICHA");
                        lancto.valor = vl_resto;
                        lancto.id_exercicio = id_exercicio;
                        lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                        lancto.id_orgao = id_orgao;
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                        lancto.id_despesa = qry.getString("ID_DESPESA");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                        // The resource is the slot application's first two characters plus "0000";
                        // a null application throws inside the per-row try and is logged.
                        lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2) + "0000";
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        // The plan code is stored as an int. NP rows carry a null plan, and getInt
                        // returns 0 for it.
                        lancto.id_conta_origem = qry.getInt("ID_PLANO");
                        Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            // The carry-over to the new year's restos accounts is made only for
                            // commitments whose slot year is Global.exercicio - 1, passing "PR" or
                            // "NP" as the type.
                            Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
            throw new RuntimeException(e);
        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
        }
    }

    /**
     * For December, reposts the year's ATR journal rows as FRP closing entries dated 31 December:
     * first those debited to '532100000' with mode 'P', then those debited to '531100000' with
     * mode 'N', each through processarFechamentoResto.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Counts the 1 January rows credited to '532100000', excluding GEN, only to size the
            // bar; the two passes below select rows by other criteria.
            String sql = "select count(*)\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.DATA = '01/01/" + id_exercicio + "' and D.TIPO <> 'GEN'\n"
                    + "and pc.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass keeps the journal row's year and the second uses id_exercicio;
                // both passes are filtered to id_exercicio, so the values agree.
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
                    Contabilizacao2014.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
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
                    Contabilizacao2014.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
     * Returns {ID_RECURSO, ID_APLICACAO} of the budget slot behind a commitment, or null when the
     * registry id does not exist. For type 'SEE' the slot is found through the commitment rows
     * with the same number, organ and year; other types use their own slot. A commitment that is
     * found but has no matching slot yields two nulls.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                return null;
            }

            // A null TIPO_DESPESA makes equals throw, and the exception is wrapped in a
            // RuntimeException.
            String tipoDespesa = rs.getString("tipo_despesa");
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

    /**
     * Returns {ID_FICHA, ID_EXERCICIO, ID_FORNECEDOR} of a retention on extra slot id_extra in
     * Global.exercicio whose value equals the given amount exactly, or zeros when none matches.
     */
    private int[] getRetencaoByValor(EddyConnection transacao, int id_extra, double valor) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_EXTRA = " + id_extra + " and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and e.VALOR = " + valor;
        try {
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

    /**
     * Cancelled amount of EMR commitment id_empenho/exercicio, as the sum of matching variation
     * values multiplied by -1. A variation counts when its slot is 8, 50, 53 or 54, or when an
     * item of its event debits or credits plan '632910100' or '631990000', and it was recorded
     * before id_exercicio.
     */
    private double getCancelaVariacao(EddyConnection transacao, int id_empenho, int exercicio) {
        double out = 0D;
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                + "WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n"
                + "AND e.TIPO_DESPESA = 'EMR' \n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND V.ID_EXERCICIO < " + id_exercicio + "\n"
                + "AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ANO = " + exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	
	

	/**
	 * Decides whether a restos commitment is treated as processed. From the EMR head value, the
	 * cancellations, the unprocessed cancellations, the liquidations and the payments it derives a
	 * processed part and a non-processed part. Only a processed part gives true, only a
	 * non-processed part gives false, and when both exist the presence of SER liquidations for
	 * this NUMERO before Global.exercicio decides.
	 */
	private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {

		try {

			boolean out;
			String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR" +
						 "\nFROM CONTABIL_EMPENHO E" +
				 		 "\nWHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
				 		 "\nand e.ID_EMPENHO = "+id_empenho+" and e.ID_EXERCICIO = "+ano+
				 		 "\nAND E.TIPO_DESPESA = 'EMR' ";
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			// A commitment with no EMR head is not processed.
			if (!qry.next())
				return false;

			double vl_cancelado = getCancelado(transacao, id_empenho, ano),
					vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano),
					vl_processado = getProcessado(transacao, id_empenho, ano),
					vl_pagamento = getPagamento(transacao, id_empenho, ano);
			// Worked case: value 1000, cancelled 0, unprocessed cancelled 100, paid 200 and
			// liquidated 500 give vl_resto 700, vl_processado 500 - 200 = 300 and vl_naoprocessado
			// 700 - 300 = 400, so the SER check below decides. With 900 liquidated instead,
			// vl_processado is 700 and vl_naoprocessado is 0, which gives true.
			double	vl_resto = qry.getDouble("VALOR")-(vl_cancelado+vl_canceladoNP + vl_pagamento), vl_naoprocessado = 0;
			vl_processado = vl_processado-(vl_cancelado + vl_pagamento);
			// When the remainder is exactly zero the non-processed part stays 0, so any positive
			// processed part then returns true.
			if (vl_resto != 0)
				vl_naoprocessado = vl_resto-vl_processado;
			if (vl_processado > 0 && vl_naoprocessado > 0){
				// Both parts are open: the commitment counts as processed only if this NUMERO has
				// SER liquidations dated before Global.exercicio.
				sql = "SELECT count(*)" +
						"\nfrom CONTABIL_LIQUIDACAO l" +
						"\ninner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
						"\nWHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
						"\nand e.ID_EMPENHO = "+id_empenho+" and e.ID_EXERCICIO = "+ano+
						"\nAND e.NUMERO = "+numero+
						"\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < "+Global.exercicio;
				qry = transacao.createEddyStatement().executeQuery(sql);
				qry.next();
				if (qry.getInt(1) > 0)
					out = true;
				else
					out = false;
			} else if (vl_processado > 0 && vl_naoprocessado == 0)
				out = true;
			else
				out = false;

			return out;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts the use of advances (ADU) whose term ends in the given month and year and that have
	 * payments up to that month, one entry per CONTABIL_ADIANTAMENTO row. Each entry is valued by
	 * the non-annulled payments, and the annulled ones are passed to adiantamentoGasto as the
	 * returned amount.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

		// only advances with payments up to the month that end in the given month and year
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO"
				+" WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO"
				+" AND EXTRACT(MONTH FROM PG.DATA) <= "+mes+" ) > 0"
				+" AND EXTRACT(YEAR FROM DT_TERMINO) =  "+id_exercicio+" AND "
				+"\nextract(month FROM DT_TERMINO) =  "+mes+" AND "
				+"\n" + where;

		try {

			// The count and the select share the filter built above; its payment subquery uses the
			// alias E, which both joins supply.
			String	sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+ where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// VL_UTILIZADO sums the non-annulled payments and VL_DEVOLUCAO the annulled ones, over
			// all budget-type rows (EMO, SEO, SOA, EOA) with the same commitment number, year and
			// organ.
			sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,"
				+"\n(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA"
				+"\ninner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO"
				+"\nwhere PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')" 
				+"\nand EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,"
				+"\n(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA"
				+"\ninner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO"
				+"\nwhere PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')" 
                +"\nand EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,"
				+"\nE.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO"
				+"\nfrom CONTABIL_ADIANTAMENTO A"
				+"\ninner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO"
				+"\nleft join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
				+"\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ where;

			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				// The entry is dated on the advance's term date, column 3 of the select.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The application is the slot's ID_APLICACAO; the resource keeps its first two
				// characters plus "000000", and a null application throws outside the per-row try.
				lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// The debit plan comes from the sub-element's ID_VPDADIANTA, and the sub-element's
				// own plan goes into aplicacao_liquidacao.
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

				try {

					Contabilizacao2014.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
					// Progress moves only after a successful posting here, so failed advances do
					// not advance the bar.
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts agreement settlements (QCO) from CONTABIL_CONVENIO_PREST rows with a positive
	 * VL_PRESTACAO. The agreement's supplier type becomes the event, and its first character
	 * becomes the mode passed to processarQuitacaoConvenio.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_){

	  where = " WHERE  "+ where;
			  
	  try {

			String	sql = "select count(*) from CONTABIL_CONVENIO_PREST A " +where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// The supplier comes from the payment's commitment when there is one, otherwise from
			// the supplier with the agreement's CPF_CNPJ in this organ.
			sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, "+
					"\nP.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE" +
					"\nfrom CONTABIL_CONVENIO_PREST A" +
					"\ninner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO" +
					"\nleft join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO " + 
					"\nleft join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO" +
					"\nleft join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO"+
					"\nleft join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "+Util.quotarStr(id_orgao)+
					"\n"+where + " and a.VL_PRESTACAO > 0";
					

			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				// The agreement key becomes a number by replacing spaces with zeros, so "  12"
				// gives "0012", i.e. 12. A key with any other non-digit character throws outside
				// the per-row try and ends the phase.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				// Expected date: for supplier type "F" the payment date, otherwise the revenue
				// receipt date, each falling back to the settlement date when missing. A null
				// TIPO_FORNECEDOR makes equals throw outside the per-row try.
				if (qry.getString("TIPO_FORNECEDOR").equals("F"))
					if (qry.getDate("DT_PAGO") != null)
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				else
					if (qry.getDate("DT_RECEBE") != null)
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					else 
						lancto.dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The history shows the agreement key through the mask "####/####".
				lancto.historico = "QUITAÇÃO DO CONVENIO - "+Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				// TIPO_CONVENIO is trimmed in SQL and reduced to its digits by Util.extrairInteiro
				// before being stored in id_detalhe.
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				// The posted value is VL_PRESTACAO, not VALOR.
				lancto.valor = qry.getDouble("VL_PRESTACAO");

				try
				{

					Contabilizacao2014.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

	   } catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts contract variations (COT, evento VAR) through escriturarVariacao in three passes:
	 * signatures together with their amendments, reversals with the value negated, and price
	 * adjustments. Every entry uses the contract's ID_SEQUENCIAL as id and the contract's
	 * ID_FICHA_VARIACAO.
	 */
	private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio){

	  where = " WHERE  "+where;
	  // Each filter gets its own WHERE, so the union branches and the later passes are filtered
	  // independently.
	  where_aditivo = " where "+where_aditivo;
	  where_estorno = " where "+where_estorno;
	  where_reajuste = " where "+where_reajuste;

	  try {

			String	sql = "select count(*) from CONTABIL_CONTRATO A " +where;
			ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			// Amendments are rows with ID_PARENTE. The second union branch takes the variation
			// slot of the parent contract C, and where_aditivo requires that slot to be set.
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+where+
			"\nunion all\nSELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\ninner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			where_aditivo;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The history masks the contract key as "####/####-########".
				lancto.historico = "ASSINATURA DE CONTRATO - "+Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");

				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			"\nINNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"+
			where_estorno;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ESTORNO DE CONTRATO: "+qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// VL_ESTORNO is negated, so a reversal of 500 posts -500.
				lancto.valor = qry.getDouble("VL_ESTORNO")*-1;
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
				
				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,"+
			"\nA.ID_SEQUENCIAL, E.OBSERVACAO"+
			"\nFROM CONTABIL_CONTRATO A"+
			"\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"+
			"\nINNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO"+
			"\nAND E.ID_ORGAO = A.ID_ORGAO"+
			"\n"+where_reajuste;
			qry = transacao.createEddyStatement().executeQuery( sql );
			while ( qry.next() && !cancelado ){

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				lancto.tipo_evento = "COT";
				lancto.evento = "VAR";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "REAJUSTE DE CONTRATO: "+qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.valor = qry.getDouble("VL_REAJUSTE");
				lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
				
				try
				{
					
					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue()+1);

				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					erros=true;
				}

			}
			qry.getStatement().close();

	   } catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

    /**
     * Método para recontabilizar Assinaturas de Convenios
     *
     * @param transacao
     * @param where filtro dos convênios
     * @param where_aditivo filtro dos aditamentos
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
            String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;

        // Both filters get their own WHERE because the agreement branch and the amendment branch
        // of the union are filtered separately.
        where_aditivo = "\nwhere " + where_aditivo;

        try {

            // Counts only the agreement rows, to size the bar.
            String sql = "select count(1) from CONTABIL_CONVENIO C " + where;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            // Union of agreements, valued at VALOR from their initial validity date, and
            // amendments, valued at VL_TRANSF plus VL_CONTRAPARTIDA with nulls taken as 0 and
            // dated by DT_ADITAMENTO. The union takes its column names from the first branch, so
            // amendment dates are read as DT_VIGENCIA_INICIAL.
            sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR, \n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)"
                    + where
                    + "\n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, a.DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0) + coalesce(a.VL_CONTRAPARTIDA, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR \n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c using(id_convenio, id_orgao)\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)"
                    + where_aditivo;

            rs = transacao.createEddyStatement().executeQuery(sql);
            while (rs.next()) {

                // Cancellation is checked before each row, after the fetch.
                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // The agreement key is read as an int for id_lancto and as text for id_convenio.
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - "
                        + Util.mascarar("####/####-########", rs.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");

                lancto.valor = rs.getDouble("VALOR");

                // TIPO_CONVENIO 1 to 3 posts as ACC, 4 to 6 as ASC, 9 as OCC and 91 as OCR. Any
                // other value leaves both event fields unset when escrituracaoCON is called.
                switch (rs.getInt("TIPO_CONVENIO")) {
                    case 1:
                    case 2:
                    case 3:
                        lancto.evento = "ACC";
                        lancto.tipo_evento = "ACC";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        lancto.evento = "ASC";
                        lancto.tipo_evento = "ASC";
                        break;
                    case 9:
                        lancto.evento = "OCC";
                        lancto.tipo_evento = "OCC";
                        break;
                    case 91:
                        lancto.evento = "OCR";
                        lancto.tipo_evento = "OCR";
                        break;
                }

                try {

                    Contabilizacao2014.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            rs.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Verifica se há balancete SYRIRIA armazenado no mês, avisando o usuário
     * quando não estiver em modo silencioso.
     *
     * @param c
     * @param mes
     * @return true se houver balancete armazenado e o modo não for silencioso
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        // Counts the stored tribunal files of the month, organ and year that have one of the four
        // listed descriptions.
        try {

            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO"
                    + " where MES_REFERENCIA = " + mes
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ("
                    + "'SYRIRIA - CONTA CONTABIL ISOL',"
                    + " 'SYRIRIA - CONTA CONTABIL CONJ',"
                    + " 'SYRIRIA - CONTA CORRENTE ISOL',"
                    + " 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                // A count of zero means no SYRIRIA balancete is stored for this month, organ and
                // year, so there is nothing to block.
                if (rs.getInt(1) == 0) {
                    return false;
                }
                // Silent runs get false even when files are stored, so this check does not stop a
                // scheduled run; interactive runs see an alert and get true.
                if (silencioso) {
                    return false;
                }
                try {
                    // A headless environment raises HeadlessException from the alert; the
                    // exception is ignored and true is still returned.
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException e) {
                    // Ignorado quando rodando servidor HEADLESS
                }
                return true;
            } finally {
                // Closes the statement on every path, including the early returns.
                rs.getStatement().close();
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     *
     * Método para recontabilizar Créditos
     *
     * @param transacao
     * @param where filtro dos créditos
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarCRE(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio) {
        where = " where " + where;
        // Posts additional credits (CRE) through escriturarCredito, one per CONTABIL_CREDITO row.
        // Each row is joined to its decree on the six shared keys and to its budget slot for the
        // application.
        try {

            // The caller passes where_inner, whose alias E names the decree here and whose alias A
            // names the credit.
            String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + where;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where;
            rs = transacao.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = lancto.tipo_evento;
                lancto.valor = rs.getDouble("VALOR");
                // The credit type goes into id_ocorrencia, the kind of additional credit into
                // id_credito, and the credit id again into id_credito_id.
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The resource is the application's first two characters plus "000000"; a null
                // application throws outside the per-row try and ends the phase.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;

                try {
                    Contabilizacao2014.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(),
                                "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                // Progress advances for failed rows too.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Método para recontabilizar Previsão de transferência financeira do mês
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     * @param mes
     * @param inicial
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        // Posts forecasts of financial transfers from CONTABIL_PREVISAO_TRANSFERE. When inicial is
        // true it posts the initial ('I') rows dated 1 January; otherwise it posts the additions
        // and reductions ('A', 'E') of the given month, dated on the first of that month.
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            // The count covers every nonzero transfer forecast of the year, whatever its kind or
            // month, and only sizes the bar.
            String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Monthly mode narrows the base filter to kinds A and E of month mes.
            if (!inicial) {

                where_ = where_ + " and p.ESPECIE in ('A','E') and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;

            } else {

                // Initial mode rebuilds the filter with ESPECIE 'I', and the select returns a
                // literal 'I' as its first column.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
                        + where_;
            }
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {

                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // A null kind is treated as 'I'.
                char tipo = qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded, so month 3 of 2014 gives "01/3/2014".
                    lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;
                }
                // The expected date uses MES_REFERENCIA when it is set and falls back to MES when
                // it is 0; a SQL null also reads as 0.
                if (qry.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }


                // Transfer type and kind together pick the event: PTC with A gives PCA, PTC with E
                // gives PCE, PTR with A gives PRA, and PTR with E gives PRE. Anything else, every
                // initial row included, uses TIPO_TRANSFERE itself.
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

                    // The kind character is passed twice, once as tipo and once read again from
                    // the row, together with a literal 0.00 argument.
                    Contabilizacao2014.processarTransferencia2013(transacao, lancto, tipo, 0.00, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage()
                                , "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Método para recontabilizar Previsão de Fixação da despesa
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     * @param mes
     * @param inicial
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        // Posts expense fixation through processarPrevisaoDespesa2013. When inicial is true it
        // posts initial rows ('I', event FOD) dated 1 January; otherwise it posts the month's
        // additions and reductions ('A', 'E', event PAD) dated on their own DATA.
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            // The count covers every nonzero expense forecast of the year and only sizes the bar.
            String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            if (!inicial) {
                where_ = where_ + " and p.ESPECIE in ('A','E') and p.MES = " + mes;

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
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {

                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // The first character of ESPECIE is the kind; a null ESPECIE throws outside the
                // per-row try.
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }

                if (inicial) {
                    // Initial rows take the expected date from MES padded to two digits, so MES 3
                    // in 2014 gives "01/03/2014"; monthly rows use their DATA.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = lancto.tipo_evento;

                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both the slot year and the entry year come from the slot (column 9); a row with
                // no matching slot reads 0 from the LEFT join.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {

                    Contabilizacao2014.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.00, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage()
                                , "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts revenue forecasts through processarPrevisaoReceita2013. Initial rows are dated 1
     * January; the month's additions and reductions are dated on DATA or on the first of the
     * month. The event comes from the kind and is then replaced according to the two-digit prefix
     * of the rubric reached through the revenue hierarchy.
     */
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String sql = "";
        String sql_count = "";
        String where_ = "";

        where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            if (!inicial) {
                // Monthly mode excludes rubrics starting with 92 and keeps only kinds A and E of
                // month mes.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql_count = "SELECT count(1)\n"
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                // Initial mode replaces the filter with kind 'I' of the year; no rubric condition
                // applies.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql_count = "SELECT count(1)\n"
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and \n"
                        + "F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            ResultSet qry_ = transacao.createEddyStatement().executeQuery(sql_count);
            qry_.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry_.getInt(1));
            }
            qry_.getStatement().close();

            
            if (!inicial) {
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, "
                        + "F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA "
                        + "FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;

            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, "
                        + "F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "
                        + " FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            qry_ = transacao.createEddyStatement().executeQuery(sql);
            while (qry_.next() && !cancelado) {

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                String tipo = qry_.getString(1);
                lancto.id_receita = qry_.getString("ID_RECEITA");
                lancto.id_aplicacao = qry_.getString(7);
                // Kept at 0, so the posted value is VALOR as read.
                double valor_restituicao = 0;

                if (inicial == true) {
                    lancto.data = "01/01/" + id_exercicio;                
                } else {

                    // A monthly row without DATA is dated on the first of its month, so MES 4 in
                    // 2014 gives "01/04/2014".
                    if(qry_.getString("DATA") == null){
                        lancto.data = "01/" + Util.formatar("00", Integer.valueOf(qry_.getInt(3))) + "/" + id_exercicio;
                    }
                    else{
                        lancto.data = Util.parseSqlToBrDate(qry_.getString("DATA"));
                    }

                }


                // Initial and reduction rows use TIPO_PREVISAO as the event; additions use PAR.
                if ((qry_.getString(1).charAt(0) == 'I') || (qry_.getString(1).charAt(0) == 'E')) {
                    lancto.tipo_evento = qry_.getString(4);
                    lancto.evento = qry_.getString(4);

                } else if (qry_.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }

                lancto.valor = qry_.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry_.getInt(5);
                lancto.id_ficha = qry_.getInt(6);
                lancto.previsao_especie = qry_.getString(1).trim();
                lancto.id_rubrica = qry_.getString("ID_RUBRICA");
                if (inicial) {                                      
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry_.getInt("MES"))) + "/" + id_exercicio);
                } else {
                    // Monthly rows take the expected month from MES_REFERENCIA, and initial rows
                    // take it from MES.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry_.getInt("MES_REFERENCIA"))) + "/" + id_exercicio);
                }

                // The rubric prefix overrides the event: 95 or 97 gives PRR, 91 gives RRP and 92
                // gives PRS. A null rubric from the LEFT joins throws here, outside the per-row
                // try, and ends the phase.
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
                    Contabilizacao2014.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry_.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
            qry_.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sum of the month-mes forecasts under rubrics starting with 92 whose revenue shares the first
     * eight characters of id_receita and whose slot application is id_recurso, returned with the
     * sign flipped, so forecasts totalling 200 return -200. id_receita must have at least eight
     * characters.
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
            double valor = qry.getDouble(1);
            valor = valor * -1;
            return valor;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Posts expense reservations (RDO) from CONTABIL_RESERVA rows whose OUTROS is 'N' or null,
     * each at its absolute value, through escriturarReserva.
     */
    private void recontabilizarRDO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
        try {
            String sql = "select count(*) from CONTABIL_RESERVA a \n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Negative reservations are posted at their absolute value, so -300 posts 300.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_processo = qry.getString("ID_PROCESSO");

                try {
                    Contabilizacao2014.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Same posting as recontabilizarRDO, but for each item of CONTABIL_RESERVA2, with the slot and
     * date taken from the item and the process from the header. The caller's filter already starts
     * with WHERE and restricts TIPO to 0.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        try {
            String sql = "select COUNT(*) \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "R.DT_ADJUDICA \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {

                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_processo = qry.getString("PROCESSO");

                // em dezembro, reserva sem cancelamento ou sem adjudicação
                if (mes == 12 && (qry.getDate(8) == null || qry.getDate(9) == null)) {
                    lancto.material = true;
                }

                try {
                    Contabilizacao2014.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Posts budget commitments and their annulments (EMO, EOA) through escriturarEmpenho, using
     * the commitment type for both event fields.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
        try {
            String sql = "select count(*) from CONTABIL_EMPENHO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // DT_REF reads the date of the EMO row with the same number, year and organ; the
            // scalar subquery expects at most one such row.
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n"
                    + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO "
                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            Contabilizacao2014.LanctoEscriturar lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Values are posted at their absolute value, so a row stored as -150 posts 150.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A null or empty REFORCO or ADIANTAMENTO defaults to "N".
                lancto.reforco = qry.getString(6) == null || qry.getString(6).equals("") ? "N" : qry.getString(6);
                lancto.adiantamento = qry.getString(9) == null || qry.getString(9).equals("") ? "N" : qry.getString(9);
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000"; //Pegar somente o identificador do recurso
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");//desta forma poderemos saber qual foi o mes do EMO

                try {
                    Contabilizacao2014.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Posts retentions on extra commitments (EME, EEA, SEE, SEA) in two passes. The first posts
     * rows with a retention joined to their extra slot through escriturarRetencao; the second
     * posts retentions on budget slots without an originating commitment through
     * escriturarRetencaoOrcamentaria, using where_, the revenue-style filter from the caller.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            // The inner join to CONTABIL_RETENCAO keeps only commitments with at least one
            // retention; DISTINCT in the select removes the repeats that several retentions
            // produce.
            String sql = "select count(*) \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, "
                    + "fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                // Dated on the retention date DT_RETENCAO, not the commitment date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * -1D : qry.getDouble(5);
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
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                
                // An originating budget commitment replaces the slot, slot year, expense code and
                // resource with those of that commitment, and marks the origin as "S".
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha  = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    String rec[] = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // The same two-character resource rule as above, applied to the second element
                    // returned for the originating commitment. When that lookup finds no slot, the
                    // row is flagged as an error, as the extra payments do, and keeps the resource
                    // read from the extra slot.
                    if (rec != null && rec[1] != null) {
                        lancto.id_recurso = rec[1].substring(0,2) + "000000";
                        lancto.id_aplicacao = rec[1];
                    } else {
                        if (exibirErro) {
                            addLogItem("Empenho Extra", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                } else {
                    // Without an origin, the extra slot itself is used as id_ficha, with the run
                    // year.
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                // A null date is only logged; the row is still posted.
                if (lancto.data == null)
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                
                try {
                    // The slot's plan row is passed in both plan positions, together with the
                    // month computed above.
                    Contabilizacao2014.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            // Retenções em fichas orçamentárias sem empenho extra de origem
            where = " WHERE a.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') \n"
                    + "and r.tipo_ficha = 'O' and a.id_origem_extra is null\n"
                    + "and " + where_;
            // Second pass: budget-slot retentions (r.tipo_ficha 'O') whose commitment has no
            // ID_ORIGEM_EXTRA, dated on the commitment's DATA and filtered by the month of A.DATA
            // through the caller's filter.
            sql = "select distinct a.ID_REGEMPENHO, a.TIPO_DESPESA, a.ID_EXTRA, a.DATA, a.VALOR, a.REFORCO, "
                    + "fh.ID_RECURSO, a.ID_FORNECEDOR, a.ADIANTAMENTO, a.ID_CONVENIO, a.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? qry.getDouble(5) * -1D : qry.getDouble(5);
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
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // id_regempenho is overwritten with the commitment's own registry id, since
                // ID_ORIGEM_EXTRA is null in this pass.
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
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
    /**
     * Posts the release of pre-commitment reservations whose adjudicated value differs from the
     * reserved value, dated on the adjudication date and valued at VL_ADJUDICA - VALOR, so a
     * reservation of 1000 adjudicated at 800 posts -200.
     */
    private void recontabilizarEPA(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE a.VALOR <> a.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO, a.VL_ADJUDICA \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO "
                    + "AND fh.ID_ORGAO = a.ID_ORGAO"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");

                try {
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Same release for CONTABIL_RESERVA2 items: it takes rows where the item's VALOR and
     * VL_ADJUDICA differ, values each as the header's VL_ADJUDICA minus the item's VALOR, and
     * dates it on the header's adjudication date.
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, I.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, a.VL_ADJUDICA \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts education transfers (TRE) from CONTABIL_TRANSF_DESCENDIAL rows linked to a bank
     * transfer, through escriturarEducacao, with both accounts resolved to their level-6 plan
     * rows.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE "
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
                lancto.tipo_evento = "TRE";
                lancto.evento = "TRE";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The entry is dated on the bank transfer, and the descendial launch date becomes
                // the expected date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.dt_previsao = qry.getDate("DT_LANCTO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                // The origin organ is used as the account organ, and the origin account as the
                // account.
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // getId_ContaBancaria throws for an unknown account, and since it is called
                // outside the per-row try that ends the phase.
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                try {
                    Contabilizacao2014.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Recontabiliza os lançamentos ELO, ELR e ELA.
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND "
                + where;

        // Posts pre-liquidations of budget and restos commitments through escriturarPreLiquidacao.
        // The caller filters by the year and month of the pre-liquidation date, so commitments
        // from earlier years are included.
        try {
            // where carries the list of budget and restos types; the caller's part filters on
            // E.ID_ORGAO and a.DATA.
            String sql = "select count(*) from CONTABIL_PRELIQUIDACAO A\n"
                         + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                         + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            // Busca as preliquidações para contabilizar de acordo com o filtro passado.
            sql =
                    "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, "
                    + "FH.ID_APLICACAO AS ID_RECURSO, "
                    + "E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, "
                    + "D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry.getStatement().close();
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // Positive values are ELO when the commitment belongs to Global.exercicio and ELR
                // otherwise. Non-positive values are typed ELA, while the event still follows the
                // commitment year.
                if (qry.getDouble("VALOR") > 0) {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    } else {
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                } else {
                    // Se for ELA, o evento segue o exercício do empenho.
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO";
                    } else {
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                // Retentions are looked up by the pre-liquidation id.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The element is remapped to this year's level-6 expense row, so restos elements
                // from earlier years resolve; a miss throws outside the per-row try.
                lancto.id_regdespesa =
                        getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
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
                // The resource is two characters plus "0000000", nine characters in all.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe ends up holding the commitment number, which the error log prints as
                // "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    // Solicita para salvar os dados.
                    Contabilizacao2014.escriturarPreLiquidacao(transacao, lancto, false,
                                                               Global.exercicio,
                                                               Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Pré Liquidação", e.getMessage(),
                                        "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe,
                                        TipoItemLog.Critico);
                        this.erros = true;
                    }
                }
                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza os lançamentos LEO, LOA, PLO e PLA.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        // Posts budget liquidations (types EMO, EOA, SEO, SOA) through escriturarLiquidacao: as
        // LEO/LOA when no pre-liquidation of the same amount exists, and as PLO/PLA when one does.
        try {
            String sql =
                    "select count(*) from CONTABIL_LIQUIDACAO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            sql =
                    "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where;

            qry.getStatement().close();
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // ANULACAO "S" or "A" selects the annulment type; a null ANULACAO throws outside
                // the per-row try. Example: a 500 liquidation with a 500 pre-liquidation becomes
                // PLO.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio,
                                      qry.getDouble(5))) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LOA";
                    } else {
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));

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
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // MATERIAL "S" marks material; Util.extrairStr is applied before the comparison.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is true for every organ whose uf is not "RO".
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Liquidação", e.getMessage(),
                                        "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        this.erros = true;
                    }
                }
                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza os lançamentos PGO e POA.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao,
                                   int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        // Posts budget payments and their annulments (PGO, POA) through escriturarPagamento with
        // event PGO.
        try {
            // The count joins liquidations, so a payment is counted once per liquidation of its
            // commitment; it only sizes the bar.
            String sql =
                    "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            // DISTINCT collapses repeated rows. The agreement join supplies TIPO_FORNECEDOR,
            // stored in the convenio field, and TIPO_CONVENIO.
            sql =
                    "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, "
                    + "A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, "
                    + "E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // Carrega o lançamento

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
                // The resource comes from the payment row; a null ID_RECURSO throws outside the
                // per-row try and ends the phase.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                
                
                // A null advance flag becomes "N".
                if (lancto.adiantamento == null) {
                    lancto.adiantamento = "N";
                }

                // Solicita para salvar os dados.
                try {
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        this.erros = true;
                    }
                    e.printStackTrace();
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget payments (PGE, PEA) in date order. Payments without an originating budget
     * commitment post as PEE against their extra slot. Those with one, or on plans '113810400' and
     * '113810500', post as PGE against the originating commitment's budget slot and resource.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {

            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Pagamentos Extra-Orçamentários
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
                    + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"
                    + "                from CONTABIL_EMPENHO ee \n"
                    + "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"
                    + "                and ee.ID_EMPENHO = e.ID_EMPENHO \n"
                    + "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"
                    + "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA , "
                    + " E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + where + " ORDER BY A.DATA";
            // ID_ORIGEM_EXTRA falls back to that of the head EME row of the same commitment number
            // when the payment's own commitment has none.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA"); // Recupera a conta do pagamento
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // id_rubrica is the plan code of the extra slot's plan in Global.exercicio, and it
                // is tested below against the two listed plans.
                lancto.id_rubrica = comum.Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                // The payment's own resource wins over the slot's; either one is cut to two
                // characters plus "0000000".
                if (qry.getString("RECURSO_PAGTO") != null) {
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }

                // With no origin and neither listed plan, the extra slot itself is the expense
                // slot. A payment with origin 0 on plan '113810400' still takes the else branch:
                // getFichaOrcamentaria(0) then gives zeros, so the slot becomes 0, and the
                // resource stays the payment's when no commitment has registry id 0.
                if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                else {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    // The origin flag "S" is set only for plans other than the two listed.
                    if (!lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                        lancto.id_origem = "S";
                    }
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";

                    //Recurso
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // A null array, meaning the commitment was not found, keeps the resource
                    // chosen above; a found commitment whose slot has no application is logged and
                    // flags erros.
                    if (rec != null) {
                        if (rec[1] != null) {                            
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        } else {
                            if (exibirErro) {
                                addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                    }

                }
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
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
     * Posts liquidations made in the run year on commitments of earlier years (EMR, SER, SRA). A
     * matching pre-liquidation gives PLR/PRA. Otherwise the type is LRP/LRA, with event LRP for
     * processed and LRN for unprocessed restos, as decided by estaProcessado.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "
                + where;

        try {

            // The count inner-joins the plan on A.ID_APLICACAO13, unlike the select; it only sizes
            // the bar.
            String sql = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_APLICACAO13\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Liquidação de restos a pagar
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // The pre-liquidation is checked against the commitment's own year, not the run
                // year.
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
                    
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    if (processado) {
                        lancto.evento = "LRP";
                    }
                    else {
                        lancto.evento = "LRN";
                    }
                }


                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For 2013 the contrapartida plan row is used directly; for later years
                // getContaResto maps the contrapartida plan code for Global.exercicio.
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = comum.Funcao.getContaResto(transacao, qry.getString("ID_PLANO"), Global.exercicio);
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // No extrairStr is applied here, so a null MATERIAL throws outside the per-row
                // try.
                lancto.material = qry.getString("MATERIAL").equals("S") ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                try {
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts bank transfers (TRB) in which the organ is the origin or the destination, through
     * escriturarTransferencia, with both accounts resolved to their level-6 plan rows.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + where;

        try {

            String sql = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The resource read as ID_RECURSO_ORIGEM comes from the CD join, the destination
            // account; DUODECIMO defaults to 'NORMAL'.
            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = componente.Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For the partnership value compared here, the numeric transfer type is mapped to
                // an event by tipoTransferencia; otherwise ID_TIPO itself is the event.
                if (Global.getParceiro().getParceiria() == componente.Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                // The origin organ serves both as the account organ and as the origin.
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // An unknown account makes getId_ContaBancaria throw outside the per-row try,
                // which ends the phase.
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;

                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // Several generic fields carry transfer attributes: incorporar holds DUODECIMO,
                // consorcio holds DEPOSITO_DESCENDIAL, and reforco holds TRANSF_RECURSO, which
                // defaults to "N".
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                try {
                    Contabilizacao2014.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // Converte o tipo da transferência no código do evento contábil
    private String tipoTransferencia(String tipo) {
        // Maps a numeric transfer type to an event code: 0 and 9 give "1", 1 and 8 give "2", 2 and
        // 3 give "3", and 4 to 7 keep their own digit. Any other number throws, as does a
        // non-numeric string in parseInt; TRB calls it outside the per-row try.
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
	 * Pagamento de RP.
	 */
	private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where; // inclui as SER
		// Posts payments of restos commitments (EMR, SER, SRA) as PGR or PRA, with event PGR for
		// processed and PRN for unprocessed restos. The liquidation account is taken from the
		// commitment's first liquidation.
		try {
			String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}

			qry.getStatement().close();

			sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
					+ "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, "
					+ "E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n" + "FROM CONTABIL_PAGAMENTO A\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

				// One extra query per payment reads the commitment's liquidations ordered by id;
				// only the first row is used.
				String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
						+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
						+ "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\nwhere e.ID_REGEMPENHO = "
						+ qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";

				ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

				// ANULACAO "S" or "A" marks an annulment.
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

				boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getInt("NUMERO"));

				if (processado) {
					lancto.evento = "PGR";
				} else {
					lancto.evento = "PRN";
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
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

				// Up to 2013 the contrapartida plan row is used directly; later years map the plan
				// code through getContaResto. A commitment with no liquidation keeps these fields
				// unset and is only reported on standard output.
				if (qry_l.next()) {

					if (id_exercicio <= 2013) {
						lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
					} else {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry_l.getString("ID_PLANO"), Global.exercicio);
					}

					lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
					lancto.id_rubrica = qry_l.getString("ID_PLANO");

				} else {
					System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
				}

				qry_l.getStatement().close();

				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

				try {
					Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
					e.printStackTrace();
				}

				if (progressoInterface != null) {
					setProgress((progressoInterface.getValue() + 1));
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Variação Patrimonial.
	 */
	private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE " + where;
		// Posts patrimonial variations (VAR) through escriturarVariacao. Slot, supplier,
		// agreement, contract, expense and resource are resolved from the variation itself, from
		// the EMR head of an earlier year, or from the EMO head with the same number.
		try {
			String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();

			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}

			qry.getStatement().close();

			setProgress(0);
			// The coalesce order differs by column: slot, slot year and application prefer the
			// earlier-year EMR head, while supplier, agreement and contract prefer the variation's
			// own value. The INNER join to the event table drops variations that have no event for
			// their slot and year.
			sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, \n"
					+ "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
					+ "A.ID_RECEITA, coalesce(E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
					+ "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO) AS ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
					+ "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n\n"
					+ "FROM CONTABIL_VARIACAO A\n\n"
					+ "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"
					+ Global.exercicio + "\n\n"
					+ "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
					+ "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
					+ "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" + where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				// The whole row, lookups included, is inside the try, so any failure is logged and
				// the loop continues.
				try {
					Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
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
					lancto.id_convenio = qry.getString("ID_CONVENIO");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					lancto.id_conta = qry.getInt("ID_CONTA");

					// A reversing event (ESTORNO not null and not "N") swaps the two reference
					// dates.
					if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
					} else {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
					}

					if (qry.getString("ID_DESPESA") != null) {
						// The expense code is cut to its first eight characters.
						lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
					}

					if (lancto.id_receita != null) {
						// A revenue variation first gets the revenue's level-6 plan row; a
						// positive ID_REGPLANO on the variation then overrides it.
						lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
					}

					// The variation's own resource wins and is cut to two characters plus
					// "0000000"; the slot path takes the slot's resource as it is.
					if (qry.getString("ID_APLICA_VAR") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
						lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";

					} else {
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						lancto.id_recurso = qry.getString("ID_RECURSO");
					}

					if (qry.getInt("ID_REGPLANO") > 0) {
						lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
					}

					// getObject detects a SQL null registry id. In that case a positive ID_EMPENHO
					// triggers getId_regempenho, and its zeros for a miss are copied as they are.
					if (qry.getObject("ID_REGEMPENHO") != null) {
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

					} else if (qry.getInt("ID_EMPENHO") > 0) {
						int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
						lancto.id_regempenho = out[0];
						lancto.id_exercicio_ficha = out[1];
						lancto.id_ficha = out[2];
						lancto.id_fornecedor = out[3];
					}

					Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
					}
					erros = true;
				}

				if (progressoInterface != null) {
					setProgress((progressoInterface.getValue() + 1));
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the ID_REGPLANO of the level-6 revenue row for a revenue code in Global.exercicio. A
	 * missing row makes getInt fail; the error is wrapped and, in VAR, logged by the per-row try.
	 */
	private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
		int out = 0;

		String sql = "select r.ID_REGPLANO from CONTABIL_RECEITA r where r.ID_EXERCICIO = " + Global.exercicio + " and r.NIVEL = 6 and r.ID_RECEITA = " + Util.quotarStr(id_receita);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();

			out = qry.getInt(1);

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return out;
	}

	/**
	 * Must be called before a silent run, which appends to the buffer without checking it.
	 */
	@Override
	public void setRetornoAgendador(StringBuilder retornoAgendador) {
		this.retornoAgendador = retornoAgendador;
	}

	@Override
	public StringBuilder getRetornoAgendador() {
		return retornoAgendador;
	}

	/**
	 * Removes every journal row that duplicates a revenue-forecast entry of the month. It reads
	 * the distinct forecast rows (PREVISAO_ESPECIE and ID_RECEITA set) for the field id_orgao and
	 * the given year, finds the journal ids matching each one on nine columns, deletes them one by
	 * one, and commits in finally.
	 */
	public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
		ResultSet rs = null;
		try
		{
			String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
					+ "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
					+ "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
					+ "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" + "from CONTABIL_DIARIO d\n" + "where D.ID_EXERCICIO = " + exercicio+"\n"
					+ "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
			// The organ and the month are bound as parameters; the year is concatenated.
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, id_orgao);
			ps.setInt(2, mes);
			rs = ps.executeQuery();
			while(rs.next())
			{
				// exclui todos os lançamentos do diário que coincidem com a linha selecionada
				sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
						+ "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
						+ "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
						+ "and d.ID_CONTA = " + rs.getInt(6) + "\n"
						+ "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
						+ "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
						+ "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
						+ "and d.MES = " + rs.getInt(26) + "\n"
						+ "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
						+ "and d.VALOR = " + rs.getDouble(29);
				// A null DATA, HISTORICO, ID_ORGAO or TIPO is written as "= null", which no SQL
				// comparison satisfies, so such rows match nothing and are kept.
				ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
				EddyStatement stmt = c.createEddyStatement();
				// Each matching id is deleted by its own statement.
				while(rs2.next())
				{
					sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
					stmt = c.createEddyStatement();
					stmt.executeUpdate(sql);
					stmt.close();
				}
			}
		} catch (SQLException ex) {
			// SQL failures are reported through Util.erro, and the finally block still commits
			// whatever was deleted.
			Util.erro("Falha ao Deletar Previsao", ex);
		} finally {
			try {
				rs.getStatement().close();
				c.commit();
			} catch (SQLException ex) {
				Util.erro("Falha ao Deletar Previsao", ex);
			}
		}
	}

	/**
	 * Runs one recontabilization for month mes (1 to 12), the whole year (-1) or the closing
	 * months 13 and 14, and returns true when no row failed. Non-silent runs commit or roll back
	 * here. Silent runs leave the transaction to the caller, except for the commits made inside
	 * months 13 and 14.
	 */
	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {
		// Years after 2014 are refused: interactively with an alert and a false result, and in
		// silent mode by throwing.
		if (Global.exercicio > 2014) {
			if (silencioso == false) {
				Util.mensagemAlerta("Exercicio inválido!");
				return false;			
			} else {
				throw new RuntimeException("Exercicio inválido! Verifique com a acmesistemas");			
			}
		}
		
		// Months above 12 are labelled "encerramento" in the messages.
		String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
		if (silencioso == false) {
			setStatus("Contabilizando " + mes_str);
			addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
		} else {
			// Silent mode writes the start line straight into retornoAgendador, which must not be
			// null.
			retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
		}
		// Cleared so that failures from a previous call on the same instance do not carry into
		// this result.
		erros = false;
		try {
			// Each phase gets a filter written with the column alias that phase uses. where_lrp
			// has no year condition, because recontabilizarLRP sets the year on the liquidation
			// date itself.
			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = "
					+ id_exercicio;
			// where_elo filters by the year of the pre-liquidation date instead of the commitment
			// year.
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = "
					+ id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = "
					+ id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			// where_rdo2 already contains WHERE and restricts reservations to TIPO 0.
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = "
					+ id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = "
					+ Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
			String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = "
					+ id_exercicio;
			String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
					+ id_exercicio;
			String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
			String where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
			String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\nAND extract(YEAR FROM C.DT_VIGENCIA_INICIAL) = " + id_exercicio;
			String where_aditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
			String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\nAND extract(YEAR FROM A.DT_ADITAMENTO) = " + id_exercicio;
			String where_estorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;
			String where_reajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
			String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_pre2 = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_qdd = "C.ID_TIPOCRED = 99\n" + "\nAND C.ID_EXERCICIO = " + id_exercicio
					+ "\nAND C.ID_ORGAO = " + Util.quotarStr(id_orgao);

			// For a real month, every filter is narrowed to that month; for -1 the filters stay
			// annual. Month 13 selects ledger and journal months 13 and above, so mes 13 gives "
			// WHERE MES >= 13 ..." while mes 5 gives " WHERE MES = 5 ...".
			if (mes != -1) {
				
				where = where + " AND EXTRACT(MONTH FROM DATA) = " + mes;
				String mes_encerramento = mes == 13 ? " >= 13" :  " = " + mes;
				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
						+ id_exercicio + " and MES" + mes_encerramento;
				where_inner = where_inner + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_tre = where_tre + " and extract(month from tb.DATA) = " + mes;
				where_ree = where_ree + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pg = where_pg + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pgr = where_pgr + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_rdo = where_rdo + " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
				where_rdo2 = where_rdo2 + " AND EXTRACT(MONTH FROM i.DATA) = " + mes;
				where_eme = where_eme + "\nAND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
				where_lrp = where_lrp + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_trb = where_trb + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pi = where_pi + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
				where_adi = where_adi + " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
				where_qco = where_qco + " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
				// In monthly runs, signatures and amendments of contracts and agreements are
				// limited to positive values.
				where_cot = where_cot + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes + " and a.valor > 0";
				where_conv = where_conv + "\nAND EXTRACT(MONTH FROM C.DT_VIGENCIA_INICIAL) = " + mes
						+ " and c.valor > 0";
				where_aditivo = where_aditivo + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes + " and a.valor > 0";
				where_aditivo_conv = where_aditivo_conv + "\nAND EXTRACT(MONTH FROM A.DT_ADITAMENTO) = " + mes
						+ " and a.vl_transf > 0";
				where_estorno = where_estorno + " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
				where_reajuste = where_reajuste + " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;
				where_pre = where_pre + " and extract(month from a.DT_ADJUDICA) = " + mes;
				where_pre2 = where_pre2 + " and extract(month from a.DT_ADJUDICA) = " + mes;
				where_elo = where_elo + " and extract(month from a.DATA) = " + mes;
				where_qdd = where_qdd + "\nAND EXTRACT (MONTH FROM D.DATA) = " + mes;
			}

			String mes_ = (mes == -1) ? "anual" : "mês " + mes;
			// A deletion routine is registered for the user before the old entries are removed,
			// and an insertion routine once they are gone.
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
			setStatus("Removendo contabilização anterior..."); // Exibe na tela
			if (progressoInterface != null) {
				progressoInterface.setIndeterminate(true);
			}
			// The journal and ledger rows of the period are deleted first, so the phases below
			// rebuild them without duplicates.
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
			// A yearly run also clears the whole year's journal; January and December runs also
			// remove journal months 13 and 14.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			} else if (mes == 1 || mes == 12) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}
			
			if(progressoInterface != null) {
				progressoInterface.setIndeterminate(false);
			}
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null,EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
			// Months 1 to 12 and the yearly run (-1) rebuild every monthly phase in a fixed order:
			// forecasts first, then revenue, commitments, liquidations, payments, transfers,
			// variations and signatures. Months 13 and 14 skip this block.
			if (mes <= 12) {
				// January also reposts the openings and the initial forecasts. Bank balances,
				// restos and, for uf "RO", extra slots are carried over only when Global.exercicio
				// is before 2014.
				if (mes == 1) {
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					
					if(Global.exercicio < 2014) {
						setStatus("Recontabilizando transferência de saldo de bancos...");
						recontabilizarSaldoBanco(transacao, where, id_orgao, id_exercicio);
						setStatus("Recontabilizando transferência de restos a pagar...");
						recontabilizarSaldoResto(transacao, where, id_orgao, id_exercicio);
						if (Global.Orgao.uf.equals("RO")) {
							setStatus("Recontabilizando transferência de saldo extras...");
							recontabilizarSaldoExtra(transacao, id_orgao, id_exercicio);
						}
					}
					
					setStatus("Recontabilizando Previsão de transferências Financeiras...");
					recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando Previsão inicial da receita...");
					recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando fixação inicial da despesa...");
					recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
				}
				setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
				recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão da receita...");
				recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
				recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando receitas orçamentárias...");
				recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas de retenções...");
				recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas extra-orçamentárias...");
				recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
				setStatus("Recontabilizando reserva dotação2...");
				recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando empenhos orçamentários...");
				// Commitments use where_pgr, whose alias A matches CONTABIL_EMPENHO in that phase.
				recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando retenções extra-orçamentárias...");
				// where_ree is passed as the filter for the second pass, the budget-slot
				// retentions.
				recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
				setStatus("Recontabilizando créditos adicionais...");
				recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando pré liquidações...");
				recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
				setStatus("Recontabilizando Transferência Educação...");
				recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações orçamentárias...");
				recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações de resto a pagar...");
				recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos orçamentários...");
				recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos extra orçamentários...");
				recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos de resto a pagar...");
				recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando transferências financeiras...");
				recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
				setStatus("Recontabilizando variações patrimoniais...");
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de adiantamentos...");
				recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando quitação de convenios...");
				recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando assinatura de contratos...");
				recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste,
						id_orgao, id_exercicio);
				setStatus("Recontabilizando assinatura de convênio...");
				recontabilizarCOA(transacao, where_conv, where_aditivo_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de pré empenho2...");
				recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
				// Interactive runs show "Parado" through setStatus, while silent runs append it to
				// the buffer directly; both then clear the status with an empty setStatus.
				if (silencioso == false) {
					setStatus("Parado");
				} else {
					retornoAgendador.append("\n<br>Parado");
				}
				setStatus("");
				setProgress(0);
			}
			// The January availability transfer reads ABE journal rows, so it runs after
			// recontabilizarABE has posted them in this transaction.
			if (mes == 1) {
				setStatus("Transferindo disponibilidade de recursos...");
				recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}
			}
			// December closes the restos by reposting ATR journal rows as FRP entries.
			if(mes==12)
			{
				setStatus("Transferindo restos a pagar inscritos...");
				recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}		
			}
			
			if(mes == 13)
			{
				setStatus("Recontabilizando encerramento 13 ...");
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}	
				// The closing months are computed by ContabilizacaoEncerramento2013 and committed
				// at once, whatever the state of erros and whether the run is silent.
				ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
				transacao.commit();
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(false);
				}	
			}
			
			if(mes == 14)
			{
				setStatus("Recontabilizando encerramento 14 ...");
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}				
				ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
				transacao.commit();
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(false);
				}

			}
			
			// The end message is logged even when erros is set.
			addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
			if (silencioso == false) {
				showIfHided();
				// Any row failure or a cancellation rolls back the whole run, deletions included.
				if (erros || cancelado) {
					transacao.rollback();
				} else {
					transacao.commit();
				}
			}
			// Silent runs reach this return without a commit or rollback.
			return !erros;
		} catch (Exception e) {
			e.printStackTrace();
			// For an unexpected failure, an interactive run with exibirErro shows a dialog, or
			// returns false when headless; every other case falls through to the final return
			// false.
			if (silencioso == false) {
				if (exibirErro) {
					showIfHided();
					try {
						Util.erro("Falha durante a recontabilização.", (Throwable) e);
						return false;
					} catch (HeadlessException eee) {
						return false;
					}
				} else {
					e.printStackTrace();
				}
			} else {
				e.printStackTrace();
			}
		} finally {
			// On every exit the bar is left determinate and, in silent mode, the callback is
			// disposed.
			if(progressoInterface != null) {
				progressoInterface.setIndeterminate(false);
			}
			if (silencioso == true) {
				dispose();
			}	
		}
		return false;
	}
	
	@Override
	public void atualizaGAcessoAgendador(Acesso acesso) {
		// Only fills Global.gAcesso when it is empty. Every posting call reads its getSgbd(), so a
		// scheduled run needs this first.
		if (Global.gAcesso == null) {
			Global.gAcesso = acesso;
		}
	}
}
