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

/**
 * Drives one recontabilization run. Most state is static and is rewritten by each constructor call
 * and each recontabilizar call, so only one instance can run at a time: the worker Runnables read
 * the latest values, not those of the instance that queued them.
 */
public class ContabilizacaoNucleoThread {

    public interface ProgressoInterface {
        void setMaximum(int maximum);

        int getValue();

        void setIndeterminate(boolean indeterminate);

        void addLogItem(String item, String descricao, TipoItemLog tipoItemLog);

        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progress);
    }

    private static int id_exercicio;
    private static String id_orgao;
    private final boolean exibirErro;
    private static boolean cancelado;
    private static boolean silencioso;
    private boolean erros;
    private final ProgressoInterface progressoInterface;
    private static StringBuilder retornoAgendador;
    private static ContabilizacaoNucleoThread contabilizacaoNucleoThread;

    /**
     * Every parameter except exibirErro and progressoInterface is written into a static field, and
     * the static self reference is replaced by this instance. A second instance built while
     * workers are running sends their calls to the new instance.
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

    private static int mes;
    private static EddyConnection transacao;
    private static String where;
    private static String where_razao;
    private static String where_ree;
    private static String where_inner;
    private static String where_elo;
    private static String where_tre;
    private static String where_pg, where_lrp, where_pgr, where_rdo, where_rdo2, where_eme, where_trb;
    private static String where_pi;
    private static String where_diario;
    private static String where_adi;
    private static String where_qco;
    private static String where_cot;
    private static String where_conv;
    private static String where_aditivo;
    private static String where_aditivo_conv;
    private static String where_estorno;
    private static String where_reajuste;
    private static String where_pre,where_pre2;
    private static String where_qdd;
    private static int maxThreadsConcorrentes;
    // Recontabilizacoes aguardando execucao em threads
    private static final LinkedList<Thread> pilhaThread = new LinkedList<>();
    private static int threadsExecucao;

    /**
     * Deletes the diary and ledger entries of the given month and rebuilds them inside the
     * caller's transaction. mes -1 means the whole year, 1 to 12 is a calendar month and 13 is
     * closing. Returns false when the month is blocked, a step fails or an error is flagged. The
     * transaction is committed or rolled back here only when not silent; in silent mode the caller
     * decides.
     */
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        ContabilizacaoNucleoThread.transacao = transacao;
        ContabilizacaoNucleoThread.mes = mes;

        // When the partner is not inSystem, a stored trial balance for the month blocks
        // recontabilization unless the login is EDDYDATA.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem
                && haBalanceteArmazenadoMes(transacao, mes)
                && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            return false;
        }
        // In silent mode a stored trial balance always blocks, whatever the partner or login, and
        // the reason is appended to the scheduler report.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }
        
        // Months above 12 skip the closed-month check. A month of -1 is still checked here.
        if (!silencioso && (mes <= 12) && !Funcao.mesEncerradoContabil(transacao, id_orgao,
                id_exercicio, mes)) {
            try {
                Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
            } catch (HeadlessException e) {
            }

            return false;
        }

        // Closing months (13 and above) have no month name, so "encerramento" is used in status
        // and log text.
        final String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase()
                : "encerramento";

        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);

            addLogItem(
                    "Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(
                    new Date()), TipoItemLog.Normal);
        }else{
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("" +
                    "Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        // The flag is reset before each run so a failure from an earlier call does not carry over.
        erros = false;


        try {
            where = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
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
            where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            where_eme = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;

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

            // With mes -1 every filter keeps only organ and year, which makes the annual run cover
            // all months. In where_razao and where_diario, month 13 matches MES >= 13, so a
            // closing run clears both 13 and 14. For example, mes 5 gives "MES = 5" and mes 13
            // gives "MES >= 13".
            if (mes != -1) {
                where += " AND EXTRACT(MONTH FROM DATA) = " + mes;

                String mes_encerramento = mes == 13 ? " >= 13"
                        : (" = " + mes);
                where_razao = " WHERE MES"+ mes_encerramento+ " AND ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio + " and MES"+ mes_encerramento;
                
                where_inner += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;

                where_tre = where_tre + " and extract(month from tb.DATA) = " + mes;

                where_ree += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pg += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pgr += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_rdo += " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
                where_rdo2 += " AND EXTRACT(MONTH FROM i.DATA) = " + mes;
                where_eme += " AND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
                where_lrp += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_trb += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pi += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                where_adi += " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                where_qco += " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                // The COT, convenio and aditivo filters also drop zero or negative values, but
                // only when a month is given. The annual filters keep them.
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
            
            // Label for the routine registration. The two calls below log the removal step and the
            // insertion step separately.
            final String mes_ = mes == -1 ? "anual" : ("mês " + mes);

            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null, comum.EspecieRotina.calculo,
                    comum.OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
            setStatus("Removendo contabilização anterior...");

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            
            // Old entries must be deleted before the workers insert new ones, or the month would
            // hold the old lines together with the new ones.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();

            stmt.executeUpdate(sql);
 
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            
            // The annual run deletes every diary row of the organ and year, with no MES filter.
            // This repeats the delete above, because where_diario has no month clause when mes is
            // -1.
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

            // This branch also runs for the annual run (-1), so January-only opening steps are
            // skipped but the workers run over the whole year.
            if (mes <= 12) {
                // Opening steps are done synchronously before the workers are queued. The calls
                // with true handle the initial budget; the worker calls with false handle the
                // changes made in the month.
                if (mes == 1) {
                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                    // Opening transfers of bank, restos and RO extra balances run only for years
                    // before 2014. This test reads Global.exercicio, not id_exercicio.
                    if(Global.exercicio < 2014) {
                        setStatus("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBanco(transacao, where, id_orgao,
                                id_exercicio);

                        setStatus("Recontabilizando transferência de restos a pagar...");
                        recontabilizarSaldoResto(transacao, where, id_orgao,
                                id_exercicio);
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

                // Each job gets a new Thread. The queue is static and shared. Its ordering and
                // throttling depend on executarProximaThread and execucaoFinalizada together with
                // maxThreadsConcorrentes.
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

                // The counter is raised before start so the finishing thread's execucaoFinalizada
                // sees it as running.
                threadsExecucao++;
                Thread thread = pilhaThread.pollFirst();
                thread.start();
                executarProximaThread();
            }

            // The January and December steps run after the worker block returns. Whether they
            // overlap still-running workers depends on executarProximaThread.
            if (mes == 1) {
                setStatus("Transferindo disponibilidade de recursos...");
                recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }
            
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

            // In silent mode this log call is made even though the start entry went to
            // retornoAgendador.
            addLogItem(
                    "Recontabilização do mês " + mes_str, "",
                    "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()),
                    TipoItemLog.Normal);

            if (!silencioso) {
                showIfHided();
                // A cancel flag, set at construction or later, rolls back the whole month even
                // when no errors occurred.
                if (!erros && !cancelado) {
                    transacao.commit();
                } else {
                    transacao.rollback();
                }
            }


            // Returns only the error flag. A cancelled run with no errors still returns true, even
            // after rollback.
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
            // In silent mode the progress window is always disposed, on success and on failure.
            if (silencioso){
                dispose();
            }
        }
    }

    /**
     * Each worker reads the static transacao, mes, filters and self reference when it runs, not
     * when it is queued. The finally block makes sure execucaoFinalizada is called even if the
     * step throws, so the queue keeps moving.
     */
    private static final Runnable theadRecontabilizarFIX = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da fixação da despesa no mês...");

                // false selects the changes made within the month. The initial fixation (true) is
                // done only in the synchronous January step.
                contabilizacaoNucleoThread.recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarPrevisaoReceita = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da Previsão da receita...");
                contabilizacaoNucleoThread.recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarPrevisaoTransfere = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                contabilizacaoNucleoThread.recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarREO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas orçamentárias...");
                // REO and REP both filter with where_pi, the L alias with month on L.DATA.
                contabilizacaoNucleoThread.recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarREP = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas de retenções...");
                contabilizacaoNucleoThread.recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };
}
