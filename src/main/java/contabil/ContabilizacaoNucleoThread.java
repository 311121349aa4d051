/*
 * Rebuilds the accounting diary and ledger (CONTABIL_DIARIO, CONTABIL_RAZAO) of one órgão and
 * exercise from the operational tables, for one month, the whole year (-1) or the closing months.
 * recontabilizar checks its guards and stores per-table WHERE fragments in static fields. It then
 * deletes the earlier postings, runs the January opening steps in the calling thread, and queues
 * one Runnable per posting source on a bounded set of threads before the month 1, 12 and 13
 * follow-ups. Each step fills a Contabilizacao2014.LanctoEscriturar per row, hands it to a
 * Contabilizacao2014 writer and records failures in the shared erros flag.
 */
package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.util.Date;
import java.util.LinkedList;
import comum.Contabilizacao2014;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Nearly all run state is static. The constructor copies its arguments into static fields and
 * stores itself in contabilizacaoNucleoThread, so the static Runnables below can call instance
 * methods and raise erros. Two instances therefore cannot run independently: the last one
 * constructed supplies the órgão, exercise, flags, thread cap and progress target that every
 * queued step sees.
 */
public class ContabilizacaoNucleoThread {

    /**
     * Callback surface for the progress window or the scheduler. The class null-checks it before
     * each call, so a run can proceed without one. When one is present, every step shares the same
     * bar, so queued steps running at once reset and advance one another's maximum and value.
     */
    public interface ProgressoInterface {
        void setMaximum(int maximum);

        /**
         * Steps advance the bar by reading this value and passing it plus one to setProgress. The
         * increment is therefore relative to whatever the bar currently holds, including
         * increments made by other running steps.
         */
        int getValue();

        void setIndeterminate(boolean indeterminate);

        /**
         * Three-argument log entry, reached through the private addLogItem(String, String,
         * TipoItemLog); unlike the four-argument form, that helper writes nothing to
         * retornoAgendador.
         */
        void addLogItem(String item, String descricao, TipoItemLog tipoItemLog);

        /**
         * Four-argument log entry with a separate identifier, such as a row id or an account. The
         * private wrapper also copies descricao and id into retornoAgendador when both the
         * interface and the buffer exist.
         */
        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        /**
         * Receives every status text passed to setStatus, which also mirrors the text into
         * retornoAgendador when that buffer is set.
         */
        void setAndamento(String andamento);

        /**
         * Called before the commit-or-rollback decision and before the failure dialog, and only in
         * non-silent runs.
         */
        void showIfHided();

        /**
         * Called from recontabilizar's finally block only when the run is silent, after the
         * indeterminate flag has been cleared.
         */
        void dispose();

        /**
         * Receives absolute values: 0 when a step starts, and the current value plus one after
         * each processed row.
         */
        void setProgress(int progress);
    }


  /**
   * Exercise of the run, written by the constructor. Helpers such as getSomaDiario,
   * getId_ContaBancaria, getId_ContaDespesaRestoAnterior and getCancelaVariacao read this static
   * value instead of taking a parameter. Other places compare with Global.exercicio instead.
   */
  private static int id_exercicio;
    /**
     * Órgão code. It is quoted with Util.quotarStr wherever it is concatenated into SQL, and bound
     * as a parameter only in deletePrevisaoReceita. Several helpers (getSomaDiario, getProcessado,
     * getCancelado, getFornecedor and others) filter by Global.Orgao.id rather than by this field.
     */
    private static String id_orgao;
    /**
     * Controls whether per-row failures are written to the log and whether recontabilizar shows
     * the failure dialog. In most steps erros is raised either way. In recontabilizarELO,
     * recontabilizarLEO and recontabilizarPGO the flag is raised only inside the exibirErro
     * branch.
     */
    private final boolean exibirErro;
    /**
     * Cancellation flag tested by every row loop of the rebuild steps and by
     * executarProximaThread. Once it is true, loops stop after the current row, queued steps are
     * not started, and non-silent runs roll back. Within this class it is assigned only by the
     * constructor.
     */
    private static boolean cancelado;
    /**
     * Scheduler mode. When true, recontabilizar skips the month-closed check, the dialogs and the
     * final commit or rollback, so the caller owns the transaction outcome. It also refuses months
     * with a stored balancete, writes progress text into retornoAgendador, and disposes the
     * progress interface at the end.
     */
    private static boolean silencioso;
    /**
     * Failure flag for the whole run. It is reset to false at the start of recontabilizar and
     * raised by failed rows and by any queued step that throws. At the end it decides commit or
     * rollback and the boolean result. Worker threads write it through the
     * contabilizacaoNucleoThread reference.
     */
    private boolean erros;
    /**
     * Optional progress and log target. Null means the run proceeds without any display, since
     * each use below sits behind a null check.
     */
    private final ProgressoInterface progressoInterface;
    /**
     * Text buffer for scheduled runs, set through setRetornoAgendador. Lines are prefixed with
     * "\n<br>", so the reader receives HTML-style line breaks. setStatus and the four-argument
     * addLogItem check it for null, but recontabilizar and execucaoFinalizada append to it
     * directly in silent mode.
     */
    private static StringBuilder retornoAgendador;
    /**
     * Instance reached by the static Runnables and by execucaoFinalizada; the constructor sets it
     * to the most recently created object.
     */
    private static ContabilizacaoNucleoThread contabilizacaoNucleoThread;

    /**
     * Writes the static fields through this, which Java allows, so the settings become class-wide.
     * qtdThreads caps how many queued steps run at once and needs to be at least 1. With 0, once
     * the directly started first step ends, executarProximaThread keeps finding 0 < 0 false and
     * loops without starting the rest.
     */
    public ContabilizacaoNucleoThread(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
                                      boolean silencioso, ProgressoInterface progressoInterface, int qtdThreads) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
        this.contabilizacaoNucleoThread = this;
        this.maxThreadsConcorrentes = qtdThreads;
    }

    /**
     * Month of the current run: 1 to 12 for a month, 13 for the closing run, -1 for the whole
     * exercise. It is kept static so the queued Runnables can pass it to recontabilizarFIX, the
     * forecast steps, recontabilizarADU and recontabilizarQCO.
     */
    private static int mes;
    /**
     * Connection and transaction shared by recontabilizar and every queued thread. All steps run
     * their statements on it concurrently. On the recontabilizar path, only recontabilizar and
     * recontabilizarEncerramento commit it.
     */
    private static EddyConnection transacao;
    /**
     * Filter on unqualified ID_ORGAO and ID_EXERCICIO, plus EXTRACT(MONTH FROM DATA) for a month.
     * It is passed to the opening, bank, remainder and adjustment steps, which build their own
     * filters from the órgão and exercise instead.
     */
    private static String where;
    /**
     * Complete clause, WHERE keyword included, for deleting CONTABIL_RAZAO rows. For a specific
     * month it filters the MES column rather than a date.
     */
    private static String where_razao;
    //Variaveis encapsuladas
    private static String where_ree;
    /**
     * Filter on the E alias (decree or commitment) for órgão and exercise, plus the month of
     * A.DATA when a month is given; used by recontabilizarCRE and recontabilizarLEO.
     */
    private static String where_inner;
    /**
     * Filter for recontabilizarELO, where E is the commitment and A the pre-liquidation. The year
     * comes from A.DATA, so pre-liquidations of commitments from earlier exercises are included.
     */
    private static String where_elo;
    /**
     * Filter for recontabilizarTRE on the órgão and exercise of the descendial row a. For a month
     * it uses the month of the linked bank transfer's DATA (tb), not a.DT_LANCTO.
     */
    private static String where_tre;
    /**
     * Where each fragment goes: where_pg to recontabilizarPGO and recontabilizarPGE; where_lrp to
     * recontabilizarLRP, which adds its own year conditions; where_pgr to recontabilizarEMO,
     * recontabilizarPGR and recontabilizarVAR; where_rdo2, WHERE keyword included, to
     * recontabilizarRDO2; where_eme to recontabilizarEME; where_trb to recontabilizarTRB.
     */
    private static String where_pg, where_lrp, where_pgr, where_rdo, where_rdo2, where_eme, where_trb;
    /**
     * Filter on alias L (CONTABIL_LANCTO_RECEITA), shared by recontabilizarREO and
     * recontabilizarREP. Both steps read the same revenue rows and split them by the retention
     * test.
     */
    private static String where_pi;
    /**
     * Filter for deleting CONTABIL_DIARIO rows. With a month it filters the MES column, using >=
     * 13 for the closing run.
     */
    private static String where_diario;
    /**
     * Filter for recontabilizarADU on adiantamentos that have a DT_TERMINO; the step puts its own
     * year, month and payment conditions in front of it.
     */
    private static String where_adi;
    /**
     * Filter for recontabilizarQCO, where the year comes from the prestação date DT_PREST instead
     * of an exercise column.
     */
    private static String where_qco;
    /**
     * Filter for the contract-signature query of recontabilizarCOT: contracts with a ficha de
     * variação whose DT_INICIO falls in the exercise. Monthly runs also require a positive value.
     */
    private static String where_cot;
    /**
     * Filter for convênios in recontabilizarCOA, by the year of DT_VIGENCIA_INICIAL and, for a
     * month, its month.
     */
    private static String where_conv;
    /**
     * Filter for the aditivo branch of recontabilizarCOT. A is the aditivo and C its parent
     * contract, so the ficha de variação condition is checked on the parent.
     */
    private static String where_aditivo;
    /**
     * Filter for convênio aditivos in recontabilizarCOA, dated by DT_PRAZO_INICIAL; monthly runs
     * require a positive VL_TRANSF.
     */
    private static String where_aditivo_conv;
    /**
     * Filter for contract estornos in recontabilizarCOT. E is CONTABIL_CONTRATO_ESTORNO, so the
     * date tested is DT_ESTORNO.
     */
    private static String where_estorno;
    /**
     * Filter for contract reajustes in recontabilizarCOT, dated by E.DT_REAJUSTE.
     */
    private static String where_reajuste;
    /**
     * where_pre2 is the filter recontabilizarEPA2 receives, on the adjudication date a.DT_ADJUDICA
     * of CONTABIL_RESERVA2.
     */
    private static String where_pre,where_pre2;
    private static String where_qdd;
    /**
     * Cap on queued steps running at once, taken from the constructor's qtdThreads.
     */
    private static int maxThreadsConcorrentes;
    // Recontabilizacoes aguardando execucao em threads
    private static final LinkedList<Thread> pilhaThread = new LinkedList<>();
    /**
     * Number of queued steps started and not yet finished. It is volatile so the polling loop in
     * executarProximaThread sees decrements made by worker threads. After the first start, changes
     * go through the class-locked alterarThreadsExecucao.
     */
    private static volatile int threadsExecucao;

    /**
     * Runs one rebuild and returns true only when no row or step failed. Order matters: guards,
     * filter fragments, deletion of earlier postings, the January opening steps in this thread,
     * the queued steps (this call blocks until they drain), then the month 1, 12 or 13 follow-ups.
     * Non-silent runs commit or roll back here; silent runs leave that to the caller. A guard that
     * refuses the month returns false before any data changes.
     */
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Stored statically first, because the queued Runnables read transacao and mes from these
        // fields rather than from arguments.
        ContabilizacaoNucleoThread.transacao = transacao;
        ContabilizacaoNucleoThread.mes = mes;

        // Refuses a month that already has a stored balancete, except for one partnership and one
        // login. haBalanceteArmazenadoMes shows its own alert in non-silent runs, so no message is
        // added here. With the excepted partnership the lookup is not made at all.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem
                && haBalanceteArmazenadoMes(transacao, mes)
                && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            return false;
        }
        // Silent runs refuse a stored month whatever the partnership or login, and note the reason
        // in the scheduler buffer. setRetornoAgendador must be called before a silent run, since
        // the buffer is appended to here without a null check.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }
        
        // Interactive runs require the month to be closed. Month 13 skips this check. When no
        // display is available, the HeadlessException from the alert is swallowed and the month is
        // still refused.
        if (!silencioso && (mes <= 12) && !Funcao.mesEncerradoContabil(transacao, id_orgao,
                id_exercicio, mes)) {
            try {
                Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
            } catch (HeadlessException e) {
            }

            return false;
        }

        // Label for messages: for month 3 it is the lowercased name Util.getNomeMes returns for 3;
        // for 13 it is "encerramento".
        final String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase()
                : "encerramento";

        // Interactive runs show the status and a start log entry; silent runs write the start line
        // into the buffer instead.
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);

            addLogItem(
                    "Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(
                    new Date()), TipoItemLog.Normal);
        }else{
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("" +
                    "Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        // Reset on every run, since erros is an instance field that a previous call may have left
        // true.
        erros = false;


        // Builds one fragment per source table, each with that table's alias. For exercise 2015
        // and month 3, where becomes ID_ORGAO = <quoted órgão> AND ID_EXERCICIO = 2015 AND
        // EXTRACT(MONTH FROM DATA) = 3. Fragments without a leading WHERE get the keyword from the
        // step that uses them.
        try {
            where = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            // The ledger clause carries its own WHERE because the DELETE below appends it directly
            // after the table name.
            where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;

            where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;

            where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND E.ID_EXERCICIO = " + id_exercicio;

            // Sem a condicao ID_EXERCICIO
            where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND extract(year from a.DATA) = " + id_exercicio;

            where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND a.ID_EXERCICIO = " + id_exercicio;

            where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;

            // Sem a condicao ID_EXERCICIO
            where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;

            where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Unlike the others, this fragment already starts with WHERE and restricts R.TIPO to
            // 0, because recontabilizarRDO2 appends it unchanged after its joins.
            where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            where_eme = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;

            // A transfer belongs to the órgão when the órgão is either its origin or its
            // destination, so a transfer between two órgãos appears in both órgãos' rebuilds.
            where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao)
                    + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao)
                    + ") AND A.ID_EXERCICIO = " + id_exercicio;

            where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND L.ID_EXERCICIO = " + id_exercicio;
            
            where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;

            where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = "
                    + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;

            where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio; 

            where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = "
                    + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = "
                    + id_exercicio;

            where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "\nAND extract(YEAR FROM C.DT_VIGENCIA_INICIAL) = " + id_exercicio;

            where_aditivo
                    = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = "
                    + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = "
                    + id_exercicio;

            where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "\nAND extract(YEAR FROM A.DT_PRAZO_INICIAL) = " + id_exercicio;
            
            where_estorno
                    = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = "
                    + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = "
                    + id_exercicio;

            where_reajuste
                    = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = "
                    + Util.quotarStr(id_orgao)
                    + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;

            where_pre =  "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
            + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;

          where_pre2 = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
            + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
          
          where_qdd = "C.ID_TIPOCRED = 99\n\n"
                  + "AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                  + "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao);

            // For a specific month, each fragment gains a month condition on the date that belongs
            // to its table; for the year (-1) they stay as built above. For month 13 the date
            // conditions match nothing, since a month extracted from a date runs from 1 to 12. No
            // queued step runs for 13, though; only the diary and ledger clauses, which use the
            // MES column, take effect.
            if (mes != -1) {
                where += " AND EXTRACT(MONTH FROM DATA) = " + mes;

                // Closing runs cover both closing months. Month 13 gives MES >= 13, so rows of
                // months 13 and 14 are deleted together; month 5 gives MES = 5.
                String mes_encerramento = mes == 13 ? " >= 13"
                        : (" = " + mes);
                where_razao = " WHERE MES"+ mes_encerramento+ " AND ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio + " and MES"+ mes_encerramento;
                
                // where_inner filters by A.DATA although its órgão and exercise come from E. In
                // recontabilizarCRE and recontabilizarLEO, A is the dated row (the credit or the
                // liquidation).
                where_inner += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;

                where_tre = where_tre + " and extract(month from tb.DATA) = " + mes;

                where_ree += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pg += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pgr += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_rdo += " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
                where_rdo2 += " AND EXTRACT(MONTH FROM i.DATA) = " + mes;
                // Extra-budget commitments are placed in the month of their retention date rather
                // than their commitment date.
                where_eme += " AND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
                where_lrp += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_trb += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pi += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                where_adi += " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                where_qco += " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                // Only monthly runs exclude contracts, convênios and aditivos with zero or
                // negative values; the annual fragments have no value condition.
                where_cot += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes
                + " and a.valor > 0";
                where_conv += "\nAND EXTRACT(MONTH FROM C.DT_VIGENCIA_INICIAL) = " + mes
                + " and c.valor > 0";
                where_aditivo += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes 
                + " and a.valor > 0";
                where_aditivo_conv += "\nAND EXTRACT(MONTH FROM A.DT_PRAZO_INICIAL) = " + mes
                + " and a.vl_transf > 0";
                where_estorno += " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
                where_reajuste += " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;

                where_pre = where_pre + " and extract(month from a.DT_ADJUDICA) = " + mes;
                where_pre2 = where_pre2 + " and extract(month from a.DT_ADJUDICA) = " + mes;
                where_elo = where_elo + " and extract(month from a.DATA) = " + mes;

                where_qdd = where_qdd + "\nAND EXTRACT (MONTH FROM D.DATA) = " + mes;
            }
            
            // Routine label for the user log: "anual" for -1, "mês 3" for month 3, "mês 13" for
            // the closing run.
            final String mes_ = mes == -1 ? "anual" : ("mês " + mes);

            // Logs an exclusion routine before the deletions and an insertion routine after them,
            // both under the same label.
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null, comum.EspecieRotina.calculo,
                    comum.OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
            setStatus("Removendo contabilização anterior...");

            // The deletions give no row count, so the bar stays indeterminate until they finish.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            
            // Deletes the diary rows of the period; one statement object serves this deletion and
            // the ledger one.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();

            stmt.executeUpdate(sql);
 
            // Ledger rows of the period are removed as well, so the postings written below rebuild
            // both tables.
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            
            // An annual run repeats the full diary deletion for the órgão and exercise, matching
            // the unfiltered where_diario. Rebuilding January or December also removes the diary
            // rows of months 13 and 14, so the closing has to be run again afterwards. Their
            // ledger rows are not touched here.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                
                stmt.close();                
            }else if(mes == 1 || mes == 12){
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }           

            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null, comum.EspecieRotina.calculo,
                    comum.OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);

            // Months 1 to 12 and the annual run (-1) go through the queued steps; the closing run
            // (13) does not.
            if (mes <= 12) {
                // January posts the opening first, in this thread. recontabilizarDisponibilidade,
                // which runs after the queue, reads the ABE diary rows this produces.
                if (mes == 1) {
                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                    // Bank, remainder and extra-budget opening balances are posted only when
                    // Global.exercicio, not the run's id_exercicio, is before 2014.
                    if(Global.exercicio < 2014) {
                        setStatus("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBanco(transacao, where, id_orgao,
                                id_exercicio);

                        setStatus("Recontabilizando transferência de restos a pagar...");
                        recontabilizarSaldoResto(transacao, where, id_orgao,
                                id_exercicio);
                        // Extra-budget opening balances are posted only for órgãos whose UF is
                        // "RO".
                        if (Global.Orgao.uf.equals("RO")) {
                            setStatus("Recontabilizando transferência de saldo extras...");
                            recontabilizarSaldoExtra(transacao, id_orgao, id_exercicio);
                        }
                    }

                    // Initial forecasts use inicial = true, which reads ESPECIE 'I' rows dated
                    // 01/01. The queued forecast steps later post the month's 'A' and 'E'
                    // alterations with inicial = false.
                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                }

                // Steps are queued in this order and started first-in-first-out, but they run
                // concurrently on the shared connection, so finishing order and diary insertion
                // order are not fixed. A new step added here must follow the Runnable pattern
                // below so execucaoFinalizada keeps the counter right.
                pilhaThread.add(new Thread(theadRecontabilizarFIX));
                pilhaThread.add(new Thread(threadRecontabilizarPrevisaoReceita));
                pilhaThread.add(new Thread(threadRecontabilizarPrevisaoTransfere));
                pilhaThread.add(new Thread(threadRecontabilizarREO));
                pilhaThread.add(new Thread(threadRecontabilizarREP));
                pilhaThread.add(new Thread(threadRecontabilizarREE));
                pilhaThread.add(new Thread(threadRecontabilizarRDO2));
                pilhaThread.add(new Thread(threadRecontabilizarEMO));
                pilhaThread.add(new Thread(threadRecontabilizarEME));
                pilhaThread.add(new Thread(threadRecontabilizarCRE));
                pilhaThread.add(new Thread(threadRecontabilizarELO));
                pilhaThread.add(new Thread(threadRecontabilizarTRE));
                pilhaThread.add(new Thread(threadRecontabilizarLEO));
                pilhaThread.add(new Thread(threadRecontabilizarLRP));
                pilhaThread.add(new Thread(threadRecontabilizarPGO));
                pilhaThread.add(new Thread(threadRecontabilizarPGE));
                pilhaThread.add(new Thread(threadRecontabilizarPGR));
                pilhaThread.add(new Thread(threadRecontabilizarTRB));
                pilhaThread.add(new Thread(threadRecontabilizarVAR));
                pilhaThread.add(new Thread(threadRecontabilizarADU));
                pilhaThread.add(new Thread(threadRecontabilizarQCO));
                pilhaThread.add(new Thread(threadRecontabilizarCOT));
                pilhaThread.add(new Thread(threadRecontabilizarCOA));
                pilhaThread.add(new Thread(threadRecontabilizarEPA2));

                // The first step is counted and started directly; the loop in
                // executarProximaThread starts the rest as slots free up.
                threadsExecucao++;
                Thread thread = pilhaThread.pollFirst();
                thread.start();
                // Blocks this thread until nothing runs and nothing is queued, or until the run is
                // cancelled. Unless the run is cancelled, the follow-ups below run after every
                // queued step has finished.
                executarProximaThread();
            }

            // recontabilizarDisponibilidade works on January's ABE rows, and the bar is set back
            // to indeterminate when it returns.
            if (mes == 1) {
                setStatus("Transferindo disponibilidade de recursos...");
                recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // December posts the transfer of inscribed remainders through
            // recontabilizarFechamentoResto, after the month's queued steps.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }
            
            // The closing run posts the adjustment first, then the month 13 and 14 closing. The
            // closing commits on its own when the run is interactive and clean.
            if (mes == 13) {
                setStatus("Recontabilizando acerto");
                recontabilizarAcerto(transacao, where, id_orgao, id_exercicio);

                setStatus("Recontabilizando encerramento...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                recontabilizarEncerramento(transacao);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
            }

            // Logged in both modes. In silent runs without an interface, the three-argument helper
            // records nothing.
            addLogItem(
                    "Recontabilização do mês " + mes_str, "",
                    "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()),
                    TipoItemLog.Normal);

            // Only interactive runs decide the transaction here, after bringing the window back
            // into view. Commit requires no errors and no cancellation.
            if (!silencioso) {
                showIfHided();
                if (!erros && !cancelado) {
                    transacao.commit();
                } else {
                    transacao.rollback();
                }
            }


            // true exactly when erros stayed false, so a cancelled but error-free run still
            // returns true.
            return !erros ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException e1) {
                    return false;
                }
            } else {
                e.printStackTrace();
                return false;
            }

        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso){
                dispose();
            }
        }
    }

    /**
     * Queued step for the month's expense-fixation alterations (inicial = false). Every queued
     * Runnable has this shape: a RuntimeException from the step raises erros on the shared
     * instance and is rethrown, ending the thread. finally always calls execucaoFinalizada, so the
     * slot is released and the next queued step can start.
     */
    private static final Runnable theadRecontabilizarFIX = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da fixação da despesa no mês...");

                contabilizacaoNucleoThread.recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for the month's revenue forecast alterations; non-initial mode leaves out
     * rubricas beginning with 92.
     */
    private static final Runnable threadRecontabilizarPrevisaoReceita = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da Previsão da receita...");
                contabilizacaoNucleoThread.recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for the month's financial-transfer forecast alterations (ESPECIE 'A' or 'E').
     */
    private static final Runnable threadRecontabilizarPrevisaoTransfere = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                contabilizacaoNucleoThread.recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for budget revenue. It receives where_pi because its queries alias
     * CONTABIL_LANCTO_RECEITA as L.
     */
    private static final Runnable threadRecontabilizarREO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for budget revenue withheld from commitments. It reads the same rows as the REO
     * step and posts only the rows that step leaves aside.
     */
    private static final Runnable threadRecontabilizarREP = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas de retenções...");
                contabilizacaoNucleoThread.recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Three-argument log helper. Unlike the four-argument one it never writes to retornoAgendador,
     * so in silent runs without an interface these entries are recorded nowhere.
     */
    private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, message, tipoItemLog);
        }
    }

    /**
     * Null-safe setter that every step uses to reset the bar to 0 and to advance it.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * The scheduler buffer gets the line only when a progress interface also exists, since the
     * buffer write sits inside the interface check.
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
     * Writes to the buffer and to the interface independently, so status text reaches the
     * scheduler even without an interface.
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
     * Null-safe wrapper, used only on the interactive paths of recontabilizar.
     */
    private void showIfHided() {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }

    /**
     * Null-safe wrapper, called from recontabilizar's finally block in silent runs.
     */
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Queued step for extra-budget revenue, filtered on alias A by where_ree.
     */
    private static final Runnable threadRecontabilizarREE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas extra-orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for item-level budget reservations; where_rdo2 already carries its WHERE
     * keyword.
     */
    private static final Runnable threadRecontabilizarRDO2 = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando reserva dotação2...");
                contabilizacaoNucleoThread.recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for budget commitments. where_pgr fits because recontabilizarEMO aliases
     * CONTABIL_EMPENHO as A and filters by A.DATA.
     */
    private static final Runnable threadRecontabilizarEMO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando empenhos orçamentários...");
                contabilizacaoNucleoThread.recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for extra-budget retentions. It gets where_eme, dated by retention, for the
     * first query and where_ree, dated by A.DATA, for the budget-origin query.
     */
    private static final Runnable threadRecontabilizarEME = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando retenções extra-orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for additional credits, using where_inner with E as the decree.
     */
    private static final Runnable threadRecontabilizarCRE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando créditos adicionais...");
                contabilizacaoNucleoThread.recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for pre-liquidations, using where_elo so commitments from earlier exercises are
     * included.
     */
    private static final Runnable threadRecontabilizarELO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pré liquidações...");
                contabilizacaoNucleoThread.recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for education (descendial) transfers, using where_tre.
     */
    private static final Runnable threadRecontabilizarTRE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Transferência Educação...");
                contabilizacaoNucleoThread.recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for budget liquidations, using where_inner with E as the commitment and A as the
     * liquidation.
     */
    private static final Runnable threadRecontabilizarLEO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando liquidações orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for liquidations of remainders from earlier exercises.
     */
    private static final Runnable threadRecontabilizarLRP = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando liquidações de resto a pagar...");
                contabilizacaoNucleoThread.recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for budget payments; the A alias in where_pg is the payment row.
     */
    private static final Runnable threadRecontabilizarPGO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos orçamentários...");
                contabilizacaoNucleoThread.recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for extra-budget payments, sharing where_pg with the budget payment step.
     */
    private static final Runnable threadRecontabilizarPGE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos extra orçamentários...");
                contabilizacaoNucleoThread.recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for payments of remainders. It reuses where_pgr, whose A alias is the payment
     * here.
     */
    private static final Runnable threadRecontabilizarPGR = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos de resto a pagar...");
                contabilizacaoNucleoThread.recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for bank transfers in which the órgão is the origin or the destination.
     */
    private static final Runnable threadRecontabilizarTRB = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando transferências financeiras...");
                contabilizacaoNucleoThread.recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for patrimonial variations; the A alias in where_pgr matches CONTABIL_VARIACAO
     * here.
     */
    private static final Runnable threadRecontabilizarVAR = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando variações patrimoniais...");
                contabilizacaoNucleoThread.recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for settling advances; it needs mes for its own month conditions.
     */
    private static final Runnable threadRecontabilizarADU = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando baixa de adiantamentos...");
                contabilizacaoNucleoThread.recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for convênio settlements, dated by prestação date.
     */
    private static final Runnable threadRecontabilizarQCO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando quitação de convenios...");
                contabilizacaoNucleoThread.recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for contract signatures, aditivos, estornos and reajustes, each with its own
     * filter.
     */
    private static final Runnable threadRecontabilizarCOT = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando assinatura de contratos...");
                contabilizacaoNucleoThread.recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step for convênio signatures and their aditivos.
     */
    private static final Runnable threadRecontabilizarCOA = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando assinatura de convênio...");
                contabilizacaoNucleoThread.recontabilizarCOA(transacao, where_conv, where_aditivo_conv, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Queued step that writes down pre-commitments by the difference between item value and
     * adjudicated value.
     */
    private static final Runnable threadRecontabilizarEPA2 = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando baixa de pré empenho2...");
                contabilizacaoNucleoThread.recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
            } catch (RuntimeException e) {
                contabilizacaoNucleoThread.erros = true;
                throw e;
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * Rebuilds the January opening from CONTABIL_ABERTURA. It clears its own earlier output,
     * counts the rows for the bar, then turns each opening row into an ABE posting dated 01/01 of
     * the exercise. Fund data comes from the first source present among bank account, ficha,
     * revenue, convênio or the row itself. A linked commitment overrides it.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Clears ledger rows of month 0 and ABE diary rows so the opening can be reposted
            // without duplicates. The ledger's month 0 lies outside the period deletion that
            // recontabilizar performs for January.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
            // Counts the opening rows only to size the progress bar.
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
                    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n"
                    + "FROM CONTABIL_ABERTURA A \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Stops between rows once the run is cancelled.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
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
                // Fund data comes from the first source present, in this order: bank account,
                // budget ficha, revenue, convênio, otherwise the row's own recurso and aplicação.
                // For an account or ficha, recurso is the aplicação's first two characters plus
                // "0000", so "0123456" gives "010000". This substring runs outside the per-row
                // try, so an account or ficha without a recurso aborts the whole opening.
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
                // A linked commitment overrides ficha, ficha exercise and supplier with the
                // number-0 record from getId_regempenho (out holds register, exercise, ficha and
                // supplier, in that order). It also overrides recurso and aplicação with those of
                // that commitment's ficha.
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
                    // For commitments from 2003 or earlier with no ordinary (EMO) record, fund
                    // data is taken from the remainder (EMR) record instead.
                    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }

                // A failed row is logged and recorded in erros, and the loop continues with the
                // next row.
                try {
                    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // Rows on plan accounts 532700000 or 531700000 whose ficha belongs to the year
                    // before Global.exercicio are also passed to processarTransferenciaRestos,
                    // with the plan code as their kind.
                    if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {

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
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // SQL failures outside the per-row try are rethrown unchecked. Since recontabilizar
            // calls this step directly, the exception reaches its catch and ends the run with
            // false.
            throw new RuntimeException(e);
        }

    }

  /**
   * Closing adjustment for month 13. Reposts the opening rows of plan account 531700000 as VAR
   * postings dated 31/12 against the register of account 631200000. It uses the same fund and
   * commitment resolution as recontabilizarABE.
   */
  private void recontabilizarAcerto(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
  {
    try 
    {
      String where_ =   "\nWHERE A.ID_EXERCICIO = " + id_exercicio +
                        "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
      
      //contar lançamentos de abertura para a barra de progresso
      String sql = "select count(*) from CONTABIL_ABERTURA A " + where_  ;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(qry.getInt(1));
      }
      qry.getStatement().close();

     //conta: 531700000
      sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
              "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
              "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
              "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n" +
              "FROM CONTABIL_ABERTURA A \n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
              "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
              "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_ +
              "\nAND P.ID_PLANO = '531700000'" ;
      qry = transacao.createEddyStatement().executeQuery(sql);

      setProgress(0);
      while (qry.next() && !cancelado)
      {
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "VAR";
        lancto.evento = "ABE";
        lancto.data = "31/12/" + id_exercicio;
        // The month is set explicitly to 13, so the posting belongs to the closing period even
        // though it is dated 31/12.
        lancto.mes = 13;
        // The counter-account register is looked up once per row, for Global.exercicio rather than
        // id_exercicio.
        lancto.id_regplano = Funcao.getIdPlanoConta(transacao,"631200000",Global.exercicio);
        lancto.id_lancto = qry.getInt("ID_ABERTURA");
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_exercicio = id_exercicio;
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_despesa = qry.getString("ID_DESPESA");    
        
        lancto.historico = " ";

        // Same fund-source precedence as the opening: bank account, ficha, revenue, convênio, then
        // the row's own fields. A missing recurso on the account or ficha aborts the step.
        if(qry.getInt("ID_CONTA")>0)
        {          
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.id_orgao_conta = id_orgao;
          lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0,2) + "0000"; 
          lancto.id_aplicacao = qry.getString("RECURSO_CONTA"); 
        }
        else if(qry.getInt("ID_FICHA")>0)
        {
          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0,2) + "0000";
          lancto.id_aplicacao = qry.getString("APLICACAO_FICHA"); 
        }
        else if(qry.getString("ID_RECEITA")!=null)
        {
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO"); 
        }
        else if(qry.getString("ID_CONVENIO")!=null)
        {
          lancto.id_convenio = qry.getString("ID_CONVENIO");
        }
        else
        {
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }
        
        //buscar registro, ficha, fornecedor e recurso do empenho
        if(qry.getInt("ID_EMPENHO")>0)
        {
          String tipo_empenho = "EMO";
          int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_regempenho = out[0];
          lancto.id_exercicio_ficha = out[1];
          lancto.id_ficha = out[2];
          lancto.id_fornecedor = out[3];
          
          String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_recurso = rec[0];
          lancto.id_aplicacao = rec[1]; 
          
          //verificar se fonte e aplicacao é nula e se ano do empenho é 2003 ou anterior
          if(lancto.id_aplicacao==null && qry.getInt("ANO") <= 2003)
          {
            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"),"EMR");
            lancto.id_recurso = rec[0];
            lancto.id_aplicacao = rec[1]; 
          }
        } 
        
        try {
          // Posted with escrituracaoABE like the opening; only event type, date, month and
          // counter-account differ.
          Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }      
      qry.getStatement().close();
    } 
    catch (Exception e) {
      // Unchecked rethrow; recontabilizar's catch turns it into a false result.
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Transfers January availability in three passes over the month-1 ABE diary rows, posting DIS
   * entries dated 01/02. Rows crediting 892210000 are increased by the total of 532% debits. Rows
   * crediting 892110000 are reduced by the 53% debits with the same aplicação. Rows debiting 531%
   * are reposted at their own value. The character '1', '2' or '3' identifies the pass to
   * processarDisponibilidade.
   */
  private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio)
  {
    try 
    {      
      //calcula a soma do valor das contas 532% de abertura do mes 1

      // 1) Somar o valor de todas as contas 532% para atualizar a conta 892210000   
      // 2) Atualizar o valor da conta 892110000 com a soma do valor de todas as contas 53% de 
      // todos os lançamentos com Aplicação igual a dos lançamentos com conta 892110000
      String sql;
      
      // Total of January ABE rows whose debit account starts with 532. With no such rows SUM is
      // NULL, and getDouble gives 0.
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
      double vl_processado = qry.getDouble(1);
      setProgress(0);
      if (progressoInterface != null)
      {
        // Rows are not counted first, so the bar stays indeterminate for all three passes.
        progressoInterface.setIndeterminate(true);
      }      
      qry.getStatement().close();
      
      //Atualizar item 1 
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
      while (qry.next() && !cancelado)
      {
       
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // A row of 1,000.00 with a 532% total of 250.00 is posted as 1,250.00.
        lancto.valor =  qry.getDouble("VALOR") + vl_processado;
        // This pass takes the exercise from the diary row; the other two passes use the
        // id_exercicio argument.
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
          Contabilizacao2014.processarDisponibilidade(transacao,lancto,'1',id_exercicio,id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }
      qry.getStatement().close();
      
      //Atualizar item 2      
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
      while (qry.next() && !cancelado)
      {        
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // Subtracts the 53% debits that share this row's aplicação. A row of 5,000.00 with
        // 1,200.00 of such debits is posted as 3,800.00.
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
        
        try {
          Contabilizacao2014.processarDisponibilidade(transacao,lancto,'2',id_exercicio,id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }
      qry.getStatement().close();
      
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
      while (qry.next() && !cancelado)
      {
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // The third pass reposts the 531% debits at their own value.
        lancto.valor =  qry.getDouble("VALOR");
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
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, '3', id_exercicio,id_orgao,Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);        
      }      
      qry.getStatement().close();
      
    } catch (Exception e) {
        // Unchecked rethrow to recontabilizar's catch.
        throw new RuntimeException(e);  
    }
    
  }
  
  /**
   * Total of January ABE diary rows whose debit account starts with 53 and whose aplicação equals
   * id_aplicacao, for Global.Orgao.id and the static id_exercicio. A null SUM reads as 0, so an
   * aplicação without such rows subtracts nothing.
   */
  private double getSomaDiario(EddyConnection transacao, String id_aplicacao)
  {
     String sql = "select sum(d.VALOR)\n" +
              "from CONTABIL_DIARIO D\n" +
              "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
              "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
              "where D.MES = 1 and D.TIPO = 'ABE'\n" +
              "and pd.ID_PLANO like '53%'\n" + 
              "and d.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"+ 
              "and D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "and D.ID_EXERCICIO = " +  id_exercicio;
     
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
   * Finds the number-0 record of a commitment and returns {register, exercise, ficha, supplier}.
   * For years before Global.exercicio it prefers the remainder (EMR) record and falls back to EMO
   * when none exists. For the current or a later year it looks for EMO only. If nothing matches,
   * it prints a message and returns four zeros, which callers post unchanged.
   */
  private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho)
  {
    String where_sql = "";    
    try 
    {
      String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"+
                   "WHERE ID_EMPENHO = "+ id_empenho +
                    " AND ID_EXERCICIO = "+ ano +
                    " AND NUMERO = 0 AND ID_ORGAO = "+ Util.quotarStr(id_orgao);

      // With Global.exercicio 2016, a 2014 commitment is looked up as EMR first, while a 2016
      // commitment goes straight to EMO.
      if(ano < Global.exercicio)
      {
        where_sql = "\n and TIPO_DESPESA = 'EMR'"; //verificar primeiro se é do tipo EMR
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
        if(!qry.next())
          where_sql = "\n and TIPO_DESPESA = 'EMO'"; //senao, será do tipo EMO
      }
      else
        where_sql = "\n and TIPO_DESPESA = 'EMO'"; //se o ano for do exercicio atual ou do exercicio posterior, sera do tipo EMO
      
      int[] out = new int[4];
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
      
      //verificar se achou regempenho
      if(qry.next()){
        out[0] = qry.getInt(1);
        out[1] = qry.getInt(2);
        out[2] = qry.getInt(3);
        out[3] = qry.getInt(4);
      } else
        System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
      return out;
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
  }
  
  /**
   * Returns {recurso, aplicação} of the ficha of the number-0 commitment of the given type, or two
   * nulls when none exists. recontabilizarABE and recontabilizarAcerto use a null aplicação to
   * trigger their EMR fallback.
   */
  private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa)
  {
    String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n" +
              "FROM CONTABIL_EMPENHO e\n" +
              "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
              "WHERE e.ID_EMPENHO = "+ id_empenho +"\n"+
              "AND e.ID_EXERCICIO = "+ ano +"\n"+
              "AND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n"+
              "AND e.NUMERO = 0\n"+
              "AND e.ID_ORGAO = "+ Util.quotarStr(id_orgao);
    
    try {
      String[] out = new String[2];
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next()){
        out[0] = qry.getString(1);
        out[1] = qry.getString(2);
      }
      return out;
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
  }
  
  /**
   * Buscar id_regplano de nivel 6 da conta bancária do contabil_conta de acordo com id_conta
   * @param id_conta
   * @param id_orgao
   */
  private int getId_ContaBancaria(EddyConnection transacao,int id_conta, String id_orgao)
  {
    // The id_orgao argument is the órgão of the account's side, which for transfers may differ
    // from the run's órgão. The level-6 plan is searched in the static id_exercicio. A missing
    // account or plan raises, and callers resolve accounts outside their per-row try, so one
    // unresolved account ends the whole step.
    try {
      //buscar id_plano da conta corrente no contabil_conta
      String sql = "select c.ID_REGPLANO13, p.ID_PLANO \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO13\n" +
                    "where c.ID_CONTA = "+id_conta+" and c.ID_ORGAO = "+Util.quotarStr(id_orgao);
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next())        
      {
        //buscar id_regplano do contabil_plano_conta de nivel 6
        sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
              "from CONTABIL_PLANO_CONTA p \n" +
              "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if(qry.next())
        {
          int id_regplano =  qry.getInt(1);

          return id_regplano;
        }
        else
          throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      }
      else
        throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
            
  }
  
  /**
   * Buscar o id_regdespesa da despesa do nível 6 no exercicio
   */
  private int getId_ContaDespesaRestoAnterior(EddyConnection transacao,int id_regdespesa)
  {
    // Maps an expense register, possibly from an earlier exercise, to the level-6 register with
    // the same ID_DESPESA in the static id_exercicio. For example, a subelement registered for
    // 2014 returns the 2015 register of that code when the run's exercise is 2015. A missing row
    // raises, and recontabilizarELO and recontabilizarLRP call this outside their per-row try.
    try 
    {
      //buscar id_despesa da conta de despesa no contabil_despesa
      String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      
      if(qry.next())        
      {
        //buscar id_regdespesa do CONTABIL_DESPESA de nivel 6
        sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
              "from CONTABIL_DESPESA d \n" +
              "where d.NIVEL = 6 and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        
        if(qry.next())
        {
          int id_regplano =  qry.getInt(1);
          return id_regplano;
        }
        else
          throw new RuntimeException("Conta despesa não existe. Conta: " + id_regdespesa);
      }
      else
        throw new RuntimeException("Conta de despesa não existe. Conta: " + id_regdespesa);      
    } 
    catch (Exception exception) {
        throw new RuntimeException(exception);
    }
  }

    /**
     * Posts budget revenue (REO) and its annulments (ROA) from CONTABIL_LANCTO_RECEITA. Rows tied
     * to a commitment, or whose history starts with RETEN, go to Contabilizacao2014.concomitante
     * and are marked RRE. All other rows go through escriturarReceita2013, with failures logged
     * per row.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;

        // Puts the type condition in front of the fragment; an empty fragment leaves only the type
        // condition.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')" + "AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }

        try {
            sql = "select count(*) from CONTABIL_LANCTO_RECEITA L "
                    + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA "
                    + "and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // ID_RECEITA is the plan code of the ficha's revenue (S). ID_RUBRICA is the revenue
            // two levels up: A is S's parent and R is A's parent. SUB_ALINEA is the ficha's own
            // revenue code. ID_CONVENIO is coalesced to an empty string.
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, "
                    + "\nF.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,"
                    + "\nL.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, "
                    + "REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA "
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nLEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nLEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA"
                    + "\nLEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO"
                    + "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO"
                    + "\n"
                    + "\nLEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n"

                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                // Annulments are dated by DT_REFERENCIA. An annulment without one is logged and
                // skipped, without raising erros or advancing the bar.
                if (qry.getString("TIPO") != null && qry.getString("TIPO").equals("ROA")) {
                    if (qry.getDate("DT_REFERENCIA") == null) {//Tratamento para data de referencia em branco.
                        this.addLogItem("Data de referência inválida ",
                                "", "Anulação de Receita id: " + qry.getString("ID_LANCTO") + "; Ficha: " + qry.getString("ID_FICHA"), TipoItemLog.Critico);
                        continue;
                    }
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                }
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // reforco carries the revenue's COMPETENCIA: null or "N" becomes "N", and any
                // other value passes through.
                lancto.reforco = (qry.getString("COMPETENCIA") == null || qry.getString("COMPETENCIA").equals("N")) ? "N" : qry.getString("COMPETENCIA");
                // mes is derived from the chosen date, so an annulment counts in the month of its
                // reference date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // The supplier comes from the contract when one is linked and otherwise from the
                // revenue row; a convênio below can still replace it.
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
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                // Classification by rubrica prefix. A missing rubrica is logged, but the row is
                // still posted without a revenue to post against. Prefixes 95 and 92 post against
                // the rubrica itself. Any other prefix posts against the plan code, and a negative
                // REO row becomes ROA. For example, an REO row of -300.00 under a rubrica starting
                // 11 is posted as ROA.
                if (qry.getString("ID_RUBRICA") == null) {
                    this.addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                // A non-empty convênio code replaces the supplier with the one matching the
                // convênio's CPF_CNPJ. A result of 0 means none was found; it is logged and the
                // row is still posted.
                if (qry.getString("ID_CONVENIO") != null) {
                    if (!qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            this.addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                }
                // Retention test, shared with recontabilizarREP and recontabilizarREE: a
                // commitment register above 0, or a history longer than five characters that
                // starts with RETEN. Matching rows go through concomitante here, outside the
                // per-row try and without advancing the bar, so a failure there ends the step.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    Contabilizacao2014.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";

                    try {
                        Contabilizacao2014.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            this.addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        this.erros = true;
                    }

                    if (progressoInterface != null) {
                        this.setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts budget retentions from the same REO and ROA rows that recontabilizarREO reads, but
     * only those passing the retention test. They are written with escriturarRetencaoOrcamentaria
     * under origin REP. Rows flagged TRANSFERE = 'S' also get a TDE transfer of extra-budget
     * availability.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;

        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')" + "AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }

        try {
            sql = "select count(*) from CONTABIL_LANCTO_RECEITA L "
                    + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA "
                    + "and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA "
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, "
                    + "\nF.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,"
                    + "\nL.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, "
                    + "REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE "
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nLEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nLEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA"
                    + "\nLEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO"
                    + "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"

                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                // Unlike recontabilizarREO, annulments here are dated by DATA, not DT_REFERENCIA.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = (qry.getString("COMPETENCIA") == null || qry.getString("COMPETENCIA").equals("N")) ? "N" : qry.getString("COMPETENCIA");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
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
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                if (qry.getString("ID_RUBRICA") == null) {
                    this.addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                if (qry.getString("ID_CONVENIO") != null) {
                    if (!qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            this.addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                }
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // The TDE posting reuses the same lancto with its event fields switched,
                        // so it carries the retention's amount, date and fund data.
                        if (lancto.transfere != null && lancto.transfere.equals("S")) {
                            lancto.tipo_evento = "TDE";
                            lancto.evento = "TDE";
                            Contabilizacao2014.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            this.addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        this.erros = true;
                    }

                    // Only posted rows advance the bar. Rows left to recontabilizarREO do not, so
                    // the bar stays below the counted maximum.
                    if (progressoInterface != null) {
                        this.setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget revenue (REE) and its annulments (REA), excluding rows flagged as
     * retentions. Rows passing the retention test are only marked RRE and not posted here. The
     * rest are posted through escriturarReceita2013 with revenue "0000" and fund data from the
     * extra ficha.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;

        //Verifica se deve filtrar os lancamentos de receita.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  " + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) " + "and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') " + " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {//Iniciando o processamento das contabilizações de Receita
            sql = "select count(*) from CONTABIL_LANCTO_RECEITA A " + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO "
                    + "\nFROM CONTABIL_LANCTO_RECEITA A "
                    + "\nleft join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA"
                    + "\n"
                    + "\nleft join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO"
                    + "\n"
                    + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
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

                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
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
                    // Recurso is the first two characters of the ficha's recurso plus "000000":
                    // "0123456" gives "01000000". A ficha without recurso leaves both fields null.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // A negative amount turns the row into an annulment.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }

                    try {
                        Contabilizacao2014.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            this.addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) {
                        this.setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // The new exception carries e.getCause(), not e itself, so for an exception without a
            // cause only the message remains.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts the opening balances of bank accounts as ABE entries dated 01/01 on each account's
     * ID_REGPLANO13 plan. It reads CONTABIL_MOVIMENTO_BANCO rows flagged TRANSF_ANTERIOR = 'S'
     * with a non-zero value.
     */
    private void recontabilizarSaldoBanco( EddyConnection transacao, String where, String id_orgao, int id_exercicio ) {
        try {
            ResultSet qry;
            String sql;
            Contabilizacao2014.LanctoEscriturar lancto;
            String where_;

            // When Global.Orgao.id equals "RO", plan account 111110100 is not excluded; for any
            // other órgão it is.
            if ( Global.Orgao.id.equals("RO") )
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            else
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n" +
                    "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO13 " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );
            if ( !qry.next() )
                return;

            setProgress( 0 );
            if ( progressoInterface != null)
                 progressoInterface.setMaximum( qry.getInt( 1 ) );
            qry.getStatement().close();

            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, M.ID_REGPLANO13 as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
                    "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO13 " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );

            setProgress( 0 );
            while ( qry.next() && !cancelado ) {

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
                // An account without a recurso is posted with the fixed values "0111000", logged
                // as critical, and still posted.
                if ( qry.getString("ID_RECURSO") != null ) {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring( 0, 2 ) + "0000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }
                else { // Se não tiver recurso cadastrado
                    lancto.id_recurso = "0111000";
                    lancto.id_aplicacao = "0111000";
                    addLogItem ( "Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico );
                }
                try {
                    Contabilizacao2014.escrituracao( transacao, lancto, false, Global.gAcesso.getSgbd() );
                }catch ( Exception e ) {
                    e.printStackTrace();

                    if ( exibirErro )
                        addLogItem( "Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString( "ID_CONTA" ), TipoItemLog.Critico );
                    erros = true;
                }

                if ( progressoInterface != null )
                    setProgress( progressoInterface.getValue() + 1 );
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException( "Falha ao acessar banco de dados.", e );
        }
    }

    /**
     * Posts opening balances of extra-budget fichas (TIPO_FICHA 'E') with a non-zero VL_ANTERIOR,
     * skipping ID_TITULO 1. They become ABE entries dated 01/01 with id_lancto -1.
     */
    private void recontabilizarSaldoExtra( EddyConnection transacao, String id_orgao, int id_exercicio ) {
        try {
            ResultSet qry;
            String sql;
            Contabilizacao2014.LanctoEscriturar lancto;
            String where_;
            
            where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );
            if ( !qry.next() )
                return;

            setProgress( 0 );
            if ( progressoInterface != null)
                 progressoInterface.setMaximum( qry.getInt( 1 ) );
            qry.getStatement().close();

            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );

            setProgress( 0 );
            while ( qry.next() && !cancelado ) {

                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;
                // Plans starting with 11381 are posted with the sign inverted: a VL_ANTERIOR of
                // 500.00 becomes -500.00.
                if ( qry.getString("ID_PLANO").substring( 0, 5 ).equals("11381")) // Procurar pelo REGPLANO seria mais correto?
                    lancto.valor = qry.getDouble("VALOR") * -1;
                else
                    lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );

                try {
                    Contabilizacao2014.escrituracao( transacao, lancto, false, Global.gAcesso.getSgbd() );
                }catch ( Exception e ) {
                    e.printStackTrace();

                    if ( exibirErro )
                        addLogItem( "Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString( "ID_EXTRA" ), TipoItemLog.Critico );
                    erros = true;
                }

                if ( progressoInterface != null )
                    setProgress( progressoInterface.getValue() + 1 );
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException( "Falha ao acessar banco de dados.", e );
        }
    }

    /**
     * Sum of liquidations of a remainder commitment (EMR, SER, SRA) dated up to the end of year
     * ano. For years before 2013, liquidations on account 212160203 are left out. A null sum reads
     * as 0.
     */
    private double getProcessado( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;

        if ( ano < 2013 ) // Até 2012 exclui a conta 212160203
            sql = "SELECT SUM(L.VALOR) \n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n" +
                    "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                    "and p.ID_PLANO <> '212160203'\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        else
            sql = "SELECT SUM(L.VALOR) \n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }        

        return total;
    }

    /**
     * Cancelled amount of a processed remainder: the negated sum of variations on fichas 8 or 53,
     * or on the listed accounts, recorded before Global.exercicio for commitment year ano.
     * Variations of -100.00 and -50.00 give 150.00. From 2017 on two accounts are listed; before
     * that, one.
     */
    private double getCancelado( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;
        String conta = "";
        if ( ano >= 2017 )
            conta = "'632910000', '632990000'";
        else
            conta = "'632910100'";
        
        sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ("+ conta +") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * True when the commitment has a pre-liquidation of exactly the given amount, sign ignored.
     * The amount is concatenated as Java text, so -1500.0 becomes "a.VALOR = 1500.0". The match is
     * exact equality, not a tolerance.
     */
    private boolean estaPreLiquidado( EddyConnection transacao, int id_empenho, int ano, double valor ) {

        if ( valor < 0 )
            valor *= -1;

        boolean resultado = false;
        String sql;

        sql = "SELECT count(*) from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "\n" +
                "where e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND e.ID_EXERCICIO = " + ano + "\n" +
                "AND a.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            resultado = qry.getDouble( 1 ) > 0;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return resultado;
    }

    /**
     * Non-processed counterpart of getCancelado: variations on fichas 50 or 54 or on the listed
     * accounts, negated, recorded before Global.exercicio.
     */
    private double getCanceladoNP( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;
        String conta = "";
        if ( ano >= 2017 )
            conta = "'631910000', '631990000'";
        else
            conta = "'631990000'";
        
        sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ("+ conta +")) AND v.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * Payments of a remainder commitment (EMR, SER, SRA) made in exercises before
     * Global.exercicio; 0 when there are none.
     */
    private double getPagamento( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;

        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\nAND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * Total retained on one liquidation id, or 0 when there is none. recontabilizarELO passes the
     * pre-liquidation id; recontabilizarLEO and recontabilizarLRP pass the liquidation id.
     */
    private double getSomaRetencao( EddyConnection transacao, int id_liquidacao ) {

        double out = 0;
        String sql;

        sql = "SELECT SUM(r.VALOR) FROM CONTABIL_RETENCAO r WHERE r.ID_LIQUIDACAO = " + id_liquidacao;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            out = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Expense code of a register, or an empty string when the register does not exist.
     */
    private String getDespesa( EddyConnection transacao, int id ) {

        String out = "";
        String sql;

        sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
                "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() )
                out = qry.getString( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Supplier whose CPF_CNPJ and órgão match the convênio's, for Global.Orgao.id. Returns 0 when
     * there is none, which recontabilizarREO and recontabilizarREP log.
     */
    private int getFornecedor( EddyConnection transacao, String id ) {

        int out = 0;
        String sql;

        sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
                "inner join CONTABIL_CONVENIO c using (CPF_CNPJ, ID_ORGAO)\n" +
                "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() )
                out = qry.getInt( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Returns {ficha, ficha exercise, subelement} of the commitment register id, or three zeros
     * when the commitment or its ficha is missing.
     */
    private int[] getFichaOrcamentaria( EddyConnection transacao, int id ) {

        int[] out = new int[3];
        String sql;

        sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n" +
                "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                "where e.ID_REGEMPENHO = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() ) {
                out[0] = qry.getInt( 1 );
                out[1] = qry.getInt( 2 );
                out[2] = qry.getInt( 3 );
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Returns {recurso, aplicação} of the ficha behind a commitment register, or null when the
     * register does not exist. For an SEE commitment, the ficha comes from the records that share
     * its number, exercise and órgão, taking the first row returned. Otherwise it comes from the
     * commitment's own ficha. Callers use only index 1, the aplicação.
     */
    private String[] getRecursoFichaOrcamentaria( EddyConnection transacao, int id ) {

        String[] out = new String[2];
        String sql;

        try {
            sql = "select e.tipo_despesa \n" +
                     "from CONTABIL_EMPENHO e\n" +
                     "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery( sql );
            if ( !rs.next() )
                return null;

            String tipoDespesa = rs.getString( "tipo_despesa" );

            if ( tipoDespesa.equals( "SEE" ) )
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
                        "from CONTABIL_EMPENHO e\n" +
                        "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
                        "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
                        "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
                        "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
                        "where e.ID_REGEMPENHO = " + id;
            else
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
                        "from CONTABIL_EMPENHO e\n" +
                        "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                        "where e.ID_REGEMPENHO = " + id;

            rs = transacao.createEddyStatement().executeQuery( sql );
            if ( rs.next() ) {
                out[0] = rs.getString( 1 );
                out[1] = rs.getString( 2 );
            }
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    private int[] getRetencaoByValor( EddyConnection transacao, int id_extra, double valor ) {

        int[] out = new int[3];
        String sql;

        sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n" +
                "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                "where e.ID_EXTRA = " + id_extra + " and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() ) {
                out[0] = qry.getInt( 1 );
                out[1] = qry.getInt( 2 );
                out[2] = qry.getInt( 3 );
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Negated sum of variations that cancel an EMR commitment from year exercicio, recorded before
     * the static id_exercicio. It counts variations on fichas 8, 50, 53 or 54, or whose event
     * items debit or credit one of the listed accounts. From 2017 on, the account list comes from
     * Funcao.getListaContaCorrente; before that, two fixed accounts are used.
     */
    private double getCancelaVariacao( EddyConnection transacao, int id_empenho, int exercicio ) {
        double out = 0;
        String sql;
        String conta = "";
        if ( exercicio >= 2017 )
            conta = Funcao.getListaContaCorrente(transacao, "17", exercicio);
        else
            conta = "'631990000', '632910100'";

        sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V \n" +
                "JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                "WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ("+ conta +") or  PC.id_plano in ("+ conta +") )\n"+
                "AND e.TIPO_DESPESA = 'EMR' \n"+
                "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"+
                "AND V.ID_EXERCICIO < " + id_exercicio + "\n"+
                "AND V.ID_EMPENHO = " + id_empenho + "\n"+
                "AND V.ANO = " + exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            out = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Posts opening balances of payables carried over from earlier exercises. The query gives
     * processed remainders (PR): amounts liquidated before the exercise minus payments made before
     * it, grouped by liquidation account. It also gives non-processed remainders (NP): EMR
     * commitments without liquidation before the exercise, valued at the commitment total less SER
     * liquidations and payments. Each row is reduced by getCancelaVariacao before posting.
     */
    private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n"
                    + "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < "+id_exercicio+"), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "AND E.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+"\n"
                    + "AND O.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n"
                    + "UNION\n"
                    + "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n"
                    + "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+")), 0.00) +\n"
                    + "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "AND P.ID_EXERCICIO < "+id_exercicio+"))), 0.00)), 'NP', NULL\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE O.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND E.ID_EXERCICIO < "+id_exercicio+"\n"
                    + "AND (SELECT count(EE.ID_EMPENHO)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                    + "AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < "+id_exercicio+") = 0\n"
                    + "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
            
            // The query runs once only to return early when it yields nothing, then again for the
            // loop.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            if (progressoInterface != null)
            progressoInterface.setIndeterminate(true);
            qry.getStatement().close();

            System.out.println(sql);
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Target plan registers: 213110200 for processed remainders and 218919903 for
            // non-processed ones, both in id_exercicio. Processed remainders liquidated on
            // 212160203 use 631300000 in Global.exercicio.
            int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
            int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao,"631300000", Global.exercicio); 
            while (qry.next() && !cancelado) {
                System.out.println(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
                // Zero balances are skipped before the cancellation lookup.
                if (qry.getDouble("VALOR") == 0) {
                    continue;
                }
                double vl_cancelado = 0;
                vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));

                // A VALOR of 1,000.00 with 200.00 cancelled posts 800.00. With 1,000.00 or more
                // cancelled, nothing is posted.
                double vl_resto = qry.getDouble("VALOR") - vl_cancelado;

                if (vl_resto <= 0) {
                  continue;  
                }                   

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.historico = "RESTOS";
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/"+id_exercicio;
                // PR rows choose their plan by liquidation account. NP rows have a null plan and
                // always take the non-processed register.
                if (qry.getString("TIPO").equals("PR")) {
                    if (qry.getString("ID_PLANO")!=null && qry.getString("ID_PLANO").equals("212160203")) {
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
                    // Recurso is the aplicação's first two characters plus "0000". A null
                    // aplicação fails here, inside the per-row try, so only that row is logged.
                    lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2)+"0000";
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                    // The liquidation plan code is stored as an integer; NP rows, whose plan is
                    // null, give 0.
                    lancto.id_conta_origem = qry.getInt("ID_PLANO");
                    Contabilizacao2014.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    //Transferencia de restos proxima ao EX.
                    int ano_anterior =  Global.exercicio-1;
                    // Remainders whose ficha exercise is the year before Global.exercicio are also
                    // transferred, with the row's TIPO (PR or NP) as their kind.
                    if (ano_anterior == lancto.id_exercicio_ficha) {
                        Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio , Global.Orgao.id, Global.gAcesso.getSgbd());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null)    
                setProgress(progressoInterface.getValue() +1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Clears the indeterminate state set above, also after a failure and on the early
            // return.
            if (progressoInterface != null) 
            progressoInterface.setIndeterminate(false);
        }
    }

    /**
     * December step. For each ATR diary row debiting 532100000, and then for each debiting
     * 531100000, posts an FRP entry dated 31/12 through processarFechamentoResto, with kind 'P'
     * and 'N' respectively. The bar is sized by the count of non-GEN rows dated 01/01 that credit
     * 532100000.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select count(*)\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.DATA = '01/01/"+id_exercicio+"' and D.TIPO <> 'GEN'\n"
                    + "and pc.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and D.ID_EXERCICIO = "+id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null)
            progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();

            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and D.ID_EXERCICIO = "+id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/"+id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass takes the exercise from the diary row; the second pass takes it
                // from the argument.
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
                if (progressoInterface != null)
                setProgress(progressoInterface.getValue() +1);
            }
            qry.getStatement().close();

            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
                    + "and d.ID_EXERCICIO = "+id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/"+id_exercicio;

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
                if (progressoInterface != null)
                setProgress(progressoInterface.getValue() +1);
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides whether a remainder commitment counts as processed. Returns false when no EMR record
     * exists. Otherwise it computes the remaining balance and the processed part, each net of
     * cancellations and payments, and compares them.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            boolean out;
      
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql); 

            if (!qry.next()) {
                return false;
            }
            
            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            
            // Worked example: commitment 1,000.00, cancelled 100.00, cancelled non-processed
            // 50.00, liquidated 600.00, paid 300.00. Then vl_resto = 1,000 - (100 + 50 + 300) =
            // 550, vl_processado = 600 - (100 + 300) = 200, and vl_naoprocessado = 550 - 200 =
            // 350.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
                        
            double vl_naoprocessado = 0;
            
            vl_processado = vl_processado - (vl_cancelado+vl_pagamento);
            
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            
           
            // When both parts are positive, the commitment is processed only if an SER liquidation
            // of this number dated before Global.exercicio exists; in the example above, such a
            // liquidation gives true. A positive processed part with nothing non-processed gives
            // true. A processed part of zero or less gives false. A zero remaining balance keeps
            // vl_naoprocessado at 0.
            if (vl_processado > 0 && vl_naoprocessado > 0) {
                
                sql = "SELECT count(*)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                            + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
            
                if (qry.getInt(1) > 0) {
                    out = true;
                } else {
                    out = false;
                }  
                
            } else if (vl_processado > 0 && vl_naoprocessado == 0) {
                
                out = true;
                
            } else {
                
                out = false;
            }
            
            
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Settles advances (ADU) whose DT_TERMINO falls in the run's month and exercise and whose
     * commitment has payments up to that month. Posts the used amount and passes the returned
     * amount separately to adiantamentoGasto.
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
           +"extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+where;
        
        
        // The payment test compares only the month of PG.DATA, for payments of the same commitment
        // number, exercise and órgão. With month -1, the DT_TERMINO month condition matches
        // nothing, so annual runs post no settlements.
        try {
            String sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null)
            progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();

            // VL_UTILIZADO sums non-annulled payments, and VL_DEVOLUCAO sums annulled ones
            // (ANULACAO 'S'), over all ordinary commitment records (EMO, SEO, SOA, EOA) with the
            // same number.
            sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
                    + "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
                    + "from CONTABIL_ADIANTAMENTO A\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Recurso is the first two characters of the ficha's aplicação plus "000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The subelement's advance plan goes into id_regplano, and its plan register into
                // aplicacao_liquidacao.
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                try {
                    Contabilizacao2014.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    // Here the bar advances only when the posting succeeds.
                    if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() +1);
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

    /**
     * Posts convênio settlements (QCO) for prestações with a positive VL_PRESTACAO. The convênio's
     * supplier kind is used as the event and also chooses the due date.
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
        where = " WHERE  " + where;
        try {
            String sql = "select count(*) from CONTABIL_CONVENIO_PREST A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n"
                    + "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"
                    + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + where + " and a.VL_PRESTACAO > 0";
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // The convênio code becomes the posting id, with spaces turned into zeros: "12 3"
                // gives 1203. A code with any other non-digit throws outside the per-row try and
                // ends the step.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                // evento holds TIPO_FORNECEDOR; its first character is passed to
                // processarQuitacaoConvenio.
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                // Kind 'F' takes the payment date and other kinds the receipt date; each falls
                // back to DT_PREST when missing.
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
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
                // id_detalhe carries the convênio type as an integer extracted from TIPO_CONVENIO.
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");
                try {
                    Contabilizacao2014.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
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
     * Posts contract variations (type COT, event VAR) in three passes: signatures of contracts and
     * aditivos, estornos with the amount negated, and reajustes. Each is written with
     * escriturarVariacao on the contract's ficha de variação; aditivos use their parent's.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            String sql = "select count(*) from CONTABIL_CONTRATO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            // The union's second branch joins each aditivo A to its parent C through ID_PARENTE
            // and takes C's ficha de variação.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" + where + "\n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Estornos are posted negative: a VL_ESTORNO of 2,000.00 becomes -2,000.00.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VL_REAJUSTE");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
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

    /**
     * Posts convênio signatures and aditivos through escrituracaoCON, choosing the event from
     * TIPO_CONVENIO.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        try {
            ResultSet rs;
            String sql = "select count(1) from CONTABIL_CONVENIO C " + where;

            rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            // Aditivo rows take VL_TRANSF plus VL_CONTRAPARTIDA with nulls read as 0, so 10,000.00
            // with no contrapartida gives 10,000.00. Their DT_PRAZO_INICIAL arrives under the
            // first branch's column name, DT_VIGENCIA_INICIAL.
            sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR, \n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)" + where + "\n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, a.DT_PRAZO_INICIAL, coalesce(a.VL_TRANSF, 0) + coalesce(a.VL_CONTRAPARTIDA, 0), \n"
                    + "extract(year from a.DT_PRAZO_INICIAL) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR \n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c using(id_convenio, id_orgao)\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)" + where_aditivo;

            rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // The convênio code is read as an integer for the posting id and kept as text in
                // id_convenio.
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", rs.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");
                lancto.valor = rs.getDouble("VALOR");

                // O tipo do convênio define o evento contábil
                switch (rs.getInt("TIPO_CONVENIO")) {
                    // Types 1 to 3 map to ACC, 4 to 6 to ASC, 9 to OCC and 91 to OCR. Any other
                    // type leaves the event fields as the new LanctoEscriturar holds them.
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
                    default:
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
     * Returns true when at least one stored SYRIRIA balancete file exists for the month; in silent
     * mode no alert is shown. Uses the static organ and exercise, not parameters.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        ResultSet rs;
        try {
            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ',"
                    + " 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            try {
                // With no such file stored the method returns false without an alert. The
                // statement is closed in finally on each of the three exits.
                if (rs.getInt(1) == 0) {
                    return false;
                }

                if (silencioso) {
                    return true;
                }

                // Interactive runs get an alert, which is swallowed when no display exists; the
                // month is refused either way.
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
     * Posts additional credits (CRE). Type 1 credits are posted with the amount negated. Other
     * types are posted only when positive, at their own value. Fund data comes from the ficha,
     * with recurso as the aplicação's first two characters plus "000000".
     */
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // A type 1 credit of 5,000.00 posts -5,000.00, a type 2 credit of 5,000.00 posts 5,000.00,
        // and a type 2 credit of -100.00 is not posted. The bar is sized by type 1 credits only.
        String where_union = " where a.VALOR > 0 and E.id_tipocred <> 1 and " + where;
        where = " where  E.id_tipocred = 1 and " + where;
        try {
            String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR * -1 as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + "\nunion all\n"
                    + "select A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where_union;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = lancto.tipo_evento;
                lancto.valor = qry.getDouble("VALOR");
                // The credit type goes into id_ocorrencia and the credito adicional kind into
                // id_credito.
                lancto.id_ocorrencia = qry.getInt("ID_TIPOCRED");
                lancto.id_credito = qry.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao2014.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                // The bar advances for failed rows too.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	
	/**
	 * Posts financial-transfer forecasts. Initial mode reads ESPECIE 'I' rows dated 01/01.
	 * Otherwise it reads the 'A' and 'E' rows of mes, dated the first of their MES. The event
	 * combines TIPO_TRANSFERE and especie.
	 */
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			
			if (!inicial){
				// The month condition is appended after the count has run, so the bar maximum
				// covers all non-zero forecasts of the exercise.
				where_ += " and p.ESPECIE in ('A','E') and P.MES = "+mes ;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"+
						"P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"+where_;
			} else {
				where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = "+Util.quotarStr(id_orgao) +" and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"+
						"p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA"+
						" FROM CONTABIL_PREVISAO_TRANSFERE p\n"+
						where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				char tipo = qry.getString(1)==null ? 'I' : qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				if (inicial) {
					lancto.data = "01/01/"+id_exercicio;
				}else{
					// Day and month are not zero-padded here: MES 3 in 2015 gives "01/3/2015".
					lancto.data = "01/"+qry.getInt(3)+"/"+id_exercicio;
				}
				// dt_previsao uses MES_REFERENCIA, or MES when MES_REFERENCIA is 0. MES 3 with
				// MES_REFERENCIA 5 gives the first of month 5 of the exercise.
				if(qry.getInt("MES_REFERENCIA")==0){ // Se o mês de referência for 0 deve se utilizar o mês normal
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+qry.getInt("MES")+"/"+id_exercicio);
				}else{
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+qry.getInt("MES_REFERENCIA")+"/"+id_exercicio);
				}
				// PTC with 'A' or 'E' becomes PCA or PCE, and PTR becomes PRA or PRE. Initial rows
				// and other types keep TIPO_TRANSFERE as the event.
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
					Contabilizacao2014.processarTransferencia2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	/**
	 * Posts expense fixation. Initial mode reads ESPECIE 'I' rows as FOD entries dated 01/01, with
	 * the forecast month as due date. Otherwise it reads the month's 'A' and 'E' rows as PAD
	 * entries on their own DATA.
	 */
	private void recontabilizarFIX(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			if (!inicial){
				where_ += " and p.ESPECIE in ('A','E') and p.MES = "+mes ;				
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"+
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
						"CONTABIL_PREVISAO_DESPESA P\n"+
						"\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"+
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
						"CONTABIL_PREVISAO_DESPESA P\n"+
						"\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				char tipo = qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				Date dt = qry.getDate("DATA");
				if (inicial) {
					lancto.data = "01/01/"+id_exercicio;
				}else{
					lancto.data = Util.parseSqlToBrDate(dt);
				}
				if(inicial){
					// MES 3 in 2015 gives the due date 01/03/2015, with the month padded to two
					// digits.
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES")) +"/"+ id_exercicio);
				}else {
					lancto.dt_previsao =  qry.getDate("DATA");
				}
				
				lancto.tipo_evento = qry.getString(1).charAt(0)=='I' ? "FOD" :  "PAD";
				lancto.evento = qry.getString(1).charAt(0)=='I' ? "FOD" :  "PAD";
				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				lancto.id_exercicio_ficha = qry.getInt(9);
				// Both exercise fields take the ficha's exercise, so a forecast without a matching
				// ficha reads 0 here.
				lancto.id_exercicio = qry.getInt(9);
				lancto.previsao_especie = qry.getString(1).trim();
				try {
					Contabilizacao2014.processarPrevisaoDespesa2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	/**
	 * Posts revenue forecasts. Initial mode reads ESPECIE 'I' rows dated 01/01. Otherwise it reads
	 * the month's 'A' and 'E' rows, leaving out rubricas that start with 92. The count and the
	 * main query use the same joins, so the bar matches the rows read.
	 */
	private void recontabilizarPrevisaoReceita(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\nAND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql;
			if (!inicial){
				where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes ;
				sql = "SELECT count(1)\n"+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT count(1)\n"+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"\nleft join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and " +
						"\nF.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			}
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			if (!inicial){
				where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes ;				
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"+
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"+
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " +
						 " FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;				
			}

			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				String tipo = qry.getString(1);
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.id_aplicacao = qry.getString(7);
				double valor_restituicao = 0;
				if (inicial){
					lancto.data = "01/01/"+id_exercicio;
				} else {
					lancto.data = "01/"+Util.formatar("00",qry.getInt(3))+"/"+id_exercicio;
				}
				// 'I' and 'E' rows take TIPO_PREVISAO as the event; 'A' rows become PAR.
				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}
				lancto.valor = qry.getDouble(2)-valor_restituicao;
				lancto.id_lancto = qry.getInt(5);
				
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();
				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				if (inicial){
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES")) +"/"+ id_exercicio);
				}else {
					// Alterations are due on the first of MES_REFERENCIA: 7 gives 01/07 of the
					// exercise.
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA")) +"/"+ id_exercicio);
				}
				
				// The rubrica prefix overrides the event: 95 or 97 give PRR, 91 gives RRP, and 92
				// gives PRS, which only initial runs can reach. A forecast without a rubrica fails
				// here, outside the per-row try, and ends the step.
				if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")){
					lancto.tipo_evento = "PRR";
					lancto.evento = "PRR";
				} else if (lancto.id_rubrica.substring(0, 2).equals("91")){
					lancto.tipo_evento = "RRP";
					lancto.evento = "RRP";
				}else if (lancto.id_rubrica.substring(0, 2).equals("92")){
					lancto.tipo_evento = "PRS";
					lancto.evento = "PRS";
				}
				try {
					Contabilizacao2014.processarPrevisaoReceita2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	//METODO PARA PEGAR O VALOR DE RESTITUICOES 
	private double getSomaRestituicao(EddyConnection transacao,String id_receita,
			String id_recurso,int mes){
		String sql = "select sum(p.VALOR)\n" +
				"from CONTABIL_PREVISAO_RECEITA p\n" +
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
				"where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
				"and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0,8))+"\n" +
				"and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n" + 
				"and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
				"and p.MES = "+mes+"\n" +
				"and p.ID_EXERCICIO = "+ id_exercicio;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			double valor = qry.getDouble(1)*-1;
			return valor;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
		
	}
		
	// RDO -> Reserva de empenho
	private void recontabilizarRDO(EddyConnection transacao,String where,String id_orgao, int id_exercicio) {
		where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
		try {
			String sql = "select count(*) from CONTABIL_RESERVA a \n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n" +
					"from CONTABIL_RESERVA a\n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDO";
				lancto.evento = "RDO";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor = qry.getDouble(5)<0 ? qry.getDouble(5)*-1 : qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
				lancto.id_processo = qry.getString("ID_PROCESSO");
				try {
					Contabilizacao2014.escriturarReserva(transacao,lancto,false,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {					
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}		
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

    /**
     * Posts item-level budget reservations (RDO) from CONTABIL_RESERVA2 and its items. Each item
     * becomes one posting, identified by the reservation id.
     */
    private void recontabilizarRDO2(final EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {
        try {
            String sql = "select COUNT(*) \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            //Carregar lançamentos
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Amounts are posted as absolute values: -250.00 becomes 250.00.
                lancto.valor = (qry.getDouble(5) < 0) ? (qry.getDouble(5) * -1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Recurso is the aplicação's first two characters plus "000000". A ficha without
                // an aplicação fails outside the per-row try.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts budget commitments (EMO) and their annulments (EOA), using the commitment type as the
     * event and absolute amounts. REFORCO and ADIANTAMENTO default to "N" when null or empty.
     */
    private void recontabilizarEMO(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio) {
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

            //Carregar lançamentos
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, "
                    + "FH.ID_APLICACAO AS ID_RECURSO, A.ID_FORNECEDOR, "
                    + "A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA "
                    + "AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n"
                    + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO " + where;

            // The reservation join supplies the PROCESSO of the CONTABIL_RESERVA2 row that matches
            // the commitment's ID_PROCESSO.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? (qry.getDouble(5) * -1) : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("")) ? qry.getString(6) : "N";
                lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("")) ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");

                try {
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget retentions in two passes. The first pass takes each EME, EEA, SEE or SEA
     * commitment with a retention, dated by DT_RETENCAO. The second takes commitments whose
     * retention is on a budget ficha ('O') and that have no origin commitment, dated by A.DATA,
     * and posts them as budget retentions.
     */
    private void recontabilizarEME(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio, String where_) {
        where = " WHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            //Carregar lançamentos
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, "
                    + "A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, "
                    + "A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? (qry.getDouble(5) * -1) : qry.getDouble(5);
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

                // With an origin commitment, ficha, exercise and expense come from that
                // commitment, and recurso from its ficha. A missing recurso is logged and raises
                // erros, and the row is still posted. Without an origin commitment, the extra
                // ficha itself is used.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";

                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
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
                        this.erros = true;
                    }
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                // A missing retention date is logged, but the row is still attempted.
                if (lancto.data == null) {
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }

                // The extra ficha's plan register is passed as both accounts of the retention.
                try {
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }

            where = " WHERE a.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') \n"
                    + "and r.tipo_ficha = 'O' and a.id_origem_extra is null\n"
                    + "and " + where_;

            //Carregar retenções origem orçamentária
            sql = "select distinct a.ID_REGEMPENHO, a.TIPO_DESPESA, a.ID_EXTRA, a.DATA, a.VALOR, "
                    + "a.REFORCO, fh.ID_RECURSO, a.ID_FORNECEDOR, a.ADIANTAMENTO, "
                    + "a.ID_CONVENIO, a.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

            // Here where_ is the fragment dated by A.DATA, which the queue passes in as where_ree.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = (qry.getDouble(5) < 0) ? (qry.getDouble(5) * -1) : qry.getDouble(5);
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
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarEPA(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio) {
        where = " WHERE a.VALOR <> a.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, a.VALOR, "
                    + "fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO, a.VL_ADJUDICA \n"
                    + "from CONTABIL_RESERVA a\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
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
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes down pre-commitments for CONTABIL_RESERVA2 items whose value differs from their
     * adjudicated value, dated by the adjudication date.
     */
    private void recontabilizarEPA2(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA AND " + where;
        try {
            String sql = "select count(*) \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO " + where;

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
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO " + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && cancelado == false) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The posted amount is the reservation's VL_ADJUDICA minus the item's VALOR:
                // 800.00 adjudicated against 1,000.00 gives -200.00.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    //Gerar Lancto. no Sistema Contábil
                    Contabilizacao2014.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts education transfers (TRE) by linking descendial rows to their bank transfers. Both
     * accounts are resolved to level-6 plans with each side's órgão, and the revenue comes from
     * the descendial's ficha.
     */
    private void recontabilizarTRE(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {
        clausulaWhere = " where " + clausulaWhere;
        try {
            String sql =
                "select count(*) \n" +
                "from CONTABIL_TRANSF_DESCENDIAL a\n" +
                "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE " +
                clausulaWhere;
            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            rs.getStatement().close();

            sql = 
                "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n" +
                "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n" +
                "from CONTABIL_TRANSF_DESCENDIAL a\n" +
                "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n" +
                "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" +
                "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" +
                clausulaWhere;

            rs = conexao.createEddyStatement().executeQuery(sql);
            
            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                lanctoEscriturar.id_lancto = rs.getInt("ID_DESCENDIAL");
                lanctoEscriturar.tipo_evento = "TRE";
                lanctoEscriturar.evento = "TRE";
                lanctoEscriturar.id_ficha = rs.getInt("ID_FICHA");
                // The posting is dated by the bank transfer, while the descendial's DT_LANCTO
                // becomes the due date.
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanctoEscriturar.dt_previsao = rs.getDate("DT_LANCTO");
                lanctoEscriturar.id_receita = rs.getString("ID_RECEITA");
                lanctoEscriturar.valor = rs.getDouble("VALOR");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                lanctoEscriturar.id_conta_destino = rs.getInt("ID_CONTA_DESTINO");
                lanctoEscriturar.id_conta_origem = rs.getInt("ID_CONTA_ORIGEM");
                lanctoEscriturar.id_orgao_conta = rs.getString("ID_ORIGEM");
                lanctoEscriturar.id_conta = rs.getInt("ID_CONTA_ORIGEM");
                lanctoEscriturar.id_origem = rs.getString("ID_ORIGEM");
                lanctoEscriturar.id_destino = rs.getString("ID_DESTINO");
                // Resolved outside the per-row try, so an unknown account ends the step.
                lanctoEscriturar.id_plano_destino = getId_ContaBancaria(conexao, lanctoEscriturar.id_conta_destino, lanctoEscriturar.id_destino);
                lanctoEscriturar.id_plano_origem = getId_ContaBancaria(conexao, lanctoEscriturar.id_conta_origem, lanctoEscriturar.id_origem);
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                lanctoEscriturar.id_recurso = lanctoEscriturar.id_aplicacao.substring(0, 2) + "000000";
                
                try { 
                    Contabilizacao2014.escriturarEducacao(conexao, lanctoEscriturar, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts pre-liquidations of budget and remainder commitments. The event depends on the sign of
     * the amount and on whether the commitment's exercise equals Global.exercicio. Retentions, the
     * current expense register and fund data are attached before escriturarPreLiquidacao.
     */
    private void recontabilizarELO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {

        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + clausulaWhere;

        try {
            String sql =                
                "select count(*) from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            sql = 
                "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, " +
                "A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n" +
                "from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            rs.getStatement().close();
            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                // Positive amounts get ELO for commitments of Global.exercicio and ELR for earlier
                // ones. Zero or negative amounts get type ELA with event ELO or ELR. A -100.00
                // pre-liquidation of a 2014 commitment in a 2015 run gives type ELA, event ELR.
                if (rs.getDouble("VALOR") > 0) {
                    if (rs.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lanctoEscriturar.tipo_evento = "ELO";
                        lanctoEscriturar.evento = "ELO";
                    } else {
                        lanctoEscriturar.tipo_evento = "ELR";
                        lanctoEscriturar.evento = "ELR";
                    }
                } else {
                    if (rs.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lanctoEscriturar.evento = "ELO";
                    } else {
                        lanctoEscriturar.evento = "ELR";
                    }
                    lanctoEscriturar.tipo_evento = "ELA";
                }

                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt(1);
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate(4));
                lanctoEscriturar.id_ficha = rs.getInt(3);
                // Retentions are summed by the pre-liquidation id.
                lanctoEscriturar.vl_retencao = getSomaRetencao(conexao, rs.getInt(1));
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                lanctoEscriturar.id_regdespesa = getId_ContaDespesaRestoAnterior(conexao, rs.getInt("ID_SUBELEMENTO"));
                lanctoEscriturar.id_rubrica = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanctoEscriturar.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanctoEscriturar.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO13");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_DETALHE");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                // Recurso here is the aplicação's first two characters plus "0000000" (seven
                // zeros).
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                // id_detalhe is overwritten with the commitment number, which the failure log
                // shows after "Emp.".
                lanctoEscriturar.id_detalhe = rs.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2014.escriturarPreLiquidacao(conexao, lanctoEscriturar, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) { 
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto + " Emp.: " + lanctoEscriturar.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts budget liquidations. A liquidation matched by a pre-liquidation of the same amount
     * gets PLO or PLA; otherwise it gets LEO or LOA. Annulment flag 'S' or 'A' selects the
     * annulment type.
     */
    private void recontabilizarLEO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {

        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + clausulaWhere;

        try {
            String sql =  
                "select count(*) from CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            sql = 
                "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, " +
                "A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            rs.getStatement().close();
            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                // The pre-liquidation lookup uses the run's exercise as the commitment year. A
                // 1,500.00 liquidation whose commitment has a 1,500.00 pre-liquidation gets event
                // PLO.
                if (!estaPreLiquidado(conexao, rs.getInt("ID_EMPENHO"), id_exercicio, rs.getDouble(5))) {
                    if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                        lanctoEscriturar.tipo_evento = "LOA";
                    } else {
                        lanctoEscriturar.tipo_evento = "LEO";
                    }
                    lanctoEscriturar.evento = "LEO";
                } else {
                    if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                        lanctoEscriturar.tipo_evento = "PLA";
                    } else {
                        lanctoEscriturar.tipo_evento = "PLO";
                    }
                    lanctoEscriturar.evento = "PLO";
                }

                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt(1);
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate(4));
                lanctoEscriturar.id_ficha = rs.getInt(3);
                lanctoEscriturar.vl_retencao = getSomaRetencao(conexao, rs.getInt(1));
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                lanctoEscriturar.id_regdespesa = rs.getInt("ID_SUBELEMENTO");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_rubrica = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = lanctoEscriturar.id_exercicio;
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanctoEscriturar.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanctoEscriturar.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO13");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_DETALHE");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                lanctoEscriturar.id_detalhe = rs.getInt("ID_EMPENHO");
                // material is true only when MATERIAL, after Util.extrairStr, equals "S".
                lanctoEscriturar.material = Util.extrairStr(rs.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is false only when the órgão's UF is "RO".
                    Contabilizacao2014.escriturarLiquidacao(conexao, lanctoEscriturar, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) { 
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lanctoEscriturar.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts budget payments (PGO, with annulments as POA). The convênio's supplier kind goes into
     * the convenio field and the expense's counterpart account into aplicacao_liquidacao. A null
     * ADIANTAMENTO becomes "N".
     */
    private void recontabilizarPGO(EddyConnection conexao, String clausulaWhere, String id_orgao, int id_exercicio) {
        clausulaWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + clausulaWhere;

        try {
            String sql = 
                "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                clausulaWhere;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }

            rs.getStatement().close();

            sql =  
                "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, " +
                "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, "+
                "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO\n" +
                "FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                clausulaWhere;

            rs = conexao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lanctoEscriturar = new Contabilizacao2014.LanctoEscriturar();

                if (rs.getString(6).equals("S") || rs.getString(6).equals("A")) {
                    lanctoEscriturar.tipo_evento = "POA";
                } else {
                    lanctoEscriturar.tipo_evento = "PGO";
                }

                lanctoEscriturar.valor = rs.getDouble(5);
                lanctoEscriturar.id_lancto = rs.getInt("ID_PAGTO");
                lanctoEscriturar.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanctoEscriturar.id_ficha = rs.getInt("ID_FICHA");
                lanctoEscriturar.vl_retencao = rs.getDouble("VL_RETENCAO");
                lanctoEscriturar.id_despesa = rs.getString("ID_DESPESA");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.evento = "PGO";  
                lanctoEscriturar.id_convenio = rs.getString("ID_CONVENIO");
                lanctoEscriturar.convenio = rs.getString("TIPO_FORNECEDOR");
                lanctoEscriturar.id_exercicio = id_exercicio;
                lanctoEscriturar.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                lanctoEscriturar.id_orgao = id_orgao;
                lanctoEscriturar.documento = rs.getString("DOCUMENTO");
                lanctoEscriturar.historico = rs.getString("HISTORICO");
                lanctoEscriturar.id_conta = rs.getInt("ID_CONTA");              
                lanctoEscriturar.id_orgao_conta = id_orgao;                            
                lanctoEscriturar.id_regplano = rs.getInt("ID_REGPLANO");
                lanctoEscriturar.id_regempenho = rs.getInt("ID_REGEMPENHO");
                // Recurso is the payment's own recurso: its first two characters plus "0000000". A
                // payment without a recurso fails outside the per-row try and ends the step.
                lanctoEscriturar.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanctoEscriturar.id_aplicacao = rs.getString("ID_RECURSO");
                lanctoEscriturar.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanctoEscriturar.aplicacao_liquidacao = rs.getInt("ID_APLICACAO");
                lanctoEscriturar.id_contrato = rs.getString("ID_CONTRATO");
                lanctoEscriturar.adiantamento = rs.getString("ADIANTAMENTO");
                lanctoEscriturar.material = Util.extrairStr(rs.getString("MATERIAL")).equals("S");
                lanctoEscriturar.tipo_convenio = rs.getInt("TIPO_CONVENIO");
                
                if (lanctoEscriturar.adiantamento == null) {
                    lanctoEscriturar.adiantamento = "N";
                }
                try{
                    Contabilizacao2014.escriturarPagamento(conexao, lanctoEscriturar, false, Global.gAcesso.getSgbd());
                }catch (Exception e ){
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }                    
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget payments in date order. Payments tied to a budget origin commitment, or
     * on plan 113810400 or 113810500, take ficha, expense and fund data from the origin commitment
     * under event PGE. The rest post against the extra ficha under PEE.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " +where;
        try {           
            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"+
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            // ID_ORIGEM_EXTRA falls back to the origin of the number-0 EME record with the same
            // number and exercise, so later records inherit the first record's origin.
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"+
                "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, " +
                "coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                "                from CONTABIL_EMPENHO ee \n" +
                "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                "                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, FH.ID_CONTRATO,"
                + " FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO A\n"+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                where + " ORDER BY A.DATA";
            qry = transacao.createEddyStatement().executeQuery(sql);
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();                
                if(qry.getString(7).equals("S") || qry.getString(7).equals("A"))
                    lancto.tipo_evento = "PEA";
                else
                    lancto.tipo_evento = "PGE";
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
                //pega o id da rubrica utilizando o id do plano
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                // The origin flag starts as N and becomes S only for origin commitments; the two
                // special plans keep N.
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                
                // The payment's own recurso takes precedence over the extra ficha's; an origin
                // commitment's ficha overrides both below.
                if(qry.getString("RECURSO_PAGTO") != null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                }else{
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }               
                if(qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810400") || lancto.id_rubrica.equals("113810500")){                                       
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    if (!lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                        lancto.id_origem = "S";
                    }
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));                    
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao,out[2]);
                    lancto.evento = "PGE";                                        
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));  
                    if (rec != null){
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
                }else{                    
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");                 
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                
                try{
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                }catch(Exception e){
                    e.printStackTrace();
                     if(exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "",e.getMessage(), TipoItemLog.Critico);                  
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    
    /**
     * Posts liquidations made this exercise on commitments from earlier exercises (EMR, SER, SRA).
     * Pre-liquidated rows get PLR or PRA. The rest get type LRP or LRA, with event LRP when
     * estaProcessado says the remainder is processed and LRN otherwise.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < "+id_exercicio+" AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " +where;
        try {           
            String sql = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n"+
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_APLICACAO13\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, "+
                "e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO\n"+
                "FROM CONTABIL_LIQUIDACAO A\n"+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + 
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
                "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"+
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
                
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                if (estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"))){
                    if(qry.getString(6).equals("S") || qry.getString(6).equals("A"))
                        lancto.tipo_evento = "PRA";
                    else
                        lancto.tipo_evento = "PLR";                        
                    lancto.evento = "PLR";
                }else{
                    if(qry.getString(6).equals("S") || qry.getString(6).equals("A"))
                        lancto.tipo_evento = "LRA";
                    else
                        lancto.tipo_evento = "LRP";    
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));      
                    if(processado)
                        lancto.evento = "LRP";
                    else
                        lancto.evento = "LRN";
                }
                
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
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
                // For 2013 the expense's counterpart register is used directly. Later exercises
                // map the counterpart plan code through Funcao.getContaResto for Global.exercicio.
                if(id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                }else{
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_PLANO"), Global.exercicio);
                }
                
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO"); 
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
            
                try{                    
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());                  
                }catch(Exception e){
                    e.printStackTrace();
                     if(exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Posts bank transfers (TRB) in which the run's órgão is origin or destination, resolving both
     * bank accounts to level-6 plans with each side's órgão.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE "+where;
        try {           
            String sql = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n"+where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            // ID_RECURSO_ORIGEM is read from CD, the account on the destination side. DUODECIMO
            // defaults to NORMAL.
            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, "
                    + "coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA FROM CONTABIL_TRANSF_BANCARIA A\n" +
                 "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                 "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"+where;
            qry = transacao.createEddyStatement().executeQuery(sql);
                
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For one partnership the transfer type goes through tipoTransferencia; otherwise
                // ID_TIPO is used directly as the event.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)
                lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                else
                lancto.evento = qry.getString("ID_TIPO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta  = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");                
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // Fields reused for other data: incorporar carries DUODECIMO, consorcio carries
                // DEPOSITO_DESCENDIAL, and reforco carries TRANSF_RECURSO (default "N").
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");                
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
            
                try{
                    Contabilizacao2014.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());                   
                }catch(Exception e){
                    if (exibirErro)
                        addLogItem("Transferência Financeira",e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Maps ID_TIPO to an event code: 0 and 9 give "1", 1 and 8 give "2", 2 and 3 give "3", and 4
     * to 7 map to themselves. Other numbers throw a RuntimeException and non-numeric text a
     * NumberFormatException. Both are thrown outside the per-row try in recontabilizarTRB and end
     * that step.
     */
    private String tipoTransferencia(String tipo){
        String evento;
        switch(Integer.parseInt(tipo)){           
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
     * Month 13 must be posted before month 14, and both are committed together, unless the run is
     * silent, has errors or is cancelled. Any failure propagates before the commit.
     */
    private void recontabilizarEncerramento(EddyConnection transacao) throws SQLException{
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
            // This commit stores the closing postings before recontabilizar logs completion and
            // commits again under the same conditions.
            if (!silencioso && !erros && !cancelado) {
                transacao.commit();
            }
    }

  /**
   * Posts payments of remainders (PGR, with annulments as PRA). For each payment it reads the
   * commitment's liquidations in id order and takes the first for liquidation account, date and
   * rubrica. The event is PGR for processed remainders and PRN otherwise.
   */
  private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
    String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
    ResultSet qry = null;
    try {
      qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(qry.getInt(1));
      }
      qry.getStatement().close();
      sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
              + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
              + "FROM CONTABIL_PAGAMENTO A\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
              + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
              + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
              + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
      qry = transacao.createEddyStatement().executeQuery(sql);
      while (qry.next() && !cancelado) {
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        // One extra query per payment, closed after use; its ordering makes the first liquidation
        // read the one with the lowest id.
        String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + "order by l.ID_LIQUIDACAO asc";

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
        lancto.material = (Util.extrairStr(qry.getString("MATERIAL")).equals("S"));
        lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
        // From 2014 on, the liquidation plan code is mapped through Funcao.getContaResto. A
        // payment without a liquidation is reported on the console and still posted without these
        // fields.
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
   * Posts patrimonial variations as absolute amounts. Ficha, supplier, exercise, commitment, fund
   * data, convênio, contract and expense each come from a coalesce over the variation, its EMR
   * commitment from an earlier exercise and its EMO commitment, in the order written in the query.
   * The whole row, lookups included, sits inside the per-row try, so a failing row is logged and
   * skipped.
   */
  private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE " + where;
    String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + where;
    ResultSet qry = null;
    try {
      qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();

      if (progressoInterface != null) {
        progressoInterface.setMaximum(qry.getInt(1));
      }
      qry.getStatement().close();
       setProgress(0);

        sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, \n" +
"coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n" +
"A.ID_RECEITA, coalesce(E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n" +
"coalesce(FD.ID_RECURSO, FDO.ID_RECURSO) AS ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n" +
"coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA \n\n" +
"FROM CONTABIL_VARIACAO A\n\n" +
"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+ Global.exercicio +"\n\n" +
"LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n\n" +
"LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n" +
"LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n" +
"LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO" + where;
      qry = transacao.createEddyStatement().executeQuery(sql);
      while (qry.next() && !cancelado) {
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
          // Both -75.00 and 75.00 post 75.00.
          lancto.valor = qry.getDouble("VALOR") > 0 ? qry.getDouble("VALOR") : qry.getDouble("VALOR") * -1;
          lancto.id_regplano = qry.getInt("ID_REGPLANO");
          lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_convenio = qry.getString("ID_CONVENIO");
          lancto.id_contrato = qry.getString("ID_CONTRATO");
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
          // The expense code is cut to its first eight characters.
          if (qry.getString("ID_DESPESA") != null) {
            lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
          }
          // A revenue sets aplicacao_liquidacao to its level-6 plan register, but a non-zero
          // ID_REGPLANO on the variation replaces it.
          if (lancto.id_receita != null) {
            lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
          }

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
          // When the joins give no commitment, a commitment number makes getId_regempenho fill
          // register, exercise, ficha and supplier, overwriting the values above.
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
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Level-6 plan register of a revenue code in Global.exercicio. When no row exists, getInt after
   * a false next() raises, and recontabilizarVAR's per-row catch logs the failure.
   */
  private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
    int out = 0;
    String sql = "select r.ID_REGPLANO from CONTABIL_RECEITA r"
            + " where r.ID_EXERCICIO = " + Global.exercicio
            + " and r.NIVEL = 6 and r.ID_RECEITA = " + Util.quotarStr(id_receita);
    try {

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      out = qry.getInt(1);
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Static setter. The buffer is shared by all instances and must be set before a silent run.
   */
  public void setRetornoAgendador(StringBuilder retornoAgendador) {
    ContabilizacaoNucleoThread.retornoAgendador = retornoAgendador;
  }

  /**
   * Returns the shared buffer so the scheduler can read it after the run.
   */
  public StringBuilder getRetornoAgendador() {
    return retornoAgendador;
  }

    /**
     * The scope is the revenue forecasts (rows with a forecast kind and a revenue) of the run's
     * órgão and of month mes.
     */
    public void deletePrevisaoReceita(EddyConnection c, final int exercicio, int mes) {
    ResultSet rs = null;
    try {
      // Reads the distinct forecast diary rows of the month. ID_CREDITO appears twice in the list,
      // so the indices used below are 15 for ID_EXERCICIO, 19 ID_LANCTO, 20 ID_ORGAO, 26 MES, 28
      // TIPO and 29 VALOR.
      String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n" +
"d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n" +
"d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n" +
"d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" +
"from CONTABIL_DIARIO d\n" +
"where D.ID_EXERCICIO = "+exercicio +"\n" +
"and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";

      PreparedStatement ps = c.prepareStatement(sql);
      ps.setString(1, id_orgao);
      ps.setInt(2, mes);
      rs = ps.executeQuery();
      while (rs.next()) {
        // Each distinct row is matched back to its diary ids on date, history, account, exercise,
        // lancto, órgão, month, type and value. Each match is then deleted with its own statement.
        sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
"WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\n" +
"and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n" +
"and d.ID_CONTA = " + rs.getInt(6) + "\n" +
"and d.ID_EXERCICIO = " + rs.getInt(15) + "\n" +
"and d.ID_LANCTO = " + rs.getInt(19) + "\n" +
"and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n" +
"and d.MES = " + rs.getInt(26) + "\n" +
"and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n" +
"and d.VALOR = " + rs.getDouble(29);
        ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
        EddyStatement stmt = c.createEddyStatement();
        while (rs2.next()) {
          sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
          stmt = c.createEddyStatement();
          stmt.executeUpdate(sql);
          stmt.close();
        }
      }
    } catch (SQLException ex) {
      // Failures are reported through Util.erro and not rethrown.
      Util.erro("Falha ao Deletar Previsao", ex);
    } finally {
      // The commit in finally stores whichever deletions ran, also after a failure.
      try {
        rs.getStatement().close();
        c.commit();
      } catch (SQLException ex) {
        Util.erro("Falha ao Deletar Previsao", ex);
      }
    }
  }

  // Starts queued threads within the concurrency limit until none are running or queued, or the run
  // is cancelled.
  private static void executarProximaThread() {
    // The pilhaThread monitor stays held for the whole loop, sleeps included. A worker that
    // finishes decrements the counter in execucaoFinalizada and then waits here for the monitor,
    // so the loop still sees the freed slot on its next pass.
    synchronized (pilhaThread) {
      while (true) {
        // The loop leaves only when nothing is running and nothing is queued, so steps that end
        // before the next start do not leave the rest of the queue unstarted.
        if (cancelado || threadsExecucao == 0 && pilhaThread.isEmpty()) {
          return;
        }
        // At most one step starts per one-second pass. With a cap of 4, the directly started first
        // step is joined by three more over the next three passes, the last about two seconds in.
        if (!cancelado && !pilhaThread.isEmpty() && threadsExecucao < maxThreadsConcorrentes) {
          alterarThreadsExecucao(1);
          Thread thread = pilhaThread.pollFirst();

            thread.start();


        }

        try {
          // Interrupts are ignored, and the loop keeps polling.
          Thread.sleep(1000);
        } catch (InterruptedException ex) {

        }
      }
    }
  }

  /**
   * A synchronized static method locks the class object, not pilhaThread, so workers can update
   * the counter while the start loop holds the queue's monitor.
   */
  private static synchronized int alterarThreadsExecucao(int delta) {
    threadsExecucao += delta;
    return threadsExecucao;
  }

  /**
   * Called from each queued Runnable's finally block. It releases that step's slot, then either
   * resets the run's status display or hands over to the start loop.
   */
  private static void execucaoFinalizada() {
    // The counter is changed under the class lock rather than the pilhaThread lock, so each
    // finishing thread sees its own result without waiting for the start loop.
    int restantes = alterarThreadsExecucao(-1);
    // The step that brings the counter to 0 with an empty queue resets the status and the bar.
    // Silent runs append "Parado" to the buffer, and the following setStatus("") still appends an
    // empty line to it.
    if (restantes == 0 && pilhaThread.isEmpty()) {
      if (!silencioso) {
        contabilizacaoNucleoThread.setStatus("Parado");
      } else {
        retornoAgendador.append("\n<br>Parado");
      }
      contabilizacaoNucleoThread.setStatus("");
      contabilizacaoNucleoThread.setProgress(0);
    } else {
      // Otherwise it enters the start loop. That call waits for the pilhaThread monitor while
      // recontabilizar's thread holds it, and returns at once after that loop has ended.
      executarProximaThread();
    }
  }
}
